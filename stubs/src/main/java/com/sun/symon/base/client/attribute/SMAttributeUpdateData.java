package com.sun.symon.base.client.attribute;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a change of one attribute of a managed property:
 * its attribute type ("Alarms", "Actions"), key and new value. */
public class SMAttributeUpdateData implements Serializable {
    private final String type, key, value;

    public SMAttributeUpdateData(String type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String getType() { return type; }
    public String getKey() { return key; }
    public String getValue() { return value; }
}
