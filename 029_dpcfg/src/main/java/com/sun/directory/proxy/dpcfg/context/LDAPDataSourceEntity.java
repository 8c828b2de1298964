/*
 * Defines the configuration entry of one back-end LDAP server and maps each property of that entry
 * to an LDAP attribute. A lazily built map ties every property-name constant to a typed definition
 * carrying its options, its LDAP attribute, and any limits and default value. The three nested
 * enumeration types translate between property ids and the values stored in LDAP. Instances come
 * only from the factory methods: createInstance prepares a new entry, getInstance checks and reads
 * an existing one, and listInstances finds the names under the data-sources container. The
 * accessors forward to the inherited property store, keyed by the same constants.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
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
 * Configuration entry of an LDAP data source (a back-end LDAP server), stored under
 * "cn=data sources, cn=config" with the attributes that the proxy server reads.
 */
public class LDAPDataSourceEntity extends SimpleEntity {

    /**
     * Identifier passed to the superclass constructor for every instance of this entity.
     */
    static final public String ENTITY_ID = "ldap-data-source";

    /**
     * Each name constant below is the key used both in PROPERTY_DEFINITION_MAP and in the
     * setProperty and getPropertyOrDefault calls of the accessors. Renaming one changes the
     * property id it exposes.
     */
    static final public String BIND_DN = "bind-dn";
    static final public String BIND_PASSWORD = "bind-password";
    /**
     * BIND_PASSWORD, BIND_PWD and BIND_PWD_FILE all map to the one attribute "bindPW". BIND_PWD is
     * a CLI-specific, read-only string view of it, and BIND_PWD_FILE is a CLI-specific, write-only
     * password view.
     */
    static final public String BIND_PWD = "bind-pwd";
    static final public String BIND_PWD_FILE = "bind-pwd-file";
    static final public String CLIENT_CRED_MODE = "client-cred-mode";
    static final public String CONNECT_TIMEOUT = "connect-timeout";
    static final public String DESCRIPTION = "description";
    static final public String DOWN_MONITORING_INTERVAL = "down-monitoring-interval";
    static final public String IS_ENABLED = "is-enabled";
    static final public String IS_READ_ONLY = "is-read-only";
    static final public String LDAP_ADDRESS = "ldap-address";
    static final public String LDAP_PORT = "ldap-port";
    static final public String LDAPS_PORT = "ldaps-port";
    static final public String MONITORING_BIND_DN = "monitoring-bind-dn";
    /**
     * As with the bind password, MONITORING_BIND_PWD (read-only string) and
     * MONITORING_BIND_PWD_FILE (write-only password) both map to the attribute
     * "availabilityBindPW".
     */
    static final public String MONITORING_BIND_PWD = "monitoring-bind-pwd";
    static final public String MONITORING_BIND_PWD_FILE = "monitoring-bind-pwd-file";
    static final public String MONITORING_BIND_TIMEOUT = "monitoring-bind-timeout";
    static final public String MONITORING_ENTRY_DN = "monitoring-entry-dn";
    static final public String MONITORING_ENTRY_TIMEOUT = "monitoring-entry-timeout";
    static final public String MONITORING_INACTIVITY_TIMEOUT = "monitoring-inactivity-timeout";
    static final public String MONITORING_INTERVAL = "monitoring-interval";
    static final public String MONITORING_MODE = "monitoring-mode";
    static final public String MONITORING_RETRY_COUNT = "monitoring-retry-count";
    static final public String MONITORING_SEARCH_FILTER = "monitoring-search-filter";
    static final public String NUM_BIND_INCR = "num-bind-incr";
    static final public String NUM_BIND_INIT = "num-bind-init";
    static final public String NUM_BIND_LIMIT = "num-bind-limit";
    static final public String NUM_READ_INCR = "num-read-incr";
    static final public String NUM_READ_INIT = "num-read-init";
    static final public String NUM_READ_LIMIT = "num-read-limit";
    static final public String NUM_WRITE_INCR = "num-write-incr";
    static final public String NUM_WRITE_INIT = "num-write-init";
    static final public String NUM_WRITE_LIMIT = "num-write-limit";
    static final public String PROXIED_AUTH_USE_V1 = "proxied-auth-use-v1";
    static final public String SSL_POLICY = "ssl-policy";
    static final public String USE_READ_CONNECTIONS_FOR_WRITES = "use-read-connections-for-writes";
    static final public String USE_TCP_KEEP_ALIVE = "use-tcp-keep-alive";
    static final public String USE_TCP_NO_DELAY = "use-tcp-no-delay";

