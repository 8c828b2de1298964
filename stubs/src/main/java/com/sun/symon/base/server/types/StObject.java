package com.sun.symon.base.server.types;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a value read from or written to an agent. */
public abstract class StObject implements Serializable {
    public abstract Object getValue();

    public String toString() { return String.valueOf(getValue()); }

    public boolean equals(Object o) { return o instanceof StObject && String.valueOf(getValue()).equals(String.valueOf(((StObject) o).getValue())); }

    public int hashCode() { return String.valueOf(getValue()).hashCode(); }
}
