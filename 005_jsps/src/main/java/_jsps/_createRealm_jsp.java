/*
 * Serves the security realm editing form and keeps a Realm bean in the session under "realm",
 * creating it on first use. It checks that INSTANCE_NAME resolves inside the install root, then
 * echoes the submitted realm name, class name and property rows back as escaped form fields. The
 * propertyaction parameter, sent by the page's own Add and Delete buttons, appends a blank row or
 * removes the checked rows before rendering. The form thus resubmits to itself until it is posted
 * to createrealm. A hidden last-modified time, the help footer and a referer cookie script finish
 * the page, and any throwable clears the buffer and goes to page exception handling.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.Realm;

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

public class _createRealm_jsp extends HttpJspBase {


    /**
     * Install root from the com.sun.web.installRoot system property, set in jspInit; null when
     * unset, which isUnderRoot treats as the current directory.
     */
    String sRoot;


    public void jspInit() {
        ServletContext sc = getServletConfig().getServletContext();
            sRoot = System.getProperty("com.sun.web.installRoot");
    }
        
  /**
   * Set after the first request runs _jspx_init; the second check inside the lock keeps a waiting
   * thread from running it again.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Tag _jspx_parent = null;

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
      // Asks for a page context that joins the session, with an 8192-byte autoflushing buffer and
      // no error page; its session is the one locked below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;



      out.write("<html>\n<head>\n<title>Edit Realm</title>\n</head>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language=\"JavaScript\">\n\nfunction addProperty()\n{\n    document.createrealm.action = \"createRealm.jsp?propertyaction=\" + \"add\";\n    document.createrealm.submit();\n}\n\nfunction deleteProperty()\n{\n    document.createrealm.action = \"createRealm.jsp?propertyaction=\" + \"delete\";\n    document.createrealm.submit();\n}\n\nfunction validate()\n{\n    if (!isValidField(document.createrealm.id.value, \"realm name\"))\n        return false;\n    if (!isValidField(document.createrealm.classname.value, \"class name\"))\n        return false;\n\n    return true;\n}\n\n</SCRIPT>\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

	// Locking the session makes concurrent requests from one session share a single stored Realm
	// bean instead of each storing its own.
	Realm realmbean;
	int mimebean_create = 0;
	// Attempt to synchronize on the session object.
  	synchronized (session) {
  	    // Attempt to retrieve existing bean from
  	    // the HttpSession.
  	    realmbean = (Realm)
            pageContext.getAttribute("realm",
            pageContext.SESSION_SCOPE);
  	    // Did attempt to retrieve bean from
  	    // HttpSession fail?
  	    if (realmbean == null) {
  	        // Set mimebean_create flag to true.
  	        mimebean_create = 1;
  	        // Instantiate a new bean object of
  	        // class com.sun.web.admin.beans.Realm
          	try {
          	    realmbean = (Realm) Beans.instantiate (this.getClass().getClassLoader(), "com.sun.web.admin.beans.Realm");

          	} catch (ClassNotFoundException exc) {
          	    // A missing class becomes an InstantiationException, which the outer catch passes
          	    // to handlePageException.
          	    throw new InstantiationException(exc.getMessage());
          	} catch (Exception exc) {
          	    throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.Realm", exc);
          	}
  	        // Now that the bean object has been created,
  	        // set its value to session scope under the
  	        // name "realm".
  	        pageContext.setAttribute("realm",
  	            realmbean, pageContext.SESSION_SCOPE);
  	    }
      }


      out.write("\n\n");
String sinstance= request.getParameter("INSTANCE_NAME");
      // Checked after the bean exists but before the body is written; a name such as "../x" raises
      // a ServletException, while a missing one passes.
      if (!isUnderRoot(sRoot, sinstance))
        throw new ServletException("Invalid instance name");
      out.write("\n\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit Security Realm</B></FONT></TD>\n</TR>\n</TABLE>\n\n<form method=POST ACTION=\"createrealm\" name=\"createrealm\" onSubmit=\"return validate();\">\n\n<P>\n\n");

    // Both values are echoed back escaped, so a quote in them cannot end the VALUE attribute;
    // absent parameters print as empty.
    String id = request.getParameter("id");
    String classname = request.getParameter("classname"); 

      out.write("    \n\n<TABLE>\n\n<TR HEIGHT=\"20%\">\n<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n<LABEL FOR=\"id\">\nRealm Name:\n</LABEL>\n</B></TD>\n<TD>\n<INPUT TYPE=\"text\" title=\"Enter new Realm name\" SIZE=\"50\" MAXLENGTH=\"50\" NAME=\"id\" VALUE=\"");
      out.print(id == null ? "" : htmlEscape(id));
      out.write("\">\n</TD>\n</TR>\n\n<TR HEIGHT=\"20%\">\n<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n<LABEL for='classname'>\nClassname:\n</LABEL>\n</B></TD>\n<TD>\n<INPUT TYPE=\"text\" SIZE=\"50\" title=\"Enter class name\" MAXLENGTH=\"256\" NAME=\"classname\" VALUE=\"");
      out.print(classname == null ? "" : htmlEscape(classname));
      out.write("\" ALT=\"Class Name\">\n</TD>\n</TR>\n</TABLE>\n<HR width=100%>\n<TABLE>\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n</FONT></TD>\n</TR>\n</TABLE>\n\n<TABLE BORDER=1 title='Properties'>\n\n<TR align=center>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\nDelete\n</B></FONT></TH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\nProperty Name\n</B></FONT></TH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\nProperty Value\n</B></FONT></TH>\n</TR>\n");

          // These stay null when no rows remain, which selects the five-blank-row branch below.
          String nameArray[] = null;
          String valArray[] = null;
          String delValArray[] = null;         
          String propNames[] = request.getParameterValues("propnames");
          String propVals[] = request.getParameterValues("propvals");
          String deleteVals[] = request.getParameterValues("propertydeleteoptions");
          String action = request.getParameter("propertyaction");
          // Parallel lists: index i holds row i's name, value and delete mark, and every change
          // below touches all three to keep them aligned.
          Vector names = new Vector();
          Vector vals = new Vector();
          Vector delVals = new Vector();

          // Rebuilds rows in submission order; values are read at the same index as names, so both
          // arrays are expected to have the same length, and each row starts unchecked.
          if (propNames != null) {
              for (int i = 0; i < propNames.length; i++) {
                  names.add(propNames[i]);
                  if (propVals != null)
                      vals.add(propVals[i]);
                  else
                      vals.add("");
                  delVals.add("");
            }
        }

          // Each checked box submits its row index, which marks that row checked again when the
          // form is redrawn; the indices must name rows built above.
          if (deleteVals != null) {
              for (int i = 0; i < deleteVals.length; i++) {
                  delVals.set(Integer.parseInt(deleteVals[i]), "checked");
              }
          }
          
          if (action != null) {
              // Add appends one empty row to all three lists.
              if (action.equals("add")) {
                  names.add("");
                  vals.add("");
                  delVals.add("");
              } else if (action.equals("delete")) {
                  if (deleteVals != null) {
                      // Removing from the last submitted index backwards keeps earlier indices
                      // valid: with rows 0 to 3 and indices 1 and 3, row 3 goes first, then row 1,
                      // leaving the old rows 0 and 2.
                      for (int i = deleteVals.length-1; i >= 0; i--) {
                          int del = Integer.parseInt(deleteVals[i]);
                          names.remove(del);
                          vals.remove(del);
                          delVals.remove(del);
                      }
                  }     
              }
          }  
    
          // For example three submitted rows plus add give size 4; deleting every row gives 0 and
          // leaves the arrays null.
          int size = names.size();
          if (size > 0) {
              nameArray = new String[size];
              valArray = new String[size];
              delValArray = new String[size];
               names.toArray(nameArray);
               vals.toArray(valArray);
               delVals.toArray(delValArray);
           }


       
          // Each row's checkbox value is its position k, which becomes the index read back on the
          // next submission.
          if (nameArray != null) {
              for(int k=0; k < nameArray.length; k++) {

      out.write("\n<TR scope=\"row\">\n<TD><input type=\"checkbox\" NAME=\"propertydeleteoptions\" VALUE=\"");
      out.print( k);
      out.write("\" ");
      out.print( delValArray[k]);
      out.write(" title=\"Select ");
      out.print( htmlEscape(nameArray[k]));
      out.write(" to delete\"></TD>\n<TD><input type=\"text\" SIZE=\"20\" MAXLENGTH=\"50\" NAME=\"propnames\" VALUE=\"");
      out.print( htmlEscape(nameArray[k]));
      out.write("\" title=\"Enter property name\"></TD>\n<TD><input type=\"text\" SIZE=\"50\" MAXLENGTH=\"256\" NAME=\"propvals\" VALUE=\"");
      out.print( htmlEscape(valArray[k]));
      out.write("\" title=\"Enter property value\"></TD> \n</TR>\n");
}

          } else {
              // With no rows left or submitted, five empty rows numbered 0 to 4 are drawn.
              for(int k=0; k < 5; k++) {

      out.write("\n<TR scope=\"row\">\n<TD><input type=\"checkbox\" NAME=\"propertydeleteoptions\" VALUE=\"");
      out.print( k);
      out.write("\"</TD>\n<TD><input type=\"text\" SIZE=\"20\" MAXLENGTH=\"50\" NAME=\"propnames\" VALUE=\"\" title=\"Enter property name\"></TD>\n<TD><input type=\"text\" SIZE=\"50\" MAXLENGTH=\"256\" NAME=\"propvals\" VALUE=\"\" title=\"Enter property value\"></TD> \n</TR>\n");
}
          }
      out.write("\n\n\n</TABLE>\n<input TYPE=\"hidden\" NAME=\"fromjsp\" value=\"createRealm.jsp\">\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
      // Uses the same root and instance that passed the path check.
      out.print( AdminConfig.getXmlLastModified (sRoot, "server.xml", sinstance));
      out.write("\">\n");
      // Unlike the MIME page this include does not flush first; the footer's output joins the same
      // stream.
      JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=EDITSECURITYREALM" + "", out, false);
      // When this request attribute is "true" after the include, the closing tags and cookie
      // script are not written.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</form>\n\n</BODY>\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      // The instance name is escaped before it goes into the cookie path inside the script.
      out.print( htmlEscape(sinstance));
      out.write("/';\n\n</SCRIPT>\n</HTML>\n");
    } catch (Throwable t) {
      // Drops any partial output so error handling starts from an empty body; with no page context
      // yet, the throwable is wrapped and rethrown.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // Runs on success, early return and error alike, returning the page context to the factory
      // whenever one was obtained.
      _jspx_releaseTags(_jspx_parent, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  // Escapes request text before it is written into the page markup.
  private static String htmlEscape(String s) {
    // Null comes back unchanged; otherwise each of the five markup characters becomes an entity,
    // so "a<b" yields "a&lt;b" and other characters are copied as is.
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

  // Checks that the instance folder resolves inside the install root.
  private static boolean isUnderRoot(String root, String name) throws IOException {
    // A missing instance name counts as inside the root.
    if (name == null) return true;
    String basePath = (root == null ? new File("") : new File(root)).getCanonicalPath();
    // Canonical paths collapse ".." and resolve links; with root /opt/web, "https-a" gives
    // /opt/web/https-a and passes, while "../etc" gives /opt/etc and fails.
    String childPath = new File(root, name).getCanonicalPath();
    if (childPath.equals(basePath)) return true;
    // The trailing separator keeps a sibling such as /opt/webx from matching the prefix /opt/web.
    if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
    return childPath.startsWith(basePath);
  }

  /**
   * Walks up the parent chain until limit or null, releasing each tag and ignoring its exceptions;
   * with the null start passed here the loop does nothing.
   */
  private static void _jspx_releaseTags(Tag t, Tag limit) {
    while (t != limit && t != null) {
      Tag next = t.getParent();
      try {
        t.release();
      } catch (Exception e) {}
      t = next;
    }
  }
}
