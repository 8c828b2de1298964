package com.sun.cmm.statistics;

/**
 * The CMM RFC2605ServiceAccessURIStats. Statistics of a RFC2605 Service Access URI.
 */
public interface CMM_RFC2605ServiceAccessURIStats extends CMM_ServiceAccessURIStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2605ServiceAccessURIStats";
}
