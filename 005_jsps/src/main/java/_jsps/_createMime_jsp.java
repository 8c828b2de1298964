/*
 * Serves the MIME editing page for one server instance. It checks that the INSTANCE_NAME parameter
 * resolves inside the install root, then fetches or creates a MimeBean kept in the session under
 * "mime_create". It initializes that bean with the root, the instance and CLASS_NAME, and renders
 * a form listing the bean's MIME types. jspInit runs before requests and sets sRoot, which every
 * later check depends on. Output goes through the page context's buffered writer and a shared help
 * footer is included before the form closes; on any throwable the buffer is cleared and page
 * exception handling takes over.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.MimeBean;

import java.beans.Beans;
import java.io.File;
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

public class _createMime_jsp extends HttpJspBase {


    /**
     * Install root read in jspInit from the com.sun.web.installRoot system property; null when the
     * property is unset, which isUnderRoot then treats as the current directory.
     */
    String sRoot;

    public void jspInit() {
        ServletContext sc = getServletConfig().getServletContext();
            sRoot = System.getProperty("com.sun.web.installRoot");
    }
        
  /**
   * Set after the first request runs _jspx_init, so later requests skip the locked block.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Tag _jspx_parent = null;

    try {
      if (!_jspx_inited) {
        synchronized (this) {
          // Checked again inside the lock so a thread that waited on it does not run _jspx_init a
          // second time.
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a page context that joins the session, with an 8192-byte autoflushing buffer and
      // no error page; the session it supplies is the one locked below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;



      out.write("<HTML>\n<HEAD>\n<TITLE>Edit MIME File </TITLE>\n</HEAD>\n\n<SCRIPT language = \"Javascript\" >\n\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\nvar commachar = \",\";\n\nfunction validate()\n{\n\n if (isWhitespace(document.createMime.file.value))\n {\n   alert(\"Id/File cannot be blank or Id should not contain any character like ,...\"); \n   return false;\n }\n else\n     return true;\n return  false;\n}\n\n// Check whether string s is empty.\n\nfunction isEmpty(s)\n{   return ((s == null) || (s.length == 0))\n}\n\nfunction isComma(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\n\n// Returns true if string s is empty or \n// whitespace characters only.\n\nfunction isWhitespace (s)\n{   var i;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {   \n        // Check that current character isn't whitespace.\n        var c = s.charAt(i);\n\n        if (whitespace.indexOf(c) == -1) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\n</SCRIPT>\n\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");
String sinstance= request.getParameter("INSTANCE_NAME");
      // Validated before the bean is touched, so a name such as "../x" raises a ServletException
      // and the buffered head is discarded by the catch; a missing parameter passes.
      if (!isUnderRoot(sRoot, sinstance))
        throw new ServletException("Invalid instance name");
      out.write("\n");
String classname= request.getParameter("CLASS_NAME");
      out.write("\n");

	// Locking the session keeps two concurrent requests from one session from each creating and
	// storing a bean; later requests reuse the stored one.
	MimeBean mimebean;
	int mimebean_create = 0;
	// Attempt to synchronize on the session object.
  	synchronized (session) {
  	    // Attempt to retrieve existing bean from
  	    // the HttpSession.
  	    mimebean = (MimeBean) 
            pageContext.getAttribute("mime_create",
            pageContext.SESSION_SCOPE);
  	    // Did attempt to retrieve bean from
  	    // HttpSession fail?
  	    if (mimebean == null) {
  	        // Set mimebean_create flag to true.
  	        mimebean_create = 1;
  	        // Instantiate a new bean object of
  	        // class com.sun.web.admin.beans.MimeBean
          	try {
          	    mimebean = (MimeBean) Beans.instantiate (this.getClass().getClassLoader(), "com.sun.web.admin.beans.MimeBean");
           		 
          	} catch (ClassNotFoundException exc) {
          	    // A missing class becomes an InstantiationException, which the outer catch hands
          	    // to handlePageException like any other throwable.
          	    throw new InstantiationException(exc.getMessage());
          	} catch (Exception exc) {
          	    throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.MimeBean", exc);
          	}
  	        // Now that the bean object has been created,
  	        // set its value to session scope under the
  	        // name "mime_create".
  	        pageContext.setAttribute("mime_create",
  	            mimebean, pageContext.SESSION_SCOPE);
  	    }
      }


      out.write("\n\n");

    
	// Runs on every request, not only when the bean was created, so a reused session bean is
	// pointed at the current instance and class name before getAllMimeTypes reads from it.
	mimebean.init(sRoot, sinstance, classname);    


      out.write("\n");
// The first entry is printed as the selected option below, so at least one type is expected here.
String[] mimearr = mimebean.getAllMimeTypes();
      out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit MIME File </B></FONT></TD>\n  </TR>\n</TABLE>\n</FONT>\n<P>\n\n<form name=createMime method=POST action=createmime>\n\n<TABLE>\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nOption\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nMIME File\n</B></CENTER></font></tH>\n</tr>\n<tr scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select 'Add' to add a new MIME type\">\n<option value=\"add\" selected> Add\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"name\" SIZE=\"40\" VALUE=\"\" TITLE=\"Enter a new MIME type\">\n</FONT></td>\n</tr>\n\n<tr scope=\"row\">\n<TD  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Choose the action to be applied on a MIME type\">\n");
      // Delete is offered only when more than one type exists; with exactly one, the list holds
      // only Edit.
      if ( mimearr.length > 1) {
      out.write("\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n");
} else {
      out.write("\n<option value=\"edit\" selected> Edit\n");
}
      out.write("\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"name\" TITLE=\"Select the MIME type\">\n<OPTION VALUE=\"");
      out.print( mimearr[0]);
      out.write("\" SELECTED>");
      out.print( mimearr[0]);
      out.write("\n");
// Starts at 1 because entry 0 was already written above as the selected option; the rest are
// unselected.
for (int i=1; i< mimearr.length; i++) {
      out.write("\n<OPTION VALUE=\"");
      out.print( mimearr[i]);
      out.write("\">");
      out.print( mimearr[i]);
      out.write("\n");
}
      out.write("\n</SELECT>\n</FONT></td>\n</tr>\n</TABLE>\n\n<P>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // The hidden field carries the time AdminConfig reports for the instance's server.xml, found
      // from the same root and instance that passed the path check.
      out.print( AdminConfig.getXmlLastModified (sRoot, "server.xml", sinstance));
      out.write("\n");
String footerStr = "footer_help.jsp?token=createMime";
      out.write("\n\n");
      // Flushes the buffered output first, then writes the help footer for the createMime token
      // into the same stream.
      JspRuntimeLibrary.include(request, response, footerStr + "", out, true);
      // When this request attribute is "true" after the include, the closing form and body tags
      // are not written.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</form>\n</body>\n</html>\n");
    } catch (Throwable t) {
      // Drops any partial output so error handling starts from an empty body; with no page context
      // yet, the throwable is wrapped and rethrown instead.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Runs on success, early return and error alike, so the page context goes back to the
      // factory whenever one was obtained.
      _jspx_releaseTags(_jspx_parent, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  // Checks that the instance folder resolves inside the install root.
  private static boolean isUnderRoot(String root, String name) throws IOException {
    // A missing instance name counts as inside the root.
    if (name == null) return true;
    String basePath = (root == null ? new File("") : new File(root)).getCanonicalPath();
    // Canonical paths collapse ".." and resolve links; with root /opt/web, name "https-a" gives
    // /opt/web/https-a and passes, while "../etc" gives /opt/etc and fails.
    String childPath = new File(root, name).getCanonicalPath();
    if (childPath.equals(basePath)) return true;
    // The trailing separator keeps a sibling such as /opt/webx from matching the prefix /opt/web.
    if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
    return childPath.startsWith(basePath);
  }

  /**
   * Walks from t up the parent chain until limit or null, releasing each tag and ignoring its
   * exceptions so one failure does not stop the rest; with the null start passed here the loop
   * does nothing.
   */
  private static void _jspx_releaseTags(Tag t, Tag limit) {
    while (t != limit && t != null) {
      Tag next = t.getParent();
      try {
        t.release();
      } catch (Exception e) {}
      t = next;
    }
  }
}
