/*
 * Builds the tab set for an ACI proxy data view: General, ACI and Virtualization, each keyed by
 * tab id to its view bean class. addTabs returns that id-to-class map. The ACI tab is added
 * directly as a nav node with its message keys, while the other two use inherited helpers.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;
import java.util.Map;

public class ProxyAciDataViewTabDelegate extends ProxyDataViewTabDelegate  {

	public ProxyAciDataViewTabDelegate() {}

	public ProxyAciDataViewTabDelegate(DCCView view) {
		super(view);
	}
	
	protected Map addTabs(CCTabsModel model) {
        HashMap map = new HashMap();
        
        // Each tab opens its ACI data view page.
        addGeneralTab(TAB_GENERAL_ID, ProxyAciDataViewGeneralViewBean.class, model, map);
        
        CCNavNode navNode3 = new CCNavNode ( TAB_ACI_ID, "proxyinstancedataview.tab.aci.label", 
        		"proxyinstancedataview.tab.aci.tooltip", "proxyinstancedataview.tab.aci.status");
        model.addNode(navNode3);
        map.put(new Integer(TAB_ACI_ID), ProxyAciDataViewAciViewBean.class);

        addVirtualizationTab(TAB_VIRTUALIZATION_ID, ProxyAciDataViewVirtualizationViewBean.class, model, map);
        
        return map;
	}

	// Constants
	protected static final int TAB_GENERAL_ID = 111;
	/**
	 * Tab ids are used as map keys, so each must be distinct to select one page.
	 */
	protected static final int TAB_ACI_ID = 121;
	protected static final int TAB_VIRTUALIZATION_ID = 113;
}
