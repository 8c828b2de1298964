package com.sun.cmm.statistics;

/**
 * Statistics of the watchdog of an application system.
 */
public interface CMM_ApplicationSystemWatchdogStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ApplicationSystemWatchdogStats";
}
