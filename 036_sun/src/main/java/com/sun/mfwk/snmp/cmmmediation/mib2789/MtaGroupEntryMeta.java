/*
 * Serves the read-only columns of one MTA group table row to an SNMP agent by turning numeric
 * column ids into values read from a bound bean. A caller first binds the row's bean with
 * setInstance. The request-level get, set and check methods then hand this object to the
 * SnmpStandardObjectServer given to the constructor, which works through the per-column methods.
 * Column ids 1 to 34 are known: id 1 is a variable but is neither readable nor in varList, and ids
 * 2 to 34 map to bean getters. Every write and every write check is refused as not writable.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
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
 * Extending SnmpMibEntry lets the agent walk the columns listed in varList, and implementing
 * SnmpStandardMetaServer lets the object server read, check and name each column by its id.
 */
public class MtaGroupEntryMeta extends SnmpMibEntry
                         implements Serializable, SnmpStandardMetaServer {

    /**
     * Variable for storing the mbean associated to the node if there is one.
     **/
    protected MtaGroupEntryMBean node = null;

    /**
     * Receives each request-level get, set and check with this object as the meta server. If the
     * constructor was given null, those three methods throw NullPointerException.
     */
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Constructor. Initialise the varList attribute with the
     * list of supported SNMP variables.
     **/
    public MtaGroupEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // The object server must be in place before any request arrives, since get, set and check
        // forward to it without a null test.
        objectserver = objserv;
        // Allocation of the varList structure.
        //
        varList = new int[33];

        // The ids are entered out of order: 34 down to 30, then 19 down to 9, then the rest
        // interleaved. The sort below turns them into 2, 3, ..., 34, the order that searches over
        // varList expect.
        varList[0] = 34;
        varList[1] = 33;
        varList[2] = 32;
        varList[3] = 31;
        varList[4] = 30;
        varList[5] = 19;
        varList[6] = 18;
        varList[7] = 17;
        varList[8] = 16;
        varList[9] = 15;
        varList[10] = 14;
        varList[11] = 13;
        varList[12] = 12;
        varList[13] = 11;
        varList[14] = 10;
        varList[15] = 9;
        varList[16] = 29;
        varList[17] = 8;
        varList[18] = 7;
        varList[19] = 28;
        varList[20] = 6;
        varList[21] = 27;
        varList[22] = 5;
        varList[23] = 26;
        varList[24] = 25;
        varList[25] = 4;
        varList[26] = 3;
        varList[27] = 24;
        varList[28] = 2;
        varList[29] = 23;
        varList[30] = 22;
        varList[31] = 21;
        varList[32] = 20;

        //
        // Sort the variable list.
        //
        SnmpMibNode.sort(varList);
    }

    /**
     * Gets the SnmpValue associated to the specified variable.
     * @param var the variable OID
     * @return The variable value.
     **/
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        // The long id is narrowed to int for the switch. node must already be bound through
        // setInstance, or every readable case throws NullPointerException when it calls the
        // getter.
        switch((int)var) {
            // Id 1 is refused with status 224 rather than read. This matches isReadable returning
            // false and skipVariable returning true for the same id.
            case 1:
                 throw new SnmpStatusException(224);
            // Counter columns (ids 2, 3, 5, 6, 8, 9, 11, 15, 16, 19, 20) wrap whatever the bean
            // getter returns in an SnmpCounter. The bean is asked afresh on every call and nothing
            // is cached here.
            case 2:
                 return new SnmpCounter(node.getMtaGroupReceivedMessages());
            case 3:
                 return new SnmpCounter(node.getMtaGroupRejectedMessages());
            // Ids 4, 7, 10, 13 and 14 are returned as SnmpGauge, so unlike the counters their
            // value may go down between two reads.
            case 4:
                 return new SnmpGauge(node.getMtaGroupStoredMessages());
            case 5:
                 return new SnmpCounter(node.getMtaGroupTransmittedMessages());
            case 6:
                 return new SnmpCounter(node.getMtaGroupReceivedVolume());
            case 7:
                 return new SnmpGauge(node.getMtaGroupStoredVolume());
            case 8:
                 return new SnmpCounter(node.getMtaGroupTransmittedVolume());
            case 9:
                 return new SnmpCounter(node.getMtaGroupReceivedRecipients());
            case 10:
                 return new SnmpGauge(node.getMtaGroupStoredRecipients());
            case 11:
                 return new SnmpCounter(node.getMtaGroupTransmittedRecipients());
            // Ids 12, 17, 18, 23, 30, 31 and 34 come back as SnmpInt, built directly from the bean
            // getter's result.
            case 12:
                 return new SnmpInt(node.getMtaGroupOldestMessageStored());
            case 13:
                 return new SnmpGauge(node.getMtaGroupInboundAssociations());
            case 14:
                 return new SnmpGauge(node.getMtaGroupOutboundAssociations());
            case 15:
                 return new SnmpCounter(node.getMtaGroupAccumulatedInboundAssociations());
            case 16:
                 return new SnmpCounter(node.getMtaGroupAccumulatedOutboundAssociations());
            case 17:
                 return new SnmpInt(node.getMtaGroupLastInboundActivity());
            case 18:
                 return new SnmpInt(node.getMtaGroupLastOutboundActivity());
            case 19:
                 return new SnmpCounter(node.getMtaGroupRejectedInboundAssociations());
            case 20:
                 return new SnmpCounter(node.getMtaGroupFailedOutboundAssociations());
            // The text columns, ids 21, 22, 25, 28, 29 and 32, become SnmpString values.
            case 21:
                 return new SnmpString(node.getMtaGroupInboundRejectionReason());
            case 22:
                 return new SnmpString(node.getMtaGroupOutboundConnectFailureReason());
            case 23:
                 return new SnmpInt(node.getMtaGroupScheduledRetry());
            // Id 24 is the only column returned as an SnmpOid, built from the bean's mail protocol
            // value.
            case 24:
                 return new SnmpOid(node.getMtaGroupMailProtocol());
            case 25:
                 return new SnmpString(node.getMtaGroupName());
            case 26:
                 return new SnmpCounter(node.getMtaGroupSuccessfulConvertedMessages());
            case 27:
                 return new SnmpCounter(node.getMtaGroupFailedConvertedMessages());
            case 28:
                 return new SnmpString(node.getMtaGroupDescription());
            case 29:
                 return new SnmpString(node.getMtaGroupURL());
            case 30:
                 return new SnmpInt(node.getMtaGroupCreationTime());
            case 31:
                 return new SnmpInt(node.getMtaGroupHierarchy());
            case 32:
                 return new SnmpString(node.getMtaGroupOldestMessageId());
            // Ids 26, 27 and 33 join the counter columns above, so id 33 gives an SnmpCounter.
            case 33:
                 return new SnmpCounter(node.getMtaGroupLoopsDetected());
            case 34:
                 return new SnmpInt(node.getMtaGroupLastOutboundAssociationAttempt());
            // Any id outside 1 to 34, such as 0 or 35, ends in status 225. getAttributeName uses
            // the same code for an unknown position.
            default:
                 throw new SnmpStatusException(225);
        }
    }

    /**
     * Sets a new value for the specified variable.
     * @param value The variable value.
     * @param var The variable OID
     **/
    public SnmpValue set(SnmpValue value, long var, Object data) throws SnmpStatusException {
        // Every branch throws snmpRspNotWritable, so no column of this row can be changed and the
        // value argument is never examined.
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
            case 32:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 33:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 34:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            // Unknown ids get the same not-writable status here rather than the 225 that get uses.
            // For example, a write to id 99 is reported exactly like a write to a read-only
            // column.
            default:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Checks whether a new value can be assigned to the specified variable.
     * @param value the SnmpValue to check for
     * @param var the variable OID
     **/
    public void check(SnmpValue value, long var, Object data) throws SnmpStatusException {
        // Gives the same refusal as set for every id, so a write is already rejected at the check
        // phase.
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
            case 32:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 33:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 34:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            // As in set, an unknown id such as 0 is refused as not writable rather than as
            // unknown.
            default:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Associates this node to an mbean.
     * @param var The MBean to which the node is associated.
     */
    protected void setInstance(MtaGroupEntryMBean var) {
        // Rebinds this single meta object to one row's bean. Callers that share it between rows
        // must bind and dispatch under one lock, as the error table does for its own meta.
        node = var;
    }

    /**
     * Hands this object to the object server, which resolves the sub-request's variables through
     * the per-column methods. The bean bound at that moment supplies all the values.
     */
    public void get(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.get(this, request, depth);
    }

    /**
     * Forwarded like get. Because set(SnmpValue, long, Object) refuses every id, any variable
     * resolved through it fails as not writable.
     */
    public void set(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.set(this, request, depth);
    }

    /**
     * Forwarded to the object server. The per-column check refuses every id, so a check of any
     * variable of this row fails.
     */
    public void check(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.check(this, request, depth);
    }

    /**
     * Accepts ids 1 through 34, so id 1 counts as a known column even though it cannot be read.
     * Ids 0 and 35 return false.
     */
    public boolean isVariable(long var) {
        switch((int)var) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            case 7: return true;
            case 8: return true;
            case 9: return true;
            case 10: return true;
            case 11: return true;
            case 12: return true;
            case 13: return true;
            case 14: return true;
            case 15: return true;
            case 16: return true;
            case 17: return true;
            case 18: return true;
            case 19: return true;
            case 20: return true;
            case 21: return true;
            case 22: return true;
            case 23: return true;
            case 24: return true;
            case 25: return true;
            case 26: return true;
            case 27: return true;
            case 28: return true;
            case 29: return true;
            case 30: return true;
            case 31: return true;
            case 32: return true;
            case 33: return true;
            case 34: return true;
            default: return false;
        }
    }

    /**
     * Covers the same range as isVariable except id 1. For example, 2 and 34 return true while 1
     * returns false.
     */
    public boolean isReadable(long var) {
        switch((int)var) {
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            case 7: return true;
            case 8: return true;
            case 9: return true;
            case 10: return true;
            case 11: return true;
            case 12: return true;
            case 13: return true;
            case 14: return true;
            case 15: return true;
            case 16: return true;
            case 17: return true;
            case 18: return true;
            case 19: return true;
            case 20: return true;
            case 21: return true;
            case 22: return true;
            case 23: return true;
            case 24: return true;
            case 25: return true;
            case 26: return true;
            case 27: return true;
            case 28: return true;
            case 29: return true;
            case 30: return true;
            case 31: return true;
            case 32: return true;
            case 33: return true;
            case 34: return true;
            default: return false;
        }
    }

    /**
     * Only id 1 is skipped, whatever data or PDU version is passed. Every other id, unknown ones
     * included, returns false.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 1: return true;
            default: return false;
        }
    }

    /**
     * Maps each id to the bean getter name without its get prefix, so 4 gives
     * MtaGroupStoredMessages. Id 1 has a name here even though get refuses it.
     */
    public String getAttributeName(long pos) throws SnmpStatusException {
        switch((int)pos) {
            case 1: return "MtaGroupIndex";
            case 2: return "MtaGroupReceivedMessages";
            case 3: return "MtaGroupRejectedMessages";
            case 4: return "MtaGroupStoredMessages";
            case 5: return "MtaGroupTransmittedMessages";
            case 6: return "MtaGroupReceivedVolume";
            case 7: return "MtaGroupStoredVolume";
            case 8: return "MtaGroupTransmittedVolume";
            case 9: return "MtaGroupReceivedRecipients";
            case 10: return "MtaGroupStoredRecipients";
            case 11: return "MtaGroupTransmittedRecipients";
            case 12: return "MtaGroupOldestMessageStored";
            case 13: return "MtaGroupInboundAssociations";
            case 14: return "MtaGroupOutboundAssociations";
            case 15: return "MtaGroupAccumulatedInboundAssociations";
            case 16: return "MtaGroupAccumulatedOutboundAssociations";
            case 17: return "MtaGroupLastInboundActivity";
            case 18: return "MtaGroupLastOutboundActivity";
            case 19: return "MtaGroupRejectedInboundAssociations";
            case 20: return "MtaGroupFailedOutboundAssociations";
            case 21: return "MtaGroupInboundRejectionReason";
            case 22: return "MtaGroupOutboundConnectFailureReason";
            case 23: return "MtaGroupScheduledRetry";
            case 24: return "MtaGroupMailProtocol";
            case 25: return "MtaGroupName";
            case 26: return "MtaGroupSuccessfulConvertedMessages";
            case 27: return "MtaGroupFailedConvertedMessages";
            case 28: return "MtaGroupDescription";
            case 29: return "MtaGroupURL";
            case 30: return "MtaGroupCreationTime";
            case 31: return "MtaGroupHierarchy";
            case 32: return "MtaGroupOldestMessageId";
            case 33: return "MtaGroupLoopsDetected";
            case 34: return "MtaGroupLastOutboundAssociationAttempt";
            default: throw new SnmpStatusException(225);
        }
    }

}
