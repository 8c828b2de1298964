/*
 * Renders an HTML form that lists each virtual server ID with an editable document-root field and
 * posts to the "docroot" action. Each request fetches or creates a DocRootBean kept in the
 * session. The bean is initialised with the install root read in jspInit and the INSTANCE_NAME and
 * CLASS_NAME parameters, then supplies the server IDs and each server's file name. A client-side
 * validate() checks the entered roots before submission, and a shared help footer is included
 * inside the form. When the bean reports no servers, a warning is shown instead of the form.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;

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

public class _docroot_jsp extends HttpJspBase {
    /**
     * Install root read from a system property once at init and used by both bean.init and
     * AdminConfig.getXmlLastModified; it is null if the property is unset.
     */
    String sRoot;
    public void
    jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag guarding _jspx_init. The check-lock-check in _jspService means only the earliest
     * requests take the lock, and later requests skip synchronisation entirely.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
        throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
                PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Tag t = null;


        try { 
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
            // Arguments are an empty error-page URL, session required, an 8192-character output
            // buffer and auto-flush. The buffer is what lets the catch block below discard partial
            // output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n<head><title>Document Root Settings </title></head>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Document Root Settings</B></FONT></TD>\n</TR>\n</TABLE>\n");
            // validate() treats document.docroot.id as a single element when there is one server
            // row (it then has a value) and as a collection otherwise. In the multi-row case every
            // non-empty docroot field must match regExp; in the single-row case an empty field
            // passes.
            out.write("\n<SCRIPT language = \"Javascript\">\n//var regExp = /^\\s*[\\\\:_\\s\\/A-Za-z]+[A-Za-z0-9_\\.\\/]*\\s*$/;\nvar regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\nfunction validate()\n{\n   var theOpt = document.docroot.id;\n   var docRoot = document.docroot.docroot;\n   if ( theOpt.value )\n   {\n           if (isEmpty(docRoot.value))\n           {\n                   return true; \n           }\n           else \n           {\n               if( !((docRoot.value).match(regExp)))\n               {\n                   alert(\"Invalid document root\");\n                   return false;\n               }\n           }\n   }\n   else\n   {\n      for(var i = 0;i <theOpt.length; i++)\n      {\n           if (!isEmpty(docRoot[i].value))\n           {\n              if( !((docRoot[i].value).match(regExp)))\n              {\n                   alert(\"Invalid document root\");\n                   return false;\n              }\n           }\n      }\n      return true;\n   }\n}\n\n// Check whether string s is empty.\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n</SCRIPT>\n\n");
            out.write("\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            String instanceName = null;
  instanceName = request.getParameter("INSTANCE_NAME");
  
  
            out.write("\n");
  
  DocRootBean bean = null;
  // Locking the session makes concurrent requests in the same session agree on one stored bean
  // instead of each creating and storing its own.
  synchronized (session) {
   bean = (DocRootBean)pageContext.getAttribute("docRootPopulate", PageContext.SESSION_SCOPE);
   if (bean == null){
   		try {
   			bean = (DocRootBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.DocRootBean");
   		} catch (ClassNotFoundException exc) {
   			throw new InstantiationException(exc.getMessage());
   		} catch (Exception exc) {
   			throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.DocRootBean", exc);
   		}
   	pageContext.setAttribute("docRootPopulate", bean, PageContext.SESSION_SCOPE);
   }
  }
  
  
            out.write('\n');
 String classname = request.getParameter("CLASS_NAME"); 
            out.write('\n');
 // init runs on every request, with this request's instance and class name, before getVsIds and
 // getFileName are read, even when the bean came from the session.
 bean.init(sRoot, instanceName, classname); 
  int VServersLength = 0;
  // A null ID array counts as zero servers, so null and empty both lead to the warning branch.
  String vsIds[] = bean.getVsIds();
  if ( vsIds != null){
   VServersLength = vsIds.length;
  }    
  if ( VServersLength > 0 ) {
             out.write(" \n<P>\n<form method=POST ACTION=\"docroot\" name=docroot onSubmit=\"return validate()\">\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nID\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nDocument Root\n</B></CENTER></font></tH>\n</tr>\n");
   // Each row pairs a hidden "id" input with a "docroot" text input, so both parameter lists
   // arrive in the same order and validate() can walk docRoot[i] alongside theOpt.
   for ( int i=0; i<VServersLength; i++ ) {
                out.write("\n\n\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                out.print(vsIds[i]);
                out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
                out.print(vsIds[i]);
                out.write(">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"docroot\" TITLE=\"Enter/Edit the document root\" SIZE=\"40\" VALUE=\"");
                out.print(bean.getFileName(vsIds[i]));
                out.write("\"> \n</FONT></td>\n</tr>\n");
  }
             out.write("\n</table>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
                // The configuration file's last-modified value for this instance is sent back with
                // the form in the hidden LAST_MODIFIED_TIME field.
                out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName));
             out.write("\n<br><br>\n");
  
  String url = "footer_help.jsp?token=docroot";
  
             out.write("\n");
if (true) {
                    // The footer is included with a flush. If the request is then marked as
                    // forwarded, the method returns without closing the form or the page.
                    JspRuntimeLibrary.include(request, response, url+"", out, true);
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
                }
             out.write("\n</form>\n");
   }
  else {
             out.write("\n<P>\n<center><b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT> You do not have any Virtual Servers configured.</FONT></b></center>\n");
  }
  
             out.write("\n</BODY>\n</html>\n");
        } catch (Throwable ex) {
            // Buffered output that has not been sent is discarded so the error handler starts from
            // a clean response. Without a page context, the exception is wrapped in a
            // ServletException.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(ex);
            else throw new ServletException(ex);
        } finally {
            _jspx_releaseTags(t, null);
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Walks from t up the parent chain, releasing each tag until it reaches stop or null. A
     * failing release is ignored so the remaining tags are still released.
     */
    private static void _jspx_releaseTags(
        Tag t,
        Tag stop)
    {
        while (t != stop && t != null) {
            Tag next = t.getParent();
            try {
                t.release();
            } catch (Exception ex) {}
            t = next;
        }
    }
}
