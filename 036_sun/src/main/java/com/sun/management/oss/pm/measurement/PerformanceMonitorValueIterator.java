/*
 * Iterator over performance monitor values that hands back up to howMany values per call and may
 * throw RemoteException.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.ManagedEntityValueIterator;

public interface PerformanceMonitorValueIterator extends ManagedEntityValueIterator {
    public PerformanceMonitorValue[] getNextPerformanceMonitors(int howMany) throws java.rmi.RemoteException;
}
