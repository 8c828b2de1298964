/*
 * Drives an end-to-end test of a remote operational-status monitoring session over JMX: it
 * connects, lists observable classes and objects, creates monitoring jobs of two kinds, fetches
 * instant reports, runs filtered queries and finally removes every job it created. main runs six
 * numbered steps in a fixed order because each step feeds the next: class names feed the object
 * lookup, both lists feed job creation, and the created job keys feed reporting, querying and
 * cleanup. Lists fetched from the server and the chosen report format are cached in fields and
 * fetched on first use. Each created job is recorded twice, as a key and as a descriptor, so later
 * steps can pick jobs and check query results against them.
 */
package com.sun.mfwk.cms.test;

import com.sun.management.oss.impl.pm.opstatus.QueryByDNValueImpl;
import com.sun.management.oss.pm.opstatus.CurrentResultReport;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator;
import com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.ReportFormat;

import java.util.ArrayList;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class OSTester {
    
    /**
     * Remote session wrapper built by createProxy in the constructor; every server call in this
     * class goes through it.
     */
    private OSSessionProxy proxy = null;
    private int testNumber = 0;
    /**
     * Must equal the number of numbered steps in main, since it sizes results and appears in each
     * "Test n/6" heading.
     */
    private int testCount = 6;
    /**
     * One pass/fail flag per step, written by main at indexes 0 to 5 and printed by printSummary.
     */
    private boolean[] results = new boolean[testCount];
    boolean verbose = false;
    /**
     * Numbering for job names, so the first byClasses job is "ByClasses_1" and each creation
     * attempt that reaches setName takes the next number.
     */
    private int jobByClassesCounter = 1;
    private int jobByObjectsCounter = 1;
    /**
     * Keys of successfully created jobs, in creation order; exit removes each of them and
     * getInstantReports picks from them.
     */
    private ArrayList jobKeys = new ArrayList();
    /**
     * Descriptors appended in the same step as jobKeys, so both lists hold the same jobs in the
     * same order.
     */
    private ArrayList jobDescriptors = new ArrayList();
    /**
     * Filled by getObservableObjectClasses and reused by later calls instead of asking the server
     * again.
     */
    private String[] classNames = null ;
    private ObjectName[] objectNames = null;
    /**
     * Report format found by getXMLReportFormat; stays null while no matching format has been
     * found, so each user checks for null and searches again.
     */
    ReportFormat formatXML = null;
    
    public OSTester () {
        // Null host and port fall back to the defaults in the three-argument constructor.
        this(null,null,false);
    }
    
    public OSTester (String host, String port, boolean verbose) {
        if (host == null) host = "localhost";
        if (port == null) port = "8086";
        this.verbose = verbose;
        // Connects at construction time, so a tester either holds a working proxy or the process
        // has already exited.
        createProxy(host,port);
    }
    
    /**
     * Builds one byClasses job that watches nb randomly chosen distinct observable classes, and
     * registers it on the server. On success it records the job key and a descriptor and returns
     * true; a null key or any exception returns false and records nothing.
     */
    private boolean createByClassesJob(int nb) {
        OperationalStatusMonitorByClassesValue job = null;

        // Loads the class list on first use; the clamp below keeps nb within its length.
        if (classNames == null) getObservableObjectClasses();
        
        // Clamping is needed because getRandomIndexes can only return as many distinct indexes as
        // there are classes; with 4 classes a request for 7 becomes 4.
        if (nb > classNames.length) nb = classNames.length;
        
        // Generate array of indexes
        int[] indexes = getRandomIndexes(nb,classNames.length);
        
        try {
            job = (OperationalStatusMonitorByClassesValue) proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByClassesValue");
            JobDescriptor jd = new JobDescriptor();
            // false marks a byClasses job; queryOperationalStatusMonitors uses this flag to decide
            // which query result list the job must appear in.
            jd.type = false;

            // Set job properties
            job.setName("ByClasses_"+jobByClassesCounter++);
            jd.name = job.getName();
            job.setReportByEvent(1);
            job.setReportByFile(3);
            job.setGranularityPeriod(10);
            // Fetches the report format lazily; formatXML is stored for all later jobs and
            // reports.
            if (formatXML == null) getXMLReportFormat();
            job.setReportFormat(formatXML);
            
            // Get Observed classes
            String[] oc = new String[nb];
            if (verbose) System.out.println("Creating byClasses '"+job.getName()+"' job on :");
            // oc was sized with nb, the same count passed to getRandomIndexes, so each index fills
            // exactly one slot.
            for (int i = 0 ; i < indexes.length ; i++) {
                oc[i] = classNames[indexes[i]];
                if (verbose) System.out.println("- "+oc[i]);
            }
            
            // Set the scope of the job to get all objects matching
            // the classes and use a newly made schedule
            job.setScope(new ObjectName("*:*"));
            jd.scope = "*:*";
            job.setObservedObjectClasses(oc);
            jd.observedClasses = oc;
            job.setSchedule(job.makeSchedule());
            
                    // Create job
            
            OperationalStatusMonitorKey key =
                    proxy.createOperationalStatusMonitorByValue(job);
            // Only a non-null key counts as success; the key is what later removal, suspension and
            // reporting use.
            if (key != null) {
                System.out.println("Created one byClasses job with key "+
                                   key.getOperationalStatusMonitorPrimaryKey());
                jobKeys.add(key);
                jd.key = key;
                jobDescriptors.add(jd);
                return true;
            } else {
                System.out.println("Could not create a byClasses job.");
                return false;    
            }
           
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Creates nb jobs where the i-th (from 0) watches i+1 classes, so nb=3 asks for jobs over 1, 2
     * and 3 classes. Because && short-circuits, once one creation returns false no further
     * creations are attempted and the result is false.
     */
    public boolean createByClassesJobs (int nb) {
        boolean success = true;
        for (int i = 0 ; i < nb ; i++) {
            success = success && createByClassesJob(i+1);
        }
        return success;
    }

    /**
     * Same steps as createByClassesJob, but picks nb random distinct object names and sets them as
     * the observed objects; no scope is set for this kind of job.
     */
    private boolean createByObjectsJob(int nb) {
        OperationalStatusMonitorByObjectsValue job = null;

        // Loads all object names under every domain on first use; this also loads the class list
        // if needed.
        if (objectNames == null) getObservableObjects("*:*");
        
        if (nb > objectNames.length) nb = objectNames.length;
        
        // Generate array of indexes
        int[] indexes = getRandomIndexes(nb,objectNames.length);
        
        try {
            job = (OperationalStatusMonitorByObjectsValue) proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByObjectsValue");
            JobDescriptor jd = new JobDescriptor();
            // true marks a byObjects job for the checks in queryOperationalStatusMonitors.
            jd.type = true;

            // Set job properties
            job.setName("ByObjects_"+jobByObjectsCounter++);
            jd.name = job.getName();
            job.setReportByEvent(1);
            job.setReportByFile(3);
            job.setGranularityPeriod(10);
            if (formatXML == null) getXMLReportFormat();
            job.setReportFormat(formatXML);
            
            // Get Observed objects
            ObjectName[] oc = new ObjectName[nb];
            if (verbose) System.out.println("Creating byObjects '"+job.getName()+"' job on :");
            for (int i = 0 ; i < indexes.length ; i++) {
                oc[i] = objectNames[indexes[i]];
                if (verbose) System.out.println("- "+oc[i].toString());
            }
            
            // Set observed objects and use a newly made schedule
            job.setObservedObjects(oc);
            jd.observedObjects = oc;
            job.setSchedule(job.makeSchedule());
            
            // Create job
            OperationalStatusMonitorKey key =
                    proxy.createOperationalStatusMonitorByValue(job);
            if (key != null) {
                System.out.println("Created one byObjects job with key "+
                                   key.getOperationalStatusMonitorPrimaryKey());
                jobKeys.add(key);
                jd.key = key;
                jobDescriptors.add(jd);
                return true;
            } else {
                System.out.println("Could not create a byObjects job.");
                return false;    
            }
           
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Job i observes i+1 objects; as in createByClassesJobs, the first failure stops any further
     * creation.
     */
    public boolean createByObjectsJobs (int nb) {
        boolean success = true;
        for (int i = 0 ; i < nb ; i++) {
            success = success && createByObjectsJob(i+1);
        }
        return success;
    }
    
    /**
     * Opens a JMX connection to the standard RMI connector URL for host and port and wraps the
     * session MBean found under a fixed ObjectName. Any failure prints a message and ends the
     * process with status 1, so later code can assume proxy is set.
     */
    private void createProxy(String host, String port) {
        System.out.print("Establishing connection to cacao on "+host+":"+port+" ...");
        try {
            JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://"+host+":"+port+"/jmxrmi"));
            MBeanServerConnection mbsc = connector.getMBeanServerConnection();
            ObjectName pname = new ObjectName("com.sun.mfwk:type=JmxJVTOperationalStatusMonitorSession");
            proxy = new OSSessionProxy(pname,mbsc);       
        } catch (Exception e) {
            System.out.println("failed\n...exiting");
            System.exit(1);
        }
        System.out.println("done");
    }
    
    /**
     * Removes every job recorded in jobKeys. A failed removal is printed, sets the result to false
     * and does not stop the loop, so the other jobs are still removed.
     */
    public boolean exit () {
        System.out.println("\n\nKilling jobs before exiting");
        boolean success = true;
        for (int i = 0 ; i < jobKeys.size() ; i++) {
            OperationalStatusMonitorKey key = (OperationalStatusMonitorKey) jobKeys.get(i);
            if (verbose) System.out.println(key);
            try {
                proxy.removeOperationalStatusMonitorByKey(key);
            } catch (Exception e) {
                System.err.println("Could not remove job :\n"+e.getMessage());
                success = false;
            }
        }
        return success;
    }
    
    /**
     * Asks for a current report from nb distinct jobs picked at random, clamped to the number of
     * created jobs; with 5 jobs and nb=10 all 5 are queried in random order. Returns false at the
     * first failed request and true otherwise, including when no jobs exist.
     */
    public boolean getInstantReports(int nb) {
        if (nb > jobKeys.size()) nb = jobKeys.size();
        if (formatXML == null) getXMLReportFormat();
        
        int[] indexes = getRandomIndexes(nb,jobKeys.size());
        if (verbose) System.out.println("Instant reporting for jobs :");
        for (int i = 0 ; i < indexes.length ; i++) {
            try {
                OperationalStatusMonitorKey key = (OperationalStatusMonitorKey) jobKeys.get(indexes[i]);
                if (verbose) System.out.print("- "+key);
                // Requests the report in the format chosen by getXMLReportFormat; in verbose mode
                // the report data is read as a String to print its length.
                CurrentResultReport osr = proxy.getCurrentResultReport(key,formatXML);
                if (verbose) 
                    System.out.println(" ("+((String) osr.getReportData().getOperationalStatusMonitorReport()).length()+
                                       " bytes)");
            } catch (Exception e) {
                System.err.println("Query failed :\n"+e.getMessage());
                return false;
            }
        }  
        return true;
    }
    
    /**
     * Reads the whole list of observable class names in one batch of up to 1000000 entries and
     * caches it in classNames; returns false if the call throws.
     */
    public boolean getObservableObjectClasses() {
        try {
            classNames = proxy.getObservableObjectClasses().getNext(1000000);
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
        System.out.println("Retrieved "+classNames.length+" java class names");
        if (verbose) {
            for (int i = 0 ; i < classNames.length ; i++) System.out.println(classNames[i]);
        }
        return true;
    }
    
    /**
     * Collects every observable object name for each cached class within the scope given by dn, a
     * JMX ObjectName pattern such as "*:*". Returns false at the first class whose lookup throws,
     * leaving objectNames as it was.
     */
    public boolean getObservableObjects(String dn) {
        if (classNames == null) getObservableObjectClasses();
        
        // Browse the observed object to retrieve all objectNames
        int length = 0;
        // Holds one array per class so the total size is known before the final array is built.
        ArrayList arrayList = new ArrayList();
        for (int i = 0 ; i < classNames.length ; i++) {
            try {
                ObjectName[] on = proxy.getObservableObjects(classNames[i],new ObjectName(dn)).getNext(1000000);
                length += on.length;
                arrayList.add(on);
            } catch (Exception e) {
                System.err.println("ERROR: "+e.getMessage());
                e.printStackTrace();
                return false;
            }
        }
        
        // Copy OS object names
        objectNames = new ObjectName[length];
        int index = 0;
        for (int i = 0 ; i < arrayList.size() ; i++) {
            ObjectName[] on = (ObjectName[]) arrayList.get(i);
            System.arraycopy(on,0,objectNames,index,on.length);
            index += on.length;
        }
        
        System.out.println("Retrieved "+objectNames.length+" ObjectNames");
        if (verbose) {
            for (int i = 0 ; i < objectNames.length ; i++) System.out.println(objectNames[i]);
        }
        
        return true;
    }

    /**
     * Returns nb distinct random integers in 0..max-1, in the order they were drawn. It keeps
     * drawing until it has nb distinct values, so callers clamp nb to max beforehand.
     */
    private int[] getRandomIndexes(int nb, int max) {
        ArrayList testArray = new ArrayList(nb);
        int i = 0;
        while (testArray.size() < nb) {
            // Scales a random value in [0,1) by max-1 and rounds to the nearest integer; with
            // max=5 it yields 0 to 4, where 0 and 4 come up about half as often as the middle
            // values.
            int value = (int) Math.rint((max-1)*Math.random()); 
            Integer obj = new Integer(value);
            // Repeated draws are dropped so every index appears once.
            if (!testArray.contains(obj)) {
                testArray.add(obj);
            }
            i++;
        }
        
        int[] result = new int[nb];
        for (i = 0 ; i < nb ; i++) {
            result[i] = ((Integer) testArray.get(i)).intValue();
        }
        
        return result;
    }

    /**
     * Looks through the server's report formats for the first one whose technology is "JMX_OSSJ"
     * and whose type is 0, and stores it in formatXML. If none matches, a message is printed and
     * formatXML stays null.
     */
    private void getXMLReportFormat () {
        try {
            ReportFormat[] rfs = proxy.getReportFormats();
            for (int i = 0 ; i < rfs.length ; i++) {
                if (rfs[i].getTechnology().equals("JMX_OSSJ")) {
                    if (rfs[i].getType() == 0) {
                        formatXML = rfs[i];
                        break;
                    }
                }
            }
            if (formatXML == null) {
                System.err.println("XML format for JMX_OSSJ not supported");
            }
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds a query of the given type and sets only the filters that carry a value: null strings
     * and -1 numbers mean no filter on that property. Returns the result iterator, or null if
     * building or running the query throws.
     */
    private OperationalStatusMonitorValueIterator performQuery(String queryType, 
                                                               String name, 
                                                               String vt, 
                                                               int gp, 
                                                               int state,
                                                               ObjectName[] dns) {
        QueryOperationalStatusMonitorValue qosV = null;
        try {
            qosV = (QueryOperationalStatusMonitorValue) proxy.makeQueryValue(queryType);
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (name != null) qosV.setName(name);
        if (state != -1) qosV.setState(state);
        if (vt != null) qosV.setValueType(vt);
        if (gp != -1) qosV.setGranularityPeriod(gp);
        // Distinguished names are set through the implementation class QueryByDNValueImpl, so dns
        // is only usable when the query value is of that class.
        if (dns != null) {
            ((QueryByDNValueImpl) qosV).setDistinguishedNames(dns);
        }
        
        OperationalStatusMonitorValueIterator osvi = null;
        try {
            osvi = proxy.queryOperationalStatusMonitors(qosV,new String[0]);
        } catch (Exception e) {
            System.err.println("Query failed :\n"+e.getMessage());
            return null;
        }
        return osvi;
    }

    /**
     * Increments the shared counter before printing, so the first heading reads "Test 1/6".
     */
    public void printTestNumber(String title) {
        System.out.println("\n\nTest "+(++testNumber)+"/"+testCount);
        System.out.println("Title : '"+title+"'");
    }

    /**
     * Runs three query scenarios against the jobs recorded in jobDescriptors and prints any job
     * missing from the expected results. Scenario 3 also suspends some jobs and resumes them
     * afterwards. Mismatches are only printed; the one return statement yields true.
     */
    public boolean queryOperationalStatusMonitors () {
        // Scenario 1 : Querying with 'name' property as filter
        System.out.println("Scenario 1 : Querying with 'name' property as filter :");
        for (int i = 0 ; i < jobDescriptors.size() ; i++) {
            JobDescriptor jd = (JobDescriptor) jobDescriptors.get(i);

            // Performing query
            OperationalStatusMonitorValueIterator qi = 
                    performQuery(QueryOperationalStatusMonitorValue.QUERY_TYPE,
                                 jd.name, null, -1, -1, null);

            // Retrieving answer
            OperationalStatusMonitorValue[] nexts = null;
            try {
                // A name filter is expected to match exactly one job, so any result count other
                // than one is reported as a failure for that name.
                nexts = qi.getNextOperationalStatusMonitors(10);
                if (nexts.length != 1) {
                    System.err.println("- query failed for "+jd.name);
                } else {
                    if (nexts[0].getName().equals(jd.name)) {
                        if (verbose) 
                            System.out.println("- success for "+jd.name);
                    }
                }
            } catch (Exception e) {
            }
        }
        
        // Scenario 2 : Querying with 'valueType' property as filter
        System.out.println("\nScenario 2 : Querying with 'valueType' property as filter :");

        // Performing query
        OperationalStatusMonitorValueIterator qi = 
                performQuery(QueryOperationalStatusMonitorValue.QUERY_TYPE,
                             null,
                             "OperationalStatusMonitorByObjectsValue", -1, -1,
                             null);

        // Retrieving answer
        ArrayList byObjectsJobs = new ArrayList();
        OperationalStatusMonitorValue[] nexts = null;
        try {
            // Drains the iterator in batches of 50 until a batch comes back empty, gathering every
            // byObjects job the server returns.
            nexts = qi.getNextOperationalStatusMonitors(50);
            while (nexts.length > 0) {
                for (int i = 0 ; i < nexts.length ; i++) byObjectsJobs.add(nexts[i]);
                nexts = qi.getNextOperationalStatusMonitors(50);
            }
        } catch (Exception e) {
        }

        qi = performQuery(QueryOperationalStatusMonitorValue.QUERY_TYPE,
                          null,
                          "OperationalStatusMonitorByClassesValue", -1, -1,
                          null);

        // Retrieving answer
        ArrayList byClassesJobs = new ArrayList();
        try {
            nexts = qi.getNextOperationalStatusMonitors(50);
            while (nexts.length > 0) {
                for (int i = 0 ; i < nexts.length ; i++) byClassesJobs.add(nexts[i]);
                nexts = qi.getNextOperationalStatusMonitors(50);
            }
        } catch (Exception e) {
        }
        
        // Checking that all byObjects and byClasses jobs were retrieved
        for (int i = 0 ; i < jobDescriptors.size() ; i++) {
            JobDescriptor jd = (JobDescriptor) jobDescriptors.get(i);
            if (jd.type) {
                
                int j = 0;
                while (j < byObjectsJobs.size()) {
                    OperationalStatusMonitorValue osmv = 
                            (OperationalStatusMonitorValue) byObjectsJobs.get(j);
                    if (osmv.getOperationalStatusMonitorKey().toString().equals(jd.key.toString())) {
                        if (verbose) System.out.println("- byObjects job '"+jd.name+"' successfully retrieved");
                        break;
                    }
                    j++;
                }
                // j reaching the list size means the loop ended without a break, so the job was
                // not found.
                if (j == byObjectsJobs.size()) {
                    System.out.println("- byObjects job '"+jd.name+"' was not returned by query");
                }
            } else {
                
                int j = 0;
                while (j < byClassesJobs.size()) {
                    OperationalStatusMonitorValue osmv = 
                            (OperationalStatusMonitorValue) byClassesJobs.get(j);
                    if (osmv.getOperationalStatusMonitorKey().toString().equals(jd.key.toString())) {
                        if (verbose) System.out.println("- byClasses job '"+jd.name+"' successfully retrieved");
                        break;
                    }
                    j++;
                }
                // Same not-found test for byClasses jobs.
                if (j == byClassesJobs.size()) {
                    System.out.println("- byClasses job '"+jd.name+"' was not returned by query");
                }
            }
        }
        
        // Scenario 3 : Querying with 'state' property as filter
        int nb = Math.max(0, new Integer((int) Math.rint((jobDescriptors.size()-1)*Math.random())).intValue());
        System.out.println("\nScenario 3 : Suspending "+nb+" random jobs and check that belong to a query for suspended jobs :");
        // Distinct job positions to suspend, so no job is suspended twice.
        int[] indexes = getRandomIndexes(nb,jobDescriptors.size());
        
        try {
            
            // Suspending jobs
            for (int i = 0 ; i < indexes.length ; i++) {
                JobDescriptor jd = (JobDescriptor) jobDescriptors.get(indexes[i]);
                if (verbose) System.out.println("Suspending job '"+jd.name+"'");
                proxy.suspendOperationalStatusMonitorByKey(jd.key);
            }
            
            // Checking the state property (3 = suspended)
            qi = performQuery(QueryOperationalStatusMonitorValue.QUERY_TYPE,
                              null, null, -1, 3,
                              null);
            ArrayList testArray = new ArrayList();
            nexts = qi.getNextOperationalStatusMonitors(50);
            while (nexts.length > 0) {
                for (int i = 0 ; i < nexts.length ; i++) testArray.add(nexts[i]);
                nexts = qi.getNextOperationalStatusMonitors(50);
            }  
            if (verbose) System.out.println("- Retrieving "+testArray.size()+" suspending job(s) from query");
            
            for (int i = 0 ; i < indexes.length ; i++) {
                JobDescriptor jd = (JobDescriptor) jobDescriptors.get(indexes[i]);
                int j = 0;
                while (j < testArray.size()) {
                    OperationalStatusMonitorValue osmv = 
                            (OperationalStatusMonitorValue) testArray.get(j);
                    if (osmv.getOperationalStatusMonitorKey().toString().equals(jd.key.toString())) {
                        if (verbose) System.out.println("- suspended job '"+jd.name+"' successfully retrieved");
                        break;
                    }
                    j++;
                }
                if (j == testArray.size()) {
                    System.out.println("- suspended job '"+jd.name+"' was not returned by query");
                }
            }
            
            // Resuming the suspended jobs
            for (int i = 0 ; i < indexes.length ; i++) {
                JobDescriptor jd = (JobDescriptor) jobDescriptors.get(indexes[i]);
                if (verbose) System.out.println("Resuming job '"+jd.name+"'");
                proxy.resumeOperationalStatusMonitorByKey(jd.key);
            }

        } catch (Exception e) {
            System.err.println("Test failed : "+e.getMessage());
        }

        return true;
    }

    /**
     * Prints the flags stored by main; a step that main never reached keeps the default false and
     * is shown as FAILED.
     */
    public void printSummary() {
        System.out.println("Summary");
        for (int i = 0 ; i < results.length ; i++) {
            System.out.println("Test "+(i+1)+" : "+ (results[i] ? "PASSED" : "FAILED"));
        }
    }
    
    /**
     * Parses options, then runs the six steps in dependency order and stores each outcome in
     * results before removing the jobs and printing the summary.
     */
    public static void main(String[] args) {
        String host = null; String port = null;
        boolean verbose = false;
        int byObjects = 10;
        int byClasses = 10;
        int instantReports = 10;
        // Parse arguments
        if (args.length > 0) {
            for (int i = 0 ; i < args.length ; i++) {
                // Options that take a value advance i to consume the next argument, so "-host h1
                // -port 9000" sets host to h1 and port to 9000.
                if (args[i].equals("-host")) host = args[++i];
                if (args[i].equals("-port")) port = args[++i];

                if (args[i].equals("-byObjects")) {
                    try {
                        byObjects = Integer.parseInt(args[++i]);
                    } catch (NumberFormatException e) {
                        System.err.println("Could not parse "+args[i]+" : "+e.getMessage());
                    }
                }
                if (args[i].equals("-byClasses")) {
                    try {
                        byClasses = Integer.parseInt(args[++i]);
                    } catch (NumberFormatException e) {
                        System.err.println("Could not parse "+args[i]+" : "+e.getMessage());
                    }
                }
                if (args[i].equals("-instantReports")) {
                    try {
                        instantReports = Integer.parseInt(args[++i]);
                    } catch (NumberFormatException e) {
                        System.err.println("Could not parse "+args[i]+" : "+e.getMessage());
                    }
                }
                if (args[i].equals("-v")) verbose = true;
                // "-h" prints usage and ends the process with status 1 before any connection is
                // made.
                if (args[i].equals("-h")) {
                    System.out.println("Usage : -host <host> -port <port> -byObjects <jobNumbers> -byClasses <jobNumbers> -instantReports <reportsNumber> -v");
                    System.out.println("-host : host to connect to (default 'localhost')");
                    System.out.println("-port : port to use for connection (default '8086')");
                    System.out.println("-byObjects : number of byObjects jobs to create (default '10')");
                    System.out.println("-byClasses : number of byClasses jobs to create (default '10')");
                    System.out.println("-instantReports : number of instant report to retrieve (default '10')");
                    System.out.println("-v : set verbose mode to on");
                    System.exit(1);
                }
            }
        }

        // Connecting happens here; if it fails the process exits before any step runs.
        OSTester tester = new OSTester(host,port,verbose);

        tester.printTestNumber("List observable classes");
        boolean result = tester.getObservableObjectClasses();
        tester.results[0] = result;
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        tester.printTestNumber("List observable objects");
        result = tester.getObservableObjects("*:*");
        tester.results[1] = result;
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        // Needs objectNames from the previous step; if that step failed, the object list is
        // fetched again on first use.
        tester.printTestNumber("Create "+byObjects+" byObjects monitoring job(s)");
        result = tester.createByObjectsJobs(byObjects);
        tester.results[2] = result;
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        tester.printTestNumber("Create "+byClasses+" byClasses monitoring job(s)");
        result = tester.createByClassesJobs(byClasses);
        tester.results[3] = result;
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        // Uses the keys from both creation steps; fewer created jobs than requested lowers the
        // number of reports fetched.
        tester.printTestNumber("Retrieve "+instantReports+" instant report(s)");
        result = tester.getInstantReports(instantReports);
        tester.results[4] = result;
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        tester.printTestNumber("Perform random queries");
        result = tester.queryOperationalStatusMonitors();
        tester.results[5] = result;
        
        if (result) {
            System.out.println("PASS");
        } else {
            System.out.println("FAILED");
        }
        // Removes the created jobs before the summary so the server is left without them.
        tester.exit();
        tester.printSummary();
    }
    /**
     * Client-side record of a created job, kept so query results can be checked against the name,
     * kind and key that were submitted. type is true for byObjects and false for byClasses jobs.
     */
    private class JobDescriptor {
        String name = null;
        String scope = null;
        int granularity = 10;
        boolean type;
        boolean byEvent = true;
        boolean byFile = true;
        String[] observedClasses;
        ObjectName[] observedObjects;
        OperationalStatusMonitorKey key;
        /**
         * Shows only the name, which is enough to tell jobs apart since each creation takes the
         * next counter value.
         */
        public String toString() {
            return "name="+name;
        }
    }
}
