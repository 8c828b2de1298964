/*
 * Supplies the directory-server versions of the servers step's hooks. It names its own JSP and
 * resource section, resolves ids only among the topology cache's directory servers, and lists
 * registered servers of type "DS".
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

public class CopyDirectoryServerConfigurationWizardServersView
extends CopyServerConfigurationWizardServersView {

    public CopyDirectoryServerConfigurationWizardServersView(View parent, Model model, String name) {
        super(parent, model, name);
    }

    public CopyDirectoryServerConfigurationWizardServersView(View parent, Model model) {
        super(parent, model);
    }

    public String getPageletUrl() {
        return ViewBeanUtils.getJSPPath()+"/CopyDirectoryServerConfigurationWizardServers.jsp";
    }

    @Override
    String getSection() {
        return SECTION;
    }

    @Override
    ServerCacheEntry getServerFromId(String id) {
        // Lookup is limited to the cache's directory servers, so an id of any other server type
        // yields whatever getDirectoryServerForID returns for no match.
        Set servers = getTopologyCache().getAllDSServers();
        return ViewBeanUtils.getDirectoryServerForID(id, servers);
    }

    @Override
    OptionList createRegisteredServersOptionList() {
        // The "DS" argument limits the registered-server choices to directory servers.
        return ViewBeanUtils.createRegisteredServersOptionList(getRequestContext(), "DS");
    }

    @Override
    protected boolean isDS() {
        return true;
    }

    private static final String SECTION = "copydirectoryserverconfigurationwizardservers";
}
