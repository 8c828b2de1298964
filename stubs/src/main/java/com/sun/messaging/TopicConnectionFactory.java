/*
 * Stand-in for Message Queue's JMS TopicConnectionFactory. The broker and its JMS client are a
 * host program not to be had here: the factory keeps its properties and checks that something
 * listens at the broker's host and port, then refuses the connection, as a client finding no
 * Message Queue broker there would.
 */
package com.sun.messaging;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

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
        try {
            new Socket(host, Integer.parseInt(port)).close();
        } catch (IOException | NumberFormatException e) {
            JMSException ex = new JMSException("cannot connect to broker " + host + ":" + port);
            ex.setLinkedException(e);
            throw ex;
        }
        throw new JMSException("no Message Queue broker at " + host + ":" + port);
    }

    public javax.jms.Connection createConnection() throws JMSException {
        return createTopicConnection();
    }

    public javax.jms.Connection createConnection(String user, String password) throws JMSException {
        return createTopicConnection(user, password);
    }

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
