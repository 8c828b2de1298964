/*
 * Fixed descriptor constants for the profile command-line component: class names built from the
 * package path, version strings, a visibility flag, and the accepted scope and context names.
 */
package com.sun.admin.usermgr.cli.profile;

public class UserMgrProfCliInfo {
    public static final String PKGPATH        = "com.sun.admin.usermgr.cli.profile";
    /**
     * Built by appending to PKGPATH, so this reads
     * "com.sun.admin.usermgr.cli.profile.UserMgrProfCli".
     */
    public static final String BEANCLASS      = PKGPATH + ".UserMgrProfCli";
    public static final String RESOURCECLASS  = PKGPATH + ".resources.Resources";
    public static final String HELPNAME       = null;
    public static final String VERSION        = "4.0-dev";
    public static final String API_VERSION    = "1.0";
    public static final boolean VISIBLE       = false;
    public static final String[] paramList    =  null; 
    /**
     * Four scope names, in this order.
     */
    public static final String[] scopeList    = {"file", "nis", "nisplus", "ldap"}; 
    public static final String[] contextList     = {"TC_APPLICATION_NONGUI"}; 

}
