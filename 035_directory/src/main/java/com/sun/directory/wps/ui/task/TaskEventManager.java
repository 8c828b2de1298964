/*
 * Contract for an object that is bound to one AbstractTask through setTask, keeps its TaskListener
 * set, and fires that task's start, stop, executability, enablement, cancel and status events to
 * those listeners.
 */
package com.sun.directory.wps.ui.task;

/**
 * Interface for the class that manages task events.
 */
public interface TaskEventManager {
    public void setTask(AbstractTask task);

    public void addTaskListener(TaskListener listener);

    public void removeTaskListener(TaskListener listener);

    public void fireTaskStarted();

    public void fireTaskStopped();

    public void fireTaskExecutable();

    public void fireTaskUnexecutable();

    public void fireTaskEnabled();

    public void fireTaskDisabled();

    public void fireTaskCanceled();

    public void fireSystemStatusTaskStatusChanged(String errorMessage);

    public void fireTaskStatusChanged(String errorMessage);

    /**
     * Variant that also carries an arbitrary status object alongside the message.
     */
    public void fireTaskStatusChanged(String message, Object statusObject);
}
