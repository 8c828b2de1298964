/*
 * Backs an abstract admin page that shows and edits the error, access and audit log settings of
 * one directory server instance. Values come from the instance's cached property map. Each one is
 * read under a per-log attribute name chosen from the section string, and is turned into text
 * fields, limited/unlimited radio pairs and unit drop-downs. On submit, getErrorMessage validates
 * the form. The changed values are then diffed into an attribute map, which commitToServer writes
 * through the Slapy context and copies into the cache. Subclasses supply the title, labels,
 * modifications map, enable toggle and rotate check; the protected helpers here take the section
 * explicitly.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Base page for configuring the logs (error, access, audit) of a directory
 * server instance.
 */
public abstract class DSInstanceLogConfigurationViewBean
        extends DSInstancePropertySheetViewBean {

    // //////////////////////////////////////////////////////////////////////////
    // Instance variables
    // //////////////////////////////////////////////////////////////////////////
    private OptionList _hourOptionList;
    /**
     * Both option lists are built lazily on first use by getHourOptionList and
     * getMinuteOptionList, then reused for the lifetime of this page object.
     */
    private OptionList _minuteOptionList;

    // //////////////////////////////////////////////////////////////////////////
    // Constants
    // //////////////////////////////////////////////////////////////////////////
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath()
            + "/dsinstancelogconfigurationtitle.xml";
    /**
     * The help page name and the title XML path above are stored as page properties in
     * initializeProperties.
     */
    private static final String HELP_FILE_NAME = "proc-logging.html";

    // Child names
    protected static final String CHILD_ENABLE_DISABLE_BUTTON = "EnableDisableButton";
    protected static final String CHILD_ROTATE_BUTTON = "RotateButton";
    protected static final String CHILD_ENABLED_LABEL = "EnabledLabel";
    protected static final String CHILD_ENABLED = "EnabledText";
    protected static final String CHILD_ENABLED_HIDDEN = "EnabledHidden";
    protected static final String CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN = "ConfirmEnableDisableHidden";
    /**
     * The confirm-rotate and cannot-rotate hidden fields are filled with localized messages in
     * beginDisplay.
     */
    private static final String CHILD_CONFIRM_ROTATE_HIDDEN = "ConfirmRotateHidden";
    private static final String CHILD_CANNOT_ROTATE_HIDDEN = "CannotRotateHidden";
    private static final String CHILD_PATH = "Path";
    private static final String CHILD_NUMBER_LOGS = "NumberLogs";
    private static final String CHILD_LOG_PERMISSIONS = "LogPermissions";
    private static final String CHILD_CREATION_INTERVAL = "CreationInterval";
    private static final String CHILD_COMBO_CREATION = "ComboCreation";
    private static final String CHILD_CREATION_FILE_SIZE = "CreationFileSize";
    /**
     * These four radio names also act as prefixes: createChild builds one button per option from a
     * name such as RadioCreationInterval1 or RadioCreationInterval2.
     */
    private static final String CHILD_RADIO_CREATION_INTERVAL = "RadioCreationInterval";
    private static final String CHILD_RADIO_CREATION_FILE_SIZE = "RadioCreationFileSize";
    private static final String CHILD_DELETION_FILE_SIZE = "DeletionFileSize";
    private static final String CHILD_RADIO_DELETION_AGE = "RadioDeletionAge";
    private static final String CHILD_RADIO_DELETION_FILE_SIZE = "RadioDeletionFileSize";
    private static final String CHILD_FREE_DISK_CONDITION = "FreeDiskCondition";
    private static final String CHILD_AGE_CONDITION = "AgeCondition";
    private static final String CHILD_COMBO_DELETION = "ComboDeletion";
    private static final String CHILD_COMBO_ROTATE_HOUR = "RotateHourCombo";
    private static final String CHILD_COMBO_ROTATE_MINUTE = "RotateMinuteCombo";
    private static final String CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION = "CheckBoxCreationIntervalSizeCondition";
    private static final String CHILD_INTERVAL_SIZE_CONDITION = "CreationIntervalSizeCondition";

    /**
     * Key of a page property whose value is passed as the section to the getters; because sections
     * are compared with ==, it must hold one of the ACCESS, ERROR or AUDIT instances.
     */
    protected static final String LOG_TYPE_PROPERTY = "Log type property";
    
    // Min values
    private static final int MIN_NUMBER_LOGS = 1;
    /**
     * Lower bounds that getErrorMessage checks through checkIntValue; each is also inserted as the
     * first argument of the matching error message.
     */
    private static final int MIN_CREATION_INTERVAL = 1;
    private static final int MIN_CREATION_INTERVAL_SIZE = 1;
    private static final int MIN_CREATION_FILE_SIZE = 1;
    private static final int MIN_DELETION_FILE_SIZE = 1;
    private static final int MIN_FREE_DISK_CONDITION = 1;
    private static final int MIN_AGE_CONDITION = 1;

    // Max Values
    private static final int MAX_NUMBER_LOGS = 300;
    /**
     * Upper bounds paired with the minimums above. Within these bounds the largest age compared in
     * minutes is 1000 × 43,200 = 43,200,000, well inside int range.
     */
    private static final int MAX_CREATION_INTERVAL = 1000;
    private static final int MAX_CREATION_INTERVAL_SIZE = 100000;
    private static final int MAX_CREATION_FILE_SIZE = 100000;
    private static final int MAX_DELETION_FILE_SIZE = 100000;
    private static final int MAX_FREE_DISK_CONDITION = 100000;
    private static final int MAX_AGE_CONDITION = 1000;
    /**
     * Turned into the string "-1" as the interval part of the rotation-time-info value when the
     * "do not create based on time" radio is chosen.
     */
    private static final int UNLIMITED_CREATION_INTERVAL = -1;

    // Unlimited values
    private static final int UNLIMITED_CREATION_FILE_SIZE = -1;
    /**
     * -1 is the stored sentinel for unlimited; the getters below test for the literal "-1", and
     * updateMods writes "-1" for an unlimited choice.
     */
    private static final int UNLIMITED_DELETION_AGE = -1;
    private static final int UNLIMITED_DELETION_FILE_SIZE = -1;

    // Misc
    private static final String NOT_SPECIFIED_TIME = "dsinstancelogconfiguration.any";
    /**
     * Values of the limited/unlimited radio pairs; the getRadio helpers return these exact
     * instances, which createChild relies on when it compares with !=.
     */
    private static final String LIMITED_VALUE = "limited";
    private static final String UNLIMITED_VALUE = "unlimited";
    private final OptionList RADIO_OPTIONS = new OptionList(new String[] { "",
            "" }, new String[] { LIMITED_VALUE, UNLIMITED_VALUE });
    /**
     * Stored values of the enabled attributes; isLogEnabled treats anything other than "on" as
     * disabled.
     */
    private static final String ENABLED_VALUE = "on";
    private static final String DISABLED_VALUE = "off";

    /**
     * Log type tokens; every helper picks its attribute name by identity against these, so an
     * equal string that is a different instance throws IllegalArgumentException.
     */
    protected static final String ACCESS = "Access";
    protected static final String ERROR = "Error";
    protected static final String AUDIT = "Audit";

    // Combo box
    private static final String MINUTE_VALUE = "general.minutes";
    private static final String HOUR_VALUE = "general.hours";
    private static final String DAY_VALUE = "general.days";
    private static final String WEEK_VALUE = "general.weeks";
    private static final String MONTH_VALUE = "general.months";
    /**
     * Parallel to CREATION_COMBO_VALUES: index i maps a combo message key to the stored unit word,
     * e.g. index 1 pairs "general.hours" with "hour".
     */
    private static final String[] CREATION_UNIT_VALUES = { "minute", "hour",
            "day", "week", "month" };
    /**
     * Same pairing for deletion, with three units starting at days, so "general.weeks" maps to
     * "week".
     */
    private static final String[] DELETION_UNIT_VALUES = { "day", "week",
            "month" };
    private static final String[] CREATION_COMBO_VALUES = { MINUTE_VALUE,
            HOUR_VALUE, DAY_VALUE, WEEK_VALUE, MONTH_VALUE };
    private static final String[] DELETION_COMBO_VALUES = { DAY_VALUE,
            WEEK_VALUE, MONTH_VALUE };

    /**
     * Labels and values are the same message keys, so the submitted combo value is a key that
     * getModifications maps back to a unit word.
     */
    private final OptionList COMBO_CREATION_OPTIONS = new OptionList(
            CREATION_COMBO_VALUES, CREATION_COMBO_VALUES);
    private final OptionList COMBO_DELETION_OPTIONS = new OptionList(
            DELETION_COMBO_VALUES, DELETION_COMBO_VALUES);

    // //////////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////////
    public DSInstanceLogConfigurationViewBean(String mainUrl,
            String notAccessibleUrl, String notRunningUrl) {
        // The three URLs are handed to the base page unchanged.
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    // //////////////////////////////////////////////////////////////////////////
    // Request handling methods
    // //////////////////////////////////////////////////////////////////////////

    public void handleRotationLogLauncherHrefRequest(RequestInvocationEvent event, String logType) {
        // Starts a rotation of the given log in a progress dialog. logType is matched by identity
        // against ERROR, ACCESS and AUDIT, and the match chooses both the message-key subsection
        // and the numeric log type passed to RotateLogOperation.
        DSServerCacheEntry server = getDirectoryServerInstance();

        if (server != null) {
            String subsection; 
            int opLogType;
            
            if (logType == ERROR) {
                subsection = "error";
                opLogType = 0;
            } else if (logType == ACCESS) {
                subsection = "access";
                opLogType = 1;
            } else if (logType == AUDIT) {
                subsection = "audit";
                opLogType = 2;
            } else {
                // An unrecognised type throws before any model or operation is created.
                throw new IllegalStateException("Unknow log type: " + logType);
            }
            
        // Launch the operation in a progress dialog
            ProgressViewBean progressPage = (ProgressViewBean)
                getViewBean(ProgressViewBean.class);
        
        // Create the model and the operation
            String progressModelName = "Progress Model"
                    + HtmlUtil.getUniqueValue();
            // The model name carries a unique suffix so that several progress dialogs in one
            // session keep separate models.
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "rotatelog." + subsection + ".masthead.altText");
            progressModel.setValue("Window Title",
                    "rotatelog." + subsection + ".progress.window.title");
            progressModel.setValue("Page Title",
                    "rotatelog." + subsection + ".progress.page.title");
            
            // The operation gets the server, log type, session, model and i18n before it is
            // started, and is stored in the model under "Operation" only afterwards.
            RotateLogOperation op = new RotateLogOperation();
            op.setServer(server);
            op.setLogType(opLogType);
            
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();
            progressModel.setValue("Operation", op);
        
            // The progress page finds the model through its page-session attribute "Model Name",
            // which must equal the session attribute key set on the next line.
            progressPage.setPageSessionAttribute("Model Name",
                progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
        
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // With no cached server entry, an error page is shown with the close listeners of
            // StartServerOperation instead of starting anything.
            forwardToErrorMessage(
                    event,
                    "general.serverdoesnotexist",
                    StartServerOperation.getCloseListeners());
        }
    }
    
    /**
     * Opens the permission picker prefilled from the SelectedLogPermissions request parameter. The
     * picker is told to write back into the Form field named by this page's name plus
     * ".LogPermissions". A missing or invalid value is replaced by "600" before use.
     */
    public void handleChangeLogPermissionsHrefRequest(
            RequestInvocationEvent event) {
        // Getting the parameter value
        String v = ViewBeanUtils.getParameter("SelectedLogPermissions", event
                .getRequestContext());
        LogFilePermissionsViewBean vb = (LogFilePermissionsViewBean) getViewBean(LogFilePermissionsViewBean.class);
        vb.setParentProperties("Form", ViewBeanUtils.getPageName(getClass())
                + "." + CHILD_LOG_PERMISSIONS);
        // If invalid value, sets default to 600.
        if (!isValidLogPermissions(v)) {
            v = "600";
        }
        vb.setDefaultValue(v);
        // Children are registered after the default value is set and before forwarding, so the
        // picker is built with that value.
        vb.registerChildren();
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * Switch the logging on or off
     */
    public void handleEnableDisableButtonRequest(RequestInvocationEvent event) {
        // Toggles the log. A NamingException or SlapyException is turned into _errorMessage and
        // the same page is redisplayed with it; without a server entry, control returns to the
        // caller page instead.
        if (getDirectoryServerInstance() != null) {
            try {
                changeEnableDisableState();
            } catch (NamingException ne) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(ne, getInstanceName(), getI18n());
            } catch (SlapyException sc) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(sc, getInstanceName(), getI18n());
            }
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }

    }

    /**
     * Hidden fields receive localized texts only when the server entry exists. The cannot-rotate
     * text is set when canRotate is false and cleared to null otherwise, and super.beginDisplay
     * runs last in both cases.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        if (getDirectoryServerInstance() != null) {
            overwriteLabelsForBeginDisplay();
            setDisplayFieldValue(CHILD_CONFIRM_ROTATE_HIDDEN, getI18n()
                    .getMessage("dsinstancelogconfiguration.confirmrotatelog"));

            if (!canRotate()) {
                setDisplayFieldValue(CHILD_CANNOT_ROTATE_HIDDEN, getI18n()
                        .getMessage("dsinstancelogconfiguration.cannotrotate"));
            } else {
                setDisplayFieldValue(CHILD_CANNOT_ROTATE_HIDDEN, null);
            }
        }
        super.beginDisplay(event);
    }

    /**
     * Registers the four radio groups under their base names; the numbered variants are created on
     * demand by createChild, and all other children come from super.
     */
    public void registerChildren() {
        registerChild(CHILD_RADIO_CREATION_INTERVAL, CCRadioButton.class);
        registerChild(CHILD_RADIO_CREATION_FILE_SIZE, CCRadioButton.class);
        registerChild(CHILD_RADIO_DELETION_AGE, CCRadioButton.class);
        registerChild(CHILD_RADIO_DELETION_FILE_SIZE, CCRadioButton.class);
        super.registerChildren();
    }

    /**
     * Adds the log page's section name, title model XML and help file to the properties set by the
     * base class.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "dsinstancelogconfiguration");
        setProperty("Title xml", TITLE_MODEL_XML);
        setProperty("help file", HELP_FILE_NAME);
    }

    // //////////////////////////////////////////////////////////////////////////
    // Methods overwritting DSInstancePropertySheetViewBean methods
    // //////////////////////////////////////////////////////////////////////////
    protected View createChild(String name) {
        // For a radio name, the suffix after the base name picks the option: "1" gets the limited
        // option, "2" the unlimited one, an empty suffix gets no options, and any other suffix
        // throws. Every button is created under the base name, so numbered buttons join one group.
        View o;

        if (name.equals("PageTitle")) {
            o = new CCPageTitle(this, getPageTitleModel(), name);
            // Set the default values in the Title
            String title, msg;
            // The title and its help text are filled in only when an instance name exists.
            if (getInstanceName() != null)
                {
                title = getTitleText();
                getPageTitleModel().setPageTitleText(title);
                msg = getTitleHelpMessage();
                getPageTitleModel().setPageTitleHelpMessage(msg);
            }
            
        } else if (name.startsWith(CHILD_RADIO_CREATION_INTERVAL)) {
            OptionList options = null;
            String value = null;
            // The selected value is read from the cached properties only when an instance exists,
            // using the section stored under LOG_TYPE_PROPERTY.
            if (getInstance() != null) {
                value = getRadioCreationInterval((String) getProperty(LOG_TYPE_PROPERTY));
            }
            String index = name.substring(CHILD_RADIO_CREATION_INTERVAL
                    .length());
            if ("1".equals(index)) {
                // The value is kept only on the button whose option it matches; a stored "-1"
                // interval leaves button 1 unselected and selects button 2. The identity test
                // holds because the getters return the constant instances.
                if (value != LIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(
                        new String[] { getSection() + ".createperiodically" },
                        new String[] { LIMITED_VALUE });
            } else if ("2".equals(index)) {
                if (value != UNLIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(
                        new String[] { getSection()
                                + ".donotcreatebasedontime" },
                        new String[] { UNLIMITED_VALUE });
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }
            CCRadioButton rb = new CCRadioButton(this,
                    CHILD_RADIO_CREATION_INTERVAL, value);
            rb.setOptions(options);
            o = rb;

        } else if (name.startsWith(CHILD_RADIO_CREATION_FILE_SIZE)) {
            OptionList options = null;
            String value = null;
            // Same pattern as the interval radio, driven by whether the stored max-size is "-1".
            if (getInstance() != null) {
                value = getRadioCreationFileSizeValue((String) getProperty(LOG_TYPE_PROPERTY));
            }
            String index = name.substring(CHILD_RADIO_CREATION_FILE_SIZE
                    .length());
            if ("1".equals(index)) {
                if (value != LIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(
                        new String[] { getSection() + ".createbasedonsize" },
                        new String[] { LIMITED_VALUE });
            } else if ("2".equals(index)) {
                if (value != UNLIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(new String[] { getSection()
                        + ".donotcreatebasedonsize" },
                        new String[] { UNLIMITED_VALUE });
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }
            CCRadioButton rb = new CCRadioButton(this,
                    CHILD_RADIO_CREATION_FILE_SIZE, value);
            rb.setOptions(options);
            o = rb;
        } else if (name.startsWith(CHILD_RADIO_DELETION_AGE)) {
            OptionList options = null;
            String value = null;
            // Same pattern, driven by whether the stored max-age is "-1".
            if (getInstance() != null) {
                value = getRadioDeletionAgeCondition((String) getProperty(LOG_TYPE_PROPERTY));
            }
            String index = name.substring(CHILD_RADIO_DELETION_AGE.length());
            if ("1".equals(index)) {
                if (value != LIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(
                        new String[] { getSection() + ".deletebasedonage" },
                        new String[] { LIMITED_VALUE });
            } else if ("2".equals(index)) {
                if (value != UNLIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(new String[] { getSection()
                        + ".donotdeletebasedonage" },
                        new String[] { UNLIMITED_VALUE });
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }
            CCRadioButton rb = new CCRadioButton(this,
                    CHILD_RADIO_DELETION_AGE, value);
            rb.setOptions(options);
            o = rb;
        } else if (name.startsWith(CHILD_RADIO_DELETION_FILE_SIZE)) {
            OptionList options = null;
            String value = null;
            if (getInstance() != null) {
                // Same pattern, driven by whether the stored max-disk-space-size is "-1".
                value = getRadioDeletionFileSizeValue((String) getProperty(LOG_TYPE_PROPERTY));
            }
            String index = name.substring(CHILD_RADIO_DELETION_FILE_SIZE
                    .length());
            if ("1".equals(index)) {
                if (value != LIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(new String[] { getSection()
                        + ".deletebasedonsize" }, new String[] { LIMITED_VALUE });
            } else if ("2".equals(index)) {
                if (value != UNLIMITED_VALUE) {
                    value = null;
                }
                options = new OptionList(new String[] { getSection()
                        + ".donotdeletebasedonsize" },
                        new String[] { UNLIMITED_VALUE });
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }
            CCRadioButton rb = new CCRadioButton(this,
                    CHILD_RADIO_DELETION_FILE_SIZE, value);
            rb.setOptions(options);
            o = rb;
        } else if (getPropertySheetModel().isChildSupported(name)) {
            // Property-sheet children are created by the model. The four drop-downs then get their
            // option lists, and the rotate hour and minute lists are the cached instances shared
            // across calls.
            o = getPropertySheetModel().createChild(this, name);
            if (name.equals(CHILD_COMBO_CREATION)) {
                ((CCDropDownMenu) o).setOptions(COMBO_CREATION_OPTIONS);
            } else if (name.equals(CHILD_COMBO_DELETION)) {
                ((CCDropDownMenu) o).setOptions(COMBO_DELETION_OPTIONS);
            } else if (name.equals(CHILD_COMBO_ROTATE_HOUR)) {
                ((CCDropDownMenu) o).setOptions(getHourOptionList());
            } else if (name.equals(CHILD_COMBO_ROTATE_MINUTE)) {
                ((CCDropDownMenu) o).setOptions(getMinuteOptionList());
            }
        } else {
            // Any other name falls back to the base page.
            o = super.createChild(name);
        }
        return o;
    }

    /**
     * Initialize the property sheet model
     */
    protected void initContentsOfPropertySheetModel(String section) {
        // Fills the property sheet from the cached server properties for one section. The "-1"
        // sentinels become empty strings in the interval, creation size, deletion size and age
        // fields; path, count, permissions and free-disk values are copied as stored.
        _propertySheetModel.setValue(CHILD_ENABLED, getEnabledText(section));
        _propertySheetModel.setValue(CHILD_PATH, getPath(section));
        _propertySheetModel.setValue(CHILD_NUMBER_LOGS, getNumberLogs(section));
        _propertySheetModel.setValue(CHILD_LOG_PERMISSIONS,
                getLogPermissions(section));
        _propertySheetModel.setValue(CHILD_CREATION_INTERVAL,
                getCreationInterval(section));
        // The unit combos hold message keys; stored unit words are mapped through the parallel
        // arrays, and a missing or unknown unit falls back to the minutes key.
        _propertySheetModel.setValue(CHILD_COMBO_CREATION,
                getComboCreationValue(section));
        // Hour and minute are split from the stored rotate time, e.g. "0230" gives "02" and "30";
        // with no time both combos show the "any" key.
        _propertySheetModel.setValue(CHILD_COMBO_ROTATE_HOUR,
                getComboRotateHourComboValue(section));
        _propertySheetModel.setValue(CHILD_COMBO_ROTATE_MINUTE,
                getComboRotateMinuteValue(section));
        _propertySheetModel.setValue(CHILD_COMBO_ROTATE_MINUTE,
                getComboRotateMinuteValue(section));
        _propertySheetModel.setValue(
                CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION,
                getCheckBoxIntervalSizeConditionValue(section));
        // The interval size condition is shown in megabytes, and its checkbox is "true" whenever a
        // size part is present.
        _propertySheetModel.setValue(CHILD_INTERVAL_SIZE_CONDITION,
                getIntervalSizeConditionTextValue(section));
        _propertySheetModel.setValue(CHILD_CREATION_FILE_SIZE,
                getCreationFileSizeTextValue(section));
        _propertySheetModel.setValue(CHILD_DELETION_FILE_SIZE,
                getDeletionFileSize(section));
        _propertySheetModel.setValue(CHILD_FREE_DISK_CONDITION,
                getFreeDiskCondition(section));
        _propertySheetModel.setValue(CHILD_AGE_CONDITION,
                getDeletionAgeConditionTextValue(section));
        _propertySheetModel.setValue(CHILD_COMBO_DELETION,
                getComboDeletionValue(section));
    }

    protected void updateContentsForRefresh() throws ModelControlException {
        // Radio values are pushed after the base refresh, taken from the cached properties for the
        // section under LOG_TYPE_PROPERTY.
        super.updateContentsForRefresh();
        setDisplayFieldValue(CHILD_RADIO_CREATION_INTERVAL,
                getRadioCreationInterval((String) getProperty(LOG_TYPE_PROPERTY)));
        setDisplayFieldValue(CHILD_RADIO_CREATION_FILE_SIZE,
                getRadioCreationFileSizeValue((String) getProperty(LOG_TYPE_PROPERTY)));
        setDisplayFieldValue(CHILD_RADIO_DELETION_AGE,
                getRadioDeletionAgeCondition((String) getProperty(LOG_TYPE_PROPERTY)));
        setDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE,
                getRadioDeletionFileSizeValue((String) getProperty(LOG_TYPE_PROPERTY)));
    }

    /**
     * Commit changes to the server
     * 
     * @return always false
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
            throws NamingException, SlapyException {
        // Set the new properties on the instance
        Map mods = getModifications();
        // The server is contacted only when something changed. The cache is updated after the
        // server call, so an exception thrown there leaves the cached properties untouched.
        if (mods.size() > 0) {
            SlapyContext context = getSlapyContext();
            context.setLogProperties(mods);
        }
        // Update the properties of the server
        getDirectoryServerInstance().getProperties().putAll(mods);
        return false;
    }

    /**
     * Each check first clears its label error, then sets it and appends a localized message on
     * failure, so all problems are reported together; null means the form passed. Path, number of
     * logs, permissions and free-disk condition are always checked.
     */
    protected String getErrorMessage() {
        String errorMessage = null;

        setShowLabelError(CHILD_PATH + "Property", false);
        if (!ViewBeanUtils.isValidPath((String) getDisplayFieldValue(CHILD_PATH))) {
            setShowLabelError(CHILD_PATH + "Property", true);
            errorMessage = addToErrorMessage(errorMessage,
                    getI18n().getMessage(getSection() + ".invalidpath"));
        }

        setShowLabelError(CHILD_NUMBER_LOGS + "Property", false);
        // The number of logs must lie in 1 to 300, so 301 fails; both bounds are passed to the
        // message.
        if (!checkIntValue((String) getDisplayFieldValue(CHILD_NUMBER_LOGS),
                MIN_NUMBER_LOGS, MAX_NUMBER_LOGS)) {
            setShowLabelError(CHILD_NUMBER_LOGS + "Property", true);
            String[] args = { String.valueOf(MIN_NUMBER_LOGS),
                    String.valueOf(MAX_NUMBER_LOGS) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidnumberlogs", args));
        }

        setShowLabelError(CHILD_LOG_PERMISSIONS + "Property", false);
        if (!isValidLogPermissions((String) getDisplayFieldValue(CHILD_LOG_PERMISSIONS))) {
            setShowLabelError(CHILD_LOG_PERMISSIONS + "Property", true);
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidlogpermissions"));
        }

        setShowLabelError(CHILD_CREATION_INTERVAL + "Property", false);
        // The creation interval, creation size, deletion size and age are range-checked only while
        // their radio shows limited, so text left in an unlimited row is ignored.
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_INTERVAL))
                && !checkIntValue((String) getDisplayFieldValue(CHILD_CREATION_INTERVAL),
                MIN_CREATION_INTERVAL, MAX_CREATION_INTERVAL)) {
            setShowLabelError(CHILD_CREATION_INTERVAL + "Property", true);
            String[] args = { String.valueOf(MIN_CREATION_INTERVAL),
                    String.valueOf(MAX_CREATION_INTERVAL) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidcreationinterval", args));
        }

        setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property", false);
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_FILE_SIZE))
                && !checkIntValue((String) getDisplayFieldValue(CHILD_CREATION_FILE_SIZE),
                MIN_CREATION_FILE_SIZE, MAX_CREATION_FILE_SIZE)) {
            setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property", true);
            String[] args = { String.valueOf(MIN_CREATION_FILE_SIZE),
                    String.valueOf(MAX_CREATION_FILE_SIZE) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidcreationfilesize", args));
        }

        // The interval size condition is range-checked only while its checkbox is "true".
        if ("true".equals(getDisplayFieldValue(CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION))
                && !checkIntValue(
                        (String) getDisplayFieldValue(CHILD_INTERVAL_SIZE_CONDITION),
                        MIN_CREATION_INTERVAL_SIZE, MAX_CREATION_INTERVAL_SIZE)) {
            setShowLabelError(CHILD_CREATION_INTERVAL + "Property", true);
            String[] args = { String.valueOf(MIN_CREATION_INTERVAL_SIZE),
                    String.valueOf(MAX_CREATION_INTERVAL_SIZE) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidcreationintervalsize", args));
        }

        setShowLabelError(CHILD_DELETION_FILE_SIZE + "Property", false);
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE))
                && !checkIntValue((String) getDisplayFieldValue(CHILD_DELETION_FILE_SIZE),
                MIN_DELETION_FILE_SIZE, MAX_DELETION_FILE_SIZE)) {
            setShowLabelError(CHILD_DELETION_FILE_SIZE + "Property", true);
            String[] args = { String.valueOf(MIN_DELETION_FILE_SIZE),
                    String.valueOf(MAX_DELETION_FILE_SIZE) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invaliddeletionfilesize", args));
        }

        setShowLabelError(CHILD_FREE_DISK_CONDITION + "Property", false);
        if (!checkIntValue((String) getDisplayFieldValue(CHILD_FREE_DISK_CONDITION),
                MIN_FREE_DISK_CONDITION, MAX_FREE_DISK_CONDITION)) {
            setShowLabelError(CHILD_FREE_DISK_CONDITION + "Property", true);
            String[] args = { String.valueOf(MIN_FREE_DISK_CONDITION),
                    String.valueOf(MAX_FREE_DISK_CONDITION) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidfreediskcondition", args));
        }

        setShowLabelError(CHILD_AGE_CONDITION + "Property", false);
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_AGE))
                && !checkIntValue((String) getDisplayFieldValue(CHILD_AGE_CONDITION),
                MIN_AGE_CONDITION, MAX_AGE_CONDITION)) {
            setShowLabelError(CHILD_AGE_CONDITION + "Property", true);
            String[] args = { String.valueOf(MIN_AGE_CONDITION),
                    String.valueOf(MAX_AGE_CONDITION) };
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".invalidagecondition", args));
        }

        // When the creation policy is file size limited, the deletion policy
        // must be file size limited also, and the other way round.
        boolean compareSizes = false;
        // Size rule: a limited creation size with an unlimited deletion size, or the reverse, is
        // an error. When both are limited, the two sizes are compared below.
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_FILE_SIZE))) {
            if (UNLIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE))) {
                setShowLabelError(CHILD_DELETION_FILE_SIZE + "Property", true);
                setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property", true);
                errorMessage = addToErrorMessage(errorMessage, getI18n()
                        .getMessage(
                                getSection()
                                        + ".deletionpolicyrequiredifsizelimited"));
            } else {
                // Comparing both sizes: the deletion size must be greater than
                // or equal to the creation size
                compareSizes = true;
            }
        } else if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE))) {
            setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property", true);
            setShowLabelError(CHILD_DELETION_FILE_SIZE + "Property", true);
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection() + ".nodeletionpolicyrequiredifsizeunlimited"));
        }

        // Compare if necessary the creation and deletion size
        if (compareSizes) {
            // An unparseable value leaves compareOK true because the range checks above already
            // reported it. Example: creation size 50 with deletion size 20 fails, since 50 > 20.
            boolean compareOK = true;
            try {
                int vCreation = Integer.parseInt((String) getDisplayFieldValue(CHILD_CREATION_FILE_SIZE));
                int vDeletion = Integer.parseInt((String) getDisplayFieldValue(CHILD_DELETION_FILE_SIZE));
                compareOK = vCreation <= vDeletion;
            } catch (NumberFormatException nfe) {
                // Don't worry; another more precise error message show that
                // problem
            }
            if (!compareOK) {
                errorMessage = addToErrorMessage(errorMessage, getI18n()
                        .getMessage(
                                getSection()
                                        + ".deletionpolicysmallerthancreation"));
                setShowLabelError(CHILD_DELETION_FILE_SIZE + "Property", true);
                setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property", true);
            } else if ("true".equals(getDisplayFieldValue(CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION))) {

                // The creation file size must be at least
                // the interval size condition
                try {
                    // Reached only when the sizes compared fine and the checkbox is on. The
                    // interval size condition must not exceed the creation size, so 200 against
                    // 100 fails.
                    int vCreation = Integer.parseInt(getDisplayFieldStringValue(CHILD_CREATION_FILE_SIZE));
                    int vInterval = Integer.parseInt(getDisplayFieldStringValue(CHILD_INTERVAL_SIZE_CONDITION));
                    if (vInterval > vCreation) {
                        errorMessage = addToErrorMessage(errorMessage, getI18n()
                                .getMessage(
                                        getSection()
                                                + ".creationfilesmallerthanintervalsizecondition"));
                        setShowLabelError(CHILD_CREATION_FILE_SIZE + "Property",
                                true);
                        setShowLabelError(CHILD_CREATION_INTERVAL + "Property",
                                true);
                    }
                } catch (NumberFormatException nfe) {
                    // Don't worry; another more precise error message show that
                    // problem
                }
            }
        }

        // When the creation policy is time limited, the deletion policy
        // must be age limited also, and the other way round.
        boolean compareTimes = false;
        // Same pairing rule for time: a limited creation interval needs a limited deletion age,
        // and the reverse.
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_INTERVAL))) {
            if (UNLIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_AGE))) {
                errorMessage = addToErrorMessage(errorMessage, getI18n()
                        .getMessage(
                                getSection()
                                        + ".deletionpolicyrequiredifagelimited"));
                setShowLabelError(CHILD_CREATION_INTERVAL + "Property", true);
                setShowLabelError(CHILD_AGE_CONDITION + "Property", true);
            } else {
                // Comparing both times: the deletion time must be greater than
                // or equal to the creation time
                compareTimes = true;
            }
        } else if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_AGE))) {
            setShowLabelError(CHILD_CREATION_INTERVAL + "Property", true);
            setShowLabelError(CHILD_AGE_CONDITION + "Property", true);
            errorMessage = addToErrorMessage(errorMessage, getI18n().getMessage(
                    getSection()
                            + ".nodeletionpolicyrequiredifintervalunlimited"));
        }

        if (compareTimes) {
            boolean compareOK = true;
            try {
                // Both sides are converted to minutes through the selected unit. Every 2 hours
                // (120) against an age of 1 day (1440) passes; 3 weeks (30,240) against 2 weeks
                // (20,160) fails.
                int vCreation = Integer.parseInt((String) getDisplayFieldValue(CHILD_CREATION_INTERVAL))
                        * getConversionInMinutes(CHILD_COMBO_CREATION);
                int vDeletion = Integer.parseInt((String) getDisplayFieldValue(CHILD_AGE_CONDITION))
                        * getConversionInMinutes(CHILD_COMBO_DELETION);
                compareOK = vCreation <= vDeletion;
            } catch (NumberFormatException nfe) {
                // Don't worry; another more precise error message show that
                // problem
            }
            if (!compareOK) {
                setShowLabelError(CHILD_CREATION_INTERVAL + "Property", true);
                setShowLabelError(CHILD_AGE_CONDITION + "Property", true);
                errorMessage = addToErrorMessage(errorMessage, getI18n()
                        .getMessage(
                                getSection()
                                        + ".deletionpolicyagesmallerthancreation"));
            }
        }

        return errorMessage;
    }

    /**
     * @return null if not confirmation is required
     */
    protected String getConfirmationMessage(String section) {
        // Confirmation is asked only when a size radio is switched from limited on the server to
        // unlimited on the form; if it was already unlimited on the server, nothing is asked.
        String confirmationMessage = null;

        boolean needsConfirmation = (UNLIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_FILE_SIZE)) && isCreationFileSizeModified(section))
                || (UNLIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE)) && isDeletionFileSizeModified(section));
        if (needsConfirmation) {
            confirmationMessage = getI18n().getMessage(
                    getSection() + ".unlimitedlogpolicy.confirm");
        }
        return confirmationMessage;
    }

    protected String getTitleHelpMessage() {
        return getI18n().getMessage("dsinstancelogconfiguration.titlehelp");
    }

    // //////////////////////////////////////////////////////////////////////////
    // Abstract methods
    // //////////////////////////////////////////////////////////////////////////
    protected abstract String getTitleText();

    /**
     * Subclass hooks; implementations can pass their own log type to the section-taking helpers
     * below.
     */
    protected abstract void overwriteLabelsForBeginDisplay();

    protected abstract Map getModifications();

    protected abstract void changeEnableDisableState() throws NamingException, SlapyException;

    protected abstract boolean canRotate();

    // //////////////////////////////////////////////////////////////////////////
    // Other methods
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Returns the modifications map.
     */
    protected Map getModifications(String section) {
        // Compares each form value with the cached attribute for the section and puts only the
        // changed ones in the map, keyed by that section's attribute name; an empty map means
        // there is nothing to save.
        Map mods = new HashMap();
        String attrName;
        String value;
        
        // Path
        if (!getPath(section).equals(getDisplayFieldValue(CHILD_PATH))) {
            // Every attribute block below chooses its name by identity on section and throws
            // IllegalArgumentException for anything else.
            if (section == ERROR) {
                attrName = "error-path";
            } else if (section == ACCESS) {
                attrName = "access-path";
            } else if (section == AUDIT) {
                attrName = "audit-path";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            value = (String) getDisplayFieldValue(CHILD_PATH);
            mods.put(attrName, value);
        }

        // Number of logs
        if (!getNumberLogs(section).equals(
                getDisplayFieldValue(CHILD_NUMBER_LOGS))) {

            if (section == ERROR) {
                attrName = "error-max-file-count";
            } else if (section == ACCESS) {
                attrName = "access-max-file-count";
            } else if (section == AUDIT) {
                attrName = "audit-max-file-count";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            value = (String) getDisplayFieldValue(CHILD_NUMBER_LOGS);
            mods.put(attrName, value);
        }

        // Log Permissions

        if (!getLogPermissions(section).equals(
                getDisplayFieldValue(CHILD_LOG_PERMISSIONS))) {

            if (section == ERROR) {
                attrName = "error-perm";
            } else if (section == ACCESS) {
                attrName = "access- perm";
            } else if (section == AUDIT) {
                attrName = "audit-perm";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            value = getDisplayFieldStringValue(CHILD_LOG_PERMISSIONS);
            mods.put(attrName, value);
        }

        // Creation interval
        if (!getWholeCreationIntervalValue(section).equals(
                getDisplayedWholeCreationInterval())) {

            // The whole rotation string (interval plus optional time and size) is compared and
            // written as one attribute value.
            if (section == ERROR) {
                attrName = "error-rotation-time-info";
            } else if (section == ACCESS) {
                attrName = "access-rotation-time-info";
            } else if (section == AUDIT) {
                attrName = "audit-rotation-time-info";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            value = getDisplayedWholeCreationInterval();
            mods.put(attrName, value);
        }

        // Combo creation
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_INTERVAL))
                && !getComboCreationValue(section).equals(
                        getDisplayFieldValue(CHILD_COMBO_CREATION))) {

            // The time unit is written only while the interval radio is limited and the combo
            // differs from the stored unit.
            if (section == ERROR) {
                attrName = "error-rotation-time-unit";
            } else if (section == ACCESS) {
                attrName = "access-rotation-time-unit";
            } else if (section == AUDIT) {
                attrName = "audit-rotation-time-unit";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            // The combo key is mapped back through the parallel arrays, e.g. "general.days"
            // becomes "day"; an unmatched key puts null.
            boolean found = false;
            String comboValue = (String) getDisplayFieldValue(CHILD_COMBO_CREATION);
            value = null;
            for (int i = 0; i < CREATION_COMBO_VALUES.length && !found; i++) {
                found = CREATION_COMBO_VALUES[i].equals(comboValue);
                if (found) {
                    value = CREATION_UNIT_VALUES[i];
                }
            }
            mods.put(attrName, value);
        }

        // Creation file size
        if (section == ERROR) {
            attrName = "error-max-size";
        } else if (section == ACCESS) {
            attrName = "access-max-size";
        } else if (section == AUDIT) {
            attrName = "audit-max-size";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        // updateMods adds the attribute only if the radio changed or, while limited, the text
        // changed; an unlimited choice is written as "-1". Example: stored "-1" with the form set
        // to limited "50" puts "50".
        updateMods(mods, CHILD_RADIO_CREATION_FILE_SIZE,
                getRadioCreationFileSizeValue(section), CHILD_CREATION_FILE_SIZE,
                getCreationFileSizeTextValue(section), "-1", attrName);

        // Deletion file size
        if (section == ERROR) {
            attrName = "error-max-disk-space-size";
        } else if (section == ACCESS) {
            attrName = "access-max-disk-space-size";
        } else if (section == AUDIT) {
            attrName = "audit-max-disk-space-size";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        // The deletion size follows the same radio/text rule, with "-1" for unlimited.
        updateMods(mods, CHILD_RADIO_DELETION_FILE_SIZE,
                getRadioDeletionFileSizeValue(section), CHILD_DELETION_FILE_SIZE,
                getDeletionFileSize(section), "-1", attrName);

        // Free disk condition
        if (!getFreeDiskCondition(section).equals(
                getDisplayFieldValue(CHILD_FREE_DISK_CONDITION))) {
            if (section == ERROR) {
                attrName = "error-min-free-disk-space-size";
            } else if (section == ACCESS) {
                attrName = "access-min-free-disk-space-size";
            } else if (section == AUDIT) {
                attrName = "audit-min-free-disk-space-size";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            // The free-disk condition is written as the raw display value whenever it differs from
            // the stored one.
            mods.put(attrName, getDisplayFieldValue(CHILD_FREE_DISK_CONDITION));
        }

        // Age condition
        if (section == ERROR) {
            attrName = "error-max-age";
        } else if (section == ACCESS) {
            attrName = "access-max-age";
        } else if (section == AUDIT) {
            attrName = "audit-max-age";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        // The age follows the same radio/text rule, with "-1" for unlimited.
        updateMods(mods, CHILD_RADIO_DELETION_AGE,
                getRadioDeletionAgeCondition(section), CHILD_AGE_CONDITION,
                getDeletionAgeConditionTextValue(section), "-1", attrName);

        // Combo deletion
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_DELETION_AGE))
                && !getComboDeletionValue(section).equals(
                        getDisplayFieldValue(CHILD_COMBO_DELETION))) {

            if (section == ERROR) {
                attrName = "error-max-file-age-before-removal-time-unit";
            } else if (section == ACCESS) {
                attrName = "access-max-file-age-before-removal-time-unit";
            } else if (section == AUDIT) {
                attrName = "audit-max-file-age-before-removal-time-unit";
            } else {
                throw new IllegalArgumentException("Unknow log type: " + section);
            }
            // The combo key maps to "day", "week" or "month" by index; an unmatched key puts null.
            boolean found = false;
            String comboValue = (String) getDisplayFieldValue(CHILD_COMBO_DELETION);
            value = null;
            for (int i = 0; i < DELETION_COMBO_VALUES.length && !found; i++) {
                found = DELETION_COMBO_VALUES[i].equals(comboValue);
                if (found) {
                    value = DELETION_UNIT_VALUES[i];
                }
            }
            mods.put(attrName, value);
        }
        return mods;
    }

    /**
     * Handle the switching ON/OFF of the logging
     */
    protected void changeEnableDisableState(String section)
            throws NamingException, SlapyException {
        // Sets the new value in the correct logstore instance
        String attrName;
        String newValue;

        // Flips the state read from the cache: enabled becomes "off", anything else "on". The
        // server is written first and the cached property second, so a failure leaves the cache as
        // it was.
        if (isLogEnabled(section)) {
            newValue = DISABLED_VALUE;
        } else {
            newValue = ENABLED_VALUE;
        }

        if (section == ERROR) {
            attrName = "error-enabled";
        } else if (section == ACCESS) {
            attrName = "access-enabled";
        } else if (section == AUDIT) {
            attrName = "audit-enabled";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }

        Map mods = new HashMap();
        mods.put(attrName, newValue);
        SlapyContext context = getSlapyContext();
        context.setLogProperties(mods);
        getDirectoryServerInstance().getProperties().put(attrName, newValue);
    }

    protected boolean isLogEnabled(String section) {
        boolean isEnabled = false;
        String attrName; 
        
        if (section == ERROR) {
            attrName = "error-enabled";
        } else if (section == ACCESS) {
            attrName = "access-enabled";
        } else if (section == AUDIT) {
            attrName = "audit-enabled";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }

        // Reads the first cached value of the attribute; only exactly "on" counts as enabled, so a
        // missing value means disabled.
        if (ENABLED_VALUE.equals(ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName))) {
            isEnabled = true;
        }
        return isEnabled;
    }

    protected String getEnabledText(String section) {
        // Returns a message key rather than display text.
        String value = "general.disabled";
        if (isLogEnabled(section)) {
            value = "general.enabled";
        }
        return value;
    }

    /**
     * The getters from here on pick the section's attribute name by identity and return the first
     * value from the cached server properties, cast to String.
     */
    private String getPath(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-path";
        } else if (section == ACCESS) {
            attrName = "access-path";
        } else if (section == AUDIT) {
            attrName = "audit-path";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getNumberLogs(String section) {
        String attrName;
        
        if (section == ERROR) {
            attrName = "error-max-file-count";
        } else if (section == ACCESS) {
            attrName = "access-max-file-count";
        } else if (section == AUDIT) {
            attrName = "audit-max-file-count";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getLogPermissions(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-perm";
        } else if (section == ACCESS) {
            attrName = "access- perm";
        } else if (section == AUDIT) {
            attrName = "audit-perm";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getRadioCreationInterval(String section) {
        // Defaults to limited, including when the attribute is missing or empty; only an extracted
        // interval part of "-1" gives unlimited.
        String value = LIMITED_VALUE;
        String wholeValue = getWholeCreationIntervalValue(section);
        if (wholeValue != null && wholeValue.length() > 0) {
            String s = SlapyUtils.extractRotationDelayTimeSize(wholeValue)[0];
            if ("-1".equals(s)) {
                value = UNLIMITED_VALUE;
            }
        }
        return value;
    }

    private String getCreationInterval(String section) {
        // Null when no rotation info is stored; an interval part of "-1" is shown as an empty text
        // field.
        String value = null;
        String wholeValue = getWholeCreationIntervalValue(section);
        if (wholeValue != null && wholeValue.length() > 0) {
            value = SlapyUtils.extractRotationDelayTimeSize(wholeValue)[0];
            if ("-1".equals(value)) {
                value = "";
            }
        }
        return value;
    }

    private String getComboCreationValue(String section) {
        // Falls back to the minutes key when the stored unit is missing or unknown. The loop scans
        // every entry, but the unit words are distinct, so at most one matches.
        String value = MINUTE_VALUE;

        String attrName;

        if (section == ERROR) {
            attrName = "error-rotation-time-unit";
        } else if (section == ACCESS) {
            attrName = "access-rotation-time-unit";
        } else if (section == AUDIT) {
            attrName = "audit-rotation-time-unit";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }

        String unitValue = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        boolean found = false;
        for (int i = 0; i < CREATION_UNIT_VALUES.length; i++) {
            found = CREATION_UNIT_VALUES[i].equals(unitValue);
            if (found) {
                value = CREATION_COMBO_VALUES[i];
            }
        }

        return value;
    }

    private String getComboRotateHourComboValue(String section) {
        String value = NOT_SPECIFIED_TIME;
        String rotation = getRotateTime(section);
        // The rotate time is split by position: the first two characters are the hour. A time of
        // two characters or fewer keeps the "any" key.
        if (rotation != null && rotation.length() > 2) {
            value = rotation.substring(0, 2);
        }
        return value;
    }

    private String getComboRotateMinuteValue(String section) {
        String value = NOT_SPECIFIED_TIME;
        String rotation = getRotateTime(section);
        if (rotation != null && rotation.length() > 2) {
            // The minutes are everything after the first two characters, e.g. "30" from "0230".
            value = rotation.substring(2);
        }
        return value;
    }

    /**
     * Return the rotation time. When none is set or it is "*", null is returned
     */
    private String getRotateTime(String section) {
        // Second part of the extracted rotation info; "*" is the placeholder written when only a
        // size follows, and is reported here as null.
        String value = null;
        String wholeValue = getWholeCreationIntervalValue(section);
        if (wholeValue != null && wholeValue.length() > 0) {
            value = SlapyUtils.extractRotationDelayTimeSize(wholeValue)[1];
            if (value.equals("*")) {
                value = null;
            }
        }
        return value;
    }

    private String getIntervalSizeConditionTextValue(String section) {
        // The stored size condition is in kilobytes and is converted to megabytes for display; a
        // null or empty value passes through unchanged.
        String vKb = getIntervalSizeConditionValue(section);
        String vMb;
        if (vKb != null && vKb.length() > 0) {
            vMb = ViewBeanUtils.convertKilobyteToMegabyte(vKb);
        } else {
            vMb = vKb;
        }
        return vMb;
    }

    private String getCheckBoxIntervalSizeConditionValue(String section) {
        // The checkbox state is derived rather than stored: any non-empty size part means "true".
        String sizeCondition = getIntervalSizeConditionValue(section);
        String value;
        if (sizeCondition != null && sizeCondition.length() > 0) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }

    private String getIntervalSizeConditionValue(String section) {
        String value = null;
        String wholeValue = getWholeCreationIntervalValue(section);
        if (wholeValue != null && wholeValue.length() > 0) {
            // Third part of the rotation info, the size condition in kilobytes, or null when no
            // rotation info is stored.
            value = SlapyUtils.extractRotationDelayTimeSize(wholeValue)[2];
        }
        return value;
    }

    /**
     * All rotation getters parse this one attribute, which holds interval, rotate time and size
     * together.
     */
    private String getWholeCreationIntervalValue(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-rotation-time-info";
        } else if (section == ACCESS) {
            attrName = "access-rotation-time-info";
        } else if (section == AUDIT) {
            attrName = "audit-rotation-time-info";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getCreationFileSizeTextValue(String section) {
        String value = getCreationFileSizeValue(section);
        // "-1" is shown as an empty text field; other values, null included, pass through.
        if ("-1".equals(value)) {
            value = "";
        }
        return value;
    }

    private String getRadioCreationFileSizeValue(String section) {
        String value;
        // Unlimited only for "-1"; a missing value counts as limited.
        String v = getCreationFileSizeValue(section);
        if ("-1".equals(v)) {
            value = UNLIMITED_VALUE;
        } else {
            value = LIMITED_VALUE;
        }
        return value;
    }

    private String getCreationFileSizeValue(String section) {
        String attrName;
        
        if (section == ERROR) {
            attrName = "error-max-size";
        } else if (section == ACCESS) {
            attrName = "access-max-size";
        } else if (section == AUDIT) {
            attrName = "audit-max-size";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getDeletionFileSize(String section) {
        // "-1" is shown as an empty text field, the same as for the creation size.
        String value = getDeletionFileSizeValue(section);
        if ("-1".equals(value)) {
            value = "";
        }

        return value;
    }

    private String getRadioDeletionFileSizeValue(String section) {
        String value;
        String v = getDeletionFileSizeValue(section);
        if ("-1".equals(v)) {
            value = UNLIMITED_VALUE;
        } else {
            value = LIMITED_VALUE;
        }
        return value;
    }

    private String getDeletionFileSizeValue(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-max-disk-space-size";
        } else if (section == ACCESS) {
            attrName = "access-max-disk-space-size";
        } else if (section == AUDIT) {
            attrName = "audit-max-disk-space-size";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getFreeDiskCondition(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-min-free-disk-space-size";
        } else if (section == ACCESS) {
            attrName = "access-min-free-disk-space-size";
        } else if (section == AUDIT) {
            attrName = "audit-min-free-disk-space-size";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getDeletionAgeConditionTextValue(String section) {
        String value = getDeletionAgeConditionValue(section);
        if ("-1".equals(value)) {
            value = "";
        }
        return value;
    }

    private String getRadioDeletionAgeCondition(String section) {
        String value = LIMITED_VALUE;
        // Unlimited only for a stored age of "-1"; a missing age counts as limited.
        String s = getDeletionAgeConditionValue(section);
        if ("-1".equals(s)) {
            value = UNLIMITED_VALUE;
        }
        return value;
    }

    private String getDeletionAgeConditionValue(String section) {
        String attrName;
        if (section == ERROR) {
            attrName = "error-max-age";
        } else if (section == ACCESS) {
            attrName = "access-max-age";
        } else if (section == AUDIT) {
            attrName = "audit-max-age";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }

        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        return value;
    }

    private String getComboDeletionValue(String section) {
        // Falls back to the minutes key when the stored unit is missing or unknown; "day", "week"
        // and "month" map to their combo keys.
        String value = MINUTE_VALUE;
        String attrName;
        
        if (section == ERROR) {
            attrName = "error-max-file-age-before-removal-time-unit";
        } else if (section == ACCESS) {
            attrName = "access-max-file-age-before-removal-time-unit";
        } else if (section == AUDIT) {
            attrName = "audit-max-file-age-before-removal-time-unit";
        } else {
            throw new IllegalArgumentException("Unknow log type: " + section);
        }
        
        String unitValue = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), attrName);
        boolean found = false;
        for (int i = 0; i < DELETION_UNIT_VALUES.length; i++) {
            found = DELETION_UNIT_VALUES[i].equals(unitValue);
            if (found) {
                value = DELETION_COMBO_VALUES[i];
            }
        }
        return value;
    }

    private boolean isCreationFileSizeModified(String section) {
        // True when the displayed radio differs from the stored state, or, when both are limited,
        // when the text differs from the stored size shown as text.
        boolean isModified = !getDisplayFieldValue(CHILD_RADIO_CREATION_FILE_SIZE).equals(
                getRadioCreationFileSizeValue(section));
        if (!isModified
                && LIMITED_VALUE.equals(getRadioCreationFileSizeValue(section))) {
            isModified = !getDisplayFieldValue(CHILD_CREATION_FILE_SIZE).equals(
                    getCreationFileSizeTextValue(section));
        }
        return isModified;
    }

    private boolean isDeletionFileSizeModified(String section) {
        // Same test for the deletion size, compared against the stored disk-space size in text
        // form.
        boolean isModified = !getDisplayFieldValue(CHILD_RADIO_DELETION_FILE_SIZE).equals(
                getRadioDeletionFileSizeValue(section));
        if (!isModified
                && LIMITED_VALUE.equals(getRadioDeletionFileSizeValue(section))) {
            isModified = !getDisplayFieldValue(CHILD_DELETION_FILE_SIZE).equals(
                    getDeletionFileSize(section));
        }
        return isModified;
    }

    private boolean isModified(String radioName, String radioOldValue,
            String textFieldName, String textOldValue) {
        // Null-tolerant on the text: a null form value counts as changed only if the old text was
        // non-null. Example: old limited "100" with form limited "100" gives false; form "200"
        // gives true.
        boolean isModified = !radioOldValue.equals(getDisplayFieldValue(radioName));
        if (!isModified && radioOldValue.equals(LIMITED_VALUE)) {
            String newValue = (String) getDisplayFieldValue(textFieldName);
            if (newValue == null) {
                isModified = textOldValue != null;
            } else {
                isModified = !newValue.equals(textOldValue);
            }
        }
        return isModified;
    }

    /**
     * Update the map corresponding the settings to update in the slapd server.
     * The modification depend on the RadioButton value and the TextField value.
     * 
     * @param radioName -
     *            the child name of the RadionButton
     * @param radioOldValue -
     *            the Radion button old value
     * @param textName -
     *            the TextField child name
     * @param textOldValue -
     *            the TextField old value
     * @param unlimitedValue -
     *            the value used for unlimited
     * @param attrName -
     *            the name of the attribute to modify
     */
    private void updateMods(Map mods, String radioName, String radioOldValue,
            String textName, String textOldValue, String unlimitedValue,
            String attrName) {
        // Check at least if radio button is modified
        boolean isModified = isModified(radioName, radioOldValue, textName,
                textOldValue);

        // The displayed radio decides what is written: the text field value as is when limited,
        // otherwise the given unlimited value.
        if (isModified) {
            if (LIMITED_VALUE.equals(getDisplayFieldValue(radioName))) {
                mods.put(attrName, getDisplayFieldValue(textName));
            } else {
                mods.put(attrName, unlimitedValue);
            }
        }
    }

    private OptionList getHourOptionList() {
        if (_hourOptionList == null) {
            // Hours 0 to 23 come from ViewBeanUtils, with the "any" option inserted at position 0,
            // ahead of the numbers.
            _hourOptionList = ViewBeanUtils.getNumberOptionList(0, 23);
            _hourOptionList.add(0, new CCOption(NOT_SPECIFIED_TIME,
                    NOT_SPECIFIED_TIME));
        }
        return _hourOptionList;
    }

    private OptionList getMinuteOptionList() {
        if (_minuteOptionList == null) {
            // Minutes 0 to 59 are built the same way, with "any" first.
            _minuteOptionList = ViewBeanUtils.getNumberOptionList(0, 59);
            _minuteOptionList.add(0, new CCOption(NOT_SPECIFIED_TIME,
                    NOT_SPECIFIED_TIME));
        }
        return _minuteOptionList;
    }

    /**
     * The format is :
     * <creation interval> <rotate time, optional> <creation size, optional>
     * When no rotate time is chosen but a creation size is given, "*" is put
     * in place of the rotate time.
     */
    private String getDisplayedWholeCreationInterval() {
        String value;
        // Builds the form's rotation string: the interval text, or "-1" when unlimited; then hour
        // and minute joined if both are chosen, else "*" only if a size follows; then the size
        // converted from megabytes to kilobytes. Example: interval "2", hour "02", minute "30" and
        // no size give "2 0230".
        if (LIMITED_VALUE.equals(getDisplayFieldValue(CHILD_RADIO_CREATION_INTERVAL))) {
            value = getDisplayFieldStringValue(CHILD_CREATION_INTERVAL);
        } else {
            value = String.valueOf(UNLIMITED_CREATION_INTERVAL);
        }

        if (NOT_SPECIFIED_TIME.equals(getDisplayFieldValue(CHILD_COMBO_ROTATE_HOUR))
                || NOT_SPECIFIED_TIME.equals(getDisplayFieldValue(CHILD_COMBO_ROTATE_MINUTE))) {
            // Add '*' as rotate time placeholder when a size condition follows
            if ("true".equals(getDisplayFieldValue(CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION))) {
                value += " *";
            }
        } else {
            value += " " + getDisplayFieldStringValue(CHILD_COMBO_ROTATE_HOUR)
                    + getDisplayFieldStringValue(CHILD_COMBO_ROTATE_MINUTE);
        }
        if ("true".equals(getDisplayFieldValue(CHILD_CHECKBOX_INTERVAL_SIZE_CONDITION))) {
            value += " "
                    + ViewBeanUtils.convertMegabyteToKilobyte(getDisplayFieldStringValue(CHILD_INTERVAL_SIZE_CONDITION));
        }
        return value;
    }

    private int getConversionInMinutes(String comboName) {
        // Converts units to minutes using 30-day months; any value outside the five keys throws
        // IllegalStateException.
        Object value = getDisplayFieldValue(comboName);
        int conversion;
        if (value.equals(MINUTE_VALUE)) {
            conversion = 1;
        } else if (value.equals(HOUR_VALUE)) {
            conversion = 60;
        } else if (value.equals(DAY_VALUE)) {
            conversion = 60 * 24;
        } else if (value.equals(WEEK_VALUE)) {
            conversion = 60 * 24 * 7;
        } else if (value.equals(MONTH_VALUE)) {
            conversion = 60 * 24 * 30;
        } else {
            throw new IllegalStateException("Unknow unit value: " + value);
        }
        return conversion;
    }

    private boolean isValidLogPermissions(String v) {
        // Delegates to the ViewBeanUtils Unix permission string check; used both for the request
        // parameter and for the form field.
        return ViewBeanUtils.isValidUnixPermissionString(v);
    }

    protected boolean canRotate(String logType) {
        // Rotation is refused when the maximum log count is 1 or less; a missing count also makes
        // Integer.parseInt throw NumberFormatException, which leaves rotation allowed.
        boolean canRotate = true;
        String value = getNumberLogs(logType);
        try {
            int v = Integer.parseInt(value);
            if (v <= 1) {
                canRotate = false;
            }
        } catch (NumberFormatException nfe) {
            // Not a number: rotation stays allowed
        }
        return canRotate;
    }

}
