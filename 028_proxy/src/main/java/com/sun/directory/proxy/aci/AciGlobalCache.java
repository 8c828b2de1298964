package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.EntryChangeNotificationControl;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.PersistentSearchChangeType;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.EnumRequestType;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.SearchCtxtUnavailableException;
import com.sun.directory.proxy.util.DN;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Aci global cache contains an access point to all the aci caches used by the distribution server.
 * 
 */
public class AciGlobalCache {

    /*****************************************************************************************************************
     *
     * Fields
     *
     *****************************************************************************************************************/
    private LinkedHashMap<String, AciCache> aciCaches = new LinkedHashMap<String, AciCache>();

    // network group for this aci cache
    NetworkGroup aciNetworkGroup = null;

    // global config associated with this cache
    AciGlobalConfig aciGlobalConfig = null;

    // Read/write locks controlling the access to the cache
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    /**
     * The write lock is reentrant, so addCache and deleteCache can be called while initialize,
     * addRelativeEntryDN, deleteRelativeEntryDN or notifyChange already hold it.
     */
    private final Lock aciReadLock = rwl.readLock();
    private final Lock aciWriteLock = rwl.writeLock();

    /*****************************************************************************************************************
     *
     * Constructors
     *
     *****************************************************************************************************************/

    /**
     * Constructor for AciGlobalCache.
     * 
     * @param aciGlobalConfig
     * @param networkGroup
     */
    public AciGlobalCache(AciGlobalConfig aciGlobalConfig, NetworkGroup networkGroup) throws AciUnavailableException,
            SearchCtxtUnavailableException {
        // With a null config or network group nothing is set and initialize is not run, so the map
        // stays empty and every lookup returns null.
        if (aciGlobalConfig != null && networkGroup != null) {
            this.aciNetworkGroup = networkGroup;
            this.aciGlobalConfig = aciGlobalConfig;
            initialize();
        }
    }

