/*
 * Boots a JMX agent in a fixed order. It loads a properties file, creates an MBean server,
 * registers the example Application and Service MBeans, and starts the Simulator MBean. It then
 * sets up the performance, threshold and operational-status monitor session classes one after
 * another, and finally opens a remote connector on localhost port 3500. Each session class gets
 * the shared properties and a logger through its static fields before the server instantiates it.
 * Any failure to load properties, create an MBean or start the connector prints a stack trace and
 * ends the JVM with status 1, so the agent never runs half-built.
 */
package com.sun.management.oss.impl.examples;

import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The Agent class instanciates the example model and starts the simulator.
 */
public class Agent
{
  /**
   * Filled once by initProperties and then handed by reference to all three session classes, so
   * they share one Properties object; it stays null until main loads it.
   */
  private static Properties properties = null;
  /**
   * Relative path, resolved against the working directory; used only when no command-line argument
   * is given.
   */
  private static final String PROPERTY_FILE = "./mfwk.properties";
  
  /**
   * The main routine.
   * Instanciates the example data model and starts the simulator.
   */
  public static void main (String[] args)
  {
    System.out.println("\t--------------------------------------------");
    System.out.println("\t| JMX AGENT WITH EXAMPLE DATA MODEL MBEANS |");
    System.out.println("\t--------------------------------------------");
   
    //--- Initialisation - creation of MBean Server, connector,...
    if(args != null && args.length > 0)
      initProperties(args[0]);
    else
      initProperties(PROPERTY_FILE);

    System.out.println("\n\tCREATE THE MBEANSERVER");
    // Must exist before the data model, the simulator and the factories, since every later step
    // registers into this server.
    MBeanServer myMBS = MBeanServerFactory.createMBeanServer();
    
    //--- instanciate Data Model
    instanciateExampleDataModel(myMBS);
    
    //--- Start the simulator
    startSimulator(myMBS);

    //--- Configure the PM Factory and register it in the MBeanServer
    System.out.println("\n\tCREATE, REGISTER A PERFORMANCE JOB FACTORY");
    // Static fields are assigned before createMBean, so the values are already present when the
    // server instantiates the session class.
    JmxJVTPerformanceMonitorSession.properties = properties;
    // Logger.getLogger returns the same Logger for the same name, so all three session classes end
    // up writing through one shared logger instance.
    JmxJVTPerformanceMonitorSession.logger = Logger.getLogger("examples");
    FileHandler fileHandler=null;
    // The log file is relative to the working directory; if it cannot be opened the agent only
    // warns and carries on with no file handler.
    try{fileHandler = new FileHandler("PerformanceMonitorSession.log");} 
    catch (Exception e)
    {System.out.println("WARNING: could not create log file");}
    
    if (fileHandler != null)
    {
      fileHandler.setFormatter(new SimpleFormatter());
      JmxJVTPerformanceMonitorSession.logger.addHandler(fileHandler);
    }
    JmxJVTPerformanceMonitorSession.logger.setLevel(Level.ALL);

    String className = null;
    ObjectName oName = null;
    ObjectInstance instance = null;
    try
    {
      className = "com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession";
      // A null ObjectName means the session MBean must supply its own name at registration, which
      // is why the name is read back from the returned instance.
      instance = myMBS.createMBean(className, null);
      oName = instance.getObjectName();
      System.out.println("\n\t\tREGISTERED MBEAN: " + oName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the Performance Jobs' factory !!!");
      e.printStackTrace();
      System.exit(1);
    } 
   
    //--- Configure the Threshold Job Factory and register it in the MBeanServer
    System.out.println("\n\tCREATE, REGISTER A THRESHOLD JOB FACTORY");
    JmxJVTThresholdMonitorSession.properties = properties;
    // This is the same "examples" logger as above, so handlers add up: after this block each
    // message goes to both log files, and after the operational-status block to all three.
    JmxJVTThresholdMonitorSession.logger = Logger.getLogger("examples");
    FileHandler fileHandler1=null;
    try{fileHandler1 = new FileHandler("ThresholdMonitorSession.log");} 
    catch (Exception e)
    {System.out.println("WARNING: could not create log file");}
    
    if (fileHandler1 != null)
    {
      fileHandler1.setFormatter(new SimpleFormatter());
      JmxJVTThresholdMonitorSession.logger.addHandler(fileHandler1);
    }
    JmxJVTThresholdMonitorSession.logger.setLevel(Level.ALL);

    // Reset so the error path and printout below refer only to the threshold factory.
    className = null;
    oName = null;
    instance = null;
    try
    {
      className = "com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession";
      instance = myMBS.createMBean(className, null);
      oName = instance.getObjectName();
      System.out.println("\n\t\tREGISTERED MBEAN: " + oName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the Threshold Jobs' factory !!!");
      e.printStackTrace();
      System.exit(1);
    } 

    //--- Configure the OP Status Job Factory and register it in the MBeanServer
    System.out.println("\n\tCREATE, REGISTER AN OPERATIONAL STATUS JOB FACTORY");
    JmxJVTOperationalStatusMonitorSession.properties = properties;
    JmxJVTOperationalStatusMonitorSession.logger = Logger.getLogger("examples");
    FileHandler fileHandler2=null;
    try{fileHandler2 = new FileHandler("OperationalStatusMonitorSession.log");} 
    catch (Exception e)
    {System.out.println("WARNING: could not create log file");}
    
    if (fileHandler2 != null)
    {
      fileHandler2.setFormatter(new SimpleFormatter());
      JmxJVTOperationalStatusMonitorSession.logger.addHandler(fileHandler2);
    }
    JmxJVTOperationalStatusMonitorSession.logger.setLevel(Level.ALL);

    className = null;
    oName = null;
    instance = null;
    try
    {
      className = "com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession";
      instance = myMBS.createMBean(className, null);
      oName = instance.getObjectName();
      System.out.println("\n\t\tREGISTERED MBEAN: " + oName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the Operational Status Jobs' factory !!!");
      e.printStackTrace();
      System.exit(1);
    } 


    //--- Create Connector and start it 
    System.out.println("\n\tCREATE AND START A CONNECTOR");
    JMXConnectorServer connector = null;
    try
    { 
      // With a null protocol JMXServiceURL defaults to "jmxmp", so a JMXMP connector provider must
      // be available or creation fails and the agent exits.
      JMXServiceURL url = new JMXServiceURL(null,"localhost",3500);
      connector = JMXConnectorServerFactory.newJMXConnectorServer(url,null,myMBS);
      // main returns after this call; the agent stays reachable only through the started connector
      // and the running simulator.
      connector.start() ;
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the connector !!!");
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Any read or parse failure is fatal: the agent exits rather than running with empty properties.
   */
  private static void initProperties(String filename)
  {
    try
    {
      System.out.println("\n\tUsing " + filename + " as property file...");
      File file = new File(filename);
      properties = new Properties();
      properties.load(new FileInputStream(file));
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Error opening or processing " + filename + " !!!");
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Instanciates the application and service mbeans of the example data model.
   */
  private static void instanciateExampleDataModel(MBeanServer mbs)
  {
    ObjectInstance instance = null;
    ObjectName objectName = null;
    // Every data model MBean lives in this domain; Applications are keyed by name, and Services by
    // application plus instance number, e.g. type=Service,application=SMTP,instance=2.
    String domain = "ExampleDataModel";

    System.out.println("\n\tCREATE, REGISTER EXAMPLE DATA MODEL MBEANS:");

    // Create

    //-- POP application
    try
    {
      String className = "com.sun.management.oss.impl.examples.Application";
      objectName = new ObjectName(domain +
                              ":type=Application,name=POP");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 

    //-- POP service instance 1
    try
    {
      String className = "com.sun.management.oss.impl.examples.Service";
      objectName = new ObjectName(domain +
                              ":type=Service,application=POP,instance=1");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 

    //-- SMTP application
    try
    {
      String className = "com.sun.management.oss.impl.examples.Application";
      objectName = new ObjectName(domain +
                              ":type=Application,name=SMTP");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 

    //-- SMTP service instance 1
    try
    {
      String className = "com.sun.management.oss.impl.examples.Service";
      objectName = new ObjectName(domain +
                              ":type=Service,application=SMTP,instance=1");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 

    //-- SMTP service instance 2
    try
    {
      String className = "com.sun.management.oss.impl.examples.Service";
      objectName = new ObjectName(domain +
                              ":type=Service,application=SMTP,instance=2");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);
    }
    catch(Exception e)
    {
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 
  }

  /** 
   * Instaciate the simulator mbean and call its startSimulator() operation to
   * start the simulator thread. 
   */
  private static void startSimulator(MBeanServer mbs)
  {
    ObjectInstance instance = null;
    ObjectName objectName = null;
    // The simulator uses a separate domain from the data model, giving it the single name
    // Example:type=Simulator.
    String domain = "Example";

    System.out.println("\n\tCREATE, REGISTER AND START SIMULATOR MBEAN");

    try
    {
      String className = "com.sun.management.oss.impl.examples.Simulator";
      objectName = new ObjectName(domain +
                              ":type=Simulator");
      instance = mbs.createMBean(className, objectName);
      System.out.println("\n\t\tREGISTERED MBEAN: " + objectName);

      // Null params and signature invoke the operation as one with no arguments.
      mbs.invoke(objectName,
                 "startSimulator",
                 null,
                 null);
    }
    catch(Exception e)
    {
      // The same message is printed whether registration or the startSimulator invocation failed.
      System.out.println("\t!!! Could not create the " + objectName + " MBean !!!");
      e.printStackTrace();
      System.exit(1);
    } 
  }
}
