package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

import java.util.Vector;

/**
 *  The RemoveFileViewBean is a class used for the 'Remove' operation
 *  in the "Files" module.
 *
 */
public class RemoveFileViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "RemoveFile";

    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/RemoveFile.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_LIST = "List";

    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    // Page session attribute constants
    public static final String ATTR_NAME = "removefile.name";
    public static final String ATTR_TYPE = "removefile.type";

    /**
     * Create a RemoveFileViewBean object.
     */
    public RemoveFileViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);

        registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
        registerChild(CHILD_LIST, ListBox.class);

        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    protected View createChild (String name) {
        View child = null;

        if (name.equals(CHILD_BREADCRUMB)) {
            // Create the CCBreadCrumb view bean.
            CCBreadCrumbModel ccModel = new CCBreadCrumbModel();
            BreadCrumb.init(this, ccModel, "Folder", "breadcrumb.title");
            child = new CCBreadCrumb(this, ccModel, name);
        }
        else if (name.equals(CHILD_PAGEHELP)) {
            child = new StaticTextField(this, name, "files.actionPage.removeFiles");
        }
       else if (name.equals(CHILD_ALERT)) {
            child = createAlertFromPageSession(this, CHILD_ALERT);
        }

        else if (name.equals (CHILD_CONTENTLABEL)) {
            child = new StaticTextField (this, name,
                                         "files.actionPage.removeFiles.content.label");
        }
        else if (name.equals(CHILD_LIST)) {
            ListBox listBox = new ListBox(this, name, "");
            listBox.setMultiSelect(false);
            child = listBox;
        }

        else if (name.equals(CHILD_SAVE) || name.equals(CHILD_CANCEL)) {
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

        String containerPath = BreadCrumb.getContainerPath(this, "Folder");
        // ATTR_NAME and ATTR_TYPE hold parallel vectors: entry i of the types vector gives the
        // type of entry i of the names vector. The types vector must have at least as many entries
        // as the names vector.
        Vector names = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector types = (Vector) getPageSessionAttribute(ATTR_TYPE);

        String fileName;
        String containerName;
        String fileType;
        String reportList = "";
        String failures = "";
        String singleFailure = "";
        String failureMessages = "";
        String failureMessage = "";
        String singleFailureMessage = "";
        boolean singleFailureFlag = true;

        // The size of the names vector sets both the loop count and the singular/plural choice of
        // summary key below.
        int size = names.size();

        // Traverse the list of files to be deleted to get the selections
        for(int i=0; i<size; i++) {
            fileName = (String) names.get(i);
            fileType = (String) types.get(i);
            // construct a full path
            containerName = ICPathNames.makeFilePath(containerPath, fileName);

    	    // Get a manager appropriate for the file type being deleted
            ICManager manager = getManager(fileType);

            // Call delete() on the manager.
            singleFailureMessage = "";
            // Each file is deleted independently, so one ICSoftException does not stop the others.
            // Any other ICAPIException ends the loop and leaves the remaining files undeleted.
            try {
                manager.delete(containerName);

                // Add the successfully deleted file to the success tally
                if(reportList.equals("")) {
                    reportList = fileName;
                } else {
                    reportList = reportList + ", " + fileName;
                }
            }
            catch(ICSoftException e) {
                // Failures:
                // Add the error message to the failure tally
                singleFailureMessage = e.getMessage();

                // Collect the failure messages.
                failureMessage = failureMessage + singleFailureMessage + ". ";

                // Add the file that failed to the failure tally
                if(failures.equals("")) {
                    failures = fileName;
                } else {
                    failures = failures + ", " + fileName;
                    // This flag turns false only when a second file fails, so it tracks the
                    // failure count, not the selection size.
                    singleFailureFlag = false;
                }
            } // End of catch block
        } // end of for loop

        // Check for failures
        if (failureMessage.length() > 0) {
            ViewBean folderVB;
 
            // Take the appropriate branches for single and multiple file work
            String errorSummary = "files.alert.removeFiles.failure.summary";
            String errorDetails = "files.alert.removeFiles.failure.details";
            // The summary key depends on how many files were selected, while the details key
            // depends on how many failed. For example, with files a, b and c, where b and c fail,
            // failures is "b, c", and both keys stay plural.
            if(size == 1) {
                errorSummary =
                    "files.alert.removeFiles.failure.summary.1";
            }
            if(singleFailureFlag) {
                errorDetails =
                    "files.alert.removeFiles.failure.details.1";
            }

            // Forward to the FolderViewBean with error messages
            folderVB = getViewBean(FolderViewBean.class);

            // The failure alert lists only the failed names and messages. Files deleted in the
            // same request are not mentioned.
            Alert.error(folderVB, errorSummary, errorDetails,
                new String[] { failures, failureMessage });
            BreadCrumb.forwardPath(this, folderVB);
            sendRedirect(folderVB);
        } else {
            // We got through all the deletions without any failures

            ViewBean folderVB;

            // Take the appropriate branches for single and multiple
            // deletions
            String successSummary =
                "files.alert.removeFiles.success.summary";
            String successDetails =
                "files.alert.removeFiles.success.details";
            // With one selected file, both success keys switch to the singular form. reportList
            // then holds just that name.
            if(size == 1) {
                successSummary =
                    "files.alert.removeFiles.success.summary.1";
                successDetails =
                    "files.alert.removeFiles.success.details.1";
            }

            // Forward to the FolderViewBean with success messages
            folderVB = getViewBean(FolderViewBean.class);

            Alert.info(folderVB, successSummary, successDetails,
                new String[] { reportList });
            BreadCrumb.forwardPath(this, folderVB);
            sendRedirect(folderVB);
        }
    }

    /**
     * Handler for Cancel.
     */
    public void handleCancelRequest (RequestInvocationEvent event) {
        // Forward to Folder view bean.
        ViewBean nextVB = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, nextVB);
        sendRedirect(nextVB);
    }

    /**
     *  Get the appropriate manager for the type of file to be deleted.
     */
    private ICManager getManager(String fileType)
        throws ICAPIException {
        ICManager manager = null;
        // Types are matched by their message keys, so the values stored under ATTR_TYPE must be
        // these exact strings.
        if(fileType.equals("global.files.filetype.archive")) {
            manager = getArchiveManager();
        } else if(fileType.equals("global.files.filetype.folder")) {
            manager = getFolderManager();
        } else if(fileType.equals("global.files.filetype.manifest")) {
            manager = getManifestManager();
        } else if(fileType.equals("global.files.filetype.media")) {
            manager = getMediaManager();
        } else if(fileType.equals("global.files.filetype.rules")) {
            manager = getRulesManager();
        } else if(fileType.equals("global.files.filetype.template")) {
            manager = getTemplateManager();
        } else if(fileType.equals("global.files.filetype.report")) {
            manager = getReportManager();
        }

        return manager;
    }
}
