/*
 * Mirrors one module's remote relations into a local object and relation model, and keeps that
 * mirror in step over a JMX connection. A static registry hands out one instance per manager name.
 * start opens the connection, registers for connection and relation-service notifications, then
 * replays every existing remote relation through processRelation. Notifications arrive on
 * handleNotification, which handles closed or failed connections at once and queues the rest for a
 * worker thread started in each constructor; that thread feeds processNotification. Most methods
 * synchronize on the instance, so queued work waits while start, stop or a close is in progress,
 * and the hostName field switches between a host-qualified mode and a prefix-filtered mode
 * throughout.
 */
package com.sun.mfwk;

import com.sun.mfwk.masteragent.MfMasterSupportedDelegateClassName;
import com.sun.mfwk.relations.CardinalityException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationAlreadyRegisteredException;
import com.sun.mfwk.relations.RelationNotification;
import com.sun.mfwk.relations.RelationServiceIf;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationType;
import com.sun.mfwk.util.log.MfLogService;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnector;

/**
 * Listens for connection and relation notifications and, as the Runnable, is also the body of its
 * own notification worker thread.
 */
public class MfModuleManagerSupport implements NotificationListener, Runnable {

    private static Logger logger = MfLogService.getLogger("MfModuleManagerSupport");
    private static Logger logNotif = MfLogService.getLogger("Notification");
    private static Logger log = MfLogService.getLogger("undeploy");
    private static String sourceClass = MfModuleManagerSupport.class.getName();
    /**
     * Process-wide relation service shared by every manager; relations built here are added to it
     * and later removed by manager name.
     */
    private static RelationServiceIf relationService = null;
    /**
     * Id of the connection whose close was last handled; start resets it to null so the next
     * closed or failed notification is acted on.
     */
    public String connectionId = null;
    private CMM_MBean installedProduct = null;
    private String managerName = null;
    /**
     * Used as the connection key in the delegate factory and as the handback when listening on the
     * connector.
     */
    public String uri = null;
    private String moduleName = null;
    /**
     * When non-null, instance ids are qualified by this host, the prefix filter is skipped,
     * delegates come from the CMM supported delegate class set, and a closed connection triggers a
     * full stop.
     */
    private String hostName = null;
    private MBeanServerConnection mbs = null;
    private JMXConnector connector = null;
    private MfObjectFactory objectFactory = null;
    public MfDelegateFactory delegateFactory = null;
    /**
     * Application-system beans collected while relations are processed and passed to
     * MfAgentNode.createRelationsWithModules.
     */
    private HashSet applications = new HashSet();
    private static HashSet delegateApplications = null;
    /**
     * These counters appear only in log messages and are incremented before logging, so the first
     * value logged is 1.
     */
    private int removalRelationsNumber = 0;
    private int addedRelationsNumber = 0;
    private int closedConnectionsNumber = 0;
    /**
     * Extra connection settings; used by start only when the connection is not secured.
     */
    private Map connectionKeys = null;
    /**
     * Notifications waiting for the worker thread; objQueue holds the matching handbacks at the
     * same positions, and both lists are changed only while holding the notificationQueue lock.
     */
    private LinkedList notificationQueue = new LinkedList();
    private LinkedList objQueue = new LinkedList();
    /**
     * Created and started by every constructor, so the queue is already being drained before start
     * is called.
     */
    private Thread notifHandler = null;
    private boolean isNotifHandlerRunning = false;
    private boolean isSecured = false;
    /**
     * Registry of managers keyed by manager name, filled by getManagedElementManager and cleared
     * per name by stop.
     */
    private static Hashtable listManagers = null;
    /**
     * Relations and objects this instance created, used to undo its own work when the connection
     * closes; close handling iterates copies so entries can be removed during the loop.
     */
    private HashSet listRelations = new HashSet();
    private HashSet listObjects = new HashSet();
    /**
     * When hostName is null, only relations with at least one endpoint whose instance-id prefix
     * equals this value are processed.
     */
    private String prefix = null;
    private boolean isInitialized = false;
    /**
     * Set at the beginning of initialize and cleared by a handled connection close or by stop;
     * start returns early while it is true.
     */
    public boolean isRunning = false;
    /**
     * Cached Class objects loaded on first use by isApplicationCapabilities and
     * removeObjectsOnClose.
     */
    static Class capabilitiesClass;
    static Class applicationSystemClass;

    static {
        relationService = RelationServiceImpl.getRelationService();
        listManagers = new Hashtable();
    }

