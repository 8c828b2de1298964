package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.GenericMappingValue;

import java.net.MalformedURLException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Per-user cache of group membership answers and of the user's own entry, keyed by the normalized
 * user DN. The read/write lock guards both groupMembership and userEntry.
 */
public class UserAndGroupMembership extends GenericMappingValue
{
    private String normalizedUserDN = null;
    private SearchResultEntry userEntry = null;

    // KeyDN is the normalized DN of the group
    private LinkedHashMap <String, Boolean> groupMembership = new LinkedHashMap<String, Boolean>();

    /**
     * The lock is reentrant, so getUserEntry can hold the read lock while areAttributesMissing
     * takes it again. A thread holding only the read lock cannot take the write lock.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock userAndGroupReadLock = rwl.readLock();
    private final Lock userAndGroupWriteLock = rwl.writeLock();
    
    public UserAndGroupMembership(String normalizedUserDN)
    {
        this.normalizedUserDN = normalizedUserDN;
    }
    
    
    /**
     * Returns null when this group has never been evaluated for the user, otherwise the cached
     * TRUE or FALSE without any directory lookup.
     */
    public Boolean getMembershipInfoFromCache(String groupdn) 
    {
        userAndGroupReadLock.lock();
        try{
            if (!groupMembership.containsKey(groupdn)) {
                return null;
            }
            return (groupMembership.get(groupdn));
        } finally {
            userAndGroupReadLock.unlock();
        }
    }
    
    
    /**
     * Answers from the cache when possible. Otherwise it evaluates the group as static or dynamic
     * and caches the result, including a FALSE result.
     */
    public boolean isMemberOf(ClientOperation clientOperation, String groupdn) 
    {
        Boolean isMemberOf = Boolean.FALSE;
        
        userAndGroupReadLock.lock();
        // test cache
        if (groupMembership.containsKey(groupdn)) {
            // cache hit for isMemberOf
            isMemberOf = groupMembership.get(groupdn);
            userAndGroupReadLock.unlock();
        }
        else
        {
            // The read lock is released before any directory search, so two threads can evaluate
            // the same group at once. The later write simply overwrites the earlier one with its
            // own result.
            userAndGroupReadLock.unlock();
            // No cache hit for this Group DN
            // Examine the Group entry
            if (isGroupStatic(clientOperation, groupdn))
            {
                // Group is Static in nature: member or uniquemember attrs
                if (!isMemberOfAvailable(normalizedUserDN)) {
                    // The user DN has its filter special characters escaped before it goes into
                    // the filter.
                    String escapedUserDN = Aci.escapeFilterValue(normalizedUserDN);
                    String memberFilterStr = "(member="+ escapedUserDN +")";
                    String uniquememberFilterStr = "(uniquemember="+ escapedUserDN +")";
                    String searchFilterStr = "(|" + memberFilterStr + uniquememberFilterStr + ")";
                    String[] attrToReturns   = {"dn"};
                    // Scope 0 is a base search on the group entry itself. A non-null result means
                    // the group holds the user as member or uniquemember.
                    SearchRequest searchRequest = 
                                  new SearchRequest(groupdn, SearchRequest.SCOPE_BASE,
                                                    SearchFilter.createFilterFromString(searchFilterStr) ,
                                                    attrToReturns) ;
                    SearchResultEntry groupEntry = InternalProcessing.getEntry(clientOperation, searchRequest);
                    if ( groupEntry != null) {
                       isMemberOf = Boolean.TRUE;
                    }
                }
            }
            // If not Static more, it could be Dynamic: memberurl & memberCertDescrn
            else 
            {
                // Reached when the group has no member or uniquemember values. A null entry here
                // means neither static nor dynamic, so the answer stays FALSE.
                SearchResultEntry groupEntry = getGroupDynamic(clientOperation, groupdn);
                if (groupEntry != null) {
                    // Find out if it's Dynamic Group: memberurl & memberCertDescrn

                    Attribute memberUrlAttr;
                    // check whether "memberurl" exists on this entry
                    if((memberUrlAttr = groupEntry.getAttribute("memberurl")) != null) {
                        // Iterate over all the values of the "memberurl" Attribute
                        for(String memberUrlStr : memberUrlAttr.getStringValues()) {
                            LDAPURL memberUrl;
                            try {
                                 // A memberurl that cannot be parsed is skipped and never counts
                                 // toward membership.
                                 memberUrl = new LDAPURL(memberUrlStr);
                            } catch(MalformedURLException e) {
                                 memberUrl = null;
                                 continue; // Move to the next memberUrlStr
                            }
                            if (memberUrl != null) {
                               // check if the userdn is inscope/inbase of the member url
                                switch (memberUrl.getScope())
                                {
                                    case SearchRequest.SCOPE_BASE : // base scope
                                          // Base scope only matches when the user DN is exactly
                                          // the URL base DN.
                                          if ( normalizedUserDN.equals(memberUrl.getNormalizedDN()) ) {
                                                // user falls within the scope of this memberurl
                                                // check if the user entry matches the ldap filter of this memberdurl
                                               break; // break from <switch (memberUrl.getScope())>
                                          } else {
                                               // user is not within the BASE scope
                                               continue; // try the next memberUrlStr
                                          }

                                    case SearchRequest.SCOPE_ONELEVEL : // one level scope
                                          // One-level scope matches when the user's immediate
                                          // parent is the URL base DN.
                                          String parentOfuserdn = DN.getParent(normalizedUserDN);
                                          if (parentOfuserdn.equals(memberUrl.getNormalizedDN()) ) {
                                               // user falls within the scope of this memberurl
                                               // check if the user entry matches the ldap filter of this memberdurl
                                               break; // break from <switch (memberUrl.getScope())>
                                          } else {
                                               // user is not within the ONE scope
                                               continue; // try the next memberUrlStr
                                          }

                                    case SearchRequest.SCOPE_SUBTREE : // subtree scope
                                         // Subtree scope is tested by string suffix on normalized
                                         // DNs. For example, base "o=x" matches "uid=a,ou=p,o=x"
                                         // and also matches "uid=a,o=x".
                                         if ( normalizedUserDN.endsWith(memberUrl.getNormalizedDN()) ) {
                                                // user falls within the scope of this memberurl
                                                // check if the user entry matches the ldap filter of this memberdurl
                                                break; // break from <switch (memberUrl.getScope())>
                                         } else {
                                                // user is not within the SUBTREE scope
                                               continue; // try the next memberUrlStr
                                         }
                                }

                                // The user is within the scope of the memberurl's baseDN:
                                // check whether the user entry matches the memberurl's filter
                                SearchFilter memberUrlSearchFilter = SearchFilter.createFilterFromString(memberUrl.getFilterString());
                                // Get the attributes list from the filter
                                LinkedList<String> requestedAttributes = SearchFilter.getAttributes(memberUrlSearchFilter);
                                // A filter that names no attributes is skipped, because there is
                                // nothing to fetch from the user entry to evaluate it.
                                if ( requestedAttributes == null || requestedAttributes.size() == 0) {
                                      continue; // try the next memberUrlSearchFilter
                                }

                                // Only the attributes the filter needs are fetched. Each one is
                                // added to the cached user entry for later memberurls.
                                SearchResultEntry myUserEntry = getUserEntry(clientOperation, requestedAttributes);

                                if ((myUserEntry != null) && myUserEntry.matchesFilter(memberUrlSearchFilter, null)) {
                                    // user entry matches this memberurl
                                    {
                                        isMemberOf = Boolean.TRUE;
                                        // The first matching memberurl is enough, and this break
                                        // leaves the memberurl loop.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    Attribute memberCertificateDescription;
                    if ((isMemberOf != Boolean.TRUE) && (memberCertificateDescription = groupEntry.getAttribute("membercertificatedescription")) != null)  {
                        // TODO: matching on memberCertificateDescription is not supported
                    }
                }
            }

            // Add the groupdn into the local membership cache
            addGroupMembership(groupdn, isMemberOf);
        }
        return isMemberOf;
    }
    
    private boolean isMemberOfAvailable(String normalizedUserDN) {
        /* TODO:
        Determine if the "isMemberOf" attr is available at various delegate directories
        If available on all the directories then return TRUE else FALSE
        If it returns very large set of directories who supports then let's keep using "member/uniquemember"
        filter search
        */
        return false;
    }
    
    /**
     * Stores the answer under the write lock. It is not in try/finally, so an exception from put
     * would leave the lock held.
     */
    private void addGroupMembership(String groupdn, boolean isMemberOf) 
    {
        userAndGroupWriteLock.lock();
        groupMembership.put(groupdn, new Boolean(isMemberOf));
        userAndGroupWriteLock.unlock();
    }
        

    
    /**
     * Fetches attributes missing from the cached user entry with a base search on the user DN and
     * merges them in. Otherwise it loads the entry with just the requested attributes. It returns
     * the resulting entry.
     */
    private SearchResultEntry updateEntryWithRequestedAttrs(ClientOperation clientOperation, LinkedList<String> requestedAttributes)
    {
        AttributeList currentAttrList= null;        
        SearchResultEntry currentUserEntry = null; 
                
        userAndGroupWriteLock.lock();
        try {
        // The write lock is held for the whole directory round-trip, which blocks all readers of
        // this user's cache meanwhile.
        currentUserEntry = userEntry;
        
        // Copy the current set of attributes from the user entry into a list
        if (currentUserEntry != null && (currentAttrList = currentUserEntry.getAttributeList()) != null)
        {
            // prepare a request to fetch attributes
            LinkedList<String> attrsToGrab = new LinkedList<String>() ;
            // Iterate through the requested attributes and build the list
            for(String requestedAttr : requestedAttributes) {
                // if currentAttrList does not have the requestedAttr then add it to the attrsToGrab list
                // This is the attr that needs to be fetched
                if (!currentAttrList.hasAttribute(requestedAttr)) {
                    attrsToGrab.add(requestedAttr);
                }
            }
            if (attrsToGrab.size() > 0) {
                // - Fetch the attribs and add it to the userEntry
                // prepare a list of attributes to return
                String [] attrToReturns = attrsToGrab.toArray(new String[attrsToGrab.size()]);

                SearchRequest searchRequest = 
                        new SearchRequest(normalizedUserDN, SearchRequest.SCOPE_BASE,
                        SearchFilter.createFilterFromString("(objectclass=*)") ,
                        attrToReturns) ;
                
                // A failed search or a missing user entry gives null, and the cached entry is
                // then left as it is.
                SearchResultEntry userEntryWithMissingAttrs = InternalProcessing.getEntry(clientOperation,
                                                                                          searchRequest);
                
                // add these attributes to our list
                AttributeList additionalAttrList = (userEntryWithMissingAttrs == null) ? null
                                                   : userEntryWithMissingAttrs.getAttributeList();
                if ( additionalAttrList != null && additionalAttrList.size() > 0) {
                    for(Attribute attrToAdd : additionalAttrList.getAttributes()) {
                        currentAttrList.addAttribute(attrToAdd);
                    }
                    // The merged list is wrapped in a new entry so that readers which already took
                    // the old reference keep a consistent object.
                    userEntry = new SearchResultEntry(normalizedUserDN, currentAttrList);
                }
            }
        }
        else
        {
            // prepare a request to fetch attributes
            // if entry has not attributes, return the complete set
            String [] attrToReturns = requestedAttributes.toArray(new String[requestedAttributes.size()]);

            SearchRequest searchRequest = 
                    new SearchRequest(normalizedUserDN, SearchRequest.SCOPE_BASE,
                                      SearchFilter.createFilterFromString("(objectclass=*)") ,
                                      attrToReturns) ;

            // Make the search request for fetching the userentry
            userEntry = InternalProcessing.getEntry(clientOperation, searchRequest);
        }
        
        currentUserEntry = userEntry;
        } finally {
        userAndGroupWriteLock.unlock();
        }
        return currentUserEntry;

    }
    
    /**
     * True when there is no cached entry, or when any requested attribute is absent from it. Must
     * run under a lock, because it reads userEntry.
     */
    private boolean areAttributesMissing(LinkedList<String> attributesRequested)
    {
        boolean areAttributesMissing = false;
        AttributeList currentAttrList = null;        
                
        userAndGroupReadLock.lock();
        
        // Copy the current set of attributes from the user entry into a list
        if (userEntry != null && (currentAttrList = userEntry.getAttributeList()) != null)
        {
            // Iterate through the requested attributes and check if it exists in the cache
            for(String requestedAttr : attributesRequested)
            {
                // if currentListOfAttrs does not have the requestedAttr then we need to fetch it
                if (currentAttrList.hasAttribute(requestedAttr)) {
                    // it is there, So, move on.
                } else {
                    // it is missing so we need to fetch this attr, set the flag to true, break out of the loop.
                     areAttributesMissing = true;
                     break;
                }
            }
        }
        else
        {
            // There was no entry in cache for this user, we need to fetch the requested attributes
             areAttributesMissing = true;
        }
        
        userAndGroupReadLock.unlock();
        return areAttributesMissing;
    }
    
    public SearchResultEntry getUserEntry(ClientOperation clientOperation, LinkedList<String> requestedAttributes)
    {
        SearchResultEntry updatedUserEntry = null;
        // The read lock makes the check and the read of userEntry one consistent snapshot. It must
        // be released before updateEntryWithRequestedAttrs takes the write lock, or that call
        // would deadlock.
        userAndGroupReadLock.lock();
        
        // Test if the requested attributes are missing in the USER_ENTRY CACHE
        if (!areAttributesMissing(requestedAttributes))
        {
            // The requested set of attributes were in the cache, return whatever is found
            updatedUserEntry = userEntry;
            userAndGroupReadLock.unlock();
            return updatedUserEntry;
        }
        else
        {
            userAndGroupReadLock.unlock();
            // fetch the missing attributes, update userEntry and return the updated copy of user entry
            updatedUserEntry = updateEntryWithRequestedAttrs(clientOperation, requestedAttributes);
        }
        return updatedUserEntry;
    }
    
    /**
     * Resets cached data only when a previous DN existed, then switches to the new DN.
     */
    public void setNormalizedUserDN(String newNormalizedUserDN)
    {
        // The user has been renamed: reset the cached data before switching DN
        if (normalizedUserDN != null)
        {
            userAndGroupCacheReset();
        }
        normalizedUserDN = newNormalizedUserDN;
    }        
    
    /**
     * No cached data is cleared here at present, so membership answers for the old DN stay in
     * place.
     */
    private void userAndGroupCacheReset()
    {
    }
    
    //
    // Static methods
    //
    
    // Determine if a group is STATIC
    // Presence of attributes member or uniquemember on the group entry marks it as a STATIC group
    public static boolean isGroupStatic(ClientOperation clientOperation, String groupdn)
    {
        String memberFilterStr = "(member=*)";
        String uniquememberFilterStr = "(uniquemember=*)";
        String searchFilterStr = "(|" + memberFilterStr + uniquememberFilterStr + ")";
        String [] attrToReturns = {"dn"};

        SearchRequest searchRequest = 
            new SearchRequest(groupdn, SearchRequest.SCOPE_BASE,
                    SearchFilter.createFilterFromString(searchFilterStr) ,
                    attrToReturns) ;

        SearchResultEntry groupEntry = InternalProcessing.getEntry(clientOperation,searchRequest);
        if (groupEntry != null)
        {
            // Group is Static in nature: member or uniquemember attrs
            return true;
        }
        return false;
    }

    // Determine if a group is DYNAMIC
    // Presence of attributes memberurl or membercertificatedescription on the group entry marks it as a DYNAMIC group
    public static boolean isGroupDynamic(ClientOperation clientOperation, String groupdn)
    {
        String memberUrlFilterStr = "(memberurl=*)";
        String memberCertificateDescriptionFilterStr = "(membercertificatedescription=*)";
        String searchFilterStr = "(|" + memberUrlFilterStr + memberCertificateDescriptionFilterStr + ")";
        String [] attrToReturns = {"dn"};

        SearchRequest searchRequest = 
            new SearchRequest(groupdn, SearchRequest.SCOPE_BASE,
                    SearchFilter.createFilterFromString(searchFilterStr) ,
                    attrToReturns) ;

        SearchResultEntry groupEntry = InternalProcessing.getEntry(clientOperation,searchRequest);
        if (groupEntry != null)
        {
            // Group is Dynamic in nature: memberurl or membercertificatedescription attrs
            return true;
        }
        return false;
    }
    
    /**
     * Returns the group entry with its memberurl and memberCertificateDescription values, or null
     * if the group has neither attribute.
     */
    public static SearchResultEntry getGroupDynamic(ClientOperation clientOperation, String groupdn)
    {
        String memberUrlFilterStr = "(memberurl=*)";
        String memberCertificateDescriptionFilterStr = "(membercertificatedescription=*)";
        String searchFilterStr = "(|" + memberUrlFilterStr + memberCertificateDescriptionFilterStr + ")";
        String [] attrToReturns = {"memberurl", "memberCertificateDescription"};

        SearchRequest searchRequest = 
            new SearchRequest(groupdn, SearchRequest.SCOPE_BASE,
                    SearchFilter.createFilterFromString(searchFilterStr) ,
                    attrToReturns) ;

        return InternalProcessing.getEntry(clientOperation,searchRequest);        
    }
             
}
