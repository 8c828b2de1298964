/*
 * The model of a date and time chooser: the start (and end) time, what the chooser shows (its type), its labels,
 * and for a job schedule the repeat intervals offered, the one chosen and how long the repeats go on.
 */
package com.sun.web.ui.model;

import java.util.Date;

public interface CCDateTimeModelInterface extends com.meltatra.jato.model.Model {
    /** Date, time and repeat interval. */
    int TYPE_REPEAT = 1;
    /** The date alone. */
    int TYPE_DATE = 2;

    Date getStartDateTime();
    void setStartDateTime(Date date);
    Date getEndTime();
    void setEndTime(Date date);
    int getType();
    /**
     * TYPE_REPEAT or TYPE_DATE.
     */
    void setType(int type);
    String getStartDateLabel();
    void setStartDateLabel(String label);
    String getStartTimeLabel();
    void setStartTimeLabel(String label);
    boolean getShowRequiredMsg();
    void setShowRequiredMsg(boolean show);
    String[] getRepeatIntervals();
    void setRepeatIntervals(String[] names);
    String getSelectedRepeatIntervalName();
    void setSelectedRepeatIntervalName(String name);
    void createRepeatInterval(String name, int unit, int count, String label);
    /**
     * Unit codes are CCDateTimeModel's UNIT constants; with the day unit and a count of 2 the job
     * repeats every other day.
     */
    int getRepeatIntervalUnit(String name);
    String getRepeatIntervalLabel(String name);
    int getRepeatLimitUnit();
    void setRepeatLimitUnit(int unit);
    /**
     * How many limit units the repeats go on, e.g. the day unit and period 10 stop them after ten
     * days.
     */
    int getRepeatLimitPeriod();
    void setRepeatLimitPeriod(int period);
}
