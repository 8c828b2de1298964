package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AbandonRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class defines the MultiplexedOpConnectionV2 which is able to open and close
 * network connections 
 *
 */

public class MultiplexedOpConnectionV2 extends OpConnection {

    /**
     * Number of current users of this shared connection. The pool methods below hand it back only
     * when this count drops to zero.
     */
    int refCnt;
    int numWorkerThreads;
    /**
     * Set when the connection should be discarded while other users still hold it. The last
     * release then returns it as invalid, and sendRequest drops new requests without sending them.
     */
    boolean pendingInvalid = false;
    boolean disconnectInProgress = false;
    int responseBackLog;
    Object connectionSendLock;
    Object nextMessageIDLock;
    final Object refCntLock = new Object();
    Object readingLock;
    boolean connected;
    Thread readerThread;
    boolean run;
    /**
     * The first read failure is kept here and rethrown to every worker whose queue is empty.
     * connect() clears it.
     */
    private IOException pendingException = null;
    /**
     * Maps a request message ID (Integer) to the LDAPMessageQueue that collects its responses.
     */
    Hashtable pendingMessages;

    /**
     * Constructs a MultiplexedOpConnectionV2
     *
     * @param	server	        The server that this connection connects to
     * @param	connType        The type of connection it is (Regular or extended
     *                          operation connection)
     * @param	socketTimeout   The socket timeout for this connection
     *                          (in milliseconds)
     * @param	readWaitTimeout The time for which ulimitedWaiter will be waiting
     *                          for data contained in the response
     * @param	responseBackLog The size limit of each response queue
     * @param	storedInTable   Whether the connection is stored in the
     *                          connection table
     */

    public MultiplexedOpConnectionV2(LDAPServer server, int connType,
                                     int socketTimeout, int readWaitTimeout,
                                     int responseBackLog, boolean storedInTable) {
        super(server, connType, socketTimeout, readWaitTimeout, storedInTable);
        connectionSendLock = new Object();
        nextMessageIDLock = new Object();
        readingLock = new Object();
        pendingMessages = new Hashtable();
        this.responseBackLog = responseBackLog;
        numWorkerThreads = 0;
    }

    /**
     * Sends the specified LDAP request to the server.
     *
     * @param	requestMessage	The LDAP request message to send to the
     *                          server on this connection
     *
     * @exception	IOException	Occurs if an error occurs while
     *                              sending the message
     */
    public synchronized void sendRequest(LDAPMessage requestMessage)
	throws IOException {

        if (Category.LDAP.logsAtDebug()) {
            Log.debug(Category.LDAP,
		      "[Thread "+Thread.currentThread().getName()+ "]" +
		      " s_conn=" + this + 
		      " MultiplexedOpConnectionV2.sendRequest(" + 
		      socket.toString() + ")" +
		      " writing LDAP message " + requestMessage.toString() +
		      " pendingInvalid: " + pendingInvalid +
		      " requestMessage.getMessageID()" +
		      requestMessage.getMessageID());
        }

        // A connection marked invalid sends nothing. The caller gets no error, and no queue is
        // created, so a later readMessage for this ID throws "Unknown messageID.".
        if (pendingInvalid)
	    return;

	// 66 is the unbind request, 80 the abandon request: neither gets a response
	boolean responseExpected = requestMessage.getProtocolOpType() != 66;

	responseExpected = responseExpected && 
	    requestMessage.getProtocolOpType() != 80;
	
	// The abandoned operation's queue is unregistered here. Any late responses for it are then
	// dropped by the reader, and its waiting worker sees abandonned and gives up.
	if ( requestMessage.getProtocolOpType() == 80 )
	{
	    AbandonRequest abandonRequest = (AbandonRequest) 
		requestMessage.getProtocolOp();

	    int idToAbandon = abandonRequest.getIDToAbandon();
	    LDAPMessageQueue theQueue = 
		(LDAPMessageQueue)pendingMessages.remove
		(new Integer(idToAbandon));
	    
	    if ( theQueue != null )
	    {
		synchronized( theQueue.queueMutex ) {
		    theQueue.abandonned = true;
		    theQueue.notified = true;
		    theQueue.queueMutex.notify();
		}
	    }
	}
	
	// The queue is registered before the bytes are written, so a fast reply read by another thread
	// always finds a queue to go into.
	synchronized ( connectionSendLock ) {
	    if (  responseExpected ) {

                if (Category.CONN.logsAtDebug()) {
	            Log.debug(Category.CONN,
	                      "[Thread "+Thread.currentThread().getName()+ "]" +
	                      " s_conn=" + this + 
		              " Add msgID=" +
			          requestMessage.getMessageID() + 
			          " in queue list");
                }

		pendingMessages.put(new Integer(requestMessage.getMessageID()),
				    new LDAPMessageQueue(responseBackLog,
				    requestMessage.getMessageID()));
	    }

	    try {
                if (Category.CONN.logsAtDebug()) {
	            Log.debug(Category.CONN,
	                      "[Thread "+Thread.currentThread().getName()+ "]" +
	                      " s_conn=" + this + 
		              " Send request for msgID=" +
			          requestMessage.getMessageID());
                }

		asn1Writer.writeElement( requestMessage.encode() ); 
	    } catch ( IOException e ) {
		// The queue that was just added is removed, and the other waiters are woken so they can
		// check the connection state.
		if ( responseExpected ) {
		    pendingMessages.remove
			( new Integer(requestMessage.getMessageID()) );
		    notifyAllBut(requestMessage.getMessageID());
		}
		throw e;
	    }
	}

        // Only set after a successful write. A dropped request (pendingInvalid) or a failed one
        // leaves it unchanged.
        lastMessageID = requestMessage.getMessageID();
    }
    
