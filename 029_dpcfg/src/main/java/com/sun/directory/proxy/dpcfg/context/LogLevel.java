package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;

/**
 * Implements proxy server specific log level.
 */
public class LogLevel extends AbstractEnumeration {
    /* ERROR */
    public static LogLevel ERROR = new LogLevel("error", "ERROR");

    /* WARNING */
    public static LogLevel WARNING = new LogLevel("warning", "WARN");

    /* INFO */
    public static LogLevel INFO = new LogLevel("info", "INFO");

    /* ALL */
    public static LogLevel ALL = new LogLevel("all", "ALL");

    /* NONE */
    public static LogLevel NONE = new LogLevel("none", "OFF");

    // used for LDAP properties that inherit values that are at higher levels in LDAP (ex: client-accesslog)
    // attribute values for Loglevel.INHERITED is the empty string ("").
    // user of this class needs to make sure that this value is not modified and that there is no other Loglevel with
    // this value.
    public static LogLevel INHERITED = new LogLevel("inherited", "");

    /**
     * The constructor is package-private, so the set of levels is fixed to the constants above and
     * subclasses in this package.
     */
    LogLevel(String name, String ldapValue) {
        super(name, ldapValue);
    }
}
