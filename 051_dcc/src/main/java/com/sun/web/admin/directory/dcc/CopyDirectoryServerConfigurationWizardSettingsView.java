package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * View for the settings page of the Copy Directory Server Configuration Wizard: one checkbox per
 * category of settings (schema, logs, password policy, LDAP and DSML client control, cache,
 * resource usage) and, under each, the checkboxes of the settings that
 * CopyDirectoryServerConfigurationOperation copies.
 */
public class CopyDirectoryServerConfigurationWizardSettingsView
        extends CopyServerConfigurationWizardSettingsView
{
    /**
     * Message section prefix of the labels below.
     */
    private static final String S = "copydirectoryserverconfigurationwizardsettings";

    /**
     * The category checkboxes, index-aligned with MAIN_SETTINGS_TO_COPY_LABEL.
     */
    static final String[] MAIN_SETTINGS_TO_COPY = {
        "CheckBoxSchema", "CheckBoxLogs", "CheckBoxPasswordPolicy",
        "CheckBoxLdapClientControl", "CheckBoxDsmlClientControl", "CheckBoxCache",
        "CheckBoxResourceUsage" };

    /**
     * Must keep the length and order of MAIN_SETTINGS_TO_COPY; the summary view reads both arrays
     * with one index.
     */
    static final String[] MAIN_SETTINGS_TO_COPY_LABEL = {
        S + ".schema.label", S + ".logs.label", S + ".passwordpolicy.label",
        S + ".ldapclientcontrol.label", S + ".dsmlclientcontrol.label",
        S + ".cache.label", S + ".resourceusage.label" };

    /**
     * The checkboxes of the settings themselves, in the order of their categories.
     */
    static final String[] NON_CATEGORY_CHECKBOXES = {
        "CheckBoxSchemaOCsAndAttrs", "CheckBoxSchemaEnabling",
        "CheckBoxErrorLogs", "CheckBoxAccessLogs", "CheckBoxAuditLogs",
        "CheckBoxPasswordChange", "CheckBoxPasswordExpiration",
        "CheckBoxPasswordContent", "CheckBoxAccountLockout",
        "CheckBoxSizeLimit", "CheckBoxTimeLimit", "CheckBoxLookthroughLimit",
        "CheckBoxIdleTimeout", "CheckBoxDefaultModdn",
        "CheckBoxDSMLBufferSize", "CheckBoxDSMLRequestSize",
        "CheckBoxDSMLResponseSize", "CheckBoxDSMLInitialOps",
        "CheckBoxDSMLConcurrentOps",
        "CheckBoxDatabaseCache", "CheckBoxInitializeCache",
        "CheckBoxFileDescriptors", "CheckBoxThreads", "CheckBoxPSearches",
        "CheckBoxEntryModificationTracking" };

    /**
     * Every checkbox of the page: the categories first, then the settings.
     */
    static final String[] SETTINGS_TO_COPY =
        new String[MAIN_SETTINGS_TO_COPY.length + NON_CATEGORY_CHECKBOXES.length];
    static {
        // Categories go first, from index 0: seven category boxes and twenty-five setting boxes
        // make 32 entries.
        System.arraycopy(MAIN_SETTINGS_TO_COPY, 0, SETTINGS_TO_COPY, 0,
                         MAIN_SETTINGS_TO_COPY.length);
        // The settings start right after the categories, at index 7 with the arrays as they are.
        System.arraycopy(NON_CATEGORY_CHECKBOXES, 0, SETTINGS_TO_COPY,
                         MAIN_SETTINGS_TO_COPY.length, NON_CATEGORY_CHECKBOXES.length);
    }

    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/CopyDirectoryServerConfigurationWizardSettings.jsp";

    public CopyDirectoryServerConfigurationWizardSettingsView(View parent, Model model,
                                                              String name)
    {
        super(parent, model, name);
    }

    public CopyDirectoryServerConfigurationWizardSettingsView(View parent, Model model)
    {
        super(parent, model);
    }

    /**
     * This is the shared static array, so writing into it would change the page for every
     * instance.
     */
    protected String[] getSettingChildrenNames()
    {
        return SETTINGS_TO_COPY;
    }

    public String getPageletUrl()
    {
        return PAGELET_URL;
    }
}
