/*
 * Samples SNMP values for one project and resource pool through a raw data request handle, and
 * adds each sample as a row to the data source's table model, with a matching x-series timestamp,
 * to drive a live graph. The constructor takes one sample at once and then starts a Swing Timer
 * that repeats it every timerDelay milliseconds until stopCollection is called. The graph type
 * selects the sampler: CPU writes pool size, usage and reserved; CPU_OTHER writes the CPUs held by
 * other pools; MEMORY writes the y maximum, usage and cap. Slow-changing values are cached in
 * fields once read, so later ticks mostly re-read the usage values.
 */
package com.sun.web.admin.scm.ContainerGraph;

import com.meltatra.jato.Log;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.utility.UcListUtil;
import com.sun.web.admin.scm.common.SCMUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

public class SCMMIBDataUtil  {


    SMRawDataRequest rawHandle = null;
    Timer timer = null;
    SCMSwingDataSource dataModel = null;
    String resourcePool = null;
    String host = null;
    String port = null;
    String projectID = null;
    String cpuUnits = null;
    String cpuUsage = null;
    String poolSize = null;
    String cpuReserved = null;
    String cpuOther = null;
    String memUnits = null;
    String systemMemory = null;
    String memoryCap = null;
    String memoryUsage = null;
    double Xseries[] = null;
    String graphType = null;
    /**
     * Lets addCPUData fetch the other-pools CPU total only on its first run.
     */
    boolean firstTime = true;
    /**
     * Timestamp in seconds of the most recently added x point; addCPUOtherData compares against it
     * to keep consecutive x values distinct.
     */
    double currentSeconds = 0.0;

