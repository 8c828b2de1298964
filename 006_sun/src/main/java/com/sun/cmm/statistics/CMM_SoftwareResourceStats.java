package com.sun.cmm.statistics;

/**
 * The CMM SoftwareResourceStats. Statistics of a Software Resource.
 */
public interface CMM_SoftwareResourceStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SoftwareResourceStats";
}
