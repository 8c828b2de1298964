package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

/**
 * The RenameFileViewBean class is responsible for displaying the Rename File
 * page.
 */
public class RenameFileViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "RenameFile";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/RenameFile.jsp";
    // children
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_OLDLABEL = "OldLabel";
    public static final String CHILD_OLDNAME = "OldName";
    public static final String CHILD_NEWLABEL = "NewLabel";
    public static final String CHILD_NEWNAME = "NewName";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";
    // hidden fields
    public static final String CHILD_NAMEVAL = "NameVal";
    public static final String CHILD_TYPEVAL = "TypeVal";

    /**
     * Instantiates a RenameFileViewBean object.
     */
    public RenameFileViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * RenameFileViewBean registers all the contained children.
     */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
        registerChild(CHILD_OLDLABEL, StaticTextField.class);
        registerChild(CHILD_OLDNAME, StaticTextField.class);
        registerChild(CHILD_NEWLABEL, StaticTextField.class);
        registerChild(CHILD_NEWNAME, TextField.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
        registerChild(CHILD_NAMEVAL, HiddenField.class);
        registerChild(CHILD_TYPEVAL, HiddenField.class);
    }

    /**
     * createChild takes a string "name" that names the child and returns
     * a View object.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB) == true) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP) == true) {
            return new StaticTextField(this, name, "files.actionPage.renameFile");
        } else if (name.equals(CHILD_ALERT) == true) {
            return (View)createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL) == true) {
            return new StaticTextField(this, name, "files.actionPage.renameFile.content.label");
        } else if (name.equals(CHILD_OLDLABEL) == true) {
            return new StaticTextField(this, name, "files.actionPage.renameFile.currentName.label");
        } else if (name.equals(CHILD_OLDNAME) == true) {
            return new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_NEWLABEL) == true) {
            return new StaticTextField(this, name, "files.actionPage.renameFile.newName.label");
        } else if (name.equals(CHILD_NEWNAME) == true) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_SAVE) == true) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL) == true) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_NAMEVAL) == true) {
            return new HiddenField(this, name, "");
        } else if (name.equals(CHILD_TYPEVAL) == true) {
            return new HiddenField(this, name, "");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Handles a request to save this page. Renames the file in the current
     * folder to the new name, keeping the extension of the old name. If
     * successful, returns the user to the folder view page and displays a
     * success message. On failure, redisplays the rename file page with an
     * alert message.
     *
     * @exception com.sun.ichange.client.common.ICAPIException if the file
     *      manager cannot be obtained or the move fails unexpectedly.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException {
        String path = BreadCrumb.getContainerPath(this, "Folder");
        String oldName = getDisplayFieldStringValue(CHILD_NAMEVAL);
        String type = getDisplayFieldStringValue(CHILD_TYPEVAL);
        String newName = getDisplayFieldStringValue(CHILD_NEWNAME);
        // This check must come before the extension is added. Otherwise an empty entry would
        // become a bare suffix such as ".txt" and pass validation.
        if (newName.equals("") == true) {
            Alert.warning(this, "files.alert.renameFile.failure.summary",
                "files.alert.general.emptyFileName");
            // Every failure path refills the hidden fields and the breadcrumb before forwarding.
            // The redisplayed form can then be submitted again for the same file.
            reset(oldName, type);
            forwardTo(getRequestContext());
            return;
        }
        // Only the text from the last dot onward counts as the extension. Renaming "a.tar.gz" to
        // "b" gives "b.gz", and renaming it to "b.tar" gives "b.tar.gz". If the old name has no
        // dot, the new name is used as typed.
        int index = oldName.lastIndexOf('.');
        if (index != -1) {
            // keep the extension of the old name
            String suffix;
            suffix = oldName.substring(index);
            // The suffix is added only when the new name does not already end with it. For an old
            // name "a.txt", both "b" and "b.txt" become "b.txt".
            newName = newName.endsWith(suffix) ? newName
                : new StringBuffer().append(newName).append(suffix)
                .toString();
        }
        // Both names are checked here: the new name after any suffix is added, and the old name
        // read back from the hidden field. This keeps both paths inside the current folder.
        if (isFileName(oldName) == false || isFileName(newName) == false) {
            // The detail text shows the rejected name, including any suffix that was added.
            Alert.error(this, "files.alert.renameFile.failure.summary",
                newName);
            reset(oldName, type);
            forwardTo(getRequestContext());
            return;
        }
        String fromPath = ICPathNames.makeFilePath(path, oldName);
        String toPath = ICPathNames.makeFilePath(path, newName);
        com.sun.ichange.client.common.ICManager manager = getManager(type);
        try {
            manager.move(fromPath, toPath);
        } catch (ICSoftException e) {
            Alert.error(this, "files.alert.renameFile.failure.summary",
                e.getMessage());
            reset(oldName, type);
            forwardTo(getRequestContext());
            return;
        }
        // SUCCESS
        // since it was successful at this point, forward the page back to the
        // folder view bean then redirect
        ViewBean folderViewBean = getViewBean(FolderViewBean.class);
        String oldArg = oldName;
        String newArg = newName;
        String[] args = {oldArg, newArg};
        // The success alert goes on the folder view, not this page, because the user is redirected
        // there.
        Alert.info(folderViewBean, "files.alert.renameFile.success.summary",
            "files.alert.renameFile.success.details", args);
        // Copies the breadcrumb path across before the redirect, so the folder view opens on the
        // same folder.
        BreadCrumb.forwardPath(this, folderViewBean);
        sendRedirect(folderViewBean);
    }

    /**
     * Handles a request to cancel this page. Returns the user to the folder
     * view page.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        ViewBean folderViewBean = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, folderViewBean);
        sendRedirect(folderViewBean);
    }

    private void reset(String name, String type) {
        // "OldName" is set in two different places because the copy stored in
        // "NameVal" is used to lookup the item on the commserver and therefore
        // create the object, whereas, the copy stored elsewhere acts simply a
        // confirmation to the user as to what file is about to be renamed
        setDisplayFieldValue(CHILD_OLDNAME, name);
        // This hidden copy is what the next submit reads as the old name.
        setDisplayFieldValue(CHILD_NAMEVAL, name);
        setDisplayFieldValue(CHILD_TYPEVAL, type);
        BreadCrumb.addNextLeaf(this, this, "Folder",
            "files.action.renameFiles");
    }

    // a name within the current folder has no path separators and is not
    // a reference to the folder itself or its parent
    private static boolean isFileName(String name) {
        // Both separator styles are refused, so "x\y" fails just like "x/y". An empty string
        // passes this check.
        return name.indexOf('/') == -1 && name.indexOf('\\') == -1
            && name.equals(".") == false && name.equals("..") == false;
    }

    /**
     * Maps the type key from the hidden field to its manager. The key must match one of those
     * listed exactly, or null is returned.
     */
    private com.sun.ichange.client.common.ICManager getManager(String type)
        throws ICAPIException {
        com.sun.ichange.client.common.ICManager manager = null;
        if (type.equals("global.files.filetype.archive") == true) {
            manager = getArchiveManager();
        } else if (type.equals("global.files.filetype.folder") == true) {
            manager = getFolderManager();
        } else if (type.equals("global.files.filetype.manifest") == true) {
            manager = getManifestManager();
        } else if (type.equals("global.files.filetype.media") == true) {
            manager = getMediaManager();
        } else if (type.equals("global.files.filetype.rules") == true) {
            manager = getRulesManager();
        } else if (type.equals("global.files.filetype.template") == true) {
            manager = getTemplateManager();
        } else if (type.equals("global.files.filetype.report") == true) {
            manager = getReportManager();
        }
        return manager;
    }


}
