/*
 * Edits the cron-style batch update schedule named by "eventName" for an instance. GET forwards to
 * batchupdate.jsp for display. POST reads the mode, cron value and selected days, joining the days
 * with spaces. It then creates, edits or deletes the CronBatchUpdate event under the matching
 * BatchUpdate node through BatchUpdateBean. Finally it saves the bean and reports success with a
 * redirect to the same event page.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.BatchUpdateBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BatchUpdateServlet extends AdminServlet
{
	String enable = null;
	String disable = null;

    public void init(
        ServletConfig config)
    	throws ServletException {
		super.init(config);
    }

    protected void getExecute(HttpSession session,
                            HttpServletRequest req,
                            HttpServletResponse resp)
		throws ServletException, IOException {
			
		getServletContext().getRequestDispatcher( "/batchupdate.jsp" ).forward(req, resp);
	}

    protected void postExecute(HttpSession session,
                             HttpServletRequest req,
                             HttpServletResponse resp)
		throws ServletException, IOException {

		resp.setContentType("text/html");
        out=resp.getWriter();
        BatchUpdateBean bubean = new BatchUpdateBean();
		String configName= req.getParameter ( "eventName" );
		String configNameNo = req.getParameter ( "INSTANCE_NAME" );
		String mode=req.getParameter ( "mode" );
		String cron_batchUpdate=req.getParameter("cronvalue");
		String[] cronBatchUpdateDays =req.getParameterValues( "cronBatchUpdateDays" );
		// A null result here is treated below as "no days selected".
		String concatenateDays = BatchUpdateBean.join(" ",cronBatchUpdateDays );
					
		XmlNode root = null;
		try{
			// Load or init failures become a ServletException before anything is changed.
			root = AdminConfig.getInstance ( sRoot, configNameNo );
			bubean.init ( sRoot, configNameNo, configName );	
		}
		catch(Throwable t) {
			throw new ServletException(t.toString());
		}
		
		XmlNodeWrapper wrapperXmlNode_= new XmlNodeWrapper(root);
		// With no server root node, nothing is edited, but the bean is still saved and success is
		// still reported.
		if(wrapperXmlNode_.getServerRootNode() != null){
			XmlNode cronBatchEventRootNode = wrapperXmlNode_.getSuitableBatchUpdateNode("BatchUpdate",configName,"CronBatchUpdate");
			// The four cases: no days with an existing event deletes it; days with an existing
			// event edits it; days without one creates it; no days without one changes nothing.
			if(concatenateDays == null){
					if(cronBatchEventRootNode != null){
						bubean.deleteCronBatchUpdateEvent("BatchUpdate",configName,"CronBatchUpdate");					
					}
				}
				else{
					if(cronBatchEventRootNode != null){
						bubean.editCronBatchUpdateEvent("BatchUpdate",configName,"CronBatchUpdate",concatenateDays,cron_batchUpdate,mode);
					}
					else{
						bubean.createCronBatchUpdateEvent(configName,concatenateDays,cron_batchUpdate,mode);							
					}
				}
			}
		
		bubean.saveXMLConfiguration();
		// Passing the instance name means non-proxy instances reload their top frame instead of
		// following this redirect.
		returnSuccess("BatchUpdate configuration updated", "batchupdate.jsp?eventName=" + configName, configNameNo);
	}
}
