package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.FakeOperation;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.DN;

import java.util.LinkedList;

/**
 * Per-request access control state: whether processing continues, the response to send if it
 * stops, the request split into its dpsaci part and the rest, and the data view contexts opened
 * for them. Contexts opened here must be freed through release().
 */
public class AciContext extends Context{
    public final static String IDENTIFIER = "AciContext";
    // Set to true if ACI processing should continue; false otherwise
    private boolean continueProcessing;
    // Have we decided on a response message
    private LDAPMessage responseMessage;
    // Contains a direct pointer to the dpsaci portion of a client request
    // Expected for all read and write operations
    // This can be null for some client operations if no dpsaci is present.
    private LDAPMessage dpsaciRequest = null;
    // Contains a direct pointer to the ClientRequest LdapMessage, minus the dpsaci attribute
    // Expected for all read and write operations
    // This can be null for some client operations if no dpsaci is present.
    private LDAPMessage updatedRequest = null;
    // Is the operation being executed against the ACI dataview or targeted at the ACI Source?
    private boolean isAciDataViewTargeted = false;
    // Proxy mode is on by default and turned off once an ACI source is involved.
    private boolean proxyMode = true;
    // Direct pointer to the Client's ClientOperation
    private ClientOperation clientOperation =  null;
    // The message ID of the client operation
    private int clientOperationMessageID = 1;
    // The dataviews that were selected by the ClientRequestDataViewSelector plugin.
    private DataView[] candidateDataViews = null;
    // The relative normalized (or the entry) version of the Entry's DN.
    // This is computed on the fly starting from the client original/target DN 
    // Depending on whether this is a client request retarget to the ACI DataView or an access to the ACI source
    private String relativeNormalizedEntryDN = null;
    // The absolute normalized (or the entry) version of the Entry's DN.
    // This is computed on the fly starting from the client original/target DN 
    // Depending on whether this is a client request retarget to the ACI DataView or an access to the ACI source
    private String absoluteNormalizedEntryDN = null;
    // ACI Global Cache
    private AciGlobalCache aciGlobalCache = null;
    // ACI Global Config
    private AciGlobalConfig aciGlobalConfig = null;
    // ACI Source
    private String aciSource = null;
    // DataViewOpContexts for dpsaci processing and access control evaluation.
    // We need to create them at the very beginning of the request processing.
    private DataViewOpContext aciAddOpContext = null;
    private DataViewOpContext aciSearchOpContext = null;
    private DataViewOpContext aciModifyOpContext = null;
    private DataViewOpContext aciDeleteOpContext = null;
    private DataViewOpContext aciCompareOpContext = null;
    private DataViewOpContext aciBindOpContext = null;
    private DataViewOpContext aciModifyDNOpContext = null;
    // searchOpContexts: one search context per candidate dataview
    private DataViewOpContext [] searchOpContexts = null; 
    
    // Additional Attributs To Retrieve for Access Control Evaluation
    private LinkedList < String > additionalAttrsToReturn = null;

    // Search Support
    private String [] originalAttrsToReturn = null;
    private SearchFilter originalSearchFilter = null;
    private boolean mustReevaluateSearchFilter = false;
    private boolean attrsToReturnContainsDpsaci = false;


