/*
 * Contract for a model of observable objects backed by a JMX MBean server, which is supplied
 * through setMBS. It enumerates observable objects, optionally narrowed by a class name and an
 * ObjectName filter, and lists observable classes. It describes a class's performance attributes
 * and supported granularities, and narrows a set of object names to the supported ones. It also
 * checks a name against naming rules, class validity, attribute availability and whether an
 * instance exists.
 */
package com.sun.management.oss.impl.model;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public interface GenericModel
{
    public void setMBS(MBeanServer mbs)
	throws IllegalArgumentException;

    public ObservableObjectIterator
	getObservableObjects(String className, ObjectName filter)
	throws IllegalArgumentException;

    public ObjectName[]
	getSupportedObservableObjects(ObjectName[] objectNames);

    public ObservableObjectClassIterator
	getObservableObjectClasses();

    public PerformanceAttributeDescriptor[]
	getObservableAttributes(String className)
	throws IllegalArgumentException;


    public boolean isMatchingNamingRules(ObjectName objectName);


    public int[] getSupportedGranularities(String className)
	throws IllegalArgumentException;


    public boolean hasPerformanceAttributes(ObjectName objectName,
					    PerformanceAttributeDescriptor[] attributes)
	throws ObjectNotFoundException;

    public boolean isValidObjectClass(ObjectName objectName)
	throws ObjectNotFoundException;

    public boolean isObjectInstanciated(ObjectName objectName);

}
