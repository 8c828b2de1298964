/*
 * Serves one row of the web server CPU table by reading live values from a JMX MBean server each
 * time a getter is called. The constructor stores the server, the CPU's ObjectName and the two row
 * indexes. The three time getters fetch a CompositeData through MFWK_Utils.getStats and pick a
 * ProcessorStats record out of it, while the ID getter reads the UniqueID attribute directly. Each
 * getter caches its last answer in the matching protected field and reports a missing value as
 * SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public class MFWK_WsCpuEntry
       extends WsCpuEntry
       implements WsCpuEntryMBean, Serializable {
    
    /**
     * The MBeanServer used by this MFWK class
     */
    private MBeanServer mbs = null;

    /**
     * ObjectName of the CPU managed by this class
     */
    private ObjectName cpuOName = null;

    /**
     * SourceClass of this class: usefull for traces
     */
    private final String sourceClass = this.getClass().getName();

    /**
     * Initial text held until the matching getter first succeeds; every successful call overwrites
     * it with the fetched value.
     */
    protected String WsCpuKernelTime = new String("JDMK 5.1");
    protected String WsCpuUserTime = new String("JDMK 5.1");
    protected String WsCpuIdleTime = new String("JDMK 5.1");
    protected String WsCpuId = new String("JDMK 5.1");
    /**
     * Both indexes default to 1, but the only constructor replaces them with its int arguments.
     */
    protected Integer WsCpuIndex = new Integer(1);
    protected Integer WsInstanceIndex = new Integer(1);

  /**
   * Constructor
   * @param cpuIndex Index of this CPU
   * @param wsInstanceIndex Index of the web server instance
   */
    public MFWK_WsCpuEntry(SnmpMib myMib, MBeanServer mbeanServer, ObjectName cpuOName, int cpuIndex, int wsInstanceIndex) {
        // The MIB goes to the WsCpuEntry constructor; the server and ObjectName kept here are what
        // every live getter queries.
        super(myMib);
        this.mbs = mbeanServer;
        this.cpuOName = cpuOName;
        this.WsCpuIndex = new Integer(cpuIndex);
        this.WsInstanceIndex = new Integer(wsInstanceIndex);
    }

    /**    Getter for variable WsCpuKernelTime.
     */
     public java.lang.String getWsCpuKernelTime()
            throws SnmpStatusException {
      logger.entering(sourceClass, "getWsCpuKernelTime");
      Long returnedTime = null;

      // The stats may be a ProcessorStats record itself or a record whose values hold one; both
      // shapes are handled below.
      CompositeData compData = MFWK_Utils.getStats(mbs, cpuOName);

        if(compData.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
            returnedTime = (Long)compData.get("SystemTime");
        } else {
            // Each value is cast to CompositeData, so a value that is not composite raises
            // ClassCastException; if several values are ProcessorStats records, the last one seen
            // wins.
            Iterator compDataIt = compData.values().iterator();
            while(compDataIt.hasNext()) {
                CompositeData compData1 = (CompositeData)compDataIt.next();
                if (compData1.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
                    returnedTime = (Long)compData1.get("SystemTime");
                }
            }
        }
          
         // A missing SystemTime, or no ProcessorStats record at all, ends here; a record holding
         // SystemTime 1500 instead returns the string "1500".
         if (returnedTime == null) {
             logger.warning("Cannot retrieve WsCpuKernelTime : "
                + "it is null");
            throw new SnmpStatusException("Cannot retrieve WsCpuKernelTime "
                + ": it is null");
         }
         // The Long is kept as its decimal text because the SNMP getter returns a String.
         WsCpuKernelTime = returnedTime.toString();
         return WsCpuKernelTime;
     }

     /**    Getter for variable WsCpuUserTime.
      */
      public java.lang.String getWsCpuUserTime()
             throws SnmpStatusException {
       Long returnedTime = null;
       logger.entering(sourceClass, "getWsCpuUserTime");

       CompositeData compData;
         compData = MFWK_Utils.getStats(mbs, cpuOName);
          
        // Same two-shape lookup as the kernel time getter, reading UserTime instead of SystemTime.
        if(compData.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
            returnedTime = (Long)compData.get("UserTime");
        } else {
            Iterator compDataIt = compData.values().iterator();
            while(compDataIt.hasNext()) {
                CompositeData compData1 = (CompositeData)compDataIt.next();
                if (compData1.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
                    returnedTime = (Long)compData1.get("UserTime");
                }
            }
        }
        if (returnedTime == null) {
             logger.warning("Cannot retrieve IwsCpuUserTime : "
                + "it is null");
            throw new SnmpStatusException("Cannot retrieve WsCpuUserTime "
                + ": it is null");
         }
         WsCpuUserTime = returnedTime.toString();
         logger.exiting(sourceClass, "getWsCpuUserTime");
         return WsCpuUserTime;
     }

     /**    Getter for variable WsCpuIdleTime.
      */
        public java.lang.String getWsCpuIdleTime()
               throws SnmpStatusException {
          logger.entering(sourceClass, "getIwsCpuIdleTime");
          Long returnedTime = null;

          CompositeData compData = MFWK_Utils.getStats(mbs, cpuOName);
          // Same lookup again for IdleTime; keep the three getters in step if the stats layout
          // changes.
          if(compData.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
            returnedTime = (Long)compData.get("IdleTime");
          } else {
            Iterator compDataIt = compData.values().iterator();
            while(compDataIt.hasNext()) {
                CompositeData compData1 = (CompositeData)compDataIt.next();
                if (compData1.getCompositeType().getTypeName().endsWith("ProcessorStats")) {
                    returnedTime = (Long)compData1.get("IdleTime");
                }
            }
          }
 
            if (returnedTime == null) {
            logger.warning("Cannot retrieve IwsCpuIdleTime : "
               + "it is null");
              throw new SnmpStatusException("Cannot retrieve IwsCpuIdleTime : "+"it is null");    
            }

            WsCpuIdleTime = returnedTime.toString();
            logger.exiting(sourceClass, "getIwsCpuIdleTime");
            return WsCpuIdleTime;
        }

        /**    Getter for variable IwsCpuId.
         */
        public java.lang.String getWsCpuId()
               throws SnmpStatusException {
            logger.entering(sourceClass, "getIwsCpuId");
            String returnedTime = null;
            // The UniqueID attribute is read straight from the MBean, not from the stats record,
            // and is cast to String.
            try {
                returnedTime =
                        (String)mbs.getAttribute(cpuOName, "UniqueID");
            } catch (Throwable e) {
                logger.severe("Cannot retrieve IwsCpuId : got Exception :"+
                        e.getMessage());
                logger.throwing(sourceClass, "getIwsCpuId", e);
                throw new SnmpStatusException("Caught exception "
                        + e.getClass().getName()
                        + "while retrieving attribute");
            }
            WsCpuId = returnedTime;
            logger.exiting(sourceClass, "getIwsCpuId");
            return WsCpuId;
        }

        /**    Getter for variable WsCpuIndex.
         */
        public java.lang.Integer getWsCpuIndex()
               throws SnmpStatusException {
            // Returns the index given to the constructor without contacting the MBean server, so
            // this getter cannot fail.
            logger.entering(sourceClass, "getIwsCpuIndex");
            logger.exiting(sourceClass, "getIwsCpuIndex");
            return WsCpuIndex;
        }

        /**    Getter for variable WsInstanceIndex, which is given
         * in the constructor.
         */
         public java.lang.Integer getWsInstanceIndex()
                throws SnmpStatusException {
            logger.entering(sourceClass, "getIwsInstanceIndex");
            logger.exiting(sourceClass, "getIwsInstanceIndex");
            return WsInstanceIndex;
        }


    /**
     * Logger used by this class
     */
     private static Logger logger =
       MfLogService.getLogger("snmp.cmmmediation.sws");

}
