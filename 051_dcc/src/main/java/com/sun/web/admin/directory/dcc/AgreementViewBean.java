/*
 * Displays and edits a single replication agreement. The agreement is looked up in the topology
 * cache by the ID held in page session. Its properties fill a property sheet covering connection
 * security, authentication, schedule, partial attribute lists and network sizes, and hidden fields
 * carry state flags and localized texts to the page. On OK the posted fields are validated, a
 * confirmation or information message may stop the update, and otherwise only the properties whose
 * values differ from the cached ones are sent through a SlapyContext and merged back into the
 * cache. Results of a handler live in fields of the bean that beginDisplay reads, and every
 * handler falls back to a go-back route when the agreement can no longer be found.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;

/**
 * Edit page for one agreement; most of its children come from the agreement property sheet XML,
 * and the rest are hidden fields, hrefs, buttons and the action menu built in createChild.
 */
public class AgreementViewBean extends DSInstanceAgreementActionViewBean {

    /**
     * Built once per bean instance by getBreadCrumbsModel and reused on later calls.
     */
    private CCBreadCrumbsModel _breadCrumbModel = null;
    /**
     * Set by updateServer only after the agreement write has succeeded, so the OK handler can tell
     * whether a later failure happened after the server was already changed.
     */
    private boolean _agreementUpdated = false;
    /**
     * Lazily built option lists for the minute (0 to 59) and hour (0 to 23) drop-downs, shared by
     * the begin and end combos.
     */
    private OptionList _minuteOptionList;
    private OptionList _hourOptionList;
    /**
     * Cached result of getAgreement; null means the ID in page session matched no agreement in the
     * topology cache, which every handler treats as the agreement having disappeared.
     */
    private AgreementCacheEntry _agreement;
    private CCAddRemoveModel _partialModel;
    /**
     * Stored partial attribute names, read once from the exclude list or else the include list and
     * kept sorted by the TreeSet.
     */
    private SortedSet _partialAttrs;
    /**
     * Set by the OK and confirm handlers so that beginDisplay keeps the error message they
     * produced instead of validating the fields again.
     */
    private boolean _userAction = false;
    /**
     * Both stay null unless the OK handler filled them; beginDisplay writes an empty string to the
     * hidden fields in that case.
     */
    private String _confirmationMessage;
    private String _informationMessage;

    // URLS ---------------------------------------------------------------------
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/Agreement.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
            ViewBeanUtils.getJSPPath() + "/AgreementNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
            ViewBeanUtils.getJSPPath() + "/AgreementNotAccessible.jsp";

    // XML Path
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";
    private static final String PROPERTY_SHEET_MODEL_XML = ViewBeanUtils.getXMLPath() + "/agreementpropertysheet.xml";

    // ---------------------------------------------------------------------------
    // CHILDREN

    private static final String CHILD_RADIO_SCHEDULE = "RadioSchedule";
    private static final String CHILD_RADIO_AUTHENTICATION = "RadioAuthentication";

    // TEXT FIELDS
    private static final String CHILD_CONNECTION_SECURE_TEXT = "ConnectionSecureText";
    private static final String CHILD_DESTINATION_HOST_TEXT = "DestinationHostText";
    private static final String CHILD_STATE_TEXT = "AgrementStateText";
    private static final String CHILD_DESCRIPTION_TEXT = "DescriptionText";
    private static final String CHILD_BINDDN_TEXT = "BindDNText";
    private static final String CHILD_BINDPWD_TEXT = "BindPwdText";

    // COMBOS
    private static final String CHILD_BEGIN_HOUR_COMBO = "BeginHourCombo";
    private static final String CHILD_END_HOUR_COMBO = "EndHourCombo";
    private static final String CHILD_BEGIN_MINUTE_COMBO = "BeginMinuteCombo";
    private static final String CHILD_END_MINUTE_COMBO = "EndMinuteCombo";
    private static final String CHILD_24_HOUR_CHECKBOX = "24HourCheckBox";
    private static final String CHILD_COMBO_PARTIAL = "ComboPartial";

    private static final String CHILD_PARTIAL_ADD_REMOVE = "PartialAddRemove";
    private static final String CHILD_WINDOW_SIZE_TEXT = "WindowSizeText";
    private static final String CHILD_GROUP_SIZE_TEXT = "GroupSizeText";
    // end children --------------------------------------------------------------

    // hidden
    private static final String CHILD_IS_SECURE_PORT = "IsSecurePort";
    private static final String CHILD_CERT_NOT_ALLOWED = "CertNotAllowed";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_HIDDEN_INFORMATION_MESSAGE = "InformationMessage";
    private static final String CHILD_IS_DESTINATION_RUNNING_HIDDEN = "IsDestinationServerRunningHidden";
    private static final String CHILD_AGREEMENT_ID_HIDDEN = "AgreementIDHidden";
    private static final String CHILD_CONFIRM_DISABLE_HIDDEN = "ConfirmDisableHidden";
    private static final String CHILD_CONFIRM_INITIALIZE_HIDDEN = "ConfirmInitializeHidden";
    private static final String CHILD_CONFIRM_DELETE_HIDDEN = "ConfirmDeleteHidden";
    private static final String CHILD_DESTINATION_STOPPED_MSG_HIDDEN = "DestinationStopped";
    private static final String CHILD_DISABLED_CANNOT_INIT_MSG_HIDDEN = "DisabledCannotInitialize";
    private static final String CHILD_INITIALIZING_MSG_HIDDEN = "IsInitializingMessageHidden";
    private static final String CHILD_IS_SUPPLIER_EMPTY_MSG_HIDDEN = "IsSupplierEmptyMessageHidden";
    private static final String CHILD_INITIALIZING_HIDDEN = "IsInitializingHidden";
    private static final String CHILD_IS_SUPPLIER_EMPTY_HIDDEN = "IsSupplierEmptyHidden";
    private static final String CHILD_BUTTON_ENABLE = "EnableButton";
    private static final String CHILD_BUTTON_DISABLE = "DisableButton";
    private static final String CHILD_BUTTON_TOPOLOGY = "ViewTopologyButton";
    private static final String CHILD_WARNING_IMAGE = "WarningImage";
    private static final String CHILD_AGREEMENTS_CALLER_HREF = "AgreementsCallerHref";
    private static final String CHILD_AGREEMENT_ACTION_MENU = "AgreementActionMenu";
    private static final String CHILD_AGREEMENT_ACTION_MENU_HREF = "AgreementActionMenuHref";
    /* end hidden --------------------------------------------------------------*/


    // ---------------------------------------------------------------------------
    // Field values
    private static final String REPLICATION_MANAGER = "replicationmanager";
    /**
     * Values of the authentication radio button, matched against the posted value in validation
     * and in updateModsForAuthentication.
     */
    private static final String BIND_DN = "binddn";
    private static final String CERTIFICATE = "certificate";


    /**
     * String forms of booleans used for hidden fields and checkbox values; the page compares
     * against these exact strings.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * Values of the schedule radio button: IN_SYNC stands for the stored schedule "*", SYNC_IN for
     * a time window with days.
     */
    private static final String IN_SYNC = "insync";
    private static final String SYNC_IN = "syncin";

    /**
     * Index order matters: the position of each checkbox is the digit used for that day in a
     * schedule, so Sunday is 0 and Saturday is 6.
     */
    private static final String[] CHILD_DAYS = {"SundayCheckBox",
            "MondayCheckBox", "TuesdayCheckBox", "WednesdayCheckBox",
            "ThursdayCheckBox", "FridayCheckBox", "SaturdayCheckBox"};

    /**
     * Values of the partial combo; getComboPartialValue derives one of these from the stored
     * include and exclude lists.
     */
    private static final String ALL_ATTRIBUTES = "allattributes";
    private static final String INCLUDE_ATTRIBUTES = "includeattributes";
    private static final String EXCLUDE_ATTRIBUTES = "excludeattributes";


    /**
     * Page-session keys; AGREEMENT_ID is also the prefix of the session attribute that records a
     * changed partial configuration.
     */
    public static final String EDIT_FROM_GLOBAL = "Edit from global";
    public static final String AGREEMENT_ID = "Agreement ID";

    private static final String CONNECTION_SECURE = "agreement.connectionsecure";
    private static final String CONNECTION_NOT_SECURE = "agreement.connectionnotsecure";

    /**
     * Shown in the network fields when the agreement has no transport-window-size or
     * transport-group-size property, or an empty one.
     */
    public static final int WINDOW_SIZE_DEFAULT = 10;
    public static final int GROUP_SIZE_DEFAULT = 1;

