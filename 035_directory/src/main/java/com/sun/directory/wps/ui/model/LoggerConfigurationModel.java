/*
 * Wraps a logger configuration bean as a UI model and passes the logger name and level through to
 * it. The string overload of setLevel turns the bean's WPSyncConfigurationException for a bad
 * level into an InvalidValueException that carries the rejected text.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.LoggerLevel;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;

/**
 * UI Model for LoggerConfiguration.
 */
public class LoggerConfigurationModel extends CROMModel {

    protected LoggerConfigurationModel(){}

    private LoggerConfigurationBean m_typedDelegate = null;

    public LoggerConfigurationBean getTypedDelegate() {
        return m_typedDelegate;
    }

    protected LoggerConfigurationModel(LoggerConfigurationBean b) {
        super(b);
        m_typedDelegate = b;
    }

    public String getLogger() {
        return m_typedDelegate.getLogger();
    }

    public void setLogger(String logger) {
        m_typedDelegate.setLogger(logger);
    }

    public LoggerLevel getLevel() {
        return m_typedDelegate.getLevel();
    }

    public void setLevel(LoggerLevel level) {
        m_typedDelegate.setLevel(level);
    }

    public void setLevel(String level) throws InvalidValueException {
        try {
            m_typedDelegate.setLevel(level);

        } catch (WPSyncConfigurationException e) {
            // The rejected string is the sole message argument, and the original exception is kept
            // as the cause.
            Object[] args = { level };
            throw new InvalidValueException(ErrorID.CMM_INVALID_LOG_LEVEL_1, args, e);
        }
    }
}
