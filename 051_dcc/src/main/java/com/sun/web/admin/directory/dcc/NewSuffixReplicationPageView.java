/*
 * Wizard page for choosing how the new suffix is replicated: none, a new topology, extending an
 * existing one, or cloning another suffix. beginComponentDisplay offers the "extend" option only
 * when a replicated replica in the topology cache already has the DN entered on the information
 * page. The drop-down lists other replicated suffixes and is built once per view instance. A
 * placeholder entry is shown when there are none, and getErrorMsg rejects a clone choice that
 * points at that placeholder.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NewSuffixReplicationPageView extends AbstractWizardPage {
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                            "/NewSuffixReplicationPage.jsp";
  private static final String SECTION = "newsuffixreplicationpage";

  // Child names
  static final String CHILD_RADIO = "ReplicationRadio";
  static final String CHILD_COMBOBOX = "ReplicationCombobox";

  /**
   * Built on first use and kept for this view's lifetime; it is not rebuilt if the topology
   * changes.
   */
  private OptionList _comboOptionList;

  // Options
  static final String NO_REPLICATION =
    SECTION + ".noreplication";
  static final String NEW_REPLICATION_TOPOLOGY =
    SECTION + ".newtopology";
  static final String EXTEND_REPLICATION_TOPOLOGY =
    SECTION + ".existingtopology";
  static final String CLONE_REPLICATION =
    SECTION + ".clonereplication";
  /**
   * Placeholder value used when no replicated suffix can be cloned; getErrorMsg tests for it.
   */
  static final String NO_EXISTING_TOPOLOGY =
    "newsuffixreplicationpage.noexistingtopology";

  /**
   * Option values equal their label keys, because each constant is SECTION plus the same suffix as
   * the matching label string.
   */
  final OptionList RADIO_OPTIONS = new OptionList(
    new String[] { NO_REPLICATION,
                   NEW_REPLICATION_TOPOLOGY,
                   CLONE_REPLICATION },
    new String[] { "newsuffixreplicationpage.noreplication",
                   "newsuffixreplicationpage.newtopology",
                   "newsuffixreplicationpage.clonereplication" });

  final OptionList RADIO_OPTIONS_EXTEND_TOPOLOGY = new OptionList(
    new String[] { NO_REPLICATION,
                   NEW_REPLICATION_TOPOLOGY,
                   EXTEND_REPLICATION_TOPOLOGY,
                   CLONE_REPLICATION },
    new String[] { "newsuffixreplicationpage.noreplication",
                   "newsuffixreplicationpage.newtopology",
                   "newsuffixreplicationpage.existingtopology",
                   "newsuffixreplicationpage.clonereplication" });

  // Constructors
  public NewSuffixReplicationPageView(View parent, Model model, String name) {
    super(parent, name);
    setDefaultModel(model);
    registerChildren();
  }

  public NewSuffixReplicationPageView(View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(NewSuffixReplicationPageView.class));
  }

  public String getPageletUrl() { return PAGELET_URL; }

  public String getErrorMsg() {
    String errorMsg = null;
    CCI18N i18n = getI18n();

    CCRadioButton rb = (CCRadioButton) getChild(CHILD_RADIO);
    // Only the clone choice is validated; every other choice returns null.
    if (CLONE_REPLICATION.equals(rb.getValue())) {
      CCDropDownMenu menu = (CCDropDownMenu) getChild(CHILD_COMBOBOX);
      if (NO_EXISTING_TOPOLOGY.equals(menu.getValue())) {
        errorMsg = i18n.getMessage(SECTION + ".notopologytocloneerror");
      }
    }
    return errorMsg;
  }

  public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
    CCRadioButton rb = (CCRadioButton) getChild(CHILD_RADIO);
    // Options are chosen again on every display, because the suffix DN from the information page
    // can change between visits.
    if (isSuffixReplicated()) {
      rb.setOptions(RADIO_OPTIONS_EXTEND_TOPOLOGY);
    } else {
      rb.setOptions(RADIO_OPTIONS);
    }

    CCDropDownMenu menu = (CCDropDownMenu) getChild(CHILD_COMBOBOX);
    OptionList list = getComboOptionList();
    menu.setOptions(list);
  
    // Called after both option lists are set, so the parent display pass sees them.
    super.beginComponentDisplay(event);
  }

  protected void registerChildren() {
    registerChild(CHILD_RADIO, CCRadioButton.class);
    registerChild(CHILD_COMBOBOX, CCDropDownMenu.class);
  }

  protected View createChild(String name) {
    View child = null;
    
    if (name.equals(CHILD_RADIO)) {
      CCRadioButton rb = new CCRadioButton(this, name, null);
      // Defaults to no replication only when the model holds no earlier choice, so a previous
      // selection is kept.
      if (getDefaultModel().getValue(CHILD_RADIO) == null) {
        rb.setValue(NO_REPLICATION);
      }
      child = rb;
    } else if (name.equals(CHILD_COMBOBOX)) {
      CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
      child = menu;
    } else {
      throw new IllegalArgumentException("NewSuffixReplicationPageView : Invalid child name [" + name + "]");
    }
    
    return child;
  }

  private OptionList getComboOptionList() {
    if (_comboOptionList == null) {
      _comboOptionList = new OptionList();
      SortedSet suffixes = new TreeSet();
      Set allSuffixes = getTopologyCache().getAllSuffixes();
      Iterator it = allSuffixes.iterator();
      while (it.hasNext()) {
        SuffixCacheEntry suffix = (SuffixCacheEntry) it.next();
        Set replicas = suffix.getReplicas();
        boolean isReplicated = false;
        Iterator it2 = replicas.iterator();
        // A suffix counts as replicated as soon as one of its replicas is; the inner loop stops
        // there.
        while (it2.hasNext() && !isReplicated) {
          ReplicaCacheEntry replica = (ReplicaCacheEntry) it2.next();
          isReplicated = ViewBeanUtils.isReplicated(replica);
        }
        // The suffix being created is excluded. The TreeSet sorts the remaining DNs and drops
        // duplicates.
        if (isReplicated && !ViewBeanUtils.areDNsEqual(suffix.getDN(), getSuffixDN())) {
          suffixes.add(suffix.getDN());
        }
      }

      it = suffixes.iterator();
      while (it.hasNext()) {
        String suffixDn = (String) it.next();
        _comboOptionList.add(new CCOption(suffixDn, suffixDn));
      }

      // When nothing qualifies, the placeholder becomes the only entry, so the menu is never
      // empty.
      if (_comboOptionList.size() == 0) {
        _comboOptionList.add(new CCOption(NO_EXISTING_TOPOLOGY, NO_EXISTING_TOPOLOGY));
      }
    }
    return _comboOptionList;
  }

  // Local helper methods
  private boolean isSuffixReplicated() {
    // True only if a replicated replica's suffix DN equals the DN stored by
    // NewSuffixInformationPageView; the scan stops at the first match.
    boolean found = false;
    String suffixDN = (String) getDefaultModel().getValue(NewSuffixInformationPageView.SUFFIX_DN);
    Iterator it = getTopologyCache().getAllReplicas().iterator();
    while (it.hasNext() && !found) {
      ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
      if (ViewBeanUtils.isReplicated(replica)) {
        found = ViewBeanUtils.areDNsEqual(suffixDN, replica.getSuffix().getDN());
      }
    }
    return found;
  }

  private String getSuffixDN() {
    return (String) getDefaultModel().getValue(NewSuffixInformationPageView.SUFFIX_DN);
  }
}
