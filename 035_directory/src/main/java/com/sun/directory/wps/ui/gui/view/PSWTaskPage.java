/*
 * Shows a running registry initialization in the console. The constructors switch the progress
 * indicator to busy, and initialize shows a status message. Each clears its indicator through a
 * listener once the initializer stops. If initialization is not running at that moment, neither
 * indicator is touched.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.StatusItemProgress;
import com.netscape.management.client.TaskPage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

public class PSWTaskPage extends 
    TaskPage
{

    public PSWTaskPage(ConsoleInfo info){
        super(info);
        setProgressBarStatus();
    }

    public PSWTaskPage(ConsoleInfo consoleInfo, PSWTaskModel model){
        super(consoleInfo, model);
        setProgressBarStatus();
    }


    /**
     * Called from both constructors after the superclass has set up the page. The listener resets
     * the progress state to 0 when the initializer task stops.
     */
    protected void setProgressBarStatus(){

        RegistryInitializer rInit = RegistryInitializer.getInstance();

        if (rInit.isExecuting()){

            Debug.println("is initializing");

            _statusItemProgress.setState(
                            StatusItemProgress.STATE_BUSY);

            rInit.addTaskListener(new TaskListenerAdapter(){
                public void taskStopped(TaskEvent evt){
                    _statusItemProgress.setState(new Integer(0));
                }
            });
        }

    }

    public void initialize(IFramework fw){
        super.initialize(fw);

        RegistryInitializer rInit = RegistryInitializer.getInstance();

        Debug.println("task page added");

        if (rInit.isExecuting()){

            Debug.println("is initializing");

            // The message stays until the listener below replaces it with an empty string when
            // initialization stops.
            PSWUtilities.setStatusMessage(rInit, 
                            PSWResourceSet.getString("general", "REGISTRY_INIT"), fw );

            rInit.addTaskListener(new TaskListenerAdapter(){
                public void taskStopped(TaskEvent evt){
                    PSWUtilities.setStatusMessage(rInit, "", fw );
                }
            });
        }

    }
}
