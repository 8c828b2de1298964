/*
 * Serves one row of the web server instance SNMP table by answering each column getter live from
 * JMX. Every getter except the index looks up MBeans related to the application object name given
 * at construction, then reads their attributes or statistics. HTTP counters and request byte
 * totals come from the stats of a hosted service found by name. Network octets are summed over
 * every access point the application hosts. Host details and load averages come from a walk:
 * application, then its installed product, then the first computer system, then that system's
 * first operating system. Each getter stores its result in the matching protected field before
 * returning it, and reports lookup failures or missing values to the SNMP layer as
 * SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.statistics.CMM_ApplicationSystemWatchdogStats;
import com.sun.cmm.statistics.CMM_HTTPResponsesStats;
import com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats;
import com.sun.cmm.statistics.CMM_ServiceAccessURIStats;
import com.sun.cmm.statistics.CMM_ServiceStats;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Subclasses WsInstanceEntry and supplies column getters that fetch live values. The fields
 * declared below are written only by the constructor and by those getters.
 */
public class MFWK_WsInstanceEntry extends WsInstanceEntry {
 
    /**
     * MBean server that every lookup and attribute read goes through; set once by the constructor
     * and never changed.
     */
    private MBeanServer mbs = null;
    /**
     * Object name of the application MBean this row describes. It is the starting point of every
     * relationship walk and the direct source of the name, contact, owner, description, status,
     * startup time and watchdog stats.
     */
    private ObjectName applOName = null;

    /**
     * Shared by all rows. Warnings record failures just before they are rethrown, and finest-level
     * entries trace the access-point sums.
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.sws");

    /**
     * Initial column values. A getter returns its field's current value unchanged when it finds
     * nothing to assign, as the load-average getters do when no operating-system stats composite
     * matches. The same holds for the death-count getter when no watchdog stats are present.
     */
    protected Long WsInstanceNetworkOutOctets = new Long(1L);
    protected Long WsInstanceNetworkInOctets = new Long(1L);
    protected Long WsInstanceCount200 = new Long(1L);
    protected Long WsInstanceCountOther = new Long(1L);
    protected Long WsInstanceCount5xx = new Long(1L);
    protected Long WsInstanceCount4xx = new Long(1L);
    protected Long WsInstanceCount3xx = new Long(1L);
    protected Long WsInstanceCount2xx = new Long(1L);
    protected Long WsInstanceOutOctets = new Long(1L);
    protected Long WsInstanceInOctets = new Long(1L);
    protected Long WsInstanceRequests = new Long(1L);
    protected Long WsInstanceDeathCount = new Long(1L);
    protected Long WsInstanceUptime = new Long(1L);
    /**
     * Starts from the no-argument enum constructor; the status getter replaces it with running or
     * down on each successful read.
     */
    protected EnumWsInstanceStatus WsInstanceStatus = new EnumWsInstanceStatus();
    protected String WsInstanceLoad15MinuteAverage = new String("JDMK 5.1");
    protected String WsInstanceLocation = new String("JDMK 5.1");
    protected String WsInstanceLoad5MinuteAverage = new String("JDMK 5.1");
    protected String WsInstanceContact = new String("JDMK 5.1");
    protected String WsInstanceLoad1MinuteAverage = new String("JDMK 5.1");
    protected Long WsInstanceCount503 = new Long(1L);
    protected String WsInstanceOrganization = new String("JDMK 5.1");
    protected String WsInstanceDescription = new String("JDMK 5.1");
    protected Long WsInstanceCount404 = new Long(1L);
    protected String WsInstanceVersion = new String("JDMK 5.1");
    protected Long WsInstanceCount403 = new Long(1L);
    protected String WsInstanceId = new String("JDMK 5.1");
    protected Long WsInstanceCount401 = new Long(1L);
    /**
     * Overwritten by the constructor's appIndex; this is the only column that is not read from
     * JMX.
     */
    protected Integer WsInstanceIndex = new Integer(1);
    protected Long WsInstanceCount400 = new Long(1L);
    protected Long WsInstanceCount304 = new Long(1L);
    protected Long WsInstanceCount302 = new Long(1L);

    /**
     * The server and application name must be non-null, since the getters dereference them
     * directly. appIndex becomes the fixed row index.
     */
    public MFWK_WsInstanceEntry(SnmpMib myMib, MBeanServer server, ObjectName on, int appIndex) 
    {
	super(myMib);
	mbs = server;
	applOName=on;
	WsInstanceIndex = new Integer(appIndex);
    }


