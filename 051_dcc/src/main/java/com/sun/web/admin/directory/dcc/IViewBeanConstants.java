package com.sun.web.admin.directory.dcc;

/**
 * Defines a set of constants common to all the ViewBeans
 * 
 */
public interface IViewBeanConstants
{
    //////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    //////////////////////////////////////////////////////////////////////////
    // Ldap Directory Servers cache (cacheable element from ldap)
    public static final String TOPOLOGY_CACHE = "Topology Cache";
    // ADS cache
    public static final String ADS_CACHE = "ADS Cache";
    // LDAP Directory servers dir context pool
    public static final String DIR_CONTEXT_CACHE = "Dir Context Cache";
    // Pool of quick connections
    public static final String NQUICK_POOL = "Nquick pool";
    // Cache of Logs
    public static final String LOG_CACHE = "Logs Cache"; 
    // cache of ds aci file
    public static final String DS_ACI_CACHE = "DS ACI Cache";
    // Cache of certificates
    public static final String CERTIFICATES_CACHE = "Certificates Cache";
    // Cache of the properties of password policies
    public static final String PASSWORD_POLICY_CACHE = "Password Policy Cache";
    // Password required for install
    public static final String ADS_INSTALL_PASSWORD =
        "ADS Install Password";
    /** User id of the Console Manager */
    public static final String CONSOLE_MANAGER_UID = "Console Manager UID";
    /** Password for the Console Manager */
    public static final String CONSOLE_MANAGER_PASSWORD = 
        "Console Manager Password";
    // Message Id for a notice to filter all view
    public final static String FILTER_ALL = "Filter all";
    // Notifications we get when some params has been changed and
    // require a restart
    public static final String DATABASE_CACHE_LOCATION_MODIFIED =
        "Db cache location modified";
    public static final String DATABASE_CACHE_MODIFIED =
        "Db cache modified";
    public static final String DSML_MODIFIED = "DSML modified";
    public static final String CERTIFICATE_MODIFIED = "Certificate modified";
    public static final String IDLE_TIMEOUT_MODIFIED = "Idle Timeout modified";
    public static final String STRONG_CHECK_ENABLED =
        "Strong Check Enabled";
    public static final String CIPHERS_MODIFIED = "Ciphers Modified";
    public static final String PLUGIN_MODIFIED = "Plugins Modified";
    public static final String SSL_CLIENT_AUTH_MODIFIED =
        "Client Auth Modified";
    
    // List of events requiring a server restart
    // Note that all the list of items requiring restart have to be added here
    public static final String[] REQUIRE_RESTART_MODIFIED = 
    {
        DATABASE_CACHE_MODIFIED,
        DSML_MODIFIED,
        CERTIFICATE_MODIFIED,
        DATABASE_CACHE_LOCATION_MODIFIED,
        IDLE_TIMEOUT_MODIFIED,
        STRONG_CHECK_ENABLED,
        CIPHERS_MODIFIED,
        PLUGIN_MODIFIED,
        SSL_CLIENT_AUTH_MODIFIED
    };

    // Notifications of when a suffix has been modified
    public static final String ALLTHRESOLDID_MODIFIED =
        "All thresold id modified";
    public static final String MODIFIED_INDEXES =
        "Modified indexes";
    public static final String MODIFIED_ENCRYPTED_ATTRIBUTES =
        "Modified encrypted attributes";
    public static final String MODIFIED_AGREEMENT_PARTIAL = 
        "modified agreement partial";

    public static final String SUFFIX_DATABASE_LOCATION_MODIFIED =
        "Suffix database location modified";

    /**
     * Suffix changes that require a server restart.
     */
    public static final String[] REQUIRE_RESTART_SUFFIX_MODIFIED = {
        SUFFIX_DATABASE_LOCATION_MODIFIED
    };
    /**
     * Suffix notifications that call for a reindex; a subset of the changes that call for
     * reinitialization.
     */
    public static final String[] REQUIRE_REINDEX = { 
        ALLTHRESOLDID_MODIFIED, MODIFIED_INDEXES
    };
    /**
     * Modifying encrypted attributes requires reinitialization but not a reindex.
     */
    public static final String[] REQUIRE_INITIALIZE = {
        ALLTHRESOLDID_MODIFIED, MODIFIED_INDEXES, MODIFIED_ENCRYPTED_ATTRIBUTES
    };

    public static final int AGENT_DEFAULT_PORT = 11162;
    public static final String JMX_UID = "Jmx UID";
    public static final String JMX_PWD = "Jmx Pwd";
    public static final String CERT_DB_PWD = "Cert DB Pwd";

    public static final String IGNORE_OPTION_LABEL = "-------------------";
    public static final String IGNORE_OPTION_VALUE = "ignore";
    public static final String IGNORE_OPTION_LONG_LABEL =
        "--------------------------------------------------------------------------------------";

    /** 
     * Separator used by the ViewBeans to separate attributes of export and 
     * import fields
     */
    public static final String SEPARATOR = "|";

    /**
     * Suffixes for internal server use, listed as plain suffix names.
     */
    public static final String[] INTERNAL_USE_SUFFIXES = {"cn=config",
        "cn=monitor", "cn=schema" };

    /**
     * Matches one line terminator: carriage return, line feed, next-line, and the Unicode line and
     * paragraph separators. A CRLF pair therefore counts as two matches.
     */
    public static final String LINE_SEPARATOR_REGEXP =
        "[\n\r\u0085\u2028\u2029]";

    /**
     * Image paths relative to the page, one level up from the page directory.
     */
    public static final String IMAGE_FAILED =
        "../images/failed_small.gif";
    public static final String IMAGE_DEGRADED =
        "../images/degraded_small.gif";
    public static final String IMAGE_BARBERPOLE =
        "../images/barberpole.gif";
    public static final String IMAGE_INCREASE =
        "../images/increase.gif";
    public static final String IMAGE_DECREASE =
        "../images/decrease.gif";

    // Scheduling periods
    public static final String TIME_MINUTELY = "minutely";
    public static final String TIME_HOURLY = "hourly";
    public static final String TIME_DAILY = "daily";
    public static final String TIME_TWICE_DAILY = "twice daily";
    public static final String TIME_WEEKLY = "weekly";
    public static final String TIME_MONTHLY = "monthly";

    // size units
    public static final String UNIT_BYTE = "b";
    public static final String UNIT_KILOBYTE = "kb";
    public static final String UNIT_MEGABYTE = "mb";
    public static final String UNIT_GIGABYTE = "gb";

} // End of interface IViewBeanConstants
