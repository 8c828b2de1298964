/*
 * Gives the summary page of the copy-configuration wizard its JSP path, its message section and
 * the settings summary text. The summary reads the category checkbox names and labels of the
 * settings page, so the settings page and the summary always list the same categories in the same
 * order.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

/**
 * View for the summary page of the Copy Directory Server Configuration Wizard: one line per
 * category of settings, saying whether it is copied.
 */
public class CopyDirectoryServerConfigurationWizardSummaryView
        extends CopyServerConfigurationWizardSummaryView
{
    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/CopyDirectoryServerConfigurationWizardSummary.jsp";

    private static final String SECTION = "copydirectoryserverconfigurationwizardsummary";

    public CopyDirectoryServerConfigurationWizardSummaryView(View parent, Model model,
                                                             String name)
    {
        super(parent, model, name);
    }

    public CopyDirectoryServerConfigurationWizardSummaryView(View parent, Model model)
    {
        super(parent, model);
    }

    protected String getSection()
    {
        return SECTION;
    }

    public String getPageletUrl()
    {
        return PAGELET_URL;
    }

    /**
     * "label - YES" or "label - NO" for each category, separated by "<br/>".
     */
    protected String getServerSettingsSummary(Model model)
    {
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        String[] cbs = CopyDirectoryServerConfigurationWizardSettingsView.MAIN_SETTINGS_TO_COPY;
        String[] labels =
            CopyDirectoryServerConfigurationWizardSettingsView.MAIN_SETTINGS_TO_COPY_LABEL;
        StringBuffer summary = new StringBuffer();
        // With the seven categories this appends six separators, because none goes before the
        // first line.
        for (int i = 0; i < cbs.length; i++) {
            if (i > 0) {
                summary.append("<br/>");
            }
            summary.append(i18n.getMessage(labels[i]));
            summary.append(" - ");
            // Only the exact string "true" counts as checked, so a null value, such as a checkbox
            // never set, or any other value gives NO.
            summary.append(i18n.getMessage("true".equals(model.getValue(cbs[i]))
                                           ? "general.yes.allcaps" : "general.no.allcaps"));
        }
        return summary.toString();
    }
}
