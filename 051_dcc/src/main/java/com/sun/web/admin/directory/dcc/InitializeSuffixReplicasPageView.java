/*
 * A wizard page where the user picks which replicas of the chosen suffix to initialize, using a
 * triple add/remove widget. The suffix DN comes from "SuffixCombobox" in the shared default model,
 * and any earlier choice comes from InitializeSuffixWizardImpl.SELECTED_REPLICAS. The widget model
 * and view are stored back in the default model so they survive re-creation of the page. The
 * summary page reads them back from there as well. Each option's label is a localized replica
 * description, and its value is the replica ID. getErrorMsg then resolves each selected ID against
 * the topology cache and checks it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class InitializeSuffixReplicasPageView extends AbstractWizardPage {

  private static final String PAGELET_URL =
          ViewBeanUtils.getJSPPath() + "/InitializeSuffixReplicasPage.jsp";

  private static final String SECTION = "initializesuffixreplicas";

  static final String CHILD_LABEL_SUFFIX = "SuffixLabel";
  static final String CHILD_LABEL_REPLICAS = "ReplicasLabel";
  static final String CHILD_SUFFIXDN = "SuffixDN";
  static final String CHILD_ADDREMOVE = "AddRemove";

  /**
   * These are default-model keys. InitializeSuffixSummaryPageView reads both of them to get the
   * selected replica IDs and labels.
   */
  static final String PROPERTY_ADD_REMOVE_MODEL = "PropertyAddRemoveModel";
  static final String PROPERTY_ADD_REMOVE = "PropertyAddRemove";

  public InitializeSuffixReplicasPageView(View parent, Model model,
          String name) {
    super(parent, name);
    setDefaultModel(model);
    // Only the child names and classes are registered here. The instances are built lazily by
    // createChild.
    registerChildren();
  }

  public InitializeSuffixReplicasPageView(View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(
            InitializeSuffixReplicasPageView.class));
  }

  public String getPageletUrl() {
    return PAGELET_URL;
  }

  /**
   * Returns null when the selection is valid. An empty selection gives a single message. Otherwise
   * the message of each failing replica is joined using the two-character sequence backslash-n as
   * the separator.
   */
  public String getErrorMsg() {
    String errorMsg = null;

    TripleAddRemove addRemove = (TripleAddRemove) getChild(CHILD_ADDREMOVE);
    TripleAddRemoveModel model = addRemove.getModel();
    OptionList options = model.getSelected1OptionList(addRemove);
    int size = 0;
    // A null option list is treated like an empty one, so it yields the empty-selection message.
    if(options != null)
       size = options.size();
    if(size == 0) {
        errorMsg = getI18n().getMessage(SECTION+".emptydestinationsuffixes");
    }
    else {
       for(int i = 0;i < size; i++) {
          String err = getErrorMessageForReplica(options.getValue(i),
                                                 options.get(i).getLabel());
          if(err != null)
               errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, err, "\\n");
       }
    }
    // The replicas label is shown in error state whenever any message was produced.
    setShowLabelError(CHILD_LABEL_REPLICAS, errorMsg != null);
    return errorMsg;
  }

  public void beginComponentDisplay(DisplayEvent event)
          throws ModelControlException {
         // The DN field is refreshed from the default model on every display, not only when the
         // child is created.
         setDisplayFieldValue(CHILD_SUFFIXDN, getSuffixDN());
         super.beginComponentDisplay(event);
  }

  protected void registerChildren() {
          registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
          registerChild(CHILD_LABEL_SUFFIX, CCLabel.class);
          registerChild(CHILD_LABEL_REPLICAS, CCLabel.class);
          registerChild(CHILD_SUFFIXDN, CCStaticTextField.class);
  }

  protected View createChild(String name) {
    View child = null;

    if (name.equals(CHILD_LABEL_SUFFIX) || name.equals(CHILD_LABEL_REPLICAS))
      child = new CCLabel(this, name, null);
    else if(name.equals(CHILD_SUFFIXDN))
      child = new CCStaticTextField(this, name, null);
     else if (name.equals(CHILD_ADDREMOVE)) {
      // If a widget model is already stored, it is reused so the user's earlier moves between
      // lists are kept. The option lists are built only on first creation.
      TripleAddRemoveModel model =
              (TripleAddRemoveModel) getDefaultModel().getValue(
              PROPERTY_ADD_REMOVE_MODEL);
      if (model == null) {
        model = new TripleAddRemoveModel();
        model.setSelected1OptionList(createPreselectedOptionList());
        model.setAvailableOptionList(createAvailableReplicasOptionList());
        model.setAvailableLabel(SECTION+".available.label");
        model.setSelected1Label(SECTION+".selected.label");
        model.setShowMoveUpDownButtons("false");
        model.setShowAddAllButton("false");
        model.setShowRemoveAllButton("false");
        getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
      }
      child = new TripleAddRemove(this, model, name);
      // The view itself is also stored, because getSelected1OptionList needs it when the summary
      // page reads the selection.
      getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
    } else {
            // Any name not registered in registerChildren ends here.
            ViewBeanUtils.debug("InitializeSuffixReplicasPageView.createChild invalid child"+name);
            throw new IllegalArgumentException("InitializeSuffixReplicasPageView : Invalid child name ["+ name +"]");
    }
    return child;
  }

  /**
   * Lists the replicas of the current suffix that are neither preselected nor hosted on an ADS
   * server, sorted by label. The result is an empty list when no suffix matches the DN. Labels key
   * the HashMap, so two replicas with identical labels collapse into one option that carries the
   * ID put last.
   */
  private OptionList createAvailableReplicasOptionList() {
    OptionList options = new OptionList();
    SuffixCacheEntry suffix = ViewBeanUtils.getSuffixCacheEntryForDn(getSuffixDN(),
                                  getTopologyCache().getAllSuffixes());
    if(suffix != null) {
      Iterator it = suffix.getReplicas().iterator();
      TreeSet displays = new TreeSet();
      HashMap hm = new HashMap();
      while(it.hasNext()) {
        ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();

        // Membership uses the equality of the replica objects held in the preselected set.
        if( (!getPreselectedReplicas().contains(replica) ) &&
             (!ViewBeanUtils.isADSServer(replica.getServer()))) { 
              /* Exclude preselected replicas
               * Do not display ADS replicas.
               */
             String l = getLabel(replica, getI18n());
             displays.add(l);
             String id = ViewBeanUtils.getReplicaID(replica);
             hm.put(l, id);
        }
      }
      // The TreeSet gives alphabetical order by label. The map then supplies each label's replica
      // ID as the option value.
      it = displays.iterator();
      while(it.hasNext()) {
        String l = (String)it.next();
        options.add(l, (String)hm.get(l));
      }
    }
    return options;
  }

  /**
   * Builds the starting contents of the selected list, using the same label-sorted, label-keyed
   * approach as the available list.
   */
  private OptionList createPreselectedOptionList() {
    OptionList options = new OptionList();
    Iterator it = getPreselectedReplicas().iterator();
    TreeSet displays = new TreeSet();
    HashMap hm = new HashMap();
    while(it.hasNext()) {
      ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
      String l = getLabel(replica, getI18n());
      displays.add(l);
      String id = ViewBeanUtils.getReplicaID(replica);
      hm.put(l, id);
    }
    it = displays.iterator();
    while(it.hasNext()) {
      String l = (String)it.next();
      options.add(l, (String)hm.get(l));
    }
    return options;
  }

  /**
   * When nothing is stored, a new empty set is returned on each call and is not saved into the
   * model.
   */
  private Set getPreselectedReplicas() {
    Set replicas = (Set)getDefaultModel().getValue(InitializeSuffixWizardImpl.SELECTED_REPLICAS);
    if(replicas == null)
      replicas = new HashSet();
    return replicas;
  }

  /**
   * Message arguments are the host display and the entry count, for example {"h1:389", "1200"}. An
   * unreplicated replica gets the "notreplicated" key. A replicated one gets "initialized" only
   * when getState() returns 5, and "notinitialized" otherwise.
   */
  static String getLabel(ReplicaCacheEntry replica, CCI18N i18n) {
        String l;
        String args[] = {ViewBeanUtils.getHostDisplay(replica.getServer(), i18n), 
                         String.valueOf(replica.getEntryCount())};
        if (ViewBeanUtils.isReplicated(replica)) {
            int state = replica.getState();
            if (state == 5)
                l = i18n.getMessage("initializesuffixreplicas.initialized", args);
            else
                l = i18n.getMessage("initializesuffixreplicas.notinitialized", args);
        } else
            l = i18n.getMessage("initializesuffixreplicas.notreplicated", args);

        return l;
  }

  /**
   * The checks run in a fixed order, and the first failing one sets the message. The replica
   * lookup comes first, so server is non-null in every later branch. The last two checks apply
   * only to agreement-based initialization.
   */
  private String getErrorMessageForReplica(String replicaID, String label) {
      String errorMsg = null;

      ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID,
                                              getTopologyCache().getAllReplicas());
      DSServerCacheEntry server = null;
      if(replica != null)
        server = replica.getServer();
      if (replica == null) {
         errorMsg = getI18n().getMessage("initializesuffixreplicas.replicanotfound.error",
                                      new String[] {label});
      }
      else if(!ViewBeanUtils.isServerRunning(server, false, getSession()))  {
        errorMsg = getI18n().getMessage("initializesuffixreplicas.servernotrunning.error",
                                new String[] {ViewBeanUtils.getHostDisplay(server, getI18n())});
      }
      else if(!ViewBeanUtils.isServerAccessible(server)) {
        errorMsg = getI18n().getMessage("initializesuffixreplicas.servernotaccessible.error",
                                new String[] {ViewBeanUtils.getHostDisplay(server, getI18n())});
      }
      else if(ViewBeanUtils.isOrphanServer(server)) {
        errorMsg = getI18n().getMessage("initializesuffixreplicas.serverorphan.error",
                                new String[] {ViewBeanUtils.getHostDisplay(server, getI18n())});
      }
      else if(useAgreements() && !ViewBeanUtils.isReplicated(replica)) {
        errorMsg = getI18n().getMessage("initializesuffixreplicas.notreplicated.error",
                                        new String[] {label});
      }
      else if(useAgreements() && ViewBeanUtils.getIncomingAgreements(replica).size() == 0) {
        errorMsg = getI18n().getMessage("initializesuffixreplicas.noincomingagreements.error",
                                        new String[] {label});
      }
      return errorMsg;
    }

  private String getSuffixDN() {
    return (String)getDefaultModel().getValue("SuffixCombobox");
  }

  /**
   * Compares the "MethodRadio" value with the message key of the agreement option. Any other
   * value, including null, means LDIF initialization.
   */
  private boolean useAgreements() {
    return
    "initializesuffixmethodpage.agreementinitialization".equals(getDefaultModel().getValue("MethodRadio"));
  }

}
