package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.AVA;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 *
 * Request filtering policy. Checks whether client operations are permitted
 * (operation type, target subtree, compared attributes, search scope and filter)
 * and filters the search result entries returned to the client according to
 * the referenced forbidden entry policies.
 *
 */
public class RequestFilteringProperty 
        implements ConfigChangeListener, ConfigChildChangeListener {

    public static final String OBJECTCLASS = "RequestFilteringPolicy";
    public static final String IDENTIFIER = "RequestFilteringProperty";

    DistributionServer _distributionServer;
    ConfigEntry _configEntry;
    
    /*
     * Should we allow to do an operation 
     */
    boolean permitBind;
    boolean permitAdd;
    boolean permitModify;
    boolean permitDelete;
    boolean permitModdn;
    boolean permitSearch;
    boolean permitCompare;
    boolean permitExtended;
    /* 
     * permittedCompareAttrs and forbiddenCompareAttrs are both checked during a compare operation
     * only one of both may be set on the configuration server.
     */
    String[] permittedCompareAttrs;
    String[] forbiddenCompareAttrs;

    boolean permitInequalitySearchFilter;
    boolean[] permittedSearchScopes = {true, true, true};

    // normalized forbidden subtrees (highest scope suffixes only)
    String[] normalizedForbiddenSubtrees = null;
    // minimumBase after elimination of forbidden subtrees
    String[] normalizedValidPermittedSubtrees = null;
    boolean isRootDsePermitted = true; // used when permittedBase absent.
    // Map to identify subtrees that are forbidden for each permitted subtree:
    // Map permittedSubtree -> array of forbiddenSubtree.
    LinkedHashMap<String, String[]> mapOfForbiddenSubtrees = new LinkedHashMap<String, String[]>(2);
    
    String[] forbiddenEntryPoliciesDN = null;
    LinkedList<ForbiddenEntryPolicy> forbiddenEntryPolicies = null;

    /*
     * List of all attributes used by the filtering policy. (from ForbiddenEntryPolicy)
     * These attributes are use to construct Attribute value assertion used within
     * a search filter.
     */
    String[] avaAttrNames = null;

    /**
     * Constructor. it sets all the operation to permitted.
     * @param theServer: server referred to the DistributionServer.
     * @param configEntry: the associated configuration entry
     */
    public RequestFilteringProperty(DistributionServer theServer, ConfigEntry configEntry) {
        _distributionServer = theServer;
        _configEntry = configEntry;

        this.permitBind     = true;
        this.permitAdd      = true;
        this.permitModify   = true;
        this.permitDelete   = true;
        this.permitModdn    = true;
        this.permitSearch   = true;
        this.permitCompare  = true;
        this.permitExtended = true;

        permittedCompareAttrs = Constants.DEFAULT_CONN_FORBIDDEN_COMPARE; // we are permitted to compare all.
        forbiddenCompareAttrs = Constants.DEFAULT_CONN_PERMIT_COMPARE;    // no attribute are forbidden by default.

        permitInequalitySearchFilter = true;
        permittedSearchScopes = Constants.DEFAULT_CONN_PERMITTED_SCOPE;

        configEntry.registerChangeListener(this);
        configEntry.registerChildChangeListener(this);
    }

    /**
     * Retrieve the configuration entry attached to the filtering property
     * @return the configuration entry of the filtering property
     */
    public ConfigEntry getConfigEntry() {
        return _configEntry;
    }

    /**
     * Check if the search operation is permitted. This process also
     * modify the base and the filter of the search operation if necessary. -> see re-based and
     * attributes re-written
     * Also to optimize request used to obtained additional attributes (which are
     * used for filtering purposes)
     * 
     * @param op: SearchOperation
     * @return The reason the operation is forbidden (null if permitted)
     */
    public String checkIfPermitted(SearchOperation op) {
        SearchRequest searchRequest = op.getSearchRequest();
        if(op.getClientConnection().mayAccessConfig())
            return null;
        boolean requestHasChanged = false;

        if (!permitSearch)
            return "Search operations not permitted";

        // Index 0 is base, 1 is one-level and 2 is subtree, matching the LDAP scope values. A null
        // array means no scope restriction is enforced.
        if (permittedSearchScopes != null && !permittedSearchScopes[op.searchRequest.getSearchScope()])
            return "Search scope not permitted";

        // The search context is built once and retrieved when filtering the entries.
        RFPSearchContext _searchContext = new RFPSearchContext();
        _searchContext.setScope(op.searchRequest.getSearchScope());
        // This must run before the attribute checks and the rewrite, because it also fills the
        // context with the forbidden subtrees lying under the matched permitted subtree.
        EnumTargetAccessibilityStatus targetAccessibilityStatus = isTargetPermitted(op, _searchContext);
        if (targetAccessibilityStatus == EnumTargetAccessibilityStatus.TARGET_HIDDEN) {
            return "Search not permitted on this baseSearch";
        }
        /*
         * Filter should be investigated to check if they fall in the area not permitted
         * (e.g. if uid == xxx notallowed)
         */
        if (permittedCompareAttrs != null || forbiddenCompareAttrs != null
                || !permitInequalitySearchFilter) {
            String attributes = checkPermittedAttributes(op.searchRequest.getSearchFilter());
            if (attributes != null) 
                return attributes;
        }

        /*
         * If the search base is above the permitted subtrees, try to re-write the request
         * so that it targets the single permitted subtree below the search base.
         * NOTE: search scope may be changed as well.
         */
        if (targetAccessibilityStatus == EnumTargetAccessibilityStatus.TARGET_REWRITTEN_OR_HIDDEN ) {
            switch( searchRequestRewritten(searchRequest, _searchContext) ) {
                case TARGET_REWRITTEN: requestHasChanged = true;
                                       break;
                case TARGET_CANNOT_BE_REWRITTEN:
                                       return "Search base will not be re-written. Search operation not permitted.";
                case TARGET_HIDDEN   : return "Search operation not permitted ";
            }
        }

        String[] attrsToReturn = searchRequest.getAttributesToReturn();
        /*
         * We always want to get the ava during search operation, so they can be used
         * to filter out entries.
         * First get the ava required by the filtering process which are not already included in
         * the attributesToReturn list.
         */
        if(avaAttrNames != null && attrsToReturn != null && attrsToReturn.length > 0) {
            String [] additionalAttrsToReturn =  getAdditionalAttrsToReturn(avaAttrNames, attrsToReturn);
            if(additionalAttrsToReturn != null) {
                // The client's attributes are kept first and the policy attributes are appended.
                // For example, client [cn, mail] plus needed [uid] gives [cn, mail, uid].
                String [] updatedAttrsToReturn = new String [additionalAttrsToReturn.length + attrsToReturn.length];
                System.arraycopy(attrsToReturn, 0, updatedAttrsToReturn, 0, attrsToReturn.length);
                System.arraycopy(additionalAttrsToReturn, 0, updatedAttrsToReturn, attrsToReturn.length, additionalAttrsToReturn.length);
                searchRequest.setAttributesToReturn(updatedAttrsToReturn);
                /*
                 * Set these attributes in the RFPSearchContext. It would then be easy to remove them during
                 * the filterSearch operation.
                 */
                _searchContext.setAdditionalAttrsToReturn(additionalAttrsToReturn);
                requestHasChanged = true;
            }
        }

        // Add the AVA NOT filters of the excluding policies to the search filter.
        if(forbiddenEntryPolicies != null) {
            LinkedList<SearchFilter> avaNotFilters = new LinkedList<SearchFilter>();
            for(ForbiddenEntryPolicy policy : forbiddenEntryPolicies) {
                if(policy.excludeEntry() && policy.getAllAVANotFilters() != null) {
                    for(SearchFilter filter : policy.getAllAVANotFilters()) {
                        avaNotFilters.add(filter);
                    }
                }
            }
            if(!avaNotFilters.isEmpty()) {
                // Slot 0 holds the client's original filter and the NOT filters follow it. The
                // result is (&(original)(!ava1)(!ava2)...).
                SearchFilter [] sFilters = new SearchFilter[avaNotFilters.size()+1];
                sFilters[0] = searchRequest.getSearchFilter();
                for(int i = 0; i < avaNotFilters.size(); i++) {
                    sFilters[i+1] = avaNotFilters.get(i);
                 }
                op.getSearchRequest().setSearchFilter(SearchFilter.createAndFilter(sFilters));
                requestHasChanged = true;
            }
        }
        // The message has to be flagged whenever the base, scope, attribute list or filter
        // changed, otherwise the original encoding may be forwarded.
        if(requestHasChanged)
            op.getRequestMessage().indicateProtocolOpModified();
        op.setContextValue(IDENTIFIER, _searchContext);
        return null;
    }
    /*
     * FIXME does not check if filter are DN filter
     * (eg. (myAttribute:dn:=cn=myprincipal,ou=names,o=topsuffix))
     * Can only be fixed if parser identifies those type of filter.
     * This can also be fixed if we crawl in the search filter to identify
     * these DNs, then transforms them.
     */
    private String checkPermittedAttributes(SearchFilter filter) {
        int                 j;
        SearchFilter        components[];
        String              attr;

        alpha:
        switch (filter.getTypeWithoutFlags()) {
        case SearchFilter.AND_FILTER_TYPE: // and
        case SearchFilter.OR_FILTER_TYPE: // or
        case SearchFilter.NOT_FILTER_TYPE: // not
            components = filter.getFilterComponents();
            for (int i = 0; i < components.length; i++) {
                String result = checkPermittedAttributes(components[i]);
                if(result != null) {
                    return result;
                }
            }
            break alpha;

        // Inequality filters fall through to the attribute-name checks below, so their
        // attribute is also checked against the compare lists.
        case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
        case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
            if (!permitInequalitySearchFilter)
                return "Inequality search filter not permitted";

        // All other filter types, such as equality, substring, present and approx, are checked by
        // their attribute name. Matching ignores case.
        default:    //add attrib,

            /* 
             * Do not allow filters on forbidden attributes. E.g. SSN
             */
            if(forbiddenCompareAttrs != null) {
                j = forbiddenCompareAttrs.length;
                attr = filter.getAttributeName();
                for (int i = 0; i < j; i++) {
                    if (attr.equalsIgnoreCase(forbiddenCompareAttrs[i]))
                        return "Search filter not permitted (attributes)";
                }
            }
            /* check for permitted attributes. They must be there ! 
             */
            if(permittedCompareAttrs != null) {
                j = permittedCompareAttrs.length;
                attr = filter.getAttributeName();
                boolean isOK = false;
                for (int i = 0; i < j; i++) {
                    if (attr.equalsIgnoreCase(permittedCompareAttrs[i])) {
                        isOK = true;
                        break;
                    }
                }
                if(!isOK)
                    return "Search filter not permitted (attributes)";
            }
            break;
        }
        return null;
    }

    /*
     * Returns the  attributes list not already found in the list of attributes determined by
     * a filter
     */
    private String[] getAdditionalAttrsToReturn(String [] listOfNeededAttrs, String [] listOfAttrs) {
        LinkedList<String> listOfAdditionalAttrs = new LinkedList<String>();
        for(String neededAttr : listOfNeededAttrs) {
            boolean hasNeededAttr = false;
            for(String attr : listOfAttrs){
                if(neededAttr.equalsIgnoreCase(attr)) {
                    hasNeededAttr = true;
                    break;
                }
            }
            if(!hasNeededAttr)
                listOfAdditionalAttrs.add(neededAttr);
        }
        if(!listOfAdditionalAttrs.isEmpty()) {
            return listOfAdditionalAttrs.toArray(new String[listOfAdditionalAttrs.size()]);
        } else
            return null;
    }

    /**
     * Try to re-write the search operation so that it falls under a permitted subtrees.
     * This would change the search base of the request and/or the scope to match the
     * permittedSubtrees.
     * 
     * @param searchRequest the search request to re-write
     * @param searchContext the search context receiving the hidden subtrees
     * @return the accessibility status of the re-written request
     */
    private EnumTargetAccessibilityStatus searchRequestRewritten(SearchRequest searchRequest, RFPSearchContext searchContext) {
        EnumTargetAccessibilityStatus status = EnumTargetAccessibilityStatus.TARGET_HIDDEN;
        String normalizedSearchBase = searchRequest.getFullyNormalizedBase();

        switch(searchRequest.getSearchScope()) {
            // A base-scope search above every permitted subtree cannot reach any permitted entry,
            // so it is never rewritten.
            case SearchRequest.SCOPE_BASE :  // base
                                            status = EnumTargetAccessibilityStatus.TARGET_HIDDEN;
                                            break;

            case SearchRequest.SCOPE_ONELEVEL:   // one level
                                            /*
                                             * Take all permitted minimal base which match this base scope. Then take first element and
                                             * child of these and cross check with permitted base if match and then add them (onelevelchild)
                                             */
                                            String [] onelevelPermittedSubtrees = DN.getOnelevelChilds(normalizedSearchBase,
                                                                                                    normalizedValidPermittedSubtrees);
                                            if (onelevelPermittedSubtrees == null)
                                                status = EnumTargetAccessibilityStatus.TARGET_HIDDEN;
                                            else if (onelevelPermittedSubtrees.length > 1)
                                                status = EnumTargetAccessibilityStatus.TARGET_CANNOT_BE_REWRITTEN;
                                            else {
                                                status = EnumTargetAccessibilityStatus.TARGET_REWRITTEN;
                                                searchRequest.setNormalizedBase(onelevelPermittedSubtrees[0]);
                                                searchContext.setHiddenSubtrees(mapOfForbiddenSubtrees.get(onelevelPermittedSubtrees[0]));
                                                // A one-level search that becomes based at the
                                                // single permitted child has to narrow to base
                                                // scope, otherwise it would return that child's
                                                // children instead.
                                                searchRequest.setSearchScope(SearchRequest.SCOPE_BASE);
                                            }
                                            break;

            case SearchRequest.SCOPE_SUBTREE: // subtree
                                            /*
                                             * Take all minimal base which match this base scope. then take first permitted base and
                                             * cross check with already choose minimal base if match and then use them.
                                             */
                                            String [] childPermittedSubtrees = DN.getChilds(normalizedSearchBase, normalizedValidPermittedSubtrees);
                                            if (childPermittedSubtrees == null)
                                                status = EnumTargetAccessibilityStatus.TARGET_HIDDEN;
                                            else if (childPermittedSubtrees.length > 1)
                                                status = EnumTargetAccessibilityStatus.TARGET_CANNOT_BE_REWRITTEN;
                                            else {
                                                status = EnumTargetAccessibilityStatus.TARGET_REWRITTEN;
                                                searchRequest.setNormalizedBase(childPermittedSubtrees[0]);
                                                // A subtree search keeps its scope. Only the base
                                                // moves down to the permitted subtree, and that
                                                // subtree's forbidden list is recorded in the
                                                // context.
                                                searchContext.setHiddenSubtrees(mapOfForbiddenSubtrees.get(childPermittedSubtrees[0]));
                                            }
                                            break;
        }
        return status;
    }

    /**
     * check if the compare operation should be performed. A compare
     * request is permitted if the scope of the operation falls under
     * a valid scope and if the attribute below is not forbidden.
     * 
     * @param op
     * @return the reason the operation is refused
     */
    public String checkIfPermitted(CompareOperation op) {
        int j;
        
        if (op.getClientConnection().mayAccessConfig())
            return null;
        /*
         * Be aware that request length and attributeDescription length is not check yet.
         */
        if (!permitCompare)
            return "Compare operations not permitted";

        // Compare needs the target to be strictly permitted. A search-style rewrite never applies
        // here.
        if(isTargetPermitted(op, null) != EnumTargetAccessibilityStatus.TARGET_PERMITTED)
            return "Compare not permitted on this target";
        /*
         * Not allowed to apply a compare on a forbidden attribute E.g. UID
         */
        if(forbiddenCompareAttrs != null) {
            j = forbiddenCompareAttrs.length;
            String attr = op.compareRequest.getAttributeName();
            for (int i = 0; i < j; i++) {
                if (attr.equalsIgnoreCase(forbiddenCompareAttrs[i]))
                    return "Compare not permitted on this attribute";
            }
        }
        /*
         * Only allowed to apply a compare on permitted attributes E.g.
         */
        if(permittedCompareAttrs != null) {
            String attr = op.compareRequest.getAttributeName();
            boolean isOK = false;
            j = permittedCompareAttrs.length;
            for (int i = 0; i < j; i++) {
                if (attr.equalsIgnoreCase(permittedCompareAttrs[i])) {
                    isOK = true;
                    break;
                }
            }
            if(!isOK)
                return "Compare not permitted on this attribute";
            else
                return null;
        }
        return null;
    }

    public String checkIfPermitted(AddOperation op) {
        if (op.getClientConnection().mayAccessConfig())
            return null;
        if (!permitAdd)
            return "Add operations not permitted";
        if(isTargetPermitted(op, null) != EnumTargetAccessibilityStatus.TARGET_PERMITTED) {
            return "Add not permitted on this target";
        }
        return null;
    }

    public String checkIfPermitted(ModifyOperation op) {
        if(op.getClientConnection().mayAccessConfig())
            return null;
        if (!permitModify)
            return "Modify operations not permitted";
        if(isTargetPermitted(op, null) != EnumTargetAccessibilityStatus.TARGET_PERMITTED) {
            return "Modify not permitted on this target";
        }
        /*
         *  Be aware that modifyOp objectchanges attribute could also be 
         * forbidden attributes. (e.g. change employeeNumber)
         */
        return null;
    }

    public String checkIfPermitted(ModifyDNOperation op) {
        if (op.getClientConnection().mayAccessConfig())
            return null;
        if (!permitModdn)
            return "Modify dn operations not permitted";
        if (isTargetPermitted(op, null) != EnumTargetAccessibilityStatus.TARGET_PERMITTED)
            return "ModifyDN not permitted on this target";
        return null;
    }

    public String checkIfPermitted(DeleteOperation op) {
        if (op.getClientConnection().mayAccessConfig()) {
            return null;
        }
        if (!permitDelete)
            return "Delete operations not permitted";
        if(isTargetPermitted(op, null) != EnumTargetAccessibilityStatus.TARGET_PERMITTED)
            return "Delete not permitted on this target";
        else
            return null;
    }

    public String checkIfPermitted(ExtendedOperation op) {
        if(op.getClientConnection().mayAccessConfig())
            return null;
        if (!permitExtended)
            return "Extended operations not permitted";
        return null;
    }

    public String checkIfPermitted(BindOperation op) {
        if(op.getClientConnection().mayAccessConfig())
            return null;
        // A bind from the loopback address as the local admin DN is always let through, even when
        // permitBind is false.
        if(op.getClientConnection().getConnectFromIPAddr().isLoopbackAddress() 
                && op.getNormalizedViewDN().equals(_distributionServer.getConfigHandler().getLocalAdminDn()))
            return null;
        if (!permitBind)
            return "Bind operations not permitted";
        else
            return null;
    }
    /**
     * On some operation, target may need to be re-written. Because of this factorize the code and use this
     * utility to detect rewrite, forbiddentarget or access permitted target.
     */
    private EnumTargetAccessibilityStatus isTargetPermitted(ClientOperation op, RFPSearchContext searchContext) {
        if(op == null)
            return EnumTargetAccessibilityStatus.TARGET_HIDDEN;
        // Neither list is configured, so every target is permitted and no hidden subtrees are
        // recorded.
        if(normalizedForbiddenSubtrees == null && normalizedValidPermittedSubtrees == null)
            // Everything is permitted
            return EnumTargetAccessibilityStatus.TARGET_PERMITTED;
        LDAPMessage         request = op.getRequestMessage();
        String normalizedTargetDN = null;

        // LDAP protocol operation tags
        switch (request.getProtocolOpType()) {
        case 74: // delete request
            normalizedTargetDN =  request.getDeleteRequest().getFullyNormalizedDN();
            break;
        case 96: // bind request
            normalizedTargetDN = request.getBindRequest().getFullyNormalizedBindDN();
            break;
        case 99: // search request
            normalizedTargetDN =  request.getSearchRequest().getFullyNormalizedBase();
            break;
        case 102: // modify request
            normalizedTargetDN =  request.getModifyRequest().getFullyNormalizedDN();
            break;
        case 104: // add request
            normalizedTargetDN =  request.getAddRequest().getFullyNormalizedDN();
            break;
        case 108: // modify DN request
                normalizedTargetDN = request.getModifyDNRequest().getFullyNormalizedDN();
                break;
        case 110: // compare request
            normalizedTargetDN = request.getCompareRequest().getFullyNormalizedDN();
            break;
        }
        if (normalizedTargetDN != null) {
            /*
             * forbiddenSubtree takes precedence over permitted minimal base.
             * If forbiddenSubtree == permitted minimal base, then this should be not taken to be permitted, so
             * that when user forbidden a subtree, it will be forbidden in any case.
             */
            if(normalizedForbiddenSubtrees != null) {
                for(String normalizedForbiddenSubtree : normalizedForbiddenSubtrees) {
                    // Forbidden subtrees are checked first, so a target lying under both a
                    // forbidden and a permitted subtree stays hidden.
                    if(DN.isSuffix(normalizedForbiddenSubtree, normalizedTargetDN))
                        return EnumTargetAccessibilityStatus.TARGET_HIDDEN;
                }
            }

            if(normalizedValidPermittedSubtrees != null) {
                for(String normalizedPermittedSubtree : normalizedValidPermittedSubtrees) {
                    if(DN.isSuffix(normalizedPermittedSubtree, normalizedTargetDN)) {
                        if(searchContext != null)
                            searchContext.setHiddenSubtrees(mapOfForbiddenSubtrees.get(normalizedPermittedSubtree));
                        return EnumTargetAccessibilityStatus.TARGET_PERMITTED;
                    }
                }
                if(request.isSearchRequest())
                    return EnumTargetAccessibilityStatus.TARGET_REWRITTEN_OR_HIDDEN;
                else
                    return EnumTargetAccessibilityStatus.TARGET_HIDDEN;
            } else if(isRootDsePermitted) {
                if(searchContext != null)
                    searchContext.setHiddenSubtrees(mapOfForbiddenSubtrees.get(""));
                return EnumTargetAccessibilityStatus.TARGET_PERMITTED;
            } else {
                return EnumTargetAccessibilityStatus.TARGET_HIDDEN;
            }
        }
        return EnumTargetAccessibilityStatus.TARGET_HIDDEN;
    }

    /**
     * check if the search entry can be returned to the user.
     * This checks if the search entry is not in a forbidden area and
     * if a policy matches this entry, it can be returned or attribute filtered.
     * 
     * @param clientConnection: the client connection
     * @param message: the entry message to be investigated.
     * @param context: Some precomputed attribute which has been done during search checkings
     * @return true if the entry may  be sent (EntryMayBeSent).
     */
    public boolean filterSearchEntry(ClientConnection clientConnection, LDAPMessage message, Context context) {
        if(clientConnection == null)
            return false;
        // Only entries are filtered. References and other messages, as well as config-privileged
        // connections, pass through untouched.
        if(!message.isSearchResultEntry() || clientConnection.mayAccessConfig())
            return true;
        SearchResultEntry searchEntry = message.getSearchResultEntry();
        String normalizedDN = searchEntry.getNormalizedDN();

        String [] additionalNormalizedAttrsToReturn  = null;
        String [] hiddenSubtreeCandidates = null;
        // Without a context, subtree scope is assumed so that the hidden-subtree check below still
        // applies.
        int scope = 2;

        RFPSearchContext searchContext = (RFPSearchContext)context;

        if(searchContext != null) {
            // Get this information only once and only when needed.
            additionalNormalizedAttrsToReturn  = searchContext.getAdditionalAttrsToReturn();
            hiddenSubtreeCandidates = searchContext.getHiddenSubtrees();
            scope = searchContext.getScope();
        }

        /*
         * INVESTIGATE THE DN
         * If DN is under a hiddenSubtrees and has a higher scope than base, then return false.
         * In case the scope is base, this check occurs in the searchEntry filter procedure
         */
        if(scope != SearchRequest.SCOPE_BASE && normalizedForbiddenSubtrees != null
             && hiddenSubtreeCandidates != null && hiddenSubtreeCandidates.length > 0) {
            for(String hiddenSubtreeCandidate : hiddenSubtreeCandidates) {
                if(DN.isSuffix(hiddenSubtreeCandidate, normalizedDN))
                    return false;
            }
        }

        if (forbiddenEntryPolicies == null)
            return true;

        /*
         * INVESTIGATE THE ATTRIBUTESTOFILTER
         */
        AttributeList attributeList = searchEntry.getAttributeList();
        LinkedHashMap<String, Attribute> avaHashMap = null;
        // Keys are the lower-case attribute names, and only attributes present on the entry are
        // added. The map is null when no policy uses AVAs.
        if(avaAttrNames != null) {
            avaHashMap = new LinkedHashMap<String, Attribute>(2);
            for(String avaAttrName : avaAttrNames) {
                Attribute attrToCopy;
                if((attrToCopy = attributeList.getAttribute(avaAttrName)) != null)
                    avaHashMap.put(attrToCopy.getLowerName(), attrToCopy);
            }
        }

        boolean hasAlreadyChanged = false;
        boolean hasChanged;
        Iterator<ForbiddenEntryPolicy> policies = forbiddenEntryPolicies.iterator();
        while(policies.hasNext()) {
            ForbiddenEntryPolicy policy = policies.next();
            // Policies are evaluated in configuration order. The first applicable excluding policy
            // drops the entry, even if earlier policies had already filtered its attributes.
            if (policy.isApplicable(normalizedDN, avaHashMap)) {
                if (policy.excludeEntry())
                    return false;
                /*
                 * we must use a boolean here. Because if during the last policy, it hasn't changed anything,
                 * it would indicate that nothing has changed, but indeed previous hasChange would be true.
                 */
                if (searchEntry.getAttributeList().size() == 0)
                    continue;
                hasChanged = policy.filterAttributes(attributeList);
                if(!hasAlreadyChanged && hasChanged)
                    hasAlreadyChanged = true;
            }
        }

        /*
         * Before sending the entry to the user, remove additional attributes which have been
         * added during the checkIfPermitted function.
         */
        if(avaAttrNames != null && additionalNormalizedAttrsToReturn != null && searchEntry.getAttributeList().size() != 0) {
            for(String additionalAttrName : additionalNormalizedAttrsToReturn) {
                if(attributeList.removeAttribute(additionalAttrName) == 0)
                    hasAlreadyChanged = true;
            }
        }

        if(hasAlreadyChanged) {
            // A new SearchResultEntry is built so the forwarded message reflects the filtered list
            // instead of its original encoding.
            SearchResultEntry filteredSearchEntry = new SearchResultEntry(searchEntry.getEntryDN(), attributeList);
            message.setProtocolOp(filteredSearchEntry);
        }
        return true;
    }

    /**
     * Parse the requestFilteringProperty entry and update the configuration properties
     * handle all checking before and if no exception occurs, perform the config change.
     * @param configEntry   the entry to be changed
     * @param checkOnly     indicate wether only check should be performed.
     * @throws ConfigException
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {
        boolean newPermitBind;
        boolean newPermitAdd;
        boolean newPermitModify;
        boolean newPermitDelete;
        boolean newPermitModdn;
        boolean newPermitSearch;
        boolean newPermitCompare;
        boolean newPermitExtended;

        String[] newPermittedCompareAttrs = null;
        String[] newForbiddenCompareAttrs = null;

        boolean newPermitInequalitySearchFilter;
        /*
         * When provided on configuration entry, the scopes are set to false (not permitted) and only
         * the listed ones are set to true.
         */
        boolean[] newPermittedSearchScopes = {true, true, true};

        String [] forbiddenSubtrees = null;
        String[] newNormalizedForbiddenSubtrees = null;
        String [] permittedSubtrees = null;
        String[] newNormalizedPermittedSubtrees = null;

        boolean newIsRootDsePermitted = true;
        String[] newForbiddenEntryPoliciesDN = null;
        LinkedList<ForbiddenEntryPolicy> newForbiddenEntryPolicies = new LinkedList<ForbiddenEntryPolicy>();

        ConfigAttribute attr = configEntry.getAttribute("permitBindOperation");

        try {
            // An absent attribute means the operation is permitted, and true is passed as the
            // fallback to getBooleanValue.
            newPermitBind     = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitAddOperation");

            newPermitAdd      = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitModifyOperation");
            newPermitModify   = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitDeleteOperation");
            newPermitDelete   = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitModifyDnOperation");
            newPermitModdn    = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitSearchOperation");
            newPermitSearch   = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitCompareOperation");
            newPermitCompare  = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitExtendedOperation");
            newPermitExtended = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permitInequalitySearchFilter");
            newPermitInequalitySearchFilter = attr != null ?  (attr.getBooleanValue(true)) : true;

            attr = configEntry.getAttribute("permittedSearchScope");
            // Once present, only the listed scopes are allowed. Unknown values are logged and
            // skipped, so a list made up only of invalid values permits no scope at all.
            if(attr != null) {
                newPermittedSearchScopes[0] = false;
                newPermittedSearchScopes[1] = false;
                newPermittedSearchScopes[2] = false;

                String [] values = attr.getValues();
                for(int i = 0; values != null && i < values.length; i++) {
                    if(values[i].equalsIgnoreCase("base")) {
                        newPermittedSearchScopes[0] = true;
                    } else if(values[i].equalsIgnoreCase("onelevel")) {
                        newPermittedSearchScopes[1] = true;
                    } else if(values[i].equalsIgnoreCase("subtree")) {
                        newPermittedSearchScopes[2] = true;
                    } else {
                        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value provided for attribute permittedSearchScope in entry " +
                            configEntry.getDN() + " . Value ignored. Possible values are base, onelevel, subtree");
                    }
                }
            } else {
                /*
                 * default value for permitted scope
                 */
                newPermittedSearchScopes             = Constants.DEFAULT_CONN_PERMITTED_SCOPE;
            }

            attr = configEntry.getAttribute("forbiddenCompareAttribute");
            newForbiddenCompareAttrs           = attr != null ?
                                                    (attr.getValues()) : Constants.DEFAULT_CONN_FORBIDDEN_COMPARE;
            attr = configEntry.getAttribute("permittedCompareAttribute");
            newPermittedCompareAttrs             = attr != null ?
                                                    (attr.getValues()) : Constants.DEFAULT_CONN_PERMIT_COMPARE;

            attr = configEntry.getAttribute("forbiddenSubtree");
            forbiddenSubtrees           = attr != null ? attr.getValues() : Constants.DEFAULT_CONN_FORBIDDEN_SUBTREE;

            if(forbiddenSubtrees != null) {
                newNormalizedForbiddenSubtrees = DN.normalize(forbiddenSubtrees, null);
                // Only the highest forbidden suffixes are kept, so a forbidden subtree lying under
                // another forbidden one is dropped.
                newNormalizedForbiddenSubtrees = DN.getHigherScopeSuffixes(newNormalizedForbiddenSubtrees);
            }

            attr = configEntry.getAttribute("minimumBase");
            permittedSubtrees             = attr != null ?  attr.getValues() : Constants.DEFAULT_CONN_MINIMUM_BASE;

            if(permittedSubtrees != null) {
                // Once a minimumBase is configured, targets outside it are hidden, including the
                // root DSE.
                newIsRootDsePermitted = false;
                newNormalizedPermittedSubtrees = DN.normalize(permittedSubtrees, null);
                /*
                 * remove all forbidden subtrees from permitted minimal subtrees. If no permitted subtree
                 * remains, then there is an error.
                 * Be aware that this routine also insures that there do not have higher value suffix of another.
                 * This is its purpose, but also because of information placed into mapOfForbiddenSubtrees.
                 */
                newNormalizedPermittedSubtrees = getValidPermittedSubtrees(configEntry,
                            newNormalizedPermittedSubtrees, newNormalizedForbiddenSubtrees);
            }

            if( (attr = configEntry.getAttribute("forbiddenEntryPolicy")) != null) {
                newForbiddenEntryPoliciesDN = attr.getValues();
            } else { // set default values for the property
                newForbiddenEntryPoliciesDN = Constants.DEFAULT_CONN_FORBIDDEN_ENTRY_POLICY;
            }

            ForbiddenEntryPolicy forbiddenEntryPolicy;
            if(newForbiddenEntryPoliciesDN != null) {
                for(String forbiddenEntryPolicyDN : newForbiddenEntryPoliciesDN) {
                    /*
                     * Insure the ForbiddenEntryPolicy entry does exist and match the
                     * filter indicated by the objectclass.
                     */
                    ConfigEntry forbiddenEntryPolicy_configEntry = _distributionServer.getConfigHandler().getConfigEntry(DN.normalize(forbiddenEntryPolicyDN));
                    // A policy DN that points to no existing entry is skipped without any warning.
                    if(forbiddenEntryPolicy_configEntry == null)
                        continue;
                    // We don't have a factory here so it is ugly :-)
                    SearchFilter filter = SearchFilter.createFilterFromString("(objectclass=forbiddenEntryPolicy)");
                    if(!forbiddenEntryPolicy_configEntry.matchesFilter(filter, null)) {
                        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy " + forbiddenEntryPolicyDN + " " +
                         "referenced in attribute " + attr.getName() + " in entry " + configEntry.getDN() + " does not match filter " +
                         filter.toString() + ". Attribute ignored.");
                        continue;
                    } else {
                        forbiddenEntryPolicy = new ForbiddenEntryPolicy(forbiddenEntryPolicy_configEntry);
                        // The policy is parsed with the same checkOnly flag, so an invalid policy
                        // aborts this update before anything is applied.
                        forbiddenEntryPolicy.handleConfigUpdate(forbiddenEntryPolicy_configEntry, checkOnly);
                        forbiddenEntryPolicy.registerRequestFilteringProperty(this);
                        newForbiddenEntryPolicies.add(forbiddenEntryPolicy);
                    }
                }
            }

        } catch (Exception e) {
            // Every failure is turned into a ConfigException. For failures that are not
            // ConfigExceptions, the message names the last attribute that was read.
            if (e instanceof ConfigException)
                throw new ConfigException (e.toString());
            else
                throw new ConfigException("Attribute " + attr.getName() + " in entry " + configEntry.getDN() + " contains an invalid value.");
        }
        // [] arrays have to be compared with null.
        if( newPermittedCompareAttrs != null && newForbiddenCompareAttrs != null) {
            throw new ConfigException("It is invalid to define both attributes permittedCompareAttribute and forbiddenCompareAttribute in entry "
                            + configEntry.getDN() + ".");
        }

        // If only check is permitted, no need to go futher
        if(checkOnly)
            return;

        permitBind     = newPermitBind;
        permitAdd      = newPermitAdd;
        permitModify   = newPermitModify;
        permitDelete   = newPermitDelete;
        permitModdn    = newPermitModdn;
        permitSearch   = newPermitSearch;
        permitCompare  = newPermitCompare;
        permitExtended = newPermitExtended;

        permittedCompareAttrs = Attribute.normalizeAttributeNames(newPermittedCompareAttrs, null);
        forbiddenCompareAttrs = Attribute.normalizeAttributeNames(newForbiddenCompareAttrs, null);

        permitInequalitySearchFilter = newPermitInequalitySearchFilter;
        permittedSearchScopes        = newPermittedSearchScopes;

        normalizedForbiddenSubtrees  = newNormalizedForbiddenSubtrees;
        normalizedValidPermittedSubtrees = newNormalizedPermittedSubtrees;

        isRootDsePermitted           = newIsRootDsePermitted;

        forbiddenEntryPoliciesDN     = newForbiddenEntryPoliciesDN;
        // Put value in place.
        if(forbiddenEntryPolicies != null) {
            for(ForbiddenEntryPolicy forbiddenEntryPolicy : forbiddenEntryPolicies)
                forbiddenEntryPolicy.unregisterRequestFilteringProperty(this);
        }
        forbiddenEntryPolicies = newForbiddenEntryPolicies;

        // These are rebuilt from the new state. mapOfForbiddenSubtrees is cleared first, so keys
        // from earlier configurations do not remain.
        buildAvaAttrNames();
        mapOfForbiddenSubtrees.clear();
        buildMapOfForbiddenSubtrees(normalizedValidPermittedSubtrees, normalizedForbiddenSubtrees);
    }

     /**
      * Get all valid permitted subtree. This forbid a permitted subtree to be in the forbiddenSubtree.
      * In this case, the forbiddenSubtree takes precedence over the permitted subtrees.
      * This function also removes the permittedSubtree which is a higher value suffix of another one.
      * The first criteria takes precedence over the second.
      * If there is a permitted subtree equal to a forbidden subtree, then we also ignore it.
      *
      * @param   configEntry      the configuration entry, used in the error message.
      * @param   _normalizedPermittedSubtrees      list  of permitted subtrees. (must be normalized). can be null.
      * @param   _normalizedForbiddenSubtrees  list of forbidden subtrees.(must be normalized) can be null.
      * @return list of all valid permitted subtrees, or null if _normalizedPermittedSubtrees is null.
      * @throws ConfigException if not a single permitted subtree remains.
      */
     private String[] getValidPermittedSubtrees(ConfigEntry configEntry, String [] _normalizedPermittedSubtrees, String [] _normalizedForbiddenSubtrees) throws ConfigException {
        // Suffixes that sit below another permitted suffix are dropped first. Then any subtree
        // equal to or below a forbidden one is removed. For example, [o=a, ou=x,o=a, o=b] with
        // forbidden [o=b] gives [o=a].
        if(_normalizedPermittedSubtrees == null)
            return null;
        String [] validPermittedSubtrees = DN.getHigherScopeSuffixes(_normalizedPermittedSubtrees);
        if(_normalizedForbiddenSubtrees != null) {
            LinkedList <String> listOfNormalizedPermittedSubtrees = new LinkedList<String>();
            boolean hasChanged = false;
            for(String normalizedPermittedSubtree : validPermittedSubtrees) {
                boolean ignoreSubtree = false;
                for(String normalizedForbiddenSubtree : _normalizedForbiddenSubtrees) {
                    if(DN.isSuffix(normalizedForbiddenSubtree, normalizedPermittedSubtree)) {
                        ignoreSubtree = true;
                        hasChanged = true;
                        break;
                    }
                }
                if(!ignoreSubtree)
                    listOfNormalizedPermittedSubtrees.add(normalizedPermittedSubtree);
            }
            if(hasChanged)  {
                if(listOfNormalizedPermittedSubtrees.isEmpty())
                    throw new ConfigException("Invalid configuration. All subtrees are hidden in entry " + configEntry.getDN() + " .");
                validPermittedSubtrees = listOfNormalizedPermittedSubtrees.toArray(new String[listOfNormalizedPermittedSubtrees.size()]);
            }
        }
        return validPermittedSubtrees;
    }

    /**
     * build a LinkedHashMap to determine all forbidden candidate for each subtrees.
     * This builds A map permittedSuffix <-> forbidden subtrees.
     * NOTE THAT THE DN for which no subtree is forbidden is not included in the mapOfForbiddenSubtrees
     *
     * @param   _normalizedPermittedSubtrees      list  of permitted subtrees. (must be normalized). can be null.
     * @param   _normalizedForbiddenSubtrees  list of forbidden subtrees.(must be normalized) can be null.
     */
    private void buildMapOfForbiddenSubtrees(String [] _normalizedPermittedSubtrees, String [] _normalizedForbiddenSubtrees) {
        if(_normalizedForbiddenSubtrees == null)
            return;
        LinkedList <String> listOfForbiddenSubtrees = new LinkedList<String>();

        if(_normalizedPermittedSubtrees != null) {
            for(String normalizedPermittedSubtree : _normalizedPermittedSubtrees) {
                listOfForbiddenSubtrees.clear();
                for(String normalizedForbiddenSubtree : _normalizedForbiddenSubtrees) {
                    // A forbidden subtree that lies under this permitted subtree is recorded as
                    // hidden for searches based at or below it.
                    if(DN.isSuffix(normalizedPermittedSubtree, normalizedForbiddenSubtree))
                        listOfForbiddenSubtrees.add(normalizedForbiddenSubtree);
                }
                if(!listOfForbiddenSubtrees.isEmpty())
                    mapOfForbiddenSubtrees.put(normalizedPermittedSubtree, listOfForbiddenSubtrees.toArray(new String[listOfForbiddenSubtrees.size()]));
            }
        } else if(isRootDsePermitted) {
            // Without a minimumBase the root is permitted, so every forbidden subtree applies
            // under the empty-DN key.
            mapOfForbiddenSubtrees.put("", _normalizedForbiddenSubtrees);
        }
    }

    /**
     * Built a list of attribut name used by filtering policies.
     * The list is based on AVA found in filter policy.
     * They are added to the attributes to return of the search requests
     * if not already present on the request.
     */
    public void buildAvaAttrNames(){
        LinkedList<String> attrNames= new LinkedList <String>();
        Iterator<ForbiddenEntryPolicy>  policies = forbiddenEntryPolicies.iterator();
        ForbiddenEntryPolicy policy;

        while(policies.hasNext()) {
            policy = policies.next();
            if (policy.listOfAvaToMatch != null) {
                for(AVA ava : policy.listOfAvaToMatch) {
                    if(ava.isValid() && !attrNames.contains(ava.getAttrName()))
                        attrNames.add(ava.getAttrName());
                }
            }
        }
        if(!attrNames.isEmpty())
            avaAttrNames = (attrNames.toArray(new String[attrNames.size()]));
    }
    /**
     * Notify that the forbiddenEntryPolicy entry has been modified during a modify operation.
     */

    public void notifyChangeForbiddenEntryPolicy(ForbiddenEntryPolicy policy) {
        // policy has new value. replace them
        buildAvaAttrNames();
    }

     /**
     * Notify that a new forbidenEntryPolicy has been added.
     */
    public void handleChildAdded(ConfigEntry childEntry, boolean checkOnly) throws ConfigException {

        SearchFilter ldapFilter = SearchFilter.createFilterFromString("objectclass=forbiddenEntryPolicy");
        if(!childEntry.matchesFilter(ldapFilter, null))
            return;

        ForbiddenEntryPolicy forbiddenEntryPolicy = new ForbiddenEntryPolicy(childEntry);
        forbiddenEntryPolicy.handleConfigUpdate(childEntry, checkOnly);

        String childEntryNDN = childEntry.getNormalizedDN();
        // An added policy is registered only when this property already references its normalized
        // DN, which is compared with exact case.
        if(forbiddenEntryPoliciesDN != null)
            for(String forbiddenEntryPolicyDN : forbiddenEntryPoliciesDN) {
                if(childEntryNDN.equals(forbiddenEntryPolicyDN)) {
                    forbiddenEntryPolicy.registerRequestFilteringProperty(this);
                    if(!checkOnly)
                        forbiddenEntryPolicies.add(forbiddenEntryPolicy);
                    notifyChangeForbiddenEntryPolicy(forbiddenEntryPolicy);
                }
            }
    }

    /**
     * Notify that a forbiddenEntryPolicy entry has been removed.
     */
    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly) throws ConfigException {
        String childEntryNDN = childEntry.getNormalizedDN();
        
        SearchFilter ldapFilter = SearchFilter.createFilterFromString("objectclass=forbiddenEntryPolicy");
        if(!childEntry.matchesFilter(ldapFilter, null))
            return;
        // A policy entry that is still referenced cannot be deleted. The exception vetoes the
        // removal.
        if(forbiddenEntryPoliciesDN != null) {
            for(String forbiddenEntryPolicy : forbiddenEntryPoliciesDN) {
                if(forbiddenEntryPolicy.equalsIgnoreCase(childEntryNDN))
                    throw new ConfigException("The configuration entry " + childEntryNDN +
                                              " is still referenced by the entry " + childEntry.getParentEntry().getNormalizedDN() + ". " +
                                              "Cannot delete " + childEntryNDN);
            }
        }
    }
}
