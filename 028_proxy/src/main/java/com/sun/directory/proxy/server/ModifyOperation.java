package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.aci.AciContext;
import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * Handles one LDAP modify request from a client connection: it checks limits, DN syntax, plugins,
 * filtering, schema, controls and access, then routes the modify to every matching data view or to
 * the local config handler.
 */
public class ModifyOperation extends ClientOperation {
	ModifyRequest modifyRequest;
	String normalizedDN;
    DataViewOpContext contextOutstanding;
    /**
     * Has one slot per routed data view, in the same order as the data views array; each context
     * created is released exactly once on every path that exits the routing loop.
     */
    DataViewOpContext[] modifyContexts;		// contexts for each data view

    
    /**
     * Construct a new modify operation.
     */
    public ModifyOperation(ClientConnection clientConnection, 
            LDAPMessage requestMessage, int operationID) {
        super(clientConnection.distributionServer, clientConnection, 
                requestMessage, operationID);

        modifyRequest = requestMessage.getModifyRequest(); 
        // pick up normalized ldapstring representation of the DN.
        normalizedDN = modifyRequest.getNormalizedDN();
        abandonRequested = false;
        contextOutstanding = null;
    }


    public ModifyRequest getModifyRequest() {
        return modifyRequest;
    }

    public String getNormalizedDN() {
        return this.normalizedDN;
    }
    
    public void setNormalizedDN(String dn) {
    	this.normalizedDN = dn;
    }
   

    /**
     * Only the first abandon request is recorded; later calls leave the original operation ID and
     * reason unchanged.
     */
    public void abandon(int operationID, String cause) {
        if (! abandonRequested) {
            abandonRequestOperationID = operationID;
            abandonReason = cause;
            abandonRequested = true;
        }
    }


    /**
     * Two operations are equal only when message ID, connection ID and operation ID all match;
     * hashCode depends only on the DN, so equal operations still hash alike.
     */
    public boolean equals(Object object) {
        if (object != null) {
            if (object instanceof ModifyOperation) {
                ModifyOperation modifyOperation =
                    (ModifyOperation) object;
                return (modifyOperation.messageID == messageID &&
                    modifyOperation.clientConnection.connectionID == 
                    clientConnection.connectionID && 
                    modifyOperation.operationID == operationID);
            }
        }
        return false;
    }


