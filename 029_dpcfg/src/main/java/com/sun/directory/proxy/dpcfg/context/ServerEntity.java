/*
 * Models the proxy's global configuration entry, cn=config, as a set of typed properties read
 * through a DirContext. A static map, built once, holds one definition per property; each
 * definition names its LDAP attribute and its options (multi-valued, restart required, read-only
 * or hidden), and most also give a default. Nested enumeration classes supply the value sets that
 * the enumerated definitions refer to. The constructor reads the entry at once, after recording
 * the server's vendor version. Accessors then get or set values by property key through the
 * inherited Entity methods, and the two-argument getPropertyDefinitionMap derives a
 * version-specific view from the full map.
 */
package com.sun.directory.proxy.dpcfg.context;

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
 * The global configuration of the proxy server, entry "cn=config".
 */
public class ServerEntity extends Entity {

    /**
     * Identifier handed to the Entity constructor; the strings below are the property keys used in
     * the definition map and by every accessor.
     */
    static final public String ENTITY_ID = "server";

    static final public String ALLOW_PERSISTENT_SEARCHES = "allow-persistent-searches";
    static final public String ALLOW_UNAUTHENTICATED_OPERATIONS = "allow-unauthenticated-operations";
    /**
     * compat-flag has a string definition rather than an enumeration definition, so the definition
     * map does not tie it to CompatFlag.
     */
    static final public String COMPAT_FLAG = "compat-flag";
    static final public String CONSOLE_ADMINISTRATION_BASE_DN = "console-administration-base-dn";
    static final public String CONSOLE_ADMINISTRATION_SERVER_URLS = "console-administration-server-urls";
    static final public String DATA_VIEW_AUTOMATIC_ROUTING_MODE = "data-view-automatic-routing-mode";
    static final public String ENABLE_USER_MAPPING = "enable-user-mapping";
    static final public String ENCRYPT_CONFIGURATION = "encrypt-configuration";
    static final public String IS_RESTART_REQUIRED = "is-restart-required";
    static final public String NUMBER_OF_SEARCH_THREADS = "number-of-search-threads";
    static final public String NUMBER_OF_WORKER_THREADS = "number-of-worker-threads";
    static final public String SEARCH_MODE = "search-mode";
    static final public String SSL_CLIENT_CERTIFICATE_NICKNAME = "ssl-client-certificate-nickname";
    static final public String SSL_SERVER_CERTIFICATE_NICKNAME = "ssl-server-certificate-nickname";
    static final public String USE_EXTERNAL_SCHEMA = "use-external-schema";
    static final public String USER_MAPPING_ANONYMOUS_BIND_DN = "user-mapping-anonymous-bind-dn";
    static final public String USER_MAPPING_DEFAULT_BIND_DN = "user-mapping-default-bind-dn";
    static final public String ALLOW_LDAPV2_CLIENTS = "allow-ldapv2-clients";
    static final public String ALLOWED_LDAP_CONTROLS = "allowed-ldap-controls";
    static final public String CONNECTION_POOL_WAIT_TIMEOUT = "connection-pool-wait-timeout";
    static final public String DATA_SOURCE_READ_TIMEOUT = "data-source-read-timeout";
    static final public String SEARCH_WAIT_TIMEOUT = "search-wait-timeout";
    static final public String CONFIGURATION_MANAGER_BIND_DN = "configuration-manager-bind-dn";
    static final public String CONFIGURATION_MANAGER_BIND_PASSWORD = "configuration-manager-bind-password";
    static final public String SYSLOG_ALERTS_ENABLED = "syslog-alerts-enabled";
    static final public String SYSLOG_ALERTS_HOST = "syslog-alerts-host";
    static final public String SYSLOG_ALERTS_FACILITY = "syslog-alerts-facility";
    static final public String EMAIL_ALERTS_ENABLED = "email-alerts-enabled";
    static final public String EMAIL_ALERTS_SMTP_HOST = "email-alerts-smtp-host";
    static final public String EMAIL_ALERTS_SMTP_PORT = "email-alerts-smtp-port";
    static final public String EMAIL_ALERTS_MESSAGE_FROM_ADDRESS = "email-alerts-message-from-address";
    static final public String EMAIL_ALERTS_MESSAGE_TO_ADDRESS = "email-alerts-message-to-address";
    static final public String EMAIL_ALERTS_MESSAGE_SUBJECT = "email-alerts-message-subject";
    static final public String EMAIL_ALERTS_MESSAGE_SUBJECT_INCLUDES_ALERT_CODE = "email-alerts-message-subject-includes-alert-code";
    static final public String SCRIPTABLE_ALERTS_ENABLED = "scriptable-alerts-enabled";
    static final public String SCRIPTABLE_ALERTS_COMMAND = "scriptable-alerts-command";
    static final public String ENABLED_ADMIN_ALERTS = "enabled-admin-alerts";
    static final public String SUPPORTED_SSL_PROTOCOLS = "supported-ssl-protocols";
    static final public String SUPPORTED_SSL_CIPHER_SUITES = "supported-ssl-cipher-suites";
    static final public String ENABLED_SSL_PROTOCOLS = "enabled-ssl-protocols";
    static final public String ENABLED_SSL_CIPHER_SUITES = "enabled-ssl-cipher-suites";
    /**
     * Several certificate keys use short forms (cert, attr, auth, certs) while the constant names
     * spell the words out, so code that works with the raw strings must use the short forms, for
     * example use-cert-subject-as-bind-dn.
     */
    static final public String USE_CERTIFICATE_SUBJECT_AS_BIND_DN = "use-cert-subject-as-bind-dn";
    static final public String ALLOW_CERTIFICATE_BASED_AUTHENTICATION = "allow-cert-based-auth";
    static final public String CERTIFICATE_SEARCH_BASE_DN = "cert-search-base-dn";
    static final public String CERTIFICATE_SEARCH_ATTRIBUTE_MAPPINGS = "cert-search-attr-mappings";
    static final public String VERIFY_CERTIFICATES = "verify-certs";
    static final public String CERTIFICATE_SEARCH_USER_ATTRIBUTE = "cert-search-user-attribute";
    static final public String CERTIFICATE_SEARCH_BIND_DN = "cert-search-bind-dn";
    static final public String CERTIFICATE_SEARCH_BIND_PASSWORD = "cert-search-bind-password";
    static final public String CERTIFICATE_DATA_VIEW_ROUTING_POLICY = "cert-data-view-routing-policy";
    static final public String CERTIFICATE_DATA_VIEW_ROUTING_CUSTOM_LIST = "cert-data-view-routing-custom-list";
    static final public String USER_MAPPING_ANONYMOUS_BIND_PASSWORD = "user-mapping-anonymous-bind-password";
    static final public String USER_MAPPING_DEFAULT_BIND_PASSWORD = "user-mapping-default-bind-password";
    static final public String ENABLE_REMOTE_USER_MAPPING = "enable-remote-user-mapping";
    static final public String REMOTE_USER_MAPPING_BIND_DN_ATTRIBUTE = "remote-user-mapping-bind-dn-attribute";
    static final public String ALLOW_SASL_EXTERNAL_AUTHENTICATION = "allow-sasl-external-authentication";

