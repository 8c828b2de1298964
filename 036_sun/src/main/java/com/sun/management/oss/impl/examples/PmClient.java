/*
 * Runs an interactive text console that connects to a JMX connector server and drives a
 * performance-monitoring session MBean through PmSessionProxy. main creates the console reader,
 * reads an optional -url argument and builds the client; the constructor connects and wraps the
 * session object name. main then calls run in a loop, and each call prints the menu, parses a
 * number and dispatches to one helper per option. Creation helpers build by-objects or by-classes
 * job values and submit them, lookups find jobs by name, and the bulk suspend, resume and remove
 * options read the name list that listAllPMJob refreshes. When option 6 registers the client as a
 * notification listener, handleNotification prints each event from the session MBean.
 */
package com.sun.management.oss.impl.examples;

import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.pm.measurement.CurrentResultReport;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValueIterator;
import com.sun.management.oss.pm.measurement.QueryPerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.ReportData;
import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.measurement.ReportInfo;
import com.sun.management.oss.pm.measurement.ReportInfoIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Besides holding all console and connection state, the class is registered with JMX as a
 * listener, so notifications from the session MBean arrive in handleNotification.
 */
public class PmClient implements NotificationListener
{
    /**
     * Decides whether menu option 6 is labelled Start or Stop and whether it calls startEvent or
     * stopEvent. It is flipped only after that call returns, and both calls exit the process on
     * failure.
     */
    boolean eventListenerOn = false;
    
    /**
     * Obtained from jmxConnector in connectToPmSession; startEvent, stopEvent and the session
     * proxy all use this same connection.
     */
    private MBeanServerConnection connectorClient = null;
    /**
     * Menu option 1 closes it before exiting, when it is not null.
     */
    private JMXConnector  jmxConnector = null;

    // ---- SESSION INTERFACE ------------------------
    private ObjectName pmSessionObjectName = null;
    /**
     * Set by connectSession. Every session operation in the menu goes through it, so it stays null
     * if building the proxy failed.
     */
    private PmSessionProxy pmSession = null;

    private PerformanceMonitorKey   pmMonitorKey = null;
    private PerformanceMonitorValue pmMonitorVal = null;
    private String  observableObject = null;
    private String  attribute = null;
    
    private ArrayList observableClasses;
    private HashMap   observableAttributes;
    private HashMap   observableObjects;
    /**
     * Names printed by the most recent listAllPMJob, in listing order. suspendAll, resumeAll and
     * removeAll refresh it and then read it at once.
     */
    private Vector    allJobName   = new Vector(10,10);
    
    /**
     * Holds the text of the last XML or ASCII report that getCurrentData printed.
     */
    private String currentData;
    private String realtimeData;
    
    private boolean ifNewData = false;
    private static PmClient pmClient = null;
    /**
     * Console reader shared by every prompt. main must create it before constructing the client,
     * because the constructor may prompt for the URL through it.
     */
    private static BufferedReader msgStream = null;
    
    /**
     * When this is still null at connect time, connectToPmSession asks for it on the console.
     */
    private String url = null;

    // Constructor
    public PmClient(String url) 
    {
        // connectToPmSession catches its own exceptions and exits on them, so these catch blocks
        // only see what escapes it.
        this.url = url;
        
        try {
            // Connect to an OSS JMX Manager
            connectToPmSession();
        }
        catch (PmClientException ex) {
            System.out.println("PmClientException");

            System.exit(1);
        }
        catch (Exception ex) {
            System.out.println("Exception");
            
            System.exit(1);
        }
    }

    /**
     * Prints the two supported command-line options and ends the process with status 0.
     */
    private static void printHelp()
    {
        System.out.println("\nSupported options:\n");
	
        System.out.println("-h: print this help");
        System.out.println("-url <URL>: specify JMX URL\n");
        System.exit(0);
    }
    
    public static void main(String[] args) 
    {
        // Create a reader for the console.
        msgStream = new BufferedReader(new InputStreamReader(System.in));
        
        // "-h" as the first argument wins over everything else, because printHelp exits before the
        // URL is looked at.
        if ((args.length > 0) && (args[0].compareTo("-h") == 0)) {
            printHelp();
        }
        
        String url = null;
        
        // -url is honoured only as exactly two arguments. "-url X" sets url to X; a lone "-url" or
        // "-url X -h" leaves it null, so the constructor prompts instead.
        if ((args.length == 2) && (args[0].compareTo("-url") == 0)) {
            url = args[1];
        }

        // create client instance
        PmClient client = new PmClient(url);

        try {
            // while (true), call pm menu !
            while (true) {
                // Each pass shows the menu and handles one choice. The loop ends only through
                // System.exit, either from option 1 or from an exception that escapes run into the
                // catch blocks below.
                client.run();
            }
        }
        catch(IOException ex) {
            System.out.println("IOException");
            System.out.println(ex);
            ex.printStackTrace();
            
            System.exit(1);
        }
        catch(PmClientException ex) {
            System.out.println("PmClientException");
            
            System.out.println(ex);
            ex.printStackTrace();
            
            System.exit(1);
        }
        catch (Exception ex) {
            System.out.println("Exception");
            
            System.out.println(ex);
            ex.printStackTrace();
            
            System.exit(1);
        }
    }

