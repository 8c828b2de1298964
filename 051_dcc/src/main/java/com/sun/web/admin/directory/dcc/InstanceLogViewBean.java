/*
 * Shows the error, access or audit log entries of one DS or DPS instance in a table. The user
 * picks the last N lines, a recent time span, or a date-and-time range, and can add filter text
 * and interleaving. beginDisplay first validates the form with getErrorMessage. When the table
 * model has no filter yet, it builds a LogFilter from the fields with getLogFilter, populates the
 * LogTableModel, and sets alerts for errors, reached limits and disabled logging. Subclasses
 * supply getLogType, which initializeProperties stores as a property that later branching reads.
 * The configure and rotation links go to the DS or Proxy configuration view bean that matches that
 * log type.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.AccessLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.datetime.CCDateTimeWindow;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * ViewBean for common functionality for pages which display and filter
 * error, access, and audit logs for DS and DPS instances
 */
public abstract class InstanceLogViewBean extends InstanceGlobalViewBean {

    ///////////////////////////////////////////////////////////////////////////
    // Instance Variables
    ///////////////////////////////////////////////////////////////////////////

    protected LogTableModel _tableModel;

    // OptionLists are stored in instance variables so they are not
    // recreated whenever the lookup/use methods are called
    private OptionList _secondOptionList;
    /**
     * Like the seconds list above, the minute list holds 0 to 59 and the hour list 0 to 23, built
     * by ViewBeanUtils.getNumberOptionList on first use; one list is shared by both the From and
     * To combos of the same unit.
     */
    private OptionList _minuteOptionList;
    private OptionList _hourOptionList;

    // Set once the table model has been refreshed
    private boolean _tablePopulated;


    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    // Child names
    private static final String CHILD_ALERT =
            "Alert";
    private static final String CHILD_CANNOT_ROTATE_HIDDEN =
            "CannotRotateHidden";
    private static final String CHILD_CONFIRM_ROTATE_HIDDEN =
            "ConfirmRotateHidden";
    private static final String CHILD_ROTATION_LOG_LAUNCHER =
            "RotationLogLauncherHref";
    private static final String CHILD_HREF_TO_CUSTOMIZE =
            "HrefToCustomize";
    private static final String CHILD_HREF_TO_CUSTOMIZE_TEXT =
            "HrefToCustomizeText";
    private static final String CHILD_IMAGE_TO_CUSTOMIZE =
            "ToCustomizeImg";
    private static final String CHILD_REFRESH_BUTTON =
            "Refresh";
    private static final String CHILD_HREF_CONFIGURE =
            "HrefConfigure";
    private static final String CHILD_HREF_CONFIGURE_TEXT =
            "HrefConfigureText";
    private static final String CHILD_CUSTOMIZE_LABEL =
            "CustomizeLabel";
    private static final String CHILD_TIME_LABEL =
            "TimeLabel";
    private static final String CHILD_TIME_RADIO =
            "TimeRadio";
    private static final String CHILD_LAST_LINES_TEXTFIELD =
            "LastLinesTextfield";
    private static final String CHILD_LAST_LINES_TEXT =
            "LastLinesText";
    private static final String CHILD_TIME_TEXTFIELD =
            "TimeTextfield";
    private static final String CHILD_TIME_COMBO =
            "TimeCombo";
    private static final String CHILD_FROM_DATE_POPUP =
            "FromDateWindow";
    private static final String CHILD_TO_DATE_POPUP =
            "ToDateWindow";
    private static final String CHILD_FILTER_LABEL =
            "FilterLabel";
    private static final String CHILD_FILTER_TEXT =
            "FilterText";
    private static final String CHILD_FILTER_TEXTFIELD =
            "FilterTextfield";
    private static final String CHILD_FROM_LABEL =
            "FromLabel";
    private static final String CHILD_TO_LABEL =
            "ToLabel";
    private static final String CHILD_FROM_HOUR_COMBO =
            "FromHourCombo";
    private static final String CHILD_TO_HOUR_COMBO =
            "ToHourCombo";
    private static final String CHILD_FROM_MINUTE_COMBO =
            "FromMinuteCombo";
    private static final String CHILD_TO_MINUTE_COMBO =
            "ToMinuteCombo";
    private static final String CHILD_FROM_SECOND_COMBO =
            "FromSecondCombo";
    private static final String CHILD_TO_SECOND_COMBO =
            "ToSecondCombo";
    private static final String CHILD_HOUR_TEXT =
            "HourText";
    private static final String CHILD_INTERLEAVING_LABEL =
            "InterleavingLabel";
    private static final String CHILD_INTERLEAVING_CHECKBOX =
            "InterleavingCheckBox";
    private static final String NODE_COLLAPSE_STATUS =
            "NodeCollapseStatus";
    /**
     * These two hidden fields carry localized alt text from the moreviewoptions and
     * hideviewoptions keys; createChild builds them on request, though registerChildren does not
     * register them.
     */
    private static String CHILD_COLLAPSED_ALT = "CollapsedAlt";
    private static String CHILD_EXPANDED_ALT = "ExpandedAlt";
    /**
     * These three i18n keys double as the option values of the three time radio buttons, so
     * getErrorMessage and getLogFilter compare the radio's submitted value against them to choose
     * the filter mode; any value other than LAST_LINES or RECENT is treated as a range.
     */
    private static final String LAST_LINES =
            "dsinstancelog.lastlines";
    private static final String RECENT =
            "dsinstancelog.recent";
    private static final String RANGE =
            "dsinstancelog.range";
    /**
     * Each unit key serves as both label and value in TIME_COMBO_OPTIONS and is compared against
     * the combo value when a recent span is converted to seconds; SECOND matches no conversion
     * branch, so the number is used unchanged.
     */
    private static final String SECOND =
            "general.seconds";
    private static final String MINUTE =
            "general.minutes";
    private static final String HOUR =
            "general.hours";
    private static final String DAY =
            "general.days";
    private static final String MONTH =
            "general.months";
    private static final String YEAR =
            "general.years";
    /**
     * Instance rather than static, so each bean holds its own list; createChild attaches it to the
     * time combo with MINUTE preselected.
     */
    private final OptionList TIME_COMBO_OPTIONS = new OptionList(
        new String[] {
            SECOND, MINUTE, HOUR, DAY, MONTH, YEAR },
        new String[] {
            SECOND, MINUTE, HOUR, DAY, MONTH, YEAR, });
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * Property key under which initializeProperties stores the subclass's getLogType result; the
     * code compares it with the three log type strings below to choose titles, filters,
     * configuration pages and enabled attributes.
     */
    protected static final String LOG_TYPE_PROPERTY = "Log Type";
    public static final String ERROR_LOG = "Error log";
    public static final String ACCESS_LOG = "Access log";
    public static final String AUDIT_LOG = "Audit log";
    private static final String CHILD_ROTATE_BUTTON =
            "RotateButton";
    