    /**
     * All three modes use the same string as id and as LDAP key; the definition map gives
     * automatic as the default.
     */
    public static final class DataViewAutomaticRoutingMode extends AbstractEnumeration {
        private DataViewAutomaticRoutingMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final DataViewAutomaticRoutingMode AUTOMATIC = new DataViewAutomaticRoutingMode("automatic", "automatic");
        public static final DataViewAutomaticRoutingMode LIMITED = new DataViewAutomaticRoutingMode("limited", "limited");
        public static final DataViewAutomaticRoutingMode MANUAL = new DataViewAutomaticRoutingMode("manual", "manual");
    }

    /**
     * Id and key are equal for both modes; search-mode defaults to parallel in the definition map.
     */
    public static final class SearchMode extends AbstractEnumeration {
        private SearchMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final SearchMode PARALLEL = new SearchMode("parallel", "parallel");
        public static final SearchMode SEQUENTIAL = new SearchMode("sequential", "sequential");
    }

    /**
     * The single constant uses pattern-matching-algo-6 as both id and key.
     */
    public static final class CompatFlag extends AbstractEnumeration {
        private CompatFlag(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final CompatFlag PATTERN_MATCHING_ALGO_6 = new CompatFlag("pattern-matching-algo-6", "pattern-matching-algo-6");
    }

    /**
     * Unlike the other enumerations here, the LDAP key is a numeric code string, so
     * INFO_SERVER_STARTUP has the id info-server-startup and the key 1000. The twelve keys are all
     * distinct, and none is repeated under a different id.
     */
    public static final class EnabledAdminAlerts extends AbstractEnumeration {
        private EnabledAdminAlerts(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final EnabledAdminAlerts INFO_SERVER_STARTUP = new EnabledAdminAlerts("info-server-startup", "1000");
        public static final EnabledAdminAlerts INFO_SERVER_SHUTDOWN_CLEAN = new EnabledAdminAlerts("info-server-shutdown-clean", "1001");
        public static final EnabledAdminAlerts ERROR_SERVER_SHUTDOWN_ABRUPT = new EnabledAdminAlerts("error-server-shutdown-abrupt", "1002");
        public static final EnabledAdminAlerts INFO_CONFIGURATION_RELOAD = new EnabledAdminAlerts("info-configuration-reload", "1003");
        public static final EnabledAdminAlerts WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT = new EnabledAdminAlerts("warning-configuration-reload-failure-no-impact", "1004");
        public static final EnabledAdminAlerts ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT = new EnabledAdminAlerts("error-configuration-reload-failure-with-impact", "1005");
        public static final EnabledAdminAlerts WARNING_DATA_SOURCE_UNAVAILABLE = new EnabledAdminAlerts("warning-data-source-unavailable", "2000");
        public static final EnabledAdminAlerts INFO_DATA_SOURCE_AVAILABLE = new EnabledAdminAlerts("info-data-source-available", "2001");
        public static final EnabledAdminAlerts WARNING_LISTENER_UNAVAILABLE = new EnabledAdminAlerts("warning-listener-unavailable", "3000");
        public static final EnabledAdminAlerts WARNING_DATA_SOURCES_INCONSISTENT = new EnabledAdminAlerts("warning-data-sources-inconsistent", "4000");
        public static final EnabledAdminAlerts ERROR_RESOURCE_LIMIT_EXCEEDED = new EnabledAdminAlerts("error-resource-limit-exceeded", "5000");
        public static final EnabledAdminAlerts WARNING_RESOURCE_LIMIT_EXCEEDED = new EnabledAdminAlerts("warning-resource-limit-exceeded", "5100");
    }

    /** The alerts of 6.x servers, which name them by the alert interface's event names. */
    public static final class EnabledAdminAlertsDeprecated extends AbstractEnumeration {
        /**
         * Its ten constants repeat the id and key pairs of the first ten EnabledAdminAlerts
         * constants, and it has no constants for the keys 5000 and 5100.
         */
        private EnabledAdminAlertsDeprecated(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final EnabledAdminAlertsDeprecated INFO_SERVER_STARTUP = new EnabledAdminAlertsDeprecated("info-server-startup", "1000");
        public static final EnabledAdminAlertsDeprecated INFO_SERVER_SHUTDOWN_CLEAN = new EnabledAdminAlertsDeprecated("info-server-shutdown-clean", "1001");
        public static final EnabledAdminAlertsDeprecated ERROR_SERVER_SHUTDOWN_ABRUPT = new EnabledAdminAlertsDeprecated("error-server-shutdown-abrupt", "1002");
        public static final EnabledAdminAlertsDeprecated INFO_CONFIGURATION_RELOAD = new EnabledAdminAlertsDeprecated("info-configuration-reload", "1003");
        public static final EnabledAdminAlertsDeprecated WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT = new EnabledAdminAlertsDeprecated("warning-configuration-reload-failure-no-impact", "1004");
        public static final EnabledAdminAlertsDeprecated ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT = new EnabledAdminAlertsDeprecated("error-configuration-reload-failure-with-impact", "1005");
        public static final EnabledAdminAlertsDeprecated WARNING_DATA_SOURCE_UNAVAILABLE = new EnabledAdminAlertsDeprecated("warning-data-source-unavailable", "2000");
        public static final EnabledAdminAlertsDeprecated INFO_DATA_SOURCE_AVAILABLE = new EnabledAdminAlertsDeprecated("info-data-source-available", "2001");
        public static final EnabledAdminAlertsDeprecated WARNING_LISTENER_UNAVAILABLE = new EnabledAdminAlertsDeprecated("warning-listener-unavailable", "3000");
        public static final EnabledAdminAlertsDeprecated WARNING_DATA_SOURCES_INCONSISTENT = new EnabledAdminAlertsDeprecated("warning-data-sources-inconsistent", "4000");
    }

