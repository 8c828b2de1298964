/*
 * Abstract base for instance view beans whose page carries a suffix action drop-down that opens
 * wizards. createChild builds the menu child from three subclass hooks: the menu options, a map of
 * wizard window models and extra onchange JavaScript. registerChildren adds ten launcher href
 * children, and clicks on them go to the abstract handlers that subclasses implement. Two factory
 * methods build the wizard window models for copying a suffix configuration and for initializing a
 * suffix, for subclasses to use.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;

/**
 * Base class for instance view beans that offer a suffix action menu.
 */
public abstract class DSInstanceSuffixActionViewBean
    extends DSInstanceGlobalViewBean {

    protected String _errorMessage;

    /**
     * Name of the drop-down child built in createChild; the href name below matches the handler
     * handleSuffixActionMenuHrefRequest.
     */
    protected static final String CHILD_SUFFIX_ACTION_MENU = "SuffixActionMenu";
    protected static final String CHILD_SUFFIX_ACTION_MENU_HREF = "SuffixActionMenuHref";

     /** Specifies the name of this wizard */
    protected static final String COPY_SUFFIX_CONFIGURATION_WIZARD_NAME =
        "CopySuffixConfigurationWizardName";

    /**
     * Prefix of the initialize-suffix wizard name; createInitializeSuffixModel appends a unique
     * value to it on each call, as createCopyConfigurationModel does with the copy prefix above.
     */
    protected static final String INITIALIZE_SUFFIX_WIZARD_NAME =
            "InitializeSuffixWizardName";


    /**
     * Names of the launcher href children registered in registerChildren; each abstract handler
     * below is named handle plus one of these names plus Request.
     */
    protected static final String CHILD_ENABLE_REPLICATION_LAUNCHER_HREF =
        "EnableReplicationLauncherHref";

    protected static final String CHILD_DISABLE_REPLICATION_LAUNCHER_HREF =
        "DisableReplicationLauncherHref";

    protected static final String CHILD_PROMOTE_DEMOTE_LAUNCHER_HREF =
        "PromoteDemoteLauncherHref";

    protected static final String CHILD_DELETE_LAUNCHER_HREF =
        "DeleteLauncherHref";

    protected static final String CHILD_EXPORT_LAUNCHER_HREF =
        "ExportLauncherHref";

    protected static final String CHILD_IMPORT_LAUNCHER_HREF =
        "ImportLauncherHref";

    protected static final String CHILD_INITIALIZE_LAUNCHER_HREF =
        "InitializeLauncherHref";

     protected static final String CHILD_ENABLE_LAUNCHER_HREF =
         "EnableLauncherHref";

     protected static final String CHILD_DISABLE_LAUNCHER_HREF =
         "DisableLauncherHref";

     protected static final String CHILD_REINDEX_LAUNCHER_HREF =
         "ReindexLauncherHref";


    public DSInstanceSuffixActionViewBean(String mainUrl, String notAccessibleUrl,
            String notRunningUrl) {

        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

     //
    // Handle Simple Href Request
    //
    public void handleSuffixActionMenuHrefRequest (RequestInvocationEvent event)
    throws ServletException, IOException
    {
        // Clearing the menu value before forwarding back to this page makes it render with the
        // no-action label instead of the last chosen action.
        setDisplayFieldValue(CHILD_SUFFIX_ACTION_MENU, null);
        forwardTo(event.getRequestContext());
    }

    //
    // Handle Wizard Launcher Hrefs
    //

    public abstract void handleExportLauncherHrefRequest (
        RequestInvocationEvent event) throws ServletException, java.io.IOException;

    public abstract void handleImportLauncherHrefRequest (
        RequestInvocationEvent event) throws ServletException, java.io.IOException;

    public abstract void handleReindexLauncherHrefRequest (
      RequestInvocationEvent event) throws ServletException, java.io.IOException;

    public abstract void handleEnableReplicationLauncherHrefRequest (
        RequestInvocationEvent event) throws ServletException, java.io.IOException;

    public abstract void handlePromoteDemoteLauncherHrefRequest (
        RequestInvocationEvent event) throws ServletException, java.io.IOException;

    public abstract void handleInitializeLauncherHrefRequest (
            RequestInvocationEvent event)
        throws ServletException, java.io.IOException;

    public abstract void handleDisableReplicationLauncherHrefRequest (
            RequestInvocationEvent event)
        throws ServletException, java.io.IOException;

    public abstract void handleDeleteLauncherHrefRequest (
            RequestInvocationEvent event)
        throws ServletException, java.io.IOException;

    /**
     * Only the action menu is built here; every other name goes to the superclass. The three
     * subclass hooks run each time this method creates the menu, so any subclass state they read
     * must be ready by then.
     */
    protected View createChild(String name) {
        View theChild = null;

        if (name.equals(CHILD_SUFFIX_ACTION_MENU)) {
            WizardLauncherDropDownMenu actionMenu =
                new WizardLauncherDropDownMenu(this, name, null);
            // Options, wizard models and confirmation script all come from the subclass, so each
            // page defines its own set of suffix actions.
            actionMenu.setOptions(createTableActions());
            actionMenu.setLabelForNoneSelected("general.suffix.noactionselected");

            // Update JS for Wizard Launch and Menu items enable/disable
            HashMap hmWizardModels = createWizardModelsForActionMenu();
            actionMenu.setWizardModels(hmWizardModels);

            // Set the Warning Dialog for those menu items which require confirmation
            actionMenu.setAdditionalOnchangeJavascript(
                    createConfirmationJavascriptForActionMenu());
            theChild = actionMenu;
        }
        else {
            theChild = super.createChild(name);
        }
        return theChild;
    }


    protected abstract OptionList createTableActions();

    protected abstract HashMap createWizardModelsForActionMenu();

    protected abstract String createConfirmationJavascriptForActionMenu();

    /**
     * Builds the window model for the copy-suffix-configuration wizard: masthead image and alt
     * text, resource bundle, title, a 700 by 540 window, and the wizard implementation class named
     * by string.
     */
    protected CCWizardWindowModel createCopyConfigurationModel() {
        CCWizardWindowModel copyConfigurationModel = new CCWizardWindowModel();

        //set attributes
        copyConfigurationModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
        copyConfigurationModel.setValue("wizWinMsthdAlt", "general.suffix.copysuffixconfigurationwizard.masthead.altText");
        copyConfigurationModel.setValue("wizWinBaseName", "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId", "bundle");
        copyConfigurationModel.setValue("wizWinTitle", "general.suffix.copysuffixconfigurationwizard.title");
        copyConfigurationModel.setValue("wizWinHeight", new Integer(540));
        copyConfigurationModel.setValue("wizWinWidth", new Integer(700));
        copyConfigurationModel.setValue("wizPassPageSession", "false");
        copyConfigurationModel.setValue("wizClassName", "com.sun.web.admin.directory.dcc.CopySuffixConfigurationWizardImpl");

        // Appending HtmlUtil.getUniqueValue() gives each call a fresh wizard name rather than the
        // bare constant.
        String uniqueName = COPY_SUFFIX_CONFIGURATION_WIZARD_NAME + HtmlUtil.getUniqueValue();
        copyConfigurationModel.setValue("wizName", uniqueName);

        // The parameter is registered as not to be encoded so its value stays a raw JavaScript
        // fragment: the quote and plus signs close the launch URL string, splice in the result of
        // getSelectedReplicaID() when the menu fires in the browser, and reopen the string.
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode(
                "SelectedReplica");
        copyConfigurationModel.setValue(
                "SelectedReplica",
                "'+getSelectedReplicaID()+'");

        return copyConfigurationModel;
    }

    /**
     * Same pattern as createCopyConfigurationModel for the initialize-suffix wizard, with an 800
     * by 600 window and the replica list passed under the parameter name that
     * InitializeSuffixWizardImpl defines.
     */
    protected CCWizardWindowModel createInitializeSuffixModel() {

        CCWizardWindowModel initSuffixModel = new CCWizardWindowModel();

        //set attributes
        initSuffixModel.setValue("wizWinMsthdSrc",
                "general.dialog.masthead.logo");
        initSuffixModel.setValue("wizWinMsthdAlt",
                "initializesuffix.masthead.alttext");
        initSuffixModel.setValue("wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
        initSuffixModel.setValue("wizWinBundleId", "bundle");
        initSuffixModel.setValue("wizWinTitle", "initializesuffix.title");
        initSuffixModel.setValue("wizWinHeight", new Integer(600));
        initSuffixModel.setValue("wizWinWidth", new Integer(800));
        initSuffixModel.setValue("wizPassPageSession", "false");
        initSuffixModel.setValue("wizClassName",
                "com.sun.web.admin.directory.dcc.InitializeSuffixWizardImpl");

        String uniqueName = INITIALIZE_SUFFIX_WIZARD_NAME + HtmlUtil.getUniqueValue();
        initSuffixModel.setValue("wizName", uniqueName);

        // The selected replica IDs are filled in by JavaScript, so keep them unencoded
        WizardLauncherDropDownMenuTag.addRequestParameterToNotEncode(
                InitializeSuffixWizardImpl.SELECTED_REPLICA_IDS);
        initSuffixModel.setValue(InitializeSuffixWizardImpl.SELECTED_REPLICA_IDS,
                "'+getSelectedReplicaIDsForURL()+'");

        return initSuffixModel;
    }


     /**
      * Calls the superclass first, then adds one CCHref per launcher name; the action menu is not
      * registered here but is produced on demand by createChild.
      */
     protected void registerChildren() {
        super.registerChildren();

        //Wizard Launcher Hrefs
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_IMPORT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_EXPORT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_INITIALIZE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_REPLICATION_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_REPLICATION_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_PROMOTE_DEMOTE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_REINDEX_LAUNCHER_HREF, CCHref.class);
    }



     /**
      * Derives the page name from the runtime class, so each concrete subclass gets its own page
      * name rather than this base class's.
      */
     protected String getPageName() {
        String pageName = ViewBeanUtils.getPageName(this.getClass());

        return pageName;
    }


}
