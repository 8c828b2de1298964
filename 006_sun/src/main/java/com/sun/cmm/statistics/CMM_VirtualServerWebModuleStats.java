package com.sun.cmm.statistics;

/**
 * The CMM VirtualServerWebModuleStats. Statistics of a Virtual Server Web Module.
 */
public interface CMM_VirtualServerWebModuleStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_VirtualServerWebModuleStats";
}
