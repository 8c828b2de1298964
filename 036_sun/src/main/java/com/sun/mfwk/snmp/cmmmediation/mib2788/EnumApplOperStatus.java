package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Maps the ApplOperStatus integer codes, 1 to 6, to their names. A constructor given an unlisted
 * code or name throws IllegalArgumentException.
 */
public class EnumApplOperStatus extends Enumerated implements Serializable {

    /**
     * Constructor for the "integer" instantiation of an enumerated value.
     */
    public EnumApplOperStatus(int valueIndex) throws IllegalArgumentException {
	super(valueIndex);
    }
  
    /**
     * Constructor for the "Integer" instantiation of an enumerated value.
     */
    public EnumApplOperStatus(Integer valueIndex) throws IllegalArgumentException {
        super(valueIndex);
    }
  
    /**
     * Default constructor.
     */
    public EnumApplOperStatus() throws IllegalArgumentException {
        super();
    }
  
    /**
     * Constructor for the "string" instantiation of an enumerated value.
     */
    public EnumApplOperStatus(String valueString) throws IllegalArgumentException {
        super(valueString);
    }
    /**
     * Static table for mapping "integer" value with "strings".
     */
    static protected Hashtable intTable = new Hashtable();
    
    /**
     * Static table for mapping "strings" with "integer" value.
     */
    static protected Hashtable stringTable = new Hashtable();
    
    static {
	// The two tables must stay exact inverses. For example, 4 maps to "congested" and "congested"
	// maps back to 4; a one-sided entry would break conversion in one direction.
	intTable.put(new Integer(6), "quiescing");
	intTable.put(new Integer(1), "up");
	intTable.put(new Integer(3), "halted");
	intTable.put(new Integer(5), "restarting");
	intTable.put(new Integer(4), "congested");
	intTable.put(new Integer(2), "down");
	stringTable.put("quiescing", new Integer(6));
	stringTable.put("up", new Integer(1));
	stringTable.put("halted", new Integer(3));
	stringTable.put("restarting", new Integer(5));
	stringTable.put("congested", new Integer(4));
	stringTable.put("down", new Integer(2));
    }
  
    /**
     * Mapping between "integer" values and "strings".
     */
    protected Hashtable getIntTable() {
	// Both lookup methods return the shared static tables, so every instance sees the same
	// mapping.
	return intTable;
    }
  
    /**
     * Mapping between "strings" and "integer" values.
     */
    protected Hashtable getStringTable() {
	return stringTable;
    }
    
}
