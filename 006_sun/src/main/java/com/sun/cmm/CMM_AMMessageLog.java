package com.sun.cmm;

/**
 * Logging attributes for a message log whose records are buffered in memory and flushed to local
 * or remote databases. Buffer size, record cap and flush interval are limits. The rest are running
 * counters.
 */
public interface CMM_AMMessageLog extends CMM_MessageLog {

    /**
     * Class name string that identifies this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_AMMessageLog";

    /**
     * The maximum buffer size allowed before logging information is written to the database.
     */
    long getMaxBufferSize();

    /**
     * The maximum logging records allowed in memory before oldest records are purged to make room for new records.
     */
    long getMaxDbInMem();

    /**
     * Specifies the time in seconds when old buffered logging information is written to the database.
     */
    long getBufferTimeInSeconds();

    /**
     * The time in seconds since the last time buffered logging information was written to the database.
     */
    long getTimeBufferingStatus();

    /**
     * The current number of connections that failed to be used in the logger pool.
     */
    long getDbConnectionsFailures();

    /**
     * The number of records written to the local message log database.
     */
    long getLocalRecordsWritten();

    /**
     * The number of records written to the remote message log database.
     */
    long getRemoteRecordsWritten();

}
