package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.IpCriteria;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.BackendSetStatCollector;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.ResourceDump;
import com.sun.directory.proxy.util.TimeThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Contains information to represent a set of backend servers. A
 * BackendSet object is always associated with a DistributionServer
 * object. The association is specified at creation time.
 */
public class BackendSet implements ConfigChangeListener,
                                   ConfigChildChangeListener,
                                   ShutdownListener {

    // Search filter of backend server entries
    public static final String CHILD_ENTRY_OBJECT_CLASS="ldapDataSourcePoolMember";
    public static final SearchFilter CHILD_ENTRY_FILTER =
        SearchFilter.createEqualityFilter("objectClass",
                                          CHILD_ENTRY_OBJECT_CLASS);

    // Separator used when extracting a per-server value from an attribute
    // of this set's config entry.
    public static final String K_ATTR_VALUE_SEPARATOR = "#";

    // Constants describing the affinity configuration values. See the handling
    // of each event for a detailed description.
    // When affinity is disabled, no affinity-related handling is ever done.
    public static final int AFFINITY_DISABLED = 1;

    // Writes after a write
    public static final int AFFINITY_WRITE_NOREAD = 2;

    // Writes or reads that fall within a time out period of a write
    public static final int AFFINITY_WRITE_TIMEOUTREAD = 3;

    // Writes or the first read after a write
    public static final int AFFINITY_WRITE_FIRSTREAD = 4;

    // Writes, reads that fall within a time out period of a write, or the
    // first read after a write
    public static final int AFFINITY_WRITE_FIRSTORTIMEREAD = 5;

    // Any operation after the first operation
    public static final int AFFINITY_AFTER_1RST_OP = 6;

    /**
     * Array of the server objects in this set
     */
    BackendServer[] backendServers;

    /**
     * Ldap servers that are members of this set.
     */
    Set<LDAPServer> ldapServers;

    boolean started, startCompleted;

    /**
     * Whether affinity is enabled at the level of this set
     */
    boolean useAffinity;

    /**
     * What is the client criteria for setting server affinity:
     * 0 = client connection, 1 = client bind DN, 2 = client IP address,
     * 3 = client bind DN and IP address
     */
    int affinityCriteria;

    /**
     * A list of DNCriteria objects in order to filter on the client
     * connection's bind DN. Any one of the DNCriteria that
     * matches (has a "true" value) will constitute a match.
     */
    DNCriteria affinityDnCriteria[];

    /**
     * IP address criteria for setting affinity for certain client
     * incoming IP address
     */
    IpCriteria affinityIpCriteria;

    /**
     * Policy on when to apply affinity: 0 = forWritesAfterWrite,
     * 1 = forAllOpsAfterWrite, 2 = forAllOpsAfterFirstOp,
     * 3 = forFirstReadAfterWrite
     */
    int affinityPolicy;

    /**
     * Time out value for resetting the last server access time
     */
    int affinityTimeout;

    /**
     * Cache of the server affinities, keyed by client bind DN, client IP
     * address or the pair of both, depending on the affinity criteria.
     */
    ClientBackendServerAffinityCache clientBackendServerAffinityCache;

    DistributionServer distributionServer;

    /**
     * The first backend set ID that can be given to a backend set.
     */
    public static final int FIRST_VALID_BACKENDSETID = 0;

    int backendSetID;

    /**
     * Mechanism to use to handle load balancing for this set.
     */
    LoadBalancingAlgorithm loadBalancingAlgorithm;

    /**
     * Mutex for synchronization of truly global operations that must be performed
     * on all backend set servers as a group.
     */
    Object backendServerMutex;

    /**
     * DN of the config entry for this set.
     */
    public String configEntryDN;

    /**
     * Class name of the load-balancing algorithm.
     */
    String loadBalancingAlgorithmClass;

    // Name of this set, taken from the first RDN of the config entry
    public String name;

    // This set's object state: 0 until the configuration has been applied
    // for the first time, 1 afterwards.
    int objectState;

    // The statistics collector of this set
    public BackendSetStatCollector statCollector;



    /**
     * Creates a new set with the specified id.
     *
     * @param distributionServer The DistributionServer that this object is associated with.
     * @param backendSetID The ID of this set.
     * @param configEntry ConfigEntry associated with this object
     * @param checkOnly check only, don't actually change anything.
     */
    public BackendSet(DistributionServer distributionServer, int backendSetID,
                      ConfigEntry configEntry, boolean checkOnly)
                      throws ConfigException {
        this.distributionServer = distributionServer;
        this.backendSetID = backendSetID;
            
        ldapServers = new HashSet<LDAPServer>();
        backendServers = new BackendServer[0];
        backendServerEntryMap = new HashMap<BackendServer, String>();

        started = false;
        startCompleted = false;
        this.configEntryDN = configEntry.getNormalizedDN();
        // The name is the value of the first RDN of the normalized DN, for example "cn=pool1,cn=x"
        // gives "pool1".
        String components[][] = DN.explode(this.configEntryDN);
        name = components[0][1];
        objectState = 0;

        backendServerMutex = new Object();

        // Listeners are registered only for a real, running server. Check-only construction
        // validates the entry without any side effects on the configuration tree.
        if (distributionServer.startServer && !checkOnly) {
            distributionServer.registerShutdownListener(this);
            configEntry.registerChangeListener(this);
            configEntry.registerChildChangeListener(this);
            // Register on each of the existing child entries
            for (ConfigEntry childEntry : configEntry.getChildEntries()) {
                childEntry.registerChangeListener(this);
            }
        }

        //Create a StatCollector for this BackendSet
        statCollector = new BackendSetStatCollector(distributionServer, this);
        
        // Now apply the configuration data.
        handleConfigUpdate(configEntry, checkOnly);
    }



    /**
     * Returns a flag indicating whether the set is started.
     *
     * @return true if the set is started, false otherwise.
     */
    public boolean isStarted() {
        return started;
    }



    /**
     * Returns a flag indicating whether the set is fully started.
     *
     * @return true if the set is fully started, false otherwise.
     */
    public boolean isStartCompleted() {
        return startCompleted;
    }



    /**
     * Marks this set as started, causing it to accept incoming connections.
     */
    public void start() {
        // The mutex makes start and stop mutually exclusive and idempotent; a second start() or
        // stop() call does nothing until the state flips.
        synchronized(backendServerMutex) {
            if (!started) {
                started = true;
                // Start the backend servers; the set is only marked as
                // fully started when the last server is being started.
                for (int i = 0; i < backendServers.length; i++) {
                    // startCompleted is set before the last server's start() is called, so it is
                    // already true while that call runs. With zero servers the loop never runs and
                    // startCompleted stays false although started is true.
                    if (i == (backendServers.length - 1))
                        startCompleted = true;
                    backendServers[i].start();
                }
            }
        }
    }



    /**
     * Marks this set as stopped, causing it to no longer accept any
     * incoming connections.
     */
    public void stop(int stopMode, String reason) {
        synchronized(backendServerMutex) {
            if (started) {
                started = false;
                startCompleted = false;
                // Unregister this set from the servers
                for (LDAPServer ldapServer : ldapServers) {
                    ldapServer.unregisterBackendSet(this);
                }
                // Stop the backend servers this set uses
                for (int i = 0; i < backendServers.length; i++) {
                    backendServers[i].stop(stopMode, reason);
                }
            }
        }
    }



    /**
     * Returns the ID that this set was assigned.
     *
     * @return The ID that this set was assigned.
     */
    public int getBackendSetID() {
        return backendSetID;
    }



    /**
     * Returns the backend servers in this set.
     */
    public BackendServer[] getBackendServers() {
        return backendServers;
    }



    /**
     * Returns the config entry for this set.
     */
    public ConfigEntry getConfigEntry() {
        // The entry is looked up by DN on each call rather than cached, so it reflects the
        // handler's current entry.
        return this.distributionServer.getConfigHandler().getConfigEntry(configEntryDN);
    }



    /**
     * Returns the value of the specified attribute type for the given
     * backend server, taken from the server's member entry if it has one,
     * from this set's config entry otherwise.
     *
     * @param backendServer The backend server for which to return an attribute value.
     * @param attrType The attribute type.
     * @param defaultValue The default value of the attribute.
     * @return The attribute value.
     * @throws IllegalArgumentException If the server is not a member
     * of the set.
     */
    public int getBackendAttributeIntValue(BackendServer backendServer,
                                           String attrType,
                                           int defaultValue) {
        // Validate the server is a member
        if (!backendServerEntryMap.containsKey(backendServer))
            throw new IllegalArgumentException("Specified backend server is not a member of the set");

        String dn = backendServerEntryMap.get(backendServer);
        if (dn == null) {
            // Try to get it from the set's config entry
            ConfigEntry configEntry = getConfigEntry();
            ConfigAttribute attr = configEntry.getAttribute(attrType);
            if (attr != null) {
                String name = backendServer.getName();
                // The value for this server is picked from a possibly multi-valued attribute of
                // the set entry, keyed by the server name and K_ATTR_VALUE_SEPARATOR. The default
                // applies when no value names this server.
                return attr.extractIntValue(name,  K_ATTR_VALUE_SEPARATOR,
                                            defaultValue);
            }
        } else {
            // Try to get it from this server's specific config entry
            ConfigEntry configEntry =
                distributionServer.getConfigHandler().getConfigEntry(dn);
            ConfigAttribute attr = configEntry.getAttribute(attrType);
            if (attr != null) {
                try {
                    // A member entry holds a plain integer. Any parse failure, including a null
                    // value, yields the default instead of an exception.
                    return Integer.parseInt(attr.getValue());
                } catch (Exception ex) {
                    return defaultValue;
                }
            }
        }

        // If it isn't set on the entry, use the default provided
        return defaultValue;
    }



    /**
     * Returns the load balancing algorithm object for this backend set.
     */
    public LoadBalancingAlgorithm getLoadBalancingAlgorithm() {
        return loadBalancingAlgorithm;
    }



    /**
     * Gets a connection that can be used to add entries to the directory.
     *
     * @param  clientOperation    The client operation for which the connection will be used.
     * @param timeout long
     * @param clientConnection ClientConnection
     * @param bindRequest BindRequest credentials this connection must match, null for any connection
     * @return  The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because the set
     *                                      does not contain a working server.
     */
    public OpConnection getAddConnection(ClientOperation clientOperation,
                                         ClientConnection clientConnection,
                                         int timeout,
                                         BindRequest bindRequest)
                  throws BackendConnectionException {

        // Use the server the client has affinity with, if any
        BackendServer preferedServer = null;
        // Without a client connection there is no affinity context, and the load-balancing
        // algorithm decides alone.
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 104); // add request
        if (preferedServer != null)
            return preferedServer.getWriteConnection(timeout, clientConnection,
                                                     bindRequest);

        return loadBalancingAlgorithm.getAddConnection(clientOperation, timeout,
                                                       clientConnection, bindRequest);
    }



    /**
     * Gets a connection that can be used for binding.
     *
     * @param  clientOperation    The client operation for which the connection will be used.
     * @param clientConnection    The optional client connection requiring this connection
     * @param timeout long
     * @return The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because the set
     *                                      does not contain a working server.
     */
    public OpConnection getBindConnection(ClientOperation clientOperation,
                                          ClientConnection clientConnection,
                                          int timeout)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 96); // bind request
        if (preferedServer != null)
            return preferedServer.getBindConnection(clientConnection, timeout);

        return loadBalancingAlgorithm.getBindConnection(clientOperation,
                                                        clientConnection, timeout);
    }



    /**
     * Gets a connection that can be used to perform a compare with the directory.
     *
     * @param  clientOperation    The client operation for which the connection will be used.
     * @param clientConnection ClientConnection
     * @param bindRequest BindRequest filter based on bind
     * @param timeout long
     * @return  The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because the set
     *                                      does not contain a working server.
     */
    public OpConnection getCompareConnection(ClientOperation clientOperation,
                                             ClientConnection clientConnection,
                                             int timeout,
                                             BindRequest bindRequest)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 110); // compare request
        if (preferedServer != null)
            return preferedServer.getReadConnection(timeout, false,
                                                    clientConnection, bindRequest);

        return loadBalancingAlgorithm.getCompareConnection(clientOperation,
                                                           timeout, clientConnection, bindRequest);
    }



    /**
     * Gets a connection that can be used to delete information from the  directory.
     *
     * @param  clientOperation    The client operation for which the connection will be used.
     * @param clientConnection ClientConnection
     * @param bindRequest BindRequest filter based on bind
     * @param timeout long
     * @return  The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because the set
     *                                      does not contain a working server.
     */
    public OpConnection getDeleteConnection(ClientOperation clientOperation,
                                            ClientConnection clientConnection,
                                            int timeout,
                                            BindRequest bindRequest)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 74); // delete request
        if (preferedServer != null)
            return preferedServer.getWriteConnection(timeout,
                                                     clientConnection, bindRequest);

        return loadBalancingAlgorithm.getDeleteConnection(clientOperation,
                                                          timeout, clientConnection, bindRequest);
    }



    /**
     * Gets a connection that can be used to modify information in the directory.
     *
     * @param  clientOperation    The client operation for which the connection will be used.
     * @param clientConnection ClientConnection
     * @param bindRequest BindRequest filter based on bind
     * @param timeout long
     * @return  The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because the set
     *                                      does not contain a working server.
     */
    public OpConnection getModifyConnection(ClientOperation clientOperation,
                                            ClientConnection clientConnection,
                                            int timeout,
                                            BindRequest bindRequest)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 102); // modify request
        if (preferedServer != null)
            return preferedServer.getWriteConnection(timeout,
                                                     clientConnection, bindRequest);

        return loadBalancingAlgorithm.getModifyConnection(clientOperation,
                                                          timeout, clientConnection, bindRequest);
    }



    /**
     * Gets a connection that can be used to perform either a modify DN or a modify RDN
     * on information in the directory.
     *
     * @param  clientOperation    The client operation for which the connection will be
     *                            used.
     * @param clientConnection ClientConnection
     * @param bindRequest BindRequest filter based on bind
     * @param timeout long
     * @return  The connection that may be used to process the operation.
     *
     * @throws  BackendConnectionException  If a connection could not be obtained because
     *                                      the set does not contain a working server.
     */
    public OpConnection getModifyDNConnection(ClientOperation clientOperation,
                                              ClientConnection clientConnection,
                                              int timeout,
                                              BindRequest bindRequest)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 108); // modify DN request
        if (preferedServer != null)
            return preferedServer.getWriteConnection(timeout,
                                                     clientConnection, bindRequest);

        return loadBalancingAlgorithm.getModifyDNConnection(clientOperation, timeout,
                                                            clientConnection, bindRequest);
    }



    // *** Beginning of methods to handle server affinity ***

    /**
     * This method returns true when one of these conditions is met:
     * <pre>
     * FOR writeOp, IF
     * a. affinity type is not 1 and
     * b. the affinity expiration time has not passed
     * OR if affinity type is 6
     *
     * FOR readOp IF
     * a. the affinity expiration time has not passed (type 3 or 5)
     *    OR last operation was a write (type 4 or 5)
     * OR if affinity type is 6
     * </pre>
     *
     * @param clientConnection ClientConnection
     * @param ldapOpType byte
     * @return boolean
     */
    public boolean applyAffinity(ClientConnection clientConnection,
                                 byte ldapOpType) {

        int affinityConfiguration =
                    getAffinityConfiguration(clientConnection.getNetworkGroup());
        // The per-set state is held in per-connection arrays indexed by backendSetID, so IDs must
        // be valid indexes into those arrays.
        return applyAffinity(ldapOpType, affinityConfiguration,
               clientConnection.affinityTimeouts[backendSetID],
               clientConnection.lastOpWasAWrite[backendSetID]);
    }



    /**
     * This method is similar to the one above except that it uses the
     * state of the provided ClientBackendServerAffinity object rather
     * than the ClientConnection object.
     *
     * @param cbsAffinity The ClientBackendServerAffinity provided.
     * @param clientConnection ClientConnection
     * @param ldapOpType byte
     * @return boolean
     */
    public boolean applyAffinity(ClientBackendServerAffinity cbsAffinity,
                                 ClientConnection clientConnection,
                                 byte ldapOpType) {

        int affinityConfiguration =
                    getAffinityConfiguration(clientConnection.getNetworkGroup());
        // Expiration time and last-write flag come from the shared cache entry, so all clients
        // with the same key share one affinity state.
        return applyAffinity(ldapOpType, affinityConfiguration,
                             cbsAffinity.getExpirationTime(),
                             cbsAffinity.wasLastOpWrite());
    }



    /**
     * Decide whether affinity is to be applied or not.  ApplyAffinity's analysis
     * is based solely on affinity configuration and timestamps, which are
     * retrieved from different sources depending on context.
     *
     * @param ldapOpType byte
     * @param affinityConfiguration int
     * @param lastTimoutReset long
     * @param lastOpWasWrite boolean
     * @return boolean
     */
    private boolean applyAffinity(byte ldapOpType, int affinityConfiguration,
                                  long lastTimoutReset, boolean lastOpWasWrite) {
        boolean applyAffinity = false;

        // Bind, search and compare requests are reads
        boolean readOp = ldapOpType == 96 ||
                         ldapOpType == 99 ||
                         ldapOpType == 110;
        if (!readOp) {
            // Write operation context
            applyAffinity = (affinityConfiguration != AFFINITY_DISABLED) &&
                (lastTimoutReset > TimeThread.getTime());
            applyAffinity = applyAffinity ||
                (affinityConfiguration == AFFINITY_AFTER_1RST_OP);
        } else {
            // Read operation context
            applyAffinity = (affinityConfiguration == AFFINITY_WRITE_TIMEOUTREAD ||
                             affinityConfiguration == AFFINITY_WRITE_FIRSTORTIMEREAD) &&
                            (lastTimoutReset > TimeThread.getTime());
            // This is parsed as ((4 or 5) and lastOpWasWrite) because && binds tighter than ||.
            // With configuration 5 a read therefore follows the affinity either within the timeout
            // or right after a write.
            applyAffinity = applyAffinity ||
                            ((affinityConfiguration == AFFINITY_WRITE_FIRSTREAD) ||
                             (affinityConfiguration == AFFINITY_WRITE_FIRSTORTIMEREAD)) &&
                            lastOpWasWrite;
            applyAffinity = applyAffinity ||
                (affinityConfiguration == AFFINITY_AFTER_1RST_OP);
        }

        return applyAffinity;
    }



    /**
     * This method does four things for the applyAffinity method:
     * <pre>
     * a. Based on the "useAffinity" value, decides whether only the affinity
     *    settings of the network group to which the client connection belongs
     *    apply, or those of this set as well.
     * b. Interprets the values of the affinity flag and policy
     * c. Returns one of the AFFINITY_* constants defined in this class to
     *    indicate what affinity configuration applies in the current context and how
     *    to interpret its meaning from a timestamp.
     * d. Uses NetworkGroup.useDataSourceAffinity and NetworkGroup.dataSourceAffinityPolicy
     *    for the affinity configuration.
     * </pre>
     *
     * @param ng NetworkGroup
     * @return int One of the affinity configuration flags, see the definition of
     *    the class constants (AFFINITY_*).
     */
    public int getAffinityConfiguration(NetworkGroup ng) {
        // When the set does not enable affinity, only the network group's settings decide.
        // Timeout-based policy 1 degrades to write-only affinity when the group timeout is 0 or
        // less.
        if (!useAffinity) {
            // Only the ng-level affinity configuration applies.
            if (ng.useDataSourceAffinity == false)
                return AFFINITY_DISABLED;
            else if (ng.dataSourceAffinityPolicy == 2)
                return AFFINITY_AFTER_1RST_OP;
            else if ((ng.dataSourceAffinityPolicy == 1) &&
                     (ng.dataSourceAffinityTimeout > 0))
                return AFFINITY_WRITE_TIMEOUTREAD;
            else if (ng.dataSourceAffinityPolicy == 3)
                return AFFINITY_WRITE_FIRSTREAD;
            else {
                // Policy should be forWritesAfterWrite
                return AFFINITY_WRITE_NOREAD;
            }
        } else {
            if (ng.useDataSourceAffinity == false) {
                // Server-level affinity configuration only is used
                if (affinityPolicy == 2)
                    return AFFINITY_AFTER_1RST_OP;
                else if ((affinityPolicy == 1) &&
                         (affinityTimeout > 0))
                    return AFFINITY_WRITE_TIMEOUTREAD;
                else if (affinityPolicy == 3)
                    return AFFINITY_WRITE_FIRSTREAD;
                else
                    // Policy should be forWritesAfterWrite
                    return AFFINITY_WRITE_NOREAD;
            } else {
                // Both server-level and ng-level affinity logic apply
                boolean useTimeout = ((affinityPolicy == 1) ||
                        (ng.dataSourceAffinityPolicy == 1));
                boolean use1rstReadAfterWrite =
                    ((affinityPolicy == 3) ||
                     (ng.dataSourceAffinityPolicy == 3));
                boolean useAllOpsAllTime =
                    (affinityPolicy == 2) ||
                    (ng.dataSourceAffinityPolicy == 2);
                if (useAllOpsAllTime)
                    return AFFINITY_AFTER_1RST_OP;
                else if  (useTimeout && use1rstReadAfterWrite)
                    return AFFINITY_WRITE_FIRSTORTIMEREAD;
                else if (useTimeout)
                    return AFFINITY_WRITE_TIMEOUTREAD;
                else if (use1rstReadAfterWrite)
                    return AFFINITY_WRITE_FIRSTREAD;
                else
                    return AFFINITY_WRITE_NOREAD;
            }
        }
    }



    /**
     * Set the server affinity for the given client connection.
     * <pre>
     * Nothing is done when affinity is disabled for this set. Otherwise the
     * affinity is only set for write operations, unless the affinity applies
     * to all operations after the first one.
     *
     * The actual setting of the server affinity depends on the current
     * affinity criteria (client connection, bind DN, IP address or both).
     * </pre>
     * @param clientConnection ClientConnection
     * @param ldapServer LDAPServer LDAP server to set as the last accessed server
     *    for a given context
     * @param writeOperation boolean true if operation is a write operation
     */
    public void setServerAffinity(ClientConnection clientConnection,
                                  LDAPServer ldapServer, boolean writeOperation) {

        // Nothing to do when affinity is disabled for this set
        if (!useAffinity) return;

        int affinityConfiguration =
                    getAffinityConfiguration(clientConnection.getNetworkGroup());
        // Reads never create or refresh an affinity unless every operation after the first one
        // follows it. Under the other configurations only writes record the chosen server.
        if (affinityConfiguration != AFFINITY_AFTER_1RST_OP && !writeOperation) {
            return;
        }

        // Get the backend server corresponding to ldapServer. This should
        // not fail.
        BackendServer bServer = null;
        // Membership is matched by reference, not by equals. A server that is not in the current
        // backendServers array, for example one removed by a concurrent reconfiguration, is logged
        // and ignored.
        for (int i = 0; i < backendServers.length; i++) {
            if (backendServers[i].ldapServer == ldapServer) {
                bServer = backendServers[i];
                break;
            }
        }
        if (bServer == null) {
            Log.error(Category.INTERNAL, ErrorId.UNDEFINED,
                      "Bug in setServerAffinity");
            return;
       }
        switch (affinityCriteria) {
            case 0:
                // Client connection: the affinity is kept in the connection
                clientConnection.setServerAffinity(this, bServer, writeOperation);
                break;
            case 1:
            {
                // Client bind DN: check whether the client connection meets
                // the required filtering criteria
                String bindDn = clientConnection.getNormalizedViewBindDN() ;
                boolean dnMatch = false;
                // No bind DN filter means every bind DN qualifies. With filters present, any
                // single match is enough.
                if (this.affinityDnCriteria != null) {
                    for (int i = 0; i < affinityDnCriteria.length; i++) {
                        if (affinityDnCriteria[i].match(bindDn)) {
                            dnMatch = true;
                            break;
                        }
                    }
                } else {
                    dnMatch = true;
                }
                if (dnMatch) {
                    // Set affinity
                    ClientBackendServerAffinity cbsAffinity =
                        clientBackendServerAffinityCache.get(bindDn);
                    // Create a new object if need be
                    if (cbsAffinity == null) {
                        cbsAffinity = new ClientBackendServerAffinity(bindDn);
                    }
                    cbsAffinity.setBackendServer(bServer);
                    cbsAffinity.setLastOpWasWrite(writeOperation);
                    // The entry is put back even when it was found in the cache, so the cache sees
                    // every update. With the cache timeout, this presumably also refreshes the
                    // entry's expiry.
                    clientBackendServerAffinityCache.put(bindDn, cbsAffinity);
                }
                break;
            }
            case 2:
            {
                // Client IP address: check whether the client connection meets
                // the required filtering criteria
                InetAddress clientInetAddr = clientConnection.getConnectFromIPAddr();
                boolean inetAddrMatch = false;
                if (affinityIpCriteria != null)
                    inetAddrMatch = affinityIpCriteria.match(clientInetAddr);
                else
                    inetAddrMatch = true;
                if (inetAddrMatch) {
                    // Set affinity
                    ClientBackendServerAffinity cbsAffinity =
                        clientBackendServerAffinityCache.get(clientInetAddr);
                    // Create a new object if need be
                    if (cbsAffinity == null) {
                        cbsAffinity = new ClientBackendServerAffinity(clientInetAddr);
                    }
                    cbsAffinity.setBackendServer(bServer);
                    cbsAffinity.setLastOpWasWrite(writeOperation);
                    clientBackendServerAffinityCache.put(clientInetAddr, cbsAffinity);
                }
                break;
            }
            case 3:
            {
                // Client bind DN and IP address: check whether the client
                // connection meets the required filtering criteria
                String bindDn = clientConnection.getNormalizedViewBindDN() ;
                InetAddress clientInetAddr = clientConnection.getConnectFromIPAddr();

                boolean dnMatch = false;
                boolean inetAddrMatch = false;
                // Check IP address
                if (affinityIpCriteria != null)
                    inetAddrMatch = affinityIpCriteria.match(clientInetAddr);
                else
                    inetAddrMatch = true;
                if (inetAddrMatch) {
                    // Check DN
                    if (this.affinityDnCriteria != null) {
                        for (int i = 0; i < affinityDnCriteria.length; i++) {
                            if (affinityDnCriteria[i].match(bindDn)) {
                                dnMatch = true;
                                break;
                            }
                        }
                    } else
                        dnMatch = true;
                }
                // Set affinity in cache if there is a match
                if (dnMatch && inetAddrMatch) {
                    // A new key object is built for each lookup. The cache hit relies on
                    // DnPlusInetAddress.equals and hashCode, not on object identity.
                    DnPlusInetAddress dnInetAddr =
                        new DnPlusInetAddress(bindDn, clientInetAddr);
                    ClientBackendServerAffinity cbsAffinity =
                        clientBackendServerAffinityCache.get(dnInetAddr);
                    // Create a new object if need be
                    if (cbsAffinity == null) {
                        cbsAffinity = new ClientBackendServerAffinity(dnInetAddr);
                    }
                    cbsAffinity.setBackendServer(bServer);
                    cbsAffinity.setLastOpWasWrite(writeOperation);
                    clientBackendServerAffinityCache.put(dnInetAddr, cbsAffinity);
                }
                break;
            }
            default:
                assert false;
        }
    }



    /**
     * Returns the backend server the client has affinity with for the given
     * operation type, or null if no affinity applies. An affinity with a
     * server that is no longer started is dropped.
     *
     * @param clientConnection ClientConnection
     * @param ldapOpType byte
     * @return BackendServer the preferred server, or null
     */
    public BackendServer getServerAffinity(ClientConnection clientConnection,
                                           byte ldapOpType) {
        // Criteria values outside 0..3 only trip the assert and otherwise yield no affinity.
        // handleConfigUpdate never stores such a value.
        if (!useAffinity) return null;

        switch (affinityCriteria) {
            case 0:
                // Client connection: the affinity is kept in the connection
                return clientConnection.getServerAffinity(this, ldapOpType);
            case 1:
            {
                // Client bind DN
                String bindDn = clientConnection.getNormalizedViewBindDN();
                ClientBackendServerAffinity cbsAffinity =
                    clientBackendServerAffinityCache.get(bindDn);
                if (cbsAffinity != null) {
                    BackendServer backendServer = cbsAffinity.getBackendServer();
                    // An affinity pointing to a server that is no longer started is cleared but
                    // kept in the cache, and this call falls back to load balancing. The next
                    // write can then set a new server on the same entry.
                    if (backendServer != null && !backendServer.started()) {
                        cbsAffinity.setBackendServer(null);
                        clientBackendServerAffinityCache.put(bindDn, cbsAffinity);
                        return null;
                    }
                    // backendServer may be null here after an earlier clearing; applyAffinity can
                    // still be true, and null then makes the caller use load balancing.
                    if (applyAffinity(cbsAffinity, clientConnection, ldapOpType))
                        return backendServer;
                }
                break;
            }
            case 2:
            {
                // Client IP address
                InetAddress clientInetAddr = clientConnection.getConnectFromIPAddr();
                ClientBackendServerAffinity cbsAffinity =
                    clientBackendServerAffinityCache.get(clientInetAddr);
                if (cbsAffinity != null) {
                    BackendServer backendServer = cbsAffinity.getBackendServer();
                    if (backendServer != null && !backendServer.started()) {
                        cbsAffinity.setBackendServer(null);
                        clientBackendServerAffinityCache.put(clientInetAddr, cbsAffinity);
                        return null;
                    }
                    if (applyAffinity(cbsAffinity, clientConnection, ldapOpType))
                        return backendServer;
                }
                break;
            }
            case 3:
            {
                // Client bind DN and IP address
                String bindDn = clientConnection.getNormalizedViewBindDN();
                InetAddress clientInetAddr = clientConnection.getConnectFromIPAddr();
                DnPlusInetAddress dnInetAddr =
                    new DnPlusInetAddress(bindDn, clientInetAddr);
                ClientBackendServerAffinity cbsAffinity =
                    clientBackendServerAffinityCache.get(dnInetAddr);
                if (cbsAffinity != null) {
                    BackendServer backendServer = cbsAffinity.getBackendServer();
                    if (backendServer != null && !backendServer.started()) {
                        cbsAffinity.setBackendServer(null);
                        clientBackendServerAffinityCache.put(dnInetAddr, cbsAffinity);
                        return null;
                    }
                    if (applyAffinity(cbsAffinity, clientConnection, ldapOpType))
                        return backendServer;
                }
                break;
            }
            default:
                assert false;
        }
        return null;
    }

    // *** End of methods to handle server affinity ***


    /**
     * Retrieves a connection that will allow for submitting a search to the
     * directory server.
     *
     * @param  clientOperation    The client operation for which the connection will
     *                            be used.
     * @param timeout long
     * @param persistent boolean
     * @param clientConnection The client connection for connection affinity rules.
     * @param bindRequest BindRequest filter based on bind
     * @return  The connection that may be used to process the operation.
     * @throws  BackendConnectionException  If a connection could not be obtained
     *                                      because the set does not contain a working server.
     */
    public OpConnection getSearchConnection(ClientOperation clientOperation,
                                            ClientConnection clientConnection,
                                            int timeout,
                                            boolean persistent,
                                            BindRequest bindRequest)
                  throws BackendConnectionException {

        BackendServer preferedServer = null;
        if (clientConnection != null)
            preferedServer = getServerAffinity(clientConnection,
                                               (byte) 99); // search request
        if (preferedServer != null) {
            // An affinity hit bypasses the load-balancing algorithm entirely, including any
            // per-operation choices it would make.
            OpConnection conn = preferedServer.getReadConnection(timeout,
                    persistent, clientConnection, bindRequest);
            return conn;
        }

        OpConnection conn = null;
        conn = loadBalancingAlgorithm.getSearchConnection(clientOperation,
                timeout, persistent, clientConnection, clientConnection != null ? bindRequest : null);
        return conn;
    }



   /** Returns a string representation of the server set.
     *
     * @return A string representation of the server set.
     */
    public String toString()
    {
        return configEntryDN;
    }



    /**
     * Prepare for server shutdown.
     */
    public void handleServerShutdown() {
        // Shutdown uses the same path as an explicit stop. It does nothing if the set was never
        // started.
        stop(1, "Shutdown");
    }



    /**
     * Returns the name of this handler.
     */
    public String getShutdownListenerName() {
        return "Backend Set "+ toString();
    }



    /**
     * Adjust to the specified configuration change.
     *
     * @param configEntry ConfigEntry
     * @param checkOnly boolean Just check change, don't actually do it.
     * @throws ConfigException If the update fails.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {
        // Is the "entry" provided for this update a child entry, if so, get its parent?
        ConfigEntry parentEntry = configEntry.getParentEntry();
        // Only entries that have a parent are applied. If the entry passed in is a direct child of
        // this set's entry, the whole update is done against the parent, so any change to a member
        // entry re-reads the complete set configuration.
        if (parentEntry == null) {
            return;
        }
        String parentDN = parentEntry.getNormalizedDN();
        if (parentDN.equals(this.configEntryDN))
        {
            configEntry = parentEntry;
        }

        // Values from the passed-in configEntry
        int newAffinityCriteria = 0;
        DNCriteria newDnCriteria[] = null;
        IpCriteria newIpCriteria = null;
        int newAffinityTimeout = 0;
        int newAffinityPolicy = 0;
        Map<LDAPServer,String> newLdapServers = new HashMap<LDAPServer, String>();
        boolean newUseAffinity;
        ConfigAttribute attr;

        // Load balancing algorithms
        attr = configEntry.getAttribute("loadBalancingAlgorithmClassName");
        String newLoadBalancingAlgorithmClass = null;
        if (attr != null)
            newLoadBalancingAlgorithmClass = attr.getValue();
        // An absent or empty class name falls back to the proportional algorithm, so every set
        // always has some algorithm class to load.
        if (newLoadBalancingAlgorithmClass == null || newLoadBalancingAlgorithmClass.length() == 0) {
            newLoadBalancingAlgorithmClass = "com.sun.directory.proxy.extensions.ProportionalLoadBalancingAlgorithm";
        }

        // Affinity configuration
        attr = configEntry.getAttribute("useAffinity");
        // Do not apply affinity by default if the attribute is undefined
        if (attr == null)
            newUseAffinity = false;
        else
            newUseAffinity = attr.getBooleanValue(false);

        attr = configEntry.getAttribute("affinityCriteria");
        if (attr == null)
            newAffinityCriteria = 0;
        else {
            String affinityCriteria = attr.getValue();
            if (affinityCriteria.equalsIgnoreCase("clientConnection"))
                newAffinityCriteria = 0;
            else if (affinityCriteria.equalsIgnoreCase("clientBindDN"))
                newAffinityCriteria = 1;
            else if (affinityCriteria.equalsIgnoreCase("clientIPAddress"))
                newAffinityCriteria = 2;
            else if (affinityCriteria.equalsIgnoreCase("clientBindDNAndIPAddress"))
                newAffinityCriteria = 3;
            else {
                // An unknown criteria value is logged and falls back to per-connection affinity
                // rather than failing the update.
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute affinityCriteria" +
                         " in entry " + configEntry.getDN());
                newAffinityCriteria = 0;
            }
        }

        attr = configEntry.getAttribute("affinityBindDNFilter");
        if (attr != null) {
            String bindDnCriteria[] = attr.getValues();
            if (bindDnCriteria != null) {
                for (int i = 0; i < bindDnCriteria.length; i++) {
                    // The array grows by one element per value, so n filter values give n array
                    // copies. The order of the values is kept, and the first matching criterion
                    // wins in setServerAffinity.
                    if (newDnCriteria == null)
                        newDnCriteria = new DNCriteria[1];
                    else {
                        DNCriteria expandedDnCriteria[] =
                            new DNCriteria[newDnCriteria.length + 1];
                        System.arraycopy(
                            newDnCriteria, 0, expandedDnCriteria, 0,
                            newDnCriteria.length);
                        newDnCriteria = expandedDnCriteria;
                    }
                    newDnCriteria[newDnCriteria.length -1] =
                        new DNCriteria(bindDnCriteria[i]);
                }
            }
        }

        // Create the IP address objects
        if ((attr = configEntry.getAttribute("affinityIpAddressFilter")) != null) {
            // Create the IP criteria objects
            String criteria[] = attr.getValues();
            // Only IndexOutOfBounds and UnknownHost failures from IpCriteria are turned into
            // ConfigException. Other runtime exceptions propagate unchanged.
            if (criteria != null) {
                try {
                    newIpCriteria = new IpCriteria(criteria);
                } catch (IndexOutOfBoundsException e) {
                    throw new ConfigException(
                        "Attribute " + attr.getName() + " in entry " +
                        configEntry.getDN() + " contains an invalid value.");
                } catch (UnknownHostException e) {
                    throw new ConfigException(
                        "Attribute " + attr.getName() + " in entry " +
                        configEntry.getDN() + " contains an invalid value: " +
                        e.getMessage());
                }
            }
        }

        // Retrieve the policy
        attr = configEntry.getAttribute("affinityPolicy");
        if (attr == null)
            newAffinityPolicy = 0;
        else {
            String affinityPolicy = attr.getValue();
            if (affinityPolicy.equalsIgnoreCase("forWritesAfterWrite"))
                newAffinityPolicy = 0;
            else if (affinityPolicy.equalsIgnoreCase("forAllOpsAfterWrite"))
                newAffinityPolicy = 1;
            else if (affinityPolicy.equalsIgnoreCase("forAllOpsAfterFirstOp"))
                newAffinityPolicy = 2;
            else if (affinityPolicy.equalsIgnoreCase("forFirstReadAfterWrite"))
                newAffinityPolicy = 3;
            else {
                // An unknown policy value is logged and falls back to policy 0.
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute affinityPolicy" +
                         " in entry " + configEntry.getDN());
                newAffinityPolicy = 0;
            }
        }

        // Retrieve the timeout
        attr = configEntry.getAttribute("affinityTimeoutInMilliSec");
        // Missing attribute: 20000 ms. A configured value goes through getIntValue with a default
        // of 20000 and a lower bound of 1.
        if (attr == null)
            newAffinityTimeout = 20000;
        else
            newAffinityTimeout = attr.getIntValue(20000, 1, false);

        // Create the LoadBalancingAlgorithm. Changing the class of a load-balancing
        // algorithm is only allowed when the entry is first added.
        Class balancerClass;
        try {
            balancerClass = this.distributionServer.loadClass(newLoadBalancingAlgorithmClass);
        } catch(Exception ex) {
            throw new ConfigException("Unable to load load-balancing class \""+newLoadBalancingAlgorithmClass + 
            		"\" for backend set " + toString() + " -- " + ex);
        }
        LoadBalancingAlgorithm newLoadBalancingAlgorithm;
        try {
            // The class must be assignable to LoadBalancingAlgorithm and have an accessible
            // no-argument constructor. A failing cast or constructor is reported as a
            // ConfigException.
            newLoadBalancingAlgorithm = (LoadBalancingAlgorithm) balancerClass.newInstance();
        } catch(Exception ex) {
            throw new ConfigException("Unable to instantiate load-balancing class \""+newLoadBalancingAlgorithmClass + 
                                      "\" for backend set " + toString() + " -- " + ex);
        }

        // This list is built from the ldapServer attribute value in this entry
        // and the child entries.

        // From the ldapServer list at this level
        if (((attr = configEntry.getAttribute("ldapServer")) != null) &&
             (attr.getValues() != null)) {
            String[] ldapServerNames = attr.getValues();
            for (String ldapServerName : ldapServerNames) {
                LDAPServer aServer = this.distributionServer.getLDAPServerByName(ldapServerName);
                if (aServer == null) {
                    // This check runs before any field is assigned, so a rejected update leaves
                    // the previous configuration fully in place.
                    if (objectState == 1){
                        throw new ConfigException("Attribute ldapServer" +
                                                  " in entry " + configEntry.getDN() + " contains invalid value: "+
                                                  ldapServerName+" not found.");
                    }
                    else
                    {
                        Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                 "Attribute ldapServer in entry "+
                                 configEntry.getDN() + " contains invalid value: "+
                                 ldapServerName + " not found. Ignored.");
                    }
                }
                else
                    newLdapServers.put(aServer, null);
            } // End of for each ldapServer
        }

        // From the ldapServers list in child entries
        for (ConfigEntry child : configEntry.getChildEntries()) {
            if (((attr = child.getAttribute("ldapServer")) != null) &&
                 (attr.getValue() != null)) {
                 String ldapServerDN = attr.getValue();
                 String newLdapServerDN = DN.normalize(ldapServerDN);
                 LDAPServer ldapServer =
                     this.distributionServer.getLDAPServerByDn(newLdapServerDN);
                 if (ldapServer == null) {
                     if (objectState == 1) {
                         throw new ConfigException(
                             "Attribute ldapServer" +
                             " in entry " + child.getDN() +
                             " contains invalid value: " + ldapServerDN +
                             " not found.");
                     } else {
                         Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                  "Attribute ldapServer" +
                                  " in entry " + child.getDN() +
                                  " contains invalid value: " + ldapServerDN +
                                  " not found. Ignored.");
                     }
                 } else {
                     // Insert only if it does not already exist
                     if (newLdapServers.containsKey(ldapServer)) {
                         Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "The same LDAP server \"" + ldapServerDN +
                             "\" is specified more than once in the backend set \"" +
                             configEntry.getDN() + "\". Ignored.");
                     } else {
                         // The value is the member entry's normalized DN.
                         // getBackendAttributeIntValue uses it to read per-server attributes from
                         // that entry rather than from the set entry.
                         newLdapServers.put(ldapServer, child.getNormalizedDN());
                         if (!checkOnly) {
                             // Register dependency
                             ldapServer.getConfigEntry().registerDependency(child,
                                 "\""+name+"\" data source pool");
                         }
                     }
                 }
             }
        }

        // In check-only mode nothing above has touched the live fields. Only the new algorithm
        // instance sees the candidate entry, and objectState stays unchanged, so a later real
        // apply still treats the set as new or running as before.
        if (checkOnly) {
            // Give the load-balancing algorithm a chance to check the new config.
            newLoadBalancingAlgorithm.initializeLoadBalancing(this.distributionServer, this, configEntry, checkOnly);
            return;
        }

        // Update or set the cache
        useAffinity = newUseAffinity;
        // The cache is created once and then only retuned. Flipping useAffinity off clears and
        // drops it, so existing affinities are lost, and turning it back on starts with an empty
        // cache.
        if (useAffinity) {
            if (clientBackendServerAffinityCache == null)
                clientBackendServerAffinityCache =
                    new ClientBackendServerAffinityCache(true, -1, newAffinityTimeout);
            else if (affinityTimeout != newAffinityTimeout)
                clientBackendServerAffinityCache.setMapTimeout(newAffinityTimeout);
        } else {
            if (clientBackendServerAffinityCache != null) {
                clientBackendServerAffinityCache.clearCache();
                clientBackendServerAffinityCache = null;
            }
        }

        // Apply the new affinity configuration
        affinityCriteria = newAffinityCriteria;
        affinityDnCriteria = newDnCriteria;
        affinityIpCriteria = newIpCriteria;
        affinityPolicy = newAffinityPolicy;
        affinityTimeout = newAffinityTimeout;

        // Update the registrations of the servers removed from or added to
        // the set, and rebuild the backend servers if the list changed
        boolean serverChanged = false;
        LDAPServer ldapServer;
        if (this.ldapServers != null) {
            for (Iterator iter = this.ldapServers.iterator(); iter.hasNext(); ) {
                ldapServer = (LDAPServer)iter.next();
                // A removed server is stopped only while the set is running. It is stopped even if
                // another set may still use it; the stop reason text assumes this was its last
                // pool.
                if (!newLdapServers.containsKey(ldapServer)) {
                    ldapServer.unregisterBackendSet(this);
                    if (started)
                        ldapServer.stop(2, "Removed from the last pool by a configuration change");
                    serverChanged = true;
                }
            }
        }
        if (newLdapServers != null) {
            for (Iterator iter = newLdapServers.keySet().iterator();iter.hasNext(); ) {
                ldapServer = (LDAPServer)iter.next();
                // this.ldapServers is never null here, because the constructor sets it to an empty
                // set before the first call and later calls only replace it with a key set. On the
                // first configuration every listed server therefore counts as added and gets
                // registered with this set.
                if (!this.ldapServers.contains(ldapServer)) {
                    ldapServer.registerBackendSet(this);
                    if (this.started) {
                        // A newly added server is started right away only if the set is already
                        // started. Otherwise it is started later, when start() starts its backend
                        // server.
                        if (ldapServer.started() == false)
                            ldapServer.start();
                    }
                    serverChanged = true;
                }
            }
        }

        // Create the backend servers from the server list
        if (serverChanged) {
            // The arrays are rebuilt only when membership changed. A child entry that moves an
            // already-listed server to a different DN does not refresh backendServerEntryMap.
            backendServers = new BackendServer[newLdapServers.size()];
            backendServerEntryMap = new HashMap<BackendServer,String>();
            int i = 0;
            for (Iterator<LDAPServer> ldapServerIter = newLdapServers.keySet().iterator(); ldapServerIter.hasNext(); )
            {
                LDAPServer member = ldapServerIter.next();
                BackendServer backendServer = new BackendServer(this, member);
                backendServers[i++] = backendServer;
                backendServerEntryMap.put(backendServer, newLdapServers.get(member));
            }
            // Now update our copy of the servers in the separate set to be
            // used elsewhere in the code
            ldapServers = newLdapServers.keySet();
        }

        // Initialize the load-balancing algorithm
        if (objectState == 0) {
            if (loadBalancingAlgorithm == null) {
                loadBalancingAlgorithm = newLoadBalancingAlgorithm;
                loadBalancingAlgorithm.initializeLoadBalancing(this.distributionServer, this, configEntry, checkOnly);
            }
        } else {
            // It's not possible to replace the load-balancing algorithm while it's running
            if (loadBalancingAlgorithm != null && !loadBalancingAlgorithm.getClass().equals(balancerClass)) {
                configEntry.registerStaticChanges("loadBalancingAlgorithmClassName");
            }
            // The balancing algorithm may need to do some updates.
            if (loadBalancingAlgorithm != null) {
                loadBalancingAlgorithm.updateLoadBalancingConfig();
            }
        }

        // Once this is 1, unknown ldapServer names or DNs fail the update with a ConfigException.
        // During the first apply they are only logged and skipped, so startup does not fail on a
        // dangling reference.
        objectState = 1;
    }



    /**
     * Returns the name of this backend server set.
     */
    public String getName() {
        return name;
    }


    public String getNormalizedConfigEntryDN() {
        return configEntryDN;
    }
    


    /**
     * When a child entry is added, simply redo the config
     */
    public void handleChildAdded(ConfigEntry childEntry, boolean checkOnly) throws ConfigException
    {
        handleConfigUpdate(childEntry.getParentEntry(), checkOnly);
        // The configuration is applied before listening to the new child. If the update throws,
        // the child is not registered.
        childEntry.registerChangeListener(this);
    }


    /**
     * When a child entry is removed, stop listening to it and redo the config
     */
    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly) throws ConfigException
    {
        // The listener is removed before reapplying, so a failing update still leaves the removed
        // child unwatched.
        childEntry.unregisterChangeListener(this);
        handleConfigUpdate(childEntry.getParentEntry(), checkOnly);
    }



    /** Get the servers associated with this set
     */
    public Set<LDAPServer> getServers() {
        return ldapServers;
    }



    /** Map of the backend servers to the normalized DN of their member
     * entry, or null if the server is listed in the set's own entry.
     */
    Map<BackendServer, String> backendServerEntryMap;

    /**
     * Dump current state to the log
     */
    public void dump() {
        String poolName = getName();
        Log.info(Category.DUMP, "Data Source Pool "+poolName);
        // The load-balancing algorithm must also implement ResourceDump, or this cast throws a
        // ClassCastException.
        ResourceDump resource = (ResourceDump)loadBalancingAlgorithm;
        resource.dump(poolName);
    }



    /**
     * This class is the composite class of a string
     * representing a DN and an InetAddress. It is needed in the
     * construction of the affinity cache.
     */
    class DnPlusInetAddress {
        private String dn;
        private InetAddress inetAddress;

        public DnPlusInetAddress(String dn, InetAddress inetAddress) {
            this.dn = dn;
            this.inetAddress = inetAddress;
        }

        public boolean equals(Object o) {
            boolean equals = false;
            if (o != null && o instanceof DnPlusInetAddress) {
                DnPlusInetAddress dnIpAddr = (DnPlusInetAddress)o;
                // DN comparison ignores case, while hashCode below uses the case-sensitive String
                // hash. Callers pass normalized bind DNs, so equal keys come from identically
                // normalized strings. Both fields must be non-null, or equals and hashCode throw.
                equals = (this == dnIpAddr) || (this.dn.equalsIgnoreCase(dnIpAddr.dn) && this.inetAddress.equals(dnIpAddr.inetAddress));
            }
            return equals;
        }

        public int hashCode() {
            int dnHashCode = dn.hashCode();
            int inetAddrHashCode = inetAddress.hashCode();
            // Combines both hashes, for example dn hash 1 and address hash 1 give (13 & 59) = 9.
            return (dnHashCode * 13) & (inetAddrHashCode * 59);
        }
    }




}
