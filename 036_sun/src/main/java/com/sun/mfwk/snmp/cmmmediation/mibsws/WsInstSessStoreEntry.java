/*
 * A plain value holder for one session-store table row: each getter returns its protected field.
 * The instance id starts as "JDMK 5.1" and both indexes start at 1, and the constructor ignores
 * the mib, so real values must be assigned to the fields directly.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsInstSessStoreEntry implements WsInstSessStoreEntryMBean, Serializable {

    protected String WsInstSessStoreInstanceId = new String("JDMK 5.1");
    protected Integer WsInstSessStoreIndex = new Integer(1);
    protected Integer WsInstanceIndex = new Integer(1);

    public WsInstSessStoreEntry(SnmpMib myMib) {
    }

    public String getWsInstSessStoreInstanceId()  throws SnmpStatusException {
            return WsInstSessStoreInstanceId ;
    }
    public Integer getWsInstSessStoreIndex()  throws SnmpStatusException {
        return WsInstSessStoreIndex ;
    }
    public Integer getWsInstanceIndex()  throws SnmpStatusException {
        return WsInstanceIndex ;
    }
}
