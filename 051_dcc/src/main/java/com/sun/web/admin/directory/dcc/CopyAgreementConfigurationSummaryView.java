/*
 * Builds the read-only summary step of the copy-agreement wizard from values that the earlier
 * pages left in the shared default model. beginComponentDisplay fills three text fields: the
 * source agreement's display text; the destination, either a suffix message or the sorted labels
 * of the selected agreements joined by HTML line breaks; and four copy or do-not-copy lines for
 * schedule, partial replication, window size and group size. When partial copy is chosen, the
 * single cached inline alert is turned into a warning. getErrorMsg always returns null, so this
 * page never blocks the wizard.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CopyAgreementConfigurationSummaryView extends
        AbstractWizardPage {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////

    private CCAlertInline _alert;

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
            "/CopyAgreementConfigurationSummary.jsp";

    private static final String SECTION = "copyagreementconfigurationsummary";
    // Child view names
    static final String CHILD_LABEL = "Label";
    static final String CHILD_TEXT = "Text";
    private static final String CHILD_ALERT = "SummaryAlert";

    /**
     * These numbers are appended to CHILD_TEXT to address each summary field; for example, SOURCE
     * gives "Text1".
     */
    static final int SOURCE = 1;
    static final int DESTINATION = 2;
    static final int AGREEMENT_SETTINGS = 3;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public CopyAgreementConfigurationSummaryView(
            View parent,
            Model dataModel,
            String name) {
        super(parent,name);
        setDefaultModel(dataModel);
        registerChildren();
    }

    public CopyAgreementConfigurationSummaryView(
            View parent,
            Model dataModel) {
        this(parent,
             dataModel,
             ViewBeanUtils.getPageName(CopyAgreementConfigurationSummaryView.class));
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
        // Nothing is entered on this page, so there is nothing to validate.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    // View methods
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {

        // retrieve values from model to display in fields
        Model defaultModel = getDefaultModel();
        CCI18N i18n = getI18n();

        // source
        String sourceID = (String)defaultModel.getValue(
                CopyAgreementConfigurationSourceDestinationView.CHILD_COMBOBOX_SOURCE);
        // The source ID is read under the source page's dropdown name and resolved against the
        // agreements in the session's topology cache.
        AgreementCacheEntry agreement = ViewBeanUtils.getAgreementForID(sourceID, getAllAgreements());
        String display = ViewBeanUtils.getAgreementDisplay(agreement, i18n);
        setDisplayFieldValue(CHILD_TEXT + SOURCE, display);

        // destination
        // note we sort the results to display in Text2
        String destination = "";
        String radioValue = (String)defaultModel.getValue(
                CopyAgreementConfigurationSourceDestinationView.CHILD_RADIO);
        // In suffix mode the chosen DN becomes the argument of one message; any other radio value,
        // null included, takes the agreements branch.
        if (CopyAgreementConfigurationSourceDestinationView.SUFFIXES.equals(radioValue)) {
            String suffix =
                    (String)defaultModel.getValue(
                            CopyAgreementConfigurationSourceDestinationView.CHILD_COMBOBOX_SUFFIXES);
            String[] arg = { suffix };
            String i18nKey = SECTION + ".destinationsuffixes";
            destination = i18n.getMessage(i18nKey, arg);
        } else {
            // Both the model and the widget were stored by the source page's createChild, and the
            // selected list is read through the pair.
            TripleAddRemoveModel model = (TripleAddRemoveModel)getDefaultModel().
                    getValue(CopyAgreementConfigurationSourceDestinationView.PROPERTY_ADD_REMOVE_MODEL);
            TripleAddRemove addRemove = (TripleAddRemove)getDefaultModel().
                    getValue(CopyAgreementConfigurationSourceDestinationView.PROPERTY_ADD_REMOVE);
            OptionList selectedOptions = model.getSelected1OptionList(addRemove);
            // The TreeSet sorts the labels and collapses duplicate labels.
            TreeSet sortedDestinationAgreements = new TreeSet();
            for (int i = 0; i < selectedOptions.size(); i++) {
                sortedDestinationAgreements.add(selectedOptions.get(i).getLabel());
            }
            for (Iterator it = sortedDestinationAgreements.iterator(); it.hasNext();) {
                Object current = it.next();
                // "<br/>" separates entries and is not added after the last one; for example,
                // labels B and A give "A<br/>B".
                if (it.hasNext()) {
                    destination += current + "<br/>";
                } else {
                    destination += current;
                }
            }
        }
        setDisplayFieldValue(CHILD_TEXT + DESTINATION, destination);

        // agreement settings
        boolean copySchedule = "true".equals(defaultModel.getValue(
                "Schedule"));
        // Each flag counts as true only when the stored value equals the string "true"; null or
        // any other value selects the do-not-copy message.
        String agreementSettings;
        if (copySchedule) {
            agreementSettings = i18n.getMessage(SECTION + ".copyschedule");
        } else {
            agreementSettings = i18n.getMessage(SECTION + ".donotcopyschedule");
        }
        boolean copyPartial = "true".equals(defaultModel.getValue(
                "ReplicatedAttributes"));
        if (copyPartial) {
            // Each later setting is appended after a line break, so the field always shows four
            // lines.
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".copypartial");
        } else {
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".donotcopypartial");
        }
        boolean copyWindowSize = "true".equals(defaultModel.getValue(
                "WindowSize"));
        if (copyWindowSize) {
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".copywindowsize");
        } else {
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".donotcopywindowsize");
        }
        boolean copyGroupSize = "true".equals(defaultModel.getValue(
                "GroupSize"));
        if (copyGroupSize) {
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".copygroupsize");
        } else {
            agreementSettings += "<br/>" + i18n.getMessage(SECTION + ".donotcopygroupsize");
        }
        setDisplayFieldValue(CHILD_TEXT + AGREEMENT_SETTINGS, agreementSettings);

        // alert
        CCAlertInline alert = getAlert();
        // Without partial copy, the value, summary and detail are all set to null.
        alert.setValue(getAlertValue(copyPartial));
        alert.setSummary(getAlertSummary(copyPartial));
        alert.setDetail(getAlertDetail(copyPartial));

        // The superclass is called only after the fields are set, so it works with the values just
        // filled in.
        super.beginComponentDisplay(event);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////

    protected void registerChildren() {
        // Registers Label0 to Label2 and Text0 to Text2.
        for (int i = 0; i < 3; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
            registerChild(CHILD_TEXT + i, CCStaticTextField.class);
        }
        registerChild(CHILD_ALERT, CCAlertInline.class);
    }

    @Override
    protected View createChild(String name) {
        View child = null;
        // Matching is by prefix, so any Label or Text name creates a field whatever number follows
        // it.
        if (name.startsWith(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
            // getAlert returns the cached instance, so the child and the alert configured during
            // display are the same object.
            child = getAlert();
        } else {
            throw new IllegalArgumentException(
                    "CopyAgreementConfigurationSummary : " +
                    "Invalid child name [" + name + "]");
        }
        return child;
    }

    private Set getAllAgreements() {
        // The cache is read from the session attribute "Topology Cache".
        TopologyCache cache = (TopologyCache)getSession().getAttribute(
                "Topology Cache");
        Set allAgreements = cache.getAllAgreements();
        return allAgreements;
    }

    private CCAlertInline getAlert() {
        // Created once and then reused for as long as this view instance lives.
        if (_alert == null) {
            _alert = new CCAlertInline(this, CHILD_ALERT, null);
        }
        return _alert;
    }

    /**
     * Returns "warning" only for partial copy and null otherwise; the summary and detail helpers
     * below follow the same rule.
     */
    private String getAlertValue(boolean copyPartial) {
        String v = null;
        if (copyPartial) {
            v = "warning";
        }
        return v;
    }

    private String getAlertSummary(boolean copyPartial) {
        String v = null;
        if (copyPartial) {
            v = getI18n().getMessage(SECTION + ".alertpartial.summary");
        }
        return v;
    }

    private String getAlertDetail(boolean copyPartial) {
        String v = null;
        if (copyPartial) {
            v = getI18n().getMessage(SECTION + ".alertpartial.detail");
        }
        return v;
    }

}
