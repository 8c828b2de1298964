package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class defines the entry point to be used by Slapy. A Slapy
 * instance is therefore defined by a context reference.
 */
public class SlapyContext {

	// Task entity identifier
	public static final int TASK_IMPORT = 1;

	public static final int TASK_EXPORT = 2;

	public static final int TASK_BACKUP = 3;

	public static final int TASK_RESTORE = 4;

	public static final int TASK_INDEX = 5;

	public static final int TASK_PWPCOMPAT = 6;

	public static final int TASK_ROTATELOG = 7;

	// Configuration Entities identifier
	public static final int HELP_SERVER_CONFIG = 10;

	public static final int HELP_SUFFIX_CONFIG = 11;

	public static final int HELP_REPL_AGMT_CONFIG = 12;

	public static final int HELP_INDEX_CONFIG = 13;

	public static final int HELP_PLUGIN_CONFIG = 14;

	public static final int HELP_ENCRYPTED_ATTR_CONFIG = 15;

	public static final int HELP_REPL_RULE_CONFIG = 16;

	public static final int HELP_ACCESS_LOG_CONFIG = 17;

	public static final int HELP_ERROR_LOG_CONFIG = 18;

	public static final int HELP_AUDIT_LOG_CONFIG = 19;

	public static final int HELP_LOG_CONFIG = 20;

	public static final int HELP_TASK_CONFIG = 21;

	public static final int HELP_REPL_MANAGER_CONFIG = 21;

	// Slapy entity identifier
	public static final int SERVER_SLAPY_ENTITY_ID = 0;

	public static final int SUFFIX_SLAPY_ENTITY_ID = 1;

	public static final int REPL_AGMT_SLAPY_ENTITY_ID = 2;

	public static final int LOG_SLAPY_ENTITY_ID = 3;

	public static final int REPL_RULE_SLAPY_ENTITY_ID = 4;

	public static final int INDEXED_ATTR_SLAPY_ENTITY_ID = 5;

	public static final int ENCRYPTED_ATTR_SLAPY_ENTITY_ID = 6;

	public static final int PLUGIN_SLAPY_ENTITY_ID = 7;

	public static final int TASK_SLAPY_ENTITY_ID = 8;

	public static final int DEFAULT_REPL_MANAGER_SLAPY_ENTITY_ID = 9;

	private DirContext _ctx;

	private static final String _baseDN = "cn=config";

	private String _configMagicNumber;

	private String _vendorVersion;

	private boolean _checkConfigMagicNumber;

	private static Hashtable _helpConfigMap = new Hashtable();

	/**
	 * Creates a new <tt>SlapyContext</tt> instance which checks the
	 * configuration magic number.
	 *
	 * @param ctx
	 *            the directory context to be used to perform LDAP operations.
	 */
	public SlapyContext(DirContext ctx) {
		// Checking is on by default.
		this(ctx, true);
	}

	/**
	 * SlapyContext object constructor.
	 *
	 * @param ctx
	 *            the directory context to be used to perform LDAP operations.
	 * @param checkConfigMagicNumber
	 *            whether the configuration magic number is to be checked
	 *            before each operation.
	 */
	public SlapyContext(DirContext ctx, boolean checkConfigMagicNumber) {
		_ctx = ctx;
		// null marks the magic number as not yet read. It is filled on first use by
		// getConfigMagicNumber.
		_configMagicNumber = null;
		_checkConfigMagicNumber = checkConfigMagicNumber;
	}

	/**
	 * Returns a String containing the base DN where the LDAP server
	 * define its configuration.
	 */
	public static String getBaseDN() {
		return _baseDN;
	}

	/**
	 * Returns the dirContext currently used to perform LDAP operations.
	 */
	public DirContext getDirContext() {
		return _ctx;
	}

	/**
	 * Returns the server Configuration Magic Number associated to this
	 * instance. The value is read once and then cached.
	 */
	public String getConfigMagicNumber() throws SlapyException {
		// Nothing is cached when the read fails, so the next call reads again. A missing entry
		// under the base DN is reported as error 29 for config-magic-number.
		if (_configMagicNumber == null) {
			try {
				VersioningController versioningCtl = VersioningController.getInstance();
				_configMagicNumber = versioningCtl.readMagicNumber(_ctx, _baseDN);
			} catch (NameNotFoundException nne) {
				throw new ServerConfigException(29, "config-magic-number");
			} catch (NamingException ne) {
				throw new SlapyException(ne);
			}
		}
		return _configMagicNumber;
	}

	/**
	 * Returns the server vendor version associated to this instance. The
	 * value is read once and then cached.
	 */
	public String getVendorVersion() throws SlapyException {
		if (_vendorVersion == null) {
			try {
				VersioningController versioningCtl = VersioningController.getInstance();
				_vendorVersion = versioningCtl.readVendorVersion(_ctx);
			} catch (NamingException ne) {
				throw new SlapyException(ne);
			}
		}
		return _vendorVersion;
	}

	/**
	 * Checks whether or not the configMagicNumber value is OK for current
	 * Slapy library.
	 *
	 */
	public void checkConfigMagicNumber() throws SlapyException {

		// When checking is turned off in the constructor, the magic number is neither read nor
		// checked. Every public operation below calls this first.
		if (_checkConfigMagicNumber) {

			String magicNumber = getConfigMagicNumber();

			VersioningController versioningCtl = VersioningController.getInstance();

			versioningCtl.checkConfigMagicNumber(magicNumber);
		}
	}

