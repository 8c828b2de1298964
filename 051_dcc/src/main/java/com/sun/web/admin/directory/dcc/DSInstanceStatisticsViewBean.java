/*
 * Shows monitoring statistics for one directory server instance as three action tables, plus
 * startup and current time fields and an update button that reloads the counters. Each table model
 * is created lazily by its accessor, found again across requests through a name kept in the page
 * session, and bound to the server the page resolves. The tables, alert and time fields are
 * registered only while a server is resolved; without one only the update button exists. Display
 * fills the alert and times, then hands on to the parent's display logic.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

public class DSInstanceStatisticsViewBean
extends DSInstanceGlobalViewBean {
	// The table models.
	private DSStatisticsSummaryTableModel _statisticsSummaryTableModel;
	private DSResourceUsageTableModel _resourceUsageTableModel;
	private DSOpenConnectionsTableModel _openConnectionsTableModel;

	// Error message for the alert; when null the alert is reset.
	private String _errorMessage;

	// Begin general child display view definitions.
	private static final String CHILD_STATISTICS_SUMMARY_TABLE =
			"StatisticsSummaryTable";
	private static final String CHILD_RESOURCE_USAGE_TABLE =
			"ResourceUsageTable";
	private static final String CHILD_OPEN_CONNECTIONS_TABLE =
			"OpenConnectionsTable";
	private static final String CHILD_UPDATE_BUTTON = "UpdateButton";
	private static final String CHILD_STARTUP_TIME_LABEL = "StartupTimeLabel";
	private static final String CHILD_STARTUP_TIME_TEXT = "StartupTimeText";
	private static final String CHILD_CURRENT_TIME_LABEL = "CurrentTimeLabel";
	private static final String CHILD_CURRENT_TIME_TEXT = "CurrentTimeText";
	// End general child display view definitions.

	// The model names.
	private static final String STATISTICS_SUMMARY_MODEL_NAME =
			"DSStatisticsSummaryTableModelName";
	private static final String RESOURCE_USAGE_MODEL_NAME =
			"DSResourceUsageTableModelName";
	private static final String OPEN_CONNECTIONS_MODEL_NAME =
			"DSOpenConnectionsTableModelName";

	// The JSP name.
	private static final String DISPLAY_URL =
			ViewBeanUtils.getJSPPath() + "/DSInstanceStatistics.jsp";
	
	private static final String DISPLAY_URL_NOT_RUNNING =
			ViewBeanUtils.getJSPPath() + "/DSInstanceStatisticsNotRunning.jsp";
	
	private static final String DISPLAY_URL_NOT_ACCESSIBLE =
			ViewBeanUtils.getJSPPath() + "/DSInstanceStatisticsNotAccessible.jsp";
	

	// The help file.
	private static final String HELP_FILE_NAME = "proc-server.html";

	// The children.
	private static final String CHILD_ALERT = "Alert";

	public DSInstanceStatisticsViewBean() {
		super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
	}

	// Event handlers.
	public void handleUpdateButtonRequest(RequestInvocationEvent event) {
		// Reloads the server's monitoring counters, repopulates all three tables and redisplays
		// this page.
		DSServerCacheEntry server = getDirectoryServerInstance();
		if (server != null) {
			server.loadMonitoringCounters();
			updateContentsForRefresh();
			forwardTo(event.getRequestContext());
		} else {
			// With no server resolved there is nothing to refresh, so control goes back to the
			// calling page instead.
			forwardToCaller(event.getRequestContext());
		}
	}

	// This is the first event called after a request and before the
	// rendering of the page.
	public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		DSServerCacheEntry server = getDirectoryServerInstance();
		// Guarded because the alert and time fields are registered only with a server, and
		// getStartupTime and getCurrentTime dereference the server without a null check.
		if (server != null) {
			// A null message clears any earlier alert; any other value is shown as an error under
			// the general error summary text.
			if (_errorMessage == null)
				resetAlertMessage();
			else
				setAlertMessage("error",
						getI18n().getMessage("general.error.summary"),
						_errorMessage);
			setDisplayFieldValue(CHILD_STARTUP_TIME_TEXT, getStartupTime());
			setDisplayFieldValue(CHILD_CURRENT_TIME_TEXT, getCurrentTime());
		}
		super.beginDisplay(event);
	}

	// This method refreshes the content of the page.
	protected void updateContentsForRefresh() {
		// Each model's data is reloaded first and its table state restored right after it, table
		// by table in a fixed order.
		getDSStatisticsSummaryTableModel().repopulateData();
		restoreTableState(CHILD_STATISTICS_SUMMARY_TABLE);
		getDSResourceUsageTableModel().repopulateData();
		restoreTableState(CHILD_RESOURCE_USAGE_TABLE);
		getDSOpenConnectionsTableModel().repopulateData();
		restoreTableState(CHILD_OPEN_CONNECTIONS_TABLE);
	}

	// This method creates the child view with the given name.
	protected View createChild(String name) {
		View child = null;
		// Explicit names are matched first; anything else is offered to each table model in turn,
		// and the first model claiming it builds it.
		if (name.equals(CHILD_STATISTICS_SUMMARY_TABLE)) {
			child = new CCActionTable(
					this, getDSStatisticsSummaryTableModel(), name);
		} else if (name.equals(CHILD_RESOURCE_USAGE_TABLE)) {
			child = new CCActionTable(
					this, getDSResourceUsageTableModel(), name);
		} else if (name.equals(CHILD_OPEN_CONNECTIONS_TABLE)) {
			child = new CCActionTable(
					this, getDSOpenConnectionsTableModel(), name);
		} else if (name.equals(CHILD_UPDATE_BUTTON)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_STARTUP_TIME_LABEL) ||
				name.equals(CHILD_CURRENT_TIME_LABEL)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_STARTUP_TIME_TEXT) ||
				name.equals(CHILD_CURRENT_TIME_TEXT)) {
			child = new CCStaticTextField(this, name, null);
		} else if (getDSStatisticsSummaryTableModel().isChildSupported(name)) {
			child = getDSStatisticsSummaryTableModel().createChild(this, name);
		} else if (getDSResourceUsageTableModel().isChildSupported(name)) {
			child = getDSResourceUsageTableModel().createChild(this, name);
		} else if (getDSOpenConnectionsTableModel().isChildSupported(name)) {
			child = getDSOpenConnectionsTableModel().createChild(this, name);
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	// This method initializes any properties used by the view bean.
	protected void initializeProperties() {
		super.initializeProperties();
		setProperty("section", "dsinstancestatistics");
		setProperty("Use Table", Boolean.FALSE);
		setProperty("help file", HELP_FILE_NAME);
	}

	// This method will register any views added to the child view.
	public void registerChildren() {
		super.registerChildren();
		// Tables, alert, labels and time fields are registered only when a directory server is
		// resolved, which keeps beginDisplay's non-null branch and these children in step.
		if (getDirectoryServerInstance() != null) {
			registerChild(CHILD_STATISTICS_SUMMARY_TABLE, CCActionTable.class);
			registerChild(CHILD_RESOURCE_USAGE_TABLE, CCActionTable.class);
			registerChild(CHILD_OPEN_CONNECTIONS_TABLE, CCActionTable.class);
			registerChild(CHILD_UPDATE_BUTTON, CCButton.class);
			registerChild(CHILD_ALERT, CCAlertInline.class);
			registerChild(CHILD_STARTUP_TIME_LABEL, CCLabel.class);
			registerChild(CHILD_CURRENT_TIME_LABEL, CCLabel.class);
			registerChild(CHILD_STARTUP_TIME_TEXT, CCStaticTextField.class);
			registerChild(CHILD_CURRENT_TIME_TEXT, CCStaticTextField.class);
			// Each table model adds its own column children here, and createChild later routes
			// those names back to the same model.
			getDSStatisticsSummaryTableModel().registerChildren(this);
			getDSResourceUsageTableModel().registerChildren(this);
			getDSOpenConnectionsTableModel().registerChildren(this);
		} else {
			// Only the button is kept without a server; pressing it reaches
			// handleUpdateButtonRequest, which forwards to the caller.
			registerChild(CHILD_UPDATE_BUTTON, CCButton.class);
		}
	}

	// Begin the table model accessor methods.
	private DSStatisticsSummaryTableModel getDSStatisticsSummaryTableModel() {
		// The field caches the model for this view bean's lifetime, so creation, including its
		// first repopulateData, happens at most once per instance.
		if (_statisticsSummaryTableModel == null) {
			createDSStatisticsSummaryTableModel();
		}
		return _statisticsSummaryTableModel;
	}

	private DSResourceUsageTableModel getDSResourceUsageTableModel() {
		if (_resourceUsageTableModel == null) {
			createDSResourceUsageTableModel();
		}
		return _resourceUsageTableModel;
	}

	private DSOpenConnectionsTableModel getDSOpenConnectionsTableModel() {
		if (_openConnectionsTableModel == null) {
			createDSOpenConnectionsTableModel();
		}
		return _openConnectionsTableModel;
	}
	// End the table model accessor methods.

	// Begin the table model create methods.
	private void createDSStatisticsSummaryTableModel() {
		// The page-session attribute keyed by the constant holds the model's actual name, so later
		// requests of the same page get the same model from the ModelManager.
		String modelName = (String)
		getPageSessionAttribute(STATISTICS_SUMMARY_MODEL_NAME);
		if (modelName == null) {
			// On first use the name is the constant followed by a unique value, for example the
			// constant plus a generated suffix.
			modelName = STATISTICS_SUMMARY_MODEL_NAME +
			HtmlUtil.getUniqueValue();
			setPageSessionAttribute(STATISTICS_SUMMARY_MODEL_NAME, modelName);
		}
		ModelManager modelManager =
			RequestManager.getRequestContext().getModelManager();
		_statisticsSummaryTableModel = (DSStatisticsSummaryTableModel)
		modelManager.getModel(
				DSStatisticsSummaryTableModel.class, modelName);
		// The server may be null here when the page has no directory server; the model receives it
		// as is before its first repopulation.
		_statisticsSummaryTableModel.setInstance(getDirectoryServerInstance());
		_statisticsSummaryTableModel.repopulateData();
	}

	private void createDSResourceUsageTableModel() {
		String modelName = (String)
		getPageSessionAttribute(RESOURCE_USAGE_MODEL_NAME);
		if (modelName == null) {
			modelName = RESOURCE_USAGE_MODEL_NAME +
			HtmlUtil.getUniqueValue();
			setPageSessionAttribute(RESOURCE_USAGE_MODEL_NAME, modelName);
		}
		ModelManager modelManager =
			RequestManager.getRequestContext().getModelManager();
		_resourceUsageTableModel = (DSResourceUsageTableModel)
		modelManager.getModel(
				DSResourceUsageTableModel.class, modelName);
		_resourceUsageTableModel.setInstance(getDirectoryServerInstance());
		_resourceUsageTableModel.repopulateData();
	}

	private void createDSOpenConnectionsTableModel() {
		String modelName = (String)
		getPageSessionAttribute(OPEN_CONNECTIONS_MODEL_NAME);
		if (modelName == null) {
			modelName = OPEN_CONNECTIONS_MODEL_NAME +
			HtmlUtil.getUniqueValue();
			setPageSessionAttribute(OPEN_CONNECTIONS_MODEL_NAME, modelName);
		}
		ModelManager modelManager =
			RequestManager.getRequestContext().getModelManager();
		_openConnectionsTableModel = (DSOpenConnectionsTableModel)
		modelManager.getModel(
				DSOpenConnectionsTableModel.class, modelName);
		_openConnectionsTableModel.setInstance(getDirectoryServerInstance());
		_openConnectionsTableModel.repopulateData();
	}
	// End the table model create methods.

	// Begin helper methods.
	private String getStartupTime() {
		// Reads the first value of the server's start-time property; a missing or empty value
		// shows the localized not-available text, otherwise the value is formatted as a date and
		// time.
		String startupTime = (String)
		ViewBeanUtils.getFirstValue(
				getDirectoryServerInstance().getProperties(), "start-time");
		if ((startupTime == null) || (startupTime.length() == 0)) {
			startupTime = getI18n().getMessage("general.notavailable");
		} else {
			startupTime = ViewBeanUtils.formatDateTime(startupTime);
		}
		return startupTime;
	}

	private String getCurrentTime() {
		// Same rule as getStartupTime, applied to the current-time property.
		String currentTime = (String)
		ViewBeanUtils.getFirstValue(
				getDirectoryServerInstance().getProperties(), "current-time");
		if ((currentTime == null) || (currentTime.length() == 0)) {
			currentTime = getI18n().getMessage("general.notavailable");
		} else {
			currentTime = ViewBeanUtils.formatDateTime(currentTime);
		}
		return currentTime;
	}
	// End helper methods.
}
