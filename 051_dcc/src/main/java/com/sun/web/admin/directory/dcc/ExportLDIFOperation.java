/*
 * Exports one replica to an LDIF file on a worker thread and reports its progress through
 * ProgressModel values. The replica, path and replication flag are set first, then setModel, which
 * also registers form/href close listeners. run sets the bar to its start ratio and calls
 * launchExport. launchExport opens a Slapy context, creates an export task, polls it until it ends
 * and releases the context. Success writes the completed ratio and a success text. Failures set
 * the error main text, the error bar text and the "Operation Over with error" flag.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.naming.NamingException;

public class ExportLDIFOperation extends AbstractOperation
implements Runnable {
    /**
     * These fields are set before the thread starts and are only read by the worker thread
     * afterwards.
     */
    private ReplicaCacheEntry _replica;
    private String _path;
    private boolean _exportReplInfo;

    // Method Section ************************************************************

    /**
     * Sets the replica to be exported.
     *
     * @param replica The replica to be exported.
     */
    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    /**
     * Sets the LDIF file path.
     *
     * @param path The LDIF file path.
     */
    public void setPath(String path) {
        _path = path;
    }

    /**
     * Sets whether to export replica information.
     *
     * @param exportReplInfo true to export replica information, false otherwise.
     */
    public void exportReplicationInformation(boolean exportReplInfo) {
        _exportReplInfo = exportReplInfo;
    }

    /**
     * @see AbstractOperation#setModel(ProgressModel)
     */
    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);

        HashSet closeListeners = new HashSet();
        // Each pair names a form and a hidden reload href, so the suffix pages that hold them can
        // be reloaded when the progress popup closes.
        closeListeners.add(new PairFormLink("Form","Suffixes.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form","DSInstanceSuffixes.SimpleReloadHref"));
        // This runs after super.setModel, so getModel already returns the new model.
        getModel().setValue("Close listeners", closeListeners);
    }

    /**
     * This method is called when a thread runs this object.
     */
    public void run() {
        getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

        try {
            launchExport(_replica, _path);

            // Only a replicated replica gets its server entry reloaded completely. This happens
            // after launchExport has returned, that is, after polling has ended.
            if (ViewBeanUtils.isReplicated(_replica)) {
                _replica.getServer().loadCompletely();
            }

            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);

            getModel().setValue("Page main text", getI18n().getMessage("exportldif.succeeded", new String[] {ViewBeanUtils.getReplicaDisplay(_replica, getI18n())}));
        } catch (OperationException oe) {
            getModel().setValue("Page main text", getI18n().getMessage("exportldif.error.main"));
            getModel().setValue("Progress Bar text",  getI18n().getMessage("general.operation.error.bar"));
            addFailedInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("exportldif.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Launches the export and pools to wait for the end.
     *
     * @param replica The replica to be exported.
     * @param path The LDIF file path.
     * @throws OperationException
     */
    private void launchExport(ReplicaCacheEntry replica, String path)
                              throws OperationException {
        DSServerCacheEntry server = replica.getServer();
        String[] args = {ViewBeanUtils.getReplicaDisplay(replica, getI18n()), path};

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("exportldif.launching", args), true);
        addPointsInTextArea();

        SlapyContext ctx = null;

        try {
            // A NamingException becomes an OperationException naming the host. No context exists
            // yet, so there is nothing to release.
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg = {ViewBeanUtils.getHostDisplay(server, getI18n())};
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }

        Map properties = new HashMap();

        properties.put("ldif-file", path);
        properties.put("db-name", (String[])replica.getProperties().get("db-name"));
        properties.put("task-ttl", "7200");

        // The boolean flag is passed to the task as the string "true" or "false".
        String exportValue = _exportReplInfo? "true": "false";
        properties.put("export-replica-info", exportValue);

        // A unique task name lets doPooling track this task alone, even when other exports run in
        // the same session.
        String name = "ExportLDIF" + HtmlUtil.getUniqueValue();

        // Task type 2 is the export task.
        try {
            ctx.createTask(name, 2, properties);
        } catch (SlapyException se) {
            // The launch failure message combines the replica display with the text of the
            // SlapyException.
            args = new String[] {ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString()};
            String msg = getI18n().getMessage("exportldif.errorlaunching", args);
            throw new OperationException(msg, se);
        }

        addDoneInTextArea();
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("exportldif.pooling"), true);
        startTabInTextArea();
        startServerLogsInTextArea();

        try {
            // doPooling receives the same name and task type used in createTask.
            doPooling(ctx, name, 2, getI18n().getMessage("exportldif.errorexporting"));
        } catch (SlapyException se) {
            args = new String[] {ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString()};
            String msg = getI18n().getMessage("exportldif.errorpooling", args);
            // On a polling failure, the context is released and the server-log and tab sections
            // opened above are closed before rethrowing, so the text-area nesting stays balanced.
            releaseSlapyContext(ctx);
            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw new OperationException(msg, se);
        }

        // The success path closes the same sections and releases the context, in the reverse order
        // of opening.
        closeServerLogsInTextArea();
        closeTabInTextArea();
        releaseSlapyContext(ctx);
    }
}