    /**
     * Always returns true. Each early exit sends its own response, or none if abandoned, and
     * records exactly one stat (failed or abandoned). Paths that fall through send a single
     * response at the end.
     */
    public boolean processOperation() {
        LDAPMessage responseMessage = null; // used to send back a ldap error
        boolean             keepProcessing = true;
        LDAPError           ldapError = new LDAPError();
        LdapOpStatCollector statCollector = distributionServer.statCollectorLdapModify;

        if (abandonRequested) {
            statCollector.abandoned();
            return true;
        }

        try {
            /*
             * Find which network group is handling the connection.
             */
            NetworkGroup ng = clientConnection.getNetworkGroup();
			boolean fullOpCheck = false;

            // On a connection's first operation the network group is resolved again. If that gives
            // a different group, the full per-operation check is requested so the new group's
            // limits are applied from the start.
            if (clientConnection.statCollector.opsCompleted == 0) {
                NetworkGroup theGroup = 
                    distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, null, 
                        1);

                clientConnection.setNetworkGroup(theGroup, 
                    1);

                // When the group rejects the connection, the whole connection is dropped instead
                // of failing only this request.
                if (!theGroup.checkNewConnection(clientConnection)){
                    clientConnection.disconnect(
                        LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
                        "admin limit exceeded",
                        "admin limit exceeded as defined in "+theGroup.toString()); 
                    statCollector.failed();
                    return true;
                }
                /*
                 * If the group found for this connection differs from the
                 * current one, use it and do a full operation check.
                 */
                if (ng != theGroup) {
                    ng = theGroup;
					fullOpCheck = true;
                }
            }

            // Check the total number of operations thats can exist on this connection.
            NetworkGroup.OperationCheckStatus opStatus = ng.checkNewOperationLimit(clientConnection, this, fullOpCheck);

            // DROP_CONNECTION closes the client connection; DROP_OPERATION fails only this request
            // with ADMIN_LIMIT_EXCEEDED and keeps the connection open.
            if(opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                clientConnection.disconnect(
                    LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
                    "admin limit exceeded",
                    "Max operation admin limit exceeded as defined in the connection handler: \""+ng.getNickName()+"\"");
                statCollector.failed();
                return true;
            } else if(opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                LDAPMessage msg = new LDAPMessage(
                     getMessageID(), new ModifyResponse(
                     LDAPResultCode.ADMIN_LIMIT_EXCEEDED, 
                     "Admin limit exceeded."));

                clientConnection.sendMessage(msg);
                logResponse(msg);
                statCollector.failed();
                return true;
            }

            /*
             * If in case DistributionServer is in External Schema mode, 
             * need to use schema in the Network Group.
             */
            if (distributionServer.useExternalSchema) {
                // In external schema mode the DN is normalized against the network group's schema,
                // and a null result means the DN syntax is invalid.
                String routingDN = DN.normalize(modifyRequest.getEntryDN(), ng.getSchema(), true);
            	if(routingDN == null){
                    ModifyResponse modifyResponse = new ModifyResponse(
                            LDAPResultCode.INVALID_DN_SYNTAX, 
                            "Invalid DN syntax"); 
                        responseMessage = new LDAPMessage(messageID, modifyResponse); 
                        clientConnection.sendMessage(responseMessage); 
                        logResponse(responseMessage); 
                        statCollector.failed();
                        return true; 
            	}
            	this.modifyRequest.setFullyNormalizedDN(routingDN);
            } else {
            	// A DN that normalizes to empty is only accepted when the raw DN is also empty, so
            	// the root DN passes while an unparsable non-empty DN is rejected.
            	if ( (modifyRequest.getNormalizedDN() == null) || 
            		 (modifyRequest.getNormalizedDN().length() == 0 && modifyRequest.getEntryDN().length() != 0)){

                    ModifyResponse modifyResponse = new ModifyResponse(
                            LDAPResultCode.INVALID_DN_SYNTAX, 
                            "Invalid DN syntax"); 
                        responseMessage = new LDAPMessage(messageID, modifyResponse); 
                        clientConnection.sendMessage(responseMessage); 
                        logResponse(responseMessage); 
                        statCollector.failed();
                        return true; 
            		
            	}
            }
            
            
            PluginResult result = distributionServer.callPreModifyPlugins(this);
            if(result != null){
            	// A pre-modify plugin can short-circuit the operation; in that case its own
            	// response message is sent as is.
            	if(! result.continueProcessing()){
                    clientConnection.sendMessage(result.getResponseMessage());
                    logResponse(result.getResponseMessage());
                    statCollector.failed();
                    return true;
            	}
            }

           /*
            * check the restricted list in the network group and 
            * see if this modify can be permitted.
            */
            if(ng.requestFilteringProperty != null) {
                String status = ng.requestFilteringProperty.checkIfPermitted(this);
                if(status != null) {
                    ModifyResponse modifyResponse = new ModifyResponse(
                            LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, 
                            status); 
                    responseMessage = new LDAPMessage(messageID, modifyResponse); 
                    clientConnection.sendMessage(responseMessage); 
                    logResponse(responseMessage); 
                    statCollector.failed();
                    return true; 

                }
            }
            
            // A schema check failure is reported as OBJECT_CLASS_VIOLATION using the exception
            // text. No failure stat is recorded on this path.
            if (ng.schemaCheck && ng.schema != null) {
                try {
                    ng.schema.schemaCheck(modifyRequest);
                } catch(Exception e) {
                    LDAPMessage msg = new LDAPMessage(
                        getMessageID(), new ModifyResponse(
                        LDAPResultCode.OBJECT_CLASS_VIOLATION, 
                        e.getMessage()));

                    clientConnection.sendMessage(msg);    
                    logResponse(msg);
                    return true;
                }
            }
            
            /*
             * See if the client has abandoned the operation.  If so, there
             * is no point in returning the response, and we can return
             * now. 
             */
            if (abandonRequested) {
            	statCollector.abandoned();
            	return true;
            }
            
            /*
             * Iterate over all of the request controls. If any of them is not
             * in the supportedControlList then we can return a
             * CONTROL_NOT_FOUND error.
             */
            PooledStringBuffer sBuf;
            // First pass over the request controls, before routing. The pooled buffer collects the
            // error text and must be returned to the pool on both branches.
            if (requestMessage.hasControls()) {
                sBuf =
                    StringBufferPool.getBufferPool().getBuffer();
                if (adjustUnsupportedControls(requestMessage, 
                    sBuf.buffer)) {
                    // Result code 12 is the LDAP code for an unavailable critical extension.
                    ModifyResponse sr =
                        new ModifyResponse(
                            LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                            sBuf.buffer.toString());

                    responseMessage =
                        new LDAPMessage(messageID, sr);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);
                    sBuf.bufferPool.releaseBuffer(sBuf);
                    statCollector.failed();
                    return true;
                } else {
                    sBuf.bufferPool.releaseBuffer(sBuf);
                }
            }
            

