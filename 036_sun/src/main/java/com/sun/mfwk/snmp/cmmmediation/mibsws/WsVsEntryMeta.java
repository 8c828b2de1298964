/*
 * Publishes one virtual server's request and response-status counts as a row of an SNMP MIB table,
 * read from the WsVsEntryMBean set through setInstance. Column 1, the row index, is a known
 * variable but is never read, is absent from varList and is always skipped. Columns 2 to 18 are
 * served: column 2 is a string and all the others are 64-bit counters. Because every counter is
 * 64-bit, an SNMPv1 request can see only column 2. Request-level calls go to the object server
 * supplied at construction, and every write is refused.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpDefinitions;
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
 * The columns of "wsVsEntry" (1.3.6.1.4.1.42.2.190.1.7.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsVsEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Bean behind every readable column. get dereferences it directly, so setInstance must run
     * before any read.
     */
    protected WsVsEntryMBean node;

    /**
     * Object server that processes each sub-request; it is assigned only by the constructor.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsVsEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Seventeen arcs, 2 to 18. Column 1 is left out, so only the readable columns are listed.
        varList = new int[17];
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
        varList[14] = 16;
        varList[15] = 17;
        varList[16] = 18;
        SnmpMibNode.sort(varList);
    }

    /**
     * Wraps the bean's current value for each readable column: column 2 becomes a string and
     * columns 3 to 18 become 64-bit counters. For example, column 17 returns a new SnmpCounter64
     * around getWsVsCount404. Arcs outside 1..18 throw status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 2:
                return new SnmpString(node.getWsVsId());
            case 3:
                return new SnmpCounter64(node.getWsVsRequests());
            case 4:
                return new SnmpCounter64(node.getWsVsInOctets());
            case 5:
                return new SnmpCounter64(node.getWsVsOutOctets());
            case 6:
                return new SnmpCounter64(node.getWsVsCount2xx());
            case 7:
                return new SnmpCounter64(node.getWsVsCount3xx());
            case 8:
                return new SnmpCounter64(node.getWsVsCount4xx());
            case 9:
                return new SnmpCounter64(node.getWsVsCount5xx());
            case 10:
                return new SnmpCounter64(node.getWsVsCountOther());
            case 11:
                return new SnmpCounter64(node.getWsVsCount200());
            case 12:
                return new SnmpCounter64(node.getWsVsCount302());
            case 13:
                return new SnmpCounter64(node.getWsVsCount304());
            case 14:
                return new SnmpCounter64(node.getWsVsCount400());
            case 15:
                return new SnmpCounter64(node.getWsVsCount401());
            case 16:
                return new SnmpCounter64(node.getWsVsCount403());
            case 17:
                return new SnmpCounter64(node.getWsVsCount404());
            case 18:
                return new SnmpCounter64(node.getWsVsCount503());
            // The index column is a known variable but has no value here, so it throws status 224
            // instead of the 225 used for unknown arcs.
            case 1:
                throw new SnmpStatusException(224);
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every write, to any column, fails with snmpRspNotWritable.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Replaces the bean that later reads use; nothing here checks the new value.
     */
    protected void setInstance(WsVsEntryMBean x) {
        node = x;
    }

    /**
     * Passes the read sub-request to the object server, with this object as the meta server that
     * answers per column.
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
     * Includes column 1 as well as 2 to 18, so the index counts as a variable even though
     * isReadable rejects it.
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
     * Only columns 2 to 18 are readable; column 1 and any arc outside 1..18 are not.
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
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Columns 3 to 18 are 64-bit counters and are hidden only for SNMPv1. For example, under v1 a
     * walk of this row returns only column 2, the string id, while v2 returns columns 2 to 18.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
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
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            // The index column is skipped for every version, which matches its absence from
            // varList and its 224 status in get.
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Names the attribute behind each column, including "WsVsIndex" for column 1 even though that
     * column is never read. Unknown arcs throw status 225.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsVsIndex";
            case 2:
                return "WsVsId";
            case 3:
                return "WsVsRequests";
            case 4:
                return "WsVsInOctets";
            case 5:
                return "WsVsOutOctets";
            case 6:
                return "WsVsCount2xx";
            case 7:
                return "WsVsCount3xx";
            case 8:
                return "WsVsCount4xx";
            case 9:
                return "WsVsCount5xx";
            case 10:
                return "WsVsCountOther";
            case 11:
                return "WsVsCount200";
            case 12:
                return "WsVsCount302";
            case 13:
                return "WsVsCount304";
            case 14:
                return "WsVsCount400";
            case 15:
                return "WsVsCount401";
            case 16:
                return "WsVsCount403";
            case 17:
                return "WsVsCount404";
            case 18:
                return "WsVsCount503";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
