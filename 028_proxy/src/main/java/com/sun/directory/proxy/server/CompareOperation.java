/*
 * Handles one LDAP compare request on the proxy. processOperation runs a chain of gates: network
 * group selection and operation limits, DN normalization, pre-compare plugins, request filtering,
 * control checks, routing, and the proxy ACI pre-check. Each gate can send an error response and
 * return early. A request with no routed data view is answered from the configuration entries.
 * Otherwise a compare context is built for each data view and the request is tried on them in
 * turn. Contexts are then released, ACI post-processing and post-compare plugins may replace the
 * response, and the result is sent, logged and counted. abandon only sets a flag, which
 * processOperation rechecks between stages.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciContext;
import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * Class used to represent LDAP Compare Requests.
 * @see ClientOperation
 */
public class CompareOperation extends ClientOperation {

    /**
     * Decoded request taken from the message in the constructor; processOperation may store a
     * fully normalized DN on it when an external schema is used.
     */
    CompareRequest        compareRequest;
    /**
     * The context currently running the request inside the per-data-view loop; it is reassigned
     * before each processCompareRequest call.
     */
    DataViewOpContext     contextOutstanding;
    // Store the compare context.
    DataViewOpContext[] compareContexts;

    // Normalized Dn being compared - cached for efficiency
    String normalizedDN;

    /**
     * Creates a new instance of CompareOperation
     */
    public CompareOperation(ClientConnection clientConn, LDAPMessage requestMessage, int operationID) {
        // The normalized DN is cached from the request here, so getNormalizedDN and hashCode read
        // the field instead of asking the request each time.
        super(clientConn.distributionServer, clientConn, requestMessage, operationID);
        compareRequest = requestMessage.getCompareRequest();
        this.normalizedDN = compareRequest.getNormalizedDN();
        abandonRequested = false;
        contextOutstanding = null;
    }
        
    /** 
     * Get the <CODE>CompareRequest</CODE> object for this 
     * <CODE>CompareOperation</CODE>.
     * 
     * @return The <CODE>CompareRequest</CODE> that defines
     * this <CODE>CompareOperation</CODE>.
     */
    public CompareRequest getCompareRequest() {
        return compareRequest;
    }

    /**
     * Get the normalized DN value
     */

    public String getNormalizedDN() {
        return normalizedDN;
    }
    

    /**
     * Set the normalized DN value
     */

    public void setNormalizedDN(String newNormalizedDN) {
        normalizedDN = newNormalizedDN;
    }
    
    /**
     * Abandon this CompareOperation.  Records the abandon request; the
     * processing checks it at several stages.
     */
    public void abandon(int abandonOpID, String reason) {        
        // Only the first abandon is recorded; later calls keep the original abandon operation ID
        // and reason.
        if (!abandonRequested) {
            abandonRequestOperationID = abandonOpID;
            abandonReason = reason;
            abandonRequested = true;
        }
    }