    /**
     * Prefix mode: hostName and connectionKeys stay null and the connection is not secured.
     */
    private MfModuleManagerSupport(String moduleName, String managerName, String uri, String prefix, CMM_MBean installedProduct) {
        logger.entering(sourceClass, "Constructor", uri);
        this.managerName = managerName;
        this.uri = uri;
        this.moduleName = moduleName;
        this.installedProduct = installedProduct;
        this.prefix = prefix;
        notifHandler = new Thread(this);
        notifHandler.start();
        logger.exiting(sourceClass, new StringBuffer().append("Constructor finish for module = ").append(this.moduleName).toString());
    }

    /**
     * Host mode: the non-null hostName turns on host-qualified ids and the other host-dependent
     * branches.
     */
    private MfModuleManagerSupport(String moduleName, String managerName, String uri, Map connectionKeys, String hostName, CMM_MBean installedProduct) {
        logger.entering(sourceClass, "Constructor", uri);
        this.managerName = managerName;
        this.uri = uri;
        this.moduleName = moduleName;
        this.installedProduct = installedProduct;
        this.connectionKeys = connectionKeys;
        this.hostName = hostName;
        notifHandler = new Thread(this);
        notifHandler.start();
        logger.exiting(sourceClass, new StringBuffer().append("Constructor finish for module = ").append(this.moduleName).toString());
    }

    /**
     * Prefix mode with a choice of a secured connection in start.
     */
    private MfModuleManagerSupport(String moduleName, String managerName, String uri, String prefix, boolean isSecured, CMM_MBean installedProduct) {
        logger.entering(sourceClass, "Constructor", uri);
        this.managerName = managerName;
        this.uri = uri;
        this.prefix = prefix;
        this.moduleName = moduleName;
        this.installedProduct = installedProduct;
        this.isSecured = isSecured;
        notifHandler = new Thread(this);
        notifHandler.start();
        logger.exiting(sourceClass, new StringBuffer().append("Constructor finish for module = ").append(this.moduleName).toString());
    }

    /**
     * Returns the manager already registered under managerName, ignoring every other argument in
     * that case, or else creates and registers a new one; static synchronization makes the check
     * and put atomic across all three overloads.
     */
    public synchronized static MfModuleManagerSupport getManagedElementManager(String moduleName, String managerName, String uri, String prefix, CMM_MBean installedProduct) {
        if (listManagers.containsKey(managerName))
            return (MfModuleManagerSupport) listManagers.get(managerName);
        MfModuleManagerSupport ems = new MfModuleManagerSupport(moduleName, managerName, uri, prefix, installedProduct);
        listManagers.put(managerName, ems);
        return ems;
    }

    public synchronized static MfModuleManagerSupport getManagedElementManager(String moduleName, String managerName, String uri, Map connectionKeys, String hostName, CMM_MBean installedProduct) {
        if (listManagers.containsKey(managerName))
            return (MfModuleManagerSupport) listManagers.get(managerName);
        MfModuleManagerSupport ems = new MfModuleManagerSupport(moduleName, managerName, uri, connectionKeys, hostName, installedProduct);
        listManagers.put(managerName, ems);
        return ems;
    }

    public synchronized static MfModuleManagerSupport getManagedElementManager(String moduleName, String managerName, String uri, String prefix, boolean isSecured, CMM_MBean installedProduct) {
        if (listManagers.containsKey(managerName))
            return (MfModuleManagerSupport) listManagers.get(managerName);
        MfModuleManagerSupport ems = new MfModuleManagerSupport(moduleName, managerName, uri, prefix, isSecured, installedProduct);
        listManagers.put(managerName, ems);
        return ems;
    }

