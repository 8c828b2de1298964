/*
 * Console task that stops synchronization. run executes its StopTask unconditionally with a
 * listener that shows an error dialog when the task stops with any execution status other than 2.
 * A status of 3, for example, is reported as a failure.
 */
package com.sun.directory.wps.ui.gui.task.control;

import com.netscape.management.client.IPage;
import com.netscape.management.client.TaskObject;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.task.StopTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import javax.swing.JOptionPane;

public class Stop
    extends TaskObject
{
    public Stop() {
        setName( PSWResourceSet.getString( "stop", "TASK_NAME" ) );
        setDescription( PSWResourceSet.getString( "stop", "DESCRIPTION" ) );
    }

    /**
     *
     *  Run synchronization stop task.
     *
     *  @param viewInstance ignored.
     *  @return always true.
     *
     */    
    public boolean run( IPage viewInstance ) {
        // Never set to false, so run returns true even when execute throws or the stop fails.
        // Failures surface only through the dialog or the log.
        boolean success = true;
        
        Debug.println( 5, "Stop.run" );
    
        try {
            task.execute(
                new TaskListenerAdapter() {
                        public void taskStopped( TaskEvent evt ) {
                            // execution status 2 signals a successful stop
                            if ( 2 != task.getExecutionStatus() ) {
                                JOptionPane.showMessageDialog(
                                    UtilConsoleGlobals.getActivatedFrame(),
                                    PSWResourceSet.getString( "stop", "FAILURE" ),
                                    PSWResourceSet.getString( "error", "TITLE" ),
                                    JOptionPane.ERROR_MESSAGE );
                            }
                        }
                } );
        } catch ( TaskExecutionException tee ) {
            PSWDebug.logUnexpectedException( tee, getClass() );
        }
        
        return success;
    }

    /**
     * Shared by run and its listener, which reads the status from this same instance.
     */
    private StopTask task = new StopTask();
}
