/*
 * Renders the page for removing servers from a cluster database. Like the modify page, it loads a
 * request-scoped ClusterInfoBean from the install root and the INSTANCE_NAME parameter, and shows
 * the bean's error page if that fails. It lists every server as a checkbox, with Select All and
 * Reset Selection buttons driven by inline script. The form posts to clusteradd with requestType
 * REMOVE.
 */
package _jsps;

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

public class _clrem_jsp extends HttpJspBase {

    /**
     * Install root from a system property, set in jspInit and read by every request.
     */
    String sRoot;

    public void jspInit() {
	ServletConfig sc = getServletConfig();
	ServletContext context = sc.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

  /**
   * Static flag guarding the one-time _jspx_init call in _jspService.
   */
  private static boolean _jspx_inited = false;



  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    
    Tag _activeTag = null;
  
  
    try {
      // The unlocked test avoids locking after the first request; the locked test keeps a waiting
      // thread from repeating the init.
      if (_jspx_inited == false) {
          synchronized (this) {
	      if (_jspx_inited == false) {
		  _jspx_init();
		  _jspx_inited = true;
              }
          }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The 8192-byte buffer behind out lets the catch block discard output written before a
      // failure.
      pageContext = factory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Both script functions find the RSTALL button and treat the next CL_NSERVER form elements
      // as the server checkboxes, so those checkboxes must directly follow RSTALL in the form. For
      // example, with RSTALL at index 1 and CL_NSERVER 3, elements 2, 3 and 4 are toggled or
      // tested.
      out.write("<HTML>\n<HEAD>\n<TITLE>Cluster Database Management</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Remove Servers From Cluster Database</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<SCRIPT>\n\nfunction setSelection(mode)\n{\n   for (i = 0; i < document.CLREM_FORM.elements.length; i++) {\n      if (document.CLREM_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j = 0; j < document.CLREM_FORM.CL_NSERVER.value; j++) {\n      document.CLREM_FORM.elements[j+i].checked = mode;\n   }\n}\n\nfunction submitRequest()\n{\n   for (i = 0; i < document.CLREM_FORM.elements.length; i++) {\n      if (document.CLREM_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j=0; j < document.CLREM_FORM.CL_NSERVER.value; j++) {\n      if (document.CLREM_FORM.elements[j+i].checked) {\n         return true;\n      }\n   }\n\n   alert(\"You need to select a target server for operation!\");\n   return false;\n}\n\n</SCRIPT>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<FORM NAME=CLREM_FORM METHOD=\"POST\" ACTION=clusteradd onSubmit='return submitRequest()'>\n\n<PRE>\n\n<B>Check Servers To Be Removed: </B><INPUT TYPE=BUTTON\n       NAME=CHKALL\n       VALUE=\"Select All\"\n       TITLE=\"Select all servers\"\t\n       onClick='setSelection(true)'> <INPUT\n       TYPE=BUTTON\n       NAME=RSTALL\n       VALUE=\"Reset Selection\"\n       Title=\"Reset selection\"\n       onClick='setSelection(false)'>\n</PRE>\n");
      out.write("\n\n");

  com.sun.web.admin.beans.ClusterInfoBean clusterBean = null;
  // Lookup and store happen under the request lock so one bean serves the request. A missing bean
  // class surfaces through the outer catch as an InstantiationException.
  synchronized (request) {
    clusterBean = (com.sun.web.admin.beans.ClusterInfoBean) pageContext.getAttribute("clusterBean", PageContext.REQUEST_SCOPE);
    if (clusterBean == null){
      try {
        clusterBean = (com.sun.web.admin.beans.ClusterInfoBean)  java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ClusterInfoBean");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ClusterInfoBean", exc);
      }
      pageContext.setAttribute("clusterBean", clusterBean, PageContext.REQUEST_SCOPE);
    }
  }
  out.write("\n");


     String CLFILE = request.getParameter("INSTANCE_NAME");

    try {
         // Any rejected name, negative init status or exception from init produces the bean's
         // error page and returns before any checkbox is written.
         if (!isSingleName(CLFILE)) {
           clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
           return;
         }

         int status = clusterBean.init(sRoot, request.getServerName(),request.getServerPort(),CLFILE, response.getWriter());
         if(status < 0) {

           clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
           return;
         }

    }catch(Exception e) {
        clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
        return;
    }

    String[] servers = clusterBean.getServers();
    // Each checkbox is named by the server's slave id and carries the server name as its value, so
    // each checked server is posted as its own id and name pair.
    for (int i = 0; i < servers.length; i++) {
      out.write("\n<INPUT TYPE=CHECKBOX NAME=");
      out.print(clusterBean.getSlaveId(servers[i]));
      out.write(" VALUE=");
      out.print(servers[i]);
      out.write(" TITLE=\"Select ");
      out.print(servers[i]);
      out.write(" to remove\"> ");
      out.print(servers[i]);
      out.write("\n");
    }
      // CL_NSERVER is the loop bound for setSelection and submitRequest, e.g. "4" for four
      // checkboxes.
      out.write("\n<PRE></PRE>\n <INPUT TYPE=HIDDEN NAME=CL_NSERVER VALUE=\"");
      out.print(servers.length);
      out.write("\">\n <INPUT TYPE=HIDDEN NAME=\"requestType\" VALUE=\"REMOVE\" >\n<br>\n");
      // If the footer include leaves forward.seen set to "true", the method returns without
      // closing the form.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?" + "token=clrem"  + "", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      out.write("\n</form>\n<SCRIPT language=JavaScript>\n</SCRIPT>\n\n");
    } catch (Throwable t) {
      // Output not yet flushed is cleared before handlePageException reports the error, or a
      // ServletException is thrown when no page context exists.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      _jspx_releaseTags(_activeTag, null);
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  /**
   * True only for a name with no directory part: no slash or backslash, not "." or "..", and equal
   * to File.getName() of itself. For example, "db1" passes and "x/db1" fails. A null name also
   * returns true.
   */
  private static boolean isSingleName(String name) {
    if (name == null) return true;
    return name.equals(new java.io.File(name).getName())
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && !name.equals(".") && !name.equals("..");
  }

  /**
   * Releases tags from activeTag upward until kill or null, ignoring any exception a release
   * throws.
   */
  private static void _jspx_releaseTags(Tag activeTag, Tag kill) {
    while (activeTag != kill && activeTag != null) {
      Tag t = activeTag;
      activeTag = activeTag.getParent();
      try { t.release(); } catch (Exception ex) { }
    }
  }
}