    /**
     * Sums the OutBytesCount attribute across every access point the application hosts. A stats
     * composite counts if its own type is ServiceAccessURIStats or RemoteServiceAccessPointStats.
     * Otherwise each of its values is treated as a nested composite, and every matching one is
     * added. Example: an access point with URI stats of 100 bytes, plus one whose container holds
     * URI stats of 20 and 30, gives 150.
     */
    public Long getWsInstanceNetworkOutOctets() throws SnmpStatusException {
	String attrName= "OutBytesCount";
	String myAttr = "wsInstanceNetworkOutOctets";

        String idClassName = CMM_ServiceAccessURIStats.class.getName();

	Long wsInstanceNetworkOutOctetsTotal = new Long(0);
        Object wsInstanceNetworkOutOctetsObj = null;

        ObjectName sapONames[] = null;
	
	ObjectName sapOName = null;

	// With no hosted access points the loop does not run and the result is 0. An access point
	// whose stats are null is skipped rather than counted.
	sapONames = MFWK_Utils.getRelatedObjNamesByOp(mbs, applOName,  "hostedAccessPoint_ServiceAccessPoint");

	for (int i=0; i < sapONames.length ; i++){
	    sapOName = sapONames[i];

	    CompositeData cData = null;
	    
	    cData = MFWK_Utils.getStats(mbs, sapOName);	    
	    
	    if (cData == null) {
		logger.finest("No stats, keep going ");
		continue;
	    }
	    
	    try { 
		if (cData.getCompositeType().getTypeName().equals(
									  CMM_ServiceAccessURIStats.class.getName()) ||
		    cData.getCompositeType().getTypeName().equals(
								  CMM_RemoteServiceAccessPointStats.class.getName())) {
		    //found it!
		    wsInstanceNetworkOutOctetsObj = cData.get(attrName);
		    // The total is unboxed and reboxed. A missing attribute gives null, which fails the
		    // unboxing, and a nested value that is not a CompositeData fails its cast. Both
		    // failures are caught below and rethrown as SnmpStatusException.
		    wsInstanceNetworkOutOctetsTotal += (Long) wsInstanceNetworkOutOctetsObj;
		} else {
		    for (Iterator  itkeys = cData.values().iterator();
			 itkeys.hasNext();) {
			CompositeData aStatsContainer = (CompositeData) itkeys.next();
			if (aStatsContainer.getCompositeType().getTypeName().equals(
										    CMM_ServiceAccessURIStats.class.getName()) ||
			    aStatsContainer.getCompositeType().getTypeName().equals(
										    CMM_RemoteServiceAccessPointStats.class.getName())) {
			    //found it!
			    // we might have more than one
			    // ServiceAccessURIStats - get them all - don't stop
			    // at the first one 
			    wsInstanceNetworkOutOctetsObj = aStatsContainer.get(attrName);
			    wsInstanceNetworkOutOctetsTotal += (Long) wsInstanceNetworkOutOctetsObj;
			} 
		    } //for statsmap (composite data)
		} // not a container
	    }catch (Throwable e) {
		logger.warning(" Got exception while retrieving" + idClassName + 
			       e.getMessage());
		throw new SnmpStatusException("Got exception while retrieving" + 
					      idClassName + 
					      e.getMessage());
	    }
	}

	// The field is updated only after every access point has been read successfully.
	WsInstanceNetworkOutOctets = wsInstanceNetworkOutOctetsTotal;
	return WsInstanceNetworkOutOctets; 
    }


    /**
     * Follows the same walk and type test as the outbound total, but reads InBytesCount. A failure
     * reading one value is logged at finest level and skipped, so the result sums only the values
     * that could be read. For example, values 40, missing and 60 give 100.
     */
    public Long getWsInstanceNetworkInOctets() throws SnmpStatusException {

	String attrName = "InBytesCount";

	String myAttr = "wsInstanceNetworkInOctets";
	String idClassName = CMM_ServiceAccessURIStats.class.getName();

	Long wsInstanceNetworkInOctetsTotal = new Long(0);
        long wsInstanceNetworkInOctetsValue = 0L;


	ObjectName sapONames[] = null;
	
	ObjectName sapOName = null;

	sapONames = MFWK_Utils.getRelatedObjNamesByOp(mbs, applOName,  "hostedAccessPoint_ServiceAccessPoint");

	for (int i=0; i < sapONames.length ; i++){

	    sapOName = sapONames[i];
	    logger.finest("sapOName" + sapOName.toString());

	    CompositeData cData = null;	    
	    cData = MFWK_Utils.getStats(mbs, sapOName);
	    
	    if (cData == null) {
		logger.finest("No stats, keep going ");
		continue;
	    }
	    try {
		if (cData.getCompositeType().getTypeName().equals(
										      CMM_ServiceAccessURIStats.class.getName()) ||
		    cData.getCompositeType().getTypeName().equals(
									  CMM_RemoteServiceAccessPointStats.class.getName())) {
		    //found it!
		    try {
			// Assigning to a primitive long unboxes here, so a null attribute raises
			// NullPointerException, which the inner catch absorbs. The variable then keeps its
			// earlier value, and that is the value the log line below prints.
			wsInstanceNetworkInOctetsValue = (Long) cData.get(attrName);
			logger.finest("Got sap stat value "+wsInstanceNetworkInOctetsValue);
			wsInstanceNetworkInOctetsTotal += wsInstanceNetworkInOctetsValue;			
		    } catch (Exception exValue) {
			logger.finest("Got sap stat value"+wsInstanceNetworkInOctetsValue+ " for sap  "+sapONames[i]);
			// Continue
		    }
		} else { 
		    for (Iterator  itkeys = cData.values().iterator();
			 itkeys.hasNext();) {	
			// This cast is outside the inner try, so a nested value that is not a composite still
			// aborts the whole sum through the outer catch.
			CompositeData aStatsContainer = (CompositeData)itkeys.next(); 
			if (aStatsContainer.getCompositeType().getTypeName().equals(
											    CMM_ServiceAccessURIStats.class.getName()) ||
			    aStatsContainer.getCompositeType().getTypeName().equals(
										    CMM_RemoteServiceAccessPointStats.class.getName())) {
			    //found it!
			    // we might have more than one
			    // ServiceAccessURIStats - get them all - don't stop
			    // at the first one
			    try {
				wsInstanceNetworkInOctetsValue = (Long) aStatsContainer.get(attrName);
				logger.finest("Got sap stat value"+wsInstanceNetworkInOctetsValue + " for sap  "+sapONames[i]);
				wsInstanceNetworkInOctetsTotal += wsInstanceNetworkInOctetsValue;
			    } catch (Exception exValue) {
				logger.finest("Got exception on sap "+sapONames[i]);
				// Continue
			    }
			}
		    } //for statsmap (composite data)
		} // not a container 
	    }catch (Throwable e) {
		logger.warning(" Got exception while retrieving" + idClassName + 
			       e.getMessage());
		throw new SnmpStatusException("Got exception while retrieving" + 
					      idClassName + 
					      e.getMessage());
	    }
	}

	WsInstanceNetworkInOctets = wsInstanceNetworkInOctetsTotal;
	return WsInstanceNetworkInOctets;
    }

