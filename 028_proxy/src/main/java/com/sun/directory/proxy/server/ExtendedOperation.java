package com.sun.directory.proxy.server;

import com.sun.directory.proxy.extensions.LDAPClientConnection;
import com.sun.directory.proxy.ldap.ExtendedRequest;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * This class handles an LDAP extended operation.
 *
 */
public class ExtendedOperation extends ClientOperation {
    ExtendedRequest extendedRequest;
    String requestOID;

    public DataViewOpContext[] extendedContexts;

    /**
     * Class constructor
     *
     * @param   clientConnection  The client connection with which this
     *                            operation is associated.
     * @param   requestMessage    The raw request message read from the client.
     * @param   operationID       The operation ID assigned to this operation.
     */
    public ExtendedOperation(ClientConnection clientConnection,
                             LDAPMessage requestMessage,
                             int  operationID) {
        // The server is taken from the connection, so the connection must already be tied to a
        // server.
        super(clientConnection.distributionServer, clientConnection,
              requestMessage, operationID);

        // A new operation starts out not abandoned; abandon() sets the flag, and
        // processOperation() checks it before and after calling the plugins.
        this.abandonRequested = false;

        extendedRequest = requestMessage.getExtendedRequest();
        // An ExtendedRequest is assumed to be present in the message; without one this throws
        // NullPointerException.
        requestOID      = extendedRequest.getRequestOID();
    }


    /**
     * Get the extended request.
     *
     * @return The extended request.
     */
    public ExtendedRequest getExtendedRequest() {
        return (extendedRequest);
    }


    /**
     * Get the request OID.
     *
     * @return The request OID, or null if none was provided.
     */
    public String getRequestOID() {
        return (requestOID);
    }


    /**
     * Attempt to cancel this operation in progress.
     *
     * @param   operationID  The operation ID of the client message that
     *                       contained the ABANDON request message.
     * @param   cause        The reason for this abandon operation to be requested on an operation
     */
    @Override
    public void abandon(int operationID, String cause) {
        // Only the first abandon is recorded; later calls leave the original operation ID and
        // reason in place.
        if (! this.abandonRequested) {
            this.abandonRequestOperationID = operationID;
            this.abandonReason            = cause;
            this.abandonRequested          = true;
        }
    }


    /**
     * Determine if this operation is equal to the provided operation.
     *
     * @param   object  The object to be checked for equality to this operation.
     *
     * @return  <CODE>true</CODE> if the provided operation is an extended
     *          operation associated with the same client connection and has
     *          the same message ID and operation ID, or <CODE>false</CODE> if not.
     */
    @Override
    public boolean equals(Object object) {
        if ((object == null) || (! (object instanceof ExtendedOperation))) {
            return (false);
        }

        ExtendedOperation extendedOperation = (ExtendedOperation)object;

        // Equality uses message ID, connection ID and operation ID, but hashCode() uses only the
        // request OID. Equal operations still share a hash because equal messages carry the same
        // OID.
        return ((extendedOperation.messageID == messageID) &&
                ((extendedOperation.clientConnection.connectionID ==
                  clientConnection.connectionID)) &&
                (extendedOperation.operationID == operationID));
    }


