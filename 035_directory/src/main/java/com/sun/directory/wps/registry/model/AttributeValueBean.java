package com.sun.directory.wps.registry.model;

/**
 * One value of a property that holds several, as a configuration file
 * lists it.
 */
public class AttributeValueBean extends CROMBean {

    public static final String VALUE = "value";

    /**
     * A value stored as several strings reads as the first one.
     */
    public String getValue() {
        return getString(VALUE);
    }

    public void setValue(String value) {
        setString(VALUE, value);
    }
}
