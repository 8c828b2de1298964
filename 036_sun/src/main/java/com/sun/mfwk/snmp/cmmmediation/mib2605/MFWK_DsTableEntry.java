/*
 * Serves one row of the directory-server SNMP table by reading live values from the MBean server
 * each time a getter is called. The counter and gauge getters fetch a statistics CompositeData
 * through MFWK_Utils.getStats for the application's ObjectName. The server type comes from
 * MFWK_Utils.getSettings, and the description comes from the MBean's Description attribute. Each
 * getter stores what it finds in the matching protected field, throws SnmpStatusException when
 * nothing was found, and otherwise returns the value. The stats and settings type names are
 * compared against classes that are loaded by name on first use and cached in static fields.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.Collection;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Each instance is tied to one MBeanServer, one application ObjectName and one ApplIndex, all set
 * by the constructor and never reassigned by the shown methods.
 */
public class MFWK_DsTableEntry extends DsTableEntry implements Serializable{

    /**
     * mbean server reference.
     */
    private javax.management.MBeanServer server = null;
    
    /**
     * application system Object Name.
     */
    private javax.management.ObjectName applOName = null;
    
    /**
     * the source class name for logging purpose.
     */
    private final String sourceClass = this.getClass().getName();
    
    /**
     * logging using MF logService.
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.ds");    

    
    /*
     * declare all protected variables of this class
     */
    protected Long DsCacheHits = null;
    
    protected Long DsCacheEntries = null;
    
    protected Long DsCopyEntries = null;
    
    protected Long DsMasterEntries = null;
    
    protected String DsServerDescription = null;
    
    /**
     * Holds a one-element array whose byte has one bit set for server type codes 0, 1 or 2, or no
     * bit for any other code.
     */
    protected Byte[] DsServerType = null;
    
    protected Long DsSlaveHits = null;
    
    /**
     * Set once by the constructor and returned unchanged by getApplIndex.
     */
    protected Integer ApplIndex = null;

    /**
     * constructs a MFWK_DsTableEntry
     * @param theMib
     * @param server
     */
    public MFWK_DsTableEntry(com.sun.management.snmp.agent.SnmpMib theMib, 
                             MBeanServer server,
                             ObjectName applOName,
                             int index) {
        super(theMib);
        
        this.server = server;
        this.applOName = applOName;
        // The primitive index is boxed because getApplIndex returns an Integer.
        this.ApplIndex = new Integer(index);
    }

    /**
     * gets value for variable DsCacheHits
     */
    public Long getDsCacheHits() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsCacheHits");
        
        // Statistics are fetched again on every call, so the reply reflects the MBean's current
        // counters; only the last value read stays in the field.
        CompositeData cdata =
            MFWK_Utils.getStats(server, applOName);
        
        // getStats may return either the statistics record itself or a composite whose values are
        // several records, and the type name decides which. For example, a top-level type matching
        // the stats class is read directly for CacheHitsCount; otherwise each nested value is
        // checked and a matching one supplies it.
        if (cdata.getCompositeType().getTypeName().equals(
            statisticsClass().getName())) {
            
            DsCacheHits = (Long)cdata.get("CacheHitsCount");
            
        } else {
            
            Collection<CompositeData> statCol = 
                (Collection<CompositeData>)cdata.values();
            // The loop does not stop at a match, so if several nested records carry the stats
            // type, the last one iterated wins.
            for (CompositeData data : statCol) {
                if (data.getCompositeType().getTypeName().equals(
                    statisticsClass().getName())) {
                    DsCacheHits = (Long)data.get("CacheHitsCount");
                }                
            }
       }
        
        // A missing key or no matching record leaves the field null, which is logged as a warning
        // and thrown as SnmpStatusException; the exiting log call is skipped on that path.
        if (DsCacheHits == null) {
            String msg = "Cannot retrieve DsCacheHits : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsCacheHits");
        
