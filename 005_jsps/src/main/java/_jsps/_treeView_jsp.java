/*
 * Renders an HTML tree of the server's classes and, under each class, its virtual servers, with
 * links to their index pages, each server's home-page URL and its state. The instance comes from
 * the INSTANCE_NAME request parameter, and the install root comes from a system property read once
 * in jspInit. Four helper beans are fetched from the session, or created and stored there on first
 * use. Each request re-initialises them with the root and instance before their getters are read.
 * A help button at the end of the page opens a help window or brings an open one to the front.
 */
package _jsps;

import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.beans.VSClasses;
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

public class _treeView_jsp extends HttpJspBase {


    /**
     * Install root, set once in jspInit and passed as the first argument to every bean init call
     * in _jspService; it is null if the property is unset.
     */
    String sRoot;


    public void jspInit() {
        getServletConfig().getServletContext();

        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so one flag covers all instances of this class; it is checked outside the lock and
     * again inside it in _jspService so _jspx_init runs only once even when first requests arrive
     * together.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the one-time step does no work; per-instance setup happens in jspInit instead.
     */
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
            // The arguments give no error page URL, require a session, set an 8192-byte output
            // buffer and turn autoflush on, so the session fetched below exists for the
            // synchronized blocks.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<HTML>\n<HEAD>\n<TITLE>Tree View of the Server</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Tree View of the Server</B></FONT></TD>\n  </TR>\n</TABLE>\n<SCRIPT LANGUAGE=\"JavaScript\">\n\n\n\nfunction changeVar(select)\n{\n  var type = select.options[select.selectedIndex].value;\n  loc = \"../../class-\" + type + \"/classindex\";\n  top.location = loc;\n}\n\n</SCRIPT>\n\n<P>\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");

            VSClasses vsClasses = null;
            // Locking on the session stops two concurrent requests of one session from each
            // creating a bean and overwriting the other's; the same get-or-create pattern repeats
            // for the next three beans.
            synchronized (session) {
                vsClasses = (VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
                if (vsClasses == null){
                    try {
                        vsClasses = (VSClasses) Beans.instantiate(
                            this.getClass().getClassLoader(),
                            "com.sun.web.admin.beans.VSClasses" );
                    } catch (ClassNotFoundException exc) {
                        // Both failure paths end in the outer catch, which passes the error to the
                        // page context.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClasses", exc);
                    }
                    pageContext.setAttribute("vsClasses", vsClasses, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");

            ListenSockets listenSockets = null;
            synchronized (session) {
                listenSockets = (ListenSockets) pageContext.getAttribute("listenSockets", PageContext.SESSION_SCOPE);
                if (listenSockets == null){
                    try {
                        listenSockets = (ListenSockets) Beans.instantiate(
                            this.getClass().getClassLoader(),
                            "com.sun.web.admin.beans.ListenSockets" );
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ListenSockets", exc);
                    }
                    pageContext.setAttribute("listenSockets", listenSockets, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");

            VSClass vsClass = null;
            synchronized (session) {
                vsClass = (VSClass) pageContext.getAttribute("vsClass", PageContext.SESSION_SCOPE);
                if (vsClass == null){
                    try {
                        vsClass = (VSClass) Beans.instantiate(
                            this.getClass().getClassLoader(),
                            "com.sun.web.admin.beans.VSClass" );
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClass", exc);
                    }
                    pageContext.setAttribute("vsClass", vsClass, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");

            // Stored under the same session key as the virtualServer bean on the
            // directory-services page, so both pages share one instance per session, and each page
            // re-inits it before use.
            VirtualServer virtualServer = null;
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
            out.write("\n\n");
                String instance_name = request.getParameter("INSTANCE_NAME");
            out.write("\n");
                request.getParameter("CLASS_NAME");
            out.write("\n\n");
                // Must run before getClasses, which reads the class list for this instance; a null
                // instance_name is passed through unchanged.
                vsClasses.init(sRoot, instance_name);
            out.write("\n\n<form method=GET TARGET=\"_self\" action=manageClass.jsp name=\"tree\">\n\n");
            out.write("\n<TABLE>\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                String[] classes = vsClasses.getClasses();
            out.write("\n");
                int length = classes.length;
            out.write("\n<UL>\n");
            // Produces one outer list item per class. For class c1 with virtual server v1, the
            // output holds a link ../class-c1/bin/classindex, a hidden input name=class value=c1,
            // a hidden input name=c1 value=v1 and a link ../class-c1/vs-v1/bin/vsindex.
            for (int i = 0; i < length; i++) {
                out.write("\n");
                // The socket bean is re-initialised on every class iteration, not once before the
                // loop.
                listenSockets.init(sRoot, instance_name);
                out.write("\n");
                listenSockets.getListenSockets();
                out.write("\n");
                // Re-initialising the shared session bean for each class makes getAllVS on the
                // next line return the servers of classes[i] only.
                vsClass.init(sRoot, instance_name, classes[i]);
                out.write("\n");
                String[] allVS = vsClass.getAllVS();
                out.write("\n<LI><A HREF=../class-");
                out.print(classes[i]);
                out.write("/bin/classindex TARGET=_top>");
                out.print(classes[i]);
                out.write("</A>\n<INPUT type=hidden value=");
                out.print(classes[i]);
                out.write(" name=class>\n<UL>\n");
                // A null server list yields an empty nested list for that class rather than an
                // error.
                if (allVS != null) {
                    out.write("\n");
                    for (int j = 0; j < allVS.length; j++) {
                        out.write("\n");
                        // Init with the server name must come before getURL and getState below,
                        // which read the server just selected.
                        virtualServer.init(sRoot, instance_name, allVS[j]);
                        out.write("\n<input type=hidden value=");
                        out.print(allVS[j]);
                        out.write(" name=");
                        out.print(classes[i]);
                        out.write(">\n<LI><A HREF=../class-");
                        out.print(classes[i]);
                        out.write("/vs-");
                        out.print(allVS[j]);
                        out.write("/bin/vsindex TARGET=_top>");
                        out.print(allVS[j]);
                        out.write("</A>\n&nbsp;&nbsp;&nbsp;\n");
                        String url = virtualServer.getURL();
                        out.write("\n<A HREF=");
                        out.print(url);
                        out.write(" TARGET=_top>Homepage</A>\n&nbsp;&nbsp;&nbsp;\n");
                        out.print(virtualServer.getState());
                        out.write("\n");
                    }
                }
                out.write("\n</UL>\n");
            }
            // If a help window is already open, the help button focuses it and points its
            // infotopic frame at the tree-view topic; otherwise it opens a new resizable 500 by
            // 500 window. onKeyPress repeats the onClick action for keyboard use.
            out.write("\n</UL>\n</TR>\n</TABLE>\n</form>\n<form>\n<p>\n<div align=\"left\">\n<table width=33%% border=0>\n<tr>\n<td align=center>\n<input type=button value=\"  Help  \" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!treeView';} else {window.open('/https-admserv/admin/tutor?treeView', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!treeView';} else {window.open('/https-admserv/admin/tutor?treeView', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\">\n</td>\n</tr>\n</table>\n</div>\n</form>\n</body>\n</html>\n");
        } catch (Throwable t) {
            // Buffered output not yet sent is discarded, so the error page does not follow a
            // partial tree; without a page context the error is wrapped and rethrown.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) {
                pageContext.handlePageException(t);
                return;
            }
            throw new ServletException(t);
        } finally {
            // The tag root is always null here, so this releases no tags; releasing the page
            // context hands it back to the factory that supplied it.
            _jspx_releaseTags(_jspx_page_context, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    
    /**
     * Walks from root up through getParent until it reaches zombies or null, releasing each tag;
     * an exception from one release is swallowed so the walk continues to the parents.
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
