package com.sun.cmm.statistics;

/**
 * The CMM PSServiceStats. Statistics of a PSService.
 */
public interface CMM_PSServiceStats extends CMM_ServiceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_PSServiceStats";
}
