package com.sun.management.services.authorization;

import com.sun.management.services.authentication.UserPrincipal;
import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.common.Debug;
import java.security.Principal;
import java.util.Iterator;
import javax.security.auth.Subject;

/**
 * Gives the authorization service of an authType name of an application descriptor: "SolarisRbac"
 * (Solaris role-based access control), or the full name of an AuthorizationService class.
 */
public final class AuthorizationServiceFactory {
    private static final String SOLARIS_RBAC = "SolarisRbac";

    public static AuthorizationService getAuthorizationService(String name)
        throws AuthorizationException {
        if (name == null) {
            throw new AuthorizationException("NULL_AUTH_TYPE");
        }
        // A new SolarisRbac service is built on every call.
        if (name.equals(SOLARIS_RBAC)) {
            return new SolarisRbacAuthorizationService();
        }
        try {
            // Any other name is loaded as a class and built with its no-argument constructor.
            // Every failure, including a class that is not an AuthorizationService, is traced and
            // becomes NO_CLASS_FOUND.
            return (AuthorizationService) Class.forName(name).newInstance();
        } catch (Exception e) {
            Debug.trace1("AuthFactory: no authorization service " + name, e);
            throw new AuthorizationException("NO_CLASS_FOUND");
        }
    }

    /**
     * The subject's principal of the given class (any console user principal when null), a
     * UserRolePrincipal first; null when the subject holds none.
     */
    public static Principal getPrincipal(Subject subject, Class principalClass) {
        if (subject == null) {
            return null;
        }
        // getPrincipals also returns instances of subclasses, so the UserPrincipal default finds
        // UserRolePrincipals too.
        Class cl = principalClass == null ? UserPrincipal.class : principalClass;
        Principal found = null;
        for (Iterator i = subject.getPrincipals(cl).iterator(); i.hasNext();) {
            Principal p = (Principal) i.next();
            if (p instanceof UserRolePrincipal) {
                return p;
            }
            // With no UserRolePrincipal, the first match the iteration gives is kept.
            if (found == null) {
                found = p;
            }
        }
        return found;
    }
}
