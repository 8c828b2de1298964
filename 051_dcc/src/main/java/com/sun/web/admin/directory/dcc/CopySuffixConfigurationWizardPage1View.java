package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

/**
 * This <code>CopySuffixConfigurationWizardPage1View</code> is a View that
 * represents the first page of the Suffix Copy Configuration wizard. This page
 * provides the elements that allow the administrator to choose the source
 * suffix ID and the destination suffix IDs for the copy operation.
 * 
 */

public class CopySuffixConfigurationWizardPage1View extends AbstractWizardPage {

  /** JSP URL. */
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/"
      + "CopySuffixConfigurationWizardPage1.jsp";

  /** Page Name. */
  private static final String SECTION = "copysuffixconfigurationwizardpage1";

  // Child names
  /** Page 1 source label. */
  static final String CHILD_LABEL_SOURCE = "Page1LabelSource";
  /** Page 1 destination label. */
  static final String CHILD_LABEL_DESTINATION = "Page1LabelDestination";
  /** Page 1 source combo box. */
  static final String CHILD_COMBOBOX_SOURCE = "Page1ComboboxSource";
  /** Page 1 triple add remove. */
  static final String CHILD_ADDREMOVE = "Page1AddRemove";

  // Property names
  /** Page 1 add remove model. */
  static final String PROPERTY_ADD_REMOVE_MODEL = "Page1PropertyAddRemoveModel";
  /** Page 1 add remove. */
  static final String PROPERTY_ADD_REMOVE = "Page1PropertyAddRemove";
  /** Page 1 flag telling whether the combo default value has been set. */
  static final String COMBO_DEFAULT_VALUE_SET = "Page1ComboDefaultValueSet";

  // Miscellaneous constant definitions
  /** Default value of True. */
  static final String TRUE = "true";

