/*
 * Callback through which a page passes its CCTabsModel to an object that adds tabs.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCTabsModel;

public interface GlobalTabDelegate {
	
	// DELEGATES THIS CALL
	public void addTabs(CCTabsModel tabsModel) ;

}
