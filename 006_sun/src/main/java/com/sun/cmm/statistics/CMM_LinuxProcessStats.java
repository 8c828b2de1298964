package com.sun.cmm.statistics;

/**
 * The CMM LinuxProcessStats. Statistics of a Linux Process.
 */
public interface CMM_LinuxProcessStats extends CMM_UnixProcessStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxProcessStats";
}
