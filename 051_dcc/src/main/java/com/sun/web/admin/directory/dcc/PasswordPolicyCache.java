/*
 * Caches, per directory server, a sorted set of password policies read over LDAP, with the subtree
 * that set was loaded for and the error of the last load. getPasswordPolicies asks
 * mustRetrievePasswordPolicy whether the cached set covers the requested subtree. If it does not,
 * retrievePasswordPolicies rebuilds the set: it adds a default policy built from server
 * properties, then runs the LDAP searches on a worker thread bounded by a time limit. Otherwise
 * the cached set is returned whole or filtered to the policies at or below the subtree. Public
 * methods synchronize on the instance, and the fields _ctx, _oldRefValue and _lastNamingException
 * carry results from the worker thread back to the caller.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
   Each instance of this class provides concurrency-safe access to a
   cache of password policy information for directory servers.
*/
public class PasswordPolicyCache {
    // By default, do not retrieve more than 500 password policy entries.
    public static final int DEFAULT_SIZE_LIMIT = 500;
    // Wait for a retrieve for 20 seconds.
    public static final int DEFAULT_TIME_LIMIT = 20000;

    /**
     * Milliseconds to wait, after interrupting the search thread, for it to stop before its
     * context is restored and released.
     */
    private static final int BACKUP_JOIN_TIME = 10000;

    /**
     * Server ID to the TreeSet of PasswordPolicy loaded for it; on reload the same set object is
     * cleared and refilled, so a set returned earlier changes too.
     */
    private HashMap _hmPasswordPolicies;
    /**
     * Server ID to the subtree DN the cached set was loaded for; "" means cn=config plus all
     * replica suffixes.
     */
    private HashMap _hmSubtrees;
    /**
     * Server ID to the PasswordPolicyCacheException of the last load; a null value means the last
     * load recorded no error.
     */
    private HashMap _hmLastLoadExceptions;

    /**
     * Set by the search thread and read by the caller after join; reset at the start of each
     * retrieve.
     */
    private NamingException _lastNamingException;

    private DirContext _ctx;
    /**
     * Referral setting the context had before it was switched to "ignore", put back once the
     * search ends.
     */
    private Object _oldRefValue;

    private DirContextCache _dirContextCache;

    /**
     * Search attribute list, built once by getAttributes and reused for every search.
     */
    private String[] _attrs;

    /**
       Creates an instance of PasswordPolicyCache.

       @param dirContextCache the DirContextCache instance
    */
    public PasswordPolicyCache(DirContextCache dirContextCache) {
        _hmPasswordPolicies = new HashMap();
        _hmSubtrees = new HashMap();
        _hmLastLoadExceptions = new HashMap();
        _dirContextCache = dirContextCache;
    }

    /**
       Clears all the cached password policy information.
    */
    public synchronized void clearCache() {
        _hmPasswordPolicies.clear();
        _hmLastLoadExceptions.clear();
        _hmSubtrees.clear();
    }

    /**
       Clears all the cached password policy information for the
       supplied server.
    */
    public synchronized void clearCache(DSServerCacheEntry server) {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        _hmPasswordPolicies.remove(serverID);
        _hmLastLoadExceptions.remove(serverID);
        _hmSubtrees.remove(serverID);
    }

    /**
       Equivalent to getPasswordPolicies(server, "");
    */
    public synchronized Set getPasswordPolicies(DSServerCacheEntry server) {
        // The empty subtree loads cn=config and every replica suffix, which later lets any
        // narrower request be answered from the cache.
        return getPasswordPolicies(server, "");
    }

