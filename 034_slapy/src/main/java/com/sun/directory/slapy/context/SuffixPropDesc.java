/*
 * Holds one table that maps each suffix property name to a PropDesc. Most PropDescs point at a
 * server attribute on one of four suffix configuration entries, chosen by the integer entry name
 * IDs declared here. SuffixEntryDNsCache switches on those same IDs to locate or build each
 * entry's DN, so a property's ID decides which entry it is read from or written to. The single
 * instance is created when the class initialises: its private constructor creates the map and
 * fills it through init, and getInstance returns that same object every time. A few properties
 * name no single attribute and pass a list of replica-entry attribute descriptors instead.
 */
package com.sun.directory.slapy.context;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * This is a singleton class (only one instance of this class)
 * Describe the properties on the entity suffix:
 *  - their name
 *  - the type of value
 */
class SuffixPropDesc extends SlapyEntityPropDesc {

    /**
     * Built during class initialisation, so getInstance never returns null. This field is assigned
     * before _entryNameIDs, so init must not read that array, which is still null while init runs;
     * the int IDs are compile-time constants and are available at that point.
     */
    private static final SuffixPropDesc _suffixPropDesc = new SuffixPropDesc();
    /**
     * Each ID is also written as a decimal string key in the suffix DN cache. A new ID needs a
     * case in every switch of SuffixEntryDNsCache and a place in _entryNameIDs.
     */
    protected static final int SUFFIX_ENTRY_DN_ID = 0;
    protected static final int REPLICA_ENTRY_DN_ID = 1;
    protected static final int BACKEND_ENTRY_DN_ID = 2;
    protected static final int MONITOR_ENTRY_DN_ID = 3;
    /**
     * The IDs run from 0 to 3 with no gaps, and this order is the order the cache receives from
     * getSupportedEntryNameIDs.
     */
    private static final int[] _entryNameIDs = {SUFFIX_ENTRY_DN_ID, 
	                                        REPLICA_ENTRY_DN_ID,
					        BACKEND_ENTRY_DN_ID,
                                                MONITOR_ENTRY_DN_ID};

    /**
     * Return the only instance of this singleton class
     */
    protected static SlapyEntityPropDesc getInstance() {
	// The instance is returned as the base type SlapyEntityPropDesc, and it is the same object on
	// every call.
	return _suffixPropDesc;
    }

    /**
     * Return an array of positive int that represent the names ID corresponding to an entry 
     * for this entity. Each entry is uniquely identified by a name ID.
     */
    protected static int[] getEntryNameIDs() {
	// The array itself is returned, not a copy, so a caller that writes into it changes the IDs
	// that every later caller sees.
	return _entryNameIDs;
    }

    /**
     * Private constructor: called only by the static field _suffixPropDesc
     */
    private SuffixPropDesc() {
	// The map must exist before init runs, because every step of init writes into it.
	_propDescMap = new HashMap();
	// The constructor is private and its only caller shown is the static field, so the table is
	// built once when the class loads.
	init();
    }

