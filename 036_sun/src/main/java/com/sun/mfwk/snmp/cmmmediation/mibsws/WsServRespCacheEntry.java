package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for implementing the "WsServRespCacheEntry" group.
 * 
 */
public class WsServRespCacheEntry implements WsServRespCacheEntryMBean, Serializable { 

    /**
     * Constructor for WsServRespCacheEntry : The variables contained in the WsServRespCacheEntry group are automatically initialized to  1.
     */
    public WsServRespCacheEntry(SnmpMib myMib) {
    }

    /**
     * Getter for the "WsServRespCacheCountEntriesAdded" variable.
     * @return The "WsServRespCacheCountEntriesAdded" variable's value.
     */
    public Long getWsServRespCacheCountEntriesAdded() throws SnmpStatusException {
        return WsServRespCacheCountEntriesAdded;
    }

    /**
     * Every counter in this entry starts at 1, not 0, until it is assigned.
     */
    protected Long WsServRespCacheCountEntriesAdded = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountEntriesOverflowed" variable.
     * @return The "WsServRespCacheCountEntriesOverflowed" variable's value.
     */
    public Long getWsServRespCacheCountEntriesOverflowed() throws SnmpStatusException {
        return WsServRespCacheCountEntriesOverflowed;
    }

    protected Long WsServRespCacheCountEntriesOverflowed = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountEntriesRefreshed" variable.
     * @return The "WsServRespCacheCountEntriesRefreshed" variable's value.
     */
    public Long getWsServRespCacheCountEntriesRefreshed() throws SnmpStatusException {
        return WsServRespCacheCountEntriesRefreshed;
    }

    protected Long WsServRespCacheCountEntriesRefreshed = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountMisses" variable.
     * @return The "WsServRespCacheCountMisses" variable's value.
     */
    public Long getWsServRespCacheCountMisses() throws SnmpStatusException {
        return WsServRespCacheCountMisses;
    }

    protected Long WsServRespCacheCountMisses = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountHits" variable.
     * @return The "WsServRespCacheCountHits" variable's value.
     */
    public Long getWsServRespCacheCountHits() throws SnmpStatusException {
        return WsServRespCacheCountHits;
    }

    protected Long WsServRespCacheCountHits = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountEntries" variable.
     * @return The "WsServRespCacheCountEntries" variable's value.
     */
    public Long getWsServRespCacheCountEntries() throws SnmpStatusException {
        return WsServRespCacheCountEntries;
    }

    protected Long WsServRespCacheCountEntries = new Long(1);

    /**
     * Getter for the "WsServRespCacheTableSize" variable.
     * @return The "WsServRespCacheTableSize" variable's value.
     */
    public Long getWsServRespCacheTableSize() throws SnmpStatusException {
        return WsServRespCacheTableSize;
    }

    /**
     * As with the other fields, the getter returns the held object itself.
     */
    protected Long WsServRespCacheTableSize = new Long(1);

    /**
     * Getter for the "WsServRespCacheSizeMax" variable.
     * @return The "WsServRespCacheSizeMax" variable's value.
     */
    public Long getWsServRespCacheSizeMax() throws SnmpStatusException {
        return WsServRespCacheSizeMax;
    }

    protected Long WsServRespCacheSizeMax = new Long(1);

    /**
     * Getter for the "WsServRespCacheSizeCurrent" variable.
     * @return The "WsServRespCacheSizeCurrent" variable's value.
     */
    public Long getWsServRespCacheSizeCurrent() throws SnmpStatusException {
        return WsServRespCacheSizeCurrent;
    }

    protected Long WsServRespCacheSizeCurrent = new Long(1);

    /**
     * Getter for the "WsServRespCacheThreshold" variable.
     * @return The "WsServRespCacheThreshold" variable's value.
     */
    public Long getWsServRespCacheThreshold() throws SnmpStatusException {
        return WsServRespCacheThreshold;
    }

    protected Long WsServRespCacheThreshold = new Long(1);

    /**
     * Getter for the "WsServRespCacheEntriesMax" variable.
     * @return The "WsServRespCacheEntriesMax" variable's value.
     */
    public Long getWsServRespCacheEntriesMax() throws SnmpStatusException {
        return WsServRespCacheEntriesMax;
    }

    protected Long WsServRespCacheEntriesMax = new Long(1);

    /**
     * Getter for the "WsServRespCacheCountEntriesRemoved" variable.
     * @return The "WsServRespCacheCountEntriesRemoved" variable's value.
     */
    public Long getWsServRespCacheCountEntriesRemoved() throws SnmpStatusException {
        return WsServRespCacheCountEntriesRemoved;
    }

    protected Long WsServRespCacheCountEntriesRemoved = new Long(1);

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    /**
     * The three index fields below all start at 1, so fresh entries share the same index values;
     * the table keys rows by the rowOid given to addEntry.
     */
    protected Integer WsInstanceIndex = new Integer(1);

    /**
     * Getter for the "WsVsIndex" variable.
     * @return The "WsVsIndex" variable's value.
     */
    public Integer getWsVsIndex() throws SnmpStatusException {
        return WsVsIndex;
    }

    protected Integer WsVsIndex = new Integer(1);

    /**
     * Getter for the "WsWebAppIndex" variable.
     * @return The "WsWebAppIndex" variable's value.
     */
    public Integer getWsWebAppIndex() throws SnmpStatusException {
        return WsWebAppIndex;
    }

    protected Integer WsWebAppIndex = new Integer(1);

} // end of class WsServRespCacheEntry
