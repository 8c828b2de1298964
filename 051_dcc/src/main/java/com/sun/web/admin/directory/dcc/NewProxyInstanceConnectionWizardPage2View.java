/*
 * Edits the connection criteria of a new proxy connection handler in a wizard step. The page
 * offers an all-connections or list choice and keeps a criteria map in the default model. The add
 * and remove handlers each reload that map from the model, change it, rebuild its display string
 * and option list, save both back, and forward to the root view to redisplay the page.
 * beginDisplay fills the menus and the list from the same saved map. onNextStep then either writes
 * the saved criteria to the ConnectionHandler stored under "ActiveConnection" or clears every
 * filter on it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wizard page view whose children are registered in registerChildren and built on demand in
 * createChild. Its handler methods are matched to button children by the handle<childName>Request
 * naming convention.
 */
public class NewProxyInstanceConnectionWizardPage2View extends
AbstractProxyWizardPage implements CCWizardPage, WizardPage, IViewBeanConstants {

    // page fields
    public static String CHILD_CONNECTIONS_LABEL =
            "Page2ConnectionsLabel";
    /**
     * These names are used in registerChildren, createChild and the page's JSP. onNextStep also
     * reads the radio value from the model under this same name, so it doubles as a model key.
     */
    public static String CHILD_CONNECTIONS_RADIO_BUTTON =
            "Page2ConnectionsRadioButton";
    public static String CHILD_CRITERIA_LABEL =
            "Page2CriteriaLabel";
    /**
     * The value of this drop-down selects which branch of the add handler runs. Its options are
     * built in beginDisplay from the criteria already saved.
     */
    public static String CHILD_CRITERIA_SELECT =
            "Page2CriteriaSelect";
    public static String CHILD_CRITERIA_CLIENT_IP_TEXTFIELD =
            "Page2CriteriaClientIPTextfield";
    public static String CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD =
            "Page2CriteriaDomainNameTextfield";
    public static String CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD =
            "Page2CriteriaClientIPMask1Textfield";
    public static String CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD =
            "Page2CriteriaClientIPMask2Textfield";
    public static String CHILD_CRITERIA_BIND_DN_TEXTFIELD =
            "Page2CriteriaBindDNTextfield";
    /**
     * createChild gives this checkbox the checked and unchecked values TRUE and FALSE, and the add
     * handler compares against TRUE.
     */
    public static String CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX =
            "Page2CriteriaSSLConnectionCheckbox";
    public static String CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT =
            "Page2CriteriaAuthenticationMethodSelect";
    public static String CHILD_CRITERIA_USER_ENTRY_TEXTAREA =
            "Page2CriteriaUserEntryTextarea";
    public static String CHILD_CRITERIA_LIST =
            "Page2CriteriaList";
    public static String CHILD_ADD_CRITERIA_BUTTON =
            "Page2AddCriteriaButton";
    /**
     * The value ends in "Delete", so the handler for this button is
     * handlePage2DeleteCriteriaButtonRequest and not a "Remove" method.
     */
    public static String CHILD_REMOVE_CRITERIA_BUTTON =
            "Page2DeleteCriteriaButton";
    public static String CHILD_EDIT_CRITERIA_BUTTON =
            "Page2EditCriteriaButton";

    // the content page
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() +
            "/NewProxyInstanceConnectionWizardPage2.jsp";

    /** Section name for localized strings. */
    private static final String SECTION =
            "newproxyinstanceconnectionwizardpage2";

    // model key marking that the radio button default has been applied
    static final String RADIO_DEFAULT_VALUE_SET = "RADIODEFAULTSET";

     // Connection list
    public static final String CONNECTIONS_LIST =
            "newproxyinstanceconnectionwizardpage2.connections.radio.list";
    /**
     * Each constant serves both as the message key of the label and as the submitted value, and
     * createChild makes this one the default choice.
     */
    public static final String CONNECTIONS_ALL =
            "newproxyinstanceconnectionwizardpage2.connections.radio.all";

    /**
     * Labels and values are identical here, so the radio's submitted value is the key string
     * itself, which the handlers compare with equals.
     */
    private final OptionList CONNECTIONS_RADIO_BUTTON_OPTIONS =
            new OptionList(new String [] {
        CONNECTIONS_ALL,
        CONNECTIONS_LIST
    }, new String [] {
        CONNECTIONS_ALL,
        CONNECTIONS_LIST
    });

    // true
    static final String TRUE = "true";
    // false
    static final String FALSE = "false";

    // hashmap to keep track of criteria map
    private Map _criteriaMap = null;

    // keep a copy of the _criteriaMap as a String
    private String _criteriaMapString = null;

    //--------------------------------------------------------------------------
    // EVENT HANDLERS
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    // EDIT CRITERIA
    //--------------------------------------------------------------------------
    public void handlePage2EditCriteriaButtonRequest(RequestInvocationEvent
                                                    event) {

    }

    //--------------------------------------------------------------------------
    // REMOVE_CRITERIA_BUTTON
    //--------------------------------------------------------------------------
    /**
     * Removes the selected criterion from the criteria list when the
     * connection list option is chosen.
     */
    public void handlePage2DeleteCriteriaButtonRequest(RequestInvocationEvent
                                                      event) {

        // The map is reloaded from the default model so the removal applies to the last saved
        // state and not to the empty map set in the constructor.
        _criteriaMap =
                ProxyViewBeanUtils.retrieveCriteriaList(getDefaultModel());

        // A null radio value is treated like the all-connections choice further down.
        String radioValue = getDisplayFieldStringValue(
                CHILD_CONNECTIONS_RADIO_BUTTON);

        // With no list choice the map is left unchanged, but it is still regenerated, saved and
        // redisplayed below.
        if (radioValue == null ||
                radioValue.equals(CONNECTIONS_ALL)) {
            // do nothing
            ;
        } else if (radioValue.equals(CONNECTIONS_LIST)) {
            // retrieve the string value of the selected item
            CCSelectableList criteriaListField = (CCSelectableList)
                    getDisplayField(CHILD_CRITERIA_LIST);
            // The selected option's value comes from generateCriteriaOptionList, and
            // removeCriteriaUsingHashCode uses it to locate the entry to drop.
            String value = (String)criteriaListField.getValue();
            ProxyViewBeanUtils.removeCriteriaUsingHashCode
                    (_criteriaMap, value);
        }

        // The string is rebuilt after the change so that the saved string always matches the saved
        // map.
        _criteriaMapString = ProxyViewBeanUtils.generateCriteriaString
                (getI18N(), _criteriaMap);

        // Display values that the user has selected, if any
        OptionList options = ProxyViewBeanUtils.generateCriteriaOptionList
                (getI18N(), _criteriaMap);
        // retrieve criteria list
        CCSelectableList clist = (CCSelectableList)
                getDisplayField(CHILD_CRITERIA_LIST);
        // Replacing the options makes the redisplayed list show the map after the removal.
        clist.setOptions(options);

        // The map and its string are both written back to the model, since beginDisplay and
        // onNextStep read the map from there and not from the field.
        ProxyViewBeanUtils.saveCriteriaList(getDefaultModel(),
                _criteriaMap);

        ProxyViewBeanUtils.saveCriteriaString
                (getDefaultModel(), _criteriaMapString);

        // Forwarding to the root view redisplays the same wizard step with the updated list.
        getRootView(getParent()).forwardTo(event.getRequestContext());

    }

    //--------------------------------------------------------------------------
    // ADD_CRITERIA_BUTTON
    //--------------------------------------------------------------------------
    /**
     * Adds the criterion chosen in the criteria menu to the criteria list
     * when the connection list option is chosen.
     */
    public void handlePage2AddCriteriaButtonRequest(RequestInvocationEvent
                                                   event) {

        // As in the remove handler, start from the map last saved in the model.
        _criteriaMap =
                ProxyViewBeanUtils.retrieveCriteriaList(getDefaultModel());

        String radioValue = getDisplayFieldStringValue(
                CHILD_CONNECTIONS_RADIO_BUTTON);

        if (radioValue == null ||
                radioValue.equals(CONNECTIONS_ALL)) {
            // do nothing
            ;
        } else if (radioValue.equals(CONNECTIONS_LIST)) {
            // retrieve the selected criteria type
            String criteriaName =
                    getDisplayFieldStringValue(CHILD_CRITERIA_SELECT);
            // With no criterion chosen nothing is added, but the map is still re-saved and
            // redisplayed.
            if (criteriaName != null) {
                // Each text branch stores the entry only when its field is non-empty and then
                // clears that field. For example, "clientipaddress" with an empty field stores
                // nothing and sets the error built from "proxygeneral.criteria.clientipaddress".
                if (criteriaName.equals("clientipaddress")) {
                    String criteriaValue  = getDisplayFieldStringValue(
                            CHILD_CRITERIA_CLIENT_IP_TEXTFIELD);
                    if (criteriaValue != null && criteriaValue.length() > 0) {
                        ProxyViewBeanUtils.addCriteria
                                (_criteriaMap, "clientipaddress",
                                criteriaValue);
                        CCTextField textField =
                                (CCTextField)getDisplayField(
                                CHILD_CRITERIA_CLIENT_IP_TEXTFIELD);
                        // Clearing the field leaves the entry box empty on redisplay, ready for
                        // the next value.
                        textField.setValue(null);
                    } else {
                        // The error is only set here. The unchanged map is still saved and the
                        // page forwarded below, so the user sees the message on the same step.
                        setErrorMessage
                                (getErrorText(
                                "proxygeneral.criteria.clientipaddress"));
                    }
                } else if (criteriaName.equals
                        ("clientipaddressmask")) {
                    String criteriaValue  = getDisplayFieldStringValue(
                            CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD);
                    String criteriaValue_2  = getDisplayFieldStringValue(
                            CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD);
                    // Both mask fields must be filled. For example, if the first field is filled
                    // and the second is empty, neither value is stored and the mask error is
                    // shown.
                    if (criteriaValue != null && criteriaValue.length() > 0 &&
                            criteriaValue_2 != null &&
                            criteriaValue_2.length() > 0) {
                        // This criterion uses the four-argument addCriteria, which stores the
                        // address and the mask together as one entry.
                        ProxyViewBeanUtils.addCriteria
                                (_criteriaMap, "clientipaddressmask",
                                criteriaValue, criteriaValue_2);
                        CCTextField textField =
                                (CCTextField)getDisplayField(
                                CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD);
                        textField.setValue(null);
                        // Both fields are cleared only after a successful add, so a failed attempt
                        // keeps whatever the user typed.
                        CCTextField textField_2 =
                                (CCTextField)getDisplayField(
                                CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD);
                        textField_2.setValue(null);
                    } else {
                        setErrorMessage
                                (getErrorText(
                                "proxygeneral.criteria.clientipaddressmask"));
                    }
                } else if (criteriaName.equals
                        ("clientdomainname")) {
                    String criteriaValue  = getDisplayFieldStringValue(
                            CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD);
                    if (criteriaValue != null && criteriaValue.length() > 0) {
                        ProxyViewBeanUtils.addCriteria
                                (_criteriaMap, "clientdomainname",
                                criteriaValue);
                        CCTextField textField =
                                (CCTextField)getDisplayField(
                                CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD);
                        textField.setValue(null);
                    } else {
                        setErrorMessage
                                (getErrorText(
                                "proxygeneral.criteria.clientdomainname"));
                    }
                } else if (criteriaName.equals
                        ("binddn")) {
                    String criteriaValue  = getDisplayFieldStringValue
                            (CHILD_CRITERIA_BIND_DN_TEXTFIELD);
                    if (criteriaValue != null && criteriaValue.length() > 0) {
                        ProxyViewBeanUtils.addCriteria
                                (_criteriaMap, "binddn", criteriaValue);
                        CCTextField textField =
                                (CCTextField)getDisplayField(
                                CHILD_CRITERIA_BIND_DN_TEXTFIELD);
                        textField.setValue(null);
                    } else {
                        setErrorMessage
                                (getErrorText(
                                "proxygeneral.criteria.binddn"));
                    }
                } else if (criteriaName.equals
                        ("userentrymatchesfilter")) {
                    String criteriaValue  = getDisplayFieldStringValue
                            (CHILD_CRITERIA_USER_ENTRY_TEXTAREA);
                    if (criteriaValue != null && criteriaValue.length() > 0) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap,
                                "userentrymatchesfilter",
                                criteriaValue);
                        CCTextArea textField =
                                (CCTextArea)getDisplayField(
                                CHILD_CRITERIA_USER_ENTRY_TEXTAREA);
                        textField.setValue(null);
                    } else {
                        setErrorMessage
                                (getErrorText(
                                "proxygeneral.criteria.userentrymatchesfilter"));
                    }
                } else if (criteriaName.equals
                        ("authenticationmethod")) {
                    // Unlike the text branches, this value from the drop-down is added without any
                    // empty check and no field is cleared.
                    String criteriaValue  = getDisplayFieldStringValue
                            (CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT);
                    ProxyViewBeanUtils.addCriteria
                            (_criteriaMap, "authenticationmethod",
                            criteriaValue);
                } else if (criteriaName.equals
                        ("sslconnection")) {
                    String criteriaValue  = getDisplayFieldStringValue
                            (CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX);
                    // The SSL criterion is added only when the checkbox submits TRUE. An unchecked
                    // box adds nothing and sets no error.
                    if (criteriaValue != null && criteriaValue.equals(TRUE)) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap,
                                "sslconnection",
                                criteriaValue);
                    }
                }
            }
        }

        // The same regenerate, refresh, save and forward sequence as the remove handler runs
        // whether or not an entry was added.
        _criteriaMapString = ProxyViewBeanUtils.generateCriteriaString
                (getI18N(), _criteriaMap);

        // Display values that the user has selected, if any
        OptionList options = ProxyViewBeanUtils.generateCriteriaOptionList
                (getI18N(), _criteriaMap);
        // retrieve criteria list
        CCSelectableList clist =
                (CCSelectableList) getDisplayField(CHILD_CRITERIA_LIST);
        clist.setOptions(options);

        ProxyViewBeanUtils.saveCriteriaList(getDefaultModel(),
                _criteriaMap);

        ProxyViewBeanUtils.saveCriteriaString
                (getDefaultModel(), _criteriaMapString);

        // Redisplay the step so the new entry, or the error message, is shown.
        getRootView(getParent()).forwardTo(event.getRequestContext());

    }

    //--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------
    public NewProxyInstanceConnectionWizardPage2View(View parent,
                                                    Model model) {
        // The page name is derived from this class through ViewBeanUtils.getPageName.
        super(parent, model, ViewBeanUtils.getPageName
                (NewProxyInstanceConnectionWizardPage2View.class));

        // Setting the default model lets the handlers, beginDisplay and createChild read and write
        // the same model that the wizard passed in.
        setDefaultModel(model);

        // Children are registered before any of them is created, since createChild runs later when
        // getChild or getDisplayField asks for a child.
        registerChildren();

        // Only a starting value: every handler replaces this map with the copy reloaded from the
        // model.
        _criteriaMap = new HashMap();
    }

    /**
     * Fills the criteria menus and the criteria list from the model.
     */
    @Override
    public void beginDisplay(DisplayEvent e)
        throws ModelControlException {
        // The parent's display setup runs first, before the criteria children are filled.
        super.beginDisplay(e);

        // The displayed state is always rebuilt from the model, so it matches what the last add or
        // remove saved.
        Map criteriaMap =
                ProxyViewBeanUtils.retrieveCriteriaList(getDefaultModel());

        CCDropDownMenu criteriaList =
                (CCDropDownMenu) getChild(CHILD_CRITERIA_SELECT);
        CCDropDownMenu authenticationList = (CCDropDownMenu)
        getChild(CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT);
        // Both drop-downs are null-checked before use, while the list below is used directly.
        if (criteriaList != null) {
            // The criterion menu is built from the current map, so its choices can depend on which
            // criteria are already present.
            criteriaList.setOptions(ProxyViewBeanUtils.
                    generateOptionList(criteriaMap));
        }
        if (authenticationList != null) {
            // The authentication method choices come from a fixed list built by the utility class
            // and do not depend on the map.
            authenticationList.setOptions
                    (ProxyViewBeanUtils.
                    createCriteriaAuthenticationMethodOptionList());
        }

        // Display values that the user has selected, if any
        OptionList options = ProxyViewBeanUtils.generateCriteriaOptionList
                (getI18N(), criteriaMap);
        // retrieve criteria list
        CCSelectableList clist =
                (CCSelectableList) getDisplayField(CHILD_CRITERIA_LIST);
        // This sets the list again even after a handler already did, which keeps a plain page load
        // consistent with the model too.
        clist.setOptions(options);
    }

    /**
     * The wizard uses this JSP path to render the step's content.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    //--------------------------------------------------------------------------
    // NEXT
    //--------------------------------------------------------------------------
    /**
     * Call the parent method and then the next set of wizard specific code.
     */
    @Override
    public List onNextStep(CCI18N i18n, Model model) {

        // The parent's errors start the list, and server update errors for this step are appended
        // to it.
        List errorMessages = super.onNextStep(i18n, model);

        // The handler being configured is read from the model key "ActiveConnection", which must
        // have been set before this step.
        ConnectionHandler connection = (ConnectionHandler)
        model.getValue("ActiveConnection");

        // unless the user has chosen the list option, all filters are cleared
        String criteriaOptions = (String)model.getValue(
                CHILD_CONNECTIONS_RADIO_BUTTON);

        // The comparison ignores case. A null or any other value falls through to the branch that
        // clears every filter.
        if (criteriaOptions != null &&
                criteriaOptions.equalsIgnoreCase(CONNECTIONS_LIST)) {
            // retrieve the map that we should already have with all the filters
            Map criteriaMap = ProxyViewBeanUtils.retrieveCriteriaList(model);
            // This overload writes the saved map to the connection and returns the property
            // failures instead of throwing them.
            List exceptionList =
                    ProxyViewBeanUtils.saveCriteriaList(connection, criteriaMap);
            if (exceptionList != null && exceptionList.size() > 0) {
                for(Iterator iterator = exceptionList.iterator();
                iterator.hasNext();) {
                    // Each element is cast to PropertyException and turned into a localized
                    // message tied to this instance id.
                    PropertyException pe = (PropertyException) iterator.next();
                    errorMessages.add(
                            ProxyViewBeanUtils.getErrorMessageUpdatingServer
                            (pe, getInstanceId(), i18n));
                }
            }
        } else {
            // steps to clean this out on the server
            try {
                // All six setters share one try block, so the first PropertyException skips the
                // remaining setters and adds only one error.
                connection.setAllowedAuthMethods(null);
                connection.setBindDNFilters(null);
                connection.setDomainNameFilters(null);
                connection.setIPAddressFilters(null);
                // SSL is set to false rather than null, while the other filters are cleared with
                // null.
                connection.setIsSslMandatory(new Boolean(false));
                connection.setUserFilter(null);
            } catch(PropertyException pe) {
                errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer
                        (pe, getInstanceId(), i18n));
            }

        }

        // An empty list lets the wizard move on, while any message added above reports the failed
        // update.
        return errorMessages;
    }

    // --------------------------------------------------------------------------
    // Support methods - REGISTER THE CHILDREN
    // --------------------------------------------------------------------------
    /**
     * Registers children
     */
    @Override
    protected void registerChildren() {
        // register the parent's children first
        super.registerChildren();

        // Each name registered here needs a matching branch in createChild or in the parent's
        // createChild, or creating that child throws IllegalArgumentException.
        registerChild(CHILD_CONNECTIONS_LABEL, CCLabel.class);
        registerChild(CHILD_CONNECTIONS_RADIO_BUTTON, CCRadioButton.class);
        registerChild(CHILD_CRITERIA_LABEL, CCLabel.class);
        registerChild(CHILD_CRITERIA_SELECT, CCDropDownMenu.class);
        registerChild(CHILD_CRITERIA_CLIENT_IP_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD,
                CCTextField.class);
        registerChild(CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD,
                CCTextField.class);
        registerChild(CHILD_CRITERIA_BIND_DN_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX,
                CCCheckBox.class);
        registerChild(CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT,
                CCDropDownMenu.class);
        registerChild(CHILD_CRITERIA_USER_ENTRY_TEXTAREA, CCTextArea.class);
        registerChild(CHILD_ADD_CRITERIA_BUTTON, CCButton.class);
        registerChild(CHILD_REMOVE_CRITERIA_BUTTON, CCButton.class);
        registerChild(CHILD_EDIT_CRITERIA_BUTTON, CCButton.class);
        registerChild(CHILD_CRITERIA_LIST, CCSelectableList.class);
    }

    // --------------------------------------------------------------------------
    // Support methods - CREATE THE CHILDREN
    // --------------------------------------------------------------------------
    /**
     * Creates children
     */
    @Override
    protected View createChild(String name) {
        View child;
        child = null;

        if (name.equals(CHILD_CONNECTIONS_LABEL) ||
                name.equals(CHILD_CRITERIA_LABEL)) {
            // Both labels share one branch and start with a null value.
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_CRITERIA_CLIENT_IP_TEXTFIELD) ||
                name.equals(CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD) ||
                name.equals(CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD) ||
                name.equals(CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD) ||
                name.equals(CHILD_CRITERIA_BIND_DN_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_CRITERIA_USER_ENTRY_TEXTAREA)) {
            child = new CCTextArea(this, name, null);
        } else if (name.equals(CHILD_CRITERIA_LIST)) {
            // The list starts with options from an empty map, and beginDisplay and the handlers
            // later replace them with the saved criteria.
            child = new CCSelectableList(this, name, null);
            ((CCSelectableList)child).setOptions(ProxyViewBeanUtils.
                    generateCriteriaOptionList
                    (getI18N(), new HashMap()));
        } else if (name.equals(CHILD_ADD_CRITERIA_BUTTON) ||
                name.equals(CHILD_REMOVE_CRITERIA_BUTTON) ||
                name.equals(CHILD_EDIT_CRITERIA_BUTTON)) {
            // Buttons are created with a null value, and clicks reach the handle...Request methods
            // through each button's child name.
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CONNECTIONS_RADIO_BUTTON)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton) child).setOptions
            (CONNECTIONS_RADIO_BUTTON_OPTIONS);
            // A TRUE flag in the model marks that the default was already applied. On the first
            // creation the flag is absent, so the radio is set to CONNECTIONS_ALL and the flag is
            // stored. On later creations the flag is "true", so the user's earlier choice is kept.
            boolean radioDefaultValueSet = TRUE.equals(getDefaultModel().
                    getValue(RADIO_DEFAULT_VALUE_SET));
            // set default to CONNECTIONS_ALL
            if (radioDefaultValueSet == false) {
                ((CCRadioButton) child).setValue(CONNECTIONS_ALL);
                getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        } else if (name.equals(CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX)) {
            // The checkbox submits TRUE when checked and FALSE when not, matching the TRUE test in
            // the add handler.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if (name.equals(CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT)) {
            child = new CCDropDownMenu(this, name, null);
        } else if (name.equals(CHILD_CRITERIA_SELECT)) {
            child = new CCDropDownMenu(this, name, null);
        } else {
            // Unknown names go to the parent, and an exception is thrown if the parent also
            // returns null.
            child = super.createChild(name);
            if (child == null) {
                throw new IllegalArgumentException(
                        "NewProxyInstanceConnectionWizardPage2View : " +
                        "Invalid child name [" + name + "]");
            }

        }

        return child;
    }

    /**
     * Returns a form I18N
     */
    private CCI18N getI18N() {
        // The I18N object is taken from the current request context on every call, so it follows
        // that request's locale.
        return (ViewBeanUtils.get18N(getRequestContext()));
    }

    /**
     * Returns an error message for a particular criterion
     * @param criteriaCode message key of the criterion name
     * @return The error message for a particular criterion
     */
    private String getErrorText(String criteriaCode) {
        // The criterion's own name is localized first so it can be inserted into the general
        // message.
        CCI18N i18n = getI18N();
        String criteriaName = i18n.getMessage(criteriaCode);
        // The key here is the section name plus ".errorMessage.badCriteriaValueSpecified", with
        // the localized criterion name as its only argument. For "proxygeneral.criteria.binddn" it
        // is that localized name that fills the message.
        String message =
                i18n.getMessage(SECTION + ".errorMessage" + ".badCriteriaValueSpecified",
                new String[] {
            criteriaName});
        return message;
    }




}
