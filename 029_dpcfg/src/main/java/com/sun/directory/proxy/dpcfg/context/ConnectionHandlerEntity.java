/*
 * Describes a connection handler's configuration entry for a configuration tool. It holds a table
 * of typed property definitions, the entry's naming template and object classes, and typed
 * accessors over the inherited property store. Static tables are built lazily in synchronized
 * getters and shared by every instance. createInstance makes an entity for a new entry without
 * reading the directory. getInstance binds to an existing entry, checks its object classes and
 * then reads its properties. listInstances finds the existing handlers under their common parent.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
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
 * Configuration entry of a connection handler (the criteria that sort client connections and the
 * policies applied to them), stored under "cn=connection handlers, cn=config".
 */
public class ConnectionHandlerEntity extends SimpleEntity {

    /**
     * Passed to SimpleEntity by the constructor as the identifier of this kind of entity.
     */
    static final public String ENTITY_ID = "connection-handler";

    /**
     * The names below are the keys of the definition map and the names given to setProperty and
     * getPropertyOrDefault. Renaming one changes the name under which that property is defined and
     * looked up.
     */
    static final public String ACI_SOURCE = "aci-source";
    static final public String ALLOWED_AUTH_METHODS = "allowed-auth-methods";
    static final public String ALLOWED_LDAP_PORTS = "allowed-ldap-ports";
    static final public String BIND_DN_FILTERS = "bind-dn-filters";
    static final public String CLOSE_CLIENT_CONNECTION = "close-client-connection";
    static final public String DATA_VIEW_ROUTING_CUSTOM_LIST = "data-view-routing-custom-list";
    static final public String DATA_VIEW_ROUTING_POLICY = "data-view-routing-policy";
    static final public String DATA_VIEW_USE_INTERNAL_CLIENT_IDENTITY = "data-view-use-internal-client-identity";
    static final public String DESCRIPTION = "description";
    static final public String DOMAIN_NAME_FILTERS = "domain-name-filters";
    static final public String ENABLE_DATA_VIEW_AFFINITY = "enable-data-view-affinity";
    static final public String GROUP_DN_FILTERS = "group-dn-filters";
    static final public String GROUP_SEARCH_BIND_DN = "group-search-bind-dn";
    static final public String GROUP_SEARCH_BIND_PWD = "group-search-bind-pwd";
    static final public String GROUP_SEARCH_BIND_PWD_FILE = "group-search-bind-pwd-file";
    static final public String IP_ADDRESS_FILTERS = "ip-address-filters";
    static final public String IS_ENABLED = "is-enabled";
    static final public String IS_SSL_MANDATORY = "is-ssl-mandatory";
    static final public String PRIORITY = "priority";
    static final public String REQUEST_FILTERING_POLICY = "request-filtering-policy";
    static final public String REQUIRE_DATA_VIEW_AVAILABILITY = "require-data-view-availability";
    static final public String RESOURCE_LIMITS_POLICY = "resource-limits-policy";
    static final public String SCHEMA_CHECK_ENABLED = "schema-check-enabled";
    static final public String USER_FILTER = "user-filter";

    /**
     * The private constructor limits the policy to the two constants below. Each pairs the value
     * written in the property (all-routable or custom) with a second key handed to
     * AbstractEnumeration.
     */
    public static final class DataViewRoutingPolicy extends AbstractEnumeration {
        private DataViewRoutingPolicy(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final DataViewRoutingPolicy ALL_ROUTABLE = new DataViewRoutingPolicy("all-routable", "ALL_DATA_VIEW");
        public static final DataViewRoutingPolicy CUSTOM = new DataViewRoutingPolicy("custom", "DATA_VIEW_LIST");
    }

    /** The bind methods a client may use (the proxy's names: NONE, SASL/EXTERNAL, SIMPLE). */
    public static final class AllowedAuthMethods extends AbstractEnumeration {
        /**
         * Only these three constants can exist. Because allowed-auth-methods is multi-valued, a
         * handler holds a set of them.
         */
        private AllowedAuthMethods(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final AllowedAuthMethods ANONYMOUS = new AllowedAuthMethods("anonymous", "NONE");
        public static final AllowedAuthMethods SASL = new AllowedAuthMethods("sasl", "SASL/EXTERNAL");
        public static final AllowedAuthMethods SIMPLE = new AllowedAuthMethods("simple", "SIMPLE");
    }

