/*
 * Builds a two-page Active Directory schema wizard, a host page and then an object class page,
 * over one SchemaWizardDataModel. The constructor seeds that model with the object classes stored
 * in the Active Directory globals and attaches an Active Directory schema loader that both pages
 * reach through the model. The second page is a LoadingWizardPage, which calls load() on its view
 * each time it is shown, so the schema is fetched for the host chosen on the first page. On
 * completion, the auxiliary classes of the chosen user object class are stored as the other object
 * classes before the base class finishes.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.task.PSWWizardPage;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SchemaWizardDataModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.model.UserObjectClassModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

/* Page control of the Active Directory schema wizard: a schema host page
   followed by an object class page. getModel() supplies the Active Directory
   globals model.  */

public class ActiveDirectorySchemaWizardPageControl extends SchemaWizardPageControl {

    /**
     * Same lookup as the host view; returns null and logs when the globals cannot be read.
     */
    protected DirectoryGlobalsModel getModel() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        ActiveDirectoryGlobalsModel globalsModel = null;
        try {
            globalsModel = config.findActiveDirectoryGlobals();
        } catch (CROMModelException cme) {
            PSWDebug.audit.severe("ERROR: CROM ERROR could not retrieve directory globals model");
            PSWDebug.logUnexpectedException(cme, getClass());
        }
        return globalsModel;
    }

    /**
     * The four casts are of the same data model; a host, a schema loader and a user object class
     * are expected to be set by now, as none of them is checked for null here.
     */
    public boolean wizardCompleted() throws Exception {
        SchemaWizardDataModel wizardDataModel = (SchemaWizardDataModel) getDataModel();
        SchemaLoaderModel schemaLoaderModel = (SchemaLoaderModel) getDataModel();
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) getDataModel();
        UserObjectClassModel userObjectClassModel = (UserObjectClassModel) getDataModel();
        TopologyHostModel selectedHost = null;
        SchemaManager schemaManager = null;
        selectedHost = selectedHostModel.getSelectedHost();
        SchemaLoader schemaLoader = schemaLoaderModel.getSchemaLoader();
        SchemaManagerDataSource schemaManagerDataSource =
                schemaLoader.getSchemaManagerDataSource(selectedHost);
        schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
        // Now store other object classes if there are any auxilliary ones available.
        String[] ocs = schemaManager.getAuxilliaryObjectClassesForPrimary(
                userObjectClassModel.getUserObjectClass());
        // A null result becomes an empty array, so the model never holds null from this path.
        if (ocs != null) {
            wizardDataModel.setOtherObjectClass(ocs);
        } else {
            wizardDataModel.setOtherObjectClass(new String[0]);
        }
        // The base completion runs last, so it sees the other object classes just stored.
        boolean superresult = super.wizardCompleted();
        return superresult;
    }

    /**
     * Creates a new instance of ActiveDirectorySchemaWizardPageControl
     */
    public ActiveDirectorySchemaWizardPageControl(ConsoleInfo info,
            SchemaWizardDataModel wizardDataModel, IswDialogListener listener) {
        super(info);
        String[] instructions = {PSWResourceSet.getString("schemaWizardPanel1", "TITLE"),
                PSWResourceSet.getString("schemaWizardPanel3", "TITLE")
        };
        // getModel may return null; no stored values are read from it then.
        DirectoryGlobalsModel globals = getModel();
        // Stored values are read only from a non-null globals model.
        String userObjectClass = (globals != null) ? globals.getUserObjectClass() : null;
        String[] otherObjectClasses = (globals != null) ? globals.getOtherObjectClass() : null;
        /* Seed the wizard with the object classes already configured.*/
        if (userObjectClass != null) {
            wizardDataModel.setUserObjectClass(userObjectClass);
        }
        if (otherObjectClasses != null) {
            wizardDataModel.setOtherObjectClass(otherObjectClasses);
        }
        ActiveDirectoryObjectClassSelectionView objectClassView =
                new ActiveDirectoryObjectClassSelectionView(info);
        SchemaHostView schemaHostView = new ActiveDirectorySchemaHostView(info, listener);
        // One page per instruction title; two here.
        PSWWizardPage[] pages = new PSWWizardPage[instructions.length];
        int i = 0;
        schemaHostView.setDataModel(wizardDataModel);
        schemaHostView.setEventFiringEnabled(true);
        objectClassView.setDataModel(wizardDataModel);
        // Assigns the inherited schemaLoader field; it is null if the factory failed, and the
        // pages then see no loader.
        schemaLoader = initialiseSchemaLoader();
        wizardDataModel.setSchemaLoader(schemaLoader);
        // Post-increment gives the host page index 0 and the object class page index 1.
        pages[i] = new PSWWizardPage(instructions, i++, schemaHostView);
        // The loading page makes the object class view load its schema when it is shown, not when
        // it is built.
        pages[i] = new LoadingWizardPage(instructions, i++, objectClassView);
        // Pages are installed first, then the shared data model.
        setViews(pages);
        setDataModel(wizardDataModel);
    }

    /**
     * Returns null if the factory throws; the exception is only logged.
     */
    protected SchemaLoader initialiseSchemaLoader() {
        SchemaLoaderFactory schemaLoaderFactory = SchemaLoaderFactory.getInstance();
        SchemaLoader schemaLoader = null;
        try {
            schemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
        } catch (SchemaLoaderFactoryException slfe) {
            PSWDebug.logUnexpectedException(slfe, getClass());
        }
        return schemaLoader;
    }
    
    /**
     * Wizard page whose content is loaded each time the page is shown.
     */
    public static class LoadingWizardPage extends PSWWizardPage {
        public LoadingWizardPage(String[] instructions, int current, LoadableView content) {
            super(instructions, current, content);
        }

        /**
         * The base show handling runs first, then load(); the cast holds because the constructor
         * accepts only a LoadableView.
         */
        public void showCalled() {
            super.showCalled();
            ((LoadableView)getContent()).load();
        }
    }

}
