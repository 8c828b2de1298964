package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The type of an ethernet port (CIM PortType).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class PortType implements Serializable {

    public static final PortType UNKNOWN = new PortType(0, "Unknown");
    public static final PortType OTHER = new PortType(1, "Other");
    public static final PortType PT_10BASET = new PortType(50, "10BaseT");
    public static final PortType PT_10_100BASET = new PortType(51, "10-100BaseT");
    public static final PortType PT_100BASET = new PortType(52, "100BaseT");
    public static final PortType PT_1000BASET = new PortType(53, "1000BaseT");

    /**
     * This must list every constant declared above it, because from() and readResolve see only
     * these. Numbers run 0, 1, then 50 to 53.
     */
    private static final PortType[] VALUES = { UNKNOWN, OTHER, PT_10BASET, PT_10_100BASET, PT_100BASET, PT_1000BASET };

    private final int value;
    private final String name;

    private PortType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static PortType from(int value) {
        // Numbers 2 to 49 have no constant, so from(2) gives null.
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
        // Returns the shared constant so that == holds after deserialization.
        return from(value);
    }
}
