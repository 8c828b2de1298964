/*
 * Maps session replication state codes 1, 2 and 3 to normal, abnormal and nobackup for the JDMK
 * Enumerated base, which reads them through getIntTable and getStringTable.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

public class EnumWsSessReplState extends Enumerated
                    implements Serializable {
    protected static Hashtable intTable = new Hashtable();
    protected static Hashtable stringTable = new Hashtable();

    static {
        // The entries are put in descending code order, which has no effect because Hashtable
        // keeps no order; each code must also appear in stringTable below with the same label.
        intTable.put(new Integer(3), "nobackup"); 
        intTable.put(new Integer(2), "abnormal"); 
        intTable.put(new Integer(1), "normal"); 
        stringTable.put("nobackup", new Integer(3));
        stringTable.put("abnormal", new Integer(2));
        stringTable.put("normal", new Integer(1));
    }

    public EnumWsSessReplState(int valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsSessReplState(Integer valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsSessReplState()
        throws IllegalArgumentException {
        super();
    }
    public EnumWsSessReplState(String valueString)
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
