/*
 * Confirms and performs a move of hosts and/or subgroups from the group shown in the breadcrumb
 * into a group the user types or browses to. The objects to move come from two page-session
 * Vectors of names and types. handleSaveRequest moves each object through the manager that matches
 * its type. It collects the names that moved and the names that failed. It then puts an info or
 * error alert on GroupViewBean and redirects there. Cancel goes back to the same group page
 * without moving anything.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Vector;

/**
 * Confirmation Page for Move topology Objects.
 * This page shows which group selected hosts and/or subgroups 
 * will be moved to.
 */
public class MoveNodesViewBean extends AppViewBeanBase
{
    // Properties -----------------------------------------------------------

    public static final String PAGE_NAME 
	= "MoveNodes";

    public static final String DEFAULT_DISPLAY_URL 
        = "/jsp/hosts/MoveNodes.jsp";

    public static final String CHILD_BREADCRUMB
        = "BreadCrumb";

    public static final String CHILD_PAGEHELP
	= "PageHelp";

    public static final String CHILD_HELP1
	= "Help1";

    public static final String CHILD_ALERT
	= "Alert";

    public static final String CHILD_CONTENTLABEL
	= "ContentLabel";

    public static final String CHILD_HOSTSLIST
	= "List";

    public static final String CHILD_MOVELABEL
	= "MoveLabel";

    public static final String CHILD_TOLABEL
	= "ToLabel";

    public static final String CHILD_TO
	= "To";

    public static final String CHILD_SAVE
	= "Save";

    public static final String CHILD_CANCEL
        = "Cancel";

    /**
     * Page-session key for a Vector of object names to move; handleSaveRequest reads it together
     * with ATTR_TYPE, pairing entry i of each, so the type Vector needs at least as many entries
     * as the name Vector.
     */
    public static final String ATTR_NAME
	= "movenodes.name";

    /**
     * Page-session key for the Vector of type keys matching ATTR_NAME entry by entry; getManager
     * accepts "global.hosts.hosttype.group" or "global.hosts.hosttype.host".
     */
    public static final String ATTR_TYPE
        = "movenodes.type";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth = 157;

    // Constructors ---------------------------------------------------------

    /**
     * Constructs a Move Nodes view bean
     */
    public MoveNodesViewBean()
    {
	super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are registered here so that the framework can ask createChild for each name
        // listed in registerChildren.
        registerChildren();
    }

