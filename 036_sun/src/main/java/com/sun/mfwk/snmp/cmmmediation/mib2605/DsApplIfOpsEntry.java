/*
 * Holds one row of the directory server's per-protocol operations table in protected fields, and
 * each getter returns its field unchanged. Every counter and both indexes start at 0 and the
 * protocol starts as an empty string, so a row that is never filled answers zeros. Subclasses in
 * the same package or elsewhere can assign the fields directly, and the getters then report the
 * new values.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * A row of "dsApplIfOpsTable": the values it holds until a subclass reads them from the server.
 */
public class DsApplIfOpsEntry implements DsApplIfOpsEntryMBean, Serializable {

    /**
     * In RFC 2605 a row of this table is identified by applIndex together with this protocol
     * index; both are 0 until they are set.
     */
    protected Integer DsApplIfProtocolIndex = new Integer(0);
    /**
     * Protocol column, answered as a String; it stays empty until a subclass assigns it.
     */
    protected String DsApplIfProtocol = "";
    /**
     * The counters are held as Long because an SNMP Counter32 runs up to 4294967295, above
     * Integer.MAX_VALUE (2147483647). Nothing in this class checks that range.
     */
    protected Long DsApplIfUnauthBinds = new Long(0);
    protected Long DsApplIfSimpleAuthBinds = new Long(0);
    protected Long DsApplIfStrongAuthBinds = new Long(0);
    protected Long DsApplIfBindSecurityErrors = new Long(0);
    /**
     * Operation counters for incoming, read, compare, add, remove, modify, modify-RDN, list and
     * search requests, kept as separate fields with one getter each.
     */
    protected Long DsApplIfInOps = new Long(0);
    protected Long DsApplIfReadOps = new Long(0);
    protected Long DsApplIfCompareOps = new Long(0);
    protected Long DsApplIfAddEntryOps = new Long(0);
    protected Long DsApplIfRemoveEntryOps = new Long(0);
    protected Long DsApplIfModifyEntryOps = new Long(0);
    protected Long DsApplIfModifyRDNOps = new Long(0);
    protected Long DsApplIfListOps = new Long(0);
    protected Long DsApplIfSearchOps = new Long(0);
    protected Long DsApplIfOneLevelSearchOps = new Long(0);
    protected Long DsApplIfWholeSubtreeSearchOps = new Long(0);
    /**
     * Referral, chaining and error counters; like every other counter they start at 0.
     */
    protected Long DsApplIfReferrals = new Long(0);
    protected Long DsApplIfChainings = new Long(0);
    protected Long DsApplIfSecurityErrors = new Long(0);
    protected Long DsApplIfErrors = new Long(0);
    /**
     * Replication updates received and sent through this protocol.
     */
    protected Long DsApplIfReplicationUpdatesIn = new Long(0);
    protected Long DsApplIfReplicationUpdatesOut = new Long(0);
    /**
     * Byte counts in and out, returned exactly as stored.
     */
    protected Long DsApplIfInBytes = new Long(0);
    protected Long DsApplIfOutBytes = new Long(0);
    /**
     * applIndex of the application this row belongs to; it starts at 0.
     */
    protected Integer ApplIndex = new Integer(0);

    /**
     * Builds a row in which every field keeps the default set in its declaration.
     */
    public DsApplIfOpsEntry(SnmpMib myMib) {
    }

    /**
     * The getters return the stored objects, and they return null only when a subclass stores
     * null. SnmpStatusException is declared because the MBean interface declares it; nothing in
     * this class throws it.
     */
    public Integer getDsApplIfProtocolIndex() throws SnmpStatusException {
        return DsApplIfProtocolIndex;
    }

    public String getDsApplIfProtocol() throws SnmpStatusException {
        return DsApplIfProtocol;
    }

    public Long getDsApplIfUnauthBinds() throws SnmpStatusException {
        return DsApplIfUnauthBinds;
    }

    public Long getDsApplIfSimpleAuthBinds() throws SnmpStatusException {
        return DsApplIfSimpleAuthBinds;
    }

    public Long getDsApplIfStrongAuthBinds() throws SnmpStatusException {
        return DsApplIfStrongAuthBinds;
    }

    public Long getDsApplIfBindSecurityErrors() throws SnmpStatusException {
        return DsApplIfBindSecurityErrors;
    }

    public Long getDsApplIfInOps() throws SnmpStatusException {
        return DsApplIfInOps;
    }

    public Long getDsApplIfReadOps() throws SnmpStatusException {
        return DsApplIfReadOps;
    }

    public Long getDsApplIfCompareOps() throws SnmpStatusException {
        return DsApplIfCompareOps;
    }

    public Long getDsApplIfAddEntryOps() throws SnmpStatusException {
        return DsApplIfAddEntryOps;
    }

    public Long getDsApplIfRemoveEntryOps() throws SnmpStatusException {
        return DsApplIfRemoveEntryOps;
    }

    public Long getDsApplIfModifyEntryOps() throws SnmpStatusException {
        return DsApplIfModifyEntryOps;
    }

    public Long getDsApplIfModifyRDNOps() throws SnmpStatusException {
        return DsApplIfModifyRDNOps;
    }

    public Long getDsApplIfListOps() throws SnmpStatusException {
        return DsApplIfListOps;
    }

    public Long getDsApplIfSearchOps() throws SnmpStatusException {
        return DsApplIfSearchOps;
    }

    public Long getDsApplIfOneLevelSearchOps() throws SnmpStatusException {
        return DsApplIfOneLevelSearchOps;
    }

    public Long getDsApplIfWholeSubtreeSearchOps() throws SnmpStatusException {
        return DsApplIfWholeSubtreeSearchOps;
    }

    public Long getDsApplIfReferrals() throws SnmpStatusException {
        return DsApplIfReferrals;
    }

    public Long getDsApplIfChainings() throws SnmpStatusException {
        return DsApplIfChainings;
    }

    public Long getDsApplIfSecurityErrors() throws SnmpStatusException {
        return DsApplIfSecurityErrors;
    }

    public Long getDsApplIfErrors() throws SnmpStatusException {
        return DsApplIfErrors;
    }

    public Long getDsApplIfReplicationUpdatesIn() throws SnmpStatusException {
        return DsApplIfReplicationUpdatesIn;
    }

    public Long getDsApplIfReplicationUpdatesOut() throws SnmpStatusException {
        return DsApplIfReplicationUpdatesOut;
    }

    public Long getDsApplIfInBytes() throws SnmpStatusException {
        return DsApplIfInBytes;
    }

    public Long getDsApplIfOutBytes() throws SnmpStatusException {
        return DsApplIfOutBytes;
    }

    /**
     * The application index is read through its own getter, just like the table columns.
     */
    public Integer getApplIndex() throws SnmpStatusException {
        return ApplIndex;
    }

}
