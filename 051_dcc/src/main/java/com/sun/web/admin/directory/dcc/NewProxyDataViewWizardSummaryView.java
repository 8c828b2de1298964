/*
 * Read-only summary page that shows the name, description, read/write state, data source pool and
 * base DN of the LDAP data view the wizard is building. onBeginDisplay runs the superclass display
 * first and then copies each value from getNewObject() into a text child.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewProxyDataViewWizardSummaryView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{
    public static final String CHILD_NAME_TEXT =
        "NameText";
    public static final String CHILD_DESCRIPTION_TEXT =
        "DescriptionText";
    public static final String CHILD_READ_WRITE_TEXT =
        "ReadWriteText";
    public static final String CHILD_DATA_SOURCE_POOL_TEXT =
        "DataSourcePoolText";
    public static final String CHILD_VIEW_BASE_DN_TEXT =
        "ViewBaseDnText";

    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() +
            "/NewProxyDataViewWizardSummary.jsp";

    public NewProxyDataViewWizardSummaryView(View parent, Model model) {

        super(parent, model,
              ViewBeanUtils.getPageName(CopySuffixConfigurationWizardPage1View.class)
            );
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }


    public void onBeginDisplay(Model model)
    {
        super.onBeginDisplay(model);

        // Assumes getNewObject() returns a data view; a null here would throw on the first getter.
        LdapDataView dv = (LdapDataView)getNewObject();
        setDisplayFieldValue(CHILD_NAME_TEXT, dv.getName());
        setDisplayFieldValue(CHILD_DESCRIPTION_TEXT, dv.getDescription());
        // The flag is shown as localized text built from the same message keys that label the
        // Sources page's read/write options.
        setDisplayFieldValue(CHILD_READ_WRITE_TEXT,
                dv.isReadOnly()?getI18n().getMessage(
                    "proxydataviewgeneral.readwritestate.readonly"
                    ):getI18n().getMessage(
                    "proxydataviewgeneral.readwritestate.readwrite"
                    )
                );
        setDisplayFieldValue(CHILD_DATA_SOURCE_POOL_TEXT,
            dv.getLdapDataSourcesPoolName());
        // Uses the same DN display conversion as the Sources page text field, so both pages show
        // the suffix the same way.
        setDisplayFieldValue(CHILD_VIEW_BASE_DN_TEXT, ViewBeanUtils
                    .getDNDisplayRepresentation(getI18n(),dv.getSuffix()));
    }
}
