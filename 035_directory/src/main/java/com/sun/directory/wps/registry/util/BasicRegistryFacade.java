/*
 * Opens the configuration directory through an LDAP access object and rejects a deployment
 * password whose SHA-256 hex digest differs from the one stored in the console configuration. It
 * then reads the active configuration, or starts an empty one. The access object is published to
 * ConfigurationRegistryDAOSingleton and kept in m_dao, and later registry calls go through getDAO,
 * which throws once closeRegistry has cleared it. Both fields are read and written only inside
 * synchronized methods.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPConnection;

/**
 * The registry as the tools see it: opened on a configuration directory
 * (checking the deployment password against the digest the console
 * configuration keeps), holding the active configuration read from it (a
 * new, empty one when there is none), with the topics, status and
 * installation steps read from it.
 */
public class BasicRegistryFacade {

    /** The name the active configuration is kept under. */
    public static final String ACTIVE_CONFIGURATION_NAME = "active";

    private LDAPConfigurationRegistryDAO m_dao;
    private ActiveConfigurationBean m_activeConfig;
    private final XMLFileAccessHandler m_configFileAccess = new XMLFileAccessHandler();

    public synchronized void openRegistry(String host, int port, String userDn, String userPassword,
                                          String rootSuffix, String deploymentPassword, LDAPConnection ldc)
        throws RegistryFacadeException {
        try {
            // A connection passed in is reused as it is; otherwise a new one connects and binds
            // with the given credentials.
            LDAPConfigurationRegistryDAO dao = ldc != null
                ? new LDAPConfigurationRegistryDAO(ldc, rootSuffix)
                : new LDAPConfigurationRegistryDAO(host, port, userDn, userPassword, rootSuffix);
            ConsoleConfigurationBean console = dao.getConsoleConfiguration();
            String digest = console == null ? null : console.getDeploymentPasswordDigest();
            // The password is checked only when a digest is stored; with no console configuration
            // or no digest, any password opens the registry.
            if (digest != null && !digest.equals(digest(deploymentPassword))) {
                throw new RegistryFacadeException(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD);
            }
            // An absent entry gives null here, so a fresh configuration named "active" is started
            // for writeConfiguration to store later.
            ActiveConfigurationBean active = dao.readConfiguration(ACTIVE_CONFIGURATION_NAME);
            if (active == null) {
                active = new ActiveConfigurationBean();
                active.setUniqueName(ACTIVE_CONFIGURATION_NAME);
            }
            // Published only after the password check and the read succeed, so a failed open
            // leaves the previous access object and configuration in place.
            ConfigurationRegistryDAOSingleton.setInstance(dao);
            m_dao = dao;
            // Must follow the m_dao assignment, because setActiveConfig registers the bean with
            // m_dao, and writeConfiguration("active") throws for a name that was never registered.
            setActiveConfig(active);
        } catch (WPSyncConfigurationException e) {
            // Rewraps the failure with the same error ID, arguments and cause, so callers see one
            // exception type.
            throw new RegistryFacadeException(e.getId(), e.getMessageArguments(), e.getCause());
        }
    }

