/*
 * Table meta for DsApplIfOps that swaps in MFWK_DsApplIfOpsEntryMeta as its entry node, so failed
 * reads of its rows return NULL values.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_DsApplIfOpsTableMeta extends DsApplIfOpsTableMeta {

        public MFWK_DsApplIfOpsTableMeta(SnmpMib myMib, SnmpStandardObjectServer myObject) {
                super(myMib, myObject);
        }

        /**
         * Overrides the entry-node factory hook; the names and server are ignored, and the
         * inherited objectserver is passed on to the new node.
         */
        protected DsApplIfOpsEntryMeta createDsApplIfOpsEntryMetaNode(String groupName, String groupOid,
                                                                                                                        SnmpMib meta, MBeanServer server)         {
                return(new MFWK_DsApplIfOpsEntryMeta(meta, objectserver));
        }
}
