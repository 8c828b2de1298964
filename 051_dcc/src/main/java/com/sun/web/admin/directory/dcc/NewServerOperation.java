/*
 * Runs the wizard steps that create a new server, register it in the ADS, start it and configure
 * it; concrete subclasses supply the creation and configuration steps. setModel must be called
 * first: it reads the wizard model out of the progress model and installs a placeholder server
 * entry built from the wizard fields. Later getters such as getPort and getOwner read from that
 * placeholder. run then works through the steps on the progress thread, writing bar text, bar
 * ratio, the main message and the error flag back into the shared progress model. The view bean
 * reads those values from the same model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.cacao.invocation.InvocationException;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class contains a method run(); It is used
 * by operations implementing registration of a new server.
 */
public abstract class NewServerOperation extends JMXAuthenticationOperation {

    /**
     * Phase codes that run assigns to its local status as it moves from one step to the next; the
     * values only need to be distinct.
     */
    private final int CREATING = 1;
    private final int STARTING = 2;
    private final int MODIFYING_SERVER_CONFIGURATION = 3;
    private final int RESTARTING = 4;
    private final int MODIFYING_ADS = 5;

    /**
     * Prefix for the message keys of the concrete operation, used as section + ".succeeded" and
     * section + ".error.main" in run.
     */
    abstract String getSection();
    /**
     * Stored under "servertype" both in the placeholder entry and in the properties registered in
     * the ADS.
     */
    public abstract String getServerType();

    /**
     * Key under which the progress model holds the wizard model; getWizardModel reads it back with
     * this exact string.
     */
    public final static String WIZARD_MODEL = "Wizard Model";

    /**
     * Sets the progress model and creates a dummy server entry from
     * the values entered in the wizard model.
     */
    public void setModel(ProgressModel model) {
        // Must run before getWizardModel, which reads the wizard model from the model set here.
        super.setModel(model);
        Model wm = getWizardModel();
        if (wm != null) {
            // Uses the same property keys that modifyADS later registers, so getters reading from
            // getServer() find the wizard values under those keys.
            final Map sceProperties = new HashMap();
            sceProperties.put("hostname",
                    wm.getValue("host name"));
            sceProperties.put("port",
                    wm.getValue("Page1TextfieldPort"));
            sceProperties.put("secureport",
                    wm.getValue("Page1TextfieldSecurePort"));
            sceProperties.put("ipath",
                    wm.getValue("Page1TextfieldPath"));
            sceProperties.put("servertype",
                    getServerType());
            sceProperties.put("instanceowner",
                    wm.getValue("Page1TextfieldUserId"));
            sceProperties.put("description",
                    wm.getValue("Page1TextfieldDescription"));

            /* Create a dummy server for which all we know are its properties */
            ServerCacheEntry sce = new ServerCacheEntry() {
                private ADSServerCacheEntry adsEntry =
                    new ADSServerCacheEntry() {
                        public Map getProperties() {
                            return sceProperties;
                        }
                        public String getURL() {
                            return getNonSecureURL();
                        }
                        public String getNonSecureURL() {
                            return "ldap://" + getHost() + ":" + getPortString();
                        }
                        public String getSecureURL() {
                            return "ldaps://" +
                                getHost() + ":" + getSecurePortString();
                        }
                        public boolean hasV6Agent() {
                            return false;
                        }
                };
                // Built from the plain port only, the same form as getLDAPUrl, so the placeholder
                // and the LDAP URL used elsewhere agree.
                public String getConfigURL() {
                    return "ldap://" + getHost() + ":" + getPortString();
                }
                public String getSecureConfigURL() {
                    /* Left unimplemented */
                    return null;
                }
                public String getDiscoveredURL() {
                    /* Approximated by the configuration URL */
                    return getConfigURL();
                }
                public String getRegisteredURL() {
                    /* Approximated by the configuration URL */
                    return getConfigURL();
                }
                public String getSecureRegisteredURL() {
                    /* Approximated by the secure configuration URL */
                    return getSecureConfigURL();
                }
                public boolean matchesURL(String url) {
                    return url.equals(getConfigURL());
                }
                public ADSServerCacheEntry getADSEntry() {
                    return adsEntry;
                }
                public ServerCacheException getLastLoadException() {
                    /* Left unimplemented */
                    return null;
                }
                public Map getProperties() {
                    return sceProperties;
                }
                // Same "host:port" form that getHostDisplay derives from the LDAP URL.
                public String getHostnameAndPort() {
                    return getHost() + ":" + getPortString();
                }
                public String getVersionNumber() {
                    /* Left unimplemented */
                    return null;
                }
                public boolean is6xRelease() {
                    /* Left unimplemented */
                    return false;
                }
                public boolean isCompletelyLoaded() {
                    /* Left unimplemented */
                    return false;
                }
                public void loadCompletely() {
                    /* Left unimplemented */
                }
                public void loadSchema() {
                    /* Left unimplemented */
                }
                public boolean isSchemaLoaded() {
                    /* Left unimplemented */
                    return false;
                }
                public LDAPSchema getSchema() {
                    /* Left unimplemented */
                    return null;
                }

                // These casts assume the wizard stored the fields as Strings; any other type fails
                // with ClassCastException when a URL is built.
                private String getHost() {
                    return (String)sceProperties.get("hostname");
                }

                private String getPortString() {
                    return (String)sceProperties.get("port");
                }

                private String getSecurePortString() {
                    return (String)sceProperties.get("secureport");
                }
            };
            // From here on getServer() returns this placeholder until something else replaces it.
            setServer(sce);
        } else {
            // Raised when the progress model has no value under WIZARD_MODEL, because none of the
            // getters below could work without it.
            throw new IllegalArgumentException(
                "Progress model does not contain wizard model");
        }
    }

