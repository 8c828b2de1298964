/*
 * Holds the central logger's settings as named properties of the inherited configuration bean,
 * each getter and setter reading or writing one key listed as a constant. Numbers are written as
 * their decimal text, and enums as their toString names. The String overloads of the enum setters
 * pass the name to setEnumName with the error ID to report when the name is refused. resolveSelf
 * fills in whatever is still unset: a logger configuration at level INFO, file logging, and the
 * default folder, which it then copies into the directory location.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.enum_.SyslogLocalUseFacility;

/**
 * The central logger's settings, stored apart from the active configuration.
 */
public class CentralLoggerConfigurationBean extends SysCmpConfigBean {

    public static final String DAYS_TO_KEEP_OLD_LOGS = "daysToKeepOldLogs";
    public static final String DEFAULT_DIRECTORY_LOCATION = "defaultDirectoryLocation";
    public static final String DELETE_OLD_LOGS = "deleteOldLogs";
    public static final String DIRECTORY_LOCATION = "directoryLocation";
    public static final String LOGGER_CONFIGURATION = "loggerConfiguration";
    public static final String LOGGING_SELECTION = "loggingSelection";
    public static final String SYSLOG_HOSTNAME = "syslogHostname";
    public static final String SYSLOG_LOCAL_USE_FACILITY = "syslogLocalUseFacility";
    public static final String SYSLOG_PORT = "syslogPort";

    /**
     * 0 is the fallback handed to getInt for this key; the setter below writes the number as
     * decimal text.
     */
    public int getDaysToKeepOldLogs() {
        return getInt(DAYS_TO_KEEP_OLD_LOGS, 0);
    }

    /**
     * Stored as decimal text through setProperty, so 30 becomes "30" and reads back through
     * getInt.
     */
    public void setDaysToKeepOldLogs(int value) {
        setProperty(DAYS_TO_KEEP_OLD_LOGS, String.valueOf(value));
    }

    public String getDefaultDirectoryLocation() {
        return getString(DEFAULT_DIRECTORY_LOCATION);
    }

    public boolean getDeleteOldLogs() {
        return getBoolean(DELETE_OLD_LOGS);
    }

    public void setDeleteOldLogs(boolean value) {
        setBoolean(DELETE_OLD_LOGS, value);
    }

    public String getDirectoryLocation() {
        return getString(DIRECTORY_LOCATION);
    }

    public void setDirectoryLocation(String value) {
        setString(DIRECTORY_LOCATION, value);
    }

    /**
     * The nested logger settings are kept as a bean value under LOGGER_CONFIGURATION, not as text,
     * so the cast throws ClassCastException if a value of another type was stored there.
     */
    public LoggerConfigurationBean getLoggerConfiguration() {
        return (LoggerConfigurationBean) getProperty(LOGGER_CONFIGURATION);
    }

    public LoggingSelection getLoggingSelection() {
        return (LoggingSelection) getEnum(LOGGING_SELECTION, LoggingSelection.class);
    }

    public void setLoggingSelection(LoggingSelection value) {
        // A null selection stores null rather than calling toString, so clearing the property does
        // not throw.
        setString(LOGGING_SELECTION, value == null ? null : value.toString());
    }

    /** Sets the selection of the name; a name that is no selection is refused. */
    public void setLoggingSelection(String value) throws WPSyncConfigurationException {
        setEnumName(LOGGING_SELECTION, value, LoggingSelection.class, ErrorID.CMM_INVALID_LOGGING_SELECTION_1);
    }

    public String getSyslogHostname() {
        return getString(SYSLOG_HOSTNAME);
    }

    public void setSyslogHostname(String value) {
        setString(SYSLOG_HOSTNAME, value);
    }

    public SyslogLocalUseFacility getSyslogLocalUseFacility() {
        return (SyslogLocalUseFacility) getEnum(SYSLOG_LOCAL_USE_FACILITY, SyslogLocalUseFacility.class);
    }

    public void setSyslogLocalUseFacility(SyslogLocalUseFacility value) {
        setString(SYSLOG_LOCAL_USE_FACILITY, value == null ? null : value.toString());
    }

    /** Sets the facility of the name; a name that is no facility is refused. */
    public void setSyslogLocalUseFacility(String value) throws WPSyncConfigurationException {
        setEnumName(SYSLOG_LOCAL_USE_FACILITY, value, SyslogLocalUseFacility.class,
                    ErrorID.CMM_INVALID_SYSLOG_FACILITY_1);
    }

    public int getSyslogPort() {
        return getInt(SYSLOG_PORT, 0);
    }

    public void setSyslogPort(int value) {
        setProperty(SYSLOG_PORT, String.valueOf(value));
    }

    /** The central logs' folder, below the current folder, when none is set. */
    public static final String DEFAULT_LOG_FOLDER = "logs/central/";

    /** A new central logger configuration writes its logs to files, in the default folder, from level INFO. */
    protected void resolveSelf() {
        // Each step runs only when its property is still null, so values already loaded are kept,
        // and a second call changes nothing once all four are set.
        if (getLoggerConfiguration() == null) {
            LoggerConfigurationBean logger = new LoggerConfigurationBean();
            logger.setLevel(com.sun.directory.wps.registry.enum_.LoggerLevel.INFO);
            setProperty(LOGGER_CONFIGURATION, logger);
        }
        if (getLoggingSelection() == null) {
            setLoggingSelection(LoggingSelection.FILES);
        }
        // This step must come before the next one: with both unset, the default becomes
        // "logs/central/" and the directory location then copies that same "logs/central/". In the
        // reverse order the directory location would copy null.
        if (getDefaultDirectoryLocation() == null) {
            setString(DEFAULT_DIRECTORY_LOCATION, DEFAULT_LOG_FOLDER);
        }
        // Only an unset directory location takes the default; one already set, for example by
        // setDirectoryLocation, is left alone even if it differs from the default.
        if (getDirectoryLocation() == null) {
            setDirectoryLocation(getDefaultDirectoryLocation());
        }
    }
}
