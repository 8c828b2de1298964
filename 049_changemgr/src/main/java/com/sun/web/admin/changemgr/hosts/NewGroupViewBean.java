/*
 * Creates a new group inside the group currently shown in the breadcrumb, using a name typed on
 * this page. handleSaveRequest first rejects an empty name. It then asks the group manager to
 * create the path made of the container and the name. On an empty name or a soft failure it stores
 * an alert on this page, calls reset to rebuild the breadcrumb leaf and container label, and
 * forwards back here. On success it puts an info alert on GroupViewBean and redirects there.
 * Cancel returns to that group page directly.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.group.ICGroupManager;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

/**
 * A ViewBean for the New Group action page that appears in
 * the Topology Center.
 */
public class NewGroupViewBean extends AppViewBeanBase
{
    // Properties -----------------------------------------------------------

    public static final String PAGE_NAME
	= "NewGroup";

    public static final String DEFAULT_DISPLAY_URL
        = "/jsp/hosts/NewGroup.jsp";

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

    public static final String CHILD_CONTAINERLABEL
	= "ContainerLabel";

    public static final String CHILD_CONTAINER
	= "Container";

    public static final String CHILD_NAMELABEL
        = "NameLabel";

    public static final String CHILD_NAME
	= "Name";

    public static final String CHILD_SAVE
        = "Save";

    public static final String CHILD_CANCEL
	= "Cancel";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth = 157;

    // Constructors ---------------------------------------------------------

    /**
     * Creates a NewGroupViewBean with a PAGE_NAME of "NewGroup" and
     * a DEFAULT_DISPLAY_URL of "/jsp/hosts/NewGroup.jsp".
     */
    public NewGroupViewBean()
    {
	super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registering in the constructor lets the framework resolve every child name through
        // createChild below.
        registerChildren();
    }

    /**
     * Registers all the children views in the current view bean.
     */
    protected void registerChildren() 
    {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);  
	registerChild(CHILD_PAGEHELP, StaticTextField.class);
	registerChild(CHILD_HELP1, StaticTextField.class);	
	registerChild(CHILD_ALERT, CCAlertInline.class);
	registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
	registerChild(CHILD_CONTAINERLABEL, StaticTextField.class);
	registerChild(CHILD_CONTAINER, StaticTextField.class);
	registerChild(CHILD_NAMELABEL, StaticTextField.class);
	registerChild(CHILD_NAME, TextField.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    /**
     * Generates child View
     * @param name the name of the child requested
     * @return the child View
     */
    protected View createChild(String name) 
    {
        // Factory for each registered child; names not handled here go to the superclass.
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group", 
                            "breadcrumb.title");
            return new CCBreadCrumb (this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField (this, name, 
                                        "hosts.actionPage.createGroup");
        } else if (name.equals(CHILD_HELP1)) {
            return new StaticTextField (this, name, 
                                        "hosts.actionPage.createGroup.name");
	} else if (name.equals(CHILD_ALERT)) { 
	    // Builds the inline alert from page-session state, which is how warnings set by
	    // handleSaveRequest appear after the forward back to this page.
	    return createAlertFromPageSession (this, CHILD_ALERT); 
	} else if (name.equals(CHILD_CONTENTLABEL)) {
	    return new StaticTextField (this, name, 
				"hosts.actionPage.createGroup.groupInformation.title");
	} else if (name.equals(CHILD_CONTAINERLABEL)) {
	    return new StaticTextField (this, name, 
				"hosts.actionPage.createGroup.container.label");
	} else if (name.equals(CHILD_CONTAINER)) {
	    // Created empty; the localized container path is filled in by reset before this page is
	    // shown again.
	    return new StaticTextField (this, name, "");
	} else if (name.equals(CHILD_NAMELABEL)) {
	    return new StaticTextField (this, name, 
				"hosts.actionPage.createGroup.name.label");
	} else if (name.equals(CHILD_NAME)) {
	    return new TextField(this, name, "");
	} else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } 
        return super.createChild(name);
    }

    // Event handlers -------------------------------------------------------


    /**
     * Create the new group with the proper container and name.
     * If the name is empty or the group cannot be created, a message 
     * is displayed to the user on this page.
     * @param event Request Invocation Event
     */
    public void handleSaveRequest(RequestInvocationEvent event) 
	throws ICAPIException 
    {

	String container = 
	    BreadCrumb.getContainerPath(this, "Group");

	String name = (String) getDisplayFieldStringValue(CHILD_NAME);
	
	// Only the exact empty string is rejected here; a name of spaces passes on to the manager.
	if( name.equals("") ) {
	    Alert.warning(this,
		"hosts.alert.createGroup.jobSubmitted.failure.summary", 
		"hosts.alert.createGroup.emptyGroupName");
	    // reset must run before the forward, otherwise the redisplayed page would lack the
	    // breadcrumb leaf and show an empty container label.
	    reset();
	    forwardTo(getRequestContext());
	    return;
	}

	ICGroupManager manager = null;

	try {
	    manager = getGroupManager();
	    // The group path is the container path, a slash and the typed name; with container "X" and
	    // name "Web" the request is for "X/Web".
	    manager.create(container + "/" + name);

        } catch ( ICSoftException e ) {
            Debug.trace1("Error creating new group.", e);
	    // The manager's exception message serves as the alert message, with the typed name as its
	    // argument; the user stays on this page to retry.
	    Alert.error(this, "hosts.alert.createGroup.failure.summary",
			e.getMessage(), new String[] { name });
	    reset();
	    forwardTo(getRequestContext());
	    return;
	}

	ViewBean targetView =
	    getViewBean(GroupViewBean.class) ;

        // The success alert is stored on the group page because the user is redirected there
        // rather than shown this page again.
        Alert.info(targetView, "hosts.alert.createGroup.success.summary",
		   "hosts.alert.createGroup.success.details",
		   new String[] { name } );
	// The breadcrumb path is passed on so the group page keeps the same trail.
	BreadCrumb.forwardPath(this, targetView);
	sendRedirect(targetView);
    }

    /**
     * Returns the user to the group page.
     */
    public void handleCancelRequest(RequestInvocationEvent event) 
    {
	// No group is created; the user returns to the group page with the current breadcrumb path.
	ViewBean targetView =
	    getViewBean(GroupViewBean.class) ;
	BreadCrumb.forwardPath(this, targetView);
	sendRedirect(targetView);
    }

   // Helper Methods --------------------------------------------------------

    /**
     * Resets the breadcrumb leaf and the container display.   
     */
    private void reset()
    {
	// Adds the "hosts.action.createGroup" leaf after the "Group" trail so the breadcrumb again
	// shows this action page.
	BreadCrumb.addNextLeaf(this, this, "Group",
			   "hosts.action.createGroup");

        // Converts the breadcrumb's container path into a localized display path using this
        // package's resource bundle and shows it in the container label.
        setDisplayFieldValue(CHILD_CONTAINER, 
			     BreadCrumb.getLocalizedPath(BreadCrumb.getContainerPath(this, "Group"),
							 new CCI18N(getRequestContext(),  "com.sun.web.admin.changemgr.hosts.resources.Resources")));
    }    
}
