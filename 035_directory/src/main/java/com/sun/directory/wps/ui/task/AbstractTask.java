package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;

import java.util.Vector;

/**
 * Base class for all tasks in the system.
 */
public abstract class AbstractTask implements Task {

// Member Data
    /**
     * Been marked as finished?
     */
    protected boolean finished = false;

    /**
     * May task be executed?
     */
    protected boolean executable = false;

    /**
     * Is task cancelable?
     */
    protected boolean cancellable = false;

    /**
     * Is task enabled?
     */
    protected boolean enabled = true;

    /**
     * Is task executing?
     */
    protected boolean executing = false;

    /**
     * Has task been canceled?
     */
    protected boolean canceled = false;

    /**
     * Will be automatically enabled upon executability
     * (i.e. when the "executable" flag goes from false to true)?
     */
    protected boolean autoEnable = true;

    /**
     * Is there an outstanding request to enable the task,
     * that would be honored if the task becomes "executable"?
     */
    protected boolean outstandingEnablementRequest = false;

    /**
     * Optional dialog manager for the task.
     */
    protected TaskDialogManager dialogManager;

    /**
     * Event manager for the task.
     */
    protected TaskEventManager eventManager;

    /**
     * Current status message.
     */
    protected String message = null;

    /**
     * Explicit failure text; when set, it takes precedence over the message derived from the
     * cause.
     */
    private String failureMessage = null;

    /**
     * Failure throwable; only used for the failure message when no explicit failure message is
     * set.
     */
    private Throwable cause = null;

    /**
     * Execution status code (0 unexecuted, 1 executing, 2 finished,
     * 3 failure, 4 canceled, 5 unknown).
     */
    int status = 0;

    /**
     * The class to use for the event manager.
     */
    static private Class eventManagerClass;

// Constructor
    /**
     * Noncancelable constructor.
     */
    public AbstractTask() {
        // Delegates so that the no-argument form is the same as a task that cannot be canceled.
        this(false);
    }

    /**
     * Base constructor.
     * @param cancellable whether the task can be canceled or not
     */
    public AbstractTask(boolean cancellable) {
        this.cancellable = cancellable;
    }

// Methods to define in the subclass
    /**
     * Defer the actual execution to the subclass
     * @exception TaskExecutionException an error occurred during execution of the task.
     */
    abstract protected int doExecute() throws TaskExecutionException, MQClientException;

// Priority
    public int getPriority() {
        return Thread.NORM_PRIORITY;
    }

// Executability
    public String getUnexecutableMessage() {
        return "";
    }

    public void setExecutionFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public String getExecutionFailureMessage() {
        // Never returns null: with neither a failure message nor a cause set, the result is an
        // empty string.
        String ret = "";

        if (failureMessage != null) {
            ret = failureMessage;
        } else if (cause != null) {
            ret = ExceptionMessageInterpreter.getFullLocalizedMessage(cause);
        }

        return ret;
    }

    public Throwable getExecutionFailureCause() {
        return cause;
    }

    public void setExecutionFailureCause(Throwable t) {
        cause = t;
    }

// Execution
    public void execute() throws TaskExecutionException {
        // Enablement is checked before executability, so a disabled task reports code 2 even when
        // it is also unexecutable.
        if (isEnabled()) {
            if (isExecutable()) {
                // Fired on the caller's thread before the runner starts, so status is 1 and
                // executing is true by the time execute() returns.
                fireTaskStarted();
                Debug.println("new thread");
                Thread thread = new Thread(
                    new Runnable() {
                    public void run() {
                        try {
                            // Any Throwable, including an Error, is turned into status 3
                            // (failure), so the finally block always runs with a settled status.
                            status = doExecute();
                        } catch (Throwable e) {
                            PSWDebug.logUnexpectedException(e, getClass());
                            // failure
                            status = 3;
                        } finally {
                                // if we got here because of an exception, this is not optimal
                                // but it prevents the EXECUTING state from being locked up
                            fireTaskStopped();
                            // Must follow fireTaskStopped(), which clears executing; otherwise
                            // waitForFinish() would wake, see executing still true and wait again.
                            finish();
                        }
                    }
                    });
                
                thread.setName("Task Runner: " + getName());

                thread.setPriority(getPriority());
                thread.start();
            } else {
                // Code 1 means the task is not executable; code 2 below means it is disabled.
                throw new TaskExecutionException(getUnexecutableMessage(), 1);
            }
        } else {
            throw new TaskExecutionException("Task has been disabled", 2);
        }
    }

    /**
     * The wrapper listener only forwards taskStopped; the caller's listener receives no other
     * events.
     */
    public void execute(final TaskListener listener) throws TaskExecutionException {
        addTaskListener(new TaskListenerAdapter() {
                                                public void taskStopped(TaskEvent evt) {
                                                    // remove this one-shot listener before
                                                    // notifying the caller's listener
                                                    removeTaskListener(this);
                                                    // The wrapper is removed before forwarding, so the
                                                    // caller's listener is called only once, for the
                                                    // next stop.
                                                    listener.taskStopped(evt);
                                                }
                                            }
                       );
        execute();
    }

