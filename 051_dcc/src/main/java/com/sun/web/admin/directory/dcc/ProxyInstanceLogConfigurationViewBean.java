/*
 * Backs the proxy instance log configuration pages. initContentsOfPropertySheetModel reads a
 * LogSettings object through getObject and fills the property sheet with the rotation policy,
 * interval, start time, start day, minimum size and retention count, and commitToServer copies
 * user input back into that object. saveLogSettings commits the object through DataFacade.
 * Subclasses pick the log by supplying the rotation operation, the section and subsection names,
 * and the hooks that read and write the enabled flag. The enable/disable button toggles that flag,
 * commits at once and then runs the reset handler, and beginDisplay relabels the button from the
 * current state. The rotate link starts a RotateProxyLogOperation and passes its progress model to
 * the progress page through the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * Base class for the proxy instance log configuration pages.
 */
public abstract class ProxyInstanceLogConfigurationViewBean extends ProxyInstanceServerConfigurationViewBean {
	
	  // General use children -----------------------------------------------------
    public static final String CHILD_FILE_LOCATION_TEXT = "FileLocationText";
    /**
     * Name of the link that opens the file-permissions page; handleChangeLogPermissionsHrefRequest
     * handles it and tells that page about the text field named below.
     */
    public static final String CHILD_CHANGE_FILE_PERMISSIONS_HREF = "ChangeLogPermissionsHref";
    public static final String CHILD_FILE_PERMISSIONS_TEXT = "FilePermissionsText";
    
    // Behavior section
    public static final String CHILD_ROTATION_POLICY_RADIO = "RotationPolicyRadio";
    /**
     * Size-policy inputs: commitToServer reads this value and the unit dropdown below only when
     * the policy radio holds ROTATION_POLICY_SIZE.
     */
    public static final String CHILD_ROTATION_SIZE_VALUE_TEXTFIELD = "RotationSizeAmountTextField";
    public static final String CHILD_ROTATION_SIZE_UNIT_DROPDOWN ="RotationSizeUnitDropDown";
    /**
     * Periodic-policy inputs, down to the minimum-size unit dropdown. commitToServer reads them
     * only when the radio holds ROTATION_POLICY_PERIODIC, and it reads the day-of-week or
     * day-of-month dropdown only for unit "w" or "m".
     */
    public static final String CHILD_ROTATION_TIME_INTERVAL_VALUE_TEXTFIELD = "RotationTimeIntervalAmountTextField";
    public static final String CHILD_ROTATION_TIME_INTERVAL_UNIT_DROPDOWN = "RotationTimeIntervalUnitDropDown";
    public static final String CHILD_ROTATION_TIME_TIME_OF_DAY_HOUR_DROPDOWN = "RotationTimeOfDayHoursDropDown";
    public static final String CHILD_ROTATION_TIME_TIME_OF_DAY_MINUTES_DROPDOWN = "RotationTimeOfDayMinutesDropDown";
    public static final String CHILD_ROTATION_TIME_DAY_OF_WEEK_DROPDOWN = "RotationDayOfWeekValueDropDown";
    public static final String CHILD_ROTATION_TIME_DAY_OF_MONTH_DROPDOWN = "RotationDayOfMonthValueDropDown";
    public static final String CHILD_ROTATION_TIME_ONLY_IF_SIZE_CHECKBOX = "RotationTimeOnlyIfSizeCheckbox";
    public static final String CHILD_ROTATION_TIME_ONLY_IF_SIZE_VALUE_TEXTFIELD = "RotationTimeOnlyIfSizeAmountTextField";
    public static final String CHILD_ROTATION_TIME_ONLY_IF_SIZE_UNIT_DROPDOWN = "RotationTimeOnlyIfSizeUnitDropDown";
    
    // Availability section
    public static final String CHILD_ROTATION_MAX_FILES_TEXTFIELD = "MaxNumberOfFilesTextField";
    
    // Buttons & hrefs
    public static final String CHILD_CHANGE_LOG_PERMISSIONS_BUTTON = "ChangeLogPermissions";
    /**
     * Hidden field that createChild fills with the localized rotate-log confirmation prompt.
     */
    public static final String CHILD_ROTATE_CONFIRM_PROMPT_HIDDEN = "ConfirmRotateHidden";
    /**
     * Link that starts log rotation; handleRotationLogLauncherHrefRequest is its handler.
     */
    public static final String CHILD_ROTATE_LAUNCHER_HREF = "RotationLogLauncherHref";
    
