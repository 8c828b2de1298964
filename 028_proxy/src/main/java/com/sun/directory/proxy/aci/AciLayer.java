package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionDataView;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.server.LDAPDataView;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.SearchOperation;
import com.sun.directory.proxy.server.UnableToGetInfoFromDataViewException;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.DN;

import java.util.LinkedList;

/**
 * ACI handling of client operations on dpsaci. The doPre methods check access and split dpsaci out
 * of the client's request into a separate request kept in the returned AciContext. The doPost
 * methods apply that request to the ACI store, update the global ACI cache, and choose the
 * response to return.
 */
public class AciLayer {

    private static final boolean TARGET_ACI_DATA_VIEW = true;
    private static final boolean DONT_TARGET_ACI_DATA_VIEW = false;
    
    /**
     * Values showing how a search filter relates to dpsaci: it tests only dpsaci, no dpsaci, or
     * dpsaci together with other attributes.
     */
    public static final int F_CONTAINS_ONLY_DPSACI_ATTR = 0;
    public static final int F_CONTAINS_NO_DPSACI_ATTR = 1;
    public static final int F_CONTAINS_DPSACI_AND_OTHER_ATTRS = 2;
    
    /**
     * Returns the context for a search. When dpsaci appears in the filter or in the requested
     * attributes, the client's request is rewritten in place without dpsaci. The original filter
     * and attribute list are saved in the context for the per-entry step.
     */
    public static AciContext doPreSearch(
	    DataView       [] dataViews,
	    SearchOperation searchOperation)
    {
	ClientConnection clientConnection = searchOperation.getClientConnection();
	AciContext aciContext = null;

	/**
	 * Checks common to all operations first; ACI enabled mode
	 * (netgroup has an aciSource defined) is handled below.
	 */
	if((aciContext = commonAciChecks(dataViews, searchOperation)) != null) {
	    return(aciContext);
	}

	NetworkGroup networkGroup = clientConnection.getNetworkGroup();
	
	if (networkGroup == null ||
		networkGroup.getAciSource() == null) {
	    return(AciContext.proxyMode());
	}

	SearchRequest searchRequest = searchOperation.getSearchRequest();
	String fullyNormalizedBaseDN = searchRequest.getFullyNormalizedBase();
	int searchScope = searchRequest.getSearchScope();
	AciEngine aciEngine = searchOperation.getDistributionServer().getAciEngine();

	/**
	 * Make sure the client is allowed to search the base.
	 * Note that the access granted/denied at this level is irrespective
	 * of whether the filter or the attributes contain dpsaci attribute.
	 */
	if (!aciEngine.isPreSearchAccessGranted(searchOperation, null)) {
	    return(AciContext.deny(searchOperation));
	}

	SearchFilter originalSearchFilter = searchRequest.getSearchFilter();
	boolean searchFilterContainsDpsaci = 
		originalSearchFilter.contains("dpsaci");
	boolean attrsToReturnContainsDpsaci = 
		searchRequest.attrsToReturnContains("dpsaci");

	if((!searchFilterContainsDpsaci) && (!attrsToReturnContainsDpsaci)) {
	    return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, searchOperation, 
		    dataViews));
	}

	SearchFilter updatedSearchFilter = null;
	SearchFilter dpsaciSearchFilter = null;

	String [] originalAttrsToReturn = searchRequest.getAttributesToReturn();
	// An empty attribute list means the same as none (all user attributes), so both are stored as
	// null. The later checks test only for null.
	if((originalAttrsToReturn != null) && (originalAttrsToReturn.length == 0)) {
	    originalAttrsToReturn = null;
	}
	LinkedList<String> searchFilterAttrNames =
		SearchFilter.getAttributes(originalSearchFilter);

	boolean mustReevaluateSearchFilterLocally = false;
	boolean notifyChangeRequest = false;
	String [] dpsaciAttr = new String[] {"dpsaci"};
	int searchFilterType;

	searchFilterType = F_CONTAINS_NO_DPSACI_ATTR;
	if(searchFilterContainsDpsaci) {
	    if((updatedSearchFilter = SearchFilter.createPartialFilter(
		    originalSearchFilter, null, dpsaciAttr, null)) == null) {
		// When the filter tests nothing but dpsaci, no partial filter remains, so the backend gets
		// a filter that matches every entry, LDAP subentries included. The real test is then done
		// per entry against the original filter in doPreSendSearchResultEntry.
		updatedSearchFilter = SearchFilter.createFilterFromString(
			"(|(objectclass=ldapSubentry)(objectclass=*))");
		searchFilterType = F_CONTAINS_ONLY_DPSACI_ATTR;
	    } else {
		searchFilterType = F_CONTAINS_DPSACI_AND_OTHER_ATTRS;
	    }

	    mustReevaluateSearchFilterLocally = true;
	    dpsaciSearchFilter = SearchFilter.createPartialFilter(
		    originalSearchFilter, dpsaciAttr, null, null);
	    searchRequest.setSearchFilter(updatedSearchFilter);
	    notifyChangeRequest = true;
	}

	LinkedList<String> additionalAttrsToReturn = new LinkedList<String>();

	if(originalAttrsToReturn != null) {
	    LinkedList<String> listOfAttrsToReturn = new LinkedList<String>();
	    if (attrsToReturnContainsDpsaci) {
		for(String attrToReturn : originalAttrsToReturn) {
		    if(attrToReturn.compareToIgnoreCase("dpsaci") != 0) {
			listOfAttrsToReturn.add(attrToReturn);
		    }
		}
	    } else {
		for(String attrToReturn : originalAttrsToReturn) {
		    listOfAttrsToReturn.add(attrToReturn);
		}
	    }

	    // Filter attributes the client did not request are added to the backend request, because
	    // the original filter is tested again on each returned entry. They are also recorded as
	    // additional so they can be told apart from what the client asked for. Example: a filter
	    // on sn and dpsaci with requested attributes {cn, dpsaci} gives a backend list of {cn, sn}
	    // and an additional list of {sn}.
	    if(searchFilterContainsDpsaci) {
		for (String searchFilterAttrName : searchFilterAttrNames) {
		    if((!listOfAttrsToReturn.contains(searchFilterAttrName)) &&
			    (searchFilterAttrName.compareToIgnoreCase("dpsaci") != 0)) {
			/*
			 * The requested attributes do not contain this filter attribute.
			 * We always want the filter attributes to be returned back to us.
			 */
			listOfAttrsToReturn.add(searchFilterAttrName);
			additionalAttrsToReturn.add(searchFilterAttrName);
		    }
		}
	    }

	    String [] dnAttrOnly = new String[] {"dn"};
	    String [] newAttrsToReturn = null;

	    // An empty list would be sent as no attribute list, which means all attributes. Asking for
	    // "dn" alone keeps the backend reply small.
	    if(!listOfAttrsToReturn.isEmpty()) {
		newAttrsToReturn = listOfAttrsToReturn.toArray(new String [listOfAttrsToReturn.size()]);
	    } else {
		/*
		 * No attribute other than dpsaci remains to be requested.
		 * Ask for the dn attribute alone, so that at least one attribute
		 * is requested, unlike a null which would mean all attributes.
		 */

		newAttrsToReturn = dnAttrOnly;
	    }

	    searchRequest.setAttributesToReturn(newAttrsToReturn);
	    notifyChangeRequest = true;
	}

	// The request object was changed in place. Without this flag, the cached encoding of the
	// original request would still be sent.
	if (notifyChangeRequest) {
	    /*
	     * The search request was changed in place; tell the request message
	     * that its protocol op has been modified so that it gets re-calculated.
	     */
	    searchOperation.getRequestMessage().indicateProtocolOpModified();
	}

	// This search holds only the dpsaci part of the filter and asks only for dpsaci, with the same
	// base and scope as the client's search. Its message ID of 1 is internal and is never shown to
	// the client.
	SearchRequest dpsaciSearchRequest = new SearchRequest(
		fullyNormalizedBaseDN,
		searchScope,
		dpsaciSearchFilter,
		dpsaciAttr);
	LDAPMessage dpsaciSearchMessage = new LDAPMessage(
		1,
		dpsaciSearchRequest);

	aciContext = AciContext.grant(
		searchOperation.getRequestMessage(), dpsaciSearchMessage, DONT_TARGET_ACI_DATA_VIEW,
		searchOperation, dataViews);

	if(mustReevaluateSearchFilterLocally) {
	    aciContext.setOriginalSearchFilter(originalSearchFilter);
	}
	aciContext.setMustReevaluateSearchFilter(mustReevaluateSearchFilterLocally);
	aciContext.setAttrsToReturnContainsDpsaci(attrsToReturnContainsDpsaci);
	if(!additionalAttrsToReturn.isEmpty()) {
	    aciContext.setAdditionalAttrsToReturn(additionalAttrsToReturn);
	}
	aciContext.setOriginalAttrsToReturn(originalAttrsToReturn);

	return(aciContext);
    }

    /*
     * Returns:
     *
     *	    true	 - Continue...send the response back to the client
     *	    false	 - Do not send the response back to the client
     *
     * In the eventuality that the attribute list of an entry is modified, the
     * entryMessage will be changed to contain the modified attribute list.
     */
    public static boolean doPreSendSearchResultEntry(
    	Context context, LDAPMessage entryMessage)
    {
	AciContext aciContext = (AciContext) context;
	
	if(aciContext == null) {

	    /*
	     * No ACI context: the entry is not sent.
	     */

	    return(false);
	}

	if(aciContext.isAciDataViewTargeted() || aciContext.isProxyMode()) {
	    return(true);
	}

	AciEngine aciEngine = aciContext.getClientOperation().
		getDistributionServer().getAciEngine();
	SearchResultEntry searchEntry = entryMessage.getSearchResultEntry();
	String normalizedEntryDN = searchEntry.getNormalizedDN();
	int searchScope;
	// Scope 0 is a base search. Its base was already checked in doPreSearch, so the per-entry
	// access check runs only for one-level and subtree searches.
	if(((searchScope = aciContext.
		getClientOperation().
		getRequestMessage().
		getSearchRequest().
		getSearchScope()) != 0) &&
		(!aciEngine.isAccessGranted(
		 aciContext.getClientOperation(), normalizedEntryDN))) {

	    /*
	     * If the search is not a base search and
	     * client does not have access to this entry,
	     * then we must not send it back to the client.
	     */
	    
	    return(false);
	}

	boolean attributeListUpdated = false;
	AttributeList attributeList = searchEntry.getAttributeList();

	// A null original list means the client asked for all attributes. dpsaci is not a real user
	// attribute, so it is removed from such replies.
	if((aciContext.getOriginalAttrsToReturn() == null) &&
		(searchEntry.getAttribute("dpsaci") != null)) {

	    /*
	     * If the client did not ask for definite list of attributes to be returned,
	     * then "*" as the attribute type must be implied and we should not send
	     * back the dpsaci attribute to the client.
	     */

	    attributeList.removeAttribute("dpsaci");
	    attributeListUpdated = true;
	}

	// dpsaci is kept in the ACI cache, not in the backend entries, so its values are added from
	// the cache here. This must run before the filter test below, because the original filter may
	// test dpsaci.
	if(aciContext.isMustReevaluateSearchFilter() ||
		aciContext.doesAttrsToReturnContainDpsaci()) {
	    /*
	     * Get the dpsaci attribute of the entry from the ACI cache.
	     */
	    Attribute aciAttr = 
		aciContext.getAciGlobalCache().getAttribute(
		    aciContext.getAciSource(), normalizedEntryDN);
	    if (aciAttr != null) {
		attributeList.addAttribute(aciAttr);
		attributeListUpdated = true;
	    }
	}

	// Order matters here. The entry is tested only after dpsaci has been added from the cache, and
	// dpsaci is removed only after the test, so a filter on dpsaci can match while the client
	// still never receives an attribute it did not ask for.
	if(aciContext.isMustReevaluateSearchFilter()) {
	    /*
	     * Evaluate the original filter, dpsaci included, against the entry.
	     */
	    if(!searchEntry.matchesFilter(aciContext.getOriginalSearchFilter(), null)) {
		return(false);
	    }

	    if(!aciContext.doesAttrsToReturnContainDpsaci()) {

		/*
		 * dpsaci was part of the filter, but not requested by the client as
		 * part of the return attributes.
		 * 
		 * Just make sure dpsaci is not returned back to the client.
		 */

		attributeList.removeAttribute("dpsaci");
		attributeListUpdated = true;
	    }
	}

	// A new entry object is built from the changed list so that the read-access filter sees the
	// final set of attributes.
	if(attributeListUpdated) {
	    searchEntry = new SearchResultEntry(normalizedEntryDN, attributeList);
	}

	SearchResultEntry filteredSearchEntry = 
	    aciEngine.filterReadAllowedAttributes(
		aciContext.getClientOperation(), searchEntry, normalizedEntryDN, 
		aciContext.getOriginalAttrsToReturn());

	// A null return from the read-access filter means the client may see nothing of this entry, so
	// the entry is dropped.
	if(filteredSearchEntry == null) {
	    return(false);
	}

	// The message is replaced only when the entry was changed, either here or by the read-access
	// filter, so unchanged entries keep their original encoding.
	if(attributeListUpdated || !filteredSearchEntry.equals(searchEntry)) {
	    entryMessage.setProtocolOp(filteredSearchEntry);
	}

	return(true);
    }

    public static AciContext doPreModify(
	DataView         [] dataViews,
	ModifyOperation  modifyOperation
    )
    {
        ClientConnection clientConnection = modifyOperation.getClientConnection();
	AciContext aciContext = null;

	/**
	 * Checks common to all operations first; ACI enabled mode
	 * (netgroup has an aciSource defined) is handled below.
	 */
	if((aciContext = commonAciChecks(dataViews, modifyOperation)) != null) {
	    return(aciContext);
	}

	NetworkGroup networkGroup = clientConnection.getNetworkGroup();
	
	if (networkGroup == null ||
		networkGroup.getAciSource() == null) {
	    return(AciContext.proxyMode());
	}

	ModifyRequest modifyRequest = modifyOperation.getModifyRequest();
	String fullyNormalizedEntryDN = modifyRequest.getFullyNormalizedDN();
	AciEngine aciEngine = modifyOperation.getDistributionServer().getAciEngine();

	/**
	 * Make sure the client is allowed to modify the entry.
	 * Note that the access granted/denied at this level is irrespective
	 * of whether the modifications contain dpsaci attribute.
	 */
	if (!aciEngine.isAccessGranted(modifyOperation, null)) {
	    return(AciContext.deny(modifyOperation));
	}

	Modification [] mods = modifyRequest.getModifications();
	LinkedList<Modification> dpsaciMods = new LinkedList<Modification>();
	LinkedList<Modification> dataMods = new LinkedList<Modification>();

	for(Modification mod : mods) {
	    Attribute attr = mod.getAttribute();

	    // getLowerName lets a dpsaci modification match whatever case the client used. The first
	    // invalid dpsaci value rejects the whole request, including its data modifications.
	    if(attr.getLowerName().equals("dpsaci")) {
		StringBuffer syntaxError = new StringBuffer();

		if(!Aci.isValid(attr, syntaxError)) {
		    /*
		     * Unable to modify the entry because an invalid syntax aci was supplied
		     */
		    return(AciContext.invalidSyntax(modifyOperation, syntaxError));
		}
		dpsaciMods.add(mod);
	    } else {
		/*
		 * This is not an dpsaci modification.
		 */
		dataMods.add(mod);
	    }
	}

	LDAPMessage updatedModifyMessage = null;
	LDAPMessage dpsaciModifyMessage = null;

	if(!dpsaciMods.isEmpty()) {
	    Modification [] dpsaciModifications = 
		dpsaciMods.toArray(new Modification [dpsaciMods.size()]);
	    ModifyRequest dpsaciModifyRequest = new ModifyRequest(
		fullyNormalizedEntryDN,
		dpsaciModifications);
	    dpsaciModifyMessage = new LDAPMessage(
		modifyOperation.getMessageID(),
		dpsaciModifyRequest);

	    // When every modification targets dpsaci, updatedModifyMessage stays null and only the
	    // dpsaci request is kept in the context.
	    if(!dataMods.isEmpty()) {
		/*
		 * If there are also data modifications, put them in a separate request
		 */
		Modification [] dataModifications = 
		    dataMods.toArray(new Modification [dataMods.size()]);
		updatedModifyMessage = new LDAPMessage(
		    modifyOperation.getOperationID(),
		    new ModifyRequest(fullyNormalizedEntryDN, dataModifications),
		    modifyOperation.getRequestMessage().getControls());
	    }

	    return(AciContext.grant(
		updatedModifyMessage, dpsaciModifyMessage, 
		DONT_TARGET_ACI_DATA_VIEW,
		modifyOperation, dataViews));
	}

	/*
	 * No dpsaci modification: the modify request proceeds as it is.
	 */
	return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, modifyOperation,
		dataViews));
    }

    /*
     * Applies the dpsaci part of a modify request and releases the ACI context.
     * Returns lastResponseMessage when there is no ACI response.
     */
    public static LDAPMessage doPostModify(
	AciContext aciContext,
	LDAPMessage lastResponseMessage)
    {
	LDAPMessage responseMessage = null;
	try {
	    responseMessage = doPostModify(aciContext);
	} catch (UnableToGetInfoFromDataViewException exp) {
	    /*
	     * The last response is sent back to the client instead.
	     */
	} finally {
	    aciContext.release();
	}

	if(responseMessage == null) {
	    return(lastResponseMessage);
	}
	responseMessage.setMessageID(aciContext.getClientOperationMessageID());

	return(responseMessage);
    }

    private static LDAPMessage doPostModify(AciContext aciContext)
	    throws UnableToGetInfoFromDataViewException {

	if(aciContext == null) {
	    return(null);
	}

	LDAPMessage responseMessage = null;

	// When the client wrote to the ACI data view directly, only the cache is updated. Otherwise
	// the cache is updated only after the ACI store reports result 0.
	if(aciContext.isAciDataViewTargeted()) {

	    /**
	     * We actually changed an entry of the aci data view. Update the globalacicache.
	     */
	    aciContext.getAciGlobalCache().modifyRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN(),
			aciContext.
			getClientOperation().
			getRequestMessage().
			getModifyRequest().getModifications());
	} else if(aciContext.getDpsaciRequest() != null) {

	    /**
	     * In this case, only the dpsaci attribute of the entry is modified and
	     * the request is crafted to be sent to the ACI data view.
	     */
	    responseMessage = processModifyAci(aciContext);

	    if((responseMessage != null) &&
			(responseMessage.getModifyResponse().getResultCode() 
			    == 0)) {

		/**
		 * We actually changed the aci in the aci storage. Update the globalacicache.
		 */
		aciContext.getAciGlobalCache().modifyRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN(),
			aciContext.getDpsaciRequest().getModifyRequest().getModifications());
	    }
	}

	/**
	 * Release the ACI context since we no longer need it
	 */
	aciContext.release();

	return(responseMessage);
    }

    private static LDAPMessage processModifyAci(AciContext aciContext)
	    throws UnableToGetInfoFromDataViewException {
	
	LDAPMessage responseMessage = null;
	LDAPMessage dpsaciModifyRequest = null;

	if((aciContext != null) && (dpsaciModifyRequest = aciContext.getDpsaciRequest()) != null) {

	    String normalizedAciEntryDN = 
		dpsaciModifyRequest.getModifyRequest().getFullyNormalizedDN();
	    String normalizedEntryDN = aciContext.getOriginalClientRequestNormalizedDN();

	    // When the ACI entry already exists, the dpsaci modifications are applied to it directly,
	    // with no ancestor or entry creation.
	    if (InternalProcessing.entryExists(
		    aciContext.getAciSearchOpContext(),
		    normalizedAciEntryDN,
		    false)) {
		return(aciContext.getAciModifyOpContext().processModifyRequest(dpsaciModifyRequest));
	    }

	    // The ACI entry is created only for an entry that exists in the data view. Otherwise
	    // result 32 (noSuchObject) is returned to the client.
	    if (!InternalProcessing.entryExists(aciContext.getSearchOpContext(),
		    normalizedEntryDN, false)) {
		return aciContext.getClientOperation().createResponseMessage(32);
	    }

	    /**
	     * Create the missing ancestors of the ACI entry.
	     */
	    if (!InternalProcessing.parentEntryAlreadyExist(aciContext.getAciSearchOpContext(),
		    normalizedAciEntryDN)) {
		String [] objectClasses = new String [] {
		    "ldapSubentry",
		    "extensibleObject"
		};
		responseMessage = InternalProcessing.createAncestors(
			aciContext.getAciSearchOpContext(),
			aciContext.getAciAddOpContext(),
			DN.getParent(normalizedAciEntryDN),
			objectClasses);
		if (responseMessage != null &&
			responseMessage.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
		    return aciContext.getClientOperation().createResponseMessage(
			responseMessage.getAddResponse().getResultCode(),
			responseMessage.getAddResponse().getErrorMessage());
		}
	    }

	    boolean performModifyOperation = false;
	    Modification[] mods = dpsaciModifyRequest.getModifyRequest().getModifications();
	    if (mods != null && 
		    mods.length > 0) {
		for (Modification mod : mods) {
		    // Modification type 1 is delete. When every dpsaci modification is a delete and no ACI
		    // entry exists, there is nothing to remove. The null return makes the caller send the
		    // data view's own response.
		    if (mod.getModificationType() != 1) {
			performModifyOperation = true;
			break;
		    }
		}

		if (performModifyOperation) {
		    String [] objectClasses = new String [] {
			"aciSource",
			"ldapSubentry",
			"extensibleObject"
		    };
		    // A default aciSource entry is created first, so the modify request below has an entry
		    // to apply to.
		    responseMessage = InternalProcessing.createDefaultEntry(
			aciContext.getAciAddOpContext(),
			normalizedAciEntryDN, objectClasses);
		    if (responseMessage != null &&
			    responseMessage.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
			return aciContext.getClientOperation().createResponseMessage(
			    responseMessage.getAddResponse().getResultCode(),
			    responseMessage.getAddResponse().getErrorMessage());
		    }

		    return(aciContext.getAciModifyOpContext().processModifyRequest(dpsaciModifyRequest));
		} else {
		    /*
		     * Only deletions of an ACI which we know does not exist; nothing to do.
		     */
		    return(null);
		}
	    } else {
		/*
		 * No dpsaci modification; nothing to do.
		 */
		return(null);
	    }
	}

	return(null);
    }

    public static AciContext doPreAdd(
	DataView       [] dataViews,
	AddOperation    addOperation
    )
    {
        ClientConnection clientConnection = addOperation.getClientConnection();
	AciContext aciContext = null;

	/**
	 * Checks common to all operations first; ACI enabled mode
	 * (netgroup has an aciSource defined) is handled below.
	 */
	if((aciContext = commonAciChecks(dataViews, addOperation)) != null) {
	    return(aciContext);
	}

	NetworkGroup networkGroup = clientConnection.getNetworkGroup();
	
	if (networkGroup == null ||
		networkGroup.getAciSource() == null) {
	    return(AciContext.proxyMode());
	}

	AddRequest addRequest = addOperation.getAddRequest();
	String fullyNormalizedEntryDN = addRequest.getFullyNormalizedDN();
	AciEngine aciEngine = addOperation.getDistributionServer().getAciEngine();

	/**
	 * Make sure the client is allowed to add the entry.
	 * Note that if dpsaci is being added to the entry, it will be processed
	 * in the next phase (in doPostAdd).
	 */
	if (!aciEngine.isAccessGranted(addOperation, null)) {
	    return(AciContext.deny(addOperation));
	}

	Attribute dpsaci = null;
	
	if((dpsaci = addRequest.getAttribute("dpsaci")) != null) {
	    StringBuffer syntaxError = new StringBuffer();

	    if(Aci.isValid(dpsaci, syntaxError)) {
		/*
		 * Remove the dpsaci attribute from the LDAPMessage
		 */
		AttributeList attrList = addRequest.getAttributeList();
		// dpsaci is removed from the client's add, so the data view stores the entry without it.
		// The ACI part goes in the separate add request built below.
		attrList.removeAttribute("dpsaci");
		/*
		 * This is because the cached part of the AddRequest has stuff in it which will look
		 * like the dpsaci attribute is included. The ProtocolOp is not recalculated unless
		 * this marker is set on the LDAP Message
		 */
		addRequest.indicateAttributeListModified();
		addOperation.getRequestMessage().indicateProtocolOpModified();

		attrList = new AttributeList();
		Attribute objectclassAttr = new Attribute("objectclass", "ldapSubentry");
		objectclassAttr.addValue("aciSource");
		objectclassAttr.addValue("extensibleObject");
		attrList.addAttribute(objectclassAttr);
		attrList.addAttribute(dpsaci);

		/*
		 * Pick up only the first RDN of the entry DN to create the aciSource entry.
		 */
		String [][] rdns = DN.explode(fullyNormalizedEntryDN);
		String rdnAttr = rdns[0][0];
		String rdnValue = rdns[0][1];

		if ((rdnAttr != null) && (rdnValue != null)) {
		    Attribute namingAttr =  new Attribute(rdnAttr, rdnValue);
		    if (namingAttr != null) {
			attrList.addAttribute(namingAttr);
		    }
		}
		
		// The ACI add reuses the client's message ID. doPostAdd later sets the client's ID on
		// whatever response is returned.
		AddRequest dpsaciAddRequest = new AddRequest(fullyNormalizedEntryDN, attrList);
		LDAPMessage dpsaciAddMessage = new LDAPMessage(
		    addOperation.getMessageID(),
		    dpsaciAddRequest);

		return(AciContext.grant(
		    addOperation.getRequestMessage(), dpsaciAddMessage, DONT_TARGET_ACI_DATA_VIEW,
		    addOperation, dataViews));
	    } else {
		return(AciContext.invalidSyntax(addOperation, syntaxError));
	    }
	}

	/*
	 * No dpsaci attribute is being added.
	 */
	return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, addOperation, dataViews));
    }

    public static LDAPMessage doPostAdd(
	AciContext aciContext,
	LDAPMessage lastResponseMessage)
    {
	LDAPMessage responseMessage = null;
	try {
	    responseMessage = doPostAdd(aciContext);
	} catch (UnableToGetInfoFromDataViewException exp) {
	    /*
	     * The last response is sent back to the client instead.
	     */
	} finally {
	    aciContext.release();
	}

	if(responseMessage == null) {
	    return(lastResponseMessage);
	}
	responseMessage.setMessageID(aciContext.getClientOperationMessageID());

	return(responseMessage);
    }

    private static LDAPMessage doPostAdd(AciContext aciContext)
    		throws UnableToGetInfoFromDataViewException {

	if(aciContext == null) {
	    return(null);
	}

	LDAPMessage responseMessage = null;

	if(aciContext.isAciDataViewTargeted()) {

	    /**
	     * We actually added an entry to the aci data view. Update the globalacicache.
	     */
	    aciContext.getAciGlobalCache().addRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN(),
			aciContext.
			getClientOperation().
			getRequestMessage().
			getAddRequest());
	} else if(aciContext.getDpsaciRequest() != null) {

	    /**
	     * In this case, the dpsaci attribute of the entry is added and
	     * the request is crafted to be sent to the ACI data view.
	     */
	    responseMessage = processAddAci(aciContext);

	    if((responseMessage != null) &&
			(responseMessage.getAddResponse().getResultCode() 
			    == 0)) {

		/**
		 * We actually changed the aci in the aci storage. Update the globalacicache.
		 */
		aciContext.getAciGlobalCache().addRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN(),
			aciContext.getDpsaciRequest().getAddRequest());
	    }
	}

	/**
	 * Release the ACI context since we no longer need it
	 */
	aciContext.release();

	return(responseMessage);
    }

    /*
     * It is the caller's responsibility to verify if dpsaci is part of the request
     * before this function is called.
     */
    private static LDAPMessage processAddAci(AciContext aciContext)
    		throws UnableToGetInfoFromDataViewException {
	LDAPMessage responseMessage = null;
	LDAPMessage dpsaciAddRequest = null;

	if((aciContext != null) && (dpsaciAddRequest = aciContext.getDpsaciRequest()) != null) {

	    String normalizedAciEntryDN = dpsaciAddRequest.getAddRequest().getFullyNormalizedDN();

	    if (InternalProcessing.entryExists(aciContext.getAciSearchOpContext(),
		    normalizedAciEntryDN, false)) {
		/*
		 * The ACI entry already exists: replace its dpsaci values.
		 */
		Attribute dpsaci = dpsaciAddRequest.getAddRequest().getAttribute("dpsaci");
		// Type 2 is replace. An add that carries dpsaci for a DN whose ACI entry already exists
		// overwrites all of its dpsaci values. The result code is returned to the client as a
		// response to its own operation.
		Modification mod = new Modification(Modification.MOD_TYPE_REPLACE, dpsaci);
		ModifyRequest modRequest = new ModifyRequest(normalizedAciEntryDN, mod);
		LDAPMessage modMessage = new LDAPMessage(1, modRequest);
		LDAPMessage modifyResponse =
		    aciContext.getAciModifyOpContext().processModifyRequest(modMessage);
		responseMessage = aciContext.getClientOperation().createResponseMessage(
		    modifyResponse.getModifyResponse().getResultCode(),
		    modifyResponse.getModifyResponse().getErrorMessage());
	    } else {
		if (!InternalProcessing.parentEntryAlreadyExist(aciContext.getAciSearchOpContext(),
			normalizedAciEntryDN)) {
		    String [] objectClasses = new String [] {
			"ldapSubentry",
			"extensibleObject"
		    };
		    responseMessage = InternalProcessing.createAncestors(
			aciContext.getAciSearchOpContext(),
			aciContext.getAciAddOpContext(),
			DN.getParent(normalizedAciEntryDN),
			objectClasses);
		}
		// responseMessage is still null when the parent already existed. The ACI entry is added
		// only when ancestor creation was not needed or succeeded. Otherwise the failed ancestor
		// response is returned.
		if (responseMessage == null ||
			responseMessage.getAddResponse().getResultCode() == LDAPResultCode.SUCCESS) {
		    responseMessage = aciContext.getAciAddOpContext().processAddRequest(dpsaciAddRequest);
		}
	    }

	    return(responseMessage);
	}

	return(null);
    }

    public static AciContext doPreDelete(
	DataView       [] dataViews,
	DeleteOperation deleteOperation
    )
    {
        ClientConnection clientConnection = deleteOperation.getClientConnection();
	AciContext aciContext = null;

	/**
	 * Checks common to all operations first; ACI enabled mode
	 * (netgroup has an aciSource defined) is handled below.
	 */
	if((aciContext = commonAciChecks(dataViews, deleteOperation)) != null) {
	    return(aciContext);
	}

	NetworkGroup networkGroup = clientConnection.getNetworkGroup();
	
	if (networkGroup == null ||
		networkGroup.getAciSource() == null) {
	    return(AciContext.proxyMode());
	}

	DeleteRequest deleteRequest = deleteOperation.getDeleteRequest();
	String fullyNormalizedEntryDN = deleteRequest.getFullyNormalizedDN();
	AciEngine aciEngine = deleteOperation.getDistributionServer().getAciEngine();

	/**
	 * Make sure the client is allowed to delete the entry.
	 */
	if (!aciEngine.isAccessGranted(deleteOperation, null)) {
	    return(AciContext.deny(deleteOperation));
	}

	// Every granted delete also carries a delete of the same DN for the ACI store, whether or not
	// the entry has any dpsaci.
	DeleteRequest dpsaciDeleteRequest = new DeleteRequest(fullyNormalizedEntryDN);
	LDAPMessage dpsaciDeleteMessage = new LDAPMessage(
		deleteOperation.getMessageID(),
		dpsaciDeleteRequest);

	return(AciContext.grant(
	    deleteOperation.getRequestMessage(), dpsaciDeleteMessage, DONT_TARGET_ACI_DATA_VIEW,
	    deleteOperation, dataViews));
    }

    public static LDAPMessage doPostDelete(
	AciContext aciContext,
	LDAPMessage lastResponseMessage)
    {
	try {
	    doPostDelete(aciContext, lastResponseMessage.getDeleteResponse().getResultCode() == LDAPResultCode.SUCCESS);
	} catch (UnableToGetInfoFromDataViewException exp) {
	    /*
	     * The client's own response is sent back all the same.
	     */
	} finally {
	    aciContext.release();
	}
	return(lastResponseMessage);
    }

    /*
     * Once the entry is deleted, its ACIs go too: from the cache when the delete hit the aci data
     * view itself, otherwise by deleting the entry's counterpart in the aci data view, if any.
     */
    private static void doPostDelete(AciContext aciContext, boolean deleted)
		throws UnableToGetInfoFromDataViewException {

	if(aciContext == null || !deleted) {
	    return;
	}

	if(aciContext.isAciDataViewTargeted()) {
	    aciContext.getAciGlobalCache().deleteRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN());
	} else if(aciContext.getDpsaciRequest() != null) {
	    LDAPMessage dpsaciDeleteMessage = aciContext.getDpsaciRequest();
	    String normalizedAciEntryDN =
		dpsaciDeleteMessage.getDeleteRequest().getFullyNormalizedDN();
	    if (InternalProcessing.entryExists(aciContext.getAciSearchOpContext(),
		    normalizedAciEntryDN, false)) {
		LDAPMessage response =
		    aciContext.getAciDeleteOpContext().processDeleteRequest(dpsaciDeleteMessage);
		if (response != null && response.getDeleteResponse().getResultCode() == LDAPResultCode.SUCCESS) {
		    aciContext.getAciGlobalCache().deleteRelativeEntryDN(
			aciContext.getAciSource(),
			aciContext.getRelativeNormalizedEntryDN());
		}
	    }
	}
    }

    private static AciContext commonAciChecks(
	DataView        [] dataViews,
	ClientOperation   clientOperation
    )
    {
	/**
	 * Checks common to all operations. Returns a context when the operation
	 * is decided here, or null when the caller must go on with the ACI processing.
	 * The following cases are tackled:
	 *
	 * 1. No data view: searches under the config base DN, "cn=monitor" or
	 * the root DSE are granted; otherwise only clients that may access the
	 * config are granted.
	 * 
	 * 2. An aci data view is targeted: only clients that may access the
	 * config are granted, and dpsaci values being added or modified must
	 * have a valid syntax.
	 *
	 * 3. The network group has no aciSource: write operations are denied
	 * unless the data views are LDAP data views.
	 */

	ClientConnection clientConnection = clientOperation.getClientConnection();
	LDAPMessage requestMessage = clientOperation.getRequestMessage();

	// No data view: searches whose base ends with the config base DN or "cn=monitor", or that
	// target the root DSE (empty base), are granted to any client. All other operations need
	// config access.
	if((dataViews == null) || (dataViews.length == 0)) {

	    /*
	     * The operation does not have an associated data view.
	     */

	    if(requestMessage.isSearchRequest()) {

		/*
		 * Allow search at these baseDNs to go through with no aci check.
		 */
		SearchRequest searchRequest = requestMessage.getSearchRequest();
		String normalizedBaseDN = searchRequest.getFullyNormalizedBase();
		boolean allowSearchOperationRegardlessOfClient =
		    normalizedBaseDN.endsWith(
			    clientOperation.getDistributionServer().configHandler.getConfigBaseDN())	||
		    normalizedBaseDN.endsWith("cn=monitor")							||
		    normalizedBaseDN.equals("");

		if(allowSearchOperationRegardlessOfClient) {
		    /*
		     * No ACI handling for these searches
		     */

		    return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, clientOperation, dataViews));
		}
	    }

	    if(!clientConnection.mayAccessConfig()) {

		/*
		 * The client is not allowed to access DPS config or attributes intended by DPS.
		 */
		return(AciContext.deny(clientOperation, "Only proxy manager can perform this operation."));
	    }

	    return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, clientOperation, dataViews));
	}

	// An operation on the ACI data view itself is reserved to clients that may access the config.
	// Any dpsaci value it adds or modifies is checked for syntax here, because no later phase
	// checks it.
	if(isAciDataViewTargeted(dataViews)) {

	    if(!clientConnection.mayAccessConfig()) {

		/*
		 * The client is not allowed to access DPS config or attributes intended by DPS.
		 */
		return(AciContext.deny(clientOperation));
	    }

	    if (clientOperation.getRequestMessage().isAddRequest()) {
		AddRequest addRequest = clientOperation.getRequestMessage().getAddRequest();
		Attribute dpsaci = addRequest.getAttribute("dpsaci");

		if(dpsaci != null) {
		    StringBuffer syntaxError = new StringBuffer();

		    if(!Aci.isValid(dpsaci, syntaxError)) {
			/*
			 * Unable to add the entry because an invalid syntax aci was supplied
			 */
			return(AciContext.invalidSyntax(clientOperation, syntaxError));
		    }
		}
	    } else if (clientOperation.getRequestMessage().isModifyRequest()) {
		ModifyRequest modifyRequest = clientOperation.getRequestMessage().getModifyRequest();
		Modification [] modifications = modifyRequest.getModifications();

		if((modifications != null) && (modifications.length > 0)) {
		    for(Modification modification : modifications) {
			if(modification.getAttribute().getLowerName().equals("dpsaci")) {
			    Attribute dpsaci = modification.getAttribute();
			    StringBuffer syntaxError = new StringBuffer();

			    if(!Aci.isValid(dpsaci, syntaxError)) {
				/*
				 * Unable to modify the entry because an invalid syntax aci was supplied
				 */
				return(AciContext.invalidSyntax(clientOperation, syntaxError));
			    }
			}
		    }
		}
	    }

	    /*
	     * The client may access the aci data view.
	     */
	    return(AciContext.grant(TARGET_ACI_DATA_VIEW, clientOperation, dataViews));
	}

	/*
	 * Without an aciSource, write operations are only allowed on LDAP data views.
	 */
	NetworkGroup networkGroup = clientOperation.getClientConnection().getNetworkGroup();

	// Without an aciSource, write operations pass only when the data views are LDAP data views.
	// For a distribution data view, each of its member views must be an LDAP data view.
	if(networkGroup.getAciSource() == null) {
	    LDAPMessage request = clientOperation.getRequestMessage();

	    if(request.isAddRequest() || request.isModifyRequest() ||
		    request.isDeleteRequest() || request.isModifyDNRequest()) {

		for(DataView dataView : dataViews) {
		    if(!(dataView instanceof LDAPDataView)) {
			if(dataView instanceof DistributionDataView) {
			    DataView [] theDataViews = ((DistributionDataView) dataView).getDataViews();
			    for(DataView aDataView : theDataViews) {
				if(!(aDataView instanceof LDAPDataView)) {
				    return(AciContext.deny(
					clientOperation,
					"No aciSource setup in connection handler \""
					+ networkGroup.getNickName() + "\""));
				}
			    }

			    /*
			     * All the data views in the DistributionDataView are
			     * LDAP data views; go on with the next data view.
			     */
			    continue;
			}
			return(AciContext.deny(
			    clientOperation,
			    "No aciSource setup in connection handler \""
			    + networkGroup.getNickName() + "\""));
		    }
		}
	    }
	}

	/*
	 * Not decided here; the caller goes on with the ACI processing.
	 */
	return(null);
    }

    /**
     * Returns true when any one of the views is the ACI data view. The array must not be null.
     */
    private static boolean isAciDataViewTargeted(DataView [] dataViews) {

	for(DataView dataView : dataViews) {
	    if(dataView.isAciDataView()) {
		return(true);
	    }
	}

	return(false);
    }

    /**
     * Returns a version 3 bind request with the ACI manager credentials, or null when there is no
     * connection, no server, no config access or no configured manager DN.
     */
    public static BindRequest getBindRequest(ClientConnection clientConnection) {

	if((clientConnection != null) &&
		(clientConnection.getDistributionServer() != null) &&
		(clientConnection.mayAccessConfig())) {
	    AciGlobalConfig aciGlobalConfig = clientConnection.getDistributionServer().getAciGlobalConfig();
	    if((aciGlobalConfig != null) &&
		    (aciGlobalConfig.getAciManagerDN() != null)) {
		return(new BindRequest(
			3,
			aciGlobalConfig.getAciManagerDN(),
			aciGlobalConfig.getAciManagerPW()));
	    }
	}

	return(null);
    }

    /**
     * Returns a proxied authorization control for the ACI manager DN under the same conditions as
     * getBindRequest, or null otherwise.
     */
    public static ProxiedAuthControl getProxyAuthControl(ClientConnection clientConnection, boolean proxiedAuthControlV1) {

	if((clientConnection != null) &&
		(clientConnection.getDistributionServer() != null) &&
		(clientConnection.mayAccessConfig())) {
	    AciGlobalConfig aciGlobalConfig = clientConnection.getDistributionServer().getAciGlobalConfig();
	    if((aciGlobalConfig != null) &&
		    (aciGlobalConfig.getAciManagerDN() != null)) {
		return(new ProxiedAuthControl(
			aciGlobalConfig.getAciManagerDN(), proxiedAuthControlV1));
	    }
	}

	return(null);
    }

    /**
     * Always returns null. The dataViews argument is not read.
     */
    public static AciContext doPreModifyDN(DataView [] dataViews)
    {
	AciContext res = null;

	// Do nothing - do not intercept

	return res;
    }

    public static  AciContext doPostModifyDN()
    {
	AciContext res = null;

	// Do nothing - do not intercept

	return res;
    }

    public static AciContext doPreCompare(
	DataView       []  dataViews,
	CompareOperation   compareOperation
    )
    {
	ClientConnection clientConnection = compareOperation.getClientConnection();
	AciContext aciContext = null;

	/**
	 * Checks common to all operations first; ACI enabled mode
	 * (netgroup has an aciSource defined) is handled below.
	 */
	if((aciContext = commonAciChecks(dataViews, compareOperation)) != null) {
	    return(aciContext);
	}

	NetworkGroup networkGroup = clientConnection.getNetworkGroup();
	
	if (networkGroup == null ||
		networkGroup.getAciSource() == null) {
	    return(AciContext.proxyMode());
	}

	CompareRequest compareRequest = compareOperation.getCompareRequest();
	String fullyNormalizedEntryDN = compareRequest.getFullyNormalizedDN();
	AciEngine aciEngine = compareOperation.getDistributionServer().getAciEngine();

	/**
	 * Make sure the client is allowed to compare.
	 */
	if (!aciEngine.isAccessGranted(compareOperation, null)) {
	    return(AciContext.deny(compareOperation));
	}

	String attrToCompare = compareRequest.getAttributeName();
	ASN1OctetString assertionValue = compareRequest.getAssertionValue();
	/*
	 * Normalize the attribute name that is to be compared.
	 */
	String normalizedAttrToCompare = Attribute.normalizeAttributeName(attrToCompare, null);

	// The name is normalized first, so a compare on dpsaci is recognised whatever case or form the
	// client used.
	if(normalizedAttrToCompare.equals("dpsaci")) {
	    /**
	     * dpsaci comparison is done through the ACI cache.
	     * Fill the dpsaciRequest field in the aci context.
	     */
	    CompareRequest dpsaciCompareRequest =
		new CompareRequest(fullyNormalizedEntryDN, normalizedAttrToCompare, assertionValue);
	    LDAPMessage dpsaciCompareMessage = new LDAPMessage(
		    1,
		    dpsaciCompareRequest);

	    /**
	     * No originalClientRequest is stored in the aci context.
	     * The dpsaciRequest is used in the postcompare phase.
	     */
	    return(AciContext.grant(
		null, dpsaciCompareMessage, DONT_TARGET_ACI_DATA_VIEW,
		compareOperation, dataViews));
	}

	/**
	 * If other attr comparison is done, do not perform any ACI processing.
	 */
	return(AciContext.grant(DONT_TARGET_ACI_DATA_VIEW, compareOperation,
		dataViews));
    }

    /**
     * No exception can occur here, so there is no catch. The context is released in the inner
     * method.
     */
    public static LDAPMessage doPostCompare(
	AciContext aciContext,
	LDAPMessage lastResponseMessage)
    {
	LDAPMessage responseMessage = null;

	responseMessage = doPostCompare(aciContext);

	if(responseMessage == null) {
	    return(lastResponseMessage);
	}
	responseMessage.setMessageID(aciContext.getClientOperationMessageID());

	return(responseMessage);
    }

    private static LDAPMessage doPostCompare(AciContext aciContext)
    {
	if(aciContext == null) {
	    return(null);
	}

	LDAPMessage responseMessage = null;

	// A compare on dpsaci is answered from the ACI cache alone. No request is sent for it.
	if(!aciContext.isAciDataViewTargeted() && aciContext.getDpsaciRequest() != null) {
	    /**
	     * Compare the dpsaci value that the client gave with all the dpsaci
	     * attribute values that exist in the cache for the given DN.
	     * The request is never sent to the ACI data view.
	     */
	    responseMessage = processCompareAci(aciContext);
	}

	/**
	 * Release the ACI context since we no longer need it
	 */
	aciContext.release();

	return(responseMessage);
    }

    /*
     * Perform only when the attr is dpsaci.
     */
    private static LDAPMessage processCompareAci(AciContext aciContext)
    {
	LDAPMessage responseMessage = null;
	String dpsaciStrValueToCompare =
	    aciContext.getDpsaciRequest().getCompareRequest().getAssertionValue().getStringValue();
	Attribute attrInCache = aciContext.getAciGlobalCache().getAttribute(
	    aciContext.getAciSource(), aciContext.getRelativeNormalizedEntryDN());

	// 6 is compareTrue and 5 is compareFalse. A DN with no cached dpsaci gets 32 (noSuchObject),
	// whatever the data view holds.
	if (attrInCache != null) {
	    if (attrInCache.contains(dpsaciStrValueToCompare)) {
		responseMessage = aciContext.getClientOperation().createResponseMessage(
		    6);
	    } else {
		responseMessage = aciContext.getClientOperation().createResponseMessage(
		    5);
	    }
	} else {
	    responseMessage = aciContext.getClientOperation().createResponseMessage(
		32);
	}

	return(responseMessage);
    }
}
