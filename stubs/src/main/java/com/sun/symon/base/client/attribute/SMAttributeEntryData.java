package com.sun.symon.base.client.attribute;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one attribute (key and value) of an agent's
 * managed property, e.g. an alarm limit "alarmlimits(0)" of its "Alarms" attributes. */
public class SMAttributeEntryData implements Serializable {
    private final String key, value;

    public SMAttributeEntryData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
