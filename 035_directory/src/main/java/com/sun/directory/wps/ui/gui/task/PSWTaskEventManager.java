/*
 * Pushes task events onto the console framework before passing each one on to the superclass
 * listeners through the matching super call. Start, stop and status events each hand a Runnable to
 * runIt; these Runnables look up the framework lazily and read the showProgress and showMessages
 * flags when they run. A static table shared by every instance counts progress-bar starts per
 * framework, so several tasks can share one bar and it stops only when the count falls to zero. A
 * stop also shows a result message, then restores the system-status default message three seconds
 * later.
 */
package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.Framework;
import com.netscape.management.client.IFramework;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.AbstractTask;
import com.sun.directory.wps.ui.task.DefaultTaskEventManager;

import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * PSWTaskEventManager is responsible for notifying the correct console
 * services when task events happen
 */
public class PSWTaskEventManager
    extends SwingTaskEventManager
{
    //---------------------------------------------------
    // Constructors
    //---------------------------------------------------
    public PSWTaskEventManager()
    {
    }

    //---------------------------------------------------
    // Public Methods
    //---------------------------------------------------
    /**
     * Constructor
     */
    public PSWTaskEventManager( AbstractTask task )
    {
        super( task );
    }

    /**
     * Some subclasses may want it set, we don't necessarily want to
     * use PSWUtilities
     */
    public void setFramework( IFramework framework )
    {
        // A framework set here is returned by getFramework as it is, without the PSWUtilities
        // lookup.
        this.framework = framework;
    }

    /**
     * Default implementation is to use the PSWUtilities' getFramework
     * method
     */
    public IFramework getFramework()
    {
        // The first call with no framework set asks PSWUtilities and caches the result. If that
        // lookup returns null, the field stays null and the lookup is tried again on the next
        // call.
        if ( framework == null ) {
            framework = (Framework)PSWUtilities.getFramework();
        }
        return framework;
    }

    /**
     * The flag is read when a framework Runnable runs, not when it is queued, so a change affects
     * work that is already pending.
     */
    public void showProgressOnFramework( boolean showProgress )
    {
        this.showProgress = showProgress;
    }

    public void showStatusMessagesOnFramework( boolean showMessages )
    {
        this.showMessages = showMessages;
    }

    public void fireTaskStarted()
    {
        // Framework work is queued before the superclass notifies its listeners.
        runIt( startFramework );
        super.fireTaskStarted();
    }

    public void fireTaskStopped()
    {
        stopFramework();
        super.fireTaskStopped();
    }


    public void stopFramework()
    {
        Debug.println( 6, "PSWTaskEventManager.stopFramework" );
        runIt( stopFramework );
    }


    /**
     * A new Runnable is built for each call, so it keeps this call's message and the task as it is
     * at this moment.
     */
    public void fireSystemStatusTaskStatusChanged( String message )
    {
        SystemStatusFrameworkClass systemStatusFramework =
            new SystemStatusFrameworkClass( getTask(), message );
        runIt( systemStatusFramework );
        super.fireSystemStatusTaskStatusChanged( message );
    }

    public void fireTaskStatusChanged( String message )
    {
        // statusFramework ignores the message argument and shows the task's own getStatusMessage()
        // instead.
        runIt( statusFramework );
        super.fireTaskStatusChanged( message );
    }

    public void fireTaskStatusChanged( String message, Object information )
    {
        runIt( statusFramework );
        super.fireTaskStatusChanged( message, information );
    }

    //---------------------------------------------------
    // Private methods
    //---------------------------------------------------

    /**
     * To handle there being many progress bars in the same
     * frame at once, we need to keep track of how many start
     * requests have come in and use similar number of
     * stop requests
     */
    static class ProgressBarStatusRecord
    {
        /**
         * Number of start requests not yet matched by a stop; decrementProgressBarStarts never
         * lets it go below zero.
         */
        int starts = 0;
    }

    /**
     * Keyed by framework object and static, so every task event manager that shows progress on the
     * same framework shares one counter.
     */
    static Hashtable frameworks = new Hashtable();

    /**
     * Returns the count after incrementing. A null framework records nothing and returns -1.
     * Example: the first start on a framework creates a record and returns 1, and a second start
     * returns 2.
     */
    static synchronized int incrementProgressBarStarts( IFramework framework )
    {
        int starts = -1;
        if ( framework != null ) {
            synchronized ( frameworks ) {
                ProgressBarStatusRecord startsRecord =
                    (ProgressBarStatusRecord)frameworks.get( framework );
                if ( startsRecord == null ) {
                    // This framework has had no start requests
                    startsRecord = new ProgressBarStatusRecord();
                    frameworks.put( framework, startsRecord );
                }
                startsRecord.starts++;
                starts = startsRecord.starts;
            }
        }

        Debug.println( 7, "PSWTaskEventManager.incrementProgressBarStarts: fw=" + framework + " starts=" + starts );
        return starts;
    }

    /**
     * Returns the count after decrementing. It returns -1 for a framework with no record, and 0
     * stays 0.
     */
    static synchronized int decrementProgressBarStarts( IFramework framework )
    {
        int starts = -1;

        synchronized ( frameworks ) {
            ProgressBarStatusRecord startsRecord =
                (ProgressBarStatusRecord)frameworks.get( framework );

            Debug.println( 7, "PSWTaskEventManager.decrementProgressBarStarts: fw=" + framework + " starts=" + starts );
            if ( startsRecord != null ) {
                if ( startsRecord.starts > 0 ) {
                    startsRecord.starts--;
                }
                starts = startsRecord.starts;
            }
        }
        Debug.println( 7, "PSWTaskEventManager.decrementProgressBarStarts: fw=" + framework + " starts=" + starts );

        return starts;
    }

    private static synchronized void requestProgressBarStart(
        IFramework framework,
        AbstractTask task )
    {
        Debug.println( 7, "PSWTaskEventManager.requestProgressBarStart: fw=" + framework );
        // startProgress is called on every request, even when the count shows a bar is already
        // running.
        incrementProgressBarStarts( framework );
        PSWUtilities.startProgress( task, null, framework );
    }

    private static synchronized void requestProgressBarStop(
        IFramework framework,
        AbstractTask task )
    {
        // Example: two starts leave the count at 2. The first stop lowers it to 1 and the bar
        // keeps running; the second lowers it to 0 and stops the bar. A framework that was never
        // started returns -1, which also stops the bar.
        int current = decrementProgressBarStarts( framework );
        if ( current <= 0 ) {
            PSWUtilities.stopProgress( task, framework );
        }
    }

    /**
     * Does nothing when no framework can be found. It shows the task's current status message only
     * if that message is non-null.
     */
    private Runnable startFramework = new Runnable()
        {
            public void run()
            {
                IFramework framework = getFramework();
                if ( framework != null ) {
                    if ( showProgress ) {
                        Debug.println( 7, getTask().getName() + " requests start progress" );
                        requestProgressBarStart( framework, getTask() );
                    }
                    if ( showMessages ) {
                        AbstractTask task = getTask();
                        String message = task.getStatusMessage();
                        if ( message != null ) {
                            PSWUtilities.setStatusMessage( task,
                                message, framework );
                        }
                    }
                }
            }
        };

    private Runnable stopFramework = new Runnable()
        {
            public void run()
            {
                IFramework framework = getFramework();
                if ( framework != null ) {
                    AbstractTask task = getTask();
                    if ( task != null ) {
                        Debug.println( 5, task.getName() + " requests stop progress" );
                        requestProgressBarStop( framework, task );
                        if ( showMessages ) {
                            String message = "";
                            int status = task.getExecutionStatus();
                            // Status 2 picks the "success" string, 4 picks "canceled" and 3 picks
                            // "failure". Any other status leaves the empty string, which is still
                            // shown and so clears the status text.
                            if ( status == 2 ) {
                                message = PSWResourceSet.getString(
                                    "task", "success", task.getName() );
                            } else if ( status == 4 ) {
                                message = PSWResourceSet.getString(
                                    "task", "canceled", task.getName() );
                            } else if ( status == 3 ) {
                                message = PSWResourceSet.getString(
                                    "task", "failure", task.getName() );
                            }

                            // Guards against a resource lookup that returns null.
                            if ( message != null ) {
                                PSWUtilities.setStatusMessage( task,
                                    message, framework );
                            }
                            Debug.println( "new thread" );
                            // Reset message to the new default message in 3
                            // seconds
                            new Thread( new Runnable()
                                {
                                    public void run()
                                    {
                                        synchronized ( this ) {
                                            try {
                                                this.wait( 3000 );
                                            } catch ( InterruptedException ie ) {
                                                PSWDebug.logUnexpectedException( ie, getClass() );
                                            }
                                            SwingUtilities.invokeLater( new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        // With no default message recorded by
                                                        // SystemStatusFrameworkClass, the status line is
                                                        // cleared; otherwise the recorded default task and
                                                        // message are shown again.
                                                        if ( DefaultTaskEventManager.getDefaultMessage() == null ) {
                                                            PSWUtilities.setStatusMessage( task, "", framework );
                                                        } else {
                                                            PSWUtilities.setStatusMessage( DefaultTaskEventManager.getDefaultTask(), DefaultTaskEventManager.getDefaultMessage(), framework );
                                                        }
                                                    }
                                                }
                                            );
                                        }
                                    }
                                }

                                ).start();
                        }
                    }
                }
            }
        };

    private Runnable statusFramework = new Runnable()
        {
            public void run()
            {
                // Both the framework and showMessages are checked here because this Runnable does
                // nothing but show messages.
                IFramework framework = getFramework();
                if ( framework != null && showMessages ) {
                    AbstractTask task = getTask();
                    String message = task.getStatusMessage();
                    if ( message != null ) {
                        Debug.println( 5,
                            "Status Message" + " : " + "Task" + " [ " + task.getName() + " ]" + " " +
                            "message" + " [ " + message + " ]" );
                        PSWUtilities.setStatusMessage( task,
                            message, framework );
                    }
                }
            }
        };

    /**
     * Stores the system status message as the default message and shows
     * it on the framework
     */
    public class SystemStatusFrameworkClass implements Runnable
    {
        /**
         * Holds the task and message captured when the event fired, for use when run() executes
         * later.
         */
        private AbstractTask task = null;
        private String message = null;

        public SystemStatusFrameworkClass( AbstractTask task, String message )
        {
            this.task = task;
            this.message = message;
        }

        public void run()
        {
            // The default message and task are stored even when the framework is null or
            // showMessages is false, so the delayed reset after a stop can restore them.
            DefaultTaskEventManager.setDefaultMessage( message );
            DefaultTaskEventManager.setDefaultTask( task );
            IFramework framework = getFramework();
            if ( framework != null && showMessages && message != null ) {
                Debug.println( 5,
                    "System Status Message" + " : " + "Task" + " [ " + task.getName() + " ]" + " " +
                    "message" + " [ " + message + " ]" );
                PSWUtilities.setStatusMessage( task,
                    message, framework );
            }
        }
    }

    //---------------------------------------------------
    // Private variables
    //---------------------------------------------------
    private IFramework framework;
    /**
     * Progress bars and status messages are both on by default.
     */
    private boolean showProgress = true;
    private boolean showMessages = true;

} // class PSWTaskEventManager
