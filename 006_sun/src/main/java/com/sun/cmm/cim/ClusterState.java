package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The state of a cluster.
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class ClusterState implements Serializable {

    public static final ClusterState UNKNOWN = new ClusterState(0, "Unknown");
    public static final ClusterState OTHER = new ClusterState(1, "Other");
    public static final ClusterState ONLINE = new ClusterState(2, "Online");
    public static final ClusterState OFFLINE = new ClusterState(3, "Offline");
    public static final ClusterState DEGRADED = new ClusterState(4, "Degraded");

    /**
     * Each position here equals the CIM number (0 to 4), but from() matches on the value, not on
     * the index.
     */
    private static final ClusterState[] VALUES = { UNKNOWN, OTHER, ONLINE, OFFLINE, DEGRADED };

    private final int value;
    private final String name;

    private ClusterState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static ClusterState from(int value) {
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
     * Makes deserialization return the existing constant, so identity checks such as state ==
     * ONLINE still work. Numbers outside 0 to 4 yield null.
     */
    private Object readResolve() {
        return from(value);
    }
}
