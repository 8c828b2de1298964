package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * View for the settings page of the Copy Proxy Server Configuration Wizard.
 */
public class CopyProxyServerConfigurationWizardSettingsView 
        extends CopyServerConfigurationWizardSettingsView 
{

    /**
     * Child Name Constants
     */
    public static final String CHILD_CONNECTION_HANDLERS_CHECKBOX = "ConnectionHandlersCheckbox";
    /**
     * Each constant is the model key of a checkbox. The wizard reads that key back as the string
     * "true" to decide whether the setting is copied.
     */
    public static final String CHILD_CONNECTION_POLICIES_CHECKBOX = "ConnectionPoliciesCheckbox";
    public static final String CHILD_DATA_VIEWS_CHECKBOX = "DataViewsCheckbox";
    public static final String CHILD_DATA_SOURCES_CHECKBOX = "DataSourcesCheckbox";
    public static final String CHILD_DATA_SOURCE_POOLS_CHECKBOX = "DataSourcePoolsCheckbox";
    public static final String CHILD_LOG_SETTINGS_CHECKBOX = "LogSettingsCheckbox";
    public static final String CHILD_ALERT_SETTINGS_CHECKBOX = "AlertSettingsCheckbox";
    public static final String CHILD_CA_CERTS_AND_RCLS_CHECKBOX = "CaCertificatesAndRclsCheckbox";

    /**
     * Must stay index-aligned with SETTINGS_TO_COPY_LABELS. Entry i of that array labels checkbox
     * i here, so reordering one array means reordering the other. Data source pools come before
     * data sources in both.
     */
    static final String[] SETTINGS_TO_COPY
            = {
                CHILD_CONNECTION_HANDLERS_CHECKBOX,
                CHILD_CONNECTION_POLICIES_CHECKBOX,
                CHILD_DATA_VIEWS_CHECKBOX,
                CHILD_DATA_SOURCE_POOLS_CHECKBOX,
                CHILD_DATA_SOURCES_CHECKBOX,
                CHILD_LOG_SETTINGS_CHECKBOX,
                CHILD_ALERT_SETTINGS_CHECKBOX,
                CHILD_CA_CERTS_AND_RCLS_CHECKBOX
            };

    /**
     * Resource keys for the checkboxes, in the same order as SETTINGS_TO_COPY.
     */
    static final String[] SETTINGS_TO_COPY_LABELS
            = {
                "copyproxyserverconfigurationwizardsettings.connectionhandlers",
                "copyproxyserverconfigurationwizardsettings.connectionpolicies",
                "copyproxyserverconfigurationwizardsettings.dataviews",
                "copyproxyserverconfigurationwizardsettings.datasourcepools",
                "copyproxyserverconfigurationwizardsettings.datasources",
                "copyproxyserverconfigurationwizardsettings.logsettings",
                "copyproxyserverconfigurationwizardsettings.alertsettings",
                "copyproxyserverconfigurationwizardsettings.cacertsandrcls"
            };

    /**
     * Built once when the class loads, from the JSP path the utility returns at that moment.
     */
    private static final String PAGELET_URL =
           ViewBeanUtils.getJSPPath() + "/CopyProxyServerConfigurationWizardSettings.jsp";

    /**
     * Return the list of setting children names.
     * 
     * @return The String[] with the children names.
     */
    @Override
    protected String[] getSettingChildrenNames()
    {
        // The base settings view builds one child per name returned here. The shared array is
        // returned directly, so callers must not modify it.
        return SETTINGS_TO_COPY;
    }

    /**
     * Constructor.
     * 
     * @param parent View - The parent of this View.
     * @param model Model - The model of this view.
     * @param name String - The name used to add this view to its parent.
     */
    public CopyProxyServerConfigurationWizardSettingsView(View parent, Model model, String name)
    {
        super(parent, model, name);
    }

    /**
     * Constructor.
     * 
     * @param parent View - The parent of this View.
     * @param model Model - The model of this view.
     */
    public CopyProxyServerConfigurationWizardSettingsView(View parent, Model model)
    {
        super(parent, model);
    }

    /**
     * Get the URL for this document.
     * 
     * @return The URL for this view.
     */
    public String getPageletUrl()
    {
        return PAGELET_URL;
    }
    
}
