/*
 * Builds the server node's tabbed configuration page from six sub-views, each shown in its own
 * scroll pane tab. getContentPanel must run first: it waits for registry initialization, puts the
 * three directory globals models into the model manager, then builds the tabs and hands those
 * models to four of the views. Leaving a tab applies that tab's view, and applyChanges applies all
 * six views in a fixed order before saving the facade's configuration. When a sub-view fails, the
 * code selects that view's tab with tabActionEnabled cleared, so the tab listener does not apply
 * anything while it jumps.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.TabbedLoadableView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.UIModel;
import com.sun.directory.wps.ui.task.RegistryInitializer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PSWServerView extends TabbedLoadableView implements SuiConstants {

    /**
     * Holds one tab per sub-view. Each tab component is the scroll pane returned by
     * registerViewIntoScrollPane, which is why selection goes through getScrollPaneFromView and
     * getViewFromScrollPane rather than through the view itself.
     */
    private JTabbedPane tabViews;

    private ModificationFlowView viewModFlow;
    private CreationFlowView viewCreateFlow;
    private DeletionFlowView viewDeletionFlow;
    private SynchronizedAttributesView viewSyncAttributes;
    private GroupSynchronizationView viewGroupSynchronization;
    private AccountLockoutView viewAccountLockout;

    /**
     * Gates resetContent: while this is false, resetContent touches no sub-view.
     */
    private boolean isInit = false;

    /**
     * The tab listener applies this view before the selection moves away, then replaces it with
     * the newly selected view.
     */
    private ConfigurationView currentView = null; // keeps track of what is currently 
                                                  // displayed

    private BlankPanel pnlContent = null;
    
    /**
     * Created in getContentPanel before any setDataModel call, since setDataModel and getDataModel
     * both delegate to it.
     */
    private GlobalsDataModelManager modelManager = null;
    
    /* used to disable tab switching actions */
    private boolean tabActionEnabled = true;

    public PSWServerView(ConsoleInfo consoleInfo) {
	super(consoleInfo,false);
    }


    /**
       Waits for RegistryInitializer to finish its work, then builds
       the content panel.
    */
    public JPanel getContentPanel() throws Exception {
	// Blocks until registry initialization ends, so the facade's configuration is loaded before
	// the models are read from it.
	RegistryInitializer rInit = RegistryInitializer.getInstance();
	if( rInit.isExecuting() ) {
	    rInit.waitForFinish();
	}
        
        PSWConfigurationFacade f = PSWConfigurationFacade.getInstance();
        modelManager = new GlobalsDataModelManager(this);

        // Each model is stored with notifyEverything false. A null configuration leaves the
        // manager empty and only prints an error.
        try {
            ActiveConfigurationModel config = f.getConfiguration();
            if (config != null){
                setDataModel(config.findActiveDirectoryGlobals(), false);
                setDataModel(config.findNTDirectoryGlobals(), false);
                setDataModel(config.findSunDirectoryGlobals(), false);
            }
            else{
                Debug.println("ERROR - could not get active config");
            }
        }
        catch (ExceptionInInitializerError eiie){
            PSWDebug.logUnexpectedException(eiie, getClass());

            // fall back to empty models
            setDataModel(new SunDirectoryGlobalsModel());
            setDataModel(new ActiveDirectoryGlobalsModel());
            setDataModel(new NTDirectoryGlobalsModel());            
        }

        // Must follow the model setup, because initComponents reads the three globals models back
        // through getDataModel and passes them to the sub-views.
        initComponents();

	resetContent();

	return pnlContent;

    }

    /**
     * Records the model in the model manager, where getDataModel looks it up by class, and also
     * passes it to the superclass with the same notify flag.
     */
    public void setDataModel(CROMModel model, boolean notifyEverything){
        Debug.println(7, "PSWServerView.setDataModel: model=" + model + 
                      " reset=" + notifyEverything);

        modelManager.setDataModel(model, notifyEverything);
        super.setDataModel(model, notifyEverything);
    }

    /**
     * The lookup uses only the model manager, keyed by the model's class.
     */
    public UIModel getDataModel(Class modelClass) throws ConfigurationViewException{
        return modelManager.getDataModel(modelClass);
    }


    /*
      (Re)sets the content of all tabs of this page.
      Throws the first error raised by a sub-view and selects its tab.
    */
    public void resetContent() throws ConfigurationViewException {
	Debug.println("PSWServerView.resetConstent()");

	// Resets the modification, creation, synchronized attributes, group synchronization and
	// account lockout views in that order, and stops at the first one that throws.
	if (isInit) {

	    try {
		viewModFlow.resetContent();
	    } catch (ConfigurationViewException cve) {
		// Clearing the flag makes the tab listener skip applying the view being left while the
		// failing tab is selected in code. The flag is restored before the exception is rethrown.
		tabActionEnabled = false;
		tabViews.setSelectedComponent(getScrollPaneFromView(viewModFlow));
		tabActionEnabled = true;
		throw cve;
	    }

	    try {
		viewCreateFlow.resetContent();
	    } catch (ConfigurationViewException cve) {
		tabActionEnabled = false;
		tabViews.setSelectedComponent(getScrollPaneFromView(viewCreateFlow));
		tabActionEnabled = true;
		throw cve;
	    }

	    try {
		viewSyncAttributes.resetContent();
	    } catch (ConfigurationViewException cve) {
		tabActionEnabled = false;
		tabViews.setSelectedComponent(getScrollPaneFromView(viewSyncAttributes));
		tabActionEnabled = true;
		throw cve;
	    }

	    try {
		viewGroupSynchronization.resetContent();
	    } catch (ConfigurationViewException cve) {
		tabActionEnabled = false;
		tabViews.setSelectedComponent(getScrollPaneFromView(viewGroupSynchronization));
		tabActionEnabled = true;
		throw cve;
	    }

	    try {
		viewAccountLockout.resetContent();
	    } catch (ConfigurationViewException cve) {
		tabActionEnabled = false;
		tabViews.setSelectedComponent(getScrollPaneFromView(viewAccountLockout));
		tabActionEnabled = true;
		throw cve;
	    }
        }
    }


    /**
     * Applies each view in order and stops at the first failure, showing that tab and leaving the
     * configuration unsaved.
     */
    protected void applyChanges() throws ConfigurationViewException {
	Debug.println("PSWServerView.applyChanges");

	// The apply order is modification, creation, deletion, synchronized attributes, group
	// synchronization, then account lockout. No view after the failing one is applied.
	try {
	    viewModFlow.applyContent();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewModFlow));
	    tabActionEnabled = true;
	    throw cve;
	}

	try {
	    viewCreateFlow.applyContent();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewCreateFlow));
	    tabActionEnabled = true;
	    throw cve;
	}

	try {
	    viewDeletionFlow.applyContent();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewDeletionFlow));
	    tabActionEnabled = true;
	    throw cve;
	}

	try {
	    viewSyncAttributes.applyContent();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewSyncAttributes));
	    tabActionEnabled = true;
	    throw cve;
	}

	try {
	    // The group synchronization and account lockout views are applied through applyChanges,
	    // not applyContent.
	    viewGroupSynchronization.applyChanges();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewGroupSynchronization));
	    tabActionEnabled = true;
	    throw cve;
	}

	try {
	    viewAccountLockout.applyChanges();
	} catch (ConfigurationViewException cve) {
	    tabActionEnabled = false;
	    tabViews.setSelectedComponent(getScrollPaneFromView(viewAccountLockout));
	    tabActionEnabled = true;
	    throw cve;
	}

	// save changes
	try {

            // the final active configuration is held by the facade

            PSWDebug.audit.log(Level.FINEST,
                               "PSWServerView::applyChanges final active" +
                               " configuration to be saved is " +
                               PSWConfigurationFacade.getInstance().getConfiguration().getBean().deepToString());
            // The save is reached only after all six views applied without error. A
            // RegistryFacadeException or InvalidValueException here is printed and logged but not
            // rethrown, so applyChanges returns normally to its caller.
            PSWConfigurationFacade.getInstance().saveConfiguration();
        } catch (RegistryFacadeException rfe){
	    Debug.println("ERROR - caught RegistryFacadeException when trying to " + 
			  "Save changes " + rfe.getMessage());
            PSWDebug.logUnexpectedException(rfe, getClass());
	} catch (InvalidValueException ive){
	    Debug.println("ERROR - caught InvalidValueException when trying to " +
			  "Save changes " + ive.getMessage());
            PSWDebug.logUnexpectedException(ive, getClass());
	}

    }

    public JPanel getPanel() {
	return this;
    }

    public String getTitleText() {
	return PSWResourceSet.getString("server", "TITLE");
    }

    public Icon getIcon() {
	return ImageFactory.getImage("WPS_SERVER_NODE_16");
    }


    public String getHelpTopic(){
	// Stays an empty string when no configuration view is selected; otherwise it is the selected
	// view's own help topic.
	String result = "";
	ConfigurationView cv = getCurrentView();

	if (cv != null) {
	    result = cv.getHelpTopic();
	}

	return result;
    }


    protected void initComponents() {
	Debug.println("PSWServerView.initComponents");

	// The panel puts the title panel at the top and the tab pane in the center.
	pnlContent = new BlankPanel();
	TitlePanel pnlTitle = new TitlePanel();
	pnlTitle.setIcon(getIcon());
	pnlTitle.setText(getTitleText());

	tabViews = new JTabbedPane();
	// The listener fires on every selection change, including changes made in code. It first
	// applies the view being left, which currentView still holds, and then records the newly
	// selected view.
	tabViews.addChangeListener( new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
		    Debug.println("tabs changed evt=" + evt);

		    // When tabActionEnabled is false, as during the error-tab jumps in resetContent and
		    // applyChanges, the apply step is skipped and only the warning is printed. currentView
		    // is still updated below.
		    if (currentView != null && tabActionEnabled) {
			try {
			    currentView.applyContent();
			} catch (ConfigurationViewException cve) {
			    // The exception names the view that failed, which may differ from currentView.
			    // When that view is a ConfigurationView, its tab is selected with actions
			    // disabled, so this listener does not run the apply step again during the jump.
			    Component offender = cve.getSourceView();

			    if (offender != null) {
				tabActionEnabled = false;

				if (offender instanceof ConfigurationView) {
				    tabViews.setSelectedComponent(getScrollPaneFromView((ConfigurationView)offender));
				}

				tabActionEnabled = true;
			    }
			    PSWDebug.logUnexpectedException(cve, getClass());

			    // The error is also shown to the user in a dialog over the active console frame,
			    // titled with the general error resource.
			    JOptionPane.showMessageDialog
				(UtilConsoleGlobals.getActivatedFrame(),
				    cve.getMessage(),
				    PSWResourceSet.getString("general", "ERROR"),
				JOptionPane.ERROR_MESSAGE);

			}
		    } else {
			Debug.println("WARNING null current view");
		    }

		    // currentView is set from the selected scroll pane on every change, so after any tab
		    // switch it refers to the view now on screen.
		    currentView = getViewFromScrollPane((JScrollPane)tabViews.getSelectedComponent());
		}
	    } // end ChangeListener
	);

	viewModFlow = new ModificationFlowView(getConsoleInfo());
	viewCreateFlow = new CreationFlowView(getConsoleInfo());
	viewDeletionFlow = new DeletionFlowView(getConsoleInfo());
	viewSyncAttributes = new SynchronizedAttributesView(getConsoleInfo());
	viewGroupSynchronization = new GroupSynchronizationView(getConsoleInfo());
	viewAccountLockout = new AccountLockoutView(getConsoleInfo());

	viewModFlow.addBlankPanelListener(this);
	viewCreateFlow.addBlankPanelListener(this);
	viewDeletionFlow.addBlankPanelListener(this);
	viewSyncAttributes.addBlankPanelListener(this);
	viewGroupSynchronization.addBlankPanelListener(this);
	viewAccountLockout.addBlankPanelListener(this);

	// The tab order differs from the apply order: synchronized attributes comes first, then
	// modification, creation, deletion, group synchronization and account lockout.
	tabViews.addTab(viewSyncAttributes.getTitleText(), null,
			registerViewIntoScrollPane(viewSyncAttributes));

	tabViews.addTab(viewModFlow.getTitleText(), null,
			registerViewIntoScrollPane(viewModFlow));

	tabViews.addTab(viewCreateFlow.getTitleText(), null,
			registerViewIntoScrollPane(viewCreateFlow));

	tabViews.addTab(viewDeletionFlow.getTitleText(), null,
			registerViewIntoScrollPane(viewDeletionFlow));

	tabViews.addTab(viewGroupSynchronization.getTitleText(), null,
			registerViewIntoScrollPane(viewGroupSynchronization));

	tabViews.addTab(viewAccountLockout.getTitleText(), null,
			registerViewIntoScrollPane(viewAccountLockout));

	// Sets the view that the listener will apply on the next tab change.
	currentView = viewModFlow;

        // Only the creation, deletion, modification and synchronized attributes views receive the
        // three globals models here, and resetContentEventlessly is called on each afterwards. If
        // a lookup throws ConfigurationViewException, the remaining assignments are skipped and
        // layout continues.
        try{
            SunDirectoryGlobalsModel sdgm = (SunDirectoryGlobalsModel)
                        getDataModel(SunDirectoryGlobalsModel.class);

	    ActiveDirectoryGlobalsModel adgm = (ActiveDirectoryGlobalsModel)
                        getDataModel(ActiveDirectoryGlobalsModel.class);

	    NTDirectoryGlobalsModel ntdgm = (NTDirectoryGlobalsModel)
                        getDataModel(NTDirectoryGlobalsModel.class);

	    viewCreateFlow.setDataModel(sdgm, false);
	    viewCreateFlow.setDataModel(adgm, false);
	    viewCreateFlow.setDataModel(ntdgm, false);
	    viewCreateFlow.resetContentEventlessly();

	    viewDeletionFlow.setDataModel(sdgm, false);
	    viewDeletionFlow.setDataModel(adgm, false);
	    viewDeletionFlow.setDataModel(ntdgm, false);
	    viewDeletionFlow.resetContentEventlessly();

	    viewModFlow.setDataModel(sdgm, false);
	    viewModFlow.setDataModel(adgm, false);
	    viewModFlow.setDataModel(ntdgm, false);
	    viewModFlow.resetContentEventlessly();

	    viewSyncAttributes.setDataModel(sdgm, false);
	    viewSyncAttributes.setDataModel(adgm, false);
	    viewSyncAttributes.setDataModel(ntdgm, false);
	    viewSyncAttributes.resetContentEventlessly();

        }catch (ConfigurationViewException cve) {
        }
	pnlContent.setLayout(new BorderLayout());

	tabViews.revalidate();
	pnlContent.add(pnlTitle, BorderLayout.NORTH);
	pnlContent.add(tabViews, BorderLayout.CENTER);

    }

    /**
     * The selected tab component is normally the wrapping scroll pane, which is mapped back to its
     * view. A view added directly is returned as is; anything else, including no selection, gives
     * null.
     */
    private ConfigurationView getCurrentView() {
	ConfigurationView view = null;
	Component c = tabViews.getSelectedComponent();

	if (c instanceof JScrollPane) {
	    view = getViewFromScrollPane((JScrollPane)c);
	} else if (c instanceof ConfigurationView ) {
	    view = (ConfigurationView) c;
	}

	return view;
    }
}
