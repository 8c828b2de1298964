/*
 * Runs an online backup of one directory server and reports progress and results into a
 * ProgressModel. The caller sets the server, the parent path, the name and the model; setModel
 * also publishes the close listeners. run updates the progress bar, calls launchBackup, then
 * writes success or error text into the model. launchBackup opens a Slapy context to the server,
 * creates a backup task whose archive directory is the parent path plus the name, and follows it
 * with doPooling, writing step lines into the text area as it goes.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

public class NewBackupDSOnlineOperation extends AbstractOperation
    implements ServerBackupOperation
{
    // The server
    private ServerCacheEntry _server;

    // The parent path
    private String _parentPath;

    // The name
    private String _name;

    /**
     * Set the server
     */
    public void setServer(ServerCacheEntry server) 
    {
        _server = server;
    }

    // Get the server
    private ServerCacheEntry getServer() 
    {
        return _server;
    }

    /**
     * Set the parent path
     */
    public void setParentPath(String parentPath) 
    {
        _parentPath = parentPath;
    }
    
    /**
     * Set the name
     */
    public void setName(String name) 
    {
        _name = name;
    }

    /**
     * Set the model
     */
    public void setModel(ProgressModel model) 
    {
        // The close listeners are stored in the model right after it is set, so any page that
        // reads the model gets them.
        super.setModel(model);

        // Set the close listeners
        getModel().setValue("Close listeners",
                            StartServerOperation.getCloseListeners());
    }

    /**
     * run this stuff
     */
    public void run() 
    {
        try {

            // Set the progress bar ratio and text
            getModel().setValue("Progress Bar text",
                                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                                                                 _startTime,
                                                                 getI18n()));
            getModel().setValue("Progress Bar ratio",
                                STARTING_BAR_RATIO);
            
            // Launch the backup
            try {
                // The archive path is the parent path, the platform separator and the name: parent
                // "/backups" and name "b1" give "/backups/b1" where the separator is "/".
                launchBackup(getServer(),
                             _parentPath + File.separator +
                             _name);


                 // Set the progress bar ratio and text
                getModel().setValue("Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                                                     _startTime,
                                                                     getI18n()));
                getModel().setValue("Progress Bar ratio",
                                    COMPLETED_BAR_RATIO);


                // Set the main message page
                getModel().setValue("Page main text",
                                    getI18n().getMessage("newbackup.succeeded",
                                                         new String[] {
                                       ViewBeanUtils.getHostDisplay(getServer(), getI18n())
                                    } ));

            } catch (OperationException oe) {
                // Show the error message
                getModel().setValue("Page main text",
                                    getI18n().getMessage("newbackup.error.main"));

                getModel().setValue("Progress Bar text",
                                    getI18n().getMessage("general.operation.error.bar"));

                addFailedInTextArea(oe);

                // Set hidden
                getModel().setValue("Operation Over with error",
                                    Boolean.TRUE);

            }

        } catch (Exception ex) {
            // Any other exception is only logged; the model gets the same error texts and flag but
            // no text-area details.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("newbackup.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
 
    }

    /*
     * Launch the backup
     */
    private void launchBackup(ServerCacheEntry server, String path) 
        throws OperationException
    {
        // Get the host
        String host = ViewBeanUtils.getHostDisplay(server, getI18n());

        // Text-area calls follow a fixed order: start a line, add the text, add points while
        // waiting, and add "done" once the step succeeds.
        startLineInTextArea();

        // Launching
        String[] substitution = {host, path};
        addTextInTextArea(getI18n().getMessage("newbackup.launching",
                                               substitution), true);

        // Do the add point
        addPointsInTextArea();

        // Slapy context
        SlapyContext slapyContext = null;
        try {
            // A connection failure becomes an OperationException with the host in the message; no
            // context was obtained, so there is nothing to release.
            slapyContext = getSlapyContext(server);
        } catch (NamingException ne) {
            // Cannot connect to the server
            String[] source = {host};
            String message = 
                getI18n().getMessage("general.couldnotcontactserver", source);

            throw new OperationException(message, ne);
        }


        Map properties = new HashMap();
        properties.put("archive-dir", path);
        properties.put("task-ttl", "7200");
        // A unique suffix keeps each backup task id distinct, and the same id is passed to
        // doPooling so it follows this task.
        String id = "Backup" + HtmlUtil.getUniqueValue();
        
        try {
            // 3 is the backup task type
            slapyContext.createTask(id, 3, properties);
        } catch (SlapyException se) {
            // Cannot start the tasks
            substitution = new String[] {host, se.toString()};
            String message = 
                getI18n().getMessage("newbackup.errorlaunching", substitution);

            // Release the context
            releaseSlapyContext(slapyContext);
            
            throw new OperationException(message, se);
        }
        addDoneInTextArea();

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("newbackup.pooling"), true);
        startTabInTextArea();

        startServerLogsInTextArea();
        try {
            // doPooling follows the task by id and type and is given the message text to use if
            // the backup itself fails.
            doPooling(slapyContext, id, 3, 
                      getI18n().getMessage("newbackup.errordoingbackup"));
        } catch (SlapyException se) {
            // Cannot follow the task
            substitution = new String[] {host, se.toString()};
            String message = 
                getI18n().getMessage("newbackup.errorpooling", substitution);

            // Release the context
            releaseSlapyContext(slapyContext);
            
            // The server-log and tab sections opened before polling are closed in reverse order,
            // so the text area stays nested correctly on the error path too.
            closeServerLogsInTextArea();
            closeTabInTextArea();

            throw new OperationException(message, se);

       }

       // The success path closes the same two sections in the same order and then releases the
       // context.
       closeServerLogsInTextArea();
       closeTabInTextArea();

       // Release
       releaseSlapyContext(slapyContext);

    }
}
