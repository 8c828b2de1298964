/*
 * Describes the six columns of one servlet-table row for the SNMP agent and reads their values
 * from whichever WsServletEntryMBean is currently bound. The owning table binds a row with
 * setInstance and then calls a sub-request method, which passes the request and this meta to the
 * shared object server, which resolves it against the per-column methods here. Column 1 is the
 * index and is never served, column 2 is a string and columns 3 to 6 are 64-bit counters. No
 * column accepts a write.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpCounter64;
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

public class WsServletEntryMeta extends SnmpMibEntry implements Serializable , SnmpStandardMetaServer {

    /**
     * Row currently being served; it is replaced on every call to setInstance, so callers must
     * bind and use it under one lock, as the table meta does.
     */
    protected WsServletEntryMBean node;

    /**
     * Shared server that drives get, set and check for a whole sub-request, taking this meta as
     * the source of column values.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public WsServletEntryMeta(SnmpMib myMib, SnmpStandardObjectServer server) {
        objectserver = server;
        // Lists only columns 2 to 6 as variables, leaving out index column 1, so walks over the
        // row never land on the index.
        varList = new int[5];
        varList[0] = 6;
        varList[1] = 5;
        varList[2] = 4;
        varList[3] = 3;
        varList[4] = 2;
        // The ids are put in descending order above, and sorting turns them into 2,3,4,5,6, the
        // ascending order the node uses when it steps through columns.
        SnmpMibNode.sort(varList);
    }

    /**
     * Reads one column from the bound row and wraps it in the SNMP type for that column; node must
     * be set first or the reads fail with a null reference.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch ((int) var) {
                case 1:
                    // The index column is not readable, so asking for it always fails with status
                    // code 224.
                    throw new SnmpStatusException(224);
                case 2:
                    return new SnmpString(node.getWsServletName());
                case 3:
                    // Columns 3 to 6 all come back as SnmpCounter64 built from the MBean's Long
                    // value.
                    return new SnmpCounter64(node.getWsServletCountRequests());
                case 4:
                    return new SnmpCounter64(node.getWsServletCountErrors());
                case 5:
                    return new SnmpCounter64(node.getWsServletProcessingTime());
                case 6:
                    return new SnmpCounter64(node.getWsServletPeakProcessingTime());
                default:
                    // Any id outside 1 to 6 fails with status code 225, the same code
                    // getAttributeName uses for unknown ids.
                    throw new SnmpStatusException(225);
        }
    }

    /**
     * Every column, known or not, is read-only, so each branch rejects the write with
     * snmpRspNotWritable and nothing is ever stored.
     */
    public SnmpValue set(SnmpValue value, long var, Object data) throws SnmpStatusException {
        switch ((int) var) {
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
                default:
                    throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Mirrors set: every check is refused with snmpRspNotWritable, so a SET request fails before
     * any write phase.
     */
    public void check(SnmpValue value, long var, Object data) throws SnmpStatusException {
        switch ((int) var) {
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
                default:
                    throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Binds the row whose values the following get calls will read; the table meta calls this
     * while holding its own lock.
     */
    protected void setInstance(WsServletEntryMBean inst) {
        node = inst;
    }

    /**
     * Hands the whole sub-request to the object server, which resolves each variable through this
     * meta's get(long, Object).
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
     * Ids 1 to 6 are all columns of the row, the index included; anything else is not.
     */
    public boolean isVariable(long var) {
        switch ((int) var) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
                default:
                    return false;
        }
    }

    /**
     * The index column 1 is a column but not readable, so only ids 2 to 6 return true here.
     */
    public boolean isReadable(long var) {
        switch ((int) var) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
                default:
                    return false;
        }
    }

    /**
     * Column 1 is always skipped; columns 3 to 6, the counters, are skipped only when depth is 0;
     * column 2 and unknown ids fall through to false.
     */
    public boolean skipVariable(long var, Object data, int depth) {
        switch ((int) var) {
                case 1:
                    return true;
                case 3:
                case 4:
                case 5:
                case 6:
                    // For example, id 4 with depth 0 returns true, while id 4 with depth 1 breaks
                    // out of the switch and returns false.
                    if (depth == 0) {
                        return true;
                    } else {
                        break;
                    }
        }
        return false;
    }

    /**
     * Maps a column id to its attribute name for the object server; for example 3 gives
     * "WsServletCountRequests", and ids outside 1 to 6 throw status code 225.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch ((int) id) {
                case 1:
                    return "WsServletIndex";
                case 2:
                    return "WsServletName";
                case 3:
                    return "WsServletCountRequests";
                case 4:
                    return "WsServletCountErrors";
                case 5:
                    return "WsServletProcessingTime";
                case 6:
                    return "WsServletPeakProcessingTime";
                default:
                    throw new SnmpStatusException(225);
        }
    }
}