    public synchronized void start()
            throws Exception {
        logger.entering(sourceClass, new StringBuffer().append("start ").append(moduleName).append(" name = ").append(managerName).toString());
        // A second start on a running manager is a no-op.
        if (isRunning) {
            logger.info(new StringBuffer().append("Module Manager is already running for another instance ").append(managerName).toString());
            return;
        }
        // Host mode asks for the CMM supported delegate set; prefix mode passes null to
        // getDelegateFactory.
        if (hostName != null) {
            objectFactory = MfObjectFactory.getObjectFactory(managerName);
            delegateFactory = objectFactory.getDelegateFactory(MfMasterSupportedDelegateClassName.CMMSupportedDelegateClassName);
        } else {
            objectFactory = MfObjectFactory.getObjectFactory(managerName);
            delegateFactory = objectFactory.getDelegateFactory(null);
        }
        logger.info(new StringBuffer().append("Create a connection for ").append(managerName).append("on ").append(uri).toString());
        try {
            // Secured managers use getSecuredConnection; otherwise the keyed overload is used only
            // when connectionKeys was given.
            if (!isSecured) {
                if (connectionKeys == null)
                    mbs = delegateFactory.getConnection(uri);
                else
                    mbs = delegateFactory.getConnection(uri, connectionKeys);
            } else {
                mbs = delegateFactory.getSecuredConnection(uri);
            }
        } catch (Exception e) {
            logger.severe(new StringBuffer().append(sourceClass).append(" The connection cannot be created for ").append(managerName).toString());
            throw e;
        }
        // Failure to listen on the connector is only logged, so start continues but no connection
        // notifications will arrive for this manager.
        try {
            connector = delegateFactory.getConnector(uri);
            logger.fine("Register as listener on JMX connector");
            connector.addConnectionNotificationListener(this, null, uri);
        } catch (Exception e) {
            logger.info(new StringBuffer().append("Cannot not add ModuleManager as connection failure listener: ").append(e.getMessage()).toString());
        }
        try {
            logger.info("Register as listener on the instrumention relation service");
            // Registered before existing relations are listed, so a relation created between the
            // two steps still reaches the queue; the worker cannot process it until start releases
            // the instance lock.
            mbs.addNotificationListener(RelationServiceImpl.objectName, this, null, null);
        } catch (Exception e) {
            logger.severe(new StringBuffer().append(sourceClass).append("Cannot add the listener for the relation service ").append(e.getMessage()).toString());
            throw e;
        }
        logger.finest(new StringBuffer().append("The connection has been created for ").append(managerName).toString());
        try {
            initialize();
        } catch (Exception e) {
            logger.severe(new StringBuffer().append(sourceClass).append("Cannot be started ").append(e.getMessage()).toString());
            throw e;
        }
        isInitialized = true;
        // Clearing the id lets the next closed or failed notification for the new connection be
        // handled as a real close.
        connectionId = null;
        logger.exiting(sourceClass, "start");
    }

    private synchronized void initialize()
            throws Exception {
        logger.entering(sourceClass, new StringBuffer().append("initialize ").append(managerName).toString());
        logger.finest(new StringBuffer().append(sourceClass).append(" Retreive available relations in the running instance").toString());
        // Remote call on the relation-service MBean; the result is cast to Relation[], so an empty
        // service gives a zero-length array and the loop is skipped.
        Relation relations[] = (Relation[]) mbs.invoke(RelationServiceImpl.objectName, "listRelations", null, null);
        logger.finest(new StringBuffer().append(sourceClass).append(" Process available relations in the running instance : number of relations = ").append(relations.length).toString());
        isRunning = true;
        for (int i = 0; i < relations.length; i++) {
            logger.finest(new StringBuffer().append("process relation ").append(i).append("/").append(relations.length - 1).toString());
            // One failing relation is reported and skipped so the rest still load.
            try {
                processRelation(relations[i]);
            } catch (Exception e) {
                System.out.println("Cannot process relation");
            }
        }

        // False here only if isRunning was cleared while relations were replayed; then the partial
        // mirror is torn down instead of being marked steady.
        if (isRunning) {
            logger.finest(new StringBuffer().append(sourceClass).append("set states of all objects to ").append(MfStatesManager.STATE_INITIALIZED).toString());
            // The global state goes to INITIALIZED, delegates are set to INITIALIZED, then the
            // global state moves on to STEADY.
            MfStatesManager.setState(MfStatesManager.STATE_INITIALIZED);
            delegateFactory.setMonitoringStates(MfMonitoringState.STATE_INITIALIZED);
            MfStatesManager.setState(MfStatesManager.STATE_STEADY);
            if (hostName == null) {
                logger.finest("send a relation CMM_RunningApplication");
                MfAgentNode.createRelationsWithModules(moduleName, applications, installedProduct);
            }
        } else {
            updateObjectsOnCloseConnection();
        }
        logger.exiting(sourceClass, "initialize");
    }

    private synchronized void processRelation(Relation relation)
            throws Exception {
        // Unpacks a remote Relation into the field form shared with the creation-notification
        // path.
        processRelation(relation.getRelationType().getRelationTypeName(), relation.getSourceInstanceID(), relation.isSourceLocal(), relation.getDestinationInstanceID(), relation.isDestinationLocal(), relation.getParameters(), relation.getIdentifier());
    }

