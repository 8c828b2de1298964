/*
 * Wraps the generated JDBC resource entry metadata so that reading any column never fails the SNMP
 * request; whatever the parent get throws becomes an SNMP null value.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_WsJdbcResourceEntryMeta extends WsJdbcResourceEntryMeta {

    public MFWK_WsJdbcResourceEntryMeta(SnmpMib myMib,
            SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

   
    /**
     * Retrieves an SNMP value for an OID arc.
     */
    public SnmpValue get(long arc, Object userData)
            throws SnmpStatusException {
        // Catching Throwable also swallows SnmpStatusException, so the manager sees a null value
        // rather than an error status.
        try {
            return super.get(arc, userData);
        } catch (Throwable e) {
            return new SnmpNull();
        }
    }   
}
