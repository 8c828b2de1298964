/*
 * Restarts a server as a background task and reports progress through the shared progress model.
 * run restarts through the inherited restartServer and clears the REQUIRES_RESTART status. It then
 * optionally refreshes the session view and waits for the server before writing completion text.
 * Failures write an error summary and set the error flag instead. In both cases the MBean goes
 * back to the pool and the end time is recorded.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class RestartServerOperation extends JMXAuthenticationOperation implements Runnable {
    /**
     * Passed to waitForServer after a successful restart; the default of zero, or any negative
     * value, skips the wait.
     */
    private int _serverWaitTime = 0;

    public void setServerWaitTime(int waitTime) {
        _serverWaitTime = waitTime;
    }

    /**
     * These flags tell the inherited authentication flow what to ask for. Here it checks the path
     * and asks for the database password, but skips directory authentication, continuation prompts
     * and administrator rights.
     */
    public boolean requirePathCheck() { return true; }

    public boolean requiresDSAuthentication() {
        return false;
    }

    public boolean askForPasswordDB() {
        return true;
    }

    public boolean askForContinuationIfAgentUnreachable() {
        return false;
    }

    public boolean askForContinuationIfServerDoesNotExist() {
        return false;
    }

    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        return false;
    }

    /*
     * Restart the directory server instance.
     *
     * Operation that should be run in a separate thread.
     */
    public void run() {
        getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        ServerMBean mBean = getServerMBean();
        try {
            restartServer(mBean);
            // Cleared only after restartServer returns; if the restart throws, the server keeps
            // its REQUIRES_RESTART status.
            ServerStatusCache.removeStatus(getServer(), ServerStatus.REQUIRES_RESTART);
            if (doEndRefresh()) {
                ViewBeanUtils.doRefresh(getSession());
            }
            if (_serverWaitTime > 0) {
                waitForServer(_serverWaitTime);
            }
            // Restart ended:
            getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Page main text",
                getI18n().getMessage("restart.succeeded",
                    new String[] {ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
        } catch (OperationException oe) {
            String arg [] = {getDirectoryDisplay()};
            getModel().setValue("Page main text",
                getI18n().getMessage("restart.error.main",arg));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            // On error the bar ratio stays at its starting value; only the text and the error flag
            // change.
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (ADSCacheException adsce) {
            getModel().setValue("Page main text",
                getI18n().getMessage("general.operation.errorrefreshing.summary"));
            startLineInTextArea();
            String arg [] = {adsce.toString()};
            addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        // Only OperationException and ADSCacheException are caught, so these two steps run after
        // success or after either of those exceptions.
        getNquickPool().releaseServerMBean(mBean);
        setEndTime(System.currentTimeMillis());
    }
}
