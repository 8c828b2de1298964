/*
 * Builds and drives a page that lists the children of the tree node stored under
 * "selectedTreeNode" in the session's "scm_session" table, with table row actions and a pop-up
 * wizard for new containers. The constructor loads the table data for that node first, then
 * prepares the wizard's model from the session's current context, and only then registers the
 * children that createChild later builds from the loaded table model. The wizard model name and
 * wizard bean name are generated once and kept in page session attributes, so later requests for
 * the same page reuse them. Delete, move and new-group actions work on the rows checked in the
 * table, and the forward command child passes the selected node's id to the yoking page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.common.SCMYokingViewBean;
import com.sun.web.admin.scm.wizard.SCMContainerWizardModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 *Creates and handle the events of the children in the Container Folder Page.
 *Container Folder Page has New Folder Button, New Container Button,
 * Table.
 *@see com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean
 */
public class SCMFolderPaneViewBean extends SCMTabsPaneViewBean
{

    public static final String PAGE_NAME = "SCMFolderPane";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/SCMFolderPane.jsp";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    /**
     * Name of the wizard window child; beginChildDisplay matches it by substring to hide the
     * button for some node types.
     */
    public static final String CHILD_WIZARD_BUTTON = "NewContainerButton";
    /**
     * Command child that the wizard is told to refresh through (wizRefreshCmdChild); submitting it
     * runs handleForwardToVbRequest.
     */
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String CHILD_TILED_VIEW = "TableTiledView";
    /**
     * These four text fields are created with another child's qualified name as their value, so
     * the page can render those names.
     */
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_SELECTION_TYPE_TEXT = "SelectionTypeText";
    public static final String CHILD_MOVE_BUTTON_TEXT = "MoveButtonText";
    public static final String CHILD_DELETE_BUTTON_TEXT = "DeleteButtonText";

    /**
     * Stays null when the session holds no selected node, and createChild then skips every
     * table-model child name.
     */
    SCMTableModel tableModel = null;
    /**
     * Set to the selected node's name in buildTableModel.
     */
    String title;

    /**
     * Null until first asked for, then filled from the page session or freshly generated, and
     * cached for the rest of this bean's life.
     */
    String pageModelName = null;
    String wizardImplName = null;
    
