/*
 * Lists the processes of the container selected in the session's current context in an action
 * table, under a title naming the container and its host. beginDisplay sets the column headers
 * first. When the container's status is true, it fetches rows through SCMProcessRetreiver for the
 * container's host, port and project ID and copies them into the table. It builds the title
 * afterwards, whether or not the fetch failed. The refresh button only redisplays the page, which
 * repeats the fetch.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMProcessRetreiver;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMProcessViewBean extends SCMTabsPaneViewBean 
{
    public static final String PAGE_NAME = "SCMProcess";
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/containers/SCMProcess.jsp";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_DELETE_BUTTON = "deleteBtn";
    public static final String CHILD_REFRESH_BUTTON = "RefreshButton";



    /**
     * Read from processTable.xml in the constructor; initTableModel fills its Col headers and Text
     * cells.
     */
    CCActionTableModel tableModel = null; 
    CCPageTitleModel pageTitleModel = null;
    String title;
    

    /**
     * Both models are created before registerChildren because it registers the children of each
     * model.
     */
    public SCMProcessViewBean(RequestContext context)
    {
	super(PAGE_NAME,DEFAULT_DISPLAY_URL,15,context);	
	tableModel = new CCActionTableModel(getRequestContext().
			    getServletContext(),
			    "/jsp/containers/processTable.xml");
	pageTitleModel = new CCPageTitleModel(getRequestContext().
                            getServletContext(),
                            "/jsp/containers/ProcessesPageTitle.xml");

	registerChildren();
    }


    protected void registerChildren()
    {
	registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);


	registerChild(CHILD_PAGETITLE, CCPageTitle.class);

	pageTitleModel.registerChildren(this);

	tableModel.registerChildren(this);

	super.registerChildren();
    }
    /**
     * Names are tried in order: table, delete button, table-model children, alert, page title,
     * page-title children, then the parent tab pane; a name the table model supports is therefore
     * built by it even if the parent also supports it; anything else throws
     * IllegalArgumentException.
     */
    protected View createChild(String childName)
    {
	if (childName.equals(CHILD_TABLE)) 
	{
		return new CCActionTable(this, tableModel, childName);
	}
	if (childName.equals(CHILD_DELETE_BUTTON))
	{
		return new CCButton(this, childName, null);
	}
	if (tableModel.isChildSupported(childName))
	{
		return tableModel.createChild(this, childName);
	}
	else if ( childName.equals(CHILD_ALERT)   )
            {
		return new CCAlertInline(this, childName, null);
	    }
	else if (childName.equals(CHILD_PAGETITLE))
	{
	    return new CCPageTitle(this, pageTitleModel, childName);
	}
	else if ( (pageTitleModel != null) && pageTitleModel.isChildSupported(childName)) {
            return pageTitleModel.createChild(this, childName);
	}
	else if (super.isChildSupported(childName) )
        {
            	return super.createChild(this, childName);
        }

	throw new IllegalArgumentException("Invalid child name ["
                                               + childName
                                               + "]");
    }

    /**
     * Headers are set before the status check, so a container whose status is false still shows an
     * empty table with labelled columns.
     */
    private void initTableModel() throws SMAPIException
    {

	/* get current node id, name , hostname */
	SCMContainer ct = (SCMContainer)(((SCMContext)((Hashtable)getSession().getAttribute("scm_session")).get("_currentContext")).getData());
	
	String[] columns = {"process.pid",
				"process.owner", "process.size", 		
				"process.RSS", "process.state", 
				"process.PRI", "process.nice", 		
				"process.TIME", "process.cpu", "process.process" };
				
	// Array index i goes to Col(i+1), e.g. process.pid to Col1 and process.process to Col10.
	for ( int i=0; i < columns.length; i++ )
		tableModel.setActionValue("Col"+ (i+1), columns[i] );
	
	/*-- we need the data service to be started --*/
	if ( ! ct.getStatus())
		return;

	long pid = ct.getProjectID();
	String titleName = pid + "";

        SMRawDataRequest handle = SCMHandle.getInstance().
		getSunMCHandle(getRequestContext(), getSession().getId());
	Object tdata = null;
	
	// Each element of the result is a row list of strings; a null result leaves the table with
	// headers only.
	ArrayList data = new SCMProcessRetreiver( handle).
		getResult(ct.getHostName(), ct.getPort(), pid+"");
	
	if ( data == null ) {	
			return;
	}
	int row_number = data.size();
	

	// Row 0 is written into the model's current row without appending; each later row calls
	// appendRow first, and cell j of a row goes to Text(j+1).
	for ( int i=0; i < row_number; i++ )
	{
		ArrayList rdata = (ArrayList)(data.get(i) );
		if ( i != 0 )
			tableModel.appendRow( );
		for ( int j =0; j < rdata.size(); j++ )
		{
			tableModel.setValue("Text"+(j+1),
				(String)rdata.get(j));
		}
	}
    }

    public CCPageTitleModel initPageTitleModel()
    {
	SCMContainer ct = (SCMContainer)(((SCMContext)((Hashtable)getSession().getAttribute("scm_session")).get("_currentContext")).getData());
	
        String titleName = null;
        if ( ct != null )
                titleName = ct.getContainerName( );
	
	String title = new CCI18N(getRequestContext(),
		"com.sun.web.admin.scm.common.Resources").getMessage(
			"process.ptitle");
	// The container's name and host name are passed as the first and second arguments to the
	// localized process.ptitle pattern.
	String tt =  MessageFormat.format( title, new String[] {
                    ct.getName() , ct.getHostName()});

	pageTitleModel.setPageTitleText(tt); 
	
	
	pageTitleModel.setValue(CHILD_REFRESH_BUTTON, "standard.refresh");
	return pageTitleModel;
    }

    
	
    public void beginDisplay(DisplayEvent event )
		throws ModelControlException
    {
	super.beginDisplay(event);
	try
	{
	initTableModel();
	} catch ( SMAPIException e )
	{
	    // Reason code 1 forwards to the insufficient-privileges page and 4 to the timeout page;
	    // any other code adds a getData alert and the page still renders.
	    if (e.getReasonCode() == 1)
	    {
		forwardToExceptionPage(
                    "error.insufficientSecurityPrivileges");
	    }
	    else if (e.getReasonCode() == 4)
	    {
	    	forwardToExceptionPage("error.timeOutError");
	    }
            else {
                addAlert("error.getData", "");  
	    }
	}
	initPageTitleModel();
    }
    


    public void handleRefreshButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {

 	// Forwarding to the same request context redisplays this page, so beginDisplay fetches the
 	// process list again.
 	forwardTo(getRequestContext());
    }

}