    /**
     * Id and key are equal for all three levels; allow is the default in the definition map.
     */
    public static final class AllowCertificateBasedAuthentication extends AbstractEnumeration {
        private AllowCertificateBasedAuthentication(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final AllowCertificateBasedAuthentication ALLOW = new AllowCertificateBasedAuthentication("allow", "allow");
        public static final AllowCertificateBasedAuthentication DENY = new AllowCertificateBasedAuthentication("deny", "deny");
        public static final AllowCertificateBasedAuthentication REQUIRE = new AllowCertificateBasedAuthentication("require", "require");
    }

    /**
     * Here id and key differ: all-routable is stored as ALL_DATA_VIEW and custom as
     * DATA_VIEW_LIST. The default in the definition map is written with the id all-routable, not
     * with the key.
     */
    public static final class CertificateDataViewRoutingPolicy extends AbstractEnumeration {
        private CertificateDataViewRoutingPolicy(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final CertificateDataViewRoutingPolicy ALL_ROUTABLE = new CertificateDataViewRoutingPolicy("all-routable", "ALL_DATA_VIEW");
        public static final CertificateDataViewRoutingPolicy CUSTOM = new CertificateDataViewRoutingPolicy("custom", "DATA_VIEW_LIST");
    }

    /**
     * Null until the first getPropertyDefinitionMap call, then shared by every ServerEntity.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    /**
     * The only instance field. The constructor assigns it from the DirContext before the
     * properties are read, and no other shown code changes it.
     */
    private String serverVersion;

    /**
     * Created empty on first use; this class never adds a deal, so buildPropDefMap always receives
     * an empty list from it.
     */
    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Lazy and synchronized, so every caller gets the same SuitableVersions, built from the
     * original release with null as the second argument.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    static private Map TEMPLATE_MAP = new HashMap();

    static {
        // The template has no $ placeholder, and the constructor passes a null parameter map, so
        // no substitution values are involved.
        TEMPLATE_MAP.put("entity", "cn=config");
    }

