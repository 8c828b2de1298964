package com.sun.directory.wps.ui.task;

/**
 * A class that implements the  {@link TaskListener task listener} interface. 
 * It provides no-op implementations that may be overridden by subclasses.
 */
public class TaskListenerAdapter implements TaskListener {

    /**
     * A no-op implementation of the {@link TaskListener#taskStarted(TaskEvent) taskStarted} method
     * in this interface.
     * @param event the task event.
     */
    public void taskStarted(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#taskStopped(TaskEvent) taskStopped} method
     * in this interface.
     * @param event the task event.
     */
    public void taskStopped(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#taskUnexecutable(TaskEvent)
     * taskUnexecutable} method in this interface.
     * @param event the task event.
     */
    public void taskUnexecutable(TaskEvent event) {}
    
    /**
     * A no-op implementation of the {@link TaskListener#taskExecutable(TaskEvent) taskExecutable}
     * method in this interface.
     * @param event the task event.
     */
    public void taskExecutable(TaskEvent event) {}
    
    /**
     * A no-op implementation of the {@link TaskListener#taskDisabled(TaskEvent) taskDisabled}
     * method in this interface.
     * @param event the task event.
     */
    public void taskDisabled(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#taskEnabled(TaskEvent) taskEnabled}
     * method in this interface.
     * @param event the task event.
     */
    public void taskEnabled(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#taskStatusChanged(TaskEvent) taskStatusChanged}
     * method in this interface.
     * @param event the task event.
     */
    public void taskStatusChanged(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#taskCanceled(TaskEvent) taskCanceled}
     * method in this interface.
     * @param event the task event.
     */
    public void taskCanceled(TaskEvent event) {}

    /**
     * A no-op implementation of the {@link TaskListener#systemStatusTaskStatusChanged(TaskEvent)
     * systemStatusTaskStatusChanged} method in this interface.
     * @param event the task event.
     */
    public void systemStatusTaskStatusChanged(TaskEvent event) {}
}
