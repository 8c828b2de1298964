/*
 * Wizard page for the schedule of a new directory server ACI: which weekdays it applies to and,
 * unless AllTimes is checked, a begin and end time picked from hour and minute drop-downs. Each
 * child's name is also its key in the page's default model. getErrorMsg therefore reads checkbox
 * states as "true" or "false", and the drop-down selections as strings, under those names.
 * registerChildren declares the children and createChild builds them by name; the hour and minute
 * option lists are created lazily and shared between the begin and end menus. getErrorMsg combines
 * the day error and the time error into one message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;

public class NewDSACIScheduleView extends AbstractWizardPage {
    // Constants ---------------------------------------------------------------

    /** Path to JSP Client page */
    private static final String PAGELET_URL = 
        ViewBeanUtils.getJSPPath() + "/NewDSACISchedule.jsp";

    private static final String SECTION = "newdsacischedule"; //NOI18N

    // Children
    // Messages
    static final String CHILD_LABEL_DAYS = "LabelDays"; //NOI18N
    static final String CHILD_LABEL_TIMES = "LabelTimes"; //NOI18N
    static final String CHILD_LABEL_TO_TIME = "LabelToTime"; //NOI18N

    static final String CHILD_BEGIN_HOUR_COMBO = "BeginHour"; //NOI18N
    static final String CHILD_END_HOUR_COMBO = "EndHour"; //NOI18N
    static final String CHILD_BEGIN_MINUTE_COMBO = "BeginMinute"; //NOI18N
    static final String CHILD_END_MINUTE_COMBO = "EndMinute"; //NOI18N

    static final String CHILD_CHECKBOX_ALL_TIMES = "AllTimes"; //NOI18N
    static final String CHILD_CHECKBOX_MONDAY = 
        "Monday"; //NOI18N
    static final String CHILD_CHECKBOX_TUESDAY = 
        "Tuesday"; //NOI18N
    static final String CHILD_CHECKBOX_WEDNESDAY = 
        "Wednesday"; //NOI18N
    static final String CHILD_CHECKBOX_THURSDAY = 
        "Thursday"; //NOI18N
    static final String CHILD_CHECKBOX_FRIDAY = 
        "Friday"; //NOI18N
    static final String CHILD_CHECKBOX_SATURDAY = 
        "Saturday"; //NOI18N
    static final String CHILD_CHECKBOX_SUNDAY = 
        "Sunday"; //NOI18N

    // Constants -----------------------------------------------------
    static final String TRUE = "true"; //NOI18N
    static final String FALSE = "false"; //NOI18N

    static final String[] DAYS = new String[] {
        "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" //NOI18N
    };

    /**
     * Paired by index with DAYS, so position i maps the checkbox named DAYS[i] to its ACI day
     * keyword. Order and length must stay equal.
     */
    static final String[] DAYS_KEYWORDS = new String[] {
        ACI.KEYWORD_MONDAY, ACI.KEYWORD_TUESDAY, ACI.KEYWORD_WEDNESDAY, 
        ACI.KEYWORD_THURSDAY, ACI.KEYWORD_FRIDAY, ACI.KEYWORD_SATURDAY,
        ACI.KEYWORD_SUNDAY        
    };
    
    /**
     * Each option list is built on first use by its getter below and then reused by both the begin
     * and end menus of this view.
     */
    private OptionList _minuteOptionList;
    private OptionList _hourOptionList;

    // Constructors --------------------------------------------------------------
    /** Constructor */
    public NewDSACIScheduleView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    /** Constructor */
    public NewDSACIScheduleView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSACIScheduleView.class));
    }

    // View implementation -------------------------------------------------------
    /** Return the JSP URL */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    // Page implementation -------------------------------------------------------
    /**
     * Return an error message or <code>null</code> 
     * if no error message should be displayed
     * @return an error message or <code>null</code> if no error message 
     * should be displayed
     */
    public String getErrorMsg() {
        String errorMsg = null;
        // Check days
        boolean oneChecked = false;
       // Each label's error flag is cleared before its check, so a problem fixed on a later submit
       // no longer shows as an error.
       setShowLabelError(CHILD_LABEL_DAYS, false);
        
        // Stops at the first day whose value is "true". With no day checked, the nodays message
        // becomes the start of errorMsg.
        for (int i=0; i<DAYS.length && !oneChecked; i++)
            oneChecked = getDefaultModel().getValue(DAYS[i]).equals(TRUE);
        if (!oneChecked) {
            errorMsg = getI18n().getMessage("newdsacischedule.nodays");
            setShowLabelError(CHILD_LABEL_DAYS, true);
        }

        // Check times if all the time is not checked
        setShowLabelError(CHILD_LABEL_TIMES, false);
        // Times are validated only when AllTimes holds exactly "false". Because equals is called
        // on the constant, a missing value skips the check instead of failing.
        if (FALSE.equals(getDefaultModel().getValue(CHILD_CHECKBOX_ALL_TIMES))) {
            String beginHour = (String)getDefaultModel().getValue(CHILD_BEGIN_HOUR_COMBO);
            String endHour = (String)getDefaultModel().getValue(CHILD_END_HOUR_COMBO);
            String beginMinute = (String)getDefaultModel().getValue(CHILD_BEGIN_MINUTE_COMBO);
            String endMinute = (String)getDefaultModel().getValue(CHILD_END_MINUTE_COMBO);
            boolean endBeforeBegin = false;
            boolean endEqualStart = false;

            // Hours are compared first as strings with compareTo, and minutes are compared only
            // when the hours are equal. For example, begin 08:30 and end 08:15 gives equal hours
            // and "15" before "30", so endBeforeBegin is set. Begin 08:30 and end 08:30 sets
            // endEqualStart, and end 09:00 passes.
            if (endHour.compareTo(beginHour) < 0 ) {
                endBeforeBegin = true;
            } else if (endHour.equals(beginHour)) {
                endBeforeBegin = (endMinute.compareTo(beginMinute)<0);
                endEqualStart = endMinute.equals(beginMinute);
            }        

            // Construct the error string 
            String err2 = null;
            // At most one of the two flags can be set by the comparison above, and either one
            // alone produces err2 and flags the times label.
            if (endBeforeBegin) {
                err2 = getI18n().getMessage("newdsacischedule.endbeforestart");
            } else if (endEqualStart) {
                err2 = getI18n().getMessage("newdsacischedule.endequalstart");
            }
            if (err2 !=null) {
                setShowLabelError(CHILD_LABEL_TIMES, true);
                // The time error is appended to any day error, using a separator written as a
                // backslash followed by n, so both problems can appear in one message.
                errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, err2, "\\n");
            }
        }
        return errorMsg;
    }

    // Protected: Init methods ---------------------------------------------------
    protected void registerChildren() {

        // Messages
        registerChild(CHILD_LABEL_DAYS, CCLabel.class);
        registerChild(CHILD_LABEL_TIMES, CCLabel.class);
        registerChild(CHILD_LABEL_TO_TIME, CCLabel.class);

        // Day check boxes      
        for (int i=0; i<DAYS.length; i++) {
            registerChild(DAYS[i], CCCheckBox.class);
        }

        // Time check box and combo boxes
        registerChild(CHILD_CHECKBOX_ALL_TIMES, CCCheckBox.class);

        registerChild(CHILD_BEGIN_HOUR_COMBO, CCDropDownMenu.class);
        registerChild(CHILD_END_HOUR_COMBO, CCDropDownMenu.class);
        registerChild(CHILD_BEGIN_MINUTE_COMBO, CCDropDownMenu.class);
        registerChild(CHILD_END_MINUTE_COMBO, CCDropDownMenu.class);
    }

    // Child management --------------------------------------------------------
    /** Create the child view */
    protected View createChild(String name) {
        Object o = null;
        if (name.equals(CHILD_LABEL_DAYS) ||
            name.equals(CHILD_LABEL_TIMES) ||
            name.equals(CHILD_LABEL_TO_TIME)) {
            o = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX_ALL_TIMES)) {
            // AllTimes uses the same "true"/"false" values as the day checkboxes, and the FALSE
            // check in getErrorMsg compares against those values.
            o = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if (name.equals(CHILD_END_MINUTE_COMBO) ||
                   name.equals(CHILD_BEGIN_MINUTE_COMBO)) {
            o = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)o).setOptions(getMinuteOptionList());
        } else if (name.equals(CHILD_END_HOUR_COMBO) ||
                   name.equals(CHILD_BEGIN_HOUR_COMBO)) {
            o = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)o).setOptions(getHourOptionList());
        } else {
            boolean found = false;
            // A checkbox is built on each pass, so the one returned comes from the pass where the
            // name matched a day. Any other name leaves found false and throws
            // IllegalArgumentException.
            for (int i=0; i<DAYS.length && !found; i++) {
                found = name.equals(DAYS[i]);
                o = new CCCheckBox(this,
                    name,
                    TRUE,
                    FALSE,
                    true);
            }
            if (!found) {
                throw new IllegalArgumentException(
                    "NewDSACIScheduleView : Invalid child name ["+name+"]");
            }
        }
        return (View) o;
    }    
    /**
     * Hours are built from the range 0 to 23 through ViewBeanUtils.getNumberOptionList on the
     * first call, then cached for this view.
     */
    private OptionList getHourOptionList() {
        if (_hourOptionList == null) {
            _hourOptionList = ViewBeanUtils.getNumberOptionList(0, 23);
        }
        return _hourOptionList;
    }
    /**
     * Minutes come from the range 0 to 59 and are created once per view, like the hours.
     */
    private OptionList getMinuteOptionList() {
        if (_minuteOptionList == null) {
            _minuteOptionList = ViewBeanUtils.getNumberOptionList(0, 59);
        }
        return _minuteOptionList;
    }
}
