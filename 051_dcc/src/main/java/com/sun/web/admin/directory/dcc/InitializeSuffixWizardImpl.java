/*
 * Drives a four-step wizard that initializes the replicas of one suffix. It does this either by
 * starting initialization through existing replication agreements or by importing an LDIF file
 * into each chosen replica. Every page shares one model, which the constructor pre-fills with the
 * suffix owning most of the replica IDs passed in the request. The parameters step changes its
 * page class, instructions and help depending on the method radio value stored in that model.
 * After each valid step, model entries that depend on the suffix or on the replica selection are
 * cleared if that input changed. On finish, one operation is started per target and the request is
 * forwarded to a single or aggregate progress page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * This class manages the Initialize suffix wizard.
 */

public class InitializeSuffixWizardImpl extends BaseWizardImpl {
    /**
     * One model instance returned for every page, so values entered on one page are read by later
     * pages and by the launch methods. It also stores the wizard's own bookkeeping, such as the
     * previously seen suffix and replica options.
     */
    private Model _model;
    private CCI18N _i18n;
    /**
     * Created lazily by getGenerationID and then reused, so every replica imported by this wizard
     * instance receives the same value.
     */
    private String _generationID;

    /**
     * Name of the request parameter read by the constructor; its value is a newline-separated list
     * of replica IDs.
     */
    public static String SELECTED_REPLICA_IDS = "SelectedReplicasIDs";
    /**
     * Model key for the set of ReplicaCacheEntry objects that populateDataInModel keeps for the
     * chosen suffix.
     */
    public static String SELECTED_REPLICAS = "SelectedReplicas";
    public static String SELECTED_SUFFIX_DN = "SelectedSuffixDN";

    /**
     * Model keys remembering what was submitted last time, so resetModelsIfNecessary can tell
     * whether the suffix or the replica choice has changed since.
     */
    private static final String PREVIOUS_SUFFIX_DN = "Previous Suffix DN";
    private static final String PREVIOUS_OPTIONS = "Previous Options";

    protected static final String METHOD_ID = "methodID";
    protected static final String REPLICAS_ID = "replicasID";
    protected static final String PARAMETERS_ID = "attributesID";
    protected static final String SUMMARY_ID = "summaryID";

    /**
     * Step order handed to the base wizard: method, replicas, parameters, summary.
     */
    private static final String STEP_IDS[] =
                                             { METHOD_ID, REPLICAS_ID,
                                               PARAMETERS_ID, SUMMARY_ID };

    /**
     * The step maps are built first, then the model. The model must exist before
     * populateDataInModel, because that method writes into it.
     */
    public InitializeSuffixWizardImpl( RequestContext requestContext ) {
        super( requestContext, STEP_IDS );
        setStepClasses( createStepClasses() );
        setStepNames( createStepNames() );
        setStepTitle( createStepTitle() );
        setStepText( createStepText() );
        setStepInstructions( createStepInstructions() );
        setStepHelp( createStepHelp() );
        _model = new WizardPageModel();
        _i18n = ViewBeanUtils.get18N(requestContext);
        // When the parameter is absent, populateDataInModel receives null and leaves the model
        // empty.
        String selectedReplicaIDs = ViewBeanUtils.getParameter
            (SELECTED_REPLICA_IDS, requestContext);
        populateDataInModel(selectedReplicaIDs);
    }

    public static WizardInterface create( RequestContext requestContext ) {
        InitializeSuffixWizardImpl wiz = new
            InitializeSuffixWizardImpl(requestContext);
        return wiz;
    }

    public String getPageName( String pageId ) {
        return null;
    }

    public Model getPageModel( String pageId ) {
        return _model;
    }

    /**
     * The step class map registers the LDIF page for the parameters step. The decision is made
     * again on every call from the current "MethodRadio" value, so switching the method on the
     * first page swaps this page.
     */
    public Class getPageClass( String pageId ) {
        Class clazz;
        if (pageId.equals(PARAMETERS_ID)) {
            if (useAgreements()) {
                clazz = InitializeSuffixAgreementsPageView.class;
            } else {
                clazz = InitializeSuffixLDIFPageView.class;
            }
        } else {
            clazz = super.getPageClass(pageId);
        }
        return clazz;
    }

