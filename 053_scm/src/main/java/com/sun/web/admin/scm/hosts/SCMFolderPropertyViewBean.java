/*
 * Shows and saves the name of a host or container folder taken from the session's current context.
 * The constructor builds the page-title model from XML before registering children, and
 * createChild builds each registered child on demand. beginDisplay fills the name field, title and
 * help text from the context node, and beginChildDisplay hides Save for a node named "Default".
 * handleSaveButtonRequest checks the typed name, renames and saves the node through the service,
 * then forwards to the yoking view bean with the node's id and tree page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMYokingViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMFolderPropertyViewBean extends SCMTabsPaneViewBean {
	
    public static final String PAGE_NAME = "SCMFolderProperty";
    private CCPageTitleModel pageTitleModel = null;
    public static final String CHILD_PAGE_TITLE = "PageTitle";	
    public static final String	CHILD_ALERT						= "Alert";
    public static final String CHILD_NAMELABEL		= "nameLabel";
    public static final String CHILD_NAME		= "name";
	
    /**
     * Set from the session context by beginDisplay and by handleSaveButtonRequest; it stays null
     * until one of them finds a tree node.
     */
    protected SCMTreeNode folder = null;
	
    /**
         * Default display URL.
         */
    public static final String DEFAULT_DISPLAY_URL = 
    "/jsp/hosts/SCMFolderProperty.jsp";
    
    /**
         * Constructor: Class SCMFolderPropertyViewBean
         *
         * @param requestContext RequestContext
         * 
         */
    public SCMFolderPropertyViewBean(RequestContext requestContext) {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 11, requestContext);
	   	
        // Initialize common properties from xml file.
        pageTitleModel=new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/containers/PropSheetPageTitle.xml");
        // The model must exist before registerChildren runs below, because registerChildren calls
        // pageTitleModel.registerChildren. The "SaveButton" entry gives the Save button the
        // resource key "standard.save".
        pageTitleModel.setValue("SaveButton", 
        "standard.save");        
        // register the children
        registerChildren();    
    }
    
    /**
         * Create child
         *
         * @param childName String
         * @return View
         * 
         */
    protected View createChild(String childName) {
    	// Names are checked in a fixed order: this page's own children, then children the title
    	// model supports, then the superclass's. A name none of them knows throws
    	// IllegalArgumentException.
    	if (childName.equals(CHILD_ALERT)){
            return new CCAlertInline(this, childName, null);
    	} else if (childName.equals(CHILD_NAMELABEL)){
            return new CCLabel(this, childName, null);
    	} else if (childName.equals(CHILD_NAME)){
    		return new CCTextField(this, childName, null);
    	} else if (childName.equals(CHILD_PAGE_TITLE)) {
            return new CCPageTitle(this, pageTitleModel, childName);
    	} else if (pageTitleModel != null && 
    	pageTitleModel.isChildSupported(childName)) {
            // Children declared by the title XML are built by the model and bound to this view.
            return pageTitleModel.createChild(this, childName);
        } else if (super.isChildSupported(childName)) {
            return super.createChild(this, childName);
    	} else {
    	    throw new IllegalArgumentException("Invalid child name [" 
    	    + childName + "]");
    	}
    }
    
    /**
         * Register children
         * 
         */
    protected void registerChildren() {
        	// The superclass registers first, then this page's fields, then the title model's
        	// children, then the Save button as a CCButton.
        	super.registerChildren();
	   	registerChild(CHILD_NAMELABEL, CCLabel.class);    	
    	registerChild(CHILD_ALERT, CCAlertInline.class);		
    	registerChild(CHILD_NAME, CCTextField.class);
    	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);    	
        pageTitleModel.registerChildren(this);
   	registerChild("SaveButton", CCButton.class);
    }//end of registerChildren
    
    /**
         * Begin display
         * @param event DisplayEvent
         * 
         */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
        // The session attribute "scm_session" is a Hashtable, and its "_currentContext" key holds
        // the SCMContext for the object being viewed.
        SCMContext context = (SCMContext)
        (((Hashtable)getSession().getAttribute(
        "scm_session")).get("_currentContext"));
        
        // With no context, or context data that is not a tree node, the method returns before the
        // name field, title and help are set.
        if (context == null)
            return;	    	
        if (!(context.getData() instanceof SCMTreeNode)) 
            return;			
        folder = (SCMTreeNode) context.getData();

        // Show the folder's current name in the name field.
        setDisplayFieldValue(CHILD_NAME, folder.getName());
        CCI18N i18n = new CCI18N(getRequestContext(), "com.sun.web.admin.scm.common.Resources");
		
        String pageTitle = "";
        String helpMsgId = "";
        // Container folders get the container title and help keys, and every other tree node gets
        // the host-folder ones.
        if (folder instanceof SCMContainerTree) {			
            pageTitle = "rootPane.containerfolderPro";
            helpMsgId = "ihc.group.properties";
        } else {
            pageTitle = "rootPane.hostFolderPro";
            helpMsgId = "ihh.group.properties";
        }
		
        // The reserved "Default" folder cannot be renamed here. Its field is disabled,
        // beginChildDisplay hides Save, and the save handler rejects that name.
        if (folder.getName().equals("Default"))		
            ((CCTextField) getChild(CHILD_NAME)).setDisabled(true);
        // For example, a folder "Lab" gets the title "Lab " followed by the localized text for the
        // chosen key.
        pageTitleModel.setPageTitleText(folder.getName() + " "
        + i18n.getMessage(pageTitle));
        pageTitleModel.setPageTitleHelpMessage(helpMsgId);
    }//end of beginDisplay
    
    /**
     * Returning false stops a child from rendering. Any child whose name contains "SaveButton" is
     * hidden when the session's "selectedTreeNode" is named "Default"; this check reads that key
     * rather than "_currentContext".
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
    throws ModelControlException {
        String childName = event.getChildName();
        SCMTreeNode selNode = (SCMTreeNode)
        (((Hashtable)getSession().getAttribute(
        "scm_session")).get("selectedTreeNode"));
		
        if (childName.indexOf("SaveButton") >= 0) {
            if (selNode.getName().equals(
            "Default"))
                return false;
        }
        return super.beginChildDisplay(event);			
    }
    
    
    /**
         * Handle SaveButton request
         * @param event RequestInvocationEvent
         * 
         */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        SCMService scmService = SCMHandle.getInstance().
        getSMCServiceHandle(getRequestContext(), getSession().getId());
        SCMContext context = (SCMContext)
        (((Hashtable)getSession().getAttribute(
        "scm_session")).get("_currentContext"));
        if (context == null)
            return;			
        if (!(context.getData() instanceof SCMTreeNode))
            return;

        folder = (SCMTreeNode) context.getData();
		
        // Checks run in order: blank after trimming, longer than 32 characters, then exactly
        // "Default". For example, "   " gives error.folderName and a 33-character name gives
        // error.folderName.toolong. The length test uses the untrimmed text, and the name is
        // stored untrimmed.
        String folderName = (String) getDisplayFieldValue(CHILD_NAME);
        if (folderName == null || folderName.trim().equals("")) {
            showAlert("error.folderName", "");
            return;			
        } else if (folderName.length() > 32) {
            showAlert("error.folderName.toolong", "");
            return;
        } else if (folderName.equals("Default")) {
            showAlert("folerName.reserved", "");
            return;
        } 
        if (folder != null) {
            try {
                // The node is renamed in memory before saving. An exception from setName is
                // discarded, so saving still goes ahead.
                folder.setName(folderName);
            } catch (Exception ex) {}

        }
		
        try {
            // If the save fails, an alert shows the exception's message and the page stays put
            // without forwarding.
            scmService.saveTreeNode(folder);
				 
        } catch (Exception ex) {
            showAlert("error.saveFolder", ex.getMessage());
            return;
        }

        // After a successful save, the node id and tree page go into the yoking page's hidden
        // fields before forwarding. For example, host tree id 42 yields "42" and
        // "/containers/hosts/SCMHostTree"; any node that is not an SCMHostTree maps to the
        // container tree page.
        SCMYokingViewBean yokeVB = (SCMYokingViewBean)
        getViewBean(SCMYokingViewBean.class);
        long id = folder.getID();
        String treePage = (folder instanceof SCMHostTree)?
        "/containers/hosts/SCMHostTree":"/containers/hosts/SCMContainerTree";

        ((CCHiddenField) yokeVB.getChild("yokingId")).
        setValue("" + id);
        ((CCHiddenField) yokeVB.getChild("TreePage")).
        setValue(treePage);
        yokeVB.forwardTo(getRequestContext());
    }//end of handleSaveButton
}//end of class
