package com.sun.cmm.statistics;

/**
 * Statistics of a service.
 */
public interface CMM_ServiceStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceStats";
}
