/*
 * Renders a form for choosing which directory services a virtual server uses, with the server's
 * current ones preselected. The virtual server is named by the id, CLASS_NAME and INSTANCE_NAME
 * request parameters. The list of directory services comes from a session DBSwitch bean, and the
 * current choices come from a session VirtualServer bean; both beans are re-initialised on each
 * request. The form posts the id, the selected userDB values and the config file's last-modified
 * time to userdb, and it ends with an included help footer.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DBSwitch;
import com.sun.web.admin.beans.VirtualServer;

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

public class _userdb_jsp extends HttpJspBase {


    /**
     * Install root from the system property, read in jspInit and passed to both bean inits and to
     * the last-modified lookup.
     */
    String sRoot;
    String sockets;


    public void jspInit() {
        getServletConfig().getServletContext();

        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag checked before and inside the lock in _jspService, so _jspx_init runs only once
     * for all instances of this class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Tag _jspx_page_context = null;


        try {
            if (!_jspx_inited) {
              synchronized(this) {
                if (!_jspx_inited) {
                    _jspx_init();
                    _jspx_inited = true;
                }
              }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

                out.write("<HTML>\n<HEAD>\n<TITLE> Pick Directory Services for Virtual Server</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Pick Directory Services for Virtual Server</B></FONT></TD>\n  </TR>\n</TABLE>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\nfunction dismiss() {\n    top.close();\n}\n</SCRIPT>\n\n<P>\n");
                out.write("\n\n");
                // Read once and used both for the bean init and for the escaped hidden field.
                final String id = request.getParameter("id"); 
                out.write("\n");
                final String class_name = request.getParameter("CLASS_NAME"); 
                out.write("\n\n");
                out.write("\n\n");
                out.write("\n");
                final String instance_name = request.getParameter("INSTANCE_NAME"); 
                out.write("\n\n");

                VirtualServer virtualServer = null;
                // Same get-or-create under the session lock as on the tree page; the virtualServer
                // key is shared with that page's bean of the same name, so both pages work on one
                // instance per session.
                synchronized (session) {
                    virtualServer = (VirtualServer) pageContext.getAttribute("virtualServer", PageContext.SESSION_SCOPE);
                    if (virtualServer == null){
                        try {
                            virtualServer = (VirtualServer) Beans.instantiate(
                                this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.VirtualServer" );
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", exc);
                        }
                        pageContext.setAttribute("virtualServer", virtualServer, PageContext.SESSION_SCOPE);
                    }
                }
                out.write("\n");

                DBSwitch dbswitch = null;
                synchronized (session) {
                    dbswitch = (DBSwitch) pageContext.getAttribute("dbswitch", PageContext.SESSION_SCOPE);
                    if (dbswitch == null){
                        try {
                            dbswitch = (DBSwitch) Beans.instantiate(
                                this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.DBSwitch" );
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.DBSwitch", exc);
                        }
                        pageContext.setAttribute("dbswitch", dbswitch, PageContext.SESSION_SCOPE);
                    }
                }
                out.write("\n\n");
                // Both inits must come before get_ids and getUserDBids, which return data for the
                // instance and the server named here.
                dbswitch.init(sRoot, instance_name);
                out.write("\n");
                virtualServer.init(sRoot, instance_name, class_name, id);
                out.write("\n\n");
                final String[] dbIds = dbswitch.get_ids(); 
                out.write("\n");
                final String[] userDBids = virtualServer.getUserDBids(); 
                out.write("\n\n<form method=POST action=userdb>\n<input TYPE=\"hidden\" NAME=\"id\" VALUE=");
                // Escaped because the VALUE attribute is unquoted; a null id is printed by the
                // writer as the text null.
                out.print(escapeAttribute(id));
                out.write("\n\n\n<TABLE>\n<tr>\n<td scope=\"row\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Directory Services:</B></FONT></TD>\n<td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\n<SELECT NAME=\"userDB\" MULTIPLE SIZE=4 TITLE=\"Directory Services\">\n");
                // Marks an option SELECTED when its id appears in the server's current list. With
                // dbIds a, b, c and userDBids b, only b is preselected; a null current list leaves
                // every option unselected.
                for (int i=0; (i < dbIds.length); i++) {
                    boolean selected = false;
                    if (userDBids != null) {
                        for (int j=0; (j < userDBids.length); j++) {
                            if (userDBids[j].equals(dbIds[i])) {
                                selected = true;
                                // The first match is enough, so the scan stops there.
                                break;
                            }
                        }
                    }
                    if (selected == true) {
                        out.write("\n           <option value=\"");
                        out.print(dbIds[i]);
                        out.write("\" SELECTED>");
                        out.print(dbIds[i]);
                        out.write("\n    ");
                    } else {
                        out.write("\n           <option value=\"");
                        out.print(dbIds[i]);
                        out.write("\" >");
                        out.print(dbIds[i]);
                        out.write("\n    ");
                    }
                }
                out.write("\n</SELECT>\n</FONT></td>\n</tr>\n</table>\n<br>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
                // The modified time of server.xml for this instance is read at render time and
                // posted back with the form in this hidden field.
                out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instance_name));
                out.write("\n\n");
                String helpPage = "footer_help_for_popups.jsp?token=userdb";
                out.write("\n");
                    // Because the last argument is true, the include flushes the writer first, so
                    // everything rendered so far is sent before the footer.
                    do {
                        JspRuntimeLibrary.include(request, response, helpPage + "", out, true);
                    } while (false);
                    // If the included page forwarded the request, the closing form and html tags
                    // are not written.
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
                out.write("\n</form>\n</html>\n");
        } catch (Throwable t) {
            // Unsent buffered output is discarded before the error is handed to the page context,
            // or wrapped and rethrown when no context exists.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) {
                pageContext.handlePageException(t);
                return;
            }
            throw new ServletException(t);
        } finally {
            _jspx_releaseTags(_jspx_page_context, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes a request value written into an unquoted HTML attribute.
    private static String escapeAttribute(String value) {
        // A null value gives null, which the caller's print writes as the text null.
        if (value == null) return null;
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Whitespace, control characters and any character that could end or split an unquoted
            // attribute become decimal character references, so for a b=c the result is
            // a&#32;b&#61;c.
            if (c <= ' ' || c == '&' || c == '<' || c == '>' || c == '"'
                    || c == '\'' || c == '`' || c == '=') {
                escaped.append("&#").append((int) c).append(';');
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Releases each tag from root up to, but not including, zombies and swallows release errors;
     * with the null root passed in _jspService the loop does not run.
     */
    private static void _jspx_releaseTags(Tag root, Tag zombies) {
        while (root != zombies && root != null) {
            Tag current = root;
            root = root.getParent();
        try {
                current.release();
        } catch (Exception e) {}
        }
    }
	
}
