/*
 * Drives the page that creates a folder inside the folder the breadcrumb currently points at. The
 * constructor registers each child name with its class, and createChild builds the matching
 * component from a message key when asked for that name. On Save, the breadcrumb's container path
 * and the typed name are joined into a path and passed to the folder manager. An empty name or a
 * soft failure puts an alert on this page, rebuilds the breadcrumb and container text through
 * reset, and redisplays it. Success and Cancel both carry the breadcrumb path over to the folder
 * page and redirect there, and success also adds an info alert naming the new folder.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.folder.ICFolderManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

/**
 *  The NewFolderViewBean is a class used for the 'New Folder' operation
 *  in the "Files" module.
 *
 */
public class NewFolderViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "NewFolder";

    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/NewFolder.jsp";

    /**
     * Each child name here must have both a registerChildren entry and a createChild branch;
     * createChild matches the names with equals, so a name with no branch falls through to the
     * superclass.
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 = "Help1";
    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_CONTAINERLABEL = "ContainerLabel";
    public static final String CHILD_CONTAINER = "Container";

    public static final String CHILD_NAMELABEL = "NameLabel";
    public static final String CHILD_NAME = "Name";

    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    /**
     * Create a NewFolderViewBean object.
     */
    public NewFolderViewBean() {
        super (PAGE_NAME);
        setDefaultDisplayURL (DEFAULT_DISPLAY_URL);
        registerChildren ();
    }

    protected void registerChildren() {
        registerChild (CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild (CHILD_PAGEHELP, StaticTextField.class);
        registerChild (CHILD_HELP1, StaticTextField.class);
        registerChild (CHILD_ALERT, CCAlertInline.class);

        registerChild (CHILD_CONTENTLABEL, StaticTextField.class);
        registerChild (CHILD_CONTAINERLABEL, StaticTextField.class);
        registerChild (CHILD_CONTAINER, StaticTextField.class);

        registerChild (CHILD_NAMELABEL, StaticTextField.class);
        registerChild (CHILD_NAME, TextField.class);

        registerChild (CHILD_SAVE, CCButton.class);
        registerChild (CHILD_CANCEL, CCButton.class);
    }

    protected View createChild (String name) {
        View child = null;

        if (name.equals (CHILD_BREADCRUMB)) {
            // Create the CCBreadCrumb view bean.
            CCBreadCrumbModel ccModel = new CCBreadCrumbModel ();
            // The "Folder" key passed here is the same one used by getContainerPath and
            // addNextLeaf, so all three work on the same breadcrumb trail.
            BreadCrumb.init (this, ccModel, "Folder", "breadcrumb.title");
            child = new CCBreadCrumb (this, ccModel, name);
        }
        else if (name.equals (CHILD_PAGEHELP)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.createFolder");
        }
        else if (name.equals (CHILD_HELP1)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.createFolder.name");
        }
        else if (name.equals (CHILD_ALERT)) {
            // The alert is built from page session state, which is where the warning and error
            // alerts raised by handleSaveRequest are expected to surface when this page is
            // redisplayed.
            child = createAlertFromPageSession(this, CHILD_ALERT);
        }

        else if (name.equals (CHILD_CONTENTLABEL)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.createFolder.content.label");
        }
        else if (name.equals (CHILD_CONTAINERLABEL)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.createFolder.container.label");
        }
        else if (name.equals (CHILD_CONTAINER)) {
            // Starts empty and is filled by reset only when the page is shown again after a failed
            // save.
            child = new StaticTextField (this, name, "");
        }

        else if (name.equals (CHILD_NAMELABEL)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.createFolder.name.label");
        }
        else if (name.equals (CHILD_NAME)) {
            child = new TextField (this, name, "");
        }

        else if (name.equals (CHILD_SAVE) ||
                 name.equals (CHILD_CANCEL)) {
            // Both buttons are built the same way; by the framework's naming convention a click is
            // dispatched to handleSaveRequest or handleCancelRequest.
            child = new CCButton (this, name, null);
        }
        else {
            // this should only happen if we forget to implement the handling
            // of a known child, i.e., this is for debugging purposes...
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Handler for Save.
     */
    public void handleSaveRequest (RequestInvocationEvent event)
        throws ICAPIException {

        // The target container comes from breadcrumb state, not from the Container field, so the
        // displayed text has no effect on where the folder is created.
        String curNodeId = BreadCrumb.getContainerPath (this, "Folder");
        String folderName = (String) getDisplayFieldStringValue (CHILD_NAME);
        // The path is built before validation, so it is also computed for an empty name, but it is
        // then never used.
        String path = ICPathNames.makeFilePath(curNodeId, folderName);

        // Validate the folderName.
        if (folderName.equals("")){
            // Only the exact empty string is rejected here; a name made of spaces goes on to the
            // manager unchanged.
            Alert.warning (this,
                           "files.alert.createFolder.failure.summary",
                           "files.alert.general.emptyFileName");
            // reset must run before forwardTo so the redisplayed page gets its breadcrumb leaf and
            // container text back.
            reset ();
            forwardTo (getRequestContext());
            // Returning here stops the empty name from ever reaching manager.create.
            return;
        }

        // Get a folder manager.
        ICFolderManager manager = getFolderManager ();

        // Call create () on the manager.
        try {
            // Only ICSoftException is caught; any other exception thrown by create leaves the
            // handler, which declares ICAPIException.
            manager.create (path);
        }
        catch(ICSoftException sex) {
            Alert.error (this,
                        "files.alert.createFolder.failure.summary",
                        sex.getMessage());
            reset ();
            forwardTo (getRequestContext());
            return;
        }

        // Forward to Folder view bean.
        ViewBean nextVB = getViewBean (FolderViewBean.class);
        // The alert is set on the folder view bean, not on this one, so it shows on the page
        // reached by the redirect, with folderName filling the details message.
        Alert.info (nextVB,
                    "files.alert.createFolder.success.summary",
                    "files.alert.createFolder.success.details",
                    new String[] { folderName });
        // Copying the breadcrumb path before the redirect lets the folder page keep the same
        // trail.
        BreadCrumb.forwardPath (this, nextVB);
        sendRedirect (nextVB);
    }

    /**
     * Handler for Cancel.
     */
    public void handleCancelRequest (RequestInvocationEvent event) {
        // Forward to Folder view bean.
        ViewBean nextVB = getViewBean (FolderViewBean.class);
        // Same navigation as a successful save, but without any alert.
        BreadCrumb.forwardPath (this, nextVB);
        sendRedirect (nextVB);
    }

    /**
    * Handle bookkeeping tasks in handler methods, i.e. reset fields to
    * default values.
    */
    private void reset() {
        // Re-adds this page as the leaf after the "Folder" trail, using the create-folder label
        // key.
        BreadCrumb.addNextLeaf(this, this, "Folder", "files.action.createFolder");
        setDisplayFieldValue(CHILD_CONTAINER,
                            BreadCrumb.getContainerPath(this, "Folder"));
    }
}
