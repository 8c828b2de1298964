/*
 * Builds the tree node that groups synchronization user lists and handles creating new ones from
 * its menus. On construction it adds one SynchUserListInstanceNode child for each list in the
 * active configuration from PSWConfigurationFacade. When the menu item MENU_NEW_SUL is chosen,
 * createNewSul first requires suitable Windows and Sun directory sources. It then adds an empty
 * model to the configuration and runs the creation wizard. A finished wizard adds a child node and
 * selects it, while a cancelled one removes the model again.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IPage;
import com.netscape.management.client.MenuItemText;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.PSWWizard;
import com.sun.directory.wps.ui.gui.task.create_sync_user_list.CreateSyncUserListWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ManagingConfigurationView;
import com.sun.directory.wps.ui.gui.view.SynchronizationUserListsView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Synchronization user lists node. The view associated with this node is the
 * synchronization user lists view; its children are the individual lists.
 */
public class SynchronizationUserListsNode extends ConfigurationNodeBase {


    /** The view associated with this node */
    private SynchronizationUserListsView myView = null;
    /**
     * Set by actionMenuSelected and passed to TreeUtilities calls; the constructor's setChildren
     * call runs before any menu action, so it receives null here.
     */
    private IPage viewInstance = null;


    /**
     * Constructs a synchronization user lists node
     */
    public SynchronizationUserListsNode(
        ManagingConfigurationView managingView) {

        // The node label comes from the "config" resource bundle key "SULS" rather than from any
        // model.
        super(PSWResourceSet.getString("config", "SULS"), managingView);
        Debug.println(5);
        // Must be enabled before setChildren, which adds the list nodes as children.
        setAllowsChildren(true);
        // add a child node for each existing list
        setChildren();
    }


    // PUBLIC METHODS //////////////////////////////////////////////////////////


    /**
     * Returns the icon to associate with this node
     *
     * @see com.netscape.management.client.IResourceObject#getIcon
     *
     * @return The icon for the tree view
     */
    public Icon getIcon() {

        return ImageFactory.getImage("SULS_16");
    }


    /**
     * Return the view associated with this node
     *
     * @see com.netscape.management.client.IResourceObject#getCustomPanel
     *
     * @return The panel for the synchronization user lists view
     */
    public Component getCustomPanel() {

        Debug.println(9, "SynchronizationUserListNode.getCustomPanel");

        // The view is built once, on first display, and registered with the managing view; later
        // calls only switch to it.
        if (myView == null) {

            myView = new SynchronizationUserListsView(getConsoleInfo(), this);
            managingView.addView(myView);
        }
        // The managing view finds the view to show by its title text, so that text has to match
        // the one registered by addView.
        managingView.showView(myView.getTitleText());
        return managingView.getContentPanel();
    }



    /**
     * Remembers the page for later tree updates, then acts only when it is a ResourcePage; any
     * other item goes to the base class, and other page types are ignored.
     */
    public void actionMenuSelected(IPage viewInstance, IMenuItem item) {
        this.viewInstance = viewInstance;
        if (viewInstance instanceof ResourcePage) {
            if (item.getID().equals(MENU_NEW_SUL)) {
                Debug.println(5, "new SUL");
                createNewSul(viewInstance);
            } else {
                super.actionMenuSelected(viewInstance, item);
            }
        }
    }


    public String[] getMenuCategoryIDs() {

        // Categories are created on the first call and cached, so later calls return the same
        // array.
        if (getMenuCategories() == null) {

            setMenuCategories(new String[] {"OBJECT", "CONTEXT"});
        }

        return getMenuCategories();
    }


    public IMenuItem[] getMenuItems(String categoryID) {

        IMenuItem[] item = null;

        // IDs are compared by reference, which matches the literal constants "OBJECT" and
        // "CONTEXT" handed out by getMenuCategoryIDs; any other category yields null.
        if (categoryID == "OBJECT") {

            if (getObjectMenu() == null) {

                // Both menus hold a single "new list" item with the MENU_NEW_SUL ID, built once
                // and cached.
                setObjectMenu(new IMenuItem[] {
                    new MenuItemText(MENU_NEW_SUL, PSWResourceSet.getString("menu", MENU_NEW_SUL), PSWResourceSet.getString("menu", "NEW_SUL_DESC"))
                });
            }
            item = getObjectMenu();

        } else if (categoryID == "CONTEXT") {

            if (getContextMenu() == null) {

                setContextMenu(new IMenuItem[] {
                     new MenuItemText(MENU_NEW_SUL, PSWResourceSet.getString("menu", MENU_NEW_SUL), PSWResourceSet.getString("menu", "NEW_SUL_DESC"))
                });
            }
            item = getContextMenu();
        }

        return item;
    }