    /**
     * Reads Count200 from the HTTP response stats of the hosted service named
     * iwsInstanceHttpService. getRelatedObjNameByOp picks that service among the application's
     * hosted services. getCompDataByClassName then picks the HTTPResponsesStats composite out of
     * the service's stats.
     */
    public Long getWsInstanceCount200() throws SnmpStatusException {
	ObjectName conAppOName = null;

	String attrName="Count200";
	String myAttr= "wsInstanceCount200";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	// The discarded toString call dereferences the lookup result, so a service that is not found
	// fails here with NullPointerException before getStats is reached.
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	// The field is assigned before the null check below, so after that check throws, the field
	// stays null until the next successful call.
	WsInstanceCount200 = (Long) MFWK_Utils.getCompDataByClassName(
							      cData,
							      CMM_HTTPResponsesStats.class.getName()
							      ).get(attrName);
	
	// Sanity check 
	if (WsInstanceCount200 == null) {
	    // The warning is logged first; the same message then travels in the exception to the SNMP
	    // layer.
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName +
					  ":"+ myAttr + " it is null");         
	}
        
	return WsInstanceCount200;
    }


    /**
     * Same route as the Count200 column, reading CountOther from the HTTPResponsesStats composite.
     * A null value is reported as SnmpStatusException.
     */
    public Long getWsInstanceCountOther() throws SnmpStatusException {
	ObjectName conAppOName = null;

	String attrName ="CountOther";
	String myAttr= "wsInstanceCountOther";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCountOther = (Long) MFWK_Utils.getCompDataByClassName(
								cData,
								CMM_HTTPResponsesStats.class.getName()
								).get(attrName);

	// Sanity check 
	if (WsInstanceCountOther == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
	}	

	return WsInstanceCountOther;
    }


    /**
     * Reads Count5xx by repeating the full service lookup and stats fetch. Nothing is cached
     * between columns, so the counters in one row can come from different moments.
     */
    public Long getWsInstanceCount5xx() throws SnmpStatusException {
	ObjectName conAppOName = null;

	String attrName="Count5xx";

	String myAttr = "wsInstanceCount5xx";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount5xx = (Long) MFWK_Utils.getCompDataByClassName(
								cData,
								CMM_HTTPResponsesStats.class.getName()
								).get(attrName);

	// Sanity check 
	if (WsInstanceCount5xx == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount5xx;
    }


    /**
     * Reads Count4xx from the HTTPResponsesStats composite of the same hosted service, with the
     * same null check.
     */
    public Long getWsInstanceCount4xx() throws SnmpStatusException {
	ObjectName conAppOName = null;

	String attrName = "Count4xx";

	String myAttr = "wsInstanceCount4xx";
 

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName); 
	WsInstanceCount4xx = (Long) MFWK_Utils.getCompDataByClassName(
								cData,
								CMM_HTTPResponsesStats.class.getName()
								).get(attrName);


	// Sanity check 
	if (WsInstanceCount4xx == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName +
					  ":"+ myAttr + " it is null");
	}	


	return WsInstanceCount4xx;
    }



    /**
     * Reads Count3xx through the same service lookup; a null value becomes SnmpStatusException.
     */
    public Long getWsInstanceCount3xx() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName ="Count3xx";

	String myAttr = "wsInstanceCount3xx";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");

	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount3xx = (Long) MFWK_Utils.getCompDataByClassName(
								cData,
								CMM_HTTPResponsesStats.class.getName()
								).get(attrName);

	// Sanity check 
	if (WsInstanceCount3xx == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount3xx;
    }


    /**
     * Reads Count2xx. Count200 is a separate attribute fetched by its own getter from the same
     * composite.
     */
    public Long getWsInstanceCount2xx() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName ="Count2xx";

	String myAttr = "wsInstanceCount2xx";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	
	WsInstanceCount2xx = (Long) MFWK_Utils.getCompDataByClassName(
								cData,
								CMM_HTTPResponsesStats.class.getName()
								).get(attrName);

	// Sanity check 
	if (WsInstanceCount2xx == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount2xx;
    }


    /**
     * Reads the single OutRequestsInBytes value from the hosted service's ServiceStats composite.
     * The network octet columns instead sum byte counts over access points.
     */
    public Long getWsInstanceOutOctets() throws SnmpStatusException {

	String attrName = "OutRequestsInBytes";
	String myAttr= "wsInstanceOutOctets";

	ObjectName conAppOName = null;

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceOutOctets = 
	    (Long) MFWK_Utils.getCompDataByClassName(cData, 
						     CMM_ServiceStats.class.getName()
						     ).get(attrName);
	
	// Sanity check 
	if (WsInstanceOutOctets == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
	}	
	return WsInstanceOutOctets;
    }


    /**
     * Reads InRequestsInBytes from the ServiceStats composite of the same hosted service. A null
     * value raises SnmpStatusException with a fixed message.
     */
    public Long getWsInstanceInOctets() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName = "InRequestsInBytes";
	String myAttr= "wsInstanceInOctets";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName,
						       "hostedService_Service",
						       "iwsInstanceHttpService");

	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceInOctets = 
	    (Long) MFWK_Utils.getCompDataByClassName(cData,
						     CMM_ServiceStats.class.getName()
						     ).get(attrName);
	// Sanity check 
	if (WsInstanceInOctets == null)   {
	    logger.warning ("Cannot retrieve IwsInstanceInOctets : it is null");
	    throw new SnmpStatusException("Cannot retrieve IwsInstanceInOctets : " +
                                      "it is null");
	}		

	return WsInstanceInOctets;
    }


    /**
     * Reads InRequests from the hosted service's ServiceStats composite. Entry and exit are
     * logged, but the exit entry is skipped when the null check throws.
     */
    public Long getWsInstanceRequests() throws SnmpStatusException {

	ObjectName conAppOName = null;
	String attrName = "InRequests";
	String myAttr= "wsInstanceRequests";

	logger.entering(getClass().getName(), "getWsInstanceRequests");
    
	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
                                                       "hostedService_Service",
                                                       "iwsInstanceHttpService");
        
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);

	WsInstanceRequests = (Long) MFWK_Utils.getCompDataByClassName(cData,
								      CMM_ServiceStats.class.getName()
								      ).get(attrName);
        
    
	// Sanity check 
	
	if (WsInstanceRequests == null) {
	    logger.warning("Cannot retrieve " + myAttr + ": it is null");
	    throw new SnmpStatusException("Cannot retrieve " + myAttr + ": it is null");
        }	

	logger.exiting(getClass().getName(), "getWsInstanceRequests");
	return WsInstanceRequests;
    }



    /**
     * Reads InstanceDeathCount from the application's own stats rather than from a related object.
     * Either the stats composite is itself a watchdog stats type, or its nested values are
     * scanned. The scan does not stop at a match, so with several watchdog composites the last one
     * iterated wins.
     */
    public Long getWsInstanceDeathCount() throws SnmpStatusException {
	String myAttr="wsInstanceDeathCount"; 
        String attrName ="InstanceDeathCount";
        
	CompositeData cData = MFWK_Utils.getStats(mbs, applOName);

	if (cData.getCompositeType().getTypeName().equals(
				      CMM_ApplicationSystemWatchdogStats.class.getName())) {
			//found it!
		WsInstanceDeathCount = (Long) cData.get(attrName);
	} else {
	    for (Iterator  itkeys = cData.values().iterator();
		 itkeys.hasNext();) {
		CompositeData aStatsContainer = (CompositeData) itkeys.next();
		if (aStatsContainer.getCompositeType().getTypeName().equals(
									    CMM_ApplicationSystemWatchdogStats.class.getName())) {
		    //found it!
		    WsInstanceDeathCount = (Long) aStatsContainer.get(attrName);
		} 
	    }     		
	}	

	// Sanity check 
	if (WsInstanceDeathCount == null) {
	    // Reached when a matched watchdog composite holds no value. With no match at all, the
	    // field keeps its earlier value, and the check fails only if an earlier call left it null.
	    logger.warning("Cannot retrieve " +  myAttr+ ":" +
			   attrName + ": it is null");
	    throw new SnmpStatusException("Cannot retrieve " +  myAttr  +":"  +
					  attrName + ": it is null");
        }	

	return WsInstanceDeathCount;
    }

    /**
     * Computes uptime from the application's StartupTime attribute and the current clock. For a
     * start one hour ago, the difference is 3,600,000 ms, and dividing by 10 gives 360,000. A
     * start time later than now gives a negative value.
     */
    public Long getWsInstanceUptime() throws SnmpStatusException {
	String myAttr = "wsInstanceUptime";
	String attrName = "StartupTime";

	Date startupTime;
	// The clock is read before the attribute is fetched, so the time the fetch takes is not
	// counted.
	Date currentTime = new Date();

	try { 
	    // A null start time fails at getTime. That failure, and any lookup or cast failure, is
	    // caught below.
	    startupTime = (Date) mbs.getAttribute(applOName, attrName);
	    // elapsed time in hundredths of a second
	    WsInstanceUptime= new Long((currentTime.getTime() - 
					startupTime.getTime())/10);
	} catch (Throwable e) {	   
	    logger.warning("Cannot retrieve objname:" + applOName + ":" +
			   attrName + " " + myAttr  +
			   ":" + WsInstanceContact + 
			   " " + e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve:" +
	                                   myAttr + e.getMessage());
	}


	// The field keeps the raw difference, and the caller receives whatever
	// MFWK_Utils.Counter32Value derives from it. The returned value and the stored field can
	// therefore differ.
	return MFWK_Utils.Counter32Value(WsInstanceUptime);
    }


    /**
     * Maps the application's OperationalStatus set to running or down. The result is running only
     * if every member is one of the seven statuses listed below, so {OK, STOPPING} gives running
     * while any other status in the set gives down. An empty set gives running, because isUp
     * starts true and the loop body never runs.
     */
    public EnumWsInstanceStatus getWsInstanceStatus() throws SnmpStatusException {
	String myAttr = "wsInstanceStatus";
	String attrName = "OperationalStatus";

	boolean isUp=true;
 
	try { 
	  Set aset=(Set) mbs.getAttribute(applOName,attrName);
	  Iterator it=aset.iterator();
	  OperationalStatus str = null;

 	  while (it.hasNext()) {
		str =(OperationalStatus) it.next();
		if ((str.equals(OperationalStatus.OK)) ||
		    (str.equals(OperationalStatus.STRESSED )) || 
		    (str.equals(OperationalStatus.DEGRADED)) || 
		    (str.equals(OperationalStatus.DORMANT)) || 
		    (str.equals(OperationalStatus.PREDICTIVE_FAILURE)) ||
		    (str.equals(OperationalStatus.STOPPING)) ||
		    (str.equals(OperationalStatus.STARTING))) {
		    continue;
		} else {
		  isUp=false;
		  // The first unlisted status decides the result, so the rest of the set is not examined.
		  break;
		}
	  }
	  if (isUp) {
	      WsInstanceStatus = new EnumWsInstanceStatus("running");
	  } else {
	      WsInstanceStatus = new EnumWsInstanceStatus("down");
	  }
	} catch (Throwable e) {	   
	    logger.warning("Cannot retrieve objname:" + applOName + ":" +
			   attrName + " " + myAttr  +
			   ":" + WsInstanceContact + 
			   " " + e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve:" +
	                                   myAttr + e.getMessage());
	}
	return WsInstanceStatus; 
    }

    /**
     * Walks from the application to its installed product, then to the first computer system it is
     * installed on, then to that system's first operating system. It reads the fifteen-minute
     * run-queue average from that system's stats as a decimal string. A composite qualifies when
     * its type name ends with OperatingSystemStats; nested composites are searched only when the
     * top level does not qualify.
     */
    public String getWsInstanceLoad15MinuteAverage() throws SnmpStatusException {
    	String attrName = "AvgRunQLengthForFifteenMinutes";

	ObjectName ap;
	ObjectName[] as1 = null;
	ObjectName[] as2 = null;	
	CompositeData cData = null;

	try {
	    // The relationship operation returns the product's object name as a string, which is
	    // parsed here. A malformed name also lands in this catch.
	    ap = new ObjectName((String) mbs.invoke(applOName,
							       "runningApplication_InstalledProduct", null,
							       null));
	} catch (Throwable e) {
	    logger.warning("Got exception while retrieving installedProduct for" + 
			   applOName.toString()  +  ":" + 
			   e.getMessage());
	    throw new SnmpStatusException("Got exception while retrieving installedProduct for" + 
					  applOName.toString()  +  ":" + 
	                                  e.getMessage());

	}
	// Only element 0 of each related-name array is used, so a product with several systems or
	// operating systems reports the first one returned.
	as1 = MFWK_Utils.getRelatedObjNamesByOp(mbs, ap, 
						"installLocation_UnitaryComputerSystem");
	as2= MFWK_Utils.getRelatedObjNamesByOp(mbs, as1[0],
					       "installedOS_OperatingSystem");
	    
	cData = MFWK_Utils.getStats(mbs, as2[0]);

	// Retrieve OS load stats
	try { 
	    Iterator it =null;
	    // A null attribute value throws NullPointerException at toString and is reported through
	    // the catch below.
	    if (cData.getCompositeType().getTypeName().endsWith("OperatingSystemStats")) {
		WsInstanceLoad15MinuteAverage = ((Double) cData.get(attrName)).toString();
	    } else {	 	    // Loop thru all composite types, and stop at the
		// first matching composite type
		boolean found = false;
		// The loop condition stops at the first match. If nothing matches, the field is left as it
		// was and its earlier value is returned.
		for (it = cData.values().iterator();
		     it.hasNext() && !found;) {
		    CompositeData aStatsMap = (CompositeData) it.next();
		    if (aStatsMap.getCompositeType().getTypeName().endsWith(
			    "OperatingSystemStats")) {
			WsInstanceLoad15MinuteAverage = ((Double) (aStatsMap.get(attrName))).toString();
			//just drop out on first one
			found = true;
		    }
		}
	    }
	} catch (Exception e) {
		throw new SnmpStatusException("Got exception while retrieving OS stats" +
		                          e.getMessage());
        }
		
	return WsInstanceLoad15MinuteAverage;	    
    }

    /**
     * Reports the Name attribute of the first computer system the installed product is installed
     * on, using the same first two steps of the walk as the load averages.
     */
    public String getWsInstanceLocation() throws SnmpStatusException {

	String myAttr = "wsInstanceLocation";
 	String attrName = "Name"; 

	ObjectName ap;
	ObjectName[] as1 = null;

	try {
	    ap = new ObjectName((String) mbs.invoke(applOName,
							       "runningApplication_InstalledProduct", null,
							       null));
	} catch (Throwable e) {
	    logger.warning("Got exception while retrieving installedProduct for" + 
			   applOName.toString()  +  ":" + 
			   e.getMessage());
	    throw new SnmpStatusException("Got exception while retrieving installedProduct for" + 
					  applOName.toString()  +  ":" + 
	                                  e.getMessage());
	}

	try {
	    as1 = MFWK_Utils.getRelatedObjNamesByOp(mbs, ap, 
						    "installLocation_UnitaryComputerSystem");
	    // Any failure in the related-name lookup or the attribute read is reported as
	    // SnmpStatusException, including an empty array failing at element 0.
	    WsInstanceLocation	= (String) mbs.getAttribute(as1[0], attrName);
	} catch (Throwable e) {
	    logger.warning("Cannot retrieve " + attrName  + applOName  +
			   e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
        	                          e.getMessage());
        }	
	return WsInstanceLocation;	    
    }

    /**
     * Same walk and composite selection as the fifteen-minute average, reading
     * AvgRunQLengthForFiveMinutes. Each call repeats the whole walk from the application.
     */
    public String getWsInstanceLoad5MinuteAverage() throws SnmpStatusException {
	String attrName = "AvgRunQLengthForFiveMinutes";

	ObjectName ap;
	ObjectName[] as1 = null;
	ObjectName[] as2 = null;	
	CompositeData cData = null;

	try {
	    ap = new ObjectName((String) mbs.invoke(applOName,
							       "runningApplication_InstalledProduct", null,
							       null));
	} catch (Throwable e) {
	    logger.warning("Got exception while retrieving installedProduct for" + 
			   applOName.toString()  +  ":" + 
			   e.getMessage());
	    throw new SnmpStatusException("Got exception while retrieving installedProduct for" + 
					  applOName.toString()  +  ":" + 
	                                  e.getMessage());
	}
	as1 = MFWK_Utils.getRelatedObjNamesByOp(mbs, ap, 
						"installLocation_UnitaryComputerSystem");
	as2= MFWK_Utils.getRelatedObjNamesByOp(mbs, as1[0],
					       "installedOS_OperatingSystem");
	    
	cData = MFWK_Utils.getStats(mbs, as2[0]);

	// Retrieve OS load stats
	try { 
	    Iterator it =null;
	    if (cData.getCompositeType().getTypeName().endsWith("OperatingSystemStats")) {
		WsInstanceLoad5MinuteAverage = ((Double) cData.get(attrName)).toString();
	    } else {	 	    // Loop thru all composite types, and stop at the
		// first matching composite type
		boolean found = false;
		for (it = cData.values().iterator();
		     it.hasNext() && !found;) {
		    CompositeData aStatsMap = (CompositeData) it.next();
		    if (aStatsMap.getCompositeType().getTypeName().endsWith(
			    "OperatingSystemStats")) {
			WsInstanceLoad5MinuteAverage = ((Double) (aStatsMap.get(attrName))).toString();
			//just drop out on first one
			found = true;
		    }
		}
	    } 
	} catch (Exception e) {
	    throw new SnmpStatusException("Got exception while retrieving OS stats" +
		                          e.getMessage());
        }	
	return WsInstanceLoad5MinuteAverage;	    
    }

    /**
     * Reads PrimaryOwnerContact directly from the application MBean. On failure the warning
     * includes the field's last successfully read value, since the field is not replaced.
     */
    public String getWsInstanceContact() throws SnmpStatusException {
	String myAttr = "WsInstanceContact";
 	String attrName = "PrimaryOwnerContact";

	try { 

		WsInstanceContact	= (String) mbs.getAttribute(applOName, attrName);
	} catch (Throwable e) {
	    logger.warning("Cannot retrieve objname:" + applOName + ":" +
			   attrName + " " + myAttr  +
			   ":" + WsInstanceContact + 
			   " " + e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve:" +
				          myAttr + e.getMessage());
        }
     
		
	return WsInstanceContact;	    
    }

    /**
     * Same walk and first-match selection as the other load averages, reading
     * AvgRunQLengthForOneMinute and returning it as a decimal string.
     */
    public String getWsInstanceLoad1MinuteAverage() throws SnmpStatusException {
	String attrName = "AvgRunQLengthForOneMinute";

	ObjectName ap;
	ObjectName[] as1 = null;
	ObjectName[] as2 = null;	
	CompositeData cData = null;

	try {
	    ap = new ObjectName((String) mbs.invoke(applOName,
							       "runningApplication_InstalledProduct", null,
							       null));
	} catch (Throwable e) {
	    logger.warning("Got exception while retrieving installedProduct for" + 
			   applOName.toString()  +  ":" + 
			   e.getMessage());
	    throw new SnmpStatusException("Got exception while retrieving installedProduct for" + 
					  applOName.toString()  +  ":" + 
	                                  e.getMessage());
	}
	as1 = MFWK_Utils.getRelatedObjNamesByOp(mbs, ap, 
						"installLocation_UnitaryComputerSystem");
	as2= MFWK_Utils.getRelatedObjNamesByOp(mbs, as1[0],
					       "installedOS_OperatingSystem");
	    
	cData = MFWK_Utils.getStats(mbs, as2[0]);

	try {
	    Iterator it =null;
	    if (cData.getCompositeType().getTypeName().endsWith("OperatingSystemStats")) {   
		WsInstanceLoad1MinuteAverage = ((Double) cData.get(attrName)).toString();
	    } else {	 	    // Loop thru all composite types, and stop at the
		// first matching composite type
		boolean found = false;
		for (it = cData.values().iterator();
		     it.hasNext() && !found;) {
		    CompositeData aStatsMap = (CompositeData) it.next();
		    if (aStatsMap.getCompositeType().getTypeName().endsWith(
			    "OperatingSystemStats")) {
			WsInstanceLoad1MinuteAverage = ((Double) (aStatsMap.get(attrName))).toString();
			//just drop out on first one
			found = true;
		    }
		} 
	    }
	} catch (Exception e) {
	    throw new SnmpStatusException("Got exception while retrieving OS stats" +
		                          e.getMessage());
        }	
	return WsInstanceLoad1MinuteAverage;	    
    }

    /**
     * Reads the single-code Count503 total from the same HTTPResponsesStats composite that
     * supplies the class totals.
     */
    public Long getWsInstanceCount503() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName= "Count503";

	String myAttr= "wsInstanceCount503";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						       "hostedService_Service",
						       "iwsInstanceHttpService");
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount503 =
	    (Long) MFWK_Utils.getCompDataByClassName(cData,
						     CMM_HTTPResponsesStats.class.getName()
						     ).get(attrName);


	// Sanity check 
	if (WsInstanceCount503 == null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	
 
	return WsInstanceCount503;
    }

    /**
     * Reads PrimaryOwnerName from the application MBean. A failed read leaves the field at its
     * earlier value and throws.
     */
    public String getWsInstanceOrganization() throws SnmpStatusException {
 	String attrName = "PrimaryOwnerName";


        try {
            WsInstanceOrganization = (String) mbs.getAttribute(applOName, attrName);
        }
	catch (Throwable e){
	  logger.warning("Cannot retrieve objname:'" + applOName + 
			   "':" +  attrName  +
			   "WsInstanceOrganization :  '" +WsInstanceOrganization +
			   "'"+  e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve WsInstanceId : " +
					  e.getMessage());
        }


	return WsInstanceOrganization;	    
    }

    /**
     * Reads the Description attribute of the application MBean. Any failure, including a value
     * that is not a String, is rethrown as SnmpStatusException.
     */
    public String getWsInstanceDescription() throws SnmpStatusException {
 	String attrName = "Description";


        try {
            WsInstanceDescription = (String) mbs.getAttribute(applOName, 
							      new String(attrName));
        }
	catch (Throwable e){
	  logger.warning("Cannot retrieve objname:'" + applOName + 
			   "':" +  attrName  +
			   ", WsInstanceDescription :  '" + WsInstanceDescription
			 + "'"+  e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve WsInstanceId : " +
					  e.getMessage());
        }


	return WsInstanceDescription;	    
    }


    /**
     * Reads Count404 through the same hosted-service lookup and HTTPResponsesStats composite, with
     * the same null check.
     */
    public Long getWsInstanceCount404() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName= "Count404";

	String myAttr= "iwsInstanceCount404";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
 
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount404 =
	    (Long) MFWK_Utils.getCompDataByClassName(cData,
						     CMM_HTTPResponsesStats.class.getName()
						     ).get(attrName);




	// Sanity check 
	if (WsInstanceCount404== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	



	return WsInstanceCount404;
    }


    /**
     * Reads ProductVersion from the installed product rather than from the application. A failure
     * can therefore come from the product lookup or from the attribute read, each with its own
     * message.
     */
    public String getWsInstanceVersion() throws SnmpStatusException {
 	String attrName = "ProductVersion";

	ObjectName IBCUPInstance=null;
	try {
	    IBCUPInstance = new ObjectName((String) mbs.invoke(applOName,
						      "runningApplication_InstalledProduct", null,
							       null));
	} catch (Throwable e) {
	    logger.warning("Got exception while retrieving installedProduct for" + 
			   applOName.toString()  +  ":" + 
			   e.getMessage());
	    throw new SnmpStatusException("Got exception while retrieving installedProduct for" + 
					  applOName.toString()  +  ":" + 
	                                  e.getMessage());

	}

        try {
            WsInstanceVersion = 
                (String) mbs.getAttribute(IBCUPInstance, new String(attrName));
        }
        catch (Throwable e){
	    logger.warning("Cannot retrieve " + attrName  +
			    ":'" + applOName + e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  " : " + e.getMessage());
        }


	return WsInstanceVersion;
    }


    /**
     * Reads Count403 from the HTTPResponsesStats composite of the hosted service; a null value is
     * reported as SnmpStatusException.
     */
    public Long getWsInstanceCount403() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName="Count403";

	String myAttr= "iwsInstanceCount403";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount403 =
	    (Long) MFWK_Utils.getCompDataByClassName(cData, CMM_HTTPResponsesStats.class.getName()
						     ).get(attrName);



	// Sanity check 
	if (WsInstanceCount403== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	



	return WsInstanceCount403;
    }

    /**
     * Reads the application's own Name attribute. The location column reads an attribute of the
     * same name from the computer system instead.
     */
    public String getWsInstanceId() throws SnmpStatusException {
        String attrName = "Name";
          
        try {
            WsInstanceId = (String) mbs.getAttribute(applOName,  
						     new String(attrName));
        }
	catch (Throwable e){
	    logger.warning("Cannot retrieve objname:'" + applOName + 
			   "':"+
			   attrName   +
			   ", WsInstanceId : id: '"+
			   WsInstanceId
			   + "'"+  e.getMessage());
	    throw new SnmpStatusException("Cannot retrieve WsInstanceId : " +
					  e.getMessage());
        }

 	return WsInstanceId;
    }


    /**
     * Reads Count401 through the same service lookup and stats fetch; a null value becomes
     * SnmpStatusException.
     */
    public Long getWsInstanceCount401() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName ="Count401";

	String myAttr= "wsInstanceCount401";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount401=
		(Long) MFWK_Utils.getCompDataByClassName(cData,
							 CMM_HTTPResponsesStats.class.getName()).get(attrName);


	// Sanity check 
	if (WsInstanceCount401== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount401;
    }

  /**
   * Returns the index fixed at construction without any JMX call, so it does not fail despite the
   * declared exception.
   */
  public Integer getWsInstanceIndex() throws SnmpStatusException {
	return WsInstanceIndex;
  }


    /**
     * Reads Count400 from the HTTPResponsesStats composite; the field stays null after a failed
     * check until the next successful call.
     */
    public Long getWsInstanceCount400() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName="Count400";

	String myAttr= "wsInstanceCount400";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");

	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName); 
	WsInstanceCount400=
	    (Long) MFWK_Utils.getCompDataByClassName(cData,
						     CMM_HTTPResponsesStats.class.getName()
						     ).get(attrName);


	// Sanity check 
	if (WsInstanceCount400== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount400;
    }




    /**
     * Reads Count304 through the hosted-service lookup, repeating the stats fetch for this column
     * alone.
     */
    public Long getWsInstanceCount304() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName="Count304";

	String myAttr="wsInstanceCount304";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
 
	conAppOName.toString();
	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount304=
	    (Long) MFWK_Utils.getCompDataByClassName(cData,
						     CMM_HTTPResponsesStats.class.getName()
						     ).get(attrName);



	// Sanity check 
	if (WsInstanceCount304== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount304;
    }
 

    /**
     * Reads Count302 from the same composite; like every counter getter, it throws
     * SnmpStatusException when the value is null.
     */
    public Long getWsInstanceCount302() throws SnmpStatusException {
	ObjectName conAppOName = null;
	String attrName="Count302";

	String myAttr="wsInstanceCount302";

	conAppOName = MFWK_Utils.getRelatedObjNameByOp(mbs, applOName, 
						      "hostedService_Service",
						      "iwsInstanceHttpService");
	conAppOName.toString();

	CompositeData cData = MFWK_Utils.getStats(mbs, conAppOName);
	WsInstanceCount302 =  (Long) MFWK_Utils.getCompDataByClassName(cData,
								       CMM_HTTPResponsesStats.class.getName()
								       ).get(attrName);
 

	// Sanity check 
	if (WsInstanceCount302== null) {
	    logger.warning("Cannot retrieve " + attrName +
			   ":"+ myAttr + " it is null");
	    throw new SnmpStatusException("Cannot retrieve " + attrName + 
					  ":"+ myAttr + " it is null");
        }	

	return WsInstanceCount302;
    }

}
