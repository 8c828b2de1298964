package com.sun.symon.base.mgmtservice.scm.report;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.report.SMReportCategory;
import com.sun.symon.base.client.report.SMReportProperty;
import com.sun.symon.base.client.report.SMReportPropertyGroup;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.report.MrReportServiceImpl;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import com.sun.symon.base.utility.UcAgentURL;
import com.sun.symon.base.utility.UcInternationalizer;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/** 
 * The SCMReportController class builds and runs the SCM performance reports.
 */
public class SCMReportController implements SCMReportConstants {
    // record of SCMServiceImpl.
    private static SCMServiceImpl scmService = null;

    // record of ReportCategory's category which SCM contains.
    private static SMReportCategory category = null;
    
    // record of MrReportServiceImpl's report service.
    private static MrReportServiceImpl rptService = null;

    /**
     * Properties reported when all SCM properties are requested.
     */
    private static Vector allProps = new Vector();
    static {
	allProps.add(new String("Containers.ContTable.ContEntry.cpuRes"));
	allProps.add(new String("Containers.ContTable.ContEntry.cpuUsage"));
	allProps.add(new String("Containers.ContTable.ContEntry.cpuROI"));
	allProps.add(new String("Containers.ContTable.ContEntry.cpuExacct"));
	allProps.add(new String("Containers.ContTable.ContEntry.memCap"));
	allProps.add(new String("Containers.ContTable.ContEntry.memRSS"));
	allProps.add(new String("Containers.ContTable.ContEntry.memPctUsed"));
	allProps.add(new String("Containers.ContTable.ContEntry.memROI"));
    }
    
    private static Vector translatedCSVProps = null;
    
    // record of flag for translation property has been done.
    private static boolean translationDone = false;

    // record of report service log writer.
    private MSLogPrintWriter logWriter;

    /**
     * Constructs an SCMReportController with report service and scm service.
     *
     * @param rptService report service. 
     * @param scmService scm service.
     **/
    public SCMReportController(MrReportServiceImpl rptService, SCMServiceImpl scmService)
	throws SMAPIException, RemoteException {
	// Initialize properties.
	SCMReportController.rptService = rptService;
	// These services are stored in static fields, so constructing a new controller replaces them
	// for every existing instance as well.
	SCMReportController.scmService = scmService;
	logWriter = SCMServiceController.getInstance().getLogWriter();
	logWriter.println("SCMReportController init");
	
	// Look for the category "##Containers".
	// If not found, create it.
        SMReportCategory allCat[] = null;
        // The "##Containers" category is looked up by name and created if it is absent. The static
        // category field is then shared by every request built by any instance.
        boolean found = false;
        allCat = rptService.getAllCategory();
        for (int i = 0; i < allCat.length; i++) {
          if(allCat[i].getName().equals("##Containers")) {
	    category = rptService.getReportCategory(allCat[i].getObjectID());
            found = true;
            break;
          }    
        }
        if (found == false) {
           SMReportCategory cat = new SMReportCategory("##Containers", "");
           category = rptService.getReportCategory(rptService.save(cat));
        }
    }

    /**
    * The finalize method.
    **/
    public void finalize() throws java.lang.Throwable {
    }

    /**
     *
     * Returns vector of csv properties.
     */    
    public static  Vector getCSVProps() {
	// This returns null until some report method has called translateCSVProperties.
	return translatedCSVProps;
    }

    /**
     *
     * Translates the CSV property names using the console hint keys and adds the units.
     */
    private void translateCSVProperties() {
	// If the translation is already done, we don't have to do it again.
	if (translationDone == true)
	    return;
	// The CSV header adds projectID and projectName to the reported properties, and puts "Host"
	// and "Time" columns in front. The order here defines the column order returned by
	// getCSVProps.
	Vector tempProps = new Vector(allProps);
	tempProps.add(new String("Containers.ContTable.ContEntry.projectID"));
	tempProps.add(new String("Containers.ContTable.ContEntry.projectName")); 
	/* add the host and time column and then translate each property */
	Vector temp = new Vector();
	temp.add("Host");
	temp.add("Time");
	for (int i = 0; i < tempProps.size(); i++) {
	    String propName = (String)tempProps.elementAt(i);
	    String key = getI18nKey(propName);
	    String units = getUnit(propName);
	    if (key != null) {
		// A failed hint lookup leaves the raw property name as the header. The default locale of
		// the server is used, not the requesting client's locale.
		propName = UcInternationalizer.translateKey(Locale.getDefault(), key, propName);
	    }
	    // The unit is appended in parentheses unless the translated text already contains it, so
	    // the unit never appears twice. For example, a header "CPU" with unit "%" becomes "CPU
	    // (%)".
	    if ((units != null) && (propName.indexOf(units) == -1))
		propName = propName + " (" + units + ")";
	    temp.add(propName);
        }
	// A static flag guards this work, so the translation is done once per class load and the
	// result is shared by all instances. There is no synchronization, so concurrent first calls
	// may each rebuild the list.
	translatedCSVProps = new Vector(temp);
	translationDone = true;
    }