    /**
     * Mirrors one remote relation: resolves both endpoints to local objects, creating objects and
     * delegates for in-scope local endpoints not yet known, and registers a local Relation whose
     * unresolved side is kept as a canonical name. Endpoint errors are logged and leave that side
     * null; relation-level failures are logged, not thrown.
     */
    private synchronized void processRelation(Class relatype, String sourceId, boolean sourceIsLocal, String destId, boolean destIsLocal, Map parameters, String identifier)
            throws Exception {
        CMM_MBean source = null;
        CMM_MBean dest = null;
        MfInstanceID sourceTab;
        MfInstanceID destTab;
        String sourcePrefix;
        String destPrefix;
        try {
            // Ids are host-qualified first in host mode; an id that cannot be parsed drops the
            // whole relation.
            sourceTab = MfInstanceID.getInstanceID(getInstanceID(sourceId));
            destTab = MfInstanceID.getInstanceID(getInstanceID(destId));
            sourcePrefix = MfInstanceID.getPrefix(sourceTab.getCanonicalName());
            destPrefix = MfInstanceID.getPrefix(destTab.getCanonicalName());
        } catch (Exception e) {
            logger.severe("Could not processed the InstanceID");
            return;
        }
        // Prefix filter: with prefix "A", a source prefix "A" and dest prefix "B" pass, while "B"
        // and "C", or null on both sides, are dropped; host mode skips the check.
        if (hostName == null && ((sourcePrefix == null) || (!sourcePrefix.equals(prefix))) && ((destPrefix == null) || (!destPrefix.equals(prefix))))
            return;
        // The else below belongs to the inner if: an in-scope local endpoint not yet created gets
        // a new object and delegate, an existing one is fetched and its delegate re-initialized
        // with the current connection, and a non-local or out-of-scope endpoint leaves source
        // null.
        if ((sourceIsLocal) && ((hostName != null) || ((hostName == null) && ((sourcePrefix == null) || (sourcePrefix.equals(prefix)))))) if (!objectFactory.isObjectCreated(sourceTab.getCanonicalName())) {
            logger.finest("Creates the source object");
            try {
                source = objectFactory.createObject(sourceTab.getCanonicalName());
                // Recorded so removeObjectsOnClose can delete it later.
                listObjects.add(source);
                logger.finest("Creates the source delegate object");
                delegateFactory.createDelegate(mbs, source, MfInstanceID.getObjectName(sourceId));
                logger.finer(new StringBuffer().append("Created source CMM object ").append(sourceTab).toString());
            } catch (Exception e) {
                logger.severe(new StringBuffer().append("Unable to create the source object at agent level for InstanceID '").append(sourceTab).append(" ").append(e.getMessage()).toString());
            }
        } else {
            // Hands the existing delegate the current connection, which matters for objects kept
            // across a closed connection such as application systems.
            try {
                source = objectFactory.getObject(sourceTab.getCanonicalName());
                ((MfDelegate) delegateFactory.getDelegate(sourceTab.getCanonicalName())).initialize(new Object[]{
                    mbs
                });
                logger.finer(new StringBuffer().append("Created source CMM object ").append(sourceTab).toString());
            } catch (Exception e) {
                logger.severe(new StringBuffer().append("Unable to create the source object at agent level for InstanceID '").append(sourceTab).append(" ").append(e.getMessage()).toString());
            }
        }
        // Same three-way choice for the destination, with the else again tied to the inner if.
        if ((destIsLocal) && ((hostName != null) || ((hostName == null) && ((destPrefix == null) || (destPrefix.equals(prefix)))))) if (!objectFactory.isObjectCreated(destTab.getCanonicalName())) {
            try {
                dest = objectFactory.createObject(destTab.getCanonicalName());
                listObjects.add(dest);
                delegateFactory.createDelegate(mbs, dest, MfInstanceID.getObjectName(destId));
                logger.finer(new StringBuffer().append("Created destination CMM object ").append(destTab).toString());
            } catch (Exception e) {
                logger.severe(new StringBuffer().append("Unable to create destination delegate at agent level for InstanceID '").append(destTab).append("'").toString());
            }
        } else {
            try {
                dest = objectFactory.getObject(destTab.getCanonicalName());
                ((MfDelegate) delegateFactory.getDelegate(destTab.getCanonicalName())).initialize(new Object[]{
                    mbs
                });
                logger.finer(new StringBuffer().append("Created CMM object ").append(destTab).toString());
            } catch (Exception e) {
                logger.severe(new StringBuffer().append("Unable to create destination delegate at agent level for InstanceID '").append(destTab).append("'").toString());
            }
        }
        try {
            // Application-system sources are collected for the module relations built by
            // MfAgentNode.
            if ((MfInstanceID.getInstanceID(sourceId).getType().equals("CMM_ApplicationSystem")) && (source != null)) applications.add(source);
            // In prefix mode, a running-application relation not yet known to the local relation
            // service also adds the destination to applications and refreshes the module
            // relations; the lookup runs before the new relation is added below.
            if ((hostName == null) && (relatype.equals(RelationType.CMM_RunningApplication.getRelationTypeName()))) {
                Relation[] rels = RelationServiceImpl.getRelationService().getRelations(sourceId, destId, RelationType.CMM_RunningApplication);
                if ((rels == null) || (rels.length == 0)) {
                    if (dest != null) applications.add(dest);
                    MfAgentNode.createRelationsWithModules(moduleName, applications, installedProduct);
                }
            }
            // Both endpoints resolved, so the relation links two objects; in prefix mode the agent
            // relations for the source are made first.
            if ((source != null) && (dest != null)) {
                if (hostName == null) try {
                    MfAgentNode.createRelationsWithAgent(moduleName, source);
                } catch (Exception e) {
                    logger.severe(new StringBuffer().append("Failed to create relations with the agent objects ").append(e.getMessage()).toString());
                }
                try {
                    // managerName is the owner tag that stop later uses to remove all of this
                    // manager's relations at once.
                    Relation rel = new Relation(source, dest, relatype, parameters, managerName);
                    this.relationService.addRelation(rel);
                    listRelations.add(rel);
                    logger.finer(new StringBuffer().append(sourceClass).append("Added Relation ").append(relatype.getName()).toString());
                } catch (RelationAlreadyRegisteredException e) {
                    logger.fine("Unable to create Relation already exists ");
                    logger.fine(new StringBuffer().append("Source: ").append(sourceId).toString());
                    logger.fine(new StringBuffer().append("Dest: ").append(destId).toString());
                }
                return;
            }
            // Only the source resolved: the destination is kept as its canonical name string.
            if ((source != null) && (dest == null)) {
                if (hostName == null) try {
                    // This branch and the next pass moduleName, like the two-object branch above.
                    MfAgentNode.createRelationsWithAgent(moduleName, source);
                } catch (Exception e) {
                    logger.severe(new StringBuffer().append("Failed to create relation with the agent objects ").append(e.getMessage()).toString());
                }
                try {
                    Relation rel = new Relation(source, destTab.getCanonicalName(), relatype, parameters, managerName);
                    this.relationService.addRelation(rel);
                    listRelations.add(rel);
                    logger.finer(new StringBuffer().append(sourceClass).append("Added Relation ").append(relatype.getName()).toString());
                } catch (RelationAlreadyRegisteredException e) {
                    logger.finer("Unable to create Relation already exists ");
                    logger.finer(new StringBuffer().append("Source: ").append(sourceTab).toString());
                    logger.finer(new StringBuffer().append("Dest: ").append(destTab).toString());
                }
                return;
            }
            // Only the destination resolved: the source is kept as its name and the agent
            // relations are made for the destination.
            if ((source == null) && (dest != null)) {
                if (hostName == null) try {
                    MfAgentNode.createRelationsWithAgent(moduleName, dest);
                } catch (Exception e) {
                    logger.severe(new StringBuffer().append("Failed to create relations with the agent objects ").append(e.getMessage()).toString());
                }
                try {
                    Relation rel = new Relation(sourceTab.getCanonicalName(), dest, relatype, parameters, managerName);
                    this.relationService.addRelation(rel);
                    listRelations.add(rel);
                    logger.finer(new StringBuffer().append(sourceClass).append("Added Relation ").append(relatype.getName()).toString());
                } catch (RelationAlreadyRegisteredException e) {
                    logger.finer("Unable to create Relation already exists ");
                    logger.finer(new StringBuffer().append("Source: ").append(sourceTab).toString());
                    logger.finer(new StringBuffer().append("Dest: ").append(destTab).toString());
                }
                return;
            }
        } catch (CardinalityException e) {
            logger.severe(new StringBuffer().append("Cannot create the relation : bad cardinality ").append(e.getMessage()).toString());
            return;
        } catch (Exception e) {
            logger.severe(new StringBuffer().append("Cannot create the relation  ").append(e.getMessage()).toString());
        }
    }

