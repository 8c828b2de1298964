/*
 * Renders a page for picking an ACL file of a server instance. INSTANCE_NAME and CLASS_NAME from
 * the request must both resolve inside the install root read in jspInit. After that check, a
 * session-scoped AclBean is bound to the root, the instance and the file name, and is asked for
 * all ACL file names. Each name becomes an option of a select named acl inside a GET form aimed at
 * aclinput, and an included footer page follows.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;

import java.beans.Beans;
import java.io.File;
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

public class _pickAcl_jsp extends HttpJspBase
{


    /**
     * Install root shared by all requests; it is null when the system property is unset.
     */
    String sRoot;
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag behind the double check, so the empty _jspx_init runs once for the class.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory __jspFactory = null;
        PageContext pageContext = null;

        HttpSession session = null;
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
            // No error page, a session is required, and output goes through an 8192-character
            // autoflushing buffer that the catch block can clear.
            pageContext = __jspFactory.getPageContext(this, request, response, "" /*errorPageURL*/, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            // HTML // begin 

            out.write("<HTML>\n<HEAD>\n<TITLE>Pick ACL file</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Pick ACL file </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n");

            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");

    String sinstance = request.getParameter("INSTANCE_NAME");
    
            out.write("\n");

    String sFileName = request.getParameter("CLASS_NAME");
    // Both names are checked before the bean sees them, and a null value passes. A name such as
    // ../x that canonicalizes outside the root aborts the request, and the outer catch handles the
    // exception.
    if (!isUnderRoot(sRoot, sinstance) || !isUnderRoot(sRoot, sFileName)) {
        throw new ServletException("Invalid instance or file name");
    }
    
            out.write("\n");

        int j = 0;
        
        //  jsp:usebean
com.sun.web.admin.beans.AclBean aclbean = null;
// The lock is on the session because the bean is stored under the session key pick_acl and is
// reused by later requests in that session. init below is called on it on every request.
synchronized (session) {
    aclbean = (com.sun.web.admin.beans.AclBean) pageContext.getAttribute("pick_acl", PageContext.SESSION_SCOPE);
    if (aclbean == null){
        j = 1;
        try {
            java.lang.Object beanx = Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.AclBean");
            aclbean = (com.sun.web.admin.beans.AclBean) beanx;
        }
         catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.AclBean"
                            , exc);
        }
        // The new bean is stored only when none was found, so later requests in the session reuse
        // this instance.
        pageContext.setAttribute("pick_acl", aclbean, PageContext.SESSION_SCOPE);
    }
}

            out.write("\n\n");
 aclbean.init(sRoot, sinstance, sFileName); 

            out.write("\n\n<form method=GET action=aclinput>\n\n");
            out.write("\n");

    String list_acl[] = aclbean.getAllAclFiles();
    // size bounds the option loop below; an empty array yields a select with no options.
    int size = list_acl.length;

            out.write("\n\n<TABLE>\n<TR>\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT NAME=\"acl\">\n");

    // Each ACL file name is written both as the option value and as its visible text.
    for (int i= 0; i< size; i++) {

            out.write("\n<option value=\"");
            out.print(list_acl[i]);
            out.write("\"> ");
            out.print(list_acl[i]);
            out.write("\n</UL>\n");

        } // end for 
    
            out.write("\n</select>\n</TD>\n</TR>\n</TABLE>\n");

    String urlstring = "footer_help.jsp?token=pickAcl";
    
            out.write("\n");
            JspRuntimeLibrary.include(request, response, urlstring+"", out, true);

    // When the included footer leaves this attribute at "true", the page ends here without closing
    // the form.
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))){
        return;
    }

            out.write("\n\n</form>\n</html>\n");

            // HTML // end
        } catch (Throwable t) {
            // Discards any buffered partial page before the exception is handed to the page
            // context.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {

            // _jspx_parent was never set, so no tag is released.
            _jspx_releaseTags( _jspx_parent, _jspx_push_body_count);


        // Skipped only when the factory was never obtained.
        if (__jspFactory != null) __jspFactory.releasePageContext(pageContext);
        }
    }

    // Checks that a name resolved against the install root stays within it
    private static boolean isUnderRoot(String root, String name) throws IOException {
        if (name == null) {
            // A null name passes the check unchanged.
            return true;
        }
        // Example: with root /opt/srv, the name a.acl resolves to /opt/srv/a.acl and passes, while
        // ../a.acl resolves to /opt/a.acl and fails. A null root falls back to the current
        // directory.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Adding the separator keeps /opt/srv2 from counting as inside /opt/srv.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private static void _jspx_releaseTags(Tag t, int[] _jspx_push_body_count) {
    // Releases the tag and each of its parents in turn, ignoring exceptions so the walk always
    // reaches the top; null does nothing.
    while (t != null) {
        Tag parent = t.getParent();
        try {
            t.release();
        } catch (Exception ex) {
        }
        t = parent;
    }}
}
