package com.sun.cmm.statistics;

/**
 * The CMM UnixProcessStats. Statistics of a Unix Process.
 */
public interface CMM_UnixProcessStats extends CMM_ProcessStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_UnixProcessStats";
}
