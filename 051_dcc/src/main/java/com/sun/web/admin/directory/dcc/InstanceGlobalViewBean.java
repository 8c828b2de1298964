/*
 * Base for the admin console pages that show one directory or proxy server instance as a tabbed
 * page, picking the main, "not accessible" or "not running" JSP from the server's live status. The
 * instance id comes from the page session or the request and is resolved through a delegate (built
 * reflectively from getDelegateClass) into a cached ServerCacheEntry. Most lookups (instance,
 * name, status, page URLs) are cached in a private property map, so each bean computes them at
 * most once. Children are registered twice: once statically in the constructor and again after
 * initializeProperties. Navigation forwards carry the instance id and a stack of caller page names
 * to other pages. Launcher links store a ProgressModel in the HTTP session under a unique key and
 * pass that key to a popup progress page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Subclasses name a delegate class and pass three display URLs to the constructor; the delegate
 * supplies tabs, caller tables and the server lookup.
 */
public abstract class InstanceGlobalViewBean extends DCCViewBeanBase implements
		CCNodeEventHandlerInterface, DirContextProvider {
	// Properties
	private CCTabsModel _tabsModel = null;

	/**
	 * Built on first use by getBreadCrumbsModel and then reused for the life of this bean.
	 */
	protected CCBreadCrumbsModel _breadCrumbModel = null;

	/**
	 * Kept so that every createChild call for CHILD_TABLE returns the same table instance.
	 */
	private CCActionTable _table = null;

	private CCPageTitleModel _pageTitleModelNotAccessible;

	private CCPageTitleModel _pageTitleModelNotRunning;

	protected CCPageTitleModel _pageTitleModel;

	/**
	 * Filled together with _tabsModel by createTabsModel; getTabId reverses it to find this page's
	 * own tab.
	 */
	protected Map _hmVBClasses; // map of tab ids to VB classes

	// optional properties
	private HashMap _hmProperties;

	/**
	 * Created lazily by getDelegate, which also gives the delegate a back reference to this view.
	 */
	private GlobalInstanceDelegate _delegate;

	/**
	 * Guards the constructor so registerChildren runs there at most once; other callers invoke
	 * registerChildren directly.
	 */
	protected boolean _registeredChildren = false;

	/**
	 * Set once loadCompletely has been attempted, so getInstance never retries a full load on the
	 * same bean, even when it failed.
	 */
	private boolean _triedToLoadCompletely;

	public static final String CHILD_MASTHEAD = "Masthead";
	public static final String CHILD_FORM = "Form";
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	public static final String CHILD_CALLER_HREF = "CallerHref";
	public static final String CHILD_TABS = "Tabs";
	public static final String CHILD_REFRESH_HREF = "RefreshHref";
	public static final String CHILD_SIMPLE_RELOAD_HREF = "SimpleReloadHref";
	public static final String CHILD_ACTION_MENU = "ActionMenu";
	public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
	public static final String CHILD_FILTER_MENU = "FilterMenu";
	public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
	public static final String CHILD_TABLE = "Table";
	public static final String CHILD_TILED_VIEW = "TiledView";
	public static final String CHILD_LABEL = "Label";

	public static final String CHILD_PAGE_TITLE = "PageTitle";
	public static final String CHILD_PAGE_TITLE_NOT_ACCESSIBLE = "PageTitleNotAccessible";
	public static final String CHILD_PAGE_TITLE_NOT_RUNNING = "PageTitleNotRunning";

	public static final String CHILD_NEW_BUTTON = "NewButton";
	public static final String CHILD_ENABLE_BUTTON = "EnableButton";
	public static final String CHILD_DISABLE_BUTTON = "DisableButton";
	public static final String CHILD_DELETE_BUTTON = "DeleteButton";
	public static final String CHILD_TABLE_BUTTON = "TableButton";
	public static final String CHILD_COLUMN = "Col";
	public static final String CHILD_COLUMN_TEXT = "ColText";
	public static final String TABLE_ACTION = "TableAction";
	public static final String TABLE_FILTER = "TableFilter";
	private static final String CHILD_ENABLE_ACCESS_LAUNCHER_HREF = "EnableAccessLauncherHref";
	private static final String CHILD_ENABLE_ACCESS_CONFIRM_HIDDEN = "EnableAccessConfirmationHidden";

	private static final String CHILD_START_LAUNCHER_HREF = "StartLauncherHref";
	private static final String NOT_ACCESSIBLE_TITLE_XML = ViewBeanUtils
			.getXMLPath()
			+ "/notaccessibletitle.xml";
	private static final String NOT_RUNNING_TITLE_XML = ViewBeanUtils
			.getXMLPath()
			+ "/notrunningtitle.xml";
	protected static final String CONTAINS_TABLE = "Use Table";
	protected static final String USE_TILED_VIEW = "Use tiled view";
	protected static final String RESOURCES_SECTION = "section";
	protected static final String HELP_FILE = "help file";
	public static final String INSTANCE_ID = "instance id";
	/**
	 * Set on the target page by forwardToLastCaller, so the caller can tell whether the last
	 * operation needs a server restart.
	 */
	public static final String RESTART_REQUIRED_PAGE_SESSION_ATTRIBUTE = "restartrequiredpagesessionattribute";
	protected static final String INSTANCE = "instance";
	protected static final String INSTANCE_NAME = "instance name";
	protected static final String STATUS = "status";
	public static final String CALLER = "Caller";
	/**
	 * The three caller tables are filled lazily by the delegate and map a caller name to a view
	 * bean class, breadcrumb text and breadcrumb title.
	 */
	private Hashtable _htCallerClass;
	private Hashtable _htCallerText;
	private Hashtable _htCallerTitle;
	private static final String DEFAULT_HELP_FILE = "index.html";

	// page status
	protected static final Integer STATUS_STOPPED = new Integer(0);

	/**
	 * Compared with equals, not identity, in getDisplayURL and endDisplay; the values 0, 1 and 2
	 * only need to be distinct.
	 */
	protected static final Integer STATUS_NOT_ACCESSIBLE = new Integer(1);

	protected static final Integer STATUS_ACCESSIBLE = new Integer(2);
	// model name
	protected static final String TABLE_MODEL_NAME = "Table Model Name";
	// Page names
	public static final String SERVERS_PAGE = "serversPage";
	public static final String AGREEMENTS_PAGE = "agreementsPage";
	public static final String SUFFIXES_PAGE = "suffixesPage";
	public static final String COMMON_TASK_PAGE = "commonTaskPage";
	public static final String SERVER_GROUPS_PAGE = "serverGroupsPage";
	public static final String CONFIGURATION_ELEMENT_ID = "ConfigElementId";
	// Page property names
	protected static final String PROPERTY_DISPLAY_URL = "Display URL";
	protected static final String PROPERTY_DISPLAY_URL_NOT_ACCESSIBLE = "Not Accessible URL";
	protected static final String PROPERTY_DISPLAY_URL_NOT_RUNNING = "Not Running URL";
	protected static final String PROPERTY_CERT_DB_PWD_REQUIRED = "Cert DB Pwd Required";
	private CCAlertInline _info;
	private static final String CHILD_INFO = "Info";
	private static final String CHILD_ALERT = "Alert";

	protected static final String CHILD_JMX_ERROR_HREF = "JMXErrorHref";
	protected static final String JMX_ERROR_LINK_CLOSER = "</a>";

	/**
	 * Limits logging of the server's last load exception to one time per bean.
	 */
	private boolean _exShown;

	protected abstract Class getDelegateClass();

	/**
	 * The three URLs are mandatory because getDisplayURL may return any of them, depending on the
	 * server status found at display time.
	 */
	protected InstanceGlobalViewBean(String mainUrl, String notAccessibleUrl,
			String notRunningUrl) {

		if (mainUrl == null)
			throw new IllegalArgumentException(
					"You must provide a non-null main url");
		if (notAccessibleUrl == null)
			throw new IllegalArgumentException(
					"You must provide a non-null url for situations in which the server is inaccessible");
		if (notRunningUrl == null)
			throw new IllegalArgumentException(
					"You must provide a non-null url for situations in which the server is not running");

		setProperty(PROPERTY_DISPLAY_URL, mainUrl);
		setProperty(PROPERTY_DISPLAY_URL_NOT_ACCESSIBLE, notAccessibleUrl);
		setProperty(PROPERTY_DISPLAY_URL_NOT_RUNNING, notRunningUrl);

		// Registers this page class with StartServerOperation; the same close-listener set is
		// later handed to the error page in forwardToErrorMessage.
		StartServerOperation.registerCloseListener(getClass());

		setName(ViewBeanUtils.getPageName(getClass()));

		// At this point only the three URL properties are set through setProperty, so
		// registerChildrenStatic mostly registers the fixed children; the property-dependent ones
		// are registered again by registerChildren after initializeProperties.
		registerChildrenStatic();
		// Full registration needs an instance id; without one the later forward helpers call
		// registerChildren on the target themselves.
		if (getInstanceID() != null) {
			if (_registeredChildren == false) {
				registerChildren();
				_registeredChildren = true;
			}
		}
	}

	public final String getDefaultDisplayURL() {
		return (String) getProperty(PROPERTY_DISPLAY_URL);
	}

	/**
	 * With no instance, getInstanceStatus returns null, which matches neither constant, so the
	 * main URL is used.
	 */
	public String getDisplayURL() {

		// The page shown depends on whether the server is stopped,
		// not accessible or accessible.

		String url;
		Object status = getInstanceStatus();
		if (STATUS_STOPPED.equals(status))
			url = (String) getProperty(PROPERTY_DISPLAY_URL_NOT_RUNNING);
		else if (STATUS_NOT_ACCESSIBLE.equals(status))
			url = (String) getProperty(PROPERTY_DISPLAY_URL_NOT_ACCESSIBLE);
		else
			url = (String) getProperty(PROPERTY_DISPLAY_URL);

		return url;
	}

	/**
	 * The clicked tab id is boxed and looked up in the tab-to-class map; if the instance has
	 * vanished the user is returned to the calling page instead.
	 */
	public void nodeClicked(RequestInvocationEvent event, int id) {
		if (getInstance() != null) {
			Integer theId = new Integer(id);
			Class vbClass = (Class) getVBClasses().get(theId);
			InstanceGlobalViewBean targetView = (InstanceGlobalViewBean) getViewBean(vbClass);
			forwardToWithPageSessionInformation(targetView, event
					.getRequestContext());
		} else
			forwardToCaller(event.getRequestContext());
	}

	/**
	 * Sets up the enable-access operation as a popup: the progress model holds the operation and
	 * its i18n keys and is stored in the session, and only its session key travels to the progress
	 * page through the page session.
	 */
	public void handleEnableAccessLauncherHrefRequest(
			RequestInvocationEvent event) throws ServletException, IOException {
		ServerCacheEntry selectedServer = getInstance();
		if (selectedServer != null) {
			JMXAuthenticationOperationViewBean progressPage = null;

			progressPage = (JMXAuthenticationOperationViewBean) getViewBean(JMXAuthenticationOperationViewBean.class);

			// unique name under which the progress model is kept in the
			// session
			String progressModelName = "Progress Model"
					+ HtmlUtil.getUniqueValue();

			ProgressModel progressModel = new ProgressModel();
			progressModel.setValue("Masthead Source",
					"general.dialog.masthead.logo");
			progressModel.setValue("Masthead Alt",
					"general.enableaccess.altText");
			progressModel.setValue("Window Title",
					"general.enableaccess.progress.window.title");
			progressModel.setValue("Page Title",
					"general.enableaccess.progress.page.title");

			HttpSession session = this.getSession();
			EnableAccessOperation op = new EnableAccessOperation();

			op.setServer(selectedServer);
			op.setSession(session);
			op.setModel(progressModel);
			op.setI18n(getI18n());
			progressModel.setValue("Operation", op);

			progressPage.setPageSessionAttribute("Model Name",
					progressModelName);

			// The model must be in the session before the forward, because the progress page reads
			// it by the "Model Name" key during that request.
			this.getSession().setAttribute(progressModelName, progressModel);

			progressPage.forwardTo(event.getRequestContext());

		} else {
			forwardToErrorMessage(event, "general.serverdoesnotexist",
					StartServerOperation.getCloseListeners());
		}

	}

	/**
	 * Same popup flow as the enable-access launcher, but it runs a RestartServerOperation with
	 * start-server labels.
	 */
	public void handleStartLauncherHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		ServerCacheEntry selectedServer = getInstance();
		if (selectedServer != null) {

			JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean) getViewBean(JMXAuthenticationOperationViewBean.class);

			// unique name under which the progress model is kept in the
			// session
			String progressModelName = "Progress Model"
					+ HtmlUtil.getUniqueValue();

			ProgressModel progressModel = new ProgressModel();
			progressModel.setValue("Masthead Source",
					"general.dialog.masthead.logo");
			progressModel.setValue("Masthead Alt",
					"directoryservers.startserver.masthead.altText");
			progressModel.setValue("Window Title",
					"directoryservers.startserver.progress.window.title");
			progressModel.setValue("Page Title",
					"directoryservers.startserver.progress.page.title");

			HttpSession session = this.getSession();
			RestartServerOperation op = new RestartServerOperation();

			op.setServer(selectedServer);
			op.setSession(session);
			op.setModel(progressModel);
			op.setI18n(getI18n());
			progressModel.setValue("Operation", op);

			progressPage.setPageSessionAttribute("Model Name",
					progressModelName);

			this.getSession().setAttribute(progressModelName, progressModel);

			progressPage.forwardTo(event.getRequestContext());

		} else {
			forwardToErrorMessage(event, "general.serverdoesnotexist",
					StartServerOperation.getCloseListeners());
		}
	}

	/**
	 * Same popup flow with a JMX basic-authentication operation; it also asks for the certificate
	 * database password when the page set PROPERTY_CERT_DB_PWD_REQUIRED to Boolean.TRUE.
	 */
	public void handleJMXErrorHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		ServerCacheEntry selectedServer = getInstance();
		if (selectedServer != null) {

			JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean) getViewBean(JMXAuthenticationOperationViewBean.class);

			// unique name under which the progress model is kept in the
			// session
			String progressModelName = "Progress Model"
					+ HtmlUtil.getUniqueValue();

			ProgressModel progressModel = new ProgressModel();
			progressModel.setValue("Masthead Source",
					"general.dialog.masthead.logo");
			progressModel.setValue("Masthead Alt",
					"general.basicjmxoperation.masthead.altText");
			progressModel.setValue("Window Title",
					"general.basicjmxoperation.progress.window.title");
			progressModel.setValue("Page Title",
					"general.basicjmxoperation.progress.page.title");

			HttpSession session = this.getSession();
			JMXBasicAuthenticationOperation op = new JMXBasicAuthenticationOperation();

			op.setServer(selectedServer);
			op.setSession(session);
			op.setModel(progressModel);
			op.setAskForPasswordDB(Boolean.TRUE
					.equals(getProperty(PROPERTY_CERT_DB_PWD_REQUIRED)));
			op.setI18n(getI18n());
			progressModel.setValue("Operation", op);

			progressPage.setPageSessionAttribute("Model Name",
					progressModelName);

			this.getSession().setAttribute(progressModelName, progressModel);

			progressPage.forwardTo(event.getRequestContext());

		} else {
			forwardToErrorMessage(event, "general.serverdoesnotexist",
					StartServerOperation.getCloseListeners());
		}
	}

	/**
	 * CALLER holds either a single page name or a list used as a stack whose last element is the
	 * most recent caller, for example [A, B] gives "B". The list is expected to be non-empty,
	 * since get(size - 1) on an empty list throws; any other type, or null, gives null.
	 */
	public String getLastCaller() {
		Object oCaller = getPageSessionAttribute(CALLER);
		String lastCallerName = null;
		if (oCaller instanceof String)
			lastCallerName = (String) oCaller;
		else if (oCaller instanceof List) {
			List callers = (List) oCaller;
			lastCallerName = (String) callers.get(callers.size() - 1);
		}

		return lastCallerName;
	}

	/**
	 * Without an instance the page is not drawn and the request is forwarded to the caller's view
	 * bean, or an error alert is set when the caller is unknown. Otherwise this page's tab is
	 * selected before normal display.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		boolean tabDisappeared = false;
		if (getInstance() == null) {
			String callerString = getLastCaller();
			Class vbClass = getCallerClass(callerString);
			if (vbClass != null) {
				ViewBean targetView = getViewBean(vbClass);
				targetView.forwardTo(getRequestContext());
			} else {
				CCDebug
						.trace1("Failed to obtain view bean class from caller "
								+ callerString);
				setAlertMessage("error",
						getI18n().getMessage("general.error.summary"), getI18n()
								.getMessage("general.error.initpage"));
			}
		} else {
			try {
				Integer id = getTabId();
				if (id != null)
					getTabsModel().setSelectedNode(id);
				else {
					// handleTabDisappeared calls super.beginDisplay itself, so this flag keeps it
					// from running twice.
					tabDisappeared = true;
					handleTabDisappeared(event);
				}
			} catch (Exception e) {
				// Any failure here, including one raised while building the tabs model through the
				// delegate, surfaces as a ModelControlException.
				throw new ModelControlException("Could not set selected tab", e);
			}

			if (tabDisappeared == false) {
				super.beginDisplay(event);
			}
		}

	}

	/**
	 * Runs after rendering so that the directory context borrowed during display goes back to the
	 * session's DirContextCache.
	 */
	public void endDisplay(DisplayEvent event) {
		super.endDisplay(event);
		try {
			// release the context unless the server is a DS or stopped
			if (getInstance() != null && isDS() == false
					&& STATUS_STOPPED.equals(getInstanceStatus()) == false) {
				releaseDirContext(getDirContext());
			}
		} catch (Exception ex) {
			// Release failures are only logged, so the page already rendered is not affected.
			ViewBeanUtils.debug(ex);
			// only a cleanup exception
		}
	}

	/**
	 * Flushes the session caches, drops the cached instance and reloads the server by id. The user
	 * stays on this page if the server still exists; otherwise they go to the caller's page, or to
	 * DCCViewBean when the caller is unknown or an exception occurred.
	 */
	public void handleRefreshHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		ViewBean targetView = null;
		try {
			ViewBeanUtils.doRefresh(getSession());
			setProperty(INSTANCE, null); // we need it to be reloaded
			String id = (String) getPageSessionAttribute(INSTANCE_ID);
			ServerCacheEntry server = getDelegate().getServerFromId(id);
			if (server == null) {
				Class vbClass = getCallerClass(getLastCaller());
				if (vbClass != null)
					targetView = getViewBean(vbClass);
			} else {
				// Done before updateContentsForSimpleReload so that subclasses refresh their
				// content from fully loaded server data.
				server.loadCompletely();
				updateContentsForSimpleReload();
				targetView = this;
			}

		} catch (ADSCacheException adsce) {
			ViewBeanUtils.debug(adsce);

		} catch (ModelControlException e) {
			ViewBeanUtils.debug(e);
		}
		if (targetView == null) {
			targetView = getViewBean(DCCViewBean.class);
		}
		targetView.forwardTo(event.getRequestContext());

	}

	/**
	 * Unlike the refresh link, this one does not flush the session caches; it only lets the
	 * subclass update its content and redisplays this page.
	 */
	public void handleSimpleReloadHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		if (getInstance() != null) {
			try {
				updateContentsForRefresh();
			} catch (ModelControlException e) {
				ViewBeanUtils.debug(e);
			}
			forwardTo(event.getRequestContext());
		} else
			forwardToCaller(event.getRequestContext());
	}

	public ServerCacheEntry getServer() {
		return getInstance();
	}

	/**
	 * Resolution order: the cached INSTANCE property, then the delegate lookup by instance id. A
	 * found server is cached and, at most once per bean, fully loaded; load errors are logged once
	 * and not thrown, so the caller still gets the partially loaded entry.
	 */
	protected ServerCacheEntry getInstance() {
		ServerCacheEntry server = (ServerCacheEntry) getProperty(INSTANCE);
		if (server == null) {
			String serverId = getInstanceID();
			if (serverId != null) {
				server = getDelegate().getServerFromId(serverId);
			}
		}

		if (server != null) {
			setProperty(INSTANCE, server);

			if (server.isCompletelyLoaded() == false
					&& _triedToLoadCompletely == false) {

				_triedToLoadCompletely = true;
				server.loadCompletely();
				if (server.getLastLoadException() != null) {
					if (!_exShown) {
						ViewBeanUtils.debug("last exception: ");
						ViewBeanUtils.debug(server.getLastLoadException());
						_exShown = true;
					}
				}
			}
		}

		return server;
	}

	/**
	 * Hook for subclasses; the base version does nothing. Both reload links reach it, the refresh
	 * link through updateContentsForSimpleReload.
	 */
	protected void updateContentsForRefresh() throws ModelControlException {
	}

	/**
	 * Clears the selection of every currently selected row; a null model or a null selection array
	 * is ignored.
	 */
	protected void unselectTable(ActionTableModel model) {
		if (model != null) {
			Integer[] rows = model.getSelectedRows();
			if (rows != null) {
				for (int i = 0; i < rows.length; i++) {
					model.setRowSelected(rows[i], false);
				}
			}
		}
	}

	protected void restoreTableState() {
		restoreTableState(CHILD_TABLE);
	}

	/**
	 * The named child must be a CCActionTable; restore failures are only logged.
	 */
	protected void restoreTableState(String tableName) {
		CCActionTable table = ((CCActionTable) getChild(tableName));
		try {
			table.restoreStateData();
		} catch (ModelControlException mce) {
			ViewBeanUtils.debug(mce);
		}
	}

	protected void updateContentsForSimpleReload()
			throws ModelControlException {
		updateContentsForRefresh();
	}

	public void handleCallerHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		forwardToCaller(event.getRequestContext());
		// userLeavingPage runs after the forward has been issued, so subclass cleanup must not
		// depend on this page still rendering.
		userLeavingPage();
	}

	/**
	 * The action and filter menu links just redisplay this page with the current page session
	 * data, so the new menu choice is handled while it is rendered.
	 */
	public void handleActionMenuHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		if (getInstance() != null)
			forwardToWithPageSessionInformation(this, event.getRequestContext());
		else
			forwardToCaller(event.getRequestContext());
	}

	public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		if (getInstance() != null)
			forwardToWithPageSessionInformation(this, event.getRequestContext());
		else
			forwardToCaller(event.getRequestContext());
	}

	/**
	 * Falls back to the current request's session, creating it if needed, when the framework
	 * lookup throws or returns null, so callers always get a session object.
	 */
	public HttpSession getSession() {
		HttpSession session = null;
		try {
			session = super.getSession();

		} catch (Exception ex) {
		}

		if (session == null) {
			session = RequestManager.getRequestContext().getRequest()
					.getSession(true);
		}
		return session;
	}

	/**
	 * Hook where subclasses set properties such as CONTAINS_TABLE, USE_TILED_VIEW,
	 * RESOURCES_SECTION or HELP_FILE; registerChildren and forwardToLastCaller run it before
	 * registering children.
	 */
	protected void initializeProperties() {

	}

	protected void populateTableModel() throws ModelControlException {

	}

	/**
	 * The default tiled view binds to getTableModel(), so a subclass that uses a tiled view must
	 * also override getTableModel.
	 */
	protected RequestHandlingTiledViewBase createTiledView(String name) {
		return new TableTiledView(this, getTableModel(), name);
	}

	protected Class getTiledViewClass() {
		return TableTiledView.class;
	}

	/**
	 * The backing map is created on the first write; until then getProperty returns null for every
	 * key.
	 */
	protected void setProperty(Object key, Object value) {
		if (_hmProperties == null)
			_hmProperties = new HashMap();
		_hmProperties.put(key, value);
	}

	protected Object getProperty(Object key) {
		Object property = null;
		if (_hmProperties != null)
			property = _hmProperties.get(key);

		return property;
	}

	/**
	 * The table, menus and tiled view are registered only when CONTAINS_TABLE is Boolean.TRUE, and
	 * the tiled view only when USE_TILED_VIEW is also TRUE and getTiledViewClass returns a class.
	 */
	protected void registerChildrenStatic() {
		registerChild(CHILD_INFO, CCAlertInline.class);
		registerChild(CHILD_ALERT, CCAlertInline.class);
		registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
		registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
		registerChild(CHILD_CALLER_HREF, CCHref.class);
		registerChild(CHILD_FORM, CCForm.class);
		registerChild(CHILD_TABS, CCTabs.class);
		registerChild(CHILD_REFRESH_HREF, CCHref.class);
		registerChild(CHILD_SIMPLE_RELOAD_HREF, CCHref.class);
		registerChild(CHILD_LABEL, CCLabel.class);
		registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
		registerChild(CHILD_START_LAUNCHER_HREF, CCHref.class);
		registerChild(CHILD_JMX_ERROR_HREF, CCHref.class);
		registerChild(CHILD_PAGE_TITLE_NOT_ACCESSIBLE, CCPageTitle.class);
		registerChild(CHILD_ENABLE_ACCESS_LAUNCHER_HREF, CCHref.class);
		registerChild(CHILD_ENABLE_ACCESS_CONFIRM_HIDDEN, CCHiddenField.class);

		if (Boolean.TRUE.equals(getProperty(CONTAINS_TABLE))) {
			registerChild(CHILD_TABLE, CCActionTable.class);
			registerChild(CHILD_ACTION_MENU, CCDropDownMenu.class);
			registerChild(CHILD_FILTER_MENU, CCDropDownMenu.class);
			registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
			registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
			if (Boolean.TRUE.equals(getProperty(USE_TILED_VIEW))) {
				Class tiledViewClass = getTiledViewClass();
				if (tiledViewClass != null)
					registerChild(CHILD_TILED_VIEW, tiledViewClass);
			}
			getTableModel().registerChildren(this);
		}
	}

	/**
	 * Order matters: properties must be initialized before registerChildrenStatic reads
	 * CONTAINS_TABLE. The three page title models then register their own children. Any failure
	 * becomes an error alert on the page instead of an exception.
	 */
	protected void registerChildren() {
		super.registerChildren();
		try {
			initializeProperties();
			registerChildrenStatic();
			getPageTitleModelNotAccessible().registerChildren(this);
			getPageTitleModel().registerChildren(this);
			getPageTitleModelNotRunning().registerChildren(this);
			if (Boolean.TRUE.equals(getProperty(CONTAINS_TABLE)))
				getTableModel().registerChildren(this);

		} catch (Exception e) {
			setAlertMessage("error", getI18n().getMessage(
					"general.error.initpage"), e.getMessage());
		}
	}

	/**
	 * Branch order decides which creator handles a name: the not-accessible title model is asked
	 * before the not-running child and the later links, and the generic page title, not-running
	 * and table models are asked only after the named children above them. Anything left goes to
	 * the superclass.
	 */
	protected View createChild(String name) {
		View view = null;
		if (name.equals(CHILD_MASTHEAD)) {
			// HELP_FILE lets a subclass point the masthead help link at its own page; otherwise
			// index.html is used.
			String fileName = (String) getProperty(HELP_FILE);
			if (fileName == null)
				fileName = DEFAULT_HELP_FILE;
			CCPrimaryMasthead masthead = ViewBeanUtils.createPrimaryMasthead(
					this, name, fileName);

			masthead.getCCMastheadModel().addLink(CHILD_REFRESH_HREF,
					"globalview.refreshLink.label",
					"globalview.refreshLink.tooltip",
					"globalview.refreshLink.status");
			masthead.getCCMastheadModel().setCurrentAlarmsLabel(
					"serverstatus.requiresrestart");
			masthead.getCCMastheadModel().setCurrentAlarmsHREF("an href");
			view = masthead;

		} else if (name.equals(CHILD_FORM)) {
			view = new CCForm(this, name);
		} else if (name.equals(CHILD_BREADCRUMB)) {
			view = new CCBreadCrumbs(this, getBreadCrumbsModel(), name);
		} else if (name.equals(CHILD_TABS)) {
			view = new CCTabs(this, getTabsModel(), name);
		} else if (name.equals(CHILD_INFO)) {
			view = getInfo();
		} else if (name.equals(CHILD_PAGE_TITLE)) {
			view = new CCPageTitle(this, getPageTitleModel(), name);
			if (getInstanceName() != null) {
				String arg[] = { getInstanceName() };
				// The title key is built from the subclass's RESOURCES_SECTION, e.g. section
				// "suffixes" gives key "suffixes.pagetitle" with the instance name as argument.
				String title = getI18n().getMessage(
						getSection() + ".pagetitle", arg);
				getPageTitleModel().setPageTitleText(title);
			}
		} else if (name.equals(CHILD_PAGE_TITLE_NOT_ACCESSIBLE)) {
			view = new CCPageTitle(this, getPageTitleModelNotAccessible(), name);
			if (getInstanceName() != null) {
				String arg[] = { getInstanceName() };
				String subsection;
				// A DS entry gets the DS wording; every other entry, including the no-instance
				// case covered by isDS, gets the proxy wording.
				if (isDS())
					subsection = "dsinstancenotaccessible";
				else
					subsection = "proxyinstancenotaccessible";

				String title = getI18n().getMessage(subsection + ".pagetitle",
						arg);
				getPageTitleModelNotAccessible().setPageTitleText(title);
			}
		} else if (name.equals(CHILD_ENABLE_ACCESS_LAUNCHER_HREF)
				|| name.equals(CHILD_JMX_ERROR_HREF)) {
			view = new CCHref(this, name, null);
			((CCHref) view).setIsPopup(true);
		} else if (name.equals(CHILD_ENABLE_ACCESS_CONFIRM_HIDDEN)) {
			// The confirmation text is stored in a hidden field so the page can show it before
			// launching enable access.
			String arg[] = { getInstanceName() };
			String msg = getI18n()
					.getMessage("general.enableaccessconfirm", arg);

			view = new CCHiddenField(this, name, msg);
		} else if (getPageTitleModelNotAccessible().isChildSupported(name)) {
			view = getPageTitleModelNotAccessible().createChild(this, name);

		} else if (name.equals(CHILD_PAGE_TITLE_NOT_RUNNING)) {
			view = new CCPageTitle(this, getPageTitleModelNotRunning(), name);
			if (getInstanceName() != null) {
				String arg[] = { getInstanceName() };
				String subsection;
				// For a proxy, a REQUIRES_RESTART status in ServerStatusCache selects the "needs
				// restart" title instead of "not running".
				if (isDS())
					subsection = "dsinstancenotrunning";
				else if (ServerStatusCache.serverHasStatus(getServer(),
						ServerStatus.REQUIRES_RESTART))
					subsection = "proxyinstanceneedsrestart";
				else
					subsection = "proxyinstancenotrunning";

				String title = getI18n().getMessage(subsection + ".pagetitle",
						arg);
				getPageTitleModelNotRunning().setPageTitleText(title);
			}
		} else if (name.equals(CHILD_START_LAUNCHER_HREF)) {
			view = new CCHref(this, name, null);
			((CCHref) view).setIsPopup(true);
		} else if (getPageTitleModel().isChildSupported(name)) {
			view = getPageTitleModel().createChild(this, name);
		} else if (getPageTitleModelNotRunning().isChildSupported(name)) {
			view = getPageTitleModelNotRunning().createChild(this, name);
		} else if (name.equals(CHILD_LABEL)) {
			view = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_TABLE)) {
			// Created once and reused; the tiled view is fetched through getChild so it is
			// registered as this page's own child.
			if (_table == null) {
				_table = new CCActionTable(this, getTableModel(), name);
				if (Boolean.TRUE.equals(getProperty(USE_TILED_VIEW)))
					_table
							.setTiledView((ContainerView) getChild(CHILD_TILED_VIEW));
			}
			view = _table;
		} else if (name.equals(CHILD_TILED_VIEW)) {
			view = createTiledView(name);
		} else if (name.equals(CHILD_ACTION_MENU)) {
			view = new CCDropDownMenu(this, name, null);
			((CCDropDownMenu) view).setOptions(createTableActions());
			((CCDropDownMenu) view).setLabelForNoneSelected(getDelegate()
					.getSection()
					+ ".noactionselected");
		} else if (name.equals(CHILD_FILTER_MENU)) {
			view = new CCDropDownMenu(this, name, null);
			((CCDropDownMenu) view).setOptions(getTableFilters());
		} else if (name.equals(CHILD_REFRESH_HREF)
				|| name.equals(CHILD_SIMPLE_RELOAD_HREF)
				|| name.equals(CHILD_ACTION_MENU_HREF)
				|| name.equals(CHILD_FILTER_MENU_HREF)
				|| name.equals(CHILD_CALLER_HREF)) {
			view = new CCHref(this, name, null);
			if (name.equals(CHILD_REFRESH_HREF)) {
				((CCHref) view)
						.setExtraHtml("onclick=\"javascript: var f=document.Form; if (f != null) {f.action=this.href;f.submit();return false;}\"");
			}

		} else if (getTableModel() != null
				&& getTableModel().isChildSupported(name)) {
			// create a child belonging to the table model
			view = getTableModel().createChild(this, name);

		} else
			view = super.createChild(name);

		return view;
	}

	/**
	 * Subclasses with a table override this; the base returns null.
	 */
	protected ActionTableModel getTableModel() {
		return null;
	}

	protected void setTableModel(ActionTableModel tableModel) {
	}

	protected CCTabsModel getTabsModel() {
		if (_tabsModel == null) {
			createTabsModel();
		}

		return _tabsModel;
	}

	protected void setTabsModel(CCTabsModel tabsModel) {
		_tabsModel = tabsModel;
	}

	/**
	 * Builds a fresh tabs model and replaces the tab-to-class map with the one the delegate
	 * returns, so the two always come from the same call.
	 */
	protected void createTabsModel() {
		_tabsModel = new CCTabsModel();
		_hmVBClasses = getDelegate().addTabs(_tabsModel);
	}

	protected OptionList createTableActions() {
		return new OptionList();
	}

	protected OptionList getTableFilters() {
		return new OptionList();
	}

	/**
	 * Menu values are encoded as TABLE_ACTION followed by an index, e.g. "TableAction3" gives "3";
	 * any other value, or none, gives null.
	 */
	protected String getActionMenuIndex(RequestInvocationEvent event) {
		String index = null;
		CCDropDownMenu actionMenu = (CCDropDownMenu) getChild(CHILD_ACTION_MENU);
		String value = (String) actionMenu.getValue();
		if (value != null && value.startsWith(TABLE_ACTION))
			index = value.substring(TABLE_ACTION.length());

		return index;
	}

	protected Map getVBClasses() {
		if (_hmVBClasses == null) {
			// This also replaces _tabsModel, keeping the map consistent with the tabs being shown.
			createTabsModel(); // calling this will awaken _hmVBClasses
		}

		return _hmVBClasses;
	}

	/**
	 * Reverse lookup of this page's class among the tab classes; it stops at the first match in
	 * the map's iteration order and returns null when no tab maps to this class.
	 */
	private Integer getTabId() {
		Integer tabId = null;
		Iterator keys = getVBClasses().keySet().iterator();
		while (keys.hasNext() && tabId == null) {
			Object key = keys.next();
			Object value = getVBClasses().get(key);
			if (value.equals(getClass()))
				tabId = (Integer) key;
		}

		return tabId;
	}

	protected String getGlobalSection() {
		return getDelegate().getSection();
	}

	protected String getSection() {
		return (String) getProperty(RESOURCES_SECTION);
	}

	/**
	 * Cached after the first lookup; stays null, and is looked up again on the next call, while
	 * there is no instance.
	 */
	protected String getInstanceName() {
		String name = (String) getProperty(INSTANCE_NAME);
		if (name == null) {
			ServerCacheEntry server = getInstance();
			if (server != null) {
				name = ViewBeanUtils.getHostDisplay(server, getI18n());
				setProperty(INSTANCE_NAME, name);
			}
		}
		return name;
	}

	/**
	 * Reads the selected element ids from the request, URL-decodes them as UTF-8, and splits them
	 * on newlines into a set, so duplicate ids are merged. The operation is started before its
	 * model is stored in the session and the progress page is shown.
	 */
	protected void launchOperation(RequestInvocationEvent event,
			GenericProxyOperation op){
		String targets = ViewBeanUtils.getParameter(CONFIGURATION_ELEMENT_ID,
				event.getRequestContext());
		try {
			targets = URLDecoder.decode(targets, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ViewBeanUtils.debug("UTF-8 encoding is not supported.");
			ViewBeanUtils.debug(e);
		}

		String[] targetsArray = null;
		// A newline is used as a separator only when the first one is past index 0. For example
		// "a\nb" gives {"a", "b"}, while a string with no newline, or one starting with a newline,
		// is kept as a single target.
		if (targets.indexOf("\n") > 0) {
			targetsArray = targets.split("\n");
		}
		Set targetSet = new HashSet();
		if (targetsArray != null && targetsArray.length > 0) {
			for (int x = 0; x < targetsArray.length; x++)
				targetSet.add(targetsArray[x]);
		} else {
			targetSet.add(targets);
		}
		if (targetSet.size() > 0) {

			ProgressViewBean progressPage = (ProgressViewBean) getViewBean(ProgressViewBean.class);

			// unique name under which the progress model is kept in the
			// session
			String progressModelName = "Progress Model"
					+ HtmlUtil.getUniqueValue();

			op.setTargetSet(targetSet);
			op.start();

			progressPage.setPageSessionAttribute("Model Name",
					progressModelName);

			this.getSession().setAttribute(progressModelName, op.getModel());

			progressPage.forwardTo(event.getRequestContext());

		} else {
			forwardToErrorMessage(event, "general.policydoesnotexist",
					StartServerOperation.getCloseListeners());
		}
	}

	/**
	 * Looked up in the page session, then the request attribute, then the request parameter. A
	 * value found in the request is copied into the page session so later submissions of this page
	 * still carry it.
	 */
	public String getInstanceID() {
		String id = (String) getPageSessionAttribute(INSTANCE_ID);
		if (id == null) {
			RequestContext rc = getRequestContext();
			if (rc != null) {
				HttpServletRequest req = rc.getRequest();
				if (req != null) {
					id = (String) req.getAttribute(INSTANCE_ID);
					if (id == null)
						id = req.getParameter(INSTANCE_ID);
				}
			}

			if (id != null)
				setPageSessionAttribute(INSTANCE_ID, id);
		}
		return id;
	}

	protected String getPath() {
		return ViewBeanUtils.getPath(getInstance());
	}

	public TopologyCache getTopologyCache() {
		return (TopologyCache) getSession().getAttribute("Topology Cache");
	}

	public CertificatesCache getCertificatesCache() {
		return (CertificatesCache) getSession().getAttribute(
				"Certificates Cache");
	}

	protected ServletContext getServletContext() {
		return RequestManager.getRequestContext().getServletContext();
	}

	/**
	 * Wraps the ADS directory context from the session's DirContextCache; this throws if the cache
	 * is missing from the session.
	 */
	protected ADSContext getADSContext() throws NamingException {
		return new ADSContext(getDirContextCache().getADSCache()
				.getADSDirContext());
	}

	/**
	 * The tables are filled lazily; a null caller returns null without building them.
	 */
	protected Class getCallerClass(String caller) {
		Class clazz = null;
		if (caller != null) {
			if (_htCallerClass == null) {
				_htCallerClass = new Hashtable();
				getDelegate().registerCallerClasses(_htCallerClass);
			}
			clazz = (Class) _htCallerClass.get(caller);
		}

		return clazz;
	}

	protected String getCallerText(String caller) {
		String text = null;
		if (caller != null) {
			if (_htCallerText == null) {
				_htCallerText = new Hashtable();
				getDelegate().registerCallerText(_htCallerText);
			}
			text = (String) _htCallerText.get(caller);
		}
		return text;
	}

	protected String getCallerTitle(String caller) {
		String title = null;
		if (caller != null) {
			if (_htCallerTitle == null) {
				_htCallerTitle = new Hashtable();
				getDelegate().registerCallerTitle(_htCallerTitle);
			}
			title = (String) _htCallerTitle.get(caller);
		}
		return title;

	}

	/**
	 * Shows a single crumb that links back through CHILD_CALLER_HREF, labelled from the caller
	 * tables, with the instance name as the current page text, or empty text when there is no
	 * instance.
	 */
	protected CCBreadCrumbsModel getBreadCrumbsModel() {
		if (_breadCrumbModel == null) {
			String caller = getLastCaller();
			String name = getInstanceName();
			if (name == null) {
				name = ""; // empty string when there is no instance name

			}
			_breadCrumbModel = new CCBreadCrumbsModel(name);
			_breadCrumbModel.setUseGrayBg("true");
			_breadCrumbModel.appendRow();
			_breadCrumbModel.setValue("commandField", CHILD_CALLER_HREF);
			_breadCrumbModel.setValue("label", getCallerText(caller));
			_breadCrumbModel.setValue("status", getCallerTitle(caller));
		}
		return _breadCrumbModel;
	}

	/**
	 * Registration is repeated on the target after copying the page session data, because its
	 * children can depend on the instance id just set.
	 */
	protected void forwardToWithPageSessionInformation(
			InstanceGlobalViewBean targetView, RequestContext context) {
		setPageSessionInformation(targetView);
		targetView.registerChildren();
		targetView.forwardTo(context);
	}

	protected void setPageSessionInformation(InstanceGlobalViewBean targetView) {
		targetView.setPageSessionAttribute(INSTANCE_ID, getInstanceID());
		// The configuration element id is copied only when present, while CALLER is always copied,
		// even when null.
		Object configId = (String) getPageSessionAttribute(CONFIGURATION_ELEMENT_ID);
		if (configId != null)
			targetView.setPageSessionAttribute(CONFIGURATION_ELEMENT_ID,
					(Serializable) configId);
		Object caller = getPageSessionAttribute(CALLER);
		targetView.setPageSessionAttribute(CALLER, (Serializable) caller);
	}

	/**
	 * Resolves the i18n key into the error text and attaches each close listener, which must be a
	 * PairFormLink, before forwarding.
	 */
	protected void forwardToErrorMessage(RequestInvocationEvent event,
			String section, Set closeListeners) {
		String msg = getI18n().getMessage(section);
		ErrorMessageViewBean errorPage = (ErrorMessageViewBean) getViewBean(ErrorMessageViewBean.class);
		errorPage.setErrorMessage(msg);
		if (closeListeners != null) {
			Iterator it = closeListeners.iterator();
			while (it.hasNext()) {
				errorPage.addCloseListener((PairFormLink) it.next());
			}

		}
		errorPage.forwardTo(event.getRequestContext());
	}

	protected void forwardToCaller(RequestContext context, boolean restartRequired) {
		forwardToLastCaller(context, restartRequired);
	}
	
	protected void forwardToCaller(RequestContext context) {
		forwardToLastCaller(context);
	}

	protected void forwardToLastCaller(RequestContext context) {
		forwardToLastCaller(context, false);
	}

	/**
	 * Returns to the most recent caller and pops it from the caller stack. For example, CALLER [A,
	 * B] forwards to B's page with CALLER [A], and a single string caller is cleared. The instance
	 * id and the restart flag go with the forward. When the caller maps to no view bean class,
	 * nothing is forwarded.
	 */
	protected void forwardToLastCaller(RequestContext context,
			boolean restartRequired) {
		Object oCaller = getPageSessionAttribute(CALLER);
		String callerName = null;
		List callers;
		
		if (oCaller instanceof String)
			callerName = (String) oCaller;
		else if (oCaller instanceof List) {
			callers = (List) oCaller;
			callerName = (String) callers.get(callers.size() - 1);
		}

		Class vbClass = getCallerClass(callerName);
		if (vbClass != null) {
			ViewBean targetView = getViewBean(vbClass);
			targetView.setPageSessionAttribute(INSTANCE_ID, getInstanceID());
			targetView.setPageSessionAttribute(
					RESTART_REQUIRED_PAGE_SESSION_ATTRIBUTE, new Boolean(
							restartRequired));			

			if (getPageSessionAttribute(CALLER) != null){
				ArrayList callers2 = null;
				Object call = getPageSessionAttribute(CALLER);
				if (call instanceof String)
					targetView.setPageSessionAttribute(CALLER, null);
				else if (call instanceof List) {
					// The list is copied before the last entry is removed, so this page's own
					// CALLER value is left unchanged.
					callers2 = new ArrayList();
					callers2.addAll((List)call);
					// pop the caller we are returning to
					callers2.remove(callers2.size()-1);
					targetView.setPageSessionAttribute(CALLER, callers2);
				}
			}

			// Target pages of this family get their properties and children set up again so they
			// render for the passed instance id.
			if (targetView instanceof InstanceGlobalViewBean) {
				InstanceGlobalViewBean ib = (InstanceGlobalViewBean) targetView;
				ib.initializeProperties();
				ib.registerChildren();
			}
			targetView.forwardTo(context);
		}
	}

	protected DirContextCache getDirContextCache() {
		if (getSession() != null) {
			return (DirContextCache) getSession().getAttribute(
					"Dir Context Cache");
		}
		return null;
	}

	/**
	 * Borrows a context from the session cache for the current instance and returns null, after a
	 * trace message, when the cache or the instance is missing. Contexts taken here are returned
	 * by releaseDirContext, which endDisplay calls.
	 */
	public DirContext getDirContext() throws NamingException {
		DirContext ctx = null;
		DirContextCache cache = getDirContextCache();
		if (cache != null) {
			ServerCacheEntry server = getInstance();
			if (server != null) {
				ctx = cache.getDirContext(server);
			} else {
				CCDebug.trace1("WARNING: server instance is null");
			}
		} else {
			CCDebug.trace1("WARNING: context cache not found in session");
		}

		return ctx;
	}

	protected SlapyContext getSlapyContext() throws NamingException {
		return new SlapyContext(getDirContext());
	}

	protected void releaseDirContext(DirContext ctx) {
		getDirContextCache().releaseDirContext(ctx);
	}

	protected void releaseSlapyContext(SlapyContext ctx) {
		ViewBeanUtils.releaseSlapyContext(ctx, getSession());
	}

	/**
	 * Checked in order: not running gives STOPPED, running but not reachable through the context
	 * cache gives NOT_ACCESSIBLE, otherwise ACCESSIBLE. The result is cached per bean; with no
	 * instance, null is returned and nothing is cached.
	 */
	protected Integer getInstanceStatus() {
		Integer status = (Integer) getProperty(STATUS);
		if (status == null) {

			ServerCacheEntry server = getInstance();
			if (server != null) {
				if (ViewBeanUtils.isServerRunning(server, false, getSession())
						== false) {
					status = STATUS_STOPPED;
				} else if (ViewBeanUtils.isServerAccessible(server,
						getDirContextCache()) == false) {
					status = STATUS_NOT_ACCESSIBLE;
				} else {
					status = STATUS_ACCESSIBLE;
				}
				setProperty(STATUS, status);
			}
		}

		return status;
	}

	/**
	 * Called when this page's class is not among the delegate's tabs; it logs a stack trace and
	 * still displays the page with no tab selected.
	 */
	protected void handleTabDisappeared(DisplayEvent event)
			throws ModelControlException {
		ViewBeanUtils.printStackTrace();

		super.beginDisplay(event);
	}

	/**
	 * The named child must be a CCButton, otherwise the cast throws.
	 */
	protected void disableButton(String buttonName, boolean disable) {
		CCButton button = (CCButton) getChild(buttonName);
		button.setDisabled(disable);
	}

	/**
	 * Instantiates the delegate through its no-argument constructor on first use; any class, cast
	 * or access failure is rethrown as IllegalArgumentException naming the class.
	 */
	protected GlobalInstanceDelegate getDelegate() {
		if (_delegate == null) {
			Class delegateClass = getDelegateClass();
			try {
				_delegate = (GlobalInstanceDelegate) delegateClass
						.newInstance();
			} catch (ClassCastException e) {
				throw new IllegalArgumentException("Illegal delegate class "
						+ delegateClass.getName());
			} catch (InstantiationException e) {
				throw new IllegalArgumentException(
						"Cannot instantiate delegate "
								+ delegateClass.getName());
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Cannot access delegate "
						+ delegateClass.getName());
			}
			_delegate.setView(this);
		}

		return _delegate;
	}

	protected CCPageTitleModel getPageTitleModel() {
		if (_pageTitleModel == null)
			_pageTitleModel = new CCPageTitleModel();

		return _pageTitleModel;
	}

	/**
	 * Both status title models are loaded from XML page definitions and shown with an error alert
	 * icon.
	 */
	protected CCPageTitleModel getPageTitleModelNotAccessible() {
		if (_pageTitleModelNotAccessible == null) {
			_pageTitleModelNotAccessible = new CCPageTitleModel(
					getServletContext(), NOT_ACCESSIBLE_TITLE_XML);
			_pageTitleModelNotAccessible.setAlertIconType("error");

		}
		return _pageTitleModelNotAccessible;
	}

	protected CCPageTitleModel getPageTitleModelNotRunning() {
		if (_pageTitleModelNotRunning == null) {
			_pageTitleModelNotRunning = new CCPageTitleModel(
					getServletContext(), NOT_RUNNING_TITLE_XML);

			// This model registers its children when it is created; registerChildren registers
			// them again through getPageTitleModelNotRunning.
			_pageTitleModelNotRunning.registerChildren(this);

			_pageTitleModelNotRunning.setAlertIconType("error");
		}
		return _pageTitleModelNotRunning;
	}

	protected DPSServerCacheEntry getProxyInstance() {
		ServerCacheEntry instance = getInstance();
		if (instance instanceof DPSServerCacheEntry)
			return (DPSServerCacheEntry) instance;

		return null;
	}

	/**
	 * The alert is the single CHILD_INFO instance from getInfo, so messages set here show in the
	 * rendered Info child; resetInfoMessage clears all three parts.
	 */
	protected void setInfoMessage(String type, String summary, String detail) {
		CCAlertInline info = getInfo();
		info.setValue(type);
		info.setSummary(summary);
		info.setDetail(detail);
	}

	protected void resetInfoMessage() {
		CCAlertInline info = getInfo();
		info.setValue(null);
		info.setSummary(null);
		info.setDetail(null);
	}

	private final CCAlertInline getInfo() {
		if (_info == null)
			_info = new CCAlertInline(this, CHILD_INFO, null);

		return _info;
	}

	/**
	 * Turns a failure from the agent or JMX layer into a localized message naming the host, and
	 * for IOException also the agent port. Exception types are tested in order, and anything not
	 * matched gets the generic "unexpected exception" text.
	 */
	protected String getGenericJMXExceptionMessage(Exception ex) {
		String genericMsg = null;
		ServerCacheEntry server = getInstance();

		String hostName = ViewBeanUtils.getHostName(server);
		int agentPort = ViewBeanUtils.getAgentPortForServer(server,
				getTopologyCache());
		if (ex instanceof IOException) {
			String arg[] = { hostName, String.valueOf(agentPort) };
			genericMsg = getI18n().getMessage(
					"general.operation.errorconnectingtoagent", arg);
		} else if (ex instanceof NquickException) {
			switch (((NquickException) ex).getErrorStatus()) {
			case NquickException.FILE_NOT_EXISTS_ERROR:
				genericMsg = getI18n().getMessage(
						"general.operation.erroraccess");
				break;
			case NquickException.OPTIONS_CANNOT_BE_ENCODED:
				genericMsg = getI18n().getMessage(
						"general.operation.errorcharset");
				break;
			default:
				String arg[] = { (((NquickException) ex).getException())
						.toString() };
				genericMsg = getI18n().getMessage(
						"general.operation.exceptionexecuting.error", arg);
			}
		} else if (ex instanceof NquickCertificateException) {
			String arg[];
			// The cause's text is used when there is one, because it usually tells more than the
			// wrapping exception.
			if (ex.getCause() != null)
				arg = new String[] { hostName, ex.getCause().toString() };
			else
				arg = new String[] { hostName, ex.toString() };

			genericMsg = getI18n().getMessage(
					"general.operation.certexception", arg);
		} else if (ex instanceof SecurityException) {
			if (ViewBeanUtils
					.isNquickNotInstalledException((SecurityException) ex)) {
				String arg[] = { hostName };
				genericMsg = getI18n().getMessage(
						"general.operation.nquicknotregistered", arg);
			} else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
				String arg[] = { hostName };
				genericMsg = getI18n().getMessage(
						"general.operation.errorauthenticatingtoagent", arg);
			} else {
				String arg[] = { hostName, ex.toString() };
				genericMsg = getI18n().getMessage(
						"general.operation.securityexception", arg);
			}
		} else if (ex instanceof InvocationException) {
			InvocationException ie = (InvocationException) ex;
			// Only the first invocation status is examined; exit value 60 is reported as an agent
			// authentication error for both DS and proxy instances.
			InvocationStatus ret = ie.getInvocationStatusArray()[0];
			int code = ret.getExitValue();
			if ((isDS() && (code == 60)) || (!isDS() && (code == 60))) {
				String arg[] = { hostName };
				genericMsg = getI18n().getMessage(
						"general.operation.errorauthenticatingtoagent", arg);
			} else {
				genericMsg = ViewBeanUtils
						.getMsgForInvocationException(ie, hostName, getI18n());
			}
		} else {
			String arg[] = { hostName, ex.toString() };
			genericMsg = getI18n().getMessage(
					"general.operation.unexpectedexception", arg);
		}
		return genericMsg;
	}

	// When there is no instance, it is not treated as a DS.
	protected boolean isDS() {
		boolean isDS = false;
		if (getInstance() != null)
			isDS = getInstance() instanceof DSServerCacheEntry;

		return isDS;
	}

	protected void setShowLabelError(String labelName, boolean value) {
		ViewBeanUtils.setShowLabelError(this, labelName, value);
	}

	protected void userLeavingPage() {

	}

	/**
	 * Closes the current div and opens a link div whose anchor calls jmxErrorLinkClicked(). The
	 * anchor is left open on purpose and must be followed by the link text and
	 * JMX_ERROR_LINK_CLOSER.
	 */
	protected String getJMXErrorLinkOpener() {
		String alt = getI18n().getMessage("general.jmxerrorlinkopener.alt");
		return "</div>"
				+ "<div class=\"AlrtLnkDiv\"><a href = \"#\" onClick=\"return jmxErrorLinkClicked();\">"
				+ "<img src=\""
				+ CCImage.HREF_LINK
				+ "\" "
				+ "alt=\""
				+ ViewBeanUtils.escapeQuotes(alt)
				+ "\" border=\"0\""
				+ " height=\""
				+ "10"
				+ "\" width=\""
				+ "12"
				+ "\""
				+ ">";
	}
}
