package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

/**
 * This class represents the New Audit Rules page.
 * <p>
 * This page creates new audit rules.
 * Type the contents of the audit rules in Contents field also the 
 * audit rule name and then click save button to create the rules.
 */
public class NewBartRulesViewBean
    extends AppViewBeanBase {

    // General constants -----------------------------------------------------

    /** The name of the view. */
    public static final String PAGE_NAME = "NewBartRules";

    /** The URL of the JSP. */
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/NewBartRules.jsp";

    // JATO children ids ----------------------------------------------------

    /** The name of the bread crumb child. */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    /** The name of the page help child. */
    public static final String CHILD_PAGEHELP = "PageHelp";

    /** The name of the alert child. */
    public static final String CHILD_ALERT = "Alert";

    /** The name of the content label child. */
    public static final String CHILD_CONTENTLABEL = "ContentLabel";

    /** The name of the name label child. */
    public static final String CHILD_NAMELABEL = "NameLabel";

    /** The name of the name child. */
    public static final String CHILD_NAME = "Name";

    /** The name of the contents label child. */
    public static final String CHILD_CONTENTSLABEL = "ContentsLabel";

    /** The name of the contents child. */
    public static final String CHILD_CONTENTS = "Contents";

    /** The name of the save child. */
    public static final String CHILD_SAVE = "Save";

    /** The name of the cancel child. */
    public static final String CHILD_CANCEL = "Cancel";

    // Loaded classes -------------------------------------------------------







    // Constructor ----------------------------------------------------------

    /** Constructor method. */
    public NewBartRulesViewBean() {
        // Children are registered at construction so JATO can create them by name when the page
        // renders.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    // JATO methods ---------------------------------------------------------

    /** Registers JATO children. */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL,
            StaticTextField.class);
        registerChild(CHILD_NAMELABEL,
            StaticTextField.class);
        registerChild(CHILD_NAME,
            TextField.class);
        registerChild(CHILD_CONTENTSLABEL,
            StaticTextField.class);
        registerChild(CHILD_CONTENTS,
            TextField.class);
        registerChild(CHILD_SAVE,
            CCButton.class);
        registerChild(CHILD_CANCEL,
            CCButton.class);
    }

    /**
     * Creates JATO child component objects.
     * @param name name of the JATO component to be created.
     * @return JATO child view.
     */
    protected View createChild(
        String name) {

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model,
                "Folder",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, 
                "files.actionPage.createAuditRules");
        } else if (name.equals(CHILD_ALERT)) {
            // The alert comes from page session, so a warning or error set before forwarding back
            // here is shown.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            return new StaticTextField(this, name,  
                "files.actionPage.createAuditRules.content.label");
        } else if (name.equals(CHILD_NAMELABEL)) {
            return new StaticTextField(this, name, 
                "files.actionPage.createAuditRules.name.label");
        } else if (name.equals(CHILD_NAME)) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_CONTENTSLABEL)) {
            return new StaticTextField(this, name, 
                "files.actionPage.createAuditRules.contents.label");
        } else if (name.equals(CHILD_CONTENTS)) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } else {
            return super.createChild(name);
        }
    }

    // JATO event handlers --------------------------------------------------

    /**
     * Handles save request.
     * @param event JATO event.
     * @exception ICAPIException if there is an internal API error.
     */
    public void handleSaveRequest(
        RequestInvocationEvent event)
        throws ICAPIException {

        String parentPath = BreadCrumb.getContainerPath(this,
            "Folder");
        String name = getDisplayFieldStringValue(CHILD_NAME);
        String rules = getDisplayFieldStringValue(CHILD_CONTENTS);
        // normalize line endings to "\n"
        String contents = rules.replaceAll("\r\n", "\n");
        // An empty name is checked before any manager call; the page comes back with a warning and
        // nothing is created.
        if (name.equals("")) {
            Alert.warning(this, "files.alert.createAuditRules.failure.summary",
                "files.alert.general.emptyFileName");
            // reset only rebuilds the bread crumb; the typed name and contents stay in the
            // submitted fields.
            reset();
            forwardTo(getRequestContext());
            return;
        }
        ICRulesManager rulesManager = getRulesManager();
        try {
            // if the name does not already have the extension, add it
            String ext = rulesManager.getFileExtension();
            if (!name.endsWith(ext)) {
                name = name + ext;
            }
            String path = ICPathNames.makeFilePath(parentPath, name);
            // The rules are created in the folder from the bread crumb, with an empty string as
            // the second argument.
            rulesManager.createRules(path, "", contents);
        } catch (ICSoftException e) {
            Alert.error(this, "files.alert.createAuditRules.failure.summary",
                e.getMessage());
            reset();
            forwardTo(getRequestContext());
            return;
        }
        ViewBean viewBean = getViewBean(
            FolderViewBean.class);
        // The success alert shows the final name, with any extension added above.
        Alert.info(viewBean, "files.alert.createAuditRules.success.summary",
            "files.alert.createAuditRules.success.details",
            new String[] { name });
        // The bread crumb path is carried to the folder page before the redirect so it opens at
        // the same container.
        BreadCrumb.forwardPath(this, viewBean);
        sendRedirect(viewBean);
    }

    /**
     * Handles cancel request.
     * @param event JATO event.
     */
    public void handleCancelRequest(
        RequestInvocationEvent event) {

        ViewBean viewBean = getViewBean(
            FolderViewBean.class);
        BreadCrumb.forwardPath(this, viewBean);
        sendRedirect(viewBean);
    }

    // Strictly private methods --------------------------------------------

    private void reset() {
        // Adding this leaf makes the redisplayed page show the create rules step under the folder
        // path.
        BreadCrumb.addNextLeaf(
            this,
            this,
            "Folder",
            "files.action.createAuditRules");
    }

}
