/*
 * Debug tracing for the components: messages of level 1 (errors) to 3 (details), written to the servlet log or
 * stderr when the system property com.sun.web.ui.trace.level is at least that level.
 */
package com.sun.web.ui.common;

import com.meltatra.jato.Log;

public class CCDebug {
    /**
     * 0, the default, turns tracing off. The level is read once at class load; initTrace reads it
     * again.
     */
    private static int level = Integer.getInteger("com.sun.web.ui.trace.level", 0).intValue();

    /** Reads the trace level again from the system property. */
    public static void initTrace() {
        level = Integer.getInteger("com.sun.web.ui.trace.level", 0).intValue();
    }

    public static void trace1(String msg) { trace(1, msg, null); }
    public static void trace1(String msg, Throwable t) { trace(1, msg, t); }
    public static void trace2(String msg) { trace(2, msg, null); }
    public static void trace2(String msg, Throwable t) { trace(2, msg, t); }
    public static void trace3(String msg) { trace(3, msg, null); }
    public static void trace3(String msg, Throwable t) { trace(3, msg, t); }

    private static void trace(int l, String msg, Throwable t) {
        // Depth 2 names the frame above trace and the traceN wrapper, that is, the code that asked
        // to trace.
        if (l <= level) Log.log("[" + l + "] " + getClassMethod(2) + ": " + msg, t);
    }

    /** "Class.method" of the caller that many frames up from the one calling this. */
    public static String getClassMethod(int depth) {
        StackTraceElement[] st = new Throwable().getStackTrace();
        // The +1 skips this method's own frame. The index is clamped to the last frame when the
        // stack is shallower.
        int i = Math.min(depth + 1, st.length - 1);
        return st[i].getClassName() + "." + st[i].getMethodName();
    }
}
