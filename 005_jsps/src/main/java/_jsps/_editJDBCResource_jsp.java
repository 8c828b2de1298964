/*
 * Renders an HTML form for editing one JDBC resource of a server instance and rebuilds its
 * property table on each post-back. jspInit reads the install root once; each request then loads
 * or reuses a request-scoped JavaResources bean. It rejects an INSTANCE_NAME that does not resolve
 * below that root, then loads the pool list and the resource named by jndiname. Property rows come
 * from the submitted form fields, or from the stored values on a first view, with any add or
 * delete action applied before the rows are written. The page ends with a server.xml timestamp, an
 * included footer and a script that sets a cookie scoped to the instance path.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

import java.beans.Beans;
import java.io.File;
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

public class _editJDBCResource_jsp extends HttpJspBase {


	/**
	 * Read once in jspInit and only read afterwards by every request; null if the property is
	 * unset, which isInstanceWithinRoot turns into the empty path, resolved against the working
	 * directory.
	 */
	String sRoot;
	String sinstance;

	public void jspInit() {
		getServletConfig().getServletContext();
		sRoot = System.getProperty("com.sun.web.installRoot");
	}

	/**
	 * Static, so the flag is shared by the class; the double-checked block at the start of
	 * _jspService makes _jspx_init run at most once.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	// Checks that the instance name resolves to a directory below the install root
	private static boolean isInstanceWithinRoot(String root, String instance) throws IOException {
		// A missing INSTANCE_NAME passes, so init and getXmlLastModified are then called with
		// null.
		if (instance == null) {
			return true;
		}
		// Canonical forms resolve "..", "." and symbolic links, so the comparison is made on real
		// locations.
		File base = new File(root == null ? "" : root).getCanonicalFile();
		File dir = new File(base, instance).getCanonicalFile();
		// Only strict ancestors are checked, so the instance must be a child path, not the root
		// itself. With root /opt/web, "a" gives /opt/web/a, whose parent equals base (true).
		// "../etc" gives /opt/etc, whose ancestors /opt and / never match (false). "."
		// canonicalises to /opt/web itself and is rejected.
		for (File f = dir.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}

	// Escapes text for use in HTML content and quoted attribute values
	private static String escapeHtml(String s) {
		// String.valueOf turns null into the text "null", so a missing jndiname shows as that word
		// rather than failing.
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				// Both quote characters are encoded, so the result can sit in double- or
				// single-quoted attributes; for example a"<b becomes a&quot;&lt;b.
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String s) {
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// Angle brackets are written as hex escapes so a value containing a closing script
				// tag does not end the surrounding script element.
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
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
		PageContext _jspx_page_context = null;


		Tag _jspx_tag = null;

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
			// Set before the page context is created so the writer it supplies uses ISO-8859-1.
			response.setContentType("text/html;charset=ISO-8859-1");
			// No error page, a session, an 8192-byte buffer and autoflush; the buffer is what lets
			// the catch block discard partial output.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			// The two script functions point the form back at this page with propertyaction and
			// jndiname in the query string instead of the javaconfig action, so the edited rows
			// arrive here as POST fields and are redrawn.
			out.write("<html>\n" +
 "<head>\n" +
 "<title> Edit JDBC Resource </title>\n" +
 "</head>\n" +
 "\n" +
 "<P>\n" +
 "\n" +
 "<SCRIPT language = \"Javascript\">\n" +
 "\n" +
 "function addProperty()\n" +
 "{\n" +
 "    document.editjdbcresource.action = \"editJDBCResource.jsp?propertyaction=\" + \"add\" + \"&jndiname=\" + document.editjdbcresource.jndiName.value;\n" +
 "    document.editjdbcresource.submit();\n" +
 "}\n" +
 "\n" +
 "function deleteProperty()\n" +
 "{\n" +
 "    document.editjdbcresource.action = \"editJDBCResource.jsp?propertyaction=\" + \"delete\" + \"&jndiname=\" + document.editjdbcresource.jndiName.value;\n" +
 "    document.editjdbcresource.submit();\n" +
 "}\n" +
 "\n" +
 "</SCRIPT>\n" +
 "\n");

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n\n");

JavaResources javaResources = null;
// A bean already stored in request scope under javaResources is reused; otherwise one is created
// and stored so later code in the same request sees it.
synchronized (request) {
	javaResources = (JavaResources) _jspx_page_context.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
	if (javaResources == null){
		try {
			javaResources = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
		} catch (ClassNotFoundException exc) {
		    // Both failures are thrown inside the outer try, so they end in handlePageException.
		    throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
	            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources", exc);
		}

		_jspx_page_context.setAttribute("javaResources", javaResources, PageContext.REQUEST_SCOPE);
	}
}
out.write("\n\n");

        String instanceName = request.getParameter("INSTANCE_NAME");
        // The instance name is validated before it is used to build any path.
        if (!isInstanceWithinRoot(sRoot, instanceName)) {
            // Thrown before any bean call or path use; the outer catch clears whatever output is
            // still buffered.
            throw new ServletException("Invalid instance name");
        }
    
out.write("\n");
// init gets the install root and the checked instance name before any other bean call.
javaResources.init(sRoot, instanceName); 
out.write("\n");
javaResources.initAllJDBCConnectionPools(); 
out.write("\n");
 int poolCount = 0; 
out.write("\n");
 String[] allJDBCConnectionPoolNames = javaResources.getAllJDBCConnectionPoolNames(); 
out.write("\n");
 // A null array leaves poolCount at 0, so the pool SELECT is written with no options.
 if (allJDBCConnectionPoolNames != null) { poolCount = allJDBCConnectionPoolNames.length; } 
out.write("\n");
 String jndiName = request.getParameter("jndiname"); 
out.write("\n");
javaResources.initJDBCResource(jndiName); 
out.write("\n");
 String jdbcResourcePoolName = javaResources.getJDBCResourcePoolName(); 
out.write("\n");
 boolean jdbcResourceEnabled = javaResources.isJDBCResourceEnabled(); 
out.write("\n\n");
 String[] jdbcResourcePropertyNames = javaResources.getJDBCResourcePropertyNames(); 
out.write("\n");
 String[] jdbcResourcePropertyValues = javaResources.getJDBCResourcePropertyValues(); 
out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n" +
 "<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n" +
 "<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n" +
 "  <TR>\n" +
 "   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> edit JDBC Resource </B></FONT></TD>\n" +
 "  </TR>\n" +
 "</TABLE>\n" +
 "<P>\n" +
 "\n" +
 "<form name=editjdbcresource method=POST action=javaconfig>\n" +
 "<input type=hidden name=fromjsp value=\"editJDBCResource.jsp\">\n" +
 "\n" +
 "<TABLE>\n" +
 "\n" +
 "<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<B>JNDI Name:  </B></FONT></TD>\n" +
 "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
out.print(escapeHtml(jndiName));
out.write(" <INPUT type=\"hidden\" name=\"jndiName\" value=\"");
out.print(escapeHtml(jndiName));
out.write("\">\n" +
 "</FONT></TD>\n" +
 "</TR>\n" +
 "\n" +
 "<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<B>Pool Name: </B></FONT></TD>\n" +
 "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<SELECT name=\"poolName\" TITLE=\"Select the pool\">\n");
	// Exactly the option whose name equals the resource's pool name is marked selected.
	for (int i = 0; i < poolCount; i++) {
out.write("\n" +
 "<OPTION value=\"");
out.print(allJDBCConnectionPoolNames[i]);
out.write("\" ");
out.print((jdbcResourcePoolName.equals(allJDBCConnectionPoolNames[i])) ? "selected" : "" );
out.write("> ");
out.print(allJDBCConnectionPoolNames[i]);
out.write("\n");
	 }
out.write("\n" +
 "</SELECT>\n" +
 "</FONT></TD>\n" +
 "</TR>\n" +
 "\n" +
 "<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<B>Data Resource Enabled </B></FONT></TD>\n" +
 "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<SELECT name=\"jdbcResourceEnabled\" TITLE=\"Enable or Disable Data Resource\">\n" +
 "<OPTION value =\"on\"  ");
// The two ternaries are complementary, so exactly one of On or Off is selected.
out.print(jdbcResourceEnabled ? "selected" : "");
out.write("> On\n" +
 "<OPTION value =\"off\" ");
out.print(jdbcResourceEnabled ? "" : "selected");
out.write("> Off\n" +
 "</SELECT>\n" +
 "</FONT></TD>\n" +
 "</TR>\n" +
 "\n" +
 "</TABLE>\n" +
 "<P>\n" +
 "\n" +
 "<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<B> Properties </B></FONT>\n" +
 "<HR width=100%>\n" +
 "\n" +
 "<TABLE>\n" +
 "<TR>\n" +
 "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n" +
 "</FONT></TD>\n" +
 "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n" +
 "</FONT></TD>\n" +
 "</TR>\n" +
 "</TABLE>\n" +
 "\n" +
 "<TABLE width=50% border=1>\n" +
 "\n" +
 "<TR>\n" +
 "<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n" +
 "<B><CENTER> Delete </B></CENTER></font></tH>\n" +
 "<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n" +
 "<B><CENTER> Name </B></CENTER></font></tH>\n" +
 "<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n" +
 "<B><CENTER> Value </B></CENTER></font></tH>\n" +
 "</TR>\n" +
 "\n");


	// Submitted names win. Stored names are used only on a first view, when neither propertynames
	// nor propertyaction is present. So an add on a form with no rows starts from an empty list
	// and yields one blank row instead of reloading the stored ones.
	String[] propertyNames = request.getParameterValues("propertynames");
	if( propertyNames == null && request.getParameter("propertyaction") == null ) {
		propertyNames = jdbcResourcePropertyNames;
	}
	String[] propertyValues = request.getParameterValues("propertyvalues");
	if( propertyValues == null ) {
	    propertyValues = jdbcResourcePropertyValues;
	}
	String[] deleteOptions = request.getParameterValues("propertydeleteoptions");
	String propertyAction = request.getParameter("propertyaction");

	// Three parallel vectors; index i in each describes the same table row.
	Vector nameVec = new Vector();
	Vector valueVec = new Vector();
	Vector deleteVec = new Vector();
	if( propertyNames != null ) {
		for(int i = 0; i < propertyNames.length; i++) {
			nameVec.add(propertyNames[i]);
			if( propertyValues != null ) {
				// Values are read at the position of each name, pairing the two submitted text
				// fields row by row.
				valueVec.add(propertyValues[i]);
			} else {
			    valueVec.add("");
			}
			deleteVec.add("");
		}
	}

	// Each delete option is a row index, the value written into that row's checkbox. Marking it
	// keeps the box ticked when the page is redrawn without deleting.
	if( deleteOptions != null ) {
		for(int i= 0; i < deleteOptions.length; i++) {
			// A non-numeric or out-of-range index throws here, and the outer catch handles it.
			deleteVec.set(Integer.parseInt(deleteOptions[i]), "checked");
		}
	}

	if( propertyAction != null) {
	    // add appends one blank row at the end, after any rows already submitted.
	    if( propertyAction.equals("add") ) {
			nameVec.add("");
			valueVec.add("");
			deleteVec.add("");
		    } else if( propertyAction.equals("delete") && deleteOptions != null ) {
			// Removing from the last listed index down keeps earlier indices valid, because
			// checked boxes arrive in document order, which is ascending. For example, deleting
			// "0" and "2" from [a,b,c] removes index 2 to give [a,b], then index 0 to leave [b].
			for(int i = deleteOptions.length-1; i >= 0; i--) {
				int index = Integer.parseInt(deleteOptions[i]);
				nameVec.remove(index);
				valueVec.remove(index);
				deleteVec.remove(index);
			}
		    }
	}

	String[] nameFinal = null;
	String[] valueFinal = null;
	String[] deleteFinal = null;

	int size = nameVec.size();
	// With no rows the arrays stay null, which selects the "No Properties" branch below.
	if( size > 0 ) {
		nameFinal = new String[size];
		valueFinal = new String[size];
		deleteFinal = new String[size];

		nameVec.toArray(nameFinal);
		valueVec.toArray(valueFinal);
		deleteVec.toArray(deleteFinal);
	}

	if( nameFinal != null ) {
		for ( int i = 0; i < nameFinal.length; i++) {
out.write("\n" +
 "<TR scope=\"row\">\n" +
 "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<input TYPE=\"checkbox\" name=\"propertydeleteoptions\" value=\"");
// The row index becomes the checkbox value, which comes back as propertydeleteoptions on the next
// submit.
out.print(i);
out.write("\" \"");
out.print(deleteFinal[i]);
out.write("\" TITLE=\"Select ");
out.print(escapeHtml(nameFinal[i]));
out.write(" to delete\">\n" +
 "</FONT></TD>\n" +
 "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<input TYPE=\"text\" NAME=\"propertynames\" SIZE=\"20\" VALUE=\"");
// Names and values are escaped so text typed into the fields comes back unchanged on the next
// post-back.
out.print(escapeHtml(nameFinal[i]));
out.write("\" TITLE=\"Enter/Edit the property name\">\n" +
 "</FONT></TD>\n" +
 "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "<input TYPE=\"text\" NAME=\"propertyvalues\" SIZE=\"20\" VALUE=\"");
out.print(escapeHtml(valueFinal[i]));
out.write("\" TITLE=\"Enter/Edit the property value\">\n" +
 "</FONT></TD>\n" +
 "</TR>\n");
		    }
	    } else {
out.write("\n" +
 "<TR scope=\"row\">\n" +
 "<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
 "No Properties to edit.\n" +
 "</FONT></TD>\n" +
 "</TR>\n");
	}
out.write("\n" +
 "</TABLE>\n" +
 "<P>\n" +
 "\n" +
 "<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
// Writes the server.xml modification time for this root and instance into a hidden field,
// unquoted, so it is posted with the rest of the form.
out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName));
out.write(">\n");
// The footer is included with flush set, so the buffered page is sent before the include; after
// this the catch block can only clear output written later.
JspRuntimeLibrary.include(request, response, "" + "footer_help.jsp" + "?" + "token" + "=" + "JDBCRESEDIT" + "" , out, true);
// If the include left this attribute set to "true", the page stops here; the finally block still
// releases the page context.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
out.write("\n" +
 "</form>\n" +
 "\n" +
 "<SCRIPT language=JavaScript>\n" +
 "\n" +
 "document.cookie='adminReferer=' + window.location.href + '; path=/");
// The cookie path is /<instance>/, with the instance name escaped for the single-quoted script
// string.
out.print(escapeJs(instanceName));
out.write("/';\n" +
 "\n" +
 "</SCRIPT>\n" +
 "</html>\n");

		} catch (Throwable t) {
        	// Output is discarded only when a buffer exists, so a partial page is not mixed with
        	// the error output.
        	if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Without a page context there is no error handling to delegate to, so the failure is
            // wrapped and rethrown.
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            _jspx_releaseTags(_jspx_tag, null);
            // Pairs with getPageContext above so the context is returned even when the request
            // failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    /**
     * Walks from tag up its parent chain, stopping before stopTag or at null, and releases each
     * tag. A failing release is ignored so the rest of the chain is still released; with a null
     * start it does nothing.
     */
    private static void _jspx_releaseTags(Tag tag, Tag stopTag) {
        while (tag != stopTag && tag != null) {
            Tag current = tag;
            tag = tag.getParent();
            try {
                current.release();
            } catch (final Exception ex) {
            }
        }
    }
}