  // I18N Definition
  /** No suffixes available key. */
  private static final String NO_SUFFIXES_AVAILABLE =
      SECTION + ".nosuffixesavailable";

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
  public CopySuffixConfigurationWizardPage1View(View parent, Model model,
      String name) {

    // The model must be set before registerChildren so that children created later read and store
    // their state in it.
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
  public CopySuffixConfigurationWizardPage1View(View parent, Model model) {
    this(parent, model, ViewBeanUtils
        .getPageName(CopySuffixConfigurationWizardPage1View.class));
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
   * @return Error message if necessary. If xecution flow is to be blocked then
   *         return the error message, null otherwise.
   */
  public String getErrorMsg() {
    String errorMsg = null;

    CCI18N i18n = getI18n();

    // Step 0 - Check if the source suffix's host is accesssible. If not,
    // return an error.
    String replicaID =
        (String) getDisplayFieldStringValue(CHILD_COMBOBOX_SOURCE);
    // The source check runs first so its message leads; later checks append to errorMsg instead of
    // replacing it.
    errorMsg =
        getErrorMessageForSourceReplicaID(replicaID, NO_SUFFIXES_AVAILABLE,
            getTopologyCache(), i18n, getSession());
    setShowLabelError(CHILD_LABEL_SOURCE, (errorMsg != null));

    // Step 1 - check if there is one or more suffixes in the
    // destination list box
    TripleAddRemove addRemove =
        (TripleAddRemove) getChild(CopySuffixConfigurationWizardPage1View.CHILD_ADDREMOVE);
    // The add/remove model comes from the default model, so the selection survives moving between
    // wizard pages.
    TripleAddRemoveModel model = addRemove.getModel();

    OptionList selectedOptions = model.getSelected1OptionList(addRemove);
    int size = 0;
    if (selectedOptions != null) {
      size = selectedOptions.size();
    }
    // The destination label flag is cleared first so an error shown on an earlier submit does not
    // persist once the list is filled.
    setShowLabelError(CHILD_LABEL_DESTINATION, false);
    // A null option list counts as zero selected destinations.
    if (size == 0) {
      setShowLabelError(CHILD_LABEL_DESTINATION, true);
      errorMsg =
          ViewBeanUtils.addToErrorMessage(errorMsg, i18n
              .getMessage(SECTION + ".emptydestinationsuffixes"), "\\n");
    } else {

      // Step 2 - if a suffix in the destination combo box
      // has the same value as the source suffix, we have
      // an error
      CCDropDownMenu comboBox =
          (CCDropDownMenu) getChild(CopySuffixConfigurationWizardPage1View.CHILD_COMBOBOX_SOURCE);
      String selectedSourceSuffix = (String) comboBox.getValue();
      String label = null;
      boolean isSourceInDestination = false;
      // The loop stops at the first destination whose value equals the source ID, so only that
      // option's label goes into the message.
      for (int i = 0; ((i < size) && !isSourceInDestination); i++) {
        String value = selectedOptions.getValue(i);
        // The destination values are compared with the combo's value, which holds a replica ID,
        // not the display string.
        isSourceInDestination = value.equals(selectedSourceSuffix);
        if (isSourceInDestination) {
          label = selectedOptions.get(i).getLabel();
        }
      }
      if (isSourceInDestination) {
        setShowLabelError(CHILD_LABEL_DESTINATION, true);
        // Both labels are flagged because the conflict involves the source and the destination
        // fields.
        setShowLabelError(CHILD_LABEL_SOURCE, true);
        
        String[] arg = new String[] {
          label
        };
        errorMsg =
            ViewBeanUtils.addToErrorMessage(errorMsg, i18n
                .getMessage(SECTION + ".sourceindestination", arg), "\\n");
      }
    }
    return errorMsg;
  }

  /**
   * This is a helper method to register all the children of this View. All
   * subclasses must override this method and register its children if any.
   */
  protected void registerChildren() {
    registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
    registerChild(CHILD_LABEL_SOURCE, CCLabel.class);
    registerChild(CHILD_LABEL_DESTINATION, CCLabel.class);
    registerChild(CHILD_COMBOBOX_SOURCE, CCDropDownMenu.class);
  }

  /**
   * This is a factory helper method to creates View objects associated with the
   * registered name.
   * 
   * @param name
   *          View Tag
   */
  protected View createChild(String name) {
    View child = null;
    if (name.equals(CHILD_LABEL_SOURCE) || name.equals(CHILD_LABEL_DESTINATION)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_ADDREMOVE)) {

      // get the add remove model from the default model, creating and
      // storing it there if it is not present yet.
      TripleAddRemoveModel model =
          (TripleAddRemoveModel) getDefaultModel().getValue(
              PROPERTY_ADD_REMOVE_MODEL);
      // The model is built only once per default model; on later requests the stored instance
      // keeps what the user has already moved.
      if (model == null) {
        model = new TripleAddRemoveModel();
        // The available list is the same filtered and sorted replica list as the source combo, so
        // the source can also be picked as a destination; getErrorMsg rejects that case.
        model.setAvailableOptionList(createAvailableSuffixesOptionList());
        model.setAvailableLabel(SECTION + ".available.label");
        model.setSelectedLabel(SECTION + ".selected.label");
        model.setShowMoveUpDownButtons("false");
        getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
      }
      TripleAddRemove addRemove =
          new TripleAddRemove(this, model, name);
      addRemove.setSortOnAdd(true);

      child = addRemove;
      // The widget itself is also stored in the default model under PROPERTY_ADD_REMOVE.
      getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
    } else if (name.equals(CHILD_COMBOBOX_SOURCE)) {
      CCDropDownMenu comboBox = new CCDropDownMenu(this, name, null);
      comboBox.setOptions(createComboSourceOptionList());
      // The flag keeps the preselected replica from being applied more than once, so a later
      // redisplay keeps the user's own choice.
      boolean comboDefaultValueSet =
          TRUE.equals(getDefaultModel().getValue(COMBO_DEFAULT_VALUE_SET));
      if (!comboDefaultValueSet) {
        comboBox.setValue(getPreselectedReplicaID());
        getDefaultModel().setValue(COMBO_DEFAULT_VALUE_SET, TRUE);
      }
      child = comboBox;
    } else {
      // The exception text names another class; the debug line above names this one.
      ViewBeanUtils.debug("CopySuffixConfigurationWizardPage1View.createChild invalid child" + name);
      throw new IllegalArgumentException("NewSuffixWizardPage1View : "
          + "Invalid child name [" + name + "]");
    }
    return child;
  }

  /**
   * This method creates the OptionList used for the combo box.
   * 
   * <p>
   * Feature: Sort on display name
   * 
   * @return The option list.
   */
  private OptionList createComboSourceOptionList() {
    // The sorted set orders the options by display string, so two replicas with the same display
    // string collapse into one option.
    SortedSet orderedRegisteredReplicas = new TreeSet();

    TopologyCache cache =
        (TopologyCache) getSession().getAttribute("Topology Cache");
    // This reads the "Topology Cache" session attribute and fails if it has not been set.
    Set allReplicas = cache.getAllReplicas();
    Iterator it = allReplicas.iterator();

    CCI18N i18n = getI18n();
    HashMap hm = new HashMap();
    while (it.hasNext()) {

      ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
      // Orphan servers and ADS servers are never offered as a source or destination.
      if ((!ViewBeanUtils.isOrphanServer(replica.getServer()))
          && (!ViewBeanUtils.isADSServer(replica.getServer()))) {
        String replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, i18n);
        String id = ViewBeanUtils.getReplicaID(replica);

        orderedRegisteredReplicas.add(replicaDisplay);
        // The map goes from display string to replica ID; if display strings repeat, the last
        // replica read wins.
        hm.put(replicaDisplay, id);
      }
    }

    // Build the CC options in display name order

    CCOption[] options = new CCOption[orderedRegisteredReplicas.size()];
    it = orderedRegisteredReplicas.iterator();
    int i = 0;
    while (it.hasNext()) {
      String replicaDisplay = (String) it.next();
      options[i] = new CCOption(replicaDisplay, (String) hm.get(replicaDisplay),
          false);
      i++;
    }

    // With no eligible replica, one placeholder option is shown whose label and value are both the
    // i18n key; getErrorMessageForSourceReplicaID detects that value.
    if (options.length == 0) {
      options = new CCOption[] {
        new CCOption(NO_SUFFIXES_AVAILABLE, NO_SUFFIXES_AVAILABLE, false)
      };
    }
    return new OptionList(options);
  }

