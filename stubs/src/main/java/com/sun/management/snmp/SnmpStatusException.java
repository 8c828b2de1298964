/*
 * Stand-in for the JDMK SNMP runtime's SnmpStatusException: an SNMP error
 * status (RFC 1905 codes; 224 and 225 are the no-such-object and
 * no-such-instance answers of a get).
 */
package com.sun.management.snmp;

public class SnmpStatusException extends Exception {

    public static final int noSuchName = 2;
    public static final int badValue = 3;
    public static final int readOnly = 4;
    public static final int genErr = 5;
    public static final int noAccess = 6;
    public static final int snmpRspNoAccess = 6;
    public static final int snmpRspWrongValue = 10;
    public static final int snmpRspNotWritable = 17;
    public static final int noSuchObject = 224;
    public static final int noSuchInstance = 225;

    private int status;

    public SnmpStatusException(int status) {
        super("SNMP error status " + status);
        this.status = status;
    }

    public SnmpStatusException(String reason) {
        super(reason);
        this.status = genErr;
    }

    public int getStatus() {
        return status;
    }
}
