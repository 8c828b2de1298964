package com.sun.directory.wps.flags;

/**
 * Process-wide switches of identity synchronization. DBG turns on the debug logs; it starts
 * from the system property com.sun.directory.wps.debug and the console copies its own Debug
 * switch into it.
 */
public class Flags {
    /**
     * Set when the class loads. Only the exact value "true", in any case, turns it on.
     */
    public static boolean DBG = Boolean.getBoolean("com.sun.directory.wps.debug");

    private Flags() {
    }
}
