package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The event that powered a computer system up (CIM WakeUpType).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class WakeUpType implements Serializable {

    public static final WakeUpType RESERVED = new WakeUpType(0, "Reserved");
    public static final WakeUpType OTHER = new WakeUpType(1, "Other");
    public static final WakeUpType UNKNOWN = new WakeUpType(2, "Unknown");
    public static final WakeUpType APM_TIMER = new WakeUpType(3, "APM Timer");
    public static final WakeUpType MODEM_RING = new WakeUpType(4, "Modem Ring");
    public static final WakeUpType LAN_REMOTE = new WakeUpType(5, "LAN Remote");
    public static final WakeUpType POWER_SWITCH = new WakeUpType(6, "Power Switch");
    public static final WakeUpType PCI_PME = new WakeUpType(7, "PCI PME#");
    public static final WakeUpType AC_POWER_RESTORED = new WakeUpType(8, "A/C Power Restored");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final WakeUpType[] VALUES = { RESERVED, OTHER, UNKNOWN, APM_TIMER, MODEM_RING, LAN_REMOTE, POWER_SWITCH, PCI_PME, AC_POWER_RESTORED };

    private final int value;
    private final String name;

    private WakeUpType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static WakeUpType from(int value) {
        // Numbers 0 to 8 each map to a constant, with 0 included as Reserved; anything else gives
        // null.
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
        // Gives the CIM name, such as "PCI PME#" for 7, not the field name.
        return name;
    }

    private Object readResolve() {
        // Keeps one instance per type across deserialization.
        return from(value);
    }
}
