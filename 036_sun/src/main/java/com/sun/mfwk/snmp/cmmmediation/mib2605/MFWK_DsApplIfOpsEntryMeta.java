/*
 * Entry meta for the DsApplIfOps table that answers a failed column read with an SNMP NULL value;
 * MFWK_DsApplIfOpsTableMeta installs it as its table's entry node.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_DsApplIfOpsEntryMeta extends DsApplIfOpsEntryMeta {

        public MFWK_DsApplIfOpsEntryMeta(SnmpMib myMib, SnmpStandardObjectServer myObject) {
                super(myMib, myObject);
        }

        /**
         * Returns a value of the SNMP NULL type instead of throwing when the
         * value cannot be read.
         */
        public SnmpValue get(long var,
                                                 Object data) throws SnmpStatusException {
                // Catching Throwable covers status exceptions such as noSuchInstance as well as
                // runtime errors, so the request gets NULL for that column instead of an error
                // status.
                try {
                        return(super.get(var, data));
                } catch(Throwable e) {
                        return(new SnmpNull());
                }
        }
}
