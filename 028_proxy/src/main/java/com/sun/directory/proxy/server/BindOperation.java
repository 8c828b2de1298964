package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.UserMapping;

/**
 * Processes a client bind request.  If the bind fails, the client is reset
 * back to an anonymous state.
 */
public class BindOperation extends ClientOperation {
    
    
    BindRequest bindRequest;
    DataViewOpContext[] bindContexts;
    String         mappedDN;
    String         mappedPW;
    String         normalizedViewDN;
    
    // the DN the client is known by on the back end side. It differs from the
    // view DN when a mapped bind DN or a referral DN applies.
    private String normalizedInternalDN;
    private String authMethod;
    
    boolean newNetworkGroup = false;
    
    
    /**
     * The constructor for the bind operation class.
     *
     * @param  distributionServer   The DistributionServer object for the proxy
     *                              service instance that may be used to perform
     *                              processing for this operation.
     * @param  clientConnection The client connection on which the operation was
     *                          received. The method will send the response on
     *                          this connection.
     * @param  requestMessage           The LDAP request from the client.
     * @param  operationID              The operation ID to use to identify this
     *                                  operation.
     */
    public BindOperation(DistributionServer distributionServer,
            ClientConnection clientConnection,
            LDAPMessage requestMessage,
            int         operationID)
    {
        
        // If the message carries no bind request, the DN fields and authMethod stay null and
        // processOperation answers with a protocol error.
        super(distributionServer, clientConnection, requestMessage, operationID);
        bindRequest = requestMessage.getBindRequest();
        
        if (bindRequest != null) {
            normalizedViewDN = bindRequest.getNormalizedBindDN();
            normalizedInternalDN = normalizedViewDN;
            abandonRequested = false;
            setAuthMethodString(bindRequest.getAuthenticationType());
        }
    }
    
    
    /**
     * Retrieves this bind request.
     *
     * @return  This bind request.
     */
    public BindRequest getBindRequest() {
        return bindRequest;
    }
    
    
    /**
     * Retrieves the normalized DN for the user that is attempting to authenticate.
     *
     * @return  The normalized DN for the user that is attempting to authenticate.
     */
    public String getNormalizedViewDN() {
        return normalizedViewDN;
    }
    
    
    
    
    /**
     * Attempts to abandon this operation.
     *
     * @param  abandonOperationID  The operation ID of the abandon operation to
     *                             be processed.
     * @param  abandonReason       The reason the operation is being abandoned.
     */
    public void abandon(int abandonOperationID,
            String  abandonReason)
    {
        
        // Only the first abandon is recorded, and later requests are ignored. processOperation
        // polls this flag at fixed points rather than being interrupted.
        if (! abandonRequested) {
            abandonRequestOperationID = abandonOperationID;
            this.abandonReason        = abandonReason;
            abandonRequested          = true;
        }
    }
    
    
    
