/*
 * Backs the access-log configuration page of a proxy instance by extending the shared
 * log-configuration view bean with access-specific fields. On load, the superclass runs first, and
 * then the access-log settings are copied into the property sheet. On commit, the superclass also
 * runs first; then each field is written back, the settings are asked whether a restart is needed,
 * and they are saved. getObject fetches the settings through DataFacade once and keeps them in
 * logSettings. Whether logging is on is expressed through the default log level, with NONE meaning
 * off. Log rotation targets just these settings, with the type "access".
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.AccessLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.HashSet;

import javax.naming.NamingException;

public class ProxyInstanceAccessLogConfigurationViewBean 
    extends ProxyInstanceLogConfigurationViewBean
{
    /**
     * Property sheet field names. The buffer size shows as a number text field plus a unit
     * dropdown.
     */
    public static final String CHILD_BUFFER_SIZE_TEXT = "BufferSizeText"; 
    public static final String CHILD_BUFFER_SIZE_DROPDOWN = "BufferSizeDropDown";

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
         "/ProxyInstanceAccessLogConfiguration.jsp";

    private static final String DISPLAY_URL_NOT_RUNNING = ViewBeanUtils.getJSPPath() +
         "/ProxyInstanceAccessLogConfigurationNotRunning.jsp";

    private static final String DISPLAY_URL_NOT_ACCESSIBLE = ViewBeanUtils.getJSPPath() +
         "/ProxyInstanceAccessLogConfigurationNotAccessible.jsp";

    private static final String PROPERTY_SHEET_MODEL_XML = ViewBeanUtils.getXMLPath() +
         "/proxyinstanceaccesslogconfigurationpropertysheet.xml";

    /**
     * Field names for the per-category level dropdowns and the search-filter checkbox. Both
     * initContentsOfPropertySheetModel and commitToServer use these names, so a rename must reach
     * both.
     */
    public static final String CHILD_LOG_LEVEL_DEFAULT_DROPDOWN = "LogLevelDefaultDropDown"; 
    public static final String CHILD_LOG_LEVEL_CONNECT_DROPDOWN = "LogLevelConnectDropDown"; 
    public static final String CHILD_LOG_LEVEL_DISCONNECT_DROPDOWN = "LogLevelDisconnectDropDown"; 
    public static final String CHILD_LOG_LEVEL_OPERATION_DROPDOWN = "LogLevelOperationDropDown"; 
    public static final String CHILD_LOG_LEVEL_PROFILE_DROPDOWN = "LogLevelProfileDropDown"; 
    public static final String CHILD_LOG_LEVEL_SERVEROP_DROPDOWN = "LogLevelServerOpDropDown"; 
    public static final String CHILD_LOG_LEVEL_SERVEROPDETAIL_DROPDOWN = "LogLevelServerOpDetailDropDown"; 
    public static final String CHILD_INCLUDE_SEARCH_FILTERS_CHECKBOX = "IncludeSearchFiltersCheckBox";

    public ProxyInstanceAccessLogConfigurationViewBean()
    {
        // Pages go to the superclass in the order normal, not accessible, not running.
        super(DISPLAY_URL,
              DISPLAY_URL_NOT_ACCESSIBLE,
              DISPLAY_URL_NOT_RUNNING);
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        // This section value is the same string that getSection returns.
        setProperty("section", "proxyinstanceaccesslogconfiguration");
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel pm)
        throws NamingException, VersionException, DataFacadeException, ModelControlException
    {
        // The superclass fills the shared fields first. Its result survives only when pm is null,
        // because the branch below sets state to true.
        boolean state = super.initContentsOfPropertySheetModel(pm);

        if (pm != null) {

            // Get the AccessLogSettings and set extra properties
            AccessLogSettings config = 
                (AccessLogSettings)getLogSettings();

            String fileName = config.getLogFileName();
            pm.setValue("FileLocationText", fileName);

            String permissions = config.getLogFilePermissions();
            pm.setValue("FilePermissionsText", permissions);

            pm.setValue(
                CHILD_LOG_LEVEL_DEFAULT_DROPDOWN,
                config.getLogDefaultLogLevel());
            pm.setValue(
                CHILD_LOG_LEVEL_CONNECT_DROPDOWN,
                config.getLogLevelClientConnections());
            pm.setValue(
                CHILD_LOG_LEVEL_DISCONNECT_DROPDOWN,
                config.getLogLevelClientDisconnections());
            pm.setValue(
                CHILD_LOG_LEVEL_OPERATION_DROPDOWN,
                config.getLogLevelClientOperations());
            pm.setValue(
                CHILD_LOG_LEVEL_PROFILE_DROPDOWN,
                config.getLogLevelConnectionHandlers());
            pm.setValue(
                CHILD_LOG_LEVEL_SERVEROP_DROPDOWN,
                config.getLogLevelDataSources());
            pm.setValue(
                CHILD_LOG_LEVEL_SERVEROPDETAIL_DROPDOWN,
                config.getLogLevelDataSourcesDetailed());

            // The checkbox value is stored as the string "true" or "false", which commitToServer
            // reads back with equalsIgnoreCase.
            pm.setValue(
                CHILD_INCLUDE_SEARCH_FILTERS_CHECKBOX, 
                config.getIncludeSearchFilters() ? "true" : "false");

            // Element 0 holds the number and element 1 the unit; they fill the text field and the
            // dropdown respectively.
            String [] convertedSize = config.getLogBufferSizeValueAndUnits();

            pm.setValue(CHILD_BUFFER_SIZE_TEXT,convertedSize[0]);
            pm.setValue(CHILD_BUFFER_SIZE_DROPDOWN, convertedSize[1]);

            state = true;
       }
       return state;
    }
    
    protected boolean commitToServer(CCPropertySheetModel pm)
        throws  NamingException,
                SlapyException,
                PropertyException,
                DataFacadeException,
                VersionException,
                EntityPropertyDependencyException,
                UiPropertyException
    {
       // Runs first so the shared fields are applied before the access-specific ones. Its restart
       // answer is replaced below whenever pm is non-null.
       boolean restart = super.commitToServer(pm);

       if (pm != null) {

            // Get the AccessLogSettings and set extra properties
            AccessLogSettings config = 
                (AccessLogSettings)getLogSettings();

            String value = (String) pm.getValue("FileLocationText");
            config.setLogFileName( value );

            value = (String) pm.getValue("FilePermissionsText");
            config.setLogFilePermissions( value );

            // Each dropdown value is turned back into a level by calling fromString on its
            // toString, so every dropdown needs a non-null value. The default level uses
            // DefaultAccessLogLevel, while the six category levels use LogLevel.
            config.setLogDefaultLogLevel(
                AccessLogSettings.DefaultAccessLogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_DEFAULT_DROPDOWN).toString()));
            config.setLogLevelClientConnections(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_CONNECT_DROPDOWN).toString()));
            config.setLogLevelClientDisconnections(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_DISCONNECT_DROPDOWN).toString()));
            config.setLogLevelClientOperations(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_OPERATION_DROPDOWN).toString()));
            config.setLogLevelConnectionHandlers(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_PROFILE_DROPDOWN).toString()));
            config.setLogLevelDataSources(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_SERVEROP_DROPDOWN).toString()));
            config.setLogLevelDataSourceDetailed(
                AccessLogSettings.LogLevel.fromString(pm.getValue(
                    CHILD_LOG_LEVEL_SERVEROPDETAIL_DROPDOWN).toString()));

            String v = (String)pm.getValue(
                        CHILD_INCLUDE_SEARCH_FILTERS_CHECKBOX);
            // A null or unchecked value compares unequal to "true", so search filters are then
            // turned off.
            config.setIncludeSearchFilters("true".equalsIgnoreCase(v));

            // Number and unit go back as two strings, the reverse of the split done when loading.
            config.setLogBufferSizeValueAndUnits(
                (String) pm.getValue(CHILD_BUFFER_SIZE_TEXT),
                (String) pm.getValue(CHILD_BUFFER_SIZE_DROPDOWN));

            // The restart need is read after every setter has run and before the settings are
            // saved.
            restart = config.isRestartRequired();

            // Saving comes last so that all the changed values are stored together.
            saveLogSettings();
        }

        return restart;
    }

    protected RotateProxyLogOperation getRotationOperation()
        throws
            DataFacadeException,
            NamingException,
            VersionException
    {
        // The rotation target set holds only this instance's access-log settings object.
        HashSet target = new HashSet();
        target.add(getLogSettings());
        RotateProxyLogOperation op = 
            new RotateProxyLogOperation(
                this,
                getI18n(),
                target,
                (DPSServerCacheEntry)getServer(),
                "access");
        // The session is attached after construction, before the operation is returned to the
        // caller.
        op.setSession(getSession());
        return op;
    }

    protected String getSubsection() {
        return "access";
    }

    protected String getSection() {
        return "proxyinstanceaccesslogconfiguration";
    }

    protected ProxyConfigurationObject getObject()
        throws                    
            NamingException,
            VersionException,
            DataFacadeException
    {
       // The settings are fetched on the first call only. Later calls return the same object for
       // as long as logSettings stays non-null.
       if (logSettings == null) {
            DataFacade pd = DataFacade.getInstance(this);
            logSettings = pd.getAccessLogSettings();
       }
       return logSettings;
    }

    protected boolean isLogEnabled(LogSettings settings) {
        // Logging counts as enabled unless the default level equals NONE, so every other level
        // reads as on.
        return !((AccessLogSettings)settings).getLogDefaultLogLevel().equals(
            AccessLogSettings.DefaultAccessLogLevel.NONE);
    }

    protected void setLogEnabled(LogSettings settings, boolean v)
        throws PropertyException
    {
        // Enabling always sets INFO, so an earlier non-NONE level is not restored; disabling sets
        // NONE. After setLogEnabled(s, true), isLogEnabled(s) returns true.
        if (v) {
            ((AccessLogSettings)settings).setLogDefaultLogLevel(
                AccessLogSettings.DefaultAccessLogLevel.INFO);
        } else {
            ((AccessLogSettings)settings).setLogDefaultLogLevel(
                AccessLogSettings.DefaultAccessLogLevel.NONE);
        }
    }
}
