package com.sun.directory.wps.ui.gui.task.create_sync_user_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.SynchScopeDefinitionSetView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

/**
 * This is a DefaultPSWWizardPageControl which will control the wizard pages of the Create
 * Synchronization User List Wizard. It configures the wizard pages based on the input model.
 */
public class CreateSyncUserListWizardPageControl extends DefaultPSWWizardPageControl {

    /**
     * Constructor creates the DefaultPSWWizardPageControl and sets the Views for the Wizard Pages.
     * 
     * @param newInputModel The input model to be used.
     * @param managingView The ConfigurationManagerView handed to the scope definition set views.
     * @param newConsoleInfo The ConsoleInfo that this DefaultPSWWizardPageControl is associated
     *            with.
     */
    public CreateSyncUserListWizardPageControl(SynchronizationUserListModel newInputModel,
        ConfigurationManagerView managingView, ConsoleInfo newConsoleInfo) {

        // The global catalog lookup below is a side effect of opening the wizard; failures are
        // only logged so the wizard still opens.
        super(newConsoleInfo);
        
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();

        try {
            ActiveDirectoryGlobalsModel adGlobals = config.findActiveDirectoryGlobals();
            GetGlobalCatalogInfo task = adGlobals.getGlobalCatalogInfoTask();
            // Run the global catalog lookup only if it has not been started yet.
            if (task.getExecutionStatus() == Task.UNEXECUTED) {
                // A status of 0 is taken to mean the task has not started, so reopening the wizard
                // does not start a second lookup.
                task.execute();
            }
        } catch (TaskExecutionException exception) {
            Debug.println(0, "ERROR: TASK EXECUTION EXCEPTION\n" + exception.getMessage());
        } catch (CROMModelException exception) {
            Debug.println(0, "ERROR: CROM MODEL EXCEPTION\n" + exception.getMessage());
        }
        
        String[] instructions = { PSWResourceSet.getString("createSULTask", "STEP1"),
            PSWResourceSet.getString("createSULTask", "STEP2"),
            PSWResourceSet.getString("createSULTask", "STEP3") };
            
        // The index order of views must match the order of instructions: display name, Windows
        // scope set, Sun scope set.
        ConfigurationView[] views = new ConfigurationView[3];

        // Create the views for the steps 1 - 3.
        SULDisplayNameView displayNameView = new SULDisplayNameView(newConsoleInfo,
            newInputModel);

        views[0] = displayNameView;
        // Need to setup a windows and sun scope.
        SyncScopeDefinitionSetModel winSetModel = null;
        SyncScopeDefinitionSetModel sunSetModel = null;

        // With a null input model no scope sets are created and setViews is never called, so the
        // wizard has no pages.
        if (newInputModel != null) {
            winSetModel = (SyncScopeDefinitionSetModel)ModelFactory
                .createModelAndBean(SyncScopeDefinitionSetModel.class);
            // Both scope sets are added to the input model before the views exist, so the display
            // name view can later stamp its name on each of them.
            newInputModel.addSyncScopeDefinitionSet(winSetModel);
            sunSetModel = (SyncScopeDefinitionSetModel)ModelFactory
                .createModelAndBean(SyncScopeDefinitionSetModel.class);
            newInputModel.addSyncScopeDefinitionSet(sunSetModel);

            SynchScopeDefinitionSetView winDefSetView = new SynchScopeDefinitionSetView(
                getConsoleInfo(), winSetModel, managingView,
                SynchScopeDefinitionSetView.WINDOWS, false, false);
            views[1] = winDefSetView;

            SynchScopeDefinitionSetView sunDefSetView = new SynchScopeDefinitionSetView(
                getConsoleInfo(), sunSetModel, managingView, SynchScopeDefinitionSetView.SUN,
                false, false);
            views[2] = sunDefSetView;
                        
            // Called only once all three slots are filled; a null slot would reach setViews
            // otherwise.
            setViews(instructions, views);
        }
    }
}
