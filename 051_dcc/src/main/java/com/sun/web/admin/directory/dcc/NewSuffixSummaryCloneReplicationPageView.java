package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Summary page of the new suffix wizard when the suffix is cloned
 * with replication.
 */
public class NewSuffixSummaryCloneReplicationPageView extends AbstractWizardPage {

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                              "/NewSuffixSummaryCloneReplicationPage.jsp";
    private static final String SECTION =
        "newsuffixsummaryclonereplicationpage";

    // Child names
    static final String CHILD_LABEL   = "SummaryCloneReplicationPageLabel";
    static final String CHILD_TEXT    = "SummaryCloneReplicationPageText";
    static final String CHILD_BUTTON  = "SummaryCloneReplicationPageButton";
    private static final String CHILD_HIDDEN_MODEL_ID =
        "SummaryCloneReplicationHiddenModelID";
    private static final String CHILD_HIDDEN_TOPOLOGY_HREF =
        "SummaryCloneReplicationHiddenTopologyHref";

    static final int SUFFIX   = 1;
    static final int DESTINATION     = 2;
    static final int SUFFIX_SETTINGS = 3;
    static final int DATABASE        = 4;
    static final int DATA            = 5;

    /**
     * Constructor.
     * @param parent Parent view
     * @param model Model associated with this view bean
     * @param name Name of the view bean
     */
    public NewSuffixSummaryCloneReplicationPageView(View parent,
                                                    Model model,
                                                    String name)
    {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Constructor.
     * @param parent Parent view
     * @param model Model associated with this view bean
     */
    public NewSuffixSummaryCloneReplicationPageView(View parent,
                                                    Model model)
    {
        this(parent, model, ViewBeanUtils.getPageName(
                                NewSuffixSummaryCloneReplicationPageView.class));
    }

    public String getPageletUrl() { return PAGELET_URL; }

    /**
     * Returns the error message of this page.
     * @return null, this page has no error message
     */
    public String getErrorMsg() { return null; }

    /**
     * Begin display.
     * @param event Display event
     * @exception ModelControlException If failed to begin component display
     */
    public void beginComponentDisplay(DisplayEvent event) throws
        ModelControlException {
        Model defaultModel = getDefaultModel();
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

        // Set the suffix DN
        CCStaticTextField text = (CCStaticTextField)getChild(CHILD_TEXT + SUFFIX);
        String suffixDn = getDNText();
        text.setValue(suffixDn);

        // Set the destination
        String clonedSuffix = (String)defaultModel.getValue(
            "ReplicationCombobox");
        // When cloning, the destination shown is the suffix chosen in the replication combobox.
        String destination = clonedSuffix;
        text = (CCStaticTextField)getChild(CHILD_TEXT + DESTINATION);
        text.setValue(destination);


        // Set the suffix settings
        boolean useDefaultSettings =
            ("newsuffixsettingsclonereplicationpage.usedefault").equals(
                defaultModel.getValue("SettingsCloneReplicationRadio"));
        String suffixSettings = null;
        if (useDefaultSettings) {
            suffixSettings = getDefaultSettingsText(i18n);
        } else {
            suffixSettings = getCopiedSettings(i18n);
        }
        text = (CCStaticTextField)getChild(CHILD_TEXT + SUFFIX_SETTINGS);
        text.setValue(suffixSettings);

        // Set the database location
        setDisplayFieldValue(CHILD_TEXT + DATABASE,
            NewSuffixSummaryReplicationPageView.getDatabaseLocationText(i18n,
                defaultModel, getTopologyCache()));

        // Set the data
        setDisplayFieldValue(CHILD_TEXT + DATA, defaultModel.getValue(
            "data message"));

        // Field values are set before the superclass display begins, so the page renders with
        // them.
        super.beginComponentDisplay(event);
    }

    /**
     * Handles the summary page button: stores the model in the session
     * and forwards to the parent view bean.
     * @param event Request invocation event
     * @exception ServletException If servlet exception occurs
     * @exception IOException If input output exception occurs
     */
    public void handleSummaryCloneReplicationPageButtonRequest(
        RequestInvocationEvent event) throws ServletException, IOException {
        // The model is stored in the session under its own "Model Id" value, so the parent view
        // bean can find it again after the forward.
        String modelID = (String)getDefaultModel().getValue("Model Id");
        getSession().setAttribute(modelID, getDefaultModel());
        // Marks the model as stored before forwarding; the flag is set only after the session
        // attribute exists.
        getDefaultModel().setValue("Model Set", "Set");
        getParentViewBean().forwardTo(event.getRequestContext());
    }

    /**
     * Registers the children in the pagelet view.
     */
    protected void registerChildren() {
        // Registers indexes 0 through DATA, so six labels and six text fields exist, even though
        // only indexes 1 to 5 are given values in beginComponentDisplay.
        for (int i=0; i <= DATA; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
            registerChild(CHILD_TEXT + i, CCStaticTextField.class);
        }
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_MODEL_ID, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_TOPOLOGY_HREF, CCHiddenField.class);
    }

