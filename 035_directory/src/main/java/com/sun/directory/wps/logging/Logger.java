package com.sun.directory.wps.logging;

import com.sun.directory.wps.flags.Flags;

import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 * An identity synchronization logger: a java.util.logging logger whose messages may be keys of
 * the error bundle (com.sun.directory.wps.error.ErrorMessages), filled in with their arguments.
 * A debug logger (name ending in ".debug") logs only when Flags.DBG is set.
 */
public class Logger extends java.util.logging.Logger {
    static final String BUNDLE = "com.sun.directory.wps.error.ErrorMessages";

    private Logger(String name) {
        // With the bundle, formatMessage looks a message up as a key; a message that is no key is
        // printed as given.
        super(name, BUNDLE);
    }

    /** The logger named name, made and registered on first use. */
    public static synchronized Logger getWPSLogger(String name) {
        LogManager manager = LogManager.getLogManager();
        // Reuses a logger of this class already registered under the name, so every caller shares
        // its level and handlers.
        java.util.logging.Logger existing = manager.getLogger(name);
        if (existing instanceof Logger) {
            return (Logger) existing;
        }
        Logger logger = new Logger(name);
        manager.addLogger(logger);
        if (name.endsWith(".debug")) {
            // The debug level is fixed here, so setting Flags.DBG after the first call leaves this
            // logger unchanged. Other loggers keep the inherited level.
            logger.setLevel(Flags.DBG ? Level.ALL : Level.OFF);
        }
        return logger;
    }

    /** Logs the message msgKey, with its one argument, at WARNING. */
    public void warning(String msgKey, Object arg) {
        log(Level.WARNING, msgKey, arg);
    }

    /** Logs entry to the calling method. */
    public void entering() {
        // Index 0 is this method and index 1 its caller. With no stack information the array is
        // too short and this throws.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        entering(caller.getClassName(), caller.getMethodName());
    }

    /** Logs return from the calling method. */
    public void exiting() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        // Index 1 is the caller, as in entering.
        exiting(caller.getClassName(), caller.getMethodName());
    }
}
