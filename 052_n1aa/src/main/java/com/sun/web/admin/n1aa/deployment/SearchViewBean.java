/*
 * A JATO page bean that lists the resources of one resource group in an action table and lets the
 * user schedule a resource search job. The constructor builds the localization helper and the
 * breadcrumb, page-title and table models, then registers the child views; createChild later
 * builds each child from those models when it is asked for. On every display, beginDisplay calls
 * loadModels, which reads the resource group ID from the page session and fills the table through
 * a ListResources function, using the demo variant whenever the "none.general.demo" configuration
 * value is non-null. The Search action button and the Back page button both schedule a job from
 * the page-session server group and resource group, then forward to BackViewBean with a job
 * monitor key. A failure to list resources is shown in the inline alert.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.deployment.ListResources;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.ServletException;

public class
SearchViewBean
		extends AppViewBeanBase
{

	/**
	 * Passed to the superclass as the bean name and used as the prefix of the qualified table
	 * child name in forwardToResourceGroups.
	 */
	public static final String PAGE_NAME = "Search";

	public static final String DEFAULT_DISPLAY_URL =
			"/jsp/deployment/Search.jsp";

	public static final String CHILD_MASTHEAD = "MastHead";

	public static final String CHILD_BREADCRUMB = "BreadCrumb";

	public static final String CHILD_PAGETITLE = "PageTitle";

	public static final String CHILD_ALERT = "Alert";

	public static final String CHILD_TABLE = "ActionTable";

	public static final String PAGE_CHILD_BUTTON = "PageButton";

	/**
	 * Combined with PAGE_CHILD_BUTTON this gives "PageButton3", which is the breadcrumb command
	 * and matches the name of handlePageButton3Request.
	 */
	public static final int PAGE_ACTION_BACK = 3;

	/**
	 * Gives "PageButton4", which matches the name of handlePageButton4Request.
	 */
	public static final int PAGE_ACTION_RELOAD = 4;

	/**
	 * Gives "ActionButton1", which matches handleActionButton1Request and is the button whose
	 * qualified name labels the TEXT_BUTTON1 child.
	 */
	public static final int ACTION_SEARCH = 1;

	public static final String TABLE_CHILD_BUTTON = "ActionButton";

	public static final String TABLE_CHILD_COL = "Col";

	public static final String TABLE_CHILD_TEXT = "Text";

	public static final String TABLE_CHILD_HIDDEN = "Hidden";

	public static final String TEXT_BUTTON1 = "ActionButton1NameText";

	public static final String TEXT_SELECTION = "SelectionNameText";

	public static final String STATIC_TEXT = "StaticText";

	/**
	 * Page-session keys; this bean only reads them, in loadModels and forwardToResourceGroups, and
	 * expects an Integer under serverGroup and a String under resourceGroupID.
	 */
	public static final String SESS_SERVER_GROUP = "serverGroup";

	public static final String SESS_RESOURCE_GROUP_ID = "resourceGroupID";

	private CCBreadCrumbsModel breadCrumbsModel = null;

	private CCPageTitleModel pageTitleModel = null;

	private CCActionTableModel actionTableModel = null;

	private CCI18N i18n = null;

	/**
	 * Column numbers are appended to "Text", "Hidden" or "Col" to form table child names; for
	 * example COL_STATUS 3 gives "Text3" and "Col3".
	 */
	public static int COL_NAME = 1;

	public static int COL_TYPE = 2;

	public static int COL_STATUS = 3;

	public static int COL_UPDATE = 4;

	public static int COL_HOST = 5;

	public static int COL_ENV = 6;

	/**
	 * Built once at class initialization; for example "Text" plus 1 gives "Text1".
	 */
	public static String TABLE_FIELD_NAME =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_NAME).toString();

	public static String TABLE_FIELD_TYPE =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_TYPE).toString();

	public static String TABLE_FIELD_STATUS =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_STATUS).toString();

	public static String TABLE_FIELD_UPDATE =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_UPDATE).toString();

	public static String TABLE_FIELD_HOST =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_HOST).toString();

	public static String TABLE_FIELD_ENV =
			new StringBuffer().append(TABLE_CHILD_TEXT
					).append(COL_ENV).toString();

	/**
	 * Header keys "Col1" to "Col6"; initModels uses them to set localized column titles.
	 */
	public static String TABLE_COL_NAME =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_NAME).toString();

	public static String TABLE_COL_TYPE =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_TYPE).toString();

	public static String TABLE_COL_STATUS =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_STATUS).toString();

	public static String TABLE_COL_UPDATE =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_UPDATE).toString();

	public static String TABLE_COL_HOST =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_HOST).toString();

	public static String TABLE_COL_ENV =
			new StringBuffer().append(TABLE_CHILD_COL
					).append(COL_ENV).toString();

	/**
	 * Numeric status codes from 0 to 5; the status column text itself comes from
	 * Resource.getLongStatus.
	 */
	public static final int STATUS_UNKNOWN = 0;

	public static final int STATUS_ONLINE = 1;

	public static final int STATUS_OFFLINE = 2;

	public static final int STATUS_PARTIAL = 3;

	public static final int STATUS_UNREACHABLE = 4;

	public static final int STATUS_MIXED = 5;

	/**
	 * Class caches filled on first use by the null-check ternaries through loadClass, so each
	 * class name is resolved only once per cache; staticTextFieldClass serves both label
	 * registrations.
	 */
	static Class breadCrumbsModelClass;
	static Class pageTitleModelClass;
	static Class actionTableModelClass;
	static Class mastheadClass;
	static Class breadCrumbsClass;
	static Class pageTitleClass;
	static Class alertInlineClass;
	static Class actionTableClass;
	static Class staticTextFieldClass;
	static Class searchResourcesClass;
	static Class demoSearchResourcesClass;
	static Class backViewBeanClass;

	/**
	 * Constructor function
	 */
	public SearchViewBean()
			throws ModelControlException
	{
		// initModels must run before registerChildren, because registerChildren calls
		// registerChildren on the page-title and table models, which would still be null
		// otherwise.
		super(PAGE_NAME);

		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		initModels();

		/* register child views with this view bean */
		registerChildren();
	}

	protected void initModels()
	{
		// Localizes column headers, the table title, the job name and resource status text against
		// the current request and response.
		i18n = new CCI18N
				(RequestManager.getRequestContext().getRequest(),
						RequestManager.getRequestContext().getResponse(),
						"com.sun.web.admin.n1aa.resources.Resources",
						"com.sun.web.admin", null);

		// The model is looked up through the request's model manager under the instance name
		// "SearchBreadCrumb" and cast to the breadcrumb model type.
		breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext().
				getModelManager().getModel(((breadCrumbsModelClass==null)?(breadCrumbsModelClass = loadClass("com.sun.web.ui.model.CCBreadCrumbsModel")):breadCrumbsModelClass),
						"SearchBreadCrumb");
		breadCrumbsModel.setCurrentPageLabel("deployment.action.search");
		// Adds a single breadcrumb entry whose command "PageButton3" runs the back handler when
		// clicked.
		breadCrumbsModel.appendRow();
		breadCrumbsModel.setValue("commandField",
				PAGE_CHILD_BUTTON + PAGE_ACTION_BACK);
		breadCrumbsModel.setValue("label",
				"deployment.resourcegroups.title");
		breadCrumbsModel.setValue("status",
				"deployment.resourcegroups.backtotitle");

		pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext().
				getModelManager().getModel(((pageTitleModelClass==null)?(pageTitleModelClass = loadClass("com.sun.web.ui.model.CCPageTitleModel")):pageTitleModelClass),
						"SearchPageTitle");
		// The page-title buttons are defined by this XML document, and their child names are
		// registered through the model in registerChildren.
		pageTitleModel.setDocument(
				RequestManager.getRequestContext().getServletContext(),
				"jsp/deployment/SearchPageTitle.xml");

		actionTableModel = (CCActionTableModel) RequestManager.
				getRequestContext().getModelManager().getModel(((actionTableModelClass==null)?(actionTableModelClass = loadClass("com.sun.web.ui.model.CCActionTableModel")):actionTableModelClass),
						"SearchActionTable");
		// The table layout comes from SearchTable.xml; the column titles are then replaced by
		// localized text keyed "Col1" to "Col6".
		actionTableModel.setDocument(
				RequestManager.getRequestContext().getServletContext(),
				"jsp/deployment/SearchTable.xml");
		// number of rows loaded from config file is not important
		// what is important is number of calls to actionTable.AppendRow
		actionTableModel.setActionValue(TABLE_COL_NAME,
				i18n.getMessage("deployment.global.resourcename"));
		actionTableModel.setActionValue(TABLE_COL_TYPE,
				i18n.getMessage("deployment.global.resourcetype"));
		actionTableModel.setActionValue(TABLE_COL_STATUS,
				i18n.getMessage("deployment.global.status"));
		actionTableModel.setActionValue(TABLE_COL_UPDATE,
				i18n.getMessage("deployment.global.lastupdate"));
		actionTableModel.setActionValue(TABLE_COL_HOST,
				i18n.getMessage("deployment.global.physicalhost"));
		actionTableModel.setActionValue(TABLE_COL_ENV,
				i18n.getMessage("deployment.global.environment"));
		/* the CCActionTable's "viewMenu" will display "Product Name", but
		 * if you are loading your table content dynamically (in
		 * beginDisplay), you will have to call setProductNameAlt whenever
		 * the number of column changes
		 */
		actionTableModel.setProductNameAlt("productName");
	} // initModels

	/**
	 * This is a template method used to load model data. The model data
	 * is loaded here, as close as possible to when it will be displayed.
	 */
	public void loadModels()
			throws ModelControlException
	{
		/* need to get user selection from the page session */
		Integer serverGroup = (Integer)getPageSessionAttribute
				(SESS_SERVER_GROUP);
		String resourceGroupID = (String)getPageSessionAttribute
				(SESS_RESOURCE_GROUP_ID);
		// Only the resource group ID drives the table; a missing attribute is passed on as a null
		// map value.
		fillResourceTable(resourceGroupID);
	}

	/**
	 * Registers the child views.
	 */
	protected void registerChildren()
	{
		// Each child class is resolved through its lazy cache before it is registered under its
		// child name.
		registerChild(CHILD_MASTHEAD,
				((mastheadClass==null)?(mastheadClass = loadClass("com.sun.web.ui.view.masthead.CCPrimaryMasthead")):mastheadClass));
		registerChild(CHILD_BREADCRUMB,
				((breadCrumbsClass==null)?(breadCrumbsClass = loadClass("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")):breadCrumbsClass));
		registerChild(CHILD_PAGETITLE,
				((pageTitleClass==null)?(pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")):pageTitleClass));
		registerChild(CHILD_ALERT,
				((alertInlineClass==null)?(alertInlineClass = loadClass("com.sun.web.ui.view.alert.CCAlertInline")):alertInlineClass));
		registerChild(CHILD_TABLE,
				((actionTableClass==null)?(actionTableClass = loadClass("com.sun.web.ui.view.table.CCActionTable")):actionTableClass));
		registerChild(TEXT_BUTTON1,
				((staticTextFieldClass==null)?(staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")):staticTextFieldClass));
		registerChild(TEXT_SELECTION,
				((staticTextFieldClass==null)?(staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")):staticTextFieldClass));
		// Lets each model declare the children defined in its XML document, so that createChild
		// can later delegate those names back to it.
		pageTitleModel.registerChildren(this);
		actionTableModel.registerChildren(this);
	} // registerChildren

	/**
	 * The framework shall instantiate the child view when requested. This
	 * is a callback method implemented by the parent view as a factory
	 * method of the child views.
	 *
	 * @param name the view name of the child
	 * @return the requested view
	 */
	protected View createChild(String name)
	{
		// The order of tests matters: any name starting with "Alert" becomes an alert, and a name
		// supported by the page-title model is claimed before the table tests run.
		if (name.equals(CHILD_MASTHEAD)) {
			return new CCPrimaryMasthead(this, null, name);
		} else if (name.startsWith(CHILD_ALERT)) {
			return new CCAlertInline(this, name, null);
		} else if (name.equals(CHILD_BREADCRUMB)) {
			return new CCBreadCrumbs(this, breadCrumbsModel, name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			return new CCPageTitle(this, pageTitleModel, name);
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this, name);
		} else if (name.equals(CHILD_TABLE)) {
			return new CCActionTable(this, actionTableModel, name);
		} else if (actionTableModel.isChildSupported(name)) {
			return actionTableModel.createChild(this, name);
		} else if (name.equals(TEXT_BUTTON1)) {
			// The label points at the qualified name of "ActionButton1", which getChild resolves
			// through this same method; it must be a name the table model supports, otherwise the
			// exception below is thrown.
			return new CCStaticTextField(this, name, getChild(
					TABLE_CHILD_BUTTON + "1"
					).getQualifiedName());
		} else if (name.equals(TEXT_SELECTION)) {
			// This is needed to use the radiobutton label to refer
			// to an item number
			return new CCStaticTextField(this, name,
					((CCActionTable)getChild(CHILD_TABLE)).getChild(
					"SelectionRadiobutton").getQualifiedName());
		} else if (name.equals(STATIC_TEXT)) {
			// A plain static text field with no bound target name.
			return new CCStaticTextField(this, name, null);
		} else {
			// Every name not matched above is rejected, so children added to the JSP need a branch
			// here or support from one of the models.
			throw new IllegalArgumentException(
					"Invalid child name [" + name + "]");
		}
	} // createChild

	/**
	 * Callback method called before the display starts. This method loads
	 * the model data into the appropriate model components already known
	 * to the view.
	 */
	public void beginDisplay(DisplayEvent event)
			throws ModelControlException
	{
		// The superclass runs first and the table is then refilled, so each display reflects the
		// current page-session group ID.
		super.beginDisplay(event);
		loadModels();
	}

	/**
	 * This is a callback method called when the 'Back to Resource Group'
	 * page button is pressed
	 *
	 * @param event - the request invocation event
	 */
	public void handlePageButton3Request(RequestInvocationEvent event)
			throws ServletException, IOException,
			ModelControlException
	{
		// Runs the same job-scheduling and forwarding path as the Search action button.
		forwardToResourceGroups
				(PAGE_CHILD_BUTTON + PAGE_ACTION_BACK, event);
	}

	/**
	 * This is a callback method called when the reload page button is
	 * pressed
	 *
	 * @param event - the request invocation event
	 */
	public void handlePageButton4Request(RequestInvocationEvent event)
			throws ServletException, IOException,
			ModelControlException
	{
		// Forwards to this same bean, so beginDisplay runs again and the table is rebuilt from a
		// fresh listing.
		forwardTo(getRequestContext());
	}

	/**
	 * This is a callback method called when the search action button is
	 * pressed
	 *
	 * @param event - the request invocation event
	 */
	public void handleActionButton1Request(RequestInvocationEvent event)
			throws ServletException, IOException,
			ModelControlException
	{
		forwardToResourceGroups
				(TABLE_CHILD_BUTTON + ACTION_SEARCH, event);
	}

	/**
	 * Schedules the resource search job and forwards to the job monitor VB
	 */
	private void forwardToResourceGroups(String name, RequestInvocationEvent event)
			throws ServletException, IOException,
			ModelControlException
	{
		String obj_name = PAGE_NAME + "." + CHILD_TABLE + ".SelectionCheckbox";
		SpsJob job = new SpsJob();
		// params: job launcher class, server group, resource group id
		String jobName = "deployment.job.name.rg.search";
		// Any non-null configuration value selects the demo launcher class instead of the regular
		// one.
		String demo = DatabaseManager.getConfigurationValue("none.general.demo");
		String className = null;
		if (demo == null) {
			className =
					((searchResourcesClass==null)?(searchResourcesClass = loadClass("com.sun.web.admin.n1aa.n1sps.deployment.SearchResources")):searchResourcesClass).getName();
		} else {
			className =
					((demoSearchResourcesClass==null)?(demoSearchResourcesClass = loadClass("com.sun.web.admin.n1aa.demo.deployment.SearchResources")):demoSearchResourcesClass).getName();
		}
		// The job parameters are the launcher class name followed by "key=value" pairs;
		// StringBuffer.append writes a missing page-session value as "null", giving for example a
		// resource group pair ending in "=null".
		String[] params = new String[3];
		params[0] = className;
		params[1] = new StringBuffer().append(SpsIdentifier.PARAM_SERVER_GROUP
				).append("=").append((Integer)getPageSessionAttribute
				(SESS_SERVER_GROUP)).toString();
		params[2] = new StringBuffer().append(SpsIdentifier.PARAM_RESOURCE_GROUPID
				).append("=").append((String)getPageSessionAttribute
				(SESS_RESOURCE_GROUP_ID)).toString();
		// The job is scheduled under its localized name; its ID is read afterwards to build the
		// monitor key.
		job.schedule(i18n.getMessage(jobName), params);

		// The monitor key encodes the job ID: an ID of -42 gives "T42" and an ID of 17 gives
		// "P17"; zero falls on the "P" side.
		BackViewBean target = (BackViewBean)getViewBean(((backViewBeanClass==null)?(backViewBeanClass = loadClass("com.sun.web.admin.n1aa.deployment.BackViewBean")):backViewBeanClass));
		// a negative job id marks a temporary job
		target.setPageSessionAttribute("jobMonitor",
				((job.getJobId()<0)?
					(new StringBuffer().append("T").
					append(-job.getJobId()).toString()):
					(new StringBuffer().append("P").
					append(job.getJobId()).toString())
					));

		// forward back to the resource group list
		target.setPageSessionAttribute("pageCount", "-2");
		// Both attributes are set on the target before the forward, so they are in place when
		// BackViewBean renders.
		target.forwardTo(getRequestContext());
	}

	/**
	 * Fill up the table based on the results of the search
	 */
	private void fillResourceTable(String groupID)
	{
		// the table title is taken from the first resource
		boolean header = true;
		// Both the regular and the demo listing function are held through their common
		// SpsAbstractFunction type.
		SpsAbstractFunction lr = null;
		String demo = DatabaseManager.getConfigurationValue("none.general.demo");
		String className = null;
		// The only parameter passed to the listing function is the resource group ID.
		HashMap map = new HashMap();
		map.put(SpsIdentifier.PARAM_RESOURCE_GROUPID, groupID);
		if (demo == null) {
			lr = new ListResources();
		} else {
			lr = new com.sun.web.admin.n1aa.demo.deployment.ListResources();
		}
		// When execute returns false, no rows are appended and the function's error text is shown
		// in the inline alert instead.
		if (lr.execute(map)) {
			// Null entries in the result are skipped, so the table gets one row per non-null
			// resource.
			Resource[] resource = (Resource[])lr.getResult();
			// One formatter is built and reused for the update date of every row.
			SimpleDateFormat formatter = Util.getDateTimeFormat
				(3, 3);
			for (int i = 0; i < resource.length; i++) {
				if (resource[i] != null) {
					// appendRow must come before the setValue calls, because each of them writes
					// into the row that was just appended.
					actionTableModel.appendRow();
					// The title is set once, from the first non-null resource: the localized title
					// text, a space, then that resource's group.
					if (header) {
						actionTableModel.setTitle(new StringBuffer().
						append(i18n.getMessage("deployment.resources.title")).
						append(" ").append(resource[i].getResourceGroup()).toString());
						header = false;
					}
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_NAME, resource[i].getResourceName());
					// A hidden field in column 1 carries the component ID next to the visible
					// resource name.
					actionTableModel.setValue(
						TABLE_CHILD_HIDDEN + COL_NAME, resource[i].getComponentID());
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_TYPE, resource[i].getResourceType());
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_STATUS, resource[i].getLongStatus(i18n));
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_UPDATE,
						formatter.format(resource[i].getStatusDate()));
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_HOST, resource[i].getPhysicalHost());
					actionTableModel.setValue(
						TABLE_CHILD_TEXT + COL_ENV, resource[i].getEnvironmentType());
				}
			}
		} else {
			// The fixed summary "ListResource" is shown, with the function's error text as the
			// detail.
			displayAlertError("ListResource",
					lr.getError());
		}
	}

	/**
	 * Display an info alert
	 */
	public void displayAlertInfo(String shortDescription, String detail)
	{
		// Sets the alert type to "info"; the same alert child is shared with displayAlertError, so
		// the last call decides what is shown.
		CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
		alert.setValue("info");
		displayAlert(alert, detail, shortDescription);
	}

	/**
	 * Display an error alert
	 */
	public void displayAlertError(String shortDescription, String detail)
	{
		// Same as displayAlertInfo but sets the type to "error".
		CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
		alert.setValue("error");
		displayAlert(alert, detail, shortDescription);
	}

	/*
	 * Display an inline alert
	 */
	private void displayAlert(CCAlertInline alert, String detail,
			String summary)
	{
		// The callers pass the short description and the detail in the reverse order of their own
		// parameters to match this method's (detail, summary) signature.
		alert.setDetail(detail);
		alert.setSummary(summary);
	}

	/**
	 * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with the original as its
	 * cause, so the lazy class lookups need no throws clauses.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
