package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_DsIntTableMeta extends DsIntTableMeta {
    /**
     * Constructor for the "DsIntTable" group.
     *
     * @param myMib     The MIB object this group belongs to.
     * @param objserv   The object server handling the objects
     *                  this group is composed of.
     */
    public MFWK_DsIntTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib,  objserv);
    }

    /**
     * Overridden so that each row's metadata node is an MFWK_DsIntEntryMeta, which reports read
     * failures as null values; the class and object name arguments are not used.
     */
    protected DsIntEntryMeta createDsIntEntryMetaNode(String className,
                                                   String objectName,
                                                   SnmpMib myMib,
                                                   MBeanServer server) {
        return new MFWK_DsIntEntryMeta(myMib, objectserver);
    }
}
