package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * Operation run after the user authenticated again to a server's agent (the JMX error link of an
 * instance page): once the authentication page has given it the server's MBean, it refreshes the
 * caches so that the instance pages use the new connection.
 */
public class JMXBasicAuthenticationOperation extends JMXAuthenticationOperation {

    /**
     * False unless the page sets it.
     */
    private boolean _askForPasswordDB;

    /** Whether the authentication page must also ask for the certificate database password. */
    public void setAskForPasswordDB(boolean askForPasswordDB) {
        _askForPasswordDB = askForPasswordDB;
    }

    /**
     * Only the agent authentication matters here: no path check, no directory server
     * authentication, no continuation prompts and no rights check.
     */
    public boolean requirePathCheck() {
        return false;
    }

    public boolean requiresDSAuthentication() {
        return false;
    }

    public boolean askForPasswordDB() {
        return _askForPasswordDB;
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

    public void run() {
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        ServerMBean mBean = getServerMBean();
        String[] args = new String[] { getDirectoryDisplay() };
        try {
            // No MBean means the authentication gave none back; this is reported as an error and
            // nothing is refreshed.
            if (mBean == null) {
                getModel().setValue("Page main text", getI18n().getMessage(
                    "general.basicjmxoperation.error.main", args));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            } else {
                // An ADSCacheException here skips straight to the catch below, with the success
                // messages never set.
                ViewBeanUtils.doRefresh(getSession());
                getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(
                    COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
                getModel().setValue("Page main text", getI18n().getMessage(
                    "general.basicjmxoperation.succeeded", args));
                // The MBean goes back to the pool only after the caches are refreshed.
                getNquickPool().releaseServerMBean(mBean);
            }
        } catch (ADSCacheException adsce) {
            // The refresh error message takes no server argument; the detail line carries the
            // exception.
            getModel().setValue("Page main text",
                getI18n().getMessage("general.operation.errorrefreshing.summary"));
            startLineInTextArea();
            addErrorInTextArea(getI18n().getMessage(
                "general.operation.errorrefreshing.detail", new String[] {adsce.toString()}));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
}
