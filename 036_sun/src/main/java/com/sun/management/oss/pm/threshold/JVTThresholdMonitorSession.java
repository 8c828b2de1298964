/*
 * Session contract for threshold monitors. It lets callers find observable object classes, objects
 * and attributes, create monitors from values, query them or fetch them by key, and remove,
 * suspend or resume them one at a time or in batches. The single-key calls declare
 * ObjectNotFoundException for an unknown key, while the try batch calls return
 * ThresholdMonitorKeyResult arrays.
 */
package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.FinderException;
import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.RemoveException;
import com.sun.management.oss.UnsupportedOperationException;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import javax.management.ObjectName;

public interface JVTThresholdMonitorSession {
    public ThresholdMonitorKey createThresholdMonitorByValue(ThresholdMonitorValue value)
        throws CreateException, DuplicateKeyException, IllegalArgumentException;

    /**
     * A typical discovery path is: class names from here, then objects of one class through
     * getObservableObjects, then that class's attribute descriptors through
     * getObservableAttributes.
     */
    public ObservableObjectClassIterator getObservableObjectClasses();

    /**
     * Lists the observable objects of one class, starting from the base object name.
     */
    public ObservableObjectIterator getObservableObjects(String observableObjectClassName, ObjectName base)
        throws IllegalArgumentException;

    public PerformanceAttributeDescriptor[] getObservableAttributes(String observableObjectClassName)
        throws IllegalArgumentException;

    public String[] getVersion();

    /**
     * Supported granularities are asked for per candidate monitor value, so the answer can differ
     * between values.
     */
    public int[] getSupportedGranularities(ThresholdMonitorValue value) throws IllegalArgumentException;

    public ObjectName[] getSupportedObservableObjects(ObjectName[] names);

    public ThresholdMonitorValueIterator queryThresholdMonitors(QueryValue query, String[] attributeNames)
        throws IllegalArgumentException;

    /**
     * The attributes array is passed together with the key.
     */
    public ThresholdMonitorValue getThresholdMonitorByKey(ThresholdMonitorKey key, String[] attributes)
        throws ObjectNotFoundException, IllegalArgumentException;

    public ThresholdMonitorValueIterator getThresholdMonitorsByKeys(ThresholdMonitorKey[] keys, String[] attributes)
        throws FinderException, IllegalArgumentException;

    /**
     * Batch create answers one key result per value, yet it still declares DuplicateKeyException
     * for the whole call.
     */
    public ThresholdMonitorKeyResult[] tryCreateThresholdMonitorsByValues(ThresholdMonitorValue[] values)
        throws IllegalArgumentException, UnsupportedOperationException, DuplicateKeyException;

    public void removeThresholdMonitorByKey(ThresholdMonitorKey key)
        throws IllegalArgumentException, ObjectNotFoundException, RemoveException;

    /**
     * Unlike removeThresholdMonitorByKey, the batch form declares neither ObjectNotFoundException
     * nor RemoveException.
     */
    public ThresholdMonitorKeyResult[] tryRemoveThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
        throws UnsupportedOperationException, IllegalArgumentException;

    public void suspendThresholdMonitorByKey(ThresholdMonitorKey key)
        throws UnsupportedOperationException, ObjectNotFoundException, IllegalArgumentException;

    /**
     * Suspend and resume each come as a single-key call and a try batch call that returns key
     * results.
     */
    public ThresholdMonitorKeyResult[] trySuspendThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
        throws IllegalArgumentException, UnsupportedOperationException;

    public void resumeThresholdMonitorByKey(ThresholdMonitorKey key)
        throws IllegalArgumentException, UnsupportedOperationException, ObjectNotFoundException;

    public ThresholdMonitorKeyResult[] tryResumeThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
        throws IllegalArgumentException, UnsupportedOperationException;
}
