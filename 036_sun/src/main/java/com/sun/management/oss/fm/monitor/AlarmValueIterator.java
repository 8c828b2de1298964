/*
 * An iterator of alarm values whose typed batch method, unlike getNext, declares no
 * RemoteException.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.ManagedEntityValueIterator;

public interface AlarmValueIterator extends ManagedEntityValueIterator {
    public AlarmValue[] getNextAlarmValues(int howMany);
}