    /** 
     * @param updatedRequest the client request without the dpsaci part, or <code>null</code>.
     * @param dpsaciRequest the dpsaci part of the client request, or <code>null</code>.
     * @param isAciDataViewTargeted whether the operation targets the ACI data view.
     * @param clientOperation the client operation being processed.
     * @param dataViews the candidate data views.
     */
    public AciContext(LDAPMessage updatedRequest, LDAPMessage dpsaciRequest, 
             boolean isAciDataViewTargeted, 
             ClientOperation clientOperation, 
             DataView [] dataViews) {
        // This constructor always leaves proxy mode off, unlike the two-argument one, which keeps
        // the field default of true.
        this.continueProcessing = true;
        this.responseMessage = null;      
        this.proxyMode = false;
        this.dpsaciRequest = dpsaciRequest;
        this.updatedRequest = updatedRequest;
        this.isAciDataViewTargeted = isAciDataViewTargeted;
        this.clientOperation = clientOperation;
        if (clientOperation != null) {
            this.clientOperationMessageID = clientOperation.getMessageID();
        }
        
        this.candidateDataViews = dataViews;
        
        // Create AciOpContexts for Dpsaci evaluation:
        // 1) get the global ACI config
        // 2) create DataViewOpContext for dpsaci evaluation (and aci evaluation for ACI DataView operations)
        // 3) otherwise, create searchOpContexts on the candidate dataviews
        if (dpsaciRequest != null) {
            // Must run before the client request is rewritten below, so the ACI contexts are
            // opened against the caller's operation as received. A failure here sets
            // responseMessage, clears continueProcessing and drops clientOperation; the client
            // request is then neither rewritten nor given candidate search contexts.
            createAciDataViewOpContexts();
        }
        
        // A non-null updatedRequest assumes a non-null clientOperation; a null clientOperation
        // here throws NullPointerException.
        if (continueProcessing && updatedRequest != null) {
            // replace the client request content with the request stripped of dpsaci
            clientOperation.getRequestMessage().setProtocolOp(updatedRequest.getProtocolOp());
        } else if (continueProcessing) {
            // Search contexts on the candidate data views are only opened when nothing is left of
            // the request once dpsaci is removed. This dereferences candidateDataViews, so it must
            // not be null on this path.
            createDataViewOpContexts();
        }
        
        // This operations updates the normalized DN of the dpsaci request 
        // so that the DN points to the ACI aci source of the client caller.
        if (!this.isAciDataViewTargeted) {
            // Rewrites the dpsaci request to point at the caller's entry under cn=<aci source>; it
            // returns at once when there is no dpsaci request.
            updateDpsaciRequestNormalizedDN();
        }
        
        // if this is a search request, remember the AciContext (for modification of result entries)
        if (clientOperation != null && clientOperation.getRequestMessage().isSearchRequest()) {
            // Stored under IDENTIFIER so later handling of the same search, such as result entry
            // filtering, can find this context on the operation.
            clientOperation.setContextValue(AciContext.IDENTIFIER, this);
        }
    }

    /** 
     * @param message is the LDAPMessage to be sent to the client. 
     * @param continueProcessing determines if further processing is performed on the request.   
     *        If <code>true</code> then dpsaci processing has been performed and we must proceed to the next step,
     *        which is the evaluation of ACI String.
     *        If <code>false</code> then there is no more processing to be done and the request should stop. 
     */
    public AciContext(LDAPMessage message, boolean continueProcessing) {
        // Used for the proxy, deny and invalid syntax results; no client operation, data views or
        // contexts are set, so release() has nothing to free except fields left null.
        this.continueProcessing = continueProcessing;
        this.responseMessage =  message;        
    }
    
    /**
     * @param message is the LDAPMessage to be sent to the client
     * @param continueProcessing determines if further processing is performed on the request. 
     * @param isAciDataViewTargeted whether the operation targets the ACI data view.
     * @param clientOperation the client operation being processed.
     * @param dataViews the candidate data views.
     */  
    public AciContext(LDAPMessage message, 
            boolean continueProcessing,
            boolean isAciDataViewTargeted, 
            ClientOperation clientOperation, 
            DataView[] dataViews) {
        
        this.continueProcessing = continueProcessing;
        this.responseMessage =  message;        
        this.isAciDataViewTargeted = isAciDataViewTargeted;
        this.clientOperation = clientOperation;
        if(clientOperation != null) {
            this.clientOperationMessageID = clientOperation.getMessageID();
        }
        this.candidateDataViews = dataViews;
        // if this is a search request, remember the AciContext (for modification of result entries)
        if (clientOperation != null && clientOperation.getRequestMessage().isSearchRequest()) {
            clientOperation.setContextValue(AciContext.IDENTIFIER, this);
        }
        
        // We will set the proxy mode to true only if we have no 
        // ACI_SOURCE defined in this networkGroup.
        if (getAciSource() != null) {
            proxyMode = false;
        }
    }
     
