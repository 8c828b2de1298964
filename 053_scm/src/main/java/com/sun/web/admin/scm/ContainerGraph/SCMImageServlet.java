package com.sun.web.admin.scm.ContainerGraph;

import com.meltatra.jato.Log;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.web.admin.scm.common.AppServletBase;
import com.sun.web.admin.scm.common.SCMContainerInfo;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Streams a GIF graph back to the client. Graph types starting with "PERF" get a one-shot report
 * graph; all others reuse a per-session factory kept in SCMFactoryInstances under the session id
 * and graph type.
 */
public class SCMImageServlet extends AppServletBase {

    /**
     * Receives GET request for an image
     * @param request - Standard HttpServletRequest object
     * @param response - Standard HttpServletResponse object
     */ 
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException  {


	// Set response type to image/gif
    	response.setContentType("image/gif"); 
    
    	// The content type is set before the stream is opened, so every early return below still
    	// answers with an empty image/gif body.
    	OutputStream out = response.getOutputStream();

    	/* 
    	** Get parameters required to build the graph
    	*/
    	HttpSession session = request.getSession();

    	// Users MUST specify the graph type
    	String graphType = request.getParameter("graphType");
    	

    	SCMGraphFactory factory = null;
    	SCMGraphFactory perfFactory = null;

    	long projectID;
    	String strProjectID;

    	long containerID;
    	String strContainerID;

    	String resourcePool;

    	String host, port;
    	int intPort;
    	String strPort;

    	/* *************************************************
	** Performance Graph:
	*
	* Generate performance graph
	* and output to client then get out
    	*/
    	if (graphType.startsWith("PERF")) {
    	    // Declared outside the try so the catch can log which title was being built; it stays
    	    // null if fetching the data failed.
    	    String graphTitle = null;
    	    try {
    	    	// getGraphData returns null when the session holds no "scm_session" table or no
    	    	// current context, and results[0] then throws; the catch below only logs, so the
    	    	// client gets an empty image.
    	    	SCMReportResult[] results = getGraphData(graphType, session);
    	    	SCMHandle scmHandle = SCMHandle.getInstance();

    	    	graphTitle = getGraphTitle(graphType, scmHandle);
    	    	perfFactory = generatePerfGraph(results[0], scmHandle, graphTitle);
    	    	perfFactory.encode(out);
    	    } catch (Exception e) {
    	    	Log.log("SCMImageServlet - Error generating graph: " + graphTitle);
    	    	Log.log(SCMUtil.stackTrace2String(e));
    	    } 
    	    // Reached on both success and failure, so the stream is always closed before leaving
    	    // the PERF branch.
    	    out.flush();
    	    out.close();
    	    return;
    	}

    	/* *************************************************
    	**
    	** Get the selected container
    	*/
    	SCMContainerInfo containerInfo = 
    		(SCMContainerInfo) session.getAttribute("_scm_selected_container");

    	// With no selected container in the session there is nothing to draw, so the response ends
    	// with an empty body.
    	if (containerInfo == null) {
    	    out.flush();
    	    out.close();
    	    return;
    	}

    	projectID = containerInfo.getProjectId();
    	strProjectID = new Long(projectID).toString();

    	containerID = containerInfo.getContainerId();
    	strContainerID = new Long(containerID).toString();

    	resourcePool = containerInfo.getResourcePool();

    	host = containerInfo.getHost();
    	intPort = containerInfo.getPort();
    	strPort = new Integer(intPort).toString();

    	Log.log("---SCMImageServlet request: " + host + " " + strPort
    		+ " " + strProjectID + " " + resourcePool + " ---");

    	/* *************************************************
    	** Get an SCMGraphFactory instance and then
    	** generate the graph and output to client
    	*/
    	try {
	    /* Attempt to get the factory for the requested graph if it 
	    ** exists
	    */
    	    factory = SCMFactoryInstances.getFactoryInstance(session.getId(), graphType);

    	    // The raw-data handle is keyed by the session id, so each session reads through its
    	    // own connection.
    	    SCMHandle scmHandle = SCMHandle.getInstance();
	    SMRawDataRequest raw = scmHandle.getSunMCHandle(null, session.getId());

	    // If no factory instance exists OR the project ID or the selected
	    // container changed create a new factory instance then add it
	    if (factory == null || 
		!factory.isFor(strContainerID, strProjectID, resourcePool, host, strPort)) {

		// A stored factory is rebuilt when the project, container, pool, host or port
		// differs from the selection it was built for.
		Log.log("new factory being created for graphType: " + graphType);
		// The old factory is cleaned up before it is replaced, so its resources are released
		// before the new instance takes its slot.
		if (factory != null) {
		    factory.cleanUp();
		}
		factory = new SCMGraphFactory(raw, scmHandle, graphType,
			       strContainerID, strProjectID,
			       resourcePool, host, strPort); 
		SCMFactoryInstances.addFactoryInstance(session.getId(), 
			       graphType, factory);

	    // Reset header of the existing factory
	    } else {
		Log.log("factory exists for graphType: " + graphType);
		// A reused factory keeps its collected data; only its header is reset before the graph is
		// encoded again.
		factory.resetHeader();
	    } 
 
    	    // Call method to encode the graph and output to client 
    	    factory.encode(out);
    	    // On an exception the stream is not closed here; the catch only logs.
    	    out.flush();
    	    out.close();

    	// Catch any exceptions that may occur
    	} catch (Exception e) {
    	    Log.log(SCMUtil.stackTrace2String(e));
    	} 
    }
    
