package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Joins a primary and an optional secondary data view. Adds are split by which view's storable
 * allows each attribute, modifies by which fetched entry holds it, and searches start in one view
 * and continue in the other.
 */
public class JoinDataView
    extends DataView
    implements ConfigChangeListener {

    DataView primaryDataView = null;
    DataView secondaryDataView = null;
    JoinSource primarySource;

    // this may be null
    JoinSource secondarySource;

    AttributeRuleSequence virtualAttributeRules;

    /**
     * Lets sendSearchRequest start in the secondary view when its filter attributes restrict the
     * result and the primary ones do not.
     */
    boolean useOrderHeuristics = true;
    /**
     * When true, a missing secondary search context falls back to a primary-only search instead of
     * failing with result 52.
     */
    boolean allowPartialEntry = false;
    /**
     * Sizes both the VariableContext and joinRuleConditionFilterArray, so the two always hold the
     * same number of slots (3 by default).
     */
    int secondaryPageSize = 3;

    //--------------------------------------------------------------------------

    private AddRequest buildPrimaryAddRequest( JoinDataViewOpContext ctx, AddRequest addRequest ) {

	// Returns null on null input or on any text in ctx.errorBuffer, including text from earlier
	// steps. Attributes come from ctx.addsForPrimaryView, so routeAttributes must run first.
	if( ctx == null || addRequest == null )
	    return null;

	// Make attribute array
	Attribute[] primaryAttributes = (Attribute[]) ctx.addsForPrimaryView.toArray( new Attribute[ctx.addsForPrimaryView.size()]);
	AttributeList primaryAttributeList = new AttributeList( primaryAttributes );	    

	AddRequest primaryAddRequest = null;
	if (useStashedDNInPrimary) {
	    primaryAddRequest = new AddRequest(DN.normalizeNoCase(addRequest.getEntryDN()), primaryAttributeList);
	} else {
	    primaryAddRequest = new AddRequest(addRequest.getNormalizedDN(), primaryAttributeList);
	}

	// apply translation & mapping rules from primary view
	if( virtualAttributeRules != null ) {
	    // "true" means that we apply primary view scripts
	    virtualAttributeRules.adjustAddRequest( ctx.aggregationContext, primaryAddRequest, primarySource.dataView, ctx.errorBuffer, true);
	}

	if( ctx.errorBuffer.length() != 0 ) 
	    return null;

	String   ndn = primaryAddRequest.getNormalizedDN();
	String[][] expndn = DN.explode( ndn );

	// Make sure the naming attribute and value of the RDN are in the entry
	AttributeList attrList = primaryAddRequest.getAttributeList();
	// Example: a normalized DN "cn=a,ou=b" gives expndn[0] = {"cn", "a"}. If no cn value equals
	// "a" ignoring case, cn: a is added.
	if( (expndn != null) && (expndn.length != 0) ) {
	    String namingAttr = expndn[0][0];
	    String namingValue = expndn[0][1];
	    Attribute attr = attrList.getAttribute( namingAttr );
	    boolean found = false;

	    if( attr != null ) {
		String[] values = attr.getStringValues();
		for (String s : values)
		    if (s.equalsIgnoreCase(namingValue))
			found = true;
	    }
	    
	    if (!found)
		attrList.addAttribute( new Attribute( namingAttr, namingValue ) );
	}
	
	if ( ctx.errorBuffer.length() != 0 ) 
	    return null;

	primaryAttributes = primaryAddRequest.getAttributeList().getAttributes();
	// This also covers the RDN attribute added above. The first attribute the primary storable
	// rejects ends the method, and later ones are not checked.
	for (int i=0; i<primaryAttributes.length; i++) {
	    if (!primarySource.dataView.storable.isAllowed(primaryAttributes[i].getName())) {
		  // Cannot be modified in backend DataView
		 ctx.errorBuffer.append( "Attribute '" + primaryAttributes[i].getName() + "' is not writable.");
		 
		 return null;
	    }
	}

	return primaryAddRequest;
    }

    //--------------------------------------------------------------------------

    private void routeAttributes( JoinDataViewOpContext ctx, AddRequest addRequest ) {

	// Each attribute goes to the primary list, the secondary list, both, or the unknown list.
	LinkedList<Attribute> attributesToAddInPrimary = new LinkedList<Attribute>();
	LinkedList<Attribute> attributesToAddInSecondary = new LinkedList<Attribute>();
	LinkedList<Attribute> attributesUnknown = new LinkedList<Attribute>();

	// Find atributes to add in backend view
	
	Attribute[] allAttributes = addRequest.getAttributeList().getAttributes();
	for( int i = 0; i < allAttributes.length;  i++ ) {
	    boolean isAttributeUnknown = true;
	    boolean attrAdded = false;
	    String currentAttrName = AttributeRule.normalizeAttributeName(allAttributes[i].getName());

	    if (virtualAttributeRules.isVirtualAttribute(currentAttrName, AttributeRule.TransformModel.MAPPING, false) ||
		virtualAttributeRules.isVirtualAttribute(currentAttrName, AttributeRule.TransformModel.VIRTUAL, false)) {

		// Case of virtual attributes.  All transient attributes must be in the primary view
		Iterator deps = virtualAttributeRules.getAttributeDependency(currentAttrName, primarySource.prefix).iterator();
		boolean allowed = true;
		// A virtual attribute with no dependency under the primary prefix is not routed to the
		// primary view, even though allowed stays true.
		if (deps.hasNext()) {
		    while(deps.hasNext()) {
			String aName = (String)deps.next();
			if(!primarySource.dataView.storable.isAllowed(aName)) {
			    allowed = false;
			    break;
			}
		    }
		
		    if (allowed) {
			attributesToAddInPrimary.add(allAttributes[i]);
			attrAdded = true;
			isAttributeUnknown = false;
		    }
		}

		// Needs allowed still true, so a dependency the primary view forbids also keeps the
		// attribute out of the secondary view.
		if (secondarySource != null && allowed) {
		    deps = virtualAttributeRules.getAttributeDependency(currentAttrName, secondarySource.prefix).iterator();
		    if (deps.hasNext()) {
			while(deps.hasNext()) {
			    String aName = (String)deps.next();
			    if (!secondarySource.dataView.storable.isAllowed(aName))
				allowed = false;
			}
			
			if (allowed) {
			    // The primary list already holds this object, so the secondary list gets a
			    // duplicate and the two requests never share one Attribute.
			    if (attrAdded)
				attributesToAddInSecondary.add(allAttributes[i].duplicate());
			    else {
				attrAdded = true;
				attributesToAddInSecondary.add(allAttributes[i]);
			    }
			
			    isAttributeUnknown = false;
			}
		    }
		}
		
	    } else {
		if( primarySource.dataView.storable.isAllowed( currentAttrName )){
		    attrAdded = true;
		    attributesToAddInPrimary.add(allAttributes[i]);
		    isAttributeUnknown = false;
		}

		if( secondarySource != null &&
			secondarySource.dataView.storable.isAllowed( currentAttrName )) {
		    // Same rule as for virtual attributes: one Attribute object is never placed in both
		    // lists.
		    if( attrAdded ) {
			attributesToAddInSecondary.add( allAttributes[i].duplicate() );
		    }
		    else {
			attributesToAddInSecondary.add( allAttributes[i]);
			attrAdded = true;
		    }
		    isAttributeUnknown = false;
		}
	    }

	    if( isAttributeUnknown ) {
		attributesUnknown.add( allAttributes[i] );
	    }
	}

	// Always set, possibly empty. The secondary and unknown lists are set only when non-empty;
	// otherwise ctx keeps what it had.
	ctx.addsForPrimaryView = attributesToAddInPrimary;
	
	if( !attributesToAddInSecondary.isEmpty() ) {
	    // Check if secondary entry has object class
	    boolean addOcl=true;
	    for( int i = 0; i < attributesToAddInSecondary.size() ; i++ ) {
		if (((Attribute)attributesToAddInSecondary.get(i)).getName().equalsIgnoreCase("objectclass")) {
		    addOcl=false;
		    break;
		}
	    }
	    
	    // This is only reached when the secondary list is non-empty, which happens only when
	    // secondarySource is non-null.
	    if( secondarySource.dataView.storable.isAllowed("objectclass") && addOcl ) {
		// Add objectclass attribute
		attributesToAddInSecondary.add( addRequest.getAttributeList().getAttribute("objectclass") );
	    }
	}

	// Set generated or modified attribute / attributes
	if( !attributesToAddInSecondary.isEmpty() )
	    ctx.addsForSecondaryView = attributesToAddInSecondary;

	if( !attributesUnknown.isEmpty() )
	    ctx.addsUnknown = attributesUnknown;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildMappedAddMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage, LDAPError ldapError) {
	// Mapping works on a duplicate, so mapAddRequest never changes the client's request.
	AddRequest originalAddRequest = requestMessage.getAddRequest();

	// clone original addrequest
	LDAPMessage mappedAddMessage = new LDAPMessage
	    (ctx.clientOperation.operationID,
	     originalAddRequest.duplicate(),
	     requestMessage.getControls());

	// A local buffer keeps mapping errors apart from ctx.errorBuffer. Any error becomes LDAP
	// result 53, unwillingToPerform.
	StringBuffer errorBuffer = new StringBuffer();
	mapAddRequest(mappedAddMessage, errorBuffer);

	if(errorBuffer.length() != 0) {
	    ldapError.errorCode = 53;
	    ldapError.errorMessage = errorBuffer.toString();
	    return null;
	}

	return mappedAddMessage;
    }

    //--------------------------------------------------------------------------


    private LDAPMessage buildSecondarySearchMessage( JoinDataViewOpContext ctx, SearchResultEntry primaryEntry) {

        // Returns null when the join rules cannot produce a DN or filter. primaryEntry is used
        // only in the log text.
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;

	String secondaryBaseDn = null;
	SearchFilter secondaryFilter = null;
	int secondaryScope;

	// A mapped DN gives a base-object search on the resolved DN. Otherwise the search is a subtree
	// search under the secondary view base, filtered by the join rules.
	if (getJoinRules().isDNmapped()) {
	    // dn is mapped from primary to secondary and there should be
	    // -- a one-to-one relationship

	    secondaryBaseDn = getJoinRules().resolveDn(variableContext,
					       primaryDataView.normalizedViewBaseDN,
					       secondaryDataView.normalizedViewBaseDN,
					       errorBuffer );
	    // The buffer is shared through ctx and never cleared here, so text left by an earlier step
	    // also makes this return null.
	    if (errorBuffer.length() != 0) {
		Log.info(Category.INTERNAL,"Unable to build secondary dn " + "associated with entry "
			 + primaryEntry.getEntryDN() + " ("
			 + errorBuffer.toString() + ")");

		return null;
	    }
	    // base object scope
	    secondaryScope = 0;

	    // this should be any entry (we already have a joined/matching primary)
	    secondaryFilter = SearchFilter.createFilterFromString("(objectclass=*)");

	} else {
	    // dn is not mapped between primary and secondary view there should be
	    // -- a one-to many relationship

	    secondaryBaseDn = secondaryDataView.normalizedViewBaseDN;
	    // subtree scope
	    secondaryScope = 2;

	    secondaryFilter = getJoinRules().complyNew(null, variableContext );

	    if (errorBuffer.length() != 0) {
		Log.info(Category.INTERNAL,"Unable to build secondary filter " + "associated with entry "
			 + primaryEntry.getEntryDN() + " ("
			 + errorBuffer.toString() + ")");

		return null;
	    }
	}

	HashSet<String> secondaryAttributesToReturn = ctx.attrnamesToModifyForSecondaryView;
	if (secondaryAttributesToReturn == null)
	    secondaryAttributesToReturn = new HashSet<String>();

        // Add objectclass
        secondaryAttributesToReturn.add("objectclass");

	// build new search request

	SearchRequest  secondarySearchRequest =
	    new SearchRequest( secondaryBaseDn, secondaryScope, secondaryFilter);

	// Message ID 1 is used, not the client's message ID.
	LDAPMessage secondarySearchRequestMessage =
	    new LDAPMessage( 1, secondarySearchRequest );

	return secondarySearchRequestMessage;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildPrimarySearchMessage( JoinDataViewOpContext ctx, String dn ) {
	// Primary attributes to be returned
        HashSet<String> primaryAttributesToReturn = ctx.attrnamesToModifyForPrimaryView;
        // Adding names here changes the set held by ctx whenever that set is non-null.
        if (primaryAttributesToReturn == null)
	    primaryAttributesToReturn = new HashSet<String>();

        // Add the join rule primary attributes if secondary or unknown modifications are present
        if ((ctx.modsForSecondaryView != null) || (ctx.modsUnknown != null)) {
	    String[] arrJoinedPrimaryAttributes = getJoinRules().getJoinedPrimaryAttributes();
	    for(int i=0; i<arrJoinedPrimaryAttributes.length; i++) {
                primaryAttributesToReturn.add(arrJoinedPrimaryAttributes[i]);
            }
        }

	// Add objectclass
        primaryAttributesToReturn.add("objectclass");

	// base object scope
	SearchRequest  primarySearchRequest =
	    new SearchRequest( dn, 0, SearchFilter.createFilterFromString("(objectclass=*)"));

	LDAPMessage primarySearchRequestMessage =
	    new LDAPMessage( ctx.clientOperation.messageID, primarySearchRequest );

	return primarySearchRequestMessage;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage registerAndCheckModifiedAttributes( JoinDataViewOpContext ctx,
							      ModifyRequest modifyRequest,
							      SearchResultEntry primaryEntry,
							      SearchResultEntry secondaryEntry ) {


	// Returns a ready response when a modification is rejected and null otherwise. The ctx lists
	// are set only on the null path.
	LinkedList modsForPrimaryView = new LinkedList();
	LinkedList modsForSecondaryView = new LinkedList();
	LinkedList modsUnknown = new LinkedList();

	// Split modifications into primary, secondary and unknown ones
	AttributeList primaryEntryAttrs   = primaryEntry.getAttributeList();
	AttributeList secondaryEntryAttrs = null;

	if( secondaryEntry != null )
	    secondaryEntryAttrs = secondaryEntry.getAttributeList();

	Modification[] originalMods = modifyRequest.getModifications();

	// Null modifications are skipped and routed nowhere.
	for( int i = 0; i < originalMods.length; i++ ) {
	    // true while the attribute is found in neither entry
	    boolean is_attr_unknown = true;

	    if( originalMods[i] != null ) {
		Attribute attribute = originalMods[i].getAttribute();
		String attributeType = attribute.getLowerName();

		// Routing follows which fetched entry already holds the attribute. A modification can go
		// to both views, and a replace on an attribute absent from both lands in modsUnknown.
		if( primaryEntryAttrs.hasAttribute( attributeType )) {
		    is_attr_unknown = false;
		    modsForPrimaryView.add( originalMods[i] );
		}
		
		if( secondaryEntryAttrs != null && secondaryEntryAttrs.hasAttribute( attributeType )) {
		    is_attr_unknown = false;

		    // Type 0 is an LDAP add. A value equal, ignoring case, to one already in the secondary
		    // entry rejects the whole modify with result 20, attributeOrValueExists.
		    if(originalMods[i].getModificationType()==0){
			// Add modification: reject values that already
			// exist in the secondary entry
			
			Attribute  secondaryAttr = secondaryEntryAttrs.getAttribute( attributeType );
			
			Attribute modsAttr = originalMods[i].getAttribute();
			
			String[] secondaryAttrValues = secondaryAttr.getStringValues();
			String[] modsAttrValues = modsAttr.getStringValues();
			
			for(int j = 0; j < modsAttrValues.length; j++){	
			    for(int h = 0; h < secondaryAttrValues.length; h++){
				if(modsAttrValues[j].compareToIgnoreCase(secondaryAttrValues[h]) == 0) {
				      String errMsg = "Attribute value '" + modsAttrValues[j] + "' already exists for attribute '" + attributeType + "'.";
				      ModifyResponse addResponse = new ModifyResponse(20, errMsg);
				      LDAPMessage responseMessage = new LDAPMessage( ctx.clientOperation.messageID, addResponse );
				      return( responseMessage );
				}
			    }
			}
		    }

		    modsForSecondaryView.add( originalMods[i] );
		}

		// Type 1 is an LDAP delete, answered with result 16, noSuchAttribute.
		if( is_attr_unknown ) {
		    // Deleting an attribute that is in no view fails
		    if( originalMods[i].getModificationType() == 1 ) {
			String errMsg = "Attribute " + attributeType + " was not found.";
			ModifyResponse addResponse = new ModifyResponse(16 , errMsg);
			LDAPMessage responseMessage = new LDAPMessage( ctx.clientOperation.messageID, addResponse );
			return( responseMessage );
		    }
		    
		    modsUnknown.add( originalMods[i] );
		}
	    }

	}

	// Register splitted modifications

	ctx.modsForPrimaryView = modsForPrimaryView;
	// Only reached when nothing was rejected, so ctx never holds a partial split.
	ctx.modsForSecondaryView = modsForSecondaryView;
	ctx.modsUnknown = modsUnknown;

	return null;

    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildModifyMessage(LinkedList mods,
					   String targetDN) {

	LDAPMessage modifyMessage = null;

        if (mods == null || targetDN == null) {
           return null;
        }

	// An empty list yields null, just like null input, so callers can skip a view with nothing to
	// change.
	if( !mods.isEmpty() ) {
	    Modification[] arrayOfMods = (Modification[])mods.toArray(new Modification[ mods.size()]);

	    ModifyRequest  ldapModify = new ModifyRequest( targetDN,
							   arrayOfMods);

	    modifyMessage = new LDAPMessage( 1,
						ldapModify);
	}

	return modifyMessage;
    }

    //--------------------------------------------------------------------------

    public LDAPMessage sendSearchRequest( JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
	ClientOperation originalOperation = ctx.clientOperation;

	// build mapped search message

	LDAPMessage mappedSearchRequestMessage = buildMappedSearchMessage( ctx, requestMessage );
	ctx.mappedSearchRequestMessage = mappedSearchRequestMessage;
	// create aggregation context
	ctx.aggregationContext = new VariableContext(ctx.mappedSearchRequestMessage.getSearchRequest(), secondaryPageSize);
	// One slot per secondary page entry, matching the size given to the VariableContext.
	ctx.joinRuleConditionFilterArray = new SearchFilter[secondaryPageSize]; 

	// build primary seach message
	LDAPMessage primarySearchRequestMessage =
	    buildPrimarySearchMessage( ctx, mappedSearchRequestMessage );

	// Result 32 is noSuchObject.
	if( primarySearchRequestMessage == null ) {
	    return new LDAPMessage( originalOperation.messageID,
				    new SearchResultDone( 32, ""));
	}

	// set filter element references
	detectFilterEvaluationNeeded( ctx );
	// A filter attribute that cannot be routed makes the filter unmatchable. The search ends with
	// success (0) and no entries instead of an error.
	if (ctx.filterAttrsUnregisteredInPrimaryView != null && ctx.filterAttrsUnregisteredInPrimaryView.length != 0) {
	    // ----- ABORT IMMEDIATELY
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Attribute " + ctx.filterAttrsUnregisteredInPrimaryView[0]
		     + " can't be routed. Search filter won't match any entry.");
	    return new LDAPMessage(originalOperation.messageID,
				   new SearchResultDone( 0, ""));

	}

	if (ctx.filterAttrsUnregisteredInSecondaryView != null && ctx.filterAttrsUnregisteredInSecondaryView.length != 0) {
	    // ----- ABORT IMMEDIATELY
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Attribute " + ctx.filterAttrsUnregisteredInSecondaryView[0]
		     + " can't be routed. Search filter won't match any entry.");
	    return new LDAPMessage(originalOperation.messageID,
				   new SearchResultDone( 0, ""));

	}

	// get primary search context
        DataViewOpContext primarySearchContext = ctx.primarySearchContext;
        if (primarySearchContext == null) {
	    // Result 1 is operationsError.
	    SearchResultDone searchDone =
		new SearchResultDone(1,
				    "Can't retrieve search context to primary data view.");

	    LDAPMessage responseMessage = new LDAPMessage( originalOperation.messageID,
							   searchDone );

	    return( responseMessage );
        }

	// In the heuristic below, scope 0 is base object and filter type 7 is the LDAP presence
	// filter.
	SearchFilter clientSearchFilter = mappedSearchRequestMessage.getSearchRequest().getSearchFilter();

	// Primary-first defaults are set before the heuristic, so each path below leaves the initial
	// fields pointing at a message and a context.
	ctx.searchSecondaryFirst = false;
	ctx.initialSearchRequestMessage = primarySearchRequestMessage;
	ctx.initialSearchContext = ctx.primarySearchContext;
	ctx.primarySearchRequestMessage = primarySearchRequestMessage;
	// ------------------------------------------------

	// Search the secondary view first when its filter attributes restrict the result
	if( useOrderHeuristics &&
	    // heuristic applies only for non-base searches
	    (mappedSearchRequestMessage.getSearchRequest().getSearchScope() != 0 ) &&
	    // heuristic applies only for "and"-filter
	    clientSearchFilter.isAndFilter() &&
	    // primary search attributes must be empty, only contain objectclass
	    // or form a presence filter
	    ( (ctx.filterAttrsInPrimaryView.length==0) ||
	      ((ctx.filterAttrsInPrimaryView.length==1) &&
               ((ctx.filterAttrsInPrimaryView[0].equalsIgnoreCase("objectclass")) ||
                (primarySearchRequestMessage.getSearchRequest().getSearchFilter().getTypeWithoutFlags()==7 )))) &&
	    // secondary search must impose real restrictions
	    (ctx.filterAttrsInSecondaryView.length > 0) &&
	    // secondary search attributes must not be only objectclass
	    !(ctx.filterAttrsInSecondaryView.length == 1 && ctx.filterAttrsInSecondaryView[0].equalsIgnoreCase("objectclass")))

            {

		// --- Preventive error-handling ------------
		if( ctx.secondarySearchContext == null ) {
		    LDAPError ldapError = new LDAPError();

		    ctx.secondarySearchContext = secondaryDataView.getSearchContext( ctx.clientOperation, ldapError, ctx );

		    if( ctx.secondarySearchContext == null ) {
			// Entries returned this way carry only primary-view attributes.
			if (allowPartialEntry) {

			    // Partial entry set - fall back to primary full entry
			    setInitialControls(primarySearchRequestMessage, ctx);
			    ctx.initialSearchRequestMessage = primarySearchRequestMessage;
			    ctx.initialSearchContext = primarySearchContext;
			    ctx.primarySearchRequestMessage = primarySearchRequestMessage;

			    LDAPMessage responseMessage = primarySearchContext.sendSearchRequest( primarySearchRequestMessage );
			    return( responseMessage );

			}

			// Result 52 is unavailable.
			SearchResultDone searchDone = new SearchResultDone(52,
									   "Can't retrieve search context to secondary data view.");

			LDAPMessage responseMessage = new LDAPMessage( originalOperation.messageID,
								       searchDone );

			return( responseMessage );
		    }
		}

		// ------------------------------------------

		LDAPMessage msg = buildSecondarySearchMessageFirst( ctx, mappedSearchRequestMessage);
		ctx.searchSecondaryFirst = true;
		ctx.initialSearchRequestMessage = msg;
		ctx.initialSearchContext = ctx.secondarySearchContext;
		ctx.primarySearchRequestMessage = primarySearchRequestMessage;
		setInitialControls(msg, ctx);
		return ctx.secondarySearchContext.sendSearchRequest(msg);

            }
	else {

	    setInitialControls(primarySearchRequestMessage, ctx);
		
	    ctx.initialSearchRequestMessage =   primarySearchRequestMessage;
	    ctx.initialSearchContext = primarySearchContext;
	    ctx.primarySearchRequestMessage = primarySearchRequestMessage;
	    LDAPMessage responseMessage = primarySearchContext.sendSearchRequest( primarySearchRequestMessage );
    
	    // Check if the only requested attribute is DN
	    String[]  mappedAttrsToReturn = mappedSearchRequestMessage.getSearchRequest().getAttributesToReturn();
	    // onlyDnAttrRequested is set only on the primary-first path, only after the request has
	    // been sent, and never for search_filter_scenario 2, 8 or 32.
	    if( mappedAttrsToReturn != null && mappedAttrsToReturn.length == 1 &&
		"dn".equalsIgnoreCase( mappedAttrsToReturn[0] ) ) {
		if( ctx.search_filter_scenario != 2 &&
		    ctx.search_filter_scenario != 8 &&
		    ctx.search_filter_scenario != 32
		     ) {
		    ctx.onlyDnAttrRequested = true;
		}
	    }

	    return responseMessage;
	}
    }

    //--------------------------------------------------------------------------


}
