package com.sun.kt.search;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Stand-in for the search engine's log (com.sun.kt.search.Log): one log for the process, writing
 * "date module level message" lines (with the stack trace of an exception) to the stream set, for
 * the levels up to the one set.
 */
public class Log {
    private static final Log log = new Log();
    private PrintWriter stream;
    private static int level = 2;

    protected Log() {
    }

    public static Log getLog() {
        return log;
    }

    public synchronized void setStream(PrintWriter stream) {
        this.stream = stream;
    }

    /** The highest level logged (0 log, 1 warning, 2 error, 3 debug). */
    public static synchronized void setLevel(int level) {
        Log.level = level;
    }

    public void log(String module, int level, String msg) {
        log(module, level, msg, null);
    }

    public synchronized void log(String module, int level, String msg, Throwable e) {
        if (stream == null || level > Log.level) {
            return;
        }
        stream.println(new Date() + " " + module + " " + level + " " + msg);
        if (e != null) {
            e.printStackTrace(stream);
        }
        stream.flush();
    }
}
