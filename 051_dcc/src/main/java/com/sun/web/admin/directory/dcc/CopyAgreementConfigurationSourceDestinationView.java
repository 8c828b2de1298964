/*
 * A wizard page where the user picks one source replication agreement and a destination: either
 * one suffix, or a set of agreements chosen in a three-column add/remove widget. Child views are
 * built lazily by name in createChild, and both dropdowns are filled from every agreement in the
 * topology cache, sorted by display text, with a placeholder option when there is nothing to list.
 * The add/remove model and the widget are stored in the default model, so selections carry over
 * between requests and the summary page can read them. getErrorMsg checks the selections, joins
 * every problem into one message and flags the source and destination labels that need attention.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CopyAgreementConfigurationSourceDestinationView extends
        AbstractWizardPage {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////

    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() +
            "/CopyAgreementConfigurationSourceDestination.jsp";

    /**
     * Prefix for every i18n key and every special option value this page builds, so all of them
     * share one resource section.
     */
    private static final String SECTION =
            "copyagreementconfigurationsourcedestination";

    // Child view names
    static final String CHILD_LABEL_SOURCE = "LabelSource";
    static final String CHILD_LABEL_DESTINATION = "LabelDestination";
    static final String CHILD_COMBOBOX_SOURCE = "ComboboxSource";
    static final String CHILD_ADDREMOVE = "AddRemove";
    /**
     * Also the default-model key holding the chosen radio value; createChild accepts any child
     * name that begins with it, reading a "1" or "2" after it as the option to show.
     */
    static final String CHILD_RADIO = "Radio";
    static final String CHILD_COMBOBOX_SUFFIXES = "ComboBoxSuffixes";

    // Model Property names
    static final String PROPERTY_ADD_REMOVE_MODEL = "PropertyAddRemoveModel";
    /**
     * Key under which createChild stores the TripleAddRemove widget itself, because reading the
     * selected list needs both the model and the widget.
     */
    static final String PROPERTY_ADD_REMOVE = "PropertyAddRemove";

    // Properties names and value for radio button strings above addremove
    static final String AGREEMENTS =
            SECTION + ".agreements";

    static final String SUFFIXES =
            SECTION + ".suffixes";

    /**
     * Placeholder that serves as both label and value when no agreements exist, so getErrorMsg can
     * detect it by plain string equality.
     */
    static final String NO_AGREEMENTS_AVAILABLE = 
            SECTION + ".noagreements";

    /**
     * Placeholder that serves as both label and value when no suffixes exist.
     */
    static final String NO_SUFFIXES =
            SECTION + ".nosuffixes";

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public CopyAgreementConfigurationSourceDestinationView(
            View parent,
            Model dataModel,
            String name) {
        super(parent,name);
        // The default model must be set before any child is created, because createChild reads and
        // writes it.
        setDefaultModel(dataModel);
        registerChildren();
    }

    public CopyAgreementConfigurationSourceDestinationView(
            View parent,
            Model dataModel) {
        // The page name is derived from this class.
        this(parent,
             dataModel,
             ViewBeanUtils.getPageName(CopyAgreementConfigurationSourceDestinationView.class));
    }

    ////////////////////////////////////////////////////////////////////////////
    // ContainerView methods
    ////////////////////////////////////////////////////////////////////////////

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    ////////////////////////////////////////////////////////////////////////////
    // RequestHandler methods
    ////////////////////////////////////////////////////////////////////////////

    public String getErrorMsg() {
        // Stays null when every check passes; otherwise each failure is appended, separated by a
        // backslash-n sequence.
        String errorMsg = null;
        CCI18N i18n = getI18n();

        // check if source agreement is valid
        String agreementID = (String) getDisplayFieldStringValue(CHILD_COMBOBOX_SOURCE);
        // Looks the chosen ID up among all agreements in the topology cache.
        AgreementCacheEntry agreement =
                ViewBeanUtils.getAgreementForID(agreementID, getTopologyCache().getAllAgreements());
        // The source label is flagged up front and cleared only when the source proves valid.
        setShowLabelError(CHILD_LABEL_SOURCE, true);
        // The placeholder is checked first, so it gets its own message rather than the not-found
        // one.
        if (agreementID.equals(NO_AGREEMENTS_AVAILABLE)) {
            String i18nKey =
                    SECTION + ".noagreements.error";
            errorMsg = i18n.getMessage(i18nKey);
        } else if (agreement == null) {
            String i18nKey =
                    SECTION + ".sourcenotfound.error";
            errorMsg = i18n.getMessage(i18nKey);
        } else {
            setShowLabelError(CHILD_LABEL_SOURCE, false);
        }

        // check if destination suffix/agreements selected
        CCRadioButton rb = (CCRadioButton)getChild(CHILD_RADIO);
        // The destination label starts cleared and is flagged only by a failing check below.
        setShowLabelError(CHILD_LABEL_DESTINATION, false);
        // Any radio value other than SUFFIXES, null included, is treated as agreements mode.
        if (SUFFIXES.equals(rb.getValue())) {
            String suffixValue = getDisplayFieldStringValue(CHILD_COMBOBOX_SUFFIXES);
            // Only the placeholder is rejected; any real suffix DN is accepted.
            if (NO_SUFFIXES.equals(suffixValue)) {
                String i18nKey =
                        SECTION + ".nosuffixesdefined.error";
                // Appended to a possible source error, so both problems are reported together.
                errorMsg = ViewBeanUtils.addToErrorMessage(
                        errorMsg, i18n.getMessage(i18nKey), "\\n");
                setShowLabelError(CHILD_LABEL_DESTINATION, true);
            }
        } else {
            TripleAddRemove addRemove = (TripleAddRemove)getChild(CHILD_ADDREMOVE);
            TripleAddRemoveModel model = addRemove.getModel();
            // A null selected list counts the same as an empty one.
            OptionList selectedOptions = model.getSelected1OptionList(addRemove);
            int size = 0;
            if (selectedOptions != null) {
                size = selectedOptions.size();
            }
            if (size == 0) {
                String i18nKey =
                        SECTION +
                            ".emptydestinationagreements.error";
                errorMsg = ViewBeanUtils.addToErrorMessage(
                        errorMsg, i18n.getMessage(i18nKey), "\\n");
                setShowLabelError(CHILD_LABEL_DESTINATION, true);
            } else {
                // check that source is not also in destination
                String selectedSourceAgreement =
                        (String)getDisplayFieldStringValue(CHILD_COMBOBOX_SOURCE);
                // A non-negative index means the source ID is also among the chosen destination
                // values. For example, source "A" with destinations "A" and "B" gives index 0, so
                // the message names A and both labels are flagged.
                int index = selectedOptions.getValueIndex(selectedSourceAgreement);
                if (index >= 0) {
                    // The label rather than the ID is passed as the message argument, so the user
                    // sees the readable name.
                    String display = selectedOptions.getValueLabel(selectedSourceAgreement);
                    String[] arg = { display };
                    String i18nKey =
                            SECTION + ".sourceindestination";
                    errorMsg = ViewBeanUtils.addToErrorMessage(
                            errorMsg, i18n.getMessage(i18nKey, arg), "\\n");
                    setShowLabelError(CHILD_LABEL_DESTINATION, true);
                    setShowLabelError(CHILD_LABEL_SOURCE, true);
                }
            }
        }
        return errorMsg;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////

    protected void registerChildren() {
        registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
        registerChild(CHILD_LABEL_SOURCE, CCLabel.class);
        registerChild(CHILD_LABEL_DESTINATION, CCLabel.class);
        registerChild(CHILD_COMBOBOX_SOURCE, CCDropDownMenu.class);
        registerChild(CHILD_COMBOBOX_SUFFIXES, CCDropDownMenu.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
    }

    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_SOURCE) ||
                name.equals(CHILD_LABEL_DESTINATION)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ADDREMOVE)) {
            // reuse the add/remove model kept in the default model, if any
            TripleAddRemoveModel model =
                    (TripleAddRemoveModel)getDefaultModel().getValue(
                            PROPERTY_ADD_REMOVE_MODEL);
            // The model is built only on first creation and then kept in the default model, so
            // later requests reuse it and keep the user's selections.
            if (model == null) {
                model = new TripleAddRemoveModel();
                model.setAvailableOptionList(
                        createAvailableAgreementsOptionList());
                model.setAvailableLabel(
                        SECTION + ".available.label");
                model.setSelectedLabel(
                        SECTION + ".selected.label");
                // These options are given as strings; "false" hides the move, add-all and
                // remove-all buttons.
                model.setShowMoveUpDownButtons("false");
                model.setShowAddAllButton("false");
                model.setShowRemoveAllButton("false");
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
            }
            child = new TripleAddRemove(this, model, name);
            // The widget is stored on every creation, so the stored reference always matches the
            // current one.
            getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
        } else if (name.startsWith(CHILD_RADIO)) { // Radio1, Radio2
            // The last chosen option is stored under CHILD_RADIO; with nothing stored, AGREEMENTS
            // is preselected.
            String modelValue = (String) getDefaultModel().getValue(CHILD_RADIO);
            if (modelValue == null) {
                modelValue = AGREEMENTS;
            }

            OptionList options = null;
            // Every radio child is bound to the field name CHILD_RADIO whatever name was asked
            // for, so Radio1 and Radio2 carry one shared value.
            CCRadioButton rb = new CCRadioButton(this, CHILD_RADIO, null);
            // For example, "Radio1" gives "1" and plain "Radio" gives "", which leaves options
            // null.
            String index = name.substring(CHILD_RADIO.length());
            if ("1".equals(index)) {
                // one option
                options = new OptionList(new String[] { SUFFIXES }, new String[] { SUFFIXES });
            } else if ("2".equals(index)) {
                // one option
                options = new OptionList(new String[] { AGREEMENTS }, new String[] { AGREEMENTS });
            } else if (index.length() > 0) {
                // Any other suffix, such as "Radio3", is rejected.
                throw new IllegalStateException("Unknown index: " + index);
            }
            rb.setOptions(options);
            rb.setValue(modelValue);
            child = rb;
        } else if (name.equals(CHILD_COMBOBOX_SOURCE)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(createComboSourceOptionList());
        } else if (name.equals(CHILD_COMBOBOX_SUFFIXES)) {
            CCDropDownMenu combo = new CCDropDownMenu(this, name, null);
            OptionList options = createComboSuffixesOptionList();
            combo.setOptions(options);
            child = combo;
        } else {
            // Names not handled above are rejected.
            throw new IllegalArgumentException(
                    "CopyAgreementConfigurationSourceDestinationView : " +
                    "Invalid child name [" + name + "]");
        }
        return child;
    }

    private OptionList createComboSourceOptionList() {
        OptionList options = createAvailableAgreementsOptionList();
        // The placeholder keeps the dropdown non-empty and lets getErrorMsg recognise the case.
        if (options.size() == 0) {
            options.add(new CCOption(NO_AGREEMENTS_AVAILABLE,
                                     NO_AGREEMENTS_AVAILABLE,
                                     false));
        }
        return options;
    }

    private OptionList createAvailableAgreementsOptionList() {
        OptionList options = new OptionList();
        // The TreeSet sorts display strings and drops duplicates, and the map pairs each display
        // with its ID. If two agreements share a display, only one option remains and the map
        // keeps the ID of the later one in iteration order.
        SortedSet agreementDisplays = new TreeSet();
        Map hm = new HashMap();
        for (Iterator it = getTopologyCache().getAllAgreements().iterator(); it.hasNext(); ) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            String agreementID = ViewBeanUtils.getAgreementID(agreement);
            String display = ViewBeanUtils.getAgreementDisplay(agreement, getI18n());
            agreementDisplays.add(display);
            hm.put(display, agreementID);
        }
        for (Iterator it = agreementDisplays.iterator(); it.hasNext(); ) {
            String display = (String)it.next();
            // The label is the display text and the value is the agreement ID, which is what
            // getErrorMsg and the source lookup compare against.
            options.add(new CCOption(display, (String)hm.get(display), false));
        }
        return options;
    }

    private OptionList createComboSuffixesOptionList() {
        OptionList options = new OptionList();
        // The TreeSet sorts the suffix DNs and collapses duplicates, so several agreements on one
        // suffix give a single option.
        SortedSet suffixes = new TreeSet();
        for (Iterator it = getTopologyCache().getAllAgreements().iterator(); it.hasNext(); ) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            String suffixDN = agreement.getReplica().getSuffix().getDN();
            suffixes.add(suffixDN);
        }
        for (Iterator it = suffixes.iterator(); it.hasNext(); ) {
            String suffixDN = (String)it.next();
            // The DN serves as both label and value.
            options.add(new CCOption(suffixDN, suffixDN, false));
        }
        // With no agreements there are no suffixes either, so the placeholder is added.
        if (options.size() == 0) {
            options.add(new CCOption(NO_SUFFIXES,
                                     NO_SUFFIXES,
                                     false));
        }
        return options;
    }

}
