package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class LogFilePermissionsViewBean extends ViewBeanBase implements
        IViewBeanConstants {
    private CCI18N _i18n;

    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    // up to 6 (0-5) labels in the table
    private static final String CHILD_LABEL = "Label";
    // up to 9 (0-8) check boxes in the table
    private static final String CHILD_CHECKBOX = "CheckBox";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";

    // Display URLs
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/LogFilePermissions.jsp";

    // hidden fields containing the info from the called page; once this page
    // is closed, the values will be set in those fields in the caller window
    private static final String CHILD_HIDDEN_PARENT_FORM = "ParentForm";
    private static final String CHILD_HIDDEN_PARENT_FIELD = "ParentField";

    // session info
    /** name of form to be set with the values ; session attribute */
    public static final String PARENT_FORM = "parent form";
    /** name of field to be set with the values ; session attribute */
    public static final String PARENT_FIELD = "parent field";
    /** octal permissions shown initially ; session attribute */
    public static final String DEFAULT_VALUE = "default value";

    // Correspondence between the check boxes and the digit in the octal
    // representation of the permissions: index 0 for user, 1 for group and
    // 2 for others; mask 4 for read, 2 for write and 1 for execute
    private static final int[] PERM_INDEX = new int[] { 0, 1, 2, 0, 1, 2, 0, 1, 2 };
    private static final int[] PERM_MASK = new int[] { 4, 4, 4, 2, 2, 2, 1, 1, 1 };

    public LogFilePermissionsViewBean() {
        super("");
        // Set the page name
        setName(ViewBeanUtils.getPageName(getClass()));
        // register the children only when the parent properties are set
        Object parentAttr = getPageSessionAttribute(PARENT_FORM);
        if (parentAttr != null) {
            registerChildren();
        }
    }

    public void setParentProperties(String parentForm, String parentField) {
        setPageSessionAttribute(PARENT_FORM, parentForm);
        setPageSessionAttribute(PARENT_FIELD, parentField);
    }

    public void setDefaultValue(String defaultValue) {
        setPageSessionAttribute(DEFAULT_VALUE, defaultValue);
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FORM,
                getPageSessionAttribute(PARENT_FORM));
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FIELD,
                getPageSessionAttribute(PARENT_FIELD));
        super.beginDisplay(event);
    }

    public void registerChildren() {
        // Form
        registerChild(CHILD_FORM, CCForm.class);
        // Masthead
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        // Page title
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        // These counts must match the labels and check boxes placed in the JSP, and the nine
        // entries of PERM_INDEX and PERM_MASK.
        for (int i = 0; i < 6; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
        }
        for (int i = 0; i < 9; i++) {
            registerChild(CHILD_CHECKBOX + i, CCCheckBox.class);
        }
        // Buttons
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);

        // hidden fields
        registerChild(CHILD_HIDDEN_PARENT_FORM, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PARENT_FIELD, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_MASTHEAD)) {
            // Create Masthead
            CCSecondaryMasthead masthead = new CCSecondaryMasthead(this, name);
            child = masthead;
        } else {
            Object o;
            if (name.equals(CHILD_FORM)) {
                o = new CCForm(this, name);
            } else if (name.equals(CHILD_PAGE_TITLE)) {
                CCPageTitleModel pageTitleModel = new CCPageTitleModel();
                pageTitleModel.setShowPageTitleSeparator(false);
                o = new CCPageTitle(this, pageTitleModel, name);
            } else if (name.startsWith(CHILD_LABEL)) {
                o = new CCLabel(this, name, null);
            } else if (name.startsWith(CHILD_CHECKBOX)) {
                o = new CCCheckBox(this, name, "true", "false",
                        getDefaultCheckBoxValue(name));
            } else if (name.equals(CHILD_OK_BUTTON)
                    || name.equals(CHILD_CANCEL_BUTTON)) {
                o = new CCButton(this, name, null);
            } else if (name.equals(CHILD_HIDDEN_PARENT_FIELD)
                    || name.equals(CHILD_HIDDEN_PARENT_FORM)) {
                o = new CCHiddenField(this, name, null);
            } else {
                throw new IllegalArgumentException(
                        "ServerSelectionViewBean.createChild unknown :" + name);
            }
            child = (View) o;
        }
        return child;
    }

    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /*
     * Returns true if the check box is set in the permissions represented by
     * the octal value defaultValue (it may be the default for a new
     * object or the current one for a modification of an object)
     */
    private boolean getDefaultCheckBoxValue(String cbName) {
        boolean returnValue = false;
        String defaultValue = (String) getPageSessionAttribute(DEFAULT_VALUE);
        // if default value is null, show unchecked
        if (defaultValue != null) {
            // The check box number follows the "CheckBox" prefix, so "CheckBox7" gives 7.
            String id = cbName.substring(CHILD_CHECKBOX.length());
            int i = Integer.parseInt(id);
            int index = PERM_INDEX[i];
            // The default value must have at least three digits. A shorter string throws here.
            String v = defaultValue.substring(index, index + 1);
            int perm = Integer.parseInt(v);
            int mask = PERM_MASK[i];
            returnValue = (perm & mask) != 0;
        }
        return returnValue;
    }
}
