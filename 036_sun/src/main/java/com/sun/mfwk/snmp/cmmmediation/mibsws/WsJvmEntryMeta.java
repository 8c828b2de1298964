/*
 * Serves the twelve columns of one JVM statistics row of an SNMP MIB table, read-only, from
 * whichever WsJvmEntryMBean was last given to setInstance. The constructor stores the object
 * server and the sorted list of column arcs. The request-level get, set and check pass the whole
 * sub-request to that object server, with this object as the meta server. The per-column get wraps
 * each bean getter result as an SNMP string, gauge, counter or 64-bit counter. skipVariable hides
 * the 64-bit counter columns from SNMPv1 requests, because SNMPv1 has no Counter64 type.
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
 * The columns of "wsJvmEntry" (1.3.6.1.4.1.42.2.190.1.6.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsJvmEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Bean that supplies every column value. It is null until setInstance runs, and get
     * dereferences it directly, so a read before setInstance throws NullPointerException.
     */
    protected WsJvmEntryMBean node;

    /**
     * Object server that receives the sub-requests of the three request-level methods; it is set
     * once in the constructor.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsJvmEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Column arcs 1 to 12, one for each case that get answers. SnmpMibNode.sort keeps them
        // ascending; this list is already in order, so the sort leaves it unchanged.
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
     * Builds a fresh SNMP value from the bean's current getter result on each call, so every
     * request sees live data. The wrapper type depends on the column: column 4 becomes a gauge,
     * column 5 a 64-bit counter and column 8 a 32-bit counter. Any arc outside 1..12 throws an
     * SnmpStatusException with status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpString(node.getWsJvmName());
            case 2:
                return new SnmpString(node.getWsJvmVendor());
            case 3:
                return new SnmpString(node.getWsJvmVersion());
            case 4:
                return new SnmpGauge(node.getWsJvmCountClassesLoaded());
            case 5:
                return new SnmpCounter64(node.getWsJvmTotalClassesLoaded());
            case 6:
                return new SnmpCounter64(node.getWsJvmTotalClassesUnloaded());
            case 7:
                return new SnmpCounter64(node.getWsJvmSizeHeap());
            case 8:
                return new SnmpCounter(node.getWsJvmPeakThreads());
            case 9:
                return new SnmpCounter64(node.getWsJvmTotalThreadsStarted());
            case 10:
                return new SnmpGauge(node.getWsJvmCountThreads());
            case 11:
                return new SnmpCounter64(node.getWsJvmCountGarbageCollections());
            case 12:
                return new SnmpCounter64(node.getWsJvmGarbageCollectionTime());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Every column is read-only: any value for any column is refused with snmpRspNotWritable, and
     * the bean is never touched.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Replaces the bean that all later reads use. Nothing here clears it, so the same meta object
     * can serve different rows in turn.
     */
    protected void setInstance(WsJvmEntryMBean x) {
        node = x;
    }

    /**
     * Passes the sub-request and its depth to the object server, with this object as the meta
     * server whose per-column methods it works through.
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
     * Accepts exactly the arcs 1 to 12 listed in varList; any other arc is reported as not a
     * column of this entry.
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

    /**
     * All twelve columns are reported as readable, which matches the cases that get can answer
     * without throwing.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * Skips columns 5, 6, 7, 9, 11 and 12 (the 64-bit counters) only for SNMPv1. For example, a v1
     * request still gets column 8, a 32-bit counter, while a v2 request gets column 7 as well.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            default:
                return false;
        }
    }

    /**
     * Returns the attribute name for a column; it is the name of the getter that get calls,
     * without its "get" prefix. For example, 10 gives "WsJvmCountThreads" for
     * getWsJvmCountThreads. Unknown arcs throw status 225, as in get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsJvmName";
            case 2:
                return "WsJvmVendor";
            case 3:
                return "WsJvmVersion";
            case 4:
                return "WsJvmCountClassesLoaded";
            case 5:
                return "WsJvmTotalClassesLoaded";
            case 6:
                return "WsJvmTotalClassesUnloaded";
            case 7:
                return "WsJvmSizeHeap";
            case 8:
                return "WsJvmPeakThreads";
            case 9:
                return "WsJvmTotalThreadsStarted";
            case 10:
                return "WsJvmCountThreads";
            case 11:
                return "WsJvmCountGarbageCollections";
            case 12:
                return "WsJvmGarbageCollectionTime";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
