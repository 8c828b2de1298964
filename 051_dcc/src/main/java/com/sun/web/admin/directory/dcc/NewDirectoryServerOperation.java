/*
 * Adds a new Directory Server to the topology. setModel installs a cache entry for the server
 * being created, built on the ADS entry's property map. createServer runs the agent's "create"
 * command. modifyServerConfiguration prepares the instance for console access and, when the wizard
 * chose it, copies settings from another server. The copy step and restartServer share session
 * attributes keyed by the new server's ID plus each REQUIRE_RESTART_MODIFIED suffix: the copy sets
 * them, copyDirectoryServerConfiguration reads them to decide on a restart, and restartServer
 * removes them afterwards.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/** 
 * This class adds a Directory Server to the topology.
 */
public class NewDirectoryServerOperation extends NewServerOperation
{
    public static final String DEFAULT_SERVER_CERT_NAME = "defaultCert";

    String getSection() {
        return "newdirectoryserver";
    }

    public String getServerType() {
        return "DS";
    }

    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Links stored under "Close listeners" in the progress model, pointing at the reload links
        // of the task, server, suffix and agreement views.
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", TasksViewBean.class, "DSHref"));
        closeListeners.add(new PairFormLink("Form",   DirectoryServersViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",   SuffixesViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",   AgreementsViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",   AgreementsViewBean.class, "SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);

		// Placeholder cache entry describing the server being created
		final ADSServerCacheEntry adsEntry = getServer().getADSEntry();
		final Map sceProperties = adsEntry.getProperties();
        // The manager credentials go into the property map before the entry is built, so the
        // entry's getProperties() includes them.
        sceProperties.put( "manager dn", getManagerDN() );
        sceProperties.put( "manager pwd", getManagerPassword() );
		DSServerCacheEntry sce = new DSServerCacheEntry(){
			public String getConfigURL(){return "ldap://"+getHost()+":"+getPortString();}
			public String getDiscoveredURL(){return getConfigURL();}
			public String getRegisteredURL(){return getConfigURL();}
			public String getSecureRegisteredURL(){return null;}
			public boolean matchesURL(String url){return url.equals(getConfigURL());}
			public ADSServerCacheEntry getADSEntry(){return adsEntry;}
			public ServerCacheException getLastLoadException(){return null;}
			public Map getProperties(){return sceProperties;}
			public String getHostnameAndPort(){return getHost()+":"+getPortString();}
			public String getVersionNumber(){return null;}
			public boolean is6xRelease(){return false;}
			public boolean isCompletelyLoaded(){return false;}
			public void loadCompletely(){}
			public boolean isSchemaLoaded(){return true;}
			public void loadMonitoringCounters(){}
			public void loadSchema(){}
			public LDAPSchema getSchema(){return null;}
			private String getHost(){return (String)sceProperties.get("hostname");}
			private String getPortString(){return (String)sceProperties.get("port");}
			private String getSecurePortString(){return (String)sceProperties.get("secureport");}
			public Set getReplicas(){return new HashSet();}
			public Set getTasks(){return new HashSet();}
			public Set getPlugins(){return new HashSet();}
			public ReplicaCacheEntry findReplica(String dbName){return null;}
		};
		// From here getServer() returns this entry, which the copy step uses as its target and as
		// the source of the session-flag ID.
		setServer(sce);
	}

    /**
     * Creates the Directory Server instance through the agent.
     * @param dsMBean the agent MBean used to create the server.
     */
    protected void createServer(ServerMBean dsMBean) throws OperationException {
        // Options are flag/value pairs with the instance path last; types runs parallel, one entry
        // per option, with 1 only at the manager password value (index 1).
        String cmd = "create";
        String[] options;
        int[] types;
        // When isNobody reports false, 11 options are sent; when it reports true, "-u" and "-g"
        // with the owner are added, giving 15, and types grows to match.
        if (!ViewBeanUtils.isNobody(getOwner())) {
            options = new String[] {
                "-w",
                getManagerPassword(),
                "-p",
                getPort(),
                "-P",
                getSecurePort(),
                "-D",
                getManagerDN(),
                "-h",
                getHostName(),
                getPath()
            };
            types = new int[] {
                0,
                1,
                0,
                0,
                0,
                0,
                0,
                0,
		0,
		0,
		0,
	    };
        } else {
            options = new String[] {
                "-w",
                getManagerPassword(),
                "-p",
                getPort(),
                "-P",
                getSecurePort(),
                "-D",
                getManagerDN(),
                "-h",
                getHostName(),
                "-u",
                getOwner(),
                "-g",
                getOwner(),
                getPath()
            };
            types = new int[] {
                0,
                1,
                0,
                0,
                0,
                0,
                0,
                0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
	    };
        }

        startLineInTextArea();
        String[] arg = {getHostDisplay()};
        addTextInTextArea(getI18n().getMessage(getSection() + ".creating",
                                                arg), true);
        startTabInTextArea();
        startServerLogsInTextArea();
        try {
            // The log block and the tab are closed on the failure path before rethrowing, as on
            // success, so the text area nesting stays balanced.
            doMBeanOperation(dsMBean, cmd, options, types, null, getLocale());
        } catch (OperationException oe) {
           closeServerLogsInTextArea();
           closeTabInTextArea();
           throw oe;
        }
        closeServerLogsInTextArea();
        closeTabInTextArea();
    }

