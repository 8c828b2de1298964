package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p/>
 * ViewBean for the compare options page of new proxy instance policy wizard.
 * Shows a list of attributes and an option to allow all, allow only the
 * listed attributes, or forbid only the listed attributes.
 */
public class NewProxyInstancePolicyWizardPage2aaView
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {
    // Create the children strings
    private static final String SECTION =
            "newproxyinstancepolicywizardpage2aa";
    /**
     * Lable for the attributes perform comparison on
     */
    public static final String CHILD_ATTRIBUTES_LABEL =
            "Page2AAAttributesLabel";
    /**
     * Lable for the options
     */
    public static final String CHILD_OPTIONS_LABEL = "Page2AAOptionsLabel";
    /**
     * Radio button for options
     */
    public static final String CHILD_OPTIONS_RADIO_BUTTON =
            "Page2AAOptionsRadioButton";
    /**
     * List in which the Attributes get listed
     */
    public static final String CHILD_ATTRIBUTES_LIST =
            "Page2AAAttributesList";
    /**
     * Hidden field which stores Attributes
     */
    public static final String CHILD_ATTRIBUTES_HIDDEN =
            "Page2AAAttributesHidden";
    /**
     * Add Attributes button
     */
    public static final String CHILD_ADD_ATTRIBUTE_BUTTON =
            "Page2AAAddAttributeButton";
    /**
     * Remove Attibute button
     */
    public static final String CHILD_REMOVE_ATTRIBUTE_BUTTON =
            "Page2AARemoveAttributeButton";
    // Radio button children strings
    public static final String OPTIONS_OPTION_ALLOW_ALL =
            SECTION + ".options.radiobutton.options.allowall";
    /**
     * Option keys double as submitted values, so onNextStep compares against these strings.
     */
    public static final String OPTIONS_OPTION_ALLOW_ONLY_IN_LIST =
            SECTION + ".options.radiobutton.options.allowonlyinlist";
    public static final String OPTIONS_OPTION_DISALLOW_ONLY_IN_LIST =
            SECTION + ".options.radiobutton.options.disallowonlyinlist";
    /**
     * Model key marking that the radio default has already been applied.
     */
    public static final String RADIODEFAULT =
            SECTION + "RADIODEFAULT";
    // Define the options
    private final OptionList RADIO_BUTTON_OPTIONS =
            new OptionList(new String[]{OPTIONS_OPTION_ALLOW_ALL,
                    OPTIONS_OPTION_ALLOW_ONLY_IN_LIST,
                    OPTIONS_OPTION_DISALLOW_ONLY_IN_LIST},
                    new String[]{OPTIONS_OPTION_ALLOW_ALL,
                            OPTIONS_OPTION_ALLOW_ONLY_IN_LIST,
                            OPTIONS_OPTION_DISALLOW_ONLY_IN_LIST});
    // Static Strings
    static final String TRUE = "true";
    static final String FALSE = "false";
    // Page Url  (one of our unique resources)
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage2aa.jsp";

    /**
     * Constructor
     */
    public NewProxyInstancePolicyWizardPage2aaView(View parent,
                                                   Model model) {
        super(parent, model, ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage2aaView.class));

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
     * Called when pageletUrl is going to be displayed.  This is a good time to
     * do any ui level filling of field values.
     *
     * @param event Display event
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Escaped because the text is embedded in a single-quoted JavaScript string inside the
        // onclick handler.
        String promptString =
                ViewBeanUtils.escapeForJavascript(
                        ViewBeanUtils.get18N(getRequestContext()).getMessage(
                                "newproxyinstancepolicywizardpage2aa.prompt.text"));
        // Put the prompt into the button so that the code knows how to
        // fill
        // it in.
        CCButton addAttributeButton =
                (CCButton) getChild(CHILD_ADD_ATTRIBUTE_BUTTON);
        // return false keeps the button from submitting the form; addAttributeClicked must be
        // defined in the page's script.
        addAttributeButton.setExtraHtml(
                "onclick=\"var choice = prompt ( '" + promptString + "' ); " +
                        "addAttributeClicked( choice ); return false;\"");
        // Fill the list in with values from the hidden field, if present.
        CCHiddenField hidden =
                (CCHiddenField) getChild(CHILD_ATTRIBUTES_HIDDEN);
        // The hidden field is the source of truth across requests; the visible list is rebuilt
        // from it on each display.
        CCSelectableList selectList =
                (CCSelectableList) getChild(CHILD_ATTRIBUTES_LIST);
        if (hidden != null && selectList != null) {
            String currentHiddenValue = (String) hidden.getValue();
            // An empty or null hidden value leaves the list with whatever options it already had.
            if (currentHiddenValue != null &&
                    currentHiddenValue.length() > 0) {
                OptionList options =
                        ViewBeanUtils.getOptions(currentHiddenValue);
                selectList.setOptions(options);
            }
        }
        // Called last so the children are configured before the superclass display runs.
        super.beginDisplay(event);
    }

    /**
     * Header this page implements must provide this method.
     */
    public List onNextStep(CCI18N i18n,
                           Model model) {
        ArrayList errorMessages = new ArrayList();
        // Assumes page one created a request filtering policy; a resource limits policy would fail
        // this cast.
        RequestFilteringPolicy policy =
                (RequestFilteringPolicy)
                        model.getValue("ActivePolicy");
        String attributesValue =
                (String) model.getValue(CHILD_ATTRIBUTES_HIDDEN);
        // Convert the string to a set
        Set attrs = ViewBeanUtils.stringToSet(attributesValue);
        // The same radio value is read again below as radioValue; both are used.
        String optionsValue =
                (String) model.getValue(CHILD_OPTIONS_RADIO_BUTTON);
        try {
            // Validate that if the user selected option 2 or 3, they have
            // values in the attributes field.
            String radioValue =
                    (String) model.getValue(CHILD_OPTIONS_RADIO_BUTTON);
            // Restricting to listed attributes with an empty list is reported as an error, but the
            // policy is still updated below.
            if (radioValue != null &&
                    radioValue.equals(OPTIONS_OPTION_ALLOW_ONLY_IN_LIST)) {
                if (attributesValue == null || attributesValue.length() == 0) {
                    errorMessages.add(
                            i18n.getMessage(SECTION + ".error.noallowedattributes"));
                }
            } else if (radioValue != null &&
                    radioValue.equals(OPTIONS_OPTION_DISALLOW_ONLY_IN_LIST) &&
                    (attributesValue == null || attributesValue.length() == 0)) {
                errorMessages.add(
                        i18n.getMessage(SECTION + ".error.noforbiddenattributes"));
            }
            // With no radio value the compare options are left unchanged.
            if (optionsValue != null) {
                // User selected allow only in list.  Convert that to Policy
                // constant
                if (optionsValue.equalsIgnoreCase(
                        OPTIONS_OPTION_ALLOW_ONLY_IN_LIST)) {
                    // Matching ignores case here but the validation above uses exact equals.
                    policy.setCompareOptions(
                            "allow-specified", attrs);
                } else if (optionsValue.equalsIgnoreCase(
                        OPTIONS_OPTION_DISALLOW_ONLY_IN_LIST)) {
                    policy.setCompareOptions(
                            "forbid-specified", attrs);
                } else {
                    // Any other value, including allow all, maps to "allow-all"; the attribute set
                    // is still passed along.
                    policy.setCompareOptions(
                            "allow-all", attrs);
                }
            }
        }
        catch (PropertyException pe) {
            errorMessages.add(
                    ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        catch (UiPropertyException e) {
            // This error carries only a message key, no arguments.
            errorMessages.add(i18n.getMessage(e.getMessageKey()));
        }
        return errorMessages;
    }

    /**
     * Register the children
     */
    protected void registerChildren() {
        registerChild(CHILD_ATTRIBUTES_LABEL, CCLabel.class);
        registerChild(CHILD_OPTIONS_LABEL, CCLabel.class);
        registerChild(CHILD_ATTRIBUTES_LIST, CCSelectableList.class);
        registerChild(CHILD_ADD_ATTRIBUTE_BUTTON, CCButton.class);
        registerChild(CHILD_REMOVE_ATTRIBUTE_BUTTON, CCButton.class);
        registerChild(CHILD_OPTIONS_RADIO_BUTTON, CCRadioButton.class);
        registerChild(CHILD_ATTRIBUTES_HIDDEN, CCHiddenField.class);
    }

    /**
     * Method to create the children
     */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_ATTRIBUTES_LABEL) ||
                name.equals(CHILD_OPTIONS_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ATTRIBUTES_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ATTRIBUTES_LIST)) {
            child = new CCSelectableList(this, name, null);
        } else if (name.equals(CHILD_ADD_ATTRIBUTE_BUTTON) ||
                name.equals(CHILD_REMOVE_ATTRIBUTE_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_OPTIONS_RADIO_BUTTON)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton) child).setOptions(RADIO_BUTTON_OPTIONS);
            // If page has not been opened yet, force it.
            if (getDefaultModel().getValue(RADIODEFAULT) == null ||
                    !(getDefaultModel().getValue(RADIODEFAULT).equals(TRUE))) {
                ((CCRadioButton) child).setValue(OPTIONS_OPTION_ALLOW_ALL);
                // Set once so that returning to the page keeps the user's choice.
                getDefaultModel().setValue(RADIODEFAULT, TRUE);
            }
        } else {
            // The message text names a different page class than this one.
            throw new IllegalArgumentException(
                    "NewProxyInstancePolicyWizardPage2BView : Invalid child name [" + name +
                            "]");
        }
        return child;
    }
}
