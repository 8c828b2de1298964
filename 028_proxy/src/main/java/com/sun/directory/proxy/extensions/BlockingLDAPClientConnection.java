package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Reader;
import com.sun.directory.proxy.asn1.ASN1Writer;
import com.sun.directory.proxy.ldap.AbandonRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.BindOperation;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;
import com.sun.directory.proxy.server.ModifyDNOperation;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.SASLExternalResult;
import com.sun.directory.proxy.server.SearchOperation;
import com.sun.directory.proxy.util.CustomHandshakeListener;
import com.sun.directory.proxy.util.ErrorId;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

/**
 * A class used to define a client connection that is set up via a
 * {@link BlockingLDAPClientListener} in conjunction with a
 * {@link BlockingLDAPConnectionHandler}.
 */
public class BlockingLDAPClientConnection extends ClientConnection implements Runnable {
    // The ASN.1 reader that will be used to read data from the client.
    ASN1Reader asn1Reader;

    // The ASN.1 writer that will be used to send responses to the client.
    ASN1Writer asn1Writer;

    // The client listener that accepted this connection from the client.
    BlockingLDAPClientListener clientListener;

    // The connection handler that will work to process requests from this
    // client.
    BlockingLDAPConnectionHandler connectionHandler;

    // The socket used to communicate with the client.
    Socket clientSocket;
    /**
     * Null until setCertificate is called. A null value at bind time makes SASL EXTERNAL fail with
     * code 49.
     */
    X509Certificate clientCertificate;
    /**
     * Extra text for the failure message when no certificate is available.
     */
    String sslStatus;
    /**
     * This is the monitor the SASL EXTERNAL wait loop blocks on.
     */
    public Object handshakeCompletedMutex;
    /**
     * This flag is read by the SASL EXTERNAL wait loop before it decides to wait.
     */
    public volatile boolean handshakeCompleted;

    /**
     * Creates a new blocking LDAP client connection.
     *
     * @param distributionServer The distribution server object used to process
     *                           client connection requests.
     * @param clientListener     The client listener that accepted this connection
     *                           from the client.
     * @param connectionHandler  The connection handler that will be used to
     *                           process requests from this client.
     * @param clientSocket       The socket used to communicate with the client.
     * @param connectionID       The connection ID assigned to this client
     *                           connection.
     * @param readTimeout        The maximum length of time in milliseconds that
     *                           attempts to read data from the client should be
     *                           allowed to block.
     * @throws IOException If a problem occurs while initializing the I/O streams
     *                     used to communicate with the client.
     */
    public BlockingLDAPClientConnection(DistributionServer distributionServer,
                                        BlockingLDAPClientListener clientListener,
                                        BlockingLDAPConnectionHandler connectionHandler,
                                        Socket clientSocket, int connectionID,
                                        int readTimeout) throws IOException {
        super(distributionServer, clientListener, null,
                connectionID);

        // clientListener is later used for stop checks and for the LDAPS test in
        // getSASLExternalBindResult.
        this.clientListener = clientListener;
        this.connectionHandler = connectionHandler;
        this.clientSocket = clientSocket;

        // Create the ASN.1 reader and writer for the client connection.
        asn1Reader = new ASN1Reader(clientSocket,
                distributionServer.getSocketTimeout(), readTimeout);
        // Responses and disconnect notices both go through this single writer.
        asn1Writer = new ASN1Writer(clientSocket);

        // Set the maximum BER size to use for incoming data from the client.
        asn1Reader.setMaxBERSize(connectionHandler.maxBERSize);
        // The mutex and flag are set before the handshake listener is registered, so they are in
        // place before any completion callback can arrive.
        handshakeCompletedMutex = new Object();
        handshakeCompleted = false;

        // Only SSL sockets get a listener. On plain sockets clientCertificate stays null.
        if (clientSocket instanceof SSLSocket) {
            HandshakeCompletedListener hcl = new CustomHandshakeListener(this);
            ((SSLSocket)clientSocket).addHandshakeCompletedListener(hcl);
        }
    }