    public void createNewSul(IPage viewInstance) {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();

        if (config != null) {
            // Without the required directory sources no model is created and only an error dialog
            // is shown.
            if (checkForDirectorySources(config)) {
                SynchronizationUserListModel model = (SynchronizationUserListModel)
                    ModelFactory.createModelAndBean(SynchronizationUserListModel.class);

                try {
                    // The model joins the configuration before the wizard runs; if adding fails,
                    // the error is only logged and the wizard still starts.
                    config.addSynchronizationUserList(model);
                } catch (CROMModelException cme) {
                    Debug.println(0, "ERROR: ADD SUL FAILED");
                }

                // Start create SUL wizard
                CreateSyncUserListWizardPageControl wizardControl =
                        new CreateSyncUserListWizardPageControl(model, managingView,
                            getConsoleInfo());
                PSWWizard createDsWizard = new PSWWizard(null,
                        PSWResourceSet.getString("createSULTask", "TASK_NAME"), wizardControl);
                createDsWizard.setSize(640, 480);
                // The wizard's outcome is read with isCancel once start returns.
                createDsWizard.start();
                // Enable SaveAndResetPane
                managingView.setSaveAndResetButtonsEnabled(true);

                if (!createDsWizard.isCancel()) {
                    // The child node is built from the same model object the wizard edited, and
                    // resolve is called after the node has been added.
                    SynchUserListInstanceNode newNode = new SynchUserListInstanceNode(model, managingView);
                    add(newNode);                    
                    model.resolve();
                    
                    // Add selected node as the last one
                    TreeUtilities.expand(viewInstance, this);
                    TreeUtilities.update(viewInstance, this);
                    TreeUtilities.select(viewInstance, newNode);
                } 
                else {
                    try {
                        // Undoes the earlier addSynchronizationUserList so a cancelled wizard
                        // leaves no empty list in the configuration.
                        config.removeSUL(model);
                    } catch (CROMModelException cme) {
                        Debug.println(0, "ERROR: REMOVE SUL FAILED");
                    }
                }

            } // ds requirement not met
            else {
				  Debug.println("ds check failed");                
                JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame(),
                                          PSWResourceSet.getString("error", "DS_REQUIREMENT_FAILURE"),
                                          PSWResourceSet.getString("error", "TITLE"),
                                          JOptionPane.ERROR_MESSAGE);
            }

        } // error getting config
        else {
				  Debug.println("ERROR retrieving active configuration");
		  }
	}



    /**
     * Returns true only when there is at least one usable Windows source and one usable Sun
     * source. For example, if every Active Directory source is a global catalog and there are 2 NT
     * sources, winDsCount becomes 2. If the only Sun source is the configuration repository,
     * sunDsCount stays 0 and the result is false.
     */
    private boolean checkForDirectorySources(ActiveConfigurationModel config) {
        int winDsCount = 0;
        int sunDsCount = 0;
        try {

            ActiveDirectorySourceModel ad[] = config.getActiveDirectorySources();
            for (ActiveDirectorySourceModel adsm : ad) {
                if (!adsm.isGlobalCatalog()) {
                    winDsCount++;
                    // Only the presence of one qualifying source matters, so the loop stops at the
                    // first one.
                    break;
                }
            }
            if (winDsCount < 1) {
                NTDirectorySourceModel nt[] = config.getNTDirectorySources();
                // NT sources count only when no qualifying Active Directory source was found;
                // every NT source counts, with no further test.
                if (nt != null) {
                    winDsCount += nt.length;
                }
            }

            SunDirectorySourceModel sun[] = config.getSunDirectorySources();
            for (SunDirectorySourceModel sunDirectorySourceModel : sun) {
                if (!sunDirectorySourceModel.isConfigurationRepository()) {
                    sunDsCount++;
                    break;
                }
            }
        } catch (CROMModelException e) {
            // On failure the user sees the message and the counts reached so far are returned, so
            // an exception before any Sun source is counted gives false.
            JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame(),
                                          e.getLocalizedMessage(),
                                          PSWResourceSet.getString("error", "TITLE"),
                                          JOptionPane.ERROR_MESSAGE);
            Debug.println(0, "ERROR: ADD CONFIG DIR FAILED " +
                                     e.getFullLocalizedMessage());
            PSWDebug.logUnexpectedException(e, this.getClass());
		  }
        return ((winDsCount > 0) && (sunDsCount > 0));
    }

    /**
     * Adds a child node for each synchronization user list of the
     * active configuration.
     */
    private void setChildren() {

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();

        if (config != null) {
            // Starts as an empty array so that, if fetching fails, the loop adds no children.
            SynchronizationUserListModel[] suls = new SynchronizationUserListModel[0];

            try {
                suls = config.getAllSynchronizationUserLists();
            } catch (CROMModelException cme) {
                Debug.println(0, "ERROR: TODO FAILED");
            }

            // add the nodes for each
            for (int i = 0; i < suls.length; i++) {
                add(new SynchUserListInstanceNode(suls[i], managingView));
            }
        }
        
        // Runs even when there is no active configuration, using whatever viewInstance holds at
        // that point.
        TreeUtilities.update(viewInstance, this);
    }
    /**
     * Serves both as the menu item ID and as the "menu" resource key for its label.
     */
    public static final String MENU_NEW_SUL = "NEW_SUL";

}