    /*****************************************************************************************************************
     *
     * Internal functions
     *
     *****************************************************************************************************************/
    /** Initialize the global cache */
    public void initialize() throws AciUnavailableException, SearchCtxtUnavailableException {

        // if no global aci config, return.
        // don't have a cache for this network group
        if (aciGlobalConfig == null) {
            return;
        }

        // These values are read before the write lock is taken, so a config commit running
        // concurrently can change them between here and the search.
        DataView aciDataView = aciGlobalConfig.getAciDataView();
        String aciManagerDN = aciGlobalConfig.getAciManagerDN();
        String aciManagerPW = aciGlobalConfig.getAciManagerPW();

        try {
            // Lookups block until the map has been rebuilt, so a reader sees either no caches or
            // the complete set, never a partially filled map.
            aciWriteLock.lock();

            // reset the cache
            resetCache();

            // check we have a dataview where to apply the aci config
            if (aciDataView == null) {
                // An early return still runs the finally block, which unlocks, and leaves the map
                // empty after the reset above.
                return;
            }
            // Scope 1 is a one-level search, so only the immediate children of the view base DN
            // are read as aci sources.
            String rootSuffix = aciDataView.normalizedViewBaseDN;

            // get internal op contexts bound with the aci manager credentials
            DataViewOpContext globalContext = InternalProcessing.createInternalOpContext(
                    EnumRequestType.SEARCH_REQUEST, aciGlobalConfig.getDistributionServer(), aciNetworkGroup,
                    aciDataView, aciManagerDN, aciManagerPW);
            // Each AciCache built below keeps this second context, so it stays separate from the
            // context used to iterate over the search results.
            DataViewOpContext secondaryContext = InternalProcessing.createInternalOpContext(
                    EnumRequestType.SEARCH_REQUEST, aciGlobalConfig.getDistributionServer(), aciNetworkGroup,
                    aciDataView, aciManagerDN, aciManagerPW);

            if (globalContext == null) {
                // Only the first context is checked; a null secondaryContext is passed to each
                // AciCache and fails at the release call at the end.
                throw new SearchCtxtUnavailableException();
            }

            // build the search for the aci source entries
            String[] attrsToReturn = { "dpsaci" };
            SearchRequest searchRequest = new SearchRequest(rootSuffix, SearchRequest.SCOPE_ONELEVEL,
                    SearchFilter.createFilterFromString("(&(|(objectclass=ldapSubentry)"
                            + "(objectclass=aciSource))(dpsaci=*))"), attrsToReturn);
            LDAPMessage requestMessage = new LDAPMessage(1, searchRequest);

            // send request through ctx
            LDAPMessage responseMessage = globalContext.sendSearchRequest(requestMessage);
            // A non-null response here is treated as a search failure carrying a result-done
            // message; entries are then pulled one at a time through nextEntry.
            if (responseMessage != null) {
                globalContext.release();

                // something went wrong.
                throw new AciUnavailableException(responseMessage.getSearchResultDone().getErrorMessage());
            }
            boolean keepReading = true;
            while (keepReading) {
                responseMessage = globalContext.nextEntry();
                // A null result before search-result-done means the stream ended early; the map
                // keeps whatever caches were added up to this point.
                if (responseMessage == null) {
                    globalContext.release();
                    throw new AciUnavailableException("Unable to retrieve an aci from data view context"
                            + globalContext.toString());
                }
                switch (responseMessage.getProtocolOpType()) {
                // 100 and 101 are the LDAP application tags for SearchResultEntry and
                // SearchResultDone.
                case 100: // search result entry
                    // process with the aci result.
                    SearchResultEntry entry = responseMessage.getSearchResultEntry();
                    String normalizedEntryDN = entry.getNormalizedDN();
                    // Each cache is keyed by the value of the entry's first RDN, which is the same
                    // key that addCache, notifyChange and the lookups use.
                    AciCache aciCache = new AciCache(secondaryContext, normalizedEntryDN);
                    // in the cache map the pointer to the aci cache is associated to the relative dn relative to the
                    // aci suffix.
                    aciCaches.put(DN.getRdnValue(normalizedEntryDN, 0), aciCache);
                    break;
                case 101: // search result done
                    keepReading = false;
                    break;
                default:
                    // message not applicable. skip it.
                    break;
                }
            }
            // the search is finished
            globalContext.release();
            secondaryContext.release();

        } finally {
            aciWriteLock.unlock();
        }
    }

    /** Add a cache to the global cache */
    public AciCache addCache(String aciSource) {
        AciCache aciCache = null;

        // A null source is rejected here, and the lock is never taken.
        if (aciSource == null) {
            return null;
        }
        try {
            // Get-or-create runs under the write lock, so two callers asking for the same source
            // get the same AciCache instance.
            aciWriteLock.lock();

            // create the cache.
            if ((aciCache = aciCaches.get(aciSource)) == null) {
                // create a new one for that source.
                if ((aciCache = new AciCache()) != null) {
                    aciCaches.put(aciSource, aciCache);
                }
            }
        } finally {
            aciWriteLock.unlock();
        }
        return aciCache;
    }

    /** Delete a cache from the global cache */
    public void deleteCache(String aciSource) {
        try {
            aciWriteLock.lock();
            aciCaches.remove(aciSource);
        } finally {
            aciWriteLock.unlock();
        }
    }

    /**
     * Returns null when the connection has no network group or its aci source has no cache;
     * callers must handle null as well as a list.
     */
    public LinkedList<Aci> getCandidateAcis(ClientOperation clientOperation, String normalizedEntryDN) {

        // based on the aciSource find the aci Cache in the global cache map, then retrieve
        // the list of acis that can apply to that entry.

        if (clientOperation.getClientConnection().getNetworkGroup() == null) {
            return null;
        }
        String aciSource = clientOperation.getClientConnection().getNetworkGroup().getAciSource();

        // get the aci cache based on the aciSource.
        AciCache aciCache = null;
        try {
            aciReadLock.lock();
            // Only the map lookup is guarded; the call on the cache below runs without this lock,
            // so the cache may be removed from the map while it is still being used.
            aciCache = aciCaches.get(aciSource);
        } finally {
            aciReadLock.unlock();
        }

        // get the candidate acis from the aci caches.
        if (aciCache != null) {
            return aciCache.getCandidateAcis(normalizedEntryDN);
        } else {
            return null;
        }
    }

