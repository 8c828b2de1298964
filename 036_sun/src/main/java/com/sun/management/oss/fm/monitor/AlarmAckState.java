package com.sun.management.oss.fm.monitor;

/**
 * Whether an alarm has been acknowledged; the values an alarm event's ack state carries.
 */
public interface AlarmAckState
{
  /**
   * The values start at 1, so 0 is neither state.
   */
  public static final int ACKNOWLEDGED = 1;
  public static final int UNACKNOWLEDGED = 2;
}
