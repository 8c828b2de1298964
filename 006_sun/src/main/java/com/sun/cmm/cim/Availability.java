package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The availability and status of a device (CIM Availability).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class Availability implements Serializable {

    public static final Availability OTHER = new Availability(1, "Other");
    public static final Availability UNKNOWN = new Availability(2, "Unknown");
    public static final Availability RUNNING_FULL_POWER = new Availability(3, "Running/Full Power");
    public static final Availability WARNING = new Availability(4, "Warning");
    public static final Availability IN_TEST = new Availability(5, "In Test");
    public static final Availability NOT_APPLICABLE = new Availability(6, "Not Applicable");
    public static final Availability POWER_OFF = new Availability(7, "Power Off");
    public static final Availability OFF_LINE = new Availability(8, "Off Line");
    public static final Availability OFF_DUTY = new Availability(9, "Off Duty");
    public static final Availability DEGRADED = new Availability(10, "Degraded");
    public static final Availability NOT_INSTALLED = new Availability(11, "Not Installed");
    public static final Availability INSTALL_ERROR = new Availability(12, "Install Error");

    /**
     * from() and readResolve search only this array. A new constant must be added here too, or
     * neither will find it.
     */
    private static final Availability[] VALUES = { OTHER, UNKNOWN, RUNNING_FULL_POWER, WARNING, IN_TEST, NOT_APPLICABLE, POWER_OFF, OFF_LINE, OFF_DUTY, DEGRADED, NOT_INSTALLED, INSTALL_ERROR };

    private final int value;
    private final String name;

    /**
     * The constructor is private, so the twelve constants above are the only instances.
     */
    private Availability(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static Availability from(int value) {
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

    /**
     * Returns the CIM name, e.g. "Running/Full Power" for value 3.
     */
    public String toString() {
        return name;
    }

    /**
     * Deserialization returns the shared constant, so == comparisons keep working. An unknown
     * number deserializes as null.
     */
    private Object readResolve() {
        return from(value);
    }
}
