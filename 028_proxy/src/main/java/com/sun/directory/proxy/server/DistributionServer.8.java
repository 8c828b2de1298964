package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.SystemMonitorThread;
import com.sun.directory.proxy.util.TimeThread;
import com.sun.directory.proxy.util.UserMappingCache;
import com.sun.directory.proxy.util.VectorPool;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Holds the server-wide settings read from the base configuration entry and reacts to changes of
 * that entry. Dynamic settings are replaced on every applied update. Static settings are taken
 * only at startup, and a later change to them is recorded as a static change on the entry.
 */
public class DistributionServer 
    implements ConfigChangeListener, 
        ConfigChildChangeListener {

    // should operations pertaining to a data view entry keep
    // their affinity to one backend server
    boolean useDataViewAffinity = true;

    // is the use of proxied auth control allowed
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

    // Perform  subtree search in parallel   
    boolean searchInParallel;

    // indicates when ever the DPS is starting up.
    boolean startupInProgress;

    /**
     * The instance of the config handler
     */
    public ConfigHandler configHandler;

    /**
     * Timeout (in milli-seconds) for a thread waiting on a connection
     * from CnxnPool to arrive.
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

    // is system monitoring thread enabled or not
    boolean systemMonitoringEnabled;

    // the number of search threads
    int numSearchThreads;

    // number of worker threads
    int numWorkerThreads;

    // the number of searching pipeline threads that
    // will be created for processing psearch operations
    int numPSearchThreads;

    // number of times we will try to write to an output channel
    // of a persistently searched thread
    public int zeroWriteAttempts = 32;

    // sleep delay between zero-write attempts
    public int zeroWriteSleepDelay;

    // the number of milli-secs after which an async select on the
    // outputChannel of a persistently searchable client will time out
    public int psearchSelectTimeout;

    /**
     * This is read from clientProxiedAuthCheckTimeout. It defaults to 1800 and must be at least 1.
     */
    int proxyUseTimeoutInterval;

    // the time interval (in millis) at which we resolve all time
    // related calcs
    int timeThreadInterval;

    // time resolution mode
    public Constants.TimeResolutionMode timeResolutionMode;

    // alerts disabled. No alerts if not specified.
    int[] disabledAdminAlerts;

    // if specified, then only the alerts specified are enabledAdminAlerts
    int[] enabledAdminAlerts;

    // A list of compatFlags that will make the server work differently
    // for backward compatibility
    public String[] compatFlags = new String[0];

    // The pool of search threads
    SearchThreadPool searchThreadPool;

    // The length of time in milli seconds to wait
    // for backend server info to get using ldap-socket
    int maxSocketTimeout;

    /**
     * This is read from backendMaxReadWaitTimeInMilliSec and defaults to 20000 ms.
     */
    int maxReadWaitTimeout;

    // Name of the key store that will hold the server's key and related
    // certificates
    String certificateKeyStore;

    /**
     * The default type is "jks", matching the default store "alias/cert.jks".
     */
    String certificateKeyStoreType;

    // Name of the key store that will hold the encryption key
    String encryptionKeyKeyStore;

    /**
     * The default type is "jceks", matching the default store "alias/key.jceks".
     */
    String encryptionKeyKeyStoreType;

    // The optional nickname of the server certificate
    String serverCertificateNickname;

    // The optional nickname of the client certificate
    String clientCertificateNickname;

    // Normalized DNs of authorized proxy users
    String[] authorizedProxyUsers;

    // ClassLoader for extension provider implementations, which is null if 
    // extensionJarFileURL is not specified
    URLClassLoader extensionLoader;

    // Flag that determines whether remote data copy functionality
    // is enabled or not
    public boolean copyConfigEnabled;

    // The list of encrypted attributes
    String[] encryptedAttributes;

    // The list of pass through controls for unsupported controls
    String[] passThroughControlOIDs;

    // High and low watermarks of the operation backlog
    int operationBacklogHighWaterMark;
    /**
     * The low watermark defaults to 1024, the same as the high watermark.
     */
    int operationBacklogLowWaterMark;

    // Should dps perform remote configuration validation on startup
    boolean validateConfiguration;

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

    // should we use schema from external directory server or not
    boolean useExternalSchema;
 

    /**
     * This is the entry whose configMagic value later updates are compared against.
     */
    ConfigEntry topEntry = null;

    // The system monitoring thread object
    SystemMonitorThread systemMonitorThread;

    // Should we encrypt passwords.
    public boolean encryptPasswords;

    // This variable describes how much of dependency checking to
    // be done during a data view change.
    Constants.DataViewDependencyCheckMode dataViewDependencyCheckMode;

    // Reads the base configuration entry, validates it and, unless
    // checkOnly is set, applies its values.
    private void handleBaseConfigUpdate(ConfigEntry configEntry,
            boolean checkOnly) throws ConfigException {

        // Every value is parsed into a local first, and fields change only in the apply round
        // further down. A ConfigException thrown while parsing, or by the config handler,
        // therefore leaves all of this object's fields as they were. The system monitor thread is
        // handed the entry earlier and is not covered by this.
        int newMaxNumPSearchWorkerThreads = -1;
        int newMaxNumPSearchSearchThreads = -1;

        ConfigAttribute attr;

        // Round 1: Create all temporary config variables and obtain
        //          values from entry.

        // configMagic cannot be modified after startup
        attr = configEntry.getAttribute("configMagic");
        // configMagic is compared only after startup, against the value in topEntry, so topEntry
        // must already be set by then. Removing the attribute, or changing its value in any way,
        // rejects the whole update, including when checkOnly is set.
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
        attr = configEntry.getAttribute("dataViewDependencyCheckMode");
        // An absent attribute, a null value, or an unrecognized value all result in FULL. Matching
        // is case-insensitive.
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
        attr = configEntry.getAttribute("useDataViewAffinity");
        // The field initializer is true, but an absent attribute yields false here. After the
        // first apply, affinity is therefore off unless it is configured.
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
        attr = configEntry.getAttribute("allowUnauthenticatedOperationsMode");
        if (attr == null) {
            newAllowUnauthenticatedOperationsMode
                    = Constants.AllowUnauthenticatedOpsMode.ANONYMOUS_AND_DN_IDENTIFIED;
        } else {
            String value = attr.getValue();
            // Matching is case-insensitive. Unknown values are logged and treated as
            // anonymousAndDnIdentified, which is also the default when the attribute is absent.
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
            // The byte buffer size must be at least 1, while the string buffer size accepts 0.
            // Both are static and take effect only at startup.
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
        attr = configEntry.getAttribute("disabledAdminAlert");
        if (attr == null) {
            newDisabledAdminAlerts = null;
        } else {
            int i;
            // Values that do not parse as integers are logged and dropped. For example, "3", "x",
            // "7" gives {3, 7}. An attribute whose values all fail gives an empty array. That is
            // distinct from null, which means the attribute is absent.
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

            // The pooled vector goes back to its pool once its contents have been copied into the
            // int array.
            pv.vectorPool.releaseVector(pv);
            pv = null;
        }

        // enabledAdminAlert attribute
        int[] newEnabledAdminAlerts;
        attr = configEntry.getAttribute("enabledAdminAlert");
        if (attr == null) {
            newEnabledAdminAlerts = null;
        } else {
            int i;
            // This works the same way as disabledAdminAlert: unparsable values are dropped, and
            // null means the attribute is absent.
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
        // An absent attribute gives an empty array, not null.
        attr = configEntry.getAttribute("compatFlag");
        if (attr == null) {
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
            newPassThroughControlOIDs = 
                Constants.DEFAULT_PASS_THROUGH_CONTROL_OID;
        } else {
            // A configured list replaces the default OIDs entirely; the defaults are not merged
            // in. An entry that lists any OID must also list the persistent search and proxied
            // authz OIDs if those controls are wanted.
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
        // Only "sequential" and "parallel" are recognized, case-insensitively. Anything else is
        // logged and falls back to sequential.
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

        if (attr != null) {
            String[] urlStrings = attr.getValues();
            URL[] urls = new URL [urlStrings.length];

            // A single malformed URL rejects the whole entry, so no loader is built from a subset
            // of the URLs. The exception is thrown even when checkOnly is set.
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
          // 0 is accepted for the select timeout, as it is for the zero-write attempts and the
          // sleep delay.
          newPsearchSelectTimeout =  attr.getIntValue(
                250, 0, true);
        }

        // zeroWriteAttempts attribute
        int newZeroWriteAttempts;
        attr = configEntry.getAttribute("pSearchZeroWriteAttempts");
        if (attr == null) {
          newZeroWriteAttempts =  256;
        } else {
          // The default here is 256, so the field initializer of 32 applies only until the first
          // apply.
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
            // This runs before checkOnly is tested, so the monitor sees the entry in check-only
            // passes too. It does not run when the new entry disables monitoring.
            systemMonitorThread.handleConfigUpdate(configEntry, checkOnly);
        }

        // Determine certificateKeyStore
        String newCertificateKeyStore;
        attr = configEntry.getAttribute("certificateKeyStore");
        if (attr == null) {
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
        // The high and low watermarks both default to 1024.
        attr = configEntry.getAttribute("operationBacklogHighWaterMark");
        if (attr == null) {
          newOperationBacklogHighWaterMark = 
            1024;
        } else {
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
            // If getValues() returns null, the default encrypted attributes are used.
            if (ea == null) {
                newEncryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;
            } else {
                newEncryptedAttributes = ea;
            }
        }

        // The DNs of all authorized proxy accounts
        attr = configEntry.getAttribute("authorizedProxyDN");
        String[] newAuthorizedProxyUsers = null;
        // A present attribute with no values leaves the list null, the same as an absent
        // attribute. Each DN is stored normalized.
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
        // The interval may be 0, and 0 is the value that selects MILLI below. It defaults to 250
        // ms.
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
            // The config handler only sees base-entry updates after startup. During startup, only
            // this object's fields are set from the entry.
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

            // Only the flag is stored here; no user-mapping cache is created or removed in this
            // method.
            enableUserMappingCache = newEnableUserMappingCache;
            // Int fields start at 0. The first apply therefore always stores the size, because the
            // value is either 100 by default or configured. The cache is told about a new size
            // only when the value actually changes, and only if the cache exists. A null cache
            // still gets the field updated.
            if (newMaxUserMappingCacheSize != maxUserMappingCacheSize) {
                maxUserMappingCacheSize = newMaxUserMappingCacheSize;
                if (userMappingCache != null) {
                    userMappingCache.setMaxSize(maxUserMappingCacheSize);
                }
            }

            // This follows the same rule as the size: it compares with the current value and then
            // pushes to the cache only if one exists. The timeout is in seconds and defaults to
            // 600.
            if (newUserMappingCacheTimeout != userMappingCacheTimeout) {
                userMappingCacheTimeout = newUserMappingCacheTimeout;
                if (userMappingCache != null) {
                    userMappingCache.setMapTimeout(userMappingCacheTimeout);
                }
            }

            // The field starts as false while the attribute defaults to true. A first apply with
            // the attribute absent therefore calls the setter.
            if (newEnableUserAndGroupMembershipCache != 
                    enableUserAndGroupMembershipCache) {
                enableUserAndGroupMembershipCache = 
                    newEnableUserAndGroupMembershipCache;
                setEnableUserAndGroupMembershipCache();
            }
            
            // The setter is called only when the size differs from the stored one. On the first
            // apply that is always the case, because the field starts at 0.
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

            // The psearch write settings are dynamic and take effect on every apply, not only at
            // startup.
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
                // TimeThread's interval is set only during startup. A later change is only
                // registered as a static change.
                TimeThread.setTimeInterval(newTimeThreadInterval);

                // set the time resolution mode
                timeResolutionMode = newTimeResolutionMode;

                // set the compatFlags
                compatFlags = newCompatFlags;

                // Startup ends here. The static-change registration and the SSL reinitialization
                // below run only for updates that arrive after startup.
                return;
            } 

            // we only change system configuration during
            // boot up -- if it changes later, we register a static change.
            if (useExternalSchema != newUseExternalSchema) {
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
            // This only records a static change; the flags in use stay as they were set at
            // startup.
            if (((newCompatFlags == null) && (compatFlags != null))  ||
                ((newCompatFlags != null) && (compatFlags == null))  ||
                ((newCompatFlags != null) && (compatFlags != null) 
                 && (compatFlags.length != newCompatFlags.length))) {
                configEntry.registerStaticChanges("compatFlag");
            }

            // check if the SSL needs to be reinitialized.
            boolean sslInit = false;
            // The reference comparison skips the content check when both sides are the same object
            // or both are null. Two different String objects holding the same value compare equal
            // through equals(), so no reinit happens. A change from null to a value, or the
            // reverse, always sets sslInit.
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
                initializeSSL(true);
            }
        }
    }

}
