package com.sun.cmm.statistics;

/**
 * The CMM RFC2605ApplicationSystemStats. Statistics of a RFC2605 Application System.
 */
public interface CMM_RFC2605ApplicationSystemStats extends CMM_ApplicationSystemStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2605ApplicationSystemStats";
}
