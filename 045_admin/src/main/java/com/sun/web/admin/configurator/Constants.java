/*
 * Holds the shared constants of a server configurator: the accepted spellings of each command-line
 * option, script, template and directory names, the keys of an environment map, OS and CPU names,
 * and exit codes. FileConstants groups these names into the lists of files, scripts and
 * directories that an instance needs. PlatformSupport writes product strings, path separators,
 * library suffixes and Boolean OS flags into a caller's Map under the token keys below, and reads
 * them back with isSpecificOS. InstanceDirFilter uses INSTANCE_PREFIX, together with the
 * bin/startserv script and config/server.xml files, to decide which directories are instances.
 */
package com.sun.web.admin.configurator;

/**
 * This class contains all the constant's used for config
 */
public class Constants {
    
    /**
     * Each array holds the alternative spellings of one command-line option, with long forms first
     * and a one-character dash form last.
     */
    public static final String[] VERBOSE = {"-verbose", "--verbose", "-v"};
    public static final String[] SAVEINSTANCES = {"--save-instances", "-s"};
    public static final String[] NODE = {"--node", "-n"};
    public static final String[] INPUT_FILE = {"-inputfile", "--input-file", "-i"};
    public static final String[] ADMIN_USER = {"--admin-user", "-u"};
    public static final String[] LOG_FILE = {"-logfile", "--log-file", "-l"};
    public static final String[] CONFIG_TEMPLATE_DIR = { "--config-template-dir", "-f" };	
    public static final String[] SCRIPTS_TEMPLATE_DIR = { "--scripts-template-dir", "-p" };	
    public static final String[] INSTALL_ROOT = {"-installroot", "--install-root", "-t"};
    public static final String[] INSTANCE_ROOT = {"-instanceroot", "--instance-root", "-r"};
    public static final String[] JAVA_HOME = {"--java-home", "-j"};
    public static final String[] CLIONLY = {"--cli", "-C"}; 
    public static final String[] HELP = {"--help", "-?"}; 
    public static final String[] INSTANCE_ONLY = {"--instances", "-I"};
    /**
     * Base script names without extension; PlatformSupport.getOSScriptName appends ".bat" when its
     * isWindows flag is true, so "wadm" would become "wadm.bat", and returns the name unchanged
     * otherwise.
     */
    public static final String WSENV = "wsenv";
    public static final String WSADMIN = "wadm";
    public static final String WDEPLOY = "wdeploy";
    public static final String JSPC = "jspc";
    public static final String MIGRATESERVER = "migrateServer";
    public static final String SEARCHADMIN = "searchadmin";
    public static final String COMMONPROPERTIES = "common.properties";
    public static final String WSGEN = "wsgen";
    public static final String WSIMPORT = "wsimport";
    public static final String XJC = "xjc";
    public static final String SCHEMAGEN = "schemagen";
    public static final String PK12UTIL = "pk12util";	
    public static final String CERTUTIL = "certutil";	
    public static final String MODUTIL = "modutil";	
    public static final String FLEXANLG = "flexanlg";
    public static final String BINLOG = "binlog";
    public static final String WADMTRUSTSTORE = ".wadmtruststore";

    /**
     * Common to all node types
     */
    public static final String CONFIG_DIR = "config";
    /**
     * FileConstants combines these names into adminDirs, instDirs and serverUserDirs.
     */
    public static final String LIB_DIR = "lib";
    public static final String LOGS_DIR = "logs";

    /**
     * Instance directories
     */
    public static final String COLLECTIONS_DIR = "collections";
    /**
     * instDirs and adminDirs spell "sessions" and "generated" as literals while serverUserDirs
     * uses SESSIONS_DIR and GENERATED_DIR, so changing one of these values without those literals
     * makes the lists name different directories.
     */
    public static final String WEBAPPS_DIR = "web-app";
    public static final String GENERATED_DIR = "generated";
    public static final String SESSIONS_DIR = "sessions";
    public static final String TRASH_DIR = ".trash";

    public static final String CONFIGURESERVER = "configureServer";
    public static final String UNCONFIGURESERVER = "unconfigureServer";
    public static final String CONFIGURESERVER_PROPERTIES = "configureServer.properties";
    public static final String JESMF_INPUTXML = "com.sun.cmm.ws.xml";
    public static final String JESMF_SETUPSCRIPT = "mfwksetup";
  
