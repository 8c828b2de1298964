/*
 * Holds one web application session-store row and returns each value through the
 * WsWebAppSessStoreEntryMBean getters directly from its protected fields. All values are fixed at
 * declaration, and no method here changes them, so updates must come from a subclass or
 * same-package code.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsWebAppSessStoreEntry
       implements WsWebAppSessStoreEntryMBean, Serializable {

    /**
     * The SnmpMib argument is not kept.
     */
    public WsWebAppSessStoreEntry(SnmpMib myMib) {
    }

    public Long getWsWebAppSessStoreCountSessions() throws SnmpStatusException {
        return WsWebAppSessStoreCountSessions;
    }

    public String getWsWebAppSessStoreUri() throws SnmpStatusException {
        return WsWebAppSessStoreUri;
    }

    public String getWsWebAppSessStoreVsId() throws SnmpStatusException {
        return WsWebAppSessStoreVsId;
    }

    public Integer getWsWebAppSessStoreIndex() throws SnmpStatusException {
        return WsWebAppSessStoreIndex;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    public Integer getWsInstSessStoreIndex() throws SnmpStatusException {
        return WsInstSessStoreIndex;
    }


    //
    // Values backing the MBean attributes
    //

    protected Long WsWebAppSessStoreCountSessions = new Long(1);
    /**
     * The URI and the virtual-server id start as the same string constant, so they cannot be told
     * apart until one is reassigned.
     */
    protected String WsWebAppSessStoreUri = new String("JDMK 5.1");
    protected String WsWebAppSessStoreVsId = new String("JDMK 5.1");
    protected Integer WsWebAppSessStoreIndex = new Integer(1);

    //
    // Indexes of the enclosing instance and session store
    //

    protected Integer WsInstanceIndex = new Integer(1);
    protected Integer WsInstSessStoreIndex = new Integer(1);

}
