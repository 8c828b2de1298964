package com.sun.cmm.statistics;

/**
 * The CMM ServiceAccessPointStats. Statistics of a Service Access Point.
 */
public interface CMM_ServiceAccessPointStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceAccessPointStats";
}
