package com.sun.management.services.authorization;

import com.sun.management.services.authentication.UserRolePrincipal;

import java.security.Permission;
import java.security.Principal;

import javax.security.auth.Subject;

/**
 * Authorization service implementing requirements for Solaris RBAC
 * authorization model.
 *
 *  NOTES: Not supporting Principal creation and<br>
 *         checkPermission (Permission permission) methods.<br>
 */
public final class SolarisRbacAuthorizationService implements AuthorizationService {

    /**
     * Create a new permission from the authorization name held at
     * <code>permArrays[0][1]</code>.
     * @param name, not used
     * @param permArrays, the array contains the permission style
     * @return a new <code>Permission</code>
     * @exception <code>AuthorizationException</code> if <code>permArrays</code> is null.
     */

    public Permission createPermission(String name, String [][] permArrays)
            throws AuthorizationException {

        // Only a null outer array is rejected. An empty array or a row shorter than two entries
        // throws ArrayIndexOutOfBoundsException. The name argument is ignored.
        if (permArrays == null)
            throw new AuthorizationException("NULL_PERMISSION_SET");

        // Example: {{"style", "auth.name"}} yields a permission named "auth.name".
        String internalPN = permArrays[0][1];

        return new SolarisRbacPermission(internalPN);
    }

    /**
     * Not supported; always returns false.
     * @param permission, the permission to be checked
     * @return false
     */
    public boolean checkPermission(Permission permission)
            throws AuthorizationException {

        // Always false, whatever the permission.
        return false;
    }

    /**
     * Check whether the specified Principal has the assigned permission.
     * @param principal, the Principal to be checked
     * @param permission, the permission to requested
     * @return true(the caller has the permission) or false(otherwise).
     * @exception AuthorizationException if principal is null.
     */

    public boolean checkPermission(Principal principal,
            Permission permission)
            throws AuthorizationException {

        if (principal == null)
            throw new AuthorizationException("PRINCIPAL_IS_NULL");

        // Only UserRolePrincipal is accepted; other principal types fail the cast.
        UserRolePrincipal aux = (UserRolePrincipal) principal;
        String roleName = aux.getRoleName();
        // A role takes precedence: when it is set, the authorization is checked for the role name
        // and not the user name.
        String userName = aux.getUserName();

        //	Principal is the uname
        if (roleName == null)
            return AuthorizationUtility.checkAuthName(userName, permission.getName());
        else
            return AuthorizationUtility.checkAuthName(roleName, permission.getName());
    }

    /**
     * Check whether the specified Subject has the assigned permission.
     * @param subject, the Subject to be checked
     * @param permission, the permission to requested
     * @return true(the caller has the permission) or false(otherwise).
     * @exception AuthorizationException if there is a problem in checking
     * authorization.
     * <ul>
     *  <li> subject is null
     *  <li> the subject has no user principals
     * </ul>
     */

    public boolean checkPermission(Subject subject,
            Permission permission)
            throws AuthorizationException {

        if (subject == null)
            throw new AuthorizationException("SUBJECT_IS_NULL");

        String role = null;
        String uname = null;

        Object [] prinArray = null;
        Class prinClass = null;

        try {
            // Loaded by name to filter the Subject's principals. getPrincipals(Class) also returns
            // instances of subclasses.
            prinClass = Class.forName("com.sun.management.services.authentication.UserPrincipal");

        } catch (ClassNotFoundException cnfe) {
            throw new AuthorizationException("NO_CLASS_FOUND");
        }

        prinArray = subject.getPrincipals(prinClass).toArray();

        if (prinArray == null)
            throw new AuthorizationException("NO_PRINCIPALS");

        if (prinArray.length == 0)
            throw new AuthorizationException("NO_PRINCIPALS");
        //	Get the last UserRole principal
        for (int incl = 0; incl < prinArray.length; incl++) {

            // Principals that are not UserRolePrincipal are skipped. If none match, both names
            // stay null, and null is passed as the user name to checkAuthName.
            if (prinArray[incl] instanceof UserRolePrincipal) {
                role = ((UserRolePrincipal) prinArray[incl]).getRoleName();
                uname =	((UserRolePrincipal) prinArray[incl]).getUserName();
            }
        }

        //	Principal is the uname
        if (role == null)
            return AuthorizationUtility.checkAuthName(uname, permission.getName());
        else
            return AuthorizationUtility.checkAuthName(role, permission.getName());
    }
}
