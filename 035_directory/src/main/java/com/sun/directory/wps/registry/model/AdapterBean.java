/*
 * Stores a connector's adapter settings as text properties and converts them on each access.
 * Integer getters parse the stored text and give 0 when it is absent, and boolean getters are true
 * only for the text "true" in any case. The status and the directory source are held as single
 * child beans linked under the adapter.
 */
package com.sun.directory.wps.registry.model;

/**
 * The adapter of a connector or plug-in to a directory.
 */
public class AdapterBean extends CROMBean {

    public static final String ADAPTERID = "adapterID";
    public static final String ADAPTER_SERVER_PORT = "adapterServerPort";
    public static final String ADAPTER_SERVER_PORTSSL_OPTION = "adapterServerPortSSLOption";
    public static final String ADAPTER_STATUS = "adapterStatus";
    public static final String DIRECTORY_SOURCE = "directorySource";
    public static final String INBOUND_BATCH_SIZE = "inboundBatchSize";
    public static final String PERSISTENT_CACHE = "persistentCache";
    public static final String RECONNECT_NUM_RETRIES = "reconnectNumRetries";
    public static final String RECONNECT_RETRY_INTERVALMS = "reconnectRetryIntervalMS";
    public static final String RESYNC_INTERVALMS = "resyncIntervalMS";
    public static final String SUBCOMPONENT_REMOTE_DIRECTORYSSL_OPTION = "subcomponentRemoteDirectorySSLOption";

    public String getAdapterID() {
        return getString(ADAPTERID);
    }

    public void setAdapterID(String value) {
        setString(ADAPTERID, value);
    }

    public int getAdapterServerPort() {
        // Parses the stored text after trimming it; text that is not an integer throws
        // NumberFormatException instead of falling back to 0.
        return getInt(ADAPTER_SERVER_PORT, 0);
    }

    public void setAdapterServerPort(int value) {
        // Stored as decimal text, e.g. 1234 becomes "1234", so it reads back through the same
        // trim-and-parse path as the other integer settings.
        setProperty(ADAPTER_SERVER_PORT, String.valueOf(value));
    }

    public boolean getAdapterServerPortSSLOption() {
        return getBoolean(ADAPTER_SERVER_PORTSSL_OPTION);
    }

    public void setAdapterServerPortSSLOption(boolean value) {
        setBoolean(ADAPTER_SERVER_PORTSSL_OPTION, value);
    }

    public StatusBean getAdapterStatus() {
        return (StatusBean) getProperty(ADAPTER_STATUS);
    }

    /**
     * Setting a new status unlinks the previous one as a child; null removes the property, and the
     * getter then returns null.
     */
    public void setAdapterStatus(StatusBean bean) {
        setProperty(ADAPTER_STATUS, bean);
    }

    /**
     * Found through the parent links rather than a property: the first holding bean that is a
     * connector, or null while the adapter is unattached.
     */
    public ConnectorBean getConnector() {
        return (ConnectorBean) getParent(ConnectorBean.class);
    }

    public DirectorySourceBean getDirectorySource() {
        return (DirectorySourceBean) getProperty(DIRECTORY_SOURCE);
    }

    /**
     * The source is linked as a child of the adapter, and outputXML writes it as a nested element
     * inside the adapter's element.
     */
    public void setDirectorySource(DirectorySourceBean bean) {
        setProperty(DIRECTORY_SOURCE, bean);
    }

    public int getInboundBatchSize() {
        return getInt(INBOUND_BATCH_SIZE, 0);
    }

    public void setInboundBatchSize(int value) {
        setProperty(INBOUND_BATCH_SIZE, String.valueOf(value));
    }

    public String getPersistentCache() {
        return getString(PERSISTENT_CACHE);
    }

    public void setPersistentCache(String value) {
        setString(PERSISTENT_CACHE, value);
    }

    public int getReconnectNumRetries() {
        return getInt(RECONNECT_NUM_RETRIES, 0);
    }

    public void setReconnectNumRetries(int value) {
        setProperty(RECONNECT_NUM_RETRIES, String.valueOf(value));
    }

    public int getReconnectRetryIntervalMS() {
        return getInt(RECONNECT_RETRY_INTERVALMS, 0);
    }

    public void setReconnectRetryIntervalMS(int value) {
        setProperty(RECONNECT_RETRY_INTERVALMS, String.valueOf(value));
    }

    public int getResyncIntervalMS() {
        return getInt(RESYNC_INTERVALMS, 0);
    }

    public void setResyncIntervalMS(int value) {
        setProperty(RESYNC_INTERVALMS, String.valueOf(value));
    }

    public boolean getSubcomponentRemoteDirectorySSLOption() {
        return getBoolean(SUBCOMPONENT_REMOTE_DIRECTORYSSL_OPTION);
    }

    public void setSubcomponentRemoteDirectorySSLOption(boolean value) {
        setBoolean(SUBCOMPONENT_REMOTE_DIRECTORYSSL_OPTION, value);
    }
}
