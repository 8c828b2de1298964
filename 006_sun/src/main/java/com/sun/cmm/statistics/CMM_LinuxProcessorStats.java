package com.sun.cmm.statistics;

/**
 * Statistics of a processor of a Linux system.
 */
public interface CMM_LinuxProcessorStats extends CMM_ProcessorStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxProcessorStats";

    long getNiceTime();
    /**
     * Percentages are float, while the raw counters such as getNiceTime are long.
     */
    float getPercentNiceTime();
    float getPercentSoftIRQ();
    long getSoftIRQ();
    int getStatus();
}