    /**
     * Process this operation.
     *
     * @return <CODE>true</CODE> if the processing has completed, or
     *         <CODE>false</CODE> if it needs to be called again.
     */
    @Override
    public boolean processOperation() {
        if (abandonRequested) {
            return (true);
        }

        PluginResult pluginResult = null;

        try {
            // Check for admin limits exceeded
            NetworkGroup ng = clientConnection.getNetworkGroup();
    // check for admin limits - if this is the first op, then check connection limits
            boolean fullOpCheck = false;

            // Only for the first operation on a connection is the network group re-chosen and the
            // connection limit checked; 11 is the LDAP adminLimitExceeded result code.
            if (clientConnection.statCollector.opsCompleted == 0)
            {
                // set the network group and check for max connections
                NetworkGroup theGroup = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, null, 1);
                clientConnection.setNetworkGroup(theGroup, 1);
                if (!theGroup.checkNewConnection(clientConnection))
                {
                    // 11 = adminLimitExceeded
                    clientConnection.disconnect(11, "admin limit exceeded", "admin limit exceeded as defined in " + theGroup.toString());
                    return true;
                }

                if (ng != theGroup)
                {
                    // we are now in a different network group, so do a full check to see if this op should be accepted
                    ng = theGroup;
                    fullOpCheck = true;
                }
            }

            // now, do the ops checks
            NetworkGroup.OperationCheckStatus opStatus = ng.checkNewOperationLimit(clientConnection, this, fullOpCheck);
            if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION)
            {
                clientConnection.disconnect(11, "admin limit exceeded", "Max operation admin limit exceeded as defined in the connection handler: \"" + ng.getNickName() + "\"");
                return true;
            }
            else if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION)
            {
                // Dropping just this operation answers it with result code 11 but keeps the
                // connection open.
                LDAPMessage msg = new LDAPMessage(getMessageID(), new ExtendedResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, "Admin limit exceeded."));
                clientConnection.sendMessage(msg);
                logResponse(msg);
                return true;
            }

            // A null status from checkIfPermitted() means access is granted,
            // otherwise the status is returned to the client (50 = insufficientAccessRights).
            if (ng.requestFilteringProperty != null) {
                String status = ng.requestFilteringProperty.checkIfPermitted(this);

                if (status != null) {
                    ExtendedResponse extendedResponse =
                            new ExtendedResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, status);
                    LDAPMessage responseMessage =
                            new LDAPMessage(messageID, extendedResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    return (true);
                }
            }

            // If we get here then the operation isn't restricted, so call the
            // plugins to try to find one that can handle it.
            pluginResult = distributionServer.callExtendedOpPlugins(this);

            if (abandonRequested) {
                return (true);
            }

            if (pluginResult == null) {
                // There are no plugins capable of handling the extended
                // operation, so send an "unwilling to perform" response.
                ExtendedResponse extendedResponse =
                        new ExtendedResponse(
                        LDAPResultCode.UNWILLING_TO_PERFORM,
                        "There are no plugins defined to handle " +
                        "extended operation " + requestOID);

                LDAPMessage responseMessage =
                        new LDAPMessage(messageID, extendedResponse);

                clientConnection.sendMessage(responseMessage);
                logResponse(responseMessage);
                return (true);
            }

            // startTLS
            if (requestOID.equals("1.3.6.1.4.1.1466.20037") &&
                    clientConnection instanceof LDAPClientConnection) {
                LDAPClientConnection ldapConnection =
                        (LDAPClientConnection)clientConnection;

                ldapConnection.sendMessage(
                    pluginResult.getResponseMessage(), false);
            } else {
                clientConnection.sendMessage(
                    pluginResult.getResponseMessage());
            }

            logResponse(pluginResult.getResponseMessage());
        } catch (Exception e) {
            Log.info(Category.EXCEPTION, "Server Error ", e);

            ExtendedResponse extendedResponse = new ExtendedResponse(
                    LDAPResultCode.OPERATIONS_ERROR, "Server Error");

            LDAPMessage responseMessage = new LDAPMessage(messageID,
                    extendedResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
        }

        return (true);
    }


    /**
     * Retrieve a string representation of this client operation.
     *
     * @param   stringBuffer  The buffer to which to append the information.
     */
    @Override
    public void toStringBuffer(StringBuffer stringBuffer)
    {
        stringBuffer.append("conn=");
        stringBuffer.append(clientConnection.connectionID);
        stringBuffer.append(" op=");
        stringBuffer.append(operationID);
        stringBuffer.append(" EXTENDED oid=\"");
        stringBuffer.append(requestOID);
        stringBuffer.append("\"");
    }


    /**
     * Retrieve a string representation of a client operation.
     *
     * @param   op              Used to retrieve the conn and op values.
     * @param   requestMessage  The request message.
     * @param   stringBuffer    The buffer to which to append the information.
     */
    public static void toStringBuffer(ClientOperation op,
                                      LDAPMessage requestMessage,
                                      StringBuffer stringBuffer)
    {
        stringBuffer.append("conn=");
        stringBuffer.append(op.clientConnection.connectionID);
        stringBuffer.append(" op=");
        stringBuffer.append(op.operationID);
        stringBuffer.append(" EXTENDED oid=\"");
        // Reads the OID from the given message rather than from an operation field, so it can
        // describe operations that are not ExtendedOperations.
        stringBuffer.append(requestMessage.getExtendedRequest().getRequestOID());
        stringBuffer.append("\"");
    }


    /**
     * Log the operation response.
     *
     * @param   responseMessage  The response message.
     */
    @Override
    public void logResponse(LDAPMessage responseMessage)
    {
        // The whole log line is built only when OPERATION logs at info level; a message that
        // carries no extended response is not logged.
        if (Category.OPERATION.logsAtInfo())
        {
            ExtendedResponse extendedResponse =
                    responseMessage.getExtendedResponse();

            if (extendedResponse == null)
            {
                return;
            }

            PooledStringBuffer pooledBuffer =
                    StringBufferPool.getBufferPool().getBuffer();

            pooledBuffer.buffer.append("conn=");
            pooledBuffer.buffer.append(clientConnection.connectionID);

            pooledBuffer.buffer.append(" op=");
            pooledBuffer.buffer.append(operationID);

            pooledBuffer.buffer.append(" EXTENDED RESPONSE err=");
            pooledBuffer.buffer.append(extendedResponse.getResultCode());

            pooledBuffer.buffer.append(" msg=\"");
            pooledBuffer.buffer.append(extendedResponse.getErrorMessage());
            pooledBuffer.buffer.append("\"");

            pooledBuffer.buffer.append(" etime=");
            pooledBuffer.buffer.append(this.getExecTime());

            String oid = extendedResponse.getResponseOID();

            if ((oid != null) && (oid.length() > 0))
            {
                pooledBuffer.buffer.append(" oid=\"");
                pooledBuffer.buffer.append(oid);
                pooledBuffer.buffer.append("\"");
            }

            Log.info(Category.OPERATION, pooledBuffer.buffer.toString());

            // The pooled buffer is returned only on the normal path; if an append or Log.info
            // throws, it is not released.
            pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
        }
    }


    /**
     * Retrieve a hash code for this operation.
     *
     * @return  The hash code for this operation.
     */
    @Override
    public int hashCode()
    {
        if (requestOID == null)
        {
            return (0);
        }
        else
        {
            // Negating a negative hash gives a non-negative value, except Integer.MIN_VALUE, which
            // stays negative.
            int hash = requestOID.hashCode();
            if (hash < 0)
            {
                return (0 - hash);
            }
            else
            {
                return (hash);
            }
        }
    }
}
