package com.sun.symon.base.server.types;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an integer value. */
public class StInteger extends StObject {
    private int value;

    public StInteger(int value) { this.value = value; }

    public StInteger(String value) { this.value = Integer.parseInt(value.trim()); }

    public Object getValue() { return Integer.valueOf(value); }

    public int intValue() { return value; }
}
