/*
 * Answers every threshold-model query with fixed data and ignores nearly all arguments. It reports
 * the two class names Application and Service, and the POP and SMTP application names. It
 * describes CpuUsage, MemoryUsage and NbThreads with type code 8, and offers the single
 * granularity 1. getData and getObservableAttributes list those three attributes in the same
 * order, so index i names the same attribute in both results.
 */
package com.sun.management.oss.impl.examples;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.threshold.ThresholdGenericModel;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class ThresholdExampleModel implements ThresholdGenericModel {

    /**
     * Together with E_CLASS_SERVICE, these are the only class names getObservableObjectClasses
     * reports.
     */
    private static final String E_CLASS_APPLI = "Application";
    private static final String E_CLASS_SERVICE = "Service";


    // Control methods

    public void setMBS(MBeanServer mbs)
	throws IllegalArgumentException
    {
	// nothing to do
    }


    // Methods to get in touch with generic methods

    public boolean hasPerformanceAttributes(ObjectName
	on, PerformanceAttributeDescriptor pa[])
	throws ObjectNotFoundException
    {
	// Returns true whatever object and descriptors are passed, so every object is treated as
	// carrying the requested attributes.
	return true;
    }

    /**
     * Neither array is read. Each call builds new attributes with fixed values, in the order
     * CpuUsage 1, MemoryUsage 2, NbThreads 3, all with type code 8.
     */
    public GenericAttribute[] getData(ObjectName on[], 
	PerformanceAttributeDescriptor mBeanAttributes[])
	throws ObjectNotFoundException
    {
	GenericAttribute attributCPU =
	    new GenericAttribute("CpuUsage", 8,
	    new java.lang.Integer(1));
	GenericAttribute attributMemory =
	    new GenericAttribute("MemoryUsage", 8,
	    new java.lang.Integer(2));
	GenericAttribute attributNbThreads =
	    new GenericAttribute("NbThreads", 8,
	    new java.lang.Integer(3));
	
	// The order here matches the descriptors built by getObservableAttributes.
	GenericAttribute[] res = new GenericAttribute[3];
	res[0] = attributCPU;
	res[1] = attributMemory;
	res[2] = attributNbThreads;
	return res;
    }

    public boolean isValidObjectClass(ObjectName on)
	throws ObjectNotFoundException
    {
	// Answers false for any name, null included.
	return false;
    }

    /**
     * Answers false for any name, so no object counts as instantiated.
     */
    public boolean isObjectInstanciated(ObjectName on) {
	return false;
    }

    // Methods to get in touch with ObservableObjectsClass

    public ObservableObjectClassIterator getObservableObjectClasses() {
	// On any exception the error is logged as severe and null is returned, so callers must allow
	// for a null iterator.
	try {
	    JmxJVTThresholdMonitorSession.logger.entering
		("ThresholdExampleModel",
		"getObservableObjectClasses");
	    String[] res = new String[2];
	    res[0] = E_CLASS_APPLI;
	    res[1] = E_CLASS_SERVICE;
	    ObservableObjectClassIteratorImpl iteratorObservableObjectClasses
		= new ObservableObjectClassIteratorImpl(res);
	    JmxJVTThresholdMonitorSession.logger.exiting("ThresholdExampleModel",
		"getObservableObjectClasses", 
		iteratorObservableObjectClasses );
	    return iteratorObservableObjectClasses;
	}
	catch (Exception e) {
	    JmxJVTThresholdMonitorSession.logger.severe
	    (e.toString());
	    return null;
	}
    }
    
    /**
     * className and base are ignored: both classes yield the same two application names. If a name
     * fails to parse, its stack trace is printed and its entry stays null.
     */
    public ObservableObjectIterator getObservableObjects(
	String className,
	ObjectName base)
	throws IllegalArgumentException
    {
	ObjectName pop = null;
	ObjectName smtp = null;
	
	try {
	    pop = new ObjectName("ExampleDataModel:type=Application,name=POP");
	    smtp = new ObjectName("ExampleDataModel:type=Application,name=SMTP");
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	ObjectName[] res = new ObjectName[2];
	res[0] = pop;
	res[1] = smtp;
	ObservableObjectIterator iteratorObservableObject =
	    new ObservableObjectIteratorImpl(res);

	return iteratorObservableObject;
    }

    /**
     * The input array is not read. The same two names as getObservableObjects are returned, so
     * nothing is filtered out.
     */
    public ObjectName[] getSupportedObservableObjects(
	ObjectName[] object)
    {
	ObjectName pop = null;
	ObjectName smtp = null;
	
	try {
	    pop = new ObjectName("ExampleDataModel:type=Application,name=POP");
	    smtp = new ObjectName("ExampleDataModel:type=Application,name=SMTP");
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	ObjectName[] res = new ObjectName[2];
	res[0] = pop;
	res[1] = smtp;

	return res;
    }

    /**
     * Ignores className and returns new descriptors on each call. Their names and type code 8
     * match the attributes built in getData.
     */
    public PerformanceAttributeDescriptor[] getObservableAttributes(
	String className)
	throws IllegalArgumentException
    {
	PerformanceAttributeDescriptor cpuDescriptor =
	    new PerformanceAttributeDescriptorImpl();
	cpuDescriptor.setName("CpuUsage");
	cpuDescriptor.setType(8);
	PerformanceAttributeDescriptor memoryDescriptor =
	    new PerformanceAttributeDescriptorImpl();
	memoryDescriptor.setName("MemoryUsage");
	memoryDescriptor.setType(8);
	PerformanceAttributeDescriptor nbThreadsDescriptor =
	    new PerformanceAttributeDescriptorImpl();
	nbThreadsDescriptor.setName("NbThreads");
	nbThreadsDescriptor.setType(8);
	
	PerformanceAttributeDescriptor[] res =
	    new PerformanceAttributeDescriptor[3];
	res[0] = cpuDescriptor;
	res[1] = memoryDescriptor;
	res[2] = nbThreadsDescriptor;
	return res;
    }

    /**
     * Every name passes, including one outside the ExampleDataModel domain.
     */
    public boolean isMatchingNamingRules(ObjectName on)
    {
	return true;
    }

    public int[] getSupportedGranularities(String objectClass)
	throws IllegalArgumentException
    {
	// Any class, even an unknown one, gets the one-element array holding granularity 1.
	int[] res = new int[1];
	res[0] = 1;
	return res;
    }

}
