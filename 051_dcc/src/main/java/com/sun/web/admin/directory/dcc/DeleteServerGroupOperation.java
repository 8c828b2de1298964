/*
 * Deletes a set of server groups one at a time through the ADS context, reporting each step in the
 * progress model's text area and bar. The constructor copies the given groups; run walks that
 * copy, unregistering each group by name, then refreshes the session's server cache and marks
 * completion. The first failure stops the loop: an ADS error names the group being handled, while
 * any other exception reports its own text.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DeleteServerGroupOperation extends AbstractOperation implements Runnable {

  /**
   * Filled by copying, so later changes to the caller's set do not change which groups run
   * deletes.
   */
  private Set serverGroups = new HashSet();

  public DeleteServerGroupOperation(Set groups) {
    serverGroups.addAll(groups);
  }

  /** Do the work.
   */
  public void run() {

    getModel().setValue("Progress Bar text",
      ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
    getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
    // Declared outside the try so the ADS error handler can name the failing group; it is still
    // null if the failure comes before the first group is read.
    ServerGroupCacheEntry serverGroup = null;
    try {
      int n = serverGroups.size();
      int currentIndex = 0;
      Iterator it = serverGroups.iterator();
      while(it.hasNext()) {
        serverGroup = (ServerGroupCacheEntry) it.next();
        updateProgressBar(currentIndex, n, _startTime);
        currentIndex++;
        startLineInTextArea();
        String[] arg = {serverGroup.getName()};
        addTextInTextArea(getI18n().getMessage("deleteservergroup.deleting", arg), true);
        addPointsInTextArea();
        ADSContext ads = getADSContext();
        Map properties = new HashMap();
        // Unregistration is keyed only by the group name under this property.
        properties.put("servergroup-name", serverGroup.getName());
        ads.unregisterServerGroup(properties);
        addDoneInTextArea();
      }
      // refresh the cache that contains the list of servers once the operation has succeeded
      ViewBeanUtils.doRefresh(getSession());
      getModel().setValue("Progress Bar text",
        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
      getModel().setValue("Page main text", getI18n().getMessage("deleteservergroup.succeeded"));
    } catch (ADSContextException e) {
      // Example: a failure on the second of three groups names that group; the first stays
      // deleted, and the cache refresh is skipped.
      String[] arg = { (serverGroup != null?serverGroup.getName():"null") };
      getModel().setValue("Page main text", getI18n().getMessage("deleteservergroup.error.main", arg));
      getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
      addFailedInTextArea(e.getMessage());
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      String[] arg = {ex.toString()};
      getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

}