        // The raw Long goes through MFWK_Utils.Counter32Value before it is returned, as for the
        // other hit counters.
        return MFWK_Utils.Counter32Value(DsCacheHits);
    }

    /**
     * gets value for variable DsCacheEntries
     */
    public Long getDsCacheEntries() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsCacheEntries");
        
        // Same lookup as getDsCacheHits, reading the CacheEntries key instead.
        CompositeData cdata =
            MFWK_Utils.getStats(server, applOName);
        
        if (cdata.getCompositeType().getTypeName().equals(
            statisticsClass().getName())) {
            
            DsCacheEntries = (Long)cdata.get("CacheEntries");
            
        } else {
            
            Collection<CompositeData> statCol = 
                (Collection<CompositeData>)cdata.values();
            for (CompositeData data : statCol) {
                if (data.getCompositeType().getTypeName().equals(
                    statisticsClass().getName())) {
                    DsCacheEntries = (Long)data.get("CacheEntries");
                }                
            }
       }
        
        if (DsCacheEntries == null) {
            String msg = "Cannot retrieve DsCacheEntries : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsCacheEntries");
        
        // CacheEntries goes through Counter32Value, while CopyEntries and MasterEntries go through
        // Gauge32Value.
        return MFWK_Utils.Counter32Value(DsCacheEntries);
    }

    /**
     * gets value for variable DsCopyEntries
     */
    public Long getDsCopyEntries() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsCopyEntries");
        
        // Same lookup as getDsCacheHits, reading the CopyEntries key.
        CompositeData cdata =
            MFWK_Utils.getStats(server, applOName);
        
        if (cdata.getCompositeType().getTypeName().equals(
            statisticsClass().getName())) {
            
            DsCopyEntries = (Long)cdata.get("CopyEntries");
            
        } else {
            
            Collection<CompositeData> statCol = 
                (Collection<CompositeData>)cdata.values();
            for (CompositeData data : statCol) {
                if (data.getCompositeType().getTypeName().equals(
                    statisticsClass().getName())) {
                    DsCopyEntries = (Long)data.get("CopyEntries");
                }                
            }
       }
        
        if (DsCopyEntries == null) {
            String msg = "Cannot retrieve DsCopyEntries : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsCopyEntries");
        
        // The copy-entry count goes through Gauge32Value rather than Counter32Value.
        return MFWK_Utils.Gauge32Value(DsCopyEntries);
    }

    /**
     * gets value for variable DsMasterEntries
     */
    public Long getDsMasterEntries() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsMasterEntries");
        
        // Same lookup as getDsCacheHits, reading the MasterEntries key.
        CompositeData cdata =
            MFWK_Utils.getStats(server, applOName);
        
        if (cdata.getCompositeType().getTypeName().equals(
            statisticsClass().getName())) {
            
            DsMasterEntries = (Long)cdata.get("MasterEntries");
            
        } else {
            
            Collection<CompositeData> statCol = 
                (Collection<CompositeData>)cdata.values();
            for (CompositeData data : statCol) {
                if (data.getCompositeType().getTypeName().equals(
                    statisticsClass().getName())) {
                    DsMasterEntries = (Long)data.get("MasterEntries");
                }                
            }
       }
        
        if (DsMasterEntries == null) {
            String msg = "Cannot retrieve DsMasterEntries : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsMasterEntries");
        
        // Like CopyEntries, the master-entry count goes through Gauge32Value.
        return MFWK_Utils.Gauge32Value(DsMasterEntries);
    }

    /**
     * gets value for variable DsServerDescription
     */
    public String getDsServerDescription() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsServerDescription");
        
        try {        
            // Unlike the other getters, the description comes straight from the application
            // MBean's Description attribute, not from a composite record.
            DsServerDescription = (String)
                server.getAttribute(applOName, "Description");
        } catch (Throwable e) {
            // Any failure, including a missing MBean or attribute or a non-String value failing
            // the cast, becomes an SnmpStatusException carrying the original message.
            String msg = "Cannot retrieve DsServerDescription : " + 
                e.getMessage();
            logger.warning(msg);
            throw new SnmpStatusException(msg);            
        }
        logger.exiting(sourceClass, "getDsServerDescription");
        
        return DsServerDescription;
    }

    /**
     * gets value for variable DsServerType
     */
    public Byte[] getDsServerType() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsServerType");
        
        // The server type lives in the settings record, not the statistics record, so getSettings
        // is used and the result is matched against settingsClass.
        CompositeData cdata =
            MFWK_Utils.getSettings(server, applOName);
        
        if (cdata.getCompositeType().getTypeName().equals(
            settingsClass().getName())) {
            
            // ServerType is itself a composite whose Code field holds an Integer.
            CompositeData as = (CompositeData)cdata.get("ServerType");
            Integer code = (Integer)as.get("Code");
            
            // A fresh array is built on each match, so no bit from an earlier call carries over.
            DsServerType = new Byte[1];
            // server type code 0, 1, 2 maps to the first, second, third bit
            int bit = 0;
            // Worked values: code 0 gives 128, which the byte cast stores as -128 (0x80); code 1
            // gives 0x40; code 2 gives 0x20. Any other code leaves 0, so the array still exists
            // and the null check below passes.
            if (code.intValue() == 0) bit = 128; // 0x80 = 1000 0000 = B0
            else if (code.intValue() == 1) bit = 64; // 0x40 = 0100 0000 = B1
            else if (code.intValue() == 2) bit = 32; // 0x20 = 0010 0000 = B2
            DsServerType[0] = new Byte((byte)bit);
        
        } else {
            
            Collection<CompositeData> settingsCol = 
                (Collection<CompositeData>)cdata.values();
            // Same nested search as the statistics getters; the last matching settings record sets
            // the array.
            for (CompositeData data : settingsCol) {
                if (data.getCompositeType().getTypeName().equals(
                    settingsClass().getName())) {

                    CompositeData as = (CompositeData)data.get("ServerType");
                    Integer code = (Integer)as.get("Code");
                    
                    DsServerType = new Byte[1];
                    // server type code 0, 1, 2 maps to the first, second, third bit
                    int bit = 0;
                    if (code.intValue() == 0) bit = 128; // 0x80 = 1000 0000 = B0
                    else if (code.intValue() == 1) bit = 64; // 0x40 = 0100 0000 = B1
                    else if (code.intValue() == 2) bit = 32; // 0x20 = 0010 0000 = B2
                    DsServerType[0] = new Byte((byte)bit);
                }                
            }
       }
        
        // Null here only when no record matched the settings type on any call so far.
        if (DsServerType == null) {
            String msg = "Cannot retrieve DsServerType : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsServerType");
        
        return DsServerType;
    }

    /**
     * gets value for variable DsSlaveHits
     */
    public Long getDsSlaveHits() 
        throws SnmpStatusException {
        logger.entering(sourceClass, "getDsSlaveHits");
        
        CompositeData cdata =
            MFWK_Utils.getStats(server, applOName);
        
        if (cdata.getCompositeType().getTypeName().equals(
            statisticsClass().getName())) {
            
            // Same lookup as getDsCacheHits, reading the SlaveHitsCount key.
            DsSlaveHits = (Long)cdata.get("SlaveHitsCount");
            
        } else {
            
            Collection<CompositeData> statCol = 
                (Collection<CompositeData>)cdata.values();
            for (CompositeData data : statCol) {
                if (data.getCompositeType().getTypeName().equals(
                    statisticsClass().getName())) {
                    DsSlaveHits = (Long)data.get("SlaveHitsCount");
                }                
            }
       }
        
        if (DsSlaveHits == null) {
            String msg = "Cannot retrieve DsSlaveHits : it is null";
            logger.warning(msg);
            throw new SnmpStatusException(msg);
        }
        logger.exiting(sourceClass, "getDsSlaveHits");
        
        return MFWK_Utils.Counter32Value(DsSlaveHits);
    }

    /**
     * gets value for variable ApplIndex
     */
    public Integer getApplIndex() 
        throws SnmpStatusException {
                       
        // Returned without consulting the MBean server, so this getter cannot fail.
        return ApplIndex;
    }
    
    /**
     * Null until statisticsClass() first runs, then reused; only the class name is used, for
     * comparison with CompositeType names.
     */
    private static Class statisticsClass;
    
    private static Class settingsClass;
    
    static Class statisticsClass() {
        
        if (statisticsClass == null) {
            // Loaded by fully qualified name rather than referenced directly, so the class is
            // needed only when a getter first compares type names.
            statisticsClass = loadClass(
                "com.sun.cmm.statistics.CMM_RFC2605ApplicationSystemStats");
        }
        return statisticsClass;
    }
    
    static Class settingsClass() {
        
        if (settingsClass == null) {
            settingsClass = loadClass(
                "com.sun.cmm.settings.CMM_RFC2605ApplicationSystemSetting");
        }
        return settingsClass;
    }
    
    static Class loadClass(String className) {
        
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException
            // as its cause, so getters raise an Error rather than SnmpStatusException.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } 
    }

}
