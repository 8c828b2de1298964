/*
 * A mutable holder for one attribute reading: its name, its type as a string and its current
 * value, stored as given. The interface methods are plain field access, with no checking or
 * conversion.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AttributeValue;

public class AttributeValueImpl implements AttributeValue {
    private String attributeName;
    private String attributeType;
    private Object value;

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

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
