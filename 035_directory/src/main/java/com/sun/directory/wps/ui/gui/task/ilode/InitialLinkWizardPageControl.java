package com.sun.directory.wps.ui.gui.task.ilode;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

/**
 * This is the wizard page controller for initial linkage.
 */
public class InitialLinkWizardPageControl extends DefaultPSWWizardPageControl {


    /**
     * Constructs the wizard page controller.
     */
    public InitialLinkWizardPageControl(SynchronizationUserListModel sul, ConsoleInfo consoleInfo) {
        super( consoleInfo);

	/**
	 * Initialize the instruction text.
	 */
	String[] instructions = new String[2];
	instructions[0] = PSWResourceSet.getString("ilode", "STEP1");
	instructions[1] = PSWResourceSet.getString("ilode", "STEP2");
	
	/**
         * Create models and views.
         */
	InitialLinkModel model = new InitialLinkModel(sul);
	// Views are ordered to match the instructions: index 0 with STEP1 and index 1 with STEP2.
	ConfigurationView[] views = new ConfigurationView[2];
	CriteriaView viewCriteria = 
	    new CriteriaView(getConsoleInfo(), model);
	views[0] = viewCriteria;
	InitialLinkView viewTask = 
	    new InitialLinkView(getConsoleInfo(), model); 
	views[1] = viewTask;

	/** 
	 * Add the model and views to the default class that takes care of
	 * the wizard page buttons.
	 */
	setViews(instructions, views); 


    }
}
