package com.sun.management.services.authorization;

import java.security.Permission;
import java.security.Principal;
import javax.security.auth.Subject;

/**
 * An authorization scheme: builds the permission an application's descriptor names and checks
 * whether a user holds it.
 */
public interface AuthorizationService {
    /**
     * Builds the permission named by name from the descriptor's arrays of permission values.
     */
    public Permission createPermission(String name, String[][] permArrays)
        throws AuthorizationException;

    public boolean checkPermission(Permission permission)
        throws AuthorizationException;

    /**
     * Each check returns whether the permission is held. When the check itself cannot be made, it
     * throws instead of returning false.
     */
    public boolean checkPermission(Principal principal, Permission permission)
        throws AuthorizationException;

    public boolean checkPermission(Subject subject, Permission permission)
        throws AuthorizationException;
}
