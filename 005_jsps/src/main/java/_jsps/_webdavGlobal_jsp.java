/*
 * Renders a form showing whether WebDAV is enabled globally for the instance named by
 * INSTANCE_NAME, and posts the checkbox to "webdavglobal". The checkbox starts checked when
 * ConfObjUtil.isDAVConfigEnabled reports DAV on for the install root read in jspInit and that
 * instance. A hidden server.xml timestamp and an included help footer follow. Output is buffered
 * so that a failure clears partial HTML before the page's error handling runs.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.ConfObjUtil;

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

public class _webdavGlobal_jsp extends HttpJspBase {

    /**
     * Install root from the com.sun.web.installRoot system property, set once in jspInit.
     */
    String sRoot;
    String objfile;
    

    public void jspInit() {
        ServletContext context = getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static one-time flag shared by all instances and checked under a lock in _jspService.
     */
    static private boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Tag _jspx_free = null;

    try {
      // Double-checked, so only the first requests take the lock and _jspx_init runs once.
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
      // No error page, a session is required, an 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<html>\n<head>\n<title> Enable / Disable WebDAV </title>\n</head>\n\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
    
    String sinstance = request.getParameter("INSTANCE_NAME");

      out.write("\n");
    
    String classname = request.getParameter("CLASS_NAME");

      out.write("\n\n<form name=webdavenable method=POST action=webdavglobal>\n<table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WID\nTH=\"100%\">\n          <TR>\n             <TD NOWRAP><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\"\nCOLOR=\"white\">Enable / Disable WebDAV</FONT></TD>\n          </TR>\n        </table>\n\n<P><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      
          // With no CLASS_NAME the name is obj.conf; with CLASS_NAME "x" it becomes x.obj.conf.
          String objfile;
          if ( classname == null ){
	    objfile = "obj.conf";
          }else{    
	    objfile = classname + ".obj.conf";
	  } 

	  // The checkbox sends value 1 only when checked; an unchecked box sends no global-dav-enabler
	  // parameter at all.
	  if (ConfObjUtil.isDAVConfigEnabled( sRoot, sinstance, true)) {

      out.write("\n<INPUT type=CHECKBOX name=global-dav-enabler value=1 checked TITLE=\"Select to enable WebDAV globally\"> <B>Enable WebDAV Globally</B>\n");
    
          } else {

      out.write("\n<INPUT type=CHECKBOX name=global-dav-enabler value=1 TITLE=\"Select to enable WebDAV globally\"> <B>Enable WebDAV globally</B>\n");
    
          } 

      out.write("\n</FONT>\n<br>\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Modification time of this instance's server.xml, returned with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
      out.write(">\n");
     
      String footerPage = "footer_help.jsp?token=" +  "webdavglobal"; 
    
      out.write("\n");
      // The footer include flushes first; if it leads to a forward, javax.servlet.forward.seen
      // stops the rest of the page.
      JspRuntimeLibrary.include(request, response, footerPage+"", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</form>\n\n</html>\n");
    } catch (Throwable t) {
      // Clears unsent buffered output before the error handling so no partial form precedes it.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      _jspx_releaseTags(_jspx_free, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Releases tags from t up through their parents until it reaches stop or null, ignoring failures
   * so each remaining tag is still released.
   */
  private static void _jspx_releaseTags(Tag t, Tag stop) {
    while (t != stop && t != null) {
      Tag n = t;
      t = t.getParent();
      try {
          n.release();
      } catch (Exception ex) {
      }
    }
  }

}
