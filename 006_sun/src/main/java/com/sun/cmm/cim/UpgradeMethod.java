package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * How a processor can be upgraded (CIM UpgradeMethod).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class UpgradeMethod implements Serializable {

    public static final UpgradeMethod OTHER = new UpgradeMethod(1, "Other");
    public static final UpgradeMethod UNKNOWN = new UpgradeMethod(2, "Unknown");
    public static final UpgradeMethod DAUGHTER_BOARD = new UpgradeMethod(3, "Daughter Board");
    public static final UpgradeMethod ZIF_SOCKET = new UpgradeMethod(4, "ZIF Socket");
    public static final UpgradeMethod NONE = new UpgradeMethod(6, "None");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final UpgradeMethod[] VALUES = { OTHER, UNKNOWN, DAUGHTER_BOARD, ZIF_SOCKET, NONE };

    private final int value;
    private final String name;

    private UpgradeMethod(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static UpgradeMethod from(int value) {
        // Number 5 has no constant, so from(5) gives null, as do 0 and numbers above 6.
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
        // Keeps one instance per method across deserialization.
        return from(value);
    }
}
