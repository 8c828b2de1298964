package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The capabilities of a network adapter (CIM Capabilities).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class Capabilities implements Serializable {

    public static final Capabilities UNKNOWN = new Capabilities(0, "Unknown");
    public static final Capabilities OTHER = new Capabilities(1, "Other");
    public static final Capabilities ALERTONLAN = new Capabilities(2, "AlertOnLan");
    public static final Capabilities WAKEONLAN = new Capabilities(3, "WakeOnLan");

    /**
     * Declared after the constants on purpose: static fields initialize in textual order, so above
     * them this array would hold nulls.
     */
    private static final Capabilities[] VALUES = { UNKNOWN, OTHER, ALERTONLAN, WAKEONLAN };

    private final int value;
    private final String name;

    private Capabilities(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static Capabilities from(int value) {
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
     * Serialization calls this private method by its signature. It returns the shared constant
     * with the same number.
     */
    private Object readResolve() {
        return from(value);
    }
}