	/**
	 * Checks whether or not the given server property is supported by the
	 * server being managed.
	 *
	 * @param propertyName
	 *            name of the server property to be checked.
	 */
	public void checkServerProperties(String propertyName) throws SlapyException {
		// Both the magic number and the vendor version are read here even when the constructor
		// turned checking off.
		String magicNumber = getConfigMagicNumber();
		String vendorVersion = getVendorVersion();
		VersioningController versioningCtl = VersioningController.getInstance();

		ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();
		String requiredVendorVersion = serverPropDesc.getRequiredVendorVersion(propertyName);

		versioningCtl.checkProperties(propertyName, magicNumber, vendorVersion, requiredVendorVersion);
	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * (represented as an array of String).
	 *
	 * @param propertyNames
	 *            Set containing all propertyName requested
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getProperties(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		Map replManagerPropValues = null;
		// Names starting with def-repl-manager are not server properties. They are read from the
		// default replication manager entity and merged in after the server lookup.
		if (propertyNames.contains("def-repl-manager-pwd") || propertyNames.contains("def-repl-manager-bind-dn")) {

			// Some properties values are associated to the DefaultReplManager
			// entity ...
			// get replication manager informations

			HashSet replManagerPropertyNames = new HashSet();
			if (propertyNames.contains("def-repl-manager-pwd")) {
				// The password is requested as repl-manager-pwd and renamed back to
				// def-repl-manager-pwd when merged. The bind DN keeps the same name on both sides.
				replManagerPropertyNames.add("repl-manager-pwd");
				// This removes the name from the caller's Set, so the caller must pass a mutable
				// set and will see it changed after the call. The server lookup below then never
				// gets this name.
				propertyNames.remove("def-repl-manager-pwd");
			}
			if (propertyNames.contains("def-repl-manager-bind-dn")) {
				replManagerPropertyNames.add("def-repl-manager-bind-dn");
				propertyNames.remove("def-repl-manager-bind-dn");
			}

			replManagerPropValues = getReplManagerProperties(replManagerPropertyNames);

		}

		Map pluginPropValues = null;
		// pwd-supported-storage-scheme is derived rather than read. It is the list of plugin names
		// whose type is pwdstoragescheme and whose enabled value is "on", in any letter case.
		if (propertyNames.contains("pwd-supported-storage-scheme")) {

			// Some properties values are associated to the Plugin entities
			// Get all password hashing plugins as well as their status
			// in order to provide a list of available hashing algorithms.
			// This list is returned as this property value

			pluginPropValues = new HashMap();

			Map hashPluginInfoMap = new HashMap();
			HashSet hashset = new HashSet();
			hashset.add("type");
			hashset.add("enabled");

			hashPluginInfoMap = listPlugins(hashset);

			Set pluginNameSet = hashPluginInfoMap.keySet();

			Iterator pluginNames = pluginNameSet.iterator();

			ArrayList existingHashAlgo = new ArrayList();
			while (pluginNames.hasNext()) {
				String pluginName = (String) pluginNames.next();
				Map pluginInfo = (Map) hashPluginInfoMap.get(pluginName);

				// Each plugin is expected to report at least one type value and one enabled value.
				// Otherwise this line fails with a NullPointerException or an
				// ArrayIndexOutOfBoundsException.
				String pluginType = ((String[]) pluginInfo.get("type"))[0];
				String pluginEnabled = ((String[]) pluginInfo.get("enabled"))[0];

				// keep enabled plugins of type pwdstoragescheme
				if (pluginType.equalsIgnoreCase("pwdstoragescheme") && pluginEnabled.equalsIgnoreCase("on")) {
					existingHashAlgo.add(pluginName);
				}
			}

			// Adjust according to expectation of previously defined
			// prop/value format
			if (existingHashAlgo.size() == 0) {
				String[] supportedPwdStorageScheme = { "" };
				pluginPropValues.put("pwd-supported-storage-scheme", supportedPwdStorageScheme);
			} else {

				String[] supportedPwdStorageScheme = new String[existingHashAlgo.size()];

				for (int pos = 0; pos < existingHashAlgo.size(); pos++) {
					supportedPwdStorageScheme[pos] = (String) existingHashAlgo.get(pos);
				}

				pluginPropValues.put("pwd-supported-storage-scheme", supportedPwdStorageScheme);
			}
			propertyNames.remove("pwd-supported-storage-scheme");
		}

		ServerManager serverManager = new ServerManager();
		Map mapResult = serverManager.getServerProperties(this, new Server(), propertyNames);

		// The merged values overwrite any entries of the same name that the server lookup
		// returned.
		if (replManagerPropValues != null) {
			if (replManagerPropValues.containsKey("def-repl-manager-bind-dn")) {
				mapResult.put("def-repl-manager-bind-dn", replManagerPropValues.get("def-repl-manager-bind-dn"));
			}
			if (replManagerPropValues.containsKey("repl-manager-pwd")) {
				mapResult.put("def-repl-manager-pwd", replManagerPropValues.get("repl-manager-pwd"));
			}
		}

		if (pluginPropValues != null && pluginPropValues.containsKey("pwd-supported-storage-scheme")) {
			mapResult.put("pwd-supported-storage-scheme", pluginPropValues.get("pwd-supported-storage-scheme"));
		}

		return mapResult;
	}

	/**
	 * Set all properties associated to the server being managed.
	 *
	 */
	public void setProperties(Map properties) throws SlapyException {
		checkConfigMagicNumber();

		// Some properties values are associated to the DefaultReplManager
		// entity ...

		if (properties.containsKey("def-repl-manager-pwd")) {
			// Only the password is routed to the replication manager entity.
			// def-repl-manager-bind-dn, if present, is passed on to the server properties as it
			// stands.
			Hashtable replManagerProperties = new Hashtable();
			String replManagerPwdValue = (String) properties.get("def-repl-manager-pwd");
			replManagerProperties.put("repl-manager-pwd", replManagerPwdValue);

			setReplManagerProperties(replManagerProperties);

			// Remove it to continue setProperties with remaining elements !
			properties.remove("def-repl-manager-pwd");
		}

		ServerManager serverManager = new ServerManager();
		serverManager.setServerProperties(this, new Server(), properties);
	}

	/**
	 * Returns a Map containing pairs of log propertyName and property value.
	 *
	 * @param propertyNames
	 *            Set containing all requested logs property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getLogProperties(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		Log log = new Log();
		LogManager logManager = new LogManager();
		Map mapResult = logManager.getLogProperties(this, log, propertyNames);

		return mapResult;
	}

	/**
	 * Set all properties associated to the Logs being managed.
	 *
	 * @param properties
	 *            Mapping between log properties and values to be set.
	 *
	 */
	public void setLogProperties(Map properties) throws SlapyException {
		checkConfigMagicNumber();

		Log log = new Log();
		LogManager logManager = new LogManager();
		logManager.setLogProperties(this, log, properties);

	}

	/**
	 * Create the suffix.
	 *
	 * @param suffixDN
	 *            Suffix DN that will be created.
	 *
	 * @param properties
	 *            A Map containing the properties for the suffix; it must
	 *            contain db-name.
	 */
	public void createSuffix(String suffixDN, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		// Suffix creation requires db-name
		if (!properties.containsKey("db-name")) {
			// db-name is required because the Suffix is built around it. Its value is cast to a
			// String.
			throw new PropertyException(0, "db-name");
		}

		String dbName = (String) properties.get("db-name");

		Suffix suffix = new Suffix(new DN(suffixDN), dbName);

		SuffixManager suffixManager = new SuffixManager();

		suffixManager.createSuffix(this, suffix, properties);

	}

	/**
	 * Delete the suffix.
	 *
	 * @param suffixDN
	 *            Suffix DN that will be deleted.
	 *
	 */
	public void deleteSuffix(String suffixDN) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		// A null database name is enough to identify the suffix for delete and read operations.
		Suffix suffix = new Suffix(new DN(suffixDN), null);

		SuffixManager suffixManager = new SuffixManager();

		suffixManager.deleteSuffix(this, suffix);

	}

