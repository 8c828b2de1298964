package com.sun.cmm.statistics;

/**
 * Statistics of a Java virtual machine.
 */
public interface CMM_JVMStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JVMStats";
}
