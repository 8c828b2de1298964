/*
 * Renders an HTML form named davcoll that edits, views or confirms deletion of one DAV
 * collection's settings and posts back to davcollectionedit. The request's parameters (uri,
 * sourceuri, lockdb, minlocktimeout, maxxmlrequestbodysize, maxpropdepth, enabled) prefill the
 * matching fields, each passed through htmlEscape. When option is "delete", most fields are
 * rendered read-only. Embedded JavaScript checks the URI fields before submit. A help footer is
 * included, and the page context is released in a finally block whatever happens.
 */
package _jsps;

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
 * Servlet whose only per-request work is done in _jspService; the two String fields live on the
 * instance and are therefore shared by every request it serves.
 */
public class _davCollectionEdit_jsp extends HttpJspBase {


    /**
     * Assigned once in jspInit from a system property; it stays null if that property is not set.
     */
    String sRoot;
    String serverInst;

    public _davCollectionEdit_jsp() {
    }

    /**
     * Static, so the flag is shared by all instances of this class; _jspService sets it after the
     * first call to _jspx_init.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty hook that _jspService calls once, before the first request is rendered.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Called by the container once before any request is served, so sRoot is set before
     * _jspService runs.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    // Escapes a value for use inside an HTML attribute; null stays null.
    private static String htmlEscape(String s) {
        if (s == null) return null;
        // The buffer starts at the input length and grows as entities are appended; for example
        // a"b (3 chars) becomes a&quot;b (8 chars).
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Single quotes become a numeric reference, so values stay safe inside attributes
                // quoted with either quote character.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the whole page in one pass: HTML head and script, then one table row per setting,
     * then the footer include. Any Throwable goes to the page context's exception handling, and
     * the finally block always returns the page context to the factory.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Tag _jspx_parent = null;


        try {
            // Checked once without the lock and again inside it, so concurrent first requests
            // don't both run _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context obtains its writer, so the page is encoded as
            // ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, a session is required, output is buffered in 8192 bytes and
            // auto-flushed when full.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // Results are discarded; because getPageContext was asked for a session, one already
            // exists for this request by now.
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("<HTML>\n\n"); out.write("\n");  out.write("\n\n"); out.write("\n"); out.write("\n");

    // vsid is local to this request, so concurrent requests served by this servlet instance do
    // not share it.
    String vsid = request.getParameter("VS_ID");
    // type and option are read here; option defaults to "" so the later option.equals("delete")
    // tests never see null.
    String type = request.getParameter("type");
    String option = request.getParameter("option");
    if ( option == null )
        option="";

    String token ="";
    if (type== null) type="default";

            // validate_add trims leading and trailing spaces from five fields. uri is required,
            // must start with "/" and must match regExpURI. sourceuri is optional but, if given,
            // gets the same checks. A false return blocks the POST. The hidden VS_ID and option
            // fields echo the request back; JspWriter.print prints the text "null" for a null
            // value, so a missing VS_ID is posted as "null". The fixed hidden fields send
            // loop=false and ops=edit.
            out.write("\n\n\t<HEAD>\n\t<SCRIPT LANGUAGE=\"JavaScript\">\n\n\tvar whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\tfunction validate_add() {\n\t\tstripSpaces(document.davcoll.uri);\n\t\tstripSpaces(document.davcoll.sourceuri);\n                stripSpaces(document.davcoll.minlocktimeout);\n                stripSpaces(document.davcoll.maxxmlrequestbodysize);\n                stripSpaces(document.davcoll.maxpropdepth);\n\t\n                if (!isEmpty(document.davcoll.uri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.uri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\n                if (!isEmpty(document.davcoll.sourceuri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.sourceuri.value) )\n\t\t  {\n\t\t\talert(\"Invalid Source-URI\");\n\t\t\treturn false;\n\t\t  }\n\t\t  if (! (document.davcoll.sourceuri.value.charAt(0) == \"/\"))\n \t\t  {\n\t\t \talert(\"Invalid Source-URI\");\n\t\t\treturn false;\n\t\t  }\n\t\t  if (!((document.davcoll.sourceuri.value).match(regExpURI)))\n                  {\n                        alert(\"Invalid Source-URI\");\n                        return false;\n                  }\n                }\n\n\t\tif (! (document.davcoll.uri.value.charAt(0) == \"/\"))\n \t\t{\n\t\t \talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\t\tif (!((document.davcoll.uri.value).match(regExpURI)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n\t\treturn true;\n\t}\n\n\tfunction isWhitespace(s)\n\t{   var i,c;\n \n    \t\t// Is s empty?\n    \t\tif (isEmpty(s)) return true;\n \n    \t\t// Search through string's characters one by one\n    \t\t// until we find a non-whitespace character.\n    \t\t// When we do, return false; if we don't, return true.\n \n    \t\tfor (i = 0; i < s.length; i++)\n    \t\t{\n       \t\t\t// Check that current character isn't whitespace.\n       \t\t\tc = s.charAt(i);\n\n       \t\t\tif (!(whitespace.indexOf(c) != -1 )) return false;\n    \t\t}\n    \n    \t\t// All characters are whitespace.\n    \t\treturn true;\n\t}\n\n\tfunction isEmpty(s)\n\t{\n    \t\tif (s == null || s.length == 0) return true;\n    \t\treturn false;\n\t}\n\n\tfunction stripSpaces(textElement) \n        {\n    \t\tvar x = textElement.value;\n                if (x == null || x.length == 0) \n                    return;\n    \t\twhile (x.substring(0,1) == ' ') x = x.substring(1);\n    \t\twhile (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n    \t\ttextElement.value = x;\n\t}\n\n\tfunction  areEqual(str1,str2)\n\t{ \n\t\tif (str1.length == str2.length) \n\t\t{ \n\t\t\tvar count =0;\n\t\t\tfor( count =0 ;count <str1.length; count++) \n\t\t\t{\n\t\t\t     if (!( str1.charAt(count) == str2.charAt(count))) \n\t\t\t\treturn false; \n\t\t\t}\n\t\t\treturn true;\n\t\t}  else \n\t\t\treturn false;\n\t}\n\n\t</SCRIPT>\n\t</HEAD>\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<FORM NAME=\"davcoll\" METHOD=\"POST\" ACTION=\"davcollectionedit\" onSubmit=\"return validate_add()\">\n\t<INPUT type=\"hidden\" name=\"VS_ID\" value=\""); out.print(htmlEscape(vsid)); out.write("\" >\n\t<INPUT type=\"hidden\" name=\"option\" value=\""); out.print(htmlEscape(option)); out.write("\" >\n\t<INPUT type=\"hidden\" name=\"loop\" value=\"false\" >\n\t<INPUT type=\"hidden\" name=\"ops\" value=\"edit\" >\n\n        <table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    \t  <TR>\n   \t     <TD NOWRAP><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Edit DAV Collection</FONT></TD>\n  \t  </TR>\n\t</table>\n\t\n\t<TABLE NAME=\"addTable\" CELLSPACING=\"8\" BORDER=\"0\">\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>URI: </B></FONT>\n \t</TD><TD>\n        ");

            String uri = request.getParameter("uri");
            // With a uri given, the hidden edit_uri keeps the value as received, so the post
            // carries it alongside whatever the user types into the visible uri field.
            if (uri!=null) {

            out.write("\n             <input type=\"hidden\" name=\"edit_uri\" value=\""); out.print(htmlEscape(uri)); out.write("\">\n        ");
 // In delete mode the field is read-only, so the shown value is posted unchanged.
 if (option.equals("delete")){ 
            out.write("\n        <INPUT type=\"text\" name=\"uri\" value=\""); out.print(htmlEscape(uri)); out.write("\" TITLE=\"Edit URI\" size=50 readonly>\n        ");

        }
        else
        {
         
            out.write("\n        <INPUT type=\"text\" name=\"uri\" value=\""); out.print(htmlEscape(uri)); out.write("\" TITLE=\"Edit URI\" size=50>\n         ");

        } 
            out.write("\n        ");

        }else {
            // With no uri given, an empty field is shown; in delete mode it is also read-only, so
            // an empty uri would be posted and validate_add would reject it.
            out.write("\n        ");
 if (option.equals("delete")){ 
            out.write("\n\t<INPUT type=\"text\" name=\"uri\" TITLE=\"URI\" size=50 readonly>\n        ");
 
        }
        else
        {
         
            out.write("\n\t<INPUT type=\"text\" name=\"uri\" TITLE=\"Enter URI\" size=50>\n          ");

        } 
            out.write("\n        ");

        }

            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Source URI: </B></FONT>\n \t</TD><TD>\n        ");

            // sourceuri has no delete-mode branch: it stays editable in every mode, and its
            // original value is kept in the hidden edit_src.
            String sourceUri = request.getParameter("sourceuri");
            if (sourceUri!=null) {
  
            out.write("\n        <INPUT type=\"hidden\" name=\"edit_src\" value=\""); out.print(htmlEscape(sourceUri)); out.write("\" size=50>\n        <INPUT type=\"text\" name=\"sourceuri\" value=\""); out.print(htmlEscape(sourceUri)); out.write("\" TITLE=\"Edit URI\" size=50>\n        ");

        }
        else {
            out.write("\n        <INPUT type=\"text\" name=\"sourceuri\" TITLE=\"Edit URI\" size=50>\n        ");
 } 
            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP  align=\"left\"> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>Lock Database:</B></FONT>\n\t</TD><TD>\n        ");

            String lockdb = request.getParameter("lockdb");
            // Same four-way choice as uri (value present or not, delete or not), but with no
            // hidden copy of the original value.
            if (lockdb!=null) {
  
            out.write("\n         ");
 if (option.equals("delete")){ 
            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" value=\""); out.print(htmlEscape(lockdb)); out.write("\" TITLE=\"Lock-DB\" size=50 readonly>\n         ");
 }else{ 
            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" value=\""); out.print(htmlEscape(lockdb)); out.write("\" TITLE=\"Edit Lock-DB\" size=50>\n         ");
 } 
            out.write("\n        ");

        }
        else {
            out.write("\n         ");
 if (option.equals("delete")){ 
            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" TITLE=\"Lock-DB\" size=50 readonly>\n         ");
 }else{ 
            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" TITLE=\"Edit Lock-DB\" size=50>\n           ");
 } 
            out.write("\n        ");
 } 
            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Minimum Lock Timeout (seconds): </B></FONT>\n \t</TD><TD>\n        ");

            String minLockTimeout = request.getParameter("minlocktimeout");
            // The value is printed as text; the only check that it is a number is whatever the
            // server does with the post.
            if (minLockTimeout != null){
            out.write("\n          ");
 if (option.equals("delete")){ 
            out.write("\n        <INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"View minimum lock timeout\" value=\""); out.print(htmlEscape(minLockTimeout)); out.write("\" size=50 readonly>\n         ");

        }
        else
        {
            out.write("\n        <INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Edit minimum lock timeout\" value=\""); out.print(htmlEscape(minLockTimeout)); out.write("\" size=50>\n         ");
 } 
            out.write("\n        ");

        }
        else {
            out.write("\n          ");
 if (option.equals("delete")){ 
            out.write("\n\t<INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Minimum lock timeout\" size=50 readonly>\n          ");
 }else{ 
            out.write("\n\t<INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Enter minimum lock timeout\" size=50>\n          ");
 } 
            out.write("\n        ");
 } 
            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Limit XML Request Body: </B></FONT>\n \t</TD><TD>\n        ");

            String maxXmlRequestBodySize = request.getParameter("maxxmlrequestbodysize");
            // Same pattern as the lock timeout: prefilled when given, read-only in delete mode.
            if (maxXmlRequestBodySize!=null){
              
            out.write("\n           ");
 if (option.equals("delete")){ 
            out.write("\n        <INPUT type=\"text\" name=\"maxxmlrequestbodysize\" value=\""); out.print(htmlEscape(maxXmlRequestBodySize)); out.write("\" TITLE=\"Limit Requestbody Size\" size=50 readonly>\n         ");

        }
        else
        {
            out.write("\n        <INPUT type=\"text\" name=\"maxxmlrequestbodysize\" value=\""); out.print(htmlEscape(maxXmlRequestBodySize)); out.write("\" TITLE=\"Edit Limit Requestbody Size\" size=50>\n           ");
 } 
            out.write("\n        ");

        }
        else {
            out.write("\n          ");
 if (option.equals("delete")){ 
            out.write("\n\t<INPUT type=\"text\" name=\"maxxmlrequestbodysize\"  TITLE=\"Limit Requestbody Size\" size=50 readonly>\n          ");

            }
            else {
            out.write("\n\t<INPUT type=\"text\" name=\"maxxmlrequestbodysize\" TITLE=\"Edit Limit Requestbody Size\" size=50>\n          ");

            }
        out.write("\n        ");
 } 
            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Maximum Property Depth: </B></FONT>\n \t</TD><TD>\n        ");

            String maxPropDepth = request.getParameter("maxpropdepth");
            // In delete mode the depth is shown as read-only text; otherwise a select marks the
            // option equal to the value. A value outside 0, 1 and infinity, such as "2", marks
            // none, and the browser then shows its first option, 0.
            if (maxPropDepth!=null){
            out.write("\n         "); if (option.equals("delete")){
            out.write("\n        <INPUT type=\"text\" name=\"maxpropdepth\" value=\""); out.print(htmlEscape(maxPropDepth)); out.write("\" TITLE=\"Property Depth\" size=50 readonly>\n          "); }
            
            else {
              
            out.write("\n\t  <SELECT NAME=\"maxpropdepth\" TITLE=\"PropDepth can be 0, 1 or infinity\">\n                <OPTION VALUE=\"0\" "); out.print(maxPropDepth.equals("0") ?"SELECTED":""); out.write("> 0 \n                <OPTION VALUE=\"1\" "); out.print(maxPropDepth.equals("1") ?"SELECTED":""); out.write("> 1 \n                <OPTION VALUE=\"infinity\" "); out.print(maxPropDepth.equals("infinity") ?"SELECTED":""); out.write("> infinity\n          </SELECT>\n          ");
}
        out.write("\n        ");
}
        else {
        // no depth given: preselect 1
        
            out.write("\n\t  <SELECT NAME=\"maxpropdepth\" TITLE=\"PropDepth can be 0, 1 or infinity\">\n                <OPTION VALUE=\"0\" "); out.print( "1".equals("0") ?"SELECTED":""); out.write("> 0 \n                <OPTION VALUE=\"1\" "); out.print( "1".equals("1") ?"SELECTED":""); out.write("> 1 \n                <OPTION VALUE=\"infinity\" "); out.print( "1".equals("infinity") ?"SELECTED":""); out.write(">  infinity\n        </SELECT>\n        ");
} 
            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP  align=\"left\"> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>Enabled:</B></FONT>\n\t</TD><TD>\n        ");

            String enabled = request.getParameter("enabled");
            // A missing enabled parameter defaults to true. Any value other than "true" or "false"
            // leaves neither option marked SELECTED.
            if(enabled==null) enabled="true";
           
            out.write("\n        <SELECT NAME=\"enabled\" TITLE=\"Enable or Disable the collection\">\n                <OPTION VALUE=\"true\" "); out.print(enabled.equals("true") ?"SELECTED":""); out.write("> TRUE \n                <OPTION VALUE=\"false\" "); out.print(enabled.equals("false") ?"SELECTED":""); out.write("> FALSE\n        </SELECT>\n\t</TD></TR>\n\n\t</TABLE>\n\n\t<BR><BR>\n\t");
 // The footer page receives token=EDITDAVCOLL. With flush true, buffered output is flushed before
 // the include runs.
 JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=EDITDAVCOLL", out, true); 
            // If the include set this attribute to "true", the method returns before writing the
            // closing FORM and HTML tags; the finally block still runs.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n\t</FORM>\n</HTML>\n");
        } catch( Throwable t) {
            // Discards partial page output so the error handling does not start after half a form;
            // when the writer is unbuffered there is nothing to clear.
            if( out!=null && out.getBufferSize()!=0 ) out.clearBuffer();
            if( pageContext != null) {
                // Passes the Throwable to the page context's exception handling, then returns so
                // it is not also wrapped and thrown.
                pageContext.handlePageException( t);
                return;
            }
            // Reached only when the failure came before the page context was created.
            throw new ServletException(t);
        } finally {
            // _jspx_parent is still null here, so the release loop ends at once.
            _jspx_releaseTags( _jspx_parent, null );
            if( _jspxFactory != null)
                _jspxFactory.releasePageContext( pageContext);
        }

    }

    /**
     * Walks up from t through getParent, releasing each tag until it reaches stop or null.
     * Exceptions from release are ignored, so one failing tag does not keep its ancestors from
     * being released.
     */
    private static void _jspx_releaseTags(Tag t, Tag stop) {
        Tag tmp = t;
        while ( (tmp != stop) && (tmp != null) ) {
            // The parent is read before release, since a released tag's parent may no longer be
            // available.
            Tag tmp2 = tmp;
            tmp = tmp.getParent();
            try {
                tmp2.release();
            } catch (Exception ex) {
            }
        }
    }

}
