package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The type of an operating system (CIM OSType).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class OSType implements Serializable {

    /**
     * The numbers are sparse (0, 1, 8, 29, 36, 69), so from() returns null for any other number,
     * such as 2.
     */
    public static final OSType UNKNOWN = new OSType(0, "Unknown");
    public static final OSType OTHER = new OSType(1, "Other");
    public static final OSType HPUX = new OSType(8, "HPUX");
    public static final OSType SOLARIS = new OSType(29, "Solaris");
    public static final OSType LINUX = new OSType(36, "LINUX");
    public static final OSType MICROSOFT_WINDOWS_SERVER = new OSType(69, "Microsoft Windows Server");

    /**
     * A newly added type must be listed here too, or from() will not find it.
     */
    private static final OSType[] VALUES = { UNKNOWN, OTHER, HPUX, SOLARIS, LINUX, MICROSOFT_WINDOWS_SERVER };

    private final int value;
    private final String name;

    private OSType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static OSType from(int value) {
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
     * Replaces a deserialized copy with the shared constant.
     */
    private Object readResolve() {
        return from(value);
    }
}
