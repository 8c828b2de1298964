package com.sun.symon.base.server.types;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a text value. */
public class StString extends StObject {
    private String value;

    public StString(String value) { this.value = value; }

    public Object getValue() { return value; }
}
