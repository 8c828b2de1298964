/*
 * Gives a WsSessReplEntryMBean whose values are held in fields and returned unchanged by the
 * getters. Every Long counter starts at 1, both strings start as the same fixed text, the state is
 * a freshly built EnumWsSessReplState and the instance index is 1. No setters exist, so the values
 * change only where code can reach the protected fields, such as a subclass or another class in
 * this package. The SnmpMib passed to the constructor is not kept.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsSessReplEntry implements WsSessReplEntryMBean , Serializable {

    public WsSessReplEntry(SnmpMib myMib) {}

    /**
     * Each getter returns its field as it stands, with no copying or computation, so a caller sees
     * whatever the field holds at that moment.
     */
    public Long getWsSessReplCountLockFailures() throws SnmpStatusException {
        return WsSessReplCountLockFailures;
    }

    public Long getWsSessReplCountAsyncQueuePeakEntries() throws SnmpStatusException {
        return WsSessReplCountAsyncQueuePeakEntries;
    }

    public Long getWsSessReplCountAsyncQueueEntries() throws SnmpStatusException {
        return WsSessReplCountAsyncQueueEntries;
    }

    public Long getWsSessReplCountRemovesReceived() throws SnmpStatusException {
        return WsSessReplCountRemovesReceived;
    }

    public Long getWsSessReplCountGetsReceived() throws SnmpStatusException {
        return WsSessReplCountGetsReceived;
    }

    public Long getWsSessReplCountPutsReceived() throws SnmpStatusException {
        return WsSessReplCountPutsReceived;
    }

    public Long getWsSessReplCountRemovesSent() throws SnmpStatusException {
        return WsSessReplCountRemovesSent;
    }

    public Long getWsSessReplCountGetsSent() throws SnmpStatusException {
        return WsSessReplCountGetsSent;
    }

    public Long getWsSessReplCountPutsSent() throws SnmpStatusException {
        return WsSessReplCountPutsSent;
    }

    public Long getWsSessReplCountBkupConnFailoverSuccess() throws SnmpStatusException {
        return WsSessReplCountBkupConnFailoverSuccess;
    }

    public Long getWsSessReplCountBkupConnFailures() throws SnmpStatusException {
        return WsSessReplCountBkupConnFailures;
    }

    /**
     * Returns the same EnumWsSessReplState object on every call, so a change made to it through
     * one caller is seen by all.
     */
    public EnumWsSessReplState getWsSessReplState() throws SnmpStatusException {
        return WsSessReplState;
    }

    /**
     * Starts as the same fixed text as getWsSessReplMembers until the field is replaced.
     */
    public String getWsSessReplCurrentBackupInstanceId() throws SnmpStatusException {
        return WsSessReplCurrentBackupInstanceId;
    }

    public String getWsSessReplMembers() throws SnmpStatusException {
        return WsSessReplMembers;
    }

    public Long getWsSessReplCountFailoverFailures() throws SnmpStatusException {
        return WsSessReplCountFailoverFailures;
    }

    public Long getWsSessReplCountFailoverAttempts() throws SnmpStatusException {
        return WsSessReplCountFailoverAttempts;
    }

    public Long getWsSessReplCountSelfRecoveryFailures() throws SnmpStatusException {
        return WsSessReplCountSelfRecoveryFailures;
    }

    public Long getWsSessReplCountSelfRecoveryAttempts() throws SnmpStatusException {
        return WsSessReplCountSelfRecoveryAttempts;
    }

    /**
     * This index is 1 for every instance unless the field is changed.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    /**
     * Counters are boxed Longs starting at 1 rather than 0.
     */
    protected Long WsSessReplCountLockFailures = new Long(1L);

    protected Long WsSessReplCountAsyncQueuePeakEntries = new Long(1L);

    protected Long WsSessReplCountAsyncQueueEntries = new Long(1L);

    protected Long WsSessReplCountRemovesReceived = new Long(1L);

    protected Long WsSessReplCountGetsReceived = new Long(1L);

    protected Long WsSessReplCountPutsReceived = new Long(1L);

    protected Long WsSessReplCountRemovesSent = new Long(1L);

    protected Long WsSessReplCountGetsSent = new Long(1L);

    protected Long WsSessReplCountPutsSent = new Long(1L);

    protected Long WsSessReplCountBkupConnFailoverSuccess = new Long(1L);

    protected Long WsSessReplCountBkupConnFailures = new Long(1L);

    /**
     * A new enumeration object is created for each entry, so entries do not share state objects.
     */
    protected EnumWsSessReplState WsSessReplState = new EnumWsSessReplState();

    /**
     * Both string fields start with identical fixed text.
     */
    protected String WsSessReplCurrentBackupInstanceId = new String("JDMK 5.1");

    protected String WsSessReplMembers = new String("JDMK 5.1");

    protected Long WsSessReplCountFailoverFailures = new Long(1L);

    protected Long WsSessReplCountFailoverAttempts = new Long(1L);

    protected Long WsSessReplCountSelfRecoveryFailures = new Long(1L);

    protected Long WsSessReplCountSelfRecoveryAttempts = new Long(1L);

    /**
     * Row index starts at 1 for every entry.
     */
    protected Integer WsInstanceIndex = new Integer(1);
}
