package com.sun.cmm.statistics;

/**
 * The CMM RFC2605RemoteServiceAccessPointStats. Statistics of a RFC2605 Remote Service Access Point.
 */
public interface CMM_RFC2605RemoteServiceAccessPointStats extends CMM_RemoteServiceAccessPointStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2605RemoteServiceAccessPointStats";
}
