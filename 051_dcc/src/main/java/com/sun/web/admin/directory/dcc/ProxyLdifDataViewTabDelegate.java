package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;
import java.util.Map;

/** The <CODE>ProxyLdifDataViewTabDelegate</CODE> class implements
  * tabs for DataView instance for LDIF type proxy rules.
*/

public class ProxyLdifDataViewTabDelegate 
    extends ProxyDataViewTabDelegate
{
    /**
     * The IDs are the keys of the map from addTabs. They are public here, while the LDAP delegate
     * keeps its IDs protected.
     */
    public static final String SECTION = "proxyinstancedataview";
    public static final int TAB_GENERAL_ID = 111;
    public static final int TAB_LDIF_ID = 112;
    public static final int TAB_VIRTUALIZATION_ID = 113;

    public ProxyLdifDataViewTabDelegate(){
	super();
    }

    public ProxyLdifDataViewTabDelegate(DCCView child)
    {
      super(child); 
    }

    /*
     * Adds the General, LDIF and Virtualization tabs.
     * @param model model containig navigation nodes (tabs)
     * @return map from tab ID to view bean class
     */
    protected Map addTabs(CCTabsModel model)
    {

	// Maps each Integer tab ID to the view class for that tab; there is no Distribution tab for
	// LDIF rules.
	Map childrenMapForward = new HashMap();

        // VIEW: General
	addGeneralTab(TAB_GENERAL_ID,
                      ProxyLdifDataViewGeneralViewBean.class,
		      model,
                      childrenMapForward);


        // VIEW: LDIF 
	String statusMessageKey = "proxyinstancedataview.tab.ldif.status";
	// The variable is named ldapTabNode, but it holds the LDIF tab.
	CCNavNode ldapTabNode =
            new CCNavNode(TAB_LDIF_ID,
                "proxyinstancedataview.tab.ldif.label",
                "proxyinstancedataview.tab.ldif.tooltip",
                statusMessageKey);
        model.addNode(ldapTabNode);
	// The map key must equal TAB_LDIF_ID boxed as an Integer, so that selecting the tab resolves
	// to this view.
	childrenMapForward.put(new Integer(TAB_LDIF_ID),
                               ProxyLdifDataViewLdifViewBean.class);


        addVirtualizationTab(TAB_VIRTUALIZATION_ID,
                             ProxyLdifDataViewVirtualizationViewBean.class,
                             model,
                             childrenMapForward);

        return childrenMapForward;
    }
}
