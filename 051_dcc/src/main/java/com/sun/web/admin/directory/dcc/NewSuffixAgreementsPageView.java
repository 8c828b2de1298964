package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

/**
 * Class representing the Agreements Page of the new suffix wizard
 */

public class NewSuffixAgreementsPageView extends AbstractWizardPage {

  //** Constants
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewSuffixAgreementsPage.jsp";
  private static final String SECTION ="newsuffixagreementspage";

  // Children names
  static final String CHILD_ADDREMOVE = "AgreementsAddRemove";
  static final String CHILD_BUTTON = "AgreementsButton";

  private static final String CHILD_HIDDEN_MODEL_ID = "AgreementsHiddenModelID";
  private static final String CHILD_HIDDEN_TOPOLOGY_HREF = "AgreementsHiddenTopologyHref";

  // models for options lists of master, consumer and hub replicas
  public static final String PROPERTY_ADD_REMOVE_MODEL = "AgreementsModelProperty";
  public static final String PROPERTY_ADD_REMOVE = "AgreementsAddRemoveProperty";

  // for the available list
  private static final int MASTER = 0;
  private static final int CONSUMER = 1;
  private static final int HUB = 2;

  public NewSuffixAgreementsPageView(View parent, Model model, String name) {
    super(parent, name);

    setDefaultModel(model);
    registerChildren();

    ViewBeanUtils.debug("NewSuffixAgreementsPageView");
  }

