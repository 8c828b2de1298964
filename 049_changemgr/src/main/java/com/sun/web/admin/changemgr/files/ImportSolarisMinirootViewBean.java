/*
 * Backs the form page that imports a boot image into the current folder, taking a name, a source
 * location and an OS version. The constructor registers the child names, and createChild builds
 * each child on request with its label key or default value. Save validates the fields, turns the
 * source into a URL, adds the media extension, starts an import job through the media manager, and
 * redirects to the folder page with a success alert. Empty fields or a failed import put an alert
 * on this page, re-add its breadcrumb leaf through reset, and show the page again. Cancel goes
 * straight back to the folder page.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.media.ICMediaManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ImportSolarisMinirootViewBean extends AppViewBeanBase {

    // Page name.
    public static final String PAGE_NAME = "ImportSolarisMiniroot";

    // Default display URL.
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/" + PAGE_NAME + ".jsp";

    // Child names.
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 = "Help1";
    public static final String CHILD_HELP2 = "Help2";
    public static final String CHILD_HELP3 = "Help3";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_NAMELABEL = "NameLabel";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_FROMLABEL = "FromLabel";
    public static final String CHILD_FROM = "From";
    public static final String CHILD_VERSIONLABEL = "VersionLabel";
    public static final String CHILD_VERSION = "Version";

    // Button names.
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    // Dynamic children -------------------------------------------------------

    protected void registerChildren() {
        // Each name registered here needs a matching branch in createChild; a name with no branch
        // there is passed on to the base class.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_HELP1, StaticTextField.class);
        registerChild(CHILD_HELP2, StaticTextField.class);
        registerChild(CHILD_HELP3, StaticTextField.class);
        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
        registerChild(CHILD_NAMELABEL, StaticTextField.class);
        registerChild(CHILD_NAME, TextField.class);
        registerChild(CHILD_FROMLABEL, StaticTextField.class);
        registerChild(CHILD_FROM, CCTextFieldWizard.class);
        registerChild(CHILD_VERSIONLABEL, StaticTextField.class);
        registerChild(CHILD_VERSION, TextField.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel bm = new CCBreadCrumbModel();
            // The breadcrumb uses the "Folder" key, the same key that handleSaveRequest reads the
            // target folder from and that reset adds its leaf under.
            BreadCrumb.init(this, bm, "Folder",
                "breadcrumb.title");
            return new CCBreadCrumb(this, bm, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage");
        } else if (name.equals(CHILD_HELP1)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.name");
        } else if (name.equals(CHILD_HELP2)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.importFrom");
        } else if (name.equals(CHILD_HELP3)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.OSVersion");
        } else if (name.equals(CHILD_ALERT)) {
            // The alert is built from the page session, so an alert set before the page is shown
            // again is displayed.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.content.label");
        } else if (name.equals(CHILD_NAMELABEL)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.name.label");
        } else if (name.equals(CHILD_NAME)) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_FROMLABEL)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.importFrom.label");
        } else if (name.equals(CHILD_FROM)) {
            // The source field pairs a text box with a browse button that opens the BrowseFolder
            // page, letting the user pick a server path instead of typing it.
            return new CCTextFieldWizard(this, name, "",
                "files.button.browseServer",
                "../files/BrowseFolder");
        } else if (name.equals(CHILD_VERSIONLABEL)) {
            return new StaticTextField(this, name,
                "files.actionPage.importBootImage.OSVersion.label");
        } else if (name.equals(CHILD_VERSION)) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } else {
            return super.createChild(name);
        }
    }

    /**
     * registerChildren runs in the constructor so every child name is known before the framework
     * asks createChild for it.
     */
    public ImportSolarisMinirootViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException {
        // The destination folder comes from the breadcrumb path, not from a form field.
        String dir = BreadCrumb.getContainerPath(this, "Folder");
        String name = getDisplayFieldStringValue(CHILD_NAME);
        CCTextFieldWizard from = (CCTextFieldWizard)getChild(CHILD_FROM);
        String path = from.stringValue();
        String version = getDisplayFieldStringValue(CHILD_VERSION);
        ICMediaManager mediaManager;
        String jobId = null;

        // The name is checked before the source, so if both are empty only the empty-name warning
        // appears. The version is not checked.
        if (name.equals("")) {
            Alert.warning(this, "files.alert.importBootImage.failure.summary",
                "files.alert.general.emptyFileName");
            // reset must run before the forward so that the page shown again still has its own
            // breadcrumb leaf.
            reset();
            forwardTo(getRequestContext());
            return;
        } else if (path.equals("")) {
            Alert.warning(this, "files.alert.importBootImage.failure.summary",
                "files.alert.general.emptyPath");
            reset();
            forwardTo(getRequestContext());
            return;
        }

        // Turn a plain path into a file URL.
        if (!path.startsWith("http://") && !path.startsWith("file:/")) {
            if (path.startsWith("/")) {
                path = "file:" + path;
            } else {
                path = "file:/" + path;
            }
        }

        // Append the media file extension if missing.
        mediaManager = getMediaManager();
        try {
            // The extension comes from the media manager. With a hypothetical ".x", the name
            // "boot" becomes "boot.x", while "boot.x" stays as it is.
            String ext = mediaManager.getFileExtension();
            if (!name.endsWith(ext)) {
                name = name + ext;
            }
            // The stored file path joins the breadcrumb folder with the name after the extension
            // is added. The job ID from the returned object is shown in the success alert.
            jobId =
                mediaManager.importMedia(ICPathNames.makeFilePath(dir, name),
                    path, "", version).getJobID();
        } catch (ICSoftException ice) {
            // The exception's own message becomes the alert detail, and the form is shown again so
            // the user can correct the input.
            Alert.error(this, "files.alert.importBootImage.failure.summary",
                ice.getMessage());
            reset();
            forwardTo(getRequestContext());
            return;
        }

        // Create FolderViewBean.
        ViewBean vb = getViewBean(FolderViewBean.class);
        // The alert is set on the folder page rather than this one, with the name (including any
        // added extension) and the job ID as its arguments.
        Alert.info(vb, "files.alert.importBootImage.success.summary",
            "files.alert.importBootImage.success.details",
            new String[] {name, jobId});

        // Forward to FolderViewBean.
        BreadCrumb.forwardPath(this, vb);
        // forwardPath first carries the breadcrumb trail over to the folder page. A redirect is
        // then sent rather than forwarding the request.
        sendRedirect(vb);
    }

    /**
     * Cancel leaves the media manager alone and discards the form input.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Create FolderViewBean.
        ViewBean vb = getViewBean(FolderViewBean.class);

        // Forward to FolderViewBean.
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    // Local methods ----------------------------------------------------------

    private void reset() {
        // Re-add this page's leaf to the breadcrumb before redisplaying it.
        BreadCrumb.addNextLeaf(this, this, "Folder",
            "files.action.importBootImage");
    }
}
