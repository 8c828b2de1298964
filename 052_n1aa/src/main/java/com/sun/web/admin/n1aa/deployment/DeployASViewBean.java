/*
 * Builds and runs the page where a user picks an SAP central instance and its deployment settings
 * for a server group. The constructor creates the title and property sheet models from their XML
 * documents and registers their children. Each display runs loadModels, which calls SPS listing
 * functions (real ones, or demo ones when a demo setting exists) and a database query to fill the
 * drop-downs. Any failure shows an inline alert and disables Next. The SID and component ID lists
 * are kept in the page session so the Next handler can map the chosen component back to its SID,
 * hand all values to DeployASNextViewBean and forward there.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.HeartBeat;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ListCustomExceptionFiles;
import com.sun.web.admin.n1aa.n1sps.deployment.ListSAPCIs;
import com.sun.web.admin.n1aa.n1sps.deployment.SAPInstance;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

//-------------------------------------------------------------------------------------------------
/**
 * Defines the DeployAS.jsp view bean class.<br>
 *
 */
//-------------------------------------------------------------------------------------------------
public class DeployASViewBean extends AppViewBeanBase
{
	//---------------------------------------------------------------------------------------------
	//    CONSTANTS
	//---------------------------------------------------------------------------------------------
	
	/** The Next button index. */
	private static final char BUTTON_NEXT = '1';
	
	/** The SAPCI SID ComboBox index. */
	private static final char SAP_CI = '1';
	/** The SAPCI Host field index. */
	private static final char SAP_PHYSICALHOST = '3';
	/** The SAPCI interface type ComboBox index. */
	private static final char SAP_INTERFACETYPE = '6';
	/** The (SAP) profile size RadioButton index. */
	private static final char SAP_SIZE = '7';
	/** The custom exception file ComboBox index. */
	private static final char SAP_EXCEPTION = '9';
	
	/**
	 * Value preselected on the profile size radio ("SheetRadio7") in initModels.
	 */
	private static final String PROFILE_SMALL = "small";
	
	/** Page name. */
	public static final String PAGE_NAME = "DeployAS";
	/** Default display URL. */
	public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/DeployAS.jsp";
	
	/** View bean's child view IDs. */
	public static final String CHILD_ALERT = "Alert";
	/**
	 * Only the alert ID is matched by prefix in createChild; the others must match exactly.
	 */
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	public static final String CHILD_PAGEBUTTON = "PageButton";
	public static final String CHILD_PAGETITLE = "PageTitle";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String CHILD_TEXT = "StaticText";

	/**
	 * Suffix marking label fields: createChild turns "SheetText<n>NameText" into static text bound
	 * to the field "SheetText<n>".
	 */
	public static final String TEXT_NAME = "NameText";
	/**
	 * Prefixes joined with the index chars above to form sheet child names, e.g. SHEET_CHILD_DROP
	 * + SAP_CI gives "SheetDrop1", since char plus String appends the character.
	 */
	public static final String SHEET_CHILD_DROP = "SheetDrop";
	public static final String SHEET_CHILD_RADIO = "SheetRadio";
	public static final String SHEET_CHILD_TEXT = "SheetText";

	/**
	 * HTTP session attribute removed when Next is pressed.
	 */
	public static final String SESSION_REDEPLOY = "redeploy";
	
	/**
	 * Page session keys for the two parallel arrays written in loadModels and read back in
	 * handlePageButton1Request.
	 */
	public static final String PAGE_SAP_COMPLIST = "sapComponentList";
	public static final String PAGE_SAP_SIDLIST = "sapSIDList";
	
	/**
	 * Page session keys set on DeployASNextViewBean with the values read from the sheet.
	 */
	public static final String PAGE_COMPONENT_ID 	= "componentID";
	public static final String PAGE_INSTANCE_NO 	= "instanceNo";
	public static final String PAGE_TARGET_HOST 	= "targetHost";
	public static final String PAGE_LOGICAL_HOST 	= "logicalHost";
	public static final String PAGE_INTERFACE_NAME 	= "interfaceName";
	public static final String PAGE_INTERFACE_TYPE 	= "interfaceType";
	public static final String PAGE_PROFILE_SIZE 	= "profileSize";
	public static final String PAGE_SAP_SID 		= "sapSID";
	public static final String PAGE_SRM_PROJECT 	= "srmProject";
	public static final String PAGE_EXCEPTION_FILE 	= "sapExceptionFile";
	public static final String PAGE_SERVER_GROUP	= "serverGroup";
	
