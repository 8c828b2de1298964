package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.TimeThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This abstract class contains methods to
 * create and log messages in the errors, access
 * and alert logs
 * This class should be subclassed to define other
 * types of loggers (types: ALERT, ACCESS, ERROR
 * are supposed to be handled.
 */
public abstract class Logger {

    /**
     * Enum to represent the various allowed logger types
     */
    public enum LoggerType {
        /**
         * Enum for FILE type
         */
	FILE,

        /**
         * Enum for SYSLOG type
         */
	SYSLOG,

        /**
         * Enum for CONSOLE type
         */
	CONSOLE,

	// "pseudo" type for internal use, in case this log should be off
	NULL;

	/**
	 * A null or empty name means the log is off. Matching ignores case.
	 */
	static LoggerType parse(String name) throws ConfigException  {
	    LoggerType loggerType;

	    if (name == null || name.length() == 0) {
		loggerType = NULL;
	    } else if (name.equalsIgnoreCase("Console")) {
		loggerType = CONSOLE;
	    } else if (name.equalsIgnoreCase("File")) {
		loggerType = FILE;
	    } else if (name.equalsIgnoreCase("Syslog")) {
		loggerType = SYSLOG;
	    } else {
		throw new ConfigException("Invalid logger type [" + name + "]");
	    }
	    return loggerType;
	}
    }


    private static boolean initialized = false;
    private static Logger AccessLogger = null;
    private static Logger ErrorLogger = null;
    private static Logger AlertLogger = null;
    static String instance = null;
    static String hostname = null;
    private static SimpleDateFormat dateFormat =
	new SimpleDateFormat("[dd/MMM/yyyy:HH:mm:ss Z]", Locale.US);
    private String currentDate = null;
    private long currentSecond = 0;
    private final Object dateMutex = new Object();
    static FlushThread flushThread = null;

    /**
     * This static method initializes the logger once and for all;
     * Default loggers instances are created at this time.
     * This method needs to be called before any calls to log.
     *
     * @param instanceDir the instance directory
     * @param hostname the host name of the DPS
     * @exception com.sun.directory.proxy.config.ConfigException when a log file cannot be opened
     */
    public static void initialize(String instanceDir, String hostname) throws ConfigException {
	// Only the first call takes effect, and later calls keep the first instance directory and host
	// name. The alert log starts on syslog and the others start on files.
	if (!initialized) {
	    instance = instanceDir;
	    Logger.hostname = hostname;

	    AccessLogger = new FileLogger(LogType.ACCESS);
	    ErrorLogger = new FileLogger(LogType.ERROR);
	    AlertLogger = new SyslogLogger();

            // creates a flusher thread
	    flushThread = new FlushThread();
	    flushThread.start();

	    initialized = true;
	}
    }

    /**
     * Accessor to an array containing the 3 loggers:
     * access, error, alert
     * 
     * @return the array of loggers
     */
    public static Logger[] getLoggers() {
	// Entries are null for any log that has been switched off.
	return new Logger[] {AccessLogger, ErrorLogger, AlertLogger};
    }

    /**
     * Static method to configure a logger type
     *
     * @param type the log type (access, error or alert)
     * @param configEntry the log configuration entry to be set
     * @param checkOnly when <code>true</code>, this method performs no action
     * and only verify the input configuration entry is valid
     *
     * @exception com.sun.directory.proxy.config.ConfigException when an
     * configuration issue is found
     */
    public static void configure(LogType type, ConfigEntry configEntry, boolean checkOnly)
						    throws ConfigException {
	Logger logger = null;
	LoggerType loggerType;

	// A missing loggerType turns this log off.
	String value = readOptionalAttribute(configEntry, "loggerType", null);

	if (value != null) {
	    loggerType = LoggerType.parse(value);
	} else {
	    loggerType = LoggerType.NULL;
	}

	switch (type) {
	case ACCESS:
	    logger = AccessLogger;
	    break;
	case ERROR:
	    logger = ErrorLogger;
	    break;
	case ALERT:
	    logger = AlertLogger;
	    break;
	}

	// The logger is rebuilt only when its kind changes. Otherwise the existing instance is
	// reconfigured in place.
	if (logger == null || logger.getLoggerType() != loggerType) {
	    Logger oldLogger = logger;
	    switch (loggerType) {
	    case FILE:
		logger = new FileLogger(type);
		break;
	    case CONSOLE:
		logger = new ConsoleLogger();
		break;
	    case SYSLOG:
		logger = new SyslogLogger();
		break;
	    default:
		// no logger: this log is off
		logger = null;
		break;
	    }

	    // In check mode the new logger is built and checked below but never installed, and the old
	    // one stays open. In normal mode the new logger is installed before the old one is closed,
	    // so callers always see a live reference.
	    if (!checkOnly) {
		switch (type) {
		case ACCESS:
		    AccessLogger = logger;
		    break;
		case ERROR:
		    ErrorLogger = logger;
		    break;
		case ALERT:
		    AlertLogger = logger;
		    break;
		default:
		    break;
		}
		if (oldLogger != null) {
		    oldLogger.close();
		}
	    }
	}

	// Switching to NULL leaves nothing to configure.
	if (logger != null) {
	    logger.configure(configEntry, checkOnly);
	}
    }

    /**
     * This method reads is the value of the required attribute
     * is present. If so, it returns the value and if not an
     * exception is thrown
     *
     * @param configEntry the attribute supposed to be read
     * @param name the name of the attribute to read
     *
     * @return the attribute value if present
     * @exception com.sun.directory.proxy.config.ConfigException another exception otherwise
     */
    protected static String readMandatoryAttribute(ConfigEntry configEntry, String name)
						    throws ConfigException {
	ConfigAttribute attr = configEntry.getAttribute(name);
	String value;

	// A present attribute with a null value counts as missing.
	if (attr == null || (value = attr.getValue()) == null) {
	    throw new ConfigException("Entry " + configEntry.getDN() + ", mandatory attribute [" +
				    name + "] is missing");
	}

	return value;
    }

    /**
     * This method reads an optional attribute. It returns
     * a given default value if not present in the configuration
     * object.
     * 
     * @param configEntry the attribute supposed to be read
     * @param name the name of the attribute to read
     * @param defaultValue the default value if none is present
     *
     * @return the attribute value 
     */
    protected static String readOptionalAttribute(ConfigEntry configEntry,
						String name, String defaultValue) {
	String value = null;

	ConfigAttribute attr = configEntry.getAttribute(name);
	if (attr != null) value = attr.getValue();
	// A present attribute with a null value also falls back to the default.
	if (value == null) value = defaultValue;

	return value;
    }

    /**
     * Accessor to the logger instance
     *
     * @param type the log type to retrieve
     *
     * @return the corresponding logger
     */
    public static Logger getLogger(LogType type) {
	Logger res = null;

	switch (type) {
	case ACCESS:
	    res = AccessLogger;
	    break;
	case ERROR:
	    res = ErrorLogger;
	    break;
	case ALERT:
	    res = AlertLogger;
	    break;
	}
	return res;
    }

    /**
     * This method asks explicitly for a periodic flush of
     * files
     */
    public static void flushNow() {
	if (flushThread != null) {
	    // Interrupting the flush thread wakes it early so it flushes now.
	    flushThread.interrupt();
	}
    }

    /**
     * The current date and time as a String. Just to change the
     * date once per second.
     */
    String getCurrentDate() {

        // The text is cached per whole second, so the date is formatted at most once a second per
        // logger.
        synchronized (dateMutex) {
            final long millis = TimeThread.getTime();
            final long secs = millis / 1000;

            if (currentSecond != secs) {

                currentSecond = secs;

                // Formats like "[05/Mar/2024:14:07:09 +0100]". The format object is static, so
                // every logger shares it.
                synchronized (dateFormat) {
                    this.currentDate = dateFormat.format(new Date(millis));
                }
            }

            return this.currentDate;
        }
    }

    /**
     * This method configures this logger from the given
     * configuration entry
     *
     * @param configEntry the configuration entry to be set
     * @param checkOnly when <code>true</code>, this method will only
     * verify the configuration entry is valid
     *
     * @exception com.sun.directory.proxy.config.ConfigException when the configuration
     * is invalid.
     */
    public abstract void configure(ConfigEntry configEntry, boolean checkOnly)
						    throws ConfigException;

    /**
     * This method returns the logger type instance.
     *
     * @return the logger type
     */
    public abstract LoggerType getLoggerType();

    /**
     * This method logs the various information, depending on the
     * flag about the categories and types of messages
     *
     * @param cat the category of the message to log
     * @param level indicates the initial level for this log
     * @param message the message to log
     */
    public abstract void log(String cat, Level level, String message);

    /**
     * This method flushes the log on the supporting storage
     *
     */
    public abstract void flush();

    /**
     * This method allows for housekeeping of the logging facility
     * such as log rotation, truncations, etc..
     *
     */
    public abstract void maintenance();

    /**
     * This method allows to close the logging system
     *
     */
    public abstract void close();
    
}
