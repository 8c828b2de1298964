package com.sun.cmm.statistics;

/**
 * The CMM ProcessStats. Statistics of a Process.
 */
public interface CMM_ProcessStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ProcessStats";
}
