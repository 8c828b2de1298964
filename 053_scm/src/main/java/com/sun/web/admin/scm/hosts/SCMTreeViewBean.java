package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMConsoleException;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCTreeModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.tree.CCDynamicTree;
import com.sun.web.ui.view.tree.CCTreeEventHandlerInterface;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Backing bean for the host and service navigation trees. It rebuilds the tree model from the
 * service handle when the tree child is created, and it records the selected node in the
 * "scm_session" hashtable.
 */
public class SCMTreeViewBean extends ViewBeanBase implements CCTreeEventHandlerInterface, SCMConsoleConstant {

    protected CCTreeModel         treeModel;
    public static final String CHILD_TREE                    = "Tree";
    protected boolean servicError = false;

    public SCMTreeViewBean(RequestContext c, String treeViewBeanName, String jspName, String treeType) {
        super(treeViewBeanName);
        setRequestContext(c);
        setDefaultDisplayURL(jspName);
        deserializePageAttributes();
	treeModel = new CCTreeModel();


	// This assumes "scm_session" already exists in the HTTP session. If it does not, the put
	// throws a NullPointerException, unlike the other methods, which create the hashtable when it
	// is missing.
	Hashtable hash = (Hashtable)getSession().getAttribute("scm_session");
	hash.put("tree_type", treeType);

    }


    /**
    * register child components
    */
    protected void registerChildren()
    {
        // tree.
        registerChild(
            CHILD_TREE,
            CCDynamicTree.class
        );
    }

    protected View createChild(String name)
    {
	CCDynamicTree tree = null;

        if(name.equals(CHILD_TREE))
        {

	    // Any stored tree type other than "_hosts" gives the service tree. When there is no
	    // session or no tree type, the host tree is used.
	    String treeType = "_hosts";
	    Hashtable session = (Hashtable) getSession().getAttribute("scm_session");
	    if (session != null) {
		Object typeObj = session.get("tree_type");
		if (typeObj != null) {
		    if (typeObj.equals("_hosts")) {
			treeType = "_hosts";
		    } else {
			treeType = "_services";
		    }
		}
	    }

	    buildTreeModel(treeType);
	    // The tree model is rebuilt on each child creation, so the tree reflects current server
	    // data rather than page-session state.
	    clearPageSessionAttributes();

            tree = new CCDynamicTree(this, name, treeModel);

	    String selection = getRequestContext().getRequest().getParameter("selection");

	    if (selection != null) {
		// A non-numeric "selection" parameter throws NumberFormatException out of createChild.
		int selectedID = Integer.parseInt(selection);

		// get the context
		if (session == null) {
		    session = new Hashtable();
		    getSession().setAttribute("scm_session", session);
		}

		// 
		// need to put the SCMTreeNode & a Hashtable for the tab info
		//
		SCMNavNode selectedNode = (SCMNavNode)treeModel.getNodeById(selectedID);

		// The id may not be in the freshly built model, for example when the fetch returned no
		// tree. In that case the selection is only logged and the session is left unchanged.
		if (selectedNode != null) {
		    SCMTreeNode treeNode = selectedNode.getSCMNode();
		    session.put("selectedTreeNode", treeNode);

		    Hashtable tabsInfo = SCMUtil.constructTabsInfo(treeNode);

		    // keep the current selected tab infomation in the session.
		    session.put("_currentContext", new SCMContext(treeNode.getName(), treeNode, tabsInfo));

		    // The tree is yoked to the selected id so that it opens on the node named in the
		    // request.
		    tree.yokeTo(Integer.parseInt(selection));

		    // overwrite the default URL for the jsp associated with the nodeName
		    CCHiddenField newURLInHiddenField = ((CCHiddenField)tree.getChild("newurl"));

		    // The node value holds the pane path set by setTreeNodeURL, which becomes the URL
		    // shown for this selection.
		    newURLInHiddenField.setValue(selectedNode.getValue());

		} else {
		    Log.log(" Tree not setup yet ");
		}

	    }
        }
        else
        {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }

        return tree;
    }



    public void turnerClicked(RequestInvocationEvent re, int nodeID, String value)
    {

        // Forward to the next JSP using current RequestContext
        forwardTo(getRequestContext());
    }


