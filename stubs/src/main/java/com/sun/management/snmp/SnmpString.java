/*
 * Stand-in for the JDMK SNMP runtime's SnmpString: an OCTET STRING; as an
 * index its length then its bytes.
 */
package com.sun.management.snmp;

import java.io.UnsupportedEncodingException;

public class SnmpString extends SnmpValue {

    protected byte[] value;

    public SnmpString(String v) {
        try {
            value = v.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public SnmpString(byte[] v) {
        value = v.clone();
    }

    public SnmpString(Byte[] v) {
        value = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            value[i] = v[i].byteValue();
        }
    }

    public byte[] byteValue() {
        return value.clone();
    }

    public SnmpOid toOid() {
        long[] arcs = new long[value.length + 1];
        arcs[0] = value.length;
        for (int i = 0; i < value.length; i++) {
            arcs[i + 1] = value[i] & 0xff;
        }
        return new SnmpOid(arcs);
    }

    public String toString() {
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
