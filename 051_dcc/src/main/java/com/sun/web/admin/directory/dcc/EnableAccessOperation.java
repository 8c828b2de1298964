/*
 * Drives the setup of a directory server or a proxy server for access, and writes its progress
 * into the progress model held by the base class. The boolean overrides answer the base
 * operation's questions before run starts: path check, directory-server authentication and
 * askForPasswordDB are on, while both continuation prompts and system administrator rights are
 * off. run calls modifyServerConfiguration, which opens an LDAP connection to the server's config
 * URL and applies the setup. It then restarts the server through its MBean when the setup reports
 * that a restart is needed, and finally refreshes the session's cached data.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Operation that sets up a directory server or a proxy server for access,
 * restarting the server when the new configuration requires it.
 */
public class EnableAccessOperation extends JMXAuthenticationOperation 
                                   implements Runnable {
    
    @Override
    public boolean requirePathCheck() {
        return true;
    }

    @Override
    public boolean requiresDSAuthentication() {
        return true;
    }

    @Override
    public boolean askForPasswordDB() {
        return true;
    }

    @Override
    public boolean askForContinuationIfAgentUnreachable() {
        return false;
    }
    @Override
    public boolean askForContinuationIfServerDoesNotExist() {
        return false;
    }

    @Override
    public boolean requiresSystemAdministratorRights(
        ServerMBean mBean) 
    {
        return false;
    }
    

    public void run() {
        try {

            // Progress starts at STARTING_BAR_RATIO. It moves to 40 after the configuration change
            // and to 80 after the optional restart, then to COMPLETED_BAR_RATIO after the refresh.
            getModel().setValue("Progress Bar text",
                              ViewBeanUtils.getProgressMessage(
                                            STARTING_BAR_RATIO, 
                                            _startTime, 
                                            getI18n()));
            getModel().setValue("Progress Bar ratio", 
                                STARTING_BAR_RATIO);

            // The MBean is taken before the configuration change because the restart needs it. It
            // goes back to the pool after the inner try, whether that try ends normally or through
            // one of its two catches.
            ServerMBean mBean = getServerMBean();

            try {
                // An OperationException from the configuration change skips the restart, the
                // refresh and the success text, and the error branch below reports it instead.
                boolean mustRestartServer = modifyServerConfiguration();
                updateProgressBar(new Integer(40), _startTime);

                if (mustRestartServer) {
                    startLineInTextArea();
                    restartServer(mBean);
                    // After a successful restart, the REQUIRES_RESTART status for this server is
                    // removed from the status cache.
                    ServerStatusCache.removeStatus(getServer(), 
                                                   ServerStatus.REQUIRES_RESTART);
                }

                updateProgressBar(new Integer(80), _startTime);
                // The refresh can throw ADSCacheException, which has its own catch below. The
                // server change has already succeeded by then, so that catch shows the
                // refresh-error summary rather than the enable-access error.
                ViewBeanUtils.doRefresh(getSession());

                getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(
                                     COMPLETED_BAR_RATIO, 
                                     _startTime, 
                                     getI18n()));
                getModel().setValue("Progress Bar ratio", 
                    COMPLETED_BAR_RATIO);
                String[] args = new String[] { getDirectoryDisplay() };
                getModel().setValue("Page main text",
                     getI18n().getMessage("enableaccess.succeeded", args));
            } catch (OperationException oe) {
                getModel().setValue("Page main text", 
                    getI18n().getMessage("enableaccess.error.main"));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                startLineInTextArea();
                addErrorInTextArea(oe);
                // This flag in the progress model marks the operation as finished with an error.
                // Every failure path in run sets it.
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            } catch (ADSCacheException adsce) {
                getModel().setValue("Page main text", 
                    getI18n().getMessage(
                        "general.operation.errorrefreshing.summary"));
                startLineInTextArea();
                String[] arg = { adsce.toString() };
                addErrorInTextArea(
                    getI18n().getMessage(
                        "general.operation.errorrefreshing.detail",
                        arg));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
            getNquickPool().releaseServerMBean(mBean);
        } catch (Exception ex) {
            // An exception reaching here is logged and the model is marked as over with
            // error.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text", 
                getI18n().getMessage("enableaccess.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * @return <code>true</code> should we restart the server for the
     * operation to take effect, <code>false</code> otherwise
     * @exception OperationException throws if anything goes wrong
     */
    private boolean modifyServerConfiguration()
        throws OperationException 
    {
        // This stays false when the operation is neither a directory nor a proxy operation. In
        // that case no setup call is made, no restart follows and no error is raised.
        boolean mustRestartServer = false;

        DirContext dirContext = null;
        String ldapUrl = getServer().getConfigURL();
        String hostDisplay = getDirectoryDisplay();
        String[] arg = { hostDisplay };

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("general.operation.updatingserver"), 
                          true);
        addPointsInTextArea();

        //Create DirContext
        String dn = getAuthenticationDN();
        String pwd = getAuthenticationPwd();
        try {
            // The connection uses the authentication DN and password with a 4000 ms timeout. A
            // NamingException becomes an OperationException carrying the could-not-contact message
            // for this host.
            dirContext = getDirContextCache().
              createDirContext(ldapUrl, dn, pwd, 4000 /* 4 sec timeout */);
        } catch (NamingException ne) {
            ViewBeanUtils.debug(ne);
            if (dirContext != null) {
                try {
                    dirContext.close();
                } catch (NamingException ne2) {
                    // Ignore
                }
            }
            throw new OperationException(
                getI18n().getMessage("general.couldnotcontactserver", arg), ne);
        }

        //Modify configuration

        try {
            // The ADS URLs are fetched inside the try, so a failure to get them is reported the
            // same way as a failure of the setup call.
            String[] urls = getADSUrls();
            if (isDirectoryOperation()) {
                // DS access
                mustRestartServer =
                    ADSUtils.setupDSForDCCAccess(dirContext, true, urls);
                
            } else if (isProxyOperation()) {
                // DPS access
                mustRestartServer =
                    ADSUtils.setupDpsForDccAccess(dirContext, true, 
                                                  getADSContext(), true);
            }
        } catch (Exception ne) {
            ViewBeanUtils.debug(ne);
            if (dirContext != null) {
                try {
                    dirContext.close();
                } catch (NamingException ne2) {
                    // Ignore
                }
            }
            // Any exception from the setup, not only a NamingException, is turned into the
            // server-communication message for this host. It is rethrown as an OperationException
            // after the context is closed.
            String msg = ViewBeanUtils.
                getErrorMessageCommunicatingWithServer(ne, hostDisplay,
                                                       getI18n());
            throw new OperationException(msg, ne);
        }

        // Close DirContext
        if (dirContext != null) {
            try {
                // The context is also closed on the success path. A close failure is ignored
                // because the setup call has already returned.
                dirContext.close();
            } catch (NamingException ne) {
                // Ignore
            }
        }

        // This ends the text-area line that began with the updating-server message and its points.
        addDoneInTextArea();
        return mustRestartServer;
    }
    
}
