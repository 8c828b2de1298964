/*
 * Shows a demo page with a property sheet, built from an inline XML string, that holds a name text
 * field and a date chooser, plus a Save button and a result text. The constructor gives the sheet
 * model its Start model and registers the sheet's children on this page. createChild builds the
 * page's own three children and passes every other name to the sheet model. On Save the name
 * property is marked in error when the name is empty. The name and start date are written to
 * Result only when the name is set and the date validates, and the page is then shown again.
 */
package com.sun.web.ui.servlet.datetime;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import java.text.SimpleDateFormat;

/** The date chooser's page: a property sheet with a name and a date (as the n1aa job details page has); Save checks both. */
public class DateTimeViewBean extends TagsViewBeanBase {
    /**
     * The cc names Name and Start are the children the sheet registers and creates, and the name
     * setModel uses must match them. NameProperty is the name the Save handler marks in error.
     */
    private static final String XML = "<propertysheet><section name=\"General\" defaultValue=\"General\">"
        + "<property name=\"NameProperty\" required=\"true\"><label name=\"NameLabel\" defaultValue=\"Name\" />"
        + "<cc name=\"Name\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\" /></property>"
        + "<subsection name=\"When\" defaultValue=\"When\"><property name=\"StartProperty\">"
        + "<label name=\"StartLabel\" defaultValue=\"Start\" />"
        + "<cc name=\"Start\" tagclass=\"com.sun.web.ui.taglib.datetime.CCDateTimeTag\" /></property></subsection>"
        + "</section></propertysheet>";

    /**
     * One sheet model per page instance, shared by the constructor, createChild and the Save
     * handler, which sets its error state.
     */
    private final CCPropertySheetModel sheet = new CCPropertySheetModel(XML);

    public DateTimeViewBean() {
        super("DateTime");
        setDefaultDisplayURL("/com_sun_web_ui/jsp/datetime/DateTime.jsp");
        CCDateTimeModel start = new CCDateTimeModel();
        start.setType(CCDateTimeModel.TYPE_DATE);
        // Stored under the cc name Start, so that child of the sheet works with a date-only model.
        sheet.setModel("Start", start);
        registerChild("Sheet", CCPropertySheet.class);
        registerChild("Save", CCButton.class);
        registerChild("Result", StaticTextField.class);
        sheet.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals("Sheet")) return new CCPropertySheet(this, sheet, name);
        if (name.equals("Save")) return new CCButton(this, name, "Save");
        if (name.equals("Result")) return new StaticTextField(this, name, "");
        // Names not handled above, such as Name, Start and the labels, come from the sheet's XML.
        return sheet.createChild(this, name);
    }

    public void handleSaveRequest(RequestInvocationEvent event) {
        CCDateTime start = (CCDateTime) getChild("Start");
        boolean named = getDisplayFieldStringValue("Name").length() > 0;
        // The flag is passed as !named, so an error set on an earlier Save clears once a name is
        // entered.
        sheet.setErrorProperty("NameProperty", !named);
        // && short-circuits, so the date is not validated when the name is empty. If either check
        // fails, Result keeps its previous text.
        if (named && start.validateDataInput()) {
            setDisplayFieldValue("Result", getDisplayFieldStringValue("Name") + " from "
                + new SimpleDateFormat("yyyy-MM-dd").format(start.getModel().getStartDateTime()));
        }
        forwardTo(getRequestContext());
    }
}
