package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Two-step wizard (parent, then attributes) that edits one objectclass on one directory server.
 * All pages share the single model built here, and that model is handed to the edit operation on
 * finish.
 */
public class EditUserObjectclassWizardImpl extends BaseWizardImpl {
    protected Model _model;
    protected CCI18N _i18n;
    protected DSServerCacheEntry _server;

    public static final String SCHEMA_PROPERTY = "schema";
    public static final String ERROR_PROPERTY = "error property";
    public static final String OC_PROPERTY = "oc property";
    public static final String OC_NAME_PROPERTY = "oc name property";
    static final String PREVIOUS_PARENT = "previous parent";
    public static String INSTANCE_ID = "instance id";
    
    protected static final String PARENT_ID = "generalID";
    protected static final String ATTRIBUTES_ID = "attributesID";
    
    /**
     * The order here is the step order. The first entry is the page on which previousStep refuses
     * to go back.
     */
    private static final String[] STEP_IDS = { PARENT_ID, ATTRIBUTES_ID };

    public EditUserObjectclassWizardImpl(RequestContext requestContext) {
	super(requestContext, STEP_IDS);

	// Every map built here is keyed by the same IDs as STEP_IDS. A step added there needs an entry
	// in each map.
	setStepClasses(createStepClasses());
	setStepNames(createStepNames());
	setStepTitle(createStepTitle());
	setStepText(createStepText());
	setStepInstructions(createStepInstructions());
	setStepHelp(createStepHelp());
	
	// The model and _i18n must exist before populateDataInModel, which writes into the model and
	// builds its error messages with _i18n.
	_model = new WizardPageModel();
	_i18n = ViewBeanUtils.get18N(requestContext);
	
        String selectedInstanceID = 
            ViewBeanUtils.getParameter(INSTANCE_ID, requestContext);
        // Blocks this constructor until the name appears in the session or the wait ends. It must
        // run before populateDataInModel, which looks the name up in the schema.
        String ocName = getObjectclassNameFromSession(requestContext);
 	populateDataInModel(ocName, selectedInstanceID, requestContext);

    }

    public static WizardInterface create(RequestContext requestContext) {
        EditUserObjectclassWizardImpl wiz = new 
            EditUserObjectclassWizardImpl(requestContext);
        return wiz;
    }


    /////////////////////////////////////////////////////////////////////
    // Start: Method overridden from com.sun.web.ui.model.wizard.WizardInterface
    /////////////////////////////////////////////////////////////////////

    @Override
    public String getPageName(String currentPageId) {
        return null;
    }

    @Override
    public Model getPageModel(String windowName) {
        // Every window and page gets the same model, so values entered on the first step are still
        // there on the second step and at finish.
        return _model;
    }
    
    public String getName() {
        return "EditUserObjectclassWizardImpl";
    }
    
    public void setName(String name) {
	;
    }

    public boolean warnOnRevisitStep() {
        return false;
    }

    public String getTitle() {
        return getSection() + ".title";
    }
    
    public boolean done(String windowName) {
        return true;
    }

    @Override
    public boolean nextStep(WizardEvent wizardEvent) {
	boolean isValid = false; 

	// Any non-null message, even an empty one, counts as a failure and keeps the wizard on this
	// page.
	WizardPage view = (WizardPage)wizardEvent.getView();
	String emsg = view.getErrorMsg();
	isValid = (emsg == null);

	if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        } else {
            String pageId = wizardEvent.getPageId();
            // This is used to prevent the AddRemove model to preserve value
            // when the parents change
            if (pageId.equals(PARENT_ID)) {
                // Runs only after the parent page validates, before the attributes page is shown,
                // so a changed parent drops stale attribute choices.
                resetAddRemoveModelIfNecessary();
            }
        }
        
