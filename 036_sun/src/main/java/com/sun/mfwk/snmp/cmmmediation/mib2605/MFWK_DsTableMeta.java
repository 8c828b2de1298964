/*
 * Makes the DsTable metadata build its row metadata nodes as MFWK_DsTableEntryMeta, so that reads
 * on every row return null on failure.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_DsTableMeta extends DsTableMeta {
    
    /** 
     * Creates a new instance of MFWK_DsTableMeta 
     */
    public MFWK_DsTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }
    
    protected DsTableEntryMeta createDsTableEntryMetaNode(String aGroupOid, String name,
                                               SnmpMib myMib, MBeanServer server) {

        // The group OID, name and server arguments are not used; the inherited objectserver field
        // is passed instead.
        return new MFWK_DsTableEntryMeta(myMib, objectserver); 
    }
    
}
