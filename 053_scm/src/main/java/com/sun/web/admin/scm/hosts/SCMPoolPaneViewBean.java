/*
 * Tab pane listing the resource pools of the host selected in the session tree, in an action table
 * with Create and Delete buttons. The constructor builds the table model from poolTable.xml, sets
 * its column headers, loads the pools of the selected host and only then registers children.
 * createChild attaches the tiled view to the table, adds client-side scripts to the Create and
 * Delete buttons, and exposes the qualified names of the delete button and the selection checkbox
 * as static text. deleteObject reads the checked rows, deletes the non-default pools and refreshes
 * the tree. beginDisplay disables Create for hosts reporting version "5.8".
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

public class SCMPoolPaneViewBean extends SCMTabsPaneViewBean {
    
    public static final String PAGE_NAME = "SCMPoolPane";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/SCMPoolPane.jsp";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_TILED_VIEW = "TableTiledView";
    public static final String CHILD_DELETE_BUTTON_TEXT = "DeleteButtonText";
    public static final String CHILD_SELECTION_NAME_TEXT = "SelectionNameText";
    /**
     * Built once in the constructor and shared by the table, the tiled view and the selection
     * lookups; createChild relies on it being non-null.
     */
    PoolTableModel tableModel = null;
    CCI18N i18n = null;
    String title;
    
    public SCMPoolPaneViewBean (RequestContext requestcontext) {

        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 
                  10, requestcontext);
        // Created before buildTableModel because setData receives it to localize the rows.
        i18n = new CCI18N (requestcontext, 
                           "com.sun.web.admin.scm.common.Resources");
        buildTableModel();
        registerChildren ();
    }



    /** Register all view bean parent container children */
    protected void registerChildren () {
        registerChild (CHILD_TABLE, CCActionTable.class);
        registerChild (CHILD_ALERT, CCAlertInline.class);
        registerChild (CHILD_PAGETITLE, CCPageTitle.class);
        registerChild (CHILD_TILED_VIEW, PoolTableTiledView.class);
     		registerChild (CHILD_DELETE_BUTTON_TEXT, CCStaticTextField.class);
     		registerChild (CHILD_SELECTION_NAME_TEXT, CCStaticTextField.class);
    		// Superclass children are registered after this pane's own.
    		super.registerChildren();
   }
   
    /** 
     *  Child View Factory object. Creates children view beans.
     *  @param name the name of the child view to create
     */
    protected View createChild ( String name ) {
        View child = null;
        if (name.equals(CHILD_TILED_VIEW)) {
            // The tiled view gets the same model as the table so rows and columns line up.
            child = new PoolTableTiledView (this, tableModel, name);
            return child;
        
        } else if (name.equals(CHILD_TABLE)) {
            child = new CCActionTable(this, tableModel, name);
            CCActionTable at = (CCActionTable)child;
            // getChild builds the tiled view through this method if it does not exist yet, so the
            // table and tiled view share tableModel.
            at.setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
            return child;
        
        } else if (tableModel.isChildSupported(name)) {
            child = tableModel.createChild(this, name);
            // the create button opens the pool dialog in a popup window
            if (name.indexOf("CreateButton") >= 0) {
                // Opens the pool dialog in a 450x400 popup; for a screen 1000 high, top is 1000 -
                // 618.05 - 200, about 182, and for a screen 1600 wide, left is (1600-600)/2 = 500.
                // Any child name containing "CreateButton" gets this script.
                String createScript = " onClick=\"javascript:var win = "+ 
                "window.open('/containers/hosts/SCMPoolCreate','poolWindow'," +
                "'height=400,width=450,"+
                "top='+((screen.height-(screen.height/1.618))-(400/2))+',"+
                "left='+((screen.width-600)/2)+',"+
                "scrollbars=yes,resizable');"+
                 "win.focus();\"";
                ((CCButton)child).setExtraHtml(createScript);
            }
            // Clicking runs the page script function confirmDelete.
            if (name.indexOf("DeleteButton") >= 0 ) {
                ((CCButton)child).
                     setExtraHtml ("onclick=\"confirmDelete()\"");
            }
            return child;
     		} else if (name.equals(CHILD_DELETE_BUTTON_TEXT)) {
        		// The value is the qualified name of DeleteButton, which getChild builds through
        		// the table-model branch above.
        		child = new CCStaticTextField (this, name, getChild("DeleteButton").getQualifiedName());

        } else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
        		CCActionTable actionTable = (CCActionTable)getChild(CHILD_TABLE);
        		// The checkbox name comes from the action table, so the table is created first if
        		// it is not there yet.
        		String selectionName = actionTable.getChild("SelectionCheckbox").getQualifiedName();
        		child = new CCStaticTextField (this, name, selectionName );

        } else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);

        } else if (name.equals(CHILD_PAGETITLE)) {
            // The title is built when the child is created, from the node selected at that moment.
            CCPageTitleModel pageTitleModel2 = initPageTitleModel();
            child = new CCPageTitle(this, pageTitleModel2, name);

        } else if (super.isChildSupported(name)) {
            // This branch returns right away, like the table-model branches; the alert, title and
            // static-text branches fall through to the shared return.
            child = super.createChild(this, name);
            return child;

        } else {
            throw new IllegalArgumentException ("Invalid child name [" + name + "]");
        }

        return child;
    }  
    
    
    /**
     * Builds the pool table model for the selected host.
     */
    private void buildTableModel () {
          // A missing "scm_session" attribute makes this lookup throw NullPointerException; a
          // missing selection only yields null.
          SCMTreeNode scmTreeNode =
          (SCMTreeNode)((Hashtable)getSession().getAttribute ("scm_session")).
                                                                 get("selectedTreeNode");
        tableModel = new PoolTableModel (getRequestContext().getServletContext(), "jsp/hosts/poolTable.xml");
        tableModel.registerChildren (this);
        String [] cols = new String [] {"poolPane.name", "poolPane.total", 
                                "poolPane.aviable"};
        
        for ( int i = 0 ; i < cols.length ; i ++) {
            // The header resource keys go to Col1, Col2 and Col3 in order.
            tableModel.setActionValue( "Col"+(i+1), cols[i] );
        }
        // With no selection the table keeps its headers but gets no rows.
        if (scmTreeNode == null) {
                Log.log ("HMMM no table to display ");
                return;
        }
           
        // The selected node must be a host tree node, otherwise the cast throws
        // ClassCastException.
        long hostId = ((SCMHostTree)scmTreeNode).getHostID();
            SCMService scmService = 
            SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
            Object arg = null;
            SCMResourcePool [] resourcePools = null;
        try {
        	resourcePools = scmService.getResourcePools(hostId);
        	// If loading fails, setData is not called and the table stays empty without an alert.
        	tableModel.setData(resourcePools, i18n);
        } catch (Exception e) {
        }
        
        
    }
 
    /**
     * Builds the page title from the selected tree node's name.
     * @return CCPageTitleModel
     */    
    public CCPageTitleModel initPageTitleModel() {
        SCMTreeNode scmTreeNode =
            (SCMTreeNode)((Hashtable)getSession().getAttribute ("scm_session")).
                                                                     get("selectedTreeNode");
        if (scmTreeNode == null) {
           // With no selection the page gets an empty title model.
           return new CCPageTitleModel();         
        }
        String usrstr = i18n.getMessage("poolPane.contentTitle");
        String titlestr = scmTreeNode.getName(); 
        // For node "web1" and a message "Pools", the title becomes "web1 Pools".
        titlestr = titlestr + " "+usrstr; 
        CCPageTitleModel pageTitleModel = new CCPageTitleModel();
        pageTitleModel.setPageTitleText (titlestr);
        return pageTitleModel;
    }     
    
    public void handleCreateButtonRequest(RequestInvocationEvent requestinvocationevent)
        throws ServletException, IOException {
        // Only redisplays this page; the dialog itself is opened by the popup script on the
        // button.
        forwardTo(getRequestContext());
    }
    
    public void handleDeleteButtonRequest(RequestInvocationEvent requestinvocationevent)
        throws ServletException, IOException {
        super.handleDeleteButtonRequest(requestinvocationevent);
    }


    protected void deleteObject() {
        Vector pools = getSelectedPools();
        if ( pools == null || pools.size() == 0) {
            // The alert text here is literal English rather than a resource key.
            showAlert("Please select a none default resource pool", "");
            return;
        }
        String message = "";
        String messageDetail = "";
        boolean poolSelected = false;
        for ( int i = 0 ; i < pools.size() ; i ++) {
            SCMResourcePool rp = (SCMResourcePool) pools.get(i);
            long poolID = rp.getResourcePoolID();
            // Default pools are skipped, and poolSelected records whether any non-default pool was
            // attempted.
            if (rp.isDefault()) continue;
            poolSelected = true;
            try {
                Log.log ("deleting container "+poolID+
                " name "+rp.getResourcePoolName());
                SCMService scmService = 
                SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
                scmService.deleteResourcePool(poolID);
            } catch (Exception e) {
                // Failed names are collected, but message serves only as a failure flag; the alert
                // shows the last exception's message.
                message = message + " "+rp.getResourcePoolName();
                Log.log ("Failed delete pool "+ e.getMessage());
                messageDetail = e.getMessage();
            }
        }
        // One failure stops the tree refresh even when other deletions succeeded; for example,
        // with B deleted and C failing, only C's error is shown.
        if (!message.equals("")) {
            showAlert(messageDetail, "");
            return;
        } else if (poolSelected == false) {
            // Reached when only default pools were checked.
            showAlert("Please select a none default pool", "");
            return;
        }
        super.refreshTree();
    }
    
    private Vector getSelectedPools() {
        CCActionTable table = (CCActionTable)getChild(CHILD_TABLE);
        Vector retval = new Vector();
        try {
        // Loads the submitted checkbox state into the model so isRowSelected reflects the form; if
        // that throws, the rows collected so far are returned, often none, which leads
        // deleteObject to its "select" alert.
        table.restoreStateData();
        for (int i=0; i< tableModel.getNumRows(); i++) {
            if (tableModel.isRowSelected(i)) {
                // The model's current row is moved along with the lookup, and the pool itself is
                // fetched by index.
                tableModel.setRowIndex(i);
                SCMResourcePool rp = tableModel.getPool (i);
                if (rp != null)
                    retval.add(rp);
            }
        }
        } catch (ModelControlException e) {

        }
        return retval;
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
       super.beginDisplay(event);
        // As in buildTableModel, a missing selection is treated as normal and the Create button
        // is left as it is.
        SCMHostTree scmTreeNode =
            (SCMHostTree)((Hashtable)getSession().getAttribute ("scm_session")).
                                                                 get("selectedTreeNode");
        if (scmTreeNode == null) {
            return;
        }

	    SCMService scmService =
	    SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
	    long hostId = scmTreeNode.getHostID();
	    try {
	        SCMHost host = scmService.getHost(hostId);
	        // A null version or any service failure is caught, leaving Create enabled.
	        if (host.getVersion().equals("5.8"))
	    	    ((CCButton)getChild("CreateButton")).setDisabled(true);
	        } catch (Exception e)	{}
     }

    
}