    /**
     * Combines the full definition map with the empty deal list through the inherited
     * buildPropDefMap, for the given server version and set of enabled compat flags.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Instance hook that returns the same static list, so code that holds only an Entity reference
     * reaches this class's deals.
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
        // Runs under the class lock, so the definitions are built once. Four password properties
        // are HIDDEN. Three properties, is-restart-required and the two supported-SSL lists, are
        // READ_ONLY and have no setter. Six carry REQUIRES_RESTART: compat-flag,
        // encrypt-configuration, both thread counts and both certificate nicknames.
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ALLOW_PERSISTENT_SEARCHES,
                new BooleanPropertyDefinition(ALLOW_PERSISTENT_SEARCHES, PropertyOptionSet.EMPTY, null, "allowPersistentSearch", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(ALLOW_UNAUTHENTICATED_OPERATIONS,
                new BooleanPropertyDefinition(ALLOW_UNAUTHENTICATED_OPERATIONS, PropertyOptionSet.EMPTY, null, "allowUnauthenticatedOperations", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(COMPAT_FLAG,
                new StringPropertyDefinition(COMPAT_FLAG, new PropertyOptionSet(PropertyOption.MULTI_VALUED, PropertyOption.REQUIRES_RESTART), null, "compatFlag", new SuitableVersions("6.3.1.1", null)));
            // DN-valued with no default; in this class the only accessor is
            // setConsoleAdministrationBaseDN, which passes a String.
            PROPERTY_DEFINITION_MAP.put(CONSOLE_ADMINISTRATION_BASE_DN,
                new DNPropertyDefinition(CONSOLE_ADMINISTRATION_BASE_DN, PropertyOptionSet.EMPTY, null, "dccAdminSuffix", null));
            PROPERTY_DEFINITION_MAP.put(CONSOLE_ADMINISTRATION_SERVER_URLS,
                new StringPropertyDefinition(CONSOLE_ADMINISTRATION_SERVER_URLS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "dccServerUrl", null));
            // The default is written as the enumeration id automatic, which matches
            // DataViewAutomaticRoutingMode.AUTOMATIC and not a separate key, since the two are
            // equal here.
            PROPERTY_DEFINITION_MAP.put(DATA_VIEW_AUTOMATIC_ROUTING_MODE,
                new EnumerationPropertyDefinition(DATA_VIEW_AUTOMATIC_ROUTING_MODE, PropertyOptionSet.EMPTY, null, "dataViewAutomaticRoutingMode", null, DataViewAutomaticRoutingMode.class).setDefaultStringValue(new String[] {"automatic"}));
            PROPERTY_DEFINITION_MAP.put(ENABLE_USER_MAPPING,
                new BooleanPropertyDefinition(ENABLE_USER_MAPPING, PropertyOptionSet.EMPTY, null, "useUserMapping", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(ENCRYPT_CONFIGURATION,
                new BooleanPropertyDefinition(ENCRYPT_CONFIGURATION, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "encryptConfig", null).setDefaultStringValue(new String[] {"true"}));
            // READ_ONLY, with a default of false. getIsRestartRequired falls back to this default
            // when the entry holds no value, and no setter exists.
            PROPERTY_DEFINITION_MAP.put(IS_RESTART_REQUIRED,
                new BooleanPropertyDefinition(IS_RESTART_REQUIRED, new PropertyOptionSet(PropertyOption.READ_ONLY), null, "restartRequired", null).setDefaultStringValue(new String[] {"false"}));
            // Both thread counts have a lower limit of 1, so 0 falls below the range. The defaults
            // are 20 search threads and 50 worker threads, and changes to either carry
            // REQUIRES_RESTART.
            PROPERTY_DEFINITION_MAP.put(NUMBER_OF_SEARCH_THREADS,
                new IntegerPropertyDefinition(NUMBER_OF_SEARCH_THREADS, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "numSearchThreads", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"20"}));
            PROPERTY_DEFINITION_MAP.put(NUMBER_OF_WORKER_THREADS,
                new IntegerPropertyDefinition(NUMBER_OF_WORKER_THREADS, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "numWorkerThreads", null).setLowerLimit(new Integer(1)).setDefaultStringValue(new String[] {"50"}));
            PROPERTY_DEFINITION_MAP.put(SEARCH_MODE,
                new EnumerationPropertyDefinition(SEARCH_MODE, PropertyOptionSet.EMPTY, null, "searchMode", null, SearchMode.class).setDefaultStringValue(new String[] {"parallel"}));
            PROPERTY_DEFINITION_MAP.put(SSL_CLIENT_CERTIFICATE_NICKNAME,
                new StringPropertyDefinition(SSL_CLIENT_CERTIFICATE_NICKNAME, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "clientCertificateNickname", null));
            PROPERTY_DEFINITION_MAP.put(SSL_SERVER_CERTIFICATE_NICKNAME,
                new StringPropertyDefinition(SSL_SERVER_CERTIFICATE_NICKNAME, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "serverCertificateNickname", null));
            PROPERTY_DEFINITION_MAP.put(USE_EXTERNAL_SCHEMA,
                new BooleanPropertyDefinition(USE_EXTERNAL_SCHEMA, PropertyOptionSet.EMPTY, null, "useSchema", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(USER_MAPPING_ANONYMOUS_BIND_DN,
                new DNPropertyDefinition(USER_MAPPING_ANONYMOUS_BIND_DN, PropertyOptionSet.EMPTY, null, "anonymousUserMapDN", null));
            PROPERTY_DEFINITION_MAP.put(USER_MAPPING_DEFAULT_BIND_DN,
                new DNPropertyDefinition(USER_MAPPING_DEFAULT_BIND_DN, PropertyOptionSet.EMPTY, null, "defaultUserMapDN", null));
            PROPERTY_DEFINITION_MAP.put(ALLOW_LDAPV2_CLIENTS,
                new BooleanPropertyDefinition(ALLOW_LDAPV2_CLIENTS, PropertyOptionSet.EMPTY, null, "allowLDAPv2", null).setDefaultStringValue(new String[] {"true"}));
            // Multi-valued list with no default; the shown code does not check that its values are
            // OIDs.
            PROPERTY_DEFINITION_MAP.put(ALLOWED_LDAP_CONTROLS,
                new StringPropertyDefinition(ALLOWED_LDAP_CONTROLS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "passThroughControlOID", null));
            // The pool wait defaults to 10000, and the two timeouts that follow default to 0. All
            // three are written as strings by their setters further down.
            PROPERTY_DEFINITION_MAP.put(CONNECTION_POOL_WAIT_TIMEOUT,
                new IntegerPropertyDefinition(CONNECTION_POOL_WAIT_TIMEOUT, PropertyOptionSet.EMPTY, null, "connectionPoolTimeoutInMillisec", null).setDefaultStringValue(new String[] {"10000"}));
            PROPERTY_DEFINITION_MAP.put(DATA_SOURCE_READ_TIMEOUT,
                new IntegerPropertyDefinition(DATA_SOURCE_READ_TIMEOUT, PropertyOptionSet.EMPTY, null, "backendMaxReadWaitTimeInMilliSec", null).setDefaultStringValue(new String[] {"0"}));
            PROPERTY_DEFINITION_MAP.put(SEARCH_WAIT_TIMEOUT,
                new IntegerPropertyDefinition(SEARCH_WAIT_TIMEOUT, PropertyOptionSet.EMPTY, null, "maxSearchThreadWaitTimeInMilliSec", null).setDefaultStringValue(new String[] {"0"}));
            PROPERTY_DEFINITION_MAP.put(CONFIGURATION_MANAGER_BIND_DN,
                new DNPropertyDefinition(CONFIGURATION_MANAGER_BIND_DN, PropertyOptionSet.EMPTY, null, "configManagerBindDN", null));
            // Each of the four password definitions uses PasswordPropertyDefinition with HIDDEN
            // and has no default.
            PROPERTY_DEFINITION_MAP.put(CONFIGURATION_MANAGER_BIND_PASSWORD,
                new PasswordPropertyDefinition(CONFIGURATION_MANAGER_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "configManagerBindPW", null));
            PROPERTY_DEFINITION_MAP.put(SYSLOG_ALERTS_ENABLED,
                new BooleanPropertyDefinition(SYSLOG_ALERTS_ENABLED, PropertyOptionSet.EMPTY, null, "syslogAlertsEnabled", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(SYSLOG_ALERTS_HOST,
                new StringPropertyDefinition(SYSLOG_ALERTS_HOST, PropertyOptionSet.EMPTY, null, "syslogHost", null));
            // The facility default is the plain string USER; this definition is a string
            // definition, not an enumeration, so no value set restricts it.
            PROPERTY_DEFINITION_MAP.put(SYSLOG_ALERTS_FACILITY,
                new StringPropertyDefinition(SYSLOG_ALERTS_FACILITY, PropertyOptionSet.EMPTY, null, "syslogFacility", null).setDefaultStringValue(new String[] {"USER"}));
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_ENABLED,
                new BooleanPropertyDefinition(EMAIL_ALERTS_ENABLED, PropertyOptionSet.EMPTY, null, "mailAlertsEnabled", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_SMTP_HOST,
                new StringPropertyDefinition(EMAIL_ALERTS_SMTP_HOST, PropertyOptionSet.EMPTY, null, "mailHost", null));
            // Integer definition with a default of 25, the standard SMTP port.
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_SMTP_PORT,
                new IntegerPropertyDefinition(EMAIL_ALERTS_SMTP_PORT, PropertyOptionSet.EMPTY, null, "mailPort", null).setDefaultStringValue(new String[] {"25"}));
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_MESSAGE_FROM_ADDRESS,
                new StringPropertyDefinition(EMAIL_ALERTS_MESSAGE_FROM_ADDRESS, PropertyOptionSet.EMPTY, null, "mailFromAddress", null));
            // The recipient address list is multi-valued, while the from address above holds a
            // single value.
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_MESSAGE_TO_ADDRESS,
                new StringPropertyDefinition(EMAIL_ALERTS_MESSAGE_TO_ADDRESS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "mailToAddress", null));
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_MESSAGE_SUBJECT,
                new StringPropertyDefinition(EMAIL_ALERTS_MESSAGE_SUBJECT, PropertyOptionSet.EMPTY, null, "mailSubject", null));
            PROPERTY_DEFINITION_MAP.put(EMAIL_ALERTS_MESSAGE_SUBJECT_INCLUDES_ALERT_CODE,
                new BooleanPropertyDefinition(EMAIL_ALERTS_MESSAGE_SUBJECT_INCLUDES_ALERT_CODE, PropertyOptionSet.EMPTY, null, "includeAlertCodeInSubject", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(SCRIPTABLE_ALERTS_ENABLED,
                new BooleanPropertyDefinition(SCRIPTABLE_ALERTS_ENABLED, PropertyOptionSet.EMPTY, null, "scriptAlertsEnabled", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(SCRIPTABLE_ALERTS_COMMAND,
                new StringPropertyDefinition(SCRIPTABLE_ALERTS_COMMAND, PropertyOptionSet.EMPTY, null, "scriptCommand", null));
            // Multi-valued enumeration over EnabledAdminAlerts with no default, so its values are
            // drawn from the twelve constants of that class.
            PROPERTY_DEFINITION_MAP.put(ENABLED_ADMIN_ALERTS,
                new EnumerationPropertyDefinition(ENABLED_ADMIN_ALERTS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "enabledAdminAlert", null, EnabledAdminAlerts.class));
            // The two supported lists are multi-valued and READ_ONLY; the two enabled lists that
            // follow are multi-valued and writable.
            PROPERTY_DEFINITION_MAP.put(SUPPORTED_SSL_PROTOCOLS,
                new StringPropertyDefinition(SUPPORTED_SSL_PROTOCOLS, new PropertyOptionSet(PropertyOption.MULTI_VALUED, PropertyOption.READ_ONLY), null, "supportedSSLProtocols", null));
            PROPERTY_DEFINITION_MAP.put(SUPPORTED_SSL_CIPHER_SUITES,
                new StringPropertyDefinition(SUPPORTED_SSL_CIPHER_SUITES, new PropertyOptionSet(PropertyOption.MULTI_VALUED, PropertyOption.READ_ONLY), null, "supportedSSLCipherSuites", null));
            PROPERTY_DEFINITION_MAP.put(ENABLED_SSL_PROTOCOLS,
                new StringPropertyDefinition(ENABLED_SSL_PROTOCOLS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "enabledSSLProtocols", null));
            PROPERTY_DEFINITION_MAP.put(ENABLED_SSL_CIPHER_SUITES,
                new StringPropertyDefinition(ENABLED_SSL_CIPHER_SUITES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "enabledSSLCipherSuites", null));
            PROPERTY_DEFINITION_MAP.put(USE_CERTIFICATE_SUBJECT_AS_BIND_DN,
                new BooleanPropertyDefinition(USE_CERTIFICATE_SUBJECT_AS_BIND_DN, PropertyOptionSet.EMPTY, null, "useCertificateSubjectAsBindDN", null).setDefaultStringValue(new String[] {"true"}));
            // The default allow is the id of AllowCertificateBasedAuthentication.ALLOW, which here
            // equals its key.
            PROPERTY_DEFINITION_MAP.put(ALLOW_CERTIFICATE_BASED_AUTHENTICATION,
                new EnumerationPropertyDefinition(ALLOW_CERTIFICATE_BASED_AUTHENTICATION, PropertyOptionSet.EMPTY, null, "allowCertificateBasedAuthentication", null, AllowCertificateBasedAuthentication.class).setDefaultStringValue(new String[] {"allow"}));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_SEARCH_BASE_DN,
                new DNPropertyDefinition(CERTIFICATE_SEARCH_BASE_DN, PropertyOptionSet.EMPTY, null, "certSearchBaseDN", null));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_SEARCH_ATTRIBUTE_MAPPINGS,
                new StringPropertyDefinition(CERTIFICATE_SEARCH_ATTRIBUTE_MAPPINGS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "certSearchAttrMappings", null));
            PROPERTY_DEFINITION_MAP.put(VERIFY_CERTIFICATES,
                new BooleanPropertyDefinition(VERIFY_CERTIFICATES, PropertyOptionSet.EMPTY, null, "verifyCertificates", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_SEARCH_USER_ATTRIBUTE,
                new StringPropertyDefinition(CERTIFICATE_SEARCH_USER_ATTRIBUTE, PropertyOptionSet.EMPTY, null, "certSearchUserCertAttribute", null));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_SEARCH_BIND_DN,
                new DNPropertyDefinition(CERTIFICATE_SEARCH_BIND_DN, PropertyOptionSet.EMPTY, null, "certSearchBindDN", null));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_SEARCH_BIND_PASSWORD,
                new PasswordPropertyDefinition(CERTIFICATE_SEARCH_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "certSearchBindPW", null));
            // The default all-routable is an id; the matching constant stores ALL_DATA_VIEW as its
            // LDAP key.
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_DATA_VIEW_ROUTING_POLICY,
                new EnumerationPropertyDefinition(CERTIFICATE_DATA_VIEW_ROUTING_POLICY, PropertyOptionSet.EMPTY, null, "certDataViewPolicy", null, CertificateDataViewRoutingPolicy.class).setDefaultStringValue(new String[] {"all-routable"}));
            PROPERTY_DEFINITION_MAP.put(CERTIFICATE_DATA_VIEW_ROUTING_CUSTOM_LIST,
                new StringPropertyDefinition(CERTIFICATE_DATA_VIEW_ROUTING_CUSTOM_LIST, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "certDataViewList", null));
            PROPERTY_DEFINITION_MAP.put(USER_MAPPING_ANONYMOUS_BIND_PASSWORD,
                new PasswordPropertyDefinition(USER_MAPPING_ANONYMOUS_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "anonymousUserMapPW", null));
            PROPERTY_DEFINITION_MAP.put(USER_MAPPING_DEFAULT_BIND_PASSWORD,
                new PasswordPropertyDefinition(USER_MAPPING_DEFAULT_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "defaultUserMapPW", null));
            PROPERTY_DEFINITION_MAP.put(ENABLE_REMOTE_USER_MAPPING,
                new BooleanPropertyDefinition(ENABLE_REMOTE_USER_MAPPING, PropertyOptionSet.EMPTY, null, "useLookUpMappedDN", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(REMOTE_USER_MAPPING_BIND_DN_ATTRIBUTE,
                new StringPropertyDefinition(REMOTE_USER_MAPPING_BIND_DN_ATTRIBUTE, PropertyOptionSet.EMPTY, null, "mappedDNAttribute", null));
            // The last definition; the map holds one entry for each key constant declared above.
            PROPERTY_DEFINITION_MAP.put(ALLOW_SASL_EXTERNAL_AUTHENTICATION,
                new BooleanPropertyDefinition(ALLOW_SASL_EXTERNAL_AUTHENTICATION, PropertyOptionSet.EMPTY, null, "allowSaslExternalAuthentication", null).setDefaultStringValue(new String[] {"false"}));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * newInstance is false, so the constructor always loads an existing entry. The vendor version
     * is fetched first, kept in serverVersion and then passed to readPropertiesFromServer, so
     * getServerVersion reports the version used for that read. An exception from either call
     * propagates, and no object is created.
     */
    public ServerEntity(DirContext dirContext) throws NamingException, EntityReadFailureException, VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, null, false);
        serverVersion = VendorVersion.getValue(dirContext);
        readPropertiesFromServer(serverVersion);
    }

