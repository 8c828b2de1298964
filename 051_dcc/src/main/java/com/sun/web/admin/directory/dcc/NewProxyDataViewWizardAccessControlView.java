/*
 * A wizard step with no fields of its own that renders the NewProxyDataViewWizardSourcesView.jsp
 * pagelet and never returns an error message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewProxyDataViewWizardAccessControlView 
    extends AbstractProxyWizardPage
    implements 
        CCWizardPage,
        IViewBeanConstants	
{
	
	private static final String PAGELET_URL = 
		ViewBeanUtils.getJSPPath() + "/NewProxyDataViewWizardSourcesView.jsp";
    
    
	
	public NewProxyDataViewWizardAccessControlView(
							View parent,
							Model model) {
	
		// The page name is taken from CopySuffixConfigurationWizardPage1View, not from this class.
		super(
		     parent,
             model,
             ViewBeanUtils.getPageName(
						CopySuffixConfigurationWizardPage1View.class));
	
	}
	
    public String getPageletUrl() {
    	return PAGELET_URL;
    }
	
	public String getErrorMsg() {
		return null;
	}
  
}
