package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCTextField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * LDAP Page - Server Level.
 */
public class LDAPViewBean extends DSInstancePropertySheetViewBean {

    /**
     * These three pages are for a reachable server, a server that is not accessible, and a server
     * that is not running.
     */
    private static final String DISPLAY_URL = 
        ViewBeanUtils.getJSPPath() + "/LDAP.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/LDAPNotAccessible.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/LDAPNotRunning.jsp";

    // Property sheet xml name
    private static final String PROPERTY_SHEET_MODEL_XML =  
        ViewBeanUtils.getXMLPath() + "/ldappropertysheet.xml";

    // Properties children
    private static final String CHILD_PORT = "PortText";
    private static final String CHILD_CHECKBOX_NON_SECURE = "CheckBoxNonSecure";
    private static final String CHILD_SECURE_PORT = "SecurePortText";
    private static final String CHILD_ENCRYPTION_HREF = "EncryptionHref";
    private static final String CHILD_ENCRYPTION_HREF_TEXT = "EncryptionHrefText";
    private static final String CHILD_ENCRYPTION_TEXT = "EncryptionText";
    private static final String CHILD_CHECKBOX_SIZE_LIMIT = "CheckBoxSizeLimit";
    private static final String CHILD_CHECKBOX_TIME_LIMIT = "CheckBoxTimeLimit";
    private static final String CHILD_CHECKBOX_LOOK_THROUGH_LIMIT = 
        "CheckBoxLookthroughLimit";
    private static final String CHILD_CHECKBOX_IDLE_TIMEOUT =
        "CheckBoxIdleTimeout";
    private static final String CHILD_SIZE_LIMIT = "SizeLimitText";
    private static final String CHILD_TIME_LIMIT = "TimeLimitText";
    private static final String CHILD_LOOK_THROUGH_LIMIT = "LookthroughLimitText";
    private static final String CHILD_IDLE_TIMEOUT = "IdleTimeoutText";
    private static final String CHILD_CLIENT_HOST_ACCESS = "ClientHostAccessText";

    private static final String CHILD_RESTART_OPERATION_LAUNCHER_HREF =
        "RestartAndModifyLauncherHref";
    private static final String CHILD_SAVE_BUTTON = "SaveButton";
    private static final String CHILD_CHECKBOX_MODDN = "CheckBoxModDN";
    private static final String CHILD_DO_SAVE = "DoSaveHidden";
    private static final String CHILD_ERROR_MESSAGE = "ErrorMessage";

    // Error messages
    private static final String CHILD_ERROR_SERVICES_DISABLED =
        "BothServicesDisabled";
    private static final String CHILD_MIN_PORT = "MinPort";
    private static final String CHILD_MAX_PORT = "MaxPort";
    private static final String CHILD_ERROR_PORT = "InvalidPort";
    private static final String CHILD_ERROR_SECURE_PORT = "InvalidSecurePort";
    private static final String CHILD_MIN_SIZE_LIMIT = "MinSizeLimit";
    private static final String CHILD_MAX_SIZE_LIMIT = "MaxSizeLimit";
    private static final String CHILD_ERROR_SIZE_LIMIT = "InvalidSizeLimit";
    private static final String CHILD_MIN_TIME_LIMIT = "MinTimeLimit";
    private static final String CHILD_MAX_TIME_LIMIT = "MaxTimeLimit";
    private static final String CHILD_ERROR_TIME_LIMIT = "InvalidTimeLimit";
    private static final String CHILD_MIN_LOOK_THROUGH_LIMIT = 
        "MinLookthroughLimit";
    private static final String CHILD_MAX_LOOK_THROUGH_LIMIT = 
        "MaxLookthroughLimit";
    private static final String CHILD_ERROR_LOOK_THROUGH_LIMIT = 
        "InvalidLookthroughLimit";
    private static final String CHILD_MIN_IDLE_TIMEOUT = "MinIdleTimeout";
    private static final String CHILD_MAX_IDLE_TIMEOUT = "MaxIdleTimeout";
    private static final String CHILD_ERROR_IDLE_TIMEOUT = "InvalidIdleTimeout";
    private static final String CHILD_CONFIRM_BROKEN_AGREEMENTS =
        "ConfirmBrokenAgreements";
    private static final String CHILD_CONFIRM_IMPACTED_AGREEMENTS = 
        "ConfirmImpactedAgreements";
    private static final String CHILD_CONFIRM_PORT_MODIFIED =
        "ConfirmPortModified";
    private static final String CHILD_CONFIRM_IDLE_TIMEOUT_MODIFIED = 
        "ConfirmIdleTimeoutModified";

    // Hidden information fields to be set from JavaScript
    private static final String CHILD_IS_SSL_CONFIGURED = "isSSLConfigured";
    private static final String CHILD_OLD_PORT = "OldPort";
    private static final String CHILD_OLD_SECURE_PORT = "OldSecurePort";
    private static final String CHILD_OLD_IDLE_TIMEOUT = "OldIdleTimeout";
    private static final String CHILD_DISABLED_PORT_VALUE = "DisabledPortValue";
    private static final String CHILD_UNLIMITED_IDLE_TIMEOUT_VALUE = 
        "UnlimitedIdleTimeoutValue";
    private static final String CHILD_INCOMING_NON_SECURE_AGREEMENTS =
        "IncomingNonSecureAgreements";
    private static final String CHILD_INCOMING_SECURE_AGREEMENTS = 
        "IncomingSecureAgreements";

