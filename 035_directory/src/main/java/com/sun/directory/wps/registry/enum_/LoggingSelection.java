/*
 * Enumerates the three logging targets as values 0 to 2. Each int indexes its name in NAMES and
 * its instance in VALUES, so BOTH (2) reads as "BOTH".
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * Where the central logger writes: to log files, to syslog or to both.
 */
public class LoggingSelection extends WPSEnum {
    public static final LoggingSelection FILES = new LoggingSelection(0);
    public static final LoggingSelection SYSLOG = new LoggingSelection(1);
    public static final LoggingSelection BOTH = new LoggingSelection(2);

    private static final String[] NAMES = { "FILES", "SYSLOG", "BOTH" };
    /**
     * Must follow the same order as the constructor values.
     */
    private static final LoggingSelection[] VALUES = { FILES, SYSLOG, BOTH };

    protected LoggingSelection(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
