/*
 * Runs a page that imports an audit rules file into the current folder, following the same flow as
 * the manifest import page but through ICRulesManager. Children are registered in the constructor
 * and built on demand by createChild. handleSaveRequest rejects an empty name or source, turns a
 * bare path into a file: URL, appends the rules manager's extension and starts an import job whose
 * ID is shown on the folder page after a redirect. Each failure puts an alert on this page, calls
 * reset and redisplays it, and Cancel goes back to FolderViewBean.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ImportBartRulesViewBean
    extends AppViewBeanBase
{
    /**
     * Name passed to the base class; DEFAULT_DISPLAY_URL names the page shown by default.
     */
    public static final String PAGE_NAME ="ImportBartRules";
    
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/ImportBartRules.jsp";
    
    /**
     * Child names shared by registerChildren and the matching createChild branches; a new child
     * needs an entry in both.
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
    public ImportBartRulesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are registered in the constructor, before createChild can be asked for any of
        // them.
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
        // BreadCrumb.init fills a new model with the "Folder" key and the title key; the
        // CCBreadCrumb is then built over that model.
        if (name.equals (CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init (this, model, "Folder", "breadcrumb.title");
            return new CCBreadCrumb (this, model, name);
        } else if (name.equals (CHILD_PAGEHELP)) {
            return new StaticTextField (this,
                                        name,
                                        "files.actionPage." +
                                        "importAuditRules");
        } else if (name.equals (CHILD_HELP1)) {
            return new StaticTextField (this,
                                        name,
                                        "files.actionPage." +
                                        "importAuditRules.name");
        } else if (name.equals (CHILD_HELP2)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importAuditRules.importFrom"
                 );
	} else if (name.equals(CHILD_ALERT)) {
            // The alert child is produced by the base-class helper createAlertFromPageSession
            // instead of being constructed here.
            return createAlertFromPageSession(this, name);
        } else if (name.equals (CHILD_CONTENTLABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importAuditRules.content.label"
                 );
	} else if (name.equals (CHILD_NAMELABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importAuditRules.name.label"
                 );
	} else if (name.equals (CHILD_NAME)) {
            // The name field starts empty and is read back by handleSaveRequest.
            return new TextField(this, name, "");
	} else if (name.equals (CHILD_FROMLABEL)) {
	    return new StaticTextField
                (this,
                 name,
                 "files.actionPage.importAuditRules.importFrom.label"
                 );
	} else if (name.equals (CHILD_FROM)) {
            // Source field whose browse button uses the files.button.browseServer label and the
            // relative link ../files/Browse.
            return new CCTextFieldWizard (this,
					  name,
					  "",
					  "files.button.browseServer",
					  "../files/Browse");
	} else if (name.equals (CHILD_SAVE)) {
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
	// Folder path from the Folder breadcrumb entry; the rules file is stored there under the typed
	// name.
	String forwardTo = BreadCrumb.getContainerPath (this, "Folder");
	String ruleName = getDisplayFieldStringValue(CHILD_NAME);
	CCTextFieldWizard importTextField =
	    (CCTextFieldWizard)getChild(CHILD_FROM);
	String importFrom = importTextField.stringValue();
	String jobID;
	
	// Empty name: warn, add the breadcrumb leaf and redisplay, without touching the rules manager.
	if (ruleName.equals("")) {
	    Alert.warning (this,
                           "files.alert.importAuditRules." +
                           "failure.summary",
                           "files.alert.general.emptyFileName");
	    reset();
	    forwardTo (getRequestContext());
	    return;
	}

	// Empty source gets the same treatment with the empty-path message.
	if (importFrom.equals("")) {
	    Alert.warning (this,
                           "files.alert.importAuditRules." +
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

	ICRulesManager rulesManager = getRulesManager();

	try {

	    // Appends the manager's extension unless the name already ends with it, so re-entering a
	    // full name does not double it.
	    String postfix = rulesManager.getFileExtension();
	    if (!ruleName.endsWith(postfix))
		ruleName += postfix;

	    // importRules takes the joined folder path, the normalized source and an empty string;
	    // only the job ID of its result is kept.
	    jobID = rulesManager.importRules
		(ICPathNames.makeFilePath(forwardTo, ruleName),
		 importFrom, "").getJobID();                            
	} catch (ICSoftException sx) {
	    // An ICSoftException turns into an error alert using its message, and the page is shown
	    // again; ICAPIException and other exceptions propagate out of the handler.
	    Alert.error (this,
                         "files.alert.importAuditRules." +
                         "failure.summary",
                         sx.getMessage());
	    reset();
	    forwardTo (getRequestContext());
	    return;
	} 

	ViewBean targetvb = getViewBean
	    (com.sun.web.admin.changemgr.files.FolderViewBean.class);
	
	// The success alert is placed on FolderViewBean with the final rule name and the job ID, so it
	// is visible after the redirect.
	Alert.info
	    (targetvb,
             "files.alert.importAuditRules." +
             "success.summary",
             "files.alert.importAuditRules." +
             "success.details",
	     new String[] {ruleName, jobID});
	
	// The breadcrumb is forwarded to the folder page before the redirect is sent.
	BreadCrumb.forwardPath (this, targetvb);
	
	// Go to target
	sendRedirect (targetvb);
    }

    /**
     * Cancel performs only the breadcrumb forward and the redirect to the folder page, with no
     * import and no alert.
     */
    public void handleCancelRequest (RequestInvocationEvent event) {
        ViewBean targetvb = getViewBean
            (com.sun.web.admin.changemgr.files.FolderViewBean.class);
        BreadCrumb.forwardPath (this, targetvb);
        sendRedirect (targetvb);
    }

    // Help methods ------------------------------------------------------------
    
    private void reset() {
        // Shared by every failure branch of handleSaveRequest, and run before forwardTo; it passes
        // this page twice with the Folder key and the import action label key.
        BreadCrumb.addNextLeaf (this, this, "Folder",
                                "files.action.importAuditRules");
    }
}
