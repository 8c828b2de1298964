/*
 * Defines the configuration entity for an LDAP data source pool: its property names, the allowed
 * values of its enumerated properties, and how each property maps to an LDAP attribute with its
 * default. The property-definition map, the version range and the compatibility-deal list are
 * static, built once on first use under class-level synchronization and then shared by every
 * instance. Instances come from the static factories, which fill the "name" parameter used by the
 * DN template; getInstance then checks the object class and reads the server's current values.
 * Typed getters and setters wrap the inherited getProperty and setProperty calls.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IPAddressRangePropertyDefinition;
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

public class LDAPDataSourcePoolEntity extends SimpleEntity {

    /**
     * Passed as the entity id to the superclass and used as the entity key when looking up
     * localized default descriptions for properties.
     */
    public static final String ENTITY_ID = "ldap-data-source-pool";

    
    // properties
    public static final String CLIENT_AFFINITY_BIND_DN_FILTERS = "client-affinity-bind-dn-filters";
    public static final String CLIENT_AFFINITY_CRITERIA = "client-affinity-criteria";
    public static final String CLIENT_AFFINITY_IP_ADDRESS_FILTERS = "client-affinity-ip-address-filters";
    public static final String CLIENT_AFFINITY_POLICY = "client-affinity-policy";
    public static final String CLIENT_AFFINITY_TIMEOUT = "client-affinity-timeout";
    public static final String DESCRIPTION = "description";
    public static final String ENABLE_CLIENT_AFFINITY = "enable-client-affinity";
    public static final String LOAD_BALANCING_ALGORITHM = "load-balancing-algorithm";

    /**
     * Property name to definition, filled on the first call to getPropertyDefinitionMap and
     * returned as the same shared instance afterwards.
     */
    private static Map ENTITY_PROPERTIES = null;
    private static ArrayList compatDeals;
    private static SuitableVersions suitableVersions = null;

    // lazily created: suitable from the original release onwards
    public static synchronized SuitableVersions getSuitableVersions() {
	if (suitableVersions == null) {
	    suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
	}
	return suitableVersions;
    }

    /**
     * The first constructor argument is the value used in configuration; the second is the value
     * stored under the property's LDAP key, for example "bind-dn" becomes "clientBindDN".
     */
    public static final class ClientAffinityCriteria extends AbstractEnumeration {
	private ClientAffinityCriteria(final String id, final String ldapKey) { super(id, ldapKey); }
	public static final ClientAffinityCriteria CONNECTION = new ClientAffinityCriteria("connection", "clientConnection");
	public static final ClientAffinityCriteria BIND_DN = new ClientAffinityCriteria("bind-dn", "clientBindDN");
	public static final ClientAffinityCriteria IP_ADDRESS = new ClientAffinityCriteria("ip-address", "clientIPAddress");
	public static final ClientAffinityCriteria IP_ADDRESS_AND_BIND_DN = new ClientAffinityCriteria("ip-address-and-bind-dn", "clientBindDNAndIPAddress");
    }

    /**
     * Each policy is stored in LDAP under a different key than its configuration id, for example
     * "read-affinity-after-write" becomes "forFirstReadAfterWrite".
     */
    public static final class ClientAffinityPolicy extends AbstractEnumeration {
	private ClientAffinityPolicy(final String id, final String ldapKey) { super(id, ldapKey); }
	public static final ClientAffinityPolicy WRITE_AFFINITY_AFTER_WRITE = new ClientAffinityPolicy("write-affinity-after-write", "forWritesAfterWrite");
	public static final ClientAffinityPolicy READ_WRITE_AFFINITY_AFTER_WRITE = new ClientAffinityPolicy("read-write-affinity-after-write", "forAllOpsAfterWrite");
	public static final ClientAffinityPolicy READ_WRITE_AFFINITY_AFTER_ANY = new ClientAffinityPolicy("read-write-affinity-after-any", "forAllOpsAfterFirstOp");
	public static final ClientAffinityPolicy READ_AFFINITY_AFTER_WRITE = new ClientAffinityPolicy("read-affinity-after-write", "forFirstReadAfterWrite");
    }

    /**
     * The stored value is a fully qualified implementation class name, so operational-affinity is
     * saved as the hash-based algorithm class even though its id says otherwise.
     */
    public static final class LoadBalancingAlgorithm extends AbstractEnumeration {
	private LoadBalancingAlgorithm(final String id, final String ldapKey) { super(id, ldapKey); }
	public static final LoadBalancingAlgorithm FAILOVER = new LoadBalancingAlgorithm("failover", "com.sun.directory.proxy.extensions.FailoverLoadBalancingAlgorithm");
	public static final LoadBalancingAlgorithm SATURATION = new LoadBalancingAlgorithm("saturation", "com.sun.directory.proxy.extensions.SaturationLoadBalancingAlgorithm");
	public static final LoadBalancingAlgorithm PROPORTIONAL = new LoadBalancingAlgorithm("proportional", "com.sun.directory.proxy.extensions.ProportionalLoadBalancingAlgorithm");
	public static final LoadBalancingAlgorithm OPERATIONAL_AFFINITY = new LoadBalancingAlgorithm("operational-affinity", "com.sun.directory.proxy.extensions.HashLoadBalancingAlgorithm");
    }

    /**
     * Version-aware variant: takes the basic definition map and the compatibility deals and hands
     * both, with the server version and the enabled compatibility flags, to the inherited
     * buildPropDefMap, which produces the result.
     */
    public static Map getPropertyDefinitionMap(final String serverVersionRef, final Set compatFlagsEnabled) {
	final Map basicMap = getPropertyDefinitionMap();
	final ArrayList compatDealsList = getCompatDealDefinitions();
	return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }
    
    // return set of compatibility deals.  Subclass should override this 
    // to return the culminated result of the immediate superclass's returned list
    // and possibly a vendor specific list of CompatDeals
    @Override
    protected ArrayList getCompatDeals() { return getCompatDealDefinitions(); }
    

    /**
     * Synchronized so concurrent first callers cannot each build a list; later calls return the
     * cached instance.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
      
	if (compatDeals == null) {
	    compatDeals = new ArrayList();
	    // Nothing is put into this map, so the list copied from its values starts and stays empty.
	    final HashMap map = new HashMap();

	    // add all deals to arraylist
	    compatDeals.addAll(map.values());
	}
	return compatDeals;
    } // () method ends
    
    public static synchronized Map getPropertyDefinitionMap() {
	// Built only once; callers share and receive the same map object, so changes made through it
	// are seen by every entity.
	if (ENTITY_PROPERTIES == null) {

	    ENTITY_PROPERTIES = new HashMap();
	    // Multi-valued filter with no fixed default; its default is the alias "any", described by
	    // a localized string for this entity and property.
	    ENTITY_PROPERTIES.put(CLIENT_AFFINITY_BIND_DN_FILTERS,
				  (new StringPropertyDefinition(
					    /* name */ CLIENT_AFFINITY_BIND_DN_FILTERS,
					    /* prop-option set */ new PropertyOptionSet(
						PropertyOption.MULTI_VALUED
						),
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "affinityBindDNFilter",
					    /* suitable versions */ new SuitableVersions("7.0", null)
							))
		.setDefaultValueProvider(new AliasDefaultValueProvider("any",
											     ContextI18N.getPropertyDefaultDescription(ENTITY_ID, CLIENT_AFFINITY_BIND_DN_FILTERS))));
	    // Available from version "7.0" with no upper bound; defaults to the "connection" criteria
	    // when nothing is set.
	    ENTITY_PROPERTIES.put(CLIENT_AFFINITY_CRITERIA,
				  (new EnumerationPropertyDefinition(
					    /* name */ CLIENT_AFFINITY_CRITERIA,
					    /* prop-option set */ PropertyOptionSet.EMPTY,
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "affinityCriteria",
					    /* suitable versions */ new SuitableVersions("7.0", null),
					    /* enum class */ ClientAffinityCriteria.class
							))
		.setDefaultStringValue(new String[] {"connection",}));
	    // Same layout as the bind DN filters but parsed as IP address ranges, also defaulting to
	    // the alias "any" and limited to "7.0" onwards.
	    ENTITY_PROPERTIES.put(CLIENT_AFFINITY_IP_ADDRESS_FILTERS,
				  (new IPAddressRangePropertyDefinition(
					    /* name */ CLIENT_AFFINITY_IP_ADDRESS_FILTERS,
					    /* prop-option set */ new PropertyOptionSet(
						PropertyOption.MULTI_VALUED
						),
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "affinityIpAddressFilter",
					    /* suitable versions */ new SuitableVersions("7.0", null)
							))
		.setDefaultValueProvider(new AliasDefaultValueProvider("any",
											     ContextI18N.getPropertyDefaultDescription(ENTITY_ID, CLIENT_AFFINITY_IP_ADDRESS_FILTERS))));
	    // Null suitable versions, unlike the other affinity settings above, with
	    // "write-affinity-after-write" as the default policy.
	    ENTITY_PROPERTIES.put(CLIENT_AFFINITY_POLICY,
				  (new EnumerationPropertyDefinition(
					    /* name */ CLIENT_AFFINITY_POLICY,
					    /* prop-option set */ PropertyOptionSet.EMPTY,
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "affinityPolicy",
					    /* suitable versions */ null,
					    /* enum class */ ClientAffinityPolicy.class
							))
		.setDefaultStringValue(new String[] {"write-affinity-after-write",}));
	    // Stored in milliseconds under "affinityTimeoutInMilliSec"; the default "20000" is 20000
	    // ms, which is 20 seconds.
	    ENTITY_PROPERTIES.put(CLIENT_AFFINITY_TIMEOUT,
				  (new DurationPropertyDefinition(
					    /* name */ CLIENT_AFFINITY_TIMEOUT,
					    /* prop-option set */ PropertyOptionSet.EMPTY,
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "affinityTimeoutInMilliSec",
					    /* suitable versions */ null,
					    /* duration unit */ DurationUnit.MILLI_SECONDS
							))
		.setDefaultStringValue(new String[] {"20000"}));
	    // Free-text property with no default, so getDescription returns null when it is unset.
	    ENTITY_PROPERTIES.put(DESCRIPTION,
				  (new StringPropertyDefinition(
					    /* name */ DESCRIPTION,
					    /* prop-option set */ PropertyOptionSet.EMPTY,
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "description",
					    /* suitable versions */ null
							)));
	    // Affinity is off by default; the string "false" is the default the Boolean getter falls
	    // back to.
	    ENTITY_PROPERTIES.put(ENABLE_CLIENT_AFFINITY,
				  (new BooleanPropertyDefinition(
					    /* name */ ENABLE_CLIENT_AFFINITY,
					    /* prop-option set */ PropertyOptionSet.EMPTY,
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "useAffinity",
					    /* suitable versions */ null
							))
		.setDefaultStringValue(new String[] {"false"}));
	    // Marked as requiring a restart, so a change takes effect only after the server restarts;
	    // defaults to "proportional", whose stored form is the proportional algorithm class name.
	    ENTITY_PROPERTIES.put(LOAD_BALANCING_ALGORITHM,
				  (new EnumerationPropertyDefinition(
					    /* name */ LOAD_BALANCING_ALGORITHM,
					    /* prop-option set */ new PropertyOptionSet(
						PropertyOption.REQUIRES_RESTART
						),
					    /* fixed-default-val */ null,
					    /* corresponding ldap key */ "loadBalancingAlgorithmClassName",
					    /* suitable versions */ null,
					    /* enum class */ LoadBalancingAlgorithm.class
							))
		.setDefaultStringValue(new String[] {"proportional",}));
	}

	return ENTITY_PROPERTIES;
    } // () ends

    /**
     * create a new instance in memory. doesnt create it in the backend.
     */
    public static LDAPDataSourcePoolEntity createInstance(final DirContext ctx, final String name)
	throws VersionException {
	// The "name" entry supplies the $name placeholder of the entity DN template, so name "pool1"
	// gives "cn=pool1, cn=datasource pools, cn=config".
	final Map parameterMap = new HashMap();
	parameterMap.put("name", name);
	// The final true marks the entity as new, so no server values are read for it.
	return new LDAPDataSourcePoolEntity(ctx, name, parameterMap, true);
    }

    /**
     * Loads an existing pool; fails with NamingException, EntityReadFailureException or
     * VersionException instead of returning a partial entity.
     */
    public static LDAPDataSourcePoolEntity getInstance(final DirContext ctx, final String name)
	throws NamingException, EntityReadFailureException, VersionException {

	final Map parameterMap = new HashMap();
	parameterMap.put("name", name);
	// instantiate this entity
	final LDAPDataSourcePoolEntity entity = new LDAPDataSourcePoolEntity(ctx, name, parameterMap, false);

	// check that this guy is of this objectclass
	entity.checkObjectClass(ctx);

	// set the property values
	// based on virtual server's current version
	String version = VendorVersion.getValue(ctx);
	// The server's vendor version decides which property definitions apply when values are read.
	entity.readPropertiesFromServer(version);
	return entity;
    }

    public static String[] listInstances(final DirContext ctx)
	throws NamingException, VersionException {
	// Lists pool names below the fixed parent entry whose entries carry the ldapDataSourcePool
	// object class.
	String filter, parentDNTemplate;
	filter = "(objectClass=ldapDataSourcePool)";
	parentDNTemplate = "cn=datasource pools, cn=config";
	// The parent template has no placeholders, so an empty parameter map is enough for the
	// substitution.
	Map parameterMap = new HashMap();
	final DN parentDN = Entity.doLDAPNameTemplateSubstitution(parentDNTemplate, parameterMap);
	final String[] list = 
				 DpcfgSimpleEntityFinder.listInstances(ctx, parentDN, filter);
	return list;
    }

    private static Map templateMap =  new HashMap();
    private static java.util.Map objectClassMap ;
    static {
	// "$name" is replaced with the pool name from the parameter map to form each pool's DN.
	templateMap.put("entity", "cn=$name, cn=datasource pools, cn=config");
	objectClassMap = new HashMap();
	// Object classes an entry of this entity carries, from "top" down to "ldapDataSourcePool", the
	// same class that listInstances searches for.
	objectClassMap.put("entity", new String[]{"top", "configEntry", "dataSourcePool", "ldapDataSourcePool", });
    }

    private LDAPDataSourcePoolEntity(final DirContext ctx, final String name, final Map parameterMap,
	    final boolean newInstance)
	throws VersionException {
	// Passes the basic definition map, not the version-filtered one; version handling happens
	// later, when properties are read.
	super(ENTITY_ID, getPropertyDefinitionMap(), ctx, templateMap, parameterMap, newInstance,
	      objectClassMap, name);
    }

    
	/**
	 * Returns the stored set or null when unset; unlike the single-valued getters, it does not
	 * fall back to the alias default.
	 */
	public Set getClientAffinityBindDNFilters() { return (Set) getProperty(CLIENT_AFFINITY_BIND_DN_FILTERS); }
	public void setClientAffinityBindDNFilters(final Set val) throws PropertyException { setProperty(CLIENT_AFFINITY_BIND_DN_FILTERS, val); }
	
	/**
	 * Single-valued getters in this class follow one pattern: the stored value when present,
	 * otherwise the definition's default, here the CONNECTION criteria.
	 */
	public ClientAffinityCriteria getClientAffinityCriteria() { 
	    ClientAffinityCriteria result = (ClientAffinityCriteria) getProperty(CLIENT_AFFINITY_CRITERIA);
	    if (result == null) result = (ClientAffinityCriteria) getPropertyDefault(CLIENT_AFFINITY_CRITERIA);
	    return result;
	}
	/**
	 * A null value is rejected with PropertyIsMandatoryException before setProperty runs, so this
	 * property can never be cleared through the setter.
	 */
	public void setClientAffinityCriteria(final ClientAffinityCriteria val) throws PropertyException { 
	    if (val == null) throw new PropertyIsMandatoryException(this, CLIENT_AFFINITY_CRITERIA);
	    setProperty(CLIENT_AFFINITY_CRITERIA, val);
	}
	
	public Set getClientAffinityIPAddressFilters() { return (Set) getProperty(CLIENT_AFFINITY_IP_ADDRESS_FILTERS); }
	/**
	 * No null check here, so null is passed straight to setProperty, unlike the mandatory setters.
	 */
	public void setClientAffinityIPAddressFilters(final Set val) throws PropertyException { setProperty(CLIENT_AFFINITY_IP_ADDRESS_FILTERS, val); }
	
	/**
	 * Falls back to the default policy, WRITE_AFFINITY_AFTER_WRITE, when no value is stored.
	 */
	public ClientAffinityPolicy getClientAffinityPolicy() { 
	    ClientAffinityPolicy result = (ClientAffinityPolicy) getProperty(CLIENT_AFFINITY_POLICY);
	    if (result == null) result = (ClientAffinityPolicy) getPropertyDefault(CLIENT_AFFINITY_POLICY);
	    return result;
	}
	public void setClientAffinityPolicy(final ClientAffinityPolicy val) throws PropertyException { 
	    if (val == null) throw new PropertyIsMandatoryException(this, CLIENT_AFFINITY_POLICY);
	    setProperty(CLIENT_AFFINITY_POLICY, val);
	}
	
	/**
	 * Value is in milliseconds; with nothing stored it returns the default of 20000.
	 */
	public Integer getClientAffinityTimeout() { 
	    Integer result = (Integer) getProperty(CLIENT_AFFINITY_TIMEOUT);
	    if (result == null) result = (Integer) getPropertyDefault(CLIENT_AFFINITY_TIMEOUT);
	    return result;
	}
	/**
	 * Null throws PropertyIsMandatoryException; any other Integer goes to setProperty, which
	 * applies whatever checks the definition has.
	 */
	public void setClientAffinityTimeout(final Integer val) throws PropertyException { 
	    if (val == null) throw new PropertyIsMandatoryException(this, CLIENT_AFFINITY_TIMEOUT);
	    setProperty(CLIENT_AFFINITY_TIMEOUT, val);
	}
	
	public String getDescription() { return (String) getProperty(DESCRIPTION); }
	/**
	 * Accepts null, since description has no mandatory check in this setter.
	 */
	public void setDescription(final String val) throws PropertyException { setProperty(DESCRIPTION, val); }
	
	/**
	 * Returns the default FALSE when unset, so callers get a Boolean that is not null whenever the
	 * default resolves.
	 */
	public Boolean getEnableClientAffinity() { 
	    Boolean result = (Boolean) getProperty(ENABLE_CLIENT_AFFINITY);
	    if (result == null) result = (Boolean) getPropertyDefault(ENABLE_CLIENT_AFFINITY);
	    return result;
	}
	public void setEnableClientAffinity(final Boolean val) throws PropertyException { 
	    if (val == null) throw new PropertyIsMandatoryException(this, ENABLE_CLIENT_AFFINITY);
	    setProperty(ENABLE_CLIENT_AFFINITY, val);
	}
	
	/**
	 * With nothing stored, returns PROPORTIONAL, the default set in the definition map.
	 */
	public LoadBalancingAlgorithm getLoadBalancingAlgorithm() { 
	    LoadBalancingAlgorithm result = (LoadBalancingAlgorithm) getProperty(LOAD_BALANCING_ALGORITHM);
	    if (result == null) result = (LoadBalancingAlgorithm) getPropertyDefault(LOAD_BALANCING_ALGORITHM);
	    return result;
	}
	/**
	 * Null is rejected; a change made here requires a server restart to take effect, per the
	 * REQUIRES_RESTART option.
	 */
	public void setLoadBalancingAlgorithm(final LoadBalancingAlgorithm val) throws PropertyException { 
	    if (val == null) throw new PropertyIsMandatoryException(this, LOAD_BALANCING_ALGORITHM);
	    setProperty(LOAD_BALANCING_ALGORITHM, val);
	}
    

} // end of class
