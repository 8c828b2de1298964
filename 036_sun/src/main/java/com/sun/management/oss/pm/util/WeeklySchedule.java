/*
 * Weekly pattern of active days, with one boolean getter and setter for each weekday from Monday
 * to Sunday, plus an overall isActive, a time zone and clone.
 */
package com.sun.management.oss.pm.util;

public interface WeeklySchedule extends java.io.Serializable, Cloneable {
    public boolean isMondayActive() throws IllegalStateException;

    public void setMondayActive(boolean value) throws IllegalArgumentException;

    public boolean isTuesdayActive() throws IllegalStateException;

    public void setTuesdayActive(boolean value) throws IllegalArgumentException;

    public boolean isWednesdayActive() throws IllegalStateException;

    public void setWednesdayActive(boolean value) throws IllegalArgumentException;

    public boolean isThursdayActive() throws IllegalStateException;

    public void setThursdayActive(boolean value) throws IllegalArgumentException;

    public boolean isFridayActive() throws IllegalStateException;

    public void setFridayActive(boolean value) throws IllegalArgumentException;

    public boolean isSaturdayActive() throws IllegalStateException;

    public void setSaturdayActive(boolean value) throws IllegalArgumentException;

    public boolean isSundayActive() throws IllegalStateException;

    public void setSundayActive(boolean value) throws IllegalArgumentException;

    public boolean isActive();

    public Object clone();

    /**
     * A time zone is kept alongside the day flags. A moment that is Monday 23:00 in UTC is already
     * Tuesday 00:00 in a zone one hour east, so the same flags can match different moments
     * depending on the zone.
     */
    public java.util.TimeZone getTimeZone() throws IllegalStateException;

    public void setTimeZone(java.util.TimeZone value) throws IllegalArgumentException;
}
