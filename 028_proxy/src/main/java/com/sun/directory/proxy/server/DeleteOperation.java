package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciContext;
import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * DeleteOperation extends abstract class ClientOperation. It processes
 * an LDAP delete request.
 */
public class DeleteOperation extends ClientOperation {

    /**
     * DeleteRequest, which represents the delete to be done
     */
    DeleteRequest deleteRequest;

    /**
     * DataViewOpContext, which represents the Delete Context to the data view
     * which is currently being operated on
     */
    DataViewOpContext contextOutstanding;

    /**
     * DataViewOpContext for each data view operating on the entry
     */
    DataViewOpContext [] deleteContexts;

    /**
     * Normalized DN of the delete entry
     */
    String normalizedDN;

    /**
     * Constructor for the DeleteOperation.
     *
     * @param cc The ClientConnection which sent this DeleteOperation
     * @param message The request message for the DeleteOperation
     * @param opID The unique operation ID for this operation
     */
    public DeleteOperation(ClientConnection cc, LDAPMessage message, int opID) {
        super(cc.distributionServer, cc, message, opID);
        deleteRequest = message.getDeleteRequest();
        normalizedDN = deleteRequest.getNormalizedDN();
        this.abandonRequested = false;
        this.contextOutstanding = null;
    }

    /**
     * Returns the DeleteRequest for this DeleteOperation.
     */
    public DeleteRequest getDeleteRequest() {
        return deleteRequest;
    }

    /**
     * Returns normalized DN for this DeleteOperation
     */
    public String getNormalizedDN() {
        return normalizedDN;
    }

    /**
     * Sets normalized DN for this DeleteOperation
     */
    public void setNormalizedDN(String DN) {
        normalizedDN = DN;
    }

    /**
     * Signals abandon is being issued on this operation.
     *
     * @param id  The ID of the request being abandoned
     * @param reason  The reason for the abandon
     */
    public void abandon(int id, String reason) {
        // Store it in abandon field, so it will be pick up later
        // for proper abandon
        if (!abandonRequested) {
            this.abandonRequestOperationID = id;
            this.abandonReason = reason;
            this.abandonRequested = true;
        }
    }

    /**
     * Determines if this DeleteOperation is equivalent to another.
     * Equivalence is based on the message ID, the connection ID and
     * the operation ID.
     *
     * @param o  The object to compare this DeleteOperation to.
     */
    public boolean equals(Object o) {
        // Subclasses of DeleteOperation also pass this check, because instanceof accepts them.
        if (o == null || !(o instanceof DeleteOperation)) {
            return false;
        }

        DeleteOperation operation = (DeleteOperation) o;
        return (operation.messageID == this.messageID &&
                operation.clientConnection.connectionID == this.clientConnection.connectionID &&
                operation.operationID == this.operationID);
    }

    /**
     * Process the DeleteOperation.  This method sends the delete request to
     * each data view context and returns the response to the client unless
     * an abandon was issued.
     */
    public boolean processOperation() {
        LDAPMessage responseMessage = null;
        boolean contextCreated = true;
        // Records the error reported by the distribution layer or the data views
        LDAPError ldapErr = new LDAPError();
        LdapOpStatCollector statCollector = distributionServer.statCollectorLdapDelete;

        // An abandon that arrives before processing starts ends the operation without sending any
        // response to the client.
        if (abandonRequested) {
            statCollector.abandoned();
            return true;
        }

        try {
            NetworkGroup ng = this.clientConnection.getNetworkGroup();
            boolean checkAll = false; // go thru all ng checks

            // A count of zero completed operations marks the first request on this connection. The
            // network group is mapped again at that point, and when it differs from the one set at
            // bind time, checkAll makes the operation limit check apply every check of the new
            // group.
            if (clientConnection.statCollector.opsCompleted == 0) {
                // First request on this connection, do network group mapping
                // and check if new connection is permitted.
                NetworkGroup theNG
                    = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, null, 1);
                clientConnection.setNetworkGroup(theNG, 1);
                if (!theNG.checkNewConnection(this.clientConnection)) {
                    this.clientConnection.disconnect(11, "admin limit exceeded",
                                  "admin limit exceeded as defined in "+theNG.toString());
                    statCollector.failed();
                    return true;
                }
                // The comparison is by reference, so any group object other than the one current
                // before mapping counts as a new group.
                if (ng != theNG) {  // new ng after bind
                    ng = theNG;
                    checkAll = true;
                }
            }
            NetworkGroup.OperationCheckStatus chkStatus;
            chkStatus = ng.checkNewOperationLimit(this.clientConnection, this, checkAll);
            if (chkStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                this.clientConnection.disconnect(11, "admin limit exceeded",
                                "Max operation admin limit exceeded as defined in "+ng.toString());
                statCollector.failed();
                return true;
            }
            if (chkStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                LDAPMessage errResp;
                errResp = new LDAPMessage(this.getMessageID(),
                                          new DeleteResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
                                                             "Admin limit exceeded."));
                this.clientConnection.sendMessage(errResp);
                logResponse(errResp);
                statCollector.failed();
                return true;
            }

