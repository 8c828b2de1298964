/*
 * Starts access log analysis for one virtual server, the same way for GET and POST, either by
 * redirecting the browser to the lganalyz program or by showing a warning page. It loads the
 * virtual server's settings and the instance's log settings, then compares the virtual server's
 * access log with the server-wide access log. When virtual server logging is off and both logs are
 * the same, the page asks for that logging to be turned on. Every other case redirects with a
 * query naming the virtual server, the log, and whether to filter by the virtual server.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.LogsBean;
import com.sun.web.admin.beans.VSInfoBean;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LganalyzVS extends AdminServlet
{

    public void init(ServletConfig config)
		throws ServletException
    {
		super.init(config);
    }


	protected void getExecute(HttpSession session, HttpServletRequest request,
						HttpServletResponse response)
				       throws ServletException,IOException
	{
		all(session, request, response);
	}

	protected void postExecute(HttpSession session, HttpServletRequest request,
						HttpServletResponse response)
				       throws ServletException,IOException
	{
		all(session, request, response);
	}


	public void all(HttpSession session, HttpServletRequest request,
                           HttpServletResponse response)
		throws ServletException, IOException
    {
		response.setContentType("text/html");

		out = response.getWriter();


        // VS_ID and CLASS_NAME are trimmed as they are read.
        String virtualServerId = request.getParameter("VS_ID").trim();
        String className = request.getParameter("CLASS_NAME").trim();

		VSInfoBean b1 = new VSInfoBean();
		LogsBean	logs = new LogsBean();

		try
		{
			b1.init(sRoot,request.getParameter("INSTANCE_NAME"),virtualServerId);
			logs.init(sRoot, request.getParameter("INSTANCE_NAME"));
		}
		catch( Exception e )
		{
			// A failure to load either bean becomes a ServletException after the content type has
			// been set and the writer obtained.
			throw new ServletException(e);
		}

		boolean vsLogging = logs.isVSLogged();
		String acl = b1.getServerAccessLog();
		String accesslog = b1.getAccesslog();

		String reportlog = "";
		String reportfilter = "off";

		// Filtering is switched on only when virtual server logging is on and this virtual server
		// writes to the same access log as the server.
		if(	vsLogging && accesslog.equals(acl) )
		{
			reportfilter = "on";
		}

		// Only the virtual server id is URL-encoded, using UTF-8; for example, my vs becomes
		// my+vs. The log name and the filter flag are appended as they are.
		String query = "?vsid="+URLEncoder.encode(virtualServerId, "UTF-8")+"&log="+accesslog+"&parse_filter="+reportfilter;
		String reportit = "../bin/lganalyz"+query;

		// The four cases work out as follows. Logging on with a shared log redirects with
		// parse_filter=on. Logging on with a separate log, and logging off with a separate log,
		// both redirect with parse_filter=off. Logging off with a shared log shows the warning
		// below.
		if ( !vsLogging && accesslog.equals(acl) )
		{
			out.println("<HTML>");
			out.println("<HEAD>");
			out.println("<TITLE>Generate Report</TITLE>");
			out.println("</HEAD>");
			out.println("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >");
		out.println("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">");
			out.println("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">");
   			out.println("  <TR>");

   			out.println("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Generate Report</B></FONT></TD>");
   			out.println("  </TR>");
			out.println("</TABLE>");
			out.println("<P>");
		out.println("<b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT> Please turn on VS level logging to use this feature. \n </b><p><br><br>");
			out.println("<form><input type=button value=\"  Help  \" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!LGANALYZVS';} else {window.open('/https-admserv/admin/tutor?LGANALYZVS', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!LGANALYZVS';} else {window.open('/https-admserv/admin/tutor?LGANALYZVS', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\"></form></body></html>");
		}
		else
		{
			// The redirect to the relative path ../bin/lganalyz is made by a script in the
			// returned page, not by an HTTP redirect.
			out.println("<script language=\"JavaScript\">");
			out.println(" window.location='" + reportit + "'");
			out.println("</script>");
		}
    }


}
