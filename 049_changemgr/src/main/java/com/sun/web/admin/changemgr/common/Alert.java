package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.view.ViewBean;

/**
 * Alert info set as page session attributes
 *
 **/

public class Alert {

  /**
   * Name of the child display field 
   **/
  public static final String CHILD_ALERT = "Alert";

  /**
   * Name of the alert category page session attribute
   **/
  public static final String CATEGORY = "alertCategory";

  /**
   * Name of the alert message page session attribute
   **/
  public static final String SUMMARY = "alertSummary";

  /**
   * Name of the alert detail page session attribute
   **/
  public static final String DETAIL = "alertDetail";

  /**
   * Name of the alert detail arguments page session attribute
   **/
  public static final String DETAIL_ARGS = "alertDetailArgs";

  /**
   * Internal helper method - set all the alert info.
   *
   * @param vb ViewBean containing the alert
   * @param category type of alert
   * @param summary localized alert summary message
   * @param detail localized alert detail
   * @param detailArgs detail message parameters
   *
   */
  private static void setAttributes(ViewBean vb, String category, String summary, String detail, Object[] detailArgs) {
    // All three attributes are written on every call, so a new alert replaces the category,
    // summary and detail of any earlier one on the same page session.
    vb.setPageSessionAttribute(CATEGORY,category);
    vb.setPageSessionAttribute(SUMMARY, summary);
    vb.setPageSessionAttribute(DETAIL, detail);
    // When detailArgs is null the attribute is left as it is, so arguments stored by an earlier
    // alert on this page session remain in place.
    if (detailArgs != null) {
        vb.setPageSessionAttribute(DETAIL_ARGS, detailArgs);
    }
  }

  /**
   * Set an information alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (bold string)
   * @param detail localized alert detail
   */
  public static void info(ViewBean vb, String summary, String detail) {
      // Passing null means no detail arguments are written; the same holds for the other
      // three-argument overloads.
      info(vb, summary, detail, null);
  }

  /**
   * Set an information alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (bold string)
   * @param detail localized alert detail
   * @param detailArgs detail parameter arguments
   */
  public static void info(ViewBean vb, String summary, String detail, Object[] detailArgs) {
      // The category strings "info", "warning" and "error" are the values stored under CATEGORY.
      setAttributes(vb, "info", summary, detail, detailArgs);
  }

  /**
   * Set a warning alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (bold string)
   * @param detail localized alert detail
   */
  public static void warning(ViewBean vb, String summary, String detail) {
      warning(vb, summary, detail, null);
  }

  /**
   * Set a warning alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (bold string)
   * @param detail localized alert detail
   * @param detailArgs warning parameter arguments
   */
  public static void warning(ViewBean vb, String summary, String detail, Object[] detailArgs) {
      setAttributes(vb, "warning", summary, detail, detailArgs);
  }

  /**
   * Set an error alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (red bold string)
   * @param detail localized alert detail
   */
  public static void error(ViewBean vb, String summary, String detail) {
      error(vb, summary, detail, null);
  }

  /**
   * Set an error alert
   *
   * @param vb associated viewbean
   * @param summary localized alert summary (red bold string)
   * @param detail localized alert detail
   * @param detailArgs error parameter arguments
   */
  public static void error(ViewBean vb, String summary, String detail, String[] detailArgs) {
      // A String[] is accepted where setAttributes expects Object[] because Java arrays are
      // covariant.
      setAttributes(vb, "error", summary, detail, detailArgs);
  }

}
