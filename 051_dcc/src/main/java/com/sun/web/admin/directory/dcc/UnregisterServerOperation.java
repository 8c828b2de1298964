package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class UnregisterServerOperation extends JMXAuthenticationOperation
            implements Runnable {
    /**
     * Records which step run() reached, so the error handler can decide whether a refresh is
     * needed.
     */
    private final int CONNECTING = 0;
    private final int STARTING = 1;
    private final int MODIFYING_SERVER_CONFIGURATION = 2;
    private final int MODIFYING_ADS = 3;
    private final int RESTARTING = 4;
    private final String SECTION = "unregisterserver";

    /**
     * We need to check the path before getting access to any ADS fields
     * @return true if the operation requires we check that the path is
     *  correct before hand
     */
    public boolean requirePathCheck() {
        return false;
    }

    /**
     * @return true if the operation needs to be authenticated as a user
     */
    public boolean requiresDSAuthentication() {
        return false;
    }

    /**
     * @return true is we ask for the directory manager password
     */
    public boolean askForPasswordDB() {
        return true;
    }

    /**
     * @return true if we ask whether to continue when the agent is
     *  unreachable
     */
    public boolean askForContinuationIfAgentUnreachable() {
        return true;
    }

    /**
     * @return true if we ask whether to continue when we cannot log
     *  to the agent
     */
    public boolean askForContinuationIfCannotLogToAgent() {
        return true;
    }

    /**
     * @return true if we ask whether to continue when the server does
     *  not exist
     */
    public boolean askForContinuationIfServerDoesNotExist() {
        return true;
    }

    /**
     *
     * @return true if we need to be administrator to be able to
     * run operation with the JMX server
     */
    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        return false;
    }

    public void run() {
        try {

            getModel().setValue("Progress Bar text",
          ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime,
            getI18n()));

            // Update the progress bar
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
            int status = CONNECTING;
            ServerMBean mBean = getServerMBean();
            boolean startedServer = false;
            try {
                    // ADS is changed first. The server entry and its group memberships are removed
                    // before the server's own configuration is touched.
                    status = MODIFYING_ADS;
                    /*
                     * Do the modifications to ADS:
                     * - remove the server entry in ADS
                     * - remove the server in server groups
                     */
                    modifyADS();

                    updateProgressBar(new Integer(10), _startTime);

                    // A server that is stopped is started so that its configuration can be edited.
                    // startedServer then selects the larger progress values later on.
                    if (!isServerRunning() && (mBean != null)) {
                        status = STARTING;
                        startLineInTextArea();
                        startServer(mBean);
                        // update the status of the server
                        ServerStatusCache.removeStatus(getServer(),
                                ServerStatus.REQUIRES_RESTART);

                        updateProgressBar(new Integer(30), _startTime);
                        startedServer = true;
                    }

                    /*
                     * Now the server is started (or is already started.
                     * without ADS.
                     * Do the modifications to the server configuration.
                     * Basically:
                     * - remove the ADS URL
                     * - restart the server
                     */
                    if (ViewBeanUtils.isServerAccessible(getServer(),
                            getDirContextCache())) {
                        status = MODIFYING_SERVER_CONFIGURATION;

                        boolean mustRestartServer =
                                modifyServerConfiguration();

                        if (startedServer) {
                            updateProgressBar(new Integer(40), _startTime);
                        } else {
                            updateProgressBar(new Integer(20), _startTime);
                        }

                        // A restart happens only when the setup call asks for one and the server
                        // is actually up.
                        if (mustRestartServer && (mBean != null) &&
                                isServerRunning()) {
                            status = RESTARTING;
                                startLineInTextArea();
                                restartServer(mBean);
                                // update the status of the server
                            ServerStatusCache.removeStatus(getServer(),
                                    ServerStatus.REQUIRES_RESTART);

                        }
                    }
                    
                    if (doEndRefresh()) {
                        // reset cache (so that status cannot be using the cache)
                        ViewBeanUtils.doRefresh(getSession());
                    }
                    
                    getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                            _startTime, getI18n()));
                    getModel().setValue("Progress Bar ratio",
                            COMPLETED_BAR_RATIO);

                    getModel().setValue("Page main text",
          getI18n().getMessage("unregisterserver.succeeded", new String[] {
                    ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
            } catch (OperationException oe) {
                    getModel().setValue("Page main text",
                        getI18n().getMessage("unregisterserver.error.main"));
                    getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                    startLineInTextArea();
                    /* Possible cause for OperationException
                     * - cannot communicate with the ADS
                     * - cannot communicate with the DS for server
                     * - cannot restart server
                     */
                    addErrorInTextArea(oe);
                    getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
                    // The server may already have been started or partly reconfigured by this
                    // point, so cached status is refreshed. A refresh failure here is ignored so
                    // that the original error is the one shown.
                    if ((status == MODIFYING_SERVER_CONFIGURATION) ||
                        (status == STARTING)) {
                        try {
                        ViewBeanUtils.doRefresh(getSession());

                        } catch (ADSCacheException adsce) {
                        /* Do nothing */
                        }
                    }
            } catch (ADSCacheException adsce) {
                    /* Cannot refresh the ADS data => Do not continue */
                    getModel().setValue("Page main text",
                        getI18n().getMessage(
                                "general.operation.errorrefreshing.summary"));
                    startLineInTextArea();
                    String[] arg = {adsce.toString()};
                    addErrorInTextArea(getI18n().getMessage(
                "general.operation.errorrefreshing.detail", arg));
                    getModel().setValue("Operation Over with error",
                            Boolean.TRUE);
            }
            // The MBean goes back to the pool whenever either caught error path finishes. An
            // exception outside those two catches skips the release.
            if (mBean != null) {
                getNquickPool().releaseServerMBean(mBean);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("unregisterserver.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        // The end time is always recorded, even after an unexpected exception.
        setEndTime(System.currentTimeMillis());
    }

    /**
     * Do the modifications to the server configuration:
     * remove the ADS URL.
     * @return true if the server must be restarted
     */
    private boolean modifyServerConfiguration() throws OperationException {
        boolean mustRestartServer = false;
        startLineInTextArea();
        addTextInTextArea(
                getI18n().getMessage("general.operation.updatingserver"), true);
        addPointsInTextArea();

        String[] arg = {getDirectoryDisplay()};
        DirContext dirContext = null;
        try {
            dirContext =
                    ViewBeanUtils.getDirContext(getServer(), getSession());
        } catch (NamingException ne) {
           ViewBeanUtils.debug(ne);
           throw new OperationException(
                    getI18n().getMessage("general.couldnotcontactserver", arg),
                    ne);
        }

        // Remove ADS URL
        String[] urls = null;

        // Passing false to these setup calls undoes DCC access, which removes the ADS URLs from
        // the server. Any failure, not only a naming error, is turned into an OperationException.
        try {
                urls = getADSUrls();
                if (isDirectoryOperation()) {
                    mustRestartServer =
                      ADSUtils.setupDSForDCCAccess(dirContext, false, urls);
                } else if (isProxyOperation()) {
                    mustRestartServer =
                      ADSUtils.setupDpsForDccAccess(dirContext, false,
                        getADSContext(), false);
                }
        } catch (Exception ne) {
                ViewBeanUtils.debug(ne);
                String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(
                                ne, getDirectoryDisplay(), getI18n());
                throw new OperationException(msg, ne);
        }
        addDoneInTextArea();
        return mustRestartServer;
    }

    private void modifyADS() throws OperationException {
        startLineInTextArea();
        addTextInTextArea(
                getI18n().getMessage("general.operation.updatingads"), true);
        addPointsInTextArea();
        // Entry properties are read before the ADS context is used, because unregisterServer needs
        // them to locate the entry.
        Map properties = getServer().getADSEntry().getProperties();

        try {
            ADSContext adsContext = getADSContext();
            adsContext.unregisterServer(properties);
            removeFromServerGroups(adsContext);
        } catch (ADSContextException adsce) {
            String[] arg = {adsce.toString()};
            throw new OperationException(getI18n().getMessage(
                    "general.operation.errorupdatingads", arg), adsce);
        }
        addDoneInTextArea();
    }
}