        return isValid;
    }

    @Override
    public boolean previousStep(WizardEvent wizardEvent) {
        // Back is refused only on the first page.
        return  !wizardEvent.getPageId().equals(getFirstPageId());
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent) {
	boolean isValid = false; 

	WizardPage view = (WizardPage)wizardEvent.getView();
	String emsg = view.getErrorMsg();
	isValid = (emsg == null);

	if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }
 
        if (isValid) {
            RequestContext requestContext = wizardEvent.getRequestContext();
            ViewBeanManager vbManager = requestContext.getViewBeanManager();
                
            HttpSession session = getSession(requestContext);
            ProgressViewBean progressPage = (ProgressViewBean)
                vbManager.getViewBean(ProgressViewBean.class);

            // The unique suffix keeps two progress windows in one session from overwriting each
            // other's model attribute.
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", 
                                    getSection() +  ".masthead.altText");
            progressModel.setValue("Window Title", 
                                    getSection() + ".progress.window.title");
            progressModel.setValue("Page Title", 
                                    getSection() + ".progress.page.title");
            
            // The operation reads the wizard's values through the progress model rather than from
            // this wizard.
            progressModel.setValue(EditUserObjectclassOperation.WIZARD_MODEL,
                                    _model);

            EditUserObjectclassOperation op = 
                new EditUserObjectclassOperation();
            op.setSession(session);
            op.setModel(progressModel);
            op.setDirectoryServer(_server);
            op.setI18n(_i18n);
            
            // The operation is started before it is stored in the progress model and before that
            // model is placed in the session.
            op.start();

            progressModel.setValue("Operation", op);
            // The progress page finds its model through this name, so the page-session attribute
            // and the session key must be the same string.
            progressPage.setPageSessionAttribute("Model Name",
                                                   progressModelName);
            session.setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(requestContext);
        }

        return isValid;
    }

    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel)_model).clear();
	return true;
    }

    public void closeStep(WizardEvent wizardEvent) {
    }

    public String getCancelPrompt(String windowName) {
        return getSection() + ".cancelconfirmation";	
    }
    
    public boolean isSubstep(String pageId) {
        return false;
    }

    //--------------------------------------------------------------------------
    // Place holder text
    //--------------------------------------------------------------------------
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

    /**
     * Returns the ID of the page that displays the summary results.
     * This wizard has none and returns null.
     */
    public String getResultsPageId(String pageId) {
        return null;
    }
    /////////////////////////////////////////////////////////////////////
    // End: Method overridden from com.sun.web.ui.model.wizard.WizardInterface
    /////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
	return getName();
    }


    ////////////////////////////////////////////////////////////////////////////
    // Utility methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Method overridden to return the view associated with the step.
     * The map contains the step IDs as keys, and the corresponding view class 
     * as values.
     *
     * @return a map whose values are the view classes and 
     *          whose keys are the step IDs.
     */
    protected Map createStepClasses() {	
	Map stepClass = new HashMap(2);
        stepClass.put(PARENT_ID, EditUserObjectclassParentView.class);
        stepClass.put(ATTRIBUTES_ID, 
            EditUserObjectclassAttributesView.class);
	return stepClass;
    }

    /**
     * Creates a map whose keys are the step IDs, and the values are the step 
     * names
     * @return a map whose keys are the step IDs, and the values are the step 
     * names
     */
    protected Map createStepNames() {
	Map stepName = new HashMap(2);
	
	stepName.put(PARENT_ID, getSection() + ".general.name");
	stepName.put(ATTRIBUTES_ID, getSection() + ".attributes.name");
	
	return stepName;
    }

    /**
     * Creates a map whose keys are the step IDs, and the values are the step 
     * titles
     * @return a map whose keys are the step IDs, and the values are the step 
     * titles
     */
    protected Map createStepTitle() {
	Map stepTitle = new HashMap(2);

	stepTitle.put(PARENT_ID, getSection() + ".general.title");
	stepTitle.put(ATTRIBUTES_ID, getSection() + ".attributes.title");

	return stepTitle;
    }

    /**
     * Creates a map whose keys are the step IDs, and the values are the step 
     * texts
     * @return a map whose keys are the step IDs, and the values are 
     * the step texts
     */
    protected Map createStepText() {
	Map stepText = new HashMap(2);

	stepText.put(PARENT_ID, getSection() + ".general.text");
	stepText.put(ATTRIBUTES_ID, getSection() + ".attributes.text");

	return stepText;
    }

    /**
     * Creates a map whose keys are the step IDs, and the values are the step 
     * instructions
     * @return a map whose keys are the step IDs, and the values are the step
     * instructions
     */
    protected Map createStepInstructions() {
	Map stepInstructions = new HashMap(2);

	stepInstructions.put(PARENT_ID, 
                             getSection() + ".general.instructions");
	stepInstructions.put(ATTRIBUTES_ID, 
                             getSection() + ".attributes.instructions");

	return stepInstructions;
    }    

    /**
     * Creates a map whose keys are the step IDs, and the values are the step 
     * help keys
     * @return a map whose keys are the step IDs, and the values are the step 
     * help keys
     */
    protected Map createStepHelp() {
	Map stepHelp = new HashMap(2);

	// Unlike the other step maps, help values are String arrays. Both steps share one help key.
	stepHelp.put(PARENT_ID, 
                    new String[] { getSection() + ".generic.help" });
	stepHelp.put(ATTRIBUTES_ID, 
                    new String[] { getSection() + ".generic.help" });

	return stepHelp;
    }

    /**
     * Reads the session to find the objectclass name.
     * This method will wait till the value is not null in the session
     */
    protected String getObjectclassNameFromSession(RequestContext requestContext) {
        String ocName = null;
        HttpSession session = getSession(requestContext);
        // The session key is not the constant itself. It is read from the request parameter named
        // by OC_NAME_PROPERTY.
        String propertyKey = 
            ViewBeanUtils.getParameter(OC_NAME_PROPERTY, requestContext);
        // Polls the session every 200 ms; a name not stored within 30 seconds gives none. An
        // interrupt during the sleep is ignored so polling simply continues.
        long deadline = System.currentTimeMillis() + 30000;
        while (ocName == null) {
            ocName = (String)session.getAttribute(propertyKey);

            if (ocName == null) { // Need to wait
                if (System.currentTimeMillis() >= deadline) {
                    break;
                }
                try {
                    Thread.sleep(200L);
                } catch (Exception ex) {}
            }
        }
        // The name is consumed once. Another wizard opened with the same key waits, at most 30
        // seconds, for a new value to be stored.
        session.removeAttribute(propertyKey);
        return ocName;
    }

    @Override
    protected HttpSession getSession(RequestContext requestContext) {
        // Passing true creates a session when the request has none, so session reads and writes
        // here never see a null session.
        return requestContext.getRequest().getSession(true);
    }

    @Override
    protected TopologyCache 
        getTopologyCache(RequestContext requestContext)
    {
        // populateDataInModel calls getAllDSServers on this result, so "Topology Cache" must
        // already be in the session.
        return (TopologyCache)
            getSession(requestContext).getAttribute("Topology Cache");
    }

    protected void populateDataInModel(String ocName, 
        String instanceID, RequestContext requestContext) 
    {
        // Null when no server in the cache matches instanceID.
        _server = ViewBeanUtils.getDirectoryServerForID(instanceID, 
                getTopologyCache(requestContext).getAllDSServers());

        LDAPSchema schema = null;
        LDAPObjectClassSchema oc = null;
        if (_server != null) {
            // The schema is loaded only when the entry reports it is not loaded yet. Otherwise the
            // entry's schema is reused.
            if (!_server.isSchemaLoaded()) {
                _server.loadSchema();
            }
            schema = _server.getSchema();
        }
        if (schema != null && ocName != null) {
            oc = schema.getObjectClass(ocName);
        }
        // Both values are stored even when null, so pages can tell a missing schema or objectclass
        // from a present one.
        _model.setValue(SCHEMA_PROPERTY, schema);
        _model.setValue(OC_PROPERTY, oc);

        // init the error string
        if (_server == null) {
            _model.setValue(ERROR_PROPERTY, 
                _i18n.getMessage("general.serverdoesnotexist"));

        } else if (schema == null) {
            // Error loading schema
            String[] args = { 
                ViewBeanUtils.getHostDisplay(_server, _i18n),
                _server.getLastLoadException().toString() };
            _model.setValue(ERROR_PROPERTY,
                _i18n.getMessage("general.errorloadingschema", args));

        } else if (oc == null) {
            // Objectclass not defined in the schema
            String[] args = { 
                ocName,
                ViewBeanUtils.getHostDisplay(_server, _i18n) };
            _model.setValue(ERROR_PROPERTY,
                _i18n.getMessage("general.objectclassdoesnotexist", args));
        }
    }


    protected void resetAddRemoveModelIfNecessary() {
        boolean resetModel = false;

        // Check if the parents are change, in this case we need to clear
        // the AddRemoveModel values
        String oldParent = (String)_model.getValue(PREVIOUS_PARENT);
        String parent = 
            (String)_model.getValue("ParentCombobox");
        if (oldParent != null) {
            // Compared case-insensitively. A null parent after a non-null one counts as a change.
            resetModel = !oldParent.equalsIgnoreCase(parent);
        }
        if (resetModel) {
            _model.setValue(
                "AddRemoveModel", null);
        }
        // Always recorded, so the next comparison is against the parent chosen this time.
        _model.setValue(PREVIOUS_PARENT, parent);
    }

    protected String getSection() {
        // Prefix for every resource key in this wizard, e.g. "edituserobjectclass.title".
        return "edituserobjectclass";
    }
}