    /**
     * Stays null until the first call of getPropertyDefinitionMap, which fills it once and returns
     * the same map afterwards.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    /**
     * Created empty on first use by getCompatDealDefinitions. The shared list itself is handed out
     * rather than a copy, so anything added to it is seen by every caller.
     */
    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Synchronized so that concurrent first calls create only one SuitableVersions, which every
     * later call reuses.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    /**
     * The $name placeholder takes the value stored under "name" in the parameter map. A handler
     * named default gives cn=default, cn=connection handlers, cn=config.
     */
    static private Map TEMPLATE_MAP = new HashMap();
    /**
     * getInstance checks an existing entry against these object classes before reading it.
     */
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        TEMPLATE_MAP.put("entity", "cn=$name, cn=connection handlers, cn=config");
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "ConnectionHandler"});
    }

    /**
     * Does no filtering itself. It passes the full definition table and the compat deal list to
     * the inherited buildPropDefMap, together with the server version and the enabled
     * compatibility flags.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Instance hook for SimpleEntity. It returns the same static list as getCompatDealDefinitions.
     */
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * No compatibility deal is registered for this entity, so the list stays empty.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (COMPAT_DEALS == null) {
            COMPAT_DEALS = new ArrayList();
        }
        return COMPAT_DEALS;
    }

    static public synchronized Map getPropertyDefinitionMap() {
        // Built once under the class lock. Later calls return the same map, so a change to a
        // definition here affects every instance and every caller of the map.
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            // The option set decides whether a property is multi-valued. MULTI_VALUED ones such as
            // allowed-ldap-ports are handled as Sets by the accessors, and PropertyOptionSet.EMPTY
            // ones as single values.
            PROPERTY_DEFINITION_MAP.put(ACI_SOURCE,
                new StringPropertyDefinition(ACI_SOURCE, PropertyOptionSet.EMPTY, null, "aciSource", null));
            PROPERTY_DEFINITION_MAP.put(ALLOWED_AUTH_METHODS,
                new EnumerationPropertyDefinition(ALLOWED_AUTH_METHODS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "authenticationMethodCriteria", null, AllowedAuthMethods.class));
            PROPERTY_DEFINITION_MAP.put(ALLOWED_LDAP_PORTS,
                new StringPropertyDefinition(ALLOWED_LDAP_PORTS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "listenerCriteria", null));
            PROPERTY_DEFINITION_MAP.put(BIND_DN_FILTERS,
                new StringPropertyDefinition(BIND_DN_FILTERS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "clientDNCriteria", null));
            // Each boolean property in this table gets the string default false.
            PROPERTY_DEFINITION_MAP.put(CLOSE_CLIENT_CONNECTION,
                new BooleanPropertyDefinition(CLOSE_CLIENT_CONNECTION, PropertyOptionSet.EMPTY, null, "closeClientConnection", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(DATA_VIEW_ROUTING_CUSTOM_LIST,
                new StringPropertyDefinition(DATA_VIEW_ROUTING_CUSTOM_LIST, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "dataViewList", null));
            // An unset routing policy reads as all-routable. The list of data views is a separate
            // multi-valued property.
            PROPERTY_DEFINITION_MAP.put(DATA_VIEW_ROUTING_POLICY,
                new EnumerationPropertyDefinition(DATA_VIEW_ROUTING_POLICY, PropertyOptionSet.EMPTY, null, "dataViewPolicy", null, DataViewRoutingPolicy.class).setDefaultStringValue(new String[] {"all-routable"}));
            PROPERTY_DEFINITION_MAP.put(DATA_VIEW_USE_INTERNAL_CLIENT_IDENTITY,
                new BooleanPropertyDefinition(DATA_VIEW_USE_INTERNAL_CLIENT_IDENTITY, PropertyOptionSet.EMPTY, null, "useMappedBindDN", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(DESCRIPTION,
                new StringPropertyDefinition(DESCRIPTION, PropertyOptionSet.EMPTY, null, "description", null));
            PROPERTY_DEFINITION_MAP.put(DOMAIN_NAME_FILTERS,
                new StringPropertyDefinition(DOMAIN_NAME_FILTERS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "DomainNameCriteria", null));
            PROPERTY_DEFINITION_MAP.put(ENABLE_DATA_VIEW_AFFINITY,
                new BooleanPropertyDefinition(ENABLE_DATA_VIEW_AFFINITY, PropertyOptionSet.EMPTY, null, "useDataViewAffinity", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(GROUP_DN_FILTERS,
                new StringPropertyDefinition(GROUP_DN_FILTERS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "groupDNCriteria", null));
            PROPERTY_DEFINITION_MAP.put(GROUP_SEARCH_BIND_DN,
                new DNPropertyDefinition(GROUP_SEARCH_BIND_DN, PropertyOptionSet.EMPTY, null, "groupSearchBindDn", null));
            // This property and the next share groupSearchBindPwd as their fourth argument. Both
            // are CLI-specific, but this one is read-only and the next write-only, so the same
            // value is read under one name and written under the other.
            PROPERTY_DEFINITION_MAP.put(GROUP_SEARCH_BIND_PWD,
                new StringPropertyDefinition(GROUP_SEARCH_BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "groupSearchBindPwd", null));
            PROPERTY_DEFINITION_MAP.put(GROUP_SEARCH_BIND_PWD_FILE,
                new PasswordPropertyDefinition(GROUP_SEARCH_BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "groupSearchBindPwd", null));
            PROPERTY_DEFINITION_MAP.put(IP_ADDRESS_FILTERS,
                new StringPropertyDefinition(IP_ADDRESS_FILTERS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "IpAddressCriteria", null));
            PROPERTY_DEFINITION_MAP.put(IS_ENABLED,
                new BooleanPropertyDefinition(IS_ENABLED, PropertyOptionSet.EMPTY, null, "enabled", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(IS_SSL_MANDATORY,
                new BooleanPropertyDefinition(IS_SSL_MANDATORY, PropertyOptionSet.EMPTY, null, "sslCriteria", null).setDefaultStringValue(new String[] {"false"}));
            // Priority must lie between 1 and 99, and an unset priority reads as 99.
            PROPERTY_DEFINITION_MAP.put(PRIORITY,
                new IntegerPropertyDefinition(PRIORITY, PropertyOptionSet.EMPTY, null, "priority", null).setLowerLimit(new Integer(1)).setUpperLimit(new Integer(99)).setDefaultStringValue(new String[] {"99"}));
            // Points to an entry matching objectClass requestFilteringPolicy under cn=policies,
            // cn=config. The resource limits policy below follows the same pattern with its own
            // object class.
            PROPERTY_DEFINITION_MAP.put(REQUEST_FILTERING_POLICY,
                new DNReferencePropertyDefinition(REQUEST_FILTERING_POLICY, PropertyOptionSet.EMPTY, null, "requestFilteringPolicy", null, "(objectClass=requestFilteringPolicy)", "cn=policies, cn=config", ContextI18N.getEntityName("request-filtering-policy"), true));
            PROPERTY_DEFINITION_MAP.put(REQUIRE_DATA_VIEW_AVAILABILITY,
                new BooleanPropertyDefinition(REQUIRE_DATA_VIEW_AVAILABILITY, PropertyOptionSet.EMPTY, null, "allowSearchOnlyIfAllDataViewsAvailable", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(RESOURCE_LIMITS_POLICY,
                new DNReferencePropertyDefinition(RESOURCE_LIMITS_POLICY, PropertyOptionSet.EMPTY, null, "resourceLimitPolicy", null, "(objectClass=resourceLimitPolicy)", "cn=policies, cn=config", ContextI18N.getEntityName("resource-limits-policy"), true));
            PROPERTY_DEFINITION_MAP.put(SCHEMA_CHECK_ENABLED,
                new BooleanPropertyDefinition(SCHEMA_CHECK_ENABLED, PropertyOptionSet.EMPTY, null, "schemaCheck", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(USER_FILTER,
                new StringPropertyDefinition(USER_FILTER, PropertyOptionSet.EMPTY, null, "userEntryFilterCriteria", null));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Passes true for a new instance and, unlike getInstance, does no object class check and no
     * property read against the directory.
     */
    public static ConnectionHandlerEntity createInstance(DirContext dirContext, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new ConnectionHandlerEntity(dirContext, name, parameterMap, true);
    }

    /**
     * The object classes of the entry are checked before any property is read. The read uses the
     * vendor version obtained through the same context.
     */
    public static ConnectionHandlerEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        ConnectionHandlerEntity entity = new ConnectionHandlerEntity(dirContext, name, parameterMap, false);
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    public static String[] listInstances(DirContext dirContext)
            throws NamingException, VersionException {
        // Left empty because the parent template has no placeholder, so the substitution only
        // turns the string into a DN.
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=connection handlers, cn=config", parameterMap);
        // Lists only entries with object class ConnectionHandler under that base.
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=ConnectionHandler)");
    }

    /**
     * Private, so instances come only from createInstance and getInstance. Each one receives the
     * same static definition, template and object class maps.
     */
    private ConnectionHandlerEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
    }

    /**
     * Each getter returns the stored value, or the definition's default, through
     * getPropertyOrDefault and casts it to the type its definition yields. Changing a definition's
     * type without changing its accessors makes these casts fail at run time.
     */
    public String getUserFilter() { return (String) getPropertyOrDefault(USER_FILTER); }
    public void setUserFilter(String value) throws PropertyException { setProperty(USER_FILTER, value); }
    /**
     * Multi-valued properties come back as Sets of values.
     */
    public Set getBindDNFilters() { return (Set) getPropertyOrDefault(BIND_DN_FILTERS); }
    public void setBindDNFilters(Set value) throws PropertyException { setProperty(BIND_DN_FILTERS, value); }
    public Set getDomainNameFilters() { return (Set) getPropertyOrDefault(DOMAIN_NAME_FILTERS); }
    public void setDomainNameFilters(Set value) throws PropertyException { setProperty(DOMAIN_NAME_FILTERS, value); }
    public Set getIPAddressFilters() { return (Set) getPropertyOrDefault(IP_ADDRESS_FILTERS); }
    public void setIPAddressFilters(Set value) throws PropertyException { setProperty(IP_ADDRESS_FILTERS, value); }
    public Boolean getIsSSLMandatory() { return (Boolean) getPropertyOrDefault(IS_SSL_MANDATORY); }
    public void setIsSSLMandatory(Boolean value) throws PropertyException { setProperty(IS_SSL_MANDATORY, value); }
    public Set getAllowedAuthMethods() { return (Set) getPropertyOrDefault(ALLOWED_AUTH_METHODS); }
    public void setAllowedAuthMethods(Set value) throws PropertyException { setProperty(ALLOWED_AUTH_METHODS, value); }
    public String getDescription() { return (String) getPropertyOrDefault(DESCRIPTION); }
    public void setDescription(String value) throws PropertyException { setProperty(DESCRIPTION, value); }
    public String getRequestFilteringPolicy() { return (String) getPropertyOrDefault(REQUEST_FILTERING_POLICY); }
    public void setRequestFilteringPolicy(String value) throws PropertyException { setProperty(REQUEST_FILTERING_POLICY, value); }
    public String getResourceLimitsPolicy() { return (String) getPropertyOrDefault(RESOURCE_LIMITS_POLICY); }
    public void setResourceLimitsPolicy(String value) throws PropertyException { setProperty(RESOURCE_LIMITS_POLICY, value); }
    public String getPriority() { return (String) getPropertyOrDefault(PRIORITY); }
    public void setPriority(String value) throws PropertyException { setProperty(PRIORITY, value); }
    public Set getDataViewRoutingCustomList() { return (Set) getPropertyOrDefault(DATA_VIEW_ROUTING_CUSTOM_LIST); }
    public void setDataViewRoutingCustomList(Set value) throws PropertyException { setProperty(DATA_VIEW_ROUTING_CUSTOM_LIST, value); }
    /**
     * When unset, the policy falls back to the all-routable default from the definition map.
     */
    public DataViewRoutingPolicy getDataViewRoutingPolicy() { return (DataViewRoutingPolicy) getPropertyOrDefault(DATA_VIEW_ROUTING_POLICY); }
    public void setDataViewRoutingPolicy(DataViewRoutingPolicy value) throws PropertyException { setProperty(DATA_VIEW_ROUTING_POLICY, value); }
    /**
     * An unset handler reads as disabled, since is-enabled defaults to false.
     */
    public Boolean getIsEnabled() { return (Boolean) getPropertyOrDefault(IS_ENABLED); }
    public void setIsEnabled(Boolean value) throws PropertyException { setProperty(IS_ENABLED, value); }
    public Boolean getEnableDataViewAffinity() { return (Boolean) getPropertyOrDefault(ENABLE_DATA_VIEW_AFFINITY); }
    public void setEnableDataViewAffinity(Boolean value) throws PropertyException { setProperty(ENABLE_DATA_VIEW_AFFINITY, value); }
}
