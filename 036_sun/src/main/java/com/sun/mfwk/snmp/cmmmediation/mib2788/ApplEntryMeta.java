/*
 * Maps the SNMP column ids 1 to 17 of one application table row onto the getters of whichever
 * ApplEntryMBean was last bound with setInstance, and wraps each value in the SNMP type its column
 * uses. The request-level get, set and check methods hand the sub-request to the shared object
 * server, which works through the per-variable methods here. Every column is read-only, so set and
 * check reject every id. Id 1, the index column, is known as a variable but is not readable, is
 * refused by get and is skipped during walks. The bound node is shared state, so a caller must
 * bind the row's MBean before each request; ApplTableMeta holds its own lock around that pair of
 * calls.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpGauge;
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
 * The class is used for implementing the "ApplEntry" group.
 * The group is used to describe an application.
 * 
 */
public class ApplEntryMeta extends SnmpMibEntry
    implements Serializable, SnmpStandardMetaServer {

    /**
     * Variable containing a reference to the MBean node for this SNMP group.
     * It allows get/set/check/. Once the good object instance is supplied,
     * then generic code can be used for all these operations.
     * 
     */
    protected ApplEntryMBean node;
    /**
     * Dispatch engine for whole sub-requests; it is null until the constructor stores the one
     * passed in, and the three request-level methods below depend on it.
     */
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Constructor for the "ApplEntry" group.
     */
    public ApplEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // Stored first so the delegating methods work as soon as construction ends; nothing else
        // in this class replaces it later.
        objectserver = objserv;
        // Allocate the array that will contain the variables identifiers
        varList = new int[16];
        // The list holds the sixteen readable column ids 2 through 17 and deliberately leaves out
        // the index id 1; they are entered here in no particular order.
        varList[0] = 9;
        varList[1] = 17;
        varList[2] = 8;
        varList[3] = 16;
        varList[4] = 7;
        varList[5] = 6;
        varList[6] = 15;
        varList[7] = 5;
        varList[8] = 14;
        varList[9] = 13;
        varList[10] = 4;
        varList[11] = 12;
        varList[12] = 3;
        varList[13] = 2;
        varList[14] = 11;
        varList[15] = 10;
        // Sorting turns the list into 2, 3, ... 17 in ascending order, so any lookup of the next
        // variable id sees the columns in numeric order.
        SnmpMibNode.sort(varList);
    }
    /**
     * Get a variable of the group
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {

        // The narrowing cast keeps only the low 32 bits, so an id like 4294967298 becomes 2 and
        // reads ApplName; node must already be bound, or each case below throws a
        // NullPointerException.
        switch((int) var) {
            case 1 :
// Attribute index is not accessible in this MIB definition
// Will lead to BAD_INSTANCE
                throw (new SnmpStatusException(224));
            // Each text column is wrapped as an SnmpString built from the getter's String.
            case 2 :
// --> READ
                return(new SnmpString(node.getApplName()));
            case 3 :
// --> READ
                return(new SnmpString(node.getApplDirectoryName()));
            case 4 :
// --> READ
                return(new SnmpString(node.getApplVersion()));
            // Uptime and the last-change and last-activity columns are time values, so they are
            // wrapped as SnmpTimeticks.
            case 5 :
// --> READ
                return(new SnmpTimeticks(node.getApplUptime()));
            // The operational status enumeration is passed straight to SnmpInt, which carries its
            // integer value.
            case 6 :
// --> READ
                return(new SnmpInt(node.getApplOperStatus()));
            case 7 :
// --> READ
                return(new SnmpTimeticks(node.getApplLastChange()));
            // Current association counts (inbound and outbound) are wrapped as SnmpGauge, a value
            // that can rise and fall.
            case 8 :
// --> READ
                return(new SnmpGauge(node.getApplInboundAssociations()));
            case 9 :
// --> READ
                return(new SnmpGauge(node.getApplOutboundAssociations()));
            // Accumulated, rejected and failed association totals are wrapped as SnmpCounter, a
            // value that only grows.
            case 10 :
// --> READ
                return(new SnmpCounter(node.getApplAccumulatedInboundAssociations()));
            case 11 :
// --> READ
                return(new SnmpCounter(node.getApplAccumulatedOutboundAssociations()));
            case 12 :
// --> READ
                return(new SnmpTimeticks(node.getApplLastInboundActivity()));
            case 13 :
// --> READ
                return(new SnmpTimeticks(node.getApplLastOutboundActivity()));
            case 14 :
// --> READ
                return(new SnmpCounter(node.getApplRejectedInboundAssociations()));
            case 15 :
// --> READ
                return(new SnmpCounter(node.getApplFailedOutboundAssociations()));
            case 16 :
// --> READ
                return(new SnmpString(node.getApplDescription()));
            case 17 :
// --> READ
                return(new SnmpString(node.getApplURL()));
        }

        // Reached only for an id outside 1 to 17; it throws a different status code from the one
        // used for the index column.
        throw (new SnmpStatusException(225));
    }
    /**
     * Set a variable of the group
     */
    public SnmpValue set(SnmpValue x, long var, Object data)
            throws SnmpStatusException {

        // Every id, known or unknown, ends in a not-writable error; the cases only spell out the
        // seventeen columns one by one.
        switch((int) var) {
            case 1 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 2 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 3 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 4 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 5 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 6 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 7 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 8 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 9 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 10 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 11 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 12 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 13 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 14 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 15 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 16 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 17 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
        }

        // An unknown id gets the same not-writable error as a known one, so callers cannot tell
        // the two apart from a SET.
        throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
    }
    /**
     * Check a variable of the group
     */
    public void check(SnmpValue x, long var, Object data)
            throws SnmpStatusException {

        // Rejects every id in the same way as set, so no incoming value is ever examined or
        // validated.
        switch((int) var) {
            case 1 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 2 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 3 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 4 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 5 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 6 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 7 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 8 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 9 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 10 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 11 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 12 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 13 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 14 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 15 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 16 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 17 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
        }

        throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
    }
    /**
     * Associates the group with the MBean node referenced.
     * Once the good object instance is supplied,
     * then generic code can be used for get/set/check.
     */
    protected void setInstance(ApplEntryMBean ntm) {
        // This method takes no lock; binding and the following get, set or check must stay
        // together under the caller's lock, or a concurrent request could read another row.
        node = ntm;
    }
    /**
     * Passes this object and the whole sub-request to the object server, which resolves each
     * variable through this class's per-variable methods.
     */
    public void get(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
        objectserver.get(this, req, depth);
    }
    public void set(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }
    public void check(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }

    /**
     * Checks whether the variable identified by the given OID corresponds to a variable defined in the group or not.
     * 
     */
    public boolean isVariable(long varOid) {

        // Ids 1 to 17 all count as variables, including the index, even though get refuses id 1.
        switch((int) varOid) {
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
            case 16 :
            case 17 :
                return(true);
        }

        return(false);
    }
    /**
     * Checks whether the variable identified by the given OID in the group is readable or not.
     * 
     */
    public boolean isReadable(long varOid) {

        // Only the index id 1 reports false among known ids; ApplTableMeta.getNextVarEntryId keeps
        // stepping past any id this returns false for.
        switch((int) varOid) {
            case 1 :
                return(false);
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
            case 16 :
            case 17 :
                return(true);
        }

        return(false);
    }
    /**
     * Tells whether the variable whose id is given should be skipped during an SNMP walk.
     * 
     */
    public boolean skipVariable(long id, Object data, int pduVersion) {

        // Only id 1 is skipped; the data and pduVersion arguments do not change the answer.
        switch((int) id) {
            case 1 :
            return(true);
        }

        return(false);
    }

    /**
     * The isVariable guard and the switch cover the same ids, so anything outside 1 to 17 falls
     * through to the final throw; for example, pos 9 returns "ApplOutboundAssociations", matching
     * the getter used by get case 9.
     */
    public String getAttributeName(long pos) throws SnmpStatusException {
        if(isVariable(pos))
            switch((int) pos) {
                // Unlike get, this returns a name for the index id 1.
                case 1 :
                    return "ApplIndex";
                case 2 :
                    return "ApplName";
                case 3 :
                    return "ApplDirectoryName";
                case 4 :
                    return "ApplVersion";
                case 5 :
                    return "ApplUptime";
                case 6 :
                    return "ApplOperStatus";
                case 7 :
                    return "ApplLastChange";
                case 8 :
                    return "ApplInboundAssociations";
                case 9 :
                    return "ApplOutboundAssociations";
                case 10 :
                    return "ApplAccumulatedInboundAssociations";
                case 11 :
                    return "ApplAccumulatedOutboundAssociations";
                case 12 :
                    return "ApplLastInboundActivity";
                case 13 :
                    return "ApplLastOutboundActivity";
                case 14 :
                    return "ApplRejectedInboundAssociations";
                case 15 :
                    return "ApplFailedOutboundAssociations";
                case 16 :
                    return "ApplDescription";
                case 17 :
                    return "ApplURL";
            }
        // Status code 225, the same one get uses for an unknown id.
        throw new SnmpStatusException(225);
    }
}
