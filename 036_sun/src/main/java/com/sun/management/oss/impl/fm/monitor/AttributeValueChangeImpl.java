/*
 * A mutable holder for one attribute change: its name, its type as a string, and the values before
 * and after the change. The setters store values as given, and nothing checks them or ties the
 * type string to the values.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AttributeValueChange;

public class AttributeValueChangeImpl implements AttributeValueChange {
    private String attributeName;
    private String attributeType;
    /**
     * Both values are plain Object and may be null; the class does not check that either one
     * matches attributeType.
     */
    private Object newValue;
    private Object oldValue;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String value) {
        this.attributeType = value;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object value) {
        this.newValue = value;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object value) {
        this.oldValue = value;
    }
}
