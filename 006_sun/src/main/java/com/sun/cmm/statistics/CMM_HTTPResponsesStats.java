package com.sun.cmm.statistics;

/**
 * Statistics of the HTTP responses of a service, by status class.
 */
public interface CMM_HTTPResponsesStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HTTPResponsesStats";
}