    /**
     * Sends the protocol message to the client.
     *
     * @param message The protocol message to be sent to the client.
     */
    @Override
    public void sendMessage(LDAPMessage message) {
        try {
            // Any write failure tears the whole connection down, not just this message.
            asn1Writer.writeElement(message.encode());
        } catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            // Result code 80 is the LDAP "other" code. The null message means the nested
            // disconnect sends nothing, so a failed write of a disconnect notice recurses only one
            // level.
            disconnect(80, "other", null);
        }
    }

    /**
     * Disconnects the session with the client, and sends an appropriate
     * extended response, if necessary.
     *
     * @param resultCode       The result code to include in the extended response
     *                         sent to the client.
     * @param disconnectTag    The tag that will be used by the logger to indicate
     *                         the reason for the disconnect.
     * @param disconnectMessage The message that will be given to the client to
     *                         indicate the reason for the disconnect.
     */
    @Override
    public void disconnect(int resultCode, String disconnectTag,
                           String disconnectMessage) {
        // Abandon all in-progress requests to ensure that their status will be
        // checked.
        abandonAll();

        // If a disconnect message was provided, then write an extended response
        // to the client with that message.
        if (disconnectMessage != null) {
            // The OID is the LDAP Notice of Disconnection. It is sent as an unsolicited
            // notification, which LDAP marks with message ID 0.
            ExtendedResponse extendedResponse =
                    new ExtendedResponse(resultCode, "", disconnectMessage, null,
                            "1.3.6.1.4.1.1466.20036", null);
            LDAPMessage message = new LDAPMessage(0, extendedResponse);
            // This must go out before the socket is closed below, because sendMessage writes on
            // that socket.
            sendMessage(message);
        }

        // Close the client socket.
        try {
            // Closing the socket also makes a thread blocked in readElement throw, so the run loop
            // leaves through its IOException path.
            clientSocket.close();
        } catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
        }

        // Log a message with information about the disconnect.
        if (Category.DISCONNECT.logsAtInfo()) {
            if (disconnectMessage == null) {
                Log.info(Category.DISCONNECT,
                        "conn=" + getConnectionID() + " reason=\"" +
                                disconnectTag + "\"");
            } else {
                Log.info(Category.DISCONNECT,
                        "conn=" + getConnectionID() + " reason=\"" +
                                disconnectTag + "\" msg=\"" + disconnectMessage + "\"");
            }
        }

        // Invoke any post-disconnect plugins that might be registered with the
        // server.
        distributionServer.callPostDisconnectPlugins(this);

        // If this was part of an admin limit connection group,
        // then notify that connection group that the connection has been
        // disconnected.
        if (networkGroup != null) {
            // networkGroup is null for a connection rejected in run(), so such a connection is not
            // reported to the group.
            networkGroup.onDisconnect(this);
        }

    }

    /**
     * This method was added to abide by the contract in the superclass,
     * ClientConnection, but should not have been otherwise called.  The purpose
     * of this method is to process data that has been pushed to the client
     * connection by an undefined client listener.  Because the
     * {@link BlockingLDAPClientListener} assigns a thread to read data from
     * the client connection immediately upon establishing it, this method
     * should never be called for this client connection implementation.  If it
     * is called, then it definitely indicates that a bug has been introduced
     * somewhere.  As such, this method logs an error and throws a
     * runtime exception.
     *
     * @param data          The raw binary data read from the client.
     * @param bytesReceived The number of bytes actually received from the
     *                      client into the beginning of the provided byte array.
     */
    @Override
    public void addData(byte[] data, int bytesReceived) {
        // This method should never be called, so no matter what we do here the
        // client connection will not work.
        String message =
                "Invalid call to BlockingLDAPClientConnection.addData(byte[], " +
                        "int) -- It should never be called.  This indicates that " +
                        "a connection handler or client listener has been " +
                        "improperly configured.";
        // Throwing makes a misconfigured push-style listener fail on the first data, instead of
        // silently losing it.
        Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
        throw new RuntimeException(message);
    }

    /**
     * Performs any processing needed for this client connection when a SASL
     * EXTERNAL bind request is received.  Note that LDAP and standard LDAPS
     * connections do not support SASL EXTERNAL processing.  Only those
     * connections established via an {@link LDAPSClientListener} over an SSL
     * connection support it.  As such, this method will really only be useful
     * for the LDAPS listener implementation.
     *
     * @param clientOperation The bind operation for which to perform the
     *                        processing.
     * @return A structure containing information about the result of the SASL
     * EXTERNAL processing.
     */
    @Override
    public SASLExternalResult
    getSASLExternalBindResult(ClientOperation clientOperation) {
        // If this connection was not established with an LDAPS listener, then
        // just reject the attempt.
        if (!(clientSocket instanceof SSLSocket) ||
                !(clientListener instanceof LDAPSClientListener)) {
            // Result code 7 is authMethodNotSupported. Plain sockets and non-LDAPS listeners
            // always get it.
            return new SASLExternalResult(
                    7,
                    "SASL EXTERNAL authentication is not supported for this " +
                            "client connection.", null, null, null);
        }

        // Determine whether this listener is configured to allow SASL EXTERNAL
        // authentication.
        LDAPSClientListener listener = (LDAPSClientListener) clientListener;
        if (!listener.allowSASLExternal) {
            return new SASLExternalResult(
                    7,
                    "SASL EXTERNAL is not allowed for this client " +
                            "connection.", null, null, null);
        }

        // Make sure that the listener has a certificate mapping plugin.  If
        // not, then we can't handle it.
        SSLClientCertificateMapper certificateMapper =
                listener.certificateMapper;
        // Without a mapper a certificate could not be turned into an identity, so the request is
        // refused before any waiting on the handshake.
        if (certificateMapper == null) {
            return new SASLExternalResult(
                    7,
                    "No certificate mapping module has been defined.", null,
                    null, null);
        }

        // Wait until the SSL handshake has completed, unless the server or
        // listener is shutting down.
        while (true) {
            // The wait() below is bounded, so handshakeCompleted and the shutdown flags are
            // rechecked after a notify on handshakeCompletedMutex or when the wait times out.
            synchronized (handshakeCompletedMutex) {
            if (handshakeCompleted || distributionServer.shutdownRequested()
                    || clientListener.stopRequested()) {
                break;
            }

            try {
                handshakeCompletedMutex.wait(1000L);
                continue;
            } catch (InterruptedException ie) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ie);
                }
                // An interrupt does not end the wait; the loop goes back to rechecking the same
                // three conditions.
                continue;
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                // Any other failure stops waiting and falls through to the certificate check,
                // which then sees whatever clientCertificate and sslStatus hold at that moment.
                break;
            }
            }
        }
        // If the connection did not provide a client certificate, then we
        // can't do anything about it.
        if (clientCertificate == null) {
            // A non-null sslStatus with no certificate produces the "valid certificate" message
            // with that status text appended. Both variants use result code 49
            // (invalidCredentials).
            if (sslStatus == null) {
                return new SASLExternalResult(
                        49,
                        "Client did not present a certificate during SSL " +
                                "negotiation.", null, null, null);
            } else {
                return new SASLExternalResult(
                        49,
                        "Client did not present a valid certificate during " +
                                "SSL negotiation. ( " + sslStatus + " )",
                        null, null, null);
            }
        }

        // If we have gotten here, then everything seems to be good to map the
        // certificate into an identity.
        return certificateMapper.handleSASLExternalMapping(clientOperation,
                clientCertificate);
    }

    /**
     * Reads data from the client and sends it to the appropriate connection
     * handler thread for processing.
     */
    public void run() {
        // Check whether the client connection really should be allowed based on
        // the limits of its network group.  If not then drop the connection.
        NetworkGroup ng =
                distributionServer.getNetworkGroupManager().
                        getNetworkGroup(this, null, 0);
        if (ng == null) {
            disconnect(2, "other", "No network group found for client connection " + toString());
            connectionHandler.deregisterClientConnection(this);
            return;
        }
        // The limit is checked before setNetworkGroup, so a rejected connection has not yet been
        // given a group. Result code 11 is adminLimitExceeded.
        if (!ng.checkNewConnection(this)) {
            disconnect(11,
                    "admin limit exceeded",
                    "admin limit exceeded as defined in " + ng.toString());

            // Remove this connection from the connection handler to free up
            // the associated memory and thread resources.
            connectionHandler.deregisterClientConnection(this);
            return;
        }

        // Only after this does disconnect() have a group to notify through onDisconnect.
        setNetworkGroup(ng, 0);

        // Shutdown is noticed only between reads. The read timeout passed to the ASN1Reader bounds
        // how long a quiet client can delay that check.
        while (true) {
            // Loop around waiting for requests to read from the client.
            if (distributionServer.shutdownRequested() ||
                    clientListener.stopRequested()) {
                break;
            }

            // Read data from the client and turn it into an ASN.1 element.  If
            // there is an error, then break out of the loop and disconnect.
            ASN1Element requestElement;
            try {
                requestElement = asn1Reader.readElement();
                // A null element ends the connection with result code 2 (protocolError) rather
                // than being skipped.
                if (requestElement == null) {
                    // This is a problem, and this connection must be
                    // terminated.
                    disconnect(2,
                            "protocol error",
                            "Unable to parse the ASN.1 element containing the request.");

                    // Remove this connection from the connection handler to
                    // free up the associated memory and thread resources.
                    connectionHandler.deregisterClientConnection(this);
                    return;
                }
            } catch (InterruptedIOException iioe) {
                // No data was available for the client, so we'll just
                // manually loop around again and see whether there is
                // anything to do.
                continue;
            } catch (IOException ioe) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ioe);
                }
                // A read failure other than a timeout ends the connection with code 52 and a
                // notice.
                disconnect(52,
                        "closed by client",
                        "Error while trying to read data from the client:  " + ioe);

                // Remove this connection from the connection handler to free up
                // the associated memory and thread resources.
                connectionHandler.deregisterClientConnection(this);
                return;
            }

            // Convert the ASN.1 element into an LDAP message.  If there is an
            // error, then break out of the loop and disconnect.
            LDAPMessage message = LDAPMessage.decode(requestElement);
            // A decode failure is treated like an unreadable element, with protocolError and the
            // connection closed.
            if (message == null) {
                disconnect(2,
                        "protocol error",
                        "Unable to parse the ASN.1 element into an LDAP message.");

                // Remove this connection from the connection handler to free up
                // the associated memory and thread resources.
                connectionHandler.deregisterClientConnection(this);
                return;
            }


            // Based on the type of protocol op included in the message, create
            // an appropriate operation for that request.
            ClientOperation clientOperation = null;
            try {
                // The cases are the BER application tags of LDAP request ops: 96 bind, 66 unbind,
                // 99 search, 102 modify, 104 add, 74 delete, 108 modify DN, 110 compare, 119
                // extended and 80 abandon. Any other tag leaves clientOperation null, and the
                // check after the try treats that as a protocol error.
                switch (message.getProtocolOpType()) {
                    case 96:
                        clientOperation =
                                new BindOperation(distributionServer, this, message,
                                        nextOperationID());
                        break;

                    case 66:
                        // Notify the superclass that we've been asked to abandon
                        // all in-progress operations.  Then exit this client
                        // connection as a result.
                        if (Category.OPERATION.logsAtInfo()) {
                            // nextOperationID() is called here only when info logging is on, so
                            // operation numbering for later requests depends on the log level.
                            Log.info(Category.OPERATION, "conn=" +
                                    getConnectionID() + " op=" + nextOperationID() +
                                    " UNBIND");
                        }

                        // Result code 0 with a null message means an unbind closes the socket
                        // without sending a Notice of Disconnection.
                        abandonAll();
                        disconnect(0,
                                "unbind", null);

                        // Remove this connection from the connection handler to
                        // free up the associated memory and thread resources.
                        connectionHandler.deregisterClientConnection(this);
                        return;

                    case 99:
                        clientOperation =
                                new SearchOperation(this, message, nextOperationID());
                        break;

                    case 102:
                        clientOperation =
                                new ModifyOperation(this, message, nextOperationID());
                        break;

                    case 104:
                        clientOperation =
                                new AddOperation(this, message, nextOperationID());
                        break;

                    case 74:
                        clientOperation =
                                new DeleteOperation(this, message, nextOperationID());
                        break;

                    case 108:
                        clientOperation =
                                new ModifyDNOperation(this, message, nextOperationID());
                        break;

                    case 110:
                        clientOperation =
                                new CompareOperation(this, message, nextOperationID());
                        break;

                    case 119:
                        clientOperation =
                                new ExtendedOperation(this, message, nextOperationID());
                        break;

                    case 80:
                        // Notify the superclass that we've been asked to abandon
                        // an in-progress operation.
                        try {
                            AbandonRequest abandonRequest =
                                    (AbandonRequest) message.getProtocolOp();
                            // An operation ID is always used up here, whether or not the request
                            // is logged.
                            int operationID = nextOperationID();

                            if (Category.OPERATION.logsAtInfo()) {
                                Log.info(Category.OPERATION, "conn=" +
                                        getConnectionID() + " op=" + operationID +
                                        " msgid=" + message.getMessageID() +
                                        " ABANDON abandon_msgid=" +
                                        abandonRequest.getIDToAbandon());
                            }

                            abandon(-1, abandonRequest.getIDToAbandon(),
                                    "requested by client");
                        } catch (Exception e) {
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }
                        }

                        // An abandon request has no response, so go back to
                        // reading the next request from the client.
                        continue;
                }
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                disconnect(2,
                        "protocol error",
                        "Unable to decode request into an operation:  " + e);

                // Remove this connection from the connection handler to free up
                // the associated memory and thread resources.
                connectionHandler.deregisterClientConnection(this);
                return;
            }

            // If we couldn't generate a client operation object, then we will
            // assume that the provided operation type wasn't a standard LDAP
            // operation and treat it as an error.
            if (clientOperation == null) {
                disconnect(2,
                        "protocol error",
                        "Inappropriate protocol op type for an LDAP request:  " +
                                message.getProtocolOpType());

                // Remove this connection from the connection handler to free up
                // the associated memory and thread resources.
                connectionHandler.deregisterClientConnection(this);
                return;
            }
            
            // Check if operation should be rejected for admin limit
            // reasons.
            if (networkGroup != null && !this.mayAccessConfig()) {
                // Clients that may access the configuration skip the per-operation limit check
                // entirely.
                NetworkGroup.OperationCheckStatus status =
                     networkGroup.checkNewOperationLimit(this, clientOperation, true);
                if (status == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                    disconnect(11,
                        "admin limit exceeded",
                        "Max operation admin limit exceeded as defined in connection handler: \"" +
                            networkGroup.getNickName() + "\"");

                    // Remove this connection from the connection handler to
                    // free up the associated memory and thread resources.
                    connectionHandler.deregisterClientConnection(this);
                    return;
                }
                else if (status == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                    // Log a response with the appropriate message.
                    LDAPMessage msg = null;
                    // Unbind and abandon return before this point, so only the eight request types
                    // built above can arrive here. Each one is answered with its own response type
                    // and result code 51 (busy). The client's message ID is reused so the client
                    // can match the reply.
                    if (clientOperation instanceof SearchOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new SearchResultDone(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof BindOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new BindResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof AddOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new AddResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof ModifyOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new ModifyResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof DeleteOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new DeleteResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof CompareOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new CompareResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    else if (clientOperation instanceof ModifyDNOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new ModifyDNResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }
                    if (clientOperation instanceof ExtendedOperation) {
                       msg = new LDAPMessage(clientOperation.getMessageID(),
                               new ExtendedResponse(LDAPResultCode.BUSY,
                               "Admin limit exceeded."));
                    }

                    if (msg != null) {
                       clientOperation.logResponse(msg);
                       sendMessage(msg);
                    }
                    // The dropped operation was never added as pending, so nothing is left to
                    // abandon. The connection stays open for the next request.
                    continue;
                }
            }

            // If we've gotten here, then we've just created our client
            // operation object.  In that case, add it to the set of pending
            // requests and enqueue it, with high priority if the client may
            // access the configuration.
            addPendingOperation(clientOperation);
            // Configuration-capable clients go to the high-priority queue, so administrative
            // requests are not held up behind ordinary traffic.
            if (mayAccessConfig()) {
                distributionServer.enqueueHighPriority(clientOperation);
            }
            else {
                distributionServer.enqueueRequest(clientOperation);
            }
        }

        // If we've gotten here, then we were notified that the server or
        // listener is shutting down.  In that case, send a disconnect
        // and close the client connection.
        if (distributionServer.shutdownRequested()) {
            // Result code 52 is LDAP "unavailable". It goes out with a Notice of Disconnection
            // because a message is supplied.
            disconnect(52, "server shutdown",
                    "The distribution server is shutting down.");
        } else if (clientListener.stopRequested()) {
            disconnect(52, "server shutdown",
                    "The client listener is shutting down.");
        } else {
            disconnect(0,
                    "closed by client", null);
        }

        // Remove this connection from the connection handler to free up the
        // associated memory and thread resources.
        connectionHandler.deregisterClientConnection(this);
    }

    // Methods invoked by the custom handshake listener.
    public void setSSLStatus(String msg) {
        // Read by getSASLExternalBindResult once the handshake wait ends.
        sslStatus = msg;
    }

    /**
     * A null certificate here is treated the same as one never presented.
     */
    public void setCertificate(X509Certificate cert) {
        clientCertificate = cert;
    }
}