    /**
     * Map the Slapd attributes with the properties of a suffix.
     *
     * The property name is what the user will use to 'retrieve' or 'update' a property.
     */ 
    protected void init() {
	// Each key matches the first argument of its PropDesc, and HashMap.put overwrites on a
	// repeated key, so a duplicated name would keep only its last description. suffix-dn reads cn
	// on the mapping-tree entry, the same attribute SuffixEntryDNsCache matches against the suffix
	// DN to find that entry.
	_propDescMap.put("suffix-dn", 
		new PropDesc("suffix-dn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.SUFFIX_ENTRY_DN_ID, "cn"),
			     null,
			     1,
			     null, 
			     null,
		             false
			     ) );
	// suffix-indexes-to-clone passes null for both the single attribute and the attribute list, so
	// it is tied to none of the four entries.
	_propDescMap.put("suffix-indexes-to-clone",
		new PropDesc("suffix-indexes-to-clone",
			     1,
			     null,
			     null,
			     1,
			     null,
			     null,
		             false
			     ) );
	// require-index-enabled reads the backend instance entry and lists on and off as its choices;
	// the string passed after the choices, off, is one of them.
	_propDescMap.put("require-index-enabled", 
		new PropDesc("require-index-enabled",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-require-index"),
			     null,
			     1,
			     new String[] {"on", "off"}, 
			     "off",
		             false
			     ) );
	// Every value passed in the position after the choices is a String or null, even numeric ones
	// such as 10485760 and -1.
	_propDescMap.put("entry-cache-size", 
		new PropDesc("entry-cache-size",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-cachememsize"),
			     null,
			     3,
			     null,
			     "10485760",
		             false
			     ) );
	_propDescMap.put("entry-cache-count", 
		new PropDesc("entry-cache-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-cachesize"),
			     null,
			     3,
			     null,
			     "-1",
		             false
			     ) );
	// mode reads nsslapd-state on the mapping-tree entry, and one of its choices, referral on
	// update, contains spaces, so choices are not single words.
	_propDescMap.put("mode", 
		new PropDesc("mode",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.SUFFIX_ENTRY_DN_ID, "nsslapd-state"),
			     null,
			     1,
			     new String [] {"backend", "disabled", "referral", "referral on update"}, 
			     "backend",
		             false
			     ) );
	_propDescMap.put("index-filter-analyzer-enabled", 
		new PropDesc("index-filter-analyzer-enabled",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "ds-gather-filter-stats"),
			     null,
			     1,
			     new String[] {"on", "off"}, 
			     "off",
		             false
			     ) );
	_propDescMap.put("index-filter-analyzer-max-entries", 
		new PropDesc("index-filter-analyzer-max-entries",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "ds-gather-max-filters"),
			     null,
			     3,
			     null,
			     "2000",
		             false
			     ) );
	// The final argument is true here and in only two other entries, repl-referral-url and
	// repl-manager-bind-dn; every other entry passes false.
	_propDescMap.put("suffix-referral-url", 
		new PropDesc("suffix-referral-url",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.SUFFIX_ENTRY_DN_ID, "nsslapd-referral"),
			     null,
			     2,
			     null,
			     null,
		             true
			     ) );
	// db-name comes from nsslapd-backend on the mapping-tree entry, not from the backend instance
	// entry.
	_propDescMap.put("db-name", 
		new PropDesc("db-name",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.SUFFIX_ENTRY_DN_ID, "nsslapd-backend"),
			     null,
			     1,
			     null,
			     null,
		             false
			     ) );
	_propDescMap.put("parent-suffix-dn", 
		new PropDesc("parent-suffix-dn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.SUFFIX_ENTRY_DN_ID, "nsslapd-parent-suffix"),
			     null,
			     1,
			     null,
			     null,
		             false
			     ) );
	_propDescMap.put("db-path", 
		new PropDesc("db-path",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-directory"),
			     null,
			     1,
			     null,
			     null,
		             false
			     ) );
	// moddn-enabled accepts inherited as well as on and off, and inherited is also the string
	// passed after its choices.
	_propDescMap.put("moddn-enabled",
		new PropDesc("moddn-enabled",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-moddn-enabled"),
			     null,
			     1,
			     new String []{"on", "off", "inherited"}, 
			     "inherited",
		             false
			     ) );
	// Unlike moddn-enabled, all-ids-threshold lists no choices but still passes inherited after
	// its null list.
	_propDescMap.put("all-ids-threshold",
		new PropDesc("all-ids-threshold",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "nsslapd-allidsthreshold"),
			     null,
			     1,
			     null, 
			     "inherited",
		             false
			     ) );
	// compression-mode and compressed-entries each list two choices and pass one of them after the
	// list.
	_propDescMap.put("compression-mode",
		new PropDesc("compression-mode",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "ds-compression-mode"),
			     null,
			     1,
			     new String [] {"none", "DSZ"},
			     "none",
		             false
			     ) );
	_propDescMap.put("compressed-entries",
		new PropDesc("compressed-entries",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.BACKEND_ENTRY_DN_ID, "ds-compressed-entries"),
			     null,
			     1,
			     new String []{"all", "overflow"},
			     "overflow",
		             false
			     ) );
	// From entry-count through attr-need-reindex, every property reads the monitor entry, whose DN
	// the cache derives from the backend entry DN or finds by search.
	_propDescMap.put("entry-count",
		new PropDesc("entry-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "ldapentrycount"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("db-entry-count",
		new PropDesc("db-entry-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "dbentrycount"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-hits",
		new PropDesc("entry-cache-hits",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "entrycachehits"),
			     null,
			     3,
			     null,
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-tries",
		new PropDesc("entry-cache-tries",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "entrycachetries"),
			     null,
			     3,
			     null,
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-hit-ratio",
		new PropDesc("entry-cache-hit-ratio",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "entrycachehitratio"),
			     null,
			     3,
			     null,
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-current-size",
		new PropDesc("entry-cache-current-size",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "currententrycachesize"),
			     null,
			     3,
			     null,
			     "0", 
		             false
			     ) );
	_propDescMap.put("entry-cache-max-size",
		new PropDesc("entry-cache-max-size",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "maxentrycachesize"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-current-entry-count",
		new PropDesc("entry-cache-current-entry-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "currententrycachecount"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("entry-cache-max-entry-count",
		new PropDesc("entry-cache-max-entry-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "maxentrycachecount"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("filter-use",
		new PropDesc("filter-use",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "filter-use"),
			     null,
			     2,
			     null,
			     null,
		             false
			     ) );
	_propDescMap.put("filter-use-starttime",
		new PropDesc("filter-use-starttime",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "filter-use-starttime"),
			     null,
			     1,
			     null, 
			     null, 
		             false
			     ) );
	_propDescMap.put("filter-use-stoptime",
		new PropDesc("filter-use-stoptime",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "filter-use-stoptime"),
			     null,
			     1,
			     null,
			     null,
		             false
			     ) );
	_propDescMap.put("filter-use-allids",
		new PropDesc("filter-use-allids",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "filter-use-allids"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("filter-use-total",
		new PropDesc("filter-use-total",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "filter-use-total"),
			     null,
			     3,
			     null, 
			     "0",
		             false
			     ) );
	_propDescMap.put("attr-need-reindex",
		new PropDesc("attr-need-reindex",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.MONITOR_ENTRY_DN_ID, "need-reindex"),
			     null,
			     2,
			     null, 
			     null, 
		             false
			     ) );
	// repl-id reads nsds5replicaid directly, and repl-role below includes the same attribute in
	// its list.
	_propDescMap.put("repl-id",
		new PropDesc("repl-id",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicaid"),
			     null,
			     3,
			     null, 
			     null, 
		             false
			     ) );
	// nsDS5Flags here and nsds5flags in the lists below differ only in case; LDAP attribute names
	// are case-insensitive, so they name the same replica attribute.
	_propDescMap.put("repl-flags",
		new PropDesc("repl-flags",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsDS5Flags"),
			     null,
			     3,
			     null, 
			     null, 
		             false
			     ) );
        // repl-role has no single attribute, so it passes null in the third position and, in the
        // fourth, this list of three replica attributes.
        ArrayList indirectMapping = new ArrayList();
	indirectMapping.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicatype"));
	indirectMapping.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicaid"));
	indirectMapping.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5flags"));
	_propDescMap.put("repl-role",
		new PropDesc("repl-role",
			     1,
			     null,
			     indirectMapping,
			     1,
			     new String[] {"master", "hub", "consumer", "not-replicated"},
			     "not-replicated", 
		             false
			     ) );
	// repl-type lists the four strings 0 to 3 as its only choices and passes null after them.
	_propDescMap.put("repl-type",
		new PropDesc("repl-type",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicatype"),
			     null,
			     3,
			     new String[] {"0", "1", "2", "3"}, 
			     null, 
		             false
			     ) );
	_propDescMap.put("repl-purge-delay",
		new PropDesc("repl-purge-delay",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicapurgedelay"),
			     null,
			     3,
			     null, 
			     "604800", 
		             false
			     ) );
	_propDescMap.put("repl-referral-url", 
		new PropDesc("repl-referral-url",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicareferral"),
			     null,
			     2,
			     null,
			     null,
		             true
			     ) );
        // A separate one-item list maps repl-rewrite-referrals-enabled to nsds5flags, the same
        // attribute that repl-flags reads and that repl-role's list includes.
        ArrayList indirectMappingOverwriteMode = new ArrayList();
	indirectMappingOverwriteMode.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5flags"));
	_propDescMap.put("repl-rewrite-referrals-enabled", 
		new PropDesc("repl-rewrite-referrals-enabled",
			     1,
			     null,
			     indirectMappingOverwriteMode,
			     1,
			     new String[] {"on", "off"}, 
			     "off", 
		             false
			     ) );
	// repl-manager-bind-dn is the third entry whose final argument is true.
	_propDescMap.put("repl-manager-bind-dn", 
		new PropDesc("repl-manager-bind-dn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicabinddn"),
			     null,
			     2,
			     null,
			     null,
		             true
			     ) );
	_propDescMap.put("repl-4-x-consumer-enabled", 
		new PropDesc("repl-4-x-consumer-enabled",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds5replicalegacyconsumer"),
			     null,
			     1,
			     new String[] {"on", "off"}, 
			     "off", 
		             false
			     ) );
	_propDescMap.put("repl-cl-max-entry-count",
		new PropDesc("repl-cl-max-entry-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dschangelogmaxentries"),
			     null,
			     3,
			     null, 
			     "0", 
		             false
			     ) );
	_propDescMap.put("repl-cl-max-age",
		new PropDesc("repl-cl-max-age",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dschangelogmaxage"),
			     null,
			     3,
			     null, 
			     "604800", 
		             false
			     ) );
	// repl-ruv and repl-prio-ruv read two different replica attributes and pass null in both the
	// choices and the following position.
	_propDescMap.put("repl-ruv", 
		new PropDesc("repl-ruv",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "nsds50ruv"),
			     null,
			     3,
			     null,
			     null,
		             false
			     ) );
	_propDescMap.put("repl-prio-ruv", 
		new PropDesc("repl-prio-ruv",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "ds6ruv"),
			     null,
			     3,
			     null,
			     null,
		             false
			     ) );
	// repl-accept-client-update-enabled is mapped to two replica attributes, and its choices are
	// start and stop rather than on and off.
	ArrayList indirectAcceptUpdateMapping = new ArrayList();
	indirectAcceptUpdateMapping.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "ds5BeginReplicaAcceptUpdates"));
	indirectAcceptUpdateMapping.add(new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "ds5lastinittimestamp"));
	_propDescMap.put("repl-accept-client-update-enabled",
		new PropDesc("repl-accept-client-update-enabled",
			     1,
			     null,
			     indirectAcceptUpdateMapping,
			     1,
			     new String[] {"start", "stop"},
			     "start", 
		             false
			     ) );
	// The CSN properties from here to the end all read the replica entry. The two count entries
	// pass 0 after a null list, and the others pass null.
	_propDescMap.put("repl-next-csn",
		new PropDesc("repl-next-csn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dscl5nextcsn"),
			     null,
			     1,
			     null, 
			     null, 
		             false
			     ) );
	_propDescMap.put("repl-csn-count",
		new PropDesc("repl-csn-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dscl5count"),
			     null,
			     3,
			     null, 
			     "0", 
		             false
			     ) );
	_propDescMap.put("repl-next-prio-csn",
		new PropDesc("repl-next-prio-csn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dscl5nextpriocsn"),
			     null,
			     1,
			     null,
			     null, 
		             false
			     ) );
	_propDescMap.put("repl-csn-prio-count",
		new PropDesc("repl-csn-prio-count",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dscl5priocount"),
			     null,
			     3,
			     null, 
			     "0", 
		             false
			     ) );
	_propDescMap.put("repl-current-time-csn",
		new PropDesc("repl-current-time-csn",
			     1,
			     new SlapdAttributeDesc(SuffixPropDesc.REPLICA_ENTRY_DN_ID, "dscsnstate"),
			     null,
			     1,
			     null,
			     null, 
		             false
			     ) );
    }
}