    /**
     * Runs on the JMX notification thread; closed or failed connections are handled here directly,
     * lost-notification events and every non-connection notification are queued, and other
     * connection types such as opened are ignored.
     */
    public synchronized void handleNotification(Notification notification, Object handback) {
        logNotif.finest(new StringBuffer().append(sourceClass).append(" Notification Received = ").append(notification.toString()).toString());
        logNotif.finest(new StringBuffer().append("Thread Id ").append(Thread.currentThread().getName()).toString());
        if ((notification instanceof JMXConnectionNotification)) {
            logNotif.finest(new StringBuffer().append("Received a JMXConnectionNotification ").append(notification.getMessage()).toString());
            JMXConnectionNotification cn = (JMXConnectionNotification) notification;
            String id = (String) handback;
            String type = cn.getType();
            if ((type.equals("jmx.remote.connection.closed")) || (type.equals("jmx.remote.connection.failed"))) {
                logger.finest("Received a CLOSED on JMXConnectionNotification");
                // After a close is handled, connectionId holds that connection's id; a later close
                // for a different id is only logged, while one with the same id, or any close
                // after start reset the id, is handled again.
                if ((connectionId != null) && (!connectionId.equals(cn.getConnectionId())))
                    logger.finest("Received a FAILED and CLOSED on JMXConnectionNotification");
                else {
                    logger.finest("Received a REAL CLOSED on JMXConnectionNotification");
                    // Marks the manager stopped, remembers the id, drops the cached connection,
                    // then tears down the mirrored objects.
                    isRunning = false;
                    connectionId = cn.getConnectionId();
                    delegateFactory.deleteConnection(uri);
                    updateObjectsOnCloseConnection();
                }
            } else if (type.equals("jmx.remote.connection.notifs.lost")) {
                logger.finest("Received a FAILED on JMXConnectionNotification");
                // Producer side of the worker queue; notify wakes run if it is waiting.
                synchronized (notificationQueue) {
                    logger.finest("Adding notif in queue");
                    notificationQueue.add(notification);
                    objQueue.add(handback);
                    notificationQueue.notify();
                }
            }
        } else {
            synchronized (notificationQueue) {
                logger.finest("Adding notif in queue");
                notificationQueue.add(notification);
                objQueue.add(handback);
                notificationQueue.notify();
            }
        }
    }

