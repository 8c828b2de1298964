/*
 * Declares the statistics common to any operating system. Counts and sizes are long, run-queue
 * averages are double, boot and current time are java.util.Date, and the process ids come as one
 * long array. resetSelectedStats takes an array of statistic names, and the Linux and Solaris
 * sub-interfaces build on this set.
 */
package com.sun.cmm.statistics;

import java.util.Date;
import javax.management.InvalidAttributeValueException;

/**
 * Statistics of an operating system.
 */
public interface CMM_OperatingSystemStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_OperatingSystemStats";

    long[] getAllProcessIds();
    long getAllocatedSwapSpace();
    long getAvailableSwapSpace();
    double getAvgRunQLengthForFifteenMinutes();
    double getAvgRunQLengthForFiveMinutes();
    double getAvgRunQLengthForOneMinute();
    long getBlockedThreadCount();
    Date getBootTime();
    long getContextSwitchCount();
    Date getCurrentTime();
    long getFreePhysicalMemory();
    long getFreeVirtualMemory();
    long getIdleTime();
    long getInterruptsCount();
    long getPageFaults();
    long getPageReclaims();
    long getPagesPagedIn();
    long getPagesPagedOut();
    long getPagesSwappedIn();
    long getPagesSwappedOut();
    long getReservedSwapSpace();
    long getRunQueueThreadCount();
    long getSwappedThreadCount();
    long getSysCallsCount();
    long getSystemTime();
    long getTotalInputErrors();
    long getTotalInputPackets();
    long getTotalOutputErrors();
    long getTotalOutputPackets();
    long getTotalPacketCollisions();
    long getTotalPhysicalMemory();
    long getTotalSwapSpace();
    long getTotalTime();
    long getTotalVirtualMemory();
    long getTotalVisibleMemory();
    long getUsedPhysicalMemory();
    long getUsedSwapSpace();
    long getUserTime();
    long getWaitTime();
    /**
     * UnsupportedOperationException is unchecked, so listing it in the throws clause only
     * documents it; InvalidAttributeValueException is a checked JMX exception that callers must
     * catch or declare.
     */
    int resetSelectedStats(String[] statNames) throws UnsupportedOperationException, InvalidAttributeValueException;
}