  public NewSuffixAgreementsPageView( View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(NewSuffixAgreementsPageView.class));
  }

  public String getPageletUrl() {
    ViewBeanUtils.debug("NewSuffixAgreementsPageView.getPageletUrl");

    return PAGELET_URL;
  }

  public String getErrorMsg() {
    String errorMsg = null;

    return errorMsg;
  }

  /**
   * Show topology
   */
  public void handleAgreementsButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException
  {
    // Cache the model in the session and use it later on.
    String modelID = (String)getDefaultModel().getValue("Model Id");
    // The model is stored in the session under its own id, so the target page can find it again by
    // the id carried in the hidden field.
    getSession().setAttribute(modelID, getDefaultModel());

    // The "Model Set" flag marks the model as cached, so code that reads it can tell it comes from
    // the session.
    getDefaultModel().setValue("Model Set", "Set");   // indicate model is cached
    
    // Forwarding to the parent view bean re-displays the wizard after the model has been cached.
    getParentViewBean().forwardTo(event.getRequestContext());
  }

  // Child Managment Methods
  //----------------------------------------------------------------
  protected void registerChildren() {
    registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
    registerChild(CHILD_BUTTON, CCButton.class);

    registerChild(CHILD_HIDDEN_MODEL_ID, CCHiddenField.class);
    registerChild(CHILD_HIDDEN_TOPOLOGY_HREF, CCHiddenField.class);
  }

  protected View createChild(String name) {
    View child = null;
    
    // Only one add/remove child exists per page display, but models and views are kept per
    // supplier, so each supplier keeps its own available and selected lists.
    if (name.equals(CHILD_ADDREMOVE))
    {
      // Acquire the model and build the ccaddremove components
      // we build a separate ccaddremove for each supplier server
      Hashtable htModels = (Hashtable)getDefaultModel().getValue(PROPERTY_ADD_REMOVE_MODEL);
      
      // The first call creates the per-supplier model table and stores it in the default model, so
      // later calls reuse the same table.
      if (htModels == null) {
        htModels = new Hashtable();
        getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, htModels);
      }

      String supplierId = getCurrentSupplierID();
      // A null supplier id is a valid Hashtable lookup key here, but it would fail at the put
      // below, because Hashtable rejects null keys.
      CCAddRemoveModel m = (CCAddRemoveModel)htModels.get(supplierId);
      
      // The available list is built only once per supplier, so selections made earlier survive
      // when the page is shown again.
      if (m == null) {
        // create model and store it 
        m = new CCAddRemoveModel();
        OptionList availableList = createAvailableServersOptionList();
        m.setAvailableOptionList(availableList);
        m.setAvailableLabel("newsuffixagreementspage.available.label");
        m.setSelectedLabel("newsuffixagreementspage.selected.label");
        m.setShowMoveUpDownButtons("false");
        
        htModels.put(supplierId, m);
      }

      // A new view is built on each call, but it wraps the cached model, so the selection state
      // lives in the model and not in the view.
      child = new CCAddRemove(this, m, name);
      
      // set to sort on add
      ((CCAddRemove)child).setSortOnAdd(true);

      // store the ccaddremove per supplier to later retrieve 
      // selected options
      Hashtable htViews = (Hashtable)getDefaultModel().getValue(PROPERTY_ADD_REMOVE);
      if (htViews == null) {
        htViews = new Hashtable();
        getDefaultModel().setValue(PROPERTY_ADD_REMOVE, htViews);
      }
      
      // The newest view for a supplier replaces the previous one, so later reads of the selected
      // options see the view from the current display.
      htViews.put(supplierId, child);
    }
    else if (name.equals(CHILD_BUTTON))
    {
      // The "Show Topology" button
      //
      child = new CCButton(this, name, null);
    }
    else if (name.equals(CHILD_HIDDEN_MODEL_ID))
    {
      // Hidden field - model id
      child = new CCHiddenField(this, name, getDefaultModel().getValue("Model Id"));
    }
    else if (name.equals(CHILD_HIDDEN_TOPOLOGY_HREF))
    {
      // Hidden field - topology view href
      String pageName = ViewBeanUtils.getPageName(SimulatedTopologyViewBean.class);
      // This builds the page name, a "?", the page name again, then ".ViewTopologyHref"; for a
      // page named P the result is "P?P.ViewTopologyHref".
      String href = pageName + "?" + pageName;
      href += ".";
      href += "ViewTopologyHref";
      child = new CCHiddenField(this, name, href);
    }
    else
    {
      // Every name registered in registerChildren must be handled above; any other name is
      // rejected.
      throw new IllegalArgumentException("NewSuffixAgreementsPageView : "+
                                         "Invalid child name [" + name + "]");
    }

    return child;
  }

  // --- Class Methods ---

  /*
   * Takes the replica information from the replication servers
   * TripleAddRemoveModel stored in the default model.
   * Each group (masters, hubs, consumers) is in its own Option List
   * within the TripleAddRemoveModel.
   */

  /**
   * Create the available servers option list for a particular CCAddRemove
   */
  private OptionList createAvailableServersOptionList() {
    OptionList availableList = new OptionList();
    // The return value is ignored; the call is kept only for what it does to the topology cache.
    getTopologyCache();
    String id = getCurrentSupplierID();
    // This expects the replication servers model and add/remove view to be stored already; if the
    // model is missing, the calls below throw a NullPointerException.
    TripleAddRemoveModel modelServers =
      (TripleAddRemoveModel)getDefaultModel().getValue("ReplicationServersModel");
    TripleAddRemove addRemove =
      (TripleAddRemove)getDefaultModel().getValue("ReplicationServersAddRemove");
    OptionList selectedMasters = modelServers.getSelected1OptionList(addRemove);
    OptionList selectedHubs = modelServers.getSelected2OptionList(addRemove);
    OptionList selectedConsumers = modelServers.getSelected3OptionList(addRemove);

    // Check to see if the current supplier id corresponds to a master.
    // If it does then add all the other masters, then add all the hubs,
    // then add all the consumers.  Otherwise, if it is not a master
    // then add all the hubs in the list (except for the current if it
    // corresponds to a hub), and then add all the consumers.
    if (selectedMasters != null && isMaster(id, selectedMasters)) {
      // The current supplier is left out, so no agreement can point from a server to itself.
      addToList(selectedMasters, id, availableList, MASTER);
      
      if (selectedHubs != null)
        addToList(selectedHubs, availableList, HUB);
      
      if (selectedConsumers != null)
        addToList(selectedConsumers, availableList, CONSUMER);
    } else {
      if (selectedHubs != null)
        addToList(selectedHubs, id, availableList, HUB);
      
      if (selectedConsumers != null)
        addToList(selectedConsumers, availableList, CONSUMER);
    }

    return availableList;
  }

  private void addToList(OptionList source, String idToNotInclude,
                     OptionList destination, int type) {
    // We don't want to add the the value of the current Supplier Id
    
    for (int i = 0; i < source.size(); ++i) {
      Option op = source.get(i);
      // An option with a null value throws a NullPointerException here.
      if (!op.getValue().equals(idToNotInclude))
        addOption(op, destination, getI18n(), type);
    }
  }

  private void addToList(OptionList source, OptionList destination, int type) {
    for (int i = 0; i < source.size(); ++i) {
      addOption(source.get(i), destination, getI18n(), type);
    }
  }

  private void addOption(Option op, OptionList destination,
                         CCI18N i18n, int type) {
    String[] arg = { op.getLabel() };
    String label = null;
    
    // The type only picks the message key; the option value passes through unchanged, so
    // selections still carry the raw server id.
    if (type == MASTER)
      label = i18n.getMessage("newsuffixagreementspage.master", arg);
    else if (type == HUB)
      label = i18n.getMessage("newsuffixagreementspage.hub", arg);
    else if (type == CONSUMER)
      label = i18n.getMessage("newsuffixagreementspage.consumer", arg);
    else
      throw new IllegalArgumentException("Unknown type: " + type);
    
    destination.add(new CCOption(label, op.getValue()));
  }

  private boolean isMaster(String id, OptionList masters) {
    boolean isMaster = false;
    
    // The loop stops at the first match. A null id never matches, but a null option value throws a
    // NullPointerException.
    for (int i = 0; i < masters.size() && !isMaster; ++i) {
      isMaster = masters.get(i).getValue().equals(id);
    }
    
    return isMaster;
  }

  private String getCurrentSupplierID() {
    return (String)getDefaultModel().getValue("Supplier Id");
  }
  
}
