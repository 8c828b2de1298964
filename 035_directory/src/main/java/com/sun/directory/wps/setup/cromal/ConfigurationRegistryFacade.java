package com.sun.directory.wps.setup.cromal;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The registry as the installer sees it: the connectors of the active
 * configuration by the directory sources they serve, their installation
 * state, and the directory server plug-ins recorded in their adapters' status.
 */
public class ConfigurationRegistryFacade extends BasicRegistryFacade {

    /**
     * One shared instance, so every caller works on the same opened registry and active
     * configuration.
     */
    private static final ConfigurationRegistryFacade s_instance = new ConfigurationRegistryFacade();

    public static ConfigurationRegistryFacade getInstance() {
        return s_instance;
    }

    public void openRegistry(String host, int port, boolean useSSL, String bindDN, String password,
                             String rootSuffix, String configPassword) throws RegistryFacadeException {
        if (useSSL) {
            // The socket factory is set before the registry opens so the connection uses it.
            // Without SSL the factory is left as it is.
            LDAPOverSSLSocketFactory.setFactory(new JSSEBlindTrustSocketFactory());
        }
        openRegistry(host, port, bindDN, password, rootSuffix, configPassword, null);
    }

    /** The connectors, the directory sources of their adapters and the adapters, as triples. */
    private List pairs() {
        // Built anew on each call from the active configuration, so it reflects changes made
        // since. A connector appears once per adapter that has a directory source. Adapters
        // without one are left out.
        List pairs = new ArrayList();
        ConnectorBean[] connectors = getActiveConfig().getConnectorArray();
        for (int k = 0; k < connectors.length; k++) {
            AdapterBean[] adapters = connectors[k].getAdapterArray();
            for (int j = 0; j < adapters.length; j++) {
                if (adapters[j].getDirectorySource() != null) {
                    pairs.add(new Object[] { connectors[k], adapters[j].getDirectorySource(), adapters[j] });
                }
            }
        }
        return pairs;
    }

    /** The connector (0) or adapter (2) serving the directory source; null when there is none. */
    private Object serving(String dirSrcId, int which) {
        List pairs = pairs();
        for (int k = 0; k < pairs.size(); k++) {
            Object[] p = (Object[]) pairs.get(k);
            // Matching ignores case, and the first matching pair wins. A null ID never matches.
            if (dirSrcId != null && dirSrcId.equalsIgnoreCase(((DirectorySourceBean) p[1]).getId())) {
                return p[which];
            }
        }
        return null;
    }

    private ConnectorBean connectorOf(String dirSrcId) {
        return (ConnectorBean) serving(dirSrcId, 0);
    }

    /** The ID of the connector serving the directory source; null when there is no such source. */
    public String getConnectorID(String dirSrcId) {
        ConnectorBean connector = connectorOf(dirSrcId);
        return connector == null ? null : connector.getConnectorID();
    }

    private static boolean installed(ConnectorBean connector) {
        StatusBean status = connector.getStatus();
        // A missing status or a missing state counts as not installed, the same as UNINSTALLED.
        return status != null && status.getState() != null && status.getState() != StatusState.UNINSTALLED;
    }

    /** The directory sources whose connectors are installed. */
    public DirectorySourceBean[] getAllInstalledDirectorySources() {
        List found = new ArrayList();
        List pairs = pairs();
        for (int k = 0; k < pairs.size(); k++) {
            Object[] p = (Object[]) pairs.get(k);
            // A source is listed once for each adapter that serves it under an installed
            // connector.
            if (installed((ConnectorBean) p[0])) {
                found.add(p[1]);
            }
        }
        return (DirectorySourceBean[]) found.toArray(new DirectorySourceBean[found.size()]);
    }

