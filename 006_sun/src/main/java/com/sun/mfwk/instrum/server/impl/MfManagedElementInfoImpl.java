/*
 * Holds the mutable type and name of a managed element to be created. Both start null until set,
 * and setters store values without checks.
 */
package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementType;

/**
 * The type and name of a managed element to be created.
 */
public class MfManagedElementInfoImpl implements MfManagedElementInfo {

    private MfManagedElementType type;
    private String name;

    public MfManagedElementType getType() {
        return type;
    }

    public void setType(MfManagedElementType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        // Prints "null null" while neither field is set, relying on string concatenation of nulls.
        return type + " " + name;
    }
}
