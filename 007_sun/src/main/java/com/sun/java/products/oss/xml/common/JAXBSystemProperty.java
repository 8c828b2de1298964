/*
 * Binds one system property as a name element followed by a value element; JAXB reads and writes
 * the two fields directly, not through the accessors.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One name/value pair of an application context's system properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemProperty", propOrder = {
    "name",
    "value"
})
public class JAXBSystemProperty {

    // Both elements are mandatory in the schema, yet the setters accept null, so a caller fills
    // both before marshalling.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
