package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Drives the four-step wizard (location, object class, attributes, summary) for adding a directory
 * entry. All pages share one model, and that model is handed to the operation on finish.
 */
public class NewDSEntryWizardImpl extends BaseWizardImpl 
                                  {

    protected Model _model;
    
    protected CCI18N _i18n;

    protected DSServerCacheEntry _server;
    private String _previousOc;
    private String _previousRootDN;

    // Wizard model property names
    public static final String SERVER_PROPERTY = "server";
    public static final String SCHEMA_PROPERTY = "schema";
    
    public static final String ERROR_PROPERTY = "error property";
    public static final String PARENT_DN_PROPERTY = "parent DN property";

    /**
     * The request parameter of this name must carry the server instance ID, because the
     * constructor reads it from the request.
     */
    public static String INSTANCE_ID = "instance id"; // must have the parameter value name

    //Wizard Step IDs
    protected static final String LOCATION_ID = "locationID";
    protected static final String OBJECTCLASS_ID = "objectclassID";
    protected static final String ATTRIBUTES_ID = "attributesID";
    protected static final String SUMMARY_ID = "summaryID";
    
    private static final String[] STEP_IDS = {
        LOCATION_ID,
        OBJECTCLASS_ID,
        ATTRIBUTES_ID,
        SUMMARY_ID,
    };

    /** Creates new WizardImpl */
    public NewDSEntryWizardImpl(RequestContext requestContext) {
        // STEP_IDS fixes the order of the steps. The maps built below must have a key for each of
        // these IDs.
        super(requestContext, STEP_IDS);
        
        // begin initialization operation
        setStepClasses(createStepClasses());
        setStepNames(createStepNames());
        setStepTitle(createStepTitle());
        setStepText(createStepText());
        setStepInstructions(createStepInstructions()); 
        setStepHelp(createStepHelp());
        
        _model = new WizardPageModel();
        _i18n = ViewBeanUtils.get18N(requestContext);

        String selectedInstanceID = ViewBeanUtils.getParameter(INSTANCE_ID,requestContext);
        // This blocks the request thread until another request has put the parent DN in the
        // session, for at most 30 seconds.
        String parentName = getParentDNFromSession(requestContext);
        // Needs the instance ID and parent DN first, because it picks the server and the location
        // mode from them.
        populateDataInModel(parentName, selectedInstanceID, requestContext);
    }

    public NewDSEntryWizardImpl(RequestContext requestContext, String[] stepIDs) { 
        super(requestContext, stepIDs);
    }

    public static WizardInterface create(RequestContext requestContext) {
        NewDSEntryWizardImpl wiz = new NewDSEntryWizardImpl(requestContext);
        return wiz;
    }

    @Override
    public String getPageName(String pageId) {
        return null;
    }

    @Override
    public Model getPageModel(String pageId) {
        // Every page gets the same model, which is how values entered on one step reach the later
        // steps.
        return _model;
    }

    public String getName() {
        return "NewDSEntryWizardImpl";
    }

    public void setName(String name) { }

    public boolean warnOnRevisitStep() {
        return false;
    }

    public String getTitle() {
        String title = getSection() + ".title";
        return title;
    }

    public boolean done(String wizardName) {
        return true;
    }

    /**
     * Called immediately prior to switching to the next step.
     * @return True to allow the Wizard to continue processing the "next"
     *         event, otherwise return false (not error message available).
     */
    @Override
    public boolean nextStep(WizardEvent wizardEvent) {
        // check for errors in validation
        boolean isValid = false;
        WizardPage view = (WizardPage)wizardEvent.getView();
        String emsg = view.getErrorMsg();
        isValid = (emsg == null);
        if (!isValid) {
            // Severity 0 marks the message as an error, and returning false keeps the wizard on
            // the current page.
            wizardEvent.setSeverity(0); // error severity
            wizardEvent.setErrorMessage(emsg);            
        } else {
            String pageId = wizardEvent.getPageId();
            if (pageId.equals(LOCATION_ID)) {
                // After the location step, the attribute model is brought up to date with the
                // selected suffix.
                updatePropertySheetModelIfNecessary();
            } else if (pageId.equals(OBJECTCLASS_ID)) {
                // After the object class step, the attribute model is dropped if the class
                // changed.
                resetPropertySheetModelIfNecessary();
            }
        }
        return isValid;
    }

    /**
     * Called immediately prior to switching to the previous step.
     *
     * @return True to allow the Wizard to continue processing the "previous"
     *         event.
     */
    @Override
    public boolean previousStep(WizardEvent wizardEvent) {
        // Going back is refused on the first page.
        return !wizardEvent.getPageId().equals(this.getFirstPageId());
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent) {
        // check for errors in validation
        boolean isValid = false;
        WizardPage view = (WizardPage)wizardEvent.getView();
        String emsg = view.getErrorMsg();
        isValid = (emsg == null);
        if (!isValid) {
            wizardEvent.setSeverity(0); // error severity
            wizardEvent.setErrorMessage(emsg);            
        }
        if (isValid) {
            RequestContext requestContext = wizardEvent.getRequestContext();
            ViewBeanManager vbManager = requestContext.getViewBeanManager();
            HttpSession session = this.getSession(requestContext);

            // Init the Progress Model
            //
            ProgressViewBean progressPage = (ProgressViewBean) vbManager.getViewBean( ProgressViewBean.class );
            // A unique name lets several progress models share one session without overwriting
            // each other.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
	
	    // Set progress page title
	    ProgressModel progressModel = new ProgressModel();
	    progressModel.setValue ("Masthead Source",
				    "general.dialog.masthead.logo");
	    progressModel.setValue ("Masthead Alt",
				    getSection() + ".masthead.altText");

	    progressModel.setValue ("Window Title",
				    getSection() + ".progress.window.title"); 

	    // Add appropriate parameters to page title message
	    //
	    String[] arg = {ViewBeanUtils.getHostDisplay(_server, _i18n)};
	    progressModel.setValue ("Page Title",
                    _i18n.getMessage
                        (getSection() + ".progress.page.title", arg));

            // set the wizard model
            progressModel.setValue(NewDSEntryOperation.WIZARD_MODEL, _model);

            // Create and initialize the operation
            //
            NewDSEntryOperation op = new NewDSEntryOperation();
            op.setSession(session);
            op.setModel(progressModel);
            op.setDirectoryServer(_server);
            op.setI18n(_i18n);
            // The operation is started before the model is stored and the page is forwarded, so
            // the progress page always finds a running operation.
            op.start();
            progressModel.setValue ("Operation", op);

            // Set values in viewbean and then forward to progress page
            //
            progressPage.setPageSessionAttribute( "Model Name", progressModelName );
            session.setAttribute(progressModelName, progressModel);
            progressPage.forwardTo( requestContext );
        }
        return isValid;
    }

    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel)_model).clear(); // clean up the model
        return true;
    }

    public void closeStep(WizardEvent wizardEvent) {

    }

    public String getCancelPrompt(String pageId) {
        return getSection() + ".cancelconfirmation";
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
     * Returns the map that contains the steps ID and corresponding step class
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>Class</code> representing the XxxView class.
     * @return Map containing step ID and step class
     */
    protected Map createStepClasses() {
        Map stepClass = new HashMap(4);
        stepClass.put(LOCATION_ID, NewDSEntryLocationView.class);
        stepClass.put(OBJECTCLASS_ID, NewDSEntryObjectclassView.class);
        stepClass.put(ATTRIBUTES_ID, NewDSEntryAttributesView.class);
        stepClass.put(SUMMARY_ID, NewDSEntrySummaryView.class);
        return stepClass;
    }

    /**
     * Returns the map that contains the steps ID and corresponding step name
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>String</code> representing the step name.
     * @return Map containing step ID and step name
     */
    protected Map createStepNames() {
        Map stepName = new HashMap(4);
        stepName.put(LOCATION_ID, getSection() + ".location.name");
        stepName.put(OBJECTCLASS_ID, getSection() + ".objectclass.name");
        stepName.put(ATTRIBUTES_ID, getSection() + ".attributes.name");
        stepName.put(SUMMARY_ID, getSection() + ".summary.name");
        return stepName;
    }

    /**
     * Returns the map that contains the steps ID and corresponding step title
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>String</code> representing the step title.
     * @return Map containing step ID and step title
     */
    protected Map createStepTitle() {
        Map stepTitle = new HashMap(4);
        stepTitle.put(LOCATION_ID, getSection() + ".location.title");
        stepTitle.put(OBJECTCLASS_ID, getSection() + ".objectclass.title");
        stepTitle.put(ATTRIBUTES_ID, getSection() + ".attributes.title");
        stepTitle.put(SUMMARY_ID, getSection() + ".summary.title");
        return stepTitle;
    }

    /**
     * Returns the map that contains the steps ID and corresponding step
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>String</code> representing the text for the step.
     * @return Map containing step ID and text for the step
     */
    protected Map createStepText() {
        Map stepText = new HashMap(4);
        stepText.put(LOCATION_ID, getSection() + ".location.step");
        stepText.put(OBJECTCLASS_ID, getSection() + ".objectclass.step");
        stepText.put(ATTRIBUTES_ID, getSection() + ".attributes.step");
        stepText.put(SUMMARY_ID, getSection() + ".summary.step");
        return stepText;
    }

    /**
     * Returns the map that contains the steps ID and corresponding step instructions
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>String</code> representing the instructions for the step.
     * @return Map containing step ID and instructions for the step
     */
    protected Map createStepInstructions() {
        Map stepInstructions = new HashMap(4);
        stepInstructions.put(LOCATION_ID, getSection() + ".location.instructions");
        stepInstructions.put(OBJECTCLASS_ID, getSection() + ".objectclass.instructions");
        stepInstructions.put(ATTRIBUTES_ID, getSection() + ".attributes.instructions");
        stepInstructions.put(SUMMARY_ID, getSection() + ".summary.instructions");
        return stepInstructions;
    }

     /**
     * Returns the map that contains the steps ID and corresponding help bean ids
     * The key is a <code>String</code> representing the step ID,
     * and the value is a <code>String[]</code> representing the help bean id.
     * @return Map containing step ID and help bean ids
     */
    protected Map createStepHelp() {
        Map stepHelp = new HashMap(4);
        stepHelp.put(LOCATION_ID, new String[]{getSection() + ".location.help"});
        stepHelp.put(OBJECTCLASS_ID, new String[]{getSection() + ".objectclass.help"});
        stepHelp.put(ATTRIBUTES_ID, new String[]{getSection() + ".attributes.help"});
        stepHelp.put(SUMMARY_ID, new String[]{"general.wizard.summary.help"});

        return stepHelp;
    }

    /**
     * Polls the session every 200 ms for the attribute named by the PARENT_DN_PROPERTY request
     * parameter; a parent DN not stored within 30 seconds gives none (an empty DN). Once read, the
     * attribute is removed, so a value can be used only once.
     */
    protected String getParentDNFromSession (RequestContext requestContext) {
        String parentDN = null;
        HttpSession session = getSession(requestContext);
        // block until we get the parent DN
        String propertyKey = ViewBeanUtils.getParameter(NewDSEntryWizardImpl.PARENT_DN_PROPERTY, requestContext);
        long deadline = System.currentTimeMillis() + 30000;
        while (parentDN == null) {
            parentDN = (String)session.getAttribute(propertyKey);
            if (parentDN == null) {
                if (System.currentTimeMillis() >= deadline) {
                    parentDN = "";
                    break;
                }
                try {
                    // Interruption is ignored and the loop keeps polling.
                    Thread.sleep(200);
                } catch (Exception ex) {
                    // ignore InterruptedException
                }
            }
        } 
        session.removeAttribute(propertyKey);
        return parentDN;
    }

    @Override
    protected HttpSession getSession (RequestContext requestContext) {
        // Passing true creates the session if none exists, so the result is never null.
        return requestContext.getRequest().getSession(true);
    }

    @Override
    protected TopologyCache getTopologyCache (RequestContext requestContext) {
        return (TopologyCache)getSession(requestContext).getAttribute("Topology Cache");
    }

    /**
     * Fills the shared model with the instance ID, server, schema, location defaults and any
     * error. A missing server or schema is recorded under ERROR_PROPERTY rather than thrown.
     */
    protected void populateDataInModel (String parentDN, String instanceID, RequestContext requestContext) {
        _server = ViewBeanUtils.getDirectoryServerForID(instanceID,getTopologyCache(requestContext).getAllDSServers());

        // make sure instance ID is inside DefaultModel
        // so that other pages can also use it
        _model.setValue(NewDSEntryWizardImpl.INSTANCE_ID, instanceID);

        // place server instance in DefaultModel
        _model.setValue(NewDSEntryWizardImpl.SERVER_PROPERTY, _server);

        LDAPSchema schema = null;
        if (_server != null) {
            // The schema is loaded only on first use and is reused afterwards.
            if (!_server.isSchemaLoaded()) {
                _server.loadSchema();
            }
            schema = _server.getSchema();
        }
        _model.setValue(NewDSEntryWizardImpl.SCHEMA_PROPERTY, schema);

        // An empty parent DN means a top entry is being created. A null parent DN cannot arrive
        // here, because getParentDNFromSession only returns non-null.
        if (parentDN.length()>0) {
            // specify parent mode: set the location DN as parentDN
            _model.setValue("LocationDN", parentDN);
        } else {
            // new top entry mode: preselect the first empty suffix
            if (_server != null) {
                // This may store null when no suffix is empty.
                _model.setValue("LocationCombo", getFirstEmptySuffix(_server));
            }
        }

        // error messages
        if (_server == null) {
            _model.setValue(NewDSEntryWizardImpl.ERROR_PROPERTY,
                    _i18n.getMessage("general.serverdoesnotexist"));
        } else if (schema == null) {
            // Assumes a failed load leaves a non-null last load exception.
            String[] args = {ViewBeanUtils.getHostDisplay(_server, _i18n), _server.getLastLoadException().toString()};
            _model.setValue(NewDSEntryWizardImpl.ERROR_PROPERTY,
                _i18n.getMessage("general.errorloadingschema", args));
        }
    }
    
    /**
     * When the wizard is switching from Location Page to the next page of a top entry,
     * the attributes model is updated with the selected suffix.
     */
    protected void updatePropertySheetModelIfNecessary() {
        CCPropertySheetModel model = (CCPropertySheetModel) _model.getValue("Property Sheet model");
        if (model != null) {
            if(isTopEntry()) {
                NewDSEntryAttributesView.updateModel(model, getSuffixDN());
            }
        }
    }

    /**
     * For different ObjectClass, the available attribute can be different.
     * Then the Attributes page should be regrenerated
     */
    protected void resetPropertySheetModelIfNecessary() {
        boolean resetModel = false;
        String ocName = (String) _model.getValue("ObjectclassHidden");
        // On the first pass there is no earlier class, so the model is never reset then.
        if (_previousOc != null) {
            resetModel = !_previousOc.equalsIgnoreCase(ocName);
        }
        // reset the value so that the attributes page will be regenerated
        if (resetModel) {
            // Setting null makes the attributes page build a new model for the new object class.
            _model.setValue("Property Sheet model", null);
        }
        _previousOc = ocName;
    }

    /**
     * Returns the section name to use for localized messages.
     *
     * @return The section name
     */
    protected String getSection() {
        return "newdsentry";
    }
    
    /**
     * Returns the DN of the first replica with zero entries in iteration order, or null if every
     * suffix already has entries.
     */
    private String getFirstEmptySuffix (DSServerCacheEntry server) {
        String suffixDN = null;
        Iterator it = server.getReplicas().iterator();
        while (it.hasNext() && suffixDN==null) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if (rep.getEntryCount() == 0) {
                suffixDN = rep.getSuffix().getDN();
            }
        }
        return suffixDN;
    }

    /**
     * Anything other than the specify-parent choice counts as a top entry. That includes no value
     * at all, in which case the combo value is the suffix DN.
     */
    private boolean isTopEntry () {
        return !"newdsentrylocation.specifyparent".equals(_model.getValue("LocationCombo"));
    }
    
    private String getSuffixDN () {
        return (String) _model.getValue("LocationCombo");
    }
}
