package com.sun.cmm;

import com.sun.cmm.cim.CIM_Capabilities;

/**
 * The CMM capabilities of a monitored object.
 */
public interface CMM_Capabilities extends CIM_Capabilities {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Capabilities";

    boolean isEventsEnabled();
    boolean isLogsEnabled();
    boolean isMonitoringEnabled();
    boolean isServiceTimeEnabled();
    boolean isSettingsEnabled();
    boolean isStatesEnabled();
    boolean isStatisticsEnabled();
    /**
     * Only logs, settings and statistics have a provider flag. The other kinds of data have an
     * enabled flag alone.
     */
    boolean isLogsProvider();
    boolean isSettingsProvider();
    boolean isStatisticsProvider();
}
