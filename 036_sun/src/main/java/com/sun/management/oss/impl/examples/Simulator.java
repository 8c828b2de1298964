package com.sun.management.oss.impl.examples;

import java.util.Random;

import javax.management.Attribute;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Registered as an MBean; preRegister keeps the server that the worker thread uses to change the
 * example objects' attributes.
 */
public class Simulator
    implements SimulatorMBean, Runnable, MBeanRegistration
{
    // mBeanServer is the MBean Server the Simulator is registered with
    private MBeanServer mBeanServer = null;

    // simulator is the thread that is started/stopped
    // via startSimulator/stopSimulator
    private Thread simulator = new Thread(this);

    // finished tells if the simulation has been terminated; if TRUE,
    // the thread will terminate after the current step.
    private boolean finished = false;

    // random is created when the thread starts up
    private Random random = null;

    // The Simulator MBean modifies the following object names:
    // ObjectName#1 is a Application object
    private static String appl1 =
	"ExampleDataModel:type=Application,name=POP";
    // ObjectName#2 is a Service object
    private static String appl1Srv1 =
	"ExampleDataModel:type=Service,application=POP,instance=1";
    // ObjectName#3 is a Application object
    private static String appl2 =
	"ExampleDataModel:type=Application,name=SMTP";
    // ObjectName#4 is a Service object
    private static String appl2Srv1 =
	"ExampleDataModel:type=Service,application=SMTP,instance=1";
    // ObjectName#5 is a Service object
    private static String appl2Srv2 =
	"ExampleDataModel:type=Service,application=SMTP,instance=2";


    public void startSimulator()
    {
	// A new thread is made once the previous one has ended, waiting for a stopped one to end; a
	// call while it is still running throws IllegalThreadStateException.
	if (finished)
	    try {
		simulator.join();
	    }
	    catch (InterruptedException e) {
	    }
	if (!simulator.isAlive())
	    simulator = new Thread(this);
	simulator.start();
    }
    public void stopSimulator()
    {
	// Only raises the flag; the loop ends after its current sleep and update, up to about one
	// second later.
	finished = true;
    }

    public void run()
    {
	// Creates ObjectName Objects
	ObjectName appl1Name = null;
	ObjectName appl1Srv1Name = null;
	ObjectName appl2Name = null;
	ObjectName appl2Srv1Name = null;
	ObjectName appl2Srv2Name = null;
	
	try {
	    appl1Name = new ObjectName(appl1);
	    appl1Srv1Name = new ObjectName(appl1Srv1);
	    appl2Name = new ObjectName(appl2);
	    appl2Srv1Name = new ObjectName(appl2Srv1);
	    appl2Srv2Name = new ObjectName(appl2Srv2);
	}
	catch (Exception e) {
	    // Names after the failing one stay null; updates on them then fail inside the change
	    // methods and are only logged.
	    System.err.println(
		"SIMULATOR: error creating object names");
	    e.printStackTrace();
	}

	// Reset on entry, so a stopSimulator call made before the thread reaches this line has no
	// effect.
	finished = false;
	// Must run before waitNextTime, which is the first use of random.
	initRandomizing();
	while (!Thread.interrupted() && !finished) {
	    // Each pass sleeps, then changes one attribute of one object: Application or Service with
	    // 1/2 each, then an instance with equal odds.
	    waitNextTime();
	    // Randomly choose a class and then a changing attribute 
	    // of this class
	    switch (random.nextInt(2)){
	    case 0:	// Change an Application attribute
		switch (random.nextInt(2)){
		case 0:
		    changeAppliAttr(appl1Name);
		    break;
		case 1:
		    changeAppliAttr(appl2Name);
		    break;
		default:
		    System.err.println(
			"SIMULATOR: wrong Application instance number");
		}
		break;
	    case 1:	// Change a Service attribute
		switch (random.nextInt(3)){
		case 0:
		    changeSrvAttr(appl1Srv1Name);
		    break;
		case 1:
		    changeSrvAttr(appl2Srv1Name);
		    break;
		case 2:
		    changeSrvAttr(appl2Srv2Name);
		    break;
		default:
		    System.err.println(
			"SIMULATOR: wrong Service instance number");
		}
		break;
	    default:
		System.err.println(
		    "SIMULATOR: wrong class number");
	    }
	}
    }
    // Initialize the random number generator
    private void initRandomizing(){
	random = new Random();
    }

    // Pause between each update
    private void waitNextTime(){
	int max = 1000;
	int min = 500;
	// nextInt(n) gives 0..n-1, so nextInt(501)+500 gives a delay of 500 to 1000 ms inclusive.
	int delay = random.nextInt(max - min + 1) + min;
	try {
	    // Interruption is caught here, which clears the interrupt flag, so the loop's
	    // Thread.interrupted() test does not see it; only finished ends the loop.
	    Thread.sleep(delay);
	}
	catch (InterruptedException e) {
	}
    }

    // Change attribute values of Service
    private void changeSrvAttr(ObjectName name)
    {
	try {
	    int value = 0;
	    switch (random.nextInt(2)){
	    case 0:	// Change NbCurrentConnections
		int max = 150;
		int min = 0;
		// Sets an absolute value from 0 to 150 inclusive.
		value = random.nextInt(max - min + 1) + min;
		mBeanServer.setAttribute(
		    name,
		    new Attribute("NbCurrentConnections",
			new Long(value)));
		break;
	    case 1:	// Change NbRequests
		max = 500;
		min = 15;
		value = random.nextInt(max - min + 1) + min;
		// NbRequests only grows: the current value is read back and 15 to 500 is added. The cast
		// requires the attribute to come back as a Long, as Service's long getter gives.
		long old_value = 
		    ((Long) mBeanServer.getAttribute(name,
		    "NbRequests")).longValue();
		long new_value = old_value + value;
		mBeanServer.setAttribute(name, 
		    new Attribute("NbRequests", new Long(new_value)));
		break;
	    default:
		System.err.println(
		    "SIMULATOR: wrong Service attribute instance number");
	    }
        }
        catch (Exception e) {
            // Any failure, such as an unregistered name, is printed without a stack trace, and the
            // loop goes on.
            System.err.println(
	    "SIMULATOR: error in Service attribute change");
        }
    }

    // Change attribute values of Application
    private void changeAppliAttr(ObjectName name)
    {
        try {
	    int value = 0;
	    switch (random.nextInt(3)){
	    case 0:	// Change MemoryUsage
		int max = 512;
		int min = 10;
		// MemoryUsage from 10 to 512, sent as an Integer, so the target attribute must accept an
		// Integer.
		value = random.nextInt(max - min + 1) + min;
		mBeanServer.setAttribute(
		    name, new Attribute("MemoryUsage", 
		    new Integer(value)));
		break;
	    case 1:	// Change CpuUsage
		max = 90;
		min = 3;
		// CpuUsage from 3 to 90 inclusive.
		value = random.nextInt(max - min + 1) + min;
		mBeanServer.setAttribute(
		    name, new Attribute("CpuUsage", 
		    new Integer(value)));
		break;
	    case 2:	// Change NbThreads
		max = 50;
		min = 2;
		// NbThreads from 2 to 50 inclusive.
		value = random.nextInt(max - min + 1) + min;
		mBeanServer.setAttribute(
		    name, new Attribute("NbThreads", 
		    new Integer(value)));
		break;
	    default:
		System.err.println(
		    "SIMULATOR: wrong Application attribute instance number");
	    }
        }
        catch (Exception e) {
            System.err.println(
	    "SIMULATOR: error in Application attribute change");
	    e.printStackTrace();
        }
    }

    // Implementation of the MBeanRegistration interface
    public ObjectName preRegister(MBeanServer mBeanServer,
	 ObjectName name)
        throws Exception
    {
	// The server is kept for the worker thread; returning the given name leaves the registration
	// name unchanged.
	this.mBeanServer = mBeanServer;
	return name;
    }
    public void postDeregister()
    {}
    public void postRegister(Boolean registrationDone)
    {}
    public void preDeregister()
    {}
}
