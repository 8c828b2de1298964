package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;

/**
 * This <code>CopySuffixConfigurationWizardPage2View</code> is a View that
 * represents the second page of the Suffix Copy Configuration wizard. This page
 * provides the elements that allow the administrator to choose which parts of
 * the source configuration is to be copied over to the destination suffixes.
 * 
 */
public class CopySuffixConfigurationWizardPage2View extends AbstractWizardPage {

  /** JSP URL. */
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/"
      + "CopySuffixConfigurationWizardPage2.jsp";

  /** Page Name. */
  private static final String SECTION = "copysuffixconfigurationwizardpage2";
  
  // Child names
  /** Page 2 label. */
  static final String CHILD_LABEL_SETTINGS = "Page2LabelSettings";
  /** Page 2 indexes child. */
  static final String CHILD_CHECKBOX_INDEXES = "Page2CheckboxIndexes";
  /** Page 2 replication child. */
  static final String CHILD_CHECKBOX_REPLICATION = "Page2CheckboxReplication";
  /** Page 2 change log child. */
  static final String CHILD_CHECKBOX_CHANGELOG = "Page2CheckboxChangelog";
  /** Page 2 replication rules child. */
  static final String CHILD_CHECKBOX_REPLICATION_RULES =
      "Page2CheckboxReplicationRules";
  /** Page 2 Bind settings Child. */
  static final String CHILD_CHECKBOX_BIND_SETTINGS =
      "Page2CheckboxBindSettings";
  /** Page 2 referrals checkbox. */
  static final String CHILD_CHECKBOX_REFERRALS = "Page2CheckboxReferrals";
  /** Page 2 purge delay checkbox. */
  static final String CHILD_CHECKBOX_PURGE_DELAY = "Page2CheckboxPurgeDelay";
  /** Page 2 cache checkbox. */
  static final String CHILD_CHECKBOX_CACHE = "Page2CheckboxCache";
  /** Page 2 cache size checkbox. */
  static final String CHILD_CHECKBOX_CACHE_SIZE = "Page2CheckboxCacheSize";
  /** Page 2 entry cache checkbox. */
  static final String CHILD_CHECKBOX_ENTRY_CACHE = "Page2CheckboxEntryCache";
  /** Page 2 mod dn checkbox. */
  static final String CHILD_CHECKBOX_MODDN = "Page2CheckboxModDn";
  /** Page 2 encrypted attributes checkbox. */
  static final String CHILD_CHECKBOX_ENCRYPTED_ATTRIBUTES =
      "Page2CheckboxEncryptedAttributes";

  /** Prefix of the hidden fields holding the collapse status of a category. */
  private static String CHILD_COLLAPSED_STATUS = "NodeCollapseStatus";
  /** Collapsed alt text child. */
  private static String CHILD_COLLAPSED_ALT = "CollapsedAlt";
  /** Expanded alt text child. */
  private static String CHILD_EXPANDED_ALT = "ExpandedAlt";

  // Package visible names
  /** List of non category checkboxes. */
  static final String[] NON_CATEGORY_CHECKBOXES =
  {
    CHILD_CHECKBOX_INDEXES,
    CHILD_CHECKBOX_CHANGELOG,
    CHILD_CHECKBOX_REPLICATION_RULES,
    CHILD_CHECKBOX_BIND_SETTINGS,
    CHILD_CHECKBOX_REFERRALS,
    CHILD_CHECKBOX_PURGE_DELAY,
    CHILD_CHECKBOX_CACHE_SIZE,
    CHILD_CHECKBOX_ENTRY_CACHE,
    CHILD_CHECKBOX_MODDN,
    CHILD_CHECKBOX_ENCRYPTED_ATTRIBUTES
  };
  /** List of settings to copy. */
  static final String[] SETTINGS_TO_COPY =
  {
    CHILD_CHECKBOX_INDEXES,
    CHILD_CHECKBOX_REPLICATION,
    CHILD_CHECKBOX_CHANGELOG,
    CHILD_CHECKBOX_REPLICATION_RULES,
    CHILD_CHECKBOX_BIND_SETTINGS,
    CHILD_CHECKBOX_REFERRALS,
    CHILD_CHECKBOX_PURGE_DELAY,
    CHILD_CHECKBOX_CACHE,
    CHILD_CHECKBOX_CACHE_SIZE,
    CHILD_CHECKBOX_ENTRY_CACHE,
    CHILD_CHECKBOX_MODDN,
    CHILD_CHECKBOX_ENCRYPTED_ATTRIBUTES
  };

  // Miscellaneous constant definitions
  /** True value. */
  static final String TRUE = "true";
  /** False value. */
  static final String FALSE = "false";

  /**
   * Constructor that sets the model and the name of this view.
   * 
   * @param parent
   *          The parent view
   * @param model
   *          Input model
   * @param name
   *          Name of the view
   */
  public CopySuffixConfigurationWizardPage2View(View parent, Model model,
      String name) {
    // The model must be set before registerChildren, since the checkboxes keep their values in it.
    super(parent, name);
    setDefaultModel(model);
    registerChildren();
  }

  /**
   * This is a convenience constructor that defaults the name of this view to
   * the name of the view class.
   * 
   * @param parent
   *          The parent view
   * @param model
   *          Input model
   */
  public CopySuffixConfigurationWizardPage2View(View parent, Model model) {
    this(parent, model, ViewBeanUtils
        .getPageName(CopySuffixConfigurationWizardPage2View.class));
  }

  /**
   * This method returns the jsp to be included for this page.
   * 
   * @return The URI of the Pagelet associated with this View
   */
  public String getPageletUrl() {
    return PAGELET_URL;
  }

