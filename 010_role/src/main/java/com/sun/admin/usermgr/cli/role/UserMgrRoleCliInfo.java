package com.sun.admin.usermgr.cli.role;

/**
 * The class provides the information that the console needs to identify a
 * module.
 *
 */
public class UserMgrRoleCliInfo {

    /**
     * The package path that this module resides under.
     */
    public static final String PKGPATH = "com.sun.admin.usermgr.cli.role";

    /**
     * The fully qualified name of the bean class for this module.
     */
    public static final String BEANCLASS =
            "com.sun.admin.usermgr.cli.role.UserMgrRoleCli";
    /**
     * The fully qualified name of the resource class for this module.
     */
    public static final String RESOURCECLASS =
            "com.sun.admin.usermgr.cli.role.resources.Resources";
    /**
     * The name used when looking up the help files for this module;
     * none is set.
     */
    public static final String HELPNAME = null;
    /**
     * The module version.
     */
    public static final String VERSION = "4.0-dev";
    /* Which console API version is the bean using? */
    public static final String API_VERSION = "1.0";
    /**
     * Set to true if the user has to explicitly chose this module in order
     * for it to appear in the left-hand panel of the console.
     * Set to false to be always visible.
     */
    public static final boolean VISIBLE = false;
    /* Command line parameter list */
    public static final String[] paramList = null;
    /* Management scope list */
    public static final String[] scopeList = {"file", "nis", "nisplus", "ldap"};
    /* Visible contexts where the module is allowed */
    public static final String[] contextList =
    {"TC_APPLICATION_NONGUI"};
}
