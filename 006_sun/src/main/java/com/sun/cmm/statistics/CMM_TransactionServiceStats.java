package com.sun.cmm.statistics;

/**
 * Transaction service counters plus the current state. The state is one of the names listed on
 * getState. Counts are cumulative, except the active count.
 */
public interface CMM_TransactionServiceStats extends CMM_ServiceStats {

    /**
     * Class name string for these statistics, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_TransactionServiceStats";

    /**
     * NEW, ACTIVE, PREPARING, PREPARED, COMMITTING,
     * ROLLING_BACK, COMMITTED, ROLLEDBACK, UNKNOWN
     */
    String getState();

    /**
     * Returns the set of active Transaction IDs
     */
    String getActiveIDs();

    /**
     * Count of rolledback transactions
     */
    long getRolledbackCount();

    /**
     * Count of committed transactions
     */
    long getCommittedCount();

    /**
     * Count of active new transactions
     */
    long getActiveCount();

}
