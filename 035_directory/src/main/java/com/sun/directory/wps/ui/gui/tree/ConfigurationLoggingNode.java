/*
 * Tree node for log file settings. On selection it creates one ConfigurationLogFileView, registers
 * it with the view manager and shows it through the manager's shared content panel.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationLogFileView;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Configuration tree node for the log file settings.
 */
public class ConfigurationLoggingNode extends ConfigurationNodeBase {

  /**
   * Sole constructor
   * @param mview the view manager for this tree hierarchy
   */
  public ConfigurationLoggingNode(ConfigurationManagerView mview) {
      super(PSWResourceSet.getString("config", "LOG"), mview);
      // Children are allowed, so the node displays as a folder and not as a leaf.
      setAllowsChildren(true);
  }

  public Icon getIcon() {
      return ImageFactory.getImage("LOG_FILE");
  }

  public Component getCustomPanel() {
      // The view is created and added to the manager only on the first call. Later calls reuse it,
      // so it is never registered twice.
      if (logView == null) {
          logView = new ConfigurationLogFileView(true, getConsoleInfo());
          managingView.addView(logView);
      }
      // The view is shown by its title on every call. The method returns the manager's content
      // panel, not logView itself.
      managingView.showView(logView.getTitleText());
      return managingView.getContentPanel();
  }

  private ConfigurationLogFileView logView = null;
}
