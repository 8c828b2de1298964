/*
 * Caches, per directory server, the ACI values found under one subtree, loading them on demand
 * under a time limit and a count limit. getACIs asks mustRetrieveACI whether the subtree already
 * loaded for that server covers the request; if so it answers from the stored set, otherwise
 * retrieveACIs reloads. A load runs populateACIs on a worker thread that the caller waits on for a
 * bounded time and then interrupts, and its outcome is recorded as a per-server ACICacheException.
 * The three maps share the server id from ViewBeanUtils.getDirectoryServerID as key, and the
 * public methods are synchronized on the cache.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This cache does not read all the ACIs in a given tree.
 * It reads only ACI from the given subtree, starting from the
 * top of the subtree. We also define two limits: a time limit
 * and a size limit.
 */
public class DSACICache extends ACICache
{

    /**
     * At most 500 ACI values are kept per load; the time limit is in milliseconds and bounds the
     * first wait on the worker.
     */
    public static final int DEFAULT_SIZE_LIMIT = 500;
    public static final int DEFAULT_TIME_LIMIT = 20000;

    /**
     * When providing an interruption, the retrieval that can be gracefully
     * interrupted, need some time to terminate. This time is added to the
     * original time limit.
     */
    private static final int BACKUP_JOIN_TIME = 10000;

    /**
     * Keys are server identifiers, values are sets of ACI.
     */
    private HashMap _hmACIs;

    /**
     * Keyed by the server identifier.
     */
    private HashMap _hmSubtrees;

    /**
     * Differentiate errors due to size limit exceeds
     * from other type of errors.
     */
    private HashMap _hmLastLoadExceptions;

    /**
     * These fields carry the worker's context, previous referral setting and failure back to the
     * caller; the worker writes them only if it finishes before being abandoned, and retrieveACIs
     * resets them before each load.
     */
    private NamingException _lastNamingException;

    private DirContext _ctx;

    private DirContextCache _dirContextCache;

    private Object _oldRefValue;

    /**
     * Constructor.
     */
    public DSACICache(DirContextCache dirContextCache)
    {
        _hmACIs = new HashMap();
        _hmSubtrees = new HashMap();
        _hmLastLoadExceptions = new HashMap();
        _dirContextCache=dirContextCache;
    }


    /**
     * Clears the entire cache.
     */
    public synchronized void clearCache()
    {
        _hmACIs.clear();
        _hmLastLoadExceptions.clear();
        _hmSubtrees.clear();
    }


    /**
     * Clears only the information related to the passed server.
     */
    public synchronized void clearCache(ServerCacheEntry server)
    {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);

