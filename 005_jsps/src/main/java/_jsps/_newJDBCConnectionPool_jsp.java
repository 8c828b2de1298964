/*
 * Renders the admin form for adding a new JDBC connection pool and rebuilds it from the submitted
 * request parameters on each round trip. The Add and Delete buttons resubmit the form to this same
 * page with a propertyaction parameter, so the editable property table is carried from one request
 * to the next only in the form's own fields. When a DBVendor parameter is present, the
 * request-scoped JavaResources bean supplies default property names and a datasource class name.
 * The final submit posts to javaconfig after client-side validation. Request text written back
 * into the page passes through escapeHtml or escapeJavaScript, and installRoot, read once in
 * jspInit, feeds both the bean and the last-modified timestamp.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

import java.beans.Beans;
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

public class _newJDBCConnectionPool_jsp extends HttpJspBase {
    /**
     * Set once in jspInit and shared by every request, since servlet instances are reused; null
     * when the com.sun.web.installRoot system property is not set.
     */
    String installRoot;

     public void jspInit()
     {
        getServletConfig().getServletContext();
          installRoot=System.getProperty("com.sun.web.installRoot");
      }

      /**
       * Guards the one-time call to _jspx_init, which _jspService makes under a lock on this
       * instance.
       */
      private static boolean _jspx_inited = false;
      public final void _jspx_init() throws JspException {
      }

      // Escapes text written into HTML attribute values; null prints as "null" like JspWriter.print
      private static String escapeHtml(String text) {
          if (text == null)
              return "null";
          // Each of the five characters with HTML meaning becomes its entity, and all other
          // characters are copied unchanged. For example, Tom & "X" becomes Tom &amp;
          // &quot;X&quot;, so the value cannot close the quoted attribute it is printed into.
          StringBuffer escaped = new StringBuffer(text.length());
          for (int i = 0; i < text.length(); i++) {
              char c = text.charAt(i);
              switch (c) {
                  case '&': escaped.append("&amp;"); break;
                  case '<': escaped.append("&lt;"); break;
                  case '>': escaped.append("&gt;"); break;
                  case '"': escaped.append("&quot;"); break;
                  case '\'': escaped.append("&#39;"); break;
                  default: escaped.append(c);
              }
          }
          return escaped.toString();
      }

      // Escapes text written into JavaScript string literals; null prints as "null" like JspWriter.print
      private static String escapeJavaScript(String text) {
          if (text == null)
              return "null";
          StringBuffer escaped = new StringBuffer(text.length());
          for (int i = 0; i < text.length(); i++) {
              char c = text.charAt(i);
              if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                      || c == '&' || c == '\u2028' || c == '\u2029') {
                  String hex = Integer.toHexString(c);
                  escaped.append("\\u");
                  for (int j = hex.length(); j < 4; j++)
                      escaped.append('0');
                  escaped.append(hex);
              } else {
                  escaped.append(c);
              }
          }
          return escaped.toString();
      }

      public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

          JspFactory _jspxFactory = null;
          PageContext pageContext = null;
          JspWriter out = null;
          Tag currentTag = null;

        try {
              // Double-checked test: the unsynchronized check skips the lock once init is done,
              // and the second check inside the lock stops two first requests from both running
              // _jspx_init.
              if( !_jspx_inited ) {
                synchronized( this ) {
                  if( !_jspx_inited ) {
                    _jspx_init();
                    _jspx_inited = true;
                  }
                }
              }
              _jspxFactory = JspFactory.getDefaultFactory();
              // Set before the page context obtains the response writer, because the charset
              // cannot change the writer once it exists.
              response.setContentType("text/html;charset=ISO-8859-1");
              // Arguments: no error page URL, the page takes part in a session, an 8192-byte
              // output buffer, and autoflush when that buffer fills.
              pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
              pageContext.getServletContext();
              pageContext.getServletConfig();
              pageContext.getSession();
              out = pageContext.getOut();

              // addProperty and deleteProperty point the form back at this page with
              // propertyaction=add or delete, which drives the row logic further down. validate
              // runs the validate.js checks on the name, class and five numeric fields before the
              // real post to javaconfig.
              out.write("<html>\n<head>\n<title> Add New JDBC Connection Pool </title>\n</head>\n\n<P>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language = \"Javascript\">\n\nfunction addProperty()\n{\n    document.addjdbcconnectionpool.action = \"newJDBCConnectionPool.jsp?propertyaction=\" + \"add\";\n    document.addjdbcconnectionpool.submit();\n}\n\nfunction deleteProperty()\n{\n    document.addjdbcconnectionpool.action = \"newJDBCConnectionPool.jsp?propertyaction=\" + \"delete\";\n    document.addjdbcconnectionpool.submit();\n}\n\nfunction validate()\n{\n    if (!validateAscii(document.addjdbcconnectionpool.poolname, \"Pool Name\"))\n        return false;\n\n    if (!validateName(document.addjdbcconnectionpool.poolname))\n        return false;\n\n    if (!validateDataSourceClassName(document.addjdbcconnectionpool.datasourceclassname))\n        return false;\n\n    if (!validateInteger(document.addjdbcconnectionpool.steadypoolsize, \"Steady Pool Size\"))\n        return false;\n\n    if (!validateInteger(document.addjdbcconnectionpool.maxpoolsize, \"Maximum Pool Size\"))\n        return false;\n\n    if (!validateInteger(document.addjdbcconnectionpool.poolresizequantity, \"Pool Resize Quantity\"))\n        return false;\n\n    if (!validateInteger(document.addjdbcconnectionpool.idletimeout, \"Idle Timeout\"))\n        return false;\n\n    if (!validateInteger(document.addjdbcconnectionpool.maxwaittime, \"Max Wait Time\"))\n        return false;\n\n    return true;\n}\n\n</SCRIPT>\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
            JavaResources  javaResources = null;
            // Reuses a JavaResources bean already stored in request scope, or creates one and
            // stores it. The lock on the request keeps the check and the store together.
            synchronized (request) {
              javaResources = (JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
              if (javaResources == null) {
                try {
                  javaResources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.JavaResources", exc);
                } 
                pageContext.setAttribute("javaResources", javaResources, PageContext.REQUEST_SCOPE);
              }
            } 
out.write("\n\n");

      String instance = request.getParameter("INSTANCE_NAME");
out.write("\n");

      String poolName = request.getParameter("poolname");
out.write("\n");

      String dataSourceClassName = request.getParameter("datasourceclassname");
out.write("\n");

      String dbVendor = request.getParameter("DBVendor");
out.write("\n");

      String[] dbVendorProperties = null;
out.write("\n");

      String dbVendorDatasourceClassname = "";
out.write("\n");

      // Vendor defaults are looked up only when the request names a vendor. Otherwise
      // dbVendorProperties stays null and the default class name stays "".
      if (dbVendor!=null)
      {
          // The bean is initialised with the install root and instance on each request that names
          // a vendor, before the two lookups that use it.
          javaResources.init(installRoot, instance);
          dbVendorProperties = javaResources.getDBVendorProperties(dbVendor);
          dbVendorDatasourceClassname = javaResources.getDBVendorDatasourceClassname(dbVendor);
      }
out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Add New JDBC Connection Pool </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=addjdbcconnectionpool method=POST action=javaconfig onSubmit=\"return validate();\">\n<input type=hidden name=fromjsp value=\"newJDBCConnectionPool.jsp\">\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> General </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Pool Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

      // Echoes the submitted pool name so it survives Add and Delete round trips. On first display
      // the field is empty.
      if (poolName != null)
      {

out.write("\n<INPUT name=\"poolname\" value=\"");
out.print( escapeHtml(poolName) );
out.write("\" size=45 TITLE=\"Enter the new pool name\" alt=\"JDBC Connection Pool Name\">\n");

      }
      else
      {

out.write("\n<INPUT name=\"poolname\" value=\"\" size=45 TITLE=\"Enter the new pool name\" alt=\"JDBC Connection Pool Name\">\n");

      }

out.write("\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>DataSource Classname: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

      // The vendor's class name takes precedence. The submitted class name is shown only when the
      // vendor lookup gave null or "". For example, with no DBVendor and datasourceclassname=x.Y,
      // the field shows x.Y.
      if (dataSourceClassName != null)
      {
out.write("\n");
          if (dbVendorDatasourceClassname == null || dbVendorDatasourceClassname.equals("") )
          {
              dbVendorDatasourceClassname = dataSourceClassName;
          }

out.write("\n<INPUT name=\"datasourceclassname\" value=\"");
out.print(escapeHtml(dbVendorDatasourceClassname));
out.write("\" size=45 TITLE=\"Enter the datasource class name\" alt=\"Datasource Classname\">\n");

      }
      else
      {

// No class name was submitted, so the field shows the vendor default, or "" when no vendor was
// named.
out.write("\n<INPUT name=\"datasourceclassname\" value=\"");
out.print(escapeHtml(dbVendorDatasourceClassname));
out.write("\" size=45 TITLE=\"Enter the datasource class name\" alt=\"Datasource Classname\">\n");

      }

out.write("\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Properties </B></FONT>\n<HR width=100%>\n\n<TABLE>\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n</FONT></TD>\n</TR>\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Name </B></CENTER></font></tH>\n<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Value </B></CENTER></font></tH>\n</TR>\n\n");

      // Submitted rows win over vendor defaults. The vendor's property names are used only when
      // the form posted no propertynames fields, such as on the first display after a vendor is
      // chosen.
      String[] propertyNames = request.getParameterValues("propertynames");

      if (propertyNames == null)
      {
          propertyNames = dbVendorProperties;
      }

      // When rows come from the vendor defaults, no values are posted, so propertyValues is null
      // and every value below starts as "".
      String[] propertyValues = request.getParameterValues("propertyvalues");
      String[] propertyDeleteOptions = request.getParameterValues("propertydeleteoptions");

      String propertyAction = request.getParameter("propertyaction");

      Vector nameList  = new Vector();
      Vector valueList = new Vector();
      Vector deleteFlagList = new Vector();

      // Builds three parallel vectors in which index i of each refers to the same table row. Every
      // row starts with an empty delete flag.
      if (propertyNames != null)
      {
          for (int i=0; i<propertyNames.length; i++)
          {
              nameList.add(propertyNames[i]);
              // Names and values are paired by position, which matches the order in which the form
              // posts one propertynames and one propertyvalues field per row.
              if (propertyValues != null)
              {
                 valueList.add(propertyValues[i]);
              }
              else
              {
                  valueList.add("");
              }
              deleteFlagList.add("");
          }
      }

      // Each ticked checkbox posts its row index. For example, ticking rows 0 and 2 posts
      // ["0","2"], and those rows are marked checked. A non-numeric index throws
      // NumberFormatException, which the catch at the end passes to the page context.
      if (propertyDeleteOptions != null)
      {
          int index;
            
          for (int i=0; i<propertyDeleteOptions.length; i++)
          {
              index = Integer.parseInt(propertyDeleteOptions[i]);
              deleteFlagList.set(index, "checked");
          }
      }

      // add appends one blank row. delete removes the ticked rows, but only when some were ticked.
      // Any other value, or no value, leaves the rows as submitted.
      if (propertyAction != null)
      {
          if (propertyAction.equals("add"))
          {
              nameList.add("");
              valueList.add("");
              deleteFlagList.add("");
          }
          else if (propertyAction.equals("delete") && (propertyDeleteOptions != null))
          {
              int index;
            
              // remove from the end so earlier indices stay valid
              for (int i=propertyDeleteOptions.length-1; i>=0; i--)
              {
                  // For example, with four rows and ["0","2"] posted, index 2 is removed first and
                  // then index 0, which leaves the original rows 1 and 3.
                  index = Integer.parseInt(propertyDeleteOptions[i]);
                  nameList.remove(index);
                  valueList.remove(index);
                  deleteFlagList.remove(index);
              }
          }
      }

      // The arrays are rebuilt from the vectors so the rendering loop sees the rows after the add
      // or delete. With no rows left they stay null, and the "No Properties" row is shown instead.
      propertyNames = null;
      propertyValues = null;
      propertyDeleteOptions = null;
      int size = nameList.size();

      if (size > 0)
      {
          propertyNames = new String[size];
          propertyValues = new String[size];
          propertyDeleteOptions = new String[size];

          // The arrays are presized to the vector size, so toArray fills them in place.
          nameList.toArray(propertyNames);
          valueList.toArray(propertyValues);
          deleteFlagList.toArray(propertyDeleteOptions);
      }

      if (propertyNames != null)
      {
          for (int i = 0; i < propertyNames.length; i++)
          {

out.write("\n<TR scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"propertydeleteoptions\" value=\"");
// The checkbox value is the row's position in this rendering, which is the index the next post
// parses.
out.print(i);
out.write("\" \"");
out.print(propertyDeleteOptions[i]);
out.write("\" TITLE=\"Select ");
out.print(escapeHtml(propertyNames[i]));
out.write(" to delete\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertynames\" SIZE=\"20\" VALUE=\"");
out.print( escapeHtml(propertyNames[i]));
out.write("\" TITLE=\"Edit the property name\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertyvalues\" SIZE=\"20\" VALUE=\"");
out.print( escapeHtml(propertyValues[i]));
out.write("\" TITLE=\"Edit the property value\">\n</FONT></TD>\n</TR>\n");

          }
      }
      else
      {

out.write("\n<TR scope=\"row\">\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Properties to edit.\n</FONT></TD>\n</TR>\n");

      }

out.write("\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Pool Settings </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Steady Pool Size: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"steadypoolsize\" value=");
// The pool settings always render these fixed defaults (8, 32, 2, 300 and 60000) without quotes.
// Submitted values for them are not echoed back.
out.print("8");
out.write(" size=10 TITLE=\"Enter the steady pool size\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Max Pool Size: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"maxpoolsize\" value=");
out.print("32");
out.write(" size=10 TITLE=\"Enter the maximum pool size\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Pool Resize Quantity: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"poolresizequantity\" value=");
out.print("2");
out.write(" size=10 TITLE=\"Enter the pool resize quantity\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Idle Timeout (secs): </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"idletimeout\" value=");
out.print("300");
out.write(" size=10 TITLE=\"Enter the Idle Timeout (seconds)\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Max Wait Time (milli secs): </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"maxwaittime\" value=");
out.print("60000");
out.write(" size=10 TITLE=\"Enter the maximum wait time (milli seconds):\">\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Connection Validation </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Connection Validation Required: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"connectionvalidationrequired\" TITLE=\"Fail All Connections\">\n<OPTION value =\"on\"  > On\n<OPTION value =\"off\" selected> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Validation Method: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"validationmethod\" TITLE=\"Select the validation method\" >\n<OPTION value =\"auto-commit\" selected> auto-commit\n<OPTION value =\"meta-data\" > meta-data\n<OPTION value =\"table\" > table\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Table Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"tablename\" value=\"\" size=20 TITLE=\"Enter the table name\">\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Fail All Connections: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"failallconnections\" TITLE=\"Turn on or off 'Fail All Connections'\">\n<OPTION value =\"on\"  > On\n<OPTION value =\"off\" selected> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Transaction Isolation </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Transaction Isolation: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"transactionisolation\" TITLE=\"Select the transaction isolation level\" >\n<OPTION value =\"read-uncommitted\" > read-uncommitted\n<OPTION value =\"read-committed\" > read-committed\n<OPTION value =\"repeatable-read\" > reapeatable-read\n<OPTION value =\"serializable\" > serializable\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Guarantee Isolation Level: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"guaranteeisolationlevel\" TITLE=\"Select the guarantee isolation level\">\n<OPTION value =\"on\"  > On\n<OPTION value =\"off\" selected> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
// Writes the last-modified time of server.xml for this instance into a hidden field that is posted
// with the form.
out.print( AdminConfig.getXmlLastModified(installRoot, "server.xml", instance));
out.write(">\n");

    String footerUrl = "footer_help.jsp?" +
                "token=JDBCCONNPOOLADD";

out.write("\n");
// The true argument flushes the buffered output before the footer page is included.
JspRuntimeLibrary.include(request, response, footerUrl + "", out, true);
// When the request attribute javax.servlet.forward.seen is the string "true" after the include,
// rendering stops here, and the form close and cookie script are not written.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))  return;
out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
// The instance name is placed inside a JavaScript string literal that forms the cookie path, so it
// is escaped for JavaScript rather than for HTML.
out.print(escapeJavaScript(instance));
out.write("/';\n\n</SCRIPT>\n</html>\n");
          } catch( Throwable t ) {
                // Discards partly buffered output and lets the page context handle the error. A
                // ServletException is thrown only when the page context was never created.
                if (out != null && out.getBufferSize() != 0) 
                out.clearBuffer();
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                    return;
                }
                throw new ServletException(t);
          } finally {
                // Runs on every exit, including the early return after the include, so the page
                // context is always released back to the factory.
                _jspx_releaseTags(currentTag, null);
                if (_jspxFactory != null)
                    _jspxFactory.releasePageContext(pageContext);
              }
        }
        /**
         * Walks up the parent chain from tag, releasing each tag until stopTag or null is reached.
         * An exception from one release is ignored so the walk continues. Here currentTag is
         * always null, so the loop does not run.
         */
        private static void _jspx_releaseTags(Tag tag, Tag stopTag) {
            while (tag != stopTag && tag != null) {
                Tag released = tag;
                tag = tag.getParent();
                try {
                    released.release();
                } catch (Exception ignored) {
                }
            }
        }
}
