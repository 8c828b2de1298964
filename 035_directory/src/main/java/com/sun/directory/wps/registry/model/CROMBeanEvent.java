/*
 * Carries one property change from a configuration bean to its listeners: the source bean, the
 * property name, and the old and new values.
 */
package com.sun.directory.wps.registry.model;

import java.util.EventObject;

/**
 * A change to one property of a configuration bean.
 */
public class CROMBeanEvent extends EventObject {

    private final String m_propertyName;
    private final Object m_oldValue;
    private final Object m_newValue;

    /**
     * For an added child the old value is null. For a removed child the source is the removed bean
     * itself, with that bean as the old value and null as the new one.
     */
    public CROMBeanEvent(CROMBean source, String propertyName, Object oldValue, Object newValue) {
        super(source);
        m_propertyName = propertyName;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public String getPropertyName() {
        return m_propertyName;
    }

    public Object getOldPropertyValue() {
        return m_oldValue;
    }

    public Object getNewPropertyValue() {
        return m_newValue;
    }
}
