/*
 * Holds the configuration registry's two shared loggers, one for audit and one for debug, each
 * looked up by its logger name when the class loads.
 */
package com.sun.directory.wps.registry;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * The configuration registry's (CROM's) audit and debug loggers.
 */
public class Log {
    private Log() {
    }

    public static Logger audit = Logger.getWPSLogger(LoggerName.CROM_AUDIT.getStringValue());

    public static Logger debug = Logger.getWPSLogger(LoggerName.CROM_DEBUG.getStringValue());
}
