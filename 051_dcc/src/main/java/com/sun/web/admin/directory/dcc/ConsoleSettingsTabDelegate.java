package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;

/***
 * Class that contributes the console settings tabs
 */

public class ConsoleSettingsTabDelegate implements GlobalTabDelegate {
    private GlobalViewBean _bean;
    
    public ConsoleSettingsTabDelegate(GlobalViewBean bean) {
        _bean = bean;
    }
    
    /**
     * Returns the global view bean this delegate came from
     * @return	the global view bean
     */
    public GlobalViewBean getGlobalViewBean() {
        return _bean;
    }

    /*
     * Adds the console settings subtabs
     */
    public void addTabs(CCTabsModel model) {
	CCNavNodeInterface tabConsoleSettings;
	HashMap hmVBClasses;

        //Settings-level
        tabConsoleSettings = model.getNodeById(6);
	hmVBClasses = _bean.getVBClasses();
        
	if (tabConsoleSettings != null) {
        
	    if (hmVBClasses != null) {
		//populate the Console Settings subtabs
		new CCNavNode(16, 
				    tabConsoleSettings,
				    "globalview.tabConsoleSettingsGeneral.label",
				    "globalview.tabConsoleSettingsGeneral.tooltip",
				    "globalview.tabConsoleSettingsGeneral.status"
				    );
		// Each subtab id must be mapped to the view bean class it opens, with the same Integer
		// used as the CCNavNode id (16 for General, 26 for administrators).
		hmVBClasses.put(new Integer(16), ConsoleSettingsViewBean.class);

		new CCNavNode(26, 
				    tabConsoleSettings,
				    "globalview.tabConsoleSettingsDCCAdmin.label",
				    "globalview.tabConsoleSettingsDCCAdmin.tooltip",
				    "globalview.tabConsoleSettingsDCCAdmin.status"
				    );
		hmVBClasses.put(new Integer(26), ConsoleSettingsAdministratorsViewBean.class);
	    }
	}
    }
}
