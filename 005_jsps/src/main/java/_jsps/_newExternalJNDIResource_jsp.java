/*
 * Renders the HTML form for adding an external JNDI resource, which posts to "javaconfig". jspInit
 * reads the install root into sRoot once. Each request then runs _jspService, which writes a
 * client-side validate() script, five text fields and an on/off select. It also writes a hidden
 * LAST_MODIFIED_TIME taken from AdminConfig using sRoot and the INSTANCE_NAME request parameter,
 * includes a help footer, and ends with a script that sets a cookie scoped to the instance. Any
 * Throwable clears the buffer and goes to the page context's handler, and the finally block always
 * releases tags and the page context.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * <p>Title: _newExternalJNDIResource_jsp</p>
 * <p>Description: New External JNDI Resource Page Java Class</p>
 */

public class _newExternalJNDIResource_jsp extends HttpJspBase {

    /**
     * Set in jspInit and read on every request by the last-modified lookup; it is null when the
     * system property is not defined.
     */
    String sRoot;

    public void jspInit() {
       // Obtain the install root
	   getServletConfig().getServletContext();
	   sRoot = System.getProperty("com.sun.web.installRoot");
    }

    public _newExternalJNDIResource_jsp( ) {
    }

    /**
     * Shared by all instances of this class; checked twice in _jspService so _jspx_init runs at
     * most once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Tag _jspx_tmp = null;

        try {
            // The inner re-check under the lock stops a thread that waited on the lock from
            // running _jspx_init a second time.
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
	       // No error page URL, a session is needed, an 8192-byte buffer, and autoflush is on.
	       pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n");
            out.write("<head>\n");
        out.write("<title> Add New External JNDI Resource </title>\n");
        out.write("</head>\n\n");
        out.write("<P>\n\n");
/////////////////////////////////
/////JavaScript validate///////
////////////////////////////////
        out.write("<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n");
        out.write("<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n");
        out.write("<SCRIPT language = \"Javascript\">\n\n");
        out.write("function validate()\n");
        out.write("{\n");
	     // validate() returns false as soon as validateAscii rejects jndiName or description, and
	     // onSubmit then cancels the post; both must pass before it returns true.
	     out.write("    if (!validateAscii(document.addexternaljndiresource.jndiName, \"JNDI Name\"))\n");
        out.write("        return false;\n\n");

	     out.write("    if (!validateAscii(document.addexternaljndiresource.description, \"Description\"))\n");
	     out.write("        return false;\n\n");
        out.write("    return true;\n");
        out.write("}\n\n");
        out.write("</SCRIPT>\n\n");
/////////////////////////////////
/////JavaScript validate end///////
////////////////////////////////

    out.write("\n\n");

  out.write("\n\n");
  // Null when the request has no INSTANCE_NAME; it feeds both the last-modified lookup and the
  // cookie path.
  String sinstance = request.getParameter("INSTANCE_NAME");
  out.write("\n\n");
  out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
  out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
  out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
  out.write("  <TR>\n");
  out.write("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> New External JNDI Resource </B></FONT></TD>\n");
  out.write("  </TR>\n");
  out.write("</TABLE>\n");
  out.write("<P>\n\n");

  // The hidden fromjsp field tells the javaconfig handler which page submitted the form.
  out.write("<form name=addexternaljndiresource method=POST action=javaconfig onSubmit=\"return validate();\">\n");
  out.write("<input type=hidden name=fromjsp value=\"");
  out.print("newExternalJNDIResource.jsp");
  out.write("\">\n\n");

  // Start laying out the various elements on the page
  out.write("<TABLE>\n\n");

  /*
       Add New JNDI Resource Page
 */ 

  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>JNDI Name: </B></FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  // Each value attribute is closed straight away, so every field starts empty on this add page.
  out.write("<INPUT name=\"jndiName\" value=\"");
  out.write("\" size=45 TITLE=\"Enter the jndi name\">\n");
  out.write("</FONT></TD>\n</TR>\n\n");
  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>Description : </B></FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<INPUT name=\"description\" value=\"");
  out.write("\" size=45 TITLE=\"Enter a description\">\n");
  out.write("</FONT></TD>\n</TR>\n\n");

  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>Resource Type: </B> </FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<INPUT name=\"resourceType\" value=\"");
  out.write("\" size=45 TITLE=\"Enter the resource type\">\n");
  out.write("</FONT></TD>\n</TR>\n\n");

  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>Factory Class: </B></FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<INPUT name=\"factoryClass\" value=\"");
  out.write("\" size=45 TITLE=\"Enter the factory class\"> </FONT></TD>\n</TR>\n\n");

  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>JNDI Lookup: </B></FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<INPUT name=\"jndiLookup\" value=\"");
  out.write("\" size=45 TITLE=\"Enter the jndi lookup\"> </FONT></TD>\n</TR>\n\n");
  
  out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  out.write("<B>External Resource Enabled: </B></FONT></TD>\n");
  out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  // "on" is preselected, so an untouched form submits externalResourceEnabled=on.
  out.write("<SELECT name=\"externalResourceEnabled\" TITLE=\"External Resource Enabled\">\n");
  out.write("<OPTION value =\"on\"  selected> On\n");
  out.write("<OPTION value =\"off\" > Off\n");
  out.write("</SELECT>\n");
  out.write("</FONT></TD>\n</TR>\n\n");
  
  out.write("</TABLE>\n<P>\n\n");

  // The VALUE is written without quotes and holds whatever AdminConfig.getXmlLastModified returns
  // for server.xml under sRoot and this instance, so the form sends that value back on submit.
  out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
  out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml",sinstance));
  out.write("\n");

