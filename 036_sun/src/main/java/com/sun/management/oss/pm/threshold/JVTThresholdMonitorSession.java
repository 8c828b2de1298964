package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import javax.management.ObjectName;

public interface JVTThresholdMonitorSession {
    public ThresholdMonitorKey createThresholdMonitorByValue(ThresholdMonitorValue value)
        throws CreateException, DuplicateKeyException, IllegalArgumentException;

    public ObservableObjectClassIterator getObservableObjectClasses();

    public ObservableObjectIterator getObservableObjects(String observableObjectClassName, ObjectName base)
        throws IllegalArgumentException;

    public PerformanceAttributeDescriptor[] getObservableAttributes(String observableObjectClassName)
        throws IllegalArgumentException;
}
