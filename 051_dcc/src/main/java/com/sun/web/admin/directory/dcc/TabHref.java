/*
 * An href that carries a TabHrefModel given at construction and returns it from getTabHrefModel;
 * the link itself is created with a null initial value.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.view.html.CCHref;

public class TabHref extends CCHref {

  /////////////////////////////////////////////////////////////////////////////
  // Instance Variables
  /////////////////////////////////////////////////////////////////////////////
  private String _additionalText;
  private String _tabText;
  private String _imageText;
  private TabHrefModel _model;

  /////////////////////////////////////////////////////////////////////////////
  // Constructors
  /////////////////////////////////////////////////////////////////////////////

  public TabHref(ContainerView parent, String name, TabHrefModel model) {

      super(parent, name, null);
      // The model is kept by reference, so changes made to it later are seen through
      // getTabHrefModel.
      _model = model;
  }

  public TabHrefModel getTabHrefModel() {
    return _model;
  }
}
