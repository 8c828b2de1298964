package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * The class is used for representing "WsWebAppTable" group.
 */
public class MFWK_WsWebAppTableMeta extends WsWebAppTableMeta {

    /**
     * Constructor for WsWebAppTableMeta, just call the super constructor
     */
    public MFWK_WsWebAppTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

    /**
     * Overrides the factory so entry metas are MFWK_WsWebAppEntryMeta; className, groupOid and
     * server are ignored.
     */
    protected WsWebAppEntryMeta createWsWebAppEntryMetaNode(
            String className,
            String groupOid,
            SnmpMib myMib,
            MBeanServer server) {
        // Passes the inherited objectserver field rather than a server given to this method.
        return new MFWK_WsWebAppEntryMeta(myMib, objectserver);
    }
}
