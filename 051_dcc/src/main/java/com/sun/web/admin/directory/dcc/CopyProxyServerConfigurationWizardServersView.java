package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

/**
 * View for the first page of the Copy Proxy Server Configuration Wizard.
 */
public class CopyProxyServerConfigurationWizardServersView 
        extends CopyServerConfigurationWizardServersView 
{

    /**
     * Section key used as the prefix for this page's resource keys. It differs from the directory
     * server wizard's section.
     */
    private static final String SECTION = "copyproxyserverconfigurationwizardservers";

    public String getPageletUrl() 
    {
        return ViewBeanUtils.getJSPPath() 
                + "/CopyProxyServerConfigurationWizardServers.jsp";
    }

    /**
     * Package-private override. The wizard superclass calls it to build message keys for this
     * page.
     */
    String getSection() 
    {
        return SECTION;
    }

    /**
     * Constructor.
     * 
     * @param parent View - The parent of this View.
     * @param model Model -   The model of this view.
     * @param name String - The name for this view use to setting a child of the parent.
     */
    public CopyProxyServerConfigurationWizardServersView(View parent, Model model, String name) 
    {
        super(parent, model, name);
    }

    /**
     * Constructor.
     * 
     * @param parent View - The parent of this View.
     * @param model Model -   The model of this view.
     */
    public CopyProxyServerConfigurationWizardServersView(View parent, Model model) 
    {
        super(parent, model);
    }
    
    /**
     * Looks up the id only among proxy servers in the topology cache, so directory server ids do
     * not resolve here.
     */
    ServerCacheEntry getServerFromId(String id) 
    {
        Set servers = getTopologyCache().getAllDPSServers();
        return ViewBeanUtils.getProxyServerForID(id, servers);
    }
    
    /**
     * The "DPS" filter limits the registered-server choices on this page to proxy servers.
     */
    OptionList createRegisteredServersOptionList() 
    {
        return ViewBeanUtils.createRegisteredServersOptionList(getRequestContext(), "DPS");
    }

    /**
     * True if dealing with Directory Servers.
     * 
     * @return True if YES.
     */
    protected boolean isDS() {
        return false;
    }
    
}
