/*
 * Stand-in for the JDMK SNMP runtime's SnmpInt: an INTEGER (the base of the
 * unsigned Counter32, Gauge32 and TimeTicks values); as an index it is one arc.
 */
package com.sun.management.snmp;

public class SnmpInt extends SnmpValue {

    protected long value;

    public SnmpInt(long v) {
        value = v;
    }

    public SnmpInt(int v) {
        value = v;
    }

    public SnmpInt(Integer v) {
        value = v.longValue();
    }

    public SnmpInt(Long v) {
        value = v.longValue();
    }

    public SnmpInt(com.sun.jdmk.Enumerated v) {
        value = v.intValue();
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    public Integer toInteger() {
        return new Integer((int) value);
    }

    public Long toLong() {
        return new Long(value);
    }

    public SnmpOid toOid() {
        return new SnmpOid(value);
    }

    /** The one-arc index at start of an OID. */
    public static SnmpOid toOid(long[] index, int start) throws SnmpStatusException {
        if (start >= index.length) {
            throw new SnmpStatusException(SnmpStatusException.noSuchName);
        }
        return new SnmpOid(index[start]);
    }

    /** Where the index after the one at start begins. */
    public static int nextOid(long[] index, int start) throws SnmpStatusException {
        if (start >= index.length) {
            throw new SnmpStatusException(SnmpStatusException.noSuchName);
        }
        return start + 1;
    }

    public static void appendToOid(SnmpOid source, SnmpOid dest) {
        if (source.getLength() != 1) {
            throw new IllegalArgumentException("Bad index " + source);
        }
        dest.append(source);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
