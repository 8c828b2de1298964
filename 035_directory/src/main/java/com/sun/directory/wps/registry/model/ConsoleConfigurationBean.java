package com.sun.directory.wps.registry.model;

/**
 * The console's part of the configuration: the topic its replies come on.
 */
public class ConsoleConfigurationBean extends SysCmpConfigBean {

    public static final String CONSOLE_TOPIC = "consoleTopic";

    public MQTopicBean getConsoleTopic() {
        return (MQTopicBean) getProperty(CONSOLE_TOPIC);
    }

    public void setConsoleTopic(MQTopicBean topic) {
        setProperty(CONSOLE_TOPIC, topic);
    }

    public static final String CREDENTIALS = "credentials";
    public static final String SYS_MGR_ACK_INTERVALMS = "sysMgrAckIntervalMS";
    public static final String SYS_MGR_ACK_RETRY_INTERVALMS = "sysMgrAckRetryIntervalMS";

    public CredentialsBean getCredentials() {
        return (CredentialsBean) getProperty(CREDENTIALS);
    }

    public void setCredentials(CredentialsBean bean) {
        setProperty(CREDENTIALS, bean);
    }

    /** The whole wait for the system manager's reply (default a minute), resent every retry interval. */
    public long getSysMgrAckIntervalMS() {
        return getLong(SYS_MGR_ACK_INTERVALMS, 60000);
    }

    /**
     * Default 6000 ms; within the default 60000 ms wait that allows about ten resends.
     */
    public long getSysMgrAckRetryIntervalMS() {
        return getLong(SYS_MGR_ACK_RETRY_INTERVALMS, 6000);
    }

    public static final String DEPLOYMENT_PASSWORD_DIGEST = "deploymentPasswordDigest";

    /** The digest of the deployment password the registry was set up with; null when none is kept. */
    public String getDeploymentPasswordDigest() {
        // Stored as given; no digest is computed here.
        return getString(DEPLOYMENT_PASSWORD_DIGEST);
    }

    public void setDeploymentPasswordDigest(String value) {
        setString(DEPLOYMENT_PASSWORD_DIGEST, value);
    }
}
