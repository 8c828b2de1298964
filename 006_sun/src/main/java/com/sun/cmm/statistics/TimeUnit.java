package com.sun.cmm.statistics;

import java.io.Serializable;

/**
 * The unit in which statistic times are given.
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class TimeUnit implements Serializable {

    public static final TimeUnit NANOSECONDS = new TimeUnit(0, "Nanoseconds");
    public static final TimeUnit MICROSECONDS = new TimeUnit(1, "Microseconds");
    public static final TimeUnit MILLISECONDS = new TimeUnit(2, "Milliseconds");
    public static final TimeUnit SECONDS = new TimeUnit(3, "Seconds");

    /**
     * from() searches only this array. A new constant must be added here as well, or from() and
     * deserialization give null for it.
     */
    private static final TimeUnit[] VALUES = { NANOSECONDS, MICROSECONDS, MILLISECONDS, SECONDS };

    private final int value;
    private final String name;

    private TimeUnit(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static TimeUnit from(int value) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].value == value) {
                return VALUES[i];
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name;
    }

    /**
     * Deserialization hands back the shared constant, so units can be compared with == after a
     * round trip. A number unknown to VALUES resolves to null.
     */
    private Object readResolve() {
        return from(value);
    }
}
