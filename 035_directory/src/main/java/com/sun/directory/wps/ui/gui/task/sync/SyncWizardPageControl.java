package com.sun.directory.wps.ui.gui.task.sync;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

/**
 * Controlls the wizard that allows the user to specify which directory source
 * will be the authoratative directory source for linked account information.
 *
 */
public class SyncWizardPageControl extends DefaultPSWWizardPageControl {


    /**
     * @param consoleInfo The consoleInfo.
     */
    public SyncWizardPageControl(SynchronizationUserListModel sul, ConsoleInfo consoleInfo) {
        // The constraint from SyncModel applies: a null sul makes this constructor throw
        // IllegalArgumentException.
        super(consoleInfo);
        
        // Configure our steps
        String[] steps = new String[] { 
            PSWResourceSet.getString("sync", "STEP1"),
            PSWResourceSet.getString("sync", "STEP3")
        };

        SyncModel model = new SyncModel(sul);

        // There are three views but only two step names; which view each step maps to is decided
        // by setViews.
        ConfigurationView[] views = new ConfigurationView[3];

        SourceView viewSource = new SourceView(getConsoleInfo(), model);
        views[0] = viewSource;

        // A second SourceView on the same model; both share one chosen source, so applying either
        // overwrites the other.
        SourceView viewUpdatePolicy = new SourceView(getConsoleInfo(), model);
        views[1] = viewUpdatePolicy;

        SyncView viewTask = new SyncView(getConsoleInfo(), model);
        views[2] = viewTask;

        setViews(steps, views);
    }


}
