/*
 * Updates the access-log and error-log settings of virtual servers from parallel request arrays
 * and saves the virtual-server configuration. GET is routed to the same POST handling. Entry i of
 * the "Option", "id", "accesslog" and "errorlog" arrays describes one virtual server. "edit"
 * stores the two submitted log values, "delete" resets both logs, and any other option leaves that
 * server unchanged.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServers;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Logs
    extends AdminServlet
{
    /**
     * Config root of the requested instance, reassigned on each request.
     */
    XmlNode        rootNode;
    String        className;

    public void init(ServletConfig config)
        throws ServletException
    {
	super.init(config);
    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                              HttpServletResponse res)
        throws ServletException, IOException {
	postExecute(session, req, res);
    }

    protected void postExecute (HttpSession session,
                                HttpServletRequest req,
                                HttpServletResponse res)
        throws ServletException, IOException
    {
	res.setContentType("text/html");
	out = res.getWriter();

	try {
            String con = req.getParameter("INSTANCE_NAME");
	    rootNode = AdminConfig.getInstance(sRoot,con);
        } catch ( Throwable t ) {
	    // Only the text of the failure is kept; its stack trace is dropped.
	    throw new ServletException(t.toString());
	}

        rootNode.findConfig("SERVER");
	VirtualServers vsbean = new VirtualServers();

	res.setContentType("text/html");
	res.getWriter ();

	String options[] = req.getParameterValues("Option");
	String ids[] = req.getParameterValues("id");
	String accesslogs[] = req.getParameterValues("accesslog");
	String errorlogs[] = req.getParameterValues("errorlog");
        req.getParameter("CLASS_NAME");


        String con = req.getParameter("INSTANCE_NAME");


	try{
	    vsbean.init(sRoot,con);

	    int length = 0;
	    // The loop length comes from ids alone, so options, accesslogs and errorlogs must have at
	    // least as many entries. With no ids nothing is changed, but the configuration is still
	    // saved.
	    if (ids != null && ids.length > 0) {
		length = ids.length;
	    }

	    for(int i=0; i < length; i++) {
		if(options[i].equals("edit")) {
		    vsbean.setAccessLog(ids[i], accesslogs[i]);
		    vsbean.setErrorLog(ids[i], errorlogs[i]);
		}
		if(options[i].equals("delete")) {
		    vsbean.resetAccessLog(ids[i]);
		    vsbean.resetErrorLog(ids[i]);
		}
	    }
	    

	}catch(Exception ex){
	    throw new ServletException(ex);
	}
	
	vsbean.saveXMLConfiguration();
	returnSuccess("Logs Configured", "logs.jsp");
    }

    public String returnErrorString(){
	return("logs.jsp");
    }
}
