package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.ContainerGraph.SCMFactoryInstances;
import com.sun.web.admin.scm.ContainerGraph.SCMGraphFactory;
import com.sun.web.admin.scm.common.SCMContainerInfo;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.servlet.ServletException;

/*
 * This View Bean renders the performance (usage graph) pane.
 */
public class  SCMHostPerfPaneViewBean extends SCMTabsPaneViewBean
{

    public static final String PAGE_NAME =  "SCMHostPerfPane";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/hosts/SCMHostPerfPane.jsp";

	// Child View Beans
    public static final String CHILD_PERF_CPU_IMAGE	= 
        "PerformanceCPUImage";
    public static final String CHILD_PERF_MEM_IMAGE	= 
        "PerformanceMEMImage";	
    public static final String CHILD_PAGETITLE = "PageTitle";

    // This button will end up posting some information and the real 
    // work is in the servlet
    public static final String CHILD_REFRESH_BTN = "RefreshButton";

    public static final String CHILD_EXPORT_BUTTON = "exportButton";

    //--------------------------------------------------------
    // Constructor 
    //--------------------------------------------------------
    public SCMHostPerfPaneViewBean(RequestContext rc) {

        // 12: graph tabs pane type
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 
        12, rc);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are registered after super() so the superclass children are present before this
        // pane's images, title and buttons.
        registerChildren();
    }


    /**
     ** registerChildren
     */
    protected void registerChildren() {
        super.registerChildren();

        registerChild(CHILD_PERF_CPU_IMAGE, CCImageField.class);
        registerChild(CHILD_PERF_MEM_IMAGE, CCImageField.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
		registerChild(CHILD_REFRESH_BTN, CCButton.class);
        registerChild( CHILD_EXPORT_BUTTON, CCButton.class );
	
    }

    /**
     ** createChild
     */
    protected View createChild(String name) {


		// Verify if it is a child view   
        if (super.isChildSupported(name)) {
            return super.createChild(this, name);
        }
        else if (name.equals(CHILD_PERF_CPU_IMAGE)) {
			// The image URL carries the attributes the servlet
			// uses to get the raw data 
			String attributes = getGraphAttributes("PERF_CPU_");

            CCImageField child = new CCImageField(
                this, name, attributes);
            DefaultModel child_model = (DefaultModel)child.getModel();
			Hashtable client_state_holder_obj_1 = 
				(Hashtable)getSession().getAttribute("scm_session");

			return child;

        }
        else if (name.equals(CHILD_PERF_MEM_IMAGE)) {
			// The image URL carries the attributes the servlet
			// uses to get the raw data 
			String attributes = getGraphAttributes("PERF_MEM_");
            CCImageField child = new CCImageField(
                this, name, attributes);
            DefaultModel child_model = (DefaultModel)child.getModel();
			Hashtable client_state_holder_obj_1 = 
				(Hashtable)getSession().getAttribute("scm_session");
			// Need to remove the selected node here also 
			client_state_holder_obj_1.remove("selectedSubTabNode");
			return child;
        }
        else if (name.equals(CHILD_PAGETITLE)) {
			CCPageTitleModel child_model = new CCPageTitleModel();
			Hashtable client_state_holder_obj = 
				(Hashtable)getSession().getAttribute("scm_session");

			SCMTreeNode selected_node = (SCMTreeNode)
				client_state_holder_obj.get("selectedTreeNode");
			SCMContext context = (SCMContext)
				client_state_holder_obj.get("_currentContext");
			// Context type decides both the title text and the help key. Types without a case fall
			// through to the generic usage title.
			int	context_type = -1;
			if (context != null) {
				context_type = SCMUtil.mapContextType(context.getData());
			}
            String _Node_Title        = "";
            String _pageTitle =    "";
            if (selected_node != null) {
                _Node_Title   = selected_node.getName();
            }
			CCI18N i18n = new CCI18N(getRequestContext(), "com.sun.web.admin.scm.common.Resources");
       		if (context_type == 6) { // container
				// Get the selected container
				SCMContainer container = (SCMContainer)context.getData();
				_pageTitle = MessageFormat.format(i18n.getMessage(
					"usagePane.container.pageTitle"), 
					container.getName(), container.getHostName());
				child_model.setPageTitleHelpMessage("ihh.deployed.container.usage");
			}
			else if (context_type == 1) { // group under hosts
				_pageTitle = _Node_Title  + " " + 
                    i18n.getMessage("rootPane.groupUtilization");
                    child_model.setPageTitleHelpMessage("ihh.group.usage");

			}
			else if (context_type == 3) { // group under containers
				_pageTitle = _Node_Title  + " " + 
                    i18n.getMessage("rootPane.groupUtilization");
                child_model.setPageTitleHelpMessage("ihc.group.usage");
			}
			else if (context_type == 7) { // pool
				_pageTitle = _Node_Title  + " " + 
                i18n.getMessage("usagePane.pagetitle");
                child_model.setPageTitleHelpMessage("ihh.pool.usage");
			}
			else {
				// Type 2 only changes the help key; its title is built the same way as the
				// default.
				if (context_type == 2) { // container name
					 child_model.setPageTitleHelpMessage("ihc.container.usage");
				}
				_pageTitle = _Node_Title  + " " +
					 i18n.getMessage("usagePane.pagetitle");
			}

            child_model.setPageTitleText(_pageTitle);
			return new CCPageTitle(this, child_model, name);
        }
        else if ( name.equals( CHILD_REFRESH_BTN )) {
            return new CCButton( this, name, null );
        }
        else if ( name.equals( CHILD_EXPORT_BUTTON )) {
            return new CCButton( this, name, null );
        }

		// Names that are neither supported by the superclass nor listed here are rejected.
		throw new IllegalArgumentException("Invalid child name [" + name + "]");
    } 	

    //--------------------------------------------------------
    // Data Flow
    //--------------------------------------------------------

    // called before the children are displayed.
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        
        
        Hashtable client_state_holder_obj = 
            (Hashtable)getSession().getAttribute("scm_session");
        // The table is created when missing so that the later get and put calls in this request
        // have a table to work on.
        if (client_state_holder_obj == null) {
            client_state_holder_obj = new Hashtable();
            getSession().setAttribute("scm_session", 
                client_state_holder_obj);
        }
		int context_type = -1;
		SCMContext context = (SCMContext)
			client_state_holder_obj.get("_currentContext");
		if (context != null) {
			context_type = SCMUtil.mapContextType(context.getData());
		}
		else {
			Log.log("Will not be able to display Real time tab");
		}

        
        // Add the graph and accounting tabs depending on the context
        CCNavNodeInterface selected_node = tabsModel.getSelectedNode();
        // The tabs must be added before setSelectedNode runs so that the stored index refers to a
        // node that exists.
        addLevelOneTabs(selected_node);
        selected_node.setExpanded(true);
		// Get the selected Level 2 tab node
        String sub_tabSelected = (String)client_state_holder_obj.get
			("selectedSubTabNode");
        int sub_tab_node_indx = 0;
        if (sub_tabSelected != null) {
            try {
                // If parsing or selection fails, the failure is only logged and the model keeps
                // its default selection.
                sub_tab_node_indx = Integer.parseInt(sub_tabSelected);
				tabsModel.setSelectedNode(sub_tab_node_indx);
			}
			catch (Exception ee) {
				Log.log("Could not set selected tab" +  ee.getMessage());
			}
		}
        // This runs after the tabs are built, so the handles are stored in the session before the
        // image URLs are requested.
        saveDataForServlet();
	}

	private void addLevelOneTabs (CCNavNodeInterface root_node) {

        // 68: graph tab
		addLevelTwoGraphTabs(new CCNavNode(68, root_node, "Graph",
			"tooltip", "status"));

		int context_type = -1;
        Hashtable client_state_holder_obj = 
            (Hashtable)getSession().getAttribute("scm_session");
	
        if (client_state_holder_obj != null)  {
            SCMContext context = (SCMContext)
                client_state_holder_obj.get("_currentContext");
			if (context != null) {
				context_type = SCMUtil.mapContextType(context.getData());
			}
            // The accounting tab is only added for some context types
            if ( (context_type == 0) || 
				(context_type == 6) ||
				(context_type == 7) ) {

            	new CCNavNode(
                29, root_node, "hostPane.tab.accounting", 
                "hostPane.tab.accounting.tooltip", "hostPane.tab.accounting.status");
			}
        }
		else {
			Log.log("SCMHostPerfPaneView: addLevelOneTabs: Unable to get hashtable");
		}
	}
	
	private void addLevelTwoGraphTabs (CCNavNode root_node) {
			
        // Daily, Weekly and Monthly tabs
        new CCNavNode(28, root_node, "hostPane.tab.daily", 
            "hostPane.tab.daily.tooltip", "hostPane.tab.daily.status");

        new CCNavNode(38, root_node, "hostPane.tab.weekly", 
            "hostPane.tab.weekly.tooltip", "hostPane.tab.weekly.status");

        new CCNavNode(48, root_node, "hostPane.tab.monthly", 
            "hostPane.tab.monthly.tooltip", "hostPane.tab.monthly.status");
              
        // Add a new SubTab for REAL TIME, for containers only
        if (nodeType == 6) {
             new CCNavNode(58, root_node, "hostPane.tab.realtime",
                "hostPane.tab.realtime.tooltip", "hostPane.tab.realtime.status");
        }
        		
	}

	private void addLevelTwoCSVTabs (CCNavNode root_node) {
			
        new CCNavNode(29, root_node, "Export Data", "tooltip", "status");

	}
	
	
    //--------------------------------------------------------
    // utility methods
    //--------------------------------------------------------
    // Stores the handles the image servlet needs in the session
    public void saveDataForServlet () {
        Hashtable client_state_holder_obj = 
            (Hashtable)getSession().getAttribute("scm_session");
         SCMTreeNode selected_node = (SCMTreeNode)
            client_state_holder_obj.get("selectedTreeNode");

        RequestContext rc = getRequestContext();
        String sessionID = getSession().getId();
        SCMHandle instance = SCMHandle.getInstance();
		CCI18N i18n = new CCI18N( getRequestContext(), 
						"com.sun.web.admin.scm.common.Resources" );
			

        // Both handles are looked up per session id, so each browser session gets its own.
        SMRawDataRequest raw_data_request = instance.getSunMCHandle(rc, sessionID);
		SCMService scm_service = instance.getSMCServiceHandle(rc, sessionID);	
            
        // Check if the Reporting service (PRM) is available or NOT
		// If it is not there we should reset the image to print the text 
		// indicating that PRM is not configured
	
		try {
			// When reporting is unavailable, only the CPU image shows the not-configured text and
			// the memory image is blanked, so the message appears once. Failures are logged, and
			// the handles below are stored anyway.
			if  (scm_service.isReportingAvailable() == false) {
                try {
					// Reset the image text
					CCImageField child_img1 = 
                    	(CCImageField)getChild(CHILD_PERF_CPU_IMAGE);
					child_img1.setAlt(i18n.getMessage("graph.cpu.error.noPRM"));
					child_img1.setTitle("  ");
                    // Reset the image text
                    CCImageField child_img2 =
                        (CCImageField)getChild(CHILD_PERF_MEM_IMAGE);
                    child_img2.setAlt(" ");
                    child_img2.setTitle(" ");
                }
                catch (Exception eee) {
                    Log.log("HostPerfPane. Detected Report service UNAVAILABLE. Exception while " +
					"resetting image text");
                }

			}
		}
        catch (Exception e_eee) {
            Log.log("Exception while determining if PRM Service is available ");
        }
            


 		// These keys are what the image servlet reads from scm_session, and they are stored even
 		// when reporting is unavailable.
 		client_state_holder_obj.put("rawdatarequest_handle", 
            raw_data_request);
        client_state_holder_obj.put("scmservice_handle", 
            scm_service);
    }
    
    /**
     * Node numbers ending in 8 are graph sub-tabs (28 daily, 38 weekly, 48 monthly, 58 real time,
     * 68 graph) and 29 is accounting. For example, 38 % 10 = 8 keeps this pane with weekly
     * selected, and 29 % 10 = 9 goes to the accounting pane. Any other number goes to the
     * superclass.
     */
    public void nodeClicked(RequestInvocationEvent event, int nodeNumber) 
    {
        Hashtable client_state_holder_obj = 
            (Hashtable)getSession().getAttribute("scm_session");
		if (client_state_holder_obj == null) {
            client_state_holder_obj = new Hashtable();
            getSession().setAttribute("scm_session", 
                client_state_holder_obj);
        }
                       
       // Check if we are moving to a child view bean or not!
       // This should be done for the second level node clicks
       if ((nodeNumber % 10) ==  8) { 
	       if (nodeNumber == 58) {  // real time tab
				ViewBean vb = 
	             getViewBean(com.sun.web.admin.scm.hosts.SCMContainerGraphViewBean.class);
	
				// Remember the context type of the selection
    			SCMContext context =  (SCMContext)client_state_holder_obj.get("_currentContext");
				if (context != null) {
                   nodeType = SCMUtil.mapContextType(context.getData());
				}
				else {
					Log.log("context is null");
				}
				// nodeType is only updated when a context exists, so with a null context the
				// previous value decides this branch.
				if (nodeType == 6) {
					SCMContainer container = (SCMContainer)context.getData();
					long cont_id = container.getContainerID();
					long pid = container.getProjectID();
					String name = container.getResourceName();
					String hostName = container.getHostName();
					int portNumber = container.getPort();
					SCMContainerInfo selected_container = new SCMContainerInfo(cont_id, pid,
						name, hostName, portNumber);
                	getSession().setAttribute("_scm_selected_container", selected_container);
				}	
				else {
					Log.log("Error: NOT a container");
				}
				// The selected sub-tab is stored as a decimal string because beginDisplay and
				// getGraphAttributes read it back with Integer.parseInt.
				client_state_holder_obj.put("selectedSubTabNode", 
					new Integer(nodeNumber).toString());
    			vb.forwardTo(getRequestContext());
			}
			else {
            	// Clearing the session's graph factories first means the next image request builds
            	// fresh graphs for the new period.
            	cleanup(); // remove the handles
            	// We do not need to pass this node object to the 
            	// super class
				if (nodeNumber == 68 ) {
					// The graph tab defaults to the daily tab
					nodeNumber = 28; 
		        }
                // Since 68 is stored as 28, the graph tab opens on daily and getGraphAttributes
                // receives a value it maps.
                client_state_holder_obj.put("selectedSubTabNode",
                    new Integer(nodeNumber).toString());

				forwardTo(getRequestContext());
			}
		}
		
		else if ((nodeNumber % 10) ==  9)  { 
            
			// Accounting bean needs to know what the accounting viewbean
			// needs to display! Hence we should put this value 
			// in the session variable
			cleanup(); // remove the handles

			ViewBean vb = 
				getViewBean(com.sun.web.admin.scm.hosts.SCMHostAcctPaneViewBean.class);


			// The value is always 29, whatever accounting node was clicked, so the accounting pane
			// sees one fixed selection.
			client_state_holder_obj.put("selectedSubTabNode", 
            	new Integer(29).toString());

			vb.forwardTo(getRequestContext());
		}
        else {
            cleanup(); // remove the handles
            // We do not need to pass this node object to the 
            // super class
            super.nodeClicked(event, nodeNumber);
        }
	}

	/**
	 * Purges this session's factory instances, then cleans up its CPU, CPU_OTHER and MEMORY
	 * factories if the lookup still returns them. It also drops the container selection that the
	 * real-time branch stores.
	 */
	private void cleanup() {
        Log.log("GRAPH CLEANUP");
        String sessionID = getSession().getId();
        SCMFactoryInstances.purgeFactoryInstances(sessionID);
        SCMGraphFactory factory = 
            SCMFactoryInstances.getFactoryInstance(sessionID, "CPU");
        if (factory != null) {
            factory.cleanUp();
        }
        SCMGraphFactory factory_1 = 
            SCMFactoryInstances.getFactoryInstance(sessionID, "CPU_OTHER");
        if (factory_1 != null) {
            factory_1.cleanUp();
        }
        SCMGraphFactory factory_2 =
            SCMFactoryInstances.getFactoryInstance(sessionID, "MEMORY");
        if (factory_2 != null) {
            factory_2.cleanUp();
        }
		// Just remove the handle on this 
		getSession().removeAttribute("_scm_selected_container");
	}


	/*
	 * This method returns the graph attributes which will be used
	 * by the graph factory to create images.
	 */
	public String getGraphAttributes( String image_type ) {
		// Form the string in the format expected by the servlet
		StringBuffer chartAttributes = new StringBuffer();
		String ancestor = "../ImageServlet?";
		chartAttributes.append(ancestor);
	
		chartAttributes.append("graphType="); 
        chartAttributes.append(image_type);
	
		Hashtable client_state_holder_obj = 
            (Hashtable)getSession().getAttribute("scm_session");
      	String sub_tabSelected = (String)client_state_holder_obj.get
             ("selectedSubTabNode");           
    	if (sub_tabSelected == null) {
			chartAttributes.append( "DAILY");
		}
		else {
			// A value that is not numeric throws NumberFormatException here, because nothing in
			// this method catches it.
			int indx_1 = Integer.parseInt(sub_tabSelected);
			if (indx_1 == 28) {
				chartAttributes.append( "DAILY");
			}
			if (indx_1 == 38) {
				chartAttributes.append( "WEEKLY");
			}
			if (indx_1 == 48) {
				chartAttributes.append( "MONTHLY");
			}
		}

		return chartAttributes.toString();
	}

	/**
	 * Refresh always forwards to the container graph view with the real-time sub-tab (58)
	 * selected.
	 */
	public void handleRefreshButtonRequest( RequestInvocationEvent 
		event ) throws ServletException, IOException {
      
		Hashtable client_state_holder_obj = 
			(Hashtable)getSession().getAttribute(
				"scm_session");       
		// Get a handle to the View Bean 

		ViewBean vb_1=
			getViewBean(com.sun.web.admin.scm.hosts.SCMContainerGraphViewBean.class);
		
		client_state_holder_obj.put("selectedSubTabNode", 
			new Integer(58).toString());

		vb_1.forwardTo(getRequestContext());
	}

	/*
	* Delegates the export to the accounting view bean
	*/
	public void handleExportButtonRequest( RequestInvocationEvent 
        event ) throws ServletException, IOException {
	
		SCMHostAcctPaneViewBean vb_1;
		vb_1=  (SCMHostAcctPaneViewBean)
			getViewBean(com.sun.web.admin.scm.hosts.SCMHostAcctPaneViewBean.class);
	
		Hashtable client_state_holder_obj = 
			(Hashtable)getSession().getAttribute(
				"scm_session");

		// The export itself is done by the accounting view bean; this pane only forwards the
		// event.
		vb_1.handleExportButtonRequest(event);

	}
	
	
	
}
