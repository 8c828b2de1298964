package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.template.ICTemplateManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ImportHostProfileViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "ImportHostProfile";

    /**
     * The default display URL for this page fragment
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/ImportHostProfile.jsp";

    /**
     * Children names constants
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 = "Help1";
    public static final String CHILD_HELP2 = "Help2";
    public static final String CHILD_ALERT = "Alert";


    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_NAMELABEL = "NameLabel";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_FROMLABEL = "FromLabel";
    public static final String CHILD_FROM = "From";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";


    public ImportHostProfileViewBean() {
        // The page name and display URL are set before the children are registered.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }
    
    
    /**
     * This method registers the children of the view bean
     */
    protected void registerChildren() {
        
        // Every name registered here needs a matching branch in createChild below.
        registerChild(CHILD_BREADCRUMB, 
          CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
          StaticTextField.class);
        registerChild(CHILD_HELP1,
          StaticTextField.class);
        registerChild(CHILD_HELP2,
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
        registerChild(CHILD_SAVE,
          CCButton.class);
        registerChild(CHILD_CANCEL,
          CCButton.class);
    }


    /**
     * Builds a child on demand by name and passes any name it does not handle to the superclass.
     */
    protected View createChild(String name) {
	
	View child = null;
        
        if(name.equals(CHILD_BREADCRUMB)) {
            // The breadcrumb model is built from the "Folder" trail, which handleSaveRequest also
            // reads to find the target container.
            CCBreadCrumbModel bcm = new CCBreadCrumbModel();
            BreadCrumb.init(this, bcm,
                "Folder", "breadcrumb.title");
            child = new CCBreadCrumb(this, bcm, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            child = new StaticTextField(this, name,
		"files.actionPage.importHostProfile");
        } else if (name.equals(CHILD_HELP1)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importHostProfile.name");
        } else if (name.equals(CHILD_HELP2)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importHostProfile.importFrom");
	} else if (name.equals(CHILD_ALERT)) {
            // The alert comes from page-session state, so warnings set before forwardTo appear on
            // the re-rendered page.
            child = (View)createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            child = new StaticTextField(this, name,
		"files.actionPage.importHostProfile.content.label");
        } else if (name.equals(CHILD_NAMELABEL)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importHostProfile.name.label");
        } else if (name.equals(CHILD_NAME)) {
            child = new TextField(this, name, "");
        } else if (name.equals(CHILD_FROMLABEL)) {
            child = new StaticTextField(this, name,
                "files.actionPage.importHostProfile.importFrom.label");
        } else if (name.equals(CHILD_FROM)) {
            // The source field comes with a server browse button that leads to the Browse page.
            child = new CCTextFieldWizard(this, name, "",
                "files.button.browseServer", "../files/Browse");
        } else if (name.equals(CHILD_SAVE)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            child = new CCButton(this, name, null);
        } else {
          child = super.createChild(name);
        }
	return child;
    }

    /**
     * Validates the form and starts the profile import; each error branch forwards back to this
     * page and returns before any job is started.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
	throws ICAPIException
  {
        /* Get the container path from the breadcrumb. */
        String container = BreadCrumb.getContainerPath(this, "Folder");

	/* Get profile name and importFrom path. */
	String name = getDisplayFieldStringValue(CHILD_NAME);
	String importFrom = ((CCTextFieldWizard)getChild(CHILD_FROM)).stringValue();
        String path = null;

	/* If no name is input, return error. */
	if (name.equals("")) {
	    Alert.warning(this, "files.alert.importHostProfile.failure.summary",
		"files.alert.general.emptyFileName");
	    // The breadcrumb leaf is added back before forwarding so that the re-rendered page keeps
	    // its trail.
	    reset();
            forwardTo(getRequestContext());
	    return;
	}
	// The name is checked first, so when both fields are empty the user sees only the empty-name
	// warning.
	if (importFrom.equals("")) {
	    Alert.warning(this, "files.alert.importHostProfile.failure.summary",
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

	ICTemplateManager templateManager = getTemplateManager();
	String jobID;

	try {
        // The extension is added only when it is missing, so a name that already ends with it is
        // not given a second copy.
        String extension = templateManager.getFileExtension();
        if (!name.endsWith(extension))
            name = (name + extension);

        // The profile path joins the breadcrumb container with the final name, and the job ID is
        // read from the value the import returns.
        jobID = templateManager.importProfile(
            ICPathNames.makeFilePath(container, name), importFrom).getJobID();

        } catch (ICSoftException e) {
	    // An ICSoftException becomes an error alert on this page; an ICAPIException is not caught
	    // and goes on to the caller.
	    Alert.error(this, "files.alert.importHostProfile.failure.summary",
		e.getMessage());
	    reset();
            forwardTo(getRequestContext());
	    return;
	}

	/* Display success message on FolderViewBean. */
	ViewBean folderBean = getViewBean(FolderViewBean.class);
	// The success alert is placed on the folder page, filled with the final name and the job ID.
	Alert.info(folderBean, "files.alert.importHostProfile.success.summary",
	    "files.alert.importHostProfile.success.details",
	    new String[] {name, jobID});
	// The breadcrumb is forwarded before the redirect so the folder page keeps its navigation
	// trail.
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
     * Adds this page's action leaf to the "Folder" trail again after a failed save.
     */
    private void reset() {
        /*
         * Add the last leaf again.
         */
        BreadCrumb.addNextLeaf(this, this, "Folder", "files.action.importHostProfile");
    }



}
