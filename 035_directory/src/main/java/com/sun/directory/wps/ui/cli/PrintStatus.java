package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.mq.MQListenerBridge;
import com.sun.directory.wps.mq.ObjectListener;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.ConnectorInstallationInfo;
import com.sun.directory.wps.registry.util.InstallationStep;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

/** 
 *  A class used to print the list of connectors in the current configuration and 
 *  their status to the terminal.
 */
class PrintStatus extends CRCLIProgram {

    /** Program name */
    public static final String PROGRAM_NAME = "PrintStatus";

    /** Connector status string format */
    private static final String CONNECTOR_STATUS_STR_KEY = "PrintStatus.connectorStatus";
    /** Connector type strings */
    private static final String DS_CONNECTOR_TYPE = "PrintStatus.connectorType.DS";
    private static final String AD_CONNECTOR_TYPE = "PrintStatus.connectorType.AD";
    private static final String NT_CONNECTOR_TYPE = "PrintStatus.connectorType.NT";
    /** Unknown connector type string */
    private static final String UNKNOWN_CONNECTOR_TYPE = "PrintStatus.connectorType.unknown";

    /** Message shown while checking the status of the SM */
    private static final String CHECKING_SYSTEM_MANAGER_STATUS_KEY =
        "PrintStatus.checkingSystemManagerStatus";
    private static final String CHECKING_STATUS_PROGRESS_KEY = "PrintStatus.checkingStatusProgress";
    /** Status strings for SM and MQ */
    private static final String SYSTEM_MANAGER_STATUS_KEY = "PrintStatus.systemManagerStatus";
    private static final String MESSAGE_QUEUE_STATUS_KEY = "PrintStatus.messageQueueStatus";
    private static final String STARTED_STATUS_KEY = "PrintStatus.startedStatus";
    private static final String ALERT_STATUS_KEY = "PrintStatus.alertStatus";
    private static final String UNKNOWN_STATUS_KEY = "PrintStatus.unknownStatus";

    /** Strings for printing the list of installation steps that remain to be completed */
    private static final String REMAINING_INSTALL_STEPS_KEY = "PrintStatus.remainingInstallSteps";
    private static final String NUMBERED_INSTALL_STEP_KEY = "PrintStatus.numberedInstallStep";

    /** Strings for where connectors are installed */
    private static final String CONNECTOR_INSTALLATION_LOCATION_KEY =
        "PrintStatus.connectorInstallLocation";
    private static final String PLUGIN_INSTALLATION_INFO_KEY = "PrintStatus.pluginInstallInfo";

    /** Status state strings */
    public static final String STATUS_SYNCING = "PrintStatus.connectorState.SYNCING";
    public static final String STATUS_READY = "PrintStatus.connectorState.READY";
    public static final String STATUS_INSTALLED = "PrintStatus.connectorState.INSTALLED";
    public static final String STATUS_UNINSTALLED = "PrintStatus.connectorState.UNINSTALLED";

    /** A condition variable used to help wait for responses from the SM program.  See
     *  the waitForSystemManagerResponse() function */
    private Object systemManagerHasRespondedCondVar = new Object();
    /** Set to true when a SystemManagerStatus message is recieved indicating that the
     *  system manager is working */
    private volatile boolean systemManagerHasResponded = false;
    /** The maximum time after which the Print Status program will stop waiting for
     *  a response from the SM program ('waitForSystemManagerResponse()'). Expressed in
     *  milliseconds */
    private static final int MAX_SYSTEM_MANAGER_RESPONSE_TIME_MS =
        60 * 1000;  // after 1 minute of waiting give up
    /** Interval between checks of the 'systemManagerHasResponded' as the Print Status
     *  program waits for a response from the SM program ('waitForSystemManagerResponse()').
     *  Expressed in milliseconds */
    private static final int SYSTEM_MANAGER_CHECK_RESPONSE_INTERVAL_MS = 5 * 1000;  // 5 secs.