        // A server's three entries are added and removed together; mustRetrieveACI reads the
        // stored subtree whenever an ACI set exists and relies on it being present.
        _hmACIs.remove(serverID);
        _hmLastLoadExceptions.remove(serverID);
        _hmSubtrees.remove(serverID);
    }


    /**
     * Retrieves all the ACIs of the given server.
     */
    public synchronized Set getACIs(ServerCacheEntry server)
    {
        // An empty DN means the whole server: the root entry, the internal-use suffixes and,
        // unless the server is frozen, every replica suffix.
        return getACIs(server, "");
    }


    /**
     * Retrieves all the ACIs from the given server and for the given subtree.
     */
    public synchronized Set getACIs(ServerCacheEntry server, String subtreeDn)
    {
        Set acis;
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        getLastLoadException(server);

        boolean mustRetrieve = mustRetrieveACI(server, subtreeDn);
        if (mustRetrieve) {
            retrieveACIs(server, subtreeDn);
            // Read back from the map rather than kept from before, because a timed-out load
            // replaces the entry with a new empty set.
            acis = (Set)_hmACIs.get(serverID);
        } else {
            // The stored string is compared exactly; any other request, such as
            // ou=People,dc=example,dc=com against a stored dc=example,dc=com, is answered with a
            // new set holding only the ACIs located at or below the requested DN, leaving the
            // cached set whole.
            String stored = (String)_hmSubtrees.get(serverID);
            if (stored.equals(subtreeDn)) {
                // Returns the cached set instance itself.
                acis = (Set)_hmACIs.get(serverID);
            } else {
                acis = new TreeSet();
                Set all = (Set)_hmACIs.get(serverID);
                Iterator it = all.iterator();
                DN subtreeDN = new DN(subtreeDn);
                while (it.hasNext()) {
                    ACI aci = (ACI)it.next();
                    DN aciDN = new DN(aci.getLocationDN());
                    if (aciDN.equals(subtreeDN) || aciDN.isDescendantOf(subtreeDN)) {
                        acis.add(aci);
                    }
                }
            }
        }

        return acis;
    }


    /**
     * Get the error that occurred on reading ACIs from the given server.
     * Null if none (either there was no reading or it went well).
     */
    public synchronized ACICacheException getLastLoadException(ServerCacheEntry server)
    {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        return (ACICacheException)_hmLastLoadExceptions.get(serverID);
    }


    /**
     * Retrieve ACIs for the given subtree, from the given server.
     */
    protected void retrieveACIs(final ServerCacheEntry server, final String subtree)
    {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);

        // An existing set is cleared and refilled in place, so callers holding it from an earlier
        // getACIs see it emptied.
        Set acis = (Set)_hmACIs.get(serverID);
        if (acis == null) {
            acis = new TreeSet();
            _hmACIs.put(serverID, acis);
        } else {
            acis.clear();
        }
        final Set fAcis = acis;

        _hmLastLoadExceptions.put(serverID, null);
        _hmSubtrees.put(serverID, subtree);


        _ctx = null;
        _lastNamingException = null;
        // Read on the calling thread and passed to whichever thread ends up releasing the context.
        final HttpSession session = RequestManager.getSession();
        // [0]: abandoned by the caller, [1]: worker finished.
        final boolean[] state = new boolean[2];
        Thread t = new Thread(
            new Runnable()
            {
                public void run()
                {
                    DirContext ctx = null;
                    Object oldRefValue = null;
                    NamingException failure = null;
                    try {

                        ctx = _dirContextCache.getDirContext(server);

                        // Prepare to populate: referrals are ignored during
                        // the ACI retrieval.
                        oldRefValue = ctx.getEnvironment().get("java.naming.referral");
                        ctx.addToEnvironment("java.naming.referral", "ignore");

                        populateACIs(ctx, subtree, server, fAcis);
                    } catch (NamingException ne) {
                        failure = ne;
                    } finally {
                        // Handshake with the caller under the state lock: a context that was
                        // obtained is released by exactly one side. If the load was not abandoned,
                        // the worker publishes its results for the caller to release; if it was,
                        // the worker restores and releases the context itself.
                        synchronized (state) {
                            state[1] = true;
                            if (! state[0]) {
                                _ctx = ctx;
                                _oldRefValue = oldRefValue;
                                _lastNamingException = failure;
                            } else if (ctx != null) {
                                restoreAndRelease(ctx, oldRefValue, session);
                            }
                        }
                    }
                }
            }
        );
        try {
            t.start();
            // Waits up to 20 seconds; an interrupt of this wait is only logged, and the code goes
            // on to check whether the worker is alive.
            t.join(DEFAULT_TIME_LIMIT);
        } catch (InterruptedException x) {
            ViewBeanUtils.debug(x);
        }

        boolean interruptedSearch = false;

        if (t.isAlive()) {
            // The search loops test isInterrupted and stop adding values; the caller then waits up
            // to 10 more seconds, 30 in all.
            t.interrupt();
            interruptedSearch = true;
            try {
                t.join(BACKUP_JOIN_TIME);
            } catch (InterruptedException x) {
                ViewBeanUtils.debug(x);
            }
            // If the worker has still not finished, the load is marked abandoned and the entry is
            // replaced with an empty set, so the set the worker may still be filling is no longer
            // reachable from the cache.
            synchronized (state) {
                if (! state[1])
                    state[0] = true;
            }
            if (state[0])
                _hmACIs.put(serverID, new TreeSet());
        }

        // Non-null only when the worker finished before being abandoned, in either wait.
        if (_ctx != null) {
            restoreAndRelease(_ctx, _oldRefValue, session);
        }

        // A timeout is reported even if the worker finished during the second wait, and it takes
        // precedence over any NamingException the worker recorded; with neither, the entry stays
        // null from the start of the load.
        if (interruptedSearch) {
            ACICacheException ae = new ACICacheException(new TimeLimitExceededException());
            _hmLastLoadExceptions.put(serverID, ae);
        } else if (_lastNamingException != null) {
            ACICacheException ae = new ACICacheException(_lastNamingException);
            _hmLastLoadExceptions.put(serverID, ae);
        }
    }


    private static void restoreAndRelease(DirContext ctx, Object oldRefValue, HttpSession session)
    {
        try {
            // Restores the referral setting the context had before the load, or removes it if
            // there was none; a failure here is ignored so the release still happens.
            if (oldRefValue != null)
                ctx.addToEnvironment("java.naming.referral", oldRefValue);
            else
                ctx.removeFromEnvironment("java.naming.referral");
        } catch (NamingException ne) {
        }
        ViewBeanUtils.releaseDirContext(ctx, session);
    }


    /**
     * Populates the given cache with the ACIs for the given subtree.
     */
    protected void populateACIs(DirContext ctx, String subtree, ServerCacheEntry server, Set acis)
        throws NamingException
    {
        // Frozen servers skip replica suffixes; a named subtree on a frozen server is searched
        // only if it is a configuration subtree, otherwise nothing is read and the set stays empty
        // without an error.
        boolean isFrozen = ViewBeanUtils.isFrozen(server);

        if (subtree.equals("")) {

            // Root entry
            retrieveACIs(ctx, "", SearchControls.OBJECT_SCOPE, acis);
            
            // Internal use subtrees
            for (int i=0; i<IViewBeanConstants.INTERNAL_USE_SUFFIXES.length; i++) {
                retrieveACIs(ctx, IViewBeanConstants.INTERNAL_USE_SUFFIXES[i], SearchControls.SUBTREE_SCOPE, acis);
            }

            // User subtree (entire)
            if (! isFrozen)
            {
                // All searches in one load add to the same set and count toward the same limit.
                Iterator it = ((DSServerCacheEntry)server).getReplicas().iterator();
                while (it.hasNext()) {
                    String suffixDn = ((ReplicaCacheEntry)it.next()).getSuffix().getDN();
                    retrieveACIs(ctx, suffixDn, SearchControls.SUBTREE_SCOPE, acis);
                }
            }

        } else {
            // On a frozen server, only configuration subtrees are read
            if (! isFrozen
                || ViewBeanUtils.isConfigurationSubtree(subtree) )
            {
                retrieveACIs(ctx, subtree, SearchControls.SUBTREE_SCOPE, acis);
            }
        }
    }


    protected void retrieveACIs(DirContext ctx, String base, int scope, Set acis)
        throws NamingException
    {
        SearchControls searchControls = new SearchControls();

        // The count limit is what is left of 500, plus one: with 480 values stored the search may
        // return 21 entries. Since the set never grows past 500 the limit is at least 1, never 0.
        // It counts entries, while the set holds values.
        searchControls.setCountLimit(DEFAULT_SIZE_LIMIT - acis.size() + 1);
        searchControls.setSearchScope(scope);
        searchControls.setReturningAttributes(new String[]{"aci"});

        String filter = "aci=*";
        // Interruption is checked before the search, per entry and per value; it ends the search
        // quietly, keeping what was collected.
        if (! Thread.currentThread().isInterrupted()) {
            try {
                NamingEnumeration en = ctx.search(
                    DN.getJNDIName(base),
                    filter,
                    searchControls
                );

                while (en.hasMore() && ! Thread.currentThread().isInterrupted()) {
                    SearchResult sr = (SearchResult)en.next();
                    Attributes attributes = sr.getAttributes();
                    Attribute aci = attributes.get("aci");

                    if (aci != null) {
                        DSSearchResult result = new DSSearchResult(sr, base);
                        String dn=result.getDN();
                        for (int i=0; i<aci.size() && ! Thread.currentThread().isInterrupted(); i++) {
                            // Reaching 500 with another value pending raises
                            // SizeLimitExceededException, which the worker records as the load's
                            // failure; values equal to ones already in the TreeSet do not grow it.
                            if (acis.size() >= DEFAULT_SIZE_LIMIT) {
                                throw new SizeLimitExceededException();
                            }
                            String v = (String)aci.get(i);
                            if (! Thread.currentThread().isInterrupted()) {
                                acis.add(
                                    new ACI(v, dn)
                                );
                            }
                        }
                    }
                }
            } catch (NameNotFoundException nfe) {
                // Ignore the not found (this method may be used to
                // search (possibly not existing) subtrees
            }
        }
    }


    /**
     * Compares multiple factors in order to determine if given subtree is already loaded or not.
     */
    protected boolean mustRetrieveACI(ServerCacheEntry server, String subtree)
    {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);

        // Nothing loaded means load. With a stored subtree, an equal or descendant request reuses
        // it: stored dc=example,dc=com and request ou=People,dc=example,dc=com gives false,
        // dc=other gives true. After a size-limit error the set may be incomplete, so only the
        // identical DN is reused. With the whole server stored, every request reuses it unless a
        // size-limit error occurred, when only a blank request does.
        boolean mustRetrieve =  _hmACIs.get(serverID) == null;
        if (! mustRetrieve) {
            String stored = (String)_hmSubtrees.get(serverID);
            boolean searchLimitError = false;
            ACICacheException ex = getLastLoadException(server);
            if (ex != null
                && ex.getErrorCode() == ACICacheException.ERROR_SIZE_LIMIT_EXCEEDED)
                searchLimitError = true;

            if (! stored.equals("")) {
                DN subtreeDN = new DN(subtree);
                DN storedDN = new DN(stored);
                if (searchLimitError)
                    mustRetrieve = ! subtreeDN.equals(storedDN);
                else
                    mustRetrieve = (
                        ! subtreeDN.isDescendantOf(storedDN)
                        && ! subtreeDN.equals(storedDN)
                    );
            } else {
                if (searchLimitError)
                    mustRetrieve = ! subtree.trim().equals("");
            }
        }

        return mustRetrieve;
    }

}
