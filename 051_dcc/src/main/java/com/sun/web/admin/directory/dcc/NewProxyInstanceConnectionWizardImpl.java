/*
 * Defines a five-step wizard for creating a proxy connection handler: general settings, criteria,
 * policies, data views and summary. It maps each step id to its page view class and to resource
 * keys for titles, texts, instructions and help. All pages share one WizardPageModel. Page one
 * stores the connection handler in it under ACTIVE_CONNECTION, and finishStep reads it back. On
 * finish, a background operation is started for that handler, its progress model is put in the
 * session under a unique name, and the request is forwarded to the progress page. Cancel clears
 * the shared model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class NewProxyInstanceConnectionWizardImpl populates the View Bean
 * properties for the New Proxy Instance Connection Wizard.
 */
public class NewProxyInstanceConnectionWizardImpl extends BaseWizardImpl {
    /**
     * Model key shared with the page views, which store and read the handler under it.
     */
    public static final String ACTIVE_CONNECTION = "ActiveConnection";

    private final String SECTION = "newproxyinstanceconnectionwizard";

    // Define ids
    private static final String GENERAL_SETTINGS_ID = "1";

    private static final String CRITERIA_SETTINGS_ID = "2";

    private static final String POLICY_SETTINGS_ID = "3";

    private static final String DATA_VIEWS_SETTINGS_ID = "4";

    /**
     * This id is defined but is not placed in _steps or in any map below. The summary step keeps
     * id "6", so its resource keys end in 6.
     */
    private static final String EVALUATION_ORDER_ID = "5";

    private static final String SUMMARY_ID = "6";

    /**
     * The order of this array is the order in which the steps are presented.
     */
    private static final String[] _steps = { GENERAL_SETTINGS_ID,
            CRITERIA_SETTINGS_ID, POLICY_SETTINGS_ID, DATA_VIEWS_SETTINGS_ID,
            SUMMARY_ID };

    public NewProxyInstanceConnectionWizardImpl(RequestContext requestContext) {
        // One new WizardPageModel per wizard instance. It is the model every page and finishStep
        // read through getModel.
        super(requestContext, new WizardPageModel(), _steps);

        // step classes
        Map stepClass = new HashMap(5);
        stepClass.put(GENERAL_SETTINGS_ID, NewProxyInstanceConnectionWizardPage1View.class);
        stepClass.put(CRITERIA_SETTINGS_ID, NewProxyInstanceConnectionWizardPage2View.class);
        stepClass.put(POLICY_SETTINGS_ID, NewProxyInstanceConnectionWizardPage3View.class);
        stepClass.put(DATA_VIEWS_SETTINGS_ID, NewProxyInstanceConnectionWizardPage4View.class);
        stepClass.put(SUMMARY_ID, NewProxyInstanceConnectionSummaryWizardPageView.class);
        setStepClasses(stepClass);

        // step titles
        Map stepTitle = new HashMap(6);
        // Keys are built from SECTION, for example "newproxyinstanceconnectionwizard.title1" for
        // the general settings step.
        stepTitle.put(GENERAL_SETTINGS_ID, SECTION + ".title1");
        stepTitle.put(CRITERIA_SETTINGS_ID, SECTION + ".title2");
        stepTitle.put(POLICY_SETTINGS_ID, SECTION + ".title3");
        stepTitle.put(DATA_VIEWS_SETTINGS_ID, SECTION + ".title4");
        stepTitle.put(SUMMARY_ID, SECTION + ".title6");
        setStepTitle(stepTitle);

        // step text
        Map stepText = new HashMap(6);
        stepText.put(GENERAL_SETTINGS_ID, SECTION + ".step1");
        stepText.put(CRITERIA_SETTINGS_ID, SECTION + ".step2");
        stepText.put(POLICY_SETTINGS_ID, SECTION + ".step3");
        stepText.put(DATA_VIEWS_SETTINGS_ID, SECTION + ".step4");
        stepText.put(SUMMARY_ID, SECTION + ".step6");

        setStepText(stepText);

        // step instructions
        Map stepInstructions = new HashMap(6);
        stepInstructions.put(GENERAL_SETTINGS_ID, SECTION + ".instructions1");
        stepInstructions.put(CRITERIA_SETTINGS_ID, SECTION + ".instructions2");
        stepInstructions.put(POLICY_SETTINGS_ID, SECTION + ".instructions3");
        stepInstructions.put(DATA_VIEWS_SETTINGS_ID, SECTION + ".instructions4");
        stepInstructions.put(SUMMARY_ID, SECTION + ".instructions6");
        setStepInstructions(stepInstructions);

        // step help
        Map stepHelp = new HashMap(6);
        stepHelp.put(GENERAL_SETTINGS_ID, new String[] { SECTION + ".help1" });
        stepHelp.put(CRITERIA_SETTINGS_ID, new String[] { SECTION + ".help2" });
        stepHelp.put(POLICY_SETTINGS_ID, new String[] { SECTION + ".help3" });
        stepHelp.put(DATA_VIEWS_SETTINGS_ID, new String[] { SECTION + ".help4" });
        // The summary step uses a shared help key rather than one under SECTION.
        stepHelp.put(SUMMARY_ID, new String[] { "general.wizard.summary.help" });
        setStepHelp(stepHelp);

    }

