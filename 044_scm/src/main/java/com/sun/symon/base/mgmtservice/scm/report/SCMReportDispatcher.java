package com.sun.symon.base.mgmtservice.scm.report;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.manager.SCMZoneTree;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class takes the information from the user given node
 * and the type of report needed, and then it delegates the task to the
 * appropriate method, which in turn creates the reporting object(s) for the given node
 */
public class SCMReportDispatcher implements SCMReportConstants, com.sun.symon.base.client.scm.report.SCMReportConstants
{
	MSLogPrintWriter logWriter;
	
	SCMServiceImpl scmService;
	
	SCMReportController reportController; 
    
    public SCMReportDispatcher(SCMServiceImpl impl, SCMReportController controller)
    {
    	
    	reportController = controller;
    	
    	scmService = impl;
    	
    	logWriter = SCMServiceController.getInstance().getLogWriter();
       
    }

	 /**
     * Passes the request to the report method matching the given node type
     * @param node A SCMTreeNode
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @return An array of objects
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     */
    public SCMReportResult[] runPerformanceReport(SCMTreeNode node, 
    											Vector propList, 
    											String statName,
    											int aggregation, 
    											Date sDate, 
    											Date eDate, 
    											int groupedBy, 
    											int topN, 
    											int nodeType)
    			throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {

    	SCMReportResult[] obj = null;
    	
    	// The order of checks matters. Zone and pool nodes are matched before the folder test, and
    	// only non-folder host and container nodes come before it.
    	if(node instanceof SCMZoneTree)
    	{
    		obj = runZoneNodeReport((SCMZoneTree)node, propList, statName, 
    										aggregation, sDate, eDate, 
    										groupedBy, topN, nodeType);
    	}    	
        else if(node instanceof SCMResourcePoolTree)
        {
    		obj = runPoolNodeReport((SCMResourcePoolTree)node, propList, statName, aggregation, 
					sDate, eDate, 
					groupedBy, topN, nodeType);
        }
        else if(node instanceof SCMHostTree && !node.isFolder())
        {
    		obj = runHostNodeReport((SCMHostTree)node, propList, statName, aggregation, 
    										sDate, eDate, 
    										groupedBy, topN, nodeType);
        }
        else if(node instanceof SCMContainerTree && !node.isFolder() )
        {
        	obj = runContainerMasterNodeReport((SCMContainerTree)node, propList, statName, aggregation, 
        												sDate, eDate, 
				groupedBy, topN, nodeType);

        }
        else if(node.isFolder())
        {
            if(node instanceof SCMHostTree)
            {
        		obj = runHostFolderReport((SCMHostTree)node, propList, statName, aggregation, 
						sDate, eDate, 
						groupedBy, topN, nodeType);
            }
            else
            {
            	// Any other folder node is cast to SCMContainerTree, which throws
            	// ClassCastException if it is not one.
            	obj = runContainerFolderReport((SCMContainerTree)node, propList, statName, aggregation, 
            																	sDate, eDate, 
						groupedBy, topN, nodeType);
            }
        }
        return obj;
    }
    public SCMReportResult[] runZoneNodeReport(SCMZoneTree node, 
    								Vector propList, 
    								String statName,
                                    int aggregation, 
                                    Date sDate, 
                                    Date eDate, 
                                    int groupedBy, 
                                    int topN, 
                                    int nodeType)
        throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {

        Vector containerMasters = new Vector();
        
        SCMContainer[] queryContainers = null;
        
        long ident = -1;
        
        try{
        	long zone = node.getZoneID();
        	queryContainers = scmService.getContainersByZone(zone);
        }catch(Exception e){
        	String msg = "Database exception: getContainersByZone";
            logWriter.println(msg);
            throw new SMAPIException(1, msg);
        }
        if(queryContainers != null)
        {
        	//extract all container templates id for the given zone
        	for(int i=0; i < queryContainers.length; i++){
        		String contMasterName =	 queryContainers[i].getContainerMasterName();
        	
        		if(!containerMasters.contains(contMasterName)) 
        			containerMasters.add(contMasterName);
            }
        }else{
            String msg = "The result is empty.";
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);
        }
        