    /**
     * Prints the menu, reads one line and performs the chosen option once. Options that act on a
     * named job first call listAllPMJob so the user can see the names, and then read the name.
     * Exceptions that helpers do not catch propagate to main, which exits.
     */
    private void run() throws PmClientException, IOException, Exception 
    {
        String            msg;

        msg = null;
        
        System.out.println("");

        System.out.println("\t------------------------------------------------");
        System.out.println("\t| TEXT CONSOLE FOR PERFORMANCE MONITORING JOBS |");
        System.out.println("\t------------------------------------------------");

        System.out.println("");
        System.out.println("-------------------------------------------------------------");
        System.out.println("                       PREDEFINED JOBS                       ");
        System.out.println("-2) Create by object job on 2 attributes of one simple object");
        System.out.println("-1) Create by classes job on every classes (every attributes)");
        System.out.println("-------------------------------------------------------------");
        System.out.println("1) Exit");
        System.out.println("-------------------------------------------------------------");
        System.out.println("2) Create a monitor job by objects");
        System.out.println("3) List all monitor jobs");
        System.out.println("4) Get current report of a job");
        System.out.println("5) Display all attributes of a monitor job");
        // The label follows eventListenerOn, so it always names what option 6 will do next.
        if(eventListenerOn) {
        	System.out.println("6) Stop event listener");
        }
        else {
        	System.out.println("6) Start event listener");
        }
        System.out.println("7) Get supported granularities for a job");
        System.out.println("8) Create a monitor job by classes");
        System.out.println("9) Display all observable classes, objects and attributes");
        System.out.println("10) Get implementation version");
        System.out.println("11) Get event types");
        System.out.println("12) Get report modes");
        System.out.println("13) Test observable objects");
        System.out.println("14) Remove a job");
        System.out.println("15) Get supported optional operations");
        System.out.println("16) Get report formats");
        System.out.println("17) Get current report format");
        System.out.println("18) Get query types");
        System.out.println("19) Get managed entity types");
        System.out.println("20) [TBC] Get reports for a job by date");
        System.out.println("21) [TBC] Get monitor job by key");
        System.out.println("22) [TBC] Get monitor jobs by keys");
        System.out.println("23) [TBC] Try create monitor jobs");
        System.out.println("24) Try remove monitor jobs");
        System.out.println("25) Suspend a job");
        System.out.println("26) Resume a job");
        System.out.println("27) Try suspend jobs");
        System.out.println("28) Try resume jobs");
        System.out.println("29) [TBC] Query jobs");
        System.out.println("30) Get performance report info for job(s) of the last hour");

        System.out.println("-------------------------------------------------------------");
        System.out.println();
        System.out.print  ("Enter an option [1-29]: ");

        // Read in an option.
        msg = msgStream.readLine();
        
        System.out.println("");
        
        //parse Integer and execute operation
        int num = 0;
        
        // Input that is not an integer, such as "abc", a blank line or end of input (readLine
        // returns null), returns silently, and main redraws the menu.
        try {    
            num = Integer.parseInt(msg);
        }
        catch (Exception ex) {
            return;
        }

        switch (num) {
	    
        //prepard predefined jobs
        case -2 :
            // Negative options run fixed test jobs that need no further input.
            createTestJobSpecific();
            break;
            
	//predefined jobs ; detect all classes and monitor every one of them
	case -1 :
	    createByClassesTestJob();
	    break;
	    
        // The null check guards the close; the process then ends with status 0.
        case 1 :
            if (jmxConnector != null)
                jmxConnector.close();
            System.exit(0);
            break;
            
        case 2 :
            createJob();
            break;
            
        case 3 :
            listAllPMJob();
            break;
            
        case 4 :
            listAllPMJob();
            System.out.print("Enter monitor job name : ");
            msg = msgStream.readLine();
            
            getReportData(msg);
            break;
            
        case 5 :
            listAllPMJob();
            System.out.print("Enter monitor job name : ");
            msg = msgStream.readLine();

            // findMonitorJobByName returns null for an unknown name and has already printed a
            // message, so nothing more is shown.
            PerformanceMonitorValue jobval = findMonitorJobByName(msg);
            if (jobval != null)
                printMonitorJobValue(jobval);
           break;
    case 30 :
        listAllPMJob();
            System.out.print("Enter monitor job name (nothing for every jobs report info): ");
            msg = msgStream.readLine();
            
            // An empty name, or a name that matches no job, leaves jobv null. getPerfReportInfo
            // then passes a null key, which the message below announces as a request for every
            // job.
            PerformanceMonitorValue jobv = null;
            if ((msg != null) && (msg.length() > 0))
            jobv = findMonitorJobByName(msg);
            if (jobv == null)
        {
        System.out.print("\nGetting reports for EVERY jobs\n\n");
            }
            getPerfReportInfo(jobv);
            break;
            
  case 6 :
            try {
            // The flag is flipped only after startEvent or stopEvent returns. Both exit on their
            // own errors, so this catch handles whatever else escapes.
            if(!eventListenerOn) {
                startEvent();
                eventListenerOn = true;
            }
            else {
                stopEvent();
                eventListenerOn = false;
            }
            }
            catch (Exception ex) {  
            System.out.println("Exception");
            
            ex.printStackTrace();
            System.exit(1);
            }
            break;
            
  case 7 :
            listAllPMJob();
            System.out.print("Enter monitor job name : ");
            msg = msgStream.readLine();

            // getGranularities resolves the name again with a full client-side scan through
            // getJobValue.
            getGranularities(msg);
            break;
 
  case 8 :
            createByClassJob();
            break;
            
        case 9 :
            discoverObservableObjects();
            break;

        case 10 :
            printVersion();
            break;
            
        case 11 :
            printEventTypes();
            break;

        case 12 :
            printReportModes();
            break;

        case 13:
            // The job listing is only for reference; testObjects asks for object names, not for a
            // job.
            listAllPMJob();
            testObjects();
            break;

  case 14:
            listAllPMJob();
            System.out.print("Enter monitor job name to remove : ");
            msg = msgStream.readLine();

            removeSingle(msg);
            break;
  case 15:
            printOperations();
            break;

  case 16:
            printFormats();
            break;

  case 17:
            printFormat();
            break;

  case 18:
            printQueryTypes();
            break;

  case 19:
            printEntityTypes();
            break;

  case 25:
            listAllPMJob();
            System.out.print("Enter monitor job name to suspend : ");
            msg = msgStream.readLine();

            suspendSingle(msg);
            break;

  case 26:
            listAllPMJob();
            System.out.print("Enter monitor job name to resume : ");
            msg = msgStream.readLine();

            resumeSingle(msg);
            break;

  case 27:
            suspendAll();
            break;
  case 28:
            resumeAll();
            break;            
  case 24:
            removeAll();
            break;  
  // Options 20 to 23 and 29 appear in the menu, but they only print this placeholder message.
  case 29:
        case 23:
        case 22:
            case 21:
            case 20:
            System.out.println("To Be Coded ! (Sorry :))");
            break;
            
        // Integers that no case handles, such as 0 or 31, end up here.
        default :
            System.out.println("Wrong number!");
            
            break;
        }
    }
    
    /**
     * Converts each element with toString, so an empty Vector gives an empty array. createJob
     * relies on this to turn parsed ObjectNames back into strings.
     */
    private String[] vectorToStringArray(Vector v)
    {
    	String[] strings;
    	int size;

    	size    = v.size();
    	strings = new String[size];
    	
		for (int i=0;i<size;i++)
		{
	 		strings[i] = v.elementAt(i).toString();
		}
		
		return strings;
    }
    
    /**
     * Every element must already be an ObjectName, or the cast throws ClassCastException. An empty
     * Vector yields an empty array.
     */
    private ObjectName[] vectorToObjectNameArray(Vector v)
    {
    	ObjectName[] o;
    	int size;

    	size    = v.size();
    	o = new ObjectName[size];

		for (int i=0;i<size;i++)
		{
	 		o[i] = (ObjectName)v.elementAt(i);
		}
		return o;
    }

    private static void echo(String txt) {
        System.out.println(txt);
    }

