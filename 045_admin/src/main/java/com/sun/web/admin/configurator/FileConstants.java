package com.sun.web.admin.configurator;

/**
 * These arrays are shared and writable, so writing to an element changes it for every caller.
 * Treat them as read-only.
 */
public class FileConstants {
    
    /**
     * Files necessary to start up a webserver instance.
     */
    public static final String[] commonConfigFiles = {
        Constants.CERTMAP, Constants.DEFAULT_ACL, Constants.KEYFILE,
        Constants.LOGIN_CONF, Constants.MAGNUS_CONF, Constants.MIME_TYPES,
        Constants.OBJ_CONF, Constants.SERVER_POLICY, Constants.SERVER_XML,
        Constants.DEFAULT_WEB_XML, 
    };
    
    /**
     * Extra files necessary in the admin instance only.
     */
    public static final String[] adminConfigFiles = {
        Constants.DEFAULT_SUN_WEB_XML,
    };

    /** Extra files necessary in the admin instance for JES only */
    public static final String[] adminJESConfigFiles = {
        Constants.JESMF_INPUTXML,
    };
    
    /* Scripts necessary in all servers  */
    public static final String[] publicScripts = {
        Constants.WSADMIN,    Constants.WDEPLOY,  Constants.PK12UTIL, 
        Constants.CERTUTIL,   Constants.MODUTIL,  Constants.FLEXANLG,
	Constants.JSPC,       Constants.BINLOG,
    };
    
    /* Private scripts necessary in all servers  */
    public static final String[] privateScripts = {
        Constants.WSENV, Constants.MIGRATESERVER, Constants.SEARCHADMIN,
    };
    
    /* File necessary in the admin instance only non-JES installs.*/
    public static final String[] nonJESScripts = {
        Constants.WSGEN,         Constants.WSIMPORT, 
        Constants.XJC,           Constants.SCHEMAGEN,
    };
    
    /**
     * A subset of publicScripts that also exist in a 64-bit form.
     */
    public static final String[] platform64Scripts = {
        Constants.PK12UTIL, Constants.CERTUTIL, Constants.MODUTIL,
    };
    
    /* Sample properties files.  */
    public static final String[] samplePropertiesScript = {
        Constants.COMMONPROPERTIES,
    };
    
    /** Directories necessary in the admin instance only.*/
    public static final String[] adminDirs = {
        Constants.LOGS_DIR, Constants.CONFIG_DIR, "bin", "sessions",
        "generated", "config-store",
    };
    
    /**
     * Directories necessary in any real instance.
     */
    public static final String[] instDirs = {
        Constants.LOGS_DIR, Constants.CONFIG_DIR, "bin", 
        "sessions", "generated", Constants.WEBAPPS_DIR, 
	Constants.COLLECTIONS_DIR, "lock-db", "auto-deploy",
    };
    
    /** Shared templates.*/
    public static final String[] configStoreTmpls = {
        "server-farm.xml",
    };
    
    /** Instance-specific scripts. */
    public static final String[] adminScripts = {
        "startserv",       "stopserv",
        "restart",         "rotate",
    };
    
    /**
     * The same as adminScripts plus "reconfig".
     */
    public static final String[] instScripts = {
        "startserv",    "stopserv",
        "restart",      "reconfig",
	 "rotate",
    };
    
    /**
     * "rotate" appears in both adminScripts and instScripts, so removing it here affects both
     * sets.
     */
    public static final String[] unixOnlyScripts = {
        "rotate",
    };
    
    /** Directories for which the server user needs write privilege.  */
    public static final String[] serverUserDirs = {
        "config-store", Constants.LOGS_DIR, Constants.CONFIG_DIR,
	Constants.SESSIONS_DIR, Constants.GENERATED_DIR, Constants.WEBAPPS_DIR,
	Constants.COLLECTIONS_DIR, "lock-db", "docs", "auto-deploy",
    };

    /**
     * SUFFIX_64 starts with a slash, so appending it names a subdirectory, e.g. "lib" + SUFFIX_64
     * gives "lib/64".
     */
    public static final String[] platform64Dirs = {
        "bin", "lib", "plugins",
    };
    
    public static final String SUFFIX_64 = "/64";

}
