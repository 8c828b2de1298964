package com.sun.directory.proxy.server;

import static com.sun.directory.proxy.log.Category.CONN;
import static com.sun.directory.proxy.log.Category.LDAP;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Reader;
import com.sun.directory.proxy.asn1.ASN1Writer;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.UnbindRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection to a backend LDAP server.
 */

public class OpConnection
{
    ASN1Reader          asn1Reader;        // data stream
    ASN1Writer          asn1Writer;        // output stream
    LDAPServer          ldapServer;        // ldapServer hosting this connection
    boolean             connected;         // is connection alive ?
    int                 type;              // connection type
    int                 curType;           // connection type
    int                 lastMessageID;     // last ldap message id used
    int                 nextMessageID;     // next message id to use
    Socket              socket;            // socket to server
    SocketChannel       socketChannel;     // socket channel to the backend server
    int                 socketTimeout;     // read timeout
    int                 readWaitTimeout;   // read timeout
    int                 connID;            // connection ID
    /**
     * Shared by every OpConnection, so IDs are distinct across connections until the int wraps.
     */
    static AtomicInteger connectionIdCounter = new AtomicInteger(0);

    private ClientConnection clientConnection ; // associated client connection

    BindRequest         bindRequest;         // current authenticated session
    long                lastActivityTime;
    boolean             useSSL;             // SSL enabled ?
    boolean             pooled;             // is the connection  to be pooled ?
    boolean             isInPool;           // flag used to track whether a connection is in the pool

    /**
     * Creates a new, not yet connected, connection.
     *
     * @param server      backend server for this connection.
     * @param type        connection type.
     * @param socketTO    socket timeout.
     * @param readWaitTO  read wait timeout.
     * @param pooled      pooled connection ?
     */
    public OpConnection( LDAPServer server, int type, int socketTO, int readWaitTO, boolean pooled )
    {
        this.ldapServer = server;
        this.pooled = pooled;
        this.type = type;
        this.curType = type;
        socketTimeout = socketTO;
        readWaitTimeout = readWaitTO;
        useSSL = false;
        connected = false;
        socket = null;
        // -1 marks that no request has been sent yet. Message IDs start at 1.
        lastMessageID = -1;
        nextMessageID = 1;
        asn1Reader = null;
        asn1Writer = null;
        connID = -1;
        clientConnection = null;
        bindRequest = null;
        lastActivityTime = 0L ;
    }

    /**
     * Connects to the backend server, re-establishing the connection if it
     * is already connected.
     *
     * @param useSSL   the secure mode, false insecure, true secure.
     */
    public void connect( boolean useSSL ) throws ConnectException
    {
        if ( connected )
        {
            if ( CONN.logsAtDebug() )
            {
                Log.debug( CONN, "Attempt to connect to backend server " +
                        ldapServer.toString() +
                        " on a connection that is already established -- " +
                        "disconnecting and re-establishing." );
            }

            // A reconnect goes through the full disconnect, which sends an unbind and closes the
            // old socket before a new one is opened.
            disconnect();
        }

        SocketSet socketPair = ldapServer.openSocket( useSSL, true );
        // A null socket set from openSocket is treated as a connect failure.
        if ( socketPair == null )
        {
            throw new ConnectException( "Unable to obtain the " +
                    "input and/or output stream associated with the " +
                    "socket when connecting to backend server " +
                    ldapServer.toString() + ": plaintext connection on a SSL port ?" );
        }
        socket = socketPair.socket;
        socketChannel = socketPair.socketChannel;

        try
        {
            lastActivityTime = TimeThread.getTime();

            asn1Reader = new ASN1Reader( socket, socketTimeout, readWaitTimeout );
            asn1Writer = new ASN1Writer( socket );
            // connected and connID are set only after both streams were built. A failed connect
            // therefore never consumes an ID.
            connected = true;
            // Each successful connect takes a new ID from the shared counter, so a reconnect
            // changes toString(), e.g. "name:3" becomes "name:7".
            connID = connectionIdCounter.incrementAndGet();
        }
        catch ( Exception ioe )
        {
            if ( Category.EXCEPTION.logsAtDebug() )
            {
                Log.debug( Category.EXCEPTION, "", ioe );
            }

            // On failure the socket returned by openSocket is closed through disconnect. The
            // caller only sees the ConnectException.
            disconnect();
            throw new ConnectException( "Unable to obtain the " +
                    "input and/or output stream associated with the " +
                    "socket when connecting to backend server " +
                    ldapServer.toString() + ":  " + ioe );
        }

        // useSSL is recorded only after a successful connect; disconnect resets it to false.
        this.useSSL = useSSL;
    }

    /**
     * Forces the disconnection of a connection.
     */
    public void disconnect()
    {
        this.disconnect( true );
    }

