/*
 * Drives the dialog that moves one or more selected hosts or containers into another folder. The
 * constructor saves the request's "selection" ID list in the "scm_session" session table.
 * beginDisplay and the OK handler both resolve that list through getNodesToMove, against the
 * children of the session's "selectedTreeNode". beginDisplay shows the chosen names and current
 * folder, and fills the target list from getFolders, whose option values are folder IDs.
 * handleOKButtonRequest reads the chosen ID back, resolves it with getFolderById in the same tree,
 * and asks the SCM service to move each node; errors end in an inline alert on the redisplayed
 * page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 * This is the ViewBean which represents the Move Host dialog in SCM Console.
 */
public class SCMMoveNodeViewBean extends SCMDialogViewBean
    implements SCMConsoleConstant {

    /**
     * Page name and JSP path handed to the superclass constructor.
     */
    public static String PAGE_NAME = "SCMMoveNode";
    public static String DEFAULT_DISPLAY_URL = "/jsp/hosts/SCMMoveNode.jsp";

    /**
     * Hidden field that starts empty and is given a non-empty value by the OK handler only after
     * every move succeeds.
     */
    public static final String CHILD_HIDE = "hidden";
    /**
     * Hidden field created with an empty value; nothing in this class writes to it afterwards.
     */
    public static final String CHILD_ALERT_HIDDEN = "selectionAlert";

    /** Name displays the selected node to be moved */
    public static final String CHILD_NAME = "name";

    /** nameLabel displays the label of the selected node to be moved */
    public static final String CHILD_NAME_LABEL = "nameLabel";

    /** displays the current folder of the selected node to be moved */
    public static final String CHILD_CFOLDER_LABEL = "cfolderLabel";
    public static final String CHILD_CFOLDER = "currentFolder"; // displays folder name

    /** displays the target folder label */
    public static final String CHILD_FLIST_LABEL = "tfolderLabel";

    /** displays for target folder list */
    public static final String CHILD_FLIST = "folderList";


    /** Constructor function
     * @param requestContext Jato request context
     */
    public SCMMoveNodeViewBean(RequestContext requestContext) {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, requestContext);

        // Dialog title bar built from the shared dialog XML, with the standard localized keys for
        // its OK and Cancel buttons.
        pageTitleModel = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/hosts/DialogPageTitle.xml");

        pageTitleModel.setValue("OKButton", "standard.ok");
        pageTitleModel.setValue("CancelButton", "standard.cancel");
        // The selection parameter carries a comma-separated list of node IDs. It is stored only
        // when present, so a later request without it, such as the OK submit, keeps using the list
        // saved when the dialog opened.
        String selected_node =
            this.getRequestContext().getRequest().getParameter("selection");
        Hashtable sessionHash =
                (Hashtable)this.getSession().getAttribute("scm_session");
        if (selected_node != null) {
        	sessionHash.put("move_selected_node", selected_node);
        }
        // Registration must follow the creation of pageTitleModel, because registerChildren also
        // registers the title model's children.
        registerChildren();
    }

    /**
     * Registers UI children
     */
    protected void registerChildren() {
        super.registerChildren();
        // Every name registered here must be accepted by createChild, which throws
        // IllegalArgumentException for names it does not know.
        registerChild(CHILD_HIDE, CCHiddenField.class);
        registerChild(CHILD_ALERT_HIDDEN, CCHiddenField.class);
        // add labels
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_FLIST_LABEL, CCLabel.class);
        registerChild(CHILD_CFOLDER_LABEL, CCLabel.class);

        registerChild(CHILD_CFOLDER, CCStaticTextField.class);

        //added to diplay the node to be moved
        registerChild(CHILD_NAME, CCStaticTextField.class);

        registerChild(CHILD_FLIST, CCSelectableList.class);

        pageTitleModel.registerChildren(this);

    }

    /**
     * Factory method for creating Child View object
     */
    protected View createChild(String name) {
        if (super.isChildSupported(name)) {
            return super.createChild(this, name);
        }
        // This test runs before the exact-name tests, so every name containing "Label" (nameLabel,
        // tfolderLabel, cfolderLabel) becomes a CCLabel with no initial value.
        if (name.indexOf("Label") >= 0) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_CFOLDER)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HIDE)) {
            return new CCHiddenField(this, name, "");
        } else if (name.equals(CHILD_ALERT_HIDDEN)) {
            return new CCHiddenField(this, name, "");
        } else if (name.equals(CHILD_FLIST)) {
            return new CCSelectableList(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Overwrite this method
     *
     * handler method for OK button
     *
     * @param event RequestInvocationEvent*
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // The selected option's value is a folder ID as decimal text, as built by getFolders.
        String fname =
                 (String)getDisplayFieldValue(CHILD_FLIST);

        if (fname == null || fname.trim().equals("")) {
            Log.log(" Empty folder selected ");
            showAlert("error.noFolderSelect", "");
            return;
        }

        // An unparsable value leaves -1, which goes through the same lookup; a failed lookup shows
        // the no-folder alert below.
        long folderID = -1;
        try {
            folderID = Long.parseLong(fname);
        } catch (Exception e) {
        }

        SCMTreeNode desFolder = getFolderById(folderID);

        if (desFolder == null) {
            Log.log(" Empty folder selected ==>>" + fname);
            showAlert("error.noFolderSelect", "");
            return;
        }

        SCMTreeNode selectedNode = null;
        Hashtable sessionHash =
            (Hashtable)this.getSession().getAttribute("scm_session");

        if (sessionHash != null) {
            selectedNode = (SCMTreeNode)sessionHash.get("selectedTreeNode");
        }

        SCMService serviceHandle =
            SCMHandle.getInstance().getSMCServiceHandle(this.getRequestContext(),
            this.getSession().getId());
        // Null here means the saved selection is empty, or matches none of the current folder's
        // children.
        SCMTreeNode[] move_nodes = getNodesToMove();
        if (move_nodes == null) {
            showAlert("error.moveNodeFailed", "");
            return;
        }

        // Nodes move one at a time. The first failure returns with an alert, and any nodes moved
        // before it stay moved.
        for (int i = 0; i < move_nodes.length; i++) {
            try {
                serviceHandle.moveTreeNode(move_nodes[i], desFolder);
            } catch (SMAPIException smapie) {
                // show message in resource string
                Log.log(SCMUtil.stackTrace2String(smapie));

                // Reason code 1 is mapped to the insufficient-privileges message; any other code
                // gets the generic move-failed message.
                if (smapie.getReasonCode() == 1) {
                    showAlert("error.insufficientSecurityPrivileges", "");
                } else {
                    showAlert("error.moveNodeFailed", "");
                }

                return;
            }
        }

        // Reached only when every move succeeded; the non-empty hidden value is then rendered with
        // the redisplayed page.
        CCHiddenField hf = (CCHiddenField)getChild(CHILD_HIDE);
        hf.setValue("aaaaa");
        this.forwardTo(this.getRequestContext());
    }

    /**
     * Turns the saved comma-separated ID list into the matching children of the session's selected
     * tree node. Tokens that are not numbers are skipped, and IDs not among the children add
     * nothing: for "12,x,15" with children 12 and 20, the result holds only node 12. A repeated ID
     * adds its node once per occurrence. Returns null when the node has no child vector, when the
     * list is blank, or when nothing matched, so callers never receive an empty array.
     */
    private SCMTreeNode[] getNodesToMove() {
        Hashtable sessionHash =
            (Hashtable)this.getSession().getAttribute("scm_session");
        String s_nodes =
            (String)sessionHash.get("move_selected_node");
        SCMTreeNode selectedParentNode =
            (SCMTreeNode)sessionHash.get("selectedTreeNode");
        Vector db_childrenTN = selectedParentNode.getChildren();

        if (db_childrenTN == null) {
            return null;
        }

        Log.log("selection === " + s_nodes);

        if (s_nodes == null || s_nodes.trim().equals("")) {
            return null;
        }

        Vector args = new Vector();

        StringTokenizer stk = new StringTokenizer(s_nodes, ",");

        while (stk.hasMoreTokens()) {
            String nodeID = stk.nextToken();

            long l_id = -1;

            try {
                l_id = Long.parseLong(nodeID);
            } catch (Exception e) {
                continue;
            }

            // Each token scans the whole child vector, so the work grows with tokens times
            // children.
            for (int i = 0; i < db_childrenTN.size(); i++) {
                if (((SCMTreeNode)(db_childrenTN.get(i))).getID() == l_id) {
                    args.add((SCMTreeNode)(db_childrenTN.get(i)));
                }
            }
        }

        if (args.size() == 0) {
            return null;
        }

        SCMTreeNode[] result =
            (SCMTreeNode[])args.toArray(new SCMTreeNode[args.size()]);

        return result;
    }

    /**
     * beginDisplay overwrite
     *
     * @param event DisplayEvent
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        SCMTreeNode selectedNode = null;
        Hashtable sessionHash =
            (Hashtable)this.getSession().getAttribute("scm_session");

        if (sessionHash != null) {
            selectedNode = (SCMTreeNode)sessionHash.get("selectedTreeNode");
        }

        // If nothing resolves, the method returns before filling the names, the current folder or
        // the target list.
        SCMTreeNode[] move_nodes = getNodesToMove();

        // The current folder shown is the session's selected tree node, because the nodes being
        // moved are its children.
        String cNodeName = selectedNode.getName();

        if (move_nodes != null) {
            // Names are joined with ", " and no trailing separator: nodes A and B give "A, B".
            String all_nodes = "";
            for (int i = 0; i < move_nodes.length; i++) {
                String nodeName = move_nodes[i].getName();

                all_nodes += nodeName;
                if ((i + 1) < move_nodes.length) {
                    all_nodes += ", ";
                }
            }

            // added to display the host to be moved
            setDisplayFieldValue(CHILD_NAME, all_nodes);

            setDisplayFieldValue(CHILD_CFOLDER, cNodeName);

            // Only the first node's type decides the label, switching it to the container-folder
            // text when containers are being moved.
            if (move_nodes[0] instanceof SCMContainerTree) {
                setDisplayFieldValue(CHILD_FLIST_LABEL, "move.containerFolder");
            }
        } else {
            return;
        }

        // Target options come from the tree that matches the selected node's type.
        OptionList ol = getFolders(selectedNode);

        CCSelectableList tfl = (CCSelectableList)getChild(CHILD_FLIST);

        tfl.setOptions(ol);

        // Only container moves change the page title; host moves keep the default title.
        if (selectedNode instanceof SCMContainerTree) {
            pageTitleModel.setPageTitleText("rootPane.moveContainerTitle");
        }
    }

    /** Shows alert
     * @param key Error key
     */
    protected void showAlert(String key) {
        // Marks the shared "Alert" child as an error, uses the key as its summary and redisplays
        // this page.
        CCAlertInline ai = (CCAlertInline)getChild("Alert");
        ai.setValue("error");
        ai.setSummary(key);
        this.forwardTo(this.getRequestContext());
    }

    /**
     * Get targeted folder list
     *
     * @return OptionList
     */
    private OptionList getFolders(SCMTreeNode selectedNode) {
        // Builds the target list from the host tree when the selected node is a host tree, and
        // otherwise from the container tree. The root comes first unless it is itself the selected
        // node. It is followed by direct child folders, leaving out the selected node and any
        // folder named "Default"; option values are the IDs as decimal text. Example: root 1 with
        // folders 5 (selected), 7 and "Default" gives root→"1" and 7→"7". Returns null when the
        // service or tree is missing, or when no option remains.
        SCMService serviceHandle =
            SCMHandle.getInstance().getSMCServiceHandle(this.getRequestContext(),
            this.getSession().getId());
        if (serviceHandle ==null) {
            return null;
        }

        SCMTreeNode hostTree = null;
        try {
            if (selectedNode instanceof SCMHostTree) {
                    hostTree = serviceHandle.getHostTree();
            } else {
                hostTree = serviceHandle.getContainerTree();
            }
        } catch (Exception e) {
            showAlert("error.noService", e.getMessage());
            return null;
        }
        if (hostTree == null) {
            showAlert("error.noService", "");
            return null;
        }

        Vector labels = new Vector();
        Vector values = new Vector();
        long rootNodeId = hostTree.getID();
        Vector allTreeNodes = hostTree.getChildren();
        if (selectedNode.getID() != hostTree.getID()) {
            labels.add(hostTree.getName());
            values.add(new Long(rootNodeId));
        }
        SCMTreeNode tn = null;
        for (int i = 0; allTreeNodes != null && i < allTreeNodes.size(); i++) {
            tn = (SCMTreeNode)(allTreeNodes.get(i));
            if ( (!tn.isFolder()) || (selectedNode.getID() == tn.getID())
                 || tn.getName().equals("Default")) {
                continue;
            }

            labels.add(tn.getName());
            values.add(new Long(tn.getID()));
        }

        if (labels.size() == 0) {
            return null;
        } else {
            String[] la = new String[labels.size()];
            String[] va = new String[labels.size()];
            for (int i = 0; i < labels.size(); i++) {
                la[i] = (String)(labels.get(i));
                va[i] = ((Long)(values.get(i))).toString();
            }
            return new OptionList(la, va);
        }
    }

    /**
     * Looks up a move target by ID in the tree chosen the same way as in getFolders. The root
     * matches directly; otherwise only a direct child flagged as a folder can match. Unlike
     * getFolders, it does not exclude the selected node or "Default". Returns null when the
     * service, the tree or a match is missing.
     */
    private SCMTreeNode getFolderById(long folderID) {
        SCMService serviceHandle =
            SCMHandle.getInstance().getSMCServiceHandle(this.getRequestContext(),
            this.getSession().getId());
        if (serviceHandle ==null) {
            return null;
        }
        SCMTreeNode hostTree = null;

        SCMTreeNode selectedNode = null;
        Hashtable sessionHash =
            (Hashtable)this.getSession().getAttribute("scm_session");

        if (sessionHash != null) {
            selectedNode =
                (SCMTreeNode)sessionHash.get("selectedTreeNode");
        }

        try {
            if (selectedNode instanceof SCMHostTree) {
                hostTree = serviceHandle.getHostTree();
            } else {
                hostTree = serviceHandle.getContainerTree();
            }
        } catch (Exception e) {
            showAlert("error.noService", e.getMessage());
            return null;
        }

        if (hostTree == null) {
            return null;
        }

        if (hostTree.getID() == folderID) {
            return hostTree;
        }

        Vector allTreeNodes = hostTree.getChildren();
        for (int i = 0; allTreeNodes != null && i < allTreeNodes.size(); i++) {
            SCMTreeNode tn = (SCMTreeNode)(allTreeNodes.get(i));
            if (tn.isFolder() && (tn.getID() == folderID))  {
                return tn;
            }
        }
        return null;
    }


    /********  UTILS  ***************/

} // end of SCMMoveNodeViewBean