    /**
     * Indicates whether this operation is equal to the provided operation.
     *
     * @param  o  The operation.
     *
     * @return  <CODE>true</CODE> if this operation is equal to the provided
     *          operation, or <CODE>false</CODE> if not.
     */
    public boolean equals(Object o) {
        
        // Equality depends only on message ID, connection ID and operation ID, not on the DN or
        // the bind state.
        if (o == null || !(o instanceof BindOperation)) {
            return false;
        }
        
        BindOperation op = (BindOperation) o;
        
        if (op.messageID != messageID) {
            return false;
        }
        
        if (op.clientConnection.connectionID !=
                clientConnection.connectionID)
        {
            return false;
        }
        
        if (op.operationID != operationID) {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Used by the client connection to instruct the operation to send a response,
     * or to indicate that it needs to do some additional processing (e.g., forwarding).
     *
     * @return  true if the client connection should notify the worker thread to
     *          continue processing the client request, or false if the client
     *          connection handler should allow the operation to continue, but the
     *          worker thread has no work to do.
     */
    public boolean processOperation() {
        
        BindResponse bindResponse = null;
        LDAPMessage responseMessage = null;
        boolean             keepProcessing = true;
        boolean             internalBind = false;
        DataView[]       dataViews = null;
        
        // This is set before the first early return, so it holds on every exit path, including the
        // badly encoded request path.
        clientConnection.setBindInProgress(true);
        
        LdapOpStatCollector statCollector = distributionServer.statCollectorLdapBind;
        
        // The constructor leaves the DN fields and authMethod null when the request could not be
        // decoded as a bind. This early answer avoids touching them.
        if (bindRequest == null) {
            // protocol error
            bindResponse = new BindResponse(LDAPResultCode.PROTOCOL_ERROR,
                    "Badly encoded request");
            responseMessage = new LDAPMessage(messageID, bindResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            statCollector.failed();
            return true;
        }
        
        // reset user's bind state until it is authenticated
        handleFailedBind(true);
        
        // abandon can be called at any time
        if (abandonRequested) {
            statCollector.abandoned();
            return true;
        }
        
        // Before this point the unconditional reset has already dropped any previous identity. It
        // also abandoned the client's other operations and released its backend connections if the
        // client was authenticated. Every failure return below therefore leaves the connection
        // unauthenticated and on its pre-bind network group.
        try {
            
            // the normalized bind dn.
            String normalizedBindDN = bindRequest.getNormalizedBindDN();
            
            
            // if the distribution tree supports an external schema, normalize the
            // bind request against it and reset the bind request's dn with the normalized
            // one.
            if (distributionServer.useExternalSchema) {
                
                // Only the local DN and the request's fully normalized DN are replaced here.
                // normalizedViewDN keeps the value taken in the constructor, and the simple-bind
                // branches below test that field.
                normalizedBindDN = DN.normalize(bindRequest.getBindDN(), distributionServer.externalLDAPSchema, true);
                if (normalizedBindDN != null) {
                    bindRequest.setFullyNormalizedBindDN(normalizedBindDN);
                }
                
            } else {
                
                // normalize the bind dn if the request did not come with a normalized one
                if (bindRequest.getBindDN().length() > 0 &&
                        (normalizedViewDN == null || normalizedViewDN.length() == 0))
                {
                    
                    normalizedBindDN = DN.normalize(bindRequest.getBindDN(), null, true);
                    normalizedViewDN = normalizedBindDN;
                    normalizedInternalDN = normalizedViewDN;
                }
            }
            
            // return if dn syntax is invalid.
            if (normalizedBindDN == null) {
                // A null DN here means normalization rejected the syntax. The bind is refused
                // before any plugin, filter or backend sees it.
                bindResponse = new BindResponse(LDAPResultCode.INVALID_DN_SYNTAX, "Invalid DN syntax");
                responseMessage = new LDAPMessage(messageID, bindResponse);
                clientConnection.sendMessage(responseMessage);
                logResponse(responseMessage);
                statCollector.failed();
                return true;
            }
            
            // Reject the bind if the proxy is not configured to allow V2 binds and
            // this is a V2 bind. Return a protocol error and disconnect the client.
            if (!distributionServer.allowLDAPv2() &&
                    bindRequest.getLDAPVersion() == 2) {
                
                // The protocol error is sent and logged before the disconnect, so the client
                // receives the reason on the connection being closed.
                bindResponse = new BindResponse(LDAPResultCode.PROTOCOL_ERROR,
                        "LDAPv2 clients are not supported.");
                responseMessage = new LDAPMessage(messageID, bindResponse);
                clientConnection.sendMessage(responseMessage);
                logResponse(responseMessage);
                clientConnection.disconnect(2,
                        "protocol error", "LDAPv2 clients are not supported");
                statCollector.failed();
                return true;
            }
            
            // call pre-bind plugins
            PluginResult pluginResult = distributionServer.callPreBindPlugins(this);
            
            if (pluginResult != null) {
                if (! pluginResult.continueProcessing()) {
                    
                    // the plugin answered the bind, apply its result to the user's bind state
                    BindResponse tmpBindResponse = pluginResult.getResponseMessage().getBindResponse();
                    // A plugin that answers the bind decides the bind state from its own result
                    // code. This happens before the response is sent, so the state is already
                    // applied even if sending fails.
                    if (tmpBindResponse.getResultCode() == LDAPResultCode.SUCCESS) {
                        handleSuccessfulBind();
                        statCollector.succeeded();
                    } else {
                        handleFailedBind(true);
                        statCollector.failed();
                    }
                    
                    try {
                        clientConnection.sendMessage(pluginResult.getResponseMessage());
                        logResponse(pluginResult.getResponseMessage());
                        return true;
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", e);
                        }
                        // A send failure is only logged at debug level. The bind state and the
                        // statistics already reflect the plugin's answer.
                        return true;
                    }
                }
            }
            
            
            // call the network group's filtering property to check if the bind should
            // be permitted or not.
            NetworkGroup theNetworkGroup = clientConnection.getNetworkGroup();
            // Because of the reset, this is the pre-bind network group. A different group chosen
            // for the bind DN is filtered separately further down.
            if (theNetworkGroup.requestFilteringProperty != null) {
                
                String errorMessage = theNetworkGroup.requestFilteringProperty.checkIfPermitted(this);
                if (errorMessage != null) {
                    bindResponse = new BindResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, errorMessage);
                    responseMessage = new LDAPMessage(messageID, bindResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                }
            }
            
            // abandon can be called at any time
            if (abandonRequested) {
                statCollector.abandoned();
                return true;
            }
            
            // figure out what kind of authentication is being performed
            // and call the appropriate handler
            switch (bindRequest.getAuthenticationType()) {
                
                case -128: // simple
                    
                    String bindPW = bindRequest.getBindPassword();
                    
                    // An empty DN is treated as anonymous whatever password is supplied. A DN with
                    // an empty password takes the unauthenticated path. Neither path contacts a
                    // backend.
                    if ((normalizedViewDN == null) || (normalizedViewDN.length() == 0)) {
                        
                        handleAnonymousBind();
                        statCollector.succeeded();
                        return true;
                        
                    } else if ((bindPW == null) || (bindPW.length() == 0)) {
                        
                        handleDnIdentifiedBindWithoutPassword();
                        statCollector.succeeded();
                        return true;
                        
                    } else {
                        
                        // reject the bind if the request carries controls that
                        // cannot be handled
                        if (requestMessage.hasControls()) {
                            
                            PooledStringBuffer errMessageBuffer = StringBufferPool.getBufferPool().getBuffer();
                            
                            // A true result rejects the bind. The pooled buffer is returned on
                            // both paths, before the return on the reject path.
                            if (adjustUnsupportedControls(requestMessage, errMessageBuffer.buffer)) {
                                
                                // reset user's bind state until it is authenticated
                                handleFailedBind(true);
                                
                                // unavailable critical extension
                                bindResponse = new BindResponse(
                                        LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                        errMessageBuffer.buffer.toString());
                                responseMessage = new LDAPMessage(messageID, bindResponse);
                                clientConnection.sendMessage(responseMessage);
                                logResponse(responseMessage);
                                errMessageBuffer.bufferPool.releaseBuffer(errMessageBuffer);
                                statCollector.failed();
                                return true;
                            }
                            errMessageBuffer.bufferPool.releaseBuffer(errMessageBuffer);
                        }
                        
                        // find the data views that handle the bind
                        LDAPError error = new LDAPError();
                        
                        // In localEntriesOnly mode no data views are looked up and
                        // the client is bound internally below.
                        if (clientConnection == null ||
                                    !clientConnection.getClientListener().localEntriesOnly())
                        {
                            
                            // When localEntriesOnly is set, no lookup happens here. dataViews
                            // stays null and the bind is handled internally below.
                            if (clientConnection == null) {
                                dataViews =
                                        distributionServer.getDistributionTree().
                                        getDataViews(this, bindRequest, error);
                            } else {
                                // get the network group that should be used
                                NetworkGroup tmpNetworkGroup = distributionServer.getNetworkGroupManager().
                                        getBestNetworkGroupCandidate(clientConnection, bindRequest);
                                
                                DistributionTree theTree = null;
                                
                                // if no network group found, then use the current one.
                                if (tmpNetworkGroup == null) {
                                    theTree = clientConnection.getNetworkGroup().getDistributionTree();
                                } else {
                                    // apply the request filter of the candidate network group
                                    if (tmpNetworkGroup != clientConnection.getNetworkGroup()) {
                                        if (tmpNetworkGroup.requestFilteringProperty != null) {
                                            String errorMessage =
                                                    tmpNetworkGroup.requestFilteringProperty.checkIfPermitted(this);
                                            if (errorMessage != null) {
                                                BindResponse tmpBindResponse =
                                                        new BindResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, errorMessage);
                                                responseMessage = new LDAPMessage(messageID, tmpBindResponse);
                                                clientConnection.sendMessage(responseMessage);
                                                logResponse(responseMessage);
                                                statCollector.failed();
                                                return true;
                                            }
                                        }
                                    }
                                    theTree = tmpNetworkGroup.getDistributionTree();
                                }
                                
                                dataViews = theTree.getDataViews(this, bindRequest, error);
                            }
                        }
                        
                        if ((dataViews == null) || (dataViews.length == 0)) {
                            // With no data view, the distribution server answers the bind itself.
                            // keepProcessing false skips the whole backend section, and the common
                            // tail after the switch sends the response.
                            internalBind = true;
                            
                            // handle internal bind here
                            bindResponse = distributionServer.handleInternalBind(this);
                            responseMessage = new LDAPMessage(messageID, bindResponse);
                            keepProcessing = false;
                        }
                        
                        // abandon can be called at any time
                        if (abandonRequested) {
                            statCollector.abandoned();
                            return true;
                        }
                        
                        if (keepProcessing) {
                            
                            // check the controls against the data views that will
                            // process the bind.
                            if (requestMessage.hasControls()) {
                                
                                PooledStringBuffer errMessageBuffer = StringBufferPool.getBufferPool().getBuffer();
                                
                                if (containsUnsupportedControls(dataViews, errMessageBuffer.buffer)) {
                                    
                                    // reset user's bind state until it is authenticated
                                    handleFailedBind(true);
                                    
                                    // unavailable critical extension
                                    bindResponse = new BindResponse(
                                            LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                            errMessageBuffer.buffer.toString());
                                    responseMessage = new LDAPMessage(messageID, bindResponse);
                                    clientConnection.sendMessage(responseMessage);
                                    logResponse(responseMessage);
                                    errMessageBuffer.bufferPool.releaseBuffer(errMessageBuffer);
                                    statCollector.failed();
                                    return true;
                                }
                                errMessageBuffer.bufferPool.releaseBuffer(errMessageBuffer);
                            }
                            
                            // Bind against every data view. If the bind succeeds we
                            // also look up the mapped DN of the client.
                            
                            int retryCount = 3;
                            // 0 means no view answered 49. Any other failure ends the loop with
                            // that view's response instead.
                            int finalBindErrorCode = 0;
                            Control[] intermediateControls = null;
                            
                            // Slot i belongs to dataViews[i]. Slots become null only when a
                            // context could not be obtained or was released early.
                            bindContexts = new DataViewOpContext[dataViews.length];
                            boolean mayRetry = true;
                            
                            for (int i=0;i<dataViews.length;i++) {
                                
                                bindContexts[i] = dataViews[i].getBindContext(this, error, null);
                                // All contexts are acquired before any bind is sent, so a bind
                                // never reaches only some of the partitions. If one fails, the
                                // slots filled so far are released and nulled, and the retry loop
                                // is skipped because mayRetry is false.
                                if (bindContexts[i] == null) {
                                    
                                    // cannot allow binds when one or more partitions are offline
                                    // release all connections, even for partitions that got allocated
                                    // successfully. If for e.g. we are acting on dataViews 1 2 3 4 and
                                    // got the allocations only on 1 2, release those two.
                                    for (int j=0; j<i; j++) {
                                        bindContexts[j].release();
                                        bindContexts[j] = null;
                                    }
                                    
                                    // The error filled in by getBindContext becomes the response.
                                    // Its nonzero result then sends the client through
                                    // handleFailedBind further down.
                                    bindResponse = new BindResponse(error.errorCode, error.toString());
                                    responseMessage = new LDAPMessage(messageID, bindResponse);
                                    mayRetry = false;
                                    break;
                                }
                            }
                            // Each pass of this labeled loop binds every data view in order. A
                            // pass ends in the final break below unless a replay jumps back here.
                            // The loop therefore runs at most three passes: one initial pass and
                            // two replays. If a third replay is requested, retryCount drops to 0
                            // and the loop exits with that last failed response.
                            retryLoop:
                                while ((retryCount > 0) && mayRetry) {
                                    
                                    for (int i=0; i<dataViews.length; i++) {
                                        
                                        // The parent context is cleared on every pass, including
                                        // replays.
                                        bindContexts[i].setParentContext(null);
                                        responseMessage = bindContexts[i].processBindRequest(requestMessage);
                                        
                                        // A missing response ends all passes and skips any pending
                                        // replay.
                                        if (responseMessage == null) {
                                            // no response was received for the bind request
                                            bindResponse = new BindResponse(LDAPResultCode.OPERATIONS_ERROR, "No response received for the bind request.");
                                            responseMessage = new LDAPMessage(messageID, bindResponse);
                                            break retryLoop;
                                        }
                                        
                                        bindResponse = responseMessage.getBindResponse();
                                        
                                        // merge the intermediate control results into one
                                        if (dataViews.length > 1) {
                                            Control[] tControls = responseMessage.getControls();
                                            
                                            if (tControls != null && tControls.length != 0) {
                                                if (intermediateControls == null) {
                                                    intermediateControls = tControls;
                                                } else {
                                                    // Controls from the newer response go first. For
                                                    // example, if A returned [a1] and B returns [b1,
                                                    // b2], the merged list is [b1, b2, a1]. Merging only
                                                    // happens when more than one view takes part.
                                                    Control[] copyControls = new Control[intermediateControls.length + tControls.length];
                                                    System.arraycopy(tControls, 0, copyControls, 0, tControls.length);
                                                    System.arraycopy(intermediateControls, 0, copyControls, tControls.length, intermediateControls.length);
                                                    intermediateControls = copyControls;
                                                }
                                            }
                                        }
                                        // handle success case
                                        if (bindResponse.getResultCode() == LDAPResultCode.SUCCESS) {
                                            
                                            // determine the internal DN for the client.
                                            // Note that a referral takes precedence over
                                            // the mapped dn requirement.
                                            String referralDN = clientConnection.getReferralDN();
                                            // This success branch runs for every view that accepts
                                            // the bind, not only the first. The internal DN and
                                            // the mapped DN lookup are therefore redone for each
                                            // one, and the last successful view determines the
                                            // final values.
                                            if (referralDN == null) {
                                                if (theNetworkGroup.useMappedBindDN) {
                                                    normalizedInternalDN = dataViews[0].mapDN(normalizedViewDN, true, false);
                                                }
                                                
                                                // mapDN may return null, and the internal DN then
                                                // falls back to the view DN. Without the mapped-bind
                                                // option, the internal DN keeps its earlier value
                                                // and is normalized again.
                                                if (normalizedInternalDN == null) {
                                                    normalizedInternalDN = normalizedViewDN;
                                                } else {
                                                    normalizedInternalDN = DN.normalize(normalizedInternalDN);
                                                }
                                                
                                            } else {
                                                normalizedInternalDN = DN.normalize(referralDN);
                                            }
                                            
                                            // determine the mapped dn for the client.
                                            lookUpMappedDN(theNetworkGroup.useMappedBindDN);
                                            
                                        } else {
                                            //The bind failed.  However, the reason for the failure
                                            //could be that the connection went away when the bind
                                            //operation was sent over the wire and thus it could
                                            //be a transient failure.  We will try the bind again.
                                            
                                            if (!bindContexts[i].isValid()) {
                                                // replay bind request in case we got an invalid
                                                // answer, meaning the connection went away without
                                                // response.
                                                
                                                String oldsconn = "?";
                                                String oldserver = "?";
                                                String sconn = "?";
                                                String ser = "?";
                                                
                                                // The old connection is described before release,
                                                // because the context may no longer expose it
                                                // afterwards. These strings are only used in the
                                                // replay log line.
                                                if (bindContexts[i] instanceof LDAPDataViewOpContext)
                                                {
                                                    oldsconn = ((LDAPDataViewOpContext)bindContexts[i]).
                                                            opConnection.toString();
                                                    oldserver =
                                                            ((LDAPDataViewOpContext)bindContexts[i]).
                                                            opConnection.ldapServer.getName();
                                                }
                                                bindContexts[i].release();
                                                
                                                // The replacement context is kept in the same slot,
                                                // so the release pass after the loop frees it too.
                                                // If no context can be obtained the slot stays null,
                                                // and that release pass skips it.
                                                bindContexts[i] = dataViews[i].getBindContext(this, error, null);
                                                
                                                
                                                if (bindContexts[i] instanceof LDAPDataViewOpContext)
                                                {
                                                    sconn = ((LDAPDataViewOpContext)bindContexts[i]).
                                                            opConnection.toString();
                                                    ser = ((LDAPDataViewOpContext)bindContexts[i]).
                                                            opConnection.ldapServer.toString();
                                                }
                                                
                                                // Only a non-null replacement context allows a
                                                // replay. A failed reacquire ends the bind with the
                                                // failed response already in hand.
                                                if (bindContexts[i] != null) {
                                                    Log.info(Category.OPERATION, "conn=" + clientConnection.connectionID +
                                                            " op=" + operationID + " BIND RESPONSE err=" +
                                                            bindResponse.getResultCode() + " msg=\"" + bindResponse.getErrorMessage() + "\"" +
                                                            " s_conn=" + oldsconn +
                                                            " server=" + oldserver +
                                                            " Replaying bind operation to " +
                                                            " s_conn=" + sconn +
                                                            " server=" + ser);
                                                    
                                                    // replay the bind, starting over from the first data view
                                                    retryCount--;
                                                    // Continuing the labeled loop restarts the inner for
                                                    // at index 0, whatever i holds. Views that were
                                                    // already bound on this connection are bound again,
                                                    // against their current contexts.
                                                    i--;
                                                    continue retryLoop;
                                                }
                                                
                                                // no new connection could be obtained
                                                break retryLoop;
                                            }
                                            
                                            // invalid credentials are remembered and the remaining data
                                            // views are still tried, any other failure ends the bind.
                                            if (bindResponse.getResultCode() == LDAPResultCode.INVALID_CREDENTIALS) {
                                                // The bind keeps going across the remaining views.
                                                // The response left in bindResponse is the one from
                                                // the last view processed, and the 49 is written
                                                // back into the merged message after the loop.
                                                finalBindErrorCode = 49;
                                                continue;
                                            } else {
                                                break retryLoop;
                                            }
                                        }
                                    }
                                    break retryLoop;
                                }
                            
                            // An abandoned bind sends no response. It still frees every allocated
                            // context, including replacement ones.
                            if (abandonRequested) {
                                if (bindContexts != null) {
                                    for (int i=0; i<bindContexts.length; i++) {
                                        if (bindContexts[i] != null) {
                                            bindContexts[i].release();
                                        }
                                    }
                                }
                                statCollector.abandoned();
                                return true;
                            }
                            
                            // if multiple backends were tried, then merge the results into one
                            if (dataViews != null && dataViews.length > 1) {
                                // Merging only applies to multi-view binds. A single view's
                                // response is passed through unchanged.
                                if (intermediateControls != null) {
                                    responseMessage.setControls(intermediateControls);
                                }
                                
                                // A 49 from any view overrides the final result. For example, if
                                // view A answers 49 and view B answers 0, the client receives 49
                                // together with B's matched DN, message and referral.
                                if (finalBindErrorCode != 0) {
                                    responseMessage.getBindResponse().setResponseData(finalBindErrorCode,
                                            responseMessage.getBindResponse().getMatchedDN(),
                                            responseMessage.getBindResponse().getErrorMessage(),
                                            responseMessage.getBindResponse().getReferral());
                                }
                            }
                            
                            // A post-bind plugin may replace the message that is sent. It cannot
                            // change which branch below sets the bind state.
                            pluginResult = distributionServer.callPostBindPlugins(this, responseMessage);
                            
                            if (pluginResult != null) {
                                responseMessage = pluginResult.getResponseMessage();
                            }
                            
                            if (!internalBind) {
                                
                                // The bind state follows bindResponse from the backend, not a
                                // message a post-bind plugin may have substituted into
                                // responseMessage.
                                if (bindResponse.getResultCode() == LDAPResultCode.SUCCESS) {
                                    
                                    handleSuccessfulBind();
                                    
                                    // set the user's DN for all the data views used by this bind operation.
                                    for (int i=0; i<dataViews.length; i++) {
                                        // Every view that took part in the bind records the view
                                        // DN for this client, once the connection state marks it
                                        // as bound.
                                        dataViews[i].mapAndSetDN(normalizedViewDN, normalizedViewDN, clientConnection);
                                    }
                                    
                                } else {
                                    handleFailedBind(true);
                                }
                                
                            } else {
                                
                                if (bindResponse.getResultCode() != LDAPResultCode.SUCCESS) {
                                    handleFailedBind(true);
                                }
                                clientConnection.setMayUseProxiedAuth(0);
                                
                            }
                            
                            // Contexts are released only after handleSuccessfulBind, which hands
                            // bindContexts to the network group manager. Releasing them earlier
                            // would change what that selection sees.
                            if (bindContexts != null) {
                                for (int i=0; i<bindContexts.length; i++) {
                                    if (bindContexts[i] != null) {
                                        bindContexts[i].release();
                                    }
                                }
                            }
                        }
                    }
                    
                    break;
                    
                case -93: // SASL
                    
                    // The SASL handlers send their own responses and set the bind state
                    // themselves, so the tail after the switch is bypassed.
                    handleSASLBind();
                    statCollector.succeeded();
                    return true;
                    
                case -95: // Kerberos
                case -94:
                    
                    handleFailedBind(true);
                    bindResponse = new BindResponse(LDAPResultCode.AUTH_METHOD_NOT_SUPPORTED,
                            "Kerberos authentication is not supported.");
                    responseMessage = new LDAPMessage(messageID, bindResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    statCollector.failed();
                    return true;
                    
                default:
                    handleFailedBind(false);
                    bindResponse = new BindResponse(LDAPResultCode.PROTOCOL_ERROR,
                            "Illegal authentication type " +
                            bindRequest.getAuthenticationType() +
                            " specified for bind " +
                            "request.");
                    responseMessage = new LDAPMessage(messageID, bindResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    clientConnection.disconnect(2, "protocol error", null);
                    statCollector.failed();
                    return true;
            }
            
            
        } catch(Exception e) {
            // The catch leaves the connection in whatever state the last completed step set. In
            // most cases that is the reset from the start of processing.
            Log.info(Category.EXCEPTION, "Server Error ", e);
            if (bindContexts != null) {
                for (int i=0; i<bindContexts.length; i++) {
                    if (bindContexts[i] != null) {
                        bindContexts[i].release();
                        bindContexts[i] = null;
                    }
                }
            }
            responseMessage = createResponseMessage(1, "Server Error.");
        }
        
        // send the response message.
        if (!abandonRequested) {
            // Abandoned binds send nothing. In the statistics, only result 0 (success) and 10
            // (referral) count as success.
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            BindResponse resp = responseMessage.getBindResponse();
            int respCode = resp.getResultCode();
            if (respCode == 0 ||
                    respCode == 10) {
                statCollector.succeeded();
            } else {
                statCollector.failed();
            }
        } else {
            statCollector.abandoned();
        }
        
        // disconnect the client if the bind failed because no data source was
        // available, and the network group asks for closing the connection in that case
        int resultCode = responseMessage.getBindResponse().getResultCode();
        
        // The disconnect happens after the 52 response has been sent, so the client receives the
        // result first.
        if (resultCode == LDAPResultCode.UNAVAILABLE &&
                clientConnection.getNetworkGroup().shouldCloseClientConnection())
        {
            clientConnection.disconnect(resultCode, "other", "no connection available to data source");
        }
        return true;
    }
    
    
    /**
     * Handle a request to use SASL to authenticate the client.  At this time, only
     * EXTERNAL is supported.
     */
    private void handleSASLBind() {
        String saslMechanism = bindRequest.getSASLMechanism();
        if ((saslMechanism == null) || (saslMechanism.length() == 0)) {
            // A missing mechanism is a protocol error that closes the connection, so the pre-bind
            // group is not restored. An unknown mechanism below keeps the connection open.
            handleFailedBind(false);
            BindResponse bindResponse = new BindResponse(LDAPResultCode.PROTOCOL_ERROR, "No SASL mechanism provided.");
            LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            clientConnection.disconnect(2, "protocol error", null);
        } else if (saslMechanism.equals("EXTERNAL")) {
            handleSASLExternalBind();
        } else {
            handleFailedBind(true);
            BindResponse bindResponse = new BindResponse(LDAPResultCode.AUTH_METHOD_NOT_SUPPORTED, "The SASL mechanism \"" +
                    bindRequest.getSASLMechanism() + "\" is not supported.");
            LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
        }
    }
    
    /**
     * Handle a request to use SASL EXTERNAL to authenticate the client.  The
     * ClientConnection object will be responsible for actually processing the SASL EXTERNAL
     * request and determining whether the client is using an SSL client certificate
     * to authenticate.
     */
    private void handleSASLExternalBind() {
        SASLExternalResult result = clientConnection.getSASLExternalBindResult(this);
        if (result == null) {
            handleFailedBind(true);
            BindResponse bindResponse = new BindResponse(LDAPResultCode.OPERATIONS_ERROR, "An internal error occurred " +
                    "while processing the SASL EXTERNAL bind.");
            LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            return;
        }
        
        int resultCode = result.getResultCode();
        if (resultCode != LDAPResultCode.SUCCESS) {
            handleFailedBind(true);
            BindResponse bindResponse = new BindResponse(resultCode, result.getResponseMessage());
            LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            return;
        }
        
        // The view DN comes from the external result, not from the request DN. The internal DN
        // starts equal to it.
        normalizedViewDN = DN.normalize(result.getExternalBindDN());
        normalizedInternalDN = normalizedViewDN;
        mappedDN = result.getMappedDN();
        
        final BindResponse bindResponse = new BindResponse(resultCode);
        LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
        // The user data view is set before the abandon check, so an abandoned EXTERNAL bind
        // returns with it set but without the bound state.
        clientConnection.setUserDataView(result.dataView, result.dataView.pathString);
        // abandon can be called at any time
        if (abandonRequested)
            return;
        // A plugin that stops processing leaves the client unbound, and no response is sent from
        // here.
        PluginResult pluginResult = distributionServer.callPostBindPlugins(this, responseMessage);
        if (pluginResult != null) {
            if (! pluginResult.continueProcessing())
                return;
            responseMessage = pluginResult.getResponseMessage();
        }
        
        handleSuccessfulBind();
        // The bind state is applied even when an abandon arrives after the plugins. Only the
        // response is suppressed.
        if (! abandonRequested) {
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
        }
    }
    
    /**
     * Handle a simple bind without a DN.  The bind succeeds only if anonymous
     * operations are allowed by the proxy server.  The client is then put on
     * the network group that applies after the bind.
     */
    private void handleAnonymousBind() {
        // The method is recorded as SIMPLE, but resetBind leaves the connection neither bound nor
        // authenticated, even on success.
        resetBind("SIMPLE", true);
        
        BindResponse bindResponse;
        if (distributionServer.isAnonymousUnauthenticatedOperationsAllowed() == true) {
            bindResponse = new BindResponse(LDAPResultCode.SUCCESS);
        } else {
            // inappropriate authentication
            bindResponse = new BindResponse(LDAPResultCode.INAPPROPRIATE_AUTHENTICATION,
                    "Anonymous binds are not permitted");
        }
        LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
        clientConnection.sendMessage(responseMessage);
        logResponse(responseMessage);
        
        // after the bind, now is the time to use the BindContexts to set networkgroup
        NetworkGroup theNetworkGroup = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, bindContexts,
                2);
        
        // if the network group is set to another one, nullify client affinity
        if (theNetworkGroup != clientConnection.getNetworkGroup())
            clientConnection.setDataViewAffinity(null);
        clientConnection.setNetworkGroup(theNetworkGroup, 2);
        
        // admin limit exceeded
        if (!theNetworkGroup.checkNewConnection(clientConnection)) {
            // The bind response has already been sent, so a client over the group's connection
            // limit sees success and is then disconnected.
            clientConnection.disconnect(11,
                    "admin limit exceeded",
                    "admin limit exceeded as defined in " + theNetworkGroup.toString());
        }
    }
    
    
    /**
     * Handle a simple bind with a DN but without a password.  The bind succeeds
     * only if DN identified unauthenticated operations are allowed by the proxy
     * server.  The client is then put on the network group that applies after
     * the bind.
     */
    private void handleDnIdentifiedBindWithoutPassword() {
        BindResponse bindResponse;
        if (distributionServer.isDnIdentifiedUnauthenticatedOperationsAllowed() == true) {
            
            resetBind("SIMPLE", true);
            
            // the client is bound, but without a bind dn.
            clientConnection.normalizedViewBindDN = "";
            
            // The connection is marked bound but not authenticated, and its view bind DN is empty
            // rather than the DN the client sent.
            bindResponse = new BindResponse(LDAPResultCode.SUCCESS);
            
            clientConnection.setBound(true);
            
        } else {
            
            resetBind("NONE", true);
            
            // inappropriate authentication
            bindResponse = new BindResponse(LDAPResultCode.INAPPROPRIATE_AUTHENTICATION,
                    "binds with a dn require a password");
        }
        LDAPMessage responseMessage = new LDAPMessage(messageID, bindResponse);
        clientConnection.sendMessage(responseMessage);
        logResponse(responseMessage);
        
        // after the bind, now is the time to use the BindContexts to set networkgroup
        NetworkGroup theNetworkGroup = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, bindContexts,
                2);
        
        // if the network group is set to another one, nullify client affinity
        if (theNetworkGroup != clientConnection.getNetworkGroup())
            clientConnection.setDataViewAffinity(null);
        clientConnection.setNetworkGroup(theNetworkGroup, 2);
        
        // admin limit exceeded
        if (!theNetworkGroup.checkNewConnection(clientConnection)) {
            clientConnection.disconnect(11,
                    "admin limit exceeded",
                    "admin limit exceeded as defined in " + theNetworkGroup.toString());
        }
    }
    
    
    /**
     * Update the internal state of the client connection to reflect a
     * successful client bind.
     */
    private void handleSuccessfulBind() {
        ProxiedAuthControl mappedControl;
        // mappedDN is null only if no earlier step assigned it. The server defaults then supply
        // the DN, the password and the proxied-auth control.
        if (mappedDN == null) {
            mappedDN = distributionServer.defaultMappedDN;
            mappedPW = distributionServer.defaultMappedPW;
            mappedControl = distributionServer.getDefaultMappedControl(ProxiedAuthControl.V2);
        } else {
            mappedControl = new ProxiedAuthControl(mappedDN);
        }
        
        setAuthMethodString(bindRequest.getAuthenticationType());
        // Both stored bind requests are rebuilt as version 3 with the client's password, whatever
        // version the client used.
        clientConnection.setBindDNsAndProxy(
                new BindRequest(3, normalizedViewDN, bindRequest.getBindPassword()),
                new BindRequest(3, normalizedInternalDN, bindRequest.getBindPassword()),
                authMethod, new ProxiedAuthControl(normalizedInternalDN));
        clientConnection.setMappedDNsAndProxy(
                new BindRequest(3, mappedDN, mappedPW),
                mappedControl);
        
        // cache binder's right of performing proxy authentication
        if (!distributionServer.lookupProxyRights) {
            // The local permission is looked up from the view DN. With lookupProxyRights set, the
            // cached value is left at 0 instead.
            clientConnection.setMayUseProxiedAuth(distributionServer.getLocalProxyPermission(normalizedViewDN));
        } else {
            clientConnection.setMayUseProxiedAuth(0);
        }
        
        // The connection must be marked authenticated before the network group is chosen, so the
        // selection sees the new bind state.
        clientConnection.setAuthenticated(true);
        clientConnection.setBound(true);
        
        // after the bind, now is the time to use the BindContexts to set networkgroup
        NetworkGroup theNetworkGroup = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, bindContexts,
                2);
        
        // if the network group is set to another one, nullify client affinity
        if (theNetworkGroup != clientConnection.getNetworkGroup())
            clientConnection.setDataViewAffinity(null);
        clientConnection.setNetworkGroup(theNetworkGroup, 2);
        
        // admin limit exceeded
        if (!theNetworkGroup.checkNewConnection(clientConnection)) {
            clientConnection.disconnect(11,
                    "admin limit exceeded",
                    "admin limit exceeded as defined in " + theNetworkGroup.toString());
        }
    }
    