            if (this.distributionServer.useExternalSchema) {
                // With an external schema the DN is normalized against the network group's schema,
                // and the result is stored as the fully normalized DN. The normalizedDN field set
                // in the constructor is not updated here.
                String newDN = DN.normalize(deleteRequest.getEntryDN(), ng.getSchema(), true);
                if (newDN == null) {
                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.INVALID_DN_SYNTAX,
                                                                       "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, deleteResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                }
                deleteRequest.setFullyNormalizedDN(newDN);
            } else {
                // An empty normalized DN is accepted only when the entry DN is also empty, which
                // is the root DSE; a non-empty DN that normalizes to nothing has invalid syntax.
                if ((deleteRequest.getNormalizedDN() == null) ||
                    ((deleteRequest.getNormalizedDN().length() == 0) &&
                     (deleteRequest.getEntryDN().length() != 0))) {

                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.INVALID_DN_SYNTAX,
                                                                       "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, deleteResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                }
            }

            // Call preDelete plugins
            PluginResult preDeleteResult = distributionServer.callPreDeletePlugins(this);
            if (preDeleteResult != null && !preDeleteResult.continueProcessing()) {
                clientConnection.sendMessage(preDeleteResult.getResponseMessage());
                logResponse(preDeleteResult.getResponseMessage());
                statCollector.failed();
                return true;
            }

            if (ng.requestFilteringProperty != null) {
                String filterMsg = ng.requestFilteringProperty.checkIfPermitted(this);
                if (filterMsg != null) {
                    // Request is not permitted, send an error response
                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, filterMsg);
                    responseMessage = new LDAPMessage(messageID, deleteResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true; // done
                }
            }

            // Check if abandoned.
            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            // Check for unsupported controls before doing anything more
            if (requestMessage.hasControls()) {
                StringBufferPool bufferPool = StringBufferPool.getBufferPool();
                PooledStringBuffer pSB = bufferPool.getBuffer();
                // Controls are released back to the pool on both branches. Forgetting the release
                // on an early return would leak a pooled buffer.
                if (adjustUnsupportedControls(requestMessage, pSB.buffer) == true) {
                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                                                       pSB.buffer.toString());
                    responseMessage = new LDAPMessage(messageID, deleteResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    pSB.bufferPool.releaseBuffer(pSB);
                    statCollector.failed();
                    return true; // done
                }
                pSB.bufferPool.releaseBuffer(pSB);
            }

            // Get the data views this delete is addressed to, using the distribution
            // tree of the client connection's network group when there is one
            DataView [] dataViews = null;
            // When the client listener serves local entries only, dataViews stays null, and the
            // delete later falls through to processLocalDelete as long as routing and ACI checks
            // let it continue.
            if (clientConnection == null || !clientConnection.getClientListener().localEntriesOnly()) {
                // Only get data views if local entries only flag is not set
                if (clientConnection == null) {
                    dataViews = distributionServer.getDistributionTree().getDataViews(this, deleteRequest, ldapErr);
                } else {
                    dataViews = clientConnection.getNetworkGroup().getDistributionTree().getDataViews(this, deleteRequest, ldapErr);
                }
            }

            if (!isOperationRoutable(dataViews, ldapErr)) {
                responseMessage = createResponseMessage(ldapErr);
                contextCreated = false;
            }

            AciContext aciContext = null;
            if (contextCreated) {
                // Call the preDelete part of the ACI plugin
                aciContext = AciLayer.doPreDelete(dataViews, this);
                if (aciContext != null && !aciContext.continueProcessing()) {
                    responseMessage = aciContext.getResponseMessage();
                    contextCreated = false;
                }
                else if (aciContext.clientRequestOnlyContainsDpsaci()) {
                    // there is no proxy/allowed-auth information in the request.. so shortcut the rest
                    contextCreated = false;
                }
            }

            // No data views: the delete is handled locally
            if (contextCreated && (dataViews == null || dataViews.length == 0)) {
                DeleteResponse deleteResponse = processLocalDelete(ldapErr);
                responseMessage = new LDAPMessage(messageID, deleteResponse);
                contextCreated = false;
            }

            // Are we abandoning
            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            // Create the delete contexts if we have a valid message
            if (contextCreated) {
                // Check for controls before processing which each data view will
                // process independently
                if (requestMessage.hasControls()) {
                    StringBufferPool bufferPool = StringBufferPool.getBufferPool();
                    PooledStringBuffer pSB = bufferPool.getBuffer();
                    // This second control check is per data view, so it can only run after routing
                    // has produced the views.
                    if (containsUnsupportedControls(dataViews, pSB.buffer) == true) {
                        DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                                                           pSB.buffer.toString());
                        responseMessage = new LDAPMessage(messageID, deleteResponse);
                        clientConnection.sendMessage(responseMessage);
                        logResponse(responseMessage);
                        pSB.bufferPool.releaseBuffer(pSB);
                        statCollector.failed();
                        return true; // done
                    }
                    pSB.bufferPool.releaseBuffer(pSB);
                }

                boolean contextsOpened = true;

                // Allocate an array for contexts and process each
                deleteContexts = new DataViewOpContext[dataViews.length];
                boolean overallFailure = false;
                // Every data view must yield a context before any request is sent; one failure
                // releases the others and aborts the whole delete.
                for (int i = 0; i < dataViews.length; i++) {
                    deleteContexts[i] = dataViews[i].getDeleteContext(this, ldapErr, null);
                    if (deleteContexts[i] == null) {
                        // Failure to get the context indicates probably server
                        // is down, mostly return connections not available
                        for (int j = 0; j < i; j++) {
                            deleteContexts[j].release();
                        }
                        contextsOpened = false;
                        DeleteResponse deleteResponse =
                            new DeleteResponse (ldapErr.errorCode,
                                                "Unable to process the delete request. Reason: " +
                                                ldapErr.toString());
                        responseMessage = new LDAPMessage(messageID, deleteResponse);
                        // Abort processing ACIs.
                        aciContext.abortProcessing();
                        break;
                    }
                }

                // Write all messages out to the server.
                if (contextsOpened) {
                    // At this point , proxy auth control could have been added by Distribution Layer
                    // or ACI Layer. Its time to do ACL check.
                    if (alreadyContainsProxiedAuthControl()) {
                        // Check for ACL now.
                        responseMessage = checkClientProxyAuthACL(deleteContexts);
                        // A non-null message here is a refusal from the proxied-authorization ACL
                        // check. All contexts are released because none has processed the request
                        // yet.
                        if (responseMessage != null) {
                            // Release all the delete contexts
                            for (int j = 0; j < dataViews.length; j++) {
                                deleteContexts[j].release();
                            }
                            contextCreated = false;
                            // Abort processing ACIs.
                            aciContext.abortProcessing();
                        }
                    }

                    if (contextCreated) {
                        // Process delete request on each data context
                        for (int i = 0; i < deleteContexts.length; i++) {
                            // Process the delete request.
                            responseMessage = deleteContexts[i].processDeleteRequest(requestMessage);

                            // Each context is released as soon as its response arrives, so the
                            // cleanup path further down must begin at the current index, not at
                            // zero.
                            if (responseMessage != null && !abandonRequested) {
                                DeleteResponse deleteResponse = responseMessage.getDeleteResponse();

                                // Release the context since we are in the blocking version and
                                // the context is no longer needed.
                                deleteContexts[i].release();

                                if (deleteResponse.getResultCode() != LDAPResultCode.SUCCESS) {
                                    overallFailure = true;
                                }

                                // Once any earlier data view failed, overallFailure stays true for
                                // the rest of the loop. Only a failure on the first data view
                                // stops the loop and is reported; a later failure raises an admin
                                // alert and a warning while the loop goes on to the remaining data
                                // views.
                                if (overallFailure) {
                                    if (i == 0) {
                                        // Abort processing ACIs.
                                        aciContext.abortProcessing();
                                        break; //Report the failure to the client
                                    } else {
                                        String message = "Unable to delete entry "
                                            + normalizedDN
                                            + " from data view "
                                            + deleteContexts[i].toString()
                                            + ", but the delete succeeded in at least one "
                                            + "other data view.";
                                        this.distributionServer.adminAlert(4000,
                                                                           message);
                                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, message);
                                    }
                                }
                            } else {
                                // Release all remaining contexts
                                for (int j = i; j < deleteContexts.length; j++) {
                                    deleteContexts[j].release();
                                }
                                statCollector.abandoned();
                                return true;
                            }
                        }
                    }
                }
            }

