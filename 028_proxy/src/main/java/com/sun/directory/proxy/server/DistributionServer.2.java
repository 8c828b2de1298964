package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciEngine;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.InstanceStatCollector;
import com.sun.directory.proxy.monitoring.JVMStatCollector;
import com.sun.directory.proxy.monitoring.LdapOpStatCollector;
import com.sun.directory.proxy.monitoring.OSStatCollector;
import com.sun.directory.proxy.monitoring.ProductStatCollector;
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
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PasswordManager;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.SynchronizedStringBufferPool;
import com.sun.directory.proxy.util.SynchronizedVectorPool;
import com.sun.directory.proxy.util.SystemMonitorThread;
import com.sun.directory.proxy.util.TimeThread;
import com.sun.directory.proxy.util.UserMappingCache;
import com.sun.directory.proxy.util.VectorPool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * This class is the main server class for the Directory Proxy Server.
 */
public class DistributionServer
       implements ConfigChangeListener, ConfigChildChangeListener
{
  /**
   * This is static and set from outside. It makes the constructor stop after reading the bootstrap
   * configuration.
   */
  public static boolean checkPasswordNeeded = false;

  public static StringBufferPool stringBufferPool
    = new SynchronizedStringBufferPool(null, 1024, "Proxy Server Thread",
        "Synchronized Buffer");

  public static VectorPool vectorPool
    = new SynchronizedVectorPool(null, "Proxy Server Thread", "Synchronized Buffer");

  /**
   * This is static and is overwritten by every constructed server.
   */
  public static boolean securityEnabled = false;

  Object listMutex;

  /**
   * Local accounts managed by the DistributionServer
   */
  HashMap localAccounts;

  /**
   * The set of worker threads that will be used to process operations.
   */
  WorkerThread[]     workerThreads;

  /**
   * The maximum amount of time that we will wait trying to get a backend server
   * connection before giving an error to the client.
   */
  int connectionPoolTimeout;

  int defaultByteBufferSize;

  int defaultStringBufferSize;

  /**
   * Connection ids start at 0 for each constructed server.
   */
  int nextConnectionID;

  int numWorkerThreads;

  /**
   * List of user mappings
   */
  UserMappingCfg[] userMappings;

  /**
   * List of attribute rules
   */
   AttributeRule[] attributeRules;

   /**
    * List of BackendSets managed by the DistributionServer
    */
   BackendSet[] backendSets;
   /**
    * List of LDAPServer managed by the DistributionServer
    */

   LDAPServer[] ldapServers;

   /**
    * Whether a shutdown has been requested.
    */
   boolean shutdownRequested;

   /**
    * This will indicate whether we have SSLContext initialized.
    */
   boolean sslInitialized;
   boolean startServer;
   /**
    * This stays true until a started server completes startup, and it is never cleared when the
    * server is not started.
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

  Object shutdownListenerMutex;
  Object statCollectorMutex;
  PasswordManager passwordManager;
  PasswordManager offuscatingPasswordManager;
  PersistentSearchPool persistentSearchPool;
  ShutdownListener[] shutdownListeners;
  StatCollector[] statCollectors;

  /**
   * The anonymous mapped DN -- e.g. DN to be used for the distribution connections based on
   * anonymous client requests.
   */
  public String anonymousMappedDN           = "";
  public String anonymousMappedPW           = "";
  private ProxiedAuthControl anonymousMappedProxiedControl;
  private BindRequest        anonymousMappedBindRequest;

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
   * The password for the certificate key stores
   */
  char[] certificateKeyStorePassword;
  /**
   * The name of the key store in which the encryption key must be read
   */
  String encryptionKeyKeyStore;

  /**
   * The format of the key store in which the encryption key must be read
   */
  String encryptionKeyKeyStoreType;

  /**
   * The password for the encryption key in the key store
   */
  char[] encryptionKeyKeyStorePassword;

  String[] supportedProtocols = null;

  String[] supportedCiphers = null;

  String[] enabledCiphers = null;

  /**
   * The SSLContext that will be used for secure communication.
   */
  SSLContext sslContext;

  public LdapOpStatCollector statCollectorLdapAdd;
  public LdapOpStatCollector statCollectorLdapDelete;
  public LdapOpStatCollector statCollectorLdapModify;
  public LdapOpStatCollector statCollectorLdapModifyDN;
  public LdapOpStatCollector statCollectorLdapSearch;
  public LdapOpStatCollector statCollectorLdapCompare;
  public LdapOpStatCollector statCollectorLdapBind;

  public String statBaseDN;
  // --- proxy specific dns
  public String productStatBaseDN;
  public String instanceStatBaseDN;
  public String serviceStatBaseDN;
  public String sapStatBaseDN;
  public String remoteSapStatBaseDN;
  public String logicalComponentStatBaseDN;
  public String policyStatBaseDN;
  public String systemResourceStatBaseDN;
  public String jvmStatBaseDN;

  String[] encryptedAttributes;

  String[] extendedOpOIDs;

  boolean validateConfiguration;

  NetworkGroupManager networkGroupManager;

  Vector<ClientListener> clientListeners;

  String instanceDir;

  WorkQueue workQueue;

  boolean enableUserMappingCache;

  boolean lookupProxyRights;

  int maxUserMappingCacheSize;

  int userMappingCacheTimeout;

  UserMappingCache userMappingCache;

  LDAPSchema externalLDAPSchema;

  boolean useExternalSchema;

  ConfigEntry topEntry = null;

  /**
   * Plugins registered in the system.
   */
  Object pluginMutex;
  PasswordStorageSchemePlugin[] passwordStorageSchemePlugins;
  AdminAlertPlugin[]            adminAlertPlugins;
  PreAddPlugin[]                preAddPlugins;
  PreBindPlugin[]               preBindPlugins;
  PreComparePlugin[]            preComparePlugins;
  PreDeletePlugin[]             preDeletePlugins;
  PreModifyDNPlugin[]           preModifyDNPlugins;
  PreModifyPlugin[]             preModifyPlugins;
  PreSearchPlugin[]             preSearchPlugins;
  PostAddPlugin[]               postAddPlugins;
  PostBindPlugin[]              postBindPlugins;
  PostComparePlugin[]           postComparePlugins;
  PostConnectPlugin[]           postConnectPlugins;
  PostDeletePlugin[]            postDeletePlugins;
  PostDisconnectPlugin[]        postDisconnectPlugins;
  PostModifyDNPlugin[]          postModifyDNPlugins;
  PostModifyPlugin[]            postModifyPlugins;
  PostSearchPlugin[]            postSearchPlugins;
  SearchResultEntryPlugin[]     searchEntryPlugins;
  SearchResultReferencePlugin[] searchReferencePlugins;
  ExtendedOpPlugin[]            extendedOpPlugins;
  TaskPlugin[]                  taskPlugins;

  SystemMonitorThread systemMonitorThread;

  DataView[] dataViews;

  JdbcTable[] jdbcTables;

  /**
   * The host name (or address) of this machine.
   */
  private String _HostAddress;

  public boolean encryptPasswords;

  private AciEngine aciEngine = null;

  private static JVMStatCollector jvmsc;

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
    this.configFile = configFile;
    this.configHandlerClassName = configHandlerClassName;
    this.startServer = startServer;
    this.instanceDir = instanceDir;

    this.encryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
    this.encryptPasswords = true;

    this.listMutex = new Object();
    this.startupInProgress = true;

    if (startServer == true)
    {
      // Flag files are removed before anything else. A STARTED flag, written only at the very end
      // of a started run, therefore exists only if this run got that far.
      removeFlagFiles("ALL");
    }

    try {
      // The host name is resolved here because the logging setup and the monitoring DNs built
      // below depend on it. The fallback order is the canonical host name, then the IP address if
      // that name is empty or lookup fails, then "UNKNOWN" if both fail.
      this._HostAddress = InetAddress.getLocalHost().getCanonicalHostName();
      if ((this._HostAddress == null) || (this._HostAddress.length() == 0))
      {
        this._HostAddress = InetAddress.getLocalHost().getHostAddress();
      }
    } catch (Exception localException1) {
      try {
        this._HostAddress = InetAddress.getLocalHost().getHostAddress();
        InetAddress.getLocalHost().getCanonicalHostName();
      } catch (Exception localException2) {
        this._HostAddress = "UNKNOWN";
      } 
    } 

    // The time thread is started before logging and configuration are initialized.
    TimeThread timeThread = new TimeThread();
    timeThread.start();

    // Use unsynchronized pools when the server is not started.
    if (startServer == false)
    {
      // The pools are static. Replacing them with unsynchronized ones when the server is not
      // started changes them for every user in this JVM.
      DistributionServer.stringBufferPool
        = new StringBufferPool(this, 1024, "Proxy Server Thread",
        "Unsynchronized Buffer");

      DistributionServer.vectorPool
        = new VectorPool(this, "Proxy Server Thread", "Unsynchronized Buffer");
    }

    // Create the shutdown listener and stat collector lists.
    shutdownRequested                    = false;
    shutdownListenerMutex                = new Object();
    statCollectorMutex                   = new Object();
    shutdownListeners                    = new ShutdownListener[0];
    statCollectors                       = new StatCollector[0];

    // initialize the logging infrastructure
    Log.initialize(this.instanceDir, _HostAddress, logLevels);
    Log.debug(Category.STARTUP, "Logging Service initialized");

    // We will start with the message that we are starting.
    Log.debug(Category.STARTUP, "Sun-Directory-Proxy-Server/11.1.1.3.0 B2010.0630.2146 starting up");


    // Create all of the types of plugins.
    pluginMutex                 = new Object();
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

    extendedOpOIDs  = new String[0];

    // Initialize all of the other misc items.
    nextConnectionID = 0;
    sslInitialized   = false;
    localAccounts    = new HashMap();
    clientListeners  = new Vector<ClientListener>();

    // These are built from the anonymous mapped DN and password as they stand now, before any
    // configuration has been read. The bind request uses LDAP version 3.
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

    statBaseDN = "cn=monitor";

    //
    // Base DNs for each monitoring component.

    productStatBaseDN = "cn=DPS,cn=" + JESMF_INSTALLED_PRODUCT + "," +
    statBaseDN;

    // For example, host "h1" and instance directory "/inst" give
    // "cn=h1:/inst,cn=Instance,cn=DPS,cn=Product,cn=monitor". Every per-instance monitoring DN
    // below hangs under this one.
    instanceStatBaseDN = "cn=" + _HostAddress + ":" + this.instanceDir + ",cn=" +
    JESMF_APPLICATION_SYSTEM + "," + productStatBaseDN;

    this.serviceStatBaseDN = "cn=" + JESMF_SERVICE + "," + instanceStatBaseDN;
    this.sapStatBaseDN = "cn=" + JESMF_SAP + "," + instanceStatBaseDN;
    this.remoteSapStatBaseDN = "cn=" + JESMF_REMOTE_SAP + "," + instanceStatBaseDN;
    this.logicalComponentStatBaseDN = "cn=" + JESMF_LOGICAL_COMPONENT + "," + instanceStatBaseDN;
    // Connection handler statistics sit one level below the logical component container.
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
      // A class missing from the classpath is logged at debug and reported as a ConfigException
      // that names the class.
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
      // The handler class needs an accessible no-argument constructor. Any failure here, including
      // a class that is not a ConfigHandler, becomes a ConfigException.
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
      // The handler is given this server before the bootstrap configuration is read through it.
      configHandler.initialize(this);

      // Read the top configuration entry and retrieve some global
      // configuration information.
      topEntry = configHandler.bootstrapConfig(this.configFile);
      // A null top entry is treated as an empty configuration file.
      if(topEntry == null) {
        throw new ConfigException(
          "Unable to read the configuration file " + configFile +
          "-- file is empty.");
      }

      // securityEnabled is static, so this assignment through the instance affects every user of
      // the field in the JVM.
      this.securityEnabled      = bootstrap_config(topEntry);

      // When the static checkPasswordNeeded flag is set, the constructor stops right after
      // bootstrapping. securityEnabled is then left true only if the configuration enables
      // security and no password file was given. No password is read, and nothing after this point
      // is created.
      if (checkPasswordNeeded)
      {
        this.securityEnabled = this.securityEnabled
            && (passwordFile==null);
        return ;
      }
      // Security is only used when the server is started.
      else if (startServer == false)
      {
          securityEnabled = false;
      }

      if (passwordFile==null)
      {
        if (securityEnabled == false)
        {
          certificateKeyStorePassword = encryptionKeyKeyStorePassword = Constants.NO_PASSWORD;
          try
          {
            // stdin is closed once it is known that no password will be read from it. An
            // IOException on close is ignored.
            System.in.close();
          } catch (IOException x) {}
        }
        else // read the password from standard input
        {
          try
          {
            // Only one line is read from stdin, and it serves both key stores. If stdin ends
            // first, readLine returns null. The resulting exception is reported as a
            // ConfigException.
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
          
          BufferedReader passwordReader = new BufferedReader(
            new FileReader(passwordFile));
          // The file's first line is taken as the key store password, but stored with its first
          // two characters exchanged. The next lines swap them back, Base64-decode the result, and
          // use the decoded text. An empty file makes readLine return null, and a line shorter
          // than two characters fails the swap. Both failures are caught below and reported as a
          // ConfigException that names the file.
          encryptionKeyKeyStorePassword = passwordReader.readLine().toCharArray();
          passwordReader.close();
          //swap the first 2 chars
          char tmp = encryptionKeyKeyStorePassword[1];
          encryptionKeyKeyStorePassword[1] = encryptionKeyKeyStorePassword[0];
          encryptionKeyKeyStorePassword[0] = tmp;
          byte[] bvalue = 
            Base64.decode( new String(encryptionKeyKeyStorePassword), null);
          encryptionKeyKeyStorePassword = (new String(bvalue)).toCharArray();
          // With a password file, the certificate key store and the encryption key store share the
          // same decoded password array.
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
        // This key is derived only from the instance directory path, so it exists whether or not
        // security is enabled or a password was supplied.
        byte[] oKey =  PasswordManager.generateOffuscatingKey(
            absolutizePath(instanceDir, ""));
        this.offuscatingPasswordManager = new PasswordManager(
            oKey);
        
        // This compares char arrays by reference, not by content. It is true only when the
        // NO_PASSWORD constant itself was assigned at the no-security branch above. A password
        // read from stdin or a file always takes the key store branch, even if its text matches.
        if (certificateKeyStorePassword.equals(Constants.NO_PASSWORD))
          this.passwordManager = new PasswordManager(Constants.NO_KEY);
        else 
        {
          // The encryption key is read from the alias "configEncryptionKey". The key store path is
          // resolved against the instance directory. Any failure here, including a missing key
          // store or a wrong password, stops startup with a ConfigException.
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

      // The full configuration is read only after both password managers have been created.
      configHandler.readConfig(this.configFile, this.encryptPasswords);
      
    }
    catch (ConfigException ce)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", ce);
      throw ce;
    }
    Log.debug(Category.STARTUP, "Processing the configuration base entry");
    ConfigEntry entry = configHandler.getConfigBase();
    // The base entry's listener is registered before its settings are applied, so later changes to
    // it also reach this server.
    entry.registerChangeListener(this);
    String tmpBaseDN = entry.getNormalizedDN();
    this.configBaseDN = tmpBaseDN;


    systemMonitorThread    = new SystemMonitorThread();

    // Apply the settings of the configuration base entry.
    handleConfigUpdate(configHandler.getConfigBase(), false);


    if (startServer == true)
    {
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

      // Logger entry DNs are built from the normalized configuration base DN.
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
      // Logger configuration from these entries is applied only when the server is started.
      // Otherwise the levels passed to Log.initialize stay in effect.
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
    // Integer division truncates. For example, 536870912 bytes gives 512 MB, and anything under 1
    // MB shows as 0.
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
    String userMapParentDN = "cn=user mapping," + tmpBaseDN;
    entry = configHandler.getConfigEntry(userMapParentDN);
    if (entry != null)
    {
      entry.registerChangeListener(this);
      handleUserMapParentUpdate(entry, false);

      // Get the set of existing user mapping entries and treat all of them
      // as new because we shouldn't have any user mappings set up yet.
      ConfigEntry[] userMapEntries = entry.getChildEntries();
      // Each mapping's index matches its child entry's position. If the parent entry is missing,
      // userMappings stays null and no user mapping cache is created.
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
          (int)maxUserMappingCacheSize, userMappingCacheTimeout);
      // The cache is registered for shutdown before it is started, so it is stopped with the
      // server.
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
      ConfigEntry[] attrRulesEntries = entry.getChildEntries();
      // If the attribute rules parent entry is missing, attributeRules stays null.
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
          // The LDAP filter is tested first, so an entry matching both object classes is treated
          // as an LDAP source. Entries matching neither are ignored.
          if (serverEntries[i].matchesFilter(ldapDsFilter, null))
          {
            ldapServerEntries.add(serverEntries[i]);
          }
          else if (serverEntries[i].matchesFilter(jdbcDsFilter, null))
          {
            jdbcServerEntries.add(serverEntries[i]);
          }
        }
        // All LDAP servers are created and added before any JDBC server.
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
        ConfigEntry[] backendSetEntries = entry.getChildEntries();
        SearchFilter okFilter = SearchFilter.
                  createFilterFromString("objectclass=jdbcDataSourcePool");
        LinkedList okList = new LinkedList();

        // Leave out the JDBC data source pools.
        for (int ii=0; ii<backendSetEntries.length; ii++)
        {
          // JDBC data source pools are skipped here and do not become BackendSets.
          if (!backendSetEntries[ii].matchesFilter(okFilter,  null))
            okList.add(backendSetEntries[ii]);
        }

        // The array is rebuilt only when at least one entry was skipped. Otherwise the original
        // array is used as is.
        if (okList.size() != backendSetEntries.length)
        {
          ConfigEntry[] okBackendSetEntries = new ConfigEntry[okList.size()];
          for (int i=0; i<okList.size(); i++)
            okBackendSetEntries[i] = (ConfigEntry) okList.get(i);
          backendSetEntries = okBackendSetEntries;
        }

        // backendSets may still be null here, so it is set to an empty array before its length is
        // used.
        if (this.backendSets == null)
          this.backendSets = new BackendSet[0];

        int bssize = this.backendSets.length;

        for (int bsid=0; bsid < backendSetEntries.length; bsid++)
        {
          // Set ids continue after the sets that already exist. For example, with 2 existing sets
          // and 3 new entries, the ids are 2, 3 and 4.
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
      // The startup tree is registered before the data views are added. It is filled from all of
      // them only once every view has been added. A failure while filling it stops startup with a
      // ConfigException.
      distributionTree = new DistributionTree(this, "all@startup");
      addDistributionTree(distributionTree, true);

      for (int i=0; i < dataViewEntries.length; i++)
      {
        DataView theNewDv = createDataView(dataViewEntries[i], false);
        addDataView(theNewDv);
      }
      entry.registerChildChangeListener(this);

      try
      {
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
        // Unlike the other parent entries, a missing client listeners entry stops a started
        // server.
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
        // Listeners are created here but not started until the access controls and distribution
        // trees are ready.
        ClientListener clientListener = createClientListener(clientListenerEntries[i], false);
        clientListeners.addElement(clientListener);
      }
    }

    if (startServer == true)
    {
      persistentSearchPool = new PersistentSearchPool (this);
      persistentSearchPool.start();
    }



    // Create the worker threads that process client requests.
    if (startServer == true)
    {
      Log.info(Category.STARTUP, "Creating " + this.numWorkerThreads +
               " worker threads.");
      // A worker thread count of zero gives an empty array, and no requests are processed.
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
    // The shutdown hook is added only after the worker threads exist.
    r.addShutdownHook(new ShutdownHookThread(this));

    // Record the protocols and cipher suites supported by the SSL engine.
    SSLContext context = sslContext;
    // sslContext stays null when SSL is not initialized, and the protocol and cipher lists then
    // stay null. The engine is created only to read those lists and is closed right away. Failures
    // are only logged.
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
      for (int i=0; i < backendSets.length; i++)
      {
        // Set members are started by their BackendSet. The loop below starts only servers that
        // belong to no set.
        backendSets[i].start();
      }
      Log.debug(Category.STARTUP, "Starting the orphan backend servers");
      if (this.ldapServers != null)
      {
        for (int i=0; i < ldapServers.length; i++)
        {
          LDAPServer server = ldapServers[i];
             // The bind configuration is checked for every LDAP server, including set members that
             // are not started here.
             checkUseBindConfig(server);
             if (server.isMemberOfNoSet()) {
                server.start();
             }
        }
      }
    }

      // Proxy permissions are checked only for enabled LDAP data views with a non-empty internal
      // base DN, on servers using proxied authorization. Each check borrows one read connection
      // and returns it. A missing connection or a failure is only logged and does not stop
      // startup.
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
              // With lookupProxyRights off, the check is skipped, and only an info message is
              // logged for proxied-auth servers.
              if (theServers[k].useProxiedAuth() && this.lookupProxyRights)
              {
                OpConnection theConn = null;
                try
                {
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

      // An empty schema is the default. It is replaced by the retrieved schema only when the
      // server is started and an external schema is configured.
      externalLDAPSchema = new LDAPSchema();
      if ((startServer == true) && useExternalSchema)
      {
        externalLDAPSchema = retrieveSchema(distributionTree);
      }

        for (int i=0; i<dataViews.length; i++)
        {
            // Every view gets its schema before being marked complete, whether or not the server
            // is started.
            dataViews[i].updateSchema();
            dataViews[i].initComplete();
        }

      // Load the connection handlers into a new network group manager.
      if (startServer == true)
      {
        try
        {
          // This replaces the empty manager created earlier. A failure goes to handleConfigError
          // instead of throwing.
          networkGroupManager = new NetworkGroupManager(this);
          ConfigEntry theEntry = configHandler.getConfigEntry(
              DN.normalize("cn=connection handlers, cn=config"));
          networkGroupManager.initFromEntry(theEntry, false);
        }
        catch (Exception e)
        {
          if (Category.EXCEPTION.logsAtDebug())
            Log.debug(Category.EXCEPTION, "", e);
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
          // The engine exists even when its configuration entry is missing. That case is only
          // reported through handleConfigError.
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

      // Client listeners are started last, after the access controls and distribution trees are
      // ready. When the server is not started, the list is empty.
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
        adminAlert(1000, msg);
        Log.info(Category.STARTUP, msg);
        Log.info(Category.ACC_STARTUP, msg);
        // startupInProgress is cleared only for a started server and stays true otherwise.
        // Standard output and error are closed only after the final startup messages have been
        // logged.
        startupInProgress = false;
        System.err.close();
        System.out.close();
      }

      if (startServer == true)
      {
        // The configuration is saved as a STARTOK backup only after a successful startup. The
        // STARTED flag file follows it.
        configHandler.writeConfig(this.configFile,
          ConfigHandler.BackupType.STARTOK);
        createFlagFile(this.instanceDir, "STARTED");
      }

      if (startServer == true)
        dumpResources("*** End of server startup ***");
  }

} /* class DistributionServer */
