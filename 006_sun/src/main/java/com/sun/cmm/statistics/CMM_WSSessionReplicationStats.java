package com.sun.cmm.statistics;

/**
 * The CMM WSSessionReplicationStats. Statistics of a WSSession Replication.
 */
public interface CMM_WSSessionReplicationStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WSSessionReplicationStats";
}
