package com.sun.cmm.statistics;

import java.util.Date;

/**
 * JVM runtime counters. Sizes are in bytes and uptime is in milliseconds.
 * getMonitorDeadlockedThreads returns null, not an empty array, when no threads are deadlocked, so
 * callers must check for null before reading its length. The loaded class count is the current
 * figure, while the total counts are cumulative since JVM start.
 */
public interface CMM_JVMJSR174Stats extends CMM_JVMStats {

    /**
     * Class name string for these statistics, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JVMJSR174Stats";

    /**
     * JVM start time
     */
    Date getJVMStartTime();

    /**
     * Number of loaded classes
     */
    int getLoadedClassCount();

    /**
     * Total number of loaded classes
     */
    long getTotalLoadedClassCount();

    /**
     * Total number of unloaded classes
     */
    long getUnloadedClassCount();

    /**
     * Total compilation time
     */
    long getTotalCompilationTime();

    /**
     * Approximate number of objects pending for finalization
     */
    int getObjectPendingFinalizationCount();

    /**
     * Size of the used heap in bytes
     */
    long getUsedHeapSize();

    /**
     * Size of the committed heap in bytes
     */
    long getCommittedHeapSize();

    /**
     * Size of the used non-heap in bytes
     */
    long getUsedNonHeapSize();

    /**
     * Size of the committed non-heap in bytes
     */
    long getCommittedNonHeapSize();

    /**
     * Current number of live threads
     */
    int getThreadCount();

    /**
     * Peak live thread count
     */
    int getPeakThreadCount();

    /**
     * Total number of threads started
     */
    long getTotalStartedThreadCount();

    /**
     * Current number of live daemon threads
     */
    int getDaemonThreadCount();

    /**
     * Ids of live threads
     */
    long[] getAllThreadIds();

    /**
     * CPU time of the current thread.
     */
    long getCurrentThreadCpuTime();

    /**
     * User time of the current thread.
     */
    long getCurrentThreadUserTime();

    /**
     * CPU time of the provided thread
     */
    long getThreadCpuTime(long id);

    /**
     * User time of the provided thread
     */
    long getThreadUserTime(long id);

    /**
     * IDs of threads deadlocked or null if none exist
     */
    long[] getMonitorDeadlockedThreads();

    /**
     * Names of the Garbage Collectors
     */
    String[] getGarbageCollectorNames();

    /**
     * Names of the Memory Managers
     */
    String[] getMemoryManagerNames();

    /**
     * Names of the Memory Pools
     */
    String[] getMemoryPoolNames();

    /**
     * JVM uptime in milliseconds
     */
    long getUpTime();

}
