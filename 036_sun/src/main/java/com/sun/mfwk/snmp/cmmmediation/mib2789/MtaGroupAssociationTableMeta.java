package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Table metadata for the MTA group association table; every row must implement
 * MtaGroupAssociationEntryMBean, and one shared entry node serves all rows.
 */
public class MtaGroupAssociationTableMeta extends SnmpMibTable
		implements Serializable {

	// instance variables
	private MtaGroupAssociationEntryMeta node; // the row node
	/**
	 * Handed to each entry node this table creates, so all rows use the same object server.
	 */
	protected SnmpStandardObjectServer objectserver;

	// constructor
	public MtaGroupAssociationTableMeta(SnmpMib myMib,
			SnmpStandardObjectServer objserv) {
		super(myMib);
		objectserver = objserv;
	}

	// return the row node
	protected MtaGroupAssociationEntryMeta createMtaGroupAssociationEntryMetaNode(
			String groupName, String tableName, SnmpMib myMib, MBeanServer mbs) {
		// The group and table names and the MBeanServer are not used here; the node is built only
		// from the MIB and the object server.
		return new MtaGroupAssociationEntryMeta(myMib, objectserver);
	}

	// createNewEntry() is called whenever a SET request is received
	// for a row which does not yet exist.
	public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
			throws SnmpStatusException {
		// factory is inherited from SnmpMibTable; with no factory, a SET on a missing row fails
		// with noAccess rather than creating it.
		if (factory != null)
			factory.createNewEntry(req, rowOid, depth, this);
		else
			throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
	}

	/**
	 * Returning false means rows are not registered in an MBeanServer automatically.
	 */
	public boolean isRegistrationRequired() {
		return false;
	}

	/**
	 * Must run before any get, set, check or walk; until then node is null and those methods throw
	 * NullPointerException.
	 */
	public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
		// The returned node replaces any earlier one, so calling this again drops the previous
		// node.
		node = createMtaGroupAssociationEntryMetaNode("MtaGroupAssociationEntry",
				"MtaGroupAssociationTable", myMib, server);
	}

	// this method is used by the metadata in order to register an object
	// implementing the MtaGroupAssociationEntryMBean
	// interface with the specified ObjectName in the attached MBeanServer.
	public synchronized void addEntry(SnmpOid row, ObjectName objname, Object obj)
			throws SnmpStatusException {

		// Rejecting the wrong type here keeps the casts in get, set, check and skipEntryVariable
		// from failing later.
		if (!(obj instanceof MtaGroupAssociationEntryMBean))
			throw new ClassCastException(
					"Entries for Table \"MtaGroupAssociationTable\" "
							+ "must implement the "
							+ "\"MtaGroupAssociationEntryMBean\" interface.");
		super.addEntry(row, objname, obj);
	}

	// get() methods from SnmpMibTable return the requested values
	/** Handles SNMP GetRequest PDU. */
	public void get(SnmpMibSubRequest req, SnmpOid row, int depth)
			throws SnmpStatusException {
		// The row is looked up before taking the lock, so only the shared node is guarded, not the
		// lookup.
		MtaGroupAssociationEntryMBean entry = (MtaGroupAssociationEntryMBean) getEntry(row);
		// node is shared by every row; setInstance and the call that follows must stay in one
		// synchronized block, or another thread could swap in a different row in between.
		synchronized (this) {
			node.setInstance(entry);
			node.get(req, depth);
		}
	}

	// set() methods from SnmpMibTable set the requested values
	// Handles SNMP SetRequest PDU.
	public void set(SnmpMibSubRequest req, SnmpOid row, int depth)
			throws SnmpStatusException {
		// If no variable is affected by the header, then returns!
		if (req.getSize() == 0)
			return;

		// Same order as get: look up the row first, then bind the shared node and write under the
		// lock.
		MtaGroupAssociationEntryMBean entry = (MtaGroupAssociationEntryMBean) getEntry(row);
		synchronized (this) {
			node.setInstance(entry);
			node.set(req, depth);
		}
	}

	// check() methods perform check on the requested values
	// Validates the SetRequest var bind list.
	public void check(SnmpMibSubRequest req, SnmpOid row, int depth)
			throws SnmpStatusException {
		// If no variable is affected by the header, then returns!
		if (req.getSize() == 0)
			return;
		// Check binds the row the same way, so a SET is validated against the same row it will
		// write.
		MtaGroupAssociationEntryMBean entry = (MtaGroupAssociationEntryMBean) getEntry(row);
		synchronized (this) {
			node.setInstance(entry);
			node.check(req, depth);
		}
	}

	// validateVarEntryId() methods perform validateVarId() on the entry node
	public void validateVarEntryId(SnmpOid row, long id, Object userData)
			throws SnmpStatusException {
		// No row is bound to the node here, so this check cannot depend on the row's values.
		node.validateVarId(id, userData);
	}

	// isReadableEntryId() methods perform isReadable() on the entry node
	public boolean isReadableEntryId(SnmpOid row, long id, Object userData)
			throws SnmpStatusException {
		// Readability is decided per column id alone; the row and userData are ignored.
		return node.isReadable(id);
	}

	// getNextVarEntryId() methods perform getNextVarId() on the entry node
	public long getNextVarEntryId(SnmpOid row, long id, Object userData)
			throws SnmpStatusException {
		// The first id comes from the node; ids the node reports as unreadable are skipped in the
		// loop below.
		long next = node.getNextVarId(id, userData);
		// Removes all the non accessible OIDs from the resulting list
		while (!isReadableEntryId(row, next, userData)) {
			next = node.getNextVarId(next, userData);
		}
		return next;
	}

	// skipEntryVariable() methods perform skipVariable() on the entry node.
	public boolean skipEntryVariable(SnmpOid row, long id, Object userData, int pduVersion) {
		// Any status error, including a missing row, is reported as "do not skip" instead of being
		// thrown.
		try {
			MtaGroupAssociationEntryMBean entry = (MtaGroupAssociationEntryMBean) getEntry(row);
			synchronized (this) {
				node.setInstance(entry);
				return node.skipVariable(id, userData, pduVersion);
			}
		} catch (SnmpStatusException e) {
			return false;
		}
	}
}
