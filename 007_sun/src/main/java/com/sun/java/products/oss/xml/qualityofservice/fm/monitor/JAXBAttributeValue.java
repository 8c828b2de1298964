/*
 * Binds one monitored attribute as three text elements written in the order name, type, value;
 * JAXB reads and writes the fields directly.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One monitored attribute: its name, the Java class name of its value, and the value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeValue", propOrder = {
    "attributeName",
    "attributeType",
    "value"
})
public class JAXBAttributeValue {

    @XmlElement(required = true)
    protected String attributeName;
    // Holds a class name as plain text; nothing loads that class or checks that value parses as
    // it, so a type of java.lang.Integer with value "42" must be converted by the caller.
    @XmlElement(required = true)
    protected String attributeType;
    @XmlElement(required = true)
    protected String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
