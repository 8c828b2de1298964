package com.sun.directory.wps.ui.task;

/**
 * Defines the Task interface, which specifies generic operations of a task. Events fired from a
 * task are handled by a {@link TaskListener task listener}.
 */
public interface Task {
    /**
     * An unexecuted task.
     */
    public final static int UNEXECUTED = 0;

    /**
     * A task that is currently executing.
     */
    public final static int EXECUTING = 1;

    /**
     * A task that executed successfully.
     */
    public final static int SUCCESS = 2;

    /**
     * A task that executed unsuccessfully.
     */
    public final static int FAILURE = 3;

    /**
     * A task that was cancelled.   */
    public final static int CANCELLED = 4;

    /**
     * An undefined task.
     */
    public final static int UNKNOWN = 5;
    
    /**
     * Executes the task.   */
    void execute() throws TaskExecutionException;

    /**
     * Returns the name of the task.
     * 
     * @return The name of the task.
     */
    String getName();

    /**
     * Returns the description of the task.
     * 
     * @return The description of the task.
     */
    String getDescription();

    /**
     * Returns a code representing the execution status of the task.
     * 
     * @return A code representing the execution status of the task.
     */
    int getExecutionStatus();

    /**
     * Request cancellation of the task's execution, if it has already begun, or cancel the task, if
     * it has not begun.
     */
    void cancel();
}