    /** The version of the server the entry was read from. */
    public String getServerVersion() {
        return serverVersion;
    }

    public DataViewAutomaticRoutingMode getDataViewAutomaticRoutingMode() {
        // Reads the stored value and falls back to the definition's default only when that value
        // is null, so an unset entry yields the value declared as automatic.
        DataViewAutomaticRoutingMode value = (DataViewAutomaticRoutingMode) getProperty(DATA_VIEW_AUTOMATIC_ROUTING_MODE);
        return (value != null) ? value : (DataViewAutomaticRoutingMode) getPropertyDefault(DATA_VIEW_AUTOMATIC_ROUTING_MODE);
    }

    public Boolean getIsRestartRequired() {
        // Same two-step fallback: a null from getProperty gives the default, declared as false.
        Boolean value = (Boolean) getProperty(IS_RESTART_REQUIRED);
        return (value != null) ? value : (Boolean) getPropertyDefault(IS_RESTART_REQUIRED);
    }

    /**
     * Uses getProperty with no default lookup, so a missing value comes back unchanged; the
     * definition declares no default in any case.
     */
    public Set getConsoleAdministrationServerUrls() { return (Set) getProperty(CONSOLE_ADMINISTRATION_SERVER_URLS); }
    public void setConsoleAdministrationServerUrls(Set values) throws PropertyException {
        setProperty(CONSOLE_ADMINISTRATION_SERVER_URLS, values);
    }

