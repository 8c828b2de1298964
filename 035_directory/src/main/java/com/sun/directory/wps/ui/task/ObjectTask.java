package com.sun.directory.wps.ui.task;

/**
 * An ObjectTask accepts an Object as input via setObject. An ObjectTask also serves as an
 * AbstractTask.
 */

public abstract class ObjectTask extends AbstractTask {

    /**
     * Constructor
     */
    public ObjectTask() {}

     /**
     * Constructor
     */
    public ObjectTask(boolean cancelable) {
        // cancelable is passed to AbstractTask unchanged.
        super(cancelable);
    }

  /**
   * Supplies the task's input object.
   */
  public abstract void setObject(Object object);

  public abstract Object getObject();
}
