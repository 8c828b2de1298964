/*
 * Sends the browser to the log analyser for one virtual server, or shows a warning page instead.
 * GET and POST both go through all. It initialises a VSInfoBean for the given virtual server and a
 * LogsBean for the instance. Two facts then decide the reply: whether per-virtual-server logging
 * is on, and whether this server's access log is the same as the server-wide one. Together they
 * set the parse_filter flag in the target URL and choose between a JavaScript redirect and an HTML
 * warning.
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

public class LganalyzVS extends AdminServlet{

  public void init( ServletConfig config ) throws ServletException
  {
    super.init(config);
  }

  /**
    * Get request handler for this servlet.
  */
  protected void getExecute(HttpSession session,
                            HttpServletRequest request,
                            HttpServletResponse response)
                                   throws ServletException, IOException
  {
    all(session, request, response);
  }

  /**
    * Post request handler for this servlet.
    */
  protected void postExecute(HttpSession session,
                             HttpServletRequest request,
                             HttpServletResponse response)
                                   throws ServletException, IOException
  {
    all(session, request, response);
  }

  /**
   * Shared handler for GET and POST; it writes the whole response itself, either a script redirect
   * or a full HTML page.
   */
  public void all(HttpSession session,
                             HttpServletRequest request,
                             HttpServletResponse response)
                                   throws ServletException, IOException
{

        response.setContentType("text/html");
        out = response.getWriter();
        // VS_ID is trimmed before it goes into the analyser URL.
        String vs_id = request.getParameter("VS_ID").trim();
        String className = request.getParameter("CLASS_NAME").trim();

        VSInfoBean vsBean = new VSInfoBean();
        LogsBean logsBean = new LogsBean();
        try {
            String instance = request.getParameter("INSTANCE_NAME");
            // Both beans get the same instance, so the server-wide access log and the logging flag
            // compared below come from one configuration.
            vsBean.init(sRoot, instance, vs_id);
            logsBean.init(sRoot, instance);
        } catch (Exception ex) {
            throw new ServletException(ex);
        }

        boolean isVSLogged = logsBean.isVSLogged();
        String serverAccessLog = vsBean.getServerAccessLog();
        String accesslog = vsBean.getAccesslog();
        String target = "";
        String parse_filter = "off";

        // parse_filter is "on" only when VS logging is on and this server writes to the same
        // access log as the server as a whole; in every other case it stays "off".
        if (isVSLogged && accesslog.equals(serverAccessLog)) {
            parse_filter = "on";
        }
        // Only vs_id is URL-encoded; the log value goes into the query string as stored. For
        // example, vsid "my vs" becomes vsid=my+vs.
        String params = "?vsid=" + URLEncoder.encode(vs_id, "UTF-8") + "&log=" + accesslog +
                                "&parse_filter=" + parse_filter;
        target = "../bin/lganalyz" + params;
        // Logging on redirects whatever the log; logging off with its own log also redirects. Only
        // logging off while sharing the server access log reaches the warning page.
        if (isVSLogged || !accesslog.equals(serverAccessLog)) {
            out.println("<script language=\"JavaScript\">");
            // The redirect is done by script in the page rather than by an HTTP redirect, and the
            // target "../bin/lganalyz" is relative to the current page's path.
            out.println(" window.location='"+ target +"'");
            out.println("</script>");
        } else {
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
            // The warning asks the user to turn on VS level logging, matching the one case that
            // reaches this branch.
            out.println("<b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT> Please turn on VS level logging to use this feature. \n </b><p><br><br>");
            out.println("<form><input type=button value=\"  Help  \" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/proxy-admserv/admin/tutor?!LGANALYZVS';} else {window.open('/proxy-admserv/admin/tutor?LGANALYZVS', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/proxy-admserv/admin/tutor?!LGANALYZVS';} else {window.open('/proxy-admserv/admin/tutor?LGANALYZVS', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\"></form></body></html>");
        }
    }
  }
