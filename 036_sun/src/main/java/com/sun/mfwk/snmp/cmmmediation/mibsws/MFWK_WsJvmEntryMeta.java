/*
 * Wraps the generated JVM entry metadata so that reading any JVM column answers with an SNMP null
 * value instead of an error when the parent get throws.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_WsJvmEntryMeta extends WsJvmEntryMeta {

    public MFWK_WsJvmEntryMeta(SnmpMib mib,
            SnmpStandardObjectServer server) {
        super(mib, server);
    }   
    
    /**
     * Retrieves an SNMP value for an OID arc.
     */
    public SnmpValue get(long arc, Object userData)
            throws SnmpStatusException {
        // Throwable is caught, so runtime errors and SnmpStatusException alike become a null
        // value.
        try {
            return super.get(arc, userData);
        } catch (Throwable e) {
            return new SnmpNull();
        }
    }
}