    /**
     * Computes the number of bytes which can be read without blocking
     *
     * @return  the number of bytes which can be read without blocking
     *
     * @exception IOException If an error occurs while calling the method
     *            <code>InputStream.available</code>
     */
    public synchronized int bytesAvailable() throws IOException
    {
        return asn1Reader.bytesAvailable();
    }
    
    /**
     * Computes the number of bytes which can be read without blocking
     *
     * @param   messageID       The message ID of the message
     *
     * @return  the number of bytes which can be read without blocking
     *
     * @exception IOException If an error occurs while calling the method
     *            <code>InputStream.available</code>
     */
    public synchronized int bytesAvailable(int messageID) throws IOException {
	int nbBytes = 0;

        LDAPMessageQueue messageQueue =
				(LDAPMessageQueue)pendingMessages.get(new Integer(messageID));
    
        if (messageQueue == null) 
        {
	    nbBytes = 0;
	    return nbBytes;
        }
        
        if (Category.CONN.logsAtDebug()) {
	    Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +                    
			" shutdownRequest: ["+messageQueue+"] " + 
		        messageQueue.shutdownRequested);
        }
    
        if ( messageQueue.shutdownRequested ) {
		throw new IOException("EOF exception");
	    }

        // Messages already queued are still delivered after a connection error. The error is
        // raised only once this queue is empty.
        if ( (messageQueue.size() == 0) && (pendingException != null) )
        {
	    throw pendingException;
        }
        
        if ( messageQueue.size() != 0 ) {
	    nbBytes = messageQueue.getMessageLength(); 
        } else {
	    // Socket bytes are reported only when no thread is currently reading. Otherwise the active
	    // reader owns the stream, and the count would not belong to this message.
	    if ( (bytesAvailable() > 0) && (readerThread == null) ) {
	        nbBytes = bytesAvailable();
	    }
        }

