package com.sun.directory.dcc.core;

import java.util.Map;
import java.util.Set;

/**
 * A replica of a suffix hosted by a directory server.
 */
public interface ReplicaCacheEntry
{
	/**
	 * Role codes returned by getRole().
	 */
	int ROLE_STANDALONE = 0;
	int ROLE_MASTER = 1;
	int ROLE_HUB = 2;
	int ROLE_CONSUMER = 3;
	int ROLE_ORPHAN_CONSUMER = 4;

	// replica states
	int STATE_STANDALONE = 0;
	/**
	 * State codes returned by getState(). They are separate from the role codes even where the
	 * numbers coincide.
	 */
	int STATE_NOT_CONNECTED = 1;
	int STATE_NOT_INITIALIZED = 2;
	int STATE_INITIALIZING_FROM_LDIF = 3;
	int STATE_INITIALIZING_FROM_AGREEMENT = 4;
	int STATE_INITIALIZED = 5;
	int STATE_BUG = 6;

	// A set of properties set on this entry by the Monitor Thread
	String REPL_STATE_MIN_CSN = "repl-state-min-csn";
	/**
	 * Keys of the map returned by getReplStateInfos().
	 */
	String REPL_STATE_MAX_CSN = "repl-state-max-csn";
	String REPL_STATE_TOP_CSN = "repl-state-top-csn";
	String REPL_STATE_MIN_PCSN = "repl-state-min-pcsn";
	String REPL_STATE_MAX_PCSN = "repl-state-max-pcsn";
	String REPL_STATE_TOP_PCSN = "repl-state-top-pcsn";
	/**
	 * ReplStateInfoComputer reads the NMC, AMC, PNMC and PAMC values as Integer.
	 */
	String REPL_STATE_NMC = "repl-state-nmc";
	String REPL_STATE_AMC = "repl-state-amc";
	String REPL_STATE_QIX = "repl-state-qix";
	/**
	 * These keys are spelled "npmc" and "apmc", while the variation keys use "pnmc" and "pamc", so
	 * always use the constants.
	 */
	String REPL_STATE_PNMC = "repl-state-npmc";
	String REPL_STATE_PAMC = "repl-state-apmc";
	String REPL_STATE_NMC_VARIATION = "repl-state-nmc-variation";
	String REPL_STATE_AMC_VARIATION = "repl-state-amc-variation";
	String REPL_STATE_PNMC_VARIATION = "repl-state-pnmc-variation";
	String REPL_STATE_PAMC_VARIATION = "repl-state-pamc-variation";
	/**
	 * Values stored under the *_VARIATION keys.
	 */
	String VARIATION_INCREASED = "increased";
	String VARIATION_DECREASED = "decreased";
	String VARIATION_EQUAL = "equal";
	/**
	 * The stored string is "unknow", so compare against the constant rather than a literal.
	 */
	String VARIATION_UNKNOWN = "unknow"; // if the old state value is not known
	int MAX_NUMBER_OF_CONFLICTS = 25;
	/**
	 * LDAP filter matching entries that carry any nsds5ReplConflict value or have objectClass
	 * glue.
	 */
	String CONFLICTS_FILTER = "(|(nsds5ReplConflict=*)(objectClass=glue))";

	/**
	 * Get the suffix hosted by this replica.
	 */
	SuffixCacheEntry getSuffix();

	/**
	 * Get the server hosting this replica.
	 * @return a DSServerCacheEntry object for this replica.
	 */
	DSServerCacheEntry getServer();

        /**
         * Get an unmodifiable set of replication agreements
         * originating from this replica (AgreementCacheEntry objects).
         */
        Set getAgreements();

        /**
         * Get an unmodifiable set of replication agreements
         * targeted to this replica (AgreementCacheEntry objects).
         * (incoming agreements).
         */
        Set getIncomingAgreements();

	/**
	 * Get an unmodifiable set of all indexes defined on this replica.
	 * Returns an empty Set if not index was defined.
	 *
	 * The set contains IndexCacheEntry objects (one per index).
	 * @return a set of Indexes.
	 */
	Set getIndexes();
	
