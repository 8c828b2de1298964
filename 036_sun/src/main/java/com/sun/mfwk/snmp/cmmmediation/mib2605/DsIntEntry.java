/*
 * Keeps the values of one dsIntEntry row in protected fields and returns each one through a plain
 * getter, so that a meta class can read the row through the MBean interface. Nothing in this class
 * ever changes a field after construction; other values can only come from a subclass or other
 * code in the package writing the fields.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * A row of "dsIntTable", the interactions of a directory server with a peer: the values it holds until a subclass reads them from the server.
 */
public class DsIntEntry implements DsIntEntryMBean, Serializable {

    /**
     * Getters return these objects as they are, so a row reads as these defaults until something
     * overwrites the fields.
     */
    protected String DsIntEntURL = "";
    protected Long DsIntEntSuccesses = new Long(0);
    protected Long DsIntEntFailures = new Long(0);
    protected Long DsIntEntFailuresSinceLastSuccess = new Long(0);
    protected Long DsIntEntTimeOfLastSuccess = new Long(0);
    protected Long DsIntEntTimeOfLastAttempt = new Long(0);
    protected Long DsIntEntTimeOfCreation = new Long(0);
    protected String DsIntEntDirectoryName = "";
    /**
     * These three values identify the row. DsIntEntryMeta never returns DsIntEntIndex as a
     * readable column and has no column at all for ApplIndex or DsApplIfProtocolIndex.
     */
    protected Integer DsIntEntIndex = new Integer(0);
    protected Integer ApplIndex = new Integer(0);
    protected Integer DsApplIfProtocolIndex = new Integer(0);

    /**
     * The MIB argument is not used, and every field keeps its default.
     */
    public DsIntEntry(SnmpMib myMib) {
    }

    /**
     * None of these getters throws, although each one declares SnmpStatusException.
     */
    public String getDsIntEntURL() throws SnmpStatusException {
        return DsIntEntURL;
    }

    public Long getDsIntEntSuccesses() throws SnmpStatusException {
        return DsIntEntSuccesses;
    }

    public Long getDsIntEntFailures() throws SnmpStatusException {
        return DsIntEntFailures;
    }

    public Long getDsIntEntFailuresSinceLastSuccess() throws SnmpStatusException {
        return DsIntEntFailuresSinceLastSuccess;
    }

    public Long getDsIntEntTimeOfLastSuccess() throws SnmpStatusException {
        return DsIntEntTimeOfLastSuccess;
    }

    public Long getDsIntEntTimeOfLastAttempt() throws SnmpStatusException {
        return DsIntEntTimeOfLastAttempt;
    }

    public Long getDsIntEntTimeOfCreation() throws SnmpStatusException {
        return DsIntEntTimeOfCreation;
    }

    public String getDsIntEntDirectoryName() throws SnmpStatusException {
        return DsIntEntDirectoryName;
    }

    public Integer getDsIntEntIndex() throws SnmpStatusException {
        return DsIntEntIndex;
    }

    public Integer getApplIndex() throws SnmpStatusException {
        return ApplIndex;
    }

    public Integer getDsApplIfProtocolIndex() throws SnmpStatusException {
        return DsApplIfProtocolIndex;
    }

}
