/*
 * Renders the form for deploying a web application archive, which posts to webappdeploy. jspInit
 * stores the install root once; each call to _jspService then reads the type, VS_ID,
 * INSTANCE_NAME, warfile, uri and path request parameters and writes the page. The page's script
 * checks the fields before submit, and its Go button reloads this same page with a new type plus
 * the current field values, which _jspService reads back on the next request. The type chooses
 * either a file upload field with multipart encoding or a plain text path field. Request values
 * written into attributes go through escapeHtml, and footer_help.jsp is included after the form
 * fields.
 */
package _jsps;

import com.sun.web.admin.util.SlashUtil;

import java.io.IOException;
import java.util.Vector;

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
 * Generated servlet for the deploy form page. The fields below are shared by every request,
 * because the container keeps one instance of this class, so per-request values are kept in local
 * variables of _jspService instead.
 */
public class _deploy_jsp extends HttpJspBase {


    /**
     * Install root taken from the com.sun.web.installRoot system property in jspInit; used below
     * to build the default installation directory.
     */
    String sRoot; 
    Vector retVec = null;
    String _docRoot;
    String uriArr[] = null;
    String dirArr[] = null;

    int v_size = 0;
    String inputType;

    /**
     * Runs once per servlet instance before any request, so every request reads the same sRoot.
     */
    public void jspInit() {
       getServletConfig().getServletContext();
       sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so it is shared by every instance of this class; it becomes true after the first
     * _jspx_init call.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the guard in _jspService only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
  	throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
	Tag _jspx_parent = null;


        try {
            // The outer test skips the lock once the flag is set. The inner test, made under the
            // lock, stops two concurrent first requests from both running _jspx_init.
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
	    // The arguments are: no error page URL, a session is required, an 8192-character output
	    // buffer, and autoflush on. Because of autoflush, clearBuffer in the catch block can only
	    // discard output that has not yet been flushed.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    pageContext.getSession();
	    out = pageContext.getOut();

          out.write("<HTML>\n\n");
          out.write("\n");
          out.write("\n\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");

      	String type;
	String serverInst = request.getParameter ("INSTANCE_NAME");
	String vsid = request.getParameter("VS_ID");
	String inputType;

	// A missing type falls back to "local", so the first visit shows the upload field.
	type = request.getParameter("type");
        String enctype = "";
 
        if(type == null)
	 type = "local";

        // For example, type=local gives inputType "file" and a multipart enctype. type=remote, or
        // any other value, gives "text" and an empty enctype, so the form posts URL-encoded and
        // warfile is a path typed as text.
        if(type.equals("local")){
	 inputType = "file";
	enctype="ENCTYPE=multipart/form-data";
        }else{	
	 inputType = "text";
	}


	
          // validate_add refuses to submit while GO_BUTTON_PRESS is '1', meaning the location
          // select changed but Go was not pressed. It then requires a non-empty warfile, a URI
          // that starts with "/" and matches regExpURI, and a non-blank directory that matches
          // regExp. redirectToOtherJSP resets the flag and reloads deploy.jsp with type, uri, path
          // and warfile in the query string.
          out.write("\n\n\t<HEAD>\n    <title>Deploy Web Application</title>\n\t<SCRIPT LANGUAGE=\"JavaScript\">\n\n\tvar whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\tfunction validate_add() {\n         if (document.deploy.GO_BUTTON_PRESS.value == '1') {\n             alert('Please press the Go button to update the WAR file location.');\n             return false;\n         }\n\n\t\tstripSpaces(document.deploy.uri);\n\t\tstripSpaces(document.deploy.path);\n\t\n                if (isEmpty(document.deploy.warfile.value) ) \n                {\n\t\t\talert(\"Invalid WAR file\");\n\t\t\treturn false;\n                }\n                if (!isEmpty(document.deploy.uri.value) ) \n                {\n\t\t  if(isWhitespace(document.deploy.uri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\n\t\tif (! (document.deploy.uri.value.charAt(0) == \"/\"))\n \t\t{\n\t\t \talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\t\tif (!((document.deploy.uri.value).match(regExpURI)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if (!isEmpty(document.deploy.path.value) ) \n                {\n\t\t  if (!(isWhitespace(document.deploy.path.value)))\n                  {\n\t\t\tif (!((document.deploy.path.value).match(regExp)))\n                \t{\n                       \t\talert(\"Invalid Directory\");\n                        \treturn false;\n\t\t\t}\n                  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid Directory\");\n\t\t\treturn false;\n\t\t}\n\t\treturn true;\n\t}\n\n\tfunction isWhitespace(s)\n\t{   var i,c;\n \n    \t\t// Is s empty?\n    \t\tif (isEmpty(s)) return true;\n \n    \t\t// Search through string's characters one by one\n    \t\t// until we find a non-whitespace character.\n    \t\t// When we do, return false; if we don't, return true.\n \n    \t\tfor (i = 0; i < s.length; i++)\n    \t\t{\n       \t\t\t// Check that current character isn't whitespace.\n       \t\t\tc = s.charAt(i);\n\n       \t\t\tif (!(whitespace.indexOf(c) != -1 )) return false;\n    \t\t}\n    \n    \t\t// All characters are whitespace.\n    \t\treturn true;\n\t}\n\n\tfunction isEmpty(s)\n\t{\n    \t\tif (s == null || s.length == 0) return true;\n    \t\treturn false;\n\t}\n\n\tfunction stripSpaces(textElement) {\n    \t\tvar x = textElement.value;\n    \t\twhile (x.substring(0,1) == ' ') x = x.substring(1);\n    \t\twhile (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n    \t\ttextElement.value = x;\n\t}\n\n\n\t function  areEqual(str1,str2)\n\t{ \n\t\tif (str1.length == str2.length) \n\t\t{ \n\t\t\tvar count =0;\n\t\t\tfor( count =0 ;count <str1.length; count++) \n\t\t\t{\n\t\t\t     if (!( str1.charAt(count) == str2.charAt(count))) \n\t\t\t\treturn false; \n\t\t\t}\n\t\t\treturn true;\n\t\t}  else \n\t\t\treturn false;\n\t}\n\n \tfunction redirectToOtherJSP()\n\t{\n\t\tvar vsid = document.deploy.VS_ID.value;\n\t\tvar idx = document.deploy.filelocation.selectedIndex;\n\t\tvar loc  = document.deploy.filelocation.options[idx].value;\n        document.deploy.GO_BUTTON_PRESS.value = '0';\n                var _uri = document.deploy.uri.value;\n                var _dir = document.deploy.path.value;\n                var _warfile=document.deploy.warfile.value;\n                if( _warfile != null)\n                   document.location = \"deploy.jsp?VS_ID=\" + vsid + \"&type=\" + loc +\"&uri=\" + _uri + \"&path=\" + _dir +\"&warfile=\"+_warfile;\n                else\n                   document.location = \"deploy.jsp?VS_ID=\" + vsid + \"&type=\" + loc +\"&uri=\" + _uri + \"&path=\" + _dir;\n        }\n\t</SCRIPT>\n\t</HEAD>\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<FORM NAME=\"deploy\" METHOD=\"POST\" ");
          // Written without escaping because enctype can only be one of the two constants set
          // above, never request text.
          out.print(enctype);
          out.write(" ACTION=\"webappdeploy\" onSubmit=\"return validate_add()\">\n\t<INPUT type=\"hidden\" name=\"VS_ID\" value=\"");
          // VS_ID is carried in a hidden field so both the submit and the Go reload send it. When
          // the parameter is absent, escapeHtml returns null and JspWriter.print writes the text
          // "null".
          out.print(escapeHtml(vsid));
          out.write("\" >\n\n        <table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    \t  <TR>\n   \t     <TD NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Deploy Web Application</FONT></b></TD>\n  \t  </TR>\n\t</table>\n\n\t<TABLE NAME=\"addTable\" CELLSPACING=\"8\" BORDER=\"0\">\n\n\t<TR><TD align=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>WAR File On:</B></FONT>\n\t</TD><TD>\n        <SELECT NAME=\"filelocation\" onChange=\"document.deploy.GO_BUTTON_PRESS.value='1'\" TITLE=\"Choose where to deploy WAR file\">\n                <OPTION VALUE=\"local\" ");
          // Only "local" or "remote" marks an option as SELECTED. Any other type value marks
          // neither, and the browser falls back to the first option.
          out.print( type.equals("local") ? "SELECTED" : "");
          out.write(">  Local Machine\n                <OPTION VALUE=\"remote\" ");
          out.print( type.equals("remote") ? "SELECTED" : "");
          out.write("> Server Machine\n        </SELECT>\n        <INPUT TYPE=\"HIDDEN\" NAME=\"GO_BUTTON_PRESS\" VALUE=\"0\">\n        <INPUT TYPE=\"BUTTON\" NAME=\"GO_BUTTON\" TITLE=\"Go\" VALUE=\"Go\" ONCLICK=\"redirectToOtherJSP();\" ONKEYPRESS=\"redirectToOtherJSP();\"></td>\n        </TR>\n\n\t<TR><TD align=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\t<B>WAR File Path:</B></FONT>\n\t</TD><TD>\n        ");

		String warfile = request.getParameter("warfile");
        	// The file input gets no value attribute. Only the text input repeats the submitted
        	// warfile.
        	if( inputType.equals("file"))
		{
	
          out.write("\n\t<INPUT type=\"");
          out.print(inputType);
          out.write("\" name=\"warfile\" size=50 TITLE=\"Browse and select the WAR file path\" >\n        ");

         	} else {
	
          out.write("\n\t<INPUT type=\"");
          out.print(inputType);
          out.write("\" name=\"warfile\" value=\"");
          out.print(escapeHtml(warfile));
          out.write("\"size=50 TITLE=\"Enter/Edit the WAR file path\" >\n        ");

			}
              
        
          out.write("\n\t</TD></TR>\n\n\t<TR><TD align=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Application URI: </B></FONT>\n \t</TD><TD>\n        ");

        String uri = request.getParameter("uri");
        // Any uri parameter that is present, including an empty one, is echoed back so it survives
        // a Go reload.
        if(uri != null){
        
          out.write("\n        <INPUT type=\"text\" name=\"uri\" value=\"");
          out.print(escapeHtml(uri));
          out.write("\" size=50 TITLE=\"Edit the application URI\">\n        ");

        }else{
	
          out.write("\n\t<INPUT type=\"text\" name=\"uri\" size=50 TITLE=\"Enter the application URI\">\n        ");

        }
        
          out.write("\n\t</TD></TR>\n\n\t<TR><TD align=\"left\" NOWRAP> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\t<B>Installation Directory:</B></FONT>\n \t</TD><TD>\n        ");

        String path = request.getParameter("path");
        // With no path parameter, the default is de_slashes(sRoot) + "/" + INSTANCE_NAME +
        // "/webapps/" + VS_ID. For example, instance inst1 and VS_ID vs1 give
        // "<root>/inst1/webapps/vs1". A missing parameter is joined in as "null".
        if(path == null)
	  path = SlashUtil.de_slashes(sRoot)+"/"+ serverInst + "/webapps/"+ vsid ;

        if(path != null){
	
          out.write("\n       <INPUT type=\"text\" name=\"path\" value=\"");
          out.print(escapeHtml(path));
          out.write("\" size=50 TITLE=\"Edit the installation directory\">\n       ");

	}else {	
	
          out.write("\n\t<INPUT type=\"text\" name=\"path\" size=50 TITLE=\"Enter the installation directory\" >\n        ");

	}

        
          out.write("\n\t</TD></TR>\n\n\t</TABLE>\n\n\t<BR><BR>\n\t");
          // The final argument flushes out before the include. After this point, an exception can
          // no longer wipe the part of the page already sent.
          JspRuntimeLibrary.include(request, response, new StringBuffer().append("footer_help.jsp?token=webapp_deploy").append("").toString(), out, true);
          // If the included page forwarded the request, the method returns without writing the
          // closing tags. The finally block still releases the page context.
          if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
        
          out.write("\n\t</FORM>\n</HTML>\n");
        } catch (Throwable t) {
	    // Unflushed page output is dropped so the error handling starts from an empty buffer. If
	    // the page context was never created, the throwable is wrapped in a ServletException
	    // instead.
	    if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
            // _jspx_parent is never assigned in this method, so the release loop finds no tags.
            // Releasing the page context here also covers the early return above.
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes text for use inside HTML markup and quoted attribute values
    private static String escapeHtml(String s) {
        // A null input returns null. Each of the five markup characters becomes an entity, so
        // a"b<c becomes a&quot;b&lt;c. The buffer starts at the input length and grows when
        // entities make the result longer.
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
     * Walks upward from t through getParent until it reaches stop or null. The parent is read
     * before release so the chain is still intact, and an exception from one tag does not stop the
     * rest from being released.
     */
    private static void _jspx_releaseTags(Tag t, Tag stop) {
	Tag tmp;
	while (t != stop && t != null) {
	    tmp = t;
	    t = t.getParent();
	    try {
                tmp.release();
	    } catch (Exception ex) {
                // ignore; release other tags
	    }
	}
    }
}
