/*
 * Serves SNMP reads of the dsIntEntry columns by mapping column ids 2 to 9 to getters on the bound
 * MBean. Each result is wrapped as a string, time-ticks, gauge or counter value. Column 1, the row
 * index, is known to the entry but never returned: it is left out of varList, reported unreadable,
 * skipped in walks and rejected by get with its own status code. Request-level calls go to the
 * shared object server, which calls back into the per-column methods, and setInstance must supply
 * a row first.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

/**
 * The columns of "dsIntEntry" (1.3.6.1.2.1.66.3.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class DsIntEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row read by get(long, Object). It must be bound through setInstance before any column is
     * read.
     */
    protected DsIntEntryMBean node;

    protected SnmpStandardObjectServer objectserver = null;

    public DsIntEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Only ids 2 to 9 are listed, so a walk built from this list never lands on index column
        // 1.
        varList = new int[8];
        varList[0] = 2;
        varList[1] = 3;
        varList[2] = 4;
        varList[3] = 5;
        varList[4] = 6;
        varList[5] = 7;
        varList[6] = 8;
        varList[7] = 9;
        SnmpMibNode.sort(varList);
    }

    /**
     * Ids run in reverse of the MBean's field order: 2 is the directory name and 9 the URL. The
     * three times are wrapped as SnmpTimeticks, the failures-since-last-success count as a gauge
     * rather than a counter, and the other two counts as counters.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 2:
                return new SnmpString(node.getDsIntEntDirectoryName());
            case 3:
                return new SnmpTimeticks(node.getDsIntEntTimeOfCreation());
            case 4:
                return new SnmpTimeticks(node.getDsIntEntTimeOfLastAttempt());
            case 5:
                return new SnmpTimeticks(node.getDsIntEntTimeOfLastSuccess());
            case 6:
                return new SnmpGauge(node.getDsIntEntFailuresSinceLastSuccess());
            case 7:
                return new SnmpCounter(node.getDsIntEntFailures());
            case 8:
                return new SnmpCounter(node.getDsIntEntSuccesses());
            case 9:
                return new SnmpString(node.getDsIntEntURL());
            // The index column is known but not readable, so it gets code 224 instead of the 225
            // used for ids this entry does not have.
            case 1:
                throw new SnmpStatusException(224);
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every write is refused with snmpRspNotWritable, and the check stage below refuses it first.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Binds the row that later reads return, replacing any row bound before.
     */
    protected void setInstance(DsIntEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the whole sub-request to the object server; set and check below do the same.
     */
    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.get(this, req, depth);
    }

    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }

    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }

    /**
     * Accepts all nine ids, including the index column 1, so that column counts as part of the
     * entry even though reads of it fail.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * Column 1 is missing here, so the index is present in the entry but not readable.
     */
    public boolean isReadable(long varid) {
        switch((int)varid) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true only for the index column, so walks step over it in every protocol version and
     * serve all other columns.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike get, this also names id 1 (DsIntEntIndex), so the name lookup covers all nine ids
     * that isVariable accepts. Other ids throw 225.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "DsIntEntIndex";
            case 2:
                return "DsIntEntDirectoryName";
            case 3:
                return "DsIntEntTimeOfCreation";
            case 4:
                return "DsIntEntTimeOfLastAttempt";
            case 5:
                return "DsIntEntTimeOfLastSuccess";
            case 6:
                return "DsIntEntFailuresSinceLastSuccess";
            case 7:
                return "DsIntEntFailures";
            case 8:
                return "DsIntEntSuccesses";
            case 9:
                return "DsIntEntURL";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
