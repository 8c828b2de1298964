package com.sun.management.services.authorization;

import com.sun.management.services.common.Debug;

/**
 * the <code>AuthorizationUtility</code> class provides a
 * set of utility methods to access the Solaris RBAC database.
 * <br>this utility is available only if the "authz" JNI library
 * is loaded successfully.
 */
public class AuthorizationUtility {

    /**
     * Stays false unless the static block loads the library. Every method then returns an empty
     * array or false, without calling native code.
     */
    private static boolean library_loaded = false;

    static {
        // A failed load is only logged, so the class still initializes and callers see empty
        // results instead of errors.
        try {
            // The name is mapped per platform by System.mapLibraryName, for example to libauthz.so
            // on Solaris.
            System.loadLibrary("authz");
            library_loaded = true;

            Debug.trace1("AuthUtil: library loaded successfully");

        } catch (SecurityException se) {
            Debug.trace1("AuthUtil: Library not loaded : " +
                    se.getMessage());
        } catch (UnsatisfiedLinkError nle) {
            Debug.trace1("AuthUtil: Library not loaded : " +
                    nle.getMessage());
        }
    }

    /** gets the permissions granted to a user
     *	@param username, the user name.
     *	@return, <code>String [] </code>, an array of permissions granted to the
     *			specified user; An empty array is returned if the library is not loaded.
     */

    public static String [] getUserAuths(String username) {

        // Empty array when the library is missing. Otherwise the native result is returned as is.
        String [] authNameArray = new String [0];

        if (library_loaded)
            authNameArray = secdbGetAuthNames(username);

        return authNameArray;
    }

    /**
     * Get all privileges granted to a user  according to Solaris RBAC.
     * @param username, the user name
     * @param authNPrefix, the authorization name prefix.
     * @return, <code>String [] </code>, an array of permissions
     * @exception none
     */

    public static String [] getUserAuths(String username,
            String authNPrefix) {

        // Same fallback as the single-argument form. The prefix is passed unchanged to the native
        // matcher.
        String [] authNameArray = new String [0];

        if (library_loaded)
            authNameArray = secdbGetMatchingAuthNames(username, authNPrefix);

        return authNameArray;
    }

    /**
     * Check the permissions granted to a user.
     * @param username, the user name
     * @param authName, authorization name to be checked for.
     * @return, true(the user owns the authorization name) or false
     * @exception none
     */

    public static boolean checkAuthName(String username,
            String authName) {
        // Without the library every check is denied.
        boolean granted = false;

        if (library_loaded)
            granted = secdbCheckAuthName(username, authName);

        return granted;
    }

    /**
     * Get all roles granted to a user.
     * @param username, the user name.
     * @return, an array of roles granted to the specified user; an empty array
     * is returned if the library is not loaded.
     */

    public static String [] getRoleNames(String username) {
        // Empty array when the library is missing.
        String [] rolesArray = new String[0];

        if (library_loaded)
            rolesArray = secdbGetRoleNames(username);

        return rolesArray;
    }

    /**
     * Get all profiles granted to a user either from user and its roles.
     * @param username, the user name.
     * @return, <code>String [] </code>, an array of profiles granted to the specified
     * user; An empty array is returned if the library is not loaded.
     */

    public static String [] getUserProfs(String username) {
        // Empty array when the library is missing.
        String [] profsArray = new String[0];

        if (library_loaded)
            profsArray = secdbGetProfNames(username);

        return profsArray;
    }

    /**
     * Check the command execution privilege.
     * @param username, the user name
     * @param command, command to be executed
     * @return true(the user can execute the command) or false
     */
    public static boolean checkCommandExec(String username,
            String command) {

        // Without the library every command is refused.
        boolean granted = false;

        if (library_loaded)
            granted = secdbCheckCommandExec(username, command);

        return granted;
    }

    /**
     * These natives are called only behind the library_loaded checks above. Calling them without
     * the library would throw UnsatisfiedLinkError.
     */
    private static native String [] secdbGetAuthNames(String user);

    private static native String [] secdbGetMatchingAuthNames(String user,
            String authNPrefix);

    private static native String [] secdbGetRoleNames(String user);

    private static native String [] secdbGetProfNames(String user);

    private static native boolean secdbCheckAuthName(String user,
            String authName);

    private static native boolean secdbCheckCommandExec(String user,
            String cmd);


}
