package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

/**
 * This class represents the view bean for the Console Settings page.
 * It delegates to the tab delegate setting-up the property sheet
 * to switch between the tabs assigned to this page.
 *
 */
public class ConsoleSettingsViewBean extends GlobalViewBean {

  /** The url to display this viewbean */
  private static final String DISPLAY_URL =
   ViewBeanUtils.getJSPPath()+"/ConsoleSettings.jsp";

  /** The help file name */
  private static final String HELP_FILE_NAME = "proc-starting.html";


  /** Panel child names */

  private static final String CHILD_ADS_PORT_LABEL = "ADSPortLabel";
  private static final String CHILD_ADS_PORT_TEXT = "ADSPortText";

  private static final String CHILD_ADS_SECURE_PORT_LABEL = "ADSSecurePortLabel";
  private static final String CHILD_ADS_SECURE_PORT_TEXT = "ADSSecurePortText";

  private static final String CHILD_ADS_PATH_LABEL = "ADSPathLabel";
  private static final String CHILD_ADS_PATH_TEXT = "ADSPathText";


  /**
   * Returns the name of the jsp that displays this page.
   * return the url of the jsp
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /**
   * Initializes mandatory properties
   */
  protected void initializeProperties() {
    // The "help file" property is set to the page's help file name so the shared page chrome can
    // link to it.
    setProperty("section", "consolesettings");
    setProperty("help file", HELP_FILE_NAME);
  }

  /**
   * Registers the children of the page
   */
  protected void registerChildren() {
    // fixed children
    super.registerChildren();

    // Register children
    registerChild(CHILD_ADS_PORT_LABEL, CCLabel.class);
    registerChild(CHILD_ADS_SECURE_PORT_LABEL, CCLabel.class);
    registerChild(CHILD_ADS_PATH_LABEL, CCLabel.class);

    registerChild(CHILD_ADS_PORT_TEXT, CCTextField.class);
    registerChild(CHILD_ADS_SECURE_PORT_TEXT, CCTextField.class);
    registerChild(CHILD_ADS_PATH_TEXT, CCTextField.class);
  }

  /**
   * Create the child with the given name
   * @return the child view
   */
  protected View createChild(String name) {
    View ret;

    // The path is read even for children that never use it, so any failure from getInstancePath
    // surfaces on every child creation, not just the path field.
    String path = ADSInstall.getInstance().getInstancePath();

    String port = null;
    String securePort = null;

    // If the server info cannot be read, both port fields show "?" instead of failing the page.
    try {
      ServerInfo info = ADSInstall.getInstance().getSlapxInfo();
      port = info.getPort();
      securePort = info.getSecurePort();
    } catch (ADSInstallException x) {
      port = "?";
      securePort = "?";
    }

    // Both port labels get no initial text here; the path label is not in this branch and falls
    // through to the parent's createChild.
    if (name.equals(CHILD_ADS_PORT_LABEL) ||
        name.equals(CHILD_ADS_SECURE_PORT_LABEL)) {
      ret = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_ADS_PORT_TEXT)) {
      ret = new CCTextField(this, name, port);
    } else if (name.equals(CHILD_ADS_SECURE_PORT_TEXT)) {
      ret = new CCTextField(this, name, securePort);
    } else if (name.equals(CHILD_ADS_PATH_TEXT)) {
      ret = new CCTextField(this, name, path);
    } else {
      // Names not handled above, including the fixed children registered by the parent, are
      // created by the parent view bean.
      ret = super.createChild(name);
    }

    return ret;
  }

  /**
   * Creates the tab delegate to be associated with this view bean.
   * @return the tab delegate assigned to this view bean
   */
  protected GlobalTabDelegate createTabDelegate() {
    // Tab switching for this page is handled by this delegate.
    return new ConsoleSettingsTabDelegate(this);
  }
}
