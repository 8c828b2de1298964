package com.sun.cmm.statistics;

/**
 * The CMM KeepAliveStats. Statistics of a Keep Alive.
 */
public interface CMM_KeepAliveStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_KeepAliveStats";
}
