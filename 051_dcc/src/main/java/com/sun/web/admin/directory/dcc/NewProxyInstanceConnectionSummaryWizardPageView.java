/*
 * Builds the read-only summary page of the new proxy connection wizard from values the earlier
 * pages left in the shared model. Children are registered up front, but each label is built lazily
 * by createChild, which hands it to setLabelValue. setLabelValue picks a branch by child name and
 * fills only the value labels, mostly from the ConnectionHandler stored under "ActiveConnection"
 * and, for criteria, from raw model entries. Caption labels get no value here. The model must
 * already hold the connection handler when a value label is first created, which page one's Next
 * step arranges.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCOrderableListModel;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.orderablelist.CCOrderableList;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Iterator;
import java.util.Set;

/**
 * NewProxyInstanceConnectionSummaryWizardPageView populates the View Bean
 * properties for the Summary Page of the New Proxy Instance Connection Wizard.
 */
public class NewProxyInstanceConnectionSummaryWizardPageView extends
        RequestHandlingViewBase implements CCWizardPage, WizardPage,
        IViewBeanConstants {

    /**
     * Same string as the prefix of the message keys declared below.
     */
    public static final String SECTION = "newproxyinstanceconnectionsummarywizardpage";

    /**
     * Resolved once, when the class loads, by appending the JSP file name to the path that
     * ViewBeanUtils reports.
     */
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
            + "/NewProxyInstanceConnectionSummaryWizardPage.jsp";

    // Labels for web components
    public static final String CHILD_SUMMARY_NAME_LABEL = "SummaryNameLabel";

    public static final String CHILD_SUMMARY_NAME_VALUE_LABEL = "SummaryNameValueLabel";

    public static final String CHILD_SUMMARY_DESCRIPTION_LABEL = "SummaryDescriptionLabel";

    public static final String CHILD_SUMMARY_DESCRIPTION_VALUE_LABEL = "SummaryDescriptionValueLabel";

    public static final String CHILD_SUMMARY_CRITERIA_LABEL = "SummaryCriteriaLabel";

    public static final String CHILD_SUMMARY_CRITERIA_VALUE_LABEL = "SummaryCriteriaValueLabel";

    public static final String CHILD_SUMMARY_REQUEST_POLICIES_LABEL = "SummaryRequestPoliciesLabel";

    public static final String CHILD_SUMMARY_REQUEST_POLICIES_VALUE_LABEL = "SummaryRequestPoliciesValueLabel";

    public static final String CHILD_SUMMARY_RESOURCE_POLICIES_LABEL = "SummaryResourcePoliciesLabel";

    public static final String CHILD_SUMMARY_RESOURCE_POLICIES_VALUE_LABEL = "SummaryResourcePoliciesValueLabel";

    public static final String CHILD_SUMMARY_DATA_VIEWS_LABEL = "SummaryDataViewsLabel";

    public static final String CHILD_SUMMARY_DATA_VIEWS_VALUE_LABEL = "SummaryDataViewsValueLabel";

    public static final String CHILD_SUMMARY_ENABLED_LABEL = "SummaryEnabledLabel";

    public static final String CHILD_SUMMARY_ENABLED_VALUE_LABEL = "SummaryEnabledValueLabel";

    public static final String CHILD_SUMMARY_DATA_VIEW_AFFINITY_LABEL = "SummaryDataViewAffinityLabel";

    public static final String CHILD_SUMMARY_DATA_VIEW_AFFINITY_VALUE_LABEL = "SummaryDataViewAffinityValueLabel";

    /**
     * Message keys that setLabelValue resolves through the request's i18n lookup before putting
     * the text on a label.
     */
    public static final String MATCH_ALL_CRITERIA = "newproxyinstanceconnectionsummarywizardpage.summary.criteria.matchall";
    public static final String NO_POLICIES_APPLY = "newproxyinstanceconnectionsummarywizardpage.summary.policies.none";
    public static final String ALL_DATA_VIEWS_APPLY = "newproxyinstanceconnectionsummarywizardpage.summary.dataviews.all";
    public static final String NO_DATA_VIEWS_APPLY = "newproxyinstanceconnectionsummarywizardpage.summary.dataviews.none";

    /**
     * Unlike the other keys here, these two are put on the enabled label as they stand, with no
     * i18n lookup in this class.
     */
    public static final String CONNECTION_HANDLER_ENABLED = "newproxyinstanceconnectionsummarywizardpage.summary.enabled.true";
    public static final String CONNECTION_HANDLER_DISABLED = "newproxyinstanceconnectionsummarywizardpage.summary.enabled.false";

    public static final String DATA_VIEW_AFFINITY_ENABLED = "newproxyinstanceconnectionsummarywizardpage.summary.dataviewaffinity.true";
    public static final String DATA_VIEW_AFFINITY_DISABLED = "newproxyinstanceconnectionsummarywizardpage.summary.dataviewaffinity.false";

    static final String TRUE = "true";
    static final String FALSE = "false";

    // Jato Model
    private CCOrderableListModel _model = null;

    private CCOrderableList _orderedList = null;

    // Constructor
    public NewProxyInstanceConnectionSummaryWizardPageView(View parent,
            Model model) {
        // The page name comes from this class. The default model has to be set here because
        // setLabelValue later reads "ActiveConnection" and the criteria entries from it when
        // children are created.
        super(parent, ViewBeanUtils.getPageName(NewProxyInstanceConnectionSummaryWizardPageView.class));
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns the pagelet URL.
     * 
     * @return java.lang.String the pagelet URL.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Always returns null, so this page reports no error of its own.
     */
    public String getErrorMsg() {
        String errorMessage = null;

        return errorMessage;

    }

    /**
     * Register view bean children.
     */
    protected void registerChildren() {
        // Registers sixteen CCLabel children, as caption and value pairs. Every name registered
        // here must also be accepted by createChild, which throws for any other name.
        registerChild(CHILD_SUMMARY_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_NAME_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DESCRIPTION_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_REQUEST_POLICIES_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_REQUEST_POLICIES_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_RESOURCE_POLICIES_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_RESOURCE_POLICIES_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DATA_VIEWS_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DATA_VIEWS_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_ENABLED_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_ENABLED_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_CRITERIA_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_CRITERIA_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DATA_VIEW_AFFINITY_LABEL, CCLabel.class);
        registerChild(CHILD_SUMMARY_DATA_VIEW_AFFINITY_VALUE_LABEL,
                CCLabel.class);
    }

    /**
     * Create view bean children.
     * 
     * @param name
     *            the name of the child.
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        // Accepts exactly the sixteen registered names. Each one goes through setLabelValue, but
        // only the value names match a branch there, so caption labels keep their null value.
        if (name.equals(CHILD_SUMMARY_NAME_LABEL)
                || (name.equals(CHILD_SUMMARY_NAME_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_DESCRIPTION_LABEL))
                || (name.equals(CHILD_SUMMARY_CRITERIA_LABEL))
                || (name.equals(CHILD_SUMMARY_CRITERIA_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_REQUEST_POLICIES_LABEL))
                || (name.equals(CHILD_SUMMARY_REQUEST_POLICIES_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_RESOURCE_POLICIES_LABEL))
                || (name.equals(CHILD_SUMMARY_RESOURCE_POLICIES_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_DATA_VIEWS_LABEL))
                || (name.equals(CHILD_SUMMARY_DATA_VIEWS_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_ENABLED_LABEL))
                || (name.equals(CHILD_SUMMARY_ENABLED_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_DESCRIPTION_VALUE_LABEL))
                || (name.equals(CHILD_SUMMARY_DATA_VIEW_AFFINITY_LABEL))
                || (name.equals(CHILD_SUMMARY_DATA_VIEW_AFFINITY_VALUE_LABEL))) {
            // The label starts with a null value, and setLabelValue may replace it. If
            // setLabelValue sets nothing, the label renders empty.
            CCLabel label = new CCLabel(this, name, null);
            setLabelValue(name, label);
            child = label;

        } else {
            // Any name that was not registered ends here, so a misspelt child name fails at render
            // time.
            throw new IllegalArgumentException(
                    "NewProxyInstanceConnectionSummaryWizardPageView : Invalid child name ["
                            + name + "]");
        }
        return child;
    }

    /**
     * Fills one value label according to its child name. For name, description and both policy
     * names, a null value from the handler leaves the label empty rather than showing a
     * placeholder.
     */
    protected void setLabelValue(String name, CCLabel label) {

        // Fetched for every child, caption labels included. It is only used inside the value
        // branches.
        ConnectionHandler connection = getConnectionHandler();
        Model model = getDefaultModel();

        if (name.equals(CHILD_SUMMARY_DESCRIPTION_VALUE_LABEL)) {
            String description = connection.getDescription();
            if (description != null) {
                label.setValue(description);
            }
        } else if (name.equals(CHILD_SUMMARY_NAME_VALUE_LABEL)) {
            String connectionName = connection.getName();
            if (connectionName != null) {
                label.setValue(connectionName);
            }
        } else if (name.equals(CHILD_SUMMARY_CRITERIA_VALUE_LABEL)) {
            // A prebuilt criteria string under "CriteriaListString" takes priority over the page
            // two radio choice.
            String value = (String) model.getValue("CriteriaListString");
            if (value != null) {
                label.setValue(value);
            } else {

                // Fallback on the connections radio button from page two. Only the "all" option
                // produces the match-all message; any other value, or null, leaves the label
                // empty.
                String value2 = (String) model.getValue(NewProxyInstanceConnectionWizardPage2View.CHILD_CONNECTIONS_RADIO_BUTTON);
                if (value2 != null
                        && value2.equals("newproxyinstanceconnectionwizardpage2.connections.radio.all")) {
                    String message = ViewBeanUtils.get18N(getRequestContext())
                            .getMessage(MATCH_ALL_CRITERIA);
                    label.setValue(message);
                }
            }
        } else if (name.equals(CHILD_SUMMARY_REQUEST_POLICIES_VALUE_LABEL)) {

            String requestPolicyName = connection.getRequestFilteringPolicyName();
            if (requestPolicyName != null) {
                label.setValue(requestPolicyName);
            }

        } else if (name.equals(CHILD_SUMMARY_RESOURCE_POLICIES_VALUE_LABEL)) {
            String resourcePolicyName = connection.getResourceLimitingPolicyName();
            if (resourcePolicyName != null) {
                label.setValue(resourcePolicyName);
            }
        } else if (name.equals(CHILD_SUMMARY_DATA_VIEWS_VALUE_LABEL)) {
            // routeAll is tested first, so the "all data views" message wins even when a data view
            // set is also present.
            boolean routeAll = connection.getRouteToAllDataViews();
            Set dataViews = connection.getDataViews();
            if (routeAll) {
                String message = ViewBeanUtils.get18N(getRequestContext())
                        .getMessage(ALL_DATA_VIEWS_APPLY);
                label.setValue(message);
            } else if (dataViews != null) {
                // Joins the names in the set's iteration order, so {"a","b"} gives "a , b". An
                // empty set gives an empty string rather than the "none" message.
                StringBuffer str = new StringBuffer();
                Iterator iterator = dataViews.iterator();
                while (iterator.hasNext()) {
                    String s = (String) iterator.next();
                    if (s != null) {
                        str.append(s);
                        if (iterator.hasNext()) {
                            str.append(" , ");
                        }
                    }
                }
                label.setValue(str.toString());
            } else {
                // Reached only when routing to all data views is off and the handler returns no
                // set at all.
                String message = ViewBeanUtils.get18N(getRequestContext())
                        .getMessage(NO_DATA_VIEWS_APPLY);
                label.setValue(message);
            }
        } else if (name.equals(CHILD_SUMMARY_ENABLED_VALUE_LABEL)) {
            boolean enabled = connection.isEnabled();
            if (enabled) {

                label.setValue(CONNECTION_HANDLER_ENABLED);
            } else {
                label.setValue(CONNECTION_HANDLER_DISABLED);
            }
        } else if (name.equals(CHILD_SUMMARY_DATA_VIEW_AFFINITY_VALUE_LABEL)) {
            // Both affinity outcomes are resolved through i18n, unlike the enabled label above.
            boolean enabled = connection.getDataViewAffinity();
            if (enabled) {
                String message = ViewBeanUtils.get18N(getRequestContext())
                        .getMessage(DATA_VIEW_AFFINITY_ENABLED);
                label.setValue(message);
            } else {
                String message = ViewBeanUtils.get18N(getRequestContext())
                        .getMessage(DATA_VIEW_AFFINITY_DISABLED);
                label.setValue(message);
            }
        }
    }

    /**
     * Reads the handler under the same key as
     * NewProxyInstanceConnectionWizardImpl.ACTIVE_CONNECTION. Page one's onNextStep stores it
     * there.
     */
    protected ConnectionHandler getConnectionHandler() {
        // retrieve the connection handler from the model
        Model model = getDefaultModel();
        return (ConnectionHandler) model.getValue("ActiveConnection");

    }
}
