package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.cmm.statistics.CMM_JVMJSR174ExtStats;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * SNMP row for one JVM. Counters come from the CMM_JVMJSR174ExtStats part of the JVM's stats, and
 * name, vendor and version come from direct MBean attributes.
 */
public class MFWK_WsJvmEntry extends WsJvmEntry {
    private MBeanServer mbs = null;
    private ObjectName jvmOName = null;
    private static Logger logger =
            MfLogService.getLogger("snmp.cmmmediation.sws");
    /**
     *  The last value read for the property "WsJvmTotalThreadsStarted".
     *
     */
    protected Long WsJvmTotalThreadsStarted = new Long(1L);

    /**
     *  The last value read for the property "WsJvmPeakThreads".
     *
     */
    protected Long WsJvmPeakThreads = new Long(1L);

    /**
     *  The last value read for the property "WsJvmSizeHeap".
     *
     */
    protected Long WsJvmSizeHeap = new Long(1L);

    /**
     *  The last value read for the property "WsJvmTotalClassesUnloaded".
     *
     */
    protected Long WsJvmTotalClassesUnloaded = new Long(1L);

    /**
     *  The last value read for the property "WsJvmTotalClassesLoaded".
     *
     */
    protected Long WsJvmTotalClassesLoaded = new Long(1L);

    /**
     *  The last value read for the property "WsJvmCountClassesLoaded".
     *
     */
    protected Long WsJvmCountClassesLoaded = new Long(1);

    /**
     *  The last value read for the property "WsJvmVersion".
     *
     */
    protected String WsJvmVersion = new String("JDMK 5.1");

    /**
     *  The last value read for the property "WsJvmGarbageCollectionTime".
     *
     */
    protected Long WsJvmGarbageCollectionTime = new Long(1L);

    /**
     *  The last value read for the property "WsJvmCountGarbageCollections".
     *
     */
    protected Long WsJvmCountGarbageCollections = new Long(1L);

    /**
     *  The last value read for the property "WsJvmVendor".
     *
     */
    protected String WsJvmVendor = new String("JDMK 5.1");

    /**
     *  The last value read for the property "WsJvmName".
     *
     */
    protected String WsJvmName = new String("JDMK 5.1");

    /**
     *  The last value read for the property "WsJvmCountThreads".
     *
     */
    protected Long WsJvmCountThreads = new Long(1L);

    /**
     *  The value of the property "WsInstanceIndex".
     *
     */
    protected Integer WsInstanceIndex = new Integer(1);

    /**
     *  The value of the property "WsProcessIndex".
     *
     */
    protected Integer WsProcessIndex = new Integer(1);  

    /**
     * Stores managedComponentIndex. No getter in this class reads it.
     */
    private int jvmIndex=1; 

    public MFWK_WsJvmEntry(SnmpMib parent, MBeanServer mbs,
            ObjectName jvm,             
            int processIndex, int instanceIndex, int managedComponentIndex) {
        super(parent);  
        this.mbs = mbs;
        this.jvmOName = jvm; 
        WsInstanceIndex = new Integer(instanceIndex);
        WsProcessIndex = new Integer(processIndex);         
        this.jvmIndex = managedComponentIndex;     
    }    
    
    /**
     *  The GET accessor for the property "WsJvmTotalThreadsStarted".
     *
     */
    public Long getWsJvmTotalThreadsStarted()
        throws SnmpStatusException {
        String key = "TotalStartedThreadCount";
        WsJvmTotalThreadsStarted = getLongByName(key);
        return WsJvmTotalThreadsStarted;
    }

    /**
     *  The GET accessor for the property "WsJvmPeakThreads".
     *
     */
    public Long getWsJvmPeakThreads()
        throws SnmpStatusException{
            String key = "PeakThreadCount";
        // PeakThreadCount is read as an Integer and widened to Long. A null result throws
        // NullPointerException here and not SnmpStatusException.
        WsJvmPeakThreads = new Long(getIntByName(key).intValue());
        return WsJvmPeakThreads;
    }

    /**
     *  The GET accessor for the property "WsJvmSizeHeap".
     *
     */
    public Long getWsJvmSizeHeap()
        throws SnmpStatusException {
            String key = "UsedHeapSize";
        WsJvmSizeHeap = getLongByName(key);
        return WsJvmSizeHeap;
    }

    /**
     *  The GET accessor for the property "WsJvmTotalClassesUnloaded".
     *
     */
    public Long getWsJvmTotalClassesUnloaded()
        throws SnmpStatusException {
            String key = "UnloadedClassCount";
        WsJvmTotalClassesUnloaded = getLongByName(key);
        return WsJvmTotalClassesUnloaded;
    }

    /**
     *  The GET accessor for the property "WsJvmTotalClassesLoaded".
     *
     */
    public Long getWsJvmTotalClassesLoaded()
        throws SnmpStatusException {
            String key = "TotalLoadedClassCount";
        WsJvmTotalClassesLoaded = getLongByName(key);
        return WsJvmTotalClassesLoaded;
    }

    /**
     *  The GET accessor for the property "WsJvmCountClassesLoaded".
     *
     */
    public Long getWsJvmCountClassesLoaded()
        throws SnmpStatusException {
            String key = "LoadedClassCount";
        WsJvmCountClassesLoaded = new Long(getIntByName(key).longValue());
        return WsJvmCountClassesLoaded;
    }

