package com.sun.directory.wps.xml;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * The audit and debug loggers of the XML configuration files' reading and
 * writing; they are the configuration registry's.
 */
public class Log {
    private Log() {
    }

    /**
     * Both loggers are created when Log is first used.
     */
    public static Logger audit = Logger.getWPSLogger(LoggerName.CROM_AUDIT.getStringValue());

    public static Logger debug = Logger.getWPSLogger(LoggerName.CROM_DEBUG.getStringValue());
}
