/*
 * Renders a deployment page where the user picks logon groups and RFC groups from two add/remove
 * lists and then submits a deployment job. The constructor calls initModels to fetch the
 * breadcrumb, page title, property sheet and two add/remove models and bind the add/remove models
 * into the sheet, then calls registerChildren; createChild builds each child when the framework
 * asks for it. Before display, beginDisplay reads ten page-session values through loadParameter
 * and, only when the required ones are present, fills both lists through loadModels while a
 * HeartBeat runs. The Deploy button handler joins the selections into comma lists, schedules a
 * job, records the instance in the HTTP session to refuse a second submission, and forwards to
 * BackViewBean with a job-monitor tag. Alerts from all three paths go through displayAlert into
 * the one inline alert child.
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
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.deployment.ListSAPServerGroups;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * SAP Deployment page: Select a SAP target
 */

public class DeployASNextViewBean extends AppViewBeanBase {

	// -----------------------------
	//  Component Styles
	// -----------------------------
	private static final char BUTTON_DEPLOY = '1';

	private static final char SAP_SMLG = '1';			// Add/Remove on SAP Logon Groups
	private static final char SAP_RZ12 = '2';			// Add/Remove on SAP RFC Groups

	// -----------------------------
	//  Page names
	// -----------------------------
	public static final String PAGE_NAME = "DeployASNext";
	/**
	 * JSP that renders this page; the constructor sets it as the default display URL.
	 */
	public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/DeployASNext.jsp";

	// -----------------------------
	//  Child names
	// -----------------------------
	public static final String CHILD_ALERT = "Alert";
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	/**
	 * Static text child whose value is the page-session tag stored under PAGE_JOBMONITOR, read
	 * once when the child is created.
	 */
	public static final String CHILD_JOBMONITOR = "JobMonitor";
	/**
	 * Prefix for page buttons; with BUTTON_DEPLOY it gives "PageButton1", the button whose request
	 * handlePageButton1Request handles.
	 */
	public static final String CHILD_PAGEBUTTON = "PageButton";
	public static final String CHILD_PAGETITLE = "PageTitle";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String CHILD_TEXT = "StaticText";

	/**
	 * Prefix of the two add/remove children in the property sheet: suffix '1' is bound to
	 * smlgAddRemoveModel and '2' to rz12AddRemoveModel in initModels.
	 */
	public static final String SHEET_CHILD_ADDREMOVE = "SheetAddRemove";

	// -----------------------------
	//  Constants
	// -----------------------------
	public static final String SAP_SMLG_DEFAULT = "space";

	/**
	 * HTTP-session key holding the instance name of a deployment already submitted; while it is
	 * set, the Deploy handler refuses to schedule another job in that session.
	 */
	public static final String SESSION_REDEPLOY = "redeploy";

	// -----------------------------
	//  Page parameters
	// -----------------------------
	public static final int PAGE_COMPONENT_ID = 0;
	/**
	 * These indices start at PAGE_COMPONENT_ID = 0 and must stay in the same order as nameList in
	 * loadParameter; only PAGE_SRM_PROJECT and PAGE_EXCEPTION_FILE may be empty.
	 */
	public static final int PAGE_INSTANCE_NO = 1;
	public static final int PAGE_TARGET_HOST = 2;
	public static final int PAGE_LOGICAL_HOST = 3;
	public static final int PAGE_INTERFACE_NAME = 4;
	public static final int PAGE_INTERFACE_TYPE = 5;
	public static final int PAGE_PROFILE_SIZE = 6;
	public static final int PAGE_SRM_PROJECT = 7;
	public static final int PAGE_SAP_SID = 8;
	public static final int PAGE_EXCEPTION_FILE = 9;

	/**
	 * Page-session key for the job tag: "P" plus the job ID, or "T" plus its absolute value when
	 * the ID is negative.
	 */
	public static final String PAGE_JOBMONITOR = "jobMonitor";

