/*
 * Runs one client LDAP add request through the proxy. processOperation applies, in order, network
 * group limits, DN validation, pre-add plugins, request filtering, RDN and object-class
 * completion, the schema check and control checks. It then routes the request to data views and
 * sends it through one add context per view, or adds it locally through the config handler when no
 * view applies. abandon only sets a flag, which processOperation polls between stages. revertAdd
 * shares the addContexts array with processOperation and undoes earlier adds when a later view
 * fails. Every outcome is logged by logResponse and counted in the server's add statistics
 * collector.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciContext;
import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.schema.LDAPObjectClassSchema;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.util.LinkedHashSet;

public class AddOperation extends ClientOperation
{
    AddRequest addRequest;

    /**
     * Holds one add context per routed data view, at the same index as the view. processOperation
     * fills it and revertAdd reads it, so revertAdd depends on that index order.
     */
    DataViewOpContext[] addContexts;
    DataViewOpContext contextOutstanding;

    /**
     * Starts as the request's normalized DN. revertAdd uses it as the DN of its delete request,
     * and hashCode is computed from it.
     */
    String normalizedDN;

    /**
     * The abandon flag starts false, so only a later abandon call can stop this operation.
     */
    public AddOperation(ClientConnection clientConnection, LDAPMessage requestMessage, int operationID)
    {
        super(clientConnection.distributionServer, clientConnection, requestMessage, operationID);
        this.addRequest = requestMessage.getAddRequest();
        this.normalizedDN = addRequest.getNormalizedDN();

        this.abandonRequested = false;
        this.contextOutstanding = null;
    }

    public AddRequest getAddRequest()
    {
        return addRequest;
    }

    public String getNormalizedDN()
    {
        return normalizedDN;
    }

    public void setNormalizedDN(String dn)
    {
        normalizedDN = dn;
    }
    /**
     * Abandon the operation.
     * @param abandonRequestOperationID the operation ID of the abandon request.
     * @param abandonReason the reason for the abandon.
     */
    public void abandon(int abandonRequestOperationID, String abandonReason)
    {
        if(!this.abandonRequested) {
            this.abandonRequestOperationID = abandonRequestOperationID;
            this.abandonReason = abandonReason;
            this.abandonRequested = true;
        }
    }

    /**
     * Check if this operation is equal to the given object.
     *
     * @param object the object to check for equality.
     */
    public boolean equals(Object object)
    {
        if((object == null) || !(object instanceof AddOperation)) {
            return false;
        }

        AddOperation addOperation = (AddOperation)object;
        return ((addOperation.messageID == this.messageID)
                && (addOperation.clientConnection.connectionID == this.clientConnection.connectionID)
                && (addOperation.operationID == this.operationID));
    }

    /**
     * Process this operation.
     * @return true once the operation has been handled.
     */
    public boolean processOperation()
    {
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;
        LDAPError ldapError = new LDAPError();

        LdapOpStatCollector statCollector = distributionServer.statCollectorLdapAdd;

        // An abandon that arrives before any work is counted as abandoned, and no response is
        // sent.
        if(abandonRequested)
        {
            statCollector.abandoned();

            return true;
        }

        NetworkGroup ng = clientConnection.getNetworkGroup();

        try
        {
            boolean fullOpeartionCheck = false;

            // on the first operation of the connection, re-evaluate its network group
            if(clientConnection.statCollector.opsCompleted == 0) {
                // check the connection and operation limit of the network group.

                NetworkGroup theGroup = distributionServer.getNetworkGroupManager().getNetworkGroup(clientConnection, null, 1);
                // The connection is rebound to the group found for it before the group's
                // connection limit is checked.
                clientConnection.setNetworkGroup(theGroup, 1);

                // If the group refuses the connection, it is closed with result code 11
                // (adminLimitExceeded) and the add is counted as failed.
                if((!theGroup.checkNewConnection(clientConnection))) {
                    clientConnection.disconnect(11, "admin limit exceeded", "admin limit exceeded as defined in " + theGroup.toString());
                    statCollector.failed();
                    return true;
                }

                // When re-evaluation moved the connection to another group, true is passed to
                // checkNewOperationLimit and the new group is used from here on.
                if(ng != theGroup) {
                    fullOpeartionCheck = true;
                    ng = theGroup;
                }

            }

            // There are three outcomes: drop the whole connection, reject only this add with
            // ADMIN_LIMIT_EXCEEDED, or carry on.
            NetworkGroup.OperationCheckStatus opStatus = ng.checkNewOperationLimit(clientConnection, this, fullOpeartionCheck);
            if(opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
                clientConnection.disconnect(11, "admin limit exceeded", "Max operation admin limit exceeded as defined in "  + ng.toString());
                statCollector.failed();
                return true;
            }
            else if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
                LDAPMessage msg = new LDAPMessage(getMessageID(), new AddResponse(LDAPResultCode.ADMIN_LIMIT_EXCEEDED, "Admin limit exceeded."));
                clientConnection.sendMessage(msg);
                logResponse(msg);
                statCollector.failed();
                return true;
            }

            // With an external schema, the DN is normalized against the group's schema. A null
            // result means invalid syntax. Otherwise the result is stored as the fully normalized
            // DN used for routing.
            if (distributionServer.useExternalSchema) {
                String routingDN = DN.normalize(addRequest.getEntryDN(), ng.getSchema(), true);
                if (routingDN == null) {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.INVALID_DN_SYNTAX, "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, addResponse);
                    clientConnection.sendMessage(responseMessage);
                    statCollector.failed();

                    logResponse(responseMessage);
                    return true;
                } else {
                    addRequest.setFullyNormalizedDN(routingDN);
                }
            } else {
                // reject a DN that could not be normalized
                if ((addRequest.getNormalizedDN() == null) ||
                    (addRequest.getNormalizedDN().length() == 0 && 0 != addRequest.getEntryDN().length())) {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.INVALID_DN_SYNTAX,
                        "Invalid DN syntax");
                    responseMessage = new LDAPMessage(messageID, addResponse);
                    clientConnection.sendMessage(responseMessage);
                    statCollector.failed();

                    logResponse(responseMessage);
                    return true;
                }
            }

            // A null plugin result means continue. A result that stops processing supplies the
            // response that is sent unchanged.
            PluginResult result = distributionServer.callPreAddPlugins(this);
            if ((null != result) && !result.continueProcessing()) {
                clientConnection.sendMessage(result.getResponseMessage());
                logResponse(result.getResponseMessage());

                statCollector.failed();
                return true;
            }

            if (null != ng.requestFilteringProperty) {
                // A non-null status string denies the add and becomes the error message sent with
                // INSUFFICIENT_ACCESS_RIGHTS.
                String status = ng.requestFilteringProperty.checkIfPermitted(this);
                if (null != status) {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
                        status);
                    responseMessage = new LDAPMessage(messageID, addResponse);
                    clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);

                    statCollector.failed();
                    return true;
                }
            }

            // Makes sure the attribute list holds the value named in the first RDN of the DN. For
            // "cn=a,dc=x" with an existing cn attribute holding only "b", "a" is appended. If
            // there is no cn attribute, one is created with "a". A DN that DN.explode cannot split
            // is left alone.
            String[][] dnComponents = DN.explode(addRequest.getEntryDN());
            if (dnComponents != null) {
                String rdnAttrName = dnComponents[0][0];
                String rdnAttrValue = dnComponents[0][1];
                AttributeList attrList = addRequest.getAttributeList();
                if(attrList.hasAttribute(rdnAttrName)) {
                    Attribute attr = attrList.getAttribute(rdnAttrName);
                    if (!attr.contains(rdnAttrValue)) {
                        attr.addValue(rdnAttrValue);
                        attrList.indicateAttributeUpdated(rdnAttrName);
                    }
                }
                else {
                    attrList.addAttribute(new Attribute(rdnAttrName, rdnAttrValue));
                }
                // The list is marked modified whenever the DN could be exploded, even when the
                // value was already present.
                addRequest.indicateAttributeListModified();
            }

           // Adds any missing superior object classes of the listed classes. For example, a class
           // whose schema names superior "top" gets "top" appended when it is absent. Classes
           // unknown to the schema, or without superiors, are skipped.
           if (ng.schema != null) {
                Attribute ocAttr = addRequest.getAttribute("objectclass");
                if (ocAttr != null ) {
                    // Created lazily so that nothing is modified when no superior is missing. The
                    // LinkedHashSet drops duplicates found through several classes and keeps their
                    // discovery order.
                    LinkedHashSet<String> missingSuperiors = null;
                    for (String ocVal: ocAttr.getStringValues()) {
                          LDAPObjectClassSchema ocSchema = ng.schema.getObjectClass(ocVal);
                          String[] superiors;
                          if (ocSchema == null) {
                              continue;
                          }
                          superiors = ocSchema.getSuperiors();
                          if (superiors == null) {
                              continue;
                          }
                          for (String sup: superiors) {
                              if (!ocAttr.contains(sup)) {
                                  if (missingSuperiors == null) {
                                      missingSuperiors = new LinkedHashSet<String> ();
                                  }
                                  missingSuperiors.add(sup);
                              }
                         }
                    }
                    // Values are appended only after the loop over ocAttr's values ends, so
                    // superiors of the appended classes are not looked up in this pass.
                    if (missingSuperiors != null) {
                        for(String missingSuper: missingSuperiors) {
                            ocAttr.addValue(missingSuper);
                        }
                        addRequest.getAttributeList().indicateAttributeUpdated("objectclass");
                        addRequest.indicateAttributeListModified();
                    }
                }
           }

            // A schema check is made only when the group enables it and has a schema. Any
            // exception becomes OBJECT_CLASS_VIOLATION, carrying the exception's message.
            if (ng.schemaCheck && ng.schema != null) {
                try {
                    ng.schema.schemaCheck(addRequest);
                } catch (Exception e) {
                    LDAPMessage msg = new LDAPMessage(getMessageID(), 
                        new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, e.getMessage()));
                    clientConnection.sendMessage(msg);
                    logResponse(msg);
                    return true;
                    }
                    
            }

            if (abandonRequested) {
                statCollector.abandoned();

                return true;
            }

            if(requestMessage.hasControls())
            {
                // When adjustUnsupportedControls returns true, the text it wrote into the pooled
                // buffer becomes the error message. The buffer goes back to the pool on both
                // branches.
                PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
                if(adjustUnsupportedControls(requestMessage, buffer.buffer))
                {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, buffer.buffer.toString());
                    responseMessage = new LDAPMessage(this.messageID, addResponse);
                    this.clientConnection.sendMessage(responseMessage);
                    logResponse(responseMessage);

                    buffer.bufferPool.releaseBuffer(buffer);
                    statCollector.failed();
                    return(true);
                }

                buffer.bufferPool.releaseBuffer(buffer);
            }

            // get the applicable data views
            DataView[] dataViews = null;
            // Data views are looked up only when the listener does not serve local entries alone.
            // Without a connection, the server-wide distribution tree is used instead of the
            // group's tree.
            if((clientConnection == null) || !clientConnection.getClientListener().localEntriesOnly()) {
                if(clientConnection == null)
                    dataViews = distributionServer.getDistributionTree().getDataViews(this, addRequest, ldapError);
                else {
                    dataViews = clientConnection.getNetworkGroup().getDistributionTree().getDataViews(this, addRequest, ldapError);
                }
            }

            // An unroutable request gets a response built from ldapError, which the later steps
            // leave in place, and that response is sent at the end.
            if(!isOperationRoutable(dataViews, ldapError)) {
                responseMessage = createResponseMessage(ldapError);
                keepProcessing = false;
            }

            AciContext aciContext = null;
            if(keepProcessing) {
                // The ACI layer may stop the add and supply its own response before any data view
                // is contacted.
                aciContext = AciLayer.doPreAdd(dataViews, this);
                if (aciContext != null && !aciContext.continueProcessing()) {
                    responseMessage = aciContext.getResponseMessage();
                    keepProcessing = false;
                }

                else if (aciContext.clientRequestOnlyContainsDpsaci()) {
                    // client request only contains dpsacis, skip passthru
                    keepProcessing = false;
                }

            }

            // No applicable data view means the entry is added locally through the config handler.
            if(keepProcessing && ((dataViews == null) || (dataViews.length == 0)))
            {
                AddResponse addResponse = processLocalAdd(ldapError);
                responseMessage = new LDAPMessage(messageID, addResponse);
                keepProcessing = false;
            }

            if(abandonRequested)
            {
                statCollector.abandoned();
                return true;
            }

            if(keepProcessing)
            {
                // A second control check runs, this time against the data views actually chosen.
                if(requestMessage.hasControls())
                {
                    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
                    if(containsUnsupportedControls(dataViews, buffer.buffer))
                    {
                        AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, buffer.buffer.toString());
                        responseMessage = new LDAPMessage(this.messageID, addResponse);
                        this.clientConnection.sendMessage(responseMessage);
                        logResponse(responseMessage);

                        buffer.bufferPool.releaseBuffer(buffer);
                        statCollector.failed();
                        return(true);
                    }
                   buffer.bufferPool.releaseBuffer(buffer);
                }

                boolean addConnectionsAvailable = true;
                // If any view cannot supply a context, the contexts already obtained, up to index
                // i - 1, are released. The response then carries ldapError's code and text.
                addContexts = new DataViewOpContext[dataViews.length];
                for(int i = 0; i < dataViews.length; i++)
                {
                    addContexts[i] = dataViews[i].getAddContext(this, ldapError, null);
                    if(addContexts[i] == null)
                    {
                        for(int j = 0; j < i; j++)
                            addContexts[j].release();

                        AddResponse addResponse = new AddResponse(ldapError.errorCode, "Unable to process the add request. Reason: " + ldapError.toString());
                        responseMessage = new LDAPMessage(messageID, addResponse);
                        addConnectionsAvailable = false;
                        aciContext.abortProcessing();

                        break;
                    }
                }

                if(addConnectionsAvailable)
                {
                    // check if a proxied auth control has been supplied
                    if (alreadyContainsProxiedAuthControl())
                    {
                        // A non-null response means the proxied authorization was refused. Every
                        // context is released and nothing is forwarded.
                        responseMessage = checkClientProxyAuthACL(addContexts);
                        if (responseMessage != null)
                        {
                            // Proxy auth was not authorized, release contexts
                            for (int j = 0; j < dataViews.length; j++)
                                addContexts[j].release();
                            keepProcessing = false;
                            aciContext.abortProcessing();
                        }
                    }

                    if(keepProcessing)
                    {
                        boolean operationFailed = false;
                        boolean released = false;
                        // Views are written one at a time in array order. A null response or an
                        // abandon releases all contexts and ends the operation without a reply.
                        for(int i = 0; i < dataViews.length; i++)
                        {
                            responseMessage = addContexts[i].processAddRequest(requestMessage);

                            if (responseMessage == null || abandonRequested) {
                                for(int j = 0; j < dataViews.length; j++) {
                                    addContexts[j].release();
                                }
                                statCollector.abandoned();

                                return(true);
                            }
                            
                            int resultCode = responseMessage.getAddResponse().getResultCode();
                            if (resultCode != LDAPResultCode.SUCCESS) {
                                operationFailed = true;
                                aciContext.abortProcessing();
                                // A failure on the first view stops at once, because nothing has
                                // been written yet and there is nothing to revert.
                                if (i == 0) {
                                    break;
                                }
                            }

                            // we have a failed operation after at least one successful operation
                            if (operationFailed && i != 0) {
                                // revert all operations so far
                                if(distributionServer.revertAddOnFailure) {
                                    Log.info(Category.OPERATION, "Reverting add after failure.");
                                    revertAdd(i, dataViews);
                                    for(int j = i; j < dataViews.length; j++)
                                        addContexts[j].release();
                                    released = true;
                                } else {
                                    // With reverting disabled, the entry stays on the earlier
                                    // views. An admin alert is raised, and the failing view's
                                    // response is what the client receives.
                                    String msg = "Unable to add entry " + normalizedDN + " "
                                            + "to data view " + dataViews[i].toString() + " but the add "
                                            + "succeeded it at least one other data view. "
                                            + "(revert add disabled)";
                                    distributionServer.adminAlert(4000,msg);
                                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                                }
                                break;
                            }
                        }

                        // Contexts not already released by the revert path are all released here.
                        if(!released)
                        {
                            for(int j = 0; j < dataViews.length; j++) {
                                addContexts[j].release();
                            }
                        }
                    }
                }
            }

            // Post-add ACI processing can rewrite the response when the ACI context still
            // continues.
            if ((null != aciContext) && aciContext.continueProcessing())
                responseMessage = AciLayer.doPostAdd(aciContext, responseMessage);

            if (abandonRequested) {
                statCollector.abandoned();
                return(true);
            }

            // Post-add plugins may replace the response, and a null result keeps it.
            PluginResult postAddResult = distributionServer.callPostAddPlugins(this, responseMessage);
            if(null != postAddResult) {
                responseMessage = postAddResult.getResponseMessage();
            }
        }
        catch(Exception e)
        {
            // Any exception becomes result code 1 (operationsError) with "Server Error.".
            Log.info(Category.EXCEPTION,"Server Error ",e);
            responseMessage = createResponseMessage(1, "Server Error.");
        }

        if(!abandonRequested)
        {
            clientConnection.sendMessage(responseMessage);
            logResponse(responseMessage);
            AddResponse resp = responseMessage.getAddResponse();
            int respCode = resp.getResultCode();
            // Result codes 0 (success) and 10 (referral) count as success for statistics, and all
            // other codes count as failures.
            if (respCode == 0 ||  respCode == 10)
                statCollector.succeeded();
            else
                statCollector.failed();
        }
        else {
            statCollector.abandoned();
        }

        int resultCode = responseMessage.getAddResponse().getResultCode();
        // An UNAVAILABLE result closes the client connection when the group is set to close
        // connections after a data source is unavailable.
        if((resultCode == LDAPResultCode.UNAVAILABLE) && clientConnection.getNetworkGroup().shouldCloseClientConnection())
        {
            clientConnection.disconnect(resultCode, "other", "no connection available to data source");
        }
        return true;
    }

    /**
     * Retrieve the string representation of this operation.
     */
    public void toStringBuffer(StringBuffer stringBuffer)
    {
        stringBuffer.append("conn=");
        stringBuffer.append(this.clientConnection.connectionID);
        stringBuffer.append(" op=");
        stringBuffer.append(this.operationID);
        if(this.requestMessage != null) {
            stringBuffer.append(" msgid=" + Integer.toString(requestMessage.getMessageID()));
        }
        stringBuffer.append(" ADD dn=\"");
        stringBuffer.append(this.addRequest.getEntryDN());
        stringBuffer.append("\"");

        if(proxyTargetDN != null) {
            stringBuffer.append(" authzid=\"" + this.authzid + "\"");
        }

        String gctrls = getPrintableControls();
        if(gctrls != null)
            stringBuffer.append(" controls=\"" + gctrls + "\"");
    }

    /**
     * Gives a shorter form without msgid, authzid or controls, built only from a ClientOperation
     * and the add request message.
     */
    public static void toStringBuffer(ClientOperation op, 
        LDAPMessage requestMessage, StringBuffer stringBuffer)
    {
        stringBuffer.append("conn=");
        stringBuffer.append(op.clientConnection.connectionID);
        stringBuffer.append(" op=");
        stringBuffer.append(op.operationID);
        stringBuffer.append(" ADD dn=\"");
        stringBuffer.append(requestMessage.getAddRequest().getEntryDN());
        stringBuffer.append("\"");
    }

    /**
     * Log the response message
     * @param responseMessage the response message
     */
    public void logResponse(LDAPMessage responseMessage)
    {
       // Works only when OPERATION logs at info level. Responses that carry no add response are
       // skipped. The line includes the result code, message and execution time from getExecTime.
       if(Category.OPERATION.logsAtInfo()) {
            AddResponse addResponse =responseMessage.getAddResponse();
            if (addResponse == null) {
                return;
            }
            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
            buffer.buffer.append("conn=");
            buffer.buffer.append(clientConnection.connectionID);
            buffer.buffer.append(" op=");
            buffer.buffer.append(operationID);
            buffer.buffer.append(" ADD RESPONSE err=");
            buffer.buffer.append(addResponse.getResultCode());
            buffer.buffer.append(" msg=\"");
            buffer.buffer.append(addResponse.getErrorMessage());
            buffer.buffer.append("\"");
            buffer.buffer.append(" etime=");
            buffer.buffer.append(getExecTime());

            Log.info(Category.OPERATION, buffer.buffer.toString());

            buffer.bufferPool.releaseBuffer(buffer);
        }
    }

    /**
     * Serves the add from the config handler's entries. processOperation uses it when no data view
     * applies.
     */
    public AddResponse processLocalAdd(LDAPError ldapError)
    {
        ConfigHandler configHandler = distributionServer.configHandler;
        return configHandler.addConfigEntry(this);
    }

    /**
     *
     * This method reverts a failed add operation.
     * @param connectionCnt number of contexts on which the add is reverted
     */
    public void revertAdd(int connectionCnt, DataView[] serverPools)
    {
        DeleteRequest deleteRequest = new DeleteRequest(normalizedDN);
        LDAPMessage deleteRequestMessage = new LDAPMessage(1, deleteRequest);
        LDAPMessage responseMessage;
        // rollback failed add
        for(int j = 0; j < connectionCnt; j++)
        {
            if (Category.LDAP.logsAtDebug())
                Log.debug(Category.LDAP, "Reverting " + addContexts[j].toString());
            responseMessage = addContexts[j].processDeleteRequest(deleteRequestMessage);
            if(responseMessage != null) {
                if (responseMessage.getDeleteResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                    String msg = "Unable to delete entry " + normalizedDN + " "
                            + "from data view " + addContexts[j].dataView.toString() + " while "
                            + "reverting a failed add operation : "
                            + "LDAP result code : "
                            + responseMessage.getDeleteResponse().getResultCode();
                    distributionServer.adminAlert(4000,msg);
                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                }
            }

            addContexts[j].release();
        }
    }


    /**
     * Computed from normalizedDN. A null DN gives 0, and a negative string hash is negated.
     */
    public int hashCode()
    {
        if(normalizedDN == null)
            return 0;
        int hash = normalizedDN.hashCode();
        if (hash < 0) {
            return (0 - hash);
        }
        return hash;
    }
}
