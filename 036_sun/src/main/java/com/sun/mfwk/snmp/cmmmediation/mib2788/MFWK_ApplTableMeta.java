package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * This class extends the ApplTableMeta class to create an
 * extended ApplEntryMeta meta node class.
 */
public class MFWK_ApplTableMeta extends ApplTableMeta {
    /**
     * Constructor for the "ApplTable" table associated with a meta node.
     */
    public MFWK_ApplTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

     /**
     * Factory method for the meta node MFWK_ApplEntryMeta.
     * @param entryName the name of the table entry node
     * @param tableName the name of the table node
     * @param mib the Mib of the table entry node
     * @param server the {@link javax.management.MBeanServer} where to register
     * the table node.
     * @return the new meta node.
     */
    protected ApplEntryMeta createApplEntryMetaNode(String entryName, String tableName, SnmpMib mib, MBeanServer server) {
        // Overriding the factory makes the inherited registerEntryNode install the null-tolerant
        // entry node instead of the plain one. This relies on objectserver being visible from the
        // parent table.
        return new MFWK_ApplEntryMeta(mib, objectserver);
    }

}
