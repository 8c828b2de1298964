/*
 * Declares read-only getters for a session-store row: a Long session count, a String URI and
 * virtual-server id, and three Integer indexes.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsWebAppSessStoreEntryMBean {

    public Long getWsWebAppSessStoreCountSessions() throws SnmpStatusException;

    public String getWsWebAppSessStoreUri() throws SnmpStatusException;

    public String getWsWebAppSessStoreVsId() throws SnmpStatusException;

    public Integer getWsWebAppSessStoreIndex() throws SnmpStatusException;

    public Integer getWsInstanceIndex() throws SnmpStatusException;

    public Integer getWsInstSessStoreIndex() throws SnmpStatusException;
}
