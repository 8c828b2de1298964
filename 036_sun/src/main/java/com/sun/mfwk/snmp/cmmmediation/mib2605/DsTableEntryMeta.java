/*
 * Serves SNMP reads of the seven dsTableEntry columns, mapping each column id to a getter on the
 * bound MBean. The two descriptive columns are wrapped as strings, the three entry counts as
 * gauges and the two hit counts as counters. The request-level methods pass whole sub-requests to
 * the shared object server, which calls back into the per-column methods, and setInstance must
 * bind a row before the first read.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpCounter;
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
 * The columns of "dsTableEntry" (1.3.6.1.2.1.66.1.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class DsTableEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row whose getters supply the column values; it is null until setInstance runs.
     */
    protected DsTableEntryMBean node;

    protected SnmpStandardObjectServer objectserver = null;

    public DsTableEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Column ids 1 to 7, matching the cases in get, isVariable and isReadable. The sort keeps
        // them ascending for the base class.
        varList = new int[7];
        varList[0] = 1;
        varList[1] = 2;
        varList[2] = 3;
        varList[3] = 4;
        varList[4] = 5;
        varList[5] = 6;
        varList[6] = 7;
        SnmpMibNode.sort(varList);
    }

    /**
     * For example, var 3 returns new SnmpGauge(node.getDsMasterEntries()). Ids outside 1..7 throw
     * status 225, and exceptions from a getter pass through unchanged.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpString(node.getDsServerType());
            case 2:
                return new SnmpString(node.getDsServerDescription());
            case 3:
                return new SnmpGauge(node.getDsMasterEntries());
            case 4:
                return new SnmpGauge(node.getDsCopyEntries());
            case 5:
                return new SnmpGauge(node.getDsCacheEntries());
            case 6:
                return new SnmpCounter(node.getDsCacheHits());
            case 7:
                return new SnmpCounter(node.getDsSlaveHits());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every write fails with snmpRspNotWritable, and check below refuses it at validation.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Replaces the bound row; later reads come from the new one.
     */
    protected void setInstance(DsTableEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the sub-request to the object server, which calls get(long, Object) for each
     * variable; set and check below forward the same way.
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
     * Accepts exactly ids 1 to 7. There is no separate index column here, so all seven are also
     * readable.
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
                return true;
            default:
                return false;
        }
    }

    public boolean isReadable(long varid) {
        switch((int)varid) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * No column is skipped for any protocol version, since none of the value types used here is
     * limited to SNMPv2 and later.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        return false;
    }

    /**
     * Names follow the getters without their get prefix, for example id 6 gives "DsCacheHits".
     * Unknown ids throw 225, as in get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "DsServerType";
            case 2:
                return "DsServerDescription";
            case 3:
                return "DsMasterEntries";
            case 4:
                return "DsCopyEntries";
            case 5:
                return "DsCacheEntries";
            case 6:
                return "DsCacheHits";
            case 7:
                return "DsSlaveHits";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