    /**
     *  Creates child.
     * @param name of child
     * @return View Child view
     */
    protected View createChild(String name) {
        View child = null;

        // Prefix matching lets one branch build every numbered label; CHILD_LABEL and CHILD_TEXT
        // must stay free of each other's prefix or a child would get the wrong type.
        if (name.startsWith(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_MODEL_ID)) {
            child = new CCHiddenField(this, name,
                getDefaultModel().getValue("Model Id"));
        } else if (name.equals(CHILD_HIDDEN_TOPOLOGY_HREF)) {
            String pageName = ViewBeanUtils.getPageName(ClonedTopologyViewBean.class);
            // Builds a link that invokes ViewTopologyHref on the cloned topology page, e.g.
            // "Page?Page.ViewTopologyHref" when the page name is "Page".
            String href = pageName + "?" + pageName + ".ViewTopologyHref";
            child = new CCHiddenField(this, name, href);
        } else {
            // Any name not registered here fails fast, so a new child must be added both here and
            // in registerChildren.
            throw new IllegalArgumentException(
                "NewSuffixSummaryCloneReplicationPageView : Invalid child name [" +
                name + "]");
        }
        return child;
    }

    private String getDefaultSettingsText(CCI18N i18n) {
         // Add the default settings text
        return i18n.getMessage(SECTION + ".defaultsettings");
    }

    /**
     * Builds the copied-settings text: a first line naming the cloned suffix, then one line each
     * for indexes, cache size and mod DN, stating whether each is copied.
     */
    private String getCopiedSettings(CCI18N i18n) {
        // Get the label for the cloned suffix
        String clonedSuffix = (String)getDefaultModel().getValue(
            "ReplicationCombobox");
        String[] arg = {clonedSuffix};
        String suffixSettings = i18n.getMessage(SECTION + ".copysettings", arg);

        // Add the rest of the settings
        Model defaultModel = getDefaultModel();
        // Comparing "true" with equals keeps a null or missing checkbox value from throwing and
        // treats it as unchecked.
        boolean copyIndexes = "true".equals(defaultModel.
            getValue("SettingsCloneReplicationCheckboxIndexes"));
        if (copyIndexes) {
            // Each setting is appended after a "<br/>", so the text holds one line per setting and
            // is meant to be rendered as HTML.
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copyindexes");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopyindexes");
        }
        boolean copyCacheSize = "true".equals(defaultModel.
            getValue("SettingsCloneReplicationCheckboxDatabaseCache"));
        if (copyCacheSize) {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copycachesize");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopycachesize");
        }
        boolean copyModDn = "true".equals(defaultModel.
            getValue("SettingsCloneReplicationCheckboxModDN"));
        if (copyModDn) {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".copymoddn");
        } else {
            suffixSettings = suffixSettings + "<br/>" +
                i18n.getMessage(SECTION + ".donotcopymoddn");
        }
        return suffixSettings;
    }

    /**
     * Returns the suffix DN.
     * @return The suffix DN.
     */
    protected String getDNText() {
        return (String)getDefaultModel().getValue(
            "InformationSuffixDN");
    }
}