	/**
	 * Returns a Map containing pairs of monitoring propertyName and property
	 * value for the given suffix.
	 *
	 * @param propertyNames
	 *            Set containing all requested suffix property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map retrieveSuffixMonitoringProperties(String suffixDN, String startCSN, String startPrioCSN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		Suffix suffix = new Suffix(new DN(suffixDN), null);

		SuffixManager suffixManager = new SuffixManager();

		Map resultMap = suffixManager.retrieveSuffixMonitoringProperties(this, suffix, startCSN, startPrioCSN, propertyNames);

		return resultMap;
	}

	public static Set getAllPropertyNamesForEntity(int entityKey) throws SlapyException {
		HashSet set = new HashSet();
		switch (entityKey) {
		// Each case flattens the manager's static property list into a Set, so duplicate names
		// appear only once. Unknown keys fail with error 33.
		case HELP_SERVER_CONFIG: {
			String[] serverProps = ServerManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < serverProps.length; pos++) {
				set.add(serverProps[pos]);
			}
			break;
		}
		case HELP_SUFFIX_CONFIG: {
			String[] suffixProps = SuffixManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < suffixProps.length; pos++) {
				set.add(suffixProps[pos]);
			}
			break;
		}
		case HELP_INDEX_CONFIG: {
			String[] indexProps = IndexManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < indexProps.length; pos++) {
				set.add(indexProps[pos]);
			}
			break;
		}
		case HELP_LOG_CONFIG: {
			String[] logProps = LogManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < logProps.length; pos++) {
				set.add(logProps[pos]);
			}
			break;
		}
		case HELP_ENCRYPTED_ATTR_CONFIG: {
			String[] encryptedAttrProps = EncryptedAttrManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < encryptedAttrProps.length; pos++) {
				set.add(encryptedAttrProps[pos]);
			}
			break;
		}
		case HELP_REPL_AGMT_CONFIG: {
			String[] replAgmtProps = ReplAgmtManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < replAgmtProps.length; pos++) {
				set.add(replAgmtProps[pos]);
			}
			break;
		}
		case HELP_REPL_RULE_CONFIG: {
			String[] replRuleProps = ReplRuleManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < replRuleProps.length; pos++) {
				set.add(replRuleProps[pos]);
			}
			break;
		}
		case HELP_PLUGIN_CONFIG: {
			String[] pluginProps = PluginManager.getEntityArrayPropToGet();
			for (int pos = 0; pos < pluginProps.length; pos++) {
				set.add(pluginProps[pos]);
			}
			break;
		}
		default:
			SlapyException se = new SlapyException(33, new Vector());
			throw se;
		}
		return set;
	}

	public static Set getAllCounterNamesForEntity(int entityKey) throws SlapyException {
		HashSet set = new HashSet();
		switch (entityKey) {
		case HELP_SERVER_CONFIG: {
			String[] serverProps = ServerManager.getEntityArrayCounterToGet();
			for (int pos = 0; pos < serverProps.length; pos++) {
				set.add(serverProps[pos]);
			}
			break;
		}
		case HELP_SUFFIX_CONFIG: {
			String[] suffixProps = SuffixManager.getEntityArrayCounterToGet();
			for (int pos = 0; pos < suffixProps.length; pos++) {
				set.add(suffixProps[pos]);
			}
			break;
		}
		case HELP_INDEX_CONFIG: {
			String[] indexProps = IndexManager.getEntityArrayCounterToGet();
			for (int pos = 0; pos < indexProps.length; pos++) {
				set.add(indexProps[pos]);
			}
			break;
		}
		// These entity keys are valid but have no counters, so they return an empty set rather
		// than an error.
		case HELP_ENCRYPTED_ATTR_CONFIG:
		case HELP_REPL_AGMT_CONFIG:
		case HELP_REPL_RULE_CONFIG:
		case HELP_PLUGIN_CONFIG:
		case HELP_LOG_CONFIG:
			// No counters for these entities
			break;
		default:
			SlapyException se = new SlapyException(33, new Vector());
			throw se;
		}
		return set;
	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * (represented as an array of String) for the given suffix.
	 *
	 * @param propertyNames
	 *            Set containing all requested suffix property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getSuffixProperties(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		Suffix suffix = new Suffix(new DN(suffixDN), null);

		SuffixManager suffixManager = new SuffixManager();

		Map resultMap = suffixManager.getSuffixProperties(this, suffix, propertyNames);

		return resultMap;
	}

	/**
	 * Set all properties associated to the suffix being managed.
	 *
	 */
	public void setSuffixProperties(String suffixDN, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		SuffixManager suffixManager = new SuffixManager();
		Suffix suffix = new Suffix(new DN(suffixDN), null);

		// The copy keeps the caller's Map unchanged. The replication keys are removed from the
		// copy only, so they are not applied a second time.
		Hashtable propertiesClone = new Hashtable(properties);

		// Replication settings are applied first
		if (properties.containsKey("repl-role")) {
			Hashtable replicationProperties = new Hashtable();
			String replicaRoleValue = (String) properties.get("repl-role");
			replicationProperties.put("repl-role", replicaRoleValue);

			if (properties.containsKey("repl-manager-bind-dn")) {
				// repl-manager-bind-dn is expected as a String[], while repl-role and repl-id are
				// plain Strings. A value of any other type makes the cast fail.
				String[] replicaBindDns = (String[]) properties.get("repl-manager-bind-dn");
				replicationProperties.put("repl-manager-bind-dn", replicaBindDns);
				propertiesClone.remove("repl-manager-bind-dn");
			}

			if (properties.containsKey("repl-id")) {
				String replicaIdValue = (String) properties.get("repl-id");
				replicationProperties.put("repl-id", replicaIdValue);
				propertiesClone.remove("repl-id");
			}

			propertiesClone.remove("repl-role");

			suffixManager.replicateSuffix(this, suffix, replicationProperties);
		}

		// Set the remaining properties, if any
		if (propertiesClone.size() > 0) {
			suffixManager.setSuffixProperties(this, suffix, propertiesClone);
		}

	}

	/**
	 * Returns a Map containing pairs of suffix DN (represented as a String)
	 * and a Map containing pairs of property and property value associated
	 * to the suffix.
	 *
	 * @param propertyNames
	 *            Property names which value is to be retreived for each suffix
	 *            found (if any).
	 *
	 * @return Map key-based collection wich provides object associating a string
	 *         representing the suffix name with another Map mapping containing
	 *         pair of property and property value.
	 */
	public Map listSuffixes(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		SuffixManager suffixManager = new SuffixManager();
		Map suffixDNMap = suffixManager.listSuffixes(this);
		Map mapResult = new Hashtable();

		Set suffixDNSet = suffixDNMap.keySet();
		if ((suffixDNSet != null) && (suffixDNSet.size() > 0)) {
			Iterator suffixes = suffixDNSet.iterator();
			while (suffixes.hasNext()) {
				String mappingTreeDN = (String) suffixes.next();
				Suffix suffix = (Suffix) suffixDNMap.get(mappingTreeDN);

				// Compute Key to be return to the upper level
				String suffixCN = suffix.getSuffixDN().toString();
				// Surrounding double quotes are stripped from the key. For example, "\"o=a,b\""
				// becomes "o=a,b".
				if (suffixCN.startsWith("\"") && suffixCN.endsWith("\"")) {
					suffixCN = suffixCN.substring(1, suffixCN.length() - 1);
				}

				Map propertiesMap = null;
				// With an empty set of property names, no per-suffix lookup is made and each
				// suffix maps to an empty Hashtable.
				if (propertyNames.size() > 0) {
					propertiesMap = suffixManager.getSuffixProperties(this, suffix, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}
				mapResult.put(suffixCN, propertiesMap);
			}
		}

		return mapResult;
	}

	/**
	 * Create a new index.
	 *
	 * @param suffixDN
	 *            Suffix DN the index belongs to.
	 *
	 * @param attrName
	 *            Name of the attribute to be indexed.
	 *
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 */
	public void createIndex(String suffixDN, String attrName, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			// The database name is looked up on the server from the suffix DN, since indexes are
			// addressed by database and attribute rather than by suffix.
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		IndexedAttr idx = new IndexedAttr(dbName, attrName);
		indexManager.createIndex(this, idx, properties);

	}

	/**
	 * Delete an index.
	 *
	 * @param suffixDN
	 *            Suffix DN the index belongs to.
	 *
	 * @param attrName
	 *            Name of the indexed attribute.
	 *
	 */
	public void deleteIndex(String suffixDN, String attrName) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		IndexedAttr idx = new IndexedAttr(dbName, attrName);
		indexManager.deleteIndex(this, idx);

	}