    // Enable / Disable log button.  State is kept in two hidden fields.
    public static final String CHILD_ENABLE_DISABLE_BUTTON = "EnableDisableButton";
    /**
     * overwriteLabelsForBeginDisplay fills the enabled-row label, the state text and the two
     * hidden fields. The hidden flag holds "true" or "false", and the confirm field holds a prompt
     * only while the log is enabled.
     */
    public static final String CHILD_ENABLED_LABEL = "EnabledLabel";
    public static final String CHILD_ENABLED = "EnabledText";
    public static final String CHILD_ENABLED_HIDDEN = "EnabledHidden";
    public static final String CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN = "ConfirmEnableDisableHidden";
    
    // Log rotation constants
    public static final String ROTATION_POLICY_NONE = "none";
    /**
     * Radio values compared by commitToServer; any value other than "size" or "periodic" updates
     * only the policy and the maximum file count.
     */
    public static final String ROTATION_POLICY_SIZE = "size";
    public static final String ROTATION_POLICY_PERIODIC = "periodic";
    /**
     * Defaults written into the periodic fields at the start of initContentsOfPropertySheetModel,
     * so those fields show "1" "d" and "100" "mb" unless stored periodic settings replace them.
     */
    public static final String DEFAULT_TIME_INTERVAL_VALUE = "1";
    public static final String DEFAULT_TIME_INTERVAL_UNIT = "d";
    public static final String DEFAULT_FILE_SIZE_LIMIT_VALUE = "100";
    public static final String DEFAULT_FILE_SIZE_LIMIT_UNIT = "mb";
    
    protected LogSettings logSettings;

