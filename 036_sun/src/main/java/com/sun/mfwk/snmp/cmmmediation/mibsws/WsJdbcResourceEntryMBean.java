package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

/**
 * This interface is used for representing one row of the "WsJdbcResourceEntry" table.
 */
public interface WsJdbcResourceEntryMBean {

    /**
     * Getter for the "WsJdbcTotalConnectionsFailedValidation" variable.
     */         
    public Long getWsJdbcTotalConnectionsFailedValidation() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountConnectionsLeased" variable.
     */         
    public Long getWsJdbcCountConnectionsLeased() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountConnectionsFree" variable.
     */         
    public Long getWsJdbcCountConnectionsFree() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcTotalConnectionsLeased" variable.
     */         
    public Long getWsJdbcTotalConnectionsLeased() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountWaitQueueTimeouts" variable.
     */         
    public Long getWsJdbcCountWaitQueueTimeouts() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcConnectionsPeak" variable.
     */         
    public Long getWsJdbcConnectionsPeak() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountConnectionIdleTimeouts" variable.
     */         
    public Long getWsJdbcCountConnectionIdleTimeouts() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountConnections" variable.
     */         
    public Long getWsJdbcCountConnections() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcWaitTimeAverage" variable.
     */         
    public Long getWsJdbcWaitTimeAverage() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcConnectionsMax" variable.
     */         
    public Long getWsJdbcConnectionsMax() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcWaitTimePeak" variable.
     */         
    public Long getWsJdbcWaitTimePeak() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcPeakQueued" variable.
     */         
    public Long getWsJdbcPeakQueued() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcResourceJndiName" variable.
     */         
    public String getWsJdbcResourceJndiName() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcCountQueued" variable.
     */         
    public Long getWsJdbcCountQueued() throws SnmpStatusException;

    /**
     * Getter for the "WsJdbcResourceIndex" variable.
     */         
    public Integer getWsJdbcResourceIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsInstanceIndex" variable.
     */         
    public Integer getWsInstanceIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessIndex" variable.
     */         
    public Integer getWsProcessIndex() throws SnmpStatusException;

}
