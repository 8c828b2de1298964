/*
 * Builds the read-only summary page for the third step of a wizard that creates a proxy instance
 * policy. It shows values entered on earlier pages, which are read from the shared default model
 * under keys such as "Page1..." and "Page2...". The constructor registers each label and
 * hidden-field child by name, and createChild builds each one on demand. On every display,
 * beginDisplay copies the name, description and localized policy type into value labels, then
 * branches on the page-1 radio value. Request-filter policies get a comma-separated list of
 * permitted operations and have the resource-limit labels hidden; resource-limit policies get each
 * limit or a no-limit text and have the request-filter labels hidden. getPageletUrl uses the same
 * radio value to pick the matching summary JSP, so the JSP chosen and the labels filled agree.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wizard page that holds no input of its own; every value it shows is pulled from the model at
 * display time, so it reflects whatever the earlier pages last stored.
 */
public class NewProxyInstancePolicyWizardPage3View
extends AbstractProxyWizardPage
implements CCWizardPage, WizardPage, IViewBeanConstants {
    
    
    // Children
    public static final String CHILD_NAME_LABEL =
    "Page3NameLabel";
    
    public static final String CHILD_DESCRIPTION_LABEL =
    "Page3DescriptionLabel";
    
    public static final String CHILD_NAME_VALUE_LABEL =
    "Page3NameValueLabel";
    
    public static final String CHILD_DESCRIPTION_VALUE_LABEL =
    "Page3DescriptionValueLabel";
    
    public static final String CHILD_POLICY_TYPE_LABEL =
    "Page3PolicyTypeLabel";
    
    public static final String CHILD_POLICY_TYPE_VALUE_LABEL =
    "Page3PolicyTypeValueLabel";
    
    public static final String CHILD_POLICY_HELPLINE =
    "Page3HelpLabel";
    
    public static final String CHILD_PERMITTED_OPERATIONS_LABEL =
    "Page3PermittedOperationsLabel";
    
    public static final String CHILD_PERMITTED_OPERATIONS_VALUE_LABEL =
    "Page3PermittedOperationsValueLabel";
    
    /**
     * Labels hidden together by makeInvisibleRequestFilteringSettings when the policy is a
     * resource-limit one. Each name listed here must be registered as a CCLabel, because the
     * hiding loop casts every child to CCLabel.
     */
    public static final String[] REQUEST_FILTERING_SETTINGS =
    {
        CHILD_PERMITTED_OPERATIONS_LABEL,
        CHILD_PERMITTED_OPERATIONS_VALUE_LABEL
    };
    
    /**
     * Hidden only when the page-2 search checkbox is exactly "false". Any name added here must be
     * a registered CCLabel child, or the cast in the hiding loop fails.
     */
    public static final String[] REQUEST_FILTERING_SEARCH_SETTINGS = {
    };
    
    /**
     * Hidden only when the page-2 compare checkbox is exactly "false". The same CCLabel rule as
     * the search list applies.
     */
    public static final String[] REQUEST_FILTERING_COMPARE_SETTINGS = {
    };
    
    public static final String CHILD_MAX_CONNECTIONS_LABEL =
    "Page3MaxConnectionsLabel";
    
    public static final String CHILD_MAX_CONNECTIONS_VALUE_LABEL =
    "Page3MaxConnectionsValueLabel";
    
    public static final String CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL =
    "Page3MaxConnectionsSingleIPLabel";

    public static final String CHILD_MAX_CONNECTIONS_SINGLE_IP_VALUE_LABEL =
    "Page3MaxConnectionsSingleIPValueLabel";
	
    public static final String CHILD_MAX_SEARCH_TIME_LABEL =
    "Page3MaxSearchTimeLabel";
    
    public static final String CHILD_MAX_SEARCH_TIME_VALUE_LABEL =
    "Page3MaxSearchTimeValueLabel";
    
    public static final String CHILD_MAX_SEARCH_SIZE_LABEL =
    "Page3MaxSearchSizeLabel";
    
    public static final String CHILD_MAX_SEARCH_SIZE_VALUE_LABEL =
    "Page3MaxSearchSizeValueLabel";
    
    public static final String CHILD_MAX_OPERATIONS_LABEL =
    "Page3MaxOperationsLabel";
    
    public static final String CHILD_MAX_OPERATIONS_VALUE_LABEL =
    "Page3MaxOperationsValueLabel";
    
    public static final String CHILD_MAX_SIMULTANEOUS_OPERATIONS_LABEL =
    "Page3MaxSimulOperationsLabel";
    
    public static final String CHILD_MAX_SIMULTANEOUS_OPERATIONS_VALUE_LABEL =
    "Page3MaxSimulOperationsValueLabel";
    
    public static final String CHILD_MINIMUM_SEARCH_LABEL =
    "Page3MinSearchLabel";
    
    public static final String CHILD_MINIMUM_SEARCH_VALUE_LABEL =
    "Page3MinSearchValueLabel";
    
    /**
     * Seven label/value pairs, fourteen names in all, hidden by makeInvisibleResourceLimitSettings
     * when the policy is a request-filter one. The order here has no effect, because every entry
     * is hidden the same way.
     */
    public static final String[] RESOURCE_LIMIT_SETTINGS =
    {
        CHILD_MAX_CONNECTIONS_LABEL,
        CHILD_MAX_CONNECTIONS_VALUE_LABEL,
		CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL,
		CHILD_MAX_CONNECTIONS_SINGLE_IP_VALUE_LABEL,
        CHILD_MAX_SEARCH_TIME_LABEL,
        CHILD_MAX_SEARCH_TIME_VALUE_LABEL,
        CHILD_MAX_SEARCH_SIZE_LABEL,
        CHILD_MAX_SEARCH_SIZE_VALUE_LABEL,
        CHILD_MAX_OPERATIONS_LABEL,
        CHILD_MAX_OPERATIONS_VALUE_LABEL,
        CHILD_MAX_SIMULTANEOUS_OPERATIONS_LABEL,
        CHILD_MAX_SIMULTANEOUS_OPERATIONS_VALUE_LABEL,
        CHILD_MINIMUM_SEARCH_LABEL,
        CHILD_MINIMUM_SEARCH_VALUE_LABEL
    };
    
    public static final String[] RESOURCE_LIMIT_REFERRAL_SETTINGS = {
    };
    
    // Hidden fields for storing backend information.
    
    public static final String CHILD_REQUEST_POLICY_CONDITION_HIDDEN =
    "RequestPolicyConditionHidden";
    
    public static final String CHILD_REFERRAL_POLICY_CONDITION_HIDDEN =
    "ReferralPolicyConditionHidden";
    
    /**
     * Set in beginDisplay to TRUE when the page-2 search checkbox reads "true" in any letter case,
     * and to FALSE otherwise, including when no value was stored.
     */
    public static final String CHILD_SEARCH_POLICY_TYPE_CONDITION_HIDDEN =
    "SearchPolicyTypeConditionHidden";
    
    /**
     * Set the same way as the search field, but from the page-2 compare checkbox.
     */
    public static final String CHILD_COMPARE_POLICY_TYPE_CONDITION_HIDDEN =
    "ComparePolicyTypeConditionHidden";
    
    // i18n shortname key suffixes, prefixed with SECTION when looked up.
    
    public static final String OPERATION_SHORTNAME_ADD =
    "add.shortname";
    
    /**
     * Message keys are built as SECTION + "." + suffix; for example, this suffix gives
     * "newproxyinstancepolicywizardpage3.compare.shortname".
     */
    public static final String OPERATION_SHORTNAME_COMPARE =
    "compare.shortname";
    
    public static final String OPERATION_SHORTNAME_BIND =
    "bind.shortname";
    
    public static final String OPERATION_SHORTNAME_DELETE =
    "delete.shortname";
    
    public static final String OPERATION_SHORTNAME_EXTENDED_OPERATION =
    "extendedoperation.shortname";
    
    public static final String OPERATION_SHORTNAME_MODIFY =
    "modify.shortname";
    
    public static final String OPERATION_SHORTNAME_MODIFYDN =
    "modifydn.shortname";
    
    public static final String OPERATION_SHORTNAME_READ =
    "read.shortname";
    
    public static final String OPERATION_SHORTNAME_SEARCH =
    "search.shortname";
    
    /**
     * Search-scope suffixes are only used in processRequestFilterSettings. There, the first scope
     * checkbox that reads "true" decides which suffix is looked up.
     */
    public static final String SEARCH_SCOPE_SHORTNAME_BASE =
    "searchscope.basedn.shortname";
    
    public static final String SEARCH_SCOPE_SHORTNAME_ONE_LEVEL =
    "searchscope.onelevel.shortname";
    
    public static final String SEARCH_SCOPE_SHORTNAME_ENTIRE_SUBTREE =
    "searchscope.entiresubtree.shortname";
    
    /**
     * Shown in place of a resource limit whenever that limit's page-2 "no limit" checkbox reads
     * "true", whatever the matching textfield holds.
     */
    public static final String SHORTNAME_NO_LIMIT =
    "nolimit.shortname";
    
    // Checkbox values.
    static final String TRUE = "true";
    /**
     * Compared case-sensitively in makeInvisibleSensitiveRequestFilteringSettings, while TRUE is
     * compared ignoring case elsewhere. So "False" hides nothing there, yet still yields FALSE in
     * the hidden fields.
     */
    static final String FALSE = "false";
    /**
     * Both pagelet paths are built once, when the class is initialized, from the JSP path that
     * ViewBeanUtils returns at that moment.
     */
    private static final String REQUEST_FILTER_SUMMARY_URL =
    ViewBeanUtils.getJSPPath() +
    "/NewProxyInstancePolicyWizardRequestFilterSummary.jsp";
    private static final String RESOURCE_LIMIT_SUMMARY_URL =
    ViewBeanUtils.getJSPPath() +
    "/NewProxyInstancePolicyWizardResourceLimitsSummary.jsp";
    /**
     * Common prefix of every message key that this page looks up.
     */
    private static final  String SECTION =
    "newproxyinstancepolicywizardpage3";
    
    /**
     * The page name passed to the superclass comes from this class, so each instance of the page
     * is registered under the same name.
     */
    public NewProxyInstancePolicyWizardPage3View(
    View parent,
    Model model) {
        super(parent, model,
        ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage3View.class));
        // Makes getDefaultModel return the shared wizard model. Every getValue call in this class
        // reads through that model, so it must be set before any display.
        setDefaultModel(model);
        // Registers child names now, so that later getChild calls can resolve them through
        // createChild.
        registerChildren();
    }
    
    /**
     * Example: a radio value equal to the request-filter key selects the request-filter summary
     * JSP; any other value, including null, selects the resource-limits summary.
     */
    public String getPageletUrl() {
        if (isRequestPolicy()) {
            return REQUEST_FILTER_SUMMARY_URL;
        } else {
            return RESOURCE_LIMIT_SUMMARY_URL;
        }
    }
    
    private boolean isRequestPolicy() {
        Object value =
        ((Model)getDefaultModel()).
        getValue("Page1RadioButtonSettings");
        // The literal is on the left of equals, so a missing radio value gives false here rather
        // than an exception.
        return ("newpolicywizardpage1.radiobutton.requestfiltersettings".equals(value));
    }
    
    /**
     * Returns null, which tells the wizard that this summary page has no validation error of its
     * own to report.
     */
    @Override
    public String getErrorMsg() {
        String errorMessage = null;
        
        return errorMessage;
    }
    
    /**
     * Fills every child from the model before calling super.beginDisplay, so the values are in
     * place when the superclass carries on with the display.
     */
    @Override
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        Model model = (Model)getDefaultModel();
        
        // Retrieve page 1 inputs.
        String name = (String)model.
        getValue("Page1NameTextfield");
        String description = (String)model.
        getValue("Page1DescriptionTextfield");
        
        CCLabel nameLabel = 
        (CCLabel)getChild(CHILD_NAME_VALUE_LABEL);
        nameLabel.setValue(name);
        
        CCLabel descriptionLabel =
        (CCLabel)getChild(CHILD_DESCRIPTION_VALUE_LABEL);
        descriptionLabel.setValue(description);
        
        // The stored radio value is a message key. It serves both as the text looked up for
        // display and as the switch between the two policy types below.
        String radioValue = (String)model.
        getValue("Page1RadioButtonSettings");
        if (radioValue != null) {
            // The policy-type label shows the localized text for the radio key, not the raw key.
            String radioString = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(radioValue);
            
            CCLabel policyTypeLabel = 
            (CCLabel)getChild(CHILD_POLICY_TYPE_VALUE_LABEL);
            policyTypeLabel.setValue(radioString);
        }
        
        // Request Policy Section
        if (radioValue.equals(
        "newpolicywizardpage1.radiobutton.requestfiltersettings")){
            // Fills the operations label first, then hides the labels that belong to the other
            // policy type, so only one group remains visible.
            processRequestFilterSettings(model);
            makeInvisibleResourceLimitSettings(model);
            makeInvisibleSensitiveRequestFilteringSettings(model);
        } else { // Resource Limits Policy
            // Mirror of the request-filter branch: fills the resource-limit values, then hides the
            // request-filter labels.
            processResourceLimitSettings(model);
            makeInvisibleRequestFilteringSettings(model);
            makeInvisibleSensitiveResourceLimitSettings(model);
        }
        
        // Hidden fields carrying the policy type and the
        // compare/search selections.
        
        CCHiddenField requestPolicyHidden =
        (CCHiddenField)getChild(CHILD_REQUEST_POLICY_CONDITION_HIDDEN);
        CCHiddenField referralPolicyHidden =
        (CCHiddenField)getChild(CHILD_REFERRAL_POLICY_CONDITION_HIDDEN);
        CCHiddenField searchPolicyTypeHidden =
        (CCHiddenField)getChild(CHILD_SEARCH_POLICY_TYPE_CONDITION_HIDDEN);
        CCHiddenField comparePolicyTypeHidden =
        (CCHiddenField)getChild(CHILD_COMPARE_POLICY_TYPE_CONDITION_HIDDEN);
        
        // The hidden request-policy field records "REQUEST" for request-filter policies and
        // "RESOURCE" for all others.
        if (radioValue.equals(
        "newpolicywizardpage1.radiobutton.requestfiltersettings"))
        {
            requestPolicyHidden.setValue(
            "REQUEST");
        } else {
            requestPolicyHidden.setValue(
            "RESOURCE");
        }
        String compareCheckbox = 
        (String)model.getValue(
        "Page2CheckboxCompare");
        String searchCheckbox =
        (String)model.getValue(
        "Page2CheckboxSearch");
        // Only a value equal to "true", ignoring case, counts as checked. Null, "false" or any
        // other text all lead to FALSE.
        if ((compareCheckbox != null) &&
        compareCheckbox.equalsIgnoreCase(
        TRUE)) {
            comparePolicyTypeHidden.setValue(
            TRUE);
        } else {
            comparePolicyTypeHidden.setValue(
            FALSE);
        }
        if ((searchCheckbox != null) && searchCheckbox.equalsIgnoreCase(
        TRUE)) {
            searchPolicyTypeHidden.setValue(
            TRUE);
        } else {
            searchPolicyTypeHidden.setValue(
            FALSE);
        }
        // Called last, after every child has its value and visibility set for this display.
        super.beginDisplay(event);
    }
    
    /**
     * Each name registered here must also be matched in createChild, or the framework fails with
     * IllegalArgumentException when it builds that child.
     */
    @Override
    protected void registerChildren() {

        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_POLICY_TYPE_LABEL, CCLabel.class);
        registerChild(CHILD_POLICY_TYPE_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_PERMITTED_OPERATIONS_LABEL, CCLabel.class);
        registerChild(CHILD_PERMITTED_OPERATIONS_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_MAX_CONNECTIONS_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_CONNECTIONS_VALUE_LABEL,
        CCLabel.class);
		registerChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_SIZE_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_SIZE_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_TIME_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_TIME_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_POLICY_HELPLINE, CCLabel.class);
        registerChild(CHILD_MAX_OPERATIONS_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_OPERATIONS_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_MAX_SIMULTANEOUS_OPERATIONS_LABEL,
        CCLabel.class);
        registerChild(CHILD_MAX_SIMULTANEOUS_OPERATIONS_VALUE_LABEL,
        CCLabel.class);
        registerChild(CHILD_MINIMUM_SEARCH_LABEL, CCLabel.class);
        registerChild(CHILD_MINIMUM_SEARCH_VALUE_LABEL,
        CCLabel.class);
        // The four hidden fields are registered as CCHiddenField; all other children are CCLabel.
        registerChild(CHILD_REFERRAL_POLICY_CONDITION_HIDDEN,
        CCHiddenField.class);
        registerChild(CHILD_REQUEST_POLICY_CONDITION_HIDDEN,
        CCHiddenField.class);
        registerChild(CHILD_SEARCH_POLICY_TYPE_CONDITION_HIDDEN,
        CCHiddenField.class);
        registerChild(CHILD_COMPARE_POLICY_TYPE_CONDITION_HIDDEN,
        CCHiddenField.class);
    }
    
    /**
     * Maps a registered name to a new child: label names become CCLabel and the four hidden names
     * become CCHiddenField.
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_NAME_LABEL) ||
        name.equals(CHILD_DESCRIPTION_LABEL) ||
        name.equals(CHILD_NAME_VALUE_LABEL) ||
        name.equals(CHILD_DESCRIPTION_VALUE_LABEL) ||
        name.equals(CHILD_POLICY_TYPE_LABEL) ||
        name.equals(CHILD_POLICY_TYPE_VALUE_LABEL) ||
        name.equals(CHILD_PERMITTED_OPERATIONS_LABEL) ||
        name.equals(CHILD_PERMITTED_OPERATIONS_VALUE_LABEL) ||
        name.equals(CHILD_POLICY_HELPLINE) ||
        name.equals(CHILD_MAX_OPERATIONS_LABEL) ||
        name.equals(CHILD_MAX_OPERATIONS_VALUE_LABEL) ||
        name.equals(CHILD_MAX_SIMULTANEOUS_OPERATIONS_LABEL) ||
        name.equals(CHILD_MAX_SIMULTANEOUS_OPERATIONS_VALUE_LABEL) ||
        name.equals(CHILD_MINIMUM_SEARCH_LABEL) ||
        name.equals(CHILD_MINIMUM_SEARCH_VALUE_LABEL) ||
        name.equals(CHILD_MAX_CONNECTIONS_LABEL) ||
        name.equals(CHILD_MAX_CONNECTIONS_VALUE_LABEL) ||
		name.equals(CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL) ||
        name.equals(CHILD_MAX_CONNECTIONS_SINGLE_IP_VALUE_LABEL) ||
        name.equals(CHILD_MAX_SEARCH_SIZE_LABEL) ||
        name.equals(CHILD_MAX_SEARCH_SIZE_VALUE_LABEL)  ||
        name.equals(CHILD_MAX_SEARCH_TIME_LABEL) ||
        name.equals(CHILD_MAX_SEARCH_TIME_VALUE_LABEL)) {
            
            // Created with a null initial value; beginDisplay sets the real values on each
            // display.
            child = new CCLabel(this, name, null);
            
        } else if (name.equals(CHILD_REQUEST_POLICY_CONDITION_HIDDEN) ||
        name.equals(CHILD_REFERRAL_POLICY_CONDITION_HIDDEN) ||
        name.equals(CHILD_SEARCH_POLICY_TYPE_CONDITION_HIDDEN) ||
        name.equals(CHILD_COMPARE_POLICY_TYPE_CONDITION_HIDDEN)) {
            
            child = new CCHiddenField(this, name, null);
            
        } else {
            // Any name not listed above, for example a misspelled constant, is rejected here with
            // its value in the message.
            throw new IllegalArgumentException(
            "NewProxyInstancePolicyWizardPage3View : Invalid child name [" +
            name + "]");
        }
        return child;
    }
    
    //
    // Helper methods
    //
    
    private void makeInvisibleRequestFilteringSettings(Model model) {
        // Hides both the operations caption and its value label, so no request-filter row appears
        // on a resource-limit summary.
        for (int x = 0; x < REQUEST_FILTERING_SETTINGS.length; x++) {
            CCLabel label =
            (CCLabel)getChild(REQUEST_FILTERING_SETTINGS[x]);
            label.setVisible(false);
        }
    }
    
    // Hide the compare and search specific children when those
    // operations were not selected.
    private void makeInvisibleSensitiveRequestFilteringSettings(Model model) {
        // Reads the same page-2 checkbox keys that beginDisplay reads, so hiding decisions match
        // the hidden-field values except in letter case.
        String compareCheckbox =
        (String)model.getValue(
        "Page2CheckboxCompare");
        String searchCheckbox =
        (String)model.getValue(
        "Page2CheckboxSearch");
        // A null compare value hides nothing here; only a stored "false" does.
        if ((compareCheckbox != null) && compareCheckbox.equals(FALSE)) {
            for (int x = 0; x < REQUEST_FILTERING_COMPARE_SETTINGS.length; x++) {
                CCLabel label =
                (CCLabel)getChild(REQUEST_FILTERING_COMPARE_SETTINGS[x]);
                label.setVisible(false);
            }
        }
        if ((searchCheckbox != null) && searchCheckbox.equals(FALSE)) {
            for (int x = 0; x < REQUEST_FILTERING_SEARCH_SETTINGS.length; x++) {
                CCLabel label =
                (CCLabel)getChild(REQUEST_FILTERING_SEARCH_SETTINGS[x]);
                label.setVisible(false);
            }
        }
    }
    
    
    /**
     * Reads the eight page-2 operation checkboxes and builds a localized list of the operations
     * that are checked. The list always follows the fixed order add, bind, compare, delete,
     * extended operation, modify, modify DN, search, whatever order they were checked in.
     */
    private void processRequestFilterSettings(Model model) {
        
        RequestFilteringPolicy policy =
        (RequestFilteringPolicy)model.getValue(
            "ActivePolicy");
        String addCheckbox =
        (String)model.getValue(
        "Page2CheckboxAdd");
        
        String bindCheckbox =
        (String)model.getValue(
        "Page2CheckboxBind");
        
        String compareCheckbox =
        (String)model.getValue(
        "Page2CheckboxCompare");
        
        String deleteCheckbox =
        (String)model.getValue(
        "Page2CheckboxDelete");
        
        String extendedOperationCheckbox =
        (String)model.getValue(
        "Page2CheckboxExtendedOperation");
        
        String modifyCheckbox =
        (String)model.getValue(
        "Page2CheckboxModify");
        
        String modifyDNCheckbox =
        (String)model.getValue(
        "Page2CheckboxModifyDN");
        
        String searchCheckbox =
        (String)model.getValue(
        "Page2CheckboxSearch");
        
        // Each checked operation adds one localized short name; unchecked and null checkboxes add
        // nothing.
        ArrayList operations = new ArrayList();
        if ((addCheckbox != null) && addCheckbox.equalsIgnoreCase(TRUE)) {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_ADD));
        }
        if ((bindCheckbox != null) && bindCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_BIND));
        }
        if ((compareCheckbox != null) && compareCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_COMPARE));
        }
        if ((deleteCheckbox != null) && deleteCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_DELETE));
        }
        if ((extendedOperationCheckbox != null) && extendedOperationCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_EXTENDED_OPERATION));
        }
			  
        if ((modifyCheckbox != null) && modifyCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_MODIFY));
        }
        if ((modifyDNCheckbox != null) && modifyDNCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_MODIFYDN));
        }
        if ((searchCheckbox != null) && searchCheckbox.equalsIgnoreCase(TRUE))
        {
            operations.add((ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + OPERATION_SHORTNAME_SEARCH));
        }
        
        // Construct string from the operations.
        StringBuffer operationString = new StringBuffer();
        Iterator iterator = operations.iterator();
        String s = null;
        // Example: with only add and search checked, the value becomes the add text, then " , ",
        // then the search text. With nothing checked the value is an empty string.
        while (iterator.hasNext()) {
            s = (String)iterator.next();
            if (s != null) {
                operationString.append(s);
            }
            // The separator goes only between entries, never after the last one.
            if (iterator.hasNext()) {
                operationString.append(" , ");
            }
        }
        
        CCLabel permittedOperationLabel =
        (CCLabel)getChild(CHILD_PERMITTED_OPERATIONS_VALUE_LABEL);
        // The joined list is the only text this method writes to a child.
        permittedOperationLabel.setValue(operationString.toString());
        
        // Now go handle the SearchScope radiobutton.
        String basednValue =
        (String)model.getValue(
        "Page2ABBaseDNCheckbox");
        
        String oneLevelValue =
        (String)model.getValue(
        "Page2ABOneLevelCheckbox");
        
        String entireSubtreeValue =
        (String)model.getValue(
        "Page2ABEntireSubtreeCheckbox");
        
        String searchScope = null;
        
        // Checked in priority order base, one level, entire subtree, so only the first of these
        // that reads "true" is looked up. If none reads "true", searchScope stays null.
        if ((basednValue != null) &&
        basednValue.equalsIgnoreCase(TRUE)) {
            searchScope = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SEARCH_SCOPE_SHORTNAME_BASE);
        } else if ((oneLevelValue != null) &&
        oneLevelValue.equalsIgnoreCase(TRUE)) {
            searchScope = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SEARCH_SCOPE_SHORTNAME_ONE_LEVEL);
        } else if ((entireSubtreeValue != null) &&
        entireSubtreeValue.equalsIgnoreCase(TRUE)) {
            searchScope = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SEARCH_SCOPE_SHORTNAME_ENTIRE_SUBTREE);
        }
    }
    
    /**
     * Hides all fourteen resource-limit labels and captions when the policy is a request-filter
     * one.
     */
    private void makeInvisibleResourceLimitSettings(Model model) {
        for (int x = 0; x < RESOURCE_LIMIT_SETTINGS.length; x++) {
            CCLabel label =
            (CCLabel)getChild(RESOURCE_LIMIT_SETTINGS[x]);
            label.setVisible(false);
        }
    }
    
    private void makeInvisibleSensitiveResourceLimitSettings(Model model) {
    }
    
    /**
     * For each of seven limits, the value label shows the localized no-limit text when that
     * limit's checkbox reads "true" (ignoring case). Otherwise it shows the matching textfield
     * value exactly as stored, with no parsing or range check.
     */
    private void processResourceLimitSettings(Model model) {
        
        String maxConnectionsCheckbox =
        (String)model.getValue(
        "Page2BMaxConnectionsCheckbox");
		String maxConnectionsSingleIPCheckbox =  
		(String)model.getValue(
        "Page2BMaxConnectionsSingleIPCheckbox");
		String maxSearchSizeCheckbox =
        (String)model.getValue(
        "Page2BMaxSearchSizeCheckbox");
        String maxSearchTimeCheckbox =
        (String)model.getValue(
        "Page2BMaxSearchTimeCheckbox");
        String maxOperationsCheckbox =
        (String)model.getValue(
        "Page2BMaxOperationsCheckbox");
        String maxSimultaneousOperationsCheckbox =
        (String)model.getValue(
        "Page2BMaxSimulOperationsCheckbox");
        String minSearchCheckbox =
        (String)model.getValue(
        "Page2BMinSearchLengthCheckbox");
        
        String maxConnections = null;
		String maxConnectionsSingleIP = null;
        String maxSearchTime = null;
        String maxSearchSize = null;
        String maxHops = null;
        String maxOperations = null;
        String maxSimultaneousOperations = null;
        String minSearch = null;
        
        // A single label variable is reused for each limit, since each value is set right after it
        // is computed.
        CCLabel label = null;
        // Example: checkbox "TRUE" with textfield "100" shows the no-limit text; checkbox null or
        // "false" with textfield "100" shows "100".
        if ((maxConnectionsCheckbox != null) &&
        maxConnectionsCheckbox.equalsIgnoreCase(TRUE)) {
            maxConnections = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);

        } else {
            maxConnections =
            (String)model.getValue(
            "Page2BMaxConnectionsTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_CONNECTIONS_VALUE_LABEL);
        label.setValue(maxConnections);
		
		// Same rule applied to the per-IP connection limit, with its own checkbox and textfield
		// keys.
		if ((maxConnectionsSingleIPCheckbox != null) &&
        maxConnectionsSingleIPCheckbox.equalsIgnoreCase(TRUE)) {
            maxConnectionsSingleIP = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);

        } else {
            maxConnectionsSingleIP =
            (String)model.getValue(
            "Page2BMaxConnectionsSingleIPTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_VALUE_LABEL);
        label.setValue(maxConnectionsSingleIP);	
        
        // Same rule for the maximum search size.
        if ((maxSearchSizeCheckbox != null) &&
        maxSearchSizeCheckbox.equalsIgnoreCase(TRUE)) {
            maxSearchSize = ( ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);
        } else {
            maxSearchSize =
            (String)model.getValue(
            "Page2BMaxSearchSizeTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_SEARCH_SIZE_VALUE_LABEL);
        label.setValue(maxSearchSize);
        
        // Same rule for the maximum search time.
        if ((maxSearchTimeCheckbox != null) &&
        maxSearchTimeCheckbox.equalsIgnoreCase(TRUE)) {
            maxSearchTime = (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);
        } else {
            maxSearchTime =
            (String)model.getValue(
            "Page2BMaxSearchTimeTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_SEARCH_TIME_VALUE_LABEL);
        label.setValue(maxSearchTime);
        
        // Same rule for the maximum number of operations.
        if ((maxOperationsCheckbox != null) &&
        maxOperationsCheckbox.equalsIgnoreCase(TRUE)) {
            maxOperations =
            (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);
        } else {
            maxOperations =
            (String)model.getValue(
            "Page2BMaxOperationsTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_OPERATIONS_VALUE_LABEL);
        label.setValue(maxOperations);
        
        // Same rule for the maximum number of simultaneous operations.
        if ((maxSimultaneousOperationsCheckbox != null) &&
        maxSimultaneousOperationsCheckbox.equalsIgnoreCase(TRUE)) {
            maxSimultaneousOperations =
            (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);
        } else {
            maxSimultaneousOperations =
            (String)model.getValue(
            "Page2BMaxSimulOperationsTextfield");
        }
        label = (CCLabel)getChild(CHILD_MAX_SIMULTANEOUS_OPERATIONS_VALUE_LABEL);
        label.setValue(maxSimultaneousOperations);
        
        
        // Same rule for the minimum search length; its value goes to the label named for the
        // minimum search.
        if ((minSearchCheckbox != null) &&
        minSearchCheckbox.equalsIgnoreCase(TRUE)) {
            minSearch =
            (ViewBeanUtils.get18N(getRequestContext())).
            getMessage(SECTION + "." + SHORTNAME_NO_LIMIT);
        } else {
            minSearch =
            (String)model.getValue(
            "Page2BMinSearchLengthTextfield");
        }
        label = (CCLabel)getChild(CHILD_MINIMUM_SEARCH_VALUE_LABEL);
        label.setValue(minSearch);
    }
}
