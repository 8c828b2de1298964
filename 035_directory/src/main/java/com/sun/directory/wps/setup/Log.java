/*
 * Sends setup-tool exception reports to standard error, the registry's audit logger, both or
 * neither, as set by two static switches that start as standard error only.
 */
package com.sun.directory.wps.setup;

import java.util.logging.Level;

/**
 * The setup tools' log: to standard error and/or the audit logger.
 */
public class Log {

    private static boolean s_toStderr = true;
    private static boolean s_toLogger = false;

    public static synchronized void setLogToStderr(boolean on) {
        s_toStderr = on;
    }

    public static synchronized void setLogToLogger(boolean on) {
        s_toLogger = on;
    }

    /**
     * Standard error gets just the exception's message, while the audit logger gets the whole
     * exception at SEVERE.
     */
    public static synchronized void logException(String message, Exception e) {
        if (s_toStderr) {
            System.err.println(message + ": " + e.getMessage());
        }
        if (s_toLogger) {
            com.sun.directory.wps.registry.Log.audit.log(Level.SEVERE, message, e);
        }
    }
}
