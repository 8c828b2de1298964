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
 * Configuration entity for one JDBC object class mapping, stored as an LDAP entry beneath its JDBC
 * data view. Both the data view and the mapping name are needed to build its DN.
 */
public class JDBCObjectClassEntity extends SimpleEntity {

    // constant properties
    public static final String ENTITY_ID = "jdbc-object-class";

    //
    // DN Pattern
    // Defines the DN pattern for this object class mapping.
    //
    // set through JDBCObjectClassEntity.setDNPattern(String value)
    // read through JDBCObjectClassEntity.getDNPattern()
    public static final String DN_PATTERN = "dn-pattern";

    //
    // Perform Distinct Select During Search
    // When this option is enabled, the "SELECT DISTINCT" statement is
    // used instead of "SELECT" during searches.
    //
    // set through JDBCObjectClassEntity.setPerformDistinctSelect(Boolean value)
    // read through JDBCObjectClassEntity.getPerformDistinctSelect()
    public static final String PERFORM_DISTINCT_SELECT = "perform-distinct-select";

    //
    // Primary Table
    // Specifies the name of the primary table that contains information
    // for entries associated with this object class mapping.
    //
    // set through JDBCObjectClassEntity.setPrimaryTable(String value)
    // read through JDBCObjectClassEntity.getPrimaryTable()
    public static final String PRIMARY_TABLE = "primary-table";

    //
    // Secondary Table
    // Specifies the name of one or more secondary tables that provide additional
    // information for entries associated with this object class mapping.
    //
    // set through JDBCObjectClassEntity.setSecondaryTable(ArrayList value)
    // read through JDBCObjectClassEntity.getSecondaryTable()
    public static final String SECONDARY_TABLE = "secondary-table";

    //
    // Super Class
    // Specifies the names of the JDBC object classes to inherit from.
    //
    // set through JDBCObjectClassEntity.setSuperClass(Set values)
    // read through JDBCObjectClassEntity.getSuperClass()
    public static final String SUPER_CLASS = "super-class";


    // private properties data structures
    private static Map ENTITY_PROPERTIES = null;

    /**
     * Built once on first use and shared by every instance. It stays empty because no compat deals
     * are registered for this entity.
     */
    private static ArrayList compatDeals = null;


    // enforced version range for this object
    private static SuitableVersions suitableVersions = null;

    /**
     * Synchronized so that concurrent first callers share a single SuitableVersions. A null upper
     * bound leaves the range open-ended from the original release onward.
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
     * Object classes written on a new entry. jdbcObjectClassMapping is also what listInstances
     * filters on, so the two must stay in step.
     */
    private static Map objectClassMap;

    static {
	// $name and $jdbcDataView are filled from the parameter map that the factory methods build.
	// Every key used here must be present in that map.
	templateMap.put("entity", "cn=$name, cn=$jdbcDataView, cn=data views, cn=config");

	objectClassMap = new HashMap();
	objectClassMap.put("entity", new String[] {"top", "configEntry", "jdbcObjectClassMapping"});
    }

    /**
     * Version-aware view: the basic definitions adjusted by compat deals for the given server
     * version and enabled flags.
     */
    public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
	Map basicMap = getPropertyDefinitionMap();
	ArrayList compatDealsList = getCompatDealDefinitions();
	return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals() {
	return getCompatDealDefinitions();
    }

    /**
     * The map is created empty, so the list gets no entries. Deals added to compatMap in future
     * would be copied in only on the first call, because the list is then cached.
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
     * Lazily fills the shared definition map under the class lock. Callers receive the same map
     * object each time, so they must not modify it.
     */
    public static synchronized Map getPropertyDefinitionMap() {
	if (ENTITY_PROPERTIES == null) {
	    ENTITY_PROPERTIES = new HashMap();

	    // String Property Definition
	    // for property DN_PATTERN
	    ENTITY_PROPERTIES.put("dn-pattern",
		new StringPropertyDefinition("dn-pattern",
			    new PropertyOptionSet (PropertyOption.MANDATORY),
			    null,
			    "dnPattern",
			    null
		    ));

	    // Boolean Property Definition
	    // for property PERFORM_DISTINCT_SELECT
	    // Suitable Versions : 7.0 and up
	    // default value : false
	    ENTITY_PROPERTIES.put("perform-distinct-select",
		new BooleanPropertyDefinition("perform-distinct-select",
			    PropertyOptionSet.EMPTY,
			    null,
			    "performDistinctSelectDuringSearch",
			    new SuitableVersions("7.0", null)
		    ).setDefaultStringValue(new String [] {"false"}));

	    // String Property Definition
	    // for property PRIMARY_TABLE
	    ENTITY_PROPERTIES.put("primary-table",
		new StringPropertyDefinition("primary-table",
			    new PropertyOptionSet (PropertyOption.MANDATORY),
			    null,
			    "primaryTable",
			    null
		    ));

	    // String Property Definition
	    // for property SECONDARY_TABLE
	    // default value : "none"
	    ENTITY_PROPERTIES.put("secondary-table",
		new StringPropertyDefinition("secondary-table",
			    new PropertyOptionSet (PropertyOption.ORDER_MULTI_VALUED),
			    null,
			    "secondaryTable",
			    null
		    ).setDefaultValueProvider(new AliasDefaultValueProvider("none",
							ContextI18N.getPropertyDefaultDescription("jdbc-object-class", "secondary-table"))));

	    // String Property Definition
	    // for property SUPER_CLASS
	    // default value : "none"
	    ENTITY_PROPERTIES.put("super-class",
		new StringPropertyDefinition("super-class",
			    new PropertyOptionSet (PropertyOption.MULTI_VALUED),
			    null,
			    "superclass",
			    null
		    ).setDefaultValueProvider(new AliasDefaultValueProvider("none",
							ContextI18N.getPropertyDefaultDescription("jdbc-object-class", "super-class"))));

	}
	return ENTITY_PROPERTIES;
    }

