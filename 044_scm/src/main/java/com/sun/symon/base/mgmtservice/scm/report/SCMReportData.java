/*
 * Wraps a vector of report rows and turns it into the client-side SCMReportResult that
 * getReportResult returns. Three constructors take the rows, with a report property and an
 * optional legend where given. The fourth takes an instance count and a two-column container table
 * and marks the data as tabular. For tabular data, getReportResult first splits each row into one
 * row per instance, then attaches the CSV property list from SCMReportController. Every
 * constructor fetches the log writer from the SCMServiceController singleton, so that singleton
 * must be usable first.
 */
package com.sun.symon.base.mgmtservice.scm.report;

import com.sun.symon.base.client.scm.report.SCMReportProperty;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
   Wrapper for report data.
 */
public class SCMReportData implements SCMReportConstants
{
    /**
     * Each element is itself a Vector holding one row; in tabular mode the split rows replace the
     * originals.
     */
    private Vector reportData = null;
    private SCMReportProperty reportProperty = null;
    private String strLegend = "";
    /**
     * Set only by the tabular constructor; it stays 0 otherwise and is still passed to
     * SCMReportResult.
     */
    private int instanceCount = 0;
    /**
     * Needs at least two column vectors, each indexed by instance.
     */
    private Vector[] containerTable = null;
    /**
     * Set only by the tabular constructor; it turns on row splitting and the CSV properties.
     */
    private boolean csvFlag = false;
    
    private MSLogPrintWriter logWriter;

    /**
       Create an empty report result.
    */
    public SCMReportData() 
    {
        logWriter = SCMServiceController.getInstance().getLogWriter();
        reportData = null;
        logWriter.println("Empty report data object created");
    }
    
    /**
       Create a report result.
       @param reportData, the result data
       @param reportProperty, report property
    */
    public SCMReportData(Vector reportData, SCMReportProperty reportProperty) 
    {
        this.reportData = reportData;
        this.reportProperty = reportProperty;
        logWriter = SCMServiceController.getInstance().getLogWriter();
        
        // reportProperty must be non-null here, since its toString is called.
        logWriter.println("Report data created with property: " + 
        						this.reportProperty.toString());

        if(reportData != null)
        	logWriter.println("Result vector elements: " + reportData.size());
        else
        	logWriter.println("Report data object created with null data");
    }

    public SCMReportData(Vector reportData, SCMReportProperty reportProperty,
    	String strLegend)
    {
        this.reportData = reportData;
        this.reportProperty = reportProperty;
        this.strLegend = strLegend;
        logWriter = SCMServiceController.getInstance().getLogWriter();
        logWriter.println("Report data created with property: " +
        						this.reportProperty.toString());
        if(reportData != null)
       		logWriter.println("Result vector elements: " + reportData.size());
        else
        	logWriter.println("Report data object created with null data");
    }
    
    public SCMReportData(Vector reportData, int instanceCount, Vector[] containerTable)
    {
        this.reportData = reportData;
        this.instanceCount = instanceCount;
        this.containerTable = containerTable;
        csvFlag =true;
        logWriter = SCMServiceController.getInstance().getLogWriter();
        
        logWriter.println("Report data created with instances: " +
        						instanceCount);

        if(reportData != null)
        	logWriter.println("Result vector elements: " + reportData.size());
        else
        	logWriter.println("Report data object created with null data");
    }
    
    public Vector getReportData()
    {
    	return reportData;
    }
    
    public int getInstanceCount()
    {
        return instanceCount;
    }
    
    /**
       Get the report result.
       @return the API report result Object
    */
    public SCMReportResult getReportResult()
    {
        // In tabular mode the rows are split before the result is built, so the result carries one
        // row per instance.
        if(csvFlag)
            processReportData();
        Object[] extraInfo = null;
        logWriter.println("Creating result with Count: " + instanceCount);
        SCMReportResult result = new SCMReportResult(reportData, reportProperty, instanceCount);
        if(csvFlag)
            result.setAllProps(SCMReportController.getCSVProps());
        // A null or empty legend leaves the result's legend as SCMReportResult set it.
        if(strLegend != null && !strLegend.equals(""))
        	result.setLegend(strLegend);
        return result;
    }
    
    
    /*
     * this function is for CSV: splits each row into one row per instance
     */
    private void processReportData()
    {
        // Returning early leaves the rows unchanged and keeps the modulo by instanceCount below
        // from dividing by zero.
        if(instanceCount == 0) return;
        if(reportData == null) return;
        
        int count = 0;
        // These reads sit outside the try block, so a null or one-element table throws out of
        // getReportResult.
        Vector col1 = containerTable[0];
        Vector col2 = containerTable[1];
        boolean additional = false;
        // Extra columns are appended only when the first table column has exactly one entry per
        // instance.
        if(col1 != null && col2!= null && col1.size() == instanceCount)
        {
            additional = true;
        }
        int b = 0;
        Vector newData = null;
        Vector instance = new Vector();
        Vector[] newInstance = null;
        int col = 0, it = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Object cell = null;
        try
        {
        	for(int i = 0; i < reportData.size(); i++)
            {
            	Vector row = (Vector)reportData.elementAt(i);
            	newInstance = new Vector[instanceCount];
            	for(int j = 0; j < row.size(); j++)
                {
                    cell = row.elementAt(j);
                    String [] labels = null;
                    // Columns 0 and 1 are shared by every instance, and later columns are dealt
                    // out in turn. With instanceCount 2 and row [n, 1000, a, b, c, d], instance 0
                    // gets [n, date, a, c] and instance 1 gets [n, date, b, d].
                    switch (j) {
                    case 0:
                        // A null first cell becomes the text "null" so every instance row still
                        // starts with a value.
                        if(cell == null) cell = new String("null");
                        for(int k = 0; k < newInstance.length; k++)
                        {
                            newInstance[k] = new Vector();
                            newInstance[k].add(cell);
                        }
                        break;
                    case 1:
                        if(cell == null) cell = new String("null");
                        else
                        {
                            try
                            {
                                // A cell that is not a whole number of milliseconds throws here
                                // and is kept as it was.
                                Long dValue = new Long(cell.toString());
                                Date d = new Date(dValue.longValue());
                                cell = format.format(d);
                            }
                            catch(Exception e) {}
                        }
                        for(int k = 0; k < newInstance.length; k++)
                            newInstance[k].add(cell);
                        break;
                    default:
                        // Column j goes to instance (j-2) mod instanceCount, so the values must be
                        // interleaved by instance.
                        it = (j-2) % instanceCount;
                        newInstance[it].add(cell);
                    }
                }

            	for(int k = 0; k < newInstance.length; k++)
            	{
            		if( additional == true) 
            		{
            			// Table entry k belongs to instance k and is added after that instance's
            			// value columns.
            			newInstance[k].add(col1.elementAt(k));
                        newInstance[k].add(col2.elementAt(k));
            		}
            		instance.add(newInstance[k]);
            	
            	}
            }
        }
        catch(Exception ee)
        {
            // The rows built before a failure still replace reportData below.
            logWriter.println("Error while processing the reportData");
            logWriter.println(ee);
        }
        logWriter.println("Data conversion completed");
        logWriter.println("New Vector elements:"+instance.size());
        // r input rows become r times instanceCount rows, in row order, with the instances of each
        // row kept together.
        reportData = instance;
    }
}
