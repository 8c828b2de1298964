/*
 * Monitoring schedule bounded by start and stop Calendars and refined by a daily schedule of time
 * windows and a weekly schedule of active days. isActive reports whether the schedule is active.
 * The two make methods create the nested schedules, which are then handed to their setters.
 */
package com.sun.management.oss.pm.util;

public interface Schedule extends java.io.Serializable, Cloneable {
    public java.util.Calendar getStartTime() throws IllegalStateException;

    public void setStartTime(java.util.Calendar value) throws IllegalArgumentException;

    public java.util.Calendar getStopTime() throws IllegalStateException;

    public void setStopTime(java.util.Calendar value) throws IllegalArgumentException;

    public DailySchedule getDailySchedule() throws IllegalStateException;

    public void setDailySchedule(DailySchedule value) throws IllegalArgumentException;

    public WeeklySchedule getWeeklySchedule() throws IllegalStateException;

    public void setWeeklySchedule(WeeklySchedule value) throws IllegalArgumentException;

    /**
     * Build nested schedules with these factories, then set them.
     */
    public DailySchedule makeDailySchedule();

    public WeeklySchedule makeWeeklySchedule();

    public boolean isActive();

    public Object clone();
}
