/*
 * Builds one inline report request per property group, saves each through the report service, and
 * later runs those saved requests to produce SCMReportData results. The constructor stores the
 * saved IDs in requestID in the same order as attrList. Each run variant reloads every request by
 * ID, runs it against agent_list, rejects empty or over-limit results, and wraps the rows
 * differently: with container names, with the first property only, or one entry per property
 * column. Call the constructor first, then a run method, then deleteRequest to remove the saved
 * requests; the request field is overwritten by each step.
 */
package com.sun.symon.base.mgmtservice.scm.report;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.report.SMReportCategory;
import com.sun.symon.base.client.report.SMReportData;
import com.sun.symon.base.client.report.SMReportFilter;
import com.sun.symon.base.client.report.SMReportFormat;
import com.sun.symon.base.client.report.SMReportGraphPresentation;
import com.sun.symon.base.client.report.SMReportProperty;
import com.sun.symon.base.client.report.SMReportPropertyGroup;
import com.sun.symon.base.client.report.SMReportRequest;
import com.sun.symon.base.client.report.SMReportTemplate;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.report.SCMReportProperty;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.util.CrReportRequestParser;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.report.MrReportServiceImpl;
import com.sun.symon.base.mgmtservice.scm.manager.SCMDB;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController;
import com.sun.symon.base.utility.UcInternationalizer;

import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements reporting functions for SCM. 
 *
 */
public class SCMSimpleRequest implements SCMReportConstants 
{
  /**
   * One saved request ID per property group, index i matching attrList element i; sized to
   * propertyCount in the constructor.
   */
  private SMDBObjectID requestID[] = null;
  private SMReportFilter filter = null;
  private SMReportTemplate template = null;
  /**
   * Holds the last request built or loaded; the constructor and every run loop overwrite it on
   * each pass.
   */
  private SMReportRequest request = null;
  /**
   * Entries may take the form "name:port"; only the first entry is used to look up a host id in
   * run().
   */
  private String[] agent_list = null;
  private MrReportServiceImpl rptService = null;
  /**
   * Size of attrList; bounds every loop over requestID, including deletion.
   */
  private int propertyCount = 0;
  /**
   * One SCMDB shared by all instances, created once when the class loads.
   */
  private static SCMDB dbobj = null;
  static {
	  dbobj = new SCMDB();
  	}
  
