package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * How the name of a computer system is formed (CIM NameFormat).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class NameFormat implements Serializable {

    /**
     * Other takes 0 here and there is no Unknown, so from() returns null below 0 or above 5.
     */
    public static final NameFormat OTHER = new NameFormat(0, "Other");
    public static final NameFormat IP = new NameFormat(1, "IP");
    public static final NameFormat DIAL = new NameFormat(2, "Dial");
    public static final NameFormat HID = new NameFormat(3, "HID");
    public static final NameFormat NWA = new NameFormat(4, "NWA");
    public static final NameFormat HWA = new NameFormat(5, "HWA");

    private static final NameFormat[] VALUES = { OTHER, IP, DIAL, HID, NWA, HWA };

    private final int value;
    private final String name;

    private NameFormat(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static NameFormat from(int value) {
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
     * Returns the constant with the stream's number, so only one instance of each format exists.
     */
    private Object readResolve() {
        return from(value);
    }
}
