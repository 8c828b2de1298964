/*
 * Shows and edits the properties of the container master selected in the session's current
 * context, which every method reads from "_currentContext" in the session's "scm_session"
 * Hashtable. beginDisplay calls populateData, which loads the master and its project through the
 * SCM service handle and copies their fields into the property sheet model. beginDisplay then
 * locks the project controls when the tree node is a default container or has child containers.
 * The save handler runs saveContainer, which reloads master and project, writes the submitted
 * field values into them and saves the project before the master.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMMasterSheetViewBean extends SCMTabsPaneViewBean
{
    public static final String PAGE_NAME = "SCMMasterSheet";
    /*-- for getting data model --*/
    com.sun.symon.base.client.scm.manager.SCMContainerMaster container = null;
    /*-- for buttons --*/
    public static final String CHILD_SAVE_BTN = "SaveButton";



    // Default HTML file to use with this page.
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/containers/SCMMasterSheet.jsp";

    /*-- for hidden --*/
    public static final String CHILD_HIDDEN = "hidden";

    /* for propertysheet */

    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    /**
     * Property sheet model read from MasterSheet.xml; registerChildren, createChild and
     * populateData all use it, so initSheetModel must run before registerChildren in the
     * constructor.
     */
    private CCPropertySheetModel pmodel = null;
    private CCPageTitleModel pageTitleModel = null;
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";


    // Default values for the fields.
    String containerName = null;
    float cpuValue=-1f;
    int momory=0;
    long resourceId=-1;
    /**
     * Loaded from the master's project ID by populateData or saveContainer; populateData fills the
     * project fields only when this is non-null.
     */
    com.sun.symon.base.client.scm.manager.SCMProject project = null;



    /**
     * Both models are built before registerChildren because it registers the children of each
     * model on this view.
     */
    public SCMMasterSheetViewBean(RequestContext context)
    {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 11,context);
	initTitleModel();
	initSheetModel();
	registerChildren();
    }

    protected void registerChildren()
    {
	super.registerChildren();

	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

	registerChild(CHILD_PROPERTYSHEET,CCPropertySheet.class);

	// Registers each property defined in MasterSheet.xml as a child here, so createChild can later
	// build it through the model.
	pmodel.registerChildren(this);
	registerChild(CHILD_ALERT, CCAlertInline.class);

	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
	pageTitleModel.registerChildren(this);

    }




    /**
     * Names are resolved in a fixed order: parent tab pane, page title, hidden field, property
     * sheet, property-sheet fields, page-title fields, then the alert; any other name throws
     * IllegalArgumentException.
     */
    protected View createChild(String childName)
    {

	if (super.isChildSupported(childName) )
	{
	    return super.createChild(this, childName);
	}
	if (childName.equals(CHILD_PAGE_TITLE))
	{
		return new CCPageTitle(this, pageTitleModel, childName);
	}
	else if ( childName.equals(CHILD_HIDDEN) )
	    return new CCHiddenField( this, childName, "");
	else if ( childName.equals(CHILD_PROPERTYSHEET) ) {
	    return new CCPropertySheet(this, pmodel, childName);
	}
	else if ( (pmodel != null) && pmodel.isChildSupported(childName)) {
	    CCRadioButton retObj = null;
	    View retVal = pmodel.createChild(this, childName);
	    // The three option values U, G and A are the same type codes that populateData and
	    // saveContainer branch on; the labels are resource keys.
	    if ( childName.equals("projectType"))
	    {
		String[] labels = {"container.wizard.project.utype",
					"container.wizard.project.gtype",
					"container.wizard.project.ptype"
				  };
		String[] values = {"U", "G", "A"};
		OptionList optList = new OptionList(labels, values);
		retObj = (com.sun.web.ui.view.html.CCRadioButton)retVal;
		retObj.setOptions(optList);
	    }

	    return retVal;

	} else if (childName.equals(CHILD_PAGE_TITLE))
	{
	    return new CCPageTitle(this, pageTitleModel, childName);
	} else if ( (pageTitleModel != null) && pageTitleModel.isChildSupported(childName)) {
	    return pageTitleModel.createChild(this, childName);
	}
	else if ( childName.equals(CHILD_ALERT)   )
            {
		return new CCAlertInline(this, childName, null);
	    }
	else
	    throw new IllegalArgumentException("Invalid child name ["
					       + childName
					       + "]");

    }

    /**
     * Reads the title layout from PropSheetPageTitle.xml and labels the save button with the
     * standard.save resource key.
     */
    private void initTitleModel() {
	pageTitleModel = new CCPageTitleModel(RequestManager.getRequestContext().
			    getServletContext(),
			    "/jsp/containers/PropSheetPageTitle.xml");
	pageTitleModel.setValue(CHILD_SAVE_BTN, "standard.save");
    }

    private void initSheetModel()
    {
	pmodel = new CCPropertySheetModel(RequestManager.getRequestContext().
					  getServletContext(),
					  "/jsp/containers/MasterSheet.xml");
    }

    /**
     * Returns early, leaving container unset and the title untouched, when there is no current
     * context or its data is not an SCMContainerTree.
     */
    private void populateData()
    {
		RequestContext rq = getRequestContext();
        	SCMService handle = SCMHandle.getInstance().getSMCServiceHandle( rq, getSession().getId());
		Hashtable request = (Hashtable)(getSession().getAttribute("scm_session"));
		SCMContext ctx = (SCMContext)(request.get("_currentContext"));
		if ( ctx == null )
			return;
		if ( !(ctx.getData() instanceof SCMContainerTree) )
			return;
		// The tree node carries only the master's ID, so the full master is fetched from the
		// service.
		long mid = ((SCMContainerTree )(ctx.getData())).getMasterID();

		try {
		container = handle.getContainerMaster( mid);
		} catch ( Exception e )
		{
	    		// A failed master lookup shows the noContainer alert and returns before any field
	    		// or the title is set.
	    		showAlert("error.noContainer", e.getMessage());
			return;
		}
		pmodel.setValue("ContainerName", container.getName() );
		pmodel.setValue("CDescription", container.getDescription() );
		long pid = container.getProjectID();

		try {
		project = handle.getProject( pid);
		} catch ( Exception e )
		{
	    		// A failed project lookup shows an alert but does not return, so the container
	    		// fields and title are still filled.
	    		showAlert("error.noProject", e.getMessage());
		}
		if ( project != null )
		{
		pmodel.setValue("projectName", project.getProjectName() );
		String ptype = project.getType();
		pmodel.setValue("projectType", ptype);
		// The single pvalue field changes meaning with the type: U shows primary users, G the
		// primary group, A the match expression; any other type leaves label and value unset.
		if ( ptype != null ) {
		if ( ptype.equals ("U"))
		{
			pmodel.setValue("pvalueLabel", "container.wizard.project.user");
			pmodel.setValue("pvalue", project.getPrimaryUsers() );
		}else if ( ptype.equals ("G"))
		{
			pmodel.setValue("pvalueLabel", "container.wizard.project.pgroup");
			pmodel.setValue("pvalue", project.getPrimaryGroup() );
		}else if ( ptype.equals ("A"))
		{
			pmodel.setValue("pvalueLabel", "container.wizard.project.expression");
			pmodel.setValue("pvalue", project.getMatchExpression() );

		}
		}
		pmodel.setValue("potherUser", project.getOtherUsers() );
		pmodel.setValue("pogroup", project.getOtherGroups() );
		}


	/*-- reset pageTitle --*/
	CCI18N scmI18N = new CCI18N(getRequestContext(),
					"com.sun.web.admin.scm.common.Resources");
	// Title is the container name, a space, then the localized rootPane.servicePro text.
	pageTitleModel.setPageTitleText(container.getName() + " " +
		scmI18N.getMessage("rootPane.servicePro"));
	pageTitleModel.setPageTitleHelpMessage("ihc.container.properties");
    }


    public void handleProjectTypeRequest(RequestInvocationEvent event)
	throws ServletException, IOException
    {
	// Logs the selected project type; the handler does not forward or change any model.
	Log.log(" ====== raddio button is clicked " + getDisplayFieldValue("projectType"));
    }


    public void handleSaveButtonRequest(RequestInvocationEvent event)
	throws java.io.IOException, ServletException
    {


	// A non-null result is an alert message or resource key; the page is redisplayed with it and
	// the hidden field is left unset.
	String err = saveContainer();
	if ( err != null )
	{
		showAlert ( err, "");
		forwardTo(getRequestContext());
		return;
	}

 	CCHiddenField hidden = (CCHiddenField)getChild(CHILD_HIDDEN);
 	// The hidden field is set to a non-empty value only after a successful save, before the page
 	// is redisplayed.
 	hidden.setValue("close me ...");

 	forwardTo(getRequestContext());

    }



    public void beginDisplay(DisplayEvent event )
		throws ModelControlException
    {
	// The parent display runs first; populateData then fills both models before the lock checks
	// below read the same context again.
	super.beginDisplay(event);
	populateData();
	if ( container == null )
	{
    		CCButton save = (CCButton)getChild(CHILD_SAVE_BTN);
		save.setDisabled( true);
	}
		/*-- is leaf? then no other user and other group --*/
		RequestContext rq = getRequestContext();
        	SCMService handle = SCMHandle.getInstance().getSMCServiceHandle( rq, getSession().getId());
		Hashtable request = (Hashtable)(getSession().getAttribute("scm_session"));
		SCMContext ctx = (SCMContext)(request.get("_currentContext"));
		if ( ctx == null || !(ctx.getData() instanceof SCMContainerTree) )
			return;
		SCMContainerTree ct = (SCMContainerTree)(ctx.getData());
		// The node counts as a leaf unless getContainers returns at least one child for it; if the
		// lookup throws, the exception is ignored and the node stays a leaf.
		boolean isLeaf = true;
		try {
			com.sun.symon.base.client.scm.manager.SCMContainer[] containers = handle.getContainers( ct.getID(),true);
			if ( containers != null && containers.length != 0 )
				isLeaf = false;
		}catch ( Exception e )
		{
		}
		// Default containers and containers with children get read-only type, value, description
		// and other user and group fields.
		if ( ct.getIsDefault()|| (! isLeaf ) )
		{
			CCRadioButton rb = (CCRadioButton)getChild ("projectType");
			rb.setDisabled ( true);
			CCTextField rt = (CCTextField)getChild ("pvalue");
			rt.setDisabled ( true);
			rt = (CCTextField)getChild("CDescription");
			rt.setDisabled ( true);
			rt = (CCTextField)getChild("potherUser");
			rt.setDisabled ( true);
			rt = (CCTextField)getChild("pogroup");
			rt.setDisabled ( true);
		}
    }


    /**
     * Returns null on success, otherwise a resource key or exception message for
     * handleSaveButtonRequest to show. Master and project are re-read from the service rather than
     * reused from populateData.
     */
    private String saveContainer()
    {
        SCMService handle = SCMHandle.getInstance().getSMCServiceHandle( getRequestContext(), getSession().getId());
        Hashtable request = (Hashtable)(getSession().getAttribute("scm_session"));
        SCMContext ctx = (SCMContext)(request.get("_currentContext"));
        long mid = ((SCMContainerTree )(ctx.getData())).getMasterID();

        try {
            container = handle.getContainerMaster( mid);
            project = handle.getProject( container.getProjectID());
        } catch ( Exception e )
        {
            return "error.noContainer";
        }



        String ptype = (String)getDisplayFieldValue("projectType");
        String pvalue = (String)getDisplayFieldValue("pvalue");

        // For U and G a missing or blank value stops the save with a required-field key, and the
        // name comes from the trimmed value, e.g. type U with " dev " gives primary users "dev"
        // and project name "user.dev"; type A stores the value untrimmed.
        project.setType(ptype);
        if ( ptype.equals ("U"))
        {
                if ( pvalue == null || pvalue.trim().equals(""))
			return "error.userNameRequired";
		project.setPrimaryUsers( pvalue.trim() );
		project.setProjectName( "user." + pvalue.trim() );
        }else if ( ptype.equals ("G"))
        {
                if ( pvalue == null || pvalue.trim().equals(""))
			return "error.groupNameRequired";
		project.setPrimaryGroup( pvalue.trim() );
		project.setProjectName( "group." + pvalue.trim() );
        }else if ( ptype.equals ("A"))
        {
                project.setMatchExpression( pvalue);
        }

	String potherUser = (String)getDisplayFieldValue("potherUser");
	String pogroup = (String)getDisplayFieldValue("pogroup");
	project.setOtherUsers( potherUser  );
	project.setOtherGroups( pogroup );

        RequestContext r = getRequestContext();
        try {
		// The project is saved first, so a project failure returns before the description is
		// written; its message, or the exception text when the message is null, becomes the alert.
		handle.saveProject( project );
        } catch ( Exception e )
        {
		Log.log("error to save project " + SCMUtil.stackTrace2String(e));
                return (e.getMessage() != null) ? e.getMessage() : e.toString();
        }

	String cd = (String)getDisplayFieldValue("CDescription");
	container.setDescription( cd );

        try {
		handle.saveContainerMaster( container);
        } catch ( Exception e )
        {
		String em = e.getMessage();
		Log.log("error to save master " + SCMUtil.stackTrace2String(e));

		// A null or blank message falls back to the error.saveMaster key.
		if ( em == null || em.trim().equals(""))
			return "error.saveMaster";
                return e.getMessage();
        }
        return null;
    }


    /**
     * Returning false hides the save button when the node is a default container or has children,
     * using the same leaf test as beginDisplay; every other child gets the inherited behaviour.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException
    {
        if ( event.getChildName().equals(CHILD_SAVE_BTN))
	{
        	Hashtable request = (Hashtable)(getSession().getAttribute("scm_session"));
        	SCMContext ctx = (SCMContext)(request.get("_currentContext"));
        	SCMContainerTree ct = (SCMContainerTree)(ctx.getData());
    
        	/*-- is leaf? then no other user and other group --*/
        	RequestContext rq = getRequestContext();
        	SCMService handle = SCMHandle.getInstance().getSMCServiceHandle( rq, getSession().getId());
        	boolean isLeaf = true;
        	try {
                	com.sun.symon.base.client.scm.manager.SCMContainer[] containers = handle.getContainers( ct.getID(),true);
                	if ( containers != null && containers.length != 0 )
                        	isLeaf = false;
        	}catch ( Exception e )
        	{
		}
		if ( ct.getIsDefault()|| (! isLeaf ) )
    		{
			return false;
		}
		return true;

	}

	return super.beginChildDisplay( event);
	
    }
} // class