    /**
     * Identity is the message ID, connection ID and operation ID, not the request content, so two
     * compares of the same DN on different operations are not equal.
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof CompareOperation)) {
            return false;
        } else {
            CompareOperation o = (CompareOperation)obj;
            return ((o.messageID == messageID) &&
                    (o.clientConnection.connectionID == clientConnection.connectionID) &&
                    (o.operationID == operationID));
        }
    } 

    /**
     * Process the LDAP Compare operation.
     * Participate in the pre-operation phase of the plugin.
     * Construct a DataViewOpContext object on each of the linked database 
     * systems for which this connection may operate and participate in 
     * the plugin post operation phase.
     * 
     * @see DataViewOpContext
     * 
     * @return  whether the operation has been processed and the client 
     * connection is still valid.
     */
    public boolean processOperation() {

        LDAPMessage responseMessage = null;
        boolean proceed = true;
        LDAPError errResult = new LDAPError();
        LdapOpStatCollector statCollector = 
            distributionServer.statCollectorLdapCompare;

        // An abandon that arrived before any work counts as abandoned with nothing sent; returning
        // true tells the caller the connection is still usable.
        if (abandonRequested) {
            statCollector.abandoned();
            return true;
        }
        try {
            NetworkGroup ng = clientConnection.getNetworkGroup();
            boolean forceOperationCheck = false;

            // if this is the 1st request for this connection, 
            // select the network group for it
            if (clientConnection.statCollector.opsCompleted == 0) {
                NetworkGroup theng = 
                    distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, null, 1);
                clientConnection.setNetworkGroup(theng, 1);

                if (!theng.checkNewConnection(clientConnection)) {
                    clientConnection.disconnect(11, "admin limit exceeded", "admin limit exceeded as defined in " + theng.toString());
                    statCollector.failed();
                    return true;
                }

                // When the chosen group differs from the one the connection had, the
                // operation-limit check below is forced against the new group.
                if (ng != theng) {
                    forceOperationCheck = true;
                    ng = theng;
                }
            }

            // if the network group has changed, force the check
            NetworkGroup.OperationCheckStatus opStatus = ng.checkNewOperationLimit(clientConnection, this, forceOperationCheck);
            // Dropping the connection disconnects the client, while dropping the operation only
            // answers this request with admin limit exceeded and keeps the connection; any other
            // status falls through.
            if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                clientConnection.disconnect(11, "admin limit exceeded", "Max operation admin limit exceeded as defined in the connection handler: \"" + ng.getNickName() + "\"");
                statCollector.failed();
                return true;
            } else if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                LDAPMessage errMessage = new LDAPMessage(getMessageID(), 
                                                         new CompareResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, 
                                                                             "Admin limit exceeded."));
                clientConnection.sendMessage(errMessage);
                logResponse(errMessage);
                statCollector.failed();
                return true;
            }

            // normalize the requested DN, if we are using an external schema
            if (distributionServer.useExternalSchema) {
                String dn = null;
                dn = DN.normalize(compareRequest.getEntryDN(), 
                                  ng.getSchema(), true);
                if (dn == null) {
                    CompareResponse compareResponse =
                        new CompareResponse(LDAPResultCode.INVALID_DN_SYNTAX, 
                                            "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, compareResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                }
                compareRequest.setFullyNormalizedDN(dn);
            }
            else {
                // Reject a missing normalized DN, or an empty one
                // for a non-empty entry DN.
                if (compareRequest.getNormalizedDN() == null ||
                    (compareRequest.getNormalizedDN().length() == 0 && 
                     compareRequest.getEntryDN().length() != 0)) {
                    // get out of here
                    CompareResponse compareResponse = 
                        new CompareResponse(LDAPResultCode.INVALID_DN_SYNTAX, 
                                            "Invalid DN syntax");
                    // For example, an empty entry DN with an empty normalized DN is accepted, but
                    // a non-empty entry DN whose normalized form is empty gets invalid DN syntax.
                    responseMessage = new LDAPMessage(messageID, 
                                                      compareResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage); 
                    statCollector.failed();
                    return true;
                }
            }


            // A null plugin result or one that continues lets processing go on; otherwise the
            // plugin's own response message is sent unchanged and counted as a failure.
            PluginResult result = 
                distributionServer.callPreComparePlugins(this);

            // The plugins decide whether processing continues;
            // otherwise their response message is sent.
            if ((result == null) || (result.continueProcessing())) {
                ;
            } else {
                clientConnection.sendMessage(result.getResponseMessage());
                logResponse(result.getResponseMessage());
                statCollector.failed();
                return true;
            }

            // If requestFilteringProperty is not null,
            // check to see if request is acceptable
            if (ng.requestFilteringProperty != null) {
                String errStr;
                // checkIfPermitted returns null when the request is allowed; any other string
                // becomes the text of the insufficient access rights response.
                if ((errStr = ng.requestFilteringProperty.checkIfPermitted(this)) != null) {
                    // if so, get out of here
                    CompareResponse compareResponse = 
                        new CompareResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, 
                                            errStr);
                    responseMessage = new LDAPMessage(messageID, 
                                                      compareResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage); 
                    statCollector.failed();
                    return true;
                }
            }

            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            if (requestMessage.hasControls()) {
                // The pooled buffer collects the text describing an unsupported critical control;
                // it is returned to the pool on both the reject path and the pass path.
                PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
                if (adjustUnsupportedControls(requestMessage, psb.buffer)) {
                    CompareResponse compareResponse = 
                        new CompareResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                            psb.buffer.toString());
                    responseMessage = new LDAPMessage(messageID, compareResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage); 
                    psb.bufferPool.releaseBuffer(psb);
                    statCollector.failed();
                    return true;
                }
                psb.bufferPool.releaseBuffer(psb);
            }

            DataView[] dataViews = null;
            // Data views are looked up only when the listener is not restricted to local entries;
            // otherwise dataViews stays null, and a null or empty array later sends the compare to
            // the configuration entries.
            if ((clientConnection == null) || 
                !clientConnection.getClientListener().localEntriesOnly()) {
                if (clientConnection == null) {
                    dataViews = 
                        distributionServer.getDistributionTree().getDataViews(this, compareRequest, errResult); 
                } else {
                    dataViews = 
                        clientConnection.getNetworkGroup().getDistributionTree().getDataViews(this, compareRequest, errResult);
                }
            }

            // From here on failures set proceed to false instead of returning, so context release
            // and the post-compare plugins still run with the error response.
            if (!isOperationRoutable(dataViews, errResult)) {
                // if not, get out of here
                responseMessage = createResponseMessage(errResult);
                proceed = false;
            }

            AciContext aciContext = null;
            if (proceed) {

                // Check top level proxy aci.
                aciContext = AciLayer.doPreCompare(dataViews, this);
                if ((aciContext != null) && !aciContext.continueProcessing()) {
                    responseMessage = aciContext.getResponseMessage();
                    proceed = false;
                } else if ((aciContext != null) && aciContext.clientRequestOnlyContainsDpsaci()) {
                    proceed = false;
                }
            }

            if (proceed) {
                // No data view to route to, so the compare runs against the local configuration
                // entries and the remote path is skipped.
                if ((dataViews == null) || (dataViews.length == 0)) {

                    // No data view: process it locally 
                    // against the configuration entries.

                    CompareResponse compareResponse = processLocalCompare(errResult);
                    responseMessage = new LDAPMessage(messageID, compareResponse);
                    proceed = false;
                }
            }

            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            if (proceed) {
                if (requestMessage.hasControls()) {
                    PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
                    // This second control check runs against the routed data views, after the
                    // earlier check against the request alone.
                    if (containsUnsupportedControls(dataViews,  psb.buffer)) {
                        CompareResponse compareResponse = 
                            new CompareResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, 
                                                psb.buffer.toString());
                        responseMessage = new LDAPMessage(messageID, compareResponse);
                        clientConnection.sendMessage(responseMessage);
                        logResponse(responseMessage); 
                        psb.bufferPool.releaseBuffer(psb);
                        statCollector.failed();
                        return true;
                    }
                    psb.bufferPool.releaseBuffer(psb);
                }

                int index = 0;
                // One context per data view; a null context turns errResult into the response and
                // stops the compare, while the loop still builds the remaining contexts so they
                // are released together below.
                compareContexts = new DataViewOpContext[dataViews.length];

                for (index = 0; index < dataViews.length; index++) {
                    compareContexts[index] = 
                        dataViews[index].getCompareContext(this, 
                                                           errResult,
                                                           null);

                    if (compareContexts[index] == null) {
                        // Handle failure by sending data error
                        // results to outstanding operations

                        CompareResponse compareResponse = 
                            new CompareResponse(errResult.errorCode, 
                                                errResult.toString());

                        responseMessage = new LDAPMessage(messageID, compareResponse);
                        proceed = false;
                    }
                }

                // Check client proxy authorization ACL when the
                // request already contains a proxied auth control.
                if (proceed && alreadyContainsProxiedAuthControl()) {
                    responseMessage = checkClientProxyAuthACL(compareContexts);
                    if (responseMessage != null) {
                        proceed = false;
                        aciContext.abortProcessing();
                    }
                }

                if (proceed) {

                    // Perform the compare op on each dataview
                    for (int i = 0; i < dataViews.length; i++) {
                        contextOutstanding = compareContexts[i];
                        responseMessage = 
                            compareContexts[i].processCompareRequest( requestMessage);
                        // A null response or an abandon during the remote call ends the loop and
                        // counts the operation as abandoned.
                        if ((responseMessage == null) || (abandonRequested)) {
                            statCollector.abandoned();
                            break;
                        }

                        CompareResponse compareResponse = responseMessage.getCompareResponse();

                        if (compareResponse.getResultCode() == LDAPResultCode.NO_SUCH_OBJECT) {
                            continue;
                        } else {
                            // Break out of the loop.
                            break;
                        }
                    }
                }
            }

            // Every context created above is released, including after a failed build or an early
            // break, so backend resources are not held past this operation.
            if (dataViews != null && compareContexts != null) {
                for (int i = 0; i < dataViews.length; i++) {
                    if (compareContexts[i] != null) {
                        compareContexts[i].release();
                    }
                }
            }

            // The ACI layer gets a chance to rewrite the response only while its context still
            // allows processing.
            if (aciContext != null && aciContext.continueProcessing()) {
                responseMessage = AciLayer.doPostCompare(aciContext, responseMessage);
            }

            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }

            // Call all post compare plugins

            result =  distributionServer.callPostComparePlugins(this, responseMessage);

            // A post plugin result replaces the response to be sent.
            if (result != null) {
                // A post-compare plugin result replaces the response that will be sent, even one
                // built by the ACI layer.
                responseMessage = result.getResponseMessage();
            }
        } catch (Exception e) {
			// Any exception replaces whatever response was built with a generic operations error,
			// so the client still gets an answer.
			Log.info(Category.EXCEPTION, "Server Error ", e);
            CompareResponse compareResponse = 
                new CompareResponse(LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
            responseMessage = new LDAPMessage(messageID, compareResponse);
        }
            
        // Return response to client
        if (!abandonRequested) {
            // The response is sent and logged only when no abandon was requested; an abandoned
            // operation sends nothing.
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage); 
            CompareResponse resp = 
                responseMessage.getCompareResponse();
            int respCode = resp.getResultCode();
            // Result codes 5, 6 and 10 are counted as succeeded and any other code as failed.
            if ((respCode != 6) && (respCode != 5)
                && (respCode != 10)) {
                statCollector.failed();  
            } else {
                statCollector.succeeded();
            }
        } else {
            statCollector.abandoned();  
        }
        
        
        int resultCode = 
            responseMessage.getCompareResponse().getResultCode();
        // After the response has gone out, an UNAVAILABLE result also closes the client connection
        // when the network group asks for that.
        if ((resultCode == LDAPResultCode.UNAVAILABLE) && clientConnection.getNetworkGroup().shouldCloseClientConnection()) {
            // connection handler says we should drop the connection 
            // if no connection to the data source is available,
            // so close the connection
            clientConnection.disconnect(resultCode, "other", "no connection available to data source");
        }
        
        // The method returns true on every path, including errors and abandons.
        return true;
    }

    /**
     * Builds the access-log request line: connection, operation and message IDs, the entry DN, the
     * authzid when a proxy target DN is set, and any printable controls.
     */
    public void toStringBuffer(StringBuffer s) {
        s.append("conn=");
        s.append(clientConnection.connectionID);
        s.append(" op=");
        s.append(operationID);
        if (requestMessage != null) {
            s.append(" msgid=" + Integer.toString(requestMessage.getMessageID()));
        }
        s.append(" COMPARE dn=\"");
        s.append(compareRequest.getEntryDN());
        s.append("\"");

        if (proxyTargetDN != null) {
            s.append(" authzid=\"" + authzid + "\"");
        } 
        String gctrls = getPrintableControls();
        if (gctrls != null) {
            s.append(" controls=\"" + gctrls + "\"");
        } 
    }

    /**
     * Static form for logging a compare message that may have no operation; conn and op are then
     * written as -1.
     */
    public static void toStringBuffer(ClientOperation op, LDAPMessage message, StringBuffer s) {
        s.append("conn=");
        if (op != null) {
            s.append(op.clientConnection.connectionID);
            s.append(" op=");
            s.append(op.operationID);
        }  else {
            s.append("-1");
            s.append(" op=-1");
        }
        s.append(" COMPARE dn=\"");
        s.append(message.getCompareRequest().getEntryDN());
        s.append("\"");
    }

    /**
     * Log AccessLogs for the LDAP Compare Response.
     */
    public void logResponse(LDAPMessage ldapMessage) {
        // The line is built only when OPERATION logging is at info level, and nothing is logged if
        // the message carries no compare response.
        if (Category.OPERATION.logsAtInfo()) {
            CompareResponse response = ldapMessage.getCompareResponse();
            if ( response == null ) {
                return;
            }
            // The pooled buffer is released after Log.info has consumed its string, so it can be
            // reused by other log lines.
            PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
            psb.buffer.append("conn="); 
            psb.buffer.append(clientConnection.connectionID);
            psb.buffer.append(" op="); 
            psb.buffer.append(operationID);
            psb.buffer.append(" COMPARE RESPONSE err=");
            psb.buffer.append(response.getResultCode());
            psb.buffer.append(" msg=\"");
            psb.buffer.append(response.getErrorMessage());
            psb.buffer.append("\"");
            psb.buffer.append(" etime="); 
            psb.buffer.append(getExecTime());

            Log.info(Category.OPERATION, psb.buffer.toString());
            psb.bufferPool.releaseBuffer(psb);
        }
    }

    /**
     * Compare against the local configuration entries.
     */
    
    public CompareResponse processLocalCompare(LDAPError errResult) {
        ConfigHandler configHandler = distributionServer.configHandler;

        // The config handler answers the compare directly from the configuration entries using
        // this operation's request.
        return configHandler.compareConfigEntry(this);
    }

    /**
     * A null normalized DN hashes to 0, and a negative string hash is negated, so -42 becomes 42.
     */
    public int hashCode()  {
        if (normalizedDN == null) {
            return 0;
        } else {
            int retValue = normalizedDN.hashCode();
            if (retValue < 0) {
                return 0-retValue;
            }
            return retValue;
        }
    }
}
