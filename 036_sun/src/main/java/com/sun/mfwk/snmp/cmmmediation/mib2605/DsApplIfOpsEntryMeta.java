/*
 * Serves SNMP reads of the 25 columns of one dsApplIfOpsEntry row. It maps each column id to a
 * getter on the MBean held in node and wraps the result in an SNMP value type. The request-level
 * get, set and check methods hand the whole sub-request to the shared object server, which calls
 * back into the per-column get, check, set, isVariable, isReadable and skipVariable methods here.
 * setInstance must bind a row before any column is read, because node starts out null.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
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
 * The columns of "dsApplIfOpsEntry" (1.3.6.1.2.1.66.2.1): read from the entry set by setInstance;
 * none is writable, the index columns are not accessible.
 */
public class DsApplIfOpsEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * Row whose getters supply every column value. It is null until setInstance runs, and
     * get(long, Object) reads it without a null check, so a read before binding fails with a
     * NullPointerException.
     */
    protected DsApplIfOpsEntryMBean node;

    /**
     * Engine given at construction that walks a sub-request and calls back into this meta for each
     * variable. The three request-level methods only forward to it.
     */
    protected SnmpStandardObjectServer objectserver = null;

    public DsApplIfOpsEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // varList is the base entry's list of column ids. Keep the ids here equal to the cases
        // handled by get, isVariable and isReadable, so that a walk offers the same columns that a
        // read can serve.
        varList = new int[25];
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
        varList[14] = 15;
        varList[15] = 16;
        varList[16] = 17;
        varList[17] = 18;
        varList[18] = 19;
        varList[19] = 20;
        varList[20] = 21;
        varList[21] = 22;
        varList[22] = 23;
        varList[23] = 24;
        varList[24] = 25;
        // Puts the ids in ascending order before the base class uses them. The array is already
        // ascending, so the call matters only if ids are later added out of order.
        SnmpMibNode.sort(varList);
    }

    /**
     * Builds the value of one column. Column 1 wraps an Integer in SnmpInt, column 2 goes into
     * SnmpOid, and columns 3 to 25 wrap the MBean's values in SnmpCounter. For example, var 7
     * returns new SnmpCounter(node.getDsApplIfInOps()). Any SnmpStatusException from a getter
     * passes straight to the caller.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 1:
                return new SnmpInt(node.getDsApplIfProtocolIndex());
            case 2:
                return new SnmpOid(node.getDsApplIfProtocol());
            case 3:
                return new SnmpCounter(node.getDsApplIfUnauthBinds());
            case 4:
                return new SnmpCounter(node.getDsApplIfSimpleAuthBinds());
            case 5:
                return new SnmpCounter(node.getDsApplIfStrongAuthBinds());
            case 6:
                return new SnmpCounter(node.getDsApplIfBindSecurityErrors());
            case 7:
                return new SnmpCounter(node.getDsApplIfInOps());
            case 8:
                return new SnmpCounter(node.getDsApplIfReadOps());
            case 9:
                return new SnmpCounter(node.getDsApplIfCompareOps());
            case 10:
                return new SnmpCounter(node.getDsApplIfAddEntryOps());
            case 11:
                return new SnmpCounter(node.getDsApplIfRemoveEntryOps());
            case 12:
                return new SnmpCounter(node.getDsApplIfModifyEntryOps());
            case 13:
                return new SnmpCounter(node.getDsApplIfModifyRDNOps());
            case 14:
                return new SnmpCounter(node.getDsApplIfListOps());
            case 15:
                return new SnmpCounter(node.getDsApplIfSearchOps());
            case 16:
                return new SnmpCounter(node.getDsApplIfOneLevelSearchOps());
            case 17:
                return new SnmpCounter(node.getDsApplIfWholeSubtreeSearchOps());
            case 18:
                return new SnmpCounter(node.getDsApplIfReferrals());
            case 19:
                return new SnmpCounter(node.getDsApplIfChainings());
            case 20:
                return new SnmpCounter(node.getDsApplIfSecurityErrors());
            case 21:
                return new SnmpCounter(node.getDsApplIfErrors());
            case 22:
                return new SnmpCounter(node.getDsApplIfReplicationUpdatesIn());
            case 23:
                return new SnmpCounter(node.getDsApplIfReplicationUpdatesOut());
            case 24:
                return new SnmpCounter(node.getDsApplIfInBytes());
            case 25:
                return new SnmpCounter(node.getDsApplIfOutBytes());
            default:
                // Ids outside 1..25 get the same status code that getAttributeName uses for an
                // unknown id.
                throw new SnmpStatusException(225);
        }
    }

    /**
     * Rejects every write with snmpRspNotWritable, whatever the value or column, so node is never
     * changed through SNMP.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Fails validation for every column with snmpRspNotWritable, so a set request is refused at
     * the check stage.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }

    /**
     * Binds the row that later reads return. A new call replaces the previous row, so one meta can
     * serve different rows in turn.
     */
    protected void setInstance(DsApplIfOpsEntryMBean x) {
        node = x;
    }

    /**
     * Forwards the whole sub-request. The object server then calls get(long, Object) for each
     * variable it holds; the set and check forwarders below work the same way.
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
     * Accepts exactly the ids 1..25 that get handles. Anything else is treated as not a column of
     * this entry.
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
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every known column, index column 1 included, is reported readable, matching the cases in
     * get.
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
                return true;
            default:
                return false;
        }
    }

    /**
     * No column is skipped for any protocol version, so a walk returns all 25 columns to SNMPv1
     * managers as well.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        return false;
    }

    /**
     * Returns the attribute name that pairs with the MBean getter of the same name without its get
     * prefix. For example, id 7 gives "DsApplIfInOps", which is read by getDsApplIfInOps. Unknown
     * ids throw the same code as get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 1:
                return "DsApplIfProtocolIndex";
            case 2:
                return "DsApplIfProtocol";
            case 3:
                return "DsApplIfUnauthBinds";
            case 4:
                return "DsApplIfSimpleAuthBinds";
            case 5:
                return "DsApplIfStrongAuthBinds";
            case 6:
                return "DsApplIfBindSecurityErrors";
            case 7:
                return "DsApplIfInOps";
            case 8:
                return "DsApplIfReadOps";
            case 9:
                return "DsApplIfCompareOps";
            case 10:
                return "DsApplIfAddEntryOps";
            case 11:
                return "DsApplIfRemoveEntryOps";
            case 12:
                return "DsApplIfModifyEntryOps";
            case 13:
                return "DsApplIfModifyRDNOps";
            case 14:
                return "DsApplIfListOps";
            case 15:
                return "DsApplIfSearchOps";
            case 16:
                return "DsApplIfOneLevelSearchOps";
            case 17:
                return "DsApplIfWholeSubtreeSearchOps";
            case 18:
                return "DsApplIfReferrals";
            case 19:
                return "DsApplIfChainings";
            case 20:
                return "DsApplIfSecurityErrors";
            case 21:
                return "DsApplIfErrors";
            case 22:
                return "DsApplIfReplicationUpdatesIn";
            case 23:
                return "DsApplIfReplicationUpdatesOut";
            case 24:
                return "DsApplIfInBytes";
            case 25:
                return "DsApplIfOutBytes";
            default:
                throw new SnmpStatusException(225);
        }
    }
}
