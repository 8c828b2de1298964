/*
 * An interactive console client for an operational-status monitoring session that is reached over
 * JMX. It connects over RMI to an agent, wraps the session MBean in an OSSessionProxy and
 * registers itself as a listener for that MBean's notifications. main asks for the host and port,
 * builds the client, then calls menu in an endless loop. Each pass reads one choice from standard
 * input and either builds and submits a monitoring job or queries the session and prints the
 * answer. Keys of created jobs collect in jobKeys, and incoming notifications are printed or only
 * counted according to printNotification, which the menu toggles.
 */
package com.sun.mfwk.cms.test;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.ReportFormat;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Implements NotificationListener so the constructor can register this same instance on the
 * session MBean, which makes handleNotification share the print flag and the skip counter with
 * menu.
 */
public class OSClient implements NotificationListener {
    
    /**
     * When true, handleNotification prints each notification's user data; when false it only
     * counts them. Starts true and is flipped by menu option 9.
     */
    private boolean printNotification = true;
    /**
     * Notifications dropped since the last one printed, shown in the menu header; it goes back to
     * 0 only when a later notification is printed.
     */
    private int skippedNotification = 0;
    
    /**
     * OperationalStatusMonitorKey objects from successful job creations, in creation order; they
     * are only appended and are read back by menu option 7.
     */
    private ArrayList jobKeys = new ArrayList();
    /**
     * Set once in the constructor; every query and job method goes through it, and the constructor
     * ends the process rather than leave it null.
     */
    private OSSessionProxy proxy = null;
    