            // Call the postDelete part of the ACI plugin
            if (aciContext != null &&  aciContext.continueProcessing()) {
                // Post-delete ACI processing runs only when the ACI context was not aborted, which
                // happens after a context failure, an ACL refusal or a first-view failure.
                responseMessage = AciLayer.doPostDelete(aciContext, responseMessage);
            }

            // Are we abandoning
            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            // Call postDelete plugins
            PluginResult result = distributionServer.callPostDeletePlugins(this, responseMessage);

            // Set response if provided by plugin
            if (result != null) {
                // A plugin result replaces the response whole, so a plugin that returns a result
                // must supply a message.
                responseMessage = result.getResponseMessage();
            }
        } catch (Exception ex) {
            Log.info(Category.EXCEPTION, "Server Error ", ex);
            DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
            responseMessage = new LDAPMessage(messageID, deleteResponse);
        }

        if (!abandonRequested) {
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            DeleteResponse resp = responseMessage.getDeleteResponse();
            int respCode = resp.getResultCode();
            // Result 10 (referral) is counted as success alongside 0.
            if (( respCode != 0) && ( respCode != 10)) {
                statCollector.failed();
            } else {
                statCollector.succeeded();
            }
        } else {
            statCollector.abandoned();
        }

        // Close the client connection if no data source connection was available
        int resultCode = responseMessage.getDeleteResponse().getResultCode();
        // Result code 52 is the one reported when no connection to a data source could be had; the
        // client connection is closed only if its network group asks for that. This runs even when
        // the operation was abandoned, so responseMessage must be non-null on every path that
        // reaches it.
        if (resultCode == LDAPResultCode.UNAVAILABLE &&
            this.clientConnection.getNetworkGroup().shouldCloseClientConnection()) {
            this.clientConnection.disconnect(resultCode, "other", "no connection available to data source");
        }
        return true;
    }

    /**
     * Add DeleteOperation-specific info to the StringBuffer
     */
    public void toStringBuffer(StringBuffer sb) {
        sb.append("conn=");
        sb.append(this.clientConnection.connectionID);
        sb.append(" op=");
        sb.append(this.operationID);

        if (this.requestMessage != null) {
            sb.append(" msgid=" + Integer.toString(this.requestMessage.getMessageID()));
        }

        sb.append(" DELETE dn=\"");
        sb.append(deleteRequest.getEntryDN());
        sb.append("\"");

        // authzid is printed only when a proxy target DN is set, even though the value printed is
        // the authzid field.
        if (this.proxyTargetDN != null) {
            sb.append(" authzid=\"" + this.authzid + "\"");
        }
        /**
         *  Display controls
         */
        String gctrls = getPrintableControls();
        if (gctrls != null) {
            sb.append(" controls=\"" +   gctrls + "\"");
        }
    }



    /**
     * Add delete-specific info for the given operation and request message
     * to the StringBuffer.
     */
    public static void toStringBuffer(ClientOperation op, LDAPMessage msg,
            StringBuffer sb) {
        sb.append("conn=");
        sb.append(op.clientConnection.connectionID);
        sb.append(" op=");
        sb.append(op.operationID);

        sb.append(" DELETE dn=\"");
        sb.append(msg.getDeleteRequest().getEntryDN());
        sb.append("\"");
    }





    /**
     * Log the DeleteResponse LDAPMessage
     */
    public void logResponse(LDAPMessage message) {
        // Building the line is skipped entirely unless operation logging is at info level. A
        // message with no delete response logs nothing.
        if (Category.OPERATION.logsAtInfo()) {
            DeleteResponse deleteResponse = message.getDeleteResponse();
            if (deleteResponse == null) {
                return;
            }

            StringBufferPool bufferPool = StringBufferPool.getBufferPool();
            PooledStringBuffer pSB = bufferPool.getBuffer();
            pSB.buffer.append("conn=");
            pSB.buffer.append(this.clientConnection.connectionID);
            pSB.buffer.append(" op=");
            pSB.buffer.append(this.operationID);
            pSB.buffer.append(" DELETE RESPONSE err=");
            pSB.buffer.append(deleteResponse.getResultCode());
            pSB.buffer.append(" msg=\"");
            pSB.buffer.append(deleteResponse.getErrorMessage());
            pSB.buffer.append("\"");
            pSB.buffer.append(" etime=");
            pSB.buffer.append(this.getExecTime());

            Log.info(Category.OPERATION, pSB.buffer.toString());
            pSB.bufferPool.releaseBuffer(pSB);
        }
    }


    /**
     * Method to process delete request to the local configuration entries.
     */
    public DeleteResponse processLocalDelete(LDAPError ldapErr) {
        DeleteResponse deleteResponse = null;
        ConfigHandler configHandler = this.distributionServer.configHandler;

        deleteResponse = configHandler.deleteConfigEntry(this);
        return deleteResponse;
    }

    /**
     * Returns a non-negative value, or 0 when there is no DN. Integer.MIN_VALUE negates to itself,
     * so that one hash stays negative. Equal operations may still hash differently, since equals
     * compares IDs while this uses the DN.
     */
    public int hashCode() {
        if (normalizedDN == null) return 0;
        int h = normalizedDN.hashCode();
        // Negation keeps the result positive for all values except Integer.MIN_VALUE.
        if (h < 0) return 0 - h;
        else return h;
    }
}
