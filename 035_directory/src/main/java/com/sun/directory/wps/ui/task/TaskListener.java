package com.sun.directory.wps.ui.task;

/**
 * Defines methods to be performed when an event is fired from a {@link Task task}.
 * 
 */
public interface TaskListener {
    /**
     * Called when the task has started execution.
     * @param event the task event.
     */
    void taskStarted(TaskEvent event);
    
    /**
     *  Called when a task completes execution.
     * @param event the task event.
     */
    void taskStopped(TaskEvent event);
    
    /**
     * Called when a task transitions from an executable state to an unexecutable state.
     * @param event the task event.
     */
    void taskUnexecutable(TaskEvent event);

    /**
     * Called when a task transitions from an unexecutable state to an executable state.
     * @param event the task event.
     */
    void taskExecutable(TaskEvent event);
    
    /**
     * Called when the task transitions from an enabled state to a disabled state.
     * @param event the task event.
     */
    void taskDisabled(TaskEvent event);

    /**
     * Called when the task transitions from a disabled state to an enabled state.
     * @param event the task event.
     */
    void taskEnabled(TaskEvent event);

    /**
     * Called when the task status changes.
     * @param event the task event.
     */
    void taskStatusChanged(TaskEvent event);
    
    /**
     * Called when the task has been cancelled.
     * @param event the task event.
     */
    void taskCanceled(TaskEvent event);
    
    /**
     * Called when the status of the entire synchronization system changes.
     * @param event the task event.
     */
    void systemStatusTaskStatusChanged(TaskEvent event);
}
