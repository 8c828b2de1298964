/*
 * Builds the directory-sources branch of the configuration tree. The node's children come from the
 * active configuration's Sun, Active Directory and NT sources, and its menus offer a wizard to add
 * a source of each kind. Menu categories and items are created on first request and then cached. A
 * chosen item reaches actionMenuSelected, which runs the matching create method or passes unknown
 * IDs to the parent node. Each create method reads the configuration from the
 * PSWConfigurationFacade singleton and runs a wizard on a new model; only when the wizard is not
 * cancelled does it add the model to the configuration, add a child node, enable saving and select
 * that node in the tree.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IPage;
import com.netscape.management.client.MenuItemCategory;
import com.netscape.management.client.MenuItemText;
import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.task.PSWWizard;
import com.sun.directory.wps.ui.gui.task.create_source_list.ActiveDirectorySourceWizardPageControl;
import com.sun.directory.wps.ui.gui.task.create_source_list.CreateActiveDirectorySourcesWizardPageControl;
import com.sun.directory.wps.ui.gui.task.create_source_list.CreateNtDirectorySourceWizardPageControl;
import com.sun.directory.wps.ui.gui.task.create_source_list.CreateSunDirectorySourcesWizardPageControl;
import com.sun.directory.wps.ui.gui.task.create_source_list.DirectorySourcesWizardPageControl;
import com.sun.directory.wps.ui.gui.task.prepareds.PrepareDirectoryServerWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ActiveDirectorySourceNode;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.DirectoryServerView;
import com.sun.directory.wps.ui.gui.view.DirectorySourcesView;
import com.sun.directory.wps.ui.gui.view.DomainControllerView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerWizardDataModel;
import com.sun.directory.wps.ui.model.SelectedHostListModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderException;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DirectorySourcesNode
    extends ConfigurationNodeBase
{
    /**
     * Item IDs for the three new-source entries. actionMenuSelected matches them with equals, and
     * both submenus use the same IDs, so an entry picked from either submenu starts the same
     * create method.
     */
    public static final String MENU_NEW_SUN_DS = "SUN_DS";
    public static final String MENU_NEW_AD_DS = "AD_DS";
    public static final String MENU_NEW_NT_DS = "NT_DS";
    /**
     * Category IDs of the two submenus. The top-level OBJECT and CONTEXT entries lead to these,
     * and getMenuItems returns the same three new-source entries for each.
     */
    public static final String MENU_NEW_OBJECT = "MENU_NEW_OBJECT";
    public static final String MENU_NEW_CONTEXT = "MENU_NEW_CONTEXT";

    /**
     * Cached submenu item arrays, built by getMenuItems on first request. The setters replace the
     * cache, and after a null is stored the next request builds the array again.
     */
    private IMenuItem[] _newObjectMenu;
    private IMenuItem[] _newContextMenu;

    /**
     * Created on the first getCustomPanel call and registered once with the managing view; later
     * calls only show it again.
     */
    private DirectorySourcesView viewDirectorySources = null;
    /**
     * Page from the most recent actionMenuSelected call, which setChildren passes to
     * TreeUtilities.update. It is still null while the constructor runs, because nothing has set
     * it yet.
     */
    private IPage viewInstance = null;


    public DirectorySourcesNode(ConfigurationManagerView managingView)
    {
        // The node title comes from the config resource bundle. The children are built right away
        // from the configuration that exists at construction.
        super(PSWResourceSet.getString("config", "WPS_DIRECTORY_SOURCE"), managingView);
        setAllowsChildren(true);
        setChildren();

    }

    public Icon getIcon()
    {
        return ImageFactory.getImage("DATA_SOURCES_16");
    }

    public IMenuItem[] getNewObjectMenu()
    {
        return _newObjectMenu;
    }

    public void setNewObjectMenu(IMenuItem[] newObjectMenu)
    {
        _newObjectMenu = newObjectMenu;
    }

    public IMenuItem[] getNewContextMenu()
    {
        return _newContextMenu;
    }

    public void setNewContextMenu(IMenuItem[] newContextMenu)
    {
        _newContextMenu = newContextMenu;
    }

    /**
     * Fills the four category IDs once; later calls return the array cached in the base class. The
     * two plain names are the top-level object and context menus, and the other two are the
     * submenus those menus open.
     */
    public String[] getMenuCategoryIDs()
    {
        if (getMenuCategories() == null)
        {
            setMenuCategories(new String[]
                {
                    "OBJECT", "CONTEXT", MENU_NEW_OBJECT, MENU_NEW_CONTEXT
                });
        }
        return getMenuCategories();
    }

    /**
     * Returns the cached item array for a category, building it on first use, and returns null for
     * any other category. OBJECT and CONTEXT each hold one category entry that leads to
     * MENU_NEW_OBJECT or MENU_NEW_CONTEXT. Those two each list the Sun, Active Directory and NT
     * entries, with labels and descriptions from the menu bundle. For example, the first request
     * for MENU_NEW_CONTEXT builds three MenuItemText entries and stores them with
     * setNewContextMenu; every later request returns that same array.
     */
    public IMenuItem[] getMenuItems(String category)
    {
        IMenuItem[] item = null;
        if (category == "OBJECT")
        {
            if (getObjectMenu() == null)
            {
                setObjectMenu(
                    new IMenuItem[]
                    {
                        new MenuItemCategory(MENU_NEW_OBJECT, PSWResourceSet.getString("menu", "NEW_OBJECT_DESC")),
                    });
            }
            item = getObjectMenu();
        }
        else
            if (category == "CONTEXT")
            {
                if (getContextMenu() == null)
                {
                    setContextMenu(
                        new IMenuItem[]
                        {
                            new MenuItemCategory(MENU_NEW_CONTEXT, PSWResourceSet.getString("menu", "NEW_OBJECT_DESC")),
                        });
                }
                item = getContextMenu();
            }
            else
                if (category == MENU_NEW_OBJECT)
                {
                    if (getNewObjectMenu() == null)
                    {
                        setNewObjectMenu(
                            new IMenuItem[]
                            {
                                new MenuItemText(MENU_NEW_SUN_DS, PSWResourceSet.getString("menu", "NEW_DS"), PSWResourceSet
                                    .getString("menu", "NEW_DS_DESC")),
                                new MenuItemText(MENU_NEW_AD_DS, PSWResourceSet.getString("menu", "NEW_AD"), PSWResourceSet
                                    .getString("menu", "NEW_AD_DESC")),
                                new MenuItemText(MENU_NEW_NT_DS, PSWResourceSet.getString("menu", "NEW_NT"), PSWResourceSet
                                    .getString("menu", "NEW_NT_DESC"))
                            });
                    }
                    item = getNewObjectMenu();
                }
                else
                    if (category == MENU_NEW_CONTEXT)
                    {
                        if (getNewContextMenu() == null)
                        {
                            setNewContextMenu(
                                new IMenuItem[]
                                {
                                    new MenuItemText(MENU_NEW_SUN_DS, PSWResourceSet.getString("menu", "NEW_DS"),
                                        PSWResourceSet.getString("menu", "NEW_DS_DESC")),
                                    new MenuItemText(MENU_NEW_AD_DS, PSWResourceSet.getString("menu", "NEW_AD"),
                                        PSWResourceSet.getString("menu", "NEW_AD_DESC")),
                                    new MenuItemText(MENU_NEW_NT_DS, PSWResourceSet.getString("menu", "NEW_NT"),
                                        PSWResourceSet.getString("menu", "NEW_NT_DESC"))
                                });
                        }
                        item = getNewContextMenu();
                    }
        return item;
    }

    /**
     * Remembers the page for later tree refreshes, then dispatches on the item ID. Only
     * ResourcePage instances are handled, and any other page is ignored. The three new-source IDs
     * each open their wizard.
     */
    public void actionMenuSelected(IPage viewInstance, IMenuItem item)
    {
        // This runs before the type check, so even a page that is then ignored replaces the
        // remembered one.
        this.viewInstance = viewInstance;

        if (viewInstance instanceof ResourcePage)
        {
            if (item.getID().equals(MENU_NEW_SUN_DS))
            {
                Debug.println(5, "new Sun DS");
                createNewSunDs(viewInstance);
            }
            else
                if (item.getID().equals(MENU_NEW_AD_DS))
                {
                    Debug.println(5, "new AD DS");
                    createNewAdDs(viewInstance);
                }
                else
                    if (item.getID().equals(MENU_NEW_NT_DS))
                    {
                        createNewNtDs(viewInstance);
                        Debug.println(5, "new NT DS");
                    }
                    else
                    {
                        // IDs this node does not handle go to the parent configuration node, so
                        // the parent can still act on them; if there is no parent, nothing
                        // happens.
                        ConfigurationNodeBase parent = getParentConfigurationNode();
                        if (parent != null)
                        {
                            parent.actionMenuSelected(viewInstance, item);
                        }
                    }
        }
    }

    /**
     * Builds the sources view on first use and hands it to the managing view. It then asks the
     * managing view to show the view by its title and returns the managing view's shared content
     * panel, not the view itself.
     */
    public Component getCustomPanel()
    {
        Debug.println(5, "DirectorySourcesNode.getCustomPanel()");

        if (viewDirectorySources == null)
        {
            ConsoleInfo info = getConsoleInfo();
            viewDirectorySources = new DirectorySourcesView(getConsoleInfo(), this);
            viewDirectorySources.setConsoleInfo(info);
            managingView.addView(viewDirectorySources);
        }
        managingView.showView(viewDirectorySources.getTitleText());
        return managingView.getContentPanel();
    }

    /**
     * Clears the child list and rebuilds it from the current configuration: Sun sources first,
     * then Active Directory, then NT, each in the order the configuration returns them. If there
     * is no configuration, no children are added. A failure to read one kind of source is logged
     * and leaves that kind's array empty, so the other kinds are still listed.
     */
    private void setChildren()
    {
        Debug.println(9, "DirectorySourcesNode.setChildren");
        removeAllChildren();

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null)
        {
            // Starts as an empty array, so the loop below adds nothing when the lookup throws.
            SunDirectorySourceModel[] sunDss = new SunDirectorySourceModel[0];

            try
            {
                sunDss = config.getSunDirectorySources();
            }
            catch (CROMModelException cme)
            {
                // Logged with the class name, and the node is left without Sun children.
                PSWDebug.logUnexpectedException(cme, this.getClass());
                Debug.println(0, "ERROR: FAILED TO GET SUN DIRECTORY SOURCE");
            }
            for (int i = 0; i < sunDss.length; i++)
            {
                // skip the configuration repository
                if (!sunDss[i].isConfigurationRepository())
                {
                    add(new SunDirectorySourceNode(sunDss[i], managingView));
                }
            }
            // create Active Directory source nodes
            ActiveDirectorySourceModel[] aDss = new ActiveDirectorySourceModel[0];
            // A failure here only prints a debug line, and no Active Directory children are added.
            try
            {
                aDss = config.getActiveDirectorySources();
            }
            catch (CROMModelException cme)
            {
                // TODO handle exceptions better
                Debug.println(0, "ERROR: TODO FAILED");
            }

            for (int i = 0; i < aDss.length; i++)
            {
                // skip global catalogs
                if (!aDss[i].isGlobalCatalog())
                {
                    add(new ActiveDirectorySourceNode(aDss[i], managingView));
                }
            }

            NTDirectorySourceModel[] ntDss = new NTDirectorySourceModel[0];
            try
            {
                ntDss = config.getNTDirectorySources();
            }
            catch (CROMModelException cme)
            {
                // TODO handle exceptions better
                Debug.println(0, "ERROR: TODO FAILED");
            }

            // Every NT source is listed; unlike the other two kinds, none is filtered out.
            for (int i = 0; i < ntDss.length; i++)
            {
                add(new NtDirectorySourceNode(ntDss[i], managingView));
            }
        }

        // Refreshes this node in the tree for the remembered page once all children are in place.
        TreeUtilities.update(viewInstance, this);
    }

    // Open the wizard that create a sun DS source
    public ResourceObject createNewSunDs(IPage viewInstance)
    {
        // Returns the node added to the tree. It returns null when there is no configuration, when
        // the user gives no configuration directory, when recording that directory fails, when the
        // wizard is cancelled, or when adding the source throws before the node is made.
        ResourceObject newNode = null;

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();

        // With no active configuration nothing happens and null is returned.
        if (config != null)
        {
            SunDirectoryGlobalsModel sunGlobals = config.getSunDirectoryGlobals();
            BasicHostModel[] cds = sunGlobals.getConfigurationDirectories();

            if ((cds == null) || (cds.length == 0))
            {
                /*
                Prompt for designated configuration directory if not present. 

                If the configuration directory list is empty, that means there are no 
                configuration directory. So prompt the user to specify a configuration 
                directory.
                */
                TopologyHostModel cd = null;
                // A null result ends the method before any wizard opens.
                cd =
                    (TopologyHostModel) DirectoryServerView.specifyServer(false, true,
                        TopologyHostModel.class, getConsoleInfo());
                if (cd == null)
                {
                    PSWUtilities.setBusyCursor(false);
                    return (null);
                }

                try
                {
                    // add the configuration directory, throws an exception that might need
                    // to be displayed and handled appropriately
                    sunGlobals.addConfigurationDirectory(cd);

                    // Set the designated configuration directory as the schema location.
                    sunGlobals.setSchemaLocation(cd);
                }
                catch (WPSyncException cme)
                {
                    // The busy cursor is cleared and the error is shown. The source wizard is not
                    // opened if the configuration directory could not be recorded.
                    PSWUtilities.setBusyCursor(false);
                    PSWDebug.logUnexpectedException(cme, this.getClass());
                    JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame(), cme.getLocalizedMessage(),
                        PSWResourceSet.getString("error", "TITLE"), JOptionPane.ERROR_MESSAGE);
                    return (null);
                }
            }

            // The task from PSWUtilities and the new empty model are both handed to the wizard
            // control, and the model is what gets added if the wizard completes.
            GetSunDirectoryInfo task = PSWUtilities.getSunDirectoryInfoTask();

            // ModelFactory builds the model. If the wizard is cancelled, the cancel branch calls
            // unregisterName on it.
            SunDirectorySourceModel sunModel =
                (SunDirectorySourceModel) ModelFactory.createModelAndBean(SunDirectorySourceModel.class);

            DirectorySourcesWizardPageControl wizardControl =
                new CreateSunDirectorySourcesWizardPageControl(task, sunModel, getConsoleInfo());

            PSWWizard createDsWizard =
                new PSWWizard(null, PSWResourceSet.getString("createDssFromNamingContextTask", "TASK_NAME"),
                    wizardControl);
            createDsWizard.setMinimumSize(640, 480);
            // The code after start treats the wizard as closed and reads the outcome with
            // isCancel.
            createDsWizard.start();

            if (!createDsWizard.isCancel())
            {
                try
                {
                    // The source is added to the configuration before the node is created. If
                    // adding throws, no node is made, newNode stays null and the error dialog is
                    // shown instead.
                    config.addSunDirectorySource(sunModel);
                    newNode = new SunDirectorySourceNode(sunModel, managingView);
                    this.add(newNode);

                    // enable save and reset buttons
                    managingView.setSaveAndResetButtonsEnabled(true);

                    // Prompt to run the prepare DS wizard for the new Sun DS
                    int chosenOption =
                        JOptionPane.showConfirmDialog(newNode.getCustomPanel(), PSWResourceSet.getString(
                            "createDssFromNamingContextTask", "PREPARE_DS_NOW"), PSWResourceSet.getString(
                            "createDssFromNamingContextTask", "PREPARE_DS_NOW_TITLE"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE);

                    // Only an explicit Yes opens the prepare wizard. Answering No or closing the
                    // dialog leaves just the new source added.
                    if (JOptionPane.YES_OPTION == chosenOption)
                    {

                        // The prepare wizard is seeded with the new source's hosts, split by order
                        // of significance, and with the source's display name as the naming
                        // context.
                        PrepareDirectoryServerWizardDataModel wizardDataModel =
                            new PrepareDirectoryServerWizardDataModel();
                        SynchronizationHostModel[] hosts = sunModel.getHostsArray();
                        // If several hosts have order 1, the last one found becomes the primary.
                        SynchronizationHostModel primary = null;
                        SynchronizationHostModel[] secondary = null;
                        int secondaryHostsIndex = 0;

                        // The secondary array gets one slot per host beyond the first, so a source
                        // with three hosts gets a two-slot array. When there is only one host and
                        // it is not order 2, secondary stays null and the prepare wizard is built
                        // for a single host.
                        if (hosts.length > 1)
                        {
                            secondary = new SynchronizationHostModel[hosts.length - 1];
                        }

                        // Look for hosts with order of significance 1 and 2
                        for (int x = 0; x < hosts.length; x++)
                        {
                            // Example: hosts with orders 1, 2, 2 give the first host as primary
                            // and a two-slot secondary array filled in order. Orders 2, 2 give no
                            // primary and a one-slot array, which grows to two slots on the second
                            // match. Hosts with any other order are skipped.
                            if (1 == hosts[x].getHostOrderOfSignificance())
                            {
                                primary = hosts[x];
                            }
                            else
                                if (2 == hosts[x].getHostOrderOfSignificance())
                                {
                                    // secondaryHostsIndex advances only on order-2 hosts, so any
                                    // slots after the last match are left null. The array grows
                                    // when it is missing or full.
                                    if (null == secondary || secondaryHostsIndex == secondary.length)
                                    {
                                        SynchronizationHostModel[] grown =
                                            new SynchronizationHostModel[secondaryHostsIndex + 1];
                                        if (null != secondary)
                                        {
                                            // Copies the filled slots. Whenever secondary is
                                            // non-null at this point, secondaryHostsIndex equals
                                            // its old length, so the copy covers the whole old
                                            // array.
                                            System.arraycopy(secondary, 0, grown, 0, secondaryHostsIndex);
                                        }
                                        secondary = grown;
                                    }
                                    secondary[secondaryHostsIndex++] = hosts[x];
                                }
                        }

                        // If 1 and 2 hosts where found save to the wizard data model
                        if (null != primary)
                        {
                            wizardDataModel.setSelectedHost(SelectedHostListModel.PRIMARY, primary);
                        }

                        // secondary is non-null whenever the source has at least two hosts or any
                        // order-2 host, even if some of its slots were never filled.
                        if (null != secondary)
                        {
                            wizardDataModel.setSelectedHosts(SelectedHostListModel.SECONDARY, secondary);
                        }

                        wizardDataModel.setNamingContext(sunModel.getDisplayName());

                        PrepareDirectoryServerWizardPageControl control = null;

                        // The last constructor argument is true exactly when secondary exists,
                        // under the same rule.
                        if (null != secondary)
                        {
                            control = new PrepareDirectoryServerWizardPageControl(getConsoleInfo(), wizardDataModel, true);
                        }
                        else
                        {
                            control = new PrepareDirectoryServerWizardPageControl(getConsoleInfo(), wizardDataModel, false);
                        }

                        // This wizard is opened with the object class wizard identity, unlike the
                        // source wizard above.
                        PSWWizard wizard =
                            new PSWWizard(null, PSWResourceSet.getString("prepDS", "Title"), control,
                                IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY);
                        wizard.setMinimumSize(640, 480);
                        wizard.start();
                    }
                }
                catch (CROMModelException cme)
                {
                    // A failed add is logged and then reported with the message
                    // ExceptionMessageInterpreter builds, in a dialog parented to the managing
                    // view's frame.
                    PSWDebug.logUnexpectedException(cme, this.getClass());
                    Debug.println(0, "ERROR: ADD SUN DIRECTORY SOURCE FAILED");
                    JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(managingView),
                        ExceptionMessageInterpreter.getFullLocalizedMessage(cme), PSWResourceSet.getString("error",
                            "ADD_DIRECTORY_SOURCE_FAILURE_TITLE"), JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                // A cancelled wizard leaves nothing added; the model's name is unregistered.
                sunModel.unregisterName();
                Debug.println(5, "user cancels new Sun DS");
            }

            // Expands the node, refreshes it and then selects the new child, so the child is shown
            // in the tree before it is selected.
            if (newNode != null)
            {
                TreeUtilities.expand(viewInstance, this);
                TreeUtilities.update(viewInstance, this);
                TreeUtilities.select(viewInstance, newNode);
            }
        }

        return newNode;
    }

    // Open the wizard that creates an AD DS source
    public ResourceObject createNewAdDs(IPage viewInstance)
    {
        // Follows the Sun flow, with three differences: a global catalog takes the place of a
        // configuration directory, the schema is loaded before the wizard opens, and there is no
        // prepare step. The busy cursor is on while the setup steps run, and the finally block
        // clears it on every exit.
        ResourceObject newNode = null;

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null)
        {
            try
            {
                PSWUtilities.setBusyCursor(true);
                // A CROMModelException that no inner handler catches reaches the outer catch,
                // which only prints it, so null is returned.
                ActiveDirectoryGlobalsModel adGlobals = config.findActiveDirectoryGlobals();
                BasicHostModel[] gcs = adGlobals.getGlobalCatalogs();
                TopologyHostModel gc = null;

                // The user picks a global catalog only when none is recorded. gc holds that pick
                // and otherwise stays null.
                if ((gcs == null) || (gcs.length == 0))
                {
                    // there are no Global Catalog
                    gc = DomainControllerView.specifyGlobalCatalog(getConsoleInfo());
                    if (gc == null)
                    {
                        PSWUtilities.setBusyCursor(false);
                        // Returning here still runs the finally block below.
                        return (null);
                    }

                    try
                    {
                        adGlobals.addGlobalCatalog(gc);

                        // Set the GC as the schema location.
                        adGlobals.setSchemaLocation(gc);
                    }
                    catch (WPSyncException cme)
                    {
                        PSWUtilities.setBusyCursor(false);
                        PSWDebug.logUnexpectedException(cme, this.getClass());
                        JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame(), cme.getLocalizedMessage(),
                            PSWResourceSet.getString("error", "TITLE"), JOptionPane.ERROR_MESSAGE);
                        return (null);
                    }
                }

                // Schema loading failures are only logged; the source wizard still opens.
                try
                {
                    // Load the schema from the GC.
                    SchemaLoaderFactory schemaLoaderFactory = SchemaLoaderFactory.getInstance();
                    SchemaLoader schemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
                    schemaLoader.loadSchema(gc);
                }
                catch (SchemaLoaderFactoryException slfe)
                {
                    PSWDebug.logUnexpectedException(slfe, this.getClass());
                }
                catch (SchemaLoaderException sle)
                {
                    PSWDebug.logUnexpectedException(sle, this.getClass());
                }

                GetGlobalCatalogInfo task = PSWUtilities.getGlobalCatalogInfoTask();

                ActiveDirectorySourceModel model =
                    (ActiveDirectorySourceModel) ModelFactory.createModelAndBean(ActiveDirectorySourceModel.class);

                // Unlike the Sun and NT controls, this control is also given the managing view.
                ActiveDirectorySourceWizardPageControl wizardControl =
                    new CreateActiveDirectorySourcesWizardPageControl(task, model, getConsoleInfo(), managingView);

                PSWWizard createAdWizard =
                    new PSWWizard(null,
                        PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME"), wizardControl);
                createAdWizard.setMinimumSize(640, 480);
                // Cleared just before the wizard opens, so the cursor is normal while the wizard
                // is up.
                PSWUtilities.setBusyCursor(false);
                createAdWizard.start();

                if (!createAdWizard.isCancel())
                {
                    try
                    {
                        // As with Sun sources, the configuration is updated before the node is
                        // created, so a failed add leaves the tree unchanged and newNode null.
                        config.addActiveDirectorySource(model);
                        newNode = new ActiveDirectorySourceNode(model, managingView);
                        this.add(newNode);

                        //enable save and reset buttons
                        managingView.setSaveAndResetButtonsEnabled(true);
                    }
                    catch (CROMModelException cme)
                    {
                        PSWDebug.logUnexpectedException(cme, this.getClass());
                        Debug.println(0, "ERROR: ADD AD DIRECTORY SOURCE FAILED");
                        JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(managingView),
                            ExceptionMessageInterpreter.getFullLocalizedMessage(cme), PSWResourceSet.getString("error",
                                "ADD_DIRECTORY_SOURCE_FAILURE_TITLE"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    // A cancelled wizard adds nothing; the model's name is unregistered.
                    model.unregisterName();
                    Debug.println(5, "user cancels new AD DS");
                }

                if (newNode != null)
                {
                    TreeUtilities.expand(viewInstance, this);
                    TreeUtilities.update(viewInstance, this);
                    TreeUtilities.select(viewInstance, newNode);
                }

            }
            catch (CROMModelException cme)
            {
                // TODO handle exceptions better
                Debug.println(0, "ERROR: TODO FAILED " + cme.getLocalizedMessage());

            }
            finally
            {
                // Runs after every path through the try, including the early returns above, so
                // each exit ends with the cursor cleared.
                PSWUtilities.setBusyCursor(false);
            }
        }

        return newNode;
    }

    // Opens the wizard that creates an NT DS source
    public ResourceObject createNewNtDs(IPage viewInstance)
    {
        // The simplest of the three flows: no prerequisite host is requested and no schema is
        // loaded. The wizard runs on a new model, and the result is added in the same way as for
        // the other kinds.
        ResourceObject newNode = null;

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();

        // With no active configuration no wizard opens and null is returned.
        if (config != null)
        {
            // instantiate a new model to use in the wizard

            NTDirectorySourceModel ntModel =
                (NTDirectorySourceModel) ModelFactory.createModelAndBean(NTDirectorySourceModel.class);

            CreateNtDirectorySourceWizardPageControl wizardControl =
                new CreateNtDirectorySourceWizardPageControl(ntModel, getConsoleInfo());

            PSWWizard createAdWizard =
                new PSWWizard(null, PSWResourceSet.getString("createNtsTask", "TASK_NAME"), wizardControl);
            createAdWizard.setMinimumSize(640, 480);
            PSWUtilities.setBusyCursor(false);
            createAdWizard.start();

            // When the wizard is cancelled, only a debug line is written and null is returned.
            if (!createAdWizard.isCancel())
            {
                try
                {
                    // Adding to the configuration comes first, so a failure here creates no node
                    // and leaves newNode null.
                    config.addNTDirectorySource(ntModel);
                    newNode = new NtDirectorySourceNode(ntModel, managingView);
                    this.add(newNode);

                    // enable save and reset buttons
                    managingView.setSaveAndResetButtonsEnabled(true);
                }
                catch (CROMModelException cme)
                {
                    PSWDebug.logUnexpectedException(cme, this.getClass());
                    Debug.println(0, "ERROR: ADD NT DIRECTORY SOURCE FAILED");
                    JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(managingView),
                        ExceptionMessageInterpreter.getFullLocalizedMessage(cme), PSWResourceSet.getString("error",
                            "ADD_DIRECTORY_SOURCE_FAILURE_TITLE"), JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                Debug.println(5, "user cancels new NT DS");
            }

            // Uses the same expand, refresh and select order as the other create methods, and only
            // when a node was actually added.
            if (newNode != null)
            {
                TreeUtilities.expand(viewInstance, this);
                TreeUtilities.update(viewInstance, this);
                TreeUtilities.select(viewInstance, newNode);
            }
        }

        return newNode;
    }
}
