/*
 * Wraps the inherited column read so that any Throwable from super.get yields an SNMP null value
 * rather than an error.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_DsIntEntryMeta extends DsIntEntryMeta {
 
    public MFWK_DsIntEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

    public SnmpValue get(long var, Object userData) throws SnmpStatusException {
        try {
            return super.get(var,userData);
        }
        catch (Throwable t) {
           // Errors are swallowed here without logging, so the failure reason does not reach the
           // SNMP manager.
           return new SnmpNull();
        }
    }
}
