package com.sun.cmm.statistics;

/**
 * The CMM SolarisProcessStats. Statistics of a Solaris Process.
 */
public interface CMM_SolarisProcessStats extends CMM_UnixProcessStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisProcessStats";
}
