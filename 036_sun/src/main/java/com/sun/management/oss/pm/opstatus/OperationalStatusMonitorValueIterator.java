/*
 * Iterator over operational status monitor values that hands back up to howMany values per call
 * and may throw RemoteException.
 */
package com.sun.management.oss.pm.opstatus;

import com.sun.management.oss.ManagedEntityValueIterator;

public interface OperationalStatusMonitorValueIterator extends ManagedEntityValueIterator {
    public OperationalStatusMonitorValue[] getNextOperationalStatusMonitors(int howMany) throws java.rmi.RemoteException;
}
