/*
 * Builds the first wizard page, where the user chooses a suffix and an initialization method: LDIF
 * import or agreements. The suffix combo lists cached suffixes with at least one non-ADS replica,
 * labelled by replication status and sorted by label. The chosen DN is kept under CHILD_COMBOBOX,
 * the key the LDIF and agreements pages read. The radio defaults to LDIF, and the combo is
 * preselected from SELECTED_SUFFIX_DN only while the model holds no value.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class InitializeSuffixMethodPageView extends AbstractWizardPage {

	private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/InitializeSuffixMethodPage.jsp";

	private static final String SECTION = "initializesuffixmethodpage";

	static final String CHILD_LABEL_SUFFIX = "SuffixLabel";

	static final String CHILD_LABEL_METHOD = "MethodLabel";

	static final String CHILD_COMBOBOX = "SuffixCombobox";

	static final String CHILD_RADIO = "MethodRadio";

	static final String LDIF_INITIALIZATION = SECTION + ".ldifinitialization";

	static final String AGREEMENT_INITIALIZATION = SECTION + ".agreementinitialization";

	/**
	 * Labels and values are the same message keys, so the stored radio value is the key itself.
	 */
	final OptionList OPTIONS = new OptionList(new String[] { LDIF_INITIALIZATION, AGREEMENT_INITIALIZATION },
			new String[] { LDIF_INITIALIZATION, AGREEMENT_INITIALIZATION });

	static final String NO_SUFFIXES_AVAILABLE = SECTION + ".nosuffixesavailable";

	public InitializeSuffixMethodPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		registerChildren();
	}

	public InitializeSuffixMethodPageView(View parent, Model model) {
		this(parent, model, ViewBeanUtils.getPageName(InitializeSuffixMethodPageView.class));
	}

	public String getPageletUrl() {
		return PAGELET_URL;
	}

	public String getErrorMsg() {
		String errorMsg = null;
		getI18n();
		String suffixDN = getDisplayFieldStringValue(CHILD_COMBOBOX);
		// The sentinel is the only option when no suffix qualified, so picking it means there is
		// nothing to initialize.
		if (NO_SUFFIXES_AVAILABLE.equals(suffixDN))
			errorMsg = getI18n().getMessage(SECTION + ".nosuffixes.error");

		setShowLabelError(CHILD_LABEL_SUFFIX, (errorMsg != null));
		return errorMsg;
	}

	// CHILDREN

	protected void registerChildren() {
		registerChild(CHILD_RADIO, CCRadioButton.class);
		registerChild(CHILD_LABEL_METHOD, CCLabel.class);
		registerChild(CHILD_LABEL_SUFFIX, CCLabel.class);
		registerChild(CHILD_COMBOBOX, CCDropDownMenu.class);
	}

	protected View createChild(String name) {

		View child = null;
		if (name.equals(CHILD_LABEL_METHOD) || name.equals(CHILD_LABEL_SUFFIX)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_RADIO)) {
			String v = null;
			// A null initial value leaves the model's existing choice in place; LDIF is used only
			// when nothing was chosen yet.
			if (getDefaultModel().getValue(CHILD_RADIO) == null)
				v = LDIF_INITIALIZATION;
			child = new CCRadioButton(this, name, v);
			((CCRadioButton) child).setOptions(OPTIONS);
		} else if (name.equals(CHILD_COMBOBOX)) {
			child = new CCDropDownMenu(this, name, null);
			((CCDropDownMenu) child).setOptions(createComboOptions());
			// preselect a value
			if (getDefaultModel().getValue(CHILD_COMBOBOX) == null)
				((CCDropDownMenu) child).setValue(getPreselectedSuffixDN());
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	private OptionList createComboOptions() {
		OptionList options = new OptionList();

		// put the suffix in a treeset
		Iterator it = getTopologyCache().getAllSuffixes().iterator();
		TreeSet suffixLabels = new TreeSet();
		HashMap hmSuffixDNs = new HashMap();
		while (it.hasNext()) {
			SuffixCacheEntry suffix = (SuffixCacheEntry) it.next();
			boolean oneReplicated = false;
			boolean oneNotReplicated = false;
			boolean oneNotADS = false;

			// go through the replicas to check their status
			Iterator it2 = suffix.getReplicas().iterator();
			// The scan ends early once both a replicated and an unreplicated replica are seen; by
			// then oneNotADS is already true.
			while (it2.hasNext() && (!oneReplicated || !oneNotReplicated)) {
				ReplicaCacheEntry rep = (ReplicaCacheEntry) it2.next();
				// ignore ADS servers
				if (!ViewBeanUtils.isADSServer(rep.getServer())) {
					oneNotADS = true;
					if (ViewBeanUtils.isReplicated(rep))
						oneReplicated = true;
					else
						oneNotReplicated = true;
				}
			}

			// get the label that goes with this suffix
			String[] arg = { suffix.getDN() };
			String l;
			// Example: replicas R1 replicated and R2 not gives the "mixed" label. All non-ADS
			// replicas replicated gives "replicated". A suffix with only ADS replicas gets
			// "notreplicated" but is skipped below.
			if (oneReplicated && !oneNotReplicated)
				l = getI18n().getMessage(SECTION + ".replicated", arg);
			else if (oneReplicated && oneNotReplicated)
				l = getI18n().getMessage(SECTION + ".mixed", arg);
			else
				l = getI18n().getMessage(SECTION + ".notreplicated", arg);

			// we do not show the suffix if there are only ADS servers
			if (oneNotADS) {
				suffixLabels.add(l);
				hmSuffixDNs.put(l, suffix.getDN());
			}
		}

		it = suffixLabels.iterator();
		while (it.hasNext()) {
			String l = (String) it.next();

			options.add(l, (String) hmSuffixDNs.get(l));
		}

		// Adds a sentinel so the combo is never empty; getErrorMsg checks for this value.
		if (options.size() == 0)
			options.add(NO_SUFFIXES_AVAILABLE, NO_SUFFIXES_AVAILABLE);

		return options;
	}
	
	private String getPreselectedSuffixDN() {
		String suffixDN = (String) getDefaultModel().getValue(InitializeSuffixWizardImpl.SELECTED_SUFFIX_DN);
		return suffixDN;
	}
}
