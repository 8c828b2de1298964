/*
 * Runs a three-step wizard that copies a suffix configuration from a source replica to selected
 * destination replicas. The ordered step IDs "1", "2" and "3" drive all navigation, and parallel
 * maps keyed by those IDs give each step's page class and i18n keys. Every page shares one
 * WizardPageModel, which the constructor creates and seeds with the replica ID passed in the
 * request. On finish, the source and destination replicas are resolved from the session's topology
 * cache and the destinations are grouped by server. One copy operation is started per server, and
 * the user is sent to a single or aggregate progress page, or to an error page if any replica is
 * missing.
 */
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
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class CopySuffixConfigurationWizardImpl implements WizardInterface,  WizardInterfaceExt {
    /**
     * The same model is returned for every page ID, so values stored on one page, such as
     * Page1ComboboxSource, are still available in finishStep.
     */
    private Model _model;
    /**
     * Filled on first use by getI18n.
     */
    private CCI18N _i18n;
    private final String SECTION = "copysuffixconfigurationwizard";

    /**
     * The order of this list alone defines next, previous, finish and future-step answers.
     */
    private ArrayList _stepId;
    private Map _stepClass;
    private Map _stepTitle;
    private Map _stepText;
    private Map _stepInstructions;
    private Map _stepHelp;

    /**
     * Request parameter and model key holding the selected replica ID.
     */
    public static final String SELECTED_REPLICA_ID = "SelectedReplica";
    
    /**
     * Wizard constructor.  Loads requested data and creates model
     * containing values.
     *
     */
    public CopySuffixConfigurationWizardImpl(RequestContext requestContext) {
        // Create model
        _model = new WizardPageModel();
        
        // Stored only when the request carries the parameter, so pages see no value under this key
        // otherwise.
        String selectedReplicaID  = ViewBeanUtils.getParameter(SELECTED_REPLICA_ID, requestContext);
        if (selectedReplicaID != null) {
            _model.setValue(SELECTED_REPLICA_ID, selectedReplicaID);
        }

        // Populate data
        populateData();
    }
    
    public static WizardInterface create(RequestContext requestContext) {
        CopySuffixConfigurationWizardImpl wiz = new CopySuffixConfigurationWizardImpl(requestContext);
        return wiz;
    }
    
    public String getPageName(String pageId) {
        return null;
    }
    
    public Model getPageModel(String pageId) {
        return _model;
    }
    
    public Class getPageClass(String pageId) {
        return (Class)_stepClass.get(pageId);
    }
    
    public String getFirstPageId() {
        return (String)_stepId.get(0);
    }
    
    /**
     * For "2", the index goes 1 to 2 and returns "3"; for "3", the index 3 is not below the size
     * 3, so null is returned. An unknown ID has index -1, which becomes 0 and returns "1".
     */
    public String getNextPageId(String pageId) {
        String nextPageId = null;
        int index = _stepId.indexOf(pageId);
        // Go to the next page
        ++index;
        
        if (index < _stepId.size()) {
            nextPageId = (String)_stepId.get(index);
        }
        
        return nextPageId;
    }

    public String getName() {
        return "CopySuffixConfigurationWizardImpl";
    }
    
    public void setName(String name) {
    }
    
    public boolean warnOnRevisitStep() {
        return false;
    }
    
    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }
    
    public String getTitle() {
        return "copysuffixconfigurationwizard.title";
    }

    public String getStepTitle(String pageId) {
        return (String)_stepTitle.get(pageId);
    }

    /**
     * For "1" (index 0), the array has 3 - 0 - 1 = 2 entries, {"2", "3"}; the last page gets null
     * rather than an empty array.
     */
    public String[] getFuturePages(String currentPageId) {
        String[] futurePages = null;
        if (getNextPageId(currentPageId) != null) {
            int index = _stepId.indexOf(currentPageId);
            futurePages = new String[_stepId.size() - index - 1];
            for (int i=0; i<futurePages.length; i++) {
                futurePages[i] = (String)_stepId.get(index + i + 1);
            }
        }
        return futurePages;
    }
    
    /**
     * Maps each future page ID to its step-text key, keeping the order, and stays null when
     * getFuturePages returns null.
     */
    public String[] getFutureSteps(String currentPageId) {
        String[] futureSteps = null;
        String[]futurePages = getFuturePages(currentPageId);
        if (futurePages != null) {
            futureSteps = new String[futurePages.length];
            for (int i=0; i<futureSteps.length; i++) {
                futureSteps[i] = (String)_stepText.get(futurePages[i]);
            }
        }
        return futureSteps;
    }
    
    public String getStepInstruction(String pageId) {
        return (String)_stepInstructions.get(pageId);
    }
    
    public String getStepText(String pageId) {
        return (String)_stepText.get(pageId);
    }
    
    public String[] getStepHelp(String pageId) {
        return (String[])_stepHelp.get(pageId);
    }

    public boolean isFinishPageId(String pageId) {
        // True only for "3" (index 2 equals size 3 - 1); an unknown ID (-1) is never the finish
        // page.
        return _stepId.indexOf(pageId) == _stepId.size()-1;
    }
    
    public boolean hasPreviousPageId(String pageId) {
        // An unknown ID (-1) counts as having a previous page; only "1" returns false.
        return _stepId.indexOf(pageId) != 0;
    }
    
    public boolean done(String wizardName) {
        return true;
    }
    
    /**
     * The page view must be a WizardPage. A null error message lets the wizard advance; otherwise
     * the message is placed on the event with severity 0 and the step is refused.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;

        WizardPage view = (WizardPage)wizardEvent.getView();
        String emsg = view.getErrorMsg();
        isValid = (emsg == null);

        if (isValid == false) {
            // Display error message
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

        return isValid;
    }
    
    public boolean previousStep(WizardEvent wizardEvent) {
        // Going back is refused only from the first page.
        return !wizardEvent.getPageId().equals(getFirstPageId());
    }
    
    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }
    
    public boolean finishStep(WizardEvent wizardEvent) {
        RequestContext requestContext = wizardEvent.getRequestContext();
        ViewBeanManager vbManager = requestContext.getViewBeanManager();

        // The finish step reads the source replica ID and the add/remove component state that the
        // pages saved in the shared model.
        String sourceID = (String)_model.getValue("Page1ComboboxSource");
        TripleAddRemoveModel model = (TripleAddRemoveModel)_model.getValue("Page1PropertyAddRemoveModel");
        TripleAddRemove addRemove = (TripleAddRemove)_model.getValue("Page1PropertyAddRemove");
        OptionList selectedIDs = model.getSelected1OptionList(addRemove);
        boolean allReplicasFound = true;

        ReplicaCacheEntry source = ViewBeanUtils.getReplicaForID(
                sourceID, getTopologyCache().getAllReplicas());
        // If the source replica is missing, the flag is false, so the destination loop below does
        // not run and the error page is shown.
        allReplicasFound = (source != null);

        // Group the destination replicas by server.  If they span multiple
        // servers the aggregate progress page is displayed, otherwise the
        // regular progress page.
        Map hmReplicas = new HashMap();
        // The loop stops at the first selected ID with no matching replica, and that single miss
        // sends the whole finish to the error page.
        for (int i=0; i<selectedIDs.size() && allReplicasFound; i++) {
            String replicaID = selectedIDs.getValue(i);
            ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(
                    replicaID, getTopologyCache().getAllReplicas());
            
            if (replica != null) {
                // Replicas are grouped by their server, e.g. three selected replicas, two on
                // server A and one on server B, give two map entries and so the aggregate path.
                Set reps = (Set)hmReplicas.get(replica.getServer());
                if (reps == null) {
                    reps = new HashSet();
                    hmReplicas.put(replica.getServer(), reps);
                }
                reps.add(replica);
            } else {
                allReplicasFound = false;
            }
        }

        if (allReplicasFound) {
            // The source's server is fully loaded before any copy operation starts.
            if (!source.getServer().isCompletelyLoaded()) {
                source.getServer().loadCompletely();
            }

            // If no destinations were selected, the map is empty, so the single progress page is
            // used and no operation is started.
            boolean isMultiple = hmReplicas.size() > 1;

            ProgressViewBean progressPage;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean)vbManager.getViewBean(AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
            }
            // The progress model is stored in the session under this name, and the progress page
            // gets the name through its "Model Name" page-session attribute.
            String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            progressModel.setValue("Masthead Source",     "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",        SECTION+".masthead.altText");
            progressModel.setValue("Window Title",        SECTION+".progress.window.title");
            progressModel.setValue("Page Title",          SECTION+".progress.page.title");

            Map hmOperations = new HashMap();
            Iterator it = hmReplicas.keySet().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry)it.next();

                CopySuffixConfigurationOperation op = new CopySuffixConfigurationOperation();

                op.setSourceReplica(source);
                op.setDestinationReplicas((Set)hmReplicas.get(server));
                op.setSession(getSession());
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setServer(server);
                op.setWizardModel(_model);

                // With several servers, each operation gets its own ProgressModel, is listed in
                // OperationMap under its server ID and does no end refresh; the aggregate model's
                // EndRunnable refresher runs at the end. With one server, the operation uses the
                // page's model and refreshes itself.
                ProgressModel m;
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                m.setValue("Operation", op);
                // Every operation is started before the forward to the progress page.
                op.start(); // Start the operation
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable", ViewBeanUtils.createRefresher(getSession()));
            }
            
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName, progressModel);

            progressPage.forwardTo(requestContext);
        } else {
            // The error page reuses the close listeners that DeleteSuffixOperation provides.
            ErrorMessageViewBean errorPage = (ErrorMessageViewBean)vbManager.getViewBean(ErrorMessageViewBean.class);
            errorPage.setErrorMessage(getI18n().getMessage("general.suffixesdonotexist"));
            Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
            while (it.hasNext()) {
                errorPage.addCloseListener((PairFormLink)it.next());
            }
            errorPage.forwardTo(requestContext);
        }

        // Returns true on both the progress and the error path.
        return true;
    }
    
    /**
     * Clears every value from the shared model, which requires it to be a DefaultModel, then
     * allows the cancel.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel)_model).clear();
        return true;
    }
    
    public void closeStep(WizardEvent wizardEvent) {
    }
    
    public String getCancelPrompt(String pageId) {
        return SECTION + ".cancelconfirmation";
    }
    
    public boolean isSubstep(String pageId) {
        return false;
    }
    
    public String getPlaceholderText(String pageId) {
        return null;
    }
    
    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }
    
    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }
    
    public boolean canBeStepLink(String pageId) {
        return true;
    }
    
    public String getResultsPageId(String pageId) {
        return null;
    }
    
    public String toString() {
        return this.getName();
    }
    
    private void populateData() {
        // Add step ID
        _stepId = new ArrayList(4);
        // The step IDs added here must match the keys of the maps below, or the lookups for page
        // class, title, text, instructions and help return null.
        _stepId.add("1");
        _stepId.add("2");
        _stepId.add("3");

        // Add class object for each step
        _stepClass = new HashMap(3);
        _stepClass.put("1",
                CopySuffixConfigurationWizardPage1View.class);
        _stepClass.put("2",
                CopySuffixConfigurationWizardPage2View.class);
        _stepClass.put("3",
                CopySuffixConfigurationWizardPage3View.class);

        // Add step title for each step
        _stepTitle = new HashMap(3);
        _stepTitle.put("1",
                SECTION+".title1");
        _stepTitle.put("2",
                SECTION+".title2");
        _stepTitle.put("3",
                SECTION+".title3");

        // Add step text for each step
        _stepText = new HashMap(3);
        _stepText.put("1",
                SECTION+".step1");
        _stepText.put("2",
                SECTION+".step2");
        _stepText.put("3",
                SECTION+".step3");

        // Add step instructions for each step
        _stepInstructions = new HashMap(3);
        _stepInstructions.put("1",
                SECTION+".instructions1");
        _stepInstructions.put("2",
                SECTION+".instructions2");
        _stepInstructions.put("3",
                SECTION+".instructions3");

        // Add step help for each step
        _stepHelp = new HashMap(3);
        _stepHelp.put("1",
                new String[] {SECTION+".help1"});
        _stepHelp.put("2",
                new String[] {SECTION+".help2"});
        // The summary step uses a general help key rather than a key under this wizard's section.
        _stepHelp.put("3",
                new String[] {"general.wizard.summary.help"});
    }

    protected HttpSession getSession() {
        // Passing true to getSession makes the servlet container create a session if the request
        // has none.
        return RequestManager.getRequestContext().getRequest().getSession(true);
    }

    protected TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    protected CCI18N getI18n() {
        // The first CCI18N obtained is cached and reused for later calls on this wizard.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(RequestManager.getRequestContext());
        }
        return _i18n;
    }
}
