/*
 * Defines the two-value enumeration for wsListenerSecurity as a JDMK Enumerated. Its constructors
 * check a code or label against the tables returned by getIntTable and getStringTable.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

public class EnumWsListenerSecurity extends Enumerated
                    implements Serializable {
    /**
     * The two tables must stay inverse of each other: each code maps to a label that maps back to
     * the same code, for example 2 → "disabled" → 2. Both tables are static and shared by every
     * instance.
     */
    protected static Hashtable intTable = new Hashtable();
    protected static Hashtable stringTable = new Hashtable();

    static {
        // wsListenerSecurity: 1 when the listener runs SSL, 2 when it does not.
        intTable.put(new Integer(2), "disabled");
        intTable.put(new Integer(1), "enabled");
        stringTable.put("disabled", new Integer(2));
        stringTable.put("enabled", new Integer(1));
    }

    /**
     * A code or label missing from the tables, such as 3 or "on", makes the superclass throw
     * IllegalArgumentException.
     */
    public EnumWsListenerSecurity(int valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsListenerSecurity(Integer valueIndex)
        throws IllegalArgumentException {
        super(valueIndex);
    }
    public EnumWsListenerSecurity()
        throws IllegalArgumentException {
        super();
    }
    public EnumWsListenerSecurity(String valueString)
        throws IllegalArgumentException {
        super(valueString);
    }
    /**
     * Enumerated reads the tables through these two overrides, so they must return the same static
     * tables that the static block fills.
     */
    protected Hashtable getIntTable() {
        return intTable;
    }
    protected Hashtable getStringTable() {
        return stringTable;
    }
}
