/*
 * Models one JDBC data source pool entry under cn=datasource pools, cn=config, whose only managed
 * property is a free-text description. It is built the same way as the data source entity. A
 * static definition map is built once, and the compatibility-deal list stays empty. A DN template
 * and an object class list are set in the static block. Factories create a new entry, load an
 * existing one after checking object classes and fetching the server version, or list the names of
 * entries found by object class under the pool base.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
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

public class JDBCDataSourcePoolEntity extends SimpleEntity {

	static final public String ENTITY_ID = "jdbc-data-source-pool";

	static final public String DESCRIPTION = "description";

	/**
	 * Built on the first call to getPropertyDefinitionMap() and shared by every instance.
	 */
	static private Map PROPERTY_DEFINITION_MAP = null;

	static private ArrayList COMPAT_DEALS;

	static private SuitableVersions suitableVersions = null;

	public static synchronized SuitableVersions getSuitableVersions() {
		if (suitableVersions == null) {
			suitableVersions = new SuitableVersions(
					SuitableVersions.getOriginalRelease(), null);
		}
		return suitableVersions;
	}
	static private Map TEMPLATE_MAP = new HashMap();;
	static private Map OBJECT_CLASS_MAP;

	static public Map getPropertyDefinitionMap(String serverVersionRef,  
			Set compatFlagsEnabled) {

		Map basicMap = getPropertyDefinitionMap();
		ArrayList compatDealsList = null;
		compatDealsList = getCompatDealDefinitions();
		
		// Now build the result property definitions map
		return buildPropDefMap(basicMap, compatDealsList, 
								serverVersionRef, compatFlagsEnabled);
	}

	protected ArrayList getCompatDeals() {
		return getCompatDealDefinitions();
	}

	/**
	 * Filled from the values of a new HashMap that holds nothing, so the list handed to
	 * buildPropDefMap is empty.
	 */
	public static synchronized ArrayList getCompatDealDefinitions() {

		if (COMPAT_DEALS == null) {
			COMPAT_DEALS = new ArrayList();
			Map resultMap = new HashMap();
			COMPAT_DEALS.addAll(resultMap.values());
		}
		return COMPAT_DEALS;
	}

	static public synchronized Map getPropertyDefinitionMap() {

		if (PROPERTY_DEFINITION_MAP == null) {

			PROPERTY_DEFINITION_MAP = new HashMap();

			PROPERTY_DEFINITION_MAP.put(
					DESCRIPTION,
					new StringPropertyDefinition(DESCRIPTION,
							PropertyOptionSet.EMPTY, null, "description",
							null));

		}

		return PROPERTY_DEFINITION_MAP;
	}

	static {

		// The pool base DN here differs from the data source base; listInstances must search this
		// same base.
		TEMPLATE_MAP.put("entity",
				"cn=$name, cn=datasource pools, cn=config");

		OBJECT_CLASS_MAP = new HashMap();

		OBJECT_CLASS_MAP
				.put("entity", new String[] { "top",
						"configEntry", "dataSourcePool", "jdbcDataSourcePool" });

	}

	public static JDBCDataSourcePoolEntity createInstance(DirContext dirContext, 
			String name) throws VersionException {

		Map parameterMap = new HashMap();
		parameterMap.put("name", name);
		return new JDBCDataSourcePoolEntity(dirContext, name,
				parameterMap, true);
	}

	/**
	 * Object classes are checked before properties are read for the server's version.
	 */
	public static JDBCDataSourcePoolEntity getInstance(DirContext dirContext, 
			String name) throws NamingException,
			EntityReadFailureException, VersionException {

		Map parameterMap = new HashMap();
		parameterMap.put("name", name);
		JDBCDataSourcePoolEntity entity = new JDBCDataSourcePoolEntity(dirContext,
				name, parameterMap, false);
		entity.checkObjectClass(dirContext);
		String serverVersion = VendorVersion.getValue(dirContext);
		entity.readPropertiesFromServer(serverVersion);
		return entity;
	}

	public static String[] listInstances(DirContext dirContext) throws
			NamingException, VersionException {

		// Selects only entries that carry the jdbcDataSourcePool object class.
		String ldapFilter = "(objectClass=jdbcDataSourcePool)";

		String ldapBaseDNTemplate = "cn=datasource pools, cn=config";
		Map parameterMap = new HashMap();

		DN baseDN = Entity.doLDAPNameTemplateSubstitution(
				ldapBaseDNTemplate, parameterMap);

		return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, 
				ldapFilter);
	}

	private JDBCDataSourcePoolEntity(DirContext dirContext, String name, 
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

	public String getDescription() {
		return (String) getProperty(DESCRIPTION);
	}

	/**
	 * No null check: description is optional.
	 */
	public void setDescription(String value) throws PropertyException {
		setProperty(DESCRIPTION, value);
	}

}
