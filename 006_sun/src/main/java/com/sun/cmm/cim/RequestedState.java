package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The last state change requested for an element (CIM RequestedState).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class RequestedState implements Serializable {

    public static final RequestedState ENABLED = new RequestedState(2, "Enabled");
    public static final RequestedState DISABLED = new RequestedState(3, "Disabled");
    public static final RequestedState SHUT_DOWN = new RequestedState(4, "Shut Down");
    public static final RequestedState NO_CHANGE = new RequestedState(5, "No Change");
    public static final RequestedState OFFLINE = new RequestedState(6, "Offline");
    public static final RequestedState TEST = new RequestedState(7, "Test");
    public static final RequestedState DEFERRED = new RequestedState(8, "Deferred");
    public static final RequestedState QUIESCE = new RequestedState(9, "Quiesce");
    public static final RequestedState REBOOT = new RequestedState(10, "Reboot");
    public static final RequestedState RESET = new RequestedState(11, "Reset");

    /**
     * This must follow the constants and list each one, because from() and readResolve search only
     * this array.
     */
    private static final RequestedState[] VALUES = { ENABLED, DISABLED, SHUT_DOWN, NO_CHANGE, OFFLINE, TEST, DEFERRED, QUIESCE, REBOOT, RESET };

    private final int value;
    private final String name;

    private RequestedState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static RequestedState from(int value) {
        // Numbering starts at 2, so from(0) and from(1) give null, as do numbers above 11.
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

    private Object readResolve() {
        // Replaces a deserialized copy with the shared constant so that == comparisons keep
        // holding; if the stored number matches no entry in VALUES, the result is null.
        return from(value);
    }
}
