/*
 * Holds the per-client state of a proxy connection: the client's address, its bind identities
 * (view, internal, mapped and referral), the proxied-auth controls derived from them, server
 * affinities for each backend set, the list of pending operations and the backend connections it
 * has registered. Subclasses supply `addData` and `sendMessage`. The constructor starts every
 * identity at the anonymous values held by `DistributionServer`, and the bind setters later
 * replace them and recompute config access. Pending operations and backend connections are pooled
 * vectors, each guarded by its own mutex; `disconnect` returns both to the `VectorPool` and sets
 * them to null, so every method that uses them checks for null under the lock.
 * `getIdentityProxyAuthControl` and `getIdentityRequest` choose an outgoing identity in this
 * order: the referral DN, then user mapping or ACI, then the identity cache, then the local
 * defaults.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.ClientConnectionStatCollector;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.IdentityCache;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.TimeThread;
import com.sun.directory.proxy.util.VectorPool;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ClientConnection 
{
    public boolean useSSL;
    public static final String AUTH_METHOD_NONE_STR = "none";

    static ClientConnection theDummyClientConnection;

    protected DistributionServer distributionServer;

    /**
     * Cached result of configHandler.configAvailable(this), because the answer depends on this
     * connection's identity; it is recomputed by the constructor, by checkConfigAccess and by each
     * bind setter.
     */
    boolean mayAccessConfig;
    ClientListener clientListener;
    public int connectionID;      // Unique ID for this particular connection

    // Values obtained from client socket
    public int connectFromPort;
    SocketChannel clientSocketChannel;

    InetAddress connectFromIPAddr;
    public String connectFromIP;

    // Server affinity matrix
    BackendServer[] serverAffinities;
    /**
     * Parallel to serverAffinities and indexed by backend set ID; records whether the affinity was
     * set by a write.
     */
    boolean[] lastOpWasAWrite;
    /**
     * Absolute expiry time for each affinity, written by setServerAffinity as the current
     * TimeThread time plus the set's affinityTimeout.
     */
    long[] affinityTimeouts;
    DataView dataViewAffinity;

    private boolean authenticated;
    private boolean bound;

    /**
     * Cleared by every bind setter below once the new identity has been stored.
     */
    boolean bindInProgress;

    // the BackendSet ID, initially -1
    int backendSetID;

    /**
     * Value 1 denies proxied authorization outright, while 0 and 2 allow it, subject to a backend
     * check when lookupProxyRights is on. The constructor starts it at 1, and setBindDNsAndProxy
     * sets it to 0 when it is given a control.
     */
    int proxyUsePermission;
    long proxyUseTimeout;

    // The proxied auth control to authorize a control for operations
    ProxiedAuthControl localProxyControl;
    ProxiedAuthControl mappedProxyControl;
    /**
     * Built lazily by getLocalProxyControl from localProxyControl's user DN; each setter that
     * replaces localProxyControl sets this back to null so that it is rebuilt for the new
     * identity.
     */
    ProxiedAuthControl localProxyControlV1;
    /**
     * Built lazily by getMappedProxyControl from mappedProxyControl's user DN and reused after
     * that.
     */
    ProxiedAuthControl mappedProxyControlV1;

    // The referral proxied auth control/bindReq.
    ProxiedAuthControl referralProxiedAuthControl;
    /**
     * Referral controls and referralBindRequest are built on first use from referralDN and are
     * cleared by setReferralDN.
     */
    ProxiedAuthControl referralProxiedAuthControlV1;
    BindRequest referralBindRequest;

    // information for authorization (ACI evaluation)
    public String authMethod;
    public String originalViewBindDN;  // original DN provided by the client
    public String normalizedViewBindDN; // normalized DN provided by the client
    public String normalizedInternalBindDN; // normalized internal bind DN

    // Mapped identity used when communicating with the
    // directory server backends
    public String mappedDN;


    // identity bind request (dn and password) of this connection
    public BindRequest viewBindRequest;
    // bind request used for internal proxyView (combine with aci proxy)
    public BindRequest internalBindRequest;
    // bind request used with proxy identity mapping
    public BindRequest mappedRequest; 

    /**
     * Caches mapped identities keyed by a bind DN and a data view path; its size, its timeout and
     * whether it is enabled come from the server settings read in the constructor.
     */
    private IdentityCache identityCache;

    /**
     * When non-null, this DN takes precedence over every other identity in
     * getIdentityProxyAuthControl and getIdentityRequest.
     */
    String referralDN;


    // The netwrok group for this particular client connection
    // (need to know which network group upon entry to it)
    protected NetworkGroup networkGroup;

    /**
     * The group recorded when setNetworkGroup is called with an event of 2 or less;
     * revertToPreBindNetworkGroup moves the connection back to it.
     */
    NetworkGroup preBindNetworkGroup;

    // Next operation ID to hand out
    int nextOperationID;

    // Data structures for managing pending operations
    final Object pendingOpsMutex;
    /**
     * Becomes null after disconnect; every access must hold pendingOpsMutex and check for null
     * first.
     */
    public PooledVector pendingOperations;

    // List of available backend connections into the backend
    public final Object availableBackendConnsMutex;
    /**
     * Becomes null after disconnect; every access must hold availableBackendConnsMutex and check
     * for null first.
     */
    PooledVector backendConnections;
    public ClientConnectionStatCollector statCollector;

    ConfigEntry userEntry;
    DataView userDataView;
    /**
     * Holds the data views after the first one taken from the path given to setUserDataView; the
     * first one is kept in userDataView.
     */
    LinkedList userDataViewList;

    // Is Connection currently going down?
    public boolean closing;
    /**
     * Counts the releaseBackendConnections loops now running; forceRelease() reports whether it is
     * above zero.
     */
    private AtomicInteger forceRelease;
    

    /**
     * A null channel leaves the address fields at the placeholder "unknown" and port -1. The
     * affinity arrays get one slot per backend set, or zero slots when the server has none. Both
     * pooled vectors are taken from VectorPool here and handed back by disconnect.
     */
    public ClientConnection(DistributionServer ds, ClientListener cl, 
            SocketChannel socketChannel, int id) 
    {
        distributionServer = ds;
        clientListener = cl;
        connectionID = id;
        userEntry = null;
        useSSL = false;

        if (socketChannel == null) {
            clientSocketChannel = null;
            connectFromIPAddr = null;
            connectFromIP  = "unknown";
            connectFromPort = -1;
        } else {
            clientSocketChannel = socketChannel;
            // The channel must already be connected, because an unconnected socket reports a null
            // remote address and the next line would then fail.
            InetSocketAddress remoteSocketAddress = (InetSocketAddress) 
                socketChannel.socket().getRemoteSocketAddress();
            connectFromIPAddr = remoteSocketAddress.getAddress();
            connectFromIP = connectFromIPAddr.getHostAddress();
            connectFromPort = remoteSocketAddress.getPort();
        }

        int numBackendSets = 0;
        if (ds.backendSets != null)
            numBackendSets = ds.backendSets.length;

        // With zero backend sets these arrays are empty, so getServerAffinity returns null and
        // setServerAffinity returns early for any non-negative set ID.
        serverAffinities = new BackendServer[numBackendSets];
        lastOpWasAWrite = new boolean[numBackendSets];
        affinityTimeouts = new long[numBackendSets];    
        // -1 means that no backend set has been chosen yet.
        backendSetID = -1;
        proxyUsePermission = 1;
        proxyUseTimeout = 0;
        // Both controls start as the anonymous mapped control, version 2, until a bind or a
        // mapping setter replaces them.
        localProxyControl = ds.getAnonymousMappedProxiedControl(
                ProxiedAuthControl.V2);
        mappedProxyControl = ds.getAnonymousMappedProxiedControl(
                ProxiedAuthControl.V2);
        authenticated = false;
        bindInProgress = false;
        authMethod = AUTH_METHOD_NONE_STR;
        normalizedViewBindDN = "";
        normalizedInternalBindDN = "";
        mappedDN = ds.anonymousMappedDN;
        viewBindRequest = ds.getAnonymousBindRequest();
        internalBindRequest = ds.getAnonymousBindRequest();
        mappedRequest = ds.getAnonymousMappedBindRequest();

        referralDN = null;
        forceRelease = new AtomicInteger();
        
        nextOperationID = 0;
        pendingOpsMutex = new Object();
        pendingOperations = VectorPool.getVectorPool().getVector();
        availableBackendConnsMutex = new Object();
        backendConnections = VectorPool.getVectorPool().getVector();
        // Computed only after the identity fields above are set, since the connection itself is
        // passed to the handler.
        mayAccessConfig = ds.configHandler.configAvailable(this);
        statCollector = new ClientConnectionStatCollector(ds, this);

        // Seeds the last-operation time so that getLastOpTime has a value before any operation is
        // added.
        statCollector.lastOpTimeLong = (long )TimeThread.getTime();

        boolean cacheEnabled = ds.enableUserMappingCache;
        int cacheSize = ds.maxUserMappingCacheSize;
        int timeout = ds.userMappingCacheTimeout;
        identityCache = new IdentityCache(cacheEnabled, cacheSize, timeout);
    }

    public int getConnectionID()
    {
        return connectionID;
    }

    public boolean mayAccessConfig()
    {
        return mayAccessConfig;
    }

    /**
     * Call this after anything the config handler may depend on has changed, to refresh the cached
     * flag.
     */
    public void checkConfigAccess()
    {
        mayAccessConfig =
            distributionServer.configHandler.configAvailable(this);
    }
  
    public SocketChannel getClientSocketChannel() 
    { 
        return clientSocketChannel; 
    }

    public DistributionServer getDistributionServer() 
    { 
        return distributionServer; 
    }

    public ClientListener getClientListener() 
    { 
        return clientListener; 
    }

    public String getConnectFromIP() 
    { 
        return connectFromIP; 
    }

    public InetAddress getConnectFromIPAddr() 
    { 
        return connectFromIPAddr; 
    }

    public int getConnectFromPort() 
    { 
        return connectFromPort; 
    }

    /**
     * A null address gives the label "internal connection" instead of a host address.
     */
    public void setClientAddressData(InetAddress address, int port)
    {
        connectFromIPAddr = address;
        if (address == null) {
            connectFromIP = "internal connection";
        } else {
            connectFromIP = address.getHostAddress();
        }
        connectFromPort = port;
    }

    /**
     * Returns null for a set ID outside the array, for example ID 3 when there are three sets.
     * Only the three op types listed count as reads, and any other type counts as a write. A
     * cached server is dropped when it is not started, or when it is read-only and the operation
     * is a write. backendSet.applyAffinity then decides whether the slot, which it may have
     * updated, is returned.
     */
    BackendServer getServerAffinity(BackendSet backendSet, byte ldapOpType) 
    { 
        boolean readOp;

        int backendSetID = backendSet.backendSetID;

        if (backendSetID < 0 || backendSetID >= serverAffinities.length)
            return null;

        readOp = (ldapOpType == 96 ||
                ldapOpType == 99 ||
                ldapOpType == 110);

        // Server was not started or does not allow writes
        if (serverAffinities[backendSetID] != null &&
                (!serverAffinities[backendSetID].started() ||
                (!readOp && serverAffinities[backendSetID].readOnly())))
            serverAffinities[backendSetID] = null;

        if (backendSet.applyAffinity(this, ldapOpType))
            return serverAffinities[backendSetID];
        else
            return null;
    }

    /**
     * Stores the server, the write flag and the expiry in the same slot of all three arrays. For
     * example, a current time of 1000 and an affinityTimeout of 500 give an expiry of 1500.
     */
    void setServerAffinity(BackendSet theSet, BackendServer backendServer, boolean writeOperation) 
    { 
        if (backendServer.getBackendSetID() >= serverAffinities.length)
            return;
        serverAffinities[backendServer.getBackendSetID()] = backendServer;
        lastOpWasAWrite[backendServer.getBackendSetID()] = writeOperation;
        affinityTimeouts[backendServer.getBackendSetID()] = TimeThread.getTime() +
            theSet.affinityTimeout;
    }

    /**
     * Returns the live array rather than a copy, so a caller that writes to it changes this
     * connection's timeouts.
     */
    public long[] getAffinityTimeouts()
    {
        return affinityTimeouts;
    }

    public int getBackendSetID() 
    { 
        return backendSetID; 
    }

    public void setBackendSetID(int backendSetID) 
    { 
        this.backendSetID = backendSetID; 
    }

    public boolean authenticated() 
    { 
        return authenticated; 
    }

    public void setAuthenticated(boolean authenticated) 
    { 
        this.authenticated = authenticated; 
    }

    public boolean bound() 
    { 
        return bound; 
    }

    public void setBound(boolean bound) 
    { 
        this.bound = bound; 
    }

    public boolean bindInProgress() 
    { 
        return bindInProgress; 
    }

    public void setBindInProgress(boolean bindInProgress) 
    { 
        this.bindInProgress = bindInProgress; 
    }

    public String getNormalizedViewBindDN() {
        return normalizedViewBindDN;
    }

    public String getOriginalViewBindDN() {
        return originalViewBindDN;
    }

    public String getNormalizedInternalBindDN() {
        return normalizedInternalBindDN;
    }

    /**
     * Both DNs are normalized for the stored fields, but the new local proxy control is built from
     * the raw internal DN. The V1 control is cleared so that it is rebuilt from the new DN.
     */
    public void obsolete_setBindDNs(
            String viewBindDN, String internalBindDN, String authMethod) 
    { 
        normalizedViewBindDN = DN.normalize(viewBindDN);
        originalViewBindDN = viewBindDN;
        normalizedInternalBindDN = DN.normalize(internalBindDN);
        this.authMethod = authMethod;
        bindInProgress = false;
        this.localProxyControl = new ProxiedAuthControl(internalBindDN);
        this.localProxyControlV1 = null;
        mayAccessConfig =
            distributionServer.configHandler.configAvailable(this);
    }
   
    /**
     * bindType is not used. The new proxy control is built from the current
     * normalizedInternalBindDN rather than from the request's DN, so that field must already match
     * the new identity.
     */
    public void setBindRequest(BindRequest bindRequest, int bindType) {
        internalBindRequest = bindRequest;
        bindInProgress = false;
        this.localProxyControl = new ProxiedAuthControl(normalizedInternalBindDN);
        this.localProxyControlV1 = null;
        mayAccessConfig =
            distributionServer.configHandler.configAvailable(this);
    }

    /**
     * forType is ignored; all three getters return the same stored request whatever type is asked
     * for.
     */
    public BindRequest getBindRequest(int forType) {
        return internalBindRequest;
    }

    public BindRequest getLocalBindRequest(int forType) {
        return internalBindRequest;
    }

    public BindRequest getMappedBindRequest(int forType) {
        return mappedRequest;
    }

    public String getAuthMethod() { return authMethod; }

    /**
     * The view DN is normalized, but the internal DN is stored exactly as the request holds it. A
     * null proxyControl keeps the existing local control and permission level; a non-null one
     * replaces the control and sets the permission to 0, which allows proxied authorization.
     */
    public void setBindDNsAndProxy(
            BindRequest viewBindRequest,
            BindRequest internalBindRequest,
            String authMethod,
            ProxiedAuthControl proxyControl) 
    { 
        this.viewBindRequest = viewBindRequest;
        this.internalBindRequest = internalBindRequest;
        normalizedViewBindDN = DN.normalize(viewBindRequest.getBindDN());
        normalizedInternalBindDN = internalBindRequest.getBindDN();
        this.authMethod = authMethod;
        bindInProgress = false;
        mayAccessConfig =
            distributionServer.configHandler.configAvailable(this);
        if (proxyControl != null) {
            this.localProxyControl = proxyControl;
            this.localProxyControlV1 = null;
            proxyUsePermission = 0;
        }
    }

    /**
     * The base connection always answers with a failure result, code 7, carrying this message; a
     * subclass may override it.
     */
    public SASLExternalResult getSASLExternalBindResult(
            ClientOperation clientOperation)
    {
        return new SASLExternalResult(
                7,
                "SASL-EXTERNAL authentication is not supported for this client connection.",
                null, null, null);
    }


    /**
     * Checks only the permission level without asking any backend: true for levels 0 and 2, false
     * for 1.
     */
    public boolean preliminaryMayUseProxiedAuth()
    {
        return proxyUsePermission != 1;
    }

    /**
     * Level 1 always denies. With lookupProxyRights off, levels 0 and 2 are granted here.
     * Otherwise only LDAP data view contexts are checked: the client's view bind DN is mapped
     * through the identity cache for the view's path, and the backend server decides whether that
     * user may proxy against the view's internal base DN. Every other context is denied.
     */
    public boolean mayUseProxiedAuth(DataViewOpContext dataViewContext)
    {
        if (proxyUsePermission == 1) {
            return false;

        } else if (!distributionServer.lookupProxyRights) {
            return (proxyUsePermission != 1);

        } else if (dataViewContext instanceof LDAPDataViewOpContext) { 
            LDAPDataView dataView = (LDAPDataView) dataViewContext.dataView;
            LDAPServer backendServer =
                ((LDAPDataViewOpContext)dataViewContext).opConnection.getLDAPServer();
            String targetDn = dataView.normalizedInternalBaseDN;
            ClientOperation op = dataViewContext.clientOperation;
            String userDN = identityCache.getDNMapping(
                    dataViewContext.clientOperation.clientConnection.
                    normalizedViewBindDN, dataViewContext.dataView.pathString);
            return backendServer.mayUseProxiedAuth(
                    op, userDN, targetDn,
                    ((LDAPDataViewOpContext)dataViewContext).opConnection);
        } else {
            return false;
        }
    }

    /**
     * For example, a level of 5 is stored as 1, which denies proxied authorization.
     */
    public void setMayUseProxiedAuth(int level)
    {
        // only 0, 1 and 2 are valid levels; anything else falls back to 1
        switch (level) {
            case 0:
            case 1:
            case 2:
                proxyUsePermission = level;
                break;
            default:
                proxyUsePermission = 1;
                break;
        }
    }

    /**
     * The V1 control is created once from the current V2 control's user DN and reused until a bind
     * setter clears it.
     */
    public ProxiedAuthControl getLocalProxyControl(
            boolean proxiedAuthControlV1) 
    { 
        if (proxiedAuthControlV1) {
            if (this.localProxyControlV1 == null) {
                this.localProxyControlV1 = new ProxiedAuthControl(
                        this.localProxyControl.getUserDN(),
                        proxiedAuthControlV1);
            }
            return this.localProxyControlV1;
        } else {
            return this.localProxyControl; 
        }
    }

    public NetworkGroup getNetworkGroup() 
    { 
        return networkGroup; 
    }

    /**
     * ng must be non-null. onLeave and onEntry run only when the group actually changes and the
     * new group is not the default one; moving into the default group updates the field without
     * either call. An event of 2 or less also records the group as the pre-bind group.
     */
    public void setNetworkGroup(NetworkGroup ng, int event) 
    { 
        if (ng != networkGroup && !ng.isDefaultGroup()) {
            // Only assign client connections to non-default network groups
            Log.info(Category.PROFILE, "conn=" + Integer.toString(getConnectionID()) +
                " assigned to connection handler " + ng.getName());
            if (networkGroup != null) {
                networkGroup.onLeave(this);
            }
            ng.onEntry(this);
        }
        networkGroup = ng;

        if( event <= 2) {
            preBindNetworkGroup = networkGroup;
        }
    }

    /**
     * Both groups must be non-null when they differ; the connection leaves its current group and
     * re-enters the pre-bind group.
     */
    public void revertToPreBindNetworkGroup() 
    { 
        if (networkGroup != preBindNetworkGroup) {
            Log.info(Category.PROFILE, "Connection " + 
                    Integer.toString(getConnectionID()) + " assigned to connection handler " + 
                    preBindNetworkGroup.getName());
            networkGroup.onLeave(this);
            preBindNetworkGroup.onEntry(this);
            networkGroup = preBindNetworkGroup;
        }
    }

    public String getMappedDN() 
    { 
        return mappedDN; 
    }

    /**
     * Replaces the mapped proxy control with one built from the new DN; mappedRequest keeps its
     * current value.
     */
    public void _setMappedDN(String mappedDN) 
    { 
        this.mappedDN = mappedDN;
        mappedProxyControl = new ProxiedAuthControl(mappedDN);
    }

    /**
     * Clears the cached referral control and bind request so that they are rebuilt from the new DN
     * on next use; passing null turns referral identity off.
     */
    public void setReferralDN(String referralDN) {
        this.referralDN = referralDN;
        referralProxiedAuthControl = null;
        referralProxiedAuthControlV1 = null;
        referralBindRequest = null;
    }

    public String getReferralDN() {
        return referralDN;
    }

    /**
     * mappedDN is taken from the request. A null proxyControl causes a fresh control to be built
     * from that DN.
     */
    public void setMappedDNsAndProxy(BindRequest bindRequest, ProxiedAuthControl proxyControl) 
    { 
        mappedRequest = bindRequest;
        mappedDN = bindRequest.getBindDN();
        if (proxyControl != null) {
            this.mappedProxyControl = proxyControl;
        } else {
            this.mappedProxyControl = new ProxiedAuthControl(mappedDN);
        }
    }

    public ProxiedAuthControl getMappedProxyControl(boolean proxiedAuthControlV1) 
    { 
        if (proxiedAuthControlV1) {
            if (this.mappedProxyControlV1 == null) {
                this.mappedProxyControlV1 = new ProxiedAuthControl(
                        this.mappedProxyControl.getUserDN(),
                        proxiedAuthControlV1);
            }
            return this.mappedProxyControlV1;
        } else {
            return this.mappedProxyControl; 
        }
    }

    /**
     * Hands out 0, 1, 2 and so on, returning the value held before the increment.
     */
    public int nextOperationID() { 
        return nextOperationID++; 
    }

    /**
     * Returns the next ID that will be handed out, which equals the number of IDs handed out so
     * far.
     */
    public int operationStarted() { 
        return nextOperationID; 
    }

    /**
     * The statistics are updated outside the lock; only the list change is done under
     * pendingOpsMutex.
     */
    public void addPendingOperation(ClientOperation pendingOperation) 
    { 
        statCollector.opsInitiated++;
        statCollector.lastOpTime = TimeThread.getFormattedTime();
        statCollector.lastOpTimeLong = (long )TimeThread.getTime();
        synchronized(pendingOpsMutex) {
            pendingOperations.vector.addElement(pendingOperation);
        }
    }

    public int getOpsInitiated() {
        return statCollector.opsInitiated;
    }

    public int getPendingOperationCount() 
    { 
        int count = 0;
        synchronized(pendingOpsMutex) {
            if (pendingOperations != null) { 
                count = pendingOperations.vector.size();
            }
        }
        return count; 
    }

    /**
     * opsCompleted is counted even when the list is already gone or the operation was not in it; a
     * missing operation is only logged at debug level.
     */
    public void removePendingOperation(ClientOperation pendingOperation) 
    { 
        statCollector.opsCompleted++;

        boolean st;
        synchronized(pendingOpsMutex) {
            if (pendingOperations == null) return;   
            st = pendingOperations.vector.remove(pendingOperation);
        }
        if (st == false) {
            if (Category.MEMORY.logsAtDebug()) {
                Log.debug(Category.MEMORY, "Invalid operation removed from" +
                        " pending operation list. ");
            }
        }
    }

    public void rejectUnauthenticatedRequest(ClientOperation operation) {
        String errorMessage;
        errorMessage = "Authentication is required before this operation will be allowed.";
        rejectRequest(operation, errorMessage);
    }

    /**
     * Each listed operation type gets its matching response carrying result code 50 and the
     * message. Any other type gets no response, but like the others it is still removed from the
     * pending list.
     */
    public void rejectRequest(ClientOperation operation, String errorMessage) {

        int resultCode = 50;
        ProtocolOp responseOp = null;

        if (operation instanceof com.sun.directory.proxy.server.AddOperation) {
            responseOp = new AddResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.CompareOperation) {
            responseOp = new CompareResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.DeleteOperation) {
            responseOp = new DeleteResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.ExtendedOperation) {
            responseOp = new ExtendedResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.ModifyOperation) {
            responseOp = new ModifyResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.ModifyDNOperation) {
            responseOp = new ModifyDNResponse(resultCode, errorMessage);
        } else if (operation instanceof com.sun.directory.proxy.server.SearchOperation) {
            responseOp = new SearchResultDone(resultCode, errorMessage);
        }

        if( responseOp != null) {
            LDAPMessage responseMessage = 
                new LDAPMessage(operation.messageID, responseOp);
            operation.logResponse(responseMessage);
            sendMessage(responseMessage);
        }
        removePendingOperation(operation);
    }

    /**
     * The vector is copied so that each array index matches a vector index. The loop runs
     * backwards so that removeElementAt(i) never shifts entries still to be visited. For example,
     * with [a, b, c] where b and c match, index 2 is removed first and then index 1.
     */
    public void abandon(int operationID, int messageID, String message) {
        synchronized(pendingOpsMutex) {
            if (pendingOperations == null) {return;}
            ClientOperation[] pendingOps=
                new ClientOperation[pendingOperations.vector.size()];
            pendingOperations.vector.copyInto(pendingOps);
            for (int i = pendingOps.length -1; i >= 0; i--) {
                if (pendingOps[i].getMessageID() == messageID) {
                    statCollector.opsAbandoned++;
                    pendingOps[i].abandon(operationID, message);
                    pendingOperations.vector.removeElementAt(i);
                }
            }
        }
    }

    /**
     * These overloads pass null for the operation to skip and for the message.
     */
    public void abandonAll() {
        abandonAll((ClientOperation )null, (String )null);
    }

    public void abandonAll(String message) {
            abandonAll((ClientOperation )null, message);
    }

    public void abandonAll(ClientOperation ignore)
    {
        abandonAll(ignore, (String )null);
    }

    /**
     * opsAbandoned is counted for every entry, including the skipped one, and clear() also drops
     * the skipped one from the list. Any exception is logged at debug level and swallowed.
     */
    public void abandonAll(ClientOperation ignore, String message)
    {
        // Abandon every pending operation except the one to ignore
        try {
            synchronized(pendingOpsMutex) {
                if (pendingOperations == null) {
                    return;
                }

                ClientOperation[] pendingOps=
                    new ClientOperation[pendingOperations.vector.size()];
                pendingOperations.vector.copyInto(pendingOps);
                for (int i = pendingOps.length -1; i >= 0; i--) {
                    // abandon operations
                    statCollector.opsAbandoned++;
                    if (ignore != null && pendingOps[i] == ignore) {continue;}
                    pendingOps[i].abandon(-1, message);
                }
                // empty list
                pendingOperations.vector.clear();
            }
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
        }
    }

    /**
     * Does nothing once disconnect has released the vector.
     */
    public void registerBackendConnection(OpConnection opConnection) {
        synchronized(availableBackendConnsMutex) {
            if ( backendConnections != null )
                backendConnections.vector.addElement(opConnection);
        }
    }

    public void unRegisterBackendConnection(OpConnection opConnection) {
        synchronized(availableBackendConnsMutex) {
            if ( backendConnections != null )
                backendConnections.vector.removeElement(opConnection);
        }
    }

    /**
     * Only connections that are not in use are returned to their pool and removed from the list;
     * those in use stay registered. While the loop runs, forceRelease() reports true.
     */
    public void releaseBackendConnections(String reason) {
        synchronized(availableBackendConnsMutex) {

           if (backendConnections == null ||
                backendConnections.vector.size() <= 0) {
                return;
            } 

            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN, "[Thread " + 
                        Thread.currentThread().getName() + 
                        "] Release all connections to backend (closing=" + 
                        closing + " ListSize=" + 
                        backendConnections.vector.size() + 
                        ") used by the client connection conn=" 
                        + connectionID + " reason:" + reason);
            }

            OpConnection[] availableBackendConns = new
                OpConnection[backendConnections.vector.size()];
            backendConnections.vector.copyInto(availableBackendConns);
            OpConnection availConn;
            int i,k;

            // signal that a forced release is in progress
            forceRelease.incrementAndGet();
            for (i = 0, k = availableBackendConns.length; i < k; i++) {
                availConn =  availableBackendConns[i];
                if ( !availConn.used()) {
                    availConn.returnToPoolIfNotUsed();
                    backendConnections.vector.remove(availConn);
                }
            }
            forceRelease.decrementAndGet();
        }
    }

    /**
     * Receives bytes read from the client; length gives how many entries of data are valid.
     */
    public abstract void addData(byte[] data, int length);

    /**
     * rejectRequest relies on this to deliver its responses to the client.
     */
    public abstract void sendMessage(LDAPMessage message);

    /**
     * The three arguments are not used here apart from the logging above. Both pooled vectors go
     * back to VectorPool and are set to null, so later pending-operation and backend-connection
     * calls find null and return. The pending operations are not abandoned by this method.
     */
    public void disconnect(int extreason, String tag, String message) {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "[Thread " + 
                    Thread.currentThread().getName() + "] DISCONNECT conn=" + 
                    Integer.toString(getConnectionID()) + " icsize=" + 
                    identityCache.getCurrentSize());
        }
        synchronized(pendingOpsMutex) {
            if ( pendingOperations != null )
                VectorPool.getVectorPool().releaseVector(pendingOperations);
            pendingOperations = null;
        }

        synchronized(availableBackendConnsMutex) {    
            if ( backendConnections != null ) {
                VectorPool.getVectorPool().releaseVector(backendConnections);
                backendConnections = null;
            }
        }
        setClosing(true);
    }

    public long getLastOpTime() {
        return statCollector.lastOpTimeLong;
    }

    public ConfigEntry getUserEntry()
    {
        return userEntry;
    }

    public void setUserEntry(ConfigEntry userEntry)
    {
        this.userEntry = userEntry;
    }

    /**
     * dv must be non-null. It matches if it is the first user view or any view in the list.
     */
    public boolean isUserDataView(DataView dv) {
        if (dv.equals(userDataView)) {
            return true;
        }
        if (userDataViewList != null) {
            return userDataViewList.contains(dv);
        } else {
            return false;
        }
    }

    public DataView getUserDataView() {
        return userDataView;
    }

    /**
     * The userDataView argument is used only as a null test. The views themselves come from
     * pathString, read as two-character IDs with one separator character between them; for example
     * a five-character path yields IDs at offsets 0 and 3. Earlier values are not cleared, so a
     * second call appends to the list. A view that has been removed is logged and stored as null.
     */
    public void setUserDataView(DataView userDataView, String pathString) {

        if( userDataView == null) {
            this.userDataView = null;
            userDataViewList = null;
            return;
        }

        for (int i = 0; i < pathString.length();) {
            DataView dv = distributionServer.
                getDataViewById(pathString.substring(i,i+2));
            i += 3;
            if (dv == null) {
                // in case this view has been removed in the middle of the
                // processing of the current operation
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                        "Data view has been removed in the middle of" +
                        " the processing of an operation");
            }
            if (this.userDataView == null) {
                this.userDataView = dv;
            } else {
                if (userDataViewList == null) {
                    userDataViewList = new LinkedList();
                }
                userDataViewList.add(dv);
            }
        }
    }

    public DataView getDataViewAffinity() {
        return dataViewAffinity;
    }

    public void setDataViewAffinity(DataView dv) {
        dataViewAffinity = dv;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isClosing() {
        return closing;
    }

    /**
     * True when there is no channel or the channel is not connected, whatever the closing flag
     * says.
     */
    public boolean isClosed() {
        if ( clientSocketChannel != null && clientSocketChannel.isConnected())
            return false;
        return true;
    }

    public void setClosing(boolean value) {
        closing = value;
    }

    public boolean forceRelease() {
        return (forceRelease.get() > 0);
    }
    
    /**
     * Returns null when no referral DN is set; otherwise each version's control is built once from
     * the referral DN and cached.
     */
    public ProxiedAuthControl getReferralProxiedAuthControl(
            boolean proxiedAuthControlV1) 
    {
        if (referralDN == null) {
            return null;
        }
        
        if (proxiedAuthControlV1) {
            if (referralProxiedAuthControlV1 == null) {
                referralProxiedAuthControlV1 = new ProxiedAuthControl(
                        referralDN, proxiedAuthControlV1);
            }
            return referralProxiedAuthControlV1;
        } else {
            if (referralProxiedAuthControl == null) {
                referralProxiedAuthControl = new ProxiedAuthControl(
                        referralDN, proxiedAuthControlV1);
            }
            return referralProxiedAuthControl;
        }
    }
    
    /**
     * Built once from the referral DN and the client's view bind password, so viewBindRequest must
     * be non-null.
     */
    public BindRequest getReferralBindRequest() {
        
        if ( referralDN == null) {
            return null;
        } else if ( referralBindRequest == null) {
            referralBindRequest = new BindRequest(
                    3, referralDN, viewBindRequest.getBindPassword());    
        } 
        return referralBindRequest;
    }

    /**
     * The referral control wins whenever one exists. With user mapping on and dv not a user view,
     * an ACI control is used if the view is an ACI view and one is available, and the mapped
     * control otherwise. Without that, an anonymous client gets the local control; a bound client
     * gets the ACI control, then the cached mapping for the path, then the local control.
     */
    public ProxiedAuthControl getIdentityProxyAuthControl(DataView dv, 
            String path, boolean proxyView) {
        ProxiedAuthControl proxyControl = getReferralProxiedAuthControl(proxyView);
        if (proxyControl != null) {
            // ignore identity maping stuff since referral is in progress
            // referral bindDN is used for outgoing connections
            return proxyControl;
        } else  if (distributionServer.useUserMapping &&
                !isUserDataView(dv)) {
            if (dv.isAciDataView() && 
                    (proxyControl = 
                     AciLayer.getProxyAuthControl(this, proxyView)) != null) {
                // use aci mapping when available
                return proxyControl;
            } else {
                proxyControl = getMappedProxyControl(proxyView);
            }
        } else {
            if (normalizedViewBindDN == null ||
                    normalizedViewBindDN.length() == 0) {
                return localProxyControl;
            } else if (dv.isAciDataView() && 
                    (proxyControl = 
                     AciLayer.getProxyAuthControl(this, proxyView)) !=null) {
                // use aci mapping when available
                return proxyControl;
            } else  {
                proxyControl = identityCache.getDNMappingControl(
                        normalizedViewBindDN, path, proxyView);
                if (proxyControl == null) {
                    // no cached mapping: fall back to the local proxy control
                    return localProxyControl;
                }
            }
        }
        return proxyControl;
    }

    /**
     * Follows the same order as getIdentityProxyAuthControl but returns bind requests: referral,
     * then ACI or mapped under user mapping, otherwise internal for anonymous clients, then ACI,
     * then the cached mapping, then internal.
     */
    public BindRequest getIdentityRequest(DataView dv, String path) {
        BindRequest bindRequest = getReferralBindRequest();
        if (bindRequest != null) {
            return bindRequest;
        } else if (distributionServer.useUserMapping &&
                !isUserDataView(dv)) {
            if (dv.isAciDataView() && (bindRequest = AciLayer.getBindRequest(this)) != null) {
                // use aci mapping when available
                return bindRequest;
            } else {
                bindRequest = getMappedBindRequest(0);
            }
        } else {
            if (normalizedViewBindDN == null ||
                    normalizedViewBindDN.length() == 0) {
                return internalBindRequest;
            } else if (dv.isAciDataView() && 
                    (bindRequest = AciLayer.getBindRequest(this)) !=null) {
                return bindRequest;
            } else {
                bindRequest = identityCache.
                    getDNMappingBindRequest(normalizedViewBindDN, path);
                if (bindRequest == null) {
                    // no cached mapping: fall back to the internal bind request
                    return internalBindRequest;
                } 
            }
        }
        return bindRequest;
    }

    /**
     * dvPath is read as two-digit indexes into dataViews with one separator character between
     * them. Each view maps the current DN, given the next ID as its child or null for the last
     * one, and a null result keeps the previous DN. For example, with IDs 01 and 05, view 1 is
     * passed child "05" and view 5 is passed null.
     */
    public String mapDN(String originalDN, String dvPath) {
        String id = originalDN;
        for (int i = 0; i < dvPath.length(); ) {
            int idv = Integer.parseInt(dvPath.substring(i, i+2));
            i += 3;
            DataView dv = distributionServer.dataViews[idv];
            String child = null;
            if (i < dvPath.length()) {
                child = dvPath.substring(i, i+2);
            }
            String idtmp = dv.mapDN(id, true, false, child);
            if (idtmp != null) {
                id = idtmp;
            }
        }
        return id;
    }

    public ProxiedAuthControl getDNMappingControl(String originalDN,
            String path, boolean proxyView) {
        return identityCache.getDNMappingControl(originalDN, path, proxyView);
    }

    /**
     * The cache is given the client's own password only when originalDN equals the normalized view
     * bind DN; for any other DN it is given "".
     */
    public void setDNMapping(String originalDN, String path, String idtmp) {
        String pw = "";
        if (originalDN.equals(normalizedViewBindDN)) {
            // we use the original password only for the initial bindDN.
            pw = viewBindRequest.getBindPassword();
        }
        identityCache.addMapping(originalDN, path, idtmp, pw);
    }

}
