/*
 * Helpers that SNMP mediation code uses to fit instrumented numbers into SNMP 32-bit types and to
 * read data from management beans through an MBeanServer. Values above the 32-bit range are
 * wrapped for counters, clamped for gauges and rejected for integers, with bounds computed by the
 * local pow. getStats and getSettings cache the composite attributes they fetch in the adaptor's
 * "mfwk" context user data map. MBean failures are logged and rethrown as SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation;

import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public class MFWK_Utils {

    /** logger */
    private static Logger logger = 
            MfLogService.getLogger("snmp.cmmmediation");

    /** source class */
    private static final String sourceClass = MFWK_Utils.class.getName();    
	
    public final static String CMM_APPLICATION_TYPE = "CMM_ApplicationSystem";
    public final static String CMM_J2EESERVER_TYPE = "CMM_J2eeServer";
    public final static String CMM_SERVICE_TYPE = "CMM_Service";
    public final static String CMM_WEBMODULE_TYPE = "CMM_J2eeWebModule";
    public final static String CMM_SAP_TYPE = "CMM_ServiceAccessURI";
    public final static String CMM_SERVLET_TYPE = "CMM_J2eeServlet";
    public final static String CMM_SWR_QUEUE_TYPE = "CMM_SWRQueue";
    public final static String CMM_PROCESS_TYPE = "Process";
    public final static String CMM_VIRTUALSERVER_TYPE = "CMM_VirtualServer";
    public final static String CMM_PROCESSOR_TYPE = "CMM_Processor";
    public final static String CMM_REMOTE_SAP_TYPE = "CMM_RemoteServiceAccessPoint";
    public final static String CMM_JVM_TYPE = "CMM_JVM";
    public final static String CMM_RFC2788_ASSOC_TABLE = "CMM_RFC2788AssocTable";
    public final static String CMM_JDBCCONNECTIONPOOL_TYPE = "CMM_ConnectionPool";
    public final static String CMM_SWR_CACHE_TYPE = "CMM_SWRCache";
    
    /**
     * Wraps a value above 2^32-1 modulo 2^32, as a 32-bit counter rolls over: 4294967297 becomes
     * 1, while 4294967295 and any negative value pass through unchanged.
     */
    public static long Counter32Value(long value){
        if (value > pow(2, 32) -1 )
            return (value % pow(2, 32));
        else
            return value;        
    }
    
    /**
     * Same wrap on a boxed value; an in-range value comes back as the same Long object, and a null
     * argument throws NullPointerException on unboxing.
     */
    public static Long Counter32Value(Long value){
        long l = value.longValue();
        if (l > pow(2, 32) -1)
            return new Long(l % pow(2, 32));
        else
            return value;
    }
    
    /**
     * Clamps rather than wraps: 5000000000 becomes 4294967295, so a 32-bit gauge sticks at its
     * maximum.
     */
    public static long Gauge32Value(long value) {
        if (value > pow(2, 32) -1)
            return (pow(2, 32) -1);
        else
            return value;
    }
    
    public static Long Gauge32Value(Long value) {
        if (value > pow(2, 32) -1)
            return new Long(pow(2, 32) -1);
        else
            return value;
    }
    
    /**
     * Rejects anything above 2147483647 with SnmpStatusException instead of letting intValue cut
     * off the high bits; smaller values are narrowed to an Integer.
     */
    public static Integer IntegerValue(Long value) throws SnmpStatusException {
        if (value > pow(2, 31) -1)
            throw new SnmpStatusException("Returned intrumented value size too big");
        else
            return new Integer(value.intValue());
    }
    
    /**
     * Computes nb^exp by repeated multiplication with no overflow check; pow(2, 32) starts at 2
     * and multiplies 31 more times to reach 4294967296, which still fits in a long.
     */
    private static long pow(long nb, long exp) {
        long res = nb;
        if (exp == 0)
            return 1;
        else if (exp == 1)
            return nb;
        else {
            for (int i = 1; i < exp; i++) {
                res = res * nb;
            }
        }    
        return res;
    }
    
    /**
     * The cache key is the ObjectName string plus "/Stats". With a null map nothing is cached, so
     * every call reads the attribute again; with an empty map the fetched value is still stored,
     * so the next call for the same name is a cache hit.
     */
    public static CompositeData getStats(MBeanServer mbs, ObjectName on) throws SnmpStatusException {
        logger.entering(sourceClass, "getStats");        
        CompositeData cd = null;
        Map data = SnmpV3AdaptorModule.getContextUserData("mfwk");
        if ((data == null) || (data.isEmpty()))
            try {
            cd = (CompositeData) mbs.getAttribute(on, new String("ElementStatisticalData"));
            if (data != null)
                data.put(new String(on.toString() + "/Stats"), cd);
        } catch (Throwable t) {
            // Any getAttribute failure, including a result that is not CompositeData and fails the
            // cast, is logged and turned into SnmpStatusException, so callers handle a single
            // exception type.
            logger.warning("Cannot retrieve Composite Data Stats for : " + on.toString());            
            logger.throwing(sourceClass, "getStats", t);        
            throw new SnmpStatusException("Cannot retrieve Composite Data Stats for : "
                    + on.toString());
        }            
        else if (data.containsKey(new String(on.toString() + "/Stats")))
            cd = (CompositeData) data.get(new String(on.toString() + "/Stats"));
        else
            try {
            // Here the map is known to be non-null and non-empty, so the value is stored without
            // the null check used in the first branch.
            cd = (CompositeData) mbs.getAttribute(on, new String("ElementStatisticalData"));
            data.put(new String(on.toString() + "/Stats"), cd);                
        } catch (Throwable t) {
            logger.warning("Cannot retrieve Composite Data Stats for : " + on.toString());
            logger.throwing(sourceClass, "getStats", t);
            throw new SnmpStatusException("Cannot retrieve Composite Data Stats for : "
                    + on.toString());
        }    
        logger.exiting(sourceClass, "getStats");        
        return cd;
    }
    /**
     * Same caching as getStats, but with key suffix "/Settings" and attribute ElementSettingData;
     * the distinct suffixes let stats and settings share one map without overwriting each other.
     */
    public static CompositeData getSettings(MBeanServer mbs, ObjectName on) throws SnmpStatusException {
        logger.entering(sourceClass, "getSettings");        

        CompositeData cd = null;
        Map data = SnmpV3AdaptorModule.getContextUserData("mfwk");
        if ((data == null) || (data.isEmpty())) {
            try {
                cd = (CompositeData) mbs.getAttribute(on, new String("ElementSettingData"));
                if (data != null)
                    data.put(new String(on.toString() + "/Settings"), cd);
            } catch (Throwable t) {
                logger.warning("Cannot retrieve Composite Data Settings for : " + on.toString());
                logger.throwing(sourceClass, "getSettings", t);
                throw new SnmpStatusException("Cannot retrieve Composite Data Settings for : "
                        + on.toString());
            }
        } else if (data.containsKey(new String(on.toString() + "/Settings")))
            cd = (CompositeData) data.get(new String(on.toString() + "/Settings"));
        else
            try {
                cd = (CompositeData) mbs.getAttribute(on, new String("ElementSettingData"));
                data.put(new String(on.toString() + "/Settings"), cd);
            } catch (Throwable t) {
                logger.warning("Cannot retrieve Composite Data Settings for : " + on.toString());
                logger.throwing(sourceClass, "getSettings", t);                
                throw new SnmpStatusException("Cannot retrieve Composite Data Settings for : "
                        + on.toString());
            }
        logger.exiting(sourceClass, "getSettings");        
        return cd;
    }
    
    /**
     * Invokes the operation with no arguments, expecting a String array of object names, and
     * returns the first one whose "name" key property starts with key.
     */
    public static ObjectName getRelatedObjNameByOp(MBeanServer mbs, ObjectName on,
            String operation, String key) throws SnmpStatusException{
        Object[] objectnames;
        ObjectName ottemp = null;
        try {
            objectnames = (String []) mbs.invoke(on, operation, null, null);
            int k =0;
            for (int i = 0; i < objectnames.length; i++) {
                ottemp = new ObjectName((String)objectnames[i]);                    
                // A name without a "name" property makes getKeyProperty return null and startsWith
                // throw. That exception, like an unparsable name or a null array, is caught below
                // and reported as SnmpStatusException.
                if (ottemp.getKeyProperty("name").startsWith(key))
                    return ottemp;
            }
        }catch(Throwable t) {
            logger.warning("Got exception while retrieving " + 
                    operation + " for" + on.toString() + ":" + t.getMessage());
            throw new SnmpStatusException("Got exception while retrieving  " + operation +
                     " for" + on.toString() + ":" + t.getMessage());
        }            
        // When nothing matches, null is returned.
        return null;
    }
    /**
     * Converts every name the no-argument operation returns, keeping its order; a single malformed
     * name fails the whole call, so no partial array is ever returned.
     */
    public static ObjectName[] getRelatedObjNamesByOp(MBeanServer mbs, ObjectName on, String operation) throws SnmpStatusException{
        Object[] objectnames;
        ObjectName[] ottemp = null;
        try {                        
            objectnames = (String []) mbs.invoke(on, operation, null, null);
            ottemp = new ObjectName[objectnames.length];
            for (int i = 0; i < objectnames.length; i++) {                
                ottemp[i] = new ObjectName((String)objectnames[i]);
            }
        }catch(Throwable t) {
            logger.warning("Got exception while retrieving " + 
                operation + " for" + on.toString() + ":" + t.getMessage());
            throw new SnmpStatusException("Got exception while retrieving  " + operation +
                     " for" + on.toString() + ":" + t.getMessage());
        }            
        return ottemp;
    }
    
    /**
     * Searches only one level: the given data itself if its type name matches, otherwise the first
     * direct value whose type matches. For example, with classname "X" and cd of type "Y" holding
     * a value of type "X", that value is returned; an "X" nested two levels down is not found.
     */
    public static CompositeData getCompDataByClassName(CompositeData cd, String classname) 
        throws SnmpStatusException {
        CompositeData cdata = null;
        logger.entering(sourceClass, "getCompDataByClassName " + classname);        
        try {
            // A null cd throws here and is reported as SnmpStatusException rather than returning
            // null.
            if (!cd.getCompositeType().getTypeName().equals(classname)) {
                logger.finer("Looking in complex Comp Data");
                Collection values = cd.values();
                for (Iterator i = values.iterator(); i.hasNext();) {
                    // When no nested value matches, null is returned; a value
                    // that is not CompositeData throws and becomes an SnmpStatusException.
                    CompositeData candidate = (CompositeData) i.next();
                    if (candidate.getCompositeType().getTypeName().equals(classname)) {
                        cdata = candidate;
                        break;
                    }
                }
            } else {
                logger.finer("matched simple comp data");
                cdata = cd;
            }
        } catch (Throwable t) {
            logger.warning(" Got exception while retrieving" + classname + t.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" + classname
                    + t.getMessage());                 
        } 
        logger.exiting(sourceClass, "getCompDataByClassName " + classname);
        return cdata;
    }
}