    // Time constants
    private static final int YEAR_TO_SECOND = 60 * 60 * 24 * 365;
    /**
     * A month counts as 30 days (2,592,000 seconds) and a year as 365 days (31,536,000 seconds);
     * getErrorMessage divides Integer.MAX_VALUE by these to cap the recent-span input, and
     * getLogFilter multiplies by them.
     */
    private static final int MONTH_TO_SECOND = 60 * 60 * 24 * 30;
    private static final int DAY_TO_SECOND = 60 * 60 * 24;
    private static final int HOUR_TO_SECOND = 60 * 60;
    private static final int MINUTE_TO_SECOND = 60;

    // PageSessionAttributes
    private static final String PAGE_DISPLAYED = "Page displayed";

    ///////////////////////////////////////////////////////////////////////////
    // ViewBean methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a log view bean
     * @param mainUrl The URL of this view bean
     * @param notAccessibleUrl The URL used when the instance is not
     *        accessible
     * @param notRunningUrl The URL used when the instance is not running
     */
    public InstanceLogViewBean(String mainUrl,
                            String notAccessibleUrl,
                            String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
        // Every log page built on this class gets the same help file property.
        setProperty("help file", "proc-logging.html");
    }

    /**
     * Overrides Refresh request handling to redisplay data
     */
    public void handleRefreshRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // Without an instance the form fields are never registered, so control returns to the
        // caller. Otherwise the table is refetched with a forced refresh before redisplay, and
        // beginDisplay repopulates again only if the model reports it is not populated.
        if (getInstance() != null) {
            updateContentsForRefresh();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Toggles the display of the view options
     */
    public void handleHrefToCustomizeRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        if (getInstance() != null) {

            // Toggle the field
            String status = (String)getDisplayFieldStringValue(
                    NODE_COLLAPSE_STATUS);
            // Any value other than "collapsed", including null, becomes "collapsed". Because the
            // hidden field defaults to "collapsed", the first click on a fresh page expands the
            // view options.
            if ("collapsed".equals(status)) {
                status = "expanded";
            } else {
                status = "collapsed";
            }
            setDisplayFieldValue(NODE_COLLAPSE_STATUS, status);
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Handles request to configure log settings
     */
    public void handleHrefConfigureRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        ServerCacheEntry server = getInstance();
        if (server != null) {
            // A DS entry goes to the DS configuration pages and a DPS entry to the Proxy ones. Any
            // other entry type is rejected, and an audit log on a DPS instance throws inside
            // forwardToDPSConfigurePage, which accepts only error and access.
            if (server instanceof DSServerCacheEntry) {
                forwardToDSConfigurePage(event.getRequestContext(),
                        (DSServerCacheEntry)server);
            } else if (server instanceof DPSServerCacheEntry) {
                forwardToDPSConfigurePage(event.getRequestContext(),
                        (DPSServerCacheEntry)server);
            } else {
                throw new IllegalStateException("Unknown server type: "
                        + server.getClass());
            }
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Launches the rotation log page
     */
    public void handleRotationLogLauncherHrefRequest(
            RequestInvocationEvent event) {
        // Rotation is delegated to the configuration view bean for this log type and server kind.
        // Page session information is copied into the target and its children are registered
        // before its own handler processes the same event. Audit always uses the DS bean, and an
        // unrecognized type returns without forwarding.
        String logType = (String)getProperty(LOG_TYPE_PROPERTY);
        if (ERROR_LOG.equals(logType)) {
            if (isDS()) {
                DSInstanceErrorLogConfigurationViewBean targetView =
                    (DSInstanceErrorLogConfigurationViewBean)getViewBean(
                        DSInstanceErrorLogConfigurationViewBean.class);
                setPageSessionInformation(targetView);
                targetView.registerChildren();
                targetView.handleRotationLogLauncherHrefRequest(event);
            } else {
                ProxyInstanceErrorLogConfigurationViewBean targetView =
                    (ProxyInstanceErrorLogConfigurationViewBean)getViewBean(
                        ProxyInstanceErrorLogConfigurationViewBean.class);
                setPageSessionInformation(targetView);
                targetView.registerChildren();
                targetView.handleRotationLogLauncherHrefRequest(event);
            }
        } else if (ACCESS_LOG.equals(logType)) {
            if (isDS()) {
                DSInstanceAccessLogConfigurationViewBean targetView =
                    (DSInstanceAccessLogConfigurationViewBean)getViewBean(
                        DSInstanceAccessLogConfigurationViewBean.class);
                setPageSessionInformation(targetView);
                targetView.registerChildren();
                targetView.handleRotationLogLauncherHrefRequest(event);
            } else {
                ProxyInstanceAccessLogConfigurationViewBean targetView =
                    (ProxyInstanceAccessLogConfigurationViewBean)getViewBean(
                        ProxyInstanceAccessLogConfigurationViewBean.class);
                setPageSessionInformation(targetView);
                targetView.registerChildren();
                targetView.handleRotationLogLauncherHrefRequest(event);
            }
        } else if (AUDIT_LOG.equals(logType)) {
            DSInstanceAuditLogConfigurationViewBean targetView =
                    (DSInstanceAuditLogConfigurationViewBean)getViewBean(
                        DSInstanceAuditLogConfigurationViewBean.class);
            setPageSessionInformation(targetView);
            targetView.registerChildren();
            targetView.handleRotationLogLauncherHrefRequest(event);
        }
    }

    /**
     * Indicates that the user needs javascript enabled to use this button
     */
    public void handleRotateButtonRequest(RequestInvocationEvent event) {
        // Reached only when the button submits the form to the server; the page redisplays with an
        // error alert built from the two nojavascript message keys.
        setAlertMessage("error",
                getI18n().getMessage(
                    "general.error.nojavascript.summary"),
                getI18n().getMessage(
                    "general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }

    /**
     * Updates contents of page in response to a beginDisplay event - this
     * results in updating the data in the page, setting alerts as necessary
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // The work below needs the form fields, which registerChildren adds only when an instance
        // exists; super.beginDisplay runs in both cases.
        if (getInstance() != null) {

            // See if an error message needs to be displayed
            String errorMessage = getErrorMessage();
            CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
            LogTableModel model = (LogTableModel)getTableModel();
            if (errorMessage != null) {

                // Show the error message
                alert.setValue("error");
                alert.setSummary(getI18n().getMessage(
                        "general.error.summary"));
                alert.setDetail(errorMessage);

                // Empty the table
                model.emptyTable();
            } else {

                // Check to see if a filter has been set on model yet
                if (model.getFilter() == null) {

                    // If not, set one using the contents of the page
                    model.setFilter(getLogFilter());
                }

                // On the first display of the page, force the refresh of the
                // table model unless a date range filter is used
                boolean forceRefresh = false;
                // PAGE_DISPLAYED lives in the page session, so forceRefresh can be true only on
                // the first display of this page, and not then if the filter is a date range.
                // Every later display passes false to repopulateData.
                if (!Boolean.TRUE.equals(getPageSessionAttribute(
                        PAGE_DISPLAYED))) {
                    forceRefresh = model.getFilter().getType() != LogFilter.SPECIFY_RANGE;
                    setPageSessionAttribute(PAGE_DISPLAYED, Boolean.TRUE);
                }

                // Populate the table model if needed
                if (!model.isPopulated()) {
                    model.repopulateData(forceRefresh);
                }

                // Check to see if limit was reached - if so, display this
                // message
                if (model.isLimitReached()) {

                    // Show the limit message
                    String[] arg = { String.valueOf(model.getLimit()) };
                    alert.setValue("warning");
                    alert.setSummary(
                            getI18n().getMessage(
                            getSection() + ".limit.summary"));
                    alert.setDetail(
                            getI18n().getMessage(
                            getSection() + ".limit.detail", arg));
                    
                } else {

                    // See if there were any exceptions from populating the table
                    Exception ex = model.getLastException(getInstance());
                    if (ex != null) {

                        // Check to see if this was because the limit was reached
                        if (ViewBeanUtils.isSearchLogLimitException(ex, isDS())) {

                            // Show the limit message
                            String[] arg = { String.valueOf(model.getLimit()) };
                            alert.setValue("warning");
                            alert.setSummary(
                                    getI18n().getMessage(
                                    getSection() + ".limit.summary"));
                            alert.setDetail(
                                    getI18n().getMessage(
                                    getSection() + ".limit.detail", arg));
                        } else {

                            // Otherwise display the exception message
                            alert.setValue("error");
                            alert.setSummary(
                                    getI18n().getMessage(
                                    "general.error.summary"));
                            alert.setDetail(
                                    getMessageForSearchingLogsException(ex));
                        }
                    } else {

                        // Ensure message isn't left over from previous
                        // invocation
                        alert.setSummary(null);
                        alert.setDetail(null);
                    }
                }
            }

            // Make the from and to popup titles dynamic
            CCDateTimeWindow from = (CCDateTimeWindow)getChild(
                    CHILD_FROM_DATE_POPUP);
            CCTextField tf = (CCTextField)from.getChild(
                    "textField");
            tf.setDynamic(true);
            tf.setTitle(getI18n().getMessage("dsinstancelog.from.label"));
            tf.setTitleDisabled(getI18n().getMessage("dsinstancelog.from.label"));
            CCDateTimeWindow to = (CCDateTimeWindow)getChild(
                    CHILD_TO_DATE_POPUP);
            tf = (CCTextField)to.getChild(
                    "textField");
            tf.setDynamic(true);
            tf.setTitle(getI18n().getMessage("dsinstancelog.to.label"));
            tf.setTitleDisabled(getI18n().getMessage("dsinstancelog.to.label"));

            // Repopulate document string for table model
            model.updateDocument();

            // Update the info alert and the rotation hidden fields
            updateInfoAlert();
            updateRotateHiddenFields();
        }
        super.beginDisplay(event);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Abstract methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns an object representing the type of this log
     */
    protected abstract Object getLogType();


    ///////////////////////////////////////////////////////////////////////////
    // AbstractGlobalPageViewBean methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Initializes properties for page.
     *
     */
    protected void initializeProperties() {
        // LOG_TYPE_PROPERTY is filled from the subclass's getLogType here; createChild,
        // getLogFilter, the forward methods and updateInfoAlert read it back through getProperty.
        super.initializeProperties();
        setProperty("section", "dsinstancelog");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty(LOG_TYPE_PROPERTY, getLogType());
    }

    /**
     * Registers the children with this object.
     *
     */
    protected void registerChildren() {
        super.registerChildren();
        // With an instance, the full log form is registered. Without one, only the buttons, links
        // and date popups are, which is enough for the request handlers to be dispatched; this is
        // why the handlers and beginDisplay test getInstance first.
        if (getInstance() != null) {
            registerChild(CHILD_ALERT, CCAlertInline.class);
            registerChild(CHILD_ROTATION_LOG_LAUNCHER, CCHref.class);
            registerChild(CHILD_HREF_TO_CUSTOMIZE, CCHref.class);
            registerChild(CHILD_HREF_TO_CUSTOMIZE_TEXT, CCStaticTextField.class);
            registerChild(CHILD_REFRESH_BUTTON, CCButton.class);
            registerChild(CHILD_ROTATE_BUTTON, CCButton.class);
            registerChild(CHILD_HREF_CONFIGURE, CCHref.class);
            registerChild(CHILD_HREF_CONFIGURE_TEXT,
                    CCStaticTextField.class);
            registerChild(CHILD_CUSTOMIZE_LABEL, CCLabel.class);
            registerChild(CHILD_TIME_LABEL, CCLabel.class);
            registerChild(CHILD_TIME_RADIO, CCRadioButton.class);
            registerChild(CHILD_LAST_LINES_TEXTFIELD, CCTextField.class);
            registerChild(CHILD_LAST_LINES_TEXT, CCStaticTextField.class);
            registerChild(CHILD_TIME_TEXTFIELD, CCTextField.class);
            registerChild(CHILD_TIME_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_FROM_DATE_POPUP, CCDateTimeWindow.class);
            registerChild(CHILD_TO_DATE_POPUP, CCDateTimeWindow.class);
            registerChild(CHILD_FROM_LABEL, CCLabel.class);
            registerChild(CHILD_TO_LABEL, CCLabel.class);
            registerChild(CHILD_FROM_HOUR_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_TO_HOUR_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_FROM_MINUTE_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_TO_MINUTE_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_FROM_SECOND_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_TO_SECOND_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_HOUR_TEXT, CCStaticTextField.class);
            registerChild(CHILD_FILTER_LABEL, CCLabel.class);
            registerChild(CHILD_INTERLEAVING_LABEL, CCLabel.class);
            registerChild(CHILD_INTERLEAVING_CHECKBOX, CCCheckBox.class);
            registerChild(CHILD_FILTER_TEXT, CCStaticTextField.class);
            registerChild(CHILD_FILTER_TEXTFIELD, CCTextField.class);
            registerChild(NODE_COLLAPSE_STATUS, CCHiddenField.class);
            registerChild(CHILD_CANNOT_ROTATE_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_ROTATE_HIDDEN, CCHiddenField.class);
        } else {
            registerChild(CHILD_REFRESH_BUTTON, CCButton.class);
            registerChild(CHILD_ROTATE_BUTTON, CCButton.class);
            registerChild(CHILD_ROTATION_LOG_LAUNCHER, CCHref.class);
            registerChild(CHILD_FROM_DATE_POPUP, CCDateTimeWindow.class);
            registerChild(CHILD_TO_DATE_POPUP, CCDateTimeWindow.class);
            registerChild(CHILD_HREF_CONFIGURE, CCHref.class);
        }
    }


    /**
     * Creates the children views as needed.
     *
     * @param name The name of the child
     * @return the requested view
     */
    protected View createChild(String name) {

        // Create requested view
        View child = null;
        // Children are built by name; names matching no branch fall through to the superclass,
        // which also creates the page title adjusted below.
        if (name.equals(CHILD_HREF_TO_CUSTOMIZE) || name.equals(CHILD_HREF_CONFIGURE)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_ROTATION_LOG_LAUNCHER)) {
            // The rotation launcher opens as a popup, and its request handler delegates to a
            // configuration view bean.
            child = new CCHref(this, name, null);
            ((CCHref)child).setIsPopup(true);
        } else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_HREF_TO_CUSTOMIZE_TEXT) ||
                   name.equals(CHILD_HREF_CONFIGURE_TEXT) ||
                   name.equals(CHILD_FILTER_TEXT) ||
                   name.equals(CHILD_HOUR_TEXT) ||
                   name.equals(CHILD_LAST_LINES_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_COLLAPSED_ALT)) {
            child = new CCHiddenField(this, name,
                    getI18n().getMessage("dsinstancelog.moreviewoptions.alt"));
        } else if (name.equals(CHILD_EXPANDED_ALT)) {
            child = new CCHiddenField(this, name,
                    getI18n().getMessage("dsinstancelog.hideviewoptions.alt"));
        } else if (name.equals(CHILD_IMAGE_TO_CUSTOMIZE)) {
            child = new CCImageField(this, name, null);
        } else if (name.equals(CHILD_REFRESH_BUTTON) ||
                   name.equals(CHILD_ROTATE_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CUSTOMIZE_LABEL) ||
                   name.equals(CHILD_INTERLEAVING_LABEL) ||
                   name.equals(CHILD_TIME_LABEL) ||
                   name.equals(CHILD_FILTER_LABEL) ||
                   name.equals(CHILD_FROM_LABEL) ||
                   name.equals(CHILD_TO_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_INTERLEAVING_CHECKBOX)) {

            // The label names the other log to interleave with
            child = new CCCheckBox(this, name, TRUE, FALSE, false);
            if (ERROR_LOG.equals(getProperty(LOG_TYPE_PROPERTY))) {
                ((CCCheckBox)child).setLabel(
                        "dsinstancelog.interleaving.access.checkbox");
            } else {
                ((CCCheckBox)child).setLabel(
                        "dsinstancelog.interleaving.error.checkbox");
            }
        } else if (name.startsWith(CHILD_TIME_RADIO)) {

            // Determine the option list and value for this radio button
            OptionList options = null;
            // Names TimeRadio1 to TimeRadio3 each build a button with one option: LAST_LINES,
            // RECENT or RANGE. For example "TimeRadio2" gives index "2" and the option RECENT. A
            // plain "TimeRadio" leaves the options null with LAST_LINES as value, and any other
            // suffix throws.
            Object value = LAST_LINES;
            String index = name.substring(CHILD_TIME_RADIO.length());
            if ("1".equals(index)) {
                value = Boolean.TRUE.toString();
                options = new OptionList(
                    new String[] { LAST_LINES },
                    new String[] { LAST_LINES });
            } else if ("2".equals(index)) {
                value = Boolean.FALSE.toString();
                options = new OptionList(
                    new String[] { RECENT },
                    new String[] { RECENT });
            } else if ("3".equals(index)) {
                value = Boolean.FALSE.toString();
                options = new OptionList(
                    new String[] { RANGE },
                    new String[] { RANGE });
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }

            // Create the radio button with these
            // OptionLists are not shared
            CCRadioButton rb = new CCRadioButton(
                    this, CHILD_TIME_RADIO, value);
            rb.setOptions(options);
            child = rb;
        } else if (name.equals(CHILD_TIME_TEXTFIELD) ||
                   name.equals(CHILD_FILTER_TEXTFIELD) ||
                   name.equals(CHILD_LAST_LINES_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
            // Defaults give a one-minute recent span ("1" with the MINUTE unit) and 100 last
            // lines.
            if (name.equals(CHILD_TIME_TEXTFIELD)) {
                ((CCTextField)child).setValue("1");
            }
            if (name.equals(CHILD_LAST_LINES_TEXTFIELD)) {
                ((CCTextField)child).setValue("100");
            }
        } else if (name.equals(CHILD_FROM_DATE_POPUP) ||
                   name.equals(CHILD_TO_DATE_POPUP)) {

            // Display with only a date
            CCDateTimeModel m = new CCDateTimeModel();
            m.setType(CCDateTimeModel.TYPE_DATE);
            if (name.equals(CHILD_FROM_DATE_POPUP)) {
                m.setStartDateLabel(
                        getI18n().getMessage(getSection() + ".fromdate.label"));
            } else {
                m.setStartDateLabel(
                        getI18n().getMessage(getSection() + ".todate.label"));
            }
            m.setShowRequiredMsg(false);
            child = new CCDateTimeWindow(this, m, name);
        } else if (name.equals(CHILD_TIME_COMBO)) {
            // MINUTE is preselected, so the default recent filter is 1 × 60 = 60 seconds.
            CCDropDownMenu menu = new CCDropDownMenu(this, name, MINUTE);
            menu.setOptions(TIME_COMBO_OPTIONS);
            child = menu;
        } else if (name.equals(CHILD_FROM_HOUR_COMBO) ||
                   name.equals(CHILD_TO_HOUR_COMBO)) {
            CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
            menu.setOptions(getHourOptionList());
            child = menu;
        } else if (name.equals(CHILD_FROM_MINUTE_COMBO) ||
                   name.equals(CHILD_TO_MINUTE_COMBO)) {
            CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
            menu.setOptions(getMinuteOptionList());
            child = menu;
        } else if (name.equals(CHILD_FROM_SECOND_COMBO) ||
                   name.equals(CHILD_TO_SECOND_COMBO)) {
            CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
            menu.setOptions(getSecondOptionList());
            child = menu;
        } else if (name.equals(NODE_COLLAPSE_STATUS)) {
            // The view options start collapsed; the customize toggle flips this value.
            child = new CCHiddenField(this, name,
                    "collapsed");
        } else if (name.equals(CHILD_CANNOT_ROTATE_HIDDEN)) {
            child = new CCHiddenField(this, name,
                    "collapsed");
        } else if (name.equals(CHILD_CONFIRM_ROTATE_HIDDEN)) {
            child = new CCHiddenField(this, name,
                    "collapsed");
        } else {

            // Use super behavior
            child = super.createChild(name);

            // In the case of the PageTitle, tweak it when created
            if (name.equals("PageTitle")) {
                // The instance name, or an empty string when there is none, fills the title and
                // help messages. Error and audit have their own keys, and any other log type uses
                // the access keys.
                CCPageTitle pageTitle = (CCPageTitle)child;
                String[] arg = null;
                if (getInstanceName() != null) {
                    arg = new String[] { getInstanceName() };
                } else {
                    arg = new String[] { "" };
                }
                String titleText;
                String helpMessage;
                if (ERROR_LOG.equals(getProperty(LOG_TYPE_PROPERTY))) {
                    titleText = "dsinstancelog.error.pagetitle";
                    helpMessage = "dsinstancelog.error.pagetitlehelp";
                } else if (AUDIT_LOG.equals(getProperty(LOG_TYPE_PROPERTY))) {
                    titleText = "dsinstancelog.audit.pagetitle";
                    helpMessage = "dsinstancelog.audit.pagetitlehelp";
                } else {
                    titleText = "dsinstancelog.access.pagetitle";
                    helpMessage = "dsinstancelog.access.pagetitlehelp";
                }
                pageTitle.getModel().setPageTitleText(
                        getI18n().getMessage(titleText, arg));
                pageTitle.getModel().setPageTitleHelpMessage(
                        getI18n().getMessage(helpMessage, arg));
            }
        }
        return child;
    }


    /**
     * Returns the <code>ActionTableModel</code> to be associated with
     * the page
     */
    protected ActionTableModel getTableModel() {
        // Created lazily, so subclasses' createTableModel runs on the first request for the model,
        // not in the constructor.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * Updates page contents in response to a refresh
     */
    protected void updateContentsForRefresh() throws ModelControlException {
        // Unlike beginDisplay, this refresh path always passes true to repopulateData.
        refreshTableModel();
        _tablePopulated = true;
    }

    /**
     * Refreshes the contents of the table model based on page contents
     */
    private void refreshTableModel() {
        // Same validation and filter rule as beginDisplay, minus alerts: on any form error the
        // table is emptied, otherwise data is refetched even if the model holds rows.
        LogTableModel model = (LogTableModel)getTableModel();
        String errorMessage = getErrorMessage();
        if (errorMessage != null) {

            // Empty the table
            model.emptyTable();
        } else {

            // Check to see if a filter has been set on model yet
            if (model.getFilter() == null) {

                // If not, set one using the contents of the page
                model.setFilter(getLogFilter());
            }

            // Repopulate the data, forcing a refresh
            model.repopulateData(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Instance methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates the table model (method is used to cause subclasses to have
     * their own table model implementation)
     */
    protected void createTableModel() {

        // Retrieve or generate the model name
        String modelName = (String)getPageSessionAttribute(
                "Table Model Name");
        // The generated name is kept in the page session, so later requests for this page ask the
        // model manager for the same name and so for the same model.
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        // Retrieve/create model
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        ServerCacheEntry server = getInstance();
        // A DSServerCacheEntry gets a DSLogTableModel; a null instance or any other entry type
        // gets a DPSLogTableModel.
        if ((server == null) || (!(server instanceof DSServerCacheEntry))) {
            _tableModel = (DPSLogTableModel)manager.getModel(
                    DPSLogTableModel.class, modelName);
        } else {
            _tableModel = (DSLogTableModel)manager.getModel(
                    DSLogTableModel.class, modelName);
        }
    }

    /**
     * Returns OptionList representing the hours
     */
    private OptionList getHourOptionList() {
        // Lazily built and reused by both hour combos.
        if (_hourOptionList == null) {
            _hourOptionList = ViewBeanUtils.getNumberOptionList(0, 23);
        }
        return _hourOptionList;
    }

    /**
     * Returns OptionList representing the minutes
     */
    private OptionList getMinuteOptionList() {
        if (_minuteOptionList == null) {
            _minuteOptionList = ViewBeanUtils.getNumberOptionList(0, 59);
        }
        return _minuteOptionList;
    }

    /**
     * Returns OptionList representing the seconds
     */
    private OptionList getSecondOptionList() {
        if (_secondOptionList == null) {
            _secondOptionList = ViewBeanUtils.getNumberOptionList(0, 59);
        }
        return _secondOptionList;
    }

    /**
     * Returns the error message to display to users - if null, values
     * are all valid
     */
    private String getErrorMessage() {
        // Returns null when the fields for the selected mode are valid, otherwise a localized
        // message built through ViewBeanUtils.addToErrorMessage; in range mode it may also flag
        // the From and To labels.
        String errorMessage = null;

        // Depending upon which radio button was selected, check the correct
        // values
        String radioValue = (String)getDisplayFieldStringValue(
                CHILD_TIME_RADIO);
        // Label errors are cleared on every call so a range error from an earlier submit does not
        // stay highlighted after the input is fixed.
        setShowLabelError(CHILD_FROM_LABEL, false);
        setShowLabelError(CHILD_TO_LABEL, false);
        if (LAST_LINES.equals(radioValue)) {
            String number = (String)getDisplayFieldValue(
                    CHILD_LAST_LINES_TEXTFIELD);
            if (!isPositiveNumber(number)) {
                errorMessage = ViewBeanUtils.addToErrorMessage(
                        errorMessage,
                        getI18n().getMessage(
                            getSection() + ".lastlines.error"));
            } else {
                int v = Integer.parseInt(number);

                // Ensure value isn't greater than max limit for model
                LogTableModel model = (LogTableModel)getTableModel();
                // The last-lines count must not exceed the model's limit; for example with limit
                // 1000, an input of 1500 yields the lastlines.max.error message with 1000 as
                // argument.
                int limit = model.getLimit();
                if (v > limit) {
                    String[] arg = { String.valueOf(limit) };
                    errorMessage = ViewBeanUtils.addToErrorMessage(
                            errorMessage,
                            getI18n().getMessage(
                                getSection() + ".lastlines.max.error", arg));
                }
            }
        } else if (RECENT.equals(radioValue)) {
            String number = (String)getDisplayFieldValue(
                    CHILD_TIME_TEXTFIELD);
            if (!isPositiveNumber(number)) {
                errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage,
                    getI18n().getMessage(
                        getSection() + ".mostrecent.error"));
            } else {
                // Each unit caps the number so that value times the unit's seconds stays within an
                // int. For a year, Integer.MAX_VALUE / 31,536,000 is 68, so 67 passes
                // (2,112,912,000 seconds) and 68 is rejected. A month caps below 828, a day below
                // 24,855 and a minute below 35,791,394; seconds are not capped.
                Object unit = getDisplayFieldValue(CHILD_TIME_COMBO);
                int value = Integer.parseInt(number);
                boolean tooBig = false;
                if (YEAR.equals(unit)) {

                    // Ensure it can be converted to seconds without loss
                    // of value
                    tooBig = value >= (Integer.MAX_VALUE / YEAR_TO_SECOND);
                } else if (MONTH.equals(unit)) {

                    // Ensure it can be converted to seconds without loss
                    // of value
                    tooBig = value >= (Integer.MAX_VALUE / MONTH_TO_SECOND);
                } else if (DAY.equals(unit)) {

                    // Ensure it can be converted to seconds without loss
                    // of value
                    tooBig = value >= (Integer.MAX_VALUE / DAY_TO_SECOND);
                } else if (HOUR.equals(unit)) {

                    // Ensure it can be converted to seconds without loss
                    // of value
                    tooBig = value >= (Integer.MAX_VALUE / HOUR_TO_SECOND);
                } else if (MINUTE.equals(unit)) {

                    // Ensure it can be converted to seconds without loss
                    // of value
                    tooBig = value >= (Integer.MAX_VALUE / MINUTE_TO_SECOND);
                }
                if (tooBig) {
                    errorMessage = ViewBeanUtils.addToErrorMessage(
                        errorMessage,
                        getI18n().getMessage(
                            getSection() + ".mostrecent.toobig"));
                }
            }
        } else {

            // Ensure that from and to times are correct
            CCDateTimeWindow fromPopup =
                (CCDateTimeWindow)getChild(CHILD_FROM_DATE_POPUP);
            CCDateTimeWindow toPopup =
                (CCDateTimeWindow)getChild(CHILD_TO_DATE_POPUP);
            // Both popups must hold valid dates before they are compared; otherwise the
            // notvaliddates error is added and both labels are flagged.
            if (fromPopup.validateDataInput() &&
                    toPopup.validateDataInput()) {
                Date from = fromPopup.getModel().getStartDateTime();
                Date to = toPopup.getModel().getStartDateTime();
                // Dates are compared first; the time combos matter only when both popups give the
                // same day.
                if (from.after(to)) {
                    errorMessage = ViewBeanUtils.addToErrorMessage(
                        errorMessage,
                        getI18n().getMessage(
                            getSection() + ".frombeforeto"));
                    setShowLabelError(CHILD_FROM_LABEL, true);
                    setShowLabelError(CHILD_TO_LABEL, true);
                } else if (from.equals(to)) {
                    // On the same day a zero from compareTimes means identical instants, and a
                    // negative one means the To time is earlier; both are errors, and a positive
                    // result passes.
                    int i = compareTimes();
                    if (i == 0) {
                        errorMessage = ViewBeanUtils.addToErrorMessage(
                            errorMessage,
                            getI18n().getMessage(
                                getSection() + ".equaldates"));
                        setShowLabelError(CHILD_FROM_LABEL, true);
                        setShowLabelError(CHILD_TO_LABEL, true);
                    } else if (i < 0) {
                        errorMessage = ViewBeanUtils.addToErrorMessage(
                            errorMessage,
                            getI18n().getMessage(
                                getSection() + ".frombeforeto"));
                        setShowLabelError(CHILD_FROM_LABEL, true);
                        setShowLabelError(CHILD_TO_LABEL, true);
                    }
                }
            } else {
                errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage,
                    getI18n().getMessage(
                        getSection() + ".notvaliddates"));
                setShowLabelError(CHILD_FROM_LABEL, true);
                setShowLabelError(CHILD_TO_LABEL, true);
            }
        }
        return errorMessage;
    }

    /**
     * Compares the from and to times - returns a positive number if
     * to is after from, a negative number if from is after to, and
     * 0 if the from and to are the same
     */
    private int compareTimes() {

        // Start with the hours
        String fromHour = (String)getDisplayFieldValue(
                CHILD_FROM_HOUR_COMBO);
        String toHour = (String)getDisplayFieldValue(
                CHILD_TO_HOUR_COMBO);
        String fromMinute = (String)getDisplayFieldValue(
                CHILD_FROM_MINUTE_COMBO);
        String toMinute = (String)getDisplayFieldValue(
                CHILD_TO_MINUTE_COMBO);
        String fromSecond = (String)getDisplayFieldValue(
                CHILD_FROM_SECOND_COMBO);
        String toSecond = (String)getDisplayFieldValue(
                CHILD_TO_SECOND_COMBO);
        // Hour, minute and second are compared as strings with String.compareTo in that order, and
        // the first non-zero result is returned. The sign is positive when the To value sorts
        // after the From value.
        int result = toHour.compareTo(fromHour);
        if (result == 0) {

            // Tie goes to the minutes
            result = toMinute.compareTo(fromMinute);
            if (result == 0) {

                // Still a tie - seconds are the final arbiter
                result = toSecond.compareTo(fromSecond);
            }
        }
        return result;
    }

    /**
     * Gets filter matching values set in page
     */
    private LogFilter getLogFilter() {
        // Callers build a filter only after getErrorMessage returned null, so the numeric fields
        // checked there parse here without a NumberFormatException.
        LogFilter filter = new LogFilter();

        // Set the log type
        CCCheckBox cb = (CCCheckBox)getChild(CHILD_INTERLEAVING_CHECKBOX);
        // Audit wins over everything. Otherwise a checked interleaving box selects
        // ACCESS_AND_ERROR whatever this page's log type, and only an unchecked box falls back to
        // ERROR or ACCESS.
        if (AUDIT_LOG.equals(getProperty(LOG_TYPE_PROPERTY))) {
            filter.setLogType(LogFilter.AUDIT);
        } else if (TRUE.equals(cb.getValue())) {
            filter.setLogType(LogFilter.ACCESS_AND_ERROR);
        } else if (ERROR_LOG.equals(
                getProperty(LOG_TYPE_PROPERTY))) {
            filter.setLogType(LogFilter.ERROR);
        } else {
            filter.setLogType(LogFilter.ACCESS);
        }

        // Get the filter values based on the currently selected radio button
        String radioValue = (String)getDisplayFieldStringValue(
                CHILD_TIME_RADIO);
        if (LAST_LINES.equals(radioValue)) {
            filter.setType(LogFilter.LAST_LINES);
            String v = (String)getDisplayFieldStringValue(
                    CHILD_LAST_LINES_TEXTFIELD);
            int value = Integer.parseInt(v);
            filter.setLastLines(value);
        } else if (RECENT.equals(radioValue)) {
            filter.setType(LogFilter.FROM_SECONDS);
            CCDropDownMenu menuTime = (CCDropDownMenu)getChild(
                    CHILD_TIME_COMBO);
            String v = (String)getDisplayFieldValue(CHILD_TIME_TEXTFIELD);
            int value = Integer.parseInt(v);
            Object unit = menuTime.getValue();
            // The span is converted to seconds; for example 2 with HOUR gives 2 × 3600 = 7200, and
            // 3 with DAY gives 259,200. The SECOND unit matches no branch and stays as entered.
            if (YEAR.equals(unit)) {
                value *= YEAR_TO_SECOND;
            } else if (MONTH.equals(unit)) {
                value *= MONTH_TO_SECOND;
            } else if (DAY.equals(unit)) {
                value *= DAY_TO_SECOND;
            } else if (HOUR.equals(unit)) {
                value *= HOUR_TO_SECOND;
            } else if (MINUTE.equals(unit)) {
                value *= MINUTE_TO_SECOND;
            }
            filter.setFromSeconds(value);
        } else {

            // Determine the from and to values from the date popups
            filter.setType(LogFilter.SPECIFY_RANGE);
            CCDateTimeWindow from =
                    (CCDateTimeWindow)getChild(CHILD_FROM_DATE_POPUP);
            CCDateTimeWindow to =
                    (CCDateTimeWindow)getChild(CHILD_TO_DATE_POPUP);
            // Seconds into the day come from the combos; for example 13, 05 and 30 give 13 × 3600
            // + 5 × 60 + 30 = 47,130 seconds.
            Date startDay = from.getModel().getStartDateTime();
            int startDaySeconds = Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_FROM_HOUR_COMBO)) * HOUR_TO_SECOND;
            startDaySeconds += Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_FROM_MINUTE_COMBO)) * MINUTE_TO_SECOND;
            startDaySeconds += Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_FROM_SECOND_COMBO));
            Date endDay = to.getModel().getStartDateTime();
            int endDaySeconds = Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_TO_HOUR_COMBO)) * HOUR_TO_SECOND;
            endDaySeconds += Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_TO_MINUTE_COMBO)) * MINUTE_TO_SECOND;
            endDaySeconds += Integer.parseInt(getDisplayFieldStringValue(
                    CHILD_TO_SECOND_COMBO));
            // Seconds are turned into milliseconds and added to each popup's date. The largest day
            // value, 86,399 seconds, gives 86,399,000, well within int range before widening to
            // long.
            Date startDate = new Date(startDay.getTime() + (startDaySeconds * 1000));
            Date endDate = new Date(endDay.getTime() + (endDaySeconds * 1000));
            filter.setFromRange(startDate);
            filter.setToRange(endDate);
        }

        // Set the server
        Set servers = new HashSet();
        // The filter targets only this page's instance.
        servers.add(getInstance());
        filter.setServers(servers);

        // Finally, set the filter text
        String f = (String)getDisplayFieldValue(CHILD_FILTER_TEXTFIELD);
        // The raw filter text is passed as is, and may be null or empty.
        filter.setFilterText(f);
        return filter;
    }

    /**
     * Forwards to the log configuration page of a DS instance
     */
    private void forwardToDSConfigurePage(RequestContext requestContext,
                                          DSServerCacheEntry server) {
        // Each log type maps to its DS configuration bean, and page session information is carried
        // to the target; an unrecognized type throws.
        String logType = (String)getProperty(LOG_TYPE_PROPERTY);
        if (ERROR_LOG.equals(logType)) {
            DSInstanceErrorLogConfigurationViewBean targetView =
                (DSInstanceErrorLogConfigurationViewBean)getViewBean(
                        DSInstanceErrorLogConfigurationViewBean.class);
            forwardToWithPageSessionInformation(targetView, requestContext);
        } else if (ACCESS_LOG.equals(logType)) {
            DSInstanceAccessLogConfigurationViewBean targetView =
                (DSInstanceAccessLogConfigurationViewBean)getViewBean(
                        DSInstanceAccessLogConfigurationViewBean.class);
            forwardToWithPageSessionInformation(targetView, requestContext);
        } else if (AUDIT_LOG.equals(logType)) {
            DSInstanceAuditLogConfigurationViewBean targetView =
                (DSInstanceAuditLogConfigurationViewBean)getViewBean(
                        DSInstanceAuditLogConfigurationViewBean.class);
            forwardToWithPageSessionInformation(targetView, requestContext);
        } else {
            throw new IllegalStateException("Unknown log type: " + logType);
        }
    }

    /**
     * Forwards to the log configuration page of a DPS instance
     */
    private void forwardToDPSConfigurePage(RequestContext requestContext,
                                           DPSServerCacheEntry server) {
        // Only error and access have Proxy configuration beans here, so an audit or unrecognized
        // type throws.
        String logType = (String)getProperty(LOG_TYPE_PROPERTY);
        if (ERROR_LOG.equals(logType)) {
            ProxyInstanceErrorLogConfigurationViewBean targetView =
                (ProxyInstanceErrorLogConfigurationViewBean)getViewBean(
                        ProxyInstanceErrorLogConfigurationViewBean.class);
            forwardToWithPageSessionInformation(targetView, requestContext);
        } else if (ACCESS_LOG.equals(logType)) {
            ProxyInstanceAccessLogConfigurationViewBean targetView =
                (ProxyInstanceAccessLogConfigurationViewBean)getViewBean(
                        ProxyInstanceAccessLogConfigurationViewBean.class);
            forwardToWithPageSessionInformation(targetView, requestContext);
        } else {
            throw new IllegalStateException("Unknown log type: " + logType);
        }
    }

    /**
     * Gets the detail message for an exception from searching logs
     */
    private String getMessageForSearchingLogsException(Exception ex) {
        // Certificate and authentication failures get messages with the generic text plus an
        // opening link from getJMXErrorLinkOpener and a closing "</a>". Every other failure uses
        // the plain errorsearchinglogs message with only the generic text.
        String genericMsg = getGenericJMXExceptionMessage(ex);
        String[] arg = { genericMsg };
        String[] args = { genericMsg, getJMXErrorLinkOpener(), "</a>" };
        String msg;
        if (ViewBeanUtils.isCertificateException(ex)) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchinglogs.certificate", args);
        } else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchinglogs.authentication", args);
        } else {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchinglogs", arg);
        }
        return msg;
    }

    /**
     * Determines if a string value is a positive number
     */
    private boolean isPositiveNumber(String number) {
        // Null, non-numeric text, values beyond int range, zero and negatives all return false;
        // for example "0", "-3", "abc" and "2147483648" are rejected, while "25" is accepted.
        boolean isPositiveNumber = false;
        if (number != null) {
            try {
                int n = Integer.parseInt(number);

                // Ensure that value is greater than 0
                isPositiveNumber = n > 0;
            } catch (NumberFormatException nfe) {
                // Not a number
            } 
        }
        return isPositiveNumber;
    }

    /**
     * Updates the info alert at top of the page
     */
    private void updateInfoAlert() {
        String summary = null;
        String detail = null;
        ServerCacheEntry server = getInstance();
        String logType = (String)getProperty(LOG_TYPE_PROPERTY);
        // For DS, the log counts as disabled only when the cache entry's first value of the log's
        // enabled attribute is exactly "off"; any other or missing value leaves summary and detail
        // null.
        if (server instanceof DSServerCacheEntry) {
            String attrName;
            if (ERROR_LOG.equals(logType)) {
                attrName = "error-enabled";
            } else if (ACCESS_LOG.equals(logType)) {
                attrName = "access-enabled";
            } else if (AUDIT_LOG.equals(logType)) {
                attrName = "audit-enabled";
            } else {
                throw new IllegalStateException("Unknown log type: " + logType);
            }
            if ("off".equals(ViewBeanUtils.getFirstValue(
                    server.getProperties(), attrName))) {
                if (ERROR_LOG.equals(logType)) {
                    summary = getSection() + ".disablederror.info.summary";
                    detail = getSection() + ".disablederror.info.detail";
                } else if (ACCESS_LOG.equals(logType)) {
                    summary = getSection() + ".disabledaccess.info.summary";
                    detail = getSection() + ".disabledaccess.info.detail";
                } else if (AUDIT_LOG.equals(logType)) {
                    summary = getSection() + ".disabledaudit.info.summary";
                    detail = getSection() + ".disabledaudit.info.detail";
                }
            }
        } else {

            // Only the access and error log settings are checked
            // for the Directory Proxy server
            boolean disabled = false;
            // For DPS, the settings are read through DataFacade, and any exception is swallowed,
            // leaving no info message. An audit log type matches neither branch, so nothing is
            // shown.
            try {
                DataFacade pd = DataFacade.getInstance(this);
                if (ERROR_LOG.equals(logType)) {
                    ErrorLogSettings logSettings =
                            pd.getErrorLogSettings();
                    Object defErrorNone =
                            ErrorLogSettings.DefaultErrorLogLevel.NONE;
                    Object errorNone =
                            ErrorLogSettings.LogLevel.NONE;
                    // A DPS log counts as disabled when its default level is NONE, or when every
                    // listed per-category level is NONE; one category at another level keeps it
                    // enabled.
                    disabled = logSettings.getLogDefaultLogLevel().equals(
                            defErrorNone) ||
                            ((logSettings.getLogLevelConfiguration().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelOperationDecode().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelPlugin().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelOperationProcessing().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelDataSource().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelStartup().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelShutdown().equals(
                                errorNone)) &&
                            (logSettings.getLogLevelInternal().equals(
                                errorNone)));
                    if (disabled) {
                        summary = getSection() +
                                ".disablederror.proxy.info.summary";
                        detail = getSection() +
                                ".disablederror.proxy.info.detail";
                    }
                } else if (ACCESS_LOG.equals(logType)) {
                    AccessLogSettings logSettings =
                            pd.getAccessLogSettings();
                    Object defAccessNone =
                            AccessLogSettings.DefaultAccessLogLevel.NONE;
                    Object accessNone =
                            AccessLogSettings.LogLevel.NONE;
                    disabled = logSettings.getLogDefaultLogLevel().equals(
                            defAccessNone) ||
                            ((logSettings.getLogLevelClientConnections().equals(
                                accessNone)) &&
                            (logSettings.getLogLevelClientDisconnections().equals(
                                accessNone)) &&
                            (logSettings.getLogLevelClientOperations().equals(
                                accessNone)) &&
                            (logSettings.getLogLevelConnectionHandlers().equals(
                                accessNone)) &&
                            (logSettings.getLogLevelDataSources().equals(
                                accessNone)) &&
                            (logSettings.getLogLevelDataSourcesDetailed().equals(
                                accessNone)));
                    if (disabled) {
                        summary = getSection() +
                                ".disabledaccess.proxy.info.summary";
                        detail = getSection() +
                                ".disabledaccess.proxy.info.detail";
                    }
                }
            } catch (Exception ex) {
                // Ignore the exception
            }
        }
        // Summary and detail stay null when logging is enabled or could not be checked; both are
        // still passed to setInfoMessage.
        setInfoMessage("info", summary, detail);
    }
    
      /**
       * Update hidden fields for rotation of logs.
       */
        private void updateRotateHiddenFields() {
            // An instance that is not accessible always gets the cannot-rotate message. Otherwise
            // only DS instances are checked further, and DPS instances may always rotate.
            if (!STATUS_ACCESSIBLE.equals(getInstanceStatus())) {
                setDisplayFieldValue(CHILD_CANNOT_ROTATE_HIDDEN,
                        getI18n().getMessage("dsinstancelog.cannotrotatenotaccessible"));
            } else {
                boolean canRotate = true;
                if (isDS()) {

                    // Server must have at least 2 log files in order
                    // to rotate log files
                    String value = getNumberLogsForDS();
                    // A DS whose max file count for this log is 1 or less cannot rotate. A missing
                    // or non-numeric count makes parseInt throw, which is ignored, so rotation
                    // stays allowed.
                    try {
                        int v = Integer.parseInt(value);
                        if (v <= 1) {
                            canRotate = false;
                        }
                    } catch (NumberFormatException nfe) {
                        // Ignore the exception
                    }
                }
                if (canRotate) {
                    setDisplayFieldValue(CHILD_CANNOT_ROTATE_HIDDEN, null);
                } else {
                    setDisplayFieldValue(CHILD_CANNOT_ROTATE_HIDDEN,
                            getI18n().getMessage("dsinstancelogconfiguration.cannotrotate"));
                }
            }
            // The confirmation text is set on every call, whether or not rotation is allowed.
            setDisplayFieldValue(CHILD_CONFIRM_ROTATE_HIDDEN,
                    getI18n().getMessage("dsinstancelogconfiguration.confirmrotatelog"));
        }

        /**
         * Gets the number of logs from cache for DS
         */
        private String getNumberLogsForDS() {
            String attrName;
            // Calls getLogType directly rather than reading the stored property and maps it to the
            // matching max-file-count attribute name; an unrecognized type throws.
            if (ERROR_LOG.equals(getLogType())) {
                attrName = "error-max-file-count";
            } else if (ACCESS_LOG.equals(
                    getLogType())) {
                attrName = "access-max-file-count";
            } else if (AUDIT_LOG.equals(
                    getLogType())) {
                attrName = "audit-max-file-count";
            } else {
                throw new IllegalArgumentException("Unknow log type: "
                    + getLogType());
            }
            // Called only from beginDisplay's non-null instance branch, so getInstance returns an
            // entry here. The value may be null when the attribute is absent, which parseInt in
            // the caller rejects.
            String value = (String)ViewBeanUtils.getFirstValue(
                    getInstance().getProperties(),
                    attrName);
            return value;
        }
}
