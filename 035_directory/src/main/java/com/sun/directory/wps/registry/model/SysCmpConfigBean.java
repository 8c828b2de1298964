/*
 * Gives a system component's message-queue broker configurations, stored as a bean list under
 * "MQBrokerConfiguration", as an array sized to that list.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * The settings of one system component.
 */
public class SysCmpConfigBean extends CROMBean {

    public static final String MQ_BROKER_CONFIGURATION = "MQBrokerConfiguration";

    public MQBrokerConfigurationBean[] getMQBrokerConfigurationArray() {
        List beans = getBeans(MQ_BROKER_CONFIGURATION);
        return (MQBrokerConfigurationBean[]) beans.toArray(new MQBrokerConfigurationBean[beans.size()]);
    }
}
