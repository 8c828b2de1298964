/*
 * Serves SNMP reads of the twelve mtaEntry columns by mapping each column id to a getter on the
 * bound MBean. The three stored quantities are wrapped as gauges and the received, transmitted,
 * conversion and loop counts as counters. Request-level get, set and check pass the sub-request to
 * the shared object server, which calls back into the per-column methods. setInstance must bind a
 * row before anything is read.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

/**
 * The columns of "mtaEntry" (1.3.6.1.2.1.28.1.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class MtaEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row whose getters supply the column values; it stays null until setInstance runs.
     */
    protected MtaEntryMBean node;

    /**
     * Engine that walks a sub-request and calls back into this meta; it is fixed at construction.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public MtaEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Column ids 1 to 12, the same set that get, isVariable and isReadable handle. The sort
        // keeps them ascending for the base class.
        varList = new int[12];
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
        SnmpMibNode.sort(varList);
    }

    /**
     * Ids come in threes of received, stored and transmitted: 1 to 3 for messages, 4 to 6 for
     * volume, 7 to 9 for recipients. The middle id of each three is a gauge. For example, var 5
     * returns new SnmpGauge(node.getMtaStoredVolume()). Ids 10 to 12 are counters, and ids outside
     * 1..12 throw status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpCounter(node.getMtaReceivedMessages());
            case 2:
                return new SnmpGauge(node.getMtaStoredMessages());
            case 3:
                return new SnmpCounter(node.getMtaTransmittedMessages());
            case 4:
                return new SnmpCounter(node.getMtaReceivedVolume());
            case 5:
                return new SnmpGauge(node.getMtaStoredVolume());
            case 6:
                return new SnmpCounter(node.getMtaTransmittedVolume());
            case 7:
                return new SnmpCounter(node.getMtaReceivedRecipients());
            case 8:
                return new SnmpGauge(node.getMtaStoredRecipients());
            case 9:
                return new SnmpCounter(node.getMtaTransmittedRecipients());
            case 10:
                return new SnmpCounter(node.getMtaSuccessfulConvertedMessages());
            case 11:
                return new SnmpCounter(node.getMtaFailedConvertedMessages());
            case 12:
                return new SnmpCounter(node.getMtaLoopsDetected());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every write fails with snmpRspNotWritable, whatever the value.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * The check stage refuses every column, so a set request stops at validation.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Binds the row that later reads return, replacing any earlier one.
     */
    protected void setInstance(MtaEntryMBean x) {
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
     * Accepts exactly ids 1 to 12. Since isReadable accepts the same set, every column of this
     * entry is readable.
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
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * No column is skipped for any protocol version, so SNMPv1 walks return all twelve columns.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        return false;
    }

    /**
     * Names follow the getters without their get prefix, for example id 12 gives
     * "MtaLoopsDetected". Other ids throw 225.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "MtaReceivedMessages";
            case 2:
                return "MtaStoredMessages";
            case 3:
                return "MtaTransmittedMessages";
            case 4:
                return "MtaReceivedVolume";
            case 5:
                return "MtaStoredVolume";
            case 6:
                return "MtaTransmittedVolume";
            case 7:
                return "MtaReceivedRecipients";
            case 8:
                return "MtaStoredRecipients";
            case 9:
                return "MtaTransmittedRecipients";
            case 10:
                return "MtaSuccessfulConvertedMessages";
            case 11:
                return "MtaFailedConvertedMessages";
            case 12:
                return "MtaLoopsDetected";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
