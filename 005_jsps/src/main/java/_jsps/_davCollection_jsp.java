/*
 * Renders the HTML form that adds a DAV collection to a virtual server and posts it to
 * davcollectionadd. Each text field is refilled from the request parameter of the same name,
 * HTML-escaped, so a redisplayed form keeps what the user typed. The property-depth choice comes
 * from the request first, then from the virtual server's DAV configuration node under the install
 * root, and otherwise defaults to "1". jspInit must run before _jspService because it sets sRoot,
 * which the configuration lookup needs. Embedded JavaScript checks the URI fields before submit,
 * and the page ends with an included help footer and a cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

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

/**
 * Form to add a DAV collection to a virtual server
 */
public class _davCollection_jsp extends HttpJspBase {


    /**
     * Install root read from a system property in jspInit, and read again on each request to
     * locate the instance's configuration.
     */
    String sRoot;

    /**
     * The container calls this once before serving requests, so sRoot is set before any call to
     * _jspService.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * The init flag is shared by all instances of the page. Because _jspx_init is empty, the flag
     * only records that the one-time step has run.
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
            // The check is repeated inside the lock so that two concurrent first requests still
            // run _jspx_init only once.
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
            // The arguments are: no error-page URL, a session is needed, an 8192-byte output
            // buffer, and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("<HTML>\n\n");
 

            out.write("\n");
            out.write("\n\n");

        // Always empty here, so the help footer below is requested with the bare DAVCOLLADD token.
        String subhelp = "";


        out.write("\n");
        out.write("\n");
        out.write("\n");


    // VS_ID is echoed into a hidden field. INSTANCE_NAME names the instance directory for the
    // configuration lookup and scopes the cookie path at the end of the page.
    String vsid = request.getParameter("VS_ID");
    String serverInst = request.getParameter("INSTANCE_NAME");
    String  type = request.getParameter("type");
    String submitname = "";

    if ( type == null ) {
        type = "default";
    }


 


            // validate_add trims only space characters (not tabs) from five fields. It then
            // requires uri to be non-blank, to start with "/", and to match regExpURI. sourceuri
            // may be empty, but if given it must start with "/". For example, " /dav " is trimmed
            // to "/dav" and passes, while "dav" is rejected. The hidden fields ops=add, loop=false
            // and fromJsp travel with every post.
            out.write("\n\n\t<HEAD>\n    <title>Add DAV Collection</title>\n\t<SCRIPT LANGUAGE=\"JavaScript\">\n\n\tvar whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\tfunction validate_add() {\n\t\tstripSpaces(document.davcoll.uri);\n\t\tstripSpaces(document.davcoll.sourceuri);\n                stripSpaces(document.davcoll.minlocktimeout);\n                stripSpaces(document.davcoll.maxxmlrequestbodysize);\n                stripSpaces(document.davcoll.maxpropdepth);\n\t\n                if (!isEmpty(document.davcoll.uri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.uri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\n                if (!isEmpty(document.davcoll.sourceuri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.sourceuri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n\t\t  if (! (document.davcoll.sourceuri.value.charAt(0) == \"/\"))\n \t\t  {\n\t\t \talert(\"Invalid Source-URI. It should begin with /\");\n\t\t\treturn false;\n\t\t  }\n                }\n\t\tif (! (document.davcoll.uri.value.charAt(0) == \"/\"))\n \t\t{\n\t\t \talert(\"Invalid URI. URI needs to begin with /\");\n\t\t\treturn false;\n\t\t}\n\t\tif (!((document.davcoll.uri.value).match(regExpURI)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n\t\treturn true;\n\t}\n\n\tfunction isWhitespace(s)\n\t{   var i,c;\n \n    \t\t// Is s empty?\n    \t\tif (isEmpty(s)) return true;\n \n    \t\t// Search through string's characters one by one\n    \t\t// until we find a non-whitespace character.\n    \t\t// When we do, return false; if we don't, return true.\n \n    \t\tfor (i = 0; i < s.length; i++)\n    \t\t{\n       \t\t\t// Check that current character isn't whitespace.\n       \t\t\tc = s.charAt(i);\n\n       \t\t\tif (!(whitespace.indexOf(c) != -1 )) return false;\n    \t\t}\n    \n    \t\t// All characters are whitespace.\n    \t\treturn true;\n\t}\n\n\tfunction isEmpty(s)\n\t{\n    \t\tif (s == null || s.length == 0) return true;\n    \t\treturn false;\n\t}\n\n\tfunction stripSpaces(textElement) \n        {\n    \t\tvar x = textElement.value;\n                if (x == null || x.length == 0) \n                    return;\n\n    \t\twhile (x.substring(0,1) == ' ') x = x.substring(1);\n    \t\twhile (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n    \t\ttextElement.value = x;\n\t}\n\n\tfunction  areEqual(str1,str2)\n\t{ \n\t\tif (str1.length == str2.length) \n\t\t{ \n\t\t\tvar count =0;\n\t\t\tfor( count =0 ;count <str1.length; count++) \n\t\t\t{\n\t\t\t     if (!( str1.charAt(count) == str2.charAt(count))) \n\t\t\t\treturn false; \n\t\t\t}\n\t\t\treturn true;\n\t\t}  else \n\t\t\treturn false;\n\t}\n\n\t</SCRIPT>\n\t</HEAD>\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<FORM NAME=\"davcoll\" METHOD=\"POST\" ACTION=\"davcollectionadd\" onSubmit=\"return validate_add()\">\n\t<INPUT type=\"hidden\" name=\"VS_ID\" value=\"");
            // Escaping keeps quotes in VS_ID from ending the attribute. A missing VS_ID is printed
            // as the text "null" by JspWriter.print.
            out.print( escapeHtml(vsid) );
            out.write("\" >\n\t<INPUT type=\"hidden\" name=\"loop\" value=\"false\" >\n\t<INPUT type=\"hidden\" name=\"ops\" value=\"add\" >\n\t<INPUT type=\"hidden\" name=\"fromJsp\" value=\"davCollection.jsp\" >\n\n        <table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    \t  <TR>\n   \t     <TD ALIGN=\"left\" NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Add DAV Collection</FONT></b></TD>\n  \t  </TR>\n\t</table>\n\t\n\t<TABLE NAME=\"addTable\" CELLSPACING=\"8\" BORDER=\"0\">\n\n\t<TR><TD ALIGN=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>URI: </B></FONT>\n \t</TD><TD>\n        ");

        // tmp is reused for each field. If the parameter is present, even as an empty string, the
        // input is prefilled and titled "Edit". If it is absent, the input is left blank and
        // titled "Enter".
        String tmp;
        if ((tmp = request.getParameter("uri")) != null) {

            out.write("\n        <INPUT type=\"text\" name=\"uri\" value=\"");
            out.print( escapeHtml(tmp) );
            out.write("\" TITLE=\"Edit URI\" size=50>\n        ");
 } else {

            out.write("\n\t<INPUT type=\"text\" name=\"uri\"  TITLE=\"Enter URI\" size=50>\n        ");
 } 

            out.write("\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Source URI: </B></FONT>\n \t</TD><TD>\n        ");
 if ((tmp = request.getParameter("sourceuri")) != null) {

            out.write("\n        <INPUT type=\"text\" name=\"sourceuri\" value=\"");
            out.print( escapeHtml(tmp) );
            out.write("\" TITLE=\"Edit source URI\" size=50>\n        ");
 } else {

            out.write("\n\t<INPUT type=\"text\" name=\"sourceuri\"  TITLE=\"Enter source URI\" size=50>\n        ");
 } 

            out.write("\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>Lock Database:</B></FONT>\n\t</TD><TD>\n        ");
        // A lockdb value of exactly "default" is shown as a placeholder token, which escapeHtml
        // turns into &lt;...&gt;. Any other value is shown as sent.
        String tmpdb;
        if ( (tmpdb = request.getParameter("lockdb")) != null &&
             (tmpdb.equals("default")) ) {
	    tmpdb = "<default_to_DAV_LOCKDB>";
        }
        if ( tmpdb != null ) {

            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" value=\"");
            out.print( escapeHtml(tmpdb) );
            out.write("\" TITLE=\"Edit lock database\" size=50>\n        ");
 } else {

            out.write("\n        <INPUT type=\"text\" name=\"lockdb\"  TITLE=\"Edit lock database\" size=50>\n        ");
 } 

            out.write("\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Minimum Lock Timeout (seconds): </B></FONT>\n \t</TD><TD>\n        ");
 if ((tmp = request.getParameter("minlocktimeout")) != null) {

            out.write("\n        <INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Edit minimum lock timeout\" value=\"");
            out.print( escapeHtml(tmp) );
            out.write("\" size=50>\n        ");
 } else {

            out.write("\n\t<INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Enter minimum lock timeout\" size=50>\n        ");
 } 

            out.write("\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Limit XML Request Body: </B></FONT>\n \t</TD><TD>\n        ");
 if ((tmp = request.getParameter("maxxmlrequestbodysize")) != null) {

            out.write("\n        <INPUT type=\"text\" name=\"maxxmlrequestbodysize\" value=\"");
            out.print( escapeHtml(tmp) );
            out.write("\"  TITLE=\"Edit Limit XML Request Body\" size=50>\n        ");
 } else {

            out.write("\n\t<INPUT type=\"text\" name=\"maxxmlrequestbodysize\"  TITLE=\"Enter Limit XML Request Body\" size=50>\n        ");
 } 

            out.write("\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Maximum Property Depth: </B></FONT>\n \t</TD><TD>\n        ");
 	   // A maxpropdepth parameter in the request wins. The stored configuration is consulted only
 	   // when the parameter is absent.
 	   String curMaxPropdepth = null;
           curMaxPropdepth = request.getParameter("maxpropdepth");
           if ( curMaxPropdepth == null ) {
		// The configuration path is the slash-normalized install root plus "/" plus the instance
		// name.
		String instanceFile = SlashUtil.de_slashes(sRoot) + "/" + serverInst;
		 XmlNode davNode = null;
		// The DAV node is fetched only when the canonical instance path lies below the install
		// root. For example, an INSTANCE_NAME of "../x" resolves outside the root, so davNode
		// stays null.
		if (isWithinFolder(SlashUtil.de_slashes(sRoot), instanceFile)) {
		    davNode =
		    DAV.returnDAVNodeforVS(null,instanceFile,serverInst,vsid,true,true);
		}

		// The alert appears whenever no node was obtained, whether the lookup was skipped or
		// returned null. The rest of the form still renders.
		if (davNode == null) { 

            out.write("\n                  <SCRIPT LANGUAGE=JavaScript>alert('Virtual server ");
            out.print(escapeJs(vsid) );
            out.write(" does not exist.');</SCRIPT>\n         ");
 }
		// If the node has no maxpropdepth child, or the child's value is null, the next check
		// falls back to "1".
		if (davNode != null && davNode.findChildNode("maxpropdepth") != null) {
   		curMaxPropdepth = davNode.findChildNode("maxpropdepth").getValue();
		}
                if (curMaxPropdepth == null) {
			curMaxPropdepth = "1";
		}
	   }

            // curMaxPropdepth is non-null at this point. Only an exact match on "0", "1" or
            // "infinity" marks an option SELECTED. A value such as "2" matches none, so the
            // browser shows the first option.
            out.write("\n        <SELECT NAME=\"maxpropdepth\" TITLE=\"Property Depth\">\n                <OPTION VALUE=\"0\" ");
            out.print(((curMaxPropdepth.equals("0")) ? "SELECTED" : ""));
            out.write("> 0 \n                <OPTION VALUE=\"1\" ");
            out.print(((curMaxPropdepth.equals("1")) ? "SELECTED" : ""));
            out.write("> 1 \n                <OPTION VALUE=\"infinity\" ");
            out.print(((curMaxPropdepth.equals("infinity")) ? "SELECTED" : ""));
            // Enabled always starts as TRUE, regardless of any request value.
            out.write("> infinity\n        </SELECT>\n\t</TD></TR>\n\n\t<TR><TD ALIGN=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>Enabled:</B></FONT>\n\t</TD><TD>\n        <SELECT NAME=\"enabled\" TITLE=\"Enable or Disable the new DAV collection\">\n                <OPTION VALUE=\"true\" SELECTED> TRUE \n                <OPTION VALUE=\"false\"> FALSE\n        </SELECT>\n\t</TD></TR>\n\n\t</TABLE>\n\n\t<BR><BR>\n\t");
      // The help footer is included with flush on. The subhelp suffix is appended to its token.
      JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=DAVCOLLADD" + subhelp, out, true);
      // When this request attribute is the string "true" after the include, the page returns
      // without writing the closing tags. The finally block still releases the page context.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      // Sets an adminReferer cookie holding the current URL, with its path limited to
      // /<instance>/. The instance name is escaped for the single-quoted JavaScript string.
      out.write("\n\t</FORM>\n</BODY>\n\n<SCRIPT language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(escapeJs(serverInst));
            out.write("/';\n</SCRIPT>\n\n</HTML>\n");
        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // The tag variable is never assigned in this page, so only the page-context release
            // does any work.
            _jspx_releaseTags(_jspx_th_i18n_translation_0, null);
            if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Walks from t up its parent chain, stopping at parent or at null. Each tag's release errors
     * are swallowed so one failing tag does not stop the rest.
     */
    private static void _jspx_releaseTags(Tag t, Tag parent) {
        while(t != parent && t != null) {
            Tag next = t.getParent();
            try { t.release();} catch(Exception e) {}
            t = next;
        }
    }

    // Tells whether a path resolves to a location below the given folder
    private static boolean isWithinFolder(String base, String path) throws IOException {
        // Canonical paths resolve ".." and links before the comparison. A trailing separator is
        // added to the root so that "/opt/root2" does not count as inside "/opt/root". A path
        // equal to the root itself returns false. A canonicalization failure throws IOException,
        // which reaches the page's catch block.
        String root = new File(base + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.startsWith(prefix);
    }

    // Escapes a request value written into HTML text or an attribute
    private static String escapeHtml(String s) {
        // Returns null for null input. Otherwise it replaces the five markup characters and copies
        // every other character, so a"b<c becomes a&quot;b&lt;c.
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
