/*
 * A drop-down menu that also holds a map of wizard models and a string of extra onchange
 * JavaScript. Both are stored as given and returned unchanged by their getters, and this class
 * itself never reads them.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.view.html.CCDropDownMenu;

import java.util.HashMap;

public class WizardLauncherDropDownMenu extends CCDropDownMenu
{
	private HashMap _hmWizardModels;
	private String _additionalJavascript;
	
    public WizardLauncherDropDownMenu(ContainerView container, String name, Object value)
    {
    	super(container,name,value);
    }
    
    public void setWizardModels(HashMap hmWizardModels)
    {
    	_hmWizardModels = hmWizardModels;
    }

    public HashMap getWizardModels()
    {
    	return _hmWizardModels;
    }
    
    public void setAdditionalOnchangeJavascript(String js)
    {
    	_additionalJavascript = js;
    }

    public String getAdditionalOnchangeJavascript()
    {
    	return _additionalJavascript;
    }
}
