/*
 * Runs the Configuration tab: the constructor builds the page's tree model, expands every path,
 * selects the first row and sets the title. The first time the page is selected, a background
 * thread starts that checks every five seconds whether the configuration is stale. When it is, the
 * thread queues a warning dialog on the event dispatch thread, which then enables reset and
 * disables save. The polling loop, the save and reset task listeners and the queued dialog all
 * share a set of flags. stopStaleConfigMonitor clears the loop flag so the thread can end.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.task.ResetConfigurationTask;
import com.sun.directory.wps.ui.task.SaveConfigurationTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.HeadlessException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 *  This class represents one of the main tabs in the GUI, ie Configuration in the GUI
 */
public class ConfigurationPage extends PSWResourcePage {




    /** Thread that periodically checks whether the configuration
     *  has become stale.
     */
    private Thread staleConfigMonitor = null;

    /** Creates a new instance of ConfigurationPage */
    public ConfigurationPage(ConsoleInfo consoleInfo,
                             INodeInfo entryDN,
                             ManagingConfigurationView managingView) {
        // The tree model must exist before expansion and selection, because both act on the model
        // handed to the superclass here. Row 0 is the root node.
        super(new ConfigurationPageResourceModel(consoleInfo, entryDN, managingView));
        expandAllTreePaths();
        selectTreeRow(0);
        setPageTitle(PSWResourceSet.getString("config", "WPS_CONFIGURATION_TAB_TITLE"));
    } // constructor


    /** Starts the stale configuration monitor the first time the page is selected.
     */
    public void pageSelected(IFramework framework) {
        super.pageSelected(framework);
        // The null check keeps repeated selections from starting a second monitor. This class
        // never sets the field back to null, so once a monitor has been started, later selections
        // start none.
        if (staleConfigMonitor == null) {
            staleConfigMonitor = startStaleConfigMonitor(this);
        }
    } // pageSelected


    /** We don't want the user to collapse the root.. its confusing */
    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        TreePath path = e.getPath();
        // A path count of 1 means the path holds only the root, so only the root's collapse is
        // vetoed. Deeper nodes collapse as the superclass decides.
        if ((path != null) && (path.getPathCount() <= 1)) {
            throw new ExpandVetoException(e);
        } else {
            super.treeWillCollapse(e);
        }
    }


    private boolean monitor = true;
    /** Only to be called when this page is hidden and therefore no longer relevant
     */
    void stopStaleConfigMonitor() {
        // The polling loop reads this flag only at the top of each pass. A pass already running
        // finishes its check and its five-second sleep before the thread exits.
        monitor = false;
    }


    /** This thread, each iteration, asks the configuration facade whether
     *  the configuration is stale and warns the user if so.
     *  Nothing is checked while a save or reset is executing.
     */
    private synchronized Thread startStaleConfigMonitor(final ConfigurationPage page) {
        Debug.println("starting stale config monitor");

        staleConfigMonitor = new Thread(new Runnable() {
            // warningGiven blocks further warnings until a save or reset task stops.
            // warningDismissed is false while the dialog is open, so a second dialog is never
            // queued over it.
            boolean warningGiven = false;
            boolean warningDismissed = true;
            boolean saving = false;
            boolean resetting = false;
            public void run() {

                // clear the warning flag when a save or reset finishes

                // save task
                final SaveConfigurationTask saveTask = SaveConfigurationTask.getInstance();
                saveTask.addTaskListener(new TaskListenerAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        Debug.println(6, "doSave task stopped; warningGiven=false");
                        // This listener is added once per monitor thread. Clearing the flag lets a
                        // later stale state raise a new warning.
                        warningGiven = false;
                    }
                });

                // reset task
                final ResetConfigurationTask resetTask = ResetConfigurationTask.getInstance();
                resetTask.addTaskListener(new TaskListenerAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        Debug.println(6, "reset task stopped; warningGiven=false");
                        warningGiven = false;
                    }
                });


                while (monitor) {

                    // skip the check while no configuration facade is available
                    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
                    if (facade != null) {
                        try {

                            saving = saveTask.isExecuting();
                            resetting = resetTask.isExecuting();

                            // A warning needs all five conditions. For example, once a warning is
                            // shown, later polls skip it even while the configuration is still
                            // stale, until a save or reset task stops.
                            if (   !saving
                                && !resetting
                                && facade.isConfigurationStale()
                                && !warningGiven && warningDismissed) {

                                Debug.println(6, "stale config detected; warningGiven=true");
                                // The flag is set on the polling thread before the dialog is
                                // queued. The next poll, five seconds later, then cannot queue a
                                // duplicate before the event dispatch thread runs this one.
                                warningGiven = true;

                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        Debug.println(7, "warningDismissed = false");
                                        warningDismissed = false;
                                        // The message dialog is modal, so the button changes below
                                        // run only after the user dismisses the warning.
                                        JOptionPane.showMessageDialog(page,
                                        PSWResourceSet.getString("warning", "STALE_CONFIG"), // NOI18N
                                        PSWResourceSet.getString("warning", "TITLE"), // NOI18N
                                        JOptionPane.WARNING_MESSAGE);
                                        Debug.println(7, "warningDismissed = true");
                                        warningDismissed = true;


                                        // set buttons
                                        ConfigurationPageResourceModel model = (ConfigurationPageResourceModel) page.getModel();
                                        if (model != null) {
                                            ConfigurationManagerView mcv = model.getMCV();
                                            // After the warning, only the reset button is enabled,
                                            // so the user reloads the configuration instead of
                                            // saving over it.
                                            mcv.setResetButtonEnabled(true);
                                            mcv.setSaveButtonEnabled(false);
                                        }

                                    }
                                });
                            }
                        } catch (RegistryFacadeException e) {
                            // A registry failure is logged, and the loop keeps polling on the next
                            // pass.
                            Debug.println("Coudld not determine staleness due to "+ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                        } catch (HeadlessException e) {
                            PSWDebug.logUnexpectedException(e, getClass());
                        }
                    }
                    try {
                        // The sleep is 5 * 1000 ms, so the check runs every five seconds. An
                        // interrupt is logged and does not end the loop.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        PSWDebug.logUnexpectedException(e, getClass());
                    }
                }
            }
        });
        // The same Thread object is stored in the field here, returned, and assigned again by
        // pageSelected.
        staleConfigMonitor.setName("stale config monitor");
        staleConfigMonitor.start();
        return staleConfigMonitor;
    }
}