    /**
       Returns a set of password policy information (<tt>PasswordPolicy</tt>)
       contained in the specified subtree of the server, plus the default
       password policy. The elements are sorted by the natural order of
       PasswordPolicy. The policies are retrieved from the server only when
       the cached ones do not cover the requested subtree; otherwise the
       cached set, or a subset of it, is returned. The returned Set is not
       a thread-safe data structure.
    */
    public synchronized Set getPasswordPolicies(DSServerCacheEntry server,
                                                String subtreeDn) {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        Set passwordPolicies;
        getLastLoadException(server);

        boolean mustRetrieve = mustRetrievePasswordPolicy(server, subtreeDn);

        if (mustRetrieve) {
            retrievePasswordPolicies(server, subtreeDn);
            passwordPolicies = (Set)_hmPasswordPolicies.get(serverID);
        } else {
            // The cached set covers the request: the same subtree returns the cached set itself, a
            // narrower one gets a filtered copy.
            String stored = (String)_hmSubtrees.get(serverID);
            if (stored.equals(subtreeDn)) {
                passwordPolicies = (Set)_hmPasswordPolicies.get(serverID);
            } else {
                // A new TreeSet leaves the cached set untouched. Example: stored "" and subtree
                // "ou=people,dc=example,dc=com" keeps the default policy plus the policies whose
                // DN equals or lies below that DN.
                passwordPolicies = new TreeSet();
                Set all = (Set)_hmPasswordPolicies.get(serverID);
                Iterator it = all.iterator();
                DN subtreeDN = new DN(subtreeDn);
                while (it.hasNext()) {
                    PasswordPolicy ppol = (PasswordPolicy)it.next();
                    DN ppolDN = new DN(ppol.getLocationDN());
                    if (ppol.isDefaultPasswordPolicy() ||
                        ppolDN.equals(subtreeDN) ||
                        ppolDN.isDescendantOf(subtreeDN)) {
                        passwordPolicies.add(ppol);
                    }
                }
            }
        }

        return passwordPolicies;
    }

    public synchronized PasswordPolicyCacheException getLastLoadException(
        DSServerCacheEntry server) {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        return (PasswordPolicyCacheException)
            _hmLastLoadExceptions.get(serverID);
    }

