/*
 * Lets the user choose which request types a request filtering policy allows, and copies those
 * choices onto the policy stored in the model under "ActivePolicy". The constructor registers a
 * label and nine checkboxes, and createChild builds them with the values "true" when checked and
 * "false" when not. onNextStep reads eight of the checkbox values and sets the matching allowed
 * flag on the policy. A PropertyException from a setter ends the copying and becomes a single
 * localized message in the returned list.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * ViewBean for the request filtering page of new proxy instance policy wizard.
 * Shows checkboxes for allowed or disallowed requests.
 */
public class NewProxyInstancePolicyWizardPage2aView
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {
    // Create the children strings

    /**
     * Access Rights label
     */
    public static final String CHILD_NAME_LABEL = "Page2NameLabel";

    /**
     * Add checkbox
     */
    public static final String CHILD_ADD_CHECKBOX = "Page2CheckboxAdd";

    /**
     * Bind checkbox
     */
    public static final String CHILD_BIND_CHECKBOX = "Page2CheckboxBind";

    /**
     * Compare checkbox
     */
    public static final String CHILD_COMPARE_CHECKBOX = "Page2CheckboxCompare";

    /**
     * Delete checkbox
     */
    public static final String CHILD_DELETE_CHECKBOX = "Page2CheckboxDelete";

    /**
     * Extended Operation checkbox
     */
    public static final String CHILD_EXTENDEDOPERATION_CHECKBOX =
            "Page2CheckboxExtendedOperation";

    /**
     * Modify checkbox
     */
    public static final String CHILD_MODIFY_CHECKBOX = "Page2CheckboxModify";

    /**
     * ModifyDN checkbox
     */
    public static final String CHILD_MODIFYDN_CHECKBOX = "Page2CheckboxModifyDN";

    /**
     * Read checkbox
     */
    public static final String CHILD_READ_CHECKBOX = "Page2CheckboxRead";

    /**
     * Search checkbox
     */
    public static final String CHILD_SEARCH_CHECKBOX = "Page2CheckboxSearch";

    // Static Strings
    static final String TRUE = "true";
    /**
     * Value a checkbox reports when unchecked.
     */
    static final String FALSE = "false";
    // Page Url  (one of our unique resources)
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage2a.jsp";
    // Section name for localization
    private static final String SECTION = "newpolicywizardpage2a";

    /**
     * Constructor
     */
    public NewProxyInstancePolicyWizardPage2aView(View parent,
                                                  Model model) {
        super(parent, model, ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage2aView.class));

                // Children are registered only after the superclass constructor has set up the
                // page.
                registerChildren();
    }

    /**
     * Return the pageletUrl for this page.
     *
     * @return String pageletUrl
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Header this page implements must provide this method.
     */
    public List onNextStep(CCI18N i18n,
                           Model model) {
        // An empty list is returned when every setter succeeds.
        List errorMessages = new ArrayList();
        // This is the policy object that page one put into the model; later pages change it in
        // place rather than building a new one.
        RequestFilteringPolicy policy =
                (RequestFilteringPolicy)
                        model.getValue("ActivePolicy");
        // One try block covers all setters, so the first PropertyException skips the rest while
        // flags already set stay on the policy.
        try {
            // Each value is "true" or "false" as set up in createChild, or null if the model holds
            // nothing for that name.
            String addCheckbox =
                    (String) model.getValue(CHILD_ADD_CHECKBOX);
            String bindCheckbox =
                    (String) model.getValue(CHILD_BIND_CHECKBOX);
            String compareCheckbox =
                    (String) model.getValue(CHILD_COMPARE_CHECKBOX);
            String deleteCheckbox =
                    (String) model.getValue(CHILD_DELETE_CHECKBOX);
            String extendedOperationCheckbox =
                    (String) model.getValue(CHILD_EXTENDEDOPERATION_CHECKBOX);
            String modifyCheckbox =
                    (String) model.getValue(CHILD_MODIFY_CHECKBOX);
            String modifyDNCheckbox =
                    (String) model.getValue(CHILD_MODIFYDN_CHECKBOX);
            String searchCheckbox =
                    (String) model.getValue(CHILD_SEARCH_CHECKBOX);
            // Only "true" in any case enables the request; null or any other string sets it to
            // false, e.g. a null add value leads to setAddAllowed(false).
            if (addCheckbox != null &&
                    addCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setAddAllowed(true);
            } else {
                policy.setAddAllowed(false);
            }
            if (bindCheckbox != null &&
                    bindCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setBindAllowed(true);
            } else {
                policy.setBindAllowed(false);
            }
            if (compareCheckbox != null &&
                    compareCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setCompareAllowed(true);
            } else {
                policy.setCompareAllowed(false);
            }
            if (deleteCheckbox != null &&
                    deleteCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setDeleteAllowed(true);
            } else {
                policy.setDeleteAllowed(false);
            }
            // The extended operation flag follows the same true-or-false rule as the others.
            if (extendedOperationCheckbox != null &&
                    extendedOperationCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setExtendedOperationAllowed(true);
            } else {
                policy.setExtendedOperationAllowed(false);
            }
            if (modifyCheckbox != null &&
                    modifyCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setModifyAllowed(true);
            } else {
                policy.setModifyAllowed(false);
            }
            if (modifyDNCheckbox != null &&
                    modifyDNCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setModifyDNAllowed(true);
            } else {
                policy.setModifyDNAllowed(false);
            }
            if (searchCheckbox != null &&
                    searchCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setSearchAllowed(true);
            } else {
                policy.setSearchAllowed(false);
            }
        }
        catch (PropertyException pe) {
            // The exception is logged before it is turned into a message for the user.
            ViewBeanUtils.debug(pe);
            errorMessages.add(
                    ProxyViewBeanUtils.getErrorMessageUpdatingServer(
                            pe, getInstanceId(), i18n));
        }
        // Returned to the wizard framework as this step's validation result.
        return errorMessages;
    }

    /**
     * Register the children
     */
    protected void registerChildren() {
        // Every name registered here must be matched in createChild, or creating it throws.
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_ADD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_BIND_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_COMPARE_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_DELETE_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_MODIFY_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_MODIFYDN_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_READ_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_SEARCH_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_EXTENDEDOPERATION_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Method to create the children
     */
    protected View createChild(String name) {
        View child = null;

        // The label gets no initial value.
        if (name.equals(CHILD_NAME_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ADD_CHECKBOX) ||
                name.equals(CHILD_BIND_CHECKBOX) ||
                name.equals(CHILD_COMPARE_CHECKBOX) ||
                name.equals(CHILD_DELETE_CHECKBOX) ||
                name.equals(CHILD_MODIFY_CHECKBOX) ||
                name.equals(CHILD_MODIFYDN_CHECKBOX) ||
                name.equals(CHILD_READ_CHECKBOX) ||
                name.equals(CHILD_SEARCH_CHECKBOX) ||
                name.equals(CHILD_EXTENDEDOPERATION_CHECKBOX)) {

            // Checkbox values are the strings "true" and "false"
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else {
            // Unlike page one, unknown names are not passed to the superclass; any name not listed
            // above throws.
            throw new IllegalArgumentException(
                    "NewProxyInstancePolicyWizardPage2AView : Invalid child name [" + name +
                            "]");
        }
        // Returned to the framework, which creates each child on demand.
        return child;
    }
}
