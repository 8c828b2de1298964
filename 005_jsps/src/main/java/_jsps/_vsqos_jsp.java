/*
 * Renders an HTML administration page for the quality of service settings of each virtual server
 * in one server instance. jspInit stores the install root once. _jspService then checks the
 * INSTANCE_NAME and CLASS_NAME request parameters and takes a WebAppsBean from the session,
 * creating it if absent. It initialises the bean with the root and both names and writes one table
 * row per virtual server from the bean's parallel arrays. The page also carries client-side
 * JavaScript that checks the numeric fields before the form posts to vsqosadmin, and it ends with
 * a hidden timestamp and an included help footer.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.WebAppsBean;

import java.beans.Beans;
import java.io.IOException;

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

public class _vsqos_jsp extends HttpJspBase {
    /**
     * Read from the com.sun.web.installRoot system property in jspInit and passed to the bean and
     * to AdminConfig on every request; it stays null if the property is not set.
     */
    String sRoot;

    public void jspInit() {
	getServletConfig().getServletContext();
	sRoot =  System.getProperty("com.sun.web.installRoot");
    }

    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;
	Object page = this;


	Tag parent0 = null;
	try {
	    // Double-checked so that _jspx_init runs once; the flag is static, so every instance of
	    // this class shares it.
	    if(!_jspx_inited) {
		synchronized(this) {
		    if(!_jspx_inited) {
			_jspx_init();
			_jspx_inited = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Asks for a page context with a session, an 8192-byte output buffer and autoflush;
	    // because a session is requested, the synchronized block below has an object to lock.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // In the script, validate(0) returns false and blocks submission. With one row, bps and
	    // maxconn are single elements, not arrays, hence the separate branch. Empty fields pass,
	    // but a non-empty value must be all digits and at least 1, so "0" and "12a" are rejected.
	    out.write("<HTML>\n<HEAD>\n<TITLE>Quality of Service Administration</TITLE>\n</HEAD>\n\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Quality of Service for Virtual Servers (QOS)</B></FONT></TD>\n  </TR>\n</TABLE>\n</FONT>\n\n<SCRIPT language = \"Javascript\">\n\n\nfunction validate(vsIdslength)\n{\n    var bytesper = document.vsqosadmin.bps;\n    var cnx = document.vsqosadmin.maxconn;\n    var theOpt = document.vsqosadmin.id;\n\n    if (vsIdslength < 1) {\n\treturn false;\n    } else if (vsIdslength == 1) {\n    \tif (!isEmpty(bytesper.value) ) {\n      \t\tif ( (!isValidInteger(bytesper.value)) ) {\n        \t\talert(bytesper.value + \" is not a valid entry\");\n        \t\treturn false;\n      \t\t}\n    \t}\n    \tif (!isEmpty(cnx.value)) {\n      \t\tif ( (!isValidInteger(cnx.value) )) {\n        \t\talert(cnx.value + \" is not a valid entry\");\n        \t\treturn false;\n      \t\t}\n    \t}\n    } else {\n    \tfor ( var j = 0; j < theOpt.length; j++ ) {\n\t\tif(!isEmpty(bytesper[j].value)) {\n        \t\tif ( (!isValidInteger(bytesper[j].value) )) {\n\t\t\t\talert(bytesper[j].value + \" is not a valid entry\");\n           \t\t\treturn false;\n        \t\t}\n      \t\t}\n      \t\tif(!isEmpty(cnx[j].value)) {\n\t\t        if ( (!isValidInteger(cnx[j].value) )) {\n\t\t\t\talert(cnx[j].value + \" is not a valid entry\");\n\t\t\t\treturn false;\n\t\t\t}\n\t\t}\n\t}\n    }\n    return true;\n}\n\nfunction isValidInteger(s)\n{\n    if ( isEmpty(s) )\n    {\n        return false;\n    }\n    else if (!isNumber(s))\n    {\n        return false;\n    }\n    else if (s < 1)\n    {\n        return false;\n    }\n    return true;\n}\n\nfunction isNumber(s)\n{\n    var number=\"0123456789\";\n    for (var i = 0; i < s.length; i++) {\n       if (number.indexOf(s.charAt(i)) == -1) {\n          return false;\n       }\n    }\n    return true;\n}\n\nfunction isEmpty(s)\n{\n    var nonSpaceRegExp = /\\S+/;\n    if (s.match(nonSpaceRegExp)) return false;\n    else return true;\n}\n\n\n</SCRIPT>\n\n<P>\n\n");
 out.write("\n\n");
 out.write("\n\n");
 out.write("\n\n");
 out.write("\n");

		String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");

out.write("\n");

		String CLASS_NAME = request.getParameter("CLASS_NAME");
		// Both names go with sRoot to the bean and to AdminConfig. A null name passes. Any slash,
		// backslash or NUL fails, as do "." and "..", so "../x" throws while "https-a" passes.
		if (!isSinglePathName(INSTANCE_NAME) || !isSinglePathName(CLASS_NAME)) {
		    throw new ServletException("Invalid instance or class name");
		}

out.write("\n\n");

		// Session-scoped bean holding the QOS settings of the virtual servers
		WebAppsBean qospopulate = null;
		// Locks the session so that two concurrent requests in one session cannot both create and
		// store a bean; later requests reuse the stored one.
		synchronized(session) {
		    qospopulate = (WebAppsBean) pageContext.getAttribute("qospopulate", PageContext.SESSION_SCOPE );
		    if(qospopulate == null) {
			boolean hasBeenIntialized = false;
			try {
			    qospopulate = (WebAppsBean) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.WebAppsBean");
			    hasBeenIntialized =true;
			}
			catch(ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch(Exception exc) {
			    throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.WebAppsBean", exc);
			}
			pageContext.setAttribute("qospopulate", qospopulate, PageContext.SESSION_SCOPE);
		    }
		}
 out.write("\n");
	    // Runs on every request, not only when the bean is first created, so each call gets this
	    // request's instance and class names.
	    qospopulate.init(sRoot, INSTANCE_NAME, CLASS_NAME);
	    String[] vsIds = qospopulate.getVsIds();
	    // These arrays are read by the same index as vsIds in the loop below, so each must be at
	    // least as long as vsIds.
	    String[] qosbps = qospopulate.getBps();
	    String[] qosbw = qospopulate.getBw();
	    String[] qosmaxconn = qospopulate.getMaxconn();
	    String[] qoscnx = qospopulate.getCnx();
 out.write("\n\n<form method=POST action=vsqosadmin name=\"vsqosadmin\" onSubmit=\"return validate(");
 // The row count lets the script tell single form fields from arrays of same-named fields.
 out.print(vsIds.length);
 out.write(")\" >\n\n<table width=50% border=1>\n<TR>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nAction\n</B></CENTER></font></tH>\n<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nApply to \n</B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nBytes per Sec\n</B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nEnforce B/W\n</B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nMax Connection\n</B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nEnforce Cnxs \n</B></CENTER></font></tH>\n</tr>\n");
  // Every row reuses the names id, bps, bw, maxconn and cnx, so the browser submits each as a
  // repeated parameter in row order.
  for (int i = 0 ; i < vsIds.length; i++) { 
 out.write("\n<TR scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Action Applied to Specific Name\">\n<option value=\"edit\"> Enable\n<option value=\"delete\"> Disable\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.print(vsIds[i]);
 out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
 out.print(vsIds[i]);
 out.write(">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"bps\" SIZE=\"20\" VALUE=\"");
 out.print(qosbps[i]);
 out.write("\" TITLE=\"Enter the Bytes per second value\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"bw\" TITLE=\"Enforce Bandwidth\">\n");
 
	// Only the exact string "on" preselects On; any other value preselects Off. A null element
	// throws and is handled by the catch block.
	if (qosbw[i].equals("on")) { 

out.write("\n<option value=\"on\" SELECTED> On\n<option value=\"off\"> Off\n");
 } else { 

out.write("\n<option value=\"on\" > On\n<option value=\"off\" SELECTED> Off\n");
 } 

out.write("\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"maxconn\" SIZE=\"20\" VALUE=\"");
 out.print(qosmaxconn[i]);
 out.write("\" TITLE=\"Edit the maximum number of connections\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"cnx\" TITLE=\"Enforce maximum number of connections\">\n");

	if (qoscnx[i].equals("on")) { 

out.write("\n<option value=\"on\" SELECTED> On\n<option value=\"off\"> Off\n");
 } else { 

out.write("\n<option value=\"on\" > On\n<option value=\"off\" SELECTED> Off\n");
 } 

out.write("\n</select>\n</FONT></td>\n</TR>\n");
 } 

out.write("\n\n</TABLE>\n\n<P>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
 // The modification time of this instance's server.xml goes into the form, so it is posted back
 // with the edited values.
 out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", INSTANCE_NAME));
 out.write("\n\n");
 String path = "footer_help.jsp?token=vsqos"; 
 out.write("\n");
 // The final argument flushes the output written so far before the footer page is included.
 JspRuntimeLibrary.include(request, response, path + "", out, true);
	// If the included page forwarded the request, the method returns here and the closing form tag
	// is not written.
	if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
 return;
	}
 out.write("\n</form>\n");
	} catch (Throwable t) {
	    // Discards buffered partial output so the page context's error handling does not follow
	    // half a table.
	    if (out != null && out.getBufferSize() != 0) {
		out.clearBuffer();
	    }
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
	    _jspx_releaseTags(parent0, null);
	    // The null check covers a failure before the factory was obtained, when there is no page
	    // context to release.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

    /**
     * Returns true for null, and otherwise only when the name contains no slash, backslash or NUL
     * and is not "." or "..", so it is a single path segment; for example "vs1" passes and "a/b"
     * fails.
     */
    private static boolean isSinglePathName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf('\0') < 0 && !name.equals(".") && !name.equals("..");
    }

    private static void _jspx_releaseTags(Tag parent, Tag bottom) {
        // Releases each tag from parent up its getParent chain, stopping before bottom or at null;
        // an exception from one release is ignored so that the remaining tags are still released.
        while (parent != bottom && parent != null) {
            Tag tmp = parent;
            parent = tmp.getParent();
            try { tmp.release(); } catch (Exception ex) {}
        }
    }

}
