package com.sun.cmm.statistics;

/**
 * The CMM SWRBufferStats. Statistics of a SWRBuffer.
 */
public interface CMM_SWRBufferStats extends CMM_SoftwareResourceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRBufferStats";
}