    public static final String INSTALL_FILE_NAME = "WebServer.inf";
    
    /* Used for creating templates. */
    public static final String CERTMAP = "certmap.conf";
    /**
     * FileConstants.commonConfigFiles lists all of these template names except
     * DEFAULT_SUN_WEB_XML, which only adminConfigFiles holds.
     */
    public static final String DEFAULT_ACL = "default.acl";
    public static final String KEYFILE = "keyfile";
    public static final String LOGIN_CONF = "login.conf";
    public static final String MAGNUS_CONF = "magnus.conf";
    public static final String MIME_TYPES = "mime.types";
    public static final String OBJ_CONF = "obj.conf";
    public static final String SERVER_POLICY = "server.policy";
    public static final String SERVER_XML = "server.xml";
    public static final String DEFAULT_WEB_XML = "default-web.xml";
    public static final String DEFAULT_SUN_WEB_XML = "default-sun-web.xml";


    // 0755
    public static final int SCRIPT_FILEMODE =  0755;  

    public static final String INSTALLROOT_PROPERTY = 
           "com.sun.web.installRoot";

    public static final String INSTANCEROOT_PROPERTY = 
           "com.sun.web.instanceRoot";

    /* 
     * Special name for the server directory.
     */
    public static final String ADMIN_SERVICE_ID = "https-admserv70";

    /* 
     * These are useful for looking up template and script files.
     */
    public static final String INSTANCE_PREFIX = "https-";
    /**
     * Like INSTANCE_PREFIX above, which InstanceDirFilter.accept requires at the start of a
     * directory name before it checks for bin/startserv and config/server.xml; ADMIN_SERVICE_ID
     * starts with that prefix, so the admin server directory passes the name test as well.
     */
    public static final String INITSCRIPT_PREFIX = "webserver7-";

    /* default system user/group used to run instances */
    public static final String DEFAULT_RUNTIME_USER = "webservd";
    public static final String DEFAULT_RUNTIME_GROUP = "webservd";
    /**
     * Numeric IDs paired with DEFAULT_RUNTIME_USER and DEFAULT_RUNTIME_GROUP above.
     */
    public static final int DEFAULT_RUNTIME_USER_ID = 80;
    public static final int DEFAULT_RUNTIME_GROUP_ID = 80;

    public static final String DEFAULT_TRUSTSTORE_PASSWORD = "changeit";

    /* Keywords for replacement tokens. */
    public static final String INSTANCE_TOKEN_BEGIN = "${";
    public static final String INSTANCE_TOKEN_END = "}";

    /* the name of the folder where we place links */
    public static final String JES_FOLDER_NAME = "Sun Java Enterprise System 5";
    
    /* Tokens that map from the .inf file */
    public static final String WS_IS_JES = "WS_IS_JES";
    /**
     * The values serve as keys in the environment map; setupTokens reads WS_INSTALL_ROOT to build
     * INT_ENV_PATH, so "/opt/ws" yields "/opt/ws/lib", and an absent entry yields "null/lib"
     * through string concatenation.
     */
    public static final String WS_INSTALL_ROOT = "WS_INSTALL_ROOT";
    public static final String WS_INSTANCE_ROOT = "WS_INSTANCE_ROOT";
    public static final String WS_START_ON_BOOT = "WS_START_ON_BOOT";
    public static final String WS_64BIT_INSTALL = "WS_64BIT_INSTALL";
    public static final String WS_JDK_HOME = "WS_JDK_HOME";
    public static final String WS_CONFIG_NAME = "WS_CONFIG_NAME";
    public static final String WS_SERVER_USER = "WS_SERVER_USER";
    public static final String DEFAULT_SERVER_USER = "webservd";
    public static final String WS_DOCROOT = "WS_DOCROOT";
    public static final String WS_LISTENER_IP = "WS_LISTENER_IP";
    public static final String WS_HTTP_PORT = "WS_HTTP_PORT";
    /**
     * Defaults are kept as strings, next to the token they would fill.
     */
    public static final String DEFAULT_HTTP_PORT = "8080";
    public static final String WS_SERVER_NAME = "WS_SERVER_NAME";
    public static final String WS_SKIP_INSTANCE_CREATION 
        = "WS_SKIP_INSTANCE_CREATION";
    public static final String WS_CREATE_SERVICE = "WS_CREATE_SERVICE";
    
