package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * Whether a computer system can be reset (CIM ResetCapability).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class ResetCapability implements Serializable {

    public static final ResetCapability OTHER = new ResetCapability(1, "Other");
    public static final ResetCapability UNKNOWN = new ResetCapability(2, "Unknown");
    public static final ResetCapability DISABLED = new ResetCapability(3, "Disabled");
    public static final ResetCapability ENABLED = new ResetCapability(4, "Enabled");
    public static final ResetCapability NOT_IMPLEMENTED = new ResetCapability(5, "Not Implemented");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final ResetCapability[] VALUES = { OTHER, UNKNOWN, DISABLED, ENABLED, NOT_IMPLEMENTED };

    private final int value;
    private final String name;

    private ResetCapability(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static ResetCapability from(int value) {
        // Numbering starts at 1, so from(0) gives null, as does any number above 5.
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
        // Keeps one instance per value across deserialization, so == comparisons hold.
        return from(value);
    }
}
