/*
 * Restores a directory server online from an archive directory. It creates a restore task on the
 * server and polls it until it ends, writing progress and server logs into the progress model. run
 * sets the starting progress, calls launchRestore, optionally refreshes the session, and writes
 * the success or error text. launchRestore opens a context to the server and creates a uniquely
 * named task. It then clears the replicas' initialization flags in the session, polls the task,
 * and releases the context on every path it handles.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

public class RestoreDSOnlineOperation extends JMXAuthenticationOperation {
    /**
     * Archive directory to restore from; it must be set through setPath before run, and is sent as
     * the "archive-dir" task property.
     */
    private String _path;

    public void setPath(String path) { _path = path; }

    /** Registers the close listeners of StartServerOperation. */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Reuses StartServerOperation's close listeners, so closing this progress window triggers
        // the same actions as after a server start.
        getModel().setValue("Close listeners",
            StartServerOperation.getCloseListeners());
    }

    /**
     * No authentication prompts are needed: every check flag below returns false.
     */
    public boolean requirePathCheck() { return false; }

    public boolean requiresDSAuthentication() { return false; }

    public boolean askForPasswordDB() { return false; }

    public boolean askForContinuationIfAgentUnreachable() { return false; }

    public boolean askForContinuationIfServerDoesNotExist() { return false; }

    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        return false;
    }

    /*
     * Restore the directory server instance.
     */
    public void run() {
        try {
            getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
            try {
                // The cast assumes the target is a directory server entry; any other entry throws
                // ClassCastException, which the outer catch reports as an error.
                launchRestore((DSServerCacheEntry) getServer(), _path);
                // The refresh happens before the success text, so an ADSCacheException here skips
                // the completion messages.
                if (doEndRefresh()) {
                    ViewBeanUtils.doRefresh(getSession());
                }
                getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);

                getModel().setValue("Page main text",
                    getI18n().getMessage("restore.succeeded",
                        new String[] {ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
            } catch (OperationException oe) {
                getModel().setValue("Page main text",
                    getI18n().getMessage("restore.error.main"));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                // addFailedInTextArea reports the failure itself; unlike the refresh error, no
                // separate line is started first.
                addFailedInTextArea(oe);
                getModel().setValue(
                    "Operation Over with error", Boolean.TRUE);
            } catch (ADSCacheException adsce) {
                getModel().setValue("Page main text",
                    getI18n().getMessage("general.operation.errorrefreshing.summary"));
                startLineInTextArea();
                String arg [] = {adsce.toString()};
                addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail",arg));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("restore.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }

    }

    /**
     * Restores directory server according to archive dir.
     * @param path the archive dir to use to restore.
     */
    private void launchRestore(DSServerCacheEntry server, String path) throws OperationException {
        String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
        startLineInTextArea();
        String args [] = {serverDisplay, path};
        addTextInTextArea(getI18n().getMessage("restore.launching", args), true);

        addPointsInTextArea();
        SlapyContext ctx = null;
        try {
            // If no context can be obtained there is nothing to release, so the exception is
            // wrapped and thrown right away.
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String arg [] = {serverDisplay};
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg,ne);
        }
        Map properties = new HashMap();
        properties.put("archive-dir", path);
        // Both properties are passed as strings.
        properties.put("task-ttl", "7200");
        // The unique name lets the polling step find this task and keeps it apart from other
        // restore tasks.
        String name = "Restore" + HtmlUtil.getUniqueValue();
        try {
            // 4: restore task type
            ctx.createTask(name, 4, properties);
        } catch (SlapyException se) {
            args= new String []  {serverDisplay, se.toString()};
            String msg = getI18n().getMessage("restore.errorlaunching", args);
            // The context is released before throwing because run never sees it and cannot release
            // it.
            releaseSlapyContext(ctx);
            throw new OperationException(msg,se);
        }
        // Session flags are cleared only after the task was created, so a failed launch leaves
        // them in place.
        updateSession();
        addDoneInTextArea();

        // Subtask logs
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("restore.pooling"), true);

        // The tab and server-log sections opened here are closed on both the success path and the
        // polling-failure path, so the text area's sections stay balanced.
        startTabInTextArea();
        startServerLogsInTextArea();

        try {
            // Polls the task by the same name and type 4 used to create it; the localized message
            // is passed in for failures the task reports.
            doPooling(ctx, name, 4, getI18n().getMessage("restore.errorrestoring"));
        } catch (SlapyException se) {
            args= new String []  {serverDisplay, se.toString()};
            String msg = getI18n().getMessage("restore.errorpooling", args);
            releaseSlapyContext(ctx);

            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw new OperationException(msg,se);
        }

        closeServerLogsInTextArea();
        closeTabInTextArea();
        releaseSlapyContext(ctx);
    }

    /**
     * Should be called when a restore operation has just been launched on that server.
     * Removes the replicas' initialization flags from the session.
     */
    private void updateSession() {
        // Casts the server to a directory entry, as run does; a non-directory entry would throw
        // ClassCastException.
        Iterator it = ((DSServerCacheEntry) getServer()).getReplicas().iterator();
        while (it.hasNext()) {
            String replicaID = ViewBeanUtils.getReplicaID((ReplicaCacheEntry) it.next());
            // Each replica has one session attribute per suffix in REQUIRE_INITIALIZE, keyed as
            // replicaID followed by that suffix.
            for (int i=0; i<IViewBeanConstants.REQUIRE_INITIALIZE.length; i++) {
                getSession().removeAttribute(replicaID+IViewBeanConstants.REQUIRE_INITIALIZE[i]);
            }
        }
    }
}
