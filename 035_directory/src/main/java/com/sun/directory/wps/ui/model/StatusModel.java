/*
 * Gives a CROMModel view of a StatusBean, and each accessor forwards straight to that bean. The
 * bean is handed in through the protected constructor and kept in m_typedDelegate. That way
 * callers read and change active, timestamp, state and user-linking values through the model.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.model.StatusBean;

public class StatusModel extends CROMModel {

    /**
     * Every accessor dereferences m_typedDelegate, so an instance made this way needs the bean
     * constructor's delegate before use.
     */
    protected StatusModel() {}

    /**
     * Stays null when the default constructor is used.
     */
    private StatusBean m_typedDelegate = null;

    public StatusBean getTypedDelegate() {
        return m_typedDelegate;
    }

    /**
     * Wraps the given bean.
     */
    protected StatusModel(StatusBean bean) {
        // The same bean is both the superclass delegate and the typed delegate, so changes made
        // through either view are seen by both.
        super(bean);
        m_typedDelegate = bean;

    }

    public boolean isActive() {
        return m_typedDelegate.getActive();
    }

    public void setActive(boolean value) {
        m_typedDelegate.setActive(value);
    }

    public String getTimestamp() {
        return m_typedDelegate.getTimestamp();
    }

    public void setTimestamp(String value) {
        m_typedDelegate.setTimestamp(value);
    }

    public StatusState getState() {
        return m_typedDelegate.getState();
    }

    public void setState(StatusState value) {
        m_typedDelegate.setState(value);
    }

    /**
     * Parsing of the state text is left to the bean, which may throw WPSyncException.
     */
    public void setState(String value) throws WPSyncException {
        m_typedDelegate.setState(value);
    }

    private void setAutoStartSyncing(boolean value) {
        m_typedDelegate.setAutoStartSyncing(value);
    }

    public void setRequiresUserLinking(boolean value) {
        m_typedDelegate.setRequiresUserLinking(value);
    }

    public boolean getRequiresUserLinking() {
        return m_typedDelegate.getRequiresUserLinking();
    }
}