	//---------------------------------------------------------------------------------------------
	//    MEMBER VARIABLES
	//---------------------------------------------------------------------------------------------
	
	/** I18N support. */
	private CCI18N i18n = null;
	
	/** Log message. */
	private String message = null;
    
    /**
     * Parallel arrays: index i in both comes from the same SAPInstance, so a component ID's
     * position gives its SID.
     */
    private String[] sapComponentIDs = null;
	private String[] sapSIDs = null;

	/** The page's bread crumb model. */
	private CCBreadCrumbsModel breadCrumbsModel = null;
	
	/** The page's page title model. */
	private CCPageTitleModel pageTitleModel = null;

	/** The page's property sheet model. */
	private CCPropertySheetModel propertySheetModel = null;
	
	/** Stack trace. */
	private StackTraceElement[] traceElements;

	//---------------------------------------------------------------------------------------------
	//    CONSTRUCTOR(S)
	//---------------------------------------------------------------------------------------------
	
	//.............................................................................................
	// Create page view bean
	//.............................................................................................
	public DeployASViewBean()
	{
		// Page name and default JSP must be set before the models are created and their children
		// registered.
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

		// Create models, attach model to page title
		// Register the children for each model
		initModels();
		// Must follow initModels, because registerChildren dereferences pageTitleModel and
		// propertySheetModel, which are null until then.
		registerChildren();
	}

	//---------------------------------------------------------------------------------------------
	//    PUBLIC AND PROTECTED METHODS
	//---------------------------------------------------------------------------------------------
	
	//.............................................................................................
	// Initializes the models
	//.............................................................................................
	protected void initModels()
	{
		final String LOG_PREFIX = "DeployAS.initModels : ";
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		
		// I18N Support
		i18n = new CCI18N(
			RequestManager.getRequestContext().getRequest(),
			RequestManager.getRequestContext().getResponse(),
			"com.sun.web.admin.n1aa.resources.Resources",
			"com.sun.web.admin",
			null
			);
		
		// Get the Page Bread Crumbs Model.
		breadCrumbsModel = (CCBreadCrumbsModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCBreadCrumbsModel.class,
				PAGE_NAME + "BreadCrumb"
				);

		// Get the Page Title Model.
		pageTitleModel = (CCPageTitleModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCPageTitleModel.class,
				PAGE_NAME + "PageTitle"
				);
		
		// The title XML defines the page buttons, including PageButton1 (Next), which createChild
		// later builds through this model.
		pageTitleModel.setDocument(
			RequestManager.getRequestContext().getServletContext(),
			"jsp/deployment/" + PAGE_NAME + "PageTitle.xml"
			);
		
		// Get the Page Property Sheet Model.
		propertySheetModel = (CCPropertySheetModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCPropertySheetModel.class,
				PAGE_NAME + "PropertySheet"
				);
		
		// The sheet XML defines the SheetDrop, SheetText and SheetRadio children that loadModels
		// fills and the Next handler reads.
		propertySheetModel.setDocument(
			RequestManager.getRequestContext().getServletContext(),
			"jsp/deployment/" + PAGE_NAME + "PropertySheet.xml"
			);
		
		// Preset here so the profile radio shows "small" unless a value is already present.
		propertySheetModel.setValue(SHEET_CHILD_RADIO + SAP_SIZE, PROFILE_SMALL);
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}
	
