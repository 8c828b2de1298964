/*
 * Renders the admin form that lists each virtual server's web-application file name and on/off
 * state, and posts edits to "webApps". Each request reads INSTANCE_NAME and CLASS_NAME, fetches or
 * creates a WebAppsBean kept in the session under "webAppsPopulate", and initialises it with the
 * install root captured in jspInit. It then writes one table row per id the bean returns. Embedded
 * JavaScript checks the rows on submit, and a hidden server.xml timestamp plus an included help
 * footer finish the page.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.WebAppsBean;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _webapps_jsp extends HttpJspBase {

    /**
     * Install root read from the com.sun.web.installRoot system property in jspInit and passed to
     * the bean and AdminConfig on every request; it stays null if the property is unset.
     */
    String sRoot;

    /**
     * Runs once when the servlet is initialised, before any request, so _jspService can read sRoot
     * without locking.
     */
    public void jspInit() {
        ServletContext context = getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so the one-time _jspx_init check is shared by all instances of this class.
     */
    static private boolean _jspx_inited = false;

    /**
     * Empty body; the double-checked block in _jspService calls it once.
     */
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
      // Double-checked test: the outer read lets later requests skip the lock, and the inner read
      // stops two threads that both saw false from running init twice.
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
      // Arguments mean no error page, a session is required, an 8192-character buffer, and
      // autoflush on; the session is needed because the bean block below locks on it.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // validate handles both shapes of form1.webAppFileName: with several rows it is a collection
      // with a length, and with one row it is a single field whose length is undefined, so the
      // else branch checks that field alone. A blank name asks to confirm deletion, while a comma,
      // a character from invalidchar, or a name not matching regExp is refused with an alert.
      out.write("<html>\n<head><title>Web Applications Settings </title></head>\n<SCRIPT language=\"javascript\">\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\nvar commachar = \",\";\nvar invalidchar=\"$#%*\";\nvar regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\nfunction validate() {\n   var len = document.form1.webAppFileName.length  ;\n   if(len > 0 ) {\n     for( var i=0; i< len; i++ ) {\n         if (! validateField(document.form1.id[i].value,document.form1.webAppFileName[i].value) ) return false;\n     }\n   } else {\n       return validateField(document.form1.id.value,document.form1.webAppFileName.value);\n   }\n   return true;\n}\n\nfunction validateField(v,s)\n{\n     if ( isWhitespace(s) ) {\n        return confirm(\"Deleting web application file configured for vs \"+ v);\n     }   \n\n    if( isComma(s) )\n    {\n       alert(\"Invalid web application file name.\");\n       return false;\n    }\n    if( isInvalidchar(s) )\n    {\n       alert(\"Web application file name cannot have \"+ invalidchar );\n       return false;\n    }\n    if(!(s.match(regExp)) && !isWhitespace(s))\n    {\n      alert(\"File name should be an identifier\");\n      return false;   \n    }\n    return true;\n}\n\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\nfunction isComma(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\nfunction isInvalidchar(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (invalidchar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n \n</SCRIPT>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Java Web Applications Settings</B></FONT></TD>\n</TR>\n</TABLE>\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
    
    String instanceName = request.getParameter("INSTANCE_NAME");

      out.write("\n");
    
    String className = request.getParameter("CLASS_NAME");

      out.write("\n");

	WebAppsBean bean = null;
	// BEGIN JSPBEANBLOCK
	synchronized( session ) {
            bean = (WebAppsBean) pageContext.getAttribute("webAppsPopulate", PageContext.SESSION_SCOPE);
            if (bean == null) {
                try {
                    // Beans.instantiate loads the class by name through this servlet's class
                    // loader; any failure is rethrown, so the session attribute is left unset.
                    bean = (WebAppsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.WebAppsBean");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.WebAppsBean", exc);
                } 
                pageContext.setAttribute("webAppsPopulate", bean, PageContext.SESSION_SCOPE);
            }
        }
	// END JSPBEANBLOCK
      out.write("\n");
    
	// Re-initialised on every request, even when reused from the session, so the rows reflect the
	// instance and class named in this request.
	bean.init( sRoot,instanceName,className);

      out.write(" \n<P>\n<form name=\"form1\" method=POST ACTION=\"webApps\" onSubmit=\"return validate();\">\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nID\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nWeb Applications File\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nWeb Applications State\n</B></CENTER></font></tH>\n</tr>\n");
    
	// The hidden id, the text webAppFileName and the select webAppsEnabling repeat once per id in
	// the same order, so the receiver and the script above can pair them by index; with two ids
	// each name appears twice.
	String vsIds [] = bean.getVsIds();
        for( int i=0; i < vsIds.length; i++ ) {

      out.write("\n\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print(vsIds[i]);
      out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
      out.print(vsIds[i]);
      out.write(">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"webAppFileName\" SIZE=\"33\" VALUE=\"");
      // Escaped because the name sits inside a double-quoted attribute; for example a"b is written
      // as a&quot;b.
      out.print(_jspx_escapeAttr(bean.getFileName(vsIds[i])));
      out.write("\"> \n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"webAppsEnabling\">\n");
    
	    // Preselects On or Off from the bean's current state for this id.
	    if( bean.getWebAppsEnabling(vsIds[i]) )  {

      out.write("\n<option value=\"on\" SELECTED> On \n<option value=\"off\" > Off\n");
    
	    } else {

      out.write("\n<option value=\"on\" > On \n<option value=\"off\" SELECTED> Off\n");
    
	    }

      out.write("\n</select>\n</FONT></td>\n</tr>\n");
    
	}

      out.write("\n</table>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Hidden modification time of this instance's server.xml, sent back with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName));
      out.write(">\n\n");
    String footerPage = "footer_help.jsp?token=" +  "webapps"; 
      out.write("\n");
      // Flushes before including the footer; if the include leads to a forward, the
      // javax.servlet.forward.seen attribute stops the rest of the page from being written.
      JspRuntimeLibrary.include(request, response, footerPage+"", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</form>\n</BODY>\n</html>\n\n");
    } catch (Throwable t) {
      // Discards buffered but unsent output so the error handling does not follow half a form;
      // this only works when the writer has a buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // With _jspx_free still null the release loop does nothing, but the page context is still
      // returned to the factory, even after an error.
      _jspx_releaseTags(_jspx_free, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Returns null for null; otherwise replaces &, <, > and " with entities and passes single quotes
   * through. For example, "<x&y>" becomes "&lt;x&amp;y&gt;".
   */
  private static String _jspx_escapeAttr(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      if (c == '&') sb.append("&amp;");
      else if (c == '<') sb.append("&lt;");
      else if (c == '>') sb.append("&gt;");
      else if (c == '"') sb.append("&quot;");
      else sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Walks from t up through getParent, releasing each tag until it reaches stop or null; a failing
   * release is ignored so the remaining tags are still released.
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
