package com.netscape.management.client.util;

/**
 * Stand-in for the management console's Debug: trace output to standard error for messages at
 * or below the trace level, which comes from the system property
 * com.netscape.management.client.util.Debug.level (0 = off unless the property is set).
 */
public class Debug {
    private static int traceLevel = Integer.getInteger("com.netscape.management.client.util.Debug.level", -1).intValue();

    private Debug() {
    }

    public static boolean isEnabled() {
        return traceLevel >= 0;
    }

    public static int getTraceLevel() {
        return traceLevel;
    }

    public static void setTraceLevel(int level) {
        traceLevel = level;
    }

    public static void print(int level, String s) {
        if (isEnabled() && level <= traceLevel) {
            System.err.print(s);
        }
    }

    public static void println(int level, String s) {
        print(level, s + System.getProperty("line.separator"));
    }

    public static void println(String s) {
        println(0, s);
    }

    /** Traces the calling method at the level. */
    public static void println(int level) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        println(level, stack.length > 1 ? stack[1].toString() : "");
    }

    public static void print(String s) {
        print(0, s);
    }
}
