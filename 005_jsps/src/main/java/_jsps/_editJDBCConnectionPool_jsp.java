/*
 * Renders an HTML form for editing one JDBC connection pool's settings in an admin console. It
 * reads the pool's current values through a JavaResources bean and merges them with any property
 * rows the browser posted back. jspInit captures the install root once. Each request then gets a
 * request-scoped bean: it is initialised with that root and the INSTANCE_NAME parameter, the pool
 * named by poolname is loaded, and the pool's getters are read. Property rows are rebuilt from the
 * submitted arrays, so the Add and Delete buttons, which repost to this same page with a
 * propertyaction parameter, can change the table without saving. The form itself posts to
 * javaconfig, and escapeHtml encodes several request-derived values before they are written into
 * markup.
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

public class _editJDBCConnectionPool_jsp extends HttpJspBase {


    /**
     * Read from the com.sun.web.installRoot system property in jspInit and passed both to
     * JavaResources.init and to AdminConfig.getXmlLastModified; it is null if the property is
     * unset.
     */
    String installRoot;

    /**
     * Runs once before any request is served; config and cxt are fetched but only installRoot is
     * kept.
     */
    public void jspInit() {
	ServletConfig config = getServletConfig();
	ServletContext cxt = config.getServletContext();
        installRoot = System.getProperty("com.sun.web.installRoot");
    }

   /**
    * Static flag tested in _jspService so that _jspx_init runs once per class; the init body
    * itself is empty.
    */
   private static boolean _jspx_inited = false;
   public final void _jspx_init()
        throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Tag _jspx_tempTag0 = null;

    try {
      // Double-checked test: the outer check avoids locking on every request, and the inner one
      // stops two threads that both saw false from both running init.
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
      // Arguments give no error page, an enabled session, an 8192-byte buffer and autoflush on;
      // the buffer is what the catch block can clear when output has not been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // The script's add and delete functions rewrite the form action to repost to this page with
      // propertyaction and poolname, so property edits round-trip through this page; validate runs
      // on submit and stops at the first field the validate.js helpers reject.
      out.write("<html>\n<head>\n<title> Edit JDBC Connection Pool </title>\n</head>\n\n<P>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language = \"Javascript\">\n\nfunction addProperty()\n{\n    document.editjdbcconnectionpool.action = \"editJDBCConnectionPool.jsp?propertyaction=\" + \"add\" + \"&poolname=\" + document.editjdbcconnectionpool.poolname.value;\n    document.editjdbcconnectionpool.submit();\n}\n\nfunction deleteProperty()\n{\n    document.editjdbcconnectionpool.action = \"editJDBCConnectionPool.jsp?propertyaction=\" + \"delete\" + \"&poolname=\" + document.editjdbcconnectionpool.poolname.value;\n    document.editjdbcconnectionpool.submit();\n}\n\nfunction validate()\n{\n    if (!validateDataSourceClassName(document.editjdbcconnectionpool.datasourceclassname))\n        return false;\n\n    if (!validateInteger(document.editjdbcconnectionpool.steadypoolsize, \"Steady Pool Size\"))\n        return false;\n\n    if (!validateInteger(document.editjdbcconnectionpool.maxpoolsize, \"Max Pool Size\"))\n        return false;\n\n    if (!validateInteger(document.editjdbcconnectionpool.poolresizequantity, \"Pool Resize Quantity\"))\n        return false;\n\n    if (!validateInteger(document.editjdbcconnectionpool.idletimeout, \"Idle Timeout\"))\n        return false;\n\n    if (!validateInteger(document.editjdbcconnectionpool.maxwaittime, \"Max Wait Time\"))\n        return false;\n\n    return true;\n}\n\n</SCRIPT>\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      JavaResources javaresources = null;
      // Locks the request so the lookup and possible creation of the request-scoped bean happen as
      // one step; any later code in the same request that reads "javaResources" gets this same
      // instance.
      synchronized (request) {
        javaresources = (JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
        if (javaresources == null){
          try {
	    // Beans.instantiate uses this class's loader; a missing class becomes an
	    // InstantiationException, and any other failure becomes a ServletException that wraps the
	    // cause.
	    javaresources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
	  } catch (ClassNotFoundException exc) {
	      throw new InstantiationException(exc.getMessage());
	  } catch (Exception exc) {
	      throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources", exc);
	  }
          pageContext.setAttribute("javaResources", javaresources, PageContext.REQUEST_SCOPE);
        }
      }
      out.write("\n\n");
      String instanceName = request.getParameter("INSTANCE_NAME"); 
      out.write("\n");
      String poolName = request.getParameter("poolname"); 
      out.write("\n");
      // init must run before initJDBCConnectionPool, and both must run before the getters below,
      // which read from the pool selected here.
      javaresources.init(installRoot, instanceName); 
      out.write("\n");
      javaresources.initJDBCConnectionPool(poolName); 
      out.write("\n\n");
      String[] propertyNames = javaresources.getJDBCConnectionPoolPropertyNames(); 
      out.write("\n");
      String[] propertyValues = javaresources.getJDBCConnectionPoolPropertyValues(); 
      out.write("\n");
      String datasourceClassname = javaresources.getJDBCConnectionPoolDatasourceClassname(); 
      out.write("\n");
      String resourceType = javaresources.getJDBCConnectionPoolResourceType(); 
      out.write("\n");
      String steadyPoolSize = javaresources.getJDBCConnectionPoolSteadyPoolSize(); 
      out.write("\n");
      String maxPoolSize = javaresources.getJDBCConnectionPoolMaxPoolSize(); 
      out.write("\n");
      String maxWaitTime = javaresources.getJDBCConnectionPoolMaxWaitTime(); 
      out.write("\n");
      String poolResizeQuantity = javaresources.getJDBCConnectionPoolResizeQuantity(); 
      out.write("\n");
      String idleTimeout = javaresources.getJDBCConnectionPoolIdleTimeout(); 
      out.write("\n");
      String transactionIsolation = javaresources.getJDBCConnectionPoolTransactionIsolationLevel(); 
      out.write("\n");
      boolean isolationLevelGuaranteed = javaresources.isJDBCConnectionPoolIsolationLevelGuanteed(); 
      out.write("\n");
      boolean connectionValidationRequired = javaresources.isJDBCConnectionPoolConnectionValidationRequired(); 
      out.write("\n");
      String connectionValidationMethod = javaresources.getJDBCConnectionPoolConnectionValidationMethod(); 
      out.write("\n");
      String validationTable = javaresources.getJDBCConnectionPoolValidationTableName(); 
      out.write("\n");
      boolean failAllConnections = javaresources.JDBCConnectionPoolFailAllConnections(); 
      out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Edit JDBC Connection Pool </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=editjdbcconnectionpool method=POST action=javaconfig onSubmit=\"return validate();\">\n<input type=hidden name=fromjsp value=\"editJDBCConnectionPool.jsp\">\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> General </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Pool Name:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print( escapeHtml(poolName) );
      out.write(" <INPUT type=\"hidden\" name=\"poolname\" value=\"");
      out.print( escapeHtml(poolName) );
      out.write("\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>DataSource Classname:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"datasourceclassname\" value=\"");
      out.print(datasourceClassname);
      out.write("\" size=45 TITLE=\"Enter/Edit the datasource class name\" alt=\"Datasource Classname\">\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Properties </B></FONT>\n<HR width=100%>\n\n<TABLE>\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n</FONT></TD>\n</TR>\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Name </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Value </B></CENTER></font></tH>\n</TR>\n\n");
      // Submitted properties take precedence over the configured ones
      String[] names = request.getParameterValues("propertynames");
	    // Falls back to the configured names only on a first view, when no propertyaction was
	    // sent. If Add is clicked while no rows are posted, names stays null, so the table holds
	    // only the blank row that Add appends.
	    if (names == null && request.getParameter("propertyaction") == null) {
		names = propertyNames;
	    }
      // Unlike names, values falls back to the configured values whenever none were posted,
      // whether or not an action is present.
      String[] values = request.getParameterValues("propertyvalues");
	    if (values == null) {
		values = propertyValues;
	    }

      String[] deleteFlag = request.getParameterValues("propertydeleteoptions");
      String action = request.getParameter("propertyaction");
      // Three parallel lists of equal length, one entry per table row: the name, the value, and
      // the delete-checkbox marker, which is either "" or "checked".
      Vector newNames = new Vector();
      Vector newValues = new Vector();
      Vector newDeleteFlag = new Vector();
      if (names != null) {
	  for (int i = 0; i < names.length; i++) {
	      newNames.add(names[i]);
	      // When values is null every row gets an empty value; otherwise values is indexed by the
	      // same i as names, so it must be at least as long.
	      if (values != null) {
		  newValues.add(values[i]);
	      } else {
		  newValues.add("");
	      }
	      newDeleteFlag.add("");
	  }
      }
      // Each posted checkbox value is a row index written by the previous render, so it marks that
      // row as checked in the rebuilt list; an index outside the list or non-numeric text raises
      // an exception that the catch block handles.
      if (deleteFlag != null) {
	  for (int i = 0; i < deleteFlag.length; i++) {
	      newDeleteFlag.set(Integer.parseInt(deleteFlag[i]), "checked");
	  }
      }
	    if (action != null) {
	    	// "add" appends one blank row and "delete" removes the checked rows; any other action
	    	// value leaves the rows unchanged.
	    	if (action.equals("add")) {
		       newNames.add("");
		       newValues.add("");
		       newDeleteFlag.add("");
		    } else if (action.equals("delete")) {
			if (deleteFlag != null) {
			    // Remove from the highest index down so earlier indices stay valid
			    for (int i = deleteFlag.length -1; i >= 0; i--) {
			      // Removing from the highest index down keeps lower indices valid. Example:
			      // checked indices ["1","3"] on four rows remove index 3 first and then index 1,
			      // leaving the original rows 0 and 2; this relies on the indices arriving in the
			      // ascending order the checkboxes appear in the form.
			      int index = Integer.parseInt(deleteFlag[i]);
			      newNames.remove(index);
			      newValues.remove(index);
			      newDeleteFlag.remove(index);
			    }
			}
		    }
	    }
            // Clearing the arrays and then rebuilding them from the lists means an empty result
            // leaves names null, which selects the "No Properties to edit." branch below.
            names = null;
            values = null;
            deleteFlag = null;
	    int size = newNames.size();
	    if (size > 0) {
		names = new String[size];
		values = new String[size];
		deleteFlag = new String[size];

		// toArray fills the presized arrays in place, so names, values and deleteFlag stay
		// index-aligned row by row.
		newNames.toArray(names);
		newValues.toArray(values);
		newDeleteFlag.toArray(deleteFlag);
	    }
        if (names != null) {
	    for (int i = 0; i < names.length; i++) {
     
      // Each checkbox's value is its row index i, which the index handling above reads back on the
      // next post; deleteFlag[i] is "" or "checked" for that row.
      out.write("\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"propertydeleteoptions\" value=\"");
      out.print(i);
      out.write("\" \"");
      out.print(deleteFlag[i]);
      out.write("\" TITLE=\"Select ");
      out.print(escapeHtml(names[i]));
      out.write(" to delete\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertynames\" SIZE=\"20\" VALUE=\"");
      out.print(escapeHtml(names[i]));
      out.write("\" TITLE=\"Enter/Edit the property name\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertyvalues\" SIZE=\"20\" VALUE=\"");
      out.print(escapeHtml(values[i]));
      out.write("\" TITLE=\"Enter/Edit the property value\">\n</FONT></TD>\n</TR>\n");
    }
  } else { 
      out.write("\n<TR>\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Properties to edit.\n</FONT></TD>\n</TR>\n");
}
      // The numeric pool settings are printed as the bean returned them; the client-side
      // validate() checks that they are integers before the form is submitted.
      out.write("\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Pool Settings </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Steady Pool Size:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"steadypoolsize\" value=\"");
      out.print(steadyPoolSize);
      out.write("\" size=10 TITLE=\"Enter/Edit the steady pool size\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Max Pool Size:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"maxpoolsize\" value=\"");
      out.print(maxPoolSize);
      out.write("\" size=10 TITLE=\"Enter/Edit the max pool size\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Pool Resize Quantity:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"poolresizequantity\" value=\"");
      out.print(poolResizeQuantity);
      out.write("\" size=10 TITLE=\"Enter/Edit the pool resize quantity\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Idle Timeout (secs):  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"idletimeout\" value=\"");
      out.print(idleTimeout);
      out.write("\" size=10 TITLE=\"Enter/Edit the idle timeout (secs)\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Max Wait Time (milli secs):  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"maxwaittime\" value=\"");
      out.print(maxWaitTime);
      out.write("\" size=10 TITLE=\"Enter/Edit the max wait time (milli secs)\">\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Connection Validation </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Connection Validation Required </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"connectionvalidationrequired\" TITLE=\"Turn on or off connection validation\">\n<OPTION value =\"on\"  ");
      // Each on/off select derives both options from one boolean, so exactly one option carries
      // "selected".
      out.print(connectionValidationRequired ? "selected" : "");
      out.write("> On\n<OPTION value =\"off\" ");
      out.print(connectionValidationRequired ? "" : "selected");
      out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Validation Method </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"validationmethod\" TITLE=\"Select the validation method\" >\n<OPTION value =\"auto-commit\" ");
      // equals is called on the bean's string, so a null validation method would throw here; a
      // value that matches no option leaves none selected, and the browser then shows the first
      // option.
      out.print(connectionValidationMethod.equals("auto-commit") ? "selected" : "");
      out.write("> auto-commit\n<OPTION value =\"meta-data\" ");
      out.print(connectionValidationMethod.equals("meta-data") ? "selected" : "");
      out.write("> meta-data\n<OPTION value =\"table\" ");
      out.print(connectionValidationMethod.equals("table") ? "selected" : "");
      out.write("> table\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Table Name:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"tablename\" value=\"");
      out.print(validationTable);
      out.write("\" size=20 TITLE=\"Enter\\Edit the table name\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Fail All Connections </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"failallconnections\" TITLE=\"Turn on or off 'Fail All Connections'\">\n<OPTION value =\"on\"  ");
      out.print(failAllConnections ? "selected" : "");
      out.write("> On\n<OPTION value =\"off\" ");
      out.print(failAllConnections ? "" : "selected");
      out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Transaction Isolation </B></FONT>\n<HR width=100%>\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Transaction Isolation</B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"transactionisolation\" TITLE=\"Select the transaction isolation level\">\n<OPTION value =\"read-uncommitted\" ");
      // Same matching as the validation method: only an exact string such as "read-committed"
      // preselects its option.
      out.print(transactionIsolation.equals("read-uncommitted") ? "selected" : "");
      out.write("> read-uncommitted\n<OPTION value =\"read-committed\" ");
      out.print(transactionIsolation.equals("read-committed") ? "selected" : "");
      out.write("> read-committed\n<OPTION value =\"repeatable-read\" ");
      out.print(transactionIsolation.equals("repeatable-read") ? "selected" : "");
      out.write("> repeatable-read\n<OPTION value =\"serializable\" ");
      out.print(transactionIsolation.equals("serializable") ? "selected" : "");
      out.write("> serializable\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Guarantee Isolation Level</B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"guaranteeisolationlevel\" TITLE=\"Select the guarantee isolation level\">\n<OPTION value =\"on\"  ");
      out.print(isolationLevelGuaranteed ? "selected" : "");
      out.write("> On\n<OPTION value =\"off\" ");
      out.print(isolationLevelGuaranteed ? "" : "selected");
      out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Hidden field carrying the last-modified time of this instance's server.xml, sent along
      // when the form is posted.
      out.print(AdminConfig.getXmlLastModified(installRoot, "server.xml", instanceName));
      out.write(">\n");
 String helpToken = "JDBCCONNPOOLEDIT"; 
      out.write("\n");
      // Includes the help footer, passing the page's token in the query string; the final true
      // flushes this page's output before the include.
      JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=" + helpToken + "", out, true);
      // When the request attribute javax.servlet.forward.seen is "true", the rest of the page (the
      // closing form tag and the cookie script) is not written.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      // The script stores this page's URL in an adminReferer cookie, scoped to a path built from
      // the instance name.
      out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      out.print(escapeHtml(instanceName));
      out.write("/';\n\n</SCRIPT>\n</html>\n");
    } catch (Throwable t) {
      // Discards any unflushed output so the error handling does not append to partial HTML;
      // output that was already flushed cannot be withdrawn.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException passes the error to the page context; if the context was never
      // obtained, the throwable is wrapped in a ServletException instead.
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Runs on every exit path; _jspx_tempTag0 is still null here, so the tag loop does nothing,
      // and the page context is returned to the factory.
      _jspx_releaseTags(_jspx_tempTag0, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  // Escapes markup characters so request values cannot inject HTML or script
  private static String escapeHtml(String s) {
    // Null passes straight through, so printing the result still writes "null". Example: a<b"c
    // becomes a&lt;b&quot;c, and each other character is copied unchanged.
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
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
   * Walks up the parent chain, releasing each tag until it reaches endTag or null; an exception
   * from release is ignored so that one failing tag does not stop the others from being released.
   */
  private static void _jspx_releaseTags(Tag parent, Tag endTag) {
    Tag tmp;
    while (parent != endTag && parent != null) {
      tmp = parent.getParent();
      try {
        parent.release();
      } catch (Exception ex) {}
      parent = tmp;
    }
  }

}
