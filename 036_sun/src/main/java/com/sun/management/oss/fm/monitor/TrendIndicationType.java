package com.sun.management.oss.fm.monitor;

import java.io.Serializable;

/**
 * <p>
 * <ul>
 * <li>LESS_SEVERE - The  overall severity of all the alarms events for this monitor has 
 * changed from the severities specified in TREND_INDICATION_TRANSITION_RULES to
 * lesser severities. </li>
 * <li>NO_CHANGE - The  overall severity of all the alarm events for this
 * monitor has changed from the severity specified in TREND_INDICATION_TRANSITION_RULES
 * to the same severities. </li>
 * <li>MORE_SEVERE - The overall severity of all the alarm events for this
 * monitor has changed from the severity specified in TREND_INDICATION_TRANSITION_RULES
 * to more severities. </li>
 * </ul>
 */
public interface TrendIndicationType extends Serializable
{
  /**
   * The trend values are plain strings, so callers compare them with equals, and changing any
   * spelling changes the value every user of this interface sees.
   */
  public static final String LESS_SEVERE = "LessSevere";
  public static final String NO_CHANGE = "NoChange";
  public static final String MORE_SEVERE = "MoreSevere";
}
