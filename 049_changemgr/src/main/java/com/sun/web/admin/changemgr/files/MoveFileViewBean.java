package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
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
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Vector;

/**
 * This class represents the Move Folders and Files page.
 * <p>
 * This page lists the folders and files selected to be moved. 
 * Type the destination folder to move all folders and files listed 
 * in this page to the folder.
 */
public class MoveFileViewBean
    extends AppViewBeanBase {

    // General constants -----------------------------------------------------

    /** The name of the view. */
    public static final String PAGE_NAME = "MoveFile";

    /** The URL of the JSP. */
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/MoveFile.jsp";

    // JATO children ids ----------------------------------------------------

    /** The name of the bread crumb child. */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    /** The name of the page help child. */
    public static final String CHILD_PAGEHELP = "PageHelp";

    /** The name of the help1 child. */
    public static final String CHILD_HELP1 = "Help1";

    /** The name of the alert child. */
    public static final String CHILD_ALERT = "Alert";

    /** The name of the content label child. */
    public static final String CHILD_CONTENTLABEL = "ContentLabel";

    /** The name of the list child. */
    public static final String CHILD_LIST = "List";

    /** The name of the move label child. */
    public static final String CHILD_MOVELABEL = "MoveLabel";

    /** The name of the to label child. */
    public static final String CHILD_TOLABEL = "ToLabel";

    /** The name of the to child. */
    public static final String CHILD_TO = "To";

    /** The name of the save child. */
    public static final String CHILD_SAVE = "Save";

    /** The name of the cancel child. */
    public static final String CHILD_CANCEL = "Cancel";

    // JATO attributes ------------------------------------------------------

    /** The name of the move file name attribute. */
    public static final String ATTR_NAME = "movefile.name";

    /** The name of the move file type attribute. */
    public static final String ATTR_TYPE = "movefile.type";

    // Loaded classes -------------------------------------------------------








    // Constructor ----------------------------------------------------------

    /** Constructor method. */
    public MoveFileViewBean() {
        // Registering children here means every instance knows its child types before JATO asks
        // createChild for any of them.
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
        registerChild(CHILD_HELP1,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL,
            StaticTextField.class);
        registerChild(CHILD_LIST,
            ListBox.class);
        registerChild(CHILD_MOVELABEL,
            StaticTextField.class);
        registerChild(CHILD_TOLABEL,
            StaticTextField.class);
        registerChild(CHILD_TO,
            CCTextFieldWizard.class);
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

        // Each name registered in registerChildren needs a branch here; unknown names fall through
        // to the superclass.
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model,
                "Folder",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, 
                "files.actionPage.moveFiles");
        } else if (name.equals(CHILD_HELP1)) {
            return new StaticTextField(this, name,  
                "files.actionPage.moveFiles.folder");
        } else if (name.equals(CHILD_ALERT)) {
            // The alert is rebuilt from page session state, so a warning set before forwarding
            // back to this page still shows.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            return new StaticTextField(this, name, 
                "files.actionPage.moveFiles.content.label");
        } else if (name.equals(CHILD_LIST)) {
            // The list starts with no options; reset fills it with the selected names when the
            // page is redisplayed.
            ListBox listBox = new ListBox(this, name, "");
            listBox.setMultiSelect(false);
            return listBox;
        } else if (name.equals(CHILD_MOVELABEL)) {
            return new StaticTextField(this, name, 
                "files.actionPage.moveFiles.moveTo.title");
        } else if (name.equals(CHILD_TOLABEL)) {
            return new StaticTextField(this, name, 
                "files.actionPage.moveFiles.folder.label");
        } else if (name.equals(CHILD_TO)) {
            // The Browse button opens the local folder browser, which writes the chosen path back
            // into this field.
            return new CCTextFieldWizard(this, name, "", "files.button.browse",
                "../files/LocalBrowseFolder");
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

        // Source paths are built from the folder shown in the bread crumb, so every listed item is
        // taken to live directly in that folder.
        String parentPath = BreadCrumb.getContainerPath(this,
            "Folder");
        String to = ((CCTextFieldWizard)getChild(
            CHILD_TO)).stringValue();
        // Names and types are parallel vectors from the page session: entry i of types gives the
        // component kind of entry i of names, and both must have the same size.
        Vector names = (Vector)getPageSessionAttribute(ATTR_NAME);
        Vector types = (Vector)getPageSessionAttribute(ATTR_TYPE);
        // An empty destination moves nothing; the page is shown again with a warning, and reset
        // puts the selection back into page session so a second Save still has it.
        if (to.equals("")) {
            Alert.warning(this, "files.alert.moveFiles.failure.summary",
                "files.alert.general.emptyPath");
            reset(names, types);
            forwardTo(getRequestContext());
            return;
        }
        String failureDetails = "";
        String successFolders = "";
        String failureFolders = "";
        // Stays true while at most one item has failed, and turns false on the second failure,
        // which picks the plural failure text.
        boolean singleFailure = true;
        int size = names.size();
        String failureSummary = "";
        String failureDescription = "";
        // Each item is moved on its own, and a soft failure does not stop the loop, so one request
        // can move some items and not others.
        for (int i = 0; i < size; ++i) {
            String name = (String)names.get(i);
            String type = (String)types.get(i);
            String from = ICPathNames.makeFilePath(parentPath, name);
            // The destination keeps the item's own name under the typed folder; for example
            // "a.txt" moved to "/x" becomes "/x/a.txt".
            String dest = ICPathNames.makeFilePath(to, name);
            // An unrecognised type yields a null manager, so the move call below would throw
            // NullPointerException rather than ICSoftException.
            ICManager manager = getManager(type);
            try {
                manager.move(from, dest);
                if (successFolders.equals("")) {
                    successFolders = name;
                } else {
                    successFolders = successFolders + ", " + name;
                }
            } catch (ICSoftException e) {
                // The messages of all failures are joined, each ending in ". ", into a single
                // string for the alert details.
                failureDetails = failureDetails + e.getMessage() +
                    ". ";
                if (failureFolders.equals("")) {
                    failureFolders = name;
                } else {
                    failureFolders = failureFolders + ", " + name;
                    singleFailure = false;
                }
            }
        }
        // Any failure sends only the error alert to the folder page, even if some items moved;
        // successFolders is then not shown.
        if (failureDetails.length() > 0) {
            // Size decides the summary wording and singleFailure decides the details wording; for
            // example, 3 items with 1 failure use the plural summary and the singular details.
            if (size == 1) {
                failureSummary = "files.alert.moveFiles.failure.summary.1";
            } else {
                failureSummary = "files.alert.moveFiles.failure.summary";
            }
            if (singleFailure) {
                failureDescription =
                    "files.alert.moveFiles.failure.details.1";
            } else {
                failureDescription =
                    "files.alert.moveFiles.failure.details";
            }
            ViewBean viewBean = getViewBean(
                FolderViewBean.class);
            Alert.error(viewBean, failureSummary, failureDescription,
                new String[] { failureFolders, failureDetails });
            // The bread crumb path is passed on before the redirect so the folder page opens at
            // the same container.
            BreadCrumb.forwardPath(this, viewBean);
            sendRedirect(viewBean);
        } else {
            String successSummary = "";
            String successDetails = "";
            if (size == 1) {
                successSummary = "files.alert.moveFiles.success.summary.1";
                successDetails = "files.alert.moveFiles.success.details.1";
            } else {
                successSummary = "files.alert.moveFiles.success.summary";
                successDetails = "files.alert.moveFiles.success.details";
            }
            ViewBean viewBean = getViewBean(
                FolderViewBean.class);
            Alert.info(viewBean, successSummary,
                successDetails, new String[] { successFolders, to });
            BreadCrumb.forwardPath(this, viewBean);
            sendRedirect(viewBean);
        }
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

    private void reset(Vector names, Vector types) {

        // Storing the vectors again keeps them in page session for the next submit of this
        // redisplayed page.
        setPageSessionAttribute(ATTR_NAME, names);
        setPageSessionAttribute(ATTR_TYPE, types);
        int size = names.size();
        String[] folders = new String[size];
        for (int i = 0; i < size; ++i) {
            String name = (String)names.get(i);
            folders[i] = name;
        }
        ListBox listBox = (ListBox)getChild(CHILD_LIST);
        OptionList options = new OptionList(
            folders, folders);
        // A line of underscores is appended as a last option with the value "dummy".
        options.add("____________________", "dummy");
        listBox.setOptions(options);
        // The bread crumb gains a leaf for this action, so the redisplayed page shows the move
        // step under the folder path.
        BreadCrumb.addNextLeaf(
            this,      
            this,
            "Folder",
            "files.action.moveFiles");
    }

    /**
     * Gets the corresponding component manager given the file component
     * type.
     * @param type the file component type.
     * @return corresponding component manager.
     * @exception ICAPIException if there is a failure to instantiate
     *     any of the component managers.
     */
    private ICManager getManager(
        String type)
        throws ICAPIException {

        ICManager manager = null;
        // Types are matched by their resource keys; any key not listed here leaves the result
        // null.
        if (type.equals("global.files.filetype.archive")) {
            manager = getArchiveManager();
        } else if (type.equals("global.files.filetype.folder")) {
            manager = getFolderManager();
        } else if (type.equals("global.files.filetype.manifest")) {
            manager = getManifestManager();
        } else if (type.equals("global.files.filetype.media")) {
            manager = getMediaManager();
        } else if (type.equals("global.files.filetype.rules")) {
            manager = getRulesManager();
        } else if (type.equals("global.files.filetype.template")) {
            manager = getTemplateManager();
        } else if (type.equals("global.files.filetype.report")) {
            manager = getReportManager();
        }
        return manager;
    }

}
