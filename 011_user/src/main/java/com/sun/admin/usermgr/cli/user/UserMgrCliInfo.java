package com.sun.admin.usermgr.cli.user;

/**
 * Static descriptor constants for the user command-line tool. BEANCLASS and RESOURCECLASS name
 * classes by full path, so they must follow any rename; the constructor passes RESOURCECLASS to
 * its superclass.
 */
public class UserMgrCliInfo {

    public static final String PKGPATH =
        "com.sun.admin.usermgr.cli.user";

    public static final String BEANCLASS =
        "com.sun.admin.usermgr.cli.user.UserMgrCli";

    public static final String RESOURCECLASS =
        "com.sun.admin.usermgr.cli.user.resources.Resources";

    public static final String HELPNAME = null;

    public static final String VERSION = "4.0-dev";

    public static final String API_VERSION = "1.0";

    public static final boolean VISIBLE = false;

    // list of valid mandatory or optional parameters
    public static final String[] paramList = null;

    // list of valid scopes: File, NIS, NIS+, LDAP
    public static final String[] scopeList = {
        "file",
        "nis",
        "nisplus",
        "ldap"
    };

    // list of valid contexts
    public static final String[] contextList = {
        "TC_APPLICATION_NONGUI"
    };
}