        if (Category.CONN.logsAtDebug()) {
	    Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +
			" s_conn=" + this + 
		        " " + nbBytes + " byte(s) available " + 
		        " for messageID=" + messageID);
        }
	return nbBytes;
    }
    
    /**
     * Reads the response sent by the server to the specific request message.
     *
     * The call is blocking until the full response is available. The status 
     * can be checked using the <code>bytesAvailable()</code> method.
     *
     * @param	messageID	  the message ID of the message read
     * @param	ulWaitTimeToFill  the time we want to wait (if the message
     *                            to read from network is not ready)
     *
     * @return	The LDAP response message
     *
     * @exception	IOException	Occurs if an IO error occurs while
     *                              reading the message
     */
    public LDAPMessage readMessage(int messageID, int ulWaitTimeToFill ) throws IOException {

        LDAPMessageQueue messageQueue =
				(LDAPMessageQueue)pendingMessages.get(new Integer(messageID));

        boolean doit = false;
        boolean stopReading = false;
        LDAPMessage msg = null;

        synchronized( this ) {
			// The count is only used in debug output. Every exit path below decrements it again.
			numWorkerThreads++;
            if ( messageQueue == null ) {
				numWorkerThreads--;
                throw new IOException("Unknown messageID.");
            }

	    if ( (messageQueue.size() == 0) && 
		 (pendingException != null) )
	    {
		numWorkerThreads--;
		throw pendingException;
	    }
        }

	// The loop ends when a reply arrives, when any thread has recorded pendingException, when
	// the reader stops because a disconnect is in progress, or when the operation is abandoned.
	while ( (msg == null)  && (pendingException == null) && !stopReading && !messageQueue.abandonned)
	{
	    synchronized( readingLock ) {
		if ( readerThread == null ) 
		{
		    if (Category.CONN.logsAtDebug()) {
			Log.debug(Category.CONN,
                      		  "[Thread "+Thread.currentThread().getName()+ "]" +
		                  " s_conn=" + this + 
			          " Need to be the new reader?"); 
		    }
		    // The queue is checked with a zero wait before this thread takes the reader role, so a
		    // reply enqueued by a previous reader is not left behind.
		    msg = getMessage(messageQueue,0);
		    if ( msg == null ) 
		    {
			readerThread = Thread.currentThread();
			doit = true;
			if (Category.CONN.logsAtDebug()) {
			    Log.debug(Category.CONN,
                      		  	  "[Thread "+Thread.currentThread().getName()+ "]" +
		                          " s_conn=" + this + 
					  " ["+Thread.currentThread().getName()+ "] is the new readerThread"); 
			}
		    }
		}
	    }

	    if ( doit ) 
	    {
		// True only when a disconnect interrupted the read. On an ordinary IO failure it returns
		// false after setting pendingException.
		stopReading = readFromNetwork(ulWaitTimeToFill, messageID);

		synchronized( this ) {
		    if ( (messageQueue.size() == 0) && 
			 (pendingException != null) )
		    {
			numWorkerThreads--;
			throw pendingException;
		    }
		}
	    }

	    
	    if ( msg == null ) 
	    {
		// The reader role was taken by another thread (or was just given up), so this thread
		// blocks on its own queue for up to ulWaitTimeToFill milliseconds.
		msg = getMessage(messageQueue,ulWaitTimeToFill);
	    }
	    
	    if ( Category.CONN.logsAtDebug() ) {
		Log.debug(Category.CONN,
		    "[Thread "+Thread.currentThread().getName()+ "]" +
		    " s_conn=" + this + 
			" Got message msg=["+msg+"]"); 
	    }

	}


	synchronized( this ) {
	    if ( msg == null ) {
		if ( pendingException != null )
		{
		    numWorkerThreads--;
			throw pendingException;
		}
		
		numWorkerThreads--;
		return null;
	    }

	    // Only these final responses end an operation. Search entries and references keep the
	    // queue registered so later replies for the same ID can still be routed to it.
	    if ( msg.isSearchResultDone() || 
		 msg.isAddResponse()      || 
		 msg.isBindResponse()     ||
		 msg.isModifyResponse()   ||
		 msg.isCompareResponse()  || 
		 msg.isDeleteResponse()   ||
		 msg.isModifyDNResponse() ||
		 msg.isExtendedResponse() )
	    {
		pendingMessages.remove(new Integer(messageID));
	    }
	    
	    numWorkerThreads--;

	}
	return msg;
    }
    
    private LDAPMessage getMessage(LDAPMessageQueue messageQueue,int ulWaitTimeToFill) throws IOException 
    {
	LDAPMessage msg = null;
	
	// Returns at once with null when the queue is shut down or a connection error is already
	// recorded.
	while ( (!messageQueue.shutdownRequested) && (pendingException == null) )
	{
	    synchronized( messageQueue.queueMutex ) {
		
		if ( messageQueue.queue.size() > 0 ) 
		{
		    msg = (LDAPMessage)messageQueue.queue.removeFirst();
		    // The queue has just gone from full to one free slot. This wakes the reader, which may
		    // be blocked in addMessage waiting for room.
		    if ( messageQueue.queue.size() == messageQueue.maxSize-1 ) 
		    {
			messageQueue.queueMutex.notify();
		    }
		    return( msg );
		} 
		else 
		{
		    // A zero wait means poll: return null rather than block.
		    if ( ulWaitTimeToFill == 0 )
		    {
			return(null);
		    }
		    else
		    {
			try {
			    if (Category.CONN.logsAtDebug()) {
				Log.debug(Category.CONN,
					  "[Thread "+Thread.currentThread().getName()+ "]" +
					  " s_conn=" + this + 
					  " Empty queue for msgID=" +
					  messageQueue.msgID + " " + 
					  messageQueue.queueMutex);
			    }
			    
			    if ( messageQueue.abandonned ) {
				
				pendingMessages.remove(new Integer(messageQueue.msgID));
				return(null); 
			    } 


			   
			    // With no active reader nothing will fill this queue, so the caller should loop
			    // and try to become the reader itself.
			    if ( readerThread == null ) {
				return(null); 
			    }
			    
			    if (Category.CONN.logsAtDebug()) {
				Log.debug(Category.CONN,
					  "[Thread "+Thread.currentThread().getName()+ "]" +
					  " s_conn=" + this + 
					  " Waiting (readWaitTimeout="+ulWaitTimeToFill+ ")" +
					  " on the queue for msgID=" +
					  messageQueue.msgID + " " + 
					  messageQueue.queueMutex);
			    }
			    
			    messageQueue.queueMutex.wait( ulWaitTimeToFill );


			    
			    if (Category.CONN.logsAtDebug()) {
				Log.debug(Category.CONN,
					  "[Thread "+Thread.currentThread().getName()+ "]" +
					  " s_conn=" + this + 
					  " Thread ["+Thread.currentThread().getName()+ "]" +
					  " has been notified for msgID=" +
					  messageQueue.msgID + " " + 
					  messageQueue.queueMutex);
			    }
                        
			    
			    // A wake-up with an empty queue and no notified flag is treated as the wait having
			    // expired. It turns into a connection-wide timeout error that fails all other
			    // waiters too.
			    if ( (messageQueue.queue.size() == 0) && (!messageQueue.notified) )
			    {
				pendingException = new IOException("Timeout when waiting to read from input stream"); 
				return(null);
			    }
			    
			    // The flag is cleared so that the next wait can again tell a timeout apart from a
			    // wake-up.
			    messageQueue.notified = false;
                        
			} catch ( java.lang.InterruptedException ie ) {
			    if ( messageQueue.shutdownRequested ) {
				return( null );
			    }
			    // otherwise keep waiting
			}
		    }
		}
	    }
	}
	return( msg );
    }

    /**
     * Wakes the waiter of every pending queue except msgId, and sets notified so the wake-up is
     * not mistaken for a timeout.
     */
    private void notifyAllBut( int msgId ) {

		    if (Category.CONN.logsAtDebug()) {
			Log.debug(Category.CONN,
				  "[Thread "+Thread.currentThread().getName()+ "]" +
				  " s_conn=" + this + 
				  " Notify workers for all msgID but msgID="+msgId);
		    }

		if ( !pendingMessages.isEmpty() ) {
		    Enumeration en = pendingMessages.keys();

		    while ( en.hasMoreElements() ) {
			Integer key = (Integer)en.nextElement();
			
			if ( key.intValue() == msgId ) {
				continue;
			} 

			
			LDAPMessageQueue q = 
			    (LDAPMessageQueue)pendingMessages.get(key);

			if (q != null) {
			    synchronized( q.queueMutex ) {

			if (Category.CONN.logsAtDebug()) {
			    Log.debug(Category.CONN,
				  "[Thread "+Thread.currentThread().getName()+ "]" +
				  " s_conn=" + this + 
				  " <notifyAllBut> " +
				  " Notify worker for msgID="+q.msgID +
				  " " + q.queueMutex );
		    }
				q.notified = true;
				q.queueMutex.notify();
			    }
			}
		    }
		}		
    }


    public void setException( IOException e, int currentMessageID )
    {
	
	// The first error wins. Later errors are not recorded, but waiters are still woken.
	if ( pendingException == null )
	    pendingException = e;

	notifyAllBut( currentMessageID )	;
    }

    /**
     * Returns the next message ID in the sequence.
     *
     * @return	The next message ID in the sequence
     */

    public int nextMessageID( ) {
        synchronized ( nextMessageIDLock ) {
            return( ++nextMessageID );
        }
    }


    /**
     * Connects the operation connection to the server.
     *
     * @param useSSL            The fact that SSL must be used or not
     *
     * @exception ConnectException If the connection cannot be opened
     */
    public synchronized void connect(boolean useSSL) throws ConnectException {
        pendingException = null;
        disconnectInProgress = false;
        super.connect(useSSL);
        connected = true;
    }

    /**
     * Disconnects the operation connection from the server
     *
     */
    public synchronized void disconnect() {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                              "MultiplexedOpConnection.disconnect() : [Thread "+Thread.currentThread().getName()+ "] " +                    
			      " s_conn=" + this);
        }

        if ( !connected )
	    return;

        // This is set before the socket is closed. Read errors caused by the close then end the
        // reader quietly instead of being recorded as connection failures.
        disconnectInProgress = true;
        super.disconnect();

        Enumeration en = pendingMessages.elements();
        while ( en.hasMoreElements() ) {
	    LDAPMessageQueue theQueue = (LDAPMessageQueue)en.nextElement();
	    // Each pending worker is shut down and woken, so blocked readMessage calls return instead
	    // of waiting for their timeout.
	    theQueue.shutdown();

	    synchronized( theQueue.queueMutex ) {
		theQueue.queueMutex.notify();
	    }
	}
    }
    
    private void stopIt() {
	run = false;
    }

    private boolean readFromNetwork( int ulWaitTimeToFill, int currentMessageID)
    {
	run = true;
	LDAPMessage msg = null;
	LDAPMessageQueue theQueue;


	if (Category.CONN.logsAtDebug()) {
	    Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +
			" s_conn=" + this + 
		        " starts reading");
	}

	boolean stopReading = false;
	// Each pass reads one message and routes it to its queue by message ID. The loop continues
	// until the message this thread is waiting for arrives or a disconnect stops it.
	while ( run ) {
	    Thread.yield();
        	
	    // The read is done under the connection monitor, so it does not overlap sendRequest,
	    // bytesAvailable or the other synchronized methods.
	    synchronized ( this ) {    
		try {
		    msg = readMessageFromNetwork( -1, ulWaitTimeToFill );
		} catch ( java.io.IOException e ) {
		    if ( !disconnectInProgress ) {
			Log.debug(Category.EXCEPTION,
			    " [Thread "+Thread.currentThread().getName()+ "]" +
			    " s_conn=" + this + 
			    " IO Exception raised during read from network." + e, e);
			synchronized( readingLock ) {
			    readerThread = null;
			}
			setException( e,currentMessageID );
			return false;
		    } else
			stopReading = true;
		} catch (Exception ee) {
		    if ( !disconnectInProgress ) {
			Log.debug(Category.EXCEPTION,
			    " [Thread "+Thread.currentThread().getName()+ "]" +
			    " s_conn=" + this + 
			    " Exception raised during read from network." + ee);
			synchronized( readingLock ) {
			    readerThread = null;
			}
			setException( new IOException(ee.getMessage()),currentMessageID) ;
			return false;
		    } else
			stopReading = true;
		}

		// If no message was read yet, the thread sleeps for one second and tries again, keeping
		// the reader role.
		if ( (msg == null) && (!stopReading) ) {
		    try {
			wait(1000);
		    } catch ( java.lang.InterruptedException ie ) {
			if (Category.EXCEPTION.logsAtDebug()) {
			    Log.debug(Category.EXCEPTION,
				"[Thread "+Thread.currentThread().getName()+ "]" +
				" s_conn=" + this + 
				" Exception raised in sleep while waiting for"+
				" race condition to be solved",ie);
		    }
		    }
		    continue;
		}
	    }
    
	    if ( (!stopReading) && (msg != null) ) {

		theQueue = (LDAPMessageQueue)pendingMessages.get(
					 new Integer(msg.getMessageID()));

		// A response whose ID has no queue (the request was abandoned or has completed) is
		// discarded.
		if ( theQueue != null ) {

                    if (Category.CONN.logsAtDebug()) {
			Log.debug(Category.CONN,
                                    "[Thread "+Thread.currentThread().getName()+ "]" +                    
			    " s_conn=" + this + 
			    " enqueue message for msgId=" +
			    msg.getMessageID());
			if ( msg.getSearchResultEntry() != null ) {
			    Log.debug(Category.CONN,
				"[Thread "+Thread.currentThread().getName()+ "]" +
				" s_conn=" + this + 
				" enqueue message for msgId=" +
				msg.getMessageID() + " entryDN:" +
				msg.getSearchResultEntry().getEntryDN());
			}
		    }

		    theQueue.addMessage(msg);

		    
		}
	    }
	    
	    if ( stopReading || ( (msg != null) &&
				  (msg.getMessageID() == currentMessageID ) ) )
	    {
		if ( Category.CONN.logsAtDebug() ) {
		    Log.debug(Category.CONN,
			"[Thread "+Thread.currentThread().getName()+ "]" +
			" s_conn=" + this + 
			" stops reading");
		}
	
		
		// The reader role is given up before the others are woken, so a woken worker can take over
		// reading for its own message.
		synchronized( readingLock ) {
		    readerThread = null;
		    
		    if ( Category.CONN.logsAtDebug() ) {
			Log.debug(Category.CONN,
			    "[Thread "+Thread.currentThread().getName()+ "]" +
			    " s_conn=" + this + 
					  " [" + Thread.currentThread().getName()+ "]" +
			    " is no more readerThread" +
					  " ("+(numWorkerThreads-1)+" worker threads on the connection)");
		    }
		}
		
		synchronized( this ) {
		    notifyAllBut( currentMessageID );
		} 
		break;
	    }
	    
	} // end while
	    
	return stopReading;
    }

    /**
     * Return this connection back to a pool.  
     */
    public void returnToPool()
    {
	boolean invalid = false;
	synchronized(refCntLock) {
	
	    if (Category.CONN.logsAtDebug()) {
		Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +                    
			" s_conn=" + this + 
			" Request to return the connection to the pool"
		+" refCnt="+refCnt
		);
	    }

	    // A release with no users does nothing, so extra calls cannot push the count below zero.
	    if ( refCnt <= 0 ) {
		return ;
	    }

	    // Only the last user hands the connection back. If it was marked invalid meanwhile, it
	    // goes back as invalid.
	    if ( --refCnt <= 0) {
		invalid = pendingInvalid;
	    } else {
		return ;
	    }
	}

	if (invalid) {
	    super.returnAsInvalid();
	} else {
	    super.returnToPool();
	}
    }

    /**
     * Returns this connection as invalid.
     */
    public void returnAsInvalid()
    {
	synchronized(refCntLock) {
	
	    if (Category.CONN.logsAtDebug()) {
		Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +
			" s_conn=" + this + 
			" The connection has been returned as invalid"
		);
	    }

	    if ( refCnt <= 0 ) {
		return ;
	    }

	    // Other users remain, so the invalid state is only recorded. The last returnToPool call
	    // then returns the connection as invalid.
	    if (  --refCnt > 0) {
		pendingInvalid = true;
		return ;
	    }
	}
	super.returnAsInvalid();
    }

    /**
     * Mark this connection as invalid.
     */
    public void markAsInvalid()
    {
	synchronized(refCntLock) {
	    if (Category.CONN.logsAtDebug()) {
		Log.debug(Category.BACKEND, 
                        "[Thread "+Thread.currentThread().getName()+ "]" +                    
			" s_conn=" + this + 
			" Marking connection as invalid.");
	    }
	    pendingInvalid = true;
	}
    }

    /**
     * Marks this connection as in use.
     */
    public void useIt()
    {
	synchronized(refCntLock) {
	    refCnt++;
	}
    }

    /**
     * Return whether a connection is used.
     */
    public boolean used()
    {
	synchronized(refCntLock) {
	    return refCnt > 0;
	}
    }

    /**
     * Return this connection back to a pool if it is not in use.
     */
    public void returnToPoolIfNotUsed()
    {
	boolean invalid = false;
	synchronized(refCntLock) {

	    if (Category.CONN.logsAtDebug()) {
		Log.debug(Category.CONN,
                        "[Thread "+Thread.currentThread().getName()+ "]" +                    
			" s_conn=" + this + 
			" Request to return the connection to the pool if not used"
		+" refCnt="+refCnt
		);
	    }

	    // Returns the connection only when there are no users. The count is left unchanged.
	    if ( refCnt <= 0  ) 
	    {
		invalid = pendingInvalid;
	    } else {
		return ;
	    }
	}

	if (invalid) {
	    super.returnAsInvalid();
	} else {
	    super.returnToPool();
	}
    }


}
