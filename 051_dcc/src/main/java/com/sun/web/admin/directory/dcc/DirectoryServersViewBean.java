package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.util.HashMap;

public class DirectoryServersViewBean extends ServersViewBean {

    // Members
    // -------
    private ActionTableModel _tableModel;

    // Static Fields
    // -------------
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()+"/DirectoryServers.jsp";
    private static final String HELP_FILE_NAME = "tab-server.html";

    
    // Implementations of JATO Methods
    // -------------------------------
    
    /**
     * Return the default display URL.
     * 
     * @return the default display URL.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /*
     * Should return the child corresponding to the given name.
     */
    protected View createChild(String name) {
        View o;
        // Each child name builds a fresh component; names not matched here fall through to the
        // superclass, so a name handled in both places is served by this branch only.
        if (name.equals("TableButton1")) {
            CCWizardWindowModel model = createNewServerModel();
            // The wizard model is built per child creation, so each page render gets a new unique
            // wizard name.
            o = new CCWizardWindow(this, model, name, getSection()+".TableButton1");
        } else if (name.equals("ActionMenu")) {
            WizardLauncherDropDownMenu firstActionMenu =
                new WizardLauncherDropDownMenu(this, name, null);
            // The option order set here fixes the selectedIndex values that the confirmation
            // JavaScript tests (3, 5, 6, 9, 11); reordering the actions shifts those indexes.
            firstActionMenu.setOptions(createTableActions());
            firstActionMenu.setLabelForNoneSelected(getSection()+".noactionselected");
            // Each action that opens a wizard needs its model registered on the menu, otherwise
            // selecting it has no window to launch.
            HashMap hmWizardModels = createWizardModelsForActionMenu();
            firstActionMenu.setWizardModels(hmWizardModels);
            o = firstActionMenu;
        } else if (name.equals("StartLauncherHref") ||
                   name.equals("StopLauncherHref") ||
                   name.equals("RestartLauncherHref") ||
                   name.equals("DeleteLauncherHref") ||
                   name.equals("NewBackupLauncherHref") ||
                   name.equals("RestoreLauncherHref") ||
                   name.equals("UnregisterLauncherHref")) {
            // These launcher links open in a popup; they carry no model and get no label value.
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);
        } else if (name.equals("ErrorLinkHidden")) {
            // The hidden field holds the translated error-link text so page scripts can read it
            // without another lookup.
            o = new CCHiddenField(this, name, getI18n().getMessage(getSection()+".errorlink"));
        } else {
            o = super.createChild(name);
        }
        return o;
    }

    /**
     * Initialize property values.
     */
    protected void initializeProperties() {
        // The "section" value prefixes every message key built with getSection(), so changing it
        // means renaming those resource keys.
        setProperty("section", "directoryservers");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }

    // Utility Methods for table management
    // ------------------------------------

    /**
     * Returns the table model to be used in this view bean.
     *
     * @return the table model to be used in this view bean
     */
    protected ActionTableModel getTableModel() {
        // The table model is created lazily once per view bean instance and reused by the tiled
        // view.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * Return the target view bean class for the <code>Restore</code> action.
     */
    protected Class getRestoreViewBeanClass() {
        return DirectoryRestoreViewBean.class;
    }
    
    /**
     * Create the table model. This implementation uses the page session for storing the
     * table model name, and calls the model manager to get the underlying table model.
     * It sets the filter value on it.
     */
    protected void createTableModel() {
        // Retrieve the table model name from the page session
        String tableModelName = (String)
            getPageSessionAttribute("Table Model Name");
        // The name is stored in the page session so later requests of the same page fetch the same
        // model from the model manager rather than a new one.
        if (tableModelName == null) {
            // Create the model name
            tableModelName = "Table Model Name"+HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", tableModelName);
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _tableModel = (ActionTableModel) manager.getModel(DirectoryServersTableModel.class, tableModelName);
        // Check if a filter value has been defined in the page session
        String filterValue = (String) getPageSessionAttribute("FilterValue");
        // A stored filter no longer among the current filter options (or absent, null) is replaced
        // by "allItemsOption" rather than kept.
        if (ViewBeanUtils.isValueInOptions(filterValue, createTableFilters())) {
            ((ServersTableModel)_tableModel).setFilter(filterValue);
        } else {
            // Filter options has changed. Keep the default filter value
            ((ServersTableModel)_tableModel).setFilter("allItemsOption");
        }
    }

    // Wizard and Deletion Model Builder Methods
    // -----------------------------------------

    /**
     * Creates and returns the <code>CopyServerConfiguration</code> wizard dialog model.
     * 
     * @return the <code>CopyServerConfiguration</code> wizard dialog model.
     */
    protected CCWizardWindowModel createCopyConfigurationModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();

        model.setValue("wizWinMsthdSrc",
                       "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt",
                       section+".copyserverconfigurationwizard.masthead.altText");
        model.setValue("wizWinBaseName",
                       "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                       "bundle");
        model.setValue("wizWinTitle",
                       section+".copyserverconfigurationwizard.title");
        model.setValue("wizWinHeight",
                       new Integer(540));
        model.setValue("wizWinWidth",
                       new Integer(800));
        model.setValue("wizPassPageSession",
                       "false");
        model.setValue("wizClassName",
                       "com.sun.web.admin.directory.dcc.CopyDirectoryServerConfigurationWizard");
        // A unique wizard name lets several copy wizards be open at once without sharing state.
        String name = "CopyServerConfigurationWizardName"+HtmlUtil.getUniqueValue();
        model.setValue("wizName",
                       name);
        
        // The value below is a JavaScript fragment, so this parameter is excluded from encoding;
        // encoding it would turn the quotes into literal text.
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode("SelectedServerID");
        // The leading and trailing quotes splice a call to the client-side getSelectedServerID()
        // into the launching script's string, so the server ID is read when the wizard opens, not
        // when the page renders.
        model.setValue("SelectedServerID", "'+getSelectedServerID()+'");
        return model;
    }

    /**
     * Creates and returns the <code>RegisterServer</code> wizard dialog model.
     * 
     * @return the <code>RegisterServer</code> wizard dialog model.
     */
    protected CCWizardWindowModel createRegisterModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();

        model.setValue("wizWinMsthdSrc",
                       "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt",
                       section+".registerserver.masthead.altText");
        model.setValue("wizWinBaseName",
                       "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                       "bundle");
        model.setValue("wizWinTitle",
                       section+".registerserver.title");
        model.setValue("wizWinHeight",
                       new Integer(540));
        model.setValue("wizWinWidth",
                       new Integer(700));
        model.setValue("wizPassPageSession",
                       "false");
        model.setValue("wizClassName",
                       "com.sun.web.admin.directory.dcc.RegisterDirectoryServerWizard");
        String name = "RegisterserverWizardName"+HtmlUtil.getUniqueValue();
        model.setValue("wizName",
                       name);
        
        // Same as for the copy wizard: the parameter stays unencoded so the embedded
        // quote-delimited JavaScript call is evaluated in the browser.
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode("SelectedServerID");
        // Evaluated in the browser at launch time, giving the currently selected server ID.
        model.setValue("SelectedServerID", "'+getSelectedServerID()+'");
        return model;
    }

    /**
     * Create the <code>NewDirectoryServer</code> wizard to the <code>Table Button 1</code> button.
     * 
     * @return the generated wizard window model.
     */    
    private CCWizardWindowModel createNewServerModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();

        model.setValue("wizWinMsthdSrc",
                       "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt",
                       section+".newserverwizard.masthead.altText");
        model.setValue("wizWinBaseName",
                       "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                       "bundle");
        model.setValue("wizWinTitle",
                       section+".newserverwizard.title");
        model.setValue("wizWinHeight",
                       new Integer(700));
        model.setValue("wizWinWidth",
                       new Integer(935));
        // Unlike the copy and register wizards, no "wizPassPageSession" value and no
        // SelectedServerID are set, since creating a server needs no current selection.
        model.setValue("wizClassName",
                       "com.sun.web.admin.directory.dcc.NewDirectoryServerWizard");
        String name = "NewServerWizardName"+HtmlUtil.getUniqueValue();
        model.setValue("wizName",
                       name);
        return model;
    }

    // Implementation of the ServersViewBean methods
    // ---------------------------------------------

    /**
     * Create and return an instance of the tab delegate.
     * 
     * @return an instance of the tab delegate.
     */
    protected GlobalTabDelegate createTabDelegate() {
        return new DirectoryServersTabDelegate(this);
    }

    /**
     * Create and return the tiled view delegate.
     * 
     * @param name The name associated with the tiled view.
     * @return The tiled view delegate.
     */
    protected RequestHandlingTiledViewBase createTiledView(String name) {
        // getTableModel() creates the model on first use, so the tiled view shares the instance
        // later returned to the rest of the bean.
        return new ServersTiledView(new DirectoryGlobalInstanceDelegate(this), this, getTableModel(), name);
    }
    
    /**
     * Creates and return the confirmation JavaScript generated for the action menu.
     * 
     * @return the generated JavaScript.
     */
    protected String createConfirmationJavascriptForActionMenu() {
        // Javascript Functions for Table Action Menu
        String section = getSection();
        // Create the message translated in alert JavaScript would
        // displayed when performing a restart on multiple servers
        String confirmrestartMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".confirmrestartserver"));
        // Every message is escaped because it is placed inside single-quoted JavaScript literals
        // below; an unescaped quote would break the onchange script.
        String restartImpossibleMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".restartnotallowedinorphan"));
        // Create the message translated in confirmation JavaScript would
        // displayed when performing a delete on multiple servers
        String confirmdeleteMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".confirmdeleteserver"));
        String deleteImpossibleMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".deletenotallowedinorphan"));
        
        // Create the message translated in confirmation JavaScript would
        // displayed when performing a backup on multiple servers
        String backupImpossibleMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".backupnotallowedinorphan"));
        String backupImpossibleMessageFrozen =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".backupnotallowedinfrozen"));
        String backupImpossibleMessageNotAccessible =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".backupnotallowedinnotaccessible"));
        // Create the message translated in confirmation JavaScript would
        // displayed when performing a restore on multiple servers
        String restoreImpossibleMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".restorenotallowedinorphan"));
        String restoreImpossibleMessageFrozen =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".restorenotallowedinfrozen"));
        String restoreImpossibleMessageNotAccessible =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".restorenotallowedinnotaccessible"));
        
        // Create the message translated in alert JavaScript would displayed
        // when performing an unregister on multiple servers
        String confirmunregisterMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".confirmunregisterserver"));
        String unregisterImpossibleMessage =
            ViewBeanUtils.escapeForJavascript(getI18n().getMessage(section+".unregisternotallowedinorphan"));

        // Create java script function
        String confirmationJavascript =
              "if (this.selectedIndex == 3) { if (checkRestart('"+confirmrestartMessage+"'"+
                                                                         ", '"+restartImpossibleMessage+"'"+
                                                                         ")) { launchRestart(); }"+
                                                                     " this.selectedIndex = 0; return false;}"+
            "else if (this.selectedIndex == 5) { if (checkBackup('"+backupImpossibleMessage+"'"+
                                                                            ",'"+backupImpossibleMessageFrozen+"'"+
                                                                         ",'"+backupImpossibleMessageNotAccessible+"')) {launchBackup();} "+
                                                                         "this.selectedIndex = 0; return false;} "+
            "else if (this.selectedIndex == 6) { if (checkRestore('"+restoreImpossibleMessage+"'"+
                                                                             ",'"+restoreImpossibleMessageFrozen+"'"+
                                                                         ",'"+restoreImpossibleMessageNotAccessible+"')) {launchRestore();} "+
                                                         "this.selectedIndex = 0; return false;}"+
            "else if (this.selectedIndex == 9) { if (checkUnregister('"+confirmunregisterMessage+"'"+
                                                                               ", '"+unregisterImpossibleMessage+"'"+
                                                                               ")) {launchUnregister();}"+
                                                         "this.selectedIndex = 0; return false;}"+
            "else if (this.selectedIndex == 11) { if (checkDelete('"+confirmdeleteMessage+"'"+
                                                                           ", '"+deleteImpossibleMessage+"'"+
                                                                               ")) { launchDelete(); }"+
                                                         "this.selectedIndex = 0; return false;}";
        return confirmationJavascript;
    }
    
}
