package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * New user objectclass wizard.
 *
 */

public class NewUserObjectclassWizardImpl extends EditUserObjectclassWizardImpl {

    //--------------------------------------------------------------------------
    // Constructor & Overrides
    //--------------------------------------------------------------------------
    
    public NewUserObjectclassWizardImpl(RequestContext requestContext) {
        super(requestContext);
    }

    public static WizardInterface create(RequestContext requestContext) {
        WizardInterface wiz = new NewUserObjectclassWizardImpl(requestContext);
        return wiz;        
    }


    /**
     * Returns the unique name of this wizard.
     */
    public String getName() {
        // This name must be unique among wizards.
        return "NewUserObjectclassWizardImpl";
    }
    
    
    /**
     * Returns the title of this wizard.
     */        
    public String getTitle() {
        return getSection() + ".title";
    }


    /**
     * Handles finish request for specified wizard view bean.
     *
     * @param wizardEvent a <code>WizardEvent</code> value
     * @return true to proceed, false to abort
     */
    public boolean finishStep(WizardEvent wizardEvent) {
        boolean isValid = false;

        // Check error message - return true if there is no error 
        // message, or false otherwise.
        WizardPage view = (WizardPage)wizardEvent.getView();
        // The page's error message is the only validity test. Nothing is created and no progress
        // page is shown while it is non-null.
        String emsg = view.getErrorMsg();
        isValid = (emsg == null);
        if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

        if (isValid) {
            // Start the operation creating the new objectclass and show its progress
            RequestContext requestContext = wizardEvent.getRequestContext();
            ViewBeanManager vbManager = requestContext.getViewBeanManager();
            HttpSession session = getSession(requestContext);
            ProgressViewBean progressPage
                = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
            // A unique suffix keeps progress models from separate runs in one session from
            // overwriting each other.
            String progressModelName = "Progress Model"
                + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   getSection() + ".masthead.altText");
            progressModel.setValue("Window Title",
                                   getSection() + ".progress.window.title");
            progressModel.setValue("Page Title",
                                   getSection() + ".progress.page.title");
            // The operation reads the wizard's data through this progress model entry.
            progressModel.setValue(NewUserObjectclassOperation.WIZARD_MODEL,
                                   _model);

            NewUserObjectclassOperation op = new NewUserObjectclassOperation();
            op.setSession(session);
            op.setModel(progressModel);
            op.setDirectoryServer(_server);
            op.setI18n(_i18n);
            op.start();
            progressModel.setValue("Operation", op);

            // The page session attribute and the session key must use the same generated name, or
            // the progress page cannot find its model.
            progressPage.setPageSessionAttribute("Model Name",
                                                 progressModelName);
            session.setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(requestContext);            
        }
        
        return isValid;
    }
    
    
    /**
     * Returns the message displayed in the confirmation dialog if user
     * cancels the wizard.
     *
     * @param pageId a <code>String</code> value
     * @return a <code>String</code> value
     */
    public String getCancelPrompt(String pageId) {
        return getSection() + ".cancelconfirmation";
    }


    /**
     * The step IDs "generalID" and "attributesID" must match across every step map built below.
     */
    protected Map createStepClasses() {
        Map stepClass = new HashMap(2);
        stepClass.put("generalID", NewUserObjectclassParentView.class);
        stepClass.put("attributesID", NewUserObjectclassAttributesView.class);
        return stepClass;
    }
    
    
    /**
     * Creates the hashmap that maps wizard pages to step names.
     */
    protected Map createStepNames() {
        Map stepName = new HashMap(2);
        stepName.put("generalID", getSection() + ".general.name");
        stepName.put("attributesID", getSection() + ".attributes.name");
        return stepName;
    }
    
    
    /**
     * Creates the hashmap that maps wizard pages to step titles.
     */
    protected Map createStepTitle() {
        Map stepTitle = new HashMap(2);
        stepTitle.put("generalID", getSection() + ".general.title");
        stepTitle.put("attributesID", getSection() + ".attributes.title");
        return stepTitle;
    }
    
    
    /**
     * Creates the hashmap that maps wizard pages to step text.
     */
    protected Map createStepText() {
        Map stepText = new HashMap(2);
        stepText.put("generalID", getSection() + ".general.text");
        stepText.put("attributesID", getSection() + ".attributes.text");
        return stepText;
    }
    
    
    /**
     * Creates the hashmap that maps wizard pages to step instructions.
     */
    protected Map createStepInstructions() {
        Map stepInstructions = new HashMap(2);
        stepInstructions.put("generalID", getSection() + ".general.instructions" );
        stepInstructions.put("attributesID",  getSection() + ".attributes.instructions" );
        return stepInstructions;
    }
    
    
    /**
     * Creates the hashmap that maps wizard pages to step help url.
     */
    protected Map createStepHelp() {
        Map stepHelp = new HashMap(2);
        stepHelp.put("generalID", new String[]{getSection() + ".generic.help"});
        // Both steps share one help key.
        stepHelp.put("attributesID", new String[]{getSection() + ".generic.help"});
        return stepHelp;
    }

    protected String getObjectclassNameFromSession(RequestContext requestContext) {
        // A new objectclass has no existing name to read from the session.
        return null;
    }


    protected void populateDataInModel(String ocName, String instanceID, RequestContext requestContext) {
        // _server is null when no directory server matches instanceID.
        _server = ViewBeanUtils.getDirectoryServerForID(instanceID, getTopologyCache(requestContext).getAllDSServers());
        LDAPSchema schema = null;
        if (_server != null) {
            // The schema is loaded only if the server has not loaded it yet.
            if (!_server.isSchemaLoaded())
                _server.loadSchema();
            schema = _server.getSchema();
        }
        // The schema is stored even when null, so pages see the missing schema, and "error
        // property" explains why.
        _model.setValue("schema", schema);
        if (_server == null) {
            _model.setValue("error property", 
                _i18n.getMessage("general.serverdoesnotexist"));
        } else if (schema == null) {
            // A null schema after a load attempt means loading failed, so the message includes the
            // host and the last load exception.
            String[] args = {ViewBeanUtils.getHostDisplay(_server, _i18n), _server.getLastLoadException().toString()};
            _model.setValue("error property", 
                _i18n.getMessage("general.errorloadingschema", args));
        }
    }

    protected void resetAddRemoveModelIfNecessary() {
        boolean resetModel=false;
        String oldParent = (String)_model.getValue("previous parent");
        String parent = (String)_model.getValue(NewUserObjectclassParentView.CHILD_PARENT_COMBOBOX);
       
        // On the first call there is no previous parent, so nothing is reset. Parents are compared
        // ignoring case, and a null current parent counts as a change.
        if (oldParent != null) {
            // if the parent objectclass is changed, reset the addremove model
            resetModel = !oldParent.equalsIgnoreCase(parent);
        }

        if (resetModel) 
            _model.setValue("AddRemoveModel", null);
        // The current parent is always recorded so the next call can detect a change.
        _model.setValue("previous parent", parent);
    }

    protected String getSection() {
        // This value prefixes every i18n key this wizard builds.
        return "newuserobjectclass";
    }
}