    private void retrievePasswordPolicies(final DSServerCacheEntry server,
                                          final String subtree) {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        Set passwordPolicies = (Set)_hmPasswordPolicies.get(serverID);

        if (passwordPolicies == null) {
            passwordPolicies = new TreeSet();
            _hmPasswordPolicies.put(serverID, passwordPolicies);
        } else {
            // Cleared in place rather than replaced, so the map keeps the same set object.
            passwordPolicies.clear();
        }
        final Set fPpols = passwordPolicies;

        // Error and subtree are recorded before loading, so a failed or partial load still leaves
        // an entry that later calls treat as cached.
        _hmLastLoadExceptions.put(serverID, null);
        _hmSubtrees.put(serverID, subtree);
        _ctx = null;
        _lastNamingException = null;

        // A failed full load of the server is recorded but does not stop the retrieve; the default
        // policy is still built from whatever properties were loaded.
        if (!server.isCompletelyLoaded()) {
            server.loadCompletely();
            ServerCacheException ex = server.getLastLoadException();
            if (ex != null) {
                _hmLastLoadExceptions.put(
                    serverID, new PasswordPolicyCacheException(ex));
            }
        }

        // Every other policy in the set takes its inherited values and its 6.0-mode check from
        // this default.
        final PasswordPolicy defaultPPol = new PasswordPolicy(server);
        passwordPolicies.add(defaultPPol);

        // The search runs on its own thread so the caller can give up after DEFAULT_TIME_LIMIT,
        // 20000 ms.
        Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        _ctx = _dirContextCache.getDirContext(server);
                        _oldRefValue = _ctx.getEnvironment().get(Context.REFERRAL);
                        // Referrals are ignored for these searches; the previous setting is
                        // restored after the thread ends.
                        _ctx.addToEnvironment(Context.REFERRAL, "ignore");
                        populatePasswordPolicies(_ctx, subtree, server, fPpols, defaultPPol);
                    } catch (NamingException ne) {
                        _lastNamingException = ne;
                    }
                }
            });
        try {
            t.start();
            t.join(DEFAULT_TIME_LIMIT);
        } catch (InterruptedException x) {
            ViewBeanUtils.debug(x);
        }
        boolean interruptedSearch = false;
        // Still running after the time limit: the interrupt makes the search loops stop at their
        // next isInterrupted check, and the load is reported as a timeout.
        if (t.isAlive()) {
            t.interrupt();
            interruptedSearch = true;
            try {
                t.join(BACKUP_JOIN_TIME);
            } catch (InterruptedException x) {
                ViewBeanUtils.debug(x);
            }
        }
        // With no previous referral value the property is removed instead of set; errors while
        // restoring it are ignored so the context is always released.
        if (_ctx != null) {
            try {
                if (_oldRefValue != null) {
                    _ctx.addToEnvironment(Context.REFERRAL, _oldRefValue);
                } else {
                    _ctx.removeFromEnvironment(Context.REFERRAL);
                }
            } catch (NamingException ne) {
            }
            ViewBeanUtils.releaseDirContext(_ctx,
                                            RequestManager.getSession());
        }
        // Handle the exception
        if (interruptedSearch) {
            // A timeout is reported even if a naming error was also recorded.
            PasswordPolicyCacheException ppe =
                new PasswordPolicyCacheException(
                    new TimeLimitExceededException());
            _hmLastLoadExceptions.put(serverID, ppe);
        } else if (_lastNamingException != null) {
            PasswordPolicyCacheException ppe =
                new PasswordPolicyCacheException(_lastNamingException);
            _hmLastLoadExceptions.put(serverID, ppe);
        }
    }

    /**
     * An empty subtree searches cn=config and, unless the server is frozen, each replica suffix;
     * any other subtree is searched only if the server is not frozen or the subtree is a
     * configuration subtree.
     */
    private void populatePasswordPolicies(DirContext ctx,
                                          String subtree,
                                          DSServerCacheEntry server,
                                          Set ppols,
                                          PasswordPolicy defaultPpol)
        throws NamingException {
        boolean isFrozen = ViewBeanUtils.isFrozen(server);
        if (subtree.equals("")) {
            retrievePasswordPolicies(ctx, "cn=config",
                                     SearchControls.SUBTREE_SCOPE, ppols, defaultPpol);
            if (!isFrozen) {
                Iterator it = server.getReplicas().iterator();
                while (it.hasNext()) {
                    String suffixDn = ((ReplicaCacheEntry)it.next()).
                        getSuffix().getDN();
                    retrievePasswordPolicies(ctx, suffixDn,
                                             SearchControls.SUBTREE_SCOPE, ppols,
                                             defaultPpol);
                }
            }
        } else if (!isFrozen || ViewBeanUtils.isConfigurationSubtree(subtree)) {
            retrievePasswordPolicies(ctx, subtree, SearchControls.SUBTREE_SCOPE, ppols,
                                     defaultPpol);
        }
    }

    private void retrievePasswordPolicies(DirContext ctx,
                                          String base,
                                          int scope,
                                          Set ppols,
                                          PasswordPolicy defaultPpol)
        throws NamingException {
        SearchControls searchControls = new SearchControls();

        // The count limit is one more than the room left in the set. Example: with only the
        // default policy held, the limit is 500; 499 entries fill the set to 500, and one more
        // makes addIfNotDefault throw SizeLimitExceededException.
        searchControls.setCountLimit(DEFAULT_SIZE_LIMIT - ppols.size() + 1);
        searchControls.setSearchScope(scope);

        String[] attrs = getAttributes();
        searchControls.setReturningAttributes(attrs);

        String filter = getFilter();

        // Skips the search once the thread is interrupted; a missing search base adds nothing and
        // is not an error.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                NamingEnumeration en =
                    ctx.search(DN.getJNDIName(base), filter, searchControls);
                while (en.hasMore() && !Thread.currentThread().isInterrupted()) {
                    SearchResult sr = (SearchResult)en.next();
                    addIfNotDefault(sr, base, ppols, defaultPpol);
                }
            } catch (NameNotFoundException nfe) {
                // The search base does not exist: nothing to add
            }
        }
    }

    private void addIfNotDefault(SearchResult sr,
                                 String baseDN, Set ppols,
                                 PasswordPolicy defaultPpol)
        throws NamingException {
        if (!Thread.currentThread().isInterrupted()) {
            DSSearchResult res = new DSSearchResult(sr, baseDN);
            // The cn=config default entry is skipped because the default policy built from server
            // properties stands for it.
            if (!ViewBeanUtils.areDNsEqual(
                    res.getDN(), PasswordPolicy.DEFAULT_PASSWORD_POLICY_DN)) {
                if (ppols.size() >= DEFAULT_SIZE_LIMIT) {
                    throw new SizeLimitExceededException();
                } else {
                    ppols.add(new PasswordPolicy(res, defaultPpol));
                }
            }
        }
    }

    /**
     * Example: stored "dc=example,dc=com" and requested "ou=people,dc=example,dc=com" reuses the
     * cache. After a size-limit error the set may be incomplete, so only the exact stored subtree
     * reuses it. A stored "" covers every request unless there was a size-limit error, when only
     * "" itself reuses it.
     */
    private boolean mustRetrievePasswordPolicy(DSServerCacheEntry server,
                                               String subtree) {
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        boolean mustRetrieve =
            (_hmPasswordPolicies.get(serverID) == null);

        if (!mustRetrieve) {
            String stored = (String)_hmSubtrees.get(serverID);
            boolean searchLimitError = false;
            PasswordPolicyCacheException ex =
                getLastLoadException(server);
            if (ex != null) {
                if (ex.getErrorCode() == ex.ERROR_SIZE_LIMIT_EXCEEDED) {
                    searchLimitError = true;
                }
            }

            if (!stored.equals("")) {
                DN subtreeDN = new DN(subtree);
                DN storedDN = new DN(stored);
                if (searchLimitError) {
                    mustRetrieve = !subtreeDN.equals(storedDN);
                } else {
                    mustRetrieve = !subtreeDN.isDescendantOf(storedDN) &&
                        !subtreeDN.equals(storedDN);
                }
            } else {
                if (searchLimitError) {
                    mustRetrieve = !subtree.trim().equals("");
                }
            }
        }

        return mustRetrieve;
    }

    /**
     * Looks in the cached set first; if the DN is not there, loads with that DN as the subtree and
     * searches again, so null means the policy was not found.
     */
    public synchronized PasswordPolicy getPasswordPolicy(
        DSServerCacheEntry server, String ppolDN) {
        PasswordPolicy ppol = null;
        String serverID = ViewBeanUtils.getDirectoryServerID(server);
        Set passwordPolicies = (Set)_hmPasswordPolicies.get(serverID);
        if (passwordPolicies != null) {
            ppol = getPasswordPolicyForDN(ppolDN, passwordPolicies);
        }
        if (ppol == null) {
            passwordPolicies =
                getPasswordPolicies(server, ppolDN);
            ppol = getPasswordPolicyForDN(ppolDN, passwordPolicies);
        }
        return ppol;
    }

    private PasswordPolicy getPasswordPolicyForDN(String ppolDN,
                                                  Set passwordPolicies) {
        PasswordPolicy ppol = null;
        Iterator it = passwordPolicies.iterator();
        while (it.hasNext() && ppol == null) {
            PasswordPolicy p = (PasswordPolicy)it.next();
            if (ViewBeanUtils.areDNsEqual(ppolDN, p.getLocationDN())) {
                ppol = p;
            }
        }
        return ppol;
    }

   /**
    * Layout: the ATTRS names, then the DS50_ATTRS names (null entries included), then cn and
    * description; with 17 and 17 entries the array holds 36.
    */
   private String[] getAttributes() {
        if (_attrs == null) {
            _attrs = new String[PasswordPolicy.ATTRS.length +
                               PasswordPolicy.DS50_ATTRS.length + 2];
            for (int i = 0; i < PasswordPolicy.ATTRS.length; i++) {
                _attrs[i] = PasswordPolicy.ATTRS[i];
            }
            for (int i = 0; i < PasswordPolicy.DS50_ATTRS.length; i++) {
                _attrs[i + PasswordPolicy.ATTRS.length] =
                    PasswordPolicy.DS50_ATTRS[i];
            }
            _attrs[_attrs.length - 2] = PasswordPolicy.NAME_ATTR;
            _attrs[_attrs.length - 1] = PasswordPolicy.DESCRIPTION_ATTR;
        }
        return _attrs;
    }

    /**
     * Matches LDAP subentries carrying either password policy object class.
     */
    private String getFilter() {
        return "(&(|(objectclass=pwdPolicy)(objectclass=passwordPolicy))" +
            "(objectclass=ldapsubentry))";
    }
}
