/*
 * Renders an HTML form for editing one external JNDI resource of a server instance, filling its
 * fields from a request-scoped JavaResources bean, and posts the form to javaconfig. _jspService
 * initializes the bean with the install root read in jspInit plus the INSTANCE_NAME and jndiname
 * parameters, then reads the lookup name, description, type, factory class, enabled flag and
 * property arrays. The property table is rebuilt from the submitted rows when there are any, so
 * the Add and Delete buttons can resubmit the page to itself and edited rows survive the round
 * trip. Values written into HTML pass through escapeHtml, and the instance name passes through
 * escapeJs before it goes into a cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

import java.beans.Beans;
import java.io.IOException;
import java.util.Vector;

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

public class _editExternalJNDIResource_jsp extends HttpJspBase {
  /**
   * Install root taken from a system property in jspInit, or null if that property is unset; it is
   * shared by all requests and passed to both JavaResources.init and
   * AdminConfig.getXmlLastModified.
   */
  String sRoot;
  
    public void jspInit() {
    ServletContext ctx = this.getServletConfig().getServletContext();
    sRoot = System.getProperty("com.sun.web.installRoot");
  }

  public final void _jspx_init() throws JspException {
  }
  /**
   * One-time init guard; it is tested again inside the synchronized block so that concurrent first
   * requests on this instance run _jspx_init only once.
   */
  static private boolean _jspx_inited = false;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    Object exception = null;
    Tag _technameList = null;

    try {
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
      // Requests a session, an 8192-character output buffer and autoflush; the buffer is what lets
      // the error path discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // addProperty and deleteProperty point the form back at this page, with propertyaction and
      // the hidden jndiName value in the query string, so the rows are posted here instead of to
      // javaconfig; validate blocks submission unless validateAscii accepts the description.
      out.write("<html>\n" +
"<head>\n" +
"<title> Edit External JNDI Resource </title>\n" +
"</head>\n" +
"\n" +
"<P>\n" +
"\n" +
"<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n" +
"<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n" +
"\n" +
"<SCRIPT language = \"Javascript\">\n" +
"\n" +
"function addProperty()\n" +
"{\n" +
"    document.editexternaljndiresource.action = \"editExternalJNDIResource.jsp?propertyaction=\" + \"add\" + \"&jndiname=\" + document.editexternaljndiresource.jndiName.value;\n" +
"    document.editexternaljndiresource.submit();\n" +
"}\n" +
"\n" +
"function deleteProperty()\n" +
"{\n" +
"    document.editexternaljndiresource.action = \"editExternalJNDIResource.jsp?propertyaction=\" + \"delete\" + \"&jndiname=\" + document.editexternaljndiresource.jndiName.value;\n" +
"    document.editexternaljndiresource.submit();\n" +
"}\n" +
"\n" +
"function validate()\n" +
"{\n" +
"    if (!validateAscii(document.editexternaljndiresource.description, \"Description\"))\n" +
"        return false;\n" +
"\n" +
"    return true;\n" +
"}\n" +
"\n" +
"</SCRIPT>\n" +
"\n"
      );
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

      // request-scoped JavaResources bean, created on first use
      JavaResources javaResources = null;
      boolean _jspx_specialjavaResources = false;
      // Locking the request makes the lookup and the creation of the bean one step, so a single
      // bean is stored under javaResources for this request.
      synchronized (request) {
        javaResources = (JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
        if (javaResources == null) {
          _jspx_specialjavaResources = true;
          try {
            javaResources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
          } catch (ClassNotFoundException exc) {
            // This is java.lang.InstantiationException, which the Throwable catch at the end of
            // the method hands to handlePageException.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.JavaResources", exc);
          }
          pageContext.setAttribute("javaResources", javaResources, PageContext.REQUEST_SCOPE);
        }
      }
      out.write("\n\n");

// The instance name is used for the bean setup, for the server.xml timestamp and for the cookie
// path.
String sinstance = request.getParameter("INSTANCE_NAME");
      out.write("\n");

String jndiName = request.getParameter("jndiname");
      out.write("\n");

// Both init calls run before any getter below, which reads the resource named by the jndiname
// parameter.
javaResources.init(sRoot, sinstance);
      out.write("\n");

javaResources.initExternalResource(jndiName);
      out.write("\n");

String jndiLookup        = javaResources.getExternalJNDILookupName();
      out.write("\n");

String externalResDescription   = javaResources.getExternalJNDIResourceDescription();
      out.write("\n");

String externalResourceType     = javaResources.getExternalResourceType();
      out.write("\n");

String externalResourceFactoryClass = javaResources.getExternalResourceFactoryClass();
      out.write("\n");

boolean externalResourceEnabled = javaResources.isExternalResourceEnabled();
      out.write("\n\n");

String[] externalResPropertyNames  = javaResources.getExternalJNDIResourcePropertyNames();
      out.write("\n");

String[] externalResPropertyValues = javaResources.getExternalJNDIResourcePropertyValues();
      out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Edit External JNDI Resource </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=editexternaljndiresource method=POST action=javaconfig onSubmit=\"return validate();\">\n<input type=hidden name=fromjsp value=\"editExternalJNDIResource.jsp\">\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>JNDI Name:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      // The name is shown as text and also carried in the hidden jndiName field, which the Add and
      // Delete scripts read back into the query string.
      out.print(escapeHtml(jndiName));
      out.write(" <INPUT type=\"hidden\" name=\"jndiName\" value=\"");
      out.print(escapeHtml(jndiName));
      out.write("\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Description : </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
// A null description and the literal string "null" both give an empty input.
if (externalResDescription != null &&
!externalResDescription.equals("null")) {
      out.write(" \n<INPUT name=\"description\" value=\"");
      out.print(escapeHtml(externalResDescription));
      out.write("\" TITLE=\"Edit description\" size=45>\n");
  } else {
      out.write(" \n<INPUT name=\"description\" value=\"\" TITLE=\"Edit description\" size=45>\n");
}
      out.write("\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Resource Type: </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"resourceType\" value=\"");
      // escapeHtml passes null through as null, and JspWriter prints a null String as the text
      // "null".
      out.print(escapeHtml(externalResourceType));
      out.write("\" TITLE=\"Edit resource type\" size=45>\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Factory Class: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"factoryClass\" value=\"");
      out.print(escapeHtml(externalResourceFactoryClass));
      out.write("\" TITLE=\"Edit factory class\" size=45> </FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>JNDI Lookup: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"jndiLookup\" value=\"");
      out.print(escapeHtml(jndiLookup));
      out.write("\" TITLE=\"Edit jndi lookup\" size=45> </FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>External Resource Enabled </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"externalResourceEnabled\" TITLE=\"External Resource Enabled\">\n<OPTION value =\"on\"  ");
      // The two conditions are opposite, so exactly one OPTION is marked selected.
      out.print(externalResourceEnabled ? "selected" : "");
      out.write("> On\n<OPTION value =\"off\" ");
      out.print(externalResourceEnabled ? "" : "selected");
      out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Properties </B></FONT>\n<HR width=100%>\n\n<TABLE>\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n</FONT></TD>\n</TR>\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Name </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Value </B></CENTER></font></tH>\n</TR>\n\n");
// submitted property rows take precedence over the stored ones
String[] pNameList = request.getParameterValues("propertynames");
// Stored names are used only when no rows were posted and no propertyaction is set, as on a first
// visit. If Add is clicked while the table has no rows, the names stay null, so after the add step
// the table holds just one blank row.
if (pNameList == null && request.getParameter("propertyaction") == null) pNameList = externalResPropertyNames;
String[] pValueList = request.getParameterValues("propertyvalues");
// Values fall back to the stored ones whenever none were posted, whatever the action.
if (pValueList == null) pValueList = externalResPropertyValues;
String[] deletePList = request.getParameterValues("propertydeleteoptions");
String propAction = request.getParameter("propertyaction");

Vector pList = new Vector();
Vector vList = new Vector();
Vector checkedList = new Vector();

// Builds three parallel lists with one entry per row; every row starts unchecked.
if (pNameList != null) {
for(int i = 0; i < pNameList.length; i++) {
pList.add(pNameList[i]);

if (pValueList != null) {
// Expects the values array to be at least as long as the names array, which holds when one
// propertyvalues field is posted for each row.
vList.add(pValueList[i]);
} else {
vList.add("");
}

checkedList.add("");
}
}

// Checkbox values are row indices as rendered below, so a posted index re-ticks that row's box; a
// non-numeric value makes parseInt throw, and the outer catch handles it.
if (deletePList != null) {
for(int i = 0; i < deletePList.length; i++)
checkedList.set(Integer.parseInt(deletePList[i]), "checked");
}

if (propAction != null) {
// Add appends one blank name, value and checkbox row.
if (propAction.equals("add")) {
pList.add("");
vList.add("");
checkedList.add("");

} else if (propAction.equals("delete") && deletePList != null) {
// remove from the highest index down so earlier indices stay valid
for(int i = deletePList.length - 1; i >= 0; i--) {
// The indices arrive in rendered order, which is ascending. For example, with 5 rows and indices 1
// and 3 ticked, row 3 is removed and then row 1, leaving the old rows 0, 2 and 4.
int delIndex = Integer.parseInt(deletePList[i]);
pList.remove(delIndex);
vList.remove(delIndex);
checkedList.remove(delIndex);
}
}
}

String[] pNames = null;
String[] pValues = null;
String[] checked = null;
// When there are no rows the arrays stay null, and the "No Properties to edit" row is written
// instead.
int j = pList.size();

if (j > 0) {
pNames = new String[j];
pValues = new String[j];
checked = new String[j];

pList.toArray(pNames);
vList.toArray(pValues);
checkedList.toArray(checked);
}
if (pNames != null) {
for(int i = 0; i < pNames.length; i++) {
      out.write("\n<TR scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"propertydeleteoptions\" value=\"");
      // The row index i is the checkbox value that the delete steps above parse back.
      out.print(i);
      out.write("\" ");
      out.print(checked[i]);
      out.write(" TITLE=\"Select ");
      out.print(escapeHtml(pNames[i]));
      out.write(" to delete\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertynames\" SIZE=\"20\" VALUE=\"");
      out.print(escapeHtml(pNames[i]));
      out.write("\" TITLE=\"Edit property name\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertyvalues\" SIZE=\"20\" VALUE=\"");
      out.print(escapeHtml(pValues[i]));
      out.write("\" TITLE=\"Edit property value\">\n</FONT></TD>\n</TR>\n");
}
} else {
      out.write("\n<TR scope=\"row\">\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Properties to edit.\n</FONT></TD>\n</TR>\n");
}
      out.write("\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Posts the modification time of the instance's server.xml with the form as
      // LAST_MODIFIED_TIME; the attribute value is written unquoted.
      out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
      out.write(">\n");

String url = "footer_help.jsp?token=JNDIEXTRESEDIT" ;
      out.write("\n");
// Includes the help footer for this page's token, then stops writing if the request attribute
// javax.servlet.forward.seen equals "true".
JspRuntimeLibrary.include(request, response, url + "", out, true); if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))return;
      // Stores the current page URL in the adminReferer cookie, scoped to the path /instance/.
      out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      out.print (escapeJs(sinstance));
      out.write("/';\n\n</SCRIPT>\n</html>\n");
    } catch (Throwable t) {
      // Discards output that is still buffered so the error page does not follow half a form;
      // without a page context the error is wrapped in a ServletException.
      if (out != null && out.getBufferSize() != 0)
	out.clearBuffer();
      if (pageContext != null) {
        pageContext.handlePageException(t);
        return;
      }
      throw new ServletException(t);
    } finally {
      // _technameList is not assigned in this method, so the release loop receives null and exits
      // at once.
      _jspx_releaseTags(_technameList, null);
      if (_jspxFactory != null)
	_jspxFactory.releasePageContext(pageContext);
    }

  }
  /**
   * Walks up from a tag through its parents until it reaches parent or null, releasing each tag
   * and ignoring exceptions from release so that one failure does not stop the rest.
   */
  private static void _jspx_releaseTags(Tag _technameList, Tag parent) {
    while ((_technameList != parent) && (_technameList != null)) {
      Tag nextNameDefined = _technameList;
      _technameList = _technameList.getParent();
      try { nextNameDefined.release(); } catch (Exception e) {}
    }
  }

  // escapes text for use in HTML content and quoted attribute values
  private static String escapeHtml(String value) {
    if (value == null) return null;
    // The initial capacity is only a starting size; the buffer grows as entities are appended.
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Both quote characters are escaped, so the result is usable in double- or single-quoted
      // attributes. For example, a<"b" becomes a&lt;&quot;b&quot;.
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  // escapes text for use inside a single-quoted JavaScript string
  private static String escapeJs(String value) {
    if (value == null) return null;
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
        buf.append(c);
      } else {
        String hex = Integer.toHexString(c);
        buf.append("\\u");
        // A char is 16 bits, so the hex string has at most four digits, and this loop left-pads it
        // to exactly four.
        for (int k = hex.length(); k < 4; k++) buf.append('0');
        buf.append(hex);
      }
    }
    return buf.toString();
  }
}
