/*
 * Renders an HTML form for viewing and editing the WebDAV settings of one virtual server. jspInit
 * stores the install root in sRoot once. Each request then uses sRoot, VS_ID, INSTANCE_NAME and
 * CLASS_NAME to call DAV.initDAV. The result is a "|"-separated string of key=value pairs, and its
 * values fill the form fields. A field with no stored value falls back to the request parameter,
 * then to a default. Every value written into the markup passes through htmlEscape or jsEscape,
 * and the page context is released in the finally block.
 */
package _jsps;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.util.SlashUtil;

import java.io.IOException;
import java.util.StringTokenizer;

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

public class _davinit_jsp extends HttpJspBase {

    /**
     * Runs once per servlet instance, before any request. It stores the installation root from the
     * system property, which every request needs for DAV.initDAV and for the default lock-db path.
     */
    public void jspInit() {
   	getServletConfig().getServletContext();
        sRoot=System.getProperty("com.sun.web.installRoot");
    }

    /**
     * sRoot is written only in jspInit and is read by every request, so all requests to this
     * instance share it. The vsid read in _jspService is a local variable that hides this field.
     */
    String vsid, sRoot, serverInst;

    /**
     * Static, so the flag is shared by every instance of this class, not kept per object.
     */
    static private boolean _jspx_inited = false;

