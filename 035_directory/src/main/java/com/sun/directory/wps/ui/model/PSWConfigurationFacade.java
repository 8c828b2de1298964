/*
 * Gives the console one shared entry point for reading and writing the active configuration and
 * for messaging the system manager. Registry state is held by a private delegate. The active
 * configuration is read from and written to the registry through the DAO, or to and from a pair of
 * .cfg and .mem files. Every system manager request goes through one send loop: it connects to the
 * first reachable broker, publishes on the system manager topic, and polls the console topic for
 * status, progress and acknowledgements, with a null result meaning a timeout. User refresh runs
 * on its own thread, and cancels are handed to it through a shared cancelled-requests list that
 * the loop checks on every pass.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.messages.Acknowledgement;
import com.sun.directory.wps.registry.messages.CancelConsoleRequestMessage;
import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.registry.messages.ConsoleMessageToManager;
import com.sun.directory.wps.registry.messages.ConsoleRequestResult;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerCompleted;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerListener;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerProgress;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.StopSynchronization;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.ConnectorInstallationInfo;
import com.sun.directory.wps.registry.util.InstallationStep;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.util.ExceptionDumper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.jms.JMSException;
import javax.jms.Message;

import netscape.ldap.LDAPConnection;

/**
 * This class is the interface used for most operations on the CROM model layer.
 * It provides the following access to the CROM model and related MQ
 * operations:
 *
 * <ul>
 * <li>Convert from model objects to config file representation of the objects,
 * and vice-versa </li>
 *
 * <li>Retrieve/Save the active config object. </li>
 *
 * <li>Open and close the registry and save the configuration to it. </li>
 *
 * <li>Provide access to MQ services for monitoring connectors and user requests
 * </li>
 *
 * </ul>
 *
 */
public class PSWConfigurationFacade {

    /**
     * private variable which contains all the cancelled requests
     * 
     * @see #getCancelledRequestsList
     */
    private CancelledRequestsList m_cancelledRequestList = new CancelledRequestsList();
    /**
     * How many times to send a message before giving up.
     */
    private static final int MAX_MQ_MESSAGE_RESENDS = 10;
    /**
     * How long to wait before concluding that the system manager is not
     * responding.
     */
    private static final long SYSTEM_MANAGER_INACTIVITY_THRESHOLD_MS = 1000 * 60 * 5;
    /**
     * Toggle to turn off "check before save" feature
     */
    private static boolean CHECK_VALIDITY_BEFORE_SAVE = true;

    //-----------------------------------------------------------------------------------//
    private final HiddenBasicRegistryFacade m_registryFacade =
            new HiddenBasicRegistryFacade();
    //the list of errors encountered whilst parsing the config file
    private List configFileErrorsList = new ArrayList();
    //DEBUG definition for the log messages.

    private static final int DEBUG_SEVERE = 0;
    /**
     * getLevel maps these codes to logging levels; any other code, such as 3, 5 or 6, is logged at
     * INFO.
     */
    private static final int DEBUG_WARNING = 1;
    private static final int DEBUG_INFO = 2;
    private static final int DEBUG_FINE = 4;
    private static final int DEBUG_FINEST = 7;
    //The name of the connection type property
    private static final String MQ_CONNECTION_TYPE_PROP = "imqConnectionType";
    //The SSL connection type
    private static final String MQ_CONNECTION_TYPE_SSL = "TLS";
    //Minimum time to block on a receive.
    private static final long MIN_RECEIVE_WAIT_MS = 1;

    /**
     * Set to true only while readActiveConfigFromFile reads the .mem file, and back to false
     * before the .cfg file is read; isParsingMementos exposes the flag.
     */
    private boolean parsingMementos = false;
    /**
     * Lock for nextRefreshID, so that refresh operations started concurrently each get a distinct
     * id.
     */
    private final Object refreshIDSyncObj = new Object();
    // Generate IDs such that they will have low probability for colliding with previous sessions
    // That is, start with refresh id == current time in millisec
    private long nextRefreshID = System.currentTimeMillis();

    /**
     * How long to wait before timing out on a user linking/refresh operation.
     * This is an "infinite" time since the operation can take non-deterministic
     * times. Normally, the user would eventually cancel the operation if it
     * takes too long.
     */
    private static long USER_REFRESH_TIMEOUT_INTERVAL_MS = Long.MAX_VALUE;

    /**
     * The facade is a singleton, so this one list is shared: a cancel registered on the caller's
     * thread is seen by a send loop running on a refresh worker thread.
     */
    private CancelledRequestsList getCancelledRequestsList() {
        return m_cancelledRequestList;
    }

    /**
     * Get the list of MQ broker configurations.  For the console, this
     * list contains all of the MQ broker configurations from the console,
     * central logger, and system manager.
     */
    protected MQBrokerConfigurationBean[] getAllMQBrokerConfigurations() throws RegistryFacadeException {
        // Brokers are gathered in the order console, central logger, system manager, and
        // duplicates are kept. The console and system manager parts are skipped when those
        // configurations are absent. The central logger part is always read, because
        // getCentralLoggerConfiguration never returns null; if the registry holds no logger
        // configuration, that call creates a default one and stores it, so this read can write to
        // the registry.
        List all = new ArrayList();
        ConsoleConfigurationBean ccb = getConsoleConfiguration();
        if (ccb != null) {
            all.addAll(Arrays.asList( ccb.getMQBrokerConfigurationArray()));
        }
        CentralLoggerConfigurationModel clcm = getCentralLoggerConfiguration();
        CentralLoggerConfigurationBean clcb = clcm.getTypedDelegate();
        all.addAll(Arrays.asList( clcb.getMQBrokerConfigurationArray()));
        SystemManagerConfigurationBean smcb = m_registryFacade.getSystemManagerConfiguration();
        if (smcb != null) {
            all.addAll(Arrays.asList( smcb.getMQBrokerConfigurationArray()));
        }
        return (MQBrokerConfigurationBean [])all.toArray( new MQBrokerConfigurationBean[ all.size()]);
    }


    protected ActiveConfigurationBean getActiveConfig() {
        return m_registryFacade.getActiveConfig();
    }

    /**
     * getConfiguration wraps whatever bean is set here, so replacing it changes what every later
     * read of the active configuration sees.
     */
    protected void setActiveConfig( ActiveConfigurationBean config) {
        m_registryFacade.setActiveConfig( config);
    }

    /**
     * Synchronized on the facade, like the registry open and close methods, so a DAO is not
     * fetched while another thread is opening or closing the registry.
     */
    public synchronized LDAPConfigurationRegistryDAO getDAO()
            throws RegistryFacadeException {
        return m_registryFacade.getDAO();
    }

    /**
     * Answers false when no active configuration is loaded. It also answers false when a
     * WPSyncConfigurationException is raised, after logging it. isConfigurationStale instead
     * treats both of these as errors or as stale.
     */
    public boolean configIsStale() {
        boolean stale = false;
        try {
            ActiveConfigurationModel config = getConfiguration();
            if ( config != null) {
                LDAPConfigurationRegistryDAO dao = getDAO();
                stale = dao.isConfigurationStale( config.getUniqueName());
            }
        } catch (WPSyncConfigurationException e) {
            PSWDebug.logUnexpectedException( e, getClass());
        }
        return stale;
    }
    
    /**
     * The delegate throws when the registry is not open; closeRegistry relies on that throw as its
     * "is open" test.
     */
    protected synchronized void assertIsOpen() throws RegistryFacadeException {
        m_registryFacade.assertIsOpen();
    }


