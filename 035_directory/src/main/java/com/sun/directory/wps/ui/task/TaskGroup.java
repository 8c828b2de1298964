package com.sun.directory.wps.ui.task;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Defines a group of tasks.
 * 
 */
public class TaskGroup extends TaskListenerAdapter {
    /**
     * Constructs an empty task group.
     */
    public TaskGroup() {
        // Do nothing.
    }

    /**
     * Adds the given task to the group.
     * @param task The task to add to the group.
     */
    public void addTask(AbstractTask task) {
        if ( task != null ) {
            tasks.add(task);
            task.addTaskListener(this);
        }
    }
    
    /**
     * Removes the given task from the group.
     * @param task The task to be removed from the group.
     */
    public void removeTask(AbstractTask task) {
        if ( task != null ) {
            tasks.remove(task);
            task.removeTaskListener(this);
        }
    }
    
    /**
     * Adds an listener to be notified when a task is started or stopped.
     * @param listener The task listener to be added.
     */
    public void addTaskGroupListener(TaskListener listener) {
        // The null check covers a subclass or caller that has cleared the vector; by default it is
        // created non-null.
        if ( listeners == null )
           listeners = new Vector();
        // A listener already in the list is not added again, so each one is notified only once per
        // event.
        if (!listeners.contains(listener)) 
           listeners.add(listener);
    }

    /**
     * Removes a task listener from the group.
     * @param listener The task listener to be removed.
     */
    public void removeTaskGroupListener(TaskListener listener) {
        // Throws NullPointerException if the listeners field has been set to null.
        listeners.remove(listener);
    }

    /**
     * Overrides the {@link TaskListenerAdapter#taskStarted(TaskEvent) taskStarted} method in the  superclass.
     * This implementation disables all sibling tasks of the given task, and then passes the  TaskEvent to all 
     * task listeners for notification.
     * @param evt <code>TaskEvent</code> object for the given task.
     */
    public void taskStarted(TaskEvent evt) {
        if ( evt == null )
           return;
        // Events whose task is not an AbstractTask cause a ClassCastException here.
        AbstractTask startedTask = (AbstractTask) evt.getTask();
        Enumeration enumeration = tasks.elements();
        while (enumeration.hasMoreElements()) {
              AbstractTask task = (AbstractTask) enumeration.nextElement();
              // Only the started task stays enabled, so siblings in the same group cannot be
              // started while one runs. Tasks are compared by identity.
              if ( startedTask != task )
                 task.setEnabled(false);
        }
        Enumeration enumeration2 = listeners.elements();
        while (enumeration2.hasMoreElements()) {
              TaskListener listener = (TaskListener) enumeration2.nextElement();
              listener.taskStarted(evt);
        }
    }

    /**
     * Overrides the {@link TaskListenerAdapter#taskStopped(TaskEvent) taskStopped} method in the superclass.
     * This implementation enables all sibling tasks of the given task, and then passes the TaskEvent to all 
     * task listeners for notification.
     * @param evt <code>TaskEvent</code> object for the given task.
     */
    public void taskStopped(TaskEvent evt) {
        if ( evt == null )
           return;
        AbstractTask stoppedTask = (AbstractTask) evt.getTask();
        Enumeration enumeration = tasks.elements();
        while (enumeration.hasMoreElements()) {
              AbstractTask task = (AbstractTask) enumeration.nextElement();
              // Re-enables every sibling, including any that were disabled for other reasons
              // before the task started.
              if ( stoppedTask != task )
                 task.setEnabled(true);
        }           
        Enumeration enumeration2 = listeners.elements();
        while (enumeration2.hasMoreElements()) {
              TaskListener listener = (TaskListener) enumeration2.nextElement();
              listener.taskStopped(evt);
        }
    }
    
    /**
     * The collection of tasks in the group.
     */
    protected Vector tasks = new Vector();

    /**
     * The collection of listeners of this object.
     */
    protected Vector listeners = new Vector();
}
