/* Stand-in for the JATO web framework (com.meltatra.jato): the framework's log, written to the servlet log or stderr. */
package com.meltatra.jato;

public class Log {
    public static void log(String message) {
        RequestContext c = RequestManager.getRequestContext();
        if (c != null && c.getServletContext() != null) c.getServletContext().log(message);
        else System.err.println(message);
    }

    /** Logs the throwable with its stack trace. */
    public static void log(Throwable t) {
        log(String.valueOf(t), t);
    }

    public static void log(String message, Throwable t) {
        log(message);
        if (t != null) t.printStackTrace();
    }
}
