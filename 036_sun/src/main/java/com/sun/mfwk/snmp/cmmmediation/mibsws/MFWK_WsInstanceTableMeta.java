package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * Exists so the instance table rows get the MFWK entry meta node, whose get never fails.
 */
public class MFWK_WsInstanceTableMeta
       extends WsInstanceTableMeta {
    
   /**
    * Constructor: calls super constructor 
    */
    public MFWK_WsInstanceTableMeta(SnmpMib myMib,
            SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

   /**
    * Creates a new MFWK meta node for the EntryNode Wsinstanceentry
    */
    protected WsInstanceEntryMeta createWsInstanceEntryMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        // The server argument is ignored, and the inherited objectserver is used.
        return new MFWK_WsInstanceEntryMeta(myMib, objectserver);
    }
}
