/*
 * Renders the form for adding a listen socket, which posts to createls after validate() has run
 * checks supplied by validate.js. Each request resolves INSTANCE_NAME under the install root. It
 * then initialises a session-scoped VSClasses bean and a request-scoped ListenSockets bean with
 * that root and instance. The first bean supplies the enabled virtual server IDs for the
 * default-server list, and the second supplies the suggested socket ID and server name.
 * Certificates arrive in the certs parameter; when it is absent, the page writes a script that
 * sends the browser to the certificate listing, with this page's URL as the target.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.VSClasses;
import com.sun.web.admin.util.MiscUtil;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _createLS_jsp extends HttpJspBase {





    /**
     * Install root read once in jspInit and shared by every request to this instance.
     */
    String sRoot   ;
    String sockets ;

    /**
     * Runs during servlet initialisation, before any request, so sRoot is set before _jspService
     * uses it.
     */
    public void jspInit() {
        ServletConfig config = getServletConfig();
        ServletContext context = config.getServletContext();

        sRoot = System.getProperty("com.sun.web.installRoot");
    }




    /**
     * Static flag shared by all instances; it guards the one-time _jspx_init call made in
     * _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        javax.servlet.jsp.tagext.Tag _jspx_th_java_include_1 = null;
	try {

	    // Double-checked: the unlocked read avoids the lock after the first call, and the re-check
	    // inside it keeps a waiting thread from running _jspx_init again.
	    if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // No error page URL, a session is required (the session bean below depends on it), and
	    // output uses an 8192-byte buffer with autoflush.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // validate() calls the validate.js checks in a fixed order: port present, then id, ip,
	    // port and server name. The first check that returns false cancels submission.
	    out.write("<HTML>\n<HEAD>\n<TITLE>Add Listen Socket</TITLE>\n</HEAD>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language=\"JavaScript\">\n\nfunction validate()\n{\n    if (!validateRequiredField(document.createLS.port))\n        return false;\n\n    if (!validateId(document.createLS.id))\n        return false;\n\n    if (!validateIpAddress(document.createLS.ip))\n        return false;\n\n    if (!validatePort(document.createLS.port))\n        return false;\n\n    if (!validateServerName(document.createLS.servername))\n        return false;\n\n    return true;\n}\n\n</SCRIPT>\n\n");
	    out.write("\n\n");

		String s1 = request.getParameter("id");  // socketname

	    out.write("\n\n");
	    out.write("\n\n");
	    out.write("\n");
	    out.write("\n\n");
	    // bean "vsClasses" of type com.sun.web.admin.beans.VSClasses, session scope
	    VSClasses ie =  null;
	    // Locking the session stops two concurrent requests from one user from each creating and
	    // storing their own VSClasses; the second request finds the bean the first one stored.
	    synchronized (session) {
		ie = (VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
		if (ie == null){
		    try {
			// The bean is created through this class's loader. A ClassNotFoundException is
			// rethrown as InstantiationException and any other failure as ServletException, and
			// both end in the outer catch.
			ie = (VSClasses) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClasses");
		    } catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VSClasses", exc);
		    }
		    pageContext.setAttribute("vsClasses", ie, PageContext.SESSION_SCOPE);
		}
	    }
	    out.write("\n");
	    // bean "lsockets" of type com.sun.web.admin.beans.ListenSockets, request scope
	    ListenSockets se =  null;
	    // Request scope: a bean already stored earlier in the same request is reused, otherwise a
	    // new one is created and stored.
	    synchronized (request) {
		se = (ListenSockets) pageContext.getAttribute("lsockets", PageContext.REQUEST_SCOPE);
		if (se == null){
		    try {
			se = (ListenSockets) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ListenSockets");
		    } catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ListenSockets", exc);
		    }
		    pageContext.setAttribute("lsockets", se, PageContext.REQUEST_SCOPE);
		}
	    }
	    out.write("\n\n");
		// A name that resolves outside sRoot throws IllegalArgumentException here, before either
		// bean is initialised.
		String sinstance = instanceWithinRoot(sRoot, request.getParameter("INSTANCE_NAME"));
		// Both beans are initialised before any getter below reads them; the session-scoped bean
		// is re-initialised on every request with the instance given in that request.
		ie.init(sRoot, sinstance); // instance name
		se.init(sRoot, sinstance); // instance name

		String allEnabled [] = ie.getAllVSEnabled();
		String suggestId = se.getSuggestedId();
		String suggestServerName = se.getSuggestedServerName();
		String certList[] = null;
		String certs = request.getParameter("certs");

		// Without a certs parameter, the page writes a script that points the browser at the
		// certificate listing, passing this page's URI and query string as the target.
		if ( certs == null ) { // redirect to list certs page

	    out.write("\n       <SCRIPT language=\"JavaScript\">\n           window.location = '../bin/security?cmd=sec-list&target=");
	    // escapeJs keeps quotes, backslashes, angle brackets and line breaks in the URL from
	    // ending the single-quoted literal or the SCRIPT element.
	    out.print( escapeJs( request.getRequestURI() + "?" + request.getQueryString() ) );
	    out.write("'\n       </SCRIPT>\n");

		}

		// Only the length of the resulting array is used below, to choose the Security options.
		certList = MiscUtil.tokenizeArr(certs);

	    out.write("   \n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Add Listen Socket</B></FONT></TD>\n  </TR>\n</TABLE>\n\n<form name=createLS method=POST action=createls onSubmit=\"return validate();\">\n\n<P>\n\n<TABLE>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Listen Socket ID:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"id\" value=\"");
	    out.print( suggestId );
	    out.write("\" TITLE=\"Enter ID for the new listen socket\" alt=\"Listen Socket ID\" size=15 maxlength=256> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>IP Address: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"ip\" value=\"any\" TITLE=\"Enter IP address of the listen socket\" alt=\"IP Address\" size=15 maxlength=256> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Port: </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"port\" value=\"\" TITLE=\"Enter the port number\" alt=\"Port\" size=5 maxlength=5> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Server Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"servername\" value=\"");
	    out.print( suggestServerName );
	    out.write("\" TITLE=\"Enter the server name\"  alt=\"Server Name\" size=40 maxlength=256> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Security: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"security\" TITLE=\"Security\" >\n");

			// With no certificates only Disabled is offered; otherwise Enabled is added as well,
			// and Disabled stays preselected in both cases.
			if ( certList.length < 1 ) { // no certs configured

	    out.write("\n<OPTION value=\"off\" SELECTED>Disabled\n");

			}else { // at least one cert configured

	    out.write("\n<OPTION value=\"on\">Enabled\n<OPTION value=\"off\" SELECTED>Disabled\n");

			}

	    out.write("\n</SELECT>\n</FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Default Virtual Server ID: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"defaultvs\" TITLE=\"Choose the default virtual server\">\n");

			// One option per enabled virtual server ID, used as both value and label; an empty
			// array leaves the list with no options.
			for ( int i = 0; i < allEnabled.length ; i++ ) {

	    out.write("\n<OPTION value=");
	    out.print( allEnabled[i] );
	    out.write(">");
	    out.print( allEnabled[i] );
	    out.write("\n");

			}

	    out.write("\n</SELECT>\n</FONT></TD>\n</TR>\n</TABLE>\n\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
	    // Posts the value AdminConfig reports for server.xml of this instance along with the form.
	    out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
	    out.write("\">\n");
	    // begin [file="footer_help.jsp?token=createLS"] [flush=true]
	    {
		// Included with flush set to true, so the output buffered so far is sent before the footer
		// writes.
		JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=createLS" + "", out, true);
		// When the included page has set this attribute to "true" after a forward, the method
		// returns and writes nothing further.
		if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
	    }
	    // end
	    out.write("\n</form>\n\n</BODY>\n</HTML>\n");
	} catch (Throwable t) {
	    // Only still-buffered output can be discarded; anything flushed by the footer include has
	    // already reached the client.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    // A null page context means the failure happened before it existed, so the throwable is
	    // wrapped in a ServletException.
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
            // _jspx_th_java_include_1 is never assigned here, so this call releases nothing before
            // the page context is returned to the factory.
            _jspx_releaseTags(_jspx_th_java_include_1, null);
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

    // Returns the instance name if its folder lies inside the install root.
    private static String instanceWithinRoot(String root, String name) throws IOException {
        // A missing INSTANCE_NAME passes through as null without being checked.
        if (name == null) return null;
        // A null root becomes the empty path, whose canonical form is the current working
        // directory.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        // getCanonicalFile resolves ".." and symbolic links; for example, base /opt/ws with name
        // "a/../../x" yields /opt/x.
        File dir = new File(base, name).getCanonicalFile();
        String prefix = base.getPath();
        // Appending the separator stops a sibling such as /opt/wsold from passing as lying under
        // /opt/ws.
        if (!prefix.endsWith(File.separator)) prefix += File.separator;
        // The base itself is allowed, and any other result must start with the base path plus a
        // separator.
        if (!dir.equals(base) && !dir.getPath().startsWith(prefix)) {
            throw new IllegalArgumentException("Invalid instance name");
        }
        // The caller receives the name as given, not the canonical path.
        return name;
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a SCRIPT block.
    private static String escapeJs(String value) {
        StringBuffer escaped = new StringBuffer();
        // value must not be null, since value.length() is called on it directly; each character is
        // mapped on its own, so it's<b> becomes it\'s\x3Cb\x3E.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                // Angle brackets become hex escapes, so a "</SCRIPT>" inside the value cannot
                // close the enclosing script element.
                case '<': escaped.append("\\x3C"); break;
                case '>': escaped.append("\\x3E"); break;
                // A raw line break may not appear inside a JavaScript string literal, so it is
                // written as the \n or \r escape.
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag limit) {
        // Walks from t up through getParent, releasing each tag until limit or a null parent is
        // reached; an exception from release is ignored so the remaining tags are still released.
        for (; t != limit && t != null; ) {
	    javax.servlet.jsp.tagext.Tag parent = t.getParent();
            try {
                t.release();
            } catch (Exception e) {}
            t = parent;
        }
    }
}
