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

    public void setLevel(String value) {
        setString(LEVEL, value);
    }

    public String getLogger() {
        return getString(LOGGER);
    }

    public void setLogger(String value) {
        setString(LOGGER, value);
    }
}
