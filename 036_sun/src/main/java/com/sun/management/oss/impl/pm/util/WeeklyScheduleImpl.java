/*
 * Seven day flags and an optional time zone. isActive returns the flag for today's weekday, taken
 * in that zone, or in the default zone when none is set.
 */
package com.sun.management.oss.impl.pm.util;

import com.sun.management.oss.pm.util.WeeklySchedule;

public class WeeklyScheduleImpl implements WeeklySchedule {
    /**
     * All flags start false, so a new schedule is never active until some days are set.
     */
    private boolean mondayActive;
    private boolean tuesdayActive;
    private boolean wednesdayActive;
    private boolean thursdayActive;
    private boolean fridayActive;
    private boolean saturdayActive;
    private boolean sundayActive;
    private java.util.TimeZone timeZone;

    public boolean isMondayActive() {
        return mondayActive;
    }

    public void setMondayActive(boolean value) {
        this.mondayActive = value;
    }

    public boolean isTuesdayActive() {
        return tuesdayActive;
    }

    public void setTuesdayActive(boolean value) {
        this.tuesdayActive = value;
    }

    public boolean isWednesdayActive() {
        return wednesdayActive;
    }

    public void setWednesdayActive(boolean value) {
        this.wednesdayActive = value;
    }

    public boolean isThursdayActive() {
        return thursdayActive;
    }

    public void setThursdayActive(boolean value) {
        this.thursdayActive = value;
    }

    public boolean isFridayActive() {
        return fridayActive;
    }

    public void setFridayActive(boolean value) {
        this.fridayActive = value;
    }

    public boolean isSaturdayActive() {
        return saturdayActive;
    }

    public void setSaturdayActive(boolean value) {
        this.saturdayActive = value;
    }

    public boolean isSundayActive() {
        return sundayActive;
    }

    public void setSundayActive(boolean value) {
        this.sundayActive = value;
    }

    public boolean isActive() {
        // The zone decides the weekday: near midnight, the same instant can be Monday in one zone
        // and Tuesday in another.
        java.util.Calendar now = timeZone == null ? java.util.Calendar.getInstance() : java.util.Calendar.getInstance(timeZone);
        switch (now.get(java.util.Calendar.DAY_OF_WEEK)) {
        case java.util.Calendar.MONDAY: return mondayActive;
        case java.util.Calendar.TUESDAY: return tuesdayActive;
        case java.util.Calendar.WEDNESDAY: return wednesdayActive;
        case java.util.Calendar.THURSDAY: return thursdayActive;
        case java.util.Calendar.FRIDAY: return fridayActive;
        case java.util.Calendar.SATURDAY: return saturdayActive;
        // Only SUNDAY reaches this branch, since DAY_OF_WEEK has no other value left.
        default: return sundayActive;
        }
    }

    /**
     * Shallow copy: the TimeZone object is shared with the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public java.util.TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * A null zone makes isActive use the JVM default zone.
     */
    public void setTimeZone(java.util.TimeZone value) {
        this.timeZone = value;
    }
}
