package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * JoinDataView joins a primary and a secondary data view into a single
 * client view.
 */
public class JoinDataView extends DataView implements ConfigChangeListener
{
    /**
     * Must be set before getConfigEntryType or isParentCheckNeeded runs, since both dereference
     * these fields.
     */
    DataView primaryDataView = null;
    DataView secondaryDataView = null;
    /**
     * Each source's dataView.retrievable decides which attributes that side may return. Its prefix
     * keys the virtual attribute dependencies.
     */
    JoinSource primarySource;
    JoinSource secondarySource;    
    /**
     * May be null. The all-attributes primary branch and updateSecondaryAttributesToReturn then
     * skip dependency expansion.
     */
    AttributeRuleSequence virtualAttributeRules;
    
    /**
     * Analyze and update the search request sent to the primary view.
     * <p>
     * 
     * @param ctx the JoinDataViewOpContext that stores the attributes found in
     * the original search request.
     *
     * @param primarySearchMessage search request that is passed to the primary view for the search operation. 
     * 
     * @return true if the attributesToReturn in the search request message was
     * changed. Return false if the attributesToReturn specified was *
     */
    private boolean updatePrimaryAttributesToReturn(
            JoinDataViewOpContext ctx,
            LDAPMessage primarySearchMessage) {
        HashSet<String> attrsInPrimaryView = new HashSet<String>();
        HashSet<String> attrsInSecondaryView = new HashSet<String>();
        HashSet<String> attrsUnregistered = new HashSet<String>();
        HashSet<String> attrsToConsider = new HashSet<String>();
        ctx.attrsInPrimaryView = attrsInPrimaryView;
        ctx.attrsInSecondaryView = attrsInSecondaryView;
        ctx.attrsUnregistered = attrsUnregistered;
        ctx.attrsToConsider = attrsToConsider;

	boolean attrsChanged=false;
	SearchRequest searchRequest =
            primarySearchMessage.getSearchRequest();
	String theAttrs[] =
            searchRequest.getAttributesToReturn();
        if(theAttrs!=null
                && theAttrs.length!=0
                && !isWildCardPresent(theAttrs)){
            // explicit attributes requested.
	    attrsToConsider.add("dn");
	    attrsToConsider.add("objectclass");
            // Filter attributes come from ctx.mappedSearchRequestMessage, not from
            // primarySearchMessage, whose filter updatePrimarySearchFilter may already have
            // replaced. Since dn and objectclass were just added, attrsToConsider is non-empty and
            // listAttributes also adds the filter attributes.
            listAttributes(
                    theAttrs,
                    ctx.mappedSearchRequestMessage
                    .getSearchRequest()
                    .getSearchFilter(),
                    attrsInPrimaryView,
                    attrsInSecondaryView,
                    attrsUnregistered,
                    attrsToConsider);
            ctx.attrsInPrimaryView      = attrsInPrimaryView;
            ctx.attrsInSecondaryView    = attrsInSecondaryView;
            ctx.attrsUnregistered       = attrsUnregistered;
            ctx.attrsToConsider         = attrsToConsider;
            HashSet<String> attrsToReturn = new HashSet<String>();
            String []joinRuleAttrsInPrimaryView = getJoinRules()
                .getJoinedPrimaryAttributes();
            // ctx.search_filter_scenario and the filter attribute arrays used below are filled by
            // updatePrimarySearchFilter, so that method must run first. Exactly 1 or exactly 2
            // means the filter names registered attributes of only one view and nothing else. Only
            // then are the filter attributes left out of the primary request.
            if(ctx.search_filter_scenario!=1
                    && ctx.search_filter_scenario!=2){
                if(attrsInPrimaryView!=null){
                    attrsToReturn.addAll(attrsInPrimaryView);
                }
                if(attrsUnregistered!=null){
                    attrsToReturn.addAll(attrsUnregistered);
                }
                if (joinRuleAttrsInPrimaryView != null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }
                for(int i=0;i<ctx.filterAttrsInPrimaryView.length;i++){
                    attrsToReturn.add(ctx.filterAttrsInPrimaryView[i]);
                }
                for(int i=0;i<ctx.filterAttrsUnregisteredInPrimaryView.length;i++){
                    attrsToReturn.add(ctx.filterAttrsUnregisteredInPrimaryView[i]);
                }
            }else{
                if(attrsInPrimaryView!=null){
                    attrsToReturn.addAll(attrsInPrimaryView);
                }
                if(attrsUnregistered!=null){
                    attrsToReturn.addAll(attrsUnregistered);
                }
                if (joinRuleAttrsInPrimaryView != null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }                
            } 
	    attrsChanged=true;
            if(attrsChanged) {
                searchRequest.setAttributesToReturn((String[])attrsToReturn.toArray(JoinSource.STRING_ARRAY));
            }
        } else {
            // all attributes requested: limit them to the ones the primary view allows.
            if(primarySource.dataView.retrievable.isExplicit()){
                // With no explicit allowed list, the branch is skipped. The primary request then
                // keeps asking for all attributes and false is returned.
                HashSet<String> attrsToReturn = new HashSet<String>();
                String []allowed= primarySource.dataView.retrievable.getAllowedAttributes();
                for(int i=0; i<allowed.length; i++){
                    attrsToReturn.add(allowed[i]);
                }
                String []joinRuleAttrsInPrimaryView = getJoinRules().getJoinedPrimaryAttributes();
                if(joinRuleAttrsInPrimaryView!=null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }
                if (virtualAttributeRules != null) {
                    virtualAttributeRules.addAttributeDependency(primarySource.prefix, attrsToReturn);
                    virtualAttributeRules.addAttributeDependency(primarySource.prefix,
                            attrsToReturn,
                            searchRequest.getSearchFilter());
                }
                attrsChanged=true;
                searchRequest.setAttributesToReturn((String[])attrsToReturn.toArray(JoinSource.STRING_ARRAY));
            }
        }
        return attrsChanged;
    }

