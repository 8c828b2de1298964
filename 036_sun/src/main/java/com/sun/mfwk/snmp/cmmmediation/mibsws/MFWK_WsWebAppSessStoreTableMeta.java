package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * The class is used for representing "WsWebAppSessStoreTable" group.
 */
public class MFWK_WsWebAppSessStoreTableMeta extends WsWebAppSessStoreTableMeta  {

    /**
     * Constructor for WsWebAppSessStoreTableMeta, just call the super constructor
     */
    public MFWK_WsWebAppSessStoreTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

    /**
     * Overrides the factory so each entry meta is the MFWK_ variant; className, groupOid and
     * server are ignored here.
     */
    protected WsWebAppSessStoreEntryMeta createWsWebAppSessStoreEntryMetaNode(
            String className,
            String groupOid,
            SnmpMib myMib,
            MBeanServer server) {
        // Uses the inherited objectserver field, not the constructor argument, so the entry shares
        // whatever server the superclass kept.
        return new MFWK_WsWebAppSessStoreEntryMeta(myMib, objectserver);
    } 
}