    /**
     * One shared reader over standard input for main, menu and the job builders, so all prompts
     * take lines from one buffered stream and no second reader can buffer ahead and swallow lines
     * meant for another prompt.
     */
    private static BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));
    
    // CONSTRUCTOR
    public OSClient(String agentHost, String agentPort) {
        try {
            // CONNECT TO AGENT
            StringBuffer url = new StringBuffer();
            url.append("service:jmx:rmi:///jndi/rmi://").append(agentHost).append(":").append(agentPort).append("/jmxrmi");
            
            JMXServiceURL serviceURL = new JMXServiceURL(url.toString());
            // Opens the connector and keeps only its MBean server connection; the connector object
            // itself is not stored.
            MBeanServerConnection connection = JMXConnectorFactory.connect(serviceURL).getMBeanServerConnection();
            
            // The session MBean name is fixed, and both the proxy and the listener registration
            // target this same name.
            ObjectName sessionName = new ObjectName("com.sun.mfwk:type=JmxJVTOperationalStatusMonitorSession");
            this.proxy = new OSSessionProxy(sessionName, connection);
            
            // REGISTER FOR NOTIFICATION
            connection.addNotificationListener(sessionName, this, null, null);
  
        } catch (Exception e) {
            // Any failure here, such as a malformed URL, an unreachable agent or a failed listener
            // registration, ends the process with status 1, because no other method can work
            // without the proxy.
            System.out.println("Error in constructor : "+e.getMessage());
            System.out.println("Could not establish connection...exiting");
            System.exit(1);
        }
    }
    
    /**
     * Asks for report options, job name and period, picks the JMX_OSSJ type-0 report format,
     * collects object names and keeps the default schedule. It then submits the job through the
     * proxy and stores the returned key on success.
     */
    public void createByObjectsJob() {
        try {        
            // CREATE NEW JOB
            OperationalStatusMonitorByObjectsValue createValue = (OperationalStatusMonitorByObjectsValue)proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByObjectsValue");

            // SET TYPE OF REPORT
            String reportType;
            System.out.print("Is report of 'ByEvent' type [y] ? ");
            reportType = keyboard.readLine();
            // A blank line, end of input or "y" sets the constant shown; any other answer leaves
            // the value's own default in place.
            if (reportType == null || reportType.length() == 0 || reportType.trim().equals("y")) createValue.setReportByEvent(1);

            System.out.print("Is report of 'ByFile' type [y] ? ");
            reportType = keyboard.readLine();
            // Same rule as the previous answer, applied to the by-file option.
            if (reportType == null || reportType.length() == 0 || reportType.trim().equals("y")) createValue.setReportByFile(3);

            // SET JOB NAME
            String jobName;
            System.out.print("Enter job name : ");
            jobName = keyboard.readLine();
            createValue.setName(jobName);
            
            // SET GRANULARITY PERIOD
            String granularityPeriod;
            System.out.print("Enter granularity period [10] : ");
            granularityPeriod = keyboard.readLine();
            // An empty line gives 10; otherwise Integer.parseInt runs, so "abc" throws
            // NumberFormatException and the outer catch abandons the job before it is submitted.
            if (granularityPeriod == null || granularityPeriod.length() == 0)
                createValue.setGranularityPeriod(10); 
            else
                createValue.setGranularityPeriod(Integer.parseInt(granularityPeriod));
            
            // SET REPORT FORMAT (XML for JMX_OSSJ)
            ReportFormat format = null;
            // Takes the first offered format whose technology is "JMX_OSSJ" and whose type is 0,
            // which the messages here call XML.
            ReportFormat[] formats = this.proxy.getReportFormats();
            for (int i = 0; i < formats.length; i++) {
                if (formats[i].getTechnology().equals("JMX_OSSJ") && formats[i].getType() == 0) {
                    format = formats[i];
                    break;
                }
            }
            
            // With no match the method returns before submitting, and all answers given so far are
            // dropped.
            if (format == null) {
                System.err.println("XML format for JMX_OSSJ not supported");
                return;
            }
            
            System.out.println("Setting report format to XML");
            createValue.setReportFormat(format);
            
            // SET MONITORED OBJECTS
            String objectNames;
            System.out.print("Enter object names of objects to monitor : ");
            ArrayList list = new ArrayList();
            objectNames = keyboard.readLine(); 
            // Reads one object name per line until an empty line; lines that fail to parse are
            // reported and skipped, so the lines "a:type=X", "bad" and "" give a one-element
            // array.
            while (objectNames.length() > 0) {
                try {
                    list.add(new ObjectName(objectNames));
                } catch (Exception e) {
                    System.err.println("Wrong ObjectName format");
                }
                objectNames = keyboard.readLine();
            }
            // The pre-sized array makes toArray return a typed ObjectName[], which is what the
            // setter takes.
            ObjectName[] objectNamesArray = (ObjectName[])list.toArray(new ObjectName[list.size()]);
            createValue.setObservedObjects(objectNamesArray);
            
            // SET SCHEDULE
            Schedule schedule = createValue.makeSchedule();
            // just keep default values
            System.out.println("Setting default schedule");
            // The schedule from makeSchedule goes back unchanged, so the job runs with whatever
            // defaults the value supplies.
            createValue.setSchedule(schedule);
            
            // CREATE JOB
            OperationalStatusMonitorKey createKey = this.proxy.createOperationalStatusMonitorByValue(createValue);
            // A null key counts as failure; only non-null keys reach jobKeys.
            if (createKey != null) {
                System.out.println("Job was successfully created with key "+createKey.getOperationalStatusMonitorPrimaryKey());
                this.jobKeys.add(createKey);
            } else {
                System.out.println("Job creation failed.");
            }
       
            // Waits for Enter so the result stays visible before the menu is printed again.
            keyboard.readLine();
            
        } catch (Exception e) {
            // Any exception from the proxy, from parsing or from the casts ends up here; no key is
            // stored and control returns to the menu loop.
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
         
    }
    
    /**
     * Follows the same steps as createByObjectsJob for report options, name, period, format and
     * schedule, but the targets are class-name strings plus a scope ObjectName.
     */
    public void createByClassesJob() {
        try {        
            // CREATE NEW JOB
            OperationalStatusMonitorByClassesValue createValue = (OperationalStatusMonitorByClassesValue)proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByClassesValue");
            
            // SET TYPE OF REPORT
            String reportType;
            System.out.print("Is report of 'ByEvent' type [y] ? ");
            reportType = keyboard.readLine();
            if (reportType == null || reportType.length() == 0 || reportType.trim().equals("y")) createValue.setReportByEvent(1);

            System.out.print("Is report of 'ByFile' type [y] ? ");
            reportType = keyboard.readLine();
            if (reportType == null || reportType.length() == 0 || reportType.trim().equals("y")) createValue.setReportByFile(3);

            // SET JOB NAME
            String jobName;
            System.out.print("Enter job name : ");
            jobName = keyboard.readLine();
            createValue.setName(jobName);
            
            // SET GRANULARITY PERIOD
            String granularityPeriod;
            System.out.print("Enter granularity period [10] : ");
            granularityPeriod = keyboard.readLine();
            if (granularityPeriod == null || granularityPeriod.length() == 0)
                createValue.setGranularityPeriod(10); 
            else
                createValue.setGranularityPeriod(Integer.parseInt(granularityPeriod));
            
            // SET REPORT FORMAT (XML for JMX_OSSJ)
            ReportFormat format = null;
            ReportFormat[] formats = this.proxy.getReportFormats();
            for (int i = 0; i < formats.length; i++) {
                if (formats[i].getTechnology().equals("JMX_OSSJ") && formats[i].getType() == 0) {
                    format = formats[i];
                    break;
                }
            }
            
            if (format == null) {
                System.err.println("XML format for JMX_OSSJ not supported");
                return;
            }
            
            System.out.println("Setting report format to XML");
            createValue.setReportFormat(format);
            
            // SET MONITORED OBJECTS
            String classNames;
            System.out.print("Enter class names of objects to monitor : ");
            ArrayList list = new ArrayList();
            classNames = keyboard.readLine(); 
            // Class names are taken as typed, one per line, until an empty line, with no check
            // here.
            while (classNames.length() > 0) {
                list.add(classNames);
                classNames = keyboard.readLine();
            }
            String[] classNamesArray = (String[])list.toArray(new String[list.size()]);
            createValue.setObservedObjectClasses(classNamesArray);
            
            // SET SCOPE
            System.out.print("Enter JMX domain name (scope) [*] : ");
            // The scope line is parsed as an ObjectName, so a malformed pattern throws and the
            // outer catch reports it before any job is created.
            createValue.setScope(new ObjectName(keyboard.readLine()));
            
            // SET SCHEDULE
            Schedule schedule = createValue.makeSchedule();
            // just keep default values
            System.out.println("Setting default schedule");
            createValue.setSchedule(schedule);
            
            // CREATE JOB
            OperationalStatusMonitorKey createKey = this.proxy.createOperationalStatusMonitorByValue(createValue);
            if (createKey != null) {
                System.out.println("Job was successfully created with key "+createKey.getOperationalStatusMonitorPrimaryKey());
                this.jobKeys.add(createKey);
            } else {
                System.out.println("Job creation failed.");
            }
   
            keyboard.readLine(); // hit enter for next menu
            
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Reads from the session's class iterator in batches of 100, printing each name, and stops
     * when an empty batch comes back; 250 classes would arrive as 100, 100 and 50, followed by an
     * empty batch.
     */
    public void getObservableObjectClasses() {
        try {
            ObservableObjectClassIterator it = this.proxy.getObservableObjectClasses();
            String[] classes = it.getNext(100);
            while (classes.length > 0) {
                for (int i = 0; i < classes.length; i++) {
                    System.out.println("ObservableObjectClasses : "+classes[i]);
                }
                classes = it.getNext(100);
            }
                
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pages through the objects of one class within the given ObjectName scope, using the same
     * batches of 100 and the same stop on an empty batch.
     */
    public void getObservableObjects(String objectClassName, ObjectName objectName) {
        try {
            ObservableObjectIterator it = this.proxy.getObservableObjects(objectClassName, objectName);
            ObjectName[] objects = it.getNext(100);
            while (objects.length > 0) {
                for (int i = 0; i < objects.length; i++) {
                    System.out.println("ObservableObject : "+objects[i].toString());
                }
                objects = it.getNext(100);
            }
                
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * A single call with no paging; it prints the name and type of each descriptor returned for
     * the class.
     */
    public void getObservableAttributes(String className) {
        try {
            System.out.println("Observable attributes for class "+className);
            PerformanceAttributeDescriptor[] descriptorArray = this.proxy.getObservableAttributes(className);

            for (int i = 0; i < descriptorArray.length; i++) {
                System.out.println("Attribute : name="+descriptorArray[i].getName()+", type="+descriptorArray[i].getType());
            }     
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the given names to the session and prints the ones it returns, or a message when it
     * returns none.
     */
    public void getSupportedObservableObjects(ObjectName[] objectNames) {
        try {
            
            ObjectName[] objectNameArray = this.proxy.getSupportedObservableObjects(objectNames);
            if (objectNameArray.length == 0) 
                System.out.println("No supportedObservableObjects found.");
            else {
                for (int i = 0; i < objectNameArray.length; i++) {
                    System.out.println("SupportedObservableObject : "+objectNameArray[i]);
                }
            }   
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Prints each query type the session reports, or a message when the list is empty.
     */
    public void getQueryTypes() {
        try {
            
            String[] queryTypeArray = this.proxy.getQueryTypes();
            if (queryTypeArray.length == 0) 
                System.out.println("No supported query types found.");
            else {
                for (int i = 0; i < queryTypeArray.length; i++) {
                    System.out.println("Query Type : "+queryTypeArray[i]);
                }
            }   
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
  
    /**
     * Prints each managed entity type the session reports, or a message when the list is empty.
     */
    public void printManagedEntityTypes() {
        try {
            
            String[] managedEntityTypeArray = this.proxy.getManagedEntityTypes();
            
            if (managedEntityTypeArray.length == 0) 
                System.out.println("No supported entity types found.");
            else {
                for (int i = 0; i < managedEntityTypeArray.length; i++) {
                    System.out.println("Entity Type : "+managedEntityTypeArray[i]);
                }
            }   
        } catch (Exception e) {
            System.err.println("ERROR: "+e.getMessage());
            e.printStackTrace();
        }
    }
        
    /**
     * Prints the flag state and the skip count, then reads one choice and dispatches it.
     * IOExceptions from prompts inside the cases propagate to main's loop.
     */
    public void menu() throws IOException {

        System.out.println("\n\n*     MENU     *\n");
        System.out.println("Print notification : "+(this.printNotification ? "YES" : "NO"));
        System.out.println("Skipped notifications since last printing : "+this.skippedNotification);
        System.out.println("\n1) Create a by classes job");
        System.out.println("2) Create a by objects job");
        System.out.println("3) Get observable object classes");
        System.out.println("4) Get observable objects");
        System.out.println("5) Get supported observable objects");
        System.out.println("6) Get observable attributes");
        System.out.println("7) Print keys of created jobs");
        System.out.println("8) Print managed entity types");
        System.out.println("9) Toggle print flag");
        System.out.println("10) Get query types");
        
        System.out.print("\nChoice : ");
        
        String choice;
        int choiceNumber;
        
        // An unreadable or non-numeric choice returns quietly, so main just prints the menu again;
        // numbers outside 1 to 10 match no case and do nothing.
        try {
            choice = keyboard.readLine();
            choiceNumber = Integer.parseInt(choice);
        } catch (Exception e) {
            return;
        }

  
        switch (choiceNumber) {
            
            case 1 : {
                createByClassesJob();    
                break;
            }
            case 2 : {
                createByObjectsJob();    
                break;
            }
            case 3 : { 
                getObservableObjectClasses();
                break;
            }
            case 4 : {
               
                String choice1;
                System.out.print("Enter class name of monitored object : ");
                choice1 = keyboard.readLine();
                String choice2;
                System.out.print("Enter domain of monitored object : ");
                choice2 = keyboard.readLine();
               
                // Only a domain that fails to parse as an ObjectName is reported here; errors from
                // the query itself are handled inside getObservableObjects.
                try {
                    getObservableObjects(choice1, new ObjectName(choice2));
                } catch (Exception e) {
                    System.out.println("ERROR : not objectname compliant");
                }
                 
                break;
            }
            case 5 : {
                System.out.print("Enter object names of monitored objects : ");
                ArrayList list = new ArrayList();
                String choice1 = keyboard.readLine(); 
                // Same blank-line-terminated list as in the by-objects job: invalid names are
                // reported and left out before the array is sent to the session.
                while (choice1.length() > 0) {
                    try {
                        list.add(new ObjectName(choice1));
                    } catch (Exception e) {
                        System.out.println("ERROR : not objectname compliant");
                    }
                    choice1 = keyboard.readLine();
                }
                ObjectName[] objectNamesArray = (ObjectName[])list.toArray(new ObjectName[list.size()]);
                getSupportedObservableObjects(objectNamesArray);
                break;
            }
            case 6 : {
                String choice2;
                System.out.print("Enter class name of monitored object : ");
                choice2 = keyboard.readLine();
                
                getObservableAttributes(choice2);    
                break;
            }
            case 7 : {
                System.out.println("Primary keys : ");
                // Lists keys from this run only, read from jobKeys and not fetched from the agent.
                for (int i = 0; i < jobKeys.size(); i++) {
                    System.out.println(((OperationalStatusMonitorKey)jobKeys.get(i)).getOperationalStatusMonitorPrimaryKey());
                }
                break;
            }
            case 8 : {
                printManagedEntityTypes();
                break;
            }
            case 9 : {
                // Toggling does not clear skippedNotification; the count falls to 0 only when a
                // notification is next printed.
                this.printNotification = !this.printNotification;
                break;
            }
            case 10 : {
                getQueryTypes();
                break;
            }
        }
    }
    
    /**
     * Receives the session MBean's notifications; when printing is on it shows the user data and
     * clears the skip count, otherwise it adds one to the count.
     */
    public void handleNotification(Notification notification, Object handback) {
        if (this.printNotification) {
            System.out.println("Notification :\n"+notification.getUserData());
            this.skippedNotification = 0;
        } else  {
            this.skippedNotification++;
        }  
    }
    
    /**
     * Reads host and port, keeping the defaults on empty lines, then runs the menu forever against
     * one client instance.
     */
    public static void main(String[] args) {
        // agent defaults
        String host="localhost", port="8086";
        
        try {
            System.out.println("Enter agent host [localhost]: ");
            String tmpHost = keyboard.readLine();
            // An empty line keeps the default; any exception while reading, end of input included,
            // skips to the message and leaves any value not yet read at its default.
            if(tmpHost.length() > 0)
                host = tmpHost;
                
            System.out.println("Enter agent port [8086]: ");
            String tmpPort = keyboard.readLine();
            if(tmpPort.length() > 0)
                port = tmpPort;
            
        } catch (Exception e) {
            System.out.println("IO error. Using defaults.");
        }
      
        // The constructor ends the process if it cannot connect, so the loop below runs only with
        // a working proxy.
        OSClient test = new OSClient(host, port);
        // The loop has no exit of its own; an exception from one menu pass is printed and the next
        // pass begins, and the process ends only through System.exit or from outside.
        while (true) {
            try {
                test.menu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
 
}
