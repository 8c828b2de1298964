/*
 * Holds tab link data as three parallel lists, one entry per addLink call, read back by position.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;

import java.util.ArrayList;

public class TabHrefModel extends DefaultModel {

  /////////////////////////////////////////////////////////////////////////////
  // Instance Variables
  /////////////////////////////////////////////////////////////////////////////

  private ArrayList _tabText;
  private ArrayList _tabTitle;
  private ArrayList _afterTabText;

  /////////////////////////////////////////////////////////////////////////////
  // Constructors
  /////////////////////////////////////////////////////////////////////////////

  public TabHrefModel() {
    // The lists grow only together in addLink, so position i refers to the same link in each; size
    // counts the tab text list.
    _tabText = new ArrayList();
    _tabTitle = new ArrayList();
    _afterTabText = new ArrayList();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Instance methods
  /////////////////////////////////////////////////////////////////////////////
  public void addLink(String tabText, String afterTabText, String tabTitle) {
    _tabText.add(tabText);
    _afterTabText.add(afterTabText);
    _tabTitle.add(tabTitle);
  }

  public int size() {
    return(_tabText.size());
  }

  /**
   * A position outside 0 to size()-1 makes ArrayList.get throw IndexOutOfBoundsException.
   */
  public String getTabText(int i) {
    return((String)_tabText.get(i));
  }

  public String getTabTitle(int i) {
    return((String)_tabTitle.get(i));
  }

  public String getAfterTabText(int i) {
    return((String)_afterTabText.get(i));
  }


}
