/*
 * Renders the settings form for one virtual server's web-applications file name and its on/off
 * state, posted to "webApps". A WebAppsBean is kept in the session under "webAppsPopulate",
 * created on first use and re-initialised on each request with the install root and the
 * INSTANCE_NAME and CLASS_NAME parameters before VS_ID is read. A missing VS_ID aborts the page
 * with a ServletException, and an empty configured file name adds a warning above the table. The
 * form also carries the server.xml last-modified value in a hidden field, and embedded JavaScript
 * checks the file name before it is posted.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.WebAppsBean;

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

public class _webappsVS_jsp extends HttpJspBase {


    /**
     * Install root from the com.sun.web.installRoot system property, set once in jspInit and
     * passed to webAppsBean.init and AdminConfig on each request.
     */
    String sRoot;

    public void jspInit(){
               getServletConfig().getServletContext();
               sRoot=System.getProperty("com.sun.web.installRoot");
    }


  /**
   * Static flag shared by all instances, guarding the one-time _jspx_init call.
   */
  static private boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Tag parent0 = null;


    try {
      // Double-checked test: the lock is taken only while the flag is still false, and the inner
      // check stops a second thread from repeating the init.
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
      // The session argument is true, so getSession below returns a session that can serve as the
      // lock object further down.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();



      // validateField treats a blank name as clearing the file and asks for confirmation;
      // otherwise a comma or any of $#%* is rejected, and the rest must match regExp. For
      // "web$apps.xml", isComma is false, isInvalidchar finds '$', and the alert blocks the submit
      // even though regExp itself would allow '$'.
      out.write("<html>\n<head><title>Web Applications Settings </title></head>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<SCRIPT language=\"javascript\">\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\nvar commachar = \",\";\nvar invalidchar=\"$#%*\";\nvar regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\nfunction validate() {\n       return validateField(document.form1.webAppFileName.value);\n}\n\nfunction validateField(s)\n{\n    if ( isWhitespace(s) ) {\n       return confirm(\"Deleting configured web application file\");\n    }\n\n    if( isComma(s) )\n    {\n       alert(\"Invalid web application file name.\");\n       return false;\n    }\n    if( isInvalidchar(s) )\n    {\n       alert(\"Web application file name cannot have \"+ invalidchar );\n       return false;\n    }\n    if(!(s.match(regExp)) && !isWhitespace(s))\n    {\n      alert(\"File name should be an identifier\");\n      return false;\n    }\n    return true;\n}\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\nfunction isComma(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\nfunction isInvalidchar(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (invalidchar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\n</SCRIPT>\n\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Java Web Applications Settings</B></FONT></TD>\n</TR>\n</TABLE>\n");
out.write("\n\n");
out.write("\n\n");

        String instanceName = request.getParameter("INSTANCE_NAME");

out.write("\n");

        String configName = request.getParameter(  "CLASS_NAME");

out.write("\n");

 

out.write("\n");
 
        WebAppsBean webAppsBean=null;
        
        // Locking on the session makes look-up-then-create one step, so concurrent requests from
        // the same session end up sharing a single stored bean.
        synchronized (session) {
	    webAppsBean = (WebAppsBean)pageContext.getAttribute("webAppsPopulate", PageContext.SESSION_SCOPE);
            if (webAppsBean == null){
  	        try {
		    // Loaded through this class's own loader; both failure types are thrown inside the
		    // outer try and reach the Throwable handler at its end.
		    webAppsBean = (WebAppsBean) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.WebAppsBean" );
    	        } catch (ClassNotFoundException exc) {
                       throw new InstantiationException(exc.getMessage());
	        } catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class "+"com.sun.web.admin.beans.WebAppsBean", exc);
	        }
            pageContext.setAttribute("webAppsPopulate", webAppsBean, PageContext.SESSION_SCOPE);
    	   }
        }


	

out.write("\n");

	// Called on every request, even when the bean came from the session, so its values follow the
	// current INSTANCE_NAME and CLASS_NAME parameters.
	webAppsBean.init(sRoot,instanceName,configName);


out.write(" \n");

        String vsid = request.getParameter("VS_ID");


out.write(" \n");

        // Checked only after the bean has been looked up and initialised; the exception goes
        // through the same buffer-clearing handler as any other failure.
        if ( vsid  == null ) {
	    throw new ServletException("vsid is not found");	    
        }


out.write(" \n<P>\n<form name=\"form1\" method=POST ACTION=\"webApps\" onSubmit=\"return validate();\">\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=\"");
out.print(htmlEscape(vsid));
out.write("\">\n<input TYPE=\"hidden\" NAME=\"fromvs\" SIZE=\"9\" VALUE=\"");
out.print(htmlEscape(vsid));
out.write("\">\n");
        String fileName = webAppsBean.getFileName(vsid);

        // Trimming makes a name of only spaces count as missing; "   " has trimmed length 0 and
        // shows the warning.
        if (fileName == null || fileName.trim().length() < 1) {


out.write("\n<center><b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT>  Virtual Server does not have a Web Applications File configured.\n</FONT></b></center>\n<BR>\n");

        }


out.write("\n<table width=50% border=1>\n\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nSetting\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\"  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nSet to\n</B></CENTER></font></tH>\n</tr>\n\n<TR>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nWeb Applications File \n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"webAppFileName\" SIZE=\"33\" VALUE=");
// The quotes are written around the escaped value so the attribute stays closed whatever the
// configured name contains.
out.print("\"" + htmlEscape(webAppsBean.getFileName(vsid)) + "\"");
out.write("> \n</FONT></td>\n</TR>\n\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nWeb Applications State\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\n<select NAME=\"webAppsEnabling\">\n");
 
	// Chooses which of the two options is pre-selected from the bean's current enabling flag for
	// this virtual server.
	if ( webAppsBean.getWebAppsEnabling(vsid) ) {


out.write("\n<option value=\"on\" SELECTED> On \n<option value=\"off\" > Off\n");
 
	} else {


out.write("\n<option value=\"on\" > On \n<option value=\"off\" SELECTED> Off\n");

        }


out.write("\n</select>\n</FONT></td>\n\n</tr>\n\n</table>\n<BR>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
// The server.xml last-modified value for this instance goes into a hidden field and is posted back
// with the form.
out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName));
out.write(" >\n\n");
    // Includes footer_help.jsp with token webappsVS, flushing the writer first; the forward.seen
    // check after it ends the page without closing the form.
    JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=webappsVS" + "", out, true);
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
    	return;

out.write("\n</form>\n</BODY>\n</html>\n\n");
    } catch (Throwable t) {
      // Clearing unflushed output keeps partial markup out of the error response; nothing is
      // cleared when the buffer size is zero.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      _jspx_releaseTags(parent0, null);
      // Runs on every exit path, returning the page context to the factory that supplied it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Same entity encoding as the edit page: &, <, >, double quote and apostrophe become entities,
   * and null is returned unchanged.
   */
  private static String htmlEscape(String s) {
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

  /**
   * Releases tags from parent0 upward until root0 or null, ignoring exceptions from release so
   * every tag on the chain is visited.
   */
  private static void _jspx_releaseTags(Tag parent0, Tag root0) {
    while (parent0 != root0 && parent0 != null) {
      Tag current0 = parent0;
      parent0 = parent0.getParent();
      try { 
        current0.release();
      } catch (Exception e) { }
    }
  }


}