    /** Marks the directory source's connector uninstalled, in the configuration and its status entry. */
    public void uninstallConnectorByDirSrcID(String dirSrcId) throws RegistryFacadeException {
        ConnectorBean connector = connectorOf(dirSrcId);
        // An unknown directory source is an argument error, not a no-op.
        if (connector == null) {
            throw new RegistryFacadeException(ErrorID.CROM_INVALID_ARGUMENT_2, new Object[] { "dirSrcId", dirSrcId });
        }
        StatusBean status = connector.getStatus();
        if (status == null) {
            // A connector with no status gets one here, keyed by its connector ID, so the
            // uninstalled state can be recorded.
            status = new StatusBean();
            status.setId(connector.getConnectorID());
            connector.setStatus(status);
        }
        status.setState(StatusState.UNINSTALLED);
        updateStatus(status);
    }

    /** Writes the active configuration to the registry. */
    public void saveConfiguration() throws RegistryFacadeException {
        try {
            getDAO().writeConfiguration(getActiveConfig().getUniqueName());
        } catch (WPSyncConfigurationException e) {
            // The ID, arguments and cause are kept, so callers see only RegistryFacadeException
            // with the same error.
            throw new RegistryFacadeException(e.getId(), e.getMessageArguments(), e.getCause());
        }
    }

    /**
     * Records the installed plug-ins ("ID=location") in the status of the adapter serving the
     * source, where printstat reads them; saveConfiguration writes them.
     */
    public void recordPluginInstallInCR(String dirSrcId, String[] subcomponentIDs, String[] locations)
        throws RegistryFacadeException {
        AdapterBean adapter = (AdapterBean) serving(dirSrcId, 2);
        // Unlike uninstall, a missing adapter status is not created here; the call fails instead.
        if (adapter == null || adapter.getAdapterStatus() == null) {
            throw new RegistryFacadeException(ErrorID.CROM_INVALID_ARGUMENT_2, new Object[] { "dirSrcId", dirSrcId });
        }
        StatusBean status = adapter.getAdapterStatus();
        List values = new ArrayList(Arrays.asList(status.getInstalledSubcomponents()));
        for (int k = 0; k < subcomponentIDs.length; k++) {
            // Entries are appended without removing earlier ones for the same ID. When there are
            // fewer locations than IDs, the last location is reused. For example, IDs {a, b, c}
            // with locations {x} give a=x, b=x, c=x.
            values.add(subcomponentIDs[k] + "=" + locations[Math.min(k, locations.length - 1)]);
        }
        // Nothing is written to the registry here; saveConfiguration must follow.
        status.setInstalledSubcomponents((String[]) values.toArray(new String[values.size()]));
    }

    /** Removes the plug-ins from the status of every adapter that records them, and saves the configuration. */
    public void recordPluginUninstallInCR(String[] subcomponentIDs) throws RegistryFacadeException {
        if (subcomponentIDs == null) {
            return;
        }
        boolean changed = false;
        List pairs = pairs();
        for (int k = 0; k < pairs.size(); k++) {
            StatusBean status = ((AdapterBean) ((Object[]) pairs.get(k))[2]).getAdapterStatus();
            if (status == null) {
                continue;
            }
            List values = new ArrayList(Arrays.asList(status.getInstalledSubcomponents()));
            int before = values.size();
            for (int j = 0; j < subcomponentIDs.length; j++) {
                // The loop runs backwards so removing an entry does not skip the one after it.
                for (int i = values.size() - 1; i >= 0; i--) {
                    // The "=" keeps an ID from matching a longer ID that starts with it. For
                    // example, "DSPLUGIN-h:1" does not remove "DSPLUGIN-h:10=...".
                    if (((String) values.get(i)).startsWith(subcomponentIDs[j] + "=")) {
                        values.remove(i);
                    }
                }
            }
            if (values.size() < before) {
                status.setInstalledSubcomponents((String[]) values.toArray(new String[values.size()]));
                changed = true;
            }
        }
        // The configuration is written only when some entry was actually removed.
        if (changed) {
            saveConfiguration();
        }
    }
}
