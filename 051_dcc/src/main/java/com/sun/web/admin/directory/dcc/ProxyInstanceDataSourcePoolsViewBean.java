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
 * Page listing the data source pools of one proxy instance, with one of three JSPs chosen by the
 * superclass depending on whether the instance is reachable and running.
 */
public class ProxyInstanceDataSourcePoolsViewBean
extends ProxyInstanceConfigurationTableViewBean {

    /*****************************************
     * CONSTANTS
     *****************************************/

    // Page title help filename.
    private static final String HELP_FILE_NAME = "proc-dps.html";

    // Page display URLs.
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyInstanceDataSourcePools.jsp";
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() +
            "/ProxyInstanceDataSourcePoolsNotAccessible.jsp";
    
    private static final String NOT_RUNNING_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() +
            "/ProxyInstanceDataSourcePoolsNotRunning.jsp";

    // Child to hold status image
    public static final String CHILD_STATUS_IMAGE = "StatusImage";


    /*****************************************
     * CONSTRUCTOR
     *****************************************/

    public ProxyInstanceDataSourcePoolsViewBean() {
        // The order of arguments is normal page, not accessible page, then not running page,
        // matching the three URLs above.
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
        // The same editor class is returned for every row; the name argument is not consulted.
        return ProxyDataSourcePoolViewBean.class;
    }


    protected String getCaller() {
        // This key tells shared pages which table page launched them, so it must stay distinct
        // from the data sources page key.
        return "proxyInstanceDataSourcePools";
    }

    /**
     * Configuration table handler: handle request to delete data source pools.
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
        // Only deletion is wired here; the enable and disable handlers below are left empty, so
        // those menu actions do nothing on this page.
        launchOperation(event,
                new DataSourcePoolDeletionOperation(this, getI18n(),null, getProxyInstance()));
    }

    /**
     * Override the superclass no-op handler.
     *
     * @param event the event that triggered this handler.
     */
    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
    }

    /**
     * Override the superclass no-op handler.
     *
     * @param event the event that triggered this handler.
     */
    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
    }


    /**
     * Method to launch the data source pool enablement operation.
     *
     * @param   event        request event which triggered this handler
     * @param   enable       whether to enable (TRUE) or disable the data source
     *                       pool(s) (FALSE)
     */
    public void launchEnablementOperation(
            RequestInvocationEvent event, boolean enable) {
        // This builds the data source enablement operation, not a pool specific one, and nothing
        // in this class calls it.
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
        // Returning null means no action in the menu asks the user to confirm first.
        return null;        
    }
    
    /**
     * Overrides the superclass method of the same name.  Sets up the properties
     * for this view bean instances.
     */
    protected void initializeProperties() {
        // Default set
        super.initializeProperties();
        
        // The section key must match the table model's section so the page and its help resolve to
        // the same area.
        setProperty("section", "proxyinstancedatasourcepools");
        setProperty("help file", HELP_FILE_NAME);
    }    
    
    /**
     * Overrides superclass method of the same name.  Creates the table model
     * for this table view.
     */
    protected void createTableModel() {
        // The model name is kept in the page session so each postback of this page finds the same
        // table model instance.
        String modelName =
                (String)getPageSessionAttribute("Table Model Name");

        if (modelName == null) {
            // A unique suffix keeps two open copies of this page from sharing one model.
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        // Get the associated model, which is lazy-loaded as needed.
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        // The cast needs the manager to return the pools table model class for this name.
        this._tableModel = (ProxyInstanceDataSourcePoolsTableModel)
        manager.getModel(ProxyInstanceDataSourcePoolsTableModel.class, modelName);
    }        

    /**
     * Creates and initialises the new wizard window model.
     */
    protected CCWizardWindowModel  createNewWizardModel() {
        CCWizardWindowModel newDataSourcePoolWizardModel =
            new CCWizardWindowModel();

        newDataSourcePoolWizardModel.setValue("wizWinMsthdSrc",
                                          "general.dialog.masthead.logo");
        newDataSourcePoolWizardModel.setValue("wizWinMsthdAlt",
                                          "masthead.altText");
        newDataSourcePoolWizardModel.setValue("wizWinBaseName",
                                          "com.sun.web.admin.directory.dcc.resources.Resources");
        newDataSourcePoolWizardModel.setValue("wizWinBundleId",
                                          "bundle");
        newDataSourcePoolWizardModel.setValue("wizWinTitle",
                                          "newproxydatasourcepoolwizard.title");
        // The wizard window is 850 by 625 pixels.
        newDataSourcePoolWizardModel.setValue("wizWinHeight",
                new Integer(625));
        newDataSourcePoolWizardModel.setValue("wizWinWidth",
                new Integer(850));
        newDataSourcePoolWizardModel.setValue("wizClassName",
                NewProxyDataSourcePoolWizard.class.getName());
        // The unique suffix keeps separate wizard windows from colliding on the same name.
        newDataSourcePoolWizardModel.setValue("wizName",
                "NewDataSourcePoolWizardName"+HtmlUtil.getUniqueValue());
        try {                      
            // The instance ID is URL encoded because the wizard gets it through a URL; for example
            // a colon becomes %3A.
            String instanceID = getInstanceID();
            String encodeinstanceID =
                            URLEncoder.encode(instanceID, "UTF-8");
            newDataSourcePoolWizardModel.setValue(AbstractBaseWizardImpl.INSTANCE_ID, encodeinstanceID);            
        } catch(UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not expected to run; if it did,
            // the wizard would open with no instance ID.
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        return newDataSourcePoolWizardModel;
    }
}
