/*
 * Renders a form for renaming one node, either a group or a host, inside the container that the
 * "Group" breadcrumb trail points at. The node's original name and type are carried in hidden
 * fields across the post. handleSaveRequest reads them back with the typed new name and picks a
 * manager by type. It then moves the node to a sibling path. A soft failure puts an error alert on
 * this page, refills the fields through reset and redisplays the page. Success and cancel both
 * redirect to the group page, carrying the breadcrumb trail along.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

/**
 *  View Bean for the rename node page.
 */
public class RenameNodesViewBean extends AppViewBeanBase {

	// Page name
	public static final String PAGE_NAME = "RenameNodes";

	// Default JSP
	public static final String DEFAULT_DISPLAY_URL =
		"/jsp/hosts/RenameNodes.jsp";

	// Child view IDs
	public static final String CHILD_BREADCRUMB  = "BreadCrumb";
	public static final String CHILD_PAGEHELP    = "PageHelp";
	public static final String CHILD_ALERT       = "Alert";

	public static final String CHILD_CONTENTLABEL = "ContentLabel";
	public static final String CHILD_OLDLABEL     = "OldLabel";
	/**
	 * Static text showing the current name; its value is filled in by reset, since createChild
	 * gives it none.
	 */
	public static final String CHILD_OLDNAME      = "OldName";
	public static final String CHILD_NEWLABEL     = "NewLabel";
	public static final String CHILD_NEWNAME      = "NewName";

	public static final String CHILD_SAVE   = "Save";
	public static final String CHILD_CANCEL = "Cancel";

	/**
	 * Hidden fields that hold the node's original name and its type string; handleSaveRequest
	 * reads them back to build the old path and choose the manager.
	 */
	public static final String CHILD_NAMEVAL = "NameVal";
	public static final String CHILD_TYPEVAL = "TypeVal";

	// Logo dimensions
	private static final int logoBorder = 0;
	private static final int logoHeight = 16;
	private static final int logoWidth = 157;

	/**
	 *	Constructor method.
	 */
	public RenameNodesViewBean() {

		super(PAGE_NAME);

		// set the default display url
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

		// Part of MVC model register all the child views
		registerChildren();
	}

	/**
	 *	Register all the child views
	 */
	protected void registerChildren() {
		// Breadcrumb
		registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);

		// Page help field
		registerChild(CHILD_PAGEHELP, StaticTextField.class);

		// General Alert
		registerChild(CHILD_ALERT,    CCAlertInline.class);

		registerChild(CHILD_CONTENTLABEL, StaticTextField.class);

		registerChild(CHILD_OLDLABEL,     StaticTextField.class);

		registerChild(CHILD_OLDNAME,       StaticTextField.class);
		registerChild(CHILD_NEWLABEL,     StaticTextField.class);

		registerChild(CHILD_NEWNAME,       TextField.class);

		registerChild(CHILD_SAVE,   CCButton.class);
		registerChild(CHILD_CANCEL, CCButton.class);

		registerChild(CHILD_NAMEVAL, HiddenField.class);

