package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.naming.NamingException;

/**
 * This class extends the abstract class ProxyInstanceConfigurationTableViewBean.
 * This class display a table of Data Views for a specific server instance.
 */

public class ProxyInstanceDataViewsViewBean extends
	ProxyInstanceConfigurationTableViewBean {
	
	/**
	 * Help file name set as the "help file" property in initializeProperties, together with the
	 * "proxyinstancedataviews" section.
	 */
	private static final String HELP_FILE_NAME = "proc-dps.html";
	
	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
		"/ProxyInstanceDataViews.jsp";
		
	private static final String NOT_ACCESSIBLE_DISPLAY_URL = ViewBeanUtils.getJSPPath() +
		"/ProxyInstanceDataViewsNotAccessible.jsp";
		
	private static final String NOT_RUNNING_DISPLAY_URL = ViewBeanUtils.getJSPPath() +
			"/ProxyInstanceDataViewsNotRunning.jsp";

	public static final String CHILD_ADVANCED_OPTIONS_LAUNCHER_HREF = "AdvancedOptionsLauncherHref";
	
	/**
	 * Constructor. Sends the URLs of the JSPs to the super class constructor.
	 */
	public ProxyInstanceDataViewsViewBean() {
		// The three JSPs are passed in the order main, not accessible, not running; swapping them
		// would show the wrong page for the instance state.
		super(DISPLAY_URL, NOT_ACCESSIBLE_DISPLAY_URL, NOT_RUNNING_DISPLAY_URL);
	}
	
	/**
	 * Register the children for this component.
	 */
	protected void registerChildren() {
		super.registerChildren();

		// Register the CCHref children.
                registerChild(CHILD_ADVANCED_OPTIONS_LAUNCHER_HREF, CCHref.class);
    }

  
    /**
	 * Retrieve the class based on the dataView id using the configuration api.
	 *
	 * @param dataViewId
	 * @return class for the selected dataview
	 */
	protected Class getItemEditorClass(String dataViewId) {
		// Stays null when the id is null or the data view cannot be read, so callers must handle a
		// null class.
		Class retVal = null;

		if (dataViewId != null) {
			try {
				// getDataView returns null only for a null id, which the enclosing check already
				// rules out here.
				DataView dataView = getDataView(dataViewId);
				retVal = dataView.getEditorClass();
			} 
                        catch (NamingException e) {
                                // Lookup failures are only logged; the caller sees a null class
                                // rather than an exception.
                                ViewBeanUtils.debug(e);
                        }
			catch (VersionException ve) {
				ViewBeanUtils.debug(ve);
			}
			catch (DataFacadeException e) {
				ViewBeanUtils.debug(e);
			}
		} 

		return retVal;
	}
    

        
        /**
	 * Overrides the super class method.
	 *
	 * @return the caller identifier of this page
	 */
	protected String getCaller() {
		// Fixed caller id for this page; changing it affects any navigation that matches on this
		// string.
		return "proxyInstanceDataViews";
	}
        
    public void handleAdvancedOptionsLauncherHrefRequest(RequestInvocationEvent event){
        // The target page reads the instance from the "instance id" page session attribute, so it
        // is set before forwarding.
        ViewBean vb = getViewBean(ProxyDataViewsAdvancedOptionsViewBean.class);
		vb.setPageSessionAttribute("instance id",
			getInstanceID());
		vb.forwardTo(event.getRequestContext());
    }
	
	/**
	 * This method override the super method. It shows the delete data view dialog.
	 *
	 * @param event
	 */
	public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
		// The null third argument and the current proxy instance are handed to the deletion
		// operation as they are.
		launchOperation(
			event,
				new DataViewDeletionOperation(this, getI18n(), null, getProxyInstance()));
	}

	/** This method override the super method. It launches the enablement operation of the selected
	 * data view.
	 *
	 * @param event
	 */
	public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
		// Enable and disable share one path and differ only in the boolean passed to the
		// operation.
		launchEnablementOperation(event, true);
	}
    
        /**
	 * This method override the super method. It launches the disablement operation of the selected
	 * data view.
	 *
	 * @param event
	 */
	public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
		launchEnablementOperation(event, false);
	}


	/**
	 * This method instantiate the Enablement operation class
	 *
	 * @param event
	 * @param enabled will enable the operation class
	 */
	public void launchEnablementOperation(RequestInvocationEvent event, boolean enabled) {
		DataViewEnablementOperation op = new DataViewEnablementOperation(this,
			getI18n(), null, getProxyInstance(), enabled);

		launchOperation(event, op);
	}
    
    /**
	 * In CCActionTable, no need to show a javascript confirmation.
	 *
	 * @return String
	 */

	protected String createConfirmationJavascriptForActionMenu() {
		// Returning null means the action menu gets no confirmation script.
		return null;
	}

	/** 
	 * Create an instance of the table model, keeping its name in the page session.
	 */
	protected void createTableModel() {
		// The model name is kept in the page session so later requests on the same page reuse the
		// same table model instance.
		String name = (String) getPageSessionAttribute("Table Model Name");
				
		if (name == null) {
			// A unique suffix keeps two open copies of this page from sharing one session model.
			name = "Table Model Name" + HtmlUtil.getUniqueValue();
			setPageSessionAttribute("Table Model Name", name);
		}
		
		ModelManager manager = RequestManager.getRequestContext().getModelManager();
		// The model manager returns the model stored under this name, or creates one of the given
		// class.
		_tableModel = (ActionTableModel)manager.getModel(
				ProxyInstanceDataViewsTableModel.class, name);
	}

	/**
	 * This method instantiate the wizard and set some request value that will be sent to the wizard.
	 */
	protected CCWizardWindowModel createNewWizardModel() {

		CCWizardWindowModel newDataViewWizardModel = new CCWizardWindowModel();
		newDataViewWizardModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
		newDataViewWizardModel.setValue("wizWinMsthdAlt", "masthead.altText");
		newDataViewWizardModel.setValue("wizWinBaseName", 
			"com.sun.web.admin.directory.dcc.resources.Resources");
		newDataViewWizardModel.setValue("wizWinBundleId", "bundle");
		newDataViewWizardModel.setValue("wizWinTitle", "newproxydataviewwizard.title");
		// The wizard window opens at 725 by 500.
		newDataViewWizardModel.setValue("wizWinHeight", new Integer(500));
		newDataViewWizardModel.setValue("wizWinWidth", new Integer(725));
		newDataViewWizardModel.setValue("wizClassName", 
			NewProxyDataViewWizard.class.getName());
		// A unique wizard name keeps parallel wizards apart.
		newDataViewWizardModel.setValue("wizName",
			"NewDataViewWizardName" + HtmlUtil.getUniqueValue());
		
		try {
			String instanceID = getInstanceID();
			// The instance id is URL-encoded because it is passed to the wizard as a request
			// value.
			String encodeinstanceID = URLEncoder.encode(instanceID, "UTF-8");
		
			newDataViewWizardModel.setValue(
				AbstractBaseWizardImpl.INSTANCE_ID, encodeinstanceID);
		} 
		catch (UnsupportedEncodingException e) {
			// If UTF-8 were missing, the wizard model would be returned without an instance id.
			ViewBeanUtils.debug("UTF-8 encoding is not supported.");
			ViewBeanUtils.debug(e);
		}

		return newDataViewWizardModel;
        }
        
        
        /*
	 * Sets the help file and section for this page. The section matches the
	 * link id in the html file where the text is.
	 */
	protected void initializeProperties() {
		super.initializeProperties();
		// The section must match the link id in the help file.
		setProperty("section", "proxyinstancedataviews");
		setProperty("help file", HELP_FILE_NAME);
	}
        
        /**
	 * Returns a DataView on the basis of dataViewId parameter.
	 *  @param dataViewId 
	 */
	protected DataView getDataView(String dataViewId) throws NamingException, VersionException, DataFacadeException {		
		// A null id gives null without touching the data facade.
		if (dataViewId == null) return null;
		DataFacade data = DataFacade.getInstance(this);
		return data.getDataView(dataViewId);		
	}
 
}
