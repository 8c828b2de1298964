/*
 * Declares the getters a JVM table row must provide: WsJvmTableMeta.addEntry rejects any object
 * that does not implement this interface, and casts each row to it before handing the row to its
 * entry node. Every getter may throw SnmpStatusException, so an implementation can fail a single
 * column read.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsJvmEntryMBean {
    
    public Long getWsJvmTotalThreadsStarted() throws SnmpStatusException;
    
    public Long getWsJvmPeakThreads() throws SnmpStatusException;
    
    public Long getWsJvmSizeHeap() throws SnmpStatusException;
    
    public Long getWsJvmTotalClassesUnloaded() throws SnmpStatusException;
    
    public Long getWsJvmTotalClassesLoaded() throws SnmpStatusException;
    
    public Long getWsJvmCountClassesLoaded() throws SnmpStatusException;
    
    public String getWsJvmVersion() throws SnmpStatusException;
    
    public Long getWsJvmGarbageCollectionTime() throws SnmpStatusException;
    
    public String getWsJvmVendor() throws SnmpStatusException;
    
    public Long getWsJvmCountGarbageCollections() throws SnmpStatusException;
    
    public String getWsJvmName() throws SnmpStatusException;
    
    public Long getWsJvmCountThreads() throws SnmpStatusException;
    
    /**
     * The same two index getters appear in WsListenerEntryMBean.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;
    
    public Integer getWsProcessIndex() throws SnmpStatusException;
    
}
