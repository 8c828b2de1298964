package com.sun.directory.wps.logging;

import javax.print.attribute.EnumSyntax;

/**
 * The names of the identity synchronization loggers. Each audit log holds messages meant for
 * the user and operator; each debug log is written only under the debug flag.
 */
public class LoggerName extends EnumSyntax {
    /**
     * The order must match the values below, since getStringValue indexes this array by them.
     */
    private static final String[] NAMES = {
        "com.sun.directory.wps.console.audit",
        "com.sun.directory.wps.console.debug",
        "com.sun.directory.wps.crom.audit",
        "com.sun.directory.wps.crom.debug",
    };

    public static final LoggerName CONSOLE_AUDIT = new LoggerName(0);
    public static final LoggerName CONSOLE_DEBUG = new LoggerName(1);
    public static final LoggerName CROM_AUDIT = new LoggerName(2);
    public static final LoggerName CROM_DEBUG = new LoggerName(3);

    private LoggerName(int value) {
        super(value);
    }

    public String getStringValue() {
        return NAMES[getValue()];
    }

    /**
     * EnumSyntax maps value to name through this table, starting at value 0.
     */
    protected String[] getStringTable() {
        return NAMES;
    }
}