    // For storing modification details in between request invocation and
    // Progress display and commit
    private static final String MODS_PROPERTY = "mods holder";

    // Other constants
    final static String DISABLED_PORT_VALUE = "0";
    /**
     * The port range is 1 to 65535. The value 0 is reserved to mean the service is disabled.
     */
    private static final int MAX_PORT_NUMBER = 65535;
    private static final int MIN_PORT_NUMBER = 1;
    private static final int MAX_SIZE_LIMIT = Integer.MAX_VALUE;
    private static final int MIN_SIZE_LIMIT = 1;
    private static final int MAX_LOOK_THROUGH_LIMIT = Integer.MAX_VALUE;
    private static final int MIN_LOOK_THROUGH_LIMIT = 1;
    private static final int MAX_TIME_LIMIT = Integer.MAX_VALUE;
    private static final int MIN_TIME_LIMIT = 1;
    private static final int MAX_IDLE_TIMEOUT = Integer.MAX_VALUE;
    private static final int MIN_IDLE_TIMEOUT = 1;
    /**
     * These sentinels are the stored representation of "unlimited". The same values are used to
     * show the unlimited checkbox and to write it back.
     */
    private static final int UNLIMITED_SIZE_LIMIT = -1;
    private static final int UNLIMITED_LOOK_THROUGH_LIMIT = -1;
    private static final int UNLIMITED_TIME_LIMIT = -1;
    private static final int UNLIMITED_IDLE_TIMEOUT = 0;

    // Help file name
    private static final String HELP_FILE_NAME = "proc-server.html";

    /**
     * Creates new LDAPViewBean.
     */
    public LDAPViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, 
            DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Restarts the server and commits changes.
     * This implementation creates the modify operation and 
     * the progress page and launches the commit operation.
     *
     * @param event Request invocation event.
     */
    public void handleRestartAndModifyLauncherHrefRequest(
        RequestInvocationEvent event
    ) {
        DSServerCacheEntry server = getDirectoryServerInstance();
        if (server != null) {
            JMXAuthenticationOperationViewBean operation =
                (JMXAuthenticationOperationViewBean)
                    getViewBean(JMXAuthenticationOperationViewBean.class);

            // Set up the model for the progress and create the operation
            // and launch the progress page.
            String modelName = "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel model = new ProgressModel();
            model.setValue("Masthead Source", "general.dialog.masthead.logo");
            model.setValue("Masthead Alt", "ldap.modify.masthead.altText");
            model.setValue("Window Title", "ldap.modify.progress.window.title");
            model.setValue("Page Title", "ldap.modify.progress.page.title");

            // Create operation
            ModifyLDAPOperation operation2 = new ModifyLDAPOperation();
            operation2.setServer(server);
            operation2.setModel(model);
            operation2.setI18n(getI18n());
            // This call blocks until the mods are stored in the session, so the operation is only
            // built once they are available.
            operation2.setMods(getModificationsFromSession());
            operation2.setSession(getSession());
            model.setValue("Operation", operation2);

            // Start operation
            operation.setPageSessionAttribute("Model Name", modelName);
            // The model is stored in the session under a unique name, and only that name travels
            // in the page session of the operation view bean.
            getSession().setAttribute(modelName, model);

            operation.forwardTo(event.getRequestContext());

        } else {
            forwardToErrorMessage(event, "general.serverdoesnotexist", 
                StartServerOperation.getCloseListeners());
        }
    }

