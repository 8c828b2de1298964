/*
 * Renders the form for adding a class of virtual servers, with inline JavaScript that checks the
 * class name and document root before the browser posts them to createcovs. jspInit reads the
 * install root from a system property once. Each request then resolves INSTANCE_NAME against that
 * root through instanceWithinRoot before the name is passed to AdminConfig. AdminConfig's
 * last-modified value for server.xml goes into a hidden LAST_MODIFIED_TIME field, the help footer
 * is included, and the form is closed. Any throwable is handed to the page context, and the
 * finally block gives the page context back to the factory when one was obtained.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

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

public class _createCOVS_jsp extends HttpJspBase {





    /**
     * Install root shared by every request to this servlet instance; it is set in jspInit and is
     * null when the system property is unset.
     */
    String sRoot   ;

    /**
     * Runs during servlet initialisation, before any request is served, so sRoot is in place when
     * _jspService reads it.
     */
    public void jspInit() {
        ServletConfig config = getServletConfig();
        ServletContext context = config.getServletContext();

        sRoot = System.getProperty("com.sun.web.installRoot");
    }




    /**
     * Guards the one-time _jspx_init call in _jspService; being static, it is shared by all
     * instances of this class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        javax.servlet.jsp.tagext.Tag _jspx_th_java_include_1 = null;
	try {

	    // The unlocked read skips the lock once the flag is set, and the second check inside the
	    // lock stops a thread that waited on the lock from running _jspx_init again.
	    if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    // Set before any output is written, so the charset applies to the whole page.
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // No error page URL, a session is required, and output goes through an 8192-byte buffer
	    // with autoflush; the session and writer read below come from this context.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // The inline validate() rejects a class name that is blank, non-ASCII, or not a letter
	    // followed by letters, digits, '_', '.' or '-'. For example "my.class-1" passes and
	    // "1class" fails. It also rejects a docroot that is blank, contains a comma, or uses
	    // characters other than letters, digits, whitespace, '\', '$', ':', '/', '_', '.' and '-';
	    // the docroot may not start with a digit, '.' or '-'.
	    out.write("<HTML>\n<HEAD>\n<TITLE>Add a Class of Virtual Servers </TITLE>\n</HEAD>\n\n<SCRIPT language = \"Javascript\" >\n\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\n//var regExp1 = /^\\s*[A-Za-z]+\\w*\\s*$/;\nvar regExp1 = /^\\s*[A-Za-z]+[A-Za-z0-9_\\.\\-]*\\s*$/;\n//var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z]+[\\\\$:\\s\\/A-Za-z0-9_]*\\s*$/;\nvar regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\nvar commachar = \",\";\n\nfunction validate()\n{\n\n if (isWhitespace(document.createCOVS.id.value) ) \n {\n   alert(\"ID cannot be blank\");\n   return false;\n }\n else if(!isAscii(document.createCOVS.id.value))\n {\n  alert(\"Non-Ascii characters are not accepted for Class name\");\n  return false;\n }\n else if(!((document.createCOVS.id.value).match(regExp1)))\n {\n      alert(\"Class name should be an identifier\");\n\treturn false;\n }\t\n if (isWhitespace(document.createCOVS.docroot.value) || isComma(document.createCOVS.docroot.value) )\n {\n      alert(\"Please provide a valid document root\");\n      return false;\n }\n else\n if(!((document.createCOVS.docroot.value).match(regExp)))\n {\n      alert(\"Invalid document root\");\n\treturn false;\n }\t\n     return true;\n return  false;\n}\n\nfunction isAscii(s)\n{\n    var i, c;\n\n    for(i = 0; i < s.length; i++)\n    {\n       c = s.charCodeAt(i);\n       if(c > 0x7f || c < 0)\n       {\n          return false;\n       }\n    }\n    return true;\n}\n\n// Check whether string s is empty.\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\n\n// Returns true if string s is empty or\n// whitespace characters only.\n\nfunction isWhitespace(s)\n{  \n   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\nfunction isComma(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\n</SCRIPT>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Add a Class of Virtual Servers</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n");

	    out.write("\n\n");
	    out.write("\n\n");
	    out.write("\n");

	    // A name whose path leaves sRoot throws IllegalArgumentException, which the catch below
	    // hands to handlePageException, so the form is not written; a missing parameter yields
	    // null, which is passed on to AdminConfig unchanged.
	    String sinstance = instanceWithinRoot(sRoot, request.getParameter("INSTANCE_NAME"));

	    out.write("\n\n<form name=createCOVS method=POST action=createcovs  onSubmit=\"return validate()\">\n\n<TABLE>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT NAME=\"id\" SIZE=45 value=\"\"size=40 TITLE=\"Enter a unique name for the new virtual server class\"> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Class Docroot: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT NAME=\"docroot\" SIZE=45 value=\"\"size=40 TITLE=\"Enter the docroot of the new virtual server class\"> </FONT></TD>\n</TR>\n</table>\n<br><br>\n</pre>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
	    // The value read here is posted back with the form as the hidden LAST_MODIFIED_TIME field.
	    out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
	    out.write("\n\n");

		      String footerPage = "footer_help.jsp?token=createCOVS";

	    out.write("\n");
	    // begin [file="footerPage"] [flush=true]
	    {
		    // The footer is included with flush set to true, so output buffered so far is flushed
		    // before the included page writes.
		    JspRuntimeLibrary.include(request, response, footerPage + "", out, true);
		    // If the included page forwarded the request and this attribute reads "true", the
		    // method returns so that nothing more is written after the forward.
		    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
	    }
	    // end
	    out.write("\n</form>\n</html>\n");
	} catch (Throwable t) {
	    // Only output that is still buffered can be cleared; anything already flushed, such as
	    // text sent before the footer include, has reached the client.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    // A null page context means the failure came before it was created, so the throwable is
	    // wrapped in a ServletException instead.
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
            // _jspx_th_java_include_1 is never assigned here, so this call releases nothing; the
            // page context is then handed back to the factory.
            _jspx_releaseTags(_jspx_th_java_include_1, null);
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

    // Returns the instance name if its folder lies inside the install root.
    private static String instanceWithinRoot(String root, String name) throws IOException {
        // A missing parameter passes through as null instead of failing the check.
        if (name == null) return null;
        // A null root resolves against the empty path, so the canonical current working directory
        // becomes the base.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        // Canonicalising resolves ".." segments and symbolic links; for example, base /opt/ws with
        // name "../etc" becomes /opt/etc.
        File dir = new File(base, name).getCanonicalFile();
        String prefix = base.getPath();
        // The trailing separator stops a sibling such as /opt/ws2 from matching the prefix
        // /opt/ws.
        if (!prefix.endsWith(File.separator)) prefix += File.separator;
        // The root itself is accepted, and any other path must lie below it.
        if (!dir.equals(base) && !dir.getPath().startsWith(prefix)) {
            throw new IllegalArgumentException("Invalid instance name");
        }
        // The name is returned as given, not as its canonical path.
        return name;
    }
    
    /**
     * Walks from t up through getParent, releasing each tag until limit or a null parent is
     * reached; exceptions from release are swallowed so the remaining tags are still released.
     */
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag limit) {
        for (; t != limit && t != null; ) {
	    javax.servlet.jsp.tagext.Tag parent = t.getParent();
            try {
                t.release();
            } catch (Exception e) {}
            t = parent;
        }
    }
}