    /**
     * Update the internal state of the client connection to reflect a failed bind
     * attempt.
     *
     * @param   keepOpen  Indicates whether the client connection stays open, in
     *                    which case the client is put back on its pre-bind
     *                    network group.
     */
    private void handleFailedBind(boolean keepOpen) {
        resetBind("NONE", keepOpen);
    }
    
    /**
     * Resets the client connection to an unauthenticated state.
     *
     * @param   method    The authentication method to record.
     * @param   keepOpen  Indicates whether the client connection stays open, in
     *                    which case the client is put back on its pre-bind
     *                    network group.
     */
    private void resetBind(String method, boolean keepOpen) {
        authMethod = method;
        // The view side keeps the client's own bind request, while the internal side uses the
        // anonymous mapped identity. Until a bind succeeds, backend traffic runs as the anonymous
        // mapping.
        clientConnection.setBindDNsAndProxy(
                bindRequest,  /* original bind request */
                distributionServer.getAnonymousMappedBindRequest(),
                authMethod, distributionServer.getAnonymousMappedProxiedControl(ProxiedAuthControl.V2));
        clientConnection.setMappedDNsAndProxy(
                distributionServer.getAnonymousMappedBindRequest(),
                distributionServer.getAnonymousMappedProxiedControl(ProxiedAuthControl.V2));
        clientConnection.setMayUseProxiedAuth(1);
        
        // mappedDN is overwritten here, so a value found during an earlier attempt never survives
        // a reset.
        mappedDN = distributionServer.getAnonymousMappedBindRequest().getBindDN();
        
        // This cleanup must run before setAuthenticated(false), because that flag is the only test
        // for whether there is a prior session to tear down. A connection that was never
        // authenticated skips it.
        if (clientConnection.authenticated()) {
            clientConnection.abandonAll(this);
            clientConnection.releaseBackendConnections("UNBIND");
            clientConnection.setUserDataView(null, null);
        }
        
        clientConnection.setAuthenticated(false);
        clientConnection.setBound(false);
        
        // With keepOpen false the connection is about to be closed, so the pre-bind network group
        // is not restored.
        if (keepOpen) {
            clientConnection.revertToPreBindNetworkGroup();
        }
    }
    
    
    /**
     * Determines the mapped DN of the bound client.
     *
     * @param mappedBindConfigured true if the network group uses mapped bind DNs,
     *                       in which case the view DN is used for the lookup.
     *
     * @return false if the mapping entry could not be read.
     */
    private boolean lookUpMappedDN(boolean mappedBindConfigured) {
        
        // optionally no user mapping needed
        if (!distributionServer.useUserMapping) {
            // Without user mapping, the client is mapped to its own internal DN.
            mappedDN = normalizedInternalDN;
            return true;
        }
        
        // the lookup may be disabled, use the default mapped dn then
        if (!distributionServer.lookUpMappedDN()) {
            // When the lookup is disabled, the default mapped DN is used and no cache entry is
            // written.
            mappedDN = distributionServer.defaultMappedDN;
            return true;
        }
        
        String bindDN;
        
        // use the view dn when mapped bind dns are used, else the internal dn.
        if (mappedBindConfigured)
            bindDN = normalizedViewDN;
        else
            bindDN = normalizedInternalDN;
        
        // The cache key depends on the flag. For example, with view DN uid=a,o=v and internal DN
        // uid=a,o=b, a mapped-bind group looks up uid=a,o=v and any other group looks up
        // uid=a,o=b.
        UserMapping userMapping = distributionServer.userMappingCache.getMapping(bindDN);
        if (userMapping != null) {
            mappedDN = userMapping.getMappedDN();
            return true;
        }
        
        // Mapping Entry for bind dn not in cache - need to look it up
        
        // default mapped dn in case the lookup fails
        mappedDN = distributionServer.defaultMappedDN;
        
        // Construct the LDAP message for the bind dn entry search
        
        SearchFilter searchFilter = SearchFilter.createPresenceFilter("objectClass");  // matches any entry
        
        // base search on the dn to read
        SearchRequest ldapRequest = new SearchRequest(bindDN, SearchRequest.SCOPE_BASE,
                searchFilter, distributionServer.mappedDNAttrs);
        
        // The search targets the entry at bindDN itself with a presence filter on objectClass, so
        // any existing entry matches and only the mapped-DN attributes are requested.
        LDAPMessage requestMessage = new LDAPMessage(1, ldapRequest);
        
        // Send the search and process the response
        
        LDAPError error = new LDAPError();
        
        // always use the first bind dataview for retrieving mapped dn information from
        // the directory
        SearchResultEntry searchResult = bindContexts[0].getEntry(requestMessage, true, error);
        
        // An entry without the mapping attribute keeps the default mapped DN, is not cached, and
        // still counts as a successful lookup.
        if (searchResult != null) {
            Attribute mappedDNAttribute = searchResult.getAttribute(distributionServer.mappedDNAttr);
            if (mappedDNAttribute != null) {
                mappedDN = mappedDNAttribute.getStringValue();
                
                distributionServer.userMappingCache.addMapping(bindDN, mappedDN);
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN, bindDN + " mapped to " + mappedDN);
                }
            }
            return true;
        } else {
            
            // The warning reports the default DN that remains assigned. The caller proceeds with
            // it either way.
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "Mapped DN lookup for " + normalizedViewDN + " (" + normalizedInternalDN + ") failed. " +
                    error.errorMessage + " Default mapped DN is : " + mappedDN);
            return false;
        }
    }
    
    
    /**
     * Appends a single-line string representation of this operation to a string
     * buffer to be used for logging purposes.
     */
    public void toStringBuffer( StringBuffer sb) {
        sb.append("conn=");
        if (clientConnection != null) {
            sb.append(clientConnection.connectionID);
        } else {
            sb.append("-1");
        }
        sb.append(" op=");
        sb.append(operationID);
        if (requestMessage != null) {
            sb.append(" msgid=" + Integer.toString(requestMessage.getMessageID()));
        }
        sb.append(" BIND dn=\"");
        sb.append(normalizedViewDN);
        sb.append("\" method=\"");
        sb.append(authMethod);
        sb.append("\" version=");
        // The version is omitted when the request could not be decoded. A missing DN or method
        // prints as "null".
        if (bindRequest != null)
            sb.append(bindRequest.getLDAPVersion());
        
        String gctrls = getPrintableControls();
        if (gctrls != null) {
            sb.append(" controls=\"" + gctrls  + "\"");
        }
        
        return;
    }
    
    /**
     * Writes a log entry for the bind response.
     */
    public void logResponse( LDAPMessage responseMessage )
    {
        if (Category.OPERATION.logsAtInfo()) {
            
            BindResponse bindResponse = responseMessage.getBindResponse();
            if (bindResponse == null)
                return;
            
            PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
            psb.buffer.append("conn=");
            if (clientConnection != null)
                psb.buffer.append(clientConnection.connectionID);
            else
                psb.buffer.append("-1");
            psb.buffer.append(" op=");
            psb.buffer.append(operationID);
            psb.buffer.append(" BIND RESPONSE err=");
            psb.buffer.append(bindResponse.getResultCode());
            psb.buffer.append(" msg=\"");
            psb.buffer.append(bindResponse.getErrorMessage());
            psb.buffer.append("\"");
            psb.buffer.append(" etime=");
            psb.buffer.append(getExecTime());
            
            
            if (distributionServer.useUserMapping) {
                psb.buffer.append(" mapped dn=\"");
                psb.buffer.append(mappedDN);
                psb.buffer.append("\"");
            }
            
            // "internaldn" is set only when it's not the same as the incoming bind dn
            if (normalizedInternalDN != null && !normalizedInternalDN.equals(normalizedViewDN)) {
                psb.buffer.append(" internaldn=\"");
                psb.buffer.append(normalizedInternalDN);
                psb.buffer.append("\"");
            }
            
            Log.info(Category.OPERATION, psb.buffer.toString());
            psb.bufferPool.releaseBuffer(psb);
        }
    }
    
    /**
     * Appends a single-line representation of the provided bind request to a
     * string buffer.
     */
    public static void toStringBuffer(ClientOperation op, LDAPMessage requestMessage, StringBuffer sb) {
        
        sb.append("conn=");
        if (op.clientConnection != null) {
            sb.append(op.clientConnection.connectionID);
        } else {
            sb.append("-1");
        }
        
        sb.append(" op=");
        sb.append(op.operationID);
        
        
        sb.append(" BIND dn=\"");
        // This form prints the raw bind DN as sent, not the normalized one.
        sb.append(requestMessage.getBindRequest().getBindDN());
        sb.append("\" method=\"");
        
        String authMethod = requestMessage.getBindRequest().getSASLMechanism();
        // Any request without a SASL mechanism is printed as SIMPLE.
        if (authMethod != null) {
            sb.append(authMethod);
        } else {
            sb.append("SIMPLE");
        }
        
        sb.append("\" version=");
        sb.append(requestMessage.getBindRequest().getLDAPVersion());
        
        return;
    }
    
    public void setAuthMethodString(int theAuthMethod) {
        switch(theAuthMethod) {
        case -128 : // simple
            authMethod = "SIMPLE";
            break;
        case -93 : // SASL
            // A SASL bind with no mechanism name is recorded as "SASL/null". Any other type is
            // recorded by its number, for example -94 becomes "Unknown/-94".
            authMethod = "SASL/" + bindRequest.getSASLMechanism();
            break;
        default:
            authMethod = "Unknown/" + theAuthMethod;
            break;
        }
    }
    
    /**
     * The hash follows the normalized view DN and is 0 when that DN is null.
     */
    public int hashCode() {
        if (normalizedViewDN == null)
            return 0;
        return normalizedViewDN.hashCode();
    }
}
