package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.cmm.settings.CMM_SWRPoolSetting;
import com.sun.cmm.statistics.CMM_WSConnectionPoolJDBCStats;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * SNMP row for one JDBC connection pool. Every GET reads the pool's live statistics from the MBean
 * server, stores the result in the matching field and returns it. The three index fields are fixed
 * at construction and together identify the row.
 */
public class MFWK_WsJdbcResourceEntry extends WsJdbcResourceEntry {

    private MBeanServer mbs = null;
    private ObjectName jdbcCPoolOName = null;
    private final String sourceClass = getClass().getName();
    private static Logger logger =
            MfLogService.getLogger("snmp.cmmmediation.sws");
    /**
     *  The last value read for the property "WsJdbcTotalConnectionsFailedValidation".
     *
     */
    protected Long WsJdbcTotalConnectionsFailedValidation = new Long(1);

    /**
     *  The last value read for the property "WsJdbcCountConnectionsLeased".
     *
     */
    protected Long WsJdbcCountConnectionsLeased = new Long(1);

    /**
     *  The last value read for the property "WsJdbcCountConnectionsFree".
     *
     */
    protected Long WsJdbcCountConnectionsFree = new Long(1);

    /**
     *  The last value read for the property "WsJdbcTotalConnectionsLeased".
     *
     */
    protected Long WsJdbcTotalConnectionsLeased = new Long(1);

    /**
     *  The last value read for the property "WsJdbcCountWaitQueueTimeouts".
     *
     */
    protected Long WsJdbcCountWaitQueueTimeouts = new Long(1);

    /**
     *  The last value read for the property "WsJdbcConnectionsPeak".
     *
     */
    protected Long WsJdbcConnectionsPeak = new Long(1);

    /**
     *  The last value read for the property "WsJdbcCountConnectionIdleTimeouts".
     *
     */
    protected Long WsJdbcCountConnectionIdleTimeouts = new Long(1);

    /**
     *  The last value read for the property "WsJdbcCountConnections".
     *
     */
    protected Long WsJdbcCountConnections = new Long(1);

    /**
     *  The last value read for the property "WsJdbcWaitTimeAverage".
     *
     */
    protected Long WsJdbcWaitTimeAverage = new Long(1);

    /**
     *  The last value read for the property "WsJdbcConnectionsMax".
     *
     */
    protected Long WsJdbcConnectionsMax = new Long(1);

    /**
     *  The last value read for the property "WsJdbcWaitTimePeak".
     *
     */
    protected Long WsJdbcWaitTimePeak = new Long(1);

    /**
     *  The last value read for the property "WsJdbcPeakQueued".
     *
     */
    protected Long WsJdbcPeakQueued = new Long(1);

    /**
     *  The last value read for the property "WsJdbcResourceJndiName".
     *
     */
    protected String WsJdbcResourceJndiName = new String("JDMK 5.1");

    /**
     *  The value of the property "WsJdbcResourceIndex".
     *
     */
    protected Integer WsJdbcResourceIndex = new Integer(1);

    /**
     *  The last value read for the property "WsJdbcCountQueued".
     *
     */
    protected Long WsJdbcCountQueued = new Long(1);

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
     * resourcePoolInstance becomes WsJdbcResourceIndex. The process and instance indexes are
     * stored as given, and none of them is ever read again from the MBean.
     */
    public MFWK_WsJdbcResourceEntry(SnmpMib parent, MBeanServer mbs,
            ObjectName jdbcCPoolOName,
            int resourcePoolInstance, int processIndex, int instanceIndex) {
        super(parent);
        this.mbs = mbs;
        this.jdbcCPoolOName = jdbcCPoolOName;
         
        this.WsInstanceIndex = new Integer(instanceIndex);
        this.WsProcessIndex = new Integer(processIndex);       
        this.WsJdbcResourceIndex = new Integer(resourcePoolInstance);

    }
    
