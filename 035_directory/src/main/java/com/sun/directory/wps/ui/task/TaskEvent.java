package com.sun.directory.wps.ui.task;

/**
 * Defines an object that contains information about a {@link Task task}.
 */
public class TaskEvent {
    /**
     * Constructs a TaskEvent object with an empty message.
     * @param task the task associated with the event.
     */
    public TaskEvent(Task task) {
        // Delegates so that the message is the empty string rather than null.
        this(task, "");
    }
    
    /**
     * Constructs a TaskEvent object.
     * @param task the task associated with the event.
     * @param message the status message.
     */
    public TaskEvent(Task task, String message) {
        this.task = task;
        this.message = message;
    }

    /**
     * Constructs a TaskEvent object with the given task and status.
     * @param task the task associated with the event.
     * @param message the status message.
     * @param statusObject The status for the task.
     */
    public TaskEvent(Task task, String message, Object statusObject) {
        // Task and message are set by the two-argument constructor before the status object is
        // stored.
        this(task, message);
        this.statusObject = statusObject;
    }

    /**
     * Returns the task associated with this event.
     * 
     * @return The task associated with this event.
     */
    public Task getTask() {
        return task;
    }

    /**
     * Returns the status message for the task associated with this event.
     * 
     * @return The status message for the task associated with this event.
     */
    public String getStatusMessage() {
        return message;
    }

    /**
     * Returns the status repsonse for the task associated with this event.
     * 
     * @return The status object for the task associated with this event.
     */
    public Object getStatusObject() {
        return statusObject;
    }

    /**
     * The task associated with the event.
     */
    protected Task task;

    /**
     * Default that applies only if a subclass constructor does not assign a message; both public
     * paths here set it explicitly.
     */
    protected String message = "";

    protected Object statusObject = null;
}
