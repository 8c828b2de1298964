/*
 * Holds one row of group values as a plain serializable bean: the constructor fills every field
 * with a fixed default, and each getter hands back the field of the same name, so callers read the
 * values only through the MtaGroupEntryMBean methods. No method in the class changes a field after
 * construction. A subclass, which can reach the protected fields, is the only place new values
 * could be stored. The class keeps no other state and needs no call order beyond constructing it
 * first.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written out with its field values; every field is
 * a boxed Integer, Long or String, each of which is itself serializable, so no field blocks that.
 */
public class MtaGroupEntry implements MtaGroupEntryMBean, Serializable {
	/**
	 * Fields are protected, not private, and have no setters, so a subclass must assign them
	 * directly to report anything other than the constructor defaults. Each field's boxed type
	 * matches the return type of its getter in MtaGroupEntryMBean, so the getters return the field
	 * without conversion.
	 */
	protected Integer MtaGroupLastOutboundAssociationAttempt;
	protected Long MtaGroupLoopsDetected;
	protected String MtaGroupOldestMessageId;
	protected Integer MtaGroupHierarchy;
	protected Integer MtaGroupCreationTime;
	protected Long MtaGroupRejectedInboundAssociations;
	protected Integer MtaGroupLastOutboundActivity;
	protected Integer MtaGroupLastInboundActivity;
	protected Long MtaGroupAccumulatedOutboundAssociations;
	protected Long MtaGroupAccumulatedInboundAssociations;
	protected Long MtaGroupOutboundAssociations;
	protected Long MtaGroupInboundAssociations;
	protected Integer MtaGroupOldestMessageStored;
	protected Long MtaGroupTransmittedRecipients;
	protected Long MtaGroupStoredRecipients;
	protected Long MtaGroupReceivedRecipients;
	protected String MtaGroupURL;
	protected Long MtaGroupTransmittedVolume;
	protected Long MtaGroupStoredVolume;
	protected String MtaGroupDescription;
	protected Long MtaGroupReceivedVolume;
	protected Long MtaGroupFailedConvertedMessages;
	protected Long MtaGroupTransmittedMessages;
	protected Long MtaGroupSuccessfulConvertedMessages;
	protected String MtaGroupName;
	protected Long MtaGroupStoredMessages;
	protected Long MtaGroupRejectedMessages;
	protected String MtaGroupMailProtocol;
	protected Long MtaGroupReceivedMessages;
	protected Integer MtaGroupScheduledRetry;
	/**
	 * MtaGroupIndex and ApplIndex both start at 1, so two entries built with this constructor
	 * alone carry the same pair of index values.
	 */
	protected Integer MtaGroupIndex;
	protected String MtaGroupOutboundConnectFailureReason;
	protected String MtaGroupInboundRejectionReason;
	protected Long MtaGroupFailedOutboundAssociations;
	protected Integer ApplIndex;

	/**
	 * Sets every field to a non-null value: numeric fields get 1 and string fields get the text
	 * JDMK 5.1, except MtaGroupMailProtocol. As a result no getter returns null unless a subclass
	 * later clears a field. Each construction creates new boxed objects through new Integer and
	 * new Long, so two entries never share a numeric instance.
	 */
	public MtaGroupEntry(SnmpMib myMib) {
		MtaGroupLastOutboundAssociationAttempt = new Integer(1);
		MtaGroupLoopsDetected = new Long(1);
		MtaGroupOldestMessageId = new String("JDMK 5.1");
		MtaGroupHierarchy = new Integer(1);
		MtaGroupCreationTime = new Integer(1);
		MtaGroupRejectedInboundAssociations = new Long(1);
		MtaGroupLastOutboundActivity = new Integer(1);
		MtaGroupLastInboundActivity = new Integer(1);
		MtaGroupAccumulatedOutboundAssociations = new Long(1);
		MtaGroupAccumulatedInboundAssociations = new Long(1);
		MtaGroupOutboundAssociations = new Long(1);
		MtaGroupInboundAssociations = new Long(1);
		MtaGroupOldestMessageStored = new Integer(1);
		MtaGroupTransmittedRecipients = new Long(1);
		MtaGroupStoredRecipients = new Long(1);
		MtaGroupReceivedRecipients = new Long(1);
		MtaGroupURL = new String("JDMK 5.1");
		MtaGroupTransmittedVolume = new Long(1);
		MtaGroupStoredVolume = new Long(1);
		MtaGroupDescription = new String("JDMK 5.1");
		MtaGroupReceivedVolume = new Long(1);
		MtaGroupFailedConvertedMessages = new Long(1);
		MtaGroupTransmittedMessages = new Long(1);
		MtaGroupSuccessfulConvertedMessages = new Long(1);
		MtaGroupName = new String("JDMK 5.1");
		MtaGroupStoredMessages = new Long(1);
		MtaGroupRejectedMessages = new Long(1);
		// MtaGroupMailProtocol is the one string field given a dotted numeric string instead of
		// JDMK 5.1; a changed default must stay a String because its getter returns the field as
		// such.
		MtaGroupMailProtocol = new String("1.3.6.1.4.1.42");
		MtaGroupReceivedMessages = new Long(1);
		MtaGroupScheduledRetry = new Integer(1);
		MtaGroupIndex = new Integer(1);
		MtaGroupOutboundConnectFailureReason = new String("JDMK 5.1");
		MtaGroupInboundRejectionReason = new String("JDMK 5.1");
		MtaGroupFailedOutboundAssociations = new Long(1);
		ApplIndex = new Integer(1);
	}

