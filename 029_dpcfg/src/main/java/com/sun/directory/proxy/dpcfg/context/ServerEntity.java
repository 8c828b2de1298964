package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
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

    static final public String ENTITY_ID = "server";

    static final public String ALLOW_PERSISTENT_SEARCHES = "allow-persistent-searches";
    static final public String ALLOW_UNAUTHENTICATED_OPERATIONS = "allow-unauthenticated-operations";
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

    public static final class DataViewAutomaticRoutingMode extends AbstractEnumeration {
        private DataViewAutomaticRoutingMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final DataViewAutomaticRoutingMode AUTOMATIC = new DataViewAutomaticRoutingMode("automatic", "automatic");
        public static final DataViewAutomaticRoutingMode LIMITED = new DataViewAutomaticRoutingMode("limited", "limited");
        public static final DataViewAutomaticRoutingMode MANUAL = new DataViewAutomaticRoutingMode("manual", "manual");
    }

    public static final class SearchMode extends AbstractEnumeration {
        private SearchMode(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final SearchMode PARALLEL = new SearchMode("parallel", "parallel");
        public static final SearchMode SEQUENTIAL = new SearchMode("sequential", "sequential");
    }

    public static final class CompatFlag extends AbstractEnumeration {
        private CompatFlag(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final CompatFlag PATTERN_MATCHING_ALGO_6 = new CompatFlag("pattern-matching-algo-6", "pattern-matching-algo-6");
    }

    static private Map PROPERTY_DEFINITION_MAP = null;

    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    static private Map TEMPLATE_MAP = new HashMap();

    static {
        TEMPLATE_MAP.put("entity", "cn=config");
    }

    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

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
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ALLOW_PERSISTENT_SEARCHES,
                new BooleanPropertyDefinition(ALLOW_PERSISTENT_SEARCHES, PropertyOptionSet.EMPTY, null, "allowPersistentSearch", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(ALLOW_UNAUTHENTICATED_OPERATIONS,
                new BooleanPropertyDefinition(ALLOW_UNAUTHENTICATED_OPERATIONS, PropertyOptionSet.EMPTY, null, "allowUnauthenticatedOperations", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(COMPAT_FLAG,
                new StringPropertyDefinition(COMPAT_FLAG, new PropertyOptionSet(PropertyOption.MULTI_VALUED, PropertyOption.REQUIRES_RESTART), null, "compatFlag", new SuitableVersions("6.3.1.1", null)));
            PROPERTY_DEFINITION_MAP.put(CONSOLE_ADMINISTRATION_BASE_DN,
                new DNPropertyDefinition(CONSOLE_ADMINISTRATION_BASE_DN, PropertyOptionSet.EMPTY, null, "dccAdminSuffix", null));
            PROPERTY_DEFINITION_MAP.put(CONSOLE_ADMINISTRATION_SERVER_URLS,
                new StringPropertyDefinition(CONSOLE_ADMINISTRATION_SERVER_URLS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "dccServerUrl", null));
            PROPERTY_DEFINITION_MAP.put(DATA_VIEW_AUTOMATIC_ROUTING_MODE,
                new EnumerationPropertyDefinition(DATA_VIEW_AUTOMATIC_ROUTING_MODE, PropertyOptionSet.EMPTY, null, "dataViewAutomaticRoutingMode", null, DataViewAutomaticRoutingMode.class).setDefaultStringValue(new String[] {"automatic"}));
            PROPERTY_DEFINITION_MAP.put(ENABLE_USER_MAPPING,
                new BooleanPropertyDefinition(ENABLE_USER_MAPPING, PropertyOptionSet.EMPTY, null, "useUserMapping", null).setDefaultStringValue(new String[] {"false"}));
            PROPERTY_DEFINITION_MAP.put(ENCRYPT_CONFIGURATION,
                new BooleanPropertyDefinition(ENCRYPT_CONFIGURATION, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "encryptConfig", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(IS_RESTART_REQUIRED,
                new BooleanPropertyDefinition(IS_RESTART_REQUIRED, new PropertyOptionSet(PropertyOption.READ_ONLY), null, "restartRequired", null).setDefaultStringValue(new String[] {"false"}));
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
        }
        return PROPERTY_DEFINITION_MAP;
    }

    public ServerEntity(DirContext dirContext) throws NamingException, EntityReadFailureException, VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, null, false);
        readPropertiesFromServer(VendorVersion.getValue(dirContext));
    }

    public DataViewAutomaticRoutingMode getDataViewAutomaticRoutingMode() {
        DataViewAutomaticRoutingMode value = (DataViewAutomaticRoutingMode) getProperty(DATA_VIEW_AUTOMATIC_ROUTING_MODE);
        return (value != null) ? value : (DataViewAutomaticRoutingMode) getPropertyDefault(DATA_VIEW_AUTOMATIC_ROUTING_MODE);
    }

    public Boolean getIsRestartRequired() {
        Boolean value = (Boolean) getProperty(IS_RESTART_REQUIRED);
        return (value != null) ? value : (Boolean) getPropertyDefault(IS_RESTART_REQUIRED);
    }

    public Set getConsoleAdministrationServerUrls() { return (Set) getProperty(CONSOLE_ADMINISTRATION_SERVER_URLS); }
    public void setConsoleAdministrationServerUrls(Set values) throws PropertyException {
        setProperty(CONSOLE_ADMINISTRATION_SERVER_URLS, values);
    }

    public void setConsoleAdministrationBaseDN(String value) throws PropertyException {
        setProperty(CONSOLE_ADMINISTRATION_BASE_DN, value);
    }


}