    /**
     * Inclusive bounds checked by getErrorForTextField; for example a window size of 0 or 65001 is
     * out of range while 1 and 65000 pass.
     */
    private static final int WINDOW_SIZE_MIN_VALUE = 1;
    private static final int WINDOW_SIZE_MAX_VALUE = 65000;

    private static final int GROUP_SIZE_MIN_VALUE = 1;
    private static final int GROUP_SIZE_MAX_VALUE = 100;

    private static final String COPY_AGREEMENT_CONFIGURATION_WIZARD_NAME =
            "CopyAgreementConfigurationWizardName";

    private static final String HELP_FILE_NAME = "proc-replication.html";

    // CONSTRUCTOR ---------------------------------------------------------------
    public AgreementViewBean() {
        // Hands the parent the normal page, the page for an inaccessible server and the page for a
        // stopped server.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    // beginDisplay --------------------------------------------------------------
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Fills the per-request hidden fields and alert before the parent renders; when the
        // agreement is gone it redirects instead of rendering.
        AgreementCacheEntry agreement = getAgreement();

        if (agreement != null) {
            // display alert message
            if (!_userAction) {
                // On a plain display the posted or stored values are validated so their problems
                // show at once; after a handler, the handler's own message is kept.
                _errorMessage = getErrorMessage();
            }

            if (_errorMessage != null) {
                setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            } else {
                resetAlertMessage();
            }

            // handle dialogs
            CCHiddenField confirmationMessage =
                    (CCHiddenField) getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE);
            // Hidden fields must never carry null, so a missing message becomes an empty string.
            confirmationMessage.setValue(_confirmationMessage == null ? "" : _confirmationMessage);

            CCHiddenField informationMessage =
                    (CCHiddenField) getChild(CHILD_HIDDEN_INFORMATION_MESSAGE);
            informationMessage.setValue(_informationMessage == null ? "" : _informationMessage);

            // Is destination server running?
            setDisplayFieldValue(CHILD_IS_DESTINATION_RUNNING_HIDDEN,
                    (ViewBeanUtils.isServerRunning(agreement.getTargetServer(), true, getSession()) ?
                            TRUE : FALSE));

            // The ID is URL-encoded for the page; if UTF-8 were not available the raw ID would be
            // used unchanged.
            String agreementID =
                    (String) getPageSessionAttribute(AGREEMENT_ID);

            try {
                agreementID = URLEncoder.encode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }

            setDisplayFieldValue(CHILD_AGREEMENT_ID_HIDDEN, agreementID);

            setDisplayFieldValue(CHILD_CONFIRM_DISABLE_HIDDEN, getI18n().getMessage(
                    "agreement.confirmdisable"));
            setDisplayFieldValue(CHILD_CONFIRM_INITIALIZE_HIDDEN, getI18n().getMessage(
                    "agreement.confirminitialize"));
            setDisplayFieldValue(CHILD_CONFIRM_DELETE_HIDDEN, getI18n().getMessage(
                    "agreement.confirmdelete"));
            setDisplayFieldValue(CHILD_DISABLED_CANNOT_INIT_MSG_HIDDEN, getI18n().getMessage(
                    "agreement.disabledcannotinitialize"));
            setDisplayFieldValue(CHILD_DESTINATION_STOPPED_MSG_HIDDEN, getI18n().getMessage(
                    "agreement.initializedestinationstopped"));

            setDisplayFieldValue(CHILD_INITIALIZING_MSG_HIDDEN, getI18n().getMessage(
                    "agreement.initializing"));
            setDisplayFieldValue(CHILD_IS_SUPPLIER_EMPTY_MSG_HIDDEN, getI18n().getMessage(
                    "agreement.supplierempty"));

            ReplicaCacheEntry destRep = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
            // Either kind of initialization of the target replica, from an agreement or from LDIF,
            // counts as initializing.
            boolean initializing = ViewBeanUtils.isBeingInitializedFromAgreement(destRep) ||
                    ViewBeanUtils.isBeingInitializedFromLDIF(destRep);
            setDisplayFieldValue(CHILD_INITIALIZING_HIDDEN, (initializing ? TRUE : FALSE));

            // A supplier replica with an entry count of 0 is flagged as empty for the page.
            boolean isSourceEmpty = (agreement.getReplica().getEntryCount() == 0);
            setDisplayFieldValue(CHILD_IS_SUPPLIER_EMPTY_HIDDEN, (isSourceEmpty ? TRUE : FALSE));

            boolean isEnabled = ViewBeanUtils.isAgreementEnabled(agreement);
            // Exactly one of the Enable and Disable buttons is disabled, depending on the
            // agreement's current state.
            disableButton(CHILD_BUTTON_ENABLE, isEnabled);
            disableButton(CHILD_BUTTON_DISABLE, !isEnabled);

            // The partial warning is shown in the two cases where partial settings cannot change:
            // an enabled agreement is skipped by updateModsForPartial, and a master destination is
            // rejected by getPartialErrorMessage.
            getPropertySheetModel().setVisible("PartialWarning",
                    (isEnabled || isDestinationMaster()));

            setDisplayFieldValue("IsAgreementEnabledHidden", (isEnabled ? TRUE : FALSE));

            setDisplayFieldValue("IsDestinationMasterHidden", (isDestinationMaster() ? TRUE : FALSE));
            if (isDestinationMaster()) {
                setDisplayFieldValue("WarningText", getSection() + ".partialwithtargetmaster");
            } else {
                setDisplayFieldValue("WarningText", getSection() + ".partialnotdisabled");
            }


            // check if partial configuration updated
            agreementID =
                    (String) getPageSessionAttribute(AGREEMENT_ID);

            // The flag is written by updateServer when the exclude list was modified, so the
            // warning keeps showing on every later display in the same session.
            if (Boolean.TRUE.equals(getSession().getAttribute(
                    agreementID + "modified agreement partial"))) {
                setInfoMessage("warning", getSection() + ".info.summary", getSection() + ".info.detail");
            } else {
                setInfoMessage(null, null, null);
            }

            super.beginDisplay(event);
        } else {
            handleAgreementDisappeared(getRequestContext());
        }
    }


    // HandleGo ------------------------------------------------------------------
    public void handleAgreementActionMenuHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Resets the action menu to its none-selected label and redisplays this page.
        setDisplayFieldValue(CHILD_AGREEMENT_ACTION_MENU, "agreements.noactionselected");

        forwardTo(event.getRequestContext());
    }

    /**
     * Validates, then checks for confirmation and information messages, and writes to the server
     * only when all three are null; on success it leaves the page, otherwise it redisplays with
     * the message.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Update
        if (getAgreement() != null) {
            boolean doForward = true;

            _errorMessage = getErrorMessage();

            // Set after validation, so beginDisplay shows this handler's result rather than
            // validating again.
            _userAction = true;

            if (_errorMessage == null) {
                // display warning dialogs
                _confirmationMessage = getConfirmationMessage();

                if (_confirmationMessage == null) {
                    _informationMessage = getInformationMessage();
                }
            }

            // A confirmation message stops the write here; accepting it goes through
            // handleConfirmHrefRequest, which writes without these checks.
            if (_errorMessage == null && _confirmationMessage == null && _informationMessage == null) {
                try {
                    // update the server
                    updateServer();

                    // go back
                    doForward = false;
                    handleGoBack(event.getRequestContext());
                } catch (NamingException ne) {
                    // When the write succeeded but a later step failed, the instance is reloaded
                    // and the message names the destination host; otherwise it names the local
                    // instance.
                    if (_agreementUpdated) {
                        getDirectoryServerInstance().loadCompletely();
                        _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                                ne, getDestinationHostText(), getI18n());
                    } else {
                        _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                                ne, getInstanceName(), getI18n());
                    }
                } catch (SlapyException sc) {
                    if (_agreementUpdated) {
                        getDirectoryServerInstance().loadCompletely();
                        _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                                sc, getDestinationHostText(), getI18n());
                    } else {
                        _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                                sc, getInstanceName(), getI18n());
                    }
                }
            }

            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        } else {
            handleAgreementDisappeared(event.getRequestContext());
        }
    }


    // handleCancelButtonRequest ---------------------------------------------------
    public void handleCancelButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        handleGoBack(event.getRequestContext());
    }


    // Confirmation href -------------------------------------------------
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        // Update
        if (getAgreement() != null) {
            // Reached from the ConfirmHref child; it writes directly, with no validation or
            // confirmation step, and on failure always reloads the instance before naming it in
            // the error.
            _userAction = true;
            boolean doForward = true;

            try {
                // update the server
                updateServer();

                // go back
                doForward = false;
                handleGoBack(event.getRequestContext());
            } catch (NamingException ne) {
                getDirectoryServerInstance().loadCompletely();
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
            } catch (SlapyException sc) {
                getDirectoryServerInstance().loadCompletely();
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
            }

            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        } else {
            handleAgreementDisappeared(event.getRequestContext());
        }
    }


    public void handleAgreementsCallerHrefRequest(RequestInvocationEvent event) {
        // A replica in page session means the agreements page of that replica can be rebuilt;
        // without one the page returns to whoever called it.
        if (getReplica() != null) {
            // replica is defined so caller is DSInstanceAgreements
            forwardToAgreementsPage(event.getRequestContext());
        } else {
            // Caller is Replicas page
            forwardToCaller(event.getRequestContext());
        }
    }

    public void handleManageSetsHrefRequest(RequestInvocationEvent event) {
        if (getAgreement() != null) {
            // Copies this page's session information into the partial replication bean before
            // registering its children and forwarding to it.
            PartialReplicationViewBean vb = (PartialReplicationViewBean)
                    getViewBean(PartialReplicationViewBean.class);
            setPageSessionInformation(vb);
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else {
            handleAgreementDisappeared(event.getRequestContext());
        }
    }

    public void handleNewSetButtonRequest(RequestInvocationEvent event) {
        if (getAgreement() != null) {
            forwardTo(event.getRequestContext());
        } else {
            handleAgreementDisappeared(event.getRequestContext());
        }
    }

    public void handleEnableButtonRequest(RequestInvocationEvent event) {
        // Stub: only redisplays the page
        handleNewSetButtonRequest(event);
    }

    public void handleDisableButtonRequest(RequestInvocationEvent event) {
        // Stub: only redisplays the page
        handleNewSetButtonRequest(event);
    }


    // Create Child --------------------------------------------------------------
    @Override
    protected int getThresoldValue() {
        // Uses the same threshold as the suffixes page, read from the session.
        return SuffixesViewBean.getThresoldValue(getSession());
    }

    @Override
    protected View createChild(String name) {

        // Children are matched by name in a fixed order: page title, hidden fields and hrefs,
        // warning image, action menu and buttons, then property sheet children, page title
        // children and finally the parent.
        View o = null;

        if (name.equals("PageTitle")) {
            o = new CCPageTitle(this, getPageTitleModel(), name);
            if (getAgreement() != null) {
                // set the title
                String replicaSource = ViewBeanUtils.getReplicaDisplay(getAgreement().getReplica(), getI18n());
                String[] arg = {replicaSource};
                String title = getI18n().getMessage(getSection() + ".pagetitle", arg);
                getPageTitleModel().setPageTitleText(title);
            }
        } else if (name.equals(CHILD_IS_SECURE_PORT)) {
            String value = null;
            if (getAgreement() != null) {
                value = (ViewBeanUtils.isAgreementSecure(getAgreement()) ? TRUE : FALSE);
            }

            o = new CCHiddenField(this, name, value);
            // Cannot set default value. It must be dynamic
        } else if (name.equals(CHILD_CERT_NOT_ALLOWED)) {
            String msg = getI18n().getMessage(getSection() + ".nonsecureportcertnotallowed");
            o = new CCHiddenField(this, name, msg);
        } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE) ||
                name.equals(CHILD_HIDDEN_INFORMATION_MESSAGE) ||
                name.equals(CHILD_AGREEMENT_ID_HIDDEN) ||
                name.equals(CHILD_CONFIRM_DISABLE_HIDDEN) ||
                name.equals(CHILD_CONFIRM_INITIALIZE_HIDDEN) ||
                name.equals(CHILD_CONFIRM_DELETE_HIDDEN) ||
                name.equals(CHILD_IS_DESTINATION_RUNNING_HIDDEN) ||
                name.equals(CHILD_DESTINATION_STOPPED_MSG_HIDDEN) ||
                name.equals(CHILD_DISABLED_CANNOT_INIT_MSG_HIDDEN) ||
                name.equals(CHILD_INITIALIZING_HIDDEN) ||
                name.equals(CHILD_IS_SUPPLIER_EMPTY_HIDDEN) ||
                name.equals(CHILD_INITIALIZING_MSG_HIDDEN) ||
                name.equals(CHILD_IS_SUPPLIER_EMPTY_MSG_HIDDEN)) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONFIRMED_HREF) ||
                name.equals(CHILD_AGREEMENTS_CALLER_HREF) ||
                name.equals(CHILD_AGREEMENT_ACTION_MENU_HREF)) {
            o = new CCHref(this, name, null);
        } else if (name.equals(CHILD_WARNING_IMAGE)) {
            CCImageField image = new CCImageField(this, name, CCImage.ALERT_WARNING_SMALL);
            // The warning icon is shown at 11 by 11 pixels.
            image.setHeight(Integer.parseInt("11"));
            image.setWidth(Integer.parseInt("11"));
            o = image;
        } else if (name.equals(CHILD_AGREEMENT_ACTION_MENU)) {
            WizardLauncherDropDownMenu actionMenu =
                    new WizardLauncherDropDownMenu(this, name, null);

            // The menu gets the option list from createTableActions and a map of wizard models
            // keyed by option position.
            actionMenu.setOptions(createTableActions());
            actionMenu.setLabelForNoneSelected("agreements.noactionselected");

            // create and set wizard models
            HashMap hmWizardModels = createAgreementWizardModelsForActionMenu();
            actionMenu.setWizardModels(hmWizardModels);
            o = actionMenu;
        } else if (name.equals(CHILD_BUTTON_ENABLE) ||
                name.equals(CHILD_BUTTON_DISABLE) ||
                name.equals(CHILD_BUTTON_TOPOLOGY)) {
            o = new CCButton(this, name, null);
        } else {
            // Property sheet children are created by the model; the four time combos then receive
            // the shared hour or minute option lists.
            if (getPropertySheetModel().isChildSupported(name)) {
                o = getPropertySheetModel().createChild(this, name);
                if (name.equals(CHILD_BEGIN_HOUR_COMBO) ||
                        name.equals(CHILD_END_HOUR_COMBO)) {
                    ((CCDropDownMenu) o).setOptions(getHourOptionList());
                } else if (name.equals(CHILD_BEGIN_MINUTE_COMBO) ||
                        name.equals(CHILD_END_MINUTE_COMBO)) {
                    ((CCDropDownMenu) o).setOptions(getMinuteOptionList());
                }
            } else if (getPageTitleModel().isChildSupported(name)) {
                o = getPageTitleModel().createChild(this, name);
            } else {
                o = super.createChild(name);
            }
        }

        return o;
    }


    // CHildren ------------------------------------------------------------------
    @Override
    protected void createTabsModel() {
        // Replaces the view bean class registered under key 12 of the parent's map with this
        // class.
        super.createTabsModel();
        // Override the KeyMap
        getVBClasses().put(new Integer(12),
                AgreementViewBean.class);
    }


    @Override
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "agreement");
        setProperty("Use Table", Boolean.FALSE);
        // This page uses its own help file.
        setProperty("help file", HELP_FILE_NAME);
    }

    @Override
    protected String getTitleModelXML() {
        return TITLE_MODEL_XML;
    }

    @Override
    public void registerChildren() {
        // Registers the children that createChild builds outside the property sheet so they can be
        // looked up by name.
        super.registerChildren();
        registerChild(CHILD_IS_SECURE_PORT, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);

        registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
        registerChild(CHILD_AGREEMENTS_CALLER_HREF, CCHref.class);
        registerChild(CHILD_AGREEMENT_ACTION_MENU_HREF, CCHref.class);
        registerChild(CHILD_AGREEMENT_ACTION_MENU, CCDropDownMenu.class);

        registerChild(CHILD_AGREEMENT_ID_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_IS_DESTINATION_RUNNING_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_DESTINATION_STOPPED_MSG_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_DISABLED_CANNOT_INIT_MSG_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_INITIALIZING_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_IS_SUPPLIER_EMPTY_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_INITIALIZING_MSG_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_IS_SUPPLIER_EMPTY_MSG_HIDDEN,
                CCHiddenField.class);

        registerChild(CHILD_BUTTON_ENABLE, CCButton.class);
        registerChild(CHILD_BUTTON_DISABLE, CCButton.class);
        registerChild(CHILD_BUTTON_TOPOLOGY, CCButton.class);
    }

    // Model ---------------------------------------------------------------------
    @Override
    protected void updateContentsForRefresh() {
        // Update fields have to be refreshed
        if (getAgreement() != null) {
            // A refresh rebuilds the sheet values from the cached agreement; nothing is done when
            // the agreement is gone.
            initContentsOfPropertySheetModel();
        }
    }

    // Property Sheet Model
    @Override
    protected CCPropertySheetModel getPropertySheetModel() {
        // Created lazily and filled from the agreement at creation; with no agreement the model
        // stays empty and only a debug trace is printed.
        if (_propertySheetModel == null) {
            _propertySheetModel = new CCPropertySheetModel(
                    getServletContext(), getPropertySheetModelXML());
            if (getAgreement() != null) {
                initContentsOfPropertySheetModel();
            } else {
                ViewBeanUtils.printStackTrace();
            }
        }
        return _propertySheetModel;
    }

    @Override
    protected String getPropertySheetModelXML() {
        return PROPERTY_SHEET_MODEL_XML;
    }

    @Override
    protected void initContentsOfPropertySheetModel() {
        // Assumes both the model and the agreement exist; each caller checks the agreement before
        // calling.
        _propertySheetModel.setValue(CHILD_DESTINATION_HOST_TEXT, getDestinationHostText());
        _propertySheetModel.setValue(CHILD_STATE_TEXT, getStateText());
        _propertySheetModel.setValue(CHILD_DESCRIPTION_TEXT, getDescriptionText());

        initModelForConnection();
        initModelForSchedule();
        initModelForPartial();
        initModelForNetwork();
    }


    // BreadcrumbModel -----------------------------------------------------------
    @Override
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        // Builds three rows: the first caller, a second caller and the agreements of the suffix,
        // labelled with the suffix DN or an empty string.
        if (_breadCrumbModel == null) {
            // Create bread crumbs model
            String caller = (String) getPageSessionAttribute("Caller");

            String suffixDN = getSuffixDN();
            if (suffixDN == null) {
                suffixDN = "";
            }

            _breadCrumbModel = new CCBreadCrumbsModel(
                    getI18n().getMessage(getSection() + ".breadcrumb"));

            _breadCrumbModel.setUseGrayBg("true");

            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", "CallerHref");
            _breadCrumbModel.setValue("label", getCallerText(caller));
            _breadCrumbModel.setValue("status", getCallerTitle(caller));

            // Coming from the agreements or suffixes page, the second crumb always points to the
            // suffixes page, matching the override of forwardToCaller2.
            if ("agreementsPage".equals(caller) ||
                    "suffixesPage".equals(caller)) {
                _breadCrumbModel.appendRow();

                caller = "suffixesPage";
                _breadCrumbModel.setValue("commandField", "Caller2Href");
                _breadCrumbModel.setValue("label", getCaller2Text(caller));
                _breadCrumbModel.setValue("status", getCaller2Title(caller));
            } else {
                _breadCrumbModel.appendRow();

                caller = (String) getPageSessionAttribute("Caller2");
                _breadCrumbModel.setValue("commandField", "Caller2Href");
                _breadCrumbModel.setValue("label", getCaller2Text(caller));
                _breadCrumbModel.setValue("status", getCaller2Title(caller));
            }

            // The last crumb goes through the AgreementsCallerHref child, handled by
            // handleAgreementsCallerHrefRequest.
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", CHILD_AGREEMENTS_CALLER_HREF);
            String[] arg = {suffixDN};
            String label = getI18n().getMessage(getSection() + ".agreementsbreadcrumb.label", arg);
            String title = getI18n().getMessage(getSection() + ".agreementsbreadcrumb.title", arg);
            _breadCrumbModel.setValue("label", label);
            _breadCrumbModel.setValue("status", title);
        }

        return _breadCrumbModel;
    }


    // --------------------------------------------------------------------------
    // Private
    private AgreementCacheEntry getAgreement() {
        // Looked up once per bean instance by the ID in page session; a missing ID or unknown
        // agreement leaves the field null, so the lookup is repeated on the next call.
        if (_agreement == null) {
            String agreementID =
                    (String) getPageSessionAttribute(AGREEMENT_ID);

            _agreement =
                    ViewBeanUtils.getAgreementForID(agreementID,
                            getTopologyCache().getAllAgreements());
        }

        return _agreement;
    }


    private String getDestinationHostText() {
        AgreementCacheEntry agreement = getAgreement();
        DSServerCacheEntry targetServer = agreement.getTargetServer();

        String text;

        // A secure agreement uses the secure display form of the target server, otherwise the
        // plain host display.
        if (ViewBeanUtils.isAgreementSecure(agreement)) {
            text = ViewBeanUtils.getDestinationHostDisplaySecure(
                    targetServer, getI18n());
        } else {
            text = ViewBeanUtils.getHostDisplay(targetServer, getI18n());
        }

        return text;
    }

    private String getDestinationHostName() {
        return (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "host");
    }

    private String getDestinationPort() {
        return (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "port");
    }


    private String getStateText() {
        String text;
        if (ViewBeanUtils.isAgreementEnabled(getAgreement())) {
            text = "agreement.enabled";
        } else {
            text = "agreement.disabled";
        }

        return text;
    }


    private String getDescriptionText() {
        String text = (String) ViewBeanUtils.getFirstValue(getAgreement().getProperties(), "desc");
        return text;
    }

    private void initModelForConnection() {

        // Security
        boolean isSSL = ViewBeanUtils.isAgreementSecure(getAgreement());
        _propertySheetModel.setValue(CHILD_CONNECTION_SECURE_TEXT,
                (isSSL ? CONNECTION_SECURE : CONNECTION_NOT_SECURE));

        // Authentication
        String authentication = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "auth-protocol");

        // A missing auth-protocol counts as bind authentication; only "ssl-client", compared
        // without case, means certificate authentication.
        boolean useBind = true;
        if (authentication != null) {
            useBind = !authentication.equalsIgnoreCase("ssl-client");
        }

        boolean useReplicationManager = false;

        String bindDN = null;

        if (useBind) {
            bindDN = (String) ViewBeanUtils.getFirstValue(
                    getAgreement().getProperties(), "auth-bind-dn");

            // Both DNs are lowercased before comparison; for example a bind DN of "CN=Replication
            // Manager,cn=replication,cn=config" selects the replication manager radio.
            if (bindDN != null) {
                useReplicationManager =
                        ViewBeanUtils.areDNsEqual(
                                bindDN.toLowerCase(),
                                "cn=replication manager,cn=replication,cn=config".toLowerCase());
            }
        }

        if (useReplicationManager) {
            // Use replication manager
            _propertySheetModel.setValue(CHILD_RADIO_AUTHENTICATION,
                    REPLICATION_MANAGER);
        } else if (useBind) {
            // User DN
            _propertySheetModel.setValue(CHILD_BINDDN_TEXT, bindDN);
            _propertySheetModel.setValue(CHILD_RADIO_AUTHENTICATION,
                    BIND_DN);
        } else {
            // Certificate
            _propertySheetModel.setValue(CHILD_RADIO_AUTHENTICATION,
                    CERTIFICATE);
        }

        // The DN and password fields are filled only for a custom bind DN; the replication manager
        // and certificate choices leave them untouched.
        if (useBind && !useReplicationManager) {
            String bindPwd = (String) ViewBeanUtils.getFirstValue(
                    getAgreement().getProperties(), "auth-pwd");
            _propertySheetModel.setValue(CHILD_BINDPWD_TEXT, bindPwd);
        }
    }


    /**
     * A missing schedule or "*" means always in sync; anything else is parsed as pairs of tokens
     * "hhmm-hhmm days".
     */
    private void initModelForSchedule() {
        // Schedule
        String schedule = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "repl-schedule");
        boolean inSync = true;

        if (schedule != null) {
            inSync = schedule.equals("*");
        }

        if (inSync) {
            _propertySheetModel.setValue(CHILD_RADIO_SCHEDULE, IN_SYNC);
        } else {
            _propertySheetModel.setValue(CHILD_RADIO_SCHEDULE, SYNC_IN);

            // Example: "0800-1730 135" gives begin 08:00, end 17:30 and checks Monday, Wednesday
            // and Friday, because days is searched for the digits 0 to 6.
            schedule = schedule.trim();
            StringTokenizer st = new StringTokenizer(schedule, " ");

            while (st.hasMoreTokens()) {
                // hhmm-hhmm days
                // begin time, end time, day numbers
                String time = st.nextToken();
                // A time token with no day token after it makes nextToken throw
                // NoSuchElementException; with several pairs, each pair overwrites the fields set
                // by the one before.
                String days = st.nextToken();

                // Schedule hours
                String beginHour = time.substring(0, 2);
                String beginMinute = time.substring(2, 4);
                String endHour = time.substring(5, 7);
                String endMinute = time.substring(7, 9);

                _propertySheetModel.setValue(CHILD_RADIO_SCHEDULE, SYNC_IN);
                _propertySheetModel.setValue(CHILD_BEGIN_HOUR_COMBO, beginHour);
                _propertySheetModel.setValue(CHILD_END_HOUR_COMBO, endHour);
                _propertySheetModel.setValue(CHILD_BEGIN_MINUTE_COMBO, beginMinute);
                _propertySheetModel.setValue(CHILD_END_MINUTE_COMBO, endMinute);
                if (beginHour.equals("00") &&
                        beginMinute.equals("00") &&
                        endHour.equals("23") &&
                        endMinute.equals("59")) {
                    // The window 00:00 to 23:59 is shown as the 24-hour checkbox rather than as
                    // combo values.
                    _propertySheetModel.setValue(CHILD_24_HOUR_CHECKBOX, TRUE);
                } else {
                    _propertySheetModel.setValue(CHILD_24_HOUR_CHECKBOX, FALSE);
                }

                for (int i = 0; i < CHILD_DAYS.length; i++) {
                    if (days.indexOf(String.valueOf(i)) != -1) {
                        _propertySheetModel.setValue(CHILD_DAYS[i], TRUE);
                    } else {
                        _propertySheetModel.setValue(CHILD_DAYS[i], FALSE);
                    }
                }
            }
        }
    }


    private void initModelForPartial() {
        //Partial
        // partial can be set only if this aggreement
        // is disabled
        _propertySheetModel.setModel(CHILD_PARTIAL_ADD_REMOVE, getPartialAddRemoveModel());
        _propertySheetModel.setValue(CHILD_COMBO_PARTIAL, getComboPartialValue());
        getPartialAddRemoveModel().setAvailableOptionList(getAvailableAttributesOptionList());
        getPartialAddRemoveModel().setSelectedOptionList(getPartialAttributesOptionList());
    }

    private void initModelForNetwork() {
        //Network
        String text = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "transport-window-size");
        // A missing or empty property shows the default instead; the same fallback is applied to
        // the group size below.
        if (text == null || text.length() == 0) {
            text = String.valueOf(WINDOW_SIZE_DEFAULT);
        }
        _propertySheetModel.setValue(CHILD_WINDOW_SIZE_TEXT, text);

        text = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "transport-group-size");
        if (text == null || text.length() == 0) {
            text = String.valueOf(GROUP_SIZE_DEFAULT);
        }

        _propertySheetModel.setValue(CHILD_GROUP_SIZE_TEXT, text);
    }


    /**
     * Collects the changed properties, writes them in one call keyed by suffix DN, destination
     * host and port, then updates the cache and follows up; it does nothing when no field changed.
     */
    protected void updateServer()
            throws NamingException, SlapyException {

        // Reset first so that a failure inside setReplAgmtProperties leaves it false for the OK
        // handler.
        _agreementUpdated = false;

        Map mods = getModifications();
        if (mods.size() > 0) {
            SlapyContext context = getSlapyContext();

            context.setReplAgmtProperties(getSuffixDN(),
                    getDestinationHostName(), getDestinationPort(), mods);

            // From here on the server holds the new values, so a later exception is reported
            // against the destination host.
            _agreementUpdated = true;

            // update the cached properties
            getAgreement().getProperties().putAll(mods);

            // The mods have already been merged into the cached properties, so this reads the
            // authentication protocol that is now in effect.
            String authentication = (String) ViewBeanUtils.getFirstValue(
                    getAgreement().getProperties(), "auth-protocol");

            // Harmonizing runs only for bind authentication; certificate agreements and agreements
            // without auth-protocol skip it.
            if (authentication != null && !authentication.equalsIgnoreCase("ssl-client")) {
                ViewBeanUtils.harmonizeAgreementIfNeeded(getSuffixDN(),
                        getDestinationHostName(), getDestinationPort(),
                        getAgreement().getProperties(), context,
                        getDirectoryServerInstance(),
                        getAgreement().getTargetServer(),
                        getSession());
            }

            // The flag is keyed on the exclude-list modification and is what beginDisplay reads to
            // show the partial warning.
            if (mods.get("repl-fractional-exclude-attr") != null) {
                String agreementID =
                        (String) getPageSessionAttribute(AGREEMENT_ID);

                getSession().setAttribute(agreementID +
                        "modified agreement partial",
                        Boolean.TRUE);
            }
        }
    }

    @Override
    protected void forwardToCaller2(RequestContext context) {
        // Coming from the suffixes or agreements page, the second caller is forced to the suffixes
        // page before the parent forwards.
        String caller = (String) getPageSessionAttribute("Caller");
        // Return to the suffixes page when coming from the suffixes or agreements page
        if ("suffixesPage".equals(caller) ||
                "agreementsPage".equals(caller)) {
            setPageSessionAttribute("Caller2",
                    "suffixesPage");
        }
        super.forwardToCaller2(context);
    }

    private Map getModifications() {
        // Keys are agreement property names; description and network sizes are stored as strings,
        // while schedule and partial values are stored as string arrays.
        Map mods = new HashMap();
        if (isDescriptionModified()) {
            mods.put("desc", getDisplayFieldStringValue(CHILD_DESCRIPTION_TEXT));
        }

        updateModsForAuthentication(mods);

        updateModsForSchedule(mods);

        updateModsForPartial(mods);

        if (isWindowSizeModified()) {
            mods.put("transport-window-size", getDisplayFieldStringValue(CHILD_WINDOW_SIZE_TEXT));
        }

        if (isGroupSizeModified()) {
            mods.put("transport-group-size", getDisplayFieldStringValue(CHILD_GROUP_SIZE_TEXT));
        }

        return mods;
    }


    // Validation ----------------------------------------------------------------
    private String getErrorMessage() {
        // Each of the four validators runs every time, even after an error, because each one also
        // sets or clears the error markers on its own labels.
        String msg = getAuthenticationErrorMessage();

        String m = getScheduleErrorMessage();
        if (m != null) {
            msg = ViewBeanUtils.addToErrorMessage(msg, m);
        }

        m = getPartialErrorMessage();
        if (m != null) {
            msg = ViewBeanUtils.addToErrorMessage(msg, m);
        }

        m = getNetworkErrorMessage();
        if (m != null) {
            msg = ViewBeanUtils.addToErrorMessage(msg, m);

        }

        return msg;
    }


    private String getAuthenticationErrorMessage() {

        String errorMessage = null;

        Object value = getDisplayFieldValue(CHILD_RADIO_AUTHENTICATION);

        // Markers are cleared first so a corrected field loses its marker on the next submit.
        setShowLabelError("AuthenticationProperty", false);
        setShowLabelError("PasswordProperty", false);

        // Only the bind DN choice is checked; the replication manager and certificate choices need
        // no input.
        if (BIND_DN.equals(value)) {
            // DN
            String dn = (String) getDisplayFieldValue(CHILD_BINDDN_TEXT);

            if (dn == null || dn.length() == 0) {
                errorMessage = getI18n().getMessage(getSection() + ".nobinddn");
            } else if (!ViewBeanUtils.isDN(dn)) {
                errorMessage = getI18n().getMessage(getSection() + ".invalidbinddn");
            }

            setShowLabelError("AuthenticationProperty", (errorMessage != null));

            // Password
            String pwd = getDisplayFieldStringValue(CHILD_BINDPWD_TEXT);

            if (pwd == null || pwd.length() == 0) {
                errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                        getI18n().getMessage(getSection() + ".nobindpwd"));

                setShowLabelError("PasswordProperty", true);
            }
        }

        return errorMessage;
    }


    private String getScheduleErrorMessage() {

        String errorMessage = null;

        // Check if one day is checked
        CCRadioButton radio = (CCRadioButton) getChild(CHILD_RADIO_SCHEDULE);
        Object value = radio.getValue();

        // A day and a time window are required only when the schedule is not in sync.
        if (!IN_SYNC.equals(value)) {
            boolean dayChecked = false;
            for (int i = 0; i < CHILD_DAYS.length && !dayChecked; i++) {
                CCCheckBox cb = (CCCheckBox) getChild(CHILD_DAYS[i]);
                dayChecked = TRUE.equals(cb.getValue());
            }

            if (!dayChecked) {
                errorMessage = getI18n().getMessage(getSection() + ".nodaychecked");
            }

            // Times are checked only when the 24-hour box is not set, because the full-day window
            // is known to be valid.
            if (FALSE.equals(getDisplayFieldValue(CHILD_24_HOUR_CHECKBOX))) {
                String beginHour = (String) getDisplayFieldValue(CHILD_BEGIN_HOUR_COMBO);
                String endHour = (String) getDisplayFieldValue(CHILD_END_HOUR_COMBO);

                String beginMinute = (String) getDisplayFieldValue(CHILD_BEGIN_MINUTE_COMBO);
                String endMinute = (String) getDisplayFieldValue(CHILD_END_MINUTE_COMBO);

                boolean endBeforeBegin = false;
                boolean endEqualStart = false;
                // Times are compared as strings, which orders them correctly for two-character
                // values; for example begin 17 and end 08 gives endbeforestart, and 09:30 to 09:30
                // gives endequalstart.
                if (endHour.compareTo(beginHour) < 0) {
                    endBeforeBegin = true;
                } else if (endHour.equals(beginHour)) {
                    endBeforeBegin = (endMinute.compareTo(beginMinute) < 0);
                    endEqualStart = endMinute.equals(beginMinute);
                }

                String err2 = null;
                if (endBeforeBegin) {
                    err2 = getI18n().getMessage(getSection() + ".endbeforestart");
                } else if (endEqualStart) {
                    err2 = getI18n().getMessage(getSection() + ".endequalstart");
                }

                if (err2 != null) {
                    errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, err2);
                }
            }
        }

        setShowLabelError("ScheduleProperty", (errorMessage != null));

        return errorMessage;
    }


    private String getPartialErrorMessage() {
        String errorMessage = null;
        Object value = getDisplayFieldValue(CHILD_COMBO_PARTIAL);

        // No check here whether the agreement is enabled;
        // it is done in the jsp

        if (!ALL_ATTRIBUTES.equals(value)) {
            // Any mode other than all attributes is refused for a master destination, and
            // otherwise needs at least one selected attribute.
            if (isDestinationMaster()) {
                errorMessage = getI18n().getMessage("agreement.partialwithtargetmaster");
            } else if (getSelectedAttributes().size() == 0) {
                errorMessage = getI18n().getMessage("agreement.partialwithnoattributes");
            }
        }

        return errorMessage;
    }


    private String getNetworkErrorMessage() {
        // Both fields are always checked so each label's marker reflects its own field.
        String err1 = getErrorForTextField(CHILD_WINDOW_SIZE_TEXT,
                WINDOW_SIZE_MIN_VALUE, WINDOW_SIZE_MAX_VALUE, "invalidwindowsize");

        String err2 = getErrorForTextField(CHILD_GROUP_SIZE_TEXT,
                GROUP_SIZE_MIN_VALUE, GROUP_SIZE_MAX_VALUE, "invalidgroupsize");

        String errorMessage = err1;

        if (err2 != null) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, err2);
        }

        setShowLabelError("WindowSizeProperty", (err1 != null));

        setShowLabelError("GroupSizeProperty", (err2 != null));

        return errorMessage;
    }

    private String getErrorForTextField(String fieldName, int minValue, int maxValue,
                                        String errorSubSection) {
        String errorMessage = null;

        String value = (String) getDisplayFieldValue(fieldName);

        String[] args;

        try {
            // A non-numeric, empty or null value makes parseInt throw NumberFormatException and
            // yields the nonumber message; a number outside the bounds yields outofrange with the
            // two bounds as arguments.
            int v = Integer.parseInt(value);

            if (!isValidValue(v, minValue, maxValue)) {
                args = new String[]{String.valueOf(minValue),
                        String.valueOf(maxValue)};
                errorMessage = getI18n().getMessage(getSection() +
                        "." + errorSubSection + ".outofrange", args);
            }
        } catch (NumberFormatException nfe) {
            errorMessage = getI18n().getMessage(getSection() +
                    "." + errorSubSection + ".nonumber");
        }

        return errorMessage;
    }

    /**
     * Computes the modifications again from the posted fields; a partial change asks for
     * confirmation, and a credential change asks only when a test bind with the new values fails.
     */
    private String getConfirmationMessage() {
        String confirmationMessage = null;

        CCRadioButton radio = (CCRadioButton)
                getChild(CHILD_RADIO_AUTHENTICATION);

        Object radioValue = radio.getValue();

        // If changing partial
        Map mods = getModifications();
        // A key present in the map marks a change, even when its value is a reset array.
        if (mods.get("repl-fractional-exclude-attr") != null ||
                mods.get("repl-fractional-include-attr") != null) {
            confirmationMessage =
                    getI18n().getMessage(getSection() + ".partialchanged.confirmation");
        } else if ((BIND_DN.equals(radioValue) && mods.get("auth-bind-dn") != null) ||
                mods.get("auth-pwd") != null) {
            // The hidden secure-port field, set when the page was built, decides between ldaps and
            // ldap for the test bind.
            boolean isSecure = "true".equals(getDisplayFieldValue(CHILD_IS_SECURE_PORT));
            if (!canConnect(getDestinationHostName(), getDestinationPort(), isSecure,
                    getDisplayFieldStringValue(CHILD_BINDDN_TEXT),
                    getDisplayFieldStringValue(CHILD_BINDPWD_TEXT))) {
                confirmationMessage =
                        getI18n().getMessage(getSection() + ".couldnotconnect.confirmation");
            }
        }

        return confirmationMessage;
    }

    private String getInformationMessage() {
        String informationMessage = null;

        boolean partialChanged = false;
        if (partialChanged) {
            informationMessage =
                    getI18n().getMessage(getSection() + ".partialchanged");
        }

        return informationMessage;
    }


    // Utility -------------------------------------------------------------------
    private boolean isValidValue(int value, int minValue, int maxValue) {
        // Both bounds are inclusive.
        boolean isValid =
                (minValue <= value && value <= maxValue);
        return isValid;
    }


    private OptionList getHourOptionList() {
        if (_hourOptionList == null) {
            // Built once and reused by the begin and end hour combos.
            _hourOptionList = ViewBeanUtils.getNumberOptionList(0, 23);
        }
        return _hourOptionList;
    }

    private OptionList getMinuteOptionList() {
        if (_minuteOptionList == null) {
            _minuteOptionList = ViewBeanUtils.getNumberOptionList(0, 59);
        }
        return _minuteOptionList;
    }


    private void forwardToAgreementsPage(RequestContext context) {
        // The agreement ID is removed from this page's session, then instance, replica and both
        // caller values are copied to the target, whose children are registered before it is
        // forwarded.
        removePageSessionAttribute(AGREEMENT_ID);
        DSInstanceAgreementsViewBean targetView = (DSInstanceAgreementsViewBean)
                getViewBean(DSInstanceAgreementsViewBean.class);

        targetView.setPageSessionAttribute("instance id",
                (String) getPageSessionAttribute("instance id"));

        targetView.setPageSessionAttribute("ReplicaID",
                (String) getPageSessionAttribute("ReplicaID"));

        targetView.setPageSessionAttribute("Caller",
                (String) getPageSessionAttribute("Caller"));

        targetView.setPageSessionAttribute("Caller2",
                (String) getPageSessionAttribute("Caller2"));

        targetView.registerChildren();

        targetView.forwardTo(context);
    }


    private boolean isDescriptionModified() {
        return isModified(CHILD_DESCRIPTION_TEXT, getDescriptionText());
    }

    private boolean isWindowSizeModified() {
        return isModified(CHILD_WINDOW_SIZE_TEXT, (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "transport-window-size"));
    }

    private boolean isGroupSizeModified() {
        return isModified(CHILD_GROUP_SIZE_TEXT, (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "transport-group-size"));
    }

    /**
     * When the field is null it counts as changed only if the old value was non-empty; for example
     * a null field with no stored description is unchanged, while "old" in store and "new" in the
     * field is a change.
     */
    private boolean isModified(String fieldName, String oldValue) {
        boolean isModified = false;

        String newValue = getDisplayFieldStringValue(fieldName);
        if (newValue != null) {
            isModified = !newValue.equals(oldValue);
        } else {
            isModified = (oldValue != null && oldValue.length() > 0);
        }
        return isModified;
    }


    // Mods ----------------------------------------------------------------------
    // UpdateDirectory

    private void updateModsForAuthentication(Map mods) {
        /*
        auth-protocol
        auth-bind-dn
        auth-pwd
         */

        String authentication = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "auth-protocol");

        // The current authentication is derived from the cached properties the same way as in
        // initModelForConnection, then compared with the posted radio value to decide which
        // properties to write.
        boolean usedBind = true;
        if (authentication != null) {
            usedBind = !authentication.equalsIgnoreCase("ssl-client");
        }

        boolean usedReplicationManager = false;

        String bindDN = null;

        if (usedBind) {
            bindDN = (String) ViewBeanUtils.getFirstValue(
                    getAgreement().getProperties(), "auth-bind-dn");

            if (bindDN != null) {
                usedReplicationManager =
                        ViewBeanUtils.areDNsEqual(
                                bindDN.toLowerCase(),
                                "cn=replication manager,cn=replication,cn=config".toLowerCase());
            }
        }


        Object radioValue = getDisplayFieldValue(CHILD_RADIO_AUTHENTICATION);
        // Switching to the replication manager writes only the fixed DN; a former certificate
        // agreement also gets the protocol "ssl-simple". No password is written.
        if (REPLICATION_MANAGER.equals(radioValue)) {
            if (!usedReplicationManager) {
                // Replication manager was not set before
                mods.put("auth-bind-dn",
                        "cn=replication manager,cn=replication,cn=config");
                if (!usedBind) {
                    // It was Certificate
                    mods.put("auth-protocol", "ssl-simple");
                }
            }

            // else: no change
        } else if (BIND_DN.equals(radioValue)) {
            // Coming from the replication manager or a certificate, both the DN and the password
            // from the page are written.
            if (usedReplicationManager || !usedBind) {
                // Replication manager or Certificate was set before
                mods.put("auth-bind-dn",
                        getDisplayFieldStringValue(CHILD_BINDDN_TEXT));

                mods.put("auth-pwd",
                        getDisplayFieldStringValue(CHILD_BINDPWD_TEXT));

                if (!usedBind) {
                    // It was Certificate
                    mods.put("auth-protocol", "ssl-simple");
                }
            } else if (usedBind) {
                // check change in DN and PWD
                String newBindDN = getDisplayFieldStringValue(CHILD_BINDDN_TEXT);
                // For an existing custom DN each value is written only if it differs from the
                // cached one.
                String newBindPwd = getDisplayFieldStringValue(CHILD_BINDPWD_TEXT);

                if (!newBindDN.equals(bindDN)) {
                    mods.put("auth-bind-dn", newBindDN);
                }

                String oldPwd = (String) ViewBeanUtils.getFirstValue(
                        getAgreement().getProperties(), "auth-pwd");

                if (!newBindPwd.equals(oldPwd)) {
                    mods.put("auth-pwd", newBindPwd);
                }
            }
        } else if (CERTIFICATE.equals(radioValue)) {
            // Switching to a certificate changes only the protocol; the old bind DN and password
            // are not removed.
            if (usedBind) {
                mods.put("auth-protocol", "ssl-client");
            }
        } else {
            // A null or unexpected radio value ends in this exception rather than a silent skip.
            throw new IllegalStateException(
                    "Unknow state for authentication: " + radioValue);
        }
    }


    private void updateModsForSchedule(Map mods) {
        /*
        repl-schedule
        */
        Object radioValue = getDisplayFieldValue(CHILD_RADIO_SCHEDULE);

        // The stored schedule is compared with the page; a change is written as a one-element
        // array.
        String oldSchedule = (String) ViewBeanUtils.getFirstValue(
                getAgreement().getProperties(), "repl-schedule");

        boolean wasInSync = true;

        if (oldSchedule != null) {
            wasInSync = oldSchedule.equals("*");
        }


        if (radioValue.equals(IN_SYNC)) {
            if (!wasInSync) {
                mods.put("repl-schedule",
                        new String[]{"*"});
            }
        } else if (radioValue.equals(SYNC_IN)) {
            String newSchedule = getNewScheduleFromPage();

            // Leaving the always-in-sync state always writes the new window, even without
            // comparing values.
            if (wasInSync) {
                mods.put("repl-schedule",
                        new String[]{newSchedule});
            } else { // Former schedule
                if (!newSchedule.equals(oldSchedule)) {
                    mods.put("repl-schedule",
                            new String[]{newSchedule});
                }
            }
        } else {
            throw new IllegalStateException(
                    "Unknow state for schedule: " + radioValue);
        }
    }

    private String getNewScheduleFromPage() {
        String hour;

        // Any value other than exactly "false" for the 24-hour box selects the full day
        // "0000-2359".
        if (FALSE.equals(getDisplayFieldValue(CHILD_24_HOUR_CHECKBOX))) {
            hour = getDisplayFieldStringValue(CHILD_BEGIN_HOUR_COMBO) +
                    getDisplayFieldStringValue(CHILD_BEGIN_MINUTE_COMBO) +
                    "-" +
                    getDisplayFieldStringValue(CHILD_END_HOUR_COMBO) +
                    getDisplayFieldStringValue(CHILD_END_MINUTE_COMBO);
        } else {
            hour = "0000-2359";
        }

        String day = "";
        // Checked days become digits in index order; for example begin 08:00, end 17:30 with
        // Monday and Friday checked gives "0800-1730 15".
        for (int i = 0; i < CHILD_DAYS.length; i++) {
            if (TRUE.equals(getDisplayFieldValue(CHILD_DAYS[i]))) {
                day += String.valueOf(i);
            }
        }

        return (hour + " " + day);
    }


    private void updateModsForPartial(Map mods) {
        // Partial settings are compared only when the agreement is disabled; an enabled agreement
        // contributes no partial modification.
        if (ViewBeanUtils.isAgreementEnabled(getAgreement())) {
            // no check as it is done in the JSP
        } else { // Agreement disabled
            String newCombo = getDisplayFieldStringValue(CHILD_COMBO_PARTIAL);
            Object oldCombo = getComboPartialValue();

            // A change is either a different mode in the combo or, with the same mode, a different
            // set of selected attributes.
            boolean change = !newCombo.equals(oldCombo);

            Set selected = getSelectedAttributes();
            if (!change) {
                change = !getPartialAttributes().equals(selected);
            }

            if (change) {
                String[] include = null;
                String[] exclude = null;

                // A one-element array holding an empty string clears a list; for example going
                // from include {cn, sn} to exclude {mail} writes include {""} and exclude {mail}.
                if (ALL_ATTRIBUTES.equals(newCombo)) {
                    if (INCLUDE_ATTRIBUTES.equals(oldCombo)) {
                        // Leaving a restricted mode for all attributes clears whichever list was
                        // in use; when the old mode was not include, the exclude list is the one
                        // cleared.
                        include = new String[]{""}; // reset
                    } else { // EXCLUDE
                        exclude = new String[]{""}; // reset
                    }
                } else if (INCLUDE_ATTRIBUTES.equals(newCombo)) {
                    include = new String[selected.size()];
                    selected.toArray(include);
                    if (EXCLUDE_ATTRIBUTES.equals(oldCombo)) {
                        exclude = new String[]{""}; // reset
                    }
                } else { // EXCLUDE
                    if (INCLUDE_ATTRIBUTES.equals(oldCombo)) {
                        include = new String[]{""}; // reset
                    }
                    exclude = new String[selected.size()];
                    selected.toArray(exclude);
                }

                if (include != null) {
                    mods.put("repl-fractional-include-attr", include);
                }

                if (exclude != null) {
                    mods.put("repl-fractional-exclude-attr", exclude);
                }
            }
        }
    }
    // Agreement action menu

    @Override
    protected OptionList createTableActions() {
        // Options are added as TableAction1 to TableAction4 and then separators are inserted at 1,
        // 3 and 5; each insert shifts later items, giving action 1, separator, action 2,
        // separator, action 3, separator, action 4.
        OptionList tableActions = new OptionList();
        final String section = getSection();

        // Four actions, split by option separators
        for (int i = 1; i <= 4; i++) {
            tableActions.add(new CCOption(section + ".TableAction" + i,
                    "TableAction" + i));
        }

        tableActions.add(1, new CCOptionSeparator());
        tableActions.add(3, new CCOptionSeparator());
        tableActions.add(5, new CCOptionSeparator());

        return tableActions;
    }

    private HashMap createAgreementWizardModelsForActionMenu() {
        // Only Integer 1 gets a wizard model, the copy configuration wizard.
        HashMap hmWizardModels = new HashMap();

        // copyAgreementConfigurationModel
        hmWizardModels.put(new Integer(1), createAgreementCopyConfigurationModel());

        return hmWizardModels;
    }

    private CCWizardWindowModel createAgreementCopyConfigurationModel() {
        getSection();

        CCWizardWindowModel copyConfigurationModel = new CCWizardWindowModel();
        copyConfigurationModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");

        copyConfigurationModel.setValue("wizWinMsthdAlt", "agreements.copyagreementconfiguration.masthead.altText");

        // Wizard Window Specific properties
        copyConfigurationModel.setValue("wizWinBaseName", "com.sun.web.admin.directory.dcc.resources.Resources");

        copyConfigurationModel.setValue("wizWinBundleId", "bundle");

        copyConfigurationModel.setValue("wizWinTitle", "agreements.copyagreementconfiguration.title");

        copyConfigurationModel.setValue("wizWinHeight", new Integer(800));

        copyConfigurationModel.setValue("wizWinWidth", new Integer(1000));

        // Wizard Specific Properties
        copyConfigurationModel.setValue("wizPassPageSession", "false");
        copyConfigurationModel.setValue("wizClassName", CopyAgreementConfigurationWizardImpl.class.getName());

        // Appending a unique value gives each created model a distinct wizard name.
        String uniqueName = COPY_AGREEMENT_CONFIGURATION_WIZARD_NAME + HtmlUtil.getUniqueValue();
        copyConfigurationModel.setValue("wizName", uniqueName);

        // Wizard request parameters
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode(CopyAgreementConfigurationWizardImpl.SELECTED_AGREEMENT_ID);
        // The parameter name is registered with the tag's not-encode list before this value is set
        // on the model.
        copyConfigurationModel.setValue(CopyAgreementConfigurationWizardImpl.SELECTED_AGREEMENT_ID, "'+getAgreementID()+'");


        return copyConfigurationModel;
    }

    // Utility
    private boolean canConnect(String host, String port, boolean isSecure,
                               String dn, String pwd) {
        boolean canConnect = false;

        try {
            String ldapUrl =
                    (isSecure ?
                            "ldaps://" :
                            "ldap://");

            ldapUrl += (host + ":" + port);

            DirContext ctx = ViewBeanUtils.createDirContext(
                    ldapUrl, dn, pwd, getSession());

            // Reaching this line means the bind succeeded; a NamingException from creating or
            // closing the context leaves the result false.
            canConnect = true;

            ctx.close();
        } catch (NamingException ne) {
            // Cannot connect
        }

        return canConnect;
    }


    private void handleAgreementDisappeared(RequestContext context) {
        handleGoBack(context);
    }

    private void handleGoBack(RequestContext context) {
        // The order of checks matters: a global edit returns to its caller; otherwise a missing
        // instance goes to the caller, a missing replica goes to the second caller when one is
        // set, and only a present replica returns to its agreements page.
        if (Boolean.TRUE.equals(getPageSessionAttribute(EDIT_FROM_GLOBAL))) {
            forwardToCaller(context);
        } else {
            String caller = (String) getPageSessionAttribute("Caller");
            String caller2 = (String) getPageSessionAttribute("Caller2");

            if (getInstance() == null) {
                // instance disappeared
                forwardToCaller(context);
            } else if (getReplica() == null) {
                // replica disappeared or no longer consumer
                // let's go back to suffixes
                if (caller2 != null) {
                    forwardToCaller2(context);
                } else {
                    forwardToCaller(context);
                }
            } else {
                // go back to the agreements of the replica
                forwardToAgreementsPage(context);
            }
        }
    }

    // Partial
    private CCAddRemoveModel getPartialAddRemoveModel() {
        if (_partialModel == null) {
            // Created once per bean instance with its labels set and the move up and down buttons
            // hidden.
            _partialModel = new CCAddRemoveModel();
            _partialModel.setAvailableLabel(getSection() + ".partialavailable.label");
            _partialModel.setSelectedLabel(getSection() + ".partialselected.label");
            _partialModel.setShowMoveUpDownButtons("false");
        }

        return _partialModel;
    }


    private String getComboPartialValue() {
        String returnValue;
        // An empty stored set means all attributes; otherwise a non-empty exclude list means
        // exclude mode and anything else means include mode.
        if (getPartialAttributes().size() == 0) {
            returnValue = ALL_ATTRIBUTES;
        } else {
            String[] v = (String[]) getAgreement().getProperties().get(
                    "repl-fractional-exclude-attr");

            // A list whose first element is an empty string counts as empty, the same form written
            // by updateModsForPartial to reset a list.
            if (v == null || v.length == 0 || v[0].length() == 0) {
                returnValue = INCLUDE_ATTRIBUTES;
            } else {
                returnValue = EXCLUDE_ATTRIBUTES;
            }
        }

        return returnValue;
    }


    private SortedSet getPartialAttributes() {
        if (_partialAttrs == null) {
            _partialAttrs = new TreeSet();

            // The exclude list wins when it holds values; only otherwise is the include list read.
            String[] v = (String[]) getAgreement().getProperties().get(
                    "repl-fractional-exclude-attr");

            if (v == null || v.length == 0 || v[0].length() == 0) {
                v = (String[]) getAgreement().getProperties().get(
                        "repl-fractional-include-attr");
            }

            // Attributes are added only when the first element is non-empty, so a reset list gives
            // an empty set.
            if (v != null && v.length > 0 && v[0].length() > 0) {
                for (int i = 0; i < v.length; i++) {
                    _partialAttrs.add(v[i]);
                }
            }
        }

        return _partialAttrs;
    }

    private OptionList getAvailableAttributesOptionList() {
        Set partialAttrs = getPartialAttributes();

        SortedSet attrs = new TreeSet();
        OptionList list = new OptionList();

        // Lists every schema attribute not already selected, compared without case; without a
        // server instance the list is empty.
        if (getSchema() != null) {
            for (Enumeration e = getSchema().getAttributes(); e.hasMoreElements();) {
                LDAPAttributeSchema attr = (LDAPAttributeSchema) e.nextElement();
                if (!ViewBeanUtils.containsCaseInsensitive(attr.getName(), partialAttrs)) {
                    attrs.add(attr.getName());
                }
            }
        }

        for (Iterator it = attrs.iterator(); it.hasNext();) {
            String attrName = (String) it.next();
            // Each option shows the attribute name and uses its lowercase form as the value.
            list.add(attrName, attrName.toLowerCase());
        }

        return list;
    }

    private OptionList getPartialAttributesOptionList() {
        OptionList list = new OptionList();

        for (Iterator it = getPartialAttributes().iterator(); it.hasNext();) {
            String attrName = (String) it.next();
            list.add(attrName, attrName.toLowerCase());
        }

        return list;
    }


    private LDAPSchema getSchema() {
        LDAPSchema schema = null;

        if (getDirectoryServerInstance() != null) {
            // Loads the schema on first use and reuses the loaded schema afterwards.
            if (!getDirectoryServerInstance().isSchemaLoaded()) {
                getDirectoryServerInstance().loadSchema();
            }


            schema = getDirectoryServerInstance().getSchema();
        }

        return schema;
    }


    private Set getSelectedAttributes() {
        Set attrs = new TreeSet();

        CCAddRemove addRemove = (CCAddRemove) getChild(CHILD_PARTIAL_ADD_REMOVE);
        // Uses the selections posted from the add/remove child; when none were posted the stored
        // partial attributes are used, so an untouched form compares equal to the stored set.
        OptionList selectedOptions = getPartialAddRemoveModel().getSelectedOptionList(addRemove);

        if (selectedOptions == null) {
            selectedOptions = getPartialAttributesOptionList();
        }

        for (int i = 0; i < selectedOptions.size(); i++) {
            attrs.add(selectedOptions.get(i).getValue());
        }

        return attrs;
    }


    private boolean isDestinationMaster() {
        // Depends on getTargetReplicaForAgreement finding the destination replica, since its role
        // is read without a null check.
        ReplicaCacheEntry dest = ViewBeanUtils.getTargetReplicaForAgreement(getAgreement());
        // role 1 is master
        return (dest.getRole() == ReplicaCacheEntry.ROLE_MASTER);
    }
}
