package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.ResetLogConfigurationTask;
import com.sun.directory.wps.ui.task.SaveLogConfigurationTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Manager for the log configuration view.
 *
 */
public class LogConfigManagerView extends ConfigurationManagerView {

    /**
     * Both tasks are shared single instances taken from getInstance, not created per view.
     */
    SaveLogConfigurationTask saveTask = 
        SaveLogConfigurationTask.getInstance();

    ResetLogConfigurationTask resetTask = 
        ResetLogConfigurationTask.getInstance();

    public LogConfigManagerView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
    }

    protected String getSaveLabel() {
        return PSWResourceSet.getString("button", "SAVE_LOG_CONFIG");
    }

    /**
     * This method is invoked when user hits the 'Save' button. It applies the
     * changes of the current view and executes a task that saves the log
     * configuration.
     * 
     * @return boolean true if the save task was started.
     */
    protected boolean saveInvoked() {
        boolean ok = false;
        // The wait state shown here is always ended by restoreContent, either in the task callback
        // or in a catch block.
        showWait("saving");

        ConfigurationLogFileView view =
            (ConfigurationLogFileView) getCurrentView();
        try {
            // Changes are copied to the model before the save task starts, so the task writes the
            // values now in the view.
            view.applyChanges();
            saveTask.execute(
                new TaskListenerAdapter() {
                    // Runs when the task stops, whether it succeeded or not; the status check
                    // decides how the content is restored.
                    public void taskStopped(TaskEvent evt) {
                        // execution status 2 means the task succeeded
                        restoreContent(saveTask.getExecutionStatus() ==
                                       2);
                    }
                });
            ok = true;
        } catch (ConfigurationViewException cve) {
            // Shows a dialog unless the view already showed its own, so the user sees the error
            // once.
            if (!cve.isUserAlreadyAlerted()) {
                JOptionPane.showMessageDialog(
                    (JFrame)PSWUtilities.getFramework(),
                    cve.getMessage(),
                    PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
            }
            restoreContent(false);
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
            restoreContent(false);
        }
        return ok;
    }

    /**
     * This method is invoked when user hits the 'Reset' button. It executes a
     * task that reads the log configuration and then resets the current view.
     * 
     * @return boolean true if the reset task was started.
     */
    protected boolean resetInvoked() {
        boolean ok = false;
        showWait("resetting");

        try {
            resetTask.execute(
                new TaskListenerAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        ConfigurationLogFileView view =
                            (ConfigurationLogFileView) getCurrentView();
                        try {
                            view.resetContentEventlessly();
                            // execution status 2 means the reset succeeded
                            restoreContent(resetTask.getExecutionStatus() ==
                                           2);
                        } catch (ConfigurationViewException e) {
                            restoreContent(false);
                            PSWDebug.logUnexpectedException(e, this.getClass());
                        }
                    }
                });
            ok = true;
        } catch (TaskExecutionException e) {
            // If the task fails to start, the wait state from showWait is cleared here, and
            // false is returned.
            PSWDebug.logUnexpectedException(e, this.getClass());
            restoreContent(false);
        }
        return ok;
    }
}
