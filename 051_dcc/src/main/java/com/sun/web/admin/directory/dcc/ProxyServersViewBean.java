/*
 * Renders the proxy-server list page: it points the page at ProxyServers.jsp, marks the section as
 * "proxyservers", and finds its table model by a name kept in page session, so later requests on
 * the same page get the same model. createChild builds the page's own children: a wizard window
 * for the new-server button, an action drop-down that can launch wizards, popup launcher links and
 * a hidden localized error-link message. All other child names go to ServersViewBean. Three
 * builder methods fill CCWizardWindowModel entries that name the proxy wizard classes. The
 * action-menu JavaScript guards certain menu positions with a check before it launches the
 * matching action.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.util.HashMap;

public class ProxyServersViewBean extends ServersViewBean {

    // Definitions

    private static final String DISPLAY_URL
        = ViewBeanUtils.getJSPPath() + "/ProxyServers.jsp";

    // Operations

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
    }

    protected void registerChildren() {
        super.registerChildren();
    }

    /*
     * Initialize the properties of this viewbean
     */
    protected void initializeProperties() {
        // These properties set the section name, whether the base page uses a table and a tiled
        // view, and the help page tied to this screen.
        setProperty("section", "proxyservers");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", "tab-server.html");
    }

    /**
     * This overrides the base hook with no action, so this class pushes no rows into the table
     * model itself.
     */
    protected void populateTableModel() {
        // nothing to do
    }

    protected View createChild(String name) {
        View view = null;

        // The new-server button is a wizard window built from createNewServerModel, and its label
        // key is the section plus ".TableButton1", for example "proxyservers.TableButton1".
        if (name.equals("TableButton1")) {
            CCWizardWindowModel model = createNewServerModel();
            view = new CCWizardWindow(this, model, name, getSection()
                    + ".TableButton1");
        } else if (name.equals("ActionMenu")) {
            // The drop-down gets the table actions as options and a label key for the unselected
            // state. It also gets a map of wizard models, so that choosing an entry can open the
            // matching wizard instead of submitting the page.
            WizardLauncherDropDownMenu child = new WizardLauncherDropDownMenu(
                    this, name, null);
            child.setOptions(createTableActions());
            child.setLabelForNoneSelected(getSection() + ".noactionselected");
            HashMap hmWizardModels = createWizardModelsForActionMenu();
            child.setWizardModels(hmWizardModels);
            view = child;
        } else if ((name.equals("StartLauncherHref"))
                || (name.equals("StopLauncherHref"))
                || (name.equals("RestartLauncherHref"))
                || (name.equals("DeleteLauncherHref"))
                || (name.equals("UnregisterLauncherHref"))) {
            // Each lifecycle launcher link opens in a popup window rather than replacing the list
            // page.
            CCHref href = new CCHref(this, name, null);
            href.setIsPopup(true);
            view = href;
        } else if (name.equals("ErrorLinkHidden")) {
            // The hidden field carries the localized ".errorlink" message into the page for
            // client-side use.
            view = new CCHiddenField(this, name, getI18n().getMessage(
                    getSection() + ".errorlink"));
        } 
        else {
            // Children with any other name, including the table and common page parts, are created
            // by ServersViewBean.
            view = super.createChild(name);
        }

        return view;
    }

    /**
     * Creates the table model.
     */
    protected void createTableModel() {
        // On the first display no name is stored yet, so a unique one is generated and saved in
        // page session. Later requests find it and fetch the same named model rather than a fresh
        // one.
        String tableModelName = (String) getPageSessionAttribute("Table Model Name");
        if (tableModelName == null) {
            tableModelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", tableModelName);
        }

        ModelManager modelManager = RequestManager.getRequestContext()
                .getModelManager();
        // ModelManager keys models by class and name. The shared unique name is what ties repeated
        // requests to one ProxyServersTableModel instance.
        _tableModel = (ActionTableModel) modelManager.getModel(
                ProxyServersTableModel.class, tableModelName);
        String filterValue = (String) getPageSessionAttribute("FilterValue");
        // A filter stored in page session is reapplied only while it is still one of the current
        // filter options. A null or unknown value, such as the one on the first visit, falls back
        // to "allItemsOption".
        if (ViewBeanUtils.isValueInOptions(filterValue, this
                .createTableFilters())) {
            ((ServersTableModel) _tableModel).setFilter(filterValue);
        } else {
            ((ServersTableModel) _tableModel).setFilter("allItemsOption");
        }
    }

    /**
     * Builds the window model for the new-proxy-server wizard in a 935x700 window. Unlike the copy
     * and register models, it sets neither wizPassPageSession nor SelectedServerID, because no
     * existing server is involved.
     */
    private CCWizardWindowModel createNewServerModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();
        model.setValue("wizWinMsthdSrc",
                "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt", section
                + ".newserverwizard.masthead.altText");
        model.setValue("wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                "bundle");
        model.setValue("wizWinTitle", section
                + ".newserverwizard.title");
        model.setValue("wizWinHeight", new Integer(700));
        model.setValue("wizWinWidth", new Integer(935));
        model.setValue("wizClassName",
                "com.sun.web.admin.directory.dcc.NewProxyServerWizard");
        // The unique suffix gives each launched wizard its own name, so two wizard windows opened
        // from the same page do not share state.
        String wizName = "NewServerWizardName" + HtmlUtil.getUniqueValue();
        model.setValue("wizName", wizName);
        return model;
    }

    /**
     * This is the copy-configuration wizard model: a 540x700 window with wizPassPageSession set to
     * "false", which runs CopyProxyServerConfigurationWizard on the server that is selected in the
     * browser.
     */
    protected CCWizardWindowModel createCopyConfigurationModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();
        model.setValue("wizWinMsthdSrc",
                "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt", section
                + ".copyserverconfigurationwizard.masthead.altText");
        model.setValue("wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                "bundle");
        model.setValue("wizWinTitle", section
                + ".copyserverconfigurationwizard.title");
        model.setValue("wizWinHeight", new Integer(540));
        model.setValue("wizWinWidth", new Integer(700));
        model.setValue("wizPassPageSession", "false");
        model.setValue("wizClassName",
                "com.sun.web.admin.directory.dcc.CopyProxyServerConfigurationWizard");
        String wizName = "CopyServerConfigurationWizardName"
                + HtmlUtil.getUniqueValue();
        model.setValue("wizName", wizName);
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode("SelectedServerID");
        // The value closes and reopens a quoted JavaScript string, so getSelectedServerID() is
        // evaluated in the browser when the wizard launches. The parameter was first added to the
        // tag's not-to-encode list so those quote characters survive.
        model.setValue("SelectedServerID",
                "'+getSelectedServerID()+'");
        return model;
    }

    /**
     * Same layout as the copy model, but it names RegisterProxyServerWizard and uses the
     * registerserver message keys. It also passes the browser-side selected server ID.
     */
    protected CCWizardWindowModel createRegisterModel() {
        String section = getSection();
        CCWizardWindowModel model = new CCWizardWindowModel();
        model.setValue("wizWinMsthdSrc",
                "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt", section
                + ".registerserver.masthead.altText");
        model.setValue("wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId",
                "bundle");
        model.setValue("wizWinTitle", section
                + ".registerserver.title");
        model.setValue("wizWinHeight", new Integer(540));
        model.setValue("wizWinWidth", new Integer(700));
        model.setValue("wizPassPageSession", "false");
        model.setValue("wizClassName",
                "com.sun.web.admin.directory.dcc.RegisterProxyServerWizard");
        String wizName = "RegisterserverWizardName"
                + HtmlUtil.getUniqueValue();
        model.setValue("wizName", wizName);
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode("SelectedServerID");
        model.setValue("SelectedServerID",
                "'+getSelectedServerID()+'");
        return model;
    }

    protected GlobalTabDelegate createTabDelegate() {
        return null;
    }

    protected RequestHandlingTiledViewBase createTiledView(String name) {
        // Each tile row is rendered by ServersTiledView over the current table model, with a
        // ProxyGlobalInstanceDelegate built on this page.
        return new ServersTiledView(new ProxyGlobalInstanceDelegate(this),
                this, getTableModel(), name);
    }

    protected Class getRestoreViewBeanClass() {
        return ProxyRestoreViewBean.class;
    }

    /**
     * Every localized message is escaped for JavaScript because it is placed inside single-quoted
     * literals in the handler text built below.
     */
    protected String createConfirmationJavascriptForActionMenu() {
        String confirmlaunchrestartserver = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(getSection() + ".confirmrestartserver"));
        String restartnotallowedinorphan = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".restartnotallowedinorphan"));
        String confirmDeleteLaunch = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".confirmdeleteserver"));
        String deletenotallowedinorphan = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".deletenotallowedinorphan"));

        String backupnotallowedinstarted = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".backupnotallowedinstarted"));
        String restorenotallowedinstarted = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".restorenotallowedinstarted"));

        String confirmUnregisterLaunch = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".confirmunregisterserver"));
        String unregisternotallowedinorphan = ViewBeanUtils.escapeForJavascript(getI18n()
                .getMessage(
                        getSection() + ".unregisternotallowedinorphan"));

        // Menu positions 3, 5, 6, 9 and 11 map to restart, backup, restore, unregister and delete.
        // Each branch launches only when its check function approves. It then resets the selection
        // to 0 and returns false so the rest of the handler does not run. Any other index falls
        // through this script untouched.
        String javascript = "if (this.selectedIndex == 3) { "
                + "    if (checkRestart('" + confirmlaunchrestartserver
                + "', '" + restartnotallowedinorphan + "')) { "
                + "        launchRestart();" + "    }"
                + "    this.selectedIndex = 0;" + "    return false;"
                + "} else if (this.selectedIndex == 5) {"
                + "    if (checkBackup('" + backupnotallowedinstarted
                + "')) {" + "        launchBackup();" + "    }"
                + "    this.selectedIndex = 0;" + "    return false;"
                + "} else if (this.selectedIndex == 6) { "
                + "    if (checkRestore('" + restorenotallowedinstarted
                + "')) {" + "        launchRestore();" + "    }"
                + "    this.selectedIndex = 0;" + "    return false;"
                + "} else if (this.selectedIndex == 9) {"
                + "    if (checkUnregister('" + confirmUnregisterLaunch
                + "', '" + unregisternotallowedinorphan + "')) {"
                + "        launchUnregister();" + "    }"
                + "    this.selectedIndex = 0;" + "    return false;"
                + "} else if (this.selectedIndex == 11) { "
                + "    if (checkDelete('" + confirmDeleteLaunch + "', '"
                + deletenotallowedinorphan + "')) { "
                + "        launchDelete();" + "    }"
                + "    this.selectedIndex = 0;" + "    return false;" + "}";
        return javascript;
    }
}