    public void setConsoleAdministrationBaseDN(String value) throws PropertyException {
        setProperty(CONSOLE_ADMINISTRATION_BASE_DN, value);
    }

    /**
     * From here on, reads go through getPropertyOrDefault and writes through setProperty with the
     * key constant, and each getter casts to the type of its definition.
     */
    public Boolean getAllowLdapv2Clients() { return (Boolean) getPropertyOrDefault(ALLOW_LDAPV2_CLIENTS); }
    public void setAllowLdapv2Clients(Boolean value) throws PropertyException { setProperty(ALLOW_LDAPV2_CLIENTS, value); }
    public Set getAllowedLDAPControls() { return (Set) getPropertyOrDefault(ALLOWED_LDAP_CONTROLS); }
    public void setAllowedLDAPControls(Set value) throws PropertyException { setProperty(ALLOWED_LDAP_CONTROLS, value); }
    /**
     * The three timeouts are read with getIntegerProperty and written as decimal strings, so an
     * Integer of 10000 is set as "10000" and null is passed on as null.
     */
    public Integer getConnectionPoolWaitTimeout() { return getIntegerProperty(CONNECTION_POOL_WAIT_TIMEOUT); }
    public void setConnectionPoolWaitTimeout(Integer value) throws PropertyException { setProperty(CONNECTION_POOL_WAIT_TIMEOUT, (value == null) ? null : value.toString()); }
    public Integer getDataSourceReadTimeout() { return getIntegerProperty(DATA_SOURCE_READ_TIMEOUT); }
    public void setDataSourceReadTimeout(Integer value) throws PropertyException { setProperty(DATA_SOURCE_READ_TIMEOUT, (value == null) ? null : value.toString()); }
    public Integer getSearchWaitTimeout() { return getIntegerProperty(SEARCH_WAIT_TIMEOUT); }
    public void setSearchWaitTimeout(Integer value) throws PropertyException { setProperty(SEARCH_WAIT_TIMEOUT, (value == null) ? null : value.toString()); }
    /**
     * Bind DN and password values pass through as plain Strings; the password definitions are
     * HIDDEN and have no default.
     */
    public String getConfigurationManagerBindDN() { return (String) getPropertyOrDefault(CONFIGURATION_MANAGER_BIND_DN); }
    public void setConfigurationManagerBindDN(String value) throws PropertyException { setProperty(CONFIGURATION_MANAGER_BIND_DN, value); }
    public String getConfigurationManagerBindPassword() { return (String) getPropertyOrDefault(CONFIGURATION_MANAGER_BIND_PASSWORD); }
    public void setConfigurationManagerBindPassword(String value) throws PropertyException { setProperty(CONFIGURATION_MANAGER_BIND_PASSWORD, value); }
    /**
     * The syslog, email and script alert accessors follow the same pattern; the Boolean ones
     * default to the values in the definition map, for example false for each of the three enabled
     * flags.
     */
    public Boolean getSyslogAlertsEnabled() { return (Boolean) getPropertyOrDefault(SYSLOG_ALERTS_ENABLED); }
    public void setSyslogAlertsEnabled(Boolean value) throws PropertyException { setProperty(SYSLOG_ALERTS_ENABLED, value); }
    public String getSyslogAlertsHost() { return (String) getPropertyOrDefault(SYSLOG_ALERTS_HOST); }
    public void setSyslogAlertsHost(String value) throws PropertyException { setProperty(SYSLOG_ALERTS_HOST, value); }
    public String getSyslogAlertsFacility() { return (String) getPropertyOrDefault(SYSLOG_ALERTS_FACILITY); }
    public void setSyslogAlertsFacility(String value) throws PropertyException { setProperty(SYSLOG_ALERTS_FACILITY, value); }
    public Boolean getEmailAlertsEnabled() { return (Boolean) getPropertyOrDefault(EMAIL_ALERTS_ENABLED); }
    public void setEmailAlertsEnabled(Boolean value) throws PropertyException { setProperty(EMAIL_ALERTS_ENABLED, value); }
    public String getEmailAlertsSmtpHost() { return (String) getPropertyOrDefault(EMAIL_ALERTS_SMTP_HOST); }
    public void setEmailAlertsSmtpHost(String value) throws PropertyException { setProperty(EMAIL_ALERTS_SMTP_HOST, value); }
    public String getEmailAlertsSmtpPort() { return (String) getPropertyOrDefault(EMAIL_ALERTS_SMTP_PORT); }
    public void setEmailAlertsSmtpPort(String value) throws PropertyException { setProperty(EMAIL_ALERTS_SMTP_PORT, value); }
    public String getEmailAlertsMessageFromAddress() { return (String) getPropertyOrDefault(EMAIL_ALERTS_MESSAGE_FROM_ADDRESS); }
    public void setEmailAlertsMessageFromAddress(String value) throws PropertyException { setProperty(EMAIL_ALERTS_MESSAGE_FROM_ADDRESS, value); }
    public Set getEmailAlertsMessageToAddress() { return (Set) getPropertyOrDefault(EMAIL_ALERTS_MESSAGE_TO_ADDRESS); }
    public void setEmailAlertsMessageToAddress(Set value) throws PropertyException { setProperty(EMAIL_ALERTS_MESSAGE_TO_ADDRESS, value); }
    public String getEmailAlertsMessageSubject() { return (String) getPropertyOrDefault(EMAIL_ALERTS_MESSAGE_SUBJECT); }
    public void setEmailAlertsMessageSubject(String value) throws PropertyException { setProperty(EMAIL_ALERTS_MESSAGE_SUBJECT, value); }
    public Boolean getEmailAlertsMessageSubjectIncludesAlertCode() { return (Boolean) getPropertyOrDefault(EMAIL_ALERTS_MESSAGE_SUBJECT_INCLUDES_ALERT_CODE); }
    public void setEmailAlertsMessageSubjectIncludesAlertCode(Boolean value) throws PropertyException { setProperty(EMAIL_ALERTS_MESSAGE_SUBJECT_INCLUDES_ALERT_CODE, value); }
    public Boolean getScriptableAlertsEnabled() { return (Boolean) getPropertyOrDefault(SCRIPTABLE_ALERTS_ENABLED); }
    public void setScriptableAlertsEnabled(Boolean value) throws PropertyException { setProperty(SCRIPTABLE_ALERTS_ENABLED, value); }
    public String getScriptableAlertsCommand() { return (String) getPropertyOrDefault(SCRIPTABLE_ALERTS_COMMAND); }
    public void setScriptableAlertsCommand(String value) throws PropertyException { setProperty(SCRIPTABLE_ALERTS_COMMAND, value); }
    /**
     * The set belongs to the enumeration definition that names EnabledAdminAlerts and has no
     * default.
     */
    public Set getEnabledAdminAlerts() { return (Set) getPropertyOrDefault(ENABLED_ADMIN_ALERTS); }
    public void setEnabledAdminAlerts(Set value) throws PropertyException { setProperty(ENABLED_ADMIN_ALERTS, value); }
    /**
     * Only getters exist for the two supported lists, in line with their READ_ONLY option, while
     * the enabled lists below have setters.
     */
    public Set getSupportedSSLProtocols() { return (Set) getPropertyOrDefault(SUPPORTED_SSL_PROTOCOLS); }
    public Set getSupportedSSLCipherSuites() { return (Set) getPropertyOrDefault(SUPPORTED_SSL_CIPHER_SUITES); }
    public Set getEnabledSSLProtocols() { return (Set) getPropertyOrDefault(ENABLED_SSL_PROTOCOLS); }
    public void setEnabledSSLProtocols(Set value) throws PropertyException { setProperty(ENABLED_SSL_PROTOCOLS, value); }
    public Set getEnabledSSLCipherSuites() { return (Set) getPropertyOrDefault(ENABLED_SSL_CIPHER_SUITES); }
    public void setEnabledSSLCipherSuites(Set value) throws PropertyException { setProperty(ENABLED_SSL_CIPHER_SUITES, value); }
    public Boolean getUseCertificateSubjectAsBindDN() { return (Boolean) getPropertyOrDefault(USE_CERTIFICATE_SUBJECT_AS_BIND_DN); }
    public void setUseCertificateSubjectAsBindDN(Boolean value) throws PropertyException { setProperty(USE_CERTIFICATE_SUBJECT_AS_BIND_DN, value); }
    /**
     * Enumerated accessors take and return the nested enumeration objects rather than their id
     * strings.
     */
    public AllowCertificateBasedAuthentication getAllowCertificateBasedAuthentication() { return (AllowCertificateBasedAuthentication) getPropertyOrDefault(ALLOW_CERTIFICATE_BASED_AUTHENTICATION); }
    public void setAllowCertificateBasedAuthentication(AllowCertificateBasedAuthentication value) throws PropertyException { setProperty(ALLOW_CERTIFICATE_BASED_AUTHENTICATION, value); }
    public String getCertificateSearchBaseDN() { return (String) getPropertyOrDefault(CERTIFICATE_SEARCH_BASE_DN); }
    public void setCertificateSearchBaseDN(String value) throws PropertyException { setProperty(CERTIFICATE_SEARCH_BASE_DN, value); }
    public Set getCertificateSearchAttributeMappings() { return (Set) getPropertyOrDefault(CERTIFICATE_SEARCH_ATTRIBUTE_MAPPINGS); }
    public void setCertificateSearchAttributeMappings(Set value) throws PropertyException { setProperty(CERTIFICATE_SEARCH_ATTRIBUTE_MAPPINGS, value); }
    public Boolean getVerifyCertificates() { return (Boolean) getPropertyOrDefault(VERIFY_CERTIFICATES); }
    public void setVerifyCertificates(Boolean value) throws PropertyException { setProperty(VERIFY_CERTIFICATES, value); }
    public String getCertificateSearchUserAttribute() { return (String) getPropertyOrDefault(CERTIFICATE_SEARCH_USER_ATTRIBUTE); }
    public void setCertificateSearchUserAttribute(String value) throws PropertyException { setProperty(CERTIFICATE_SEARCH_USER_ATTRIBUTE, value); }
    public String getCertificateSearchBindDN() { return (String) getPropertyOrDefault(CERTIFICATE_SEARCH_BIND_DN); }
    public void setCertificateSearchBindDN(String value) throws PropertyException { setProperty(CERTIFICATE_SEARCH_BIND_DN, value); }
    public String getCertificateSearchBindPassword() { return (String) getPropertyOrDefault(CERTIFICATE_SEARCH_BIND_PASSWORD); }
    public void setCertificateSearchBindPassword(String value) throws PropertyException { setProperty(CERTIFICATE_SEARCH_BIND_PASSWORD, value); }
    /**
     * The routing policy getter falls back to the all-routable default; the custom list accessor
     * below it works on a multi-valued string set with no default.
     */
    public CertificateDataViewRoutingPolicy getCertificateDataViewRoutingPolicy() { return (CertificateDataViewRoutingPolicy) getPropertyOrDefault(CERTIFICATE_DATA_VIEW_ROUTING_POLICY); }
    public void setCertificateDataViewRoutingPolicy(CertificateDataViewRoutingPolicy value) throws PropertyException { setProperty(CERTIFICATE_DATA_VIEW_ROUTING_POLICY, value); }
    public Set getCertificateDataViewRoutingCustomList() { return (Set) getPropertyOrDefault(CERTIFICATE_DATA_VIEW_ROUTING_CUSTOM_LIST); }
    public void setCertificateDataViewRoutingCustomList(Set value) throws PropertyException { setProperty(CERTIFICATE_DATA_VIEW_ROUTING_CUSTOM_LIST, value); }
    /**
     * These two user-mapping passwords are HIDDEN like the other passwords, and their getters pass
     * the String through unchanged.
     */
    public String getUserMappingAnonymousBindPassword() { return (String) getPropertyOrDefault(USER_MAPPING_ANONYMOUS_BIND_PASSWORD); }
    public void setUserMappingAnonymousBindPassword(String value) throws PropertyException { setProperty(USER_MAPPING_ANONYMOUS_BIND_PASSWORD, value); }
    public String getUserMappingDefaultBindPassword() { return (String) getPropertyOrDefault(USER_MAPPING_DEFAULT_BIND_PASSWORD); }
    public void setUserMappingDefaultBindPassword(String value) throws PropertyException { setProperty(USER_MAPPING_DEFAULT_BIND_PASSWORD, value); }
    public Boolean getEnableRemoteUserMapping() { return (Boolean) getPropertyOrDefault(ENABLE_REMOTE_USER_MAPPING); }
    public void setEnableRemoteUserMapping(Boolean value) throws PropertyException { setProperty(ENABLE_REMOTE_USER_MAPPING, value); }
    public String getRemoteUserMappingBindDNAttribute() { return (String) getPropertyOrDefault(REMOTE_USER_MAPPING_BIND_DN_ATTRIBUTE); }
    public void setRemoteUserMappingBindDNAttribute(String value) throws PropertyException { setProperty(REMOTE_USER_MAPPING_BIND_DN_ATTRIBUTE, value); }
    public Boolean getAllowSaslExternalAuthentication() { return (Boolean) getPropertyOrDefault(ALLOW_SASL_EXTERNAL_AUTHENTICATION); }
    public void setAllowSaslExternalAuthentication(Boolean value) throws PropertyException { setProperty(ALLOW_SASL_EXTERNAL_AUTHENTICATION, value); }
    public Boolean getAllowPersistentSearches() { return (Boolean) getPropertyOrDefault(ALLOW_PERSISTENT_SEARCHES); }
    public void setAllowPersistentSearches(Boolean value) throws PropertyException { setProperty(ALLOW_PERSISTENT_SEARCHES, value); }
    public Boolean getAllowUnauthenticatedOperations() { return (Boolean) getPropertyOrDefault(ALLOW_UNAUTHENTICATED_OPERATIONS); }
    public void setAllowUnauthenticatedOperations(Boolean value) throws PropertyException { setProperty(ALLOW_UNAUTHENTICATED_OPERATIONS, value); }
    public Boolean getEncryptConfiguration() { return (Boolean) getPropertyOrDefault(ENCRYPT_CONFIGURATION); }
    public void setEncryptConfiguration(Boolean value) throws PropertyException { setProperty(ENCRYPT_CONFIGURATION, value); }
    public Boolean getUseExternalSchema() { return (Boolean) getPropertyOrDefault(USE_EXTERNAL_SCHEMA); }
    public void setUseExternalSchema(Boolean value) throws PropertyException { setProperty(USE_EXTERNAL_SCHEMA, value); }
    /**
     * search-mode has a default, declared as parallel, so getPropertyOrDefault has a fallback for
     * it.
     */
    public SearchMode getSearchMode() { return (SearchMode) getPropertyOrDefault(SEARCH_MODE); }
    public void setSearchMode(SearchMode value) throws PropertyException { setProperty(SEARCH_MODE, value); }
    /**
     * Thread counts are read and written as String values; setProperty receives the string
     * unchanged, and the lower limit of 1 is declared in the definition.
     */
    public String getNumberOfSearchThreads() { return (String) getPropertyOrDefault(NUMBER_OF_SEARCH_THREADS); }
    public void setNumberOfSearchThreads(String value) throws PropertyException { setProperty(NUMBER_OF_SEARCH_THREADS, value); }
    public String getNumberOfWorkerThreads() { return (String) getPropertyOrDefault(NUMBER_OF_WORKER_THREADS); }
    public void setNumberOfWorkerThreads(String value) throws PropertyException { setProperty(NUMBER_OF_WORKER_THREADS, value); }
    public String getSSLClientCertificateNickname() { return (String) getPropertyOrDefault(SSL_CLIENT_CERTIFICATE_NICKNAME); }
    public void setSSLClientCertificateNickname(String value) throws PropertyException { setProperty(SSL_CLIENT_CERTIFICATE_NICKNAME, value); }
    public String getSSLServerCertificateNickname() { return (String) getPropertyOrDefault(SSL_SERVER_CERTIFICATE_NICKNAME); }
    public void setSSLServerCertificateNickname(String value) throws PropertyException { setProperty(SSL_SERVER_CERTIFICATE_NICKNAME, value); }
    public Boolean getEnableUserMapping() { return (Boolean) getPropertyOrDefault(ENABLE_USER_MAPPING); }
    public void setEnableUserMapping(Boolean value) throws PropertyException { setProperty(ENABLE_USER_MAPPING, value); }
    public String getUserMappingAnonymousBindDN() { return (String) getPropertyOrDefault(USER_MAPPING_ANONYMOUS_BIND_DN); }
    public void setUserMappingAnonymousBindDN(String value) throws PropertyException { setProperty(USER_MAPPING_ANONYMOUS_BIND_DN, value); }
    public String getUserMappingDefaultBindDN() { return (String) getPropertyOrDefault(USER_MAPPING_DEFAULT_BIND_DN); }
    public void setUserMappingDefaultBindDN(String value) throws PropertyException { setProperty(USER_MAPPING_DEFAULT_BIND_DN, value); }
    /**
     * Setter for data-view-automatic-routing-mode; its getter, which has the explicit default
     * fallback, is the method right after the constructor.
     */
    public void setDataViewAutomaticRoutingMode(DataViewAutomaticRoutingMode value) throws PropertyException { setProperty(DATA_VIEW_AUTOMATIC_ROUTING_MODE, value); }
}