    /**
     * Each constant pairs the property id with the value written to LDAP, and the two can differ:
     * "client" is stored as "optional". The private constructor keeps the set of values to these
     * three.
     */
    public static final class SSLPolicy extends AbstractEnumeration {
        private SSLPolicy(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final SSLPolicy ALWAYS = new SSLPolicy("always", "always");
        public static final SSLPolicy CLIENT = new SSLPolicy("client", "optional");
        public static final SSLPolicy NEVER = new SSLPolicy("never", "never");
    }

    /**
     * Maps the property ids to the stored values of "clientCredentialsForwarding". For example,
     * the default "use-client-identity" is stored as "useBind", and "use-specific-identity" is
     * stored as "noForwarding".
     */
    public static final class ClientCredMode extends AbstractEnumeration {
        private ClientCredMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final ClientCredMode USE_CLIENT_IDENTITY = new ClientCredMode("use-client-identity", "useBind");
        public static final ClientCredMode USE_PROXY_AUTH = new ClientCredMode("use-proxy-auth", "useProxyAuthControl");
        public static final ClientCredMode USE_PROXY_AUTH_FOR_WRITE = new ClientCredMode("use-proxy-auth-for-write", "useProxyAuthControlForWriteOnly");
        public static final ClientCredMode USE_SPECIFIC_IDENTITY = new ClientCredMode("use-specific-identity", "noForwarding");
    }

    /**
     * The mode is stored in the attribute "proactiveMonitoring", so PROACTIVE is written as "true"
     * and REACTIVE as "false".
     */
    public static final class MonitoringMode extends AbstractEnumeration {
        private MonitoringMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final MonitoringMode PROACTIVE = new MonitoringMode("proactive", "true");
        public static final MonitoringMode REACTIVE = new MonitoringMode("reactive", "false");
    }

    /**
     * Stays null until the first call to getPropertyDefinitionMap() fills it. After that, all
     * instances share the same map.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    /**
     * Created empty on first access by getCompatDealDefinitions(). Nothing in this class adds to
     * it.
     */
    static private ArrayList COMPAT_DEALS;

    /**
     * Cached by getSuitableVersions(); null until the first call.
     */
    static private SuitableVersions suitableVersions = null;

