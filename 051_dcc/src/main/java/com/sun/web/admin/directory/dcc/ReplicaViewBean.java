package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ReplicationRuleCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class ReplicaViewBean extends DSInstanceSuffixGlobalViewBean {

    // ------------------------------------------------
    // Attributes
    // ------------------------------------------------

    private OptionList _bindingOptions;
    private OptionList _referralOptions;
    private OptionList _priorityOptions;

    private ReplicaCacheEntry _replica;

    // ------------------------------------------------
    // Constants
    // ------------------------------------------------

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/Replica.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/ReplicaNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/ReplicaNotAccessible.jsp";

    // Model Files (XML definitions)
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/replicapropertysheet.xml";
    private static final String TITLE_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";

    // Attribute Names, Model Related
    // Other children are specified in CCPropertySheetModel
    private static final String CHILD_SAVE_BUTTON    = "SaveButton";
    private static final String CHILD_BACK_BUTTON    = "BackButton";
    private static final String CHILD_REPLICA_TYPE   = "RoleText";
    private static final String CHILD_REPLICATION_ID = "ReplicaIDText";
    private static final String CHILD_CLIENT_UPDATE_TEXT =
        "ClientUpdateText";
    private static final String CHILD_CLIENT_UPDATE_BUTTON = "ClientUpdateButton";
    private static final String CHILD_CLIENT_UPDATE_CONFIRMATION =
        "ClientUpdateConfirmation";
    private static final String CHILD_BINDING_LIST   = "BindingList";
    private static final String CHILD_REFERRAL_LIST  = "ReferralList";
    private static final String CHILD_PRIORITY_LIST  = "PriorityList";
    private static final String CHILD_PROMPT_BINDN = "PromptBindDN";
    private static final String CHILD_PROMPT_REFERRAL = "PromptReferral";
    private static final String CHILD_ADD_BINDDN_BUTTON = "AddBindDNButton";
    private static final String CHILD_REMOVE_BINDDN_BUTTON = "RemoveBindDNButton";
    private static final String CHILD_ADD_REFERRAL_BUTTON = "AddReferralButton";
    private static final String CHILD_REMOVE_REFERRAL_BUTTON =
        "RemoveReferralButton";
    private static final String CHILD_BINDING_HIDDEN = "BindHidden";
    private static final String CHILD_REFERRAL_HIDDEN = "ReferralHidden";
    private static final String CHILD_PRIORITY_HIDDEN = "PriorityHidden";
    private static final String CHILD_OVERWRITE_REFERRALS =
        "OverwriteReferrals";
    private static final String CHILD_UNLIMITED_PURGE    = "UnlimitedPurge";
    private static final String CHILD_PURGE    = "PurgeValue";
    private static final String CHILD_PURGE_UNIT = "PurgeUnit";
    private static final String CHILD_CHANGELOG_RECORDS =
        "ChangelogRecordsText";
    private static final String CHILD_UNLIMITED_CHANGELOG_RECORDS =
        "UnlimitedChangelogRecords";
    private static final String CHILD_CHANGELOG_AGE =
        "ChangelogAgeText";
    private static final String CHILD_CHANGELOG_AGE_UNIT =
        "ComboAgeUnit";
    private static final String CHILD_UNLIMITED_CHANGELOG_AGE =
        "UnlimitedChangelogAge";
    private static final String CHILD_ADD_RULE_LAUNCHER =
        "AddRuleLauncherHref";

    // Other attributes
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    // Purge & Changelog units
    // Conversion values in seconds for week, day, hour, minute, second
    private static final int[] CONVERSION_VALUES = {
        604800, 86400, 3600, 60, 1
    };
    private static final String[] PURGE_DELAY_UNIT = {
        "week", "day", "hour", "minute", "second"
    };
    private static final String[] CHANGELOG_UNIT_TAGS = {
        "w", "d", "h", "m", "s"
    };

    // changelog age defaults to 1 week
    private static final String DEFAULT_CHANGELOG_AGE_VALUE =
            String.valueOf(604800);

    // default values
    private static final int NEVER_PURGE_VALUE = 0;
    private static final int UNLIMITED_CHANGELOG_RECORDS = 0;
    private static final int UNLIMITED_CHANGELOG_AGE = 0;

    // ranges
    private static final int MIN_CHANGELOG_RECORDS_VALUE = 1;
    private static final int MAX_CHANGELOG_RECORDS_VALUE =
        Integer.MAX_VALUE;

    private static final int MIN_CHANGELOG_AGE_VALUE = 1;
    private static final int MAX_CHANGELOG_AGE_VALUE =
        Integer.MAX_VALUE;

    private static final int MIN_PURGE_VALUE = 1;
    private static final int MAX_PURGE_VALUE = Integer.MAX_VALUE;

    // help
    private static final String HELP_FILE_NAME = "proc-replication.html";

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public ReplicaViewBean() {
        // Separate pages are used for an inaccessible server and a server that is not running.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
           DISPLAY_URL_NOT_RUNNING);
    }

    // ------------------------------------------------
    // Methods
    // ------------------------------------------------

    /**
     * Display specific code for the Replica page. The alert message, warning,
     * the client update button label, lists of binding, referrals and priority
     * rules have to be set.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {

        // Configures the error message and warnings, as follows. If there
        // is already an error message set because the user submitted a form,
        // this one is taken because of priority. Else, the alert message
        // is reset. The catching up warning is set separately.
        if (getReplica() != null) {
            // An error left by a submitted form takes priority over the normal alert reset.
            if (_errorMessage == null) {
                resetAlertMessage();
            } else {
                setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            }

            // Set the warning
            setCatchingWarning();

            // Set info about client update
            setClientUpdateText();

            // Set the client update enabling button
            setClientUpdateEnablingButton();

            // Set the Client update confirmation javascript
            setClientUpdateConfirmation();

            CCHiddenField bindDNHidden =
                ((CCHiddenField) getChild(CHILD_BINDING_HIDDEN));
            CCSelectableList bindDNList =
                (CCSelectableList) getChild(CHILD_BINDING_LIST);

            // A null hidden field means the page is being shown fresh, so the list is loaded from
            // the replica and also serialised into the hidden field. On later round trips the
            // hidden field holds the user's edited list, and that list is shown instead of the
            // server values.
            if (bindDNHidden.getValue() == null) {
                OptionList options = getDefinedBindingOptions();
                bindDNList.setOptions(options);
                bindDNHidden.setValue(ViewBeanUtils.getOptions(options));
            } else {
                OptionList options =
                    ViewBeanUtils.getOptions(
                            (String) bindDNHidden.getValue());
                bindDNList.setOptions(options);
            }

            CCHiddenField referralHidden =
                ((CCHiddenField) getChild(CHILD_REFERRAL_HIDDEN));
            CCSelectableList referralList =
                (CCSelectableList) getChild(CHILD_REFERRAL_LIST);

            if (referralHidden.getValue() == null) {
                OptionList options = getDefinedReferralOptions();
                referralList.setOptions(options);
                referralHidden.setValue(ViewBeanUtils.getOptions(options));
            } else {
                OptionList options =
                    ViewBeanUtils.getOptions(
                            (String) referralHidden.getValue());
                referralList.setOptions(options);
            }

            CCHiddenField priorityHidden =
                ((CCHiddenField) getChild(CHILD_PRIORITY_HIDDEN));
            CCSelectableList priorityList =
                (CCSelectableList) getChild(CHILD_PRIORITY_LIST);

            if (priorityHidden.getValue() == null) {
                OptionList options = getDefinedPriorityOptions();
                priorityList.setOptions(options);
                priorityHidden.setValue(ViewBeanUtils.getOptions(options));
            } else {
                OptionList options =
                    ViewBeanUtils.getOptions(
                            (String) priorityHidden.getValue());
                priorityList.setOptions(options);
            }
        }

        super.beginDisplay(event);
    }

    public void handleSaveButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        if (getReplica() == null) {
            // When no replica is available, the request goes back to the calling page instead of
            // this one.
            forwardToCaller2(event.getRequestContext());
        } else {
            // resets the error message
            _errorMessage = null;

            // Every validator runs, so all field errors are collected into one message and every
            // invalid label gets flagged, not just the first.
            String err = getErrorMessageForChangelog();
            if (err != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, err);
            }

            err = getErrorMessageForPriority();
            if (err != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, err);
            }
            err = getErrorMessageForBindDN();
            if (err != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, err);
            }
            err = getErrorMessageForReferrals();
            if (err != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, err);
            }

            err = getErrorMessageForPurge();
            if (err != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, err);
            }

            // Carries out the save only if no invalid field
            // were specified
            if (_errorMessage == null) {
                try {
                    updateServer();
                    _saved = true;
                } catch (NamingException ne) {
                    _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                            ne, getInstanceName(), getI18n());
                } catch (SlapyException sc) {
                    _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                            sc, getInstanceName(), getI18n());
                }
            }

            forwardTo(event.getRequestContext());
        }
    }

    public void handleClientUpdateButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Sends only the toggled client-update value, then records it in the cached replica as a
        // one-element array, the same shape as the other cached properties.
        if (getReplica() != null) {
            // The button toggles the client update state: it stops
            // client updates if they are enabled, and starts them else.

            try {
                changeClientUpdateState();
                setAlertMessage("info",
                        getI18n().getMessage("info.successfulsave"), null);
            } catch (NamingException ne) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
            } catch (SlapyException sc) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
            }

            this.forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        if (getReplica() != null) {
            updateContentsForRefresh();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    public void handleAddRuleLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        AddReplicationRuleViewBean vb =
            (AddReplicationRuleViewBean)
            getViewBean(AddReplicationRuleViewBean.class);

        // Passes the server id through a page session attribute
        vb.setPageSessionAttribute("server id",
                getInstanceID());

        vb.forwardTo(event.getRequestContext());
    }

    /**
     * This method registers children required by different components of this
     * view bean like the property sheet model
     *
     */
    public void registerChildren() {
        super.registerChildren();

        // Registered only if the directory server is known, so that
        // the children are not available when the server is down
        if (getDirectoryServerInstance() != null) {
            // The following children are for alert messages
            registerChild(CHILD_PROMPT_BINDN,    CCHiddenField.class);
            registerChild(CHILD_PROMPT_REFERRAL, CCHiddenField.class);

            // The following entries are for the lists
            registerChild(CHILD_BINDING_HIDDEN,  CCHiddenField.class);
            registerChild(CHILD_REFERRAL_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_PRIORITY_HIDDEN, CCHiddenField.class);
        }

        // Hidden href that launches the add rule popup
        registerChild(CHILD_ADD_RULE_LAUNCHER, CCHref.class);
    }

    /**
     * Create the child components for this view
     *
     * @param name Name of Child View
     *
     * @see CCPropertySheetModel
     * @return the child View object
     */
    protected View createChild(String name) {
        View child = null;

        // Hidden list fields start with a null value, which beginDisplay reads as a request to
        // load from the server.
        if (name.equals(CHILD_BINDING_HIDDEN) ||
                name.equals(CHILD_REFERRAL_HIDDEN) ||
                name.equals(CHILD_PRIORITY_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_PROMPT_BINDN)) {
            String msg = getI18n().getMessage(getSection() + ".binddnprompt");
            child = new CCHiddenField(this, name, msg);
        } else if (name.equals(CHILD_PROMPT_REFERRAL)) {
            String msg =
                getI18n().getMessage(getSection() + ".referralprompt");
            child = new CCHiddenField(this, name, msg);
        } else if (name.equals(CHILD_ADD_RULE_LAUNCHER)) {
            child = new CCHref(this, name, null);
            ((CCHref) child).setIsPopup(true);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            child = getPropertySheetModel().createChild(this, name);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Initializes some properties relative to the help or the section name.
     */
    protected void initializeProperties() {
        super.initializeProperties();

        // Resets the section properly
        setProperty("section", "replica");
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * @return the Title Model xml file
     */
    protected String getTitleModelXML() {
        return TITLE_MODEL_XML;
    }

    /**
     * Updates the contents of the fields. In this case,
     * the hidden (list) fields are reset.
     */
    protected void updateContentsForRefresh() {
        // Clearing the three hidden list fields makes the next beginDisplay rebuild the lists from
        // the getDefined*Options methods. This throws away any unsaved edits to the lists.
        super.updateContentsForRefresh();
        if (getReplica() != null) {
            setDisplayFieldValue(CHILD_BINDING_HIDDEN, null);
            setDisplayFieldValue(CHILD_REFERRAL_HIDDEN, null);
            setDisplayFieldValue(CHILD_PRIORITY_HIDDEN, null);
        }
    }

    /**
     * Returns an error message if in the page there are rules with the
     * same name or properties.
     *
     * @returns an error message string. null if there are no problems
     * found.
     */
    private String getErrorMessageForPriority() {
        String errorMessage = null;

        Set ruleIDs = getPageRuleIDs();
        Set names = new HashSet();
        Set props = new HashSet();
        boolean nameRepeated = false;
        boolean propsRepeated = false;

        // Check with a set that the rule names are not
        // repeated
        Iterator it = ruleIDs.iterator();
        // Checks rule names and rule properties for repeats using the IDs from the priority list.
        // Because the IDs come from a Set, entries with the same ID are already merged before this
        // loop runs.
        while (it.hasNext() && (!nameRepeated || propsRepeated)) {
            String ruleID = (String) it.next();
            if (!nameRepeated) {
                String name = ViewBeanUtils.getReplicationRuleNameForID(ruleID);
                nameRepeated = names.contains(name);
                if (!nameRepeated) {
                    names.add(name);
                }
            }
            if (!propsRepeated) {
                Map prop = ViewBeanUtils.getReplicationRulePropsForID(ruleID);
                propsRepeated = props.contains(prop);
                if (!propsRepeated) {
                    props.add(prop);
                }
            }
        }

        // A repeated name is reported on its own and takes precedence over a repeated property
        // set.
        if (nameRepeated) {
            errorMessage =
                getI18n().getMessage(getSection() + ".partialrulenamerepeated.error");
        } else if (propsRepeated) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage(getSection() + ".partialrulepropsrepeated.error"));
        }

        return errorMessage;
    }

    /**
     * Returns an error message if the binding DNs are not
     * correctly filled. The error can be one of the following:
     * - The list is empty.
     * - There are invalid DNs.
     * - The new list has duplicated entries
     *
     * @returns an error message, or null if no error was found
     */
    private String getErrorMessageForBindDN() {
        String errorMessage = null;

        CCHiddenField hidden =
            (CCHiddenField)getChild(CHILD_BINDING_HIDDEN);
        OptionList options =
            ViewBeanUtils.getOptions((String) hidden.getValue());
        // A size of 1 or less means only the trailing "ignore" separator is left, so no bind DN
        // was entered.
        if (options.size() <= 1) {
            errorMessage = getI18n().getMessage(getSection() + ".binddnlistempty");
        } else {
            ArrayList dns = new ArrayList();
            int nInvalidDNs = 0;
            String lastInvalidDN = null;

            // Check for invalid DNs
            for (int i = 0; i < options.size(); i++) {
                String dn = options.get(i).getValue();
                // Skips the separator entry, so it is never validated and never counted as a
                // duplicate.
                if (!dn.equals("ignore")) {
                    dns.add(dn);
                    if (!ViewBeanUtils.isDN(dn)) {
                        nInvalidDNs++;
                        lastInvalidDN = dn;
                    }
                }
            }
            // With exactly one bad entry its value is named in the message. With several, a
            // generic message is used.
            if (nInvalidDNs == 1) {
                String[] arg = {lastInvalidDN};
                errorMessage = getI18n().getMessage(getSection() + ".invaliddn", arg);
            } else if (nInvalidDNs > 1) {
                errorMessage =
                    getI18n().getMessage(getSection() + ".severalinvaliddns");
            }

            if (errorMessage == null) {
                // Check for duplicated DNs
                int nDuplicatedDNs = 0;
                String lastDuplicatedDN = null;
                // Compares every pair once with areDNsEqual rather than String.equals. Each
                // matching pair counts as one duplicate, so a DN entered three times counts as
                // three.
                for (int i = 0; i < dns.size(); i++) {
                    String dn = (String) dns.get(i);
                    for (int j = i + 1; j < dns.size(); j++) {
                        String dn1 = (String) dns.get(j);
                        if (ViewBeanUtils.areDNsEqual(dn, dn1)) {
                            nDuplicatedDNs++;
                            lastDuplicatedDN = dn;
                        }
                    }
                }
                if (nDuplicatedDNs == 1) {
                    String[] arg = {lastDuplicatedDN};
                    errorMessage =
                        getI18n().getMessage(getSection() + ".duplicateddn", arg);
                } else if (nDuplicatedDNs > 1) {
                    errorMessage =
                        getI18n().getMessage(getSection() + ".severalduplicateddns");
                }
            }
        }

        setShowLabelError("BindDNProperty", errorMessage != null);

        return errorMessage;
    }

    /**
     * Returns an error message if there are errors related to referral
     * list:
     * - The list has duplicated entries.
     * - Invalid referrals exist
     * - The list is empty but the replace referral check box has been selected.
     *
     * @return an error message if the referrals are not properly filled.
     */
    private String getErrorMessageForReferrals() {
        String errorMessage = null;

        CCHiddenField hidden =
            (CCHiddenField) getChild(CHILD_REFERRAL_HIDDEN);
        OptionList options =
            ViewBeanUtils.getOptions((String) hidden.getValue());
        // Unlike bind DNs, an empty referral list is allowed. It is an error only when overwriting
        // referrals is also checked, which is tested below.
        boolean listEmpty = options.size() <= 1;

        ArrayList referrals = new ArrayList();
        if (!listEmpty) {
            int nInvalidReferrals = 0;
            String lastInvalidReferral = null;

            // Check for invalid entries
            for (int i = 0; i < options.size(); i++) {
                String referral = options.get(i).getValue();
                if (!referral.equals("ignore")) {
                    referrals.add(referral);
                    if (!ViewBeanUtils.isLDAPReferral(referral)) {
                        nInvalidReferrals++;
                        lastInvalidReferral = referral;
                    }
                }
            }
            if (nInvalidReferrals == 1) {
                String[] arg = {lastInvalidReferral};
                errorMessage =
                    getI18n().getMessage(getSection() + ".invalidreferral", arg);
            } else if (nInvalidReferrals > 1) {
                errorMessage =
                    getI18n().getMessage(getSection() + ".severalinvalidreferrals");
            }
        }

        if (!listEmpty && (errorMessage == null)) {
            // Check for duplicated entries
            int nDuplicatedRefs = 0;
            String lastDuplicatedRef = null;
            for (int i = 0; i < referrals.size(); i++) {
                String ref = (String) referrals.get(i);
                for (int j = i + 1; j < referrals.size(); j++) {
                    String ref1 = (String) referrals.get(j);
                    if (ViewBeanUtils.areReferralsEqual(ref, ref1)) {
                        nDuplicatedRefs++;
                        lastDuplicatedRef = ref;
                    }
                }
            }
            if (nDuplicatedRefs == 1) {
                String[] arg = {lastDuplicatedRef};
                errorMessage = getI18n().getMessage(getSection() +
                    ".duplicatedreferral", arg);
            } else if (nDuplicatedRefs > 1) {
                errorMessage =
                    getI18n().getMessage(getSection() + ".severalduplicatedreferrals");
            }
        }

        // if the list is empty, and the override referrals is checked
        if (listEmpty &&
                TRUE.equals(getDisplayFieldValue(CHILD_OVERWRITE_REFERRALS))) {
            errorMessage = getI18n().getMessage(getSection() +
                ".mustdefineadditionalreferralstooverwrite");
        }

        setShowLabelError("ReferralsProperty", errorMessage != null);

        return errorMessage;
    }

    /**
     * Returns an error message if the a changelog property is not
     * consistent:
     * - The changelog age and records have to be in the limits,
     * as specified below.
     */
    private String getErrorMessageForChangelog() {
        String errorMessage = null;

        // the values are filled only for the suppliers
        if (ViewBeanUtils.isSupplier(getReplica())) {
            errorMessage = getErrorMessage(CHILD_CHANGELOG_RECORDS,
                    CHILD_UNLIMITED_CHANGELOG_RECORDS,
                    MIN_CHANGELOG_RECORDS_VALUE,
                    MAX_CHANGELOG_RECORDS_VALUE,
                    "changelogrecordserror");
            setShowLabelError("ChangelogRecords", errorMessage != null);

            String ageError = getErrorMessage(CHILD_CHANGELOG_AGE,
                    CHILD_UNLIMITED_CHANGELOG_AGE,
                    MIN_CHANGELOG_AGE_VALUE,
                    MAX_CHANGELOG_AGE_VALUE,
                    "changelogageerror");
            setShowLabelError("ChangelogAge", ageError != null);
            if (ageError != null) {
                errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                        ageError);
            }
        }
        return errorMessage;
    }

    /**
     * Returns an error message if the a purge property is not
     * consistent:
     * - The purge value has to be a value in the limits
     */
    private String getErrorMessageForPurge() {
        String errorMessage = getErrorMessage(CHILD_PURGE,
                CHILD_UNLIMITED_PURGE,
                MIN_PURGE_VALUE,
                MAX_PURGE_VALUE,
                "purgeerror");
        setShowLabelError("PurgeDelay", errorMessage != null);
        return errorMessage;
    }

    /***
     * Updates the alert in the view.
     *
     * @param alert the alert to update
     * @param section the section used to get the summary
     * @param errorMessage the detailed error message
     */
    private void updateAlert(CCAlertInline alert, String section,
            String errorMessage) {
        // A null message clears the summary but still sets the detail to null.
        if (errorMessage != null) {
            alert.setValue("error");
            alert.setSummary(getI18n().getMessage(section));
        } else {
            alert.setSummary(null);
        }
        alert.setDetail(errorMessage);
    }

    /**
     * Returns a Option list with the binding DNs options
     *
     * @return an OptionList with the binding DN options.
     */
    private OptionList getDefinedBindingOptions() {
        // Built once per bean instance and reused on later calls in the same instance.
        if (_bindingOptions == null) {
            _bindingOptions = new OptionList();
            String[] bindDNs =
                (String[])getReplica().getProperties().get(
                        "repl-manager-bind-dn");
            if (bindDNs != null) {
                for (int i = 0; i < bindDNs.length; i++) {
                    // Empty values are skipped, so a single "" from the server shows as an empty
                    // list.
                    if (bindDNs[i].length() > 0) {
                        _bindingOptions.add(
                            new CCOption(bindDNs[i], bindDNs[i]));
                    }
                }
            }
            // The separator with value "ignore" is always appended last. getListValues and the
            // empty-list checks depend on it being there and being last.
            _bindingOptions.add(new CCOption(
                    "-------------------",
                    "ignore"));
        }
        return _bindingOptions;
    }

    /**
     * Returns a Option list with the referral text options
     *
     * @return an OptionList with the referrals options.
     */
    private OptionList getDefinedReferralOptions() {
        if (_referralOptions == null) {
            _referralOptions = new OptionList();
            String[] referrals = (String[]) getReplica().getProperties().
                    get("repl-referral-url");
            if (referrals != null) {
                for (int i = 0; i < referrals.length; i++) {
                    if (referrals[i].length() > 0) {
                        _referralOptions.add(
                            new CCOption(referrals[i], referrals[i]));
                    }
                }
            }
            _referralOptions.add(new CCOption(
                    "-------------------",
                    "ignore"));
        }
        return _referralOptions;
    }

    /**
     * Returns a Option list with the priority options configured
     * in the server.
     *
     * @return an OptionList with the priority options.
     */
    private OptionList getDefinedPriorityOptions() {
        if (_priorityOptions == null) {
            _priorityOptions = new OptionList();

            // The option value is the rule ID. The label is its localised display text.
            Iterator it = getReplica().getReplicationRules().iterator();
            while (it.hasNext()) {
                ReplicationRuleCacheEntry rule =
                    (ReplicationRuleCacheEntry) it.next();
                String id = ViewBeanUtils.getReplicationRuleID(rule);
                _priorityOptions.add(
                        ViewBeanUtils.getReplicationRuleDisplay(id, getI18n()),
                        id);
            }
            _priorityOptions.add(new CCOption(
                    "-------------------",
                    "ignore"));
        }
        return _priorityOptions;
    }
    /**
     * Initializes all the contents of the property sheet. This is done
     * every time, independently of having commited some change or not.
     * No cacheing here.
     *
     * @see CCPropertySheetModel
     */
    protected void initContentsOfPropertySheetModel() {
        if (ViewBeanUtils.isReplicated(getReplica())) {
            _propertySheetModel.setValue(CHILD_REPLICA_TYPE, getReplicaType());
            // Role 1 is master. The replica ID is set only for masters, matching isMaster.
            if (getReplica().getRole() == ReplicaCacheEntry.ROLE_MASTER) {
                _propertySheetModel.setValue(CHILD_REPLICATION_ID,
                        getReplicationID());
            }
            _propertySheetModel.setValue(CHILD_OVERWRITE_REFERRALS,
                    getOverwriteReferrals());
            _propertySheetModel.setValue(CHILD_UNLIMITED_PURGE,
                    getPurgeCheckBox());
            _propertySheetModel.setValue(CHILD_PURGE, getPurge());
            _propertySheetModel.setValue(CHILD_PURGE_UNIT, getPurgeUnit());
            _propertySheetModel.setValue(CHILD_CHANGELOG_RECORDS,
                    getChangelogRecords());
            _propertySheetModel.setValue(CHILD_UNLIMITED_CHANGELOG_RECORDS,
                    getChangelogRecordsCheckBox());
            _propertySheetModel.setValue(CHILD_CHANGELOG_AGE,
                    getChangelogAge());
            _propertySheetModel.setValue(CHILD_CHANGELOG_AGE_UNIT,
                    String.valueOf(getChangelogAgeUnit()));
            _propertySheetModel.setValue(CHILD_UNLIMITED_CHANGELOG_AGE,
                    getChangelogAgeCheckBox());

            // Updates the view. The inconsistent fields are hidden.
            boolean isConsumer = !ViewBeanUtils.isSupplier(getReplica());
            _propertySheetModel.setVisible("ConsumerChangelog", isConsumer);
            _propertySheetModel.setVisible("ChangelogRecords", !isConsumer);
            _propertySheetModel.setVisible("ChangelogAge", !isConsumer);

            boolean isMaster = isMaster();
            _propertySheetModel.setVisible("ReplicaID", isMaster);
            _propertySheetModel.setVisible("ClientUpdate", isMaster);
            _propertySheetModel.setVisible("PriorityProperty", isMaster);
            // only if not replica master
            _propertySheetModel.setVisible("NotMasterPriority", !isMaster);
        }
    }

    protected String getPropertySheetModelXML() {
        return PROPERTY_SHEET_MODEL_XML;
    }

    // ------------------------------------------------
    // Private Helper Methods
    // ------------------------------------------------

    /**
     * @return the value for the overwrite referrals, as a String,
     * <code>TRUE</code> if the value is <code>on</code>,
     * <code>FALSE</code> otherwise.
     */
    private String getOverwriteReferrals() {
        String value;
        String v = (String) ViewBeanUtils.getFirstValue(
                getReplica().getProperties(),
                "repl-rewrite-referrals-enabled");
        // Only the exact stored value "on" shows as checked. The save writes back "on" or "off".
        if ("on".equals(v)) {
            value = TRUE;
        } else {
            value = FALSE;
        }
        return value;
    }

    /**
     * @return the value for the never purge check box.
     */
    private String getPurgeCheckBox() {
        String value;
        int purge = getPurgeIntValue();
        if (purge == NEVER_PURGE_VALUE) {
            value = TRUE;
        } else {
            value = FALSE;
        }
        return value;
    }

    /**
     * @return the value for the server configured purge delay converted to
     * the most convenient unit.
     */
    private String getPurge() {
        String value = null;

        int purge = getPurgeIntValue();

        if (purge != NEVER_PURGE_VALUE) {
            // converts it to the appropriate unit
            String unit = null;
            // Tries the units from week down to second and stops at the first one that divides the
            // delay exactly, so the largest exact unit wins. Example: 7200 gives 2 with "hour",
            // and 1209600 gives 2 with "week". Seconds always divide, so a unit is always found
            // for a non-zero delay.
            for (int i = 0; (i < CONVERSION_VALUES.length) && (unit == null);
                    i++) {
                if (purge % CONVERSION_VALUES[i] == 0) {
                    purge = purge / CONVERSION_VALUES[i];
                    unit = PURGE_DELAY_UNIT[i];
                }
            }
            value = String.valueOf(purge);
        }
        return value;
    }

    /**
     * @return the value for the purge delay unit, formatted properly for
     * the page.
     */
    private String getPurgeUnit() {
        String value = null;
        int purge = getPurgeIntValue();

        if (purge != NEVER_PURGE_VALUE) {
            // converts it to the appropriate unit
            String unit = null;
            // Must stay in step with the loop in getPurge, so the unit matches the number that
            // method displays. For a never-purge delay of 0, both methods return null.
            for (int i = 0; (i < CONVERSION_VALUES.length) && (unit == null);
                    i++) {
                if (purge % CONVERSION_VALUES[i] == 0) {
                    purge = purge / CONVERSION_VALUES[i];
                    unit = PURGE_DELAY_UNIT[i];
                }
            }
            value = unit;
        }
        return value;
    }

    /**
     * @return the purge delay value, in seconds, as an <code>int</code>
     * value.
     */
    private int getPurgeIntValue() {
        Integer purgeDelay;
        String sValue = (String) ViewBeanUtils.getFirstValue(
                getReplica().getProperties(),
                "repl-purge-delay");
        // A missing or empty delay defaults to one week (604800 s). A non-numeric stored value
        // makes the Integer constructor throw NumberFormatException.
        if ((sValue == null) || sValue.length() == 0) {
            // defaults to 1 week
            purgeDelay = new Integer(604800);
        } else {
            purgeDelay = new Integer(sValue);
        }
        return purgeDelay;
    }

    /**
     * Returns the changelog records from the server or an empty
     * string if the value is unlimited.
     *
     * @return the changelog records value for the page.
     */
    private String getChangelogRecords() {
        String value = null;
        int v = getChangelogRecordsIntValue();
        if (v != UNLIMITED_CHANGELOG_RECORDS) {
            value = String.valueOf(v);
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Returns the changelog records setting for the unlimited checkbox.
     *
     * @return <code>TRUE</code> if the value is UNLIMITED_CHANGELOG_RECORDS
     * or <code>FALSE</code> otherwise.
     */
    private String getChangelogRecordsCheckBox() {
        String value;
        int v = getChangelogRecordsIntValue();
        if (v == UNLIMITED_CHANGELOG_RECORDS) {
            value = TRUE;
        } else {
            value = FALSE;
        }
        return value;
    }

    /**
     * @return the max age configured in the server, as a String
     */
    private String getChangelogAgeValue() {
        String s = (String) ViewBeanUtils.getFirstValue(
                getReplica().getProperties(),
                "repl-cl-max-age");
        // A missing or empty age defaults to one week, stored as the string "604800".
        if ((s == null) || (s.length() == 0)) {
            s = DEFAULT_CHANGELOG_AGE_VALUE;
        }
        return s;
    }

    /**
     * Returns the changelog age value for the page.
     *
     * @return a String, with the age converted to the most convenient
     * unit, or an empty String if the age is unlimited.
     */
    private String getChangelogAge() {
        String age;
        if (isChangelogAgeUnlimited()) {
            age = "";
        } else {
            age = getChangelogAgeValue();
            int v = Integer.parseInt(age);
            int[] conv = CONVERSION_VALUES;
            int divided = v;
            // Walks the units from seconds upward and keeps the largest unit that divides the age
            // exactly. It stops at the first unit that does not divide. Example: 1209600 s gives
            // 14 days, then 2 weeks, so "2". 7200 s gives 2 hours, and the day step stops the
            // loop.
            for (int i = conv.length - 1;
                    (i >= 0) && (v % conv[i] == 0); i--) {
                divided = v / conv[i];
            }
            age = String.valueOf(divided);
        }
        return age;
    }

    /**
     * Returns the changlog age unit for the age displayed in
     * the page.
     *
     * @return the changelog age unit. If the age is unlimited
     * seconds is returned.
     */
    private String getChangelogAgeUnit() {
        String unit = null;
        if (isChangelogAgeUnlimited()) {
            unit = "s";
        } else {
            String age = getChangelogAgeValue();
            int v = Integer.parseInt(age);
            int[] conv = CONVERSION_VALUES;
            // Uses the same walk as getChangelogAge, so the unit always matches the number shown.
            // Example: 7200 gives "h" and 1209600 gives "w". If the value is not a whole number of
            // seconds in any unit, this stays null.
            for (int i = conv.length - 1;
                    (i >= 0) && (v % conv[i] == 0); i--) {
                unit = CHANGELOG_UNIT_TAGS[i];
            }
        }
        return unit;
    }

    /**
     * @return <code>true</code> if the value for the changelog
     * age is <code>UNLIMITED_CHANGELOG_AGE</code>
     */
    private boolean isChangelogAgeUnlimited() {
        // Compared as strings, so only the exact text "0" counts as unlimited.
        return getChangelogAgeValue().equals(
                String.valueOf(UNLIMITED_CHANGELOG_AGE));
    }

    /**
     * @return the value for changelog MAX_ENTRY_COUNT, parsed as an
     * Integer
     */
    private int getChangelogRecordsIntValue() {
        int v;
        String s = (String) ViewBeanUtils.getFirstValue(
                getReplica().getProperties(),
                "repl-cl-max-entry-count");
        // A missing or unparseable value is treated as 0, which means unlimited records.
        try {
            v = Integer.parseInt(s);
        } catch (Exception ex) {
            v = UNLIMITED_CHANGELOG_RECORDS;
        }
        return v;
    }

    /**
     * Returns the changelog age checkbox value for the page.
     *
     * @return a string, true if UNLIMITED_CHANGELOG_AGE
     */
    private String getChangelogAgeCheckBox() {
        return isChangelogAgeUnlimited() ? TRUE : FALSE;
    }

    /**
     * Updates the server with the new values
     */
    private void updateServer()
        throws NamingException, SlapyException {

        // Only properties whose page value differs from the cached replica value are sent. If
        // nothing changed, no context is opened for the property write.
        Map mods = getModifications();

        // Updates the server only if some property was modified
        SlapyContext context = null;
        try {
            if (mods.size() > 0) {
                context = getSlapyContext();
                context.setSuffixProperties(getSuffixDN(), mods);
                // Put the mods to the cached replica
                getReplica().getProperties().putAll(mods);
            }

            // Rule changes and the full reload apply only to masters (role 1). The context is
            // opened lazily here if the property write did not already open one.
            if (isMaster()) {
                if (isPriorityModified()) {
                    if (context == null) {
                        context = getSlapyContext();
                    }
                    updatePriorityConfiguration(context);
                }

                // reload the server for masters
                getReplica().getServer().loadCompletely();
            }
        } catch (NamingException ne) {
            // On failure the context is released before the exception is rethrown, so the caller
            // sees the original exception.
            if (context != null) {
                releaseSlapyContext(context);
            }
            throw ne;
        } catch (SlapyException se) {
            if (context != null) {
                releaseSlapyContext(context);
            }
            throw se;
        }
    }

    /**
     * Returns a Map with the modified properties, that is, the
     * properties whose new values are different from the values
     * stored in the cache.
     *
     * @return an Map with the values that were modified.
     */
    private Map getModifications() {
        Map mods = new HashMap();

        if (isBindModified()) {
            String[] value = getBindDNsInPage();
            mods.put("repl-manager-bind-dn", value);
        }

        if (isReferralModified()) {
            String[] value = getReferralsInPage();
            mods.put("repl-referral-url", value);
        }

        if (isOverwriteReferralsModified()) {
            mods.put("repl-rewrite-referrals-enabled",
                getOverwriteReferralsInPage());
        }

        // the properties related with the changelog are only
        // modifiable for the suppliers
        if (ViewBeanUtils.isSupplier(getReplica())) {
            if (isChangelogRecordsModified()) {
                mods.put("repl-cl-max-entry-count",
                        getChangelogRecordsInPage());
            }

            if (isChangelogAgeModified()) {
                mods.put("repl-cl-max-age",
                        getChangelogAgeInPage());
            }
        }

        if (isPurgeModified()) {
            mods.put("repl-purge-delay", getPurgeInPage());
        }

        return mods;
    }

    /**
     * Returns an error message for the field if the check box is
     * not checked and the corresponding integer field is not within
     * the specified range.
     *
     * @param textFieldName The text field
     * @param cbName the name of the check box
     * @param minValue the minimum value
     * @param maxValue the maximum value
     * @param subsection the string used to access the message
     * @return an error message, or null if the value is valid
     */
    private String getErrorMessage(String textFieldName, String cbName,
            int minValue, int maxValue, String subsection) {
        String errorMessage = null;

        // only do checking if the check box is not set
        if (FALSE.equals(getDisplayFieldValue(cbName))) {
            String value = (String) getDisplayFieldValue(textFieldName);
            // Example: for records the allowed range is 1 to Integer.MAX_VALUE. The bounds are
            // passed into the message as its two arguments.
            if (!ViewBeanUtils.checkIntValue(value, minValue, maxValue)) {
                String[] arg = {String.valueOf(minValue),
                        String.valueOf(maxValue)};
                errorMessage = getI18n().getMessage(getSection() + "." +
                    subsection, arg);
            }
        }

        return errorMessage;
    }

    /**
     * Returns the specified DNs in the page from the combo box.
     *
     * @return a String[] with the DNs in the page
     */
    private String[] getBindDNsInPage() {
        return getListValues(CHILD_BINDING_HIDDEN);
    }

    /**
     * Returns the specified referrals in the page from the combo box.
     *
     * @return a String[] with the referrals in the page
     */
    private String[] getReferralsInPage() {
        return getListValues(CHILD_REFERRAL_HIDDEN);
    }

    /**
     * Returns an IDs with the priorty rules in the page from
     * the combo box. These IDs can be translated if needed.
     *
     * @return a String[] with the IDs for the rules
     */
    private String[] getPriorityRulesInPage() {
        return getListValues(CHILD_PRIORITY_HIDDEN);
    }

    /**
     * Returns the list of values for the priority or the list
     * fields in the view.
     *
     * @param hiddenFieldName The hidden filed from which the list is obtained
     * @return a String[] with the values for the list
     */
    private String[] getListValues(String hiddenFieldName) {
        CCHiddenField hidden = (CCHiddenField) getChild(hiddenFieldName);
        OptionList options =
            ViewBeanUtils.getOptions((String) hidden.getValue());
        // Every list ends with the "-------------------"/"ignore" separator added by the
        // getDefined*Options methods, so the last option is dropped. Example: options [a, b,
        // ignore] give values [a, b]. This relies on the separator staying last in the hidden
        // field.
        String[] values = new String[options.size() - 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = options.get(i).getValue();
        }
        return values;
    }

    /**
     * This method returns true if the new dn binding are different
     * to the stored ones.
     *
     * @return <code>true</code> if the list of dn binding DNs is different
     * from the one configured in the server. <code>false</code> otherwise.
     */
    private boolean isBindModified() {
        String[] oldDNs = (String[]) getReplica().getProperties().get(
                "repl-manager-bind-dn");
        // The server can report an empty list as one empty string. Turning that into an empty
        // array keeps it from being seen as a change when the page list is empty.
        // getDefinedBindingOptions also drops empty strings, so both sides agree.
        if ((oldDNs != null) && (oldDNs.length == 1) && oldDNs[0].equals("")) {
            oldDNs = new String[0];
        }
        String[] dns = getBindDNsInPage();
        return isListModified(oldDNs, dns);
    }

    /**
     * This method returns true if the priority rule configuration in the
     * page has changed respect to the server.
     *
     * @return <code>true</code> if the priority list has been modified.
     * <code>false</code> otherwise.
     */
    private boolean isPriorityModified() {

        // This is much better not relying on the order of the rules,
        // because it may happen sometimes that one accedentally changes
        // the order in the page and then reverts it.
        Set existing = getExistingRuleIDs();
        Set inPage = getPageRuleIDs();

        return !existing.equals(inPage);
    }

    /**
     * This method returns true if the new referrals are different
     * to the stored ones.
     *
     * @return <code>true</code> if the list of referrals is different
     * from the one configured in the server. <code>false</code> otherwise.
     */
    private boolean isReferralModified() {
        boolean isModified = false;
        String[] oldReferrals = (String[]) getReplica().getProperties().get(
                "repl-referral-url");
        // A single empty value is treated as an empty list
        if ((oldReferrals != null) && (oldReferrals.length == 1) && oldReferrals[0].equals("")) {
            oldReferrals = new String[0];
        }
        String[] referrals = getReferralsInPage();
        return isListModified(oldReferrals, referrals);
    }

    /**
     * Returns if the list of values has changed. It supports the
     * cases where one or two lists are null, too. The elements are
     * compared in order. The first list is the old list, and the second
     * is the new.
     *
     * @param list1 the first list
     * @param list2 the second list
     * @return true is the list is modified
     */
    private boolean isListModified(String[] list1, String[] list2) {
        // Compares two string lists in order and treats a null list like an empty one. Two equal
        // lists with elements in a different order count as modified. The element loop runs only
        // when both lists are non-null and the same length, so indexing into list2 is in bounds.
        boolean isListModified = false;
        boolean oneListNull = false;
        if (list1 == null) {
            isListModified = (list2 != null) && (list2.length > 0);
            oneListNull = true;
        } else if (list2 == null) {
            isListModified = list1.length != 0;
            oneListNull = true;
        } else {
            isListModified = list1.length != list2.length;
        }

        if (!isListModified && !oneListNull) {
            int i = 0;
            while ((i < list1.length) && !isListModified) {
                isListModified = !list1[i].equals(list2[i]);
                i++;
            }
        }
        return isListModified;
    }

    /**
     * Returns <code>true</code> if the checkbox for overwrite referral
     * is modified or <code>false</code> otherwise.
     *
     * @return <code>true</code> if the checkbox for overwrite referral
     * is modified or <code>false</code> otherwise.
     */
    private boolean isOverwriteReferralsModified() {
        return !getOverwriteReferrals().equals(
                getDisplayFieldValue(CHILD_OVERWRITE_REFERRALS));
    }

    /**
     * Returns the new value for the overwrite referrals
     * field in the page.
     *
     * @return the new value for the overwrite referrals
     * field in the page.
     */
    private String getOverwriteReferralsInPage() {
        String value;
        if (TRUE.equals(getDisplayFieldValue(CHILD_OVERWRITE_REFERRALS))) {
            value = "on";
        } else {
            value = "off";
        }
        return value;
    }

    /**
     * Returns <code>true</code> if purge delay is modified
     * or <code>false</code> otherwise.
     *
     * @return <code>true</code> if purge delay is modified
     * or <code>false</code> otherwise.
     */
    private boolean isPurgeModified() {
        String sPurge = getPurgeInPage();
        // The page value is converted to seconds and compared with the stored seconds as a string.
        // Entering 1 week when 604800 is stored is therefore not a change.
        return !sPurge.equals(String.valueOf(getPurgeIntValue()));
    }

    /**
     * Returns the new value for server purge delay
     * field in the page or the value for never purge
     * if the checkbox is checked.
     *
     * @return the new value for server purge delay
     * field in the page.
     */
    private String getPurgeInPage() {
        String sPurge;
        if (TRUE.equals(getDisplayFieldValue(CHILD_UNLIMITED_PURGE))) {
            sPurge = String.valueOf(NEVER_PURGE_VALUE);
        } else {
            int v = Integer.parseInt(
                    getDisplayFieldStringValue(CHILD_PURGE));
            String unit =
                getDisplayFieldStringValue(CHILD_PURGE_UNIT);
            int convValue = 1;
            // Maps the selected unit name to its factor in seconds. Example: 2 with "hour" gives
            // 7200. An unrecognised unit keeps the factor of 1, which means the number is read as
            // seconds. parseInt throws on non-numeric text, so this method must only run after
            // getErrorMessageForPurge has passed.
            for (int i = 0; i < PURGE_DELAY_UNIT.length; i++) {
                if (PURGE_DELAY_UNIT[i].equals(unit)) {
                    convValue = CONVERSION_VALUES[i];
                }
            }
            v *= convValue;
            sPurge = String.valueOf(v);
        }
        return sPurge;
    }

    /**
     * Returns <code>true</code> if the changelog age is modified
     * or <code>false</code> otherwise.
     *
     * @return <code>true</code> if the changelog age is modified
     * or <code>false</code> otherwise.
     */
    private boolean isChangelogAgeModified() {
        String age = getChangelogAgeInPage();
        // Compared in seconds as strings against the stored age, or the one-week default if the
        // age is not set.
        return !age.equals(getChangelogAgeValue());
    }

    /**
     * Returns the new value of changelog age in the page.
     *
     * @return a String containing the value of the changelog
     * age in secs. If it is unlimited UNLIMITED_CHANGELOG_AGE
     * is returned.
     */
    private String getChangelogAgeInPage() {
        String sAge;
        if (TRUE.equals(getDisplayFieldValue(CHILD_UNLIMITED_CHANGELOG_AGE))) {
            sAge = String.valueOf(UNLIMITED_CHANGELOG_AGE);
        } else {
            sAge = getDisplayFieldStringValue(CHILD_CHANGELOG_AGE);
            String unit =
                getDisplayFieldStringValue(CHILD_CHANGELOG_AGE_UNIT);
            int v = Integer.parseInt(sAge);
            int convValue = 1;
            // Same conversion as getPurgeInPage, but keyed on the one-letter tags used by the age
            // combo box. Example: 3 with "d" gives 259200.
            for (int i = 0; i < CHANGELOG_UNIT_TAGS.length; i++) {
                if (CHANGELOG_UNIT_TAGS[i].equals(unit)) {
                    convValue = CONVERSION_VALUES[i];
                }
            }
            v *= convValue;
            sAge = String.valueOf(v);
        }
        return sAge;
    }

    /**
     * Returns <code>true</code> if the changelog records value
     * is modified or <code>false</code> otherwise.
     *
     * @return <code>true</code> if the changelog records value
     * is modified or <code>false</code> otherwise.
     */
    private boolean isChangelogRecordsModified() {
        // An unlimited or missing stored value reads as "0", and a checked unlimited box also
        // gives "0", so switching between these two is not a change.
        String records = String.valueOf(getChangelogRecordsIntValue());
        return !records.equals(getChangelogRecordsInPage());
    }

    /**
     * Returns the new value of changelog records in the page.
     *
     * @return a String containing the value of the changelog
     * records in the page. If it is unlimited
     * UNLIMITED_CHANGELOG_RECORDS is returned.
     */
    private String getChangelogRecordsInPage() {
        String records;
        if (TRUE.equals(
                getDisplayFieldValue(CHILD_UNLIMITED_CHANGELOG_RECORDS))) {
            records = String.valueOf(UNLIMITED_CHANGELOG_RECORDS);
        } else {
            records = getDisplayFieldStringValue(CHILD_CHANGELOG_RECORDS);
        }
        return records;
    }

    /**
     * Returns the localized role of the replica.
     */
    private String getReplicaType() {
        String sRole;
        // Roles run from 0 to 4. Any other value throws IllegalArgumentException, which stops
        // display.
        switch (getReplica().getRole()) {
            case ReplicaCacheEntry.ROLE_STANDALONE:
                sRole = getI18n().getMessage("general.standalone");
                break;
            case ReplicaCacheEntry.ROLE_MASTER:
                sRole = getI18n().getMessage("general.master");
                break;
            case ReplicaCacheEntry.ROLE_HUB:
                sRole = getI18n().getMessage("general.hub");
                break;
            case ReplicaCacheEntry.ROLE_CONSUMER:
                sRole = getI18n().getMessage("general.consumer");
                break;
            case ReplicaCacheEntry.ROLE_ORPHAN_CONSUMER:
                sRole = getI18n().getMessage("general.orphan");
                break;
            default:
                throw new IllegalArgumentException("Role unknown for replica: " +
                        getReplica());
        }
        return sRole;
    }

    /**
     * Returns the replication ID in the server or null if it is not
     * present
     */
    private String getReplicationID() {
        return (String) ViewBeanUtils.getFirstValue(
                getReplica().getProperties(),
                "repl-id");
    }

    /**
     * @return <code>true</code> if the replica is replication and master,
     * <code>false</code> otherwise.
     */
    private boolean isMaster() {
        // Returns false when no replica is loaded, so callers can use it without a null check.
        boolean isMaster = false;
        if (getReplica() != null) {
            isMaster = getReplica().getRole() == ReplicaCacheEntry.ROLE_MASTER;
        }
        return isMaster;
    }

    /**
     * Returns a Set with the rule IDs that are defined in the server.
     *
     * @return a Set with the rule IDs that are defined in the server.
     */
    private Set getExistingRuleIDs() {
        Set ids = new HashSet();
        // Returns an empty set when no replica is loaded.
        if (getReplica() != null) {
            Iterator it = getReplica().getReplicationRules().iterator();
            while (it.hasNext()) {
                ids.add(ViewBeanUtils.getReplicationRuleID(
                        (ReplicationRuleCacheEntry)it.next()));
            }
        }
        return ids;
    }

    /**
     * Returns a Set with the rule IDs that are defined in the page,
     * from the replication priority list.
     *
     * @return a Set with the IDs defined in the page.
     */
    private Set getPageRuleIDs() {
        // Duplicated IDs in the page list collapse into one entry.
        Set ids = new HashSet();
        String[] vs = getPriorityRulesInPage();
        for (int i = 0; i < vs.length; i++) {
            ids.add(vs[i]);
        }
        return ids;
    }

    /**
     * Updates the replication rules depending on what is
     * defined in the page. It deletes all the existing rules and
     * recreates them, taking into account that the order is the
     * order in the priority list in the page.
     *
     * @param context the SlapyContext used to change rules
     */
    private void updatePriorityConfiguration(SlapyContext context)
            throws SlapyException {
        // Delete existing rules
        String suffixDN = getReplica().getSuffix().getDN();

        // All existing rules are deleted before the rules from the page are created. The new rules
        // are created in list order, which is how the page order becomes the priority order. If a
        // call fails part way through, the suffix is left with only the rules created so far.
        Iterator it = getReplica().getReplicationRules().iterator();
        while (it.hasNext()) {
            ReplicationRuleCacheEntry r =
                (ReplicationRuleCacheEntry) it.next();
            context.deleteReplRule(suffixDN, r.getRuleName());
        }

        // Create the rules in the page
        String[] newRules = getPriorityRulesInPage();
        for (int i = 0; i < newRules.length; i++) {
            String id = newRules[i];
            String ruleName = ViewBeanUtils.getReplicationRuleNameForID(id);
            Map props = ViewBeanUtils.getReplicationRulePropsForID(id);
            context.createReplRule(suffixDN, ruleName, props);
        }
    }

    /**
     * Sets the info message depending on whether the replica is
     * catching up and whether client updates are enabled.
     */
    private void setCatchingWarning() {
        ReplicaCacheEntry replica = getReplica();

        String alertType;
        String warningSummary;
        String warningMsg;
        // Catching up always gives a warning, with the text depending on whether clients are still
        // updating. When idle, a message appears only if client updates are off.
        if (replica.isCatchingUp()) {
            if (replica.isClientUpdateEnabled()) {
                // client updating and catching up => unsafe
                alertType = "warning";
                warningSummary =
                        getI18n().getMessage(getSection() + ".catchingup.unsafe.summary");
                warningMsg = getI18n().getMessage(getSection() + ".catchingup.unsafe.msg");
            } else {
                // not client updating at all and catching up => safe
                alertType = "warning";
                warningSummary =
                        getI18n().getMessage(getSection() + ".catchingup.safe.summary");
                warningMsg = getI18n().getMessage(getSection() + ".catchingup.safe.msg");
            }
        } else {
            if (replica.isClientUpdateEnabled()) {
                // not catching up and client updating
                // no message will be written
                alertType = "info";
                warningSummary = null;
                warningMsg = null;
            } else {
                // not catching up and not client updating
                alertType = "info";
                warningSummary =
                        getI18n().getMessage(getSection() + ".idle.noupdate.summary");
                warningMsg = getI18n().getMessage(getSection() + ".idle.noupdate.msg");
            }
        }

        // A null message means nothing should be shown, so any earlier info message is cleared.
        if (warningMsg != null) {
            setInfoMessage(alertType, warningSummary, warningMsg);
        } else {
            resetInfoMessage();
        }
    }

    /**
     * Sets the client update state.
     */
    private void setClientUpdateText() {
        String t;
        if (getReplica().isClientUpdateEnabled()) {
            t = getI18n().getMessage(getSection() + ".clientupdateenabled");
        } else {
            t = getI18n().getMessage(getSection() + ".clientupdatedisabled");
        }
        setDisplayFieldValue(CHILD_CLIENT_UPDATE_TEXT, t);
    }

    /**
     * Refreshes the state of the Client Update Button
     */
    private void setClientUpdateEnablingButton() {
        if (isMaster()) {
            CCButton button =
                ((CCButton) getChild(CHILD_CLIENT_UPDATE_BUTTON));
            ReplicaCacheEntry replica = getReplica();
            // Sets the label for the button depending on the fields
            if (replica.isClientUpdateEnabled()) {
                button.setDisplayLabel(getI18n().getMessage(getSection() +
                            ".disableclientupdate.button"));
                // When client updates are enabled the label is set but the button is hidden, so
                // only enabling is offered from this page.
                button.setVisible(false);
            } else {
                button.setDisplayLabel(getI18n().getMessage(getSection() +
                            ".enableclientupdate.button"));
                button.setVisible(true);
            }
        }
    }

    /**
     * Sets the Client Update confirmation
     */
    private void setClientUpdateConfirmation() {
        String msg = null;
        if (isMaster()) {
            ReplicaCacheEntry replica = getReplica();
            // Sets the confirmation message depending on the fields
            if (replica.isClientUpdateEnabled()) {
                if (replica.isCatchingUp()) {
                    msg = getI18n().getMessage(getSection() +
                        ".disableclientupdate.catchingup.confirmation");
                } else {
                    msg = getI18n().getMessage(getSection() +
                        ".disableclientupdate.confirmation");
                }
            } else {
                // Enabling with no catch-up in progress leaves the message null, so no
                // confirmation is set.
                if (replica.isCatchingUp()) {
                    msg = getI18n().getMessage(getSection() +
                        ".enableclientupdate.catchingup.confirmation");
                }
            }
        }
        setDisplayFieldValue(CHILD_CLIENT_UPDATE_CONFIRMATION, msg);
    }

    /**
     * Toggles the repl-accept-client-update-enabled property of the
     * suffix and updates the cached replica properties.
     */
    private void changeClientUpdateState()
            throws NamingException, SlapyException {

        ReplicaCacheEntry replica = getReplica();
        String newValue;
        // Enabled becomes "stop" and disabled becomes "start".
        if (replica.isClientUpdateEnabled()) {
            newValue = "stop";
        } else {
            newValue = "start";
        }
        Map mods = new HashMap();
        mods.put("repl-accept-client-update-enabled", newValue);

        SlapyContext context = getSlapyContext();
        context.setSuffixProperties(getReplica().getSuffix().getDN(), mods);
        replica.getProperties().put(
            "repl-accept-client-update-enabled",
            new String[] {newValue});
    }
}
