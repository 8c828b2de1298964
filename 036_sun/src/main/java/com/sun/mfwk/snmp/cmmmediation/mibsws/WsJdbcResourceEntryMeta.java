/*
 * Serves SNMP reads of the wsJdbcResourceEntry columns by mapping column ids 2 to 15 to getters on
 * the bound MBean and wrapping each result as a string, gauge, counter or 64-bit counter. Column
 * 1, the row index, is known to the entry but never served. The three 64-bit columns are hidden
 * from SNMPv1 requests by skipVariable. Request-level calls go to the shared object server, which
 * calls back into the per-column methods, and setInstance must bind a row before any read.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpDefinitions;
import com.sun.management.snmp.SnmpGauge;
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
 * The columns of "wsJdbcResourceEntry" (1.3.6.1.4.1.42.2.190.1.5.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsJdbcResourceEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row whose getters supply the column values; it is null until setInstance runs.
     */
    protected WsJdbcResourceEntryMBean node;

    protected SnmpStandardObjectServer objectserver = null;

    public WsJdbcResourceEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Ids 2 to 15 only, so walks built from this list never land on index column 1.
        varList = new int[14];
        varList[0] = 2;
        varList[1] = 3;
        varList[2] = 4;
        varList[3] = 5;
        varList[4] = 6;
        varList[5] = 7;
        varList[6] = 8;
        varList[7] = 9;
        varList[8] = 10;
        varList[9] = 11;
        varList[10] = 12;
        varList[11] = 13;
        varList[12] = 14;
        varList[13] = 15;
        SnmpMibNode.sort(varList);
    }

    /**
     * Column 2 is a string, and current counts such as 4, 7, 8 and 10 are gauges. Ids 6, 12 and 13
     * use SnmpCounter64, and the remaining counts use SnmpCounter. For example, var 12 returns new
     * SnmpCounter64(node.getWsJdbcWaitTimePeak()).
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 2:
                return new SnmpString(node.getWsJdbcResourceJndiName());
            case 3:
                return new SnmpCounter(node.getWsJdbcConnectionsMax());
            case 4:
                return new SnmpGauge(node.getWsJdbcCountConnections());
            case 5:
                return new SnmpCounter(node.getWsJdbcConnectionsPeak());
            case 6:
                return new SnmpCounter64(node.getWsJdbcTotalConnectionsLeased());
            case 7:
                return new SnmpGauge(node.getWsJdbcCountConnectionsFree());
            case 8:
                return new SnmpGauge(node.getWsJdbcCountConnectionsLeased());
            case 9:
                return new SnmpCounter(node.getWsJdbcTotalConnectionsFailedValidation());
            case 10:
                return new SnmpGauge(node.getWsJdbcCountQueued());
            case 11:
                return new SnmpCounter(node.getWsJdbcPeakQueued());
            case 12:
                return new SnmpCounter64(node.getWsJdbcWaitTimePeak());
            case 13:
                return new SnmpCounter64(node.getWsJdbcWaitTimeAverage());
            case 14:
                return new SnmpCounter(node.getWsJdbcCountConnectionIdleTimeouts());
            case 15:
                return new SnmpCounter(node.getWsJdbcCountWaitQueueTimeouts());
            // The index column is known but not readable, so it gets 224 instead of the 225 used
            // for ids outside 1..15.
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
     * Binds the row that later reads return, replacing any earlier one.
     */
    protected void setInstance(WsJdbcResourceEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the sub-request to the object server, which calls get(long, Object) per variable;
     * set and check below forward the same way.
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
     * Accepts all fifteen ids, index column 1 included, so the index counts as part of the entry.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * Leaves out column 1, so the index is known but not readable.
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
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * SNMPv1 has no 64-bit counter type, so the Counter64 columns 6, 12 and 13 are skipped only
     * when the request's version is snmpVersionOne. For example, a v2c walk returns column 12 and
     * a v1 walk steps over it. The index column 1 is skipped in every version.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 6:
            case 12:
            case 13:
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Also names id 1 (WsJdbcResourceIndex), so the names cover all fifteen ids that isVariable
     * accepts. Other ids throw 225.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsJdbcResourceIndex";
            case 2:
                return "WsJdbcResourceJndiName";
            case 3:
                return "WsJdbcConnectionsMax";
            case 4:
                return "WsJdbcCountConnections";
            case 5:
                return "WsJdbcConnectionsPeak";
            case 6:
                return "WsJdbcTotalConnectionsLeased";
            case 7:
                return "WsJdbcCountConnectionsFree";
            case 8:
                return "WsJdbcCountConnectionsLeased";
            case 9:
                return "WsJdbcTotalConnectionsFailedValidation";
            case 10:
                return "WsJdbcCountQueued";
            case 11:
                return "WsJdbcPeakQueued";
            case 12:
                return "WsJdbcWaitTimePeak";
            case 13:
                return "WsJdbcWaitTimeAverage";
            case 14:
                return "WsJdbcCountConnectionIdleTimeouts";
            case 15:
                return "WsJdbcCountWaitQueueTimeouts";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
