package com.sun.management.services.common;

/**
 * Debug tracing of the console services. Messages of level 1 (errors) to 3 (details) go to the trace
 * file named by the system property debug.trace.file (default: debug_trace.log in the console log
 * folder, else the working folder) when the property debug.trace.level is at least that level;
 * debug.trace.options holds DebugTraceImpl's options (m, M, t, p).
 */
public class Debug {
    private static DebugTrace tracer = null;

    /** Reads the trace settings again from the system properties and opens the trace file. */
    public static synchronized void initTrace() {
        // Integer.getInteger gives 0 when the property is missing or not a number.
        int level = Integer.getInteger("debug.trace.level", 0).intValue();
        // The old tracer is always turned off first, so calling again with level 0 stops tracing.
        if (tracer != null) {
            tracer.disableTrace();
            tracer = null;
        }
        if (level <= 0) {
            return;
        }
        String file = System.getProperty("debug.trace.file");
        if (file == null) {
            String dir = ConsoleConfiguration.getConsoleLogPath();
            // With no log folder the name stays relative, so the file lands in the working folder.
            file = (dir == null ? "" : dir + java.io.File.separator) + "debug_trace.log";
        }
        tracer = new DebugTraceImpl(file, level,
            System.getProperty("debug.trace.options", "mt"), 10, 3, 20);
        tracer.enableTrace(level);
    }

    public static boolean isOn() {
        return tracer != null && tracer.getLevel() > 0;
    }

    public static void trace1(String msg) { trace(1, msg, null); }
    public static void trace1(String msg, Throwable t) { trace(1, msg, t); }
    public static void trace2(String msg) { trace(2, msg, null); }
    public static void trace2(String msg, Throwable t) { trace(2, msg, t); }
    public static void trace3(String msg) { trace(3, msg, null); }
    public static void trace3(String msg, Throwable t) { trace(3, msg, t); }

    private static void trace(int level, String msg, Throwable t) {
        // Read once into a local because initTrace may replace the field at any time, and this
        // method is not synchronized.
        DebugTrace tr = tracer;
        if (tr == null || tr.getLevel() < level) {
            return;
        }
        StackTraceElement[] st = new Throwable().getStackTrace();
        // st[0] is this method and st[1] the traceN wrapper, so st[2] is the code that called
        // traceN. A shorter stack falls back to its last frame.
        StackTraceElement caller = st.length > 2 ? st[2] : st[st.length - 1];
        tr.trace(level, msg, caller.getClassName(), caller.getMethodName(), t);
    }
}
