package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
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

/**
 * Configuration entity for one JDBC table definition, stored directly under cn=jdbc tables,
 * cn=config. Its DN depends only on its name.
 */
public class JDBCTableEntity extends SimpleEntity {

    // constant properties
    public static final String ENTITY_ID = "jdbc-table";

    //
    // Contains Shared Entries
    // Indicates whether this table contains shared entries.
    //
    // set through JDBCTableEntity.setContainsSharedEntries(Boolean value)
    // read through JDBCTableEntity.getContainsSharedEntries()
    public static final String CONTAINS_SHARED_ENTRIES = "contains-shared-entries";

    //
    // Filter Join Rule
    // Specifies a join rule that is to be evaluated when using filters with
    // this table
    //
    // set through JDBCTableEntity.setFilterJoinRule(String value)
    // read through JDBCTableEntity.getFilterJoinRule()
    public static final String FILTER_JOIN_RULE = "filter-join-rule";

    //
    // Is Single Row Table
    // Indicates whether to assume this table can not have more than one row
    // for any object class/dn-pattern combo.
    //
    // set through JDBCTableEntity.setIsSingleRowTable(Boolean value)
    // read through JDBCTableEntity.getIsSingleRowTable()
    public static final String IS_SINGLE_ROW_TABLE = "is-single-row-table";

    //
    // SQL Table
    // Specifies the name of the SQL table.
    //
    // set through JDBCTableEntity.setSqlTable(String value)
    // read through JDBCTableEntity.getSqlTable()
    public static final String SQL_TABLE = "sql-table";


    // private properties data structures
    private static Map ENTITY_PROPERTIES = null;

    /**
     * Shared and lazily built. It stays empty because no compat deals are registered.
     */
    private static ArrayList compatDeals = null;


    // enforced version range for this object
    private static SuitableVersions suitableVersions = null;

    /**
     * Synchronized lazy initialization. The range is open-ended from the original release onward.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
	if (suitableVersions == null) {
	    suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
	}
	return suitableVersions;
    }

    // default LDAP name template
    private static Map templateMap = new HashMap();

    /**
     * jdbcTable here must match the filter used in listInstances.
     */
    private static Map objectClassMap;

    static {
	// Only $name is substituted, so the factories put only the name into the parameter map.
	templateMap.put("entity", "cn=$name, cn=jdbc tables, cn=config");

	objectClassMap = new HashMap();
	objectClassMap.put("entity", new String[] {"top", "configEntry", "jdbcTable"});
    }

    public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
	Map basicMap = getPropertyDefinitionMap();
	ArrayList compatDealsList = getCompatDealDefinitions();
	return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals() {
	return getCompatDealDefinitions();
    }

    /**
     * The list is cached on the first call and is always empty, since compatMap never receives
     * entries.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
	if (compatDeals == null) {
	    compatDeals = new ArrayList();

	    HashMap compatMap = new HashMap();
	    compatDeals.addAll(compatMap.values());
	}

	return compatDeals;
    }

    /**
     * Built once under the class lock. The returned map is the shared instance.
     */
    public static synchronized Map getPropertyDefinitionMap() {
	if (ENTITY_PROPERTIES == null) {
	    ENTITY_PROPERTIES = new HashMap();

	    // Boolean Property Definition
	    // for property CONTAINS_SHARED_ENTRIES
	    // default value : TRUE
	    ENTITY_PROPERTIES.put("contains-shared-entries",
		new BooleanPropertyDefinition("contains-shared-entries",
			    PropertyOptionSet.EMPTY,
			    null,
			    "containsSharedEntries",
			    null
		    ).setDefaultStringValue(new String[] {"true"}));

	    // String Property Definition
	    // for property FILTER_JOIN_RULE
	    // default value : "none"
	    ENTITY_PROPERTIES.put("filter-join-rule",
		new StringPropertyDefinition("filter-join-rule",
			    PropertyOptionSet.EMPTY,
			    null,
			    "filterJoinRule",
			    null
		    ).setDefaultValueProvider(new AliasDefaultValueProvider("none",
							ContextI18N.getPropertyDefaultDescription("jdbc-table", "filter-join-rule"))));

	    // Boolean Property Definition
	    // for property IS_SINGLE_ROW_TABLE
	    // default value : TRUE
	    ENTITY_PROPERTIES.put("is-single-row-table",
		new BooleanPropertyDefinition("is-single-row-table",
			    PropertyOptionSet.EMPTY,
			    null,
			    "singleRowTable",
			    null
		    ).setDefaultStringValue(new String[] {"true"}));

	    // String Property Definition
	    // for property SQL_TABLE
	    ENTITY_PROPERTIES.put("sql-table",
		new StringPropertyDefinition("sql-table",
			    new PropertyOptionSet (PropertyOption.MANDATORY),
			    null,
			    "sqlTable",
			    null
		    ));

	}
	return ENTITY_PROPERTIES;
    }

