package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.naming.NamingException;

/**
 * This class is used to rotate the logs for error, access or audit logs
 * of a directory server.  This is done by creating a SLAPY log rotation
 * task and polling it until it is over.
 * <br><br>
 * When constructing a new object of this type, please make sure to set
 * all the necessary properties by using the setXXX methods.
 **/

public class RotateLogOperation extends AbstractOperation
        implements Runnable {
    
    /**
     * The server whose log file has to be rotated
     **/
    private ServerCacheEntry _server;
    
    /**
     * The type of log to rotate
     **/
    private int _logType;

    // Possible values of the logType variable
    public final static int ERROR = 0;
    /**
     * Each value selects both the task's "log-to-rotate" string and the "rotatelog.error",
     * "rotatelog.access" or "rotatelog.audit" message keys; any other value makes the rotation
     * throw IllegalStateException.
     */
    public final static int ACCESS = 1;
    public final static int AUDIT = 2;

    // The name of the form containing the reload link of the views
    // that have to be refreshed when the popup is closed
    private static final String FORM = "Form";
    
    /**
     * Closing the progress popup reloads the error and access log views; no audit log view is
     * registered here.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // A new set is built on every call, so each model gets its own listeners.
        HashSet closeListeners = new HashSet();
        
        closeListeners.add(new PairFormLink(FORM,
                DSInstanceErrorLogViewBean.class,
                "SimpleReloadHref"));
        closeListeners.add(new PairFormLink(FORM,
                DSInstanceAccessLogViewBean.class,
                "SimpleReloadHref"));

        // This runs after super.setModel, so getModel() returns the model just passed in.
        getModel().setValue("Close listeners", closeListeners);
    }
    
    //-------------------------------------------------------------
    //
    //  Methods to initialize the operation
    //
    //-------------------------------------------------------------
    
    /**
     * Sets the server for which the log file has to be rotated
     **/
    public void setServer(ServerCacheEntry server) {
        _server = server;
    }
    
    /**
     * Sets the log type to rotate.
     * Default is ERROR
     * @param logType Possible values are ERROR, ACCESS, AUDIT
     **/
    public void setLogType(int logType) {
        _logType = logType;
    }
    
    //-------------------------------------------------------------
    //
    //  get-set-functions
    //
    //-------------------------------------------------------------
    
    protected int getLogType() {
        return _logType;
    }
    
    protected ServerCacheEntry getServer() {
        return _server;
    }
    
    //-------------------------------------------------------------
    //
    //  Methods that do the rotation
    //
    //-------------------------------------------------------------
    
    /**
     * Launches and monitors the log rotation
     **/
    public void run() {
        // Set the progress bar
        getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio",
                STARTING_BAR_RATIO);
        try {
            // If this throws, loadCompletely is skipped and the progress bar is left at the
            // starting ratio.
            launchRotation(getServer(), getLogType());
            
            // The server entry is reloaded only after the polling has returned.
            getServer().loadCompletely();
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                    _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio",
                    COMPLETED_BAR_RATIO);
            String tag = getResourceTag("succeeded", getLogType());
            getModel().setValue("Page main text",
                    getI18n().getMessage(tag));
        } catch (OperationException oe) {
            // The main text uses a message keyed by log type, but the bar text uses a single
            // general message for every log type.
            String tag = getResourceTag("error.main", getLogType());
            getModel().setValue("Page main text",
                                      getI18n().getMessage(tag));
            getModel().setValue("Progress Bar text",
                                getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            getModel().setValue("Operation Over with error",
                                      Boolean.TRUE);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            String tag = getResourceTag("error.main", getLogType());
            getModel().setValue("Page main text",
                                      getI18n().getMessage(tag));
            getModel().setValue("Progress Bar text",
                                getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(ex.toString());
            getModel().setValue("Operation Over with error",
                                      Boolean.TRUE);
        }
    }
    
    private void launchRotation(ServerCacheEntry server, int logType)
            throws OperationException {
        // Every message that names the server uses this host display as its first argument.
        String[] arg = {ViewBeanUtils.getHostDisplay(server, getI18n())};
        String tag = getResourceTag("launching", logType);
        String sTask;
        if (logType==ERROR) {
            sTask="ERROR";
        } else if (logType==ACCESS) {
            sTask="ACCESS";
        } else if (logType==AUDIT) {
            sTask="AUDIT";
        } else {
            // This check runs before anything is written to the text area.
            throw new IllegalStateException("Unknow log type: "+logType);
        }
        
        // Creates a property list and fills it with the properties that
        // have to be defined before launching the operation
        Map properties = new HashMap();
        // The task gets "ERROR", "ACCESS" or "AUDIT", matching the constant that was passed in.
        properties.put("log-to-rotate", sTask);
        //this is set to default value.
        properties.put("task-ttl", "7200");
        // A unique suffix lets two rotations run at once without clashing on the task name; the
        // same name is then used to poll the task.
        String name = "RotateLog" + HtmlUtil.getUniqueValue();
        
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(tag,arg), true);
        addPointsInTextArea();
        SlapyContext ctx = null;
        try {
            // If the context cannot be obtained, there is nothing to release, so the error is
            // thrown straight away.
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String msg = getI18n().getMessage("general.couldnotcontactserver",
                    arg);
            throw new OperationException(msg, ne);
        }
        try {
            // 7 is the task code of the log rotation
            ctx.createTask(name, 7, properties);
        } catch (SlapyException se) {
            String[] args = {ViewBeanUtils.getHostDisplay(server, getI18n()),
                    se.toString()};
            // The server's error text becomes the second message argument, after the host display.
            String msg = getI18n().getMessage(getResourceTag("errorlaunching",
                    logType), args);
            throw new OperationException(msg, se);
        }
        // This is reached only when the task was created.
        addDoneInTextArea();
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("rotatelog.pooling"), true);
        startTabInTextArea();
        
        // Everything written from here to closeServerLogsInTextArea is the task's output. On a
        // failure while polling, this section and the tab are closed before the throw.
        startServerLogsInTextArea();
        // Poll the task until it is over
        try {
            tag = getResourceTag("errorrotating", logType);
            // The task name and the code 7 must match the values given to createTask above.
            doPooling(ctx, name, 7,
                    getI18n().getMessage(tag));
        } catch (SlapyException se) {
            String[] args = {ViewBeanUtils.getHostDisplay(server, getI18n()),
                    se.toString()};
            String msg = getI18n().getMessage(getResourceTag("errorpooling",
                    logType), args);
            // Release the slapy context and close the server logs text area
            releaseSlapyContext(ctx);
            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw new OperationException(msg, se);
        }
        // On success the text-area sections are closed in the reverse of the order they were
        // opened.
        closeServerLogsInTextArea();
        closeTabInTextArea();
        releaseSlapyContext(ctx);
    }
    
    /**
     * Builds keys such as "rotatelog.access.succeeded". An unknown type throws
     * IllegalStateException, so a bad value fails even in the error paths that call this.
     */
    private String getResourceTag(String subsection, int logType) {
        String tag;
        if (logType == ERROR) {
            tag= "rotatelog.error."+subsection;
        } else if (logType == ACCESS) {
            tag= "rotatelog.access."+subsection;
        } else if (logType == AUDIT) {
            tag= "rotatelog.audit."+subsection;
        } else {
            throw new IllegalStateException("Unknow log type: " + logType);
        }
        return tag;
    }
}
