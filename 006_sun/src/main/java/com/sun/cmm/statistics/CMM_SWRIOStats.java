package com.sun.cmm.statistics;

/**
 * The CMM SWRIOStats. Statistics of a SWRIO.
 */
public interface CMM_SWRIOStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRIOStats";
}