        if(containerMasters.size() == 0){
        	String msg = "The result is empty.";
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);
        }

        // containerIDs is not used further; the report runs on queryContainers.
        String[] containerIDs = (String[])containerMasters.toArray(new String[containerMasters.size()]);        
		
        //get the zone report
		String zoneName = node.getName();
		SCMReportResult[] result1 = 
			reportController.runPerformanceReport(
										queryContainers, 
										propList,
										statName,
										  aggregation,
										  sDate, eDate, false);
		
		if(result1 != null && result1.length !=0)
		{
			// Only the first entry of the aggregate result gets the legend.
			result1[0].setLegend("zone:" + node.getName());
		}
		
        // nodeType 7 returns the aggregate report only. nodeType 6 returns a per-container top N;
        // any other value is rejected.
        if(nodeType == 7)
        {
        	return result1;
        }
        else if(nodeType == 6)
        {
    		// This passes topN before groupedBy, as the pool, host and template branches do.
    		return reportController.runPerformanceReport(
										queryContainers, 
										propList,
										statName,
										  aggregation,
										  sDate, eDate, false, topN, groupedBy);
        }
        else 
        	throw  new IllegalArgumentException("report.invalid.subObject");
        
    }
    
	   /**
     * Runs the report for a resource pool node
     * @param node A SCMResourcePoolTree
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     * @return object array
     */
    public SCMReportResult[] runPoolNodeReport(SCMResourcePoolTree node, 
    											Vector propList, 
    											String statName,
                                                int aggregation, 
                                                Date sDate, 
                                                Date eDate, 
                                                int groupedBy, 
                                                int topN, 
                                                int nodeType)
    						throws IllegalArgumentException, SCMAPIException, 
    								RemoteException, SMAPIException
    {
		logWriter.println(" === run pool node report ==");
    	SCMReportResult[] obj = null;
        
        SCMContainer[] queryContainers = null;
        
        long serviceID = -1;
        try{
        	long nodeID = node.getResourcePoolID();
        	queryContainers = scmService.getContainersByPool(nodeID);
        }catch(Exception e){
        	String msg = "Database exception: getContainersByPool";
            logWriter.println(msg);
            throw new SMAPIException(1, msg);
        }
        if(queryContainers == null || queryContainers.length == 0){
        	String msg = "NO container for the give pool";
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);
        }
		
        // Runs the pool-wide aggregate before the nodeType check so the top N branch can add it as
        // the last entry.
        SCMReportResult[] result1 = reportController.runPerformanceReport(queryContainers, 
							propList,
							statName,aggregation, sDate, eDate, false);

		if(result1 != null && result1.length !=0)
		{
			result1[0].setLegend("pool:" + node.getName());
		}
        
		// nodeType 5 ranks the pool's child zones. A pool with no zones returns only the
		// aggregate.
		if(nodeType == 7)
        	return result1;
        else if(nodeType == 5)
        {
			//get zones
    		Vector childZones = node.getChildren();
            if(childZones == null || childZones.size() == 0)
            {
                    obj = result1;
            }
            else
            {
                    SCMReportResult[] result2 = null;        
                    Vector allResult = new Vector();
                    SCMZoneTree zone = null;
                    for(int i = 0; i < childZones.size(); i++)
                    {
                            zone = (SCMZoneTree)childZones.get(i);
                            try
                            {
                        	// Each zone is asked for its aggregate only (type 7). A zone that
                        	// fails or is empty is skipped, so it cannot abort the ranking.
                        	result2 = runZoneNodeReport(zone, propList, statName,
		                        				aggregation, sDate, eDate, 
		                        				groupedBy, topN, 7);
                                    if(result2 !=  null && result2.length !=0)
                                    {
                                        allResult.add(result2[0]);
                                    }
                            }
                            catch(Exception ee){continue;}
                    }
                    obj = constructTopNResult(allResult, result1, groupedBy, topN);                
            }

            			
		}else if(nodeType == 6)
		{
			return reportController.runPerformanceReport(queryContainers, 
							propList,
							statName,aggregation, sDate, eDate, false,topN, groupedBy);
	    }
		else 
    		throw  new IllegalArgumentException("report.invalid.subObject");
						
        return obj;               	
    }

	
	/**
     * Runs the report for the given host node and, depending on the
     * report type, the top N reports of its pools, zones or containers
     * @param node A SCMHostTree
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     * @return An array of report results
     */
    private SCMReportResult[] runHostNodeReport(SCMHostTree node, 
    											Vector propList, 
    											String statName,
                                                int aggregation, 
                                                Date sDate, 
                                                Date eDate, 
                                                int groupedBy, 
                                                int topN, 
                                                int nodeType)
        throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {
        SCMReportResult[] obj = null,
        result1,
        result2;

        SCMContainer[] queryContainers = null;
        
        try{
        	long hostID = node.getID();
        	
        	//get the active containers on the host
        	queryContainers = scmService.getContainers(hostID, true);
        	
        }catch(Exception e){
        	String msg = "Database exception: getContainers";
            logWriter.println(msg);
            throw new SCMAPIException(1, msg);
        }
        
        if(queryContainers != null && queryContainers.length !=0)
        {
        	boolean lowImpact = false;
        	//check the impact of the number of active containers on the host
        	if(queryContainers.length==1){
        		lowImpact = true;
        	}
        	
        	//get the host level report
        	result1 = reportController.runPerformanceReport(queryContainers, 
        			propList,
					statName,aggregation, sDate, eDate, lowImpact);
        	
        	//construct the legend
        	if(result1 != null && result1.length != 0)
        	{
        		String legend = "host:" + node.getName();
        		result1[0].setLegend(legend);
        	}
                
            //get children of this node
            Vector children = node.getChildren();
            
            if(nodeType == 7)
            {
            	return result1;
            }
        	else if(nodeType == 4)
			{
				logWriter.println("generating top n resource pools report");
				if(children == null || children.size() == 0)
					return result1;
				
				result2 = null;        
				Vector allResult = new Vector();
				SCMResourcePoolTree pool = null;
				SCMReportResult[] temp = null;
				for(int i=0; i < children.size(); i++)
				{
					pool = (SCMResourcePoolTree)children.get(i);
					try
					{
						temp = this.runPoolNodeReport(
														pool, 
														propList, 
														statName,
														aggregation, 
														sDate, 
														eDate, 
														groupedBy, 
														topN, 
														7);
						if(temp !=  null && temp.length !=0)
						{
							allResult.add(temp[0]);
						}
					}catch(Exception ee) {continue;}
				}			
				obj = this.constructTopNResult(allResult, result1, groupedBy, topN);
			}
			else if(nodeType == 5)
			{
				//get children of this node
	            children = node.getChildren();
	            if(children == null || children.size()==0)
	            {
	                    // Returns null rather than the host aggregate when the host has no pools,
	                    // unlike the other empty cases.
	                    return null;
	            }
	            
	            Vector zones = new Vector();
	            
	            //if no children, then there are no zones
	            for(int i=0;i<children.size();i++){
	            	// Zones are collected from every pool on the host, so the ranking covers the
	            	// whole host.
	            	Vector temp = ((SCMTreeNode)children.get(i)).getChildren();	//get zones
	            	if(temp != null){
	            		
	            		zones.addAll(temp);
	            	}
	            }
	            
	            if(zones == null || zones.size()==0){
	            	return result1;
	            }
	            
	            result2 = null;        
                Vector allResult = new Vector();
                SCMZoneTree zone = null;
                SCMReportResult[] temp = null;
                for(int i = 0; i < zones.size(); i++)
                {
                    zone = (SCMZoneTree)zones.get(i);
                    try
                    {
                        temp = runZoneNodeReport(zone, propList, statName,
	                        			aggregation, sDate, eDate, 
	                        			groupedBy, topN, 7);
                        if(temp !=  null && temp.length !=0)
                		{
                			allResult.add(temp[0]);
                		}
                    }
                    catch(Exception ee){continue;}
                }
                obj = constructTopNResult(allResult, result1, groupedBy, topN);
			}
			else if(nodeType == 6)
			{
				return reportController.runPerformanceReport(queryContainers, 
						propList,
						statName,
						aggregation,
						sDate, eDate, false, topN, groupedBy);
			}
			else 
	    		throw  new IllegalArgumentException("report.invalid.subObject");
        }
        else
        {
            String msg = "The result is empty.";
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);
        }
        return obj;               	
    }


    
    /**
     * Runs the report for the given container template node
     * @param node A SCMContainerTree
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     * @return object array
     */
    private SCMReportResult[] runContainerMasterNodeReport(SCMContainerTree node, 
    																Vector propList, 
    																String statName,
                                                                    int aggregation, 
                                                                    Date sDate, 
                                                                    Date eDate, 
                                                                    int groupedBy, 
                                                                    int topN, 
                                                                    int nodeType)
        throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {
        //Get Containers belonging to this container master
		SCMContainer[] queryContainers = null;
		
        {
        	// Uses the node ID with the same lookup as the host query, with active containers
        	// only.
        	long containerMasterID = node.getID();
        	queryContainers = scmService.getContainers(containerMasterID, true);
        }
        
        if(queryContainers != null && queryContainers.length != 0)
        {
			SCMReportResult[] result1 = 
				reportController.runPerformanceReport(
											queryContainers, 
											propList, 
											statName,
											aggregation, 
											sDate, 
											eDate,
											false);
			
			if(result1 != null && result1.length !=0)
			{
				result1[0].setLegend("Container Template: " + node.getName());
			}
			
			if(nodeType == 7)
	        {
	        	return result1;
	        }
			else if(nodeType == 6)
			{
				return reportController.runPerformanceReport(queryContainers, 
						propList,
						statName,
						aggregation,
						sDate, eDate, false, topN, groupedBy);
			}
			else 
	    		throw  new IllegalArgumentException("report.invalid.subObject");
        }
        else
        {
            String msg = "The result is empty.";
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);
        }
    }

	/**
     * Runs the report for the given host folder node and, depending on the
     * report type, the top N report of its hosts
     * @param node A SCMHostTree
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     * @return an array of report results
     */
    private SCMReportResult[] runHostFolderReport(SCMHostTree node, 
    											Vector propList, 
    											String statName,
                                                                            int aggregation, 
                                                                            Date sDate, 
                                                                            Date eDate, 
                                                                            int groupedBy, 
                                                                            int topN, 
                                                                            int nodeType)
        throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {
        SCMReportResult[] obj = null;
        
		Vector children = node.getChildren();
		
		SCMReportResult[] result1 = null;
		
		//if there are no children, terminate the reporting
		if(children == null || children.size() == 0)
		{
			String msg = "The result is empty."; 
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);        
		}
        
        // Every child must be an SCMHostTree, or the cast throws ClassCastException.
        SCMHostTree[] childrenArray = new SCMHostTree[children.size()];
		
		for(int i=0; i < children.size(); i++)
        {
            SCMHostTree tempNode = (SCMHostTree)children.get(i);
            childrenArray[i] = tempNode;
        }
		
         result1 = 
        	reportController.runPerformanceReportByHost(childrenArray, 
                                                                    null, 
                                                                    null,
                                                                    null,
                                                                    propList,
                                                                    statName,
                                                                    aggregation,
                                                                    sDate, 
                                                                    eDate);

      if(result1 != null  && result1.length != 0)
      {
		  String legend = "Folder: " + node.getName();
		  result1[0].setLegend(legend);
      }
      
      if(nodeType == 7)
      {
    	  return result1;
      }
      else if(nodeType == 2)
      {
      	Vector allResult = new Vector();
        // children was checked as non-empty above, so this branch always runs.
        if(children != null)
        {
            for(int i=0; i < childrenArray.length; i++)
            {
            	SCMHostTree tempNode = childrenArray[i];
                try
                {
					SCMReportResult[] temp = this.runHostNodeReport(tempNode,
																propList,
																statName,
																aggregation, 
																sDate, 
																eDate, 
																groupedBy, 
																topN, 
																7);

					if(temp !=  null && temp.length !=0)
					{
						allResult.add(temp[0]);
					}					
                }
                catch(Exception ee) {}
            }
            
       		obj = constructTopNResult(allResult, result1, groupedBy, topN);    		
        }
      }
      else 
    	throw  new IllegalArgumentException("report.invalid.subObject");
        return obj;               	
    }

    
    /**
     * Runs the report for the given container folder node and, depending on the
     * report type, the top N report of its container templates
     * @param node A SCMContainerTree
     * @param propList A vector of property names that user requested
     * @param statName Name of the requested statistic
     * @param aggregation The aggregation for the report
     * @param sDate Start date of the report
     * @param eDate End date of the report
     * @param groupedBy Sort order for top N reports
     * @param topN Number of results for top N reports
     * @param nodeType The report type requested
     * @exception SCMAPIException
     * @exception RemoteException
     * @exception SMAPIException
     * @return An array of report results
     */
    private SCMReportResult[] runContainerFolderReport(SCMContainerTree node, 
    																Vector propList, 
    																String statName,
                                                                            int aggregation, 
                                                                            Date sDate, 
                                                                            Date eDate, 
                                                                            int groupedBy, 
                                                                            int topN, 
                                                                            int nodeType)
        throws IllegalArgumentException, SCMAPIException, RemoteException, SMAPIException
    {
 
		Vector children = node.getChildren();
		
		SCMReportResult[] result1 = null;
		
		//if there are no children, terminate the reporting
		if(children == null || children.size() == 0)
		{
			String msg = "The result is empty."; 
            logWriter.println(msg);
            throw new SCMAPIException(3, msg);        
		}
        
        SCMContainerTree[] childrenArray = new SCMContainerTree[children.size()];
		
		for(int i=0; i < children.size(); i++)
        {
            SCMContainerTree tempNode = (SCMContainerTree)children.get(i);
            childrenArray[i] = tempNode;
        }
		
         result1 = 
        	reportController.runPerformanceReportByServiceElement(
        										childrenArray, 
                                                null,
                                                null,
                                                null,
                                                propList,
                                                statName,
                                                aggregation,
                                                sDate, 
                                                eDate);

      if(result1 != null  && result1.length != 0)
      {
		  String legend = "Folder: " + node.getName();
		  result1[0].setLegend(legend);
      }
      

      if(nodeType == 7)
      {
      	return result1;
      }
      else if(nodeType == 3)
      {
	      	Vector allResult = new Vector();
        
            for(int i=0; i < childrenArray.length; i++)
            {
            	SCMContainerTree tempNode = childrenArray[i];
                try
                {
					SCMReportResult[] temp = 
						this.runContainerMasterNodeReport(tempNode, 
																propList, 
																statName,
																aggregation, 
																sDate, 
																eDate, 
																groupedBy, 
																topN, 
																7);

					if(temp !=  null && temp.length !=0)
					{
						allResult.add(temp[0]);
					}
            	}catch(Exception ee) {}    
            }
       		return this.constructTopNResult(allResult, result1, groupedBy, topN);
      }
      else 
    	  throw  new IllegalArgumentException("report.invalid.subObject");        
    }

    
    /**
     * Picks the top results by their average value and appends the
     * first entry of the standard result
     * @param resultVector The candidate results
     * @param standard The result whose first entry is appended last
     * @param sortOrder 1 takes the highest averages first, otherwise the lowest
     * @param topCount Number of results to keep
     * @return An array of the kept results followed by the standard result
     */
    private SCMReportResult[] constructTopNResult(
    											Vector resultVector, 
    											SCMReportResult[] standard, 
    											int sortOrder, 
    											int topCount)
    {
        TreeMap scoreMap = new TreeMap();
        
		logWriter.println(" allResult" + " length" 
        								+ resultVector.size());
	    	
		//build the treemap
	    for(int i=0; i < resultVector.size(); i++)
        {
            SCMReportResult res = (SCMReportResult)resultVector.get(i);
            double avg = this.getAverage(res);
            // Equal averages would overwrite each other as keys. Adding 0.001*i keeps both, e.g.
            // two results at 5.0 with index 3 become 5.0 and 5.003. The shifted key can still
            // collide with another real average.
            if(scoreMap.containsKey(new Double(avg))){
	        	avg+=(0.001*i);
	        }
            scoreMap.put(new Double(avg), new Integer(i));            
        }
	    
	    // The count is capped by the number of distinct keys, so a topN larger than the candidate
	    // count gives a shorter array. A negative topN makes the array size invalid.
	    int toKeep = Math.min(topCount, scoreMap.size());
	    SCMReportResult[] result = new SCMReportResult[toKeep+1];
	    
		for(int i=0; i < toKeep;i++)
		{
			// Each pass takes the extreme key and removes it, so the next pass finds the next one.
			Object score = (sortOrder == 1)?
												scoreMap.lastKey() : scoreMap.firstKey();

			Object position = scoreMap.get(score);
        	scoreMap.remove(score);
        	result[i] = (SCMReportResult)resultVector.get( ((Integer)position).intValue());
        }
		
		// The aggregate is always appended as the last element, after the ranked results.
		result[toKeep] = standard[0];

	    return result;
	    
    }
    /*
     * this function takes in average of the entire data set
     */
    private double getAverage(SCMReportResult res)
    {
    	if(res == null) 
    		return 0;
    	
		Vector data = res.getReportData();
		if( data == null || data.size() == 0)
			return 0;
		
		double val_sum = 0.0;
		int count = 0;
		Vector row;
		for(int j=0; j < data.size(); j++)
		{
			row = (Vector)data.get(j);
			if(row != null)
			{
				try
				{
					// Averages column 2 of each row, which must be a String. Rows that fail to
					// parse or cast are skipped and do not count toward the average.
					val_sum += ( new Double((String)row.get(2))).doubleValue();
					count++;
				}catch(Exception e){}
			}
		}
		// An empty or unparseable data set scores 0, so it ranks the same as a true zero average.
		if(count == 0)
			return 0;
		else
			return val_sum / count;
    }

}
