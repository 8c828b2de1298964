/*
 * Backs the proxy instance's error-log configuration page: it fills a property sheet from the
 * error-log settings object and writes the edited sheet back to that object before saving it.
 * Loading and committing each call the superclass version first, then handle the error-log fields:
 * file location, file permissions, the default level and eight per-category level dropdowns. The
 * settings object is fetched once through the data facade and cached in the inherited logSettings
 * field, and the same object is handed to log rotation. Whether logging counts as enabled is read
 * from, and toggled through, the default level alone.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

/**
 * The ViewBean for proxy instance error log configuration.
 */
public class ProxyInstanceErrorLogConfigurationViewBean 
        extends ProxyInstanceLogConfigurationViewBean   {
    
    /**
     * Normal page; the two pages below are handed to the superclass for when the proxy is not
     * running or its configuration cannot be read.
     */
    private static final String DISPLAY_URL = 
            ViewBeanUtils.getJSPPath() + "/ProxyInstanceErrorLogConfiguration.jsp";  //No I18N
    // URL when Proxy is not running
    private static final String DISPLAY_URL_NOT_RUNNING = 
            ViewBeanUtils.getJSPPath() 
            + "/ProxyInstanceErrorLogConfigurationNotRunning.jsp";  //No I18N
    // URL when Proxy configuration is not accessible
    private static final String DISPLAY_URL_NOT_ACCESSIBLE = 
            ViewBeanUtils.getJSPPath() 
            + "/ProxyInstanceErrorLogConfigurationNotAccessible.jsp";  //No I18N
    
    /**
     * Layout file for the property sheet whose fields are read and written by name below.
     */
    private static final String PROPERTY_SHEET_MODEL_XML = ViewBeanUtils.getXMLPath() + 
            "/proxyinstanceerrorlogconfigurationpropertysheet.xml";  //No I18N

    /**
     * Each dropdown name is paired with one ErrorLogSettings getter on load and the matching
     * setter on commit, so a new category needs an entry in both methods.
     */
    public static final String CHILD_LOG_LEVEL_CONFIG_DROPDOWN = 
            "LogLevelConfigDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_DECODE_DROPDOWN = 
            "LogLevelDecodeDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_PLUGIN_DROPDOWN = 
            "LogLevelPluginDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_PROCESSING_DROPDOWN = 
            "LogLevelProcessingDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_BACKEND_DROPDOWN = 
            "LogLevelBackendDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_STARTUP_DROPDOWN = 
            "LogLevelStartupDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_SHUTDOWN_DROPDOWN = 
            "LogLevelShutdownDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_INTERNAL_DROPDOWN = 
            "LogLevelInternalDropDown";  //No I18N
    public static final String CHILD_LOG_LEVEL_DEFAULT_DROPDOWN = 
            "LogLevelDefaultDropDown";  //No I18N
    
    /**
     * Passes the normal, not-accessible and not-running pages to the superclass in that order,
     * then records the sheet layout and the section key, which equals the value getSection
     * returns.
     */
    public ProxyInstanceErrorLogConfigurationViewBean()  {
        super( DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("section", "proxyinstanceerrorlogconfiguration");
    }
   
    /**
     * Adds no children of its own; every child name is resolved by the superclass.
     */
    protected View createChild(String name) {
        View child = null;
        child = super.createChild(name);
        return (child);
    }
    
    
    /**
     * Returns true whether or not the model is null; when it is null only the superclass fills
     * anything.
     */
    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) throws 
                                                            NamingException, 
                                                            DataFacadeException, 
                                                            VersionException, 
                                                            ModelControlException {
        
        // get base class model attribute values.
        super.initContentsOfPropertySheetModel(propertySheetModel);
        
        // The cast below requires that getLogSettings yield an ErrorLogSettings for this page.
        if (propertySheetModel != null) {
            //get error log configuration
            ErrorLogSettings config = (ErrorLogSettings) getLogSettings();
            
            //set ui values of this class
            propertySheetModel.setValue( "FileLocationText", 
                                          config.getLogFileName());
            propertySheetModel.setValue( "FilePermissionsText", 
                                          config.getLogFilePermissions());
            // The default level is written before the per-category levels; the backend dropdown
            // shows the data-source level.
            propertySheetModel.setValue( CHILD_LOG_LEVEL_DEFAULT_DROPDOWN, 
                                          config.getLogDefaultLogLevel());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_CONFIG_DROPDOWN, 
                                           config.getLogLevelConfiguration());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_DECODE_DROPDOWN, 
                                          config.getLogLevelOperationDecode());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_PLUGIN_DROPDOWN, 
                                          config.getLogLevelPlugin());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_PROCESSING_DROPDOWN, 
                                          config.getLogLevelOperationProcessing());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_STARTUP_DROPDOWN, 
                                          config.getLogLevelStartup());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_SHUTDOWN_DROPDOWN, 
                                          config.getLogLevelShutdown());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_BACKEND_DROPDOWN, 
                                          config.getLogLevelDataSource());
            propertySheetModel.setValue( CHILD_LOG_LEVEL_INTERNAL_DROPDOWN, 
                                          config.getLogLevelInternal());
        } //end if
        return true;
    }
    
    /**
     * Copies the sheet back into the settings and saves them, returning whether the proxy must
     * restart for the change to apply.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) throws 
                                        NamingException, 
                                        SlapyException, 
                                        PropertyException, 
                                        DataFacadeException, 
                                        EntityPropertyDependencyException, 
                                        VersionException, 
                                        UiPropertyException {
    // The superclass result is returned only when the model is null; otherwise it is replaced by
    // the settings' own restart flag below.
    boolean restart = super.commitToServer(propertySheetModel);
        if (propertySheetModel != null) {
            //get error log configuration
            ErrorLogSettings config = (ErrorLogSettings) getLogSettings();
            
            //update error log configuration with ui property values.
            config.setLogFileName( (String) propertySheetModel.getValue( "FileLocationText"));
            config.setLogFilePermissions( (String) propertySheetModel.getValue( "FilePermissionsText"));
            // Dropdown values are turned to strings and parsed with fromString into level
            // constants, so every dropdown must hold a value, since toString on a null value
            // throws NullPointerException. The default level uses DefaultErrorLogLevel, the rest
            // use LogLevel.
            config.setLogDefaultLogLevel( ErrorLogSettings.DefaultErrorLogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_DEFAULT_DROPDOWN).toString()));
            config.setLogLevelConfiguration( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_CONFIG_DROPDOWN).toString()));
            config.setLogLevelOperationDecode( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_DECODE_DROPDOWN).toString()));
            config.setLogLevelPlugin( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_PLUGIN_DROPDOWN).toString()));
            config.setLogLevelOperationProcessing( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_PROCESSING_DROPDOWN).toString()));
            config.setLogLevelDataSource( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_BACKEND_DROPDOWN).toString()));
            config.setLogLevelStartup( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_STARTUP_DROPDOWN).toString()));
            config.setLogLevelShutdown( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_SHUTDOWN_DROPDOWN).toString()));
            config.setLogLevelInternal( ErrorLogSettings.LogLevel.fromString( 
                                            propertySheetModel.getValue( CHILD_LOG_LEVEL_INTERNAL_DROPDOWN).toString()));
            // Read after all setters have run, so the flag covers every change made in this
            // commit, and taken before saveLogSettings.
            restart = config.isRestartRequired();
            //save/commit error log configuration to Proxy.
            saveLogSettings();
        } 
        
        return restart;
    }
    
    /**
     * Builds a rotation request for the error log only: the set holds just this page's settings
     * object, and the "error" tag matches getSubsection. The session is attached before the
     * operation is returned.
     */
    protected RotateProxyLogOperation getRotationOperation() 
                                                      throws NamingException, 
                                                             VersionException, 
                                                             DataFacadeException {
        // The rotation operation takes its target configuration objects as a set
        Set target = new HashSet();
        target.add(getLogSettings());
        RotateProxyLogOperation op = 
                new RotateProxyLogOperation(this, 
                                            getI18n(), 
                                            target, 
                                            (DPSServerCacheEntry) getServer(),
                                            "error");
        op.setSession(getSession());
        return op;
    }
    
    protected String getSubsection() {
        return "error";
    }
    
    protected String getSection() {    
        return  "proxyinstanceerrorlogconfiguration";
    }
    
    /**
     * Loads error-log settings lazily: the first call asks the data facade for them and stores
     * them in the inherited logSettings field, and later calls return that cached object.
     */
    protected ProxyConfigurationObject getObject() 
                                                throws NamingException,  
                                                       VersionException, 
                                                       DataFacadeException {
        if (logSettings == null) {
            DataFacade pd  = DataFacade.getInstance(this);
            logSettings = pd.getErrorLogSettings();
        }        
        return logSettings;
    }
    
    /**
     * Logging counts as on whenever the default level is anything but NONE; the per-category
     * levels are ignored here.
     */
    protected boolean isLogEnabled(LogSettings settings) {
        return !((ErrorLogSettings) settings).getLogDefaultLogLevel()
                                        .equals(ErrorLogSettings.DefaultErrorLogLevel.NONE);
    }
    
    /**
     * Enabling sets the default level to INFO and disabling sets it to NONE, so disabling then
     * enabling replaces any earlier non-INFO default; isLogEnabled then reports false and true
     * respectively.
     */
    protected void setLogEnabled(LogSettings settings, boolean enabled) 
                                        throws PropertyException {     
        if (enabled) {
            ((ErrorLogSettings) settings).setLogDefaultLogLevel(ErrorLogSettings.DefaultErrorLogLevel.INFO);
        } else {
            ((ErrorLogSettings) settings).setLogDefaultLogLevel(ErrorLogSettings.DefaultErrorLogLevel.NONE);
        }
    }
}