    /**
     * Chooses the instructions key for the parameters step from the selected method, using the
     * same rule as getPageClass; other steps use the keys built in createStepInstructions.
     */
    public String getStepInstruction( String pageId ) {
        String instructions;
        if (pageId.equals(PARAMETERS_ID)) {
            if (useAgreements()) {
                instructions = getSection() + ".useagreements.instructions";
            } else {
                instructions = getSection() + ".useldif.instructions";
            }
        } else {
            instructions = super.getStepInstruction(pageId);
        }
        return instructions;
    }

    /**
     * createStepHelp stores an empty array for the parameters step, so its help keys come only
     * from this method-dependent branch.
     */
    public String[] getStepHelp(String pageId) {
        String[] help;
        if (pageId.equals(PARAMETERS_ID)) {
            if (useAgreements()) {
                help = new String[] { getSection() + ".useagreements.help" };
            } else {
                help = new String[] { getSection() + ".useldif.help" };
            }
        } else {
            help = super.getStepHelp(pageId);
        }
        return help;
    }

    public String getName() {
        return "InitializeSuffixWizardImpl";
    }

    public void setName( String name ) {}

    public boolean warnOnRevisitStep() {
        return false;
    }

    public String getTitle() {
        return getSection() + ".title";
    }

    public boolean done( String wizardName ) {
        return true;
    }

    /**
     * A page signals a failed validation by returning a non-null error message. The message is
     * shown and the step is blocked. Only on success is resetModelsIfNecessary called, so an
     * invalid submit leaves the recorded previous values unchanged.
     */
    public boolean nextStep( WizardEvent wizardEvent ) {
        boolean isValid = false;

        // Get the validation status message and set it accordingly...
        WizardPage view = (WizardPage) wizardEvent.getView();
        String emsg = view.getErrorMsg();
        isValid = emsg == null;
        if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

        if (isValid) {
            String pageId = wizardEvent.getPageId();
            resetModelsIfNecessary(pageId);
        }

        return isValid;
    }

    /**
     * Going back is refused only on the first page.
     */
    public boolean previousStep( WizardEvent wizardEvent ) {
        return !wizardEvent.getPageId().equals(getFirstPageId());
    }

    public boolean gotoStep( WizardEvent wizardEvent ) {
        return true;
    }

    /**
     * Always returns true; each launch method forwards the request itself, either to an error page
     * or to a progress page.
     */
    public boolean finishStep( WizardEvent wizardEvent ) {
        if (useAgreements()) {
            launchInitFromAgreements(wizardEvent.getRequestContext());
        } else {
            launchInitFromLDIF(wizardEvent.getRequestContext());
        }
        return true;
    }

    /**
     * Removes every value from the shared model, including page inputs and the previous-suffix and
     * previous-options bookkeeping.
     */
    public boolean cancelStep( WizardEvent wizardEvent ) {
        ((DefaultModel)_model).clear();
        return true;
    }

    public void closeStep( WizardEvent wizardEvent ) {
    }

    public String getCancelPrompt( String pageId ) {
        return getSection() + ".cancelconfirmation";
    }

    public boolean isSubstep( String pageId ) {
        return false;
    }

    public String getPlaceholderText( String pageId ) {
        return null;
    }

    public boolean helpTab( WizardEvent wizardEvent ) {
        return true;
    }

    public boolean stepTab( WizardEvent wizardEvent ) {
        return true;
    }

    public boolean canBeStepLink( String pageId  ) {
        return true;
    }

    public String getResultsPageId( String pageId ) {
        return null;
    }

    public String toString() {
        return getName();
    }
    
    /**
     * The parameters step defaults to the LDIF page here; getPageClass replaces it at run time
     * when agreements are chosen.
     */
    protected Map createStepClasses() {
        Map stepClass = new HashMap(4);
        stepClass.put(METHOD_ID, InitializeSuffixMethodPageView.class);
        stepClass.put(REPLICAS_ID, InitializeSuffixReplicasPageView.class);
        stepClass.put(PARAMETERS_ID, InitializeSuffixLDIFPageView.class);
        stepClass.put(SUMMARY_ID, InitializeSuffixSummaryPageView.class);
        return stepClass;
    }