    /**
     * Registers its children so they can be displayed
     */
    protected void registerChildren() 
    {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);  
	registerChild(CHILD_PAGEHELP, StaticTextField.class);
	registerChild(CHILD_HELP1, StaticTextField.class);	
	registerChild(CHILD_ALERT, CCAlertInline.class);
	registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
	registerChild(CHILD_HOSTSLIST, ListBox.class);
	registerChild(CHILD_MOVELABEL, StaticTextField.class);
	registerChild(CHILD_TOLABEL, StaticTextField.class);
	registerChild(CHILD_TO, CCTextFieldWizard.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    /**
     * Generates child View
     *
     * @param name the name of the child requested
     * @return the child View
     */
    protected View createChild(String name) 
    {
        // Factory for every child name registered above; any name not matched here falls through
        // to the superclass.
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group", 
                            "breadcrumb.title");
            return new CCBreadCrumb (this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField (this, name, 
                                        "hosts.actionPage.moveHosts");
        } else if (name.equals(CHILD_HELP1)) {
            return new StaticTextField (this, name, 
                                        "hosts.actionPage.moveHosts.group");
	} else if (name.equals(CHILD_ALERT)) { 
	    // Builds the inline alert from whatever alert state the page session holds, so a message
	    // stored before a redisplay is shown.
	    return createAlertFromPageSession (this, CHILD_ALERT); 
	} else if (name.equals(CHILD_CONTENTLABEL)) {
	    return new StaticTextField (this, name, 
				    "hosts.actionPage.moveHosts.moveInformation.title");
	} else if (name.equals(CHILD_HOSTSLIST)) {
	    ListBox listbox = new ListBox(this, name, "");
	    // The list only displays the objects being moved, so one selection at a time is enough.
	    listbox.setMultiSelect(false);
	    return listbox;
	} else if (name.equals(CHILD_MOVELABEL)) {
	    return new StaticTextField (this, name, 
				    "hosts.actionPage.moveHosts.hosts.label");
	} else if (name.equals(CHILD_TOLABEL)) {
	    return new StaticTextField (this, name, 
				    "hosts.actionPage.moveHosts.group.label");
	} else if (name.equals(CHILD_TO)) {	    
	    // A text field for the target group with a browse button whose target is the relative
	    // LocalBrowse page.
	    return new CCTextFieldWizard(this, name, "", "hosts.button.browse",
                                         "../hosts/LocalBrowse");
	} else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } 
        return super.createChild(name);
    }

    // Event handlers -------------------------------------------------------

    /**
     * Move the selected hosts and/or subgroups to the target group.
     */
    public void handleSaveRequest(RequestInvocationEvent event) 
	throws ICAPIException
    {
	// The source group is the container path kept by the breadcrumb under the "Group" key; the
	// domain taken from it is reused to build the target path.
	String currentGroup = BreadCrumb.getContainerPath(this, 
							"Group");
				
	String domain = ICPathNames.getDomainName(currentGroup);

	String targetGroupDN = (String) getDisplayFieldStringValue(CHILD_TO);
			       
	// Prefixes a slash if missing, so "Lab/Web" and "/Lab/Web" both become "/Lab/Web", and the
	// target path is the domain followed by that value.
	if (targetGroupDN.startsWith("/") == false)
	    targetGroupDN = "/" + targetGroupDN;

	String targetGroupPath = domain + targetGroupDN;

	Vector names = (Vector) getPageSessionAttribute(ATTR_NAME);
	Vector types = (Vector) getPageSessionAttribute(ATTR_TYPE);
	String failureMessage = "";
	String objectName;
	String objectType;
	String okMessage = "";
	String badMessage = "";
	Throwable exception = null;

	// stays true while at most one object failed to move
	boolean addToOK = true;
	int i=0;
	int numInvolved = names.size();

	for (i=0; i<numInvolved; i++) {
	    objectName = (String) names.get(i);
	    objectType = (String) types.get(i);
	    // Cleared on each pass so the failure check below applies only to the object handled in
	    // this iteration.
	    exception = null;
	    try {
		ICManager manager = getManager(objectType);
		// Source and target paths differ only in their parent group; the object keeps its own name
		// under the target group.
		manager.move(ICPathNames.makeTopologyPath(currentGroup, 
							  objectName), 
			     ICPathNames.makeTopologyPath(targetGroupPath,
							  objectName));
		// Builds a comma-separated list of moved names, e.g. "a" then "a, c", used as the first
		// argument of the success alert.
		if( okMessage.equals("") )
		    okMessage = objectName;
		else 
		    okMessage = okMessage.concat(", " + objectName);
	    }  catch ( ICSoftException e ) {
		Debug.trace1("Error moving topology object(s).", e);
		// Each failure's message is appended with ". ", so two failures give "m1. m2. "; any
		// non-empty text here selects the error branch below.
		failureMessage = failureMessage.concat(e.getMessage() + ". ");
		exception = e;
	    }
	    if( exception != null ) {
		if( badMessage.equals("") ) {
		    badMessage = objectName;
		} else { 
		    // With objects a, b, c and only b failing, badMessage is "b" and addToOK stays true;
		    // if c also fails it becomes "b, c" and addToOK turns false.
		    badMessage = badMessage.concat(", " + objectName);
		    addToOK = false;
		}
	    }
	}
	
	// Any single failure sends the whole request down the error path, even if other objects moved;
	// the moved names in okMessage are not reported then.
	if( failureMessage.length() > 0 ) {
	    String alertSummary;
	    // The summary key is singular only when exactly one object was involved, whatever the
	    // number of failures.
	    if( numInvolved == 1 )
		alertSummary = 
		    "hosts.alert.moveHosts.failure.summary.1" ;
	    else 
		alertSummary = 
		    "hosts.alert.moveHosts.failure.summary" ;

	    String alertMessage;
	    // The details key is singular while just one object failed, plural once a second failure
	    // has been recorded.
	    if( addToOK )
		alertMessage = 
		    "hosts.alert.moveHosts.failure.details.1";
	    else
		alertMessage =
		    "hosts.alert.moveHosts.failure.details";

	    ViewBean targetView = 
		getViewBean(GroupViewBean.class) ;
	   
	    // The alert is placed on the group page, not this one, because the user is redirected
	    // there; its arguments are the failed names and the collected messages.
	    Alert.error(targetView, alertSummary, alertMessage,
			new String[] { badMessage, failureMessage });
	    // The breadcrumb path is handed on before the redirect so the group page opens on the same
	    // trail.
	    BreadCrumb.forwardPath(this, targetView);
	    sendRedirect(targetView);
	} else{
	    String alertSummary;	
	    String alertMessage;
	    if( numInvolved == 1) {
		alertSummary =
		    "hosts.alert.moveHosts.success.summary.1";
		alertMessage =    
		    "hosts.alert.moveHosts.success.details.1";
	    } else {
		alertSummary =
		    "hosts.alert.moveHosts.success.summary";		
		alertMessage =
		    "hosts.alert.moveHosts.success.details";
	    }
	    ViewBean targetView =
		getViewBean(GroupViewBean.class) ;
		
            // The success alert gets the moved names and the target group as typed with the
            // leading slash added, without the domain prefix.
            Alert.info(targetView, alertSummary, alertMessage,
		       new String[] { okMessage, targetGroupDN });           
	    BreadCrumb.forwardPath(this, targetView);
	    sendRedirect(targetView);
	}
    }
   

    /**
     * Returns the user to the group page.
     */
    public void handleCancelRequest(RequestInvocationEvent event) 
    {
        // Nothing is moved; the user is sent back to the group page with the current breadcrumb
        // path.
        ViewBean targetView = 
            getViewBean(GroupViewBean.class) ;
        BreadCrumb.forwardPath(this, targetView);
        sendRedirect(targetView);
    }

  // Helper Method -----------------------------------------------------------
    
    /**
     * Returns the proper manager for the given topology object type.
     */
    private ICManager getManager(String type) 
	throws ICAPIException 
    {
	// Group types use the group manager and host types use the target manager; any other type
	// string leaves this null.
	ICManager manager = null;
			
	if( type.equals("global.hosts.hosttype.group") )
	    manager = getGroupManager();
	else if( type.equals("global.hosts.hosttype.host") )
	    manager = getTargetManager();

	return manager;
    }
}
