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
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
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

//IMPORT_DPCONFIG_PUBLIC
public class ResourceLimitsPolicyEntity extends SimpleEntity {

    /**
     * Entity identifier that should be used when presenting entity as text to users or when they
     * refer to a specific entity. For example: naming the entity that caused the error.
     */
    public static final String ENTITY_ID = "resource-limits-policy"; //IMPORT_TEXT

    /**
     * Attribute name that specifies the presence attribute to deny through this policy. This
     * attribute only applies if "denied-presence-filter-enabled" is true In their default
     * configuration, DPS prohibit any search that includes the objectClass=* filter, as it can have
     * a negative impact on the server. Configuring this attribute can be used to permit or
     * explicitly deny any presence filter on a given attribute. For example, a search with a filter
     * such as (uid=*) should proba- bly be denied if the number of matching entries is very large.
     * Some attributes though, like the displayName, could be exposed through such a search without
     * impacting performance.
     */
    public static final String DENIED_PRESENCE_FILTER_ATTR = "denied-presence-filter-attr"; //IMPORT_TEXT
    /**
     * Attribute name that determines whether requests with an objectClass=* filter are denied. The
     * default setting is false.
     */
    public static final String DENIED_PRESENCE_FILTER_ENABLED = "denied-presence-filter-enabled"; //IMPORT_TEXT
    /**
     * A description of this entity.
     */
    public static final String DESCRIPTION = "description"; //IMPORT_TEXT

    /**
     * Attribute name that specifies how many connections are permitted from a single client system.
     * This attribute specifies the maximum number of connections which are permitted from a single
     * client system. The DPS's internal connections are not counted. A value of "unlimited" means
     * that this parameter is disabled.
     */
    public static final String MAX_CLIENT_CONNECTIONS = "max-client-connections"; //IMPORT_TEXT
    /**
     * Attribute name that specifies how many client connections are permitted at one time by the
     * Directory Proxy server. This attribute specifies the maximum number of active client
     * connections which are permitted at one time. The DPS's internal connections are not counted.
     * A value of "unlimited" means that this parameter is disabled.
     */
    public static final String MAX_CONNECTIONS = "max-connections"; //IMPORT_TEXT
    /**
     * Attribute name that sets the maximum number of operations that clients in a resource limits
     * policy are permitted to perform per interval. In their default configuration, DPS do not
     * limit either the number of operations that bound or anonymous clients perform.
     */
    public static final String MAX_OP_COUNT_PER_INTERVAL = "max-op-count-per-interval"; //IMPORT_TEXT
    /**
     * Attribute name that specifies how many operations can be in progress at the same time for one
     * client connection. This attribute specifies the maximum number of operations that can be in
     * progress simultaneously by a single client connection. A value of "unlimited" means that this
     * parameter is disabled.
     */
    public static final String MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION = "max-simultaneous-operations-per-connection"; //IMPORT_TEXT
    /**
     * Attribute name that specifies how many operations can be used during the life of one client
     * connection. This attribute specifies the maximum number of operations which are permitted to
     * be performed over the lifetime of one client connection. A value of "unlimited" means that
     * this parameter is disabled.
     */
    public static final String MAX_TOTAL_OPERATIONS_PER_CONNECTION = "max-total-operations-per-connection"; //IMPORT_TEXT
    /**
     * Attribute name that defines the minimum number of characters permitted for a substring filter
     * component. DPS reject any search that contains a filter component with a value that is
     * shorter than the specified minimum. In their default configuration, DPS permit unlimited
     * length for all substring components. The minimum-search-filter-substring-length is defined as
     * a set to the "unlimited" alias.
     */
    public static final String MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH = "minimum-search-filter-substring-length"; //IMPORT_TEXT
    /**
     * Attribute name that defines the operation rate check interval for the operation counts. The
     * time during which the number of operations in progress must be counted. In their default
     * configuration, the time during which operations are counted is 1000 msec.
     */
    public static final String OP_COUNT_PER_INTERVAL_TIMEOUT = "op-count-per-interval-timeout"; //IMPORT_TEXT
    /**
     * Attribute name that specifies how to bind to the remote server when chasing referrals. The
     * original "user" setting means that the original user identity is reused to bind to the remote
     * server. The "anonymous" setting means that the DPS should bind to the remote server as an
     * anonymous user.
     */
    public static final String REFERRAL_BIND_POLICY = "referral-bind-policy"; //IMPORT_TEXT
    /**
     * Attribute name that specifies the maximum number of hops in a referral sequence. During the
     * client LDAP session it is necessary to prevent from endless loops in case where someone
     * wrongly configure a referral mechanism. This attribute specifies the maximum number of hops
     * in a referral sequence before an error is thrown. The Directory Proxy Server internally
     * monitors referrals. During its internal monitoring, the Directory Proxy Server only counts
     * referrals that it must follow. Referrals that the Directory Proxy Server must send back to
     * the client is not counted in the hop limit. A value of "unlimited" means that this parameter
     * is disabled.
     */
    public static final String REFERRAL_HOP_LIMIT = "referral-hop-limit"; //IMPORT_TEXT
    /**
     * Attribute name that specifies the referral policy for all connections for this resource
     * limits policy. This attribute specifies the policy governing referrals (default, follow,
     * forward or discard).
     */
    public static final String REFERRAL_POLICY = "referral-policy"; //IMPORT_TEXT
    public static final String SEARCH_SIZE_LIMIT = "search-size-limit"; //IMPORT_TEXT
    /**
     * Attribute name that specifies the maximum time limit on processing search requests. This
     * attribute specifies the maximum amount of time in which the Directory Proxy Server must
     * process search requests.
     */
    public static final String SEARCH_TIME_LIMIT = "search-time-limit"; //IMPORT_TEXT
    /**
     * Attribute name that defines the number of operations per interval from which operations are
     * monitored through the warning logs. In their default configuration, DPS do not limit either
     * the number of operations that bound or anonymous clients perform, but they still generate
     * warnings in the warning.log file if the number of operations performed by bound or anonymous
     * clients exceeds the default value.
     */
    public static final String WARNING_OP_COUNT_PER_INTERVAL = "warning-op-count-per-interval"; //IMPORT_TEXT

