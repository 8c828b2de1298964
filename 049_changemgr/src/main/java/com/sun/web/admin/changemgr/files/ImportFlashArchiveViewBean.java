package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.archive.ICArchiveManager;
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

public class ImportFlashArchiveViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "ImportFlashArchive";

    /**
     * The default display URL for this page fragment
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/ImportFlashArchive.jsp";

    /**
     * Children names constants
     */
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
    public static final String CHILD_MINIROOTLABEL = "MinirootLabel";
    public static final String CHILD_MINIROOT = "Miniroot";

    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";


    /**
     * Constructs the import flash archive page view bean.
     */
    public ImportFlashArchiveViewBean() {
        // The page name and display URL are set before the children are registered, so every child
        // is registered once per bean.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }
    
    
    /**
     * This method registers the children of the view bean
     */
    protected void registerChildren() {
        
        // Each name registered here needs a matching branch in createChild, or the lookup falls
        // through to the superclass.
        registerChild(CHILD_BREADCRUMB, 
          CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
          StaticTextField.class);
        registerChild(CHILD_HELP1,
          StaticTextField.class);
        registerChild(CHILD_HELP2,
          StaticTextField.class);
        registerChild(CHILD_HELP3,
          StaticTextField.class);
        registerChild(CHILD_ALERT,
          com.sun.web.ui.view.alert.CCAlertInline.class);
        
        registerChild(CHILD_CONTENTLABEL,
          StaticTextField.class);
        registerChild(CHILD_NAMELABEL,
          StaticTextField.class);
        registerChild(CHILD_NAME,
          TextField.class);
        registerChild(CHILD_FROMLABEL,
          StaticTextField.class);
        registerChild(CHILD_FROM,
          CCTextFieldWizard.class);
        registerChild(CHILD_MINIROOTLABEL,
          StaticTextField.class);
        registerChild(CHILD_MINIROOT,
          CCTextFieldWizard.class);

        registerChild(CHILD_SAVE,
          CCButton.class);
        registerChild(CHILD_CANCEL,
          CCButton.class);
    }


    /**
     * Builds a child on demand by name: labels and help texts are static fields keyed by resource
     * strings, and names this page does not handle are passed to the superclass.
     */
    protected View createChild(String name) {
	
	View child = null;
        
        if(name.equals(CHILD_BREADCRUMB)) {
            // The breadcrumb model is filled from the "Folder" trail, and handleSaveRequest later
            // reads the target container from that same trail.
            CCBreadCrumbModel bcm = new CCBreadCrumbModel();
            BreadCrumb.init(this, bcm,
                "Folder", "breadcrumb.title");
            child = new CCBreadCrumb(this, bcm, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            child = new StaticTextField(this, name,
		"files.actionPage.importArchive");
        } else if (name.equals(CHILD_HELP1)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.name");
        } else if (name.equals(CHILD_HELP2)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.importFrom");
        } else if (name.equals(CHILD_HELP3)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.bootImage");
	} else if (name.equals(CHILD_ALERT)) {
            // The alert is built from page-session state, so a message set before forwardTo shows
            // up on the re-rendered page.
            child = (View)createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            child = new StaticTextField(this, name,
		"files.actionPage.importArchive.content.label");
        } else if (name.equals(CHILD_NAMELABEL)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.name.label");
        } else if (name.equals(CHILD_NAME)) {
            child = new TextField(this, name, "");
        } else if (name.equals(CHILD_FROMLABEL)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.importFrom.label");
        } else if (name.equals(CHILD_FROM)) {
            // The import source can be picked by browsing the server, while the miniroot field
            // below browses through the LocalBrowse page instead.
            child = new CCTextFieldWizard(this, name, "",
                "files.button.browseServer", "../files/Browse");
        } else if (name.equals(CHILD_MINIROOTLABEL)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importArchive.bootImage.label");
        } else if (name.equals(CHILD_MINIROOT)) {
            child = new CCTextFieldWizard(this, name, "",
                "files.button.browse", "../files/LocalBrowse");
        } else if (name.equals(CHILD_SAVE)) {
            // Both buttons get a null initial value, and Save and Cancel are dispatched to
            // handleSaveRequest and handleCancelRequest.
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            child = new CCButton(this, name, null);
        } else {
          child = super.createChild(name);
        }
	return child;
    }

    /**
     * Validates the form, starts the import and chooses the next page; each error branch returns
     * right after forwarding, so no job is started.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
	throws ICAPIException
  {
        /* Get the container path from the breadcrumb. */
        String container = BreadCrumb.getContainerPath(this, "Folder");

	/* Get archiveName and importFrom path. */
	String name = getDisplayFieldStringValue(CHILD_NAME);
	// Source and miniroot are read through the wizard field's own stringValue rather than through
	// the display field lookup used for the name.
	String importFrom = ((CCTextFieldWizard)getChild(CHILD_FROM)).stringValue();
        String miniroot = ((CCTextFieldWizard)getChild(CHILD_MINIROOT)).stringValue();
        String path = null;

	/* If no name is input, return error. */
	if (name.equals("")) {
	    Alert.warning(this, "files.alert.importArchive.failure.summary",
		"files.alert.general.emptyFileName");
	    // reset is called before forwardTo so that the re-rendered page keeps its breadcrumb leaf.
	    reset();
            forwardTo(getRequestContext());
	    return;
	}
	// An empty name is checked first, so when both fields are empty only the empty-name warning is
	// shown.
	if (importFrom.equals("")) {
	    Alert.warning(this, "files.alert.importArchive.failure.summary",
		"files.alert.general.emptyPath");
	    reset();
            forwardTo(getRequestContext());
	    return;
        } else {
	    /* Convert importFrom to standard format. */
            if (!(importFrom.startsWith("http://") ||
                importFrom.startsWith("file:/")) ) {
                if (importFrom.startsWith("/")) {
                    importFrom = "file:" + importFrom;
                } else {
                    importFrom = "file:/" + importFrom;
                }
            }
	}

	ICArchiveManager amObj = getArchiveManager();
	String jobID;

	try {
        // Example: if the extension were ".ext", the name "base" becomes "base.ext", and
        // "base.ext" is left as it is.
        String extension = amObj.getFileExtension();
        if (!name.endsWith(extension))
            name = (name + extension);

        // The archive path joins the breadcrumb container and the final name; the third argument
        // is an empty string and the miniroot is passed exactly as entered, even when empty.
        jobID = amObj.importArchive(ICPathNames.makeFilePath(container, name),
            importFrom, "", miniroot).getJobID();

        } catch (ICSoftException e) {
	    // Only ICSoftException is caught here; its message is shown in an error alert, and any
	    // ICAPIException is thrown on to the caller.
	    Alert.error(this, "files.alert.importArchive.failure.summary",
		e.getMessage());
	    reset();
            forwardTo(getRequestContext());
	    return;
	}

	/* Display success message on FolderViewBean. */
	ViewBean folderBean = getViewBean(FolderViewBean.class);
	// The success alert is attached to the folder page and names the archive (with its extension)
	// and the returned job ID.
	Alert.info(folderBean, "files.alert.importArchive.success.summary",
	    "files.alert.importArchive.success.details",
	    new String[] {name, jobID});
	// The breadcrumb path is carried to the folder page before the redirect so that page keeps its
	// navigation trail.
	BreadCrumb.forwardPath(this, folderBean);
        sendRedirect(folderBean);
	return;
    }

    /**
     * Handles any request for the cancel operation. Simply forwards
     * to folder view.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
	/* return the control to the parent page. */
	ViewBean folderBean = getViewBean(FolderViewBean.class);
	BreadCrumb.forwardPath(this, folderBean);
        sendRedirect(folderBean);
    }

    /**
     * Adds the import action leaf to the "Folder" trail again so that a re-rendered page still
     * shows its own place in the trail.
     */
    private void reset() {
        /*
         * Add the last leaf again.
         */
        BreadCrumb.addNextLeaf(this, this, "Folder", "files.action.importArchive");
    }



}