    /**
     * The constructor runs the whole program. Options are parsed and their properties read before
     * the required-argument check, and execute() is called only once that check passes. A usage
     * error therefore prints nothing but the usage text.
     */
    public PrintStatus(String[] args) throws CLIException {
        getOptions(args);
        readOptionProperties();

        if (!requiredArgsArePresent()) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage()); 
        }
        execute();
    }

    /** @see com.sun.directory.wps.ui.cli.CRCLIProgram#getSubCommandName() */
    protected String getSubCommandName() {
        return "printstat";
    }

    /**
     * Return the LDAP URL string for a SynchronizationHost object.
     *
     * @param host a SynchronizationHost object
     *
     * @return The host string value.
     */
    private String getLDAPHostString(SynchronizationHostBean host) {
        if (host.getPortSSLOption()) {
            return "ldaps://" + host.getHostname() + ":" + host.getSecurePort();
        } else {
            return "ldap://" + host.getHostname() + ":" + host.getPort();
        }
    }

    /**
     * Return the Host string information for a synchronizationHost object.
     *
     * @param host a SynchronizationHost object
     *
     * @return The host string value.
     */
    private String getNTHostString(SynchronizationHostBean host) {
        return host.getHostname();
    }

    /**
     * Return info string directory source info for an adapter
     *
     * @param adapter a Adapter object
     *
     * @return The adapter string value.
     */
    private String getAdapterInfoStr(AdapterBean adapter) {
        DirectorySourceBean directorySource = adapter.getDirectorySource();
        SynchronizationHostBean[] hosts = directorySource.getHostArray();
        String adapterInfo = directorySource.getId();

        // The host format is chosen per connector. Active Directory and Sun Directory hosts get an
        // LDAP URL; anything else gets the bare hostname.
        boolean isLDAPAdapter = isActiveDirectoryConnector(adapter.getConnector()) ||
            isSunDirectoryConnector(adapter.getConnector());

        for (int i = 0; i < hosts.length; i++) {
            SynchronizationHostBean host = hosts[i];

            adapterInfo = adapterInfo + " (" +
                ((isLDAPAdapter) ? // LDAP adapter?
                 getLDAPHostString(host) : // yes - print hosts differently
                 getNTHostString(host)) +
                ")";
        }

        return adapterInfo;
    }

    /**
     * Return an information string for a connector.
     *
     * @return A connection info string.
     */
    private String getConnectorInfoStr(ConnectorBean connector) {
        String connectorInfo = "";

        AdapterBean[] adapters = connector.getAdapterArray();

        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            // Each adapter's text is followed by a space, so the result ends with a trailing
            // space. A connector with no adapters yields an empty string.
            connectorInfo = connectorInfo + 
                getAdapterInfoStr(adapter) + 
                " ";
        }

        return connectorInfo;
    }

    /**
     * Return the install info string of the host where the connector
     * is installed.
     *
     * @return A install info string.
     */
    private String getConnectorInstallInfo(ConnectorBean connectorBean, StatusState state) {
        // Callers must not ask for the install location of an uninstalled connector. execute()
        // only calls this when the state is not UNINSTALLED.
        assert !state.equals(StatusState.UNINSTALLED);
        
        ConnectorInstallationInfo installInfo = 
            BasicRegistryFacade.getConnectorInstallationInfoFromBean(connectorBean);

        String result = installInfo.getHostname();
        String domainName = installInfo.getDomainName();
        // The domain is appended only when present. For example, hostname "hostA" with domain
        // "corp" gives "hostA.corp".
        if (domainName != null) {
            result = result + "." + domainName;
        }
        return result;
    }

    /**
     * Get the info about where plugins are installed for a Sun DS Connector.
     *
     * @return info about where plugins are installed - keys are plugin ID strings, values
     *     are server locations.
     */
    private Map getPluginInstallationInfos(ConnectorBean connectorBean) {
        // A TreeMap prints plugin IDs in sorted order. If two adapters report the same plugin ID,
        // the later adapter's location replaces the earlier one.
        Map pluginInstallInfos = new TreeMap(); // keys are plugin names, values are just server addrs

        AdapterBean[] adapters = connectorBean.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            pluginInstallInfos.putAll(adapter.getAdapterStatus().retrieveInstalledSubcomponentInfo());
        }

        return pluginInstallInfos;
    }

    /** @see com.sun.directory.wps.ui.cli.CRCLIProgram#execute() */
    protected void execute() throws CLIException {
        auditLog(Level.FINE, ErrorID.getLocalizedMessage(
                     ErrorID.CLI_PRINTSTATUS_STARTUP));

        // measure how long reading the active config takes
        long starttime = System.currentTimeMillis();

        // When getting the facade fails, handleLDAPException decides what happens. The code below
        // goes on to use the facade.
        PSWConfigurationFacade facade = null;
        try {
            facade = getConfigurationFacade();
        } catch (CLIException cliEx) {
            handleLDAPException(cliEx);
        }

        ActiveConfigurationModel config = facade.getConfiguration();

        debugLog(Level.INFO, "Active configuration has been read in " +
                 (System.currentTimeMillis() - starttime) + " milliseconds");

        List connectors = getConnectorIDs(config);

        // An empty or null connector list only logs a warning. The MQ, system manager and
        // installation-step sections are still printed after it.
        if (null == connectors || connectors.size() == 0) {
            auditLog(Level.WARNING, ErrorID.getLocalizedMessage(
                         ErrorID.CLI_PRINTSTATUS_NO_CONNECTORS));
        } else {
            Iterator iterator = connectors.iterator();
            assert iterator != null : "connector list has no associated iterator";

            while (iterator.hasNext()) {
                String connectorID = (String) iterator.next();
                ConnectorBean connector = getConnector(config, connectorID);
                assert connector != null : connectorID + "has no associated connector object";

                StatusBean status = connector.getStatus();
                assert status != null : connectorID + "has no status information";

                StatusState state = status.getState();
                assert state != null : connectorID + "has no state information";

                // The type checks run in order, AD, then Sun DS, then NT. Each one looks only at
                // the first adapter's source, so at most one type matches.
                String connectorType = ""; 

                if (isActiveDirectoryConnector(connector)) {
                    connectorType = getResourceString(AD_CONNECTOR_TYPE);
                } else if (isSunDirectoryConnector(connector)) {
                    connectorType = getResourceString(DS_CONNECTOR_TYPE);
                } else if (isNTDirectoryConnector(connector)) {
                    connectorType = getResourceString(NT_CONNECTOR_TYPE);
                } else {
                    connectorType = getResourceString(UNKNOWN_CONNECTOR_TYPE);
                }

                String connectorInfoStr = getConnectorInfoStr(connector);
                String connectorState = getLocalizedState(state);

                System.out.println ("\n" +
                                    getResourceString(
                                        CONNECTOR_STATUS_STR_KEY,
                                        new Object[] {
                        connectorID,
                        connectorType,
                        connectorInfoStr,
                        connectorState
                    }));  

                // print out where the connector is installed, if it has been installed
                if (!state.equals(StatusState.UNINSTALLED)) {

                    // where installed?
                    System.out.println(getResourceString(
                                           CONNECTOR_INSTALLATION_LOCATION_KEY,
                                           new Object[] { getConnectorInstallInfo(connector, state) }));
                }

                // Print out the plugin installation information for a Sun DS Connector
                if (isSunDirectoryConnector(connector)) {
                    Map pluginInstallationInfos = getPluginInstallationInfos(connector);
                    Iterator pluginIDIter = pluginInstallationInfos.keySet().iterator();
                    while (pluginIDIter.hasNext()) {
                        String pluginID = (String) pluginIDIter.next();
                        String serverLocation = (String) pluginInstallationInfos.get(pluginID);
                        System.out.println(getResourceString(
                                               PLUGIN_INSTALLATION_INFO_KEY,
                                               new Object[] { pluginID, serverLocation }));
                    }
                }
            }
        }
        displayMQandSMStatus(facade);
        displayRemainingInstallationSteps(facade);
    }

    /** 
     * Return a localized status string for the status state
     *
     * 
     * @return A string indicating the state of a status.
     */
    private String getLocalizedState(StatusState state){
        String stateString = ""; 

        // A null state, or a state outside the four known ones, prints as an empty string and not
        // as an error.
        if (state != null) {
            if (state.equals(StatusState.SYNCING)) {
                stateString = getResourceString(STATUS_SYNCING);
            } else if (state.equals(StatusState.READY)) {
                stateString = getResourceString(STATUS_READY);
            } else if (state.equals(StatusState.INSTALLED)) {
                stateString = getResourceString(STATUS_INSTALLED);
            } else if (state.equals(StatusState.UNINSTALLED)) {
                stateString = getResourceString(STATUS_UNINSTALLED);
            }
        }

        return stateString;
    }

    /**
     * Sets the value of 'systemManagerHasResponded' to true and wakes up 
     * any threads waiting for a response from the system manager */
    private void setSystemManagerHasResponded() {
        // The flag is set and notifyAll is called under the same lock the waiter holds. This means
        // a response can't slip in between the waiter's check and its wait() and then go
        // unnoticed. The flag is also volatile, so the lock-free getter sees it too.
        synchronized (systemManagerHasRespondedCondVar) {
            systemManagerHasResponded = true;
            systemManagerHasRespondedCondVar.notifyAll();
        }
    }

    /**
     * Returns the value of 'systemManagerHasResponded' */
    private boolean getSystemManagerHasResponded() {
        // This read takes no lock. It relies on the field being volatile so the waiting thread and
        // the final status check see a response set by the listener thread.
        return systemManagerHasResponded;
    }

    /**
     * Waits 'MAX_SYSTEM_MANAGER_RESPONSE_TIME_MS' milliseconds for the 
     * 'systemManagerHasResponded' value to be set to true.  Prints a checking
     * message and, periodically, progress indicators. */
    private void waitForSystemManagerResponse() {
        synchronized (systemManagerHasRespondedCondVar) {
            System.out.print ("\n" +
                              getResourceString(
                                  CHECKING_SYSTEM_MANAGER_STATUS_KEY));

            // With 60 000 ms total and 5 000 ms per check, this gives 12 intervals. A run with no
            // response waits about one minute and prints up to 12 progress markers.
            int maxIntervals = MAX_SYSTEM_MANAGER_RESPONSE_TIME_MS / 
                SYSTEM_MANAGER_CHECK_RESPONSE_INTERVAL_MS;
            for (int i = 0; 
                 i < maxIntervals && getSystemManagerHasResponded() == false; 
                 i++) {
                try {
                    // wait() releases the monitor, so setSystemManagerHasResponded() can take it
                    // from the listener thread. The call may also return early, on notifyAll or on
                    // a spurious wakeup. Each return uses up one interval, so the flag is checked
                    // again rather than trusted.
                    systemManagerHasRespondedCondVar.wait(
                        SYSTEM_MANAGER_CHECK_RESPONSE_INTERVAL_MS);
                    // A progress marker is printed only after an interval that ended without a
                    // response. A response that arrives during the wait ends the loop with no
                    // extra marker.
                    if (getSystemManagerHasResponded() == false) {
                        System.out.print(
                            getResourceString(
                                CHECKING_STATUS_PROGRESS_KEY));
                    }
                } catch (InterruptedException ie) {
                    // doesn't really matter if we get interrupted
                }
            }
            System.out.println();
        }
    }

    /**
     * Returns an MQClient to be used for this program, or null if one could not
     * be created */
    private MQClient getMQClient(PSWConfigurationFacade facade) {
        MQClient mqClient = null;
        // A null facade yields null, the same as a failed lookup, so the caller treats both as the
        // broker being down.
        if (facade == null) return null;
        try {
            mqClient = facade.getMQClient();
        } catch (RegistryFacadeException rfe) {
            mqClient = null;
        }
        return mqClient;
    }

    /**
     * Print MQ and SM status information for the registry */
    private void displayMQandSMStatus(PSWConfigurationFacade facade) {
        boolean mqIsUp = true;
        MQClient mqClient = getMQClient(facade);
        // The MQ status is Alert only when no client could be obtained. This covers both a null
        // facade and a RegistryFacadeException. The broker itself is not contacted before Started
        // is printed.
        if (mqClient == null) {
            // couldn't get a client, and so couldn't verify the status
            // of the MQ broker
            mqIsUp = false;
        }
        String mqStatusString = getMQStatusString(mqIsUp);
        System.out.println("\n" +
                           getResourceString(
                               MESSAGE_QUEUE_STATUS_KEY,
                               new Object[] { mqStatusString }));
        boolean smStatusChecked = false;

        if (mqIsUp) {
            try {
                // start the MQ client, register for status messages and
                // wait to see if the system manager responds
                mqClient.start();
                // register for status messages
                TopicParams consoleTopicParams =
                    PSWConfigurationFacade.getInstance().getConsoleTopicParams();
                // The listener is registered after start() and before the wait. The waiting thread
                // holds no lock at this point, so a response that arrives early still sets the
                // flag. The wait loop then exits at once. Any message of the given class counts as
                // a response; its content is ignored.
                MQListenerBridge.registerMQListener(mqClient, consoleTopicParams,
                                                    new ObjectListener() { // defined inline
                        public void incomingObject(Object obj) {
                            PrintStatus.this.setSystemManagerHasResponded();
                        }
                    }, systemManagerStatusClass == null ? (systemManagerStatusClass = classForName("com.sun.directory.wps.registry.messages.SystemManagerStatus")) : systemManagerStatusClass);
                // wait for the response, if any
                waitForSystemManagerResponse();
                // This is reached even when the system manager never answered. A completed check
                // with no response is reported as Alert. A failed check is reported as Unknown.
                smStatusChecked = true;
            } catch (RegistryFacadeException rfe) {
                smStatusChecked = false;
            } catch (MQClientException mqce) {
                smStatusChecked = false;
            } finally {
                // clean up
                try {
                    // Once a client has been obtained, it is always closed, whether or not the
                    // check succeeded. A failure while closing is ignored, so it cannot hide the
                    // status output below.
                    mqClient.close();
                } catch (MQClientException mqce) {
                    // don't care at this point
                }
            }
        }
        // The possible results are: checked and answered gives Started, checked and unanswered
        // gives Alert, and not checked gives Unknown. When the MQ client could not be obtained,
        // the system manager is never queried, so its status is Unknown.
        String smStatusString = getSMStatusString(
            smStatusChecked, getSystemManagerHasResponded());
        System.out.println("\n" +
                           getResourceString(
                               SYSTEM_MANAGER_STATUS_KEY,
                               new Object[] { smStatusString }));
    }

    /** Returns a 'Started' or 'Alert' String value for the MQ status
     *  based on whether the MQ broker is up */
    private String getMQStatusString(boolean mqIsUp) {
        if (mqIsUp) {
            return getResourceString(STARTED_STATUS_KEY);
        } else {
            return getResourceString(ALERT_STATUS_KEY);
        }
    }

    /** Returns a 'Started', 'Alert', or 'Unknown' String value for the 
     *  system manager status based on whether or not the system manager
     *  has been queried and reported its status */
    private String getSMStatusString(
        boolean statusWasChecked, boolean systemManagerIsUp) {
        if (statusWasChecked) {
            if (systemManagerIsUp) {
                return getResourceString(STARTED_STATUS_KEY);
            } else {
                return getResourceString(ALERT_STATUS_KEY);
            }
        } else {
            return getResourceString(UNKNOWN_STATUS_KEY);
        }
    }

    /**
     * Lists the installation steps that remain to be completed. */
    private void displayRemainingInstallationSteps(PSWConfigurationFacade facade) {
        InstallationStep[] remainingSteps = getRemainingInstallationSteps(facade);
        // The heading is printed only when at least one step is still open. With none, this
        // section prints nothing.
        if (remainingSteps.length > 0) {
            System.out.println("\n\n" + 
                               getResourceString(REMAINING_INSTALL_STEPS_KEY));
        }
        for (int i = 0; i < remainingSteps.length; i++) {
            // List numbers start at 1 for display. For example, the third remaining step is shown
            // as item 3.
            Integer listItemNumber = new Integer(i + 1);
            System.out.println();
            System.out.println(getResourceString(
                                   NUMBERED_INSTALL_STEP_KEY,
                                   new Object[] { listItemNumber, 
                                                  remainingSteps[i].getStepMessage() } ));
        }
    }

    /**
     * Returns an array of the installation steps that have not been completed yet.
     */
    private InstallationStep[] getRemainingInstallationSteps(PSWConfigurationFacade facade) {
        List remainingSteps = new Vector();
        InstallationStep[] allSteps = facade.getInstallationSteps();
        for (int i = 0; i < allSteps.length; i++) {
            InstallationStep step = allSteps[i];
            // Steps keep the order returned by the facade. Only steps not marked completed are
            // kept.
            if (!step.isCompleted()) {
                remainingSteps.add(step);
            }
        }
        return (InstallationStep[]) remainingSteps.toArray(new InstallationStep[0]);
    }

    /**
     * The IDs are listed in the same order as the connector array in the active configuration.
     */
    public List getConnectorIDs(ActiveConfigurationModel config) {
        List connectorIDs = new Vector();
        ConnectorBean[] connectors = config.getBean().getConnectorArray();

        for (int i = 0; i < connectors.length; i++) {
            connectorIDs.add(connectors[i].getConnectorID());
        }

        return connectorIDs;
    }

    public ConnectorBean getConnector(ActiveConfigurationModel config, String connectorID) {
        ConnectorBean[] connectors = config.getBean().getConnectorArray();
    
        for (int i = 0; i < connectors.length; i++) {
            ConnectorBean connector = connectors[i];
            if (connector.getConnectorID().equals(connectorID)) {
                return connector;
            }
        }

        // With assertions enabled, an unknown ID fails here. Without them, null is returned. IDs
        // taken from getConnectorIDs on the same config always match one connector.
        assert false : connectorID + " could not be found."; 

        return null;
    }

    public synchronized boolean isWindowsConnector(ConnectorBean connector) {
        return (isActiveDirectoryConnector(connector) ||
                isNTDirectoryConnector(connector));
    }

    public synchronized boolean isActiveDirectoryConnector(ConnectorBean connector) {
        // The class object is looked up once and cached in a static field. Later calls reuse it.
        // The synchronized methods serialize this lazy assignment within one instance.
        return isConnectorType(connector, activeDirectorySourceBeanClass == null ? (activeDirectorySourceBeanClass = classForName("com.sun.directory.wps.registry.model.ActiveDirectorySourceBean")) : activeDirectorySourceBeanClass);
    }

    public synchronized boolean isNTDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, ntDirectorySourceBeanClass == null ? (ntDirectorySourceBeanClass = classForName("com.sun.directory.wps.registry.model.NTDirectorySourceBean")) : ntDirectorySourceBeanClass);
    }

    public synchronized boolean isSunDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, sunDirectorySourceBeanClass == null ? (sunDirectorySourceBeanClass = classForName("com.sun.directory.wps.registry.model.SunDirectorySourceBean")) : sunDirectorySourceBeanClass);
    }


    private synchronized boolean isConnectorType(ConnectorBean connector, Class directorySourceClass) {
        DirectorySourceBean directorySourceBean = getDirectorySourceBean(connector);

        // isInstance(null) is false, so a connector without adapters matches none of the types. It
        // is then printed with the unknown type string, and its plugins are not listed.
        return directorySourceClass.isInstance(directorySourceBean);
    }

    // -------------- implemenation methods -------------------
    public synchronized DirectorySourceBean getDirectorySourceBean(ConnectorBean connector) {
        DirectorySourceBean directorySourceBean = null;

        // Only the first adapter decides the connector's directory source type. A connector with
        // no adapters yields null.
        AdapterBean adapterBeans[] = connector.getAdapterArray();  // assumption - one adapter per connector

        if (adapterBeans.length > 0) {
            directorySourceBean = getDirectorySourceBean(adapterBeans[0]); 
        }

        return directorySourceBean;
    }

    public synchronized DirectorySourceBean getDirectorySourceBean(AdapterBean adapter) 
    {
        return adapter.getDirectorySource();
    }

    static Class systemManagerStatusClass; 
    static Class activeDirectorySourceBeanClass;  // Windows connector type
    static Class ntDirectorySourceBeanClass;      // Windows connector type
    static Class sunDirectorySourceBeanClass;     // ds connector type

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is raised as NoClassDefFoundError with the original exception as its
            // cause. It is not returned as null, so the type checks never run with a null class.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
