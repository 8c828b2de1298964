package com.sun.cmm.statistics;

/**
 * Statistics of the access to a service through a URI.
 */
public interface CMM_ServiceAccessURIStats extends CMM_ServiceAccessBySAPStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceAccessURIStats";
}
