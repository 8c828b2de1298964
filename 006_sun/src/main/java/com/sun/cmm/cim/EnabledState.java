package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The enabled and disabled states of an element (CIM EnabledState).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class EnabledState implements Serializable {

    /**
     * Numbers run without a gap from 0 to 10, so from() returns null only outside that range.
     */
    public static final EnabledState UNKNOWN = new EnabledState(0, "Unknown");
    public static final EnabledState OTHER = new EnabledState(1, "Other");
    public static final EnabledState ENABLED = new EnabledState(2, "Enabled");
    public static final EnabledState DISABLED = new EnabledState(3, "Disabled");
    public static final EnabledState SHUTTING_DOWN = new EnabledState(4, "Shutting Down");
    public static final EnabledState NOT_APPLICABLE = new EnabledState(5, "Not Applicable");
    public static final EnabledState ENABLED_BUT_OFFLINE = new EnabledState(6, "Enabled but Offline");
    public static final EnabledState IN_TEST = new EnabledState(7, "In Test");
    public static final EnabledState DEFERRED = new EnabledState(8, "Deferred");
    public static final EnabledState QUIESCE = new EnabledState(9, "Quiesce");
    public static final EnabledState STARTING = new EnabledState(10, "Starting");

    /**
     * A state added above must also be listed here; otherwise from() and readResolve() cannot find
     * it.
     */
    private static final EnabledState[] VALUES = { UNKNOWN, OTHER, ENABLED, DISABLED, SHUTTING_DOWN, NOT_APPLICABLE, ENABLED_BUT_OFFLINE, IN_TEST, DEFERRED, QUIESCE, STARTING };

    private final int value;
    private final String name;

    private EnabledState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static EnabledState from(int value) {
        // A linear search, so eleven entries mean at most eleven comparisons.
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

    /** The CIM number, as getValue gives it. */
    public int getCode() {
        return value;
    }

    /** The name, as toString gives it. */
    public String getDescription() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * Keeps one instance per state across serialization, so == against these constants stays
     * valid.
     */
    private Object readResolve() {
        return from(value);
    }
}