    /**
     * Has an empty body. The guard in _jspService calls it at most once while the flag is false.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
	throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;



        try {
            // Checks the flag both outside and inside the lock, so requests after initialisation
            // skip synchronisation. Two first requests cannot both run _jspx_init, because only
            // one can hold the lock at a time.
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
            // The arguments give no error page URL, a session, an 8192-character buffer and
            // auto-flush. The buffer is what lets the catch block discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            // Keeps a second reference to the writer so the catch block can clear it even if out
            // has been changed.
            _jspx_out = out;

            out.write("<HTML>\n\n");
            
            
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");


    // VS_ID, INSTANCE_NAME and CLASS_NAME are passed unchanged to DAV.initDAV. INSTANCE_NAME also
    // builds the default lock-db path and the cookie path. Any of them may be null if the request
    // leaves it out.
    String vsid = request.getParameter("VS_ID");
    String instance = request.getParameter("INSTANCE_NAME");
    String clientClass = request.getParameter("CLASS_NAME");
    String type  = request.getParameter("type");
    String ref="";
    if(type == null){
	String type1="default";
     }


            out.write("\n\n\t<HEAD>\n    <title>DAV Configuration</title>\n\t<SCRIPT LANGUAGE=\"JavaScript\">\n\n\tvar whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\tfunction validate_add() {\n\t\tstripSpaces(document.davcoll.uri);\n\t\tstripSpaces(document.davcoll.sourceuri);\n                stripSpaces(document.davcoll.minlocktimeout);\n                stripSpaces(document.davcoll.maxxmlrequestbodysize);\n                stripSpaces(document.davcoll.maxpropdepth);\n\t\n                if (!isEmpty(document.davcoll.uri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.uri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\n                if (!isEmpty(document.davcoll.sourceuri.value) ) \n                {\n\t\t  if(isWhitespace(document.davcoll.sourceuri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n\t\t  if (! (document.davcoll.sourceuri.value.charAt(0) == \"/\"))\n \t\t  {\n\t\t \talert(\"Invalid Source-URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n\t\tif (! (document.davcoll.uri.value.charAt(0) == \"/\"))\n \t\t{\n\t\t \talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\t\tif (!((document.davcoll.uri.value).match(regExpURI)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n\t\treturn true;\n\t}\n\n\tfunction isWhitespace(s)\n\t{   var i,c;\n \n    \t\t// Is s empty?\n    \t\tif (isEmpty(s)) return true;\n \n    \t\t// Search through string's characters one by one\n    \t\t// until we find a non-whitespace character.\n    \t\t// When we do, return false; if we don't, return true.\n \n    \t\tfor (i = 0; i < s.length; i++)\n    \t\t{\n       \t\t\t// Check that current character isn't whitespace.\n       \t\t\tc = s.charAt(i);\n\n       \t\t\tif (!(whitespace.indexOf(c) != -1 )) return false;\n    \t\t}\n    \n    \t\t// All characters are whitespace.\n    \t\treturn true;\n\t}\n\n\tfunction isEmpty(s)\n\t{\n    \t\tif (s == null || s.length == 0) return true;\n    \t\treturn false;\n\t}\n\n\tfunction stripSpaces(textElement) \n        {\n    \t\tvar x = textElement.value;\n    \t\twhile (x.substring(0,1) == ' ') x = x.substring(1);\n    \t\twhile (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n    \t\ttextElement.value = x;\n\t}\n\n\tfunction  areEqual(str1,str2)\n\t{ \n\t\tif (str1.length == str2.length) \n\t\t{ \n\t\t\tvar count =0;\n\t\t\tfor( count =0 ;count <str1.length; count++) \n\t\t\t{\n\t\t\t     if (!( str1.charAt(count) == str2.charAt(count))) \n\t\t\t\treturn false; \n\t\t\t}\n\t\t\treturn true;\n\t\t}  else \n\t\t\treturn false;\n\t}\n\n\t</SCRIPT>\n\t</HEAD>\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<FORM NAME=\"davinit\" METHOD=\"POST\" ACTION=\"davinit\" onSubmit=\"return validate_add()\">\n\t<INPUT type=\"hidden\" name=\"VS_ID\" value=\"");
            // If VS_ID is missing, htmlEscape returns null and JspWriter.print writes the text
            // "null" into the hidden field.
            out.print(htmlEscape(vsid));
            out.write("\" >\n\n        ");

    String lockdbs=null;
    String minlock = null;
    String maxxml= null;
    String maxprop= null;
    // Starts as the request's value, or "true" when it is missing. An enabled= entry in the stored
    // settings string replaces it below.
    String enabled= request.getParameter("enabled");
    if (enabled==null)
        enabled="true";

    // get davSettings
    String str = DAV.initDAV(vsid, sRoot,instance,clientClass, null,null, null, null, true, true);
    
    // A null result is treated as an unknown virtual server and produces a browser alert. The page
    // is still rendered, and its fields fall back to request parameters and defaults.
    if( str == null){

	
            out.write("\n           <SCRIPT LANGUAGE=JavaScript>alert('Virtual server ");
            // Escaped for JavaScript rather than HTML because the value sits inside a
            // single-quoted string in a script block.
            out.print(jsEscape(vsid));
            out.write(" does not exist.');</SCRIPT>\n         ");

    }

    // Each token is tested against every key prefix. For example, "lockdb=/d/vs1|maxpropdepth=0"
    // sets lockdbs to "/d/vs1" and maxprop to "0". A token with no "=" gives indexOf -1, so the
    // substring starts at index 0 and the whole token becomes the value. Matching is by prefix, so
    // a key that only starts with one of these names also matches.
    if(str != null && !str.equals("")){
	StringTokenizer st1 = new StringTokenizer(str, "|");
	while (st1.hasMoreTokens()){
		String val = st1.nextToken();
		if (val.startsWith("lockdb"))
			lockdbs=val.substring(val.indexOf("=")+1);
                if (val.startsWith("minlocktimeout"))
			minlock=val.substring(val.indexOf("=")+1);
                if (val.startsWith("maxxmlrequestbodysize"))
			maxxml=val.substring(val.indexOf("=")+1);
                 if (val.startsWith("maxpropdepth"))
			 maxprop=val.substring(val.indexOf("=")+1);
                if (val.startsWith("enabled"))
			enabled=val.substring(val.indexOf("=")+1);
	}
    }


            out.write("\n        <table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    \t  <TR>\n   \t     <TD NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">WebDAV Configuration</FONT></b></TD>\n  \t  </TR>\n\t</table>\n\t\n\t<TABLE NAME=\"addTable\" CELLSPACING=\"8\" BORDER=\"0\">\n\n\t<TR><TD NOWRAP align=\"left\"> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>Lock Database:</B></FONT>\n\t</TD><TD>\n        ");
 

        // Precedence is stored setting, then the lockdb request parameter, then a path under the
        // install root. For example, with instance "https-a" and vsid "vs1", the default is
        // de_slashes(sRoot) followed by "/https-a/lock-db/vs1".
        if(lockdbs == null)
	   lockdbs = request.getParameter("lockdb");
           if( lockdbs!=null)
	   {

            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" value=\"");
            out.print(htmlEscape(lockdbs));
            out.write("\" TITLE=\"Edit lock database\" size=50>\n        ");
 
	    }else{
	   String lockdbpath = SlashUtil.de_slashes(sRoot) + "/" + instance + "/lock-db/" + vsid;


            out.write("\n        <INPUT type=\"text\" name=\"lockdb\" value=\"");
            out.print(htmlEscape(lockdbpath));
            out.write("\" TITLE=\"Enter lock-db\" size=50>\n        ");

	   }

            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Minimum Lock Timeout (seconds): </B></FONT>\n \t</TD><TD>\n        ");
 
        // Same precedence as the lock database, except there is no default: with neither value,
        // the input is rendered empty.
        if (minlock == null)
                minlock= request.getParameter("minlocktimeout");
           if (minlock != null)
           {

            out.write("\n        <INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Edit minimum lock timeout\" value=\"");
            out.print(htmlEscape(minlock));
            out.write("\" size=50>\n        ");
 
	    }
            else{

            out.write("\n\t<INPUT type=\"text\" name=\"minlocktimeout\" TITLE=\"Enter minimum lock timeout\" size=50>\n        ");

	    }

            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Limit XML Request Body: </B></FONT>\n \t</TD><TD>\n        ");
 

        // Same stored-then-request precedence. With neither value, the input is rendered empty.
        if (maxxml == null)
                maxxml= request.getParameter("maxxmlrequestbodysize");
           if (maxxml != null)
           {

            out.write("\n        <INPUT type=\"text\" name=\"maxxmlrequestbodysize\" value=\"");
            out.print(htmlEscape(maxxml));
            out.write("\"  TITLE=\"Edit Limit XML Request Body\" size=50>\n        ");
 
	    }
            else
           {

            out.write("\n\t<INPUT type=\"text\" name=\"maxxmlrequestbodysize\"  TITLE=\"Enter limit XML request body\" size=50>\n        ");


	    }

            out.write("\n\t</TD></TR>\n\n\t<TR><TD NOWRAP align=\"left\">\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Maximum Property Depth: </B></FONT>\n \t</TD><TD>\n        ");
 


	   // Defaults to "1" when neither a stored setting nor a request parameter exists. A value
	   // outside "0", "1" and "infinity", such as "2", marks no option SELECTED, so the browser
	   // shows the first option, "0".
	   String value = "1";
           if (maxprop == null)
                maxprop= request.getParameter("maxpropdepth");
	   if(maxprop!=null)
            value = maxprop;

            out.write("\n        <SELECT NAME=\"maxpropdepth\" TITLE=\"Property Depth\">\n                <OPTION VALUE=\"0\" ");
            out.print(value.equals("0") ? "SELECTED" : "");
            out.write("> 0 \n                <OPTION VALUE=\"1\" ");
            out.print(value.equals("1") ? "SELECTED" : "");
            out.write("> 1 \n                <OPTION VALUE=\"infinity\" ");
            out.print(value.equals("infinity") ? "SELECTED" : "");
            out.write("> infinity\n        </SELECT>\n\t</TD></TR>\n\n\t<TR><TD NOWRAP  align=\"left\"> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=+0>\n        <B>Enabled:</B></FONT>\n\t</TD><TD>\n        <SELECT NAME=\"enabled\" TITLE=\"Enable or Disable the new DAV collection\">\n                <OPTION VALUE=\"true\" ");
            // Only the exact lowercase strings match. A stored value such as "TRUE" selects
            // neither option, and the browser then shows TRUE as the first option.
            out.print(enabled.equals("true") ? "SELECTED" : "");
            out.write("> TRUE \n                <OPTION VALUE=\"false\" ");
            out.print(enabled.equals("false") ? "SELECTED" : "");
            out.write("> FALSE\n        </SELECT>\n\t</TD></TR>\n\n\t</TABLE>\n\n\t<BR><BR>\n\t");
 // This token is the only query value sent to the footer page.
 ref="DAVCONFVS"+""; 

            // Includes the footer page with flush set to true, so everything buffered so far is
            // sent before the footer's output.
            JspRuntimeLibrary
		.include(request,response,
			new StringBuffer()
			  .append("footer_help.jsp?token=")
			  .append(ref)
			  .append("")
			  .toString(),
		out, true);
            // When this request attribute equals "true", the method returns without writing the
            // closing form, body and cookie script.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
                return;

            // Sets a cookie holding the current URL. The cookie path is built from the escaped
            // instance name, so the cookie is scoped to that instance's path.
            out.write("\n\t</FORM>\n</BODY>\n\n<SCRIPT language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(jsEscape(instance));
            out.write("/';\n</SCRIPT>\n\n</HTML>\n");
 
}catch (Throwable t) {
	// Discards unsent buffered output so a half-written page does not reach the client. The error
	// then goes to the page context, or is wrapped in a ServletException if no context was
	// obtained.
	out = _jspx_out;
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) 
	    pageContext.handlePageException(t);
    	else throw new ServletException(t);
	}
	finally {
    	    // Called with both arguments null, so its loop does not run. Only releasePageContext
    	    // does real work here.
    	    _jspx_releaseTags(null,null);
    	    if(_jspxFactory != null) 
    		_jspxFactory.releasePageContext(pageContext);
	}      
}

    // Escapes text for use inside an HTML attribute value.
    private static String htmlEscape(String s) {
	// A null input gives null, not an empty string. Callers print that result, which writes the
	// text "null".
	if (s == null)
	    return null;
	// Only the five characters that can end or break an attribute value are replaced. For example,
	// a"b becomes a&quot;b.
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

    // Escapes text for use inside a quoted JavaScript string within a script block.
    private static String jsEscape(String s) {
	// A null input gives null, like htmlEscape.
	if (s == null)
	    return null;
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.' || c == '/') {
		sb.append(c);
	    } else {
		String hex = Integer.toHexString(c);
		sb.append("\\u");
		for (int j = hex.length(); j < 4; j++)
		    sb.append('0');
		sb.append(hex);
	    }
	}
	return sb.toString();
    }

    /**
     * Walks from parent up through getParent until it reaches stopTag or null, releasing each tag.
     * Any exception from release is ignored, so a failing tag does not stop the walk.
     */
    private static void _jspx_releaseTags(Tag parent,Tag stopTag) {
	Tag toRelease;
	while (parent != stopTag && parent != null) {
	    toRelease = parent;
	    parent = parent.getParent();
	    try {
		toRelease.release();
	    }catch (Exception t) {
	    }
	}
    }
}