    /**
     * Sets every delegate to STOPPED, removes the relation from the shared relation service, and
     * for each object that call reports as removed sets its delegate to BYE and deletes the
     * object; any failure is logged and ends the loop.
     */
    public synchronized void removeRelation(Relation relation) {
        logger.entering(sourceClass, "removeRelation");
        try {
            delegateFactory.setMonitoringStates(MfMonitoringState.STATE_STOPPED);
            Object relsRemoved[] = RelationServiceImpl.getRelationService().removeRelation(relation);
            CMM_MBean bean = null;
            for (int i = 0; i < relsRemoved.length; i++) {
                bean = (CMM_MBean) relsRemoved[i];
                delegateFactory.setMonitoringState(bean.getInstanceID(), MfMonitoringState.STATE_BYE);
                objectFactory.deleteObject(bean.getInstanceID());
            }

        } catch (Exception e) {
            logger.throwing(sourceClass, "removeRelation", e);
        }
        logger.exiting(sourceClass, "removeRelation");
    }

    /**
     * Full teardown, in order: stop listening on the connector, set all delegates to BYE, remove
     * relations owned by managerName, delete objects and delegates, set STOPPED, unregister from
     * listManagers and drop the connection; a later getManagedElementManager call for the name
     * creates a new instance.
     */
    public synchronized void stop() {
        logger.entering(sourceClass, "stop");
        try {
            connector.removeConnectionNotificationListener(this, null, uri);
        } catch (ListenerNotFoundException e) {
            logger.throwing(sourceClass, "stop", e);
        }
        delegateFactory.setMonitoringStates(MfMonitoringState.STATE_BYE);
        try {
            // Removes relations by owner, the same managerName tag passed to every Relation built
            // in processRelation.
            RelationServiceImpl.getRelationService().removeRelations(managerName);
        } catch (Exception e) {
            logger.throwing(sourceClass, "stop", e);
        }
        objectFactory.deleteObjects();
        delegateFactory.deleteDelegates();
        delegateFactory.setMonitoringStates(MfMonitoringState.STATE_STOPPED);
        listManagers.remove(managerName);
        delegateFactory.deleteConnection(uri);
        isInitialized = false;
        isRunning = false;
        logger.exiting(sourceClass, "stop");
    }

    /**
     * Later connection calls in start, stop and close handling read the new value.
     */
    public synchronized void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Host mode does a full stop; prefix mode keeps application systems, their capabilities and
     * the relations between them, removes the rest, and leaves delegates STOPPED with their
     * operational status updated for the close.
     */
    public synchronized void updateObjectsOnCloseConnection() {
        if (hostName != null) {
            stop();
            return;
        }
        logger.entering(sourceClass, "updateObjectsOnCloseConnection");
        logger.finest(new StringBuffer().append("Set the monitoring states of objects to ").append(MfMonitoringState.toString(MfMonitoringState.STATE_BYE)).toString());
        delegateFactory.setMonitoringStates(MfMonitoringState.STATE_BYE);
        try {
            removeObjectsOnClose();
            removeRelationsOnClose();
        } catch (Exception e) {
            logger.throwing(sourceClass, "updateObjectsOnCloseConnection", e);
        }
        delegateFactory.setMonitoringStates(MfMonitoringState.STATE_STOPPED);
        delegateFactory.updateOperationalStatusOnClose();
        logger.exiting(sourceClass, "updateObjectsOnCloseConnection");
    }

    /**
     * With hostName "h1", both "/x" and "x" become "h1/x"; in prefix mode the id is returned
     * unchanged.
     */
    private String getInstanceID(String id) {
        if (hostName != null) {
            String moduleId = null;
            if (id.startsWith("/")) moduleId = new StringBuffer().append(hostName).append(id).toString();
            else moduleId = new StringBuffer().append(hostName).append("/").append(id).toString();
            return moduleId;
        }
        return id;
    }