    /*
    * Implements node clicked event. When a node is clicked, the node being clicked
    * will be selected as the current object and a refresh is performed.
    * @param String nodeName The name of the node being clicked
    * @param int nodeID The ID of the node being clicked
    */
    public void nodeClicked(RequestInvocationEvent event, int nodeID, String nodeName) {

	// Calling getChild makes sure the tree child exists, so createChild has built treeModel before
	// it is looked up.
	CCDynamicTree tree = (CCDynamicTree)getChild(CHILD_TREE);

	// The id must be present in treeModel, otherwise the next line throws a NullPointerException.
	SCMNavNode selectedNode = (SCMNavNode)treeModel.getNodeById(nodeID);
	selectedNode.getLabel();

	 Hashtable session = (Hashtable) getSession().getAttribute("scm_session");

	 if (session == null) {
	    session = new Hashtable();
	    getSession().setAttribute("scm_session", session);
	}

	//
	// need to put the SCMTreeNode & a Hashtable for the tab info
	//
	SCMTreeNode treeNode = selectedNode.getSCMNode();
	session.put("selectedTreeNode", treeNode);

	Hashtable tabsInfo = SCMUtil.constructTabsInfo(treeNode);

	// keep the current selected tab infomation in the session.
	session.put("_currentContext", new SCMContext(treeNode.getName(), treeNode, tabsInfo));

	forwardTo(getRequestContext());

    }


     /**
      * Fetches the host or container tree and copies it into a new CCTreeModel. It throws when
      * either server handle is missing or when the fetch fails.
      */
     private void buildTreeModel(String treeType) throws SCMConsoleException {
	RequestContext requestCxt = getRequestContext();
	String sessionID = getSession().getId();

	// Get sMC session handle from the SCMHandle singleton
	SMRawDataRequest symonHandle = SCMHandle.getInstance().getSunMCHandle(requestCxt, sessionID);
	SCMService serviceHandle = SCMHandle.getInstance().getSMCServiceHandle(requestCxt, sessionID);

	if ((symonHandle == null) || (serviceHandle == null)) {
	    Log.log("SCMSERVER : error to get scm serverice");
	    throw new SCMConsoleException(2, null);
	}

	SCMTreeNode scmTreeNode = null;

	Hashtable session = (Hashtable) getSession().getAttribute("scm_session");

	if (session == null) {
	    session = new Hashtable();
	    getSession().setAttribute("scm_session", session);
	}

	try {
	    if (treeType.equals("_hosts")) {
		scmTreeNode = serviceHandle.getHostTree();
		// The fetched tree is cached in the session under a key for each tree type. The cached
		// copy is read back when the service returns null.
		if (scmTreeNode != null) {
		    session.put("_HOST_TREE", scmTreeNode);
		}
	    } else {
		scmTreeNode = serviceHandle.getContainerTree();
		if (scmTreeNode != null) {
		    session.put("_CONTAINER_TREE", scmTreeNode);
		}
	    }
	} catch (Exception e) {
	    Log.log (" Error to retreive host/service tree");
	    Log.log(SCMUtil.stackTrace2String(e));
	    Log.log(" === end of error ===");
	    throw new SCMConsoleException(2, null);
	}

	// The model is replaced before the null check. If no tree is available, an empty model is left
	// in place.
	treeModel = new CCTreeModel();

	if (scmTreeNode == null) {
	    if (treeType.equals("_hosts")) {
		scmTreeNode = (SCMHostTree) session.get("_HOST_TREE");
	    } else {
		scmTreeNode = (SCMContainerTree) session.get("_CONTAINER_TREE");
	    }
	    if (scmTreeNode == null) {
		Log.log("==== Tree still null ==");
		return;
	    }
	}

        // Construct the root element.
        SCMNavNode rootNode = new SCMNavNode((int)scmTreeNode.getID(), scmTreeNode.getName(), null, null);
	rootNode.setAlarmSeverity( SCMUtil.mapAlarmSeverity(scmTreeNode.getAlarmSeverity()));
	rootNode.setTooltip(scmTreeNode.getAlarmMessage());

	rootNode.setAsRoot();
        rootNode.setAcceptsChildren(true);
	// The root is always given type 1, so it gets the folder pane URL whatever the tree type.
	rootNode.setNodeType(1);
	setTreeNodeURL(rootNode);
	rootNode.setSCMNode(scmTreeNode);

	applyIcon(rootNode, SCMUtil.mapTreeNodeType(scmTreeNode), SCMUtil.mapAlarmSeverity(scmTreeNode.getAlarmSeverity()));

        // Add the root element to the treemodel.
        treeModel.addNode(rootNode);

        // Build the rest of the tree.
        buildTree(rootNode, scmTreeNode, treeType);

    }

