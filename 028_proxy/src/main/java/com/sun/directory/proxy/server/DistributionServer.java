/*
 * Builds and runs the proxy server instance and keeps it in step with its configuration. The
 * constructor reads the bootstrap entry, gets the key store passwords, reads the full
 * configuration and then creates data sources, pools, data views, the distribution tree, listeners
 * and worker threads, in that order, before starting them. Plugins of each kind live in arrays
 * that are replaced, never changed in place, under pluginMutex, so the call methods can walk a
 * snapshot without locking. As a config change listener it handles updates to the base and
 * user-mapping entries and additions and removals of child entries. It also answers monitoring
 * searches, builds the SSL context and runs shutdown in a fixed order.
 */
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
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.OSStatCollector;
import com.sun.directory.proxy.monitoring.ProductStatCollector;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.LinkedList;
import javax.net.ssl.SSLEngine;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.util.PooledVector;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.plugin.ConnectPluginResult;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.plugin.SearchEntryPluginResult;
import java.net.URL;
import com.sun.directory.proxy.aci.UserAndGroupMembershipCache;
import com.sun.directory.proxy.ldap.LDAPURL;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import com.sun.directory.proxy.aci.AciGlobalCache;
import com.sun.directory.proxy.aci.AciGlobalConfig;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;

public
class DistributionServer
    implements ConfigChangeListener, ConfigChildChangeListener
{
    // true when running on a Windows platform
    boolean isWin = System.getProperties().getProperty("os.name").startsWith("Win");

    public static boolean checkPasswordNeeded = false;
    /**
     * Static count of enabled listeners, so every instance shares it. It is raised by
     * enableListener and lowered only through checkAndDisableListener, which refuses to take it
     * below one.
     */
    static
    int enabledListeners = 0;

    /**
     * Lock object created in the constructor; enableListener and checkAndDisableListener hold it
     * while they change enabledListeners.
     */
    Object listMutex;

    /**
     * Shared buffer pool, synchronized by default. The constructor replaces it with an
     * unsynchronized pool when the server is built without being started, so any code that runs
     * later in that mode gets the unsynchronized pool.
     */
    public static StringBufferPool stringBufferPool =
        new SynchronizedStringBufferPool(null, 1024,
                                         "Proxy Server Thread",
                                         "Synchronized Buffer");

    /**
     * Shared vector pool with the same life cycle as stringBufferPool: synchronized by default,
     * replaced by an unsynchronized pool in the constructor when startServer is false.
     */
    public static VectorPool vectorPool =
        new SynchronizedVectorPool(null,
                                   "Proxy Server Thread",
                                   "Synchronized Buffer");

    /**
     * Starts as true but each applied base-entry update overwrites it from the useDataViewAffinity
     * attribute, whose default there is false, so after startup it is false unless the attribute
     * says otherwise.
     */
    boolean useDataViewAffinity = true;

    /**
     * List of BackendSets managed by the DistributionServer
     */
    BackendSet backendSets[];
    /**
     * List of LDAPServer managed by the DistributionServer
     */
    LDAPServer ldapServers[];
    // Array of LDAP servers used
    JdbcServer jdbcServers[];
    /**
     * The set of worker threads that will be used to process operations.
     */
    WorkerThread workerThreads[];
    /**
     * List of user mappings
     */
    UserMappingCfg userMappings[];

    /**
     * List of attribute rules
     */
    AttributeRule [] attributeRules;          // global attribute rules

    /**
     * Recomputed on each applied base update: true only when the pass-through control OID list
     * holds the exact OID tested in handleBaseConfigUpdate, false otherwise.
     */
    boolean allowClientProxyControl;
    // is ldap ver 2 client allowed
    boolean allowLDAPv2;
    // is the persistent search control allowed
    boolean allowPersistentSearchControl;
    // are unauthenticated operations allowed or not.
    boolean allowUnauthenticatedOperations;
    // which kinds of unauthenticated operations are allowed
    Constants.AllowUnauthenticatedOpsMode allowUnauthenticatedOperationsMode;
    // should search filters be logged for success cases
    boolean logSearchFilter;
    // should search attributes be logged for success cases
    boolean logSearchAttrs;
    // does the server perform user-mapping
    boolean useUserMapping;
    // should successful add operations be reverted on failure
    public boolean revertAddOnFailure;

    /**
     * @return whether the mapped DN should be looked up.
     */
    boolean lookUpMappedDN;

    // Perform  subtree search in parallel
    boolean searchInParallel;

    /**
     * Whether a shutdown has been requested.
     */
    boolean shutdownRequested;

    /**
     * This will indicate whether we have SSLContext initialized.
     */
    boolean sslInitialized;

    /**
     * The flag passed to the constructor. When false the constructor only reads and checks
     * configuration: pools are unsynchronized, security is off, and no data sources, pools,
     * listeners, worker threads or stat collectors are created or started.
     */
    boolean startServer;
    /**
     * True from the start of the constructor until the started startup completes. While it is
     * true, static base attributes are applied, handleConfigError only warns, the config handler
     * is not told of base updates, and distribution tree refreshes are skipped in
     * addDistributionTree and replaceDistributionTree. It is never cleared when startServer is
     * false.
     */
    boolean startupInProgress;

    /**
     * The configuration handler that will be used for config requests.
     */
    public ConfigHandler configHandler;

    /**
     * The top distribution tree for the system.
     */
    private DistributionTree distributionTree;

    /**
     * Local accounts managed by the DistributionServer
     */
    HashMap localAccounts;

    /**
     * The configuration base DN for this directory server instance.
     */
    String configBaseDN;
    /**
     * The path to the configuration file that defines the configuration handler
     * implementation that should be used.
     */
    String configFile;
    /**
     * The name of the class to use to create the configuration handler.  It must
     * implement the methods defined in the {@code ConfigHandler} interface.
     */
    String configHandlerClassName;
    /**
     * Instance directory given to the constructor. Relative key store paths are resolved against
     * it, the flag files and server.fatal live in its tmp folder, and it is part of the instance
     * monitoring DN.
     */
    String instanceDir;

    /**
     * The maximum amount of time that we will wait trying to get a backend server
     * connection before giving an error to the client.
     */
    int connectionPoolTimeout;
    /**
     * Default byte buffer size used by DpsSocket
     */
    int defaultByteBufferSize;
    /**
     * Default string byte buffer size used by DpsSocket
     */
    int defaultStringBufferSize;
    /**
     * Time in milli-seconds that a search-thread will wait to
     * get a response from the worker thread.
     */
    int maxSearchThreadWaitTime;
    /**
     * Counter behind nextConnectionID(); starts at zero in the constructor.
     */
    int nextConnectionID;

    // is system monitoring thread enabled or not
    boolean systemMonitoringEnabled;
    // the number of search threads
    int numSearchThreads;
    /**
     * Number of worker threads created in the constructor. It is a static attribute:
     * handleBaseConfigUpdate sets it only during startup (default 50) and later changes are only
     * registered as static changes.
     */
    int numWorkerThreads;
    // the number of searching pipeline threads that
    // will be created for processing psearch operations
    int numPSearchThreads;
    /**
     * The initial 32 is replaced by the first applied base update, which uses 256 when
     * pSearchZeroWriteAttempts is absent.
     */
    public int zeroWriteAttempts = 32;
    // sleep delay between zero-write attempts
    public int zeroWriteSleepDelay;
    // the number of milli-secs after which an async select on the
    // outputChannel of a persistently searchable client will time out
    public int psearchSelectTimeout;
    int maxNumPSearchWorkerThreads;
    int maxNumPSearchSearchThreads;
    /**
     * Taken from clientProxiedAuthCheckTimeout, default 1800, on every applied base update and
     * returned by getProxyUseTimeoutInterval.
     */
    int proxyUseTimeoutInterval;
    // the time interval (in millis) at which we resolve all time
    // related calcs
    int timeThreadInterval;

    // The system monitoring thread object
    SystemMonitorThread systemMonitorThread;

    // time resolution mode
    public Constants.TimeResolutionMode timeResolutionMode;

    /**
     * Alert codes that adminAlert suppresses. They are consulted only when enabledAdminAlerts is
     * null or empty.
     */
    int disabledAdminAlerts[];
    // Plugins for Admin Alert
    int enabledAdminAlerts[];

    /**
     * Lock for registerShutdownListener and notifyShutdownListeners, so a listener cannot be
     * appended while the array is being walked.
     */
    Object shutdownListenerMutex;
    /**
     * A register method so different plugins can report their stats.
     */
    Object statCollectorMutex;

    /**
     * Built in the constructor, either from the key named configEncryptionKey in the encryption
     * key store or from Constants.NO_KEY when no password was given. It decrypts the passwords of
     * internal bind DNs and of the anonymous user mapping.
     */
    PasswordManager passwordManager;
    /**
     * Built in the constructor from a key that PasswordManager derives from the instance directory
     * path, so it does not depend on any key store password.
     */
    PasswordManager offuscatingPasswordManager;

    /**
     * Created and started only when the server is started; registerPersistentSearch and
     * deregisterPersistentSearch call it directly.
     */
    PersistentSearchPool persistentSearchPool;

    /**
     * Set only by handleUserMapParentUpdate; getDefaultMappedControl dereferences it, so that
     * method needs the user mapping entry to have been processed.
     */
    private ProxiedAuthControl _defaultMappedControl;
    /**
     * Bind request for the default mapped DN and password, rebuilt with each applied user mapping
     * update.
     */
    private BindRequest defaultMappedBindRequest;

    // The pool of search threads
    SearchThreadPool searchThreadPool;

    /**
     * Listeners notified at shutdown. The array is replaced on each registration and walked in
     * reverse, so the last one registered is notified first.
     */
    ShutdownListener shutdownListeners[];

    /**
     * Registered stat collectors. Changes build a new array under statCollectorMutex; readers such
     * as getStatCollectorEntries take a snapshot of the reference.
     */
    StatCollector statCollectors[];

    /**
     * Static attribute: set from compatFlag during startup only. Afterwards a change is registered
     * as static only when the number of values differs.
     */
    public String compatFlags[] = new String[0];

    // list of statistic collectors
    public InstanceStatCollector instanceStatCollector;

    /**
     * The anonymous mapped DN -- e.g. DN to be used for the distribution connections based on
     * anonymous client requests.
     */
    public String anonymousMappedDN = "";
    /**
     * Plain text password for anonymousMappedDN; handleUserMapParentUpdate stores it after
     * decrypting the configured value.
     */
    public String anonymousMappedPW = "";
    // Lazily or externally created anonymous bind requests and controls.
    private ProxiedAuthControl anonymousMappedProxiedControl;
    /**
     * Bind request for the anonymous mapped identity. The constructor builds it from empty strings
     * and handleUserMapParentUpdate rebuilds it from the configured values.
     */
    private BindRequest anonymousMappedBindRequest;
    /**
     * V2 control with an empty DN, created on first use by getAnonymousProxiedControl(false) and
     * reused afterwards.
     */
    private ProxiedAuthControl anonymousProxiedControl;
    /**
     * V1 counterpart of anonymousProxiedControl, created on first use by
     * getAnonymousProxiedControl(true).
     */
    private ProxiedAuthControl anonymousProxiedControlV1;
    /**
     * Version 3 bind request with an empty DN and password, created on first use by
     * getAnonymousBindRequest.
     */
    private BindRequest anonymousBindRequest;

    /**
     * @return the mapped DN used by default.
     */
    String defaultMappedDN;
    /**
     * @return the default mapped password used
     */
    String defaultMappedPW;
    String distributionAlgorithmClassName;

    // The length of time in milli seconds to wait
    // for backend server info to get using ldap-socket
    int maxSocketTimeout;
    /**
     * Taken from backendMaxReadWaitTimeInMilliSec, default 20000, on every applied base update and
     * returned by getReadWaitTimeout.
     */
    int maxReadWaitTimeout;

    /**
     * @return the attribute to be used to fetch the mapped DN from.
     */
    String mappedDNAttr;

    // Name of the key store that will hold the server's key and related
    // certificates
    String certificateKeyStore;
    /**
     * Key store type handed to KeyStore.getInstance in initializeSSL; "jks" when the attribute is
     * absent.
     */
    String certificateKeyStoreType;
    // The optional nickname of the server certificate
    String serverCertificateNickname;
    // The optional nickname of the client certificate
    String clientCertificateNickname;
    /**
     * Password for the certificate key store. The constructor sets it to Constants.NO_PASSWORD, to
     * the line read from standard input, or to the decoded password file line; the same array is
     * used for the encryption key store.
     */
    char certificateKeyStorePassword[];
    // Normalized DNs of authorized proxy users
    String authorizedProxyUsers[];
    /**
     * The name of the key store in which the encryption key must be read
     */
    String encryptionKeyKeyStore;
    /**
     * The format of the key store in which the encryption key must be read
     */
    String encryptionKeyKeyStoreType;
    /**
     * Password for the encryption key store; in each branch of the constructor it holds the same
     * value as certificateKeyStorePassword.
     */
    char encryptionKeyKeyStorePassword[];
    /**
     * Filled in the constructor from a temporary SSLEngine of sslContext; it stays null when no
     * SSL context exists at that point.
     */
    String supportedProtocols[] = null;
    /**
     * Cipher suites the SSL engine supports, read together with supportedProtocols.
     */
    String supportedCiphers[] = null;
    /**
     * Cipher suites the SSL engine enables by default, read together with supportedProtocols.
     */
    String enabledCiphers[] = null;

    // ClassLoader for extension provider implementations, which is null if
    // extensionJarFileURL is not specified
    URLClassLoader extensionLoader;
    /**
     * The SSLContext that will be used for secure communication.
     */
    SSLContext sslContext;

    /**
     * One per-operation statistics collector for each LDAP operation type, created in the
     * constructor with the operation name as label.
     */
    public LdapOpStatCollector statCollectorLdapAdd;
    public LdapOpStatCollector statCollectorLdapDelete;
    public LdapOpStatCollector statCollectorLdapModify;
    public LdapOpStatCollector statCollectorLdapModifyDN;
    public LdapOpStatCollector statCollectorLdapSearch;
    public LdapOpStatCollector statCollectorLdapCompare;
    public LdapOpStatCollector statCollectorLdapBind;

    // Flag that determines whether remote data copy functionality
    // is enabled or not
    public boolean copyConfigEnabled;
    /**
     * Set to true by checkLookupUserMapping when a data source uses client credentials forwarding
     * mode 1 while user mapping is on; nothing in this class sets it back to false.
     */
    public boolean backendCredentialsRequired = false;

    /**
     * Created by initializeSSL from the TLS context, for outgoing connections.
     */
    SSLSocketFactory sslClientSocketFactory;
    /**
     * Created by initializeSSL from the TLS context, for listening sockets.
     */
    SSLServerSocketFactory sslServerSocketFactory;

    /**
     * Root of the monitoring tree; getStatEntry(String) answers a search for exactly this DN with
     * the synthetic entry built by getStatBase.
     */
    public String statBaseDN;
    // --- proxy specific dns
    public String productStatBaseDN;
    /**
     * Monitoring DN of this instance, "cn=<host>:<instanceDir>,cn=Instance," followed by
     * productStatBaseDN; the service, SAP, component, resource and JVM bases below all hang under
     * it.
     */
    public String instanceStatBaseDN;
    public String serviceStatBaseDN;
    public String sapStatBaseDN;
    public String remoteSapStatBaseDN;
    public String logicalComponentStatBaseDN;
    public String policyStatBaseDN;
    public String systemResourceStatBaseDN;
    public String jvmStatBaseDN;

    /**
     * One-element array holding mappedDNAttr, rebuilt by handleUserMapParentUpdate; the element is
     * null when no mappedDNAttribute is set.
     */
    String mappedDNAttrs[];
    // The list of encrypted attributes
    String encryptedAttributes[];
    /**
     * OIDs advertised as supported extensions; starts empty and only grows through
     * registerSupportedExtension.
     */
    String extendedOpOIDs[];
    // The list of pass through controls for unsupported controls
    String passThroughControlOIDs[];

    // High and low watermarks of the operation backlog
    int operationBacklogHighWaterMark;
    /**
     * Low water mark of the operation backlog; default 1024, the same as the high mark, when the
     * attribute is absent.
     */
    int operationBacklogLowWaterMark;

    // Should dps perform remote configuration validation on startup
    boolean validateConfiguration;

    /**
     * Manager of network groups. The constructor first makes an empty one and, when the server is
     * started, replaces it with one loaded from the connection handlers entry.
     */
    NetworkGroupManager networkGroupManager;

    /**
     * Client listeners in creation order. Startup and handleChildAdded add to it, and startup,
     * startClientListeners and stopServer walk it.
     */
    Vector<ClientListener> clientListeners;

    // vector of listeners of client requests

    // assume only 1 worker queue for the entire server
    WorkQueue workQueue;

    // Is user-mapping cache enabled
    boolean enableUserMappingCache;
    // Is lookupProxyRights enabled
    boolean lookupProxyRights;
    // Max size of user mapping cache
    int maxUserMappingCacheSize;
    // Timeout for user mapping cache entries in seconds
    int userMappingCacheTimeout;
    // User mapping cache instance
    UserMappingCache userMappingCache;

    // Flag that indicates use of a user and group membership cache
    boolean enableUserAndGroupMembershipCache;
    // Maximum size of the cache
    int maxUserAndGroupMembershipCacheSize;
    // Cache entry timeout in seconds
    int userAndGroupMembershipCacheTimeout;

    /**
     * Static: true when the constructor finds that key store passwords are needed; it is forced to
     * false when the server is not started.
     */
    public static boolean securityEnabled = false;

    /**
     * Schema read from the backends when useExternalSchema is on; otherwise the empty schema
     * created in the constructor.
     */
    LDAPSchema externalLDAPSchema;
    // should we use schema from external directory server or not
    boolean useExternalSchema;

    /**
     * Every distribution tree known to the server, including the current distributionTree.
     * addDistributionTree skips a tree already present by identity; refreshDistributionTrees and
     * refreshHierarchy walk all of them.
     */
    DistributionTree distributionTrees[];

    /**
     * The bootstrap configuration entry. After startup handleBaseConfigUpdate compares configMagic
     * with this entry's value to keep that attribute read-only.
     */
    ConfigEntry topEntry = null;

    /**
     * Plugins registered in the system.
     */
    Object pluginMutex;
    // Plugin related information
    PasswordStorageSchemePlugin passwordStorageSchemePlugins[];
    /**
     * Admin alert plugins, invoked by adminAlert in registration order.
     */
    AdminAlertPlugin adminAlertPlugins[];
    // Pre-operation plugins
    PreAddPlugin preAddPlugins[];
    /**
     * Each plugin array below starts empty in the constructor and is replaced, never changed in
     * place, by its register method under pluginMutex.
     */
    PreBindPlugin preBindPlugins[];
    PreComparePlugin preComparePlugins[];
    PreDeletePlugin preDeletePlugins[];
    PreModifyDNPlugin preModifyDNPlugins[];
    PreModifyPlugin preModifyPlugins[];
    /* Array of registered plug-ins */
    PreSearchPlugin preSearchPlugins[];
    /**
     * Post-operation plugin arrays follow the same copy-on-register rule as the pre-operation ones
     * above.
     */
    PostAddPlugin postAddPlugins[];
    PostBindPlugin postBindPlugins[];
    PostComparePlugin postComparePlugins[];
    PostConnectPlugin postConnectPlugins[];
    PostDeletePlugin postDeletePlugins[];
    PostDisconnectPlugin postDisconnectPlugins[];
    PostModifyDNPlugin postModifyDNPlugins[];
    PostModifyPlugin postModifyPlugins[];
    // PostSearch plugins for the server.
    PostSearchPlugin postSearchPlugins[];
    // SearchResultEntry plugins for the server.
    SearchResultEntryPlugin searchEntryPlugins[];
    // SearchResultReference plugins for the server.
    SearchResultReferencePlugin searchReferencePlugins[];
    // ExtendedOp plugins for the server.
    ExtendedOpPlugin extendedOpPlugins[];
    // Task plugins for the server.
    TaskPlugin taskPlugins[];

    /**
     * Data views in the order they were added; addDataView gives each view its index in this array
     * as its path string, which getDataViewById searches for.
     */
    DataView dataViews[];
    /**
     * JDBC tables, added at startup and by handleChildAdded, removed by handleChildRemoved.
     */
    JdbcTable jdbcTables[];

    /**
     * The host name (or address) of this machine.
     */
    private String _HostAddress;

    // Should we encrypt passwords.
    public boolean encryptPasswords;

    // This variable describes how much of dependency checking to
    // be done during a data view change.
    Constants.DataViewDependencyCheckMode dataViewDependencyCheckMode;

    /**
     * Access control engine; created only during a started startup, so the ACI getters return null
     * in any other mode.
     */
    private AciEngine aciEngine = null;
    
    /**
     * Static JVM collector created during a started startup and returned by getJVMStatCollector;
     * null until then.
     */
    private static JVMStatCollector jvmsc;
    
    /**
     * Created on the first call to dumpResources and reused afterwards.
     */
    private Dumper dumper = null;

    /** Start the server */
    public static final boolean DO_START_SERVER_YES = true;
    
    /** Do not start the server */
    public static final boolean DO_START_SERVER_NO = false;

    /**
     * Starts as true; only refreshRenamingMode, called after a data view is removed, recomputes
     * it.
     */
    boolean dataViewsUseRenaming = true;
  /**
   * Creates the server: initializes logging, reads the configuration and the
   * key store passwords, and, when the server is to be started, creates and
   * starts the data sources, data views, worker threads and client listeners.
   *
   * @param  instanceDir             The instance directory.
   * @param  configFile              The path to the configuration file.
   * @param  configHandlerClassName  The class of the configuration handler.
   * @param  passwordFile            The key store password file, or {@code null}.
   * @param  logLevels               The initial log levels.
   * @param  startServer             Whether the server is to be started.
   * @throws ConfigException               If a problem occurs during initialization.
   */
  public DistributionServer(String instanceDir, String configFile, String configHandlerClassName,
      String passwordFile, HashMap<String,String> logLevels, boolean startServer)  throws ConfigException
  {
    // These four fields are stored first because removeFlagFiles, Log.initialize, the monitoring
    // DNs and the configuration handler all read them further down.
    this.configFile = configFile;
    this.configHandlerClassName = configHandlerClassName;
    this.startServer = startServer;
    this.instanceDir = instanceDir;

    // Defaults that bootstrap_config may replace from the bootstrap entry before the passwords are
    // read.
    this.encryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
    this.encryptPasswords = true;

    // listMutex must exist before any listener can call enableListener; startupInProgress stays
    // true until the very end of a started startup.
    this.listMutex = new Object();
    this.startupInProgress = true;

    if (startServer == true)
    {
      // Deletes DPS.started, DPS.not_started and DPS.pid from the tmp folder, so flag files left
      // from an earlier run do not describe this one.
      removeFlagFiles("ALL");
    }

    try {
      // Prefers the canonical host name, then the numeric address when the name is null or empty,
      // then the literal UNKNOWN when both lookups fail. The value goes into log records and the
      // instance monitoring DN.
      this._HostAddress = InetAddress.getLocalHost().getCanonicalHostName();
      if ((this._HostAddress == null) || (this._HostAddress.length() == 0))
      {
        this._HostAddress = InetAddress.getLocalHost().getHostAddress();
      }
    } catch (Exception localException1) {
      try {
        this._HostAddress = InetAddress.getLocalHost().getHostAddress();
        // The result of this second call is not used; only the address from the line above is
        // kept.
        InetAddress.getLocalHost().getCanonicalHostName();
      } catch (Exception localException2) {
        this._HostAddress = "UNKNOWN";
      } 
    } 

    // The time thread is started before anything else so later steps that read the current time
    // find it running.
    TimeThread timeThread = new TimeThread();
    timeThread.start();

    // Use unsynchronized pools when the server is not started.
    if (startServer == false)
    {
      // Without a started server the shared pools are replaced by unsynchronized ones bound to
      // this instance, for both strings and vectors.
      DistributionServer.stringBufferPool
        = new StringBufferPool(this, 1024, "Proxy Server Thread",
        "Unsynchronized Buffer");

      DistributionServer.vectorPool
        = new VectorPool(this, "Proxy Server Thread", "Unsynchronized Buffer");
    }

    // Create the shutdown listener and stat collector lists.
    shutdownRequested                    = false;
    // Empty arrays, never null, so the register methods can copy and extend them without a null
    // check.
    shutdownListenerMutex                = new Object();
    statCollectorMutex                   = new Object();
    shutdownListeners                    = new ShutdownListener[0];
    statCollectors                       = new StatCollector[0];

    // initialize the logging infrastructure
    Log.initialize(this.instanceDir, _HostAddress, logLevels);
    // Log.initialize above must run before this and every later Log call in the constructor.
    Log.debug(Category.STARTUP, "Logging Service initialized");

    // We will start with the message that we are starting.
    Log.debug(Category.STARTUP, "Sun-Directory-Proxy-Server/11.1.1.3.0 B2010.0630.2146 starting up");


    // Create all of the types of plugins.
    pluginMutex                 = new Object();
    // Every plugin list starts as an empty array for the same reason as the shutdown and stat
    // arrays; loadPlugins fills them later.
    preAddPlugins               = new PreAddPlugin[0];
    preBindPlugins              = new PreBindPlugin[0];
    preComparePlugins           = new PreComparePlugin[0];
    preDeletePlugins            = new PreDeletePlugin[0];
    preModifyDNPlugins          = new PreModifyDNPlugin[0];
    preModifyPlugins            = new PreModifyPlugin[0];
    preSearchPlugins            = new PreSearchPlugin[0];
    postAddPlugins              = new PostAddPlugin[0];
    postBindPlugins             = new PostBindPlugin[0];
    postComparePlugins          = new PostComparePlugin[0];
    postConnectPlugins          = new PostConnectPlugin[0];
    postDeletePlugins           = new PostDeletePlugin[0];
    postDisconnectPlugins       = new PostDisconnectPlugin[0];
    postModifyDNPlugins         = new PostModifyDNPlugin[0];
    postModifyPlugins           = new PostModifyPlugin[0];
    postSearchPlugins           = new PostSearchPlugin[0];
    searchEntryPlugins          = new SearchResultEntryPlugin[0];
    searchReferencePlugins      = new SearchResultReferencePlugin[0];
    extendedOpPlugins           = new ExtendedOpPlugin[0];
    adminAlertPlugins           = new AdminAlertPlugin[0];
    passwordStorageSchemePlugins = new PasswordStorageSchemePlugin[0];
    taskPlugins                 = new TaskPlugin[0];

    // Create lists for all types of managers.
    dataViews   = new DataView[0];
    jdbcTables  = new JdbcTable[0];

    // Extensions start empty; plugins may add to it through registerSupportedExtension.
    extendedOpOIDs  = new String[0];

    // Initialize all of the other misc items.
    nextConnectionID = 0;
    sslInitialized   = false;
    // Maps a bind DN to a four-slot String array of view DN, view password, mapped DN and mapped
    // password; a null value marks an unregistered DN.
    localAccounts    = new HashMap();
    clientListeners  = new Vector<ClientListener>();

    // Built from the empty anonymousMappedDN; handleUserMapParentUpdate replaces both objects once
    // the user mapping entry is read.
    anonymousMappedProxiedControl = new ProxiedAuthControl(anonymousMappedDN, true);
    anonymousMappedBindRequest    =
      new BindRequest(3, anonymousMappedDN, anonymousMappedPW);

    // Names of the monitoring containers.

    final String JESMF_INSTALLED_PRODUCT = "Product";
    final String JESMF_APPLICATION_SYSTEM = "Instance";
    final String JESMF_SERVICE = "Service";
    final String JESMF_SAP = "SAP";
    final String JESMF_REMOTE_SAP = "RSAP";
    final String JESMF_LOGICAL_COMPONENT = "Component";
    final String JESMF_SYSTEM_RESOURCE = "Resource";
    final String JESMF_JVM = "JVM";

    // With the constants above, productStatBaseDN becomes "cn=DPS,cn=Product,cn=monitor" and
    // instanceStatBaseDN "cn=<host>:<instanceDir>,cn=Instance,cn=DPS,cn=Product,cn=monitor".
    statBaseDN = "cn=monitor";

    //
    // Base DNs for each monitoring component.

    productStatBaseDN = "cn=DPS,cn=" + JESMF_INSTALLED_PRODUCT + "," +
    statBaseDN;

    instanceStatBaseDN = "cn=" + _HostAddress + ":" + this.instanceDir + ",cn=" +
    JESMF_APPLICATION_SYSTEM + "," + productStatBaseDN;

    // Each component base is one RDN below the instance base, for example "cn=Service," followed
    // by the instance DN.
    this.serviceStatBaseDN = "cn=" + JESMF_SERVICE + "," + instanceStatBaseDN;
    this.sapStatBaseDN = "cn=" + JESMF_SAP + "," + instanceStatBaseDN;
    this.remoteSapStatBaseDN = "cn=" + JESMF_REMOTE_SAP + "," + instanceStatBaseDN;
    this.logicalComponentStatBaseDN = "cn=" + JESMF_LOGICAL_COMPONENT + "," + instanceStatBaseDN;
    // Connection handler statistics sit one level below the logical component base.
    this.policyStatBaseDN = "cn=connection handlers," + logicalComponentStatBaseDN;

    this.systemResourceStatBaseDN = "cn=" + JESMF_SYSTEM_RESOURCE + "," + instanceStatBaseDN;
    this.jvmStatBaseDN = "cn=" + JESMF_JVM + "," + instanceStatBaseDN;

    // Our LdapOpStatCollector instances for LDAP operation-specific statistics.
    statCollectorLdapAdd     = new LdapOpStatCollector(this, "Add");
    statCollectorLdapDelete  = new LdapOpStatCollector(this, "Delete");
    statCollectorLdapModify  = new LdapOpStatCollector(this, "Modify");
    statCollectorLdapModifyDN= new LdapOpStatCollector(this, "ModifyDN");
    statCollectorLdapSearch  = new LdapOpStatCollector(this, "Search");
    statCollectorLdapCompare = new LdapOpStatCollector(this, "Compare");
    statCollectorLdapBind    = new LdapOpStatCollector(this, "Bind");

    // Create our work queue instance.
    workQueue = new WorkQueue(this);

    //Create empty network group manager
    this.networkGroupManager = new NetworkGroupManager(this);

    Log.debug(Category.STARTUP,
              "Initializing the configuration handler using class " +
              configHandlerClassName);
    Class configHandlerClass = null;
    try
    {
      // Loaded with Class.forName and not loadClass, because the extension loader is only known
      // after the configuration has been read.
      configHandlerClass = Class.forName(configHandlerClassName);
    }
    catch (ClassNotFoundException cnfe)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", cnfe);
      throw new ConfigException(
    "Unable to create the configuration handler -- could not find \"" +
    configHandlerClassName + "\" in the classpath.");
    }

    try
    {
      // newInstance needs a public no-argument constructor; any failure becomes a ConfigException
      // naming the class.
      configHandler = (ConfigHandler)configHandlerClass.newInstance();
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", e);
      throw new ConfigException(
    "Unable to create the configuration handler -- could not create " +
    "an instance of \"" + configHandlerClassName +
    "\" as a configuration handler.");
    }

    try
    {
      // Let the configuration handler initialize itself.
      Log.debug(Category.STARTUP,
                "Reading the Directory Proxy Server configuration");
      // The handler must be initialized with this server before it can bootstrap or read anything.
      configHandler.initialize(this);

      // Read the top configuration entry and retrieve some global
      // configuration information.
      topEntry = configHandler.bootstrapConfig(this.configFile);
      if(topEntry == null) {
        throw new ConfigException(
          "Unable to read the configuration file " + configFile +
          "-- file is empty.");
      }

      // bootstrap_config also sets the encryption key store name, its type, encryptPasswords and
      // encryptedAttributes from the top entry.
      this.securityEnabled      = bootstrap_config(topEntry);

      // Password-check mode: securityEnabled ends true only when security is needed and no
      // password file was given, which tells the caller a password must be supplied. The
      // constructor returns here, leaving everything after this point unbuilt.
      if (checkPasswordNeeded)
      {
        this.securityEnabled = this.securityEnabled
            && (passwordFile==null);
        return ;
      }
      // Security is only used when the server is started.
      else if (startServer == false)
      {
          // Security is turned off when the server is not started, so no password is read and
          // NO_PASSWORD is used below.
          securityEnabled = false;
      }

      if (passwordFile==null)
      {
        if (securityEnabled == false)
        {
          // Both passwords share the Constants.NO_PASSWORD array; that shared reference is what
          // the check after this block looks for. Standard input is closed because nothing will be
          // read from it.
          certificateKeyStorePassword = encryptionKeyKeyStorePassword = Constants.NO_PASSWORD;
          try
          {
            System.in.close();
          } catch (IOException x) {}
        }
        else // read the password from standard input
        {
          try
          {
            // A single line from standard input is the password for both key stores. A missing
            // line makes toCharArray throw, which is reported as a ConfigException.
            String password = new BufferedReader(new InputStreamReader(System.in)).readLine();

            //if there is no password file, only one password so far for 
            // both keystore
            certificateKeyStorePassword = encryptionKeyKeyStorePassword = 
              password.toCharArray();
            
          }
          catch (Exception e)
          {
                throw new ConfigException(
                    "Unable to get password -- could not start the instance " +
                    "of \"" + configHandlerClassName + "\" as a configuration handler.");
          }
        
        }
      }
      else
      {
        try
        {
          
          // The first line of the password file is decoded in three steps: its first two
          // characters are swapped, the result is Base64-decoded, and the decoded bytes become the
          // password for both key stores. For example a line starting "yx" is decoded as if it
          // started "xy". A line shorter than two characters or a missing line throws and is
          // reported as a ConfigException.
          BufferedReader passwordReader = new BufferedReader(
            new FileReader(passwordFile));
          encryptionKeyKeyStorePassword = passwordReader.readLine().toCharArray();
          passwordReader.close();
          //swap the first 2 chars
          char tmp = encryptionKeyKeyStorePassword[1];
          encryptionKeyKeyStorePassword[1] = encryptionKeyKeyStorePassword[0];
          encryptionKeyKeyStorePassword[0] = tmp;
          byte[] bvalue = 
            Base64.decode( new String(encryptionKeyKeyStorePassword), null);
          encryptionKeyKeyStorePassword = (new String(bvalue)).toCharArray();
          certificateKeyStorePassword = encryptionKeyKeyStorePassword;
        }
        catch (Exception e)
        {
          throw new ConfigException(
            "Unable to initialize the security module: can't read password from file " +
                 passwordFile + " -- " + e.getMessage());
          
        }
      }
      
      try
      {
        // absolutizePath with an empty path returns instanceDir unchanged, so the key is derived
        // from the instance directory string as given to the constructor.
        byte[] oKey =  PasswordManager.generateOffuscatingKey(
            absolutizePath(instanceDir, ""));
        this.offuscatingPasswordManager = new PasswordManager(
            oKey);
        
        // equals on a char array compares references, so this is true only when the password is
        // the same Constants.NO_PASSWORD array assigned in the no-security branch; then the
        // password manager uses Constants.NO_KEY.
        if (certificateKeyStorePassword.equals(Constants.NO_PASSWORD))
          this.passwordManager = new PasswordManager(Constants.NO_KEY);
        else 
        {
          // The key named configEncryptionKey is read from the encryption key store, resolved
          // against the instance directory, using the key store type and the password read above.
          byte[] theKey = PasswordManager.
            getEncryptionKeyFromKeystore(absolutizePath(instanceDir, encryptionKeyKeyStore), 
                encryptionKeyKeyStoreType, "configEncryptionKey",certificateKeyStorePassword);
          this.passwordManager = new PasswordManager(theKey);
        }
      }
      catch(Exception ee)
      {
        throw new ConfigException(
          "Unable to initialize the password manager: can't get encryption key -- " + ee.getMessage());
      }

      // The full configuration is read only now, after the password manager exists, with
      // encryptPasswords taken from the bootstrap entry.
      configHandler.readConfig(this.configFile, this.encryptPasswords);
      
    }
    catch (ConfigException ce)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", ce);
      // Logged at debug level and rethrown unchanged so the caller sees the original message.
      throw ce;
    }
    Log.debug(Category.STARTUP, "Processing the configuration base entry");
    // Registering first means later edits of the base entry reach handleConfigUpdate; its
    // normalized DN becomes configBaseDN, the suffix of every child parent DN this class compares
    // against.
    ConfigEntry entry = configHandler.getConfigBase();
    entry.registerChangeListener(this);
    String tmpBaseDN = entry.getNormalizedDN();
    this.configBaseDN = tmpBaseDN;


    // Must exist before handleConfigUpdate below, which hands the base entry to it and may start
    // it.
    systemMonitorThread    = new SystemMonitorThread();

    // Apply the settings of the configuration base entry.
    handleConfigUpdate(configHandler.getConfigBase(), false);


    if (startServer == true)
    {
      // Instance-level collectors are created only for a running server.
      new ProductStatCollector(this);

      new OSStatCollector(this);
      jvmsc = new JVMStatCollector(this);

      new InstanceStatCollector(this);

    }

    // Configure logging from the error, access and admin alert logger
    // entries and register the logger for changes to them.
    if (startServer == true)
    {
      if (Category.CONFIG.logsAtDebug())
        Log.debug(Category.CONFIG,
                  "Read config entry for error logger");

      // Logger entries are located by fixed RDNs under the configuration base, for example
      // "cn=error logger,cn=loggers," followed by the base DN.
      String errorLoggerDn = "cn=error logger,cn=loggers," + tmpBaseDN ;
      ConfigEntry _errorConfigEntry = configHandler.getConfigEntry(errorLoggerDn);

      if (Category.CONFIG.logsAtDebug())
        Log.debug(Category.CONFIG,
                  "Read config entry for access logger");
      String accessLoggerDn = "cn=access logger,cn=loggers," + tmpBaseDN ;
      ConfigEntry _accessConfigEntry = configHandler.getConfigEntry(accessLoggerDn);

      if (Category.CONFIG.logsAtDebug())
        Log.debug(Category.CONFIG,
                  "Read config entry for AdminAlert logger");
      String alertLoggerDn = "cn=adminalert logger,cn=loggers," + tmpBaseDN ;
      ConfigEntry _alertConfigEntry = configHandler.getConfigEntry(alertLoggerDn);

      // Initialize the Logging Service
      Log.debug(Category.STARTUP, "Configuring Logging Service");
      // Logging is first configured from the three entries and then registered for changes to
      // them, so later edits of the logger entries take effect.
      Log.configure(_errorConfigEntry, _accessConfigEntry, _alertConfigEntry);
      Log.info(Category.STARTUP, "Logging Service configured");

      // Let the logger listen for changes to its entries.
      Log.registerChangeListener( _errorConfigEntry, _accessConfigEntry, _alertConfigEntry );
    }

    Log.info(
      Category.STARTUP,
      "Java Version: " + System.getProperty("java.version") +
      " (Java Home: " + System.getProperty("java.home") + ")");

    Log.info(
      Category.STARTUP,
      System.getProperty("java.runtime.name") +
      " (build " + System.getProperty("java.runtime.version") + ")");

    Log.info(
      Category.STARTUP,
      System.getProperty("java.vm.name") +
      " (build " + System.getProperty("java.vm.version") + ", " +
      System.getProperty("java.vm.info") + ")");

    Runtime curRuntime = Runtime.getRuntime();
    // Heap sizes are shown in megabytes by dividing bytes twice by 1024; for example 536870912
    // bytes becomes 512.
    long maxMemInMB   = (curRuntime.maxMemory() / 1024L) / 1024L;
    long totalMemInMB = (curRuntime.totalMemory() / 1024L) / 1024L;
    Log.info(
      Category.STARTUP,
      "Java Heap Space: Total Memory (-Xms) = " + totalMemInMB + "MB" +
      ", Max Memory (-Xmx) = " + maxMemInMB + "MB");

    Log.info(
      Category.STARTUP,
      "Operating System: " + System.getProperty("os.name") +
      "/" + System.getProperty("os.arch") +
      " " + System.getProperty("os.version"));


    // READ USER MAPPING ENTRIES
    // Get the user mapping configuration information and create the
    // list of user maps.  It's OK for this to come back {@code null} because
    // that means that there are no user mappings defined.
    Log.debug(Category.STARTUP, "Retrieving the user mapping definitions");
    // Without this entry there are no user mappings, no user mapping cache, and userMappings stays
    // null.
    String userMapParentDN = "cn=user mapping," + tmpBaseDN;
    entry = configHandler.getConfigEntry(userMapParentDN);
    if (entry != null)
    {
      entry.registerChangeListener(this);
      // The parent entry carries the anonymous and default mappings; they are applied before the
      // individual mappings are built.
      handleUserMapParentUpdate(entry, false);

      // Get the set of existing user mapping entries and treat all of them
      // as new because we shouldn't have any user mappings set up yet.
      ConfigEntry[] userMapEntries = entry.getChildEntries();
      // One UserMappingCfg per child entry, in child order, each configured from its own entry.
      userMappings = new UserMappingCfg[userMapEntries.length];
      for (int i=0; i < userMapEntries.length; i++)
      {
        UserMappingCfg theNewMapping = new UserMappingCfg(this, userMapEntries[i]);

        // Now perform the initialization of this user mapping.
        theNewMapping.handleConfigUpdate(userMapEntries[i], false);
        userMappings[i] = theNewMapping;
      }

      // Create and start the user mapping cache.
      userMappingCache = new UserMappingCache(enableUserMappingCache,
          maxUserMappingCacheSize, userMappingCacheTimeout);
      registerShutdownListener(userMappingCache);
      userMappingCache.start();

      // Put ourself as an observer of the user map parent so we'll get
      // added/deleted entry notifications.
      entry.registerChildChangeListener(this);
    }


    // Attribute rules
    // get the list of attribute rules at startup and update if any changes
    // are made later
    Log.debug(Category.STARTUP,
              "Retrieving the attribue rules definitions");
    String attrRuleParentDN = "cn=attribute rules," + tmpBaseDN;
    entry = configHandler.getConfigEntry(attrRuleParentDN);

    if (entry != null)
    {
      // One rule per child entry; the array stays null when the parent entry is missing.
      ConfigEntry[] attrRulesEntries = entry.getChildEntries();
      attributeRules = new AttributeRule[attrRulesEntries.length];
      for (int i=0; i < attrRulesEntries.length; i++)
      {
        AttributeRule aRule = new AttributeRule(this);
        aRule.handleConfigUpdate(attrRulesEntries[i], false);
        attributeRules[i] = aRule;
      }
      entry.registerChildChangeListener(this);
    }


    if (startServer == true)
    {

      // create the ldap servers and jdbc servers.
      String ldapServersParentDN = "cn=data sources," + tmpBaseDN;
      entry = configHandler.getConfigEntry(ldapServersParentDN);
      if (entry == null)
      {
        Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                "Entry " + ldapServersParentDN
                + " not found in the configuration.");
      }
      else
      {
        // Children are split by object class into LDAP and JDBC data sources; a child matching
        // neither filter is skipped without a message.
        ConfigEntry[] serverEntries = entry.getChildEntries();
        SearchFilter ldapDsFilter =
          SearchFilter.createFilterFromString("objectclass=ldapDataSource");
        SearchFilter jdbcDsFilter =
          SearchFilter.createFilterFromString("objectclass=jdbcDataSource");

        LinkedList<ConfigEntry> ldapServerEntries =
          new LinkedList<ConfigEntry>();
        LinkedList<ConfigEntry> jdbcServerEntries =
          new LinkedList<ConfigEntry>();
        for (int i=0; i < serverEntries.length; i++)
        {
          if (serverEntries[i].matchesFilter(ldapDsFilter, null))
          {
            ldapServerEntries.add(serverEntries[i]);
          }
          else if (serverEntries[i].matchesFilter(jdbcDsFilter, null))
          {
            jdbcServerEntries.add(serverEntries[i]);
          }
        }
        // All LDAP data sources are created before any JDBC data source, whatever their order
        // among the children.
        for (ConfigEntry ldapServerEntry: ldapServerEntries)
        {
          LDAPServer theNewServer = new LDAPServer(this, ldapServerEntry);
          if (startServer == true)
            Log.info(Category.STARTUP,
                    "Initializing LDAP server " + ldapServerEntry.getDN());
          theNewServer.handleConfigUpdate(ldapServerEntry, false);
          addLdapServer(theNewServer);
        }

        for (ConfigEntry jdbcServerEntry: jdbcServerEntries)
        {
          JdbcServer jdbcServer =
            new JdbcServer(this, jdbcServerEntry);
          if (startServer == true)
            Log.info(Category.STARTUP,
                    "Initializing JDBC server "
                    + jdbcServerEntry.getDN());
          jdbcServer.handleConfigUpdate(jdbcServerEntry, false);
          addJdbcServer(jdbcServer);
        }
        entry.registerChildChangeListener(this);
      }
    }

    // Plugins are loaded before the data source pools.
    Log.debug(Category.STARTUP, "Loading plugin definitions");
    // Plugins are loaded before the pools and data views are built, so the plugin arrays are
    // filled when those objects are configured.
    loadPlugins();

    if (startServer == true)
    {
      Log.debug(Category.STARTUP, "Creating the data source pools");
      // Parse the backend set information.
      String backendSetParentDN = "cn=datasource pools," + tmpBaseDN;
      entry = configHandler.getConfigEntry(backendSetParentDN);
      if (entry == null)
      {
        Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                "Entry " + backendSetParentDN
                + " not found in the configuration.");
      }
      else
      {
        // JDBC data source pools are left out. For example three children of which one is a
        // jdbcDataSourcePool give an array of two; the copy is made only when something was
        // dropped.
        ConfigEntry[] backendSetEntries = entry.getChildEntries();
        SearchFilter okFilter = SearchFilter.
                  createFilterFromString("objectclass=jdbcDataSourcePool");
        LinkedList okList = new LinkedList();

        // Leave out the JDBC data source pools.
        for (int ii=0; ii<backendSetEntries.length; ii++)
        {
          if (!backendSetEntries[ii].matchesFilter(okFilter,  null))
            okList.add(backendSetEntries[ii]);
        }

        if (okList.size() != backendSetEntries.length)
        {
          ConfigEntry[] okBackendSetEntries = new ConfigEntry[okList.size()];
          for (int i=0; i<okList.size(); i++)
            okBackendSetEntries[i] = (ConfigEntry) okList.get(i);
          backendSetEntries = okBackendSetEntries;
        }

        // Ids continue from the sets already present: with none yet, bssize is 0 and the new sets
        // get ids 0, 1 and so on.
        if (this.backendSets == null)
          this.backendSets = new BackendSet[0];

        int bssize = this.backendSets.length;

        for (int bsid=0; bsid < backendSetEntries.length; bsid++)
        {
          BackendSet theNewSet =
            new BackendSet(this, bsid+bssize, backendSetEntries[bsid], false);
          Log.debug(Category.STARTUP,
                    "Initializing backend set " +
                    backendSetEntries[bsid].getDN());
          addBackendSet(theNewSet);
        }
        entry.registerChildChangeListener(this);
      }
    }

    // JDBC tables are loaded whether or not the server is started.
    String tableParentDN = "cn=jdbc tables," + tmpBaseDN;
    entry = configHandler.getConfigEntry(tableParentDN);
    if (entry != null)
    {
      // Get the set of existing table entries and create the corresponding
      // JDBCTable objects.
      ConfigEntry[] tableEntries = entry.getChildEntries();
      for (int i=0; i < tableEntries.length; i++)
      {
        JdbcTable theTable = new JdbcTable(this);
        theTable.handleConfigUpdate(tableEntries[i], false);
        addJdbcTable(theTable);
      }

      // Put ourself as an observer of the table parent so we'll
      // get added/deleted entry notifications.
      entry.registerChildChangeListener(this);
    }

    Log.debug(Category.STARTUP, "Loading data views");
    String dataViewsParentDN = "cn=data views," + tmpBaseDN;
    entry = configHandler.getConfigEntry(dataViewsParentDN);
    if (entry == null)
    {
      Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                "Entry " + dataViewsParentDN
                + " not found in the configuration.");

    }
    else
    {
      ConfigEntry[] dataViewEntries = entry.getChildEntries();
      // The first tree is named all@startup and is added with refresh requested, but
      // addDistributionTree skips the refresh while startup is in progress.
      distributionTree = new DistributionTree(this, "all@startup");
      addDistributionTree(distributionTree, true);

      for (int i=0; i < dataViewEntries.length; i++)
      {
        // Each view is created and configured, then appended, which gives it its index as path
        // string.
        DataView theNewDv = createDataView(dataViewEntries[i], false);
        addDataView(theNewDv);
      }
      entry.registerChildChangeListener(this);

      try
      {
        // The tree is built only after every data view is added; any failure stops the constructor
        // with a ConfigException.
        distributionTree.initFromAll(false);
      }
      catch (Exception e)
      {
        if (Category.EXCEPTION.logsAtDebug())
          Log.debug(Category.EXCEPTION, "", e);
        throw new ConfigException
          ("Unable to load distribution tree -- " + e);
      }
    }

    // Load client listener and initialize clientListeners
    if (startServer == true)
    {
      Log.debug(Category.STARTUP, "Creating the client listeners");
      String clientListenerParentDN = "cn=client listeners," + tmpBaseDN;
      entry = configHandler.getConfigEntry(clientListenerParentDN);
      if (entry == null)
      {
        // A started server must have the client listener parent entry; a missing one stops
        // startup.
        throw new ConfigException(
        "Client listener parent entry " + clientListenerParentDN +
        " not found in the configuration.");
      }
      entry.registerChildChangeListener(this);
      ConfigEntry[] clientListenerEntries = entry.getChildEntries();
      for (int i=0; i < clientListenerEntries.length; i++)
      {
        Log.debug(Category.STARTUP,
                  "Initializing client listener " +
                  clientListenerEntries[i].getDN());
        // Listeners are only created here; they start near the end, after access control and the
        // network groups are loaded.
        ClientListener clientListener = createClientListener(clientListenerEntries[i], false);
        clientListeners.addElement(clientListener);
      }
    }

    if (startServer == true)
    {
      // Created and started only for a running server; the persistent search methods rely on it.
      persistentSearchPool = new PersistentSearchPool (this);
      persistentSearchPool.start();
    }



    // Create the worker threads that process client requests.
    if (startServer == true)
    {
      Log.info(Category.STARTUP, "Creating " + this.numWorkerThreads +
               " worker threads.");
      // numWorkerThreads was set from the base entry during startup; each thread is named with its
      // index and started at once.
      workerThreads = new WorkerThread[this.numWorkerThreads];
      for (int i=0; i < this.numWorkerThreads; i++)
      {
        WorkerThread workerThread = new WorkerThread(this);
        workerThread.initializeThread(this, "Worker Thread " + i, "Worker Thread",
                                 this.defaultByteBufferSize, this.defaultStringBufferSize);

        // Activate the worker thread.
        workerThread.start();
        workerThreads[i] = workerThread;
      }
    }

    Runtime r = Runtime.getRuntime();
    // The shutdown hook thread is given this server so it can act on it when the JVM exits.
    r.addShutdownHook(new ShutdownHookThread(this));

    // Record the protocols and cipher suites supported by the SSL engine.
    SSLContext context = sslContext;
    // sslContext is set only by initializeSSL. When it exists, a throwaway engine is used to
    // record the protocol and cipher lists and is then closed.
    if (context != null)
    {
      SSLEngine engine = sslContext.createSSLEngine();
      if (engine != null) {
        try
        {
          this.supportedProtocols = engine.getSupportedProtocols();
          this.supportedCiphers = engine.getSupportedCipherSuites();
          this.enabledCiphers = engine.getEnabledCipherSuites();
          engine.closeInbound();
          engine.closeOutbound();
        } catch (Exception e) {
          if (Category.EXCEPTION.logsAtDebug())
            Log.debug(Category.EXCEPTION, "", e);
        }
      }
    }

    if (startServer == true)
    {
      Log.debug(Category.STARTUP,
                "Starting the backend sets and attached backend servers");
      // Backend sets are started first; each is expected to start the servers that belong to it.
      for (int i=0; i < backendSets.length; i++)
      {
        backendSets[i].start();
      }
      Log.debug(Category.STARTUP, "Starting the orphan backend servers");
      if (this.ldapServers != null)
      {
        for (int i=0; i < ldapServers.length; i++)
        {
          LDAPServer server = ldapServers[i];
             // Every LDAP data source is checked for its bind settings, but only servers in no
             // backend set are started here.
             checkUseBindConfig(server);
             if (server.isMemberOfNoSet()) {
                server.start();
             }
        }
      }
    }

      // Remote validation: for each enabled LDAP data view, each server using proxied
      // authorization gets one read connection for a permission lookup.
      if (startServer == true && validateConfiguration == true)
      {
        for (int i=0; i<dataViews.length; i++)
        {
          if (dataViews[i] instanceof LDAPDataView
                  && dataViews[i].enabled)
          {
            BackendServer[] theServers =((LDAPDataView)dataViews[i]).serverPool.getBackendServers();
            if (theServers == null)
              continue;

            // A view with an empty internal base DN has no base on which to look up the proxy
            // ACIs, so it is skipped with an info message.
            if (dataViews[i].normalizedInternalBaseDN.equals(""))
            {
               //Can't check the lookup proxy ACIs
              Log.info(Category.SERVER_OP,
                "No lookup proxy ACIs for data view " +
                dataViews[i].nickName);
              continue;
            }

            //for each view, get one read connection from each server
            for (int k=0; k < theServers.length; k++)
            {
              if (theServers[k].useProxiedAuth() && this.lookupProxyRights)
              {
                OpConnection theConn = null;
                try
                {
                  // Waits up to connectionPoolTimeout milliseconds for a read connection; a null
                  // result only produces a warning.
                  theConn =  theServers[k].getReadConnection(this.connectionPoolTimeout, false, null, null);
                  if (theConn==null)
                  {
                    Log.warn(Category.SERVER_OP, ErrorId.UNDEFINED,
                              "No connection available to lookup proxy Acis"+
                              " on server " +
                              theServers[k].toString());
                  }
                  else
                  {
                    theServers[k].lookupCheckProxyPermission(null,
                      theConn, dataViews[i].normalizedInternalBaseDN);
                    // The connection is returned to the server's pool after the lookup; an
                    // exception during the lookup is only logged.
                    if (theConn!=null)
                      theServers[k].releaseReadConnection(theConn);
                  }
                }
                catch(Exception e)
                {
                  if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
                }
              }
              else if (theServers[k].useProxiedAuth())
              {
                Log.info(
                    Category.INTERNAL,
                    "Lookup of ACIs for proxy user on server " +
                    theServers[k].toString() + " is disabled");
              }
            }
          }
        }
      }

      // An empty schema is the default; the external one is fetched only for a started server with
      // useSchema on.
      externalLDAPSchema = new LDAPSchema();
      if ((startServer == true) && useExternalSchema)
      {
        externalLDAPSchema = retrieveSchema(distributionTree);
      }

        // Every data view updates its schema and completes initialization, started server or not.
        for (int i=0; i<dataViews.length; i++)
        {
            dataViews[i].updateSchema();
            dataViews[i].initComplete();
        }

      // Load the connection handlers into a new network group manager.
      if (startServer == true)
      {
        try
        {
          // The placeholder manager from earlier is replaced here; the entry DN is built from the
          // literal cn=config, not from configBaseDN.
          networkGroupManager = new NetworkGroupManager(this);
          ConfigEntry theEntry = configHandler.getConfigEntry(
              DN.normalize("cn=connection handlers, cn=config"));
          networkGroupManager.initFromEntry(theEntry, false);
        }
        catch (Exception e)
        {
          if (Category.EXCEPTION.logsAtDebug())
            Log.debug(Category.EXCEPTION, "", e);
          // During startup handleConfigError only logs a warning, so a broken connection handler
          // entry does not stop startup.
          handleConfigError("Unable to load connection handlers -- " + e, "");
        }
      }

      // Create the access control engine.
      if (startServer == true)
      {
        try
        {
          ConfigEntry theEntry = configHandler.getConfigEntry(
            "cn=virtual access controls," + configBaseDN);
          // The engine is created even when the entry is missing, so the ACI getters return its
          // values instead of null.
          aciEngine = new AciEngine(this);
          if (theEntry != null) { 
             aciEngine.handleConfigUpdate(theEntry, false);
          } else {
             handleConfigError("Configuration entry cn=virtual access controls,"+
                 configBaseDN + " is missing. Virtual access controls cannot "+ 
                          "be configured. ", "");
          }
        }
        catch (Exception e)
        {
          handleConfigError("Unable to load access controls -- " + e, "");
        }
      }

      // Refresh the distribution trees from the data views.
      refreshDistributionTrees(null);

      // Listeners start last, once everything they hand requests to exists; when the server is not
      // started the vector is empty.
      for (int i=0; i < clientListeners.size(); i++)
      {
        ClientListener listener = clientListeners.elementAt(i);
        Log.debug(Category.STARTUP,
                  "Starting the client listener " + listener.getListenerName());
        listener.start();
      }

      if (startServer == true)
      {
        String msg = "Sun-Directory-Proxy-Server/11.1.1.3.0 B2010.0630.2146 started on host " +
              _HostAddress + " in directory " + instanceDir;
        // Alert code 1000 marks the end of startup. Clearing startupInProgress here means later
        // base updates register static changes instead of applying them, and config errors throw
        // instead of warning.
        adminAlert(1000, msg);
        Log.info(Category.STARTUP, msg);
        Log.info(Category.ACC_STARTUP, msg);
        startupInProgress = false;
        // Standard error and output are closed once startup succeeds.
        System.err.close();
        System.out.close();
      }

      if (startServer == true)
      {
        // The configuration that started cleanly is written with a STARTOK backup before the
        // STARTED flag file is created.
        configHandler.writeConfig(this.configFile,
          ConfigHandler.BackupType.STARTOK);
        createFlagFile(this.instanceDir, "STARTED");
      }

      if (startServer == true)
        dumpResources("*** End of server startup ***");
  }
    /**
     * @return true if the server startup went successful.
     */
    public boolean shouldStartServer()
    {
        // Returns the flag given to the constructor, not the outcome of startup.
        return startServer;
    }

    /**
     * True until a started startup finishes; never cleared when the server is not started.
     */
    public boolean startupInProgress()
    {
        return startupInProgress;
    }

    public ConfigHandler getConfigHandler()
    {
        return configHandler;
    }

    public int getDefaultByteBufferSize()
    {
        return defaultByteBufferSize;
    }
    
    public BindRequest getAnonymousBindRequest()
    {
        // Created on first use with version 3 and empty DN and password, then reused.
        if (anonymousBindRequest == null) {
            anonymousBindRequest = new BindRequest(3, "", "");
        }
        return anonymousBindRequest;
    }

    public ProxiedAuthControl getAnonymousProxiedControl(boolean isV1)
    {
        // V2 and V1 controls are cached in separate fields, each created on first use.
        if (!isV1) {
            if (anonymousProxiedControl == null) {
                anonymousProxiedControl = new
                    ProxiedAuthControl("", ProxiedAuthControl.V2);
            }
            return anonymousProxiedControl;
        } else {
            if (anonymousProxiedControlV1 == null) {
                anonymousProxiedControlV1 = new
                    ProxiedAuthControl("", ProxiedAuthControl.V1);
            }
            return anonymousProxiedControlV1;
        }
    }

    public BindRequest getAnonymousMappedBindRequest()
    {
        // Returns the request last built by handleUserMapParentUpdate, or the empty one from the
        // constructor if that never ran.
        return anonymousMappedBindRequest;
    }

    public ProxiedAuthControl getAnonymousMappedProxiedControl(boolean v1)
    {
        // For V1 a new control is built on each call from the stored DN with the boolean flag set;
        // V2 returns the cached control.
        if (!v1)
            return anonymousMappedProxiedControl;
        else
            return new ProxiedAuthControl(anonymousMappedProxiedControl.getUserDN(), true);
    }
    /**
     * Same shape as getAnonymousMappedProxiedControl, but for the default mapped identity; needs
     * handleUserMapParentUpdate to have run.
     */
    public ProxiedAuthControl getDefaultMappedControl(boolean v1)
    {
        if (!v1)
            return _defaultMappedControl;
        else
            return new ProxiedAuthControl(_defaultMappedControl.getUserDN(), true);
    }

    public int getDefaultStringBufferSize()
    {
        return defaultStringBufferSize;
    }

    public String getConfigFileName()
    {
        return configFile;
    }    

    public BackendSet[] getBackendSets()
    {
        return backendSets;
    }

    public void initializeSSL()
	throws ConfigException
    {
        // Delegates without forcing, so a context that is already initialized is kept.
        initializeSSL(false);
	return;
    }
    public synchronized void initializeSSL(boolean force)
	throws ConfigException
    {
        // Synchronized, and skipped once initialized unless force is set; handleBaseConfigUpdate
        // forces it when a key store or nickname changes.
        if (sslInitialized && force == false) {
            return;
        }
        try
	{
	    // A new context is built every time; the fields are replaced only after the whole sequence
	    // succeeds.
	    sslContext = SSLContext.getInstance("TLS");
	    
	    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	    // The key store path is resolved against the instance directory unless it is absolute,
	    // e.g. "alias/cert.jks" under the instance directory.
	    String tmp = absolutizePath(instanceDir,
					certificateKeyStore);
	    KeyStore ks = KeyStore.getInstance(certificateKeyStoreType);
            
            // A key store of "NONE" is loaded without reading a file.
            if (certificateKeyStore.equals("NONE")) {
                // A key store named NONE is loaded without an input stream.
                ks.load(null, certificateKeyStorePassword);
            } else {
                FileInputStream tmpFs = new FileInputStream(tmp);
                ks.load(tmpFs, certificateKeyStorePassword);
                tmpFs.close();
            }
	    // Private keys are recovered with the literal shown here, not with
	    // certificateKeyStorePassword, which was only used to load the store.
	    kmf.init(ks, "This is the default password used for key management".toCharArray());

            KeyManager [] kms = kmf.getKeyManagers();
            // When either nickname is set, each X509ExtendedKeyManager is wrapped so aliases are
            // chosen by nickname; other key managers are kept as they are.
            if (serverCertificateNickname != null || 
                clientCertificateNickname != null) {
                // Nickname is configured, translate to used aliases
                for (int i=0; i < kms.length; i++) {
                    if (kms[i] instanceof X509ExtendedKeyManager) {
                        kms[i] = new AliasSelectionKeyManager(
                            (X509ExtendedKeyManager) kms[i], 
                            serverCertificateNickname, 
                            clientCertificateNickname);
                    }
                }
            }
	    
	    // Also build a trust manager factory from the same key store
	    TrustManagerFactory tmFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    // The same key store provides the trusted certificates.
	    tmFact.init(ks);
	    
	    // A null SecureRandom makes the context use its default source.
	    sslContext.init(kms, tmFact.getTrustManagers(), null);
	    
	    sslServerSocketFactory = sslContext.getServerSocketFactory();
	    sslClientSocketFactory = sslContext.getSocketFactory();	
            // The flag is set only after both socket factories exist.
            sslInitialized = true;
            Log.info(Category.STARTUP, "SSL initialization succeeded.");

	} catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "", e);
	    Log.error(Category.STARTUP, ErrorId.UNDEFINED, 
                      "SSL Initialization Failed:  " + e);
	    // Any failure is logged and rethrown; sslInitialized keeps its previous value and the
	    // fields keep their old objects.
	    throw new ConfigException("SSL Initialization Failed:  " + e);
	}
    }

    public SSLContext getSSLContext()
    {
        return sslContext;
    }
    public PasswordManager getPasswordManager()
    {
        return passwordManager;
    }
    public PasswordManager getOffuscatingPasswordManager()
    {
        return offuscatingPasswordManager;
    }

    /**
     * This method is used to obtain a numeric identifier for the
     * client connections that are accepted by the Directory Proxy.
     * Each call returns the next value of a steadily increasing counter.
     *
     * @return  A numeric identifier for the client connection.
     */
    public int nextConnectionID()
    {
        // Post-increment, so the first call returns 0, the next 1 and so on.
        return nextConnectionID++;
    }


    /**
     * Method that is used to obtain the list of the OID strings for the
     * controls that are passed through.
     *
     * @return  The list of OID strings for the pass-through controls.
     */
    public String[] getSupportedControls() {
        // Returns the live pass-through OID array, which each applied base update replaces.
        return passThroughControlOIDs;
    }

    /**
     * @return the high water mark of the operation backlog.
     */
    public int getOperationBacklogHighWaterMark()
    {
        return operationBacklogHighWaterMark;
    }

    /**
     * @return the low water mark of the operation backlog.
     */
    public int getOperationBacklogLowWaterMark()
    {
        return operationBacklogLowWaterMark;
    }

    /**
     * Retrieves the OID values for the set of extended operations that
     * we will accept from clients.
     *
     * @return  The OID values for the set of extended operations that
     *          we will accept from clients.
     */
    public String[] getSupportedExtensions() {
        return extendedOpOIDs;
    }

    /**
     * Adds the provided extension OID to the end of the list of extensions
     * that the server will advertise.
     *
     * @param  extendedOpOID  The OID string to add to the set of extensions.
     */
    public synchronized void registerSupportedExtension(String extendedOpOID)
    {
        // The old array is copied into one that is one longer with the new OID last; existing
        // readers keep the old array.
        String[] newExtendedOpOIDs = new String[extendedOpOIDs.length + 1];
        System.arraycopy(extendedOpOIDs, 0, newExtendedOpOIDs, 0, extendedOpOIDs.length);
	newExtendedOpOIDs[extendedOpOIDs.length] = extendedOpOID;
        extendedOpOIDs = newExtendedOpOIDs;
    }

    public boolean allowLDAPv2()
    {
        return allowLDAPv2;
    }

    /**
     * Slot indexes of the four-element arrays stored as values in localAccounts.
     */
    int _VIEWDN = 0;
    int _VIEWPW = 1;
    int _MAPPEDDN = 2;
    int _MAPPEDPW = 3;

    /**
     * Allows plugins to register bindDNs to achieve internal binding.
     */
    public void registerInternalBindDN(String bindDN, String bindPW,
                                       String mappedDN, String mappedPW)
    {
        // Lookups in isInternalBindDNRegistered and handleInternalBind use normalized DNs, so the
        // key matches only when bindDN is passed already normalized.
        String[] bindInfoArray = new String[4];
        bindInfoArray[_VIEWDN] = bindDN;
        // Both passwords are decrypted with passwordManager before storing; a null mapped password
        // stays null.
        bindInfoArray[_VIEWPW] = passwordManager.decrypt(bindPW, null);
        bindInfoArray[_MAPPEDDN] = mappedDN;
        bindInfoArray[_MAPPEDPW] = (mappedPW != null) ? 
            passwordManager.decrypt(mappedPW, null) : null;
        localAccounts.put(bindDN, bindInfoArray);
    }

    /**
     * Unregisters an internal bind DN.
     */
    public void unregisterInternalBindDN(String bindDN)
    {
	bindDN = DN.normalize(bindDN);
        // The DN is kept in the map with a null value rather than removed;
        // isInternalBindDNRegistered and handleInternalBind treat null as not registered.
        localAccounts.put(bindDN, null);
        return;
    }

    public boolean isInternalBindDNRegistered(String bindDN)
    {
        String normalizedDN = DN.normalize(bindDN);
        // A DN counts as registered only when it is present and its value is not null, so
        // unregistered DNs report false.
        if (localAccounts.containsKey(normalizedDN)) {
            String[] bindInfo =
                (String[])localAccounts.get(normalizedDN);
            if (bindInfo != null) return true;
        }
        return false;
    }

    public BindResponse handleInternalBind(BindOperation bindOperation)
    {
        BindRequest bindRequest = bindOperation.getBindRequest();
        // Looked up by the request's normalized bind DN; an unknown or unregistered DN yields
        // NO_SUCH_OBJECT.
        String[] bindInfo = (String[])localAccounts.get(
            bindRequest.getNormalizedBindDN());

        if (bindInfo == null) {
            return new BindResponse(LDAPResultCode.NO_SUCH_OBJECT);
        }

        String bindPassword = bindRequest.getBindPassword();
        // The request password is compared as a plain string with the decrypted view password
        // stored at registration.
        if (bindPassword.equals(bindInfo[_VIEWPW])) {
            // On success both the bind identity and the proxy identity are the view DN and
            // password, and the mapped DN and password become the connection's mapped identity.
            bindOperation.clientConnection.setBindDNsAndProxy(
                new BindRequest(3, bindInfo[_VIEWDN], bindPassword),
                new BindRequest(3, bindInfo[_VIEWDN], bindPassword),
                "SIMPLE", null);
            bindOperation.clientConnection.setMappedDNsAndProxy(
                new BindRequest(3, bindInfo[_MAPPEDDN], 
                                bindInfo[_MAPPEDPW]), null);
            bindOperation.clientConnection.setAuthenticated(true);
            bindOperation.clientConnection.setBound(true);
            // Without remote lookup the permission comes from authorizedProxyUsers, 2 when the DN
            // is listed and 1 otherwise; with lookup it is set to 1.
            if (!lookupProxyRights) {
                bindOperation.clientConnection.setMayUseProxiedAuth(
                    getLocalProxyPermission(bindInfo[_VIEWDN]));
            } else {
                bindOperation.clientConnection.setMayUseProxiedAuth(1);
            }
            // A network group is assigned with the same arguments whether the bind succeeds or
            // fails.
            bindOperation.clientConnection.setNetworkGroup(
                getNetworkGroupManager().getNetworkGroup(
                    bindOperation.clientConnection, null, 2),
                2);
            return new BindResponse(LDAPResultCode.SUCCESS);
        } else {
            bindOperation.clientConnection.setNetworkGroup(
                getNetworkGroupManager().getNetworkGroup(
                    bindOperation.clientConnection, null, 2),
                2);
            return new BindResponse(LDAPResultCode.INVALID_CREDENTIALS);
        }
    }

    /**
     * Creates a new client listener as described in the provided configuration
     * entry.  If there is an error while creating and initializing the client
     * listener, then throw a ConfigException explaining the problem.
     *
     * @param  configEntry  The configuration entry containing the information
     *                      that will be used to initialize the client listener.
     * @param  checkOnly    Indicates whether this listener creation is part of a
     *                      check only validation (i.e., only performing
     *                      validation and not applying the change).
     *
     * @return  The client listener that has been initialized.
     *
     * @throws  ConfigException  If there is a problem with the config entry
     *                           that contains a configuration for this
     *                           listener.
     */
    public ClientListener createClientListener(ConfigEntry configEntry,
						boolean checkOnly)
	throws ConfigException
    {
	// Get the class name for the listener and try to instantiate it.
        ClientListener clientListener;
	// Without listenerClassName the extended TCP listener class is used; an attribute present with
	// an empty value is an error.
	ConfigAttribute attr = configEntry.getAttribute("listenerClassName");
	String listenerClassName;
        if (attr == null) {
	    listenerClassName = "com.sun.directory.proxy.extensions.ExtendedTCPClientListener";
        } else {
            listenerClassName = attr.getValue();
        }

	if ((listenerClassName == null) || (listenerClassName.length() == 0)) {
	    throw new ConfigException("No value for required attribute listenerClassName in config entry " + configEntry.getDN());
	}

	Class listenerClass;
	try
	{
	    // loadClass goes through the extension loader when one is configured.
	    listenerClass = loadClass(listenerClassName);
	}
	catch (Exception e)
	{
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "", e);

            throw new ConfigException("Unable to load class " + 
                                      listenerClassName + " specified in " +
                                      "client listener config entry " +
                                      configEntry.getDN());
	}

	try
	{
	    clientListener = (ClientListener)listenerClass.newInstance();
	}
	catch (Exception e)
	{
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "", e);

	    throw new ConfigException("Unable to create a new instance of class " +
				      listenerClassName + " specified in client " +
				      "listener config entry " +
				      configEntry.getDN());
	}

	// Initialize and return the client listener.
	clientListener.initializeListener(this, configEntry, checkOnly);
	return clientListener;
    }

    /**
     * Used to register a client listener with the server so that it can be
     * started and stopped with the server.
     *
     * @param  clientListener  The client listener to register with the server.
     */
    public void registerClientListener(ClientListener clientListener)
    {
        // Adds without starting; callers start it themselves or through startClientListeners.
        clientListeners.addElement(clientListener);
    }

    /**
     * Deregister a client listener.
     */
    public void deregisterClientListener(ClientListener clientListener)
    {
	clientListeners.removeElement(clientListener);
    }

    public ClientListener[] getClientListeners()
    {
        // Returns a fresh array, so later changes to the vector do not affect the caller.
        ClientListener[] listners = new ClientListener[clientListeners.size()];
        clientListeners.toArray(listners);
        return listners;
    }

    /**
     * Used to initiate all client listeners.
     */
    public void startClientListeners()
    {
        // Starts every registered listener in order, including any already started.
        for (int i = 0; i < clientListeners.size(); i++)
        {
            ClientListener listener = clientListeners.elementAt(i);
            listener.start();
        }
    }

    /**
     * Used to get the next request from the work queue.
     *
     * @return  The ClientOperation object taken from the work queue.
     */
    public ClientOperation getEnqueuedRequest()
    {
        // Takes the next operation from the single work queue; blocking and ordering depend on
        // WorkQueue.
        return workQueue.getOperation();
    }

    public boolean incNumPSearchThread()
    {
        return workQueue.incNumPSearchThread();
    }

    public void decNumPSearchThread()
    {
        workQueue.decNumPSearchThread();
    }

    /**
     * Used to enqueue a client operation to the work queue.
     *
     * @param  clientOperation  The client operation to add to the queue.
     */
    public void enqueueRequest(ClientOperation clientOperation)
    {
        // Adds to the normal queue; enqueueHighPriority uses the queue's high-priority path
        // instead.
        workQueue.addOperation(clientOperation);
    }

    /**
     * Used to enqueue a client operation to the work queue in the high 
     * priority queue.
     *
     * @param  clientOperation  The client operation to add to the queue.
     */
    public void enqueueHighPriority(ClientOperation clientOperation)
    {
        workQueue.addHighPriority(clientOperation);
    }
    /**
     * Plain accessors for the user mapping values set by handleUserMapParentUpdate and the
     * proxied-auth check interval.
     */
    public String getDefaultMappedDN() { return defaultMappedDN; }
    public String getDefaultMappedPW() { return defaultMappedPW; }
    public boolean lookUpMappedDN() { return lookUpMappedDN;}
    public String getMappedDNAttribute() { return mappedDNAttr; }
    public int getProxyUseTimeoutInterval() { return proxyUseTimeoutInterval; }

    /**
     * @return true if the controlOID is passed through
     */
    public boolean passThroughControl(String controlOID)
    {
        // Exact, case-sensitive comparison against each configured pass-through OID; true on the
        // first match.
        for (int i = 0; i < passThroughControlOIDs.length; i++)
            {
                if (passThroughControlOIDs[i].equals(controlOID))
                    return true;
            }
        return false;
    }
    /**
     * The collector initializes its statistics under the given base before it is appended, and
     * both happen under statCollectorMutex.
     */
    public void registerStatCollector(StatCollector statCollector,
                                      String baseDNForStats)
    {
        if (Category.PLUGIN.logsAtDebug()) {
            Log.enter(statCollector.getClass().getName());
        }
        synchronized(statCollectorMutex) {
            statCollector.initializeStats(baseDNForStats);
            StatCollector[] newStatCollectors =
                new StatCollector[statCollectors.length + 1];
            // Copy-on-write: readers that took the old array keep a consistent view.
            System.arraycopy(statCollectors, 0, newStatCollectors, 0,
                             statCollectors.length);
            newStatCollectors[statCollectors.length] = statCollector;
            statCollectors = newStatCollectors;
        }
        if (Category.PLUGIN.logsAtDebug()) {
            Log.exit(null);
        }
    }

    public void unRegisterStatCollector(String configEntryDN)
    {
        synchronized(statCollectorMutex) {
            // Only the first collector whose config entry DN equals the argument is removed;
            // collectors with a null DN never match.
            for (int i=0; i< statCollectors.length; i++) {
                String cDN = statCollectors[i].getConfigEntryDN();
                if (cDN != null && cDN.equals(configEntryDN)) {
                    StatCollector[] newStatCollectors =
                        new StatCollector[statCollectors.length - 1];
                    for (int j = 0; j < i; j++) {
                        newStatCollectors[j] = statCollectors[j];
                    }
                    // The collectors after the removed one shift down by one; for example removing
                    // index 1 of [a,b,c] gives [a,c].
                    for (int j = i; j < newStatCollectors.length; j++) {
                        newStatCollectors[j] = statCollectors[j+1];
                    }
                    statCollectors = newStatCollectors;
                    return;
                }
            }
        }
    }

    public void registerInstanceStatCollector(
        InstanceStatCollector statCollector, String baseDNForStats)
    {
        // The instance collector is kept in its own field, not in statCollectors, and getStatBase
        // and getStatEntry add it separately.
        instanceStatCollector = statCollector;
        synchronized(statCollectorMutex) {
            statCollector.initializeStats(baseDNForStats);
        }
    }

    public InstanceStatCollector getInstanceStatCollector()
    {
        return instanceStatCollector;
    }

    public StatCollector[] getStatCollectors() { return statCollectors; }

    public ConfigEntry[] getStatCollectorEntries(
        SearchRequest searchRequest)
    {
        // Each collector's DN is normalized and tested against the base with the request's scope,
        // then against the filter.
        String base = searchRequest.getNormalizedBase();
        int scope = searchRequest.getSearchScope();
        SearchFilter filter = searchRequest.getSearchFilter();
        String[] attributes = searchRequest.getAttributesToReturn();

        PooledVector pooledVector = VectorPool.getVectorPool().getVector();
        // A snapshot of the reference, so a concurrent register or unregister does not change the
        // array being walked.
        StatCollector[] tmpCollectors = statCollectors; // snapshot

        for (int i = 0; i < tmpCollectors.length; i++) 
        {
            String normDN = DN.normalize(
                tmpCollectors[i].getStatCollectorDN());
            // 0: base, 1: one level, 2: subtree
            switch (scope) 
            {
            // Base scope needs the DN to equal the base; one-level needs the DN's parent to equal
            // the base.
            case SearchRequest.SCOPE_BASE:
                if (!normDN.equals(base)) continue;
                break;        
            case SearchRequest.SCOPE_ONELEVEL:
                if (!base.equals(DN.normalizedParent(normDN))) continue;
                break;
            // Subtree scope is a suffix test on the normalized DN; for example any collector DN
            // ending in "cn=monitor" matches a subtree search based there.
            case SearchRequest.SCOPE_SUBTREE:
                if (!normDN.endsWith(base)) continue;
                break;
            default: continue; // shouldn't get here
            }

            ConfigEntry collectorEntry = tmpCollectors[i].getStatEntry();
            if (collectorEntry.matchesFilter(filter, null)) {
                // Only the requested attributes are copied into the returned entry, leaving the
                // collector's own entry untouched.
                collectorEntry = collectorEntry.duplicatePartial(attributes);
                pooledVector.vector.addElement(collectorEntry);
            }
        }
        ConfigEntry[] entries = new ConfigEntry[pooledVector.vector.size()];
        pooledVector.vector.toArray(entries);
        return entries;
    }

    /**
     * registers a persistent search request
     */
    public boolean registerPersistentSearch(PersistentSearchRequest 
                                            persistentSearchRequest)
    {
        // Needs the persistent search pool, which exists only when the server was started.
        return persistentSearchPool.registerPersistentSearch(
            persistentSearchRequest);
    }

    /**
     * deregisters a persistent search request
     */
    public void deregisterPersistentSearch(PersistentSearchRequest 
                                           persistentSearchRequest)
    {
        persistentSearchPool.removePersistentSearch(persistentSearchRequest);
    }
    

    public void stopServer(boolean gracefulShutdown, String requestor)
    {
        if (startServer) {
            // The requester is named in the log and in the alert: code 1001 for a graceful
            // shutdown, 1002 otherwise.
            String _msg = "Directory Proxy Server received a shutdown request " +
                "from " + requestor;
            Log.info(Category.SHUTDOWN, _msg);

            if (gracefulShutdown) {
                adminAlert(1001, _msg);
            } else {
                adminAlert(1002, _msg);
            }
        }

	if (startServer) {
	    dumpResources("*** Server is going to be stopped ***");
	}

        // Notify the shutdown listeners that the server is shutting down.
        Log.debug(Category.SHUTDOWN, "Notifying shutdown listeners.");
        // Shutdown listeners go first, before backend sets, data sources, listeners and plugins
        // are stopped.
        notifyShutdownListeners();

        // Stop all backend sets.
        if (backendSets != null) {
            Log.debug(Category.SHUTDOWN, "Stopping all backend sets.");
            for(int i = 0; i < backendSets.length; i++) {
                // Each backend set is stopped with code 1 and a fixed reason text.
                backendSets[i].stop(1, "Gracefull shutdown.");
            }
        }

        if (jdbcServers != null) {
            Log.debug(Category.SHUTDOWN, "Stopping all the jdbc servers.");
            for (JdbcServer jdbcServer : jdbcServers)
                jdbcServer.shutdown();
        }

        // Stop all the client listeners.
	if (clientListeners != null) {
            Log.debug(Category.SHUTDOWN, "Stopping client listeners.");
            // Listeners stop accepting connections; they stay in the vector.
            for(int i = 0; i < clientListeners.size(); i++) {
                ClientListener listener =
                    clientListeners.elementAt(i);
                listener.stopListening();
            }
        }

        // Finalize and destroy all of the plugins.
        Log.debug(Category.SHUTDOWN, "Destroying plugins.");
        // Finalizers run kind by kind; an exception from one finalizer is not caught here and ends
        // the sequence.
        finalizePreAddPlugins();
        finalizePostAddPlugins();
        finalizePreBindPlugins();
        finalizePostBindPlugins();
        finalizePreComparePlugins();
        finalizePostComparePlugins();
        finalizePreDeletePlugins();
        finalizePostDeletePlugins();
        finalizePreModifyPlugins();
        finalizePostModifyPlugins();
        finalizePreModifyDNPlugins();
        finalizePostModifyDNPlugins();
        finalizePreSearchPlugins();
        finalizePostSearchPlugins();
        finalizeSearchResultEntryPlugins();
        finalizeSearchResultReferencePlugins();
        finalizeExtendedOpPlugins();
        finalizePostConnectPlugins();
        finalizePostDisconnectPlugins();
        finalizeTaskPlugins();
        finalizeAdminAlertPlugins();
        finalizePasswordStorageSchemePlugins();

        try {
            // Pauses one second before the logs are flushed; an interruption is ignored.
            Thread.sleep(1000);
        } catch (Exception e) {}

        if (startServer) {
            Log.debug(Category.SHUTDOWN, "Flush loggers");
            Log.flushNow();
            
            // Inform the log that the server has stopped.
            Log.info(Category.SHUTDOWN, "Directory Proxy Server stopped.");
        }
    }
    /**
     * Register a ShutdownListener to be notified upon shutdown.
     */
    public void registerShutdownListener(ShutdownListener shutdownListener) {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(shutdownListener.getClass().getName());
        synchronized (shutdownListenerMutex) {
            // Copy-on-write under shutdownListenerMutex; the new listener goes last and is
            // therefore notified first.
            ShutdownListener[] newShutdownListeners =
                new ShutdownListener[shutdownListeners.length + 1];
            System.arraycopy(shutdownListeners, 0,
                             newShutdownListeners, 0,
                             shutdownListeners.length);
            newShutdownListeners[shutdownListeners.length] = shutdownListener;
            shutdownListeners = newShutdownListeners;
        }
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Notify all registered ShutdownListeners on shutdown.
     */
    public void notifyShutdownListeners() {
        if (Category.SHUTDOWN.logsAtDebug()) Log.enter(null);
        synchronized (shutdownListenerMutex) {
            // Walks from the last registered to the first; an exception from one listener is
            // logged and the rest are still notified.
            for (int i = shutdownListeners.length - 1; i >= 0; i--) {
                try {
                    Log.debug(Category.SHUTDOWN, "Notifying shutdown listener "
                              + shutdownListeners[i].getShutdownListenerName());
                    shutdownListeners[i].handleServerShutdown();
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }
        if (Category.SHUTDOWN.logsAtDebug()) Log.exit(null);
    }

    /**
     * Return true if a shutdown has been requested.
     */
    public boolean shutdownRequested() {
        return shutdownRequested;
    }

    public void loadPlugins() {
        ConfigEntry configEntry;
        // Plugins are children of the plugins entry under the configuration base; a missing entry
        // or no children means nothing is loaded.
        String pluginParentDN = "cn=plugins," + configBaseDN;

        // Get the plugin parent entry.
        configEntry = configHandler.getConfigEntry(pluginParentDN);
        if (configEntry == null) return;

        // Get the child configuration entries.
        ConfigEntry[] pluginEntries = configEntry.getChildEntries();
        if (pluginEntries == null || pluginEntries.length == 0) return;

        // Order the plugins.
        Vector sortVector = new Vector();
        for (int i = 0; i < pluginEntries.length; i++) {
            // Get the specified plugin priority.
            int pluginOrder = -1;
            ConfigAttribute attr =
                pluginEntries[i].getAttribute("pluginOrder");
            if (attr != null) {
                try {
                    pluginOrder = Integer.parseInt(attr.getValue());
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                    Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                             "Invalid plugin order specified in plugin entry "
                             + pluginEntries[i].getDN()
                             + " -- skipping plugin.");
                    continue;
                }
            }

            // Insertion sort by pluginOrder: a plugin goes before the first entry with a larger
            // order or without a pluginOrder attribute. For example A(5), B(none), C(2), D(5) end
            // as C, A, D, B, and equal orders keep their configuration order.
            if (pluginOrder >= 0) {
                boolean added = false;
                for (int j = 0; j < sortVector.size(); j++) {
                    configEntry = (ConfigEntry) sortVector.elementAt(j);
                    attr = configEntry.getAttribute("pluginOrder");
                    if (attr == null) {
                        sortVector.insertElementAt(pluginEntries[i], j);
                        added = true;
                        break;
                    }
                    int order = Integer.parseInt(attr.getValue());
                    if (pluginOrder < order) {
                        sortVector.insertElementAt(pluginEntries[i], j);
                        added = true;
                        break;
                    }
                }
                if (! added) {
                    sortVector.addElement(pluginEntries[i]);
                }
            } else {
                // Append unsorted plugins.
                sortVector.addElement(pluginEntries[i]);
            }
        }

        // Process the plugins.
        for (int i = 0; i < sortVector.size(); i++) {
            configEntry = (ConfigEntry) sortVector.elementAt(i);
            // Check the enabled attribute.
            ConfigAttribute attr = configEntry.getAttribute("enabled");
            // enabled is required; a missing attribute skips the plugin with a warning and a false
            // value skips it silently.
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "enabled"
                         + " -- not loading plugin.");
                continue;
            }
            if (attr.getBooleanValue(false) == false) {
                continue;
            }

            // Get the plugin class name.
            attr = configEntry.getAttribute("pluginClassName");
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "pluginClassName"
                         + " -- not loading plugin.");
                continue;
            }
            String pluginClassName = attr.getValue();
            if (pluginClassName == null || pluginClassName.length() == 0) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "pluginClassName"
                         + " -- not loading plugin.");
                continue;
            }

            // Load the plugin class.
            Class pluginClass;
            try {
                // One instance is created per entry and registered for each type it lists, so a
                // class implementing several plugin interfaces shares state across them.
                pluginClass = loadClass(pluginClassName);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Unable to load plugin class " + pluginClassName
                         + " specified in plugin entry " + configEntry.getDN()
                         + " -- not loading plugin.");
                continue;
            }

            // Instantiate the plugin.
            Object pluginInstance;
            try {
                pluginInstance = pluginClass.newInstance();
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Unable to instantiate plugin class "
                         + pluginClassName
                         + " specified in plugin entry "
                         + configEntry.getDN()
                         + " -- not loading plugin.");
                continue;
            }

            // Register the plugin for the plugin types specified in the plugin
            // entry.
            attr = configEntry.getAttribute("pluginType");
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin " + configEntry.getDN()
                         + " missing required attribute " + "pluginType"
                         + " -- not loading plugin.");
                continue;
            }
            // pluginType may have several values; each is lowercased, so matching is
            // case-insensitive.
            String[] values = attr.getValues();
            for (int j = 0; j < values.length; j++) {
                String value = values[j].toLowerCase();

                if (value.equals("preoperation add")) {
                    try {
                        // A class that does not implement the interface for a listed type fails
                        // the cast; the error is logged and the other types are still tried.
                        registerPreAddPlugin((PreAddPlugin) pluginInstance,
                                             configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation add plugin -- " + e);
                    }
                } else if (value.equals("postoperation add")) {
                    try {
                        registerPostAddPlugin((PostAddPlugin) pluginInstance,
                                              configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation add plugin -- " + e);
                    }
                } else if (value.equals("preoperation bind")) {
                    try {
                        registerPreBindPlugin((PreBindPlugin) pluginInstance,
                                             configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation bind plugin -- " + e);
                    }
                } else if (value.equals("postoperation bind")) {
                    try {
                        registerPostBindPlugin((PostBindPlugin) pluginInstance,
                                              configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation bind plugin -- " + e);
                    }
                } else if (value.equals("preoperation compare")) {
                    try {
                        registerPreComparePlugin((PreComparePlugin)
                                                 pluginInstance,
                                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation compare plugin -- " + e);
                    }
                } else if (value.equals("postoperation compare")) {
                    try {
                        registerPostComparePlugin((PostComparePlugin)
                                                   pluginInstance,
                                                   configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation compare plugin -- " + e);
                    }
                } else if (value.equals("preoperation delete")) {
                    try {
                        registerPreDeletePlugin((PreDeletePlugin)
                                                    pluginInstance,
                                                    configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation delete plugin -- " + e);
                    }
                } else if (value.equals("postoperation delete")) {
                    try {
                        registerPostDeletePlugin((PostDeletePlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation delete plugin -- " + e);
                    }
                } else if (value.equals("preoperation modify")) {
                    try {
                        registerPreModifyPlugin((PreModifyPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation modify plugin -- " + e);
                    }
                } else if (value.equals("postoperation modify")) {
                    try {
                        registerPostModifyPlugin((PostModifyPlugin)
                                                 pluginInstance,
                                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation modify plugin -- " + e);
                    }
                } else if (value.equals("preoperation modify dn")) {
                    try {
                        registerPreModifyDNPlugin((PreModifyDNPlugin)
                                                  pluginInstance,
                                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation modify DN plugin -- " + e);
                    }
                } else if (value.equals("postoperation modify dn")) {
                    try {
                        registerPostModifyDNPlugin((PostModifyDNPlugin)
                                                   pluginInstance,
                                                   configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation modify DN plugin -- "
                                 + e);
                    }
                } else if (value.equals("preoperation search")) {
                    try {
                        registerPreSearchPlugin((PreSearchPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation search plugin -- " + e);
                    }
                } else if (value.equals("postoperation search")) {
                    try {
                        registerPostSearchPlugin((PostSearchPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation search plugin -- " + e);
                    }
                } else if (value.equals("search result entry")) {
                    try {
                        registerSearchResultEntryPlugin(
                                 (SearchResultEntryPlugin) pluginInstance,
                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a search result entry plugin -- " + e);
                    }
                } else if (value.equals("search result reference")) {
                    try {
                        registerSearchResultReferencePlugin(
                                 (SearchResultReferencePlugin) pluginInstance,
                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a search result reference plugin -- "
                                 + e);
                    }
                } else if (value.equals("extended operation")) {
                    try {
                        registerExtendedOpPlugin(
                                  (ExtendedOpPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as an extended operation plugin -- " + e);
                    }
                } else if (value.equals("postoperation connect")) {
                    try {
                        registerPostConnectPlugin(
                                  (PostConnectPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a post connect plugin -- " + e);
                    }
                } else if (value.equals("postoperation disconnect")) {
                    try {
                        registerPostDisconnectPlugin(
                                  (PostDisconnectPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a post disconnect plugin -- " + e);
                    }
                } else if (value.equals("admin alert")) {
                    try {
                        registerAdminAlertPlugin(
                                  (AdminAlertPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as an admin alert plugin -- " + e);
                    }
                } else if (value.equals("task")) {
                    try {
                        registerTaskPlugin(
                                  (TaskPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a task plugin -- " + e);
                    }
                } else if (value.equals("password storage scheme")) {
                    try {
                        registerPasswordStorageSchemePlugin(
                                  (PasswordStorageSchemePlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a password storage scheme plugin -- "
                                 + e);
                    }
                } else {
                    // Unknown type names are logged and skipped; other types of the same plugin
                    // are still registered.
                    Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                             "Unknown plugin type \"" + value + "\" " +
                             "specified in plugin configuration entry "
                             + configEntry.getDN());
                }
            }
        }
    }
    
    /**
     * Register an admin alert plugin that will log messages
     * @param plugin AdminAlertPlugin that actually generates messages
     */

    public void registerAdminAlertPlugin(AdminAlertPlugin plugin,
                                         ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        // The plugin is initialized before it is added, so a plugin whose initialization throws is
        // never registered.
        plugin.initializeAdminAlert(this, configEntry);
        // Copy-on-write under pluginMutex: the array is replaced, never changed in place, so
        // callers holding the old array are unaffected.
        synchronized (pluginMutex) {
            AdminAlertPlugin[] newPlugins =
                new AdminAlertPlugin[adminAlertPlugins.length + 1];
            System.arraycopy(adminAlertPlugins, 0, newPlugins, 0,
                             adminAlertPlugins.length);
            newPlugins[adminAlertPlugins.length] = plugin;
            adminAlertPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get the list of all admin alert plugins
     * @return An array of all admin alert plugins
     */
    public AdminAlertPlugin[] getAdminAlertPlugins() {
        return adminAlertPlugins;
    }

    /**
     * Invoke all admin alert plugins with the given alert code
     * and message
     * @param alertCode Message identifier
     * @param message Text to be logged/alerted upon.
     */
    public void adminAlert(int alertCode, String message) {
        boolean doAlert = false;

        // A non-empty enabled list wins: only its codes are alerted. Otherwise a non-empty
        // disabled list alerts every code but its own. With neither, every code is alerted. For
        // example enabled [1000] alerts only startup, while disabled [1001] alone alerts all but
        // 1001.
        if ((enabledAdminAlerts != null) &&
            (enabledAdminAlerts.length > 0)) {
            // Only enabled are alerted one
            for (int i = 0; i < enabledAdminAlerts.length; ++i) {
                if (enabledAdminAlerts[i] == alertCode) {
                    doAlert = true;
                    break;
                }
            }
        }
        else if ((disabledAdminAlerts != null) &&
                 (disabledAdminAlerts.length > 0)) {
            // All but the disableds are alerted
            doAlert = true;
            for (int i = 0; i < disabledAdminAlerts.length; ++i) {
                if (disabledAdminAlerts[i] == alertCode) {
                    doAlert = false;
                    break;
                }
            }
        }
        else {
            // Everything alerted
            doAlert = true;
        }

        if (doAlert) {
            // Snapshot of the plugin array; each plugin's failure is logged and the next plugin is
            // still called.
            AdminAlertPlugin[] plugins = adminAlertPlugins;
            for (int i = 0; i < plugins.length; i++) {
                try {
                    plugins[i].doAdminAlert(alertCode, message);
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                    Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                              "Can't invoke alert plugin " +
                              plugins[i].getAdminAlertDN() +
                              " -- " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Finalize all admin alert plugins
     */
    public void finalizeAdminAlertPlugins() {
        // No exception handling: a failing finalizer stops the loop for the plugins after it.
        AdminAlertPlugin[] plugins = adminAlertPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizeAdminAlert();
        }
    }


    // Plugins for Password Storage Scheme
    
    /**
     * Register a password storage scheme plugin that will encrypt and compare
     * passwords with a particular password storage scheme. A plugin with an
     * empty prefix is kept last, so that it only matches when no other
     * prefix does.
     * @param plugin PasswordStorageSchemePlugin plugin that will make and verify a password
     * @param configEntry contains the configuration entry of the plugin
     * @exception ConfigException when the plugin cannot be initialized.
     */
    public void registerPasswordStorageSchemePlugin(PasswordStorageSchemePlugin plugin,
                                                    ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        // Initialization happens before the lock, so a failure leaves the array unchanged.
        plugin.initializePasswordStorageScheme(this, configEntry);
        synchronized (pluginMutex) {
            PasswordStorageSchemePlugin[] newPlugins = new PasswordStorageSchemePlugin[passwordStorageSchemePlugins.length + 1];
            // Finds the first plugin with an empty prefix; it stays last because an empty prefix
            // matches every stored password in getPasswordStorageScheme.
            int nullIndex = passwordStorageSchemePlugins.length;
            for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
                if (passwordStorageSchemePlugins[i].getPrefix().length() == 0) {
                    nullIndex = i;
                    break;
                }
            }
            System.arraycopy(passwordStorageSchemePlugins, 0, newPlugins, 0,
                             passwordStorageSchemePlugins.length);
            // Move the empty-prefix plugin to the end and put the new one in its place
            if (nullIndex != passwordStorageSchemePlugins.length)
                newPlugins[passwordStorageSchemePlugins.length] = passwordStorageSchemePlugins[nullIndex];
            // The new plugin takes the slot of the empty-prefix plugin, which moves to the end.
            // For example [A,E] with E empty-prefix plus B gives [A,B,E]; with no empty prefix B
            // is just appended.
            newPlugins[nullIndex] = plugin;
            passwordStorageSchemePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get the list of all password storage plugins
     * @return An array of all password storage plugins
     */
    public PasswordStorageSchemePlugin[] getPasswordStorageSchemePlugins() {
        return passwordStorageSchemePlugins;
    }

    /**
     * On an input paramter of cleartext supplied as a byte array, 
     * return whether the cleartext matches the 
     * encrypted password supplied as a byte array.  From the data in the 
     * byte array it is possible to determine the password storage scheme.  
     * @param password plaintext password characters to be compared to the 
     * encrypted password using the same algorithm the password was encrypted with
     * @param encryptedPassword encryted password with an algorithm prefix 
     * defining the algorithm the encrypted password was encrypted with
     * @return true when the plaintext password and the encrypted password are a match
     */
    public boolean comparePasswordsWithEncryptionScheme(byte[] password, byte[] encryptedPassword) {
        if (passwordStorageSchemePlugins == null)
            return false;

        // The stored value is turned into a String with the platform default charset to find its
        // scheme by prefix.
        PasswordStorageSchemePlugin plugin =
            getPasswordStorageScheme(new String(encryptedPassword));
        if (plugin == null)
            return false;
        // With no matching scheme the answer is false; otherwise the chosen plugin compares the
        // clear text with the stored value.
        return plugin.equals(password, encryptedPassword);
    }

    /**
     * On an input parameter of encrypted password as a string, return a 
     * password scheme based on the storage method prefix.
     * @param encryptedPassword string characters around an encrypted password 
     * with an algorithm prefix defining the algorithm the encrypted password 
     * was encrypted with
     * @return a PasswordStorageSchemePlugin plugin for the algorithm specified
     *  with a prefix in the encrypted password
     */
    public PasswordStorageSchemePlugin getPasswordStorageScheme(String encryptedPassword) {
        if (passwordStorageSchemePlugins == null)
            return null;
        // The first plugin whose prefix starts the stored value wins, so registration order
        // decides between overlapping prefixes.
        for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
            if (encryptedPassword.startsWith(passwordStorageSchemePlugins[i].getPrefix()))
                return passwordStorageSchemePlugins[i];
        }
        return null;
    }
    
    /**
     * On an input paramter of a PasswordStorageSchemePlugin name return a 
     * password scheme based on that name.
     * @param name string representing the name of a PasswordStorageSchemePlugin 
     * @return a PasswordStorageSchemePlugin plugin for the algorithm specified 
     * in the name
     */
    public PasswordStorageSchemePlugin getPasswordStorageSchemeByName(String name) {
        if (passwordStorageSchemePlugins == null)
            return null;
        for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
            // The value of this first call is discarded; only the comparison on the next line
            // matters.
            passwordStorageSchemePlugins[i].getName();
            // Case-sensitive exact match on the plugin name; null when none matches.
            if (passwordStorageSchemePlugins[i].getName().equals(name))
                return passwordStorageSchemePlugins[i];
        }
        return null;
    }
    
    /**
     * Finalize all password storage scheme plugins
     */
    public void finalizePasswordStorageSchemePlugins() {
        PasswordStorageSchemePlugin[] plugins = passwordStorageSchemePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePasswordStorageScheme();
        }
    }

    
    /**
     * Register PreAdd plugin
     * @param plugin PreAddPlugin to register
     */
    public void registerPreAddPlugin(PreAddPlugin plugin,
                                     ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        // Like every register method here: initialize first, then copy-append under pluginMutex.
        plugin.initializePreAdd(this, configEntry);
        synchronized (pluginMutex) {
            PreAddPlugin[] newPlugins =
                new PreAddPlugin[preAddPlugins.length + 1];
            System.arraycopy(preAddPlugins, 0, newPlugins, 0,
                             preAddPlugins.length);
            newPlugins[preAddPlugins.length] = plugin;
            preAddPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreAdd plugin handlers
     * @return Array of PreAddPlugins
     */
    public PreAddPlugin[] getPreAddPlugins() {
        return preAddPlugins;
    }

    /**
     * Invoke all preadd plugins with the given add operation
     * @param addOperation Add operation that is about to be validated
     *                     for processing
     */
    public PluginResult callPreAddPlugins(AddOperation addOperation) {

        PluginResult result = null;
        // Walks a snapshot of the array, so plugins registered meanwhile take effect from the next
        // operation.
        PreAddPlugin[] plugins = preAddPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // An exception is turned into an OPERATIONS_ERROR response with the operation's
                // message ID and a result that stops processing.
                result = plugins[i].doPreAdd(addOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                AddResponse addResponse =
                    new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
                                    "Uncaught exception executing preoperation add plugin \"" + plugins[i].getPreAddPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(addOperation.getMessageID(), addResponse);
                return new PluginResult(responseMessage, false);
            }
            // The first non-null result that stops processing ends the chain; null results are
            // allowed and just move on.
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        // Last plugin's result, or null when there are no plugins or the last one returned null;
        // callers must handle null.
        return result;
    }
    
    /**
     * Finalize preadd plugins
     */
    public void finalizePreAddPlugins() {
        PreAddPlugin[] plugins = preAddPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreAdd();
        }
    }


    /**
     * Register PreBind plugin
     * @param plugin PreBindPlugin to register
     */
    public void registerPreBindPlugin(PreBindPlugin plugin,
                                      ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreBind(this, configEntry);
        synchronized (pluginMutex) {
            PreBindPlugin[] newPlugins =
                new PreBindPlugin[preBindPlugins.length + 1];
            System.arraycopy(preBindPlugins, 0, newPlugins, 0,
                             preBindPlugins.length);
            newPlugins[preBindPlugins.length] = plugin;
            preBindPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreBind plugin handlers
     * @return Array of PreBindPlugins
     */
    public PreBindPlugin[] getPreBindPlugins() {
        return preBindPlugins;
    }

    /**
     * Invoke all prebind plugins with the given bind operation
     * @param bindOperation Bind operation that is about to be validated
     *                      for processing
     */
    public PluginResult callPreBindPlugins(BindOperation bindOperation) {

        PluginResult result = null;
        PreBindPlugin[] plugins = preBindPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // Same chain rules as callPreAddPlugins, with an OPERATIONS_ERROR bind response on
                // exception.
                result = plugins[i].doPreBind(bindOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                BindResponse bindResponse =
                    new BindResponse(LDAPResultCode.OPERATIONS_ERROR,
                                     "Uncaught exception executing preoperation bind plugin \"" + plugins[i].getPreBindPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(bindOperation.getMessageID(), bindResponse);
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize prebind plugins
     */
    public void finalizePreBindPlugins() {
        PreBindPlugin[] plugins = preBindPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreBind();
        }
    }


    /**
     * Register PreCompare plugin
     * @param plugin PreComparePlugin to register
     */
    public void registerPreComparePlugin(PreComparePlugin plugin,
                                         ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreCompare(this, configEntry);
        synchronized (pluginMutex) {
            PreComparePlugin[] newPlugins =
                new PreComparePlugin[preComparePlugins.length + 1];
            System.arraycopy(preComparePlugins, 0, newPlugins, 0,
                             preComparePlugins.length);
            newPlugins[preComparePlugins.length] = plugin;
            preComparePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreCompare plugin handlers
     * @return Array of PreComparePlugins
     */
    public PreComparePlugin[] getPreComparePlugins() {
        return preComparePlugins;
    }
    
    /**
     * Invoke all precompare plugins with the given compare operation
     * @param compareOperation Compare operation that is about to be validated
     *                         for processing
     */
    public PluginResult callPreComparePlugins(CompareOperation compareOperation) {

        PluginResult result = null;
        PreComparePlugin[] plugins = preComparePlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // Same chain rules as callPreAddPlugins, with an OPERATIONS_ERROR compare response
                // on exception.
                result = plugins[i].doPreCompare(compareOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                CompareResponse compareResponse =
                    new CompareResponse(LDAPResultCode.OPERATIONS_ERROR,
                                        "Uncaught exception executing preoperation compare plugin \"" + plugins[i].getPreComparePluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(compareOperation.getMessageID(), compareResponse);
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize precompare plugins
     */
    public void finalizePreComparePlugins() {
        PreComparePlugin[] plugins = preComparePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreCompare();
        }
    }


    /**
     * Register PreDelete plugin
     * @param plugin PreDeletePlugin to register
     */
    public void registerPreDeletePlugin(PreDeletePlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreDelete(this, configEntry);
        synchronized (pluginMutex) {
            PreDeletePlugin[] newPlugins =
                new PreDeletePlugin[preDeletePlugins.length + 1];
            System.arraycopy(preDeletePlugins, 0, newPlugins, 0,
                             preDeletePlugins.length);
            newPlugins[preDeletePlugins.length] = plugin;
            preDeletePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreDelete plugin handlers
     * @return Array of PreDeletePlugins
     */
    public PreDeletePlugin[] getPreDeletePlugins() {
        return preDeletePlugins;
    }

    /**
     * Invoke all predelete plugins with the given delete operation
     * @param deleteOperation Delete operation that is about to be validated
     *                        for processing
     */
    public PluginResult callPreDeletePlugins(DeleteOperation deleteOperation) {

        PluginResult result = null;
        PreDeletePlugin[] plugins = preDeletePlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // Same chain rules as callPreAddPlugins, with an OPERATIONS_ERROR delete response
                // on exception.
                result = plugins[i].doPreDelete(deleteOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                DeleteResponse deleteResponse =
                    new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR,
                                       "Uncaught exception executing preoperation delete plugin \"" + plugins[i].getPreDeletePluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(deleteOperation.getMessageID(), deleteResponse);
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize predelete plugins
     */
    public void finalizePreDeletePlugins() {
        PreDeletePlugin[] plugins = preDeletePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreDelete();
        }
    }


    /**
     * Register PreModifyDN plugin
     * @param plugin PreModifyDNPlugin to register
     */
    public void registerPreModifyDNPlugin(PreModifyDNPlugin plugin,
                                          ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreModifyDN(this, configEntry);
        synchronized (pluginMutex) {
            PreModifyDNPlugin[] newPlugins =
                new PreModifyDNPlugin[preModifyDNPlugins.length + 1];
            System.arraycopy(preModifyDNPlugins, 0, newPlugins, 0,
                             preModifyDNPlugins.length);
            newPlugins[preModifyDNPlugins.length] = plugin;
            preModifyDNPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreModifyDN plugin handlers
     * @return Array of PreModifyDNPlugins
     */
    public PreModifyDNPlugin[] getPreModifyDNPlugins() {
        return preModifyDNPlugins;
    }

    /**
     * Invoke all premodifydn plugins with the given modify DN operation
     * @param modifyDNOperation ModifyDN operation that is about to be validated
     *                          for processing
     */
    public PluginResult callPreModifyDNPlugins(ModifyDNOperation modifyDNOperation) {

        PluginResult result = null;
        PreModifyDNPlugin[] plugins = preModifyDNPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // Same chain rules as callPreAddPlugins, with an OPERATIONS_ERROR modify DN
                // response on exception.
                result = plugins[i].doPreModifyDN(modifyDNOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                ModifyDNResponse modifyDNResponse =
                    new ModifyDNResponse(LDAPResultCode.OPERATIONS_ERROR,
                                         "Uncaught exception executing preoperation modify DN plugin \"" + plugins[i].getPreModifyDNPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(modifyDNOperation.getMessageID(), modifyDNResponse);
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize premodifydn plugins
     */
    public void finalizePreModifyDNPlugins() {
        PreModifyDNPlugin[] plugins = preModifyDNPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreModifyDN();
        }
    }


    /**
     * Register PreModify plugin
     * @param plugin PreModifyPlugin to register
     */
    public void registerPreModifyPlugin(PreModifyPlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreModify(this, configEntry);
        synchronized (pluginMutex) {
            PreModifyPlugin[] newPlugins =
                new PreModifyPlugin[preModifyPlugins.length + 1];
            System.arraycopy(preModifyPlugins, 0, newPlugins, 0,
                             preModifyPlugins.length);
            newPlugins[preModifyPlugins.length] = plugin;
            preModifyPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreModify plugin handlers
     * @return Array of PreModifyPlugins
     */
    public PreModifyPlugin[] getPreModifyPlugins() {
        return preModifyPlugins;
    }

    /**
     * Invoke all premodify plugins with the given modify operation
     * @param modifyOperation Modify operation that is about to be validated
     *                        for processing
     */
    public PluginResult callPreModifyPlugins(ModifyOperation modifyOperation) {

        PluginResult result = null;
        PreModifyPlugin[] plugins = preModifyPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                // Same chain rules as callPreAddPlugins, with an OPERATIONS_ERROR modify response
                // on exception.
                result = plugins[i].doPreModify(modifyOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                ModifyResponse modifyResponse =
                    new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                       "Uncaught exception executing preoperation modify plugin \"" + plugins[i].getPreModifyPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(modifyOperation.getMessageID(), modifyResponse);
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize premodify plugins
     */
    public void finalizePreModifyPlugins() {
        PreModifyPlugin[] plugins = preModifyPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreModify();
        }
    }


    /**
     * Register PreSearch plugin
     * @param plugin PreSearchPlugin to register
     */
    public void registerPreSearchPlugin(PreSearchPlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreSearch(this, configEntry);
        synchronized (pluginMutex) {
            PreSearchPlugin[] newPlugins =
                new PreSearchPlugin[preSearchPlugins.length + 1];
            System.arraycopy(preSearchPlugins, 0, newPlugins, 0,
                             preSearchPlugins.length);
            newPlugins[preSearchPlugins.length] = plugin;
            preSearchPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreSearch plugin handlers
     * @return Array of PreSearchPlugins
     */
    public PreSearchPlugin[] getPreSearchPlugins() {
        return preSearchPlugins;
    }
    /* Preoperation plugins */

    /**
     * Calls the preoperation search plugins for this search operation.
     *
     * @param searchOperation  The search operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult callPreSearchPlugins ( SearchOperation searchOperation )
    {
        PluginResult res = null;

        PreSearchPlugin [] plugins = preSearchPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // An exception ends the chain with an OPERATIONS_ERROR search result done carrying
                // the operation's message ID.
                res = plugins [i].doPreSearch ( searchOperation );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() )Log.debug( Category.EXCEPTION, "", e );
                SearchResultDone srd = new SearchResultDone ( LDAPResultCode.OPERATIONS_ERROR, "Uncaught exception executing preoperation search plugin \"" + plugins[i].getPreSearchPluginDN() + "\":  " + e );
                LDAPMessage message = new LDAPMessage ( searchOperation.getMessageID(), srd );
                res = new PluginResult ( message, false );
                return res;
            }
            // A null result or one that continues moves on; the first result that stops processing
            // ends the loop and is returned.
            if ( res == null || res.continueProcessing() == true ) continue;
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the preoperation search plugins.
     */
    public void finalizePreSearchPlugins ()
    {
        PreSearchPlugin [] plugins = preSearchPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePreSearch();
        }
    }

    /* Postoperation plugins */

    /**
     * Registers a postoperation add plugin at this distribution server.
     *
     * @param  postAddPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostAddPlugin ( PostAddPlugin postAddPlugin,
                                        ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postAddPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postAddPlugin.initializePostAdd ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Copy-on-write append under pluginMutex, the same as the pre-operation registrations.
            PostAddPlugin [] plugins = new PostAddPlugin [postAddPlugins.length
                                                          + 1];
            System.arraycopy ( postAddPlugins, 0, plugins, 0,
                               postAddPlugins.length );
            plugins [postAddPlugins.length] = postAddPlugin;
            postAddPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation add plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation add plugins currently registered
     */
    public PostAddPlugin [] getPostAddPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostAddPlugin [] results = postAddPlugins;
        return results;
    }

    /**
     * Calls the postoperation add plugins for this add operation.
     *
     * @param addOperation  The add operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostAddPlugins ( AddOperation addOperation, LDAPMessage response )
    {
        PluginResult res = null;

        PostAddPlugin [] plugins = postAddPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Each plugin sees the response produced by the one before it.
                res = plugins[i].doPostAdd ( addOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult (
                    new LDAPMessage ( addOperation.getMessageID(),
                                      new AddResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation add plugin \"" + plugins[i].getPostAddPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Post-operation plugins must return a non-null result. When processing continues, its
            // response message becomes the input of the next plugin; for example a first plugin
            // that adds a control passes the changed response on.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        // Null only when no plugin is registered.
        return res;
    }

    /**
     * Calls the finalizations for the postoperation add plugins.
     */
    public void finalizePostAddPlugins ()
    {
        PostAddPlugin [] plugins = postAddPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostAdd();
        }
    }



    /**
     * Registers a postoperation bind plugin at this distribution server.
     *
     * @param  postBindPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostBindPlugin ( PostBindPlugin postBindPlugin,
                                         ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postBindPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postBindPlugin.initializePostBind ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostBindPlugin [] plugins = new PostBindPlugin [postBindPlugins.length
                                                          + 1];
            System.arraycopy ( postBindPlugins, 0, plugins, 0,
                               postBindPlugins.length );
            plugins [postBindPlugins.length] = postBindPlugin;
            postBindPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation bind plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation bind plugins currently registered
     */
    public PostBindPlugin [] getPostBindPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostBindPlugin [] results = postBindPlugins;
        return results;
    }

    /**
     * Calls the postoperation bind plugins for this bind operation.
     *
     * @param bindOperation  The bind operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostBindPlugins ( BindOperation bindOperation, LDAPMessage response )
    {
        PluginResult res = null;

        PostBindPlugin [] plugins = postBindPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same chaining as callPostAddPlugins: the response passes from plugin to plugin
                // and the first stop ends the loop.
                res = plugins[i].doPostBind ( bindOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult (
                    new LDAPMessage ( bindOperation.getMessageID(),
                                      new BindResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation bind plugin \"" + plugins[i].getPostBindPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation bind plugins.
     */
    public void finalizePostBindPlugins ()
    {
        PostBindPlugin [] plugins = postBindPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostBind();
        }
    }



    /**
     * Registers a postoperation compare plugin at this distribution server.
     *
     * @param  postComparePlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostComparePlugin ( PostComparePlugin postComparePlugin,
                                            ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postComparePlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postComparePlugin.initializePostCompare ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostComparePlugin [] plugins =
                new PostComparePlugin [postComparePlugins.length
                                       + 1];
            System.arraycopy ( postComparePlugins, 0, plugins, 0,
                               postComparePlugins.length );
            plugins [postComparePlugins.length] = postComparePlugin;
            postComparePlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation compare plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation compare plugins currently registered
     */
    public PostComparePlugin [] getPostComparePlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostComparePlugin [] results = postComparePlugins;
        return results;
    }

    /**
     * Calls the postoperation compare plugins for this compare operation.
     *
     * @param compareOperation  The compare operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostComparePlugins ( CompareOperation compareOperation,
                             LDAPMessage response )
    {
        PluginResult res = null;

        PostComparePlugin [] plugins = postComparePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same chaining as callPostAddPlugins, applied to compare responses.
                res = plugins[i].doPostCompare ( compareOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult (
                    new LDAPMessage ( compareOperation.getMessageID(),
                                      new CompareResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation compare plugin \"" + plugins[i].getPostComparePluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation compare plugins.
     */
    public void finalizePostComparePlugins ()
    {
        PostComparePlugin [] plugins = postComparePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostCompare();
        }
    }



    /**
     * Registers a postoperation connect plugin at this distribution server.
     *
     * @param  postConnectPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostConnectPlugin ( PostConnectPlugin postConnectPlugin,
                                            ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postConnectPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postConnectPlugin.initializePostConnect ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostConnectPlugin [] plugins =
                new PostConnectPlugin [postConnectPlugins.length + 1];
            System.arraycopy ( postConnectPlugins, 0, plugins, 0,
                               postConnectPlugins.length );
            plugins [postConnectPlugins.length] = postConnectPlugin;
            postConnectPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation connect plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation connect plugins currently registered
     */
    public PostConnectPlugin [] getPostConnectPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostConnectPlugin [] results = postConnectPlugins;
        return results;
    }

    /**
     * Calls the postoperation connect plugins for this connect operation.
     *
     * @param  connection  The client connection.
     * @return  Result indicating the disposition of the operation
     */
    public ConnectPluginResult
    callPostConnectPlugins ( ClientConnection connection )
    {
        ConnectPluginResult res = null;

        PostConnectPlugin [] plugins = postConnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Connection plugins pass no response along; only the continue flag matters, and a
                // non-null result is required.
                res = plugins[i].doPostConnect ( connection );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // An exception becomes a result that does not continue processing.
                res = new ConnectPluginResult ( false );
                return res;
            }
            if ( res.continueProcessing() == true ) continue;
            break;
        }

        // Null only when there are no post-connect plugins.
        return res;
    }

    /**
     * Calls the finalizations for the postoperation connect plugins.
     */
    public void finalizePostConnectPlugins ()
    {
        PostConnectPlugin [] plugins = postConnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostConnect();
        }
    }



    /**
     * Registers a postoperation delete plugin at this distribution server.
     *
     * @param  postDeletePlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostDeletePlugin ( PostDeletePlugin postDeletePlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postDeletePlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postDeletePlugin.initializePostDelete ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostDeletePlugin [] plugins =
                new PostDeletePlugin [postDeletePlugins.length + 1];
            System.arraycopy ( postDeletePlugins, 0, plugins, 0,
                               postDeletePlugins.length );
            plugins [postDeletePlugins.length] = postDeletePlugin;
            postDeletePlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation delete plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation delete plugins currently registered
     */
    public PostDeletePlugin [] getPostDeletePlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostDeletePlugin [] results = postDeletePlugins;
        return results;
    }

    /**
     * Calls the postoperation delete plugins for this delete operation.
     *
     * @param deleteOperation  The delete operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostDeletePlugins ( DeleteOperation deleteOperation,
                            LDAPMessage response )
    {
        PluginResult res = null;

        PostDeletePlugin [] plugins = postDeletePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same chaining as callPostAddPlugins, applied to delete responses.
                res = plugins[i].doPostDelete ( deleteOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult (
                    new LDAPMessage ( deleteOperation.getMessageID(),
                                      new DeleteResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation delete plugin \"" + plugins[i].getPostDeletePluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation delete plugins.
     */
    public void finalizePostDeletePlugins ()
    {
        PostDeletePlugin [] plugins = postDeletePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostDelete();
        }
    }



    /**
     * Registers a postoperation disconnect plugin at this distribution server.
     *
     * @param  postDisconnectPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostDisconnectPlugin
        ( PostDisconnectPlugin postDisconnectPlugin, ConfigEntry configEntry )
        throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postDisconnectPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postDisconnectPlugin.initializePostDisconnect ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostDisconnectPlugin [] plugins =
                new PostDisconnectPlugin [postDisconnectPlugins.length + 1];
            System.arraycopy ( postDisconnectPlugins, 0, plugins, 0,
                               postDisconnectPlugins.length );
            plugins [postDisconnectPlugins.length] = postDisconnectPlugin;
            postDisconnectPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation disconnect plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation disconnect plugins currently registered
     */
    public PostDisconnectPlugin [] getPostDisconnectPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostDisconnectPlugin [] results = postDisconnectPlugins;
        return results;
    }

    /**
     * Calls the postoperation disconnect plugins for this disconnect operation.
     *
     * @param  connection  The client connection.
     * @return  Result indicating the disposition of the operation
     */
    public ConnectPluginResult
    callPostDisconnectPlugins ( ClientConnection connection )
    {
        ConnectPluginResult res = null;

        PostDisconnectPlugin [] plugins = postDisconnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same rules as callPostConnectPlugins, applied when a connection closes.
                res = plugins[i].doPostDisconnect ( connection );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new ConnectPluginResult ( false );
                return res;
            }
            if ( res.continueProcessing() == true ) continue;
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation disconnect plugins.
     */
    public void finalizePostDisconnectPlugins ()
    {
        PostDisconnectPlugin [] plugins = postDisconnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostDisconnect();
        }
    }



    /**
     * Registers a postoperation modify DN plugin at this distribution server.
     *
     * @param  postModifyDNPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostModifyDNPlugin
        ( PostModifyDNPlugin postModifyDNPlugin, ConfigEntry configEntry )
        throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postModifyDNPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postModifyDNPlugin.initializePostModifyDN ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostModifyDNPlugin [] plugins =
                new PostModifyDNPlugin [postModifyDNPlugins.length + 1];
            System.arraycopy ( postModifyDNPlugins, 0, plugins, 0,
                               postModifyDNPlugins.length );
            plugins [postModifyDNPlugins.length] = postModifyDNPlugin;
            postModifyDNPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation modify DN plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation modify DN plugins currently registered
     */
    public PostModifyDNPlugin [] getPostModifyDNPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostModifyDNPlugin [] results = postModifyDNPlugins;
        return results;
    }

    /**
     * Calls the postoperation modify DN plugins for this modify DN operation.
     *
     * @param modifyDNOperation  The modify DN operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostModifyDNPlugins ( ModifyDNOperation modifyDNOperation,
                              LDAPMessage response )
    {
        PluginResult res = null;

        PostModifyDNPlugin [] plugins = postModifyDNPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same chaining as callPostAddPlugins, applied to modify DN responses.
                res = plugins[i].doPostModifyDN ( modifyDNOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult(
                    new LDAPMessage ( modifyDNOperation.getMessageID(),
                                      new ModifyDNResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation modify DN plugin \"" + plugins[i].getPostModifyDNPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation modify DN plugins.
     */
    public void finalizePostModifyDNPlugins ()
    {
        PostModifyDNPlugin [] plugins = postModifyDNPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostModifyDN();
        }
    }



    /**
     * Registers a postoperation modify plugin at this distribution server.
     *
     * @param  postModifyPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostModifyPlugin ( PostModifyPlugin postModifyPlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postModifyPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postModifyPlugin.initializePostModify ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostModifyPlugin [] plugins =
                new PostModifyPlugin [postModifyPlugins.length + 1];
            System.arraycopy ( postModifyPlugins, 0, plugins, 0,
                               postModifyPlugins.length );
            plugins [postModifyPlugins.length] = postModifyPlugin;
            postModifyPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation modify plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation modify plugins currently registered
     */
    public PostModifyPlugin [] getPostModifyPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostModifyPlugin [] results = postModifyPlugins;
        return results;
    }

    /**
     * Calls the postoperation modify plugins for this modify operation.
     *
     * @param modifyOperation  The modify operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostModifyPlugins ( ModifyOperation modifyOperation,
                            LDAPMessage response )
    {
        PluginResult res = null;

        PostModifyPlugin [] plugins = postModifyPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                // Same chaining as callPostAddPlugins, applied to modify responses.
                res = plugins[i].doPostModify ( modifyOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                res = new PluginResult (
                    new LDAPMessage ( modifyOperation.getMessageID(),
                                      new ModifyResponse ( LDAPResultCode.OPERATIONS_ERROR,
                                  "Uncaught exception executing postoperation modify plugin \"" + plugins[i].getPostModifyPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation modify plugins.
     */
    public void finalizePostModifyPlugins ()
    {
        PostModifyPlugin [] plugins = postModifyPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostModify();
        }
    }



    /**
     * Registers a postoperation search plugin at this distribution server.
     *
     * @param  postSearchPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostSearchPlugin ( PostSearchPlugin postSearchPlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postSearchPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postSearchPlugin.initializePostSearch ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            PostSearchPlugin [] plugins =
                new PostSearchPlugin [postSearchPlugins.length + 1];
            System.arraycopy ( postSearchPlugins, 0, plugins, 0,
                               postSearchPlugins.length );
            plugins [postSearchPlugins.length] = postSearchPlugin;
            postSearchPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation search plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation search plugins currently registered
     */
    public PostSearchPlugin [] getPostSearchPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostSearchPlugin [] results = postSearchPlugins;
        return results;
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    //                         PostSearch Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public PluginResult callPostSearchPlugins(SearchOperation operation,
						LDAPMessage searchResultDone)
    {
	PluginResult result = null;
	PostSearchPlugin[] plugins = postSearchPlugins;
        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin.
	    try {
		// Each plugin receives the search result done left by the previous one.
		result = plugins[i].doPostSearch(operation, searchResultDone);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		String msg =
		    "Uncaught exception executing postoperation search plugin" +
		    " \""+ plugins[i].getPostSearchPluginDN() + "\":  "+ ex;
		SearchResultDone searchDone =
				new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, msg);
		LDAPMessage newMessage = new LDAPMessage(operation.getMessageID(),
								searchDone);
		return new PluginResult(newMessage, false);
	    }

	    // A result is required; a stop returns it at once, otherwise its message replaces
	    // searchResultDone for the next plugin.
	    if (!result.continueProcessing())
		return result;
	    searchResultDone = result.getResponseMessage();
        }
	return result;
    }

    public void finalizePostSearchPlugins()
    {
	PostSearchPlugin[] plugins = postSearchPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizePostSearch();
	}
    }

    public void registerSearchResultEntryPlugin(SearchResultEntryPlugin plugin,
						ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeSearchResultEntry(this, configEntry);
	synchronized (pluginMutex) {
	    SearchResultEntryPlugin newPlugins[] =
		new SearchResultEntryPlugin[searchEntryPlugins.length + 1];
	    System.arraycopy(searchEntryPlugins, 0, newPlugins, 0,
			     searchEntryPlugins.length);
	    newPlugins[searchEntryPlugins.length] = plugin;
	    searchEntryPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public SearchResultEntryPlugin[] getSearchResultEntryPlugins()
    {
	return searchEntryPlugins;
    }

    public SearchEntryPluginResult callSearchResultEntryPlugins(
	SearchOperation operation,
	LDAPMessage searchResultEntry,
	DataView primary)
    {
	// Entry plugins may drop an entry or stop the whole search; both flags are checked after each
	// call.
	SearchEntryPluginResult result = null;
	SearchResultEntryPlugin[] plugins = searchEntryPlugins;
        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin.
	    try {
		result = plugins[i].doSearchResultEntry(operation, searchResultEntry,
							primary);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		// On exception the original entry is returned with all three flags false, so neither the
		// entry nor the search continues.
		return new SearchEntryPluginResult(searchResultEntry, false, false,
						   false);
	    }

	    // A null result or either flag false ends the chain; otherwise the possibly rewritten
	    // entry goes to the next plugin.
	    if (result == null || !result.continueProcessingEntry() ||
		!result.continueProcessingSearch())
		return result;
	    searchResultEntry = result.getResponseMessage();
        }
	return result;
    }


    public void finalizeSearchResultEntryPlugins()
    {
	SearchResultEntryPlugin[] plugins = searchEntryPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeSearchResultEntry();
	}
    }

    public void registerSearchResultReferencePlugin(SearchResultReferencePlugin plugin,
						    ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeSearchResultReference(this, configEntry);
	synchronized (pluginMutex) {
	    SearchResultReferencePlugin newPlugins[] =
		new SearchResultReferencePlugin[searchReferencePlugins.length + 1];
	    System.arraycopy(searchReferencePlugins, 0, newPlugins, 0,
			     searchReferencePlugins.length);
	    newPlugins[searchReferencePlugins.length] = plugin;
	    searchReferencePlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit (null);
    }

    public SearchResultReferencePlugin[] getSearchResultReferencePlugins()
    {
	return searchReferencePlugins;
    }


    public SearchEntryPluginResult callSearchResultReferencePlugins(
	SearchOperation operation, LDAPMessage searchResultReference,
	DataView primary)
    {
	SearchEntryPluginResult result = null;
	SearchResultReferencePlugin[] plugins = searchReferencePlugins;
        for (int i = 0; i < plugins.length; i++) {
	    // Invoke the plugin.
	    try {
		// Same rules as callSearchResultEntryPlugins, applied to search result references.
		result = plugins[i].doSearchResultReference(operation,
							searchResultReference, primary);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		return new SearchEntryPluginResult(searchResultReference, false,
						   false, false);
	    }

	    if (result == null || !result.continueProcessingEntry() ||
		!result.continueProcessingSearch())
		return result;
	    searchResultReference = result.getResponseMessage();
        }
	return result;
    }


    public void finalizeSearchResultReferencePlugins()
    {
	SearchResultReferencePlugin[] plugins = searchReferencePlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeSearchResultReference();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                         Extended Operation Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public void registerExtendedOpPlugin(ExtendedOpPlugin plugin,
					 ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeExtendedOp(this, configEntry);
	synchronized (pluginMutex) {
	    ExtendedOpPlugin newPlugins[] =
		new ExtendedOpPlugin[extendedOpPlugins.length + 1];
	    System.arraycopy(extendedOpPlugins, 0, newPlugins, 0,
			     extendedOpPlugins.length);
	    newPlugins[extendedOpPlugins.length] = plugin;
	    extendedOpPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public ExtendedOpPlugin[] getExtendedOpPlugins()
    {
	return extendedOpPlugins;
    }

    public PluginResult callExtendedOpPlugins(ExtendedOperation operation)
    {
	PluginResult result = null;
	ExtendedOpPlugin	plugins[] = extendedOpPlugins;
	// Plugins are matched by the request OID; only those whose handlesExtendedOp returns true are
	// invoked.
	String			oid = operation.getRequestOID();

        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin if it matches the OID.
	    if (plugins[i].handlesExtendedOp(oid)) {
		try {
		    result = plugins[i].doExtendedOp(operation);
		} catch (Exception ex) {
		    if (Category.EXCEPTION.logsAtDebug()) {
			Log.debug(Category.EXCEPTION, "", ex);
		    }
		    String msg =
			"Uncaught exception executing extended operation plugin" +
			" \""+ plugins[i].getExtendedOpPluginDN() + "\":  "+ ex;
		    ExtendedResponse extResp =
			new ExtendedResponse(LDAPResultCode.OPERATIONS_ERROR, msg);
		    LDAPMessage newMessage =
			new LDAPMessage(operation.getMessageID(), extResp);
		    return new PluginResult(newMessage, false);
		}
	    }

	    // Add Only looks at the first plugin.  Extended may be
	    // called more than once.
	    if (result != null && !result.continueProcessing())
		return result;
        }
	return result;
    }

    public void finalizeExtendedOpPlugins()
    {
	ExtendedOpPlugin[] plugins = extendedOpPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeExtendedOp();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                          Task Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public void registerTaskPlugin(TaskPlugin plugin,
				   ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeTask(this, configEntry);
	synchronized (pluginMutex) {
	    TaskPlugin newPlugins[] = new TaskPlugin[taskPlugins.length + 1];
	    System.arraycopy(taskPlugins, 0, newPlugins, 0, taskPlugins.length);
	    newPlugins[taskPlugins.length] = plugin;
	    taskPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public TaskPlugin[] getTaskPlugins()
    {
	return taskPlugins;
    }

    public PluginResult callTaskPlugin(AddOperation add, String taskName)
    {
	TaskPlugin[] plugins = taskPlugins;

        for (int i = 0; i < plugins.length; i++) {
	    // Task names match case-insensitively; the first matching plugin's result is returned
	    // directly, with no chaining.
	    if (plugins[i].getTaskName().equalsIgnoreCase(taskName)) {
		try {
		    return plugins[i].doTask(add);
		} catch (Exception ex) {
		    if (Category.EXCEPTION.logsAtDebug()) {
			Log.debug(Category.EXCEPTION, "", ex);
		    }
		    String msg =
			"Uncaught exception executing task plugin" +
			" '"+ plugins[i].getTaskPluginDN() + "\":  "+ ex;
		    AddResponse aResp =
			new AddResponse(LDAPResultCode.OPERATIONS_ERROR, msg);
		    LDAPMessage newMessage =
			new LDAPMessage(add.getMessageID(), aResp);
		    return new PluginResult(newMessage, false);
		}
	    }
        }
	// No matching plugin means UNWILLING_TO_PERFORM with the task name in the message.
	AddResponse 	addResp =
	    new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
			    "No plugin is registered to handle the task " +
			    "\"" +taskName+ "\".");
	LDAPMessage   newResult = new LDAPMessage(add.getMessageID(), addResp);
	return new PluginResult(newResult, false);
    }

    public void finalizeTaskPlugins()
    {
	TaskPlugin[] plugins = taskPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeTask();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                          Configuration Updates
    //
    ////////////////////////////////////////////////////////////////////////////

    public synchronized void handleConfigUpdate(ConfigEntry configEntry,
						boolean checkOnly)
	throws ConfigException
    {
	// Synchronized dispatch by normalized DN: the base entry and the user mapping parent are
	// handled; any other entry is ignored.
	String normalizedDN = configEntry.getNormalizedDN();
	if (normalizedDN.equals(configBaseDN)) {
	    handleBaseConfigUpdate(configEntry, checkOnly);
	    return;
	}

	String userMapBase = "cn=user mapping," + configBaseDN;
	if (normalizedDN.equals(userMapBase)) {
	    handleUserMapParentUpdate(configEntry, checkOnly);
	    return;
	}
    }
    // Reads the base configuration entry, validates it and, unless
    // checkOnly is set, applies its values.
    private void handleBaseConfigUpdate(ConfigEntry configEntry,
            boolean checkOnly) throws ConfigException {

        // -1 is passed on to SearchThreadPool when parallel search is first enabled.
        int newMaxNumPSearchWorkerThreads = -1;
        int newMaxNumPSearchSearchThreads = -1;

        ConfigAttribute attr;

        // Round 1: Create all temporary config variables and obtain
        //          values from entry.

        // configMagic cannot be modified after startup
        attr = configEntry.getAttribute("configMagic");
        // After startup configMagic must be present and equal to the value in the bootstrap entry,
        // otherwise the update is rejected before anything is changed.
        if (startupInProgress() == false) {
            String ov = topEntry.getAttribute("configMagic").getValue();
            if ((attr == null) || (attr.getValue().equals(ov) == false)) {
                throw new ConfigException(
                        "configMagic is a READ-ONLY attribute.");
            }
        }


        //
        // check new dependencyCheckMode for the data view entry
        Constants.DataViewDependencyCheckMode newDataViewDependencyCheckMode;
        // Round 1 only reads values into locals; nothing is applied until round 3, so a rejected
        // update leaves the server unchanged.
        attr = configEntry.getAttribute("dataViewDependencyCheckMode");
        // Missing, null or unknown values fall back to FULL; an unknown value also logs a warning.
        if (attr == null) {
            newDataViewDependencyCheckMode =
                    Constants.DataViewDependencyCheckMode.FULL;
        } else {
            String value = attr.getValue();
            if (value == null) {
                newDataViewDependencyCheckMode =
                    Constants.DataViewDependencyCheckMode.FULL;
            } else if (value.equalsIgnoreCase(
                    Constants.DataViewDependencyCheckMode.FULL.toString())) {
                newDataViewDependencyCheckMode =
                    Constants.DataViewDependencyCheckMode.FULL;
            } else if (value.equalsIgnoreCase(
                    Constants.DataViewDependencyCheckMode.LIMITED.toString())) {
                newDataViewDependencyCheckMode =
                     Constants.DataViewDependencyCheckMode.LIMITED;
            } else if (value.equalsIgnoreCase(
                    Constants.DataViewDependencyCheckMode.NONE.toString())) {
                newDataViewDependencyCheckMode =
                     Constants.DataViewDependencyCheckMode.NONE;
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, 
                        "Invalid value in attribute dataViewDependencyCheckMode" +
                        " in entry " + configEntry.getDN() + " .Using " +
                        Constants.DataViewDependencyCheckMode.FULL.toString());
                newDataViewDependencyCheckMode =
                    Constants.DataViewDependencyCheckMode.FULL;
            }
        }
        //
        // check new encryptPasswords for the system configuration entry
        boolean newEncryptPasswords;

        attr = configEntry.getAttribute("encryptConfig");
        if (attr == null) {
            newEncryptPasswords = true;
        } else {
            newEncryptPasswords = attr.getBooleanValue(true);
        }

        // useDataViewAffinity for the system configuration entry
        boolean newUseDataViewAffinity;
        // Default false here, although the field itself starts as true.
        attr = configEntry.getAttribute("useDataViewAffinity");
        if (attr == null) {
            newUseDataViewAffinity = false;
        } else {
            newUseDataViewAffinity = attr.getBooleanValue(false);
        }


        // false by default
        boolean newUseExternalSchema;
        attr = configEntry.getAttribute("useSchema");
        if (attr == null) {
            newUseExternalSchema = false;
        } else {
            newUseExternalSchema = attr.getBooleanValue(false);
        }

        boolean newAllowLDAPv2;
        attr = configEntry.getAttribute("allowLDAPv2");
        if (attr == null) {
            newAllowLDAPv2 = true;
        } else {
            newAllowLDAPv2 = attr.getBooleanValue(true);
        }

        boolean newAllowPersistentSearchControl;
        attr = configEntry.getAttribute("allowPersistentSearch");
        if (attr == null) {
            newAllowPersistentSearchControl = false;
        } else {
            newAllowPersistentSearchControl = attr.getBooleanValue(false);
        }

        boolean newAllowUnauthenticatedOperations;
        attr = configEntry.getAttribute("allowUnauthenticatedOperations");
        if (attr == null) {
            newAllowUnauthenticatedOperations = true;
        } else {
            newAllowUnauthenticatedOperations = attr.getBooleanValue(true);
        }

        Constants.AllowUnauthenticatedOpsMode newAllowUnauthenticatedOperationsMode;
        // Three accepted values, compared without case; anything else is logged and treated as
        // anonymousAndDnIdentified, which is also the default.
        attr = configEntry.getAttribute("allowUnauthenticatedOperationsMode");
        if (attr == null) {
            newAllowUnauthenticatedOperationsMode
                    = Constants.AllowUnauthenticatedOpsMode.ANONYMOUS_AND_DN_IDENTIFIED;
        } else {
            String value = attr.getValue();
            if (value.equalsIgnoreCase("anonymousOnly")) {
                newAllowUnauthenticatedOperationsMode
                        = Constants.AllowUnauthenticatedOpsMode.ANONYMOUS_ONLY;
            } else if (value.equalsIgnoreCase("dnIdentifiedOnly")) {
                newAllowUnauthenticatedOperationsMode
                        = Constants.AllowUnauthenticatedOpsMode.DN_IDENTIFIED_ONLY;
            } else if (value.equalsIgnoreCase("anonymousAndDnIdentified")) {
                newAllowUnauthenticatedOperationsMode
                        = Constants.AllowUnauthenticatedOpsMode.ANONYMOUS_AND_DN_IDENTIFIED;
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                    "Invalid value provided for attribute allowUnauthenticatedOperationsMode" +
                    " in entry " + configEntry.getDN());
                newAllowUnauthenticatedOperationsMode
                        = Constants.AllowUnauthenticatedOpsMode.ANONYMOUS_AND_DN_IDENTIFIED;
            }
        }

        // defaultByteBufferSize  attribute
        int newDefaultByteBufferSize;
        attr = configEntry.getAttribute("defaultByteBufferSize");
        if (attr == null) {
            newDefaultByteBufferSize = 4096;
        } else {
            // 4096 bytes when the attribute is absent; a static attribute applied only during
            // startup.
            newDefaultByteBufferSize = attr.getIntValue(
                         4096, 1, true);
        }

        // defaultStringBufferSize  attribute
        int newDefaultStringBufferSize;
        attr = configEntry.getAttribute("defaultStringBufferSize");
        if (attr == null) {
            newDefaultStringBufferSize = 
                    1024;
        } else {
            newDefaultStringBufferSize = attr.getIntValue(
                1024, 0, true);
        }

        // disabledAdminAlert attribute
        int[] newDisabledAdminAlerts;
        // Each value is parsed as an integer; unparseable values are logged and dropped, e.g.
        // "1001", "abc", "1002" give [1001, 1002]. A list that parses to nothing is an empty
        // array, which adminAlert treats as no list.
        attr = configEntry.getAttribute("disabledAdminAlert");
        if (attr == null) {
            newDisabledAdminAlerts = null;
        } else {
            int i;
            PooledVector pv = VectorPool.getVectorPool().getVector();
            String [] da = attr.getValues();

            // vector is empty. Copy all valid values to vector.
            for (i = 0; i < da.length; i++) {
                try {
                    pv.vector.addElement(new Integer(da[i]));
                } catch (NumberFormatException nfe) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "Unable to parse value \"" + da[i] + "\" of " +
                             "attribute " + "disabledAdminAlert" +
                             " in configuration entry " + 
                             configEntry.getDN() + 
                             " as an integer.  Ignoring it."); 
                }
            }

            newDisabledAdminAlerts = new int[pv.vector.size()];
            for (i = 0; i < newDisabledAdminAlerts.length; i++) {
                newDisabledAdminAlerts[i] =
                ((Integer) pv.vector.elementAt(i)).intValue();
            }

            // The pooled vector is returned to its pool once the ints have been copied out.
            pv.vectorPool.releaseVector(pv);
            pv = null;
        }

        // enabledAdminAlert attribute
        int[] newEnabledAdminAlerts;
        // Same parsing as disabledAdminAlert; a non-empty result makes adminAlert use this list
        // alone.
        attr = configEntry.getAttribute("enabledAdminAlert");
        if (attr == null) {
            newEnabledAdminAlerts = null;
        } else {
            int i;
            PooledVector pv = VectorPool.getVectorPool().getVector();
            String [] ea = attr.getValues();

            // vector is empty. Copy all valid values to vector.
            for (i = 0; i < ea.length; i++) {
                try {
                    pv.vector.addElement(new Integer(ea[i]));
                } catch (NumberFormatException nfe) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, 
                            "Unable to parse value \"" + ea[i] + "\" of " +
                            "attribute " + "enabledAdminAlert" +
                            " in configuration entry " + 
                            configEntry.getDN() + 
                            " as an integer.  Ignoring it."); 
                }
            }

            newEnabledAdminAlerts = new int[pv.vector.size()];
            for (i = 0; i < newEnabledAdminAlerts.length; i++) {
                newEnabledAdminAlerts[i] =
                ((Integer) pv.vector.elementAt(i)).intValue();
            }

            pv.vectorPool.releaseVector(pv);
        }

        // the compatFlag attribute
        String[] newCompatFlags;
        attr = configEntry.getAttribute("compatFlag");
        if (attr == null) {
            // An absent attribute gives an empty array, never null.
            newCompatFlags = new String[0];
        } else {
            newCompatFlags = attr.getValues();
        }

                         
        boolean newLogSearchFilter;
        attr = configEntry.getAttribute("logSearchFilter");
        if (attr == null) {
            newLogSearchFilter = true;
        } else {
            newLogSearchFilter = attr.getBooleanValue(true);
        }
                                                                                                                             
        boolean newLogSearchAttrs;
        attr = configEntry.getAttribute("logSearchAttributes");
        if (attr == null) {
            newLogSearchAttrs = true;
        } else {
            newLogSearchAttrs = attr.getBooleanValue(true);
        }


        boolean newUseUserMapping;
        attr = configEntry.getAttribute("useUserMapping");
        if (attr == null) {
            newUseUserMapping = false;
        } else {
            newUseUserMapping = attr.getBooleanValue(false);
        }

        boolean newRevertAddOnFailure;
        attr = configEntry.getAttribute("revertAddOnFailure");
        if (attr == null) {
            newRevertAddOnFailure = true;
        } else {
            newRevertAddOnFailure = attr.getBooleanValue(true);
        }

        // maxSearchThreadWaitTime  attribute
        int newMaxSearchThreadWaitTime;
        attr = configEntry.getAttribute("maxSearchThreadWaitTimeInMilliSec");
        if (attr == null) {
            newMaxSearchThreadWaitTime = 
                10000;
        } else {
            newMaxSearchThreadWaitTime = attr.getIntValue(
                        10000, 1, false);
        }


        // maxSocketTimeout  attribute
        int newMaxSocketTimeout;
        attr = configEntry.getAttribute("backendMaxSocketWaitTimeInMilliSec");
        if (attr == null) {
            newMaxSocketTimeout = 
                2000;
        } else {
            newMaxSocketTimeout = attr.getIntValue(
                    2000, 1, true);
        }

        // maxReadWaitTimeout  attribute
        int newMaxReadWaitTimeout;
        attr = configEntry.getAttribute("backendMaxReadWaitTimeInMilliSec");
        if (attr == null) {
            newMaxReadWaitTimeout = 
                20000;
        } else {
            newMaxReadWaitTimeout = attr.getIntValue(
                    20000, 1, true);
        }

        // the passThroughControlOID attribute
        String[] newPassThroughControlOIDs;
        attr = configEntry.getAttribute("passThroughControlOID");
        if (attr == null) {
            // Without the attribute the default OID list from Constants is used.
            newPassThroughControlOIDs = 
                Constants.DEFAULT_PASS_THROUGH_CONTROL_OID;
        } else {
            newPassThroughControlOIDs = attr.getValues();
        }

        boolean newLookupProxyRights;
        attr = configEntry.getAttribute("useLookupProxyRights");
        if (attr == null) {
            newLookupProxyRights = true;
        } else {
            newLookupProxyRights = attr.getBooleanValue(true);
        }


        // connectionPoolTimeout attribute
        int newConnectionPoolTimeout;
        attr = configEntry.getAttribute("connectionPoolTimeoutInMillisec");
        if (attr == null) {
            newConnectionPoolTimeout = 
                3000;
        } else {
            newConnectionPoolTimeout = attr.getIntValue(
                                3000, 1, true);
        }


        // proxyUseTimeoutInterval attribute
        int newProxyUseTimeoutInterval;
        attr = configEntry.getAttribute("clientProxiedAuthCheckTimeout");
        if (attr == null) {
            newProxyUseTimeoutInterval = 
                1800;
        } else {
            newProxyUseTimeoutInterval = attr.getIntValue(
                       1800, 1, false);
        }

        // searchInParallel attribute
        boolean newSearchInParallel;
        // sequential and parallel are accepted, without case; anything else is logged and treated
        // as sequential.
        attr = configEntry.getAttribute("searchMode");
        if (attr == null) {
            newSearchInParallel = false;
        } else {
            String value = attr.getValue();
            if (value.equalsIgnoreCase("sequential")) {
                newSearchInParallel = false;
            } else if (value.equalsIgnoreCase("parallel")) {
                newSearchInParallel = true;
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, 
                         "Invalid value provided for attribute searchMode" +
                         " in entry " + configEntry.getDN() + 
                         " -- searches that span multiple " +
                         "backend sets will be performed sequentially.");
                newSearchInParallel = false;
            }
        }

        // attribute determines location of external jar files for
        // extension provider implementations.
        attr = configEntry.getAttribute("extensionJarFileURL");
        URLClassLoader newExtensionLoader = null;

        // Each value must be a valid URL; any bad one rejects the whole update, even in check-only
        // mode.
        if (attr != null) {
            String[] urlStrings = attr.getValues();
            URL[] urls = new URL [urlStrings.length];

            try {
                for (int i = 0; i < urlStrings.length; i++) {
                    urls[i] = new URL(urlStrings[i]);
                }
                newExtensionLoader = new URLClassLoader(urls);
            } catch (Exception badURL) {
                throw new ConfigException(
                    "Invalid value for attribute extensionJarFileURL " +
                    "in config entry " + configEntry.getDN());
            }
            if (newExtensionLoader == null) {
                throw new ConfigException(
                    "Invalid value for attribute extensionJarFileURL " +
                    "in config entry " + configEntry.getDN());
            }
        }
                                                                                                                                
        // number of search threads
        int newNumSearchThreads;
        attr = configEntry.getAttribute("numSearchThreads");
        if (attr == null) {
            newNumSearchThreads = 20;
        } else {
            newNumSearchThreads = attr.getIntValue(
                20, 1, true);
        }

        // number of worker threads
        int newNumWorkerThreads;
        attr = configEntry.getAttribute("numWorkerThreads");
        if (attr == null) {
            newNumWorkerThreads = 50;
        } else {
            newNumWorkerThreads = attr.getIntValue(
                50, 1, true);
        }


        // psearchSelectTimeout attribute
        int newPsearchSelectTimeout;
        attr = configEntry.getAttribute("pSearchSelectTimeoutInMilliSec");
        if (attr == null) {
          newPsearchSelectTimeout =  250;
        } else {
          newPsearchSelectTimeout =  attr.getIntValue(
                250, 0, true);
        }

        // zeroWriteAttempts attribute
        int newZeroWriteAttempts;
        attr = configEntry.getAttribute("pSearchZeroWriteAttempts");
        if (attr == null) {
          newZeroWriteAttempts =  256;
        } else {
          newZeroWriteAttempts =  attr.getIntValue(
                256, 0, true);
        }

        // zeroWriteSleepDelay attribute
        int newZeroWriteSleepDelay;
        attr = configEntry.getAttribute("pSearchzeroWriteSleepDelayInMilliSec");
        if (attr == null) {
          newZeroWriteSleepDelay =  10;
        } else {
          newZeroWriteSleepDelay =  attr.getIntValue(
                10, 0, true);
        }

        // number of psearch threads
        int newNumPSearchThreads;
        attr = configEntry.getAttribute("numPSearchThreads");
        if (attr == null) {
            newNumPSearchThreads = 5;
        } else {
            newNumPSearchThreads = attr.getIntValue(
                5, 1, true);
        }

        // system monitoring flag
        boolean newSystemMonitoringEnabled;
        attr = configEntry.getAttribute("enableSystemMonitoring");
        if (attr == null) {
            newSystemMonitoringEnabled = true;
        } else {
            newSystemMonitoringEnabled = attr.getBooleanValue(true);
        }

        // pass on to system monitor to process its attributes.
        if (newSystemMonitoringEnabled) {
            // The monitor thread reads its own attributes from the same entry, and does so even in
            // check-only mode.
            systemMonitorThread.handleConfigUpdate(configEntry, checkOnly);
        }

        // Determine certificateKeyStore
        String newCertificateKeyStore;
        attr = configEntry.getAttribute("certificateKeyStore");
        if (attr == null) {
            // Relative key store paths are later resolved against the instance directory by
            // absolutizePath.
            newCertificateKeyStore = "alias/cert.jks";
        } else {
            newCertificateKeyStore = attr.getValue();
        }

        // Determine certificateKeyStoreType
        String newCertificateKeyStoreType;
        attr = configEntry.getAttribute("certificateKeyStoreType");
        if (attr == null) {
            newCertificateKeyStoreType = 
                    "jks";
        } else {
            newCertificateKeyStoreType = attr.getValue();
        }

        // Determine encryptionKeyKeyStore
        String newEncryptionKeyKeyStore;
        attr = configEntry.getAttribute("encryptionKeyKeyStore");
        if (attr == null) {
            newEncryptionKeyKeyStore = "alias/key.jceks";
        } else {
            newEncryptionKeyKeyStore = attr.getValue();
        }

        // Determine encryptionKeyKeyStoreType
        String newEncryptionKeyKeyStoreType;
        attr = configEntry.getAttribute("encryptionKeyKeyStoreType");
        if (attr == null) {
            newEncryptionKeyKeyStoreType = 
                    "jceks";
        } else {
            newEncryptionKeyKeyStoreType = attr.getValue();
        }


        // Determine clientCertificateNickname
        String newClientCertificateNickname;
        attr = configEntry.getAttribute("clientCertificateNickname");
        if (attr == null) {
            newClientCertificateNickname = null;
        } else {
            newClientCertificateNickname = attr.getValue();
        }

        // Determine serverCertificateNickname
        String newServerCertificateNickname;
        attr = configEntry.getAttribute("serverCertificateNickname");
        if (attr == null) {
            newServerCertificateNickname = null;
        } else {
            newServerCertificateNickname = attr.getValue();
        }

        // Determine operationBacklogHighWaterMark value
        int newOperationBacklogHighWaterMark;
        attr = configEntry.getAttribute("operationBacklogHighWaterMark");
        if (attr == null) {
          newOperationBacklogHighWaterMark = 
            1024;
        } else {
          // Both water marks default to 1024 when absent, so low equals high unless configured.
          newOperationBacklogHighWaterMark = attr.getIntValue(
            1024, 1, false);
        }

        // Determine operationBacklogLowWaterMark value
        int newOperationBacklogLowWaterMark;
        attr = configEntry.getAttribute("operationBacklogLowWaterMark");
        if (attr == null) {
          newOperationBacklogLowWaterMark = 
            1024;
        } else {
          newOperationBacklogLowWaterMark = attr.getIntValue(
            1024, 1, false);
        }


        // Determine whether remote configuration should be validated
        // on startup or not
        boolean newValidateConfiguration;
        attr = configEntry.getAttribute("validateRemoteConfiguration");
        if (attr == null) {
            newValidateConfiguration = true;
        } else {
            newValidateConfiguration = attr.getBooleanValue(true);
        }


        // The list of sensitive attributes whose values have to
        // be encrypted
        String[] newEncryptedAttributes;
        attr = configEntry.getAttribute("encryptedAttributes");
        if (attr == null) {
            newEncryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
        } else {
            String []ea = attr.getValues();
            if (ea == null) {
                newEncryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
            } else {
                newEncryptedAttributes = ea;
            }
        }

        // The DNs of all authorized proxy accounts
        attr = configEntry.getAttribute("authorizedProxyDN");
        // Each proxy DN is normalized so getLocalProxyPermission can compare with equals.
        String[] newAuthorizedProxyUsers = null;
        if (attr != null) {
            String[] ap = attr.getValues();
            if ((ap != null) && (ap.length > 0)) {
                newAuthorizedProxyUsers = new String [ap.length];
                for (int i = 0; i < ap.length; i++) {
                    newAuthorizedProxyUsers[i] = DN.normalize(ap[i]);
                }
            }
        }

        // if there is a user-mapping cache.
        boolean newEnableUserMappingCache;
        attr = configEntry.getAttribute("enableUserMappingCache");
        if (attr == null) {
            newEnableUserMappingCache = true;
        } else {
            newEnableUserMappingCache = attr.getBooleanValue(true);
        }

        // size of user-mapping cache
        int newMaxUserMappingCacheSize;
        attr = configEntry.getAttribute("maxUserMappingCacheSize");
        if (attr == null) {
            newMaxUserMappingCacheSize = 
                        100;
        } else {
            newMaxUserMappingCacheSize = attr.getIntValue(
                        100, 1, true);
        }

        // timeout for user-mapping cache in seconds
        int newUserMappingCacheTimeout;
        attr = configEntry.getAttribute("userMappingCacheTimeoutInSec");
        if (attr == null) {
            newUserMappingCacheTimeout = 
                600;
        } else {
            newUserMappingCacheTimeout = attr.getIntValue(
                600, 1, false);
        }

        // does the system support remote copy of local data
        boolean newCopyConfigEnabled;
        attr = configEntry.getAttribute("copyConfig");
        if (attr == null) {
            newCopyConfigEnabled = true;
        } else {
            newCopyConfigEnabled = attr.getBooleanValue(true);
        }

        // The caching of the users-to-groups mapping information
        boolean newEnableUserAndGroupMembershipCache;
        attr = configEntry.getAttribute("enableUserAndGroupMembershipCache");
        if (attr == null) {
            newEnableUserAndGroupMembershipCache = 
                    true;
        } else {
            newEnableUserAndGroupMembershipCache = 
                    attr.getBooleanValue(
                    true);
        }
        int newMaxUserAndGroupMembershipCacheSize;
        attr = configEntry.getAttribute("maxUserAndGroupMembershipCacheSize");
        if (attr == null) {
            newMaxUserAndGroupMembershipCacheSize = 
                    100;
        } else {
            newMaxUserAndGroupMembershipCacheSize = 
                attr.getIntValue(
                    100, 1, true);
        }
        int newUserAndGroupMembershipCacheTimeout;
        attr = configEntry.getAttribute("userAndGroupMembershipCacheTimeoutInSec");
        if (attr == null) {
            newUserAndGroupMembershipCacheTimeout = 
                600;
        } else {
            newUserAndGroupMembershipCacheTimeout = 
                attr.getIntValue(
                600, 1, true);
        }

        // thread change interval
        int newTimeThreadInterval;
        attr = configEntry.getAttribute("timeResolutionInMilliSec");
        // 250 ms when absent; 0 is an accepted value and forces MILLI resolution below.
        if (attr != null) {
            newTimeThreadInterval = 
                attr.getIntValue(250, 0, true);

        } else {
            newTimeThreadInterval = 250;
        }

        // Determine timeResolutionMode
        Constants.TimeResolutionMode newTimeResolutionMode;
        attr = configEntry.getAttribute("timeResolutionMode");
        if (attr == null) {
            newTimeResolutionMode = Constants.TimeResolutionMode.CUSTOM;

        } else {
            String value = attr.getValue();
            if (value == null) {
                newTimeResolutionMode = Constants.TimeResolutionMode.CUSTOM;

            } else if (value.equalsIgnoreCase(
                    Constants.TimeResolutionMode.MICRO.toString())) {
                newTimeResolutionMode = Constants.TimeResolutionMode.MICRO;

            } else if (value.equalsIgnoreCase(
                    Constants.TimeResolutionMode.MILLI.toString())) {
                newTimeResolutionMode = Constants.TimeResolutionMode.MILLI;

            } else if (value.equalsIgnoreCase(
                    Constants.TimeResolutionMode.CUSTOM.toString())) {
                newTimeResolutionMode = Constants.TimeResolutionMode.CUSTOM;

            } else {
                // Choose the default mode based on timeThreadInterval
                if (newTimeThreadInterval == 0) {
                    newTimeResolutionMode = Constants.TimeResolutionMode.MILLI;
                } else {
                    newTimeResolutionMode = Constants.TimeResolutionMode.CUSTOM;
                }
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, 
                         "Invalid value in attribute timeResolutionMode" +
                         " in entry " + configEntry.getDN() + " .Using " +
                         newTimeResolutionMode.toString());
            }
        }

        // If mode is custom but interval is 0, mode becomes milli
        if (newTimeResolutionMode == Constants.TimeResolutionMode.CUSTOM
                && newTimeThreadInterval == 0) {
            newTimeResolutionMode = Constants.TimeResolutionMode.MILLI;
        }

        // Round 2: pass the entry on to the config handler.
        if (startupInProgress() == false) {
            // Round 2: after startup the config handler gets the entry, with the same checkOnly
            // flag.
            configHandler.handleConfigUpdate(configEntry, checkOnly);
        }

        // Round 3: Apply the new values. Static attributes are only
        //          applied during startup; later changes to them are
        //          registered as static changes.
        if (checkOnly == false) {

            // copyConfigEnabled attribute
            copyConfigEnabled = newCopyConfigEnabled;

            // encryptPasswords attribute
            encryptPasswords = newEncryptPasswords;

            // dynamic attributes. can be changed after bootup

            // allowLDAPv2 attribute
            allowLDAPv2 = newAllowLDAPv2;

            // allowPersistentSearchControl attribute
            allowPersistentSearchControl = newAllowPersistentSearchControl;

            // allowUnauthenticatedOperations attribute
            allowUnauthenticatedOperations = newAllowUnauthenticatedOperations;
            allowUnauthenticatedOperationsMode = newAllowUnauthenticatedOperationsMode;

            // enabled and disabled admin alerts changed
            disabledAdminAlerts = newDisabledAdminAlerts;
            enabledAdminAlerts = newEnabledAdminAlerts;

            // the log flags
            logSearchFilter = newLogSearchFilter;
            logSearchAttrs =  newLogSearchAttrs;

            // useUserMapping
            useUserMapping = newUseUserMapping;

            // revert on failure
            revertAddOnFailure = newRevertAddOnFailure;

            // maxSearchThreadWaitTime attribute 
            maxSearchThreadWaitTime = newMaxSearchThreadWaitTime;

            // the list of pass through control OIDs
            passThroughControlOIDs  = newPassThroughControlOIDs;

            // the maxSocketTimeout attribute
            maxSocketTimeout  = newMaxSocketTimeout;

            // maxReadWaitTimeout attribute
            maxReadWaitTimeout  = newMaxReadWaitTimeout;

            // dataViewDependencyCheckMode attribute
            dataViewDependencyCheckMode  = newDataViewDependencyCheckMode;


            // persistent search is also allowed if its control OID
            // is in the list of the pass through oids.
            if ((allowPersistentSearchControl == false) &&
                (passThroughControlOIDs != null)) {
                for (int i = 0; i < passThroughControlOIDs.length; i++) {
                    if (passThroughControlOIDs[i].equals("2.16.840.1.113730.3.4.3")) {
                        allowPersistentSearchControl = true;
                        break;
                    }
                }
            }

            // the proxyUseTimeoutInterval attribute
            proxyUseTimeoutInterval  = newProxyUseTimeoutInterval;
                                                                                                                             
            // operationBacklogHighWaterMark
            operationBacklogHighWaterMark =
              newOperationBacklogHighWaterMark;

            // operationBacklogLowWaterMark
            operationBacklogLowWaterMark =
              newOperationBacklogLowWaterMark;

            // validateConfiguration
            validateConfiguration = newValidateConfiguration;

            // lookup proxy user rights
            lookupProxyRights = newLookupProxyRights;

            // external extension jar file url
            extensionLoader = newExtensionLoader;

            // Cache size and timeout are pushed to an existing user mapping cache only when they
            // changed.
            enableUserMappingCache = newEnableUserMappingCache;
            if (newMaxUserMappingCacheSize != maxUserMappingCacheSize) {
                maxUserMappingCacheSize = newMaxUserMappingCacheSize;
                if (userMappingCache != null) {
                    userMappingCache.setMaxSize(maxUserMappingCacheSize);
                }
            }

            if (newUserMappingCacheTimeout != userMappingCacheTimeout) {
                userMappingCacheTimeout = newUserMappingCacheTimeout;
                if (userMappingCache != null) {
                    userMappingCache.setMapTimeout(userMappingCacheTimeout);
                }
            }

            // Membership cache settings are pushed to every tree's cache only when they changed.
            if (newEnableUserAndGroupMembershipCache != 
                    enableUserAndGroupMembershipCache) {
                enableUserAndGroupMembershipCache = 
                    newEnableUserAndGroupMembershipCache;
                setEnableUserAndGroupMembershipCache();
            }
            
            if (newMaxUserAndGroupMembershipCacheSize != 
                    maxUserAndGroupMembershipCacheSize) {
                maxUserAndGroupMembershipCacheSize = 
                        newMaxUserAndGroupMembershipCacheSize;
                setMaxUserAndGroupMembershipCacheSize();
            }

            if (newUserAndGroupMembershipCacheTimeout !=
                    userAndGroupMembershipCacheTimeout) {
                userAndGroupMembershipCacheTimeout =
                        newUserAndGroupMembershipCacheTimeout;
                setUserAndGroupMembershipCacheTimeout();
            }

            // the proxied authz control is allowed if its OID passes through
            allowClientProxyControl = false;
            for(int i = 0; i < passThroughControlOIDs.length; i++) {
                if (passThroughControlOIDs[i].equals(
                                "2.16.840.1.113730.3.4.18")) {
                    allowClientProxyControl = true;
                    break;
                }
            }

            // the connectionPoolTimeout attribute
            connectionPoolTimeout  = newConnectionPoolTimeout;

            // the useDataViewAffinity attribute
            useDataViewAffinity  = newUseDataViewAffinity;

            // search operations performed in parallel
            if ((newSearchInParallel == true) && (searchThreadPool == null)) {
                searchThreadPool = new SearchThreadPool(this, newNumSearchThreads,
                        newMaxNumPSearchSearchThreads);
            }
            searchInParallel = newSearchInParallel;

            // system monitoring changes
            // handle all monitoring enabled/disabled cases 
            if ((systemMonitoringEnabled == false) &&
                (newSystemMonitoringEnabled == true)) {
                // enable monitoring
                systemMonitorThread.start();
            }

            if ((systemMonitoringEnabled == true) &&
                (newSystemMonitoringEnabled == false)) {
                // disable monitoring
                systemMonitorThread.interrupt();
            }

            systemMonitoringEnabled = newSystemMonitoringEnabled;

            psearchSelectTimeout = newPsearchSelectTimeout;
            zeroWriteAttempts   = newZeroWriteAttempts;
            zeroWriteSleepDelay = newZeroWriteSleepDelay;

            /////////////////////////////////////
            // static attributes below. They are only
            // applied during bootup.
            /////////////////////////////////////
            if (startupInProgress()) 
            {
                // defaultByteBufferSize
                defaultByteBufferSize = newDefaultByteBufferSize;

                // defaultStringBufferSize
                defaultStringBufferSize = newDefaultStringBufferSize;

                // search threads
                numSearchThreads = newNumSearchThreads;

                // worker threads
                numWorkerThreads = newNumWorkerThreads;

                // psearch threads
                numPSearchThreads = newNumPSearchThreads;

                // encrypted attributes
                encryptedAttributes = newEncryptedAttributes;

                // the list of authorized proxy users
                authorizedProxyUsers = newAuthorizedProxyUsers;

                // use schema
                useExternalSchema = newUseExternalSchema;

                // set the certificate keystore
                certificateKeyStore = newCertificateKeyStore;
                certificateKeyStoreType = newCertificateKeyStoreType;

                // set the encryption key keystore
                encryptionKeyKeyStore = newEncryptionKeyKeyStore;
                encryptionKeyKeyStoreType = newEncryptionKeyKeyStoreType;

                // set the client certificate nickname
                clientCertificateNickname = newClientCertificateNickname;

                // set the server certificate nickname
                serverCertificateNickname = newServerCertificateNickname;

                // set the timer interval
                timeThreadInterval = newTimeThreadInterval;
                // The time thread interval is set process-wide through the static TimeThread
                // method.
                TimeThread.setTimeInterval(newTimeThreadInterval);

                // set the time resolution mode
                timeResolutionMode = newTimeResolutionMode;

                // set the compatFlags
                compatFlags = newCompatFlags;

                return;
            } 

            // we only change system configuration during
            // boot up -- if it changes later, we register a static change.
            if (useExternalSchema != newUseExternalSchema) {
                // After startup a changed static value is only recorded on the entry as a static
                // change; the running value stays.
                configEntry.registerStaticChanges("useSchema");
            }
            if (newDefaultByteBufferSize != defaultByteBufferSize) {
                configEntry.registerStaticChanges("defaultByteBufferSize");
            }
            if (newDefaultStringBufferSize != defaultStringBufferSize) {
                configEntry.registerStaticChanges("defaultStringBufferSize");
            }
            if (newNumSearchThreads != numSearchThreads) {
                configEntry.registerStaticChanges("numSearchThreads");
            }
            if (newNumWorkerThreads != numWorkerThreads) {
                configEntry.registerStaticChanges("numWorkerThreads");
            }
            if (newNumPSearchThreads != numPSearchThreads) {
                configEntry.registerStaticChanges("numPSearchThreads");
            }
            if (newTimeThreadInterval != timeThreadInterval) {
                configEntry.registerStaticChanges("timeResolutionInMilliSec");
            }
            if (newTimeResolutionMode != timeResolutionMode) {
                configEntry.registerStaticChanges("timeResolutionMode");
            }
            // compatFlag changes are detected only when the number of values differs; a
            // same-length edit is not registered.
            if (((newCompatFlags == null) && (compatFlags != null))  ||
                ((newCompatFlags != null) && (compatFlags == null))  ||
                ((newCompatFlags != null) && (compatFlags != null) 
                 && (compatFlags.length != newCompatFlags.length))) {
                configEntry.registerStaticChanges("compatFlag");
            }

            // check if the SSL needs to be reinitialized.
            boolean sslInit = false;
            // Each pair is first compared by reference, then by null or equals, so only a real
            // change of value requests SSL reinitialization.
            if (newCertificateKeyStore != certificateKeyStore) {
                if ((newCertificateKeyStore == null) ||
                    (certificateKeyStore == null) ||
                    (newCertificateKeyStore.equals(certificateKeyStore) == false)) {
                    sslInit = true;
                }
            }
            if (newCertificateKeyStoreType != certificateKeyStoreType) {
                if ((newCertificateKeyStoreType == null) ||
                    (certificateKeyStoreType == null) ||
                    (newCertificateKeyStoreType.equals(certificateKeyStoreType) == false)) {
                    sslInit = true;
                }
            }
            if (newEncryptionKeyKeyStore != encryptionKeyKeyStore) {
                if ((newEncryptionKeyKeyStore == null) ||
                    (encryptionKeyKeyStore == null) ||
                    (newEncryptionKeyKeyStore.equals(encryptionKeyKeyStore) == false)) {
                    sslInit = true;
                }
            }
            if (newEncryptionKeyKeyStoreType != encryptionKeyKeyStoreType) {
                if ((newEncryptionKeyKeyStoreType == null) ||
                    (encryptionKeyKeyStoreType == null) ||
                    (newEncryptionKeyKeyStoreType.equals(encryptionKeyKeyStoreType) == false)) {
                    sslInit = true;
                }
            }
            if (newServerCertificateNickname != serverCertificateNickname) {
                if ((newServerCertificateNickname == null) ||
                    (serverCertificateNickname == null) ||
                    (newServerCertificateNickname.equals(serverCertificateNickname) == false)) {
                    sslInit = true;
                }
            }

            if (newClientCertificateNickname != clientCertificateNickname) {
                if ((newClientCertificateNickname == null) ||
                    (clientCertificateNickname == null) ||
                    (newClientCertificateNickname.equals(clientCertificateNickname) == false)) {
                    sslInit = true;
                }
            }

            // set the latest values
            certificateKeyStore = newCertificateKeyStore;
            certificateKeyStoreType = newCertificateKeyStoreType;
            encryptionKeyKeyStore = newEncryptionKeyKeyStore;
            encryptionKeyKeyStoreType = newEncryptionKeyKeyStoreType;
            clientCertificateNickname = newClientCertificateNickname;
            serverCertificateNickname = newServerCertificateNickname;

            if (sslInit) {
                // Forces a new SSL context; a failure throws ConfigException after the new values
                // are already stored.
                initializeSSL(true);
            }
        }
    }
    /*
     * sets the maximum size of the MembershipCache (see UserAndGroupMembershipCache) for the
     *  default distribution tree and the distribution trees of all network groups
     */  
    private void setMaxUserAndGroupMembershipCacheSize(){
		// The setting reaches the default tree's cache and the cache of each network group's tree;
		// trees or caches that are null are skipped.
		DistributionTree dt = distributionTree;
		if(dt != null){
		     UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
		     if(ugmc != null)
			 ugmc.setMaxSize(maxUserAndGroupMembershipCacheSize);
		}

		if(networkGroupManager != null){
		    NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
		    if(networkGroups != null){
			for(NetworkGroup networkGroup : networkGroups){
			    dt = networkGroup.getDistributionTree();
			    if(dt != null)
				{
				    UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
				    if(ugmc != null)
					ugmc.setMaxSize(maxUserAndGroupMembershipCacheSize);
				}
			}
		    }
		}
     }



    /*
     *  sets the map timeout (see UserAndGroupMembershipCache) for the
     *  default distribution tree and the distribution trees of all network groups
     */
    private void setUserAndGroupMembershipCacheTimeout(){
		// Same walk as setMaxUserAndGroupMembershipCacheSize, pushing the timeout.
		DistributionTree dt = distributionTree;
		if(dt != null){
		    UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
		    if(ugmc != null){
			ugmc.setMapTimeout(userAndGroupMembershipCacheTimeout);
		    }
		}

		if(networkGroupManager != null){
			NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
			if(networkGroups != null){
            	for(NetworkGroup networkGroup : networkGroups){
                	dt = networkGroup.getDistributionTree();
                		if (dt != null){
							UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
							if(ugmc != null){
								ugmc.setMapTimeout(userAndGroupMembershipCacheTimeout);
							}
						}
				}                                       	
			}
			
		}
     }


	
	/*
	 *  enable or disable MembershipCache (see UserAndGroupMembershipCache) for the
	 *  default distribution tree and the distribution trees of all network groups
	 */ 
	private void setEnableUserAndGroupMembershipCache (){
		// Same walk again, pushing the enabled flag.
		DistributionTree dt = distributionTree;
		if(dt != null){
	    	UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
	    	if (ugmc != null){
				ugmc.setCacheEnabled(enableUserAndGroupMembershipCache);
			}
		}

		
		if(networkGroupManager != null){
			NetworkGroup[] networkGroups = networkGroupManager.getNetworkGroups();
			if(networkGroups != null){
            	for(NetworkGroup networkGroup : networkGroups){
                	dt = networkGroup.getDistributionTree();
                		if (dt != null){
							UserAndGroupMembershipCache ugmc = dt.getUserAndGroupMembershipCache();
							if(ugmc != null){
								ugmc.setCacheEnabled(enableUserAndGroupMembershipCache);							
							}
						}
				}                                       	
			}
			
		}	    
	}



    public void handleUserMapParentUpdate(ConfigEntry e, boolean checkOnly) throws ConfigException {
        // Each attribute read here must be single-valued; a second value rejects the update before
        // anything is applied.
        ConfigAttribute ca = e.getAttribute("anonymousUserMapDN");
        String[] s = null;
        String umDN = null;
        String umPW = null;
        
        // No anonymous mapping DN means empty DN and password; the password is read only when a DN
        // is set.
        if (ca==null) {
            umDN = "";
            umPW = "";
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute anonymousUserMapDN in user mapping " +
                                          "entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                umDN = s[0];
            }
            
            if (umDN==null || umDN.length()==0) {
                umDN = "";
                umPW = "";
            } else {
                ca = e.getAttribute("anonymousUserMapPW");
                if (ca==null) {
                    umPW = "";
                } else {
                    s = ca.getValues();
                    if (s!=null && s.length > 1) {
                        throw new ConfigException("Attribute " +
                                                  "anonymousUserMapPW in user mapping " +
                                                  "entry " + e.getDN() +
                                                  " must be single-valued.");
                    } else {
                        umPW = s[0];
                    }
                    if (umPW==null || umPW.length()==0) {
                        umPW = "";
                    } else {
                        // The anonymous mapping password is stored decrypted with passwordManager.
                        umPW = getPasswordManager().decrypt(umPW, null);
                    }
                }
            }
        }

        ca = e.getAttribute("defaultUserMapDN");
        String defDN = null;
        String defPW = null;

        // The default mapping follows the same rules; its password is kept as read from the
        // attribute.
        if (ca==null) {
            defDN = "";
            defPW = "";
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute defaultUserMapDN in " +
                                          "user mapping entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                defDN = s[0];
            }
            if (defDN==null || defDN.length()==0) {
                defDN = "";
                defPW = "";
            } else {
                ca = e.getAttribute("defaultUserMapPW");
                if (ca==null) {
                    defPW = "";
                } else {
                    s = ca.getValues();
                    if (s!=null && s.length > 1) {
                        throw new ConfigException("Attribute defaultUserMapPW in " +
                                                  "user mapping entry " + e.getDN() +
                                                  " must be single-valued.");
                    } else {
                        defPW = s[0];
                    }
                    if (defPW==null || defPW.length()==0) {
                        defPW = "";
                    }
                }
            }
        }

        ca = e.getAttribute("useLookUpMappedDN");
        boolean lookMap = false;

        if (ca==null) {
            lookMap = false;
        } else {
            lookMap = ca.getBooleanValue(false);
        }

        ca = e.getAttribute("mappedDNAttribute");
        String mDNAttr = null;
        if (ca==null) {
            mDNAttr = null;
        } else {
            s = ca.getValues();
            if (s!=null && s.length > 1) {
                throw new ConfigException("Attribute mappedDNAttribute in " +
                                          "user mapping entry " + e.getDN() +
                                          " must be single-valued.");
            } else {
                mDNAttr = s[0];
            }
        }
        
        // Lookup of the mapped DN needs mappedDNAttribute; without it the update is rejected.
        if (lookMap && mDNAttr==null) {
            throw new ConfigException("Attribute mappedDNAttribute in " +
                                      "user mapping entry " + e.getDN() +
                                      " required when DN lookup enabled.");
        }
        
        // Only when applying: all bind requests and proxied controls are rebuilt from the new
        // values.
        if (!checkOnly) {
            anonymousMappedDN = umDN;
            anonymousMappedPW = umPW;
            anonymousMappedBindRequest = new BindRequest(3, anonymousMappedDN, anonymousMappedPW); 
            anonymousMappedProxiedControl = new ProxiedAuthControl(anonymousMappedDN);

            defaultMappedDN = defDN; 
            defaultMappedPW = defPW;
            defaultMappedBindRequest = new BindRequest(3,defDN, defPW);
            _defaultMappedControl = new ProxiedAuthControl(defaultMappedDN);

            lookUpMappedDN = lookMap;
            mappedDNAttrs = new String[1];
            mappedDNAttrs[0] = mDNAttr;
            mappedDNAttr = mDNAttr;

            // An empty mappedDNAttribute with lookup on turns the lookup off with a warning.
            if (lookUpMappedDN && (mappedDNAttr==null ||
                mappedDNAttr.length()==0)) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "useLookUpMappedDN is set to true in entry " + e.getDN() +
                                  ", but no value has been provided for " + "mappedDNAttribute" +
                                  " -- disabling mapped DN lookups.");                
                lookUpMappedDN = false;
            }            
        }
    }
    
    public void handleChildAdded(ConfigEntry e, boolean checkOnly) throws ConfigException {
        // Dispatch by the parent's normalized DN; entries under other parents are ignored.
        ConfigEntry parent = e.getParentEntry();
       
        if (parent==null) {
            return;
        }

        String theParentDN = parent.getNormalizedDN();

        if (theParentDN.equals("cn=user mapping,"+configBaseDN)) {
            // The mapping is validated in every case but appended to userMappings only when
            // applying.
            UserMappingCfg theNewUserMapping = new UserMappingCfg(this, e);
            theNewUserMapping.handleConfigUpdate(e, checkOnly);

            if (!checkOnly) {
                UserMappingCfg[] newUserMappings;
                newUserMappings = new UserMappingCfg[userMappings.length+1];
                System.arraycopy(userMappings, 0, newUserMappings, 0, userMappings.length);
                newUserMappings[userMappings.length] = theNewUserMapping;
                userMappings = newUserMappings;
            }
        } else  if (theParentDN.equals("cn=attribute rules,"+configBaseDN)) {
            AttributeRule  aRule = new AttributeRule(this);
            aRule.handleConfigUpdate(e, checkOnly);

            if (!checkOnly) {
                AttributeRule[] newAttribueRules;
                newAttribueRules = new AttributeRule[attributeRules.length+1];
                System.arraycopy(attributeRules, 0, newAttribueRules, 0, attributeRules.length);
                newAttribueRules[attributeRules.length] = aRule;
                attributeRules = newAttribueRules;
            }            
        } else if (theParentDN.equals("cn=client listeners,"+configBaseDN)) {

            // A new listener is started as soon as it is added.
            ClientListener clientListener = createClientListener(e, checkOnly);
            
            if(!checkOnly){
                clientListeners.addElement(clientListener);
                clientListener.start();
            }
        } else if (theParentDN.equals("cn=datasource pools,"+configBaseDN)) {
            // Only LDAP data source pools become backend sets; the new set's id is the current
            // number of sets.
            SearchFilter ldapDsPoolFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSourcePool");
            if (e.matchesFilter(ldapDsPoolFilter, null)){
                BackendSet theNewSet = new BackendSet(this, backendSets.length, e, checkOnly);
                if (!checkOnly) {
                    addBackendSet(theNewSet);
                    theNewSet.start();
                }
            }

        } else if (theParentDN.equals("cn=data sources,"+configBaseDN)) {

            SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
            SearchFilter jdbcDsFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
            // LDAP data sources are checked for the anonymous referral policy before they are
            // added; JDBC sources are just added.
            if (e.matchesFilter(ldapDsFilter, null)){
                LDAPServer theNewLdapServer = new LDAPServer(this, e);
        	theNewLdapServer.handleConfigUpdate(e, checkOnly);
                if (!checkOnly) {
                    checkAnonymousReferralBindPolicy(theNewLdapServer);
                    addLdapServer(theNewLdapServer);
                }
            } else if (e.matchesFilter(jdbcDsFilter, null)){
            	JdbcServer theNewJdbcServer = new JdbcServer(this, e);
            	theNewJdbcServer.handleConfigUpdate(e, checkOnly);
            	if (!checkOnly) {
            		addJdbcServer(theNewJdbcServer);
            	}
            }

        } else if (theParentDN.equals("cn=jdbc tables,"+configBaseDN)) {

        	JdbcTable jt = new JdbcTable(this);
        	jt.handleConfigUpdate(e, checkOnly);
          if (!checkOnly) {
      		    addJdbcTable(jt);
      	  }

        } else if (theParentDN.equals("cn=data views,"+configBaseDN)) {

            // A new tree is built from all views and swapped in; the old tree is cleaned up and
            // removed by replaceDistributionTree.
            DataView dataView = createDataView(e, checkOnly);
            DistributionTree oldDistributionTree = null;
            DistributionTree newDistributionTree = null;
            if (!checkOnly) {
                addDataView(dataView);

		//build a new tree instead of modifying the old one
		oldDistributionTree = distributionTree;
		newDistributionTree = new DistributionTree(this,"all@newDataView");
		newDistributionTree.initFromAll(checkOnly);
		distributionTree = newDistributionTree;
		replaceDistributionTree(oldDistributionTree,newDistributionTree);
	    }
	}
    }
    
    public void addLdapServer(LDAPServer server) {
        // Grow-by-one copy; the first server creates a one-element array.
        if (ldapServers==null) {
            ldapServers = new LDAPServer[1];
            ldapServers[0] = server;
        } else {
            LDAPServer[] newBackendSets = new LDAPServer[ldapServers.length+1];
            System.arraycopy(ldapServers, 0, newBackendSets, 0, ldapServers.length);
            newBackendSets[ldapServers.length] = server;
            ldapServers = newBackendSets;
        }
    }

    /**
     * Same grow-by-one pattern for JDBC servers.
     */
    public void addJdbcServer(JdbcServer server) {
            if (jdbcServers==null) {
                    jdbcServers = new JdbcServer[1];
                    jdbcServers[0] = server;
            } else {
                JdbcServer[] newJdbcServers = new JdbcServer[jdbcServers.length+1];
                System.arraycopy(jdbcServers, 0, newJdbcServers, 0, jdbcServers.length);
                newJdbcServers[jdbcServers.length] = server;
                jdbcServers = newJdbcServers;
        }
    }


    public void addDistributionTree(DistributionTree tree, boolean refresh) {
	// The first tree returns before the refresh; a tree already present, compared by identity, is
	// ignored.
	if (distributionTrees==null) {
	    distributionTrees = new DistributionTree[1];
	    distributionTrees[0] = tree;
	    return;
	} else {
	    for (int i=0; i<distributionTrees.length; i++) {
		if (distributionTrees[i]==tree) {
		    return;
		}
	    }
	    DistributionTree[] newTrees =
		new DistributionTree[distributionTrees.length+1];
	    System.arraycopy(distributionTrees,
			     0,newTrees,0,distributionTrees.length);
	    newTrees[distributionTrees.length] = tree;
	    distributionTrees = newTrees;
	}
        // Refreshes all trees only when requested and startup is over.
        if (refresh && !startupInProgress()) {
            refreshDistributionTrees(null);
        }
    }

    private void addJdbcTable(JdbcTable table) {
            if (jdbcTables==null) {
                    jdbcTables = new JdbcTable[1];
                    jdbcTables[0] = table;
            } else {
                JdbcTable[] newTables = new JdbcTable[jdbcTables.length+1];
                System.arraycopy(jdbcTables, 0, newTables, 0, jdbcTables.length);
                newTables[jdbcTables.length] = table;
                jdbcTables = newTables;
        }
    }

	/**
	 * The new view's index in the array becomes its path string, e.g. the third view gets 2.
	 */
	public void addDataView(DataView dv) {
		if (dataViews==null) {
		    dataViews = new DataView[1];
		    dataViews[0] = dv;
		    dv.setPathString(0);
		} else {
		    DataView[] newDataViews = new DataView[dataViews.length+1];
		    System.arraycopy(dataViews, 0, newDataViews, 0, dataViews.length);
		    newDataViews[dataViews.length] = dv;
		    dv.setPathString(dataViews.length);
		    dataViews = newDataViews;
		}
    }

    /**
     * Grow-by-one copy; callers start the new set themselves.
     */
    public void addBackendSet(BackendSet theNewSet) {
        if (backendSets==null) {
            backendSets = new BackendSet[1];
            backendSets[0] = theNewSet;
        } else {
            BackendSet[] newBackendSets = new BackendSet[backendSets.length+1];
            System.arraycopy(backendSets, 0, newBackendSets, 0, backendSets.length);
            newBackendSets[backendSets.length] = theNewSet;
            backendSets = newBackendSets;
        }
    }

    public void removeBackendSet(BackendSet theNewSet) {
    }

    void removeLdapServer(LDAPServer theNewSet) {
        if (theNewSet == null) {
            return;
        }
        // Matched with equals; no match leaves the array unchanged.
        for (int i = 0; i < ldapServers.length; i++) {
            if (ldapServers[i].equals(theNewSet)) {
                LDAPServer[] newLDAPServers = new LDAPServer[ldapServers.length - 1];
                for (int j = 0; j < i; j++) {
                    newLDAPServers[j] = ldapServers[j];
                }
                for (int j = i; j < newLDAPServers.length; j++) {
                    newLDAPServers[j] = ldapServers[j + 1];
                }
                ldapServers = newLDAPServers;
                return;
            }
        }

    }


    public void removeJdbcServer(JdbcServer server) {
            if (server == null)
                    return;
            for (int i = 0; i < jdbcServers.length; i++) {
                    if (jdbcServers[i].equals(server)) {
                            JdbcServer[] newJdbcServers = new JdbcServer[jdbcServers.length-1];
                            for (int j = 0; j < i ; j++) {
                                    newJdbcServers[j] = jdbcServers[j];
                            }
                            for (int j = i ; j < newJdbcServers.length; j++) {
                                    newJdbcServers[j] = jdbcServers[j+1];
                            }
                            jdbcServers = newJdbcServers;
                            return;
                    }
            }
    }


    public void removeDataView(DataView theNewSet) {
    if (theNewSet == null) {
        return;
    }
    // After removal the renaming flag is recomputed from the remaining views.
    for (int i = 0; i < dataViews.length; i++) {
        if (dataViews[i].equals(theNewSet)) {
            DataView[] newViews = new DataView[dataViews.length - 1];
            for (int j = 0; j < i; j++) {
                newViews[j] = dataViews[j];
            }
            for (int j = i; j < newViews.length; j++) {
                newViews[j] = dataViews[j + 1];
            }
            dataViews = newViews;
            refreshRenamingMode();
                return;
        }
    }
        
    }

    private void removeJdbcTable(JdbcTable table) {
        if (table == null)
                return;
        // Matched with equals; no match leaves the array unchanged.
        for (int i = 0; i < jdbcTables.length; i++) {
                if (jdbcTables[i].equals(table)) {
                        JdbcTable[] newTables = new JdbcTable[jdbcTables.length-1];
                        for (int j = 0; j < i ; j++) {
                                newTables[j] = jdbcTables[j];
                        }
                        for (int j = i ; j < newTables.length; j++) {
                                newTables[j] = jdbcTables[j+1];
                        }
                        jdbcTables = newTables;
                        return;
                }
        }
    }
    public void replaceDistributionTree(DistributionTree oldTree,
                                            DistributionTree newTree) {
                // Identify viewDNs that no longer belong to the distribution tree
                // so that the router cache can be cleared appropriately.
                // The comparison does not take into account the space of view DN bases.
                // This is not perfect.  We can miss clearing the cache for views with
                // the same BaseDNs.
                String[] oldBases = null;
                // During startup no base is collected and no refresh follows.
                if (!startupInProgress() ) {
                        DataView[] olds = oldTree.dataViews;
                        DataView[] news = newTree.dataViews;
                        boolean found;
                        if (olds != null && olds.length != 0 ) {
                                if (news != null && news.length != 0) {
                                        for (int i=0; i<olds.length; i++) {
                                                found = false;
                                                for (int j=0; j<news.length; j++) {
                                                    // A view counts as removed when the new tree has no
                                                    // view with the same identity; its base and
                                                    // alternate search bases are collected.
                                                    if (olds[i] == news[j]){
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                        if (oldBases == null) {
                                                                oldBases = new String[1];
                                                                oldBases[0] = olds[i].normalizedViewBaseDN;
                                                        }
                                                        else {
                                                                String[] ob2 = new String[oldBases.length+1];
                                                                System.arraycopy(oldBases, 0, ob2, 0, oldBases.length);
                                                                ob2[oldBases.length] = olds[i].normalizedViewBaseDN;
                                                                oldBases = ob2;
                                                        }
                                                        if (olds[i].normalizedViewAlternateSearchBases != null) {
                                                                String[] newOldBases =
                                                                        new String[oldBases.length+olds[i].normalizedViewAlternateSearchBases.length];
                                                                System.arraycopy(oldBases, 0, newOldBases, 0, oldBases.length);
                                                                System.arraycopy(olds[i].normalizedViewAlternateSearchBases, 0, newOldBases,
                                                                        oldBases.length, olds[i].normalizedViewAlternateSearchBases.length);
                                                                oldBases = newOldBases;
                                                        }
                                                        // if olds[i] is a compound view... for every view
                                                        // in the exclusion base, if it is not part of
                                                        // aliasbase, then add it to the oldbases.
                                                        if (olds[i].normalizedViewExclusionBases != null)   {

                                                            // For a compound view, the bases strictly between
                                                            // each exclusion base and the view base are also
                                                            // collected. For example view "o=top" with exclusion
                                                            // "ou=a,ou=b,o=top" adds "ou=b,o=top".
                                                            String[][] viewDNComponents = DN.explode(olds[i].normalizedViewBaseDN);
                                                            int limit = 0;
                                                            if (viewDNComponents != null)
                                                                limit = viewDNComponents.length;

                                                            for (int l=0; l< olds[i].normalizedViewExclusionBases.length; l++) {
                                                                String[][] exclusionDNComponents =
                                                                     DN.explode(olds[i].normalizedViewExclusionBases[l]);

                                                                // add the bases lying between the exclusion base and the view base
                                                                if (exclusionDNComponents != null) {
                                                                    for (int a = 1; a < (exclusionDNComponents.length
                                                                                                    -limit); a++) {
                                                                        StringBuffer newBase = new StringBuffer();
                                                                        for (int b = a; b < exclusionDNComponents.length; b++) {
                                                                            newBase.append(exclusionDNComponents[b][0]);
                                                                            newBase.append("=");
                                                                            newBase.append(exclusionDNComponents[b][1]);
                                                                            if (b != exclusionDNComponents.length-1) {
                                                                                newBase.append(",");
                                                                            }
                                                                        }
                                                                        String[] ob2 = new String[oldBases.length+1];
                                                                        System.arraycopy(oldBases, 0, ob2, 0, oldBases.length);
                                                                        ob2[oldBases.length] = newBase.toString();
                                                                        oldBases = ob2;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                }
                                        }
                                }
                                else {
                                        // When the new tree has no views, every old view base and
                                        // every alternate search base is collected.
                                        oldBases = new String[olds.length];
                                        for (int i=0; i<oldBases.length; i++)
                                                oldBases[i] = olds[i].normalizedViewBaseDN;
                // Since all the view bases have been cleared, add all the alias bases
                // again.
                                        for (int i=0; i<olds.length; i++) {
                                                if (olds[i].normalizedViewAlternateSearchBases != null) {
                                                String[] newOldBases =
                                                new String[oldBases.length+olds[i].normalizedViewAlternateSearchBases.length];
                                                System.arraycopy(oldBases, 0, newOldBases, 0, oldBases.length);
                                                System.arraycopy(olds[i].normalizedViewAlternateSearchBases, 0, newOldBases,
                                                        oldBases.length, olds[i].normalizedViewAlternateSearchBases.length);
                                                oldBases = newOldBases;
                                                }
                                        }
                                }
                        }
                }
                // The old tree is cleaned up and removed and the new one added, both without
                // refresh; one refresh with the collected bases follows.
                if (oldTree != null) {
                        oldTree.cleanup();
                // removeDistributionTree is non-partial
                        removeDistributionTree(oldTree, false);
                }
                if (newTree != null) {
                // addDistributionTree is non-partial
                        addDistributionTree(newTree, false);
                }
                if (!startupInProgress() )
                        refreshDistributionTrees(oldBases);
        }

        public void removeDistributionTree(DistributionTree tree, boolean refresh) {
                // Matched with equals; the refresh runs only when requested and startup is over.
                if (distributionTrees == null)
                        return ;
                for (int i=0; i<distributionTrees.length; i++) {
                        DistributionTree dt = distributionTrees[i];
                        if (dt.equals(tree)) {
                                DistributionTree[] newTrees = new DistributionTree[distributionTrees.length-1];
                                for (int j=0; j<i; j++)
                                        newTrees[j] = distributionTrees[j];
                                for (int j=i; j<newTrees.length; j++)
                                        newTrees[j] = distributionTrees[j+1];
                                distributionTrees = newTrees;
                                if (refresh)
                                        if (!startupInProgress() )
                                                refreshDistributionTrees(null);
                                return;
                        }
                }
        }

    //
    // The following are the config change listener interface implementations.
    //

    /*
     * This method is called when a child entry is removed.
     */
    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly)
        throws ConfigException {
            ConfigEntry parentEntry = childEntry.getParentEntry();

            if (parentEntry == null)
                return;

        // remove the StatCollector associated with this entry
        unRegisterStatCollector(
                    DN.normalize(childEntry.getDN()));

            // get the normalized DN because we'll need it later for comparisons
            String parentDN = parentEntry.getNormalizedDN();

        if (parentDN.equals("cn=user mapping," + configBaseDN) ) {
                // For a user mapping, the bindDN becomes unregistered in localAccounts when
                // applying; a mapping without bindDN is ignored.
                ConfigAttribute attr = childEntry.getAttribute("bindDN");
                if (attr == null) // if no bindDN, ignore
                        return ;
                String bindDN =  DN.normalize(attr.getValue());
                if (bindDN == null || bindDN.length() == 0) // if no bindDN, ignore
                        return ;
                if (!checkOnly)
                        localAccounts.put(bindDN, null);
                String normalizedDN = childEntry.getNormalizedDN();
                int i;
                // The mapping whose config entry DN matches is removed, keeping the others in
                // order.
                for (i=0; i<userMappings.length; i++) {
                        if (userMappings[i].getNormalizedConfigEntryDN().equals(normalizedDN) )
                                break;
                }
                if (i < userMappings.length) {
                        UserMappingCfg[] newUserMappings = new UserMappingCfg[userMappings.length - 1];
                        for (int j=0; j<i; j++)
                                newUserMappings[j] = userMappings[j];
                        for (int j=i; j<newUserMappings.length; j++)
                                newUserMappings[j] = userMappings[j+1];
                        userMappings = newUserMappings;
                }
                return ;
        }
        else if (parentDN.equals("cn=attribute rules," + configBaseDN) ) {
                String normalizedDN = childEntry.getNormalizedDN();
                int i;
                // The rule whose config entry DN matches is removed, keeping the others in order.
                for (i=0; i<attributeRules.length; i++) {
                        if (attributeRules[i].getConfigEntry().getNormalizedDN().equals(normalizedDN) )
                                break;
                }
                if (i<attributeRules.length) {
                        AttributeRule[] newAttrRules = new AttributeRule[attributeRules.length-1];
                        for (int j=0; j<i; j++)
                                newAttrRules[j] = attributeRules[j];
                        for (int j=i; j<newAttrRules.length; j++)
                                newAttrRules[j] = attributeRules[j+1];
                        attributeRules = newAttrRules;
                }
                return ;
        }
        else if (parentDN.equals("cn=client listeners," + configBaseDN) ) {
                String normalizedDN = childEntry.getNormalizedDN();

            for(int i = 0; i < clientListeners.size(); i++)
            {
                ClientListener listener =
                  clientListeners.elementAt(i);
                // The listener with the matching config entry DN stops listening when applying; it
                // stays in the vector.
                if (normalizedDN.equals(listener.getNormalizedConfigEntryDN()) )
                {
                    if (!checkOnly)
                    {
                        listener.stopListening();
                    }
                    break;  // found it
                }
            }
                return ;
        }
        else if (parentDN.equals("cn=datasource pools," + configBaseDN)   ) {
                BackendSet removed = null;
                // only if childEntry is not a JDBC data source pool
                SearchFilter ldapFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSourcePool");
                // JDBC data source pools are skipped; a pool the admin path relies on cannot be
                // deleted.
                if (!childEntry.matchesFilter(ldapFilter, null)) { // not a JDBC pool
                                                if (checkOnly) {
                                removed = getBackendSetByDn(childEntry.getNormalizedDN());
                                if (removed != null) {// found
                                    // a data source pool used by the admin path can not be deleted.
                                    NetworkGroupManager ngman = getNetworkGroupManager();
                                    if (ngman.isUsedByAdminPath(childEntry.getNormalizedDN()))
                                                throw new ConfigException("Can't delete data source pool " + removed.getName()+
                                                                                " because the admin console relies on it.");
                                }
                                                } else {
                                        removed = getBackendSetByDn(childEntry.getNormalizedDN());
                                        // The removed set is stopped with code 2 and a reason
                                        // naming the entry.
                                        removed.stop(2,
                                            childEntry.getNormalizedDN() + " is removed from the configuration");
                                removeBackendSet(removed);
                                        }
                }
        }
        else if (parentDN.equals("cn=data sources," + configBaseDN) ) {
                                if (checkOnly) {
                                        // check only if childEntry is an LDAP data source
                                SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
                                // In check-only mode only LDAP data sources are tested against the
                                // admin path.
                                if (childEntry.matchesFilter(ldapDsFilter, null)) { // is LDAPDatasource
                                        LDAPServer removed = getLDAPServerByDn(childEntry.getNormalizedDN());
                                        if (removed != null) {// found
                                            // a data source used by the admin path can not be deleted.
                                            NetworkGroupManager ngman = getNetworkGroupManager();
                                            if (ngman.isUsedByAdminPath(childEntry.getNormalizedDN()))
                                                throw new ConfigException("Can't delete data source " + removed.getName()+
                                                                                " because the admin console relies on it.");
                                        }
                                }
                                } else {
                SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
                SearchFilter jdbcDsFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
                                if (childEntry.matchesFilter(ldapDsFilter, null)) { // is LDAPDatasource
                                        LDAPServer removed = getLDAPServerByDn(childEntry.getNormalizedDN());
                                        // The source is shut down before it leaves the array.
                                        removed.shutdown();
                    removeLdapServer(removed);
                                } else if (childEntry.matchesFilter(jdbcDsFilter, null)) { // is JDBCDatasource
                                        JdbcServer removed = getJdbcServerByDn(childEntry.getNormalizedDN());
                                        removed.shutdown();
                                        removeJdbcServer(removed);
                                }
                          }
        }
        else if (parentDN.equals("cn=jdbc tables," + configBaseDN)) {
                        if (!checkOnly) {
                    JdbcTable removed = getJdbcTableByDN(
                        childEntry.getNormalizedDN());

                                removeJdbcTable(removed);
                        }
        }
        else if (parentDN.equals("cn=data views," + configBaseDN)) {
                        if (checkOnly) {
        // A data view the admin path relies on cannot be deleted.
        DataView removed = getDataViewByDN(childEntry.getNormalizedDN());
            if (removed != null) {  // found the view
            // a view used by the admin path can not be deleted.
            NetworkGroupManager ngm = getNetworkGroupManager();
            if (ngm.isUsedByAdminPath(childEntry.getNormalizedDN()))
                throw new ConfigException("Can't delete data view " + removed.getName()+
                                                        " because the admin console relies on it.");
                }
                        } else {
                    DataView removed = getDataViewByDN(childEntry.getNormalizedDN());
                                if (removed != null)  {
                    // The view is removed, then a new tree is built from the remaining views and
                    // swapped in.
                    removeDataView(removed);

                // After remove a data view,
                // the distribution tree relating to this data view
                // must be removed and regenerated.
                DistributionTree oldDistributionTree = this.distributionTree;
                DistributionTree newDistributionTree =
                   new DistributionTree(this, "all@deleteDataView");
                newDistributionTree.initFromAll(checkOnly);
                // setup the new distribution tree.
                replaceDistributionTree(oldDistributionTree, newDistributionTree);
                    this.distributionTree  = newDistributionTree;
                }
        }
        }
    }

    public ConfigEntry getStatBase() {
        // Builds a synthetic cn=monitor entry each call, with every collector's entry and the
        // instance entry as children.
        ConfigEntry entry = new ConfigEntry(statBaseDN, null);

        ConfigAttribute[] attrs = {new ConfigAttribute(entry, "objectClass", new String[] {"top", "extensibleObject"}),
                                           new ConfigAttribute(entry, "cn", "monitor") };
        entry.setAttributesUnlocked(attrs);

        for (int i=0; i<statCollectors.length; i++) {
            ConfigEntry statEntry = statCollectors[i].getStatEntry();
            entry.addChild(statEntry, false);
        }
        ConfigEntry statEntry = instanceStatCollector.getStatEntry();
        entry.addChild(statEntry, false);

        return entry;
    }

    /**
     * Handles searches below the monitor level: returns the entry at or below
     * normalizedDN found under statEntry, merging the attributes of several matches.
     */
    public ConfigEntry getStatEntry(ConfigEntry statEntry,
                                    String normalizedDN) {
        ConfigEntry result = null;
        ConfigEntry aresult = null;
        // Returns the entry itself when its DN equals the target or lies below it; otherwise
        // searches its children.
        String normalizedStatDN = statEntry.getNormalizedDN();
        if (normalizedStatDN.equals(normalizedDN)) {
            result = statEntry;
        } else {
            String searchedCommaDN = "," + normalizedDN;
            // e.g. target "cn=Service,X" and entry "cn=a,cn=Service,X" match by the comma suffix.
            if (normalizedStatDN.endsWith(searchedCommaDN)) {
                result = statEntry;
            } else {

                ConfigEntry[] children = statEntry.getChildEntries();
                int nchildren = children.length;

                for (int j=0; j<nchildren; j++) {
                    ConfigEntry curChild = children[j];
                    // recurse
                    result = getStatEntry(curChild, normalizedDN);
                    if (result != null) {
                        if (aresult == null) {
                            aresult = result;
                        } else {
                            aresult.mergeAttributes(result);
                        }
                    }
                }
                result = aresult;
            }
        }
        return result;
    }


    public ConfigEntry getStatEntry(String normalizedDN) {
        // The monitor root is answered with the synthetic base entry.
        if (normalizedDN.equals(statBaseDN)) {
            return getStatBase();
        }
        int i;
        boolean foundEntry = false;
        ConfigEntry statEntry = null;
        // First looks for a collector whose DN equals the target, case-insensitively.
        for (i = 0; i < statCollectors.length; i++) {
            String curNormDN = statCollectors[i].getStatCollectorDN();
            if (normalizedDN.equalsIgnoreCase(curNormDN)) {
                statEntry  = statCollectors[i].getStatEntry();
                if (statEntry != null) {
                    foundEntry = true;
                    break;
                }
            }
        }

        LinkedList<ConfigEntry> childEntries = new LinkedList<>();
        // Then every collector tree is searched; an exact match becomes the entry if none was
        // found yet.
        for (i=0; i<statCollectors.length; i++) {
            ConfigEntry curResult = getStatEntry(statCollectors[i].getStatEntry(), normalizedDN);
            if (curResult != null) {
                if (curResult.getNormalizedDN().equals(normalizedDN)) {
                    if (statEntry == null) {
                        statEntry = curResult;
                    }
                } else {
                    childEntries.add(curResult);
                }
                foundEntry = true;
            }
        }

        // With no exact match a fake entry with the target DN is created to hold the results.
        if (statEntry == null)
        {

            statEntry =
            ConfigEntry.createFakeEntry(normalizedDN);
        }

        // Results with other DNs become children, results with the same DN are merged into the
        // entry.
        for (i=0; i<statCollectors.length; i++) {
            ConfigEntry curResult = getStatEntry(statCollectors[i].getStatEntry(), normalizedDN);
            if (curResult != null) {
                if (curResult.getNormalizedDN().compareTo(statEntry.getNormalizedDN()) != 0) {
                    statEntry.addChildUnlocked(curResult, true);
                } else {
                    statEntry.mergeAttributes(curResult);
                }
                foundEntry = true;
            }
        }


        String instanceStatDN = instanceStatCollector.getStatCollectorDN();
        // The instance collector's attributes replace the entry's when its DN is the target; below
        // the target it is added as a child.
        if (instanceStatDN.equals(normalizedDN)) {
            ConfigEntry instanceStats = instanceStatCollector.getStatEntry();
            ConfigAttribute[] newAttrs = instanceStats.getAttributes();

            statEntry.setAttributes(newAttrs);
            foundEntry = true;
        }
        String searchedCommaDN = "," + normalizedDN;
        if (instanceStatDN.endsWith(searchedCommaDN)) {
            ConfigEntry curEntry =
            instanceStatCollector.getStatEntry();
            statEntry.addChildUnlocked(curEntry, true);
            foundEntry = true;
        }


        // Null when no collector matched; the fake entry is then discarded.
        if (foundEntry)
            return statEntry;
        return null;

    }


    public BackendSet getBackendSetByDn(String name) {
        if (backendSets == null)
            return null;
        for (int i=0; i<backendSets.length; i++) {
            // DN lookups in these finders ignore case.
            if (backendSets[i].configEntryDN.equalsIgnoreCase(name)) {
                return backendSets[i];
            }
        }
        return null;
    }

    public WorkQueue getWorkQueue()  {   return workQueue;   }
    public LDAPServer[] getLDAPServers()
    {
        return ldapServers;
    }
    public WorkerThread[] getWorkerThreads() { return workerThreads;  }
    public LDAPServer getLDAPServerByDn(String name) {
        if (ldapServers == null)
            return null;
        for (int i=0; i<ldapServers.length; i++) {
            if (ldapServers[i].configEntryDN.equalsIgnoreCase(name)) {
                return ldapServers[i];
            }
        }
        return null;
    }

    public JdbcServer getJdbcServerByDn(String name) {
        if (jdbcServers == null)
            return null;
        for (int i=0; i<jdbcServers.length; i++) {
            if (jdbcServers[i].configEntryDN.equalsIgnoreCase(name)) {
                return jdbcServers[i];
            }
        }
        return null;
    }

        public LDAPServer getLDAPServerByName(String name) {
        if (ldapServers == null)
            return null;
        for (int i=0; i<ldapServers.length; i++) {
            // Matches the server name without case.
            if (ldapServers[i].getName().equalsIgnoreCase(name)) {
                return ldapServers[i];
            }
        }
        return null;
        }


    public DistributionTree getDistributionTree()  {  return distributionTree;  }
    public void setDistributionTree(DistributionTree all)  {  distributionTree = all;  }
    private boolean bootstrap_config(ConfigEntry _config) {
        // Reads the encryption settings from the top entry before any password is known.
        ConfigAttribute attr = _config.getAttribute("encryptionKeyKeyStore");
        if (attr == null) {
            this.encryptionKeyKeyStore = "alias/key.jceks";
        } else {
            this.encryptionKeyKeyStore = attr.getValue();
        }
        attr = _config.getAttribute("encryptConfig");
        if (attr == null) {
            this.encryptPasswords = true;
        } else {
            this.encryptPasswords = 
                attr.getBooleanValue(true);
        }
        attr = _config.getAttribute("encryptionKeyKeyStoreType");

        if (attr == null) {
            // Since it uses JCEKS store
            this.encryptionKeyKeyStoreType = "jceks";
        } else {
            this.encryptionKeyKeyStoreType = attr.getValue();
        }


        attr = _config.getAttribute("encryptedAttributes");
        if (attr == null) {
            this.encryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
        } else {
            String[] values = attr.getValues();
            if ( values == null) {
                this.encryptedAttributes =
                    Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
            } else {
                this.encryptedAttributes = values;
            }
        }

        // See if any LDAPS are there
        SearchFilter filter =
            SearchFilter.createFilterFromString(
                    "(&(listenerClassName=com.sun.directory.proxy.extensions.LDAPSClientListener)(enabled=true))");
        SearchRequest request =
            new SearchRequest(_config.getDN(),SearchRequest.SCOPE_SUBTREE,filter);
        PooledVector resultVector = VectorPool.getVectorPool().getVector();
        SearchResultDone result =
            configHandler.searchConfig(request,resultVector.vector);
        if (resultVector.vector.size() > 0) {
            resultVector.vectorPool.releaseVector(resultVector);
            return true;
        } else {
            resultVector.vectorPool.releaseVector(resultVector);
        }

        // See if any starttls configured
        filter =
            SearchFilter.createFilterFromString(
               "(&(cn=1.3.6.1.4.1.1466.20037)(enabled=true))");
        request =
            new SearchRequest(_config.getDN(),SearchRequest.SCOPE_SUBTREE,filter);
        resultVector = VectorPool.getVectorPool().getVector();
        result = configHandler.searchConfig(request,resultVector.vector);
        if (resultVector.vector.size() > 0) {
            resultVector.vectorPool.releaseVector(resultVector);
            return true;
        } else {
            resultVector.vectorPool.releaseVector(resultVector);
        }

        // See if any ssl configured
        filter =
            SearchFilter.createFilterFromString(
               "(&(SSLPolicy=always)(enabled=true))");
        request =
            new SearchRequest(_config.getDN(),SearchRequest.SCOPE_SUBTREE,filter);
        resultVector = VectorPool.getVectorPool().getVector();
        result = configHandler.searchConfig(request,resultVector.vector);
        if (resultVector.vector.size() > 0) {
            resultVector.vectorPool.releaseVector(resultVector);
            return true;
        } else {
            resultVector.vectorPool.releaseVector(resultVector);
        }

        // Now see if any attribute that needs encryption is present
        if ( encryptedAttributes != null ) {
            // Last search: any encrypted attribute with a value starting with {3DES}. For
            // attributes a and b the filter is "(|(a={3DES}*)(b={3DES}*))"; one attribute gives no
            // OR wrapper.
            String cfilter = "";
            for (int i = 0; i < encryptedAttributes.length; i++) {
                cfilter += "(" + encryptedAttributes[i] + "=" + "{3DES}" +
                   "*" + ")";
            }
            if (encryptedAttributes.length > 1) {
                cfilter = "(|" + cfilter + ")";
            }
            filter =
                SearchFilter.createFilterFromString(cfilter);
            request =
                new SearchRequest(_config.getDN(),SearchRequest.SCOPE_SUBTREE,filter);
            resultVector = VectorPool.getVectorPool().getVector();
                result = configHandler.searchConfig(request,resultVector.vector);
            if (resultVector.vector.size() > 0) {
                resultVector.vectorPool.releaseVector(resultVector);
                return true;
            } else {
                resultVector.vectorPool.releaseVector(resultVector);
            }
    
        }
        return false;
    }

    public LDAPServer getKnownServerFromURL(LDAPURL url) {
        LDAPServer found = null;

        if (ldapServers == null) {   return null; }
        for (int i=0; i < ldapServers.length; ++i) {
            LDAPServer server = ldapServers[i];

            // A server matches on port and address.
            if ((server.getServerPort() == url.getPort()) &&
                (server.addressEquals(url.getHost()))) {

                // An LDAPS URL returns the first matching LDAPS server at once.
                if (url.getProtocol().toUpperCase().equals("LDAPS") &&
                    server.getProtocol().equals("LDAPS")) {
                    return server;
                }

                // Otherwise the first match is kept and returned as soon as a matching LDAP server
                // is met; for an LDAP URL with an LDAPS then an LDAP server on the same host and
                // port, the LDAPS one is returned.
                if (found == null) {
                    found = server;
                }

                // Once an LDAP server matches, return the first match found
                if (server.getProtocol().equals("LDAP")) {
                    return found;
                }
            }
        }
        return found;
    }

    public int getReadWaitTimeout() {
        return maxReadWaitTimeout;
    }

    public int getSocketTimeout() {
        return maxSocketTimeout;
    }

    public NetworkGroupManager getNetworkGroupManager() {
        return networkGroupManager;
    }

    
    public SSLServerSocketFactory getSSLServerSocketFactory() {
        return sslServerSocketFactory;
    }

    public SSLSocketFactory getSSLClientSocketFactory() {
        return sslClientSocketFactory;
    }

    /**
     * Wraps a key manager so client and server aliases can be chosen by configured nickname.
     */
    private class AliasSelectionKeyManager extends X509ExtendedKeyManager {
        
        X509ExtendedKeyManager referenceKeyManager;
        String clientAlias;
        String serverAlias;

        /**
         * The wrapped key manager and the two nicknames; a null nickname means the wrapped manager
         * chooses.
         */
        public AliasSelectionKeyManager(X509ExtendedKeyManager keyManager,
                                        String salias, String calias) {
            referenceKeyManager = keyManager;
            clientAlias = calias;
            serverAlias = salias;
        } 

        public String chooseEngineClientAlias(String[] keyType,
                                              Principal[] issuers,
                                              SSLEngine sslEngine) {
            // No client nickname: the wrapped manager's choice is returned.
            if (clientAlias == null) {
                //
                // Fall back to the wrapped key manager's choice
                //
                String theChoosenAlias =
                    referenceKeyManager.chooseEngineClientAlias(keyType,
                                                                issuers,
                                                                sslEngine);
                return theChoosenAlias;
            }

            boolean gotIt = false;
            String rawAlias = null;
            // Each key type is tried in turn; the first candidate matching the nickname without
            // case is returned in the candidate's spelling.
            for (int i = 0; (keyType != null) && (i < keyType.length) &&
                     !gotIt; i++) {
                String[] candidates = 
                    referenceKeyManager.getClientAliases(keyType[i],
                                                         issuers);
                
                if (candidates != null) {
                    for (int j = 0; j < candidates.length; j++) {
                        if (candidates[j].equalsIgnoreCase(clientAlias)) {
                            gotIt = true;
                            rawAlias = candidates[j];
                            break;
                        }
                    }
                }
            }
            
            // No candidate matches: null, with no fallback to the wrapped manager.
            if (gotIt) {
                return rawAlias;
            } else {
                return null;
            }
        }
        
        public String chooseClientAlias(String[] keyType, Principal[] issuers,
                                        Socket socket) {
            
            // Same rules as chooseEngineClientAlias, for socket connections.
            if (clientAlias == null) {   
                //
                // Fall back to the wrapped key manager's choice
                //
                String theChoosenAlias =
                    referenceKeyManager.chooseClientAlias(keyType,
                                                          issuers,
                                                          socket);
                return theChoosenAlias;
            }
            
            boolean gotIt = false;
            String rawAlias = null;
            for (int i = 0;
                 (keyType != null) && (i < keyType.length) && !gotIt; i++) {
                String[] candidates = 
                    referenceKeyManager.getClientAliases(keyType[i], issuers);
                
                if (candidates != null) {
                    for (int j = 0; j < candidates.length; j++) {
                        if (candidates[j].equalsIgnoreCase(clientAlias)) {
                            gotIt = true;
                            rawAlias = candidates[j];
                            break;
                        }
                    }
                }
            }
            
            if (gotIt) {
                return rawAlias;
            } else {   return null; }
        }
        
        public String chooseServerAlias(String keyType, Principal[] issuers,
                                        Socket socket) {
            // No server nickname: the wrapped manager chooses.
            if (serverAlias == null) {
		        return referenceKeyManager.chooseServerAlias(keyType, issuers,
                                                         socket);
            }
            String rawAlias = null;
            String[] candidates = 
                referenceKeyManager.getServerAliases(keyType, issuers);
            
            // The matching candidate is returned in its own spelling; no match gives null.
            if (candidates != null) {
                for (int j = 0; j < candidates.length; j++) {
                    if (candidates[j].equalsIgnoreCase(serverAlias)) {
                        rawAlias = candidates[j];
                        return rawAlias;
                    }
                }
                return rawAlias;
            } else {
                return rawAlias;
            }
        }
        
        public String chooseEngineServerAlias(String keyType,
                                              Principal[] issuers,
                                            SSLEngine sslEngine) {
            
            if (serverAlias == null) {   
                return referenceKeyManager.chooseEngineServerAlias(keyType,
                                                                   issuers,
                                                                   sslEngine);
            }

            // Same rules as chooseServerAlias, for SSL engines.
            String rawAlias = null;
            String[] candidates = referenceKeyManager.getServerAliases(keyType,
                                                                       issuers);
            
            if (candidates != null) {
                for (int j = 0; j < candidates.length; j++) {
                    if (candidates[j].equalsIgnoreCase(serverAlias)) {
                        rawAlias = candidates[j];
                        return rawAlias;
                    }
                }
                return rawAlias;
            } else {
                return rawAlias;
            }
        }
        
        /**
         * Everything else is passed straight to the wrapped manager.
         */
        public X509Certificate[] getCertificateChain(String alias) {
            return referenceKeyManager.getCertificateChain(alias);
        }
        
        public String[] getClientAliases(String keyType, Principal[]
                                         issuers) {
            return referenceKeyManager.getClientAliases(keyType, issuers);
        }
        
        public PrivateKey getPrivateKey(String alias) {
            return referenceKeyManager.getPrivateKey(alias);
        }
        
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return referenceKeyManager.getServerAliases(keyType, issuers);
        }
    }

    public String[] getEncryptedAttributes() {
        return this.encryptedAttributes;
    }

    public java.lang.ClassLoader getExtensionLoader() {
        return this.extensionLoader;
    }
    
    public String getInstanceDir() {
        return instanceDir;
    }

    public int getLocalProxyPermission(String operationDN) {
        // 2 when the DN is in the normalized authorized proxy list, 1 otherwise or when no list is
        // set.
        if (authorizedProxyUsers!=null) {
            for (int i=0; i<authorizedProxyUsers.length; i++) {
                if (operationDN.equals(authorizedProxyUsers[i]))
                    return 2;
            }
        }
        return 1;
    }
    
    public DataView getDataViewByName(String name) {
        for (int i = 0; (dataViews != null) && (i < dataViews.length); i++) {
            // Name lookup of data views ignores case; the JDBC table lookups below compare
            // exactly, except by DN.
            if (dataViews[i] != null && dataViews[i].getName().equalsIgnoreCase(name))
                return dataViews[i];
        }
        return null;
    }

    public JdbcTable getJdbcTableByLogicalName(String name) {
        for (int i = 0; (jdbcTables != null) && (i < jdbcTables.length); i++) {
            if (jdbcTables[i] != null && jdbcTables[i].getLogicalName().equals(name))
                return jdbcTables[i];
        }
        return null;
    }

    public JdbcTable getJdbcTableByName(String name) {
        for (int i = 0; (jdbcTables != null) && (i < jdbcTables.length); i++) {
            if (jdbcTables[i] != null && jdbcTables[i].getName().equals(name))
                return jdbcTables[i];
        }
        return null;
    }

    public JdbcTable getJdbcTableByDN(String dn) {
        for (int i = 0; (jdbcTables != null) && (i < jdbcTables.length); i++) {
            if (jdbcTables[i] != null &&
                jdbcTables[i].getConfigEntry().getNormalizedDN().equalsIgnoreCase(dn))
                   return jdbcTables[i];
        }
        return null;
    }

    public DataView getDataViewById(String id) {
        for (int i = 0; (dataViews != null) && (i < dataViews.length); i++) {
            // The id is the path string set by addDataView.
            if (dataViews[i] != null && dataViews[i].getPathString().equals(id))
                    return dataViews[i];
        }
        return null;
    }

    public DataView getDataViewByDN(String dn) {
        for (int i = 0; (dataViews != null) && (i < dataViews.length); i++) {
            if (dataViews[i] != null &&
                dataViews[i].getConfigEntry().getNormalizedDN().equalsIgnoreCase(dn))
                 return dataViews[i];
        }
        return null;
    }

    public DataView[] getDataViews() {
        return dataViews;
    }

    /**
     * Creates a data view from its config entry, initializes it and lets it
     * read the entry. With checkOnly set, the data view only checks the entry.
     */
    public DataView createDataView(ConfigEntry dataViewEntry, boolean checkOnly)
        throws ConfigException {

        // Instantiate the class that implements this DataView
        String dataViewClassName = null;

        // Chooses the implementation by object class, in the order ldif, ldap, join, jdbc,
        // coordinator; otherwise dataViewClassName is required.
        String name = dataViewEntry.getDN();

        Log.debug(Category.STARTUP, "Initializing data view " + name);

        // Filters to determine the class to be instantiated
        SearchFilter ldifDataViewFilter =
            SearchFilter.createFilterFromString(
                "objectclass=ldifDataView");
        SearchFilter ldapDataViewFilter =
            SearchFilter.createFilterFromString(
                "objectclass=ldapDataView");
        SearchFilter joinDataViewFilter =
                SearchFilter.createFilterFromString(
                    "objectclass=joinDataView");
        SearchFilter jdbcDataViewFilter =
                    SearchFilter.createFilterFromString(
                        "objectclass=jdbcDataView");
        SearchFilter distributionDataViewFilter =
            SearchFilter.createFilterFromString(
                "objectclass=coordinatorDataView");
        

        if (dataViewEntry.matchesFilter(ldifDataViewFilter,null)) {
            dataViewClassName = "com.sun.directory.proxy.server.LDIFDataView";
        } else if (dataViewEntry.matchesFilter(ldapDataViewFilter,null)){
            dataViewClassName = "com.sun.directory.proxy.server.LDAPDataView";
        } else if (dataViewEntry.matchesFilter(joinDataViewFilter,null)){
            dataViewClassName = "com.sun.directory.proxy.server.JoinDataView";
        } else if (dataViewEntry.matchesFilter(jdbcDataViewFilter,null)){
            dataViewClassName = "com.sun.directory.proxy.server.JdbcDataView";
        } else if (dataViewEntry.matchesFilter(distributionDataViewFilter,null)){
            dataViewClassName = "com.sun.directory.proxy.server.DistributionDataView";
        } else {
            ConfigAttribute attr =
                dataViewEntry.getAttribute(
                    "dataViewClassName");
            if (attr != null) {
                dataViewClassName = attr.getValue();
            }
            if (dataViewClassName == null ||
                dataViewClassName.length() == 0) {
                throw new ConfigException(
                        "Unknown class for data view defined in config entry " +
                        dataViewEntry.getDN());
            }
        }

        // Check if there is a user jar file where the user class
        // is defined
        ConfigAttribute attr =
            dataViewEntry.getAttribute("dataViewJarFile");
        String jarFile = null;
        if (attr != null && attr.getValue() != null)
            jarFile = attr.getValue();
        Class dataViewClass = null;


        // A dataViewJarFile gets its own class loader, whose parent is the extension loader when
        // one exists.
        if (jarFile != null) {
            // Try to load the user defined class
            // Create a class loader to load the user class and the server classes
            try {
                URL[] urls = new URL[1];
                urls[0] =  new URL(jarFile);
                URLClassLoader loader = null;
                if (extensionLoader != null) {
                    // Use the extension loader as parent
                    loader = new URLClassLoader(urls, extensionLoader);
                }  else {
                     loader = new URLClassLoader(urls);
                }
                dataViewClass =
                    Class.forName(dataViewClassName, true, loader);
            } catch (Exception e) {
                throw new ConfigException("Unable to load class " +
                           dataViewClassName + " in configuration entry " +
                           dataViewEntry.getDN() + " -- "+ e.toString());
            }
        } else {
            // load the class
            try {
               dataViewClass = loadClass(dataViewClassName);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }               
                throw new ConfigException("Unable to load class " +
                     dataViewClassName +
                     " specified in data view config entry " +
                     dataViewEntry.getDN() + " - " + e.getMessage());
            }
 
        }

        // Create a new instance of the class
        DataView dataView = null;
        try {
            dataView = (DataView) dataViewClass.newInstance();
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            throw new ConfigException("Unable to create a new instance of class " +
                            dataViewClass + " specified in data view  " +
                            " config entry " + dataViewEntry.getDN() + " - " +
                            e.getMessage());
        }

        // initialize the class
        dataView.initialize(this);

        // Parse the config entry
        dataView.handleConfigUpdate(dataViewEntry, checkOnly);
        return dataView;
    }

    public static String absolutizePath(String defaultBaseDir, String path) {

        // An absolute path is returned as given; a relative one is joined to the base, e.g.
        // "alias/cert.jks" becomes the base, a separator and that path; an empty path gives the
        // base alone.
        boolean isAbsolutePath = (new File(path)).isAbsolute();

        if (isAbsolutePath) {
            return path;
        } else {
            return defaultBaseDir +
                (path.length() > 0 ? File.separator + path : "");
        }
    }

    public LDAPSchema getExternalSchema() {
        // With external schema off a new empty schema is returned on each call.
        if (useExternalSchema) return externalLDAPSchema;
        else return new LDAPSchema();
    }

    public boolean useDataViewAffinity() { return useDataViewAffinity;}

    public void removeFlagFiles(String whichFlag) {
        // ALL removes all three flag files; a missing file is ignored.
        if ((whichFlag.equals("STARTED")) || (whichFlag.equals("ALL"))) {
            // remove started flag file
            String _dpsStarted =
                instanceDir+File.separator+"tmp"+File.separator+"DPS.started";
            File _file = new File(_dpsStarted);
            _file.delete();
        }

        if ((whichFlag.equals("NOT_STARTED")) || (whichFlag.equals("ALL"))) {
            String _dpsNotStarted =
                instanceDir+File.separator+"tmp"+File.separator+"DPS.not_started";
            File _file = new File(_dpsNotStarted);
            _file.delete();
        }

        if ((whichFlag.equals("PID")) || (whichFlag.equals("ALL"))) {
            String _dpsPidFile =
                instanceDir+File.separator+"tmp"+File.separator+"DPS.pid";
            File _file = new File(_dpsPidFile);
            _file.delete();
        }
    }
    /*
     * Creates the started or not-started flag file in the tmp folder.
     */
    public static void createFlagFile(String dirStr, String whichFlag) {
        System.getProperties().getProperty("os.name").startsWith("Win");
        
        // STARTED or NOT_STARTED writes a one-line marker file in the tmp folder; any other value
        // does nothing and write failures are only logged.
        if (whichFlag.equals("STARTED")) {
            try {
                // create the started file noting that the server has started
                String _dpsStarted = 
                    dirStr+File.separator+"tmp"+File.separator+"DPS.started";
                //create the DPS.started file, in the tmp directory in DPS instance
                BufferedWriter theWriter = 
                    new BufferedWriter(new FileWriter(_dpsStarted));
                theWriter.write("hello!");
                theWriter.newLine();
                theWriter.flush();
                theWriter.close();
            } catch (Exception ee) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ee);
                }
                    
            }
        } else if (whichFlag.equals("NOT_STARTED")) {
            try {
                String _dpsNotStarted=dirStr+File.separator+"tmp"+
                //create the DPS.not_started file, noting that the startup has not
                //yet completed
                    File.separator+"DPS.not_started";
                BufferedWriter theWriter = 
                    new BufferedWriter(new FileWriter(_dpsNotStarted));
                theWriter.write("hello!");
                theWriter.newLine();
                theWriter.flush();
                theWriter.close();   
            } catch (Exception ee) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ee);
                }
                    
            }
                

       }
    }    
   /**
     * Checks the bind-related configuration of a new backend server.
     *
     * @throws ConfigException if a check rejects the configuration
     */
    private void checkUseBindConfig(LDAPServer theNewServer)
        throws ConfigException {

        // Runs both bind-related checks on a server.
        checkAnonymousReferralBindPolicy(theNewServer);
        checkLookupUserMapping(theNewServer);
    }


    private void checkLookupUserMapping(
            LDAPServer theNewServer 
        )
    throws ConfigException {

        // Credential forwarding mode 1 with user mapping on logs a warning and requires backend
        // credentials.
        if ((theNewServer.clientCredentialsForwarding == 1) && useUserMapping) {
            // Warn and require backend credentials
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                       "Lookup mapping will not be applied to identities " +
                       "provided through  client proxied authorization " +
                       "control because backend server " + theNewServer +
                       " is configured with useBind client credentials " +
                       "forward policy");
            backendCredentialsRequired = true;
        }
    }
    private void checkAnonymousReferralBindPolicy(LDAPServer theNewServer) throws ConfigException {
        boolean groupFollowRefAno = false;
        boolean serverAlwaysAuthentified = false;

        // Forwarding mode 0 with a proxy bind DN conflicts with network groups whose referral bind
        // policy is 0; this only logs a warning.
        if (theNewServer.clientCredentialsForwarding == 0 && !theNewServer.proxyBindDN.equals("")) {
           // Server binds with its own proxy credentials
           groupFollowRefAno = false;
           if (networkGroupManager != null && networkGroupManager.groups != null) {
               for (int in=0;in < networkGroupManager.groups.length; in++) {
                  if (networkGroupManager.groups[in].getReferralBindPolicy() == 0) {  
                      groupFollowRefAno=true;
                      break;
                  }
               }
           }
        }
        if (groupFollowRefAno) {
            Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Anonymous referral following cannot be applied to " + theNewServer);
        }
    }

    // No-op
    public static void chmod(String rights, String path) {
       return ;
    }

    // Loads a class through the extension loader when one is set
    public Class loadClass(String aClass) throws ClassNotFoundException {
        // The extension loader is used when set, otherwise the thread's context class loader.
        if (extensionLoader != null)
            return Class.forName(aClass, true, extensionLoader);
        return Class.forName(aClass, true, Thread.currentThread().getContextClassLoader());
    }

    public void refreshHierarchy() {
        if (distributionTrees == null)
            return;
        for (DistributionTree tree : distributionTrees)
            tree.refreshHierarchy();
    }

    public Constants.DataViewDependencyCheckMode getDataViewDependencyCheckMode() {
        return dataViewDependencyCheckMode;
    }

    public void refreshDistributionTrees(String[] removedBases) {
        // Does nothing in NONE mode or without trees.
        if (distributionTrees != null && dataViewDependencyCheckMode != Constants.DataViewDependencyCheckMode.NONE)
            try {
                boolean configChanged = false;

                switch (dataViewDependencyCheckMode) {
                // LIMITED handles only exclusion bases; FULL also handles alternate bases.
                case LIMITED:
                    if (removedBases != null) for (DistributionTree tree : distributionTrees)
                        if (tree.removeViewExclusionBases(removedBases)) configChanged = true;
                    for (DistributionTree tree : distributionTrees)
                        if (tree.setViewExclusionBases(false)) configChanged = true;
                    break;
                case FULL:
                    if (removedBases != null) for (DistributionTree tree : distributionTrees) {
                        if (tree.removeAlternateBases(removedBases)) configChanged = true;
                        if (tree.removeViewExclusionBases(removedBases)) configChanged = true;
                    }
                    for (DistributionTree tree : distributionTrees) {
                        if (tree.setAlternateBases()) configChanged = true;
                        if (tree.setViewExclusionBases(true)) configChanged = true;
                    }
                    break;
                }
                // The configuration is written once, without backup, when any tree changed;
                // failures are only logged.
                if (configChanged) try {
                    configHandler.writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);
                } catch(Exception e) {
                    Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Unable to save configuration changed regarding data view consistency. Changes will be regenerated at startup.");
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                }
            } catch(Exception ee) {
                Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Unable to check data view consistency.");
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", ee);
            }
    }

    public AttributeRule getAttributeRuleByName(String name) {
        // Name lookup of attribute rules ignores case.
        for (int i = 0 ; attributeRules != null &&  i < attributeRules.length; i++) {
            if (attributeRules[i] != null) {
                if (attributeRules[i].getName().equalsIgnoreCase(name)) {
                    return attributeRules[i];
                }
            }
        }
        return null;
    }

    // Disables a listener only while more than one remains enabled
    public boolean checkAndDisableListener() {
        // Refuses to disable the last listener: 2 becomes 1 and true, 1 stays 1 and false.
        if (enabledListeners > 1) {
            synchronized (listMutex) {
                enabledListeners--;
            }
            return true;
        } else 
            return false;
    }

    public void enableListener() {
       synchronized (listMutex) {
          enabledListeners++;
       }
    }


    public LDAPSchema retrieveSchema(DistributionTree tree) {
        String[] attrs;
        LDAPSchema schema = null;
        // First search reads subschemasubentry from the root entry; cn=schema is used when it is
        // missing.
        attrs = new String[] { "subschemasubentry" };
        SearchRequest searchRequest = null;
        SearchFilter    filter = SearchFilter.createPresenceFilter("objectClass");
        searchRequest = new SearchRequest("", SearchRequest.SCOPE_BASE, filter, attrs);
        DataView dataView     = null;
        SearchResultEntry searchEntry = null;
        PooledVector entryVector = VectorPool.getVectorPool().getVector();
        PooledVector dataViewVector = VectorPool.getVectorPool().getVector();;
        SearchResultDone searchDone = InternalProcessing.doSearch(this, tree, searchRequest, entryVector.vector, dataViewVector.vector, null, null, null);
        String schemaDN = "cn=schema";
        if (searchDone.getResultCode() == LDAPResultCode.SUCCESS && entryVector.vector.size() != 0) {
            Attribute schemaAttr;
            searchEntry = (SearchResultEntry) entryVector.vector.elementAt(0);
            schemaAttr = searchEntry.getAttribute("subschemasubentry");
            if (schemaAttr != null) {
                schemaDN = schemaAttr.getStringValue();
            }
        }
        entryVector.vectorPool.releaseVector(entryVector);
        entryVector = null;
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        dataViewVector = null;
        searchEntry = null;

        // Read entry with schema
        filter = SearchFilter.createEqualityFilter("objectclass", "subschema");
        searchRequest = new SearchRequest(schemaDN, SearchRequest.SCOPE_BASE, filter, null);
        entryVector = VectorPool.getVectorPool().getVector();
        dataViewVector = VectorPool.getVectorPool().getVector();
        searchDone = InternalProcessing.doSearch(this, tree, searchRequest, entryVector.vector, dataViewVector.vector, null, null, null);
        if (searchDone.getResultCode() != LDAPResultCode.SUCCESS) {
            // no warning if admin
            if (! tree.isAdmin)
                Log.warn(Category.BACKEND,ErrorId.UNDEFINED,"Can't retrieve LDAP schema (LDAP error code: "+Integer.toString(searchDone.getResultCode())+") " + searchDone.getErrorMessage());
        } else {
            if (entryVector.vector.size() != 0)
                searchEntry = (SearchResultEntry) entryVector.vector.elementAt(0);
            if (searchEntry == null)
                Log.warn(Category.BACKEND,ErrorId.UNDEFINED,"Can't retrieve LDAP schema: schema is empty");
            else
                schema = new LDAPSchema(ConfigEntry.fromSearchResultEntry(searchEntry));
        }
        entryVector.vectorPool.releaseVector(entryVector);
        entryVector = null;
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        dataViewVector = null;
        // No schema found: fall back to a default schema
        if (schema == null) schema = new LDAPSchema();
        return (schema);
    }

    public AciGlobalConfig getAciGlobalConfig() {
        if (aciEngine != null) {
            return aciEngine.getAciGlobalConfig();
        } else {
            return null;
        }
    }

    public AciGlobalCache getAciGlobalCache() {
        if (aciEngine != null) {
            return aciEngine.getAciGlobalCache();
        } else {
            return null;
        }
    }
    public NetworkGroup getAciNetworkGroup() {
        if (aciEngine != null) {
            return aciEngine.getAciNetworkGroup();
        } else {
            return null;
        }
    }

    public AciEngine getAciEngine() { return aciEngine;}

    public void handleConfigError(String msg, String fix) throws ConfigException {
        // After startup the message is thrown; during startup it is logged as a warning with the
        // second string appended.
        if (! startupInProgress) {
            throw new ConfigException(msg);
        } else
            Log.warn(Category.CONFIG,ErrorId.UNDEFINED,msg + " " + fix);
    }
    public void logFatal(String msg) {
        try { 
        // Writes the message to tmp/server.fatal, replacing any earlier content; on failure it
        // goes to standard error.
        FileWriter rw = new FileWriter(new String(instanceDir + File.separator + "tmp" + File.separator + "server.fatal"));
           rw.write(msg + "\n");
           rw.flush();
           rw.close();
        } catch (Exception e) { System.err.println(msg);}
    }

    public boolean isUseExternalSchema() {
        return useExternalSchema;
    }
    public static JVMStatCollector getJVMStatCollector() {
        return jvmsc;
    }
    public synchronized void dumpResources(String banner) {
        // Synchronized; the dumper is created on first use.
        if (dumper == null)
            dumper = new Dumper(this, null);
        dumper.dumpAll(banner, false);
    }
    public SystemMonitorThread getSystemMonitorThread() {
        return systemMonitorThread;
    }
    public void refreshRenamingMode() {
        // Renaming is needed when any view's base differs from its internal base, has server
        // attributes, or has attribute rules.
        for (int i=0; i<dataViews.length ; i++) {
            if (! dataViews[i].normalizedViewBaseDN.equals(dataViews[i].normalizedInternalBaseDN) ||
            dataViews[i].theServerAttributes != null) {
                dataViewsUseRenaming = true;
                return;
            }
            if (dataViews[i].attributeRules != null && ! dataViews[i].attributeRules.isEmpty()) {
                dataViewsUseRenaming = true;
                return;
            }
        }
        dataViewsUseRenaming = false;
    }
    /** Check if new interface and port are currently used in any of the running listeners */
    public boolean portBusy(ClientListener list, String newInterface, int newPort) {
        if (clientListeners == null)
            return false;
        // Compares against every other listener's address and port text.
        String theInf = newInterface +":"+newPort;
        for (ClientListener cl : clientListeners) {
            if (cl == list)
                continue;
            /* Same port and either the same interface or a wildcard interface on one side */
            String i = cl.getAddressAndPort();
            // The port is the text after the last colon.
            int thePort = new Integer(i.substring(i.lastIndexOf(":")+1)).intValue();
            if (thePort == newPort) {
                if (i.equals(theInf))
                   return true;  // Port is busy
                if (i.startsWith("::0") || newInterface.equals("::0")
                                 // also checked against IPv4 wildcard
                                 || i.startsWith("0.0.0.0:") || newInterface.equals("0.0.0.0"))
                       return true; // One side is a wildcard address
            }
        } 
        return false;
    }

    boolean isAnonymousUnauthenticatedOperationsAllowed() {
       // Anonymous operations need unauthenticated operations allowed and a mode that includes
       // anonymous clients.
       return (allowUnauthenticatedOperations && (allowUnauthenticatedOperationsMode.anonymousOnly() ||
                       allowUnauthenticatedOperationsMode.anonymousAndDnIdentified())); 
    }

    boolean isDnIdentifiedUnauthenticatedOperationsAllowed() {
       // DN-identified operations need the same switch and a mode that includes DN-identified
       // clients.
       return (allowUnauthenticatedOperations && (allowUnauthenticatedOperationsMode.dnIdentifiedOnly() ||
                       allowUnauthenticatedOperationsMode.anonymousAndDnIdentified())); 
    }
}