    // public factory methods

    /**
     * Factory method for creating a new JDBCTableEntity instance used to
     * define a new JDBC Table.
     */
    public static JDBCTableEntity createInstance(DirContext schemaContext, String name) throws VersionException {

	Map parameterMap = new HashMap();
	parameterMap.put("name", name);

	return new JDBCTableEntity(
					schemaContext,
					name,
					parameterMap,
					true
				    );
    }

    /**
     * Factory method for instantiating a JDBCTableEntity object used to
     * edit an existing JDBC Table.
     */
    public static JDBCTableEntity getInstance(DirContext schemaContext, String name) throws NamingException, EntityReadFailureException, VersionException {

	Map parameterMap = new HashMap();
	parameterMap.put("name", name);

	// Passing false means an existing entry is loaded, not created.
	JDBCTableEntity entity = new JDBCTableEntity(
								schemaContext,
								name,
								parameterMap,
								false
							    );
	// Validates the object class before any attributes are read.
	entity.checkObjectClass(schemaContext);

	// Read all the properties from the server and use this to do
	// the compat processing
	String serverVersion = VendorVersion.getValue(schemaContext);
	// The server version drives compat processing for the properties that are read.
	entity.readPropertiesFromServer(serverVersion);

	return entity;
    }

    /**
     * Retrieves names of all the existing JDBC Tables:
     */
    public static String [] listInstances(DirContext schemaContext) throws NamingException, VersionException {

 	String ldapFilter = "(objectClass=jdbcTable)";

	// There are no template variables, so an empty parameter map is enough for substitution.
	String ldapBaseDNTemplate = "cn=jdbc tables, cn=config";

	Map parameterMap = new HashMap();

	DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);

	return DpcfgSimpleEntityFinder.listInstances(
						    schemaContext,
						    baseDN,
						    ldapFilter
						);

    }

    /**
     * Constructor used by the above public factory methods
     */
    private JDBCTableEntity(DirContext schemaContext, String name, Map parameterMap, boolean newInstance) throws VersionException {
	super(
	    ENTITY_ID,
	    getPropertyDefinitionMap(),
	    schemaContext,
	    templateMap,
	    parameterMap,
	    newInstance,
	    objectClassMap,
	    name);
    }



    // public methods

    //
    // Accessor methods for CONTAINS_SHARED_ENTRIES
    //
    public Boolean getContainsSharedEntries() {
	// Unset falls back to the declared default, true.
	Boolean value = (Boolean) getProperty("contains-shared-entries");
	if (value == null) {
           value = (Boolean) getPropertyDefault("contains-shared-entries");
	}
	return value;
    }

    public void setContainsSharedEntries(Boolean value) throws PropertyException {
	// Null is refused, so the property cannot be reset to its default through this setter.
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, CONTAINS_SHARED_ENTRIES);
	}
	setProperty("contains-shared-entries", value);
    }

    //
    // Accessor methods for FILTER_JOIN_RULE
    //
    public String getFilterJoinRule() {
	return (String) getProperty("filter-join-rule");
    }

    /**
     * Null is allowed because the property is optional. An unset value is presented as the "none"
     * alias.
     */
    public void setFilterJoinRule(String value) throws PropertyException {
	setProperty("filter-join-rule", value);
    }

    //
    // Accessor methods for IS_SINGLE_ROW_TABLE
    //
    public Boolean getIsSingleRowTable() {
	// Unset falls back to the declared default, true.
	Boolean value = (Boolean) getProperty("is-single-row-table");
	if (value == null) {
           value = (Boolean) getPropertyDefault("is-single-row-table");
	}
	return value;
    }

    public void setIsSingleRowTable(Boolean value) throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, IS_SINGLE_ROW_TABLE);
	}
	setProperty("is-single-row-table", value);
    }

    //
    // Accessor methods for SQL_TABLE
    //
    public String getSqlTable() {
	return (String) getProperty("sql-table");
    }

    /**
     * sql-table is MANDATORY, so null is rejected here.
     */
    public void setSqlTable(String value) throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, SQL_TABLE);
	}
	setProperty("sql-table", value);
    }
}
