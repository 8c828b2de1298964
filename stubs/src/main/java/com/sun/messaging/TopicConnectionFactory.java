/*
 * Stand-in for Message Queue's JMS TopicConnectionFactory: keeps its properties and hands the
 * connection on to the ActiveMQ broker at the broker's host and port (com.sun.messaging.Broker
 * starts one), trusting object messages of the identity-sync classes.
 */
package com.sun.messaging;

import java.util.Arrays;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TopicConnectionFactory implements javax.jms.TopicConnectionFactory {
    private final Properties properties = new Properties();

    public void setProperty(String name, String value) {
        if (value != null) {
            properties.setProperty(name, value);
        }
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public TopicConnection createTopicConnection() throws JMSException {
        return createTopicConnection(null, null);
    }

    public TopicConnection createTopicConnection(String user, String password) throws JMSException {
        String host = properties.getProperty(ConnectionConfiguration.imqBrokerHostName, "localhost");
        String port = properties.getProperty(ConnectionConfiguration.imqBrokerHostPort, "7676");
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://" + host + ":" + port);
        factory.setTrustedPackages(Arrays.asList("com.sun.directory.wps", "java.lang", "java.util"));
        return factory.createTopicConnection(user, password);
    }

    public javax.jms.Connection createConnection() throws JMSException {
        return createTopicConnection();
    }

    public javax.jms.Connection createConnection(String user, String password) throws JMSException {
        return createTopicConnection(user, password);
    }

    /**
     * All four createContext overloads throw in this stub, whereas the JDMS 2 ConnectionFactory
     * interface they implement specifies that they return a JMSContext.
     */
    public javax.jms.JMSContext createContext() {
        throw new UnsupportedOperationException("JMS 2 contexts");
    }

    public javax.jms.JMSContext createContext(String user, String password) {
        throw new UnsupportedOperationException("JMS 2 contexts");
    }

    public javax.jms.JMSContext createContext(String user, String password, int sessionMode) {
        throw new UnsupportedOperationException("JMS 2 contexts");
    }

    public javax.jms.JMSContext createContext(int sessionMode) {
        throw new UnsupportedOperationException("JMS 2 contexts");
    }
}
