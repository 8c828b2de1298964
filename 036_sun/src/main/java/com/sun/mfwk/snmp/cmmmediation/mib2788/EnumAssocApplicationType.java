package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.jdmk.Enumerated;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Maps the AssocApplicationType integer codes, 1 to 4, to their names. Any other code or name is
 * rejected with IllegalArgumentException.
 */
public class EnumAssocApplicationType extends Enumerated implements Serializable {

    /**
     * Constructor for the "integer" instantiation of an enumerated value.
     */
    public EnumAssocApplicationType(int valueIndex) throws IllegalArgumentException {
	super(valueIndex);
    }
  
    /**
     * Constructor for the "Integer" instantiation of an enumerated value.
     */
    public EnumAssocApplicationType(Integer valueIndex) throws IllegalArgumentException {
        super(valueIndex);
    }
  
    /**
     * Default constructor.
     */
    public EnumAssocApplicationType() throws IllegalArgumentException {
        super();
    }
  
    /**
     * Constructor for the "string" instantiation of an enumerated value.
     */
    public EnumAssocApplicationType(String valueString) throws IllegalArgumentException {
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
	// Keep both tables in step. For example, 3 maps to "peerinitiator" and "peerinitiator" maps
	// back to 3.
	intTable.put(new Integer(3), "peerinitiator");
	intTable.put(new Integer(4), "peerresponder");
	intTable.put(new Integer(1), "uainitiator");
	intTable.put(new Integer(2), "uaresponder");
	stringTable.put("peerinitiator", new Integer(3));
	stringTable.put("peerresponder", new Integer(4));
	stringTable.put("uainitiator", new Integer(1));
	stringTable.put("uaresponder", new Integer(2));
    }
  
    /**
     * Mapping between "integer" values and "strings".
     */
    protected Hashtable getIntTable() {
	return intTable;
    }
  
    /**
     * Mapping between "strings" and "integer" values.
     */
    protected Hashtable getStringTable() {
	return stringTable;
    }
    
}
