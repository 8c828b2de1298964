/*
 * Describes one connector as a bean whose properties are read and written by key. Repeating
 * children (adapters and connector loggers) are kept as bean lists, single children (credentials,
 * topic, status) as bean values, and the rest as strings or numbers. The list getters copy the
 * stored list into a typed array. The certificate database password is encoded by its setter on
 * the way in and decoded by its getter on the way out.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * A connector: the process that synchronizes one directory source.
 */
public class ConnectorBean extends IdentifiableCROMBean {

    public static final String ADAPTER = "adapter";
    public static final String CONNECTOR_LOGGER = "connectorLogger";
    public static final String ADAPTER_SERVER_CREDENTIALS = "adapterServerCredentials";
    public static final String ADAPTER_SERVER_HOST = "adapterServerHost";
    public static final String CERTIFICATE_DATABASE_PASSWORD = "certificateDatabasePassword";
    public static final String CERTIFICATE_DATABASE_LOCATION = "certificateDatabaseLocation";
    public static final String CERTIFICATE_DATABASE_NAME = "certificateDatabaseName";
    public static final String CONNECTORID = "connectorID";
    public static final String CONNECTOR_TOPIC = "connectorTopic";
    public static final String ELT_DEFS_FILE = "eltDefsFile";
    public static final String INSTALLATION_INFORMATION = "installationInformation";
    public static final String STATUS = "status";
    public static final String SYNCHRONOUS_MESSAGE_TIMEOUTMS = "synchronousMessageTimeoutMS";

    public AdapterBean[] getAdapterArray() {
        // The array given to toArray has the list's size and the element type, so the list is
        // copied into it and the cast to AdapterBean[] holds as long as every element is an
        // AdapterBean; an empty list gives an empty array.
        List beans = getBeans(ADAPTER);
        return (AdapterBean[]) beans.toArray(new AdapterBean[beans.size()]);
    }

    /**
     * Adding and removing go through addBean and removeBean under the same ADAPTER key that
     * getAdapterArray reads.
     */
    public void addAdapter(AdapterBean bean) {
        addBean(ADAPTER, bean);
    }

    public void removeAdapter(AdapterBean bean) {
        removeBean(ADAPTER, bean);
    }

    public LoggerConfigurationBean[] getConnectorLoggerArray() {
        // Same copy into a typed array as getAdapterArray, here for the CONNECTOR_LOGGER list.
        List beans = getBeans(CONNECTOR_LOGGER);
        return (LoggerConfigurationBean[]) beans.toArray(new LoggerConfigurationBean[beans.size()]);
    }

    public void addConnectorLogger(LoggerConfigurationBean bean) {
        addBean(CONNECTOR_LOGGER, bean);
    }

    public void removeConnectorLogger(LoggerConfigurationBean bean) {
        removeBean(CONNECTOR_LOGGER, bean);
    }

    public SAINTCredentialsBean getAdapterServerCredentials() {
        return (SAINTCredentialsBean) getProperty(ADAPTER_SERVER_CREDENTIALS);
    }

    public void setAdapterServerCredentials(SAINTCredentialsBean bean) {
        setProperty(ADAPTER_SERVER_CREDENTIALS, bean);
    }

    public String getAdapterServerHost() {
        return getString(ADAPTER_SERVER_HOST);
    }

    public void setAdapterServerHost(String value) {
        setString(ADAPTER_SERVER_HOST, value);
    }

    public String getAndDecodeCertificateDatabasePassword() {
        // Reads the stored text and runs it through decode, which pairs it with
        // setAndEncodeCertificateDatabasePassword; a value stored under this key any other way
        // still goes through decode.
        return decode(getString(CERTIFICATE_DATABASE_PASSWORD));
    }

    public void setAndEncodeCertificateDatabasePassword(String value) {
        setString(CERTIFICATE_DATABASE_PASSWORD, encode(value));
    }

    public String getCertificateDatabaseLocation() {
        return getString(CERTIFICATE_DATABASE_LOCATION);
    }

    public void setCertificateDatabaseLocation(String value) {
        setString(CERTIFICATE_DATABASE_LOCATION, value);
    }

    public String getCertificateDatabaseName() {
        return getString(CERTIFICATE_DATABASE_NAME);
    }

    public void setCertificateDatabaseName(String value) {
        setString(CERTIFICATE_DATABASE_NAME, value);
    }

    public String getConnectorID() {
        return getString(CONNECTORID);
    }

    public void setConnectorID(String value) {
        setString(CONNECTORID, value);
    }

    public MQTopicBean getConnectorTopic() {
        return (MQTopicBean) getProperty(CONNECTOR_TOPIC);
    }

    public void setConnectorTopic(MQTopicBean bean) {
        setProperty(CONNECTOR_TOPIC, bean);
    }

    public String getEltDefsFile() {
        return getString(ELT_DEFS_FILE);
    }

    public void setEltDefsFile(String value) {
        setString(ELT_DEFS_FILE, value);
    }

    public String getInstallationInformation() {
        return getString(INSTALLATION_INFORMATION);
    }

    public void setInstallationInformation(String value) {
        setString(INSTALLATION_INFORMATION, value);
    }

    public StatusBean getStatus() {
        return (StatusBean) getProperty(STATUS);
    }

    public void setStatus(StatusBean bean) {
        setProperty(STATUS, bean);
    }

    public int getSynchronousMessageTimeoutMS() {
        // 0 is the fallback passed to getInt; the setter below stores the number as decimal text,
        // so 5000 is stored as "5000".
        return getInt(SYNCHRONOUS_MESSAGE_TIMEOUTMS, 0);
    }

    public void setSynchronousMessageTimeoutMS(int value) {
        setProperty(SYNCHRONOUS_MESSAGE_TIMEOUTMS, String.valueOf(value));
    }
}
