/*
 * Resolves the default replication manager's DNs without a directory search. Each of the three
 * entry name IDs maps to a fixed DN built on SlapyContext.getBaseDN(). ldapsearchEntryDN returns
 * that DN directly. reloadEntryDNsCache stores it in _DNs, keyed by the ID's decimal string. Any
 * other ID makes both methods throw.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

/**
 * Represents the default Replication Manager proxy and its DNs cache
 */
class DefaultReplManagerEntryDNsCache extends SlapyEntityEntryDNsCache {

	/**
	 * Construct an empty DNs caches
	 */
	protected DefaultReplManagerEntryDNsCache(DefaultReplManager defaultReplManager) {
		super();
		_entity = defaultReplManager; 
		// Keys are entry name IDs turned into strings, such as "1" for the password policy entry.
		_DNs = new HashMap<String, DN>();
	}

	protected int[] getSupportedEntryNameIDs() {
		return DefaultReplManagerPropDesc.getEntryNameIDs();
	}

  	/**
  	 * Returns the default DN for the given entry name ID
  	 * @return -- the default entry DN
	 */
	protected static DN ldapsearchEntryDN(
		DirContext ctx, 
		SlapyEntity entity, 
		int entryNameID) 
	throws SlapyException {
		DN dnResult = null;

		// The DirContext is never consulted; the three known IDs resolve purely from the base DN.
		switch (entryNameID) {
			case DefaultReplManagerPropDesc.MAIN_ENTRY_DN_ID:
			case DefaultReplManagerPropDesc.PWP_POLICY_ENTRY_DN_ID:
			case DefaultReplManagerPropDesc.PARENT_ENTRY_DN_ID:
				dnResult = getDefaultEntryDN(entity, entryNameID); 
				break;
			default:
				// An unknown ID becomes a SlapyException wrapping IllegalArgumentException, rather
				// than a null DN.
				throw new SlapyException(
					new IllegalArgumentException(
						entryNameID + " is not a entity DN Name ID for default repl manager"));
		}
		return dnResult;
	}

	
	/**
	 * Reload entry DN name ID entry
	 *
	 */	
	protected void reloadEntryDNsCache(DirContext ctx, int entryNameID) 
	throws SlapyException {
		DN dn = getDefaultEntryDN(_entity, entryNameID); 
		// A null DN here only occurs for an ID outside the three cases of getDefaultEntryDN.
		if (dn == null) {
			throw new SlapyException(
				new IllegalArgumentException(
					entryNameID + " is not a entity DN Name ID for  default repl manager"));
		}	
		// For example, PARENT_ENTRY_DN_ID (2) is stored under the key "2".
		_DNs.put(""+entryNameID, dn); 
	}


	protected static DN getDefaultEntryDN(SlapyEntity entity, int entryNameID){
		DN entryDN = null;
		switch (entryNameID) {
			case DefaultReplManagerPropDesc.MAIN_ENTRY_DN_ID:
				// With a base DN of "dc=example,dc=com", this yields "cn=replication manager,
				// cn=replication, dc=example,dc=com".
				entryDN = new DN("cn=replication manager, cn=replication, "+ SlapyContext.getBaseDN());
				break;
			case DefaultReplManagerPropDesc.PWP_POLICY_ENTRY_DN_ID:
				entryDN = new DN("cn=password policy, cn=replication manager, cn=replication, "+ SlapyContext.getBaseDN());
				break;
			case DefaultReplManagerPropDesc.PARENT_ENTRY_DN_ID:
				entryDN = new DN("cn=replication, "+ SlapyContext.getBaseDN());
				break;
			default:
				// Callers decide what a null DN means; reloadEntryDNsCache turns it into an
				// exception.
				entryDN = null; // nothing else here
				break;
		}
		return entryDN;
	}
	
}
