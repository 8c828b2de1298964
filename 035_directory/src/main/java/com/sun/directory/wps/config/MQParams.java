package com.sun.directory.wps.config;

/**
 * How to reach a message queue broker and how to publish on it.
 */
public interface MQParams {

    String getBrokerHost();

    void setBrokerHost(String host);

    /**
     * The port is text, handed as it stands to the connection factory's port property.
     */
    String getBrokerPort();

    void setBrokerPort(String port);

    String getBrokerUser();

    void setBrokerUser(String user);

    String getBrokerPassword();

    void setBrokerPassword(String password);

    void setPersistent(boolean persistent);

    void setDurable(boolean durable);

    void setPublisherTransacted(boolean transacted);
}