    /**
     * This map is filled on first use by getPropertyDefinitionMap under the class lock. Every
     * entity instance then shares this one map.
     */
    private static Map ENTITY_PROPERTIES = null;

    /**
     * This list is filled on first use by getCompatDealDefinitions under the class lock and is
     * shared by all instances.
     */
    private static ArrayList compatDeals = null;

    private static SuitableVersions suitableVersions = null;

    /**
     * Built once under the class lock, and every caller gets the same instance. Unlike the
     * properties tagged with SuitableVersions("7.0", null) in getPropertyDefinitionMap, this
     * object covers the entity as a whole.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(
                    SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    /**
     * The template and object-class maps are shared by every instance and keyed by "entity".
     */
    private static Map templateMap = new HashMap();
    static {
        // The "$name" placeholder is filled from the "name" entry that createInstance and
        // getInstance put into parameterMap. For example, the name "p1" gives "cn=p1, cn=policies,
        // cn=config".
        templateMap.put("entity", "cn=$name, cn=policies, cn=config");
    }

    private static Map objectClassMap = new HashMap();
    static {
        // These classes are given to the superclass for the entry of this entity. listInstances
        // filters on resourceLimitPolicy, so that class must stay in this list or matching entries
        // will not be listed.
        objectClassMap.put("entity", new String[] {"top",
            "configEntry",
            "resourceLimitPolicy"});
    }

    /**
     * ReferralBindPolicy enum type
     */
    public static final class ReferralBindPolicy extends AbstractEnumeration {

        /**
         * Bind using the original user identity.
         */
        public static final ReferralBindPolicy USER = new ReferralBindPolicy("user",
                "originalUserIdentity"); //IMPORT_TEXT

        /**
         * Bind to the remote server by using an anonymous user identity, rather than re-using the
         * original identity.
         */
        public static final ReferralBindPolicy ANONYMOUS = new ReferralBindPolicy("anonymous",
                "alwaysAnonymous"); //IMPORT_TEXT

