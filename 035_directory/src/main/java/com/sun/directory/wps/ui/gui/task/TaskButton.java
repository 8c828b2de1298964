/*
 * Swing button bound to one task: clicking starts the task, or cancels it while it runs, and task
 * state events relabel and enable or disable the button. The constructor wires both directions,
 * from click to task and from task events to updateButton. It then calls updateButton once so the
 * initial state matches the task before any event arrives. A null task yields a button with no
 * label and no task listener, and its clicks are only logged.
 */
package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.JButtonFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.task.AbstractTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

public class TaskButton
    extends JButton
{
    /**
     *
     *  Constructor taking an associated task
     *
     *  @param task The task object to associate with this button, the button will be labeled with the task name.
     *
     */      
    public TaskButton( AbstractTask task ) {
        this.task = task;

        // The click reads the task field at click time, not the constructor argument. The
        // executable check comes first, so a running task that has become unexecutable is not
        // canceled from here; it is only logged.
        addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent evt ) {
                    if ( TaskButton.this.task != null ) {
                        if ( TaskButton.this.task.isExecutable() ) {
                            if ( TaskButton.this.task.isExecuting() ) {
                                TaskButton.this.task.cancel();
                            } else {
                                // start execution
                                try {
                                    TaskButton.this.task.execute();
                                } catch ( TaskExecutionException tee ) {
                                    // Execution failures are only logged; no dialog is shown to
                                    // the user.
                                    PSWDebug.logUnexpectedException( tee, getClass() );
                                    Debug.println(
                                        "TaskButton.actionPerformed: task execution failure " + tee.getMessage() );
                                }
                            }
                        } else {
                            // task is not executable
                            Debug.println( "TaskButton.actionPerformed: unexecutable " +
                                           TaskButton.this.task.getName() + " message=" +
                                           TaskButton.this.task.getUnexecutableMessage() );
                        }
                    } else {
                        Debug.println( "TaskButton.actionPerformed: null task" );
                    }
                }
            } );

        // Every listened state change leads to the same full refresh, which recomputes the label
        // and enabled state from the task's current flags, not from the event.
        taskListener =
            new TaskListenerAdapter() {
                    public void taskExecutable( TaskEvent evt ) { updateButton(); }
                    public void taskUnexecutable( TaskEvent evt ) { updateButton(); }
                    public void taskEnabled( TaskEvent evt ) { updateButton(); }
                    public void taskDisabled( TaskEvent evt ) { updateButton(); }
                    public void taskStarted( TaskEvent evt ) { updateButton(); }
                    public void taskStopped( TaskEvent evt ) { updateButton(); }
                    public void taskCanceled( TaskEvent evt ) { updateButton(); }
                };
        
        // The listener is registered only for a non-null task, and the text set here may be
        // replaced by updateButton just below.
        if ( task != null ) {
            task.addTaskListener( taskListener );
        
            setText( task.getName() );
            JButtonFactory.initializeMnemonic( this );
            setToolTipText( task.getDescription() );
        }
        
        // CANCEL is already set here, because instance field initializers run before the rest of
        // the constructor body.
        updateButton();
    }
    
    /**
     *
     *  Called by the listener to update button state.
     *
     *  @see com.sun.directory.wps.ui.task.TaskListenerAdapter
     *
     */      
    private void updateButton() {
        if ( task != null ) {
            Debug.println( 5, "TaskButton.updateButton: task=" + task +
                           " cancelable=" + task.isCancelable() +
                           " executing=" + task.isExecuting() +
                           " executable=" + task.isExecutable() +
                           " enabled=" + task.isEnabled() +
                           " canceled=" + task.isCanceled() );
            // For example, a task that is executing and cancelable but already canceled gives a
            // disabled Cancel button, so a second cancel cannot be requested. An idle task with
            // executable true but enabled false gives true && false = false, a disabled button.
            if ( task.isExecuting() ) {
                if ( task.isCancelable() ) {
                    setText( CANCEL );
                    if ( task.isCanceled() ) {
                        setEnabled( false );
                    } else {
                        setEnabled( true );
                    }
                } else {
                    setText( task.getName() );
                    setEnabled( false );
                }
            } else {
                setText( task.getName() );
                setEnabled( task.isExecutable() && task.isEnabled() );                
            }
            // The label may have switched between the task name and CANCEL, so the mnemonic is
            // recomputed from the new text.
            JButtonFactory.initializeMnemonic( this );
            repaint();
        }
    }
    
    final private String CANCEL = PSWResourceSet.getString( "button", "CANCEL" );
    
    ActionListener buttonListener;

    TaskListenerAdapter taskListener;

    AbstractTask task;

    JTable table;
}
