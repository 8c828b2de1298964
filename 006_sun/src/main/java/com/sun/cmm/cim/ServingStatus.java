package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * Whether an application system is serving requests.
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class ServingStatus implements Serializable {

    public static final ServingStatus UNKNOWN = new ServingStatus(0, "Unknown");
    public static final ServingStatus NOT_SERVING = new ServingStatus(1, "Not Serving");
    public static final ServingStatus SERVING = new ServingStatus(2, "Serving");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final ServingStatus[] VALUES = { UNKNOWN, NOT_SERVING, SERVING };

    private final int value;
    private final String name;

    private ServingStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static ServingStatus from(int value) {
        // Only 0, 1 and 2 map to a constant; any other number gives null.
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

    /** The CIM number, as getValue gives it. */
    public int getCode() {
        return value;
    }

    /** The name, as toString gives it. */
    public String getDescription() {
        return name;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() {
        // Returns the shared constant so that a deserialized status still compares equal with ==.
        return from(value);
    }
}
