package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for implementing the "WsProcessEntry" group.
 * 
 */
public class WsProcessEntry implements WsProcessEntryMBean, Serializable { 

    /**
     * Constructor for WsProcessEntry : The numeric variables contained in the WsProcessEntry group are automatically initialized to  1,
     * the string variable to "JDMK 5.1".
     */
    public WsProcessEntry(SnmpMib myMib) {
    }

    /**
     * Getter for the "WsProcessConnectionQueueOverflows" variable.
     * @return The "WsProcessConnectionQueueOverflows" variable's value.
     */
    public Long getWsProcessConnectionQueueOverflows() throws SnmpStatusException {
        // The value is returned as held, with no copy made; the constructor ignores its MIB
        // argument, so every field keeps its declared initial value until a subclass or caller in
        // the package assigns it.
        return WsProcessConnectionQueueOverflows;
    }

    /**
     * Starts at 1, not 0, as do all numeric fields here, so a fresh entry reports 1 for every
     * counter until it is updated.
     */
    protected Long WsProcessConnectionQueueOverflows = new Long(1);

    /**
     * Getter for the "WsProcessConnectionQueueTotal" variable.
     * @return The "WsProcessConnectionQueueTotal" variable's value.
     */
    public Long getWsProcessConnectionQueueTotal() throws SnmpStatusException {
        return WsProcessConnectionQueueTotal;
    }

    protected Long WsProcessConnectionQueueTotal = new Long(1);

    /**
     * Getter for the "WsProcessConnectionQueueMax" variable.
     * @return The "WsProcessConnectionQueueMax" variable's value.
     */
    public Long getWsProcessConnectionQueueMax() throws SnmpStatusException {
        return WsProcessConnectionQueueMax;
    }

    protected Long WsProcessConnectionQueueMax = new Long(1);

    /**
     * Getter for the "WsProcessConnectionQueuePeak" variable.
     * @return The "WsProcessConnectionQueuePeak" variable's value.
     */
    public Long getWsProcessConnectionQueuePeak() throws SnmpStatusException {
        return WsProcessConnectionQueuePeak;
    }

    protected Long WsProcessConnectionQueuePeak = new Long(1);

    /**
     * Getter for the "WsProcessFractionSystemMemoryUsage" variable.
     * @return The "WsProcessFractionSystemMemoryUsage" variable's value.
     */
    public String getWsProcessFractionSystemMemoryUsage() throws SnmpStatusException {
        return WsProcessFractionSystemMemoryUsage;
    }

    /**
     * Starts as the text "JDMK 5.1", which is not a fraction; any reader parsing this value as a
     * number must expect that text on a fresh entry.
     */
    protected String WsProcessFractionSystemMemoryUsage = new String("JDMK 5.1");

    /**
     * Getter for the "WsProcessConnectionQueueCount" variable.
     * @return The "WsProcessConnectionQueueCount" variable's value.
     */
    public Long getWsProcessConnectionQueueCount() throws SnmpStatusException {
        return WsProcessConnectionQueueCount;
    }

    protected Long WsProcessConnectionQueueCount = new Long(1);

    /**
     * Getter for the "WsProcessSizeResident" variable.
     * @return The "WsProcessSizeResident" variable's value.
     */
    public Long getWsProcessSizeResident() throws SnmpStatusException {
        return WsProcessSizeResident;
    }

    protected Long WsProcessSizeResident = new Long(1);

    /**
     * Getter for the "WsProcessThreadIdle" variable.
     * @return The "WsProcessThreadIdle" variable's value.
     */
    public Long getWsProcessThreadIdle() throws SnmpStatusException {
        return WsProcessThreadIdle;
    }

    protected Long WsProcessThreadIdle = new Long(1);

    /**
     * Getter for the "WsProcessSizeVirtual" variable.
     * @return The "WsProcessSizeVirtual" variable's value.
     */
    public Long getWsProcessSizeVirtual() throws SnmpStatusException {
        return WsProcessSizeVirtual;
    }

    protected Long WsProcessSizeVirtual = new Long(1);

    /**
     * Getter for the "WsProcessThreadCount" variable.
     * @return The "WsProcessThreadCount" variable's value.
     */
    public Long getWsProcessThreadCount() throws SnmpStatusException {
        return WsProcessThreadCount;
    }

    protected Long WsProcessThreadCount = new Long(1);

    /**
     * Getter for the "WsProcessId" variable.
     * @return The "WsProcessId" variable's value.
     */
    public Integer getWsProcessId() throws SnmpStatusException {
        // An Integer rather than a Long, like the index fields below.
        return WsProcessId;
    }

    /**
     * Starts at 1 like the other numeric fields, so every fresh entry reports the same process id
     * until it is assigned.
     */
    protected Integer WsProcessId = new Integer(1);

    /**
     * Getter for the "WsProcessKeepaliveMax" variable.
     * @return The "WsProcessKeepaliveMax" variable's value.
     */
    public Long getWsProcessKeepaliveMax() throws SnmpStatusException {
        return WsProcessKeepaliveMax;
    }

    protected Long WsProcessKeepaliveMax = new Long(1);

    /**
     * Getter for the "WsProcessKeepaliveCount" variable.
     * @return The "WsProcessKeepaliveCount" variable's value.
     */
    public Long getWsProcessKeepaliveCount() throws SnmpStatusException {
        return WsProcessKeepaliveCount;
    }

    protected Long WsProcessKeepaliveCount = new Long(1);

    /**
     * Getter for the "WsProcessIndex" variable.
     * @return The "WsProcessIndex" variable's value.
     */
    public Integer getWsProcessIndex() throws SnmpStatusException {
        return WsProcessIndex;
    }

    /**
     * Index fields also start at 1, so two fresh entries carry identical index values; the row key
     * used by the table is the rowOid given to addEntry, not these fields.
     */
    protected Integer WsProcessIndex = new Integer(1);

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    /**
     * WsInstanceIndex appears in each entry type here, all starting at 1.
     */
    protected Integer WsInstanceIndex = new Integer(1);

} // end of class WsProcessEntry