    /**
     * Recursively adds the children of treeParent below parent. It descends only into folders and
     * into host trees that are not resource pools, and it stops at null or empty child lists.
     */
    public void buildTree(SCMNavNode parent, SCMTreeNode treeParent, String treeType) {

	// descend into folders and into hosts, but not into resource pools
	if (treeParent.isFolder() || (!(treeParent instanceof SCMResourcePoolTree) && treeParent instanceof SCMHostTree)) {
	     Vector mcTreeNodes = treeParent.getChildren();

	     if ((mcTreeNodes == null) || (mcTreeNodes.size() == 0)) {
		return;
	     }

	     for (int i = 0; i < mcTreeNodes.size(); i++) {
		SCMTreeNode treeChild = (SCMTreeNode)mcTreeNodes.get(i);
		SCMNavNode child = new SCMNavNode( (int)treeChild.getID(), treeChild.getName(), treeChild.getAlarmMessage(), null);
		child.setAlarmSeverity( SCMUtil.mapAlarmSeverity(treeChild.getAlarmSeverity()));

		//
		// set whether this node allow children & its type.
		//

		boolean childHasChildren = false;
		// Types depend on the tree. In the host tree, a folder is 1, a resource pool is 7 and
		// takes no children, and anything else is 0. In the service tree, a folder is 3 and a leaf
		// is 2.
		int nodeTypeInt = -1;

		if (treeType.equals("_hosts")) {
		    if (treeChild.isFolder()) {
			nodeTypeInt = 1;
			childHasChildren = true;
		    } else if (treeChild instanceof SCMResourcePoolTree) {
			nodeTypeInt = 7;
		    } else {
			nodeTypeInt = 0;
			childHasChildren = true;
		    }
		} else {
		    if (treeChild.isFolder()) {
			nodeTypeInt = 3;
			childHasChildren = true;
		    } else {
			nodeTypeInt = 2;
			childHasChildren =false;
		    }
		}

		child.setNodeType(nodeTypeInt);
		child.setSCMNode( treeChild );
		child.setAcceptsChildren(childHasChildren);

		// set node URL 
		setTreeNodeURL(child);

		// store the treeNode object in the SCMNavNode.
		child.setSCMNode(treeChild);

		// set the icon
		applyIcon(child, SCMUtil.mapTreeNodeType(treeChild), SCMUtil.mapAlarmSeverity(treeChild.getAlarmSeverity()));

		// Add the child to the tree.
		parent.addChild(child);

		// re-seed this function to grow the branch.
		buildTree(child, treeChild, treeType);

	     } // end of for loop
	} // end if for folder
    }

    // 
    // set the pane URL for each treeNode type
    //
    private void setTreeNodeURL(SCMNavNode node) {
	// Types 1 and 3 get the folder pane, 7 and 2 get the host container pane, and 0 gets the pool
	// pane. Any other type leaves the value unset.
	int nodeType = node.getNodeType();

	switch(nodeType) {
	    case 1:
	    case 3:
		node.setValue("/containers/hosts/SCMFolderPane");
		break;
	    case 7:
	    case 2:
		node.setValue("/containers/hosts/SCMHostContainerPane");
		break;
	    case 0:
		node.setValue("/containers/hosts/SCMPoolPane");
		break;
	}
    }

    /**
     * Builds the image path from a base name for the node type and a suffix for the severity. For
     * example, type 2 with severity 3 gives "/containers/images/container_major.gif".
     */
    private void applyIcon(SCMNavNode child,int nodeType, int severity) {
        String imageDir = "/containers/images/";
        String iconFileName = "";
        switch(nodeType) {
	    case 0:
		iconFileName = "host16";
		break;
	    case 1:
	    case 4:
		iconFileName = "hostgroup";
		break;
	    case 2:
		iconFileName = "container";
		break;
	    case 3:
	    case 5:
		iconFileName = "containergroup";
		break;
	    case 7:
		iconFileName = "pool";
		break;
            default:
		break;
        }

       // Severities outside 1 to 5 add no suffix, so the path has no ".gif" extension. An unknown
       // node type together with an unknown severity yields the bare image directory.
       switch (severity) {
	    case 1:
		iconFileName += "_down.gif"; 
		break;
	    case 2:
		iconFileName += "_critical.gif"; 
		break;
	    case 3:
		iconFileName += "_major.gif"; 
		break;
	    case 4:
		iconFileName += "_minor.gif"; 
		break;
	    case 5:
		iconFileName += "_unbadged.gif"; 
		break;
	    }
 
        iconFileName = imageDir+iconFileName;
        child.setImage(iconFileName);
    }


}
