/*
 * Installs, reads back and removes an identity synchronization plug-in entry on a directory server
 * over LDAP, and records the install in the configuration registry. The setters must run before
 * the LDAP methods, because connect reads the host, port, SSL flag and bind credentials from
 * fields. setupConfigRegistry must open the registry before setSelectedConnectors or
 * recordPluginInstallInCR use the facade. uploadDSPlugin returns the subcomponent ID that a caller
 * passes to recordPluginInstallInCR, which adds it to the adapter status and saves the
 * configuration.
 */
package com.sun.directory.wps.setup.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.setup.cromal.ConfigurationRegistryFacade;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;

import java.util.Map;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 * Installs and removes the identity synchronization plug-in of a Sun
 * directory server (the server the plug-in options name): its entry
 * "cn=Identity Synchronization Plugin, cn=plugins, cn=config", enabled for
 * the selected directory source's suffix; the plug-in is recorded in the
 * status of that source's connector in the configuration registry.
 */
public class DSPluginConfiguration {

    public static final String PLUGIN_DN = "cn=Identity Synchronization Plugin, cn=plugins, cn=config";

    /**
     * A process-wide singleton, so the registry opened here is the same one every other
     * getInstance caller sees.
     */
    private final ConfigurationRegistryFacade m_registry = ConfigurationRegistryFacade.getInstance();
    private String m_directorySource;
    private String m_host;
    private int m_port;
    private boolean m_useSSL;
    private String m_bindDN;
    private String m_bindPwd;
    private String m_certDbPath;
    private String m_secModDbPath;

    public void setSelectedDirectorySource(String dirSrcId) {
        m_directorySource = dirSrcId;
    }

    public void setDSPluginDirectoryServer(String host) {
        m_host = host;
    }

    public void setPortNumber(int port) {
        m_port = port;
    }

    public void setUseSSL(boolean ssl) {
        m_useSSL = ssl;
    }

    public void setBindDN(String dn) {
        m_bindDN = dn;
    }

    public void setBindPwd(String pwd) {
        m_bindPwd = pwd;
    }

    public void setCertificateDatabasePath(String path) {
        m_certDbPath = path;
    }

    public void setSecurityModuleDatabasePath(String path) {
        m_secModDbPath = path;
    }

    public void setupConfigRegistry(String host, int port, boolean useSSL, String bindDN, String bindPwd,
                                    String rootSuffix, String configPwd) throws RegistryFacadeException {
        m_registry.openRegistry(host, port, useSSL, bindDN, bindPwd, rootSuffix, configPwd);
    }

    /** Checks that the selected directory source has a connector. */
    public void setSelectedConnectors() throws WPSyncException {
        // getConnectorID matches the source ID case-insensitively, and a null or unmatched
        // m_directorySource both give null, so both throw here.
        if (m_registry.getConnectorID(m_directorySource) == null) {
            throw new WPSyncException(ErrorID.CROM_INVALID_ARGUMENT_2, new Object[] { "dirSrcId", m_directorySource });
        }
    }

    /** Nothing is kept for the plug-in in the registry beyond what recordPluginInstallInCR records. */
    public void setupDSPluginRegistry() {
    }

    private String subcomponentID() {
        // Host ds1 and port 389 give DSPLUGIN-ds1:389. The same string goes into nsslapd-pluginId
        // and into the registry record, so both must come from this method.
        return "DSPLUGIN-" + m_host + ":" + m_port;
    }

    private LDAPConnection connect() throws LDAPException {
        LDAPConnection ldc = m_useSSL ? new LDAPConnection(new JSSEBlindTrustSocketFactory()) : new LDAPConnection();
        // Binds with LDAP version 3 using the configured DN and password, and a connect or bind
        // failure reaches the caller as LDAPException.
        ldc.connect(3, m_host, m_port, m_bindDN, m_bindPwd);
        return ldc;
    }

