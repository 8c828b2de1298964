package com.sun.directory.wps.registry.model;

/**
 * The system manager's settings.
 */
public class SystemManagerConfigurationBean extends SysCmpConfigBean {

    /**
     * A bean value, so the LDAP registry stores it as the child entry cn=systemManagerTopic.
     */
    public static final String SYSTEM_MANAGER_TOPIC = "systemManagerTopic";

    /** The topic the system manager listens to. */
    public MQTopicBean getSystemManagerTopic() {
        return (MQTopicBean) getProperty(SYSTEM_MANAGER_TOPIC);
    }

    public void setSystemManagerTopic(MQTopicBean topic) {
        setProperty(SYSTEM_MANAGER_TOPIC, topic);
    }
}
