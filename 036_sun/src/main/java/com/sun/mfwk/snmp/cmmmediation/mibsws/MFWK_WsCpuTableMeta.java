package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * Exists so each CPU table row gets the MFWK entry meta node, whose get never fails.
 */
public class MFWK_WsCpuTableMeta
       extends WsCpuTableMeta {
    
   /**
    * Constructor: calls super constructor 
    */
    public MFWK_WsCpuTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

   /**
    * Creates a new MFWK meta node for the EntryNode Wscpuentry
    */
    protected WsCpuEntryMeta createWsCpuEntryMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        // Uses the inherited objectserver and ignores the server argument.
        return new MFWK_WsCpuEntryMeta(myMib, objectserver);
    }
}
