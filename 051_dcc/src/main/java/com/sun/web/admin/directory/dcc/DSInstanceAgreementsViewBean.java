package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

public class DSInstanceAgreementsViewBean extends	DSInstanceAgreementActionViewBean implements
		IAgreementPreferencesViewBean {
	// Table model
	private DSInstanceAgreementsTableModel _tableModel;

	// Constants for name of the key to be used in the session
	private static final String INFO_PASSER_IN_SESSION = "Info passer";

	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
			+ "/DSInstanceAgreements.jsp";
	private static final String DISPLAY_URL_NOT_RUNNING = ViewBeanUtils
			.getJSPPath()
			+ "/DSInstanceAgreementsNotRunning.jsp";
	private static final String DISPLAY_URL_NOT_ACCESSIBLE = ViewBeanUtils
			.getJSPPath()
			+ "/DSInstanceAgreementsNotAccessible.jsp";

	// The child showed in the error view (noConsumersError or NotASupplierError) 
	private static final String CHILD_NEW_AGREEMENT_ERROR = "NewAgreementError";

	// Table related child
	static final String CHILD_AGREEMENT_ID_HIDDEN = "AgreementIDHidden";
	static final String CHILD_IS_AGREEMENT_ENABLED = "AgreementEnabledHidden";
	static final String CHILD_IS_DESTINATION_INITIALIZING_HIDDEN = "IsDestinationInitializingHidden";
	static final String CHILD_IS_SOURCE_EMPTY_HIDDEN = "IsSourceEmptyHidden";

	// Child used in the preferences view
	private static final String CHILD_PREFERENCES_HREF = "PreferencesHref";
	static final String CHILD_PREFERENCES_VIEW = "PreferencesView";

	static final String CHILD_ALARM = "Alarm";

	// visual cue of the field showing error
	private static final String CHILD_ERROR_LINK_HIDDEN = "ErrorLinkHidden";

	// Wizard names
	private static final String COPY_AGREEMENT_CONFIGURATION_WIZARD_NAME = "CopyAgreementConfigurationWizardName";

	/** The help topic file name */
	private static final String HELP_FILE_NAME = "proc-replication.html";

	public DSInstanceAgreementsViewBean() {
		super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
				DISPLAY_URL_NOT_RUNNING);
	}

	/**
	 * Request handler for the new agreement button. This will enable
	 * submission on the jsp page
	 */
	public void handleTableButton1Request(RequestInvocationEvent event)
			throws ServletException, IOException {
		forwardTo(getRequestContext());
	}

	/**
	 * Request handler for the View Topology button. This will enable
	 * submission on the jsp page
	 */
	public void handleTableButton2Request(RequestInvocationEvent event)
			throws ServletException, IOException {
		forwardTo(getRequestContext());
	}

	/**
	 * Request handler for the action menu. For the table actions 2 to 5 the
	 * selected agreement ids are stored in the session and the page is
	 * redisplayed; other requests are handled by the parent.
	 */
	@Override
	public void handleActionMenuHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		// The selected action arrives as "TableAction" followed by its 1-based number, as built in
		// createAgreementsTableActions; null or any other value goes to the parent handler.
		String value = getDisplayFieldStringValue("ActionMenu");

		if (value == null || !value.startsWith("TableAction")) {
			super.handleActionMenuHrefRequest(event);
		} else {			
			String index = value.substring("TableAction".length());

			// Only actions 2 to 5 hand the selection over through the session; the browser then
			// runs the matching launcher, which reads the ids back with getAgreementsInSession.
			if ((index.equals("2")) || (index.equals("3")) || (index.equals("4"))
					|| (index.equals("5"))) {
				HashSet ids = getSelectedAgreementIDs();
				// The key was generated in beginDisplay and travels in the page session, so the
				// launcher request of the same page finds the same session attribute.
				String id = (String) getPageSessionAttribute(INFO_PASSER_IN_SESSION);
				// Upload the information in the session to enable other
				// viewbean to use it
				getSession().setAttribute(id, ids);

				// Reset the selected action
				setDisplayFieldValue("ActionMenu", null);

				forwardTo(getRequestContext());
			} else
				super.handleActionMenuHrefRequest(event);
		}
	}

	/**
	 * Launch the intialize agreement progress page to carry out the requested
	 * operation on the agreements stored in the session
	 */
	@Override
	public void handleInitializeAgreementLauncherHrefRequest(
			RequestInvocationEvent event) throws ServletException, IOException {
		Set agreements = getAgreementsInSession();
		// An empty set means every selected agreement vanished from the topology cache, or nothing
		// was selected, so an error dialog is shown instead of a progress page.
		if (agreements.size() > 0) {
			// Keyed by target replica, so two selected agreements towards the same replica
			// collapse into one entry; the last one iterated wins and only one initialization runs
			// per replica.
			Map hmReplicas = new HashMap();
			for (Iterator i = agreements.iterator(); i.hasNext();) {
				AgreementCacheEntry ag = (AgreementCacheEntry) i.next();
				hmReplicas.put(ViewBeanUtils.getTargetReplicaForAgreement(ag),
						ag);
			}

			// More than one distinct target replica switches to the aggregate progress page and
			// model, one operation per replica.
			boolean isMultiple = (hmReplicas.size() > 1);
			
			// Create the viewbean
			ProgressViewBean progressPage;
			if (isMultiple) {
				progressPage = (AggregateReplicaProgressViewBean) getViewBean(AggregateReplicaProgressViewBean.class);
			} else {
				progressPage = (ProgressViewBean) getViewBean(ProgressViewBean.class);
			}

			// Create the model
			String progressModelName = "Progress Model"
					+ HtmlUtil.getUniqueValue();
			ProgressModel progressModel = null;
			if (isMultiple) {
				progressModel = new AggregateProgressModel();
			} else {
				progressModel = new ProgressModel();
			}
			progressModel.setValue("Masthead Source",
					"general.dialog.masthead.logo");
			progressModel.setValue("Masthead Alt",
					"agreements.initializeagreement.masthead.altText");
			progressModel
					.setValue("Window Title",
							"agreements.initializeagreement.progress.window.title");
			progressModel.setValue("Page Title",
					"agreements.initializeagreement.progress.page.title");

			// Create the operation and associate the model
			Map hmOperations = new HashMap();
			ProgressModel m = null;
			for (Iterator i = hmReplicas.keySet().iterator(); i.hasNext();) {
				ReplicaCacheEntry rep = (ReplicaCacheEntry) i.next();
				AgreementCacheEntry ag = (AgreementCacheEntry) hmReplicas
						.get(rep);
				InitializeAgreementOperation op = new InitializeAgreementOperation();
				op.setAgreementToInitialize(ag);
				op.setReplica(rep);
				op.setSession(getSession());
				op.setModel(progressModel);
				op.setI18n(getI18n());

				// No need to refresh in AggregateReplica case because it refreshes at the end
				if (isMultiple) {
					// In the aggregate case each operation gets its own model, while the shared
					// aggregate model keeps the operation map; with a single replica the operation
					// reports directly into the page model.
					m = new ProgressModel();
					// Per-operation refresh is turned off because the aggregate model's
					// EndRunnable refreshes once after all operations end.
					op.setDoEndRefresh(false);
					// Store in a map to easily find the right op when there is a click on the link to view the error
					hmOperations.put(ViewBeanUtils.getReplicaID(rep), op);
				} else {
					m = progressModel;
					op.setDoEndRefresh(true);
				}

				// Set the model
				op.setModel(m);
				m.setValue("Operation", op);

				// Operations start before the models are stored in the session, so the progress
				// page may find them already running or finished.
				op.start();
			}

			// For the aggregate replica view
			if (isMultiple) {
				progressModel.setValue("OperationMap", hmOperations);
				progressModel.setValue("EndRunnable", ViewBeanUtils.createRefresher(getSession()));
			}

			progressPage.setPageSessionAttribute("Model Name",
					progressModelName);
			// The model is handed to the progress page through the session under a unique name,
			// letting several progress windows coexist in one session.
			getSession().setAttribute(progressModelName, progressModel);
			progressPage.forwardTo(event.getRequestContext());
		} else {
			forwardToErrorMessage(event,
					"general.agreementdoesnotexist",
					DeleteAgreementOperation.getCloseListeners());
		}
	}

	/**
	 * Handle request on the preferences page link, to show the preferences view
	 */
	public void handlePreferencesHrefRequest(
			RequestInvocationEvent event) throws ServletException, IOException,
			ModelControlException {
		ViewBeanUtils.debug("handlePreferencesHrefRequest");

		// Store the thresold value from the request
		String thresold = ViewBeanUtils.getParameter(
				"Thresold", event.getRequestContext());
		// A missing or non-numeric Thresold parameter keeps the stored threshold and shows the
		// threshold error message; the value is stored in the session before being read back.
		try {
			setThresoldValue((Integer.parseInt(thresold)));
		} catch (NumberFormatException nfe) {
			_errorMessage = getI18n().getMessage("thresoldpreferences.errormessage");
		}

		int value = getThresoldValue();
		// -1 leaves the table untouched; any other value repopulates the table only when it
		// differs from the model's current threshold.
		if (value != -1) {
			DSInstanceAgreementsTableModel model = (DSInstanceAgreementsTableModel) getTableModel();
			// If the thresold value changed, update the table
			if (model.getThresold() != value) {
				model.setThresold(value);
				model.repopulateData(); // Repopulate to redo the list
			}
		}

		// To refresh the agreement view
		forwardTo(getRequestContext());
	}

	/**
	 * Begin display request handler. Generate the key used to pass the
	 * selected agreement ids through the session, and set the javascript of
	 * the buttons and the action menu.
	 */ 
	@Override
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		// Generate this value for the jsp page to append it to the request.
		setPageSessionAttribute(INFO_PASSER_IN_SESSION, String.valueOf(HtmlUtil
				.getUniqueValue()));

		// Javascript for button
		if (getReplica() != null) {
			CCButton b = (CCButton) getChild("TableButton1");
			b.setExtraHtml("onclick=\"javascript: return newAgreementClicked();\"");
			b = (CCButton) getChild("TableButton2");
			b.setExtraHtml("onclick=\"javascript: return viewTopologyClicked();\"");
			WizardLauncherDropDownMenu actionMenu = (WizardLauncherDropDownMenu)  getChild("ActionMenu");
			actionMenu.setAdditionalOnchangeJavascript(createConfirmationJavascriptForAgreementsActionMenu());
		}

		super.beginDisplay(event);
	}

	/** Create the children when the jsp page is used */
	@Override
	protected View createChild(String name) {
		// Children for the preferences view
		if (name.equals(CHILD_PREFERENCES_HREF))
			return new CCHref(this, name, null);
		else if (name.equals(CHILD_NEW_AGREEMENT_ERROR)) {
			return new CCHiddenField(this, name, getNewAgreementError());
		} else if (name.equals("ActionMenu")) {
			WizardLauncherDropDownMenu actionMenu = new WizardLauncherDropDownMenu(
					this, name, null);			
			// Create the model that will generate all the options
			actionMenu.setOptions(createAgreementsTableActions());			
			actionMenu.setLabelForNoneSelected(getSection() + ".noactionselected");

			// Create the hashmap conatining the models
			HashMap hmWizardModels = createAgreementWizardModelsForActionMenu();
			actionMenu.setWizardModels(hmWizardModels);
			return actionMenu;
		} else if (name.equals(CHILD_PREFERENCES_VIEW))
			return new AgreementsPreferencesView(this, name);
		else if (name.equals(CHILD_ERROR_LINK_HIDDEN)) {
			return new CCHiddenField(this, name,
					getI18n().getMessage(getSection() + ".errorlink"));
			}
		else if (name.equals("PageTitle")) {
			View child = super.createChild(name);
			if ((getReplica() != null)) {
				// Set the title message
				String[] arg = { getSuffixDN(), getInstanceName() };
				String msg = getI18n().getMessage(
						getSection() + ".information.label", arg);
				getPageTitleModel().setPageTitleHelpMessage(msg);
			}
			return child;
		} else 
			return super.createChild(name);
	}

	/**
	 * Register children.
	 */
	@Override
	protected void registerChildren() {
		super.registerChildren();

		if (getDirectoryServerInstance() != null) {
			// children displayed in the error view
			registerChild(CHILD_NEW_AGREEMENT_ERROR, CCHiddenField.class);

			// Children for the preferences view
			registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
			registerChild(CHILD_PREFERENCES_VIEW,
					AgreementsPreferencesView.class);

			// This child contains the error link message.
			registerChild(CHILD_ERROR_LINK_HIDDEN, CCHiddenField.class);
			registerChild("ActionMenu",
					WizardLauncherDropDownMenu.class);
		} else {
			// children displayed in the error view
			registerChild(CHILD_NEW_AGREEMENT_ERROR, CCHiddenField.class);

			// Children for the preferences view
			registerChild(CHILD_PREFERENCES_HREF, CCHref.class);
			registerChild(CHILD_PREFERENCES_VIEW,
					AgreementsPreferencesView.class);
		}
	}

	/** Initialize properties. */
	@Override
	protected void initializeProperties() {
		super.initializeProperties();
		setProperty("section", "dsinstanceagreements");
		setProperty("Use Table", Boolean.TRUE);
		setProperty("Use tiled view", Boolean.TRUE);
		setProperty("help file", HELP_FILE_NAME);
	}
	
	/** No xml title model for this viewbean */
	@Override
	protected String getTitleModelXML() {
		return null;
	}

	/**
	 * Create the option for the table action menu.
	 */
	protected OptionList createAgreementsTableActions() {
		OptionList tableActions = new OptionList();
		String section = getSection();

		// Actions
		for (int i = 1; i <= 6; i++)
			tableActions
					.add(new CCOption(section + ".TableAction" + i, "TableAction" + i));

		// Separators
		tableActions.add(1, new CCOptionSeparator());
		tableActions.add(3, new CCOptionSeparator());
		tableActions.add(6, new CCOptionSeparator());
		tableActions.add(8, new CCOptionSeparator());

		return tableActions;
	}

	/** Overwrite the parent to return the type of table model */
	@Override
	protected ActionTableModel getTableModel() {
		// Built lazily so the model name in the page session is read or created only once per view
		// bean instance.
		if (_tableModel == null)
			createTableModel();

		return _tableModel;
	}

	/**
	 * Creates a specific tiled view of type
	 * DSInstanceAgreementsTiledView.
	 * 
	 * @param name
	 *            Name of the child
	 * @return the new tiled view
	 */
	@Override
	protected RequestHandlingTiledViewBase createTiledView(String name) {
		return new DSInstanceAgreementsTiledView(this, getTableModel(), name);
	}

	/** Call when the table model need to be refreshed */
	@Override
	protected void updateContentsForRefresh() {
		((DSInstanceAgreementsTableModel) getTableModel())
				.setReplica(getReplica());
		getTableModel().repopulateData();
		// Table state is restored after repopulating so selections saved by the table are applied
		// to the fresh rows, then cleared.
		restoreTableState();
		unselectTable(getTableModel());
	}

	/** Create the table model */
	private void createTableModel() {
		String modelName = (String) getPageSessionAttribute("Table Model Name");

		// Reusing the name kept in the page session lets the model manager hand back the same
		// table model across requests of the page.
		if (modelName == null) {
			modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
			setPageSessionAttribute("Table Model Name", modelName);
		}

		ModelManager manager = RequestManager.getRequestContext()
				.getModelManager();
		_tableModel = (DSInstanceAgreementsTableModel) manager.getModel(
				DSInstanceAgreementsTableModel.class, modelName);

		int value = getThresoldValue();
		_tableModel.setThresold(value);
		_tableModel.setReplica(getReplica());
		_tableModel.repopulateData();
	}

	/** Get the error message */
	private String getNewAgreementError() {
		String errorMessage = null;
		if (getReplica() != null) {
			// A non-supplier gets the not-a-supplier message before consumers are checked; null
			// means no error to show.
			if (!ViewBeanUtils.isSupplier(getReplica())) {
				errorMessage = getI18n()
						.getMessage(getSection() + ".notasupplier");
			} else if (!(ViewBeanUtils.hasCandidateConsumers(getReplica(),
					getTopologyCache().getAllReplicas()))) {
				String[] arg = { getSuffixDN() };
				errorMessage = getI18n().getMessage(
						getSection() + ".noconsumerserror", arg);
			}
		}

		return errorMessage;
	}

	/** Create hashmap containing the wizard models that will be used */
	private HashMap createAgreementWizardModelsForActionMenu() {
		// Create the hashmap that will contain the models
		HashMap hmWizardModels = new HashMap();
		// Create the copy agreement configuration model
		hmWizardModels.put(new Integer(1),
				createAgreementCopyConfigurationModel());

		return hmWizardModels;
	}

	/** Create the model used to launch the copy agreement configuration wizard */
	private CCWizardWindowModel createAgreementCopyConfigurationModel() {
		getSection();
		// Create the copyConfigurationModel
		CCWizardWindowModel copyConfigurationModel = new CCWizardWindowModel();
		copyConfigurationModel
				.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
		copyConfigurationModel.setValue(
				"wizWinMsthdAlt",
				"agreements.copyagreementconfiguration.masthead.altText");
		copyConfigurationModel
				.setValue(
						"wizWinBaseName",
						"com.sun.web.admin.directory.dcc.resources.Resources");
		copyConfigurationModel.setValue("wizWinBundleId",
				"bundle");
		copyConfigurationModel.setValue("wizWinTitle",
				"agreements.copyagreementconfiguration.title");
		copyConfigurationModel
				.setValue("wizWinHeight", new Integer(800));
		copyConfigurationModel.setValue("wizWinWidth",
				new Integer(1000));
		copyConfigurationModel.setValue("wizPassPageSession",
				"false");
		copyConfigurationModel
				.setValue(
						"wizClassName",
						"com.sun.web.admin.directory.dcc.CopyAgreementConfigurationWizardImpl");
		String uniqueName = COPY_AGREEMENT_CONFIGURATION_WIZARD_NAME
				+ HtmlUtil.getUniqueValue();
		copyConfigurationModel.setValue("wizName", uniqueName);

		// Now handle the agreement id
		WizardLauncherDropDownMenuTag
				.addRequestParameterToNotEncode(CopyAgreementConfigurationWizardImpl.SELECTED_AGREEMENT_ID);
		copyConfigurationModel
				.setValue(CopyAgreementConfigurationWizardImpl.SELECTED_AGREEMENT_ID, "'+getSelectedAgreementID()+'");

		return copyConfigurationModel;
	}

	/**
	 * Set the onchange javascript for the action menu in order to give the
	 * confirmation dialog
	 */
	protected String createConfirmationJavascriptForAgreementsActionMenu() {
		String section = "agreements";
		String confirmDisable = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".confirmdisable"));
		String alreadyDisabled = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".alreadydisabled"));
		String alreadyEnabled = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".alreadyenabled"));
		String confirmInitialize = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".confirminitialize"));
		String agDisabledCannotInitialize = ViewBeanUtils
				.escapeForJavascript(getI18n().getMessage(
						section + ".disabledcannotinitialize"));
		String initializeDestinationStopped = ViewBeanUtils
				.escapeForJavascript(getI18n().getMessage(
						section + ".initializedestinationstopped"));
		String supplierEmpty = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".supplierempty"));
		String alreadyInitializing = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".alreadyinitializing"));
		String confirmDelete = ViewBeanUtils.escapeForJavascript(getI18n()
				.getMessage(section + ".confirmdelete"));

		// selectedIndex counts the "none selected" label as 0, so with the separator layout index
		// 3 is TableAction2, 5 is TableAction3, 6 is TableAction4, 8 is TableAction5 and 10 is
		// TableAction6; any other choice but 1 resets the menu and cancels submission.
		String javascript = "if (this.selectedIndex == 3) {" + 
		"if (checkInitializeAgreement('" + confirmInitialize + "', '"
				+ agDisabledCannotInitialize + "', '"
				+ "', '" + initializeDestinationStopped + "', '"
				+ supplierEmpty + "', '"
				+ alreadyInitializing + "')) { launchInitializeAgreement(); }" + 
				" else {this.selectedIndex = 0; return false;}}" + 
				"else if (this.selectedIndex == 5) {"
				+ "if (checkEnableAgreement('" + alreadyEnabled
				+ "')) { launchEnableAgreement(); } else {this.selectedIndex = 0; return false;}}"
				+ "else if (this.selectedIndex == 6) {"
				+ "if (checkDisableAgreement('" + alreadyDisabled
				+ "', '" + confirmDisable + "')) "
				+ "{ launchDisableAgreement(); } else {this.selectedIndex = 0; return false;}}"
				+ "else if (this.selectedIndex == 8) {"
				+ "if (checkDeleteAgreement('"
				+ confirmDelete + "')) { launchDeleteAgreement(); } else {this.selectedIndex = 0; return false;}}"
				+ "else if (this.selectedIndex == 10) {launchStatus(); this.selectedIndex = 0; return false;}" + 
				  "else if (this.selectedIndex != 1) {this.selectedIndex = 0; return false;}";


		return javascript;
	}

	/**
	 * Get the id of the first selected agreement
	 */
	private String getSelectedAgreementID() {
		String agreementID = null;
		Set ids = getSelectedAgreementIDs();

		// Normally only one element
		if (ids.size() > 0)
			agreementID = (String) ids.iterator().next();

		return agreementID;
	}

	/** Get all the selected agreement ids */
	private HashSet getSelectedAgreementIDs() {
		HashSet ids = new HashSet();

		// Restoring the table state first makes the row selection of the submitted form visible
		// before rows are scanned.
		restoreTableState();
		for (int i = 0; i < getTableModel().getNumRows(); i++) {
			if (getTableModel().isRowSelected(i)) {
				getTableModel().setRowIndex(i);
				String id = (String) getTableModel().getValue(
						CHILD_AGREEMENT_ID_HIDDEN);

				if (id != null) {
					try {
						// Ids are URL-encoded in the hidden field, so they are decoded before
						// being compared with agreement ids; UTF-8 is always supported, so the
						// catch is not expected to run.
						id = URLDecoder.decode(id, "UTF-8");
						ids.add(id);
					} catch (UnsupportedEncodingException e) {
						ViewBeanUtils.debug("UTF-8 encoding is not supported.");
						ViewBeanUtils.debug(e);
					}
				}

			}
		}

		return ids;

	}

	/** Set the thresold value in the session */
	private void setThresoldValue(int value) {
		SuffixesViewBean.setThresoldValue(value, getSession());
	}

	/** Get the thresold value from the session */
	@Override
	public int getThresoldValue() {
		return SuffixesViewBean.getThresoldValue(getSession());
	}

	/*
	 * Return the name of the parent form.
	 */
	public String getParentFormName() {
		return "Form";
	}

	/**
	 * Return the name of the preferences link.
	 */
	public String getParentLinkName() {
		return ViewBeanUtils.getPageName(this.getClass()) + "." + CHILD_PREFERENCES_HREF;
	}

	/** No property sheet model for this viewbean */
	@Override
	protected String getPropertySheetModelXML() {
		return null;
	}

	/** No need to overwrite it for this viewbean */
	@Override
	protected void initContentsOfPropertySheetModel() {

	}

	/** From the agreement id in the ssession, get the agreement */
	private Set getAgreementsInSession() {
		HashSet agreements = new HashSet();
		String id = (String) getPageSessionAttribute(INFO_PASSER_IN_SESSION);

		// Info should be retrieved from the session
		HashSet ids = null;

		// Loops until the ids appear in the session, polling every 100 ms, because the launcher
		// request can arrive before the action menu request that stores them; ids not stored
		// within 30 seconds give an empty set.
		long deadline = System.currentTimeMillis() + 30000;
		while (ids == null) {
			ids = (HashSet) getSession().getAttribute(id);
			if (ids != null) {
				// would not need this information anymore
				getSession().removeAttribute(id);
			} else if (System.currentTimeMillis() >= deadline) {
				ids = new HashSet();
			} else {
				// Wait until the ids are available in the session
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}

		}

		for (Iterator i = ids.iterator(); i.hasNext();) {
			AgreementCacheEntry agreement = ViewBeanUtils.getAgreementForID(
					(String) i.next(), getTopologyCache().getAllAgreements());
			// Ids whose agreement is no longer in the topology cache are skipped.
			if (agreement != null) // Could have disappear between both page
				agreements.add(agreement);
		}

		return agreements;

	}

	/** Return the agreements stored in the session in the handle request */
	@Override
	protected Set getAgreements(RequestInvocationEvent event) {
		return getAgreementsInSession();
	}

}