    public int executeAndWait()  throws TaskExecutionException {
        // This waits only if executing was already set by fireTaskStarted() inside execute(),
        // which happens before the runner thread starts.
        this.execute();
        this.waitForFinish();
        return this.getExecutionStatus();
    }

// Cancelability and cancellation
    public boolean isCancelable() {
        return cancellable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        // The canceled flag is set even when the task is not cancelable, but the event is fired
        // only for cancelable tasks.
        canceled = true;
        if (isCancelable()) {
            fireTaskCanceled();
        }
    }

// Enablement
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set whether or not the task is enabled.  If the requestedEnablement is true, and the
     * task is not yet executable, then the enablement request will not be honored until the
     * task does become executable.  If autoEnable is true, than upon executability the
     * task will be enabled, and the outstanding enablement request flag is reset.
     *
     * @return the current enablement of the task.
     */
    public boolean setEnabled(boolean requestedEnablement) {
        // This reduces to "requested && !executable": enabling an unexecutable task is recorded as
        // a pending request instead of being applied.
        if ((requestedEnablement) && ((!requestedEnablement) || (!executable))) {
            outstandingEnablementRequest = true;
        } else {
                // go ahead and set the enablement as requested
            if (requestedEnablement != enabled) {
                if (requestedEnablement) {
                    fireTaskEnabled();
                } else {
                    fireTaskDisabled();
                }
            }
        }
        // Returns the enablement after the call; for a deferred request it is still the old value.
        return enabled;
    }

    /**
     * Sets whether or not this task should automatically become enabled
     * when it becomes executable.
     * @param enableUponExecutable progress dialogs may want it false,
     * if the GUI will both enable the task and execute() when necessary.
     */
    public void setBecomeEnabledUponBecomingExecutable(boolean enableUponExecutable) {
        autoEnable = enableUponExecutable;
    }

// Executability
    /**
     * An executable task can be executed.
     */
    public boolean isExecutable() {
        return executable;
    }

    /**
     * Sets whether the task can be executed.
     * @param executable causes a task-executable or task-unexecutable event to be fired
     */
    protected void setExecutable(boolean executable) {
        // Events fire only on an actual change; setting the same value again does nothing.
        if (executable != this.executable) {
            if (executable) {
                fireTaskExecutable();
                // A pending enable request is honored only when autoEnable is set; otherwise it
                // stays pending.
                if (autoEnable && outstandingEnablementRequest) {
                    setEnabled(true);
                }
            } else {
                fireTaskUnexecutable();
            }
        }
    }

// Status
    public int getExecutionStatus() {
        return this.status;
    }


    public String getStatusMessage() {
        if (this.message == null) {
            return "";
        } else {
            return this.message;
        }
    }

    public boolean isExecuting() {
        return executing;
    }

// Listener management
    public void addTaskListener(TaskListener listener) {
        getEventManager().addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        getEventManager().removeTaskListener(listener);
    }

// Event Manager management
    /**
     * Allows a class, outside of an AbstractTask subclass, to supply its own
     * TaskEventManager for Tasks.  This is useful as it allows you to separate
     * state information about a task (i.e. it is enabled, its status, etc.)
     * from Task implementation details.  The event manager is created lazily
     * on first use.
     */
    public static void setTaskEventManagerClass(Class managerClass) {
        Debug.println("set event manager class " + managerClass);
        eventManagerClass = managerClass;
    }

    /**
     * Gets the currently installed event manager for the Task.
     * Creates and allocates whatever resource-heavy objects or listeners are
     * necessary the first time it is called.
     */
    public TaskEventManager getEventManager() {
        // install a default event manager
        if (eventManager == null) {
            try {
                TaskEventManager tem = null;
                // If reflective creation fails, tem stays null and null is installed, so the next
                // call tries again and callers may receive null.
                if (eventManagerClass != null) {
                    try {
                        Debug.println("creating task event manager of type " + eventManagerClass.getName());
                        // The configured class needs an accessible no-argument constructor.
                        tem = (TaskEventManager)eventManagerClass.newInstance();
                        tem.setTask(this);
                    } catch (InstantiationException e) {
                        PSWDebug.logUnexpectedException(e, getClass());
                    } catch (IllegalAccessException e) {
                        PSWDebug.logUnexpectedException(e, getClass());
                    }
                } else {
                    Debug.println("creating default task event manager");
                    tem = new DefaultTaskEventManager(this);
                }

                setEventManager(tem);
            } catch (IllegalStateException ise) {
                PSWDebug.logUnexpectedException(ise, getClass());
            }
        }

        return eventManager;
    }

