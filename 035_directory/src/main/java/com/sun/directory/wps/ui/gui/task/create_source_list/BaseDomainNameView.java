package com.sun.directory.wps.ui.gui.task.create_source_list;

/**
 * Implemented by views that provide a base domain name.
 */
public interface BaseDomainNameView {

  /**
   * Returns the selected baseDomain name.
   * @return <CODE>String</CODE> String containing the baseDomain name.
   */
  public String getBaseDomainName();
}
