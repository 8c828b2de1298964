package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.StatusModel;

/**
* Command line interface Wrapper model for an Adapter
*/
public class AdapterModel extends CROMModel
{

    /**
    * Type cast wrapped object
    */
    private AdapterBean m_typedDelegate = null;

    /**
     * @return Wrapped AdapterBean
     */
    protected AdapterBean getTypedDelegate()
    {
        return m_typedDelegate;
    }

    /**
    * Default Constructor
    */
    public AdapterModel() {}

    /**
     * Constructor with wrapped bean as
     * parameter
     *
     * @param bean Wrapped AdapterBean
     */
    public AdapterModel(AdapterBean bean)
    {
        // Both the base class and the typed field hold the same bean, so the getters and setters
        // here act on the object the base class wraps.
        super(bean);
        m_typedDelegate = bean;

    }

    /**
     * Returns the adapter ID as a string
     *
     * @return Adapter ID as string
     */
    public String getAdapterID()
    {
        // Every accessor goes straight to the bean; an instance built with the default constructor
        // has a null delegate and throws NullPointerException here.
        return m_typedDelegate.getAdapterID();
    }

    /**
     * Sets the adapter id
     *
     * @param adapterID Goes to underlying CROMBean
     */
    public void setAdapterID(String adapterID)
    {
        m_typedDelegate.setAdapterID(adapterID);

    }

    /**
     * Gets the Directory Source
     * associated with this adapter
     *
     * @return DirectorySourceModel
     */
    public DirectorySourceModel getDirectorySource()
    {
        DirectorySourceBean bean =
                m_typedDelegate.getDirectorySource();
        // The cast relies on ModelFactory mapping a DirectorySourceBean to a DirectorySourceModel;
        // another mapping fails with ClassCastException.
        return (DirectorySourceModel)
                ModelFactory.wrapBean(bean);
    }

    /**
     * Sets the Directory Source for this
     * adapter
     *
     * @param directorySource DirectorySourceModel
     */
    public void setDirectorySource(
            DirectorySourceModel directorySource)
    {
        // The argument must be non-null, since its delegate is read before anything is stored.
        m_typedDelegate.setDirectorySource(
                directorySource.getTypedDelegate());
    }

    /**
     * Returns the Status Model for this Adapter
     *
     * @return StatusModel
     */
    public StatusModel getStatus()
    {
        StatusBean bean =
                m_typedDelegate.getAdapterStatus();
        // The cast relies on ModelFactory mapping a StatusBean to a StatusModel.
        return  (StatusModel)
                ModelFactory.wrapBean(bean);
    }

    /**
     * Sets the adapter status for this adapter
     *
     * @param statusModel StatusModel
     */
    public void setStatus(StatusModel statusModel)
    {
        // Only the wrapped bean is stored, so later changes made through the model passed in show
        // through this adapter.
        m_typedDelegate.setAdapterStatus(
                statusModel.getTypedDelegate());
    }

    /**
     * Returns the resync interval in ms
     *
     * @return Resync interval in millis (int)
     */
    public int getResyncIntervalMS()
    {
        return m_typedDelegate.getResyncIntervalMS();
    }

    /**
     * Sets the resync interval in ms
     *
     * @param resyncIntervalMS Resync interval in
     * ms (int)
     */
    public void setResyncIntervalMS(
            int resyncIntervalMS)
    {
        // The value is passed on as given, with no range check in this class.
        m_typedDelegate.setResyncIntervalMS(
                resyncIntervalMS);
    }

    /**
     * Returns the persistent cache for this adapter
     *
     * @return Persistent cache for this adapter
     */
    public String getPersistentCache()
    {
        return m_typedDelegate.getPersistentCache();
    }

    /**
     * Sets the persistent cache for this adapter
     *
     * @param persistentCache
     */
    public void setPersistentCache(
            String persistentCache)
    {
        m_typedDelegate.setPersistentCache(
                persistentCache);
    }

    /**
     * Returns the reconnect retry interval in ms
     *
     * @return Reconnect retry interval in ms (int)
     */
    public int getReconnectRetryIntervalMS()
    {
        return m_typedDelegate.getReconnectRetryIntervalMS();
    }

    /**
     * Sets the reconnect retry interval in ms
     *
     * @param reconnectRetryIntervalMS
     */
    public void setReconnectRetryIntervalMS(
            int reconnectRetryIntervalMS)
    {
        // Passed on unchecked; any range rule is left to the bean or to validators.
        m_typedDelegate.setReconnectRetryIntervalMS(
                reconnectRetryIntervalMS);
    }

    /**
     * Returns the number of reconnection retries
     *
     * @return Number of reconnection retries
     */
    public int getReconnectNumRetries()
    {
        return m_typedDelegate.getReconnectNumRetries();
    }

    /**
     * Sets the number of reconnection retries
     *
     * @param reconnectNumRetries
     */
    public void setReconnectNumRetries(
            int reconnectNumRetries)
    {
         m_typedDelegate.setReconnectNumRetries(
                 reconnectNumRetries);
    }

    /**
     * Returns the inbound batch size for this
     * adapter
     *
     * @return Inbound batch size (int)
     */
    public int getInboundBatchSize()
    {
        return m_typedDelegate.getInboundBatchSize();
    }

    /**
     * Sets the inbound batch size for this
     * adapter
     *
     * @param inboundBatchSize
     */
    public void setInboundBatchSize(
            int inboundBatchSize)
    {
        m_typedDelegate.setInboundBatchSize(
                inboundBatchSize);
    }

    /**
     * Returns the adapter server port
     *
     * @return Adapter server port (int)
     */
    public int getAdapterServerPort()
    {
        return m_typedDelegate.getAdapterServerPort();
    }

    /**
     * Sets the adapter server port
     *
     * @param adapterServerPort (int)
     */
    public void setAdapterServerPort(
            int adapterServerPort)
    {
        // The port is stored unchecked; values outside the valid port range are not refused here.
        m_typedDelegate.setAdapterServerPort(
                adapterServerPort);
    }

    /**
     * Returns boolean indicating whether or not
     * we're using an SSL port for the adapter server
     * for this adapter
     *
     * @return boolean indicating whether or not
     * we're using an SSL port for the adapter server
     */
    public boolean getAdapterServerPortSSLOption()
    {
        return m_typedDelegate.getAdapterServerPortSSLOption();
    }

    /**
     * Sets the boolean indicating whether
     * or not we're using an SSL port for the adapter
     * server
     *
     * @param adapterServerPortSSLOption boolean as above
     */
    public void setAdapterServerPortSSLOption(
            boolean adapterServerPortSSLOption)
    {
        m_typedDelegate.setAdapterServerPortSSLOption(
                adapterServerPortSSLOption);
    }

    /**
     * Returns boolean indicating whether or not
     * we're using an SSL port for the remote
     * directory in the subcomponent for this adapter
     *
     * @return boolean indicating whether or not
     * we're using an SSL port for the remote directory
     * in the subcomponent
     */
    public boolean getSubcomponentRemoteDirectorySSLOption()
    {
        return m_typedDelegate.getSubcomponentRemoteDirectorySSLOption();
    }

    /**
     * Sets the boolean indicating whether
     * or not we're using an SSL port for the remote
     * directory in the subcomponent
     *
     * @param remoteDirectorySSLOption
     */
    public void setSubcomponentRemoteDirectorySSLOption(
            boolean remoteDirectorySSLOption)
    {
        m_typedDelegate.setSubcomponentRemoteDirectorySSLOption(
                remoteDirectorySSLOption);
    }
}
