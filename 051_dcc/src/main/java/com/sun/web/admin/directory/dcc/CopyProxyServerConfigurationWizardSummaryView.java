/*
 * Renders the summary page of the proxy-server copy wizard: it adds a hidden field holding the
 * localized finish-confirmation warning, shows a warning alert once the inherited display setup
 * has run, and builds an HTML summary of which settings will be copied. getServerSettingsSummary
 * first forces dependent checkboxes to "true" in the model it is given, so that model keeps the
 * widened selection after the summary is built. The dependency chain runs connection handlers,
 * then data views, then data source pools, then data sources.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHiddenField;

/**
 * View for the summary page of the Copy Proxy Server Configuration Wizard.
 */
public class CopyProxyServerConfigurationWizardSummaryView
        extends CopyServerConfigurationWizardSummaryView
{

    /**
     * Name of the hidden child built in createChild; its value is the localized
     * "copyproxyserverconfigurationwizard.warning" text, looked up when the child is created.
     */
    public static final String CHILD_FINISH_CONFIRM_TEXT_HIDDEN = "FinishConfirmTextHidden";

    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/CopyProxyServerConfigurationWizardSummary.jsp";
    
    /**
     * Prefix for this page's message keys, e.g. SECTION + ".warning.summary" for the alert summary
     * text.
     */
    private static final String SECTION = "copyproxyserverconfigurationwizardsummary";

    public CopyProxyServerConfigurationWizardSummaryView(View parent, Model model, String name)
    {
        super(parent, model, name);
    }

    public CopyProxyServerConfigurationWizardSummaryView(View parent, Model model)
    {
        super(parent, model);
    }

    protected String getSection()
    {
        return SECTION;
    }

    /**
     * Actions taken before any children are displayed.
     * 
     * @param event DisplayEvent - The display event.
     * @throws ModelControlException 
     */
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        // The warning alert is set only after the inherited display setup has run.
        super.beginDisplay(event);
        
        setAlertMessage("warning", 
                i18n.getMessage(SECTION + ".warning.summary"), 
                i18n.getMessage(SECTION + ".warning.detail"));
    }

    public String getPageletUrl()
    {
        return PAGELET_URL;
    }
    

    /**
     * Create this child View object.
     * 
     * @param name String - Name of the child.
     * @return View - This child View object.
     */
    @Override
    protected View createChild(String name)
    {
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        View child = null;
        
        // Only this one name is handled here; every other name is passed to the parent, which
        // creates the inherited children.
        if (CHILD_FINISH_CONFIRM_TEXT_HIDDEN.equals(name))
        {
            child = new CCHiddenField(this, name, 
                    i18n.getMessage("copyproxyserverconfigurationwizard.warning"));
        }
        else
        {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Creates the HTML text describing the server settings. Settings that a
     * selected setting depends on are set to true as well.
     *
     * @param model Model - The Page Model.
     * @return String.
     */
    protected String getServerSettingsSummary(Model model)
    {
        // Checkbox values are compared with case-sensitive equals, so only the exact string "true"
        // counts as checked.
        String trueValue = "true";

        // Only the first matching branch runs. Example: DataViews and LogSettings checked,
        // ConnectionHandlers not, so the second branch sets pools and sources to true while
        // ConnectionPolicies keeps its own value.
        if (trueValue.equals(model.getValue("ConnectionHandlersCheckbox")))
        {
            model.setValue("ConnectionPoliciesCheckbox", trueValue);
            model.setValue("DataViewsCheckbox", trueValue);
            model.setValue("DataSourcePoolsCheckbox", trueValue);
            model.setValue("DataSourcesCheckbox", trueValue);
        }
        else if (trueValue.equals(model.getValue("DataViewsCheckbox")))
        {
            model.setValue("DataSourcePoolsCheckbox", trueValue);
            model.setValue("DataSourcesCheckbox", trueValue);
        }
        else if (trueValue.equals(model.getValue("DataSourcePoolsCheckbox")))
        {
            model.setValue("DataSourcesCheckbox", trueValue);
        }

        // Builds one "<label> - YES/NO" line per setting, joined by <br/> with no trailing break,
        // in the same order as the checkboxes above.
        StringBuffer serverSettingsSummary = new StringBuffer();

        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.connectionhandlers", 
                "ConnectionHandlersCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.connectionpolicies", 
                "ConnectionPoliciesCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.dataviews", 
                "DataViewsCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.datasourcepools", 
                "DataSourcePoolsCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.datasources", 
                "DataSourcesCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.logsettings", 
                "LogSettingsCheckbox", model));
        serverSettingsSummary.append("<br/>");
        serverSettingsSummary.append(getSettingSummary("copyproxyserverconfigurationwizardsettings.alertsettings", 
                "AlertSettingsCheckbox", model));

        return serverSettingsSummary.toString();
    }

    /**
     * Looks up the localized label and the localized yes or no word; a null child name, or any
     * value other than exactly "true", gives no.
     */
    private String getSettingSummary(String labelKey, String child, Model model)
    {
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        StringBuffer summary = new StringBuffer();

        summary.append(i18n.getMessage(labelKey));
        summary.append(" - ");

        if ((child != null) && ("true".equals(model.getValue(child))))
        {
            summary.append(i18n.getMessage("general.yes.allcaps"));
        }
        else
        {
            summary.append(i18n.getMessage("general.no.allcaps"));
        }

        return summary.toString();
    }
    
}
