/*
 * Renders the HTML control page for a server cluster, where users pick remote server instances and
 * start, stop or restart them, view their logs or transfer a configuration file. A request-scoped
 * ClusterInfoBean is loaded with the install root and the request's host and port, then lists the
 * servers and instances that become checkbox rows. The per-server mirror directories under each
 * local host instance are created and filled while those rows render. Client-side script reads the
 * resulting form layout and posts the chosen action to a cluster-control endpoint through hidden
 * fields.
 */
package _jsps;

import com.sun.web.admin.beans.ClusterInfoBean;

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

public class _clctrl_jsp extends HttpJspBase {

  /**
   * sRoot holds the install root read once in jspInit and prefixes every file path built here;
   * sInst is reassigned from the INSTANCE_NAME parameter on each request.
   */
  String sRoot, sInst;

/**
 * Runs once per servlet instance before any request, so sRoot is in place by the time _jspService
 * builds paths from it.
 */
public void jspInit() {
    getServletConfig().getServletContext();
        sRoot = System.getProperty ("com.sun.web.installRoot");
}

  /**
   * Static flag shared by all instances of this page so that _jspx_init runs at most once; the
   * check at the start of _jspService re-tests it under the lock.
   */
  private static boolean _jspx_inited = false;
  final public void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;

    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;

    Object page = null;
    Object config = null;
    JspWriter out = null;
    Object page30 = this;
    Object exception = null;


