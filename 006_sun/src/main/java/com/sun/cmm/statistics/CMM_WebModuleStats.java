package com.sun.cmm.statistics;

/**
 * The CMM WebModuleStats. Statistics of a Web Module.
 */
public interface CMM_WebModuleStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WebModuleStats";
}
