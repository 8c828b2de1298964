/*
 * A date and time chooser: the start date (text, MM/dd/yyyy), its hour and minute, and for a schedule (model type
 * 1) the repeat interval. The fields show the model's values until the page posts its own; validateDataInput
 * takes the posted values into the model, or keeps the error to show beside the fields.
 */
package com.sun.web.ui.view.datetime;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCDateTimeModelInterface;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCTextField;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CCDateTime extends RequestHandlingViewBase {
    public static final String CHILD_START_DATE = "StartDate";
    public static final String CHILD_START_HOUR = "StartHour";
    public static final String CHILD_START_MINUTE = "StartMinute";
    public static final String CHILD_REPEAT_INTERVAL = "RepeatInterval";
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    private CCDateTimeModelInterface model;
    private boolean visible = true;
    private String errorMessage;

    public CCDateTime(View parent, CCDateTimeModelInterface model, String name) {
        super(parent, name);
        if (model == null) throw new IllegalArgumentException("Invalid parameter.");
        this.model = model;
        registerChild(CHILD_START_DATE, CCTextField.class);
        registerChild(CHILD_START_HOUR, CCDropDownMenu.class);
        registerChild(CHILD_START_MINUTE, CCDropDownMenu.class);
        registerChild(CHILD_REPEAT_INTERVAL, CCDropDownMenu.class);
    }

    public CCDateTimeModelInterface getModel() { return model; }

    /** An invisible chooser is not rendered. */
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    /** The message key of the last validation's error, or null. */
    public String getErrorMessage() { return errorMessage; }

    protected View createChild(String name) {
        if (name.equals(CHILD_START_DATE)) return new CCTextField(this, name, null);
        // Hours run 0 to 23 and minutes 0 to 59. Labels are padded to two digits but values are
        // not, for example label "07" with value "7", matching what beginDisplay sets.
        if (name.equals(CHILD_START_HOUR)) return new CCDropDownMenu(this, name, null, numbers(24));
        if (name.equals(CHILD_START_MINUTE)) return new CCDropDownMenu(this, name, null, numbers(60));
        if (name.equals(CHILD_REPEAT_INTERVAL)) {
            OptionList options = new OptionList();
            String[] names = model.getRepeatIntervals();
            // A null interval list gives an empty menu.
            for (int i = 0; names != null && i < names.length; i++) {
                options.add(model.getRepeatIntervalLabel(names[i]), names[i]);
            }
            return new CCDropDownMenu(this, name, null, options);
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    private static OptionList numbers(int n) {
        OptionList l = new OptionList();
        for (int i = 0; i < n; i++) l.add(i < 10 ? "0" + i : String.valueOf(i), String.valueOf(i));
        return l;
    }

    /** Fields the page did not post show the model's values. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        Date start = model.getStartDateTime();
        // The posted date alone decides this. When a date was posted, the hour and minute stay as
        // posted. Without a model start date all three are left alone.
        if (getDisplayFieldValue(CHILD_START_DATE) == null && start != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            setDisplayFieldValue(CHILD_START_DATE, new SimpleDateFormat(DATE_FORMAT).format(start));
            setDisplayFieldValue(CHILD_START_HOUR, String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
            setDisplayFieldValue(CHILD_START_MINUTE, String.valueOf(c.get(Calendar.MINUTE)));
        }
        // The repeat interval is filled on its own, whether or not a date was posted.
        if (getDisplayFieldValue(CHILD_REPEAT_INTERVAL) == null) {
            setDisplayFieldValue(CHILD_REPEAT_INTERVAL, model.getSelectedRepeatIntervalName());
        }
    }

    /** Takes the posted date, time and repeat interval into the model; false (with the error kept) when the date
        is missing where it is required, or is no date. */
    public boolean validateDataInput() {
        // The error is cleared first, so a passing validation leaves none.
        errorMessage = null;
        String date = text(CHILD_START_DATE);
        if (date.length() == 0) {
            // When the required message is off, an empty date is valid and clears the model's
            // start.
            if (!model.getShowRequiredMsg()) {
                model.setStartDateTime(null);
                return true;
            }
            errorMessage = "datetime.error.noStartDate";
            return false;
        }
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
            // Strict parsing rejects dates such as "02/30/2024" instead of rolling them into
            // March.
            f.setLenient(false);
            c.setTime(f.parse(date));
        } catch (ParseException e) {
            errorMessage = "datetime.error.badStartDate";
            return false;
        }
        // A date-only model keeps midnight from the parse. Otherwise the posted hour and minute
        // are set, and an empty one counts as 0. Seconds stay 0 either way.
        if (model.getType() != CCDateTimeModelInterface.TYPE_DATE) {
            c.set(Calendar.HOUR_OF_DAY, number(CHILD_START_HOUR));
            c.set(Calendar.MINUTE, number(CHILD_START_MINUTE));
        }
        model.setStartDateTime(c.getTime());
        String interval = text(CHILD_REPEAT_INTERVAL);
        // The interval is taken only for a repeating model and only when one was posted. Otherwise
        // the model's choice stays.
        if (model.getType() == CCDateTimeModelInterface.TYPE_REPEAT && interval.length() > 0) {
            model.setSelectedRepeatIntervalName(interval);
        }
        return true;
    }

    private int number(String child) {
        String v = text(child);
        // The menus post numbers. Other text throws NumberFormatException.
        return v.length() == 0 ? 0 : Integer.parseInt(v);
    }

    /** The child's value as trimmed text ("" when it has none). */
    private String text(String child) {
        String v = getDisplayFieldStringValue(child);
        return v == null ? "" : v.trim();
    }

    /** Forgets what the page posted, so the model's values are shown. */
    public void resetStateData() {
        setDisplayFieldValue(CHILD_START_DATE, null);
        setDisplayFieldValue(CHILD_START_HOUR, null);
        setDisplayFieldValue(CHILD_START_MINUTE, null);
        setDisplayFieldValue(CHILD_REPEAT_INTERVAL, null);
        // The kept error is cleared with the fields.
        errorMessage = null;
    }
}
