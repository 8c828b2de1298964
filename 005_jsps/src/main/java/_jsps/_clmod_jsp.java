/*
 * Renders the page for changing one cluster server's admin settings. jspInit reads the install
 * root once. _jspService sets up the page context, reuses or creates a request-scoped
 * ClusterInfoBean and loads it with that root, the host, the port and the INSTANCE_NAME parameter.
 * It then writes one radio button per server plus protocol, host and port fields, and the form
 * posts to clusteradd with requestType MODIFY. Any failure while loading the bean ends the request
 * with the bean's error page. The page context is returned to the factory in finally.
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

public class _clmod_jsp extends HttpJspBase {

    /**
     * Install root read once in jspInit and passed to the bean's init on each request; it is null
     * if the system property is unset.
     */
    String sRoot;

    /**
     * Runs once before any request is served, so every request uses the same install root.
     */
    public void jspInit() {
	ServletConfig sc = getServletConfig();
	ServletContext context = sc.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

  /**
   * Static flag for the one-time call to _jspx_init at the top of _jspService.
   */
  private static boolean _jspx_inited = false;



  /**
   * Empty one-time initialisation step, called from the guarded block in _jspService.
   */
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
      // The outer test skips locking once the flag is set; the inner test stops a thread that
      // waited on the lock from running _jspx_init a second time.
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
      // No error page, session use on, an 8192-byte buffer with autoflush; because out writes into
      // this buffer, the catch block can still discard partial output.
      pageContext = factory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<HTML>\n<HEAD>\n<TITLE>Cluster Database Management</TITLE>\n</HEAD>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

  com.sun.web.admin.beans.ClusterInfoBean clusterBean = null;
  // The request lock is held across lookup and store, so the request scope ends up with one bean.
  // A ClassNotFoundException is rethrown as InstantiationException, which the outer catch hands to
  // handlePageException like any other error.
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
  out.write(" \n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Modify Server Settings In Cluster Database</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\n\nfunction returnError(message)  {\n        alert(message);\n}\n\nfunction submitRequest()\n{\n   for (i = 0; i < document.CLMOD_FORM.elements.length; i++) {\n      if (document.CLMOD_FORM.elements[i].name == \"slaveId\" && document.CLMOD_FORM.elements[i].checked)\n         return true;\n   }\n\n   alert(\"You need to select a target server for operation!\");\n   return false;\n}\n\nfunction setAdminURL(form, protocol, rhost, port)\n{\n   if (protocol == \"http\") {\n      form.protocol[0].checked = true;\n   } else {\n      form.protocol[1].checked = true;\n   }\n   form.rhost.value = rhost;\n   form.port.value = port;\n}\n\n</SCRIPT>\n\n<FORM NAME=CLMOD_FORM METHOD=\"POST\" ACTION=clusteradd onSubmit='return submitRequest()'>\n\n<PRE>\n<B>Check Servers To Be Modified: </B>\n</PRE>\n\n");


     // INSTANCE_NAME names the cluster database and must pass isSingleName before it reaches the
     // bean.
     String CLFILE = request.getParameter("INSTANCE_NAME");

    try {
         // A rejected name, a negative status from init and any exception from init all give the
         // same error page through the bean and stop before the server list is written.
         if (!isSingleName(CLFILE)) {
           clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
           return;
         }

         int status = clusterBean.init(sRoot, request.getServerName(),request.getServerPort(),CLFILE,  response.getWriter());

         if(status < 0) {

           clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
           return;
         }

    }catch(Exception e) {
        clusterBean.returnError("Cluster Database Empty", "../bin/cladd60", response.getWriter());
        return;
    }

    // Each server becomes a radio button named slaveId whose value is its slave id. Clicking it
    // calls setAdminURL to copy that server's protocol, name and port into the fields below. For
    // example, protocol https and port 8888 check the second protocol radio and set port to 8888.
    String[] servers = clusterBean.getServers();
    for (int i = 0; i < servers.length; i++) {
      out.write("\n<INPUT TYPE=RADIO NAME=\"slaveId\" VALUE=");
      out.print(clusterBean.getSlaveId(servers[i]));
      out.write(" TITLE=\"Choose ");
      out.print(servers[i]);
      out.write(" to modify\"\n      onClick='if (this.checked) setAdminURL(document.CLMOD_FORM, \"");
      out.print(clusterBean.getProtocol(servers[i]));
      out.write("\", \"");
      out.print(servers[i]);
      out.write("\", \"");
      out.print(clusterBean.getPort(servers[i]));
      out.write("\")'>  ");
      out.print(servers[i]);
      out.write("\n");
    }
      // CL_NSERVER holds the number of listed servers, e.g. 3 for three radios, and is posted with
      // requestType MODIFY to clusteradd.
      out.write("\n<INPUT TYPE=HIDDEN NAME=CL_NSERVER VALUE=\"");
      out.print(servers.length);
      out.write("\" >\n<INPUT TYPE=HIDDEN NAME=requestType VALUE=\"MODIFY\">\n\n<HR>\n\n<table border=0>\n\n<tr>\n<td align=\"right\" nowrap>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<b>Admin Server Protocol: </b>\n</FONT>\n</td>\n<td>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=radio name=protocol value=http CHECKED TITLE=\"Choose HTTP protocol\"> http <INPUT type=radio name=protocol value=https TITLE=\"Choose HTTPS protocol\"> https </FONT></td>\n</tr>\n\n<tr>\n<td align=\"right\" nowrap>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Server Hostname:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"text\" name=\"rhost\" value=\"\" size=20 TITLE=\"Edit server host name\"></FONT></td>\n</tr>\n\n<tr>\n<td align=\"right\" nowrap>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Server Port:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"text\" name=\"port\" value=\"\" size=20 TITLE=\"Edit server port number\"></FONT></td>\n</tr>\n\n</table>\n<br>\n");
      // The footer is included with token=clmod. If the request then carries the forward.seen
      // attribute as "true", rendering stops here and the closing form tag is not written.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?" + "token=clmod"  + "", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      out.write("\n</form>\n<SCRIPT language=JavaScript>\n</SCRIPT>\n\n");
    } catch (Throwable t) {
      // Buffered, unflushed output is dropped before the error is reported. Without a page
      // context, the error is wrapped in a ServletException instead.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Runs whether or not rendering failed, so tags are released and the page context goes back
      // to the factory.
      _jspx_releaseTags(_activeTag, null);
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  /**
   * Accepts a name only if it has no path part. It must equal its own File.getName(), contain no
   * slash or backslash, and not be "." or "..". For example, "db1" passes, while "../db1" and
   * "a/b" fail. A null name returns true and reaches init unchanged.
   */
  private static boolean isSingleName(String name) {
    if (name == null) return true;
    return name.equals(new java.io.File(name).getName())
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && !name.equals(".") && !name.equals("..");
  }

  /**
   * Walks from activeTag up through getParent, releasing each tag until kill or null; an exception
   * from one release is ignored so the rest still run.
   */
  private static void _jspx_releaseTags(Tag activeTag, Tag kill) {
    while (activeTag != kill && activeTag != null) {
      Tag t = activeTag;
      activeTag = activeTag.getParent();
      try { t.release(); } catch (Exception ex) { }
    }
  }
}