    /**
     * True only for a bean whose CMM interface is CMM_Capabilities and whose instance-id name
     * starts with CMM_ApplicationSystem.
     */
    private boolean isApplicationCapabilities(CMM_MBean bean)
            throws Exception {
        boolean isIt = false;
        MfInstanceID iid = MfInstanceID.getInstanceID(bean.getInstanceID());
        String name = iid.getName();
        // The class is loaded on first use and cached in the static field.
        if ((bean.getCMMInterface().equals(capabilitiesClass == null ? (capabilitiesClass = loadClass("com.sun.cmm.CMM_Capabilities")) : capabilitiesClass)) && (name.startsWith("CMM_ApplicationSystem"))) isIt = true;
        return isIt;
    }

    /**
     * Worker loop: drains the queue in arrival order, handling each pair outside the queue lock
     * but through the synchronized processNotification, then waits for notify when the queue is
     * empty.
     */
    public void run() {
        logger.finest("Starting notification handler");
        isNotifHandlerRunning = true;
        do {
            // The flag is set just above; the loop ends only when it is false.
            if (!isNotifHandlerRunning) break;
            while (!notificationQueue.isEmpty()) {
                Notification notif = null;
                Object hb = null;
                // The first entries of both lists are taken and removed together so each
                // notification stays paired with its handback.
                synchronized (notificationQueue) {
                    notif = (Notification) notificationQueue.getFirst();
                    hb = objQueue.getFirst();
                    notificationQueue.removeFirst();
                    objQueue.removeFirst();
                }
                try {
                    // A failing notification is logged at finest and the loop moves on to the
                    // next.
                    processNotification(notif, hb);
                } catch (Exception e) {
                    logger.finest(new StringBuffer().append("Exception: ").append(e.getMessage()).toString());
                }
            }
            try {
                // Emptiness is rechecked under the lock, so an item added between the drain and
                // this check prevents the wait; an interrupt is swallowed and the loop continues.
                synchronized (notificationQueue) {
                    if (notificationQueue.isEmpty())
                        notificationQueue.wait();
                }
            } catch (Exception e) {
            }
        } while (true);
    }

    public String getName() {
        return managerName;
    }

    private synchronized void removeRelationsOnClose()
            throws Exception {
        logger.entering(sourceClass, "removeRelationsOnClose");
        // Iterates a copy because successful removals change listRelations; relations whose
        // removal fails stay in the set.
        Iterator itRelations = (new HashSet(listRelations)).iterator();
        do {
            if (!itRelations.hasNext()) break;
            Relation rela = (Relation) itRelations.next();
            logger.finest(new StringBuffer().append("Process relation ").append(rela.toString()).toString());
            // Application-system to capabilities relations are kept across a close, matched by
            // substrings of the instance ids.
            if ((rela.getSourceInstanceID().indexOf("CMM_ApplicationSystem") != -1) && (rela.getDestinationInstanceID().indexOf("CMM_Capabilities") != -1)) {
                logger.finest(new StringBuffer().append(rela.toString()).append(" not removed").toString());
                continue;
            }
            try {
                RelationServiceImpl.getRelationService().removeRelation(rela);
                logger.finest(new StringBuffer().append(rela.toString()).append(" has been removed").toString());
                listRelations.remove(rela);
                logger.finest("Relation remove from the relation service");
            } catch (Exception e) {
                logger.finest(new StringBuffer().append("Relation not in RelationService").append(e.getMessage()).toString());
            }
        } while (true);
        // After its own relations, the module's instance relations held by MfAgentNode are
        // removed.
        MfAgentNode.removeInstanceRelations(moduleName);
        logger.exiting(sourceClass, "removeRelationsOnClose");
    }

    private synchronized void removeObjectsOnClose()
            throws Exception {
        logger.entering(sourceClass, "removeObjectsOnClose");
        // Iterates a copy because successful deletions change listObjects.
        Iterator itObjects = (new HashSet(listObjects)).iterator();
        do {
            if (!itObjects.hasNext()) break;
            CMM_MBean myObject = (CMM_MBean) itObjects.next();
            logger.finest(new StringBuffer().append("Process object ").append(myObject.getInstanceID()).toString());
            // Application systems and their capabilities survive a close, matching the relations
            // kept by removeRelationsOnClose; the delegate is deleted before its object.
            if ((myObject.getCMMInterface().equals(applicationSystemClass == null ? (applicationSystemClass = loadClass("com.sun.cmm.CMM_ApplicationSystem")) : applicationSystemClass)) || (isApplicationCapabilities(myObject))) {
                logger.finest("Object is a CMM_Capabilities/CMM_ApplicationSystem");
                logger.finest("Do not process ... continue");
                continue;
            }
            try {
                delegateFactory.deleteDelegate(myObject.getInstanceID());
                objectFactory.deleteObject(myObject.getInstanceID());
                listObjects.remove(myObject);
                logger.finest(new StringBuffer().append(myObject.getInstanceID()).append(" has been removed").toString());
            } catch (Exception e) {
                logger.finest(new StringBuffer().append("removeObjectsOnClose").append(e.getMessage()).toString());
            }
        } while (true);
        logger.exiting(sourceClass, "removeObjectsOnClose");
    }

