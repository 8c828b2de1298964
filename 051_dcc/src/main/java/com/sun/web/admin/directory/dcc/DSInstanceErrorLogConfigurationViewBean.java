/*
 * Configures a directory server instance's error log. It handles the error-specific parts itself
 * and passes "Error" to the shared log configuration superclass for the rest. When the property
 * sheet is filled, the numeric error-level is split into one checkbox per mask bit, and the
 * verbose flag is shown as a checkbox. On save, the checkboxes are folded back into a level and
 * compared with the server value, so only changed properties enter the modifications map. The
 * button label, enabled text and confirmation text are chosen from whether the error log is
 * currently enabled.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Map;

import javax.naming.NamingException;

public class DSInstanceErrorLogConfigurationViewBean extends DSInstanceLogConfigurationViewBean {

    // Local children
    private static final String CHILD_CHECKBOX_VERBOSE = "CheckBoxVerbose";

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceErrorLogConfiguration.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() +
        "/DSInstanceErrorLogConfigurationNotAccessible.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() +
        "/DSInstanceErrorLogConfigurationNotRunning.jsp";
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/dsinstanceerrorlogconfigurationpropertysheet.xml";

    // Log level masks, matched by index with LOG_LEVEL_CHECKBOXES
    private static final int[] LOG_LEVEL_MASKS = {
        0x80,       // ACL
        0x4,        // ARGS
        0x1000,     // HOUSE
        0x800,      // PARSER
        0x10000,    // PLUGIN
        0x2000,     // REPL
        0x20000     // DSML
    };
    /**
     * Must have the same length and order as LOG_LEVEL_MASKS. One loop runs over the masks' length
     * and the other over the checkboxes' length while indexing the other array, so a length
     * mismatch throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] LOG_LEVEL_CHECKBOXES = {
        "CheckBoxLevelACL",
        "CheckBoxLevelArgs",
        "CheckBoxLevelHouse",
        "CheckBoxLevelParse",
        "CheckBoxLevelPlugin",
        "CheckBoxLevelRepl",
	"CheckBoxLevelDSML"
    };
    //--------------------------------------------------------------------------
    // Constructor function
    //--------------------------------------------------------------------------

    public DSInstanceErrorLogConfigurationViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    //--------------------------------------------------------------------------
    // Event Handlers
    //--------------------------------------------------------------------------

    public void handleRotationLogLauncherHrefRequest(
        RequestInvocationEvent event) {
        // Delegates with the "Error" log type so the shared rotation launcher works on this log.
        handleRotationLogLauncherHrefRequest(event, "Error");
    }

    //--------------------------------------------------------------------------
    // DSInstanceLogConfigurationViewBean abstract methods
    //--------------------------------------------------------------------------

    protected void initializeProperties() {
        super.initializeProperties();
        // These properties tell the shared superclass which property sheet XML, display pages and
        // log type belong to the error log.
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Display URL", DISPLAY_URL);
        setProperty("Display URL Not accessible", DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running", DISPLAY_URL_NOT_RUNNING);
        setProperty("Log type property", "Error");
    }

    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {
        // The superclass fills the shared fields for the "Error" log. The level and verbose
        // checkboxes are then written to _propertySheetModel, and the method reports true.
        super.initContentsOfPropertySheetModel("Error");
        // logging level
        initErrorLogModeContents();
        return true;
    }

    protected String getConfirmationMessage() {
        return super.getConfirmationMessage("Error");
    }

    protected Map getModifications() {
        // Get basic modifications
        Map mods = getModifications("Error");
        // Update modifications for error log mode properties
        updateErrorLogModeMods(mods);
        return mods;
    }

    //--------------------------------------------------------------------------
    // DSInstanceLogConfiguration abstract methods
    //--------------------------------------------------------------------------

    protected String getTitleText() {
        String[] arg = {getInstanceName()};
        String title = getI18n().getMessage(
            "dsinstancelogconfiguration.pagetitle.error", arg);
        return title;
    }

    protected void overwriteLabelsForBeginDisplay() {
        // When the log is enabled, the button offers disable and a confirmation text is set. When
        // it is disabled, the confirmation field is set to null.
        if (isLogEnabled("Error")) {
            setDisplayFieldValue("EnableDisableButton",
                "dsinstancelogconfiguration.disable.button.error");
            setDisplayFieldValue("EnabledHidden", "true");
            setDisplayFieldValue("ConfirmEnableDisableHidden",
                getI18n().getMessage(
                "dsinstancelogconfiguration.confirmdisableerrorlog"));
        } else {
            setDisplayFieldValue("EnableDisableButton",
                "dsinstancelogconfiguration.enable.button.error");
            setDisplayFieldValue("EnabledHidden", "false");
            setDisplayFieldValue("ConfirmEnableDisableHidden", null);
        }
        setDisplayFieldValue("EnabledLabel",
            "dsinstancelogconfiguration.enabledlabel.error");
        setDisplayFieldValue("EnabledText",
            getEnabledText("Error"));
    }

    protected void changeEnableDisableState()
        throws NamingException, SlapyException {
        changeEnableDisableState("Error");
    }

    protected boolean canRotate() {
        return super.canRotate("Error");
    }

    //--------------------------------------------------------------------------
    // Private methods
    //--------------------------------------------------------------------------

    /**
     * For a given value in all the parameters, show checkboxes checked.
     */
    private void initErrorLogModeContents() {
        // getLogLevelValue substitutes "0" for a missing error-level, so the checkboxes are still
        // set (all unchecked) when the server has none.
        String value = getLogLevelValue();
        if (value != null) {
            // checkbox flags
            int logLevel = Integer.parseInt(value);
            for (int i = 0; i < LOG_LEVEL_MASKS.length; i++) {
                if ((logLevel & LOG_LEVEL_MASKS[i]) != 0) {
                    // In property sheet model, set checkbox value to enabled 
                    _propertySheetModel.setValue(
                        LOG_LEVEL_CHECKBOXES[i], "true");
                } else { // In property sheet model, set checkbox value
                    _propertySheetModel.setValue(LOG_LEVEL_CHECKBOXES[i], 
                        "false");
                }
            }
        }
        // The verbose checkbox is set on every call, independent of the level.
        _propertySheetModel.setValue(CHILD_CHECKBOX_VERBOSE,
            getVerboseLoggingValue());
    }

    /**
     * Returns the current value of "error-level" on the server,
     * or "0" if it is not set
     */
    private String getLogLevelValue() {
        String value = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), "error-level");
        if (value == null) {
            value = "0";
        }
        return value;
    }

    private String getVerboseLoggingValue() {
        String value = "false";
        Object s = ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(), 
                "error-verbose-enabled");
        // Only the server value "1" counts as verbose; a missing or any other value shows as
        // unchecked.
        if ("1".equals(s)) {
            value = "true";
        }
        return value;
    }


    /**
     * Sets any modification related with error log mode to the given map
     */
    private void updateErrorLogModeMods(Map mods) {
        // Verbose
        if (getDisplayFieldValue(CHILD_CHECKBOX_VERBOSE).equals(
                getVerboseLoggingValue()) == false) {
            // The display's "true"/"false" differs from the server's, so it is translated back to
            // the server's "1"/"0" form.
            String value;
            if ("true".equals(getDisplayFieldValue(CHILD_CHECKBOX_VERBOSE))) {
                value = "1";
            } else {
                value = "0";
            }
            mods.put("error-verbose-enabled", value);
        }
        // Log Level
        if (getDisplayedLogLevelValue().equals(getLogLevelValue()) == false) {
            // Written only when the folded level differs from the stored one, compared as decimal
            // strings.
            mods.put("error-level", getDisplayedLogLevelValue());
        }
    }

    /**
     * Returns the new value of "error-level"
     * based on childrens state
     */
    private String getDisplayedLogLevelValue() {
        // Starts from the stored level, so bits without a checkbox are kept, and each checkbox
        // sets or clears only its own mask. For example, stored 1 with only ACL checked gives 129.
        int logLevel = Integer.parseInt(getLogLevelValue());
        for (int i = 0; i < LOG_LEVEL_CHECKBOXES.length; i++) {
            if ("true".equals(
                    getDisplayFieldValue(LOG_LEVEL_CHECKBOXES[i]))) {
                // Example: ACL and REPL checked, with no other bit stored, gives 0x80 | 0x2000 = 8320.
                logLevel = logLevel | LOG_LEVEL_MASKS[i];
            } else {
                // An unchecked box clears its bit even if the stored level had it set.
                logLevel = logLevel & ~LOG_LEVEL_MASKS[i];
            }
        }
        return String.valueOf(logLevel);
    }
}