    /**
     * Sets the currently installed event manager.  Must be installed
     * before events start firing.
     */
    private void setEventManager(TaskEventManager eventManager) {
        // if we are changing event managers, or setting one for the first time
        if (eventManager instanceof DefaultTaskEventManager) {
            // Listeners are carried over only between default managers; a custom manager starts
            // with no listeners.
            if (this.eventManager != null && this.eventManager instanceof DefaultTaskEventManager) {
                // move the listeners from the old manager to the new manager
                Vector listeners = ((DefaultTaskEventManager)this.eventManager).getListeners();
                ((DefaultTaskEventManager)eventManager).setListeners(listeners);
            }

            ((DefaultTaskEventManager)eventManager).setTask(this);
        }

        // Installed last, so the carry-over above can still read the old manager.
        this.eventManager = eventManager;
    }

// Dialog Manager management
    public TaskDialogManager getDialogManager() {
        return dialogManager;
    }

    public void setDialogManager(TaskDialogManager manager) {
        dialogManager = manager;
    }

// Utilities
    /**
     * Returns the string message for the status code.
     */
    public String getExecutionStatusMessageFromCode(int code) {
        String statusString = null;
        switch (code) {
            case 0:
                statusString = "Unexecuted";
                break;

            case 1:
                statusString = "Executing";
                break;

            case 2:
                statusString = "Finished";
                break;

            case 3:
                statusString = "Failure";
                break;

            case 4:
                statusString = "Canceled";
                break;
                
            case 5:
                statusString = "Unknown";
                break;
            
            default:
                // Unknown codes are shown with their number, for example 7 gives "(code 7)".
                statusString = "(code " + Integer.toString(code) + ")";
                break;
        }

        return statusString;
    }

// Event firing
    protected void fireTaskCanceled() {
        canceled = true;

        getEventManager().fireTaskCanceled();
    }

    /**
     * Fired when execution of the task has started.
     */
    protected void fireTaskStarted() {
        // reset message variables and status immediately, before the event goes off
        message = null;
        // Failure state from a previous run is cleared so that it cannot leak into this run's
        // result.
        failureMessage = null;
        cause = null;
        executing = true;
        canceled = false;
        // executing
        status = 1;

        getEventManager().fireTaskStarted();
    }

    /**
     * Fired when execution of the task has ended
     * (possibly because of cancellation).
     */
    protected void fireTaskStopped() {
        executing = false;

        // still marked as executing: the outcome is unknown
        if (status == 1){
            // A run that stops while still at 1 (executing) has no recorded outcome, so its status
            // becomes 5 (unknown).
            status = 5;
        }
        
        getEventManager().fireTaskStopped();
    }

    protected void fireTaskExecutable() {
        executable = true;

        getEventManager().fireTaskExecutable();
    }

    protected void fireTaskUnexecutable() {
        executable = false;

        getEventManager().fireTaskUnexecutable();
    }

    protected void fireTaskEnabled() {
        enabled = true;
        // Any real enable or disable consumes a pending enablement request.
        outstandingEnablementRequest = false;

        getEventManager().fireTaskEnabled();
    }

    protected void fireTaskDisabled() {
        enabled = false;
        outstandingEnablementRequest = false;

        getEventManager().fireTaskDisabled();
    }

    /**
     *
     * Override in subclasses to disable the audit log events
     * of fireTaskStatusChanged(String) and fireSystemStatusTaskStatusChanged(String)
     *
     * @return true if status changes should be audit logged.  Default implementation returns true.
     */
    protected boolean shouldStatusChangesBeLogged() {
        return true;
    }

    protected void fireSystemStatusTaskStatusChanged(String message) {
        Debug.println(6, message);
        
        this.message = message;
        
        getEventManager().fireSystemStatusTaskStatusChanged(message);

         // Audit logging is optional; it is skipped when no audit logger is configured or when the
         // subclass opts out.
         if (PSWDebug.audit != null && shouldStatusChangesBeLogged()) {
             PSWDebug.audit.info(message);
         }
    }

    protected void fireTaskStatusChanged(String message) {
        Debug.println(6, message);
        
        this.message = message;
        
        getEventManager().fireTaskStatusChanged(message);

        if (PSWDebug.audit != null && shouldStatusChangesBeLogged()) {
            PSWDebug.audit.info(message);
        }
    }

    protected void fireTaskStatusChanged(String message, Object status) {
        Debug.println(6, message);
        
        this.message = message;
        
        getEventManager().fireTaskStatusChanged(message, status);

        if (PSWDebug.audit != null && shouldStatusChangesBeLogged()) {
            PSWDebug.audit.info(message);
        }
    }

// Waiting and waking
    /**
     * Waits for the current task to "finish".
     */
    public synchronized void waitForFinish() {
        while (executing) {
            try {
                // Exceptions, including interrupts, are ignored; the loop only ends once executing
                // is false.
                this.wait();
            } catch (Exception e) {}
        }
    }

    /**
     * Finishes the task, waking up all threads waiting in waitForFinish().
     */
    private synchronized void finish() {
        notifyAll();
    }
}
