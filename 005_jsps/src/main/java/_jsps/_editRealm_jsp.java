/*
 * Renders the edit form for one security realm of an instance, with its class name and a table of
 * name/value properties. A session-scoped Realm bean is loaded by the id parameter, and if the
 * realm does not exist the request is forwarded to listRealms.jsp. The property table comes from
 * the bean on first display, or from the posted rows when the Add or Delete buttons resubmit to
 * this page with a propertyaction parameter. Those buttons therefore change only the rows shown in
 * the form, not the stored realm. The form itself posts to editrealm. htmlEscape guards values in
 * HTML attributes, and jsEscape guards the instance name inside the cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.Realm;

import java.beans.Beans;
import java.io.IOException;
import java.util.Vector;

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

public class _editRealm_jsp extends HttpJspBase {


    /**
     * Install root read once in jspInit and used for the bean init and the last-modified lookup.
     */
    String sRoot;

    public void jspInit() {
	getServletConfig().getServletContext();	
	sRoot = System.getProperty("com.sun.web.installRoot");	
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request,
	                   HttpServletResponse  response)
		throws IOException, ServletException
    {
	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;
	Object page = this;


	Tag _jsp_parent_tag = null;

	try {
	    // Double-checked initialization so _jspx_init runs once even under concurrent first
	    // requests.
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
	    pageContext = _jspxFactory.getPageContext(this, request, response,
	                                              "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // addProperty and deleteProperty point the form back at this page with propertyaction and
	    // call submit(), which skips the onSubmit validate check. Only a normal submit to
	    // editrealm runs validate, which checks the class name with isValidField from validate.js.
	    out.write("<html>\n" +
"<head>\n" +
"<title>Edit Realm</title>\n" +
"</head>\n" +
"\n" +
"<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n" +
"<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n" +
"\n" +
"<SCRIPT language=\"JavaScript\">\n" +
"\n" +
"function addProperty()\n" +
"{\n" +
"    document.editrealm.action = \"editRealm.jsp?propertyaction=\" + \"add\";\n" +
"    document.editrealm.submit();\n" +
"}\n" +
"\n" +
"function deleteProperty()\n" +
"{\n" +
"    document.editrealm.action = \"editRealm.jsp?propertyaction=\" + \"delete\";\n" +
"    document.editrealm.submit();\n" +
"}\n" +
"\n" +
"function validate()\n" +
"{\n" +
"    if (!isValidField(document.editrealm.classname.value, \"class name\"))\n" +
"        return false;\n" +
"\n" +
"    return true;\n" +
"}\n" +
"\n" +
"</SCRIPT>\n" +
"\n" +
"");
	    out.write("\n" +
"\n" +
"");
	    out.write("\n" +
"");
	    out.write("\n" +
"");
	    out.write("\n" +
"");
	    out.write("\n" +
"\n" +
"");


				    
				    Realm setRealm = null;
				    int setRealm_bflag = 0;
				    // Session lock so concurrent requests from one browser share a single Realm
				    // bean stored under "realm".
				    synchronized (session){
					    setRealm = (Realm)pageContext.getAttribute("realm", PageContext.SESSION_SCOPE);
					    if (setRealm == null){
						setRealm_bflag = 1;
						    try {
							    setRealm = (Realm) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.Realm");
						    } catch (ClassNotFoundException exc) {
							    throw new InstantiationException(exc.getMessage());
						    } catch (Exception exc) {
							    throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.Realm", exc);
						    }
						    
						    pageContext.setAttribute("realm", setRealm, PageContext.SESSION_SCOPE);
						}
				    }
				
	    out.write("\n" +
"\n" +
"");



	String sinstance = request.getParameter("INSTANCE_NAME");
    
	String id = request.getParameter("id");
        // The bean is reloaded only when an id is given; without one it keeps whatever realm it
        // last held, and exists() is judged on that state.
        if ( id != null ) 
	    setRealm.init(sRoot, sinstance, id);
	
        if ( !setRealm.exists() ){

    
	    out.write("\n" +
"        ");

      
	    // Buffered output is dropped before forwarding, and the return stops this page, since the
	    // forward target now writes the response.
	    out.clear();
	    pageContext.forward("listRealms.jsp" + "");

            return;
        }

    
	    out.write("\n" +
"\n" +
"\n" +
"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n" +
"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n" +
"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n" +
"<TR>\n" +
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit Security Realm</B></FONT></TD>\n" +
"</TR>\n" +
"</TABLE>\n" +
"\n" +
"<form method=POST ACTION=\"editrealm\" name=\"editrealm\" onSubmit=\"return validate();\">\n" +
"\n" +
"<P>\n" +
"\n" +
"<TABLE>\n" +
"\n" +
"<TR HEIGHT=\"20%\">\n" +
"<TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n" +
"Realm Name:\n" +
"</B></TD>\n" +
"<TD>\n" +
"");
	    // The id is shown as text and also sent back in a hidden field, escaped both times; a null
	    // id prints as "null".
	    out.print(htmlEscape(id));
	    out.write("<INPUT TYPE=\"hidden\" NAME=\"id\" VALUE=\"");
	    out.print(htmlEscape(id));
	    out.write("\">\n" +
"</TD>\n" +
"</TR>\n" +
"\n" +
"<TR HEIGHT=\"20%\">\n" +
"<TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>\n" +
"Classname:\n" +
"</B></TD>\n" +
"<TD>\n" +
"<INPUT TYPE=\"text\" SIZE=\"50\" MAXLENGTH=\"256\" NAME=\"classname\" VALUE=\"");
	    out.print(setRealm.getClassName());
	    out.write("\" ALT=\"IP Address\" TITLE=\"Edit Classname\">\n" +
"</TD>\n" +
"</TR>\n" +
"</TABLE>\n" +
"\n" +
"<HR width=100%>\n" +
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
"<TABLE BORDER=1 title='Properties'>\n" +
"\n" +
"<TR align=center>\n" +
"<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n" +
"Delete\n" +
"</B></FONT></TH>\n" +
"<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n" +
"Property Name\n" +
"</B></FONT></TH>\n" +
"<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n" +
"Property Value\n" +
"</B></FONT></TH>\n" +
"</TR>\n" +
"");


         // Three parallel lists with one entry per table row (name, value, delete mark), kept at
         // the same index in all three.
         Vector propvector = new Vector();
         Vector valuevector = new Vector();
         Vector deletevector = new Vector();

         String propnames[] = request.getParameterValues("propnames");
         String propvalues[] = request.getParameterValues("propvals");

         String propdeleteoptions[] = request.getParameterValues("propertydeleteoptions");

         String propertyAction = request.getParameter("propertyaction");

         // Posted rows take priority, so a resubmit from Add or Delete keeps the user's unsaved
         // edits. If no values were posted, each value defaults to an empty string, and every
         // delete mark starts empty.
         if ( propnames != null ) {
             for (int i = 0 ; i < propnames.length ; i++) {
                 propvector.add(propnames[i]);
                 if ( propvalues != null )
                     valuevector.add(propvalues[i]);
                 else
                     valuevector.add("");

                 deletevector.add("");
             }
         }
         else if (propertyAction == null) {
             // Stored properties are loaded only on plain display, with no posted rows and no
             // action; this branch leaves deletevector empty.
             int numProps = setRealm.getNumOProperties();
             if (numProps > 0 ) {
                 for (int i = 0 ; i < numProps ; i++) {
                     propvector.add(setRealm.getPropertyName(i));
                     valuevector.add(setRealm.getPropertyValue(i));
                 }
             }
         }

         if ( propdeleteoptions != null ) {
             for ( int i = 0 ; i < propdeleteoptions.length ; i++ ) {
                 // Each checked box carries its row index (printed as the checkbox value below),
                 // and that row is marked "checked".
                 deletevector.set(Integer.parseInt(propdeleteoptions[i]), "checked");
             }
         }

         if ( propertyAction != null ) {
             if ( propertyAction.equals("add") ) {
                 propvector.add("");
                 valuevector.add("");
                 deletevector.add("");
             }
             else if (propertyAction.equals("delete") )
             {
                 if ( propdeleteoptions != null ) {
                     // Checkbox values arrive in document order, which is ascending row order, so
                     // walking backwards removes the highest index first and keeps the lower
                     // indexes valid. With rows 1 and 3 checked out of 0–4, removing 3 and then 1
                     // leaves rows 0, 2 and 4.
                     for ( int i = propdeleteoptions.length-1 ; i >= 0 ;--i ) {
                         int index = Integer.parseInt(propdeleteoptions[i]);
                         propvector.remove(index);
                         valuevector.remove(index);
                         deletevector.remove(index);
                     }
                 }
             }
         }

         String propnames2[] = null;
         String propvalues2[] = null;
         String propertydeleteoptions[] = null;


         // Arrays are built only when at least one row remains; with zero rows propnames2 stays
         // null and the "no Properties" row is shown instead.
         int count = propvector.size();
         if ( count > 0 ) {
             propnames2 = new String[count];
             propvalues2 = new String[count];
             propertydeleteoptions = new String[count];
             propvector.toArray(propnames2);
             valuevector.toArray(propvalues2);
             deletevector.toArray(propertydeleteoptions);
         }


	
        if ( propnames2 != null ) {
                        // The checkbox value is the row index i that the delete handling parses on
                        // the next submit. Names and values come from the request or the bean, so
                        // both are escaped.
                        for (int i = 0 ; i < propnames2.length ; i++ ) {
            
	    out.write("\n" +
"\n" +
"<TR>\n" +
"<TD><input type=\"checkbox\" NAME=\"propertydeleteoptions\" VALUE=\"");
	    out.print(i);
	    out.write("\"></TD>\n" +
"<TD><input type=\"text\" NAME=\"propnames\" TITLE=\"Edit Property Name\" VALUE=\"");
	    out.print(htmlEscape(propnames2[i]));
	    out.write("\"></TD>\n" +
"<TD><input type=\"text\" NAME=\"propvals\" TITLE=\"Edit Property Value\" VALUE=\"");
	    out.print(htmlEscape(propvalues2[i]));
	    out.write("\"></TD> \n" +
"</TR>\n" +
"");

               }
         }
         else {
            
	    out.write("\n" +
"<TR>\n" +
"<TD align=\"center\" colspan=\"3\">This Realm has no Properties</TD>\n" +
"</TR>\n" +
"");

	
         }
	
        
	    out.write("\n" +
"</TABLE>\n" +
"<input TYPE=\"hidden\" NAME=\"fromjsp\" value=\"editRealm.jsp?id=");
	    // Posts back this page's address together with the escaped realm id.
	    out.print(htmlEscape(id));
	    out.write("\">\n" +
"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
	    // Timestamp of the instance's server.xml at render time, sent as LAST_MODIFIED_TIME.
	    out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance) );
	    out.write("\">\n" +
"");
	
	    String helpPage = "footer_help.jsp?token=EDITREALM";

	    // Unlike the flag used for other help footers, false includes the footer without flushing
	    // this page's buffer first.
	    JspRuntimeLibrary.include(request, response, helpPage+"", out, false);
	    // A forward made by the included page sets this attribute, and the rest of the page is
	    // then skipped.
	    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
		return;
	    out.write("\n" +
"</form>\n" +
"\n" +
"</BODY>\n" +
"<SCRIPT language=JavaScript>\n" +
"\n" +
"document.cookie='adminReferer=' + window.location.href + '; path=/");
	    out.print(jsEscape(sinstance));
	    out.write("/';\n" +
"\n" +
"</SCRIPT>\n" +
"</HTML>\n");
	} catch (Throwable t) {
	    // Unsent output is discarded, then the failure goes to page error handling, or is wrapped
	    // in a ServletException if no page context exists.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
	    _jspx_releaseTags(_jsp_parent_tag, null);
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

    /**
     * Replaces the five characters & < > " and ' with entities, so a value cannot close a quoted
     * attribute or open a tag; for example, a"b<c becomes a&quot;b&lt;c. A null input yields the
     * text "null".
     */
    private static String htmlEscape(String s) {
	if (s == null) return "null";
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
	if (s == null) return "null";
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if ((c < 128 && Character.isLetterOrDigit(c)) || c == '.' || c == '-' || c == '_')
		sb.append(c);
	    else
		sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
	}
	return sb.toString();
    }

    /**
     * Releases tags from parent upward until limit, ignoring any exception from a single release.
     */
    private static void _jspx_releaseTags(Tag parent, Tag limit) {
	while (parent != limit && parent != null) {
	    Tag next = parent.getParent();
	    try { parent.release();			 } catch (Exception ex) {  }
	    parent = next;
	}
    }
}
