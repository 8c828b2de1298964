/*
 * Stand-in for the JDMK SNMP runtime's SnmpOid: an OBJECT IDENTIFIER, also
 * used for the row part of table variables.
 */
package com.sun.management.snmp;

public class SnmpOid extends SnmpValue implements Comparable {

    private long[] arcs;

    public SnmpOid() {
        arcs = new long[0];
    }

    public SnmpOid(long arc) {
        arcs = new long[] {arc};
    }

    public SnmpOid(long[] arcs) {
        this.arcs = arcs.clone();
    }

    public SnmpOid(String dotted) {
        String s = dotted.startsWith(".") ? dotted.substring(1) : dotted;
        String[] parts = s.length() == 0 ? new String[0] : s.split("\\.");
        arcs = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arcs[i] = Long.parseLong(parts[i]);
        }
    }

    public int getLength() {
        return arcs.length;
    }

    public long getOidArc(int pos) {
        // In this stub, a position outside the OID throws ArrayIndexOutOfBoundsException. JDMK's
        // SnmpOid throws SnmpStatusException instead.
        return arcs[pos];
    }

    public long[] longValue() {
        return arcs.clone();
    }

    /** The value of a one-arc OID (an INTEGER index). */
    public Integer toInteger() throws SnmpStatusException {
        if (arcs.length != 1) {
            throw new SnmpStatusException(SnmpStatusException.badValue);
        }
        return new Integer((int) arcs[0]);
    }

    public void append(long arc) {
        long[] a = new long[arcs.length + 1];
        System.arraycopy(arcs, 0, a, 0, arcs.length);
        a[arcs.length] = arc;
        arcs = a;
    }

    public void append(SnmpOid oid) {
        long[] a = new long[arcs.length + oid.arcs.length];
        System.arraycopy(arcs, 0, a, 0, arcs.length);
        System.arraycopy(oid.arcs, 0, a, arcs.length, oid.arcs.length);
        arcs = a;
    }

    /** True when this OID starts with prefix. */
    public boolean startsWith(SnmpOid prefix) {
        if (prefix.arcs.length > arcs.length) {
            return false;
        }
        for (int i = 0; i < prefix.arcs.length; i++) {
            if (arcs[i] != prefix.arcs[i]) {
                return false;
            }
        }
        return true;
    }

    public int compareTo(Object o) {
        long[] b = ((SnmpOid) o).arcs;
        for (int i = 0; i < arcs.length && i < b.length; i++) {
            if (arcs[i] != b[i]) {
                return arcs[i] < b[i] ? -1 : 1;
            }
        }
        return arcs.length - b.length;
    }

    public boolean equals(Object o) {
        return o instanceof SnmpOid && compareTo(o) == 0;
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(arcs);
    }

    public SnmpOid toOid() {
        SnmpOid oid = new SnmpOid(arcs.length);
        oid.append(this);
        return oid;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < arcs.length; i++) {
            b.append(i == 0 ? "" : ".").append(arcs[i]);
        }
        return b.toString();
    }
}