    protected Map createStepNames() {
        Map stepName = new HashMap(4);
        stepName.put(METHOD_ID, getSection() + ".method.name");
        stepName.put(REPLICAS_ID, getSection() + ".replicas.name");
        stepName.put(PARAMETERS_ID, getSection() + ".parameters.name");
        stepName.put(SUMMARY_ID, getSection() + ".summary.name");
        return stepName;
    }

    protected Map createStepTitle() {
        Map stepTitle = new HashMap(4);
        stepTitle.put(METHOD_ID, getSection() + ".method.title");
        stepTitle.put(REPLICAS_ID, getSection() + ".replicas.title");
        stepTitle.put(PARAMETERS_ID, getSection() + ".parameters.title");
        stepTitle.put(SUMMARY_ID, getSection() + ".summary.title");
        return stepTitle;
    }

    protected Map createStepText() {
        Map stepText = new HashMap(4);
        stepText.put(METHOD_ID, getSection() + ".method.text");
        stepText.put(REPLICAS_ID, getSection() + ".replicas.text");
        stepText.put(PARAMETERS_ID, getSection() + ".parameters.text");
        stepText.put(SUMMARY_ID, getSection() + ".summary.text");
        return stepText;
    }

    protected Map createStepInstructions() {
        Map stepInstructions = new HashMap(4);
        stepInstructions.put(METHOD_ID, getSection() + ".method.instructions");
        stepInstructions.put(REPLICAS_ID, getSection()
                             + ".replicas.instructions");
        stepInstructions.put(PARAMETERS_ID, getSection()
                             + ".parameters.instructions");
        stepInstructions.put(SUMMARY_ID, getSection() + ".summary.instructions");
        return stepInstructions;
    }

    /**
     * The parameters step gets an empty array because getStepHelp supplies its help according to
     * the chosen method.
     */
    protected Map createStepHelp() {
        Map stepHelp = new HashMap(4);
        stepHelp.put(METHOD_ID, new String[] {
                            getSection() + ".method.help1",
                            getSection() + ".method.help2"
            });
        stepHelp.put(REPLICAS_ID, new String[] {
                            getSection() + ".replicas.help1",
                            getSection() + ".replicas.help2"
            });
        stepHelp.put(PARAMETERS_ID, new String[] {});
        stepHelp.put(SUMMARY_ID, new String[] {
                            getSection() + ".summary.help"
            });
        return stepHelp;
    }

    /**
     * Passing true creates a session when none exists yet.
     */
    protected HttpSession getSession() {
        return RequestManager.getRequestContext().getRequest().getSession(true);
    }

    /**
     * Returns the object the session holds under "Topology Cache"; every caller in this class
     * calls getAllReplicas on the result directly.
     */
    protected TopologyCache getTopologyCache() {
        return (TopologyCache)
            getSession().getAttribute(
                 "Topology Cache");
    }

    /**
     * Resolves each ID against the topology cache, skips IDs that match no replica, and groups the
     * rest by suffix DN. It then stores the suffix with the most replicas and that suffix's
     * replica set. Example: IDs a, b and c, where a and b belong to dc=x and c to dc=y, give dc=x
     * with {a, b}. With null input or no resolvable IDs, nothing is stored.
     */
    protected void populateDataInModel(String replicaIDs) {
        if (replicaIDs != null) {
            Map hmSuffixes = new HashMap();
            String[] ids = replicaIDs.split("\n");
            for (int i = 0; i < ids.length; i++) {
                ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID
                    (ids[i], getTopologyCache().getAllReplicas());
                if (replica != null) {
                    String suffixDN = replica.getSuffix().getDN();
                    Set replicas = (Set)hmSuffixes.get(suffixDN);
                    if (replicas == null) {
                        replicas = new HashSet();
                        hmSuffixes.put(suffixDN, replicas);
                    }
                    replicas.add(replica);
                }
            }

            // Now find the suffix with the largest list of replicas
            int maxN = 0;
            String suffixToUse = null;
            Iterator it = hmSuffixes.keySet().iterator();
            while (it.hasNext()) {
                String s = (String)it.next();
                Set replicas = (Set)hmSuffixes.get(s);
                // The comparison is strict, so on a tie the suffix met first in HashMap iteration
                // order is kept, and that order is not specified.
                if (replicas.size() > maxN) {
                    maxN = replicas.size();
                    suffixToUse = s;
                }
            }

            // Now we have the suffix we are interested in, set it in the
            // model, so we can work with it.
            if (suffixToUse != null) {
                _model.setValue(SELECTED_SUFFIX_DN, suffixToUse);
                _model.setValue(SELECTED_REPLICAS, hmSuffixes.get(suffixToUse));
            }
        }
    }

