/*
 * Runs a three-step wizard that copies one replication agreement's configuration onto other
 * agreements. The constructor registers the step views and resource keys, then creates one model
 * that every page shares and seeds it with the agreement id taken from the request. On finish, the
 * source is resolved from that model. Destinations come either from every replica of a chosen
 * suffix or from an add/remove selection. They are grouped by the server hosting them, and one
 * CopyAgreementConfigurationOperation is started per server. The progress model is put in the HTTP
 * session under a unique name, and the progress page is told that name and forwarded to.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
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
 * The wizard for the copy configuration of an agreement.
 */

public class CopyAgreementConfigurationWizardImpl
extends BaseWizardImpl
{

    /**
     * Constructor
     *
     * Creates an associated WizardPageModel
     */
    public CopyAgreementConfigurationWizardImpl(RequestContext requestContext) {
        // The step order handed to the base class is STEP_IDS: source/destination, then
        // attributes, then summary.
        super(requestContext, STEP_IDS);

        // Each step map is keyed by the same three step IDs, and its values are built from
        // getSection(), which is protected and can be overridden.
        setStepClasses(createStepClasses());
        setStepNames(createStepNames());
        setStepTitle(createStepTitle());
        setStepText(createStepText());
        setStepInstructions(createStepInstructions());
        setStepHelp(createStepHelp());

        // This single model is returned by getPageModel for every page, so a value set on any step
        // is still readable in finishStep.
        _model = new WizardPageModel();

        // Kept so that finishStep can hand the same i18n object to every copy operation it
        // creates.
        _i18n = ViewBeanUtils.get18N(requestContext);

        // The agreement id from the request becomes the default source, stored as
        // "ComboboxSource", which getSourceAgreement reads back at finish.
        String selectedAgreementID = ViewBeanUtils.getParameter(SELECTED_AGREEMENT_ID, requestContext);

        populateDataInModel(selectedAgreementID);
    }

    /**
     * Factory method to create the wizard
     */
    public static WizardInterface create(RequestContext requestContext) {
        CopyAgreementConfigurationWizardImpl wiz = new CopyAgreementConfigurationWizardImpl(requestContext);
        return wiz;
    }

    /**
     * Return the pageName given a pageId
     */
    @Override
    public String getPageName(String pageId) {
        // Returns no page name for any page id.
        return null;
    }

    /**
     * Return the model for the given pageId 
     */
    @Override
    public Model getPageModel(String pageId) {
        // The pageId is ignored, and every step shares the one model built in the constructor.
        return _model;
    }

    /**
     * Return the name of the wizard
     */
    public String getName() {
        return "CopyAgreementConfigurationWizardImpl";
    }

    /**
     * Set the name of the wizard
     */
    public void setName(String name) {
    }

    /**
     * Return true to warn when revisit a visited step
     */
    public boolean warnOnRevisitStep() {
        return false;
    }

    /**
     *  Return the wizard window title
     */
    public String getTitle() {
        // This is a resource key, not display text: with the default section it is
        // "copyagreementconfiguration.title".
        return getSection() + ".title";
    }

    // StepLinkEventListener methods

    /**
     *  The first call to handleRequest is done, handling is passed over to handler
     *  without handleRequestForCurrentStep()
     */
    public boolean done(String wizardName) {
        return true;
    }

    // StepEventListener methods

    /**
     * For steps ok to go next
     * The step is not valid if its page reports an error message
     */
    @Override
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;
        WizardPage view = (WizardPage) wizardEvent.getView();
        String emsg = view.getErrorMsg();
        // The step may advance only when its page reports no error message; otherwise that message
        // is shown with severity 0 and the wizard stays on the step.
        isValid = (emsg == null);
        if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }
        return isValid;
    }

    /**
     * For steps ok to go back
     */
    @Override
    public boolean previousStep(WizardEvent wizardEvent) {
        // Going back is refused only on the first page.
        return !wizardEvent.getPageId().equals(getFirstPageId());
    }

    /**
     * For steps ok to go to its step number
     */
    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;        
    }

    /**
     * For steps ok to finish
     */
    public boolean finishStep(WizardEvent wizardEvent) {
        // Any exception raised in this block, including the OperationException thrown for a
        // missing source or for no destinations, becomes a severity-2 error on the event. Finish
        // then returns false and the wizard stays open.
        try {
            RequestContext requestContext = wizardEvent.getRequestContext();
            ViewBeanManager vbManager = requestContext.getViewBeanManager();
            HttpSession session = getSession(requestContext);

            // Maps each server to the set of destination agreements whose replicas live on it.
            Map hmAgreements = new HashMap();

            AgreementCacheEntry source = getSourceAgreement(requestContext);
            Set destinations = null;
            // The id stored under "ComboboxSource" matched no agreement in the topology cache.
            if (source == null) {
                throw new OperationException(getI18n().getMessage("copyagreementconfiguration.sourcenotfound"));
            }

            destinations = getDestinationAgreements(source, requestContext);

            // Both helpers return a new set, so this is never null here. It is empty when the
            // suffix is not found, or when every selection was unknown or was the source itself.
            if (destinations.size() == 0) {
                throw new OperationException(getI18n().getMessage("copyagreementconfiguration.destinationnotfound"));
            }

            Iterator it = destinations.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
                // The grouping key is the server of the destination agreement's replica. For
                // example, three agreements spread over two servers give two map entries and later
                // two operations.
                DSServerCacheEntry server = ag.getReplica().getServer();

                Set ags = (Set)hmAgreements.get(server);
                if (ags == null) {
                    ags = new HashSet();
                    hmAgreements.put(server, ags);
                }
                ags.add(ag);
            }

            // Create the progress Page
            boolean isMultiple = hmAgreements.size() > 1;
            // More than one server selects the aggregate progress page and model; exactly one
            // server uses the plain ones.
            ProgressViewBean progressPage = null;
            if (isMultiple) {
                progressPage = (AggregateProgressViewBean)vbManager.getViewBean(AggregateProgressViewBean.class);
            } else {
                progressPage = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
            }

            // Create the progress page's PageModel
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            // The model name is made unique with HtmlUtil.getUniqueValue, so two finishes in the
            // same session store their models under different session attribute names.
            ProgressModel progressModel;
            if (isMultiple) {
                progressModel = new AggregateProgressModel();
            } else {
                progressModel = new ProgressModel();
            }
            // These values are resource keys; all but the logo key are derived from getSection().
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                getSection() + ".masthead.altText");
            progressModel.setValue("Window Title",
                getSection() + ".progress.window.title");
            progressModel.setValue("Page Title",
                getSection() + ".progress.page.title");
            
            // Maps a server id to its running operation; it is filled only when there are several
            // servers.
            Map hmOperations = new HashMap();

            it = hmAgreements.keySet().iterator();

            while(it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry)it.next();

                // Each operation receives the common source but only the destination agreements
                // that sit on its own server.
                CopyAgreementConfigurationOperation op = new CopyAgreementConfigurationOperation();
                op.setSession(session);
                op.setSourceAgreement(source);
                op.setDestinationAgreements((Set)hmAgreements.get(server));
                op.setI18n(_i18n);
                op.setServer(server);

                ProgressModel m;
                // With several servers, each operation gets its own ProgressModel and skips its
                // end refresh, and a single refresher is set on the aggregate model instead. With
                // one server, the operation writes straight into the page's model and refreshes at
                // the end itself.
                if (isMultiple) {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                } else {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }

                op.setModel(m);
                // Every per-operation model also carries the shared wizard model and its operation
                // under these keys.
                m.setValue("Wizard Model", _model);
                m.setValue("Operation", op);
                // Operations are started inside this loop, before the progress page is shown.
                op.start();
            }
            if (isMultiple) {
                // Only the aggregate model gets the id-to-operation map and the end runnable built
                // from the session.
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable", ViewBeanUtils.createRefresher(getSession()));
            }

            // Pass the progress page model name in the page session and the model in the session
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            // The page session holds only the name; the model object itself lives in the HTTP
            // session under that name.
            getSession().setAttribute(progressModelName, progressModel);
        
            progressPage.forwardTo(requestContext);
            return true;

        } catch(Exception e) {
            // The exception's message is shown as it is, so OperationException texts come from the
            // resource bundle.
            wizardEvent.setErrorMessage(e.getMessage());
            wizardEvent.setSeverity(2);
            return false;
        }
    }

    /**
     * For steps ok to cancel
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel)_model).clear();
        return true;
    }
 
    /**
     * For steps clean up model before closing
     */
    public void closeStep(WizardEvent wizardEvent) {
    }

    /**
     *  Return the confirmation message key shown
     *  when canceling wizard
     */
    public String getCancelPrompt(String pageId) {
        // The confirmation text is looked up by the key
        // "copyagreementconfiguration.cancelconfirmation" under the default section.
        return getSection() + ".cancelconfirmation";
    }


    // RequestEventListener methods

    /**
     *  Return true for those steps to defer
     *  to subclass to handle the request
     */
    public boolean isSubstep(String pageId) {
        return false;
    }

    /**
     *  Return the placeholder text for the given page; none here
     */
    public String getPlaceholderText(String pageId) {
        return null;
    }


    // WizardEventListener methods

    /**
     *  Return true to by-pass default function of the help tab
     */
    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

    /**
     *  Return true to by-pass default function of the tab link
     */
    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }

    /* Return true if the step can be a step link
     * Otherwise it can never be a step link
     */

    public boolean canBeStepLink(String pageId) {
        return true;
    }

    /*
     * Just return null to use the same pageId
     */
    public String getResultsPageId(String pageId) {
        return null;
    }

    /**
     * The wizard name
     */
    @Override
    public String toString() {
        return getName();
    }

    // Protected

    protected Map createStepClasses() {
        // Step id to view class: the page class shown for each step. The keys must match the
        // entries of STEP_IDS.
        Map stepClass = new HashMap(2);
        stepClass.put(SOURCE_DESTINATION_ID, CopyAgreementConfigurationSourceDestinationView.class);
        stepClass.put(ATTRIBUTES_ID, CopyAgreementConfigurationSettingsView.class);
        stepClass.put(SUMMARY_ID, CopyAgreementConfigurationSummaryView.class);
        return stepClass;        
    }

    /**
     * Names, titles, texts and instructions all follow "<section>.<step>.<kind>", e.g.
     * "copyagreementconfiguration.attributes.title".
     */
    protected Map createStepNames() {
        Map stepName = new HashMap(2);
        stepName.put(SOURCE_DESTINATION_ID, getSection() + ".sourcedestination.name");
        stepName.put(ATTRIBUTES_ID, getSection() + ".attributes.name");
        stepName.put(SUMMARY_ID, getSection() + ".summary.name");
        return stepName;
    }

    protected Map createStepTitle() {
        Map stepTitle = new HashMap(2);
        stepTitle.put(SOURCE_DESTINATION_ID, getSection() + ".sourcedestination.title");
        stepTitle.put(ATTRIBUTES_ID, getSection() + ".attributes.title");
        stepTitle.put(SUMMARY_ID, getSection() + ".summary.title");
        return stepTitle;
    }

    protected Map createStepText() {
        Map stepText = new HashMap(2);
        stepText.put(SOURCE_DESTINATION_ID, getSection() + ".sourcedestination.text");
        stepText.put(ATTRIBUTES_ID, getSection() + ".attributes.text");
        stepText.put(SUMMARY_ID, getSection() + ".summary.text");
        return stepText;
    }
    
    protected Map createStepInstructions() {
        Map stepInstructions = new HashMap(2);
        stepInstructions.put(SOURCE_DESTINATION_ID, getSection() + ".sourcedestination.instructions");
        stepInstructions.put(ATTRIBUTES_ID, getSection() + ".attributes.instructions");
        stepInstructions.put(SUMMARY_ID, getSection() + ".summary.instructions");
        return stepInstructions;
    }
    
    protected Map createStepHelp() {
        Map stepHelp = new HashMap(2);
        // Help values are single-element String arrays. The summary step uses the general summary
        // help key rather than a section key.
        stepHelp.put(SOURCE_DESTINATION_ID, new String[] { getSection() + ".sourcedestination.help" });
        stepHelp.put(ATTRIBUTES_ID, new String[] { getSection() + ".attributes.help" });
        stepHelp.put(SUMMARY_ID, new String[] { "general.wizard.summary.help" });
        return stepHelp;
    }

    @Override
    protected HttpSession getSession(RequestContext requestContext) {
        // Passing true creates a session if none exists, so finishStep always has one to hand to
        // the operations.
        return requestContext.getRequest().getSession(true);
    }

    protected void populateDataInModel(String agreementID) {
        // Stores the preselected source id, possibly null when the request has no such parameter.
        _model.setValue("ComboboxSource", agreementID);
    }

    protected String getSection() {
        return "copyagreementconfiguration";
    }

    private Set getDestinationAgreements(AgreementCacheEntry sourceAgreement, 
        RequestContext requestContext) {
        // The step's radio choice decides the source of destinations. Only the suffixes value
        // selects whole-suffix mode; any other value, null included, uses the add/remove
        // selection.
        String radioValue = (String)_model.getValue("Radio");
        Set destinationAgreements;
        if ("copyagreementconfigurationsourcedestination.suffixes".equals(radioValue)) {
            String suffixDN = (String)_model.getValue("ComboBoxSuffixes");
            destinationAgreements = getDestinationAgreements(suffixDN, sourceAgreement, requestContext);
        } else {
            destinationAgreements = new HashSet();
            // Both the add/remove model and its component are read back from the shared wizard
            // model under these keys.
            TripleAddRemoveModel model = (TripleAddRemoveModel)_model.getValue("PropertyAddRemoveModel");
            TripleAddRemove addRemove = (TripleAddRemove)_model.getValue("PropertyAddRemove");
            OptionList selectedOptions = model.getSelected1OptionList(addRemove);
            // Each selected option's value is an agreement id. Ids unknown to the topology cache
            // and the source itself are skipped, and the set drops repeats.
            for(int i=0; i<selectedOptions.size(); i++) {
                String agreementID = (String)selectedOptions.get(i).getValue();
                AgreementCacheEntry agreement =
                    ViewBeanUtils.getAgreementForID(agreementID, getTopologyCache(requestContext).getAllAgreements());
                // The source is excluded by reference comparison against the entry found in the
                // cache.
                if (agreement != null && agreement != sourceAgreement) {
                    destinationAgreements.add(agreement);
                }
            }
        }
        return destinationAgreements;
    }

    private Set getDestinationAgreements(String suffixDN, AgreementCacheEntry sourceAgreement,
        RequestContext requestContext) {

        Set agreements = new HashSet();

        SuffixCacheEntry suffix = null;
        Iterator it = getTopologyCache(requestContext).getAllSuffixes().iterator();
        // The loop stops at the first cached suffix whose DN equals suffixDN under
        // ViewBeanUtils.areDNsEqual.
        while (it.hasNext() && suffix == null) {
            SuffixCacheEntry s = (SuffixCacheEntry)it.next();
            if (ViewBeanUtils.areDNsEqual(suffixDN, s.getDN())) {
                suffix = s;
            }
        }

        // If no suffix matches, the result stays empty and finishStep reports that no destination
        // was found.
        if (suffix != null) {
            it = suffix.getReplicas().iterator();
            while(it.hasNext()) {
                ReplicaCacheEntry r = (ReplicaCacheEntry)it.next();
                // Collects the agreements of every replica of the suffix, which can include the
                // source agreement.
                agreements.addAll(r.getAgreements());
            }
        }
        // Removing the source keeps the operation from copying an agreement onto itself.
        agreements.remove(sourceAgreement);

        return agreements;
    }

    private AgreementCacheEntry getSourceAgreement(RequestContext requestContext)
        throws OperationException {

        // Returns null when the stored id matches no cached agreement; finishStep turns that case
        // into an error.
        String agreementID = (String)_model.getValue("ComboboxSource");

        AgreementCacheEntry agreement =
            ViewBeanUtils.getAgreementForID(agreementID, getTopologyCache(requestContext).getAllAgreements());

        return agreement;
    }

    private Model _model;

    private CCI18N _i18n;

    /**
     * Name of the request parameter read in the constructor to preselect the source agreement.
     */
    public static String SELECTED_AGREEMENT_ID = "SelectedAgreementID";

    /**
     * Step ids: they are the keys of every step map and the entries of STEP_IDS.
     */
    protected static final String SOURCE_DESTINATION_ID = "sourceDestinationID";

    protected static final String ATTRIBUTES_ID = "attributesID";

    protected static final String SUMMARY_ID = "summaryID";

    // IDs of steps
    private static final String [] STEP_IDS = {SOURCE_DESTINATION_ID, ATTRIBUTES_ID, SUMMARY_ID};

}