	// -----------------------------
	//  Variables
	// -----------------------------
	private CCI18N i18n = null;
	/**
	 * Scratch text shared by every method for log and alert messages; its value only means
	 * something right after it is assigned.
	 */
	private String message = null;
	/**
	 * Null until loadParameter runs; loadModels and the Deploy handler index into it, so
	 * loadParameter must be called first.
	 */
	private String[] pageParameter = null;
	private CCBreadCrumbsModel breadCrumbsModel = null;
	private CCPageTitleModel pageTitleModel = null;
	private CCPropertySheetModel propertySheetModel = null;
	private CCAddRemoveModel rz12AddRemoveModel = null;
	/**
	 * The logon-group and RFC-group add/remove models; loadModels fills their available options
	 * and the Deploy handler reads their selected options.
	 */
	private CCAddRemoveModel smlgAddRemoveModel = null;

	// --------------------------------------------------------------
	//  Constructor
	// --------------------------------------------------------------

	public DeployASNextViewBean() {
		// Order matters: initModels must run before registerChildren, which dereferences
		// pageTitleModel and propertySheetModel.
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		initModels();
		registerChildren();
	}

	// --------------------------------------------------------------
	//  initModels
	// --------------------------------------------------------------

	protected void initModels() {
		final String LOG_PREFIX = "DeployASNext.initModels : ";

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			"DeployASNextEnter"
			);

		// Localizer for the resource bundle; every alert text on this page comes from its
		// getMessage.
		i18n = new CCI18N(
			RequestManager.getRequestContext().getRequest(),
			RequestManager.getRequestContext().getResponse(),
			"com.sun.web.admin.n1aa.resources.Resources",
			"com.sun.web.admin",
			null);

		// The model manager hands out models by class and name, so each model here has its own
		// distinct name.
		breadCrumbsModel = (CCBreadCrumbsModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCBreadCrumbsModel.class,
				"DeployASNextBreadCrumb");

		pageTitleModel = (CCPageTitleModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCPageTitleModel.class,
				"DeployASNextPageTitle");
		// The page title's buttons and layout come from this XML document.
		pageTitleModel.setDocument(
		RequestManager.getRequestContext().getServletContext(),
			"jsp/deployment/DeployASNextPageTitle.xml");

		smlgAddRemoveModel = (CCAddRemoveModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCAddRemoveModel.class,
				"DeployASNextSheetAddRemove1");
		rz12AddRemoveModel = (CCAddRemoveModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCAddRemoveModel.class,
				"DeployASNextSheetAddRemove2");

		propertySheetModel = (CCPropertySheetModel)
			RequestManager.getRequestContext().getModelManager().getModel(
				CCPropertySheetModel.class,
				"DeployASNextPropertySheet");
		// The sheet's layout comes from this XML; createChild relies on isChildSupported to find
		// the children it defines.
		propertySheetModel.setDocument(
		RequestManager.getRequestContext().getServletContext(),
			"jsp/deployment/DeployASNextPropertySheet.xml");

		// The Model must be set explicitly for the add/remove components
		propertySheetModel.setModel(SHEET_CHILD_ADDREMOVE+'1',smlgAddRemoveModel);
		// Without these bindings the add/remove children inside the sheet would not use the models
		// that loadModels fills.
		propertySheetModel.setModel(SHEET_CHILD_ADDREMOVE+'2',rz12AddRemoveModel);

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			"DeployASNextLeave"
			);
	}

