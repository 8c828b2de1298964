package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * Represents a LDAP Modify DN operation. This is a concrete implementation of
 * ClientOperation.
 *
 */
public class ModifyDNOperation extends ClientOperation {
    ModifyDNRequest modifyDNRequest;
    DataViewOpContext contextOutstanding;
    DataViewOpContext modifyDNContexts[];
    String normalizedDN;

    /**
     * Constructs an instance of this class from the basic fields
     *
     * @param clientConnection ClientConnection
     * @param requestMessage LDAPMessage
     * @param operationID int
     */
    public ModifyDNOperation(ClientConnection clientConnection,
                             LDAPMessage requestMessage, int operationID) {
        super(clientConnection.distributionServer, clientConnection, requestMessage, operationID);
        this.modifyDNRequest = requestMessage.getModifyDNRequest();
        this.normalizedDN = DN.normalize(modifyDNRequest.getEntryDN());
        // The flags are reset here so that a new operation starts unabandoned and owns no
        // outstanding context.
        abandonRequested = false;
        contextOutstanding = null;
    }

    /**
     * Returns the modify DN request object from this operation
     * @return ModifyDNRequest
     */
    public ModifyDNRequest getModifyDNRequest() {
        return modifyDNRequest;
    }

    /**
     * Returns the normalized modify DN
     * @return String
     */
    public String getNormalizedDN() {
        return normalizedDN;
    }

    public void setNormalizedDN(String DN) {
        this.normalizedDN = DN;
    }

    /**
     * Abandons this operation with the specified abandoned operationID,
     * and the abandon cause
     * @param operationID int
     * @param cause String
     */
    public void abandon(int operationID, String cause) {
        // Only the first abandon request is kept; later calls do not overwrite its operation ID or
        // reason.
        if (!abandonRequested) {
            abandonRequestOperationID = operationID;
            abandonReason = cause;
            abandonRequested = true;
        }
    }

    /**
     * Returns true if the specifed Object is a ModifyDNOperation which has
     * the same messageID, clientConnectionID, operationID
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ModifyDNOperation)) {
            // Equality uses message ID, connection ID and operation ID only, so two operations
            // with the same IDs are equal even when their DNs differ.
            return false;
        } else {
            ModifyDNOperation op = (ModifyDNOperation) obj;
            return (op.messageID == messageID
                    && op.clientConnection.connectionID == clientConnection.connectionID
                    && op.operationID == operationID);
        }
    }

    /**
     * Primary method for processsing this operation.
     *
     * @return boolean - always true
     */
    public boolean processOperation() {
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;

        LDAPError ldapError = new LDAPError();
        LdapOpStatCollector statCollector =
                distributionServer.statCollectorLdapModifyDN;

        if (abandonRequested) {
            statCollector.abandoned();
            return true;
        }
        try {

            NetworkGroup ng = clientConnection.getNetworkGroup();

            // Apply the operation check limit on this request. This will check
            // for operation limits as well as prohibited operations on this
            // connection / network group.
            boolean fullOpCheck = false;
            // A count of zero completed operations marks the first request on this connection, so
            // only that request resolves the network group again and runs the connection-level
            // admin limit check.
            if (clientConnection.statCollector.opsCompleted == 0) {
                // the first request on the connection so check for connection
                // admin limits. We do this here since for LDAP no other
                // connection event may occur but we would still like to check
                // if the admin limit is exceeded.
                NetworkGroup theGroup = distributionServer.getNetworkGroupManager()
                        .getNetworkGroup(clientConnection, null,
                        1);
                clientConnection.setNetworkGroup(theGroup, 1);
                if (!theGroup.checkNewConnection(clientConnection)) {
                    clientConnection.disconnect(LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
                            "admin limit exceeded", "admin limit exceeded as defined in " +
                                theGroup.toString());
                    statCollector.failed();
                    return true;
                }
                // When the connection has moved to another network group, the operation check
                // below must apply that group's prohibitions in full rather than the lighter
                // per-operation check.
                if (ng != theGroup) {
                    ng = theGroup;
                    fullOpCheck = true; // full prohibition checking
                }
            }
            NetworkGroup.OperationCheckStatus opStatus = ng.checkNewOperationLimit(
                    clientConnection, this, fullOpCheck);
            if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                clientConnection.disconnect(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, "admin limit exceeded",
                        "Max operation admin limit exceeded as defined in " + ng.toString());
                statCollector.failed();
                return true;
            } else if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                LDAPMessage msg = new LDAPMessage(getMessageID(), new ModifyDNResponse(
                        LDAPResultCode.ADMIN_LIMIT_EXCEEDED, "Admin limit exceeded."));
                clientConnection.sendMessage(msg);
                logResponse(msg);
                statCollector.failed();
                return true;
            }