    /**
     * Reads one Integer statistic from the CMM_WSConnectionPoolJDBCStats part of the pool's stats.
     * It throws SnmpStatusException when either the stats, that part or the value is missing; a
     * missing stats or part is logged only at finer level.
     */
    private Integer getIntByName(String name) throws SnmpStatusException{
           CompositeData  stats = null;
           CompositeData  compData = null;
           Integer val = null;
           try{
               stats = MFWK_Utils.getStats(mbs, jdbcCPoolOName);
               if (stats != null){
                   compData = MFWK_Utils.getCompDataByClassName(stats, CMM_WSConnectionPoolJDBCStats.class.getName());
                   if (compData != null) {
                        // The cast requires an Integer value. A Long value here throws
                        // ClassCastException, which the catch below turns into
                        // SnmpStatusException.
                        val = (Integer)compData.get(name);
                   }else{
                        logger.finer(name+" didn't find compdata object");
                   }
                }else{
                    logger.finer(name + " didn't find stats object");
                }
           }catch(Exception e){
                    logger.warning("Cannot retrieve objname:" + jdbcCPoolOName + ":" + name + e.getMessage());
                    throw new  SnmpStatusException("Cannot retrieve:" + e.getMessage());
                
           }
           if (val == null) throw new SnmpStatusException("Cannot retrieve:" + name);
           return val;
    }

