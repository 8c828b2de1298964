package com.sun.cmm.statistics;

/**
 * Statistics of a remote service access point.
 */
public interface CMM_RemoteServiceAccessPointStats extends CMM_ServiceAccessBySAPStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RemoteServiceAccessPointStats";
}
