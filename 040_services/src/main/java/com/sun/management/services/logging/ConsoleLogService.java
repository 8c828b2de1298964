package com.sun.management.services.logging;

import java.util.logging.Logger;

/**
 * This Service Class provides the APIs for registering console loggers with
 * the logging service. One can specify a console specific logger or a debug 
 * logger. If a logger is not registered already, an instance of a new logger 
 * will be return when one of the getXXXLogger() methods are called by the 
 * console bean or other interested services that want to use the logging 
 * service. This singleton class initializes the console logger with a 
 * corresponding handler (i.e. ConsoleLogHandler).
 */
public final class ConsoleLogService  {

    /**
     * Created lazily and shared by every caller. The null check is not synchronized, so two
     * threads may both create a handler.
     */
    private static Logger consoleLogger;
    private static Logger debugLogger;
    /**
     * Never read or written in this class.
     */
    private boolean open;

    private static String logResBundle = 
	"com.sun.management.services.logging.resources.Resources";


    static {
        consoleLogger = null;
        debugLogger = null;
    }


    /**
     * Retrieves the console logger. It creates a new one if the logger hasn't 
     * been created yet.
     *
     * @return Logger Console Logger instance used for logging messages
     */
    public static Logger getConsoleLogger() {
	if (consoleLogger == null) {
	    // Logger.getLogger returns the same named logger each time, so handlers must be added only
	    // once or records get published twice.
	    consoleLogger = Logger.getLogger("webconsole.logger");
	    ConsoleLogHandler handler = new ConsoleLogHandler();
	    consoleLogger.addHandler(handler);
	}
	return consoleLogger;
    }


    /**
     * Retrieves the debug logger. It creates a new one if the logger hasn't 
     * been created yet.
     *
     * @return Logger Debug Logger instance used for logging debug messages
     */
    public static Logger getDebugLogger() {
	if (debugLogger == null) {
	    // Uses a different logger name from the console logger but the same syslog handler type.
	    debugLogger = Logger.getLogger("webconsole.debugger");
	    ConsoleLogHandler handler = new ConsoleLogHandler();
	    debugLogger.addHandler(handler);
	}
	return debugLogger;
    }

}