        /**
         * The first argument is the name users see, and the second is the value written to LDAP.
         * For example, USER appears as "user" but is stored as "originalUserIdentity", so the two
         * must not be swapped.
         */
        private ReferralBindPolicy(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    /**
     * ReferralPolicy enum type
     */
    public static final class ReferralPolicy extends AbstractEnumeration {

        /**
         * A value of "default" is not one of these constants. It is handled as an alias in the
         * property definition.
         */
        public static final ReferralPolicy FOLLOW = new ReferralPolicy("follow", "follow"); //IMPORT_TEXT

        public static final ReferralPolicy FORWARD = new ReferralPolicy("forward", "forward"); //IMPORT_TEXT

        public static final ReferralPolicy DISCARD = new ReferralPolicy("discard", "discard"); //IMPORT_TEXT

        /**
         * For this type the user name and the LDAP value are the same string. This differs from
         * ReferralBindPolicy.
         */
        private ReferralPolicy(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    /**
     * Getter for the property definition map.
     */
    public static Map getPropertyDefinitionMap(String serverVersionRef,
            Set compatFlagsEnabled) {

        // The basic definitions and the compat deals are both the shared static objects.
        // buildPropDefMap then applies the server version and the enabled compat flags to them.
        Map basicMap = getPropertyDefinitionMap();
        ArrayList compatDealsList = getCompatDealDefinitions();

        return ResourceLimitsPolicyEntity.buildPropDefMap(basicMap, compatDealsList,
                serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Getter for the list of compatible set/get deals applicable to this entity.
     */
    @Override
    protected ArrayList getCompatDeals() {
        // This returns the same shared list as the static getter, so changes made through one are
        // seen by the other.
        return getCompatDealDefinitions();
    }

    /**
     * List of compatible set/get deals applicable to this entity.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        // The list is created only on the first call. Later calls return the same list.
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            HashMap deals = new HashMap();

            compatDeals.addAll(deals.values());
        }

        return compatDeals;
    }

    public static synchronized Map getPropertyDefinitionMap() {
        // Built once under the class lock, so concurrent first calls cannot create two maps.
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();

            // This property is multi-valued, which is why its getter returns a Set. When it is
            // unset, the default alias "all" describes it.
            ENTITY_PROPERTIES.put(DENIED_PRESENCE_FILTER_ATTR,
                new StringPropertyDefinition(DENIED_PRESENCE_FILTER_ATTR,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null /* compatFlag */,
                        "deniedPresenceFilterAttr", //LDAP_Name
                        new SuitableVersions("7.0", null)).setDefaultValueProvider(new AliasDefaultValueProvider(
                                "all", ContextI18N.getPropertyDefaultDescription(
                                        ENTITY_ID, DENIED_PRESENCE_FILTER_ATTR)))); //IMPORT_TEXT

            // The fixed default "false" is what getDeniedPresenceFilterEnabled falls back to when
            // no value is stored.
            ENTITY_PROPERTIES.put(DENIED_PRESENCE_FILTER_ENABLED,
                    new BooleanPropertyDefinition(DENIED_PRESENCE_FILTER_ENABLED,
                    PropertyOptionSet.EMPTY,
                    null /* compatFlag */,
                    "denyPresenceFilter", //LDAP_Name
                    new SuitableVersions("7.0", null)).setDefaultStringValue(new String[] {
                        "false"}));
            ENTITY_PROPERTIES.put(DESCRIPTION,
                    new StringPropertyDefinition(DESCRIPTION, PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "description", //LDAP_Name
                            null // suitableVersions
            ));
            // Every integer limit below has a lower bound of 1. Those with an alias default
            // provider have no fixed value, so their getters may return null and their setters
            // accept null.
            ENTITY_PROPERTIES.put(MAX_CLIENT_CONNECTIONS,
                    new IntegerPropertyDefinition(MAX_CLIENT_CONNECTIONS,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "maxSimultaneousConnectionsFromIp", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    MAX_CLIENT_CONNECTIONS)))); //IMPORT_TEXT

            ENTITY_PROPERTIES.put(MAX_CONNECTIONS,
                    new IntegerPropertyDefinition(MAX_CONNECTIONS, PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "maxConnections", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    MAX_CONNECTIONS)))); //IMPORT_TEXT

