package com.sun.management.oss.fm.monitor;

/**
 * The perceived severities of an alarm (ITU-T X.733), with the codes the web services map.
 */
public interface PerceivedSeverity
{
  /**
   * The codes run 1 to 6, so 0 matches none of them; the severity getters return 0 when the
   * severity is unset.
   */
  public static final short INDETERMINATE = 1;
  public static final short CRITICAL = 2;
  public static final short MAJOR = 3;
  public static final short MINOR = 4;
  public static final short WARNING = 5;
  public static final short CLEARED = 6;
}