    /**
     * Forces the disconnection of a connection.
     */
    public void disconnect( boolean logErrors )
    {
        if ( CONN.logsAtDebug() )
        {
            Log.debug( CONN, "OpConnection.disconnect() : s_conn=" + this );
        }

        // If the back-end server is down, sending an unbind request
        // throws; the exception is only logged.
        try
        {
            // The message ID is taken before sending. bindRequest is cleared before the send, so
            // even if the unbind fails the connection no longer records an authenticated session.
            LDAPMessage requestMessage = new LDAPMessage( nextMessageID(), new UnbindRequest() );
            bindRequest = null;
            sendRequest( requestMessage );
            LDAPDataView.logUnbindRequestServerOp( null, requestMessage, null, this );
        }
        catch ( Exception e )
        {
            if ( Category.EXCEPTION.logsAtDebug() )
            {
                Log.debug( Category.EXCEPTION, "", e );
            }
        }

        // Close the streams and the socket, and mark the connection as
        // disconnected.
        try
        {
            // All four closes share one try block, so the first one that throws skips the rest. A
            // connection that never connected has null reader, writer and socket; both try blocks
            // then fail and only log, and the flags below still reset.
            if ( asn1Reader != null )
            {
                asn1Reader.requestAbandon();
            }
            socket.close();
            asn1Reader.close();
            asn1Writer.close();
        }
        catch ( Exception e )
        {
            if ( Category.EXCEPTION.logsAtDebug() )
            {
                Log.debug( Category.EXCEPTION, "", e );

            }
        }
        // The flags are reset after both try blocks, so the connection always ends up marked
        // disconnected, whatever failed.
        connected = false;
        useSSL = false;
    }

    /**
     * Retrieves the next message ID.
     * @return the next message ID.
     */
    public int nextMessageID()
    {
        // Returns the current value, then advances it. A fresh connection hands out 1, then 2,
        // then 3. The int wraps to negative after Integer.MAX_VALUE.
        return nextMessageID++;
    }

    public void sendRequest( LDAPMessage requestMessage ) throws IOException
    {
        if ( LDAP.logsAtDebug() )
        {
            Log.debug( LDAP, "OpConnection.sendRequest(" +
                               socket.toString() +
                               ") writing LDAP message " +
                               requestMessage.toString() );
        }

        // lastMessageID changes only after writeElement returns. If the write throws, it keeps the
        // previous ID.
        lastActivityTime = TimeThread.getTime() ;
        asn1Writer.writeElement( requestMessage.encode() );
        lastMessageID = requestMessage.getMessageID();
    }

    /**
     * Returns whether or not there are any bytes available for this connection.
     *
     * @return the number of bytes available.
     * @throws IOException if an error occurs.
     */
    public int bytesAvailable() throws IOException
    {
        // If the frontend has shut down, close the backend connection.
        if ( ldapServer.started == false )
        {
            // disconnect does not null the reader, so the call below still runs on the closed
            // reader instead of returning early.
            this.disconnect();
        }
        return ( asn1Reader.bytesAvailable() );
    }

    /**
     * Returns whether or not there are any bytes available for this connection.
     *
     * @param messageID dummy value, not used.
     *
     * @return the number of bytes available.
     * @throws IOException if an error occurs.
     */
    public int bytesAvailable( int messageID ) throws IOException
    {
        // The message ID argument is ignored; this only reports bytes buffered on the connection.
        return ( bytesAvailable() );
    }

    /**
     * Returns the LDAP message associated with the specified message ID.
     *
     * @param messageID the message ID of the desired LDAP message.
     *
     * @return the LDAP message.
     *
     * @throws IOException if an error occurs.
     */
    public LDAPMessage readMessage( int messageID ) throws IOException
    {
        return readMessage( messageID,
                            ldapServer.distributionServer.getReadWaitTimeout() );
    }

    /**
     * Returns the first LDAP message encountered.
     *
     * @return the LDAP message.
     *
     * @throws IOException if an error occurs.
     */
    public LDAPMessage readMessage() throws IOException
    {
        // -1 accepts the first message read, whatever its ID.
        return readMessage( -1,
                            ldapServer.distributionServer.getReadWaitTimeout() );
    }

    public LDAPMessage readMessage( int messageID, int readWaitTimeout ) throws IOException
    {
        return readMessageFromNetwork( messageID, readWaitTimeout );
    }

    protected LDAPMessage readMessageFromNetwork() throws IOException
    {
        return readMessageFromNetwork( -1,
                                       ldapServer.distributionServer.getReadWaitTimeout() );
    }

    protected LDAPMessage readMessageFromNetwork( int messageID, int readWaitTimeout ) throws IOException
    {
        ASN1Element element;
        LDAPMessage message;

        // asn1Reader is null only before the first connect, so an unconnected connection returns
        // null here.
        while ( asn1Reader != null )
        {
            lastActivityTime = TimeThread.getTime() ;

            // A null element and a null decode both end the read with null, so the caller cannot
            // tell them apart.
            element = asn1Reader.readElement( readWaitTimeout );
            if ( element == null )
            {
                if ( LDAP.logsAtDebug() )
                {
                    Log.debug( LDAP, "OpConnection.readMessage() failed " +
                                       "-- asn1Reader.readElement() returned null" );
                }

                return ( null );
            }

            message = LDAPMessage.decode( element );
            if ( message == null )
            {
                if ( LDAP.logsAtDebug() )
                {
                    Log.debug( LDAP, "OpConnection.readMessage() failed " +
                                       "-- LDAPMessage.decode() returned null" );
                }

                return ( null );
            }

            // Messages with another ID are read and discarded, not queued. Waiting for ID 5 while
            // 4 arrives first drops 4 and keeps reading.
            if ( ( messageID == -1 ) || ( message.getMessageID() == messageID ) )
            {
                return ( message );
            }

            if ( LDAP.logsAtDebug() )
            {
                Log.debug( LDAP, "OpConnection.readMessage() ignoring " +
                                   "LDAP message with message ID " +
                                   message.getMessageID() + " (expected " +
                                   messageID + ")" );
            }
        }

        return ( null );
    }

