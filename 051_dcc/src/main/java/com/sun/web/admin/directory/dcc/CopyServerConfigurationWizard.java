package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * Wizard model used by the Copy Server Configuration Wizard.
 */
public abstract class CopyServerConfigurationWizard
        implements WizardInterface, WizardInterfaceExt
{
    // Model shared by all wizard pages.
    private Model _model = new WizardPageModel();
    private List _stepId;
    private Map _stepClass;
    private Map _stepTitle;
    private Map _stepText;
    private Map _stepInstructions;
    private Map _stepHelp;
    /**
     * Request parameter and model key for the server preselected when the wizard opens.
     */
    public static final String SELECTED_SERVER_ID = "SelectedServerID";

    abstract String getSection();
    abstract List createIdList();
    abstract Map createClassMap();
    abstract Map createTitleMap();
    abstract Map createTextMap();
    abstract Map createInstructionsMap();
    abstract Map createHelpMap();

    abstract String[] getSettingChildNames();

    abstract boolean isDS();

    /**
     * Constructor function.
     * 
     * @param requestContext RequestContext object.
     */
    public CopyServerConfigurationWizard(RequestContext requestContext)
    {
        // The preselection is stored only when the parameter is present; otherwise the model keeps
        // no value for it.
        String selectedServerID = ViewBeanUtils.getParameter(
                SELECTED_SERVER_ID, requestContext);

        if (selectedServerID != null)
        {
            _model.setValue(SELECTED_SERVER_ID, selectedServerID);
        }

        // Subclasses supply the step lists through the abstract factories called here. Those
        // overrides run during this constructor, before any subclass fields are initialized.
        populateData();
    }

    /**
     * Debugging and logging display.
     *
     * @return null
     */
    public String getPageName(String pageId)
    {
        return null;
    }

    /**
     * Returns the model for the given HREF ID.
     *
     * @param pageId
     * @return model
     */
    public Model getPageModel(String pageId)
    {
        // Every page shares one model, so values entered on earlier pages are visible on later
        // pages and at Finish.
        return _model;
    }

    /**
     * Returns the class for the given HREF ID.
     *
     * @param pageId String
     * @return Class for the HREF ID.
     */
    public Class getPageClass(String pageId)
    {
        return (Class) _stepClass.get(pageId);
    }

    /**
     * Returns the first HREF ID of the Wizard pages.
     *
     * @return String The first ID of the wizard pages.
     */
    public String getFirstPageId()
    {
        // Requires a non-empty id list.
        return (String) _stepId.get(0);
    }
    
    /**
     * Return the next page id of the wizard.
     *
     * @param pageId String of the current page.
     * @return pageId String of the next page.
     */
    public String getNextPageId(String pageId)
    {
        String nextPageId = null;

        // An unknown pageId gives -1, which becomes 0, so the first page is returned. The last
        // page gives null.
        int index = _stepId.indexOf(pageId);		
        index++;
        if (index < _stepId.size())
        {
            nextPageId = (String) _stepId.get(index);
        }
        return nextPageId;
    }

    /**
     * Returns the name of the Wizard.
     * 
     * @return String. Name of the wizard.
     */
    public String getName()
    {
        return "CopyServerConfigurationWizard";
    }

    /**
     * Sets the name.
     * 
     * @param name String.
     */
    public void setName(String name)
    {
    }

    /**
     * Returns true if the user will be warned if the user is revisiting a previously
     * visited step. Returns false if the wizard will ignore the fact that the user is
     * revisiting a previously visited step.
     *
     * @return boolean
     */
    public boolean warnOnRevisitStep()
    {
        return false;
    }

    /**
     * Returns the name of the resource bundle in which the wizard values for titles of
     * the wizard, steps, instructions, and help are stored. This is used for localization.
     *
     * @return String name
     */
    public String getResourceBundle()
    {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }

    /**
     * Returns the corresponding logical string which may be sent to the resource bundle
     * to obtain the wizard title.
     * 
     * @return String title
     */
    public String getTitle()
    {
        return getSection() + ".title";
    }

    /**
     * Returns the corresponding to the given HREF ID. It is generally assumed that
     * the returned logical string, when applied to the resource bundle for the wizard,
     * yields a localized title string.
     *
     * @param pageId String
     * @return String title
     */
    public String getStepTitle(String pageId)
    {
        return (String) _stepTitle.get(pageId);
    }

    /**
     * Returns an array of HREF IDs for pages which are after the given page. This
     * corresponds exactly to the list seen in multiple-step wizards where the upcoming steps
     * are shown.
     *
     * @param currentPageId String
     * @return String pageId
     */
    public String[] getFuturePages(String currentPageId)
    {
        String[] futurePages = null;

        if (getNextPageId(currentPageId) != null)
        {
            // With 4 steps and current index 1, the array has 4-1-1 = 2 entries, ids 2 and 3.
            // Returns null on the last page.
            int index = _stepId.indexOf(currentPageId);		
            futurePages = new String[_stepId.size() - index - 1];

            for (int i = 0; i < futurePages.length; i++)
            {
                futurePages[i] = (String) _stepId.get(index + i + 1);
            }
        }

        return futurePages;
    }

    /**
     * Returns an array of visible strings for steps which are to follow the given page.
     * This returns the visible wizard step strings that correspond to the pageIds returned
     * from calling getFuturePages.
     *
     * @param currentPageId String
     * @return String visible strings
     */
    public String[] getFutureSteps(String currentPageId)
    {
        String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);

        if (futurePages != null)
        {
            futureSteps = new String[futurePages.length];

            for (int i = 0; i < futureSteps.length; i++)
            {
                futureSteps[i] = (String) _stepText.get(futurePages[i]);
            }
        }
        return futureSteps;
    }

    /**
     * Returns the corresponding string for the given HREF ID. This string corresponds to
     * the hidden text for the title of a step or page.
     *
     * @param pageId String
     * @return String
     */
    public String getStepText(String pageId)
    {
        return (String) _stepText.get(pageId);
    }

    /**
     * Returns the correponding step instruction for the given pageId.
     *
     * @param pageId String
     * @return String
     */
    public String getStepInstruction(String pageId)
    {
        return (String) _stepInstructions.get(pageId);
    }

    /**
     * Returns the corresponding string which describes this step, which is useful for i18n.
     * The array strings corresponds to, in order, the title of the help page, then a full 
     * description of the help page.
     * 
     * @param pageId String
     * @return String[] help
     */
    public String[] getStepHelp(String pageId)
    {
        return (String[]) _stepHelp.get(pageId);
    }

    /**
     * Determines if the given HREF ID corresponds to the final step in the wizard.
     *
     * @param pageId String
     * @return true if the given HREF ID corresponds to the final step in the wizard.
     */
    public boolean isFinishPageId(String pageId)
    {
        // On an empty list, -1 == -1 holds, so any id counts as the finish page.
        return _stepId.indexOf(pageId) == _stepId.size() - 1;
    }

    /**
     * Determines if the given HREF ID corresponds to a page for which there is a page before
     * it in the wizard. This is used, in part, to determine if the 'Previous' button in the wizard
     * should be enabled.
     *
     * @param pageId String
     * @return true if the given HREF ID corresponds to a page for which there is a page before
     * it in the wizard.
     */
    public boolean hasPreviousPageId(String pageId)
    {
        // Unknown ids, at index -1, are treated as having a previous page.
        return _stepId.indexOf(pageId) != 0;
    }

    /**
     * Method called after the user has "completed" the wizard, according to the wizard.
     * It generally indicates that all pages have been visited and any TiledView models
     * have been updated.
     *
     * @param wizardName String
     * @return true if the user can finish the wizard.
     */
    public boolean done(String wizardName)
    {
        return true;
    }

    /**
     * Method called after 'Next' button was pushed, but before the actually taking the
     * next step in the wizard.
     *
     * @param wizardEvent the wizard event.
     * @return true if to proceed with the next step in the wizard.
     */
    public boolean nextStep(WizardEvent wizardEvent)
    {
        boolean isValid = false;
        WizardPage view = (WizardPage) wizardEvent.getView();
        // Validation happens in the page view. A non-null message stored there blocks Next.
        String emsg = view.getErrorMsg();
        
        // If some error was set by view validation
        isValid = (emsg == null);
        
        if (!isValid)
        {
            // Severity 0 is used for validation messages and 2 for failures at Finish.
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

        return isValid;
    }

    /**
     * Method called after 'Back' button was pushed, but before the actually taking the
     * previous step in the wizard. Returning true means that it is ok to continue processing
     * the 'previous' button request.
     * 
     * @param wizardEvent the wizard event.
     * @return true if to proceed with the previous step in the wizard.
     */
    public boolean previousStep(WizardEvent wizardEvent)
    {
        // If back is pushed on the first page, we cannot continue. 
        return !wizardEvent.getPageId().equals(getFirstPageId());
    }

    /**
     * Method called after user pushed one of the steps href links. This determines
     * if this step link will take the user to another step. 	  
     *
     * @param wizardEvent the wizard event.
     * @return true if to proceed with the wizard step
     */
    public boolean gotoStep(WizardEvent wizardEvent)
    {
        return true;
    }

    /**
     * Method called after the 'Finish' button pushed.
     *
     * @param wizardEvent the wizard event.
     * @return true if to proceed with the finish step.
     */
    public boolean finishStep(WizardEvent wizardEvent)
    {
        try
        {
            RequestContext requestContext = wizardEvent.getRequestContext();
            ViewBeanManager vbManager = requestContext.getViewBeanManager();
            HttpSession session = requestContext.getRequest().getSession(true);
            ProgressViewBean progressPage = null;
            ServerCacheEntry sourceServer = getSourceServer(session);

            // The full source entry is loaded once here, before worker threads share it.
            if (!sourceServer.isCompletelyLoaded())
            {
                // Load the full server entry if it was not loaded yet.
                sourceServer.loadCompletely();
            }

            Set destServers = getTargetServers(session);
            // More than one target switches to the aggregate progress page and model, with one
            // operation per server.
            boolean isMultiple = (destServers.size() > 1);

            if (isMultiple)
            {
                progressPage = (AggregateProgressViewBean) vbManager.getViewBean(
                        AggregateProgressViewBean.class);
            }
            else
            {
                progressPage = (ProgressViewBean) vbManager.getViewBean(
                        ProgressViewBean.class);
            }

            // Setup the Progress Model
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = null;

            if (isMultiple)
            {
                progressModel = new AggregateProgressModel();
            }
            else
            {
                progressModel = new ProgressModel();
            }

            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "directoryservers.copyserverconfigurationwizard.masthead.altText");
            progressModel.setValue("Window Title",
                    "directoryservers.copyserverconfigurationwizard.title");
            progressModel.setValue("Page Title", 
                    getSection() + ".progress.page.title");
            progressModel.setValue("Wizard Model", _model);

            Map hmOperations = new HashMap();
            Iterator it = destServers.iterator();
            // Every target gets its own operation with a one-element target set. All operations
            // share the same source, model and session.
            while (it.hasNext())
            {
                ServerCacheEntry server = (ServerCacheEntry) it.next();
                ProgressModel m = null;

                CopyServerConfigurationOperation op = getCopyConfigurationOperation();
                op.setSource(sourceServer);

                Set s = new HashSet();
                s.add(server);
                op.setTargetServers(s);
                op.setSelectedSettingChildNames(getSelectedSettingChildNames());
                op.setWizardModel(_model);
                op.setSession(session);
                op.setI18n(ViewBeanUtils.get18N(requestContext));

                // In the multiple case, each operation gets a private progress model and skips its
                // end refresh. A single refresher runs once through "EndRunnable" instead.
                // Operations are keyed by server id, so targets with the same id keep only the
                // last one in the map.
                if (isMultiple)
                {
                    m = new ProgressModel();
                    op.setDoEndRefresh(false);
                    hmOperations.put(ViewBeanUtils.getServerID(server), op);
                }
                else
                {
                    op.setDoEndRefresh(true);
                    m = progressModel;
                }

                // Model and operation are linked before start(), so the operation can report
                // progress from its first phase.
                op.setModel(m);
                m.setValue("Operation", op);
                op.start();
            }

            if (isMultiple)
            {
                progressModel.setValue("OperationMap", hmOperations);
                progressModel.setValue("EndRunnable",
                        ViewBeanUtils.createRefresher(session));
            }

            // The model is stored in the session under the unique name before forwarding, so the
            // progress page can find it.
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            session.setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(requestContext);
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown source id or a missing group, stays on the wizard
            // with severity 2. Operations already started keep running.
            wizardEvent.setErrorMessage(e.getMessage());
            wizardEvent.setSeverity(2);
            return false;
        }

        return true;
    }

    abstract CopyServerConfigurationOperation getCopyConfigurationOperation();

    /**
     * Method called after the 'Cancel' button pushed.
     * 
     * @param wizardEvent the wizard event.
     * @return true if to proceed with the cancel step.
     */
    public boolean cancelStep(WizardEvent wizardEvent)
    {
        ((DefaultModel) _model).clear();
        return true;
    }

    /**
     * Called when one of the available steps is selected. This enables keeping track how user
     * navigated from one step to another.
     *
     * @param wizardEvent the wizard event.
     */
    public void closeStep(WizardEvent wizardEvent)
    {
    }

    /**
     * Returns the canceling prompt.
     *
     * @param pageId
     * @return String prompt
     */
    public String getCancelPrompt(String pageId)
    {
        return getSection() + ".cancelconfirmation";
    }

    /**
     * Determines if given HREF ID corresponds to a substep in a tree-menu format.
     *
     * @param pageId String
     * @return boolean True if the given HREF ID corresponds to a substep in 
     * a tree-menu format.
     */
    public boolean isSubstep(String pageId)
    {
        return false;
    }

    /**
     * Returns a String value which is put in place of a hyperlink in rendering a wizard.
     *
     * @param pageId
     * @return String
     */
    public String getPlaceholderText(String pageId)
    {
        return null;
    }

    /**
     * Method called after the user has pushed the 'Help' tab.
     *
     * @param wizardEvent the wizard event
     * @return true
     */
    public boolean helpTab(WizardEvent wizardEvent)
    {
        return true;
    }

    /**
     * Method called after the user selects a different tab on the left.
     *
     * @param wizardEvent the wizard event
     * @return true
     */
    public boolean stepTab(WizardEvent wizardEvent)
    {
        return true;
    }

    /**
     * Examine the page, and return true to allow direct linking away from the page.
     * Return false to disallow direct linking away from the page. We always allow.
     *
     * @param pageId
     * @return true to allow.
     */
    public boolean canBeStepLink(String pageId)     
    {
        return true;
    }

    /**
     * Get the HREF ID corresponding to the result page, or summary page. 
     * Normally this is the page after the 'Finish' pushed.
     *
     * @return null.
     */
    public String getResultsPageId(String pageId)
    {
        return null;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return String representation of this object.
     */
    public String toString()
    {
        return getName();
    }

    /**
     * Populates the wizard data.
     */
    private void populateData()
    {
        // Called once from the constructor; the maps are not rebuilt later.
        _stepId = createIdList();
        _stepClass = createClassMap();
        _stepTitle = createTitleMap();
        _stepText = createTextMap();
        _stepInstructions = createInstructionsMap();
        _stepHelp = createHelpMap();
    }

    private ServerCacheEntry getSourceServer(HttpSession session)
            throws NamingException
    {
        String sourceID = (String) _model.getValue("Page1ComboboxSource");
        return ViewBeanUtils.getServerForID(sourceID, session);
    }

    private Set getTargetServers(HttpSession session)
            throws NamingException
    {
        Set destination = new HashSet();
        String radioValue = (String)_model.getValue("Page1Radio");

        // Group mode takes every member of the group except the source. Members whose type differs
        // from this wizard's (DS or proxy) are dropped. An empty result means no operations are
        // started.
        if ("groups".equals(radioValue))
        {
            String sourceID = (String) _model.getValue("Page1ComboboxSource");
            String groupName = (String) _model.getValue("Page1ComboBoxGroup");
            ServerGroupCacheEntry sg = ViewBeanUtils.getServerGroupByName(groupName, session);
            Set members = sg.getMembers();

            Iterator iterator = members.iterator();
            while (iterator.hasNext())
            {
                Object o = iterator.next();
                if (o instanceof ServerCacheEntry)
                {
                    ServerCacheEntry s = (ServerCacheEntry) o;
                    String id = ViewBeanUtils.getServerID(s);
                    // Matches on server id, not entry identity, so the source is excluded even
                    // when it appears as a different entry object.
                    if (!id.equals(sourceID) && (this.isDS() == (o instanceof DSServerCacheEntry)))
                    {
                        destination.add(o);
                    }
                }
            }
        }
        else
        {
            TripleAddRemoveModel serversAddRemoveModel =
                    (TripleAddRemoveModel)_model.getValue("Page1PropertyAddRemoveModel");
            TripleAddRemove addRemove = (TripleAddRemove)
                    _model.getValue("Page1PropertyAddRemove");
            // now get the selected options
            OptionList selectedOptions = serversAddRemoveModel.getSelected1OptionList(addRemove);
            // In explicit mode, the ids come from the first selected list of the add/remove
            // control. Each id is resolved again through the session.
            for (int i = 0; i < selectedOptions.size(); i++)
            {
                String id = selectedOptions.get(i).getValue();
                destination.add(ViewBeanUtils.getServerForID(id, session));
            }
        }
        return destination;
    }

    private Set getSelectedSettingChildNames()
    {
        // Only names whose model value is "true" (case-insensitive) are included, using the values
        // after the summary page's dependency cascade.
        Set selectedNames = new HashSet();
        String[] names = getSettingChildNames();

        for (int i = 0; i < names.length; i++)
        {
            String settingChildName = names[i];
            if ("true".equalsIgnoreCase((String) _model.getValue(settingChildName)))
            {
                selectedNames.add(settingChildName);
            }
        }

        return selectedNames;
    }
}