	//.............................................................................................
	// Prepares SIDs and physical hosts
	//.............................................................................................
	public void loadModels() throws ModelControlException
	{
		final String LOG_PREFIX = "DeployAS.loadModels : ";
		
		// Set by any failure below; at the end it disables the Next button, so the user cannot
		// continue with incomplete lists.
		boolean error = false;
		int len = 0;
		String sidString = "";
		String targetHost = null;

		Map map = new HashMap();

        SAPInstance[] sapCIs = null;
	    SpsAbstractFunction listSAPCIs = null;
	    SpsAbstractFunction listExceptionFiles = null;
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		
		// Any non-null value for this setting selects the demo listing functions; only a missing
		// value selects the real ones.
		String mode = DatabaseManager.getConfigurationValue("none.general.demo");
		if (mode == null)
		{
			// Functional mode
			// Get an object to call the execute method.
			listSAPCIs = new ListSAPCIs();	
			listExceptionFiles = new ListCustomExceptionFiles();
		}    							
		else
		{
			// demo mode
			message = "Enter Demo Mode";
			LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
			// Get an object to call the execute method.
			listSAPCIs = new com.sun.web.admin.n1aa.demo.deployment.ListSAPCIs();	
			listExceptionFiles = new com.sun.web.admin.n1aa.demo.deployment.ListCustomExceptionFiles();			
		}
							
		// A request parameter wins and is saved in the page session; when it is absent, a later
		// display of this page falls back to the saved value.
		String serverGroup = RequestManager.getRequest().getParameter(PAGE_SERVER_GROUP);
		if (serverGroup != null)
		{
			setPageSessionAttribute(PAGE_SERVER_GROUP, serverGroup);
		}
		else
		{
			serverGroup = (String) getPageSessionAttribute(PAGE_SERVER_GROUP);
		}
		
		message = "Passed serverGroup=" + serverGroup;
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);

