package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.LoggerConfigurationModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.StatusModel;

/**
* Command line interface Wrapper model for a Connector
*/
public class ConnectorModel extends CROMModel
{

    /**
     * Typed cast for wrapped object
     */
    private ConnectorBean m_typedDelegate = null;

    /**
     * @return Wrapped ConnectorBean Object
     */
    protected ConnectorBean getTypedDelegate()
    {
        return m_typedDelegate;
    }

    /**
     * Default Constructor
     */
    public ConnectorModel() {}

    /**
     * Constructor with wrapped bean
     *
     * @param bean ConnectorBean
     */
    public ConnectorModel(ConnectorBean bean)
    {
        // Both the base class and the typed field hold the same bean, so the typed accessors and
        // the base class stay on one object.
        super(bean);
        m_typedDelegate = bean;
    }

    /**
     * @return Connector(String) ID String
     */
    public String getConnectorID() {
        // A model built with the default constructor has a null delegate, so every accessor here
        // throws NullPointerException.
        return m_typedDelegate.getConnectorID();
    }

    /**
     * Sets the connector id for this wrapped object
     *
     * @param connectorID Sets the connector id
     */
    public void setConnectorID(String connectorID) {
        m_typedDelegate.setConnectorID(connectorID);
    }

    /**
     * @return Status model for this Connector
     */
    public StatusModel getStatus() {
        StatusBean bean =
                m_typedDelegate.getStatus();
        return (StatusModel)
                 ModelFactory.wrapBean(bean);
    }

    /**
     * Sets the status for this Connector wrapped
     * object (ConnectorBean)
     *
     * @param statusModel StatusModel
     */
    public void setStatus(StatusModel statusModel) {
        m_typedDelegate.setStatus(
                statusModel.getTypedDelegate());
    }

    /**
     * Returns the MQTtopic associated with this
     * Connector
     *
     * @return MQ topic associated with Connector
     */
    public MQTopicModel getMQTopic() {
        MQTopicBean bean =
                m_typedDelegate.getConnectorTopic();
        // The cast relies on ModelFactory mapping an MQTopicBean to an MQTopicModel.
        return (MQTopicModel) ModelFactory.wrapBean(bean);
    }

    /**
     * Sets the MQTopic for this Connector
     *
     * @param topic MQTopicModel
     */
    public void setMQTopic(MQTopicModel topic) {
        m_typedDelegate.setConnectorTopic(
                topic.getTypedDelegate());
    }

    /**
     * @return SAINT Credentials Model for this connector
     */
    public SAINTCredentialsModel getSAINTCredentials()
    {
        SAINTCredentialsBean bean =
                m_typedDelegate.getAdapterServerCredentials();
        // The credentials are read from the adapter server credentials on the bean; the cast
        // relies on ModelFactory mapping that bean to this CLI model.
        return (SAINTCredentialsModel)ModelFactory.wrapBean(bean);
    }

    /**
     * Sets the Adapter Server Credentials for the SAINT
     * associated with this connector
     *
     * @param adapterServerCreds SAINT Credentials fro Adapter Server
     */
    public void setSAINTCredentials(SAINTCredentialsModel adapterServerCreds) {
        // The cast is needed because the getter on the CLI credentials model returns the
        // CredentialsBean type, not SAINTCredentialsBean.
        m_typedDelegate.setAdapterServerCredentials(
                (SAINTCredentialsBean)adapterServerCreds.getTypedDelegate());
    }

    /**
     * @return Certificate database location for connector
     */
    public String getCertificateDatabaseLocation()
    {
        return m_typedDelegate.getCertificateDatabaseLocation();
    }

    /**
     * Sets the certificate database location
     *
     * @param certificateDatabaseLocation
     */
    public void setCertificateDatabaseLocation(
            String certificateDatabaseLocation)
    {
        m_typedDelegate.setCertificateDatabaseLocation(
                certificateDatabaseLocation);
    }

    /**
     * @return Returns the synch message timeout in MS
     */
    public int getSynchronousMessageTimeoutMS()
    {
        return m_typedDelegate.getSynchronousMessageTimeoutMS();
    }

    /**
     * Sets the synch message timeout in MS
     *
     * @param synchronousMessageTimeoutMS
     */
    public void setSynchronousMessageTimeoutMS(
            int synchronousMessageTimeoutMS)
    {
        m_typedDelegate.setSynchronousMessageTimeoutMS(
                synchronousMessageTimeoutMS);
    }

    /**
     * @return Element definitions file path as string
     */
    public String getEltDefsFile()
    {
        return m_typedDelegate.getEltDefsFile();
    }

