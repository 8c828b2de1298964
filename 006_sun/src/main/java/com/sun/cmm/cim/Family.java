package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The processor family (CIM Family).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class Family implements Serializable {

    /**
     * Here Other is 1 and Unknown is 2, the reverse of most sets in this package.
     */
    public static final Family OTHER = new Family(1, "Other");
    public static final Family UNKNOWN = new Family(2, "Unknown");
    /**
     * The numbers are sparse (1, 2, 11, 80, 132), so from(3) returns null.
     */
    public static final Family PENTIUM_R_BRAND = new Family(11, "Pentium(R) brand");
    public static final Family SPARC_FAMILY = new Family(80, "SPARC Family");
    public static final Family AMD_OPTERON_TM_PROCESSOR_FAMILY = new Family(132, "AMD Opteron(TM) Processor Family");

    private static final Family[] VALUES = { OTHER, UNKNOWN, PENTIUM_R_BRAND, SPARC_FAMILY, AMD_OPTERON_TM_PROCESSOR_FAMILY };

    private final int value;
    private final String name;

    private Family(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static Family from(int value) {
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
     * Returns the shared constant. A number not in VALUES deserializes as null.
     */
    private Object readResolve() {
        return from(value);
    }
}
