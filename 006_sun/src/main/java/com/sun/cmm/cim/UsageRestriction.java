package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * Whether a port is restricted to front-end or back-end use (CIM UsageRestriction).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class UsageRestriction implements Serializable {

    public static final UsageRestriction UNKNOWN = new UsageRestriction(0, "Unknown");
    public static final UsageRestriction FRONT_END_ONLY = new UsageRestriction(1, "Front-end only");
    public static final UsageRestriction BACK_END_ONLY = new UsageRestriction(2, "Back-end only");
    public static final UsageRestriction NOT_RESTRICTED = new UsageRestriction(3, "Not restricted");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final UsageRestriction[] VALUES = { UNKNOWN, FRONT_END_ONLY, BACK_END_ONLY, NOT_RESTRICTED };

    private final int value;
    private final String name;

    private UsageRestriction(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static UsageRestriction from(int value) {
        // Only 0 to 3 map to a constant; any other number, negative ones included, gives null.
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

    private Object readResolve() {
        // Returns the shared constant so that == comparisons hold after deserialization.
        return from(value);
    }
}