    /**
     * True from the end of a successful start until stop; a connection close does not clear it.
     */
    public boolean isStarted() {
        return isInitialized;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Handles one queued notification: a creation replays the relation and then sets all delegates
     * INITIALIZED, a removal finds the matching local relation by canonical ids and type, and any
     * other notification, such as a queued lost-notifications event, is answered with stop then
     * start to rebuild the mirror.
     */
    public synchronized void processNotification(final Notification notification, final Object handback) {
        if (notification instanceof RelationNotification) {
            RelationNotification relNotification = (RelationNotification) notification;
            if (relNotification.getType().equals("mfwk.relation.creation")) {
                addedRelationsNumber++;
                logNotif.finest(new StringBuffer().append("Received Sequence Number ").append(relNotification.getSequenceNumber()).toString());
                logNotif.finest(new StringBuffer().append("Received Form source Id ").append(relNotification.getSource().toString()).toString());
                logNotif.finest(new StringBuffer().append("Received ").append(addedRelationsNumber).append("th RELATION_CREATION from instrumentation Relation Service for ").append(moduleName).toString());
                logNotif.finest(new StringBuffer().append("Received Source = ").append(relNotification.getSourceInstanceID()).toString());
                logNotif.finest(new StringBuffer().append("Received Dest = ").append(relNotification.getDestinationInstanceID()).toString());
                logNotif.finest(new StringBuffer().append("Received type = ").append(relNotification.getRelationType().getRelationTypeName()).toString());
                try {
                    // Passes an empty identifier, where replay from initialize passes the
                    // relation's own identifier.
                    processRelation(relNotification.getRelationType().getRelationTypeName(), relNotification.getSourceInstanceID(), relNotification.isSourceLocal(), relNotification.getDestinationInstanceID(), relNotification.isDestinationLocal(), relNotification.getParameters(), "");
                    delegateFactory.setMonitoringStates(MfMonitoringState.STATE_INITIALIZED);
                } catch (Exception e) {
                    logger.finest(new StringBuffer().append("Relation cannot be processed ").append(relNotification.getType()).toString());
                    logNotif.finest("Relation cannot be processed ");
                }
            } else if (relNotification.getType().equals("mfwk.relation.removal")) {
                removalRelationsNumber++;
                logger.finest(new StringBuffer().append("Received ").append(removalRelationsNumber).append("th RELATION_REMOVAL from instrumentatrion Relation Service for ").append(moduleName).toString());
                try {
                    // Ids are qualified and canonicalized the same way as in processRelation so
                    // they match the names used when the relation was created.
                    String destId = MfInstanceID.getInstanceID(getInstanceID(relNotification.getDestinationInstanceID())).getCanonicalName();
                    String sourceId = MfInstanceID.getInstanceID(getInstanceID(relNotification.getSourceInstanceID())).getCanonicalName();
                    logNotif.finest(new StringBuffer().append("Received ").append(removalRelationsNumber).append("th RELATION_REMOVAL from instrumentation Relation Service for ").append(moduleName).append("\n where sourceId is = ").append(sourceId).append("\n and   destId is = ").append(destId).toString());
                    Relation relations[] = RelationServiceImpl.getRelationService().getRelations(sourceId, destId, relNotification.getRelationType());
                    // Only the first matching relation is removed; no match leaves the mirror
                    // unchanged.
                    if (relations.length != 0) removeRelation(relations[0]);
                } catch (Exception e) {
                    logNotif.finest(new StringBuffer().append("Received Notification cannot be processed ").append(e.getMessage()).toString());
                }
            } else {
                logger.finest(new StringBuffer().append("Received Relation Service Notification not yet supported = ").append(relNotification.getType()).toString());
                logNotif.finest(new StringBuffer().append("Received Relation Service Notification not yet supported = ").append(relNotification.getType()).toString());
            }
        } else {
            try {
                // stop unregisters the manager and clears isRunning, so start rebuilds the
                // connection and the mirror from scratch; a failing start is logged and leaves the
                // manager stopped.
                stop();
                start();
            } catch (Exception e) {
                logger.finest("Cannot reinitialize after a lost notifications");
            }
        }
    }

    // Resolves a class by name, failing the way an unresolvable class literal does.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException reachable as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