    /**
     * Returns true if a restart is needed: the access-setup result is ORed with the copy result,
     * so either one alone forces it. Naming and Slapy failures are logged and wrapped with a
     * message naming the host.
     */
    protected boolean modifyServerConfiguration() throws OperationException {
        boolean mustRestartServer = false;

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("general.operation.updatingserver"), true);
        addPointsInTextArea();
        DirContext dirContext = getDirContext();
        try {
            String[] urls = getADSUrls();
            mustRestartServer = ADSUtils.setupDSForDCCAccess(dirContext,
                        true, urls);
            addDoneInTextArea();
            if (mustCopyDirectoryServerConfiguration()) {
                mustRestartServer |= copyDirectoryServerConfiguration();
            }
            return mustRestartServer;
        } catch (NamingException ne) {
            ViewBeanUtils.debug(ne);
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                                                    getHostDisplay(), getI18n());
            throw new OperationException(msg, ne);
        } catch (SlapyException se) {
            ViewBeanUtils.debug(se);
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(se,
                                                    getHostDisplay(), getI18n());
            throw new OperationException(msg, se);
        }
    }

    /**
     * A missing radio value gives false, because equals is called on the literal.
     */
    private boolean mustCopyDirectoryServerConfiguration() {
        return ".radiobutton.copysettings".equals(
                        getWizardModel().getValue("Page2RadioButtonSettings"));
    }

    /**
     * Runs the copy synchronously with the server chosen in the wizard combo box as source, fully
     * loaded first if needed, and the new server as the only target. The copy shares this
     * operation's model, session and i18n.
     */
    private boolean copyDirectoryServerConfiguration() {
        boolean mustRestart = false;
        CopyDirectoryServerConfigurationOperation op =
                            new CopyDirectoryServerConfigurationOperation();
        DSServerCacheEntry sourceServer = getCopySourceServer();
        if (!sourceServer.isCompletelyLoaded()) {
            sourceServer.loadCompletely();
        }
        op.setSource(sourceServer);
        HashSet s = new HashSet();
        s.add(getServer());
        op.setTargetServers(s);
        op.setDummyDestinations(true);
        op.setSelectedSettingChildNames(getSelectedSettingChildNames());
        op.setWizardModel(getWizardModel());
        op.setSession(getSession());
        op.setI18n(getI18n());
        op.setDoEndRefresh(false);
        op.setModel(getModel());
        op.run(false);

        // Stops at the first key (server ID + suffix) holding Boolean.TRUE; absent or other values
        // leave the result false.
        String id = ViewBeanUtils.getServerID(getServer());
        String[] sessionAttrs = IViewBeanConstants.REQUIRE_RESTART_MODIFIED;
        for (int i=0; i<sessionAttrs.length && !mustRestart; i++) {
            if (Boolean.TRUE.equals(getSession().getAttribute(id + sessionAttrs[i]))) {
                mustRestart = true;
            }
        }
        return mustRestart;
    }

    /**
     * After the inherited restart, removes the restart flags for the new server, but only when
     * settings were copied, the only case in which this class reads them.
     */
    protected void restartServer(com.sun.directory.nquick.ServerMBean mBean) throws OperationException {
        super.restartServer(mBean);
        if (mustCopyDirectoryServerConfiguration()) {
            String id = ViewBeanUtils.getServerID(getServer());
            String[] sessionAttrs = IViewBeanConstants.REQUIRE_RESTART_MODIFIED;
            for (int i=0; i<sessionAttrs.length; i++) {
                if (Boolean.TRUE.equals(
                                getSession().getAttribute(id + sessionAttrs[i]))) {
                    getSession().removeAttribute(id + sessionAttrs[i]);
                }
            }
        }
    }

    /**
     * A name is kept only if its wizard value equals "true" in any letter case; null excludes it.
     * The array is the one the additional settings page registers as its setting children.
     */
    private Set getSelectedSettingChildNames() {
        Set selectedNames = new HashSet();
        String[] names = CopyDirectoryServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
        for (int i=0; i<names.length; i++) {
            String settingChildName = names[i];
            if ("true".equalsIgnoreCase((String)getWizardModel().getValue(settingChildName))) {
                selectedNames.add(settingChildName);
            }
        }
        return selectedNames;
    }

    /**
     * The combo value is a server ID, looked up among all DS servers in the topology cache.
     */
    private DSServerCacheEntry getCopySourceServer() {
        String id = (String)getWizardModel().getValue("Page2ComboboxServer");
        return ViewBeanUtils.getDirectoryServerForID(id,
                                        getTopologyCache().getAllDSServers());
    }
}