    public SCMMIBDataUtil(SMRawDataRequest rawHandle, 
			  SCMSwingDataSource dataModel,
			  String graphType,
			  String projectID,
			  String resourcePool,
			  String host,
			  String port,
			  int timerDelay,
			  double xSeries[] ) 
    {
	
	this.rawHandle = rawHandle;
        this.dataModel = dataModel;
	this.graphType = graphType;	
        this.projectID = projectID;
        this.resourcePool = resourcePool;
        this.host = host;
        this.port = port;
        this.Xseries = xSeries;

	// The first sample is taken before the timer starts so the graph has a point at once; a
	// failure is only logged and the timer still starts.
	try {
	    addData();
	} catch (Exception e) {
	    Log.log(SCMUtil.stackTrace2String(e));
	}

	
	// Swing Timer listeners run on the event dispatch thread, so each sample and its table-model
	// update happen there; catching here keeps one failed poll from reaching the timer, and the
	// next tick tries again.
	timer = new Timer(timerDelay, new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		try {
		    addData();
		} catch (Exception e) {
		    Log.log(SCMUtil.stackTrace2String(e));
		}
	    }
	});

	timer.start();

    }
    
    /**
     * An unrecognised graph type adds no row, yet the change event below still fires.
     */
    private void addData() throws SMAPIException {
        if (graphType.equals("CPU")) {
            addCPUData();
        } else if (graphType.equals("CPU_OTHER")) {
            addCPUOtherData();
        } else if (graphType.equals("MEMORY")) {
            addMEMData();
        } 
	((DefaultTableModel) dataModel.getTableModel()).fireTableDataChanged();
    }

    public void addCPUData() throws SMAPIException  {
        Vector vec = new Vector(3);


        /* *************************
        ** Get CPU Resource Pool Size (pool_size)
        *
         */
	if (poolSize == null) 
	    poolSize = getPoolSize(resourcePool, host, port);


	// A missing value is plotted as Double.MAX_VALUE; a non-numeric string throws
	// NumberFormatException, which the constructor or timer catches and logs, so that sample adds
	// no row.
	if (poolSize != null)
	    vec.add(new Double(poolSize));
	else
            vec.add(new Double(Double.MAX_VALUE));


        /* *************************
        ** Get CPU Usage (cpu_usage)
        *
         */
      	cpuUsage = getCPUUsage(projectID, host, port);

	if (cpuUsage != null)
	    vec.add(new Double(cpuUsage));
	else 
	    vec.add(new Double(Double.MAX_VALUE));


        /* *************************
        ** Get CPU Reserved (cpu_reserved)
        *
         */
 	if (cpuReserved == null) {
	    cpuReserved = getCPUReserved(projectID, host, port);
	}
	if (cpuReserved != null)
	    vec.add(new Double(cpuReserved));
	else 
	    vec.add(new Double(Double.MAX_VALUE));


        /* *************************
        ** Get CPU Units
        */
	if (cpuUnits == null) {
	    cpuUnits = getCPUUnits(projectID, host, port);
	}

        /* *************************
        ** Get CPU Other resource pools
        */
	if (firstTime == true) {
	    firstTime = false;
	    cpuOther = getTotalCPUOtherResourcePools(resourcePool, host, port);
	} 

       	((DefaultTableModel)dataModel.getTableModel()).addRow(vec);
	// Milliseconds become fractional seconds, e.g. 1234567 ms gives 1234.567.
	double ms2 = new Date().getTime() / 1000.0;

	dataModel.addXseriesPoint(ms2, 0);
	currentSeconds = ms2;

   }

    public String getCPUUnits(String projectID, String host, String port) throws SMAPIException {
        StObject values[][] = null;


        // The shadow URL asks for the units attribute of the cpuUsage column, not a per-instance
        // value.
        String URL1 = SMRawDataRequest.buildShadowURL("snmp://"
                        + host
                        + ":" + port
                        + "/mod/scm-container/Containers/ContTable/ContEntry/"
                        + "cpuUsage",
                "units", null);

        String []shadowURL = new String[1];
        shadowURL[0] = URL1;

        values = rawHandle.getURLValue(shadowURL);

        // Only the first value of the first URL is read; an empty string counts as no data and
        // gives null.
        if ((values == null) ||
               	values[0][0].toString().equals("")) {
            return null;
        } 
         return values[0][0].toString();
    }

    public String getCPUUsage(String projectID, String host, String port) throws SMAPIException {
        StObject values[][] = null;


        String [] oidList = {"snmp://" + host + ":" + port + "/mod/scm-container"};

        oidList[0] = oidList[0] + "/Containers/ContTable/ContEntry/cpuUsage#" + projectID;

        values = rawHandle.getURLValue(oidList);

        if ((values == null) ||
                values[0][0].toString().equals("")) {
            return null;
        } 
         return values[0][0].toString();
    }

    /**
     * These getters return whatever the last sample stored and stay null until a fetch succeeds.
     */
    public String getCPUUnits() {
	return cpuUnits;
    }

    public String getCPUUsage() {
	return cpuUsage;
    }

    public String getCPUReserved(String projectID, String host, String port) throws SMAPIException {

	StObject values[][]  = null;

	String [] oidList = {"snmp://" + host + ":" +  port + "/mod/scm-container"};

	oidList[0] = oidList[0] + "/Containers/ContTable/ContEntry/cpuRes#" + projectID;

	values = rawHandle.getURLValue(oidList);

	if ((values == null) ||
	    values[0][0].toString().equals("")) {
	    return null;
	} 
	return values[0][0].toString();
    }

    public String getCPUReserved() {
	return cpuReserved;
    }

    public String getPoolSize(String resourcePool, String host, String port) throws SMAPIException {

	StObject values[][]  = null;
	String [] oidList = {"snmp://" + host + ":" +  port + "/mod/scm-container"};

	/* *************************
	** Get CPU
	** Pool Size (cpu_pool_size)
	*/
    	oidList[0] = "snmp://" + host + ":" +  port 
		+ "/mod/scm-container";
    	// Pool rows are keyed by the resource pool name rather than a project ID.
    	oidList[0] = oidList[0] + "/Pools/PoolTable/PoolEntry/cpus#" + resourcePool;

        values = rawHandle.getURLValue(oidList);

	if ((values == null) ||
	    values[0][0].toString().equals("")) {
	    return null;
	} 
	return values[0][0].toString();
    } 

    public String getPoolSize() {
	return poolSize;
    }


    public void addCPUOtherData() throws SMAPIException {
 
        Vector dataVector = new Vector(1);

	// Normally filled on the first tick; it is fetched again only while it stays null, for example
	// after an earlier lookup failed.
	if (cpuOther == null)
	    cpuOther = getTotalCPUOtherResourcePools(resourcePool, host, port);

	if (cpuOther != null) {
	    dataVector.add(new Double(cpuOther));
	} else {
	    dataVector.add(new Double(Double.MAX_VALUE));
	}

       	((DefaultTableModel)dataModel.getTableModel()).addRow(dataVector);
        // Integer division truncates to whole seconds, e.g. 1234567 ms gives 1234.
        double ms2 = Math.round(new Date().getTime() / 1000L);
	// Two samples within the same second would share an x value, so the second one is moved
	// forward by one second.
	if (ms2 == currentSeconds) {
	    ms2 = ms2 + 1;
	}

	dataModel.addXseriesPoint(ms2, 0);

	
	currentSeconds = ms2;

    }

    /**
     * Sums the cpus column across every pool and subtracts this pool's share; e.g. pools holding
     * 4, 2 and 1 CPUs with this pool at 2 give 7 minus 2, returned as "5.0".
     */
    public String getTotalCPUOtherResourcePools(String resourcePool, String host, String port) throws SMAPIException {
	StObject values[][]  = null;
	String [] mibList = {"snmp://" + host + ":" +  port + "/mod/scm-container"};

	// Once a positive total has been cached the SNMP reads are skipped entirely.
	if (cpuOther != null)
	    return cpuOther;

	double total_pool_cpu = 0;
	double this_pool_cpu = 0;

	/* *************************
	** Get CPU
	** Total cpus in all resource pools (total_pool_cpu)
	*/
    	mibList[0] = "snmp://" + host + ":" +  port 
			+ "/mod/scm-container";
	// With no '#' instance the whole column comes back as a single list string, split below into
	// one string per pool.
	mibList[0] = mibList[0] + "/Pools/PoolTable/PoolEntry/cpus";

        values = rawHandle.getURLValue(mibList);

	if (values == null) {
	    return null;
	}

	Vector listOfcpus = new Vector();

	UcListUtil.decomposeList(values[0][0].toString(), listOfcpus);

	if (listOfcpus == null) {
	    return null;
	}

        for (int i = 0; i < listOfcpus.size(); i++) {
    	    total_pool_cpu += 
        	new Double((String)listOfcpus.elementAt(i)).doubleValue();
        }


	/* *************************
	** Get CPU
	** This resource pool cpus (this_pool_cpu)
	*/

	if (poolSize == null) {
	    mibList[0] = "snmp://" + host + ":" +  port 
				+ "/mod/scm-container"; 
	    mibList[0] = mibList[0] + "/Pools/PoolTable/PoolEntry/cpus";
	    mibList[0] = mibList[0] + "#" + resourcePool;
	    values = rawHandle.getURLValue(mibList);
	    // If this pool's value cannot be read, this_pool_cpu stays 0 and every pool's CPUs count
	    // as other.
	    if (values != null)
		this_pool_cpu = new Double(values[0][0].toString()).doubleValue();
	} else { 
	    this_pool_cpu = new Double(poolSize).doubleValue();
	}
		
	double other_pool_cpu = total_pool_cpu - this_pool_cpu;
	// A zero or negative difference is not cached, so "0" is returned and the next call queries
	// again.
	if (other_pool_cpu > 0) {
	    cpuOther =  other_pool_cpu + "";
	    return cpuOther;
	} 

	return "0";

    }


    public String getTotalCPUOtherResourcePools() {
	return cpuOther;
    }


    public void addMEMData() throws SMAPIException  {
        Vector dataVector = new Vector(3);
	Double sysMem3 = null;

	// System memory and cap are cached inside their getters, so only usage is read over SNMP on
	// every tick.
	systemMemory = getSystemMemory(host, port);
	memoryCap = getMemoryCap(projectID, host, port);
	memoryUsage = getMemoryUsage(projectID, host, port);

	// The maximum Y value is the largest of system memory, memory cap
	// and memory usage.
	Double sysMem1 = null, sysMem2 = null;

	if (systemMemory == null) {
	    sysMem1 = new Double(Double.MAX_VALUE);
	} else {
	    sysMem1 = new Double(systemMemory);
	}


	if (memoryCap == null) {
	    sysMem2 = new Double(Double.MAX_VALUE);
	} else {
	    sysMem2 = new Double(memoryCap);
	}

	if (memoryUsage == null) {
	    // Missing usage is plotted as 0, whereas a missing system memory or cap becomes
	    // Double.MAX_VALUE.
	    sysMem3 = new Double(0);
	} else {
	    sysMem3 = new Double(memoryUsage);
	}


	// E.g. system 1024, cap 512, usage 600: usage does not exceed 1024 and cap does not exceed
	// 1024, so the maximum stays 1024; with system memory missing it stays MAX_VALUE.
	if ((sysMem3.compareTo(sysMem1) > 0) && 
	    (sysMem3.compareTo(sysMem2) > 0) ) {
	    sysMem1 = sysMem3;
	} else if (sysMem2.compareTo(sysMem1) > 0) {
	    sysMem1 = sysMem2;
	}	


	if (memUnits == null)
	    memUnits = getMemoryUnits(projectID, host, port);

	// Column order per row is maximum, usage, cap, matching the series the data source plots.
	dataVector.add(sysMem1);
	dataVector.add(sysMem3);
	dataVector.add(sysMem2);

       	((DefaultTableModel)dataModel.getTableModel()).addRow(dataVector);
	double ms2 = new Date().getTime() / 1000.0;

	dataModel.addXseriesPoint(ms2, 0);

	currentSeconds = ms2;

    }

    public String getSystemMemory(String host, String port) throws SMAPIException {
	StObject values[][]  = null;
	String [] mibList = {"snmp://" + host + ":" +  port + "/mod/scm-container" };

	if (systemMemory != null) 
	    return systemMemory;

    	// System memory is a single scalar read as instance 0 and cached after the first non-empty
    	// answer.
    	mibList[0] = mibList[0] + "/System/Configuration/memory#0";

        values = rawHandle.getURLValue(mibList);

	if ((values == null) ||
	    values[0][0].toString().equals("")) {
	    return null;
	} 

	systemMemory = values[0][0].toString();
	return systemMemory;
    }

    public String getSystemMemory() {
	return systemMemory;
    }



    public String getMemoryUnits(String projectID, String host, String port) throws SMAPIException {
        StObject values[][] = null;


        String URL1 = SMRawDataRequest.buildShadowURL("snmp://"
                        + host
                        + ":" + port
                        + "/mod/scm-container/Containers/ContTable/ContEntry/"
                        + "memRSS",
                "units", null);

        String []shadowURL = new String[1];
        shadowURL[0] = URL1;

        values = rawHandle.getURLValue(shadowURL);

        if ((values == null) ||
               	values[0][0].toString().equals("")) {
            return null;
        } 
         return values[0][0].toString();
    }

    public String getMemoryUsage(String projectID, String host, String port) throws SMAPIException {
        StObject values[][] = null;
        String [] mibList = {"snmp://" + host + ":" +  port + "/mod/scm-container"};

        mibList[0] = mibList[0] + "/Containers/ContTable/ContEntry/memRSS#" + projectID;

        values = rawHandle.getURLValue(mibList);

        if ((values == null) ||
                values[0][0].toString().equals("")) {
            return null;
        } 
	return values[0][0].toString();
    }


    public String getMemoryUnits() {
	return memUnits;
    }

    public String getMemoryUsage() {
	return memoryUsage;
    }

    public String getMemoryCap(String projectID, String host, String port) throws SMAPIException {
	StObject values[][]  = null;
	String [] mibList = {"snmp://" + host + ":" +  port + "/mod/scm-container" };

	if (memoryCap != null)
	    return memoryCap;

	// The cap is read once per project and cached; a failed read returns null and is retried on
	// the next sample.
	mibList[0] = mibList[0] + "/Containers/ContTable/ContEntry/memCap#" + projectID;

        values = rawHandle.getURLValue(mibList);

	if ((values == null) ||
	    values[0][0].toString().equals("")) {
	    return null;
	} 
	memoryCap = values[0][0].toString();
	return memoryCap;
    }


    public String getMemoryCap() {
	return memoryCap;
    }

    private String getProjectID(String projectID, String host, String port) throws SMAPIException {
        StObject values[][] = null;
        String [] mibList = new String[2];

	if (this.projectID != null)
	    return this.projectID;
        
	String commonMibBasePath = "snmp://" + host + ":" +  port
		+ "/mod/scm-container/Containers/ContTable/ContEntry/";
        
        String [] subMibs = {"contID","projectID"};


        for (int i = 0; i < subMibs.length; i++) {
                mibList[i] = commonMibBasePath + subMibs[i];
        }

        values = null;

        values = rawHandle.getURLValue(mibList);

        if (values == null) {
            return null;
        } else {

        Vector contIDVector = new Vector();
        UcListUtil.decomposeList(values[0][0].toString(), contIDVector);
        Vector projectIDVector = new Vector();
        UcListUtil.decomposeList(values[1][0].toString(), projectIDVector);

        int index = contIDVector.indexOf(projectID);
        if (index != -1) {
            return (String) projectIDVector.elementAt(index);
        }
	}
	return null;
    }



     /**
      * Without this call the timer keeps polling SNMP; setting the field to null makes further
      * calls do nothing.
      */
     public void stopCollection() {
	Log.log("Stopping the timer");
	if (timer != null) {
            timer.stop();
	    timer = null;
	}
    }


}
