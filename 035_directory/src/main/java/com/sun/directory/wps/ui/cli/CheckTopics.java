/*
 * Runs a command-line check of whether the message broker still holds messages on the topics used
 * by the synchronization user lists. The constructor parses and validates the options, optionally
 * installs an SSL socket factory for LDAP, then calls execute. execute reads the active
 * configuration and the broker parameters from the configuration facade, then asks each configured
 * broker in turn for its destinations until one answers. It sums the pending message counts of the
 * destinations whose names match a user-list topic, and signals failure when the sum is positive
 * or no broker could be queried.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;
import com.sun.messaging.jmq.admin.bkrutil.BrokerAdmin;
import com.sun.messaging.jmq.admin.bkrutil.BrokerAdminException;
import com.sun.messaging.jmq.util.admin.DestinationInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import netscape.ldap.LDAPException;

class CheckTopics extends CRCLIProgram {
    private static final String OPTS_DESC_STRING_KEY = "CheckTopics.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT =
        "-D <bind DN> "
        + "-w <bind password | -> "
        + "[-h <CD hostname>] "
        + "[-p <CD port no>] "
        + "-s <rootsuffix> "
        + "[-Z] -q <configuration password | ->";

    public static final String PROGRAM_NAME = "CheckTopics";

    /**
     * Any exception from construction or execution is reduced to its fundamental cause; LDAP
     * errors are logged with toString, which carries more detail than the localized message, and
     * all others with getLocalizedMessage.
     */
    public static void main(final String[] p_args) {
        try {
            new CheckTopics(p_args);
            outputSuccess();
            exitSuccess();
        } catch (Exception ex) {
            Throwable fundamentalCause = WPSyncException.getFundamentalCause(ex);

            String msg;
            if (fundamentalCause instanceof LDAPException) {
                msg = fundamentalCause.toString();
            }
            else {
                msg = fundamentalCause.getLocalizedMessage();
            }
            auditLog(Level.SEVERE, msg);
            logStackTrace(fundamentalCause);
            exitFailure();
        }
    }

    /**
     * Construct a CheckTopics with command line options
     * @param p_args the command line options.
     */
    public CheckTopics(final String[] p_args) throws Exception {
        getOptions(p_args);
        readOptionProperties();

        // With SSL requested, certificate or module database paths are rejected as invalid usage,
        // because the JSSE socket factory installed below is used for LDAP over SSL instead.
        if (useSSL()) {
            if ((getCertificateDatabasePath() != null)
                || (getModuleDatabasePath() != null)) {
                throw new CLIException(
                    ErrorID.CLI_PSD_INVALID_USAGE_1,
                    getUsage());
            }
            LDAPOverSSLSocketFactory.setFactory(
                new JSSEBlindTrustSocketFactory());
        }

        // The required-argument check comes after the SSL setup, so an SSL option conflict is
        // reported before missing arguments.
        if (!requiredArgsArePresent()) {
            throw new CLIException(
                ErrorID.CLI_PSD_INVALID_USAGE_1,
                getUsage());
        }

        execute();
    }

    /**
     * Return the usage string of this program.
     */
    protected String getUsage() {
        return "java -jar "
            + getSubCommandName()
            + ".jar "
            + getResourceString(OPTS_DESC_STRING_KEY,
                                OPTS_DESC_STRING_DEFAULT);
    }

    /**
     * Return the portion of the command-line used to invoke the subclass
     * implementation.
     */
    protected String getSubCommandName() {
        return "checktopics";
    }

    /**
     * Do whatever subclass-specific work is required: connect to registry, read
     * registry configs, do work, write registry configs, etc.
     */
    protected void execute() throws CLIException {
        PSWConfigurationFacade facade = getConfigurationFacade();
        ActiveConfigurationModel config = facade.getConfiguration();
        List mqparamsList = null;
        try {
            mqparamsList = facade.getMQParams();
        }
        catch (RegistryFacadeException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        }
        ActiveConfigurationBean activeConfigBean = config.getBean();
        SynchronizationUserListBean[] sulBeans =
            activeConfigBean.getSynchronizationUserListArray();
        // Holds the topic name of each synchronization user list, for matching against broker
        // destination names; duplicate names collapse into one entry.
        Set sulTopicNames = new HashSet();
        for (int i = 0; i < sulBeans.length; i++) {
            MQTopicBean mqTopicBean = sulBeans[i].getSULTopic();
            sulTopicNames.add(mqTopicBean.getTopicName());
        }
        boolean brokerQuerySuccessful = false;
        Vector dests = null;
        Iterator mqparamsIterator = mqparamsList.iterator();
        // Brokers are tried in list order; an empty list leaves brokerQuerySuccessful false.
        while (mqparamsIterator.hasNext()) {
            MQParams mqparams = (MQParams)mqparamsIterator.next();
            String host = mqparams.getBrokerHost();
            String port = mqparams.getBrokerPort();
            String user = mqparams.getBrokerUser();
            String password = mqparams.getBrokerPassword();
            try {
                BrokerAdmin broker = null;
                // Integer.parseInt throws NumberFormatException on a malformed port; that is not a
                // BrokerAdminException, so it leaves execute instead of moving on to the next
                // broker.
                broker = new BrokerAdmin(host, Integer.parseInt(port), user, password);
                // The broker connection is made without SSL whatever useSSL() returns.
                broker.setSSLTransportUsed(false);
                broker.connect();
                // The hello exchange is completed before the destination query; the reply to each
                // request is read by the receive call that follows it.
                broker.sendHelloMessage();
                broker.receiveHelloReplyMessage();
                broker.sendGetDestinationsMessage(null, -1);
                dests = broker.receiveGetDestinationsReplyMessage();
                brokerQuerySuccessful = true;
                // The first broker that returns its destinations ends the search, so later brokers
                // are never contacted.
                break;
            }
            catch (BrokerAdminException e) {
                auditLog(
                    Level.SEVERE,
                    ErrorID.getLocalizedMessage(
                        ErrorID.CLI_CANNOT_CONTACT_MQ_BROKER_2,
                        new Object[] { host, port }));
                logStackTrace(e);
                // A broker that cannot be reached is logged with its host and port, and the next
                // one is tried.
                continue;
            }
        }
        if (!brokerQuerySuccessful) {
            exitFailure();
        }
        int messageCount = 0;
        if (dests != null) {
            Iterator destInfoIterator = dests.iterator();
            while (destInfoIterator.hasNext()) {
                DestinationInfo destInfo = (DestinationInfo)destInfoIterator.next();
                debugLog(Level.INFO, "Destination topic name: " + destInfo.name);
                // Only destinations named after a user-list topic count; others are just logged.
                if (sulTopicNames.contains(destInfo.name)) {
                    debugLog(
                        Level.INFO,
                        "SUL topic name=" + destInfo.name +
                        " nConsumers=" + destInfo.nConsumers +
                        " nMessageBytes=" + destInfo.nMessageBytes +
                        " nMessages=" + destInfo.nMessages
                    );
                    if (destInfo.nMessages > 0) {
                        auditLog(
                            Level.INFO,
                            ErrorID.getLocalizedMessage(
                                ErrorID.CLI_MESSAGES_ON_TOPIC_2,
                                new Object[] { destInfo.name, new Integer(destInfo.nMessages) }));
                    }
                    // Example: user-list topics A and B with 3 and 0 messages, plus another
                    // destination C with 5, give messageCount 3, because C is not a user-list
                    // topic.
                    messageCount += destInfo.nMessages;
                }
            }
        }
        // Any pending message on a user-list topic makes the check fail.
        if (messageCount > 0) {
            auditLog(
                Level.INFO,
                ErrorID.getLocalizedMessage(
                    ErrorID.CLI_MESSAGES_IN_MQ_1,
                    new Integer(messageCount)));
            exitFailure();
        }
        auditLog(
            Level.INFO,
            ErrorID.getLocalizedMessage(
                ErrorID.CLI_NO_MESSAGES_IN_MQ));
        exitSuccess();
    }
}