	/**
	 * Set index properties.
	 *
	 * @param suffixDN
	 *            Suffix DN the index belongs to.
	 *
	 * @param attrName
	 *            Name of the indexed attribute.
	 *
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 */
	public void setIndexProperties(String suffixDN, String attrName, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		IndexedAttr idx = new IndexedAttr(dbName, attrName);
		indexManager.setIndexProperties(this, idx, properties);
	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * for the given index.
	 *
	 * @param suffixDN
	 *            Suffix DN the index belongs to.
	 *
	 * @param propertyNames
	 *            Set containing all requested index property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getIndexProperties(String suffixDN, String attrName, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		IndexedAttr idx = new IndexedAttr(dbName, attrName);
		Map resultMap = indexManager.getIndexProperties(this, idx, propertyNames);

		return resultMap;
	}

	/**
	 * Returns a Map containing pairs of indexed attribute name and a Map
	 * containing pairs of property and property value associated to the
	 * index.
	 *
	 * @return Map key-based collection wich provides object associating a string
	 *         representing the indexed attribute name with another Map mapping
	 *         containing pair of property and property value.
	 */
	public Map listIndexes(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}
		DN dn = new DN(suffixDN);
		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		Suffix suffix = new Suffix(dn, dbName);
		Map indexDNList = indexManager.listIndexes(this, suffix);
		Set indexDNSet = indexDNList.keySet();
		Map indexMap = new Hashtable();
		if (indexDNSet != null) {

			Iterator indexes = indexDNSet.iterator();
			while (indexes.hasNext()) {

				// Results are keyed by attribute name, not by index entry DN
				String nsindexDN = (String) indexes.next();
				IndexedAttr idx = (IndexedAttr) indexDNList.get(nsindexDN);
				String attrName = idx.getAttrName();

				Map propertiesMap = null;
				if (propertyNames.size() > 0) {
					propertiesMap = indexManager.getIndexProperties(this, idx, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}
				indexMap.put(attrName, propertiesMap);
			}
		}

		return indexMap;
	}

	/**
	 * Create a new encrypted attribute mapping.
	 *
	 * @param suffixDN
	 *            Suffix DN the encrypted attribute belongs to.
	 *
	 * @param attrName
	 *            Name of the attribute to be encrypted.
	 *
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 */
	public void createEncryptedAttr(String suffixDN, String attrName, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		EncryptedAttrManager encryptedAttrManager = new EncryptedAttrManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			dbName = encryptedAttrManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}
		EncryptedAttr eta = new EncryptedAttr(dbName, attrName);
		encryptedAttrManager.createEncryptedAttr(this, eta, properties);

	}

	/**
	 * Set encrypted attribute properties.
	 *
	 * @param suffixDN
	 *            Suffix DN the encrypted attribute belongs to.
	 *
	 * @param attrName
	 *            Name of the encrypted attribute.
	 *
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 */
	public void setEncryptedAttrProperties(String suffixDN, String attrName, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		EncryptedAttrManager encryptedAttrManager = new EncryptedAttrManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			dbName = encryptedAttrManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		EncryptedAttr eta = new EncryptedAttr(dbName, attrName);
		encryptedAttrManager.setEncryptedAttrProperties(this, eta, properties);
	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * for the given encrypted attribute.
	 *
	 * @param suffixDN
	 *            Suffix DN the encrypted attribute belongs to.
	 *
	 * @param propertyNames
	 *            Set containing all requested encrypted attribute property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getEncryptedAttrProperties(String suffixDN, String attrName, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		EncryptedAttrManager encryptedAttrManager = new EncryptedAttrManager();

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = encryptedAttrManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		EncryptedAttr eta = new EncryptedAttr(dbName, attrName);
		Map resultMap = encryptedAttrManager.getEncryptedAttrProperties(this, eta, propertyNames);

		return resultMap;
	}

	/**
	 * Delete an encrypted attribute.
	 *
	 * @param suffixDN
	 *            Suffix DN the encrypted attribute belongs to.
	 *
	 * @param attrName
	 *            Name of the encrypted attribute.
	 *
	 */
	public void deleteEncryptedAttr(String suffixDN, String attrName) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		EncryptedAttrManager encryptedAttrManager = new EncryptedAttrManager();

		// We need to retrieve database name from the suffix.

		String dbName = null;
		try {
			dbName = encryptedAttrManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		EncryptedAttr eta = new EncryptedAttr(dbName, attrName);
		encryptedAttrManager.deleteEncryptedAttr(this, eta);

	}

	/**
	 * Returns a Map containing pairs of encrypted attribute name and another
	 * Map containing pairs of property and property value associated to the
	 * encrypted attribute.
	 *
	 * @param suffixDN
	 *            Suffix DN the encrypted attributes belong to.
	 *
	 * @param propertyNames
	 *            Attribute property names to be retreived for each encrypted
	 *            attribute mapping found.
	 *
	 * @return Map key-based collection wich provides object associating a string
	 *         representing the encrypted attribute mapping name with another Map
	 *         mapping containing pair of property and property value.
	 *         <p>
	 *         This method will return an empty hashtable if no entity is found
	 */
	public Map listEncryptedAttrs(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		EncryptedAttrManager encryptedAttrManager = new EncryptedAttrManager();

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = encryptedAttrManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}

		DN dn = new DN(suffixDN);
		Suffix suffix = new Suffix(dn, dbName);

		Map encryptedAttrDNList = encryptedAttrManager.listEncryptedAttrs(this, suffix);
		Set encryptedAttrDNSet = encryptedAttrDNList.keySet();

		Map encryptedAttrMap = new Hashtable();
		if (encryptedAttrDNSet != null) {

			Iterator encryptedAttrs = encryptedAttrDNSet.iterator();
			while (encryptedAttrs.hasNext()) {
				// Results are keyed by attribute name, not by entry DN

				String nsencryptedAttrDN = (String) encryptedAttrs.next();
				EncryptedAttr eta = (EncryptedAttr) encryptedAttrDNList.get(nsencryptedAttrDN);

				String attrName = eta.getAttrName();

				Map propertiesMap = null;
				if (propertyNames.size() > 0) {
					propertiesMap = encryptedAttrManager.getEncryptedAttrProperties(this, eta, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}
				encryptedAttrMap.put(attrName, propertiesMap);
			}
		}

		return encryptedAttrMap;
	}

	/**
	 * Create a replication rule.
	 *
	 * @param suffixDN
	 *            Suffix DN the replication rule belongs to.
	 *
	 * @param ruleName
	 *            Replication rule name.
	 */
	public void createReplRule(String suffixDN, String ruleName, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}
		DN dn = new DN(suffixDN);
		ReplRule replrule = new ReplRule(dn, ruleName);

		ReplRuleManager replRuleManager = new ReplRuleManager();

		replRuleManager.createReplRule(this, replrule, properties);

	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * for the given replication rule.
	 *
	 * @param ruleName
	 *            Replication rule name.
	 *
	 *
	 * @param propertyNames
	 *            Set containing all requested replication rule property.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getReplRuleProperties(String suffixDN, String ruleName, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}
		DN dn = new DN(suffixDN);
		ReplRule replrule = new ReplRule(dn, ruleName);

		ReplRuleManager replRuleManager = new ReplRuleManager();

		Map resultMap = replRuleManager.getReplRuleProperties(this, replrule, propertyNames);

		return resultMap;
	}

