/*
 * Configures the directory server version of the ACI editor page. It passes its JSP paths to
 * ACIViewBean, adds a browse button and two hidden fields, and sets the help page. It also reads
 * its ACIs from the session cache. registerChildren declares the three extra child names, and
 * createChild builds each one on demand, handing any other name to the superclass.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DSACIViewBean
extends ACIViewBean {
  private static final String DISPLAY_URL =
      ViewBeanUtils.getJSPPath()+"/DSACI.jsp";
  private static final String DISPLAY_URL_NOT_RUNNING =
      ViewBeanUtils.getJSPPath()+"/DSACINotRunning.jsp";
  private static final String DISPLAY_URL_NOT_ACCESSIBLE =
      ViewBeanUtils.getJSPPath()+"/DSACINotAccessible.jsp";




  private static final String HELP_FILE_NAME = "proc-entry-management.html";

  private static final String CHILD_BROWSE_BUTTON = "BrowseButton";
  private static final String CHILD_INSTANCE_ID = "InstanceID";

  private static final String CHILD_BROWSE_HREF = "BrowseHrefName";

  public DSACIViewBean() {
    // The superclass receives the normal, not-accessible and not-running JSP paths in that order,
    // which differs from the order in which the constants are declared.
    super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);

  }

  /**
   * Registers containing and child view components.
   */
  public void registerChildren() {
    super.registerChildren();
    registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
    registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
    registerChild(CHILD_BROWSE_HREF, CCHiddenField.class);

  }

  /**
   * Initialize any properties.
   */
  protected void initializeProperties() {
    super.initializeProperties();
    setProperty("help file", HELP_FILE_NAME);
  }

  /**
   * Creates child views.
   */
  protected View createChild(String name) {
    View child = null;

    if (name.equals(CHILD_BROWSE_BUTTON)) {
      child = new CCButton(this, name, null);

    } else if (name.equals(CHILD_BROWSE_HREF)) {
      child = new CCHiddenField(this, name, BasicBrowseViewBean.getHrefName());

    } else if (name.equals(CHILD_INSTANCE_ID)) {
      // The instance ID comes from the page session and is URL-encoded as UTF-8, so "a b" is
      // stored as "a+b". If the encoding throws, the raw value is kept.
      String instanceID = (String) getPageSessionAttribute("instance id");
      try {
        instanceID = URLEncoder.encode(instanceID, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
        ViewBeanUtils.debug(e);
      }
      child = new CCHiddenField(this, name, instanceID);

    } else {
      child = super.createChild(name);
    }

    return child;
  }

  protected Class getDelegateClass() {
    return DirectoryGlobalInstanceDelegate.class;
  }

  protected ACICache getACICache() {
    // Reads the ACI cache that the session holds under "DS ACI Cache". The cast fails if that
    // attribute holds another type.
    return (ACICache) getSession().getAttribute("DS ACI Cache");
  }
}
