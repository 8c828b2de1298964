/*
 * Specializes the shared log configuration page for the access log. Each hook passes the log type
 * "Access" to the parent's generic method of the same name. The page also adds three level
 * checkboxes. On display, initContentsOfPropertySheetModel fills the common fields and then ticks
 * each checkbox from its bit in the stored "access-level" value. On save, getModifications takes
 * the parent's modification map and adds a rebuilt "access-level" only when it differs from the
 * stored string.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Map;

import javax.naming.NamingException;

public class DSInstanceAccessLogConfigurationViewBean
extends DSInstanceLogConfigurationViewBean {
    
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceAccessLogConfiguration.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + 
        "/DSInstanceAccessLogConfigurationNotAccessible.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + 
        "/DSInstanceAccessLogConfigurationNotRunning.jsp";
    private static final String PROPERTY_SHEET_MODEL_XML =
                ViewBeanUtils.getXMLPath() +
                "/dsinstanceaccesslogconfigurationpropertysheet.xml";
    
    /**
     * LOG_LEVEL_MASKS and LOG_LEVEL_CHECKBOXES are parallel arrays, so entry i of one belongs to
     * entry i of the other. Both must keep the same length and order, because every loop indexes
     * them together.
     */
    private static final int[] LOG_LEVEL_MASKS = new int [] { 4, 512, 131072 };
    private static final String[] LOG_LEVEL_CHECKBOXES = new String[] {
        "CheckBoxLevelInternal", "CheckBoxLevelDefaultPlusReferrals",
        "CheckBoxLevelTiming" };   
    
    /**
     * The same three JSP paths are also recorded as page properties in initializeProperties, so
     * both places must stay in step.
     */
    public DSInstanceAccessLogConfigurationViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Routes the rotation launcher link to the parent's shared handler, tagged with the access log
     * type.
     */
    public void handleRotationLogLauncherHrefRequest(
        RequestInvocationEvent event) {

        handleRotationLogLauncherHrefRequest(event, "Access");
    }

    protected void initializeProperties() {
        super.initializeProperties();

        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Display URL", DISPLAY_URL);
        setProperty("Display URL Not accessible",
            DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running", DISPLAY_URL_NOT_RUNNING);
        setProperty("Log type property", "Access");
    }

    /**
     * The model argument is not read here; the parent fills its own model for the "Access" type,
     * and the result is always true.
     */
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {

        super.initContentsOfPropertySheetModel("Access");
        // Runs after the parent has filled the common log fields, and only then sets the three
        // level checkboxes.
        initAccessLogModeContents();
        return true;
    }
    
    protected String getConfirmationMessage() {
        return super.getConfirmationMessage("Access");
    }
    
    /**
     * The parent builds the map for the common log fields; the access-level entry is added to that
     * same map, which is then returned.
     */
    protected Map getModifications() {
        Map mods = getModifications("Access");
        updateAccessLogModeMods(mods);
        return mods;
    }
    
    protected String getTitleText() {
        String[] arg = new String[] { getInstanceName() };
        String title = getI18n().getMessage("dsinstancelogconfiguration.pagetitle.access",
            arg);
        return title;
    }

    protected void overwriteLabelsForBeginDisplay() {
        // When enabled, the button offers disable, the hidden flag is "true" and a confirmation
        // text is set. When disabled, the button offers enable, the flag is "false" and the
        // confirmation is cleared to null.
        if (isLogEnabled("Access")) {
            setDisplayFieldValue("EnableDisableButton",
                "dsinstancelogconfiguration.disable.button.access");
            setDisplayFieldValue("EnabledHidden",
                "true");    
            setDisplayFieldValue("ConfirmEnableDisableHidden",
                getI18n().getMessage("dsinstancelogconfiguration.confirmdisableaccesslog"));
        } else {
            setDisplayFieldValue("EnableDisableButton",
                "dsinstancelogconfiguration.enable.button.access");
            setDisplayFieldValue("EnabledHidden",
                "false");
            setDisplayFieldValue("ConfirmEnableDisableHidden",
                null);
        }
        setDisplayFieldValue("EnabledLabel",
            "dsinstancelogconfiguration.enabledlabel.access");
        setDisplayFieldValue("EnabledText", getEnabledText("Access"));
    }

    protected void changeEnableDisableState() throws NamingException, SlapyException {
        changeEnableDisableState("Access");
    }

    protected boolean canRotate() {
        return super.canRotate("Access");
    }

    /**
     * getLogLevelValue substitutes "0" for a missing attribute, so all three boxes come out
     * unticked in that case. A stored value that is not an integer makes parseInt throw
     * NumberFormatException. Example: a stored "516" is 4 | 512, so it ticks the first two
     * checkboxes and unticks the third.
     */
    private void initAccessLogModeContents() {
        String value = getLogLevelValue();
        if (value != null) {
            int logLevel = Integer.parseInt(value);
            for (int i = 0; i < LOG_LEVEL_MASKS.length; i++) {
                if ((logLevel & LOG_LEVEL_MASKS[i]) != 0) {
                    _propertySheetModel.setValue(LOG_LEVEL_CHECKBOXES[i], "true");
                } else {
                    _propertySheetModel.setValue(LOG_LEVEL_CHECKBOXES[i],
                       "false");
                }
            }
        }
    }

    /**
     * Takes the first value of the instance's "access-level" property. This string is also the
     * baseline that updateAccessLogModeMods compares against, so a missing value and a stored "0"
     * behave the same.
     */
    private String getLogLevelValue() {
        String value = (String)ViewBeanUtils.getFirstValue(
            getDirectoryServerInstance().getProperties(), "access-level");
        if (value == null) {
            value = "0";
        }
        return value;
    }


    /**
     * Adds "access-level" only when the value built from the checkboxes differs from the stored
     * string. The stored value always differs when it lacks bit 0x100, so a stored "0" with
     * nothing ticked still produces "256". Stored bits outside the three masks are kept in the
     * written value.
     */
    private void updateAccessLogModeMods(Map mods) {
        if (!getDisplayedLogLevelValue().equals(getLogLevelValue())) {
            mods.put("access-level", getDisplayedLogLevelValue());
        }
    }


    /**
     * Example: Internal and Timing ticked on a stored "0" gives 256 | 4 | 131072 = 131332, returned
     * as "131332".
     */
    private String getDisplayedLogLevelValue() {
        // Level 0x100 is always set, whatever the checkboxes say
        int logLevel = Integer.parseInt(getLogLevelValue()) | 0x100;
        for (int i = 0; i < LOG_LEVEL_CHECKBOXES.length; i++) {
            if ("true".equals(getDisplayFieldValue(LOG_LEVEL_CHECKBOXES[i]))) {
                logLevel |= LOG_LEVEL_MASKS[i];
            } else {
                logLevel &= ~LOG_LEVEL_MASKS[i];
            }
        }
        return String.valueOf(logLevel);
    }
}
