package com.sun.directory.wps.ui;

/**
 * Shared constants; implementing classes inherit them without qualification.
 */
public interface WPSConstants {
    // logging constants
    final static String CONSOLE_AUDIT = "isw-audit";
    /**
     * These names must match the logger names configured for the console in the properties file.
     */
    final static String CONSOLE_DEBUG = "isw-debug";

    // string used to prepend to MMR config registry information
    // to get registry info from base DN of the serverroot.
    final static String CONFIG_PREFIX = "ou=Status, ou=GlobalConfig, ou=1.1, ou=IdentitySynchronization, ou=Services,";
	
	/** PRODUCT_ID string name of product id
	 * 
	 */
	public final static String PRODUCT_ID = "isw";
	/**
    *  PSW_HOME string identifier of location of PSW installation
    *
    */
   public final static String PSW_HOME = "pswhome";
   
   /**
    * Named constant for a "no_help" string value.
    */
   public final static String NO_HELP = "no_help";
	
	/**
	 * LDAP_VERSION switch for LDAP version number
	 */
	public final static int LDAP_VERSION = 3;
	
	/**
    * string identifier for Network Directory "Server root"
    *
    */
   public final static String ND_SERVER_ROOT = "Server root";
   
   /**
    * string identifier for "serverroot"
    *
    */
   public final static String SERVER_ROOT = "serverroot";
   
   /**
    * LOG_PROPERTIES_DIRECTORY constant log properties directory
    * for console
    */
   public final static String LOG_PROPERTIES_DIRECTORY = "resources";

   /**
    * LOG_PROPERTIES_FILE_NAME constant log properties file name
    * for console
    */
   public final static String LOG_PROPERTIES_FILE_NAME = "ConsoleLog.properties";

   /**
    * DEFAULT_UNIX_LOG_DIRECTORY_NAME constant default file path
    * for unix
    */
   public final static String DEFAULT_UNIX_LOG_DIRECTORY_NAME = "/logs/central";
   
   /**
    * DEFAULT_WIN_LOG_DIRECTORY_NAME constant default file path
    * for windows
    */
   public final static String DEFAULT_WIN_LOG_DIRECTORY_NAME = "\\logs\\central";
   
   /**
    * DEFAULT AUDIT LOG NAME constant default name of audit log file
    */
   public final static String DEFAULT_AUDIT_LOG_NAME = "audit.log";
   
   /**
    * DEFAULT ERROR LOG NAME constant default name of error log file
    */
   public final static String DEFAULT_ERROR_LOG_NAME = "error.log";
   
   /**
    * FILE_DELIMITER constant value of delimiter for unix paths
    */
   public final static String FILE_DELIMITER = "/";

   /**
    * FILE_WIN_DELIMITER constant value of delimiter for windows paths
    */
   public final static String FILE_WIN_DELIMITER = "\\";
   
   /**
    * STATUS_ILLEGAL_LINES_VALUE constant if value of lines given in URI is not integer or less than or equal to 0
    */
   public final static int STATUS_ILLEGAL_LINES_VALUE = 8;
   
   /**
    * STATUS_FILE_IO_ERROR constant if error occurs during operations such as read, close, reset, or
    * lseek on the file
    */
   public final static int STATUS_FILE_IO_ERROR = 9;
   
   /**
    * STATUS_FILE_NOT_FOUND constant if file can't be found or can't be read by the administration server
    */
   public final static int STATUS_FILE_NOT_FOUND = 10;
   
   /**
    * STATUS_FILE_ACCESS_DENIED constant if file exists but the administration server does not have
    * sufficient privileges to read the file
    */
   public final static int STATUS_FILE_ACCESS_DENIED = 11;
   
   /**
    * STATUS_FILE_EMPTY constant if file exists but is empty
    */
   public final static int STATUS_FILE_EMPTY = 12;
   
   /**
    * CONNECT_ERROR connect error code if not able to connect
    */
   public final static int CONNECT_ERROR = -1;
      
   /**
    * STATUS_SUCCESS exit value on success
    */
   public final static int STATUS_SUCCESS = 0;
   
   /**
    * STATUS_FAILURE exit value on failure
    */
   public final static int STATUS_FAILURE = 1;

   /**
    * Parameter names used when building the request to the administration server.
    */
   public static final String USER_ID = "user";
   public static final String PASSWORD = "passwd";
   public static final String HOST = "host";
   public static final String PORT = "port";
   public static final String ADMIN_URL = "adminurl";
   public static final String NEW_LINE = "\n";
   public static final String LOG_RECORD = "log";
   /**
    * Label of the status line in that server's response.
    */
   public static final String STATUS = "nmc_status: ";
   public static final String FILE_NAME = "filename";
   public static final String LINES = "lines";
   /**
    * Relative task URI that takes the filename and lines parameters; lines must be a positive
    * integer, or STATUS_ILLEGAL_LINES_VALUE (8) is returned.
    */
   public static final String LOG_URI = "tasks/operation/viewlogfile";

   /**
    * Platform selector; it decides which of the delimiter and default log directory constants
    * apply.
    */
   public static final int OS_WINDOWS = 0;
   public static final int OS_UNIX = 1;

   /**
    * Symbols specific to config registry and iPlanet
    */
   public static final String PSW_ADMIN_SERVER_URL = "PSW_ADMIN_SERVER_URL";
   /**
    * PSW_ prefixed names are keys used with the configuration registry.
    */
   public static final String PSW_SERVER_ID = "PSW_SERVER_ID";
   /**
    * Attribute names read from the server entry in the configuration registry.
    */
   public static final String PSW_SERVER_ROOT_ATTR = "serverRoot";
   public static final String PSW_SERVER_HOSTNAME_ATTR = "serverHostName";
   public static final String PSW_SERVER_PORT_ATTR = "nsServerPort";
   public static final String PSW_SERVER_SECURITY_ATTR = "nsServerSecurity";
   /**
    * Accepted values of the nsServerSecurity attribute.
    */
   public static final String PSW_CONSOLE_SECURITY_OFF = "off";
   public static final String PSW_CONSOLE_SECURITY_ON = "on";

    //determines the order of significance of this host
    //in executing queries
    public static final int PRIMARY_HOST_ORDER_OF_SIGNIFICANCE = 1; 
    //determines the order of significance of this host
    //in executing queries
    public static final int FAILOVER_HOST_ORDER_OF_SIGNIFICANCE = 2; 
    
	/**
	 * Default view size in pixels, 450 by 350.
	 */
	public static final int DEFAULT_VIEWX = 450;
	public static final int DEFAULT_VIEWY = 350;
	
	/**
	 * Timeout for administration server calls; the unit is not given here.
	 */
	public static final int ADMIN_TIMEOUT = 10;

}