	/**
	 * Delete a replication rule.
	 *
	 * @param suffixDN
	 *            Suffix DN the replication rule belongs to.
	 *
	 * @param ruleName
	 *            Replication rule name.
	 *
	 */
	public void deleteReplRule(String suffixDN, String ruleName) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);
		ReplRule replrule = new ReplRule(dn, ruleName);

		ReplRuleManager replRuleManager = new ReplRuleManager();

		replRuleManager.deleteReplRule(this, replrule);

	}

	/**
	 * Returns a Map containing pairs of replication rule name and a Map
	 * containing pairs of property and property value.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication rule.
	 *
	 * @param propertyNames
	 *            Set containing all requested replication rule properties.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map listReplRules(String suffixDN, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);
		Suffix suffix = new Suffix(dn, null);

		ReplRuleManager replRuleManager = new ReplRuleManager();

		Map replRuleListDN = replRuleManager.listReplRules(this, suffix);

		Map mapResult = new Hashtable();

		Set replRuleDNSet = replRuleListDN.keySet();

		if ((replRuleDNSet != null) && (replRuleDNSet.size() > 0)) {
			Iterator replRules = replRuleDNSet.iterator();
			while (replRules.hasNext()) {
				String replRuleDN = (String) replRules.next();
				ReplRule rpr = (ReplRule) replRuleListDN.get(replRuleDN);

				Map propertiesMap = null;
				if (propertyNames.size() > 0) {
					propertiesMap = replRuleManager.getReplRuleProperties(this, rpr, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}

				// Keys are rule names, not entry DNs. Two rules with the same name would leave
				// only one entry in the result.
				String ruleName = rpr.getReplPriorityName();
				mapResult.put(ruleName, propertiesMap);
			}
		}

		return mapResult;
	}

	/**
	 * create a new replication agreement object to be included into a subtree.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication agreement
	 *
	 * @param host
	 *            String defining remote replicate host.
	 *
	 * @param port
	 *            String defining remote replicate port.
	 */
	public void createReplAgmt(String suffixDN, String host, String port, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);

		int portNumber = -1;
		try {
			// A port that is not a decimal int is reported as a SlapyException wrapping the
			// NumberFormatException. The range of the number is not checked here.
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (host.indexOf(":") != -1) {
			host = "[" + host + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, host, portNumber);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		replAgmtManager.createReplAgmt(this, replAgmt, properties);

	}

	/**
	 * Renames only the port. The host and the rest of the settings come from the existing
	 * agreement.
	 */
	public void renameReplAgmt(String suffixDN, String host, String port, String newPort) throws SlapyException {
		renameReplAgmt(suffixDN, host, port, host, newPort, new HashMap());
	}

	/**
	 * Rename replication agreement object which can be included into a subtree.
	 * The agreement is deleted and re-created with its current properties,
	 * overridden by the given ones.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication agreement
	 *
	 * @param host
	 *            String defining remote replicate host which is to be renamed.
	 *
	 * @param port
	 *            String defining remote replicate port which is to be renamed.
	 *
	 * @param newPropertiesMap
	 *            Properties to be set on the renamed replication agreement.
	 *
	 */
	public void renameReplAgmt(String suffixDN, String host, String port, String newHost, String newPort, Map newPropertiesMap) throws SlapyException {
		checkConfigMagicNumber();

		//
		// Check arguments
		//

		if (suffixDN == null) {
			throw new IllegalArgumentException("suffixDN is null");
		}

		if (host == null) {
			throw new IllegalArgumentException("host is null");
		}

		if (port == null) {
			throw new IllegalArgumentException("port is null");
		}

		if (newHost == null) {
			throw new IllegalArgumentException("newHost is null");
		}

		if (newPort == null) {
			throw new IllegalArgumentException("newPort is null");
		}

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		//
		// 1. Access current replication agreement
		//

		DN dn = new DN(suffixDN);

		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (host.indexOf(":") != -1) {
			host = "[" + host + "]";
		}

		ReplAgmt oldReplAgmt = new ReplAgmt(dn, host, portNumber);

		// The cached entry DNs are reloaded so that the property read and the delete below act on
		// the agreement as it now stands on the server.
		oldReplAgmt.reloadAllEntryDNsCache(this._ctx);

		//
		// 2. Get some properties of the replication agreement
		//

		String requestAuthProtocol = null;

		if (newPropertiesMap.containsKey("auth-protocol")) {
			requestAuthProtocol = (String) newPropertiesMap.get("auth-protocol");
		}

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();
		Set propNames = new HashSet();
		propNames.add("desc");
		// Bind DN and password are fetched unless the new auth-protocol is ssl-client. With
		// ssl-client, the old bind credentials are not carried over to the re-created agreement.
		if (requestAuthProtocol == null || !requestAuthProtocol.equals("ssl-client")) {
			propNames.add("auth-bind-dn");
			propNames.add("auth-pwd");
		}
		propNames.add("auth-protocol");
		propNames.add("repl-schedule");
		propNames.add("transport-window-size");
		propNames.add("transport-group-size");
		propNames.add("repl-fractional-include-attr");
		propNames.add("repl-fractional-exclude-attr");
		propNames.add("transport-compression");
		propNames.add("enabled");

		Map properties = replAgmtManager.getReplAgmtProperties(this, oldReplAgmt, propNames);

		// Determine from current replication agreement if it is currently
		// enabled
		boolean isEnabled = true;

		String[] stateValue = (String[]) properties.get("enabled");
		if (stateValue != null && stateValue.length > 0) {
			isEnabled = stateValue[0].equals("on");
		}

		int newPortNumber = -1;
		try {
			newPortNumber = Integer.parseInt(newPort);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (newHost.indexOf(":") != -1) {
			newHost = "[" + newHost + "]";
		}

		ReplAgmt newReplAgmt = new ReplAgmt(dn, newHost, newPortNumber);

		// 3. Add current replication agreement property value to newly
		// provided properties map
		// if user did not provide it.
		// note : we do not add in old set to new set
		// properties with zero length value.

		Map newProperties = new HashMap(newPropertiesMap);

		Iterator it = propNames.iterator();
		while (it.hasNext()) {

			String propName = (String) it.next();

			// A value supplied by the caller always wins. An old value is copied only for names
			// the caller left out, and empty old values are dropped rather than copied.
			if (!newProperties.containsKey(propName)) {
				String[] vs = (String[]) properties.get(propName);
				if (vs == null || vs.length <= 0) {
					continue;
				}
				// multi-valued properties are copied as arrays
				if (propName.equals("repl-fractional-include-attr") || propName.equals("repl-fractional-exclude-attr")
						|| propName.equals("repl-schedule")) {
					// An array whose first value is empty stands for "no value", so it is skipped
					// rather than re-created on the new agreement.
					if (!vs[0].equals("")) {
						newProperties.put(propName, vs);
					}
					continue;
				}
				String value = vs[0];
				if (value != null && value.length() > 0) {
					newProperties.put(propName, value);
				}
			}
		}

		// 4. Destroy current replication agreement

		replAgmtManager.deleteReplAgmt(this, oldReplAgmt);

		// 5. Re-create replication agreement with the new information

		replAgmtManager.createReplAgmt(this, newReplAgmt, newProperties);
	}

	/**
	 * Delete a replication agreement from a subtree.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication agreement.
	 *
	 * @param host
	 *            String defining remote replicate host.
	 *
	 * @param port
	 *            String defining remote replicate port.
	 *
	 */
	public void deleteReplAgmt(String suffixDN, String host, String port) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);

		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (host.indexOf(":") != -1) {
			host = "[" + host + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, host, portNumber);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		replAgmtManager.deleteReplAgmt(this, replAgmt);

	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * for the given replication agreement.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication agreement.
	 * 
	 * @param host
	 *            String defining remote replicate host.
	 *
	 * @param port
	 *            String defining remote replicate port.
	 *
	 * @param propertyNames
	 *            Set containing all property names to be collected.
	 *
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getReplAgmtProperties(String suffixDN, String host, String port, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}
		DN dn = new DN(suffixDN);

		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (host.indexOf(":") != -1) {
			host = "[" + host + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, host, portNumber);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		Map mapResult = replAgmtManager.getReplAgmtProperties(this, replAgmt, propertyNames);

		return mapResult;

	}

	/**
	 * Set replication agreement properties.
	 *
	 * @param suffixDN
	 *            Suffix DN which is parent of the replication agreement.
	 *
	 * @param host
	 *            String defining remote replicate host.
	 *
	 * @param port
	 *            String defining remote replicate port.
	 *
	 * @param properties
	 *            Properties holding name and value to be applied to replication
	 *            agreement object.
	 *
	 */
	public void setReplAgmtProperties(String suffixDN, String host, String port, Map properties) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);

		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (host.indexOf(":") != -1) {
			host = "[" + host + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, host, portNumber);

		replAgmt.reloadAllEntryDNsCache(this._ctx);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		Hashtable propertiesCopy = new Hashtable(properties);

		// Change repl agmt enabled status first, if any
		if (properties.containsKey("enabled")) {
			replAgmtManager.enableDisableReplAgmt(this, replAgmt, propertiesCopy);
			propertiesCopy.remove("enabled");
		}

		if (propertiesCopy.size() > 0) {
			replAgmtManager.setReplAgmtProperties(this, replAgmt, propertiesCopy);
		}

	}

	/**
	 * Returns a Map containing pairs of replication agreement host:port and
	 * another Map containing pairs of property and property value associated
	 * to the replication agreement.
	 *
	 * @param suffixDN
	 *            Subtree DN associated to the replication agreements.
	 *
	 * @param propertyNames
	 *            Attribute property names to be retreived for each replication
	 *            agreement.
	 *
	 * @return Map mapping key-based collection wich provides object associating
	 *         a string representing the replication agreement with another Map
	 *         mapping containing pair of property and property value.
	 *         <p>
	 *         This method will return an empty hashtable if no entity is found.
	 *         </p>
	 */
	public Map listReplAgmt(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}
		DN dn = new DN(suffixDN);

		Suffix suffix = new Suffix(dn, null);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		Map replAgmtListDN = replAgmtManager.listReplAgmt(this, suffix);

		Map mapResult = new Hashtable();

		Set replAgmtDNSet = replAgmtListDN.keySet();

		if ((replAgmtDNSet != null) && (replAgmtDNSet.size() > 0)) {
			Iterator replAgmts = replAgmtDNSet.iterator();
			while (replAgmts.hasNext()) {
				String replAgmtDN = (String) replAgmts.next();
				ReplAgmt replAgmt = (ReplAgmt) replAgmtListDN.get(replAgmtDN);

				Map propertiesMap = null;
				if (propertyNames.size() > 0) {
					propertiesMap = replAgmtManager.getReplAgmtProperties(this, replAgmt, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}

				// Keys are host:port as produced by SlapyUtils.adjustHostPortString, so a caller
				// can pass them back as the host and port of the other agreement methods.
				String hostPort = SlapyUtils.adjustHostPortString(replAgmt.getDestHost() + ":" + replAgmt.getDestPort());
				mapResult.put(hostPort, propertiesMap);
			}
		}

		return mapResult;
	}

	/**
	 * Forces replication updates through the given replication agreement.
	 */
	public void forceReplicationUpdates(String suffixDN, String destHost, String destPort) throws SlapyException {
		checkConfigMagicNumber();
		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);
		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(destPort);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (destHost.indexOf(":") != -1) {
			destHost = "[" + destHost + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, destHost, portNumber);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		replAgmtManager.forceReplUpdates(this, replAgmt);
	}

	/**
	 * Initializes the remote replica of the given replication agreement.
	 */
	public void initReplication(String suffixDN, String destHost, String destPort) throws SlapyException {
		checkConfigMagicNumber();
		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);
		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(destPort);
		} catch (NumberFormatException nfe) {
			throw new SlapyException(nfe);
		}

		// host can be IPV6 string. LDAP expect it with []
		if (destHost.indexOf(":") != -1) {
			destHost = "[" + destHost + "]";
		}

		ReplAgmt replAgmt = new ReplAgmt(dn, destHost, portNumber);

		ReplAgmtManager replAgmtManager = new ReplAgmtManager();

		replAgmtManager.initRemoteReplica(this, replAgmt);

	}

	/**
	 * create a new replication manager.
	 * 
	 * @param properties
	 *            Properties holding name and value to be applied to replication
	 *            manager object.
	 * 
	 */
	public void createReplManager(Map properties) throws SlapyException {
		checkConfigMagicNumber();

		DefaultReplManager replMan = new DefaultReplManager();

		ReplManManager replManManager = new ReplManManager();

		replManManager.createReplMan(this, replMan, properties);
	}

	/**
	 * Delete the default replication manager entity.
	 */
	public void deleteReplManager() throws SlapyException {

		checkConfigMagicNumber();

		DefaultReplManager replMan = new DefaultReplManager();

		ReplManManager replManManager = new ReplManManager();

		replManManager.deleteReplMan(this, replMan);
	}

	/**
	 * Returns properties associated to the default replication manager entity.
	 * 
	 * @param propertyNames
	 *            Set containing all property names to be collected for the
	 *            replication manager entity.
	 * 
	 * @return <code>Map mapping</code> Mapping property values associated to
	 *         their name.
	 * 
	 * @throws SlapyException
	 */
	public Map getReplManagerProperties(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		DefaultReplManager replMan = new DefaultReplManager();

		ReplManManager replManManager = new ReplManManager();

		Map mapResult = replManManager.getReplManProperties(this, replMan, propertyNames);

		return mapResult;
	}

	/**
	 * Set replication manager properties fields. This properties value are only
	 * related to default replication manager entity.
	 */
	public void setReplManagerProperties(Map properties) throws SlapyException {

		checkConfigMagicNumber();

		DefaultReplManager replMan = new DefaultReplManager();

		ReplManManager replManManager = new ReplManManager();

		replManManager.setReplManProperties(this, replMan, properties);

	}

	/**
	 * Create a new task.
	 * 
	 * @param name
	 *            The task name.
	 * 
	 * @param type
	 *            The type of the new task (one of the TASK_ constants).
	 * 
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 * 
	 */
	public void createTask(String name, int type, Map properties) throws SlapyException {

		checkConfigMagicNumber();

		// Create the task entity and its manager according to the type,
		// then use them to create the task.
		Task task;
		TaskManager taskManager;

		switch (type) {
		case TASK_IMPORT:
			task = new Bulkload(name);
			taskManager = new BulkloadManager();
			break;
		case TASK_EXPORT:
			task = new Dump(name);
			taskManager = new DumpManager();
			break;
		case TASK_BACKUP:
			task = new Backup(name);
			taskManager = new BackupManager();
			break;
		case TASK_RESTORE:
			task = new Restore(name);
			taskManager = new RestoreManager();
			break;
		case TASK_INDEX:
			task = new Reindex(name);
			taskManager = new ReindexManager();
			break;
		case TASK_PWPCOMPAT:
			task = new PwpCompat(name);
			taskManager = new PwpCompatManager();
			break;
		case TASK_ROTATELOG:
			task = new RotateLog(name);
			taskManager = new RotateLogManager();
			break;
		default:
			// An unknown task type fails with error 26 before anything is sent to the server.
			SlapyException se = new SlapyException(26, new Vector());
			throw se;
		}

		taskManager.createInitTask(this, task, properties);
	}

	/**
	 * Always returns null.
	 */
	public Map getTaskProperties(String name, int type, Set propertyNames) throws SlapyException {
		return null;
	}

	/**
	 * Returns a Map containing pairs of propertyName and property value
	 * describing the state of the given task.
	 * 
	 * @param propertyNames
	 *            Set containing all requested task property.
	 * 
	 * @return <code>Map</code> Mapping property values associated to their
	 *         name.
	 */
	public Map getTaskStateProperties(String name, int type, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		Map mapResult = null;

		Task task;
		TaskManager taskManager;

		switch (type) {
		case TASK_IMPORT:
			task = new Bulkload(name);
			taskManager = new BulkloadManager();
			break;
		case TASK_EXPORT:
			task = new Dump(name);
			taskManager = new DumpManager();
			break;
		case TASK_BACKUP:
			task = new Backup(name);
			taskManager = new BackupManager();
			break;
		case TASK_RESTORE:
			task = new Restore(name);
			taskManager = new RestoreManager();
			break;
		case TASK_INDEX:
			task = new Reindex(name);
			taskManager = new ReindexManager();
			break;
		case TASK_PWPCOMPAT:
			task = new PwpCompat(name);
			taskManager = new PwpCompatManager();
			break;
		case TASK_ROTATELOG:
			task = new RotateLog(name);
			taskManager = new RotateLogManager();
			break;
		default:
			SlapyException se = new SlapyException(26, new Vector());
			throw se;
		}

		mapResult = taskManager.getTaskPropertiesInfo(this, task, propertyNames);

		return mapResult;
	}

	/**
	 * Returns a Map containing the tasks of the given type, as returned by
	 * the matching task manager.
	 * 
	 * @param type
	 *            Task entity type which is to be listed.
	 * 
	 * @param propertyNames
	 *            Attribute property names to be retreived for each task entity
	 *            mapping found.
	 * 
	 * @return Map mapping key-based collection wich provides object associating
	 *         a string representing the task entity name with another Map
	 *         mapping containing pair of property and property value.
	 */
	public Map listTasks(int type, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		Map mapResult = null;

		TaskManager taskManager = null;

		switch (type) {
		case TASK_IMPORT:
			taskManager = new BulkloadManager();
			break;
		case TASK_EXPORT:
			taskManager = new DumpManager();
			break;
		case TASK_BACKUP:
			taskManager = new BackupManager();
			break;
		case TASK_RESTORE:
			taskManager = new RestoreManager();
			break;
		case TASK_INDEX:
			taskManager = new ReindexManager();
			break;
		case TASK_PWPCOMPAT:
			taskManager = new PwpCompatManager();
			break;
		case TASK_ROTATELOG:
			taskManager = new RotateLogManager();
			break;
		default:
			SlapyException se = new SlapyException(26, new Vector());
			throw se;
		}

		// This check always passes, because every path that leaves taskManager null throws first.
		if (taskManager != null) {
			mapResult = taskManager.listTasks(this, propertyNames);
		}

		return mapResult;
	}

	/*
	 * @param pluginName Plugin name of the plugin to be created.
	 */
	public void createPlugin(String pluginName, Map properties) throws SlapyException {

		checkConfigMagicNumber();

		Plugin plg = new Plugin(pluginName);

		PluginManager pluginManager = new PluginManager();

		pluginManager.createPlugin(this, plg, properties);
	}

	/*
	 * @param pluginName Plugin name (ie pluginlets plugin name) Ex :
	 * Attribute Uniqueness
	 */
	public void deletePlugin(String pluginName) throws SlapyException {

		checkConfigMagicNumber();

		Plugin plg = new Plugin(pluginName);

		PluginManager pluginManager = new PluginManager();

		pluginManager.deletePlugin(this, plg);

	}

	/**
	 * 
	 * @param pluginName
	 *            The name of the plugin.
	 * 
	 * @param propertyNames
	 *            Set containing all property names to be collected for the
	 *            requested plugin entity.
	 * 
	 * @return <code>Map mapping</code> Mapping property values associated to
	 *         their name.
	 */
	public Map getPluginProperties(String pluginName, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		Plugin plg = new Plugin(pluginName);

		PluginManager pluginManager = new PluginManager();

		Map resultMap = pluginManager.getPluginProperties(this, plg, propertyNames);

		return resultMap;

	}

	/**
	 * 
	 * @param pluginName
	 *            The name of the plugin.
	 * 
	 * @param properties
	 *            A Map containing pairs of propertyName and property value.
	 */
	public void setPluginProperties(String pluginName, Map properties) throws SlapyException {

		checkConfigMagicNumber();

		Plugin plg = new Plugin(pluginName);

		PluginManager pluginManager = new PluginManager();

		pluginManager.setPluginProperties(this, plg, properties);

	}

	public Map listPlugins(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		PluginManager pluginManager = new PluginManager();
		Map pluginDNList = pluginManager.listPlugins(this);
		Map mapResult = new Hashtable();

		Set pluginDNSet = pluginDNList.keySet();
		if (pluginDNSet != null) {
			Iterator plugins = pluginDNSet.iterator();
			while (plugins.hasNext()) {
				String slapdpluginDN = (String) plugins.next();

				Plugin plg = (Plugin) pluginDNList.get(slapdpluginDN);

				// Map key
				String pluginName = plg.getPluginName();

				Map propertiesMap = null;
				if (propertyNames.size() > 0) {
					propertiesMap = pluginManager.getPluginProperties(this, plg, propertyNames);
				} else {
					propertiesMap = new Hashtable();
				}
				mapResult.put(pluginName, propertiesMap);
			}
		}

		return mapResult;
	}

	/**
	 * 
	 * @param propertyNames
	 *            Set containing all requested property names to be used to
	 *            return counters values.
	 * 
	 * @return <code>Map</code> Mapping property names associated to their
	 *         value collected for the counter.
	 */
	public Map getCounters(Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		ServerManager serverManager = new ServerManager();

		Map mapResult = serverManager.getServerCounters(this, new Server(), propertyNames);

		return mapResult;
	}

	/**
	 * 
	 * @param suffixDN
	 *            DN of the suffix which counters are to be retrieved.
	 * 
	 * @param propertyNames
	 *            Set containing all requested property names to be used to
	 *            return counters values.
	 * 
	 * @return <code>Map</code> Mapping count property values associated to
	 *         their name.
	 */
	public Map getSuffixCounters(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		SuffixManager suffixManager = new SuffixManager();
		DN dn = new DN(suffixDN);

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = suffixManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}
		Map mapResult = suffixManager.getSuffixCounters(this, new Suffix(dn, dbName), propertyNames);

		return mapResult;
	}

	/**
	 * This method enables to list counters associated to all indexes implemented
	 * for the given subtree.
	 * 
	 * @param propertyNames
	 *            Set containing all requested properties name associated to index
	 *            monitoring counter.
	 * 
	 * @return Map counters of the indexes of the given suffix.
	 */
	public Map listIndexCounters(String suffixDN, Set propertyNames) throws SlapyException {
		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		DN dn = new DN(suffixDN);
		IndexManager indexManager = new IndexManager();

		// We need to retrieve database name from the suffix.
		String dbName = null;
		try {
			dbName = indexManager.getDbName(_ctx, suffixDN);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}
		Suffix suffix = new Suffix(dn, dbName);

		Map indexCountersMap = indexManager.listIndexCounters(this, suffix, propertyNames);

		return indexCountersMap;
	}

	/**
	 * Returns the monitoring counters of the given suffix.
	 * 
	 * @param suffixDN
	 *            DN of the suffix which is to be monitored.
	 * 
	 * @param propertyNames
	 *            Set containing all requested properties name associated to
	 *            monitoring counter.
	 * 
	 * @return Map counters associated to their name.
	 */
	public Map getAllIdsMonitoringInfoProperties(String suffixDN, Set propertyNames) throws SlapyException {

		checkConfigMagicNumber();

		if (!DN.isDN(suffixDN)) {
			throw new SlapyException(new IllegalArgumentException(suffixDN + " is not a valid DN"));
		}

		Suffix suffix = new Suffix(new DN(suffixDN), null);

		SuffixManager suffixManager = new SuffixManager();

		Map resultMap = suffixManager.getSuffixCounters(this, suffix, propertyNames);

		return resultMap;

	}

	public static Map getEntityDictionnary(int entityKey) throws SlapyException {
		Map mapResult = null;

		switch (entityKey) {
		case HELP_SERVER_CONFIG:
			// The dictionaries are cached in a static Hashtable under the decimal string of the
			// key, for example "11" for HELP_SUFFIX_CONFIG. Each one is built once per class
			// loader and shared by every instance.
			if (_helpConfigMap.containsKey("" + HELP_SERVER_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_SERVER_CONFIG);
			} else {
				ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();
				mapResult = serverPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_SERVER_CONFIG, mapResult);
			}
			break;
		case HELP_SUFFIX_CONFIG:

			if (_helpConfigMap.containsKey("" + HELP_SUFFIX_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_SUFFIX_CONFIG);
			} else {

				SuffixPropDesc suffixPropDesc = (SuffixPropDesc) SuffixPropDesc.getInstance();

				mapResult = suffixPropDesc.getEntityPropertiesDescription();

				_helpConfigMap.put("" + HELP_SUFFIX_CONFIG, mapResult);
			}
			break;
		case HELP_REPL_AGMT_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_REPL_AGMT_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_REPL_AGMT_CONFIG);
			} else {
				ReplAgmtPropDesc replAgmtPropDesc = (ReplAgmtPropDesc) ReplAgmtPropDesc.getInstance();
				mapResult = replAgmtPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_REPL_AGMT_CONFIG, mapResult);
			}
			break;
		case HELP_INDEX_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_INDEX_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_INDEX_CONFIG);
			} else {
				IndexedAttrPropDesc indexedAttrPropDesc = (IndexedAttrPropDesc) IndexedAttrPropDesc.getInstance();
				mapResult = indexedAttrPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_INDEX_CONFIG, mapResult);
			}
			break;
		case HELP_PLUGIN_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_PLUGIN_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_PLUGIN_CONFIG);
			} else {
				PluginPropDesc pluginPropDesc = (PluginPropDesc) PluginPropDesc.getInstance();
				mapResult = pluginPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_PLUGIN_CONFIG, mapResult);
			}
			break;
		case HELP_ENCRYPTED_ATTR_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_ENCRYPTED_ATTR_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_ENCRYPTED_ATTR_CONFIG);
			} else {
				EncryptedAttrPropDesc encryptedAttrPropDesc = (EncryptedAttrPropDesc) EncryptedAttrPropDesc.getInstance();
				mapResult = encryptedAttrPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_ENCRYPTED_ATTR_CONFIG, mapResult);
			}
			break;
		case HELP_REPL_RULE_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_REPL_RULE_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_REPL_RULE_CONFIG);
			} else {
				ReplRulePropDesc replRulePropDesc = (ReplRulePropDesc) ReplRulePropDesc.getInstance();
				mapResult = replRulePropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_REPL_RULE_CONFIG, mapResult);
			}
			break;
		case HELP_REPL_MANAGER_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_REPL_MANAGER_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_REPL_MANAGER_CONFIG);
			} else {
				DefaultReplManagerPropDesc defaultReplManagerPropDesc = (DefaultReplManagerPropDesc) DefaultReplManagerPropDesc.getInstance();
				mapResult = defaultReplManagerPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_REPL_MANAGER_CONFIG, mapResult);
			}
			break;
		case HELP_ACCESS_LOG_CONFIG:
			// The access, error, audit and generic log keys are all filled from the same
			// LogPropDesc dictionary, each under its own cache key.
			if (_helpConfigMap.containsKey("" + HELP_ACCESS_LOG_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_ACCESS_LOG_CONFIG);
			} else {
				LogPropDesc logPropDesc = (LogPropDesc) LogPropDesc.getInstance();
				mapResult = logPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_ACCESS_LOG_CONFIG, mapResult);
			}
			break;
		case HELP_ERROR_LOG_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_ERROR_LOG_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_ERROR_LOG_CONFIG);
			} else {
				LogPropDesc logPropDesc = (LogPropDesc) LogPropDesc.getInstance();
				mapResult = logPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_ERROR_LOG_CONFIG, mapResult);
			}
			break;
		case HELP_AUDIT_LOG_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_AUDIT_LOG_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_AUDIT_LOG_CONFIG);
			} else {
				LogPropDesc logPropDesc = (LogPropDesc) LogPropDesc.getInstance();
				mapResult = logPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_AUDIT_LOG_CONFIG, mapResult);
			}
			break;
		case HELP_LOG_CONFIG:
			if (_helpConfigMap.containsKey("" + HELP_LOG_CONFIG)) {
				mapResult = (Map) _helpConfigMap.get("" + HELP_LOG_CONFIG);
			} else {
				LogPropDesc logPropDesc = (LogPropDesc) LogPropDesc.getInstance();
				mapResult = logPropDesc.getEntityPropertiesDescription();
				_helpConfigMap.put("" + HELP_LOG_CONFIG, mapResult);
			}
			break;
		// Keys without a dictionary, among them the TASK_ constants, end here with error 33.
		default:
			SlapyException se = new SlapyException(33, new Vector());
			throw se;
		}
		return mapResult;
	}
}