    /**
     * Sets the element definitions file path as string
     *
     * @param eltDefsFile
     */
    public void setEltDefsFile(
            String eltDefsFile)
    {
        m_typedDelegate.setEltDefsFile(eltDefsFile);
    }

    /**
     * Returns the certificate database name
     *
     * @return Certificate database name
     */
    public String getCertificateDatabaseName()
    {
        return m_typedDelegate.getCertificateDatabaseName();
    }

    /**
     * Sets the certificate database name
     *
     * @param certificateDatabaseName
     */
    public void setCertificateDatabaseName(
            String certificateDatabaseName)
    {
        m_typedDelegate.setCertificateDatabaseName(
                certificateDatabaseName);
    }

    /**
     * Returns the decoded certificate database password
     * for this Connector
     *
     * @return Certificate database password for this Connector
     */
    public String getAndDecodeCertificateDatabasePassword()
    {
        // Decoding happens in the bean; this model only passes the plain value through.
        return m_typedDelegate.getAndDecodeCertificateDatabasePassword();
    }

    /**
     * Encodes and sets the certificate database password for
     * this Connector
     *
     * @param certificateDatabasePassword
     */
    public void setAndEncodeCertificateDatabasePassword(
            String certificateDatabasePassword)
    {
        // The plain password is handed to the bean, which encodes it before storing.
        m_typedDelegate.setAndEncodeCertificateDatabasePassword(
                certificateDatabasePassword);
    }

    /**
     * Returns the host for the Adapter Server for this connector
     * @return Adapter Server host for this Connector
     */
    public String getAdapterServerHost()
    {
        return m_typedDelegate.getAdapterServerHost();
    }

    /**
     * Sets the Adapter Server host for this Connector
     *
     * @param adapterServerHost
     */
    public void setAdapterServerHost(
            String adapterServerHost)
    {
        m_typedDelegate.setAdapterServerHost(adapterServerHost);
    }

    /**
     * @return Array of Adapter Models associated with this Connector
     */
    public AdapterModel[] getAdapterArray()
    {
        CROMBean[] beans =
                m_typedDelegate.getAdapterArray();
        // The array is sized to match the bean array so wrapBeans can fill it in place; the cast
        // relies on wrapBeans returning that array.
        AdapterModel[] models =
                new AdapterModel[beans.length];
        return  (AdapterModel[]) ModelFactory.
                wrapBeans(beans, models);
    }

    /**
     * Adds an Adapter to this Connector
     *
     * @param adapter AdapterModel
     */
    public void addAdapter(AdapterModel adapter) {
        // The adapter is given through its bean, so it must have been built around one; a
        // default-constructed model passes null.
        m_typedDelegate.addAdapter(adapter.getTypedDelegate());
    }

    /**
     * Removes an adapter from this connector
     *
     * @param adapter AdapterModel
     */
    public void removeAdapter(AdapterModel adapter) {
        // Removal is by the wrapped bean, so the model passed in must wrap the same bean that was
        // added.
        m_typedDelegate.removeAdapter(adapter.getTypedDelegate());
    }
    
    /**
     * Returns an array of the Connector Processor Logger
     * Configuration Model Objects for this Connector
     * 
     * @return An array of the Connector Processor Logger
     * Configuration Model Objects for this Connector
     */
    public LoggerConfigurationModel[] getLoggerConfigurationArray()
    {
        CROMBean[] beans =
                m_typedDelegate.getConnectorLoggerArray();
        // The array is sized to match the bean array and is filled by wrapBeans.
        LoggerConfigurationModel[] models =
                new LoggerConfigurationModel[beans.length];
        return  (LoggerConfigurationModel[]) ModelFactory.wrapBeans(beans, models);
    }

    /**
     * Adds a Connector Processor LoggerConfigurationModel to this Connector
     *
     * @param clogger Connector Processor LoggerConfigurationModel
     */
    public void addLoggerConfiguration(LoggerConfigurationModel clogger)
    {
        // The logger is linked to the connector logger list on the bean.
        m_typedDelegate.addConnectorLogger(clogger.getTypedDelegate());
    }

    /**
     * Removes a Connector Processor LoggerConfigurationModel from this Connector
     *
     * @param clogger Connector Processor LoggerConfigurationModel
     */
    public void removeLoggerConfiguration(LoggerConfigurationModel clogger)
    {
        m_typedDelegate.removeConnectorLogger(clogger.getTypedDelegate());
    }
    
    /**
     * Sets the installation information to be associated
     * with this connector.
     */
    public void setInstallationInformation (String ii) {
        m_typedDelegate.setInstallationInformation(ii);
    }

    /**
     * Gets the installation information associated
     * with this connector.
     */
    public String getInstallationInformation()
    {
        return m_typedDelegate.getInstallationInformation();
    }
}