    /**
     * Receives POST requests for an image
     * @param request - Standard HttpServletRequest object
     * @param response - Standard HttpServletResponse object
     */ 
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException  {
    	doGet(request, response);
    }
    
    /* *************************************************
    ** Generate a 'one-shot' performance graph
    ** 
    ** @param SCMReportResult The report result
    ** @param SCMHandle The SCM handle
    ** @param graphTitle The graph title
    **
    ** @return SCMGraphFactory The graph factory
    */ 
    private SCMGraphFactory generatePerfGraph(SCMReportResult results,
    				SCMHandle scmHandle, String graphTitle) {

	return new SCMGraphFactory(results, scmHandle, graphTitle);	
    }

    /* *************************************************
    ** Get the graph title 
    */ 
    private String getGraphTitle(String graphType, SCMHandle scmHandle) {
	// The metric comes from the prefix: "PERF_CPU_" gives the CPU title and any other type gives
	// the memory title. The period suffix is added only for DAILY, WEEKLY or MONTHLY. For example,
	// "PERF_MEM_WEEKLY" gives the memory title plus the weekly tab label.
	String title = null;

	if (graphType.startsWith("PERF_CPU_")) {
	    title = SCMHandle.getI18nMsg("graph.cpu.titlelabel");
	} else {
	    title = SCMHandle.getI18nMsg("graph.mem.titlelabel");
	}

	if (graphType.endsWith("DAILY")) {
	    title += " " + SCMHandle.getI18nMsg("hostPane.tab.daily");
	} else if (graphType.endsWith("WEEKLY")) {
	    title += " " + SCMHandle.getI18nMsg("hostPane.tab.weekly");
	} else if (graphType.endsWith("MONTHLY")) {
	    title += " " + SCMHandle.getI18nMsg("hostPane.tab.monthly");
    	}

	return title;

    }

    /* *************************************************
    ** Get the performance data
    */
    private SCMReportResult[] getGraphData(String graphType, HttpSession session) 
    				throws SMAPIException, RemoteException {
 
	int contextType;
	SCMService service;	
    	SCMReportResult results[] = null;

	SCMContext context;
	SCMTreeNode selTreeNode;

    	// allocate  the report handler and other appropriate objects
    	SMRawDataRequest raw = null;

	int durationInt = 0;

        // get the hashtable from the session
        Hashtable ht = (Hashtable) session.getAttribute("scm_session");
	// A null return here reaches doGet, which indexes results[0] and so ends in its catch.
	if (ht == null) {
	    Log.log("HashTable is NULL. Unable to generate Performance data");
	    return null;
        }

        context = (SCMContext) ht.get("_currentContext");

	if (context == null) {
	    Log.log("SCMImageServlet: context is null");
	    return null;
	}

	// need to check for the context type in order
	// to pass the right parameters to the performance report
	contextType = SCMUtil.mapContextType(context.getData());

	selTreeNode = (SCMTreeNode) ht.get("selectedTreeNode");
        raw = (SMRawDataRequest) ht.get("rawdatarequest_handle");
        service = (SCMService) ht.get("scmservice_handle");

	// Set level of report
        SCMTreeNode[] treenodes = new SCMTreeNode[1];
        treenodes[0] = selTreeNode;
	// reportType, the MIB column and the node list all depend on the context type from
	// SCMUtil.mapContextType. The codes handled are 0, 1, 2, 3, 6 and 7; any other code leaves
	// results null.
	int reportType = -1;

	// A type with none of these suffixes keeps durationInt at 0.
	if (graphType.endsWith("DAILY")) {
	  durationInt = 1;
	} else if (graphType.endsWith("WEEKLY")) {
	  durationInt = 3;
	} else if (graphType.endsWith("MONTHLY")) {
	  durationInt = 101;
	}


        /* *************************************************
        ** Run performance report based on current context
        */ 
	// vector to hold the resource string for the OID
	Vector mibDetail = new Vector(); 
	// The CPU/memory choice comes again from the "PERF_CPU_" prefix, with memory as the default,
	// the same test used in getGraphTitle.
	switch (contextType) {
	    case 0:
		reportType = 2;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuUsage");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memRSS");
		}
		results = service.runPerformanceReport(reportType,
					    treenodes,
					    mibDetail,
					    "AVG", 	// summaryData
					    durationInt, 
					    null,
					    null);
		break;

