/*
 * Supplies one JVM table row from fixed values: every counter starts at 1, and the three text
 * fields share one constant string. No code in this class assigns a field after initialisation, so
 * each getter returns its field's initial value unless a subclass changes the protected fields.
 * The row is meant to be added to WsJvmTableMeta, whose addEntry accepts it because it implements
 * WsJvmEntryMBean.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsJvmEntry implements WsJvmEntryMBean, Serializable {
    
    /**
     * The fields are protected, so a subclass can replace these defaults; the getters read the
     * fields directly.
     */
    protected Long WsJvmTotalThreadsStarted = new Long(1L);
    
    protected Long WsJvmPeakThreads = new Long(1L);
    
    protected Long WsJvmSizeHeap = new Long(1L);
    
    protected Long WsJvmTotalClassesUnloaded = new Long(1L);
    
    protected Long WsJvmTotalClassesLoaded = new Long(1L);
    
    protected Long WsJvmCountClassesLoaded = new Long(1L);
    
    protected String WsJvmVersion = new String("JDMK 5.1");
    
    protected Long WsJvmGarbageCollectionTime = new Long(1L);
    
    protected String WsJvmVendor = new String("JDMK 5.1");
    
    protected Long WsJvmCountGarbageCollections = new Long(1L);
    
    protected String WsJvmName = new String("JDMK 5.1");
    
    protected Long WsJvmCountThreads = new Long(1L);
    
    /**
     * The two index values start at 1, like the counters, so two rows built from this class report
     * the same indexes.
     */
    protected Integer WsInstanceIndex = new Integer(1);
    
    protected Integer WsProcessIndex = new Integer(1);
 
    /**
     * Takes a MIB but stores nothing; all state comes from the field initialisers.
     */
    public WsJvmEntry(SnmpMib myMib) {
   }

    /**
     * Declares SnmpStatusException but never throws it; each getter returns the stored object
     * itself.
     */
    public Long getWsJvmTotalThreadsStarted() throws SnmpStatusException {
        return WsJvmTotalThreadsStarted;
    }

    public Long getWsJvmPeakThreads() throws SnmpStatusException {
        return WsJvmPeakThreads;
    }

    public Long getWsJvmSizeHeap() throws SnmpStatusException {
        return WsJvmSizeHeap;
    }

    public Long getWsJvmTotalClassesUnloaded() throws SnmpStatusException {
        return WsJvmTotalClassesUnloaded;
    }

    public Long getWsJvmTotalClassesLoaded() throws SnmpStatusException {
        return WsJvmTotalClassesLoaded;
    }

    public Long getWsJvmCountClassesLoaded() throws SnmpStatusException {
        return WsJvmCountClassesLoaded;
    }

    public String getWsJvmVersion() throws SnmpStatusException {
        return WsJvmVersion;
    }

    public Long getWsJvmGarbageCollectionTime() throws SnmpStatusException {
        return WsJvmGarbageCollectionTime;
    }

    public String getWsJvmVendor() throws SnmpStatusException {
        return WsJvmVendor;
    }

    public Long getWsJvmCountGarbageCollections() throws SnmpStatusException {
        return WsJvmCountGarbageCollections;
    }

    public String getWsJvmName() throws SnmpStatusException {
        return WsJvmName;
    }

    public Long getWsJvmCountThreads() throws SnmpStatusException {
        return WsJvmCountThreads;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    public Integer getWsProcessIndex() throws SnmpStatusException {
        return WsProcessIndex;
    }

}
