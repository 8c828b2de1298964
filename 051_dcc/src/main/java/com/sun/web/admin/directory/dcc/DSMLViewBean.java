package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCTextField;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Property sheet for the DSML settings of one directory server instance. Values are read from the
 * cached instance properties, edited on the page, validated, and written back as a map of
 * attribute name to string value.
 */
public class DSMLViewBean extends DSInstancePropertySheetViewBean {

    // The jsp file that correspond to this view bean.
    private static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath() + "/DSML.jsp";

    // The jsp file that correspond to this view bean, when a server in not
    // accessible through LDAP. Should be the same as DISPLAY_URL, except
    // that the property sheet should be disabled (see CCpropertySheet
    // jato component in the modeless mode).
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
	ViewBeanUtils.getJSPPath() + "/DSMLNotAccessible.jsp";

    // The jsp file that correspond to this view bean, when a server in not
    // running: DSS not available.
    private static final String DISPLAY_URL_NOT_RUNNING =
	ViewBeanUtils.getJSPPath() + "/DSMLNotRunning.jsp";

    private static final String PROPERTY_SHEET_MODEL_XML =
	ViewBeanUtils.getXMLPath() + "/dsmlpropertysheet.xml";

    // Child view names
    private static final String CHILD_PORT = "PortText";
    private static final String CHILD_CHECKBOX_NON_SECURE =
	"CheckBoxNonSecure";
    private static final String CHILD_SECURE_PORT = "SecurePortText";
    private static final String CHILD_CHECKBOX_SECURE = "CheckBoxSecure";
    private static final String CHILD_ENCRYPTION_HREF_TEXT =
	"EncryptionHrefText";
    private static final String CHILD_ENCRYPTION_TEXT =
	"EncryptionText";
    private static final String CHILD_URL = "URLText";
    private static final String CHILD_BUFFER = "BufferText";
    private static final String CHILD_REQUEST_SIZE = "RequestSizeText";
    private static final String CHILD_RESPONSE_SIZE = "ResponseSizeText";
    private static final String CHILD_MAX_OPS = "MaxOpsText";
    private static final String CHILD_INITIAL_OPS = "InitialOpsText";
    private static final String CHILD_CLIENT_HOST_ACCESS =
	"ClientHostAccessText";

    /**
     * Port value written to the server when a DSML listener's checkbox is cleared; a port of 0 or
     * a non-numeric port leaves the matching checkbox unchecked.
     */
    static final String DISABLED_PORT_VALUE = "0";
    private static final int MAX_PORT_NUMBER = 65535;
    private static final int MIN_PORT_NUMBER = 1;
    /**
     * Size limits are checked in kilobytes as typed on the page, before updateMods multiplies them
     * into bytes.
     */
    private static final int MAX_BUFFER = Integer.MAX_VALUE;
    private static final int MIN_BUFFER = 1;
    private static final int MAX_REQUEST_SIZE = Integer.MAX_VALUE;
    private static final int MIN_REQUEST_SIZE = 1;
    private static final int MAX_RESPONSE_SIZE = Integer.MAX_VALUE;
    private static final int MIN_RESPONSE_SIZE = 1;
    /**
     * Range for the initial parser count; 0 is allowed here, while the maximum count must be at
     * least 1.
     */
    private static final int MAX_INITIAL_OPS = 100;
    private static final int MIN_INITIAL_OPS = 0;
    private static final int MAX_MAX_OPS = 200;
    private static final int MIN_MAX_OPS = 1;
    private static final String HELP_FILE_NAME = "proc-server.html";

    /**
     * Constructs a DSMLViewBean object.
     */
    public DSMLViewBean() {
        // The three URLs select the page for a reachable, an inaccessible and a stopped server.
        super( DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
	    DISPLAY_URL_NOT_RUNNING );
    }