    // public factory methods

    /**
     * Factory method for creating a new JDBCObjectClassEntity instance used to
     * define a new JDBC Object Class.
     */
    public static JDBCObjectClassEntity createInstance(DirContext schemaContext, String name, String jdbcDataView) throws VersionException {

	// Both keys are required by the name template. A missing data view leaves $jdbcDataView
	// unsubstituted in the DN.
	Map parameterMap = new HashMap();
	parameterMap.put("name", name);
	parameterMap.put("jdbcDataView", jdbcDataView);

	return new JDBCObjectClassEntity(
					schemaContext,
					name,
					parameterMap,
					true
				    );
    }

    /**
     * Factory method for instantiating a JDBCObjectClassEntity object used to
     * edit an existing JDBC Object Class Mapping.
     */
    public static JDBCObjectClassEntity getInstance(DirContext schemaContext, String name, String jdbcDataView) throws NamingException, EntityReadFailureException, VersionException {

	Map parameterMap = new HashMap();
	parameterMap.put("name", name);
	parameterMap.put("jdbcDataView", jdbcDataView);

	// Passing false marks this as an existing entry, so it is read rather than created.
	JDBCObjectClassEntity entity = new JDBCObjectClassEntity(
								schemaContext,
								name,
								parameterMap,
								false
							    );
	// Must come before reading properties, so that an entry of the wrong object class is rejected
	// before its attributes are interpreted.
	entity.checkObjectClass(schemaContext);

	// Read all the properties from the server and use this to do
	// the compat processing
	String serverVersion = VendorVersion.getValue(schemaContext);
	// The server version decides which version-limited properties apply. For example,
	// perform-distinct-select exists only from 7.0 onward.
	entity.readPropertiesFromServer(serverVersion);

	return entity;
    }

    /**
     * Retrieves names of all the existing JDBC Object Class Mappings
     * underneath a JDBC Data View
     */
    public static String [] listInstances(DirContext schemaContext, String jdbcDataView) throws NamingException, VersionException {

 	// Must match the object class that objectClassMap places on new entries, or created mappings
 	// will not be listed.
 	String ldapFilter = "(objectClass=jdbcObjectClassMapping)";

	// Searches only under the given data view, mirroring the parent part of the entity template.
	String ldapBaseDNTemplate = "cn=$jdbcDataView, cn=data views, cn=config";

	Map parameterMap = new HashMap();
	parameterMap.put("jdbcDataView", jdbcDataView);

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
    private JDBCObjectClassEntity(DirContext schemaContext, String name, Map parameterMap, boolean newInstance) throws VersionException {
	// The static maps are shared by all instances and passed in as they are.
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
    // Accessor methods for DN_PATTERN
    //
    public String getDNPattern() {
	return (String) getProperty("dn-pattern");
    }

    public void setDNPattern(String value) throws PropertyException {
	// Null is rejected because the property is MANDATORY. Use a non-null value to change it.
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, DN_PATTERN);
	}
	setProperty("dn-pattern", value);
    }

    //
    // Accessor methods for PERFORM_DISTINCT_SELECT
    //
    public Boolean getPerformDistinctSelect() {
	// Falls back to the declared default, false, when the attribute is unset. Callers therefore
	// get null only if no default resolves.
	Boolean value = (Boolean) getProperty("perform-distinct-select");
	if (value == null) {
           value = (Boolean) getPropertyDefault("perform-distinct-select");
	}
	return value;
    }

    public void setPerformDistinctSelect(Boolean value) throws PropertyException {
	// A null value cannot be used to clear this property back to its default. It is always
	// rejected.
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, PERFORM_DISTINCT_SELECT);
	}
	setProperty("perform-distinct-select", value);
    }

    //
    // Accessor methods for PRIMARY_TABLE
    //
    public String getPrimaryTable() {
	return (String) getProperty("primary-table");
    }

    public void setPrimaryTable(String value) throws PropertyException {
	// Mandatory, so clearing the value is refused here rather than at write time.
	if (value == null) {
	    throw new PropertyIsMandatoryException(this, PRIMARY_TABLE);
	}
	setProperty("primary-table", value);
    }

    //
    // Accessor methods for SECONDARY_TABLE
    //
    public ArrayList getSecondaryTable() {
	return (ArrayList) getProperty("secondary-table");
    }

    /**
     * Null is accepted because the property is optional. Its default is shown as the alias "none",
     * and value order is kept (ORDER_MULTI_VALUED).
     */
    public void setSecondaryTable(ArrayList values) throws PropertyException {
	setProperty("secondary-table", values);
    }

    //
    // Accessor methods for SUPER_CLASS
    //
    public Set getSuperClass() {
	return (Set) getProperty("super-class");
    }

    /**
     * Unordered multi-valued property, so it is passed as a Set. Null is allowed and falls back to
     * the "none" alias.
     */
    public void setSuperClass(Set values) throws PropertyException {
	setProperty("super-class", values);
    }
}
