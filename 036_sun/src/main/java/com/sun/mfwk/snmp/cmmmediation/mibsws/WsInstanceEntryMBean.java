package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Management interface of a "WsInstanceEntry" row.
 * @see com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstanceEntry
 */
public interface WsInstanceEntryMBean {



    /**
     * Getter for the "WsInstanceNetworkOutOctets" variable.
     */
    public Long getWsInstanceNetworkOutOctets() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceNetworkInOctets" variable.
     */
    public Long getWsInstanceNetworkInOctets() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount200" variable.
     */
    public Long getWsInstanceCount200() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCountOther" variable.
     */
    public Long getWsInstanceCountOther() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount5xx" variable.
     */
    public Long getWsInstanceCount5xx() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount4xx" variable.
     */
    public Long getWsInstanceCount4xx() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount3xx" variable.
     */
    public Long getWsInstanceCount3xx() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount2xx" variable.
     */
    public Long getWsInstanceCount2xx() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceOutOctets" variable.
     */
    public Long getWsInstanceOutOctets() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceInOctets" variable.
     */
    public Long getWsInstanceInOctets() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceRequests" variable.
     */
    public Long getWsInstanceRequests() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceDeathCount" variable.
     */
    public Long getWsInstanceDeathCount() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceUptime" variable.
     */
    public Long getWsInstanceUptime() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceStatus" variable.
     */
    public EnumWsInstanceStatus getWsInstanceStatus() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceLoad15MinuteAverage" variable.
     */
    public String getWsInstanceLoad15MinuteAverage() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceLocation" variable.
     */
    public String getWsInstanceLocation() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceLoad5MinuteAverage" variable.
     */
    public String getWsInstanceLoad5MinuteAverage() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceContact" variable.
     */
    public String getWsInstanceContact() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceLoad1MinuteAverage" variable.
     */
    public String getWsInstanceLoad1MinuteAverage() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount503" variable.
     */
    public Long getWsInstanceCount503() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceOrganization" variable.
     */
    public String getWsInstanceOrganization() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceDescription" variable.
     */
    public String getWsInstanceDescription() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount404" variable.
     */
    public Long getWsInstanceCount404() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceVersion" variable.
     */
    public String getWsInstanceVersion() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount403" variable.
     */
    public Long getWsInstanceCount403() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceId" variable.
     */
    public String getWsInstanceId() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount401" variable.
     */
    public Long getWsInstanceCount401() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceIndex" variable.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount400" variable.
     */
    public Long getWsInstanceCount400() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount304" variable.
     */
    public Long getWsInstanceCount304() throws SnmpStatusException;
    /**
     * Getter for the "WsInstanceCount302" variable.
     */
    public Long getWsInstanceCount302() throws SnmpStatusException;

}