    /**
     * This is the Container Folder Page constructor
     * @param reqCtx the Request Context
     */
    public SCMFolderPaneViewBean(RequestContext reqCtx)
    {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 10, reqCtx);
	// The table model must exist before children are created, and the wizard model must be stored
	// under its page-session name before createWizardWinModel hands that same name to the wizard
	// window.
	buildTableModel();
        initWizardModel();
        registerChildren();
    }

    /**
     * This method registers all children in the Container Folder Page
     */
    protected void registerChildren()
    {
        super.registerChildren();
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_TILED_VIEW, SCMTableTiledView.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);
        registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SELECTION_TYPE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_MOVE_BUTTON_TEXT, CCStaticTextField.class);
        registerChild(CHILD_DELETE_BUTTON_TEXT, CCStaticTextField.class);
    }

    /**
     * This method creates children of the Container Folder Page
     */
    protected View createChild(String name)
    {
        if (name.equals(CHILD_WIZARD_BUTTON)) {
            // A new window model is built each time this child is created; it carries the wizard
            // class and the shared model and bean names.
            CCWizardWindowModel wModel = createWizardWinModel();
            return (View)(new CCWizardWindow(this, wModel, name,
                "folderPane.newContainer"));
        }
        if (name.equals(CHILD_TILED_VIEW)) {
            // The model keeps a reference back to its tiled view, so the view must be created with
            // the same model the table uses.
            SCMTableTiledView tv = new SCMTableTiledView(this, tableModel, name);
            tableModel.setTableView(tv);
            return tv;
        }
        if (name.equals(CHILD_TABLE)) {
            CCActionTable ccView = new CCActionTable(this, tableModel, name);
            // getChild creates the tiled view through this method if it does not exist yet, so the
            // table and model share one tiled view.
            ccView.setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
            return ccView;
        }
        else if (tableModel != null && tableModel.isChildSupported(name)) {
            // Button names are matched by substring to attach client scripts. For the new-group
            // pop-up, a 1000-pixel-high screen gives top = 1000 - 1000/1.618 - 200, about 182, and
            // a 1280-pixel-wide screen gives left = (1280 - 600) / 2 = 340.
            View tmpView = tableModel.createChild(this, name);

	    // hookup Java script fns to the Tables button
	    if (name.indexOf("NewGroupButton") >= 0) {
                ((CCButton)tmpView).setExtraHtml(
                    " onClick=\"javascript:var win = window.open('"+
                    "/containers/hosts/SCMNewFolder','folderWindow','height=" +
                        "320,width=400,top='+((screen.height-(screen.height/" +
                        "1.618))-(400/2))+',left='+((screen.width-600)/2)+'," +
                        "scrollbars=yes,resizable');win.focus();\"");
	    }
	    // The delete and move buttons call the script functions confirmDelete and moveObject
	    // instead of posting directly.
	    if (name.indexOf("DeleteButton") >= 0) {
		 ((CCButton)tmpView).setExtraHtml("onclick=\"confirmDelete()\"");
	    }
	    if (name.indexOf("MoveButton") >= 0) {
		((CCButton)tmpView).setExtraHtml("onClick=\"moveObject()\"");
	    }

            return tmpView;
        }        
        // text fields holding the qualified names of the table's children
        else if (name.equals(CHILD_MOVE_BUTTON_TEXT)) {
            // getChild resolves "MoveButton" through the table-model branch above, so this field's
            // value is that button's full qualified name.
            return new CCStaticTextField(this, name,
                getChild("MoveButton").getQualifiedName());
        } else if (name.equals(CHILD_DELETE_BUTTON_TEXT)) {
	    return new CCStaticTextField(this, name,
		getChild("DeleteButton").getQualifiedName());
	} else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // The selection checkbox is a child of the table, not of this page, so it is looked up
            // through the table container.
            ContainerView cView = (ContainerView)getChild(CHILD_TABLE); 
            return new CCStaticTextField(this, name,
                cView.getChild("SelectionCheckbox").
                getQualifiedName());
	} else if (name.equals(CHILD_SELECTION_TYPE_TEXT)) {
            // "Text2" is resolved through getChild on this page, so it must be a table-model child
            // or a child supported by the superclass.
            return new CCStaticTextField(this, name,
                getChild("Text2").getQualifiedName());
        }
        else if (name.equals(CHILD_ALERT)) {
            return(new CCAlertInline(this, name, null));
        }
        else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            return(new BasicCommandField(this, name));
        }
        else if (name.equals(CHILD_PAGETITLE)) {
            // The title model is rebuilt from the current session selection every time this child
            // is created.
            CCPageTitleModel ptModel = initPageTitleModel();
            return(new CCPageTitle(this, ptModel, name));
        }
        else if (super.isChildSupported(name)) {
            // Any name not handled here or by the superclass is rejected with the exception below.
            return(super.createChild(this, name));
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * This method builds the data in Container Folder Page Table
     */
    private void buildTableModel()
    {
        Hashtable hash = (Hashtable) getSession().getAttribute(
            "scm_session");
        SCMTreeNode tNode = (SCMTreeNode) hash.get("selectedTreeNode");
        // With no selected node, the method returns before setting the title or table model, and
        // the page renders without table children.
        if (tNode == null) {
            Log.log("HMMM no table to display ");
	    return;
        }
        title = tNode.getName();
	// The builder is given the node, the request context and the session id, and supplies both the
	// model and its data.
	SCMTableBuilder tb = new SCMTableBuilder(tNode, getRequestContext(),
            getSession().getId());
	tableModel = tb.getTableModel();
        // Child names are registered on this page before data is loaded, so a failed load still
        // leaves the table's children available.
        tableModel.registerChildren(this);
        // Container tree nodes switch to the container title key; other nodes keep whatever title
        // the builder set.
        if (tNode instanceof SCMContainerTree) {
            tableModel.setTitle("rootPane.container");
        }
	// A failed load leaves the model without data and shows an alert instead of failing the page:
	// reason code 1 selects the privileges message, 4 the timeout message, and any other code the
	// no-data message.
	try {
            SCMTableData tableData = tb.getTableData();
            tableModel.setData(tableData);
        }
	catch (SMAPIException smEx) {
            if (smEx.getReasonCode() == 1) {  
                showAlert("error.insufficientSecurityPrivileges", "");
            }
            else if (smEx.getReasonCode() == 4) {
                showAlert("error.timeOutError", "");
            }
            else {
                showAlert("error.noFolderData", ""); 
            } 
	}
    }

    /**
     * This method initialize and load the page title.
     * @return the page title
     */
    public CCPageTitleModel initPageTitleModel()
    {
        Hashtable hash = (Hashtable)getSession().getAttribute(
            "scm_session");
        SCMTreeNode tNode = (SCMTreeNode) hash.get("selectedTreeNode");
        // Without a selected node the title model is left empty.
        if (tNode == null) return new CCPageTitleModel();
     
        CCI18N bundle = new CCI18N(getRequestContext(),
            "com.sun.web.admin.scm.common.Resources");
        String value = "";
        String help = "";
        // The title and help key depend on whether the node is a host tree and whether it is the
        // root (no parent). A host group named "Lab" gets "Lab " followed by the
        // hostPane.hgroupContent message, with help key ihh.group.contents.with.host.
        if (tNode instanceof SCMHostTree) {
            if (tNode.getParent() == null) {
                value = bundle.getMessage("rootPane.pagetitle");
                help = "ihh.hosts.contents";
            }
            else {
                String str = bundle.getMessage(
                    "hostPane.hgroupContent");
                value = tNode.getName() + " " + str;
                help = "ihh.group.contents.with.host";
            }
        } 
        else {
            // Every node that is not a host tree, containers included, takes this branch.
            if (tNode.getParent() == null) {
                value = bundle.getMessage(
                    "rootPane.cpagetitle");
                help = "ihc.containers.contents";
            }
            else {
                String str = bundle.getMessage(
                    "hostPane.cgroupContent");
                value = tNode.getName() + " " + str;
                help = "ihc.group.contents";
            }
        }
         
        CCPageTitleModel ptModel = new CCPageTitleModel();
        ptModel.setPageTitleText(value);
        ptModel.setPageTitleHelpMessage(help);
        return ptModel;
    }

   /**
    * This method creates New Container Wizard page model.
    * @return a wizard model for this page
    */
    private CCWizardWindowModel createWizardWinModel()
    {
        // The string values are keys into the Resources bundle named below; the window opens at
        // 800 by 650.
        CCWizardWindowModel wModel = new CCWizardWindowModel();

        wModel.setValue("wizWinMsthdSrc",
            "masthead.logo");
        wModel.setValue("wizWinMsthdAlt",
            "masthead.altText");
        wModel.setValue("wizWinBaseName",
            "com.sun.web.admin.scm.common.Resources");
        wModel.setValue("wizWinBundleId", "scmBundle");
        wModel.setValue("wizWinTitle",
            "container.wizard.title.newcontainer");
        wModel.setValue("wizWinHeight", new Integer(650));
        wModel.setValue("wizWinWidth", new Integer(800));
        wModel.setValue("wizClassName",
            "com.sun.web.admin.scm.wizard.SCMContainerWizardImpl");
        
        // Uses the same cached names that beginDisplay saves to the page session, so the wizard
        // window and this page find one shared wizard model across requests.
        wModel.setValue("wizName", getWizardImplName("WizardImpl"));
        
        // The wizard refreshes by submitting this page's forward command child, whose handler
        // forwards to the yoking page.
        wModel.setValue("wizRefreshCmdChild",
            (getQualifiedName() + '.' + CHILD_FRWD_TO_CMDCHILD));
        
   
        wModel.setValue("pageModelName", getWizardPageModelName("WizardPageModel"));
        
        return(wModel);
    }

    /**
     * This method initialize New COntainer Wizard
     */
    private void initWizardModel()
    {
        // Looked up by the page's unique model name, which createWizardWinModel also passes to the
        // wizard window as pageModelName.
        SCMContainerWizardModel wModel = (SCMContainerWizardModel)
            getRequestContext().getModelManager().getModel(
                SCMContainerWizardModel.class,
                getWizardPageModelName("WizardPageModel"), true, true);
        if(getSession() != null) {
            Hashtable hash = (Hashtable)
                getSession().getAttribute("scm_session");
            // Without the scm_session table the wizard model is left uninitialized.
            if (hash == null) return ;
            SCMContext oC = (SCMContext)hash.get("_currentContext");
            if ( oC != null) {
                // Holding this bean's lock keeps the two setValue calls and initData together for
                // this page object.
                synchronized (this) {
                    wModel.setValue("_contextObject", 
                        oC.getData());
                    wModel.setValue("_scmservice",
                        SCMHandle.getInstance().getSMCServiceHandle(
                        getRequestContext(), getSession().getId()));
                    wModel.initData();
                }
            }
        }
    }
    
    /**
     * This method redisplays this page
     * @param event the request invocation event
     */
    public void handleNewGroupButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // Redisplays only; the new folder itself is created in the pop-up window the button script
        // opens.
        forwardTo(getRequestContext());
    }

    /**
     * This method deletes the selected rows of the Container Folder Page Table
     */
    protected void deleteObject(){
        // Empty folders are deleted by tree node id, hosts by host id, and containers by master id
        // only when getContainers finds none for the node; folders that still have children are
        // skipped without an attempt.
        SCMService scmSvc = SCMHandle.getInstance().getSMCServiceHandle(
            getRequestContext(), getSession().getId());
        Vector selectedNodes = getSelectedRows();
        // A null or empty selection ends here before any service call.
        if (selectedNodes == null || selectedNodes.size() == 0) {
            showAlert("error.noRowSelected", "");
            return;
        }

        SCMTreeNode tNode = null;
        String failedNodeNames = "";
        String failedMessages = "";
        boolean operate = false;
        for (int i=0; i < selectedNodes.size(); ++i) {
            tNode = (SCMTreeNode) selectedNodes.get(i);
            // The folder test comes first, so any node reporting isFolder is handled here whatever
            // its other type.
            if (tNode.isFolder()) {
                if (tNode.getChildren() != null && 
                    tNode.getChildren().size() > 0) {
                    String msg =  "error.foldFull";
                }
                else {
                    try {
                        // The flag is set before each delete call, so a failed attempt still
                        // counts as an attempt.
                        operate = true;
                        scmSvc.deleteTreeNode(tNode.getID());
                    }
                    catch (Exception ex) {
                        failedNodeNames += tNode.getName();
                        failedMessages = ex.getMessage();
                    }
                }
            }
            else if (tNode instanceof SCMHostTree) {
                try {
                    operate = true;
                    scmSvc.deleteHost(((SCMHostTree)tNode).getHostID());
                }
                catch (Exception ex) {
                    failedNodeNames += tNode.getName();
                    failedMessages = ex.getMessage();
                }
            }
            else if (tNode instanceof SCMContainerTree) {
                try {
                    SCMContainer[] cArray = scmSvc.getContainers(tNode.getID(),true);
                    if (cArray == null || cArray.length == 0) {
                        try {
                            operate = true;
                            scmSvc.deleteContainerMaster(
                                ((SCMContainerTree)tNode).getMasterID());
                        }
                        catch (Exception ex) {
                            failedNodeNames += tNode.getName();
                            failedMessages = ex.getMessage();
                        }
                    }
                    else {
                        // The alert is set but the loop goes on with the remaining rows.
                        showAlert("error.containerReferenced", "");
                    }
                }
                catch (Exception ex){}
            }
        }
        // Reached when nothing was attempted, for example when only non-empty folders were
        // selected.
        if (!operate) {
            showAlert("error.folderReferenced", "");
            return;
        }
        // Failed names are joined with no separator: failures on "A" and "B" give "AB".
        if (!failedNodeNames.equals("")) {
           showAlert("error.folderDeleteFailed", 
                failedNodeNames);
           return;
        }
        // The tree is refreshed only when no attempted delete failed.
        super.refreshTree();
    }

    /**
     * This is a helper method in getting the selected rows in the Table
     * @return vector of selected rows
     */
    private Vector getSelectedRows(){
        CCActionTable table = (CCActionTable)getChild(CHILD_TABLE);
        Vector selectedObjects = new Vector();
        try {
	    // Restores the submitted table state so the row selection read below reflects the checked
	    // boxes.
	    table.restoreStateData();
	    for (int i = 0; i < tableModel.getNumRows(); i++) {
		if (tableModel.isRowSelected(i) == true) {
		    // Selects the row before reading its user data.
		    tableModel.setRowIndex(i);
		    SCMTreeNode tNode = (SCMTreeNode)tableModel.getUserData(i);
		    // Rows without a tree node as user data are left out of the result.
		    if (tNode != null)
			selectedObjects.add(tNode);
		}
	    }
    	} catch (ModelControlException ex) { }
        // If restoring state throws, the rows collected so far are returned, which may be none.
        return selectedObjects;
    }

    /**
     * This method stores the wizard names in the page session
     * @param event the event render information
     */ 
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        // Saves both names so the next request's lookups find them in the page session instead of
        // generating new ones.
        super.beginDisplay(event);
        setPageSessionAttribute("pageModelName",
            getWizardPageModelName("WizardPageModel"));
        setPageSessionAttribute("wizardImplName",
            getWizardImplName("WizardImpl"));
    }

    /**
     * This method get the wizard's model name of this page
     * @param defaultName the default name
     * @return the wizard page model name
     */
    private String getWizardPageModelName(String defaultName){
        // Looks in the field, then the page session, and only then builds a new name such as
        // "WizardPageModel_" followed by HtmlUtil's unique value.
        if (pageModelName == null) {
            pageModelName = (String)getPageSessionAttribute("pageModelName");
            if (pageModelName == null) {
                StringBuffer sb = new StringBuffer(defaultName);
                sb.append("_").append(HtmlUtil.getUniqueValue());
                pageModelName = sb.toString();
                setPageSessionAttribute("pageModelName", pageModelName);
            }
        }    
        return pageModelName;
    }

    /**
     * This method gets the name of the wizard bean
     * @param defaultName the default name of a bean
     * @return the name of the wizard bean
     */
    private String getWizardImplName(String defaultName){
        // Same lookup order as getWizardPageModelName, with the "WizardImpl" prefix and its own
        // page-session attribute.
        if (wizardImplName == null) {
            wizardImplName = (String)getPageSessionAttribute("wizardImplName");
            if (wizardImplName == null) {
                StringBuffer sb = new StringBuffer(defaultName);
                sb.append("_").append(HtmlUtil.getUniqueValue());
                wizardImplName = sb.toString();
                setPageSessionAttribute("wizardImplName", wizardImplName);
            }
        }    
        return wizardImplName;
    }

    /**
     * This method redisplays this page
     * @param event the request invocation event
     */
    public void handleNewContainerButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // Redisplays only; the wizard itself runs in the window opened by the CCWizardWindow
        // child.
        forwardTo(getRequestContext());
    }

    /**
     * This method forwards to the yoking view bean with the selected node
     * @param event the request invocation event
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        Hashtable hash = (Hashtable) getSession().getAttribute(
            "scm_session");
        SCMTreeNode tNode = (SCMTreeNode) hash.get("selectedTreeNode");
        SCMYokingViewBean yokeVB = (SCMYokingViewBean)getViewBean(
            SCMYokingViewBean.class);
        // The id is sent as text, so id 42 becomes "42"; host tree nodes pick the host tree page
        // and all other nodes the container tree page.
        long id = tNode.getID();
        String treePage = (tNode instanceof SCMHostTree) ?
            "/containers/hosts/SCMHostTree" :
            "/containers/hosts/SCMContainerTree" ;
        CCHiddenField fId = (CCHiddenField)yokeVB.getChild(
            "yokingId");
        fId.setValue(id + "");
        CCHiddenField fPage = (CCHiddenField)yokeVB.getChild(
            "TreePage");
        fPage.setValue(treePage);
        // Both hidden fields are set on the yoking bean before forwarding, so that page receives
        // them on this request.
        yokeVB.forwardTo(getRequestContext());
    }


   /**
    * This method determines the display of different mode of this page
    * @param event the child display event
    * @return return the child display mode
    */
    public boolean beginChildDisplay(ChildDisplayEvent event) 
        throws ModelControlException
    {
        String childName = event.getChildName();
        Hashtable hash = (Hashtable)
            getSession().getAttribute("scm_session");
        SCMTreeNode tNode = (SCMTreeNode)hash.get("selectedTreeNode") ;
        // Returning false from this method hides the named child; unmatched names fall through to
        // the superclass.
        int nodeType = SCMUtil.mapTreeNodeType(tNode);

        // Removes the tabs for root
        if (childName.indexOf("Tabs") >= 0 && tNode != null &&
            tNode.getParent() == null) {
            return false;
        }

       // Removes the New Container button for some node types and the Default group
        if (childName.indexOf(CHILD_WIZARD_BUTTON) >= 0) {
            // The New Container button is hidden for node types 4 and 1, and for a type 3 node
            // named "Default".
            if (nodeType == 4 ||
                nodeType == 1) {
                return false;
            }
            else if (nodeType == 3 &&
                tNode.getName().equals("Default")) {
                return false;
            }
        }

        // Removes the New Group button for some node types and the Default group
        if (childName.indexOf(
            "NewGroupButton") >= 0) {
            // Reads the same session node as nodeType; the New Group button is shown only when
            // this type is 4 or 5.
            int selectedNodeType = getSelectedNodeType();
            if (selectedNodeType != 4 &&
                selectedNodeType != 5) {
                return false;
            }
            else if (nodeType == 3 &&
                tNode.getName().equals("Default")) {
                return false;
            }
        }
        return super.beginChildDisplay(event);
    }

    /**
     * This method gets the node type of the selected node
     * @return node type
     */
    private int getSelectedNodeType(){
        Hashtable hash = (Hashtable) getSession().getAttribute(
            "scm_session");
        SCMTreeNode tNode = (SCMTreeNode) hash.get("selectedTreeNode");
        // Returns the mapped type of the session's selected node, the same node beginChildDisplay
        // already maps.
        return(SCMUtil.mapTreeNodeType(tNode));
    }

    /**
     * This method redisplays this page
     * @param event the request invocation event
     */
    public void handleMoveButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException{
        // Redisplays only; the move is started by the button's moveObject script.
        forwardTo(getRequestContext());
    }

}
