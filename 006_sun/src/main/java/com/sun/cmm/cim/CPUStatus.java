package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The current status of a processor (CIM CPUStatus).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class CPUStatus implements Serializable {

    public static final CPUStatus UNKNOWN = new CPUStatus(0, "Unknown");
    public static final CPUStatus CPU_ENABLED = new CPUStatus(1, "CPU Enabled");
    public static final CPUStatus CPU_DISABLED_BY_USER = new CPUStatus(2, "CPU Disabled by User");
    public static final CPUStatus CPU_DISABLED_BY_BIOS = new CPUStatus(3, "CPU Disabled By BIOS (POST Error)");
    public static final CPUStatus CPU_IS_IDLE = new CPUStatus(4, "CPU Is Idle");
    /**
     * Numbers 5 and 6 have no constant, so from(5) returns null.
     */
    public static final CPUStatus OTHER = new CPUStatus(7, "Other");

    /**
     * from() and readResolve() search only this array, so a new constant must be listed here as
     * well.
     */
    private static final CPUStatus[] VALUES = { UNKNOWN, CPU_ENABLED, CPU_DISABLED_BY_USER, CPU_DISABLED_BY_BIOS, CPU_IS_IDLE, OTHER };

    private final int value;
    private final String name;

    private CPUStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static CPUStatus from(int value) {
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
     * Swaps a deserialized copy for the shared constant so that == keeps holding. A number with no
     * constant reads back as null.
     */
    private Object readResolve() {
        return from(value);
    }
}