    /** Adds (or replaces) the plug-in's entry; returns the plug-in's subcomponent ID. */
    public String[] uploadDSPlugin() throws WPSyncException {
        LDAPConnection ldc = null;
        try {
            ldc = connect();
            LDAPAttributeSet attrs = new LDAPAttributeSet();
            attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "nsSlapdPlugin", "extensibleObject" }));
            attrs.add(new LDAPAttribute("cn", "Identity Synchronization Plugin"));
            attrs.add(new LDAPAttribute("nsslapd-pluginEnabled", "on"));
            attrs.add(new LDAPAttribute("nsslapd-pluginType", "postoperation"));
            attrs.add(new LDAPAttribute("nsslapd-pluginId", subcomponentID()));
            // Carries the selected directory source ID, so setSelectedDirectorySource must be
            // called before uploading.
            attrs.add(new LDAPAttribute("nsslapd-pluginarg0", m_directorySource));
            try {
                // Deleting first turns the add into a replace. NO_SUCH_OBJECT only means there was
                // no earlier entry, and any other error aborts before the add.
                ldc.delete(PLUGIN_DN);
            } catch (LDAPException e) {
                if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
                    throw e;
                }
            }
            ldc.add(new LDAPEntry(PLUGIN_DN, attrs));
            return new String[] { subcomponentID() };
        } catch (LDAPException e) {
            // Every LDAP failure, including connect and bind, becomes
            // INSTALL_DSPLUGIN_UPLOAD_FAILED with the LDAPException as its cause.
            throw new WPSyncException(ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED, e);
        } finally {
            // Runs even when connect failed and ldc is still null, which disconnect accepts.
            disconnect(ldc);
        }
    }

    private static void disconnect(LDAPConnection ldc) {
        // Disconnect errors are dropped so they cannot replace the result or the exception of the
        // caller's try block.
        try {
            if (ldc != null) {
                ldc.disconnect();
            }
        } catch (LDAPException ignore) {
        }
    }

    public void recordPluginInstallInCR(String dirSrcId, String[] subcomponentIDs, String[] locations)
        throws RegistryFacadeException {
        // A null ID array means nothing to record, so the registry and the saved configuration are
        // left untouched. The facade throws when the source has no adapter or no adapter status.
        if (subcomponentIDs != null) {
            m_registry.recordPluginInstallInCR(dirSrcId, subcomponentIDs, locations);
            // The facade call only changes the adapter status held in memory, and this save writes
            // it to the registry.
            m_registry.saveConfiguration();
        }
    }

    /** The subcomponent ID of the plug-in installed on the plug-in server; null when none is. */
    public String[] getInstalledDSPluginSubcomponentID() throws RegistryFacadeException {
        LDAPConnection ldc = null;
        try {
            ldc = connect();
            LDAPEntry entry = ldc.read(PLUGIN_DN, new String[] { "nsslapd-pluginId" });
            LDAPAttribute id = entry == null ? null : entry.getAttribute("nsslapd-pluginId");
            // A null entry and an entry without the attribute both yield null, the same as a
            // missing entry.
            return id == null ? null : id.getStringValueArray();
        } catch (LDAPException e) {
            // An absent plug-in entry is a normal answer here, not an error.
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return null;
            }
            throw new RegistryFacadeException(ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED, e);
        } finally {
            disconnect(ldc);
        }
    }

    /** Removes the plug-in's entry from the plug-in server. */
    public void uninstallDSPlugin() throws RegistryFacadeException {
        LDAPConnection ldc = null;
        try {
            ldc = connect();
            ldc.delete(PLUGIN_DN);
        } catch (LDAPException e) {
            // Deleting an entry that is already gone counts as success, so uninstalling can be
            // repeated.
            if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
                throw new RegistryFacadeException(ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED, e);
            }
        } finally {
            disconnect(ldc);
        }
    }

    public void closeRegistry() throws RegistryFacadeException {
        // Closes the shared singleton facade that setupConfigRegistry opened.
        m_registry.closeRegistry();
    }
}
