/*
 * Builds the instance session store table meta node so that its entry node is the variant whose
 * get answers any failure with SnmpNull instead of an error.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsInstSessStoreTableMeta
       extends WsInstSessStoreTableMeta {
    
   /**
    * Constructor: calls super constructor
    */
    public MFWK_WsInstSessStoreTableMeta(SnmpMib myMib,
            SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }
   /**
    * Creates a new MFWK meta node for the EntryNode iwsInstSessStoreEntry
    */
    protected WsInstSessStoreEntryMeta createWsInstSessStoreEntryMetaNode(
            String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        // Passes the inherited objectserver, not the MBeanServer argument, to the entry meta.
        return new MFWK_WsInstSessStoreEntryMeta(myMib, objectserver);
    }
}