    /**
     * Runs the simple request and returns the results by host. It is possible
     * to run a Request from already partitioned containers, or to not
     * provide a set of containers and providing the host names instead.
     *
     * @param hostTree the set of container tree
     * @param hostNames selected host names (zones)
     * @param node the root of the host tree
     * @param zoneName for which zone or all zones (when null)
     * @param propNames Vector of properties to render
     * @param requestUser requested user's name
     * @param trendPeriod trend period.
     * @param minDate minumun date.
     * @param maxDate maximun date.
     *
     * @exception SMAPIException if the report request fails
     * @exception RemoteException  
     * @exception SCMAPIException if the containers cannot be retrieved or the result is empty
     * 
     * @return Array of report results.
     */
    public SCMReportResult[] runPerformanceReportByHost(SCMHostTree[] hostTree,
	String[] hostNames,
	SCMTreeNode node,
	String zoneName, 
	Vector propNames,
	String requestUser,
	int trendPeriod,
	Date minDate,
	Date maxDate)
	throws SMAPIException, RemoteException, SCMAPIException {
	boolean forCSV = false;
	SCMReportResult[] rptResults = null;
	Vector pgroups = null;
	Vector props = null;
	SCMSimpleRequest request = null;
	Hashtable allIndexes = new Hashtable();
	Vector existingHosts = new Vector();
	/* Translate the properties */
	translateCSVProperties();
	int  runFirst = 0;
	int  runSecond = 0;
	int  runThird = 0;
	/* check if all properties for CSV */
	if ((propNames != null) && (propNames.size() == 1)) {
	    String prop1 = (String)propNames.elementAt(0);
	    if (prop1.equals("_ALL_SCM_")) {
		forCSV = true;
		logWriter.println("runPerformanceReportByHost : For CSV");
		propNames = allProps;
	    }
        }
	if (hostTree == null) {
	    /* no host tree: filter the containers of the node by host name */
	    SCMContainer allContainers[] = null;
	    logWriter.println("runPerformanceReportByHost : need to filter");
	    try {
	        allContainers = scmService.getContainers(node.getID(),true);
	    } catch (Exception e) {
		String exceptionMessage = new String("Exception on getContainers");
		logWriter.println(exceptionMessage);
                throw new SCMAPIException(1, exceptionMessage);
	    }
	    if ((allContainers == null) || (allContainers.length == 0)) {
		String exceptionMessage = new String("The result is empty.");
		logWriter.println(exceptionMessage);
                throw new SCMAPIException(3, exceptionMessage);
	    }
	    /* For each property */
	    int propsSz = propNames.size();
	    pgroups = new Vector();
	    props = new Vector();
	    for (int i = 0; i < propsSz; i++)  {
		/* look up the key and units upfront */
		String key = getI18nKey((String)propNames.elementAt(i));
		String units = getUnit((String)propNames.elementAt(i));
		// Outside CSV mode, each property gets its own vector and duplicate index table. In CSV
		// mode both are shared across all properties, so one group holds everything. Duplicates
		// are only detected within the same property name, so the shared table does not drop other
		// properties.
		if (forCSV == false) {
		    /* one group per property */
	            props = new Vector();
		    allIndexes = new Hashtable();
		}
	        for (int j = 0; j < allContainers.length; j++) {
		    /* for each zone */
		    String tempHost = allContainers[j].getContainerHostName();
		    for (int k = 0; k < hostNames.length; k++) {
			// Containers are kept only when their host matches one of hostNames, ignoring case. A
			// container on an unlisted host contributes neither a property nor a target host.
			if (tempHost.compareToIgnoreCase(hostNames[k]) == 0) {
                          // Target hosts are keyed as "host:port" and added at most once each, so
                          // several zones on one agent produce a single target.
                          String tempFullHost = tempHost + ":" + allContainers[j].getContainerPort();
			    if (!existingHosts.contains(tempFullHost)) {
				 logWriter.println("runPerformanceReportByHost : adding" + tempFullHost);
				 existingHosts.add(tempFullHost);
			     }
			     String index = Long.toString(allContainers[j].getProjectID());
			     // The property instance is "zone,projectID". A fixed zoneName overrides each
			     // container's own zone; for example, zone "z1" with project 10 gives "z1,10".
			     String realIndex = zoneName;
			     if (zoneName == null) {
			         realIndex = allContainers[j].getZoneName();
			     }
			    realIndex += "," + index;
			    SMReportProperty prop = constructProperty((String)propNames.elementAt(i), realIndex, key, units);
			    // Only an identical property name for the same instance is skipped. The table
			    // holds one name per instance, so a later property at the same index replaces the
			    // earlier entry.
			    if (isDuplicateProperty(allIndexes, prop) == false) {
			        props.addElement(prop);
			        allIndexes.put(realIndex, prop.getPropertyName());
			        logWriter.println("runPerformanceReportByHost : Adding Property and index:"+ (String)propNames.elementAt(i) + "(" + realIndex + ")");
			    } else {
			        logWriter.println("runPerformanceReportByHost : Duplicate Property and index:"+prop.getPropertyName() + "(" + realIndex + ")");
			    }
			}
		    }
		}
		if (forCSV == false) {
	            pgroups.addElement(new SMReportPropertyGroup(props));
		}
	    }
	    if (forCSV == true) {
	        pgroups.addElement(new SMReportPropertyGroup(props));
	    }
	} else {
	    // expect the rack/host hierarchy to give us ONLY the list of relevant host
	    logWriter.println("runPerformanceReportByHost : no filter");
	    int propsSz = propNames.size();
	    pgroups = new Vector();
	    props = new Vector();
	    for (int i = 0; i < propsSz; i++)  {
		String key = getI18nKey((String)propNames.elementAt(i));
		String units = getUnit((String)propNames.elementAt(i));
		if (forCSV == false) {
	            props = new Vector();
		}
	        // With a host tree, every property uses the instance "_ALL_" instead of per-zone and
	        // per-project indexes. The hosts come only from the tree nodes' name and port.
	        props.addElement(constructProperty((String)propNames.elementAt(i), "_ALL_", key, units));
		if (forCSV == false) {
	            pgroups.addElement(new SMReportPropertyGroup(props));
		}
	    }
	    if (forCSV == true) {
	        pgroups.addElement(new SMReportPropertyGroup(props));
	    }
	    for (int i = 0; i < hostTree.length; i++) {
		String tempFullHost = hostTree[i].getName() + ":" + hostTree[i].getPort();
		if (!existingHosts.contains(tempFullHost)) {
		    logWriter.println("runPerformanceReportByHost : adding" + tempFullHost);
		    existingHosts.add(tempFullHost);
		}
	    }	
	}	
	    String [] fullHosts = (String[])existingHosts.toArray(new String[existingHosts.size()]);
	    logWriter.println("nb of hosts:"+ fullHosts.length);
	    logWriter.println("pgroups size:"+ pgroups.size());
	    /* the run steps depend on the number of hosts */
	    if (fullHosts.length == 1) {
	   	runFirst = 1;
	   	runSecond = 1;
		runThird = 2;
	    } else {
	   	runFirst = 2;
	   	runSecond = 1;
		runThird = 1;
	    }
	    if (forCSV == true) {
	        request = new SCMSimpleRequest(rptService, fullHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request For tabular results", category);
	    } else {
	        request = new SCMSimpleRequest(rptService, fullHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request", category);
	    }
	    // Every exit path deletes the request from the report service before returning or
	    // rethrowing, so no stored request is left behind. Exceptions of other types skip the
	    // deletion.
	    try {
	        SCMReportData[] reportData = null;
		if (forCSV == true) {
		    reportData = request.run();
		} else {
	            reportData = request.run(runFirst, runSecond, runThird);
		}
	        // This assumes run returns a non-null array. Here, unlike the other report methods, an
	        // empty-result error with code 3 propagates to the caller.
	        rptResults = new SCMReportResult[reportData.length];
	        for (int i=0;i<reportData.length;i++){
		     rptResults[i] = reportData[i].getReportResult();
	        }
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
	    } catch (SCMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		throw e;
	    } catch (SMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		throw e;
	    } catch (RemoteException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		throw e;
	    }
	    return rptResults;
    }
    
    /**
     * Runs the simple request and returns the results by service element.
     *
     * @param seTree the set of containers
     * @param seNames selected service element names
     * @param node the root of the tree
     * @param zoneName for which zone or all zones (when null)
     * @param propNames vector of properties to render
     * @param requestUser requested user's name
     * @param trendPeriod trend period.
     * @param minDate minumun date.
     * @param maxDate maximum date.
     *
     * @exception SMAPIException if the report request fails
     * @exception RemoteException  
     * @exception SCMAPIException if the containers cannot be retrieved or the result is empty
     * 
     * @return report results array if it succeeded.
     */
    public SCMReportResult[] runPerformanceReportByServiceElement(SCMTreeNode[] seTree,
	String[] seNames,
	SCMTreeNode node,
	String zoneName,
	Vector propNames,
	String requestUser,
	int trendPeriod,
	Date minDate,
	Date maxDate)
	throws SMAPIException, RemoteException, SCMAPIException {
	boolean forCSV = false;
	Vector props = new Vector();
	// The array is sized from the original propNames, before any "_ALL_SCM_" expansion, so a CSV
	// request yields a one-element result. A null propNames fails here, before the later null
	// check is reached.
	SCMReportResult[] result = new SCMReportResult[propNames.size()];
	Hashtable allIndexes = new Hashtable();
	/* Translate the properties */
	translateCSVProperties();
	/* so the result array is filled even when returning on error */
	logWriter.println("Final Result array initialized to: "+ result.length);
	// The array is pre-filled with empty results so that the reason-code-3 path returns a full
	// array of placeholders rather than null entries.
	for (int i = 0; i < result.length; i++) {
	    result[i] = new SCMReportResult();
	} 
	/* check if all properties for CSV */
	if ((propNames != null) && (propNames.size() == 1)) {
	    String prop1 = (String)propNames.elementAt(0);
	    if (prop1.equals("_ALL_SCM_")) {
		forCSV = true;
		logWriter.println("runPerformanceReportByServiceElement : For CSV");
		propNames = allProps;
	    }
        }
	// Given a service element tree, the containers are fetched per element and hosts are collected
	// from them. A tree element with no containers is skipped. With no tree, all containers under
	// the node are fetched and matched by container name against seNames.
	if (seTree != null) {
	    // expect the rack/host hierarchy to give us ONLY the list of relevant host
	    logWriter.println("runPerformanceReportByServiceElement: no filter");
	    Vector existingHosts = new Vector();
	    int propsSz = propNames.size();
	    Vector pgroups = new Vector();
	    props = new Vector();
	    for (int i = 0; i < propsSz; i++)  {
		    String key = getI18nKey((String)propNames.elementAt(i));
		    String units = getUnit((String)propNames.elementAt(i));
		    if (forCSV == false) {
	                props = new Vector();
			allIndexes = new Hashtable();
		    }
		for (int j = 0; j < seTree.length; j++) {
	            logWriter.println("Handling : "+ seTree[j].getName());
		    SCMContainer [] cnames = null;
		    try {
		        cnames  = scmService.getContainers(seTree[j].getID(), true);
		    } catch (Exception e) {
			String exceptionMessage = new String("Exception on getContainers");
			logWriter.println(exceptionMessage);
			throw new SCMAPIException(1, exceptionMessage);
	   	    }
		    /* For each zone */
	            if ((cnames == null) || (cnames.length == 0)) {
	                logWriter.println("No container... skip it");
		    } else {
	                for (int k =0; k < cnames.length; k++) {
			    String fullHost = cnames[k].getContainerHostName() + ":" + cnames[k].getContainerPort();
			    if (!existingHosts.contains(fullHost)) {
			        existingHosts.add(fullHost);
			    }
			    String index = Long.toString(cnames[k].getProjectID());
			    String realIndex = zoneName;
			    if (zoneName == null) {
			        realIndex = cnames[k].getZoneName();
			    }
			    realIndex += "," + index;
			    SMReportProperty prop = constructProperty((String)propNames.elementAt(i), realIndex, key, units);
			    if (isDuplicateProperty(allIndexes, prop) == false) {
			        props.addElement(prop);
			        allIndexes.put(realIndex, prop.getPropertyName());
			        logWriter.println("runPerformanceReportByHost : Adding Property and index:"+ (String)propNames.elementAt(i) + "(" + realIndex + ")");
			    } else {
			        logWriter.println("runPerformanceReportByHost : Duplicate property" + prop.getPropertyName());
			    }
			 }
		    }
		}
		if (forCSV == false) {
		    pgroups.addElement(new SMReportPropertyGroup(props));
		}
	    }
	    if (forCSV == true) {
	        pgroups.addElement(new SMReportPropertyGroup(props));
	    }
	    String[] allHosts = (String[])existingHosts.toArray(new String[existingHosts.size()]);
	    logWriter.println("nb of hosts:"+ allHosts.length);
	    SCMSimpleRequest request = null;
	    /* the run steps depend on the number of hosts */
	    int step1 = 1;
	    int step2 = 1;
	    int step3 = 1;
	    if (allHosts.length == 1) {
		step1 = 1;
		step2 = 1;
		step3 = 2;
	    } else {
	    	step1 = 2;
	    	step2 = 1;
		step3 = 1;
	    }
	    if (forCSV == true) {
		request = new SCMSimpleRequest(rptService, allHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request For tabular results", category);
	    } else {
	        request = new SCMSimpleRequest(rptService, allHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request", category);
	    }
	    try {
		SCMReportData reportData[] = null;
	        if (forCSV == true) {
		    reportData = request.run();
		} else {
	            reportData = request.run(step1, step2, step3);
		}
	        // This loop assumes run returned at least result.length entries. Result was sized from
	        // the caller's propNames before "_ALL_SCM_" expansion, so in CSV mode it has a single
	        // slot.
	        for (int i = 0; i < result.length; i++)  {
	            result[i] = reportData[i].getReportResult();
	        }
                // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
	    } catch (SCMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		// Reason code 3, an empty result, returns the pre-filled array of empty results instead of
		// throwing. Every other SCM error is rethrown after the request is deleted.
		if (e.getReasonCode() == 3) {
	            return result;
		} else {
		    throw e;
		}
	    } catch (RemoteException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		throw e;
	    } catch (SMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		throw e;
	    }
	    return result;
	} else {
	    logWriter.println("runPerformanceReportByServiceElement: filter");
	    SCMContainer [] reqCont = null;
	    try {
	        reqCont  = scmService.getContainers(node.getID(), true);
	    } catch (Exception e) {
		String exceptionMessage = new String("Exception on getContainers");
		logWriter.println(exceptionMessage);
                throw new SCMAPIException(1, exceptionMessage);
	    }
	    if ((reqCont == null) || (reqCont.length == 0)) {
		String exceptionMessage = new String("The result is empty.");
		logWriter.println(exceptionMessage);
                throw new SCMAPIException(3, exceptionMessage);
	    }
	    Vector existingHosts = new Vector();
	    int propsSz = propNames.size();
	    Vector pgroups = new Vector();
	    props = new Vector();
	    for (int i = 0; i < propsSz; i++)  {
		String key = getI18nKey((String)propNames.elementAt(i));
		String units = getUnit((String)propNames.elementAt(i));
		if (forCSV == false) {
	            props = new Vector();
		    allIndexes = new Hashtable();
		}
		for (int j = 0; j < seNames.length; j++) {
		    for (int k = 0; k < reqCont.length; k++) {
			/* for each zone */
			String tempHost = reqCont[k].getContainerName();
			// The match uses the container name, not the host name as in the by-host variant, and
			// the comparison ignores case.
			if (tempHost.compareToIgnoreCase(seNames[j]) == 0) {
			    String fullHost = reqCont[k].getContainerHostName() +":"+ reqCont[k].getContainerPort();
			    if (!existingHosts.contains(fullHost)) {
				existingHosts.add(fullHost);
			    }
			    String index = Long.toString(reqCont[k].getProjectID());
			    String realIndex = zoneName;
			    if (zoneName == null) {
			        realIndex = reqCont[k].getZoneName();
			    }
			    realIndex += "," + index;
			    SMReportProperty prop = constructProperty((String)propNames.elementAt(i), realIndex, key, units);
			    if (isDuplicateProperty(allIndexes, prop) == false) {
			        props.addElement(prop);
			        allIndexes.put(realIndex, prop.getPropertyName());
			        logWriter.println("runPerformanceReportByHost : Adding Property and index:"+ (String)propNames.elementAt(i) + "(" + realIndex + ")");
			    } else {
				logWriter.println("runPerformanceReportByHost : Duplicate property" + prop.getPropertyName());
			    }
			}
		    }
		}
		if (forCSV == false) {
		    pgroups.addElement(new SMReportPropertyGroup(props));
		}
	    }
	    if (forCSV == true) {
	     	pgroups.addElement(new SMReportPropertyGroup(props));
	    }
	    String[] fullHosts = (String[])existingHosts.toArray(new String[existingHosts.size()]);
	    logWriter.println("nb of hosts:"+ fullHosts.length);
	    int step1 = 1;
	    int step2 = 1;
	    int step3 = 1;
	    if (fullHosts.length == 1) {
		step1 = 1;
		step2 = 1;
		step3 = 2;
	    } else {
		step1 = 2; 
		step2 = 1;
		step3 = 1;
	    }
	    SCMSimpleRequest request = null;
	    if (forCSV == true) {
		request = new SCMSimpleRequest(rptService, fullHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request For tabular results", category);
	    } else {
	   	request = new SCMSimpleRequest(rptService, fullHosts, pgroups, requestUser, trendPeriod, minDate, maxDate, "Performance Request", category);
	    }
	    try {
		SCMReportData reportData[] = null;
	        if (forCSV == true) {
		    reportData = request.run();
		} else {
	            reportData = request.run(step1, step2, step3);
		}
		for (int i = 0; i < result.length; i++){
		    result[i] = reportData[i].getReportResult();
		}
                // Delete the request from the report service, i.e. from the repository.
		request.deleteRequest();
	    } catch (SCMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
	        request.deleteRequest();
		if (e.getReasonCode() == 3) {
		    return result;
		} else {
		    throw e;
		}
	    } catch (RemoteException e) {
	        // Delete the request from the report service, i.e. from the repository.
		request.deleteRequest();
		throw e;
	    } catch (SMAPIException e) {
	        // Delete the request from the report service, i.e. from the repository.
		request.deleteRequest();
		throw e;
	    }
		return result;
	 }
    }

    /**
     * Recursive algo to get all container of an node 
     *
     * @param node SCMTreeNode node which the container belongs to.
     *
     * @exception SCMAPIException if the containers cannot be retrieved.
     *
     * @return vector of containers
     */
    private Vector getContainers(SCMTreeNode node) throws SCMAPIException {
	Vector result = new Vector();

	// A node with a non-null child vector is treated as a branch: only its children are searched,
	// and its own containers are never fetched. An empty child vector yields an empty result.
	Vector children = node.getChildren();
	if (children != null) {
	    for (int i = 0; i < children.size(); i++) {
		result.addAll(getContainers((SCMTreeNode)children.elementAt(i)));
	    }
	    return result;
	}

	SCMContainer containers[] = null;
	try {
            containers  = scmService.getContainers(node.getID(), true);
	    // A null container array from the service counts as no containers, not as an error.
	    if (containers == null) {
		return result;
    	    }
	    for (int i = 0; i < containers.length; i++) {
		result.add(containers[i]);
	    }
	} catch (Exception e) {
	    String exceptionMessage = new String("Exception on getContainers");
   	    logWriter.println(exceptionMessage);
            throw new SCMAPIException(1, exceptionMessage);
   	}
	return result;
    }

    /**
     * Returns the full MDR URL for a relative or full agent URL.
     */ 
    private String url2MDRurl(SMRawDataRequest req, String relativeOrFull)
    {
	String     propURL;
	UcAgentURL agentURL;

	if (relativeOrFull == null)  {
	    return null;
	}
	// A relative path is first wrapped in a placeholder SNMP agent URL, so that UcAgentURL can
	// parse out the module, object and property. The host and port of that wrapper are not used in
	// the resulting URL.
	if (!relativeOrFull.startsWith("snmp")) {
	    relativeOrFull = "snmp://host:161/" + relativeOrFull;
	}
	agentURL = new UcAgentURL(relativeOrFull);
/* scalar properties */	
	boolean isProp = agentURL.getPropertyType();
	propURL  = req.getMDRBaseURL() + "mod/" + agentURL.getModuleId() + "+" + agentURL.getMdrModuleId();
	propURL += "/" + agentURL.getManagedObject() + "/" + agentURL.getProperty();
	// Scalar properties get the "#0" instance suffix unless the URL contains both "table" and
	// "entry" at a position after the start. indexOf returning 0 counts as absent here.
	if (isProp && ((propURL.indexOf("table") <= 0) || (propURL.indexOf("entry") <= 0))) {
	    propURL += "#0";
	}
 	return propURL;
    }

    /**
     * Method for accessing the console hint key for the application data
     */ 
    private String getI18nKey(String propName)
    {
	String i18nKey = null, hintKey = "mediumDesc";
	SMRawDataRequest req = null;
	String arg[] = new String[1];
	StObject res[][] = null, setV[][] = new StObject[1][1];

	try {
	    req = scmService.getRawDataRequest();
	    // The hint key is read by setting the "consoleHintKey" shadow attribute to "mediumDesc"
	    // and taking the first returned value. Any failure is logged and yields null, so callers
	    // fall back to the raw name.
	    arg[0] = SMRawDataRequest.buildShadowURL(url2MDRurl(req, "/mod/scm-container/" + propName), "consoleHintKey", null);
	    setV[0][0] = new StString(hintKey);

	    res = req.setURLValue(arg, setV);

	    if((res != null) && (res.length != 0)) {
	        i18nKey = res[0][0].toString();
	    }
	} catch (Exception e) {
	    logWriter.println("Could not set the i18n key for property:"+propName);
	}
	return i18nKey;
    }


    /**
     * Method for accessing the units
     */ 
    private String getUnit(String propName)
    {
	SMRawDataRequest req = null;
	String arg[] = new String[1];
	String unit = null;
	StObject res[][] = null;

	try {
	    req = scmService.getRawDataRequest();
	    arg[0] = SMRawDataRequest.buildShadowURL(url2MDRurl(req, "/mod/scm-container/" + propName), "units", null);
	    res = req.getURLValue(arg);
	    // A unit is taken only when exactly one row comes back. Failures are logged and return
	    // null, so the property then has no unit.
	    if((res != null) && (res.length == 1)) {
	        unit = res[0][0].toString();
	    }
	} catch (Exception e) {
	    logWriter.println("Could not set the unit for property:"+propName);
	}
	return unit;
    }

    /**
     * return object containing a property instance
     */ 
    private SMReportProperty constructProperty(String propName, String index, String i18nKey, String unit)
    {
	logWriter.println("Property:"+propName);
	logWriter.println("Index:"+index);
	logWriter.println("I18n Key:"+i18nKey);
	logWriter.println("Unit:"+unit);
	SMReportProperty prop = new SMReportProperty(propName, index, "scm-container", null, unit);
	if (i18nKey != null) {
	    prop.setI18nKey(i18nKey);
	}
	return prop;
    }

    /**
     * return true if the property has already been added to the group
     */ 
    private boolean isDuplicateProperty(Hashtable allIndexes, SMReportProperty prop)
    {
	String index = prop.getPropertyInstance();
	String pname = prop.getPropertyName();
	String existingProp = (String)allIndexes.get(index);
	// A property counts as a duplicate only when the same instance already maps to the same
	// property name.
	if (existingProp != null) {
		return(existingProp.equals(pname));
	}
	return(false);
    }
	
    /**
     * Builds the report request for the given containers and properties.
     */
    private SCMSimpleRequest constructReportRequest(Vector propNames, SCMContainer [] reqCont,  String requestUser, int period, Date startDate, Date endDate, boolean returnOnefilter, boolean forCSV) 
	throws SCMAPIException, RemoteException, SMAPIException
    {
	Vector props = null;
	Vector zones = new Vector();
	int step1 = 1;
	int step2 = 1;
	int trendPeriod = 1;

	/* Translate the properties */
	translateCSVProperties();
	/* check if all properties for CSV */
	if ((propNames != null) && (propNames.size() == 1)) {
	    String prop1 = (String)propNames.elementAt(0);
	    if (prop1.equals("_ALL_SCM_")) {
		forCSV = true;
		logWriter.println("runPerformanceReportByHost : For CSV");
		propNames = allProps;
	    }
        }
	// A null or empty container array always fails with reason code 3, which is the empty-result
	// code.
	if ((reqCont != null) && (reqCont.length != 0)) {
	    Vector fullHosts = new Vector();
	    Vector zoneProjects = new Vector();
	    // Normally, hosts, "zone,project" pairs and zones are each collected once, without
	    // duplicates. With returnOnefilter, only the first container's host is targeted, using the
	    // single "_ALL_" instance.
	    if (returnOnefilter == false) {
	        for (int i =0; i < reqCont.length; i++) {
		    SCMContainer cont = reqCont[i];              	
		    String hostName = cont.getHostName();
		    int portNr = cont.getPort();
		    String fullHost = hostName +":"+ portNr;
		    if (!fullHosts.contains(fullHost)) {
		        fullHosts.add(fullHost);
		    }
		    String zName = cont.getZoneName();
		    long projID = cont.getProjectID();
		    String zoneProject = zName + "," + projID;
		    if (!zoneProjects.contains(zoneProject)) {
		        zoneProjects.add(zoneProject);
	 	    }
		    if (!zones.contains(zName)) {
		        zones.add(zName);
		    }
	        }
	    } else {
		    SCMContainer cont = reqCont[0];              	
		    fullHosts.add(cont.getHostName() + ":" + cont.getPort());
		    zoneProjects.add("_ALL_");
	    }
	    int propsSz = propNames.size();
	    Vector pgroups = new Vector();
	    props = new Vector();
	    for (int i = 0; i < propsSz; i++)  {
		if (forCSV == false) {
	            props = new Vector();
		}
		String prop = (String)propNames.elementAt(i);
		String key = getI18nKey(prop);
		String units = getUnit(prop);
		/* zone properties are indexed by zone, the others by zone and project */
		if (prop.indexOf("ZoneTable.ZoneEntry") > 0) {
		    for (int j = 0; j < zones.size(); j++) {
		        props.addElement(constructProperty(prop, (String)zones.get(j), key, units));
		    }
		} else {
		    for (int j = 0; j < zoneProjects.size(); j++) {
		        String zoneProject = (String)zoneProjects.get(j);
		        props.addElement(constructProperty(prop, (String)zoneProjects.get(j), key, units));
		    }
		}
		if (forCSV == false) {
	            pgroups.addElement(new SMReportPropertyGroup(props));
		}
	    }
	    if (forCSV == true) {
	        pgroups.addElement(new SMReportPropertyGroup(props));
	    }
	    String[] allHosts = (String[])fullHosts.toArray(new String[fullHosts.size()]);
	    logWriter.println("nb of hosts:"+ allHosts.length);
	    // The step and trend values computed here are local and never used by this method. The
	    // request instead takes period as its trend period.
	    if (allHosts.length == 1) {
		step1 = 1;
		step2 = 1;
		trendPeriod = 2;
	    } else {
	   	step1 = 2;
	   	step2 = 1;
		trendPeriod = 1;
	    }
	    SCMSimpleRequest request = null;
	    if (forCSV == true) {
	        request = new SCMSimpleRequest(rptService, allHosts, pgroups, requestUser, period, startDate, endDate, "Performance Request For tabular results", category);
	    } else {
	        request = new SCMSimpleRequest(rptService, allHosts, pgroups, requestUser, period, startDate, endDate, "Performance Request", category);
	    }
	    return request;
	} else {
	    String exceptionMessage = new String("The result is empty.");
	    logWriter.println(exceptionMessage);
            throw new SCMAPIException(3, exceptionMessage);
	}
    }

    /**
     * Runs the simple request.
     * @param reqCont array of request container. reqCont's length cannot be zero.
     * @param propNames vector of properties names.
     * @param requestUser user name of a client making a report request.
     * @param period request execution period, trend request and one time request.
     * @param startDate start date of request.
     * @param endDate end date of request.
     * @param returnOnefilter whether use one filter at getting result of request or not.
     *
     * @exception SCMAPIException if the containers are empty or the request fails
     * @exception SMAPIException if the report request fails
     * @exception RemoteException  
     * 
     * @return report results array.
     */
    public SCMReportResult[] runPerformanceReport (SCMContainer[] reqCont,
	Vector propNames,
	String requestUser,
	int period,
	Date startDate,
	Date endDate,
	boolean returnOnefilter
	) 
	throws SMAPIException, RemoteException, SCMAPIException {
	return(runPerformanceReport (reqCont, propNames, requestUser, period, startDate, endDate, returnOnefilter, -1, 0));
    }
	
    /**
     * Like the overload above, but a positive runFirst makes the request run with (runFirst,
     * runSecond) instead of the step values derived from the host count. When runFirst is zero or
     * negative, the derived three-step run is used. A CSV request always uses the parameterless
     * run and ignores both values.
     */
    public SCMReportResult[] runPerformanceReport (SCMContainer[] reqCont,
	Vector propNames,
	String requestUser,
	int period,
	Date startDate,
	Date endDate,
	boolean returnOnefilter,
	int runFirst,
	int runSecond
	)
	throws SMAPIException, RemoteException, SCMAPIException
    {
	SCMReportResult[] result = null;
	SCMSimpleRequest request = null;
	boolean forCSV = false;

	/* check if all properties for CSV */
	if ((propNames != null) && (propNames.size() == 1)) {
	    String prop1 = (String)propNames.elementAt(0);
	    if (prop1.equals("_ALL_SCM_")) {
		forCSV = true;
		logWriter.println("runPerformanceReportByHost : For CSV");
		propNames = allProps;
	    }
        }
	
	// constructReportRequest repeats the "_ALL_SCM_" check on the already expanded list. Because
	// propNames is replaced by allProps here, that second check no longer matches, so forCSV must
	// be passed in explicitly.
	request = constructReportRequest(propNames, reqCont, requestUser, period, startDate, endDate, returnOnefilter, forCSV);
	int step1 = 1;
	int step2 = 1;
	int trendPeriod = 1;
	// The step values are derived again from the built request's target host count, because
	// constructReportRequest computes its own copies and does not return them. One host gives (1,
	// 1, 2), and more than one host gives (2, 1, 1).
	if (request.getTargetHosts().length == 1) {
	    step1 = 1;
	    step2 = 1;
	    trendPeriod = 2;
	} else {
	    step1 = 2;
	    step2 = 1;
	    trendPeriod = 1;
	}
	try {
	    SCMReportData reportData[] = null;
	    if (forCSV == true) {
		reportData = request.run();
	    } else {
		if (runFirst > 0) {
		    reportData = request.run(runFirst, runSecond);
		} else {
	            reportData = request.run(step1, step2, trendPeriod);
		}
	    }
	    // The result length follows the number of report data entries returned, not the number of
	    // requested properties.
	    result = new SCMReportResult[reportData.length];
	    for (int i = 0; i < result.length; i++)  {
	        result[i] = reportData[i].getReportResult();
	    }
            // Delete the request from the report service, i.e. from the repository.
            request.deleteRequest();
	} catch (SCMAPIException e) {
            // Delete the request from the report service, i.e. from the repository.
            request.deleteRequest();
	    // an empty result is not an error
	    if (e.getReasonCode() != 3) {
		throw e;
	    }
	} catch (RemoteException e) {
            // Delete the request from the report service, i.e. from the repository.
	    request.deleteRequest();
	    throw e;
	} catch (SMAPIException e) {
            // Delete the request from the report service, i.e. from the repository.
	    request.deleteRequest();
	    throw e;
	}
	return result;   	
    }
}
