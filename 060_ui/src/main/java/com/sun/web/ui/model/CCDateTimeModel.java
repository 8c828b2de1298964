/*
 * The model of a date and time chooser. The repeat intervals known from the start are "hourly", "daily",
 * "weekly", "monthly" (units 0 to 3, one unit each time) and "onetime" (unit 5, no repeat); others are made with
 * createRepeatInterval (e.g. "alternateDay", unit 1, every 2). The repeat limit counts the same units.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CCDateTimeModel extends DefaultModel implements CCDateTimeModelInterface {
    public static final int UNIT_HOUR = 0;
    public static final int UNIT_DAY = 1;
    public static final int UNIT_WEEK = 2;
    public static final int UNIT_MONTH = 3;
    public static final int UNIT_NONE = 5;

    private Date startDateTime;
    private Date endTime;
    private int type = TYPE_REPEAT;
    private String startDateLabel;
    private String startTimeLabel;
    private boolean showRequiredMsg = true;
    /**
     * Only these names are offered; createRepeatInterval does not add to them, so a new interval
     * also needs setRepeatIntervals.
     */
    private String[] repeatIntervals = { "onetime", "hourly", "daily", "weekly", "monthly" };
    private String selectedRepeatIntervalName = "onetime";
    /**
     * The limit starts as UNIT_NONE with a period of 0.
     */
    private int repeatLimitUnit = UNIT_NONE;
    private int repeatLimitPeriod;
    /** name -> { unit, count, label } */
    private final Map intervals = new HashMap();

    public CCDateTimeModel() {
        // The built-in intervals are registered here so unit and label lookups succeed for the
        // default names.
        createRepeatInterval("onetime", UNIT_NONE, 0, "datetime.repeat.onetime");
        createRepeatInterval("hourly", UNIT_HOUR, 1, "datetime.repeat.hourly");
        createRepeatInterval("daily", UNIT_DAY, 1, "datetime.repeat.daily");
        createRepeatInterval("weekly", UNIT_WEEK, 1, "datetime.repeat.weekly");
        createRepeatInterval("monthly", UNIT_MONTH, 1, "datetime.repeat.monthly");
    }

    public Date getStartDateTime() { return startDateTime; }
    public void setStartDateTime(Date date) { startDateTime = date; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date date) { endTime = date; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getStartDateLabel() { return startDateLabel; }
    public void setStartDateLabel(String label) { startDateLabel = label; }
    public String getStartTimeLabel() { return startTimeLabel; }
    public void setStartTimeLabel(String label) { startTimeLabel = label; }
    /** Whether a missing start date is an error (else the chooser may stay empty). */
    public boolean getShowRequiredMsg() { return showRequiredMsg; }
    public void setShowRequiredMsg(boolean show) { showRequiredMsg = show; }
    /** The names of the intervals offered, in order. */
    public String[] getRepeatIntervals() { return repeatIntervals; }
    /**
     * The array is kept as given, so later changes the caller makes to it show here.
     */
    public void setRepeatIntervals(String[] names) { repeatIntervals = names; }
    public String getSelectedRepeatIntervalName() { return selectedRepeatIntervalName; }
    public void setSelectedRepeatIntervalName(String name) { selectedRepeatIntervalName = name; }

    /** An interval repeating every count units, shown by its label. */
    public void createRepeatInterval(String name, int unit, int count, String label) {
        // An existing name is replaced, so a built-in such as "daily" can be redefined, e.g. with
        // count 2.
        intervals.put(name, new Object[] { new Integer(unit), new Integer(count), label });
    }

    public int getRepeatIntervalUnit(String name) {
        Object[] i = (Object[]) intervals.get(name);
        // Unknown names throw, while getRepeatIntervalLabel falls back to the name.
        if (i == null) throw new IllegalArgumentException("No repeat interval " + name);
        return ((Integer) i[0]).intValue();
    }

    public String getRepeatIntervalLabel(String name) {
        Object[] i = (Object[]) intervals.get(name);
        // An unknown name serves as its own label.
        return i == null ? name : (String) i[2];
    }

    public int getRepeatLimitUnit() { return repeatLimitUnit; }
    public void setRepeatLimitUnit(int unit) { repeatLimitUnit = unit; }
    public int getRepeatLimitPeriod() { return repeatLimitPeriod; }
    public void setRepeatLimitPeriod(int period) { repeatLimitPeriod = period; }
}