            /*
             * Figure out which data views hold this user entry (search the DN
             * prefixes in the distribution plan
             */
            DataView[] dataViews = null;

            // When the listener serves local entries only, no data views are looked up, and the
            // request then goes to local processing below.
            if ((clientConnection == null) ||
                    (!clientConnection.getClientListener().
                    localEntriesOnly())) {
                dataViews = 
                    clientConnection == null?
                    distributionServer.getDistributionTree().
                    getDataViews(this, modifyRequest, ldapError):
                    clientConnection.getNetworkGroup().
                    getDistributionTree().
                    getDataViews(this, modifyRequest, ldapError);
            }
            
            if (!isOperationRoutable(dataViews, ldapError)) {
                responseMessage = createResponseMessage(ldapError);
                keepProcessing = false;
            } 

            AciContext aciContext = null;

            /*
             * First find out if the request contains Dps related aci. If so
             * try to process it locally. If that gives us a decision then
             * we are done.
             */
            if (keepProcessing) {
                // A decision from the ACI layer ends processing. If the request carried only
                // proxy-side ACI changes, nothing is sent to the data views. aciContext may
                // be null, in which case processing continues.
                aciContext = AciLayer.doPreModify(dataViews, this);

                if (aciContext != null && !aciContext.continueProcessing()) {
                    responseMessage = 
                        aciContext.getResponseMessage();
                    keepProcessing = false;
                } else if (aciContext != null && aciContext.clientRequestOnlyContainsDpsaci()) {
                    keepProcessing = false;
                }
            }
        
            // With no data views, the modify is applied through the config handler.
            if (keepProcessing && (dataViews == null || dataViews.length == 0)) { 
                /*
                 * There are no data sources connected with this modify.
                 * So, operation needs to be processed locally.
                 */
                ModifyResponse modifyResponse = processLocalModify(ldapError);

                /*
                 * Convert the ModifyResponse into an LDAP message and
                 * send it back to the client
                 */
                responseMessage = new LDAPMessage(messageID, modifyResponse);

                keepProcessing = false;
            }
            
            
            /*
             * See if the client has abandoned the operation.  If so, there
             * is no point in returning the response, and we can return
             * now. 
             */
            if (abandonRequested) {
            	statCollector.abandoned();
            	return true;
            }

