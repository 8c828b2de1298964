package com.sun.admin.usermgr.cli.execs;

/**
 * Bean info for the exec attribute CLI tool
 */


public class UserMgrExecCliInfo  {

    // package name
    public final static String PKGPATH = "com.sun.admin.usermgr.cli.execs";

    // bean class extends UMgrCliTool
    public final static String BEANCLASS = 
			"com.sun.admin.usermgr.cli.execs.UserMgrExecCli";

    // resource name for strings, etc
    public static final String RESOURCECLASS = 
"com.sun.admin.usermgr.cli.execs.resources.Resources";

    /**
     * No help name is defined for this tool.
     */
    public final static String HELPNAME = null;

    public static final String VERSION = "4.0-dev";
    public static final String API_VERSION = "1.0";


    // display in the launcher? 
    public final static boolean VISIBLE = false;

    public final static String[] paramList = null;

    /**
     * The name service scopes this tool lists.
     */
    public static final String [] scopeList = {
        "file", "nis", "nisplus", "ldap" };

    public static final String [] contextList = {
        "TC_APPLICATION_NONGUI" };

}
