/*
 * Keeps a logger's name and level; the level is stored as the enum's name and read back through
 * getEnum.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.LoggerLevel;

/**
 * A logger's settings.
 */
public class LoggerConfigurationBean extends CROMBean {

    public static final String LEVEL = "level";
    public static final String LOGGER = "logger";

    public LoggerLevel getLevel() {
        return (LoggerLevel) getEnum(LEVEL, LoggerLevel.class);
    }

    public void setLevel(LoggerLevel value) {
        setString(LEVEL, value == null ? null : value.toString());
    }

    /** Sets the level of the name; a name that is no level is refused. */
    public void setLevel(String value) throws com.sun.directory.wps.registry.error.WPSyncConfigurationException {
        // Keeps the previous text so it can be put back. The new name is stored first and then
        // parsed by getLevel. A non-null name that yields no level, for example "LOUD", is undone
        // before the exception carrying that name is thrown. Null simply clears the level.
        String old = getString(LEVEL);
        setString(LEVEL, value);
        if (value != null && getLevel() == null) {
            setString(LEVEL, old);
            throw new com.sun.directory.wps.registry.error.WPSyncConfigurationException(
                com.sun.directory.wps.error.ErrorID.CMM_INVALID_LOG_LEVEL_1, new Object[] { value }, null);
        }
    }

    public String getLogger() {
        return getString(LOGGER);
    }

    public void setLogger(String value) {
        setString(LOGGER, value);
    }
}
