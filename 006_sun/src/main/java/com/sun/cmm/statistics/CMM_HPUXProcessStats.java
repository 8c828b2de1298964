package com.sun.cmm.statistics;

/**
 * The CMM HPUXProcessStats. Statistics of a HPUXProcess.
 */
public interface CMM_HPUXProcessStats extends CMM_UnixProcessStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HPUXProcessStats";
}