    /**
     * Primary constructor.
     */
    protected ProxyInstanceLogConfigurationViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        // The three URLs pass to the superclass unchanged, and the help property points every
        // subclass page at the logging help topic.
        super(mainUrl, notAccessibleUrl, notRunningUrl);
        setProperty("help file", "proc-logging.html"); 
    }

    // Accessors -----------------------------------------------------------------
    
    /**
     * Get the LogSettings object.
     *
     * @return The LogSettings object associated with the server instance.
     */
    protected LogSettings getLogSettings() throws NamingException, VersionException, DataFacadeException {
        // Relies on getObject returning a LogSettings for the current page, since any other type
        // fails the cast with ClassCastException; the declared checked exceptions propagate to
        // callers.
        return (LogSettings) getObject();
    }

    public void registerChildren() {
        // Superclass registration runs first; this then adds the rotate link, the permissions link
        // and the permissions button.
        super.registerChildren();
        registerChild(CHILD_ROTATE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_CHANGE_FILE_PERMISSIONS_HREF, CCHref.class);
        registerChild(CHILD_CHANGE_LOG_PERMISSIONS_BUTTON, CCButton.class);
    }

    protected View createChild(String name) {
        View child = null;

        // Only the rotate confirmation hidden field is built here, pre-filled with the localized
        // prompt; every other name goes to the superclass.
        if (name.equals(CHILD_ROTATE_CONFIRM_PROMPT_HIDDEN)) {
            child = new CCHiddenField(this, name, getI18n().getMessage("dsinstancelogconfiguration.confirmrotatelog"));
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * This method is for handling the case where JavaScript is disabled for the Rotate Log button.
     */
    public void handleRotateButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
        setAlertMessage("error", getI18n().getMessage("general.error.nojavascript.summary"), 
            getI18n().getMessage("general.error.nojavascript.detail"));
        // Redisplays this same page so that the alert set above is shown.
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Gives the permissions button the same no-JavaScript alert and redisplay as
     * handleRotateButtonRequest.
     */
    public void handleChangeLogPermissionsRequest(RequestInvocationEvent event) throws ServletException, IOException {
        setAlertMessage("error", getI18n().getMessage("general.error.nojavascript.summary"), 
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }
    
    public void handleChangeLogPermissionsHrefRequest(RequestInvocationEvent event) {
        // Takes the permissions from the SelectedLogPermissions request parameter.
        String permissions = ViewBeanUtils.getParameter("SelectedLogPermissions", event.getRequestContext()); 
        LogFilePermissionsViewBean filePermissionsViewBean = (LogFilePermissionsViewBean)getViewBean(LogFilePermissionsViewBean.class);
        // Tells the permissions page which form and which field its value belongs to, with the
        // field qualified by this page's name, e.g. "Form" and "<page name>.FilePermissionsText".
        filePermissionsViewBean.setParentProperties("Form", 
            ViewBeanUtils.getPageName(getClass()) + "." + CHILD_FILE_PERMISSIONS_TEXT);
        // Any value the Unix permission check rejects is replaced by "600" before it becomes the
        // default, e.g. "abc" gives "600".
        if (!ViewBeanUtils.isValidUnixPermissionString(permissions)) {
            permissions = "600";
        }
        filePermissionsViewBean.setDefaultValue(permissions);
        filePermissionsViewBean.registerChildren();
        filePermissionsViewBean.forwardTo(event.getRequestContext());
    }
    
    /**
     * Toggles the log in one step: it reads the current state through the subclass hook, writes
     * the opposite state and commits it at once through DataFacade.
     */
    public void handleEnableDisableButtonRequest(RequestInvocationEvent event) 
    throws ServletException, IOException {
        // Without a selected instance nothing changes and control returns to the caller page.
        if (getInstance() != null) {
            try {
                LogSettings settings = getLogSettings();
                boolean isLogEnabled = isLogEnabled(settings);
                setLogEnabled(settings, !isLogEnabled);
                DataFacade df = DataFacade.getInstance(this);
                df.commit(settings);
                // success message with no detail
                setAlertMessage("info", getI18n().getMessage("info.successfulsave"), null);
            } catch (EntityPropertyDependencyException epde) {
                // Each failure becomes a localized update error in _errorMessage instead of
                // propagating; the success alert is set only if the commit returned.
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(epde, getInstanceName(), getI18n());
            } catch (NamingException ne) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(ne, getInstanceName(), getI18n());
            } catch (DataFacadeException dfe) {
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(dfe, getInstanceName(), getI18n());
            } catch (PropertyException pe) {
                _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceName(), getI18n());
            } catch (VersionException ve) {
                // handleResetButtonRequest runs next after a success or any caught failure.
                _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(ve, getInstanceName(), getI18n());
            }
            // Refresh data
            handleResetButtonRequest(event);
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Handler for launching the Rotate Log progress page. It is used when JavaScript is enabled;
     * otherwise handleRotateButtonRequest displays an error.
     */
    public void handleRotationLogLauncherHrefRequest(RequestInvocationEvent event) {
        // If there is no server entry, no rotation starts and the server-does-not-exist error is
        // shown.
        ServerCacheEntry server = getServer();

        if (server != null) {
            // The subsection goes into the message keys below; a subsection "access", for example,
            // gives the alt-text key "rotatelog.access.masthead.altText".
            String subsection = getSubsection();
            ProgressViewBean progressPage = (ProgressViewBean) getViewBean(ProgressViewBean.class);
            // The unique suffix gives each progress model its own session key, so two rotations in
            // one session do not overwrite each other's model.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", "rotatelog." + subsection + ".masthead.altText");
            progressModel.setValue("Window Title", "rotatelog." + subsection + ".progress.window.title");
            progressModel.setValue("Page Title", "rotatelog." + subsection + ".progress.page.title");
            RotateProxyLogOperation op = null;
            try {
                // The subclass supplies the operation, which starts before the forward; the
                // started operation is then stored in the model so the progress page can reach it.
                op = getRotationOperation();
                op.setModel(progressModel);
                op.start();
                progressModel.setValue("Operation", op);
                // The progress page finds the model in two steps: its page session holds the
                // generated name, and the HTTP session holds the model under that name.
                progressPage.setPageSessionAttribute("Model Name", progressModelName);
                getSession().setAttribute(progressModelName, progressModel);
                progressPage.forwardTo(event.getRequestContext());
            } catch (Exception e) {
                // Any exception from getting, starting or publishing the operation, or from the
                // forward, is shown as a general error with the exception message and the
                // start-server close listeners.
                String msg = getI18n().getMessage("general.error.withcause", new Object[] { e.getMessage() });
                forwardToErrorMessage(event, msg, StartServerOperation.getCloseListeners());
            }
        } else {
            forwardToErrorMessage(event, "general.serverdoesnotexist", StartServerOperation.getCloseListeners());
        }
    }
    
    // Implement at least these in sub classes
    protected abstract RotateProxyLogOperation getRotationOperation() throws DataFacadeException, NamingException, VersionException;
    /**
     * The subsection name feeds the rotation progress keys and the enable/disable label keys.
     */
    protected abstract String getSubsection();
    
    /**
     * Commits the current LogSettings through DataFacade; if getLogSettings returns null, nothing
     * is written and no exception is raised.
     */
    protected void saveLogSettings() throws NamingException,
            VersionException, DataFacadeException,
            PropertyException, EntityPropertyDependencyException {
        LogSettings settings = getLogSettings();
        if (settings != null) {
            // Commit the changes to the server
            DataFacade df = DataFacade.getInstance(this);
            df.commit(settings);
        }
    }
    
    protected abstract String getSection();
    
    protected void initializeProperties() {
        super.initializeProperties();
        // Points the title model at the shared proxy log configuration title XML once the
        // superclass properties are set.
        setProperty("Title xml", ViewBeanUtils.getXMLPath() + "/proxyinstancelogconfigurationtitle.xml");
    }
    
    /**
     * Overridden to set the labels of the "Enabled" row and the enable/disable button before display.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The labels depend on the instance's log settings, so they are rewritten only when an
        // instance exists, and before the superclass display runs.
        if (getInstance() != null) {
            overwriteLabelsForBeginDisplay();
        }
        super.beginDisplay(event);
    }
    
    /**
     * Copies the values entered in the UI into the log settings.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) throws NamingException,
            SlapyException, PropertyException, VersionException, DataFacadeException,
            UiPropertyException, EntityPropertyDependencyException {

        // Only copies form values into the LogSettings object; nothing is committed here. The
        // policy radio value must be non-null because equals is called on it.
        LogSettings config = getLogSettings();

        // Get behavior rotationPolicy supplied by user
        String uiRotationPolicy = (String) propertySheetModel.getValue(CHILD_ROTATION_POLICY_RADIO);

        // set the log rotation policy
        config.setLogRotationPolicy(config.getLogRotationPolicyFromString(uiRotationPolicy));

        // set log rotation size if policy is size
        if (uiRotationPolicy.equals(ROTATION_POLICY_SIZE)) {
            // Size and unit are passed as the raw form strings, e.g. "100" and "mb".
            config.setLogRotationFileSizeValueAndUnits(
                (String) propertySheetModel.getValue(CHILD_ROTATION_SIZE_VALUE_TEXTFIELD),
                (String) propertySheetModel.getValue(CHILD_ROTATION_SIZE_UNIT_DROPDOWN));
        // set the other bits if policy is periodic  
        } else if (uiRotationPolicy.equals(ROTATION_POLICY_PERIODIC)) {
            // repeat rotation time
            String unit = (String) propertySheetModel.getValue(CHILD_ROTATION_TIME_INTERVAL_UNIT_DROPDOWN);
            // Interval value and unit, e.g. "1" and "d", are set as a pair; the unit also decides
            // which day dropdown is read below.
            String value = (String) propertySheetModel.getValue(CHILD_ROTATION_TIME_INTERVAL_VALUE_TEXTFIELD);
            config.setLogRotationFrequencyValueAndUnits(value, unit);
            // first rotation time
            String hourOfDay = (String) propertySheetModel.getValue(CHILD_ROTATION_TIME_TIME_OF_DAY_HOUR_DROPDOWN);
            String minuteOfDay = (String) propertySheetModel.getValue(CHILD_ROTATION_TIME_TIME_OF_DAY_MINUTES_DROPDOWN);
            // Start hour and minute come from two dropdowns and are set together.
            config.setLogRotationStartTimeHoursAndMinutes(hourOfDay, minuteOfDay);
            // Set rotation day if needed
            if ("w".equals(unit)) {
                // Only units "w" and "m" set a start day; for any other unit the stored start day
                // stays as it was.
                config.setLogRotationStartDay(
                        (String)propertySheetModel.getValue(CHILD_ROTATION_TIME_DAY_OF_WEEK_DROPDOWN));
            }
            if ("m".equals(unit)) {
                config.setLogRotationStartDay(
                        (String)propertySheetModel.getValue(CHILD_ROTATION_TIME_DAY_OF_MONTH_DROPDOWN));
            }
            // set enforce min size on rotation by time
            if ("true".equals(propertySheetModel.getValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_CHECKBOX))) {
                // When the checkbox is set, the minimum size from the two fields is stored;
                // otherwise the pair "0", "b" is written.
                config.setLogFileMinSizeValueAndUnits(
                    (String)propertySheetModel.getValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_VALUE_TEXTFIELD),
                    (String)propertySheetModel.getValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_UNIT_DROPDOWN));
            } else {
                // clear out existing setting
                config.setLogFileMinSizeValueAndUnits("0", "b");
            }
        }

        // set max number of files to preserve
        config.setMaxLogFiles((String) propertySheetModel.getValue(CHILD_ROTATION_MAX_FILES_TEXTFIELD));
        
        // The maximum file count above is copied whatever the policy, and this method always
        // returns false.
        return false;
    }

    /**
     * Fills the property sheet with the current log settings.
     */
    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) 
        throws ModelControlException, NamingException, VersionException, DataFacadeException {
        // Set initial values for repeat rotation time textfields
        propertySheetModel.setValue(CHILD_ROTATION_TIME_INTERVAL_VALUE_TEXTFIELD, DEFAULT_TIME_INTERVAL_VALUE);
        // Defaults go in first, so under a size or no-rotation policy the periodic fields still
        // show "1" "d" and "100" "mb".
        propertySheetModel.setValue(CHILD_ROTATION_TIME_INTERVAL_UNIT_DROPDOWN, DEFAULT_TIME_INTERVAL_UNIT);
        propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_VALUE_TEXTFIELD, DEFAULT_FILE_SIZE_LIMIT_VALUE);
        propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_UNIT_DROPDOWN, DEFAULT_FILE_SIZE_LIMIT_UNIT);

        LogSettings config = getLogSettings();

        // Get the log configuration.
        LogSettings.LogRotationPolicy rotationPolicy = config.getLogRotationPolicy();
        // The radio gets the policy's string form, and the branches below compare that same string
        // with the error-log policy constants.
        propertySheetModel.setValue(CHILD_ROTATION_POLICY_RADIO, rotationPolicy.toString());
        
        // use values for Size policy (if appropriate)
        if (ErrorLogSettings.ErrorLogRotationPolicy.SIZE.toString().equals(rotationPolicy.toString())) {
            String bSize = config.getLogRotationFileSizeInBytes();
            // A size limit reported as "unlimited" clears both size fields to null instead of
            // being converted.
            if ("unlimited".equals(bSize)) {
                propertySheetModel.setValue(CHILD_ROTATION_SIZE_VALUE_TEXTFIELD, null);
                propertySheetModel.setValue(CHILD_ROTATION_SIZE_UNIT_DROPDOWN, null);
            } else {
                // Index 0 of the converted pair is the value and index 1 is the unit.
                String[] convertedSize = config.getLogRotationFileSizeValueAndUnits();
                propertySheetModel.setValue(CHILD_ROTATION_SIZE_VALUE_TEXTFIELD, convertedSize[0]);
                propertySheetModel.setValue(CHILD_ROTATION_SIZE_UNIT_DROPDOWN, convertedSize[1]);
            }
        // use values for Periodic policy (if appropriate)
        } else if (ErrorLogSettings.ErrorLogRotationPolicy.PERIODIC.toString().equals(rotationPolicy.toString())) {
            // Frequency and start time come back as two-element arrays: value then unit, and hour
            // then minute.
            String[] parsedFrequency = config.getLogRotationFrequencyParsed();
            propertySheetModel.setValue(CHILD_ROTATION_TIME_INTERVAL_VALUE_TEXTFIELD, parsedFrequency[0]);
            propertySheetModel.setValue(CHILD_ROTATION_TIME_INTERVAL_UNIT_DROPDOWN, parsedFrequency[1]);

            String[] startTime = config.getLogRotationStartTimeParsed();
            propertySheetModel.setValue(CHILD_ROTATION_TIME_TIME_OF_DAY_HOUR_DROPDOWN, startTime[0]);
            propertySheetModel.setValue(CHILD_ROTATION_TIME_TIME_OF_DAY_MINUTES_DROPDOWN, startTime[1]);
            
            // Set day of week/month if appropriate
            if ("w".equals(parsedFrequency[1])) {
                // A stored weekly day longer than one character keeps only its last character,
                // e.g. "03" becomes "3"; null passes through.
                String dayOfMonth = config.getLogRotationStartDay();
                // keep only the last character of a longer value
                if (dayOfMonth != null && dayOfMonth.length() > 1) {
                    dayOfMonth = dayOfMonth.substring(dayOfMonth.length() - 1);
                }
                propertySheetModel.setValue(CHILD_ROTATION_TIME_DAY_OF_WEEK_DROPDOWN, dayOfMonth);
            } else if ("m".equals(parsedFrequency[1])) {
                String dayOfMonth = config.getLogRotationStartDay();
                // A one-character monthly day is zero-padded, e.g. "5" becomes "05"; longer values
                // and null are used as stored.
                if (dayOfMonth != null && dayOfMonth.length() == 1) {
                    // sync up with dropdown using 01, 02, etc.
                    dayOfMonth = "0" + dayOfMonth;
                }
                propertySheetModel.setValue(CHILD_ROTATION_TIME_DAY_OF_MONTH_DROPDOWN, dayOfMonth);
            }
            
            // if repeating rotation has specified an additional logFileMinSize, populate the size textfields.
            String bSize = config.getLogFileMinSizeInBytes();
            // A minimum size of "unlimited" unchecks the option and leaves the defaults in its
            // fields; any other value checks it and fills both fields.
            if ("unlimited".equals(bSize)) {
                propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_CHECKBOX, "false");
            } else {
                String[] onlyIf = config.getLogFileMinSizeValueAndUnits();
                propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_CHECKBOX, "true");
                propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_VALUE_TEXTFIELD, onlyIf[0]);
                propertySheetModel.setValue(CHILD_ROTATION_TIME_ONLY_IF_SIZE_UNIT_DROPDOWN, onlyIf[1]);
            }
            
        }
          
        // set the max number of files to preserve (by number)
        propertySheetModel.setValue(CHILD_ROTATION_MAX_FILES_TEXTFIELD, config.getMaxLogFiles());
          
        // Returns true once the sheet is filled; exceptions from getLogSettings propagate.
        return true;
    }

    /**
     * Sets up the labels, hidden fields and confirmation prompt of the enable/disable log button
     * according to the current log state.
     */
    protected void overwriteLabelsForBeginDisplay() {
        // Defaults to enabled, so if getLogSettings returns null or throws one of the three caught
        // exceptions, the enabled labels are shown.
        boolean logEnabled = true;
        
        try {
            LogSettings settings = getLogSettings();
            if (settings != null) {
                logEnabled = isLogEnabled(settings);
            }
        } catch (NamingException ne){
            
        } catch (VersionException ve) {
            
        } catch (DataFacadeException dfe){
            
        }

        // Message keys are built from the subsection; a subsection "error", for example, gives
        // "proxyinstanceerrorlogconfiguration.disable.button".
        String subsection = "proxyinstance" + getSubsection() + "logconfiguration";
        if (logEnabled) {
            // An enabled log gets the disable button and a confirmation prompt, and the hidden
            // flag records the state shown.
            setDisplayFieldValue(CHILD_ENABLE_DISABLE_BUTTON, subsection + ".disable.button");
            setDisplayFieldValue(CHILD_ENABLED_HIDDEN, "true");
            setDisplayFieldValue(CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN, 
                getI18n().getMessage(subsection + ".confirmdisablelog"));
            setDisplayFieldValue(CHILD_ENABLED, "general.enabled");
        } else {
            setDisplayFieldValue(CHILD_ENABLE_DISABLE_BUTTON, subsection + ".enable.button");
            setDisplayFieldValue(CHILD_ENABLED_HIDDEN, "false");
            // A disabled log gets no confirmation prompt, so the confirm field is set to null.
            setDisplayFieldValue(CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN, null);
            setDisplayFieldValue(CHILD_ENABLED, "general.disabled");
        }
        
        setDisplayFieldValue(CHILD_ENABLED_LABEL, subsection + ".enabledlabel");
    }
    
    /**
     * Subclass hooks that read and write the enabled flag of their own log;
     * handleEnableDisableButtonRequest and overwriteLabelsForBeginDisplay both go through them.
     */
    protected abstract boolean isLogEnabled(LogSettings settings);
    protected abstract void setLogEnabled(LogSettings settings, boolean enable) throws PropertyException;
    
}
