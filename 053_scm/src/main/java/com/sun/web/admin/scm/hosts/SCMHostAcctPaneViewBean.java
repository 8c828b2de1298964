/*
 * Adds a performance-data export pane to the host performance tabs. It registers its text, export
 * button, alert and page title after the superclass's children, and builds the page title from the
 * session's selected node and current context. beginDisplay restores a one-time sub-tab selection
 * stored in the session. handleExportButtonRequest picks report arguments by the context's type
 * code, runs a performance report through the service and streams the first result to the browser
 * as a CSV attachment. Errors go through showAlert, which re-renders this pane with the message.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class SCMHostAcctPaneViewBean extends SCMHostPerfPaneViewBean
implements  SCMConsoleConstant, CCNodeEventHandlerInterface {
    
	
    public static final String	PAGE_NAME			= "SCMHostAcctPane";
	
    /**
    * Default display URL.
    */
    public static final String DEFAULT_DISPLAY_URL = 
                "/jsp/hosts/SCMHostAcctPane.jsp";
    /**
     * Child names used both for registration and for dispatch in createChild.
     */
    public static final String CHILD_TEXT				= "text";
    public static final String CHILD_EXPORT_BUTTON	        = "exportButton";
    public static final String	CHILD_ALERT					= "Alert";
    public static final String CHILD_PAGETITLE		        = "PageTitle";
    
    
    
    /** 
     * Consturctor for SCMHostAcctPaneViewBean
     * @param requestContext RequestContext
     */
    public SCMHostAcctPaneViewBean(RequestContext requestContext) {
        super(requestContext);	
        // This pane's JSP replaces the display URL the parent constructor set.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
        
    }
    
    /**
         * Registers the children of this view bean
         * after those of the superclass.
         *
         */
    protected void registerChildren() {
        // Parent children register first; the four added here follow.
        super.registerChildren();
        registerChild(CHILD_TEXT, StaticTextField.class);
        registerChild(CHILD_EXPORT_BUTTON, CCButton.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild (CHILD_PAGETITLE, CCPageTitle.class);		
		
    }
    
    /**
         * This returns a View object for the given child name.
         *
         * @param name String
         * @return View
         *
         */
    protected View createChild(String name) {
        CCI18N messages = new CCI18N(getRequestContext(),
        "com.sun.web.admin.scm.common.Resources");
        
        
        // Names the superclass supports are built by it first, so a child with the same name here
        // would never reach the branches below.
        if (super.isChildSupported(name)) {
            return super.createChild(this,  name);
        } else if (name.equals(CHILD_TEXT)) {
            String staticText = "";
            
            staticText = messages.getMessage("exportPane.staticText");
            return new CCStaticTextField(this, name, staticText);	
            
        } else if (name.equals(CHILD_EXPORT_BUTTON)) {
            return new CCButton(this, name, null);	
			
        } else if (name.equals(CHILD_ALERT)) {
            return (new CCAlertInline(this, name, null));
            
        } else if (name.equals(CHILD_PAGETITLE)) {
			
            // The title model is built fresh whenever the child is created, from the session state
            // at that moment.
            CCPageTitleModel ptModel = new CCPageTitleModel();
            String pageTitle = "";
            String currentNodeName = "";
            String helpMsgId = "";
			
            Hashtable session = (Hashtable)
            getSession().getAttribute("scm_session");
			
            SCMTreeNode currentNode = (SCMTreeNode)
            session.get("selectedTreeNode");
			
            SCMContext context = (SCMContext)
            session.get("_currentContext");
            
            // mapContextType turns the context data into an int code. Code 6 data is used as an
            // SCMContainer below.
            int type = SCMUtil.mapContextType(context.getData());
            
            if (currentNode != null)
                currentNodeName = currentNode.getName();
            // For code 6, the bundle pattern is filled with the container's name and its host
            // name. Otherwise the title is the selected node's name, a space and
            // "exportPane.pagetitle"; with no selected node the title begins with that space.
            if (type == 6) {
                SCMContainer container = (SCMContainer)context.getData();
                pageTitle = MessageFormat.format(messages.
                getMessage("exportPane.container.pageTitle"),
                container.getName(),
                container.getHostName());
            } else {
                pageTitle = currentNodeName + " " +
                            messages.getMessage("exportPane.pagetitle");
            }
            ptModel.setPageTitleText(pageTitle);
            
            
            // Codes 0, 7 and 6 each have their own help id, and any other code gets an empty id.
            switch (type) {
                case 0:
                    helpMsgId = "ihh.host.export.data";
                    break;
                case 7:
                    helpMsgId = "ihh.pool.export.data";
                    break;
                case 6:
                    helpMsgId = "ihh.deployed.container.export.data";
                    break;
                default:
                    helpMsgId = "";
                    break;
            }
			
            ptModel.setPageTitleHelpMessage(helpMsgId);
            return (new CCPageTitle(this, ptModel, name));
        } else {
			
            // Any name not matched above is rejected.
            throw new IllegalArgumentException("Invalid child name [" + 
            name +
            "]");
        }
    }
    
    
    
    
    /**
         * This is called by the framework before
         * renedring a page.
         *
         * @param event DisplayEvent
         * @exception ModelControlException
         *              if a model access or control error
         *              occurs
         *
         */
    public void beginDisplay(DisplayEvent event) 
                throws ModelControlException 
    {
        super.beginDisplay(event);
        Hashtable session = (Hashtable) 
            getSession().getAttribute("scm_session");
        // A missing session table is created and stored so that the lookups below and on later
        // requests have a table to use.
        if (session == null) {
            session = new Hashtable();
            getSession().setAttribute("scm_session", session);	
        }
		
        // "selectedSubTabNode" is a one-time tab index. For example, "2" selects tab node 2 and is
        // then removed. A non-numeric value is only logged and stays in the session, because the
        // remove is skipped.
        String value = (String) session.get("selectedSubTabNode");
        int indexNumber = 0;
        if (value != null) {
            try {
                indexNumber = Integer.parseInt(value);
                Log.log("The node int is " + indexNumber);
                tabsModel.setSelectedNode(indexNumber);
                session.remove("selectedSubTabNode");
            } catch (Exception e) {
                Log.log("Counld not set selected tab" + e.getMessage());
            }
        }
    }
    
    /**
         * Called when the Export Button is clicked on the 
         * Export Pane.
         * This will call the SCM API to getk the Performance data 
         * and popup up a file download window for the browser.
         * 
         * @param event RequestInvocationEvent
         * @exception ServletException
         * @exception IOException
         *
         */
    public void handleExportButtonRequest(RequestInvocationEvent event) 
                throws ServletException, IOException 
    {
        Log.log("In handle export button");
        SCMTreeNode treeNode;
        // reports stays null if the type matches no case or the report call throws, which leads to
        // the null-data alert.
        SCMReportResult reports[] = null;
        int type = -1;
        CCI18N messages = new CCI18N(getRequestContext(),
        "com.sun.web.admin.scm.common.Resources");
        Hashtable session = 
            (Hashtable)getSession().getAttribute("scm_session");
		if (session == null) {
            Log.log("HashTable is NULL. Unable to generate Export data");
            showAlert(messages.getMessage("export.nullHashtable"));		
            return;
        }
		SCMContext context = (SCMContext)
                session.get("_currentContext");
        // Without a context, type stays -1, no report case matches and no report is run.
        if (context != null) {
	        type = SCMUtil.mapContextType(context.getData());
	    } else {
	        Log.log("SCMImageServlet: context is null");
        }
	    Log.log("node type is " + type);
		treeNode = (SCMTreeNode) session.get("selectedTreeNode");
		Log.log("Selected tree node is " + treeNode.getName());
		RequestContext rc =  getRequestContext();
		String sessionId = getSession().getId();		
		SCMService scmService = SCMHandle.getInstance().
		getSMCServiceHandle(rc, sessionId);
		// This single slot holds the node being reported on; the pool cases replace it with the
		// pool's parent.
		SCMTreeNode nodesAry[] = new SCMTreeNode[1];
		nodesAry[0] = treeNode;
		Vector properties = new Vector();
		Log.log("common property is " + "_ALL_SCM_");
		// Every report call asks for the single property "_ALL_SCM_" with aggregate "AVG" and
		// range 1, and passes null for the last two arguments.
		properties.add("_ALL_SCM_");
		int range = 1;
		
		try {
		    switch(type) {
                // Container context: by default, report type 3 runs with the container's master
                // name against the selected node. A pool node switches the target to the pool's
                // parent. A container-tree node switches to report type 2 and the container's host
                // name.
                case 6 :
                        int reportType = 3;    
                        SCMContainer container = 
                                (SCMContainer)context.getData();
                        String cName[] = new String[1];
                        cName[0] = container.getContainerMasterName();
                        
                        if (treeNode instanceof SCMResourcePoolTree) {
                                Log.log("POOL selected on tree node");
                                SCMResourcePoolTree res = (SCMResourcePoolTree)treeNode;
                                /*
                                        A container selected under a resource
                                        pool is reported on the pool's parent.
                                 */
                                nodesAry[0] = res.getParent();
           		  } else if (treeNode instanceof SCMContainerTree) {
                                Log.log("CONTAINER selected on tree ");
                                reportType = 2;
                                /*
                                    Report by the host name of the
                                    container instead of its master name.
                                 */
				cName[0] = container.getContainerHostName();                                 
			  } else {
			       String className = treeNode.getClass().getName();
			       Log.log("class name = " + className);
			  }
                          Log.log("the container master name is " + cName[0]);
                          Log.log("The host of the container is " + nodesAry[0].getName());
                          Log.log("The Elemene type is " + reportType);
       			  reports = scmService.runPerformanceReport(reportType,
							cName,
							nodesAry[0], properties,
							"AVG", range, null, null);
	       break;
	     case 0:
			  // Host context uses the overload that takes the node array, with report type 2.
			  reports = scmService.runPerformanceReport(2,
							   nodesAry, properties,
							   "AVG", range, null, null);
				break;
	  		case 7:
	      		// Pool context uses report type 4, with the pool id as a decimal string (for
	      		// example, 17 becomes "17"), against the pool's parent node.
	      		reportType = 4;
          	SCMResourcePoolTree res = (SCMResourcePoolTree)treeNode;
          	long poolId = res.getResourcePoolID();
          	Log.log("pool id is " + poolId);
          	String poolRef[] = new String[1];
          	poolRef[0] = Long.toString(poolId);
          	nodesAry[0] = res.getParent();
          	Log.log("Parent of pool is " + nodesAry[0].getName());
      	   reports = scmService.runPerformanceReport(reportType,
				poolRef,
				nodesAry[0], properties,
				"AVG", range, null, null);
        break;
	     }
	  	 } catch(SMAPIException ex) {
	          Log.log("Got Exception while trying to export data");
			  showAlert(messages.getMessage("export.exceptionAlert"));		  
		 }
		 if (reports == null) {
		      Log.log("is null");
			  showAlert(messages.getMessage("export.nullData"));
		} else {
			Log.log("Received : " + reports.length);
                        /*** Send response to file download **/
			HttpServletResponse response =  rc.getResponse();

                        // The file name is the reported node's name, "-", the current date in
                        // "MMM-dd-yyyy" form, then ".csv". For pools, that is the parent's name,
                        // not the pool's.
                        Date date = new Date();
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM-dd-yyyy");

                        String nodeName = nodesAry[0].getName();
                        nodeName = nodeName + "-" + dateFormatter.format(date);

        		// The Content-Disposition attachment header makes the browser download the output
        		// as a file instead of rendering it.
        		response.setHeader("Content-Type","application/csv");	
   		        response.setHeader("Content-Disposition",
		         "attachment;filename=\""+ nodeName+".csv"+"\"");
	           response.setContentType("application/csv");
	           PrintWriter print = response.getWriter();
	           // Only the first report result is written, using "," for both separators passed to
	           // toCSV.
	           String csv = reports[0].toCSV(",",",");
	           print.println(csv);
	           // Closing the writer ends the response; nothing is forwarded, so the pane is not
	           // re-rendered after a download.
	           print.close();
		}
	}
    
    /**
     * Puts the message in the inline alert's summary and re-renders this pane; callers return
     * afterwards.
     */
    protected void showAlert(String msg) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
		
        alert.setSummary(msg);
        forwardTo(getRequestContext());
    }
    
    public void nodeClicked(RequestInvocationEvent cce, int nodeIndex) {
	
        // Tab nodes 29 and 19 re-render this pane, and every other index goes to the parent's tab
        // handling.
        if (nodeIndex == 29 || nodeIndex == 19) {
	    
            forwardTo(getRequestContext());
        } else {	    
            super.nodeClicked(cce, nodeIndex);
	    
        }  
	
    }
    
}
