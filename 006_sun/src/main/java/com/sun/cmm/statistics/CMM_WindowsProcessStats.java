package com.sun.cmm.statistics;

/**
 * The CMM WindowsProcessStats. Statistics of a Windows Process.
 */
public interface CMM_WindowsProcessStats extends CMM_ProcessStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WindowsProcessStats";
}
