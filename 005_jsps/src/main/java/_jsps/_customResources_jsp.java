/*
 * Renders an admin HTML page that lists the JNDI custom resources of one server instance. Each
 * request runs a one-time init step, then gets or creates a request-scoped JavaResources bean. It
 * checks that INSTANCE_NAME resolves inside installRoot, loads the resource names, types and
 * enabled flags, and writes one table row per resource with a delete checkbox and an edit link. It
 * ends with the server.xml last-modified time as a hidden field, an included footer page, and a
 * script that sets a cookie whose path is built from the instance name.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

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

public class _customResources_jsp extends HttpJspBase {


    /**
     * Set once in jspInit and read by every request; it is null when the system property is unset.
     */
    String installRoot;

    public void
    jspInit() {
	getServletConfig().getServletContext();
	installRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so one flag covers every instance of this page class; it is checked once outside and
     * once inside the lock in _jspService.
     */
    static private boolean _jspx_inited = false;

    final public void _jspx_init() throws JspException {
    }

    // Tells whether the instance directory named by name lies within root
    private static boolean isUnderRoot(String root, String name) throws IOException {
        // A null root becomes "", which canonicalizes to the JVM working directory. Canonical form
        // collapses ".." and links before the prefix test, so root /opt/srv with name "../etc"
        // yields /opt/etc and fails.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getPath();
        // A name of "" or "." resolves to the root itself and counts as inside.
        if (targetPath.equals(basePath)) {
            return true;
        }
        // The trailing separator stops a sibling such as /opt/srv2 from matching root /opt/srv; a
        // root that already ends in a separator, like "/", is not doubled.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    // Escapes a value for use inside a single-quoted JavaScript string within a script block
    private static String jsEscape(String value) {
        // Null passes through, and out.print then writes the text "null".
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes so a value containing "</script>" cannot end
                // the enclosing script block.
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                // A raw line break would end the single-quoted literal early, so CR and LF are
                // written as escapes.
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use in HTML text or a double-quoted attribute
    private static String htmlEscape(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each input character is mapped exactly once, so output is never escaped twice:
                // "a<b&c" becomes "a&lt;b&amp;c".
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

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Tag _jspx_th_Property_getProperty__0 = null;

        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    // Checked again under the lock so a thread that waited on it does not rerun
                    // _jspx_init after another thread finished.
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is used, an 8192-byte output buffer, and
            // autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("<html>\n"
+"<head>\n"
+"<title> JNDI Custom Resources </title>\n"
+"</head>\n"
+"\n"
+"<P>\n"
+"\n");
            out.write("\n\n");
out.write("\n\n");
            com.sun.web.admin.beans.AdminConfig ac = null;

            // useBean action
            JavaResources javaResources = null;
            String _jspx_bean_javaResources_id = "javaResources";
            // Locking the request keeps two threads in one request from each creating a bean; the
            // stored bean is shared by any page that handles the same request.
            synchronized (request) {
                javaResources = (JavaResources) pageContext.getAttribute(_jspx_bean_javaResources_id, PageContext.REQUEST_SCOPE);
                if (javaResources == null){
                    
                    try {
                        javaResources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
                    } catch (ClassNotFoundException exc) {
                        // Both failure paths throw inside the outer try, so they reach the
                        // Throwable handler below.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException (" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources", exc);
                    }
                    pageContext.setAttribute(_jspx_bean_javaResources_id, javaResources, PageContext.REQUEST_SCOPE);
                    
                }
            }
out.write("\n");
out.write("\n");

String instanceName = request.getParameter("INSTANCE_NAME");
// A missing parameter skips the check, and a null name then goes on to init and to the cookie
// path.
if (instanceName != null && !isUnderRoot(installRoot, instanceName)) {
    throw new ServletException("Invalid instance name");
}

out.write("\n");
// init must come first, then initAllCustomResources, before any of the getters below read results.
javaResources.init(installRoot, instanceName);
out.write("\n");
javaResources.initAllCustomResources();
out.write("\n");
String[] customResources = javaResources.getAllCustomResourceJNDINames();
out.write("\n");
String[] customResourceTypes = javaResources.getAllCustomResourceTypes();
out.write("\n");
// Names, types and flags are parallel arrays read with the same index; the loop is bounded only by
// the names array.
boolean[] customResourceStatus = javaResources.getAllCustomResourceEnabled();
out.write("\n");
out.write("\n"
+"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"
+"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
+"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
+"  <TR>\n"
+"   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JNDI Custom Resources </B></FONT></TD>\n"
+"  </TR>\n"
+"</TABLE>\n"
+"<P>\n"
+"\n"
+"<form name=customresource method=POST action=javaconfig>\n"
+"<input type=hidden name=fromjsp value=\"customResources.jsp\">\n"
+"\n"
+"<TABLE>\n"
+"\n"
+"<TR>\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<input TYPE=\"button\" value=\"    New    \" onClick=\"location='newCustomResource.jsp'\" TITLE=\"New\">\n"
+"</FONT></TD>\n"
+"</TR>\n"
+"\n"
+"</TABLE>\n"
+"\n"
+"<TABLE width=50% border=1>\n"
+"\n"
+"<TR>\n"
+"<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Delete </B></CENTER></font></tH>\n"
+"<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> JNDI Name </B></CENTER></font></tH>\n"
+"<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Status </B></CENTER></font></tH>\n"
+"<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Resource Type </B></CENTER></font></tH>\n"
+"</TR>\n"
+"\n");
// A null names array gives the "No Custom Resources" row, while an empty array gives a table with
// only its header.
if ( customResources != null ) {
    for( int i = 0; i< customResources.length; i++ ) {
out.write("\n"
+"<TR scope=\"row\" >\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<input TYPE=\"checkbox\" name=\"deletecustomresource\" value=\"");
// Escaped because the name sits inside a double-quoted attribute.
out.print(htmlEscape(customResources[i]));
out.write("\" TITLE=\"Select ");
out.print(htmlEscape(customResources[i]));
out.write(" to delete\">\n"
+"</FONT></TD>\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<a href=\"editCustomResource.jsp?jndiname=");
out.print(htmlEscape(customResources[i]));
out.write("\" >");
out.print(htmlEscape(customResources[i]));
out.write("</a>\n"
+"</FONT></TD>\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
);
// Prints the flag as "true" or "false".
out.print(customResourceStatus[i]);
out.write("\n"
+"</FONT></TD>\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
);
out.print(htmlEscape(customResourceTypes[i]));
out.write("\n"
+"</FONT></TD>\n"
+"</TR>\n");

	}
     } else {

out.write("\n"
+"<TR scope=\"row\">\n"
+"<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"No Custom Resources have been created.\n"
+"</FONT></TD>\n"
+"</TR>\n");

}

out.write("\n"
+"\n"
+"</TABLE>\n"
+"<P>\n"
+"\n"
+"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
// The value is written after an unquoted VALUE=, so it ends at the first whitespace.
out.print(AdminConfig.getXmlLastModified(installRoot,"server.xml",instanceName));
out.write("\n");
String action = "footer_help.jsp?token=JDBCCUSTRES";
out.write("\n");
// The final true flushes this page's buffered output before the footer is included.
JspRuntimeLibrary.include(request, response, action + "", out, true);
// When the footer marks a forward as seen, this page stops and writes nothing more.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
    return;
}
out.write("\n"
+"</form>\n"
+"\n"
+"<SCRIPT language=JavaScript>\n"
+"\n"
+"document.cookie='adminReferer=' + window.location.href + '; path=/");
// Escaped for the single-quoted script string; a null name prints as "null", giving path /null/.
out.print(jsEscape(instanceName));
out.write("/';\n"
+"\n"
+"</SCRIPT>\n"
+"</html>\n");
        } catch (Throwable t) {
            // Drops any buffered partial page so the error output does not follow half-written
            // HTML.
            if ((out != null) && (out.getBufferSize() != 0))
                out.clearBuffer();
            if (pageContext != null) {
                pageContext.handlePageException(t);
            } else {
                throw new ServletException(t);
            }
        } finally {
            // The handle is never assigned a tag, so this call releases nothing.
            _jspx_releaseTags(_jspx_th_Property_getProperty__0, null);

            // Returns the page context to the factory on both the normal path and the error path.
            if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }


    /**
     * Walks from rootTag up through its parents, releasing each tag until it reaches target or
     * null; an exception from one release is ignored so the walk continues.
     */
    private static void _jspx_releaseTags(Tag rootTag, Tag target) {
        Tag tag = rootTag;
        while ((tag != null) && (tag != target)) {
            Tag curTag = tag;
            tag = tag.getParent();
            try {
                curTag.release();
            } catch (Exception e) {}
        }
    }

}
