/*
 * Exposes the twelve read-only columns of a server response cache row to an SNMP agent, taking
 * every value from the WsServRespCacheEntryMBean set through setInstance. The constructor records
 * the object server and the column arcs 1 to 12. The request-level get, set and check forward each
 * sub-request to that object server with this object as the meta server. The per-column get wraps
 * bean values as gauges, 32-bit counters or 64-bit counters. skipVariable keeps the two 64-bit
 * columns out of SNMPv1 responses.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpDefinitions;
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
 * The columns of "wsServRespCacheEntry" (1.3.6.1.4.1.42.2.190.1.9.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class WsServRespCacheEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Bean supplying the cache row's values. It must be set through setInstance before any get,
     * because get dereferences it directly.
     */
    protected WsServRespCacheEntryMBean node;

    /**
     * Object server that handles every sub-request this meta object receives; it is fixed by the
     * constructor.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsServRespCacheEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Arcs 1 to 12, sorted ascending, one for each column that get knows. This order lets the
        // table step from one column to the next.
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
     * Wraps the bean's current value for each column. Columns 1 to 4 become gauges, 5 to 10 become
     * 32-bit counters, and 11 and 12 become 64-bit counters. For example, column 5 returns a new
     * SnmpCounter around getWsServRespCacheCountHits. Any other arc throws status 225.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpGauge(node.getWsServRespCacheEntriesMax());
            case 2:
                return new SnmpGauge(node.getWsServRespCacheThreshold());
            case 3:
                return new SnmpGauge(node.getWsServRespCacheTableSize());
            case 4:
                return new SnmpGauge(node.getWsServRespCacheCountEntries());
            case 5:
                return new SnmpCounter(node.getWsServRespCacheCountHits());
            case 6:
                return new SnmpCounter(node.getWsServRespCacheCountMisses());
            case 7:
                return new SnmpCounter(node.getWsServRespCacheCountEntriesRefreshed());
            case 8:
                return new SnmpCounter(node.getWsServRespCacheCountEntriesOverflowed());
            case 9:
                return new SnmpCounter(node.getWsServRespCacheCountEntriesAdded());
            case 10:
                return new SnmpCounter(node.getWsServRespCacheCountEntriesRemoved());
            case 11:
                return new SnmpCounter64(node.getWsServRespCacheSizeCurrent());
            case 12:
                return new SnmpCounter64(node.getWsServRespCacheSizeMax());
            default:
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Any write to any column fails with snmpRspNotWritable; the cache statistics cannot be
     * changed through SNMP.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Check rejects every value in the same way, so a SET fails before its set phase.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Points all later reads at the given bean; the caller decides which cache row is served.
     */
    protected void setInstance(WsServRespCacheEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the read sub-request to the object server, naming this object as the meta server
     * for the per-column work.
     */
    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.get(this, req, depth);
    }

    /**
     * The write path is forwarded as well, but the per-column set and check of this class refuse
     * every value.
     */
    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }

    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }

    /**
     * Only arcs 1 to 12 count as columns of this entry, the same set that varList lists.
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
     * All twelve columns are readable; arcs outside 1..12 are not.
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
     * For SNMPv1 only, skips columns 11 and 12, the 64-bit size counters. Columns 1 to 10 fit
     * SNMPv1 types and are always served.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 11:
            case 12:
                return pduVersion == SnmpDefinitions.snmpVersionOne;
            default:
                return false;
        }
    }

    /**
     * Returns the attribute name behind each column's getter, for example 8 gives
     * "WsServRespCacheCountEntriesOverflowed". Unknown arcs throw status 225, as get does.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "WsServRespCacheEntriesMax";
            case 2:
                return "WsServRespCacheThreshold";
            case 3:
                return "WsServRespCacheTableSize";
            case 4:
                return "WsServRespCacheCountEntries";
            case 5:
                return "WsServRespCacheCountHits";
            case 6:
                return "WsServRespCacheCountMisses";
            case 7:
                return "WsServRespCacheCountEntriesRefreshed";
            case 8:
                return "WsServRespCacheCountEntriesOverflowed";
            case 9:
                return "WsServRespCacheCountEntriesAdded";
            case 10:
                return "WsServRespCacheCountEntriesRemoved";
            case 11:
                return "WsServRespCacheSizeCurrent";
            case 12:
                return "WsServRespCacheSizeMax";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
