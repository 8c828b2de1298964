/*
 * Renders the WebDAV ACL setup page for one DAV collection. A request-scoped AclBean is reused or
 * created, initialized with the install root, instance and class name, and asked for the virtual
 * server's ACL files. When there are files, it renders a form posting to /<instance>/bin/aclinput
 * with a file selector and two submit buttons. Each button pairs a fixed, slash-terminated URI
 * prefix with a suffix the user types. With no files, only a configuration hint is shown, and both
 * cases end with a cookie-setting script.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;

import java.beans.Beans;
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

/**
 * WebDAV ACL setup page for a DAV collection.
 */

public class _davacl_jsp extends HttpJspBase {

  /**
   * Install root set once by jspInit and passed to aclbean.init on every request.
   */
  String sRoot;

  public void jspInit() {
    getServletConfig().getServletContext();
     sRoot = System.getProperty("com.sun.web.installRoot");
  }

  /**
   * The init flag is shared by all instances, and _jspx_init does nothing, so the flag only
   * records the call.
   */
  private static boolean _jspx_inited = false;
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
    Tag _jspx_th_i18n_translation_0 = null;


    try {
      // The second check inside the lock keeps _jspx_init to one run when first requests arrive
      // concurrently.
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
      // The arguments are: no error-page URL, a session is needed, an 8192-byte buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<HTML>\n\n");
      out.write("\n"); 
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

          out.write("          \n");
          out.write("          \n");

          // Create a JavaBean with the request scope.

          Object   _jspx_castFromExpression_temp_9 = null;
          AclBean aclbean = null;
          boolean _jspx_enclosedByTag_7 = false;

          // Locking on the request means code sharing this request sees one bean. A bean stored
          // earlier under "aclbean" in request scope is reused. Otherwise a new one is
          // instantiated with this page's class loader and stored for later users of the same
          // request.
          synchronized (request) {
            aclbean = (AclBean )
		pageContext.getAttribute("aclbean",PageContext.REQUEST_SCOPE);

	    if (aclbean == null){
            _jspx_enclosedByTag_7 = true;
            try {
                 aclbean = (AclBean )
                      Beans.instantiate(this.getClass().getClassLoader(),
                         "com.sun.web.admin.beans.AclBean");
            } catch (ClassNotFoundException exc) {
                 // Both failure paths throw out of the block into the outer catch, which hands
                 // them to the page context.
                 throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                 throw new ServletException
                    (" Cannot create bean of class com.sun.web.admin.beans.AclBean", exc);
            }
            pageContext.setAttribute("aclbean", aclbean, PageContext.REQUEST_SCOPE);
            }
          }
          out.write("\n\n");


 // VS_ID takes precedence, and aclVSID is used only when VS_ID is absent.
 String vsid = request.getParameter("VS_ID");
 if (vsid == null) {
 	vsid = request.getParameter("aclVSID");
 }
 String instanceName = request.getParameter("INSTANCE_NAME");
 String classname = request.getParameter("CLASS_NAME");
 // aclURI and aclSrcURI must both be present, because endsWith is called on them directly. Each
 // gets a trailing slash, so "/dav" becomes "/dav/" and "/dav/" is left as is.
 String uri = request.getParameter("aclURI");
 String sourceuri = request.getParameter("aclSrcURI");
 String returnURI = "davedit.jsp" + "?VS_ID=" + vsid;
 if (! uri.endsWith("/")) {
 	uri = uri + "/";
 }
 if (! sourceuri.endsWith("/")) {
 	sourceuri = sourceuri + "/";
 }

        // init must be called before getVSAclFiles, because it gives the bean the install root,
        // instance and class name.
        aclbean.init(sRoot, instanceName, classname);

        String[] vsAclFiles =  aclbean.getVSAclFiles(vsid);


 

          out.write("\n\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<table BORDER=0 CELLSPACING=0 CELLPADDING=5 WIDTH=\"100%\" BGCOLOR=\"#9999CC\" >\n\t<tr>\n    \t    <td NOWRAP><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\"><font size=3>WebDAV ACL Setup for URI='");
          out.print(escapeHtml(uri));
          out.write("' Source-URI='");
          out.print(escapeHtml(sourceuri));
          out.write("'</font></font></font></b></td>\n\t</tr>\n\t</table>\n");
 // The bean must return a non-null array. An empty one selects the configuration hint instead of
 // the form.
 if (vsAclFiles.length != 0) { 
          // The action path is built from the instance name, so the post goes to that instance's
          // aclinput handler.
          out.write("\n    <form name=\"acleditor\" action=\"/");
          out.print(escapeHtml(instanceName));
          out.write("/bin/aclinput\" target=\"_self\" method=\"POST\">\n    <input type=\"hidden\" name=\"resource_type\" value=\"None\">\n    <br><b>Select ACL File: </b>\n    <SELECT name=\"aclfile\" TITLE=\"Select ACL file\">\n    <OPTION value=\"");
          // The first file is written before the loop, and the loop starts at index 1, so each
          // file appears exactly once.
          out.print(vsAclFiles[0]);
          out.write("\" SELECTED>");
          out.print(vsAclFiles[0]);
          out.write("\n");
for (int i=1 ; i < vsAclFiles.length ; i++) {
          out.write("\n           <OPTION value=\"");
          out.print(vsAclFiles[i]);
          out.write("\" SELECTED>");
          out.print(vsAclFiles[i]);
          out.write("\n");

}
          // Each hidden part1 field carries the slash-terminated prefix, and the visible part2 box
          // takes the rest. For example, "/dav/" plus "docs" forms "/dav/docs". Only the name of
          // the button actually pressed is submitted, which tells the two pairs apart.
          out.write("\n    </SELECT>\n    <p><p>\n    <input type=\"submit\" name=\"button1\" TITLE=\"Create/Edit Access Control for URI\" value=\"Create/Edit Access Control for URI\">\n    <input type=\"hidden\" name=\"uri_part1\" value=\"");
          out.print(escapeHtml(uri));
          out.write("\">\n    ");
          out.print(escapeHtml(uri));
          out.write("<input type=\"text\" TITLE=\"Enter URI for which access control needs to be created/modified\" name=\"uri_part2\" value=\"\" size=\"40\">\n    <p>\n    <p>\n    <input type=\"submit\" name=\"button2\" TITLE=\"Create/Edit Access Control for a source URI\" value=\"Create/Edit Access Control for a source URI\">\n    <input type=\"hidden\" name=\"sourceuri_part1\" value=\"");
          out.print(escapeHtml(sourceuri));
          out.write("\">\n    ");
          out.print(escapeHtml(sourceuri));
          out.write("<input type=\"text\" TITLE=\"Enter source URI for which access control needs to be created/modified\" name=\"sourceuri_part2\" value=\"\" size=\"40\">\n    <p>\n    <p>\n    <input type=\"button\" name=\"help\" TITLE = \"Get Help\" value = \"  Help  \" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!DAVACLCREATE';} else {  window.open('/https-admserv/admin/tutor?DAVACLCREATE', 'infowin_https', 'resizable=1,width=500,height=500');}\">\n    </form>\n");
} else { 
          out.write("\nThis virtual server has no ACL files associated with it. Please configure\nan ACL file using the Settings link on the Preferences tab.\n");
} 
          // Sets an adminReferer cookie holding the current URL, scoped to /<instance>/, with the
          // instance escaped for the JavaScript string.
          out.write("\n<script language=\"JavaScript\">\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
          out.print(escapeJs(instanceName));
          out.write("/';\n</script>\n</HTML>\n");
    } catch (Throwable t) {
      // Clears buffered output before error handling. Without a page context, the failure is
      // wrapped in a ServletException.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // The tag variable stays null in this page, so the work here is returning the page context
      // to the factory.
      _jspx_releaseTags(_jspx_th_i18n_translation_0, null);
      if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  /**
   * Releases each tag from t up through its parents until parent or null, ignoring any single
   * tag's release errors.
   */
  private static void _jspx_releaseTags(Tag t, Tag parent) {
     while(t != parent && t != null) {
        Tag next = t.getParent();
        try { t.release();} catch(Exception e) {}
        t = next;
     }
  }

  // Escapes a request value written into HTML text or an attribute
  private static String escapeHtml(String s) {
     // Returns null for null input. Otherwise it replaces the five markup characters, so it's
     // becomes it&#39;s.
     if (s == null) return null;
     StringBuffer sb = new StringBuffer(s.length());
     for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
           case '<': sb.append("&lt;"); break;
           case '>': sb.append("&gt;"); break;
           case '&': sb.append("&amp;"); break;
           case '"': sb.append("&quot;"); break;
           case '\'': sb.append("&#39;"); break;
           default: sb.append(c);
        }
     }
     return sb.toString();
  }

  // Escapes a request value written into a quoted JavaScript string
  private static String escapeJs(String s) {
     if (s == null) return null;
     StringBuffer sb = new StringBuffer(s.length());
     for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
           case '\\': sb.append("\\\\"); break;
           case '\'': sb.append("\\'"); break;
           case '"': sb.append("\\\""); break;
           case '<': sb.append("\\u003c"); break;
           case '>': sb.append("\\u003e"); break;
           case '\n': sb.append("\\n"); break;
           case '\r': sb.append("\\r"); break;
           default: sb.append(c);
        }
     }
     return sb.toString();
  }
 }
