/*
 * Enumerates six logger levels as WPSEnum values 0 to 5, from SEVERE to FINEST. A value's int is
 * its index into both NAMES and VALUES, so the constants and the two arrays must keep the same
 * order. The name found there is what toString gives.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The level of a synchronization logger (the java.util.logging levels).
 */
public class LoggerLevel extends WPSEnum {
    public static final LoggerLevel SEVERE = new LoggerLevel(0);
    public static final LoggerLevel WARNING = new LoggerLevel(1);
    public static final LoggerLevel INFO = new LoggerLevel(2);
    public static final LoggerLevel FINE = new LoggerLevel(3);
    public static final LoggerLevel FINER = new LoggerLevel(4);
    public static final LoggerLevel FINEST = new LoggerLevel(5);

    /**
     * Indexed by value, so NAMES[2] is "INFO" because INFO was built with 2.
     */
    private static final String[] NAMES = { "SEVERE", "WARNING", "INFO", "FINE", "FINER", "FINEST" };
    private static final LoggerLevel[] VALUES = { SEVERE, WARNING, INFO, FINE, FINER, FINEST };

    protected LoggerLevel(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