    /**
     * Forward to the encryption sub-property sheet
     *
     * @param event HREF event
     */
    public void handleEncryptionHrefRequest(RequestInvocationEvent event) {
	// With no instance there are no properties to carry over, so the request goes back to the
	// caller.
	if ( getDirectoryServerInstance() != null ) {
	    DSInstanceEncryptionViewBean targetView =
		(DSInstanceEncryptionViewBean)getViewBean(
		    DSInstanceEncryptionViewBean.class);
	    forwardToWithPageSessionInformation(targetView,
		event.getRequestContext() );
	} else {
	    forwardToCaller( event.getRequestContext() );
	}
    }

    /**
     * Forward to the LDAP property sheet
     *
     * @param event HREF event
     */
    public void handleClientHostAccessLDAPHrefRequest(
	RequestInvocationEvent event) {
	if ( getDirectoryServerInstance() != null ) {
	    LDAPViewBean targetView =
		(LDAPViewBean)getViewBean(LDAPViewBean.class);
	    forwardToWithPageSessionInformation( targetView,
		event.getRequestContext() );
	} else {
	    forwardToCaller( event.getRequestContext() );
	}
    }

    /**
     * Invoked before the page is displayed, to control its display
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Every getter used below reads getDirectoryServerInstance(), so nothing is touched
        // without an instance.
        if ( getDirectoryServerInstance() != null ) {

            CCTextField tf =
		(CCTextField)getChild(CHILD_SECURE_PORT);

            // Without SSL the secure port and its checkbox are greyed out, matching
            // getCheckboxSecure, which then always reports "false".
            if (!ViewBeanUtils.isSSLConfigured(
		getDirectoryServerInstance())) {
                tf.setDisabled(true);
            } else {
                tf.setDisabled(false);
            }

            CCCheckBox cb = (CCCheckBox)getChild(CHILD_CHECKBOX_SECURE);
            if (!ViewBeanUtils.isSSLConfigured(
		getDirectoryServerInstance())) {
                cb.setDisabled(true);
            } else {
                cb.setDisabled(false);
            }

            // Display a warning , if this sub-handler has been modified
            // and not committed
            if ( Boolean.TRUE.equals(getSession().getAttribute(
                getInstanceID() + "DSML modified")) ) {
                setInfoMessage("warning", getSection() +".info.summary",
		    getSection() + ".info.detail");
            } else {
                setInfoMessage(null, null, null);
            }
        }
        // Called last so the child states set above are in place before the parent renders.
        super.beginDisplay(event);
    }

    /*
     * Initializes properties
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "dsml");
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Display URL", DISPLAY_URL);
        setProperty("Display URL Not accessible",
            DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running",
            DISPLAY_URL_NOT_RUNNING);
        setProperty( "help file", HELP_FILE_NAME );
    }

    /**
     * Initialize the PropertySheet Model with the properties from the
     * directory server instance.
     * @param propertySheetModel property sheet model to initialize
     * @return true if the content of the page is editable
     */
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {

        // Each field is filled from the cached server properties; the three size fields are shown
        // in kilobytes.
        _propertySheetModel.setValue(
	    CHILD_CHECKBOX_NON_SECURE, getCheckboxNonsecure());
        _propertySheetModel.setValue(CHILD_PORT, getDSMLPort());

        _propertySheetModel.setValue(CHILD_CHECKBOX_SECURE,
	    getCheckboxSecure());
        _propertySheetModel.setValue(CHILD_ENCRYPTION_TEXT,
	    getEncryptionText());
        _propertySheetModel.setValue(CHILD_ENCRYPTION_HREF_TEXT,
	    getEncryptionHrefText());

        _propertySheetModel.setValue(CHILD_SECURE_PORT, getDSMLSecurePort());

        _propertySheetModel.setValue(CHILD_URL, getURL());

        _propertySheetModel.setValue(CHILD_BUFFER, getBuffer());

        _propertySheetModel.setValue(CHILD_REQUEST_SIZE, getRequestSize());

        _propertySheetModel.setValue(CHILD_RESPONSE_SIZE, getResponseSize());

        _propertySheetModel.setValue(CHILD_INITIAL_OPS, getInitialOps());

        _propertySheetModel.setValue(CHILD_MAX_OPS, getMaxOps());

        _propertySheetModel.setValue(CHILD_CLIENT_HOST_ACCESS,
	    getClientHostAccess());

        // The page is always reported as editable.
        return true;
    }