    /** Update a cache entry with an array of modifications */
    public void modifyRelativeEntryDN(String aciSource, String relativeNormalizedEntryDN, Modification[] mods) {

        // parm checking
        if (aciSource == null || relativeNormalizedEntryDN == null || mods == null) {
            return;
        }

        // get the aci cache
        AciCache aciCache = null;
        try {
            aciReadLock.lock();
            aciCache = aciCaches.get(aciSource);
        } finally {
            aciReadLock.unlock();
        }

        // add/update the aci cache for that entry.
        if (aciCache != null) {
            aciCache.modifyAci(relativeNormalizedEntryDN, mods);
        }
    }

    /** Add a dpsaci attribute to a cache entry */
    public void addRelativeEntryDN(String aciSource, String relativeNormalizedEntryDN, AddRequest addRequest) {

        // parm checking
        if (aciSource == null || relativeNormalizedEntryDN == null) {
            return;
        }

        // A null addRequest throws NullPointerException here, because it is not checked with the
        // other parameters.
        Attribute dpsaci = addRequest.getAttribute("dpsaci");

        // get the aci cache for that entry or create it if necessary
        AciCache aciCache = null;
        try {
            aciWriteLock.lock();

            aciCache = aciCaches.get(aciSource);

            // create the cache only if the change concerns the root of the aci source entry.
            if (aciCache == null) {
                // An empty relative DN means the entry is the aci source root itself; a new cache
                // is created only for that entry, and only when its objectclass includes
                // aciSource.
                if (relativeNormalizedEntryDN.equalsIgnoreCase("")) {
                    // get the objectclass attribute and check if it contains aciSource.
                    // If that value is not there don't create the cache.
                    Attribute objectclassAttr = addRequest.getAttribute("objectclass");
                    if (objectclassAttr != null) {
                        if (objectclassAttr.contains("aciSource")) {
                            aciCache = addCache(aciSource);
                        }
                    }
                }
            }
        } finally {
            aciWriteLock.unlock();
        }

        // add/update the aci cache for that entry.
        if (aciCache != null && dpsaci != null) {
            aciCache.addAci(relativeNormalizedEntryDN, dpsaci);
        }
    }

    /** Delete the dpsaci attribute of a cache entry */
    public void deleteRelativeEntryDN(String aciSource, String relativeNormalizedEntryDN) {

        // parm checking
        if (aciSource == null || relativeNormalizedEntryDN == null) {
            return;
        }

        // get the aci cache
        AciCache aciCache = null;
        try {
            aciWriteLock.lock();
            // The cache is taken from the map before it is removed, so for the root entry
            // deleteAci still runs on that detached cache below.
            aciCache = aciCaches.get(aciSource);

            // if the deletion is for the root source entry delete the cache.
            if (relativeNormalizedEntryDN.equalsIgnoreCase("")) {
                deleteCache(aciSource);
            }
        } finally {
            aciWriteLock.unlock();
        }

        // delete the aci in the aci cache.
        if (aciCache != null) {
            aciCache.deleteAci(relativeNormalizedEntryDN);
        }
    }

    /** Get the dpsaci attribute of an entry in the cache. */
    public Attribute getAttribute(String aciSource, String relativeNormalizedEntryDN) {

        // parm checking
        if (aciSource == null || relativeNormalizedEntryDN == null) {
            return null;
        }

        // get the aci cache
        AciCache aciCache = null;
        try {
            aciReadLock.lock();
            aciCache = aciCaches.get(aciSource);
        } finally {
            aciReadLock.unlock();
        }

        // get the dpsaci attribute from the aci cache.
        if (aciCache != null) {
            return aciCache.getAttribute(relativeNormalizedEntryDN);
        } else {
            return null;
        }
    }

