/*
 * Reads a broker's host as a string and its port as a number, with 0 passed to getInt as the
 * fallback.
 */
package com.sun.directory.wps.registry.model;

/**
 * A message queue broker's settings.
 */
public class MQBrokerConfigurationBean extends SysCmpConfigBean {

    public static final String BROKER_HOST = "brokerHost";
    public static final String BROKER_PORT = "brokerPort";

    public String getBrokerHost() {
        return getString(BROKER_HOST);
    }

    public int getBrokerPort() {
        return getInt(BROKER_PORT, 0);
    }
}
