/*
 * Builds the wizard page where the user picks, for each destination replica selected earlier in an
 * add/remove list, the source replica to initialize it from. The property sheet is generated once
 * as XML, with one label and one drop-down per replica. The drop-down name is recorded under
 * SOURCE_COMBO_NAME plus the replica ID, and its option list is stored under the row index. The
 * sheet model and the option map are both cached in the default model, so later instances reuse
 * them. createChild attaches the cached options to each combo, and getErrorMsg reads the choices
 * back through the same name mapping to validate them.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InitializeSuffixAgreementsPageView extends AbstractWizardPage {

	private CCPropertySheetModel _propertySheetModel;

	/**
	 * Maps a row index as a string (for example "0") to that row's OptionList; filled by
	 * appendComboRow when the sheet is built, or fetched lazily from the default model in
	 * createChild.
	 */
	private Map _hmOptions;

	private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/InitializeSuffixAgreementsPage.jsp";

	private static final String SECTION = "initializesuffixagreements";

	static final String CHILD_PROPERTY_SHEET = "AgreementsPropertySheet";

	static final String CHILD_SUFFIXDN = "SuffixDN";

	static final String SOURCE_COMBO = "AgreementsSourceCombo";

	static final String SOURCE_COMBO_NAME = "AgreementsSourceComboName";

	static final String DO_NOT_INITIALIZE = SECTION + ".donotinitialize";

	static final String NO_SOURCES = SECTION + ".nosources";

	static final String PROPERTY_PROPERTY_SHEET_MODEL = "property property sheet";

	private final String PROPERTY_OPTIONS = "property options";

	/**
	 * The default model must be set before registerChildren, because registering builds or fetches
	 * the property sheet model from it.
	 */
	public InitializeSuffixAgreementsPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		registerChildren();
	}

	public InitializeSuffixAgreementsPageView(View parent, Model model) {
		this(parent, model, ViewBeanUtils.getPageName(InitializeSuffixAgreementsPageView.class));
	}

	public String getPageletUrl() {
		return PAGELET_URL;
	}

	/**
	 * Returns null when the choices are valid; otherwise it joins every problem found, separated
	 * by "\\n": disabled agreements, no source chosen at all, and replicas that are both source
	 * and destination.
	 */
	public String getErrorMsg() {
		String errorMsg = null;
		boolean oneToInitialize = false;
		// Go through all destination replicas and check that the source is
		// OK
		// and that there is no disabled agreement
		ArrayList ids = getReplicaIDs();
		Iterator it = ids.iterator();
		ArrayList sourceIDs = new ArrayList();
		while (it.hasNext()) {
			String id = (String) it.next();
			// get the string from the combo box
			String comboName = (String) getPropertySheetModel().getValue(SOURCE_COMBO_NAME + id);
			// The first lookup yields the combo name for this replica; the second yields its
			// selection, which is either a source replica ID or one of the two sentinel keys.
			String v = (String) getPropertySheetModel().getValue(comboName);
			if (!DO_NOT_INITIALIZE.equals(v) && !NO_SOURCES.equals(v)) {
				// we are going to initialize
				oneToInitialize = true;

				sourceIDs.add(v);

				ReplicaCacheEntry source = ViewBeanUtils.getReplicaForID(v, getTopologyCache().getAllReplicas());
				ReplicaCacheEntry dest = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
				// If either ID no longer resolves in the topology cache, no agreement check is
				// made for that pair.
				if ((dest != null) && (source != null)) {
					// get the connection between source and dest
					AgreementCacheEntry agreement = null;
					Iterator it2 = source.getAgreements().iterator();
					// Takes the first outgoing agreement of the source whose target server is the
					// destination's server, compared by reference with ==.
					while (it2.hasNext() && (agreement == null)) {
						AgreementCacheEntry ag = ((AgreementCacheEntry) it2.next());
						if (ag.getTargetServer() == dest.getServer())
							agreement = ag;
					}

					// if there is an agreement make sure it is enabled.
					if ((agreement != null) && (!ViewBeanUtils.isAgreementEnabled(agreement))) {
						String[] args = { ViewBeanUtils.getReplicaDisplay(source, getI18n()),
								ViewBeanUtils.getReplicaDisplay(dest, getI18n()) };
						errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, getI18n().getMessage(
								SECTION + ".agreementdisabled.error", args), "\\n");
					}
				}
			}
		}

		// When every row holds a sentinel, no agreement error can have been collected, so this
		// assignment only replaces null.
		if (!oneToInitialize) {
			// No replica to initialize with
			errorMsg = getI18n().getMessage(SECTION + ".nochosensources.error");
		}

		ArrayList labels = getReplicaLabels();
		// collect the replicas that are chosen as a source while also being
		// initialized themselves
		String sSourceAndDestination = "";
		// ids and labels are read from the same selected option list, so index i refers to the
		// same replica in both. Example: A chooses B as source and B chooses A, so sourceIDs is
		// [B, A]; both are being initialized and both get reported as "labelA,labelB".
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			if (sourceIDs.contains(id)) {
				String comboName = (String) getPropertySheetModel().getValue(SOURCE_COMBO_NAME + id);
				Object v = getPropertySheetModel().getValue(comboName);
				// Only a replica that is itself being initialized counts; one that is a source but
				// left at a sentinel is not reported.
				if (!DO_NOT_INITIALIZE.equals(v) && !NO_SOURCES.equals(v)) {
					if (sSourceAndDestination.length() != 0)
						sSourceAndDestination = sSourceAndDestination + ",";
					sSourceAndDestination = sSourceAndDestination
							+ ((String) (labels.get(i)));
				}
			}
		}

		if (sSourceAndDestination.length() != 0) {
			errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, getI18n().getMessage(SECTION + ".sourceanddestination.error",
					new String[] { sSourceAndDestination }), "\\n");
		}

		return errorMsg;
	}

	public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
		// set the suffix dn
		setDisplayFieldValue(CHILD_SUFFIXDN, getSuffixDN());
		super.beginComponentDisplay(event);
	}

	// CHILDREN

	protected void registerChildren() {
		registerChild(CHILD_PROPERTY_SHEET, SimplePropertySheet.class);
		// The first call builds the sheet model from generated XML, so the sheet's own children
		// are known before createChild is asked for them.
		getPropertySheetModel().registerChildren(this);
	}

	/**
	 * Accepts the sheet itself and any name the sheet model supports; any other name throws
	 * IllegalArgumentException.
	 */
	protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_PROPERTY_SHEET)) {
			child = new SimplePropertySheet(this, getPropertySheetModel(), name);
		} else if (getPropertySheetModel().isChildSupported(name)) {
			child = getPropertySheetModel().createChild(this, name);
			if (name.startsWith(SOURCE_COMBO)) {
				// get the options
				String id = name.substring(SOURCE_COMBO.length());

				// _hmOptions is still null when the sheet model came from the default model rather
				// than being built in this instance.
				if (_hmOptions == null)
					_hmOptions = (Map) getDefaultModel().getValue(PROPERTY_OPTIONS);
				OptionList options = (OptionList) _hmOptions.get(id);

				((CCDropDownMenu) child).setOptions(options);
			}
		} else {
			throw new IllegalArgumentException("InitializeSuffixAgreementsPageView : Invalid child name [" + name
					+ "]");
		}
		return child;
	}

	/**
	 * Resolves the model in three steps: the field, then the copy cached in the default model,
	 * then a new build from XML.
	 */
	private CCPropertySheetModel getPropertySheetModel() {
		if (_propertySheetModel == null) {
			_propertySheetModel = (CCPropertySheetModel) getDefaultModel().getValue(PROPERTY_PROPERTY_SHEET_MODEL);
		}

		if (_propertySheetModel == null) {
			HashMap hmValues = new HashMap();
			_hmOptions = new HashMap();
			// getXmlForPropertySheet fills hmValues and _hmOptions as side effects; the collected
			// values can only be applied once the model exists.
			_propertySheetModel = new CCPropertySheetModel(getXmlForPropertySheet(hmValues, _hmOptions));
			// hash map containing all values
			Iterator it = hmValues.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				_propertySheetModel.setValue(key, hmValues.get(key));
			}

			// Caching both objects lets a later view over the same default model skip the rebuild
			// and keep the user's selections.
			getDefaultModel().setValue(PROPERTY_PROPERTY_SHEET_MODEL, _propertySheetModel);
			getDefaultModel().setValue(PROPERTY_OPTIONS, _hmOptions);
		}

		return _propertySheetModel;
	}

	private String getSuffixDN() {
		return (String) getDefaultModel().getValue(InitializeSuffixMethodPageView.CHILD_COMBOBOX);
	}

	private ArrayList getReplicaIDs() {
		ArrayList replicaIDs = new ArrayList();
		// property add remove
		TripleAddRemoveModel model = (TripleAddRemoveModel) getDefaultModel().getValue(
				"PropertyAddRemoveModel");
		TripleAddRemove addRemove = (TripleAddRemove) getDefaultModel().getValue(
				"PropertyAddRemove");
		// The order of this list fixes the row order used for combo names, option keys and labels.
		OptionList selectedOptions = model.getSelected1OptionList(addRemove);
		for (int i = 0; i < selectedOptions.size(); i++) {
			replicaIDs.add(selectedOptions.getValue(i));
		}

		return replicaIDs;
	}

	private ArrayList getReplicaLabels() {
		ArrayList replicaLabels = new ArrayList();
		// property add remove
		TripleAddRemoveModel model = (TripleAddRemoveModel) getDefaultModel().getValue(
				"PropertyAddRemoveModel");
		TripleAddRemove addRemove = (TripleAddRemove) getDefaultModel().getValue(
				"PropertyAddRemove");
		OptionList selectedOptions = model.getSelected1OptionList(addRemove);
		for (int i = 0; i < selectedOptions.size(); i++) {
			replicaLabels.add(selectedOptions.get(i).getLabel());
		}

		return replicaLabels;
	}

	/**
	 * Emits the sheet as one spanning property that holds an HTML table, written with &lt; so the
	 * markup survives the XML. It produces a suffix row, a header row and one row per selected
	 * replica. hmValues receives the label message keys for the sheet.
	 */
	private String getXmlForPropertySheet(Map hmValues, Map hmOptions) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append("<!DOCTYPE propertysheet SYSTEM ").append(
				"\"com_sun_web_ui/dtd/propertysheet.dtd\">\n").append("<propertysheet>\n");

		buffer.append("<section name=\" \">\n");

		buffer
				.append("<property span=\"true\">\n").append(
						"&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");

		// appends the Suffix row
		buffer
				.append("&lt;tr>\n&lt;td valign=\"middle\" align=\"left\">\n").append(
						"<cc name=\"LabelSuffixDN\" tagclass=\"com.sun.web.ui.taglib.html.CCLabelTag\" >\n").append(
						"<attribute name = \"styleLevel\" value = \"2\"/>\n").append("</cc>\n&lt;/td>\n");
		hmValues.put("LabelSuffixDN", SECTION + ".suffix.label");
		buffer.append("&lt;td valign=\"middle\" align=\"left\" style=\"padding-left:10px\">\n").append(
				"<cc name=\"SuffixDN\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >\n").append(
				"<attribute name=\"escape\" value=\"true\"/>\n").append("</cc>\n").append("&lt;/td>\n&lt;/tr>\n");

		// appends the destination and source header row
		buffer
				.append("&lt;tr>\n&lt;td valign=\"middle\" align=\"left\" style=\"padding-top:10px\">\n").append(
						"<cc name=\"LabelDestination\" tagclass=\"com.sun.web.ui.taglib.html.CCLabelTag\" >\n").append(
						"<attribute name = \"styleLevel\" value = \"2\"/>\n").append("</cc>\n&lt;/td>\n");
		hmValues.put("LabelDestination", SECTION + ".destinationservers");
		buffer
				.append("&lt;td valign=\"middle\" align=\"left\" style=\"padding-top:10px;padding-left:10px\">\n")
				.append(
						"<cc name=\"LabelSource\" tagclass=\"com.sun.web.ui.taglib.html.CCLabelTag\" >\n").append(
						"<attribute name = \"styleLevel\" value=\"2\"/>\n").append("</cc>\n&lt;/td>\n&lt;/tr>\n");
		hmValues.put("LabelSource", SECTION + ".sourceservers");

		ArrayList ids = getReplicaIDs();
		ArrayList labels = getReplicaLabels();
		for (int i = 0; i < ids.size(); i++) {
			appendComboRow((String) ids.get(i), (String) labels.get(i), buffer, hmValues, hmOptions, i);
		}
		buffer.append("&lt;/table>\n").append("</property>\n").append("</section>\n").append("</propertysheet>\n");

		return buffer.toString();
	}

	/**
	 * id is the row index used in the child names; replicaID is what links the row back to the
	 * getErrorMsg lookups.
	 */
	private void appendComboRow(String replicaID, String replicaLabel, StringBuffer buffer, Map hmValues, Map hmOptions,
			int id) {

		// append the destination row
		buffer
				.append("&lt;tr>\n&lt;td valign=\"middle\" align=\"left\" style=\"padding-top:10px\">\n")
				.append(
						"<cc name=\"LabelDestination" + id
								+ "\" tagclass=\"com.sun.web.ui.taglib.html.CCLabelTag\" >\n").append(
						"<attribute name = \"styleLevel\" value = \"3\"/>\n").append("</cc>\n&lt;/td>\n");
		hmValues.put("LabelDestination" + id, replicaLabel);
		// append the combo box
		buffer.append(
				"&lt;td valign=\"middle\" align=\"left\" style=\"padding-top:10px;padding-left:10px\">\n").append(
				"<cc name=\"" + SOURCE_COMBO + id + "\" tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\" >\n")
				.append("<attribute name = \"title\" value = \"" + SECTION + ".sourceservers" + "\"/>\n").append(
						"</cc>\n&lt;/td>\n&lt;/tr>\n");
		// For example, the replica in row 0 maps to "AgreementsSourceCombo0".
		hmValues.put(SOURCE_COMBO_NAME + replicaID, SOURCE_COMBO + id);

		// get the potential sources for the replica
		ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID, getTopologyCache().getAllReplicas());
		OptionList options = new OptionList();
		// The TreeSet sorts the offered labels alphabetically, and hm maps each label back to its
		// replica ID. Two sources with identical labels collapse into one option carrying the ID
		// put last.
		TreeSet displays = new TreeSet();
		HashMap hm = new HashMap();
		if (replica != null) {
			Set agreements = ViewBeanUtils.getIncomingAgreements(replica);
			Iterator it = agreements.iterator();
			while (it.hasNext()) {
				AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
				ReplicaCacheEntry sourceReplica = agreement.getReplica();

				// Only source replicas holding at least one entry are offered.
				if (sourceReplica.getEntryCount() > 0) {
					String l = InitializeSuffixReplicasPageView.getLabel(sourceReplica, getI18n());
					displays.add(l);
					String sourceId = ViewBeanUtils.getReplicaID(sourceReplica);
					hm.put(l, sourceId);
				}
			}

			it = displays.iterator();
			while (it.hasNext()) {
				String l = (String) it.next();
				options.add(l, (String) hm.get(l));
			}
		}

		// A replica with no usable source gets only NO_SOURCES. Otherwise DO_NOT_INITIALIZE is
		// appended after the sorted sources, so it is not the first option.
		if (options.size() == 0)
			options.add(NO_SOURCES, NO_SOURCES);
		else
			options.add(DO_NOT_INITIALIZE, DO_NOT_INITIALIZE);

		hmOptions.put(String.valueOf(id), options);
	}
}
