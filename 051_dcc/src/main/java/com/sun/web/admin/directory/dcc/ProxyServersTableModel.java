/*
 * Servers table model for proxy servers: its rows come from the topology cache's DPS server set,
 * its messages use the "proxyservers" section, and the no-argument constructor loads the proxy
 * table XML through the current request's servlet context.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

import javax.servlet.ServletContext;

public class ProxyServersTableModel extends ServersTableModel {

    public ProxyServersTableModel() 
    {
      this(RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath()+"/proxyserverstable.xml");
    }

    @Override
    String getSection()
    {
        return SECTION;
    }

    @Override
    Set getServers()
    {
        return getTopologyCache().getAllDPSServers();
    }


    public ProxyServersTableModel(ServletContext sc, String fileName) 
    {
      super(sc, fileName);
      initModel();
    }

    private static final String SECTION = "proxyservers";
}