    /**
     * Reads raw bytes straight from System.in, not through msgStream, until a newline or end of
     * input (read returns -1). An IOException is printed and ends the wait.
     */
    private static void waitForEnterPressed() {
        try {
            int ch;
            boolean done = false;
            while (!done) {
                ch = System.in.read();
                if( (ch < 0) || (ch == '\n') ){
                    done = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The session MBean is addressed by this fixed object name, and PmSessionProxy pairs it with
     * connectorClient, so connectorClient must be set first. A failure is only printed, which
     * leaves pmSession null.
     */
    private void connectSession() {
        try {
            pmSessionObjectName = new ObjectName("com.sun.mfwk:type=JmxJVTPerformanceMonitorSession");
            this.pmSession = new PmSessionProxy(this.pmSessionObjectName,connectorClient);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks once when no URL was given; an empty answer keeps url null, and the connect below then
     * fails. Every failure, including end of input at the prompt, lands in the catch block, which
     * exits with status 1. The PmClientException in the signature is therefore never thrown from
     * here.
     */
    private void connectToPmSession() throws PmClientException{
        try {
            if (url == null) {
    	        System.out.println("Enter JMX URL: ");
    	
    	        String s = msgStream.readLine();
    	
    	        if (s.length()>0) {
                	url = s;
            	}
            }
            
            echo("\t>> connecting to the connector server using "+url);

        	// The connector must be open before getMBeanServerConnection, and connectSession needs
        	// the resulting connection, so these three steps must stay in this order.
        	jmxConnector = JMXConnectorFactory.connect(new JMXServiceURL(url));

            connectorClient = jmxConnector.getMBeanServerConnection();
            connectSession();
        }
        catch (Exception ex) {
            echo("\t!!! Could not connect to the connector server !!!");
            echo("\nEXITING...\n");
            
            ex.printStackTrace();
            
            System.exit(1);
        }
    } 

    /**
     * Registers this object with no filter and no handback, so every notification the session
     * MBean emits reaches handleNotification until stopEvent runs. Any failure exits the process.
     */
    private void startEvent()
    { 
	System.out.println("Start JMX notif listening...");
	try
	{
        	connectorClient.addNotificationListener(pmSessionObjectName, this, null, null);    
        } catch (Exception e) {
        	e.printStackTrace();
        	System.exit(1);    
        }
    }
        
    /**
     * The two-argument removeNotificationListener drops every registration of this listener on the
     * session MBean. It throws if no registration exists, and here that exits the process.
     */
    private void stopEvent()
    { 
    System.out.println("Stop JMX notif listening...");
    
    try
        {
        connectorClient.removeNotificationListener(pmSessionObjectName, this);
        } catch (Exception e) {
        e.printStackTrace();
        System.exit(1);
        }
    }

    /**
     * Resolves the name with the server-side query in findMonitorJobByName and prints the report
     * through getCurrentData. The local variable hides the pmMonitorVal field, so the field is not
     * changed.
     */
    private void getReportData(String jobName)
    {
        try {
                PerformanceMonitorValue     pmMonitorVal    = findMonitorJobByName(jobName);

                if (pmMonitorVal != null)
                {
                    System.out.println(" monitor job name " + pmMonitorVal.getName());
                    getCurrentData(pmSession, pmMonitorVal.getPerformanceMonitorKey());
                }
            
        } catch (Exception e) {
                e.printStackTrace();
        }}

    //create jobs by one object (several attributes per object)
    private void createPmMonitorJobsByObject(String[] jobNames,int[] jobPeriods,Vector[] objectList,Vector attributeList,Vector attributeTypeList) 
    {
        // The five arguments run in parallel by index. For job i, jobNames[i], jobPeriods[i] and
        // objectList[i] give its name, granularity and observed ObjectNames; element i of
        // attributeList is a String[] of names or null, and element i of attributeTypeList is an
        // int[] of types. A null name array means all attributes. The first missing report format
        // or exception returns at once, so jobs after that index are not created.
        try {
            // Each job is created with report-by-event set to this value, report-by-file set to 3
            // and a report period of 1.
            int     reportOutputFrequency   = 1;
            int     reportPeriod            = 1;
            PerformanceMonitorKey pmKey  = null;

            for (int i=0; i<jobNames.length; i++)
            {
                PerformanceMonitorByObjectsValue pmValue = (PerformanceMonitorByObjectsValue) pmSession.makePerformanceMonitorValue("PerformanceMonitorByObjectsValue");
                pmValue.setReportByEvent(reportOutputFrequency);
                pmValue.setReportByFile(3);
                pmValue.setReportPeriod(reportPeriod);
                pmValue.setName(jobNames[i]);
                pmValue.setGranularityPeriod(jobPeriods[i]);
                ReportFormat pmRFormat = null;
                // The formats are fetched again for each job. The first format with technology
                // "JMX_OSSJ" and type 0 is used.
                ReportFormat[] rf = pmSession.getReportFormats();  
                // tu recup les report format ici !!!!
                for(int nbFormat=0; nbFormat< rf.length; nbFormat++)
                {
                    if((rf[nbFormat].getTechnology().equals("JMX_OSSJ")) && (rf[nbFormat].getType() == 0))
                    {
                        pmRFormat = rf[nbFormat];
                        break;
                    }
                }

                if(pmRFormat == null)
                {
                    System.err.println("XML format for JMX_OSSJ not supported");
                    return;
                }
                pmValue.setReportFormat(pmRFormat);

                ObjectName[] tempObs = vectorToObjectNameArray(objectList[i]);
                pmValue.setObservedObjects(tempObs);
 
                // The casts require a String[] and an int[] at index i. When names are given,
                // attrTypes must hold at least as many entries as attrNames, or indexing at j
                // throws and the remaining jobs are abandoned.
                String[] attrNames = (String[])(attributeList.elementAt(i));
                int[]    attrTypes = (int[])(attributeTypeList.elementAt(i));
                
                if(attrNames != null)
                {
                	echo("Job with specific attributes");
                	
                	PerformanceAttributeDescriptor[] pmPmsAttributes = new PerformanceAttributeDescriptor[attrNames.length];
                	
                	for (int j=0; j<attrNames.length; j++)
                	{
                    	PerformanceAttributeDescriptor attr = pmValue.makePerformanceAttributeDescriptor();
                    	
                    	attr.setName(attrNames[j]);
                    	attr.setType(attrTypes[j]);
                    	pmPmsAttributes[j] = attr;
                	}
                	
                	pmValue.setMeasurementAttributes(pmPmsAttributes);
                }
                else
                {
                	echo("Job for all attributes");
                	// This client asks for all attributes by sending an empty descriptor array,
                	// not null.
                	pmValue.setMeasurementAttributes(new PerformanceAttributeDescriptor[0]);
                }

                // Every job gets the schedule that its value's own makeSchedule returns,
                // unchanged.
                pmValue.setSchedule(pmValue.makeSchedule());
                
                // exception if already exist or some problems
                pmKey = pmSession.createPerformanceMonitorByValue(pmValue);
                // A null key is only reported, and the loop goes on to the next job.
                if (pmKey != null)
                {
                    System.out.println("Job is created successfully");
                    System.out.println("Primary key is " + pmKey.getPerformanceMonitorPrimaryKey());
                }
                else
                    System.out.println("Primary key is null");
            }
        }
        catch (Exception e) {
           e.printStackTrace();
           return;
        }
    }
    
    /**
     * Wraps one job into the single-element arrays and Vectors that createPmMonitorJobsByObject
     * expects, with null at index 0 of both attribute Vectors to select all attributes. A
     * malformed object name throws while being parsed, so nothing is created.
     */
    private void createPmMonitorJobByObject(String jobName,int jobPeriod,String[] observedObjects)
    {
        try
        {
            String[] jobNameList = new String[1];
            jobNameList[0]       =jobName;
            int[] jobPeriodList  = new int[1];
            jobPeriodList[0]     = jobPeriod;
            Vector[] objectList = new Vector[1];
            objectList[0] = new Vector(10,10);
            for(int i=0; i<observedObjects.length; i++)
            {
                objectList[0].add(new ObjectName(observedObjects[i]));
            }

            Vector attrNameList = new Vector(1);
            // add(0, null) on an empty Vector places null at index 0, which is the slot
            // elementAt(0) reads later.
            attrNameList.add(0,null);
            Vector attrTypeList = new Vector(1);
            attrTypeList.add(0,null);
            
            createPmMonitorJobsByObject(jobNameList,jobPeriodList,objectList,attrNameList,attrTypeList);
        }
        catch (Exception e)  {e.printStackTrace();}
    }
      /**
       * Builds and submits one by-classes job over the given class names, limited to the scope
       * pattern (for example "*:*", which matches every MBean). The report period is 2 here, not 1
       * as for by-objects jobs. Returns the created key, or null when no format matches, the
       * server returns null or any exception occurs. The declared PmClientException is never
       * thrown, because every exception is caught.
       */
      private PerformanceMonitorKey createPmMonitorJobByClasses(String jobName,int jobPeriod,String[] observedClasses,String scope) throws PmClientException
    {
        try
        {
            PerformanceMonitorByClassesValue pmValue = (PerformanceMonitorByClassesValue) pmSession.makePerformanceMonitorValue("PerformanceMonitorByClassesValue");
            pmValue.setReportByEvent(1);
            pmValue.setReportByFile(3);
            pmValue.setReportPeriod(2);
            pmValue.setName(jobName);
            // An invalid scope string throws MalformedObjectNameException, which the catch below
            // turns into a null result.
            pmValue.setScope(new ObjectName(scope));
            pmValue.setMeasurementAttributes(new PerformanceAttributeDescriptor[0]);
            
            pmValue.setGranularityPeriod(jobPeriod);
            ReportFormat pmRFormat = null;

            ReportFormat[] rf = pmSession.getReportFormats();  
            
            for (int nbFormat=0; nbFormat< rf.length; nbFormat++)
            {
                if ((rf[nbFormat].getTechnology().equals("JMX_OSSJ")) && (rf[nbFormat].getType() == 0))
                {
                    pmRFormat = rf[nbFormat];
                    break;
                }
            }

            if (pmRFormat == null)
            {
                System.err.println("XML format for JMX_OSSJ not supported");
                return null;
            }
            pmValue.setReportFormat(pmRFormat);
            pmValue.setObservedObjectClasses(observedClasses);
            pmValue.setSchedule(pmValue.makeSchedule());
              
            // exception if already exist or some problems
            PerformanceMonitorKey pmKey = pmSession.createPerformanceMonitorByValue(pmValue);
            if (pmKey != null)
            {
                System.out.println("Job is created successfully");
                System.out.println("Primary key is " + pmKey.getPerformanceMonitorPrimaryKey());
                return pmKey;
            }
            else
                System.out.println("Primary key is null");
        
            return pmKey;
        }
        catch (Exception ed) {
           ed.printStackTrace();
        }
        
        return null;
    }

    /**
     * Checks that the session lists "getCurrentResultReport" among its optional operations,
     * printing each operation name until that one is found; if it is third, three names are
     * printed. It then requests the report in the session's current format and prints it when it
     * arrives as data of type 0 or 2.
     */
    private void getCurrentData(PmSessionProxy s, PerformanceMonitorKey key) {
        try {
            ReportFormat rf = null;
            
            //check for operation:
            String[] operations = s.getSupportedOptionalOperations();
            
            boolean found = false;
            for (int i=0;!found && i<operations.length; i++) {                  
                System.out.println(operations[i]);
                if (operations[i].compareTo("getCurrentResultReport")==0){
                    found = true;
                }
            }		
            
            if (found) {
                //operation is supported:
                CurrentResultReport result = s.getCurrentResultReport(key,s.getCurrentReportFormat());
                // Only results that carry report data are printed; any other result just produces
                // the message below.
                if (result.isDataType()) {
                    ReportData data = result.getReportData();
                    
                    rf = data.getReportFormat();
                    
                    // 0 = XML, 2 = ASCII
                    if((rf.getType() == 0) || (rf.getType() == 2))
                    {                    
                        // For these two types the report object is cast to String, and the text is
                        // also kept in currentData.
                        String report = (String) data.getPerformanceMonitorReport();
                        currentData = report;
                        
                        System.out.println("To get data by primary key :");
                        System.out.println(report);
                        System.out.println("--------------------------------------");
                    }
                    else
                    {
                    	System.out.println("data format is not XML or ASCII");
                    }
                }
                else {
                    System.out.println("data format is not data format");
                }
            }
            else {
                System.out.println("operation is not supported");
            }
        }
        catch (IllegalStateException e){
            // An IllegalStateException from the session is reported to the user as a suspended
            // job.
            System.out.println("The job was suspended." + "urrent report cannot be produced.");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps job states 1, 2 and 3 to their names; any other value, such as 0, gives the unknown
     * marker.
     */
    private String stateToString(int st)
    {
    	switch(st)
    	{
			case 1:
		    	return "ACTIVE_ON_DUTY";
		    case 2:
		    	return "ACTIVE_OFF_DUTY";
		    case 3:
		    	return "SUSPENDED";
	    }
	    
	    return "!!! UNKNOWN !!!";
    }
    
    /**
     * Lists every job when the session supports the by-value query type. allJobName is cleared
     * first and then gets each listed name, so afterwards it matches exactly what was printed.
     * Jobs are fetched in batches of 50 until an empty batch comes back.
     */
    private void listAllPMJob( ) {
    allJobName.removeAllElements();
        
        try {
            String[] queryTypes = pmSession.getQueryTypes();
            boolean found = false;
            for (int i=0;!found && i<queryTypes.length; i++) {
                if (queryTypes[i].compareTo(QueryPerformanceMonitorValue.QUERY_TYPE)==0) {
                    found = true;
                }
            }
            if (found) {
                System.out.println("============ All Jobs ===========");
                
                QueryPerformanceMonitorValue qu = (QueryPerformanceMonitorValue) pmSession.makeQueryValue(QueryPerformanceMonitorValue.QUERY_TYPE);
                // The empty String[] is passed as the attribute-name argument of the query.
                PerformanceMonitorValueIterator monitors_iterator = pmSession.queryPerformanceMonitors(qu, new String[]{});
                
                int i = 0;
                PerformanceMonitorValue[] monitors = monitors_iterator.getNextPerformanceMonitors(50);
                while (monitors.length!=0) {
                    for (int j=0;j<monitors.length; j++) {
                    	allJobName.add(monitors[j].getName());
                        // The display number is i + j, with i advanced by 50 per batch, so the
                        // first job of the second batch is numbered 50.
                        System.out.println((i+j)
                        		                       + ")  name=["
                                                       + monitors[j].getName()
                                                       + "]\n"
                                                       + "      key=["
                                                       + monitors[j].getPerformanceMonitorKey().getPrimaryKey()
                                                       + "]\n"
                                                       + "      state=["
                                                       + stateToString(monitors[j].getState())
                                                       + "]"
                        );
                    }
                    i+=50;
                    monitors = monitors_iterator.getNextPerformanceMonitors(50);
                }
                System.out.println("============ All Jobs END ===========\n");
            }
            else {
                System.out.println("operation is not supported");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints each attribute name the value reports next to the toString of its value. A null
     * attribute value throws here, and since this method declares Exception, the exception leaves
     * run and main exits.
     */
    private void printMonitorJobValue(PerformanceMonitorValue value) throws Exception {
        System.out.println("============ "+value.getName() + " ===========");

        System.out.println("Attribute" + "\t\t\t\t" + " Value" );

        String[] attributes = value.getAttributeNames();
        for(int i=0; i<attributes.length; i++)
        {
            System.out.print(attributes[i] + "\t\t\t\t");
            System.out.println(value.getAttributeValue(attributes[i]).toString());
        }
        System.out.println("============ End of "+value.getName() + " ===========");
    }

    /**
     * Runs a query with the name set and keeps only the first job returned, without scanning the
     * whole job list as getJobValue does. Returns null when the query type is unsupported, when
     * nothing comes back or when any exception occurs.
     */
    private PerformanceMonitorValue findMonitorJobByName(String name) {
        PerformanceMonitorValue[] monitors    = null;
        
        try {
            String[] queryTypes = pmSession.getQueryTypes();
            
            boolean found = false;
            for (int i=0;!found && i<queryTypes.length; i++){
                if (queryTypes[i].compareTo(QueryPerformanceMonitorValue.QUERY_TYPE)==0) {
                    found = true;
                }
            }
            
            if (found) {
                
                QueryPerformanceMonitorValue qu = (QueryPerformanceMonitorValue) pmSession.makeQueryValue(QueryPerformanceMonitorValue.QUERY_TYPE);
                qu.setName(name);
                PerformanceMonitorValueIterator monitors_iterator = pmSession.queryPerformanceMonitors(qu, new String[]{});
                
                // Only one job is requested, so if several share the name, whichever the server
                // returns first is used.
                monitors = monitors_iterator.getNextPerformanceMonitors(1);
                if (monitors.length==0) {
                    System.out.println("no monitor job found");
                    return null;
                }
            }
            else {
                System.out.println("operation is not supported");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // monitors is still null when the query type was unsupported or an exception was thrown
        // before the fetch.
        if (monitors == null) {
            return null;
        }
        return monitors[0];
    }

    /**
     * Walks every observable class in batches of 100, printing each class's attributes and
     * objects, and then the total class count. Nothing here catches exceptions, so any that escape
     * leave run and end the process in main.
     */
    private void discoverObservableObjects()
    {
        //for each class , we have a set of attributs and objects
        System.out.println("\nGet all observable classes ");
    	int count = 0;
        ObservableObjectClassIterator observableClasses = this.pmSession.getObservableObjectClasses();
        String[] chunk = observableClasses.getNext(100);
        while(chunk.length!=0)
        {
        	// count adds each batch size, so batches of 100 and 7 give 107 classes.
        	count += chunk.length;
            for(int i=0; i<chunk.length; i++)
            {
                System.out.println("===========" + " ClassName: " + chunk[i] + " ===============");
                this.discoverAttributes(chunk[i]); 
                this.discoverObjects(chunk[i]);
                System.out.println("===========" + " ClassName: " + chunk[i] + " END ===============");
                System.out.println("");
            }
            chunk = observableClasses.getNext(100);
        }
    	System.out.println(count + " class(es)");
    }

    /**
     * Prints each attribute descriptor's name and numeric type and returns the descriptors in
     * server order. Only IllegalArgumentException is caught; it yields the list gathered so far,
     * which is empty when the lookup itself throws.
     */
    private ArrayList discoverAttributes(String className)
    {
        System.out.println("--------------- Observable Attributes-------------");
        System.out.println("Attribute" + "\t\t\t\t" + " Type" );
        ArrayList attributeSet = new ArrayList();
        try{
                PerformanceAttributeDescriptor[] attributeMap = this.pmSession.getObservableAttributes(className);
                for (int i=0; i<attributeMap.length; i++)
                {
                    attributeSet.add(attributeMap[i]);
                    System.out.println(attributeMap[i].getName() + "\t\t\t\t" + (new Integer(attributeMap[i].getType())).toString());
                    }
            }
        catch (IllegalArgumentException e){
            System.out.println("IllegalArgumentException in discoverAttributes");
            e.printStackTrace();
        }
        
        return attributeSet;
    }

    /**
     * Lists the class's objects within "*:*", the pattern for every MBean name, in batches of 100.
     * Any exception is printed, and the objects collected before it are returned.
     */
    private ArrayList discoverObjects(String className){
    
        System.out.println("--------------- Observable Objects -------------");
        
        ArrayList objectSet = new ArrayList();
        
        try {
            ObservableObjectIterator discoverIterator = this.pmSession.getObservableObjects(className, new ObjectName("*:*"));
            
            ObjectName[] objectMap = discoverIterator.getNext(100);
            
            while(objectMap.length!=0) {
                for(int i=0; i<objectMap.length; i++) {
                    objectSet.add(objectMap[i]);
                    System.out.println(objectMap[i]);
                }
                objectMap = discoverIterator.getNext(100);
            }
        }
        catch (IllegalArgumentException e){
            System.out.println("IllegalArgumentException in discoverObjects");
            e.printStackTrace();
        }
        catch (Exception ex) {
            System.out.println("Error");
            ex.printStackTrace();

        }
        return objectSet;
    }
    
    private void removeSingle(String jobName) throws PmClientException {
        try {
            PerformanceMonitorValue jobVal = findMonitorJobByName(jobName);
            // An unknown name leaves jobVal null and removes nothing. Any other failure here is
            // rethrown as PmClientException. main treats that as fatal and exits.
            if (jobVal != null)
                pmSession.removePerformanceMonitorByKey(jobVal.getPerformanceMonitorKey());
        } catch (Exception e) {
            e.printStackTrace();
            throw new PmClientException(e.getMessage());
        }
    }
    
    /**
     * Concatenates the observed object names of a by-objects job with no separator, so "a:x=1" and
     * "b:y=2" give "a:x=1b:y=2". For an unknown name the call on the null lookup throws, and for a
     * by-classes job the cast throws; neither is caught here.
     */
    private String getObjectOfJob(String jobName) {
        String result = "";
        ObjectName[] obn = ((PerformanceMonitorByObjectsValue)findMonitorJobByName(jobName)).getObservedObjects();
        
        for (int i = 0; i < obn.length; i++) {
                result = result + obn[i].toString();
        }
        return result;
    }
    
    /**
     * Prints and collects the descriptors of one class. An IllegalArgumentException from the
     * session is rethrown as PmClientException with the same message.
     */
    private ArrayList getObservableObjectAttributes(String className) throws PmClientException {
        System.out.println("-----> into getObservableObjectAttributes ");
        ArrayList ret = new ArrayList();
        PerformanceAttributeDescriptor[] attributes = null;
        PerformanceAttributeDescriptor attribute    = null;
        
        try {
            attributes = this.pmSession.getObservableAttributes(className);
            for (int k = 0; k < attributes.length; k++) {
                attribute = attributes[k];
                System.out.println(attribute.toString());
                ret.add(attribute);
            }
            return ret;
        } catch (IllegalArgumentException e) {
            throw new PmClientException(e.getMessage());
        }
    }
    
    /**
     * JMX calls this for each notification while option 6 has the listener on. A type containing
     * "job" is a job event whose user data is a String key. Any other type is a report event: its
     * source must be a ManagedEntityKey of a by-classes or by-objects job with an application
     * context, and its user data a String payload. A null notification, type, source or context,
     * or any other originator type, exits the process.
     */
    public void handleNotification(Notification notification, Object handback) 
    {
        echo("");
        margin("################################## EVENT RECEIVED:");
        margin("---------------- TYPE:");
        
        if (notification == null)
        {
        	echo("notification is null !");
        	System.exit(1);
        }
        
        String notifType = notification.getType();
        
        if (notifType == null)
        {
        	echo("notifType is null !");
        	System.exit(1);
        }
        
        margin("NOTIF TYPE: "+notifType);
        
        // The test is a case-sensitive substring match, so types such as "jobCreated" or "a.job.b"
        // take the job branch.
        if (notifType.indexOf("job") == -1)
        {
            margin("---------------- SOURCE:");

            // A source that is not a ManagedEntityKey throws ClassCastException here, and nothing
            // in this method catches it.
            ManagedEntityKey mk = (ManagedEntityKey)notification.getSource();
            
            if (mk == null)
            {
            	echo("mk is null !");
        	System.exit(1);
            }
            
            String departureType = mk.getType();
            
            margin("ORIGINATOR TYPE: "+departureType);
            
            if( 
            	(departureType.compareTo("PerformanceMonitorByClassesValue") != 0) && 
                    (departureType.compareTo("PerformanceMonitorByObjectsValue") != 0)
               )
            {
            	echo("wrong originator type !");
        	System.exit(1);
            }
            
            String dn = mk.getApplicationDN();
            
             margin("DOMAIN NAME: "+dn);

            ApplicationContext ac = mk.getApplicationContext();
            
            if (ac == null)
            {
            	echo("no application Context for event !");
        	System.exit(1);
            }
            
             margin("APPLICATION CONTEXT URL: "+ac.getURL());

            // The cast requires the key object itself to implement PerformanceMonitorKey; a
            // ManagedEntityKey that does not would throw ClassCastException.
            PerformanceMonitorKey pmk = (PerformanceMonitorKey)mk;
            
             margin("PRIMARY KEY: "+pmk.getPerformanceMonitorPrimaryKey());

            margin("---------------- TIMESTAMP:");
            long timeStamp = notification.getTimeStamp();
            margin("NOTIF TIMESTAMP: "+timeStamp);

            margin("---------------- SEQUENCE NUMBER:");
            long seqNb = notification.getSequenceNumber();
            margin("NOTIF SEQUENCE NUMBER: "+seqNb);

            margin("---------------- MESSAGE:");
            String message = notification.getMessage();
            margin("NOTIF MESSAGE: "+message);

            margin("---------------- PAYLOAD:");
            // The payload must be a String or null; any other user data makes the cast throw.
            String payload = (String)notification.getUserData();
            System.out.println(payload);
        }
        else if (notifType.indexOf("job") != -1)
        {
            margin("---------------- JOB KEY:");
            // Job events carry their key as a String in the user data; any other type makes this
            // cast throw.
            String jobKey = (String)notification.getUserData();
            System.out.println(jobKey);
        }
        
        margin("################################## EVENT END");
    }
    
    /**
     * Prefixes the line with a row of '#' so that event and format output stands out.
     */
    private void margin(String str)
    {
        echo("################# "+str);
    }

    /**
     * Finds a job by exact, case-sensitive name: it fetches every job in batches of 50, compares
     * names on the client and returns the first match. Returns null when nothing matches, when the
     * query type is unsupported or after an exception. Each call scans from the start, so the bulk
     * operations, which call it once per name, rescan the whole list for every job.
     */
    private PerformanceMonitorValue getJobValue(String jobName)
    {
        try {
            String[] queryTypes = pmSession.getQueryTypes();
            
            boolean found = false;
            for (int i=0;!found && i<queryTypes.length; i++)
            {
                if (queryTypes[i].compareTo(QueryPerformanceMonitorValue.QUERY_TYPE)==0)
                {
                    found = true;
                }
            }
            
            if (found)
            {
                QueryPerformanceMonitorValue qu = (QueryPerformanceMonitorValue)pmSession.makeQueryValue(QueryPerformanceMonitorValue.QUERY_TYPE);
                PerformanceMonitorValueIterator monitors_iterator = pmSession.queryPerformanceMonitors(qu, new String[]{});
                
                int i = 0;
                PerformanceMonitorValue[] monitors = monitors_iterator.getNextPerformanceMonitors(50);
                while (monitors.length!=0)
                {
                    for (int j=0;j<monitors.length; j++)
                    {
  			if (monitors[j].getName().compareTo(jobName) == 0)
    			{
        			return monitors[j];
    			}
                    }
                    // i only counts positions fetched so far and has no effect on the result.
                    i+=50;
                    monitors = monitors_iterator.getNextPerformanceMonitors(50);
                }
               
		System.out.println("getJobValue: Job not found !"); 
            }
	    else
	    {
	    	System.out.println("operation is not supported");
	    }   
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Looks the job up with getJobValue and prints the granularity periods the session supports
     * for it.
     */
    private void getGranularities(String jobName)
    {
        int x[] = null;
        
	PerformanceMonitorValue jobValue = getJobValue(jobName);
	
	if (jobValue == null)
	{
		System.out.println("Job not found!");
		return;
	}

        try
        {
	    x = pmSession.getSupportedGranularities(jobValue);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        // x is still null when the session call threw, and that case is reported as a missing job.
        if (x == null)
        {
        echo("Error: job not found !");
        return;
        }
        
        echo("Granularities:");
        
        for (int i=0; i<x.length;i++)
        {
           System.out.println(x[i]);
        }
    }
    
    /**
     * Prints each string the session returns as its version, one per line.
     */
    private void printVersion()
    {
        try
        {
            echo("Version:");
            
            String s[] = pmSession.getVersion();
            
            for (int i=0; i<s.length;i++)
                echo(s[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * For each event type, fetches its descriptor and prints the type, the property names and the
     * property types. A null names or types array prints a placeholder instead. An exception stops
     * the listing at that type.
     */
    private void printEventTypes()
    {
        try
        {
            echo("Event types:");
            
            String s[] = pmSession.getEventTypes();
            
           	for (int i=0; i<s.length;i++)
           	{
           		echo("Event: "+s[i]+" :");
           		
           		EventPropertyDescriptor epd = pmSession.getEventDescriptor(s[i]);
           		 
           		margin("Event type: "+epd.getEventType());
           		
           		margin("Property names: ");
           		String names[] = epd.getPropertyNames();
           		if (names != null)
           		{
	           		for (int j=0;j<names.length;j++)
    		       		{
        		   		margin("\t"+names[j]);
	           		}
           		}
           		else
           		{
           			margin("\t No properties");
           		}
           		
           		margin("Property types: ");           		
           		String types[] = epd.getPropertyTypes();
           		if (types != null)
           		{
	           		for (int j=0;j<types.length;j++)
    		       		{
        		   		margin("\t"+types[j]);
	           		}
           		}
           		else
           		{
           			margin("\t No types");
           		}
           	}
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Prints the supported report mode numbers as the session returns them.
     */
    private void printReportModes()
    {
        try
        {
            echo("Report modes:");
            
            int m[] = pmSession.getReportModes();
            
            for (int i=0;i<m.length; i++)
            {
                System.out.println(m[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads object names until "end", parsing each as an ObjectName, and asks the session which of
     * them can be monitored; it then prints that subset and its size. A malformed name throws at
     * once and abandons the test. Entering "end" first sends an empty array.
     */
    private void testObjects()
    {
        try
        {
            String objectName = new String(""); 
            Vector v = new Vector(10, 10);
            
            int i = 0;
            
            // objectName starts empty, so the loop runs at least once, and i numbers the prompts
            // from 1.
            while (objectName.compareTo("end") != 0)
            {
                i++;
                System.out.print("Enter object to test "+i+" (to stop enter \"end\"): ");
                objectName = msgStream.readLine();
                if (objectName.compareTo("end") != 0)
                {
                    v.add(new ObjectName(objectName));
                }
            }
            
            ObjectName o[] = vectorToObjectNameArray(v);
            
            ObjectName[] o2 = pmSession.getSupportedObservableObjects(o);
            
            // A null answer from the session prints nothing.
            if (o2 != null)
            {
                System.out.println("\n\tThe following "+ o2.length+" object(s) are ok for monitoring:");
                for (i=0; i<o2.length;i++)
                {
                    System.out.println(o2[i].toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }   
    }
    
    private void printOperations()
    {
        try
        {
            echo("Supported optional operations:");
            
                    String[] strings = pmSession.getSupportedOptionalOperations();
            
            for (int i=0; i<strings.length;i++)
                echo(strings[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Prints each format, numbered from 1, with its five properties. The job-creation helpers pick
     * their format from this same list.
     */
    private void printFormats()
    {
        try
        {
            echo("Report formats:");
            
            ReportFormat[] r = pmSession.getReportFormats();
            
            for (int i=0; i<r.length; i++)
            {
                margin("Report "+(i+1)+":");
                
                margin("\tReport specification: "+r[i].getSpecification());
                margin("\tReport technology: "+r[i].getTechnology());
                margin("\tReport version: "+r[i].getVersion());
                margin("\tReport owner: "+r[i].getOwner());
                margin("\tReport type: "+r[i].getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }     
    }
    
    /**
     * Shows the format in which getCurrentData requests reports.
     */
    private void printFormat()
    {
        try
        {
            echo("Current report format:");
            
            ReportFormat r = pmSession.getCurrentReportFormat();
                
            margin("Report specification: "+r.getSpecification());
            margin("Report technology: "+r.getTechnology());
            margin("Report version: "+r.getVersion());
            margin("Report owner: "+r.getOwner());
            margin("Report type: "+r.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }     
    }
    
    /**
     * listAllPMJob, findMonitorJobByName and getJobValue work only when
     * QueryPerformanceMonitorValue.QUERY_TYPE appears in this list.
     */
    private void printQueryTypes()
    {
        try
        {
            echo("Query types:");
        
            String[] strings = pmSession.getQueryTypes();
            
            for (int i=0; i<strings.length;i++)
                echo(strings[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Prints the managed entity type names the session reports.
     */
    private void printEntityTypes()
    {
        try
        {
            echo("Managed entity types:");
        
            String[] strings = pmSession.getManagedEntityTypes();
            
            for (int i=0; i<strings.length;i++)
                echo(strings[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Resolves the name with getJobValue and suspends the job through the key from
     * getManagedEntityKey, cast to PerformanceMonitorKey. Session errors are only printed.
     */
    private void suspendSingle(String jobName)
    {
	PerformanceMonitorValue jobValue = getJobValue(jobName);
	
	if (jobValue == null)
	{
		System.out.println("Job not found!");
		return;
	}
        
        try
        {
            pmSession.suspendPerformanceMonitorByKey((PerformanceMonitorKey)jobValue.getManagedEntityKey());
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Resolves the name with getJobValue and resumes the job through its managed entity key, cast
     * to PerformanceMonitorKey. Session errors are only printed.
     */
    private void resumeSingle(String jobName)
    {
	PerformanceMonitorValue jobValue = getJobValue(jobName);
	
	if (jobValue == null)
	{
		System.out.println("Job not found!");
		return;
	}
        
        try
        {
            pmSession.resumePerformanceMonitorByKey((PerformanceMonitorKey)jobValue.getManagedEntityKey());
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Collects every observable class name in batches of 100 and shows them comma-joined, so
     * classes A, B and C print as "A, B, C". It then creates one by-classes job named AllClasses
     * with granularity 5 over all of them, scoped to "*:*". jobName and period here only feed the
     * message, because the call repeats the same values as literals.
     */
    private void createByClassesTestJob()
    {
        try
        {
            String jobName = "AllClasses";
            
            int    period  = 5;
            
            ObservableObjectClassIterator observableClasses = this.pmSession.getObservableObjectClasses();
	    Vector observableClassVector = new Vector(10);
            String[] chunk = observableClasses.getNext(100);
            String[] tbc;
            
            while(chunk.length != 0)
            {
            	for(int i=0; i<chunk.length; i++)
	    		{
                   observableClassVector.add(chunk[i]);
            	}
            	chunk = observableClasses.getNext(100);
            }

            tbc = (String[]) observableClassVector.toArray( new String[observableClassVector.size()] );
            
            String classList = "";
            
	    	for (int i = 0; i < tbc.length; i++)
            {
               // The first name is added without a separator, so no comma leads the list.
               if (i == 0)
               {
                  classList     = classList + tbc[i];
               }
               else
               {
                  classList     = classList + ", " + tbc[i] ;
               } 
            }

            System.out.println("\tCreating by classes job ["+jobName+" ; "+period+" ; ["+classList+"]]");
            
            createPmMonitorJobByClasses("AllClasses", 5, tbc, "*:*");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates a fixed by-objects job, AttrSpec, on one object with granularity 5 and two
     * attributes of type 8, which createJob's prompt lists as integer. Each attribute array goes
     * in as element 0 of a single-element Vector, to match the parallel-argument shape that
     * createPmMonitorJobsByObject expects.
     */
    private void createTestJobSpecific()
    {
        try
        {
            String jobName = "AttrSpec";
            String objectName = "ExampleDataModel:type=Application,name=SMTP";
            int    period  = 5;
            String attr1Name   = "MemoryUsage";
            int    attr1Type   = 8;
            String attr2Name   = "CpuUsage";
            int    attr2Type   = 8;
            
            String[] jobNameList   = new String[1];
            jobNameList[0]         = "AttrSpec";
            int[]    periodList    = new int[1];
            periodList[0]          = 5;
            Vector[] observableObj = new Vector[1];
            observableObj[0]       = new Vector(10,10);
            observableObj[0].add(new ObjectName(objectName));
        
            Vector attributeNameList    = new Vector(1);
            String[] attributeTmpList   = new String[2];    
            attributeTmpList[0]         = attr1Name;
            attributeTmpList[1]         = attr2Name;
            attributeNameList.add(0,attributeTmpList);
            Vector attributeTypeList    = new Vector(1);
            int[] attributeTypeTmpList  = new int[2];
            attributeTypeTmpList[0]     = attr1Type;
            attributeTypeTmpList[1]     = attr2Type;
            attributeTypeList.add(0,attributeTypeTmpList);


            System.out.println("\tCreating by object job ["+jobName+" ; "+period+" ; "+objectName+"]");
            System.out.println("\t\tAttribute: "+attr1Name);
            System.out.println("\t\tAttribute: "+attr2Name);
            
            createPmMonitorJobsByObject(jobNameList,periodList,observableObj,attributeNameList,attributeTypeList);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Prompts for a job name, a granularity, class names until "end" and a scope, then creates a
     * by-classes job. Any exception, including end of input at a prompt, is printed and nothing is
     * created.
     */
    private void createByClassJob()
    {
        try
        {
            String jobName = null;
            int    period  = 0;
            String objectName = new String(""); 
            String inString = null;

            System.out.print("Enter monitor job mame : ");
            jobName = msgStream.readLine();
    
            System.out.print("Enter Monitor job granularity : ");
            inString = msgStream.readLine();
        
            Vector v = new Vector(10, 10);
	    
            int i = 0;
            
            while (objectName.compareTo("end") != 0)
            {
                i++;
                System.out.print("Enter monitor job class name "+i+" (to stop enter \"end\"): ");
                objectName = msgStream.readLine();
                if (objectName.compareTo("end") != 0)
                {
                    v.add(objectName);
                }
            }

            String[] n = vectorToStringArray(v);
	    String scope;
    	    System.out.print("Enter scope : ");
            scope = msgStream.readLine();
            // The granularity text is parsed only after all input has been read, so a non-numeric
            // value throws NumberFormatException here and no job is created.
            period = Integer.parseInt(inString);
            createPmMonitorJobByClasses(jobName, period, n, scope);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Prompts for a by-objects job: a name, a granularity, object names until "end" (each parsed
     * as an ObjectName on entry), and then whether to monitor all attributes. "y" goes through
     * createPmMonitorJobByObject, and "n" collects attribute names and types and calls
     * createPmMonitorJobsByObject directly. Any other answer creates nothing and prints nothing. A
     * malformed object name, a non-numeric number or end of input throws and abandons the job.
     */
    private void createJob()
    {
        try
        {
            String jobName = null;
            String objectName = new String(""); 
            String inString = null;

            System.out.print("Enter monitor job name : ");
            jobName = msgStream.readLine();
    
            System.out.print("Enter monitor job granularity : ");
            inString = msgStream.readLine();
        
            Vector v = new Vector(10, 10);
	    
            int i = 0;
            
            while (objectName.compareTo("end") != 0)
            {
                i++;
                System.out.print("Enter monitor job object name "+i+" (to stop enter \"end\"): ");
                objectName = msgStream.readLine();
                if (objectName.compareTo("end") != 0)
                {
                    v.add(new ObjectName(objectName));
                }
            }
            
            Vector[] observableObj = new Vector[1];
            observableObj[0] = v;

            String answer;
            
            System.out.print("All attributes (y/n) ?: ");
            answer = msgStream.readLine();
            
            if ( (answer.compareTo("y") == 0) || (answer.compareTo("n") == 0) )
            {
            	if (answer.compareTo("y") == 0)
            	{
            		// The ObjectNames are turned back into strings here because
            		// createPmMonitorJobByObject parses them again.
            		String[] n = vectorToStringArray(observableObj[0]);
            		createPmMonitorJobByObject(jobName, Integer.parseInt(inString), n);
            	}
            	else
            	{
            	String attributeName = new String("");  
                
                Vector attributeNameList    = new Vector(10, 1);
                Vector attributeTypeList    = new Vector(10, 1);

                i = 0;

            
                while (attributeName.compareTo("end") != 0)
                {
                i++;
                System.out.print("Enter attribute name "+i+" (to stop enter \"end\"): ");
                attributeName = msgStream.readLine();
                if (attributeName.compareTo("end") != 0)
                {
                	attributeNameList.add(attributeName);

                    // -100 lies outside 1 to 12, so the type prompt runs at least once.
                    int type = -100;
                    String typeString;
                    
                    // ask again until a known attribute type (1..12) is entered
                    while ((type != 1)&&
                    (type != 2)&&
                    (type != 3)&&
                    (type != 4)&&
                    (type != 5)&&
                    (type != 6)&&
                    (type != 7)&&
                    (type != 8)&&
                    (type != 9)&&
                    (type != 10)&&
                    (type != 11)&&
                    (type != 12)
                    )
                    {
                        System.out.print("Enter attribute type for \"" +attributeName+ "\" (" + 1 + "=bigdecimal ; " + 2 + "=biginteger ; " + 3 + "=boolean ; " + 4 + "=byte  ; " + 5 + "=character  ; " + 6 + "=double  ; " + 7 + "=float  ; " + 8 + "=integer  ; " + 9 + "=long  ; " + 10 + "=short  ; " + 11 + "=string  ; " + 12 + "=date) : ");
                        typeString = msgStream.readLine();
                        // A non-numeric type throws NumberFormatException, which abandons the
                        // whole job rather than asking again.
                        type = Integer.parseInt(typeString);
                    }
                    
                    // Names and types are added in the same pass, so both Vectors stay the same
                    // length and aligned by index.
                    attributeTypeList.add(new Integer(type));
                }
                }    
                
                String[] jobNameList   = new String[1];
                jobNameList[0]         = jobName;
                int[]    periodList    = new int[1];
                periodList[0]          = Integer.parseInt(inString);
                
                Vector attributeNameList2    = new Vector(1);
                Vector attributeTypeList2    = new Vector(1);    
           
                // Copies the Vectors into parallel arrays: MemoryUsage typed 8 and Name typed 11
                // give names {"MemoryUsage", "Name"} and types {8, 11}. Entering "end" at the
                // first attribute gives empty arrays, not null. createPmMonitorJobsByObject then
                // takes its specific-attributes branch with zero descriptors.
                String[] attributeNameListString   = new String[attributeNameList.size()];
                int[]    attributeTypeListInt      = new int[attributeTypeList.size()];
                
                for(i=0; i<attributeNameList.size(); i++)
                {
                    attributeNameListString[i] = (String)attributeNameList.get(i);
                    attributeTypeListInt[i]    = ((Integer) (attributeTypeList.get(i))).intValue();
                }
                
                // Each array goes in as element 0, matching job index 0 in
                // createPmMonitorJobsByObject.
                attributeNameList2.add(0,attributeNameListString); 
                attributeTypeList2.add(0,attributeTypeListInt);
                createPmMonitorJobsByObject(jobNameList,periodList,observableObj,attributeNameList2,attributeTypeList2);
            	}
            }     
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Refreshes allJobName through listAllPMJob, resolves every name to its key with getJobValue
     * and suspends them all in one batch call. If any name cannot be resolved, the method returns
     * before the batch call and suspends none. Each result prints the job's primary key on
     * success, or the stack trace of its exception on failure.
     */
    private void suspendAll()
    {
	try
        {
	    listAllPMJob();

	    // One slot per listed name: three listed jobs give a key array of length 3, and with no
	    // jobs an empty array is still sent.
	    PerformanceMonitorKey pmk[] = new PerformanceMonitorKey[allJobName.size()];
        PerformanceMonitorValue jobValue = null;
	    for (int i=0; i<allJobName.size(); i++)
	    {
	        jobValue = getJobValue((String)allJobName.get(i));
	        
		if (jobValue == null)
		{
		    System.out.println("Job not found!");
		    return;
		}
		
		pmk[i] = (PerformanceMonitorKey)jobValue.getManagedEntityKey();
	    }

	    PerformanceMonitorKeyResult[] o2 = pmSession.trySuspendPerformanceMonitorsByKeys(pmk);
            
            if (o2 != null)
            {
                margin("Result for suspend all jobs ("+o2.length+"):");
			
		for (int i=0;i<o2.length; i++)
		{
		   	if (o2[i].isSuccess())
		   	{
		      		margin(o2[i].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey());
		      		margin("\t"+o2[i].isSuccess());
		   	}
		   	else
		   	{
		   		margin("Exception for one job:");
		   		o2[i].getException().printStackTrace();
		   	}
		}
            }
            else
            {
		echo("No job suspended!"); 
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Follows the same steps as suspendAll, but resumes the jobs through the batch resume call.
     */
    private void resumeAll()
    {
	try
        {
	    listAllPMJob();

	    PerformanceMonitorKey pmk[] = new PerformanceMonitorKey[allJobName.size()];
            PerformanceMonitorValue jobValue = null;
	    for (int i=0; i<allJobName.size(); i++)
	    {
	    	jobValue = getJobValue((String)allJobName.get(i));
	        
		if (jobValue == null)
		{
		    System.out.println("Job not found!");
		    return;
		}
		
		pmk[i] = (PerformanceMonitorKey)jobValue.getManagedEntityKey();
	    }

	    PerformanceMonitorKeyResult[] o2 = pmSession.tryResumePerformanceMonitorsByKeys(pmk);
            
            if (o2 != null)
            {
                margin("Result for resume all jobs ("+o2.length+"):");
			
		for (int i=0;i<o2.length; i++)
		{
		   	if (o2[i].isSuccess())
		   	{
		      		margin(o2[i].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey());
		      		margin("\t"+o2[i].isSuccess());
		    }
		    else
		    {
		   		margin("Exception for one job:");
		   		o2[i].getException().printStackTrace();
		   	}
		}
            }
            else
            {
                echo("No job resumed!");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Follows the same steps as suspendAll, removing every listed job in one batch call and
     * reporting each result the same way.
     */
    private void removeAll()
    {
        try
        {
	    listAllPMJob();

	    PerformanceMonitorKey pmk[] = new PerformanceMonitorKey[allJobName.size()];
        PerformanceMonitorValue jobValue = null;
	    for (int i=0; i<allJobName.size(); i++)
	    {
	    	jobValue = getJobValue((String)allJobName.get(i));
	        
		if (jobValue == null)
		{
		    System.out.println("Job not found!");
		    return;
		}
		
		pmk[i] = (PerformanceMonitorKey)jobValue.getManagedEntityKey();
	    }

	    PerformanceMonitorKeyResult[] o2 = pmSession.tryRemovePerformanceMonitorsByKeys(pmk);
            
            if (o2 != null)
            {
                margin("Result for remove all jobs ("+o2.length+"):");
			
		for (int i=0;i<o2.length; i++)
		{
                    if (o2[i].isSuccess())
		    {
			margin(o2[i].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey());
			margin("\t"+o2[i].isSuccess());
		   	}
                    else
		   	{
		   		margin("Exception for one job:");
		   		o2[i].getException().printStackTrace();
		   	}
		}
            }
            else
            {
                    echo("No job removed!");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists information on reports produced in the last hour for the given job, or for every job
     * when pjob is null, in which case a null key is passed. Reports come in batches of 50; each
     * shows its URL, expiry and format, and a total count is printed at the end.
     */
    private void getPerfReportInfo(PerformanceMonitorValue pjob)
    {

        try
        {
        	// 3600000 ms is 60 × 60 × 1000, so the start time is one hour before now.
        	Date d = new Date(new Date().getTime()-3600000L);
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(d);
            PerformanceMonitorKey pk = null;
        	if (pjob != null)
                        pk = pjob.getPerformanceMonitorKey();
            ReportInfoIterator ri = pmSession.getPerformanceReportInfo(pk, cal);
        	ReportInfo[] ris = ri.getNext(50);
        	int count = 0;
            while (ris.length!=0)
            {
            	for (int i=0;i<ris.length;i++) {
                     count++;
                     URL url = ris[i].getURL();
                     margin(" Report: " + url);
                     Calendar edate = ris[i].getExpirationDate();
                     String expirStr = "INFINITE";
                     // A null expiration date is shown as INFINITE.
                     if (edate != null) {
                          long ttime = edate.getTimeInMillis();
                          Date expDate = new Date(ttime);
                          // The pattern uses hh, the 12-hour hour field, with no AM/PM marker, so
                          // 03 can mean either 3 AM or 3 PM.
                          expirStr = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss").format(expDate);
                     }
                     System.out.println("Expiration date: " + expirStr);
                     ReportFormat rf  = ris[i].getReportFormat();
                     if (rf != null) {
                          System.out.println("Report specification: " + rf.getSpecification());
                          System.out.println("Report technology: " + rf.getTechnology());
                          System.out.println("Report version: " + rf.getVersion());
                          System.out.println("Report owner: " + rf.getOwner());
                          System.out.println("Report type: " + rf.getType() + "\n");
                      }
                      else System.out.println("NO REPORT FORMAT");
            	}
                ris = ri.getNext(50); 
            }
            System.out.println("\n" + count + " Report(s) found");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
