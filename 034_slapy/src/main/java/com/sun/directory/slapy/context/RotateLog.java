/*
 * Task subtype that stamps each log rotation task with the log_rotate type name.
 */
package com.sun.directory.slapy.context;

class RotateLog extends Task {
  protected static final String ROTATELOG_TYPE_NAME = "log_rotate";

  protected RotateLog(String taskName) {
    super(taskName, ROTATELOG_TYPE_NAME);
  }

}
