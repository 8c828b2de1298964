package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Wizard model
 */
public class NewSuffixWizardImpl
    implements WizardInterface, WizardInterfaceExt
{
    //
    // private member
    //
    private String _name;
    private CCI18N _i18n;


    protected Model _model;


    //
    // resource key prefix
    //
    private final String SECTION = "newsuffixwizard";


    //
    // Mapping between a pageid and other wizard attributes
    //
    protected Map _stepClass;
    protected Map _stepTitle;
    protected Map _stepText;
    protected Map _stepInstructions;
    protected Map _stepHelp;
    protected Map _stepNext;

    //
    // Pages IDs
    //
    protected static final String INFORMATION_ID                = "1";
    protected static final String REPLICATION_ID                = "2";
    protected static final String SERVERS_NO_REPLICATION_ID    = "3";
    protected static final String SERVERS_REPLICATION_ID       = "4";
    // 5 is reserved for AGREEMENTS_ID + agreement number
    protected static final String AGREEMENTS_ID                  = "5";
    protected static final String DATABASE_ID                   = "6";
    protected static final String DATA_ID                       = "7";
    protected static final String SETTINGS_CLONE_REPLICATION_ID = "8";
    protected static final String SETTINGS_REPLICATION_ID       = "9";
    protected static final String SETTINGS_NO_REPLICATION_ID    = "10";
    protected static final String SUMMARY_CLONE_REPLICATION_ID  = "11";
    protected static final String SUMMARY_REPLICATION_ID        = "12";
    protected static final String SUMMARY_NO_REPLICATION_ID     = "13";



    //
    // Model properties
    //

    // Pages properties
    static final String REPLICAS_TO_CLONE   = "Replicas to clone";
    static final String SERVER_IDS          = "Servers ids";
    static final String SUPPLIER_LIST       = "Supplier list";
    static final String MASTER_LIST         = "Master list";
    static final String HUB_LIST            = "Hub list";
    static final String CONSUMER_LIST       = "Consumer list";
    static final String MODEL_ID            = "Model Id";
    static final String CURRENT_SUPPLIER_ID = "Supplier Id";

    // Intra wizard properties
    private static final String PREVIOUS_SUFFIX_DN = "Previous Suffix DN";
    private static final String PREVIOUS_REPLICATION_MODE =
	"Previous Repl Mode";

    /** Server ID */
    public static final String SELECTED_SERVER_ID = "SelectedServerID";


    public NewSuffixWizardImpl() {
    }

    public NewSuffixWizardImpl(RequestContext requestContext) {
	_model = new WizardPageModel();

	// Generate unique model id
	_model.setValue(MODEL_ID, "NewSuffixModel"+HtmlUtil.getUniqueValue());

	// Save server id if provided
	String selectedServerID = ViewBeanUtils.getParameter(SELECTED_SERVER_ID,
							     requestContext);
	// The server id is stored only if the request supplies one.
	if (selectedServerID != null) {
	    _model.setValue(SELECTED_SERVER_ID, selectedServerID);
	}

	// Populate steps data
	populateData();
    }

    // --- Static

    public static WizardInterface create(RequestContext requestContext)
    {
	NewSuffixWizardImpl wiz = new NewSuffixWizardImpl(requestContext);

	return wiz;
    }


    //
    // Implementation of WizardInterface
    //


    /**
     * Return the view bean name of the jsp page.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the name of the view bean.
     */
    public String getPageName(String pageId)
    {
	return null;
    }

    /**
     * Get the Model for a specific page.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the model for a page.
     */
    public Model getPageModel(String pageId)
    {
	// Agreement pages
	if (pageId.startsWith("5")) {
	    // init it with supplier id
	    setCurrentSupplierInModel(pageId);
	}

	// Always return the model of the wizard
	// There is one and only one model per wizard
	return _model;
    }

    /**
     * Return the full jsp page name for a pageId.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the full jsp page name for a pageId.
     */
    public Class getPageClass(String pageId)
    {
	// Every agreement page, whatever its index, shares the single view class registered under "5".
	if (pageId.startsWith("5")) {
	    pageId = AGREEMENTS_ID;
	}

	return (Class) _stepClass.get(pageId);
    }

    /**
     * Return the ID of the first page of the wizard.
     *
     *
     * @return the ID of the first page.
     */
    public String getFirstPageId()
    {
	return INFORMATION_ID;
    }

    /**
     * Based on pageID, find and return the next pageID.
     *
     *
     * @param pageID Page ID.
     *
     *
     * @return the next pageID.
     */
    public String getNextPageId(String pageID)
    {
	String nextPageId = null;

	try {
	    // Information -> Replication
	    if (pageID.equals(INFORMATION_ID)) {
		nextPageId = REPLICATION_ID;
	    }
	    // Replication -> Servers (replication)
	    //                Servers (no replication)
	    //                Settings (clone replication)
	    else if (pageID.equals(REPLICATION_ID)) {
		if (isReplicationTopology()) {
		    nextPageId = SERVERS_REPLICATION_ID;
		} else if (isCloneTopology()) {
		    // Set settings with clone replication.
		    nextPageId = SETTINGS_CLONE_REPLICATION_ID;
		} else {
		    nextPageId = SERVERS_NO_REPLICATION_ID;
		}
	    }
	    // Servers (no replication) -> Settings (no replication)
	    else if (pageID.equals(SERVERS_NO_REPLICATION_ID)) {
		nextPageId = SETTINGS_NO_REPLICATION_ID;
	    }
	    // Servers (replication) -> Settings (replication)
	    //                           or Agreements * n
	    else if (pageID.equals(SERVERS_REPLICATION_ID)) {
		// Without full connect there is one agreement page per supplier, starting at "50".
		boolean fullConnect = isFullConnect();
		if (fullConnect) {
		    nextPageId = SETTINGS_REPLICATION_ID;
		} else {
		    // First agreement page
		    nextPageId = "50";
		}
	    }
	    // Database -> Data
	    else if (pageID.equals(DATABASE_ID)) {
		nextPageId = DATA_ID;
	    }
	    // Data -> Summary (replication)
	    //         Summary (clone replication)
	    //         Summary (no replication)
	    else if (pageID.equals(DATA_ID)) {
		if(isReplicationTopology()) {
		    nextPageId = SUMMARY_REPLICATION_ID;
		}
		else if (isCloneTopology()) {
		    nextPageId = SUMMARY_CLONE_REPLICATION_ID;
		} else {
		    nextPageId = SUMMARY_NO_REPLICATION_ID;
		}
	    }
	    // Agreement[i] -> Agreement[i+1] or Settings (replication)
	    else if (pageID.startsWith("5")) {
		// The last agreement page leads to Settings; earlier ones lead to the next index.
		if (isLastAgreement(pageID))
		    nextPageId = SETTINGS_REPLICATION_ID;
		else
		    nextPageId = getNextAgreementPageId(pageID);
	    }
	    // Settings with clone replication -> Database
	    else if (pageID.equals(SETTINGS_CLONE_REPLICATION_ID)) {
		nextPageId = DATABASE_ID;
	    }
	    // Settings with replication -> Database
	    else if (pageID.equals(SETTINGS_REPLICATION_ID)) {
		nextPageId = DATABASE_ID;
	    }
	    // Settings with no replication -> Database
	    else if (pageID.equals(SETTINGS_NO_REPLICATION_ID)) {
		nextPageId = DATABASE_ID;
	    }
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getNextPageId");
	    ViewBeanUtils.debug(ex);
	}

	return nextPageId;
    } // getNextPageId()

    /**
     * Retrieve the property name of the wizard.
     *
     *
     * @return the property name of the wizard.
     */
    public String getName()
    {
	// The name is generated once and then reused, and setName ignores its argument.
	if(_name == null)
	    _name = "NewSuffixWizardImpl"+HtmlUtil.getUniqueValue();
	return _name;
    }

    /**
     * Set the wizard property name.
     *
     *
     * @param name property name for the wizard.
     */
    public void setName(String name)
    {
    }

    /**
     * Warn the user on property name when revisiting page.
     *
     *
     * @return true for warning; otherwise false.
     */
    public boolean warnOnRevisitStep()
    {
	return false;
    }

    /**
     * Retrieve the locale specific resource bundle name.
     *
     *
     * @return the resource bundle name.
     */
    public String getResourceBundle()
    {
	return "com.sun.web.admin.directory.dcc.resources"+"."+"Resources";
    }

    /**
     * Retrieve the wizard title.
     *
     *
     * @return the wizard title.
     */
    public String getTitle()
    {
	return SECTION+".title";
    }

    /**
     * Return the wizard title.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the wizard title.
     */
    public String getStepTitle(String pageId)
    {
	String title = null;
	try {

	    // Agreement pages have no fixed title; it is built from the supplier at this page's index,
	    // with different wording for masters and hubs.
	    if (pageId.startsWith("5")) {
		int index = getIndexForPageId(pageId);
		String id = (String)getSuppliersList().get(index);

		DSServerCacheEntry server =
		    ViewBeanUtils.getDirectoryServerForID(id,
							  getTopologyCache().
							  getAllDSServers());
		String[] arg = {ViewBeanUtils.getHostShortDisplay(server,
								  getI18n())};

		if (isMasterInNewTopology(id)) {
		    title = getI18n().getMessage(SECTION +
						 ".agreements.master.title",
						 arg);
		} else {
		    title = getI18n().getMessage(SECTION +
						 ".agreements.hub.title",
						 arg);
		}
	    } else
		title = (String)_stepTitle.get(pageId);
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getStepTitle");
	    ViewBeanUtils.debug(ex);
	}

	return title;
    }

    /**
     * Retrieve a copy of all pageIds after pageId.
     *
     *
     * @param currentPageId the ID of the page.
     *
     *
     * @return a copy of all pageIds after pageId. 
     * <br>
     * If pageId is the last page in the wizard, return null. 
     */
    public String[] getFuturePages(String currentPageId)
    {
	String[] futurePages = null;

	try {

	    // Information -> Replication + pages after Replication
	    if (currentPageId.equals(INFORMATION_ID)) {
		// The list is Replication followed by whatever follows Replication.
		String[] f = getFuturePages(REPLICATION_ID);
		futurePages = new String[f.length+1];
		futurePages[0] = REPLICATION_ID;
		for (int i = 1; i < futurePages.length; i++)
		    futurePages[i] = f[i-1];
	    }
	    // Replication -> pages after one of the topology choices
	    else if (currentPageId.equals(REPLICATION_ID)) {
		// When no option has been chosen yet, the replication path is shown as the default future.
		Object replicationOption =
		    _model.getValue("ReplicationRadio");
		if (replicationOption == null)
		    futurePages = new String[] {SETTINGS_REPLICATION_ID,
						DATABASE_ID,
						DATA_ID,
						SUMMARY_REPLICATION_ID};
		else if (isReplicationTopology()) {
		    futurePages = new String[] {SETTINGS_REPLICATION_ID,
						DATABASE_ID,
						DATA_ID,
						SUMMARY_REPLICATION_ID};
		} else if (replicationOption.
			   equals("newsuffixreplicationpage.clonereplication"))
		{
		    futurePages = new String[] {SETTINGS_CLONE_REPLICATION_ID,
						DATABASE_ID,
						DATA_ID,
						SUMMARY_CLONE_REPLICATION_ID};

		} else if (replicationOption.
			   equals("newsuffixreplicationpage.noreplication"))
		{
		    futurePages = new String[] {SETTINGS_NO_REPLICATION_ID,
						DATABASE_ID,
						DATA_ID,
						SUMMARY_NO_REPLICATION_ID};
		} else {
		    ViewBeanUtils.debug("getFuturePages "+
			  "unknown replicationOption: "+replicationOption);
		    // An unknown option throws, and the catch below turns the result into null.
		    throw new IllegalArgumentException("NewSuffixWizardImpl."+
						       "getFuturePages() "+
						       "unknown replication "+
						       "option: "+
						       replicationOption);
		}
	    }
	    // Servers (no replication) ->
	    //                    Settings (no replication), Database, Data,
	    //                    Summary (no replication)
	    else if (currentPageId.equals(SERVERS_NO_REPLICATION_ID)) {
		futurePages = new String[] {SETTINGS_NO_REPLICATION_ID,
					    DATABASE_ID,
					    DATA_ID,
					    SUMMARY_NO_REPLICATION_ID};

	    }
	    // Servers (replication) ->
	    //    Settings (replication), Database, Data, Summary (replication)
	    else if (currentPageId.equals(SERVERS_REPLICATION_ID)) {
		// Called for its side effect of caching the supplier list before agreement pages are
		// numbered.
		getSuppliersList(); // To get corect page order
		futurePages = new String[] {SETTINGS_REPLICATION_ID,
					    DATABASE_ID,
					    DATA_ID,
					    SUMMARY_REPLICATION_ID};
	    }
	    // Agreement -> remaining agreements, Settings (replication),
	    //              Summary (replication)
	    else if (currentPageId.startsWith("5")) {
		// For N suppliers and agreement index i, the array holds the remaining N-1-i agreement
		// pages plus Settings and Summary, which is N-i+1 slots. With 3 suppliers at page "50",
		// that is {"51","52",Settings,Summary}, four entries. Database and Data are not listed
		// here.
		List suppliers = getSuppliersList();
		int index = getIndexForPageId(currentPageId);
		futurePages = new String[suppliers.size()-index+1];
		int currentIndex = 0;
		for (currentIndex = 0;
		     currentIndex < suppliers.size()-1-index;
		     currentIndex++)
		    futurePages[currentIndex]="5"+String.valueOf(currentIndex+
								 index+1);
		futurePages[currentIndex] = SETTINGS_REPLICATION_ID;
		futurePages[currentIndex+1] = SUMMARY_REPLICATION_ID;
	    }
	    // Database -> Data, Summary
	    else if (currentPageId.equals(DATABASE_ID)) {
		String nextPageId;
		if (isReplicationTopology()) {
		    nextPageId = SUMMARY_REPLICATION_ID;
		} else if (isCloneTopology()) {
		    nextPageId = SUMMARY_CLONE_REPLICATION_ID;
		} else {
		    nextPageId = SUMMARY_NO_REPLICATION_ID;
		}
		futurePages = new String[] {DATA_ID,
					    nextPageId};
	    }
	    // Data -> Summary
	    else if (currentPageId.equals(DATA_ID)) {
		String nextPageId;
		if (isReplicationTopology()) {
		    nextPageId = SUMMARY_REPLICATION_ID;
		} else if (isCloneTopology()) {
		    nextPageId = SUMMARY_CLONE_REPLICATION_ID;
		} else {
		    nextPageId = SUMMARY_NO_REPLICATION_ID;
		}
		futurePages = new String[] {nextPageId};

	    }
	    // Settings with no replication -> Database, Data, Summary
	    else if (currentPageId.equals(SETTINGS_NO_REPLICATION_ID)) {
		futurePages = new String[] {DATABASE_ID,
					    DATA_ID,
					    SUMMARY_NO_REPLICATION_ID};
	    }
	    // Settings with clone replication -> Database, Data, Summary
	    else if (currentPageId.equals(SETTINGS_CLONE_REPLICATION_ID)) {
		futurePages = new String[] {DATABASE_ID,
					    DATA_ID,
					    SUMMARY_CLONE_REPLICATION_ID};
	    }
	    // Settings with replication -> Database, Data, Summary
	    else if (currentPageId.equals(SETTINGS_REPLICATION_ID)) {
		futurePages = new String[] {DATABASE_ID,
					    DATA_ID,
					    SUMMARY_REPLICATION_ID};
	    }
	    // Never reached: Database is handled above
	    else if (currentPageId.equals(DATABASE_ID)) {
		if (isReplicationTopology())
		    futurePages = new String[] {DATA_ID,
						SUMMARY_REPLICATION_ID};
		else if (isCloneTopology())
		    futurePages = new String[] {DATA_ID,
						SUMMARY_CLONE_REPLICATION_ID};
		else
		    futurePages = new String[] {DATA_ID,
						SUMMARY_NO_REPLICATION_ID};
	    }
	    // Never reached: Data is handled above
	    else if (currentPageId.equals(DATA_ID)) {
		if (isReplicationTopology())
		    futurePages = new String[] {SUMMARY_REPLICATION_ID};
		else if (isCloneTopology())
		    futurePages = new String[] {SUMMARY_CLONE_REPLICATION_ID};
		else
		    futurePages = new String[] {SUMMARY_NO_REPLICATION_ID};
	    }
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getFuturePages");
	    ViewBeanUtils.debug(ex);
	}

	return futurePages;
    }

    /**
     * Retrieve a copy of all the steps after pageId.
     *
     *
     * @param currentPageId the ID of the page.
     *
     *
     * @return a copy of all the steps after pageId. 
     * <br>
     * If pageId is the last page in the wizard, return null. 
     */
    public String[] getFutureSteps(String currentPageId)
    {
	String[] futureSteps = null;

	try {
	    String[] futurePages = getFuturePages(currentPageId);

	    if (futurePages != null) {
		futureSteps = new String[futurePages.length];

		List list = getSuppliersList();

		for (int i=0; i<futureSteps.length; i++) {
		    // Agreement ids are resolved through the supplier list just as getStepText resolves
		    // them.
		    if (futurePages[i].startsWith("5")) {
			int index = getIndexForPageId(futurePages[i]);
			String id = (String)list.get(index);
			DSServerCacheEntry server =
			    ViewBeanUtils.getDirectoryServerForID(id,
								  getTopologyCache().
								  getAllDSServers());
			String[] arg = {ViewBeanUtils.getHostShortDisplay(server,
									  getI18n())};

			if (isMasterInNewTopology(id)) {
			    futureSteps[i] = getI18n().getMessage(SECTION +
								  ".agreements.master.step",
								  arg);
			} else {
			    futureSteps[i] = getI18n().getMessage(SECTION +
								  ".agreements.hub.step",
								  arg);
			}
		    } else
			futureSteps[i] =
			    (String)_stepText.get(futurePages[i]);
		}
	    }
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getFutureSteps");
	    ViewBeanUtils.debug(ex);
	}

	return futureSteps;
    }

    /**
     * Retrieve the step instruction based on current pageId.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the instruction for the step.
     */
    public String getStepInstruction(String pageId)
    {
	String instructions = null;

	try {

	    if (pageId.startsWith("5")) {
		int index = getIndexForPageId(pageId);
		String id = (String)getSuppliersList().get(index);

		DSServerCacheEntry server =
		    ViewBeanUtils.getDirectoryServerForID(id,
							  getTopologyCache().
							  getAllDSServers());
		String[] arg = {ViewBeanUtils.getHostShortDisplay(server,
								  getI18n())};

		if (isMasterInNewTopology(id)) {
		    instructions = getI18n().getMessage(SECTION +
							".agreements.master.instructions",
							arg);
		} else {
		    instructions = getI18n().getMessage(SECTION +
							".agreements.hub.instructions",
							arg);
		}
	    } else
		instructions = (String)_stepInstructions.get(pageId);
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getStepInstruction");
	    ViewBeanUtils.debug(ex);
	}

	return instructions;
    }

    /**
     * Return the text that will appear on the left pane.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the text that will appear on the left pane.
     */
    public String getStepText(String pageId)
    {
	String text = null;

	try {

	    if (pageId.startsWith("5")) {
		int index = getIndexForPageId(pageId);
		String id = (String)getSuppliersList().get(index);

		DSServerCacheEntry server =
		    ViewBeanUtils.getDirectoryServerForID(id,
							  getTopologyCache().
							  getAllDSServers());
		String[] arg = {ViewBeanUtils.getHostShortDisplay(server,
								  getI18n())};

		if (isMasterInNewTopology(id)) {
		    text = getI18n().getMessage(SECTION +
						".agreements.master.step",
						arg);
		} else {
		    text = getI18n().getMessage(SECTION +
						".agreements.hub.step",
						arg);
		}
	    } else
		text = (String)_stepText.get(pageId);
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getStepText");
	    ViewBeanUtils.debug(ex);
	}

	return text;
    }

    /**
     * Return an array of help file name(s). 
     * For cross reference in GLOBAL_HELP_INDEX.xml if global help is used.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return an array of help file name(s). 
     * For cross reference in GLOBAL_HELP_INDEX.xml if global help is used.
     */
    public String[] getStepHelp(String pageId)
    {
	// All agreement pages share the help entry registered under "5".
	if (pageId.startsWith("5")) {
	    pageId = AGREEMENTS_ID;
	}

	return (String[])_stepHelp.get(pageId);
    }

    /**
     * Check to see if pageId is the last wizard page needed and does not need
     * to utilize steps after it.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return true if pageId is the last page in the wizard; otherwise false.
     */
    public boolean isFinishPageId(String pageId)
    {
	// If one of the Summary page is reached, this is the end !
	return SUMMARY_CLONE_REPLICATION_ID.equals(pageId) ||
	    SUMMARY_REPLICATION_ID.equals(pageId) ||
	    SUMMARY_NO_REPLICATION_ID.equals(pageId);
    }

    /**
     * Determine if the wizard has any previous page to leave the current page.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return true if current page has any previous pages other than close; 
     * otherwise false.
     */
    public boolean hasPreviousPageId(String pageId)
    {
	// The first page has no previous page
	return !INFORMATION_ID.equals(pageId);
    }

    /**
     * Check to see if it is OK to close this wizard.
     *
     *
     * @param wizardName The name of the wizard.
     *
     *
     * @return true if OK; or abort and set errorDetail to the reason.
     */
    public boolean done(String wizardName)
    {
	return true;
    }

    /**
     * Check to see if form values of current page is valid or not.
     *
     *
     * @param wizardEvent The choice made by user from the current page.
     *
     *
     * @return true if choice is accepted; otherwise stay in the same page.
     */
    public boolean nextStep(WizardEvent wizardEvent)
    {
	boolean isValid = false;


	// Validate input
	WizardPage view = (WizardPage)wizardEvent.getView();
	String emsg = view.getErrorMsg();
	isValid = (emsg == null);
	if (!isValid) {
	    wizardEvent.setSeverity(0);
	    wizardEvent.setErrorMessage(emsg);
	}

	// If valid input
	if (isValid) {

	    String pageId = wizardEvent.getPageId();

	    // Information->...
	    if (pageId.equals(INFORMATION_ID)) {
		// ... reset server add/remove models if the suffix DN changed
		resetAddRemoveModelsIfNecessary();
	    }

	    // Runs even when the page is Information, because the earlier if has no else.
	    if (pageId.equals(REPLICATION_ID)) {
		resetReplicationAddRemoveIfNecessary();
	    }

	    // Servers with replication -> other pages
	    else if (pageId.equals(SERVERS_REPLICATION_ID)) {
		resetSuppliersListIfNecessary();
	    }
	    // Server list page -> pages the requires the list of servers
	    if(DATABASE_ID.equals(getNextPageId(pageId)))
	    {
	      resetListOfServersIfNecessary();
	    }
	}

	return isValid;

    }

    /**
     * Check to see if form values of current page is valid or not.
     * The wizard architecture guarantees that all data
     *  retrieved can be used for operating previous page.
     *
     *
     * @param wizardEvent Take action based on the name of the previous step.
     *
     *
     * @return true if choice is accepted; otherwise stay in the same page.
     */
    public boolean previousStep(WizardEvent wizardEvent) {
	// Going back is refused only from the first page.
	boolean isValid = !wizardEvent.getPageId().equals(getFirstPageId());

	if (isValid) {
	    String pageId = wizardEvent.getPageId();

	    if (SERVERS_REPLICATION_ID.equals(pageId)) {
		resetSuppliersListIfNecessary();
	    }
	    // Returning from Database also refreshes the stored server set.
	    if(DATABASE_ID.equals(pageId))
	    {
	      resetListOfServersIfNecessary();
	    }
	}

	return isValid;
    }

    /**
     * goto the specific 'step'. Step boundary will be checked.
     *
     *
     * @param wizardEvent name of the step user wants to go.
     *
     *
     * @return true if user is allow to go to 'step'; 
     * otherwise stay in the same page.
     */
    public boolean gotoStep(WizardEvent wizardEvent)
    {
	// Landing on the replication servers page re-checks whether the supplier list is stale.
	if (wizardEvent.getPageId().equals(SERVERS_REPLICATION_ID)) {
	    resetSuppliersListIfNecessary();
	}

	return true;
    }

    /**
     * Check to see if it is OK to go to finish page.
     *
     *
     * @param wizardEvent The choice made by user for Finish.
     *
     *
     * @return true if OK; or false plus message to get end-user's confirmation.
     */
    public boolean finishStep(WizardEvent wizardEvent)
    {
	// Start the operation and forward to the progress page
	RequestContext requestContext = wizardEvent.getRequestContext();
	ViewBeanManager vbManager = requestContext.getViewBeanManager();

	// Instantiate op + set props
	NewSuffixOperation op = new NewSuffixOperation();

	HttpSession session = getSession();
	op.setSession(session);

	op.setI18n(getI18n());
	
	op.setWizardModel(_model);

	// Instantiate progress model / view bean
	String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();

	// The operation supplies its own progress model, and the wizard model is passed in before the
	// start call.
	ProgressModel progressModel = op.getModel();
	progressModel.setValue("Masthead Source",
			       "general.dialog.masthead.logo");
	progressModel.setValue("Masthead Alt",
			       "suffixes.newsuffixwizard.masthead.altText");
	progressModel.setValue("Window Title",
			       SECTION+".progress.window.title");
	progressModel.setValue("Page Title",
			       getI18n().getMessage(SECTION+".progress.page.title",
						    new String[] {getSuffixDN()}));
	progressModel.setValue("Operation", op);

	// The operation is started before the progress page is forwarded to.
	op.start();

	ProgressViewBean progressPage;
	if (progressModel instanceof AggregateProgressModelInterface) {
	    try {
		progressPage = (ProgressViewBean)
		    vbManager.getViewBean(AggregateProgressViewBean.class);
	    } catch (Exception ex) {
		ViewBeanUtils.debug(ex);
		progressPage = null;
	    }
	} else {
	    progressPage = (ProgressViewBean)
		vbManager.getViewBean(ProgressViewBean.class);
	}
	progressPage.setPageSessionAttribute("Model Name", 
					     progressModelName);
	// The progress page finds its model through the session under this unique name.
	getSession().setAttribute(progressModelName, progressModel);
	progressPage.forwardTo(requestContext);

	// Returns false because the progress page has already been forwarded.
	return false;
    }

    /**
     * check to see it is OK to go to cancel page. 
     * clear all data in model. 
     *
     *
     * @param wizardEvent The choice made by user for Abort.
     *
     *
     * @return true if OK; otherwise stay in the same page.
     */
    public boolean cancelStep(WizardEvent wizardEvent)
    {
	((DefaultModel)_model).clear();

	return true;
    }

    /**
     * Abort the wizard.
     *
     *
     * @param wizardEvent The choice made by user for Close when wizard
     * has nothing to be undone.
     */
    public void closeStep(WizardEvent wizardEvent)
    {
    }

    /**
     * Retrieve the property name for a prompt message that warns users
     * Finish is the only way to exit this Wizard except if the current page 
     * is the welcome page when Cancel serves the same purpose.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the property name for a prompt message that warns users
     * Finish is the only way to exit this Wizard except if the current page 
     * is the welcome page when Cancel serves the same purpose.
     */
    public String getCancelPrompt(String pageId)
    {
	return SECTION+".cancelconfirmation";
    }

    /**
     * Determine if pageId is a substep of the wizard.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return true if pageId is a part of the wizard; otherwise false.
     */
    public boolean isSubstep(String pageId)
    {
	// The server pages and all agreement pages appear as substeps.
	return pageId.equals(SERVERS_NO_REPLICATION_ID) ||
	    pageId.equals(SERVERS_REPLICATION_ID) ||
	    pageId.startsWith("5");
    }

    /**
     * Retrieve the place holder string for the page.
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return the place holder string for the page.
     */
    public String getPlaceholderText(String pageId)
    {
	return null;
    }

    /**
     * Check to see if it is OK to go to help tab from another.
     *
     *
     * @param wizardEvent The choice made by user for Help tab.
     *
     *
     * @return true if OK; otherwise stay in the same page.
     */
    public boolean helpTab(WizardEvent wizardEvent)
    {
	return true;
    }

    /**
     * Check to see if it is OK to go to step tab from help tab.
     *
     * @param wizardEvent The choice made by user for Step tab.
     *
     *
     * @return true if OK; otherwise stay in the same page.
     */
    public boolean stepTab(WizardEvent wizardEvent)
    {
	return true;
    }

    /**
     * Indicates if a 'Step' link can be displayed in the step panel
     * for this step
     *
     *
     * @param pageId the ID of the page.
     *
     *
     * @return true if the step can be a step link; otherwise return false.
     */
    public boolean canBeStepLink(String pageId)
    {
	return true;
    }

    /**
     * Returns the feedback page id for a given page on callback
     */
    public String getResultsPageId(String pageId)
    {
	return null;
    }


    /**
     * Return name
     */
    public String toString() {
	return getName();
    }



    //
    // Internal
    //

    protected void populateData() {
	//
	// Mapping between pageId and view beans classes (i.e. steps)
	//
	_stepClass = new HashMap(11);
	//
	_stepClass.put(INFORMATION_ID,
		       NewSuffixInformationPageView.class);
	_stepClass.put(REPLICATION_ID,
		       NewSuffixReplicationPageView.class);
	_stepClass.put(SERVERS_NO_REPLICATION_ID,
		       NewSuffixServersNoReplicationPageView.class);
	_stepClass.put(SERVERS_REPLICATION_ID,
		       NewSuffixServersReplicationPageView.class);
	_stepClass.put(DATABASE_ID,
		       NewSuffixDatabasePageView.class);
	_stepClass.put(DATA_ID,
		       NewSuffixDataPageView.class);
	//
	_stepClass.put(AGREEMENTS_ID,
		       NewSuffixAgreementsPageView.class);
	//
	_stepClass.put(SETTINGS_CLONE_REPLICATION_ID,
		       NewSuffixSettingsCloneReplicationPageView.class);
	_stepClass.put(SETTINGS_REPLICATION_ID,
		       NewSuffixSettingsReplicationPageView.class);
	_stepClass.put(SETTINGS_NO_REPLICATION_ID,
		       NewSuffixSettingsNoReplicationPageView.class);
	//
	_stepClass.put(SUMMARY_CLONE_REPLICATION_ID,
		       NewSuffixSummaryCloneReplicationPageView.class);
	_stepClass.put(SUMMARY_REPLICATION_ID,
		       NewSuffixSummaryReplicationPageView.class);
	_stepClass.put(SUMMARY_NO_REPLICATION_ID,
		       NewSuffixSummaryNoReplicationPageView.class);

	//
	// Titles
	//
	_stepTitle = new HashMap(10);
	//
	_stepTitle.put(INFORMATION_ID,
		       SECTION+".information.title");
	_stepTitle.put(REPLICATION_ID,
		       SECTION+".replication.title");
	_stepTitle.put(SERVERS_NO_REPLICATION_ID,
		       SECTION+".serversnoreplication.title");
	_stepTitle.put(DATABASE_ID,
		       SECTION+".database.title");
	_stepTitle.put(DATA_ID,
		       SECTION+".data.title");
	//
	_stepTitle.put(SERVERS_REPLICATION_ID,
		       SECTION+".serversreplication.title");
	//
	_stepTitle.put(SETTINGS_CLONE_REPLICATION_ID,
		       SECTION+".settingsclonereplication.title");
	_stepTitle.put(SETTINGS_REPLICATION_ID,
		       SECTION+".settingsreplication.title");
	_stepTitle.put(SETTINGS_NO_REPLICATION_ID,
		       SECTION+".settingsnoreplication.title");
	//
	_stepTitle.put(SUMMARY_CLONE_REPLICATION_ID,
		       SECTION+".summaryclonereplication.title");
	_stepTitle.put(SUMMARY_REPLICATION_ID,
		       SECTION+".summaryreplication.title");
	_stepTitle.put(SUMMARY_NO_REPLICATION_ID,
		       SECTION+".summarynoreplication.title");


	//
	// Left panel descriptions
	//
	_stepText = new HashMap(11);
	//
	_stepText.put(INFORMATION_ID,
		      SECTION+".information.step");
	_stepText.put(REPLICATION_ID,
		      SECTION+".replication.step");

	_stepText.put(SERVERS_NO_REPLICATION_ID,
		      SECTION+".serversnoreplication.step");
	_stepText.put(SERVERS_NO_REPLICATION_ID,
		      SECTION+".serversnoreplication.step");

	_stepText.put(SERVERS_REPLICATION_ID,
		      SECTION+".serversreplication.step");

	_stepText.put(DATABASE_ID,
		      SECTION+".database.title");
	_stepText.put(DATA_ID,
		      SECTION+".data.title");
	//
	_stepText.put(SETTINGS_CLONE_REPLICATION_ID,
		      SECTION+".settingsclonereplication.step");
	_stepText.put(SETTINGS_REPLICATION_ID,
		      SECTION+".settingsreplication.step");
	_stepText.put(SETTINGS_NO_REPLICATION_ID,
		      SECTION+".settingsnoreplication.step");
	//
	_stepText.put(SUMMARY_CLONE_REPLICATION_ID,
		      SECTION+".summaryclonereplication.step");
	_stepText.put(SUMMARY_REPLICATION_ID,
		      SECTION+".summaryreplication.step");
	_stepText.put(SUMMARY_NO_REPLICATION_ID,
		      SECTION+".summarynoreplication.step");


	//
	// Instructions
	//
	_stepInstructions = new HashMap(10);
	//
	_stepInstructions.put(INFORMATION_ID,
			      SECTION+".information.instructions");
	_stepInstructions.put(REPLICATION_ID,
			      SECTION+".replication.instructions");
	_stepInstructions.put(SERVERS_NO_REPLICATION_ID,
			      SECTION+".serversnoreplication.instructions");
	_stepInstructions.put(SERVERS_REPLICATION_ID,
			      SECTION+".serversreplication.instructions");
	_stepInstructions.put(DATABASE_ID,
			      SECTION+".database.instructions");
	_stepInstructions.put(DATA_ID,
			      SECTION+".data.instructions");
	//
	_stepInstructions.put(SETTINGS_CLONE_REPLICATION_ID,
			      SECTION+".settingsclonereplication.instructions");
	_stepInstructions.put(SETTINGS_REPLICATION_ID,
			      SECTION+".settingsreplication.instructions");
	_stepInstructions.put(SETTINGS_NO_REPLICATION_ID,
			      SECTION+".settingsnoreplication.instructions");
	//
	_stepInstructions.put(SUMMARY_CLONE_REPLICATION_ID,
			      SECTION+".summaryclonereplication.instructions");
	_stepInstructions.put(SUMMARY_REPLICATION_ID,
			      SECTION+".summaryreplication.instructions");
	_stepInstructions.put(SUMMARY_NO_REPLICATION_ID,
			      SECTION+".summarynoreplication.instructions");


	//
	// Help
	//
	_stepHelp = new HashMap(11);
	//
	_stepHelp.put(INFORMATION_ID,
		      new String[] {SECTION+".information.help"});
	_stepHelp.put(REPLICATION_ID,
		      new String[] {SECTION+".replication.help"});
	_stepHelp.put(SERVERS_NO_REPLICATION_ID,
		      new String[] {"general.wizard.empty.help"});
	_stepHelp.put(SERVERS_NO_REPLICATION_ID,
		      new String[] {"general.wizard.empty.help"});
	_stepHelp.put(SERVERS_REPLICATION_ID,
		      new String[] {SECTION+".serversreplication.help"});
	_stepHelp.put(AGREEMENTS_ID,
		      new String[] {"general.wizard.empty.help"});
	_stepHelp.put(DATABASE_ID,
		      new String[] {SECTION+".database.help"});
	_stepHelp.put(DATA_ID,
		      new String[] {SECTION+".data.help"});
	//
	_stepHelp.put(SETTINGS_CLONE_REPLICATION_ID,
		      new String[] {SECTION+".settings.help"});
	_stepHelp.put(SETTINGS_REPLICATION_ID,
		      new String[] {SECTION+".settings.help"});
	_stepHelp.put(SETTINGS_NO_REPLICATION_ID,
		      new String[] {SECTION+".settings.help"});
	//
	_stepHelp.put(SUMMARY_CLONE_REPLICATION_ID,
		      new String[] {"general.wizard.summary.help"});
	_stepHelp.put(SUMMARY_REPLICATION_ID,
		      new String[] {SECTION+".summaryreplication.help"});
	_stepHelp.put(SUMMARY_NO_REPLICATION_ID,
		      new String[] {"general.wizard.summary.help"});

    }

    /**
     * Builds the supplier list once and caches it in the model, so the agreement numbering stays
     * stable until a reset clears it. Masters come first, then hubs; consumers are recorded but
     * never added as suppliers. If the servers model is absent, the list stays null.
     */
    private List getSuppliersList() {
	List list = (List)_model.getValue(SUPPLIER_LIST);

	try {
	    if (list == null) {
		TripleAddRemoveModel modelServers =
		    (TripleAddRemoveModel)_model.
		    getValue("ReplicationServersModel");

		if (modelServers != null) {
		    TripleAddRemove addRemove =
			(TripleAddRemove)_model.
			getValue("ReplicationServersAddRemove");

		    OptionList selectedMasters =
			modelServers.getSelected1OptionList(addRemove);
		    OptionList selectedHubs =
			modelServers.getSelected2OptionList(addRemove);
		    OptionList selectedConsumers =
			modelServers.getSelected3OptionList(addRemove);

		    list = new ArrayList();

		    // Store each of the three server lists so that
		    // later changes in content or order can be detected.
		    // Masters come first in the supplier list.
		    List masterList = new ArrayList();
		    List hubList = new ArrayList();
		    List consumerList = new ArrayList();

		    if (selectedMasters != null) {
			for (int i = 0; i < selectedMasters.size(); i++) {
			    Object id = selectedMasters.
				get(i).getValue();
			    list.add(id);
			    masterList.add(id);
			}
		    }
		    if (selectedHubs != null) {
			for (int i = 0; i < selectedHubs.size(); i++) {
			    Object id = selectedHubs.
				get(i).getValue();
			    list.add(id);
			    hubList.add(id);
			}
		    }
		    if (selectedConsumers != null) {
			for (int i = 0; i < selectedConsumers.size(); i++) {
			    Object id = selectedConsumers.
				get(i).getValue();

			    consumerList.add(id);
			}
		    }

		    _model.setValue(SUPPLIER_LIST, list);
		    _model.setValue(MASTER_LIST, masterList);
		    _model.setValue(HUB_LIST, hubList);
		    _model.setValue(CONSUMER_LIST, consumerList);
		}
	    }
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getSuppliersList");
	    ViewBeanUtils.debug(ex);
	}

	return list;
    }

    /**
     * Compares each stored list with the current selection by size and by position. Reordering the
     * servers counts as a change because agreement pages are numbered by position. On a change,
     * all cached lists and the agreement models are cleared and rebuilt on next use.
     */
    private void resetSuppliersListIfNecessary() {
	try {
	    TripleAddRemoveModel modelServers =
		(TripleAddRemoveModel)_model.
		getValue("ReplicationServersModel");

	    if (modelServers != null) {
		TripleAddRemove addRemove =
		    (TripleAddRemove)_model.
		    getValue("ReplicationServersAddRemove");

		OptionList selectedMasters =
		    modelServers.getSelected1OptionList(addRemove);
		OptionList selectedHubs =
		    modelServers.getSelected2OptionList(addRemove);
		OptionList selectedConsumers =
		    modelServers.getSelected3OptionList(addRemove);

		List masterList =
		    (List)_model.getValue(MASTER_LIST);
		List hubList =
		    (List)_model.getValue(HUB_LIST);
		List consumerList =
		    (List)_model.getValue(CONSUMER_LIST);

		boolean doReset = false;

		// Do we need to reset supplier list ?
		// (get this if one of the three lists of servers
		//  has been modified)
		if (masterList != null && selectedMasters != null) {
		    doReset = (masterList.size() !=
			       selectedMasters.size());
		    for (int i = 0; i < selectedMasters.size()&& !doReset; i++) {
			Object id =
			    selectedMasters.get(i).getValue();
			// indexOf gives -1 or another position when an id is missing or has moved, and either
			// case forces a reset.
			doReset = (masterList.indexOf(id) != i);
		    }
		} else {
		    if (selectedMasters != null)
			doReset = (selectedMasters.size() > 0);
		    if (masterList != null)
			doReset = (masterList.size() > 0);
		}

		// Each later list is checked only while no reset has been decided yet.
		if (hubList != null && selectedHubs != null && !doReset) {
		    doReset = (hubList.size() != selectedHubs.size());
		    for (int i = 0; i < selectedHubs.size() && !doReset; i++) {
			Object id =
			    selectedHubs.get(i).getValue();
			doReset = (hubList.indexOf(id) != i);
		    }
		} else if (!doReset) {
		    if (selectedHubs != null)
			doReset = (selectedHubs.size() > 0);
		    if (hubList != null)
			doReset = (hubList.size() > 0);
		}

		if (consumerList != null && selectedConsumers != null &&
		    !doReset)
		{
		    doReset = (consumerList.size() != selectedConsumers.size());
		    for (int i = 0;
			 i < selectedConsumers.size() && !doReset;
			 i++)
		    {
			Object id =
			    selectedConsumers.get(i).getValue();
			doReset = (consumerList.indexOf(id) != i);
		    }
		} else if (!doReset) {
		    if (selectedConsumers != null)
			doReset = (selectedConsumers.size() > 0);
		    if (consumerList != null)
			doReset = (consumerList.size() > 0);
		}

		// Agreement models are cleared together with the lists because their page indexes refer to
		// the old supplier order.
		if (doReset) {
		    _model.setValue(SUPPLIER_LIST, null);
		    _model.setValue(MASTER_LIST, null);
		    _model.setValue(HUB_LIST, null);
		    _model.setValue(CONSUMER_LIST, null);


		    // Also reset ag models and list
		    _model.setValue("AgreementsModelProperty", null);
		    _model.setValue("AgreementsAddRemoveProperty",
				    null);
		}
	    }
	} catch(Exception ex) {
	    ViewBeanUtils.debug("resetSuppliersListIfNecessary");
	    ViewBeanUtils.debug(ex);
	}
    }

    /**
     * Server selections depend on the suffix DN, so changing the DN discards them. On the first
     * visit nothing is stored yet and nothing is reset. The DN is always stored for the next
     * comparison.
     */
    private void resetAddRemoveModelsIfNecessary() {
	boolean resetModels = false;

	String suffixDN = getSuffixDN();
	String oldSuffixDN = (String)_model.getValue(PREVIOUS_SUFFIX_DN);

	if (oldSuffixDN != null) {
	    // The DNs are compared with the DN helper rather than plain string equality.
	    resetModels = !ViewBeanUtils.areDNsEqual(suffixDN, oldSuffixDN);
	}

	if (resetModels) {
	    _model.setValue("ReplicationServersModel", null);
	    _model.setValue("ServersNoReplicationModelProperty",
			    null);
	}

	_model.setValue(PREVIOUS_SUFFIX_DN, suffixDN);
    }

    /**
     * Switching the replication mode discards the replication server selection. The first visit
     * only records the current mode.
     */
    private void resetReplicationAddRemoveIfNecessary() {
	String replMode =
	    (String)_model.getValue("ReplicationRadio");
	String oldReplMode =
	    (String)_model.getValue(PREVIOUS_REPLICATION_MODE);

	if (oldReplMode != null) {
	    if (!replMode.equals(oldReplMode)) {
		_model.setValue("ReplicationServersModel", null);
	    }
	}
	_model.setValue(PREVIOUS_REPLICATION_MODE, replMode);
    }

    /**
     * The stored server set is replaced only when its contents differ, and only then is the
     * database location sheet cleared, so unchanged selections keep their settings.
     */
    private void resetListOfServersIfNecessary() {
	// To be called on leaving replication/servers list
	Set oldServers =
	    (Set)_model.getValue(SERVER_IDS);

	Set newServers = getServers();

	if (oldServers != null) {
	    if (!oldServers.equals(newServers)) {
		_model.setValue(SERVER_IDS,
				newServers);
		// Reset db location ps
		_model.setValue("DbLocationPropertySheetModel",
				null);
	    }
	}
	// first time: store the initial list
	else {
	  _model.setValue(SERVER_IDS,
			  newServers);
	}	
    }

    /**
     * Returns the set of server ids the new suffix will be configured on, chosen by the
     * replication mode. In replication mode it reads the cached lists, which are null until the
     * supplier list has been built.
     */
    private Set getServers() {
	// don't include servers that already have this suffix,
	// they won't be set for configuration

	HashSet servers = new HashSet();

	// Replication topology
	if (isReplicationTopology()) {
	    List masterList =
		(List)_model.getValue(MASTER_LIST);
	    List hubList =
		(List)_model.getValue(HUB_LIST);
	    List consumerList =
		(List)_model.getValue(CONSUMER_LIST);



	    if (masterList != null) {
		servers.addAll(masterList);
	    }
	    if (hubList != null) {
		servers.addAll(hubList);
	    }
	    if (consumerList != null) {
		servers.addAll(consumerList);
	    }
	}	    
	// Clone replication
	else if (isCloneTopology()) {
	    // This call also stores the computed replicas in the model under REPLICAS_TO_CLONE.
	    Iterator it = getReplicasToClone().iterator();
	    while (it.hasNext()) {
		ReplicaCacheEntry replica =
		    (ReplicaCacheEntry)it.next();
		DSServerCacheEntry server = replica.getServer();
		// Servers that already hold a replica of this suffix are skipped.
		if (!replicaExists(server))
		    servers.add(ViewBeanUtils.getServerID(server));
	    }
	}
	// No replication topology
	else if (isNoReplication()) {
	    servers.addAll(getNonReplicatedServers());
	}

	return servers;
    }

    /**
     * Scans the server's replicas until one has a suffix DN equal to the wizard's suffix DN.
     */
    private boolean replicaExists(DSServerCacheEntry server) {
	boolean found = false;
	Iterator it = server.getReplicas().iterator();
	while (it.hasNext() && !found) {
	    ReplicaCacheEntry replica =
		(ReplicaCacheEntry)it.next();
	    found = ViewBeanUtils.areDNsEqual(getSuffixDN(),
					      replica.getSuffix().getDN());
	}
	return found;
    }

    /**
     * Servers come from either the chosen group or the selected list. Group members that are not
     * directory servers are ignored, and ids with no cache entry are dropped.
     */
    private Set getNonReplicatedServers() {
	// exclude servers that already have a replica of this suffix
	HashSet servers = new HashSet();

	boolean useGroupsAsDestination = useGroupAsDestination();

	// RadioButtons, list of servers or list of groups
	if (useGroupsAsDestination) {
	    ServerGroupCacheEntry serverGroup = getServerGroup();

	    if (serverGroup != null) {
		Iterator it = serverGroup.getMembers().iterator();

		while (it.hasNext()) {
		    Object o = it.next();

		    // If it's a server
		    if (o instanceof DSServerCacheEntry) {
			DSServerCacheEntry server =
			    (DSServerCacheEntry)o;
			// exclude servers that have already this suffix
			if (!replicaExists(server))
			    servers.add(ViewBeanUtils.getServerID(server));
		    }
		}
	    }
	} else {
	    OptionList selectedServers = getSelectedNotReplicatedServers();
	    if (selectedServers != null) {
		for (int i=0; i<selectedServers.size(); i++) {
		    String serverID =
			selectedServers.get(i).getValue();
		    DSServerCacheEntry server =
			ViewBeanUtils.
			getDirectoryServerForID(serverID,
						getTopologyCache().
						getAllDSServers());
		    if (server != null && !replicaExists(server))
			servers.add(serverID);
		}
	    }	    
	}


	return servers;
    }

    private boolean useGroupAsDestination() {
	// RadioButtons, list of servers or list of groups
	return "newsuffixserversnoreplicationpage.groups".
	    equals(_model.getValue("ServersNoReplicationRadio"));
    }

    private String getServerGroupName() {
	return (String)_model.getValue("ServersNoReplicationComboBoxGroup");
    }

    private ServerGroupCacheEntry getServerGroup() {
	String groupName = getServerGroupName();
	ServerGroupCacheEntry serverGroup =
	    ViewBeanUtils.getServerGroupByName(groupName,
					       getTopologyCache().
					       getAllServerGroups());
	return serverGroup;
    }

    private OptionList getSelectedNotReplicatedServers() {
	CCAddRemoveModel model = (CCAddRemoveModel)_model.
	    getValue("ServersNoReplicationModelProperty");
	CCAddRemove addRemove = (CCAddRemove)_model.
	    getValue("ServersNoReplicationAddRemoveProperty");
	OptionList selectedServers = model.getSelectedOptionList(addRemove);

	return selectedServers;
    }

    private String getSuffixDN() {
	return (String)_model.
	    getValue("InformationSuffixDN");
    }

    /**
     * When the master list is null after a reset, it is rebuilt once via getSuppliersList before
     * the lookup.
     */
    private boolean isMasterInNewTopology(String serverID) {
        boolean isMaster = false;

	List masterList = (List)_model.getValue(MASTER_LIST);

	if (masterList == null) {
	    // might be because we came back to servers page
	    // and the list was reinitialized
	    getSuppliersList();
	    // try again
	    masterList = (List)_model.getValue(MASTER_LIST);
	}

	if (masterList != null) {
	    isMaster = masterList.indexOf(serverID) != -1;
	}

	return isMaster;
    }

    // Lazily cached
    protected CCI18N getI18n() {
	if (_i18n == null) {
	    // The I18N object is taken from the request active on the first call and reused
	    // afterwards.
	    _i18n = ViewBeanUtils.get18N(RequestManager.getRequestContext());
	}

	return _i18n;
    }

    protected HttpSession getSession() {
	// Creates a session if there is none.
	return RequestManager.getRequestContext().getRequest()
.getSession(true);
    }

    protected TopologyCache getTopologyCache() {
	return (TopologyCache)getSession().getAttribute("Topology Cache");

    }

    // Full connect is stored as a string; anything but "false" means true
    private boolean isFullConnect() {
	return !"false".equals(_model.getValue("ReplicationServersCheckBox"));
    }

    // page id = "5"+index
    private int getIndexForPageId(String pageId) {
	try {
	    String value = pageId.substring(1);
	    int index = Integer.parseInt(value);
	    return index;
	} catch(Exception ex) {
	    ViewBeanUtils.debug("getIndexForPageId");
	    ViewBeanUtils.debug(ex);
	}

	return 0;
    }

    /**
     * The last agreement page is the one whose index equals the supplier count minus one, so the
     * supplier list must be the same one used to number the pages.
     */
    private boolean isLastAgreement(String pageId) {
	int index = getIndexForPageId(pageId);
	return index == getSuppliersList().size()-1;
    }

    /**
     * Builds "5" followed by the index plus one, for example "51" becomes "52". The result is not
     * zero-padded, so indexes of 10 or more give ids like "510".
     */
    private String getNextAgreementPageId(String currentPageId) {
	int index = getIndexForPageId(currentPageId);
	index++;
	String pageId = AGREEMENTS_ID+index;
	return pageId;
    }

    private void setCurrentSupplierInModel(String pageId) {
	int index = getIndexForPageId(pageId);
	Object id = getSuppliersList().get(index);
	_model.setValue(CURRENT_SUPPLIER_ID, id);
    }

    private boolean isNoReplication() {
	return "newsuffixreplicationpage.noreplication".
	    equals(_model.getValue("ReplicationRadio"));
    }

    /**
     * Only these two radio values count as a replication topology; every replication branch in the
     * page flow tests this before the clone check, so the order of those tests decides the route.
     */
    private boolean isReplicationTopology() {
	Object v = _model.getValue("ReplicationRadio");
	return ("newsuffixreplicationpage.newtopology".
		equals(v)    ||
		"newsuffixreplicationpage.existingtopology".
		equals(v));
    }

    private boolean isCloneTopology() {
	return "newsuffixreplicationpage.clonereplication".
	    equals(_model.
		   getValue("ReplicationRadio"));
    }

    /**
     * An unknown cloned suffix yields an empty set rather than null.
     */
    private Set getReplicasToClone() {
	SuffixCacheEntry suffix = getSuffixToClone();

	Set replicas;
	if (suffix != null)
	    replicas = getReplicasToClone(suffix);
	else
	    replicas = new HashSet();

	_model.setValue(REPLICAS_TO_CLONE, replicas);

	return replicas;
    }

    // Utility methods

    private SuffixCacheEntry getSuffixToClone() {
	// Get suffix to clone
	String clonedSuffix =
	    (String)_model.getValue("ReplicationCombobox");

	SuffixCacheEntry suffix = null;

	Iterator it = getTopologyCache().getAllSuffixes().iterator();

	// The loop stops at the first suffix whose DN matches the combobox value.
	while (it.hasNext() && suffix == null) {
	    SuffixCacheEntry s = (SuffixCacheEntry)it.next();
	    if (ViewBeanUtils.areDNsEqual(s.getDN(), clonedSuffix))
		suffix = s;
	}

	return suffix;
    }

    /**
     * Only replicated replicas on non-orphan servers qualify, and their server is fully loaded
     * before use.
     */
    private  Set getReplicasToClone(SuffixCacheEntry suffix) {
	HashSet replicasToClone = new HashSet();

	Iterator it = suffix.getReplicas().iterator();
	while (it.hasNext()) {
	    ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
	    // Include only
	    //  - replicated replicas
	    //  - replicas on non-orphan servers
	    if (ViewBeanUtils.isReplicated(replica) &&
		!ViewBeanUtils.isOrphanServer(replica.
					      getServer()))
	    {
		// Ensure the server is completely loaded
		// TODO this could be optimized
		if (!replica.getServer().isCompletelyLoaded()) {
		    replica.getServer().loadCompletely();
		}

		replicasToClone.add(replica);
	    }
	}

	return replicasToClone;
    }

}
