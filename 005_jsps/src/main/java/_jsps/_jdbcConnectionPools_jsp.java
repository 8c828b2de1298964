/*
 * Renders the list of JDBC connection pools for one server instance as a form that posts to
 * javaconfig. jspInit stores the install root in sRoot once, and that value is then shared by all
 * requests. Each request checks that INSTANCE_NAME resolves inside that root. It then sets up a
 * request-scoped JavaResources bean (init, then initAllJDBCConnectionPools) before reading the
 * parallel arrays of pool names and data source class names. Each pool gets a row with a delete
 * checkbox and an edit link. The footer_help.jsp include and a script that stores the page URL in
 * a cookie end the page.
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

public class _jdbcConnectionPools_jsp extends HttpJspBase
{

    /**
     * Set once in jspInit and afterwards only read by requests. It is null when the
     * com.sun.web.installRoot system property is not set.
     */
    String sRoot;

    /**
     * Runs before any request is served, so sRoot is already set when _jspService first uses it.
     */
    public void jspInit() {
        ServletContext sc = getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;

        try {

                    // Only the first request gets past this check to call _jspx_init, which has an
                    // empty body.
                    if (_jspx_inited == false) {
                        synchronized (this) {
                            if (_jspx_inited == false) {
                                _jspx_init();
                                _jspx_inited = true;
                            }
                        }
                    }
                    _jspxFactory = JspFactory.getDefaultFactory();
                    response.setContentType("text/html;charset=ISO-8859-1");
                    // No error page URL, a required session, an 8192-character buffer and
                    // autoflush.
                    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
                    application = pageContext.getServletContext();
                    config = pageContext.getServletConfig();
                    session = pageContext.getSession();
                    out = pageContext.getOut();
                    _jspx_out = out;

// Obtain JDBC Connection Pools Information


        out.write("<html>\n<head>\n<title>");

        /*Title*/

        out.write(" JDBC Connection Pools ");
        out.write("</title>\n</head>\n\n<P>\n\n");

        out.write("\n\n");

        out.write("\n\n");

    JavaResources javaResources=null;
    // Locks the request so that the lookup and the create-and-store happen as one step. A bean
    // already present in request scope is reused rather than replaced.
    synchronized(request) {
	javaResources = (JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
	if (javaResources == null) {
	    try {
		javaResources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
	    } catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.JavaResources", exc);
	    }
	    pageContext.setAttribute("javaResources", javaResources, PageContext.REQUEST_SCOPE);
	}
    }

        out.write("\n\n");

   String sinstance = request.getParameter("INSTANCE_NAME");
   // A null INSTANCE_NAME skips this check and is passed on as null. Example: with sRoot /opt/ws,
   // the name https-a resolves to /opt/ws/https-a and is accepted. The name ../etc resolves to
   // /opt/etc, whose parents never equal the root, so the request fails.
   if (sinstance != null && !isWithin(sRoot, sinstance)) {
       throw new ServletException("Invalid INSTANCE_NAME");
   }

        out.write("\n");
        // The bean is set up for this root and instance, then its pools are loaded, and only then
        // are the two arrays below read.
        javaResources.init(sRoot, sinstance);
        out.write("\n");
        javaResources.initAllJDBCConnectionPools();
        out.write("\n");
 String[] connectionPoolNames = javaResources.getAllJDBCConnectionPoolNames(); 
        out.write("\n");
 String[] connectionPoolsDataSourceClassNames = javaResources.getAllJDBCConnectionPoolDataSourceClassNames(); 
        out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JDBC Connection Pools </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=jdbcconnectionpool method=POST action=javaconfig>\n<input type=hidden name=fromjsp value=\"jdbcConnectionPools.jsp\">\n\n");

// New button

        out.write("<TABLE>\n\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"    New    \" onClick=\"location='newJDBCConnectionPool.html'\" TITLE=\"New\">\n</FONT></TD>\n</TR>\n\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Name </B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Data Source Class Name </B></CENTER></font></tH>\n</TR>\n\n");

// Account for no connection pools - instead of empty list,
// indicate no connection pools exist

  if ( (connectionPoolNames == null) ) {

        // Only a null names array produces this row. An empty array leaves the table with just its
        // header, because the loop runs zero times.
        out.write("\n<TR  scope=\"row\" >\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Connection Pools have been created.\n</FONT></TD>\n</TR>\n");
 } else {
 // The data source class name is read at the same index i, so the two arrays must match entry for
 // entry.
 for (int i = 0; i < connectionPoolNames.length; i++) { 
        // The checkbox value is the pool name, so the form posts one deleteconnectionpool value
        // per ticked row. The same name becomes the poolname parameter of the edit link.
        out.write("\n<TR  scope=\"row\" >\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"deleteconnectionpool\" value=\"");
        out.print(connectionPoolNames[i]);
        out.write("\" TITLE=\"Select ");
        out.print(connectionPoolNames[i]);
        out.write(" to delete\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<a href=\"editJDBCConnectionPool.jsp?poolname=");
        out.print(connectionPoolNames[i]);
        out.write("\" >");
        out.print(connectionPoolNames[i]);
        out.write("</a>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
        out.print(connectionPoolsDataSourceClassNames[i]);
        out.write("\n</FONT></TD>\n</TR>\n");
 } 
 } 
        out.write("\n\n</TABLE>\n<P>\n\n");

// Last Modified TimeStamp follows table

        out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
        // The hidden value is the modification time that AdminConfig reports for server.xml under
        // sRoot for this instance. It goes back to javaconfig with the rest of the form.
        out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
        out.write("\n");
        {
            // JDBCCONNPOOL reaches the footer as its token parameter and so ends up in the Help
            // button's scripts. The true argument flushes out before the include so that earlier
            // output keeps its place.
            String url = "footer_help.jsp?token=JDBCCONNPOOL";

            JspRuntimeLibrary.include(request, response, url + "", out, true);
        }
        // When the request attribute javax.servlet.forward.seen is the string true, the page stops
        // right after the footer, so the form is not closed and no cookie script is written. The
        // finally block still releases the page context.
        if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
          return;
        out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
        out.print(jsEscape(sinstance));
        out.write("/';\n\n</SCRIPT>\n</html>\n");

    } catch (Throwable t) {
        // Unsent buffered output is dropped first. A missing page context means the Throwable is
        // wrapped in a ServletException.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
    } finally {
        // The null arguments release no tags. The page context goes back to the factory even when
        // the page returned early or failed.
        _jspx_releaseTags(null, null);
        if( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    private static void _jspx_releaseTags(Tag t, Tag limit) {
        // Moves from t up through getParent, releasing each tag until limit or the top. Exceptions
        // from release are ignored so the walk continues.
        for( ; t != null && t != limit; ) {
            Tag next = t.getParent();
            try {
                t.release();
            } catch (Exception e) {}
            t = next;
        }
    }

    // Tells whether the named entry resolves to a location inside the base folder
    private static boolean isWithin(String base, String name) throws IOException {
        // A null base becomes the empty path, which getCanonicalFile resolves against the current
        // working directory. Canonical forms remove the .. parts before the comparison.
        File root = new File(base == null ? "" : base).getCanonicalFile();
        File target = new File(root, name).getCanonicalFile();
        // Walks up from the target through each parent, and a target equal to the root itself also
        // counts as inside. Running out of parents without a match gives false.
        for (File f = target; f != null; f = f.getParentFile()) {
            if (f.equals(root)) {
                return true;
            }
        }
        return false;
    }

    // Escapes all but ASCII letters and digits as JavaScript unicode escapes,
    // for output inside a JavaScript string literal
    private static String jsEscape(String value) {
        // Null stays null, which JspWriter.print then writes as null.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            }
        }
        return escaped.toString();
    }


}
