/*
 * Adapts one row of the WsInstance table to SNMP: for a numeric column id it reads the matching
 * value from the WsInstanceEntryMBean held in node and wraps it in the SNMP type for that column.
 * Before any per-column get, a caller must bind the row with setInstance, because get dereferences
 * node directly. Every set or check, on any column id, known or not, ends in a not-writable error,
 * so the row is read-only. The request-level get, set and check hand the whole sub-request to the
 * shared object server, with this object as the meta server.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpInt;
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
 * The class is used for representing "WsInstanceEntry" group.
 */
public class WsInstanceEntryMeta extends SnmpMibEntry
    implements Serializable, SnmpStandardMetaServer {

    /**
     * Variable for storing the meta node relative to this group.
     */
    protected WsInstanceEntryMBean node;

    /**
     * Server that the request-level get, set and check delegate to; it comes from the constructor,
     * and if it is null those three methods throw NullPointerException.
     */
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Records the object server and builds varList, the ids of the columns this entry serves.
     */
    public WsInstanceEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv)  {
        super() ;
        objectserver = objserv;
        // varList holds 30 ids, columns 2 through 31; column 1 is left out, although isVariable
        // still accepts it and get answers it with an error.
        varList = new int[30];
        varList[0] = 31;
        varList[1] = 30;
        varList[2] = 19;
        varList[3] = 18;
        varList[4] = 17;
        varList[5] = 16;
        varList[6] = 15;
        varList[7] = 14;
        varList[8] = 13;
        varList[9] = 12;
        varList[10] = 11;
        varList[11] = 10;
        varList[12] = 9;
        varList[13] = 8;
        varList[14] = 29;
        varList[15] = 7;
        varList[16] = 28;
        varList[17] = 6;
        varList[18] = 27;
        varList[19] = 26;
        varList[20] = 5;
        varList[21] = 4;
        varList[22] = 25;
        varList[23] = 3;
        varList[24] = 24;
        varList[25] = 2;
        varList[26] = 23;
        varList[27] = 22;
        varList[28] = 21;
        varList[29] = 20;
        // The ids above are assigned out of numeric order (31, 30, 19, ...), so they pass through
        // SnmpMibNode.sort; a new column must be added to varList, with the array length raised,
        // before this call.
        SnmpMibNode.sort(varList);
    };

    /**
     * Returns one column of the row last passed to setInstance, choosing the wrapper by column:
     * SnmpString for 2 to 7 and 27 to 29, SnmpInt for 8, SnmpTimeticks for 9, SnmpCounter for 10
     * and SnmpCounter64 for 11 to 26, 30 and 31. For example, var 9 calls getWsInstanceUptime and
     * wraps the result in SnmpTimeticks. If no row has been set, node is null and any known column
     * throws NullPointerException.
     */
    public SnmpValue get(long var, Object userData) throws SnmpStatusException {
        // The long id is narrowed to int before the switch, so only its low 32 bits select a case.
        switch((int)var) {
        case 2: 
            return new SnmpString(node.getWsInstanceId());
        case 3: 
            return new SnmpString(node.getWsInstanceVersion());
        case 4: 
            return new SnmpString(node.getWsInstanceDescription());
        case 5: 
            return new SnmpString(node.getWsInstanceOrganization());
        case 6: 
            return new SnmpString(node.getWsInstanceContact());
        case 7: 
            return new SnmpString(node.getWsInstanceLocation());
        case 8: 
            return new SnmpInt(node.getWsInstanceStatus());
        case 9: 
            return new SnmpTimeticks(node.getWsInstanceUptime());
        case 10: 
            return new SnmpCounter(node.getWsInstanceDeathCount());
        case 11: 
            return new SnmpCounter64(node.getWsInstanceRequests());
        case 12: 
            return new SnmpCounter64(node.getWsInstanceInOctets());
        case 13: 
            return new SnmpCounter64(node.getWsInstanceOutOctets());
        case 14: 
            return new SnmpCounter64(node.getWsInstanceCount2xx());
        case 15: 
            return new SnmpCounter64(node.getWsInstanceCount3xx());
        case 16: 
            return new SnmpCounter64(node.getWsInstanceCount4xx());
        case 17: 
            return new SnmpCounter64(node.getWsInstanceCount5xx());
        case 18: 
            return new SnmpCounter64(node.getWsInstanceCountOther());
        case 19: 
            return new SnmpCounter64(node.getWsInstanceCount200());
        case 20: 
            return new SnmpCounter64(node.getWsInstanceCount302());
        case 21: 
            return new SnmpCounter64(node.getWsInstanceCount304());
        case 22: 
            return new SnmpCounter64(node.getWsInstanceCount400());
        case 23: 
            return new SnmpCounter64(node.getWsInstanceCount401());
        case 24: 
            return new SnmpCounter64(node.getWsInstanceCount403());
        case 25: 
            return new SnmpCounter64(node.getWsInstanceCount404());
        case 26: 
            return new SnmpCounter64(node.getWsInstanceCount503());
        case 27: 
            return new SnmpString(node.getWsInstanceLoad1MinuteAverage());
        case 28: 
            return new SnmpString(node.getWsInstanceLoad5MinuteAverage());
        case 29: 
            return new SnmpString(node.getWsInstanceLoad15MinuteAverage());
        case 30: 
            return new SnmpCounter64(node.getWsInstanceNetworkInOctets());
        case 31: 
            return new SnmpCounter64(node.getWsInstanceNetworkOutOctets());
        // Column 1 is a known column but returns no value here: it throws status 224, a different
        // code from the 225 used for ids outside 1 to 31.
        case 1: 
            throw new SnmpStatusException(224);
        default:
            throw new SnmpStatusException(225);
        }
    };

    /**
     * Rejects every write: each listed column and the default case throw snmpRspNotWritable, so
     * this method never returns a value and no row can be changed through this meta.
     */
    public SnmpValue set(SnmpValue x, long var, Object userData) 
        throws SnmpStatusException {
        switch((int)var) {
        case 1: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 2: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 3: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 4: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 5: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 6: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 7: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 8: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 9: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 10: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 11: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 12: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 13: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 14: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 15: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 16: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 17: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 18: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 19: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 20: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 21: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 22: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 23: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 24: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 25: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 26: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 27: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 28: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 29: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 30: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 31: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    };

    // To check an SnmpValue before a set() operation.
    public void check(SnmpValue x, long var, Object userData) 
        throws SnmpStatusException {
        // Same outcome as set: every column id, listed or not, fails with snmpRspNotWritable, so a
        // write request is already refused here with the same status that set would give.
        switch((int)var) {
        case 1: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 2: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 3: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 4: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 5: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 6: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 7: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 8: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 9: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 10: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 11: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 12: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 13: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 14: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 15: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 16: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 17: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 18: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 19: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 20: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 21: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 22: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 23: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 24: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 25: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 26: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 27: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 28: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 29: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 30: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 31: 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    };

    /**
     * Allows association of the metadata with an instance of the node. 
     *
     * @param x Object representing a node of the MIB tree.
     */
    protected void setInstance(WsInstanceEntryMBean x) {
        // Replaces the row this meta reads from; because one meta object serves every row,
        // WsInstanceTableMeta calls this and the following get, set or check inside one
        // synchronized block, so another request cannot swap the row in between.
        node = x ;
    };

    /**
     * Passes the whole sub-request to the object server, handing over this object as the
     * SnmpStandardMetaServer; the row must already be bound with setInstance.
     */
    public void get(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        objectserver.get(this, req, depth);
    };

    /**
     * Like get, the write path goes to the object server, and the per-column set and check of this
     * meta throw snmpRspNotWritable for every column.
     */
    public void set(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        objectserver.set(this, req, depth);
    };

    public void check(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        objectserver.check(this, req, depth);
    };
    /**
     * Accepts exactly the ids 1 to 31, including column 1, which varList leaves out; any other id,
     * including 0 and negative values, returns false.
     */
    public boolean   isVariable(long var) {
        switch ((int)var) {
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
        case 19: 
        case 20: 
        case 21: 
        case 22: 
        case 23: 
        case 24: 
        case 25: 
        case 26: 
        case 27: 
        case 28: 
        case 29: 
        case 30: 
        case 31: 
            return true;
        default:
            return false;
        }
    };
    /**
     * Same range as isVariable minus column 1, so the index column is known but never read;
     * WsInstanceTableMeta uses this to step past unreadable ids during a get-next walk.
     */
    public boolean   isReadable(long var) {
        switch ((int)var) {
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
        case 19: 
        case 20: 
        case 21: 
        case 22: 
        case 23: 
        case 24: 
        case 25: 
        case 26: 
        case 27: 
        case 28: 
        case 29: 
        case 30: 
        case 31: 
            return true;
        default:
            return false;
        }
    };
    /**
     * Decides per column whether a request should pass over it. Column 1 is always skipped, and
     * every column that get wraps as SnmpCounter64 (11 to 26, 30 and 31) is skipped only when
     * depth is 0. For example, var 13 with depth 0 returns true, while var 13 with depth 1, or var
     * 9 at any depth, returns false.
     */
    public boolean   skipVariable(long var, Object userData, int depth) {
        switch ((int)var) {
        // Columns 20 to 22 are listed apart from the group below but follow the same depth rule
        // with identical results.
        case 20: 
        case 21: 
        case 22: 
            if (depth == 0)
                return true;
            return false;
        case 11: 
        case 12: 
        case 13: 
        case 14: 
        case 15: 
        case 16: 
        case 17: 
        case 18: 
        case 19: 
        case 23: 
        case 24: 
        case 25: 
        case 26: 
        case 30: 
        case 31: 
            if (depth == 0)
                return true;
            return false;
        case 1: 
            return true;
        // The string, integer, timeticks and 32-bit counter columns (2 to 10, 27 to 29) land here
        // and are never skipped, as do unknown ids, which this method does not reject.
        default:
            return false;
        }
    };
    /**
     * Maps a column id to the getter's attribute name without its get prefix, so 9 gives
     * WsInstanceUptime, matching the getWsInstanceUptime call in get. Column 1 has a name,
     * WsInstanceIndex, even though get refuses it; ids outside 1 to 31 throw status 225, the same
     * code get uses for them.
     */
    public String getAttributeName(long var) throws SnmpStatusException {
        switch ((int)var) {
        case 2: 
            return "WsInstanceId";
        case 3: 
            return "WsInstanceVersion";
        case 4: 
            return "WsInstanceDescription";
        case 5: 
            return "WsInstanceOrganization";
        case 6: 
            return "WsInstanceContact";
        case 7: 
            return "WsInstanceLocation";
        case 8: 
            return "WsInstanceStatus";
        case 9: 
            return "WsInstanceUptime";
        case 10: 
            return "WsInstanceDeathCount";
        case 11: 
            return "WsInstanceRequests";
        case 12: 
            return "WsInstanceInOctets";
        case 13: 
            return "WsInstanceOutOctets";
        case 14: 
            return "WsInstanceCount2xx";
        case 15: 
            return "WsInstanceCount3xx";
        case 16: 
            return "WsInstanceCount4xx";
        case 17: 
            return "WsInstanceCount5xx";
        case 18: 
            return "WsInstanceCountOther";
        case 19: 
            return "WsInstanceCount200";
        case 20: 
            return "WsInstanceCount302";
        case 21: 
            return "WsInstanceCount304";
        case 22: 
            return "WsInstanceCount400";
        case 23: 
            return "WsInstanceCount401";
        case 24: 
            return "WsInstanceCount403";
        case 25: 
            return "WsInstanceCount404";
        case 26: 
            return "WsInstanceCount503";
        case 27: 
            return "WsInstanceLoad1MinuteAverage";
        case 28: 
            return "WsInstanceLoad5MinuteAverage";
        case 29: 
            return "WsInstanceLoad15MinuteAverage";
        case 30: 
            return "WsInstanceNetworkInOctets";
        case 31: 
            return "WsInstanceNetworkOutOctets";
        case 1: 
            return "WsInstanceIndex";
        default:
            throw new SnmpStatusException(225);
        }
    };

}
