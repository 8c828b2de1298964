package com.sun.mfwk.instrum.server;

/**
 * Describes a managed element to be created by the managed element server: its type and name.
 */
public interface MfManagedElementInfo {

    MfManagedElementType getType();

    /**
     * The type picks which kind of managed element the server creates from this info.
     */
    void setType(MfManagedElementType type);

    String getName();

    void setName(String name);
}