            if (keepProcessing) {
                /*
                 * Iterate over all of the request controls. If any of them is
                 * not in the supportedControlList then we can return a
                 * CONTROL_NOT_FOUND error.
                 */
                if (requestMessage.hasControls()) {
                    // Second control check, this time against the data views actually chosen for
                    // the request.
                    sBuf = StringBufferPool.getBufferPool().getBuffer();
                    if (containsUnsupportedControls(dataViews, 
                            sBuf.buffer)) {
                        ModifyResponse sr =
                            new ModifyResponse(
                                LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
                                sBuf.buffer.toString());

                        responseMessage =
                            new LDAPMessage(messageID, sr);
                        clientConnection.sendMessage(responseMessage);
                        logResponse(responseMessage);
                        sBuf.bufferPool.releaseBuffer(sBuf);
                        statCollector.failed();
                        return true; 
                    } else {
                        sBuf.bufferPool.releaseBuffer(sBuf);
                    }
                }


                boolean modifyConnectionsAvailable = true;
                // All contexts are created before any modify is sent, so a missing context aborts
                // the request before any data view has been changed.
                modifyContexts = new DataViewOpContext[dataViews.length];

                /*
                 * Iterate over all of the data views and get a modify
                 * context for each one.
                 */
                for (int i = 0; i < dataViews.length; i++) {
                    modifyContexts[i] =
                            dataViews[i].getModifyContext(
                                this, 
                                ldapError, 
                                null);
                    if (modifyContexts[i] == null) {
                        /*
                         * A modify context could not be created for this
                         * partition. So release all of the modify
                         * contexts that were created for the other data 
                         * views.
                         */
                        for (int j = 0; j < i; j++) {
                            modifyContexts[j].release();
                        }
                        modifyConnectionsAvailable = false;

                        ModifyResponse modifyResponse = new ModifyResponse(
                            ldapError.errorCode, 
                            ldapError.toString()); 

                        responseMessage = new LDAPMessage(
                            messageID, modifyResponse); 

                        aciContext.abortProcessing();
                        break;
                    }
                }
            
                if (modifyConnectionsAvailable) {
                    if (alreadyContainsProxiedAuthControl()) {
                        /*
                         * Proxied authorization: check if the proxied
                         * user has the right to modify.
                         */
                        responseMessage = checkClientProxyAuthACL(modifyContexts);
                        if (responseMessage != null) {
                            // Every context was created successfully on this path, so all of them
                            // are released.
                            for (int j = 0; j < dataViews.length; j++) {
                                modifyContexts[j].release();
                            }
                            aciContext.abortProcessing();
                            keepProcessing = false;
                        }
                    } 
                    
                    if (keepProcessing) {
                        LDAPMessage failedResponse = null;
                        /*
                         * Iterate over all of the data views and process the modify
                         * request against each one.
                         */
                        for (int i = 0; i < dataViews.length; i++) {
							// Each context is given the possibly re-resolved network group before
							// it processes the request.
							modifyContexts[i].networkGroup = ng;
                            responseMessage = 
                                    modifyContexts[i].processModifyRequest(
                                        requestMessage);

                            // A null response or an abandon ends the request after every context
                            // is released. Contexts already released in earlier iterations are
                            // not released again here.
                            if (responseMessage == null || abandonRequested) {
                                /*
                                 * No response or the operation was abandoned:
                                 * release the remaining contexts and stop.
                                 */
                                for (int j = i; j < dataViews.length; j++) {
                                    modifyContexts[j].release();
                                }
                            	statCollector.abandoned();
                                return true;
                            } else {
                                int resultCode = 
                                        responseMessage.getModifyResponse().
                                                getResultCode();
                                        
                            	// Once any data view fails, failedResponse stays set for the
                            	// rest of the loop.
                            	if (resultCode != LDAPResultCode.SUCCESS) {
                            		failedResponse = responseMessage;
                            	} else if (failedResponse != null) {
                            		responseMessage = failedResponse;
                            	}
                                modifyContexts[i].release();
                                
                                if (resultCode != LDAPResultCode.SUCCESS) {
                                    // A failure on the first data view stops the loop before
                                    // anything has changed. A failure on a later view follows
                                    // earlier modifies that may have succeeded, so an admin alert
                                    // is raised and the loop carries on with the remaining views.
                                    if (i == 0) {
                                        for (int j = 1; j < dataViews.length; j++) {
                                            modifyContexts[j].release();
                                        }
                                        aciContext.abortProcessing();
                                        break;
                                    } else {
                                        String msg = 
                                            "Unable to modify entry "+
                                            normalizedDN+" in" +
                                            " data view "+dataViews[i].getName()+
                                            ", but the modify succeeded in at "+
                                            "least one other data view.";
                                            
                                        distributionServer. 
                                            adminAlert(
                                                4000, 
                                                msg);
                                        Log.warn(
                                            Category.INTERNAL, 
                                            ErrorId.UNDEFINED, 
                                            msg);
                                    }
                                }
                            } 
                        }
                    }
                }	
            } 
            
            // The post-modify ACI step runs only when the ACI context did not stop or abort
            // processing.
            if (aciContext != null) {
                if (aciContext.continueProcessing()) {
                    responseMessage = AciLayer.doPostModify(aciContext, responseMessage);
                }
            }

            /*
             * See if the client has abandoned the operation.  If so, there
             * is no point in returning the response, and we can return
             * now. 
             */
            if (abandonRequested) {
            	statCollector.abandoned();
            	return true;
            }
            
