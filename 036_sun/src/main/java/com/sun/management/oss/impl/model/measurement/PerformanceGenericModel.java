/*
 * Class-based model for performance measurement that also collects data for a set of object names
 * and attribute descriptors, returning GenericObject results.
 */
package com.sun.management.oss.impl.model.measurement;

import com.sun.management.oss.impl.job.measurement.GenericObject;
import com.sun.management.oss.impl.model.ByClassesGenericModel;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;

import javax.management.ObjectName;

public interface PerformanceGenericModel extends ByClassesGenericModel
{
    public GenericObject[]
	getData(ObjectName[] objectNames,
		PerformanceAttributeDescriptor[] attributes);

}
