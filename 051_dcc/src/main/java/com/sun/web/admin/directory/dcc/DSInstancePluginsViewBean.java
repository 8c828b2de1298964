package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.PluginCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * Plug-ins page for a directory server instance. Selection, progress and table models are passed
 * between requests through the session and page session, keyed by names stored in the page
 * session.
 */
public class DSInstancePluginsViewBean
extends DSInstanceGlobalViewBean {
	// The table model.
	private DSInstancePluginsTableModel _tableModel;

	// View Bean URL.
	protected static final String DISPLAY_URL =
			ViewBeanUtils.getJSPPath() + "/DSInstancePlugins.jsp";
	
	protected static final String DISPLAY_URL_NOT_RUNNING =
			ViewBeanUtils.getJSPPath() + "/DSInstancePluginsNotRunning.jsp";
	
	protected static final String DISPLAY_URL_NOT_ACCESSIBLE =
			ViewBeanUtils.getJSPPath() + "/DSInstancePluginsNotAccessible.jsp";

	/** Filename of help file for plugins page. */
	private static final String HELP_FILE_NAME = "proc-server.html";

	// The child display views.
	private static final String CHILD_DISABLE_CONFIRMATION_HIDDEN =
			"DisableConfirmationHidden";
	private static final String CHILD_ENABLE_CONFIRMATION_HIDDEN =
			"EnableConfirmationHidden";
	private static final String CHILD_ALREADY_ENABLED_HIDDEN =
			"AlreadyEnabledHidden";
	private static final String CHILD_ALREADY_DISABLED_HIDDEN =
			"AlreadyDisabledHidden";
	private static final String CHILD_ENABLE_LAUNCHER_HREF =
			"EnableLauncherHref";
	private static final String CHILD_DISABLE_LAUNCHER_HREF =
			"DisableLauncherHref";

	// Table specific child display views.
	static final String CHILD_PLUGIN_HREF = "PluginHref";
	static final String CHILD_NAME_HIDDEN = "PluginName";
	static final String CHILD_IS_ENABLED_HIDDEN = "IsEnabled";
	static final String CHILD_CAN_BE_DISABLED = "CanBeDisabled";
	static final String CHILD_CAN_BE_ENABLED = "CanBeEnabled";
	static final String CHILD_CANNOT_BE_ENABLED_MSG = "CannotBeEnabledMsg";
	static final String CHILD_CANNOT_BE_DISABLED_MSG = "CannotBeDisabledMsg";

	public DSInstancePluginsViewBean() {
		// The three pages are the normal view, the page shown when the instance cannot be reached,
		// and the page shown when it is not running.
		super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
	}

	// Stores the selected plug-in names in the session and
	// redisplays the page.
	public void handleTableButton1Request(RequestInvocationEvent event)
	throws ServletException,
	IOException {
		HashSet selectedNames = getSelectedPluginNames();
		// The "Info passer" page-session attribute names the session key for the selected plug-in
		// names. getPluginsInSession reads that key and then removes it.
		String key = (String)getPageSessionAttribute("Info passer");
		getSession().setAttribute(key,selectedNames);
		forwardTo(getRequestContext());
	}

	// Stores the selected plug-in names in the session and
	// redisplays the page.
	public void handleTableButton2Request(RequestInvocationEvent event)
	throws ServletException,
	IOException {
		HashSet selectedNames = getSelectedPluginNames();
		String key = (String)getPageSessionAttribute("Info passer");
		getSession().setAttribute(key,selectedNames);
		forwardTo(getRequestContext());
	}

	// This is the event that is called when the enable launcher
	// is clicked.
	public void handleEnableLauncherHrefRequest(
			RequestInvocationEvent event) throws ServletException,
			IOException {
		handleEnableDisableRequest(event, true);
	}

	// This is the event that is called when the disable launcher
	// is clicked.
	public void handleDisableLauncherHrefRequest(
			RequestInvocationEvent event) throws ServletException,
			IOException {
		handleEnableDisableRequest(event, false);
	}

	// This is the first event called after a request and before
	// the rendering of the page.
	public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		super.beginDisplay(event);

		// The flag is keyed by instance ID, so the warning shows only for the instance whose
		// plug-ins were changed.
		if (Boolean.TRUE.equals(getSession().getAttribute(
				getInstanceID() + "Plugins Modified"))) {
			setInfoMessage("warning",
					getSection() + ".info.summary",
					getSection() + ".info.detail");
		}
	}

	// This method initializes any properties used by the view bean.
	protected void initializeProperties() {
		super.initializeProperties();
		setProperty("section", "dsinstanceplugins");
		setProperty("Use Table", Boolean.TRUE);
		setProperty("Use tiled view", Boolean.TRUE);
		setProperty("help file", HELP_FILE_NAME);
	}

	private void handleEnableDisableRequest(
			RequestInvocationEvent event, boolean enabled) {
		// Stops with an error page when the instance is missing or not a directory server. No
		// operation is started and the session selection is left in place.
		if (getDirectoryServerInstance() == null) {
			forwardToErrorMessage(
					event,
					"general.serverdoesnotexist",
					StartServerOperation.getCloseListeners());
					return;
		}

		// Blocks until a table button request has stored the selected names in the session.
		Set selectedPlugins = getPluginsInSession();
		ProgressViewBean pvb = (ProgressViewBean)
		getViewBean(ProgressViewBean.class);
		// The unique suffix keeps progress models apart when several operations run in one
		// session.
		String modelName = "Progress Model" +
		HtmlUtil.getUniqueValue();
		ProgressModel model = new ProgressModel();

		// Set up the progress page.
		model.setValue("Masthead Source",
		"general.dialog.masthead.logo");
		model.setValue("Masthead Alt",
		getSection() + ".enabledisable.masthead.altText");
		if (enabled) {
			model.setValue("Window Title",
					getSection() + ".enableplugin.progress.window.title");
			String[] args = { getInstanceName() };
			model.setValue("Page Title",
					getI18n().getMessage(
							getSection() + ".enableplugin.progress.page.title", args));
		} else {
			model.setValue("Window Title",
					getSection() + ".disableplugin.progress.window.title");
			String[] args = { getInstanceName() };
			model.setValue("Page Title",
					getI18n().getMessage(
							getSection() + ".disableplugin.progress.page.title",
							args));
		}

		// Initialize and kick off the enable/disable plugin operation.
		EnableDisablePluginOperation op =
			new EnableDisablePluginOperation(enabled);
		op.setPlugins(selectedPlugins);
		op.setServer(getDirectoryServerInstance());
		op.setModel(model);
		op.setI18n(getI18n());
		op.setSession(getSession());
		// The operation is started before the model is stored and the progress page is shown. The
		// progress page finds the model through its "Model Name" page-session attribute.
		op.start();
		model.setValue("Operation", op);
		pvb.setPageSessionAttribute("Model Name", modelName);
		getSession().setAttribute(modelName, model);
		pvb.forwardTo(event.getRequestContext());
	}

	// This method is called when a refresh of the page is needed.
	protected void updateContentsForRefresh() {
		// Table state is restored before the selection is cleared. The server is then rebound so
		// the repopulated rows reflect the current instance.
		restoreTableState();
		unselectTable(getTableModel());
		((DSInstancePluginsTableModel)getTableModel()).setDirectoryServer(
				getDirectoryServerInstance());
		getTableModel().repopulateData();
	}

	// This method will register any views added to the child view
	protected void registerChildren() {
		super.registerChildren();

		if (getDirectoryServerInstance() != null) {
			registerChild(CHILD_ENABLE_LAUNCHER_HREF, CCHref.class);
			registerChild(CHILD_DISABLE_LAUNCHER_HREF, CCHref.class);
		} else {
			registerChild(CHILD_ENABLE_LAUNCHER_HREF, CCHref.class);
			registerChild(CHILD_DISABLE_LAUNCHER_HREF, CCHref.class);
		}
	}

	// Uses a custom tiled view for the plug-in table.
	protected RequestHandlingTiledViewBase createTiledView(String name) {
		return new DSInstancePluginsTiledView(this, getTableModel(), name);
	}

	// This method will create any child views associated with this base table.
	protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_ENABLE_LAUNCHER_HREF) ||
				name.equals(CHILD_DISABLE_LAUNCHER_HREF)) {
			// Launchers open in a popup, so the progress page does not replace this page.
			child = new CCHref(this, name, null);
			((CCHref)child).setIsPopup(true);
		} else if (name.equals(CHILD_DISABLE_CONFIRMATION_HIDDEN)) {
			String msg = getI18n().getMessage(
					getSection() + ".confirmationdisable");
			child = new CCHiddenField(this, name, msg);
		} else if (name.equals(CHILD_ENABLE_CONFIRMATION_HIDDEN)) {
			String msg = getI18n().getMessage(
					getSection() + ".confirmationenable");
			child = new CCHiddenField(this, name, msg);
		} else if (name.equals(CHILD_ALREADY_ENABLED_HIDDEN)) {
			String msg = getI18n().getMessage(
					getSection() + ".alreadyenabled");
			child = new CCHiddenField(this, name, msg);
		} else if (name.equals(CHILD_ALREADY_DISABLED_HIDDEN)) {
			String msg = getI18n().getMessage(
					getSection() + ".alreadydisabled");
			child = new CCHiddenField(this, name, msg);
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	// This method returns the table model, creating it on first use.
	protected ActionTableModel getTableModel() {
		if (_tableModel == null)
			createTableModel();
		return _tableModel;
	}

	// This method will create the table model for this page.
	private void createTableModel() {
		// The model name is kept in the page session, so every request on this page gets the same
		// model from the ModelManager. The name is generated only on first use.
		String modelName = (String)
		getPageSessionAttribute("Table Model Name");
		if (modelName == null) {
			modelName = "Table Model Name" +
			HtmlUtil.getUniqueValue();
			setPageSessionAttribute("Table Model Name", modelName);
		}
		ModelManager modelManager =
			RequestManager.getRequestContext().getModelManager();
		_tableModel = (DSInstancePluginsTableModel) modelManager.getModel(
				DSInstancePluginsTableModel.class, modelName);
		_tableModel.setDirectoryServer(getDirectoryServerInstance());
		_tableModel.repopulateData();
	}

	// This method will return the selected plug-in names.
	private HashSet getSelectedPluginNames() {
		HashSet names = new HashSet();
		// Table state must be restored before rows are read; otherwise the selection submitted
		// with the request is not seen.
		restoreTableState();
		for (int i = 0; i < getTableModel().getNumRows(); i++) {
			if (getTableModel().isRowSelected(i)) {
				getTableModel().setRowIndex(i);
				String name = (String)getTableModel().getValue(
						DSInstancePluginsViewBean.CHILD_NAME_HIDDEN);
				// Rows without a name are skipped, and duplicate names collapse in the set. An
				// empty selection yields an empty set.
				if (name != null) {
					names.add(name);
				}
			}
		}
		return names;
	}

	// Waits for the selected plug-in names in the session and returns
	// the matching plug-ins of the server.
	private Set getPluginsInSession() {
		String key = (String)getPageSessionAttribute("Info passer");
		HashSet names = null;
		// Polls every 100 ms until the attribute is present, for at most 30 seconds; none present
		// by then gives no plug-ins. An interrupted sleep is ignored and polling continues.
		long deadline = System.currentTimeMillis() + 30000;
		while (names == null) {
			names = (HashSet)getSession().getAttribute(key);
			if (names != null) {
				// Removed so a later request does not reuse the same selection.
				getSession().removeAttribute(key);
			} else if (System.currentTimeMillis() >= deadline) {
				names = new HashSet();
			} else {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}
		}
		Set returnPlugins = new HashSet();
		Iterator i = names.iterator();
		while (i.hasNext()) {
			String name = (String)i.next();
			PluginCacheEntry plugin = null;
			// Names are matched exactly against the server's current plug-ins, and the scan stops
			// at the first match. Names no longer present are dropped, so the result may be
			// smaller than the selection or empty.
			Iterator j = getDirectoryServerInstance().getPlugins().iterator();
			while (j.hasNext() && (plugin == null)) {
				PluginCacheEntry compPlugin = (PluginCacheEntry)j.next();
				if (compPlugin.getName().equals(name)) {
					plugin = compPlugin;
				}
			}
			if (plugin != null) {
				returnPlugins.add(plugin);
			}
		}
		return returnPlugins;
	}
}
