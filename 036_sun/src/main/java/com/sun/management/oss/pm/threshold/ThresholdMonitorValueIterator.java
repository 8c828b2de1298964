package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.ManagedEntityValueIterator;

import java.rmi.RemoteException;

/**
 * Iterator for ThresholdMonitorValue instances.
 */
public interface ThresholdMonitorValueIterator extends ManagedEntityValueIterator {
    /**
     * Get next set of threshold monitors.
     *
     * @param nResults maximum number of results to return from current position
     * in iterator
     *
     * @return array of threshold monitors at current iterator position,
     * maximum length of array is nResults, return null if no more results exist
     */
    public ThresholdMonitorValue[] getNextThresholdMonitors(int nResults)
    throws RemoteException;
}
