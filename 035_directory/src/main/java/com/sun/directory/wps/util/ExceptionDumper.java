package com.sun.directory.wps.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable's stack trace, with its causes, into text for a log.
 */
public class ExceptionDumper {
    private ExceptionDumper() {
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace includes the causes. The flush makes sure everything written has reached sw
        // before it is read.
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
