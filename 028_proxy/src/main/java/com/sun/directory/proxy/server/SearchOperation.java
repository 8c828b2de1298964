/*
 * Handles one client LDAP search in the proxy, from admission checks to the single final result.
 * processOperation checks limits, the base DN, plugins, filtering and controls, then picks data
 * views. It then answers from the local config tree, runs the views one after another, hands them
 * to pooled search threads, or registers a persistent search. Each view's final status goes
 * through processStatus, which merges it into the shared resultCode, errorMessage, currentReferral
 * and pendingSearchResultControls fields. checkAndSendResponse turns that merged state into the
 * one SearchResultDone. Entries and references pass through sendSearchEntry and
 * sendSearchReference, which filter, rename attributes, call plugins and count what is sent.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.aci.AciContext;
import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Referral;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.SearchResultReference;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.SearchEntryPluginResult;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

/*
 * This class holds information related to a Ldap Search operation.
 * <ul>
 *	<li>Implements {@link DataViewConsumer}.
 *  </ul>
 */
public class SearchOperation extends ClientOperation
			     implements DataViewConsumer {

    /**
     * Chooses the persistent branch of processOperation and makes abandon forward to
     * persistentSearch instead of raising the abandon flag; the constructor sets it false.
     */
    boolean isPersistentSearch;
    /**
     * Counts only entries that were actually sent to the client; it is logged as nentries and lets
     * the sequential retry test tell whether a data view produced anything.
     */
    int     matchingEntries;
    int     matchingReferences;
    /**
     * Merged status of all data views so far, set from the first status received and then adjusted
     * by processStatus; checkAndSendResponse builds the final result and the statistics from it.
     */
    int	    resultCode;
    String  errorMessage;
    /**
     * Taken from the first status only, and only if not already set; checkAndSendResponse puts it
     * in the response only for NO_SUCH_OBJECT.
     */
    String  matchedDN;
    /**
     * Held back rather than sent so that a lone referral becomes the final result, while a later
     * status turns it into a continuation reference.
     */
    SearchResultDone currentReferral; // most recent referral waiting to be sent
    boolean veryFirstStatus;	      // was this the first status received?
    /**
     * Controls from data view status messages that did not produce a reference, concatenated in
     * arrival order and attached to the final response.
     */
    Control[] pendingSearchResultControls;
    /**
     * Created only when searchInParallel is on; both guard the set of search threads still running
     * for this operation, and searchThreadDone finishes the operation when that set becomes empty.
     */
    Object searchThreadMutex;
    PooledVector searchThreads;
    /**
     * Set by the persistent branch of processOperation; abandon forwards to it and swallows any
     * exception it throws.
     */
    PersistentSearchRequest persistentSearch;
    /**
     * The data view context whose sequential search is in progress; processOperation sets it only
     * around each sequential call, and sendSearchEntry reads it to decide whether to restore the
     * client's attribute names.
     */
    DataViewOpContext contextOutstanding;

    public SearchRequest getSearchRequest() {
	return searchRequest;
    }

    public String getNormalizedBase() {
	return normalizedBase;
    }

    public void setNormalizedBase(String base) {
	normalizedBase = base;
    }

    // Stats.
    private static int statNbOperations = 0;
    private static int statNbSucceeded  = 0;
    private static int statNbFailed     = 0;
    private static int statNbAbandoned  = 0;

    private static String statCollectorBaseDN = null;
    
    /**
     * When the message has no search request the constructor returns right after setting a success
     * status and an empty message, leaving every other field at its Java default.
     */
    public SearchOperation(ClientConnection clientConnection,
			   LDAPMessage requestMessage,
			   int operationID) {
	super(clientConnection.distributionServer, clientConnection, requestMessage, operationID);

	searchRequest = requestMessage.getSearchRequest();
	if (searchRequest == null) {
	    resultCode = LDAPResultCode.SUCCESS;
	    errorMessage = "";
	    return;
	}
	normalizedBase = searchRequest.getNormalizedBase();
	abandonRequested = false;
	resultCode       = LDAPResultCode.SUCCESS;
	errorMessage     = "";
	matchedDN        = null;
	currentReferral  = null;
	veryFirstStatus  = true;
	matchingEntries = 0;
	matchingReferences = 0;
	isPersistentSearch = false;
	persistentSearch = null;
	// The pooled vector taken here is given back by searchThreadDone once the last thread of a
	// parallel search finishes.
	if (distributionServer.searchInParallel) {
	    searchThreads       = VectorPool.getVectorPool().getVector();
	    searchThreadMutex   = new Object();
	}
    }

    /**
     * Only the first abandon request is recorded; later calls keep the original operation ID and
     * cause. processOperation, checkAndSendResponse and searchThreadDone test abandonRequested to
     * stop work or suppress the response.
     */
    public void abandon(int operationID, String cause) {
	if (isPersistentSearch) {
	    try {
		persistentSearch.setAbandonSearch(false, 0, cause);
	    } catch (Exception e) {}
	} else if (!abandonRequested) {
	    abandonRequestOperationID = operationID;
	    abandonReason             = cause;
	    abandonRequested          = true;
	}
    }

    /**
     * Two operations are equal when message ID, connection ID and operation ID all match; the
     * search contents play no part here.
     */
    public boolean equals(Object object) {
	if (object == null || !(object instanceof SearchOperation)) {
	    return false;
	}
	SearchOperation searchOperation = (SearchOperation)object;
	return ((searchOperation.messageID == messageID) &&
		(searchOperation.clientConnection.connectionID ==
		 clientConnection.connectionID) &&
		(searchOperation.operationID == operationID));
    }
    

    SearchRequest searchRequest;
    /**
     * Compared with the empty string by processConfigOperation to spot the root DSE, and used as
     * the start of hashCode.
     */
    String normalizedBase;
    boolean setResultCode;
    
    /**
     * Strips the referral down to its URLs and sends it as a continuation reference through
     * sendSearchReference, so reference plugins run and matchingReferences is counted;
     * processStatus calls it with no source view.
     */
    private void sendReferenceEntry(Referral referral, DataView entrySource) {
	// Make a referral entry containing just the urls
        // from the one returned by the target.
        Referral referralToSend = new Referral(referral.getReferralURLs());
        SearchResultReference resultRef =
                                new SearchResultReference(referralToSend);
        LDAPMessage refMessage = new LDAPMessage(messageID, resultRef );
	sendSearchReference(refMessage, entrySource);
    }

    
    /**
     * A message passed in is sent as it is; with null the response comes from the merged state.
     * REFERRAL reuses the held SearchResultDone, NO_SUCH_OBJECT carries matchedDN, and any other
     * code carries only code and message, all with the pending controls. Post-search plugins may
     * replace the message.
     */
    private void checkAndSendResponse(LDAPMessage lastResponseMessage) {
	LDAPMessage responseMsg;
	if (lastResponseMessage != null) {
	    responseMsg = lastResponseMessage;
	} else if (resultCode == LDAPResultCode.REFERRAL) {
	    responseMsg = new LDAPMessage(
		messageID, currentReferral, pendingSearchResultControls);
	} else if (resultCode == LDAPResultCode.NO_SUCH_OBJECT) {
	    responseMsg = new LDAPMessage(
		messageID,
		new SearchResultDone(resultCode, matchedDN, errorMessage,  null),
		pendingSearchResultControls);
	} else {
	    responseMsg =  new LDAPMessage(messageID,
		new SearchResultDone(resultCode, errorMessage),
		pendingSearchResultControls);
	}
	PluginResult pluginResult =
	    distributionServer.callPostSearchPlugins(this, responseMsg);
	if (pluginResult != null) {
	    responseMsg = pluginResult.getResponseMessage();
	}
	
	// After an abandon nothing is sent, logged or counted. The statistic follows the resultCode
	// field, so SUCCESS and REFERRAL both count as succeeded.
	if (!abandonRequested) {
	    clientConnection.sendMessage(responseMsg);
	    logResponse(responseMsg);
	    LdapOpStatCollector statCollector = distributionServer.statCollectorLdapSearch;
	    if (resultCode != LDAPResultCode.SUCCESS &&
		resultCode != LDAPResultCode.REFERRAL) {
		statCollector.failed();
	    } else {
		statCollector.succeeded();
	    }
	}
    }


    /**
     * Merges one data view's SearchResultDone into the global status; it runs once per view,
     * sequentially or under searchThreadMutex. Examples: NO_SUCH_OBJECT then SUCCESS gives
     * SUCCESS; REFERRAL then SUCCESS sends the first referral as a reference and gives SUCCESS;
     * two referrals are both sent as references and give SUCCESS.
     */
    private void processStatus(LDAPMessage responseMessage) {
	SearchResultDone searchResultDone =
	    responseMessage.getSearchResultDone();
	int newResultCode = searchResultDone.getResultCode();
	boolean referenceSent = false;
	// The first status is taken whole; a referral is kept in currentReferral so it can still
	// become the final result if no other view contributes.
	if (veryFirstStatus) {
	    veryFirstStatus  = false;
	    resultCode	     = newResultCode;
	    errorMessage     = searchResultDone.getErrorMessage();
	    if (matchedDN == null) {
		matchedDN        = searchResultDone.getMatchedDN();
	    }

	    if (resultCode == LDAPResultCode.REFERRAL) {
		currentReferral = searchResultDone;
	    }
	} else {
	    // Later statuses: SUCCESS only clears a held referral or a NO_SUCH_OBJECT, NO_SUCH_OBJECT
	    // never lowers a success, and any other code replaces the global status, sending a held
	    // referral first so its URLs are not lost.
	    switch (newResultCode) {
	    case LDAPResultCode.SUCCESS:
		switch (resultCode) {
		case LDAPResultCode.SUCCESS:
		    break;
		case LDAPResultCode.REFERRAL:
		    sendReferenceEntry(currentReferral.getReferral(), null);
		    resultCode		= LDAPResultCode.SUCCESS;
		    errorMessage	= "";
		    currentReferral	= null;
		    referenceSent       = true;
		    break;
		case LDAPResultCode.NO_SUCH_OBJECT:
		    // If a previous search operation was a NO_SUCH_OBJECT and 
		    // the current one (on another dataview) has a SUCCESS, the
		    // the global status is the one from the SUCCESS.
		    resultCode	    = LDAPResultCode.SUCCESS;
		    // The incoming message is rewritten as well as the field, so the status held in that
		    // message reads SUCCESS too.
		    searchResultDone.setResultCode(LDAPResultCode.SUCCESS);
		    responseMessage.indicateProtocolOpModified();
		    errorMessage    = "";
		    break;
		default:
		    // Do nothing
		}
		break;
	    case LDAPResultCode.NO_SUCH_OBJECT:
		// If the current status is NO_SUCH_OBJECT, change
		// the status that is returned to success as long as one
		// of the data view returned success.
		if (resultCode == LDAPResultCode.SUCCESS) {
		    // The global status stays SUCCESS; only the incoming message is rewritten, which keeps
		    // a view that found nothing from hiding results from another view.
		    searchResultDone.setResultCode(LDAPResultCode.SUCCESS);
		    responseMessage.indicateProtocolOpModified(); 
		}
		
		break;
	    case LDAPResultCode.REFERRAL:
		switch (resultCode) {
		case LDAPResultCode.SUCCESS:
		    // A referral after a success cannot be the final result, so it goes out at once as a
		    // continuation reference.
		    sendReferenceEntry(searchResultDone.getReferral(), null);
		    referenceSent = true;
		    break;
		case LDAPResultCode.REFERRAL:
		    resultCode	    = LDAPResultCode.SUCCESS;
		    errorMessage    = "";
	            sendReferenceEntry(currentReferral.getReferral(), null);
	            sendReferenceEntry(searchResultDone.getReferral(), null);
		    referenceSent   = true;
      		    currentReferral = null;
		    break;
		case LDAPResultCode.NO_SUCH_OBJECT:
		    // A referral outranks a NO_SUCH_OBJECT and is held back as the possible final result.
		    resultCode	    = LDAPResultCode.REFERRAL;
		    currentReferral = searchResultDone;
		    break;
		default:
	            sendReferenceEntry(searchResultDone.getReferral(), null);
		    referenceSent = true;
		    break;
		}
		break;
	    default:
		switch (resultCode) {
		case LDAPResultCode.REFERRAL:
	            sendReferenceEntry(currentReferral.getReferral(), null);
		    referenceSent = true;
		    break;
		default:
		    break;
		}
		// Example: a held REFERRAL followed by a status with another code sends the referral as a
		// reference, then that code and its message become the global status.
		resultCode	= newResultCode;
		errorMessage	= searchResultDone.getErrorMessage();
		break;
	    }
	}
	if (Category.SERVER_OP.logsAtDebug()) {
	    Log.debug(Category.SERVER_OP, "Global status code = " +
		      resultCode);
	}

	// Controls from a status that produced a reference are dropped. Example: two pending controls
	// plus one new control give a new array of three, with the pending ones first.
	if (!referenceSent && responseMessage.hasControls()) {
	    if (pendingSearchResultControls == null) {
		pendingSearchResultControls = responseMessage.getControls();
	    } else {
		Control[] theControls =
		    responseMessage.getControls();
		Control[] nControls =
		    new Control[theControls.length +
			       pendingSearchResultControls.length];
		System.arraycopy(pendingSearchResultControls, 0,
				 nControls, 0,
				 pendingSearchResultControls.length);
		System.arraycopy(theControls, 0,
				 nControls, pendingSearchResultControls.length,
				 theControls.length);
		pendingSearchResultControls = nControls;
	    }
	}
    }

    /**
     * Returns true when the operation is finished here, having sent a response, disconnected or
     * been abandoned. It returns false when completion happens later, by search threads or by a
     * registered persistent search. Each rejection sends its own SearchResultDone, logs it and
     * counts a failure before returning.
     */
    public boolean processOperation() {
	
	LDAPMessage responseMessage = null;
	boolean keepProcessing = true;
	setResultCode = false;
	LdapOpStatCollector statCollector =  distributionServer.statCollectorLdapSearch;
	
	try {
	    // Checked before any work, so an abandon that arrives while the operation is queued costs
	    // nothing.
	    if (abandonRequested) {
		statCollector.abandoned();
		return true;
	    }

	    // -- We must now attach a network group to the
	    //    connection if no operation has completed on it yet.
	    NetworkGroup ng = clientConnection.getNetworkGroup();
	    boolean fullOpCheck = false;
	    // The network group is bound only while no operation has completed on the connection. If
	    // the group then differs from the one held before, every operation limit is checked, not
	    // just the incremental ones.
	    if (clientConnection.statCollector.opsCompleted == 0) {
		NetworkGroup theGroup =
		    distributionServer.getNetworkGroupManager().getNetworkGroup
			(clientConnection, null, 1);
		// Sets connection and performs security checks
		clientConnection.setNetworkGroup(theGroup, 1);
		// we must check now for connection level limitation.
		
		if (!theGroup.checkNewConnection(clientConnection)) {
		    clientConnection.disconnect(
			LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
			"admin limit exceeded",
			"admin limit exceeded as defined in " + theGroup.toString());
		    statCollector.failed();
		    return true;
		}
		
		if (ng != theGroup) {
		    ng = theGroup;
		    fullOpCheck = true; // The network group changed, so check all operation limits.
		}
	    }
	    
	    // The limit check has three outcomes: drop the whole connection, reject only this search
	    // with ADMIN_LIMIT_EXCEEDED, or go on.
	    NetworkGroup.OperationCheckStatus opStatus =
		       ng.checkNewOperationLimit(clientConnection, this, fullOpCheck);
	       
	    if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION) {
		clientConnection.disconnect(
		    LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
		    "admin limit exceeded",
			       "Max operation admin limit exceeded as defined" +
			" in the connection handler: \""
			+ ng.getNickName() + "\"");
		statCollector.failed();
		return true;
	    } else if (opStatus == NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION) {
		LDAPMessage msg = new LDAPMessage(getMessageID(),
		    new SearchResultDone(LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
				     "Admin limit exceeded."));
		clientConnection.sendMessage(msg);
		logResponse(msg);
		statCollector.failed();
		return true;
	    }
	    
	    if (keepProcessing) {
		String routingDN;
		// The routing DN is normalized with the group's schema only when an external schema is in
		// use. A null result means the base could not be parsed, and the client gets
		// INVALID_DN_SYNTAX.
		if (distributionServer.useExternalSchema) {
		    routingDN = DN.normalize(searchRequest.getSearchBase(),
					     ng.getSchema(), true);
		} else {
		    routingDN = DN.normalize(searchRequest.getSearchBase(),
					     null, true);
		}
		if (routingDN == null) {
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.INVALID_DN_SYNTAX,
					     "Invalid DN syntax");
		    LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    statCollector.failed();
		    return true;
		}
		searchRequest.setFullyNormalizedBase(routingDN);
	    }
	    
	    PluginResult result =
		distributionServer.callPreSearchPlugins(this);
	    // A pre-search plugin may stop the search; its own response message is sent in place of
	    // any result.
	    if (result != null && !result.continueProcessing()) {
		clientConnection.sendMessage(result.getResponseMessage());
		logResponse(result.getResponseMessage());
		statCollector.failed();
		return true;
	    }
	    
	    if (ng.requestFilteringProperty != null) {
		// A non-null string from either property is a refusal, and it becomes the message of an
		// INSUFFICIENT_ACCESS_RIGHTS result.
		String status = ng.requestFilteringProperty.checkIfPermitted(this);
		if (status != null) {
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
					     status);
		    LDAPMessage responseMsg =
			new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    statCollector.failed();
		    return true;
		}
	    }

	    if (ng.resourceLimitProperty != null) {
	        String status = ng.resourceLimitProperty.checkIfPermitted(this);
		if (status != null) {
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
					     status);
		    LDAPMessage responseMsg =
			new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    statCollector.failed();
		    return true;
		}
	     }

	    // Checked again because the plugins and checks above may have taken time, and an abandon
	    // may have arrived meanwhile.
	    if (abandonRequested) {
		statCollector.abandoned();
		return true;
	    }
	    

	    // Check for Unsupported Controls
	    if (requestMessage.hasControls()) {
		PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
		// A true result means a critical control cannot be supported and the buffer holds the
		// reason. The pooled buffer is released on both the reject path and the go-on path.
		if (adjustUnsupportedControls(requestMessage, buffer.buffer)) {
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
					     buffer.buffer.toString());
		    LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    buffer.bufferPool.releaseBuffer(buffer);
		    statCollector.failed();
		    return true;
		}
		buffer.bufferPool.releaseBuffer(buffer);
	    }

	    DataView[] dataViews = null;
	    
	    LDAPError ldapError = new LDAPError();

	    // A listener serving only local entries skips distribution, so dataViews stays null and
	    // the search falls through to the local config search. getDataViews records any routing
	    // error in ldapError.
	    if (!clientConnection.getClientListener().localEntriesOnly()) {

	    	if (clientConnection == null) {
		    dataViews = distributionServer
		    	.getDistributionTree().getDataViews(this, searchRequest, ldapError);
	    	} else {
		    // Performs the distribution by fetching appropriate views.
		    dataViews = clientConnection.getNetworkGroup().getDistributionTree()
		    	.getDataViews(this, searchRequest, ldapError);
	    	}
	    }
	    
	    // A second control check, this time against the data views that were chosen, since support
	    // can differ between views.
	    if (dataViews != null && requestMessage.hasControls()) {
		PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
		if (containsUnsupportedControls(dataViews, buffer.buffer)) {
		    SearchResultDone searchDone = 
			new SearchResultDone(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION,
					     buffer.buffer.toString());
		    LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    buffer.bufferPool.releaseBuffer(buffer);
		    statCollector.failed();
		    return true;
		}
		buffer.bufferPool.releaseBuffer(buffer);
	    }

	    // store the schema for this control within the opcontext
	    // so the data views can have access to it
	    if (searchRequest.getAttributesToReturn() != null
		&& searchRequest.getAttributesToReturn().length > 0 
		&& clientConnection.getDistributionServer().isUseExternalSchema()) {

		// The context stored here is what sendSearchEntry later passes to
		// checkAttributeNamesToReturn; it is stored only when an external, non-empty schema exists
		// and specific attributes were requested.
		LDAPSchema schema = ng.getSchema();
		if (schema != null && !schema.isEmpty()) {
		    AttributesToReturnContext attrsToReturnContext =
			new AttributesToReturnContext(searchRequest.getAttributesToReturn(),
						      schema);

		    setContextValue(AttributesToReturnContext.IDENTIFIER, attrsToReturnContext);
		}
	    }

	    if (!isPersistentSearch) {

		// Routing errors collected in ldapError become the response, and later steps are skipped
		// through keepProcessing.
		if (!isOperationRoutable(dataViews, ldapError)) {
		    responseMessage = createResponseMessage(ldapError);
		    keepProcessing = false;
		}
		
		if (keepProcessing) {
		    // The ACI layer may veto the whole search before any data view is contacted.
		    AciContext aciContext = AciLayer.doPreSearch(dataViews, this);
		    if (aciContext != null && !aciContext.continueProcessing()) {
			responseMessage = aciContext.getResponseMessage();
			keepProcessing = false;
		    }
		}
		
		// If no data views availables
		if (keepProcessing &&
		    (dataViews == null || dataViews.length == 0)) {
		    SearchResultDone searchDone;
		    if (clientConnection == null) {
			searchDone = processLocalSearch(ldapError,
			distributionServer.getDistributionTree());
		    } else {
			searchDone = processLocalSearch(ldapError,
			clientConnection.getNetworkGroup().getDistributionTree());
		    }
		    responseMessage = new LDAPMessage(messageID, searchDone);
		    keepProcessing = false;
		}
		
		if (abandonRequested) {
		    statCollector.abandoned();
		    return true;
		}
		
		if (keepProcessing) {
		    // Asks each view for a search context. A view with no context is either dropped or
		    // fails the whole search, per the rules below.
		    ArrayList<DataView> dataViewList = new ArrayList(Arrays.asList(dataViews));
		    ArrayList<DataViewOpContext> dataViewContextList = new ArrayList<DataViewOpContext>();
		    boolean dataViewListModified = false;
		    for (int i = 0; i < dataViewList.size(); i++) {
			DataViewOpContext searchContext = dataViewList.get(i).getSearchContext(this, ldapError, null);
			if (searchContext == null) {
			    // A data view that cannot provide a context is discarded when several
			    // data views handle the search, unless the network group requires all
			    // data views to be available. Otherwise the search fails.
			    if (!ng.allowSearchOnlyIfAllDataViewsAvailable &&
				dataViews.length > 1) {
				// Search is allowed to proceed if the data view under consideration is not available
				// but other data views are.
				PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
				toStringBuffer(this, requestMessage, opBuffer.buffer,
					       distributionServer.logSearchFilter);
				opBuffer.buffer.append(" msg=\"");
				opBuffer.buffer.append("Unable to process the search request - ");
				opBuffer.buffer.append("discarding this data view '");
				opBuffer.buffer.append(dataViewList.get(i));
				opBuffer.buffer.append("' for this search operation: ");
				opBuffer.buffer.append(ldapError.toString() + "\"");
				Log.warn(Category.SERVER_OP, ErrorId.UNDEFINED, opBuffer.buffer.toString());
				opBuffer.bufferPool.releaseBuffer(opBuffer);
				// Shifts the later views down one slot and removes the last one, so the list keeps
				// its order. The index i is stepped back after this shift, so the next view, now
				// at i, is asked in the next pass.
				for (int k = i; k < dataViewList.size() - 1; k++) {
				    dataViewList.set(k, dataViewList.get(k+1));
				}
				dataViewList.remove(dataViewList.size() - 1);
				dataViewListModified = true;
				i--;
			    } else {
				// dataViewContextList holds exactly i contexts here, one per earlier view still in
				// the list, so each context already obtained is released before the search fails.
				for (int j = 0; j < i; j++) {
				    (dataViewContextList.get(j)).release();
				}
				// The failure code comes from ldapError, so the response carries whatever the
				// failing view reported.
				resultCode	= ldapError.errorCode;
				errorMessage	= "Unable to process the search request. Reason: "
				    + ldapError.toString();
				responseMessage = new LDAPMessage(
				    messageID,
				    new SearchResultDone(resultCode, errorMessage));
				keepProcessing = false;
				break;
			    }
			} else {
			    searchContext.setParentContext(null);
			    dataViewContextList.add(searchContext);
			}
		    }

		    if (keepProcessing) {
			DataViewOpContext dataViewContexts[];
			// After views were dropped the array is rebuilt, so dataViews[i] matches
			// dataViewContexts[i] in the loops below.
			if (dataViewListModified) {
			    dataViews = new DataView[dataViewList.size()];
			    dataViews = dataViewList.toArray(dataViews);
			}
			
			dataViewContexts = new DataViewOpContext[dataViewContextList.size()];
			dataViewContexts = dataViewContextList.toArray(dataViewContexts);
			
			// Network group limits only tighten the request: a value of -2 leaves it alone.
			// Otherwise the limit replaces the client's when that is 0, meaning none, or larger.
			// Example: client 0 and group 500 gives 500; client 100 and group 500 keeps 100.
			int newSizeLimit = clientConnection.getNetworkGroup().getNewSearchSizeLimit(searchRequest);
			int newTimeLimit = clientConnection.getNetworkGroup().getNewSearchTimeLimit();
			
			// -2 means the limit is left unchanged
			if (newSizeLimit != -2 &&
			    searchRequest.getSizeLimit() != newSizeLimit &&
			    (searchRequest.getSizeLimit() > newSizeLimit ||
			     searchRequest.getSizeLimit() == 0)) {
			    searchRequest.setSizeLimit(newSizeLimit);
			    requestMessage.indicateProtocolOpModified();
			}
			
			if (newTimeLimit != -2 &&
			    searchRequest.getTimeLimit() != newTimeLimit &&
			    (searchRequest.getTimeLimit() > newTimeLimit ||
			     searchRequest.getTimeLimit() == 0)) {
			    searchRequest.setTimeLimit(newTimeLimit);
			    requestMessage.indicateProtocolOpModified();
			}
			
			////////////////////////////////////////////////
			//
			//       Parallel Search Support
			//
			if (dataViewContexts.length > 1
			    && distributionServer.searchInParallel) {
			    
			    boolean searchThreadStarted = false;
			    
			    LinkedList lList = new LinkedList();
			    LinkedList threadContexts = new LinkedList();
			    // Every thread is added to searchThreads before any is started, so a thread that
			    // finishes fast cannot empty the set while others are still to come.
			    for (int i = 0; i < dataViewContexts.length; i++) {
				SearchThread searchThread =
				    distributionServer.searchThreadPool
					.getThread(containsPSearchControl);
				if (searchThread == null) {
				    // Only the first missing thread is recorded, and only while the status is
				    // still success; that view's context is released because no thread will use
				    // it.
				    if (resultCode == LDAPResultCode.SUCCESS) {
					resultCode = 53;
					errorMessage = "Unable to obtain a search thread"+
					    " to search data view "+dataViews[i].toString()+".";
				    }    
				    dataViewContexts[i].release();
				} else {
				    synchronized(searchThreadMutex) {
					searchThreads.vector.addElement(searchThread);
				    }
				    lList.add(searchThread);
				    threadContexts.add(dataViewContexts[i]);
				    searchThreadStarted = true;
				}
			    }
			    
			    if (searchThreadStarted) {
				for (int i = 0; i < lList.size(); i++) {
				    ((SearchThread) lList.get(i)).
					processSearchRequest(this, (DataViewOpContext) threadContexts.get(i));
				}
				// The started threads now own the operation; the last one to call searchThreadDone
				// sends the merged response.
				return false;
			    } else {
				// When no thread could be obtained, the recorded failure is sent at once.
				SearchResultDone searchDone =
				    new SearchResultDone(resultCode, errorMessage);
				LDAPMessage responseMsg =
				    new LDAPMessage(messageID, searchDone);
				clientConnection.sendMessage(responseMsg);
				logResponse(responseMsg);
				statCollector.failed();
				return true;
			    }
			} else { // Sequential search if possible
			    // Sequential path: each view runs in turn, and contextOutstanding is set around
			    // the call so sendSearchEntry knows the active context. A null response or an
			    // abandon releases this and every later context and stops without merging.
			    int previousMatchingEntries = 0;
			    int previousMatchingReference = 0;
			    int remainingRetry = 3;
			    LDAPMessage respMsg;
			    for (int i = 0; i < dataViews.length; i++) {
				contextOutstanding = dataViewContexts[i];
				respMsg = dataViewContexts[i].processSearchRequest
				    (requestMessage, this);
				contextOutstanding = null;
				if (respMsg == null || abandonRequested) {
				    for (int j = i; j < dataViews.length; j++) {
					dataViewContexts[j].release();
				    }
				    break;
				} else {
				    // Replay rule: a non-success status from a context that is no longer valid,
				    // with no entry or reference sent for this view, gets a fresh context. The
				    // loop then repeats the same view through i--. The three retries are shared by
				    // all views, not given per view.
				    if (remainingRetry > 0 && 
					(respMsg != null &&
					 !dataViewContexts[i].isValid()) &&
					respMsg.getSearchResultDone().getResultCode() != LDAPResultCode.SUCCESS &&
					matchingEntries - previousMatchingEntries == 0 &&
					matchingReferences - previousMatchingReference == 0) {
					dataViewContexts[i].release();
					dataViewContexts[i] = dataViews[i].getSearchContext(this, ldapError, null);
					if (dataViewContexts[i] == null) {
					    // If no new context can be had, the failed status is merged only when this
					    // was the last view; otherwise that view's status is left out and the loop
					    // moves on.
					    if (i == dataViews.length - 1) {
						processStatus(respMsg);
					    }
					} else {
					    Log.info(Category.OPERATION, 
						     "Replaying search operation conn="+ 
						     clientConnection.connectionID + " op=" + operationID);
					    i--;
					    remainingRetry--;
					}
				    } else {
					processStatus(respMsg);
					// These baselines let the next view's replay test check that it sent nothing
					// of its own.
					previousMatchingEntries = matchingEntries;
					previousMatchingReference = matchingReferences;
					dataViewContexts[i].release();
				    }
				}
			    }
			}
		    }
		}
		
		// Sends the early response set above when there is one; otherwise it builds the final
		// result from the merged status.
		checkAndSendResponse(responseMessage);

		// Close the client connection when no connection to the data source
		// was available and the network group asks for it.
		if (resultCode == LDAPResultCode.UNAVAILABLE &&
		    clientConnection.getNetworkGroup().shouldCloseClientConnection()) {
		    clientConnection.disconnect(resultCode, "other", 
			"no connection available to data source");
		}
		return true;

	    } else { //isPersistentSearch == true

		// A persistent search needs at least one data view; otherwise NO_SUCH_OBJECT names the
		// base.
		if (dataViews == null || dataViews.length == 0) {
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT , 
					     "No data views are configured to handle persistent search "+
					     "request for \""+searchRequest.getNormalizedBase()+"\"");
		    LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    statCollector.failed();
		    return true;
		}
		
		AciContext aciContext = AciLayer.doPreSearch(dataViews, this);
		if (aciContext != null && !aciContext.continueProcessing()) {
		    clientConnection.sendMessage(aciContext.getResponseMessage());
		    logResponse(aciContext.getResponseMessage());
		    statCollector.failed();
		    return true;
		}
		
		try {
		    PersistentSearchRequest psearchRequest;
		    // When registration succeeds, false is returned and the operation stays open. A
		    // refusal is reported as ADMIN_LIMIT_EXCEEDED.
		    psearchRequest =new PersistentSearchRequest(this, dataViews);
		    persistentSearch = psearchRequest;
		    if (distributionServer.registerPersistentSearch(psearchRequest)) {
			return false;
		    } else {
			SearchResultDone searchDone
			    = new SearchResultDone(
				LDAPResultCode.ADMIN_LIMIT_EXCEEDED,
				"Unable to handle persistent search "
				+"request - no thread available");
			LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
			clientConnection.sendMessage(responseMsg);
			logResponse(responseMsg);
			statCollector.failed();
			return true;
		    }
		} catch (IOException ioe) {
		    if (Category.EXCEPTION.logsAtDebug()) {
			Log.debug(Category.EXCEPTION, "", ioe);
		    }
		    SearchResultDone searchDone =
			new SearchResultDone(LDAPResultCode.UNAVAILABLE,
					     "Unable to create persistent search "+
					     "request -- "+ioe);
		    LDAPMessage responseMsg = new LDAPMessage(messageID, searchDone);
		    clientConnection.sendMessage(responseMsg);
		    logResponse(responseMsg);
		    statCollector.failed();
		    return true;
		}
	    }
	} catch (Exception e) {
	    // Any other exception in the whole method is logged and ends the operation with
	    // OPERATIONS_ERROR.
	    Log.info(Category.EXCEPTION, "Server Error ", e);
	    SearchResultDone searchDone =
		new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, "Server Error");
	    LDAPMessage reponseMsg = new LDAPMessage(messageID, searchDone);
	    clientConnection.sendMessage(reponseMsg);
	    logResponse(reponseMsg);
	    statCollector.failed();
	    return true;
	}
    }

    /**
     * Delegates to processConfigOperation with the server's config handler and the given
     * distribution tree.
     */
    public SearchResultDone processLocalSearch(LDAPError ldapError, DistributionTree distributionTree) {
        ConfigHandler configHandler = distributionServer.configHandler;
        return processConfigOperation(configHandler, distributionTree);
    }

    /**
     * Process a Ldap Search on the config Tree
     */
    public SearchResultDone processConfigOperation(ConfigHandler configHandler, DistributionTree distributionTree) {
	LDAPMessage entryMessage;
	String[] attrs;
	SearchResultDone searchDone;
	// Empty DN search scope 0 : send the Rootdse
	if (normalizedBase.equals("") && 
	    searchRequest.getSearchScope() == SearchRequest.SCOPE_BASE) {
	    // The root DSE is returned only for an empty base with base scope. Schema information is
	    // added when subschemaSubentry is named in any letter case, so subschemaSubentry and
	    // SUBSCHEMASUBENTRY both match.
	    boolean addSchema = false;
	    attrs = searchRequest.getAttributesToReturn();
	    if (attrs != null) {
		for (int i = 0; i < attrs.length; i++) {
		    if (attrs[i].toLowerCase().equals("subschemasubentry")) {
			addSchema = true;
			break;
		    }
		}
	    }

	    entryMessage = new LDAPMessage(messageID,
		distributionTree.getRootDSEEntry(addSchema, this).toSearchResultEntry(
							     distributionServer,
							     searchRequest.getAttributesToReturn(),
							     distributionServer.getEncryptedAttributes()));
	    sendSearchEntry(entryMessage, null);
	    searchDone = new SearchResultDone(LDAPResultCode.SUCCESS);
	} else if (!clientConnection.mayAccessConfig()) {
	    // Just send a success
	    searchDone = new SearchResultDone(LDAPResultCode.SUCCESS);
	} else {
	    // Vector containing config entries
	    PooledVector resultVector = VectorPool.getVectorPool().getVector();
	    // Start search
	    searchDone = configHandler.searchConfig(this,
						    resultVector.vector);
	    // The config handler fills the pooled vector. Each entry is sent through sendSearchEntry,
	    // so filtering, ACI and plugins apply as for data view entries.
	    ConfigEntry configEntry;

	    // Will be used for result entries
	    attrs = searchRequest.getAttributesToReturn();
	    for (int i = 0; i < resultVector.vector.size(); i++) {
		configEntry = (ConfigEntry) resultVector.vector.elementAt(i);
		entryMessage = new LDAPMessage(messageID,
		    configEntry.toSearchResultEntry(distributionServer,
						    attrs,
						    distributionServer.getEncryptedAttributes()));
		sendSearchEntry(entryMessage, null);
	    }
	    // The vector goes back to the pool only after every entry has been sent.
	    resultVector.vectorPool.releaseVector(resultVector);
	}
	return searchDone;
    }

    /**
     * Applies in order: request filtering, ACI, attribute name handling, then plugins. The first
     * two can drop the entry, and returning early leaves matchingEntries unchanged.
     */
    public void sendSearchEntry(LDAPMessage entryMessage, DataView entrySource) {
        NetworkGroup networkGroup = clientConnection.getNetworkGroup();
        // check for request filtering
        if (networkGroup != null) {
            RequestFilteringProperty reqFiltProp = networkGroup.getRequestFilteringProperty();
            if (reqFiltProp != null) {
		boolean send =
                    reqFiltProp.filterSearchEntry(clientConnection, entryMessage,
						  getContextValue("RequestFilteringProperty"));
		// Drop the entry if the request filtering rejects it
		if (!send) return;
            }
	}

        if (getContextValue("AciContext") != null &&
            !AciLayer.doPreSendSearchResultEntry(getContextValue("AciContext"), entryMessage)) {
            // if the return value is true it means that the entry could be
            // modified or not (doesn't matter for us) but it must be sent
            // if the return value is false it means that the entry must
            // not be sent to the consumer
            return;
        }

        // With an external schema, attributes are renamed and trimmed against the schema;
        // otherwise only the letter case of requested names is restored.
        if (clientConnection.getDistributionServer().isUseExternalSchema()) {
            LDAPSchema schema = clientConnection.getNetworkGroup().getSchema();
            if (schema != null && !schema.isEmpty()
                && getContextValue(AttributesToReturnContext.IDENTIFIER) != null) {
                checkAttributeNamesToReturn(schema, entryMessage,
                    getContextValue(AttributesToReturnContext.IDENTIFIER));
            }
        } else {
	    // Renaming happens only during a sequential view call whose context is not an LDAP data
	    // view context, or is one with evalAttributeListNeeded set.
	    boolean rewriteAttrNamesAsClientRequested = (contextOutstanding != null && (!(contextOutstanding instanceof LDAPDataViewOpContext) || contextOutstanding.evalAttributeListNeeded));
	    
	    if (rewriteAttrNamesAsClientRequested){	    
		String [] attrsToReturnNotNormalized = getSearchRequest().getAttributesToReturn();
		if (attrsToReturnNotNormalized != null && attrsToReturnNotNormalized.length > 0){
		    AttributeList attrList = entryMessage.getSearchResultEntry().getAttributeList();
		    if (attrList!=null && attrList.size()>0) {
			boolean changed=false;
			// Each requested name is compared with every attribute. Example: the client asked for
			// "mail" and the view returned "MAIL", so the attribute is renamed "mail". Re-setting
			// the list and flagging the message make the change part of the message that is sent.
			for (String attrNameNotNormalized : attrsToReturnNotNormalized) {
			    Attribute[] attributes = attrList.getAttributes();
			    for (Attribute attr : attributes) {
				if (attr.getName().equalsIgnoreCase(attrNameNotNormalized)) {
				    if (!attr.getName().equals(attrNameNotNormalized)) {
					attr.setName(attrNameNotNormalized);
					attrList.indicateAttributeUpdated(attrNameNotNormalized);
					changed=true;
				    }
				}
			    }
			}
			if (changed) {
			    attrList.setAttributes(attrList.getAttributes());
			    entryMessage.indicateProtocolOpModified();
			}
		    }
		}
	    }
	}
        SearchEntryPluginResult pluginResult =
                distributionServer.callSearchResultEntryPlugins
		(this, entryMessage, entrySource);
        // With no plugin result the entry goes out unchanged. A plugin may stop the rest of the
        // search through abandon(-1, "plugin") and still send its own entry, which is then
        // counted.
        if (pluginResult == null) {
	    clientConnection.sendMessage(entryMessage);
            matchingEntries++;
        } else {
            if (!pluginResult.continueProcessingSearch()) {
                abandon(-1, "plugin");
            }
            if (pluginResult.sendEntryToClient()) {
                clientConnection.sendMessage(pluginResult.getResponseMessage());
                matchingEntries++;
            }
        }
    }

    /**
     * Mirrors the entry path for continuation references: plugins may stop the search or replace
     * the reference, and only references actually sent are counted.
     */
    public void sendSearchReference(LDAPMessage referralMessage,
				    DataView entrySource) {
	SearchEntryPluginResult pluginResult =
	    distributionServer.callSearchResultReferencePlugins
	    (this, referralMessage, entrySource);
	if (pluginResult == null) {
	    clientConnection.sendMessage(referralMessage);
	    matchingReferences++;
	} else {
	    if (!pluginResult.continueProcessingSearch()) {
		abandon(-1, "plugin");
	    }
	    if (pluginResult.sendEntryToClient()) {
		clientConnection.sendMessage(pluginResult.getResponseMessage());
		matchingReferences++;
	    }
	}
    }

    /**
     * Each search thread calls this once at its end. The mutex makes the status merges and the
     * count of remaining threads consistent. A null done message adds nothing to the status, but
     * the thread and its context are still released.
     */
    public void searchThreadDone(SearchThread searchThread,
				 LDAPMessage searchDoneMessage,
				 DataViewOpContext searchContext) {
	synchronized(searchThreadMutex) {
	    if (searchDoneMessage != null) {
		processStatus(searchDoneMessage);
	    }

	    if (searchContext != null) {
		searchContext.release();
	    }

	    searchThreads.vector.remove(searchThread);
	    distributionServer.searchThreadPool.releaseThread(
				searchThread, containsPSearchControl);
	    // The last thread to finish removes the pending operation, releases the operation context,
	    // returns the pooled vector and sends the merged response. Removal and sending are skipped
	    // after an abandon.
	    if (searchThreads.vector.size() == 0) {
		if (!abandonRequested) {
		    clientConnection.removePendingOperation(this);
		}
		
		releaseContext();
		searchThreads.vectorPool.releaseVector(searchThreads);
		searchThreads  = null;
		if (!abandonRequested) {
		    // searchDoneMessage has already been merged above, so the merged status is sent as
		    // the response.
		    checkAndSendResponse(null);
		}
	    }
	}
    }

    /**
     * Builds the access log line for the client request. The filter and attributes appear only
     * when their log flags are set; a null filter prints "?" and no requested attributes prints
     * "*". Example: conn=5 op=2 msgid=3 SEARCH base="o=x" scope=2.
     */
    public void toStringBuffer(StringBuffer stringBuffer) {
	stringBuffer.append("conn="); 
	stringBuffer.append(clientConnection.connectionID); 
	stringBuffer.append(" op="); 
	stringBuffer.append(operationID);
	if (requestMessage != null) {
	    stringBuffer.append(" msgid="
		+ Integer.toString(requestMessage.getMessageID()));
	}
	stringBuffer.append(" SEARCH base=\"");
	stringBuffer.append(searchRequest.getSearchBase());
	stringBuffer.append("\" scope=");
	stringBuffer.append(searchRequest.getSearchScope()); 
        if (isPersistentSearch) 
            { stringBuffer.append(" options=persistent"); } 
	if (authzid != null) 
	    { stringBuffer.append(" authzid=\"" + authzid + "\""); }
	String gctrls = getPrintableControls();
	if (gctrls != null) {
	    stringBuffer.append(" controls=\"" + gctrls + "\"");
	}
	if (distributionServer.logSearchFilter) {
	    stringBuffer.append(" filter=\"");
	    SearchFilter sf = searchRequest.getSearchFilter();
	    if (sf != null) {
		sf.toStringBuffer(stringBuffer);
	    } else {
		stringBuffer.append("?");
	    }
	    stringBuffer.append("\"");
	}
	if (distributionServer.logSearchAttrs) {
	    stringBuffer.append(" attrs=\"");	            
	    String[] attrs = searchRequest.getAttributesToReturn();
	    if (attrs == null || attrs.length == 0) {
		stringBuffer.append("*");
	    } else {
		for (int i = 0; i < attrs.length; i++) {
		    stringBuffer.append(attrs[i]+" ");
		}
	    }
	    stringBuffer.append("\"");
	}
    }

    /**
     * Static form for logging without a live operation instance. A null op prints conn=-1 op=-1,
     * the normalized base is shown, and both filter and attributes depend on the one logFilter
     * flag.
     */
    public static void toStringBuffer(ClientOperation op, LDAPMessage requestMessage, StringBuffer stringBuffer, boolean logFilter) {
	SearchRequest	 searchRequest = requestMessage.getSearchRequest();
	stringBuffer.append("conn="); 
	if (op != null) {
	    stringBuffer.append(op.clientConnection.connectionID); 
	    stringBuffer.append(" op="); 
	    stringBuffer.append(op.operationID);
	} else {
	    stringBuffer.append("-1"); 
	    stringBuffer.append(" op=-1");
	}
	stringBuffer.append(" SEARCH base=\"");
	stringBuffer.append(searchRequest.getNormalizedBase());
	stringBuffer.append("\" scope=");
	stringBuffer.append(searchRequest.getSearchScope()); 
	if (logFilter) {
	    stringBuffer.append(" filter=\"");
	    searchRequest.getSearchFilter().toStringBuffer(stringBuffer);
	    stringBuffer.append("\"");
	    stringBuffer.append(" attrs=\"");	            
	    String[] attrs = searchRequest.getAttributesToReturn();
	    if (attrs == null || attrs.length == 0) {
		stringBuffer.append("*");
	    } else {
		for (int i = 0; i < attrs.length; i++) {
		    stringBuffer.append(attrs[i]+" ");
		}
	    }
	    stringBuffer.append("\"");
	}
    }


    /**
     * Logs a request sent to a back end: the message ID and the base and scope come from that
     * request, authzid comes from proxyTargetDN, and the filter comes from the client's request.
     */
    public void toStringBuffer(StringBuffer stringBuffer, int msgid,   SearchRequest requestToServer) {
	stringBuffer.append("conn="); 
	stringBuffer.append(clientConnection.connectionID); 
	stringBuffer.append(" op="); 
	stringBuffer.append(operationID);
	stringBuffer.append(" msgid="
	    + Integer.toString(msgid));
	stringBuffer.append(" SEARCH base=\"");
	stringBuffer.append(requestToServer.getNormalizedBase());
	stringBuffer.append("\" scope=");
	stringBuffer.append(requestToServer.getSearchScope()); 
        if (isPersistentSearch) 
            { stringBuffer.append(" options=persistent"); } 
	if (proxyTargetDN != null)
	    { stringBuffer.append(" authzid=\"" + proxyTargetDN + "\""); }
	String gctrls = getPrintableControls();
	if (gctrls != null) {
	    stringBuffer.append(" controls=\"" + gctrls + "\"");
	}
	if (distributionServer.logSearchFilter) {
	    stringBuffer.append(" filter=\"");
	    searchRequest.getSearchFilter().toStringBuffer(stringBuffer);
	    stringBuffer.append("\"");
	}
    }

    /**
     * Logs only SearchResultDone messages at info level. nentries is matchingEntries at the moment
     * of logging, and etime comes from getExecTime.
     */
    public void logResponse(LDAPMessage responseMessage) {
	if (Category.OPERATION.logsAtInfo()) {
   	    SearchResultDone searchDone = responseMessage.getSearchResultDone();
	    if (searchDone == null) return;
	    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
	    buffer.buffer.append("conn=");
	    buffer.buffer.append(clientConnection.connectionID);
	    buffer.buffer.append(" op=");
	    buffer.buffer.append(operationID);
	    buffer.buffer.append(" SEARCH RESPONSE err=");
	    buffer.buffer.append(searchDone.getResultCode());
	    buffer.buffer.append(" msg=\"");
	    buffer.buffer.append(searchDone.getErrorMessage());
	    buffer.buffer.append("\" nentries=");
	    buffer.buffer.append(matchingEntries);
	    buffer.buffer.append(" etime=");
	    buffer.buffer.append(getExecTime());
	    Log.info(Category.OPERATION, buffer.buffer.toString());
	    buffer.bufferPool.releaseBuffer(buffer);
	}
    }

    /**
     * Hashes the normalized base, adding the filter text for scopes other than base, so a
     * base-scope search hashes by its DN alone. A negative hash is negated: -17 becomes 17.
     */
    public int hashCode() {
	StringBuffer stringBuffer = new StringBuffer(normalizedBase);
	if (searchRequest.getSearchScope() != SearchRequest.SCOPE_BASE) {
	    searchRequest.getSearchFilter().toStringBuffer(stringBuffer);
	}
        int hash = stringBuffer.toString().hashCode();
        // Avoid negative values
        if (hash < 0) {
            return 0 - hash;
        }
	return hash;
    }

    /**
     * Fixes a data view entry against the client's request using the schema. Each attribute name
     * is mapped to its canonical form and looked up in the map of requested names. A hit is
     * renamed to the client's spelling; a miss is removed. An empty or null map leaves the entry
     * as it is.
     */
    private void checkAttributeNamesToReturn(LDAPSchema schema,
					     LDAPMessage entryMessage,
					     Context contextValue) {
	if (contextValue == null || schema == null ||
	    entryMessage == null)
	    return;

	AttributesToReturnContext context = (AttributesToReturnContext)contextValue;
	HashMap<String, String> mapOfOriginalAttrsToReturn = context.getMapOfOriginalAttrsToReturn();

	// remove the attributes not requested but part of the entries returned by
	// the data views
	if (mapOfOriginalAttrsToReturn != null &&
	    !mapOfOriginalAttrsToReturn.isEmpty()) {
	    SearchResultEntry searchEntry = entryMessage.getSearchResultEntry();
	    AttributeList attrList = searchEntry.getAttributeList();

	    String[] attrNamesInSearchEntry = attrList.getAttributeNames();
	    String canonicalAttrNameInSearchEntry;
	    String originalAttrNameValue;
	    boolean hasChanged = false;
	    for (String attrNameInSearchEntry: attrNamesInSearchEntry) {
		canonicalAttrNameInSearchEntry = schema.getCanonicalAttributeName(attrNameInSearchEntry);
		originalAttrNameValue = mapOfOriginalAttrsToReturn.get(canonicalAttrNameInSearchEntry);
		// make sure that the name of the attribute in the attribute list is the same
		// as the one requested by the caller
		if (originalAttrNameValue != null) {
		    // A renamed attribute is removed and added again, so it may change position in the
		    // list. Example: if the schema gives cn and CN the same canonical name and the client
		    // asked for CN, the entry's cn becomes CN.
		    if (!originalAttrNameValue.equals(attrNameInSearchEntry)) {
			Attribute attrToUpdate = attrList.getAttribute(attrNameInSearchEntry);
			attrList.removeAttribute(attrNameInSearchEntry);
			if (attrToUpdate != null) {
			    attrToUpdate.setName(originalAttrNameValue);
			    attrList.addAttribute(attrToUpdate);
			}
			hasChanged = true;
		    }
		} else {
		    //attribute not requested but present in the entry, remove it
		    attrList.removeAttribute(attrNameInSearchEntry);
		    hasChanged = true;
		}
	    }
	    // After any change, a new SearchResultEntry with the same DN and the edited list replaces
	    // the message's protocol op.
	    if (hasChanged) {
                SearchResultEntry updatedSearchEntry =
                    new SearchResultEntry(searchEntry.getEntryDN(), attrList);
		entryMessage.setProtocolOp(updatedSearchEntry);
	    }
	}
    }
}
