/*
 * Builds a lookup table from MTA MIB names to OIDs. A single static array of SnmpOidRecord
 * entries, each pairing a symbolic name with its dotted OID and a short syntax code, is loaded
 * into the SnmpOidTableSupport base by the no-argument constructor. The records cover four tables
 * under 1.3.6.1.2.1.28, each with its entry and columns. The column names match the entry MBean
 * getters, for example mtaTransmittedRecipients and getMtaTransmittedRecipients.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTableSupport;

import java.io.Serializable;

/**
 * Every instance loads the same records, because the constructor reads only the shared static
 * array.
 */
public class MTA_MIBOidTable extends SnmpOidTableSupport implements Serializable {
    
    /**
     * Holds 59 records: 4 tables, 4 entries and 51 columns. The columns split as 4 for
     * mtaGroupErrorTable, 1 for mtaGroupAssociationTable, 34 for mtaGroupTable and 12 for
     * mtaTable. The array is not in OID order: the tables run from .28.5 down to .28.1, and within
     * mtaGroupTable column 34 comes first and column 20 last, so code reading it must not assume a
     * sorted position. The field is static and not final, so a change to it is seen by every later
     * constructor call.
     */
    static SnmpOidRecord[] varList = {
        new SnmpOidRecord("mtaGroupErrorTable", "1.3.6.1.2.1.28.5", "TA"),
        new SnmpOidRecord("mtaGroupErrorEntry", "1.3.6.1.2.1.28.5.1", "EN"),
        new SnmpOidRecord("mtaStatusCode", "1.3.6.1.2.1.28.5.1.4", "I"),
        new SnmpOidRecord("mtaGroupOutboundErrorCount", "1.3.6.1.2.1.28.5.1.3", "C"),
        new SnmpOidRecord("mtaGroupInternalErrorCount", "1.3.6.1.2.1.28.5.1.2", "C"),
        new SnmpOidRecord("mtaGroupInboundErrorCount", "1.3.6.1.2.1.28.5.1.1", "C"),
        new SnmpOidRecord("mtaGroupAssociationTable", "1.3.6.1.2.1.28.3", "TA"),
        new SnmpOidRecord("mtaGroupAssociationEntry", "1.3.6.1.2.1.28.3.1", "EN"),
        new SnmpOidRecord("mtaGroupAssociationIndex", "1.3.6.1.2.1.28.3.1.1", "I"),
        new SnmpOidRecord("mtaGroupTable", "1.3.6.1.2.1.28.2", "TA"),
        new SnmpOidRecord("mtaGroupEntry", "1.3.6.1.2.1.28.2.1", "EN"),
        new SnmpOidRecord("mtaGroupLastOutboundAssociationAttempt", "1.3.6.1.2.1.28.2.1.34", "I"),
        new SnmpOidRecord("mtaGroupLoopsDetected", "1.3.6.1.2.1.28.2.1.33", "C"),
        new SnmpOidRecord("mtaGroupOldestMessageId", "1.3.6.1.2.1.28.2.1.32", "S"),
        new SnmpOidRecord("mtaGroupHierarchy", "1.3.6.1.2.1.28.2.1.31", "I"),
        new SnmpOidRecord("mtaGroupCreationTime", "1.3.6.1.2.1.28.2.1.30", "I"),
        new SnmpOidRecord("mtaGroupRejectedInboundAssociations", "1.3.6.1.2.1.28.2.1.19", "C"),
        new SnmpOidRecord("mtaGroupLastOutboundActivity", "1.3.6.1.2.1.28.2.1.18", "I"),
        new SnmpOidRecord("mtaGroupLastInboundActivity", "1.3.6.1.2.1.28.2.1.17", "I"),
        new SnmpOidRecord("mtaGroupAccumulatedOutboundAssociations", "1.3.6.1.2.1.28.2.1.16", "C"),
        new SnmpOidRecord("mtaGroupAccumulatedInboundAssociations", "1.3.6.1.2.1.28.2.1.15", "C"),
        new SnmpOidRecord("mtaGroupOutboundAssociations", "1.3.6.1.2.1.28.2.1.14", "G"),
        new SnmpOidRecord("mtaGroupInboundAssociations", "1.3.6.1.2.1.28.2.1.13", "G"),
        new SnmpOidRecord("mtaGroupOldestMessageStored", "1.3.6.1.2.1.28.2.1.12", "I"),
        new SnmpOidRecord("mtaGroupTransmittedRecipients", "1.3.6.1.2.1.28.2.1.11", "C"),
        new SnmpOidRecord("mtaGroupStoredRecipients", "1.3.6.1.2.1.28.2.1.10", "G"),
        new SnmpOidRecord("mtaGroupReceivedRecipients", "1.3.6.1.2.1.28.2.1.9", "C"),
        new SnmpOidRecord("mtaGroupURL", "1.3.6.1.2.1.28.2.1.29", "S"),
        new SnmpOidRecord("mtaGroupTransmittedVolume", "1.3.6.1.2.1.28.2.1.8", "C"),
        new SnmpOidRecord("mtaGroupStoredVolume", "1.3.6.1.2.1.28.2.1.7", "G"),
        new SnmpOidRecord("mtaGroupDescription", "1.3.6.1.2.1.28.2.1.28", "S"),
        new SnmpOidRecord("mtaGroupReceivedVolume", "1.3.6.1.2.1.28.2.1.6", "C"),
        new SnmpOidRecord("mtaGroupFailedConvertedMessages", "1.3.6.1.2.1.28.2.1.27", "C"),
        new SnmpOidRecord("mtaGroupTransmittedMessages", "1.3.6.1.2.1.28.2.1.5", "C"),
        new SnmpOidRecord("mtaGroupSuccessfulConvertedMessages", "1.3.6.1.2.1.28.2.1.26", "C"),
        new SnmpOidRecord("mtaGroupName", "1.3.6.1.2.1.28.2.1.25", "S"),
        new SnmpOidRecord("mtaGroupStoredMessages", "1.3.6.1.2.1.28.2.1.4", "G"),
        new SnmpOidRecord("mtaGroupRejectedMessages", "1.3.6.1.2.1.28.2.1.3", "C"),
        new SnmpOidRecord("mtaGroupMailProtocol", "1.3.6.1.2.1.28.2.1.24", "OI"),
        new SnmpOidRecord("mtaGroupReceivedMessages", "1.3.6.1.2.1.28.2.1.2", "C"),
        new SnmpOidRecord("mtaGroupScheduledRetry", "1.3.6.1.2.1.28.2.1.23", "I"),
        new SnmpOidRecord("mtaGroupIndex", "1.3.6.1.2.1.28.2.1.1", "I"),
        new SnmpOidRecord("mtaGroupOutboundConnectFailureReason", "1.3.6.1.2.1.28.2.1.22", "S"),
        new SnmpOidRecord("mtaGroupInboundRejectionReason", "1.3.6.1.2.1.28.2.1.21", "S"),
        new SnmpOidRecord("mtaGroupFailedOutboundAssociations", "1.3.6.1.2.1.28.2.1.20", "C"),
        new SnmpOidRecord("mtaTable", "1.3.6.1.2.1.28.1", "TA"),
        new SnmpOidRecord("mtaEntry", "1.3.6.1.2.1.28.1.1", "EN"),
        new SnmpOidRecord("mtaTransmittedRecipients", "1.3.6.1.2.1.28.1.1.9", "C"),
        new SnmpOidRecord("mtaStoredRecipients", "1.3.6.1.2.1.28.1.1.8", "G"),
        new SnmpOidRecord("mtaReceivedRecipients", "1.3.6.1.2.1.28.1.1.7", "C"),
        new SnmpOidRecord("mtaTransmittedVolume", "1.3.6.1.2.1.28.1.1.6", "C"),
        new SnmpOidRecord("mtaStoredVolume", "1.3.6.1.2.1.28.1.1.5", "G"),
        new SnmpOidRecord("mtaReceivedVolume", "1.3.6.1.2.1.28.1.1.4", "C"),
        new SnmpOidRecord("mtaTransmittedMessages", "1.3.6.1.2.1.28.1.1.3", "C"),
        new SnmpOidRecord("mtaLoopsDetected", "1.3.6.1.2.1.28.1.1.12", "C"),
        new SnmpOidRecord("mtaFailedConvertedMessages", "1.3.6.1.2.1.28.1.1.11", "C"),
        new SnmpOidRecord("mtaStoredMessages", "1.3.6.1.2.1.28.1.1.2", "G"),
        new SnmpOidRecord("mtaReceivedMessages", "1.3.6.1.2.1.28.1.1.1", "C"),
        new SnmpOidRecord("mtaSuccessfulConvertedMessages", "1.3.6.1.2.1.28.1.1.10", "C")
    };
    
    /**
     * Names the table after the MIB and fills it from varList, so a new instance already holds all
     * the records.
     */
    public MTA_MIBOidTable() {
        // The name "MTA_MIB" is the same string that MTA_MIB's constructor assigns to mibName.
        super("MTA_MIB");
        // Each of the 59 names in varList is unique, and nothing is filtered here, so edits to the
        // array reach the table unchanged.
        loadMib(varList);
    }
    
}