    /**
     * Add's the connection back into the connection pool.
     *
     */
    public void returnToPool()
    {
        if ( CONN.logsAtDebug() )
        {
            StringBuilder sb = new StringBuilder();
            sb.append( "[Thread " );
            sb.append( Thread.currentThread().getName() );
            sb.append( "]" );
            sb.append( " s_conn=" );
            sb.append( this );
            sb.append( " Connection is being returned to the pool" );
            Log.debug( CONN, sb.toString() );
        }
        // The server decides what happens to the connection; this object keeps no pool state of
        // its own.
        this.ldapServer.releaseConnection( this );
    }

    /**
     * Returns a invalid connection.  Instead of putting this conn back in the
     * pool, just invalidate it.
     */
    public void returnAsInvalid()
    {
        if ( CONN.logsAtDebug() )
        {
            Log.debug( CONN, "OpConnection.returnAsInvalid() : s_conn=" + this );
        }

        // The connection goes to the server's invalid path and is not reused from the pool.
        ldapServer.releaseInvalidConnection( this );
    }

    /**
     * Marks this connection as invalid by returning it to its server as
     * an invalid connection.
     *
     * @see #returnAsInvalid()
     */
    public void markAsInvalid()
    {
        returnAsInvalid();
    }

    public LDAPServer getLDAPServer()
    {
        return ldapServer;
    }

    /**
     * Gets the current client connection associated with this connection.
     *
     * @return the client connection.
     */
    public ClientConnection getClientConnection()
    {
        return clientConnection;
    }

    /**
     * Gets the current bind request associated with this connection.
     *
     * @return the bind request.
     */
    public BindRequest getBindRequest()
    {
        return bindRequest;
    }

    public void setBindRequest( BindRequest bindRequest )
    {
        this.bindRequest = bindRequest;
    }

    public void setClientConnection( ClientConnection clientConnection )
    {
        this.clientConnection = clientConnection;
    }


    /**
     * Returns a string representation of the connection object.
     *
     * @return the string.
     */
    public String toString()
    {
        // connID is -1 until the first successful connect, giving e.g. "name:-1".
        return ( ldapServer.getName() + ":" + connID );
    }


    /**
     * Does nothing.
     */
    public void useIt()
    {

    }

    /**
     * Returns the dummy boolean result.
     *
     * @return always false.
     */
    public boolean used()
    {
        // Always false, so returnToPoolIfNotUsed always returns the connection.
        return false;
    }

    /**
     * Returns this connection to the pool.
     */
    public void returnToPoolIfNotUsed()
    {
        this.returnToPool();
    }

    /**
     * Returns the LDAP message associated with the specified message ID,
     * reading it through the reader's buffered read.
     *
     * @param messageID the message ID of the desired LDAP message.
     *
     * @return the LDAP message.
     *
     * @throws IOException if an error occurs.
     */
    public LDAPMessage readMessageFromBuffer( int messageID ) throws IOException
    {
        ASN1Element element;
        LDAPMessage message;

        if ( this.asn1Reader == null )
        {
            return ( null );
        }

        while ( this.asn1Reader != null )
        {
            this.lastActivityTime = TimeThread.getTime() ;

            // This uses the reader's buffered read with no wait timeout. Otherwise the filtering
            // matches readMessageFromNetwork.
            element = this.asn1Reader.readElement( true );
            if ( element == null )
            {
                if ( LDAP.logsAtDebug() )
                {
                    Log.debug( LDAP, "OpConnection.readMessage() failed " +
                                       "-- asn1Reader.readElement() returned null" );
                }

                return ( null );
            }

            message = LDAPMessage.decode( element );
            if ( message == null )
            {
                if ( LDAP.logsAtDebug() )
                {
                    Log.debug( LDAP, "OpConnection.readMessage() failed " +
                                       "-- LDAPMessage.decode() returned null" );
                }

                return ( null );
            }

            // As in readMessageFromNetwork, -1 accepts any message, and non-matching IDs are
            // dropped.
            if ( ( messageID == -1 ) || ( message.getMessageID() == messageID ) )
            {
                return ( message );
            }

            if ( LDAP.logsAtDebug() )
            {
                Log.debug( LDAP, "OpConnection.readMessage() ignoring " +
                                   "LDAP message with message ID " +
                                   message.getMessageID() + " (expected " +
                                   messageID + ")" );
            }
        }

        return ( null );
    }
}
