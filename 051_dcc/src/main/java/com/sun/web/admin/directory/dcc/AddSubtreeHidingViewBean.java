package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * Page for adding a subtree-hiding entry. Only the section key and the JSP differ from the generic
 * base.
 */
public class AddSubtreeHidingViewBean extends GenericSubtreeHidingViewBean
    implements IViewBeanConstants {
    
  /**
   * Public so that message keys can be built from it.
   */
  public static final String SECTION = "addsubtreehiding";

  private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
                                            "/AddSubtreeHiding.jsp";

  /**
   * Gets the display url for this ViewBean.
   * @return the display url associated with this ViewBean.
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

} // class