		// Null or empty group skips all lookups and goes to the internal-error branch.
		if ((serverGroup != null) && (serverGroup.length() > 0))
		{
			map.put (SpsIdentifier.PARAM_SERVER_GROUP, serverGroup);
           
	        // execute reports success as a boolean; the instance list is then fetched with
	        // getResult.
	        if (listSAPCIs.execute(map))
	        {
		        sapCIs = (SAPInstance[]) listSAPCIs.getResult();
				OptionList optionListSID = new OptionList();

				// A null or empty result sets the error flag but still continues, so empty
				// drop-downs and the host list are built.
				len = (sapCIs == null) ? 0 : sapCIs.length;
				if (len == 0)
					error = true;

				// Both arrays are sized to the result, so an empty result stores two zero-length
				// arrays in the page session.
				sapSIDs = new String[len];
				sapComponentIDs = new String[len];
				
				for (int i = 0; i < len; i++) 
				{
					sapSIDs[i] = sapCIs[i].getSID();
					sapComponentIDs[i] = sapCIs[i].getComponentID();
                	
                	// Label shows SID with resource group and name, e.g. SID "ABC", group "rg1",
                	// name "res1" gives "ABC (rg1/res1)"; the option value is the component ID.
                	sidString = sapSIDs[i] + " (" + sapCIs[i].getResourceGroup() + "/" + sapCIs[i].getResourceName() + ")";
                	optionListSID.add(new CCOption(sidString, sapComponentIDs[i]));
				} 
				
				((CCDropDownMenu)getChild(SHEET_CHILD_DROP + SAP_CI)).setOptions(optionListSID);
				// Saved because the Next handler runs on a later request and must read these
				// arrays back from the page session.
				setPageSessionAttribute(PAGE_SAP_SIDLIST, sapSIDs);
				setPageSessionAttribute(PAGE_SAP_COMPLIST, sapComponentIDs);
				
				// Counts hosts added; zero afterwards triggers the no-host alert.
				int j = 0;
				OptionList optionListPhysicalHost = new OptionList();
				
				try
				{
					// The server group must be numeric; a NumberFormatException lands in the catch
					// below with j still 0, so the no-host alert follows too.
					int id = Integer.parseInt(serverGroup);	
					
					// A null result set skips the loop, leaving the host drop-down with an empty
					// list.
					ResultSet resultSet = DatabaseManager.getPhysicalHosts(id);
					if (resultSet != null)
					{
						while (resultSet.next()) 
						{
							// column 5: host is available for software provisioning, column 1: host name
							if (resultSet.getBoolean(5) == true)
							{
								// Only rows whose fifth column is true are offered; the first
								// column supplies both label and value.
								targetHost = resultSet.getString(1);
								optionListPhysicalHost.add(new CCOption(targetHost, targetHost));
								j++;
							}
						} 
						// Reached only when the loop completes; an exception inside it skips the
						// close.
						resultSet.close();
					}
		
					((CCDropDownMenu) getChild(SHEET_CHILD_DROP + SAP_PHYSICALHOST)).setOptions(optionListPhysicalHost);
				}
				catch (Exception e)
				{
					// The exception and each of its stack frames are logged at error level, then
					// the error flag is set.
					traceElements = e.getStackTrace();
					LogManager.appendSystemLog(
						LogManager.LOG_ERROR, 
						LOG_PREFIX + e.toString()
						);

					for (int i=0; i<traceElements.length; i++)
						LogManager.appendSystemLog(
							LogManager.LOG_ERROR, 
							LOG_PREFIX + "-> at: " + traceElements[i].toString()
							);

					error = true;
				}

				// Also true after an exception thrown before any host was added, so both the log
				// and this alert appear.
				if (j == 0)
				{
					error = true;
					message = "No physical host for software provisioning available for server group " + serverGroup + ".";
					LogManager.appendSystemLog(
						LogManager.LOG_INFO, 
						LOG_PREFIX + message
						);
					displayAlert(
						"error", 
						null, 
						i18n.getMessage("deployment.error.nophysicalhost.sw")
						);
				}

				// Leading placeholder with an empty value; the Next handler turns an empty
				// selection into null, meaning no exception file.
				OptionList optionListException = new OptionList();
				optionListException.add(new CCOption("--------------------", ""));
	            // Called with no parameter map; the result is read as a String array, and a null
	            // array leaves just the placeholder.
	            if (listExceptionFiles.execute(null) == true)
    	        {
        	        String[] exceptions = (String[]) listExceptionFiles.getResult();
					if (exceptions != null)
					{
	        			for (int i = 0; i < exceptions.length; i++)
		    	        {
	        	        	optionListException.add(new CCOption(exceptions[i], exceptions[i]));
						}
					}
				}
				else
				{
					// On failure the function's own error text becomes the alert detail; the list
					// below still holds only the placeholder.
					displayAlert(
						"error", 
						listExceptionFiles.getError(), 
						i18n.getMessage("name.error.exceptionfile")
						);
	            }
	        	((CCDropDownMenu)getChild(SHEET_CHILD_DROP + SAP_EXCEPTION)).setOptions(optionListException);

				// Set default values
				propertySheetModel.setValue(SHEET_CHILD_TEXT + "8", "default");
			}
			else
			{
				// Reached when the instance listing fails; the sheet drop-downs keep their options
				// from the XML.
				error = true;
				message = "No SAP central instance available for server group " + serverGroup + ".";
				LogManager.appendSystemLog(
					LogManager.LOG_INFO, 
					LOG_PREFIX + message
					);
				displayAlert(
					"error", 
					null, 
					i18n.getMessage("name.error.nosapci")
					);
			}
		}
		else
		{  
			// Missing group: the alert summary carries internal code 320 after the localized text.
			error = true;
			message = "Missing parameter serverGroup !";
			LogManager.appendSystemLog(
				LogManager.LOG_ERROR, 
				LOG_PREFIX + message
				);
			displayAlert(
				"error", 
				i18n.getMessage("name.error.callsupport"),
				i18n.getMessage("name.error.internal") + " " + 320
				);
		}

