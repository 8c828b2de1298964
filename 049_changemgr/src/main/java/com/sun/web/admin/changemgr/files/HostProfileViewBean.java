/*
 * Builds the page where a host profile is named and saved. The constructor registers a breadcrumb,
 * an alert, the name field and two buttons, and createChild builds each one when it is first asked
 * for, filling the name field from the shared host model. Save checks the name, adds the template
 * manager's file extension when it is missing and writes the name back into the model. It then
 * merges the model's full properties and archive values into one Properties and saves them under
 * the folder the breadcrumb points at. On success it redirects to the Folder page with an info
 * alert; a blank name or a soft error re-displays this page instead.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.template.ICTemplateManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCTextField;
import java.util.Properties;

/**
 * The host profile (template) being made or edited: its settings are held in the session's host model
 * ("hostProfileModel"), set by the Folder page and by the install wizard's pages (../wizard/...); Save stores them
 * in the current folder under the profile's name.
 */
public class HostProfileViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "HostProfile";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/" + PAGE_NAME + ".jsp";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    public HostProfileViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
        setPageSessionAttributesFromNVP();
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The trail is built against the Folder page, the same page name handleSaveRequest
            // uses to find the folder the profile is saved in.
            BreadCrumb.init(this, model, FolderViewBean.PAGE_NAME, "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_ALERT)) {
            // The alert is read from the page session, so it shows what was stored there before
            // display, such as a failed save's warning or error.
            return createAlertFromPageSession(this, name);
        } else if (name.equals(CHILD_NAME)) {
            // An empty string is the default when the model has no template name, so a new profile
            // starts with an empty field.
            return new CCTextField(this, name, getHostModel().get("base_config_template_name", ""));
        } else if (name.equals(CHILD_SAVE) || name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        }
        return super.createChild(name);
    }

    /** The host model the Folder page and the wizard's pages share. */
    public ICHostModel getHostModel() {
        // Looked up under HOST_MODEL_NAME, the name the Folder page and wizard pages use, so these
        // pages work on the settings they set.
        return (ICHostModel) getRequestContext().getModelManager().getModel(ICHostModel.class,
            ICHostModel.HOST_MODEL_NAME, true, true);
    }

    /** Stores the profile (its settings and archive parameter values) in the current folder. */
    public void handleSaveRequest(RequestInvocationEvent event) throws ICAPIException {
        String name = getDisplayFieldStringValue(CHILD_NAME).trim();
        // The value was trimmed first, so a name made only of spaces is rejected here too.
        if (name.length() == 0) {
            Alert.warning(this, "hostProfile.save.failure.summary", "hostProfile.emptyName");
            // Re-displays this page in the same request with the warning; nothing is saved and the
            // model is left unchanged.
            forwardTo(getRequestContext());
            return;
        }
        ICTemplateManager manager = getTemplateManager();
        // If the extension is E, "web1" becomes "web1E", while a name already ending in E is kept
        // as it is.
        if (!name.endsWith(manager.getFileExtension())) name = name + manager.getFileExtension();
        ICHostModel model = getHostModel();
        // Stored back before the properties are copied, so the saved settings carry the name with
        // its extension.
        model.set("base_config_template_name", name);
        Properties props = new Properties();
        props.putAll(model.getFullProps());
        // Archive values go in after the full properties, so for a key present in both the archive
        // value is the one saved.
        props.putAll(model.getArchiveValues());
        try {
            manager.saveTemplate(ICPathNames.makeFilePath(
                BreadCrumb.getContainerPath(this, FolderViewBean.PAGE_NAME), name), props);
        } catch (ICSoftException e) {
            // Only ICSoftException is caught here; an ICAPIException leaves the method without an
            // alert.
            Alert.error(this, "hostProfile.save.failure.summary", e.getMessage());
            forwardTo(getRequestContext());
            return;
        }
        ViewBean folder = getViewBean(FolderViewBean.class);
        // The alert is set on the Folder bean, not on this one, since that is the page the user
        // lands on.
        Alert.info(folder, "hostProfile.save.success.summary", name);
        BreadCrumb.forwardPath(this, folder);
        sendRedirect(folder);
    }

    /**
     * Saves nothing and leaves the host model as it is; only the breadcrumb path is passed on
     * before the redirect.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        ViewBean folder = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, folder);
        sendRedirect(folder);
    }
}
