package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

/**
 * This Enum sets all the available log types
 */
public enum LogType {

    /**
     * Enum for logging to the error file
     */
    ERROR("errors", Level.INFO),

    /**
     * Enum for logging to the access file
     */
    ACCESS("access", Level.INFO),

    /**
     * Enum for logging alerts
     */
    ALERT("alerts", Level.ERROR);

    private String defaultLogFile;
    private Level defaultLevel;

    private LogType(String logFile, Level level) {
	defaultLogFile = logFile;
	defaultLevel = level;
    }

    public String getDefaultLogFile() { return defaultLogFile; }

    public Level getDefaultLevel() { return defaultLevel; }

    /**
     * A null level is ignored. Every change recomputes the category levels, which depend on this
     * default.
     */
    public void setDefaultLevel(Level level) {
	if (level != null) {
	    defaultLevel = level;
	    Category.refreshLevels();
	}
    }

    /**
     * Resets to INFO for every type, including ALERT, whose starting level is ERROR.
     */
    public void resetDefaultLevel() {
	setDefaultLevel(Level.INFO);
    }

    /**
     * This method sets up the configuration for this log type
     *
     * @param configEntry the configuration entry for this log type
     * @param checkOnly when <code>true</code>, this method verifies the configuration
     * is valid, and only that.
     *
     * @exception com.sun.directory.proxy.config.ConfigException if the configuration update failed
     */
    public void configure(ConfigEntry configEntry, boolean checkOnly)
						    throws ConfigException {
	ConfigAttribute attr;
	String value;

	// A missing logLevel attribute or a missing value restores the default instead of failing.
	if (    ((attr = configEntry.getAttribute("logLevel")) == null) ||
		((value = attr.getValue()) == null)) {
	    if (!checkOnly) {
		resetDefaultLevel();
	    }
	    return;
	}
	try {
	    // Upper-casing makes the attribute case-insensitive, so "warn" equals "WARN".
	    Level level = Level.valueOf(value.toUpperCase());
	    if (!checkOnly) {
		setDefaultLevel(level);
	    }
	} catch (IllegalArgumentException iae) {
	    throw new ConfigException("Entry " + configEntry.getDN() + ", attribute [" +
						"logLevel" + "] has an invalid value.");
	}
    }

    /**
     * This method is checking that the supplied string is a valid
     * log type comprised witin the available log type values
     *
     * @param name the string to be checked for validity
     */
    public static boolean isMemberOf(String name) {
	// Compares against the enum constant names, ignoring case. A null name throws
	// NullPointerException.
	boolean _is_valid = false;

	for (LogType type : values()) {
	    if (name.equalsIgnoreCase(type.toString())) {
		_is_valid = true;
		break;
	    }
	}
	return _is_valid;
    }

}
