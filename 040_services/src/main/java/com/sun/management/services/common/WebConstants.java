/*
 * Shared constants for the console: forward names, bean and service names, HTTP header names,
 * command option names, console paths, URL query pieces, timeout and logout markers, and
 * launch-state keys. There is no state or logic here, and the registration service reads
 * CONSOLE_SESSION as the session attribute holding the console's HttpSession.
 */
package com.sun.management.services.common;

/**
 * Contains console constants
 *
 */
public interface WebConstants {

    // FORWARD
    public static final String ERROR_MAPPING = "failure";

    // FORWARD
    public static final String SUCCESS_MAPPING = "success";

    // FORWARD
    public static final String ADVANCESUCCESS_MAPPING = "advanceSuccess";

    //NAME
    public static final String ATTRIBUTE_BEAN = "attributeBean";

    //MSA
    public final static String EXPLORER_BEAN = "explorerBean";

    // Service names
    public static final String EVENT_HANDLER = "eventService";
    // Default service names
    public static final String HELP_SERVICE = "helpService";

    /**
     * IDLE and RUNNING are the two int states named here, so any added state needs a value other
     * than 0 and 1.
     */
    public static final int IDLE = 0;
    public static final int RUNNING = 1;

    /**
     * Set at 99, so it can never equal IDLE or RUNNING if kept in the same int.
     */
    public final static int REMOTE_NOT_FOUND = 99;

    // http headers
    public static final String HTTP_HDR_ACCEPT = "accept";
    /**
     * Header names are kept in lower case, and HTTP header names are case-insensitive, so matching
     * them against names from a request should ignore case.
     */
    public static final String HTTP_HDR_ACCEPTCHARSET = "accept-charset";
    public static final String HTTP_HDR_PRAGMA = "pragma";
    public static final String HTTP_HDR_CLIENTIP = "client-ip";
    public static final String HTTP_HDR_ACCEPTENCODE = "accept-encoding";
    public static final String HTTP_HDR_HOST = "host";
    public static final String HTTP_HDR_COOKIE = "cookie";
    public static final String HTTP_HDR_ACCEPTLANG = "accept-language";
    public static final String HTTP_HDR_FORWARD     = "forwarded";
    public static final String HTTP_HDR_AGENT = "user-agent";

    // SS/NC stuff
    public final static String STDOUT = "stdout";
    public final static String STDERR = "stderr";
    public final static String PAGECONTEXT = "page";
    public final static String ALL = "all";
    public final static String OPT_NOCOOKIES = "nocookies";
    public final static String OPT_TIMEOUT = "timeout";
    /**
     * Short and long spellings of the one help option.
     */
    public final static String OPT_HELP_SHORT = "h";
    public final static String OPT_HELP_LONG = "help";
    public final static String OPT_DEBUG = "debug";
    public final static String OPT_VERSION = "version";
    public final static String OPT_LIST = "list";

    //core beans related constants
    public static final String CORE_SESSION_HASHTBLE =
        "com.sun.management.services.session.hashtable";
    public static final String CORE_SESSION_COOKIE =
        "com.sun.management.services.session.cookie";
    public static final String CORE_APPLICATION_NAME =
        "/console";
    /**
     * Holds the same path as CORE_LOGIN_PAGE, so changing one without the other makes them
     * diverge.
     */
    public static final String CORE_CONTEXT_URL =
        "/console/login/Login";
    public static final String CORE_LOGIN_PAGE =
        "/console/login/Login";
    public static final String LOGIN_ROLES_PAGE =
        "/console/login/LoginRoles";
    /**
     * Parent path of CORE_LOGIN_PAGE and LOGIN_ROLES_PAGE, so moving the login pages means
     * changing all three.
     */
    public static final String CORE_LOGIN_CONTEXT =
        "/console/login";
    public final static String CORE_LAUNCH_PAGE =
        "/console/launch/Launch";
    public final static String REDIRECT_URL = "redirect_url";
    /**
     * These three pieces join as path?name=value&name=value; for example, "/console/login/Login" +
     * QUERY_DELIMITER + REDIRECT_URL + NAME_VALUE_SEPARATOR + "x" gives
     * "/console/login/Login?redirect_url=x".
     */
    public final static String QUERY_DELIMITER = "?";
    public final static String PARAM_DELIMITER = "&";
    public final static String NAME_VALUE_SEPARATOR = "=";
    public final static String QUOTE = "\"";


    // timeout and logout markers
    public final static String TIMEOUT_MESSAGE = "ConsoleTimeout=true";
    /**
     * TIMEOUT_MESSAGE equals CONSOLE_TIMEOUT + "=" + JUST_TIMED_OUT_ISTRUE, so the three must
     * change together.
     */
    public final static String CONSOLE_TIMEOUT = "ConsoleTimeout";
    public final static String JUST_TIMED_OUT_ISTRUE = "true";
    public final static String LOGOUT_MESSAGE = "ConsoleLogout=true";
    /**
     * LOGOUT_MESSAGE is likewise CONSOLE_LOGOUT + "=" + JUST_LOGGED_OUT_ISTRUE.
     */
    public final static String CONSOLE_LOGOUT = "ConsoleLogout";
    public final static String JUST_LOGGED_OUT_ISTRUE = "true";

    /**
     * Equals EXIT_TYPE + "=" + EXIT_TYPE_LOGOUT, and must be kept in step with both.
     */
    public final static String LOGOUT_EXIT_TYPE = "exit_type=exit_type_logout";

    public final static String EXIT_TYPE = "exit_type";
    public final static String EXIT_TYPE_LOGOUT = "exit_type_logout";
    public final static String EXIT_TYPE_CLOSE = "exit_type_close";

   // session configuration
    public static final int SESSIONTIMEOUT = 600;

    // Launch Related Variables
    public final static String LaunchViewBean =
        "com.sun.web.console.launch.LaunchViewBean";
    public final static String URL_TABLE = "url_table";
    public final static String SESSION_EXISTS = "session_exists";
    public final static String APP_NOT_AVAIL = "app_not_avail";
    public final static String USER_NOT_AUTH = "user_not_auth";
    /**
     * Same text as JUST_TIMED_OUT_ISTRUE and JUST_LOGGED_OUT_ISTRUE.
     */
    public final static String TRUE = "true";
    public final static String FIRST_TIME_LAUNCH = "first_time_launch";
    public final static String STATUS_ERROR = "auth_error";
    public final static String STATUS_FORWARD = "forward_to";
    public final static String STATUS_SUCCESS = "auth_success";
    public final static String DATA_ENTRY_COMPLETE = "data_entry_complete";
    public final static String LOGIN_ERROR = "login_error";
    public final static String AUTH_MESSAGE= "auth_message";
    public final static String OPEN_WINDOWS= "open_windows";
    public final static String USEROBJECT= "userobject";
    public final static String LOGIN_THREAD="loginThread";
    public final static String CLIENTCONV="clientconv";
    public final static String SERVERCONV="serverconv";
    public final static String TOKEN_ID="tokenID";
    public final static String SUBJECT ="subject";
    public final static String THIS_VB="thisVB";
    /**
     * getConsoleSession casts the value stored under this key to HttpSession. Any other object
     * stored here makes that cast fail, and the failure is caught, so the lookup returns null.
     */
    public final static String CONSOLE_SESSION="com.sun.web.console.constant.newAppSession";
    public final static String SESSION_MANAGER= "com.sun.web.console.constant.session_manager";




}
