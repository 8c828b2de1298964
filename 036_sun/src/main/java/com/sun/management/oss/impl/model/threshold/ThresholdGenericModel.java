/*
 * Model for threshold monitoring that extends the generic model directly and returns
 * GenericAttribute results for given object names and attribute descriptors.
 */
package com.sun.management.oss.impl.model.threshold;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.GenericModel;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;

import javax.management.ObjectName;

public interface ThresholdGenericModel extends GenericModel
{
    public GenericAttribute[]
	getData(ObjectName[] objectNames,
		PerformanceAttributeDescriptor[] attributes)
	throws ObjectNotFoundException;

}