    /**
     * Handles selection of HREF SSL Encryption link.
     * Launches the DSInstanceEncryptionViewBean.
     *
     * @param event Request invocation event.
     */
    public void handleEncryptionHrefRequest(RequestInvocationEvent event) {
        DSServerCacheEntry server = getDirectoryServerInstance();
        if (server != null) {
            DSInstanceEncryptionViewBean nextPage = (DSInstanceEncryptionViewBean)
                    getViewBean(DSInstanceEncryptionViewBean.class);
            forwardToWithPageSessionInformation(nextPage, 
                event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Registers children.
     */
    public void registerChildren() {

        super.registerChildren();

        // Registers children only if the server is accessible
        if (getDirectoryServerInstance() != null) {
            // Registration of children which does not belong to the property
            // sheet model, eg Hrefs, ect
            registerChild(CHILD_ENCRYPTION_HREF, CCHref.class);
            registerChild(CHILD_RESTART_OPERATION_LAUNCHER_HREF, CCHref.class);

            // Hidden fields containing error messages and the flag to actually
            // call commit
            registerChild(CHILD_DO_SAVE, CCHiddenField.class);
            registerChild(CHILD_ERROR_MESSAGE, CCHiddenField.class);

            // Hidden fields containing error messages
            registerChild(CHILD_ERROR_SERVICES_DISABLED, CCHiddenField.class);
            registerChild(CHILD_MIN_PORT, CCHiddenField.class);
            registerChild(CHILD_MAX_PORT, CCHiddenField.class);
            registerChild(CHILD_ERROR_PORT, CCHiddenField.class);
            registerChild(CHILD_ERROR_SECURE_PORT, CCHiddenField.class);
            registerChild(CHILD_MIN_SIZE_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MAX_SIZE_LIMIT, CCHiddenField.class);
            registerChild(CHILD_ERROR_SIZE_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MIN_TIME_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MAX_TIME_LIMIT, CCHiddenField.class);
            registerChild(CHILD_ERROR_TIME_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MIN_LOOK_THROUGH_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MAX_LOOK_THROUGH_LIMIT, CCHiddenField.class);
            registerChild(CHILD_ERROR_LOOK_THROUGH_LIMIT, CCHiddenField.class);
            registerChild(CHILD_MIN_IDLE_TIMEOUT, CCHiddenField.class);
            registerChild(CHILD_MAX_IDLE_TIMEOUT, CCHiddenField.class);
            registerChild(CHILD_ERROR_IDLE_TIMEOUT, CCHiddenField.class);

            // Confirmation messages
            registerChild(CHILD_CONFIRM_BROKEN_AGREEMENTS, 
                CCHiddenField.class);
            registerChild(CHILD_CONFIRM_IMPACTED_AGREEMENTS, 
                CCHiddenField.class);
            registerChild(CHILD_CONFIRM_PORT_MODIFIED, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_IDLE_TIMEOUT_MODIFIED,
                CCHiddenField.class);

            // Hidden fields containing constants, parameters, etc
            registerChild(CHILD_IS_SSL_CONFIGURED, CCHiddenField.class);
            registerChild(CHILD_OLD_PORT, CCHiddenField.class);
            registerChild(CHILD_OLD_SECURE_PORT, CCHiddenField.class);
            registerChild(CHILD_OLD_IDLE_TIMEOUT, CCHiddenField.class);
            registerChild(CHILD_DISABLED_PORT_VALUE, CCHiddenField.class);
            registerChild(CHILD_UNLIMITED_IDLE_TIMEOUT_VALUE,
                CCHiddenField.class);
            registerChild(CHILD_INCOMING_NON_SECURE_AGREEMENTS, 
                CCHiddenField.class);
            registerChild(CHILD_INCOMING_SECURE_AGREEMENTS, 
                CCHiddenField.class);
        } else {
            // The restart link is registered in both branches, so its handler works even when the
            // server is not accessible.
            registerChild(CHILD_RESTART_OPERATION_LAUNCHER_HREF, 
                CCHref.class);
        }
    }

    /**
     * Begins displaying the view.
     * This implementation adds the JavaScript's call to the Save button,
     * enables the secure port field only when SSL is configured and fills
     * in the hidden fields used by JavaScript.
     *
     * @param event Display event.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // Only if the server is accessible
        if (getDirectoryServerInstance() != null) {

            // Save button first calls the JavaScript save handler
            CCButton saveButton = (CCButton) getChild(CHILD_SAVE_BUTTON);
            saveButton.setExtraHtml("onclick=\"javascript: " + 
                "return saveClicked();\"");

            // Enable/disable secure port textfield according to SSL existance
            CCTextField tf = (CCTextField) getChild(CHILD_SECURE_PORT);
            tf.setDisabled(!ViewBeanUtils.isSSLConfigured(
                getDirectoryServerInstance()));

            // Set up the property under which the mods will be stored
            if (getPageSessionAttribute(MODS_PROPERTY) == null) {
                // A unique suffix keeps two open pages in the same HTTP session from overwriting
                // each other's pending mods.
                setPageSessionAttribute(MODS_PROPERTY, MODS_PROPERTY +
                    HtmlUtil.getUniqueValue());
            }

            // Information for JavaScript
            setDisplayFieldValue(CHILD_IS_SSL_CONFIGURED, 
                ViewBeanUtils.isSSLConfigured(getDirectoryServerInstance())
                ? "true" : "false");
            setDisplayFieldValue(CHILD_OLD_PORT, getLDAPPort());
            setDisplayFieldValue(CHILD_OLD_SECURE_PORT, getLDAPSecurePort());
            String idleTimeout = getIdleTimeout();
            // The idle timeout getter turns the unlimited value 0 into an empty string. Here it is
            // turned back into "0" so JavaScript compares against a number. For example, a stored
            // "0" becomes "", then "0" again.
            if ((idleTimeout == null) || (idleTimeout.equals(""))) {
                idleTimeout = String.valueOf(UNLIMITED_IDLE_TIMEOUT);
            }
            setDisplayFieldValue(CHILD_OLD_IDLE_TIMEOUT, idleTimeout);
            setDisplayFieldValue(CHILD_INCOMING_NON_SECURE_AGREEMENTS,
                hasIncomingNonSecureAgreements()? "true" : "false");
            setDisplayFieldValue(CHILD_INCOMING_SECURE_AGREEMENTS,
                hasIncomingSecureAgreements()? "true" : "false");

            // The warning stays up while the session attribute remains TRUE. Nothing in this class
            // clears it.
            if (Boolean.TRUE.equals(getSession().getAttribute(
                getInstanceID() + "Idle Timeout modified"))) {
                    setInfoMessage("warning", getSection() + ".info.summary",
                        getSection() + ".info.detail");
            } else {
                resetInfoMessage();
            }
        }
        super.beginDisplay(event);
    }

    /**
     * Sets properties.
     * Subclasses should override this to set additional properties.
     */
    protected void initializeProperties()  {
        super.initializeProperties();
        setProperty("section", "ldap");
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Display URL", DISPLAY_URL);
        setProperty("Display URL Not accessible", DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running", DISPLAY_URL_NOT_RUNNING);
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Creates children.
     * Subclasses should override this if additional children need to be
     * created. If the subclass does not recognize the name,
     * it should call super.createChild, which will look for the child in the
     * child model of the view bean.
     *
     * @param name Child's name.
     */
    protected View createChild(String name)  {

        View o;

        // Children which does not belong to the property sheet model, eg Hrefs
        if (name.equals(CHILD_RESTART_OPERATION_LAUNCHER_HREF)) {
            // The restart link opens as a popup window.
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);

        // Hidden fields containing error messages and the flag to actually call
        // commit
        } else if (name.equals(CHILD_DO_SAVE) || 
            name.equals(CHILD_ERROR_MESSAGE)) {
            o = new CCHiddenField(this, name, null);

        // Hidden fields containing error messages
        } else if (name.equals(CHILD_ERROR_SERVICES_DISABLED)) {
            // Error texts are localized now and kept in hidden fields for JavaScript validation.
            // getErrorMessage also matches submitted errors against them.
            o = new CCHiddenField(this, name, 
                getI18n().getMessage(getSection() + ".cannotdisablesecureandnotsecure"));
        } else if (name.equals(CHILD_MIN_PORT)) {
            o = new CCHiddenField(this, name, String.valueOf(MIN_PORT_NUMBER));
        } else if (name.equals(CHILD_MAX_PORT)) {
            o = new CCHiddenField(this, name, String.valueOf(MAX_PORT_NUMBER));
        } else if (name.equals(CHILD_ERROR_PORT)) {
            String[] args = new String[] {String.valueOf(MIN_PORT_NUMBER),
                String.valueOf(MAX_PORT_NUMBER)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalidport", args));
        } else if (name.equals(CHILD_ERROR_SECURE_PORT)) {
            String[] args = new String[] {String.valueOf(MIN_PORT_NUMBER),
                String.valueOf(MAX_PORT_NUMBER)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalidsecureport", args));
        } else if (name.equals(CHILD_MIN_SIZE_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MIN_SIZE_LIMIT));
        } else if (name.equals(CHILD_MAX_SIZE_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MAX_SIZE_LIMIT));
        } else if (name.equals(CHILD_ERROR_SIZE_LIMIT)) {
            String[] args = new String[] {String.valueOf(MIN_SIZE_LIMIT),
                String.valueOf(MAX_SIZE_LIMIT)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalidsizelimit", args));
        } else if (name.equals(CHILD_MIN_TIME_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MIN_TIME_LIMIT));
        } else if (name.equals(CHILD_MAX_TIME_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MAX_TIME_LIMIT));
        } else if (name.equals(CHILD_ERROR_TIME_LIMIT)) {
            String[] args = new String[] {String.valueOf(MIN_TIME_LIMIT),
                String.valueOf(MAX_TIME_LIMIT)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalidtimelimit", args));
        } else if (name.equals(CHILD_MIN_LOOK_THROUGH_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MIN_LOOK_THROUGH_LIMIT));
        } else if (name.equals(CHILD_MAX_LOOK_THROUGH_LIMIT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MAX_LOOK_THROUGH_LIMIT));
        } else if (name.equals(CHILD_ERROR_LOOK_THROUGH_LIMIT)) {
            String[] args = new String[] {
                String.valueOf(MIN_LOOK_THROUGH_LIMIT),
                String.valueOf(MAX_LOOK_THROUGH_LIMIT)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalidlookthroughlimit", args));
        } else if (name.equals(CHILD_MIN_IDLE_TIMEOUT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MIN_IDLE_TIMEOUT));
        } else if (name.equals(CHILD_MAX_IDLE_TIMEOUT)) {
            o = new CCHiddenField(this, name, 
                String.valueOf(MAX_IDLE_TIMEOUT));
        } else if (name.equals(CHILD_ERROR_IDLE_TIMEOUT)) {
            String[] args = new String[] {String.valueOf(MIN_IDLE_TIMEOUT),
                String.valueOf(MAX_IDLE_TIMEOUT)};
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".invalididletimeout", args));

        // Confirmation messages
        } else if (name.equals(CHILD_CONFIRM_BROKEN_AGREEMENTS)) {
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".incomingagreementsbroken.confirm"));
        } else if (name.equals(CHILD_CONFIRM_IMPACTED_AGREEMENTS)) {
            o = new CCHiddenField(this, name, getI18n().getMessage(getSection() +
                ".incomingagreementsimpacted.confirm"));
        } else if (name.equals(CHILD_CONFIRM_PORT_MODIFIED)) {
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".portmodified.confirm"));
        } else if (name.equals(CHILD_CONFIRM_IDLE_TIMEOUT_MODIFIED)) {
            o = new CCHiddenField(this, name, getI18n().getMessage(
                getSection() + ".idlemodified.confirm"));

        // Hidden fields containing constants, parameters, etc
        } else if (name.equals(CHILD_IS_SSL_CONFIGURED) || 
                name.equals(CHILD_OLD_PORT) || 
                name.equals(CHILD_OLD_SECURE_PORT) ||
                name.equals(CHILD_OLD_IDLE_TIMEOUT) || 
                name.equals(CHILD_INCOMING_NON_SECURE_AGREEMENTS) ||
                name.equals(CHILD_INCOMING_SECURE_AGREEMENTS)
        ) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_DISABLED_PORT_VALUE)) {
            // The "0" sent here lets JavaScript write the same disabled-port value that the server
            // side uses.
            o = new CCHiddenField(this, name, DISABLED_PORT_VALUE);
        } else if (name.equals(CHILD_UNLIMITED_IDLE_TIMEOUT_VALUE)) {
            o = new CCHiddenField(this, name, 
                    String.valueOf(UNLIMITED_IDLE_TIMEOUT)); 

        // Creates children which belong to the property sheet model
        } else if (getPropertySheetModel().isChildSupported(name)) {
            o = getPropertySheetModel().createChild(this, name);
        } else {
            o = super.createChild(name);
        }
        return o;
    }

    /**
     * Initializes the model with values.
     *
     * @param propertySheetModel Property sheet model.
     */
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel
    ) {

        // Set up backend values
        _propertySheetModel.setValue(CHILD_CHECKBOX_NON_SECURE, 
            getCheckboxNonsecure());
        _propertySheetModel.setValue(CHILD_PORT, getLDAPPort());
        _propertySheetModel.setValue(CHILD_ENCRYPTION_TEXT,
            getEncryptionText());
        _propertySheetModel.setValue(CHILD_ENCRYPTION_HREF_TEXT,
            getEncryptionHrefText());
        _propertySheetModel.setValue(CHILD_SECURE_PORT, 
            getLDAPSecurePort());
        _propertySheetModel.setValue(CHILD_CHECKBOX_SIZE_LIMIT, 
            getSizeLimitCheckBox());
        _propertySheetModel.setValue(CHILD_SIZE_LIMIT,
            getSizeLimit());
        _propertySheetModel.setValue(CHILD_CHECKBOX_TIME_LIMIT,
            getTimeLimitCheckBox());
        _propertySheetModel.setValue(CHILD_TIME_LIMIT,
            getTimeLimit());
        _propertySheetModel.setValue(CHILD_CHECKBOX_LOOK_THROUGH_LIMIT,
            getLookthroughLimitCheckBox());
        _propertySheetModel.setValue(CHILD_LOOK_THROUGH_LIMIT,
            getLookthroughLimit());
        _propertySheetModel.setValue(CHILD_CHECKBOX_IDLE_TIMEOUT,
            getIdleTimeoutCheckBox());
        _propertySheetModel.setValue(CHILD_IDLE_TIMEOUT,
            getIdleTimeout());
        _propertySheetModel.setValue(CHILD_CHECKBOX_MODDN, 
            getModDNValue());
        _propertySheetModel.setValue(CHILD_CLIENT_HOST_ACCESS, 
            getClientHostAccess());

        return true;
    }

    /**
     * Used to reload the model on a new request.
     */
    protected void updateContentsForRefresh() {
        if (getDirectoryServerInstance() != null) {
            initContentsOfPropertySheetModel(_propertySheetModel);
            setDisplayFieldValue(CHILD_ERROR_MESSAGE, null);
        }
    }

    /**
     * Retrieves the error message from the hidden error field and activates
     * the label error styles of the properties it mentions.
     * @return String String with the error message, or null if there is none.
     */
    protected String getErrorMessage() {

        // A missing message is treated as empty, so the indexOf checks below never see null.
        String errorMessage = (String)getDisplayFieldValue(CHILD_ERROR_MESSAGE);
        if (errorMessage == null) {
            errorMessage = "";
        }

        // Go through the hidden fields and see if there was an error.
        // If there is an error, activate the label error styles.
        String[] properties = {
            "NonSecureProperty", "SecureProperty",
            "SizeLimitProperty", "TimeLimitProperty",
            "LookthroughLimitProperty", "IdleTimeoutProperty",
        };
        String[] errorFields = {
            CHILD_ERROR_PORT,
            CHILD_ERROR_SECURE_PORT,
            CHILD_ERROR_SIZE_LIMIT,
            CHILD_ERROR_TIME_LIMIT,
            CHILD_ERROR_LOOK_THROUGH_LIMIT,
            CHILD_ERROR_IDLE_TIMEOUT
        };
        // The properties and errorFields arrays are matched by index, so they must stay the same
        // length and in the same order. A label is flagged when the error text contains that
        // field's localized error message.
        for (int i=0; i<properties.length; i++) {
            setShowLabelError(properties[i], errorMessage.indexOf(
                getDisplayFieldStringValue(errorFields[i])) != -1);
        }

        // The "both services disabled" message marks both the non-secure and the secure port
        // labels.
        if (errorMessage.indexOf(getDisplayFieldStringValue(
            CHILD_ERROR_SERVICES_DISABLED)) != -1) {
                setShowLabelError(properties[0], true);
                setShowLabelError(properties[1], true);
        }

        // An empty string is reported as null, meaning there is no error.
        if (errorMessage.equals("")) {
            errorMessage = null;
        }

        return errorMessage;
    }

    /**
     * Commits changes to server, or stores them in the session for the
     * restart and modify operation.
     * @param propertySheetModel Property sheet model.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
        throws NamingException, SlapyException {

        Map mods = getModifications();

        // DoSaveHidden is set from JavaScript. When it is "true" the mods go to the server at
        // once. Otherwise they are only parked in the session for the restart-and-modify
        // operation, which collects them through getModificationsFromSession.
        if ("true".equals(getDisplayFieldValue(CHILD_DO_SAVE))) {

            if (mods.size() > 0) {
                SlapyContext context = getSlapyContext();
                context.setProperties(mods);
                // Set session attribute to indicate change in idle timeout
                if (mods.get("idle-timeout") != null) {
                    getSession().setAttribute(
                            getInstanceID() + "Idle Timeout modified", 
                            Boolean.TRUE);
                }
            }                

            // Already saved to server, save locally
            getDirectoryServerInstance().getProperties().putAll(mods);
        } else {
            // Save mods to session for the restart and modify operation
            getSession().setAttribute((String)
                getPageSessionAttribute(MODS_PROPERTY), mods);
        }

        // This always returns false, whichever branch ran.
        return false;
    }

    /**
     * Retrieves a map of LDAP modifications from the session.
     * Nota bene: it will remove mods from session.
     * @return Map Map object containing modifications to be committed to
     *         LDAP server.
     */
    private Map getModificationsFromSession() {

        // Blocks until commitToServer has stored the mods under this page-session key, polling
        // every 200 ms. Mods not stored within 30 seconds are taken as none, so the restart request
        // must only be launched after a save that takes the non-commit branch.
        String propertyKey = (String)getPageSessionAttribute(MODS_PROPERTY);
        Map mods = null;
        long deadline = System.currentTimeMillis() + 30000;

        // Wait until the commit has stored the mods in the session
        while (mods == null) {
            mods = (Map)getSession().getAttribute(propertyKey);
            if (mods == null) {
                if (System.currentTimeMillis() >= deadline) {
                    return new HashMap();
                }
                try {
                    Thread.sleep(200);
                } catch (Exception e) {}
            }
        }

        // The mods are removed once read, so a second call with the same key would wait again.
        getSession().removeAttribute(propertyKey);

        return mods;
    }

    /**
     * Gets modifications to be committed to ldap server.
     * @return Map of the modified attributes and their new values.
     */
    private Map getModifications() {

        HashMap mods = new HashMap();
        String value;

        // Get modifications (java server side validation)
        if (!getCheckboxNonsecure().equals(
            getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE))
        ) {
            if ("true".equals(
                getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE))
            ) {
                mods.put("ldap-port", 
                    getDisplayFieldValue(CHILD_PORT));
            } else {
                mods.put("ldap-port", DISABLED_PORT_VALUE);
            }
        } else  if ("true".equals(
            getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE))
        ) {
            // This throws NullPointerException if the port field value is absent.
            value = (String)getDisplayFieldValue(CHILD_PORT);
            if (!value.equals(getLDAPPort())) {
                mods.put("ldap-port", 
                    getDisplayFieldValue(CHILD_PORT));
            }
        }

        value = (String)getDisplayFieldValue(
            CHILD_SECURE_PORT);
        // This throws NullPointerException if the secure port field is absent, for example when a
        // disabled field is not submitted.
        if (!value.equals(getLDAPSecurePort())) {
            mods.put("ldap-secure-port", value);
        }

        updateMods(mods, CHILD_CHECKBOX_SIZE_LIMIT, getSizeLimitCheckBox(),
            CHILD_SIZE_LIMIT, getSizeLimit(), UNLIMITED_SIZE_LIMIT,
            "search-size-limit");
        updateMods(mods, CHILD_CHECKBOX_TIME_LIMIT, getTimeLimitCheckBox(),
            CHILD_TIME_LIMIT, getTimeLimit(), UNLIMITED_TIME_LIMIT,
            "search-time-limit");
        updateMods(mods, CHILD_CHECKBOX_LOOK_THROUGH_LIMIT,
            getLookthroughLimitCheckBox(), CHILD_LOOK_THROUGH_LIMIT,
            getLookthroughLimit(), UNLIMITED_LOOK_THROUGH_LIMIT,
            "look-through-limit");
        updateMods(mods, CHILD_CHECKBOX_IDLE_TIMEOUT,
            getIdleTimeoutCheckBox(), CHILD_IDLE_TIMEOUT,
            getIdleTimeout(), UNLIMITED_IDLE_TIMEOUT,
            "idle-timeout");

        value = (String)getDisplayFieldValue(
            CHILD_CHECKBOX_MODDN);
        if (!value.equals(getModDNValue())) {
            String v;
            // The checkbox's "true"/"false" is mapped back to the server's "on"/"off".
            if ("true".equals(value)) {
                v = "on";
            } else {
                v = "off";
            }
            mods.put("moddn-enabled", v);
        }

        // A null host-access path is treated as empty to match getClientHostAccess, which also
        // maps null to "". Clearing the field therefore writes an empty path.
        value = getDisplayFieldStringValue(CHILD_CLIENT_HOST_ACCESS);
        if (value == null) {
            value = "";
        }
        if (!getClientHostAccess().equals(value)) {
            mods.put("host-access-dir-path", value);
        }

        return mods;
    }

    /**
     * Takes care about adding mods to the list of modifications.
     *
     * @param mods List of modifications (returned).
     * @param checkBoxName Limit checkbox name.
     * @param checkBoxOldValue Old Limit checkbox value.
     * @param textName Limit text field name.
     * @param textOldValue Old Limit text field value.
     * @param unlimitedValue Value used to represent the unlimited value.
     * @param attrName Name of the attribute to be modified in LDAP.
     */
    private void updateMods(HashMap mods, String checkBoxName,
        String checkBoxOldValue, String textName, String textOldValue,
        int unlimitedValue, String attrName
    ) {
        boolean isModified = isModified(checkBoxName, checkBoxOldValue,
            textName, textOldValue); 
        if (isModified) {
            // When the limit checkbox is "false", the typed value is written. Otherwise the
            // unlimited value is written, for example "-1" for the size limit or "0" for the idle
            // timeout.
            if ("false".equals(getDisplayFieldValue(checkBoxName))) {
                mods.put(attrName, getDisplayFieldValue(textName));
            } else {
                mods.put(attrName, String.valueOf(unlimitedValue));
            }
        }
    }

