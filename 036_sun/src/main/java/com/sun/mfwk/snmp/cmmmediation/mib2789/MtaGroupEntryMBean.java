/*
 * Declares the read-only set of group values an entry exposes: one getter per value and no
 * setters, with MtaGroupEntry as the implementation in this package that returns its stored
 * fields. Every method may throw SnmpStatusException, which leaves an implementation room to
 * report a failure for one value while still satisfying the interface.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Adding a method here requires a matching getter and field in MtaGroupEntry, which implements
 * every method of this interface.
 */
public interface MtaGroupEntryMBean {
	public Integer getMtaGroupLastOutboundAssociationAttempt()
			throws SnmpStatusException;

	/**
	 * Return types mix Long, Integer and String, so code reading these values generically must
	 * check the type of each result rather than assume one numeric type.
	 */
	public Long getMtaGroupLoopsDetected() throws SnmpStatusException;

	public String getMtaGroupOldestMessageId() throws SnmpStatusException;

	public Integer getMtaGroupHierarchy() throws SnmpStatusException;

	public Integer getMtaGroupCreationTime() throws SnmpStatusException;

	public Long getMtaGroupRejectedInboundAssociations()
			throws SnmpStatusException;

	public Integer getMtaGroupLastOutboundActivity() throws SnmpStatusException;

	public Integer getMtaGroupLastInboundActivity() throws SnmpStatusException;

	public Long getMtaGroupAccumulatedOutboundAssociations()
			throws SnmpStatusException;

	public Long getMtaGroupAccumulatedInboundAssociations()
			throws SnmpStatusException;

	public Long getMtaGroupOutboundAssociations() throws SnmpStatusException;

	public Long getMtaGroupInboundAssociations() throws SnmpStatusException;

	public Integer getMtaGroupOldestMessageStored() throws SnmpStatusException;

	public Long getMtaGroupTransmittedRecipients() throws SnmpStatusException;

	public Long getMtaGroupStoredRecipients() throws SnmpStatusException;

	public Long getMtaGroupReceivedRecipients() throws SnmpStatusException;

	public String getMtaGroupURL() throws SnmpStatusException;

	public Long getMtaGroupTransmittedVolume() throws SnmpStatusException;

	public Long getMtaGroupStoredVolume() throws SnmpStatusException;

	public String getMtaGroupDescription() throws SnmpStatusException;

	public Long getMtaGroupReceivedVolume() throws SnmpStatusException;

	public Long getMtaGroupFailedConvertedMessages() throws SnmpStatusException;

	public Long getMtaGroupTransmittedMessages() throws SnmpStatusException;

	public Long getMtaGroupSuccessfulConvertedMessages()
			throws SnmpStatusException;

	public String getMtaGroupName() throws SnmpStatusException;

	public Long getMtaGroupStoredMessages() throws SnmpStatusException;

	public Long getMtaGroupRejectedMessages() throws SnmpStatusException;

	public String getMtaGroupMailProtocol() throws SnmpStatusException;

	public Long getMtaGroupReceivedMessages() throws SnmpStatusException;

	public Integer getMtaGroupScheduledRetry() throws SnmpStatusException;

	public Integer getMtaGroupIndex() throws SnmpStatusException;

	public String getMtaGroupOutboundConnectFailureReason()
			throws SnmpStatusException;

	public String getMtaGroupInboundRejectionReason() throws SnmpStatusException;

	public Long getMtaGroupFailedOutboundAssociations()
			throws SnmpStatusException;

	/**
	 * getApplIndex is the only getter outside the MtaGroup naming; MtaGroupEntry returns 1 for it
	 * by default.
	 */
	public Integer getApplIndex() throws SnmpStatusException;
}
