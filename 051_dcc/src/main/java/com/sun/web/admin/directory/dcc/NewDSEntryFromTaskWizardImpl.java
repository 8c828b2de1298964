/*
 * Extends the new-entry wizard with a server selection step placed before the location, object
 * class, attribute and summary steps. The constructor passes the step id list to the superclass
 * and then replaces each step map with the superclass map plus an entry for the server step. It
 * also sets a fresh WizardPageModel and the i18n object. When the server step passes validation,
 * nextStep reads the chosen server from the model's "ServerCombo" value and fills the model for
 * that server.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.Map;

public class NewDSEntryFromTaskWizardImpl
    extends NewDSEntryWizardImpl {
    private DSServerCacheEntry _server;
    private static final String SERVER_ID = "Server ID";
    /**
     * The order of these ids sets the step order, with server selection first.
     */
    private static final String[] STEP_IDS =
        { SERVER_ID, "locationID",
          "objectclassID", "attributesID",
          "summaryID" };
        
    public NewDSEntryFromTaskWizardImpl( RequestContext requestContext) {
        super(requestContext, STEP_IDS);

        // Necessary for wizard model                  
        setStepClasses(createStepClasses());
        setStepNames(createStepNames());
        setStepTitle(createStepTitle());
        setStepText(createStepText());
        setStepInstructions(createStepInstructions());
        setStepHelp(createStepHelp());
        // The model and i18n object are assigned after the step maps are set.
        _model = new WizardPageModel();
        _i18n = ViewBeanUtils.get18N(requestContext);
    }

    public static WizardInterface create(RequestContext requestContext) {
        NewDSEntryFromTaskWizardImpl wiz =
            new NewDSEntryFromTaskWizardImpl(requestContext);
        return wiz;
    }

    /** Once the server step is valid, fills the model for the chosen server.
     *
     */
    public boolean nextStep(WizardEvent wizardEvent){
            
        // The superclass decides validity first. The model is filled only when that check passes
        // on the server step, so later steps are built for the chosen server.
        boolean isValid = super.nextStep(wizardEvent);         
        String pageId = wizardEvent.getPageId();
        if (isValid && pageId.equals(SERVER_ID)) {         
            String serverID = (String) _model
                    .getValue("ServerCombo");
            populateDataInModel("", serverID, wizardEvent.getRequestContext());  
        }            
        return isValid;
    }

    protected Map createStepClasses() {
        Map stepClass = super.createStepClasses();

        // The server step is displayed by NewDSEntryServerView.
        stepClass.put(SERVER_ID, NewDSEntryServerView.class);
                    
        return stepClass;
    }

    protected Map createStepNames() {
        Map stepName = super.createStepNames();
        stepName.put(SERVER_ID, getSection() + ".server.name");
        return stepName;
    }

    protected Map createStepTitle() {
        Map stepTitle = super.createStepTitle();
        stepTitle.put(SERVER_ID, getSection() + ".server.title");
        return stepTitle;
    }

    protected Map createStepText() {
        Map stepText = super.createStepText();       
        stepText.put(SERVER_ID, getSection() + ".server.step");                    
        return stepText;
    }

    protected Map createStepInstructions() {
        Map stepInstructions = super.createStepInstructions();
        stepInstructions.put(SERVER_ID,
                             getSection() + ".server.instructions");
        return stepInstructions;
    }

    protected Map createStepHelp() {
        Map stepHelp = super.createStepHelp();
        stepHelp.put(SERVER_ID,
                        new String[] {"general.wizard.empty.help"});
        return stepHelp;
    }    
}