    protected String getSection() {
        return "initializesuffix";
    }

    //
    //  Reset the models if the content for a page has changed.
    //
    protected void resetModelsIfNecessary(String pageId) {
        // The current suffix is read from the method page's "SuffixCombobox" value.
        String suffixDN = getSuffixDN();
        String oldSuffixDN = (String)_model.getValue(PREVIOUS_SUFFIX_DN);
        boolean resetAllModels = false;

        // Only the method page is compared against its previous suffix. On the first pass there is
        // no old value, so nothing is reset, and the current suffix is recorded each time the page
        // passes.
        if (METHOD_ID.equals(pageId)) {
            if (oldSuffixDN != null) {
                resetAllModels = !ViewBeanUtils.areDNsEqual(suffixDN,
                                                            oldSuffixDN);
            }
            _model.setValue(PREVIOUS_SUFFIX_DN, suffixDN);
        }

        // A changed suffix invalidates the replica add/remove model and the agreements property
        // sheet, so later pages rebuild them for the new suffix. When a reset happens, the
        // replica-page branch below is skipped.
        if (resetAllModels) {
            _model.setValue(
                "PropertyAddRemoveModel", null);
            _model.setValue(
                "PropertyAddRemoveModel", null);
            _model.setValue("property property sheet", null);
        } else  if (REPLICAS_ID.equals(pageId)) {
            OptionList options = getReplicaOptionList();
            OptionList oldOptions = (OptionList)_model.getValue(
                                                     PREVIOUS_OPTIONS);
            if (oldOptions != null) {
                boolean resetPropSheet = oldOptions.size() != options.size();
                if (!resetPropSheet) {
                    // The loop stops at the first mismatch because the loop condition checks
                    // resetPropSheet.
                    for (int i = 0; i < oldOptions.size() && !resetPropSheet; i++) {
                        resetPropSheet = !oldOptions.getValue(i).equals(
                                                          options.getValue(i));
                    }
                }
                if (resetPropSheet) {
                    _model.setValue("property property sheet", null);
                }
            }
            // Recorded even on the first pass, so the next visit has a list to compare against.
            _model.setValue(PREVIOUS_OPTIONS, options);
        }
    }

    private String getSuffixDN() {
        return (String)_model.getValue("SuffixCombobox");
    }

    /**
     * The radio value is compared with a resource key string. Any other value, null included,
     * selects LDIF import.
     */
    private boolean useAgreements() {
        return ("initializesuffixmethodpage.agreementinitialization".
                equals(_model.getValue("MethodRadio")));
    }