    try {

      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
          _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      // The page context is created with session support on, an 8192-byte buffer and autoflush on;
      // the out writer comes from it, which lets the catch block discard buffered output.
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // The page's script assumes the form lists, right after the RSTALL button, two inputs per
      // server: a checkbox and then a hidden url field. Server j's checkbox is therefore at
      // (2*j)+i, where i is one past RSTALL. For example, with RSTALL at element 6, server 0's
      // checkbox is at 7, its url field at 8, and server 1's checkbox at 9. CL_NSERVER bounds the
      // loop, and checkSelection counts the checked boxes into CL_NSELECT.
      out.write("<HTML>\n<HEAD>\n<TITLE>Cluster Database Management</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Cluster Servers Control</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction setSelection(mode) {\n   for (i=0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (var j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      document.CL_FORM.elements[(2*j)+i].checked = mode;\n   }\n}\n\nfunction checkSelection () {\n   document.CL_FORM.CL_NSELECT.value = 0;\n   for (i = 0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      if (document.CL_FORM.elements[(2*j)+i].checked) {\n         document.CL_FORM.CL_NSELECT.value++;\n      }\n   }\n   if (document.CL_FORM.CL_NSELECT.value > 0) {\n      return true;\n   }\n\n   alert(");

      out.print("\"You need to select a target server for operation!\"");

      out.write(");\n   return false;\n}\n\nfunction checkStatus()\n{\n   for (i = 0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      server_stat = (2*j)+i+1;\n      if (document.CL_FORM.elements[server_stat].value == \"\") {\n         document.CL_FORM.elements[server_stat].value = ");

      out.print("\"Checking\"");

      out.write(";\n      } else if (document.CL_FORM.elements[server_stat].value == ");

      out.print("\"Checking\"");

      // submitRequest refuses to post when no server is checked. Otherwise it copies method,
      // action and expected-reply text into the CL_REQ_* hidden fields and submits CL_FORM.
      out.write(") {\n         document.CL_FORM.elements[server_stat].value = \"\";\n      }\n   }\n\n   setTimeout('checkStatus()', 1000);\n}\n\nfunction submitRequest(method, action, expect)\n{\n   if (!checkSelection()) return false;\n\n   document.CL_FORM.CL_REQ_METHOD.value = method;\n   document.CL_FORM.CL_REQ_ACTION.value = action;\n   document.CL_FORM.CL_REQ_EXPECT.value = expect;\n\n   document.CL_FORM.submit();\n   return true;\n}\n\n</SCRIPT>\n</HEAD>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      // Looks up the bean in request scope and creates it only on a miss, storing it under
      // "clusterBean" so later code in the same request gets this instance. A missing class or any
      // other creation failure ends the page through the outer catch.
      ClusterInfoBean clusterBean = null;
      synchronized (request) {
        clusterBean = (ClusterInfoBean) pageContext.getAttribute("clusterBean", PageContext.REQUEST_SCOPE);
        if (clusterBean == null){
          try {
          clusterBean = (ClusterInfoBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ClusterInfoBean");
          } catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
              throw new ServletException(
                 " Cannot create bean of class " + "com.sun.web.admin.beans.ClusterInfoBean", exc);
          }
          pageContext.setAttribute("clusterBean", clusterBean, PageContext.REQUEST_SCOPE);
      }
      }
      out.write("\n\n<FORM NAME=CL_FORM METHOD=POST ACTION=/https-admserv/bin/clctrl></P>\n\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_METHOD\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_ACTION\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_EXPECT\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_NSELECT\"    VALUE=\"0\">\n<INPUT TYPE=HIDDEN NAME=\"CL_PRODUCT\"    VALUE=\"https\">\n\n\n<TABLE BORDER=\"0\" CELLSPACING=\"2\">\n<TR>\n<TD>\n<B>Check Servers To Control: </B>\n</TD>\n<TD>\n<INPUT TYPE=BUTTON NAME=\"CHKALL\"\n       VALUE=");

      out.print("\"Select All\"");

      out.write("\n       onClick='setSelection(true)' onKeyPress='setSelection(true)' TITLE=");

      out.print("\"Select All Servers\"");

      out.write("> \n</TD>\n<TD>\n         <INPUT TYPE=BUTTON NAME=\"RSTALL\"\n       VALUE=");

      out.print("\"Reset Selection\"");

      out.write("\n       onClick='setSelection(false)' onKeyPress='setSelection(false)' TITLE=");

      out.print("\"Reset Selection\"");

      out.write(">\n</TD>\n</TR>\n</TABLE>\n\n<TABLE WIDTH=100%%>\n<TR>\n\n");


// A negative result from init, or any exception it throws, is treated as an empty cluster
// database. The page writes an error pointing at cladd60 and returns early; the finally block
// still releases the page context.
String sName, sInstance = request.getParameter("INSTANCE_NAME");
try {
   if (clusterBean.init(sRoot, request.getServerName(),request.getServerPort(), sInstance, response.getWriter()) < 0) {
	   clusterBean.returnError("Cluster Database Empty", "../bin/cladd60" , response.getWriter());
	   return;
    }
 } catch (Exception e) {
		clusterBean.returnError("Cluster Database Empty", "../bin/cladd60" , response.getWriter());
		return;
 }
 sInst = request.getParameter("INSTANCE_NAME");
 String[] servers = clusterBean.getServers();
 int i, k;
 int numInst = 0;
 // For every server and each of its instances, a directory server/instance is created under
 // config/cluster of every local host instance, and the host's config content is copied into it.
 // Only after that are the instance's row cells written.
 for (k = 0; k < servers.length; k++) {
  sName = servers[k];
  String[] instance = clusterBean.getInstance(sName);
  String[] hostInstance = clusterBean.getHostInstance();
  for (i = 0; i < instance.length; i++) {
      for (int p =0; p < hostInstance.length; p++) {
	File f = new File(sRoot + "//"+hostInstance[p]+"//config//cluster//"+sName+"//"+instance[i]);
	f.mkdirs();

	//copy the content from the local instance
        clusterBean.copy(sRoot+"//"+hostInstance[p]+"//config", 
            sRoot+"//"+hostInstance[p]+"//config//cluster//"+sName+"//"+instance[i],
	    clusterBean.getContent(sRoot, hostInstance[p]), sName);
      }

      // Each instance gets a checkbox named server<n> followed by a hidden url<n>. This is the
      // pairing the client script's (2*j)+i indexing depends on.
      out.write("\n<TD>");
      out.write("\n<INPUT TYPE=CHECKBOX NAME=server");
      out.print(numInst);
      out.write(" VALUE=");
      out.print(instance[i]);
      out.write(" TITLE=");
      out.print("\"Select " + instance[i] + "\"");
      out.write(">\n</TD>\n<TD>\n<FONT FACE=");
      out.print("\"PrimaSans BT, Verdana, sans-serif\"");
      out.write(" SIZE=");
      out.print("\"3\"");
      out.write("><B>\n");
      out.print("   <A HREF=\"" + clusterBean.getProtocol(sName)+"://"+ sName + ":" + clusterBean.getPort(sName) + "/" + instance[i] + "/bin/index\" TARGET=\"_blank\" >" + instance[i] + "</A>");
      out.write("</B>\n<INPUT TYPE=HIDDEN NAME=url");
      // numInst is incremented only here, after the url field is named, so checkbox and url in one
      // row share the same index. For example, servers with 2 and 1 instances give
      // server0..server2, url0..url2 and a final count of 3.
      out.print(numInst++);
      out.write(" VALUE=");
      out.print("" + clusterBean.getProtocol(sName)+"://"+ sName + ":" + clusterBean.getPort(sName));
      out.write(">\n");
      out.write(" \n</FONT> </TD>\n");
  }
 }

      // The final instance count becomes CL_NSERVER, the upper bound of every loop in the client
      // script.
      out.write(" \n<INPUT TYPE=HIDDEN NAME=\"CL_NSERVER\" VALUE=\"");
      out.print(numInst);
      // CL_NVARS, CL_VAR0 and CL_VAR1 are placeholders that the Process functions fill with a
      // count and the names of extra form fields to forward. The log views send "num", and a
      // transfer sends CL_XFER_FROM and CL_XFER_FILE.
      out.write("\">\n<TD></TD><TD></TD><TD></TD></TR></TABLE>\n\n<HR>\n\n<INPUT TYPE=HIDDEN NAME=\"CL_NVARS\"      VALUE=\"0\">\n<INPUT TYPE=HIDDEN NAME=\"CL_VAR0\"       VALUE=");

      out.print("\"To-be-set-in-functions\"");

      out.write(">\n<INPUT TYPE=HIDDEN NAME=\"CL_VAR1\"       VALUE=");

      out.print("\"To-be-set-in-functions\"");

      // Each Process function passes three arguments to submitRequest: the HTTP method, the remote
      // path to call on the selected servers, and a pattern for the expected reply text. Start,
      // stop, restart and transfer ask for confirmation first; the log views do not.
      out.write(">\n\n<SCRIPT>\n\nfunction ProcessStart()\n{\n   if (confirm(");

      out.print("\"Are you sure to start selected remote servers?\"");

      out.write(")) {\n      submitRequest(");

      out.print("\"GET\"");

      out.write(", ");

      out.print("\"bin/start\"");

      out.write(", ");

      out.print("\"*Success*\"");

      out.write(");\n   }\n}\n\nfunction ProcessStop()\n{\n   if (confirm(");

      out.print("\"Are you sure to stop selected remote servers?\"");

      out.write(")) {\n      submitRequest(");

      out.print("\"GET\"");

      out.write(", ");

      out.print("\"bin/shutdown\"");

      out.write(", ");

      out.print("\"*Success*\"");

      out.write(");\n   }\n}\n\nfunction ProcessRestart()\n{\n   if (confirm(");

      out.print("\"Are you sure to restart selected remote servers?\"");

      out.write(")) {\n      submitRequest(");

      out.print("\"GET\"");

      out.write(", ");

      out.print("\"bin/restart\"");

      out.write(", ");

      out.print("\"*success*\"");

      out.write(");\n   }\n}\n\nfunction ProcessViewAccessLog()\n{\n   document.CL_FORM.CL_NVARS.value = \"1\";\n   document.CL_FORM.CL_VAR0.value  = ");

      out.print("\"num\"");

      out.write(";\n   submitRequest(");

      out.print("\"GET\"");

      out.write(", ");

      out.print("\"bin/viewacc?cluster=1\"");

      out.write(", ");

      out.print("\"END OF LOG*\"");

      out.write(");\n}\n\nfunction ProcessViewErrorLog()\n{\n   document.CL_FORM.CL_NVARS.value = \"1\";\n   document.CL_FORM.CL_VAR0.value  = ");

      out.print("\"num\"");

      out.write(";\n   submitRequest(");

      out.print("\"GET\"");

      out.write(", ");

      out.print("\"bin/viewerr?cluster=1\"");

      out.write(", ");

      out.print("\"END OF LOG*\"");

      out.write(");\n}\n\nfunction ProcessConfigTransfer()\n{\n   if (confirm(");

      out.print("\"All servers MUST have the EXACT configuration\\nin order for cluster file transfer to function\\nproperly, and you need to restart all receiving\\nservers after file transfer in order to pickup\\nthe new configured parameters' values!\\n\\nDo you still want to transfer configuration file\\nto the receiving servers?\"");

      out.write(")) {\n      document.CL_FORM.CL_NVARS.value = \"2\";\n      document.CL_FORM.CL_VAR0.value  = ");

      out.print("\"CL_XFER_FROM\"");

      out.write(";\n      document.CL_FORM.CL_VAR1.value  = ");

      out.print("\"CL_XFER_FILE\"");

      out.write(";\n      submitRequest(");

      out.print("\"POST\"");

      out.write(", ");

      out.print("\"admin/clxfer\"");

      out.write(", ");

      out.print("\"*transferred*\"");

      // changeProcess and processView dispatch on the selected option's value, so these literals
      // must match the OPTION values written further down.
      out.write(");\n   }\n}\n\nfunction changeProcess(select)\n{\n  var option=   select.options[select.selectedIndex].value;\n  if (option == ");

      out.print("\"Start\"");

      out.write(")\n    ProcessStart();\n  if (option == ");

      out.print("\"Stop\"");

      out.write(")\n    ProcessStop();\n  if (option == ");

      out.print("\"Restart\"");

      out.write(")\n    ProcessRestart();\n}\n\nfunction processView(select)\n{ \n  var option = select.options[select.selectedIndex].value;\n  if (option == ");

      out.print("\"viewAccess\"");

      out.write(")\n    ProcessViewAccessLog();\n  else if (option == ");

      out.print("\"viewError\"");

      out.write(")\n    ProcessViewErrorLog();\n}\n\n\n</SCRIPT>\n\n<TABLE BORDER=1 WIDTH=100%% CELLSPACING=\"2\">\n<TR>\n<TD ALIGN=CENTER>\n<SELECT NAME=\"ProcessChange\" TITLE=\"Select remote server status\">\n<OPTION VALUE=");

      out.print("\"Start\"");

      out.write(" selected> Start\n<OPTION VALUE=");

      out.print("\"Stop\"");

      out.write(" > Stop\n<OPTION VALUE=");

      out.print("\"Restart\"");

      out.write("> Restart\n</SELECT>\n<INPUT TYPE=BUTTON NAME=\"OK\" VALUE=");

      out.print("\"OK\"");

      out.write("\n       onClick='changeProcess(CL_FORM.ProcessChange)'  onKeyPress='changeProcess(CL_FORM.ProcessChange)' TITLE=");

      out.print("\"OK\"");

      out.write(">\n\n</TD>\n<TD> <FONT FACE=");

      out.print("\"PrimaSans BT, Verdana, sans-serif\"");

      out.write(" SIZE=");

      out.print("\"3\"");

      out.write(">Remote Servers \n</FONT></TD>\n</TR>\n\n<TR>\n<TD ALIGN=CENTER>\n<SELECT NAME = \"viewChange\" TITLE=\"Select Log\">\n<OPTION VALUE=");

      out.print("\"viewAccess\"");

      out.write(" SELECTED> View Access\n<OPTION VALUE=");

      out.print("\"viewError\"");

      out.write(" > View Error\n</SELECT>\n<INPUT TYPE=BUTTON NAME=\"OK\" VALUE=");

      out.print("\"OK\"");

      out.write("\n       onClick='processView(CL_FORM.viewChange)'  onKeyPress='processView(CL_FORM.viewChange)' TITLE=");

      out.print("\"OK\"");

      out.write(">\n</FONT> </TD>\n<TD> <FONT FACE=");

      out.print("\"PrimaSans BT, Verdana, sans-serif\"");

      out.write(" SIZE=");

      out.print("\"3\"");

      out.write("> log records of last</FONT>\n<INPUT TYPE=TEXT NAME=\"num\" VALUE=\"20\" SIZE=3 TITLE=\"Enter how many number of last log record lines need to be viewed\"> \n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">lines\n</FONT> </TD>\n\n</TR>\n\n<TR>\n<TD ALIGN=CENTER> \n<INPUT TYPE=BUTTON NAME=\"TRANSFER\"\n       onClick='ProcessConfigTransfer()' onKeyPress='ProcessConfigTransfer()'\n       VALUE=\"Transfer\" TITLE=\"Transfer\">\n</TD>\n<TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">configuration file </FONT><SELECT NAME=\"CL_XFER_FILE\" TITLE=\"Select a configuration file that needs to be transferred from a server\">\n");
 // The configuration directory comes from the instanceName parameter only when isUnderRoot accepts
 // it; otherwise the first host instance is used. That fallback needs at least one host instance.
 String[] hostInstance = clusterBean.getHostInstance();
 String name = request.getParameter("instanceName");
 if ( name == null || !isUnderRoot(name)) name = hostInstance[0];
      File newDir = new File(sRoot+"/"+name+"/config");
      // File.list() returns null when the path is not a readable directory, so this loop expects
      // name/config to exist under the install root.
      String files[] = newDir.list();
      for (i=0; i < files.length; i++) {
	File f2 = new File(sRoot+"/"+name+"/config/"+files[i]);
        // Subdirectories and any name containing "clfilter" or ".dtd" are left out of the list of
        // transferable files.
        if (f2.isDirectory() || files[i].indexOf("clfilter")!=-1 ||
            files[i].indexOf(".dtd") != -1) continue;

      out.write("\n<OPTION VALUE=");
      out.print("\"" + files[i] + "\"");
      out.write("> ");
      out.print(files[i]);
      out.write(" \n");
      }
      out.write(" \n</SELECT> <FONT FACE=");
      out.print("\"PrimaSans BT, Verdana, sans-serif\"");
      out.write(">from </FONT><SELECT NAME=\"CL_XFER_FROM\" TITLE=\"Select a server instance from which the configuration file will be transferred\">\n");
 for (i=0; i < hostInstance.length; i++) {
      if (name.equals(hostInstance[i]))  { 
      out.write(" \n<OPTION VALUE=");
      out.print("\"" + request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/" + hostInstance[i] + "\"");
      out.write(" SELECTED> ");
      out.print(hostInstance [i]);
      out.write("\n");
      } else {
      out.write("\n<OPTION VALUE=");
      out.print("\"" + request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/" + hostInstance[i] + "\"");
      out.write(" > ");
      out.print(hostInstance[i]);
      out.write("\n\n");
      }
}

      out.write("\n</SELECT>\n</TD>\n</TR>\n\n</TABLE>\n");
      out.write("<br><br>\n\n<center><table border=0 width=100%%><tr>\n<td width=34%% align=center><input type=reset value=\" Reset \" TITLE=\"Reset\"></td>\n<td width=33% align=center><input type=button value=");
      out.print("\"  Help  \"");
      out.write(" TITLE=\"Get help in new window\" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!clctrl';} else {  window.open('/https-admserv/admin/tutor?clctrl', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!clctrl';} else {  window.open('/https-admserv/admin/tutor?clctrl', 'infowin_https', 'resizable=1,width=500,height=500');}\"></td>\n</tr>\n</table>\n\n</FORM>\n</HTML>\n\n");
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Called with two nulls, the release routine returns at once; the page context is always
      // returned to the factory, including after the early returns above.
      _jspx_releaseTags( null, null);
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Returns true only when sRoot/name/config, once canonicalized, begins with the canonical
   * install root plus a trailing separator. For example, a name of "../other" canonicalizes
   * outside the root and yields false. The added separator stops a sibling such as root2 from
   * matching root as a prefix. Canonicalization can throw IOException, which ends the page through
   * the outer catch.
   */
  private boolean isUnderRoot(String name) throws IOException {
    String base = new File(sRoot + "/").getCanonicalPath();
    if (!base.endsWith(File.separator)) base += File.separator;
    String dir = new File(sRoot + "/" + name + "/config").getCanonicalPath();
    return dir.startsWith(base);
  }

  /**
   * Releases tag and then each parent in turn until it reaches stop or null. Exceptions from
   * release are ignored so that the rest of the chain is still released.
   */
  private static void _jspx_releaseTags(Tag tag, Tag stop) {
    if (tag == stop || tag == null) return;
    Tag t = tag;
    tag = tag.getParent();
    try {
      t.release();
    } catch( Exception ignored ) {}
    _jspx_releaseTags(tag, stop);
  }


}
