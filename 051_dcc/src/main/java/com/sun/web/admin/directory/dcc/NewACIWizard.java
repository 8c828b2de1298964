package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Abstract class with common information for creating an ACI.
 */
public abstract class NewACIWizard implements WizardInterface, WizardInterfaceExt {
    /** The internationalization object. */
    private CCI18N _i18n;

    /**
     * The model for data written and read during the creation.
     */
    protected Model _model;

    /**
     * The server on which we are creating the ACI.
     */
    protected ServerCacheEntry _server;

    /**
     * Maps a step ID (which is convenient since the data was defined in terms
     * of step IDs) to the class whose label will identify the step.
     */
    private Map _stepClass;

    /**
     * Maps a step ID (which is convenient since the data was defined in terms
     * of step IDs) to the title.
     */
    private Map _stepTitle;

    /**
     * Maps a step ID (which is convenient since the data was defined in terms
     * of step IDs) to the step text (the step text is the short identifying
     * text in the left nav menu).
     */
    private Map _stepText;

    /**
     * Maps a step ID (which is convenient since the data was defined in terms
     * of step IDs) to the help set.
     */
    private Map _stepHelp;

    /**
     * Maps a step ID (which is convenient since the data was defined in terms
     * of step IDs) to the step instructions.
     */
    private Map _stepInstructions;

    /**
     * Constant for the id of the first step, the name page.
     */
    private static final String NAME_ID = "1";

    /**
     * Constant for the id of the second step, the rights page.
     */
    private static final String RIGHTS_ID = "2";

    /**
     * Constant for the id of the third step, the assign access page.
     */
    private static final String ASSIGN_ACCESS_ID = "3";

    /**
     * Constant for the id of the client filters substep.
     */
    private static final String CLIENT_FILTERS_ID = "4";

    /**
     * Constant for the id of the schedule substep.
     */
    private static final String SCHEDULE_ID = "5";

    /**
     * Constant for the id of the fourth step, the target page.
     */
    private static final String TARGET_ID = "6";

    /**
     * Constant for the id of the fifth step, the attributes page.
     */
    private static final String ATTRIBUTES_ID = "7";

    /**
     * Constant for the id of the sixth step, the location page.
     */
    private static final String LOCATION_ID = "8";

    /**
     * Constant for the id of the last page, the summary page.
     */
    private static final String SUMMARY_ID = "9";

    /**
     * Key for the model id. This is not the name of a member variable.
     */
    static final String MODEL_ID = "Model Id";

    /**
     * Property specifying the ACI build up.
     */
    public static final String SCHEMA_PROPERTY = "schema";

    /**
     * Property specifying an error.
     */
    public static final String ERROR_PROPERTY = "error property";

    /**
     * Property specifying an instance.
     */
    public static final String INSTANCE_PROPERTY = "instance property";

    /**
     * Id specifying an instance.
     */
    public static String INSTANCE_ID = "instance id";