    /**
     * For each selected destination replica, the property sheet first gives the name of that
     * destination's source combo ("AgreementsSourceComboName" plus the ID), then the source ID
     * chosen in it. The first agreement of the source whose target server is the destination's
     * server is collected. Destinations whose source or agreement cannot be resolved are skipped
     * without notice.
     */
    private void launchInitFromAgreements(RequestContext requestContext) {
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        Set replicaIDs = getReplicaIDs();
        Set agreements = new HashSet();
        Iterator it = replicaIDs.iterator();
        while (it.hasNext()) {
            String destID = (String)it.next();
            ReplicaCacheEntry dest = ViewBeanUtils.getReplicaForID(
                                       destID, getTopologyCache().getAllReplicas());
            String comboName = (String) getAgreementsPropertySheetModel().getValue(
                    "AgreementsSourceComboName" + destID);
            String sourceID = (String) getAgreementsPropertySheetModel().getValue(
                    comboName);
            ReplicaCacheEntry source = ViewBeanUtils.getReplicaForID(
                                         sourceID, getTopologyCache().getAllReplicas());
            if ((dest != null) && (source != null)) {
                AgreementCacheEntry agreement = null;
                Iterator agreementIt = source.getAgreements().iterator();
                while (agreementIt.hasNext() && (agreement == null)) {
                    AgreementCacheEntry ag = (AgreementCacheEntry)agreementIt.next();
                    // The == operator compares references, so a match needs the cache to return
                    // the same server object for the agreement target and for the replica.
                    if (ag.getTargetServer() == dest.getServer()) {
                        agreement = ag;
                    }
                }
                if (agreement != null) {
                    agreements.add(agreement);
                }
            }
        }
        // When no agreement could be resolved, the request goes to the error page instead of
        // starting anything.
        if (agreements.size() == 0) {
            ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
                vbManager.getViewBean(ErrorMessageViewBean.class);
            errorPage.setErrorMessage(
                getI18n().getMessage("general.suffixdoesnotexis"));
            errorPage.forwardTo(requestContext);
        } else {
            ProgressViewBean progressPage;
            // With more than one target, an aggregate page and an aggregate model are used, and
            // each operation reports to its own ProgressModel. With exactly one, the operation
            // writes straight into the model the page displays.
            boolean isMultiple = agreements.size() > 1;
            if (isMultiple) {
                progressPage = (AggregateReplicaProgressViewBean)vbManager.getViewBean(
                    AggregateReplicaProgressViewBean.class );
               
            } else {
                progressPage = (ProgressViewBean)vbManager.getViewBean(
                    ProgressViewBean.class );
            }
            // The unique suffix keeps progress models of separate runs in the same session from
            // overwriting each other's session attribute.
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();

            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }

            // The suffix DN is the single argument substituted into both localized titles.
            String arg[] = { getSuffixDN() };
            progressModel.setValue( "Masthead Source",
                                    "general.dialog.masthead.logo" );
            progressModel.setValue( "Masthead Alt",
                        "agreements.initializeagreement.masthead.altText" );
            progressModel.setValue( "Window Title",
                              getI18n().getMessage(
                                   "initializesuffix.progress.window.title",
                                   arg) );
            progressModel.setValue( "Page Title",
                              getI18n().getMessage(
                                   "initializesuffix.progress.page.title",
                                   arg) );

            Map hmOperations = new HashMap();
            it = agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
                InitializeAgreementOperation op = new InitializeAgreementOperation();
                op.setAgreementToInitialize(ag);
                op.setSession(getSession());
                ProgressModel m;
                // In the aggregate case each operation skips its own end refresh and is registered
                // under its target replica's ID. A single refresher is attached to the aggregate
                // model instead.
                if (isMultiple) {
                    m= new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(
                        ViewBeanUtils.getReplicaID(
                            ViewBeanUtils.getTargetReplicaForAgreement(ag)),
                        op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                op.setI18n(getI18n());
                op.setCheckDone(false);
                op.start();
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap",hmOperations);
                progressModel.setValue("EndRunnable",
                                  ViewBeanUtils.createRefresher(getSession()));
            }

            // The progress page finds its model in two steps: the page-session attribute holds the
            // session attribute name, and that session attribute holds the model. Both are set
            // before the forward.
            progressPage.setPageSessionAttribute( "Model Name",
                                                  progressModelName );
            getSession().setAttribute( progressModelName, progressModel);

            progressPage.forwardTo(requestContext);
        }
    }

