/*
 * Serves the page that copies a rules or template file to a new name in the same folder. The
 * constructor registers the child views, and the framework calls createChild to build each one by
 * name. The hidden NameVal and TypeVal fields carry the source file name and its type key through
 * the form post. handleSaveRequest builds both paths from the breadcrumb's folder, loads the
 * source through the matching manager, saves it at the new path, and redirects to the folder page.
 * On an empty name or a soft failure, reset refills the fields and breadcrumb and this page is
 * shown again with an alert.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.client.template.ICTemplateManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

public class CopyFileViewBean
    extends AppViewBeanBase
{
    /**
     * Also builds the default JSP path, so DEFAULT_DISPLAY_URL is "/jsp/files/CopyFile.jsp".
     */
    public static final String PAGE_NAME = "CopyFile";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/files/" + PAGE_NAME + ".jsp";

    /**
     * Each child name is registered in registerChildren and matched in createChild; a name not
     * matched there goes to the base class.
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";   
    public static final String CHILD_PAGEHELP = "PageHelp";       
    public static final String CHILD_HELP1 = "Help1";             
    public static final String CHILD_ALERT = "Alert";          
    public static final String CHILD_CONTENTLABEL = "ContentLabel"; 
    public static final String CHILD_OLDLABEL = "OldLabel";   
    public static final String CHILD_OLDNAME = "OldName";        
    public static final String CHILD_NEWLABEL = "NewLabel";        
    public static final String CHILD_NEWNAME = "NewName";           
    public static final String CHILD_SAVE = "Save";   
    public static final String CHILD_CANCEL = "Cancel";  

    /**
     * Hidden fields that carry the source file name and its file-type key; handleSaveRequest reads
     * them back and reset rewrites them.
     */
    public static final String CHILD_NAMEVAL = "NameVal"; 
    public static final String CHILD_TYPEVAL = "TypeVal"; 


    public CopyFileViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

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
	registerChild(CHILD_OLDLABEL,
		      StaticTextField.class);
	registerChild(CHILD_OLDNAME,
		      StaticTextField.class);
	registerChild(CHILD_NEWLABEL,
		      StaticTextField.class);
	registerChild(CHILD_NEWNAME,
		      TextField.class);
	registerChild(CHILD_SAVE,
		      CCButton.class);
	registerChild(CHILD_CANCEL,
		      CCButton.class);

	registerChild(CHILD_NAMEVAL,
		      HiddenField.class);
	registerChild(CHILD_TYPEVAL,
		      HiddenField.class);
    }

    /**
     * The third constructor argument is the field's initial value; OldName and the buttons get
     * null, while the text and hidden fields start empty.
     */
    protected View createChild(String name) {
	if (name.equals(CHILD_BREADCRUMB)) {
	    CCBreadCrumbModel model = new CCBreadCrumbModel();
	    BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
	    return new CCBreadCrumb(this, model, name);
	} else if (name.equals(CHILD_PAGEHELP)) {
	    return new StaticTextField(this, name, "files.actionPage.copyFile");
	} else if (name.equals(CHILD_HELP1)) {
	    return new StaticTextField(this, name, "files.actionPage.copyFile.newName");
	} else if (name.equals(CHILD_ALERT)) {
	    // The alert comes from page-session state, so a warning or error set before forwardTo can
	    // appear when this page is drawn again.
	    return createAlertFromPageSession(this, CHILD_ALERT);
	} else if (name.equals(CHILD_CONTENTLABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.copyFile.content.label");
	} else if (name.equals(CHILD_OLDLABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.copyFile.currentName.label");
	} else if (name.equals(CHILD_OLDNAME)) {
	    return new StaticTextField(this, name, null);
	} else if (name.equals(CHILD_NEWLABEL)) {
	    return new StaticTextField(this, name, "files.actionPage.copyFile.newName.label");
	} else if (name.equals(CHILD_NEWNAME)) {
	    return new TextField(this, name, "");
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
     * Handles Save by checking and completing the new name, copying the file, and redirecting.
     * ICAPIException is not caught here and propagates to the caller.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
	    throws ICAPIException {
        String folderPath = BreadCrumb.getContainerPath(this, "Folder");
        String oldName = (String)getDisplayFieldStringValue(CHILD_NAMEVAL);
        String type = (String)getDisplayFieldStringValue(CHILD_TYPEVAL);

	String newName = (String)getDisplayFieldStringValue(CHILD_NEWNAME);
	// An empty name stops the copy before any path is built, so nothing is written.
	if (newName.equals("")) {
	    Alert.warning(this, "files.alert.copyFile.failure.summary",
			  "files.alert.general.emptyFileName");
	    reset(oldName, type);
	    forwardTo(getRequestContext());
	    return;
	} else {
	    // keep the original file's extension on the new name
	    int pos = oldName.lastIndexOf('.');
	    // For old name "site.xml" and new name "copy", ext is ".xml", so the new name becomes
	    // "copy.xml". "copy.xml" stays as it is, and an old name without a dot leaves the new name
	    // untouched.
	    if (pos != -1) {
		String ext = oldName.substring(pos);
		if (!newName.endsWith(ext)) {
		    newName = newName + ext;
		}
	    }
	}

	String oldFilePath = ICPathNames.makeFilePath(folderPath, oldName);
	String newFilePath = ICPathNames.makeFilePath(folderPath, newName);
	
	ICRulesManager rulesManager = getRulesManager();
	ICTemplateManager templateManager = getTemplateManager();
	
	try {
	   // The type key chooses the manager, and the copy is a load of the source followed by saveAs
	   // to the new path.
	   if (type.equals("global.files.filetype.rules")) {
	       rulesManager.saveAs(rulesManager.load(oldFilePath), newFilePath);
	   } else if (type.equals("global.files.filetype.template")) {
	       templateManager.saveAs(templateManager.load(oldFilePath), newFilePath);
	   } else {
	       Debug.trace1("Error in instantiating manager with type = "+type);
	   }
	} catch (ICSoftException ic) {
	    // A soft failure shows the exception message on this page instead of redirecting.
	    Alert.error(this, "files.alert.copyFile.failure.summary", ic.getMessage());
	    reset(oldName, type);
	    forwardTo(getRequestContext());
	    return;
	}

	// The success alert goes on the folder page because the redirect below shows that page; the
	// old and new names fill the detail message.
	ViewBean nextPage = getViewBean(FolderViewBean.class);
	Alert.info(nextPage, "files.alert.copyFile.success.summary",
		   "files.alert.copyFile.success.details",
	    	   new String[] { oldName, newName });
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
	setDisplayFieldValue(CHILD_OLDNAME, name);
	setDisplayFieldValue(CHILD_NAMEVAL, name);
	setDisplayFieldValue(CHILD_TYPEVAL, type);
	BreadCrumb.addNextLeaf(this, this, "Folder", "files.action.copyFiles");
    }



}
