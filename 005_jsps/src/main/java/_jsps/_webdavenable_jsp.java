/*
 * Renders an HTML admin form for turning WebDAV on or off for a virtual-server class and for each
 * virtual server in it. _jspService checks the instance and class names, reuses or creates a
 * session-scoped VSClass bean, and initializes it with the install root that jspInit captured. It
 * then reads the server list and a per-server DAV state map. Whether the class's obj.conf already
 * holds DAV SAFs decides between a pre-checked class checkbox with name fields and an unchecked
 * one that carries redirect fields. Each server gets a row, and a footer page is included before
 * the form is closed.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.util.ConfObjUtil;

import java.beans.Beans;
import java.io.IOException;
import java.util.HashMap;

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

public class _webdavenable_jsp extends HttpJspBase {

    /**
     * Base directory passed to every bean and config lookup; System.getProperty gives null when
     * the property is unset.
     */
    String sRoot;


    public void jspInit(){
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                                           throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out   = null;
        Tag tag = null;
        try {
            // The flag is checked again inside the lock so that two concurrent first requests
            // cannot both run _jspx_init.
            if (!_jspxState) {
                synchronized (this) {
                    if (!_jspxState) {
                        _jspx_init();
                        _jspxState = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Session enabled, 8192-byte buffer, autoflush on; because output is buffered, the
            // catch block can discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,

			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n<head>\n<title> Enable / Disable WebDAV </title>\n</head>\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n");

            out.write("\n");

            out.write("\n");
            // Apart from the two names, these parameters are only echoed back as hidden fields.
            String sinstance  = request.getParameter("INSTANCE_NAME");
            out.write("\n");
            String classname= request.getParameter("CLASS_NAME");
            out.write("\n");
            String redirect= request.getParameter("redirect");
            out.write("\n");
            String virtualSID= request.getParameter("VS_ID");
            out.write("\n");
            String uri= request.getParameter("uri");
            out.write("\n");
            String suri= request.getParameter("suri");
            out.write("\n");
            String ldb= request.getParameter("ldb");
            out.write("\n");
            String tout= request.getParameter("tout");
            out.write("\n");
            String bsize= request.getParameter("bsize");
            out.write("\n");
            String pdepth= request.getParameter("pdepth");
            out.write("\n");
            String en= request.getParameter("en");
            // The names become parts of config file paths (see objfile below), so "..", "a/b" or a
            // NUL byte get a 400 while null passes; a null name then selects the default obj.conf.
            if (!isPlainName(sinstance) || !isPlainName(classname)) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            out.write("\n\n");

   VSClass vsClassBean= null;
   // Locking the session makes concurrent requests from one session find or create a single shared
   // bean.
   synchronized (session) {
           vsClassBean = (VSClass)pageContext.getAttribute(

                "vsClass",PageContext.SESSION_SCOPE);
           if (vsClassBean == null){
           try {
           vsClassBean = (VSClass) Beans.instantiate(this.getClass().getClassLoader(),

                "com.sun.web.admin.beans.VSClass");
        } catch (ClassNotFoundException exc) {
            // Thrown inside the outer try, so it reaches the page-exception handler like any other
            // failure.
            throw new InstantiationException (exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " +

                "com.sun.web.admin.beans.VSClass", exc);
        }pageContext.setAttribute("vsClass", vsClassBean, PageContext.SESSION_SCOPE);
}
}
            out.write("\n");

   // Re-run on every request because the session bean may last from an earlier instance or class.
   vsClassBean.init(sRoot,sinstance,classname);

            out.write("\n");
String vslist[]=vsClassBean.getAllVS();

            out.write("\n");
// Looked up by server name below; each value is compared to "true", ignoring case.
HashMap vsDAVState = DAV.getVSDAVMap(sRoot,sinstance,classname);

            out.write("\n\n<table BORDER=0 CELLSPACING=0 CELLPADDING=5 WIDTH=\"100%\" BGCOLOR=\"#9999CC\" >\n        <tr>\n            <td NOWRAP><br><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\"><font size=3>WebDAV Enable / Disable </font></font></font></b></td>\n        </tr>\n        </table>\n\n<form name=webdavenable method=POST action=webdavenable>\n");
 // For example, a null class name gives "obj.conf" and "https" gives "https.obj.conf".
 String objfile = "obj.conf"; 
                     if ( classname != null)
                       objfile = classname+".obj.conf";
		 boolean hasSAFsforDAV = ConfObjUtil.isSAFsforDAVinObjConf(sRoot,sinstance,objfile,true);
	          
            out.write("\n<P><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
// The INSTANCE_NAME and CLASS_NAME hidden fields are written only in this branch.
if (hasSAFsforDAV) {

            out.write("\n<INPUT type=hidden name=\"INSTANCE_NAME\" value=\"");
            out.print(escapeHtml(sinstance));
            out.write("\">\n<INPUT type=hidden name=\"CLASS_NAME\" value=\"");
            out.print(escapeHtml(classname));
            out.write("\">\n<INPUT type=CHECKBOX name=global-dav-enabler value=1 checked TITLE=\"Select to enable WebDAV for the VS-Class\"> <B>Enable WebDAV for the VS-Class</B>\n");
   }
	 else{
// Redirect-related fields are carried only when redirect is present; a null value among them
// prints as the text "null".
if (redirect != null){
    System.out.println(">>> webdavenable.jsp: virtualSID : " + virtualSID );
 
            out.write("\n<INPUT type=hidden name=\"redirect\" value=\"");
            out.print(escapeHtml(redirect));
            out.write("\">\n<INPUT type=hidden name=\"virtualSID\" value=\"");
            out.print(escapeHtml(virtualSID));
            out.write("\">\n<INPUT type=hidden name=\"uri\" value=\"");
            out.print(escapeHtml(uri));
            out.write("\">\n<INPUT type=hidden name=\"suri\" value=\"");
            out.print(escapeHtml(suri));
            out.write("\">\n<INPUT type=hidden name=\"ldb\" value=\"");
            out.print(escapeHtml(ldb));
            out.write("\">\n<INPUT type=hidden name=\"tout\" value=\"");
            out.print(escapeHtml(tout));
            out.write("\">\n<INPUT type=hidden name=\"bsize\" value=\"");
            out.print(escapeHtml(bsize));
            out.write("\">\n<INPUT type=hidden name=\"pdepth\" value=\"");
            out.print(escapeHtml(pdepth));
            out.write("\">\n<INPUT type=hidden name=\"en\" value=\"");
            out.print(escapeHtml(en));
            out.write("\">\n   ");
}

            out.write("\n<INPUT type=CHECKBOX name=global-dav-enabler value=1 TITLE=\"Select to enable WebDAV for the VS-Class\"> <B>Enable WebDAV for the VS-Class</B>\n");
} 

            out.write("\n</FONT>\n<br>\n<br>\n<TABLE BORDER=\"1\" WIDTH=\"100%\">\n<tr>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COL\nOR=\"white\" SIZE=\"3\">\n<B><CENTER> Virtual-Server </B></CENTER></font></TH>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COL\nOR=\"white\" SIZE=\"3\">\n<B><CENTER> Enable/Disable WebDAV </B></CENTER></font></TH>\n</tr>\n");
   // Every row writes a hidden vsid field, and the checkbox value is the row index, so a receiver
   // can pair checked indexes with vsid order: with servers a and b and only b checked, the form
   // posts enableDAV=1 along with vsid=a and vsid=b.
   for(int i=0; i<vslist.length; i++)
           {

            out.write("\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
            out.print (vslist[i]);
            out.write("\n</FONT></TD>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

                        // A server missing from the map yields null here, which throws and ends in
                        // the page-exception handler.
                        if (((String)vsDAVState.get(vslist[i])).equalsIgnoreCase("true")){

            out.write("\n<INPUT type=hidden name=\"vsid\" value=\"");
            out.print(vslist[i]);
            out.write("\">\n<input TYPE=\"checkbox\" name=\"enableDAV\" value=\"");
            out.print(i);
            out.write("\" TITLE=\"Select to enable DAV for ");
            out.print(vslist[i]);
            out.write("\" checked><B>Enable DAV for ");
            out.print(vslist[i]);
            out.write("</B>\n");
}else{

            out.write("\n<INPUT type=hidden name=\"vsid\" value=\"");
            out.print(vslist[i]);
            out.write("\">\n<input TYPE=\"checkbox\" name=\"enableDAV\" value=\"");
            out.print(i);
            out.write("\" TITLE=\"Select to enable DAV for ");
            out.print(vslist[i]);
            out.write("\" ><B>Enable DAV for ");
            out.print(vslist[i]);
            out.write("</B>\n");
} 

            out.write("\n</FONT></TD>\n</TR>\n");
}

            // Sends server.xml's last-modified value for the instance with the form.
            out.write("\n</TABLE>\n\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
            out.write(">\n");
 String footerPage = "footer_help.jsp?token=webdavenable";

            out.write("\n");
        // The footer's output is flushed into this page's writer.
        JspRuntimeLibrary.include(request, response, footerPage+"", out, true);
// When the include has set this request attribute to "true", the page stops before writing the
// closing form and html tags.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;

            out.write("\n</form>\n\n</html>\n");
        } catch (Throwable t) {

	    // Discards buffered partial HTML so that the error output is not mixed into it.
	    if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
	    if (pageContext != null) {
                // Hands the error to the page context; without one, it is wrapped and rethrown.
                pageContext.handlePageException(t);
                return;
            }
            throw new ServletException(t);

        } finally {
            // Returns the page context to the factory even when the page returned early or failed.
            _jspx_releaseTags(tag, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes request values written into HTML attribute values; null stays null
    private static String escapeHtml(String s) {
        // Each special character becomes an entity, so a"b<c becomes a&quot;b&lt;c; all other
        // characters are copied unchanged.
        if (s == null) return null;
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


    // Instance and class names name a single entry under the install root; null stays allowed
    private static boolean isPlainName(String s) {
        // For example, "a.b" and "..a" pass, while ".", "..", "a/b" and "a\b" fail.
        if (s == null) return true;
        return !s.equals(".") && !s.equals("..")
            && s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf('\0') < 0;
    }


    /**
     * Walks from t up the parent chain until it reaches parent or null, releasing each tag and
     * ignoring any exception a release throws.
     */
    private static void _jspx_releaseTags(Tag t, Tag parent) {
        for (Tag next = t; (next != null) && (next != parent); ) {
            t = next;
            next = t.getParent();
            try {
                t.release();
            } catch (Exception ex) { }
        }
    }

    /**
     * Static, so one flag is shared by every instance of this page class.
     */
    private static boolean _jspxState = false;
    public final void _jspx_init() throws JspException {
    }
}