    /**
     * Mirrors the agreements launch, but the targets are the selected replicas themselves. Unknown
     * IDs are dropped, duplicates collapse in the set, and every import uses the same LDIF path
     * and generation ID.
     */
    private void launchInitFromLDIF(RequestContext requestContext) {
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        Set replicaIDs = getReplicaIDs();
        Set replicas = new HashSet();
        Iterator it = replicaIDs.iterator();
        while (it.hasNext()) {
            String replicaID = (String)it.next();
            ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(
                                          replicaID, getTopologyCache().getAllReplicas());
            if (replica != null) {
                replicas.add(replica);
            }
        }
        if (replicas.size() == 0) {
            ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
                vbManager.getViewBean(ErrorMessageViewBean.class);
            errorPage.setErrorMessage(
                getI18n().getMessage("general.suffixdoesnotexis"));
            errorPage.forwardTo(requestContext);
        } else {
            ProgressViewBean progressPage;
            boolean isMultiple = replicas.size() > 1;
            if (isMultiple) {
                progressPage = (AggregateReplicaProgressViewBean)vbManager.getViewBean(
                    AggregateReplicaProgressViewBean.class );
               
            } else {
                progressPage = (ProgressViewBean)vbManager.getViewBean(
                    ProgressViewBean.class );
            }
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();

            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }

            String arg[] = { getSuffixDN() };
            progressModel.setValue( "Masthead Source",
                "general.dialog.masthead.logo" );
            progressModel.setValue( "Masthead Alt",
                "importldif.masthead.altText" );
            progressModel.setValue( "Window Title",
                                    getI18n().getMessage(
                                        "initializesuffix.progress.window.title",
                                        arg) );
            progressModel.setValue( "Page Title",
                                    getI18n().getMessage(
                                        "initializesuffix.progress.page.title",
                                        arg) );

            Map hmOperations = new HashMap();
            it = replicas.iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                ImportLDIFOperation op = new ImportLDIFOperation();
                op.setReplica( replica );
                op.setPath(getLDIFPath());
                op.setSession(getSession());
                // The same cached generation ID is passed to every import started in this loop.
                op.setGenerationID(getGenerationID());
                ProgressModel m;
                if (isMultiple) {
                    m= new ProgressModel();
                    op.setDoEndRefresh(false);
                    // Aggregate operations are keyed by their own replica's ID, so the aggregate
                    // page can list them by replica.
                    hmOperations.put(ViewBeanUtils.getReplicaID(replica), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }
                op.setModel(m);
                op.setI18n(getI18n());
                op.setCheckDone(false);
                op.start();
            }

            if (isMultiple) {
                progressModel.setValue("OperationMap",hmOperations);
                // A single refresher runs when the aggregate finishes, replacing the per-operation
                // end refresh switched off above.
                progressModel.setValue("EndRunnable",
                                  ViewBeanUtils.createRefresher(getSession()));
            }

            progressPage.setPageSessionAttribute( "Model Name",
                                                  progressModelName );
            getSession().setAttribute( progressModelName, progressModel);

            progressPage.forwardTo(requestContext);
        }
    }

    /**
     * Collects the option values of the selected replica list into a HashSet, which removes
     * duplicates and does not keep the list's order.
     */
    private Set getReplicaIDs() {
        OptionList options = getReplicaOptionList();
        Set ids = new HashSet();
        for (int i = 0; i < options.size(); i++) {
            ids.add(options.getValue(i));
        }
        return ids;
    }

    /**
     * Both the add/remove model and its component are read from the shared model and passed
     * together to build the option list; both must have been stored there by the replicas page.
     */
    private OptionList getReplicaOptionList() {
        TripleAddRemoveModel model = (TripleAddRemoveModel)
            _model.getValue("PropertyAddRemoveModel");
        TripleAddRemove addRemove = (TripleAddRemove)
            _model.getValue("PropertyAddRemove");
        return model.getSelected1OptionList(addRemove);
    }

    /**
     * Returns the value the LDIF page stored under "PathTextField".
     */
    private String getLDIFPath() {
        return (String)_model.getValue("PathTextField");
    }

    /**
     * Returns the model stored under "property property sheet", which resetModelsIfNecessary
     * clears when the suffix or replica selection changes.
     */
    private Model getAgreementsPropertySheetModel() {
        return (Model)_model.getValue("property property sheet");
    }

    /**
     * Generated on first use as a hex CSN string and then kept for the life of this wizard
     * instance, so repeated LDIF launches reuse it.
     */
    private String getGenerationID() {
        if (_generationID == null) {
            _generationID = SlapyUtils.generateCSN(0).toHexString();
        }
        return _generationID;
    }
}
