/*
 * Runs a page that imports a file inventory (manifest) into the current folder from a server path
 * or an http URL. The constructor registers each child name, and createChild builds the matching
 * component when the page needs it. On Save, handleSaveRequest checks the typed name and source,
 * turns a bare path into a file: URL, adds the manager's file extension and starts an import job.
 * Success redirects to FolderViewBean with an info alert carrying the job ID, while each failure
 * adds a warning or error, calls reset and redisplays this page. Cancel returns to the folder page
 * without importing.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.manifest.ICManifestManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ImportBartManifestViewBean
    extends AppViewBeanBase
{
    /**
     * Page name handed to the base class in the constructor; DEFAULT_DISPLAY_URL is the page the
     * bean displays by default.
     */
    public static final String PAGE_NAME ="ImportBartManifest";
    
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/ImportBartManifest.jsp";
    
    /**
     * Child names: each one is registered in registerChildren and built by a matching branch in
     * createChild, so adding a child needs both.
     */
    public static final String CHILD_BREADCRUMB ="BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 ="Help1";
    public static final String CHILD_HELP2 ="Help2";
    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_NAMELABEL = "NameLabel";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_FROMLABEL = "FromLabel";
    public static final String CHILD_FROM = "From";

    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";
    
    /**
     * Constructor.
     */    
    public ImportBartManifestViewBean() {
	
        // The base class is set up with the page name before the display URL and children are
        // configured.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Register a set of children that are rendered on the page
	registerChildren();
    }
    
    /**
     * This method creates children components and adds it to view bean.
     */
    protected void registerChildren() { 
	registerChild (CHILD_BREADCRUMB,
                       CCBreadCrumb.class);
	registerChild (CHILD_PAGEHELP,
                       StaticTextField.class);
	registerChild (CHILD_HELP1,
                       StaticTextField.class);
	registerChild (CHILD_HELP2,
                       StaticTextField.class);
	registerChild (CHILD_ALERT,
                       com.sun.web.ui.view.alert.CCAlertInline.class);

	registerChild (CHILD_CONTENTLABEL,
                       StaticTextField.class);
	registerChild (CHILD_NAMELABEL,
                       StaticTextField.class);
	registerChild (CHILD_NAME,
                       TextField.class);
	registerChild (CHILD_FROMLABEL,
                       StaticTextField.class);
	registerChild (CHILD_FROM,
                       CCTextFieldWizard.class);
	registerChild (CHILD_SAVE,
                       CCButton.class);
	registerChild (CHILD_CANCEL,
                       CCButton.class);
    }
    
    /**
     * Creates the child view object.
     * @param name Name of the child view.
     */
    protected View createChild (String name) {
        // The breadcrumb model is filled by BreadCrumb.init with the "Folder" key and the title
        // key before the component is built over it.
        if (name.equals (CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init (this, model, "Folder", "breadcrumb.title");
            return new CCBreadCrumb (this, model, name);
        } else if (name.equals (CHILD_PAGEHELP)) {
            return new StaticTextField (this,
                                        name,
                                        "files.actionPage." +
                                        "importFileInventory");
        } else if (name.equals (CHILD_HELP1)) {
            return new StaticTextField (this,
                                        name,
                                        "files.actionPage." +
                                        "importFileInventory.name");
        } else if (name.equals (CHILD_HELP2)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importFileInventory.importFrom"
                 );
	} else if (name.equals(CHILD_ALERT)) {
            // Unlike the other children, the alert comes from the base-class helper
            // createAlertFromPageSession rather than a new component.
            return createAlertFromPageSession(this, name);
        } else if (name.equals (CHILD_CONTENTLABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importFileInventory.content.label"
                 );
	} else if (name.equals (CHILD_NAMELABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importFileInventory.name.label"
                 );
	} else if (name.equals (CHILD_NAME)) {
            // The name field starts empty; handleSaveRequest reads it back through
            // getDisplayFieldStringValue.
            return new TextField(this, name, "");
	} else if (name.equals (CHILD_FROMLABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importFileInventory.importFrom.label"
                 );
	} else if (name.equals (CHILD_FROM)) {
            // Source field with a browse button labelled by files.button.browseServer and linked
            // to the relative page ../files/Browse; handleSaveRequest reads its text with
            // stringValue().
            return new CCTextFieldWizard (this,
					  name,
					  "",
					  "files.button.browseServer",
					  "../files/Browse");
	} else if (name.equals (CHILD_SAVE)) {
            // Buttons carry no initial value; a press reaches handleSaveRequest or
            // handleCancelRequest through the handle<Child>Request naming of the event methods.
            return new CCButton(this, name, null);
	} else if (name.equals (CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } 

        // Check the model for the child as well.
        return super.createChild (name);
    }
    
    // Event handler methods ---------------------------------------------------
    
    public void handleSaveRequest (RequestInvocationEvent event)
	throws ICAPIException
    {
	// Folder path taken from the Folder breadcrumb entry; the imported manifest is written into it
	// by joining it with the name below.
	String forwardTo = BreadCrumb.getContainerPath (this, "Folder");
	String manifestName = getDisplayFieldStringValue(CHILD_NAME);
	CCTextFieldWizard importTextField =
	    (CCTextFieldWizard)getChild(CHILD_FROM);
	String importFrom = importTextField.stringValue();
	String webDav;
	String jobID;
	
	// An empty name stops the save before any manager call; reset and forwardTo redisplay this
	// page with the warning.
	if (manifestName.equals("")) {
	    Alert.warning (this,
                           "files.alert.importFileInventory." +
                           "failure.summary",
                           "files.alert.general.emptyFileName");
	    reset();
	    forwardTo (getRequestContext());
	    return;
	}

	// An empty source is rejected the same way, with the empty-path message.
	if (importFrom.equals("")) {
	    Alert.warning (this,
                           "files.alert.importFileInventory." +
                           "failure.summary",
                           "files.alert.general.emptyPath");
	    reset();
	    forwardTo (getRequestContext());
	    return;
	}

	if (!importFrom.startsWith("http://") &&
	    !importFrom.startsWith("file:/")) {
	    if (importFrom.startsWith("/")) {
		importFrom = "file:" + importFrom;
	    } else {
		importFrom = "file:/" + importFrom;
	    }
	}

	ICManifestManager manifestManager = getManifestManager();

	try {
	    // The extension is added only when missing: with extension ".ext", "daily" becomes
	    // "daily.ext" while "daily.ext" stays as it is, and the alert later shows this final name.
	    String postfix = manifestManager.getFileExtension();
	    if (!manifestName.endsWith(postfix))
	        manifestName += postfix;

	    // Starts the import at the folder path plus the name and keeps only the returned job ID
	    // for the success message.
	    jobID = manifestManager.importManifest 
		(ICPathNames.makeFilePath(forwardTo, manifestName),
		 importFrom,
                 "",
		 null).getJobID();
	} catch (ICSoftException sx) {
	    // Only ICSoftException is caught; its message becomes the error detail and the page is
	    // redisplayed. Other exceptions, including the declared ICAPIException, leave the handler.
	    Alert.error (this,
                         "files.alert.importFileInventory." +
                         "failure.summary",
                         sx.getMessage());
	    reset();
	    forwardTo (getRequestContext());
	    return;
	} 

	ViewBean targetvb = getViewBean
	    (com.sun.web.admin.changemgr.files.FolderViewBean.class);
	
	// The info alert is attached to the folder page, not this one, with the final name and the job
	// ID as its two arguments.
	Alert.info
	    (targetvb,
             "files.alert.importFileInventory." +
             "success.summary",
             "files.alert.importFileInventory." +
             "success.details",
	     new String[] {manifestName, jobID});
	
	// The breadcrumb path is forwarded before the redirect so the folder page receives it.
	BreadCrumb.forwardPath (this, targetvb);
	
	// Go to target
	sendRedirect (targetvb);
    }

    /**
     * Leaves without importing: the same breadcrumb forward and redirect to FolderViewBean as a
     * successful save, but with no alert.
     */
    public void handleCancelRequest (RequestInvocationEvent event) {
        ViewBean targetvb = getViewBean
            (com.sun.web.admin.changemgr.files.FolderViewBean.class);
        BreadCrumb.forwardPath (this, targetvb);
        sendRedirect (targetvb);
    }

    // Help methods ------------------------------------------------------------
    
    private void reset() {
        // Called on every failed save just before forwardTo; passes this page for both page
        // arguments, with the Folder key and the import action label key, to
        // BreadCrumb.addNextLeaf.
        BreadCrumb.addNextLeaf (this, this, "Folder",
                                "files.action.importFileInventory");
    }
}
