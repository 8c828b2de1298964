package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciEngine;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.monitoring.InstanceStatCollector;
import com.sun.directory.proxy.monitoring.JVMStatCollector;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.monitoring.StatCollector;
import com.sun.directory.proxy.plugin.AdminAlertPlugin;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.plugin.PostAddPlugin;
import com.sun.directory.proxy.plugin.PostBindPlugin;
import com.sun.directory.proxy.plugin.PostComparePlugin;
import com.sun.directory.proxy.plugin.PostConnectPlugin;
import com.sun.directory.proxy.plugin.PostDeletePlugin;
import com.sun.directory.proxy.plugin.PostDisconnectPlugin;
import com.sun.directory.proxy.plugin.PostModifyDNPlugin;
import com.sun.directory.proxy.plugin.PostModifyPlugin;
import com.sun.directory.proxy.plugin.PostSearchPlugin;
import com.sun.directory.proxy.plugin.PreAddPlugin;
import com.sun.directory.proxy.plugin.PreBindPlugin;
import com.sun.directory.proxy.plugin.PreComparePlugin;
import com.sun.directory.proxy.plugin.PreDeletePlugin;
import com.sun.directory.proxy.plugin.PreModifyDNPlugin;
import com.sun.directory.proxy.plugin.PreModifyPlugin;
import com.sun.directory.proxy.plugin.PreSearchPlugin;
import com.sun.directory.proxy.plugin.SearchResultEntryPlugin;
import com.sun.directory.proxy.plugin.SearchResultReferencePlugin;
import com.sun.directory.proxy.plugin.TaskPlugin;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.Dumper;
import com.sun.directory.proxy.util.PasswordManager;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.SynchronizedStringBufferPool;
import com.sun.directory.proxy.util.SynchronizedVectorPool;
import com.sun.directory.proxy.util.SystemMonitorThread;
import com.sun.directory.proxy.util.UserMappingCache;
import com.sun.directory.proxy.util.VectorPool;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Vector;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the server-wide configuration, pools, plugins and statistics collectors. It registers for
 * both entry changes and child changes so the values it holds can follow the configuration.
 */
