/*
 * Maps the instance status codes 1 and 2 to the labels running and down for the JDMK Enumerated
 * base, which looks values up through the two static tables returned by getIntTable and
 * getStringTable.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

public class EnumWsInstanceStatus extends Enumerated implements Serializable {
    protected static Hashtable intTable = new Hashtable();
    protected static Hashtable stringTable = new Hashtable();

    static {
        // Both tables are filled from the same pairs so that a code and its label resolve in
        // either direction; a new status needs an entry in each.
        intTable.put(new Integer(1), "running");
        intTable.put(new Integer(2), "down");
        stringTable.put("running", new Integer(1));
        stringTable.put("down", new Integer(2));
    }

    public EnumWsInstanceStatus(int valueIndex) throws IllegalArgumentException {
        super(valueIndex);
    }

    public EnumWsInstanceStatus(Integer valueIndex) throws IllegalArgumentException {
        super(valueIndex);
    }

    public EnumWsInstanceStatus() throws IllegalArgumentException {
        super();
    }

    public EnumWsInstanceStatus(String valueString) throws IllegalArgumentException {
        super(valueString);
    }

    protected Hashtable getIntTable() {
        return intTable;
    }

    protected Hashtable getStringTable() {
        return stringTable;
    }
}
