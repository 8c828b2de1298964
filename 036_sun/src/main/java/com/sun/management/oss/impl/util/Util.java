package com.sun.management.oss.impl.util;

public class Util {

    /**
     * True when both are null or equal.
     */
    public static boolean isEqual(Object a, Object b) {
        // A null a is never dereferenced; a non-null a decides through its own equals.
        return a == null ? b == null : a.equals(b);
    }
}
