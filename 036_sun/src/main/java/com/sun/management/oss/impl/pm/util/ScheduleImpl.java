/*
 * Combines an overall start and stop time with optional daily and weekly schedules. isActive is
 * true only when the current moment lies within the overall period and every schedule that is
 * present allows it.
 */
package com.sun.management.oss.impl.pm.util;

import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

public class ScheduleImpl implements Schedule {
    private java.util.Calendar startTime;
    private java.util.Calendar stopTime;
    private DailySchedule dailySchedule;
    private WeeklySchedule weeklySchedule;

    public java.util.Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Calendar value) {
        this.startTime = value;
    }

    public java.util.Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(java.util.Calendar value) {
        this.stopTime = value;
    }

    public DailySchedule getDailySchedule() {
        return dailySchedule;
    }

    public void setDailySchedule(DailySchedule value) {
        this.dailySchedule = value;
    }

    public WeeklySchedule getWeeklySchedule() {
        return weeklySchedule;
    }

    public void setWeeklySchedule(WeeklySchedule value) {
        this.weeklySchedule = value;
    }

    public DailySchedule makeDailySchedule() {
        return new com.sun.management.oss.impl.pm.util.DailyScheduleImpl();
    }

    public WeeklySchedule makeWeeklySchedule() {
        return new com.sun.management.oss.impl.pm.util.WeeklyScheduleImpl();
    }

    public boolean isActive() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // A null bound leaves that side open. Both bounds count as inside, because before and
        // after are false at the exact moment.
        if ((startTime != null && now.before(startTime)) || (stopTime != null && now.after(stopTime))) {
            return false;
        }
        // A missing daily or weekly schedule places no restriction.
        return (dailySchedule == null || dailySchedule.isActive())
            && (weeklySchedule == null || weeklySchedule.isActive());
    }

    /**
     * Shallow copy: the Calendar bounds and the daily and weekly schedules are shared with the
     * original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
