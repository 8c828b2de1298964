/*
 * Lists the read-only values of one session-replication row, which WsSessReplTableMeta requires of
 * every row object it stores and reads. Counters come back as Long, the replication state as
 * EnumWsSessReplState, the backup instance id and member list as String, and the instance index as
 * Integer. Every getter may throw SnmpStatusException, so an implementation can refuse a value
 * with an SNMP status code instead of returning it.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsSessReplEntryMBean {

    /**
     * There are no setters, so objects reached through this interface cannot be written.
     */
    public Long getWsSessReplCountLockFailures() throws SnmpStatusException;

    public Long getWsSessReplCountAsyncQueuePeakEntries() throws SnmpStatusException;

    public Long getWsSessReplCountAsyncQueueEntries() throws SnmpStatusException;

    public Long getWsSessReplCountRemovesReceived() throws SnmpStatusException;

    public Long getWsSessReplCountGetsReceived() throws SnmpStatusException;

    public Long getWsSessReplCountPutsReceived() throws SnmpStatusException;

    public Long getWsSessReplCountRemovesSent() throws SnmpStatusException;

    public Long getWsSessReplCountGetsSent() throws SnmpStatusException;

    public Long getWsSessReplCountPutsSent() throws SnmpStatusException;

    public Long getWsSessReplCountBkupConnFailoverSuccess() throws SnmpStatusException;

    public Long getWsSessReplCountBkupConnFailures() throws SnmpStatusException;

    /**
     * Returns the row's replication state as an EnumWsSessReplState object.
     */
    public EnumWsSessReplState getWsSessReplState() throws SnmpStatusException;

    public String getWsSessReplCurrentBackupInstanceId() throws SnmpStatusException;

    public String getWsSessReplMembers() throws SnmpStatusException;

    public Long getWsSessReplCountFailoverFailures() throws SnmpStatusException;

    public Long getWsSessReplCountFailoverAttempts() throws SnmpStatusException;

    public Long getWsSessReplCountSelfRecoveryFailures() throws SnmpStatusException;

    public Long getWsSessReplCountSelfRecoveryAttempts() throws SnmpStatusException;

    /**
     * Instance index of the row, returned as an Integer.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;
}
