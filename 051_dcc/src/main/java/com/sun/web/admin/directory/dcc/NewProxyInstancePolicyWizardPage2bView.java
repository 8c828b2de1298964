/*
 * Runs the wizard page that sets resource limits on the ResourceLimitsPolicy stored in the model
 * under "ActivePolicy". Each of seven limits has a label, a text field and a checkbox, and three
 * limits also have an extra label. In onNextStep, a checked box sends null or "unlimited" to that
 * limit's setter. An unchecked box sends the text field's string unchanged. Each setter runs in
 * its own try block, so a PropertyException on one limit still lets the others be written, and
 * every failure adds one localized message to the returned list. Children are registered in the
 * constructor and built on demand by createChild.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;

public class NewProxyInstancePolicyWizardPage2bView
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {

    // child const
    public static final String CHILD_MAX_CONNECTIONS_LABEL =
                                           "Page2BMaxConnectionsLabel";

    public static final String CHILD_MAX_CONNECTIONS_TEXTFIELD =
		                               "Page2BMaxConnectionsTextfield";

    public static final String CHILD_MAX_CONNECTIONS_CHECKBOX =
                                           "Page2BMaxConnectionsCheckbox";

    public static final String CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL =
                                           "Page2BMaxConnectionsSingleIPLabel";

    public static final String CHILD_MAX_CONNECTIONS_SINGLE_IP_TEXTFIELD =
		                               "Page2BMaxConnectionsSingleIPTextfield";

    public static final String CHILD_MAX_CONNECTIONS_SINGLE_IP_CHECKBOX =
                                           "Page2BMaxConnectionsSingleIPCheckbox";

    public static final String CHILD_MAX_OPERATIONS_LABEL =
                                           "Page2BMaxOperationsLabel";

    public static final String CHILD_MAX_OPERATIONS_TEXTFIELD =
		                               "Page2BMaxOperationsTextfield";

    public static final String CHILD_MAX_OPERATIONS_CHECKBOX =
                                           "Page2BMaxOperationsCheckbox";

    public static final String CHILD_MAX_SIMUL_OPERATIONS_LABEL =
                                           "Page2BMaxSimulOperationsLabel";

    public static final String CHILD_MAX_SIMUL_OPERATIONS_TEXTFIELD =
		                               "Page2BMaxSimulOperationsTextfield";

    public static final String CHILD_MAX_SIMUL_OPERATIONS_CHECKBOX =
                                           "Page2BMaxSimulOperationsCheckbox";

    public static final String CHILD_MAX_SEARCH_TIME_LABEL =
                                           "Page2BMaxSearchTimeLabel";

    /**
     * The second label for search time, and the BYTES labels below, are extra labels shown next to
     * their text fields. onNextStep does not read them.
     */
    public static final String CHILD_MAX_SEARCH_TIME_SECOND_LABEL =
                                           "Page2BMaxSearchTimeSecondLabel";

    public static final String CHILD_MAX_SEARCH_TIME_TEXTFIELD =
		                               "Page2BMaxSearchTimeTextfield";

    public static final String CHILD_MAX_SEARCH_TIME_CHECKBOX =
                                           "Page2BMaxSearchTimeCheckbox";

    public static final String CHILD_MIN_SEARCH_LENGTH_LABEL =
                                           "Page2BMinSearchLengthLabel";

    public static final String CHILD_MIN_SEARCH_LENGTH_BYTES_LABEL =
                                           "Page2BMinSearchLengthBytesLabel";

    public static final String CHILD_MIN_SEARCH_LENGTH_TEXTFIELD =
		                               "Page2BMinSearchLengthTextfield";

    public static final String CHILD_MIN_SEARCH_LENGTH_CHECKBOX =
                                           "Page2BMinSearchLengthCheckbox";

    public static final String CHILD_MAX_SEARCH_SIZE_LABEL =
                                           "Page2BMaxSearchSizeLabel";

    public static final String CHILD_MAX_SEARCH_SIZE_BYTES_LABEL =
                                           "Page2BMaxSearchSizeBytesLabel";

    public static final String CHILD_MAX_SEARCH_SIZE_TEXTFIELD =
		                               "Page2BMaxSearchSizeTextfield";

    public static final String CHILD_MAX_SEARCH_SIZE_CHECKBOX =
                                           "Page2BMaxSearchSizeCheckbox";

    // field values & default values

    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Computed once when the class loads, from ViewBeanUtils.getJSPPath plus this page's JSP name.
     */
    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage2b.jsp";

    // section name
    private static final String SECTION = "newpolicywizardpage2b";

    /**
     * constructor
     */
    public NewProxyInstancePolicyWizardPage2bView(View parent, Model model) {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage2bView.class));
        // Called after super, so every child name is registered before the framework can ask
        // createChild for one.
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns between zero and seven messages, one for each setter that threw PropertyException.
     * Each limit is handled the same way: a checked box clears it, and an unchecked box passes
     * along the typed string. For example, if max connections is unchecked with "50" and max
     * search size is checked, setMaxConnections gets "50" and setMaxSearchSize gets "unlimited".
     */
    public List onNextStep(CCI18N i18n, Model model) {
        ArrayList errorMessages = new ArrayList();
        // Cast outside any try, so a wrong type in "ActivePolicy" throws ClassCastException to the
        // caller, and no limit is written.
        ResourceLimitsPolicy policy = (ResourceLimitsPolicy)
                    model.getValue("ActivePolicy");
        // All seven checkbox values are read before any setter runs. A value is null when the
        // model has nothing under that key, and the null checks below treat that the same as
        // unchecked.
        String maxConnectionsCheckbox =
            (String)model.getValue(CHILD_MAX_CONNECTIONS_CHECKBOX);
        String maxConnectionsSingleIPCheckbox =
            (String)model.getValue(CHILD_MAX_CONNECTIONS_SINGLE_IP_CHECKBOX);
        String maxOperationsCheckbox =
            (String)model.getValue(CHILD_MAX_OPERATIONS_CHECKBOX);
        String maxSimulOperationsCheckbox =
            (String)model.getValue(CHILD_MAX_SIMUL_OPERATIONS_CHECKBOX);
        String maxSearchSizeCheckbox =
            (String)model.getValue(CHILD_MAX_SEARCH_SIZE_CHECKBOX);
        String maxSearchTimeCheckbox =
            (String)model.getValue(CHILD_MAX_SEARCH_TIME_CHECKBOX);
        String minSearchLengthCheckbox =
            (String)model.getValue(CHILD_MIN_SEARCH_LENGTH_CHECKBOX);

        // These stay null unless the matching checkbox is unchecked. A text field is read only in
        // that case, so text typed next to a checked box is ignored.
        String maxConnections = null;
        String maxConnectionsSingleIP = null;
        String maxOperations = null;
        String maxSimulOperations = null;
        String maxSearchTime = null;
        String maxSearchSize = null;
        String minSearchLength = null;

        try {
            // Checked, in any letter case, means no limit, and null is passed. Otherwise the raw
            // string goes to the setter, which may be null or empty. Any parsing or range check
            // happens in the setter and shows up as PropertyException.
            if (maxConnectionsCheckbox != null &&
                  maxConnectionsCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setMaxConnections(null);
            } else {
                maxConnections = (String)model.getValue(CHILD_MAX_CONNECTIONS_TEXTFIELD);
                policy.setMaxConnections(maxConnections);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            // Same pattern as max connections, applied to the per-IP connection limit.
            if (maxConnectionsSingleIPCheckbox != null &&
                  maxConnectionsSingleIPCheckbox.equalsIgnoreCase(TRUE)) {
                policy.setMaxConnectionsSingleIP(null);
            } else {
                maxConnectionsSingleIP = (String)model.getValue(CHILD_MAX_CONNECTIONS_SINGLE_IP_TEXTFIELD);
                policy.setMaxConnectionsSingleIP(maxConnectionsSingleIP);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            // Checked clears the per-connection operation limit with null. Unchecked passes the
            // operations text field string.
            if (maxOperationsCheckbox != null &&
                  maxOperationsCheckbox.equalsIgnoreCase(TRUE)) {
                 policy.setMaxOperationsPerConnection(null);
            } else {
                 maxOperations = (String)model.getValue(CHILD_MAX_OPERATIONS_TEXTFIELD);
                 policy.setMaxOperationsPerConnection(maxOperations);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            // Same null-or-text pattern for simultaneous operations per connection.
            if (maxSimulOperationsCheckbox != null &&
                  maxSimulOperationsCheckbox.equalsIgnoreCase(TRUE)) {
                 policy.setMaxSimultaneousOperationsPerConnection(null);
            } else {
                 maxSimulOperations = (String)model.getValue(CHILD_MAX_SIMUL_OPERATIONS_TEXTFIELD);
                 policy.setMaxSimultaneousOperationsPerConnection(maxSimulOperations);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            if (maxSearchSizeCheckbox != null &&
                 maxSearchSizeCheckbox.equalsIgnoreCase(TRUE)) {
                // Unlike the other null-clearing limits, a checked box here sends the literal
                // string "unlimited" instead of null.
                policy.setMaxSearchSize("unlimited");
            } else {
                maxSearchSize = (String)model.getValue(CHILD_MAX_SEARCH_SIZE_TEXTFIELD);
                policy.setMaxSearchSize(maxSearchSize);
            }
        } catch (PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            // Search time goes back to the null-for-checked form. The text field string is passed
            // as typed.
            if (maxSearchTimeCheckbox != null &&
                  maxSearchTimeCheckbox.equalsIgnoreCase(TRUE)) {
                 policy.setMaxSearchTime(null);
            } else {
                 maxSearchTime = (String)model.getValue(CHILD_MAX_SEARCH_TIME_TEXTFIELD);
                 policy.setMaxSearchTime(maxSearchTime);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        try {
            if (minSearchLengthCheckbox != null &&
                  minSearchLengthCheckbox.equalsIgnoreCase(TRUE)) {
                 // Like max search size, the checked case passes "unlimited" to
                 // setMinimumSearchFilterSize, not null.
                 policy.setMinimumSearchFilterSize("unlimited");
            } else {
                 minSearchLength = (String)model.getValue(CHILD_MIN_SEARCH_LENGTH_TEXTFIELD);
                 policy.setMinimumSearchFilterSize(minSearchLength);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        // Messages keep the order of the try blocks: connections, per-IP connections, operations,
        // simultaneous operations, search size, search time, then filter size.
        return errorMessages;
    }

    /**
     * Registers all 24 children. The three extra labels have no text field or checkbox of their
     * own.
     */
    protected void registerChildren() {
		registerChild(CHILD_MAX_CONNECTIONS_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_CONNECTIONS_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_CONNECTIONS_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_CONNECTIONS_SINGLE_IP_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MAX_OPERATIONS_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_OPERATIONS_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_OPERATIONS_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MAX_SIMUL_OPERATIONS_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_SIMUL_OPERATIONS_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_SIMUL_OPERATIONS_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MAX_SEARCH_TIME_LABEL, CCLabel.class);
		registerChild(CHILD_MAX_SEARCH_TIME_SECOND_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_TIME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_SEARCH_TIME_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MIN_SEARCH_LENGTH_LABEL, CCLabel.class);
		registerChild(CHILD_MIN_SEARCH_LENGTH_BYTES_LABEL, CCLabel.class);
        registerChild(CHILD_MIN_SEARCH_LENGTH_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MIN_SEARCH_LENGTH_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_MAX_SEARCH_SIZE_LABEL, CCLabel.class);
		registerChild(CHILD_MAX_SEARCH_SIZE_BYTES_LABEL, CCLabel.class);
        registerChild(CHILD_MAX_SEARCH_SIZE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MAX_SEARCH_SIZE_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Sorts each name into labels, checkboxes, text fields or inline help, and throws for anything
     * else. Labels and text fields start with a null value.
     */
    protected View createChild(String name) {
        View child = null;
        if ((name.equals(CHILD_MAX_CONNECTIONS_LABEL)) ||
            (name.equals(CHILD_MAX_CONNECTIONS_SINGLE_IP_LABEL)) ||
            (name.equals(CHILD_MAX_OPERATIONS_LABEL)) ||
            (name.equals(CHILD_MAX_SIMUL_OPERATIONS_LABEL)) ||
            (name.equals(CHILD_MAX_SEARCH_TIME_LABEL)) ||
            (name.equals(CHILD_MAX_SEARCH_TIME_SECOND_LABEL)) ||
            (name.equals(CHILD_MAX_SEARCH_SIZE_LABEL)) ||
            (name.equals(CHILD_MAX_SEARCH_SIZE_BYTES_LABEL)) ||
            (name.equals(CHILD_MIN_SEARCH_LENGTH_LABEL)) ||
            (name.equals(CHILD_MIN_SEARCH_LENGTH_BYTES_LABEL))) {
            child = new CCLabel(this, name, null);
        } else if ((name.equals(CHILD_MAX_SEARCH_TIME_CHECKBOX)) ||
                    (name.equals(CHILD_MAX_CONNECTIONS_SINGLE_IP_CHECKBOX)) ||
                    (name.equals(CHILD_MAX_OPERATIONS_CHECKBOX)) ||
                    (name.equals(CHILD_MAX_SIMUL_OPERATIONS_CHECKBOX)) ||
                    (name.equals(CHILD_MAX_CONNECTIONS_CHECKBOX)) ||
                    (name.equals(CHILD_MAX_SEARCH_SIZE_CHECKBOX)) ||
                    (name.equals(CHILD_MIN_SEARCH_LENGTH_CHECKBOX))) {
            // The checkbox gets TRUE and FALSE as its checked and unchecked values, the same
            // strings onNextStep compares against.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if ((name.equals(CHILD_MAX_CONNECTIONS_TEXTFIELD)) ||
                   (name.equals(CHILD_MAX_CONNECTIONS_SINGLE_IP_TEXTFIELD)) ||
                   (name.equals(CHILD_MAX_OPERATIONS_TEXTFIELD)) ||
                   (name.equals(CHILD_MAX_SIMUL_OPERATIONS_TEXTFIELD)) ||
                   (name.equals(CHILD_MAX_SEARCH_TIME_TEXTFIELD)) ||
                   (name.equals(CHILD_MIN_SEARCH_LENGTH_TEXTFIELD)) ||
                   (name.equals(CHILD_MAX_SEARCH_SIZE_TEXTFIELD))) {
            child = new CCTextField(this, name, null);
        } else if (name.endsWith("InlineHelp")) {
            child = new CCStaticTextField(this, name, null);
        } else {
            // Reached for any name outside the lists above, so adding a child needs both a
            // registerChild call and a branch here.
            throw new IllegalArgumentException(
                  "NewProxyInstancePolicyWizardPage2BView : Invalid child name [" +
		  	      name + "]");
        }
        return child;
	}
}
