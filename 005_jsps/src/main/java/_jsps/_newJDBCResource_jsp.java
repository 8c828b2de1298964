/*
 * Renders the HTML form for adding a JDBC resource to a server instance. Each request reads
 * INSTANCE_NAME and rejects it unless it resolves inside the install root read in jspInit. It then
 * binds a request-scoped JavaResources bean to that instance and lists the bean's connection pool
 * names as choices in the pool select. The form posts to javaconfig and carries the instance's
 * server.xml modification time in a hidden field. A footer page is included next, and a closing
 * script sets a cookie whose path is built from the escaped instance name.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _newJDBCResource_jsp extends HttpJspBase
{


    /**
     * Install root, read once in jspInit and shared by every request; it is passed to isUnderRoot,
     * the bean and AdminConfig. It is null when the system property is unset, and isUnderRoot then
     * resolves names against the current working directory.
     */
    String sRoot;

    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag behind the double check in _jspService, so the empty _jspx_init runs once for
     * the class rather than once per request.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory __jspFactory = null;
        PageContext pageContext = null;

        JspWriter out = null;
        Tag _jspx_parent = null;
        int[] _jspx_push_body_count = null;



        try {
            if (_jspx_inited == false) {
                synchronized(this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            __jspFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is required, an 8192-character buffer and
            // autoflush on. The buffer is what lets the catch block below discard partial output.
            pageContext = __jspFactory.getPageContext(this, request, response, "" /*errorPageURL*/, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            // HTML // begin 

            out.write("<html>\n<head>\n<title> Add New JDBC Resource </title>\n</head>\n\n<P>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language = \"Javascript\">\n\nfunction validate()\n{\n    if (!validateAscii(document.addjdbccustomresource.jndiName, \"JNDI Name\"))\n        return false;\n\n    return true;\n}\n\n</SCRIPT>\n\n");
            out.write("\n\n");
            out.write("\n");

            int j = 0;
            
            //  jsp:usebean
            com.sun.web.admin.beans.JavaResources javaResources = null;
            // The lookup and the store under the request-scope key javaResources happen under one
            // lock on the request. A bean already placed there earlier in the same request is
            // reused rather than replaced.
            synchronized (request) {
                javaResources = (com.sun.web.admin.beans.JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
                if (javaResources == null){
                    j = 1;
                    try {
                        java.lang.Object beanx = Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
                        javaResources = (com.sun.web.admin.beans.JavaResources) beanx;
                    } catch (ClassNotFoundException exc) {
                        // A missing class is rethrown with only its message, and any other
                        // creation failure is wrapped in a ServletException. Both end up in the
                        // outer catch.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources"
                            , exc);
                    }
                    pageContext.setAttribute("javaResources", javaResources, PageContext.REQUEST_SCOPE);
                }
            }

            out.write("\n\n");

    String sinstance = request.getParameter("INSTANCE_NAME");
    // This check must come before init, which receives the instance name. A null INSTANCE_NAME
    // passes the check, so init can receive null.
    if (!isUnderRoot(sRoot, sinstance)) {
        throw new ServletException("Invalid instance name");
    }
    
            out.write("\n");

    // Binds the bean to the root and instance before the pool list is loaded and then read below.
    javaResources.init(sRoot, sinstance); 

            out.write("\n");

    // Initialize the list    
    javaResources.initAllJDBCConnectionPools();

            out.write("\n");

    int len = 0; // Setup a zero length
    
            out.write("\n");

    String resources[] = javaResources.getAllJDBCConnectionPoolNames();
    
            out.write("\n");

    // A null name array leaves len at 0, so only the empty placeholder option is written.
    if (resources != null) {
        len = resources.length;
    }

            out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JDBC New Resource </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=addjdbccustomresource method=POST action=javaconfig onSubmit=\"return validate();\">\n<input type=hidden name=fromjsp value=\"newJDBCResource.jsp\">\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>JNDI Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"jndiName\" value=\"\" size=45 TITLE=\"Enter the jndi name\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Pool Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"poolName\" TITLE=\"Select a pool\">\n<OPTION value =\"\"  selected> Select PoolName\n");

    // Each pool name is written both as the option value and as its visible text. The first
    // option, with an empty value, stays selected.
    for (int i= 0; i < len; i++ ) {

            out.write("\n<OPTION value=\"");
            out.print( resources[i]);
            out.write("\"> ");
            out.print( resources[i]);
            out.write("\n");

    }

            out.write("\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Data Resource Enabled: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"jdbcResourceEnabled\" TITLE=\"Enable or Disable data resource\">\n<OPTION value =\"on\"  selected> On\n<OPTION value =\"off\" > Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // Hidden LAST_MODIFIED_TIME field holding the modification time of the instance's
            // server.xml at render time, sent to javaconfig along with the form.
            out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
            out.write("\n");

    String  urlstring = "footer_help.jsp?token=JDBCRESNEW";

            out.write("\n");
            JspRuntimeLibrary.include(request, response, urlstring+"", out, true);

    // If the included footer leaves this request attribute at "true", the page stops here, so the
    // form is never closed and the cookie script is never written.
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
        return;
    }

            out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(jsEscape(sinstance));
            out.write("/';\n\n</SCRIPT>\n</html>\n");

            // HTML // end
        } catch (Throwable t) {
            // Clears any buffered partial page so error handling starts from an empty buffer; with
            // no buffer there is nothing to clear.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {

            // _jspx_parent is still null at this point, so the release walk does nothing.
            _jspx_releaseTags( _jspx_parent, _jspx_push_body_count);


        // Returns the page context to the factory; this is skipped only when the factory was never
        // obtained.
        if (__jspFactory != null) __jspFactory.releasePageContext(pageContext);
        }
    }

    // Checks that a name resolved against the install root stays within it
    private static boolean isUnderRoot(String root, String name) throws IOException {
        // A missing name is accepted, so a null value passes through to later code.
        if (name == null) {
            return true;
        }
        // Canonical paths collapse "." and ".." segments. With root /opt/srv, the name inst1 gives
        // /opt/srv/inst1 and passes, while ../etc gives /opt/etc and fails. A null root becomes
        // the empty path, which canonicalizes to the current directory.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // The trailing separator stops a sibling such as /opt/srv2 from matching base /opt/srv
        // through a bare prefix test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    // Escapes a value for safe use inside a JavaScript string literal
    private static String jsEscape(String s) {
        // Null comes back as null, which out.print writes as the text "null".
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only letters, digits, '-', '_' and '.' are copied unchanged.
            // Character.isLetterOrDigit also accepts non-ASCII letters.
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Walks from the given tag up through its parents and releases each one. Exceptions are
     * ignored so that every ancestor is still reached, and a null start does nothing.
     */
    private static void _jspx_releaseTags(Tag t, int[] _jspx_push_body_count) {
    while (t != null) {
        Tag parent = t.getParent();
        try {
            t.release();
        } catch (Exception ex) {
        }
        t = parent;
    }}
}
