/*
 * Adds three secondary tabs under the primary tab with node id 2 and records which view bean each
 * tab opens in the bean's map of view bean classes, keyed by node id. Nothing is added when tab 2
 * is missing or the map is null.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;

public class DirectoryServersTabDelegate implements GlobalTabDelegate 
{
  private GlobalViewBean _bean;

  public DirectoryServersTabDelegate(GlobalViewBean bean)
  {
    _bean = bean;
  }

  public void addTabs(CCTabsModel model)
  {
    CCNavNodeInterface tabDirectoryServers = model.getNodeById(2);
	  HashMap hmVBClasses = _bean.getVBClasses();
	
	  if ((tabDirectoryServers != null) && (hmVBClasses != null))
	  {
	  	// server instances secondary tab
	  	new CCNavNode(12,
	  			tabDirectoryServers, "globalview.tabServerInstances.label",
	  			"globalview.tabServerInstances.tooltip",
	  			"globalview.tabServerInstances.status");
	  	
	  	hmVBClasses.put(
	  			new Integer(12),
	  			DirectoryServersViewBean.class);
	  	
	  	// suffixes secondary tab
	  	new CCNavNode(13,
	  			tabDirectoryServers, "globalview.tabSuffixes.label",
	  			"globalview.tabSuffixes.tooltip",
	  			"globalview.tabSuffixes.status");
	
	  	hmVBClasses.put(
	  			new Integer(13),
	  			SuffixesViewBean.class);
	  	
	  	// agreements secondary tab
	  	new CCNavNode(23,
	  			tabDirectoryServers, "globalview.tabAgreements.label",
	  			"globalview.tabAgreements.tooltip",
	  			"globalview.tabAgreements.status");

	  	hmVBClasses.put(
	  			new Integer(23),
	  			AgreementsViewBean.class);

	  }
  }
}
