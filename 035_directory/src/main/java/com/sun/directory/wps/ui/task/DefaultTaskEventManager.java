/*
 * Dispatches task events to a list of listeners on behalf of one AbstractTask, which is the source
 * of every TaskEvent it builds. AbstractTask calls the fire methods after updating its own state
 * flags. Each fire method walks the listener Vector in registration order and calls the matching
 * TaskListener callback. Static fields also hold one default message and one default task, shared
 * across all instances.
 */
package com.sun.directory.wps.ui.task;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Default event manager that dispatches task events to the registered listeners.
 */
public class DefaultTaskEventManager implements TaskEventManager {

    /**
     * Kept in registration order; addTaskListener keeps null and duplicate entries out.
     */
    protected Vector listeners = new Vector();

    /**
     * Left null by the no-argument constructor until setTask is called; AbstractTask sets it when
     * it creates or installs a manager.
     */
    private AbstractTask task;

    public DefaultTaskEventManager() {
        this(null);
    }

    /**
     * @param task the task that this is the event manager for
     */
    public DefaultTaskEventManager(AbstractTask task) {
        setTask(task);
    }

    public void setTask(AbstractTask task) {
        this.task = task;
    }

    public AbstractTask getTask() {
        return task;
    }

    /**
     * Appends to the current list rather than replacing it, and skips the null and duplicate
     * checks of addTaskListener; AbstractTask uses it to carry listeners over from an earlier
     * manager.
     */
    public void setListeners(Vector listeners) {
        this.listeners.addAll(listeners);
    }

    /**
     * Returns the live Vector, so changes made through it affect dispatch directly.
     */
    public Vector getListeners() {
        return listeners;
    }

    public void addTaskListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public void fireTaskStarted() {
        // Vector.elements() gives an Enumeration that does not throw
        // ConcurrentModificationException, so a listener can remove itself while this loop runs,
        // as the one-shot listener in AbstractTask.execute(TaskListener) does.
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            // A fresh TaskEvent is built for each listener here, unlike the status-change methods,
            // which share one event among all listeners.
            listener.taskStarted(new TaskEvent(task));
        }
    }

    public void fireTaskStopped() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskStopped(new TaskEvent(task));
        }
    }

    public void fireTaskExecutable() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskExecutable(new TaskEvent(task));
        }
    }

    public void fireTaskUnexecutable() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskUnexecutable(new TaskEvent(task));
        }
    }

    public void fireTaskEnabled() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskEnabled((new TaskEvent(task)));
        }
    }

    public void fireTaskDisabled() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskDisabled((new TaskEvent(task)));
        }
    }

    public void fireTaskCanceled() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskCanceled((new TaskEvent(task)));
        }
    }

    public void fireSystemStatusTaskStatusChanged(String message) {
        // Built once, with a null value, and passed to every listener.
        TaskEvent event = new TaskEvent(task, message, null);

        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.systemStatusTaskStatusChanged(event);
        }
    }

    public void fireTaskStatusChanged(String message) {
        fireTaskStatusChanged(message, null);
    }

    public void fireTaskStatusChanged(String message, Object value) {
        TaskEvent event = new TaskEvent(task, message, value);

        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            TaskListener listener = (TaskListener)enumeration.nextElement();
            listener.taskStatusChanged(event);
        }
    }

    /**
     * Default task message and task, shared by all event managers.
     */
    private static String currentDefaultMessage = null;
    /**
     * These statics belong to the class, not to an instance, so a value set through one manager is
     * seen through all; dispatch never reads them.
     */
    private static AbstractTask currentDefaultTask = null;

    public static void setDefaultMessage(String message) {
        currentDefaultMessage = message;
    }

    public static String getDefaultMessage() {
        return currentDefaultMessage;
    }

    public static void setDefaultTask(AbstractTask task) {
        currentDefaultTask = task;
    }

    public static AbstractTask getDefaultTask() {
        return currentDefaultTask;
    }
}