            // The entry DN must be fully escaped according to the
            // network group's schema for routing.  The original entryDN
            // string is left untouched, so that we can resend the requests
            // with the DNs as they were passed to us.
            if (distributionServer.useExternalSchema) {
                // Only the routing copy of the DN is escaped against the group's schema;
                // getEntryDN stays as the client sent it so that forwarded requests carry the
                // original text.
                String routingDN = DN.normalize(modifyDNRequest.getEntryDN(),
                                                ng.getSchema(),
                                                true);
                // A null result means the DN could not be parsed under this schema, so the request
                // is rejected before any plugin or routing step runs.
                if (routingDN == null) {
                    ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
                            LDAPResultCode.INVALID_DN_SYNTAX, "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, modifyDNResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                } else {
                    modifyDNRequest.setFullyNormalizedDN(routingDN);
                }
            }

            PluginResult result = distributionServer.callPreModifyDNPlugins(this);
            // A null result from the plugins means go on; only an explicit stop sends the plugin's
            // own response back.
            if (result != null && result.continueProcessing() == false) {
                clientConnection.sendMessage(result.getResponseMessage());
                logResponse(result.getResponseMessage());
                statCollector.failed();
                return true;
            }

            // request access filtering
            if (ng.requestFilteringProperty != null) {
                String status = ng.requestFilteringProperty.checkIfPermitted(this);
                if (status != null) {
                    ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
                            LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, status);
                    responseMessage = new LDAPMessage(messageID, modifyDNResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                }
            }

            // This return, unlike the other abandon checks, does not count the operation as
            // abandoned in the statistics.
            if (abandonRequested) {
                return true;
            }

            if (requestMessage.hasControls()) {
                PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();

                if (adjustUnsupportedControls(requestMessage,
                                                psb.buffer)) {
                    // server does not support the controls as requested
                    // based on config.
                    ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
                            LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, psb.buffer.toString());
                    responseMessage = new LDAPMessage(messageID, modifyDNResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    // The pooled buffer must be released on both the error path and the normal
                    // path, or the pool loses a buffer each time.
                    psb.bufferPool.releaseBuffer(psb);
                    statCollector.failed();
                    return true;
                }
                psb.bufferPool.releaseBuffer(psb);
            }

            // The local entries aren't handled for a modify DN operation.

            DataView dataViews[] = null;

            // When the listener serves only local entries, dataViews stays null and the request
            // ends with the routing error from ldapError.
            if (clientConnection == null ||
                clientConnection.getClientListener().localEntriesOnly() == false) {
                if (clientConnection == null) {
                    dataViews = distributionServer.getDistributionTree().getDataViews(
                                                        this,
                                                        modifyDNRequest,
                                                        ldapError);
                } else {
                    dataViews = (clientConnection.getNetworkGroup().getDistributionTree()).
                                                    getDataViews(
                                                        this,
                                                        modifyDNRequest,
                                                        ldapError);
                }
            }

            // If no data views were returned or there was a routing error
            if ((dataViews == null) || (dataViews.length == 0)) {
                ModifyDNResponse modifyDNResponse;
                // A routing error other than NOSUCHOBJECT is passed on unchanged; for NOSUCHOBJECT
                // the message is replaced with one that names the entry DN.
                if (ldapError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) {
                    modifyDNResponse = new ModifyDNResponse(ldapError.errorCode,
                                                            ldapError.errorMessage);
                } else {
                    modifyDNResponse = new ModifyDNResponse(LDAPResultCode.NO_SUCH_OBJECT,
                                "The entry \"" + modifyDNRequest.getEntryDN() + "\" is not handled by the server");
                }
                responseMessage = new LDAPMessage(messageID, modifyDNResponse);
                keepProcessing = false;
            }

            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            if (keepProcessing) {
                // check if the control can be forwarded to the underlying backends
                if (requestMessage.hasControls()) {
                    PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();

                    if (containsUnsupportedControls(dataViews,
                                                psb.buffer)) {
                        // server does not support the controls as requested
                        // based on config.
                        ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
                                        LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                        psb.buffer.toString());
                        responseMessage = new LDAPMessage(messageID, modifyDNResponse);
                        clientConnection.sendMessage(responseMessage);
                        logResponse(responseMessage);
                        psb.bufferPool.releaseBuffer(psb);
                        statCollector.failed();
                        return true;
                    }
                    psb.bufferPool.releaseBuffer(psb);
                }

