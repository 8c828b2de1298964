package com.sun.cmm.statistics;

/**
 * Statistics of a web server's JDBC connection pool.
 */
public interface CMM_WSConnectionPoolJDBCStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WSConnectionPoolJDBCStats";
}
