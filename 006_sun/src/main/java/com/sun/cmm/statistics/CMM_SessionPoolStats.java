package com.sun.cmm.statistics;

/**
 * The CMM SessionPoolStats. Statistics of a Session Pool.
 */
public interface CMM_SessionPoolStats extends CMM_SWRPoolStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SessionPoolStats";
}