    /** The digest of a deployment password as the console configuration keeps it. */
    public static String digest(String password) {
        try {
            // String.valueOf turns a null password into the text "null", so null is hashed instead
            // of throwing.
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int k = 0; k < d.length; k++) {
                // Setting bit 8 keeps leading zeros: byte 0x0a becomes 0x10a, which prints as
                // "10a", and substring(1) leaves "0a". Each byte therefore gives two hex digits,
                // and the digest is 64 characters.
                sb.append(Integer.toHexString((d[k] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public synchronized void closeRegistry() throws RegistryFacadeException {
        // State is cleared before disconnecting, so the facade counts as closed even when
        // disconnect throws.
        LDAPConfigurationRegistryDAO dao = m_dao;
        m_dao = null;
        m_activeConfig = null;
        ConfigurationRegistryDAOSingleton.setInstance(null);
        if (dao != null) {
            try {
                dao.getConnection().disconnect();
            } catch (netscape.ldap.LDAPException e) {
                throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION, e);
            }
        }
    }

    public synchronized void assertIsOpen() throws RegistryFacadeException {
        if (m_dao == null) {
            throw new RegistryFacadeException(ErrorID.CROM_NOT_CONNECTED);
        }
    }

    public synchronized LDAPConfigurationRegistryDAO getDAO() throws RegistryFacadeException {
        assertIsOpen();
        return m_dao;
    }

    public synchronized ActiveConfigurationBean getActiveConfig() {
        // The bean made here is assigned directly, so unlike one passed to setActiveConfig it is
        // not registered with the access object.
        if (m_activeConfig == null) {
            m_activeConfig = new ActiveConfigurationBean();
            m_activeConfig.setUniqueName(ACTIVE_CONFIGURATION_NAME);
        }
        return m_activeConfig;
    }

    /** Makes the configuration the active one, to be written under its name. */
    public synchronized void setActiveConfig(ActiveConfigurationBean config) {
        m_activeConfig = config;
        // With no registry open, or for null, the configuration is only kept here.
        if (m_dao != null && config != null) {
            m_dao.addConfiguration(config);
        }
    }

    public XMLFileAccessHandler getConfigFileAccess() {
        return m_configFileAccess;
    }

    public TopicParams getTopicParams(MQTopicBean topic) {
        // A null topic gives null rather than params with a null name and key.
        return topic == null ? null : new TopicParams(topic.getTopicName(), topic.getTopicKey());
    }

    public SystemManagerConfigurationBean getSystemManagerConfiguration() throws RegistryFacadeException {
        try {
            return getDAO().getSystemManagerConfiguration();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e.getMessageArguments(), e.getCause());
        }
    }

    public TopicParams getSystemManagerTopicParams() throws RegistryFacadeException {
        SystemManagerConfigurationBean sm = getSystemManagerConfiguration();
        // A missing system manager configuration and a missing topic are reported as the same
        // error.
        if (sm == null || sm.getSystemManagerTopic() == null) {
            throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
        }
        return getTopicParams(sm.getSystemManagerTopic());
    }

    public void updateStatus(StatusBean status) throws RegistryFacadeException {
        try {
            getDAO().updateStatus(status);
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e.getMessageArguments(), e.getCause());
        }
    }

    /**
     * The steps of the installation: a configuration with its connectors,
     * then each connector installed.
     */
    public InstallationStep[] getInstallationSteps() {
        List steps = new ArrayList();
        ConnectorBean[] connectors = getActiveConfig().getConnectorArray();
        // The configure step counts as done once the active configuration has at least one
        // connector.
        steps.add(new InstallationStep(ErrorID.getLocalizedMessage(ErrorID.INSTALL_STEP_CONFIGURE),
                                       connectors.length > 0));
        for (int k = 0; k < connectors.length; k++) {
            StatusBean status = connectors[k].getStatus();
            // A connector with no status or no state counts as not installed, as does one in state
            // UNINSTALLED.
            boolean installed = status != null && status.getState() != null
                && status.getState() != StatusState.UNINSTALLED;
            steps.add(new InstallationStep(ErrorID.getLocalizedMessage(ErrorID.INSTALL_STEP_CONNECTOR_1,
                                                                       connectors[k].getConnectorID()),
                                           installed));
        }
        return (InstallationStep[]) steps.toArray(new InstallationStep[steps.size()]);
    }

    /**
     * The connector's installation information, "HOST" or "HOST.DOMAIN"
     * (the host name up to the first dot).
     */
    public static ConnectorInstallationInfo getConnectorInstallationInfoFromBean(ConnectorBean connector) {
        String info = connector.getInstallationInformation();
        if (info == null) {
            // With no installation information, the adapter server host is used and there is no
            // domain.
            return new ConnectorInstallationInfo(connector.getAdapterServerHost(), null);
        }
        int dot = info.indexOf('.');
        // Splits at the first dot only, so "h1.d1.d2" gives host "h1" and domain "d1.d2"; with no
        // dot, the whole text is the host.
        return dot < 0 ? new ConnectorInstallationInfo(info, null)
            : new ConnectorInstallationInfo(info.substring(0, dot), info.substring(dot + 1));
    }
}
