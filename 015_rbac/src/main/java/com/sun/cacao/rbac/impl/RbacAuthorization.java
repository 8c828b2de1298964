/*
 * Answers RBAC authorization questions through native methods and caches each yes or no answer per
 * user name, authorization string and any-flag for a fixed period. The overloads without a user
 * name resolve the current user from the Subject of the calling thread's access control context,
 * taking its first UserPrincipal. getInstance hands out one shared instance with a five-minute
 * validity. Both native methods need their library already loaded into the JVM, or calls to them
 * throw UnsatisfiedLinkError.
 */
package com.sun.cacao.rbac.impl;

import com.sun.cacao.agent.auth.UserPrincipal;
import com.sun.cacao.rbac.RbacAuthorizationMBean;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.security.auth.Subject;

public class RbacAuthorization implements RbacAuthorizationMBean {
	private static Logger logger =
        Logger.getLogger("com.sun.cacao.agent.rbac");
	
	private static final long DEFAULT_CACHE_VALIDITY_MILLIS = 300000; // 5 minutes
    private long cacheValidityMillis;

    private static RbacAuthorization myself = null;	
    
    /**
     * Keys are fresh strings from getCacheKey that nothing else references once a check returns,
     * so a WeakHashMap entry can vanish at any garbage collection; that only forces another native
     * check. The synchronized wrapper covers single get and put calls, so two threads missing at
     * once may both call native code, and the later put wins.
     */
    private Map authCache = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Pairs an absolute expiry time in epoch milliseconds with the answer that was cached.
     */
    private static class CacheValue {
        public long cacheValidity;
        public boolean returnValue;
    }

    protected RbacAuthorization(long cacheValidityMillis) {
        this.cacheValidityMillis = cacheValidityMillis;
    }
    
    /**
     * Synchronized so concurrent first calls still create only one instance; every later call
     * returns that same object.
     */
    public static synchronized RbacAuthorization getInstance() {
    	if( myself == null) {
    		myself = new RbacAuthorization(DEFAULT_CACHE_VALIDITY_MILLIS);
    	}
    	return myself;
    }

    /**
     * Returns null when the context has no Subject or the Subject has no UserPrincipal; with
     * several UserPrincipals, whichever the set's iterator yields first is used.
     */
    private String getPrincipalName() {
        AccessControlContext acc =
                AccessController.getContext();

        Subject s = Subject.getSubject(acc);

        if (s == null) {
            // no subject - return null
            return null;
        }

        // The Class is resolved once and kept in a static field; the field is not locked, but a
        // repeated resolution yields the same Class.
        Set userPrincipalSet =
                s.getPrincipals(userPrincipalClass == null ?
                    (userPrincipalClass = classForName("com.sun.cacao.agent.auth.UserPrincipal")) : userPrincipalClass);
        if (userPrincipalSet.isEmpty())
            return null;
        UserPrincipal userPrincipal =
            (UserPrincipal)userPrincipalSet.iterator().next();
        return userPrincipal.getName();
    }

    private native boolean checkAuthorizationsJNI(String userName, String authorizations,
            boolean anyAuthorization);

    /**
     * Checks if user has the authorizations listed in parameter
     * 
     * @param userName
     * @param authorizations
     * @param anyAuthorization
     * @return boolean
     */
    public boolean checkAuthorizations(String userName, String authorizations,
            boolean anyAuthorization) {

    	// Example: user "u1", authorizations "a.x,b.y" and any-flag false give the key
    	// "u1:a.x,b.y:false"; a null user becomes the text "null".
    	Object cacheKey = getCacheKey(userName, authorizations, anyAuthorization);
    	CacheValue cacheResult = (CacheValue) authCache.get(cacheKey);
        // An entry counts only strictly before its expiry; an expired entry falls through and is
        // replaced below.
        if ((cacheResult != null) &&
                (System.currentTimeMillis() < cacheResult.cacheValidity)) {
            // Found in cache, return result:
            return cacheResult.returnValue;
        }

        // Was not found in cache, search in system:
        boolean result =
            checkAuthorizationsJNI(userName, authorizations, anyAuthorization);

        // Cache result:
        cacheResult = new CacheValue();
        // Example: a check at 1,000,000 ms gets expiry 1,300,000 ms, so repeats of the same key
        // reuse the answer for the next 300,000 ms.
        cacheResult.cacheValidity =
            System.currentTimeMillis() + cacheValidityMillis;
        cacheResult.returnValue = result;
        authCache.put(cacheKey, cacheResult);

        // Return result:
        return result;
    }

    /**
     * Passes the current user name, null when no Subject or UserPrincipal is found, to the native
     * lookup; this result is not cached.
     */
    public Set getAuths() {
        String username = getPrincipalName();
        return getAuthsJNI(username);
    }

    private static native Set getAuthsJNI(String userName);

    /**
     * Goes through the same cache as the explicit-user overload, keyed by the resolved name.
     */
    public boolean checkAuthorizations(String authorizations,
            boolean anyAuthorization) {
        return checkAuthorizations(getPrincipalName(),
                                   authorizations,
                                   anyAuthorization);
    }

    private Object getCacheKey(String userName, String authorizations,
            boolean anyAuthorization) {
        return new StringBuffer().append(userName).append(":").append(authorizations).
                append(":").append(anyAuthorization).toString();
    }

    
    static Class userPrincipalClass;

    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError carrying it as cause; rethrow then
     * lets any Throwable leave without a throws clause.
     */
    static Class classForName(String x0) {
        try {
            try {
                return Class.forName(x0);
            } catch (ClassNotFoundException x1) {
                throw (NoClassDefFoundError)new java.lang.NoClassDefFoundError().
                        initCause(x1);
            }
        } catch (Throwable x1) {
            throw rethrow(x1);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown undeclared; the RuntimeException
     * return type lets callers write "throw rethrow(x)" although it never returns.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }
}