            ENTITY_PROPERTIES.put(MAX_OP_COUNT_PER_INTERVAL,
                    new IntegerPropertyDefinition(MAX_OP_COUNT_PER_INTERVAL,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "maxOperationPerInterval", //LDAP_Name
                            new SuitableVersions("7.0", null)).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    MAX_OP_COUNT_PER_INTERVAL)))); //IMPORT_TEXT

            ENTITY_PROPERTIES.put(MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION,
                    new IntegerPropertyDefinition(MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "maxSimultaneousOperationsPerConnection", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION)))); //IMPORT_TEXT

            ENTITY_PROPERTIES.put(MAX_TOTAL_OPERATIONS_PER_CONNECTION,
                    new IntegerPropertyDefinition(MAX_TOTAL_OPERATIONS_PER_CONNECTION,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "maxOperationsPerConnection", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    MAX_TOTAL_OPERATIONS_PER_CONNECTION)))); //IMPORT_TEXT

            // The "unlimited" alias stands for -1 and "prohibited" for 0. Both lie below the lower
            // limit of 1, so neither can be confused with a real minimum length. The default is
            // the "unlimited" alias, and the setter rejects null, so this property always has a
            // value.
            ENTITY_PROPERTIES.put(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH,
                    new IntegerPropertyDefinition(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "searchFilterMinSubstring", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setAlias("unlimited",
                            -1).setAlias("prohibited",
                            0).setDefaultStringValue(new String[] {"unlimited"}));

            // The value is a duration in milliseconds. "unlimited" is refused, the lowest value is
            // "1ms", and the default is "1000ms". The getter returns an Integer, so the largest
            // value that fits is 2147483647 ms, about 24.8 days.
            ENTITY_PROPERTIES.put(OP_COUNT_PER_INTERVAL_TIMEOUT,
                    new DurationPropertyDefinition(OP_COUNT_PER_INTERVAL_TIMEOUT,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "operationRateCheckInterval", //LDAP_Name
                            new SuitableVersions("7.0", null), DurationUnit.MILLI_SECONDS).setUnlimitedAllowed(false).setLowerLimit(
                            "1ms").setDefaultStringValue(new String[] {
                        "1000ms"}));
            // No enumeration constant is named "default". An unset value is described by the
            // "default" alias provider, not by a ReferralBindPolicy instance.
            ENTITY_PROPERTIES.put(REFERRAL_BIND_POLICY,
                    new EnumerationPropertyDefinition(REFERRAL_BIND_POLICY,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "referralBindPolicy", //LDAP_Name
                            null, ReferralBindPolicy.class).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "default",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    REFERRAL_BIND_POLICY)))); //IMPORT_TEXT

            // "unlimited" stands for -1, and any other number must be at least 1. When the
            // property is unset, the default comes from the "default" alias provider.
            ENTITY_PROPERTIES.put(REFERRAL_HOP_LIMIT,
                    new IntegerPropertyDefinition(REFERRAL_HOP_LIMIT,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "referralHopLimit", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setAlias("unlimited",
                            -1).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "default", ContextI18N.getPropertyDefaultDescription(
                                    ENTITY_ID, REFERRAL_HOP_LIMIT)))); //IMPORT_TEXT

            // As with referral-bind-policy, "default" is an alias from the provider and not a
            // ReferralPolicy constant.
            ENTITY_PROPERTIES.put(REFERRAL_POLICY,
                    new EnumerationPropertyDefinition(REFERRAL_POLICY,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "referralPolicy", //LDAP_Name
                            null, ReferralPolicy.class).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "default", ContextI18N.getPropertyDefaultDescription(
                                    ENTITY_ID, REFERRAL_POLICY)))); //IMPORT_TEXT

            // Here "unlimited" stands for 0, not -1 as for minimum-search-filter-substring-length
            // and referral-hop-limit. Code that compares raw numbers across these properties must
            // not assume one shared sentinel. The default is fixed at "unlimited", and the setter
            // rejects null.
            ENTITY_PROPERTIES.put(SEARCH_SIZE_LIMIT,
                    new IntegerPropertyDefinition(SEARCH_SIZE_LIMIT,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "searchMaxSizeLimit", //LDAP_Name
                            null).setLowerLimit(new Integer(1)).setAlias("unlimited",
                            0).setDefaultStringValue(new String[] {"unlimited"}));

            // The value is a duration in milliseconds, like op-count-per-interval-timeout. Its
            // default comes from an alias provider rather than a fixed string, so the getter may
            // return null.
            ENTITY_PROPERTIES.put(SEARCH_TIME_LIMIT,
                    new DurationPropertyDefinition(SEARCH_TIME_LIMIT,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "searchMaxTimeLimitInMilliSec", //LDAP_Name
                            null, DurationUnit.MILLI_SECONDS).setUnlimitedAllowed(false).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    SEARCH_TIME_LIMIT)))); //IMPORT_TEXT

            ENTITY_PROPERTIES.put(WARNING_OP_COUNT_PER_INTERVAL,
                    new IntegerPropertyDefinition(WARNING_OP_COUNT_PER_INTERVAL,
                            PropertyOptionSet.EMPTY,
                            null /* compatFlag */,
                            "warningoperationperinterval", //LDAP_Name
                            new SuitableVersions("7.0", null)).setLowerLimit(new Integer(1)).setDefaultValueProvider(new AliasDefaultValueProvider(
                            "unlimited",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                    WARNING_OP_COUNT_PER_INTERVAL)))); //IMPORT_TEXT

        }

        // Callers receive the shared map itself, so any change to it affects every entity of this
        // type.
        return ENTITY_PROPERTIES;
    }

    /**
     * Create a new entity with given name and attach it to the config tree.
     */
    public static ResourceLimitsPolicyEntity createInstance(DirContext dirContext, String name)
            throws VersionException {

        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        // Passing true marks the entity as new. Unlike getInstance, no object class check or
        // property read follows here.
        return new ResourceLimitsPolicyEntity(dirContext, name, parameterMap, true);
    }

    /**
     * Get an instance of an existing entity.
     */
    public static ResourceLimitsPolicyEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {

        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        // Passing false marks an existing entry, whose object class and properties are read just
        // below.
        ResourceLimitsPolicyEntity entity = new ResourceLimitsPolicyEntity(dirContext,
                name, parameterMap, false);
        // The object class is checked before any attribute is read, so an entry of another type is
        // caught before its properties are parsed. The server version is fetched before the
        // properties are read because several definitions are limited by SuitableVersions.
        entity.checkObjectClass(dirContext);
        String serverVersion = VendorVersion.getValue(dirContext);
        entity.readPropertiesFromServer(serverVersion);

        return entity;
    }

    /**
     * List the instances currently defined in the context.
     */
    public static String[] listInstances(DirContext dirContext) throws NamingException,
            VersionException {

        // The filter matches the structural class in objectClassMap, which limits the result to
        // this entity type.
        String ldapFilter = "(objectClass=resourceLimitPolicy)";
        // This must stay equal to the parent part of the "entity" template in templateMap.
        // Otherwise, names listed here would not resolve through getInstance. The template has no
        // placeholders, so an empty parameter map is enough.
        String ldapBaseDNTemplate = "cn=policies, cn=config";
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);

        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
    }

    /**
     * Constructor.
     */
    private ResourceLimitsPolicyEntity(DirContext dirContext, String name, Map parameterMap,
            boolean newInstance) throws VersionException {
        // The shared definition map, templateMap and objectClassMap go to the superclass with the
        // parameter map that holds the name.
        super(ENTITY_ID,
                getPropertyDefinitionMap(),
                dirContext,
                templateMap,
                parameterMap,
                newInstance,
                objectClassMap,
                name);
    }

    /**
     * Getter for deniedPresenceFilterAttr property. This attribute name specifies the presence
     * attribute to deny through this policy. This attribute only applies if
     * "denied-presence-filter-enabled" is true In their default configuration, DPS prohibit any
     * search that includes the objectClass=* filter, as it can have a negative impact on the
     * server. Configuring this attribute can be used to permit or explicitly deny any presence
     * filter on a given attribute. For example, a search with a filter such as (uid=*) should proba-
     * bly be denied if the number of matching entries is very large. Some attributes though, like
     * the displayName, could be exposed through such a search without impacting performance.
     */
    public Set getDeniedPresenceFilterAttr() {
        // The property is multi-valued, so the stored value is a Set.
        return (Set)getProperty(DENIED_PRESENCE_FILTER_ATTR);
    }

    /**
     * Setter for deniedPresenceFilterAttr property. This attribute name specifies the presence
     * attribute to deny through this policy. This attribute only applies if
     * "denied-presence-filter-enabled" is true In their default configuration, DPS prohibit any
     * search that includes the objectClass=* filter, as it can have a negative impact on the
     * server. Configuring this attribute can be used to permit or explicitly deny any presence
     * filter on a given attribute. For example, a search with a filter such as (uid=*) should proba-
     * bly be denied if the number of matching entries is very large. Some attributes though, like
     * the displayName, could be exposed through such a search without impacting performance.
     */
    public void setDeniedPresenceFilterAttr(Set value) throws PropertyException {
        setProperty(DENIED_PRESENCE_FILTER_ATTR, value);
    }

    /**
     * Getter for deniedPresenceFilterEnabled property. This attribute determines whether requests
     * with an objectClass=* filter are denied. The default setting is false.
     */
    public Boolean getDeniedPresenceFilterEnabled() {
        // An unset value falls back to the fixed default, so this getter returns "false" rather
        // than null when nothing is stored.
        Boolean value = (Boolean)getProperty(DENIED_PRESENCE_FILTER_ENABLED);
        if (value == null) {
            value = (Boolean)getPropertyDefault(DENIED_PRESENCE_FILTER_ENABLED);
        }
        return value;
    }

    /**
     * Setter for deniedPresenceFilterEnabled property. This attribute determines whether requests
     * with an objectClass=* filter are denied. The default setting is false.
     */
    public void setDeniedPresenceFilterEnabled(Boolean value) throws PropertyException {
        // This property has a fixed default, so clearing it with null is refused rather than
        // stored.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, DENIED_PRESENCE_FILTER_ENABLED);
        }
        setProperty(DENIED_PRESENCE_FILTER_ENABLED, value);
    }

    /**
     * Getter for description property. A description of this entity.
     */
    public String getDescription() {
        return (String)getProperty(DESCRIPTION);
    }

    /**
     * Setter for description property. A description of this entity.
     */
    public void setDescription(String value) throws PropertyException {
        setProperty(DESCRIPTION, value);
    }

    /**
     * Getter for maxClientConnections property. This attribute specifies the maximum number of
     * connections which are permitted from a single client system. The DPS's internal connections
     * are not counted. A value of "unlimited" means that this parameter is disabled.
     */
    public String getMaxClientConnections() {
        // Unlike the getters backed by a fixed default, this returns null when the property is
        // unset.
        return (String)getProperty(MAX_CLIENT_CONNECTIONS);
    }

    /**
     * Setter for maxClientConnections property. This attribute specifies the maximum number of
     * connections which are permitted from a single client system. The DPS's internal connections
     * are not counted. A value of "unlimited" means that this parameter is disabled.
     */
    public void setMaxClientConnections(String value) throws PropertyException {
        setProperty(MAX_CLIENT_CONNECTIONS, value);
    }

    /**
     * Getter for maxConnections property. This attribute specifies the maximum number of active
     * client connections which are permitted at one time. The DPS's internal connections are not
     * counted. A value of "unlimited" means that this parameter is disabled.
     */
    public String getMaxConnections() {
        return (String)getProperty(MAX_CONNECTIONS);
    }

    /**
     * Setter for maxConnections property. This attribute specifies the maximum number of active
     * client connections which are permitted at one time. The DPS's internal connections are not
     * counted. A value of "unlimited" means that this parameter is disabled.
     */
    public void setMaxConnections(String value) throws PropertyException {
        setProperty(MAX_CONNECTIONS, value);
    }

    /**
     * Getter for maxOpCountPerInterval property. In their default configuration, DPS do not limit
     * either the number of operations that bound or anonymous clients perform.
     */
    public String getMaxOpCountPerInterval() {
        return (String)getProperty(MAX_OP_COUNT_PER_INTERVAL);
    }

    /**
     * Setter for maxOpCountPerInterval property. In their default configuration, DPS do not limit
     * either the number of operations that bound or anonymous clients perform.
     */
    public void setMaxOpCountPerInterval(String value) throws PropertyException {
        setProperty(MAX_OP_COUNT_PER_INTERVAL, value);
    }

    /**
     * Getter for maxSimultaneousOperationsPerConnection property. This attribute specifies the
     * maximum number of operations that can be in progress simultaneously by a single client
     * connection. A value of "unlimited" means that this parameter is disabled.
     */
    public String getMaxSimultaneousOperationsPerConnection() {
        return (String)getProperty(MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION);
    }

    /**
     * Setter for maxSimultaneousOperationsPerConnection property. This attribute specifies the
     * maximum number of operations that can be in progress simultaneously by a single client
     * connection. A value of "unlimited" means that this parameter is disabled.
     */
    public void setMaxSimultaneousOperationsPerConnection(String value) throws PropertyException {
        setProperty(MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION, value);
    }

    /**
     * Getter for maxTotalOperationsPerConnection property. This attribute specifies the maximum
     * number of operations which are permitted to be performed over the lifetime of one client
     * connection. A value of "unlimited" means that this parameter is disabled.
     */
    public String getMaxTotalOperationsPerConnection() {
        return (String)getProperty(MAX_TOTAL_OPERATIONS_PER_CONNECTION);
    }

    /**
     * Setter for maxTotalOperationsPerConnection property. This attribute specifies the maximum
     * number of operations which are permitted to be performed over the lifetime of one client
     * connection. A value of "unlimited" means that this parameter is disabled.
     */
    public void setMaxTotalOperationsPerConnection(String value) throws PropertyException {
        setProperty(MAX_TOTAL_OPERATIONS_PER_CONNECTION, value);
    }

    /**
     * Getter for minimumSearchFilterSubstringLength property. DPS reject any search that contains a
     * filter component with a value that is shorter than the specified minimum. In their default
     * configuration, DPS permit unlimited length for all substring components. The
     * minimum-search-filter-substring-length is defined as a set to the "unlimited" alias.
     */
    public String getMinimumSearchFilterSubstringLength() {
        // Falls back to the default "unlimited" alias, so the result is never null from an unset
        // value.
        String value = (String)getProperty(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH);
        if (value == null) {
            value = (String)getPropertyDefault(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH);
        }
        return value;
    }

    /**
     * Setter for minimumSearchFilterSubstringLength property. DPS reject any search that contains a
     * filter component with a value that is shorter than the specified minimum. In their default
     * configuration, DPS permit unlimited length for all substring components. The
     * minimum-search-filter-substring-length is defined as a set to the "unlimited" alias.
     */
    public void setMinimumSearchFilterSubstringLength(String value) throws PropertyException {
        // null is refused because the property has a fixed default. Use the "unlimited" alias to
        // lift the limit.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH);
        }
        setProperty(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH, value);
    }

    /**
     * Getter for opCountPerIntervalTimeout property. In their default configuration, the time
     * during which operations are counted is 1000 msec.
     */
    public Integer getOpCountPerIntervalTimeout() {
        // Falls back to the default "1000ms", so an unset value reads as that duration rather than
        // null.
        Integer value = (Integer)getProperty(OP_COUNT_PER_INTERVAL_TIMEOUT);
        if (value == null) {
            value = (Integer)getPropertyDefault(OP_COUNT_PER_INTERVAL_TIMEOUT);
        }
        return value;
    }

    /**
     * Setter for opCountPerIntervalTimeout property. In their default configuration, the time
     * during which operations are counted is 1000 msec.
     */
    public void setOpCountPerIntervalTimeout(Integer value) throws PropertyException {
        // null is refused. The interval cannot be cleared or made unlimited, only set to a
        // duration of at least "1ms".
        if (value == null) {
            throw new PropertyIsMandatoryException(this, OP_COUNT_PER_INTERVAL_TIMEOUT);
        }
        setProperty(OP_COUNT_PER_INTERVAL_TIMEOUT, value);
    }

    /**
     * Getter for referralBindPolicy property. This attribute sets the bind policy that governs the
     * way it binds to the remote server when chasing referrals.
     */
    public ReferralBindPolicy getReferralBindPolicy() {
        // Returns null when unset, because the "default" alias is only a description and not a
        // stored constant.
        return (ReferralBindPolicy)getProperty(REFERRAL_BIND_POLICY);
    }

    /**
     * Setter for referralBindPolicy property. This attribute sets the bind policy that governs the
     * way it binds to the remote server when chasing referrals.
     */
    public void setReferralBindPolicy(ReferralBindPolicy value) throws PropertyException {
        setProperty(REFERRAL_BIND_POLICY, value);
    }

    /**
     * Getter for referralHopLimit property. This attribute specifies the maximum number of hops in
     * a referral sequence. During the client LDAP session it is necessary to prevent from endless
     * loops in case where someone wrongly configure a referral mechanism. This attribute specifies
     * the maximum number of hops in a referral sequence before an error is thrown. The Directory
     * Proxy Server internally monitors referrals. During its internal monitoring, the Directory
     * Proxy Server only counts referrals that it must follow. Referrals that the Directory Proxy
     * Server must send back to the client is not counted in the hop limit. A value of "unlimited"
     * means that this parameter is disabled.
     */
    public String getReferralHopLimit() {
        // Returns null when unset. "unlimited" is the alias for -1.
        return (String)getProperty(REFERRAL_HOP_LIMIT);
    }

    /**
     * Setter for referralHopLimit property. This attribute specifies the maximum number of hops in
     * a referral sequence. During the client LDAP session it is necessary to prevent from endless
     * loops in case where someone wrongly configure a referral mechanism. This attribute specifies
     * the maximum number of hops in a referral sequence before an error is thrown. The Directory
     * Proxy Server internally monitors referrals. During its internal monitoring, the Directory
     * Proxy Server only counts referrals that it must follow. Referrals that the Directory Proxy
     * Server must send back to the client is not counted in the hop limit. A value of "unlimited"
     * means that this parameter is disabled.
     */
    public void setReferralHopLimit(String value) throws PropertyException {
        setProperty(REFERRAL_HOP_LIMIT, value);
    }

    /**
     * Getter for referralPolicy property. This attribute specifies the policy governing referrals
     * (default, follow, forward or discard).
     */
    public ReferralPolicy getReferralPolicy() {
        return (ReferralPolicy)getProperty(REFERRAL_POLICY);
    }

    /**
     * Setter for referralPolicy property. This attribute specifies the policy governing referrals
     * (default, follow, forward or discard).
     */
    public void setReferralPolicy(ReferralPolicy value) throws PropertyException {
        setProperty(REFERRAL_POLICY, value);
    }

    /**
     * Getter for searchSizeLimit property.
     */
    public String getSearchSizeLimit() {
        // Falls back to the default "unlimited" alias when no value is stored.
        String value = (String)getProperty(SEARCH_SIZE_LIMIT);
        if (value == null) {
            value = (String)getPropertyDefault(SEARCH_SIZE_LIMIT);
        }
        return value;
    }

    /**
     * Setter for searchSizeLimit property.
     */
    public void setSearchSizeLimit(String value) throws PropertyException {
        // null is refused. Use "unlimited" to lift the limit, not null.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, SEARCH_SIZE_LIMIT);
        }
        setProperty(SEARCH_SIZE_LIMIT, value);
    }

    /**
     * Getter for searchTimeLimit property. This attribute specifies the maximum amount of time in
     * which the Directory Proxy Server must process search requests.
     */
    public Integer getSearchTimeLimit() {
        // There is no fixed fallback here, so null means no value is stored.
        return (Integer)getProperty(SEARCH_TIME_LIMIT);
    }

    /**
     * Setter for searchTimeLimit property. This attribute specifies the maximum amount of time in
     * which the Directory Proxy Server must process search requests.
     */
    public void setSearchTimeLimit(Integer value) throws PropertyException {
        setProperty(SEARCH_TIME_LIMIT, value);
    }

    /**
     * Getter for warningOpCountPerInterval property. In their default configuration, DPS do not
     * limit either the number of operations that bound or anonymous clients perform, but they still
     * generate warnings in the warning.log file if the number of operations performed by bound or
     * anonymous clients exceeds the default value.
     */
    public String getWarningOpCountPerInterval() {
        return (String)getProperty(WARNING_OP_COUNT_PER_INTERVAL);
    }

    /**
     * Setter for warningOpCountPerInterval property. In their default configuration, DPS do not
     * limit either the number of operations that bound or anonymous clients perform, but they still
     * generate warnings in the warning.log file if the number of operations performed by bound or
     * anonymous clients exceeds the default value.
     */
    public void setWarningOpCountPerInterval(String value) throws PropertyException {
        setProperty(WARNING_OP_COUNT_PER_INTERVAL, value);
    }

}