    /**
     * Factory that builds a fresh wizard, and so a fresh model, for each request context passed
     * in.
     */
    public static WizardInterface create(RequestContext requestContext) {
        NewProxyInstanceConnectionWizardImpl wiz = new NewProxyInstanceConnectionWizardImpl(requestContext);
        return wiz;
    }

    public String getName() {
        return "NewProxyInstanceConnectionWizardImpl";
    }

    /**
     * The name is fixed by getName, so this setter ignores its argument.
     */
    public void setName(String name) {
    }

    /**
     * Revisiting an earlier step never triggers a warning.
     */
    public boolean warnOnRevisitStep() {
        return false;
    }

    @Override
    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }

    public String getTitle() {
        return SECTION + ".title";
    }

    public boolean done(String wizardName) {
        return true;
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * Process wizard's finish button.
     * Save the new connection.
     * 
     */

    public boolean finishStep(WizardEvent wizardEvent) {

        // saveSettings only reads the handler that page one stored. Nothing is written to the
        // model here.
        Model model = getModel();
        ConnectionHandler connection = saveSettings(model);

        if (connection != null) {

            // The operation takes a set of targets. Here it always holds just this one handler, so
            // the size check that follows is always true.
            Set targetSet = new HashSet();
            targetSet.add(connection);

            if (targetSet.size() > 0) {

                // Forward to progress page
                RequestContext requestContext = wizardEvent.getRequestContext();
                ViewBeanManager vbManager = requestContext.getViewBeanManager();
                ProgressViewBean progressPage = (ProgressViewBean) vbManager.getViewBean(ProgressViewBean.class);

                // - unique model name
                String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();

                // create save operation
                // This Operation runs in background
                NewProxyInstanceConnectionOperation op = new NewProxyInstanceConnectionOperation(this, getI18n(), getSession());
                // The target set must be given before start, because the operation runs in the
                // background once started.
                op.setTargetSet(targetSet);
                op.start();

                // Set pg session attributes
                progressPage.setPageSessionAttribute("Model Name", progressModelName);

                // Move Operation to session scope
                getSession().setAttribute(progressModelName, op.getModel());

                progressPage.forwardTo(wizardEvent.getRequestContext());
            }
        }
        // Returns true even when no handler was found, in which case nothing is started and no
        // forward happens.
        return (true);
    }

    @Override
    public String getErrorMessageForPage(String pageId) {

        return null;

    }

    public boolean cancelStep(WizardEvent wizardEvent) {

        // Clearing drops ACTIVE_CONNECTION and any page entries, so the summary and finish steps
        // see nothing left over from the cancelled run.
        if (getModel() != null) {

            ((DefaultModel) getModel()).clear();
        }
        return true;
    }

    public void closeStep(WizardEvent wizardEvent) {

        return;
    }

    public String getCancelPrompt(String pageId) {

        // Resource key of the confirmation shown before the wizard is cancelled.
        return "proxyinstanceconnection.cancelconfirmation";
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

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Return the <code>TopologyCache</code> object associated with this
     * view.
     * 
     * @return The <code>TopologyCache</code> object obtained from the
     *         session context.
     */
    private TopologyCache getTopologyCache() {
        // Reads the session attribute "Topology Cache" and casts it to TopologyCache.
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }

    /**
     * Returns whatever handler is stored under ACTIVE_CONNECTION, or null if page one never stored
     * one.
     */
    protected ConnectionHandler saveSettings(Model model) {

        ConnectionHandler connection = null;
        connection = (ConnectionHandler) model.getValue(ACTIVE_CONNECTION);

        return connection;
    }

}
