package com.sun.cmm.statistics;

/**
 * The CMM DatabaseResourceStats. Statistics of a Database Resource.
 */
public interface CMM_DatabaseResourceStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DatabaseResourceStats";
}