    /**
     * @return The section on which this wizard is based. The section is used
     * to provide the base resources bundle key for retrieving strings and for
     * specifying the help file.
     */
    abstract String getSection();

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getPageName} is
     * apparently used to separate your navigation from your hierarchy, but
     * thid logic doesn't apply here. Accordingly, we return null.
     */
    public String getPageName(String pageId) {
        return null;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getPageModel} returns the
     * same model for all wizard pages; a common model is required to store the
     * properties while the user walks through the wizard.
     */
    public Model getPageModel(String pageId) {
        return _model;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getPageClass} returns
     * the class that is selected in the left nav pane for a given step.
     * 
     * @param pageId
     *            The ID of the step.
     * @return The class of the page relating to the step ID.
     */
    public Class getPageClass(String pageId) {
        return (Class) _stepClass.get(pageId);
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getFirstPageId} always
     * returns the first step, the name step.
     */
    public String getFirstPageId() {
        return NAME_ID;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getNextPageId} returns
     * the next page to display in the wizard.
     * 
     * @param pageID
     *            The current pageID.
     * @return The next page ID.
     */
    public String getNextPageId(String pageID) {
        // Step ids are numeric strings, so every id that falls through to the default branch must
        // parse as an integer; a non-numeric id would make Integer.parseInt throw
        // NumberFormatException.
        String nextPageId;

        /*
         * Assign access will take you to either the client filters, the
         * schedule or the target.
         */
        if (pageID.equals(ASSIGN_ACCESS_ID)) {
            // Client filters take precedence over schedule here: with both check boxes set the
            // wizard goes 3 -> 4 -> 5 -> 6, with only schedule 3 -> 5 -> 6, and with neither 3 ->
            // 6.
            if (specifyClientFilters()) {
                nextPageId = CLIENT_FILTERS_ID;
            } else if (specifySchedule()) {
                nextPageId = SCHEDULE_ID;
            } else {
                nextPageId = TARGET_ID;
            }
        } else if (pageID.equals(CLIENT_FILTERS_ID)) {
            /*
             * Client filters will always take you to the schedule or the
             * target.
             */
            if (specifySchedule()) {
                nextPageId = SCHEDULE_ID;
            } else {
                nextPageId = TARGET_ID;
            }
        } else if (pageID.equals(SUMMARY_ID)) {
            /*
             * The summary page is the last page so there is no next one.
             */
            nextPageId = null;
        } else {
            /*
             * Otherwise the next page is just the next number.
             */
            int pageNumber = Integer.parseInt(pageID);
            nextPageId = String.valueOf(pageNumber + 1);
        }
        return nextPageId;
    }

    /**
     * @return The name of the wizard.
     */
    public abstract String getName();

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#warnOnRevisitStep}; this
     * has no meaning until we start mapping out the data entered to the next
     * pages.
     * 
     * @return <b>false </b> for the time being.
     */
    public boolean warnOnRevisitStep() {
        return false;
    }

    /**
     * @return The name of the wizard resource bundle.
     */
    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }

    /**
     * @return The title of the wizard.
     */
    public String getTitle() {
        return getSection() + ".title";
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return The title on the given page.
     */
    public String getStepTitle(String pageId) {
        String title = (String) _stepTitle.get(pageId);
        return title;
    }

    /**
     * @param currentPageId
     *            The id of the current page.
     * @return An array with each page listed to be visited in the future.
     */
    public String[] getFuturePages(String currentPageId) {
        String[] futurePages = null;
        ArrayList pages = new ArrayList();

        // The walk follows getNextPageId until it returns null, which only happens at SUMMARY_ID.
        // Any id that never reaches "9" would loop forever, and this depends on the check boxes as
        // they are currently held in the model.
        String nextPage = getNextPageId(currentPageId);
        while (nextPage != null) {
            pages.add(nextPage);
            nextPage = getNextPageId(nextPage);
        }

        /*
         * We don't want client filters or schedule to show up on the left nav
         * so remove them from the next page list.
         */
        if (NAME_ID.equals(currentPageId) || RIGHTS_ID.equals(currentPageId) || ASSIGN_ACCESS_ID.equals(currentPageId)) {
            // ArrayList.remove(Object) removes by equality, so this removes the string "4" rather
            // than the element at index 4.
            pages.remove(CLIENT_FILTERS_ID);
            pages.remove(SCHEDULE_ID);
        }

        futurePages = new String[pages.size()];
        for (int i = 0; i < futurePages.length; i++) {
            futurePages[i] = (String) pages.get(i);
        }
        return futurePages;
    }

    /**
     * @param currentPageId
     *            The id of the current page.
     * @return An array with the step text of each page listed to be visited
     * in the future.
     */
    public String[] getFutureSteps(String currentPageId) {
        String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);
        // getFuturePages never returns null, so this check always passes; an empty array is
        // returned from the summary page.
        if (futurePages != null) {
            futureSteps = new String[futurePages.length];
            for (int i = 0; i < futureSteps.length; i++) {
                // The entries are resource bundle keys, not resolved text.
                futureSteps[i] = (String) _stepText.get(futurePages[i]);
            }
        }
        return futureSteps;
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return The instructions for the step that corresponds to the given page
     * ID. 
     */
    public String getStepInstruction(String pageId) {
        return (String) _stepInstructions.get(pageId);
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return The text for the step that corresponds to the given page ID.
     */
    public String getStepText(String pageId) {
        return (String) _stepText.get(pageId);
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return The help set for this step.
     */
    public String[] getStepHelp(String pageId) {
        return ((String[]) _stepHelp.get(pageId));
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return Whether this is the finish page.
     */
    public boolean isFinishPageId(String pageId) {
        return SUMMARY_ID.equals(pageId);
    }

    /**
     * @param pageId
     *            The id of the current page.
     * @return Whether any of the pages have been visited yet.
     */
    public boolean hasPreviousPageId(String pageId) {
        return (!NAME_ID.equals(pageId));
    }

    // //////////////////////////////////////////////////////////////////
    //
    // methods inherited from WizardInterface
    //
    // //////////////////////////////////////////////////////////////////

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#done} checks to see
     * if it is time to complete this transition. We always return success.
     * 
     * @param wizardName
     *            The name of the wizard.
     * @return <b>true </b> always.
     */
    public boolean done(String wizardName) {
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#nextStep} is the
     * method that gets called if you try to move on and your current step
     * supports it. There is a built in spot for an error message so I have
     * chosen to use that.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     * @return <b>true </b> unless there is an error message.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;
        WizardPage view = (WizardPage) wizardEvent.getView();
        String emsg = view.getErrorMsg();
        isValid = (emsg == null);
        if (!isValid) {
            // Only a null message counts as valid; an empty string still blocks the move.
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }
        return isValid;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#previousStep} is
     * invoked when an attempt is made to move from the current step to the
     * previous step. The only case where it doesn't work is when the user is
     * on the first step.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     * @return <b>true </b>, except for the first step.
     */
    public boolean previousStep(WizardEvent wizardEvent) {
        // This throws NullPointerException if the event carries no page id.
        boolean isValid = (!wizardEvent.getPageId().equals(getFirstPageId()));
        return isValid;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#gotoStep} is invoked
     * when an attempt is made to move from the current step to one selected by
     * using the left nav pane. We allow this kind of movement.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     * @return <b>true </b> always.
     */
    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#finishStep} is
     * invoked when an attempt is made to move from the summary panel to the
     * forwarding page.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     * @return <b>true </b> always.
     */
    public boolean finishStep(WizardEvent wizardEvent) {
        // The operation is started and the request forwarded before true is returned, so the
        // progress page is set up before the wizard finishes.
        forwardToProgress(wizardEvent.getRequestContext());
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#cancelStep} is
     * invoked when the cancel button is pressed. The model is cleared to
     * remove any pending data. We always allow the user to cancel.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     * @return <b>true </b> always.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel) _model).clear();
        // The cast assumes subclasses assign a DefaultModel to _model; any other Model type fails
        // here with ClassCastException.
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#closeStep} does
     * nothing here.
     * 
     * @param wizardEvent
     *            The event passed from the model.
     */
    public void closeStep(WizardEvent wizardEvent) {
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterface#getCancelPrompt}
     * returns the key of the cancel confirmation message.
     * 
     * @param pageId
     *            The ID of the current page.
     */
    public String getCancelPrompt(String pageId) {
        return (getSection() + ".cancelconfirmation");
    }

    // //////////////////////////////////////////////////////////////////
    //
    // methods inherited from WizardInterfaceExt
    //
    // //////////////////////////////////////////////////////////////////

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterfaceExt#isSubstep}
     * indicates whether a wizard page is a step or a substep of a parent page.
     * 
     * @param pageId
     *            The Id of the current page being displayed by the Wizard.
     * @return <B>true </B> for the client filters and schedule substeps.
     */
    public boolean isSubstep(String pageId) {
        // The id is dereferenced here, so a null pageId throws; substeps are only "4" and "5".
        return pageId.equals(CLIENT_FILTERS_ID) || pageId.equals(SCHEDULE_ID);
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterfaceExt#getPlaceholderText}
     * Gets the text to be displayed at the tabWrapper placeholder on the
     * WizardPage. Returning null means that no text is displayed.
     * 
     * @param pageId
     *            The Id of the current page being displayed by the Wizard.
     * @return the text to be displayed while this tab page's contents are
     * loading.
     */
    public String getPlaceholderText(String pageId) {
        return null;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterfaceExt#helpTab} simply
     * returns true for any tab.
     * 
     * @param wizardEvent
     *            The WizardEvent object that describes the event, such as the
     *            ID of the page that raised the event.
     * @return true if a help window should be launched when this tab is
     * clicked
     */
    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterfaceExt#stepTab} simply
     * returns true for any tab.
     * 
     * @param wizardEvent
     *            The WizardEvent object that describes the event, such as the
     *            ID of the page that raised the event.
     * @return true if wizard stepping should take place when the tab is
     * clicked
     */
    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * {@link com.sun.web.ui.model.wizard.WizardInterfaceExt#canBeStepLink}
     * simply returns true for any tab.
     * 
     * @param pageId
     *            the id of the page
     * @return true if this tab should appear as a link
     */
    public boolean canBeStepLink(String pageId) {
        return true;
    }

    /**
     * Returns the pageId of a results page to which to be forwarded; no
     * forwarding is required here.
     * 
     * @param pageId
     *            the id of the page you are currently on
     * @return <b>null </b> always.
     */
    public String getResultsPageId(String pageId) {
        return null;
    }

    /**
     * @return The name of the wizard.
     */
    public String toString() {
        return getName();
    }

    /**
     * Call this method to initalize all wizard data.
     */
    protected void populateData() {
        // Set the class map.
        _stepClass = new HashMap(9);
        // populateData must run before any getStep* or getPageClass call, because until then the
        // maps are null and lookups throw NullPointerException. Every id from "1" to "9" needs an
        // entry in each map, or the matching lookup returns null.
        _stepClass.put(NAME_ID, NewDSACINameView.class);
        _stepClass.put(RIGHTS_ID, NewDSACIRightsView.class);
        _stepClass.put(ASSIGN_ACCESS_ID, NewDSACIAssignAccessToView.class);
        _stepClass.put(TARGET_ID, NewDSACITargetView.class);
        _stepClass.put(CLIENT_FILTERS_ID, NewDSACIClientFiltersView.class);
        _stepClass.put(SCHEDULE_ID, NewDSACIScheduleView.class);
        _stepClass.put(ATTRIBUTES_ID, NewDSACIAttributesView.class);
        _stepClass.put(LOCATION_ID, NewDSACILocationView.class);
        _stepClass.put(SUMMARY_ID, NewDSACISummaryView.class);

        // Set the step title map.
        _stepTitle = new HashMap(9);
        _stepTitle.put(NAME_ID, getSection() + ".name.title");
        _stepTitle.put(RIGHTS_ID, getSection() + ".rights.title");
        _stepTitle.put(ASSIGN_ACCESS_ID, getSection() + ".assignaccess.title");
        _stepTitle.put(TARGET_ID, getSection() + ".target.title");
        _stepTitle.put(CLIENT_FILTERS_ID, getSection() + ".clientfilters.title");
        _stepTitle.put(SCHEDULE_ID, getSection() + ".schedule.title");
        _stepTitle.put(ATTRIBUTES_ID, getSection() + ".attributes.title");
        _stepTitle.put(LOCATION_ID, getSection() + ".location.title");
        _stepTitle.put(SUMMARY_ID, getSection() + ".summary.title");

        // Set the step text map.
        _stepText = new HashMap(9);
        _stepText.put(NAME_ID, getSection() + ".name.step");
        _stepText.put(RIGHTS_ID, getSection() + ".rights.step");
        _stepText.put(ASSIGN_ACCESS_ID, getSection() + ".assignaccess.step");
        _stepText.put(TARGET_ID, getSection() + ".target.step");
        _stepText.put(CLIENT_FILTERS_ID, getSection() + ".clientfilters.step");
        _stepText.put(SCHEDULE_ID, getSection() + ".schedule.step");
        _stepText.put(ATTRIBUTES_ID, getSection() + ".attributes.step");
        _stepText.put(LOCATION_ID, getSection() + ".location.step");
        _stepText.put(SUMMARY_ID, getSection() + ".summary.step");

        // Set the step instructions map.
        _stepInstructions = new HashMap(9);
        _stepInstructions.put(NAME_ID, getSection() + ".name.instructions");
        _stepInstructions.put(RIGHTS_ID, getSection() + ".rights.instructions");
        _stepInstructions.put(ASSIGN_ACCESS_ID, getSection() + ".assignaccess.instructions");
        _stepInstructions.put(TARGET_ID, getSection() + ".target.instructions");
        _stepInstructions.put(CLIENT_FILTERS_ID, getSection() + ".clientfilters.instructions");
        _stepInstructions.put(SCHEDULE_ID, getSection() + ".schedule.instructions");
        _stepInstructions.put(ATTRIBUTES_ID, getSection() + ".attributes.instructions");
        _stepInstructions.put(LOCATION_ID, getSection() + ".location.instructions");
        _stepInstructions.put(SUMMARY_ID, getSection() + ".summary.instructions");

        // Set the step help map.
        _stepHelp = new HashMap(9);
        _stepHelp.put(NAME_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(RIGHTS_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(ASSIGN_ACCESS_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(TARGET_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(CLIENT_FILTERS_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(SCHEDULE_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(ATTRIBUTES_ID, new String[] { getSection() + ".generic.help" });
        _stepHelp.put(LOCATION_ID, new String[] { getSection() + ".generic.help" });
        // The summary uses a global help key instead of a section-prefixed one, unlike every other
        // step.
        _stepHelp.put(SUMMARY_ID, new String[] { "general.wizard.summary.help" });
    }

    /**
     * @return Whether the user has specified any client filters in the assign
     * access step.
     */
    private boolean specifyClientFilters() {
        // A check box counts as set only when the model holds exactly the string "true"; a missing
        // value or null counts as unset.
        return ("true".equals(_model.getValue("CheckBoxClientFilters")));
    }

    /**
     * @return Whether the user has specified any schedule in the assign access
     * step.
     */
    private boolean specifySchedule() {
        return ("true".equals(_model.getValue("CheckBoxSchedule")));
    }

    /**
     * @return The internationalization object to use to retrieve text.
     */
    protected CCI18N getI18n() {
        // The i18n object is resolved lazily from the request current at first use and then cached
        // for the life of this wizard.
        if (_i18n == null)
            _i18n = ViewBeanUtils.get18N(RequestManager.getRequestContext());
        return _i18n;
    }

    /**
     * @param requestContext
     * @return The current session.
     */
    private HttpSession getSession(RequestContext requestContext) {
        // Passing true creates a session if none exists, so this never returns null.
        return requestContext.getRequest().getSession(true);
    }

    /**
     * @param requestContext
     * @return The current topology cache.
     */
    protected TopologyCache getTopologyCache(RequestContext requestContext) {
        return (TopologyCache) getSession(requestContext).getAttribute("Topology Cache");
    }

    /**
     * Method that takes all the accumulated data and passes it to the progress
     * page which does the actual work of adding the ACI.
     */
    private void forwardToProgress(RequestContext requestContext) {
        HttpSession session = getSession(requestContext);
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        ProgressViewBean progressPage = (ProgressViewBean) vbManager.getViewBean(ProgressViewBean.class);
        // The unique suffix keeps progress models from concurrent wizards in the same session from
        // overwriting one another's attribute.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();

        // Now we create a ProgressModel for the Progress page, with all
        // relevant parameters.
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", "newdsaciwizard.masthead.altText");
        progressModel.setValue("Window Title", "newdsaciwizard.progress.window.title");
        progressModel.setValue("Page Title", "newdsaciwizard.progress.page.title");

        // Set up and start a new ACI operation
        NewACIOperation op = createNewACIOperation();
        op.setSession(session);
        op.setModel(progressModel);
        op.setServer(_server);
        op.setACIValue(getACIValue());
        op.setACILocation(getACILocation());
        op.setI18n(getI18n());
        // The operation is started before it is attached to the model and the model is stored in
        // the session. The progress page can only find the operation once the following lines have
        // run.
        op.start();
        // The progress page locates the model through this page-session name, so the name must be
        // set before forwarding.
        progressModel.setValue("Operation", op);

        // We must set a page session attribute containing the model name.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);

        // Set the model as a session attribute with the specified name.
        session.setAttribute(progressModelName, progressModel);

        // Forward the request to the Progress page.
        progressPage.forwardTo(requestContext);
    }

    /**
     * @return A new ACI operation.
     */
    abstract NewACIOperation createNewACIOperation();

    /**
     * @return The ACI text.
     */
    protected String getACIValue() {
        String aci = (String) _model.getValue("ACIText");
        // Display markup is stripped from the text: each "<br/>" becomes a space and each "&nbsp;"
        // is removed. A missing ACIText value throws NullPointerException.
        return (aci.replaceAll("<br/>", " ").replaceAll("&nbsp;", ""));
    }

    /**
     * @return The DN on which the ACI is created.
     */
    private String getACILocation() {
        String value;
        // Any value other than "target location", including null, selects LocationDN.
        if ("target location".equals(_model.getValue("LocationRadio")))
            value = (String) _model.getValue("TargetDN");
        else
            value = (String) _model.getValue("LocationDN");
        return value;
    }
}
