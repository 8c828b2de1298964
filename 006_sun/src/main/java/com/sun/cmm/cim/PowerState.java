package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The power state of a computer system (CIM PowerState).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class PowerState implements Serializable {

    public static final PowerState UNKNOWN = new PowerState(0, "Unknown");
    public static final PowerState FULL_POWER = new PowerState(1, "Full Power");
    public static final PowerState POWER_SAVE_LOW_POWER_MODE = new PowerState(2, "Power Save - Low Power Mode");
    public static final PowerState POWER_SAVE_STANDBY = new PowerState(3, "Power Save - Standby");
    public static final PowerState POWER_OFF = new PowerState(5, "Power Off");

    /**
     * This must come after the constants it lists and must list each one, because from() and
     * readResolve search only this array.
     */
    private static final PowerState[] VALUES = { UNKNOWN, FULL_POWER, POWER_SAVE_LOW_POWER_MODE, POWER_SAVE_STANDBY, POWER_OFF };

    private final int value;
    private final String name;

    private PowerState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static PowerState from(int value) {
        // Number 4 has no constant, so from(4) gives null, as does any number above 5.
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
        // Keeps one instance per state across deserialization.
        return from(value);
    }
}