    public static AciContext proxyMode() {
        // A null response with continueProcessing true lets the request pass through unchanged.
        AciContext aciResult = new AciContext(null, true);
        aciResult.proxyMode = true;
        return  aciResult;
    }

    public static AciContext grant(boolean isAciDataViewTargeted, ClientOperation clientOperation, DataView[] dataViews) {
        return new AciContext(null, true, isAciDataViewTargeted, clientOperation, dataViews);
    }
    
    public static AciContext grant(LDAPMessage updatedMessage, LDAPMessage dpsaciMessage, boolean isAciDataViewTargeted,
            ClientOperation clientOperation, DataView[] dataViews) {  
        return new AciContext(updatedMessage, dpsaciMessage, isAciDataViewTargeted, clientOperation, dataViews);       
    }
  
    /**
     * Opens, as the ACI manager on a fake operation in the ACI network group, every context the
     * dpsaci request type needs. Example: modify needs modify, search and add contexts; compare
     * needs none. The else-if chain stops at the first failure, and each failure answers the
     * client with result code 1 and the error text.
     */
    private void createAciDataViewOpContexts() {
        LDAPMessage responseMessage = null;
        aciGlobalConfig = getAciGlobalConfig();

        // Without global ACI config nothing is opened, and processing continues with no ACI
        // contexts.
        if (aciGlobalConfig == null) {
            return;
        }
        
        // Create the dpsaci/ACI dataview context       
        DataView aciDataView = aciGlobalConfig.getAciDataView();
        String aciManagerDN = aciGlobalConfig.getAciManagerDN();
        String aciManagerPW = aciGlobalConfig.getAciManagerPW();
        if (dpsaciRequest != null) {
            ClientOperation fakeClientOperation = 
                                        FakeOperation.createFakeOperation(clientOperation.getDistributionServer(),
                                                                          clientOperation.getDistributionServer().getAciNetworkGroup(), 
                                                                          aciManagerDN, aciManagerPW);
            LDAPError ldapError = new LDAPError();
            if (dpsaciRequest.isModifyRequest()) {
                if ((aciModifyOpContext = aciDataView.getModifyContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                } else if ((aciSearchOpContext = aciDataView.getSearchContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                } else if ((aciAddOpContext = aciDataView.getAddContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                }
            } else if (dpsaciRequest.isCompareRequest()) {
                // we don't create any dataview context for compare
            } else if (dpsaciRequest.isDeleteRequest()) {
                if ((aciDeleteOpContext = aciDataView.getDeleteContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                } else if ((aciSearchOpContext = aciDataView.getSearchContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                }
           } else if (dpsaciRequest.isAddRequest()) {
                if ((aciAddOpContext = aciDataView.getAddContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                } else if ((aciModifyOpContext = aciDataView.getModifyContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                } else if ((aciSearchOpContext = aciDataView.getSearchContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                }
            } else if (dpsaciRequest.isSearchRequest()) {
                if ((aciSearchOpContext = aciDataView.getSearchContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                }
            } else if (dpsaciRequest.isModifyDNRequest()) {
                if ((aciModifyDNOpContext = aciDataView.getModifyDNContext(fakeClientOperation, ldapError, null)) == null) {    
                    responseMessage = clientOperation.createResponseMessage(1, ldapError.toString());
                }
            }
        } 
                
        // On failure, contexts already opened by earlier steps of the chain are released before
        // the error is recorded.
        if (responseMessage != null) {
            release();
            this.responseMessage = responseMessage;
            continueProcessing = false;
        }
    }
  
    // Creates a search context on each candidate dataview
    private void createDataViewOpContexts() {        
        LDAPMessage responseMessage = null;
        DataViewOpContext newSearchOpContext = null;
        
        LinkedList< DataViewOpContext > listOfSearchOpContexts = new LinkedList< DataViewOpContext >();
        LDAPError ldapError = new LDAPError();
        // Stops at the first data view that cannot give a search context. The contexts gathered
        // before it are still stored, so release() can free them.
        for (DataView candidateDataView : candidateDataViews) {
            if ( (newSearchOpContext = candidateDataView.getSearchContext(clientOperation, ldapError, null)) == null) {
                // Unlike the ACI contexts, this error keeps the result code reported by the data
                // view.
                responseMessage = clientOperation.createResponseMessage(ldapError.errorCode, ldapError.toString());
                break;
            } else {
                listOfSearchOpContexts.add(newSearchOpContext);
            }
        }
       
        // move from the list to a searchOpContexts array.
        searchOpContexts = listOfSearchOpContexts.toArray(new DataViewOpContext[listOfSearchOpContexts.size()]);
                
        if (responseMessage != null) {
            release();
            this.responseMessage = responseMessage;
            continueProcessing = false;
        }
    }
    
    @Override
    public void release() {
        if (aciModifyOpContext != null) {
            aciModifyOpContext.release();
            aciModifyOpContext = null;
        }
        if (aciSearchOpContext != null) {
            aciSearchOpContext.release();
            aciSearchOpContext = null;            
        }
        if (aciAddOpContext != null) {
            aciAddOpContext.release();
            aciAddOpContext = null;
        }
        if (aciCompareOpContext != null) {
            aciCompareOpContext.release();
            aciCompareOpContext = null;            
        }
        if (aciDeleteOpContext != null) {
            aciDeleteOpContext.release();
            aciDeleteOpContext = null;
        }
        if (aciModifyDNOpContext != null) {
            aciModifyDNOpContext.release();
            aciModifyDNOpContext = null;
        }
 
        // Array entries are never null because only successful contexts are added. Clearing the
        // fields makes a second call a no-op for the contexts, but clientOperation is also
        // dropped, and getters that need it will afterwards return null or throw.
        if (searchOpContexts != null && searchOpContexts.length != 0) {
            for (DataViewOpContext searchOpContext : searchOpContexts) {
                searchOpContext.release();
            }
            searchOpContexts = null;
        }
        clientOperation = null;
    }
    
    public static AciContext deny(ClientOperation clientOperation) {
        return deny(clientOperation, null);
    }
    
    public static AciContext deny(ClientOperation clientOperation, String errorMsg) {
        LDAPMessage requestMessage = clientOperation != null ? clientOperation.getRequestMessage() : null;
        
        // Returns null instead of a context when there is no operation or request to answer, so
        // callers must handle null.
        if (clientOperation == null || requestMessage == null) {
            return null;
        }
        
        LDAPMessage responseMessage = null;
        // A search that is denied ends with success (0) and no entries; other operations get
        // result code 50 with the optional message.
        if (requestMessage.isSearchRequest()) {
            // access control failure in a search request turns into no result 
            // and must not generate an error.
            responseMessage = clientOperation.createResponseMessage(0);
        } else {
            responseMessage = clientOperation.createResponseMessage(50, errorMsg);
        }
        
        return new AciContext(responseMessage, false);
    }
    
    public static AciContext invalidSyntax(ClientOperation clientOperation, StringBuffer syntaxError) {
        String msg = null;

        if (syntaxError != null) {
            msg = syntaxError.toString();
        }
        if (clientOperation == null) {
            return null;
        }
        LDAPMessage responseMessage = null;
        // Result code 21 is sent with the syntax error text, or with no message when syntaxError
        // is null.
        responseMessage = clientOperation.createResponseMessage(21, msg);
        return new AciContext(responseMessage, false);
    }


    /**
     * Answers the LDAPMessage to be sent to the client.
     *
     * @return the LDAPMessage to be sent to client.
     */
    public LDAPMessage getResponseMessage() {
        return responseMessage;
    }


    /**
     * Answers whether further processing is to be performed on the client operation being processed.
     *
     * @return true if further processing is to be performed.
     */
    public boolean continueProcessing() {
        return continueProcessing;
    }


    /**
     * Answers the client request LDAPMessage, minus the dpsaci attribute (and modifications)
     *
     * @return the dpsaciUpdatedMessage.
     */
    public LDAPMessage getUpdatedRequest() {
        return updatedRequest;
    }

    /**
     * Answers whether the operation is targeted or an ACI data view or an ACI source.
     *
     * @return true if target is an ACI data view
     */
    public boolean isAciDataViewTargeted() {
        return isAciDataViewTargeted;
    }

   /**
    * Answers the dpsaciRequest LDAPMessage (<code>null</code> if absent)
    *
    * @return the dpsaciRequest LDAPMessage
    */   

    public LDAPMessage getDpsaciRequest() {
        return dpsaciRequest;
    }

   /**
    * Answers whether the client request contains any DPSACI.
    *
    * @return <code>true</code> if the client request contains DPSACI ; <code>false</code> otherwise.
    */
    public boolean isClientRequestUpdated() {
        if (dpsaciRequest != null) { 
            return true;
        } 
        return false;
    }
    
   /**
    * Answers whether the client request contains any ACI related information.
    *
    * @return <code>true</code> if the client request consists only in ACI information ; <code>false</code> otherwise.
    */
    public boolean clientRequestOnlyContainsDpsaci() {
        // if DPSACI request available and updated request not available
        if (dpsaciRequest != null && updatedRequest == null) {
            return true;
        }
        return false;
    }
    
    /**
     * Answers whether we are in proxy mode.
     * By default we are in proxy mode.
     *
     * @return <code>true</code> if in proxy mode ; <code>false</code> otherwise.
     */
    public boolean isProxyMode() {
        return proxyMode;
    }
    
    
    public void abortProcessing() {
        // causes processing to be aborted
        release();
        continueProcessing = false;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Direct Accessors for the ACI DataViewOpContexts
    public DataViewOpContext getAciAddOpContext() {
        return aciAddOpContext;
    }
    
    public DataViewOpContext getAciBindOpContext() {
        return aciBindOpContext;
    }
    
    public DataViewOpContext getAciCompareOpContext() {
        return aciCompareOpContext;
    }

    public DataViewOpContext getAciDeleteOpContext() {
        return aciDeleteOpContext;
    }

    
    public DataViewOpContext getAciModifyDNOpContext() {
        return aciModifyDNOpContext;
    }
    
    public DataViewOpContext getAciModifyOpContext() {
        return aciModifyOpContext;
    }
    
    public DataViewOpContext getAciSearchOpContext() {
        return aciSearchOpContext;
    }

    // Get the SearchOpContexts of the candidate dataviews
    public DataViewOpContext [] getSearchOpContext() {
        return searchOpContexts;
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // Access other useful information
    
    public DataView [] getCandidateDataViews() {
        return candidateDataViews;
    }
    
    public ClientOperation getClientOperation() { 
        return clientOperation; 
    }
    
    // Gets the ACI GlobalCache, whether we are listening to the ACI Data View itself,
    // or proxying an access to the ACI Source.
    public AciGlobalCache getAciGlobalCache() {
        if (aciGlobalCache != null) {
            return aciGlobalCache;
        }
        
        if (clientOperation != null && clientOperation.getDistributionServer() != null) {
            aciGlobalCache = clientOperation.getDistributionServer().getAciGlobalCache();
            return aciGlobalCache;
        } 
       
        return null;
    }
    
    // Gets the ACI GlobalConfig, whether we are listening to the ACI Data View itself,
    // or proxying an access to the ACI Source.
    public AciGlobalConfig getAciGlobalConfig() {
        if (aciGlobalConfig != null) {
            return aciGlobalConfig;
        }
        
        if (clientOperation != null && clientOperation.getDistributionServer() != null) {
            aciGlobalConfig = clientOperation.getDistributionServer().getAciGlobalConfig();
            return aciGlobalConfig;
        } 
       
        return null;
    }
    
    // Get the normalized DN relative to the ACI DIT: when the ACI data view is targeted,
    // the ACI suffix RDNs plus the ACI source RDN are removed from the target DN.
    public String getRelativeNormalizedEntryDN() {
        // Cached after the first computation. It is not cached when no config is available and
        // null is returned.
        if (relativeNormalizedEntryDN == null) {
            if (isAciDataViewTargeted) {
                if (aciGlobalConfig == null) {
                    aciGlobalConfig = getAciGlobalConfig();
                    if (aciGlobalConfig == null) {
                        return null;
                    }
                }
                // Drops the ACI suffix RDNs plus one for the cn=<aci source> RDN. Example: with a
                // two-RDN suffix, "uid=a,cn=src,o=aci,c=x" gives "uid=a".
                relativeNormalizedEntryDN = DN.removeLastRdns(getOriginalClientRequestNormalizedDN(),
                        aciGlobalConfig.getNb_of_Rdns_In_Aci_Suffix() + 1);
            } else {
                relativeNormalizedEntryDN = getOriginalClientRequestNormalizedDN();
            }
        }
        
        return relativeNormalizedEntryDN;
    }
    
    // Get the complete normalized DN in the ACI DIT: when the ACI source is accessed,
    // the target DN is placed under cn=<aci source> in the ACI data view base DN.
    public String getAbsoluteNormalizedEntryDN() {
        if (absoluteNormalizedEntryDN == null) {
            if (isAciDataViewTargeted) {
                absoluteNormalizedEntryDN = getOriginalClientRequestNormalizedDN();
            } else {
                aciGlobalConfig = getAciGlobalConfig();
                if (aciGlobalConfig == null || aciGlobalConfig.getAciDataView() == null) {
                    return null;
                }
                String normalizedCommaAciViewBaseDN = aciGlobalConfig.getAciDataView().getFullyNormalizedCommaViewBaseDN();
                String normalizedAciSource = getAciSource();
                // The data view base DN is expected to start with a comma. Example: target
                // "uid=a", source "src", base ",o=aci" gives "uid=a,cn=src,o=aci". A null source
                // is concatenated as the text "null".
                absoluteNormalizedEntryDN = getOriginalClientRequestNormalizedDN() + ",cn=" + 
                                            normalizedAciSource + normalizedCommaAciViewBaseDN;
            }
        }
        
        return absoluteNormalizedEntryDN;
    }
    
    public String getOriginalClientRequestNormalizedDN() {
        if (clientOperation == null) {
            return null;
        }
        
        return (clientOperation.getFullyNormalizedTargetDN());
    }
    
    // updateDpsaciRequestNormalizedDN:
    //
    // This operations updates the normalized DN of the dpsaci request so that the DN points to the ACI aci source of the client caller
    private void updateDpsaciRequestNormalizedDN() {
        if (dpsaciRequest == null) {
            return;
        }
        String dpsaciRequestFullyNormalizedDN =  getAbsoluteNormalizedEntryDN();
               
        if (dpsaciRequest.isAddRequest()){
            // replace the DN of the DPSACI request by the absolute EntryDN
            dpsaciRequest.getAddRequest().setNormalizedDN(dpsaciRequestFullyNormalizedDN);
        }
        else if (dpsaciRequest.isSearchRequest()) {
            dpsaciRequest.getSearchRequest().setNormalizedBase(dpsaciRequestFullyNormalizedDN);
        }
        else if (dpsaciRequest.isModifyRequest()){
            dpsaciRequest.getModifyRequest().setNormalizedDN(dpsaciRequestFullyNormalizedDN);
        }
        else if (dpsaciRequest.isDeleteRequest()){
            dpsaciRequest.getDeleteRequest().setNormalizedDN(dpsaciRequestFullyNormalizedDN);
        }
        else if (dpsaciRequest.isCompareRequest()){
            dpsaciRequest.getCompareRequest().setNormalizedDN(dpsaciRequestFullyNormalizedDN);
        }
        else if (dpsaciRequest.isModifyDNRequest()){
            dpsaciRequest.getModifyDNRequest().setNormalizedDN(dpsaciRequestFullyNormalizedDN);
        }
    }
    

    public String getAciSource() {
        if (aciSource != null) {
            return aciSource;
        }
        
        aciGlobalConfig = getAciGlobalConfig();
        if (aciGlobalConfig == null) {
            return null;
        }
        
        // When the ACI data view is targeted, the ACI source is the RDN value
        // just below the ACI suffix in the target DN.
        if (isAciDataViewTargeted) {
            // Reads the RDN value one position above the suffix. With a two-RDN suffix,
            // "uid=a,cn=src,o=aci,c=x" yields "src".
            aciSource = DN.getRdnValueFromTheEnd(getOriginalClientRequestNormalizedDN(),    
                                                 aciGlobalConfig.getNb_of_Rdns_In_Aci_Suffix() + 1);
            return aciSource;
        } else {
            if (clientOperation != null && clientOperation.getClientConnection() != null 
                                        && clientOperation.getClientConnection().getNetworkGroup() != null) {
                aciSource = clientOperation.getClientConnection().getNetworkGroup().getAciSource();
                return aciSource;
            }
        }
        
        return null;
    }
    
    // getAdditionalAttrsToReturn
    // this method is very important, as it answers the following important question:
    // - which attrs do we need for access control evaluation, but which will not
    //   be returned to the client (hence requiring filtering).
    public LinkedList < String > getAdditionalAttrsToReturn() {
        return this.additionalAttrsToReturn;
    }
    
    public void setAdditionalAttrsToReturn(LinkedList < String > additionalAttrsToReturn) {
        this.additionalAttrsToReturn = additionalAttrsToReturn;
    }
    
    public SearchFilter getOriginalSearchFilter() {
        // Throws NullPointerException once release() has cleared clientOperation. A filter set
        // earlier through the setter takes precedence over the request's filter.
        if (this.originalSearchFilter == null &&
            clientOperation.getRequestMessage().isSearchRequest() &&
            clientOperation.getRequestMessage().getSearchRequest().getSearchFilter() != null) {
            this.originalSearchFilter = clientOperation.getRequestMessage().getSearchRequest().getSearchFilter();
        }
        return originalSearchFilter;
    }

    public void setOriginalSearchFilter(SearchFilter originalSearchFilter) {
        this.originalSearchFilter = originalSearchFilter;
    }
    
    public String [] getOriginalAttrsToReturn() {
        if (originalAttrsToReturn == null) {
            if (clientOperation.getRequestMessage().isSearchRequest()) {
                String [] attrsToReturn = clientOperation.getRequestMessage().getSearchRequest().getAttributesToReturn();
                // An empty attribute list is left as null, so callers see null for both "no list"
                // and "empty list", and the request is read again on each call.
                if ((attrsToReturn != null) && (attrsToReturn.length > 0)) {
                    originalAttrsToReturn = clientOperation.getRequestMessage().getSearchRequest().getAttributesToReturn();
                }
            }
        }
        return originalAttrsToReturn;
    }

    public void setOriginalAttrsToReturn(String [] originalAttrsToReturn) {
        this.originalAttrsToReturn = originalAttrsToReturn;
    }
    
    public boolean doesAttrsToReturnContainDpsaci() {
        return attrsToReturnContainsDpsaci;
    }
    
    public void setAttrsToReturnContainsDpsaci(boolean attrsToReturnContainsDpsaci) {
        this.attrsToReturnContainsDpsaci = attrsToReturnContainsDpsaci;
    }
    
    public boolean isMustReevaluateSearchFilter() {
        return mustReevaluateSearchFilter;
    }

    public void setMustReevaluateSearchFilter(boolean mustReevaluateSearchFilter) {
        this.mustReevaluateSearchFilter = mustReevaluateSearchFilter;
    }
    
    // return the client operation message ID. In some case, the clientOperation could be null.
    public int getClientOperationMessageID() {
        // Kept as its own copy so it stays valid after release() clears clientOperation. It
        // defaults to 1 when no operation was given.
        return this.clientOperationMessageID;
    }
    
    
}
