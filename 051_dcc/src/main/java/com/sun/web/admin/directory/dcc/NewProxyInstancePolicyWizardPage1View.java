/*
 * Collects a new policy's name, description and type (request filtering or resource limits) and,
 * on Next, turns them into a Policy object kept across wizard steps. The constructor registers six
 * children, and createChild builds each one on demand. The type radio button is defaulted to
 * request filtering only the first time it is created, tracked by a flag in the default model.
 * onNextStep reuses the policy from getNewObject unless it is missing or of the other type, in
 * which case DataFacade creates a new one that is saved with setNewObject. The policy is then put
 * into the model under "ActivePolicy", where the request filtering page reads it; failures become
 * localized messages in the returned list instead of being thrown.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

/**
 * <p/>
 * ViewBean for page one of new proxy instance policy wizard.
 */
public class NewProxyInstancePolicyWizardPage1View
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {
    // Create the children strings

    /**
     * Name label
     */
    public static final String CHILD_NAME_LABEL = "Page1NameLabel";

    /**
     * Description label
     */
    public static final String CHILD_DESCRIPTION_LABEL = "Page1DescriptionLabel";

    /**
     * Policy type label
     */
    public static final String CHILD_POLICY_TYPE_LABEL = "Page1PolicyTypeLabel";

    /**
     * Name text field
     */
    public static final String CHILD_NAME_TEXTFIELD = "Page1NameTextfield";

    /**
     * Description text field
     */
    public static final String CHILD_DESCRIPTION_TEXTFIELD = "Page1DescriptionTextfield";

    /**
     * Request filtering settings or resource limits settings radio button
     */
    public static final String CHILD_RADIO_BUTTON = "Page1RadioButtonSettings";

    // Static Strings
    // Page Url  (one of our unique resources)
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage1.jsp";
    // Section name for localization
    private static final String SECTION = "newpolicywizardpage1";
    /**
     * Default-model key whose value becomes TRUE once the radio default is applied, so rebuilding
     * the radio button later does not overwrite the user's choice.
     */
    static final String RADIO_DEFAULT_VALUE_SET =
            "Page1RadioButtonDefaultValueSet";
    // Resources for our fields
    public static final String REQUEST_FILTER_SETTINGS =
            SECTION + ".radiobutton.requestfiltersettings";
    /**
     * Each resource key is used both as the option label and as the submitted value, so onNextStep
     * can compare the radio value directly with these constants.
     */
    public static final String RESOURCE_LIMIT_SETTINGS =
            SECTION + ".radiobutton.resourcelimitsettings";
    private final OptionList RADIO_BUTTON_OPTIONS =
            new OptionList(new String[]{REQUEST_FILTER_SETTINGS,
                    RESOURCE_LIMIT_SETTINGS},
                    new String[]{REQUEST_FILTER_SETTINGS,
                            RESOURCE_LIMIT_SETTINGS});
    /**
     * String flag value stored under RADIO_DEFAULT_VALUE_SET.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Constructor
     */
    public NewProxyInstancePolicyWizardPage1View(View parent, Model model) {
        super(parent, model, ViewBeanUtils.getPageName(
                NewProxyInstancePolicyWizardPage1View.class));

                // Children are registered only after the superclass constructor has set up the
                // page.
                registerChildren();
    }

    /**
     * Return the pageletUrl for this page.
     *
     * @return String URL
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Header this page implements must provide this method.
     */
    public List onNextStep(CCI18N i18n,
                           Model model) {
        // Errors are gathered and returned rather than thrown; nothing is added when every step
        // succeeds.
        ArrayList errorMessages = new ArrayList();
        String name =
                (String) model.getValue(CHILD_NAME_TEXTFIELD);
        String description =
                (String) model.getValue(CHILD_DESCRIPTION_TEXTFIELD);
        // Holds one of the option values, REQUEST_FILTER_SETTINGS or RESOURCE_LIMIT_SETTINGS.
        String radioValue =
                (String) model.getValue(CHILD_RADIO_BUTTON);

        try {
            // Already we have a policy, we intend to use that
            Policy policy = (Policy) getNewObject();

            // A new policy is needed when none exists yet or when the user has changed the type.
            // For example, if a RequestFilteringPolicy was made earlier and the user comes back
            // and picks resource limits, a ResourceLimitsPolicy replaces it; if the type is
            // unchanged, the existing object is only renamed.
            if (policy == null ||
                    (policy instanceof RequestFilteringPolicy &&
                            radioValue.equals(RESOURCE_LIMIT_SETTINGS)) ||
                    (policy instanceof ResourceLimitsPolicy &&
                            radioValue.equals(REQUEST_FILTER_SETTINGS))) {
                // Create the new Policy
                DataFacade data = DataFacade.getInstance(this);
                // Create a placeholder that we will accumulate our data into.
                if (radioValue.equals(REQUEST_FILTER_SETTINGS)) {
                    // Any radio value other than REQUEST_FILTER_SETTINGS falls to the else branch
                    // and gets a resource limits policy.
                    policy =
                            data.createRequestFilteringPolicy(name, false);
                } else {
                    policy =
                            data.createResourceLimitsPolicy(name, false);
                }
                // Saved so that a later pass through this page can find and reuse it.
                setNewObject(policy);
            } else {
                // Keeping the same object keeps the values that later pages already set on it;
                // only the name changes.
                policy.setName(name);
            }

            try {
                // The nested try means a rejected description still lets the policy be published
                // as "ActivePolicy", with one error message added.
                policy.setDescription(description);
            } // Catch any illegal value exceptions
            catch (PropertyException pe) {
                errorMessages.add(
                        ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
            }
            // Up the active policy.  This is the one we accumulate into.
            model.setValue("ActivePolicy", policy);
        }
        catch (DataFacadeException e) {
            // The server message can be null; it is only added to the list when present.
            ViewBeanUtils.debug(e);
            String errorMessage =
                    ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n);
            if (errorMessage != null) {
                ViewBeanUtils.debug(errorMessage);
                errorMessages.add(errorMessage);
            }
        }
        catch (VersionException ve) {
            ViewBeanUtils.debug(ve);
            errorMessages.add(
                    ProxyViewBeanUtils.getErrorMessageUpdatingServer(ve, getInstanceId(), i18n));
        }
        catch (IllegalNameException e) {
            // The exception carries its own message key and arguments, and these are formatted
            // through i18n.
            String key = e.getMessageKey();
            Object[] args = e.getMessageArguments();
            errorMessages.add(i18n.getMessage(key, args));
        }
        catch (NamingException e) {
            // Handled the same way as DataFacadeException.
            ViewBeanUtils.debug(e);
            String errorMessage =
                    ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n);
            if (errorMessage != null) {
                ViewBeanUtils.debug(errorMessage);
                errorMessages.add(errorMessage);
            }
        }
        return errorMessages;
    }

    /**
     * Register the children
     */
    protected void registerChildren() {
        // Each name registered here must be handled in createChild or by the superclass.
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_POLICY_TYPE_LABEL, CCLabel.class);
        registerChild(CHILD_RADIO_BUTTON, CCRadioButton.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
    }

    /**
     * Method to create the children
     */
    protected View createChild(String name) {
        View child = null;

        // The three labels get no initial value.
        if (name.equals(CHILD_NAME_LABEL) ||
                name.equals(CHILD_DESCRIPTION_LABEL) ||
                name.equals(CHILD_POLICY_TYPE_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME_TEXTFIELD) ||
                name.equals(CHILD_DESCRIPTION_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_RADIO_BUTTON)) {
            // The radio button gets the two type options before its default is decided.
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton) child).setOptions(RADIO_BUTTON_OPTIONS);

            // If the default hasn't been set, default it to the first option.
            boolean radioDefaultValueSet =
                    TRUE.equals(
                            getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET));

            // Runs only on the first creation; after that the flag is TRUE and the submitted value
            // is left alone.
            if (!radioDefaultValueSet) {
                ((CCRadioButton) child).setValue(REQUEST_FILTER_SETTINGS);
                getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        } else {
            // Names not defined here are passed to AbstractProxyWizardPage.
            child = super.createChild(name);
        }
        return child;
    }
}
