/*
 * A date typed in one text field (child "textField", MM/dd/yyyy), shown with the start date label of its model.
 * validateDataInput takes the posted date into the model's start date, or keeps the error to show.
 */
package com.sun.web.ui.view.datetime;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.model.CCDateTimeModelInterface;
import com.sun.web.ui.view.html.CCTextField;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CCDateTimeWindow extends RequestHandlingViewBase {
    public static final String CHILD_TEXT_FIELD = "textField";

    private CCDateTimeModelInterface model;
    private String errorMessage;

    public CCDateTimeWindow(ContainerView parent, CCDateTimeModelInterface model, String name) {
        super(parent, name);
        if (model == null) throw new IllegalArgumentException("Invalid parameter.");
        this.model = model;
        registerChild(CHILD_TEXT_FIELD, CCTextField.class);
    }

    public CCDateTimeModelInterface getModel() { return model; }

    /** The message key of the last validation's error, or null. */
    public String getErrorMessage() { return errorMessage; }

    protected View createChild(String name) {
        if (name.equals(CHILD_TEXT_FIELD)) return new CCTextField(this, name, null);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** The field shows the model's date until the page posts one. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // The model's date is filled in only when nothing was posted and the model has a date.
        if (getDisplayFieldValue(CHILD_TEXT_FIELD) == null && model.getStartDateTime() != null) {
            setDisplayFieldValue(CHILD_TEXT_FIELD,
                new SimpleDateFormat(CCDateTime.DATE_FORMAT).format(model.getStartDateTime()));
        }
    }

    /** Takes the posted date into the model; false (with the error kept) when it is missing or no date. */
    public boolean validateDataInput() {
        errorMessage = null;
        String date = getDisplayFieldStringValue(CHILD_TEXT_FIELD);
        date = date == null ? "" : date.trim();
        if (date.length() == 0) {
            // An empty date that is not required is valid and leaves the model's date untouched.
            // CCDateTime clears it instead.
            if (!model.getShowRequiredMsg()) return true;
            errorMessage = "datetime.error.noStartDate";
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(CCDateTime.DATE_FORMAT);
            // Strict parsing rejects impossible dates rather than rolling them over.
            f.setLenient(false);
            // The start is midnight of the parsed day in the default time zone.
            model.setStartDateTime(f.parse(date));
            return true;
        } catch (ParseException e) {
            // The model's date is unchanged when parsing fails.
            errorMessage = "datetime.error.badStartDate";
            return false;
        }
    }
}
