package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * What a computer system is dedicated to (CIM Dedicated).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class Dedicated implements Serializable {

    /**
     * Unlike most sets in this package, 0 here is Not Dedicated and Unknown is 1.
     */
    public static final Dedicated NOT_DEDICATED = new Dedicated(0, "Not Dedicated");
    public static final Dedicated UNKNOWN = new Dedicated(1, "Unknown");
    public static final Dedicated OTHER = new Dedicated(2, "Other");
    public static final Dedicated STORAGE = new Dedicated(3, "Storage");
    public static final Dedicated ROUTER = new Dedicated(4, "Router");
    public static final Dedicated SWITCH = new Dedicated(5, "Switch");

    /**
     * Every constant must appear here, or from() and readResolve() return null for its number.
     */
    private static final Dedicated[] VALUES = { NOT_DEDICATED, UNKNOWN, OTHER, STORAGE, ROUTER, SWITCH };

    private final int value;
    private final String name;

    private Dedicated(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static Dedicated from(int value) {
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
     * Returns the shared constant, so deserialized values compare equal with ==.
     */
    private Object readResolve() {
        return from(value);
    }
}