// Helper methods to populate the property sheet model. --------------------

    /**
     * Gets value for checkbox non-secure.
     * @return String "true" or "false".
     */
    private String getCheckboxNonsecure() {
        String value;
        if (ViewBeanUtils.isNonSecureLDAPEnabled(
            getDirectoryServerInstance())) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }

    /**
     * Retrieves the LDAP non-secure port number.
     * @return String contains the port number.
     */
    private String getLDAPPort() {
        String text = (String)ViewBeanUtils.getBestEffortFirstValue(
            getDirectoryServerInstance(), "ldap-port");
        return text;
    }

    /**
     * Returns the encryption message.
     */
    private String getEncryptionText() {
        String text;
        if (ViewBeanUtils.isSSLConfigured(getDirectoryServerInstance())) {
            text = getI18n().getMessage(getSection() + ".sslenabled");
        } else {
            text = getI18n().getMessage(getSection() + ".ssldisabled");
        }
        return text;
    }

    /**
     * Retrieves the HREF label.
     * @return String that contain the HREF label.
     */
    private String getEncryptionHrefText() {
        String text;
        if (ViewBeanUtils.isSSLConfigured(getDirectoryServerInstance())) {
            text = getI18n().getMessage(getSection() + ".sslenabledhref");
        } else {
            text = getI18n().getMessage(getSection() + ".ssldisabledhref");
        }
        return text;
    }

    /**
     * Retrieves the LDAP Secure port number.
     * @return String that contains the secure port number.
     */
    private String getLDAPSecurePort() {
        String text = (String)ViewBeanUtils.getBestEffortFirstValue(
            getDirectoryServerInstance(), "ldap-secure-port");
        return text;
    }

    /**
     * Retrieves the LDAP search result size limit check box result.
     * @return true if it is unlimited, false otherwise.
     */
    private String getSizeLimitCheckBox() {
        String value = "false";
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(),
                "search-size-limit");
        // The checkbox is "true" only when the stored value is exactly the unlimited value. A
        // missing value gives "false".
        if (String.valueOf(UNLIMITED_SIZE_LIMIT).equals(text)) { 
            value = "true";
        }
        return value;
    }

    /**
     * Retrieves the LDAP search result size limit.
     * @return String that contains the search size limit or an
     *                empty string if it is unlimited.
     */
    private String getSizeLimit() {
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
            "search-size-limit");
        // The unlimited value is shown as an empty text field. A missing value stays null.
        if (String.valueOf(UNLIMITED_SIZE_LIMIT).equals(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Retrieves the LDAP search result time limit check box result.
     * @return String "true" if it is unlimited, "false" otherwise.
     */
    private String getTimeLimitCheckBox() {
        String value = "false";
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(),
                "search-time-limit");
        if (String.valueOf(UNLIMITED_TIME_LIMIT).equals(text)) { 
            value = "true";
        }
        return value;
    }

    /**
     * Retrieves the LDAP search result time limit.
     * @return String that contains the search time limit or an
     *                empty string if unlimited.
     */
    private String getTimeLimit() {
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
                "search-time-limit");
        if (String.valueOf(UNLIMITED_TIME_LIMIT).equals(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Retrieves the LDAP Idle Timeout check box result.
     * @return String "true" if it is unlimited or "false" otherwise.
     */
    private String getIdleTimeoutCheckBox() {
        String value = "false";
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(),
                "idle-timeout");
        // For the idle timeout, unlimited is 0 rather than -1.
        if (String.valueOf(UNLIMITED_IDLE_TIMEOUT).equals(text)) { 
            value = "true";
        }
        return value;
    }

    /**
     * Retrieves the LDAP Idle Timeout.
     * @return String that contains the Idle Timeout or an
     *                empty string if it is unlimited.
     */
    private String getIdleTimeout() {
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
            "idle-timeout");
        if (String.valueOf(UNLIMITED_IDLE_TIMEOUT).equals(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Retrieves the value for the modify distinguished name.
     * @return String "true" or "false".
     */
    private String getModDNValue() {
        String v = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "moddn-enabled");
        String value;
        // Any value other than "on", including a missing one, is shown as "false".
        if ("on".equals(v)) {
            value = "true";
        } else {
            value = "false";
        }
        return value;
    }

    /**
     * Retrieves the access file path.
     * @return String
     */
    private String getClientHostAccess() {
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
            "host-access-dir-path");
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Retrieves the LDAP look-through limit check box status.
     * @return String "true" or "false". (With 'true' representing
     *         the value -1, unlimited).
     */
    private String getLookthroughLimitCheckBox() {
        String value = "false";
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
            "look-through-limit");
        if (String.valueOf(UNLIMITED_LOOK_THROUGH_LIMIT)
            .equals(text)) { 
            value = "true";
        }
        return value;
    }

    /**
     * Retrieves the LDAP look-through limit.
     * @return String with the look through limit value.
     */
    private String getLookthroughLimit() {
        String text = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), 
            "look-through-limit");
        if (String.valueOf(UNLIMITED_LOOK_THROUGH_LIMIT)
            .equals(text)) {
            text = "";
        }
        return text;
    }

    /**
     * Gets a set containing incoming agreements
     * @return Set
     */
    private Set getIncomingAgreements() {
        return ViewBeanUtils.getIncomingAgreements(
                getDirectoryServerInstance());
    }

    /**
     * Checks if server has incoming non-secure agreements.
     * @return boolean true if there is an incoming non-secure agreement.
     */
    private boolean hasIncomingNonSecureAgreements() {
        boolean hasIncomingNonSecureAgreements = false;
        AgreementCacheEntry agreement;
        Iterator it = getIncomingAgreements().iterator();
        // The loop stops at the first non-secure agreement it finds.
        while (it.hasNext() && !hasIncomingNonSecureAgreements) {
            agreement = (AgreementCacheEntry) it.next();
            if (!ViewBeanUtils.isAgreementSecure(agreement)) {
                hasIncomingNonSecureAgreements = true;
            }
        }
        return hasIncomingNonSecureAgreements;
    }

    /**
     * Checks if server has incoming secure agreements.
     * @return boolean true if there is an incoming secure agreement.
     */
    private boolean hasIncomingSecureAgreements() {
        boolean hasIncomingSecureAgreements = false;
        AgreementCacheEntry agreement;
        Iterator it = getIncomingAgreements().iterator();
        // The loop stops at the first secure agreement it finds.
        while (it.hasNext() && !hasIncomingSecureAgreements) {
            agreement = (AgreementCacheEntry) it.next();
            if (ViewBeanUtils.isAgreementSecure(agreement)) {
                hasIncomingSecureAgreements = true;
            }
        }
        return hasIncomingSecureAgreements;
    }

    /**
     * Checks if a limit is modified (either checkbox or TextField).
     * @param cbName CheckBox (Limit) field name.
     * @param cbOldValue CheckBox (Limit) old value.
     * @param textFieldName Limit text field name.
     * @param textOldValue Old Limit value.
     * @return boolean true if either limit is modified.
     */
    private boolean isModified(String cbName, String cbOldValue,
        String textFieldName, String textOldValue
    ) {

        // A change of the checkbox state alone counts as a modification. When the checkbox stays
        // "false", meaning limited, the text value is also compared. For example, "100" changed to
        // "200" counts as modified. While the checkbox stays unlimited, the text is ignored.
        boolean isModified = !cbOldValue.equals(getDisplayFieldValue(cbName));
        if (!isModified && cbOldValue.equals("false")) {
            String newValue = (String)getDisplayFieldValue(textFieldName);
            if (newValue == null) {
                // A null submitted value counts as modified only if a value was stored before.
                isModified = (textOldValue != null);
            } else {
                isModified = !newValue.equals(textOldValue);
            }
        }
        return isModified;
    }

}
