package com.sun.mfwk.util.log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The framework's logging: every logger lives under "com.sun.mfwk". Creating an MfLogService with
 * a name sets up that root once, writing to a file when the name is a file path (a name holding a
 * '/') and to the console otherwise; the level comes from the system property mfwk.log.level
 * (default INFO).
 */
public class MfLogService {

    public static final String ROOT = "com.sun.mfwk";

    private static boolean configured = false;

    public MfLogService(String name) {
        configure(name);
    }

    private static synchronized void configure(String name) {
        if (configured) {
            return;
        }
        // This is set before any setup, so only the first name ever counts. A failed file handler
        // is never retried.
        configured = true;
        Logger root = Logger.getLogger(ROOT);
        // An unknown level name makes Level.parse throw IllegalArgumentException out of the
        // constructor.
        root.setLevel(Level.parse(System.getProperty("mfwk.log.level", "INFO")));
        if (name != null && name.indexOf('/') >= 0) {
            try {
                File parent = new File(name).getParentFile();
                if (parent != null) {
                    // FileHandler fails when the parent directory is missing.
                    parent.mkdirs();
                }
                // The true argument makes the handler append to an existing file instead of
                // truncating it.
                FileHandler handler = new FileHandler(name, true);
                handler.setFormatter(new SimpleFormatter());
                root.addHandler(handler);
                // This keeps records from also reaching the console through the parent logger, but
                // only once file logging works.
                root.setUseParentHandlers(false);
            } catch (IOException e) {
                // The warning still goes to the console, because parent handlers stay on when the
                // file handler fails.
                root.warning("Cannot log to " + name + ": " + e.getMessage());
            }
        }
    }

    /** The logger of the named framework component, e.g. "cmm" gives "com.sun.mfwk.cmm". */
    public static Logger getLogger(String name) {
        return Logger.getLogger(ROOT + "." + name);
    }

    /** The logger of a component whose records are debugging traces; it logs at FINE and below. */
    public static Logger getLoggerDebug(String name) {
        return Logger.getLogger(ROOT + ".debug." + name);
    }

    /** The framework's common debugging logger. */
    public static Logger getLoggerDebug() {
        return logDebug;
    }

    public static final Logger logDebug = Logger.getLogger(ROOT + ".debug");
}