    /* Special hidden tokens */
    public static final String INT_ENV_PATH = "INT_ENV_PATH";
    /**
     * determinePlatform sets INT_JAVA_SEP to ";" when os.name starts with "Windows" and to ":"
     * otherwise.
     */
    public static final String INT_TEMP_DIR = "INT_TEMP_DIR";
    public static final String INT_JAVA_SEP = "INT_JAVA_SEP";
    public static final String INT_INSTANCE_NAME = "INT_INSTANCE_NAME";
    public static final String INT_SERVICE_ID = "INT_SERVICE_ID";
    public static final String INT_CLUSTER_LOCALHOST = "INT_CLUSTER_LOCALHOST";
    public static final String INT_64BIT_INSTALLED = "INT_64BIT_INSTALLED";

    /* Admin server tokens */
    public static final String WS_ADMIN_HOST = "WS_ADMIN_HOST";
    public static final String WS_ADMIN_HTTP_PORT = "WS_ADMIN_HTTP_PORT";
    /**
     * The admin port defaults are also strings, so they can stand wherever a port token's string
     * value is used.
     */
    public static final String DEFAULT_ADMIN_HTTP_PORT = "8800";
    public static final String WS_ADMIN_SSL_PORT = "WS_ADMIN_SSL_PORT";
    public static final String DEFAULT_ADMIN_SSL_PORT = "8989";
    public static final String WS_ADMIN_SERVER_USER = "WS_ADMIN_SERVER_USER";
    public static final String WS_ADMIN_LOGIN_USER = "WS_ADMIN_LOGIN_USER";
    public static final String DEFAULT_ADMIN_LOGIN_USER = "admin";
    public static final String WS_ADMIN_LOGIN_PASSWORD = 
        "WS_ADMIN_LOGIN_PASSWORD";
    public static final String WS_ADMIN_IS_SERVER_MODE = 
        "WS_ADMIN_IS_SERVER_MODE";
    public static final String INT_ADMIN_PASSWORD_HASH = 
        "INT_ADMIN_PASSWORD_HASH";
    public static final String INT_IS_ADMIN_SERVER = "INT_IS_ADMIN_SERVER";
    public static final String INT_ADMIN_SERVER_ID = "INT_ADMIN_SERVER_ID";

    /* Node-agent setup tokens */
    public static final String WS_REGISTER_ADMIN_AGENT = "WS_REGISTER_NODE";
    public static final String WS_AGENT_HOST = "WS_NODE_HOST";
    public static final String WS_AGENT_SSL_PORT = "WS_NODE_SSL_PORT";

    public static final String INT_UUID = "INT_UUID";
    
    /*  Product meta-data tokens */
    public static final String INT_PRODUCT_BRAND_NAME = 
        "INT_PRODUCT_BRAND_NAME";
    /**
     * setupTokens fills these product keys with fixed strings, except INT_PRODUCT_INSTALL_DATE,
     * which gets the current time as a decimal count of milliseconds since the epoch.
     */
    public static final String INT_PRODUCT_VERSION = "INT_PRODUCT_VERSION";
    public static final String INT_PRODUCT_FULL_VERSION = 
        "INT_PRODUCT_FULL_VERSION";
    public static final String INT_PRODUCT_UPDATE_ID = 
        "INT_PRODUCT_UPDATE_ID";        
    public static final String INT_PRODUCT_BUILD_NUM = 
        "INT_PRODUCT_BUILD_NUM";
    public static final String INT_PRODUCT_INSTALL_DATE = 
        "INT_PRODUCT_INSTALL_DATE";
    public static final String INT_PRODUCT_UPT_ID = 
        "INT_PRODUCT_UPT_ID";        
    /**
     * setupTokens copies PRODUCT_UPT_ID into the map under INT_PRODUCT_UPT_ID.
     */
    public static final String PRODUCT_UPT_ID = 
        "9ea24880-d448-4c29-9b14-e8c0a67dcac8";
    public static final String PRODUCT_PARENT_UPT_ID = 
        "a573278d-43d6-11d9-9607-080020a9ed93";            
        
    /*
     * Set operating system defines
     */

