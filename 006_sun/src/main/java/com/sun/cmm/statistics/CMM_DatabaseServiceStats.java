package com.sun.cmm.statistics;

/**
 * The CMM DatabaseServiceStats. Statistics of a Database Service.
 */
public interface CMM_DatabaseServiceStats extends CMM_ServiceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DatabaseServiceStats";
}
