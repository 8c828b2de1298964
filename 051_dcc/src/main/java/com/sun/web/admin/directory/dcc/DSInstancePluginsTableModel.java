/*
 * Fills a table model with one row per plugin of the directory server set through
 * setDirectoryServer. The constructor loads the table XML and sets the six column headings and two
 * button labels from resource keys. repopulateData clears the data and writes for each plugin its
 * name, status, description, version, vendor and signature text, plus hidden row values used by
 * links and enable or disable controls.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.PluginCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class DSInstancePluginsTableModel extends ActionTableModel {

  /**
   * Stays null until setDirectoryServer is called; getPlugins then returns an empty set, so the
   * table gets no rows.
   */
  private DSServerCacheEntry _server;

  private static final String SECTION = "dsinstanceplugins";
  
  public DSInstancePluginsTableModel() {
    this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath()+"/dsinstancepluginstable.xml");
  }
  
  public DSInstancePluginsTableModel(ServletContext sc, String fileName) {
    super(sc, fileName);
    initModel();
  }

  public void setDirectoryServer(DSServerCacheEntry server) {
    _server = server;    
  }
  
  private void initModel() {
    // The six heading keys line up with the six ColText values written per row in repopulateData.
    int nCols = 6;
    for (int i = 1; i <= nCols; i++) {
        setActionValue("Col" + i, SECTION + ".heading" + i);
    }

    int nButtons = 2;
    for (int i = 1; i <= nButtons; i++) {
      setActionValue("TableButton" + i, SECTION + ".TableButton" + i);
    }
  }

  public void repopulateData() {
    // Old rows are cleared first so a repeat call does not add to the previous contents.
    clearModelData();

    Set plugins =  getPlugins();
    int index = 0;
    for (Iterator it = plugins.iterator(); it.hasNext(); ) {
      PluginCacheEntry plugin = (PluginCacheEntry)it.next();

      // The first plugin is written to the row present after clearing; each later plugin appends a
      // new row first, so three plugins give three rows.
      if (index > 0) {
        appendRow();
      }
      int nCol = 1;

      setValue("ColText"+nCol, getName(plugin));
      nCol++;

      String status = getStatus(plugin);
      setValue("ColText"+nCol, status);
      nCol++;

      String description = getDescription(plugin);
      setValue("ColText"+nCol, description);
      nCol++;

      String version = getVersion(plugin);
      setValue("ColText"+nCol, version);
      nCol++;

      String vendor = getVendor(plugin);
      setValue("ColText"+nCol, vendor);
      nCol++;

      String signature = getSignatureState(plugin);
      setValue("ColText"+nCol, signature);

      // The link value and the hidden name both hold the plugin name, which the tiled view reads
      // to open that plugin's page.
      setValue("PluginHref",getName(plugin));
      setValue("PluginName",getName(plugin));
      setValue("CanBeDisabled", getCanBeDisabled(plugin));
      setValue("CanBeEnabled", getCanBeEnabled(plugin));
      setValue("CannotBeEnabledMsg", getCannotBeEnabledMsg(plugin));
      setValue("CannotBeDisabledMsg", getCannotBeDisabledMsg(plugin));
      setValue("IsEnabled", isEnabled(plugin));

      index++;
    }
  }

    private Set getPlugins(){
	Set plugins;
	if (_server != null) {
	    plugins = _server.getPlugins();
	}
	else {
	    plugins = new HashSet();
	}
	return plugins;
    }
  private String getName(PluginCacheEntry plugin) {
    return plugin.getName();
  }

  private String getDescription(PluginCacheEntry plugin) {
    return getValue(plugin, "desc");
  }

  private String getStatus(PluginCacheEntry plugin) {
    String v;
    // The status column shows localized enabled or disabled text, while IsEnabled holds the plain
    // strings "true" or "false".
    if (plugin.isEnabled()) {
      v = getI18n().getMessage("general.enabled");
    } else {
      v = getI18n().getMessage("general.disabled");
    }
    return v;
  }

  private String getVersion(PluginCacheEntry plugin) {
    return getValue(plugin, "version");
  }

  private String getVendor(PluginCacheEntry plugin) {
    return getValue(plugin, "vendor");
  }

  /**
   * Signature state is the not-available text for every plugin.
   */
  private String  getSignatureState(PluginCacheEntry plugin) {
    return getI18n().getMessage("general.notavailable");
  }

  /**
   * Both can-be flags are "true" for every plugin, and the two cannot-be messages are null.
   */
  private String getCanBeDisabled(PluginCacheEntry plugin) {
    return "true";
  }

  private String getCanBeEnabled(PluginCacheEntry plugin) {
    return "true";
  }

  private String getCannotBeEnabledMsg(PluginCacheEntry plugin) {
    return null;
  }

  private String getCannotBeDisabledMsg(PluginCacheEntry plugin) {
    return null;
  }

  private String isEnabled(PluginCacheEntry plugin) {
    String v;
    if (plugin.isEnabled()) {
      v = "true";
    } else {
      v = "false";
    }
    return v;
  }

  private  String getValue(PluginCacheEntry plugin, String attrName) {
    // Only the first value of the attribute is used; a null or empty value shows the not-available
    // text instead.
    String v = (String)ViewBeanUtils.getFirstValue(plugin.getProperties(), attrName);
    if (v== null || v.length() ==0) {
      v = getI18n().getMessage("general.notavailable");
    }
    return v;
  }
}
