package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.task.AbstractTask;
import com.sun.directory.wps.ui.task.DefaultTaskEventManager;

import javax.swing.SwingUtilities;

/**
 *  An event manager that forwards events to listeners on the SWING
 *  event dispatch thread, running them directly when already on that
 *  thread and queueing them on it otherwise.
 */
public class SwingTaskEventManager
    extends DefaultTaskEventManager
{
    /**
     *  Empty constructor
     */
    public SwingTaskEventManager() {}

    /**
     *  Constructor
     *  @param task source task of the events fired by this manager
     */
    public SwingTaskEventManager( AbstractTask task ) {
        super( task );
    }

    //
    //  DefaultTaskEventManager overrides
    //

    /**
     *  Fire a task started event
     */
    public void fireTaskStarted() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskStarted" );
        runIt( fireStart );
    }

    /**
     *  Fire a task stopped event
     */
    public void fireTaskStopped() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskStopped" );
        runIt( fireStop );        
    }

    /**
     *  Fire a task executable event
     */
    public void fireTaskExecutable() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskExecutable" );
        runIt( fireExecutable );
    }

    /**
     *  Fire a task unexecutable event
     */
    public void fireTaskUnexecutable() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskUnexecutable" );
        runIt( fireUnexecutable );
    }
    
    /**
     *  Fire a task enabled event
     */
    public void fireTaskEnabled() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskEnabled" );
        runIt( fireEnabled );
    }
    
    /**
     *  Fire a task disabled event
     */
    public void fireTaskDisabled() {
        Debug.println( 6, "SwingTaskEventManager.fireTaskDisabled" );
        runIt( fireDisabled );
    }

    /**
     *  Fire a system status task status changed event
     *  @param message status message
     */
    public void fireSystemStatusTaskStatusChanged( String message ) {
        Debug.println( 6, "SwingTaskEventManager.fireSystemStatusTaskStatusChanged: message=" +
                       message );
        // Both values are stored in fields read later by the queued runnable, so a second call
        // before the first runs on the event thread overwrites them and both events deliver the
        // newer values.
        this.message = message;
        // Cleared so a later one-argument fireTaskStatusChanged does not carry the object from an
        // earlier call.
        object = null;
        runIt( fireSystemStatus );
    }

    /**
     *  Fire a task status changed event
     *  @param message status message
     */
    public void fireTaskStatusChanged( String message ) {
        Debug.println( 6, "SwingTaskEventManager.fireTaskStatusChanged: message=" +
                       message );
        // The object field is left as it was, so this fires with whatever object the last call
        // set, or null after a system status event.
        this.message = message;
        runIt( fireStatus );
    }

    /**
     *  Fire a task status changed event providing an associated object
     *  @param message status message
     *  @param o status descriptor object
     */
    public void fireTaskStatusChanged( String message, Object o ) {
        Debug.println( 6, "SwingTaskEventManager.fireTaskStatusChanged: message=" +
                       message + " o=" + o );
        this.message = message;
        this.object = o;
        runIt( fireStatus );
    }

    //
    //  Implementation
    //
    
    /**
     *  Executes the runnable on the SWING event dispatch thread: directly
     *  when called on that thread, otherwise queued via invokeLater.
     *  @param runnable task event firing code
     *  @see javax.swing.SwingUtilities#isEventDispatchThread
     *  @see SwingUtilities#invokeLater
     */
    protected void runIt( Runnable runnable ) {
        Debug.println( 7, "SwingTaskEventManager.runIt: runnable=" +
                       runnable );
        // On the event dispatch thread listeners run at once and in call order; from other threads
        // the call returns before listeners run.
        if ( SwingUtilities.isEventDispatchThread() ) {
            Debug.println( 7, "SwingTaskEventManager.runIt: evt dispatch thread" );
            runnable.run();
        } else {
            Debug.println( 7, "SwingTaskEventManager.runIt: invoke and wait" );
            // Queued events keep their order relative to each other, but message and object are
            // read only when the runnable runs.
            SwingUtilities.invokeLater( runnable );
        }
    }

    /**
     *  Fires a started event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskStarted
     */
    protected Runnable fireStart =
        new Runnable() {
            public void run() {
                // The qualified super call reaches the base implementation; calling
                // fireTaskStarted here would go back into runIt.
                SwingTaskEventManager.super.fireTaskStarted();
            }
        };

    /**
     *  Fires a stopped event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskStopped
     */
    protected Runnable fireStop =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireTaskStopped();
            }
        };

    /**
     *  Fires an executable event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskExecutable
     */
    protected Runnable fireExecutable =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireTaskExecutable();
            }
        };
    
    /**
     *  Fires an unexecutable event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskUnexecutable
     */
    protected Runnable fireUnexecutable =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireTaskUnexecutable();
            }
        };
    
    /**
     *  Fires an enabled event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskEnabled
     */
    protected Runnable fireEnabled =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireTaskEnabled();
            }
        };

    /**
     *  Fires a disabled event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskDisabled
     */
    protected Runnable fireDisabled =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireTaskDisabled();
            }
        };

    /**
     *  Fires a status changed event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireTaskStatusChanged
     */
    protected Runnable fireStatus =
        new Runnable() {
            public void run() {
                // Reads the shared fields at run time, not at the time the event was fired.
                SwingTaskEventManager.super.fireTaskStatusChanged( message, object );
            }
        };
    
    /**
     *  Fires a system status task status changed event
     *  @see com.sun.directory.wps.ui.task.DefaultTaskEventManager#fireSystemStatusTaskStatusChanged
     */
    protected Runnable fireSystemStatus =
        new Runnable() {
            public void run() {
                SwingTaskEventManager.super.fireSystemStatusTaskStatusChanged( message );
            }
        };

    /** status message for status event run calls */
    private String message = "";

    /** status object for status event run calls */
    private Object object = null;    
}
