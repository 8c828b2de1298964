/*
 * Carries out a backup or a restore of one directory or proxy server through its MBean. The
 * constructor stores the session, the server's bean and the task string. The caller then sets the
 * parent path and the backup name before run is invoked. run backs up to the parent path joined
 * with the name, or restores from the parent path, then fills the progress model with success or
 * error texts. The actual command runs through doMBeanOperation, whose server output is shown
 * between the tab and server-log markers of the text area.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.File;

import javax.servlet.http.HttpSession;

/**
 * Only a task of "backup", in any letter case, is a backup; any other task value is treated as a
 * restore.
 */
public class JMXBackupRestoreOperation extends JMXAuthenticationOperation implements ServerBackupOperation {
    public static final String TASK_BACKUP = "backup";
    public static final String TASK_RESTORE = "restore";

    /**
     * For a backup, the directory that receives the named backup; for a restore, the backup
     * location to restore from.
     */
    private String _parentPath;
    private String _name;
    private String task;

    /**
     * If getting the bean fails, the error is only logged and setMBean is not called, so
     * getServerMBean stays null.
     */
    public JMXBackupRestoreOperation(ServerCacheEntry sce, HttpSession session, String task) {
        this.setSession(session);
        try {
            this.setMBean(ViewBeanUtils.getMBean(sce, session));
        } catch (Exception e) {
            ViewBeanUtils.debug("error creating backup/restore operation:");
            ViewBeanUtils.debug(e);
        }
        this.task = task;
    }

    public void setParentPath(String parentPath) {
        _parentPath = parentPath;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * A path check is required, while authentication, the password database, system-administrator
     * rights and every continuation prompt are not needed.
     */
    public boolean requirePathCheck() {
        return true;
    }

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
        return false;
    }

    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        return false;
    }

    /**
     * Writes the same field as setParentPath. The server path placed in command options comes from
     * getPath instead.
     */
    public void setPath(String path) {
        _parentPath = path;
    }

    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners", StartServerOperation.getCloseListeners());
    }

    /**
     * An OperationException sets the error texts and the "Operation Over with error" flag, and so
     * does any other exception.
     */
    public void run() {
        try {
            getModel().setValue("Progress Bar text",
                                           ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

            try {
                // For example, parent "/var/bak" and name "b1" give "/var/bak/b1" on a system
                // where the separator is "/".
                if (this.isBackup())
                    launchBackup(getServer(), _parentPath + File.separator + _name);
                else
                    launchRestore(getServer(), _parentPath);
                getModel().setValue("Progress Bar text",
                                               ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));

                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
                if (this.isBackup()) {
                    getModel().setValue("Page main text",
                                                   getI18n().getMessage("newbackup.succeeded", new String[] {
                                                                                                                ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
                } else {
                    String section;
                    if (this.isProxyOperation())
                        section = "proxyrestore.succeeded";
                    else
                        section = "directoryofflinerestore.succeeded";
                    getModel().setValue("Page main text",
                                                   getI18n().getMessage(section, new String[] {
                                                                                                   ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));

                }
            } catch (OperationException oe) {
                // The error page text depends on the task and, for a restore, on whether the
                // server is a proxy.
                if (this.isBackup())
                    getModel().setValue("Page main text", getI18n().getMessage("newbackup.error.main"));
                else {
                    String section;
                    if (this.isProxyOperation())
                        section = "proxyrestore.error.main";
                    else
                        section = "directoryofflinerestore.error.main";
                    getModel().setValue("Page main text", getI18n().getMessage(section));
                }
                getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
                startLineInTextArea();
                addErrorInTextArea(oe);
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }

        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            String[] arg = {ex.toString()};
            getModel().setValue("Page main text",
                getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Writes the launch line, then runs "backup" with options {server path, target path}, both of
     * type 0. Any failure, including an OperationException from doMBeanOperation, is rewrapped
     * with the server display and the cause's message once the text-area markers are closed.
     */
    private void launchBackup(ServerCacheEntry server, String path) throws OperationException {
        String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
        try {
            String[] arg = {serverDisplay, path};
            startLineInTextArea();
            addTextInTextArea(getI18n().getMessage("newbackup.launching", arg), true);
            addPointsInTextArea();
            addDoneInTextArea();

            startLineInTextArea();
            addTextInTextArea(getI18n().getMessage("newbackup.pooling"), true);
            startTabInTextArea();
            startServerLogsInTextArea();
            String[] options = {
                this.getPath(),
                path,
            };

            int[] types = {
                0,
                0,
            };

            doMBeanOperation(getServerMBean(),
                             "backup",
                             options,
                             types,
                             null,
                             getLocale());
            closeServerLogsInTextArea();
            closeTabInTextArea();

        } catch (Exception e) {
            closeServerLogsInTextArea();
            closeTabInTextArea();
            String[] arg = {serverDisplay, e.getMessage()};
            String msg = getI18n().getMessage("newbackup.errormbean", arg);
            throw new OperationException(msg, e);
        }
    }

    /**
     * The directory restore puts "-i" before the server path, while the proxy restore passes only
     * the two paths. As in launchBackup, every failure is rewrapped with a message chosen by
     * server type.
     */
    private void launchRestore(ServerCacheEntry server, String path) throws OperationException {
        String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
        try {
            String[] arg = {serverDisplay, path};

            startLineInTextArea();
            String section;
            if (this.isProxyOperation())
                section = "proxyrestore.launching";
            else
                section = "directoryofflinerestore.launching";
            addTextInTextArea(getI18n().getMessage(section, arg), true);
            addPointsInTextArea();
            addDoneInTextArea();

            startLineInTextArea();
            addTextInTextArea(getI18n().getMessage("restore.pooling"), true);
            startTabInTextArea();
            startServerLogsInTextArea();
            String[] options;
            int[] types;
            // Proxy options: {server path, backup path}. Directory options: {"-i", server path,
            // backup path}. All entries have type 0.
            if (this.isProxyOperation()) {
                options = new String[] {
                    this.getPath(),
                    path,
                };

                types = new int[] {
                    0,
                    0,
                };
            } else {
                options = new String[] {
                    "-i",
                    this.getPath(),
                    path,
                };

                types = new int[] {
                    0,
                    0,
                    0,
                };
            }

            doMBeanOperation(getServerMBean(),
                             "restore",
                             options,
                             types,
                             null,
                             getLocale());
            closeServerLogsInTextArea();
            closeTabInTextArea();
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            closeServerLogsInTextArea();
            closeTabInTextArea();
            String[] arg = {serverDisplay, e.getMessage()};
            String section;
            if (this.isProxyOperation())
                section = "proxyrestore.errormbean";
            else
                section = "directoryofflinerestore.errormbean";
            String msg = getI18n().getMessage(section, arg);
            throw new OperationException(msg, e);
        }
    }

    private boolean isBackup() {
        // Calling equalsIgnoreCase on the constant keeps a null task from throwing; a null task
        // counts as a restore.
        return JMXBackupRestoreOperation.TASK_BACKUP.equalsIgnoreCase(this.task);
    }
}
