/*
 * Serves the eighteen read-only columns of a session replication row of an SNMP MIB table, taking
 * each value from the WsSessReplEntryMBean given to setInstance. Request-level calls hand their
 * sub-request to the object server supplied at construction, with this object acting as the meta
 * server. The per-column get wraps bean values as 32-bit counters, a gauge, an integer state or
 * strings. None of these types is a 64-bit counter, so skipVariable never hides a column and
 * SNMPv1 and later versions see the same data. Every write is refused.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

/**
 * The columns of "wsSessReplEntry" (1.3.6.1.4.1.42.2.190.1.11.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsSessReplEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row bean for all reads. It stays null until setInstance, and get dereferences it without a
     * check, so setInstance must come first.
     */
    protected WsSessReplEntryMBean node;

    /**
     * Object server used by the three request-level methods; it is only assigned in the
     * constructor.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsSessReplEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Eighteen arcs, 1 to 18, one for each column in get. The sort keeps them ascending, which
        // they already are.
        varList = new int[18];
        varList[0] = 1;
        varList[1] = 2;
        varList[2] = 3;
        varList[3] = 4;
        varList[4] = 5;
        varList[5] = 6;
        varList[6] = 7;
        varList[7] = 8;
        varList[8] = 9;
        varList[9] = 10;
        varList[10] = 11;
        varList[11] = 12;
        varList[12] = 13;
        varList[13] = 14;
        varList[14] = 15;
        varList[15] = 16;
        varList[16] = 17;
        varList[17] = 18;
        SnmpMibNode.sort(varList);
    }

    /**
     * Reads the bean on every call and wraps the result by column. Columns 5 and 6 become strings,
     * 7 becomes an SnmpInt state, 16 becomes a gauge, and all the others are 32-bit counters. For
     * example, column 10 yields a new SnmpCounter around getWsSessReplCountPutsSent. Arcs outside
     * 1..18 throw status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpCounter(node.getWsSessReplCountSelfRecoveryAttempts());
            case 2:
                return new SnmpCounter(node.getWsSessReplCountSelfRecoveryFailures());
            case 3:
                return new SnmpCounter(node.getWsSessReplCountFailoverAttempts());
            case 4:
                return new SnmpCounter(node.getWsSessReplCountFailoverFailures());
            case 5:
                return new SnmpString(node.getWsSessReplMembers());
            case 6:
                return new SnmpString(node.getWsSessReplCurrentBackupInstanceId());
            case 7:
                return new SnmpInt(node.getWsSessReplState());
            case 8:
                return new SnmpCounter(node.getWsSessReplCountBkupConnFailures());
            case 9:
                return new SnmpCounter(node.getWsSessReplCountBkupConnFailoverSuccess());
            case 10:
                return new SnmpCounter(node.getWsSessReplCountPutsSent());
            case 11:
                return new SnmpCounter(node.getWsSessReplCountGetsSent());
            case 12:
                return new SnmpCounter(node.getWsSessReplCountRemovesSent());
            case 13:
                return new SnmpCounter(node.getWsSessReplCountPutsReceived());
            case 14:
                return new SnmpCounter(node.getWsSessReplCountGetsReceived());
            case 15:
                return new SnmpCounter(node.getWsSessReplCountRemovesReceived());
            case 16:
                return new SnmpGauge(node.getWsSessReplCountAsyncQueueEntries());
            case 17:
                return new SnmpCounter(node.getWsSessReplCountAsyncQueuePeakEntries());
            case 18:
                return new SnmpCounter(node.getWsSessReplCountLockFailures());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * No column is writable: every value is refused with snmpRspNotWritable, and the bean is never
     * touched.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * The check phase refuses in the same way, so any SET on this entry fails.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Replaces the bean that later reads use; the next get call sees the new row.
     */
    protected void setInstance(WsSessReplEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the read sub-request and its depth to the object server, giving this object as the
     * meta server.
     */
    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.get(this, req, depth);
    }

    /**
     * The set path is forwarded too, but the per-column set of this class refuses every write.
     */
    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }

    /**
     * The check path is forwarded too, but the per-column check of this class refuses every value.
     */
    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }

    /**
     * Arcs 1 to 18 are exactly the variables of this entry, matching varList.
     */
    public boolean isVariable(long varid) {
        switch((int)varid) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * All eighteen columns are readable; any arc outside 1..18 is reported as not readable.
     */
    public boolean isReadable(long varid) {
        switch((int)varid) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Never skips a column, for any protocol version, because none of the column types is a 64-bit
     * counter.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        return false;
    }

    /**
     * Returns the bean attribute name for a column, the name of the getter that get uses. For
     * example, 18 gives "WsSessReplCountLockFailures". Unknown arcs throw status 225, as in get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsSessReplCountSelfRecoveryAttempts";
            case 2:
                return "WsSessReplCountSelfRecoveryFailures";
            case 3:
                return "WsSessReplCountFailoverAttempts";
            case 4:
                return "WsSessReplCountFailoverFailures";
            case 5:
                return "WsSessReplMembers";
            case 6:
                return "WsSessReplCurrentBackupInstanceId";
            case 7:
                return "WsSessReplState";
            case 8:
                return "WsSessReplCountBkupConnFailures";
            case 9:
                return "WsSessReplCountBkupConnFailoverSuccess";
            case 10:
                return "WsSessReplCountPutsSent";
            case 11:
                return "WsSessReplCountGetsSent";
            case 12:
                return "WsSessReplCountRemovesSent";
            case 13:
                return "WsSessReplCountPutsReceived";
            case 14:
                return "WsSessReplCountGetsReceived";
            case 15:
                return "WsSessReplCountRemovesReceived";
            case 16:
                return "WsSessReplCountAsyncQueueEntries";
            case 17:
                return "WsSessReplCountAsyncQueuePeakEntries";
            case 18:
                return "WsSessReplCountLockFailures";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