    /**
     *  The GET accessor for the property "WsJvmVersion".
     *
     */
    public String getWsJvmVersion()
        throws SnmpStatusException {
        String attrname = "VmVersion";  
        String key = "wsJvmVersion";        
            try{                
                // VmVersion is read as a plain attribute. A null result is stored and returned as
                // is, only logged at finer level. A non-String result, like any other failure,
                // becomes SnmpStatusException.
                this.WsJvmVersion=(String)mbs.getAttribute(jvmOName,attrname);
                if (this.WsJvmVersion == null) {
                    logger.finer("Got null jvm version");
                } else {
                    logger.finer("Got ok jvm version:" + this.WsJvmVersion);
                }
            }catch(Throwable e){
                logger.warning("Cannot retrieve objname:" + jvmOName + ":" + attrname + " " + key + ":" +      
                        e.getMessage());
                throw new SnmpStatusException("Cannot retrieve:" + key + e.getMessage());                             
            }
            return this.WsJvmVersion;
    }

    /**
     *  The GET accessor for the property "WsJvmGarbageCollectionTime".
     *
     */
    public Long getWsJvmGarbageCollectionTime()
        throws SnmpStatusException {
            String key = "TotalCollectionTime";
        WsJvmGarbageCollectionTime = getLongByName(key);
        return WsJvmGarbageCollectionTime;
    }

    /**
     *  The GET accessor for the property "WsJvmCountGarbageCollections".
     *
     */
    public Long getWsJvmCountGarbageCollections()
        throws SnmpStatusException {
            String key = "TotalCollectionCount";
        WsJvmCountGarbageCollections = getLongByName(key);
        return WsJvmCountGarbageCollections;
    }

    /**
     *  The GET accessor for the property "WsJvmVendor".
     *
     */
    public String getWsJvmVendor()
        throws SnmpStatusException {
        String attrname = "VmVendor";  
        String key = "wsJvmVendor";        
            try{                
                this.WsJvmVendor=(String)this.mbs.getAttribute(jvmOName,attrname);
                if (this.WsJvmVendor == null)
                    logger.finer("Got null jvm vendor");
                else
                    logger.finer("Got ok jvm vendor:" + this.WsJvmVendor);
            }catch(Throwable e){
                logger.warning("Cannot retrieve objname:" + jvmOName + ":" + attrname + " " +
                     key + ":" + e.getMessage());
                throw new SnmpStatusException("Cannot retrieve:" + key + e.getMessage()); 
            }
        return this.WsJvmVendor;
    }

    /**
     *  The GET accessor for the property "WsJvmName".
     *
     */
    public String getWsJvmName()
        throws SnmpStatusException {
            String attrname = "VmName";  
            String key = "wsJvmName";        
            try{
                this.WsJvmName=(String)this.mbs.getAttribute(jvmOName,attrname);
                    if (this.WsJvmName == null) {
                        logger.finer("Got null jvm name");
                    } else {
                        logger.finer("Got ok jvmname:" + this.WsJvmName);
                    }
            }catch (Throwable e){
                logger.warning("Cannot retrieve objname:" + jvmOName + ":" + attrname + " " +
                 key + ":" + e.getMessage());
                throw new SnmpStatusException("Cannot retrieve:" + key + e.getMessage()); 
            }
        
        return this.WsJvmName;
    }

    /**
     *  The GET accessor for the property "WsJvmCountThreads".
     *
     */
    public Long getWsJvmCountThreads()
        throws SnmpStatusException {
            String key = "ThreadCount";
        // Same null rule as PeakThreadCount: a missing statistic throws NullPointerException here.
        WsJvmCountThreads = new Long(getIntByName(key).intValue());
        return WsJvmCountThreads;
    }

    /**
     *  The GET accessor for the property "WsInstanceIndex".
     *
     */
    public Integer getWsInstanceIndex()
        throws SnmpStatusException {
        return WsInstanceIndex;
    }

    /**
     *  The GET accessor for the property "WsProcessIndex".
     *
     */
    public Integer getWsProcessIndex()
        throws SnmpStatusException {
        return WsProcessIndex;
    }  
    
    /**
     * Returns null when either the stats or the JSR174 part is missing. Lookup errors and a
     * non-Long value become SnmpStatusException.
     */
    private Long getLongByName(String name) throws SnmpStatusException{
       CompositeData  stats = null;
       CompositeData  compData = null;
       Long val = null;
       try{
           stats = MFWK_Utils.getStats(mbs, jvmOName);
           if (stats != null){
               compData = MFWK_Utils.getCompDataByClassName(stats, CMM_JVMJSR174ExtStats.class.getName());
               if (compData != null) 
                    val = (Long)compData.get(name);
               else 
                    logger.finer(name+" didn't find compdata object");
        }else{
               logger.finer(name + " didn't find stats object");
         }
           
       }catch(Exception e){
                logger.warning("Cannot retrieve objname:" + jvmOName + ":" + name +  e.getMessage());
                throw new  SnmpStatusException("Cannot retrieve:" + e.getMessage());           
       }
       return val;
    } 
    
    /**
     * Integer counterpart of getLongByName, used for thread counts and the loaded-class count. It
     * returns null under the same conditions.
     */
    private Integer getIntByName(String name) throws SnmpStatusException{
       CompositeData  stats = null;
       CompositeData  compData = null;
       Integer val = null;
       try{
           stats = MFWK_Utils.getStats(mbs, jvmOName);
           if (stats != null){
               compData = MFWK_Utils.getCompDataByClassName(stats, CMM_JVMJSR174ExtStats.class.getName());
               if (compData != null) {
                    val = (Integer)compData.get(name);
               } else {
                logger.finer(name+" didn't find compdata object");
               }
         } else {
            logger.finer(name + " didn't find stats object");
         }
       }catch(Exception e){
            logger.warning("Cannot retrieve objname:" + jvmOName + ":" + name +  e.getMessage());
            throw new  SnmpStatusException("Cannot retrieve:" + e.getMessage());
            
       }
       
       
       return val;
    }  
    
}