	/**
	 * Get an unmodifiable map of id2entry counters. Typically there is 
	 * one counter per backend. The key of the map represent the partition
	 * name and the value is the id2entry entry count.
	 * 
	 * @return a map of id2entry counters.
	 */
	Map getId2EntryCounters();

	/**
	 * Get an unmodifiable set of replication rules defined on this replica.
	 * @return a set of replication rule objects.
	 */
	Set getReplicationRules();

	/**
	 * Map the index names to the SuffixIndex objects (a utility method).
	 *
	 * The map contains IndexCacheEntry objects (one per index).
	 * @return a map of Indexes.
	 */
	Map getIndexMap();

	/**
	 * Get an unmodifiable set of attributes encrypted on this replica.
	 * The set contains EncryptedAttributeCacheEntry objects (one object
	 * per encrypted attribute).
	 *
	 * @return a set of encrypted attribute objects.
	 */
	Set getEncryptedAttributes();

	/**
	 * Map the encrypted attribute names to the encrypted attribute objects.
	 *
	 * @return a map of Encrypted Attributes Objects.
	 */
	Map getEncryptedAttributesMap();

	/**
	 * Returns the properties of this replica.
	 *
	 * For each property, there is either a String or a String array as value (depending
	 * on the property).
	 *
	 * @return the properties of this replica as a map.
	 */
	Map getProperties();

	/**
	 * Make an attempt to find out the role of the directory of this
	 * replica inside the replication domain (suffix) of this replica.
	 * This property returns one of the values:
	 * ROLE_XXX defined in this interface.
	 */
	int getRole();

	/**
	 * Returns the estimated number of entries of this replica or -1 if
	 * the number of entries is not known.
	 */
	long getEntryCount();

	/**
	 * Get the names of all attributes (if any) known by the DSCC to need reindexing
	 * after an import of the suffix.
	 *
	 * Returns an unmodifiable set with the names of such attributes.
	 */
	Set getAttributetoReindex();

	/**
	 * Get the names of the backend hosting this replica..
	 */
	String getDbName();

	/**
	 * Get the current import task of the currently running inport
	 * or null if there is no running import.
	 */
	TaskCacheEntry getImporterTask();
	
	/**
	 * If known, returns the RUV generation ID of the replica. 
	 * Else, returns null. 
	 */
	String getGenerationId();

	/**
	 * Returns the number of enabled replication agreements from
	 * this replica.
	 */
	int countEnabledAgreements();

	/**
	 * Returns the number of enabled incoming replication agreements.
	 */
	int countEnabledIncomingAgreements();

	/**
	 * Get the agreement which initialized this consumer replica.
	 */
	AgreementCacheEntry getInitializerAgreement();

	/**
	 * Get the set of agreements reporting an update failure.
	 */
	Set getAgreementsReportingUpdateFailure();

	/**
	 * Get the set of incoming agreements reporting an update failure.
	 */
	Set getIncomingAgreementsReportingUpdateFailure();

	/**
	 * Returns true if this replica is a read-only or shadow replica.
	 */
	boolean isShadow();

	/**
	 * Get the replication state attributes of this replica.
	 */
	Map getReplStateInfos();

	/**
	 * Get the topology state attributes of this replica.
	 */
	ReplicaTopoCacheEntry getReplicaTopo();

	/**
	 * Get the state of the replica.
	 *
	 * <ul>
	 * <li>STATE_STANDALONE = 0;</li> 
	 * <li>STATE_NOT_CONNECTED = 1;</li>
	 * <li>STATE_NOT_INITIALIZED = 2;</li>
	 * <li>STATE_INITIALIZING_FROM_LDIF = 3;</li>
	 * <li>STATE_INITIALIZING_FROM_AGREEMENT = 4;</li>
	 * <li>STATE_INITIALIZED = 5;</li>
	 * <li>STATE_BUG = 6;</li>
	 * </ul>
	 */
	int getState();

	/**
	 * Returns true if the replica is a consumer and is catching up.
	 */
	boolean isCatchingUp();

	/**
	 * Returns true if this replica accepts client updates.
	 */
	boolean isClientUpdateEnabled();

	/**
	 * Returns the number of replication conflicts of this 
	 * replica.
	 */
	int getNumberOfReplConflicts();
}
