package com.sun.cmm.statistics;

/**
 * Extended statistics for JSR 174-capable JVMs.
 */
public interface CMM_JVMJSR174ExtStats extends CMM_JVMJSR174Stats {

    /**
     * Class name string for these statistics, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JVMJSR174ExtStats";

    /**
     * Total number of garbage collections for this GarbageCollectorMXBean
     */
    long getTotalCollectionCount();

    /**
     * Approximate accumulated garbage collection elapsed time in milliseconds
     */
    long getTotalCollectionTime();

}
