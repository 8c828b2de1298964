/*
 * Serves the SNMP columns of one web application table row. The object server given to the
 * constructor receives each request together with this object, and get turns a column id into a
 * typed value read from the row bean passed to setInstance. Columns 2 to 12 are readable and none
 * is writable. Column 1, the index, is known but never read, and walks skip it.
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
 * The columns of "wsWebAppEntry" (1.3.6.1.4.1.42.2.190.1.8.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsWebAppEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * The row bean that every get reads. It stays null until setInstance runs, so get must not be
     * called before then.
     */
    protected WsWebAppEntryMBean node;

    /**
     * Receives each whole sub-request, together with this meta object, from the three request
     * methods below.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsWebAppEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Lists the column ids that get can answer, 2 to 12. The index column 1 is left out
        // because it is not readable.
        varList = new int[11];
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
        SnmpMibNode.sort(varList);
    }

    /**
     * Builds a new value from the current row bean on each call. Column 2 becomes a string, column
     * 3 an integer, columns 7 and 11 gauges, and column 12 a 64-bit counter; the others become
     * 32-bit counters.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 2:
                return new SnmpString(node.getWsWebAppUri());
            case 3:
                return new SnmpInt(node.getWsWebAppMode());
            case 4:
                return new SnmpCounter(node.getWsWebAppCountJsps());
            case 5:
                return new SnmpCounter(node.getWsWebAppCountReloadedJsps());
            case 6:
                return new SnmpCounter(node.getWsWebAppCountSessions());
            case 7:
                return new SnmpGauge(node.getWsWebAppCountActiveSessions());
            case 8:
                return new SnmpCounter(node.getWsWebAppPeakActiveSessions());
            case 9:
                return new SnmpCounter(node.getWsWebAppCountRejectedSessions());
            case 10:
                return new SnmpCounter(node.getWsWebAppCountExpiredSessions());
            case 11:
                return new SnmpGauge(node.getWsWebAppSessionAliveTimeMax());
            case 12:
                return new SnmpCounter64(node.getWsWebAppSessionAliveTimeAverage());
            // The index column exists but cannot be read, so it gets its own status code, separate
            // from the one for ids outside the row.
            case 1:
                throw new SnmpStatusException(224);
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every column is read-only, so both set and check reject any value before it reaches the row
     * bean.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    protected void setInstance(WsWebAppEntryMBean x) {
        node = x;
    }

    /**
     * Each sub-request form passes straight through to the object server.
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
     * Accepts ids 1 to 12, one more than isReadable does, because the index belongs to the row but
     * cannot be read.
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
     * Column 12 is a Counter64, which an SNMPv1 PDU cannot carry, so it is skipped only for
     * version one. The index column 1 is always skipped.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 12:
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers all 12 columns, the index included. Any other id throws the same status that get uses
     * for an unknown id.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsWebAppIndex";
            case 2:
                return "WsWebAppUri";
            case 3:
                return "WsWebAppMode";
            case 4:
                return "WsWebAppCountJsps";
            case 5:
                return "WsWebAppCountReloadedJsps";
            case 6:
                return "WsWebAppCountSessions";
            case 7:
                return "WsWebAppCountActiveSessions";
            case 8:
                return "WsWebAppPeakActiveSessions";
            case 9:
                return "WsWebAppCountRejectedSessions";
            case 10:
                return "WsWebAppCountExpiredSessions";
            case 11:
                return "WsWebAppSessionAliveTimeMax";
            case 12:
                return "WsWebAppSessionAliveTimeAverage";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
