package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import java.util.HashSet;

/**
 * This class implements the join data view object type.
 */

public class JoinDataView extends DataView
        implements ConfigChangeListener
{

    /*
     * Primary and secondary data views aggregated by this join data view.
     */
    DataView primaryDataView = null;
    DataView secondaryDataView = null;
    JoinSource primarySource;
    JoinSource secondarySource;

    /*
     * Defines the set of server (resp. client) attributes mapped to their 
     * external form. If no attributes are mapped to their external form, set
     * to null. Note that the naming attribute associated with the virtual view 
     * is inherited.
     */

    String[] thePrimaryServerAttributesSearchBase = null;
    String[] thePrimaryClientAttributesSearchBase = null;
    String[] theSecondaryServerAttributesSearchBase = null;
    String[] theSecondaryClientAttributesSearchBase = null;

    String primaryViewNamingAttr = null;
    String primaryViewNamingValue = null;
    String secondaryViewNamingAttr = null;
    String secondaryViewNamingValue = null;
    /*
     * Following is the primary and secondary fake data view used to perform dn 
     * mapping.
     */
    FakeDataView fakePrimaryMappingDataView;
    FakeDataView fakeSecondaryMappingDataView;
    /* 
     * Following is the collected set of attribute mapping rules as defined by 
     * both primary and secondary DIT. Note that each rule is associated with
     * a unique owner prefix (i.e. virtual data view prefix).
     */
    AttributeRuleSequence virtualAttributeRules;


    /**
     * The primary view is tried first, so when both views allow bind, the primary one handles it.
     * A non-empty errorBuffer on return means the request was left unmapped.
     */
    public LDAPMessage mapBindRequest(
            LDAPMessage requestMessage,
            JoinDataViewOpContext ctx)
    {
        LDAPMessage responseMessage = null;


        // 1) dispatch if possible

        if (primarySource.dataView.bind) {
            return super.mapBindRequest(requestMessage, ctx.errorBuffer);
        }
        if (secondarySource.dataView.bind) {
            BindRequest theRequest = requestMessage.getBindRequest();
            String theBase = theRequest.getFullyNormalizedBindDN();
            // A bind without a DN is forwarded as is.
            if (theBase == null) {
                return requestMessage;
            }
            // Dispatch performed by the corresponding fake data view
            String newDN = fakeSecondaryMappingDataView.mapDN(
                    theBase, true, false, ctx.errorBuffer, theRequest);
            if (ctx.errorBuffer.length() != 0) {
                return requestMessage;
            }
            if (newDN != null) {
                    theRequest.setBindDN(newDN);
                    requestMessage.indicateProtocolOpModified();
            }
            Control[] controls = fakeSecondaryMappingDataView.mapControls(
                    requestMessage.getControls(), theRequest);
            if (controls != null) {
                    requestMessage.setControls(controls);
                    requestMessage.indicateProtocolOpModified();
            }

            return requestMessage;
        }

        // 2) otherwise reject the bind (unwilling to perform)

        BindResponse bindResponse =
                new BindResponse(53,
                "Bind not supported by the join data view.");
        // Result code 53 is the LDAP unwillingToPerform code. The reply reuses the client's
        // message ID.
        responseMessage = new LDAPMessage(
                ctx.clientOperation.messageID, bindResponse);
        return responseMessage;
    }
 
    // mapDN Iface implementation

    @Override
    public String mapDN(
            String theBase,
            boolean toServer,
            boolean checkDIT,
            String childDvID)
    {

        // A null view ID is routed to the primary mapping, and an unknown ID yields null.
        if ((childDvID == null) ||
                (childDvID.equals(primaryDataView.pathString))) {
            return fakePrimaryMappingDataView.mapDN(theBase, toServer, checkDIT);
        } else if (childDvID.equals(secondaryDataView.pathString)) {
            return fakeSecondaryMappingDataView.mapDN(theBase, toServer, checkDIT);
        } else {
            return null;
        }
    }

    // internal methods

    /*
     * data_view_type: 0 for the primary data view, 1 for the secondary one.
     */
    private void handleViewBaseDN(int data_view_type)
    {
        // First update naming information
        DataView aggregatedDataView = null;
        // data_view_type must be 0 or 1; any other value leaves aggregatedDataView null before it
        // is read.
        switch (data_view_type) {
            case 0:
                aggregatedDataView = primaryDataView;
                break;
            case 1:
                aggregatedDataView = secondaryDataView;
                break;
            default:
                break;
        }
        String aggregatedViewBaseDN = aggregatedDataView.normalizedViewBaseDN;
        if (aggregatedViewBaseDN != null) {
            String[] theAggregatedServerAttributesSearchBase = theServerAttributes;
            String[] theAggregatedClientAttributesSearchBase = theClientAttributes;
            String aggregatedViewNamingAttr = null;
            String aggregatedViewNamingValue = null;

            // The naming attribute is the text before the first "=" and the naming value runs from
            // there to the first "," or to the end. For example, "ou=people,dc=example" gives
            // attribute "ou" and value "people", while "dc=com" gives "dc" and "com". Both DNs
            // need at least one character before "=", or nothing is derived.
            int idx1 = normalizedViewBaseDN.indexOf("=");
            int idx2 = aggregatedViewBaseDN.indexOf("=");
            if ((idx1 > 0) && (idx2 > 0)) {
                viewNamingAttr = normalizedViewBaseDN.substring(0, idx1);
                aggregatedViewNamingAttr = aggregatedViewBaseDN.substring(0, idx2);

                int idx3 = normalizedViewBaseDN.indexOf(",");
                int idx4 = aggregatedViewBaseDN.indexOf(",");
                if (idx3 >= 0) {
                    viewNamingValue = normalizedViewBaseDN.substring(idx1+1, idx3);
                } else {
                    viewNamingValue = normalizedViewBaseDN.substring(idx1+1);
                }
                if (idx4 >= 0) {
                    aggregatedViewNamingValue =
                            aggregatedViewBaseDN.
                            substring(idx2+1, idx4);
                } else {
                    aggregatedViewNamingValue =
                            aggregatedViewBaseDN.
                            substring(idx2+1);
                }
                // A naming pair is added only when the join view and the aggregated view name
                // their base with different attributes, and only if the join view's attribute is
                // not already a client attribute. Otherwise the aggregated arrays stay as the
                // view's own theServerAttributes and theClientAttributes.
                if ((viewNamingAttr != null) && (aggregatedViewNamingAttr != null) &&
                        (!viewNamingAttr.equals(aggregatedViewNamingAttr))) {
                    // Then check if client/server naming pair is in client
                    // attributes
                    boolean found = false;
                    for (int i = 0; (theClientAttributes != null &&
                            i < theClientAttributes.length);i++) {
                        if (theClientAttributes[i].equals(viewNamingAttr)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Add client/server naming pair
                        if (theClientAttributes != null) {
                            // Server and client arrays are treated as parallel: each grows by one
                            // and the new server name and client name share the last index. This
                            // expects theServerAttributes to be non-null and the same length
                            // whenever theClientAttributes is non-null.
                            theAggregatedServerAttributesSearchBase =
                                    new String[theServerAttributes.length + 1];
                            System.arraycopy(
                                    theServerAttributes, 0,
                                    theAggregatedServerAttributesSearchBase,
                                    0, theServerAttributes.length);
                            (theAggregatedServerAttributesSearchBase)[
                                theServerAttributes.length] =
                                    aggregatedViewNamingAttr;

                            theAggregatedClientAttributesSearchBase =
                                    new String[theClientAttributes.length + 1];
                            System.arraycopy(
                                    theClientAttributes, 0,
                                    theAggregatedClientAttributesSearchBase,
                                    0, theClientAttributes.length);
                            (theAggregatedClientAttributesSearchBase)[
                                theClientAttributes.length] = viewNamingAttr;
                        } else {
                            theAggregatedServerAttributesSearchBase = new String[1];
                            (theAggregatedServerAttributesSearchBase)[0] = aggregatedViewNamingAttr;
                            theAggregatedClientAttributesSearchBase = new String[1];
                            (theAggregatedClientAttributesSearchBase)[0] = viewNamingAttr;
                        }
                    }
                }
            }
            // Only the primary view sets the join view's internal base and naming, and the
            // search-base attribute arrays used by the inherited mapping. The secondary view only
            // fills its own fields.
            switch (data_view_type) {
                case 0:
                    thePrimaryServerAttributesSearchBase =
                            theAggregatedServerAttributesSearchBase;
                    thePrimaryClientAttributesSearchBase =
                            theAggregatedClientAttributesSearchBase;
                    primaryViewNamingAttr = aggregatedViewNamingAttr;
                    primaryViewNamingValue = aggregatedViewNamingValue;
                    normalizedInternalBaseDN = aggregatedViewBaseDN;
                    // The leading comma turns the base into a suffix, for example "dc=example"
                    // becomes ",dc=example".
                    commaInternalBaseDN = "," + normalizedInternalBaseDN;
                    internalNamingAttr = primaryViewNamingAttr;
                    internalNamingValue = primaryViewNamingValue;
                    theServerAttributesSearchBase =
                            thePrimaryServerAttributesSearchBase;
                            
                    theClientAttributesSearchBase =
                            thePrimaryClientAttributesSearchBase;
                    // Mapping is turned on when the join view's base differs from the primary base
                    // or server attributes exist. It is never switched back to false here.
                    if (!normalizedViewBaseDN.equals(normalizedInternalBaseDN) ||
                            (theServerAttributes != null)) {
                        isMapped = true;
                    }
                    /*
                     * Set fullyNormalizedInternalBaseDN.
                     */
                    if (distributionServer.externalLDAPSchema == null) {
                        // With no external schema, the normalized base is reused as the fully
                        // normalized form.
                        fullyNormalizedInternalBaseDN = normalizedInternalBaseDN;
                        commaFullyNormalizedInternalBaseDN = DN.commatize(fullyNormalizedInternalBaseDN);
                    } else {
                        fullyNormalizedInternalBaseDN = DN.normalize(normalizedInternalBaseDN,
                                distributionServer.externalLDAPSchema, false);
                        commaFullyNormalizedInternalBaseDN = DN.commatize(fullyNormalizedInternalBaseDN);
                    }
                    break;
                case 1:
                    theSecondaryServerAttributesSearchBase =
                            theAggregatedServerAttributesSearchBase;
                    theSecondaryClientAttributesSearchBase =
                            theAggregatedClientAttributesSearchBase;
                    secondaryViewNamingAttr = aggregatedViewNamingAttr;
                    secondaryViewNamingValue = aggregatedViewNamingValue;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * This method is only invoked for join data views.
     */
    private void mergeEntries(LDAPMessage e1, LDAPMessage e2) {
        // Every secondary attribute is appended to the primary entry's list; the secondary message
        // is not changed.
        Attribute[] secondaryAttrs = e2.getSearchResultEntry().getAttributeList().getAttributes();
        AttributeList primaryAttrList = e1.getSearchResultEntry().getAttributeList();
        for (int i=0;i<secondaryAttrs.length;i++) {
                primaryAttrList.addAttribute(secondaryAttrs[i], false);
        }
        e1.getSearchResultEntry().setAttributeList(e1.getSearchResultEntry().getAttributeList());
    }
    
    private void mergeSearchEntries(
            JoinDataViewOpContext ctx,
            LDAPMessage mappedSearchRequest,
            LDAPMessage primaryMessage,
            LDAPMessage secondaryMessage)
    {
        SearchResultEntry thePrimaryEntry = primaryMessage.getSearchResultEntry();
        AttributeList thePrimaryAttrList = thePrimaryEntry.getAttributeList();
        SearchResultEntry theSecondaryEntry = secondaryMessage.getSearchResultEntry();
        AttributeList theSecondaryAttrList = theSecondaryEntry.getAttributeList();
        // Attributes requested by the mapped search
        String[] attributesToReturn =
                mappedSearchRequest.getSearchRequest().getAttributesToReturn();
        // With an explicit attribute list, the result is rebuilt from only the requested names, in
        // request order, using the request's spelling. For each name the primary values come
        // before the secondary ones, and names found in neither entry are dropped.
        if ((attributesToReturn != null) &&
                (attributesToReturn.length > 0)) {
            AttributeList virtualAttrList = new AttributeList();
            for (int i=0;i<attributesToReturn.length;i++) {
                Attribute primaryEntryAttr = thePrimaryEntry.getAttribute(attributesToReturn[i]);
                if (primaryEntryAttr != null) {
                    virtualAttrList.addAttribute(
                            new Attribute(attributesToReturn[i],
                            primaryEntryAttr.getStringValues()));
                }
                Attribute secondaryEntryAttr = theSecondaryEntry.getAttribute(attributesToReturn[i]);
                if (secondaryEntryAttr != null) {
                    virtualAttrList.addAttribute(
                            new Attribute(attributesToReturn[i],
                            secondaryEntryAttr.getStringValues()));
                }
            }
	    // And replace primary attribute list content with the collected
	    // information
            thePrimaryAttrList.setAttributes(virtualAttrList.getAttributes());
        } else {
            // Prune result entry based on access bits
            if (primarySource.dataView.retrievable.allAllowed() == false) {
                // Without an attribute list, each source's attributes are first pruned by that
                // source's retrievable rules, before the secondary attributes are merged in.
                Attribute[] primaryAttributes = thePrimaryAttrList.getAttributes();
                for(int i=0;i<primaryAttributes.length;i++) {
                    if (primarySource.dataView.retrievable.isAllowed(primaryAttributes[i].getName()) == false) {
                        thePrimaryAttrList.removeAttribute(primaryAttributes[i].getName());
                        thePrimaryAttrList.indicateAttributeUpdated(primaryAttributes[i].getName());
                    }
                }
            }
            // Prune result entry based on access bits
            if (secondarySource.dataView.retrievable.allAllowed() == false) {
                Attribute[] secondaryAttributes = theSecondaryAttrList.getAttributes();
                for(int i=0;i<secondaryAttributes.length;i++) {
                    if (secondarySource.dataView.retrievable.isAllowed(secondaryAttributes[i].getName()) == false) {
                        theSecondaryAttrList.removeAttribute(secondaryAttributes[i].getName());
                        theSecondaryAttrList.indicateAttributeUpdated(secondaryAttributes[i].getName());
                    }
                }
            }
            // Merge entries, skipping the first secondary objectclass attribute
            Attribute[] secondaryAttributes = theSecondaryAttrList.getAttributes();
            // Only the first secondary objectclass attribute is skipped, so the primary
            // objectclass is kept. Secondary attributes are added under their lower-case names.
            boolean objectclassIgnored = false;
            for(int i=0;i<secondaryAttributes.length;i++) {
                if (objectclassIgnored == false &&
                ((secondaryAttributes[i].getName().compareToIgnoreCase("objectclass"))==0)) {
                    objectclassIgnored = true;
                } else {
                    thePrimaryAttrList.addAttribute(new Attribute(secondaryAttributes[i].getLowerName(),secondaryAttributes[i].getStringValues()));
                    thePrimaryAttrList.indicateAttributeUpdated(secondaryAttributes[i].getLowerName());
                }
            }
            thePrimaryAttrList.setAttributes(thePrimaryAttrList.getAttributes());
        }
        // Reset the entry dn

        thePrimaryEntry.setEntryDN(thePrimaryEntry.getEntryDN());
        // Both branches rewrite the primary attribute list, so the primary message is always
        // flagged as modified.
        primaryMessage.indicateProtocolOpModified();
    }
    
    /**
     * Filter scenarios 1 and 2 are the only ones that skip evaluation; any other value, including
     * 0, needs it.
     */
    private void detectFilterEvaluationNeeded(JoinDataViewOpContext ctx) {
        /* 
         * Filter evaluation is not needed for scenarios 1 and 2 only.
         */
        if ((ctx.search_filter_scenario == 1) || (ctx.search_filter_scenario == 2)) {
            ctx.isFilterEvaluationNeeded = false;
        } else {
            ctx.isFilterEvaluationNeeded = true;
        }
    }
    
    /**
     * The copy is built so that mapping never changes the client's request.
     */
    private LDAPMessage buildMappedSearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        SearchRequest originalSearchRequest = requestMessage.getSearchRequest();
        // We isolate the client request, then build the mapped request
        // that we will change when mapping the search request.
        SearchRequest mappedSearchRequest =
                new SearchRequest(originalSearchRequest.getNormalizedBase(),
                originalSearchRequest.getSearchScope(),
                originalSearchRequest.getSearchFilter(),
                originalSearchRequest.getAttributesToReturn());
        LDAPMessage mappedSearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                mappedSearchRequest,
                requestMessage.getControls());
        
        // We apply client to server mapping conditionally to the
        // requirement for mapping.

        if (isMapped(mappedSearchRequest)) {
            mapSearchRequest(ctx, mappedSearchMessage, null);
        }
        
        // We now adjust effective search scope if necessary: a one level
        // search above the internal base becomes a base object search.

        SearchRequest searchRequest = mappedSearchMessage.getSearchRequest();
        String fullyNormalizedSearchBase = searchRequest.getFullyNormalizedBase();
        // Scope 1 is a one-level search and 0 a base-object search. A base shorter than the
        // internal base is taken as lying above it. For example, with internal base
        // "ou=people,dc=example", a one-level search at "dc=example" becomes a base search.
        if  ((searchRequest.getSearchScope() == 1) &&
                (fullyNormalizedSearchBase.length() <
                fullyNormalizedInternalBaseDN.length())) {
            searchRequest.setSearchScope(0);
            requestMessage.indicateProtocolOpModified();
        }
        
        // Finally, map the search base if needed

        String newBase = mapDN(searchRequest.getFullyNormalizedBase(), true, false, null, null, searchRequest);
        // A null result means the base is left unchanged.
        if (newBase != null) {
            searchRequest.setSearchBase(newBase);
            requestMessage.indicateProtocolOpModified();
        }

        // Save local context
        ctx.originalSearchRequest = originalSearchRequest;
        // The client's request is kept in the context while the copy carries every mapping change.
        return mappedSearchMessage;
    }
    
    private LDAPMessage buildMappedModifyMessage(
        JoinDataViewOpContext ctx,
        LDAPMessage requestMessage,
        StringBuffer errorBuffer) {
        ModifyRequest originalModifyRequest = requestMessage.getModifyRequest();
        /*
         * We isolate the client request, then build a duplicate of the
         * mapped request that we will change when mapping the modify request.
         */
        ModifyRequest mappedModifyRequest =
                new ModifyRequest(originalModifyRequest.getNormalizedDN(),
                originalModifyRequest.getModifications());
        // The mapped request is duplicated so that mapping does not touch the modifications shared
        // with the client's request.
        LDAPMessage mappedModifyMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                mappedModifyRequest.duplicate(),
                requestMessage.getControls());
        return mapModifyRequest(mappedModifyMessage, errorBuffer);
    }
    
    /**
     * Only filter scenarios with bit 1, 4, 16 or 64 set need every joined primary attribute. In
     * all other scenarios, and when there are no joined attributes, the entry counts as joinable.
     */
    private boolean isJoinable(JoinDataViewOpContext ctx, SearchResultEntry thePrimaryEntry) {
        /*
         * For these filter scenarios, the primary entry must hold every
         * joined primary attribute.
         */ 
        if (((ctx.search_filter_scenario & 1) != 0) || 
                ((ctx.search_filter_scenario & 4) != 0) ||
                ((ctx.search_filter_scenario & 64) != 0) ||
                ((ctx.search_filter_scenario & 16) != 0)) {
            String[] joinedPrimaryAttrs = getJoinRules().getJoinedPrimaryAttributes();
            if (joinedPrimaryAttrs != null) {
                for(int i=0;i<joinedPrimaryAttrs.length;i++) {
                    if (thePrimaryEntry.getAttribute(joinedPrimaryAttrs[i]) == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Unlike the scenario-aware overload, this one returns false when there are no joined primary
     * attributes. An empty array yields true.
     */
    private boolean isJoinable(SearchResultEntry thePrimaryEntry) {
        boolean isJoinable = false;
        String[] joinedPrimaryAttrs = getJoinRules().getJoinedPrimaryAttributes();
        if (joinedPrimaryAttrs != null) {
            isJoinable = true;
            for(int i=0;i<joinedPrimaryAttrs.length;i++) {
                if (thePrimaryEntry.getAttribute(joinedPrimaryAttrs[i]) == null) {
                    isJoinable = false;
                    break;
                }
            }
        }
        return isJoinable;
    }
    
   private LDAPMessage buildPrimarySearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        ClientOperation originalOperation = ctx.clientOperation;
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        boolean filterChanged = false;
        boolean attrListChanged = false;
        /*
         * We isolate the mapped request, then build the primary request that
         * we will change if the mapped search does not match the primary data
         * view server filter, or if the mapped attributes to return do not
         * match the primary data view associated attributes.
         */
        SearchRequest primarySearchRequest =
                new SearchRequest(mappedSearchRequest.getNormalizedBase(),
                mappedSearchRequest.getSearchScope(),
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        LDAPMessage primarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                primarySearchRequest,
                requestMessage.getControls());
        /* 
         * Check if we have to perform dn mapping explicitly here
         */
        if (virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
            // DN mapping runs first so that the later filter and attribute updates work on the
            // adjusted request.
            SearchRequest pRequest = primarySearchMessage.getSearchRequest();
            virtualAttributeRules.adjustSearchRequestForDnPattern(primarySource, 
                ctx.aggregationContext,
                pRequest,
                ctx.errorBuffer);
            // Null tells the caller the primary search cannot be built; the reason is in
            // errorBuffer.
            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            // An empty list already returns every attribute, so dependencies are added only to an
            // explicit list.
            String[] attrList = pRequest.getAttributesToReturn();
            /* 
             * An empty list means that all attributes are returned.
             */
            if (attrList.length != 0) {
                HashSet<String> deps = virtualAttributeRules.getAttributeDependency("dn", primarySource.prefix);
                if (!deps.isEmpty()) {
                    // Add all attribute dependencies to the requested ones to ensure correct
                    // evaluation of virtual dn.
                    for(int i=0;i<attrList.length;i++) {
                        deps.add(attrList[i]);
                    }
                    // The dependency set holds the merged names, so duplicates collapse and the
                    // order of the requested names is not kept.
                    attrList = deps.toArray(attrList);
                    pRequest.setAttributesToReturn(attrList);
                    attrListChanged = true;
                }
            }
        }
        // Both updates always run, and either change is enough to flag the message.
        if (updatePrimarySearchFilter(ctx, primarySearchMessage)) {
            filterChanged = true;
        }
        if (updatePrimaryAttributesToReturn(ctx, primarySearchMessage)) {
            attrListChanged = true;
        }
        if ((primarySearchMessage != null) &&
                ((filterChanged == true) || (attrListChanged == true))) {
            primarySearchMessage.indicateProtocolOpModified();
        }
        return primarySearchMessage;
    }

    /**
     * This is used before any primary entry is known, so it searches the whole secondary subtree
     * and passes a null entry to the filter update.
     */
    private LDAPMessage buildSecondarySearchMessageFirst(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        String secondaryBaseDN = secondaryDataView.normalizedViewBaseDN;
        // Whole subtree scope
        int secondaryScope = 2;
        /* Replace DN syntax attribute values with their normalized secondary
         * view internal form.
         */
        updateDNSyntaxAttrValuesInSearchFilter(mappedSearchRequest.getSearchFilter());
        // The DN-syntax values are rewritten in the mapped request's own filter before the
        // secondary request is built from it.
        boolean needed = false;
        /*
         * We pass through the search filter, the attributes to return
         * list,  intersected with the virtual join rule attributes.
         */
        SearchRequest secondarySearchRequest =
                new SearchRequest(secondaryBaseDN,
                secondaryScope,
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        LDAPMessage secondarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                secondarySearchRequest,
                requestMessage.getControls());

        /* 
         * Update search filter with virtual join rules
         */
        updateSecondarySearchFilter(ctx, secondarySearchMessage, null);

        /*
         * Update attributes to return with virtual join rules
         * attributes. The secondary search is only needed if this
         * returns true.
         */
        if (updateSecondaryAttributesToReturn(ctx, secondarySearchMessage, true)) {
            needed = true;
        }
        // Null means the secondary view contributes no attribute, so no secondary search is
        // issued.
        if (!needed) {
            return null;
        }
        return secondarySearchMessage;
    }
    
    private LDAPMessage buildSecondarySearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage,
            SearchResultEntry thePrimaryEntry)
    {
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        SearchRequest secondaryRequest = null;
        boolean needed = false;
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;
        /*
         * Derive secondary base DN if possible. If there is no need to
         * perform dn value mapping, then use the secondary data view naming
         * context as the secondary search base.
         */
        String secondaryBaseDN = null;
        int secondaryScope;

        // With a DN transformer, the secondary entry is read directly by a base-object search on
        // the resolved DN. Otherwise the whole secondary naming context is searched with subtree
        // scope.
        if (getJoinRules().isDNmapped()) {
            /* User has specified a dn value transformer. */
            secondaryBaseDN = getJoinRules().
                    resolveDn(
                    variableContext,
                    primaryDataView.normalizedViewBaseDN,
                    secondaryDataView.normalizedViewBaseDN,
                    errorBuffer);
            // When the secondary DN cannot be resolved, the failure is logged and null is
            // returned, so no secondary search is made for that primary entry.
            if (errorBuffer.length() != 0) {
                Log.info(Category.INTERNAL,"Unable to build secondary dn associated with entry " +
                        thePrimaryEntry.getEntryDN() +
                        " (" + errorBuffer.toString() + ")");
                return null;
            }
            // Base object scope
            secondaryScope = 0;
        } else {
            /* Use the secondary data view normalizedViewBase as the search base */
            secondaryBaseDN = secondaryDataView.normalizedViewBaseDN;
            // Whole subtree scope
            secondaryScope = 2;
        }

        /*
         * We pass through the attributes to return list as well as the
         * search filter.
         */

        SearchRequest secondarySearchRequest =
                new SearchRequest(secondaryBaseDN,
                secondaryScope,
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        LDAPMessage secondarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                secondarySearchRequest,
                requestMessage.getControls());

        /*
         * Update search filter with virtual join rules.
         */
        updateSecondarySearchFilter(ctx, secondarySearchMessage, thePrimaryEntry);

        /*
         * Update attributes to return with virtual join rules attributes.
         * The secondary search is only needed if this returns true.
         */
        if (updateSecondaryAttributesToReturn(ctx, secondarySearchMessage, false)) {
            needed = true;
        }
        // Null means the join rules add no secondary attribute for this entry.
        if (!needed) {
            return null;
        }
        return secondarySearchMessage;
    }

}
