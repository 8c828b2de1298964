package com.sun.directory.wps.ui.gui.components;

/**
 * Listener for blank panel changes.
 *
 */
public interface IBlankPanelListener {
  /**
   * panelChanged.
   */
  public void panelChanged(BlankPanelEvent evt);

}; // IBlankPanelListener
