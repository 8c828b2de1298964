package com.sun.cmm.statistics;

/**
 * Statistics of a running Solaris operating system.
 */
public interface CMM_SolarisOperatingSystemStats extends CMM_OperatingSystemStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisOperatingSystemStats";

    /**
     * This adds initialize(), which CMM_OperatingSystemStats does not declare.
     */
    void initialize();
}