public
class DistributionServer
    implements ConfigChangeListener, ConfigChildChangeListener
{
    // true when running on a Windows platform
    boolean isWin = System.getProperties().getProperty("os.name").startsWith("Win");

    /**
     * Static and public, so any class can read or set it, and one value applies to the whole JVM.
     */
    public static boolean checkPasswordNeeded = false;
    /**
     * Static, so the count is shared by every instance in the JVM rather than kept per server. It
     * starts at zero.
     */
    static
    int enabledListeners = 0;

    Object listMutex;

    /**
     * Static, so every server instance and every thread draws from this one pool, which is why the
     * synchronized pool implementation is used.
     */
    public static StringBufferPool stringBufferPool =
        new SynchronizedStringBufferPool(null, 1024,
                                         "Proxy Server Thread",
                                         "Synchronized Buffer");

    /**
     * Shared by all threads like the string buffer pool above, and synchronized for the same
     * reason.
     */
    public static VectorPool vectorPool =
        new SynchronizedVectorPool(null,
                                   "Proxy Server Thread",
                                   "Synchronized Buffer");

    /**
     * Defaults to true until something assigns another value.
     */
    boolean useDataViewAffinity = true;

    BackendSet backendSets[];
    LDAPServer ldapServers[];
    JdbcServer jdbcServers[];
    WorkerThread workerThreads[];
    UserMappingCfg userMappings[];

    AttributeRule [] attributeRules;          // global attribute rules

    boolean allowClientProxyControl;
    boolean allowLDAPv2;
    boolean allowPersistentSearchControl;
    boolean allowUnauthenticatedOperations;
    Constants.AllowUnauthenticatedOpsMode allowUnauthenticatedOperationsMode;
    boolean logSearchFilter;
    boolean logSearchAttrs;
    boolean useUserMapping;
    public boolean revertAddOnFailure;

    boolean lookUpMappedDN;

    boolean searchInParallel;

    boolean shutdownRequested;

    boolean sslInitialized;

    boolean startServer;
    boolean startupInProgress;

    public ConfigHandler configHandler;

    private DistributionTree distributionTree;

    HashMap localAccounts;

    String configBaseDN;
    String configFile;
    String configHandlerClassName;
    String instanceDir;

    int connectionPoolTimeout;
    int defaultByteBufferSize;
    int defaultStringBufferSize;
    int maxSearchThreadWaitTime;
    int nextConnectionID;

    boolean systemMonitoringEnabled;
    int numSearchThreads;
    int numWorkerThreads;
    int numPSearchThreads;
    /**
     * Defaults to 32 until something assigns another value. Public, so other classes may read or
     * change it.
     */
    public int zeroWriteAttempts = 32;
    public int zeroWriteSleepDelay;
    public int psearchSelectTimeout;
    int maxNumPSearchWorkerThreads;
    int maxNumPSearchSearchThreads;
    int proxyUseTimeoutInterval;
    int timeThreadInterval;

    SystemMonitorThread systemMonitorThread;

    public Constants.TimeResolutionMode timeResolutionMode;

    int disabledAdminAlerts[];
    int enabledAdminAlerts[];

    Object shutdownListenerMutex;
    Object statCollectorMutex;

    PasswordManager passwordManager;
    PasswordManager offuscatingPasswordManager;

    PersistentSearchPool persistentSearchPool;

    private ProxiedAuthControl _defaultMappedControl;
    private BindRequest defaultMappedBindRequest;

    SearchThreadPool searchThreadPool;

    ShutdownListener shutdownListeners[];

    StatCollector statCollectors[];

    /**
     * Starts as an empty array rather than null, so code can loop over it before any flags are
     * configured.
     */
    public String compatFlags[] = new String[0];

    public InstanceStatCollector instanceStatCollector;

    public String anonymousMappedDN = "";
    public String anonymousMappedPW = "";
    private ProxiedAuthControl anonymousMappedProxiedControl;
    private BindRequest anonymousMappedBindRequest;
    private ProxiedAuthControl anonymousProxiedControl;
    private ProxiedAuthControl anonymousProxiedControlV1;
    private BindRequest anonymousBindRequest;

    String defaultMappedDN;
    String defaultMappedPW;
    String distributionAlgorithmClassName;

    int maxSocketTimeout;
    int maxReadWaitTimeout;

    String mappedDNAttr;

    String certificateKeyStore;
    String certificateKeyStoreType;
    String serverCertificateNickname;
    String clientCertificateNickname;
    /**
     * Passwords are kept as char arrays rather than Strings so the contents can be overwritten in
     * place once they are no longer needed.
     */
    char certificateKeyStorePassword[];
    String authorizedProxyUsers[];
    String encryptionKeyKeyStore;
    String encryptionKeyKeyStoreType;
    /**
     * Held as a char array for the same reason as the certificate key store password.
     */
    char encryptionKeyKeyStorePassword[];
    /**
     * These three arrays stay null until assigned, so every reader must handle null.
     */
    String supportedProtocols[] = null;
    String supportedCiphers[] = null;
    String enabledCiphers[] = null;

    URLClassLoader extensionLoader;
    SSLContext sslContext;

    public LdapOpStatCollector statCollectorLdapAdd;
    public LdapOpStatCollector statCollectorLdapDelete;
    public LdapOpStatCollector statCollectorLdapModify;
    public LdapOpStatCollector statCollectorLdapModifyDN;
    public LdapOpStatCollector statCollectorLdapSearch;
    public LdapOpStatCollector statCollectorLdapCompare;
    public LdapOpStatCollector statCollectorLdapBind;

    public boolean copyConfigEnabled;
    /**
     * Defaults to false until something assigns another value.
     */
    public boolean backendCredentialsRequired = false;

    SSLSocketFactory sslClientSocketFactory;
    SSLServerSocketFactory sslServerSocketFactory;

    public String statBaseDN;
    public String productStatBaseDN;
    public String instanceStatBaseDN;
    public String serviceStatBaseDN;
    public String sapStatBaseDN;
    public String remoteSapStatBaseDN;
    public String logicalComponentStatBaseDN;
    public String policyStatBaseDN;
    public String systemResourceStatBaseDN;
    public String jvmStatBaseDN;

    String mappedDNAttrs[];
    String encryptedAttributes[];
    String extendedOpOIDs[];
    String passThroughControlOIDs[];

    int operationBacklogHighWaterMark;
    int operationBacklogLowWaterMark;

    boolean validateConfiguration;

    NetworkGroupManager networkGroupManager;

    Vector<ClientListener> clientListeners;

    WorkQueue workQueue;

    boolean enableUserMappingCache;
    boolean lookupProxyRights;
    int maxUserMappingCacheSize;
    int userMappingCacheTimeout;
    UserMappingCache userMappingCache;

    boolean enableUserAndGroupMembershipCache;
    int maxUserAndGroupMembershipCacheSize;
    int userAndGroupMembershipCacheTimeout;

    /**
     * Static, so a single flag covers the whole JVM. It stays false until something assigns it.
     */
    public static boolean securityEnabled = false;

    LDAPSchema externalLDAPSchema;
    boolean useExternalSchema;

    DistributionTree distributionTrees[];

    /**
     * Null until a top configuration entry is assigned.
     */
    ConfigEntry topEntry = null;

    Object pluginMutex;
    PasswordStorageSchemePlugin passwordStorageSchemePlugins[];
    AdminAlertPlugin adminAlertPlugins[];
    PreAddPlugin preAddPlugins[];
    PreBindPlugin preBindPlugins[];
    PreComparePlugin preComparePlugins[];
    PreDeletePlugin preDeletePlugins[];
    PreModifyDNPlugin preModifyDNPlugins[];
    PreModifyPlugin preModifyPlugins[];
    PreSearchPlugin preSearchPlugins[];
    PostAddPlugin postAddPlugins[];
    PostBindPlugin postBindPlugins[];
    PostComparePlugin postComparePlugins[];
    PostConnectPlugin postConnectPlugins[];
    PostDeletePlugin postDeletePlugins[];
    PostDisconnectPlugin postDisconnectPlugins[];
    PostModifyDNPlugin postModifyDNPlugins[];
    PostModifyPlugin postModifyPlugins[];
    PostSearchPlugin postSearchPlugins[];
    SearchResultEntryPlugin searchEntryPlugins[];
    SearchResultReferencePlugin searchReferencePlugins[];
    ExtendedOpPlugin extendedOpPlugins[];
    TaskPlugin taskPlugins[];

    DataView dataViews[];
    JdbcTable jdbcTables[];

    private String _HostAddress;

    public boolean encryptPasswords;

    Constants.DataViewDependencyCheckMode dataViewDependencyCheckMode;

    /**
     * Null until an engine is assigned, so callers must check before use.
     */
    private AciEngine aciEngine = null;
    
    /**
     * Static, so one JVM collector is shared by all instances of this class.
     */
    private static JVMStatCollector jvmsc;
    
    /**
     * Null until a dumper is assigned.
     */
    private Dumper dumper = null;

    /** Start the server */
    public static final boolean DO_START_SERVER_YES = true;
    
    /** Do not start the server */
    public static final boolean DO_START_SERVER_NO = false;

    /**
     * Defaults to true until something assigns another value.
     */
    boolean dataViewsUseRenaming = true;
}
