/*
 * Wraps the generated metadata for a DsTable row so that a failure while reading any column
 * returns an SNMP null value instead of an error.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_DsTableEntryMeta extends DsTableEntryMeta  {
    
    /** 
     * Creates a new instance of MFWK_DsTableEntryMeta 
     */
    public MFWK_DsTableEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

    public SnmpValue get(long id, Object data) throws SnmpStatusException {
      
        try {
            // Any Throwable from the column getter, including SnmpStatusException and
            // NoClassDefFoundError, is replaced by SnmpNull.
            return super.get(id, data);
        } catch (Throwable e) {
            return new SnmpNull();
        }
    } 

}
