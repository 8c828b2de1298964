/*
 * Shows, as a JATO page bean, the zones of the host or resource pool selected in the tree kept in
 * the "scm_session" session table, and lets the user boot, shut down or delete the checked zones
 * or open a zone-creation wizard window. The constructor builds the table model from that selected
 * node, then looks up the wizard model under a name kept in the page session and fills it with the
 * current context's pool ID, host ID and service handle. After that it registers the children.
 * createChild builds each child on demand and attaches script handlers to the table's buttons. The
 * button handlers read the checked rows through getSelectedZones and call the service once per
 * zone; on failure they show an alert, otherwise they refresh the table and redisplay.
 * beginDisplay saves the wizard names and the launched flag in the page session, so the next
 * request reuses the same wizard and keeps its button disabled while the wizard is open.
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
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.web.admin.scm.ZoneWizard.SCMZoneWizardModel;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

public class SCMZonePaneViewBean extends SCMTabsPaneViewBean {
    
    public static final String PAGE_NAME = "SCMZonePane";
    public static final String DEFAULT_DISPLAY_URL ="/jsp/hosts/SCMZonePane.jsp";
    
    public static final String CHILD_STATICTEXT = "StaticText";
    public static final String CHILD_ACTION_BUTTON = "ActionButton";
    public static final String CHILD_TABLE = "ZoneTable";
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_HREF = "Href";
    public static final String CHILD_STATIC_TEXT = "Text";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_ZONE_WIZARD = "ZoneWizard";
    public static final String CHILD_TILED_VIEW = "TableTiledView";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String CHILD_STAUS_CHILD = "Text2";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_BOOTBTN_NAME = "bootButtonName";
    public static final String CHILD_SHUTDOWNBTN_NAME = "shutdownButtonName";
    public static final String CHILD_DELETEBTN_NAME = "deleteButtonName";
    public static final String CHILD_REFRESHBTN_NAME = "refreshButtonName";
    public static final String CHILD_SELECTIONBOX_NAME = "selectionName";
    public static final String CHILD_STATE_NAME = "stateName";
    public static final String CHILD_CLONEBTN_NAME = "cloneButtonName";
    
    public static final String CHILD_TABLE_BOOT_BTN = "BootButton";
    public static final String CHILD_TABLE_SHUTDOWN_BTN = "ShutdownButton";
    public static final String CHILD_TABLE_DELETE_BTN = "DeleteButton";
    public static final String CHILD_TABLE_REFRESH_BTN = "RefreshButton";
  
    public static final String WIZARDIMPLNAME = "ZoneWizardImplName";
    public static final String WIZARDIMPLNAME_PREFIX = "ZoneWizardImpl" ;
    public static final String WIZARDPAGEMODELNAME_PREFIX = "ZoneWizardPageModel" ;
    public static final String WIZARDPAGEMODELNAME = "ZonePageModelName";    
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    public static final String CHILD_SELECTION_TYPE_TEXT = "SelectionTypeText";
    public static final String CHILD_ZONENAME_TEXTFIELD = "ZoneName";    
    /**
     * Both names are filled lazily from the page session, or made new, by getWizardPageModelName
     * and getWizardImplName, so they stay the same across requests of one page session.
     */
    private String zonePageModelName= null;
    private String zoneWizardImplName= null;    
    /**
     * Set to true by handleZoneWizardRequest and to false by handleForwardToVbRequest;
     * beginDisplay saves it as "WIZARDLAUNCHED", and createChild reads that value back to enable
     * or disable the wizard window.
     */
    private boolean wizardLaunched = false;
    private final String ROWS = "rows";
    /**
     * tableBuilder and tableModel stay null when the session has no selected tree node, because
     * buildTableModel returns early in that case.
     */
    SCMTableBuilder tableBuilder;
    private SCMTableModel tableModel = null;
    public SCMZoneWizardModel wizardModel;    
    SCMTreeNode selectedNode = null;
    SCMService serviceHandle;
    /**
     * Holds the selected node's name once buildTableModel has run; it is used by the StaticText
     * child and as the wizard's "nodeName".
     */
    String elementName = "";
    CCI18N i18n = null;
    SCMHost host = null;

    public static final String CHILD_VIEWLOG_BUTTON = "ViewLog";
    public static final String CHILD_VIEWLOG_HELP = "ViewLogHelp";

    /**
     * Creates a new instance of SCMZonePaneViewBean
     */
    public SCMZonePaneViewBean(RequestContext context) {
        super(PAGE_NAME,DEFAULT_DISPLAY_URL,-1,context);
        i18n = new CCI18N(context, "com.sun.web.admin.scm.common.Resources");
        // This must run before the wizard model is filled, because it sets elementName, which the
        // next steps copy into "nodeName".
        buildTableModel();
        // Model for the Wizard
        wizardModel = (SCMZoneWizardModel) 
        getRequestContext().getModelManager().getModel(
         SCMZoneWizardModel.class, 
         getWizardPageModelName( 
              WIZARDPAGEMODELNAME_PREFIX), false, true);
        // When no tree node is selected, elementName is still "" here.
        wizardModel.setValue("nodeName", elementName);
        if(getSession()!=null) {
            Hashtable table1 = (Hashtable)getSession().getAttribute("scm_session");
            if (table1 != null)   {
                SCMContext context_object = 
                (SCMContext)table1.get("_currentContext");
                if (context_object != null) {
                    // host_id starts at -1, so if the context object is neither a pool tree nor a
                    // host tree, getHost is called with -1.
                    long pool_id, host_id=-1;
                    synchronized(this) {
                    SCMTreeNode obj = (SCMTreeNode)context_object.getData();
                    // Identify whether a resource pool or a host is the current context
                    wizardModel.setValue("_contextObject",obj); 
                    // The pool case is tested first. It reads the host ID by casting the same node
                    // to SCMHostTree, so a pool tree node must also be an SCMHostTree.
                    if (obj instanceof SCMResourcePoolTree) {                  
                        pool_id=((SCMResourcePoolTree)obj).getResourcePoolID();
                        host_id=((SCMHostTree)obj).getHostID(); 
                        //set values in model
                        wizardModel.setValue("_resourcepoolId", new Long(pool_id) );  
                        wizardModel.setValue("_hostId", new Long(host_id) );  
                    } 
                    else if (obj instanceof SCMHostTree) {                 
                        host_id=((SCMHostTree)obj).getHostID(); 
                        //set values in model
                        wizardModel.setValue("_hostId", new Long( host_id ) );  
                    }
                    // This local variable hides the serviceHandle field; the field used by the
                    // button handlers is set in buildTableModel instead.
                    SCMService serviceHandle = 
                     SCMHandle.getInstance().getSMCServiceHandle(
                                       getRequestContext(), 
                                       getSession().getId());
                    // A failed host lookup is shown in the page's alert and leaves host null, so the
                    // view-log button gets no handler.
                    try {
                        host = serviceHandle.getHost(host_id);
                    } catch (Exception e) {
                        addAlert("error.loadHost", e.getMessage());
                    }
                    wizardModel.setValue("_scmservice", serviceHandle);
                    // initData runs only after the context object, IDs and service handle are set,
                    // and only when a current context exists in the session.
                    wizardModel.initData();
                } // synchronised ( this) end
            }  // if (context__object != null) end
            }  // if table1 not null end
        } // outer if - getSession()!=null
       // Children are registered last, after the table model and host exist, because createChild
       // uses both.
       registerChildren();
    }

    /**
     * Looks for the name in three places in order: the field, then the page session, then a new
     * name made from the prefix plus a unique value. A new name is saved to the page session, so
     * the wizard window finds the same implementation on later requests.
     */
    private String getWizardImplName(String wizImplClass) {

        if( zoneWizardImplName == null ) {       
            // check the session for wiz impl name
            zoneWizardImplName = (String) getPageSessionAttribute( WIZARDIMPLNAME );
            if (zoneWizardImplName == null) {    
                zoneWizardImplName = wizImplClass +"_"+ HtmlUtil.getUniqueValue();
                setPageSessionAttribute( WIZARDIMPLNAME, zoneWizardImplName );
            }
        }

        return zoneWizardImplName;
    }    

    /**
     * Returns -1 when no tree node is selected; otherwise returns the type that
     * SCMUtil.mapTreeNodeType gives for the node.
     */
    private int getSelectedNodeType() {
        Hashtable localscm_session = 
        (Hashtable)getSession().getAttribute( "scm_session" );
        SCMTreeNode selected_node = 
        (SCMTreeNode)localscm_session.get( "selectedTreeNode" );
        if( selected_node == null )
            return -1;
        int node_type = SCMUtil.mapTreeNodeType( selected_node );
        return node_type;
    }

    /**
     * Builds the title as the localized type, the node name and the localized zones label, each
     * separated by a space. For example, a host named alpha gives the host type text, then " alpha
     * ", then the hostPane.poolZones text. When no node is selected, it returns an empty model.
     */
    public CCPageTitleModel initPageTitleModel()
    {
        Hashtable localscm_session = 
        (Hashtable)getSession().getAttribute( "scm_session" );
        SCMTreeNode selected_node = 
        (SCMTreeNode)localscm_session.get("selectedTreeNode");
        if (selected_node == null) return new CCPageTitleModel();
        CCPageTitleModel ptModel = new CCPageTitleModel();
        int nodetype = SCMUtil.mapTreeNodeType(selected_node);
        String name = selected_node.getName();
        
        String bundleKey = "";
        String helpKey = "";
        String typeName = "";
        // 0: host, 7: resource pool
        switch( nodetype ) {
            case 0:
                bundleKey = "hostPane.poolZones";
                helpKey = "ihh.host.zones";
                typeName = "object.type.host";
                break;
            case 7:
                bundleKey = "hostPane.poolZones";
                typeName = "object.type.resourcepool";
                helpKey = "ihh.pool.zones";
                break;
            // For any other node type the three keys stay empty strings, and the title is still
            // built from their lookups.
            default:
                break;
        }
        ptModel.setPageTitleText( i18n.getMessage(typeName) +" "+name+" "+
                i18n.getMessage(bundleKey) ); 
        ptModel.setPageTitleHelpMessage( helpKey );
        return ptModel;
        
    }    
    
    /**
     * Method to set the request context.
     * @param reqCtx
     */
    public void setRequestContext(RequestContext reqCtx) {
        super.setRequestContext(reqCtx);
    }
    /**
     * This creates a bare model only if this page has not looked one up yet. Otherwise it returns
     * this page's model.
     */
    public SCMZoneWizardModel getWizardModel() {
        // The constructor normally sets the field from the model manager, so this bare model is
        // made only when that lookup left it null.
        if (wizardModel == null) {
            wizardModel = new SCMZoneWizardModel();
        }
        return wizardModel;
    }
    
    /**
     * Method to Register all the children 
     */
    protected void registerChildren()
    {
      registerChild(CHILD_TILED_VIEW, SCMTableTiledView.class);
      registerChild(CHILD_TABLE, CCActionTable.class);       
      registerChild(CHILD_ALERT, CCAlertInline.class);
      registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
      registerChild(CHILD_ZONE_WIZARD, CCWizardWindow.class);
      registerChild( CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class );
      registerChild(CHILD_PAGETITLE, CCPageTitle.class);      
      registerChild(CHILD_SELECTIONBOX_NAME, CCStaticTextField.class);
      registerChild(CHILD_BOOTBTN_NAME, CCStaticTextField.class);
      registerChild(CHILD_SHUTDOWNBTN_NAME, CCStaticTextField.class);
      registerChild(CHILD_CLONEBTN_NAME, CCStaticTextField.class);
      registerChild(CHILD_DELETEBTN_NAME, CCStaticTextField.class);
      registerChild(CHILD_REFRESHBTN_NAME, CCStaticTextField.class);
      registerChild(CHILD_STATE_NAME, CCStaticTextField.class);
      registerChild(CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
      registerChild(CHILD_SELECTION_TYPE_TEXT, CCStaticTextField.class);
      registerChild(CHILD_ZONENAME_TEXTFIELD, CCTextField.class);
      registerChild(CHILD_VIEWLOG_BUTTON, CCButton.class);
      registerChild(CHILD_VIEWLOG_HELP, CCStaticTextField.class);
      // Children of this page are registered before the base class's children.
      super.registerChildren();
      
    }
    
    /**
     * Creates the view child given the name.
     *
     * @param name The name of the view.
     * @return View The view object for the given name. 
     */
    protected com.meltatra.jato.view.View createChild(String name)
    {
       // elementName is read when the child is created, so it shows the node name found during
       // construction.
       if (name.equals(CHILD_STATICTEXT)) {
            return new CCStaticTextField(this, name, elementName);
       }
       else if (name.equals(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
       }
       else if (name.equals(CHILD_ZONENAME_TEXTFIELD)) {
            return new CCTextField(this, name, "");
       }
       else if (name.equals(CHILD_VIEWLOG_BUTTON)) {
            // The showLog click handler is added only when the host loaded and its version is
            // exactly "5.10"; otherwise the button has no handler.
            CCButton button = (CCButton) 
              new CCButton(this, name, null);
            String viewLogCmdString = " onClick=\"showLog()\""; 
            CCDebug.trace1("DEBUG ZONE NAME THAT WILL BE PASSED : "+
              (String)getDisplayFieldValue(CHILD_ZONENAME_TEXTFIELD));
            if (host != null && host.getVersion().equals("5.10")) {
              button.setExtraHtml(viewLogCmdString);
            }
            return button; 
        }
        else if ( name.equals( CHILD_PAGETITLE) ) {
            CCPageTitleModel model = initPageTitleModel();
            return new CCPageTitle( this, model, name);
        }
        // Children supported by the base class
        else if (super.isChildSupported(name)) {
            return super.createChild(this, name);
        }
        else if (name.equals(CHILD_ZONE_WIZARD)) {
            // The window is enabled unless the previous display stored "WIZARDLAUNCHED" as true; a
            // disabled window also gets an empty model from createWizardWinModel.
            Boolean wizlaunched = 
                (Boolean)getPageSessionAttribute("WIZARDLAUNCHED");
            boolean enab = true;
            if (wizlaunched != null)               
                enab = !(wizlaunched.booleanValue());
            CCWizardWindowModel model = createWizardWinModel( enab );
            CCWizardWindow wizardWindow = new CCWizardWindow(this,model,name, 
                    "zone.create");
            wizardWindow.setPadding( 1 ); 
            wizardWindow.setDisabled(!enab);
            return wizardWindow;
        }
        else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
            return new BasicCommandField(this, name);
        }
        else if (name.equals(CHILD_TILED_VIEW)) {
            // Creating the tiled view is the point where the table data is reloaded and any
            // earlier wizard data is cleared, so this happens each time the page builds this
            // child. tableModel can still be null here if no node is selected.
            if (tableModel == null)
                buildTableModel();
            refreshTableData();
            if (wizardModel != null)
                wizardModel.clearWizardData();
            SCMTableTiledView tiledView = new SCMTableTiledView(this, 
              tableModel, name);
            if (tableModel != null)
                tableModel.setTableView(tiledView);
            return tiledView;
        }
        else if (name.equals(CHILD_VIEWLOG_HELP)) {
            return new CCStaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_TABLE)) {
            // getChild makes the tiled view if it does not exist yet, so displaying the table also
            // refreshes its data.
            CCActionTable actionTable = new CCActionTable(this, tableModel, 
              name);
            actionTable.setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
            return actionTable;
        }       
        else if (tableModel != null && tableModel.isChildSupported(name)) {
            View retval = tableModel.createChild(this, name);
            if (name.indexOf(CHILD_TABLE_DELETE_BTN) >= 0) {
                // The delete button asks for confirmation on the client with a localized message
                // before it submits.
                String param_replacements = 
                  i18n.getMessage("delete.actionbutton.message");
                String cmdString = "onclick=\"confirmDelete('"
                    +param_replacements+"')\"";
                ((CCButton)retval).setExtraHtml(cmdString);
            }
            if (name.indexOf("CloneButton") >= 0) {
                ((CCButton)retval).setExtraHtml(
                            "onClick=\"zoneCopy()\"");
            }
            return retval;
        }
        else if (name.equals(CHILD_BOOTBTN_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild(CHILD_TABLE_BOOT_BTN).getQualifiedName());
        }
        else if (name.equals(CHILD_CLONEBTN_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild("CloneButton").getQualifiedName());
        }
        else if (name.equals(CHILD_SHUTDOWNBTN_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild(CHILD_TABLE_SHUTDOWN_BTN).getQualifiedName());
        }
        else if (name.equals(CHILD_DELETEBTN_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild(CHILD_TABLE_DELETE_BTN).getQualifiedName());
        }
        else if (name.equals(CHILD_REFRESHBTN_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild(CHILD_TABLE_REFRESH_BTN).getQualifiedName());
        }
        else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
            // The checkbox is looked up inside the action table, because it is a child of the
            // table and not of the page.
            return
                new CCStaticTextField(this, name, 
                        ((ContainerView)getChild(CHILD_TABLE)).
                        getChild("SelectionCheckbox").getQualifiedName());
        }
        else if (name.equals(CHILD_SELECTION_TYPE_TEXT)) {
            return
                new CCStaticTextField(this, name, 
                        getChild("Text2").getQualifiedName());
        }
        else if (name.equals(CHILD_STATE_NAME)) {
            return
                new CCStaticTextField(this, name, 
                        getChild("Col2").getQualifiedName());
        }
        else {
            // Any name not handled above is rejected, so a new child must be both registered and
            // matched here.
            throw new IllegalArgumentException("Invalid child name [" +
                                                name + "]");
        }
    }
    
    /**
     * Build the table model for ZoneTable child table.
     */
    private void buildTableModel() {
        // When no tree node is selected this returns early, leaving tableBuilder and tableModel
        // null; later code tests for that.
        Hashtable localscm_session = (Hashtable) getSession().getAttribute(
            "scm_session");
        selectedNode = (SCMTreeNode) localscm_session.get("selectedTreeNode");
        if (selectedNode == null) {
            return;
        }
        elementName = selectedNode.getName();
        // nodeType is changed only when the session holds a "selectedNodeType" entry.
        if (localscm_session.get("selectedNodeType") != null) {
            nodeType = (Integer) localscm_session.get("selectedNodeType");
        }
        // This field is the handle the boot, shutdown, delete and loadZone methods use.
        serviceHandle = SCMHandle.getInstance().getSMCServiceHandle(
            getRequestContext(), getSession().getId());
        tableBuilder = new SCMTableBuilder(selectedNode, getRequestContext(),
            getSession().getId());
        tableModel = tableBuilder.getTableModel();
        // Registers the table's children on this page, which lets createChild pass their creation
        // to the model.
        tableModel.registerChildren(this);     
    }
    
    /**
     * Refreshes the contents of the zone table.
     */
    private void refreshTableData() {
        // Reloads rows from tableBuilder. Does nothing when there is no builder.
        SCMTableData tableData = null;
        // check if tableBuilder has been nulled
        if (tableBuilder == null) {
            return;
        }
        try {
            tableData = tableBuilder.getTableData();
        } catch (SMAPIException e) {
            // 1: insufficient privileges, 4: time out
            if (e.getReasonCode() == 1)
                forwardToExceptionPage("error.insufficientSecurityPrivileges");
            else if (e.getReasonCode() == 4)
                forwardToExceptionPage("error.timeOutError");
            else
                addAlert("error.getZoneData", "");
        }
        // The old rows are cleared before the new data is set, so rows for removed zones do not
        // stay.
        if (tableData != null && tableModel != null) {
            tableModel.clear();
            tableModel.setData(tableData);
        } 
    }
    
    /**
     * Uses the same field, page-session, then new-name order as getWizardImplName. Because the
     * name stays stable, the model manager returns the same wizard model on each request.
     */
    private String getWizardPageModelName( String pgModelCls ) {
        if( zonePageModelName == null ) {    
            // Check the session for the page model name
            zonePageModelName = (String) getPageSessionAttribute( 
                    WIZARDPAGEMODELNAME);
            if (zonePageModelName == null) {
                zonePageModelName = pgModelCls +"_"+HtmlUtil.getUniqueValue();
                setPageSessionAttribute(WIZARDPAGEMODELNAME, 
                        zonePageModelName);
            }
        }
        return zonePageModelName;
    }    
    
    /**
     * Returns an empty model when the wizard is disabled, so a window that is already open gets
     * none of these settings.
     */
    private CCWizardWindowModel createWizardWinModel( boolean enabled ) {

        CCWizardWindowModel wizModel = new CCWizardWindowModel();  
        if( enabled ) {
            wizModel.setValue( "wizWinMsthdSrc",
                    "masthead.logo");            
            wizModel.setValue( "wizWinMsthdAlt",
                                       "masthead.altText");
            wizModel.setValue( "wizWinBaseName",
                                       "com.sun.web.admin.scm.common.Resources");
            wizModel.setValue( "wizWinBundleId", "scmBundle");
            wizModel.setValue( "wizWinTitle",
                    "zone.newZoneLabel");
            wizModel.setValue( "wizWinHeight",
                                       new Integer(650));
            wizModel.setValue( "wizWinWidth" ,
                                       new Integer(800));
            // The wizard refreshes the page through the forwardToVb command child, which reaches
            // handleForwardToVbRequest and clears the launched flag.
            wizModel.setValue( "wizRefreshCmdChild",
                                       this.getQualifiedName( ) + "." +
                                       CHILD_FRWD_TO_CMDCHILD );
            wizModel.setValue( "wizClassName" ,
                                       "com.sun.web.admin.scm.ZoneWizard.SCMZoneWizardImpl" );
            // The wizard and page model names come from the page session, which ties the window to
            // this page's wizard model.
            wizModel.setValue( "wizName" , 
                                       getWizardImplName( WIZARDIMPLNAME_PREFIX) );
            wizModel.setValue( WIZARDPAGEMODELNAME , 
                                       getWizardPageModelName( WIZARDPAGEMODELNAME_PREFIX));
        }
        return wizModel;
    }

    public void handleViewLogRequest( RequestInvocationEvent event )
                                     throws ServletException, IOException {
        // Only redisplays the page; the log itself is opened by the client-side showLog handler
        // attached in createChild.
        forwardTo( getRequestContext() );
    }

    public void handleBootButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
        // Sends "No Selection Made" as the alert text when nothing is checked.
        Vector zones = getSelectedZones();
        if ((zones == null) || (zones.size() == 0)) {
            showAlert("No Selection Made", "");
            return;
        } else {
            // loop through the selected rows
            String failedZoneNames = "";
            int failedNum = 0;
            String errMsgStr = "";
            // Global zones are skipped without any message. Every other zone is booted on its own,
            // so one failure does not stop the rest.
            for (int i = 0; i < zones.size(); i++) {
                SCMZone zone = (SCMZone)zones.get(i);
                long zoneID = zone.getID();
                // Check if it is a global zone
                boolean isGlobal = zone.isGlobal();
                if (isGlobal) {
                    continue;
                }               
                int actionType = 1;
                try {
                    Log.log("Boot zone: "+zone.getZoneName());
                    serviceHandle.bootZone(zoneID);
                } catch (Exception e) {
                    failedZoneNames = failedZoneNames + " " + 
                                      zone.getZoneName();
                    Log.log(e.getMessage());
                    // Only the last error message is kept. For example, if zones A and B both
                    // fail, the alert shows B's message and the log line lists " A B".
                    errMsgStr = e.getMessage();
                }
            }
            // Report about failed operations
            if (!failedZoneNames.equals("")) {
                showAlert("error.zoneBootup", errMsgStr);
                Log.log("Failed to Boot Zone. " + failedZoneNames);
                return;
            } else {
                // The table is reloaded before forwarding, so the redisplayed page shows the
                // zones' new states.
                refreshTableData();
                forwardTo(getRequestContext());
            }
          
        }
    }

    public void handleCloneButtonRequest( RequestInvocationEvent event )
                                     throws ServletException, IOException {
       // Only redisplays; the copy itself is started by the client-side zoneCopy handler attached
       // in createChild.
       forwardTo( getRequestContext() );
    }
    
    public void handleShutdownButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
        Vector zones = getSelectedZones();
        if ((zones == null) || (zones.size() == 0)) {
            showAlert("No Selection Made", "");
            return;
        } else {
            String failedZoneNames = "";
            int failedNum = 0;
            String errMsgStr = "";
            // loop through the selected rows
            for (int i = 0; i < zones.size(); i++) {
                SCMZone zone = (SCMZone)zones.get(i);
                long zoneID = zone.getID();
                // Check if it is a global zone
                boolean isGlobal = zone.isGlobal();
                if (isGlobal) {
                    continue;
                }
                
                int actionType = 1;
                try {
                    Log.log("Shutting down zone: "+zone.getZoneName());
                    serviceHandle.shutdownZone(zoneID);
                } catch (Exception e) {
                    failedZoneNames = failedZoneNames + " " + 
                                      zone.getZoneName();
                    Log.log(e.getMessage());
                    errMsgStr = e.getMessage();
                }
            }
            // Report about failed operations
            if (!failedZoneNames.equals("")) {
                showAlert("error.zoneShutdown", errMsgStr);
                Log.log("Zone Shutdown Failed. " + failedZoneNames);
                return;
            } else {
                refreshTableData();
                forwardTo(getRequestContext());
            }
          
        }
    }

    public void handleDeleteButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
        // Confirmation has already happened on the client through confirmDelete, so every checked
        // zone that is not global is deleted here without asking again.
        Vector zones = getSelectedZones();
        if ((zones == null) || (zones.size() == 0)) {
            showAlert("No Selection Made", "");
            return;
        } else { 
            // loop through the selected rows
            String failedZoneNames = "";
            int failedNum = 0;
            String errMsgStr = "";
            for (int i = 0; i < zones.size(); i++) {
                SCMZone zone = (SCMZone)zones.get(i);
                long zoneID = zone.getID();
                // Check if it is a global zone
                boolean isGlobal = zone.isGlobal();
                if (isGlobal) {
                    continue;
                }               
                int actionType = 1;
                try {
                    Log.log("deleting zone: "+zone.getZoneName());
                    serviceHandle.deleteZone(zoneID);
                } catch (Exception e) {
                    failedZoneNames = failedZoneNames + " " + 
                                      zone.getZoneName();
                    Log.log(e.getMessage());
                    errMsgStr = e.getMessage();
                }
            }
            // Report about failed operations
            if (!failedZoneNames.equals("")) {
                showAlert("error.zoneDeletion", errMsgStr);
                Log.log("Zone deletion failed. " + failedZoneNames);
                return;
            } else {
                refreshTableData();
                forwardTo(getRequestContext());
            }          
        }
    }

    protected void deleteObject() {
    }    

    /**
     * get vector of selected zones (SCMZone)
     */
    public Vector getSelectedZones() {
        CCActionTable table = 
            (CCActionTable) getChild(SCMZonePaneViewBean.CHILD_TABLE);
        Vector selectedZones = new Vector();
        try {
            // Loads the checkbox state from the request into the table model; without this step
            // isRowSelected would not reflect what the user checked.
            table.restoreStateData();
            for (int i = 0; i < tableModel.getNumRows(); i++) {
                if (tableModel.isRowSelected(i)) {
                    tableModel.setRowIndex(i);
                    // Each row's SCMZone is kept as user data; rows without one are skipped.
                    SCMZone zone = (SCMZone)tableModel.getUserData(i);
                    if (zone != null) {
                        selectedZones.add(zone);
                    }
                }
            }
        } catch (ModelControlException me) {}
        
        return selectedZones;
    }
    
    /**
     * Begin Child display. Catching the event.
     * Identify the current node if this handler is called for ZONETABLE
     * else call super's method
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
      throws ModelControlException {        
        // The table is hidden only when ZoneTable appears after the first character of the child
        // name and the session no longer holds a selected tree node.
        boolean display = super.beginChildDisplay(event);
        if (event.getChildName().indexOf(CHILD_TABLE) > 0) {
            Hashtable localscm_session = 
            (Hashtable) getSession().getAttribute("scm_session");
            SCMTreeNode selectedNode = 
            (SCMTreeNode) localscm_session.get("selectedTreeNode");           
            if( selectedNode == null )
                    display = false;
        } 
        return display;
    }
    
    /**
     * Called before the page is sent to the client. Stores the wizard names
     * and launch state in the page session and updates the wizard window.
     */ 
    public void beginDisplay(DisplayEvent displayEvent)
      throws ModelControlException {    
        // Saving both names and the launched flag at each display keeps them in the page session
        // for the next request.
        super.beginDisplay(displayEvent);
        setPageSessionAttribute(WIZARDPAGEMODELNAME, 
          getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX) );
        setPageSessionAttribute( WIZARDIMPLNAME, 
          getWizardImplName(WIZARDIMPLNAME_PREFIX) );
        setPageSessionAttribute("WIZARDLAUNCHED",
          new Boolean( wizardLaunched));
        // getChild creates the wizard window if needed; setDisabled then uses this request's flag,
        // which can differ from the value read in createChild.
        CCWizardWindow wizWin = (CCWizardWindow)getChild(CHILD_ZONE_WIZARD);
        wizWin.setDisabled( wizardLaunched);        
    }
    
    // Zone wizard launch button handler
    public void handleZoneWizardRequest( RequestInvocationEvent event )
                                         throws ServletException, IOException {
        // The forward redisplays this bean, so beginDisplay saves the flag as true and disables
        // the wizard button.
        wizardLaunched = true;
        forwardTo( getRequestContext( ) );
    }
    
    public void handleRefreshButtonRequest( RequestInvocationEvent event )
                                     throws ServletException, IOException {
        // No data is reloaded here; it happens when the tiled view is created during the forward.
        forwardTo( getRequestContext( ) );
    }

    public void handleForwardToVbRequest( RequestInvocationEvent event )
                            throws ServletException, IOException {
        // Runs when the wizard refreshes the page through the forwardToVb command child; clearing
        // the flag enables the wizard button again.
        wizardLaunched = false;
        forwardTo( getRequestContext( ) );
    }
    
    // Load the SCMZone data given its zone id
    protected SCMZone loadZone(long zoneID) throws Exception{
        // Uses the serviceHandle field that buildTableModel sets, which stays null when no tree
        // node was selected.
        return serviceHandle.getZoneByID(zoneID);
    }
}
