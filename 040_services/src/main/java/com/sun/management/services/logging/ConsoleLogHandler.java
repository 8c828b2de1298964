package com.sun.management.services.logging;

import com.sun.management.services.common.Debug;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 *  This class is a java.util.logging Handler.  It is responsible for
 *  triggering the publishing the console log messages to Syslog. 
 */
public class ConsoleLogHandler extends Handler {

    /**
     * Taken at construction; publish never reads it.
     */
    private LogManager manager;
    /**
     * Cleared by close(); isLoggable checks it before the level filter.
     */
    private boolean open;

    // System V syslog severities
    // Syslog Severity DEBUG - debug messages
    protected static final int SYSLOG_DEBUG = 7;
    // Syslog Severity INFO - information messages
    protected static final int SYSLOG_INFO = 6;
    // Syslog Severity NOTICE - conditions
    protected static final int SYSLOG_NOTICE = 5;
    // Syslog Severity WARNING - warning conditions
    protected static final int SYSLOG_WARNING = 4;
    // Syslog Severity ERROR - error conditions
    protected static final int SYSLOG_ERR = 3;
    // Syslog Severity CRIT - critical conditions
    protected static final int SYSLOG_CRIT = 2;
    // Syslog Severity ALERT - alert
    protected static final int SYSLOG_ALERT = 1;
    // Syslog Severity EMERG - emergency
    protected static final int SYSLOG_EMERG = 0;

    private static String logResBundle = 
	"com.sun.management.services.logging.resources.Resources";

    /**
     * Set only when the native library loads; publish silently drops every record while it is
     * false.
     */
    private static boolean library_loaded = false;

    static {
        // Throwable, not Exception, is caught because a missing library throws
        // UnsatisfiedLinkError; class loading then still succeeds.
        try {
            System.loadLibrary("consyslog");
            library_loaded = true;
        } catch (Throwable e) {
            Debug.trace1
                ("SysLog Service failed to init - "
                 + e.getMessage());
            Debug.trace2("SysLog Service failed to init", e);
        }
    }

    /**
     * Native entry point from the consyslog library; callers must first check library_loaded, or
     * the call throws UnsatisfiedLinkError.
     */
    native private static void 
        doSyslog(String detailedMsg, String msgHeader, 
                 int sysSeverity);

    /**
     *  Construct a console log handler that will do the actual logging
     *  into Syslog.
     */
    public ConsoleLogHandler() {
	manager = LogManager.getLogManager();
	open = true;
    }


    /**
     * Process the log record and sends it to Syslog
     * 
     * @param record log record 
     */
    public void publish(LogRecord record) {
	// check if this can be logged
        if (!isLoggable(record)) {
            return;
        }

	if (library_loaded == false) {
            return;
	}
	// Levels other than SEVERE, WARNING, INFO and CONFIG (e.g. FINE) keep
	// SYSLOG_DEBUG.
	int sysSev = ConsoleLogHandler.SYSLOG_DEBUG;
	// Exact equality is used, so custom levels between the standard ones also fall through to
	// SYSLOG_DEBUG.
	int level = record.getLevel().intValue();

	if (level == Level.SEVERE.intValue()) {
	    sysSev = ConsoleLogHandler.SYSLOG_CRIT;
	} else if (level == Level.WARNING.intValue()) {
	    sysSev = ConsoleLogHandler.SYSLOG_WARNING;
	} else if (level == Level.INFO.intValue()) {
	    sysSev = ConsoleLogHandler.SYSLOG_INFO;
	} else if (level == Level.CONFIG.intValue()) {
	    sysSev = ConsoleLogHandler.SYSLOG_DEBUG;
	} 

        String detailedMsg = null;
        String msgHeader = null;
	/*
	 * If the log message is localized the look up the
	 * corresponding string from the resource bundle
	 */
	ResourceBundle rb = record.getResourceBundle();
	Object params[] = record.getParameters();
	String msg = record.getMessage(); 
	// Both default to the raw message, so they stay usable when no bundle is set or the lookup
	// fails.
	msgHeader = msg;
	detailedMsg = msg;
        if (rb != null) {
            Debug.trace1("log resource bundle is not null...");
	    // Any lookup or formatting failure is swallowed and leaves msgHeader and detailedMsg as
	    // the raw message.
	    try {
		msgHeader = rb.getString(msg);
		detailedMsg = MessageFormat.format(rb.getString(msg), params);
	    } catch (Exception e) {
	    }
        } else {
            Debug.trace1("log resource bundle is null...");
        }

	/* Load the console resource bundle. The Source is always
	 * set to be the Console.
	 */

	try {
	    // The console bundle always replaces the header set above, so the source shown in syslog
	    // is the console and not the caller's bundle.
	    ResourceBundle b = ResourceBundle.getBundle(logResBundle, 
				Locale.getDefault(), getClass().getClassLoader());
	    msgHeader = b.getString("MSG_HEADER");
	    // If the bundle returns its own key as the value, the raw message is used as the header.
	    if (msgHeader.equals("MSG_HEADER")) {
		msgHeader = msg;
	    }
	} catch (MissingResourceException e) {
	    // Keep the current msg header if the console bundle or
	    // its key is missing.
        }

        Debug.trace1("message contents before logging...");
        Debug.trace1("detailedMsg: " + detailedMsg);
        Debug.trace1("msgHeader: " + msgHeader);
        Debug.trace1("sys_severity: " + sysSev);

	ConsoleLogHandler.doSyslog(detailedMsg, msgHeader, sysSev);
    }


    /**
     * Flush any buffered messages. Currently not used.
     */
    public void flush() {
    }


    /**
     * Close the current log handler. Further records are no longer logged.
     */
    public void close() throws SecurityException {
	open = false;
    }

    /**
     * Tells if the current log handler can log the given record.
     * Returns false once the log handler has been closed.
     * 
     * @param record Log Record used for identifying the current open log level
     *
     * @return boolean Returns true if log messages can be logged.
     */
    public boolean isLoggable(LogRecord record) {
	// Once closed, every record is refused here before the level filter runs.
	if (open == false) {
	    return false;
	}
	
	return super.isLoggable(record);
    }
}