		// The Next button is child "PageButton" + '1', matching the handlePageButton1Request
		// handler.
		if (error)
		{
			// Disable next button
			CCButton bottonNext = (CCButton) getChild(CHILD_PAGEBUTTON + String.valueOf(BUTTON_NEXT));
			bottonNext.setDisabled(true);
		}
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}

	/**
	 * Register the children for each model.
	 */
	protected void registerChildren()
	{
		// Register the children for the page title model
		// and add the page title model to the page.
		pageTitleModel.registerChildren(this);
		// Register the children for the property sheet model
		// and add the property sheet model to the page.
		propertySheetModel.registerChildren(this);
	}
	
	/**
	 * Create children views for this parent.
	 */
	protected View createChild(String name)
	{
		// Create the page alert
		if (name.startsWith(CHILD_ALERT))
		{
			// Any name starting with "Alert" yields an inline alert with no initial value.
			return new CCAlertInline(this, name, null);
		}
		
		// The checks run in order: breadcrumb, page title, title model children, property sheet,
		// sheet model children, then static text.
		if (name.equals(CHILD_BREADCRUMB))
		{
			return new CCBreadCrumbs(this, breadCrumbsModel, name);
		}
		
		// Create the page title view and add it to the view.
		if (name.equals(CHILD_PAGETITLE))
		{
			return new CCPageTitle(this, pageTitleModel, name);
		}

		// Create the page title children (e.g. page buttons)
		// that are non-managed by the PageTitle view.
		if (pageTitleModel.isChildSupported(name))
		{
			// Page buttons such as PageButton1 come from the title XML and are built by the title
			// model.
			return pageTitleModel.createChild(this, name);
		}
	
		// Create the props sheet view and add it to the view.
		if (name.equals(CHILD_PROPERTYSHEET))
		{
			return new CCPropertySheet(this, propertySheetModel, name);
		}
		
		// Create the property sheet children (e.g. property sheet fields)
		// that are non-managed by the propertySheet view.
		if (propertySheetModel.isChildSupported(name))
		{
			// Sheet fields named in the sheet XML are built by the sheet model before the generic
			// text rules below.
			return propertySheetModel.createChild(this, name);
		}
	
		if (name.equals(CHILD_TEXT))
		{
			// Static text with no initial value.
			return new CCStaticTextField(this, name, null);
		}
		
		if (name.startsWith(SHEET_CHILD_TEXT) && name.endsWith(TEXT_NAME))
		{
			// Strips prefix and suffix to find the field, e.g. "SheetText8NameText" gives "8", so
			// the label is bound to the qualified name of "SheetText8".
			return new CCStaticTextField(this, name, 
				getChild(SHEET_CHILD_TEXT + name.substring(SHEET_CHILD_TEXT.length(), name.length() - TEXT_NAME.length())).getQualifiedName());
		}
		
		// Names matching no rule fail here.
		throw new IllegalArgumentException("during createChild [" + name + "]");
	}
  
	public void beginDisplay(DisplayEvent event)
		throws ModelControlException
	{
		// The base class runs first; loadModels then rebuilds the drop-downs on every display, and
		// the finally block stops the HeartBeat even if loadModels throws.
		super.beginDisplay(event);
		HeartBeat h = new HeartBeat();
		try {
			h.start();
			loadModels();
		} finally {
			h.stop();
			h = null;
		}		
	}
	
	/**
	 * Propagate property sheet values to the next page.
	 */
	public void handlePageButton1Request(RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException
	{
		final String LOG_PREFIX = "DeployAS.handlePageButton1Request : ";
		
		String componentID = null;
		String instanceNo = null;
		String targetHost = null;
		String logicalHost = null;
		String interfaceName = null;
		String interfaceType = null;
		String profileSize = null;
		String sapSID = null;
		String srmProject = null;
		String sapExceptionFile = null;

		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		
		// Read all the values.
		componentID = (String) propertySheetModel.getValue(SHEET_CHILD_DROP + SAP_CI);
		// The char cast is needed: SAP_CI + 1 is the int 50, which would append "50"; as a char it
		// is '2', giving "SheetText2". Likewise '3' + 1 gives '4', '3' + 2 gives '5' and '7' + 1
		// gives '8'.
		instanceNo = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + (char) (SAP_CI + 1));
		targetHost = (String) propertySheetModel.getValue(SHEET_CHILD_DROP + SAP_PHYSICALHOST);
		logicalHost = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + (char) (SAP_PHYSICALHOST + 1));
		interfaceName = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + (char) (SAP_PHYSICALHOST + 2));
		interfaceType = (String) propertySheetModel.getValue(SHEET_CHILD_DROP + SAP_INTERFACETYPE);
		profileSize = (String) propertySheetModel.getValue(SHEET_CHILD_RADIO + SAP_SIZE);
		srmProject = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + (char) (SAP_SIZE + 1));
		sapExceptionFile = (String) propertySheetModel.getValue(SHEET_CHILD_DROP + SAP_EXCEPTION);

		// An empty project name falls back to "default", the same value loadModels presets in
		// "SheetText8".
		if ((srmProject == null) || (srmProject.length() == 0))
			srmProject = "default";
			
		// The "--------------------" placeholder has value "", which becomes null here.
		if ((sapExceptionFile != null) && (sapExceptionFile.length() == 0))
			sapExceptionFile = null;

		// Read from the page session because this handler runs on a later request than loadModels.
		sapSIDs = (String[]) getPageSessionAttribute(PAGE_SAP_SIDLIST);
		sapComponentIDs = (String[]) getPageSessionAttribute(PAGE_SAP_COMPLIST);
	
		// Select the right SAP SID
		for (int i = 0; i < sapComponentIDs.length; i++)
		{
			// Finds the SID at the same index as the selected component ID; with no match, sapSID
			// stays null and is passed on as null.
			if (componentID.equals(sapComponentIDs[i]))
			{
				sapSID = sapSIDs[i];
				break;
			}
		}
		
		message = "Extract SAP SID <" + sapSID + ">";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);

		// Values are set on the next view bean's own page session, so they travel with that page
		// once it is forwarded to.
		DeployASNextViewBean nextPage = (DeployASNextViewBean)getViewBean(DeployASNextViewBean.class);
		
		// Set pageSessionAttribute for subsequent page
		nextPage.setPageSessionAttribute(PAGE_COMPONENT_ID, componentID);
		nextPage.setPageSessionAttribute(PAGE_INSTANCE_NO, instanceNo);
		nextPage.setPageSessionAttribute(PAGE_TARGET_HOST, targetHost);
		nextPage.setPageSessionAttribute(PAGE_LOGICAL_HOST, logicalHost);
		nextPage.setPageSessionAttribute(PAGE_INTERFACE_NAME, interfaceName);
		nextPage.setPageSessionAttribute(PAGE_INTERFACE_TYPE, interfaceType);
		nextPage.setPageSessionAttribute(PAGE_PROFILE_SIZE, profileSize);
		nextPage.setPageSessionAttribute(PAGE_SAP_SID, sapSID);
		nextPage.setPageSessionAttribute(PAGE_SRM_PROJECT, srmProject);
		nextPage.setPageSessionAttribute(PAGE_EXCEPTION_FILE, sapExceptionFile);
		
		message = 
			"Set page session attributes for DeployASNextViewBean" + 
			" (" + componentID + "/" + instanceNo + "/" + targetHost + "/" + logicalHost + "/" + interfaceName + "/" + interfaceType + "/" + profileSize + "/" + srmProject + "/"  + sapSID + "/"  + sapExceptionFile + ").";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);

		// reset deployment redeployment session
		message = "Reset <" + SESSION_REDEPLOY + ">";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		// Clears the redeploy flag from the HTTP session before moving to the next page.
		RequestManager.getSession().removeAttribute(SESSION_REDEPLOY);
		
		// forward display to the next page
		message = "forwardTo(DeployASNextViewBean)";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		// Forwards within the same request context instead of redisplaying this page.
		nextPage.forwardTo(getRequestContext());
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}

	//---------------------------------------------------------------------------------------------
	//    PRIVATE METHODS
	//---------------------------------------------------------------------------------------------
	
	private void displayAlert(String type, String detail, String shortDescription)
	{
		final String LOG_PREFIX = "DeployAS.displayAlert : ";
		
		// Uses the single "Alert" child, so a later call in the same display overwrites earlier
		// alert text.
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		
		// The type, such as "error", selects the alert style; detail may be null.
		alert.setValue(type);
		alert.setDetail(detail);
		alert.setSummary(shortDescription);
		
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}
}
