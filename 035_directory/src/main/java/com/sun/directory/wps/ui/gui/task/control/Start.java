/*
 * Console task that starts synchronization. run first asks the shared SystemStatusTask whether
 * starting is allowed, and only then executes its own StartTask. The StartTask gets a listener
 * that reports a failed start in an error dialog when the task stops. If starting is not allowed,
 * an error dialog is shown at once and run returns false.
 */
package com.sun.directory.wps.ui.gui.task.control;

import com.netscape.management.client.IPage;
import com.netscape.management.client.TaskObject;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.task.StartTask;
import com.sun.directory.wps.ui.task.SystemStatusTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import javax.swing.JOptionPane;

public class Start
    extends TaskObject
{
    public Start() {
        setName( PSWResourceSet.getString( "start", "TASK_NAME" ) );
        setDescription( PSWResourceSet.getString( "start", "DESCRIPTION" ) );
    }

    /**
     *
     *  Run synchronization start task.
     *
     *  @param viewInstance ignored.
     *  @return true if the sync system is startable, false otherwise
     *
     */
    public boolean run( IPage viewInstance ) {
        // Only the startability check can make this false. An exception from execute or a failed
        // start leaves it true, so the return value does not report the start's outcome.
        boolean success = true;
        
        Debug.println( 5, "Start.run" );

        // check to see if allowable operation
        if ( SystemStatusTask.getInstance().isStartable() ) {
            try {
                task.execute(
                    new TaskListenerAdapter() {
                            public void taskStopped( TaskEvent evt ) {
                                // execution status 3 signals a failed start
                                if ( 3 == task.getExecutionStatus() ) {
                                    JOptionPane.showMessageDialog(
                                        UtilConsoleGlobals.getActivatedFrame(),
                                        PSWResourceSet.getString( "start", "FAILURE" ),
                                        PSWResourceSet.getString( "error", "TITLE" ),
                                        JOptionPane.ERROR_MESSAGE );
                                }
                            }
                    } );
            } catch ( TaskExecutionException tee ) {
                // The exception is only logged; no dialog is shown for it.
                PSWDebug.logUnexpectedException( tee, getClass() );
            }
        } else {
            // error message informing user
            JOptionPane.showMessageDialog(
                UtilConsoleGlobals.getActivatedFrame(),
                PSWResourceSet.getString( "start", "NOT_STARTABLE" ),
                PSWResourceSet.getString( "error", "TITLE" ),
                JOptionPane.ERROR_MESSAGE );
            success = false;
        }
    
        return success;
    }

    /**
     * One StartTask per Start object, reused on each run call and read by the listener for its
     * execution status.
     */
    private StartTask task = new StartTask();
}
