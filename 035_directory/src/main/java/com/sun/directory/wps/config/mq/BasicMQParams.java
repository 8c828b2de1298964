/*
 * Holds the broker connection settings and publishing flags as plain fields behind the MQParams
 * accessors, with no checks: each setter stores its value as given, so a null or non-numeric port
 * passes straight through to whatever reads it.
 */
package com.sun.directory.wps.config.mq;

import com.sun.directory.wps.config.MQParams;

/**
 * Broker parameters held in fields.
 */
public class BasicMQParams implements MQParams {

    private String m_host;
    private String m_port;
    private String m_user;
    private String m_password;
    /**
     * The three flags have setters only; toString is the one place in this class that reads them.
     */
    private boolean m_persistent;
    private boolean m_durable;
    private boolean m_publisherTransacted;

    public String getBrokerHost() {
        return m_host;
    }

    public void setBrokerHost(String host) {
        m_host = host;
    }

    public String getBrokerPort() {
        return m_port;
    }

    public void setBrokerPort(String port) {
        m_port = port;
    }

    public String getBrokerUser() {
        return m_user;
    }

    public void setBrokerUser(String user) {
        m_user = user;
    }

    public String getBrokerPassword() {
        return m_password;
    }

    public void setBrokerPassword(String password) {
        m_password = password;
    }

    public void setPersistent(boolean persistent) {
        m_persistent = persistent;
    }

    public void setDurable(boolean durable) {
        m_durable = durable;
    }

    public void setPublisherTransacted(boolean transacted) {
        m_publisherTransacted = transacted;
    }

    /**
     * Leaves out the password, and unset fields print as null: user admin, host mq1 and port 7676
     * with no flags set give admin@mq1:7676 persistent=false durable=false transacted=false.
     */
    public String toString() {
        return m_user + "@" + m_host + ":" + m_port + " persistent=" + m_persistent
            + " durable=" + m_durable + " transacted=" + m_publisherTransacted;
    }
}
