/*
 * Page bean for the SCMYoking JSP that holds two hidden fields, yokingId and TreePage.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.view.html.CCHiddenField;

public class SCMYokingViewBean extends ViewBeanBase {
  public static final String PAGE_NAME = "SCMYoking";
  public static final String DEFAULT_DISPLAY_URL = "/jsp/common/SCMYoking.jsp";

  public static final String CHILD_YOKING_ID = "yokingId";
  public static final String CHILD_TREE_PAGE = "TreePage";

  public SCMYokingViewBean() {
    super( PAGE_NAME );
    setDefaultDisplayURL( DEFAULT_DISPLAY_URL );
    registerChildren();
  }

  protected void registerChildren() {
    // Both children register as CCHiddenField, matching the type createChild builds for each name.
    registerChild( CHILD_YOKING_ID, CCHiddenField.class);
    registerChild( CHILD_TREE_PAGE, CCHiddenField.class);
  }

  /**
   * Only the two registered names are accepted; each gets a fresh hidden field with a null value,
   * and any other name throws IllegalArgumentException.
   */
  protected View createChild(String name) {
    if( name.equals( CHILD_YOKING_ID) ) {
      return new CCHiddenField( this, name, null );
    } else if( name.equals( CHILD_TREE_PAGE) ) {
      return new CCHiddenField( this, name, null );
    } else {
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }

}