    //-------------------------------------------------------------------------
    protected PSWConfigurationFacade() {}


  
    
    /**
     * Translates the DEBUG_* codes into java.util.logging levels. For example, DEBUG_FINE (4)
     * becomes FINE, and an unlisted value such as 3 falls back to INFO.
     */
    private Level getLevel(int level) {
    	switch(level) {
	    	case DEBUG_SEVERE:
	    		return Level.SEVERE;
	    	case DEBUG_WARNING:
	    		return Level.WARNING;
	    	case DEBUG_INFO:
	    		return Level.INFO;
	    	case DEBUG_FINE:
	    		return Level.FINE;
	    	case DEBUG_FINEST:
	    		return Level.FINEST;
	    	default:
	    		return Level.INFO;
    	}
    }
    
    /**
     * Logs only when the global debug flag is set and the debug logger accepts the mapped level.
     * Callers still build the message string before calling, even when nothing is logged.
     */
    private void debugPrintln(int level, String s) {
        if (Flags.DBG && Log.debug.isLoggable(getLevel(level))) {
        	Log.debug.log(getLevel(level),s);
        }
    }

    /**
     * Get the console configuration from the registry
     */

    private ConsoleConfigurationBean getConsoleConfiguration()
            throws RegistryFacadeException {
        // Reads through the DAO singleton directly rather than through getDAO. A
        // WPSyncConfigurationException is rethrown as RegistryFacadeException, keeping only its id
        // and cause.
        ConsoleConfigurationBean consoleConfigurationBean = null;
        try {
            consoleConfigurationBean =
                    ConfigurationRegistryDAOSingleton.getInstance().getConsoleConfiguration();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e.getCause());
        }
        return consoleConfigurationBean;
    }

    /**
     * Each call builds a new message instance; acknowledgements are matched against the exact
     * instance handed to the send loop.
     */
    private MigrateToNewConnectorConfig createMigrationMessage() {
            return new MigrateToNewConnectorConfig();
    }

    /**
     * Get the list of parameters for the MQ brokers that the console can use.
     */
    public List getMQParams() throws RegistryFacadeException {
        // Builds one params object per console broker, in configuration order, and gives every one
        // the console's single credentials. The port becomes a string, so 7676 becomes "7676". A
        // console configuration must exist: with none, the getCredentials call throws
        // NullPointerException.
        List mqBrokerParams = new Vector();
        ConsoleConfigurationBean config = getConsoleConfiguration();
        CredentialsBean credentials = config.getCredentials();

        MQBrokerConfigurationBean[] brokerConfigs =
                config.getMQBrokerConfigurationArray();
        for (int i = 0; i < brokerConfigs.length; ++i) {
            MQBrokerConfigurationBean brokerConfig = brokerConfigs[i];
            MQParams mqParams = new BasicMQParams();
            mqParams.setBrokerHost(brokerConfig.getBrokerHost());
            mqParams.setBrokerPort("" + brokerConfig.getBrokerPort());
            mqParams.setBrokerUser(credentials.getUserName());
            mqParams.setBrokerPassword(credentials.getAndDecodePassword());
            // Everything on the console is non-persistent.
            mqParams.setPersistent(false);
            mqParams.setDurable(false);
            mqParams.setPublisherTransacted(false);
            mqBrokerParams.add(mqParams);
        }
        debugPrintln(DEBUG_FINE, "MQ broker params = " + mqBrokerParams);
        return mqBrokerParams;
    }


    /**
     * If no MQ connection type has been set, use the SSL default.
     */
    private void setMQSSLOption() {
        // Sets a JVM-wide system property, so it reaches every MQ client created later in the
        // process. A value set earlier, for example on the command line, is left as it is.
        if ( System.getProperty( MQ_CONNECTION_TYPE_PROP) == null) {
            System.setProperty( MQ_CONNECTION_TYPE_PROP, MQ_CONNECTION_TYPE_SSL);
        }
    }
    

    /**
     * Get a means to access the MQ broker configured for the console
     */
    public MQClient getMQClient() throws RegistryFacadeException {
        // Brokers are tried in getMQParams order, and the first one whose initialize succeeds is
        // returned. Each failure replaces the remembered exception, so when all brokers fail, the
        // error reported is the last broker's.
        List mqBrokerParams = getMQParams();
        MQClient mqClient = null;
        MQClientException mqClientException = null;
        //Initialize the SSL properties accordingly.
        setMQSSLOption();
        //
        // Loop through all possible brokers and stop as soon
        // as one connects
        //
        for (Iterator brokerIter = mqBrokerParams.iterator(); brokerIter.hasNext() && mqClient == null;) {
            MQParams mqParams = (MQParams) brokerIter.next();
            mqClient = new MQClient();
            try {
                debugPrintln(DEBUG_FINE,
                        "About to connect to broker " +
                        mqParams.getBrokerHost() + ":" +
                        mqParams.getBrokerPort() + " as " +
                        mqParams.getBrokerUser());
                mqClient.initialize(mqParams);
                debugPrintln(DEBUG_FINE,
                        "Successfully connected to broker " +
                        mqParams.getBrokerHost() + ":" +
                        mqParams.getBrokerPort() + " as " +
                        mqParams.getBrokerUser());
            } catch (MQClientException e) {
                // The failed client is dropped so the loop condition moves on to the next broker.
                mqClient = null;
                mqClientException = e;
                debugPrintln(DEBUG_SEVERE,
                        "Failed to connect to broker " +
                        mqParams.getBrokerHost() + ":" +
                        mqParams.getBrokerPort() + " as " +
                        mqParams.getBrokerUser() + " because ex= " + e);
            }

        }
        // With an empty broker list no exception was recorded: that is reported as no broker.
        if (mqClient == null) {
            debugPrintln(DEBUG_SEVERE, "Could not connect to any MQ broker.");
            if (mqClientException == null) {
                throw new RegistryFacadeException(ErrorID.MQ_NO_BROKER_CONFIGURED);
            }
            // The final MQ failure is rethrown with its id and cause, so the caller sees why the
            // last broker refused.
            throw new RegistryFacadeException(mqClientException.getId(),
                    mqClientException.getCause());
        }
        return mqClient;
    }

    /**
     * Return the topic params used for MQ communication with WPSync services.
     */
    public TopicParams getConsoleTopicParams() throws RegistryFacadeException {
        // Returns null when the console configuration is absent and assertions are disabled. A
        // configuration that exists but has no console topic is an error instead.
        TopicParams tp = null;
        ConsoleConfigurationBean consoleConfig = getConsoleConfiguration();
        assert consoleConfig != null;
        if (consoleConfig != null) {
            MQTopicBean mqtb = consoleConfig.getConsoleTopic();
            if (mqtb == null) {
                throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
            }
            if ( m_registryFacade != null) {
                tp = m_registryFacade.getTopicParams( mqtb);
            }
            
        }
        return tp;
    }

    /**
     * Send a message to the system manager
     * 
     * @param messageToSend
     *            - message to send to the system manager.
     * @param resendIntervalMS
     *            - how long to wait before resending the message and before
     *            waiting for a result.
     * @param totalTimeToWaitForResponseMS
     *            - how long to wait before timing out on getting a result.
     * @return object - if this message was for a request, it returns the result
     *         of the request.
     * @throws com.sun.directory.wps.registry.util.RegistryFacadeException
     *             - if there were errors communicating with the system manager.
     */
    private Object sendMessageToSystemManagerAndWaitForResponse(
            ConsoleMessageToManager messageToSend,
            ConsoleRequestToManagerListener requestListener,
            long resendIntervalMS, long totalTimeToWaitForResponseMS) throws RegistryFacadeException {
        // Waiting variant with a progress listener: progress acknowledgements are forwarded to it
        // while the loop waits for the final result.
        boolean waitForResponse = true;
        return sendMessageToSystemManager(messageToSend, requestListener,
                resendIntervalMS, totalTimeToWaitForResponseMS,
                waitForResponse);

    }

    /**
     * Waiting variant without a listener; progress acknowledgements reach
     * notifyListenerOperationProgress with null and are dropped.
     */
    private Object sendMessageToSystemManagerAndWaitForResponse(
            ConsoleMessageToManager messageToSend, long resendIntervalMS,
            long totalTimeToWaitForResponseMS) throws RegistryFacadeException {
        boolean waitForResponse = true;
        return sendMessageToSystemManager(messageToSend, null,
                resendIntervalMS, totalTimeToWaitForResponseMS,
                waitForResponse);
    }

    /**
     * Fire-and-forget: both intervals are 0 and waitForResponse is false, which satisfies the
     * asserts in the full method. With a total wait of 0, the deadline is "now", so the loop body
     * runs once, sends one copy, reads no reply and returns null.
     */
    private void sendMessageToSystemManager(
            ConsoleMessageToManager messageToSend)
            throws RegistryFacadeException {
        boolean waitForResponse = true;
        sendMessageToSystemManager(messageToSend, null, 0, 0,
                !waitForResponse);
    }

    /**
     * Callers turn the returned object into a typed result. A null return means timeout, a system
     * manager found inactive, a finished cancel, or a fire-and-forget send.
     */
    private Object sendMessageToSystemManager(
            ConsoleMessageToManager messageToSend,
            ConsoleRequestToManagerListener requestListener,
            long resendIntervalMS, long totalTimeToWaitForResponseMS,
            boolean waitForResponse) throws RegistryFacadeException {
        // These asserts hold the calling contract, and are checked only when assertions are
        // enabled. Waiting needs both intervals non-zero, fire-and-forget needs both zero, and the
        // resend interval may not exceed the total wait.
        assert (resendIntervalMS <= totalTimeToWaitForResponseMS);
        assert (waitForResponse == (resendIntervalMS != 0));
        assert (waitForResponse == (totalTimeToWaitForResponseMS != 0));
        MQClient mqClient = null;
        try {
            debugPrintln(DEBUG_FINE,
                    "About to send message to the system manager, msg = " +
                    messageToSend + ", resendIntervalMS = " +
                    resendIntervalMS + ", time to wait for response = " +
                    totalTimeToWaitForResponseMS + "ms" +
                    ", waitForResponse = " + waitForResponse);
            // A new broker connection is made for every message and closed in the finally block,
            // so no connection outlives the call.
            mqClient = getMQClient();
            TopicParams smTopicParams =
                    m_registryFacade.getSystemManagerTopicParams();

            TopicParams replyToTopic = getConsoleTopicParams();
            // The console topic is set as reply-to, so acknowledgements and status come back on
            // the topic this loop receives from.
            messageToSend.setReplyToTopic(replyToTopic);
            mqClient.start();

            /**
             * Keep going until the specified interval period has elapsed.
             */
            long timeToStop =
                    Math.max(System.currentTimeMillis() +
                    totalTimeToWaitForResponseMS,
                    totalTimeToWaitForResponseMS);
            // The deadline above takes a max so that an "infinite" wait works. With
            // Long.MAX_VALUE, now plus total overflows to a negative number and Math.max falls
            // back to Long.MAX_VALUE. With a finite 30000 ms wait, the first operand wins and the
            // deadline is 30 s from now.
            int numMessagesSent = 0;
            // Assume that the last status from the system manager was now if we have
            // never received one before.
            long timeOfLastSMStatusMS = System.currentTimeMillis();
            // Each pass checks for a cancel and for system manager liveness, sends a copy if fewer
            // than ten have gone out, and then blocks for at most one reply. The loop leaves on a
            // result, a cancel, silence from the system manager, or the deadline.
            do {
                // A matching cancel registered by another thread ends this wait with the result
                // that the cancel message supplies for this request.
                if (getCancelledRequestsList().isRequestCancelled(messageToSend)) {
                    debugPrintln(2,"Message was cancelled, message = " + messageToSend);
                    Object result =
                        getCancelledRequestsList().getCancelledRequestResult(messageToSend);
                    return result;
                }
                // A cancel message is itself sent only while it is still registered as pending in
                // the shared list. Once it is not, the loop returns null at once.
                if (messageToSend instanceof CancelConsoleRequestMessage) {
                    CancelConsoleRequestMessage cancelRequest =
                            (CancelConsoleRequestMessage) messageToSend;
                    if (!getCancelledRequestsList().cancelMessageIsPending(cancelRequest)) {
                        return null;
                    }
                }
                // This handles the wall clock moving backwards. Say it moves back an hour: without
                // the reset, the inactivity period would be about minus one hour, and the system
                // manager would count as active for 65 minutes with no status at all.
                if (System.currentTimeMillis() < timeOfLastSMStatusMS) {
                    timeOfLastSMStatusMS = System.currentTimeMillis();
                    debugPrintln(DEBUG_WARNING,
                            "Resetting the time of the last system manager status because the clock was reset.");
                }
                // The inactivity window starts at the first pass and is renewed by every
                // SystemManagerStatus reply. If more than 300000 ms (five minutes) pass without
                // one, the call gives up with null.
                if (!systemManagerIsActive(timeOfLastSMStatusMS)) {
                    debugPrintln(DEBUG_WARNING,
                            "Aborting the operation because the system manager is not active.");
                    return null;
                }

                // The same message is resent each pass until ten copies have gone out. After that,
                // passes only listen. Each pass blocks for at most the resend interval, so copies
                // are spaced no further apart than that.
                if (numMessagesSent < MAX_MQ_MESSAGE_RESENDS) {
                    debugPrintln(DEBUG_FINE,
                            "Sending message for the " + numMessagesSent +
                            "th time to system manager, msg = " +
                            messageToSend);
                    mqClient.sendObjectMessage(messageToSend, smTopicParams);
                    numMessagesSent += 1;
                }
                // The receive timeout is the resend interval, cut to the time left before the
                // deadline and kept at least 1 ms. For example, a 2000 ms interval with 500 ms
                // left gives 500, and a deadline already passed gives 1 instead of zero or a
                // negative value.
                if (waitForResponse) {
                    Message replyMsg =
                            mqClient.receive(replyToTopic,
                            Math.max(MIN_RECEIVE_WAIT_MS,
                            Math.min(resendIntervalMS,
                            timeToStop -
                            System.currentTimeMillis())));
                    if (replyMsg != null) {
                        try {
                            replyMsg.acknowledge();
                        } catch (JMSException jmsEx) {
                            //ignore ack exceptions, and blindly process the message.
                        }
                        debugPrintln(DEBUG_FINE,
                                "Received a response from the system manager, response = " +
                                replyMsg);
                        Object replyObj = mqClient.
                                getMessageObject(replyMsg, replyToTopic);
                        // Status replies only refresh the liveness timestamp; they carry no result
                        // and do not end the wait.
                        if (replyObj instanceof SystemManagerStatus) {
                            timeOfLastSMStatusMS = System.currentTimeMillis();
                            debugPrintln(DEBUG_FINEST,
                                    "Received status from the system manager");
                        } else if (replyObj instanceof Acknowledgement) {
                            Acknowledgement ack = (Acknowledgement) replyObj;
                            // Acknowledgements for other requests that arrive on the shared
                            // console topic are skipped. Only one tied to this message can end the
                            // call or report progress.
                            if (ack.isAcknowledgementFor(messageToSend)) {
                                // A non-null result ends the call. An acknowledgement with only
                                // progress is forwarded to the listener, and the loop keeps
                                // waiting. This is how long user refresh iterations report
                                // intermediate state.
                                Object result = ack.getResult();
                                if (result != null) {
                                    debugPrintln(DEBUG_FINE,
                                            "Returing result of request = " +
                                            result);
                                    return result;
                                }
                                Object progress = ack.getProgress();
                                if (progress != null) {
                                    debugPrintln(DEBUG_FINE,
                                            "Passing along progress of request to the listener = " +
                                            progress);
                                    notifyListenerOperationProgress(requestListener,
                                            progress);
                                }
                            } else {
                                debugPrintln(DEBUG_FINE,
                                        "Skipping response from the system manager because it's an ack for another message. Response =" +
                                        ack);
                            }
                        } else {
                            debugPrintln(DEBUG_FINE,
                                    "Skipping response from the system manager because it's not an acknowledgement. Response =" +
                                    replyObj);
                        }
                    }
                }
            } while (System.currentTimeMillis() < timeToStop);
            // Getting here means the deadline passed with no result, so the method falls through
            // to return null.
            if (waitForResponse) {
                debugPrintln(DEBUG_FINE,
                        "Timed-out waiting for a response to msg = " +
                        messageToSend);
            }
        } catch (MQClientException ex) {
            // Connection, send or receive failures become a RegistryFacadeException carrying the
            // MQ id and cause; the client is still closed in the finally block.
            debugPrintln(DEBUG_SEVERE,
                    "Failed to send message to the system manager because, ex = " +
                    ex);
            debugPrintln(DEBUG_FINE, "Stack trace = " +
                    ExceptionDumper.getStackTrace(ex));
            throw new RegistryFacadeException(ex.getId(), ex.getCause());
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the returned result or the
                // exception already being thrown.
                if (mqClient != null) {
                    mqClient.close();
                }
            } catch (MQClientException ignore) {
            }
        }
        // Callers read this null as a timeout, for example as SYSMGR_RESULT_TIMEOUT.
        return null;
    }
    
    /**
     * With the five-minute threshold, a last status 240000 ms ago is active and one 360000 ms ago
     * is not.
     */
    private boolean systemManagerIsActive(long timeOfLastSMStatusMS) {
        long inactivityPeriod = System.currentTimeMillis() - timeOfLastSMStatusMS;
        // Use <= for case where inactivity period is 0 and threshold is 0
        return (inactivityPeriod <= SYSTEM_MANAGER_INACTIVITY_THRESHOLD_MS);
    }
    
    /**
     * Normalizes the loop's raw return value: an expected result passes through, null becomes
     * SYSMGR_RESULT_TIMEOUT, and any other object becomes SYSMGR_RESULT_UNEXPECTED_RESULT.
     */
    private ConsoleConnectorRequestResult getConsoleConnectorRequestResult(
            Object result) {
        if (result instanceof ConsoleConnectorRequestResult) {
            return (ConsoleConnectorRequestResult) result;
        }
        if (result == null) {
            return new ConsoleConnectorRequestResult(ErrorID.SYSMGR_RESULT_TIMEOUT);
        }
        return new ConsoleConnectorRequestResult(ErrorID.SYSMGR_RESULT_UNEXPECTED_RESULT);
    }

    /**
     * Same mapping as for connector requests, but each built result keeps the refresh id, so a
     * listener can tell which operation it belongs to.
     */
    private UserRefreshRequestResult getConsoleUserRefreshRequestResult(
            Object result, long refreshID) {
        if (result instanceof UserRefreshRequestResult) {
            return (UserRefreshRequestResult) result;
        }
        if (result == null) {
            return new UserRefreshRequestResult(ErrorID.SYSMGR_RESULT_TIMEOUT,
                    null, refreshID);
        }
        return new UserRefreshRequestResult(ErrorID.SYSMGR_RESULT_UNEXPECTED_RESULT,
                null, refreshID);
    }

    /**
     * Follows directory source to adapter to connector. The adapter and connector must both be
     * set, or this throws NullPointerException.
     */
    private String getConnectorID(DirectorySourceBean directorySource) {
        return directorySource.getAdapter().getConnector().getConnectorID();
    }

    private String getConnectorID(DirectorySourceModel directorySource) {
        return getConnectorID( directorySource.getTypedDelegate());
    }

    /**
     * Keeps input order and duplicates; an empty array gives an empty collection.
     */
    private Collection getConnectorIDs(
            DirectorySourceModel[] directorySources) {
        Collection connectorIDs = new Vector();
        for (int i = 0; i < directorySources.length; ++i) {
            DirectorySourceModel directorySource = directorySources[i];
            connectorIDs.add(getConnectorID(directorySource));
        }
        return connectorIDs;
    }

    /**
     * Send a message to notify the system manager that it should start a set of
     * connectors running.
     */
    private ConsoleConnectorRequestResult notifySystemManagerToStartSynchronization(
            StartSynchronization startSynchronization)
            throws RegistryFacadeException {
        // The console's retry interval becomes the resend interval and its ack interval becomes
        // the total wait. By the send loop's asserts, both must be non-zero and the retry interval
        // must not exceed the ack interval.
        debugPrintln(DEBUG_INFO,
                "About to send start synchronization notification to the system manager.");
        ConsoleConfigurationBean config = getConsoleConfiguration();
        long retryInterval = config.getSysMgrAckRetryIntervalMS();
        long ackInterval = config.getSysMgrAckIntervalMS();
        Object result =
                sendMessageToSystemManagerAndWaitForResponse(startSynchronization,
                retryInterval, ackInterval);
        debugPrintln(DEBUG_INFO,
                "Sent new start synchronization notification to the system manager.  Result=" +
                result);
        return getConsoleConnectorRequestResult(result);
    }

    private ConsoleConnectorRequestResult notifySystemManagerToStopSynchronization(
            StopSynchronization stopSynchronization)
            throws RegistryFacadeException {
        // Same timing rules as the start path: resend every retry interval, give up after the ack
        // interval.
        debugPrintln(DEBUG_INFO,
                "About to send stop synchronization notification to the system manager.");
        ConsoleConfigurationBean config = getConsoleConfiguration();
        long retryInterval = config.getSysMgrAckRetryIntervalMS();
        long ackInterval = config.getSysMgrAckIntervalMS();

        Object result =
                sendMessageToSystemManagerAndWaitForResponse(stopSynchronization,
                retryInterval, ackInterval);
        debugPrintln(DEBUG_INFO,
                "Sent new stop synchronization notification to the system manager.  Result=" +
                result);
        return getConsoleConnectorRequestResult(result);
    }

    public boolean isParsingMementos() {
        return parsingMementos;
    }

    /**
     * Send a message to the system manager to notify it of the new
     * configuration.
     */
    public ConsoleConnectorRequestResult notifySystemManagerNewConfig()
            throws RegistryFacadeException {
        // Sends a connector migration message and waits for it like start and stop; a null reply
        // becomes a timeout result.
        debugPrintln(DEBUG_INFO,
                "About to send new configuration notification to the system manager.");
        ConsoleConfigurationBean config = getConsoleConfiguration();
        long retryInterval = config.getSysMgrAckRetryIntervalMS();
        long ackInterval = config.getSysMgrAckIntervalMS();
        Object result = sendMessageToSystemManagerAndWaitForResponse(
                createMigrationMessage(), retryInterval, ackInterval);
        debugPrintln(DEBUG_INFO,
                "Sent new configuration notification to the system manager.  Result=" +
                result);
        return getConsoleConnectorRequestResult(result);
    }


    /**
     * Send messages to the system manager to notify it of the new
     * logger configurations.
     */
    public void notifySystemManagerNewLogConfig()
            throws RegistryFacadeException {
        // Central logger first, then connector logger. If the first send throws, the second is
        // never sent.
        notifySystemManagerNewCentralLoggerConfig();
        notifySystemManagerNewConnectorLoggerConfig();
    }

    /**
     * Send a message to the system manager to notify it of the new
     * connector logger configuration.
     */
    public void notifySystemManagerNewConnectorLoggerConfig()
            throws RegistryFacadeException {
        debugPrintln(DEBUG_INFO,
                "About to send new connector logger configuration notification to the system manager.");
        // The bean is not used; the call only makes a registry failure abort before anything is
        // sent.
        getConsoleConfiguration();
        // Fire-and-forget: returns after one send, with no acknowledgement awaited and no result.
        sendMessageToSystemManager(new MigrateToNewConnectorLoggerConfig());
        debugPrintln(DEBUG_INFO,
                "Sent new connector logger configuration notification to the system manager.");
    }

    /**
     * Send a message to the system manager to notify it of the new
     * central logger configuration.
     */
    public void notifySystemManagerNewCentralLoggerConfig()
            throws RegistryFacadeException {
        debugPrintln(DEBUG_INFO,
                "About to send new central logger configuration notification to the system manager.");
        // As for the connector logger, the read only fails early on registry errors; its value is
        // ignored.
        getConsoleConfiguration();
        sendMessageToSystemManager(new MigrateToNewCentralLoggerConfig());
        debugPrintln(DEBUG_INFO,
                "Sent new central logger configuration notification to the system manager.");
    }

    /**
     * Send to the system manager all connectors in the current active config
     * that should now be synchronizing.
     */
    public ConsoleConnectorRequestResult notifySystemManagerToStartSynchronization()
            throws RegistryFacadeException {
        // No connector ids are set on this message, unlike the overload that takes directory
        // sources.
        return notifySystemManagerToStartSynchronization(new StartSynchronization());
    }

    /**
     * Send to the system manager all connectors in the active config that
     * should now be synchronizing.
     */
    public ConsoleConnectorRequestResult notifySystemManagerToStartSynchronization(
            DirectorySourceModel[] directorySourcesToStart)
            throws RegistryFacadeException {
        // The non-empty requirement is checked only when assertions are enabled.
        assert (directorySourcesToStart.length > 0);
        StartSynchronization startSynchronization = new StartSynchronization();
        startSynchronization.setConnectorIDs(getConnectorIDs(directorySourcesToStart));
        return notifySystemManagerToStartSynchronization(startSynchronization);
    }

    /**
     * Send to the system manager all connectors in the current active config
     * that should be stopped.
     */
    public ConsoleConnectorRequestResult notifySystemManagerToStopSynchronization()
            throws RegistryFacadeException {
        // Like the start overload, this sends a stop message with no connector ids set.
        return notifySystemManagerToStopSynchronization(new StopSynchronization());
    }

    /**
     * Send to the system manager all connectors in the active config that
     * should be stopped.
     */
    public ConsoleConnectorRequestResult notifySystemManagerToStopSynchronization(
            DirectorySourceModel[] directorySourcesToStop)
            throws RegistryFacadeException {
        // Connector ids come from each source's adapter connector, in array order.
        assert (directorySourcesToStop.length > 0);
        StopSynchronization stopSynchronization = new StopSynchronization();
        stopSynchronization.setConnectorIDs(getConnectorIDs(directorySourcesToStop));
        return notifySystemManagerToStopSynchronization(stopSynchronization);
    }

    /**
     * Start a user linking iteration. The system manager will most likely take
     * a long time to process the request. This method will block until either
     * the system manager responds (for example, with errors, or progress
     * updates), or until the methods times-out.
     */
    private UserRefreshRequestResult notifySystemManagerToStartUserRefreshIteration(
            StartUserRefreshIteration userRefreshIteration,
            ConsoleRequestToManagerListener progressListener)
            throws RegistryFacadeException {
        // Runs on a UserRefreshOperation thread, not on the caller's thread, because the wait can
        // be very long.
        debugPrintln(DEBUG_INFO,
                "About to start a user refresh/linking iteration at the system manager. " +
                "RefreshID=" + userRefreshIteration.getRefreshId());
        ConsoleConfigurationBean config = getConsoleConfiguration();
        long retryInterval = config.getSysMgrAckRetryIntervalMS();
        // The total wait is USER_REFRESH_TIMEOUT_INTERVAL_MS (Long.MAX_VALUE). The thread blocks
        // until a result arrives, a cancel is seen, the system manager is silent for five minutes,
        // or MQ fails.
        long ackInterval = getUserRefreshTimeoutIntervalMS();
        Object result =
                sendMessageToSystemManagerAndWaitForResponse(userRefreshIteration,
                progressListener,
                retryInterval, ackInterval);
        debugPrintln(DEBUG_INFO,
                "Sent new start user refresh/linking iteration to the system manager.  Result=" +
                result);
        long refreshID = userRefreshIteration.getRefreshId();
        return getConsoleUserRefreshRequestResult(result, refreshID);
    }

    /**
     * Cancel a user linking iteration.
     */
    private UserRefreshRequestResult notifySystemManagerToCancelUserRefreshIteration(
            long refreshID) throws RegistryFacadeException {
        // Blocks the caller for up to the console ack interval while the cancel is sent and
        // acknowledged.
        debugPrintln(DEBUG_INFO,
                "About to cancel a user linking/refresh iteration at the system manager. " +
                "RefreshID=" + refreshID);
        ConsoleConfigurationBean config = getConsoleConfiguration();
        long retryInterval = config.getSysMgrAckRetryIntervalMS();
        long ackInterval = config.getSysMgrAckIntervalMS();
        Object result = null;
        CancelUserRefreshIteration cancelUserRefresh = new CancelUserRefreshIteration(
                refreshID);
        // The cancel is registered before it is sent. The refresh thread's send loop can then see
        // it on its next pass and return the cancel's result without waiting for the system
        // manager.
        getCancelledRequestsList().registerCancelMessage(cancelUserRefresh);
        result = sendMessageToSystemManagerAndWaitForResponse(cancelUserRefresh, retryInterval,
                ackInterval);
        debugPrintln(DEBUG_INFO,
                "Cancelled user linking/refresh iteration at the system manager.  Result=" +
                result);

        // If result was null and the cancellation was not confirmed, then
        // assume that the system manager operation timed-out.
        if (result == null &&
                !getCancelledRequestsList().cancelMessageIsPending(cancelUserRefresh)) {
            // The refresh id is passed as the message argument in text form, so 42 becomes "42".
            result = new UserRefreshRequestResult(ErrorID.SYSMGR_USER_LINKING_CANCEL_TIMED_OUT_1,
                    new Object[]{refreshID + ""},
                    refreshID);
        }

        // A non-null reply of an unexpected type becomes SYSMGR_RESULT_UNEXPECTED_RESULT.
        return getConsoleUserRefreshRequestResult(result, refreshID);
    }

    /**
     * Start a user refresh operation in a different thread.
     */
    public long startUserRefreshOperation(SULUserRefreshOperationList refreshOperationList,
            ConsoleRequestToManagerListener progressListener) {
        // Returns the id at once, so the caller can pass it to cancelUserRefreshOperation while
        // the iteration runs. Progress and completion callbacks reach the listener on the worker
        // thread, not on the caller's thread.
        long refreshID = getNextRefreshId();
        refreshOperationList.setRefreshId(refreshID);
        StartUserRefreshIteration startUserRefreshIteration = new StartUserRefreshIteration();
        startUserRefreshIteration.setSULUserRefreshOperationList(refreshOperationList);
        //The UserRefreshOperation class catches and handles any exception and calls notifyListenerOperationCompleted() with
        //the result.
        UserRefreshOperation userRefreshOperationThread =
                new UserRefreshOperation(this,
                startUserRefreshIteration,
                progressListener);
        userRefreshOperationThread.start();
        return refreshID;
    }

    /**
     * Cancel a user refresh operation and wait for the system manager's result.
     */
    public UserRefreshRequestResult cancelUserRefreshOperation(long refreshID)
            throws RegistryFacadeException {
        // A synchronous call: it blocks the calling thread, unlike startUserRefreshOperation.
        return notifySystemManagerToCancelUserRefreshIteration(refreshID);
    }

    /**
     * A null listener is allowed; the completion is then dropped.
     */
    private void notifyListenerOperationCompleted(
            ConsoleRequestToManagerListener progressListener,
            ConsoleRequestToManagerCompleted completedResult) {
        if (progressListener != null) {
            progressListener.requestCompleted(completedResult);
        }
    }

    /**
     * Only ConsoleRequestToManagerProgress is forwarded. Other types are logged and dropped, as is
     * any progress when no listener was given.
     */
    private void notifyListenerOperationProgress(
            ConsoleRequestToManagerListener progressListener,
            Object progress) {
        if (progressListener != null) {
            if (progress instanceof ConsoleRequestToManagerProgress) {
                progressListener.requestProgress((ConsoleRequestToManagerProgress) progress);
            } else {
                debugPrintln(DEBUG_WARNING,
                        "Can't notify the listener of the progress because the progress type = " +
                        progress.getClass() + " is not supported.");
            }
        }
    }

    /**
     * Get the next available unique refresh id.
     */
    private long getNextRefreshId() {
        // Post-increment under the lock hands out consecutive values. If the seed was 1000, the
        // first id is 1000 and the next is 1001.
        synchronized (refreshIDSyncObj) {
            return nextRefreshID++;
        }
    }

    /**
     * How long to wait before timing out on a user linking/refresh operation.
     */
    private long getUserRefreshTimeoutIntervalMS() {
        return USER_REFRESH_TIMEOUT_INTERVAL_MS;
    }

    /**
     * Exposes the delegate's file handler; readActiveConfigFromFile parses both files through this
     * same object.
     */
    public XMLFileAccessHandler getConfigFileAccess() {
        return m_registryFacade.getConfigFileAccess();
    }

    /**
     * Get the directory sources that are installed but still require user
     * linking.
     */
    private List getInstalledDirectoriesThatHaveNotBeenLinked()
            throws CROMModelException, WPSyncConfigurationException {
        // Returns an empty list when no configuration is loaded. Otherwise it calls updateStatus
        // on each source and keeps those whose returned status is non-null, not UNINSTALLED and
        // still flagged as needing linking.
        List notLinkedInstalledDirs = new Vector();
        ActiveConfigurationModel model = getConfiguration();
        if (model == null) {
            return notLinkedInstalledDirs;
        }
        DirectorySourceModel[] directorySources = model.getDirectorySources();
        for (int i = 0; directorySources != null && i < directorySources.length; ++i) {
            DirectorySourceModel directorySource = directorySources[i];
            StatusModel status = directorySource.updateStatus();
            if (status != null &&
                    status.getState() != StatusState.UNINSTALLED &&
                    status.getRequiresUserLinking()) {
                notLinkedInstalledDirs.add(directorySource);
            }
        }
        return notLinkedInstalledDirs;
    }

    public boolean haveAllInstalledConnectorsBeenLinked()
            throws CROMModelException, WPSyncConfigurationException {
        // Also true when no configuration is loaded, since the helper then returns an empty list.
        return getInstalledDirectoriesThatHaveNotBeenLinked().isEmpty();
    }

    /**
     * Clear the "requires user linking" flag of every installed directory
     * source and save the status to the registry.
     */
    public void setAllInstalledConnectorsHaveBeenLinked()
            throws CROMModelException, WPSyncConfigurationException {
        // Statuses are saved one at a time. If a save fails partway through, the earlier ones stay
        // saved and the rest keep their flag.
        List previouslyNotLinkedDirs = getInstalledDirectoriesThatHaveNotBeenLinked();
        for (Iterator previouslyNotLinkedDirsIter = previouslyNotLinkedDirs.iterator(); previouslyNotLinkedDirsIter.hasNext();) {
            DirectorySourceModel directorySourceModel =
                    (DirectorySourceModel) previouslyNotLinkedDirsIter.next();
            StatusModel status = directorySourceModel.getStatus();
            if (status != null) {
                status.setRequiresUserLinking(false);
                saveStatusToRegistry(status);
            }
        }
    }

    /**
     * Writes the status bean through the delegate directly, without saving the whole active
     * configuration.
     */
    private void saveStatusToRegistry(StatusModel status) throws RegistryFacadeException {
        StatusBean statusBean = status.getTypedDelegate();
        m_registryFacade.updateStatus(statusBean);
    }

    /**
     * Thread which sends a start user refresh iteration to the system
     * manager and passes the result on to the progress listener.
     */
    private static class UserRefreshOperation extends Thread {

        /**
         * Captured once in the constructor and only read from run, on the worker thread.
         */
        private PSWConfigurationFacade m_configurationFacade;
        private StartUserRefreshIteration m_userRefreshIteration;
        private ConsoleRequestToManagerListener m_progressListener;

        UserRefreshOperation(PSWConfigurationFacade configurationFacade,
                StartUserRefreshIteration userRefreshIteration,
                ConsoleRequestToManagerListener progressListener) {
            m_configurationFacade = configurationFacade;
            m_userRefreshIteration = userRefreshIteration;
            m_progressListener = progressListener;
        }

        /**
         * Get the refresh id.
         */
        private long getRefreshId() {
            return m_userRefreshIteration.getRefreshId();
        }

        /**
         * A registry failure becomes a result carrying its id, message arguments and refresh id,
         * so the completion callback is reached on either path.
         */
        public void run() {
            UserRefreshRequestResult result = null;
            try {
                result = m_configurationFacade.
                        notifySystemManagerToStartUserRefreshIteration(m_userRefreshIteration,
                        m_progressListener);
            } catch (RegistryFacadeException e) {
                result = new UserRefreshRequestResult(e.getId(), e.getMessageArguments(), getRefreshId());
            }
            m_configurationFacade.notifyListenerOperationCompleted(m_progressListener,
                    result);
        }
    } // end UserRefreshOperation

    /**
     * Adds an error to the list of errors found while parsing the config file.
     * @param ex the exception which should be added to the error list.
     */
    public void addConfigFileError(WPSyncException ex) {
        // Errors gathered while a file is parsed. readActiveConfigFromFile throws only the first
        // one, after the .cfg read.
        configFileErrorsList.add(ex);
    }

    /**
     * Swaps in a new list instead of clearing the old one.
     */
    private void clearConfigFileErrors() {
        configFileErrorsList = new ArrayList();
    }
    /**
     * The set holds registered cancel messages. Every public method synchronizes on the list, so
     * the refresh thread and the cancelling thread see the same set. Pending checks use set
     * membership; finding which cancel applies to a request uses requestIsCancelled.
     */
    private static class CancelledRequestsList {

        private Set m_cancelMessages = new HashSet();

        synchronized void registerCancelMessage(CancelConsoleRequestMessage cancelRequestMessage) {
            m_cancelMessages.add(cancelRequestMessage);
        }

        synchronized boolean cancelMessageIsPending(CancelConsoleRequestMessage cancelRequestMessage) {
            return m_cancelMessages.contains(cancelRequestMessage);
        }

        synchronized boolean isRequestCancelled(ConsoleMessageToManager request) {
            return getMatchingCancelConsoleRequestMessage(request) != null;
        }

        synchronized ConsoleRequestResult getCancelledRequestResult(ConsoleMessageToManager request) {
            CancelConsoleRequestMessage cancelRequestMessage =
                    getMatchingCancelConsoleRequestMessage(request);
            if (cancelRequestMessage == null) {
                return null;
            } else {
                return cancelRequestMessage.getRequestResult(request);
            }
        }

        /**
         * Called only from synchronized methods, so the lock is already held. It is a linear scan,
         * and the first matching cancel wins.
         */
        private CancelConsoleRequestMessage getMatchingCancelConsoleRequestMessage(ConsoleMessageToManager request) {
            for (Iterator cancelMessageIter = m_cancelMessages.iterator(); cancelMessageIter.hasNext();) {
                CancelConsoleRequestMessage cancelRequestMessage =
                        (CancelConsoleRequestMessage) cancelMessageIter.next();
                if (cancelRequestMessage.requestIsCancelled(request)) {
                    return cancelRequestMessage;
                }
            }
            return null;
        }
    }
    
    /**
     * Created eagerly when the class loads, so getInstance returns this one object on every call.
     */
    private static final PSWConfigurationFacade instance = new PSWConfigurationFacade();

    /**
     * Adds no members; the facade keeps all registry state through this private subclass instance.
     */
    private class HiddenBasicRegistryFacade extends BasicRegistryFacade {
        
    }

    /**
     * The steps run in order: confirm open, drop inactive globals and resolve active ones, resolve
     * the model, validate if enabled, resolve again, then write by unique name. A null active
     * configuration fails at the first use of model.
     */
    public void saveConfiguration() throws RegistryFacadeException, InvalidValueException {
        assertIsOpen();
        try {
            LDAPConfigurationRegistryDAO dao = getDAO();
            ActiveConfigurationModel model = getConfiguration();
            
            //
            // We have to weed out inactive Globals.
            //
            DirectoryGlobalsModel[] globals = model.getDirectoryGlobalsArray();
            for (int k = 0; k < globals.length; k++) {
                DirectoryGlobalsModel global = globals[k];
                if (global != null) {
                    if (global.isActive()) {
                        global.resolve();
                    } else {
                        model.removeDirectoryGlobals( global);
                    }
                }
            }
            
            model.resolve();
            
            if (CHECK_VALIDITY_BEFORE_SAVE) {
                CROMModel.ValidityInfoList infos = model.graphIsValid();
                CROMModel.ValidityInfo [] infosArray = infos.getInfos();
                //
                // Log all errors, warnings and info messages
                //
                for (int k = 0; k < infosArray.length; k++) {
                    CROMModel.ValidityInfo info = infosArray[k];
                    // Every validity message, including plain info, is logged to the audit log at
                    // warning level.
                    Log.audit.warning( info.toString());
                }
                
                //
                // Throw exception if there are severe errors
                //
                if (infos.containsError()) {
                    // Only errors abort, reported with the first error; warnings alone still let
                    // the save go ahead, and nothing is written on abort.
                    throw new InvalidValueException( ErrorID.CMM_INVALID_STRUCTURE, infos.getFirstError());
                }
            }
            model.resolve();
            String name = model.getBean().getUniqueName();
            dao.writeConfiguration( name);
            
        } catch( WPSyncConfigurationException e) {
            // DAO failures are wrapped as CROM_FACADE_EXCEPTION with the original as cause.
            throw new RegistryFacadeException( ErrorID.CROM_FACADE_EXCEPTION, e);
        }
    }

    /**
     * Stricter than configIsStale: no active configuration is an error, and a missing name or DAO
     * counts as stale.
     */
    public boolean isConfigurationStale() throws RegistryFacadeException {
        try {
            ActiveConfigurationModel model = getConfiguration();
            if ( model == null) {
                throw new RegistryFacadeException( ErrorID.CROM_NOT_CONNECTED);
            }
            String name = model.getBean().getUniqueName();
            if ( name == null)
                return true;

            LDAPConfigurationRegistryDAO dao = getDAO();
            if ( dao == null)
                return true;
            return dao.isConfigurationStale( name);
        } catch( WPSyncConfigurationException e) {
            throw new RegistryFacadeException( e.getId(), e.getMessageArguments(), e.getCause());
        }
    }
    
    /**
     * Get the active configuration, no matter if it has been
     * validated by the DAO or not. I.e, this method will return
     * invalid configurations, if the DAO has not already refused
     * to load them.
     */
    public ActiveConfigurationModel getConfiguration() {
        
        // Returns null when no active bean is set; otherwise the bean is wrapped by ModelFactory.
        ActiveConfigurationBean bean = m_registryFacade.getActiveConfig();
        if ( bean == null) {
            return null;
        }
        
        ActiveConfigurationModel model = (ActiveConfigurationModel)
                       ModelFactory.wrapBean(bean);
        
        return model;
    }
    
    /**
     * Static shortcut to getConfiguration on the singleton.
     */
    public static ActiveConfigurationModel getConfig() {
        if (getInstance() == null) {
            return null;
        }
        
        return getInstance().getConfiguration();
    }
    
    /**
     * Reads files named from the root: "conf/site" gives "conf/site.mem", read first, and
     * "conf/site.cfg". The current configuration's children and the error list are cleared before
     * any reading, so a failed read leaves the active configuration emptied. On success, the
     * parsed configuration is renamed "active" and installed.
     */
    public synchronized void readActiveConfigFromFile( String configFileRoot, 
                                                       String host, 
                                                       int port, 
                                                       String user, 
                                                       String password)
                                                       
    throws WPSyncException {
        // parse the memento and config files, then
        // check for any parsing errors on the list and throw the first one
        
        String configFileName = configFileRoot + ".cfg";
        String mementoFileName = configFileRoot + ".mem";

        ActiveConfigurationModel ac = (ActiveConfigurationModel)
                ModelFactory.wrapBean(getActiveConfig());
        ac.clearAllChildren();
        clearConfigFileErrors();
        
        parsingMementos = true;
        try {
            m_registryFacade.getConfigFileAccess().readConfigObject( mementoFileName );
        } catch (WPSyncException e) {
            // Only a missing memento file is tolerated, so a configuration without a .mem file
            // still loads; any other memento error is logged and rethrown.
            if ( e.getId() != ErrorID.XML_FILE_NOT_FOUND_1) {
                Log.audit.severe( e.getMessage());
                throw e;
            }
        }

        parsingMementos = false;
        ActiveConfigurationModel model = (ActiveConfigurationModel)
            m_registryFacade.getConfigFileAccess().readConfigObject( configFileName );

        // Parse problems are collected through addConfigFileError rather than thrown. The first
        // one collected from either file is thrown here, and the new configuration is not
        // installed.
        if ( configFileErrorsList.size() > 0) {
            throw (WPSyncException) configFileErrorsList.get( 0);
        }
        // check for nulls first
        if (model != null) {
            ActiveConfigurationBean activeConfig = (ActiveConfigurationBean)
                    model.getBean();
            activeConfig.setUniqueName( "active");
            m_registryFacade.setActiveConfig( activeConfig);
        }        
    }
    
    /**
     * Both target files are opened, truncating any existing content, before the configuration is
     * read. outputXML then writes the main part and the memento part to their own streams. A base
     * name "site" gives canonical paths for "site.cfg" and "site.mem".
     */
    public void writeActiveConfigToFile( String filename) throws RegistryFacadeException {
        
        try {
            String mainFileName = FileBasedAccessHandler.getCanonicalFilePath( filename + ".cfg" );
            String mementoFileName = FileBasedAccessHandler.getCanonicalFilePath( filename + ".mem" );
            
            PrintStream mainStream = null;
            PrintStream mementoStream = null;
            try {
                mainStream = new PrintStream( new FileOutputStream( mainFileName ) );
                mementoStream = new PrintStream( new FileOutputStream( mementoFileName ) );
                ActiveConfigurationModel model = getConfiguration();
                ActiveConfigurationBean bean =
                        (ActiveConfigurationBean) model.getBean();
                bean.outputXML( mainStream, mementoStream );
            } finally {
                // Each stream is closed if it was opened. For example, if opening the memento file
                // fails, the main stream is still closed.
                if ( mementoStream != null) {
                    mementoStream.close();
                }
                if ( mainStream != null) {
                    mainStream.close();
                }
            }
        } catch ( FileNotFoundException e ) {
            // A FileNotFoundException from either file is reported with the base name, not the
            // full path.
            throw new RegistryFacadeException( ErrorID.XML_FILE_NOT_FOUND_1, new Object[] { filename });
        }
        
    }
    
    public static PSWConfigurationFacade getInstance() {
        return instance;
    }
    
    public InstallationStep[] getInstallationSteps() {
        return m_registryFacade.getInstallationSteps();
    }

    /**
     * Built from the connector bean with a static helper, without a registry read.
     */
    public ConnectorInstallationInfo getConnectorInstallation(DirectorySourceModel directorySourceModel) {
        DirectorySourceBean directorySourceBean = directorySourceModel.getTypedDelegate();
        ConnectorBean connector = directorySourceBean.getAdapter().getConnector();
        return BasicRegistryFacade.getConnectorInstallationInfoFromBean(connector);
    }
    
    /**
     * Returns the underlying registry facade.
     */
    public BasicRegistryFacade getFacadeDelegate() {
        // Code that calls the delegate directly bypasses the cached central logger configuration
        // and the name-cache clearing that this facade does on open and close.
        return m_registryFacade;
    }

    static Class classReference;
    /**
     * initCause returns Throwable, so the throw would need a Throwable declaration. The outer
     * catch sends it through rethrow so it propagates with no throws clause.
     */
    static Class classReference(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * throwable, checked or not, propagates unchanged. The return type only lets callers write
     * "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable thrown) throws T {
        throw (T) thrown;
    }
    
	/** 
	 * Cached central logger configuration.
	 */
	private CentralLoggerConfigurationModel cloggerConfig = null;
	
	/**
	 * Get updated central logger configuration
	 *
	 *@return	CentralLoggerConfigurationModel containing updated central logger configuration
	 */
	public synchronized CentralLoggerConfigurationModel getCentralLoggerConfiguration()
	throws RegistryFacadeException {
		// Return the cached configuration if there is one.

		if (cloggerConfig != null)
			return cloggerConfig;
		// On a cache miss the DAO is read. If the registry has no logger configuration, a default
		// bean is created, resolved and stored before it is wrapped and cached. This means even a
		// read can write to the registry.
		try {
			CentralLoggerConfigurationBean clb = this.getDAO().getCentralLoggerConfiguration();
			if (clb == null) {
				clb = (CentralLoggerConfigurationBean) CROMBeanFactory.getInstance().createCentralLoggerConfigurationBean();
				clb.resolve();
				this.getDAO().updateCentralLoggerConfiguration(clb);
			}
			cloggerConfig = (CentralLoggerConfigurationModel) ModelFactory.wrapBean(clb);
			return cloggerConfig;
		} catch (WPSyncConfigurationException e) {
			throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION, e);
		}
	} // end getCentralLoggerConfiguration()

	
	/**
	 * This method refreshes the central logger configuration from the Directory Server.
	 *
	 *@see  getCentralLoggerConfiguration()
	 */
	public synchronized CentralLoggerConfigurationModel refreshCentralLoggerConfiguration()
	throws RegistryFacadeException {
		// Dropping the cache forces a registry read, and any unsaved changes to the cached model
		// are lost.
		cloggerConfig = null;
		return this.getCentralLoggerConfiguration();
	}
	
	
	/**
	 * This method writes the cached central logger configuration to the registry.
     *
	 *@see  getCentralLoggerConfiguration()
	 */
	public synchronized void saveCentralLoggerConfiguration()
	throws RegistryFacadeException {

		// The open check comes first, so this throws when the registry is closed even if nothing
		// is cached. It is a no-op when nothing has been read, and otherwise writes the cached
		// model's bean, including edits made through the model.
		assertIsOpen();
		if (cloggerConfig == null)
			return;

		LDAPConfigurationRegistryDAO dao = getDAO();
		CentralLoggerConfigurationBean clb = cloggerConfig.getTypedDelegate();

		try {
			dao.updateCentralLoggerConfiguration(clb);
		} catch (WPSyncConfigurationException e) {
			throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION, e);
		}
	} // end saveCentralLoggerConfiguration()
	
    /**
     * Same as the full overload with no LDAP connection supplied.
     */
    public synchronized void openRegistry( String host, 
                                           int port, 
                                           String userDn, 
                                           String userPassword, 
                                           String rootSuffix,
                                           String deploymentPassword)
    throws RegistryFacadeException {
        openRegistry( host, port, userDn, userPassword, rootSuffix,
        deploymentPassword, null);
    }
    
    /** 
     * Open a registry on the basis of a supplied LDAPConnection object.
     */
    public synchronized void openRegistry( String host, 
                                           int port, 
                                           String userDn, 
                                           String userPassword, 
                                           String rootSuffix,
                                           String deploymentPassword,
                                           LDAPConnection ldc)
                                           
                                           
    throws RegistryFacadeException {
        // The name cache is cleared before the delegate opens the registry, and again in
        // closeRegistry. The cached logger configuration is cleared only on close.
        NamedCROMModel.clearNameCache();
        m_registryFacade.openRegistry( host, port, userDn, userPassword, rootSuffix,
        deploymentPassword,ldc);
    }
    
    /**
     * If the registry is currently open then close it.
     *
     */
    public synchronized void closeRegistry() throws RegistryFacadeException {
        // Closing a registry that is not open is a silent no-op, because the delegate's open check
        // throws and that throw returns here.
        try { m_registryFacade.assertIsOpen(); } catch ( RegistryFacadeException rfe) { return; }
        m_registryFacade.closeRegistry();
        // The cached logger configuration is dropped so that the next
        // getCentralLoggerConfiguration reads from the next registry opened.
        cloggerConfig = null;
        NamedCROMModel.clearNameCache();
    }
    
} // end class PSWConfigurationFacade
