package com.sun.directory.proxy.dpcfg.context;

/**
 * This enumeration repeats LogLevel, but INHERITED is stored as the literal "INHERITED" instead of
 * the empty string.
 */
public class LogLevel70 extends LogLevel {
    /* ERROR */
    public static LogLevel70 ERROR = new LogLevel70("error", "ERROR");

    /* WARNING */
    public static LogLevel70 WARNING = new LogLevel70("warning", "WARN");

    /* INFO */
    public static LogLevel70 INFO = new LogLevel70("info", "INFO");

    /* ALL */
    public static LogLevel70 ALL = new LogLevel70("all", "ALL");

    /* NONE */
    public static LogLevel70 NONE = new LogLevel70("none", "OFF");

    // used for LDAP properties that inherit values that are at higher levels in LDAP (ex: client-accesslog)
    public static LogLevel70 INHERITED = new LogLevel70("inherited", "INHERITED");

    /**
     * The constructor is package-private, which limits the instances to these constants.
     */
    LogLevel70(String name, String ldapValue) {
        super(name, ldapValue);
    }
}
