package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.InstanceStatCollector;
import com.sun.directory.proxy.monitoring.StatCollector;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PasswordManager;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Server-wide state shared by listeners, operations and plugins: backend sets, SSL factories,
 * client listeners, the work queue, stat collectors and internal bind accounts. It also registers
 * as a listener for configuration changes.
 */
public class DistributionServer implements ConfigChangeListener,
ConfigChildChangeListener
{
    BackendSet[] backendSets;
    JdbcServer[] jdbcServers;
    boolean allowLDAPv2;
    boolean startServer;
    boolean startupInProgress;
    public ConfigHandler configHandler;
    int defaultByteBufferSize;
    int defaultStringBufferSize;
    int nextConnectionID;

    StatCollector statCollectors[];
    public InstanceStatCollector instanceStatCollector;

    // Lazily or externally created anonymous bind requests and controls.
    private ProxiedAuthControl anonymousMappedProxiedControl;
    private BindRequest anonymousMappedBindRequest;
    private ProxiedAuthControl anonymousProxiedControl;
    private ProxiedAuthControl anonymousProxiedControlV1;
    private BindRequest anonymousBindRequest;

    String configFile;
    String certificateKeyStore;
    String certificateKeyStoreType;
    String serverCertificateNickname;
    String clientCertificateNickname;
    char[] certificateKeyStorePassword;
    SSLContext sslContext;
    SSLSocketFactory sslClientSocketFactory;
    SSLServerSocketFactory sslServerSocketFactory;

    String[] extendedOpOIDs;
    String[] passThroughControlOIDs;

    int operationBacklogHighWaterMark;
    int operationBacklogLowWaterMark;

    Vector<ClientListener> clientListeners;

    String instanceDir;
    WorkQueue workQueue;

    boolean lookupProxyRights;

    /**
     * @return true if the server startup went successful.
     */
    public boolean shouldStartServer()
    {
        return startServer;
    }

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
    
    /**
     * Created on first use and reused afterwards. LDAP version 3 with an empty DN and empty
     * password is an anonymous simple bind.
     */
    public BindRequest getAnonymousBindRequest()
    {
        if (anonymousBindRequest == null) {
            anonymousBindRequest = new BindRequest(3, "", "");
        }
        return anonymousBindRequest;
    }

    /**
     * V1 and V2 controls are cached separately so each caller gets one of the requested version.
     * The empty authorization identity stands for anonymous.
     */
    public ProxiedAuthControl getAnonymousProxiedControl(boolean isV1)
    {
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
        return anonymousMappedBindRequest;
    }

    /**
     * The V2 control is shared, but a V1 request builds a new control on every call.
     * anonymousMappedProxiedControl must already be set, or a V1 request fails on getUserDN().
     */
    public ProxiedAuthControl getAnonymousMappedProxiedControl(boolean v1)
    {
        if (!v1)
            return anonymousMappedProxiedControl;
        else
            return new ProxiedAuthControl(anonymousMappedProxiedControl.getUserDN(), true);
    }

    private ProxiedAuthControl _defaultMappedControl;
    /**
     * Same rule as the anonymous mapped control: V2 returns the shared instance, and V1 needs
     * _defaultMappedControl to be non-null.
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
        // With force false, calls after a successful initialization do nothing.
        initializeSSL(false);
	return;
    }

    /**
     * Set only after every SSL step has succeeded. A failed attempt leaves it false, so the next
     * call tries again.
     */
    boolean sslInitialized;
    /**
     * Synchronized so concurrent callers do not build contexts at the same time. force=true
     * rebuilds the context and both socket factories even when SSL is already initialized.
     */
    public synchronized void initializeSSL(boolean force)
	throws ConfigException
    {
        if (sslInitialized && force == false) {
            return;
        }
        try
	{
	    sslContext = SSLContext.getInstance("TLS");
	    
	    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	    // Resolved against instanceDir, but only read when the key store is not "NONE".
	    String tmp = absolutizePath(instanceDir,
					certificateKeyStore);
	    KeyStore ks = KeyStore.getInstance(certificateKeyStoreType);
            
            // A key store of "NONE" is loaded without reading a file.
            if (certificateKeyStore.equals("NONE")) {
                // A null stream initializes the store without reading any file input.
                ks.load(null, certificateKeyStorePassword);
            } else {
                FileInputStream tmpFs = new FileInputStream(tmp);
                ks.load(tmpFs, certificateKeyStorePassword);
                tmpFs.close();
            }
	    // Private keys are recovered with this fixed password, not with
	    // certificateKeyStorePassword. Keys in the store must be protected by it, or kmf.init
	    // throws.
	    kmf.init(ks, "This is the default password used for key management".toCharArray());

            KeyManager [] kms = kmf.getKeyManagers();
            // Wrapping happens only when at least one nickname is configured. Key managers that
            // are not X509ExtendedKeyManager are left unchanged.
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
	    // The key store also serves as the trust store, so peers are trusted only through
	    // certificates held in it.
	    tmFact.init(ks);
	    
	    // A null SecureRandom makes the context use its default source of randomness.
	    sslContext.init(kms, tmFact.getTrustManagers(), null);
	    
	    sslServerSocketFactory = sslContext.getServerSocketFactory();
	    sslClientSocketFactory = sslContext.getSocketFactory();	
            sslInitialized = true;
            Log.info(Category.STARTUP, "SSL initialization succeeded.");

	} catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "", e);
	    // Every failure, including a missing file or a wrong store password, is logged and
	    // rethrown as a ConfigException carrying the cause's text.
	    Log.error(Category.STARTUP, ErrorId.UNDEFINED, 
                      "SSL Initialization Failed:  " + e);
	    throw new ConfigException("SSL Initialization Failed:  " + e);
	}
    }

    public SSLContext getSSLContext()
    {
        return sslContext;
    }

    PasswordManager passwordManager;
    public PasswordManager getPasswordManager()
    {
        return passwordManager;
    }

    PasswordManager offuscatingPasswordManager;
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
        return nextConnectionID++;
    }


    /**
     * Method that is used to obtain the list of the OID strings for the
     * controls that are passed through.
     *
     * @return  The list of OID strings for the pass-through controls.
     */
    public String[] getSupportedControls() {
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
     * Internal binding support
     */
    HashMap localAccounts;

    /**
     * Slot positions inside each 4-element bind info array stored in localAccounts.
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
        String[] bindInfoArray = new String[4];
        bindInfoArray[_VIEWDN] = bindDN;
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
        // The key is kept with a null value rather than removed. Both isInternalBindDNRegistered
        // and handleInternalBind treat a null value as not registered.
        localAccounts.put(bindDN, null);
        return;
    }

    public boolean isInternalBindDNRegistered(String bindDN)
    {
        String normalizedDN = DN.normalize(bindDN);
        if (localAccounts.containsKey(normalizedDN)) {
            String[] bindInfo =
                (String[])localAccounts.get(normalizedDN);
            if (bindInfo != null) return true;
        }
        return false;
    }

    /**
     * Returns LDAP result 32 (noSuchObject) for an unknown or unregistered DN, 49
     * (invalidCredentials) for a wrong password, and 0 (success) otherwise. The request must carry
     * a non-null password.
     */
    public BindResponse handleInternalBind(BindOperation bindOperation)
    {
        BindRequest bindRequest = bindOperation.getBindRequest();
        String[] bindInfo = (String[])localAccounts.get(
            bindRequest.getNormalizedBindDN());

        if (bindInfo == null) {
            return new BindResponse(32);
        }

        String bindPassword = bindRequest.getBindPassword();
        if (bindPassword.equals(bindInfo[_VIEWPW])) {
            // The same view DN and password are set for both bind DN slots. The mapped DN is then
            // bound with the mapped password, which may be null.
            bindOperation.clientConnection.setBindDNsAndProxy(
                new BindRequest(3, bindInfo[_VIEWDN], bindPassword),
                new BindRequest(3, bindInfo[_VIEWDN], bindPassword),
                "SIMPLE", null);
            bindOperation.clientConnection.setMappedDNsAndProxy(
                new BindRequest(3, bindInfo[_MAPPEDDN], 
                                bindInfo[_MAPPEDPW]), null);
            bindOperation.clientConnection.setAuthenticated(true);
            bindOperation.clientConnection.setBound(true);
            // Proxy permission comes from the local check only when lookupProxyRights is false.
            // Otherwise the value 1 is set directly.
            if (!lookupProxyRights) {
                bindOperation.clientConnection.setMayUseProxiedAuth(
                    getLocalProxyPermission(bindInfo[_VIEWDN]));
            } else {
                bindOperation.clientConnection.setMayUseProxiedAuth(1);
            }
            bindOperation.clientConnection.setNetworkGroup(
                getNetworkGroupManager().getNetworkGroup(
                    bindOperation.clientConnection, null, 2),
                2);
            return new BindResponse(0);
        } else {
            // The network group is reassigned after a failed bind as well as after a successful
            // one.
            bindOperation.clientConnection.setNetworkGroup(
                getNetworkGroupManager().getNetworkGroup(
                    bindOperation.clientConnection, null, 2),
                2);
            return new BindResponse(49);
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
	ConfigAttribute attr = configEntry.getAttribute("listenerClassName");
	String listenerClassName;
        // An absent attribute falls back to the default listener class. An attribute that is
        // present but empty or null is rejected below.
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
	    // The class needs a public no-argument constructor and must implement ClientListener.
	    // Otherwise a ConfigException is thrown.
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
        // Duplicates are not checked, so registering the same listener twice would start and stop
        // it twice.
        clientListeners.addElement(clientListener);
    }

    /**
     * Deregister a client listener.
     */
    public void deregisterClientListener(ClientListener clientListener)
    {
	// Removes only the first matching occurrence.
	clientListeners.removeElement(clientListener);
    }

    public ClientListener[] getClientListeners()
    {
        // Returns a copy, so callers can iterate without being affected by later registrations or
        // removals.
        ClientListener[] listners = new ClientListener[clientListeners.size()];
        clientListeners.toArray(listners);
        return listners;
    }

    /**
     * Used to initiate all client listeners.
     */
    public void startClientListeners()
    {
        // Listeners start in registration order. The size is read on every pass, so listeners
        // added during the loop are started too.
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
     * @return the mapped DN used by default.
     */
    String defaultMappedDN;
    public String getDefaultMappedDN() { return defaultMappedDN; }

    /**
     * @return the default mapped password used
     */
    String defaultMappedPW;
    public String getDefaultMappedPW() { return defaultMappedPW; }

    /**
     * @return whether the mapped DN should be looked up.
     */
    boolean lookUpMappedDN;
    public boolean lookUpMappedDN() { return lookUpMappedDN;}

    /**
     * @return the attribute to be used to fetch the mapped DN from.
     */
    String mappedDNAttr;
    public String getMappedDNAttribute() { return mappedDNAttr; }

    int proxyUseTimeoutInterval;
    public int getProxyUseTimeoutInterval() { return proxyUseTimeoutInterval; }

    /**
     * @return true if the controlOID is passed through
     */
    public boolean passThroughControl(String controlOID)
    {
        // Matching is exact and case-sensitive. A null OID never matches, provided every array
        // entry is non-null.
        for (int i = 0; i < passThroughControlOIDs.length; i++)
            {
                if (passThroughControlOIDs[i].equals(controlOID))
                    return true;
            }
        return false;
    }

    /**
     * A register method so different plugins can report their stats.
     */
    Object statCollectorMutex;
    public void registerStatCollector(StatCollector statCollector,
                                      String baseDNForStats)
    {
        if (Category.PLUGIN.logsAtDebug()) {
            Log.enter(statCollector.getClass().getName());
        }
        // initializeStats runs under the mutex before the collector becomes visible. The array is
        // replaced rather than modified, so readers that hold the old array need no lock.
        synchronized(statCollectorMutex) {
            statCollector.initializeStats(baseDNForStats);
            StatCollector[] newStatCollectors =
                new StatCollector[statCollectors.length + 1];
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
            // Removes only the first collector whose config entry DN matches; with no match, the
            // array stays as it is. For example, removing index 1 from 4 collectors gives [0, 2,
            // 3]. A null configEntryDN matches nothing.
            for (int i=0; i< statCollectors.length; i++) {
                String cDN = statCollectors[i].getConfigEntryDN();
                if (cDN != null && cDN.equals(configEntryDN)) {
                    StatCollector[] newStatCollectors =
                        new StatCollector[statCollectors.length - 1];
                    for (int j = 0; j < i; j++) {
                        newStatCollectors[j] = statCollectors[j];
                    }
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
        // Replaces any earlier instance collector. The field is assigned outside the mutex, and
        // only initializeStats runs inside it.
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
        String base = searchRequest.getNormalizedBase();
        int scope = searchRequest.getSearchScope();
        SearchFilter filter = searchRequest.getSearchFilter();
        String[] attributes = searchRequest.getAttributesToReturn();

        PooledVector pooledVector = VectorPool.getVectorPool().getVector();
        // Works on one array snapshot, so collectors registered or removed during the loop do not
        // affect this result.
        StatCollector[] tmpCollectors = statCollectors; // snapshot

        for (int i = 0; i < tmpCollectors.length; i++) 
        {
            String normDN = DN.normalize(
                tmpCollectors[i].getStatCollectorDN());
            // 0: base, 1: one level, 2: subtree
            switch (scope) 
            {
            case 0:
                if (!normDN.equals(base)) continue;
                break;        
            case 1:
                if (!base.equals(DN.normalizedParent(normDN))) continue;
                break;
            case 2:
                // The subtree test is a plain suffix check on the normalized DN strings. For
                // example, base "o=x" accepts any normalized DN ending in "o=x", including the
                // base itself.
                if (!normDN.endsWith(base)) continue;
                break;
            default: continue; // shouldn't get here
            }

            ConfigEntry collectorEntry = tmpCollectors[i].getStatEntry();
            if (collectorEntry.matchesFilter(filter, null)) {
                // Each matching entry is trimmed to the requested attributes before it is
                // returned.
                collectorEntry = collectorEntry.duplicatePartial(attributes);
                pooledVector.vector.addElement(collectorEntry);
            }
        }
        ConfigEntry[] entries = new ConfigEntry[pooledVector.vector.size()];
        pooledVector.vector.toArray(entries);
        return entries;
    }

    PersistentSearchPool persistentSearchPool;

    /**
     * registers a persistent search request
     */
    public boolean registerPersistentSearch(PersistentSearchRequest 
                                            persistentSearchRequest)
    {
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
        // The shutdown alert and the resource dump happen only after a successful startup. A stop
        // during a failed startup skips them.
        if (startServer) {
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
        // Shutdown listeners are notified before any backend set, JDBC server or client listener
        // is stopped.
        notifyShutdownListeners();

        // Stop all backend sets.
        if (backendSets != null) {
            Log.debug(Category.SHUTDOWN, "Stopping all backend sets.");
            for(int i = 0; i < backendSets.length; i++) {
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
            for(int i = 0; i < clientListeners.size(); i++) {
                ClientListener listener =
                    clientListeners.elementAt(i);
                listener.stopListening();
            }
        }

        // Finalize and destroy all of the plugins.
        Log.debug(Category.SHUTDOWN, "Destroying plugins.");
        // Plugins are finalized only after the backends and listeners have been stopped.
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
            // Pause one second after plugins are finalized and before logs are flushed. Any
            // exception, including an interrupt, just ends the pause.
            Thread.sleep(1000);
        } catch (Exception e) {}

        // The final flush and the "stopped" message are written only if startup succeeded.
        if (startServer) {
            Log.debug(Category.SHUTDOWN, "Flush loggers");
            Log.flushNow();
            
            // Inform the log that the server has stopped.
            Log.info(Category.SHUTDOWN, "Directory Proxy Server stopped.");
        }
    }
}