    /**
     * Handles persistent-search notifications; only entries that carry an entry change
     * notification control with a change type are applied.
     */
    public void notifyChange(LDAPMessage updateNotification) {

        SearchResultEntry notificationEntry = null;

        // we are only interested in search result entry type notifications
        if (updateNotification == null
                || (notificationEntry = updateNotification.getSearchResultEntry()) == null) {
            return;
        }

        // get the change control if any.
        Control[] controls = updateNotification.getControls();
        Control entryChangeNotificationControl = null;

        // A null controls array throws NullPointerException here.
        for (Control control : controls) {
            if (control.getOID().equals("2.16.840.1.113730.3.4.7")) {
                entryChangeNotificationControl = control;
                break;
            }
        }

        // get the change type from the change notification control
        EntryChangeNotificationControl notificationControl;
        PersistentSearchChangeType notificationChangeType = null;
        if (entryChangeNotificationControl != null) {
            // we have a notification with the right control, check type.
            notificationControl = EntryChangeNotificationControl.decodeControl(entryChangeNotificationControl);
            notificationChangeType = notificationControl.getChangeType();

            if (notificationChangeType == null) {
                // the notifications have no type set, ignore the notification
                return;
            }
        } else {
            // there is no change type in the notification, ignore the notification
            return;
        }

        // get some data that are present in several cases, attribute
        Attribute dpsaci = notificationEntry.getAttribute("dpsaci");
        AciCache aciCache = null;

        // get the aci source associated with that entry if any
        String aciSource = DN.getRdnValueFromTheEnd(notificationEntry.getNormalizedDN(),
                aciGlobalConfig.getNb_of_Rdns_In_Aci_Suffix() + 1);

        // get the aci relative dn relative to the aci source suffix.
        String relativeNormalizedEntryDN = DN.removeLastRdns(notificationEntry.getNormalizedDN(),
                aciGlobalConfig.getNb_of_Rdns_In_Aci_Suffix() + 1);

        // we are only interested in entry with value associated with the aciSource rdn type.
        if (aciSource != null) {
            switch (notificationChangeType) {
            case ADD:
                // get the aci cache for that entry or create it if necessary
                try {
                    aciWriteLock.lock();

                    aciCache = aciCaches.get(aciSource);

                    // create the cache only if the change concerns the root of the aci source entry.
                    if (aciCache == null) {
                        if (relativeNormalizedEntryDN.equalsIgnoreCase("")) {
                            // get the objectclass attribute and check if it contains aciSource.
                            // If that value is not there don't create the cache.
                            Attribute objectclassAttr = notificationEntry.getAttribute("objectclass");
                            if (objectclassAttr != null) {
                                if (objectclassAttr.contains("aciSource")) {
                                    aciCache = addCache(aciSource);
                                }
                            }
                        }
                    }
                } finally {
                    aciWriteLock.unlock();
                }

                // add/update the aci cache for that entry.
                if (aciCache != null && dpsaci != null) {
                    aciCache.addAci(relativeNormalizedEntryDN, dpsaci);
                }
                break;
            case DELETE:
                // process the delete event
                deleteRelativeEntryDN(aciSource, relativeNormalizedEntryDN);
                break;
            case MODIFY:
                // get the aci cache
                try {
                    aciReadLock.lock();
                    aciCache = aciCaches.get(aciSource);
                } finally {
                    aciReadLock.unlock();
                }
                // add/update the aci cache for that entry.
                if (aciCache != null) {
                    // put/update or remove
                    if (dpsaci != null) {
                        aciCache.addAci(relativeNormalizedEntryDN, dpsaci);
                    } else {
                        deleteRelativeEntryDN(aciSource, relativeNormalizedEntryDN);
                    }
                }
                break;
            default:
                break;
            }
        }

    }

    public void resetCache() {
        try {
            aciWriteLock.lock();
            aciCaches.clear();
        } finally {
            aciWriteLock.unlock();
        }
    }
}
