/*
 * Text field that keeps a SynchronizationHostModel and shows its toString. The text is refreshed
 * only through setHost, which shows the localized none-defined text for a null host.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import javax.swing.JTextField;

public class HostModelTextField extends JTextField {
  SynchronizationHostModel host;

  public HostModelTextField() {
    super();
  }

  public HostModelTextField(SynchronizationHostModel host) {
    // This constructor needs a non-null host, since toString is called on it.
    super(host.toString());
    this.host = host;
  }

  public SynchronizationHostModel getHost() {
    return host;
  }

  public void setHost(SynchronizationHostModel host) {
    this.host = host;
    if (this.host == null)
      setText(PSWResourceSet.getString("general", "NONE_DEFINED"));
    else
      setText(host.toString());
  }
}
