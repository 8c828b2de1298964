/*
 * When a job runs: now, or at the time chosen in its date and time chooser (child "DateTime"). The radio choice
 * (child "StartNow", "true" or "false") starts as the constructor says.
 */
package com.sun.web.ui.view.datetime;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCDateTimeModelInterface;
import com.sun.web.ui.view.html.CCHiddenField;

public class CCJobScheduler extends RequestHandlingViewBase {
    public static final String CHILD_START_NOW = "StartNow";
    public static final String CHILD_DATE_TIME = "DateTime";

    private final CCDateTimeModelInterface model;
    private final boolean startNow;

    public CCJobScheduler(View parent, String name, CCDateTimeModelInterface model, boolean startNow) {
        super(parent, name);
        // The model is not checked here. CCDateTime refuses a null one when the chooser child is
        // created.
        this.model = model;
        this.startNow = startNow;
        registerChild(CHILD_START_NOW, CCHiddenField.class);
        registerChild(CHILD_DATE_TIME, CCDateTime.class);
    }

    protected View createChild(String name) {
        // The hidden field starts as "true" or "false", per the constructor.
        if (name.equals(CHILD_START_NOW)) return new CCHiddenField(this, name, String.valueOf(startNow));
        // The chooser uses this scheduler's model.
        if (name.equals(CHILD_DATE_TIME)) return new CCDateTime(this, model, name);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** The chooser of the later start time. */
    public CCDateTime getDateTimeChooser() { return (CCDateTime) getChild(CHILD_DATE_TIME); }

    /** Whether "now" is chosen (posted, else as the scheduler started). */
    public boolean isScheduledForNow() {
        Object v = getDisplayFieldValue(CHILD_START_NOW);
        // Only "true", in any case, counts as true. "yes" or "1" mean false.
        return v == null ? startNow : Boolean.valueOf(v.toString()).booleanValue();
    }
}