    /**
     * Analyze and update the search request sent to the secondary view.
     * <p>
     * @param ctx JoinDataViewOpContext created for search.
     *
     * @param secondarySearchMessage Copy of the original search request. The
     * attributesToLookup given in this request is changed according to the
     * requirements of the eventual search operation to the primary and 
     * secondary backends.
     *
     * @param addJoinRuleAttrs whether the secondary join rule attributes are
     * to be requested as well.
     *
     * @return true if the attributesToReturn in the new search request message was
     * changed or all attributes were requested. Return false if there is
     * nothing to add.
     */
    private boolean updateSecondaryAttributesToReturn(
            JoinDataViewOpContext ctx,
            LDAPMessage secondarySearchMessage, 
	    boolean addJoinRuleAttrs) {
	boolean attrsChanged=false;
	SearchRequest searchRequest =
            secondarySearchMessage.getSearchRequest();
	String theAttrs[] = searchRequest.getAttributesToReturn();

        HashSet<String> attrsToReturn = new HashSet<String>();
        if(theAttrs == null
                || theAttrs.length == 0
                || isWildCardPresent(theAttrs)){
	    // All attributes were requested. With no explicit allowed list, the request goes out
	    // unchanged and true is returned. Otherwise it is narrowed to the allowed list plus the
	    // filter attributes.
	    attrsChanged = true;
            if(secondarySource.dataView.retrievable.isExplicit()){
                String []allowed = secondarySource.dataView.retrievable.getAllowedAttributes();
                for(int i=0; i<allowed.length; i++){
                    attrsToReturn.add(allowed[i]);
                }
            }else{
                return attrsChanged;
            }
        }else{
            if(ctx.attrsInSecondaryView!=null){
                attrsToReturn.addAll(ctx.attrsInSecondaryView);
            }
        }

        // These arrays are set by updatePrimarySearchFilter, which must run before this method.
        // They are added whether all attributes or an explicit list was requested.
        for(int i=0;i<ctx.filterAttrsInSecondaryView.length;i++){
            attrsToReturn.add(ctx.filterAttrsInSecondaryView[i]);
        }
        for(int i=0;i<ctx.filterAttrsUnregisteredInSecondaryView.length;i++){
            attrsToReturn.add(ctx.filterAttrsUnregisteredInSecondaryView[i]);
        }
        // Empty means nothing is needed from the secondary view. The request is left unchanged and
        // false is returned, so objectclass and join rule attributes are never added on their own.
        if(attrsToReturn.isEmpty()){
            return false;
        }
        // Added after the empty check, so objectclass by itself never makes the set non-empty.
        attrsToReturn.add("objectclass");
        // add join rule attributes
	if (addJoinRuleAttrs) {
            String []joinAttrs = getJoinRules()
                    .getJoinedSecondaryAttributes();
            if (joinAttrs != null) {
                for(int i = 0 ; i<joinAttrs.length ; i++){
                    attrsToReturn.add(joinAttrs[i]);
                }
            }
        }

        if (virtualAttributeRules != null) {
            virtualAttributeRules.addAttributeDependency(secondarySource.prefix, attrsToReturn);
            virtualAttributeRules.addAttributeDependency(secondarySource.prefix,
                    attrsToReturn,
                    searchRequest.getSearchFilter());
        }
        searchRequest.setAttributesToReturn((String[])attrsToReturn.toArray(JoinSource.STRING_ARRAY));
        return true;
    }