	/**
	 * Each getter returns the field reference unchanged and declares SnmpStatusException only
	 * because the interface does. None of the getters in this class throws it, so an override may
	 * add checks that fail with that exception without changing the signature.
	 */
	public Integer getMtaGroupLastOutboundAssociationAttempt()
			throws SnmpStatusException {
		return MtaGroupLastOutboundAssociationAttempt;
	}

	public Long getMtaGroupLoopsDetected() throws SnmpStatusException {
		return MtaGroupLoopsDetected;
	}

	public String getMtaGroupOldestMessageId() throws SnmpStatusException {
		return MtaGroupOldestMessageId;
	}

	public Integer getMtaGroupHierarchy() throws SnmpStatusException {
		return MtaGroupHierarchy;
	}

	public Integer getMtaGroupCreationTime() throws SnmpStatusException {
		return MtaGroupCreationTime;
	}

	public Long getMtaGroupRejectedInboundAssociations()
			throws SnmpStatusException {
		return MtaGroupRejectedInboundAssociations;
	}

	public Integer getMtaGroupLastOutboundActivity() throws SnmpStatusException {
		return MtaGroupLastOutboundActivity;
	}

	public Integer getMtaGroupLastInboundActivity() throws SnmpStatusException {
		return MtaGroupLastInboundActivity;
	}

	public Long getMtaGroupAccumulatedOutboundAssociations()
			throws SnmpStatusException {
		return MtaGroupAccumulatedOutboundAssociations;
	}

	public Long getMtaGroupAccumulatedInboundAssociations()
			throws SnmpStatusException {
		return MtaGroupAccumulatedInboundAssociations;
	}

	public Long getMtaGroupOutboundAssociations() throws SnmpStatusException {
		return MtaGroupOutboundAssociations;
	}

	public Long getMtaGroupInboundAssociations() throws SnmpStatusException {
		return MtaGroupInboundAssociations;
	}

	public Integer getMtaGroupOldestMessageStored() throws SnmpStatusException {
		return MtaGroupOldestMessageStored;
	}

	public Long getMtaGroupTransmittedRecipients() throws SnmpStatusException {
		return MtaGroupTransmittedRecipients;
	}

	public Long getMtaGroupStoredRecipients() throws SnmpStatusException {
		return MtaGroupStoredRecipients;
	}

	public Long getMtaGroupReceivedRecipients() throws SnmpStatusException {
		return MtaGroupReceivedRecipients;
	}

	public String getMtaGroupURL() throws SnmpStatusException {
		return MtaGroupURL;
	}

	public Long getMtaGroupTransmittedVolume() throws SnmpStatusException {
		return MtaGroupTransmittedVolume;
	}

	public Long getMtaGroupStoredVolume() throws SnmpStatusException {
		return MtaGroupStoredVolume;
	}

	public String getMtaGroupDescription() throws SnmpStatusException {
		return MtaGroupDescription;
	}

	public Long getMtaGroupReceivedVolume() throws SnmpStatusException {
		return MtaGroupReceivedVolume;
	}

	public Long getMtaGroupFailedConvertedMessages() throws SnmpStatusException {
		return MtaGroupFailedConvertedMessages;
	}

	public Long getMtaGroupTransmittedMessages() throws SnmpStatusException {
		return MtaGroupTransmittedMessages;
	}

	public Long getMtaGroupSuccessfulConvertedMessages()
			throws SnmpStatusException {
		return MtaGroupSuccessfulConvertedMessages;
	}

	public String getMtaGroupName() throws SnmpStatusException {
		return MtaGroupName;
	}

	public Long getMtaGroupStoredMessages() throws SnmpStatusException {
		return MtaGroupStoredMessages;
	}

	public Long getMtaGroupRejectedMessages() throws SnmpStatusException {
		return MtaGroupRejectedMessages;
	}

	public String getMtaGroupMailProtocol() throws SnmpStatusException {
		return MtaGroupMailProtocol;
	}

	public Long getMtaGroupReceivedMessages() throws SnmpStatusException {
		return MtaGroupReceivedMessages;
	}

	public Integer getMtaGroupScheduledRetry() throws SnmpStatusException {
		return MtaGroupScheduledRetry;
	}

	public Integer getMtaGroupIndex() throws SnmpStatusException {
		return MtaGroupIndex;
	}

	public String getMtaGroupOutboundConnectFailureReason()
			throws SnmpStatusException {
		return MtaGroupOutboundConnectFailureReason;
	}

	public String getMtaGroupInboundRejectionReason() throws SnmpStatusException {
		return MtaGroupInboundRejectionReason;
	}

	public Long getMtaGroupFailedOutboundAssociations()
			throws SnmpStatusException {
		return MtaGroupFailedOutboundAssociations;
	}

	/**
	 * ApplIndex is the only field without the MtaGroup prefix; like the rest it is read back
	 * exactly as set in the constructor, 1 by default.
	 */
	public Integer getApplIndex() throws SnmpStatusException {
		return ApplIndex;
	}
}
