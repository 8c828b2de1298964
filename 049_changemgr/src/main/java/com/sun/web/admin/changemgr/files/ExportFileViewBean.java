/*
 * Serves the page that exports an archive, manifest, rules, template or report file from the
 * current folder to a destination URL. Child views are registered in the constructor and built by
 * name in createChild. The hidden NameVal and TypeVal fields carry the file name and type key
 * through the post. handleSaveRequest turns the entered destination into a URL, calls the export
 * method of the manager chosen by type, and redirects to the folder page with the returned message
 * in a success alert. On an empty destination or a soft failure, reset refills the fields and
 * breadcrumb and this page is redrawn with an alert.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ExportFileViewBean
	extends AppViewBeanBase {
    /**
     * Also builds the default JSP path, so DEFAULT_DISPLAY_URL is "/jsp/files/ExportFile.jsp".
     */
    public static final String PAGE_NAME = "ExportFile";
    public static final String DEFAULT_DISPLAY_URL =
	    "/jsp/files/" + PAGE_NAME + ".jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 = "Help1";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_NAMELABEL = "NameLabel";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_TOLABEL = "ToLabel";
    public static final String CHILD_TO = "To";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    /**
     * Hidden fields that carry the file name and its file-type key; handleSaveRequest reads them
     * back and reset rewrites them.
     */
    public static final String CHILD_NAMEVAL = "NameVal";
    public static final String CHILD_TYPEVAL = "TypeVal";


    public ExportFileViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    protected void registerChildren() {
	registerChild(
		CHILD_BREADCRUMB,
		CCBreadCrumb.class);
	registerChild(
		CHILD_PAGEHELP,
		StaticTextField.class);
	registerChild(
		CHILD_HELP1,
		StaticTextField.class);
	registerChild(
		CHILD_ALERT,
		com.sun.web.ui.view.alert.CCAlertInline.class);
	registerChild(
		CHILD_CONTENTLABEL,
		StaticTextField.class);
	registerChild(
		CHILD_NAMELABEL,
		StaticTextField.class);
	registerChild(
		CHILD_NAME,
		StaticTextField.class);
	registerChild(
		CHILD_TOLABEL,
		StaticTextField.class);
	registerChild(
		CHILD_TO,
		CCTextFieldWizard.class);
	registerChild(
		CHILD_SAVE,
		CCButton.class);
	registerChild(
		CHILD_CANCEL,
		CCButton.class);

	registerChild(
		CHILD_NAMEVAL, 
		HiddenField.class);
	registerChild(
		CHILD_TYPEVAL,
		HiddenField.class);
    }

    /**
     * The third constructor argument is the field's initial value; the Name display and the
     * buttons get null, and the destination and hidden fields start empty.
     */
    protected View createChild(String name) {
	if (name.equals(CHILD_BREADCRUMB)) {
	    CCBreadCrumbModel model = new CCBreadCrumbModel();
	    BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
	    return new CCBreadCrumb(this, model, name);
	} else if (name.equals(CHILD_PAGEHELP)) {
	    return new StaticTextField(this, name, "files.actionPage.exportFile");
	} else if (name.equals(CHILD_HELP1)) {
	    return new StaticTextField(this, name, "files.actionPage.exportFile.exportTo");
	} else if (name.equals(CHILD_ALERT)) {
	    return createAlertFromPageSession(this, CHILD_ALERT);
	} else if (name.equals(CHILD_CONTENTLABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.exportFile.content.label");
	} else if (name.equals(CHILD_NAMELABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.exportFile.name.label");
	} else if (name.equals(CHILD_NAME)) {
	    return new StaticTextField(this, name, null);
	} else if (name.equals(CHILD_TOLABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.exportFile.exportTo.label");
	} else if (name.equals(CHILD_TO)) {
            // The destination field has a browse button that points at the BrowseFolder page,
            // beside a text field that starts empty.
            return new CCTextFieldWizard(this, name, "",
		"files.button.browseServer", "../files/BrowseFolder");
	} else if (name.equals(CHILD_SAVE)) {
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_CANCEL)) {
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_NAMEVAL)) {
	    return new HiddenField(this, name, "");
	} else if (name.equals(CHILD_TYPEVAL)) {
	    return new HiddenField(this, name, "");
	} else {
	    return super.createChild(name);
	}
    }

    /**
     * Handles Save by checking and normalizing the destination, exporting, and redirecting.
     * ICAPIException is not caught here and propagates to the caller.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
	    throws ICAPIException {
	String folderPath = BreadCrumb.getContainerPath(this, "Folder");

	String name = (String)getDisplayFieldStringValue(CHILD_NAMEVAL);
	String filePath = ICPathNames.makeFilePath(folderPath, name);
	String type = (String)getDisplayFieldStringValue(CHILD_TYPEVAL);
	// The destination is read from the wizard child itself rather than through
	// getDisplayFieldStringValue.
	String to = ((CCTextFieldWizard)getChild(CHILD_TO)).stringValue();
	// An empty destination stops the export before any manager is called.
	if (to.equals("")) {
	    Alert.warning(this, "files.alert.exportFile.failure.summary",
			  "files.alert.general.emptyPath");
	    reset(name, type);
	    forwardTo(getRequestContext());
	    return;
	} else {
	    // treat a destination without http or file scheme as a local file URL
	    if (!to.startsWith("http://") && !to.startsWith("file:/")) {
		if (to.startsWith("/")) {
		    to = "file:" + to;
		} else {
		    to = "file:/" + to;
		}
	    }
	}

	// Stays empty when the type key matches none of the branches below, so the success details
	// then get an empty message.
	String msg = "";
	try {
	    // Each branch passes the same source path and destination to its manager and keeps the
	    // returned string for the success alert.
	    if (type.equals("global.files.filetype.archive")) {
		msg = getArchiveManager().exportArchive(filePath, to);
	    } else if (type.equals("global.files.filetype.manifest")) {
		msg = getManifestManager().exportManifest(filePath, to);
	    } else if (type.equals("global.files.filetype.rules")) {
		msg = getRulesManager().exportRules(filePath, to);
	    } else if (type.equals("global.files.filetype.template")) {
		msg = getTemplateManager().exportTemplate(filePath, to);
	    } else if (type.equals("global.files.filetype.report")) {
		msg = getReportManager().exportReport(filePath, to);
	    }
	} catch (ICSoftException ic) {
	    // A soft failure shows the exception message on this page instead of redirecting.
	    Alert.error(this, "files.alert.exportFile.failure.summary", ic.getMessage());
	    reset(name, type);
	    forwardTo(getRequestContext());
	    return;
	}

	// The success alert goes on the folder page because the redirect shows that page; the details
	// get the file name, the destination and the manager's message.
	ViewBean nextPage = getViewBean(FolderViewBean.class);
	Alert.info(nextPage,
		   "files.alert.exportFile.success.summary",
		   "files.alert.exportFile.success.details",
		   new String[] { name, to, msg});
        BreadCrumb.forwardPath(this, nextPage);
	sendRedirect(nextPage);
    }

    public void handleCancelRequest(RequestInvocationEvent event)
	    {
	ViewBean nextPage = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, nextPage);
	sendRedirect(nextPage);
    }

    /**
     * Refills the display because the page is redrawn with forwardTo. The hidden fields carry name
     * and type into the next submit, and the breadcrumb gains this page's leaf.
     */
    private void reset(String name, String type) {
	setDisplayFieldValue(CHILD_NAME, name);
	setDisplayFieldValue(CHILD_NAMEVAL, name);
	setDisplayFieldValue(CHILD_TYPEVAL, type);
	BreadCrumb.addNextLeaf(this, this, "Folder", "files.action.exportFiles");
    }



}
