package com.sun.cmm.statistics;

/**
 * The CMM LogicalComponentStats. Statistics of a Logical Component.
 */
public interface CMM_LogicalComponentStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LogicalComponentStats";
}
