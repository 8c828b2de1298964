/*
 * Holds the console audit and debug loggers, created at class initialization under names from the
 * LoggerName constants.
 */
package com.sun.directory.wps.ui;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

public class Log {

    private Log() {
    }

    public static Logger audit = Logger.getWPSLogger(LoggerName.CONSOLE_AUDIT.getStringValue());

    public static Logger debug = Logger.getWPSLogger(LoggerName.CONSOLE_DEBUG.getStringValue());
}
