package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509ExtendedKeyManager;

public class DistributionServer 
    implements ConfigChangeListener, ConfigChildChangeListener {    

    /**
     * Defaults to true when nothing sets it.
     */
    boolean useDataViewAffinity = true;
    LDAPServer[] ldapServers;
    boolean useUserMapping;
    public ConfigHandler configHandler;

    int maxSocketTimeout;
    int maxReadWaitTimeout;
    String[] authorizedProxyUsers;

    String encryptionKeyKeyStore;
    String encryptionKeyKeyStoreType;
    URLClassLoader extensionLoader;
    /**
     * Starts false and is raised by checkLookupUserMapping.
     */
    public boolean backendCredentialsRequired = false;
    
    SSLSocketFactory sslClientSocketFactory;
    SSLServerSocketFactory sslServerSocketFactory;
    String[] encryptedAttributes;
    NetworkGroupManager networkGroupManager;
    String instanceDir;
    LDAPSchema externalLDAPSchema;
    boolean useExternalSchema;
    DataView[] dataViews;
    JdbcTable[] jdbcTables;
    public boolean encryptPasswords;

    /**
     * Reads the key store location and type, the encryptConfig flag and the encrypted attribute
     * list, with defaults when an attribute is absent. Returns true as soon as any check below
     * finds a config entry: an enabled LDAPS listener, an enabled entry with the cn below, an
     * enabled SSLPolicy=always entry, or an encrypted-attribute value starting with "{3DES}".
     * Returns false when none match.
     */
    private boolean bootstrap_config(ConfigEntry _config) {
        ConfigAttribute attr = _config.getAttribute("encryptionKeyKeyStore");
        if (attr == null) {
            // Relative path, kept as given here.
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


        // Falls back to the default list both when the attribute is missing and when it has no
        // values.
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
            new SearchRequest(_config.getDN(),2,filter);
        // Every vector taken from the pool is released on both branches before returning or moving
        // on. A new early return must release it first, or the pooled vector is never given back.
        PooledVector resultVector = VectorPool.getVectorPool().getVector();
        SearchResultDone result =
            configHandler.searchConfig(request,resultVector.vector);
        // Only whether the search matched anything matters; the entries themselves are not used.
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
            new SearchRequest(_config.getDN(),2,filter);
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
            new SearchRequest(_config.getDN(),2,filter);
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
            // Builds one equality-with-wildcard term per attribute. For {"a","b"} the filter
            // becomes "(|(a={3DES}*)(b={3DES}*))". A single attribute gives "(a={3DES}*)" with no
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
                new SearchRequest(_config.getDN(),2,filter);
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

            if ((server.getServerPort() == url.getPort()) &&
                (server.addressEquals(url.getHost()))) {

                // The URL protocol is compared after upper-casing, but the server protocol must
                // already be exactly "LDAPS".
                if (url.getProtocol().toUpperCase().equals("LDAPS") &&
                    server.getProtocol().equals("LDAPS")) {
                    return server;
                }

                // Keeps the earliest match, so the later "LDAP" return can hand back an earlier
                // LDAPS or other-protocol server rather than the LDAP one.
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
     * Wraps a key manager so TLS uses a fixed client or server alias when one is configured. A
     * null alias defers to the wrapped manager's own choice.
     */
    private class AliasSelectionKeyManager extends X509ExtendedKeyManager {
        
        X509ExtendedKeyManager referenceKeyManager;
        String clientAlias;
        String serverAlias;

        /**
         * The server alias comes before the client alias in the arguments, the reverse of the
         * field order; swapping them pins the wrong certificate.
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
            // Tries each key type in order and stops at the first one whose candidates contain the
            // configured alias.
            for (int i = 0; (keyType != null) && (i < keyType.length) &&
                     !gotIt; i++) {
                String[] candidates = 
                    referenceKeyManager.getClientAliases(keyType[i],
                                                         issuers);
                
                if (candidates != null) {
                    for (int j = 0; j < candidates.length; j++) {
                        // Matching ignores case, but the alias is returned with the key store's
                        // spelling so later lookups by alias find it.
                        if (candidates[j].equalsIgnoreCase(clientAlias)) {
                            gotIt = true;
                            rawAlias = candidates[j];
                            break;
                        }
                    }
                }
            }
            
            // With a configured alias that no key type offers, null is returned; there is no
            // fallback to the wrapped manager, so no client certificate is sent.
            if (gotIt) {
                return rawAlias;
            } else {
                return null;
            }
        }
        
        public String chooseClientAlias(String[] keyType, Principal[] issuers,
                                        Socket socket) {
            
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
            if (serverAlias == null) {
		        return referenceKeyManager.chooseServerAlias(keyType, issuers,
                                                         socket);
            }
            String rawAlias = null;
            String[] candidates = 
                referenceKeyManager.getServerAliases(keyType, issuers);
            
            // Same rule for servers: the configured alias is matched ignoring case, and null is
            // returned when it is not offered for this key type, with no fallback.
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

    /**
     * Returns 2 only when the DN equals an authorized proxy user exactly, case included.
     * Otherwise, including when no list is configured, it returns 1.
     */
    public int getLocalProxyPermission(String operationDN) {
        if (authorizedProxyUsers!=null) {
            for (int i=0; i<authorizedProxyUsers.length; i++) {
                if (operationDN.equals(authorizedProxyUsers[i]))
                    return 2;
            }
        }
        return 1;
    }
    
    /**
     * Names compare ignoring case. Null slots are skipped, and with duplicate names the first in
     * array order wins.
     */
    public DataView getDataViewByName(String name) {
        for (int i = 0; (dataViews != null) && (i < dataViews.length); i++) {
            if (dataViews[i] != null && dataViews[i].getName().equalsIgnoreCase(name))
                return dataViews[i];
        }
        return null;
    }

    /**
     * Logical names and names below compare case-sensitively, unlike data view names.
     */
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
            // Compares against the entry's normalized DN ignoring case only, so the caller should
            // pass the DN in normalized form.
            if (jdbcTables[i] != null &&
                jdbcTables[i].getConfigEntry().getNormalizedDN().equalsIgnoreCase(dn))
                   return jdbcTables[i];
        }
        return null;
    }

    public DataView getDataViewById(String id) {
        for (int i = 0; (dataViews != null) && (i < dataViews.length); i++) {
            // The path string must match exactly.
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
        

        // Object classes are tested in this order, so an entry carrying several of them gets the
        // first match. The dataViewClassName attribute is read only when none match.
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
            // A missing or empty class name is rejected here, before any loading.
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


        if (jarFile != null) {
            // Try to load the user defined class
            // Create a class loader to load the user class and the server classes
            try {
                URL[] urls = new URL[1];
                // The jar setting must be a URL, such as a file: URL; a plain path makes the URL
                // constructor throw, which is reported as a ConfigException.
                urls[0] =  new URL(jarFile);
                URLClassLoader loader = null;
                // With an extension loader as parent, the user class can also see extension
                // classes. Each call creates a separate loader.
                if (extensionLoader != null) {
                    // Use the extension loader as parent
                    loader = new URLClassLoader(urls, extensionLoader);
                }  else {
                     loader = new URLClassLoader(urls);
                }
                // Passing true runs the class's static initializers during this call, so their
                // failures surface here as a ConfigException.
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
        // Needs a public no-argument constructor, and a class that is not a DataView fails the
        // cast. Both become a ConfigException. After this, initialize receives this server before
        // handleConfigUpdate reads the entry, and exceptions from either propagate to the caller.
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

    /**
     * An absolute path is returned unchanged. Otherwise it is joined to the base directory; for
     * example ("/inst", "logs/x") gives "/inst/logs/x" on Unix. An empty path yields the base
     * directory with no trailing separator.
     */
    public static String absolutizePath(String defaultBaseDir, String path) {

        boolean isAbsolutePath = (new File(path)).isAbsolute();

        if (isAbsolutePath) {
            return path;
        } else {
            return defaultBaseDir +
                (path.length() > 0 ? File.separator + path : "");
        }
    }

    public LDAPSchema getExternalSchema() {
        // When the external schema is not used, every call returns a new LDAPSchema, so changes to
        // it are not shared between callers.
        if (useExternalSchema) return externalLDAPSchema;
        else return new LDAPSchema();
    }

    public boolean useDataViewAffinity() { return useDataViewAffinity;}

    public void removeFlagFiles(String whichFlag) {
        // "ALL" removes all three flag files under instanceDir/tmp. Any other unknown value
        // removes nothing, and a failed delete is not reported.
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
        
        // Only STARTED and NOT_STARTED create a file; any other value does nothing. The directory
        // is passed in rather than read from instanceDir, which is why this method can be static.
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

        // The anonymous referral check runs first; if it throws, the lookup mapping check is
        // skipped.
        checkAnonymousReferralBindPolicy(theNewServer);
        checkLookupUserMapping(theNewServer);
    }


    private void checkLookupUserMapping(
            LDAPServer theNewServer 
        )
    throws ConfigException {

        // Applies only when the server's credential forwarding value is 1 and user mapping is
        // enabled; the warning text calls that the useBind forward policy.
        if ((theNewServer.clientCredentialsForwarding == 1) && useUserMapping) {
            // Warn and require backend credentials
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                       "Lookup mapping will not be applied to identities " +
                       "provided through  client proxied authorization " +
                       "control because backend server " + theNewServer +
                       " is configured with useBind client credentials " +
                       "forward policy");
            // This is only ever set to true here and is never reset, so one such server keeps it
            // true for every later server.
            backendCredentialsRequired = true;
        }
    }

}
