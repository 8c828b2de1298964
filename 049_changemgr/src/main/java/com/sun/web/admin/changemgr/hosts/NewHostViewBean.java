/*
 * Builds and handles a form page for adding a host under the current group: it registers child
 * views, builds each one on demand in createChild, and lays them out in a two-section property
 * sheet. The LoadProps handler reads the chosen profile's template attributes, fetches the
 * parameters of the archive named there, stores their labels and defaults in the ICHostModel and
 * adds one override field per parameter to the sheet. The Save handler reads the form fields and
 * only the overridden parameter values, then asks the target manager to create the host. The host
 * model stays shared across these requests until a successful save or a cancel removes it.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.archive.ICArchiveManager;
import com.sun.ichange.client.archive.ICArchiveParam;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetFormButton;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.html.CCOverrideTextFieldTag;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.taglib.wizard.CCTextFieldWizardTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCOverrideTextField;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Enumeration;
import java.util.Properties;

public class NewHostViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME        = "NewHost";
    public static final String DEFAULT_DISPLAY_URL  = "/jsp/hosts/NewHost.jsp";

    public static final String CHILD_BREADCRUMB     = "BreadCrumb";
    public static final String CHILD_PAGEHELP       = "PageHelp";
    public static final String CHILD_ALERT          = "Alert";
    public static final String CHILD_HOST           = "Host";
    public static final String CHILD_PROPERTYSHEET  = "PropertySheet";
    public static final String CHILD_SAVE           = "Save";
    public static final String CHILD_CANCEL         = "Cancel";
    public static final String CHILD_NAME           = "HostName";
    public static final String CHILD_MACADDRESS     = "MacAddress";
    public static final String CHILD_PLATFORMGROUP  = "PlatformGroup";
    public static final String CHILD_AGENTPORT      = "AgentPort";
    public static final String CHILD_PROFILE        = "Profile";
    public static final String CHILD_LOADPROPS      = "LoadProps";
    public static final String PARAM_PREFIX         = "Params";

    /**
     * Filled from the target manager the first time the AgentPort child is built; stays null when
     * that lookup throws.
     */
    String defaultAgentPort   = null;
    boolean getDefaultAgentPortAttempted = false;

    /**
     *
     * Constructor for the NewHostViewBean
     *
     */

    public NewHostViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     *
     * Register the child view objects.
     *
     */

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,
                      CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
                      StaticTextField.class);
        registerChild(CHILD_ALERT,
                      com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_HOST,
                      HiddenField.class);
        registerChild(CHILD_PROPERTYSHEET,
                      CCPropertySheet.class);
        registerChild(CHILD_SAVE,
                      CCButton.class);
        registerChild(CHILD_CANCEL,
                      CCButton.class);
        registerChild(CHILD_NAME,
                      TextField.class);
        registerChild(CHILD_MACADDRESS,
                      TextField.class);
        registerChild(CHILD_PLATFORMGROUP,
                      StaticTextField.class);
        registerChild(CHILD_AGENTPORT,
                      TextField.class);
        registerChild(CHILD_PROFILE,
                      CCTextFieldWizard.class);
        registerChild(CHILD_LOADPROPS,
                      CCButton.class);
    }

    /**
     *
     * Create child view objects.
     *
     * @param name Name of child view.
     *
     */

    protected View createChild(String name) {
        // Child names are compared one at a time; any name starting with PARAM_PREFIX is treated
        // as an archive parameter field, and names that match no case fall through to the
        // superclass.
        if (name.equals(CHILD_BREADCRUMB)) {
            // Retrieve CCBreadCrumb.
            CCBreadCrumbModel breadCrumbModel = new CCBreadCrumbModel();
            // The breadcrumb is tied to the "Group" path, the same key that handleSaveRequest
            // later uses to find the target container.
            BreadCrumb.init(this, breadCrumbModel, "Group", "breadcrumb.title");
            return new CCBreadCrumb(this, breadCrumbModel, name);
        }

        if (name.equals(CHILD_PAGEHELP)) {
            // Retrieve pageHelp static text field.
            return new StaticTextField(this, name, "hosts.actionPage.createHost");
        }

        if (name.equals(CHILD_ALERT)) {
            // Retrieve Alert.
            return createAlertFromPageSession(this, CHILD_ALERT);
        }

        if (name.equals(CHILD_HOST)) {
            // Retrieve host hidden field.
            return new HiddenField(this, name, "");
        }

        if (name.equals(CHILD_PROPERTYSHEET)) {
            // Retrieve PropertySheet.
            CCPropertySheetModel ccPropertySheetModel = getPropertySheetModel();
            initPropertySheetModel(ccPropertySheetModel);
            return new CCPropertySheet(this, ccPropertySheetModel, name);
        }

         if (name.equals(CHILD_SAVE)) {
            // Creating the Save button also registers one CCOverrideTextField child per archive
            // label in the host model, so the Params-prefixed names looked up by getChild in
            // handleSaveRequest are registered children.
            registerParams();
            // Retrieve Save button.
            return new CCButton(this, name, "hosts.button.add");
        }

        if (name.equals(CHILD_CANCEL)) {
            // Retrieve Cancel button.
            return new CCButton(this, name, "hosts.button.cancel");
        }

        if (name.equals(CHILD_NAME)) {
            // Retrieve host name text field.
            return new TextField(this, name, null);
        }

       if (name.equals(CHILD_MACADDRESS)) {
           // Retrieve mac address text field.
           return new TextField(this, name, null);
        }

        if (name.equals(CHILD_PLATFORMGROUP)) {
            // Retrieve platform group static text field.
            return new StaticTextField(this, name, "sun4u");
        }

        if (name.equals(CHILD_AGENTPORT)) {
            // Retrieve agent port TextField.
            if (!getDefaultAgentPortAttempted) {
                try {
                    // Any ICAPIException is only traced, so the page still renders with an agent
                    // port field that has no default.
                    defaultAgentPort = getTargetManager().getDefaultAgentPort();

                } catch (ICAPIException icApiEx) {
                    // can't do much.
                    Debug.trace1("Error initializing agent port.", icApiEx);
                }
            }
            return new TextField(this, name, defaultAgentPort);
        }

        if (name.equals(CHILD_PROFILE)) {
            // Retrieve Profile wizard field.
            return new CCTextFieldWizard(this, name, null,
                                         "hosts.button.browse",
                                         "../files/LocalBrowse");
        }

        if (name.equals(CHILD_LOADPROPS)) {
            // Retrieve button.
            return new CCButton(this, name, "hosts.button.load");
        }

        // For the child "Paramsdisk" the archive key is "disk"; a missing or empty archive value
        // becomes "global.text.none", and a non-null template value for that key replaces either
        // one.
        if (name.startsWith(PARAM_PREFIX)) {
            String archiveName = getArchiveChildName(name);
            ICHostModel model = getHostModel();
            String value = model.getArchiveValues().getProperty(archiveName);
            if (value == null || value.equals("")) {
                value = "global.text.none";
            }
            // support for template parameter
            String pv = model.getTemplate(archiveName);
            if (pv != null) {
                value = pv;
            }
            return new CCOverrideTextField(this, name, value, "");
        }
        return super.createChild(name);
    }

    /**
     *
     * Load params from archive.
     *
     *
     * @param event Request invocation event.
     */
    public void handleLoadPropsRequest(RequestInvocationEvent event)
    throws ICAPIException {
        // The profile name typed or browsed in the wizard field selects the template whose
        // attributes drive parameter loading.
        String templateName = (String) getDisplayFieldStringValue(CHILD_PROFILE);
        ICHostModel model = getHostModel();
        Properties tmp = null;
        String archiveName = null;
        ICArchiveParam [] archiveParams = null;
        try {
            // With no profile chosen, a warning is shown, the parameter subsection is emptied and
            // the same page is shown again; the host model's stored labels and values are left as
            // they were.
            if (templateName.equals("")) {
                Alert.warning(this, "hosts.alert.createHost.load.failure.summary", "hosts.alert.createHost.load.failure.details");
                reset();
                getPropertySheetModel().getSection(1).getSubSection(1).clear();
                forwardTo();
                return;
            } else {
                tmp = getTemplateManager().getTemplateAttributes(templateName);
                model.setTemplateProps(tmp);
                // The archive name comes from the template's "base_config_flar_archive" attribute
                // after removeChar is applied with the double-quote character.
                archiveName = model.removeChar(tmp.getProperty("base_config_flar_archive"), '"');
            }
            ICArchiveManager am = getArchiveManager();
            // A soft failure here is reported as "no parameters" rather than as an error, and the
            // model's labels and values are emptied so a later save sends no parameter values.
            try {
                archiveParams = am.getArchiveParams(archiveName);
            } catch (ICSoftException ex) {
                Alert.info(this, "hosts.alert.createHost.no.params", "hosts.alert.createHost.archive.noparams");
                model.getArchiveLabels().clear();
                model.getArchiveValues().clear();
                reset();
                getPropertySheetModel().getSection(1).getSubSection(1).clear();
                forwardTo();
                return;
            }

        } catch (ICSoftException ex) {
            Alert.error(this, "hosts.alert.createHost.load.failure.summary", ex.getMessage());
            reset();
            getPropertySheetModel().getSection(1).getSubSection(1).clear();
            forwardTo();
            return;
        }
        Properties labels = model.getArchiveLabels();
        Properties values = model.getArchiveValues();
        // Clearing before refilling keeps parameters from a previously loaded profile out of both
        // the model and the later save.
        labels.clear();
        values.clear();
        if (archiveParams != null && archiveParams.length > 0) {
            CCPropertySheetModel ccPropertySheetModel = getPropertySheetModel();
            ccPropertySheetModel.hasJumpMenu(true);
            PropertySheetSubSection subSection =
                ccPropertySheetModel.getSection(1).getSubSection(1);
            subSection.clear();
            for (int i = 0; i < archiveParams.length; i++) {
                ICArchiveParam param = archiveParams[i];
                String name = param.getName();
                String label = param.getLabel();
                String value = param.getDefaultValue();
                labels.setProperty(name, label);
                values.setProperty(name, value);
                // A parameter named "disk" gets the child name "Paramsdisk", which createChild
                // maps back to "disk" to look up its value.
                String childName = setArchiveChildName(name);
                subSection.addProperty(new Property(childName, label, null,
                    new CCOverrideTextFieldTag()));
            }
        }
        // Every exit path calls reset before forwardTo, so the breadcrumb leaf for this page is
        // present on each redisplay.
        reset();
        forwardTo();
    }

    /**
     *
     * Create the host according to user input.
     *
     * @param event Request invocation event.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
    throws ICAPIException {

        // The container path recorded under "Group" by the breadcrumb is the parent in which the
        // new host is created.
        String targetId = BreadCrumb.getContainerPath(this, "Group");
        String hostName = (String) getDisplayFieldStringValue(CHILD_NAME);
        String macAddress = (String) getDisplayFieldStringValue(CHILD_MACADDRESS);
        String platform = "sun4u";
        String agentPort = (String) getDisplayFieldStringValue(CHILD_AGENTPORT);
        String profile = (String) getDisplayFieldStringValue(CHILD_PROFILE);
        Properties values = getHostModel().getArchiveValues();
        Enumeration keys = values.propertyNames();
        Properties props = new Properties();
        // Only parameters the user has overridden go into props; for example, with values for
        // "disk" and "swap" where only "swap" was overridden, props holds just the "swap" entry.
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String childKey = setArchiveChildName(key);
            CCOverrideTextField oft =
                (CCOverrideTextField)getChild(childKey);
            if (oft.isOverriden()) {
               props.put(key, (String) oft.getValue());
            }
        }
        boolean success = true;
        String msg = null;
        // create the host profile
        try {
            // The host's topology path is built from the group path and the host name, and the
            // host name is also passed on as a separate argument.
            getTargetManager().create(ICPathNames.makeTopologyPath(targetId, hostName), "", "",
                macAddress, agentPort, hostName, platform, profile, props);
        } catch (ICSoftException ex) {
            success = false;
            msg = ex.getMessage();
        }
        // On failure the error message from the soft exception is shown and the form is
        // redisplayed; the host model is kept, so loaded parameters survive for another attempt.
        if (!success) {
            Alert.error(this, "hosts.alert.createHost.failure.summary", msg);
            reset();
            forwardTo();
            return;
        }
        // success
        cleanUp();
        ViewBean vb = getViewBean(GroupViewBean.class);
        // The success alert is attached to the group page, not this one, and substitutes the new
        // host name into the detail text.
        Alert.info(vb, "hosts.alert.createHost.success.summary",
            "hosts.alert.createHost.success.details",
            new String[]{hostName});
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    /**
     *
     * Go back to the group page.
     *
     * @param event Request invocation event.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Discards any loaded parameters before returning to the group page, the same cleanup a
        // successful save performs.
        cleanUp();
        ViewBean vb = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    private void reset() {
        // Adds this page as the next breadcrumb leaf after "Group", labelled with the key
        // "hosts.action.createHost".
        BreadCrumb.addNextLeaf(this, this, "Group",
            "hosts.action." + "createHost");
    }

    private void registerParams() {
        // Uses the labels rather than the values as the source of parameter names; both are filled
        // with the same keys in handleLoadPropsRequest.
        Properties labels = getHostModel().getArchiveLabels();
        Enumeration keys = labels.propertyNames();
        while (keys.hasMoreElements()) {
            String childName = setArchiveChildName((String)keys.nextElement());
            registerChild(childName, CCOverrideTextField.class);
        }
    }

    private ICHostModel getHostModel() {
        // cleanUp removes this same model from the session, which is how the labels and values set
        // while loading outlive the request that loaded them.
        return (ICHostModel) getRequestContext().getModelManager().getModel
            (ICHostModel.class, "hostProfileModel", true);
    }

    private CCPropertySheetModel getPropertySheetModel() {
        return (CCPropertySheetModel)
            getRequestContext().getModelManager().getModel(CCPropertySheetModel.class);
    }

    private String getArchiveChildName(String name) {
        // Inverse of setArchiveChildName: "Paramsdisk" minus the six characters of "Params" gives
        // "disk"; the name must start with the prefix for the result to be correct.
        return name.substring(PARAM_PREFIX.length());
    }

    private String setArchiveChildName(String name) {
        // Prepends PARAM_PREFIX, so "disk" becomes "Paramsdisk"; these names keep parameter fields
        // apart from the fixed child names.
        return new StringBuffer().append(PARAM_PREFIX).append(name).toString();
    }

    private void cleanUp() {
        getRequestContext().getModelManager().removeFromSession(getHostModel());
    }

    private void addArchiveParams(PropertySheetSubSection ss) {
        // Rebuilds the parameter rows from labels already stored in the host model, so a sheet
        // built on a later request shows the parameters loaded earlier; the row order follows the
        // Properties enumeration, not the archive's order.
        Properties labels = getHostModel().getArchiveLabels();
        Enumeration keys = labels.propertyNames();
        while (keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            String childName = setArchiveChildName(name);
            String label = labels.getProperty(name);
            ss.addProperty(new Property(childName, label, null,
                new CCOverrideTextFieldTag()));

        }
    }

    private void initPropertySheetModel(CCPropertySheetModel model) {
        // The form name set here is also passed to the LoadProps form button below, so that button
        // is tied to the same form.
        model.setFormName("Form");
        model.hasJumpMenu(false);

        // buttons
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        // The first section holds the host's own fields: name, MAC address, the fixed platform and
        // the agent port.
        PropertySheetSection s0 =
            new PropertySheetSection("hosts.actionPage.createHost.general", "general");
        model.addSection(s0);

        PropertySheetSubSection ss0 = new PropertySheetSubSection(null);
        s0.addSubSection(ss0);
        ss0.addProperty(new Property(CHILD_NAME,
            "hosts.actionPage.createHost.host",
            null, new CCTextFieldTag()));
        ss0.addProperty(new Property(CHILD_MACADDRESS,
            "hosts.actionPage.createHost.ether",
            null, new CCTextFieldTag()));
        ss0.addProperty(new Property(CHILD_PLATFORMGROUP,
            "hosts.actionPage.createHost.platform",
            null, new CCStaticTextFieldTag()));
        ss0.addProperty(new Property(CHILD_AGENTPORT,
            "hosts.actionPage.createHost.port",
            null, new CCTextFieldTag()));

        // The second section holds the profile chooser and, beneath it, the parameter subsection
        // that carries the LoadProps button.
        PropertySheetSection s1 =
            new PropertySheetSection("hosts.actionPage.createHost.profile", "profile");
        model.addSection(s1);

        PropertySheetSubSection ss1 =
            new PropertySheetSubSection("hosts.actionPage.createHost.general");
        s1.addSubSection(ss1);
        ss1.addProperty(new Property(CHILD_PROFILE,
            "hosts.actionPage.createHost.name",
            null, new CCTextFieldWizardTag()));

        PropertySheetFormButton b1 = new PropertySheetFormButton(
            CHILD_LOADPROPS, model.getFormName());
        PropertySheetSubSection ss2 =
            new PropertySheetSubSection("hosts.actionPage.createHost.params", b1);
        s1.addSubSection(ss2);
        // Parameter rows are added only from what the host model already holds; on a first visit
        // the subsection stays empty until LoadProps is used.
        addArchiveParams(ss2);
    }



}
