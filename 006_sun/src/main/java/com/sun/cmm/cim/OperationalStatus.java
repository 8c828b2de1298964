/*
 * Defines a fixed set of operational status constants, each pairing a CIM number with a display
 * name. The constructor is private, so the nineteen static fields are the only instances. VALUES
 * lists them for lookup by number in from(), and readResolve maps a deserialized copy back to the
 * matching constant, so comparing statuses with == keeps working after serialization.
 */
package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * An operational status value of a managed system element (CIM OperationalStatus).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class OperationalStatus implements Serializable {

    public static final OperationalStatus UNKNOWN = new OperationalStatus(0, "Unknown");
    public static final OperationalStatus OTHER = new OperationalStatus(1, "Other");
    public static final OperationalStatus OK = new OperationalStatus(2, "OK");
    public static final OperationalStatus DEGRADED = new OperationalStatus(3, "Degraded");
    public static final OperationalStatus STRESSED = new OperationalStatus(4, "Stressed");
    public static final OperationalStatus PREDICTIVE_FAILURE = new OperationalStatus(5, "Predictive Failure");
    public static final OperationalStatus ERROR = new OperationalStatus(6, "Error");
    public static final OperationalStatus NON_RECOVERABLE_ERROR = new OperationalStatus(7, "Non-Recoverable Error");
    public static final OperationalStatus STARTING = new OperationalStatus(8, "Starting");
    public static final OperationalStatus STOPPING = new OperationalStatus(9, "Stopping");
    public static final OperationalStatus STOPPED = new OperationalStatus(10, "Stopped");
    public static final OperationalStatus IN_SERVICE = new OperationalStatus(11, "In Service");
    public static final OperationalStatus NO_CONTACT = new OperationalStatus(12, "No Contact");
    public static final OperationalStatus LOST_COMMUNICATION = new OperationalStatus(13, "Lost Communication");
    public static final OperationalStatus ABORTED = new OperationalStatus(14, "Aborted");
    public static final OperationalStatus DORMANT = new OperationalStatus(15, "Dormant");
    public static final OperationalStatus SUPPORTING_ENTITY_IN_ERROR = new OperationalStatus(16, "Supporting Entity in Error");
    public static final OperationalStatus COMPLETED = new OperationalStatus(17, "Completed");
    public static final OperationalStatus POWER_MODE = new OperationalStatus(18, "Power Mode");

    /**
     * Must name every constant, since from() and readResolve only find what is listed here. It
     * must also stay below the constant fields: static initializers run top to bottom, so placed
     * earlier it would hold nulls.
     */
    private static final OperationalStatus[] VALUES = { UNKNOWN, OTHER, OK, DEGRADED, STRESSED, PREDICTIVE_FAILURE, ERROR, NON_RECOVERABLE_ERROR, STARTING, STOPPING, STOPPED, IN_SERVICE, NO_CONTACT, LOST_COMMUNICATION, ABORTED, DORMANT, SUPPORTING_ENTITY_IN_ERROR, COMPLETED, POWER_MODE };

    private final int value;
    private final String name;

    private OperationalStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static OperationalStatus from(int value) {
        // A linear scan by number rather than indexing, so it does not depend on the numbers
        // matching array positions. For example, from(5) returns PREDICTIVE_FAILURE, while
        // from(19) or from(-1) finds no match and falls through to null.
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
        // Swaps the freshly deserialized object for the shared constant with the same number. A
        // stream carrying a number with no constant yields null here.
        return from(value);
    }
}