    /**
     * No path check is performed by this operation
     */
    public boolean requirePathCheck() {
        // Always false for new-server operations.
        return false;
    }

    /**
     * This operation does not require authentication to the directory server
     */
    public boolean requiresDSAuthentication() {
        return false;
    }

    public boolean askForPasswordDB() {
        return false;
    }

    public boolean askForContinuationIfAgentUnreachable() {
        return false;
    }

    public boolean askForContinuationIfServerDoesNotExist() {
        /* Have to let the progress thread proceed and then check if the server
         * is running.
         */
        return false;
    }
    /**
     * System administrator rights are demanded for every MBean, whatever its state.
     */
    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        return true;
    }

    /**
     * This is the method run during the progress thread.  It goes
     * through all the phases of creating, registering and possibly
     * starting a server.  The state shared between this thread and
     * the viewBean is accessible through the getModel()
     * accessor.
     */
    public void run() {
        // Outer try catches any exception the inner handlers do not, so the page always ends with
        // either a success message or an error message.
        try {

            /* Assume starting point for progressbar
             */
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(
                    JMXAuthenticationOperation.STARTING_BAR_RATIO, _startTime, getI18n()));
            // The ratio is set together with the text so the bar and its caption start in step.
            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);

            /* The status is only really needed if bailing out due to an unexpected
             * exception
             */
            int status = CREATING;

            /*
             * This takes up some time
             */

            ServerMBean mBean = (ServerMBean) getWizardModel().getValue("mbean");
            // This operation is registered as a listener on the MBean, with no filter or handback,
            // before any step that uses it.
            mBean.addNotificationListener(this, null, null);

            // Inner try handles failures that the steps report as OperationException or
            // ADSCacheException; either way control still reaches the MBean release below.
            try {
                // Creation comes first because modifyADS reads the certificate from the new
                // instance path through the same MBean.
                createServer(mBean);
                // Increments passed to updateProgressBar are 10 after creation, 10 after
                // registration and 40 after a start.
                updateProgressBar(new Integer(10), _startTime);

                status = MODIFYING_ADS;
                modifyADS(mBean);
                updateProgressBar(new Integer(10), _startTime);


                // The server is started only if nothing answers yet at its LDAP URL, so a server
                // that is already up skips this step and its progress increment.
                if (!isServerRunning()) {
                    status = STARTING;
                    startLineInTextArea();
                    startServer(mBean);
                    // A freshly started server has no pending restart, so any stale
                    // REQUIRES_RESTART flag is dropped.
                    ServerStatusCache.removeStatus
                            (getServer(), ServerStatus.REQUIRES_RESTART);
                    updateProgressBar(new Integer(40), _startTime);
                }

                status = MODIFYING_SERVER_CONFIGURATION;
                // The subclass reports whether its changes need a restart; when it returns false
                // the restart and the 70 increment are skipped.
                boolean mustRestartServer = modifyServerConfiguration();

                if (mustRestartServer) {
                    updateProgressBar(new Integer(70), _startTime);
                    status = RESTARTING;
                    startLineInTextArea();
                    restartServer(mBean);
                    ServerStatusCache.removeStatus
                        (getServer(), ServerStatus.REQUIRES_RESTART);
                }

                 /* Assign to server group */
                String newServerGroup = getNewServerGroup();
                // Null when the group checkbox on the second page was not set to "true".
                if (newServerGroup != null) {
                    String serverId = ViewBeanUtils.getServerID(getServer());
                    ServerGroupCacheEntry sg =
                        ViewBeanUtils.getServerGroupByName(newServerGroup,
                                                           getSession());
                    // If no group of that name is found, the assignment is skipped without any
                    // message.
                    if (sg != null) {
                        /* Compute the new set of server group members */
                        Set members =
                            ViewBeanUtils.serverSetToServerIdSet(sg.getMembers());
                        // Adding to a Set means a server already listed as a member is not added
                        // twice.
                        members.add(serverId);
                        Map sgMap = new HashMap();
                        sgMap.put("servergroup-name",
                                  sg.getName());
                        sgMap.put("servergroup-member",
                             members);

                        ADSContext adsContext = getADSContext();
                        try {
                            // The update writes the full member set, old members plus this one,
                            // under the group name.
                            adsContext.updateServerGroup(sgMap);
                        } catch (ADSContextException e) {
                            Object[] args =
                                { serverId, newServerGroup, e.getMessage() };
                            // Failing to join the group is reported but not fatal: run still goes
                            // on to refresh and to show the success message.
                            reportError(getI18n().getMessage(
                                "newserver.error.failedtoaddtoservergroup",
                                args));
                        }
                    }
                }

                /* Tell other view beans that something changed */
                ViewBeanUtils.doRefresh(getSession());

                /* Make progress bar full  */
                getModel().setValue("Progress Bar text",
                        ViewBeanUtils.getProgressMessage(
                        JMXAuthenticationOperation.COMPLETED_BAR_RATIO, _startTime, getI18n()));
                // Completion is shown only after every step, including the refresh, has returned.
                getModel().setValue("Progress Bar ratio",
                        COMPLETED_BAR_RATIO);

                /* Display success message */
                getModel().setValue("Page main text",
                        getI18n().getMessage(
                        getSection() + ".succeeded", new String[] { getHostDisplay() }));
            } catch (OperationException oe) {
                /* OperationExceptions are those which are thrown when we
                 * expect something to go wrong.  The cause is transmitted
                 * to the user in the error.
                 */

                getModel().setValue("Page main text",
                        getI18n().getMessage(
                        getSection() + ".error.main"));
                // On an expected failure the bar caption is replaced by a generic error text
                // instead of a ratio message.
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage(
                        "general.operation.error.bar"));

                startLineInTextArea();
                addErrorInTextArea(oe);
                // This flag is how the view bean learns that the operation ended with an error.
                getModel().setValue("Operation Over with error", Boolean.TRUE);

            } catch (ADSCacheException adsce) {
                /* This exception has been thrown when refreshing
                 */
                getModel().setValue("Page main text",
                        getI18n().getMessage(
                        "general.operation.errorrefreshing.summary"));

                // The exception text is added to the detail message so the user sees the cause of
                // the refresh failure.
                startLineInTextArea();
                String [] arg = {adsce.toString()};
                addErrorInTextArea(getI18n().getMessage(
                        "general.operation.errorrefreshing.detail", arg));

                getModel().setValue("Operation Over with error", Boolean.TRUE);

            }
            // The pooled MBean is handed back after either a normal finish or one of the two
            // handled failures.
            getNquickPool().releaseServerMBean(mBean);

        } catch (Exception ex) {
            // Everything reaching this point is unexpected; it is logged through
            // ViewBeanUtils.debug before being shown.
            ViewBeanUtils.debug(ex);
            Throwable realCause = null;

            // Walks the cause chain to its end: if ex wraps A and A wraps B, B is reported; if ex
            // has no cause, ex itself is reported.
            if (ex.getCause() != null) {
                realCause = ex.getCause();
                while (realCause.getCause() != null) {
                    realCause = realCause.getCause();
                }
            }
            /* Unexpected error: report the innermost cause
             */
            getModel().setValue("Page main text",
                    getI18n().getMessage(
                    getSection() + ".error.main"));

            startLineInTextArea();

            String[] arg;

            if (realCause != null) {
                arg = new String[]{realCause.toString()};
            } else {
                arg = new String[]{ex.toString()};
            }

            addErrorInTextArea(
                    getI18n().getMessage(
                    "general.error.withcause", arg));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Registers the new server in the ads
     */
    private void modifyADS(ServerMBean mBean)
            throws OperationException {
        // Opens a new progress line with the registering message; addDoneInTextArea closes it only
        // when registration succeeds.
        startLineInTextArea();
        addTextInTextArea(
                getI18n().getMessage(
                "general.operation.registeringinads"), true);
        addPointsInTextArea();

        // Values come from the placeholder entry via getServer(), except the agent port, which
        // comes straight from the wizard model.
        Map properties = new HashMap();
        properties.put("hostname", getHostName());
        properties.put("port", getPort());
        properties.put("secureport", getSecurePort());
        properties.put("ipath", getPath());
        properties.put("servertype", getServerType());
        properties.put("instanceowner", getOwner());
        properties.put("description", getDescription());
        // Stored as a String, for example 1234 becomes "1234", matching the other String-valued
        // properties.
        properties.put("agentport", String.valueOf(getAgentPort()));
        properties.put("agentflags",
                ADSContext.DEFAULT_AGENT_FLAGS);

        try {
            /* Retrieve the server's X509 certificate through the MBean
             */
            X509Certificate certificate = getCertificate(mBean, getPath(), null, null);
            // The encoded certificate bytes are registered with the server so its identity is
            // stored in the ADS.
            properties.put("usercertificate", certificate.getEncoded());

        } catch (NquickException se) {

            String msg = "";

            // Two known statuses get specific messages; any other status reports the wrapped
            // exception's text.
            switch (se.getErrorStatus()) {
                case NquickException.FILE_NOT_EXISTS_ERROR:
                    msg = getI18n().getMessage("general.operation.erroraccess");
                    break;
                case NquickException.OPTIONS_CANNOT_BE_ENCODED:
                    msg = getI18n().getMessage("general.operation.errorcharset");
                    break;
                default:
                    String[] arg = new String[]{se.getException().toString()};
                    msg = getI18n().getMessage(
                            "general.operation.exceptionexecuting.error", arg);

            }
            // Every certificate failure becomes an OperationException, which run shows as an
            // expected error.
            throw new OperationException(msg, se);

        } catch (InvocationException ie) {
            String[] args = new String[]{getHostDisplay(), ie.toString()};
            throw new OperationException(
                    getI18n().getMessage(
                    "general.couldnotgetcertificate", args), ie);
        } catch (CertificateException ce) {
            ViewBeanUtils.debug(ce);
            String[] args = new String[]{getHostDisplay(), ce.toString()};
            throw new OperationException(
                    getI18n().getMessage(
                    "general.couldnotgetcertificate", args), ce);
        }

        try {
            ADSContext adsContext = getADSContext();
            // Registration happens only after the certificate was read, so a server whose
            // certificate cannot be read is never registered.
            adsContext.registerServer(properties);
            /* Find the server cache entry which now exists */
            findServerCacheEntry();
        } catch (ADSContextException adsce) {
            String [] arg = {adsce.toString()};
            throw new OperationException(getI18n().getMessage(
                    "general.operation.errorupdatingads", arg), adsce);
        }

        // Reached only when both the certificate read and the registration succeeded.
        addDoneInTextArea();
    }

    /**
     * These getters read through getServer(), which after setModel is the placeholder filled from
     * the wizard fields.
     */
    protected String getPort() {
        return (String)getServer().getProperties().get("port");
    }

    protected String getSecurePort() {
        return (String)getServer().getProperties().get("secureport");
    }

    private String getDescription() {
        return (String)getServer().getProperties().get("description");
    }

    protected String getOwner() {
        return (String)getServer().getProperties().get("instanceowner");
    }

    protected int getAgentPort() {
        // Unboxing a missing "agent port" value throws NullPointerException.
        Integer i = (Integer)getWizardModel().getValue("agent port");
        return i.intValue();
    }

    protected String getManagerDN() {
        return (String)getWizardModel().getValue("Page1TextfieldManagerDn");
    }

    protected String getManagerPassword() {
        return (String)getWizardModel().getValue("Page1TextfieldManagerPwd");
    }

    protected Model getWizardModel() {
        // Returns null until a progress model holding the wizard model has been set.
        return (Model)getModel().getValue(WIZARD_MODEL);
    }

    protected abstract void createServer(ServerMBean mBean)
            throws OperationException;

    /**
     * Modifies the server configuration.  Returns true if the server
     * must be restarted afterwards.
     */
    protected abstract boolean modifyServerConfiguration()
            throws OperationException;

    /**
     * Returns the host and port of the new server.
     */
    protected String getHostDisplay() {
        return getLDAPUrl().split("://")[1];
    }

    protected DirContext getDirContext()
            throws OperationException {
        DirContext dirContext = null;

        String ldapUrl = getLDAPUrl();

        String dn = getManagerDN();
        String pwd = getManagerPassword();

        try {
            // Connects to the plain LDAP URL with the manager DN and password entered on the first
            // page.
            dirContext = getDirContextCache().createDirContext(ldapUrl,
                    dn, pwd, 4000);
        } catch (NamingException ne) {
            ViewBeanUtils.debug(ne);
            // Any naming failure is turned into an OperationException naming the host, so callers
            // see an expected error.
            throw new OperationException(getI18n().getMessage(
                    "general.couldnotcontactserver",
                    new String[]{getHostDisplay()}), ne);
        }
        return dirContext;
    }

    protected String getLDAPUrl() {
        String hostName = getHostName();
        String port = getPort();

        // Always the non-secure scheme and port; the secure port is never used here.
        String ldapUrl = "ldap://" + hostName + ":" + port;
        return ldapUrl;
    }

    protected boolean isServerRunning() {
        // Probes the plain LDAP URL with the current session; run uses this to decide whether to
        // start the server.
        return ViewBeanUtils.isServerRunning(
                getLDAPUrl(), getSession());
    }

    /**
     * Looks up the cache entry of the registered server in the
     * topology cache.
     */
    protected ServerCacheEntry findServerCacheEntry() {
        // The ID is taken from the placeholder, whose values came from the wizard.
        ServerCacheEntry dummySce = getServer();
        String id = ViewBeanUtils.getServerID(dummySce);

        TopologyCache tc = ViewBeanUtils.getTopologyCache(getSession());
        // The topology cache is searched over all known servers for an entry with that ID.
        ServerCacheEntry sce =
            ViewBeanUtils.getServerForID(id, tc.getAllServers());
        return sce;
    }

    /**
     * @return the server group to which the server will be added upon
     * registration.  If no new group is selected, returns null.
     */
    protected String getNewServerGroup() {
        String serverGroup = null;
        // Compared as the exact string "true", so a Boolean or any other value counts as
        // unchecked.
        if ("true".equals(getWizardModel().getValue
            ("Page2CheckboxAddServerToGroup"))) {
            // The group name is read only when the checkbox value passes that check.
            serverGroup = (String)getWizardModel().getValue
                ("Page2ComboboxServerGroups");
        }
        return serverGroup;
    }

}
