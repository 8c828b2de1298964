package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * This MFWK_ApplicationMeta class is a customization of ApplicationMeta
 */
public class MFWK_ApplicationMeta extends ApplicationMeta {

    public MFWK_ApplicationMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {

        super(myMib, objserv);

    }

    /**
     * Provide the customized MFWK_ApplTableMeta instance for the applTable node.
     */
    protected ApplTableMeta createApplTableMetaNode(String oid, String name, SnmpMib myMib, MBeanServer server) {

        return new MFWK_ApplTableMeta(myMib, objectserver);
    }

    /**
     * Provide the customized MFWK_AssocTableMeta instance for the assocTable node.
     */
    protected AssocTableMeta createAssocTableMetaNode(String oid, String name, SnmpMib myMib, MBeanServer server) {

        return new MFWK_AssocTableMeta(myMib, objectserver);
    }

}