// ----------------------------------------------------------------------
//   Load Parameter
// ----------------------------------------------------------------------

	/**
	 * Get the page parameter from the page session. Static or embedded into 
	 * the parent page.
	 * 
	 * <br><p> The page session will be copy into the class member pageParameter[].
	 * After call this methode you can access all pages parameter by using the
	 * constant PAGE_COMPONENT_ID, ..., PAGE_EXCEPTION_FILE
	 * 
	 * @return 	boolean value to indicate if the call was successful
	 */
	private boolean loadParameter() {
		final String LOG_PREFIX = "DeployASNext.loadParameter : ";
		// Stays true only when every required parameter is non-null and non-empty.
		boolean noError = true;
		String [] nameList = {
			"componentID",
			"instanceNo",
			"targetHost",
			"logicalHost",
			"interfaceName",
			"interfaceType",
			"profileSize",
			"srmProject",
			"sapSID",
			"sapExceptionFile"
			};

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Enter");

		// A new array on each call, so a later call rereads every value from the page session
		// instead of keeping old ones.
		pageParameter = new String[nameList.length];
		for (int i=0; i<nameList.length; i++) {
			// Null when the attribute is absent from the page session.
			pageParameter[i] = (String) getPageSessionAttribute(nameList[i]);

			message = new StringBuffer()
				.append("getPageSessionAttribute(")
				.append(nameList[i])
				.append(")=<")
				.append(pageParameter[i])
				.append(">")
				.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			// Exclude Parameter, which are optional
			if (i != PAGE_SRM_PROJECT && i != PAGE_EXCEPTION_FILE
			&& (pageParameter[i] == null || pageParameter[i].length() == 0)) {
				// Example: an empty "instanceNo" at i = 1 is required, so noError turns false; the
				// loop keeps going, and each further missing value sets the same alert again.
				noError = false;

				// Put up an Alert indicating Error/Exception
				displayAlert(
					"error",
					i18n.getMessage("name.error.callsupport"),
					new StringBuffer()
						.append(i18n.getMessage("name.error.internal"))
						.append(" 321")
						.toString());


				// Disable the Deploy button since a parameter is missing
				CCButton bottonDeploy = (CCButton)getChild(CHILD_PAGEBUTTON + BUTTON_DEPLOY);
				// Keeps the user from submitting a deployment built from missing values.
				bottonDeploy.setDisabled(true);
			}
		}

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Leave");
		
		// beginDisplay loads the lists only on true; the Deploy handler calls this too and ignores
		// the result.
		return noError;
	}
	