    /**
     * Same lookup as getIntByName, but for Long statistics, with entering/exiting trace logging. A
     * missing stats object or missing part yields null, not an exception.
     */
    private Long getLongByName(String name) throws SnmpStatusException{
           CompositeData  stats = null;
           CompositeData  compData = null;
           Long val = null;
           logger.entering(sourceClass, "getLongByName:" + name);
           try{
               stats = MFWK_Utils.getStats(mbs, jdbcCPoolOName);
               if (stats != null){
                   logger.finer("Got ElStatsData " + stats.toString());
                   compData = MFWK_Utils.getCompDataByClassName(stats, CMM_WSConnectionPoolJDBCStats.class.getName());
                   if (compData != null) {
                       logger.finer("Cot CompData for JDBCStats " + compData.toString());
                        val = (Long)compData.get(name);
                   }else{
                        logger.finer(name+" didn't find compdata object");
                   }
                }else{
                    logger.finer(name + " didn't find stats object");
                }
           }catch(Exception e){
                    logger.warning("Cannot retrieve objname:" + jdbcCPoolOName + ":" + name + e.getMessage());
                    throw new  SnmpStatusException("Cannot retrieve:" + e.getMessage());
                
           }
           
           logger.exiting(sourceClass, "getLongByName " + val);
           
           return val;
    }    
    /**
     *  The GET accessor for the property "WsJdbcTotalConnectionsFailedValidation".
     *
     */
    public Long getWsJdbcTotalConnectionsFailedValidation()
        throws SnmpStatusException {
        // Counter32Value is applied to the Long value before it is stored. Statistics fetched
        // without it, such as the wait times, are passed through unchanged.
        WsJdbcTotalConnectionsFailedValidation = MFWK_Utils.Counter32Value(getLongByName("NumConnFailedValidation"));
        return WsJdbcTotalConnectionsFailedValidation;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountConnectionsLeased".
     *
     */
    public Long getWsJdbcCountConnectionsLeased()
        throws SnmpStatusException {
            String key = "LeasedConnections";
            int i = -1;
        // A missing statistic makes getIntByName throw SnmpStatusException.
        WsJdbcCountConnectionsLeased = new Long(getIntByName(key).longValue());
        return WsJdbcCountConnectionsLeased;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountConnectionsFree".
     *
     */
    public Long getWsJdbcCountConnectionsFree()
        throws SnmpStatusException {
        WsJdbcCountConnectionsFree = MFWK_Utils.Counter32Value(getLongByName("NumConnFreeCurrent"));
        return WsJdbcCountConnectionsFree;
    }

    /**
     *  The GET accessor for the property "WsJdbcTotalConnectionsLeased".
     *
     */
    public Long getWsJdbcTotalConnectionsLeased()
        throws SnmpStatusException {
        // Same null rule as above: an absent statistic raises SnmpStatusException.
        WsJdbcTotalConnectionsLeased = new Long(getIntByName("TotalLeasedConnections").longValue());
        return WsJdbcTotalConnectionsLeased;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountWaitQueueTimeouts".
     *
     */
    public Long getWsJdbcCountWaitQueueTimeouts()
        throws SnmpStatusException {
        WsJdbcCountWaitQueueTimeouts = MFWK_Utils.Counter32Value(getLongByName("NumConnTimedOut"));
        return WsJdbcCountWaitQueueTimeouts;
    }

    /**
     *  The GET accessor for the property "WsJdbcConnectionsPeak".
     *
     */
    public Long getWsJdbcConnectionsPeak()
        throws SnmpStatusException {
        WsJdbcConnectionsPeak = MFWK_Utils.Counter32Value(getLongByName("NumConnUsedHighWaterMark"));
        return WsJdbcConnectionsPeak;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountConnectionIdleTimeouts".
     *
     */
    public Long getWsJdbcCountConnectionIdleTimeouts()
        throws SnmpStatusException {
        WsJdbcCountConnectionIdleTimeouts = new Long(getIntByName("TotalClosedConnections").longValue());
        return WsJdbcCountConnectionIdleTimeouts;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountConnections".
     *
     */
    public Long getWsJdbcCountConnections()
        throws SnmpStatusException {
        WsJdbcCountConnections = MFWK_Utils.Counter32Value(getLongByName("NumConnUsedCurrent"));
        return WsJdbcCountConnections;
    }

    /**
     *  The GET accessor for the property "WsJdbcWaitTimeAverage".
     *
     */
    public Long getWsJdbcWaitTimeAverage()
        throws SnmpStatusException {
        // This value is not passed through Counter32Value and can be null.
        WsJdbcWaitTimeAverage = getLongByName("AverageConnWaitTime");
        return WsJdbcWaitTimeAverage;
    }

    /**
     *  The GET accessor for the property "WsJdbcConnectionsMax".
     *
     */
    public Long getWsJdbcConnectionsMax()
        throws SnmpStatusException {
        //setting key for InputLimit
            String key = "UpperInputLimit";
        // The maximum comes from the pool's settings (CMM_SWRPoolSetting), not from its
        // statistics. This lookup has no try/catch, so errors from getSettings propagate
        // unchanged.
        CompositeData  settings = MFWK_Utils.getSettings(mbs, this.jdbcCPoolOName);
        CompositeData  compData = null;
        Long val = null;
           if (settings != null){
                   compData = MFWK_Utils.getCompDataByClassName(settings, CMM_SWRPoolSetting.class.getName());
                   if (compData != null) {
                        val = (Long)compData.get(key);
                   }
           }else{
               logger.finer(key + " didn't find compdata object");
          }
                   
        // If the settings or the setting part is missing, val is still null when it reaches
        // Counter32Value.
        this.WsJdbcConnectionsMax = MFWK_Utils.Counter32Value(val);
        return WsJdbcConnectionsMax;
    }

    /**
     *  The GET accessor for the property "WsJdbcWaitTimePeak".
     *
     */
    public Long getWsJdbcWaitTimePeak()
        throws SnmpStatusException {
        WsJdbcWaitTimePeak = getLongByName("WaitingTimeMaxTime");
        return WsJdbcWaitTimePeak;
    }

    /**
     *  The GET accessor for the property "WsJdbcPeakQueued".
     *
     */
    public Long getWsJdbcPeakQueued()
        throws SnmpStatusException {
        WsJdbcPeakQueued = MFWK_Utils.Counter32Value(getLongByName("WaitQueueLengthHighWaterMark"));
        return WsJdbcPeakQueued;
    }

    /**
     *  The GET accessor for the property "WsJdbcResourceJndiName".
     *
     */
    public String getWsJdbcResourceJndiName()
        throws SnmpStatusException {
            String val = null;
           try{
               // "Name" is read directly as an MBean attribute and not from the stats composite. A
               // non-String value fails the cast and is reported as SnmpStatusException.
               val =(String) this.mbs.getAttribute(jdbcCPoolOName, "Name");
           }catch(Exception e){
                    logger.warning("Cannot retrieve name:" + jdbcCPoolOName + " " +  e.getMessage());
                    throw new  SnmpStatusException("Cannot retrieve:" + e.getMessage());
           }
           this.WsJdbcResourceJndiName = val;
           return this.WsJdbcResourceJndiName; 
    }

    /**
     *  The GET accessor for the property "WsJdbcResourceIndex".
     *
     */
    public Integer getWsJdbcResourceIndex()
        throws SnmpStatusException {
        return this.WsJdbcResourceIndex;
    }

    /**
     *  The GET accessor for the property "WsJdbcCountQueued".
     *
     */
    public Long getWsJdbcCountQueued()
        throws SnmpStatusException {
            String key = "WaitQueueLength";
            Long val = null;
        WsJdbcCountQueued = MFWK_Utils.Counter32Value(getLongByName(key));
        return WsJdbcCountQueued;
        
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
}