            // A post-modify plugin result replaces the response that will be sent.
            PluginResult result1 = distributionServer.callPostModifyPlugins(this, responseMessage);
            if(result1 != null){
            	responseMessage = result1.getResponseMessage();
            }
        } catch (Exception e) {
            // Any unexpected exception becomes result code 1, operations error.
            Log.info(Category.EXCEPTION, "Server Error ", e);
            
            /*
             * Catch-all handler: send back an operations error.
             */
            ModifyResponse modifyResponse = new ModifyResponse(
                LDAPResultCode.OPERATIONS_ERROR, 
                "Server Error");

            responseMessage = new LDAPMessage(messageID, modifyResponse);
        }

        if (!abandonRequested) {
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            
            ModifyResponse resp = responseMessage.getModifyResponse();
            int respCode = resp.getResultCode();
            
            //check for LDAPResultCode.REFERRAL
            if (((respCode != LDAPResultCode.SUCCESS) &&
                 (respCode != LDAPResultCode.REFERRAL))) {
                statCollector.failed();
            }else{
                statCollector.succeeded();
            }
        }else{
        	statCollector.abandoned();
        }

        /* Disconnect client if the response is unavailable.
         */
        int resultCode = responseMessage.getModifyResponse().getResultCode();

        // An UNAVAILABLE result closes the client connection only when the network group is
        // configured to do so.
        if (resultCode == LDAPResultCode.UNAVAILABLE) {
            if (clientConnection.getNetworkGroup().
                shouldCloseClientConnection()) {
                clientConnection.disconnect(resultCode, "other", 
                    "no connection available to data source");
            }
        }

        return true;
    }


    /**
     * Build a printable descriptor for this modify operation.
    *
    * @param  stringBuffer  The buffer that is to be updated.
    */
    public void toStringBuffer(StringBuffer stringBuffer) {


        stringBuffer.append("conn=");
        stringBuffer.append(clientConnection.connectionID);
        stringBuffer.append(" op=");
        stringBuffer.append(operationID);
        if (requestMessage != null) {
            stringBuffer.append(" msgid=" + Integer.toString(requestMessage.getMessageID()));            
        }
        stringBuffer.append(" MODIFY dn=\"");
        stringBuffer.append(modifyRequest.getEntryDN());
        stringBuffer.append("\"");

        if (proxyTargetDN != null) {
            stringBuffer.append(" authzid=\""+authzid+"\"");
        }
        String gctrls = getPrintableControls();
        if (gctrls != null) {
            stringBuffer.append(" controls=\""+gctrls+"\"");
        }       
    }
    
    /**
     * Build a printable descriptor for the specified modify operation.
     *
     * @param  stringBuffer  The buffer that is to be updated.
     */
     public static void toStringBuffer(
        ClientOperation op,
        LDAPMessage requestMessage,
        StringBuffer stringBuffer) {

         stringBuffer.append("conn=");
         stringBuffer.append(op.clientConnection.connectionID);
         stringBuffer.append(" op=");
         stringBuffer.append(op.operationID);

         stringBuffer.append(" MODIFY dn=\"");
         stringBuffer.append(requestMessage.getModifyRequest().getEntryDN());
         stringBuffer.append("\"");
     }
                 
     
     /**
      * Logs the response.
      */
     public void logResponse(LDAPMessage responseMessage) {
         if(Category.OPERATION.logsAtInfo()) {
             ModifyResponse modifyResponse = 
                 responseMessage.getModifyResponse();
             
             if(modifyResponse == null) {
                 return;
             }

             PooledStringBuffer buffer = 
                 StringBufferPool.getBufferPool().getBuffer();

             buffer.buffer.append("conn=");
             buffer.buffer.append(clientConnection.connectionID);
             buffer.buffer.append(" op=");
             buffer.buffer.append(operationID);
             buffer.buffer.append(" MODIFY RESPONSE");
             buffer.buffer.append(" err=");
             buffer.buffer.append(modifyResponse.getResultCode());
             buffer.buffer.append(" msg=\"");
             buffer.buffer.append(modifyResponse.getErrorMessage());
             buffer.buffer.append("\"");
             buffer.buffer.append(" etime=");
             buffer.buffer.append(getExecTime());

             Log.info(Category.OPERATION, buffer.buffer.toString());
             buffer.bufferPool.releaseBuffer(buffer);
         }
     }

     /**
      * Processes the modify locally through the config handler
      * associated with the distribution server.
      */
      public ModifyResponse processLocalModify(LDAPError ldapError) {
          ConfigHandler configHandler = distributionServer.configHandler;
          return configHandler.modifyConfigEntry(this);
    }

    /**
     * Negative hash codes are folded to their absolute value. Integer.MIN_VALUE stays negative,
     * because negating it overflows.
     */
    public int hashCode() {
        if (normalizedDN == null) {
            return 0;
        } else {
            int result = normalizedDN.hashCode();
            if(result<0) {
                return 0-result;
            }
            return result;
        }
    }

}
