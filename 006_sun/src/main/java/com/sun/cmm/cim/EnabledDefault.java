package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The enabled state an element takes by default (CIM EnabledDefault).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class EnabledDefault implements Serializable {

    /**
     * Numbering starts at 2 and skips 4, so from(0), from(1) and from(4) return null.
     */
    public static final EnabledDefault ENABLED = new EnabledDefault(2, "Enabled");
    public static final EnabledDefault DISABLED = new EnabledDefault(3, "Disabled");
    public static final EnabledDefault NOT_APPLICABLE = new EnabledDefault(5, "Not Applicable");
    public static final EnabledDefault ENABLED_BUT_OFFLINE = new EnabledDefault(6, "Enabled but Offline");

    /**
     * The order here only affects the search in from(); the numbers themselves decide the match.
     */
    private static final EnabledDefault[] VALUES = { ENABLED, DISABLED, NOT_APPLICABLE, ENABLED_BUT_OFFLINE };

    private final int value;
    private final String name;

    private EnabledDefault(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static EnabledDefault from(int value) {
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
     * Replaces the deserialized copy with the constant of the same number, so its name comes from
     * that constant, not from the stream.
     */
    private Object readResolve() {
        return from(value);
    }
}
