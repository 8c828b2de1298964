package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;
import java.util.Map;

/** The <CODE>ProxyLdapDataViewTabDelegate</CODE> class implements
  * tabs for DataView instance for LDAP type proxy rules.
*/

public class ProxyLdapDataViewTabDelegate 
    extends ProxyDataViewTabDelegate
{

    /**
     * These IDs are the keys of the map built by addTabs. 111, 113 and 114 are the same as the
     * LDIF delegate's IDs, and 121 replaces its 112.
     */
    protected static final int TAB_GENERAL_ID = 111;
    protected static final int TAB_LDAP_ID = 121;
    protected static final int TAB_VIRTUALIZATION_ID = 113;
    protected static final int TAB_DISTRIBUTION_ID = 114;


    public ProxyLdapDataViewTabDelegate() {
	super();
    }

    public ProxyLdapDataViewTabDelegate(DCCView child) {
      super(child); 
    }

    /*
     * Adds the General, LDAP, Virtualization and Distribution tabs.
     * @param model model containig navigation nodes (tabs)
     * @return map from tab ID to view bean class
     */
    protected Map addTabs(CCTabsModel model) {

	// Maps each Integer tab ID to the view bean class that shows that tab.
	Map childrenMapForward = new HashMap();

        // VIEW: General
	addGeneralTab(TAB_GENERAL_ID, ProxyLdapDataViewGeneralViewBean.class,
		      model, childrenMapForward);


        // VIEW: LDAP

        String statusMessageKey = "proxyinstancedataview.tab.ldap.status";
	// The LDAP tab is built inline because the base class has no helper for it. Its keys use the
	// shared "proxyinstancedataview" section.
	CCNavNode ldapTabNode = new CCNavNode(
                TAB_LDAP_ID,
                "proxyinstancedataview.tab.ldap.label",
		"proxyinstancedataview.tab.ldap.tooltip",
		statusMessageKey);
        model.addNode(ldapTabNode);
	// The map key must be the Integer of the node's ID, or selecting the tab will not resolve to a
	// view.
	childrenMapForward.put(new Integer(TAB_LDAP_ID),
			       ProxyLdapDataViewLdapViewBean.class);


        // Tabs appear in the order they are added: General, LDAP, Virtualization, Distribution.
        addVirtualizationTab(TAB_VIRTUALIZATION_ID,
                             ProxyLdapDataViewVirtualizationViewBean.class,
                             model,
                             childrenMapForward);

        // VIEW: Distribution
        addDistributionTab(TAB_DISTRIBUTION_ID,
                           ProxyLdapDataViewDistributionViewBean.class,
                           model,
                           childrenMapForward);

        return childrenMapForward;

    }
}
