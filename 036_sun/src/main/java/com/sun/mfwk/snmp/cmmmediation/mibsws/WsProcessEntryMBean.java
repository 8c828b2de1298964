package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Management interface of the "WsProcessEntry" group.
 * 
 */
public interface WsProcessEntryMBean { 

    /**
     * Getter for the "WsProcessConnectionQueueOverflows" variable.
     * @return The "WsProcessConnectionQueueOverflows" variable's value.
     */
    public Long getWsProcessConnectionQueueOverflows() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessConnectionQueueTotal" variable.
     * @return The "WsProcessConnectionQueueTotal" variable's value.
     */
    public Long getWsProcessConnectionQueueTotal() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessConnectionQueueMax" variable.
     * @return The "WsProcessConnectionQueueMax" variable's value.
     */
    public Long getWsProcessConnectionQueueMax() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessConnectionQueuePeak" variable.
     * @return The "WsProcessConnectionQueuePeak" variable's value.
     */
    public Long getWsProcessConnectionQueuePeak() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessFractionSystemMemoryUsage" variable.
     * @return The "WsProcessFractionSystemMemoryUsage" variable's value.
     */
    public String getWsProcessFractionSystemMemoryUsage() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessConnectionQueueCount" variable.
     * @return The "WsProcessConnectionQueueCount" variable's value.
     */
    public Long getWsProcessConnectionQueueCount() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessSizeResident" variable.
     * @return The "WsProcessSizeResident" variable's value.
     */
    public Long getWsProcessSizeResident() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessThreadIdle" variable.
     * @return The "WsProcessThreadIdle" variable's value.
     */
    public Long getWsProcessThreadIdle() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessSizeVirtual" variable.
     * @return The "WsProcessSizeVirtual" variable's value.
     */
    public Long getWsProcessSizeVirtual() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessThreadCount" variable.
     * @return The "WsProcessThreadCount" variable's value.
     */
    public Long getWsProcessThreadCount() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessId" variable.
     * @return The "WsProcessId" variable's value.
     */
    public Integer getWsProcessId() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessKeepaliveMax" variable.
     * @return The "WsProcessKeepaliveMax" variable's value.
     */
    public Long getWsProcessKeepaliveMax() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessKeepaliveCount" variable.
     * @return The "WsProcessKeepaliveCount" variable's value.
     */
    public Long getWsProcessKeepaliveCount() throws SnmpStatusException;

    /**
     * Getter for the "WsProcessIndex" variable.
     * @return The "WsProcessIndex" variable's value.
     */
    public Integer getWsProcessIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;

} // end of interface WsProcessEntryMBean
