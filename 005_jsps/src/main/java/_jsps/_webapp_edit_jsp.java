/*
 * Renders an HTML form that lists each web application a DeployBean reports for one virtual
 * server, with an action selector, an editable URI, the state and the directory on each row, and
 * posts it to "webappedit". jspInit stores the install root from a system property. _jspService
 * combines it with the INSTANCE_NAME and VS_ID request parameters to build the bean, then walks
 * its enumeration of WebAppBean rows. If the bean cannot be built, the page writes a script alert
 * and sends the browser to webappsVS.jsp for the same virtual server instead of drawing the table.
 * Embedded JavaScript checks the rows before they are posted, and htmlEscape and jsEscape encode
 * values placed into markup and script text.
 */
package _jsps;

import com.sun.web.admin.beans.DeployBean;
import com.sun.web.admin.beans.WebAppBean;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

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

public class _webapp_edit_jsp extends HttpJspBase {


    /**
     * Install root taken from the com.sun.web.installRoot system property; it is null when that
     * property is unset, and it is passed unchanged to DeployBean on every request.
     */
    String sRoot;



    /**
     * The container runs this once, before any request reaches _jspService, so sRoot is set by the
     * time a request reads it.
     */
    public void jspInit(){
               getServletConfig().getServletContext();
               sRoot=System.getProperty("com.sun.web.installRoot");
    }


  /**
   * Static, so one flag is shared by every instance of this class and _jspx_init runs at most once
   * per class load.
   */
  static private boolean _jspx_inited = false;