// ----------------------------------------------------------------------
//   Load Models
// ----------------------------------------------------------------------

	/**
	 * Methode to load all models for this page. If an exception occured an
	 * Alert component will be displayed.
	 * 
	 * <br><p>before you can call this methode the component loadParameter() 
	 * must be called to get all necessary page parametes from page session.
	 * 
	 * @exception com.meltatra.jato.model.ModelControlException
	 */
	public void loadModels()
		throws ModelControlException {
		final String LOG_PREFIX = "DeployASNext.loadModels : ";
		// Bit flags: 1 when the logon-group query fails and 2 when the RFC-group query fails, so
		// both failing gives 3.
		int error = 0;
		// The same map serves both queries; the second call only overwrites the group type, so the
		// resource ID carries over.
		Map map = new HashMap();
		SpsAbstractFunction listGroups = null;

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Enter"
			);

		// Demo mode whenever the configuration value is present at all, whatever its content.
		if (DatabaseManager.getConfigurationValue("none.general.demo") == null) {
			listGroups = new ListSAPServerGroups();
		} else {
			message = "Demo Mode active.";
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);
			listGroups = new com.sun.web.admin.n1aa.demo.deployment.ListSAPServerGroups();
		}

		// Load list of SMLG
		OptionList optionListSMLG = new OptionList();
		// Needs pageParameter from loadParameter; if it is still null this line throws a
		// NullPointerException.
		map.put(SpsIdentifier.PARAM_RESOURCEID,pageParameter[PAGE_COMPONENT_ID]);
		// Group type "L" asks for the logon groups.
		map.put(SpsIdentifier.PARAM_SAP_GROUPTYPE,"L");
		if (listGroups.execute(map)) {
			// Each group name becomes both the label and the value of its option; a null result
			// leaves the list empty without being counted as an error.
			String[] listSMLG = (String[]) listGroups.getResult();
			if (listSMLG != null) {
				for (int i=0; i<listSMLG.length; i++) {
					optionListSMLG.add(
						new CCOption(
							listSMLG[i],
							listSMLG[i]
							));
				}
			}
		} else {
			error = 1;
			message = "Unable to retrieve SAP Logon Groups (SMLG) !";
			LogManager.appendSystemLog(
				LogManager.LOG_ERROR,
				LOG_PREFIX + message);			
		}
		// Set even after a failure, so the list shows empty rather than keeping earlier options.
		smlgAddRemoveModel.setAvailableOptionList(optionListSMLG);

		// Load list of RFC Groups
		OptionList optionListRZ12 = new OptionList();
		// Group type "S" asks for the RFC groups, with the same resource ID as before.
		map.put(SpsIdentifier.PARAM_SAP_GROUPTYPE,"S");
		if (listGroups.execute(map)) {
			String[] listRZ12 = (String[]) listGroups.getResult();
			if (listRZ12 != null) {
				for (int i=0; i<listRZ12.length; i++) {
					optionListRZ12.add(
						new CCOption(
							listRZ12[i],
							listRZ12[i]
							));
				}
			}
		} else {
			error += 2;
			message = "Unable to retrieve SAP RFC Groups (RZ12) !";
			LogManager.appendSystemLog(
				LogManager.LOG_ERROR,
				LOG_PREFIX + message);			
		}
		rz12AddRemoveModel.setAvailableOptionList(optionListRZ12);

		// Alert on missing data
		switch (error) {
			// Case 0, both queries succeeding, falls through with no alert; cases 1 to 3 pick the
			// message that names whichever lists failed.
			case 1 :
				displayAlert(
					"info",
					i18n.getMessage("deployment.deployas.error.nogroup.detail"),
					i18n.getMessage("deployment.deployas.error.nosmlg"));
				break;
			case 2 :
				displayAlert(
					"info",
					i18n.getMessage("deployment.deployas.error.nogroup.detail"),
					i18n.getMessage("deployment.deployas.error.norz12"));
				break;
			case 3 :
				displayAlert(
					"info",
					i18n.getMessage("deployment.deployas.error.nogroup.detail"),
					i18n.getMessage("deployment.deployas.error.nosmlgrz12"));
				break;
		} // switch(error)

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Leave"
			);
	}

	// --------------------------------------------------------------
	//  registerChildren
	// --------------------------------------------------------------

	protected void registerChildren() {
		// The title and sheet models register their own children from their XML documents.
		pageTitleModel.registerChildren(this);
		propertySheetModel.registerChildren(this);
	}

	// --------------------------------------------------------------
	//  createChild
	// --------------------------------------------------------------
	
	protected View createChild(String name) {
		// Matched by prefix, so any name beginning with "Alert" gets an inline alert.
		if (name.startsWith(CHILD_ALERT)) {
			return new CCAlertInline(this,name,null);
		} else if (name.equals(CHILD_JOBMONITOR)) {
			return new CCStaticTextField(
				this, name, getPageSessionAttribute(PAGE_JOBMONITOR));
		} else if (name.equals(CHILD_BREADCRUMB)) {
			return new CCBreadCrumbs(this,breadCrumbsModel,name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			return new CCPageTitle(this,pageTitleModel,name);
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this,name);
		} else if (name.equals(CHILD_PROPERTYSHEET)) {
			return new CCPropertySheet(this,propertySheetModel,name);
		} else if (propertySheetModel.isChildSupported(name)) {
			return propertySheetModel.createChild(this,name);
		} else if (name.equals(CHILD_TEXT)) {
			return new CCStaticTextField(this, name, null);
		}
		else {
			// Any name that no branch recognizes is rejected.
			throw new IllegalArgumentException("during createChild ["+name+"]");
		}
	}


	// --------------------------------------------------------------
	//  beginDisplay
	// --------------------------------------------------------------

	public void beginDisplay(DisplayEvent event)
		throws ModelControlException {
		// Runs the superclass display setup before this page loads its own data.
		super.beginDisplay(event);

		// The lists load only when all required parameters were found; otherwise the alert and the
		// disabled button from loadParameter are shown.
		if (loadParameter() == true) {
			// The HeartBeat runs only while loadModels runs; the finally block stops it even if
			// loadModels throws.
			HeartBeat h = new HeartBeat();
			try {
				h.start();
				loadModels();
			} finally {
				h.stop();
				h = null;
			}
		}
	}

	// --------------------------------------------------------------
	//  handlePageButtonRequest
	// --------------------------------------------------------------

	public void handlePageButton1Request(RequestInvocationEvent event)
	throws ServletException, IOException,ModelControlException {
		final String LOG_PREFIX = "DeployASNext.handlePageButton1Request : ";

		int jobID = 0;
		OptionList optionList = null;
		SpsJob job = new SpsJob();
		String className = null;
		String jobName = null;
		String sapInstance = null;
		// Starting from empty strings lets the join loops below prepend commas.
		String sapSMLG = "";
		String sapRZ12 = "";

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Enter");

		// -------------------
		// Page Context
		// -------------------
		sapInstance = (String) RequestManager.getSession().getAttribute(SESSION_REDEPLOY);
		// Null means no deployment has been submitted yet in this HTTP session, so a job may be
		// scheduled.
		if (sapInstance == null) {
			// -------------------
			// Build parameter list from page + session
			// -------------------

			// Get all SAP SMLG groups
			message = new StringBuffer()
				.append("redeploy=<")
				.append(sapInstance)
				.append(">")
				.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			((CCAddRemove) getChild(SHEET_CHILD_ADDREMOVE+'1')).restoreStateData();
			// Read after restoreStateData has put the submitted selection back into the model.
			optionList = smlgAddRemoveModel.getSelectedOptionList();
			if (optionList != null) {
				for (int i=0; i<optionList.size(); i++) {
					// Each value is added with a leading comma: selecting A then B builds ",A,B".
					sapSMLG = new StringBuffer().append(sapSMLG)
						.append(",")
						.append(optionList.getValue(i))
						.toString();
				}
			}
			if (sapSMLG.length() > 0) {
				// Drops the first comma, so ",A,B" becomes "A,B"; an empty selection stays "".
				sapSMLG = sapSMLG.substring(1);
			}
			message = new StringBuffer()
				.append("Selected SAP Logon Groups =<")
				.append(sapSMLG)
				.append(">")
				.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			// Get all SAP RZ12 groups
			((CCAddRemove) getChild(SHEET_CHILD_ADDREMOVE+'2')).restoreStateData();
			optionList = rz12AddRemoveModel.getSelectedOptionList();
			if (optionList != null) {
				for (int i=0; i<optionList.size(); i++) {
					sapRZ12 = new StringBuffer().append(sapRZ12)
						.append(",")
						.append(optionList.getValue(i))
						.toString();
				}
			}
			if (sapRZ12.length() > 0) {
				sapRZ12 = sapRZ12.substring(1);
			}
			message = new StringBuffer()
				.append("Selected SAP RFC Groups =<")
				.append(sapRZ12)
				.append(">")
				.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			// Refreshes pageParameter from the page session before the job arguments are built;
			// its result is not checked here.
			loadParameter();

			// Instance name is logical host, SID and instance number joined by underscores, e.g.
			// "lh1", "ABC", "02" give "lh1_ABC_02".
			sapInstance = new StringBuffer()
				.append(pageParameter[PAGE_LOGICAL_HOST])
				.append('_')
				.append(pageParameter[PAGE_SAP_SID])
				.append('_')
				.append(pageParameter[PAGE_INSTANCE_NO])
				.toString();
			message = new StringBuffer()
				.append("SAP Instance name=<")
				.append(sapInstance)
				.append(">")
				.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			// Check Demo Mode
			if (DatabaseManager.getConfigurationValue("none.general.demo") == null) {
				// Same demo-mode test as loadModels, choosing the real or the demo job class by
				// name.
				className = com.sun.web.admin.n1aa.n1sps.deployment.DeploySAPAppServerWithServerGroup.class.getName();
			} else {
				className = com.sun.web.admin.n1aa.demo.deployment.DeploySAPAppServerWithServerGroup.class.getName();
			}

			// Select Job Parameters
			String [] jobParams = null;
			// Without an exception file the job gets 12 entries; with one, a 13th "exception file"
			// entry is added.
			if (pageParameter[PAGE_EXCEPTION_FILE] == null
			|| pageParameter[PAGE_EXCEPTION_FILE].length() == 0) {
				// The first entry is the job class name; every later entry has the form KEY=value.
				String [] para = {
					// Job Classname
					className,

					// Job parameter from page context
					new StringBuffer().append(SpsIdentifier.PARAM_RESOURCEID).append('=').append(pageParameter[PAGE_COMPONENT_ID]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SYSNUM).append('=').append(pageParameter[PAGE_INSTANCE_NO]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_TARGET_HOST).append('=').append(pageParameter[PAGE_TARGET_HOST]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_LOGICAL_HOST).append('=').append(pageParameter[PAGE_LOGICAL_HOST]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_PROFILE).append('=').append(pageParameter[PAGE_PROFILE_SIZE]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SRMPROJECT).append('=').append(pageParameter[PAGE_SRM_PROJECT]).toString(),

					// Job parameter from session context
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_INSTANCE).append('=').append(sapInstance).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST).append('=').append(sapSMLG).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST).append('=').append(sapRZ12).toString(),

					// Job parameter from SAP Interface
					new StringBuffer().append(SpsIdentifier.PARAM_INTERFACE).append('=').append(pageParameter[PAGE_INTERFACE_NAME]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_INTERFACETYPE).append('=').append(pageParameter[PAGE_INTERFACE_TYPE]).toString()
					};
				jobParams = para;
			} else {
				String [] para = {
					// Job Classname
					className,

					// Job parameter from page context
					new StringBuffer().append(SpsIdentifier.PARAM_RESOURCEID).append('=').append(pageParameter[PAGE_COMPONENT_ID]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SYSNUM).append('=').append(pageParameter[PAGE_INSTANCE_NO]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_TARGET_HOST).append('=').append(pageParameter[PAGE_TARGET_HOST]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_LOGICAL_HOST).append('=').append(pageParameter[PAGE_LOGICAL_HOST]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_PROFILE).append('=').append(pageParameter[PAGE_PROFILE_SIZE]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SRMPROJECT).append('=').append(pageParameter[PAGE_SRM_PROJECT]).toString(),

					// Job parameter from session context
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_INSTANCE).append('=').append(sapInstance).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST).append('=').append(sapSMLG).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST).append('=').append(sapRZ12).toString(),

					// Job parameter from SAP Interface
					new StringBuffer().append(SpsIdentifier.PARAM_INTERFACE).append('=').append(pageParameter[PAGE_INTERFACE_NAME]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_INTERFACETYPE).append('=').append(pageParameter[PAGE_INTERFACE_TYPE]).toString(),
					new StringBuffer().append(SpsIdentifier.PARAM_SAP_EXCEPTIONFILE).append('=').append(pageParameter[PAGE_EXCEPTION_FILE]).toString()
					};
				jobParams = para;
			}

			// Start / schedule / enqueue the rollout-job
			jobName = new StringBuffer().append("Deploy_SAPAS_")
				.append(pageParameter[PAGE_LOGICAL_HOST]).append('_')
				.append(pageParameter[PAGE_INSTANCE_NO])
				.toString();
			// Job name is "Deploy_SAPAS_" plus logical host and instance number, e.g.
			// "Deploy_SAPAS_lh1_02"; the ID is read after scheduling.
			job.schedule(jobName,jobParams);
			// The tag below turns an ID of -7 into "T7" and 42 into "P42"; storing the instance
			// name under SESSION_REDEPLOY then blocks any later submission.
			jobID = job.getJobId();
			message = new StringBuffer()
				.append("Set Job ID = <")
				.append(Integer.toString(jobID))
			.append(">")
			.toString();
			LogManager.appendSystemLog(
				LogManager.LOG_DEBUG,
				LOG_PREFIX + message);

			// -------------------
			// JobID required
			// 1. for Replace-Variable in the BackViewBean
			// 2. Replace-Variable in this Page
			// -------------------
			setPageSessionAttribute(PAGE_JOBMONITOR, jobID < 0 ? "T"+(-jobID) : "P"+jobID);

			// -------------------
			// Configure Session variable
			// 'redeploy' ... is deployment already active
			// -------------------
			RequestManager.getSession().setAttribute(SESSION_REDEPLOY,sapInstance);

			// -------------------
			// Set Message
			// -------------------
			message = new StringBuffer()
				.append(i18n.getMessage("deployment.deployas.submit.msg.1"))
				.append(" (")
				.append(jobName)
				.append(" / JobID ")
				.append(jobID)
				.append(") ")
				.append(i18n.getMessage("deployment.deployas.submit.msg.2"))
				.toString();
			// Info alert giving the job name and ID between the two localized message parts.
			displayAlert(
				"info",
				null,
				message);
			LogManager.appendSystemLog(
				LogManager.LOG_INFO,
				LOG_PREFIX + message);
		} else {
			// -------------------
			// Multiple deployments are not supported
			// -------------------
			message = new StringBuffer()
				.append(i18n.getMessage("deployment.deployas.submit.double.1"))
				.append(" ")
				.append(sapInstance)
				.append(" ")
				.append(i18n.getMessage("deployment.deployas.submit.double.2"))
				.toString();
			// Duplicate branch: no job is scheduled, and the error alert names the instance
			// already recorded in the session.
			displayAlert(
				"error",
				null,
				message);
			LogManager.appendSystemLog(
				LogManager.LOG_INFO,
				LOG_PREFIX + message);
		}			

		// Leaving this page ...
		message = new StringBuffer()
			.append("redeploy=<")
			.append(sapInstance)
			.append(">")
			.toString();
		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + message);

		// Disable the Deploy button
		CCButton bottonDeploy = (CCButton)getChild(CHILD_PAGEBUTTON + BUTTON_DEPLOY);
		// Disabled in both branches, so the page never offers a second Deploy click.
		bottonDeploy.setDisabled(true);

		// -------------------
		// Forward
		// -------------------
		BackViewBean target = (BackViewBean)
			getViewBean(BackViewBean.class);
		// The target page gets a tag of the same form, computed again from the job object.
		target.setPageSessionAttribute(
			PAGE_JOBMONITOR,
			job.getJobId() < 0 ? "T"+(-job.getJobId()) : "P"+job.getJobId());
		// Hands the current request context to BackViewBean, which renders the response.
		target.forwardTo(getRequestContext());

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Leave");
	}

	
//------------------------------------------------------------------------
//  displayAlert
//------------------------------------------------------------------------

	private void displayAlert(String type, String detail, String shortDescription) {
		final String LOG_PREFIX = "DeployASNext.displayAlert : ";
		// Always the child named exactly "Alert", so each call overwrites the previous alert and
		// the last one wins.
		CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Enter"
			);

		// The type is the string the caller passes, "error" or "info".
		alert.setValue(type);
		// Callers may pass null here, as the Deploy handler does.
		alert.setDetail(detail);
		alert.setSummary(shortDescription);

		LogManager.appendSystemLog(
			LogManager.LOG_DEBUG,
			LOG_PREFIX + "Leave"
			);
	}
}
