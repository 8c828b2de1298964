package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

/**
 * This class extends the ApplEntryMeta class so that a failing
 * read returns a null value instead of an error.
 */ 
public class MFWK_ApplEntryMeta extends ApplEntryMeta {
    
    /**
     * Constructor for the "ApplEntry" group.
     */
    public MFWK_ApplEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // The constructor adds nothing; only the single-variable read is changed.
        super(myMib, objserv);
    }
    
    /**
     * Method get() overridden to trap every Throwable and return an SnmpNull.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        // Any failure from the base read, including runtime errors, becomes an SnmpNull value, so
        // the whole request does not fail. This also hides noSuchObject for unknown arcs.
        try {
            return super.get(var, data);
        } catch(Throwable e) {
            return new SnmpNull();
        }
    }
}
