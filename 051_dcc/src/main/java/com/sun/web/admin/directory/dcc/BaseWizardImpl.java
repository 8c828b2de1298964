package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

/**
 * Base for multi-step wizards whose steps are listed in order by ID; each per-step map is keyed by
 * those same IDs, and any lookup on a map that was never set returns null where the getter checks
 * it, or throws where it does not.
 */
public abstract class BaseWizardImpl extends AbstractBaseWizardImpl 
        implements WizardInterface, WizardInterfaceExt {
    
    RequestContext _requestContext = null;
    private String[] _stepIds = null;
    private Map _stepNames = null;
    private Map _stepClasses = null;
    private Map _stepTitle = null;
    private Map _stepText = null;
    private Map _stepInstructions = null;
    private Map _stepHelp = null;
    private Model _model = null;
    
    /**
     * Lazily created localization helper
     */
    private CCI18N _i18n;
    
    /**
     * Constructor
     */
    public BaseWizardImpl(RequestContext requestContext, Model wizardModel,
            Map stepClasses, Map stepNames,
            Map stepTitle, Map stepText, Map stepInstructions,
            Map stepHelp, String[] stepIds) {
        
        // Delegates first so the model is populated before the step maps are stored; the maps may
        // still be null here since they are not used during population.
        this(requestContext, wizardModel, stepIds);
        
        _stepNames = stepNames;
        _stepClasses = stepClasses;
        _stepTitle = stepTitle;
        _stepText = stepText;
        _stepInstructions = stepInstructions;
        _stepHelp = stepHelp;
    }
    
    /**
     * Constructor
     */
    public BaseWizardImpl(RequestContext requestContext, Model wizardModel,
            Map stepClasses, Map stepNames,
            Map stepTitle, Map stepText, Map stepInstructions,
            Map stepHelp, List stepIds) {
        
        // The list is copied into an array once, so later changes to the caller's list do not
        // change the step order.
        this(requestContext, wizardModel,
                (String[]) stepIds.toArray(new String[0]));
        
        _stepNames = stepNames;
        _stepClasses = stepClasses;
        _stepTitle = stepTitle;
        _stepText = stepText;
        _stepInstructions = stepInstructions;
        _stepHelp = stepHelp;
        
    }
    
    /**
     * Constructor
     */
    public BaseWizardImpl(RequestContext requestContext, Model wizardModel, String[] stepIds) {
        this(requestContext, wizardModel);
        _stepIds = stepIds;
    }
    
    /*
     * Constructor
     */
    public BaseWizardImpl(RequestContext requestContext, Model wizardModel) {
        super(requestContext);
        
        _requestContext = requestContext;
        _model = wizardModel;
        
        // Runs during construction, so getDirContext and getInstanceId must already work with only
        // the superclass state set.
        populateModel();
    }
    
    public BaseWizardImpl(RequestContext requestContext, String[] stepIds) {
        this(requestContext);
        
        _stepIds = stepIds;
    }
    
    /**
     * Leaves the model null, so populateModel does nothing and getModel returns null until a
     * subclass supplies one.
     */
    public BaseWizardImpl(RequestContext requestContext) {
        super(requestContext);
        
        _requestContext = requestContext;
    }
    public void setStepClasses(Map stepClasses) {
        _stepClasses = stepClasses;
    }
    public void setStepNames(Map stepNames) {
        _stepNames = stepNames;
    }
    public void setStepTitle(Map stepTitle) {
        _stepTitle = stepTitle;
    }
    public void setStepText(Map stepText) {
        _stepText = stepText;
    }
    public void setStepInstructions(Map stepInstructions) {
        _stepInstructions = stepInstructions;
    }
    public void setStepHelp(Map stepHelp) {
        _stepHelp = stepHelp;
    }
    
    /**
     * Gets the name of the <code>View</code> class used to 
     * display the wizard page associated with the specified page Id.
     *
     * @param pageId The identifier of the wizard page.
     */
    public String getPageName(String pageId) {
        
        String name = null;
        
        if (_stepNames != null)
            name = (String) _stepNames.get(pageId);
        return name;
    }
    
    public Class getPageClass(String pageId) {
        if (_stepClasses != null)
            return (Class)_stepClasses.get(pageId);
        else
            return null;
    }
    
    /**
     * An empty step array throws ArrayIndexOutOfBoundsException here rather than returning null.
     */
    public String getFirstPageId() {
        if (_stepIds != null)
            return _stepIds[0];
        else
            return null;
    }
    
    /**
     *    Called when the user selects the Back button from one of this wizard's
     *    pages to move to the previous page (if any) in the wizard.
     *    @param wizardEvent A <code>WizardEvent</code> instance representing
     *      the previous step event.
     *    @return <code>true</code> if the previous page should be displayed;
     *      <code>false</code> otherwise.
     */
    public boolean previousStep (WizardEvent wizardEvent)
    {   
        boolean isValid = true;
        // The first page has no predecessor, so Back is refused there and no page hook runs; a
        // null page ID throws.
        isValid = ! (wizardEvent.getPageId().equals(getFirstPageId()));
        if (isValid) {
            Object view = wizardEvent.getView();
            if (view instanceof AbstractProxyWizardPage) {
                AbstractProxyWizardPage abPage =
                        (AbstractProxyWizardPage)wizardEvent.getView();
                CCI18N i18n = ViewBeanUtils.get18N(
                        abPage.getRequestContext());
                abPage.onPreviousStep(i18n, getModel());
            }
        }       
        return isValid;
    }
    
    /**
     * Returns null for the last step or an unknown ID; with duplicate IDs the match furthest along
     * wins. Requires the step IDs to be set.
     */
    public String getNextPageId(String pageId) {
        
        String nextPageId = null;
        for (int x = 0; x < _stepIds.length; x++) {
            if (pageId.equals(_stepIds[x])) {
                if ((x + 1) < _stepIds.length) {
                    nextPageId = _stepIds[x + 1];
                }
            }
        }
        
        return nextPageId;
    }
    
    /**
     * Gets the name of the resource bundle for localized text.
     * This is used by the <code>CCWizardTitle</code>
     * and <code>CCWizardPage</code> components.
     */
    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }
    
    /**
     * Gets a localized page title for the page identified by this
     * <code>IWizard</code> instance.
     *
     */
    public String getStepTitle(String pageId)
    {
        return (String) _stepTitle.get(pageId);
    }
    
    /**
     * Get the collection of remaining page IDs
     */
    public String[] getFuturePages (String currentPageId)
    {
        String[] futurePages = null;
        ArrayList pages = new ArrayList();
        // get future pages of current page
        String nextPage = getNextPageId(currentPageId);
        // Follows successive next IDs, so for steps {a,b,c} and current "a" the result is {b,c};
        // duplicate IDs that point back to an earlier step would make this loop forever.
        while (nextPage != null) {
            pages.add(nextPage);
            nextPage = getNextPageId(nextPage);
        }
        futurePages = new String[pages.size()];
        for (int i = 0; i < futurePages.length; i++) {
            futurePages[i] = (String) pages.get(i);
        }
        return futurePages;
    }
    
    public String[] getFutureSteps (String currentPageId) {
       
	String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);
		
        // getFuturePages never returns null, so this always builds an array; entries are null for
        // steps without text.
        if (futurePages != null) {
			futureSteps = new String [futurePages.length];
			for (int i=0; i < futureSteps.length; i++) {
				futureSteps[i] = (String) _stepText.get(futurePages[i]);
			}
        }
		return futureSteps;
    }
    
    /**
     * Gets the localized step-specific instruction text
     *
     */
    public String getStepInstruction(String pageId)
    {
        return (String) _stepInstructions.get(pageId);
    }
    
    /**
     * Gets the localized step-specific text (not the title, but the
     * sub-title)
     *
     */
    public String getStepText(String pageId)
    {
        return (String) _stepText.get(pageId);
    }
    
    /**
     * Gets the localized step-specific help text
     *
     */
    public String[] getStepHelp(String pageId)
    {
        return (String[]) _stepHelp.get(pageId);
    }
    
    /**
     * Determines whether the specified page Id represents the last
     * page in the wizard.
     */
    public boolean isFinishPageId(String pageId) {
        
        if ((pageId != null) && (_stepIds != null)) {
            // An empty step array throws here even though null arrays are handled.
            if (pageId.equals(_stepIds[_stepIds.length - 1])) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Determines whether the specified page Id represents the first
     * page in the wizard.
     */
    public boolean isStartPageId(String pageId) {
        
        if ((pageId != null) && (_stepIds != null)) {
            if (pageId.equals(_stepIds[0])) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Determines whether the specified page has a predecessor.
     */
    public boolean hasPreviousPageId(String pageId) {
        // Also true for a null ID or unset steps, because isStartPageId returns false in both
        // cases.
        return ! isStartPageId(pageId);
    }
    
    /**
     *  Called when a user selects the Next button to advance to the next 
     *  page in the wizard.
     * @return <code>true</code> if the page may be changed; <code>false</code> 
     * otherwise.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;
        Object view = wizardEvent.getView();
        String emsg = null;
        // Pages derived from AbstractProxyWizardPage validate
        // themselves through onNextStep.
        if (view instanceof AbstractProxyWizardPage) {
            AbstractProxyWizardPage abPage =
                    (AbstractProxyWizardPage)wizardEvent.getView();
            CCI18N i18n = ViewBeanUtils.get18N(
                    abPage.getRequestContext());
            // Page errors are joined with a backslash-n sequence, for example "A\\nB" for two
            // messages; an empty list falls back to the page's own error text.
            List errorMessages = abPage.onNextStep(i18n, getModel());
            if (errorMessages.size() > 0) {
                Iterator it = errorMessages.iterator();
                while(it.hasNext()) {
                    if (emsg == null) {
                        emsg = (String)it.next();
                    } else {
                        emsg += "\\n" + (String)it.next();
                    }
                }
            } else {
                emsg = abPage.getErrorMsg();
            }
        } else {
            // Any view that is not a proxy page must be a WizardPage or this cast throws
            // ClassCastException.
            WizardPage wizardPage = (WizardPage)wizardEvent.getView();
            emsg = wizardPage.getErrorMsg();
        }
        // The page-level message is consulted only when the view reported nothing; by default it
        // is null.
        if (emsg == null) {
            emsg = getErrorMessageForPage(wizardEvent.getPageId()); 
        }
         isValid = (emsg == null);
         if (! isValid) {
		 // A non-null message blocks advancing and is attached to the event for display.
		 wizardEvent.setSeverity(0);
		 wizardEvent.setErrorMessage(emsg);
	 }
         return isValid;
    }

   /**
    * Provides a custom error message for the entire page based on 
    * a resource bundle for localization
    * defined by <code>getResourceBundle</code>.
    * @param pageId The identifier associated with the wizard
    *       step being displayed.
    * @return A localized error message to display
    */
    public String getErrorMessageForPage(String pageId) {
        return null;
    }
        
    public Model getModel() {
        return _model;
    }
    
    /**
     * Every page shares the one wizard model regardless of its ID.
     */
    public Model getPageModel(String pageId) {
        return _model;
    }
    
    public void populateModel() {
        // Add directory context and "instance id" to model
        if (_model != null) {
            DirContext dirContext = getDirContext();
            _model.setValue("DIRECTORYCONTEXT", dirContext);
            _model.setValue(INSTANCE_ID, getInstanceId());
        }
    }
    
    protected HttpSession getSession() {
        // Creates a session if none exists, so this never returns null for a live request.
        return RequestManager.getRequestContext().getRequest()
        .getSession(true);
    }
    
    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(
                    RequestManager.getRequestContext());
        }
        return _i18n;
    }
    protected Object getNewObject() {
        return getModel().getValue("NewObject");
    }
    protected void setNewObject(Object value) {
        getModel().setValue("NewObject", value);
    }
}