    /**
     * Built once under the class lock from the original release, with null as the second argument;
     * later calls return the same object.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    /**
     * The "entity" key holds the DN template for an entry. Its $name placeholder matches the
     * "name" key that createInstance and getInstance put into the parameter map.
     */
    static private Map TEMPLATE_MAP = new HashMap();
    /**
     * Object classes declared for the entry. getInstance relies on the inherited checkObjectClass
     * to check an existing entry against the object classes configured here.
     */
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        TEMPLATE_MAP.put("entity", "cn=$name, cn=data sources, cn=config");
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "dataSource", "ldapDataSource"});
    }

    /**
     * Passes the shared base map and the compatibility deal list to the inherited buildPropDefMap,
     * together with the server version and the enabled compatibility flags. This class leaves the
     * deal list empty.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Instance-level hook that returns the same static list as getCompatDealDefinitions().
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

    /**
     * Builds the map once under the class lock, then returns the same map object on every later
     * call. Each definition takes the property name, an option set and an LDAP attribute name;
     * chained calls then add limits and default strings. Because callers receive the shared
     * instance, any change to the map affects every entity of this type.
     */
    static public synchronized Map getPropertyDefinitionMap() {
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(BIND_DN,
                new DNPropertyDefinition(BIND_DN, PropertyOptionSet.EMPTY, null, "bindDN", null));
            PROPERTY_DEFINITION_MAP.put(BIND_PASSWORD,
                new PasswordPropertyDefinition(BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "bindPW", null));
            PROPERTY_DEFINITION_MAP.put(BIND_PWD,
                new StringPropertyDefinition(BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "bindPW", null));
            PROPERTY_DEFINITION_MAP.put(BIND_PWD_FILE,
                new PasswordPropertyDefinition(BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "bindPW", null));
            PROPERTY_DEFINITION_MAP.put(CLIENT_CRED_MODE,
                new EnumerationPropertyDefinition(CLIENT_CRED_MODE, PropertyOptionSet.EMPTY, null, "clientCredentialsForwarding", null, ClientCredMode.class).setDefaultStringValue(new String[] {"use-client-identity"}));
            // Lower limit 1; the default of "10000" is given as a string, and the attribute name
            // says the unit is milliseconds.
            PROPERTY_DEFINITION_MAP.put(CONNECT_TIMEOUT,
                new IntegerPropertyDefinition(CONNECT_TIMEOUT, PropertyOptionSet.EMPTY, null, "connectTimeoutInMilliSec", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"10000"}));
            PROPERTY_DEFINITION_MAP.put(DESCRIPTION,
                new StringPropertyDefinition(DESCRIPTION, PropertyOptionSet.EMPTY, null, "description", null));
            // Lower limit 1 but no default, unlike the regular monitoring interval, which defaults
            // to 30.
            PROPERTY_DEFINITION_MAP.put(DOWN_MONITORING_INTERVAL,
                new IntegerPropertyDefinition(DOWN_MONITORING_INTERVAL, PropertyOptionSet.EMPTY, null, "downMonitorCheckIntervalInSec", null).setLowerLimit(new Integer(1)));
            PROPERTY_DEFINITION_MAP.put(IS_ENABLED,
                new BooleanPropertyDefinition(IS_ENABLED, PropertyOptionSet.EMPTY, null, "enabled", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(IS_READ_ONLY,
                new BooleanPropertyDefinition(IS_READ_ONLY, PropertyOptionSet.EMPTY, null, "readOnly", null).setDefaultStringValue(new String[] {"false"}));
            // The only property in this map marked MANDATORY, so a data source needs a server
            // address.
            PROPERTY_DEFINITION_MAP.put(LDAP_ADDRESS,
                new StringPropertyDefinition(LDAP_ADDRESS, new PropertyOptionSet(PropertyOption.MANDATORY), null, "serverAddress", null));
            // Both port properties accept 1 through 65535 and have no default.
            PROPERTY_DEFINITION_MAP.put(LDAP_PORT,
                new IntegerPropertyDefinition(LDAP_PORT, PropertyOptionSet.EMPTY, null, "serverPort", null).setLowerLimit(new Integer(1)).setUpperLimit(new Integer(65535)));
            PROPERTY_DEFINITION_MAP.put(LDAPS_PORT,
                new IntegerPropertyDefinition(LDAPS_PORT, PropertyOptionSet.EMPTY, null, "serverSecurePort", null).setLowerLimit(new Integer(1)).setUpperLimit(new Integer(65535)));
            PROPERTY_DEFINITION_MAP.put(MONITORING_BIND_DN,
                new DNPropertyDefinition(MONITORING_BIND_DN, PropertyOptionSet.EMPTY, null, "availabilityBindDn", null));
            PROPERTY_DEFINITION_MAP.put(MONITORING_BIND_PWD,
                new StringPropertyDefinition(MONITORING_BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "availabilityBindPW", null));
            PROPERTY_DEFINITION_MAP.put(MONITORING_BIND_PWD_FILE,
                new PasswordPropertyDefinition(MONITORING_BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "availabilityBindPW", null));
            // The bind and entry monitoring timeouts set neither a limit nor a default.
            PROPERTY_DEFINITION_MAP.put(MONITORING_BIND_TIMEOUT,
                new IntegerPropertyDefinition(MONITORING_BIND_TIMEOUT, PropertyOptionSet.EMPTY, null, "monitoringBindTimeout", null));
            PROPERTY_DEFINITION_MAP.put(MONITORING_ENTRY_DN,
                new DNPropertyDefinition(MONITORING_ENTRY_DN, PropertyOptionSet.EMPTY, null, "monitoringEntryDN", null));
            PROPERTY_DEFINITION_MAP.put(MONITORING_ENTRY_TIMEOUT,
                new IntegerPropertyDefinition(MONITORING_ENTRY_TIMEOUT, PropertyOptionSet.EMPTY, null, "monitoringEntryTimeout", null));
            // Lower limit 1, default 120; the attribute name says the unit is seconds.
            PROPERTY_DEFINITION_MAP.put(MONITORING_INACTIVITY_TIMEOUT,
                new IntegerPropertyDefinition(MONITORING_INACTIVITY_TIMEOUT, PropertyOptionSet.EMPTY, null, "connectionInactivityTimeoutInSec", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"120"}));
            PROPERTY_DEFINITION_MAP.put(MONITORING_INTERVAL,
                new IntegerPropertyDefinition(MONITORING_INTERVAL, PropertyOptionSet.EMPTY, null, "monitorCheckIntervalInSec", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"30"}));
            // Defaults to "reactive", which MonitoringMode stores as "false" in
            // "proactiveMonitoring".
            PROPERTY_DEFINITION_MAP.put(MONITORING_MODE,
                new EnumerationPropertyDefinition(MONITORING_MODE, PropertyOptionSet.EMPTY, null, "proactiveMonitoring", null, MonitoringMode.class).setDefaultStringValue(new String[] {"reactive"}));
            // The lower limit here is 0, not 1, so zero retries is a valid value; the default is
            // 3.
            PROPERTY_DEFINITION_MAP.put(MONITORING_RETRY_COUNT,
                new IntegerPropertyDefinition(MONITORING_RETRY_COUNT, PropertyOptionSet.EMPTY, null, "monitorRetryCount", null).setLowerLimit(new Integer(0)).setDefaultStringValue(new String[] {"3"}));
            PROPERTY_DEFINITION_MAP.put(MONITORING_SEARCH_FILTER,
                new StringPropertyDefinition(MONITORING_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "monitoringSearchFilter", null));
            // The bind, read and write pool properties follow one pattern: the increment defaults
            // to 10 and the limit to 1024. The initial size defaults to 6 for bind and read pools
            // but to 2 for write pools, as set below.
            PROPERTY_DEFINITION_MAP.put(NUM_BIND_INCR,
                new IntegerPropertyDefinition(NUM_BIND_INCR, PropertyOptionSet.EMPTY, null, "incNumBindConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"10"}));
            PROPERTY_DEFINITION_MAP.put(NUM_BIND_INIT,
                new IntegerPropertyDefinition(NUM_BIND_INIT, PropertyOptionSet.EMPTY, null, "numBindConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"6"}));
            PROPERTY_DEFINITION_MAP.put(NUM_BIND_LIMIT,
                new IntegerPropertyDefinition(NUM_BIND_LIMIT, PropertyOptionSet.EMPTY, null, "maxNumBindConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"1024"}));
            PROPERTY_DEFINITION_MAP.put(NUM_READ_INCR,
                new IntegerPropertyDefinition(NUM_READ_INCR, PropertyOptionSet.EMPTY, null, "incNumReadConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"10"}));
            PROPERTY_DEFINITION_MAP.put(NUM_READ_INIT,
                new IntegerPropertyDefinition(NUM_READ_INIT, PropertyOptionSet.EMPTY, null, "numReadConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"6"}));
            PROPERTY_DEFINITION_MAP.put(NUM_READ_LIMIT,
                new IntegerPropertyDefinition(NUM_READ_LIMIT, PropertyOptionSet.EMPTY, null, "maxNumReadConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"1024"}));
            PROPERTY_DEFINITION_MAP.put(NUM_WRITE_INCR,
                new IntegerPropertyDefinition(NUM_WRITE_INCR, PropertyOptionSet.EMPTY, null, "incNumWriteConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"10"}));
            PROPERTY_DEFINITION_MAP.put(NUM_WRITE_INIT,
                new IntegerPropertyDefinition(NUM_WRITE_INIT, PropertyOptionSet.EMPTY, null, "numWriteConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"2"}));
            PROPERTY_DEFINITION_MAP.put(NUM_WRITE_LIMIT,
                new IntegerPropertyDefinition(NUM_WRITE_LIMIT, PropertyOptionSet.EMPTY, null, "maxNumWriteConnections", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"1024"}));
            PROPERTY_DEFINITION_MAP.put(PROXIED_AUTH_USE_V1,
                new BooleanPropertyDefinition(PROXIED_AUTH_USE_V1, PropertyOptionSet.EMPTY, null, "useProxiedAuthV1", null).setDefaultStringValue(new String[] {"false"}));
            // Defaults to "never", so SSL is not used unless the policy is changed.
            PROPERTY_DEFINITION_MAP.put(SSL_POLICY,
                new EnumerationPropertyDefinition(SSL_POLICY, PropertyOptionSet.EMPTY, null, "SSLPolicy", null, SSLPolicy.class).setDefaultStringValue(new String[] {"never"}));
            // Stored under the attribute "useLooseConnectionTyping"; defaults to false.
            PROPERTY_DEFINITION_MAP.put(USE_READ_CONNECTIONS_FOR_WRITES,
                new BooleanPropertyDefinition(USE_READ_CONNECTIONS_FOR_WRITES, PropertyOptionSet.EMPTY, null, "useLooseConnectionTyping", null).setDefaultStringValue(new String[] {"false"}));
            // Both TCP socket options default to true.
            PROPERTY_DEFINITION_MAP.put(USE_TCP_KEEP_ALIVE,
                new BooleanPropertyDefinition(USE_TCP_KEEP_ALIVE, PropertyOptionSet.EMPTY, null, "useTCPKeepAlive", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(USE_TCP_NO_DELAY,
                new BooleanPropertyDefinition(USE_TCP_NO_DELAY, PropertyOptionSet.EMPTY, null, "useTCPNoDelay", null).setDefaultStringValue(new String[] {"true"}));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Builds an entity flagged as new (newInstance true) without reading anything from the server.
     * The name goes into the parameter map so the DN template can be filled.
     */
    public static LDAPDataSourceEntity createInstance(DirContext dirContext, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new LDAPDataSourceEntity(dirContext, name, parameterMap, true);
    }

    /**
     * The order matters: the entity is built with newInstance false, then its object classes are
     * checked against dirContext, and only then are its properties read using the vendor version
     * taken from the same context. Naming and read failures propagate to the caller.
     */
    public static LDAPDataSourceEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        LDAPDataSourceEntity entity = new LDAPDataSourceEntity(dirContext, name, parameterMap, false);
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    /**
     * The parameter map is left empty because the container DN has no placeholder. The filter
     * selects entries whose object class is "ldapDataSource".
     */
    public static String[] listInstances(DirContext dirContext)
            throws NamingException, VersionException {
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=data sources, cn=config", parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=ldapDataSource)");
    }

    /**
     * Private, so instances come only from createInstance and getInstance. Every instance receives
     * the shared definition, template and object-class maps.
     */
    private LDAPDataSourceEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
    }

    /**
     * The address and port setters take strings; validation against the definitions is left to the
     * inherited setProperty.
     */
    public void setLDAPAddress(String value) throws PropertyException {
        setProperty(LDAP_ADDRESS, value);
    }

    public void setLDAPPort(String value) throws PropertyException {
        setProperty(LDAP_PORT, value);
    }

    public void setLDAPSPort(String value) throws PropertyException {
        setProperty(LDAPS_PORT, value);
    }

    /**
     * Takes one of the SSLPolicy constants, not a raw string.
     */
    public void setSSLPolicy(SSLPolicy value) throws PropertyException {
        setProperty(SSL_POLICY, value);
    }

    /**
     * The getters use getPropertyOrDefault, so an unset property with a default returns the
     * definition's default. For example, getIsEnabled returns the default "false" value when the
     * entry has none.
     */
    public Boolean getIsReadOnly() { return (Boolean) getPropertyOrDefault(IS_READ_ONLY); }
    public void setIsReadOnly(Boolean value) throws PropertyException { setProperty(IS_READ_ONLY, value); }
    public String getDescription() { return (String) getPropertyOrDefault(DESCRIPTION); }
    public void setDescription(String value) throws PropertyException { setProperty(DESCRIPTION, value); }
    public Boolean getIsEnabled() { return (Boolean) getPropertyOrDefault(IS_ENABLED); }
    public void setIsEnabled(Boolean value) throws PropertyException { setProperty(IS_ENABLED, value); }
    public String getLDAPPort() { return (String) getPropertyOrDefault(LDAP_PORT); }
    public String getLDAPSPort() { return (String) getPropertyOrDefault(LDAPS_PORT); }
    public String getLDAPAddress() { return (String) getPropertyOrDefault(LDAP_ADDRESS); }
    public Boolean getUseTcpNoDelay() { return (Boolean) getPropertyOrDefault(USE_TCP_NO_DELAY); }
    public void setUseTcpNoDelay(Boolean value) throws PropertyException { setProperty(USE_TCP_NO_DELAY, value); }
    public SSLPolicy getSSLPolicy() { return (SSLPolicy) getPropertyOrDefault(SSL_POLICY); }
    public ClientCredMode getClientCredMode() { return (ClientCredMode) getPropertyOrDefault(CLIENT_CRED_MODE); }
    public void setClientCredMode(ClientCredMode value) throws PropertyException { setProperty(CLIENT_CRED_MODE, value); }
    public String getBindDN() { return (String) getPropertyOrDefault(BIND_DN); }
    public void setBindDN(String value) throws PropertyException { setProperty(BIND_DN, value); }
    public String getBindPassword() { return (String) getPropertyOrDefault(BIND_PASSWORD); }
    public void setBindPassword(String value) throws PropertyException { setProperty(BIND_PASSWORD, value); }
    public Boolean getProxiedAuthUseV1() { return (Boolean) getPropertyOrDefault(PROXIED_AUTH_USE_V1); }
    public void setProxiedAuthUseV1(Boolean value) throws PropertyException { setProperty(PROXIED_AUTH_USE_V1, value); }
    /**
     * Unlike the pool-size accessors, the connect timeout is read through getIntegerProperty. The
     * setter converts an Integer to its decimal string (for example 5000 becomes "5000") and
     * passes null through unchanged.
     */
    public Integer getConnectTimeout() { return getIntegerProperty(CONNECT_TIMEOUT); }
    public void setConnectTimeout(Integer value) throws PropertyException { setProperty(CONNECT_TIMEOUT, (value == null) ? null : value.toString()); }
    /**
     * The pool-size accessors take and return strings, even though their definitions are integer
     * definitions with limits.
     */
    public String getNumBindInit() { return (String) getPropertyOrDefault(NUM_BIND_INIT); }
    public void setNumBindInit(String value) throws PropertyException { setProperty(NUM_BIND_INIT, value); }
    public String getNumBindIncr() { return (String) getPropertyOrDefault(NUM_BIND_INCR); }
    public void setNumBindIncr(String value) throws PropertyException { setProperty(NUM_BIND_INCR, value); }
    public String getNumBindLimit() { return (String) getPropertyOrDefault(NUM_BIND_LIMIT); }
    public void setNumBindLimit(String value) throws PropertyException { setProperty(NUM_BIND_LIMIT, value); }
    public String getNumReadInit() { return (String) getPropertyOrDefault(NUM_READ_INIT); }
    public void setNumReadInit(String value) throws PropertyException { setProperty(NUM_READ_INIT, value); }
    public String getNumReadIncr() { return (String) getPropertyOrDefault(NUM_READ_INCR); }
    public void setNumReadIncr(String value) throws PropertyException { setProperty(NUM_READ_INCR, value); }
    public String getNumReadLimit() { return (String) getPropertyOrDefault(NUM_READ_LIMIT); }
    public void setNumReadLimit(String value) throws PropertyException { setProperty(NUM_READ_LIMIT, value); }
    public String getNumWriteInit() { return (String) getPropertyOrDefault(NUM_WRITE_INIT); }
    public void setNumWriteInit(String value) throws PropertyException { setProperty(NUM_WRITE_INIT, value); }
    public String getNumWriteIncr() { return (String) getPropertyOrDefault(NUM_WRITE_INCR); }
    public void setNumWriteIncr(String value) throws PropertyException { setProperty(NUM_WRITE_INCR, value); }
    public String getNumWriteLimit() { return (String) getPropertyOrDefault(NUM_WRITE_LIMIT); }
    public void setNumWriteLimit(String value) throws PropertyException { setProperty(NUM_WRITE_LIMIT, value); }
    public String getMonitoringEntryDN() { return (String) getPropertyOrDefault(MONITORING_ENTRY_DN); }
    public void setMonitoringEntryDN(String value) throws PropertyException { setProperty(MONITORING_ENTRY_DN, value); }
    public String getMonitoringSearchFilter() { return (String) getPropertyOrDefault(MONITORING_SEARCH_FILTER); }
    public void setMonitoringSearchFilter(String value) throws PropertyException { setProperty(MONITORING_SEARCH_FILTER, value); }
    /**
     * The monitoring interval and the three timeouts follow the same Integer-to-string pattern as
     * the connect timeout.
     */
    public Integer getMonitoringInterval() { return getIntegerProperty(MONITORING_INTERVAL); }
    public void setMonitoringInterval(Integer value) throws PropertyException { setProperty(MONITORING_INTERVAL, (value == null) ? null : value.toString()); }
    public Integer getMonitoringEntryTimeout() { return getIntegerProperty(MONITORING_ENTRY_TIMEOUT); }
    public void setMonitoringEntryTimeout(Integer value) throws PropertyException { setProperty(MONITORING_ENTRY_TIMEOUT, (value == null) ? null : value.toString()); }
    public Integer getMonitoringBindTimeout() { return getIntegerProperty(MONITORING_BIND_TIMEOUT); }
    public void setMonitoringBindTimeout(Integer value) throws PropertyException { setProperty(MONITORING_BIND_TIMEOUT, (value == null) ? null : value.toString()); }
    public Integer getMonitoringInactivityTimeout() { return getIntegerProperty(MONITORING_INACTIVITY_TIMEOUT); }
    public void setMonitoringInactivityTimeout(Integer value) throws PropertyException { setProperty(MONITORING_INACTIVITY_TIMEOUT, (value == null) ? null : value.toString()); }
    /**
     * Takes and returns one of the MonitoringMode constants.
     */
    public MonitoringMode getMonitoringMode() { return (MonitoringMode) getPropertyOrDefault(MONITORING_MODE); }
    public void setMonitoringMode(MonitoringMode value) throws PropertyException { setProperty(MONITORING_MODE, value); }
}
