/*
 * Models one JDBC data source configuration entry, kept in an LDAP directory under cn=data
 * sources, cn=config, and gives typed access to its properties. A static map, built once, ties
 * each property name to a definition. A definition holds the property's LDAP attribute, options,
 * limits, default and the server versions it applies to. Every instance hands that same map, the
 * DN template and the object class list to SimpleEntity. createInstance makes a new entry;
 * getInstance checks object classes and then reads values for the server's version; listInstances
 * finds the names of existing entries. Getters for properties that have a default string value
 * fall back to that default, and most setters reject null before calling setProperty.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompositePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class JDBCDataSourceEntity extends SimpleEntity {

	/**
	 * Passed to SimpleEntity and used as the entity key when ContextI18N looks up the descriptions
	 * of default values.
	 */
	static final public String ENTITY_ID = "jdbc-data-source";

	/**
	 * Property names serve as keys in the definition map and in getProperty/setProperty; each
	 * definition pairs its name with an LDAP attribute.
	 */
	static final public String DB_NAME = "db-name";
	static final public String DB_PASSWORD = "db-password";
	/**
	 * DB_PASSWORD, DB_PWD and DB_PWD_FILE all map to the same dbPassword attribute and differ only
	 * in their options.
	 */
	static final public String DB_PWD = "db-pwd";
	static final public String DB_PWD_FILE = "db-pwd-file";
	static final public String DB_URL = "db-url";
	static final public String DB_USER = "db-user";
	static final public String DB_VENDOR = "db-vendor";
	static final public String DESCRIPTION = "description";
	static final public String DRIVER_CLASS = "driver-class";
	static final public String DRIVER_URL = "driver-url";
	static final public String IS_ENABLED = "is-enabled";
	static final public String IS_READ_ONLY = "is-read-only";
	static final public String MONITORING_INACTIVITY_TIMEOUT = "monitoring-inactivity-timeout";
	static final public String MONITORING_INTERVAL = "monitoring-interval";
	static final public String MONITORING_MODE = "monitoring-mode";
	static final public String NUM_CONNECTION_INCR = "num-connection-incr";
	static final public String NUM_CONNECTION_INIT = "num-connection-init";
	static final public String NUM_CONNECTION_LIMIT = "num-connection-limit";

	/**
	 * Stays null until the first call to getPropertyDefinitionMap(); after that, every instance
	 * shares the one map.
	 */
	static private Map PROPERTY_DEFINITION_MAP = null;

	static private ArrayList COMPAT_DEALS;

	static private SuitableVersions suitableVersions = null;

	/**
	 * Under the class lock, creates on first call a range that starts at getOriginalRelease() with
	 * a null upper bound, and returns that same object on later calls.
	 */
	public static synchronized SuitableVersions getSuitableVersions() {
		if (suitableVersions == null) {
			suitableVersions = new SuitableVersions(
					SuitableVersions.getOriginalRelease(), null);
		}
		return suitableVersions;
	}
	/**
	 * Filled in the static block below under the single key "entity".
	 */
	static private Map TEMPLATE_MAP = new HashMap();;
	static private Map OBJECT_CLASS_MAP;

	/**
	 * Database vendor values; each constant pairs a name with the value stored in LDAP, and the
	 * two match for all constants but one.
	 */
	static public final class DbVendor extends AbstractEnumeration {

		static public final DbVendor MYSQL = new DbVendor("mysql", "mysql");
		static public final DbVendor DERBY = new DbVendor("derby", "derby");
		static public final DbVendor DB2 = new DbVendor("db2", "db2");
		static public final DbVendor ORACLE = new DbVendor("oracle", "oracle");
		static public final DbVendor MS_SQL_SERVER = new DbVendor(
				"ms-sql-server", "sqlserver");
		static public final DbVendor GENERIC = new DbVendor("generic",
				"generic");

		private DbVendor(String name, String ldapValue) {
			super(name, ldapValue);
		}

	}

	/**
	 * Stored in the boolean attribute proactiveMonitoring: PROACTIVE is written as "true" and
	 * REACTIVE as "false".
	 */
	static public final class MonitoringMode extends AbstractEnumeration {

		static public final MonitoringMode PROACTIVE = new MonitoringMode(
				"proactive", "true");
		static public final MonitoringMode REACTIVE = new MonitoringMode(
				"reactive", "false");

		private MonitoringMode(String name, String ldapValue) {
			super(name, ldapValue);
		}

	}

	/**
	 * Passes the shared base map and the deal list to buildPropDefMap, which shapes the result for
	 * the given server version and the enabled compatibility flags.
	 */
	static public Map getPropertyDefinitionMap(String serverVersionRef,  
			Set compatFlagsEnabled) {

		Map basicMap = getPropertyDefinitionMap();
		ArrayList compatDealsList = null;
		compatDealsList = getCompatDealDefinitions();
		
		// Now build the result property definitions map
		return buildPropDefMap(basicMap, compatDealsList, 
								serverVersionRef, compatFlagsEnabled);
	}

	/**
	 * Instance hook that returns the same static list as getCompatDealDefinitions().
	 */
	protected ArrayList getCompatDeals() {
		return getCompatDealDefinitions();
	}

	/**
	 * Creates the list lazily under the class lock; it is filled from the values of a new HashMap
	 * that holds nothing, so it stays empty.
	 */
	public static synchronized ArrayList getCompatDealDefinitions() {

		if (COMPAT_DEALS == null) {
			COMPAT_DEALS = new ArrayList();
			Map resultMap = new HashMap();
			COMPAT_DEALS.addAll(resultMap.values());
		}
		return COMPAT_DEALS;
	}

	/**
	 * Builds the map once under the class lock; each later call returns that same HashMap, not a
	 * copy. A SuitableVersions argument limits a definition to the versions it names.
	 */
	static public synchronized Map getPropertyDefinitionMap() {

		if (PROPERTY_DEFINITION_MAP == null) {

			PROPERTY_DEFINITION_MAP = new HashMap();

			PROPERTY_DEFINITION_MAP.put(
					DB_NAME,
					new StringPropertyDefinition(
							DB_NAME,
							new PropertyOptionSet(PropertyOption.MANDATORY,
									PropertyOption.REQUIRES_RESTART), null,
							"dbName", null));

			// Hidden and requires a restart; when it is unset, its default is shown as the alias
			// "none" with a localized description.
			PROPERTY_DEFINITION_MAP
					.put(DB_PASSWORD,
							new PasswordPropertyDefinition(
									DB_PASSWORD,
									new PropertyOptionSet(
											PropertyOption.HIDDEN,
											PropertyOption.REQUIRES_RESTART), null,
									"dbPassword", null).setDefaultValueProvider(new AliasDefaultValueProvider(
													"none",
													ContextI18N.getPropertyDefaultDescription(
															ENTITY_ID, DB_PASSWORD
															))));

			// Also maps to dbPassword, but it is CLI-specific and read-only.
			PROPERTY_DEFINITION_MAP.put(
					DB_PWD,
					new StringPropertyDefinition(
							DB_PWD,
							new PropertyOptionSet(PropertyOption.CLI_SPECIFIC,
									PropertyOption.READ_ONLY), null,
							"dbPassword", null).setDefaultValueProvider(new AliasDefaultValueProvider(
											"none",
											ContextI18N.getPropertyDefaultDescription(
													ENTITY_ID, DB_PWD
													))));

			// A third view of dbPassword that is CLI-specific, write-only and requires a restart.
			PROPERTY_DEFINITION_MAP
					.put(DB_PWD_FILE,
							new PasswordPropertyDefinition(
									DB_PWD_FILE,
									new PropertyOptionSet(
											PropertyOption.CLI_SPECIFIC,
											PropertyOption.REQUIRES_RESTART,
											PropertyOption.WRITE_ONLY), null,
									"dbPassword", null));

			PROPERTY_DEFINITION_MAP.put(
					DB_URL,
					new StringPropertyDefinition(
							DB_URL,
							new PropertyOptionSet(PropertyOption.MANDATORY,
									PropertyOption.REQUIRES_RESTART), null,
							"dbUrl", null));

			PROPERTY_DEFINITION_MAP.put(
					DB_USER,
					new StringPropertyDefinition(
							DB_USER,
							new PropertyOptionSet(
									PropertyOption.REQUIRES_RESTART), null,
							"dbUser", null).setDefaultValueProvider(new AliasDefaultValueProvider(
											"none",
											ContextI18N.getPropertyDefaultDescription(
													ENTITY_ID, DB_USER
													))));

			PROPERTY_DEFINITION_MAP
					.put(DB_VENDOR,
							new EnumerationPropertyDefinition(
									DB_VENDOR,
									PropertyOptionSet.EMPTY,
									null,
									"dbVendor",
									new SuitableVersions("6.3.1.1", null),
									DbVendor.class)
									.setDefaultStringValue(new String [] { "generic" }));

			PROPERTY_DEFINITION_MAP.put(
					DESCRIPTION,
					new StringPropertyDefinition(DESCRIPTION,
							PropertyOptionSet.EMPTY, null, "description",
							null));

			PROPERTY_DEFINITION_MAP.put(
					DRIVER_CLASS,
					new StringPropertyDefinition(DRIVER_CLASS,
							new PropertyOptionSet(PropertyOption.MANDATORY),
							null, "driverClass", null));

			// Mandatory and multi-valued, which is why getDriverUrl and setDriverUrl work with a
			// Set.
			PROPERTY_DEFINITION_MAP.put(
					DRIVER_URL,
					new StringPropertyDefinition(
							DRIVER_URL,
							new PropertyOptionSet(PropertyOption.MANDATORY,
									PropertyOption.MULTI_VALUED), null,
							"jarUrl", null).setDefaultValueProvider(new AliasDefaultValueProvider(
											"none",
											ContextI18N.getPropertyDefaultDescription(
													ENTITY_ID, DRIVER_URL
													))));

			PROPERTY_DEFINITION_MAP
					.put(IS_ENABLED,
							new BooleanPropertyDefinition(IS_ENABLED,
									PropertyOptionSet.EMPTY, null, "enabled",
									null).setDefaultStringValue(new String [] { "true" }));

			PROPERTY_DEFINITION_MAP
					.put(IS_READ_ONLY,
							new BooleanPropertyDefinition(IS_READ_ONLY,
									PropertyOptionSet.EMPTY, null, "readOnly",
									null).setDefaultStringValue(new String [] { "false" }));

			// Measured in seconds from version 7.0 onward; the minimum is 1 and the default is
			// 120.
			PROPERTY_DEFINITION_MAP
					.put(MONITORING_INACTIVITY_TIMEOUT,
							new DurationPropertyDefinition(
									MONITORING_INACTIVITY_TIMEOUT,
									PropertyOptionSet.EMPTY, null,
									"connectionInactivityTimeoutInSec",
									new SuitableVersions("7.0", null),
									DurationUnit.SECONDS).setLowerLimit("1")
									.setDefaultStringValue(new String [] { "120" }));

			// Same unit and versions as the timeout, but "unlimited" is refused; the minimum is 1
			// and the default is 30.
			PROPERTY_DEFINITION_MAP
					.put(MONITORING_INTERVAL,
							new DurationPropertyDefinition(
									MONITORING_INTERVAL,
									PropertyOptionSet.EMPTY, null,
									"monitorCheckIntervalInSec",
									new SuitableVersions("7.0", null),
									DurationUnit.SECONDS).setUnlimitedAllowed(false)
									.setLowerLimit("1")
									.setDefaultStringValue(new String [] { "30" }));

			// The default "reactive" is written to LDAP as "false".
			PROPERTY_DEFINITION_MAP.put(
					MONITORING_MODE,
					new EnumerationPropertyDefinition(
							MONITORING_MODE,
							PropertyOptionSet.EMPTY,
							null,
							"proactiveMonitoring",
							new SuitableVersions("7.0", null),
							MonitoringMode.class)
							.setDefaultStringValue(new String [] { "reactive" }));

			// The step must be at least 1; the default is 5.
			PROPERTY_DEFINITION_MAP
					.put(NUM_CONNECTION_INCR,
							new IntegerPropertyDefinition(NUM_CONNECTION_INCR,
									PropertyOptionSet.EMPTY,
									null,
									"incNumConnections",
									null).setLowerLimit(new Integer(1))
									.setDefaultStringValue(new String [] { "5" }));

			// The lower limit of 0 allows starting with no connections; the default is 5.
			PROPERTY_DEFINITION_MAP
					.put(NUM_CONNECTION_INIT,
							new IntegerPropertyDefinition(NUM_CONNECTION_INIT,
									PropertyOptionSet.EMPTY,
									null,
									"numConnections",
									null).setLowerLimit(new Integer(0))
									.setDefaultStringValue(new String [] { "5" }));

			// Two definitions share maxNumConnections, chosen by server version. The one for 6.1
			// onward needs no restart and defaults to 30. The one for the range 6.0 to 6.1
			// requires a restart and defaults to 128. Both take "unlimited" as an alias for -1 and
			// otherwise require at least 1.
			PROPERTY_DEFINITION_MAP
					.put(NUM_CONNECTION_LIMIT,
							new CompositePropertyDefinition(
									new IntegerPropertyDefinition(
											NUM_CONNECTION_LIMIT,
											PropertyOptionSet.EMPTY,
											null,
											"maxNumConnections",
											new SuitableVersions("6.1",
													null))
											.setLowerLimit(new Integer(1))
											.setAlias("unlimited", -1)
											.setDefaultStringValue(new String [] { "30" }),
									new IntegerPropertyDefinition(
											NUM_CONNECTION_LIMIT,
											new PropertyOptionSet(
													PropertyOption.REQUIRES_RESTART),
											null,
											"maxNumConnections",
											new SuitableVersions("6.0", "6.1"))
											.setLowerLimit(new Integer(1))
											.setAlias("unlimited", -1)
											.setDefaultStringValue(new String [] { "128" })));

		}

		return PROPERTY_DEFINITION_MAP;
	}

	static {

		// The $name placeholder is filled from the "name" entry that each factory puts in the
		// parameter map.
		TEMPLATE_MAP.put("entity",
				"cn=$name, cn=data sources, cn=config");

		OBJECT_CLASS_MAP = new HashMap();

		// Object classes for the entry, handed to SimpleEntity under the same "entity" key as the
		// template.
		OBJECT_CLASS_MAP
				.put("entity", new String[] { "top",
						"configEntry", "dataSource", "jdbcDataSource" });

	}

	/**
	 * newInstance is true and nothing is read from the directory, so the entity starts with no
	 * stored values.
	 */
	public static JDBCDataSourceEntity createInstance(DirContext dirContext, 
			String name) throws VersionException {

		Map parameterMap = new HashMap();
		parameterMap.put("name", name);
		return new JDBCDataSourceEntity(dirContext, name,
				parameterMap, true);
	}

	/**
	 * checkObjectClass runs before any property is read. The vendor version fetched through the
	 * same context then tells readPropertiesFromServer which version-limited definitions apply.
	 */
	public static JDBCDataSourceEntity getInstance(DirContext dirContext, 
			String name) throws NamingException,
			EntityReadFailureException, VersionException {

		Map parameterMap = new HashMap();
		parameterMap.put("name", name);
		JDBCDataSourceEntity entity = new JDBCDataSourceEntity(dirContext,
				name, parameterMap, false);
		entity.checkObjectClass(dirContext);
		String serverVersion = VendorVersion.getValue(dirContext);
		entity.readPropertiesFromServer(serverVersion);
		return entity;
	}

	/**
	 * The base template has no placeholders, so an empty parameter map is enough; the object class
	 * filter picks out data source entries.
	 */
	public static String[] listInstances(DirContext dirContext) throws
			NamingException, VersionException {

		String ldapFilter = "(objectClass=jdbcDataSource)";

		String ldapBaseDNTemplate = "cn=data sources, cn=config";
		Map parameterMap = new HashMap();

		DN baseDN = Entity.doLDAPNameTemplateSubstitution(
				ldapBaseDNTemplate, parameterMap);

		return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, 
				ldapFilter);
	}

	/**
	 * Private: instances come only from the factories, and every one of them shares the static
	 * definition, template and object class maps.
	 */
	private JDBCDataSourceEntity(DirContext dirContext, String name, 
			Map parameterMap, boolean newInstance) throws VersionException {

		super(ENTITY_ID,
				getPropertyDefinitionMap(), 
				dirContext, 
				TEMPLATE_MAP, 
				parameterMap, 
				newInstance, 
				OBJECT_CLASS_MAP,
				name);
	}

	public String getDbName() {
		return (String) getProperty(DB_NAME);
	}

	/**
	 * A null value throws PropertyIsMandatoryException before setProperty is reached; the other
	 * mandatory setters follow the same rule.
	 */
	public void setDbName(String value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, DB_NAME);
		}
		setProperty(DB_NAME, value);
	}

	public String getDbPassword() {
		return (String) getProperty(DB_PASSWORD);
	}

	/**
	 * No null check here, and none in setDbUser below either.
	 */
	public void setDbPassword(String value) throws PropertyException {
		setProperty(DB_PASSWORD, value);
	}

	public String getDbUrl() {
		return (String) getProperty(DB_URL);
	}

	public void setDbUrl(String value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, DB_URL);
		}
		setProperty(DB_URL, value);
	}

	public String getDbUser() {
		return (String) getProperty(DB_USER);
	}

	public void setDbUser(String value) throws PropertyException {
		setProperty(DB_USER, value);
	}

	/**
	 * An unset vendor yields the definition default, which is built from "generic".
	 */
	public DbVendor getDbVendor() {
		DbVendor value = (DbVendor) getProperty(DB_VENDOR);
		if (value == null) {
			value = (DbVendor) getPropertyDefault(DB_VENDOR);
		}
		return value;
	}

	public void setDbVendor(DbVendor value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, DB_VENDOR);
		}
		setProperty(DB_VENDOR, value);
	}

	public String getDescription() {
		return (String) getProperty(DESCRIPTION);
	}

	public void setDescription(String value) throws PropertyException {
		setProperty(DESCRIPTION, value);
	}

	public String getDriverClass() {
		return (String) getProperty(DRIVER_CLASS);
	}

	public void setDriverClass(String value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, DRIVER_CLASS);
		}
		setProperty(DRIVER_CLASS, value);
	}

	/**
	 * No default fallback here, unlike the getters for properties with a default string value.
	 */
	public Set getDriverUrl() {
		return (Set) getProperty(DRIVER_URL);
	}

	public void setDriverUrl(Set values) throws PropertyException {
		if (values == null) {
			throw new PropertyIsMandatoryException(this, DRIVER_URL);
		}
		setProperty(DRIVER_URL, values);
	}

	/**
	 * Falls back to the definition default ("true") when nothing is set; the other boolean,
	 * duration and integer getters below work the same way.
	 */
	public Boolean getIsEnabled() {
		Boolean value = (Boolean) getProperty(IS_ENABLED);
		if (value == null) {
			value = (Boolean) getPropertyDefault(IS_ENABLED);
		}
		return value;
	}

	public void setIsEnabled(Boolean value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, IS_ENABLED);
		}
		setProperty(IS_ENABLED, value);
	}

	public Boolean getIsReadOnly() {
		Boolean value = (Boolean) getProperty(IS_READ_ONLY);
		if (value == null) {
			value = (Boolean) getPropertyDefault(IS_READ_ONLY);
		}
		return value;
	}

	public void setIsReadOnly(Boolean value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, IS_READ_ONLY);
		}
		setProperty(IS_READ_ONLY, value);
	}

	/**
	 * The value is a count of seconds, as its DurationUnit.SECONDS definition sets.
	 */
	public Integer getMonitoringInactivityTimeout() {
		Integer value = (Integer) getProperty(MONITORING_INACTIVITY_TIMEOUT);
		if (value == null) {
			value = (Integer) getPropertyDefault(MONITORING_INACTIVITY_TIMEOUT);
		}
		return value;
	}

	public void setMonitoringInactivityTimeout(Integer value)
			throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this,
					MONITORING_INACTIVITY_TIMEOUT);
		}
		setProperty(MONITORING_INACTIVITY_TIMEOUT, value);
	}

	public Integer getMonitoringInterval() {
		Integer value = (Integer) getProperty(MONITORING_INTERVAL);
		if (value == null) {
			value = (Integer) getPropertyDefault(MONITORING_INTERVAL);
		}
		return value;
	}

	public void setMonitoringInterval(Integer value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, MONITORING_INTERVAL);
		}
		setProperty(MONITORING_INTERVAL, value);
	}

	public MonitoringMode getMonitoringMode() {
		MonitoringMode value = (MonitoringMode) getProperty(MONITORING_MODE);
		if (value == null) {
			value = (MonitoringMode) getPropertyDefault(MONITORING_MODE);
		}
		return value;
	}

	public void setMonitoringMode(MonitoringMode value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, MONITORING_MODE);
		}
		setProperty(MONITORING_MODE, value);
	}

	public String getNumConnectionIncr() {
		String value = (String) getProperty(NUM_CONNECTION_INCR);
		if (value == null) {
			value = (String) getPropertyDefault(NUM_CONNECTION_INCR);
		}
		return value;
	}

	public void setNumConnectionIncr(String value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, NUM_CONNECTION_INCR);
		}
		setProperty(NUM_CONNECTION_INCR, value);
	}

	public String getNumConnectionInit() {
		String value = (String) getProperty(NUM_CONNECTION_INIT);
		if (value == null) {
			value = (String) getPropertyDefault(NUM_CONNECTION_INIT);
		}
		return value;
	}

	public void setNumConnectionInit(String value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, NUM_CONNECTION_INIT);
		}
		setProperty(NUM_CONNECTION_INIT, value);
	}

	/**
	 * Typed as Object because the property is a composite of two version-specific definitions.
	 */
	public Object getNumConnectionLimit() {
		Object value = getProperty(NUM_CONNECTION_LIMIT);
		if (value == null) {
			value = getPropertyDefault(NUM_CONNECTION_LIMIT);
		}
		return value;
	}

	/**
	 * Takes Object for the same composite reason; null is refused even though the property has a
	 * default.
	 */
	public void setNumConnectionLimit(Object value) throws PropertyException {
		if (value == null) {
			throw new PropertyIsMandatoryException(this, NUM_CONNECTION_LIMIT);
		}
		setProperty(NUM_CONNECTION_LIMIT, value);
	}

}