    /**
     * Update the search filter in the search request message that is sent
     * to the primary view.
     */
    private boolean updatePrimarySearchFilter(
            JoinDataViewOpContext ctx,
            LDAPMessage primarySearchMessage){
        boolean filterChanged = false;

        SearchRequest searchRequest =
            primarySearchMessage.getSearchRequest();
        searchRequest.getSearchBase();
        SearchFilter searchFilter=searchRequest.getSearchFilter();
        HashSet<String> filterAttrsInPrimaryView    = new HashSet<String>();
        HashSet<String> filterAttrsInSecondaryView  = new HashSet<String>();
        HashSet<String> filterAttrsUnregisteredInPrimaryView        = new HashSet<String>();
        HashSet<String> filterAttrsUnregisteredInSecondaryView      = new HashSet<String>();
        HashSet<String> virtualAttrsDependingOnPrimaryView          = new HashSet<String>();
        HashSet<String> virtualAttrsDependingOnSecondaryView        = new HashSet<String>();
        listRegisteredAttributes(
                    searchFilter,
                    filterAttrsInPrimaryView,
                    filterAttrsInSecondaryView,
                    virtualAttrsDependingOnPrimaryView,
                    virtualAttrsDependingOnSecondaryView,
                    filterAttrsUnregisteredInPrimaryView,
                    filterAttrsUnregisteredInSecondaryView);

        String theType[] = new String[0];
        ctx.filterAttrsInPrimaryView                    = (String[])filterAttrsInPrimaryView.toArray(theType);
        // An attribute registered in both views stays only in the primary filter set. It then
        // counts toward scenario bit 1 and not bit 2, and the secondary partial filter leaves it
        // out. For example, with cn in both views and mail only in the secondary,
        // (&(cn=a)(mail=b)) gives primary {cn}, secondary {mail} and scenario 3.
        Iterator i = filterAttrsInSecondaryView.iterator();
        while(i.hasNext()){
            String n = (String)i.next();
            if(filterAttrsInPrimaryView.contains(n)){
                i.remove();
            }
        }
        ctx.filterAttrsInSecondaryView                  = (String[])filterAttrsInSecondaryView.toArray(theType);
        ctx.filterAttrsUnregisteredInPrimaryView        = (String[])filterAttrsUnregisteredInPrimaryView.toArray(theType);
        ctx.filterAttrsUnregisteredInSecondaryView      = (String[])filterAttrsUnregisteredInSecondaryView.toArray(theType);
        ctx.search_filter_scenario = getFilterScenario(
                filterAttrsInPrimaryView,
                filterAttrsInSecondaryView,
                virtualAttrsDependingOnPrimaryView,
                virtualAttrsDependingOnSecondaryView,
                filterAttrsUnregisteredInPrimaryView,
                filterAttrsUnregisteredInSecondaryView);

        SearchFilter primaryFilter = null;
        // The filter is duplicated before adjustFilter rewrites it for the primary prefix. This
        // keeps the request's own filter intact for createPartialFilter and for the secondary
        // side.
        if (ctx.search_filter_scenario != 1
                && (ctx.search_filter_scenario & 0x10) != 0) {            
            primaryFilter = searchFilter.duplicate();
            filterChanged = virtualAttributeRules.adjustFilter
                    (primarySource.dataView.prefix, 
                     primaryFilter);
        }
        // No registered primary attribute, but some secondary attribute, registered or not, is in
        // the filter. The primary side is then limited only by the join rules. complyPrimary
        // receives null unless the virtual rewrite above ran. A null result falls back to a filter
        // matching every entry, ldapsubentry entries included.
        if ((ctx.search_filter_scenario & 1) == 0
                && ((ctx.search_filter_scenario & 2) != 0
                || (ctx.search_filter_scenario & 8) != 0)){
            primaryFilter = getJoinRules().complyPrimary(primaryFilter);
            if (primaryFilter == null) {
                primaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
            filterChanged = true;
        } else if((ctx.search_filter_scenario & 1) != 0
                && (ctx.search_filter_scenario & 2) != 0){
            //just partial filter
            if(primaryFilter == null){
                primaryFilter = SearchFilter.createPartialFilter(
                        searchRequest.getSearchFilter(),
                        ctx.filterAttrsInPrimaryView,
                        null,
                        null);
            }else{
                primaryFilter = SearchFilter.createPartialFilter(
                        primaryFilter,
                        ctx.filterAttrsInPrimaryView,
                        null,
                        null);
            }
            filterChanged = true;
        } else if ((ctx.search_filter_scenario & 0x40) != 0) {
            primaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            filterChanged = true;
        }
        // When nothing was rewritten, the client's filter goes to the primary view as is and false
        // is returned.
        if(filterChanged){
            // filter rewritten.
            searchRequest.setSearchFilter(primaryFilter);
        }
        return filterChanged;
    }

    /**
     * Update the search filter in the search request message that is sent
     * to the secondary view.
     *
     * @param ctx           JoinDataViewOpContext created for the search operation.
     *
     * @param secondarySearchMessage copy of the request message that will
     * be used to search against the secondary view. The filter in this
     * message will be replaced according to the requirements of the 
     * search operation.
     *
     * @param thePrimaryEntry An entry from the primary view that is used to 
     * decide the constraints needed in the new filter.
     */

    private void updateSecondarySearchFilter(
            JoinDataViewOpContext ctx,
            LDAPMessage secondarySearchMessage,
            SearchResultEntry thePrimaryEntry){
        boolean addJoinRulesConstraintToFilter = false;
        SearchRequest srchReq =
            secondarySearchMessage.getSearchRequest();
        SearchFilter secondaryFilter = null;
        // join rules constraint is only added when the scope is not the base object
        if(srchReq.getSearchScope() != 0){
            addJoinRulesConstraintToFilter = true;
        }

        if(ctx.search_filter_scenario == 2){
            secondaryFilter = srchReq.getSearchFilter();
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                                secondaryFilter,
                                ctx.aggregationContext);
                }
            }
        }
        else if((ctx.search_filter_scenario & 0x20) != 0){
            secondaryFilter = srchReq.getSearchFilter().duplicate();
            virtualAttributeRules.adjustFilter(secondarySource.dataView.prefix,
                    secondaryFilter);
        }
        // No registered secondary attribute is in the filter, so the filter is the join constraint
        // alone. It is built on the adjusted copy from the 0x20 branch when that ran, and on null
        // otherwise. For base scope it matches every entry instead.
        if((ctx.search_filter_scenario & 2) == 0) {
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                                secondaryFilter,
                                ctx.aggregationContext);
                }
            }else{
                secondaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
        }else{
            // Keeps only the parts on secondary-only attributes, always starting from the
            // request's unadjusted filter. Attributes shared with the primary were already removed
            // from this list by updatePrimarySearchFilter.
            secondaryFilter = SearchFilter.createPartialFilter(
                    srchReq.getSearchFilter(),
                    ctx.filterAttrsInSecondaryView,
                    null,
                    null);
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                            secondaryFilter,
                            ctx.aggregationContext);
                }
            }
        }
        // Without a primary entry, the constraint comes from complySecondaryFirst instead of
        // complyNew. A null result falls back to matching every entry.
        if(thePrimaryEntry == null){
            // trying to retrieve an unattached entry. need to add new join rules constraint
            secondaryFilter = getJoinRules().complySecondaryFirst(
                    secondaryFilter);
            if(secondaryFilter == null){
                secondaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
        }
        // Unlike the primary side, the secondary filter is always replaced.
        srchReq.setSearchFilter(secondaryFilter);
    }
    /**
     * Analyse a filter and determine the scenario that is to be
     * satisfied by the search operation.
     * <p>
     * Bits: 1 primary registered, 2 secondary registered, 4 primary
     * unregistered, 8 secondary unregistered, 0x10 primary virtual,
     * 0x20 secondary virtual.
     */
    private int getFilterScenario(HashSet<String> primaryAttrsPresentInFilter,
                                    HashSet<String> secondaryAttrsPresentInFilter,
                                    HashSet<String> primaryAttrsVirtualInFilter,
                                    HashSet<String> secondaryAttrsVirtualInFilter,
                                    HashSet<String> unregisteredPrimaryAttrsPresentInFilter,
                                    HashSet<String> unregisteredSecondaryAttrsPresentInFilter){
        // Each non-empty set ORs in its own bit, so several bits can apply at once. A filter
        // naming a registered primary attribute and a secondary virtual attribute gives 0x01 |
        // 0x20 = 0x21. A null set counts as empty.
        int scenario = 0;
        if(primaryAttrsPresentInFilter != null
                && !primaryAttrsPresentInFilter.isEmpty()){
            scenario |= 1;
        }
        if(secondaryAttrsPresentInFilter != null
                && !secondaryAttrsPresentInFilter.isEmpty()){
            scenario |= 2;
        }
        if(unregisteredPrimaryAttrsPresentInFilter != null
                && !unregisteredPrimaryAttrsPresentInFilter.isEmpty()){
            scenario |= 4;
        }
        if(unregisteredSecondaryAttrsPresentInFilter != null
                && !unregisteredSecondaryAttrsPresentInFilter.isEmpty()){
            scenario |= 8;
        }
        if (primaryAttrsVirtualInFilter != null
                && !primaryAttrsVirtualInFilter.isEmpty()) {
            scenario |= 0x10;
        }
        if(secondaryAttrsVirtualInFilter != null
                && !secondaryAttrsVirtualInFilter.isEmpty()){
            scenario |= 0x20;
        }
        return scenario;
    }
    /**
     * Method to find out all attributes that are being looked up
     * in the view.
     * <p>
     * Based on the attributes in the
     * <ul>
     * <li> attributes to return clause
     * <li> search filter
     * </ul>  this method fills 4 sets of attributes 
     * found in the search request.
     *<ol>
     * <li> Attributes registered in the primary view
     * <li> Attributes registered in the secondary view
     * <li> Attributes unregistered
     * <li> Sum of all the attributes looked up.
     *</ol>
     * @param theAttrs - Attributes to return from the original search request.
     *
     * @param filter SearchFilter from the original search request.
     *
     * @param attrsInPrimaryView Output parameter. List of attributes that
     * need to be looked up in primary backend.
     *
     * @param attrsInSecondaryView Output parameter. List of attributes that
     * need to be looked up in secondary backend.
     *
     * @param attrsUnregistered Output parameter. List of attributes that
     * are not registered in the view they are looked up in.
     *
     * @param attrsToConsider Output parameter. Sum of all the attributes.
     */
    private void listAttributes (String []theAttrs,
            SearchFilter filter,
            HashSet<String> attrsInPrimaryView,
            HashSet<String> attrsInSecondaryView,
            HashSet<String> attrsUnregistered,
            HashSet<String> attrsToConsider){
        if(theAttrs != null) {
            for(int i=0;i<theAttrs.length;i++) {
                boolean isAttributeRegistered = false;
                // attrsToConsider holds the normalized name, while the view and unregistered sets
                // keep the name as the client wrote it.
                attrsToConsider.add(
                        AttributeRule.normalizeAttributeName(theAttrs[i]));
                // A virtual or mapped attribute is never requested itself. Each of its
                // dependencies goes to the set of the view that allows it, or to attrsUnregistered
                // otherwise.
                if(virtualAttributeRules.isVirtualAttribute(theAttrs[i],
                                AttributeRule.TransformModel.MAPPING ,
                                false)
                        || virtualAttributeRules.isVirtualAttribute(theAttrs[i],
                                AttributeRule.TransformModel.VIRTUAL,
                                false)) {
                    // look for primary dependency.
                    Iterator deps =  virtualAttributeRules.
                            getAttributeDependency(
                                    theAttrs[i], primarySource.prefix).iterator();
                    String aName;
                    while (deps.hasNext()){
                        aName = (String)deps.next();
                        if(primarySource.dataView.retrievable.isAllowed(
                                             aName)){
                            attrsInPrimaryView.add(aName);
                        }else{
                            attrsUnregistered.add(aName);
                        }
                    }
                    deps = virtualAttributeRules.
                            getAttributeDependency(theAttrs[i], secondarySource.prefix).iterator();
                    while(deps.hasNext()){
                        aName = (String) deps.next();
                        if(secondarySource.dataView.retrievable.isAllowed(aName)){
                            attrsInSecondaryView.add(aName);
                        }else{
                            attrsUnregistered.add(aName);
                        }
                    }
                    isAttributeRegistered = true;
                } else {
                    // not a virtual attribute.
                    if(primarySource.dataView.retrievable.isAllowed(theAttrs[i])){
                        isAttributeRegistered = true;
                        attrsInPrimaryView.add(theAttrs[i]);
                    }
                    if(secondarySource.dataView.retrievable.isAllowed(theAttrs[i])){
                        isAttributeRegistered = true;
                        attrsInSecondaryView.add(theAttrs[i]);
                    }
                }
                // Only a plain attribute allowed in neither view reaches this. One allowed in both
                // views was added to both view sets.
                if(!isAttributeRegistered){
                    attrsUnregistered.add(theAttrs[i]);
                }
            }
            // pick up the dependencies of a virtual dn
            if (virtualAttributeRules.isVirtualAttribute("dn",
                            AttributeRule.TransformModel.VIRTUAL,
                            false)) {
                // look for attributes to be returned for views
                // dependent on dn.
                Iterator deps =  virtualAttributeRules.
                        getAttributeDependency("dn", primarySource.prefix).iterator();
                // The dependencies of a virtual dn are added whether or not the client asked for
                // dn.
                String aName;
                while (deps.hasNext()){
                    aName = (String)deps.next();
                    if(primarySource.dataView.retrievable.isAllowed(aName)){
                        attrsInPrimaryView.add(aName);
                    }else{
                        attrsUnregistered.add(aName);
                    }
                }
                deps = virtualAttributeRules.
                        getAttributeDependency("dn", secondarySource.prefix).iterator();
                while(deps.hasNext()){
                            aName = (String)deps.next();
                    if(secondarySource.dataView.retrievable.isAllowed(aName)){
                        attrsInSecondaryView.add(aName);
                    }else{
                        attrsUnregistered.add(aName);
                    }
                }
            }
        }
        // add filter attributes
        if(!attrsToConsider.isEmpty()){
            // Filter attributes are added only when some attribute was listed, that is, when
            // theAttrs was non-null and non-empty.
            LinkedList fAttrs = SearchFilter.getAttributes(filter);
            for(int i=0; i<fAttrs.size(); i++){
                attrsToConsider.add(
                        AttributeRule.normalizeAttributeName((String)fAttrs.get(i)));
            }
        }
    }    
        
    /**
     * Get the type of the ConfigEntry - primary (0) / secondary (1) / unknown (2)
     */
    private int getConfigEntryType(ConfigEntry configEntry) {
        String configEntryType;
        int type;
        // cn is compared without regard to case, so "Primary-View" matches a view named
        // "primary-view". The primary view is checked first, so a name matching both views yields
        // 0.
        ConfigAttribute attr = configEntry.getAttribute("cn");
        configEntryType = attr.getValue();
        if (configEntryType.compareToIgnoreCase(primaryDataView.getName())== 0) {
            type = 0;
        } else {
            if (configEntryType.compareToIgnoreCase(secondaryDataView.getName()) == 0) {
                type = 1;
            } else {
                type = 2;
            }
        }
        return type;
    }
    /**
     * The parent check follows the primary data view.
     */                                                                
    @Override
    public boolean isParentCheckNeeded() {
       return primaryDataView.isParentCheckNeeded();
    }

    /**
     * Roll back the adds that succeeded in the primary or secondary view.
     *
     *@return errorcode returned by the rollback - if there was an error.
     */
    public int rollbackAddRequest(JoinDataViewOpContext ctx, String normalizedDN) {
		// Both rollbacks run even if the first fails, and a side whose added DN is null is skipped
		// and counts as 0. A nonzero primary code wins: codes 1 and 2 give 1, and codes 0 and 2
		// give 2.
		int primaryRollbackErrorcode = 0;
		int secondaryRollbackErrorcode = 0;
		if(ctx.primaryAddedEntryDN != null) {
			primaryRollbackErrorcode = ctx.primaryAddContext.rollbackAddRequest(ctx.primaryAddedEntryDN);
		}
		if(ctx.secondaryAddedEntryDN != null) {
			secondaryRollbackErrorcode = ctx.secondaryAddContext.rollbackAddRequest(ctx.secondaryAddedEntryDN);
		}
		if(primaryRollbackErrorcode != 0) {
			return primaryRollbackErrorcode;
		}
    	return secondaryRollbackErrorcode;
	}

	/**
	 * Whether a partial add is rolled back depends on the distribution server's revertAddOnFailure
	 * setting.
	 */
	public boolean isRollbackEnabled(JoinDataViewOpContext ctx) {
		return ctx.clientOperation.distributionServer.revertAddOnFailure;
    }
}