                // Create OpContexts for all data views that match the DN
                modifyDNContexts = new DataViewOpContext[dataViews.length];
                for(int i = 0; i < dataViews.length; i++) {
                    modifyDNContexts[i] = dataViews[i].getModifyDNContext(this,
                                                                    ldapError, null);
                    if (modifyDNContexts[i] == null) {
                        ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
                                ldapError.errorCode, ldapError.toString());
                        responseMessage = new LDAPMessage(messageID,
                                                          modifyDNResponse);
                        // release all OpContexts
                        for(int j = 0; j < i; j++) {
                            modifyDNContexts[j].release();
                        }
                        keepProcessing = false;
                        break;
                    }
                }

                // check the client's proxied auth control against the ACL
                if (keepProcessing && alreadyContainsProxiedAuthControl()) {
                    // A non-null message here is the ACL denial, and it becomes the response that
                    // is sent.
                    responseMessage = checkClientProxyAuthACL(modifyDNContexts);
                    if (responseMessage != null) {
                        // acl failure, release all op contexts
                        int len = dataViews.length;
                        for(int j = 0; j < len; j++) {
                            modifyDNContexts[j].release();
                        }
                        keepProcessing = false;
                    }
                }

                // Process the requests on each OpContext
                // if the first OpContext fails with an error, return, otherwise
                // process all the OpContexts.  If an error occurs after the first
                // OpContext has succeeded, then log a warning.
                if (keepProcessing) {
                    // The first data view acts as the gate. If it fails, nothing is changed
                    // anywhere and the loop stops with its error. A failure in any later view only
                    // raises an alert, because an earlier view has already renamed the entry. In
                    // that case the response sent is the one from the last view processed.
                    for(int i = 0; i < dataViews.length; i++) {

                        responseMessage =
                            modifyDNContexts[i].processModifyDNRequest(requestMessage);

                        // releasing the op context as soon as we get a response, so that
                        // we free up the list of targets as soon as possible
                        if (responseMessage != null && !abandonRequested) {
                            // The context is released on success as well as on error. Once a view
                            // has responded, its context has no further use.
                            modifyDNContexts[i].release();
                            ModifyDNResponse modifyDNResponse =
                                responseMessage.getModifyDNResponse();
                            if(modifyDNResponse.getResultCode() != LDAPResultCode.SUCCESS) {
                                if (i == 0) {
                                    // The contexts after index 0 are released before breaking.
                                    // Their processing never began.
                                    for(int j = 1; j < dataViews.length; j++) {
                                        modifyDNContexts[j].release();
                                    }
                                    break;
                                } else {
                                    String msg =
                                        "Unable to modify the DN " + normalizedDN +
                                        " in data view " + dataViews[i] +
                                        ", but the DN modify succeeded " +
                                        "in at least one other data view.";
                                    // For example, with three views where view 0 succeeds and view
                                    // 2 fails, the client still receives view 2's error, and this
                                    // alert records the partial rename.
                                    distributionServer.adminAlert(4000, msg);
                                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                                }
                            }
                        } else {
                            // no response or an abandon request:
                            // release the remaining opContexts
                            for(int j = i + 1; j < dataViews.length; j++) {
                                modifyDNContexts[j].release();
                            }
                            // Reaching this point with no response but no abandon request is still
                            // counted as abandoned, and the client is sent nothing.
                            statCollector.abandoned();
                            return true;
                        }
                    }
                }
            }

            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            // Post plugins may replace the response. A null result keeps the response that was
            // built above.
            PluginResult result1 = distributionServer.callPostModifyDNPlugins(this, responseMessage);
            if (result1 != null) {
                responseMessage = result1.getResponseMessage();
            }
        } catch(Exception e) {
            Log.info(Category.EXCEPTION, "Server Error ", e);
            // Any unexpected exception becomes result code 1 so that the client always gets an
            // answer.
            ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.OPERATIONS_ERROR, "Server Error");
            responseMessage = new LDAPMessage(messageID, modifyDNResponse);
        }

        if (!abandonRequested) {
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);

            // Update the statistics
            ModifyDNResponse resp = responseMessage.getModifyDNResponse();
            int respCode = resp.getResultCode();
            // Result code 10 counts as success for the statistics along with SUCCESS.
            if ((respCode == LDAPResultCode.SUCCESS) ||
                (respCode == 10)) {
                statCollector.succeeded();
            } else {
                statCollector.failed();
            }
        } else {
            statCollector.abandoned();
        }

        // drop the client connection if no connection to the data source
        // is available and the network group asks for it.
        int resultCode = responseMessage.getModifyDNResponse().getResultCode();
        // Result code 52 closes the client connection only when the network group is set to
        // request it.
        if (resultCode == LDAPResultCode.UNAVAILABLE &&
            clientConnection.getNetworkGroup().shouldCloseClientConnection()) {
            clientConnection.disconnect(resultCode, "other",
                    "no connection available to data source");
        }
        return true;
    }

    /**
     * write a brief description of this operation into the specified string buffer.
     * used for logging.
     * @param buffer
     */
    public void toStringBuffer(StringBuffer buffer) {
        buffer.append("conn=");
        buffer.append(clientConnection.connectionID);
        buffer.append(" op=");
        buffer.append(operationID);
        if (requestMessage != null) {
            buffer.append(" msgid=" + Integer.toString(requestMessage.getMessageID()));
        }
        buffer.append(" MODIFY DN dn=\"");
        buffer.append(modifyDNRequest.getEntryDN());
        buffer.append("\"");

        // In case we have an authzid
        if (proxyTargetDN != null) {
            buffer.append(" authzid=\"" + authzid + "\"");
        }

        // controls
        String gctrls = getPrintableControls();
        if (gctrls != null) {
            buffer.append(" controls=\"" + gctrls + "\"");
        }

    }

    /**
     * write a brief description of this operation into the specified string buffer
     * for a pending op - used for logging.
     * @param buffer
     */
    public static void toStringBuffer(ClientOperation c, LDAPMessage m,
                                        StringBuffer buffer) {
        buffer.append("conn=");
        buffer.append(c.clientConnection.connectionID);
        buffer.append(" op=");
        buffer.append(c.operationID);
        buffer.append(" MODIFY DN dn=\"");
        buffer.append(m.getModifyDNRequest().getEntryDN());
        buffer.append("\"");
    }

    /**
     * log the response if log level set for operation.
     * @param responseMessage
     */
    public void logResponse(LDAPMessage responseMessage) {
        if(Category.OPERATION.logsAtInfo()) {
            ModifyDNResponse modifyDNResponse = responseMessage.getModifyDNResponse();
            // Logging is skipped when the message holds no modify DN response, for example when a
            // plugin has substituted another type of message.
            if(modifyDNResponse == null) {
                return;
            }
            PooledStringBuffer psb =
                StringBufferPool.getBufferPool().getBuffer();
            psb.buffer.append("conn=");
            psb.buffer.append(clientConnection.connectionID);
            psb.buffer.append(" op=");
            psb.buffer.append(operationID);
            psb.buffer.append(" MODIFY DN RESPONSE err=");
            psb.buffer.append(modifyDNResponse.getResultCode());
            psb.buffer.append(" msg=\"");
            psb.buffer.append(modifyDNResponse.getErrorMessage());
            psb.buffer.append("\"");
            psb.buffer.append(" etime=");
            psb.buffer.append(getExecTime());

            Log.info(Category.OPERATION, psb.buffer.toString());
            // The buffer is released only after its text has been copied into the log call.
            psb.bufferPool.releaseBuffer(psb);
        }
    }

     /** Redefining object's convenience method hashCode() for use as hash index
      *  - helps spread over buckets
      */
     public int hashCode() {
          // The hash comes from the normalized DN, not from the IDs that equals compares, so
          // operations that are equal can still hash differently when their DNs differ.
          if ( normalizedDN == null) return 0;
          int h = normalizedDN.hashCode();
          // Math.abs is not used here because 0 - Integer.MIN_VALUE overflows back to
          // Integer.MIN_VALUE, so that one hash value still comes out negative.
          if (h < 0)
              return 0-h;
          else
              return h;
     }
}
