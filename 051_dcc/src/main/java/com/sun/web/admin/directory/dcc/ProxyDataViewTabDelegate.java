package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;

import java.util.Map;

/**
 * Tab delegate for proxy data views. Provides helpers that add the general,
 * virtualization and distribution tabs to a tabs model and map each tab id
 * to the class that displays it.
 */
public abstract class ProxyDataViewTabDelegate extends ProxyGlobalInstanceDelegate {

    /** The name of the section this delegate applies to. */
    public static final String SECTION = "proxyinstancedataview";

    public ProxyDataViewTabDelegate(DCCView viewBean) {
        super(viewBean);
    }

    public ProxyDataViewTabDelegate() {
        super();
    }

    /**
     * The tab id is boxed as an Integer key, so lookups in tabMap must use Integer keys too.
     * Reusing an id replaces the earlier class in the map but still adds a second node to the tabs
     * model.
     */
    protected void addGeneralTab(int id, Class clazz, CCTabsModel tabsModel, Map tabMap) {
        CCNavNode navNode = new CCNavNode(id, "proxyinstancedataview.tab.general.label", "proxyinstancedataview.tab.general.tooltip",
                "proxyinstancedataview.tab.general.status");
        tabsModel.addNode(navNode);
        tabMap.put(new Integer(id), clazz);
    }

    /**
     * Same map key rule as the general tab; only the message keys differ.
     */
    protected void addVirtualizationTab(int id, Class clazz, CCTabsModel tabsModel, Map tabMap) {
        CCNavNode navNode3 = new CCNavNode(id, "proxyinstancedataview.tab.virtualization.label",
                "proxyinstancedataview.tab.virtualization.tooltip", "proxyinstancedataview.tab.virtualization.status");
        tabsModel.addNode(navNode3);
        tabMap.put(new Integer(id), clazz);
    }

    /**
     * Same map key rule as the general tab; only the message keys differ.
     */
    protected void addDistributionTab(int id, Class clazz, CCTabsModel tabsModel, Map tabMap) {
        CCNavNode navNode3 = new CCNavNode(id, "proxyinstancedataview.tab.distribution.label",
                "proxyinstancedataview.tab.distribution.tooltip", "proxyinstancedataview.tab.distribution.status");
        tabsModel.addNode(navNode3);
        tabMap.put(new Integer(id), clazz);
    }

    
}
