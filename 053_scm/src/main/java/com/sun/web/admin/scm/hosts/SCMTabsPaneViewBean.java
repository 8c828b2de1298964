/*
 * Base JATO view bean for SCM console pages that builds a tab bar and a breadcrumb trail from the
 * "scm_session" hashtable held in the HTTP session. That hashtable's "_currentContext" entry
 * supplies the node data and a table mapping tab IDs to view bean classes, and its
 * "selectedTreeNode" entry names the node being viewed. Setting the request context, which the
 * constructor does, first checks that a node is selected. beginDisplay then rebuilds the tab model
 * and the breadcrumb model, which createChild hands to the CCTabs and CCBreadCrumbs children. Tab
 * clicks, breadcrumb clicks, tree refreshes and errors all work by forwarding to another view
 * bean.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.ExceptionViewBean;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.common.SCMYokingViewBean;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;
import com.sun.web.ui.view.tree.CCDynamicTree;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;

/**
 * A ViewBean used to support tabs and content area for the SCM console.
 */
public class SCMTabsPaneViewBean extends ViewBeanBase
		implements CCNodeEventHandlerInterface, SCMConsoleConstant {
	
	public static final  String CHILD_TABS = "Tabs";
	public static final  String CHILD_BREAD_HREF = "BreadHref";
	public static final  String CHILD_BREADCRUMB = "BreadCrumb";
	/**
	 * Looked up by showAlert and addAlert, which cast the child to CCAlertInline.
	 */
	public static final  String CHILD_ALERT = "Alert";
	// indicate if the delete button in the breadcrumb area has been clicked
	public static final  String CHILD_DELETE_CONFIRM = "toDelete";

	/**
	 * The tabs control model
	 */
	protected CCTabsModel tabsModel = null;

	/**
	 * The current tab ID, defaults to the configuration tab
	 */
	protected int currentTabID = 10;

	/**
	 * Tab ID (Integer) to view bean Class table, read from the current context by initTabsModel
	 * and nodeClicked.
	 */
	Hashtable tabs = null;

	/**
	 * Starts empty and is replaced on each beginDisplay only when the current context holds an
	 * SCMContainer; otherwise the previous model stays.
	 */
	protected CCBreadCrumbsModel breadCrumbsModel;

	/**
	 * Result of SCMUtil.mapContextType on the context data; stays -1 until a context has been
	 * read, and then picks the default tab and the label of tab 10.
	 */
	protected int nodeType = -1;

	/**
	 * Constructs SCMTabsPaneViewBean
	 */
    public SCMTabsPaneViewBean(String name, String defaultURL,
		 int defaultTabID, RequestContext rc)
    {
		super(name);

		// The overridden setRequestContext also runs checkSelection, so construction may already
		// forward to the exception page.
		setRequestContext(rc);
		setDefaultDisplayURL(defaultURL);

		deserializePageAttributes();

		// Set after deserializePageAttributes, so the caller's default tab wins over any restored
		// value.
		currentTabID = defaultTabID;

		// Ensures an empty model exists, because createChild may build the tabs child before
		// beginDisplay fills it.
		if (tabsModel == null)
			tabsModel = new CCTabsModel();
		else
			tabsModel.removeAllNodes();

		breadCrumbsModel = new CCBreadCrumbsModel();
    }

	protected void registerChildren()
	{
		registerChild(CHILD_TABS, CCTabs.class);
		registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
		registerChild(CHILD_BREAD_HREF, CCHref.class);
		registerChild(CHILD_DELETE_CONFIRM, CCHiddenField.class);
	}

	private void initBreadCrumbsModel()
	{
		SCMContext ctx = null;
		String rootLabel = "";

		// The session hashtable is assumed present here; only its context entry is null-checked.
		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");
		if (session != null) {
			ctx = (SCMContext)session.get("_currentContext");
		}

		if (ctx == null) {
			return;
		}

		Object ct = ctx.getData();
		if(!(ct instanceof SCMContainer)) {
			return;
		}
		SCMTreeNode selectedNode = (SCMTreeNode)session.get("selectedTreeNode");
		// For a host tree node the root crumb is the container name, otherwise the host name.
		if(selectedNode instanceof SCMHostTree) {
		  	rootLabel = ((SCMContainer)ct).getContainerName();
		} else {
			rootLabel = ((SCMContainer)ct).getHostName();
		}

		breadCrumbsModel = new CCBreadCrumbsModel(rootLabel);
		// One row labelled with the selected node's name; its command field names the BreadHref
		// child, so clicking it reaches handleBreadHrefRequest.
		breadCrumbsModel.appendRow();
		breadCrumbsModel.setValue("label", selectedNode.getName());
        breadCrumbsModel.setValue("commandField", CHILD_BREAD_HREF);
        breadCrumbsModel.setValue("BreadHref", "--");
	}
	
	/**
	 * Initializes the Tabs Model
	 */
	private void initTabsModel(CCTabsModel model)
    {
		SCMContext ctx = null;
		// Any failure while reading the session is only logged, and nodeType then keeps its
		// earlier value.
		try {
			if (getSession() != null) {
				Hashtable session = (Hashtable)getSession().getAttribute("scm_session");
				if (session != null) {
					ctx = (SCMContext)session.get("_currentContext");
					if (ctx != null)
						nodeType = SCMUtil.mapContextType(ctx.getData());
				}
			}
		} catch (Exception e) {
			Log.log("SCMTabsPane: fail to get node type from session");
		}

		if (ctx == null)
			return;

		// -1 marks a tree click: a node of type 0 opens tab 16, and any other type opens tab 10.
		if (currentTabID == -1) // User clicked on the tree, reset to default tab
			if (nodeType == 0)
				currentTabID = 16;
			else
				currentTabID = 10;

		boolean isTabFound = false; // Does this class own current tab?
		String className = getClass().getName();
		// Each value in this table is a Class, and its name is compared with this bean's class to
		// decide whether this page owns one of the context's tabs.
		tabs = ctx.getTabs();
		Enumeration tabIds = tabs.keys();
		// Sized from the table, since the enumeration visits each key exactly once.
		int tabsIdSet[] = new int[tabs.size()];
		int i = 0;
		while (tabIds.hasMoreElements()) {
			Integer tabId = (Integer)tabIds.nextElement();
			tabsIdSet[i++] = tabId.intValue();
			if (isTabFound == false)
				if (((Class)tabs.get(tabId)).getName().equals(className))
					isTabFound = true;
		}

		// Sorting fixes display order by ID; keys {17, 10, 13} become 10, 13, 17, so the alarm tab
		// follows the task tab.
		Arrays.sort(tabsIdSet);
		// The account pane and the container graph pane may show tabs they do not own; every other
		// page is sent to the error page.
		if (isTabFound == false && !(this instanceof SCMHostAcctPaneViewBean) &&
				!(this instanceof SCMContainerGraphViewBean)) {
			forwardToExceptionPage("error.useTreeToNavigate");
		}
	    for (i = 0; i < tabsIdSet.length; i++) {
			// Only IDs 10, 11, 12, 13, 15, 16 and 17 produce a tab; any other key is skipped.
			switch (tabsIdSet[i]) {
				case 10:
					model.addNode(getConfigTabNode(nodeType));
				break;
				case 11:
					model.addNode(new CCNavNode(11,"hostPane.tab.prop",
							"hostPane.tab.prop.tooltip","hostPane.tab.prop.status"));
				break;
				case 12:
					model.addNode(new CCNavNode(12,"hostPane.tab.performance",
							"hostPane.tab.performance.tooltip","hostPane.tab.performance.status"));
				break;
				case 13:
					model.addNode(new CCNavNode(13,"hostPane.tab.task",
							"hostPane.tab.task.tooltip","hostPane.tab.task.status"));
				break;
				case 17:
					model.addNode(new CCNavNode(17,"hostPane.tab.alarm",
							"hostPane.tab.alarm.tooltip","hostPane.tab.alarm.status"));
				break;
				case 15:
					model.addNode(new CCNavNode(15,"hostPane.tab.process",
							"hostPane.tab.process.tooltip","hostPane.tab.process.status"));
				break;
				case 16:
					model.addNode(new CCNavNode(16,"hostPane.tab.container",
							"hostPane.tab.container.tooltip","hostPane.tab.container.status"));
				break;
	       	}
    	}        

		// Marks currentTabID as the selected tab after every node has been added.
		model.setSelectedNode((CCNavNode)model.getNodeById(currentTabID));
    }

	/**
	 * Forwards to the view bean registered for the clicked tab.
	 */
	public void nodeClicked(RequestInvocationEvent ev, int newMenuId)
	{
		// Stays this bean when the context has no tab table, so the click then redisplays the
		// current page.
		ViewBean viewBeanNew = this;
		SCMContext ctx = null;
		try {
			if (getSession() != null) {
				Hashtable session = (Hashtable)getSession().getAttribute("scm_session");
				if (session != null) {
					ctx = (SCMContext)session.get("_currentContext");
					if (ctx != null)
						nodeType = SCMUtil.mapContextType(ctx.getData());
				}
			}
		} catch (Exception e) {
			Log.log("SCMTabsPane: fail to get node type from session");
		}
		
		// With no context the method returns without forwarding anywhere.
		if (ctx == null)
			return;

		tabs = ctx.getTabs();
		if (tabs != null) {
			Integer key = new Integer(newMenuId);
			// The clicked tab's ID is boxed to match the Integer keys of the context table.
			viewBeanNew = getViewBean((Class)tabs.get(key));
		}
					
		viewBeanNew.forwardTo(getRequestContext());
	}

	/**
	 * Handles the beginDisplay request
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
		// Clearing first keeps tabs from an earlier display out of the rebuilt model.
		if (tabsModel == null)
			tabsModel = new CCTabsModel();
		else 
			tabsModel.removeAllNodes();

		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");

		initTabsModel(tabsModel);
		// The tabs child's state is reset only after the model has been rebuilt.
		CCTabs tabs = (CCTabs)getChild(CHILD_TABS);
		if (tabs != null)
			tabs.resetStateData();

		initBreadCrumbsModel();
		SCMContext ctx = (SCMContext)session.get("_currentContext");
		SCMUtil.mapContextType(ctx.getData());
   }

   /**
	* OVERRIDE - the super viewbean method to check node selection
	*/
   public void setRequestContext(RequestContext rc) {
		super.setRequestContext(rc);

		// Runs on every request context change, not only during construction.
		checkSelection();
	}
	 
	/**
	 * Checks whether the named JATO child component is supported
	 */
	public boolean isChildSupported(String name)
	{
		boolean found = false;
		// BreadHref is matched as a substring, so any child name containing it is accepted; the
		// other names must match exactly.
		if (name.indexOf(CHILD_BREAD_HREF) >= 0 || name.equals(CHILD_TABS) ||
				name.equals(CHILD_DELETE_CONFIRM) || name.equals(CHILD_BREADCRUMB)) {
			found = true;
		}
 		return found;
	}

	/**
	 * Creates windows child components
	 * @param parent parent view
	 * @param name child component name
	 * @return the child view just created
	 */
	public View createChild(View parent, String name)
	{
		if (name.indexOf(CHILD_BREAD_HREF) >= 0) {
			CCHref hrefView = new CCHref(this, name, null);
			return hrefView;
		} else if (name.equals(CHILD_DELETE_CONFIRM)) {
			CCHiddenField hiddenFieldView = new CCHiddenField(this, name, null);
			return hiddenFieldView;
		} else if (name.equals(CHILD_BREADCRUMB)) {
			// Only the breadcrumb is created under the passed parent; the other children are
			// created under this bean.
			CCBreadCrumbs breadCrumbsView = new CCBreadCrumbs(parent, breadCrumbsModel, name);
			return breadCrumbsView;
		} else if (name.equals(CHILD_TABS)) {
			CCTabs tabsView = new CCTabs(this, tabsModel, name);
			return tabsView;
		}
		// Names that match none of the four children yield null.
		return null;
	}

	/**
	 * Check if there's a selected node, called by setRequestContext
	 */
	private void checkSelection() {
		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");

		// check existence of selected node
		if (session != null) {
			SCMTreeNode node = (SCMTreeNode)session.get("selectedTreeNode");
			if (node == null) {
				forwardToExceptionPage("error.noNode");
			}
		}
	}

	/**
	 * Handles clicking on breadcrumb href.  Will forward the set of tab info for the
	 * right tab for the context.
	 * @param rie RequestInvocationEvent to forward to another viewbean
	 */
	public void handleBreadHrefRequest(RequestInvocationEvent rie) {
		ViewBean viewBeanNew;
		SCMContext ctx;
		Hashtable tabsInfo;
		SCMTreeNode currentNode;

		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");

		// this is what should happen when breadCrumbs href is clicked on, basically discover the
		// tab info and pass it on via the session, which will then be picked up by the
		// target ViewBean
		currentNode = (SCMTreeNode)session.get("selectedTreeNode");

		// Builds a fresh tab table for the selected node; the new context replaces the current one
		// in the session before forwarding, so SCMHostContainerPaneViewBean reads it when it
		// displays.
		tabsInfo = SCMUtil.constructTabsInfo(currentNode);
		viewBeanNew = getViewBean(SCMHostContainerPaneViewBean.class);
		ctx = new SCMContext(currentNode.getName(), currentNode, tabsInfo);
		session.put("_currentContext", ctx);

		viewBeanNew.forwardTo(getRequestContext());
	}

	public void yoking(String id) {
		// The tree is always yoked to index 0, and a click on that index is then replayed with a
		// null event.
		int idx = 0;

		SCMHostTreeViewBean hostTree = (SCMHostTreeViewBean)getViewBean(SCMHostTreeViewBean.class);
		CCDynamicTree tree = (CCDynamicTree)hostTree.getChild("Tree");
		tree.yokeTo( idx);
		hostTree.nodeClicked(null, idx, "Tree");
	}

	/**
	 * OVERRIDDEN beginChildDisplay method; hides the breadcrumb unless the
	 * current context is of type 6.
	 *
	 *@param event
	 */
	public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
		String childname = event.getChildName();

		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");

		SCMContext ct = (SCMContext)session.get("_currentContext");
		int type = SCMUtil.mapContextType(ct.getData());

		if(childname.equals(CHILD_BREADCRUMB)) {
			// Returning false stops the breadcrumb from rendering, so it appears only for context
			// type 6; every other child goes to the superclass.
			if(type != 6) {
				return false;
			}
		}

		return super.beginChildDisplay(event);
	}

	/**
	 * Handles the delete button: deletes the object if confirmed,
	 * otherwise redisplays the page.
	 */
	public void handleDeleteButtonRequest(RequestInvocationEvent event) throws IOException, ServletException {
		String confirmParam = (String)getDisplayFieldValue(CHILD_DELETE_CONFIRM);
		String confirmStr = null;
		if (confirmParam != null) {
			confirmStr = confirmParam;
		}
		// A null or blank confirmation means the user did not confirm, and the page is simply
		// redisplayed.
		if (confirmStr == null || confirmStr.trim().equals("")) {
			forwardTo(getRequestContext());
		} else {
			deleteObject();
			// Clearing the hidden field after deleting keeps a later submit from deleting again.
			setDisplayFieldValue(CHILD_DELETE_CONFIRM, "");
		}
	}    // end delete action handler

	/**
	 * Handles deleting an object (user clicks on delete button of dynamic table).
	 */
	protected void deleteObject() {
	}    //end deleteObject

	/**
	 * Forwards to the yoking view bean so the tree shows the current node.
	 */
	 protected void refreshTree() {
		ViewBean targetViewBean = this;
		Hashtable session = (Hashtable)getSession().getAttribute("scm_session");

		SCMContext ct = (SCMContext)session.get("_currentContext");
		if(ct == null)
			return;
		
		// Obtains the SMC service handle for this request and session ID before the tree page is
		// chosen.
		SCMHandle.getInstance().getSMCServiceHandle(this.getRequestContext() ,getSession().getId());
		SCMUtil.mapContextType(ct.getData());
		Object node = ct.getData();
		String containerTreePage = "/containers/hosts/SCMContainerTree";
		String hostTreePage = "/containers/hosts/SCMHostTree";
		String treePage = null;
		// Only tree node data leads to a forward; for any other data the method returns with
		// nothing done.
		if (node instanceof SCMTreeNode) {
			SCMTreeNode selectedNode = (SCMTreeNode)node;
			SCMYokingViewBean v = (SCMYokingViewBean)getViewBean(SCMYokingViewBean.class);
			long id = selectedNode.getID();
			targetViewBean = v;
			// Host tree nodes go to the host tree page, and every other tree node goes to the
			// container tree page.
			if(selectedNode instanceof SCMHostTree) {
				treePage = hostTreePage;
			} else {
				treePage = containerTreePage;
			}
			((CCHiddenField)v.getChild("yokingId")).setValue(""+id);
			((CCHiddenField)v.getChild("TreePage")).setValue(treePage);
			// The yoking bean receives the node's ID and tree page through its hidden fields
			// yokingId and TreePage.
			targetViewBean.forwardTo(getRequestContext());
			return;
		} 
		 	
	}

	/**
	 * Shows an error alert and redisplays the page.
	 */
	protected void showAlert(String errMsg, String errDetail)
	{
		CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
		alert.setValue("error");
		alert.setSummary(errMsg);
		alert.setDetail(errDetail);
		forwardTo(getRequestContext());
	}
	
	/**
	 * Same as showAlert but without forwarding, so the caller can keep working and redisplay
	 * later.
	 */
	protected void addAlert(String errMsg, String errDetail)
	{
		CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
		alert.setValue("error");
		alert.setSummary(errMsg);
		alert.setDetail(errDetail);
	}
	
	private CCNavNode getConfigTabNode(int nodeType) {
		String key = "";
		// The key sets the label of tab 10: type 2 gives container content, type 0 host content,
		// type 7 pool content, and any other type the plain config label.
		switch(nodeType) {
			case 2:
				key ="hostPane.tab.containerContent";
				break;
			case 0:
				key = "hostPane.tab.hostcontent";
				break;
			case 7:
				key = "hostPane.tab.poolContent";
				break;
			default:
				key = "hostPane.tab.config";
		}
		// The tooltip and status keys add suffixes; type 7 yields
		// "hostPane.tab.poolContent.tooltip".
		return new CCNavNode(10, key, key + ".tooltip", key+ ".status");
	}
	
	public void forwardToExceptionPage(String msg){
		// The summary is blanked and the message key such as "error.noNode" becomes the detail
		// text.
		ExceptionViewBean v = (ExceptionViewBean)getViewBean(ExceptionViewBean.class);
		((StaticTextField)v.getChild("Summary")).setValue("");
		((StaticTextField)v.getChild("Detail")).setValue(msg);
		v.forwardTo(getRequestContext());
	}
	
}
