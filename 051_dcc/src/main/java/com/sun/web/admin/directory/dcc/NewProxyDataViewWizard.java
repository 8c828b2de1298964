package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wizard sequence for creating a new proxy data view.
 *
 */
public class NewProxyDataViewWizard
        extends BaseWizardImpl
{
    /**
     * Step ids are string keys shared by the id list and every map below, so all of them must
     * agree.
     */
    private static final String GENERAL_ID = "1";  
    private static final String DATA_ID = "2";  
    private static final String SUMMARY_ID = "3";
    private static final String SECTION = "newproxydataviewwizard";

    /**
     * Creates an instance of the wizard.
     */
    public static WizardInterface create(RequestContext requestContext) 
    {
        // Each call builds a fresh wizard with its own page model.
        NewProxyDataViewWizard wiz = 
            new NewProxyDataViewWizard(requestContext);
        return wiz; 
    }

    // Populates the list of id's for the steps
    private static List createIdList() {
        // List order sets the order in which the steps are displayed.
        List stepId = new ArrayList();
        stepId.add(GENERAL_ID);
        stepId.add(DATA_ID);
        stepId.add(SUMMARY_ID);
        return (stepId);
    }

    // Populates the mapping between step id and VB classes
    private static Map createClassMap() {
        Map stepClass = new HashMap();
        stepClass.put(GENERAL_ID, NewProxyDataViewWizardGeneralView.class);
        stepClass.put(DATA_ID, NewProxyDataViewWizardSourcesView.class);
        stepClass.put(SUMMARY_ID, NewProxyDataViewWizardSummaryView.class);
        return stepClass;
    }

    // Populates the mapping between step id and page name
    private static Map createNamesMap() {
        Map stepNames = new HashMap();
        stepNames.put(GENERAL_ID, SECTION + ".general.pagename");
        stepNames.put(DATA_ID, SECTION + ".data.pagename");
        stepNames.put(SUMMARY_ID, SECTION + ".summary.pagename");
        return stepNames;
    }
    
    // Populates the mapping between step id and step title
    private static Map createTitleMap() {
        Map stepTitle = new HashMap();
        stepTitle.put(GENERAL_ID, SECTION + ".general.title");
        stepTitle.put(DATA_ID, SECTION + ".data.title");
        stepTitle.put(SUMMARY_ID, SECTION + ".summary.title");
        return stepTitle;
    }

    // Populates the mapping between step id and step text
    private static Map createTextMap() {
        Map stepText = new HashMap();
        stepText.put(GENERAL_ID, SECTION + ".general.text");
        stepText.put(DATA_ID, SECTION + ".data.text");
        stepText.put(SUMMARY_ID, SECTION + ".summary.text");
        return stepText;
    }

    // Populates the mapping between step id and step instruction
    private static Map createInstructionsMap() {
        Map stepInstructions = new HashMap();
        stepInstructions.put(GENERAL_ID, SECTION + ".general.instructions");
        stepInstructions.put(DATA_ID, SECTION + ".data.instructions");
        stepInstructions.put(SUMMARY_ID, SECTION + ".summary.instructions");
        return stepInstructions;
    }
    
    // Populates the mapping between step id and help page
    private static Map createHelpMap() { 
        Map stepHelp = new HashMap();
        // Help entries are string arrays of keys; the summary step reuses the generic wizard
        // summary help.
        stepHelp.put(GENERAL_ID, new String[] { SECTION + ".general.help" });
        stepHelp.put(DATA_ID, new String[] { SECTION + ".data.help" });
        stepHelp.put(SUMMARY_ID, new String[] { "general.wizard.summary" + ".help" });
        return stepHelp;
    }

    /**
     * Creates an instance of the wizard.
     */
    public NewProxyDataViewWizard(RequestContext requestContext)
    {   
        super(requestContext, new WizardPageModel(), createClassMap(), 
              createNamesMap(), createTitleMap(), createTextMap(), 
              createInstructionsMap(), createHelpMap(), createIdList());
    }

    /**
     * Returns the name of the wizard.
     */
    public String getName() {
        return null;
    }

    /**
     * Returns the value of the title attribute of the wizard.
     */
    public String getTitle() {
        return SECTION + ".title";
    }

    /**
     * Returns the prompt that asks the user if he/she wishes to cancel
     * the wizard.
     */
    public String getCancelPrompt(String stepId) {
        return null;
    }

    /**
     * Returns true if the page is to display a warning when the user
     * selects a future step by clicking on a step link.
     */
    public boolean warnOnRevisitStep() {
        return false;
    }
    
    /**
     * Returns true if the page with the specified name is done,
     * that is, whether the wizard has finished.
     */
    public boolean done(String completionString) {
        // Always false; completion is handled by finishStep forwarding to the progress page.
        return false;
    }

    /**
     * Called from the wizard event if the link button is clicked
     */
    public boolean gotoStep(WizardEvent event) {
        return true;
    }
    
    /**
    * Called on finish button clicked
    */  
    public boolean finishStep(WizardEvent event) {
        // Holds the data view that the general step stored earlier.
        LdapDataView dv = (LdapDataView)getNewObject();

        RequestContext requestContext = event.getRequestContext();
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        ProgressViewBean progressPage = (ProgressViewBean)
            vbManager.getViewBean(ProgressViewBean.class);

        // A unique suffix keeps concurrent progress models in one session apart.
        String progressModelName = "Progress Model" 
            + HtmlUtil.getUniqueValue();

        Set closeListeners = new HashSet();
        // When the progress page closes, the data views page is reloaded through its
        // SimpleReloadHref link.
        closeListeners.add(new PairFormLink("Form",
                                            ProxyInstanceDataViewsViewBean.class,
                                            "SimpleReloadHref"));
        GenericProxyOperation op = new NewProxyConfigurationObjectOperation
            (this,
             getI18n(),
             getSession(),
             closeListeners,
             "newdataview",
             "proxydataview",
             dv);
        
        // The operation is started before its model is published to the session, and the progress
        // page then reads it under the name stored in the page session.
        op.start();
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, op.getModel());
        progressPage.forwardTo(event.getRequestContext());
        return true;
    }

    /**
    * Called on cancel button clicked
    */
    public boolean cancelStep(WizardEvent event) {
        // Returns false, so cancel takes no action of its own here.
        return false;
    }

    /**
     * Returns true if the specified step is a substep.
     */
    public boolean isSubstep(String stepId) {
        return false;
    }
    
    /**
     * Returns true if a step is to be a link
     */
    public boolean canBeStepLink(String stepId) {
        // Steps are never links, so users cannot jump between steps.
        return false;
    }

    /**
     * Returns true if the page is to be display help
     */
    public boolean helpTab(WizardEvent event) {
        return true;
    }
    
    /**
     * Returns true if the page is to be display next step
     */
    public boolean stepTab(WizardEvent event) {
        return true;
    }

    /**
     * Returns the id of the results page, if any.
     */
    public String getResultsPageId(String fromPageId) {
        return null;
    }  

    public String getPlaceholderText(String stepId) {
        return null;
    }

    public void closeStep(WizardEvent event) {
    }

}
