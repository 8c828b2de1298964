package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.VetoAction;
import com.sun.directory.wps.ui.gui.task.PSWWizardControl;
import com.sun.directory.wps.ui.gui.task.PSWWizardPage;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SchemaWizardDataModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;

import javax.swing.SwingUtilities;

/**
 * SunSchemaWizardPageControl displays the wizard pages which allow the user
 * to choose the schema host and the object classes of the Sun directory.
 */

//This is used to manage all the wizard pages
public class SunSchemaWizardPageControl extends SchemaWizardPageControl {

    
    /**
     * Constructs this panel.
     */
    public SunSchemaWizardPageControl(ConsoleInfo info, SchemaWizardDataModel wizardDataModel, IswDialogListener listener) {
        super(info);

        // Create the step numbering information
        String instructions[] = {
                PSWResourceSet.getString("schemaWizardPanel1", "TITLE"),
                PSWResourceSet.getString("schemaWizardCombinedPanel2", "TITLE") };
        // The globals model may be null when the lookup fails; no stored values are read from it
        // then.
        DirectoryGlobalsModel globals = this.getModel();
        /* Create the panels */
        PSWWizardPage pages[] = new PSWWizardPage[instructions.length];
        int i = 0;
        String userObjectClass = (globals != null) ? globals.getUserObjectClass() : null;
        String[] otherObjectClasses = (globals != null) ? globals.getOtherObjectClass() : null;
       
        // just in case we've been set up via Globals
        
        if (userObjectClass != null) {
            // Values already stored in the globals seed the wizard model so that the pages open
            // with them preselected; null values leave the wizard model as it was.
            wizardDataModel.setUserObjectClass(userObjectClass);
        }
        
        if (otherObjectClasses != null) {
            wizardDataModel.setOtherObjectClass(otherObjectClasses);
        }
 
        SunCombinedObjectClassSelectionView ncView2 = new  SunCombinedObjectClassSelectionView(info);
        SchemaHostView ncView = new  SunSchemaHostView(info, listener);
        ncView.setDataModel(wizardDataModel);
        ncView.setEventFiringEnabled(true);
        ncView2.setDataModel(wizardDataModel);

        // May be null if the factory fails; the failure is only logged, and the null loader is
        // still passed to the data model.
        this.schemaLoader = initialiseSchemaLoader();
        wizardDataModel.setSchemaLoader(schemaLoader);
        // Page indices go 0 then 1 through the post-increment; their order has to match the
        // instructions array.
        pages[i] = new PSWWizardPage( instructions, i++, ncView);
        // The object class page reloads every time it is shown, so it picks up the host chosen on
        // the first page.
        pages[i] = new LoadingWizardPage(instructions, i++, ncView2);
        setViews(pages);
        setDataModel(wizardDataModel);
    }

    
    protected SchemaLoader initialiseSchemaLoader() {
                    
                    SchemaLoaderFactory schemaLoaderFactory = SchemaLoaderFactory.getInstance();
                    SchemaLoader schemaLoader = null;
                    try {
                        schemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
                    } catch (SchemaLoaderFactoryException slfe) {
                        PSWDebug.logUnexpectedException(slfe, this.getClass());
                    }
            return schemaLoader;
            }
    
    
    protected DirectoryGlobalsModel getModel() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        SunDirectoryGlobalsModel globalsModel = null;

        // Some of the informations to be filled in are also
        // persisted in the DIT. Go ahead and read the model
        // from the root of the DIT.
        try {
            globalsModel = config.findSunDirectoryGlobals();
        } catch( CROMModelException cme ) {
            PSWDebug.audit.severe("ERROR: CROM ERROR failed to retrieve directory globals model"); 
            PSWDebug.logUnexpectedException( cme, this.getClass() );
        }

        return globalsModel;
    }

    

    // on a veto, sends the wizard back to the previous page on the event dispatch thread
    public class VetoAdapterImpl implements VetoAction {

        private SunSchemaWizardPageControl control = null;


        public VetoAdapterImpl( SunSchemaWizardPageControl control ) {
            this.control = control;
        }

        public void veto() {
            final PSWWizardControl controller = control.getController();
            // Going back must run on the event dispatch thread; it runs directly when already
            // there, and is queued with invokeLater otherwise.
            if ( SwingUtilities.isEventDispatchThread()) {
                controller.backInvoked();
            }
            else {
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            controller.backInvoked();
                        }
                    }
                );        
            }
        }
    }

    /**
     * Wizard page which loads its content view each time it is shown.
     */
    public class LoadingWizardPage extends PSWWizardPage {

        public LoadingWizardPage( String instructions[], int current, LoadableView lv ) {
            super( instructions, current, lv );
        }

        public void showCalled() {
            super.showCalled();
            ((LoadableView) getContent()).load();
        }
    }
    
}
