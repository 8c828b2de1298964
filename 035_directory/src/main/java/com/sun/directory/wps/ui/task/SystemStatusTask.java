package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.logging.LoggingCoordinator;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.mq.MQListenerBridge;
import com.sun.directory.wps.mq.ObjectListener;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Defines an object that polls the synchronization system.
 * 
 * A global instance of SystemStatusTask can be created externally using the {@link SystemStatusTask#init
 * init} method with an LDAP connection to the configuration directory and the configuration suffix.
 * A reference to the instance then can be obtained internally using the {@link #getInstance}
 * method at any time.
 */
public class SystemStatusTask extends AbstractTask {

    ////////////////////////////////////////////////////////////
    // SystemStatusTask
    //
    // This class contains a global reference to an instance of a
    // SystemStatusTask object. Initialization of this object
    // using the {@link #init} method makes it available using
    // the {@link #getInstance} method.
    ////////////////////////////////////////////////////////////
    private static SystemStatusTask instance = null;
    /**
     * A heartbeat is judged missing once more than 45000 ms (45 s) have passed since the last
     * status object arrived; this is three times the default 15000 ms poll interval.
     */
    private static long SYSTEM_MANAGER_HEARTBEAT_INTERVAL = 45000; // in ms.

    /**
     * The status of the system is unknown - can't get information from CD.
     */
    public final static int STATUS_UNKNOWN = 0;

    /** The system components registered in the configuration directory are
     *  all started, and the synchronization processes are all running.
     */
    public final static int STATUS_STARTED = 1;

    /**
     * The system components registered in the configuration directory are
     * stopped or are in the early stages of starting.
     */
    public final static int STATUS_STOPPED = 2;

    /**
     * An error or conflicting status among system components or
     * configuration directory objects is preventing synchronization
     * processes from running.
     */
    public final static int STATUS_ALERT = 3;

    /**
     * The status of a particular component is either not supported in
     * the given version of this product, or this version does not support
     * retrieval of the status.
     */
    public final static int STATUS_NOT_SUPPORTED = 4;

    /**
     * The default number of milliseconds between status updates.
     */
    public final static int DEFAULT_STATUS_UPDATE_INTERVAL = 15000;

    /**
     * The number of milliseconds between status updates.
     */
    private int updateInterval = DEFAULT_STATUS_UPDATE_INTERVAL;

    /**
     * The configuration suffix under which the status entries are stored.
     */
    private String suffix = null;

    /**
     * Receives SystemManagerStatus objects from the console topic and records when one last
     * arrived; the object's contents are not read, only its arrival time.
     */
    ObjectListener listener = new ObjectListener() {
        public void incomingObject(Object obj) {
            Debug.println("got system manager status object");
            SystemStatusTask.this.lastHeardFromSystemManager = new Date();
        }
    };

    /**
     * The status of the entire system.
     */
    private int systemStatus = STATUS_UNKNOWN;

    /**
     * Status of the configuration directory, set to STARTED after each successful directory search
     * and to ALERT or UNKNOWN when a search throws.
     */
    private int cdStatus = STATUS_UNKNOWN;

    /**
     * Flag indicating that the system has been started, meaning that an installed
     * connector is configured to start synchronizing automatically.
     */
    private boolean started = false;

    /**
     * Flag indicating whether or not the system can be started. This will be false if there are no
     * installed connectors.
     */
    private boolean startable = false;

    /**
     * LDAP connection to the configuration directory.
     */
    private LDAPConnection ldc = null;

    /**
     * Created lazily by checkMq; null means the message queue has not been set up, or was closed
     * after an error, and the next checkMq call will try to create it again.
     */
    private MQClient mqClient = null;

    /**
     * Stays null until the first status object arrives, so isSystemManagerRunning reports false
     * until then.
     */
    private Date lastHeardFromSystemManager = null;

    /**
     * Creates the global instance of the SystemStatusTask, to be used to poll the status of the synchronization
     * system.
     * 
     * @param ldc
     *            An LDAP connection for queries of the configuration directory into which the system configuration is
     *            stored.
     * @param suffix
     *            The configuration suffix.
     * @return The newly created instance.
     */
    public static SystemStatusTask init(LDAPConnection ldc, String suffix) {
        // Each call replaces the global instance, so a reference obtained earlier from getInstance
        // keeps pointing at the old object.
        instance = new SystemStatusTask();
        instance.setLdapConnection(ldc);
        instance.setConfigurionSuffix(suffix);
        return instance;
    }

    /**
     * Returns a reference to an instance of a SystemStatusTask.
     * 
     * @return A reference to a static instance of SystemStatusTask in the wps.ui.task package.
     */
    public static SystemStatusTask getInstance() {
        return instance;
    }

    /**
     * Private so that instances are only created through init.
     */
    private SystemStatusTask() {
    }

    public void setLdapConnection(LDAPConnection ldc) {
        this.ldc = ldc;
        setExecutability();
    }

    public void setConfigurionSuffix(String suffix) {
        this.suffix = suffix;
        setExecutability();
    }

    /**
     * Returns the number of milliseconds between status updates.
     * 
     * @return The number of milliseconds between status updates.
     */
    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Sets the number of milliseconds between status updates.
     * 
     * @param updateInterval
     *            The number of milliseconds between status updates.
     */
    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Update the task executability flag.
     */
    protected void setExecutability() {
        Debug.println("ldc=" + ldc
                + " isConnected=" + ((ldc != null) ? Boolean.toString(ldc.isConnected()) : "null")
                + "suffix=" + suffix);
        // Executable only when the connection exists, is currently connected and a suffix is set;
        // a connection that drops later is not noticed until one of the setters is called again.
        setExecutable(ldc != null && ldc.isConnected()
                && suffix != null);
    }

    /**
     * Polls the configuration system repeatedly at intervals given by the updateInterval field.
     */
    protected int doExecute() throws TaskExecutionException {
        Debug.println("executing...");
        // Poll status one first time before sleeping.
        try {
            // The first poll always fires a change event, even when the state matches the default,
            // so listeners get an initial status.
            updateStatusThroughDirectory();
            if (isSystemStarted()) {
                systemStatus = STATUS_STARTED;
                fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "STARTED"));
            } else {
                systemStatus = STATUS_STOPPED;
                fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "STOPPED"));
            }
            cdStatus = STATUS_STARTED;
        } catch (LDAPException ldape) {
            PSWDebug.logUnexpectedException(ldape, getClass());
            systemStatus = STATUS_ALERT;
            cdStatus = STATUS_ALERT;
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, getClass());
            systemStatus = STATUS_UNKNOWN;
            cdStatus = STATUS_UNKNOWN;
        }

        // This loop never exits, and an interrupt during sleep is only logged, so the task runs
        // for the life of the thread.
        while (true) {
            Debug.println("determining status...");

            try {
                Debug.println(9, "sleeping...");
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) {
                PSWDebug.logUnexpectedException(e, getClass());
            }
            try {
                updateStatusThroughDirectory();
                if (isSystemStarted()) {
                    // Events are fired only on a transition, except for the SM_ERROR and MQ_ERROR
                    // alerts below, which are fired on every poll while the problem lasts.
                    if (systemStatus != STATUS_STARTED) {
                        fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "STARTED"));
                    }
                    systemStatus = STATUS_STARTED;
                } else {
                    if (systemStatus != STATUS_STOPPED) {
                        fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "STOPPED"));
                    }
                    systemStatus = STATUS_STOPPED;

                }

                // only check for mq problems once mq initialized
                if (isMqInitialized() && !isSystemManagerRunning()) {
                    systemStatus = STATUS_ALERT;
                    fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "SM_ERROR"));
                }

                // Besides checking, this call creates and starts the queue client on the first
                // poll that finds console topic parameters.
                if (!checkMq()) {
                    systemStatus = STATUS_ALERT;
                    fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
                }

                cdStatus = STATUS_STARTED;
            } catch (LDAPException ldape) {
                Debug.println(PSWResourceSet.getString("status", "CD_ERROR") + " due to "
                        + ldape.getLocalizedMessage());

                systemStatus = STATUS_ALERT;
                cdStatus = STATUS_ALERT;
                fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "CD_ERROR"));
            } catch (Exception e) {
                PSWDebug.logUnexpectedException(e, getClass());
                systemStatus = STATUS_UNKNOWN;
                cdStatus = STATUS_UNKNOWN;
            }
        }
    }

    public String getDescription() {
        return PSWResourceSet.getString("status", "description");
    }

    public String getName() {
        return PSWResourceSet.getString("status", "name");
    }

    /**
     * Returns the current status of the system.
     * 
     * @return A code indicating the current state of the entire system.
     */
    public int getSystemStatus() {
        return systemStatus;
    }

    /**
     * Return a boolean indicating whether or not the system has been started, meaning that an
     * installed connector is configured to start synchronizing automatically.
     * 
     * @return A boolean indicating whether or not the system has been started.
     */
    public boolean isSystemStarted() {
        return started;
    }

    /**
     * Return a boolean indicating whether or not the system can be started. This will be false if
     * there are no installed connectors.
     * 
     * @return A boolean indicating whether or not the system can be started.
     */
    public boolean isStartable() {
        return startable;
    }

    /**
     * Set the started and startable flags.
     */
    protected void updateStatusThroughDirectory() throws LDAPException {
        String filter = "(objectclass=pswstatus)";

        String baseDN = "ou=Status, ou=GlobalConfig, ou=1.1, ou=IdentitySynchronization, ou=Services,"
                + suffix;

        LDAPSearchResults myResults = null;
        // Searches one level below the status container; with no matching entries, started and
        // startable both end up false.
        myResults = ldc.search(baseDN, LDAPConnection.SCOPE_ONE, filter, null, false);

        LDAPEntry myEntry = null;
        Vector valList = new Vector();
        boolean started = false;
        boolean startable = false;

        // The results are collected into locals and copied to the fields only after the whole
        // search completes, so an LDAPException partway through leaves the previous values
        // unchanged.
        if (myResults.hasMoreElements()) {
            while (myResults.hasMoreElements()) {
                myEntry = myResults.next();

                // A connector counts as installed if any of its status states
                // is anything but StatusState.UNINSTALLED.

                LDAPAttribute stateAttr = myEntry.getAttribute("pswstate");
                // An entry without a pswstate attribute makes getAttribute return null and throws
                // here; doExecute catches that in its general Exception handler and sets the
                // status to UNKNOWN.
                Enumeration valsInAttr = stateAttr.getStringValues();

                boolean connectorIsInstalled = false;

                while (valsInAttr.hasMoreElements()) {
                    String statusValue = (String) valsInAttr.nextElement();

                    // One value other than UNINSTALLED is enough to count the connector as
                    // installed, even if its other values are UNINSTALLED.
                    if (!(StatusState.UNINSTALLED.toString().equals(statusValue))) {
                        connectorIsInstalled = true;
                    }
                }

                if (connectorIsInstalled == true) {
                    startable = true;

                }

                if (connectorIsInstalled == true) {

                    // The system is started if an installed connector is set
                    // to start synchronizing automatically.

                    LDAPAttribute syncingAttr = myEntry.getAttribute("pswautostartsyncing");
                    Enumeration syncingValsInAttr = syncingAttr.getStringValues();

                    while (syncingValsInAttr.hasMoreElements()) {
                        String syncingValue = (String) syncingValsInAttr.nextElement();

                        // Any value equal to "true", ignoring case, marks the whole system as
                        // started.
                        if ("true".equalsIgnoreCase(syncingValue)) {
                            started = true;
                        }
                    }
                }
            }
        }

        this.started = started;
        this.startable = startable;

    }

    /**
     * Tries to detect the mq connection's status.
     * 
     * @return A boolean specifying whether the current mq client is connected.
     */
    protected boolean isConnectedToMq() {
        Debug.println("determining mq status...");
        boolean connected = false;

        // check the mq connection
        try {
            Debug.println(7, "attempting to create mq client...");

            // Creates a client only to prove that one can be obtained, and closes it at once.
            MQClient client = PSWConfigurationFacade.getInstance().getMQClient();

            Debug.println(7, "mq client created");

            // Close it, since we just wanted to make sure that we
            // could create one.
            client.close();
            connected = true;
        } catch (RegistryFacadeException e) {
            fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
        } catch (MQClientException e) {
            fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
        }

        return connected;
    }

    /**
     * Running means a status object arrived within the last 45 s.
     */
    protected boolean isSystemManagerRunning() {
        boolean systemManagerRunning = false;
        if (lastHeardFromSystemManager != null) {
            long difference = System.currentTimeMillis() - lastHeardFromSystemManager.getTime();
            if (difference > SYSTEM_MANAGER_HEARTBEAT_INTERVAL) {
                systemManagerRunning = false;
            } else {
                systemManagerRunning = true;
            }
        }
        return systemManagerRunning;
    }

    private boolean isMqInitialized() {
        return (mqClient != null);
    }

    private boolean checkMq() {

        if (mqClient == null) {
            TopicParams tp = null;
            try {
                tp = PSWConfigurationFacade.getInstance().getConsoleTopicParams();
            } catch (RegistryFacadeException e) {
            }

            if (tp != null) {
                try {
                    Debug.println(7, "attempting to create mq client...");
                    // The client is stored in the field before it is registered and started, so a
                    // failure after this point is cleaned up by closeMq, which resets the field to
                    // null.
                    mqClient = PSWConfigurationFacade.getInstance().getMQClient();
                    LoggingCoordinator.setMQClient(mqClient);
                    Debug.println(7, "mq client created");
                    MQListenerBridge.registerMQListener(mqClient, tp, listener, SystemManagerStatus.class);

                    // If the connection fails later, the client is dropped and the logging
                    // coordinator is detached; the next checkMq call then builds a new client.
                    mqClient.setExceptionListener(new ExceptionListener() {
                        public void onException(JMSException e) {
                            Debug.println("detected MQ exception...");
                            fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
                            LoggingCoordinator.setMQClient(null);
                            closeMq();
                        }
                    });

                    mqClient.start();

                } catch (RegistryFacadeException e) {
                    Debug.println("registry facade exception while trying to init mq");
                    fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
                    closeMq();
                } catch (MQClientException e) {
                    Debug.println("mq exception trying to init mq");
                    fireSystemStatusTaskStatusChanged(PSWResourceSet.getString("status", "MQ_ERROR"));
                    closeMq();
                }
            }
        }
        // False when no console topic parameters are available or setup failed; the
        // RegistryFacadeException from getConsoleTopicParams is deliberately ignored.
        return (mqClient != null);
    }

    private void closeMq() {
        if (mqClient != null) {
            try {
                mqClient.close();
            } catch (MQClientException e1) {
                Debug.println("mq exception while trying to close mq client");
            }
            // The field is cleared even when close throws, so a failing client is never reused.
            mqClient = null;
        }
    }

    /**
     * Returns the System Manager status.
     * 
     * @return The status of the System Manager (Unknown, Started or Alert).
     */
    public int getSystemManagerStatus() {
        int status = STATUS_UNKNOWN;
        // Reports UNKNOWN until the queue client exists.
        if (getMessageQueueStatus() == STATUS_STARTED) {
            if (isSystemManagerRunning()) {
                status = STATUS_STARTED;
            } else {
                status = STATUS_ALERT;
            }
        }
        return status;
    }

    /**
     * Returns the Central Logger status.
     * 
     * @return Always STATUS_UNKNOWN.
     */
    public int getCentralLoggerStatus() {
        return STATUS_UNKNOWN;
    }

    /**
     * Returns the Configuration Directory status.
     * 
     * @return The status of the Configuration Directory (Unknown, Started or Alert).
     */
    public int getConfigurationDirectoryStatus() {
        return cdStatus;
    }

    /**
     * Returns the Message Queue status.
     * 
     * @return The status of the Message Queue (Unknown, Started or Alert).
     */
    public int getMessageQueueStatus() {
        int status = STATUS_UNKNOWN;
        if (isMqInitialized()) {
            // Once the client exists, checkMq only tests for null, so this amounts to reporting
            // STARTED whenever the client is present.
            if (!checkMq()) {
                status = STATUS_ALERT;
            } else {
                status = STATUS_STARTED;
            }
        }
        return status;
    }

    /**
     * Returns a localized representation of a status code, as defined in the SystemStatusTask class.
     * 
     * @param status
     *            the status code.
     * @return local representation of code, or null for an unknown code.
     */
    public static String getStatusString(int status) {
        // Codes outside 0 to 4 fall through the switch and return null.
        String s = null;
        switch (status) {
            case STATUS_UNKNOWN:
                s = PSWResourceSet.getString("status", "CODE_UNKNOWN");
                break;
            case STATUS_STARTED:
                s = PSWResourceSet.getString("status", "CODE_STARTED");
                break;
            case STATUS_STOPPED:
                s = PSWResourceSet.getString("status", "CODE_STOPPED");
                break;
            case STATUS_ALERT:
                s = PSWResourceSet.getString("status", "CODE_ALERT");
                break;
            case STATUS_NOT_SUPPORTED:
                s = PSWResourceSet.getString("status", "CODE_NOT_SUPPORTED");
                break;
        }
        return s;

    }
}
