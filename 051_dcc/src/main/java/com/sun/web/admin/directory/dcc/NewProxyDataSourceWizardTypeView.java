/*
 * A wizard step with no fields of its own that renders a static NotImplemented.html page from the
 * HTML directory and never reports an error.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewProxyDataSourceWizardTypeView 
        extends AbstractProxyWizardPage implements CCWizardPage, IViewBeanConstants
{
    private static final String PAGELET_URL =
        ViewBeanUtils.getHtmlPath() +
        "/NotImplemented.html";

    /**
     * The page name is taken from CopySuffixConfigurationWizardPage1View, not from this class.
     */
    public NewProxyDataSourceWizardTypeView(
        View parent,
        Model model)
    {
        // call the super's constructor passing in all of the required
        // parameters
        super(
            parent, model,
            ViewBeanUtils.getPageName(
                CopySuffixConfigurationWizardPage1View.class));
    }

    public String getPageletUrl()
    {
        return (PAGELET_URL);
    }

    public String getErrorMsg()
    {
        // Null tells the wizard that this page has no error to show.
        return null;
    }
}
