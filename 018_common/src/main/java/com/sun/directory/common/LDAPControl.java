package com.sun.directory.common;

import javax.naming.ldap.Control;

/**
 * An LDAP request control given by its OID, criticality and value (the
 * value already encoded as the server expects it).
 */
public class LDAPControl implements Control {

    private String oid;
    private boolean critical;
    private byte[] value;

    /**
     * @param oid the OID of the control
     * @param critical true if the server must refuse the operation when it
     * does not support the control
     * @param value the encoded value, or null
     */
    public LDAPControl(String oid, boolean critical, byte[] value) {
        this.oid = oid;
        this.critical = critical;
        // The array is kept as passed and getEncodedValue returns that same array, so a caller
        // that changes it afterwards changes what the control sends.
        this.value = value;
    }

    public String getID() {
        return oid;
    }

    public boolean isCritical() {
        return critical;
    }

    public byte[] getEncodedValue() {
        return value;
    }
}
