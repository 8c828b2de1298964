package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Management interface of the "WsServRespCacheEntry" group.
 * 
 */
public interface WsServRespCacheEntryMBean { 

    /**
     * Getter for the "WsServRespCacheCountEntriesAdded" variable.
     * @return The "WsServRespCacheCountEntriesAdded" variable's value.
     */
    public Long getWsServRespCacheCountEntriesAdded() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountEntriesOverflowed" variable.
     * @return The "WsServRespCacheCountEntriesOverflowed" variable's value.
     */
    public Long getWsServRespCacheCountEntriesOverflowed() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountEntriesRefreshed" variable.
     * @return The "WsServRespCacheCountEntriesRefreshed" variable's value.
     */
    public Long getWsServRespCacheCountEntriesRefreshed() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountMisses" variable.
     * @return The "WsServRespCacheCountMisses" variable's value.
     */
    public Long getWsServRespCacheCountMisses() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountHits" variable.
     * @return The "WsServRespCacheCountHits" variable's value.
     */
    public Long getWsServRespCacheCountHits() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountEntries" variable.
     * @return The "WsServRespCacheCountEntries" variable's value.
     */
    public Long getWsServRespCacheCountEntries() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheTableSize" variable.
     * @return The "WsServRespCacheTableSize" variable's value.
     */
    public Long getWsServRespCacheTableSize() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheSizeMax" variable.
     * @return The "WsServRespCacheSizeMax" variable's value.
     */
    public Long getWsServRespCacheSizeMax() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheSizeCurrent" variable.
     * @return The "WsServRespCacheSizeCurrent" variable's value.
     */
    public Long getWsServRespCacheSizeCurrent() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheThreshold" variable.
     * @return The "WsServRespCacheThreshold" variable's value.
     */
    public Long getWsServRespCacheThreshold() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheEntriesMax" variable.
     * @return The "WsServRespCacheEntriesMax" variable's value.
     */
    public Long getWsServRespCacheEntriesMax() throws SnmpStatusException;

    /**
     * Getter for the "WsServRespCacheCountEntriesRemoved" variable.
     * @return The "WsServRespCacheCountEntriesRemoved" variable's value.
     */
    public Long getWsServRespCacheCountEntriesRemoved() throws SnmpStatusException;

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsVsIndex" variable.
     * @return The "WsVsIndex" variable's value.
     */
    public Integer getWsVsIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsWebAppIndex" variable.
     * @return The "WsWebAppIndex" variable's value.
     */
    public Integer getWsWebAppIndex() throws SnmpStatusException;

} // end of interface WsServRespCacheEntryMBean
