package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;

/**
 * The Copy Agreement Configuration Wizard Settings page.
 *
 */

public class CopyAgreementConfigurationSettingsView
    extends AbstractWizardPage {

  /**
   * Page information
   */
  private static final String PAGELET_URL =
    ViewBeanUtils.getJSPPath() + "/CopyAgreementConfigurationSettings.jsp";
  private static final String SECTION = "copyagreementconfigurationsettings";


  /**
   * Child names.
   */
  final static String CHILD_LABEL_SETTINGS = "LabelSettings";
  final static String CHILD_CHECKBOX_SCHEDULE = "Schedule";
  final static String CHILD_CHECKBOX_REPLICATED_ATTRIBUTES = "ReplicatedAttributes";
  final static String CHILD_CHECKBOX_WINDOW_SIZE = "WindowSize";
  final static String CHILD_CHECKBOX_GROUP_SIZE = "GroupSize";
  final static String TRUE = "true";
  final static String FALSE = "false";


  final static String[] SETTINGS_TO_COPY = new String[] {CHILD_CHECKBOX_SCHEDULE,
    CHILD_CHECKBOX_REPLICATED_ATTRIBUTES,
    CHILD_CHECKBOX_WINDOW_SIZE,
    CHILD_CHECKBOX_GROUP_SIZE};

  /**
   * Constructor
   * @param parent the parent view
   * @param model the model of this pagelet
   * @param name the name of this pagelet
   */
  public CopyAgreementConfigurationSettingsView(View parent, Model model, String name) {
    super(parent, name);
    setDefaultModel(model);
    registerChildren();
  }

  /**
   * Constructor
   */
  public CopyAgreementConfigurationSettingsView(View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(
      CopyAgreementConfigurationSettingsView.class));
  }


  /**
   * Return the name of the pagelet that displays this page.
   * return the url of the pagelet
   */
  public String getPageletUrl() {
    return PAGELET_URL;
  }


  /**
   * Check at least 1 is checked
   * @return the error msg, null if no error
   */
  public String getErrorMsg() {
    String errorMsg = null;

    boolean oneChecked = false;

    // The loop stops at the first checked box, so only one needs to be set for the page to pass.
    for (int i=0; (i<SETTINGS_TO_COPY.length) && !oneChecked; i++) {
      // This assumes every checkbox value is non-null; a missing value would throw instead of
      // counting as unchecked.
      oneChecked = getDefaultModel().getValue(
        SETTINGS_TO_COPY[i]).equals(TRUE);
    }

    if (!oneChecked) {
      errorMsg = getI18n().getMessage(
        "copyagreementconfigurationsettings.nosettingstocopy");
    }


    // The settings label shows an error state exactly when no box is checked.
    setShowLabelError(CHILD_LABEL_SETTINGS, errorMsg != null);
    return errorMsg;
  }


  /**
   * Registers the children of the page
   */
  protected void registerChildren() {
    registerChild(CHILD_LABEL_SETTINGS, CCLabel.class);

    // Every setting in SETTINGS_TO_COPY is a checkbox, so adding a setting here also gives it a
    // checkbox child.
    for (int i=0; i<SETTINGS_TO_COPY.length; i++) {
      registerChild(SETTINGS_TO_COPY[i], CCCheckBox.class);
    }
  }


  /**
   * Create the child with the given name
   * @return the child view
   */
  protected View createChild(String name) {
    View o = null;
    if (name.equals(CHILD_LABEL_SETTINGS)) {
      o = new CCLabel(this, name, null);
    } else {

      boolean found = false;
      // The loop stops once the name matches. A checkbox is built on every pass, but the result is
      // kept only for a known name.
      for (int i=0; (i<SETTINGS_TO_COPY.length) && !found;
        i++) {
        found = name.equals(SETTINGS_TO_COPY[i]);
        // Checkboxes store "true" or "false"; the final true argument comes from the shown code,
        // which is what makes the operation's "true" comparisons work.
        o = new CCCheckBox(this, name,
                           TRUE, FALSE, true);
      }
      if (!found) {
        // Unknown names fail here instead of going to a parent createChild.
        throw new IllegalArgumentException(
          "CopyAgreementConfigurationSettings : Invalid child name [" + name + "]");
      }
    }
    return o;
  }

}