		registerChild(CHILD_TYPEVAL, HiddenField.class);
	}

	/**
	 *	Create child view instances.
	 */
	protected View createChild(String name) {
		View view = null;

		//  Add all the child views
		if (name.equals(CHILD_BREADCRUMB)) {
			// Bread crumb
			CCBreadCrumbModel breadCrumbModel = new CCBreadCrumbModel();
			// The "Group" key used here is the same key that getContainerPath and addNextLeaf use,
			// so all three work on one breadcrumb trail.
			BreadCrumb.init(this, breadCrumbModel,
					"Group",
					"breadcrumb.title");
			view = new CCBreadCrumb(this, breadCrumbModel, name);

		} else if (name.equals(CHILD_PAGEHELP)) {
			// Page help field
			view = new StaticTextField(this, name,
					"hosts.actionPage.renameGroup");

		} else if (name.equals(CHILD_ALERT)) {
			// Alert
			view = createAlertFromPageSession(this, CHILD_ALERT);

		} else if (name.equals(CHILD_CONTENTLABEL)) {
			view = new StaticTextField(this, name,
					"hosts.actionPage.renameGroup.groupInformation.title");

		} else if (name.equals(CHILD_OLDLABEL)) {
			view = new StaticTextField(this, name,
					"hosts.actionPage.renameGroup.currentName.label");

		} else if (name.equals(CHILD_OLDNAME)) {
			view = new StaticTextField(this, name, null);

		} else if (name.equals(CHILD_NEWLABEL)) {
			view = new StaticTextField(this, name,
					"hosts.actionPage.renameGroup.newName.label");

		} else if (name.equals(CHILD_NEWNAME)) {
			// Starts empty; whatever the user types is read as the new name when Save is posted.
			view = new TextField(this, name, "");

		} else if (name.equals(CHILD_SAVE)) {
			view = new CCButton(this, name, null);

		} else if (name.equals(CHILD_CANCEL)) {
			view = new CCButton(this, name, null);

		} else if (name.equals(CHILD_NAMEVAL)) {
			view = new HiddenField(this, name, "");

		} else if (name.equals(CHILD_TYPEVAL)) {
			view = new HiddenField(this, name, "");

		} else {
			// Any name not matched above goes to the base class, which handles children it
			// registers itself.
			view = super.createChild(name);
		}

		return view;
	}

	/**
	 *	Handle save request.
	 */
	public void handleSaveRequest(RequestInvocationEvent event)
		throws ICAPIException
	{
		// The old and new paths both append "/" plus a name to the same container path, so the
		// node is renamed in place and does not move. For example, curPath "/d/g1", name "a" and
		// newname "b" give a move from "/d/g1/a" to "/d/g1/b".
		String curPath = BreadCrumb.getContainerPath(this,
				"Group");
		String name = getDisplayFieldStringValue(CHILD_NAMEVAL);
		String type = getDisplayFieldStringValue(CHILD_TYPEVAL);
		String newname = getDisplayFieldStringValue(CHILD_NEWNAME);
		String msg = "";
		ICManager tManager = null;

		// Get a manager for the node type and rename the node
		try {
			// The manager is chosen from the hidden type string; see getManager for the two values
			// it accepts.
			tManager = getManager(type);
			tManager.move(curPath + "/" + name, curPath + "/" + newname);
		} catch (ICSoftException iceEx) {
			// Only ICSoftException is handled here; other exceptions leave the method through its
			// throws clause.
			Debug.trace1("Error getting ICManager.", iceEx);
			msg = iceEx.getMessage();
			Alert.error(this, "hosts.alert.renameGroup.failure.summary", msg);
			// reset refills the hidden fields, the current-name text and the breadcrumb leaf, so
			// the redisplayed page can be posted again.
			reset(name, type);
			forwardTo(getRequestContext());
			// Returning here keeps the success redirect below from running after the forward.
			return;
		}
			
		// Get parent and redirect
		ViewBean nextViewBean = getViewBean(GroupViewBean.class);
		String summary = "hosts.alert.renameGroup.success.summary";
		String details = "hosts.alert.renameGroup.success.details";
		// The alert is attached to the group page, not this one, so it appears after the redirect;
		// name and newname fill the placeholders in the details message.
		Alert.info(nextViewBean, summary, details,
				new String[] { name, newname });
		// The breadcrumb path is copied to the next page before redirecting, so the group page
		// keeps its trail.
		BreadCrumb.forwardPath(this, nextViewBean);
		sendRedirect(nextViewBean);
	}

	/**
	 *	Handle cancel request.
	 */
	public void handleCancelRequest(RequestInvocationEvent event) {
		// Get parent and redirect
		ViewBean nextViewBean = getViewBean(GroupViewBean.class);
		// Cancel returns to the group page without touching the node.
		BreadCrumb.forwardPath(this, nextViewBean);
		sendRedirect(nextViewBean);
	}

	/**
	 * "global.hosts.hosttype.group" gives the group manager and "global.hosts.hosttype.host" gives
	 * the target manager; any other type string leaves tManager null.
	 */
	private ICManager getManager(String type) throws ICAPIException {

		ICManager tManager = null;

		if (type.equals("global.hosts.hosttype.group")) {
			tManager = getGroupManager();
		} else if (type.equals("global.hosts.hosttype.host")) {
			tManager = getTargetManager();
		}

		return(tManager);
	}

	/**
	 * Restores this page's state for a redisplay: the shown name, both hidden fields, and this
	 * page as the next leaf after the "Group" trail.
	 */
	private void reset(String name, String type) {

		setDisplayFieldValue(CHILD_OLDNAME, name);
		setDisplayFieldValue(CHILD_NAMEVAL, name);
		setDisplayFieldValue(CHILD_TYPEVAL, type);
		BreadCrumb.addNextLeaf(this, this, "Group",
					"hosts.action.renameGroup");
	}

}