String footerUrl = "footer_help.jsp?token=JNDIEXTRESNEW";
	 
  out.write("\n");
  
    // Passing true flushes out before the footer is included, so the page so far is written ahead
    // of the footer's output.
    JspRuntimeLibrary.include(request, response, footerUrl, out, true);
    // When the request attribute equals "true", rendering stops here, and the closing form tag,
    // the cookie script and the closing html tag are not written.
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
      return;
    }

  out.write("\n");
  out.write("</form>\n\n");
  out.write("<SCRIPT language=JavaScript>\n\n");
  // Stores the current page URL in an adminReferer cookie whose path is /<instance>/, so only
  // pages under that instance's path get it.
  out.write("document.cookie='adminReferer=' + window.location.href + '; path=/");
  out.print(escapeJs(sinstance));
  out.write("/';\n\n");
  out.write("</SCRIPT>\n");
  out.write("</html>\n");
        } catch ( Throwable t) {
            // Drops buffered partial output so the error handling does not follow half a page; a
            // zero buffer size means nothing is held to clear.
            if (out != null) {
                int _bufferSize = out.getBufferSize();
                if (_bufferSize != 0)
                    out.clearBuffer();
            }
            // A null page context means the failure came before it was obtained, so the Throwable
            // is wrapped and rethrown instead.
            if (pageContext != null) {
                pageContext.handlePageException(t);
                return;
            }
            throw new ServletException(t);
        } finally {
            // _jspx_tmp is still null here, so the tag loop ends at once. The page context is
            // handed back to the factory that created it.
            _jspx_releaseTags(_jspx_tmp, null);
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
    }
    }

// Escapes a value for use inside a single-quoted JavaScript string in a script block
private static String escapeJs(String value) {
    // Null is returned unchanged rather than turned into a string.
    if (value == null) {
        return null;
    }
    // Example: the value a'b<c becomes a\'b\x3cc, and a line break becomes the two characters \n.
    // Every other character is copied as is.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            // Angle brackets become hex escapes, so the value can never contain a literal
            // </script> that would end the surrounding script block early.
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
}

private static void _jspx_releaseTags(Tag t, Tag stopTag) {
    // Walks up from t through getParent, releasing each tag until it reaches stopTag or the top.
    // When t is null, the loop does nothing.
    while (t != stopTag && t != null) {
        Tag t_ = t;
        t = t.getParent();
        // An exception from one release is ignored so the tags above it are still released.
        try {
            t_.release();
        } catch (Exception ex) { // ignore any exceptions here
        }
    }
}
}