  /**
   * The body is empty, so the guarded block in _jspService only flips _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Tag parent0 = null;


    try {
      // Double-checked test: the unsynchronized read skips the lock once the flag is set, and the
      // inner read stops two threads that both passed the outer check from both running
      // _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and writer are obtained, so the ISO-8859-1
      // charset applies to all output.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on; the buffer is what the catch block clears on failure.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();



      // validate runs on submit; the fields option, uri, orig_uri and path repeat once per row, so
      // with several rows they are arrays and with one row they are single elements, which is why
      // there are two branches. A changed URI is checked against the other rows: rows "/a" and
      // "/b" with the second edited to "/a" give areEqual("/a","/b") false, then exists("/a",1)
      // matches row 0 and alerts a duplicate. Delete asks for confirmation naming the directory.
      out.write("	<HTML>\n       <HEAD>\n       <title>Edit Web Applications</title>\n        <SCRIPT LANGUAGE=\"JavaScript\">\n        var whitespace = \" \\t\\n\\r\";\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n        function validate() {\n            var popup_flag = 0;\n            if (document.webappedit.uri.length > 1)\n            {\n               for(var x=0;x<document.webappedit.uri.length;x++)\n               {\n                    stripSpaces(document.webappedit.uri[x]);\n                    var uri = document.webappedit.uri[x].value;\n                    var orig_uri = document.webappedit.orig_uri[x].value;\n                    var direc  = document.webappedit.path[x].value;\n\n                    var i = document.webappedit.option[x].selectedIndex;\n                    var val = document.webappedit.option[x].options[i].value;\n                    if (val == \"edit\") {\n                       retVal = validate_edit(uri,orig_uri,direc);\n                       if ( !areEqual( uri, orig_uri) )\n                          retVal=exists(uri,x);\n                       if (retVal== false)\n                          return false;\n                    } // if loop\n\t\t    if (val == \"delete\") {\n\t\t       retVal = check_delete(direc);\n\t\t       if (retVal== false)\n\t\t           return false;\n\t\t    }\n                 } // for loop\n             } \n            else {\n\n                  stripSpaces(document.webappedit.uri);\n                  var uri = document.webappedit.uri.value;\n                  var orig_uri = document.webappedit.orig_uri.value;\n                  var direc  = document.webappedit.path.value;\n\n                  var i = document.webappedit.option.selectedIndex;\n                  var val = document.webappedit.option.options[i].value;\n                  if (val == \"edit\")\n                      return validate_edit(uri,orig_uri,direc);\n\t\t  if (val == \"delete\") {\n\t\t       retVal = check_delete(direc);\n\t\t       if (retVal== false)\n\t\t           return false;\n\t\t  }\n            }\n           return true;\n        } // validate\n\n        function exists(newURI,i) {\n            if (document.webappedit.uri.length > 1) {\n               for(var x=0;x<document.webappedit.uri.length;x++)\n               {\n                   stripSpaces(document.webappedit.uri[x]);\n                   var uri = document.webappedit.uri[x].value;\n                   var orig_uri = document.webappedit.orig_uri[x].value;\n                   if ( ( areEqual(newURI,uri) ) && (x != i ) ) {\n                       alert(\"Duplicate URI value \"+newURI);  \n                       return false;\n                   } // end of if loop\n               } // end of for loop\n            } // end of if loop\n            return true;\n        } // exits\n\n\n        function check_delete(direc) {\n\t    if (confirm(\"Deleting WebApp will remove everything under : \" + direc + \",  Are you sure you want to delete ?\"))\n\t        return true;\n\t    else\n\t        return false;\n\t}\n\n        function validate_edit(uri,orig_uri,direc) {\n                if(isWhitespace(uri) )\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if (! (uri.substring(0,1) == '/'))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if ( !(uri.match(regExp)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n\n                if (areEqual(uri,orig_uri)) return true;\n\n        }\n\n        function stripSpaces(textElement) {\n                var x = textElement.value;\n                while (x.substring(0,1) == ' ') x = x.substring(1);\n                while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n                textElement.value = x;\n        }\n\n        function isWhitespace(s)\n        {   var i,c;\n\n                // Is s empty?\n                if (isEmpty(s)) return true;\n\n                // Search through string's characters one by one\n                // until we find a non-whitespace character.\n                // When we do, return false; if we don't, return true.\n                for (i = 0; i < s.length; i++)\n                {\n                        // Check that current character isn't whitespace.\n                        c = s.charAt(i);\n\n                        if (!(whitespace.indexOf(c) != -1 )) return false;\n                }\n\n                // All characters are whitespace.\n                return true;\n        }\n\n        function isEmpty(s)\n        {\n                if (s == null || s.length == 0) return true;\n                return false;\n        }\n\n        function  areEqual(str1,str2)\n        {\n                if (str1.length == str2.length)\n                {\n                        var count =0;\n                        for( count =0 ;count <str1.length; count++)\n                        {\n                             if (!( str1.charAt(count) == str2.charAt(count)))\n                                return false;\n                        }\n                        return true;\n                }  else\n                        return false;\n        }\n\n        </SCRIPT>\n        </HEAD>\n\n\n");


out.write("\n");
 

out.write("\n");
 

out.write("\n\n");

out.write("\n");
 

out.write("\n");
 

out.write("          \n\n");

        // Either parameter is null when absent; both go straight into the DeployBean constructor,
        // and vsid also goes into the fallback URL.
        String vsid = request.getParameter(  "VS_ID");
        String instanceName = request.getParameter(  "INSTANCE_NAME");
          // Redirect target used only when the bean cannot be built; VS_ID=vs1 gives
          // webappsVS.jsp?VS_ID=vs1, and a missing VS_ID gives webappsVS.jsp?VS_ID=null through
          // string concatenation.
          String errMsg = "webappsVS.jsp?VS_ID="+vsid;
        

out.write("\n\n");

        DeployBean deployBean;
        try {
        	// A new bean is built on each request; a failure in its constructor is the only path
        	// that ends the page before the body is written.
        	deployBean = new DeployBean(sRoot,instanceName,vsid);
        } catch (Exception e) {
            // report the failure and send the browser back to the virtual server page
            out.println("<script language=\"JavaScript\">");
            // String.valueOf turns a null message into the text "null" so jsEscape never gets
            // null, and the escaping keeps the message inside the single-quoted alert literal.
            out.println("alert('" + jsEscape(String.valueOf(e.getMessage())) + "');");
            if (errMsg != null)
                out.println(" window.location='" + jsEscape(errMsg) + "'");
            out.println("</script>");
            // The head and script already written stay in the response; the finally block still
            // returns the page context to the factory.
            return;
        }
        	// The enumeration is read once by the loop below; each element is cast to WebAppBean.
        	Enumeration v = deployBean.list();
        

out.write("\n\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >");

out.write("\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<table BORDER=0 CELLSPACING=0 CELLPADDING=5 WIDTH=\"100%\" BGCOLOR=\"#9999CC\" >\n\t<tr>\n    \t    <td NOWRAP><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\"><font size=3>Edit Web Applications for ");
// vsid is escaped here and in the hidden field so quotes or angle brackets in the parameter stay
// text rather than markup.
out.print(htmlEscape(vsid));
out.write("</font></font></font></b></td>\n\t</tr>\n\t</table>\n\n\t<FORM NAME=\"webappedit\" METHOD=\"POST\" ACTION=\"webappedit\" onSubmit=\"return validate();\">\n\t <input type=\"hidden\" name=\"VS_ID\" value=\"");
out.print(htmlEscape(vsid));
out.write("\" > \n\t\t<table BORDER WIDTH=\"50%\" >\n\t\t<tr>\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>Action</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>URI</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>State</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>PATH</font></font></font></b></center>\n\t\t</th>\n\t\t</tr>\n        ");
        // Set on the first element only, to choose between the empty-table message and the footer
        // include once the loop ends.
        boolean bAny = false;

        while (v.hasMoreElements())
        {
        	  bAny = true;
          WebAppBean webAppBean = (WebAppBean)v.nextElement();
          String uri = webAppBean.getURI();
          // The stored directory uses '/', shown with the platform separator; on Windows
          // "C:/apps/a" becomes "C:\apps\a", and the hidden path field posts this converted form.
          String directory = webAppBean.getDirectory().replace('/',File.separatorChar);
          boolean bEnabled = webAppBean.isEnabled();
          // option is the third choice in the row's select and always the opposite of the current
          // state: an enabled application offers "Disable", a disabled one "Enable"; both initial
          // values are overwritten by the branch below.
          String option = "Disable";
          String state = "Disable";

	  if (bEnabled){
	    option = "Disable";
	    state= "Enabled";
          } else {
	    option = "Enable";
	    state= "Disabled";
	  }




// Each row writes option, orig_uri, uri, state and path fields under the same names, which the
// script and the form target match up by position; orig_uri keeps the unedited URI so a changed
// value can be detected.
out.write("\n\t    <tr>\n            <TD NOWRAP scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\t    <select name=\"option\" TITLE=\"Choose an action for this web application\">\n   \t      <option value=\"edit\"><font face=\"PrimaSans BT, Verdana, sans-serif\"><font size=3>Edit\n\t      <option value=\"delete\">Delete\n\t      <option value=\"");
out.print(option);
out.write("\">");
out.print(option);
out.write(" </font>\n            </select></td>\n\n\t    <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             <input TYPE=\"hidden\" NAME=\"orig_uri\" SIZE=\"16\" VALUE=\"");
out.print(uri);
out.write("\">\n             <input TYPE=\"text\" NAME=\"uri\" SIZE=\"16\" VALUE=\"");
out.print(uri);
out.write("\" TITLE=\"Edit the URI\">\n            </font></td>\n\n            <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n            <input TYPE=\"hidden\" NAME=\"state\" SIZE=\"16\" VALUE=\"");
out.print(state);
out.write("\" >");
out.print(state);
out.write("\n            </font></td>\n\n    \t    <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             <input TYPE=\"hidden\" NAME=\"path\" SIZE=\"20\" VALUE=\"");
out.print(directory);
out.write("\" >");
out.print(directory);
out.write("\n            </font></td>\n\t    </tr>\n             \n\t");
        }

        // With no rows the table is closed with a message and the footer include is skipped.
        if ( !bAny ) {

out.write("\n            <TR>\n              <TD  scope=\"row\" COLSPAN=3 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n              This virtual server does not have any Web Applications\n              </FONT></TD>\n            </TR>\n          </table>\n        ");

        } else {

out.write("\n          </table>\n\t  <BR><BR>\n\t  ");
    // Includes footer_help.jsp with token webappedit into the same writer, flushing it first.
    JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=webappedit" + "", out, true);
    // If the included page leaves this attribute set to "true", rendering stops here without
    // closing the form or the HTML.
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
    	return;

out.write("\n        ");

    }

out.write("\n\t</FORM>\n</HTML>\n");
    } catch (Throwable t) {
      // Drops buffered, unflushed output so the error page does not follow partial content; a
      // zero-size buffer holds nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Without a page context the error cannot reach a page handler, so it is wrapped and
      // rethrown to the container.
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      _jspx_releaseTags(parent0, null);
      // Runs after normal completion, the early returns and the error path alike, returning the
      // page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Replaces the five characters that matter in HTML text and quoted attributes with entities;
   * a"b<c becomes a&quot;b&lt;c. Null in gives null out, which JspWriter.print writes as "null".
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

  private static String jsEscape(String s) {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        String h = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = h.length(); j < 4; j++) sb.append('0');
        sb.append(h);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Walks from parent0 up through getParent, releasing each tag until root0 or null is reached; an
   * exception from one release is swallowed so the walk continues.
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
