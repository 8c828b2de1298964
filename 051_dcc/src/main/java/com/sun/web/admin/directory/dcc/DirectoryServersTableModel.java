/*
 * Table model for the directory servers list: its rows are every directory server in the topology
 * cache, under section "directoryservers". The no-argument constructor reads the table layout from
 * directoryserverstable.xml through the current request's servlet context.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

import javax.servlet.ServletContext;

public class DirectoryServersTableModel extends ServersTableModel
{
  private static final String SECTION = "directoryservers";

  public DirectoryServersTableModel()
  {
    this(RequestManager.getRequestContext().getServletContext(),
         ViewBeanUtils.getXMLPath() + "/directoryserverstable.xml");
  }

  String getSection()
  {
    return SECTION;
  }

  Set getServers()
  {
    return getTopologyCache().getAllDSServers();
  }

  public DirectoryServersTableModel(ServletContext sc, String fileName)
  {
    super(sc, fileName);
  }
}
