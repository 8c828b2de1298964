/*
 * Serves the administration pages for one virtual server. GET requests render a two-frame page (a
 * tab bar and an options frame), the status and settings views, log views and a cookie notice.
 * POST requests apply the settings form's state choice to the server configuration. Both entry
 * points first split the request URI into a server name and a page name, then check that the
 * server's directory exists under the install root and that the page maps to a class. When
 * INSTANCE_NAME or CLASS_NAME is missing, they forward the request back to the same page with
 * those parameters added. The 'cmd' parameter then picks the renderer, and each rendered page
 * carries the instance and class names forward in its links and hidden fields.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AclBean;
import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.LogsBean;
import com.sun.web.admin.beans.MimeBean;
import com.sun.web.admin.beans.ServerConfig;
import com.sun.web.admin.beans.VSBean;
import com.sun.web.admin.beans.VSInfoBean;
import com.sun.web.admin.beans.ViewLogBean;
import com.sun.web.admin.beans.VirtualServer;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserServlet extends AdminServlet {

    /**
     * Only hands the configuration to AdminServlet; this servlet keeps no state of its own between
     * requests.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Handles GET in a fixed order: parse the URI, check the server and page, make sure
     * INSTANCE_NAME and CLASS_NAME are present (forwarding if not), then dispatch on 'cmd'. Any
     * Throwable raised along the way, including from the renderers, is rethrown as a
     * ServletException that carries only the original's toString text.
     */
    protected void getExecute(HttpSession session, HttpServletRequest request,
                           HttpServletResponse response)
        throws ServletException, IOException {
        try {
            Object adminPageLock = null;
            // GET request attributes.
            String docRoot = getServletContext().getInitParameter("docRoot");
            // The context init parameter takes priority, and the install-root system property is
            // only the fallback; every later file path, such as the https-<server> directory, is
            // built under this root.
            if (docRoot == null) {
                docRoot = System.getProperty("com.sun.web.installRoot");
            }

            // The three buffers act as out-parameters: parseURI fills the server and page names,
            // and validateURI fills the class name.
            String requestURI = request.getRequestURI();
            StringBuffer refServerName = new StringBuffer();
            StringBuffer refPage = new StringBuffer();
            StringBuffer refClass = new StringBuffer();

            // Extract and validate the requested server and page
            if (parseURI( requestURI, refServerName, refPage) < 0) {
                // url not proper, send to the error page
                doGetErrorPage(request, response);
                return;
            }

            // serverName comes from StringBuffer.toString and so is never null, which makes vsid
            // and therefore instanceName always "https-" + serverName. For example, server
            // "myhost" gives "https-myhost".
            String serverName = refServerName.toString();
            String refpage = refPage.toString();

            String vsid = null;
            if (serverName != null)
                vsid = new StringBuffer().append("https-").append(serverName).toString();
            String instanceName = (vsid == null ? request.getParameter("INSTANCE_NAME") : vsid);
            String queryString = request.getQueryString();

            // Stored as a request attribute only when the parameter is absent; the page renderers
            // read the parameter first and fall back to this attribute.
            String vsidParam = request.getParameter("INSTANCE_NAME");
            if (vsidParam == null) {
                request.setAttribute("INSTANCE_NAME", instanceName);
            }

            // Runs only after parseURI succeeded, so serverName and refpage are both non-empty
            // here; on success refClass holds the class name that the page belongs to.
            if (validateURI(docRoot, serverName, refpage, refClass, request) < 0) {
                // url not proper, send to the error page
                doGetErrorPage(request, response);
                return;
            }

            String Class = refClass.toString();
            String classnameParam = request.getParameter("CLASS_NAME");
            // Same fallback as INSTANCE_NAME: the renderers read CLASS_NAME from the attribute
            // when the browser did not send it.
            if (classnameParam == null)
                request.setAttribute("CLASS_NAME", Class);

             String cmd = request.getParameter("cmd");

             String clsName = request.getParameter("CLASS_NAME");

            // Forwards to the same page with the missing names appended to the query string, so
            // the forwarded pass sees them as request parameters and reaches the dispatch below.
            // For example, with query "cmd=top" the path becomes
            // "/myhost/vs.jsp?cmd=top&INSTANCE_NAME=https-myhost&CLASS_NAME=<class>". The path is
            // resolved against the context root.
            if (instanceName == null || clsName == null) {
                ServletContext sc = getServletContext(); 
                String quer = ""; 
                if (queryString != null) { 
                    quer = new StringBuffer().append("/").append(serverName).append("/").
                            append(refpage).append("?").append(queryString).append("&INSTANCE_NAME=https-"+serverName).append("&CLASS_NAME=").append(Class).toString();
                } else {
                    quer = new StringBuffer().append("/").append(serverName).append("/").
                            append(refpage).append("?").append("INSTANCE_NAME=https-"+serverName).append("&CLASS_NAME=").append(Class).toString();
                } 
                sc.getRequestDispatcher(quer).forward(request, response);
                return;
            }

            // all the command processing logic starts
            if (cmd == null || cmd.equals("index")) {
                doGetIndexPage(refpage, request, response);
            } else if (cmd.equals("vsadmin")) { // virtual server status and settings
                doGetVSAdminPage(docRoot, request, response, refpage);
            } else if (cmd.equals("top")) {
                doGetTopPage(docRoot,request, response, refpage);
            } else if (cmd.equals("viewlog")) {
                doGetLogsPage(docRoot, request, response, refpage);
            } else if (cmd.equals("cookie")) {
                doGetCookiePage(response);
            } else {
                doGetErrorPage(request, response);
            }
        
        } catch (Throwable t) {
            throw new ServletException(t.toString());
        } finally {
        }
    }

    /**
     * Handles POST with the same URI parsing, validation and forwarding steps as getExecute. The
     * only command it accepts is "postvsadmin", sent by the settings form; anything else redirects
     * to the not-found page. Unlike getExecute, it stores no fallback request attributes.
     */
    protected void postExecute(HttpSession session, HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException {
        try {
            Object adminPageLock = null;
            String docRoot = getServletContext().getInitParameter("docRoot");
            if (docRoot == null) {
                docRoot = System.getProperty("com.sun.web.installRoot");
            }

           String requestURI = request.getRequestURI();
           StringBuffer refServerName = new StringBuffer();
           StringBuffer refPage = new StringBuffer();
           StringBuffer refClass = new StringBuffer();

           // Extract and validate the requested server and page
           if (parseURI( requestURI, refServerName, refPage) < 0) {
                // url not proper, send to the error page
                doGetErrorPage(request, response);
                return;
            }

            String serverName = refServerName.toString();
            String refpage = refPage.toString();

            String vsid = null;
            if (serverName != null)
                vsid = new StringBuffer().append("https-").append(serverName).toString();
            String instanceName = (vsid == null ? request.getParameter("INSTANCE_NAME") : vsid);
            String queryString = request.getQueryString();
            // instanceName is built from serverName, which is never null, so this forward runs
            // only if that derivation changes.
            if (instanceName == null) {
                ServletContext sc = getServletContext();
                String quer = "";
                if (queryString != null) {
                    quer = new StringBuffer().append("/").append(serverName).append("/").append(refpage).append("?").
                    append(queryString).append("&INSTANCE_NAME=https-"+serverName).toString();
                } else {
                    quer = new StringBuffer().append("/").append(serverName).append("/").append(refpage).append("?").
                    append("INSTANCE_NAME=https-"+serverName).toString();
                } 
                sc.getRequestDispatcher(quer).forward(request, response);
                return;
            }

            // Validation comes after the instance check here, but its result is still needed
            // before the class name is used in the forward below.
            if (validateURI(docRoot, serverName, refpage, refClass, request) < 0) {
                // url not proper, send to the error page
                doGetErrorPage(request, response);
                return;
            }

            String Class = refClass.toString();

             String cmd = request.getParameter("cmd");

             String clsName = request.getParameter("CLASS_NAME");

            // When the browser sent a query string, only CLASS_NAME is appended, because
            // instanceName is already fixed by the URI. Without a query string, both names are
            // added.
            if (instanceName == null || clsName == null) {
                ServletContext sc = getServletContext();
                String quer = "";
                if (queryString != null) {
                    quer = new StringBuffer().append("/").append(serverName).append("/").append(refpage).append("?").
                         append(queryString).append("&CLASS_NAME="+Class).toString();
                } else {
                    quer = new StringBuffer().append("/").append(serverName).append("/").append(refpage).append("?").
                         append("INSTANCE_NAME=https-"+serverName).append("&CLASS_NAME="+Class).toString();
                }
                
                sc.getRequestDispatcher(quer).forward(request, response);
                return;
            }

            // cmd must be present at this point; a missing cmd throws from equals and surfaces
            // through the outer catch as a ServletException.
            if (cmd.equals("postvsadmin")) {
                Object guiLock = null;
                Object guiFileLock = null;
                XmlNode config;
                try {
                    // The configuration load failing for this install root and instance ends the
                    // request with a ServletException before anything has been written to the
                    // response.
                    config = AdminConfig.getInstance(docRoot, instanceName);
                } catch (Throwable t) {
                    throw new ServletException(t.toString());
                } finally {
                }
                config.findConfig("SERVER");
                response.setContentType("text/html");
                PrintWriter out = response.getWriter();
                request.getParameter("docroot");
                // Saves the "state" value from the settings form's select (on or off) for the
                // page's virtual server, and then writes the SERVER node of the configuration back
                // using the posted request.
                VSInfoBean.setOnlyState(docRoot, refpage, request.getParameter("state"), instanceName);
                writeToXmlFile(config.findConfig("SERVER"), request);
                String referer = request.getParameter("referer");
                if (referer == null || referer.indexOf(':') >= 0 || referer.startsWith("/") || referer.startsWith("\\"))
                    referer = refpage;
                returnSuccess(out, "Virtual Server Configured", referer);
                return;
            }

            doGetErrorPage(request, response);
       } catch (Throwable t) {
           throw new ServletException(t.toString());
       } finally {
       }
    }

    /**
     * Writes a frameset whose top frame loads this page with cmd=top and whose bottom frame loads
     * cmd=vsadmin&type=status. The instance and class names are taken from the parameters, or from
     * the request attributes that getExecute set, and are HTML-escaped because they sit inside SRC
     * attributes.
     */
    private void doGetIndexPage(String page, HttpServletRequest request, HttpServletResponse response) throws IOException {
    Object adminPageLock = null;

        PrintWriter out = null;

        response.setContentType("text/html");
        try {
            out = response.getWriter();
        } catch (Throwable t) {
            throw new IOException(t.toString());
        } finally {
        }

        out.write("<HTML>\r\n<HEAD>\r\n<TITLE>Virtual Server Administration</TITLE>\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\nvar curTab = 0;\r\nvar tabSet = 1;\r\nvar typGroup = 0;\r\n// user agent information\r\nvar agent = navigator.userAgent.toLowerCase();\r\nvar isWindows = 0;\r\nif ((agent.indexOf('win')!=-1) || (agent.indexOf('16bit')!=-1))\r\n  isWindows = 1;\r\nvar isIE = (agent.indexOf('msie') != -1);\r\n</SCRIPT>\r\n</HEAD>\r\n");

    // Parameters win over attributes, so names sent by the browser override the ones getExecute
    // derived from the URI.
    String vsid = request.getParameter("INSTANCE_NAME");
    if (vsid == null)
        vsid = (String) request.getAttribute("INSTANCE_NAME");
    String classname = request.getParameter("CLASS_NAME");
    if (classname == null)
        classname = (String) request.getAttribute("CLASS_NAME");

    out.write("\r\n");
    out.write("\r\n");
out.write("\r\n\r\n\r\n\r\n\r\n");
out.write("\r\n<FRAMESET ROWS=\"100,*\" FRAMEBORDER=\"no\" BORDER=\"0\">\r\n  <FRAME SRC=\"");
    out.print(page);
    out.write("?cmd=top&CLASS_NAME=");
    out.print(htmlEscape(classname));
    out.write("&INSTANCE_NAME=");
    out.print(htmlEscape(vsid));
    out.write("\" NAME=\"tabs\" TITLE=\"Tabs Frame\" FRAMEBORDER=\"no\" SCROLLING=\"no\" NORESIZE MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\">\r\n  <FRAME SRC=\"");
    out.print(page);
    out.write("?cmd=vsadmin&type=status&classname=");
    out.print(htmlEscape(classname));
    out.write("&CLASS_NAME=");
    out.print(htmlEscape(classname));
    out.write("&INSTANCE_NAME=");
    out.print(htmlEscape(vsid));
    out.write("\" NAME=\"options\" TITLE=\"Options Frame\" FRAMEBORDER=\"no\" NORESIZE MARGINWIDTH=\"16\" MARGINHEIGHT=\"16\">\r\n</FRAMESET>\r\n</HTML>\r\n\r\n");
    }

    // Splits the last two path segments of the URI into server name and page name.
    private int parseURI(String uriString, StringBuffer serverName, StringBuffer pageName) {
        int strLen = uriString.length() ;
        char[] revUri = new char[strLen] ;

        for(int i=0; i< strLen; i++) 
            revUri[i] = uriString.charAt(strLen - i -1) ;

        String str = new String(revUri) ;

        // Reversing first lets the tokenizer read from the end of the path, so any number of
        // leading segments, such as the context path, is ignored.
        StringTokenizer tk = new StringTokenizer(str, "/");
        if (tk.hasMoreTokens())
           pageName.append(tk.nextToken());
        else 
            return -1;

        if (! tk.hasMoreTokens()) 
            return -1;

        serverName.append(tk.nextToken());

        pageName.reverse();
        serverName.reverse();
        return 0;
        
    }

    /**
     * Redirects to /pageNotFound.html on this machine's own host name and the request's port,
     * using https when the request arrived over a secure connection.
     */
    private void doGetErrorPage(HttpServletRequest request, HttpServletResponse response) throws IOException {
       Object connLock = null;
       String prot = (request.isSecure() ? "https" : "http");
       response.sendRedirect(new StringBuffer().append(prot).append("://").append(InetAddress.getLocalHost().getHostName()).
                     append(":").append(request.getServerPort()).append("/pageNotFound.html").toString());
    }

    private String getHelpLocation(HttpServletRequest request) throws IOException {
       Object connLock = null;
       String prot = (request.isSecure() ? "https" : "http");
       return new StringBuffer().append(prot).append("://").append(InetAddress.getLocalHost().getHostName()).
                     append(":").append(request.getServerPort()).toString();
    }

    /**
     * The target of returnErrorString's fallback link when no adminReferer cookie exists; it only
     * tells the user that the previous page cannot be restored.
     */
    private void doGetCookiePage(HttpServletResponse response)
        throws IOException 
    {
        // set output contents type of HTML
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.write("<html>");
        out.println("Cookies may not be enabled on your browser.");
        out.println("So Cannot bring the previous page.");
        out.println("</html>");
    }

    /**
     * Renders the options frame. It always writes the form with hidden fields that post back with
     * cmd=postvsadmin, and the 'type' parameter then selects the status table ("status") or the
     * settings form ("set"). A missing type throws from equals, so callers must always send it;
     * other values render only the empty form.
     */
    private void doGetVSAdminPage(String sPlatform_root, HttpServletRequest request, HttpServletResponse response, String page)
        throws ServletException, IOException 
    {
        String numLinesStr = request.getParameter("num");
        // The line count defaults to 25 and is only passed along in the log-view links; it is not
        // checked to be a number here.
        if (numLinesStr == null)
            numLinesStr = "25";

        // set output contents type of HTML
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.write("<html>\r\n<head><title>Virtual Server Settings</title></head>\r\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\r\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\r\n\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\n\r\nfunction pop_up(url) {\r\npopup = window.open(url, 'ssl2edit', 'scrollbars=1,resizable=1,width=500,height=425')\r\n}\r\n</SCRIPT>\r\n\r\n");
        out.write("\r\n\r\n");
        out.write("\r\n");
        out.write("\r\n");

    String type=request.getParameter("type");
    out.write("\r\n");

    // instance and class names, from parameters or request attributes
    String vsid = request.getParameter("INSTANCE_NAME");
    if (vsid == null)
        vsid = (String) request.getAttribute("INSTANCE_NAME");
    String classname = request.getParameter("CLASS_NAME");
    if (classname == null)
        classname = (String) request.getAttribute("CLASS_NAME");
    out.write("\r\n");
    out.write("\r\n\r\n");
    out.write("\r\n");

    // instantiation
    VSInfoBean vsinfo = new VSInfoBean();

    VirtualServer servlogs = new VirtualServer();
    out.write("\r\n");

    MimeBean mimefile = new MimeBean();
    out.write("\r\n");

    AclBean aclfile = new AclBean();
    out.write("\r\n\r\n");

    // All four beans are initialized from the same install root and instance before any of them is
    // read. Any failure aborts the page as a ServletException after the page header has already
    // been written.
    try {
        vsinfo.init(sPlatform_root, vsid,page);
        servlogs.init(sPlatform_root, vsid, classname,page);
        out.write("\r\n");
        mimefile.init(sPlatform_root, vsid, classname);
        out.write("\r\n");
        aclfile.init(sPlatform_root, vsid, classname);
    } catch (Exception e) {
        throw new ServletException(e);
    }

    String[] mimeid;
    String[] acls;
    int numOfMimeTypes;

    out.write("\r\n");
    // numOfMimeTypes and the getAllMimeIds result are not used later in this method.
    mimeid = mimefile.getAllMimeTypes();
    out.write("\r\n");
    mimefile.getAllMimeIds();
    out.write("\r\n");
    numOfMimeTypes = mimeid.length;
    out.write("\r\n\r\n");

        String allAclids = "";

        acls = vsinfo.getAclids();
        out.write("\r\n");
        out.write("\r\n");

        // Each ACL file name is put in front of the accumulated text, so the list comes out in
        // reverse order with a trailing separator. For example, acls [a, b] whose files are fa and
        // fb give "fa, " and then "fb, fa, ".
        for(int i=0; i<acls.length; i++) {
           allAclids = new StringBuffer().append(aclfile.getFile(acls[i])).append(", ").append(allAclids).toString();
        }

        out.write("\r\n\r\n<P>\r\n<form method=POST");
        out.write(" ACTION=\"");
        out.print(page);
        out.write("\">\r\n<input type=\"hidden\" name=\"vsid\" value=");
        out.print(page);
        out.write(">\r\n<input type=\"hidden\" name=\"type\" value=");
        out.print("\"" + htmlEscape(type) + "\"");
        out.write(">\r\n<input type=\"hidden\" name=\"classname\" value=");
        out.print(vsinfo.getClassname());
        out.write(">\r\n<input type=\"hidden\" name=\"INSTANCE_NAME\" value=");        
        out.print("\"" + htmlEscape(vsid) + "\"");
        out.write(">\r\n<input type=\"hidden\" name=\"cmd\" value=");        
        out.print("postvsadmin");
        // The referer points back at this page's status view; postExecute accepts it only because
        // it starts with the page name rather than a slash or a scheme.
        out.write(">\r\n<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"");
        out.print(page);
        out.write("?vsid=");
        out.print(page);
        out.write("&type=status&classname=");
        out.print(vsinfo.getClassname());
        out.write("&INSTANCE_NAME=");
        out.print(htmlEscape(vsid));
        out.write("&cmd=vsadmin");
        out.write("\">\r\n\r\n");

    if (type.equals("status")) {

// STATUS

        out.write("\r\n<table BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\r\n  <TR>\r\n   <TD NOWRAP><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\"><B>Status</B></FONT></TD>\r\n  </TR>\r\n</table>\r\n<P>\r\n<table CELLPADDING=\"1\" CELLSPACING=\"8\">\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>Server Name:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(vsinfo.getId());
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>Belongs To:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(vsinfo.getClassname());  
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>Urlhosts:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(vsinfo.getHosts());
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>State:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(vsinfo.getState());
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>MIME File:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(mimefile.getFile(vsinfo.getMime()));
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>DocRoot:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(servlogs.getDocroot());
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>ACL File:</B></FONT></TD><TD>\r\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(allAclids);
        out.write("</FONT></TD></TR>\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>Access Log:</B></FONT></TD>\r\n");
// STATUS - ACCESS LOG
        out.write("\r\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<a href=\"");
        out.print(page);
        out.write("?cmd=viewlog&logtype=access");
        out.write("&INSTANCE_NAME=");
        out.print(htmlEscape(vsid));
        out.write("&CLASS_NAME=");
        out.print(htmlEscape(classname));
        out.write("&num=");
        out.print(htmlEscape(numLinesStr));
        out.write("\" >");
        String localstr = "View Access Log";
        out.print(localstr);
        out.write("</a>\r\n</FONT></TD>\r\n");
        out.write("\r\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<B>Error Log:</B></FONT></TD>\r\n");

// STATUS - ERROR LOG
        out.write("\r\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<a href=\"");
        out.print(page);
        out.write("?cmd=viewlog&logtype=error");
        out.write("&INSTANCE_NAME=");
        out.print(htmlEscape(vsid));
        out.write("&CLASS_NAME=");
        out.print(htmlEscape(classname));
        out.write("&num=");
        out.print(htmlEscape(numLinesStr));
        out.write("\">");
        localstr = "View Error Log";
        out.print(localstr);
        out.write("</a>\r\n</FONT></TD>\r\n");

        out.write("\r\n</table>\r\n");

            out.println("<form>");
            out.println("<p>");
            out.println("<div align=right>");
            out.write("<input type=button value=\"  Help  \" onClick=");
            String help_page = "";
            String openwin = "window.open('";
            String openwinend = "', 'infowin_https', 'scrollbars=1,resizable=1,width=500,height=500');";
            out.write("\"" + openwin);
            // The help button opens agavsmgr.html at the root of this host and port in a named
            // pop-up window.
            String helplocation = getHelpLocation(request);
            help_page = helplocation + "/agavsmgr.html";
            out.println(help_page + openwinend + "\">");
            out.println("</div>");
            out.println("</form>");
    }

// SETTINGS - "Set"

    out.write("\r\n");

    if (type.equals("set")) {

        out.write("<pre>");
        out.write("\r\n");

        out.write("\r\n");
        out.write("</pre>");
        out.write("\r\n<table BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\r\n  <TR>\r\n   <TD NOWRAP><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Settings</FONT></TD>\r\n  </TR>\r\n</table>\r\n<P>\r\n<table border=1>\r\n<tr>\r\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\r\n<B><CENTER>\r\nSetting\r\n</B></CENTER></font></tH>\r\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\r\n<B><CENTER>\r\nSet to\r\n</B></CENTER></font></tH>\r\n</tr>\r\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\nState\r\n</FONT></td>\r\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\n<select NAME=\"state\">\r\n");
        // The current state preselects its option, and any value other than "off" preselects "on".
        // The select is named "state" because postExecute reads that parameter.
        if (vsinfo.getState().equals("off")) {
            out.write("\r\n<option value=\"off\" selected> Off\r\n<option value=\"on\"> On\r\n");
        } else {
            out.write("\r\n<option value=\"on\" selected> On\r\n<option value=\"off\" > Off\r\n");
        }

        out.write("\r\n</select>\r\n</FONT></td>\r\n</tr>\r\n<tr>\r\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\r\nDocroot:\r\n</FONT></td>\r\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(vsinfo.getDocroot());
        out.write("\r\n<input TYPE=\"hidden\" NAME=\"docroot\" VALUE=");
        out.print(vsinfo.getDocroot());
        out.write(">\r\n</FONT></td>\r\n</tr>\r\n</table>\r\n");

        // Writes the current modification time of the instance's server.xml into a hidden field so
        // that it is submitted along with the form.
        out.println("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=" + AdminConfig.getXmlLastModified(sPlatform_root, "server.xml", vsid)+  ">");
        out.write("<pre>");
        out.write("\r\n");
        out.write("\r\n");
        out.write("</pre>");

        // The '%%' pairs are written literally, since write does no format substitution.
        out.write("<center><table border=0 width=100%%><tr><td width=33%% align=center><input type=submit value=\"   OK   \"></td>\r\n<td width=34%% align=center><input type=reset value=\" Reset \"></td>\r\n<td width=33% align=center><input type=button value=\"  Help  \" ></td>\r\n</tr>\r\n</table>\r\n\r\n");
    }
   

        out.write("\r\n</form>\r\n</BODY>\r\n</html>\r\n\r\n");

        // Stores the current frame's URL in the adminReferer cookie, which getReferer later reads
        // so that returnErrorString can send the user back here.
        out.println("<SCRIPT language=JavaScript>");
        out.println("document.cookie='adminReferer=' + window.location.href;");
        out.println("</SCRIPT>");

    }

    /**
     * Renders the tab bar frame. Each tab's onclick calls the page's openTab script, which loads
     * the link into the parent's "options" frame. The instance and class names are escaped with
     * jsEscape because they sit inside single-quoted JavaScript strings within double-quoted HTML
     * attributes.
     */
    private void doGetTopPage(String sPlatform_root, HttpServletRequest request, HttpServletResponse response, String page)
        throws ServletException, IOException 
    {

        // set output contents type of HTML
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();


        out.write("<HTML>\r\n<HEAD>\r\n<TITLE>Tab Frame</TITLE>\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\n\r\nfunction changeServer(select) {\r\n  var server = select.options[select.selectedIndex].value;\r\n  var loc = \"index.jsp?vsid=\" +  server;\r\n  parent.location = loc;\r\n}\r\n\r\nfunction openTab(id, link) {\r\n  var loc = link;\r\n  parent.options.location = loc;\r\n  parent.curTab = id;\r\n}\r\n\r\n</SCRIPT>\r\n</HEAD>\r\n");
        out.write("\r\n");
        out.write("\r\n");

                 String vsid = request.getParameter("INSTANCE_NAME");
                    if (vsid == null)
                       vsid = (String) request.getAttribute("INSTANCE_NAME");
                 out.write("\r\n");
                 String classname = request.getParameter("CLASS_NAME");
                    if (classname == null)
                       classname = (String) request.getAttribute("CLASS_NAME");		
                 out.write("\r\n");
                 String instance = vsid;

                 out.write("\r\n\r\n\r\n");
                 out.write("\r\n");
                 out.write("\r\n");

                 VSBean vsbean = new VSBean();
                 out.write("\r\n\r\n");
                 try {
                     // The bean must be initialized before getAllVS, and a failure aborts the page
                     // with a ServletException; the list that getAllVS returns is not rendered.
                     vsbean.init(sPlatform_root, vsid);
                 } catch (Exception e) {
                     throw new ServletException(e);
                 }
                 out.write("\r\n\r\n");

                // get all vs
                 vsbean.getAllVS();
                 out.write("\r\n");

        out.write("\r\n\r\n<BODY BGCOLOR=\"#CCCCCC\" TEXT=\"white\" LINK=\"white\" ALINK=\"#333366\" VLINK=\"white\" ONRESIZE=\"parent.tabSet=1; location.reload()\">\r\n<TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\" BGCOLOR=\"#666699\" WIDTH=\"100%\">\r\n  <TR>\r\n   <TD>\r\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\r\n     <TR>\r\n      <TD><IMG SRC=\"/icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"></TD>\r\n      <TD NOWRAP><FONT SIZE=\"-1\" FACE=\"PrimaSans BT, Verdana, sans-serif\">Sun ONE<FONT SIZE=\"-2\" COLOR=\"#999999\"><sup>TM</sup></FONT><B><BR>\r\n      Web Server 6.1</B></FONT></TD>\r\n      <TD><IMG SRC=\"/icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\r\n      <TD NOWRAP ALIGN=\"left\" VALIGN=\"center\"><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">      <IMG SRC=\"/icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"><BR CLEAR=\"all\">\r\n      ");

            out.print("<FORM>\r\n");
            out.print("&nbsp;&nbsp;&nbsp<B>Virtual Server Manager</B>\r\n");
                   out.print("</FORM>\r\n");

out.print("</TD></FONT>");

        out.write("<TD WIDTH=\"80%\" ALIGN=\"right\">\r\n      <TABLE>\r\n        <TR>\r\n   <TD VALIGN=\"top\">\r\n   <CENTER>\r\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\r\n     <TR>\r\n     </TR>\r\n   </TABLE>\r\n   </CENTER>\r\n   </TD>\r\n        </TR>\r\n      </TABLE>\r\n      </TD>\r\n      <TD><IMG SRC=\"/icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\r\n     </TR>\r\n   </TABLE>\r\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\r\n     <TR>\r\n      <TD ROWSPAN=\"2\"><A HREF=\"javascript:location.reload()\" TARGET=\"_self\" ONCLICK=\"openTab(0, '");
        out.write(page);
        out.write("?type=status&CLASS_NAME=");
        out.print(jsEscape(classname));
        out.write("&INSTANCE_NAME=");
        out.print(jsEscape(instance));
        out.write("&vsid=");
        out.print(page);
        out.write("&cmd=vsadmin");
        out.write("')\"><IMG SRC=\"/icons/dgLeftTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\r\n<TD BGCOLOR=\"white\" NOWRAP><IMG SRC=\"/icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\r\n<TD ROWSPAN=\"2\"><A HREF=\"javascript:location.reload()\" TARGET=\"_self\" ONCLICK=\"openTab(0, '");
        out.write(page);
        out.write("?type=status&CLASS_NAME=");
        out.print(jsEscape(classname));
        out.write("&INSTANCE_NAME=");
        out.print(jsEscape(instance));
        out.write("&vsid=");
        out.print(page);
        out.write("&cmd=vsadmin");
        out.write("')\"><IMG SRC=\"/icons/dgRightTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\r\n<TD ROWSPAN=\"2\"><A HREF=\"javascript:location.reload()\" TARGET=\"_self\" ONCLICK=\"openTab(2, '");
        out.write(page);
        out.write("?type=set&CLASS_NAME=");
        out.print(jsEscape(classname));
        out.write("&INSTANCE_NAME=");
        out.print(jsEscape(instance));
        out.write("&vsid=");
        out.print(page);
        out.write("&cmd=vsadmin");

                    out.write("')\" >");
                    out.println("</TR>\r\n");
                    out.write("<TR>\r\n");
                        out.write("<TD BGCOLOR=\"#999999\" NOWRAP>");
                        out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\"><B> Status</B></FONT></TD>\r\n");
                        out.write("</TR>\r\n");
                    out.write("   </TABLE>\r\n  </TD>\r\n </TR>\r\n</TABLE>\r\n</BODY>\r\n</HTML>\r\n\r\n");
    }

    /**
     * Shows an access or error log for the virtual server. It resolves the log path from the
     * virtual server's settings, compares it with the server-level log path, and hands the path,
     * the line count and the comparison result to ViewLogBean to render.
     */
    private void doGetLogsPage(String docRoot, HttpServletRequest request, HttpServletResponse response, 
             String page) throws ServletException, IOException {
        ViewLogBean viewlog = new ViewLogBean();

        // The help base URL has to be set on the bean before sendLogs renders the page.
        String helpLocation = getHelpLocation(request);
        viewlog.setHelpLocation(helpLocation);

        VirtualServer vsBean = new VirtualServer();
        VSInfoBean vsInfo = new VSInfoBean();
        LogsBean logsbean = new LogsBean();

        String vsid = request.getParameter("INSTANCE_NAME");
        if (vsid == null)
           vsid = (String) request.getAttribute("INSTANCE_NAME");

        try {
           vsInfo.init(docRoot, vsid, page);
           vsBean.init(docRoot, vsid, page); 
           logsbean.init(docRoot, vsid);
        } catch (Exception e) {
           throw new ServletException(e);
        }

        logsbean.isVSLogged();


         // set output contents type of HTML
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        String numOfLines = request.getParameter("num");
        String action = request.getParameter("logtype");

        String instanceName = request.getParameter("INSTANCE_NAME");
        if (instanceName == null)
           instanceName = (String) request.getAttribute("INSTANCE_NAME");
        String classname = request.getParameter("CLASS_NAME");
        if (classname == null)
           classname = (String) request.getAttribute("CLASS_NAME");
        String tmp = "";
        ServerConfig config = new ServerConfig();
        // A failed server-level load is ignored; its getters are called inside the try blocks
        // below, so a failure there also ends in an empty log path.
        try {
            config.init(docRoot, vsid);
        } catch (Exception e) {
            // ignored
        }

        // false when the virtual server's log differs from the server's log
        boolean legal = true;

	// logtype must be present, since a missing value throws from equals. Any exception from either
	// bean resets tmp to "" and leaves legal as it was.
	if (action.equals("access")) {
               try {
                    tmp = vsBean.getAccessLog();
                  if(!(tmp.equals(config.getAccessLog())))
                     legal = false;
               } catch (Exception e) {
                 tmp = "";
               }
        }
        if (action.equals("error")) { 
               try {
                   tmp = vsBean.getErrorLog();
                   if(!(tmp.equals(config.getErrorLog())))
                     legal = false;
               } catch (Exception e) {
                   tmp = "";
               }
	}

        viewlog.sendLogs (out, instanceName, classname, tmp, action, numOfLines,page, legal);
    }

    /**
     * Returns 0 and appends the class name to refClass when the directory <root>/https-<server>
     * exists and the page maps to a non-empty class. For example, root "/opt/ws" with server
     * "myhost" checks "/opt/ws/https-myhost". A missing directory or an empty class returns -1,
     * and a lookup exception is rethrown as a ServletException.
     */
    private int validateURI(String docRoot, String serverName, String refpage, StringBuffer refClass, HttpServletRequest request) 
    throws ServletException, IOException {  
        String filename = new StringBuffer().append(SlashUtil.de_slashes(docRoot)).append("/https-").append(serverName).toString();
       
        if (!(new File(filename).exists())) {
           return -1;
        } else {
           try {
              String classname = VSInfoBean.belongsTo(docRoot, refpage, "https-" + serverName);

              if (classname == null || classname.equals(""))
              return -1;

              refClass.append(classname);

              return 0;
           } catch (Exception e) {
               throw new ServletException(e);
           }
        }
    }

    /**
     * Writes the instance name into the servlet context, which is shared by all requests, under
     * three attribute names.
     */
    private void setAttributesInRequestContext(String instName, String clsName, String page, HttpServletRequest request) {
        ServletContext sc = getServletContext();
        sc.setAttribute("INSTANCE_NAME", instName);
        sc.setAttribute("CLASS_NAME", instName);
        sc.setAttribute("vsid", instName);
    }
            
    /**
     * Forwards to /<vsid>/<page> with INSTANCE_NAME and CLASS_NAME appended to the query string.
     * When there is no query string, the query begins with "?&".
     */
    void doReqestDispatch(String docRoot, String vsid, String classname, String page, String queryString,  HttpServletRequest request, HttpServletResponse response) 
              throws IOException, ServletException {
        ServletContext sc = getServletContext();
            String quer = "";
            if (queryString != null) {
                  quer = new StringBuffer().append("/").append(vsid).append("/").
                        append(page).append("?").append(queryString).append("&INSTANCE_NAME=https-" + vsid).
                        append("&CLASS_NAME="+classname).toString();
            } else {
                  quer = new StringBuffer().append("/").append(vsid).append("/").
                        append(page).append("?").append("&INSTANCE_NAME=https-" + vsid).
                        append("&CLASS_NAME="+classname).toString();
            }
        sc.getRequestDispatcher(quer).forward(request, response);
    }

    /**
     * Writes a script that shows msg in an alert and then navigates to the referer. msg is placed
     * unescaped inside a single-quoted string, so callers pass fixed text with no quotes, while
     * the referer goes through jsEscape.
     */
    private final void returnSuccess(PrintWriter out, String msg, String referer) {
        out.println("<script language=\"JavaScript\">");
        out.println(new StringBuffer().append("alert('").append(msg).append("');").toString());
        out.println(new StringBuffer().
                    append(" window.location='").
                    append(jsEscape(referer)).
                    append("'").toString());
        out.println("</script>");
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null input. For
     * example, a"b becomes a&quot;b.
     */
    private static String htmlEscape(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String jsEscape(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the value of the adminReferer cookie that the status page's script set, or null when
     * the request has no cookies or none with that name.
     */
    private String getReferer(HttpServletRequest req) {
        Cookie[] cookies = req.getCookies();
        if (cookies == null)
            return(null);
        for(int i=0; i<cookies.length; i++) {
            Cookie cook = cookies[i];
            if (cook.getName().equals("adminReferer"))
                return(cook.getValue());
        }
        return(null);
    }

    /**
     * Prefers the cookie URL. Without it, the method strips the context path and its slash from
     * the URI and asks for the cookie notice. For example, context "/admin" and URI
     * "/admin/myhost/vs.jsp" give "myhost/vs.jsp?cmd=cookie".
     */
    public String returnErrorString(HttpServletRequest req) {
        String returnVal = getReferer(req);
        if (returnVal != null) {
            return returnVal;
        }
        String servletPath = req.getRequestURI().
            substring(req.getContextPath().length() + 1);
        return new StringBuffer().
            append(servletPath).
            append("?cmd=cookie").toString();
    }

}
