package com.sun.cmm.statistics;

/**
 * The CMM ServiceAccessBySAPStats.
 */
public interface CMM_ServiceAccessBySAPStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceAccessBySAPStats";
}
