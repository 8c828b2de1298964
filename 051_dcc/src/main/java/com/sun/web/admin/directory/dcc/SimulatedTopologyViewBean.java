package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.topology.MHCNewSuffixModel;
import com.sun.web.admin.directory.dcc.topology.ReplicationTopologyImageCreator;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * Page that draws a replication topology image from the servers and suffix DN held in the wizard
 * model. It offers filter, hide/fade and grouping controls.
 */
public class SimulatedTopologyViewBean extends ViewBeanBase
    implements IViewBeanConstants {
  // Cache for the combo box options; the list is built once per viewbean
  // instead of being recalculated on every request.
  private OptionList _comboFilterOptionList;

  private CCPageTitleModel _pageTitleModel;

  private static final String CHILD_FORM = "Form";
  private static final String CHILD_MASTHEAD = "Masthead";
  private static final String CHILD_PAGE_TITLE = "PageTitle";
  private static final String CHILD_HREF_TO_CUSTOMIZE_TEXT=
      "HrefToCustomizeText";
  private static final String CHILD_HREF_TO_CUSTOMIZE = "HrefToCustomize";
  static final String CHILD_ALERT="Alert";
  protected static final String CHILD_IMAGE="Image";
  private static final String CHILD_LABEL_EXISTING="ExistingLabel";
  private static final String CHILD_LABEL_CUSTOMIZE="LabelCustomize";
  private static final String CHILD_LABEL_SHOW="LabelShow";
  private static final String CHILD_LABEL_GROUPING="LabelGrouping";
  protected static final String CHILD_COMBOBOX_FILTER="ComboboxFilter";
  protected static final String CHILD_RADIO_FILTERED= "RadioFiltered";
  protected static final String CHILD_CHECKBOX_DOMAIN = "CheckboxDomain";
  protected static final String CHILD_CHECKBOX_GROUP = "CheckboxGroup";
  private static final String CHILD_CLOSE_BUTTON = "CloseButton";
  private static final String CHILD_UPDATE_VIEW_BUTTON = "UpdateViewButton";
  public static final String CHILD_VIEW_TOPOLOGY_HREF = "ViewTopologyHref";


  private static final String DISPLAY_URL =
      ViewBeanUtils.getJSPPath()+"/SimulatedTopology.jsp";

  private static final String TITLE_MODEL_XML =
      ViewBeanUtils.getXMLPath() + "/replicationtopologytitle.xml";

  /**
   * The section in the properties file from which to obtain field values
   */
  protected static final String SECTION = "simulatedtopology";

  /**
   * The String for true that is used as a value for a property
   */
  protected static final String TRUE = "true";

  /**
   * The String for false that is used as a value for a property
   */
  protected static final String FALSE = "false";

  /**
   * Displays all the servers in the tree
   */
  protected static final String SHOW_ALL =
      SECTION + ".allreplicas";
  /**
   * The radio option that hides filtered replicas
   */
  protected static final String HIDE =
      SECTION + ".radiobutton.hidefiltered";

  /**
   * The radio option that fades filtered replicas
   */
  protected static final String FADE =
      SECTION + ".radiobutton.fadefiltered";

  /**
   * The radio button options
   */
  private final OptionList RADIO_BUTTON_OPTIONS = new OptionList(
      new String[] {HIDE, FADE},
      new String[] {HIDE, FADE});

  /**
   * Value of the option group that filters to only the chosen replicas.
   */
  protected static final String REPLICA_FILTER = "ReplicaFilter";

  /**
   * Page session attribute that holds the session attribute name under which the wizard model is
   * stored.
   */
  public static final String MODEL_ID = "Model ID";
  /**
   * Wizard model key whose value goes from SET to TAKEN when this page claims the model.
   */
  public static final String MODEL_SET = "Model Set";
  public static final String SET = "Set";
  public static final String TAKEN = "Taken";
  /**
   * Page session flag recording that this page has already claimed the model.
   */
  private static final String GOT_MODEL = "Got model";

  public SimulatedTopologyViewBean() {
    super("");
    setName(ViewBeanUtils.getPageName(getClass()));
    registerChildren();
  }

  /* (non-Javadoc)
   * @see com.meltatra.jato.view.ViewBeanBase#getDefaultDisplayURL()
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /**
   * Called when the UpdatedViewButton is pressed.
   * Reloads the page based on new radio button values
   * @param event the request invocation event
   * @throws ServletException
   * @throws IOException
   */
  public void handleUpdateViewButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
    // store updates in the model
    WizardPageModel model = getWizardModel();
    // createChild takes the default of each of these fields from the wizard model, so storing them
    // here is what carries the choices through the forward to this same page.
    model.setValue(CHILD_RADIO_FILTERED,
        getDisplayFieldValue(CHILD_RADIO_FILTERED));
    model.setValue(CHILD_CHECKBOX_GROUP,
        getDisplayFieldValue(CHILD_CHECKBOX_GROUP));
    model.setValue(CHILD_CHECKBOX_DOMAIN,
        getDisplayFieldValue(CHILD_CHECKBOX_DOMAIN));
    model.setValue(CHILD_COMBOBOX_FILTER,
        getDisplayFieldValue(CHILD_COMBOBOX_FILTER));

    forwardTo(event.getRequestContext());
  }


  public void handleViewTopologyHrefRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
    String modelID = ViewBeanUtils.getParameter("ModelID",
        event.getRequestContext());
    // getWizardModel finds the session model through this attribute. If the request has no
    // ModelID, later displays fail with an IllegalStateException.
    setPageSessionAttribute(MODEL_ID, modelID);
    forwardTo(event.getRequestContext());

  }
  /**
   * Handles the close button; does nothing.
   * @param event the request invocation event
   * @throws ServletException
   * @throws IOException
   */
  public void handleCloseButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
  }


  /** 
   * This method is overridden to generate a new image each time the page
   * loads. The image is read once when the img tag's src is called.
   */
  public void beginDisplay(DisplayEvent event)
      throws ModelControlException {
    CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);

    CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

    String suffixDn = getSuffixDN();

    // Create the Filter combobox
    CCDropDownMenu filterCombobox =
        (CCDropDownMenu) getChild(CHILD_COMBOBOX_FILTER);
    // The options are set before the value is read, so the check below compares against this list.
    filterCombobox.setOptions(getComboFilterOptionList());

    // clear the alert first since this may be a refresh
    alert.setSummary(null);
    alert.setDetail(null);
    String filterComboValue =  (String) filterCombobox.getValue();
    String filter = null;
    // A null value skips the check and leaves the filter null, so every replica is drawn.
    if (filterComboValue != null) {
      if (!filterComboValue.equals(SHOW_ALL)) {
        filter = filterComboValue;
      }

      // if the filter is not one of the options, reset filter to none
      OptionList options = getComboFilterOptionList();
      // Searches the top-level options and one level into option groups. A value that matches none
      // of them is reset to SHOW_ALL, and no filter is applied.
      boolean found = false;
      for (int i = 0; i < options.size() && !found; i++) {
        if (options.get(i) instanceof CCOptionGroup) {
          CCOptionGroup group = (CCOptionGroup) options.get(i);
          for (int j = 0; j < group.size() && !found; j++) {
            found = filterComboValue.equals(group.get(j).getValue());
          }
        } else {
          found = filterComboValue.equals(options.get(i).getValue());
        }
      }
      // reset if the filter is not found
      if (!found) {
        filterCombobox.setValue(SHOW_ALL);
        filter = null;
      }

    }

    // Hide/Fade option
    CCRadioButton filteredRadio =
        (CCRadioButton) getChild(CHILD_RADIO_FILTERED);
    Object radioFilteredValue = filteredRadio.getValue();
    // Only an exact HIDE value hides filtered replicas. FADE, null or any other value fades them.
    boolean hideFiltered = HIDE.equals(radioFilteredValue);

    CCCheckBox cbDomain = (CCCheckBox) getChild(CHILD_CHECKBOX_DOMAIN);
    Object cbDomainValue = cbDomain.getValue();
    // A checked box submits the TRUE string, as set up in createChild. Any other value, including
    // null, counts as unchecked.
    boolean groupByDomain = TRUE.equals(cbDomainValue);

    // Main Grouping Checkbox
    CCCheckBox cbGroup = (CCCheckBox) getChild(CHILD_CHECKBOX_GROUP);
    Object cbGroupValue = cbGroup.getValue();
    // If checkbox is checked groupNodes is true; else false
    boolean groupNodes = TRUE.equals(cbGroupValue);

    // a unique image name each time keeps the browser from showing an old
    // cached image
    String imageIdentifier = "simulatedTopology"+ HtmlUtil.getUniqueValue();

    // A new model is built on every display, so the image follows the wizard model's current
    // values.
    MHCNewSuffixModel model = new MHCNewSuffixModel(getWizardModel(),
        getTopologyCache(), suffixDn, i18n, groupByDomain);

    ReplicationTopologyImageCreator imageCreator =
        new ReplicationTopologyImageCreator(model);
    imageCreator.setGroupNodes(groupNodes);
    imageCreator.setGroupDomains(groupByDomain);
    imageCreator.setInstanceFilter(filter);
    imageCreator.setHideFiltered(hideFiltered);
    imageCreator.setShowDelay(false);

    // Only building and caching the image is guarded. On IOException the alert shows the message,
    // and the image field below is still pointed at this identifier.
    try {
      // get the bytes for the image
      String extension = "png";
      // The same extension is handed to the cache, so the stored bytes and their recorded type
      // agree.
      byte[] imageBytes = imageCreator.getImageBytes(extension);

      // Store the image in a cache kept as a session attribute
      ImageCache imageCache =
          (ImageCache) getSession().getAttribute("Property Image Cache");
      // The cache is created on first use and kept in the session, so each later display adds its
      // image to the same object.
      if (imageCache == null) {
        imageCache = new ImageCache();
        getSession().setAttribute("Property Image Cache", imageCache);
      }

      // Add the image to the cache
      imageCache.cacheImage(imageIdentifier, imageBytes, extension);
    } catch (IOException ioe) {
      ViewBeanUtils.debug("Exception creating bytes");
      ViewBeanUtils.debug(ioe);
      // show the exception text in the alert
      String[] arg = {ioe.toString()};
      alert.setSummary(i18n.getMessage(
          "simulatedtopology.errorcreatingimage.summary"));
      alert.setDetail(i18n.getMessage(
          "simulatedtopology.errorcreatingimage.detail",
          arg));
    }
    CCImageField image = (CCImageField) getChild(CHILD_IMAGE);
    image.setValue(ReplicationTopologyImageServlet.getImageSrc(
        imageIdentifier, getModuleURL()));
    image.setWidth(imageCreator.getImageWidth());
    image.setHeight(imageCreator.getImageHeight());
    // Runs last, so the base display sees every child already configured.
    viewBeanBaseBeginDisplay(event);
  }

  /**
   * Calls ViewBeanBase.beginDisplay(), bypassing the override in this class.
   * @param event event to start with
   * @throws ModelControlException in case of a jato error
   */
  protected void viewBeanBaseBeginDisplay(DisplayEvent event)
      throws ModelControlException {
    super.beginDisplay(event);
  }

  /**
   * Every name registered here must be one that createChild builds or the page title model
   * supports. Otherwise createChild throws IllegalArgumentException.
   */
  protected void registerChildren() {
    registerChild(CHILD_FORM,
        CCForm.class);
    registerChild(CHILD_MASTHEAD,
        CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE,
        CCPageTitle.class);
    registerChild(CHILD_HREF_TO_CUSTOMIZE,
        CCHref.class);
    registerChild(CHILD_HREF_TO_CUSTOMIZE_TEXT,
        CCStaticTextField.class);
    registerChild(CHILD_ALERT,
        CCAlertInline.class);
    registerChild(CHILD_IMAGE,
        CCImageField.class);
    registerChild(CHILD_LABEL_EXISTING,
        CCLabel.class);
    registerChild(CHILD_LABEL_CUSTOMIZE,
        CCLabel.class);
    registerChild(CHILD_LABEL_SHOW,
        CCLabel.class);
    registerChild(CHILD_LABEL_GROUPING,
        CCLabel.class);
    registerChild(CHILD_COMBOBOX_FILTER,
        CCDropDownMenu.class);
    registerChild(CHILD_RADIO_FILTERED,
        CCRadioButton.class);
    registerChild(CHILD_CHECKBOX_DOMAIN,
        CCCheckBox.class);
    registerChild(CHILD_CHECKBOX_GROUP,
        CCCheckBox.class);
    registerChild(CHILD_CLOSE_BUTTON,
        CCButton.class);
    registerChild(CHILD_UPDATE_VIEW_BUTTON,
        CCButton.class);
    registerChild(CHILD_VIEW_TOPOLOGY_HREF,
        CCHref.class);
    // Necessary for the page title and buttons
    getPageTitleModel().registerChildren(this);
  }

  /**
   * Overriding createChild() so that we can create the buttons
   */
  protected View createChild(String name) {

    View child = null;
    if (name.equals(CHILD_MASTHEAD)) {
      // Masthead Component
      child = new CCSecondaryMasthead(this, name);
    } else if (name.equals(CHILD_FORM)) {
      child = new CCForm(this, name);
    } else if (name.equals(CHILD_PAGE_TITLE)) {
      child =
          new CCPageTitle(this, getPageTitleModel(), name);
    }
    // Make the models to support the link and static text
    else if (name.equals(CHILD_HREF_TO_CUSTOMIZE_TEXT)) {
      child = new CCStaticTextField(this, name, null);
    } else if (name.equals(CHILD_HREF_TO_CUSTOMIZE) ||
        name.equals(CHILD_VIEW_TOPOLOGY_HREF)) {
      child = new CCHref(this, name, null);
    } else if (name.equals(CHILD_ALERT)) {
      child = new CCAlertInline(this, name, null);
    } else if (name.equals(CHILD_IMAGE)) {
      child = new CCImageField(this, name, null);
    } else if (name.equals(CHILD_LABEL_EXISTING) ||
        name.equals(CHILD_LABEL_CUSTOMIZE) ||
        name.equals(CHILD_LABEL_SHOW) ||
        name.equals(CHILD_LABEL_GROUPING)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_COMBOBOX_FILTER)) {
      // Each default is read from the wizard model, so a redisplay keeps the values the update
      // handler stored.
      Object defaultValue = getWizardModel().getValue(CHILD_COMBOBOX_FILTER);
      child = new CCDropDownMenu(this, name, defaultValue);
    } else if (name.equals(CHILD_RADIO_FILTERED)) {
      Object defaultValue = getWizardModel().getValue(CHILD_RADIO_FILTERED);
      // With nothing stored yet, filtered replicas are faded.
      if (defaultValue == null) {
        defaultValue = FADE;
      }

      child = new CCRadioButton(this, name, defaultValue);
      ((CCRadioButton) child).setOptions(RADIO_BUTTON_OPTIONS);
    } else if (name.equals(CHILD_CHECKBOX_GROUP)) {
      Object defaultValue = getWizardModel().getValue(CHILD_CHECKBOX_GROUP);
      boolean checked;
      // Checked only when the stored value is the TRUE string; null leaves the box unchecked.
      if (defaultValue == null) {
        checked = false;
      } else {
        checked = TRUE.equals(defaultValue);
      }
      child = new CCCheckBox(this, name, TRUE, FALSE, checked);
    } else if (name.equals(CHILD_CHECKBOX_DOMAIN)) {
      Object defaultValue = getWizardModel().getValue(CHILD_CHECKBOX_DOMAIN);
      boolean checked;
      if (defaultValue == null) {
        checked = false;
      } else {
        checked = TRUE.equals(defaultValue);
      }
      child = new CCCheckBox(this, name, TRUE, FALSE, checked);
    } else if (name.equals(CHILD_UPDATE_VIEW_BUTTON)) {
      child = new CCButton(this, name, null);
    } else if (getPageTitleModel().isChildSupported(name)) {
      // Try to dispatch all unknown children under page title
      child = getPageTitleModel().createChild(this, name);
    } else {
      throw new IllegalArgumentException(
          "ReplicationTopologyViewBean.createChild Invalid child name [" +
              name + "]");
    }
    return child;
  }

  /**
   * Returns the page title model
   * @return the page title model
   */
  private CCPageTitleModel getPageTitleModel() {
    // Created on first use from the servlet context of the current request, so a request context
    // must be active. registerChildren calls this from the constructor.
    if (_pageTitleModel == null) {
      _pageTitleModel = new CCPageTitleModel(
          RequestManager.getRequestContext().getServletContext(),
          TITLE_MODEL_XML);
    }
    return _pageTitleModel;
  }

  /**
   * Creates the option list for the combobox plus the sub-option list for
   * the replicas
   *
   * @return The combobox option list
   */
  protected OptionList getComboFilterOptionList() {
    // Built on the first call only and then reused by this view bean, so server lists read later
    // are not picked up.
    if (_comboFilterOptionList == null) {
      _comboFilterOptionList = new OptionList();

      // adding items not in a group
      _comboFilterOptionList.add(
          new CCOption(SHOW_ALL, SHOW_ALL)); // No Filter

      // separator
      _comboFilterOptionList.add(new CCOptionSeparator());

      // Flat list of replicas
      CCOptionGroup replicaGroupOption = new CCOptionGroup(
          "simulatedtopology.replicagroup", REPLICA_FILTER);

      ViewBeanUtils.get18N(getRequestContext());


      // create a set of masters, hubs and consumers sorted by label
      TreeSet displays = new TreeSet();

      // The TreeSet sorts labels in natural string order and drops duplicates, so a label found in
      // more than one list appears once. Null lists are skipped.
      OptionList masters = getMasters();
      if (masters != null) {
        for (int i = 0; i < masters.size(); i++) {
          displays.add(masters.get(i).getLabel());
        }
      }
      OptionList hubs = getHubs();
      if (hubs != null) {
        for (int i = 0; i < hubs.size(); i++) {
          displays.add(hubs.get(i).getLabel());
        }
      }
      OptionList consumers = getConsumers();
      if (consumers != null) {
        for (int i = 0; i < consumers.size(); i++) {
          displays.add(consumers.get(i).getLabel());
        }
      }

      Iterator it = displays.iterator();
      while (it.hasNext()) {
        String display = (String) it.next();
        // The label doubles as the option value, and beginDisplay passes that value on as the
        // instance filter.
        replicaGroupOption.add(new CCOption(display, display, false));
      }

      _comboFilterOptionList.add(replicaGroupOption);
    }
    return _comboFilterOptionList;
  }

  protected TopologyCache getTopologyCache() {
    return (TopologyCache)
        getSession().getAttribute("Topology Cache");
  }

  /**
   * Gets the suffix DN
   * @return Fetches the suffix DN from the page
   */
  protected String getSuffixDN() {
    String suffixDN =
        (String) getWizardModel().getValue("InformationSuffixDN");
    return suffixDN;
  }


  /**
   * Gets the wizard model
   * @return The wizard model
   */
  protected WizardPageModel getWizardModel() {
    // stay blocked until the model is available.
    // this keeps us from trying to open a page before the model is available.
    WizardPageModel model = null;
    // With no model ID in the page session it throws IllegalStateException; otherwise it polls
    // every 500 ms until the session holds a model under that ID, for at most 30 seconds, and
    // throws IllegalStateException if none is stored by then. Interrupts are swallowed.
    long deadline = System.currentTimeMillis() + 30000;
    while (model == null) {
      String modelID = (String) getPageSessionAttribute(MODEL_ID);
      if (modelID == null) {
        throw new IllegalStateException("No model ID in the page session");
      }
      model = (WizardPageModel) getSession().getAttribute(modelID);
      if (model == null) {
        if (System.currentTimeMillis() >= deadline) {
          throw new IllegalStateException("No wizard model in the session");
        }
        try {
          Thread.sleep(500);
        } catch (Exception ex) {
          // ignore
        }
      }
    }

    // Once this page session has claimed the model, this flag skips the wait below. Without it,
    // later calls would spin until the deadline, because the model value is then TAKEN and no
    // longer SET.
    boolean modelSet = TRUE.equals(getPageSessionAttribute(GOT_MODEL));
    // The second wait polls every 100 ms until the model's MODEL_SET value equals SET, up to the
    // same deadline. The first caller to see it marks it TAKEN and records GOT_MODEL, so this
    // handshake happens once per page session.
    while (!modelSet && System.currentTimeMillis() < deadline) {
      Object value = model.getValue(MODEL_SET);
      if (value != null) {
        modelSet = SET.equals(value);
      }
      if (modelSet) {
        model.setValue(MODEL_SET, TAKEN);
        setPageSessionAttribute(GOT_MODEL, TRUE);
      }

      if (!modelSet) {
        try {
          Thread.sleep(100);
        } catch (Exception ex) {
          // ignore
        }
      }
    }
    return model;
  }

  /**
   * Gets the masters from the replication wizard
   * @return a list of masters for this generator
   */
  private OptionList getMasters() {
    TripleAddRemoveModel modelServers = (TripleAddRemoveModel)
        getWizardModel().getValue(
            "ReplicationServersModel");
    TripleAddRemove addRemove = (TripleAddRemove)
        getWizardModel().getValue(
            "ReplicationServersAddRemove");
    return modelServers.getSelected1OptionList(addRemove);
  }

  /**
   * Gets the hubs from the replication wizard
   * @return a list of hubs for this generator
   */
  private OptionList getHubs() {
    TripleAddRemoveModel modelServers = (TripleAddRemoveModel)
        getWizardModel().getValue(
            "ReplicationServersModel");
    TripleAddRemove addRemove = (TripleAddRemove)
        getWizardModel().getValue(
            "ReplicationServersAddRemove");
    return modelServers.getSelected2OptionList(addRemove);
  }

  /**
   * Gets the consumers from the replication wizard
   * @return a list of consumers for this generator
   */
  private OptionList getConsumers() {
    TripleAddRemoveModel modelServers = (TripleAddRemoveModel)
        getWizardModel().getValue(
            "ReplicationServersModel");
    TripleAddRemove addRemove = (TripleAddRemove)
        getWizardModel().getValue(
            "ReplicationServersAddRemove");
    return modelServers.getSelected3OptionList(addRemove);
  }
}
