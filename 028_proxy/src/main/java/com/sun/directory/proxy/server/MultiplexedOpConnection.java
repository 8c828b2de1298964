/*
 * Multiplexes many LDAP requests over one server connection. sendRequest registers a queue for
 * each message ID in the reader thread's table and then writes the request; a daemon reader thread
 * reads responses from the network and puts each into the queue for its ID; callers block in
 * readMessage and getMessage on their own queue. The first read error is stored as the pending
 * exception, and every queue is woken. A reference count lets several users share the connection,
 * and disconnect or invalidation requested while it is shared is deferred to the last release. The
 * reader thread and its table are created in connect.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.Hashtable;

public class MultiplexedOpConnection extends OpConnection {
    /**
     * Held while a queue is registered and a request is encoded and written, so writes from
     * concurrent callers never interleave on the stream.
     */
    Object connectionSendLock;
    MultiplexedOpConnectionThread thread;
    /**
     * Passed as the capacity of every queue created in sendRequest.
     */
    int responseBackLog;
    /**
     * First read error seen by the reader thread. It is kept until connect clears it, and callers
     * waiting on an empty queue rethrow it.
     */
    private IOException pendingException;
    private Object pendingExceptionLock;


    /**
     * Number of current users, raised by useIt and lowered by returnToPool or returnAsInvalid.
     * Changes are made under refCntMutex.
     */
    int refCnt;
    Object refCntMutex;
    Object nextMessageIDLock;

    /**
     * Set when disconnect or invalidation is asked for while refCnt is above zero, and acted on
     * when the last user releases the connection.
     */
    boolean pendingDisconnection=false;
    boolean pendingInvalid=false;
    /**
     * Tells the reader thread that a read error comes from a disconnect we started, so it exits
     * without recording an exception.
     */
    boolean disconnectInProgress=false;

    public MultiplexedOpConnection(LDAPServer ldapServer, int type,
                                   int socketTimeout, int readWaitTimeout,
                                   int responseBackLog, boolean storedInTable) {
        super(ldapServer, type, socketTimeout, readWaitTimeout, storedInTable);
        connectionSendLock=new Object();
        nextMessageIDLock = new Object();
        this.responseBackLog=responseBackLog;
        refCntMutex = new Object();
    }
    
    public void sendRequest(LDAPMessage requestMessage) throws IOException {
        if (Category.LDAP.logsAtDebug()) {
            Log.debug(Category.LDAP, "MultiplexedOpConnection.sendRequest("+socket.toString()+") s_conn=" +this + " writing LDAP message " + requestMessage.toString()+
                      " pendingInvalid: "+ pendingInvalid +  " requestMessage.getMessageID()" + requestMessage.getMessageID());
        }

        // Once the connection is marked invalid while shared, new requests return without being
        // written and without an error.
        if (pendingInvalid) {
            return;
        }

        // An unbind request gets no response, so it gets no queue.
        boolean responseExpected= (requestMessage.getProtocolOpType() != 66 /*unbind request*/);

        synchronized(connectionSendLock) {
            if (responseExpected) {
                // The queue is registered before writing. A fast response that found no queue
                // would be dropped by the reader thread.
                thread.hashTable.put(new Integer(requestMessage.getMessageID()), new LDAPMessageQueue(responseBackLog, requestMessage.getMessageID()));
            }
            try {
                asn1Writer.writeElement(requestMessage.encode());
            } catch (IOException io) {
                // A failed write removes its queue, so the table keeps no entry that will never
                // get a response.
                if (responseExpected) {
                    thread.hashTable.remove(new Integer(requestMessage.getMessageID()));
                }
                throw io;
            }
        }

        // Recorded only after a successful write.
        lastMessageID=requestMessage.getMessageID();
    }

    public synchronized int bytesAvailable() throws IOException {
        return asn1Reader.bytesAvailable();
    }
    /**
     * Returns 0 when no queue exists yet or the queue is empty. The pending exception is thrown
     * only when the queue is empty, so responses already queued are still delivered first.
     */
    public synchronized int bytesAvailable(int messageID) throws IOException {
        if (Category.CONN.logsAtDebug())
            Log.debug(Category.CONN, "MultiplexedOpConnection.bytesAvailable: [" + Thread.currentThread().getName() +"] will test ba for messageID="+messageID);
        LDAPMessageQueue messageQueue = (LDAPMessageQueue) thread.hashTable.get(new Integer(messageID));
        if (messageQueue == null) {
            return 0; /* Means keep querying */
        } else {
            if (messageQueue.size() == 0) {
                if (pendingException != null) { /* An exception is pending */
                    throw pendingException;
                }
            }

            if (messageQueue.size() == 0) {
                return 0;
            } else {
                return messageQueue.getMessageLength();
            }
        }
    }
    /**
     * Blocks for the next response to messageID. A search keeps its queue while entries arrive,
     * and the queue is removed when a final response type comes back. For example, a search
     * returning two entries reads entry, entry, then SearchResultDone. After that, a further read
     * for the same ID throws "Unknown messageID."
     */
    public LDAPMessage readMessage(int messageID, int timeout)
        throws IOException {
        LDAPMessage msg;

        LDAPMessageQueue messageQueue = (LDAPMessageQueue) thread.hashTable.get(new Integer(messageID));

        if (messageQueue == null) {
            throw new IOException("Unknown messageID.");
        } else {
            if (messageQueue.size() == 0) {
                if (pendingException != null) { /* An exception is pending */
                    throw pendingException;
                }
            }

            if (Category.CONN.logsAtDebug())
                Log.debug(Category.CONN, "MultiplexedOpConnection.readMessage: ["+Thread.currentThread().getName()+"] will getMessage for messageID="+messageID);
            msg=getMessage(messageQueue,timeout);

            if (Category.CONN.logsAtDebug())
                Log.debug(Category.CONN, "MultiplexedOpConnection.readMessage: [Thread " +Thread.currentThread().getId() +"] " + " s_conn=" +this +" returned from getMessage msg=["+msg+"]");

            // A null result means the queue was shut down or abandoned, or an error is pending.
            if (msg == null) { /* this message queue is closed */
                if (pendingException != null) { /* An exception is pending */
                    throw pendingException;
                } else {
                    return null;
                }
            } else {
                if (msg.isSearchResultDone() ||
                    msg.isAddResponse() || msg.isBindResponse() || msg.isModifyResponse() ||
                    msg.isCompareResponse() || msg.isDeleteResponse() || msg.isModifyDNResponse() ||
                    msg.isExtendedResponse()) {
                    thread.hashTable.remove(new Integer(messageID));
                }
                return msg;
            }
        }
    }
    /**
     * Loops until a message arrives, the queue is shut down, or an exception is pending. A timeout
     * of 0 waits with no limit, as Object.wait(0) does.
     */
    public LDAPMessage getMessage(LDAPMessageQueue messageQueue, int timeout) throws IOException {
        LDAPMessage message;
        while (!messageQueue.shutdownRequested && pendingException == null)  {
            synchronized(messageQueue.queueMutex) {
                if (messageQueue.queue.size() > 0) {
                    message=(LDAPMessage)messageQueue.queue.removeFirst();
                    // The queue has just dropped one below its capacity, so a notify on the same
                    // mutex lets a thread waiting for room go on.
                    if (messageQueue.queue.size() == (messageQueue.maxSize - 1)) {
                        messageQueue.queueMutex.notify();
                    }
                    return message;
                } else {
                    try {
                        if (Category.CONN.logsAtDebug())
                            Log.debug(Category.CONN, "MultiplexedOpConnection.getMessage : [" + Thread.currentThread().getName() + "] this="+this+ "Empty queue for msgID="+messageQueue.msgID+ " "+messageQueue.queueMutex);
                        if (!messageQueue.abandonned) {
                            messageQueue.queueMutex.wait(timeout);
                            // Any wake-up that leaves the queue empty ends here with this
                            // IOException, including the notify sent by setException or
                            // disconnect.
                            if (messageQueue.queue.size() == 0) {
                                throw new IOException("Timeout when waiting to read from input stream");
                            }
                        } else { /* Abandon */
                            // An abandoned queue is removed from the table, and the caller gets
                            // null instead of waiting.
                            thread.hashTable.remove(new Integer(messageQueue.msgID));
                            return null;
                        }
                    } catch (java.lang.InterruptedException ie) {
                        // An interrupt without a shutdown goes back round the loop and waits
                        // again.
                        if (messageQueue.shutdownRequested) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }
    public void setException(IOException e) {
        // Only the first error is kept, so later errors do not replace the original cause.
        if (pendingException == null) {
            pendingException=e;
        }
        /* don't know which queue to notify, will notify them all */
        if (!thread.hashTable.isEmpty()) {
            Enumeration en = thread.hashTable.elements();
            while (en.hasMoreElements()) {
                LDAPMessageQueue q = (LDAPMessageQueue) en.nextElement();
                synchronized(q.queueMutex) {
                    if (Category.CONN.logsAtDebug())
                        Log.debug(Category.CONN, "[Thread " +Thread.currentThread().getId() +"]" + " s_conn=" +this + "MultiplexedOpConnection.setException : " +
                                  " Notify exception to a worker for msgID="+q.msgID +" "+q.queueMutex);
                    q.queueMutex.notify();
                }
            }
        }
    }

    public int nextMessageID() {
        synchronized (nextMessageIDLock) {
            // The increment and the read happen under one lock, so each caller gets its own ID.
            nextMessageID++;
            return nextMessageID;
        }
    }
    /**
     * Clearing the pending exception first stops a reconnected connection from rethrowing the
     * error that ended the last one.
     */
    public synchronized void connect(boolean useSSL) throws ConnectException {
        pendingException=null;
        boolean restart=false;
        if (thread == null) {
            thread=new MultiplexedOpConnectionThread(this);
            thread.start();
        }
        else {
            // A thread that has already run and ended cannot be restarted, so a new one is made.
            // It starts once the new socket is open, so it does not read the old, closed one.
            if (!thread.isAlive()) {
                thread=new MultiplexedOpConnectionThread(this);
                restart=true;
            }
        }
        super.connect(useSSL);
        if (restart) {
            // The new thread must report real read errors, not take them for the old disconnect.
            disconnectInProgress=false;
            thread.start();
        }
        // The name includes this connection's string form, which can change once the socket is
        // open.
        thread.setName("MultiplexedOpConnectionThread s_conn="+this);
    }

    public synchronized void disconnect() {
        if (Category.CONN.logsAtDebug())
                Log.debug(Category.CONN, "MultiplexedOpConnection.disconnect() : s_conn=" +this);

        // While other users hold the connection, the disconnect is only recorded. The last release
        // in returnToPool or returnAsInvalid then calls disconnect again.
        synchronized (refCntMutex) {
            if (this.refCnt > 0) {
                this.pendingDisconnection=true;
                return;
            }
        }

        // The flag is set before the reader is stopped and the socket is closed, so the read error
        // caused by the close makes the thread return quietly instead of calling setException.
        disconnectInProgress=true;
        thread.stopIt();
        super.disconnect();
	// Shutting down and notifying every queue wakes blocked getMessage callers, and they return
	// null. The queues stay in the table.
	Enumeration en = thread.hashTable.elements();
	while (en.hasMoreElements()) {
	    LDAPMessageQueue theQueue = (LDAPMessageQueue) en.nextElement();
	    theQueue.shutdown();
	    synchronized(theQueue.queueMutex) {
		theQueue.queueMutex.notify();
	    }
	}
    }
    /**
     * Reader thread for one connection. Its hashTable maps an Integer message ID to that request's
     * queue, and is shared with the connection's methods.
     */
    private class MultiplexedOpConnectionThread extends Thread {
        MultiplexedOpConnection connection;
        boolean run;
        Hashtable hashTable;

        public MultiplexedOpConnectionThread(MultiplexedOpConnection conn) {
            super();
            setDaemon(true);
            setName("MultiplexedOpConnectionThread s_conn="+conn);// set again later in connect
            connection=conn;
            hashTable = new Hashtable();
        }

        public void stopIt() {
            if (Category.CONN.logsAtDebug())
                Log.debug(Category.CONN, "[Thread " +this.getId() + "] stopping MultiplexedOpConnection (run = false)");
            run=false;
        }

        public void run() {
            run=true;
            LDAPMessage msg=null;

            // stopIt only clears the flag, so the loop ends at its next check. A disconnect
            // usually ends a blocked read sooner by closing the socket.
            while (run) {
                yield();
                try {
                    msg = connection.readMessageFromNetwork(-1, -1);
                } catch (IOException e) {
                    // A read error ends the loop, so this thread is used up, and connect makes a
                    // new one.
                    if(disconnectInProgress) {
                        return;
                    }
                    Log.debug(Category.EXCEPTION, "[Thread " +this.getId() +"] " + " s_conn=" +connection + ". Exception raised during read from network." + e);
                    connection.setException(e);
                    break;
                }catch (Exception ee) {
                    if(disconnectInProgress) {
                        return;
                    }
                    Log.debug(Category.EXCEPTION, "[Thread " +this.getId() +"] " + " s_conn=" +connection + ". Exception raised during read from network." + ee);
                    connection.setException(new IOException(ee.getMessage()));
                    break;
                }

                // No complete message yet: sleep one second and read again.
                if (msg == null) {
                    /* Sleep 1 second and retry to wait for the data to be there. */
                    try {
                        sleep(1000);/* milliseconds to yield the CPU*/
                    } catch (InterruptedException ie) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "Exception raised in sleep while waiting for race condition to be solved", ie);
                        }
                    }
                    continue;
                }

                LDAPMessageQueue theQueue=
                    (LDAPMessageQueue) hashTable.get(new Integer(msg.getMessageID())); 
                // Responses for unknown or abandoned IDs are dropped without being queued.
                if (theQueue != null) {/* just ignore the message if theQueue is not present */
                    if (theQueue.abandonned) /* client said he didn't want it anymore */
                        continue;
                    if (Category.CONN.logsAtDebug()) {
                        Log.debug(Category.CONN, "[Thread " +this.getId() +"] " + " s_conn=" +this + " enqueue message for msgId="+msg.getMessageID());
                        if (msg.getSearchResultEntry() != null)
                            Log.debug(Category.CONN, "[Thread " + this.getId() +"] " + " s_conn=" + this + " enqueue message for msgId=" + msg.getMessageID() + " entryDN:"+ msg.getSearchResultEntry().getEntryDN());
                    }
                    theQueue.addMessage(msg);
                }
            }
        }
    }
    /**
     * Only the release that brings refCnt to zero acts. With refCnt 2, the first call leaves 1 and
     * returns, and the second acts. A deferred disconnect comes before a deferred invalidation,
     * which comes before a normal return to the pool.
     */
    public void returnToPool() {
        if (Category.CONN.logsAtDebug()) 
            Log.debug(Category.CONN, "MultiplexedOpConnection.requested to returnToPool: s_conn=" +this + " refCnt=" + this.refCnt);

        synchronized (refCntMutex) {
            this.refCnt--;
            if (this.refCnt > 0) {
                return;
            }
        }

        if (this.pendingDisconnection) {
            disconnect();
        } else if (pendingInvalid) {
            super.returnAsInvalid();
        } else {
            super.returnToPool();
        }
    }

    /**
     * If other users remain, this only marks the connection invalid, and the last returnToPool
     * then returns it as invalid. If this call brings refCnt to zero, the connection is returned
     * as invalid at once, unless a disconnect is pending.
     */
    public void returnAsInvalid() {
        if (Category.CONN.logsAtDebug())
            Log.debug(Category.CONN, "MultiplexedOpConnection.returnAsInvalid() : s_conn=" +this);
        synchronized (refCntMutex) {
            this.refCnt--;
            if (this.refCnt > 0) {
                this.pendingInvalid=true;
                return;
            }
        }
        if (this.pendingDisconnection) {
            disconnect();
        } else {
            super.returnAsInvalid();
        }
    }
    public void useIt() {
        synchronized (refCntMutex) {
            this.refCnt++;
        }
    }
    /**
     * Reads refCnt without refCntMutex, so the answer can be stale.
     */
    public boolean used() {
        return (this.refCnt > 0);
    }
    /**
     * The check and the return both happen under refCntMutex, so useIt cannot take the connection
     * between them. refCnt is not decremented here.
     */
    public void returnToPoolIfNotUsed() {
        synchronized (refCntMutex) {
            if (Category.CONN.logsAtDebug())
                Log.debug(Category.CONN, "[Thread " +Thread.currentThread().getName() +"]" +  " s_conn=" +this + " Request to return the connection to the pool if not used" +" refCnt=" + this.refCnt);
            if (this.refCnt > 0) return;
            if (pendingInvalid)
                super.returnAsInvalid();
            else
                super.returnToPool();
        }
    }

}