	    case 1:
		reportType = 1;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuPctUsed");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memPctUsed");
		}
		results = service.runPerformanceReport(reportType,
					    treenodes,
					    mibDetail,
					    "AVG", 	// summaryData
					    durationInt, 
					    null,
					    null);
		break;

	    case 2:
		reportType = 3;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuROI");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memROI");
		}
		results =  service.runPerformanceReport(reportType,
					    treenodes,
					    mibDetail,
                                            "AVG",      // summaryData
                                            durationInt,
					    null,
					    null);
		break;

	    case 3:
		reportType = 1;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuROI");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memROI");
		}
		results =  service.runPerformanceReport(reportType,
					    treenodes,
					    mibDetail,
                                            "AVG",      // summaryData
                                            durationInt,
					    null,
					    null);
		break;

	    case 6:
		reportType = 3;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuUsage");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memRSS");
		}

        	// This cast assumes the context data is an SCMContainer whenever the context type is
        	// 6.
        	SCMContainer container = (SCMContainer) context.getData();
        	String[] containerName = new String[1];
		containerName[0] = container.getContainerMasterName();
		// For a pool node the report runs against the pool's parent node. For a container node it
		// uses the container host name and switches to report type 2. Any other node keeps the
		// master name and report type 3 and only logs its class.
		if (selTreeNode instanceof SCMResourcePoolTree) {
	    	    SCMResourcePoolTree poolTree = (SCMResourcePoolTree) selTreeNode;
	    	    treenodes[0] = (SCMTreeNode) poolTree.getParent();
		} else if (selTreeNode instanceof SCMContainerTree) {
	    	    containerName[0] = container.getContainerHostName();
		    reportType = 2;
		} else {
		    String clazz = selTreeNode.getClass().getName();
		    Log.log("class name = " + clazz);
		}

		results =  service.runPerformanceReport(reportType,
					    containerName,
					    treenodes[0],
					    mibDetail,
                                            "AVG",      // summaryData
                                            durationInt,
					    null,
					    null);

		break;

	    case 7:
		reportType = 4;
		if (graphType.startsWith("PERF_CPU_")) {
		    mibDetail.add("Containers.ContTable.ContEntry.cpuUsage");
		} else {
		    mibDetail.add("Containers.ContTable.ContEntry.memRSS");
		}

	    	// This cast assumes the selected node is a resource pool whenever the context type is
	    	// 7. The pool id becomes the report instance, and the pool's parent becomes the tree
	    	// node.
	    	SCMResourcePoolTree poolTree = (SCMResourcePoolTree) selTreeNode;
	        long poolID = poolTree.getResourcePoolID();
        	String[] instance = new String[1];
	        instance[0] = Long.toString(poolID);
	    	treenodes[0] = (SCMTreeNode) poolTree.getParent();

		results =  service.runPerformanceReport(reportType,
					    instance,
					    treenodes[0],
					    mibDetail,
                                            "AVG",      // summaryData
                                            durationInt,
					    null,
					    null);
		break;

	    default: 
		break;
	}

	if (results == null) {
	    Log.log(" No Data Found ");
	}

	return results;
    }
}