    /**
     * Check validity of value entered on the page
     *
     * @return null if no error in the value entered, else error message
     */
    protected String getErrorMessage() {
        String errorMessage = null;
	boolean isValid;

        // Check NonSecurePort
        setShowLabelError("NonSecureProperty", false);
        // A port is validated only while its checkbox is ticked, so a stale port behind a cleared
        // box never raises an error.
        if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE)) ) {
            // Valid ports run from 1 to 65535; 0 is reserved to mean disabled.
            isValid = checkIntValue((String)
		getDisplayFieldValue(CHILD_PORT), MIN_PORT_NUMBER,
                MAX_PORT_NUMBER);
            if ( !isValid ) {
                String args[] = {String.valueOf(MIN_PORT_NUMBER),
		    String.valueOf(MAX_PORT_NUMBER)};
                errorMessage = addToErrorMessage( errorMessage,
		    getI18n().getMessage(getSection() + ".invalidport",
			args));
                setShowLabelError("NonSecureProperty", true);
            }
        }

        // Check SecurePort
        setShowLabelError("SecureProperty", false);
        if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_SECURE)) ) {
            isValid = checkIntValue((String)
		getDisplayFieldValue(CHILD_SECURE_PORT),
                MIN_PORT_NUMBER, MAX_PORT_NUMBER);
            if ( !isValid ) {
                String args[] = {String.valueOf(MIN_PORT_NUMBER),
		    String.valueOf(MAX_PORT_NUMBER)};
                errorMessage = addToErrorMessage(errorMessage,
		    getI18n().getMessage(getSection() + ".invalidsecureport",
			args));
                setShowLabelError("SecureProperty", true);
            }
        }

        // Check URL
        setShowLabelError("URLProperty", false);
        // Unlike the ports, the URL is always checked, even when both listeners are off.
        if (!isURLValid()) {
            errorMessage = addToErrorMessage( errorMessage,
		getI18n().getMessage(getSection() + ".invalidurl"));
            setShowLabelError("URLProperty", true);
        }

        // Check Buffer
        isValid = checkIntValue(
	    (String)getDisplayFieldValue(CHILD_BUFFER),
            MIN_BUFFER, MAX_BUFFER);
        if ( !isValid ) {
            String args[] = {String.valueOf(MIN_BUFFER),
		String.valueOf(MAX_BUFFER)};
            errorMessage = addToErrorMessage(errorMessage,
		getI18n().getMessage(getSection() + ".invalidbuffer",
		    args));
        }
        setShowLabelError("BufferProperty", !isValid);

        // Check Request Size
        isValid = checkIntValue(
	    (String)getDisplayFieldValue(CHILD_REQUEST_SIZE),
            MIN_REQUEST_SIZE, MAX_REQUEST_SIZE);
        if ( !isValid ) {
            String args[] = {String.valueOf(MIN_REQUEST_SIZE),
		String.valueOf(MAX_REQUEST_SIZE)};
            errorMessage = addToErrorMessage(errorMessage,
		getI18n().getMessage(getSection() + ".invalidrequestsize",
		    args));
        }
        setShowLabelError("RequestSizeProperty", !isValid);

        // Check Response Size
        isValid = checkIntValue((String)
	    getDisplayFieldValue(CHILD_RESPONSE_SIZE),
            MIN_RESPONSE_SIZE, MAX_RESPONSE_SIZE);
        if ( !isValid ) {
            String args[] = {String.valueOf(MIN_RESPONSE_SIZE),
		String.valueOf(MAX_RESPONSE_SIZE)};
            errorMessage = addToErrorMessage(errorMessage,
		getI18n().getMessage(getSection() + ".invalidresponsesize",
		    args));
        }
        setShowLabelError("ResponseSizeProperty", !isValid);

        // Check Initial Ops
        isValid = checkIntValue(
	    (String)getDisplayFieldValue(CHILD_INITIAL_OPS),
            MIN_INITIAL_OPS, MAX_INITIAL_OPS);
        if ( !isValid ) {
            String args[] = {String.valueOf(MIN_INITIAL_OPS),
		String.valueOf(MAX_INITIAL_OPS)};
            errorMessage = addToErrorMessage(errorMessage,
		getI18n().getMessage(getSection() + ".invalidinitialops", args));
        }
        setShowLabelError("InitialOpsProperty", !isValid);

        // Check Max Ops
        isValid = checkIntValue(
	    (String)getDisplayFieldValue(CHILD_MAX_OPS),
            MIN_MAX_OPS, MAX_MAX_OPS);
        if ( !isValid ) {
            String args[] = {String.valueOf(MIN_MAX_OPS),
		String.valueOf(MAX_MAX_OPS)};
            errorMessage = addToErrorMessage(errorMessage,
		getI18n().getMessage(getSection() + ".invalidmaxops", args));
        }
        setShowLabelError("MaxOpsProperty", !isValid);

        // Messages from all failing checks are accumulated; null means every field passed.
        return errorMessage;
    }

    /**
     * Get the confirmation message to display before saving the
     * information on the page.
     *
     * @return message needed and null if no confirmation needed
     */
    protected String getConfirmationMessage() {
        String confirmationMessage = null;
        // Order matters: an on/off change takes precedence over a port change, which takes
        // precedence over the generic restart notice.
        if ( isDisabledAndWasEnabled() ) {
            confirmationMessage =
		getI18n().getMessage(getSection() + ".disable.confirm");
        } else if ( isEnabledAndWasDisabled() ) {
            confirmationMessage =
		getI18n().getMessage(getSection() + ".enable.confirm");
        } else if ( isDSMLEnabled() ) {
            // Each of these checks rebuilds the whole modification map from the page.
            if ( isDSMLPortModified() ||
		 isDSMLSecurePortModified() ) {
                confirmationMessage =
                    getI18n().getMessage(
			getSection() + ".portmodified.confirm");
            } else {
                // All other modifications require server to be restarted
                // for them to take effect
                if ( getModifications().size() > 0 ) {
                    confirmationMessage =
			getI18n().getMessage(
			    getSection() + ".restartrequired.confirm");
                }
            }
        }
        return confirmationMessage;
    }

    /**
     * Commit the modifications to the directory server
     * @return true if commit action succeeded
     * @throws NamingException error in naming operation
     * @throws SlapyException error in specified attributes
     */
    protected boolean commitToServer(
        CCPropertySheetModel propertySheetModel) throws NamingException,
            SlapyException {
        // Nothing is sent, and no restart status is set, when no field differs from the cached
        // values.
        Map mods = getModifications();
        if ( mods.size() > 0 ) {
            SlapyContext context = getSlapyContext();
            // The server is updated first; if this throws, the session flag, status and local
            // cache are left untouched.
            context.setProperties(mods);
            // Store that DSML was modified
            getSession().setAttribute(getInstanceID() + "DSML modified",
                Boolean.TRUE);
            // Display modified status on the tree tile
            ServerStatusCache.addStatus(getInstance(),
		ServerStatus.REQUIRES_RESTART);
            // Update local copy of directory server properties
            getDirectoryServerInstance().getProperties().putAll(mods);
        }
        // Always false, even after a successful write.
        return false;
    }

    /**
     * Returns the modifications (name/value pair)
     * @return map of attributes modifications
     */
    private Map getModifications() {
        // Builds attribute changes by comparing page values with the cached instance properties;
        // an empty map means nothing changed.
        HashMap mods = new HashMap();

        // DSML ports (dsml-port/dsml-secure-port)
        if ( !getCheckboxNonsecure().equals(
	    getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE)) ) {
            if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE)) ) {
                mods.put("dsml-port", getDisplayFieldValue(CHILD_PORT));
            } else {
                // Checkbox disabled (meaning dsml-port=0)
                mods.put("dsml-port", DISABLED_PORT_VALUE);
            }
        } else {
            // Checkbox unchanged and ticked: only a different port number is sent. A null port
            // field here would throw on equals.
            if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE)) ) {
                String value = (String)getDisplayFieldValue(CHILD_PORT);
                if ( !value.equals(getDSMLPort()) ) {
                    mods.put("dsml-port", getDisplayFieldValue(CHILD_PORT));
                }
            }
        }
        if ( !getCheckboxSecure().equals(
            getDisplayFieldValue(CHILD_CHECKBOX_SECURE)) ) {
            if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_SECURE)) ) {
                mods.put("dsml-secure-port",
                    getDisplayFieldValue(CHILD_SECURE_PORT));
            } else {
                // Checkbox disabled (meaning dsml-secure-port=0)
                mods.put("dsml-secure-port", DISABLED_PORT_VALUE);
            }
        } else {
            if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_SECURE)) ) {
                String value = (String)getDisplayFieldValue(CHILD_SECURE_PORT);
                if ( !value.equals(getDSMLSecurePort()) ) {
                    mods.put( "dsml-secure-port",
                        getDisplayFieldValue(CHILD_SECURE_PORT) );
                }
            }
        }
        // dsml-enabled
        String enableDSML = "off";
        if ( "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_SECURE)) ||
             "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE)) ) {
            enableDSML = "on";
        }
        if ( !enableDSML.equals(getDSMLEnabled()) ) {
            mods.put("dsml-enabled", enableDSML);
        }

        // DSML advanced tuning (dsml-buffer-size,
	// dsml-request-max-size, dsml-answer-size,
	// dsml-min-parser-count, dsml-max-parser-count).
        // Unit conversion needed.
        updateMods(mods, CHILD_BUFFER, getBuffer(),
	    "dsml-buffer-size", true);
        updateMods(mods, CHILD_REQUEST_SIZE, getRequestSize(),
	    "dsml-request-max-size", true);
        updateMods(mods, CHILD_RESPONSE_SIZE, getResponseSize(),
	    "dsml-answer-size", true);
        updateMods(mods, CHILD_INITIAL_OPS, getInitialOps(),
	    "dsml-min-parser-count", false);
        updateMods(mods, CHILD_MAX_OPS, getMaxOps(),
	    "dsml-max-parser-count", false);

        // Display properties.
        updateMods(mods, CHILD_URL, getURL(),
	    "dsml-relative-root-url", false);

        return mods;
    }

    /**
     * Update the mods list.
     *
     * @param mods attributes modifications
     * @param textName name of text field in display
     * @param textOldValue old value of text field
     * @param attrName attribute name of server entry
     * @param convertKbyteToByte whether to convert kbytes to bytes
     */
    private void updateMods( HashMap mods, String textName,
            String textOldValue, String attrName,
	    boolean convertKbyteToByte ) {
        // Compared in displayed units, so an unchanged kilobyte value is not rewritten even if the
        // stored byte count was not a whole number of kilobytes.
        boolean isModified = isModified(textName, textOldValue);
        if ( isModified ) {
            String value = getDisplayFieldStringValue(textName);
            if ( convertKbyteToByte ) {
                value = ViewBeanUtils.convertKilobyteToByte(value);
            }
            mods.put(attrName, value);
        }
    }

    /**
     * Return the dsml-enabled status according to the server list.
     * Value can be "on" or "off".
     *
     * @return String the dsml-enabled status
     */
    private String getDSMLEnabled() {
        String value = (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(), "dsml-enabled");
        // A missing dsml-enabled attribute counts as "off".
        if ( value == null ) {
            value = "off";
        }
        return value;
    }

    /**
     * Return the 'non secure' checkbox status.
     * Value can be "true" or "false".
     *
     * @return String the 'non secure' checkbox status
     */
    private String getCheckboxNonsecure() {
        String value = "false";
        if ( "on".equals(getDSMLEnabled()) ) {
            // Enable checkbox if port > 0
            String port = getDSMLPort();
            if ( port != null ) {
                try {
                    // A non-numeric port is treated like a disabled one, leaving the checkbox
                    // unchecked.
                    int v = Integer.parseInt(port);
                    if ( v > 0 ) {
                        value = "true";
                    }
                } catch ( NumberFormatException nfe ) {
                }
            }
        }
        return value;
    }

    /**
     * Return the dsml-port.
     *
     * @return String the dsml-port
     */
    private String getDSMLPort() {
        return (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(), "dsml-port" );
    }

    /**
     * Return the 'secure' checkbox status.
     * Value can be "true" or "false".
     *
     * @return String the 'secure' checkbox status
     */
    private String getCheckboxSecure() {
        String value = "false";
        // Only needed if DSML is enabled and SSL is configured
        if ( "on".equals(getDSMLEnabled()) &&
                ViewBeanUtils.isSSLConfigured(
		getDirectoryServerInstance()) ) {
            // Enable checkbox if secure-port > 0
            String port = getDSMLSecurePort();
            if ( port != null ) {
                try {
                    int v = Integer.parseInt(port);
                    if ( v > 0 ) {
                        value = "true";
                    }
                } catch ( NumberFormatException nfe ) {
                }
            }
        }
        return value;
    }

    /**
     * Return the SSL encryption label.
     *
     * @return String the SSL encryption label
     */
    private String getEncryptionText() {
        String text;
        if (ViewBeanUtils.isSSLConfigured(getDirectoryServerInstance())) {
            text = null;
        } else {
            text = getI18n().getMessage(getSection() + ".ssldisabled");
        }
        return text;
    }

    /**
     * Return the SSL encryption link label.
     *
     * @return String the SSL encryption link label
     */
    private String getEncryptionHrefText() {
        String text;
        if (ViewBeanUtils.isSSLConfigured(getDirectoryServerInstance())) {
            // Empty when SSL is configured so no link is rendered; getEncryptionText returns null
            // in the same case.
            text = "";
        } else {
            text = getI18n().getMessage(getSection() + ".ssldisabledhref");
        }
        return text;
    }

    /**
     * Return the dsml-secure-port.
     *
     * @return String the dsml-secure-port
     */
    private String getDSMLSecurePort() {
        return (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(), "dsml-secure-port" );
    }

    /**
     * Return the dsml-relative-root-url.
     *
     * @return String the dsml-relative-root-url
     */
    private String getURL() {
        return (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(),
	    "dsml-relative-root-url");
    }

    /**
     * Return the dsml-buffer-size (in Kbytes).
     *
     * @return String the dsml-buffer-size
     */
    private String getBuffer() {
        String text = (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(), "dsml-buffer-size");
        return ViewBeanUtils.convertByteToKilobyte(text);
    }

    /**
     * Return the dsml-request-max-size (in Kbytes).
     *
     * @return String the dsml-request-max-size
     */
    private String getRequestSize() {
        String text = (String)ViewBeanUtils.getFirstValue(
	getDirectoryServerInstance().getProperties(), "dsml-request-max-size");
        return ViewBeanUtils.convertByteToKilobyte(text);
    }

    /**
     * Return the dsml-answer-size (in Kbytes).
     *
     * @return String the dsml-answer-size
     */
    private String getResponseSize() {
        String text =
	    (String)ViewBeanUtils.getFirstValue(
		getDirectoryServerInstance().getProperties(),
		    "dsml-answer-size");
        return ViewBeanUtils.convertByteToKilobyte(text);
    }

    /**
     * Return the dsml-min-parser-count.
     *
     * @return String the dsml-min-parser-count
     */
    private String getInitialOps() {
        return (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(),
	    "dsml-min-parser-count");
    }

    /**
     * Return the dsml-max-parser-count.
     *
     * @return String the dsml-max-parser-count
     */
    private String getMaxOps() {
        return (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(),
	    "dsml-max-parser-count");
    }

    /**
     * Get the host-access-dir-path
     *
     * @return information on where to find the host-access-dir-path
     */
    private String getClientHostAccess() {
        String text = (String)ViewBeanUtils.getFirstValue(
	    getDirectoryServerInstance().getProperties(),
		"host-access-dir-path");
        // Null and empty both fall back to the localized "not specified" text.
        if ( ( text == null) || ( "".equals(text) ) ) {
            text =
		getI18n().getMessage("dsml.clienthostaccessnotspecified");
        }
        // The separator is always appended, even to the fallback text.
        text = text + " - ";
        return text;
    }

    /**
     * Check whether the field entry has been modified.
     *
     * @param textFieldName name of text field in display
     * @param textOldValue old value of text field
     * @return whether the field was modified
     */
    private boolean isModified(String textFieldName, String textOldValue) {
        boolean isModified = false;
        String newValue = (String)getDisplayFieldValue(textFieldName);
        // A field left null counts as modified only if a stored value existed.
        if ( newValue == null ) {
            isModified = (textOldValue != null);
        } else {
            isModified = !newValue.equals(textOldValue);
        }
        return isModified;
    }

    /**
     * Check whether URL is valid.
     * The URL is relative, so it must start with "/" and is checked
     * with a placeholder host and port prepended.
     * @return boolean URL is valid
     */
    private boolean isURLValid() {
        boolean isURL = false;
        String url = (String)getDisplayFieldValue(CHILD_URL);
        if ( url != null ) {
            isURL = url.startsWith("/");
            if ( isURL ) {
                isURL = ViewBeanUtils.isURL("http://host.domain:389" + url);
            }
        }
        return isURL;
    }

    /**
     * Returns whether DSML is enabled (current state).
     * @return whether DSML is enabled
     */
    private boolean isDSMLEnabled() {
        // Reflects the checkboxes on the page, not the stored dsml-enabled value.
        boolean isSecureEnabled =
	    "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_SECURE));
        boolean isNonSecureEnabled =
	    "true".equals(getDisplayFieldValue(CHILD_CHECKBOX_NON_SECURE));
        return isSecureEnabled || isNonSecureEnabled;
    }

    /**
     * Returns whether DSML was disabled and has been enabled.
     * @return whether DSML was disabled and has been enabled
     */
    private boolean isEnabledAndWasDisabled() {
        boolean returnValue = isDSMLEnabled();
        if ( returnValue ) {
            returnValue = "off".equals(getDSMLEnabled());
        }
        return returnValue;
    }

    /**
     * Returns whether DSML was enabled and has been disabled.
     * @return whether DSML was enabled and has been disabled
     */
    private boolean isDisabledAndWasEnabled() {
        boolean returnValue = !isDSMLEnabled();
        if ( returnValue ) {
            returnValue = "on".equals(getDSMLEnabled());
        }
        return returnValue;
    }

    /**
     * Returns whether DSML Port is modified.
     * @return whether DSML Port is modified
     */
    private boolean isDSMLPortModified() {
       // Builds the full modification map just to test one key.
       return getModifications().get("dsml-port") != null;
    }

    /**
     * Returns whether DSML SecurePort is modified.
     * @return whether DSML SecurePort is modified
     */
    private boolean isDSMLSecurePortModified() {
       return getModifications().get("dsml-secure-port") != null;
    }

}
