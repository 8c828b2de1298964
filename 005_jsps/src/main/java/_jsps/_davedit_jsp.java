/*
 * Renders an HTML page that lists the WebDAV collections of one virtual server. Each collection
 * gets a table row with a delete checkbox, its URI, its enabled flag, and buttons whose embedded
 * script posts the form to a collection edit page or an ACL page. jspInit stores the install root
 * in sRoot once. _jspService then reads VS_ID and INSTANCE_NAME, asks DAV.listCollections for the
 * collections under that root, and writes one row per DAVCBean, numbered by a running row index.
 * htmlEscape and jsEscape quote request values before they are written, and the finally block
 * releases tags and the page context whether rendering succeeded or failed.
 */
package _jsps;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.beans.DAVCBean;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _davedit_jsp extends HttpJspBase {

  /**
   * Install root shared by every request on this instance. It is set once in jspInit and is null
   * if the system property is absent; it is passed unchanged to DAV.listCollections.
   */
  String sRoot;

  public _davedit_jsp() {
  }

  public void jspInit() {
	  // The returned context is not kept; only the system property read below affects state.
	  getServletConfig().getServletContext();
	  String serverroot = System.getProperty("com.sun.web.installRoot");
	  sRoot = serverroot;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Tag _jspx_parent = null;


    // The flag is tested again inside the lock so that two concurrent first requests cannot both
    // run _jspx_init; after the first pass, requests skip the lock entirely.
    try {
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
      // The arguments mean: no error page URL, a session is required, an 8192-byte output buffer,
      // and autoflush on; the buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      // These three results are discarded; out is the only page object used below.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      // The script's callDAVCEdit(i) and callACLEdit(i) read the i-th copy of each repeated hidden
      // field and build a query string. With a single row the browser exposes the field as one
      // element, not a list, so both functions fall back to .value when length is not above 1.
      out.write("\t<HTML>\n       <HEAD>\n       <title>Edit WebDAV Collections</title>\n        <SCRIPT LANGUAGE=\"JavaScript\">\n        var whitespace = \" \\t\\n\\r\";\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n        function callDAVCEdit(i) {\n            if (document.davedit.myuri.length > 1) {\n                document.davedit.action=\"davCollectionEdit.jsp?VS_ID=\" + document.davedit.VS_ID.value + \"&uri=\" + document.davedit.myuri[i].value + \"&sourceuri=\" + document.davedit.sourceuri[i].value + \"&lockdb=\" + document.davedit.lockdb[i].value + \"&minlocktimeout=\" + document.davedit.minlocktimeout[i].value + \"&maxxmlrequestbodysize=\" + document.davedit.bodysize[i].value + \"&maxpropdepth=\" + document.davedit.propdepth[i].value + \"&enabled=\" + document.davedit.en[i].value;\n                document.davedit.submit();\n            } else {\n                document.davedit.action=\"davCollectionEdit.jsp?VS_ID=\" + document.davedit.VS_ID.value + \"&uri=\" + document.davedit.myuri.value + \"&sourceuri=\" + document.davedit.sourceuri.value + \"&lockdb=\" + document.davedit.lockdb.value + \"&minlocktimeout=\" + document.davedit.minlocktimeout.value + \"&maxxmlrequestbodysize=\" + document.davedit.bodysize.value + \"&maxpropdepth=\" + document.davedit.propdepth.value + \"&enabled=\" + document.davedit.en.value;\n                document.davedit.submit();\n            }\n        }\n\n        function callACLEdit(i) {\n            if (document.davedit.aclURI.length > 1) {\n                document.davedit.action=\"davacl.jsp?VS_ID=\" + document.davedit.VS_ID.value + \"&aclURI=\" + document.davedit.aclURI[i].value + \"&aclSrcURI=\" + document.davedit.aclSrcURI[i].value;\n                document.davedit.submit();\n            } else {\n                document.davedit.action=\"davacl.jsp?VS_ID=\" + document.davedit.VS_ID.value + \"&aclURI=\" + document.davedit.aclURI.value + \"&aclSrcURI=\" + document.davedit.aclSrcURI.value;\n                document.davedit.submit();\n            }\n        }\n\n        function validate() {\n            var popup_flag = 0;\n            if (document.davedit.uri.length > 1)\n            {\n               for(var x=0;x<document.davedit.uri.length;x++)\n               {\n                    stripSpaces(document.davedit.uri[x]);\n                    var uri = document.davedit.uri[x].value;\n                    var orig_uri = document.davedit.orig_uri[x].value;\n\n                    var i = document.davedit.option[x].selectedIndex;\n                    var val = document.davedit.option[x].options[i].value;\n                    if (val == \"edit\") {\n                       retVal = validate_edit(uri,orig_uri);\n                       if ( !areEqual( uri, orig_uri) )\n                          retVal=exists(uri,x);\n                       if (retVal== false)\n                          return false;\n                    } // if loop\n                 } // for loop\n             } \n            else {\n\n                  stripSpaces(document.davedit.uri);\n                  var uri = document.davedit.uri.value;\n                  var orig_uri = document.davedit.orig_uri.value;\n\n                  var i = document.davedit.option.selectedIndex;\n                  var val = document.davedit.option.options[i].value;\n                  if (val == \"edit\")\n                      return validate_edit(uri,orig_uri);\n            }\n           return true;\n        } // validate\n\n        function exists(newURI,i) {\n            if (document.davedit.uri.length > 1) {\n               for(var x=0;x<document.davedit.uri.length;x++)\n               {\n                   stripSpaces(document.davedit.uri[x]);\n                   var uri = document.davedit.uri[x].value;\n                   var orig_uri = document.davedit.orig_uri[x].value;\n                   if ( ( areEqual(newURI,uri) ) && (x != i ) ) {\n                       alert(\"Duplicate URI value \"+newURI);  \n                       return false;\n                   } // end of if loop\n               } // end of for loop\n            } // end of if loop\n            return true;\n        } // exits\n\n\n        function validate_edit(uri,orig_uri) {\n                if(isWhitespace(uri) )\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if (! (uri.substring(0,1) == '/'))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if ( !(uri.match(regExp)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n\n                if (areEqual(uri,orig_uri)) return true;\n\n        }\n\n        function stripSpaces(textElement) {\n                var x = textElement.value;\n                while (x.substring(0,1) == ' ') x = x.substring(1);\n                while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n                textElement.value = x;\n        }\n\n        function isWhitespace(s)\n        {   var i,c;\n\n                // Is s empty?\n                if (isEmpty(s)) return true;\n\n                // Search through string's characters one by one\n                // until we find a non-whitespace character.\n                // When we do, return false; if we don't, return true.\n                for (i = 0; i < s.length; i++)\n                {\n                        // Check that current character isn't whitespace.\n                        c = s.charAt(i);\n\n                        if (!(whitespace.indexOf(c) != -1 )) return false;\n                }\n\n                // All characters are whitespace.\n                return true;\n        }\n\n        function isEmpty(s)\n        {\n                if (s == null || s.length == 0) return true;\n                return false;\n        }\n\n        function  areEqual(str1,str2)\n        {\n                if (str1.length == str2.length)\n                {\n                        var count =0;\n                        for( count =0 ;count <str1.length; count++)\n                        {\n                             if (!( str1.charAt(count) == str2.charAt(count)))\n                                return false;\n                        }\n                        return true;\n                }  else\n                        return false;\n        }\n\n        </SCRIPT>\n        </HEAD>\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("          \n\n");

    // Either parameter may be null; htmlEscape and jsEscape then print the text "null", so a
    // missing VS_ID shows up as VS_ID=null in the hidden fields.
    String vsid = request.getParameter("VS_ID");	
    String instanceName = request.getParameter("INSTANCE_NAME");	
	String redirectString = "davCollection.jsp?VS_ID="+
                             vsid;

// These are overwritten for each row in the loop below and only carry the current row's values
// into the HTML.
String bodysize="";
String myuri="";
String lockdb="";
String minlocktimeout="";
String propdepth="";

      out.write("\n\n");

// The enumeration is consumed once by the loop; each element is cast to DAVCBean, so any other
// element type ends in the catch block.
Enumeration list = DAV.listCollections(sRoot,instanceName, vsid);

      // The form's ACTION is "davedit", but both buttons replace the action before submitting, so
      // it only applies to a plain submit.
      out.write("\n\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<table BORDER=0 CELLSPACING=0 CELLPADDING=5 WIDTH=\"100%\" BGCOLOR=\"#9999CC\" >\n\t<tr>\n    \t    <td NOWRAP><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\"><font size=3>Edit WebDAV Collections</font></font></font></b></td>\n\t</tr>\n\t</table>\n\n\t<FORM NAME=\"davedit\" METHOD=\"POST\" ACTION=\"davedit\" >\n\t <input type=\"hidden\" name=\"VS_ID\" value=\"");
      out.print(htmlEscape(vsid));
      out.write("\" > \n\t <input type=\"hidden\" name=\"fromJsp\" value=\"davedit.jsp\" > \n\t\t<table BORDER WIDTH=\"50%\" >\n\t\t<tr>\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>Delete</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>URI</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>Enabled</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>Advanced</font></font></font></b></center>\n\t\t</th>\n\n\t\t<th sc NOWRAP BGCOLOR=\"#9999CC\" scope=\"col\">\n\t\t<center><b><font face=\"PrimaSans BT, Verdana, sans-serif\"><font color=\"#FFFFFF\">\n\t\t<font size=3>Setup ACL</font></font></font></b></center>\n\t\t</th>\n\t\t</tr>\n        ");

// Row index starting at 0. It is printed as the delete checkbox value and as the argument to both
// onClick handlers, so row n's buttons pick element n of every repeated hidden field. nullList
// stays true only if the loop body never runs.
int instance = 0;
boolean nullList = true;

while(list.hasMoreElements()) {
	    nullList =false;
    	    DAVCBean dav = (DAVCBean)list.nextElement();
    	    myuri = dav.getURI();
                String acluri=dav.getSourceURI();
                // A null or empty source URI becomes "" so the hidden sourceuri and aclSrcURI
                // fields print empty rather than the word "null" that JspWriter.print writes for a
                // null string.
                if (acluri==null || acluri.equals(""))
                {
                   acluri="";
                }
                lockdb = dav.getLockDB();
                // Slashes in the lock database path become the platform separator, so "a/b" is
                // shown as "a\b" on a host whose separator is a backslash.
                lockdb = lockdb.replace('/', File.separatorChar);
    	    // The numeric settings are turned into strings only so they can be printed into hidden
    	    // fields and forwarded as query parameters by callDAVCEdit.
    	    minlocktimeout = Integer.toString(dav.getMinLockTimeout());
    	    bodysize = Integer.toString(dav.getRqstSize());
    	    propdepth = dav.getPropDepth();
                // e is "true" or "false"; it is shown in the Enabled column and sent as the
                // enabled parameter.
                String e = Boolean.toString(dav.enabled());
                String label = "Disable";
                String status = "Disable";
                boolean bool=dav.enabled();
                if (bool) {
                    label = "Disable";
                    status ="Enabled";
                }else {
                    label = "Enable";
                    status ="Disabled";
                }

      // The checkbox value is the row index, not the URI, so a submitted delete list names rows by
      // their position in this listing.
      out.write("\n\t    <tr>\n            <TD NOWRAP scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n            <input TYPE=\"checkbox\" ALIGN=MIDDLE NAME=\"delete\" value=\"");
      out.print(instance);
      out.write("\"title=\"Delete this collection\">\n            </td>\n\n\t    <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             <input TYPE=\"hidden\" NAME=\"orig_uri\" SIZE=\"16\" VALUE=\"");
      out.print(myuri);
      out.write("\">\n             <input TYPE=\"hidden\" NAME=\"acluri\" SIZE=\"16\" VALUE=\"");
      out.print(acluri);
      out.write("\">\n             \"");
      out.print(myuri);
      out.write("\"\n            </font></td>\n\n            <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             \"");
      out.print(e);
      out.write("\"\n            </font></td>\n\n    \t    <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             <input type=\"hidden\" name=\"VSID\" value=\"");
      out.print(htmlEscape(vsid));
      out.write("\">\n             <input type=\"hidden\" name=\"myuri\" value=\"");
      out.print(myuri);
      out.write("\">\n             <input type=\"hidden\" name=\"sourceuri\" value=\"");
      out.print(acluri);
      out.write("\">\n             <input type=\"hidden\" name=\"lockdb\" value=\"");
      out.print(lockdb);
      out.write("\">\n             <input type=\"hidden\" name=\"minlocktimeout\" value=\"");
      out.print(minlocktimeout);
      out.write("\">\n             <input type=\"hidden\" name=\"bodysize\" value=\"");
      out.print(bodysize);
      out.write("\">\n             <input type=\"hidden\" name=\"propdepth\" value=\"");
      out.print(propdepth);
      out.write("\">\n             <input type=\"hidden\" name=\"en\" value=\"");
      out.print(e);
      // Passing the row index lets callDAVCEdit choose this row's myuri, sourceuri, lockdb and
      // other values from the repeated fields.
      out.write("\">\n             <input type=BUTTON VALUE=\"Edit Collection\" TITLE=\"Edit Collection\"  onClick=\"callDAVCEdit(");
      out.print(instance);
      out.write(")\"> \n            </font></td>\n\n    \t    <td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n             <input type=\"hidden\" name=\"aclVSID\" value=\"");
      out.print(htmlEscape(vsid));
      out.write("\">\n             <input type=\"hidden\" name=\"aclURI\" value=\"");
      out.print(myuri);
      out.write("\">\n             <input type=\"hidden\" name=\"aclSrcURI\" value=\"");
      out.print(acluri);
      // Same index as the edit button, so callACLEdit picks this row's aclURI and aclSrcURI.
      out.write("\">\n             <input type=BUTTON  TITLE=\"Edit ACL\" VALUE=\"Edit ACL\" onClick=\"callACLEdit(");
      out.print(instance);
      out.write(")\"> \n            </font></td>\n\n\t    </tr>\n             \n\t");

                // Incremented after the row is written, so the first row is 0 and the last is the
                // collection count minus one.
                instance++;
	    }

// With no collections the page shows a single message row and closes the table; the help footer is
// included only when at least one row was written.
if (nullList) {

      out.write("\n            <TR scope=\"row\">\n              <TD COLSPAN=3 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n              No DAV Collections exist for this Virtual Server.\n              </FONT></TD>\n            </TR>\n          </table>\n        ");

} else {

      out.write("\n          </table>\n\t  <BR><BR>\n\t  ");
      // The footer page is included with the token selecting its help topic, and the buffer is
      // flushed first.
      JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=DAVCOLLEDIT" + "", out, true);
      // the included page forwarded the request; stop rendering
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      out.write("\n        ");

}

      out.write("\n\t</FORM>\n</BODY>\n\n<SCRIPT language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      out.print(jsEscape(instanceName));
      out.write("/';\n</SCRIPT>\n\n</HTML>\n");
    } catch (Throwable t) {
      // Discards partly written page output before error handling; a buffer size of 0 means output
      // was unbuffered and there is nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // If the page context was never created, handlePageException cannot be used, so the
      // throwable is wrapped in a ServletException instead.
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Runs on success and on failure; _jspx_parent is still null here, so the walk starts at
      // null.
      _jspx_releaseTags(_jspx_parent, null);
      // The page context is released only when the factory was obtained, which is the step before
      // the context is created.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }


  /**
   * Static, so the one-time init is shared by every instance of this class in the class loader,
   * not tracked per servlet object.
   */
  private static boolean _jspx_inited = false;

  /**
   * No page-level setup; it exists so that _jspService can call it once through the guarded block.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Walks up the parent chain from t, releasing each tag until it reaches stopAt or runs out of
   * parents. The parent is read before release, and exceptions from release are ignored, so one
   * failing tag does not stop the rest from being released.
   */
  private static void _jspx_releaseTags(Tag t, Tag stopAt) {
    Tag curr = t;
    while (curr != stopAt && curr != null) {
      Tag parent = curr.getParent();
      try { curr.release(); } catch (Exception ignored) {}
      curr = parent;
    }
  }

  /**
   * String.valueOf turns null into "null". Each of the five HTML-special characters becomes an
   * entity and all others are copied, so a"<b becomes a&quot;&lt;b. The buffer is sized to the
   * input length and grows as entities are added.
   */
  private static String htmlEscape(String s) {
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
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
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '_' || c == '-' || c == '.' || c == '/') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        // Left-pads the hex digits to four. A Java char is at most ffff, so the result is always
        // exactly four digits.
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }
}
