/*
 * Maps listener address type codes to labels for the JDMK Enumerated base: 0 unknown, 1 ipv4, 2
 * ipv6 and 16 dns. The codes are not contiguous, so every lookup goes through the two static
 * tables that getIntTable and getStringTable return.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

public class EnumWsListenerAddressType extends Enumerated
                    implements Serializable {
    protected static Hashtable intTable = new Hashtable();
    protected static Hashtable stringTable = new Hashtable();

    static {
        // The int table and the string table must mirror each other; for example the label dns
        // maps to 16 in stringTable, and 16 maps back to dns in intTable.
        intTable.put(new Integer(16), "dns"); 
        intTable.put(new Integer(2), "ipv6"); 
        intTable.put(new Integer(1), "ipv4"); 
        intTable.put(new Integer(0), "unknown"); 
        stringTable.put("dns", new Integer(16));
        stringTable.put("ipv6", new Integer(2));
        stringTable.put("ipv4", new Integer(1));
        stringTable.put("unknown", new Integer(0));
    }

    public EnumWsListenerAddressType(int valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsListenerAddressType(Integer valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsListenerAddressType()
        throws IllegalArgumentException {
        super();
    }
    public EnumWsListenerAddressType(String valueString)
        throws IllegalArgumentException {
        super(valueString);
    }
    protected Hashtable getIntTable() {
        return intTable;
    }
    protected Hashtable getStringTable() {
        return stringTable;
    }
}
