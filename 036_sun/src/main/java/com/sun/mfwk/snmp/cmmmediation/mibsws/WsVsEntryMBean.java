/*
 * Declares the read-only view of a virtual-server row that WsVsTableMeta requires. Its addEntry
 * throws ClassCastException for any object that lacks this interface, and its request paths cast
 * stored rows to it. Only getters are declared, so nothing reached through this type can change a
 * row.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsVsEntryMBean {

    public Long getWsVsCount503() throws SnmpStatusException;

    public Long getWsVsCount404() throws SnmpStatusException;

    public Long getWsVsCount403() throws SnmpStatusException;

    public Long getWsVsCount401() throws SnmpStatusException;

    public Long getWsVsCount400() throws SnmpStatusException;

    public Long getWsVsCount304() throws SnmpStatusException;

    public Long getWsVsCount302() throws SnmpStatusException;

    public Long getWsVsCount200() throws SnmpStatusException;

    public Long getWsVsCountOther() throws SnmpStatusException;

    public Long getWsVsCount5xx() throws SnmpStatusException;

    public Long getWsVsCount4xx() throws SnmpStatusException;

    public Long getWsVsCount3xx() throws SnmpStatusException;

    public Long getWsVsCount2xx() throws SnmpStatusException;

    public Long getWsVsOutOctets() throws SnmpStatusException;

    public Long getWsVsInOctets() throws SnmpStatusException;

    public Long getWsVsRequests() throws SnmpStatusException;

    /**
     * The id is the only String attribute; the two indexes are Integer, and every counter is Long.
     */
    public String getWsVsId() throws SnmpStatusException;

    public Integer getWsVsIndex() throws SnmpStatusException;

    public Integer getWsInstanceIndex() throws SnmpStatusException;
}