  private MSLogPrintWriter logWriter;
  /**
   * Constructor.
   *
   * @param rptService     the report service.
   * @param agent_list     a string array of agents
   * @param attrList       a list of properties
   * @param objectType     the object type (example: HOST, DiskIO)
   * @param interval       the sampling interval
   * @param startDate      start Date 
   * @param endDate        end Date
   * @param requestType    One of performance, alarm, or inventory request
   * @param category       SMReportCategory of agents
   */
  public SCMSimpleRequest(MrReportServiceImpl rptService, String[] agent_list, 
	Vector attrList, String objectType, int interval, 
	Date startDate, Date endDate, String requestType, SMReportCategory category
	)   throws SMAPIException, RemoteException
	{
      // attrList must be non-null; an empty list saves nothing, and the run methods then return an
      // empty array.
      this.propertyCount = attrList.size();
      requestID  = new SMDBObjectID[propertyCount];
      logWriter = SCMServiceController.getInstance().getLogWriter();
	  logWriter.println("SCMSimpleRequest init");

	  this.rptService = rptService;
      this.agent_list = agent_list;

	  for (int i = 0; i < propertyCount; i++)
		{
		  // set parameters
              SMReportPropertyGroup group = 
				(SMReportPropertyGroup)attrList.elementAt(i);
		  // A fresh filter per group with the given object type, interval and date range; the
		  // first argument is left null.
		  this.filter = new 
			SMReportFilter(null, objectType, interval, startDate, endDate);
		  SMReportGraphPresentation presentation = 
			new SMReportGraphPresentation("","","");
		  SMReportFormat format = null;
		  // Only an exact "Performance Request" gets a line graph; alarm, inventory or any other
		  // type falls through to a tabular format.
		  if (requestType.compareTo("Performance Request") == 0)
			{
			  format = new SMReportFormat("LINE_GRAPH", 0, presentation);
			}
		  else
			format = new SMReportFormat("TABULAR", 0, presentation);
  
		  // create an inline template
		  template = new SMReportTemplate(
			group, filter, format);

		  // save inline request to persistence
		  String id = "##SCMRequest." + System.currentTimeMillis();
		  request = new SMReportRequest(id, requestType, category,
			null, null, 5, template);
		  // set the request type
		  request.setRequestType(1);
		  // save returns the persisted ID, kept at index i; the request is then re-read so the
		  // field matches what was stored.
		  requestID[i] = rptService.save(request);
          request = rptService.getReportRequest(requestID[i]);
	    }
	}
    /**
     * Execute the report.
     * @return SCMReportData[] an array of SCMReportData 
     */
    public SCMReportData[] run() 
	throws SCMAPIException, RemoteException, SMAPIException
    {
	    Vector allReportData = null;
	    
	    Vector propertyList = null;
	    Vector propertyInstanceList = null;
	    Vector propertyUnitList = null;
	    int size = 0;
	    SCMReportData[] scmReportData = null;
	    CrReportRequestParser requestParser = null;
	    allReportData = new Vector();
		SCMReportProperty[] properties = null;

		for (int i = 0; i < this.propertyCount; i++)
		{
	      // Dates come from the saved request, not from the constructor arguments, so the run uses
	      // what was persisted.
	      request = rptService.getReportRequest(requestID[i]);
	      requestParser = new CrReportRequestParser(request);
	      Date startDate = requestParser.getStartDate();
	      Date endDate = requestParser.getEndDate();
		  SMReportData reportData = null;
		  // handle an invalid host name
		  try {
		  	reportData =
		  		rptService.runReportRequest(requestID[i], 0, agent_list, startDate, endDate, null, null, 0);
		  }
		  catch (UnknownHostException uhe) {
				String message = "The host name is not valid.";
				logWriter.println(message);
				throw new SCMAPIException(3,message);
		  }

		  // Any empty group aborts the whole run, discarding results already collected for earlier
		  // groups.
		  if (reportData.isEmptyData()) {
				String message = "The result is empty for one of the properties.";
				logWriter.println(message);
	            throw new SCMAPIException(3,message);
		  }
		  // Code 4 separates a record-limit overflow from the empty case.
		  if (reportData.isMaxRecordsReached()) {
				String message = "Max Record reached.";
				logWriter.println(message);
	            throw new SCMAPIException(4, message);
		  } 
	      propertyList = reportData.getPropertyList();
	      // With no properties, the else branch returns a single default SCMReportData at once,
	      // dropping earlier groups.
	      if(propertyList != null && propertyList.size() != 0) {
			String agentName="";
			int portSep=0;
			long host_id=0L;
			boolean gotContainers = false;
			SCMContainer[] containers = null;
			// Splits on ':' to strip a port, e.g. "hostA:161" gives two tokens and agentName
			// "hostA"; "hostA" alone is used whole.
			StringTokenizer tokens = new StringTokenizer(agent_list[0],":");
			try {
				if( tokens.countTokens() > 1) {
					agentName = tokens.nextToken();
				} else {
					agentName = agent_list[0];
				}
				host_id = dbobj.getHostID(agentName);
			} catch (Exception ex) {
				// gotContainers works as a skip flag here: once true, no container lookups are
				// made for this group.
				gotContainers = true;
				logWriter.println("Error while getting the host id for run report request");
				logWriter.println(ex);
				logWriter.println("Will not be able to get container names");
			}
		  	
		  	// Count for the number of instances per name
		  	int count = 0;
		  	String prevName = null;
			long projectID=0L;
			Vector propDataVector;
			// Parallel lists: index 0 holds property instances, index 1 the matching container
			// master names; both are added together only after a lookup succeeds, so they keep the
			// same length.
			Vector [] nameInstanceCount = new Vector[2];
			int memberCount = 0;
			for(int j=0;j<nameInstanceCount.length;j++)
				nameInstanceCount[j] = new Vector();
		    for (int j = 0; j < propertyList.size(); j++) {
			  	SMReportProperty property = 
				(SMReportProperty)propertyList.elementAt(j);
		        String propertyName = property.getPropertyName();
				String propertyInstance = property.getPropertyInstance();
                try {
                    // The project ID is the text after the first comma, e.g. "3,42" gives 42 and
                    // "42" gives 42; a parse failure stops container lookups for the rest of this
                    // group, and projectID keeps its previous value.
                    if ( (portSep = propertyInstance.indexOf(',')) > -1 ) {
                        projectID = new Long( propertyInstance.substring(portSep+1));
                    } else {
                        projectID = new Long( propertyInstance );
                    }
                } catch (NumberFormatException ex) {
					gotContainers = true;
					logWriter.println("Error while getting the projectID for run report request");
					logWriter.println(ex);
					logWriter.println("Will not be able to get container names");
				}
		        // Only the leading run of rows sharing the first property's name is counted; names
		        // A, A, B, A give count 2, because the loop breaks at B.
		        if (j == 0) prevName = propertyName; 
				if ( propertyName.equals(prevName)) {
        			count += 1;
					if (!gotContainers) {
						try {
							// Only the first container's master name is used; an empty result
							// throws, which is caught and logged, so that instance gets no pair.
							containers = dbobj.getContainersByProjectHost(projectID,host_id);
							String containerName = containers[0].getMasterName();
							nameInstanceCount[0].add(propertyInstance);
							nameInstanceCount[1].add(containerName);
						} catch (Exception ex) {
							logWriter.println("Error while getting the container names for run report request");
							logWriter.println(ex);
							logWriter.println("Will not be able to add container names to the data to be exported.");
						}
					}
					continue;
 				}
				else { 	// different property, dont care the rest
        			break;
				}
				
		    }
			logWriter.println("SCMSimpleRequest run: Setting the data");


		    String total_instances = "Total instances:" + count;
		    logWriter.println(total_instances);

			// We will keep the same structure in SCMReportData as we
			// only expect one property group per request
		  	scmReportData = new SCMReportData [ 1 ];
		  	scmReportData[0] = new SCMReportData(reportData.getReportData(), 
					count, nameInstanceCount );
		  	allReportData.add(scmReportData[0]);	
          } else {
			scmReportData = new SCMReportData[1];
			scmReportData[0] = new SCMReportData();
			return scmReportData;
	      }
	    }
	    // When every group succeeds, allReportData holds exactly propertyCount elements, so the
	    // presized array is filled completely.
	    return (SCMReportData[]) allReportData.toArray(new SCMReportData[this.propertyCount]);
    }
    /**
     * Execute the report for nRecord samples.
     * @param startIndex a start index 
     * @param endIndex   an end index 
     * @param maxRecords the maximum number of records
     * @return SCMReportData an array of SCMReportData 
     */
    public SCMReportData[] run(int startIndex, int endIndex, int maxRecords) 
	throws SCMAPIException, RemoteException, SMAPIException
    {
	    Vector allReportData = null;
	    
	    Vector propertyList = null;
	    Vector propertyInstanceList = null;
	    int size = 0;
	    SCMReportData[] scmReportData = null;
	    CrReportRequestParser requestParser = null;
	    allReportData = new Vector();
		SCMReportProperty[] properties = null;

		for (int i = 0; i < propertyCount; i++)
		{
	      request = rptService.getReportRequest(requestID[i]);
	      requestParser = new CrReportRequestParser(request);
	      Date startDate = requestParser.getStartDate();
	      Date endDate = requestParser.getEndDate();
		  SMReportData reportData = null;
		  // handle an invalid host name
		  try {
		  	// Same flow as run() but paged by startIndex, endIndex and maxRecords, and without
		  	// container lookup.
		  	reportData =
		  		rptService.runReportRequest(requestID[i], agent_list, startDate, endDate, null,
				startIndex, endIndex, maxRecords);
		  }
		  catch (UnknownHostException uhe) {
				String message = "The host name is not valid.";
				logWriter.println(message);
				throw new SCMAPIException(3,message);
		  }

		  // Unlike run(), a null result is also treated as empty.
		  if (reportData == null || reportData.isEmptyData()) {
				String message = "The result is empty for one of the properties.";
				logWriter.println(message);
	            throw new SCMAPIException(3,message);
		  }
		  if (reportData.isMaxRecordsReached()) {
				String message = "Max Record reached.";
				logWriter.println(message);
	            throw new SCMAPIException(4, message);
		  } 
	      propertyList = reportData.getPropertyList();
	      if(propertyList == null || propertyList.size() == 0) {
				scmReportData = new SCMReportData[1];
				scmReportData[0] = new SCMReportData();
				return scmReportData;
		  	}

			logWriter.println("SCMSimpleRequest run: Property list size: "+propertyList.size());

			// Only the first property is described; its name and unit label the whole data set of
			// this group.
			SMReportProperty property = 
				(SMReportProperty )propertyList.elementAt(0);
		    String propertyName = property.getPropertyName();
			String i18nKey = property.getI18nKey();
			if ( i18nKey != null )
			{
				// The property name is translated for the default locale using the i18n key, with
				// the raw name also passed to translateKey.
				propertyName = UcInternationalizer.translateKey( Locale.getDefault(), 
						i18nKey,propertyName);
			}
	
			

			SCMReportProperty scmProperty = new SCMReportProperty(propertyName, property.getUnit());
			scmProperty.setI18nKey (i18nKey);
			allReportData.add(new SCMReportData(reportData.getReportData(), 
					scmProperty));
	    }
	    return (SCMReportData[]) allReportData.toArray(new SCMReportData[this.propertyCount]);
    }
    /**
     * Execute the report for nRecord samples.
     * @param startIndex a start index 
     * @param endIndex   an end index 
     * @return SCMReportData an array of SCMReportData 
     */
    public SCMReportData[] run(int startIndex, int endIndex) 
	throws SCMAPIException, RemoteException, SMAPIException
    {
	    Vector allReportData = null;
	    
	    Vector propertyList = null;
	    Vector propertyInstanceList = null;
	    Vector propertyUnitList = null;
	    int size = 0;
	    SCMReportData[] scmReportData = null;
	    CrReportRequestParser requestParser = null;
	    allReportData = new Vector();
		SCMReportProperty[] properties = null;
		for (int i = 0; i < propertyCount; i++)
		{
	      request = rptService.getReportRequest(requestID[i]);
	      requestParser = new CrReportRequestParser(request);
	      Date startDate = requestParser.getStartDate();
	      Date endDate = requestParser.getEndDate();
	      // modify filter for start date/end date
	      SMReportFilter filter = request.getTemplate().getFilter();
	      filter.setStartDate(startDate);
	      filter.setEndDate(endDate);
		  request.getTemplate().setFilter(filter);

		  SMReportData reportData = null;
		  // handle an invalid host name
		  try {
		  	// This variant runs the request object rather than its ID and pages with startIndex
		  	// and endIndex only.
		  	reportData =
		  		rptService.runReportRequest(request, agent_list, startIndex, endIndex);
		  }
		  catch (UnknownHostException uhe) {
				String message = "The host name is not valid.";
				logWriter.println(message);
				throw new SCMAPIException(3,message);
		  }

		  if (reportData == null || reportData.isEmptyData()) {
				String message = "The result is empty for one of the properties.";
				logWriter.println(message);
	            throw new SCMAPIException(3,message);
		  }
		  if (reportData.isMaxRecordsReached()) {
				String message = "Max Record reached.";
				logWriter.println(message);
	            throw new SCMAPIException(4, message);
		  } 
	      propertyList = reportData.getPropertyList();
	      if(propertyList == null || propertyList.size() == 0) {
				scmReportData = new SCMReportData[1];
				scmReportData[0] = new SCMReportData();
				return scmReportData;
		  	}

		  	logWriter.println("SCMSimpleRequest run: Property list size: "+propertyList.size());

			Vector reportData1 = reportData.getReportData();
				
			int cmpposition = 0; 
		    // Emits one SCMReportData per property, each holding only that property's value column
		    // plus the two shared leading columns.
		    for (int j = 0; j <= propertyList.size() - 1; j++) {
			    SMReportProperty property = 
					(SMReportProperty )propertyList.elementAt(j);
		    	String propertyName1 = property.getPropertyName();
				String i18nKey = property.getI18nKey();
				if ( i18nKey != null )
			
					propertyName1 = UcInternationalizer.translateKey( Locale.getDefault(), 
							i18nKey,propertyName1);
			
				SCMReportProperty scmProperty = new SCMReportProperty(propertyName1, property.getUnit());
				scmProperty.setI18nKey (i18nKey);

				// Need to get the data for propertyName1, not property at index 0
				Vector formattedReportData = getFormatedDataVector(reportData1, j);
				allReportData.add(new SCMReportData(formattedReportData, 
					scmProperty,property.getPropertyInstance()));
			}
	    }
	    // Presized from the last group's property count; if allReportData holds more, toArray
	    // allocates a new array, and if it holds fewer, the slot after the last element is set to
	    // null.
	    return (SCMReportData[]) allReportData.toArray(new SCMReportData[propertyList.size()]);
    }
	/**
	 * Projects a table onto one property: each row keeps columns 0 and 1 plus column property+2,
	 * e.g. row [a, b, v0, v1, v2] with property 1 becomes [a, b, v1]. data must be non-empty,
	 * since row 0 is read for the capacity.
	 */
	private Vector getFormatedDataVector(Vector data, int property) {
		// each new row keeps the first two columns of the original row
		// plus the value column of the given property
		int dataColsPerProperty = ((Vector) data.get(0)).size() - 2;
		int dataValueColumn = property + 2;
		
		Vector newDataVector = new Vector(dataColsPerProperty);
		for (int i = 0; i <= data.size() - 1; i++) {
			Vector dataRow = new Vector();
			dataRow.add(0,((Vector) data.get(i)).get(0));
			dataRow.add(1,((Vector) data.get(i)).get(1));
			dataRow.add(2,((Vector) data.get(i)).get(dataValueColumn));
			newDataVector.add(dataRow);
		}
		return newDataVector;	
	}

    /**
     * delete the report requests.
     */
	public void deleteRequest() {
		// Exceptions are only logged; the first failure ends the loop, so requests after it stay
		// saved.
		logWriter.println("delete requests ...");
		try {
			for (int i = 0; i < propertyCount; i++)
		    	rptService.deleteReportRequest(requestID[i]);
		} catch (Exception e) {
			logWriter.println(e);
		}
	}
    /**
     * Returns the target hosts.
     * @return String[] an array of agents
     */
    public String[] getTargetHosts()
    {
      // Returns the array reference passed to the constructor.
      return agent_list;
    }
  
}
