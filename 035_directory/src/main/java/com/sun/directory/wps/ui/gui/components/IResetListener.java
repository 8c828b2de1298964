package com.sun.directory.wps.ui.gui.components;

/**
 * Listener for reset notification.
 *
 *
 */
public interface IResetListener {
  /**
   * resetInvoked.
   */
  public void resetInvoked();
}
