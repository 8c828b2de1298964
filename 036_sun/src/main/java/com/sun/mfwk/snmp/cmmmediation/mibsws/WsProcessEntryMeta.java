/*
 * Answers SNMP reads for the fourteen columns of one process row of an MIB table, from the
 * WsProcessEntryMBean last given to setInstance. Request-level get, set and check forward the
 * sub-request to the object server supplied at construction, naming this object as the meta
 * server. The per-column methods decide which arcs exist, which are readable, which SNMPv1 must
 * not see and how each bean value is wrapped. No column accepts writes. The index and PID columns
 * are wrapped as plain integers; the other numeric columns become gauges, 32-bit counters or
 * 64-bit counters.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpDefinitions;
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
 * The columns of "wsProcessEntry" (1.3.6.1.4.1.42.2.190.1.2.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsProcessEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row bean read by every column lookup. It is null until setInstance, and get dereferences it
     * without a check, so a read before setInstance throws NullPointerException.
     */
    protected WsProcessEntryMBean node;

    /**
     * Target of the request-level delegation; it is assigned only in the constructor.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsProcessEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Fourteen arcs, 1 to 14, including column 1, the process index, so that column is served
        // like the others. The sort keeps the array ascending, and it is already in that order
        // here.
        varList = new int[14];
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
        SnmpMibNode.sort(varList);
    }

    /**
     * Each call reads the bean again and wraps the result in a new SNMP object. Columns 1 and 2
     * become SnmpInt; 3, 4, 5, 7, 10 and 11 become gauges; 6 and 9 become 32-bit counters; 8, 12
     * and 13 become 64-bit counters; 14 is a string. Any other arc throws status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpInt(node.getWsProcessIndex());
            case 2:
                return new SnmpInt(node.getWsProcessId());
            case 3:
                return new SnmpGauge(node.getWsProcessThreadCount());
            case 4:
                return new SnmpGauge(node.getWsProcessThreadIdle());
            case 5:
                return new SnmpGauge(node.getWsProcessConnectionQueueCount());
            case 6:
                return new SnmpCounter(node.getWsProcessConnectionQueuePeak());
            case 7:
                return new SnmpGauge(node.getWsProcessConnectionQueueMax());
            case 8:
                return new SnmpCounter64(node.getWsProcessConnectionQueueTotal());
            case 9:
                return new SnmpCounter(node.getWsProcessConnectionQueueOverflows());
            case 10:
                return new SnmpGauge(node.getWsProcessKeepaliveCount());
            case 11:
                return new SnmpGauge(node.getWsProcessKeepaliveMax());
            case 12:
                return new SnmpCounter64(node.getWsProcessSizeVirtual());
            case 13:
                return new SnmpCounter64(node.getWsProcessSizeResident());
            case 14:
                return new SnmpString(node.getWsProcessFractionSystemMemoryUsage());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Refuses every write with snmpRspNotWritable, whatever the column or value, so no SET can
     * reach the bean.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Validation fails in the same way as set, so a SET request is rejected at the check phase for
     * every column.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Switches all later reads to the given bean. The previous bean is simply dropped, with no
     * cleanup.
     */
    protected void setInstance(WsProcessEntryMBean x) {
        node = x;
    }

    /**
     * The object server gets this object as the meta server, together with the request depth, and
     * drives the per-column calls from there.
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
     * Every arc from 1 to 14 is a variable here, matching varList exactly.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * Columns 1 to 14 are all readable, including the index column 1; any other arc is not.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * For SNMPv1 only, hides columns 8, 12 and 13, the three 64-bit counters that v1 cannot carry.
     * A v1 walk therefore still returns columns 9, 10, 11 and 14.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 8:
            case 12:
            case 13:
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            default:
                return false;
        }
    }

    /**
     * Maps each column to the bean attribute name whose getter get calls, for example 14 to
     * "WsProcessFractionSystemMemoryUsage". Unknown arcs throw status 225, like get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsProcessIndex";
            case 2:
                return "WsProcessId";
            case 3:
                return "WsProcessThreadCount";
            case 4:
                return "WsProcessThreadIdle";
            case 5:
                return "WsProcessConnectionQueueCount";
            case 6:
                return "WsProcessConnectionQueuePeak";
            case 7:
                return "WsProcessConnectionQueueMax";
            case 8:
                return "WsProcessConnectionQueueTotal";
            case 9:
                return "WsProcessConnectionQueueOverflows";
            case 10:
                return "WsProcessKeepaliveCount";
            case 11:
                return "WsProcessKeepaliveMax";
            case 12:
                return "WsProcessSizeVirtual";
            case 13:
                return "WsProcessSizeResident";
            case 14:
                return "WsProcessFractionSystemMemoryUsage";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
