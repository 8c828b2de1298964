/*
 * Maps web application mode codes 1, 2 and 3 to enabled, disabled and unknown for the JDMK
 * Enumerated base, which reads them through getIntTable and getStringTable.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

public class EnumWsWebAppMode extends Enumerated
                    implements Serializable {
    protected static Hashtable intTable = new Hashtable();
    protected static Hashtable stringTable = new Hashtable();

    static {
        // Here unknown is code 3, unlike the listener address type where unknown is 0, so the two
        // label sets cannot be swapped; both tables must list the same pairs.
        intTable.put(new Integer(1), "enabled");
        intTable.put(new Integer(2), "disabled");
        intTable.put(new Integer(3), "unknown");
        stringTable.put("enabled", new Integer(1));
        stringTable.put("disabled", new Integer(2));
        stringTable.put("unknown", new Integer(3));
    }

    public EnumWsWebAppMode(int valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsWebAppMode(Integer valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsWebAppMode()
        throws IllegalArgumentException {
        super();
    }
    public EnumWsWebAppMode(String valueString)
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