  /**
   * This method creates the value for the AddRemove drop down widget
   * 
   * @return The OptionList to be used for the TripleAddRemove widget
   */
  private OptionList createAvailableSuffixesOptionList() {
    return createComboSourceOptionList();
  }

  /**
   * This method returns the ID of the replica which has been preselected by
   * looking at a well known value in the default model.
   * 
   * @return The replica ID
   */
  private String getPreselectedReplicaID() {
    // "SelectedReplica" is read from the default model; it is dropped if it no longer matches a
    // cached replica or if that replica's server is an orphan.
    String selectedReplicaID =
        (String) getDefaultModel().getValue("SelectedReplica");
    if (selectedReplicaID != null) {
      TopologyCache cache =
          (TopologyCache) getSession().getAttribute("Topology Cache");
      ReplicaCacheEntry replica =
          ViewBeanUtils.getReplicaForID(selectedReplicaID, cache
              .getAllReplicas());
      if (replica == null) {
        selectedReplicaID = null;
      } else {
        if (ViewBeanUtils.isOrphanServer(replica.getServer())) {
          selectedReplicaID = null;
        }
      }
    }
    return selectedReplicaID;
  }

  /**
   * Returns null if the specified suffix id is valid and reachable.
   * 
   * @param replicaID
   *          the suffix id
   * @param noReplicaAvailableLabel
   *          the label that when present as the suffix id indicates that none
   *          is available.
   * @param cache
   *          the topology cache
   * @param i18n
   *          the I18N provider.
   * @param session
   *          the session.
   * @return null if the specified suffix id is valid and reachable, else the
   *         error message to be presented to the user.
   */
  static String getErrorMessageForSourceReplicaID(String replicaID,
      String noReplicaAvailableLabel, TopologyCache cache, CCI18N i18n,
      HttpSession session) {
    String errorMsg = null;
    ReplicaCacheEntry replica =
        ViewBeanUtils.getReplicaForID(replicaID, cache.getAllReplicas());
    DSServerCacheEntry server = null;
    if (replica != null) {
      server = replica.getServer();
    }

    // The placeholder check comes before the lookup result is used, because the placeholder value
    // never names a real replica.
    if (replicaID.equals(noReplicaAvailableLabel)) {
      errorMsg = i18n.getMessage(SECTION + ".nosuffixes.error");
    } else if (server == null) {
      errorMsg = i18n.getMessage(SECTION + ".sourcenotfound.error");
    } else if (!ViewBeanUtils.isServerRunning(server, false, session)) {
      errorMsg = i18n.getMessage(SECTION + ".sourcenotrunning.error");
    } else if (!ViewBeanUtils.isServerAccessible(server)) {
      errorMsg = i18n.getMessage(SECTION + ".sourcenotaccessible.error");
    }
    return errorMsg;
  }
}
