/*
 * Pairs a modifications map with a label string, both held exactly as passed in.
 */
package com.sun.web.admin.directory.dcc;

import java.util.Map;

class ModsAndLabel {
  private Map _mods;
  private String _label;

  public ModsAndLabel(Map mods, String label) {
    _mods = mods;
    _label = label;
  }

  public Map getMods() {
    return _mods;
  }

  public String getLabel() {
    return _label;
  }
}
