package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Page listing the data sources of one proxy instance; unlike the pools page, it supports enable
 * and disable.
 */
public class ProxyInstanceDataSourcesViewBean
        extends ProxyInstanceConfigurationTableViewBean {

    /*****************************************
     * CONSTANTS
     *****************************************/

    // Page title help filename.
    private static final String HELP_FILE_NAME = "proc-dps.html";

    // Page display URLs.
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyInstanceDataSources.jsp";
    /**
     * Shown when the instance cannot be reached.
     */
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() +
            "/ProxyInstanceDataSourcesNotAccessible.jsp";

    /**
     * Shown when the instance is not running.
     */
    private static final String NOT_RUNNING_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() +
            "/ProxyInstanceDataSourcesNotRunning.jsp";	
    // Child to hold status image
    public static final String CHILD_STATUS_IMAGE = "StatusImage";


    /*****************************************
     * CONSTRUCTOR
     *****************************************/

    public ProxyInstanceDataSourcesViewBean() {
        super(DISPLAY_URL,  NOT_ACCESSIBLE_DISPLAY_URL, NOT_RUNNING_DISPLAY_URL);
    }


    /*****************************************
     * PROTECTED METHODS
     *****************************************/

    // Delegate implementation: "What class or interface is implemented by
    // the instance delegate for this page?"
    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }

    /**
     * Returns the class of the ViewBean that is the editor for items in the
     * table; may be null if there is no editor for the table.
     *
     * @param name the object name that identifies the item in the table.
     * @return a Class representing the editor ViewBean (or null).
     */
    protected Class getItemEditorClass(String name) {
        // The same editor class is returned for every row, whatever its name.
        return ProxyLdapDataSourceViewBean.class;
    }


    protected String getCaller() {
        // This caller key must differ from the pools page key.
        return "proxyInstanceDataSources";
    }

    /**
     * Configuration table handler: handle request to delete data sources.
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
        // The status is recorded after launching, so the restart flag is set even if the deletion
        // fails.
        launchOperation(event,
                new DataSourceDeletionOperation(this, getI18n(),null, getProxyInstance()));
        // Need to restart server for this operation to take
        // effect.
        ServerStatusCache.addStatus(getServer(), ServerStatus.REQUIRES_RESTART);        
    }

    /**
     * Override the superclass no-op handler.
     *
     * @param event the event that triggered this handler.
     */
    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
        // Delegates to the shared method with enable set to true.
        launchEnablementOperation(event, true);
    }

    /**
     * Override the superclass no-op handler.
     *
     * @param event the event that triggered this handler.
     */
    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
        // Delegates to the shared method with enable set to false.
        launchEnablementOperation(event, false);
    }


    /**
     * Method to launch the data source enablement operation.
     *
     * @param   event        request event which triggered this handler
     * @param   enable       whether to enable (TRUE) or disable the data source(s) (FALSE)
     */
    public void launchEnablementOperation(
            RequestInvocationEvent event, boolean enable) {
        DataSourceEnablementOperation op =
                new DataSourceEnablementOperation(this, getI18n(), null, getProxyInstance());
        op.setEnableOperation(enable);
        launchOperation(event, op);
    }

    /**
     * Create the confirmation javascript.  No actions require confirmation
     *
     * @return null.
     */    
    protected String createConfirmationJavascriptForActionMenu() {
        // Returning null means none of the actions asks for confirmation.
        return null;        
    }
    
    /**
     * Overrides the superclass method of the same name.  Sets up the properties
     * for this view bean instances.
     */
    protected void initializeProperties() {
        // Default set
        super.initializeProperties();
        
        // This section value matches the table model's SECTION constant.
        setProperty("section", "proxyinstancedatasources");
        setProperty("help file", HELP_FILE_NAME);
    }    
    
    /**
     * Overrides superclass method of the same name.  Creates the table model
     * for this table view.
     */
    protected void createTableModel() {
        // The name is kept in the page session so the model survives postbacks.
        String modelName =
                (String)getPageSessionAttribute("Table Model Name");

        if (modelName == null) {
            // The unique suffix keeps concurrent pages from sharing one model.
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        // Get the associated model, which is lazy-loaded as needed.
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        // The cast needs the manager to return the data sources table model for this name.
        this._tableModel = (ProxyInstanceDataSourcesTableModel)
        manager.getModel(ProxyInstanceDataSourcesTableModel.class, modelName);
    }    
    
    /**
     * Creates and initialises the new wizard window model.
     */
    protected CCWizardWindowModel  createNewWizardModel() {
        CCWizardWindowModel newDataViewWizardModel =
            new CCWizardWindowModel();

        newDataViewWizardModel.setValue("wizWinMsthdSrc",
                                          "general.dialog.masthead.logo");
        newDataViewWizardModel.setValue("wizWinMsthdAlt",
                                          "masthead.altText");
        newDataViewWizardModel.setValue("wizWinBaseName",
                                          "com.sun.web.admin.directory.dcc.resources.Resources");
        newDataViewWizardModel.setValue("wizWinBundleId",
                                          "bundle");
        newDataViewWizardModel.setValue("wizWinTitle",
                                          "newproxydatasourcewizard.title");
        // The wizard window is 860 by 600 pixels.
        newDataViewWizardModel.setValue("wizWinHeight",
                new Integer(600));
        newDataViewWizardModel.setValue("wizWinWidth",
                new Integer(860));
        newDataViewWizardModel.setValue("wizClassName",
                NewProxyDataSourceWizard.class.getName());
        // The unique suffix gives each wizard window its own name.
        newDataViewWizardModel.setValue("wizName",
                "NewDataSourceWizardName"+HtmlUtil.getUniqueValue());

        try {                      
            // The instance ID is URL encoded before it is passed to the wizard.
            String instanceID = getInstanceID();
            String encodeinstanceID =
                            URLEncoder.encode(instanceID, "UTF-8");
            newDataViewWizardModel.setValue(AbstractBaseWizardImpl.INSTANCE_ID, encodeinstanceID);            
        } catch(UnsupportedEncodingException e) {
            // UTF-8 is always present in Java; if this ran, the wizard would lack an instance ID.
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        return newDataViewWizardModel;
        
    }
	
}