    public static final String OSNAME = System.getProperty("os.name");
    /**
     * OSNAME and OSARCH are read once, when the class is initialized; determinePlatform forms its
     * guard key as WS_OS_PREFIX plus OSNAME upper-cased, so "Linux" gives "WS_OS_LINUX", and it
     * does nothing when the map already holds that key.
     */
    public static final String OSARCH = System.getProperty("os.arch");
    public static final String ARCH_LINUX64 = "x86_64";
    public static final String WS_CPU_x86 = "WS_CPU_x86";
    /**
     * For x86 detection determinePlatform compares OSARCH exactly with x86, i386, x86_64, amd64,
     * em64t and i686, and stores the result under WS_CPU_x86 as a Boolean.
     */
    public static final String WS_OS_PREFIX = "WS_OS_";
    public static final String WS_OS_UNIX = "WS_OS_UNIX";
    public static final String WS_OS_WINDOWS = "WS_OS_WINDOWS";
    public static final String WS_LIB_SUFFIX = "WS_LIB_SUFFIX";
    /**
     * os.name is matched with startsWith: a name starting "Windows" maps to WS_OS_WINDOWS with
     * "dll" and WS_OS_UNIX false; any other name sets WS_OS_UNIX true, with "sl" for "HP-UX" and
     * "so" otherwise.
     */
    public static final String SUNOS = "SunOS";
    public static final String HPUX = "HP-UX";
    public static final String WINDOWS = "Windows";
    public static final String LINUX = "Linux";
    public static final String WS_OS_LINUX = "WS_OS_LINUX";
    public static final String WS_OS_LINUX64 = "WS_OS_LINUX64";
    /**
     * On Linux the RedHat flag is set when /etc/redhat-release exists, and the SuSE flag only when
     * that file is absent and /etc/SuSE-release exists, so at most one of the two is set.
     */
    public static final String WS_OS_LINUX_REDHAT = "WS_OS_LINUX_REDHAT";
    public static final String WS_OS_LINUX_SUSE = "WS_OS_LINUX_SUSE";
    public static final String WS_OS_ROOT_USER = "root";
    public static final String DEF_LIB_SUFFIX = "so";
    public static final String HPUX_LIB_SUFFIX = "sl";
    public static final String DLL_SUFFIX = "dll";
    public static final String LINK_SUFFIX = ".lnk";

    /* JES specific settings */
    public static final String INT_JES_BINPATH = "INT_JES_BINPATH";
    public static final String INT_JES_LIBPATH = "INT_JES_LIBPATH";
    public static final String INT_JES_LIBPATH_64 = "INT_JES_LIBPATH_64";
    public static final String INT_JES_SERVER_CP = "INT_JES_SERVER_CP";
    public static final String INT_JES_ADMIN_CP = "INT_JES_ADMIN_CP";
    public static final String INT_JES_CLI_CP = "INT_JES_CLI_CP";
    public static final String INT_JES_ANT_CP = "INT_JES_ANT_CP";
    public static final String INT_JES_MFWK_HOME = "INT_JES_MFWK_HOME";
    public static final String INT_JES_PATCH_ID = "INT_JES_PATCH_ID";

    /* Exit codes for various situations */
    public static final int CONFIGURATION_SUCCESS = 0;
    /**
     * The upgrade codes share their values with the configuration codes, so an exit code alone
     * cannot tell the two apart: 0 for success, 1 for failure, 2 for a registration failure.
     */
    public static final int UPGRADE_SUCCESS = CONFIGURATION_SUCCESS;
    public static final int CONFIGURATION_FAILED = 1;
    public static final int UPGRADE_FAILED = CONFIGURATION_FAILED;
    public static final int REGISTRATION_FAILED = 2;
    
    /* the name of the Windows start-menu folder */
    public static final String WS_STARTMENU_FOLDER = 
        "Sun Microsystems\\Web Server 7.0";
    /**
     * "\\" in a Java literal is a single backslash, so this value is JES_FOLDER_NAME followed by a
     * backslash and the version folder name.
     */
    public static final String WS_JES_STARTMENU_FOLDER = 
        JES_FOLDER_NAME + "\\Web Server 7.0";

	/* Used to determine portfolio */
    public static final String JES = "JES";
	/**
	 * Values that name the two portfolio kinds: JES and standalone.
	 */
	public static final String STANDALONE = "standalone";

        /**
         * Every member is static, so an instance carries no state.
         */
        public Constants() {}
}