  /**
   * This method performs validations on this page.
   * 
   * @return Error message If necessary. If execution flow is to be blocked then
   *         return the error message otherwise null.
   */
  public String getErrorMsg() {
    String errorMessage = null;
    boolean foundSettingToCopy = false;

    // Step 1 - check if anything has been selected to copy
    for (int i = 0; (i < NON_CATEGORY_CHECKBOXES.length)
        && !foundSettingToCopy; i++) {
      // The loop stops at the first selected box. Only the non-category boxes count, so checking
      // only a category box such as replication or cache still gives the error.
      foundSettingToCopy = isCheckBoxSelected(NON_CATEGORY_CHECKBOXES[i]);
    }
    if (!foundSettingToCopy) {
      errorMessage =
          getI18n().getMessage(SECTION + ".nosettingstocopy");
    }
    // The label error is set on every call, so it clears again once a setting has been chosen.
    setShowLabelError(
        CHILD_LABEL_SETTINGS, !foundSettingToCopy);
    return errorMessage;
  }

  /**
   * This is a helper method to register all the children of this View. All
   * subclasses must override this method and register its children if any.
   */
  protected void registerChildren() {
    registerChild(CHILD_LABEL_SETTINGS, CCLabel.class);
    
    for (int i = 0; i < SETTINGS_TO_COPY.length; i++) {
      registerChild(SETTINGS_TO_COPY[i], CCCheckBox.class);
    }
    
    // The category boxes are those in SETTINGS_TO_COPY but not in NON_CATEGORY_CHECKBOXES, and
    // each gets one collapse-status hidden field. With 12 and 10 entries that makes 2 fields,
    // named NodeCollapseStatus1 and NodeCollapseStatus2.
    int nMainCbs = SETTINGS_TO_COPY.length - NON_CATEGORY_CHECKBOXES.length;
    
    // The numbering starts at 1, so the field names end in 1 through nMainCbs.
    for (int i = 1; i <= nMainCbs; i++) {
      registerChild(CHILD_COLLAPSED_STATUS + i, CCHiddenField.class);
    }
  }

  /**
   * This is a factory helper method to creates View objects associated with the
   * registered name.
   * 
   * @param name
   *          View Tag
   */
  protected View createChild(String name) {
    Object component = null;
    if (name.equals(CHILD_LABEL_SETTINGS)) {
      component = new CCLabel(this, name, null);
    } else if (name.startsWith(CHILD_COLLAPSED_STATUS)) {
      component = new CCHiddenField(this, name, "expanded");
    } else if (name.endsWith("Href")
        || name.endsWith("Text")) {
      component = ViewBeanUtils.createChild(this, name);
    } else if (name.equals(CHILD_COLLAPSED_ALT)) {
      component =
          new CCHiddenField(this, name, getI18n().getMessage(
              "general.collapsed.alt"));
    } else if (name.equals(CHILD_EXPANDED_ALT)) {
      component =
          new CCHiddenField(this, name, getI18n().getMessage(
              "general.expanded.alt"));
    } else {
      boolean found = false;
      // A checkbox is built on every pass, but only "found" decides whether the name is accepted.
      // The checkbox's checked value is "true" and its unchecked value is "false", which
      // isCheckBoxSelected compares against.
      for (int i = 0; (i < SETTINGS_TO_COPY.length) && !found; i++) {
        found = name.equals(SETTINGS_TO_COPY[i]);
        component =
            new CCCheckBox(this, name, TRUE, FALSE, true);
      }
      if (!found) {
        throw new IllegalArgumentException(
            "CopySuffixConfigurationWizardPage2View : Invalid child name ["
                + name + "]");
      }
    }
    return (View) component;
  }

  /**
   * This is a helper method that returns the caption of the Data checkbox,
   * depending on whether the entry count of the source suffix is available.
   * 
   * @return The primary label for the checkbox
   */
  private String getLabelForDataCheckBox() {
    // The source replica ID is read from the default model under the page 1 combo's child name.
    String replicaSourceID =
        (String) getDefaultModel().getValue(
            CopySuffixConfigurationWizardPage1View.CHILD_COMBOBOX_SOURCE);
    CCI18N i18n = getI18n();
    TopologyCache cache =
        (TopologyCache) getSession().getAttribute("Topology Cache");
    ReplicaCacheEntry replica =
        ViewBeanUtils.getReplicaForID(replicaSourceID, cache.getAllReplicas());
    // The caption uses the "entry-count" property of the source replica; when that value is
    // missing, the "not available" caption is chosen.
    Object numberOfEntries =
        ViewBeanUtils.getFirstValue(replica.getProperties(),
            "entry-count");
    String label;
    if (numberOfEntries == null) {
      label = i18n.getMessage(SECTION + ".data.notavailable.label");      
    } else {
      String[] arg = new String[]
      {
        numberOfEntries.toString()
      };

      label = i18n.getMessage(SECTION + ".data.label");      
    }
    return label;
  }

  /**
   * This method checks if the specified checkbox is selected or not. If it is
   * selected return true else false.
   * @param checkBoxName The name of the checbox
   * @return True If the specified checkbox is selected else false.
   */
  private boolean isCheckBoxSelected(String checkBoxName) {
    DefaultModel model = (DefaultModel) getDefaultModel();
    boolean isSelected = false;
    String value = (String) model.getValue(checkBoxName);
    // A missing value counts as not selected; only the exact string "true" counts as selected.
    if (value != null) {
      isSelected = value.equals(TRUE);
    }
    return isSelected;
  }
}
