/*
 * Renders a form for adding, editing or deleting ACL files of the server instance named by
 * "INSTANCE_NAME". An AclBean kept in the session under "acl_create" is found or created, then
 * initialised on every request with the install root from jspInit, the instance and "CLASS_NAME".
 * The bean's file list fills a select list, and a hidden field carries the last-modified time of
 * that instance's server.xml. The form posts to "createacl", and its script asks for confirmation
 * only when delete is chosen. A help footer page is included before the closing tags.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;
import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;
import java.io.IOException;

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

public class _createAcl_jsp extends HttpJspBase
{

	/**
	 * Install root read once in jspInit and used both for aclBean.init and for the server.xml
	 * timestamp.
	 */
	String sRoot;

	public void jspInit()
	{
		getServletConfig().getServletContext();
		sRoot = System.getProperty("com.sun.web.installRoot");
	}

	/**
	 * Static flag that guards the one-time call to _jspx_init made at the start of _jspService.
	 */
	private static boolean _jspx_inited = false;
	public final void _jspx_init()
		throws JspException
	{
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		JspFactory jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		Tag tag = null;


		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The true argument asks for a session, which the session-scope bean below depends on.
			pageContext = jspxFactory.getPageContext(this, request, response,
                                                     "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			// The synchronized block below locks on this object, so it must not be null.
			session = pageContext.getSession();
			out = pageContext.getOut();


			// validate() returns false, cancelling the submit, only when "delete" is selected and
			// the user declines the confirmation; edit and add submit without a prompt.
			out.write("<HTML>\n<HEAD>\n<TITLE>Edit ACL File </TITLE>\n</HEAD>\n\n<SCRIPT language = \"Javascript\" >\n\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\nvar commachar = \",\";\n\nfunction validate()\n{\n\n //if (isWhitespace(document.createAcl.file.value))\n //{\n //  alert(\"Id/File cannot be blank or Id should not contain any character like ,...\"); \n //  return false;\n //}\n\n if (document.createAcl.ModifyOption.options[document.createAcl.ModifyOption.selectedIndex].value == \"delete\")\n {\n   if (!(confirm(\"Do you want to delete the ACL file \" + document.createAcl.name.options[document.createAcl.name.selectedIndex].value)))\n   {\n      return false;\n   }\n }\n return true;\n}\n\n// Check whether string s is empty.\n\nfunction isEmpty(s)\n{   return ((s == null) || (s.length == 0))\n}\n\nfunction isComma(s)\n{\n        var i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\n\n// Returns true if string s is empty or \n// whitespace characters only.\n\nfunction isWhitespace (s)\n{   var i;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {   \n        // Check that current character isn't whitespace.\n        var c = s.charAt(i);\n\n        if (whitespace.indexOf(c) == -1) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\n</SCRIPT>\n\n");
			out.write("\n\n");
			out.write("\n\n");
			out.write("\n\n");

 	/* we will look up a bean object from 
           session scope. If the bean was not found create one.
    */
    AclBean aclBean=null;
    boolean newBean=false;
       // Locking on the session stops two requests in the same session from each creating and
       // storing a bean.
       synchronized(session)
         {
           aclBean=(AclBean)pageContext.getAttribute("acl_create", PageContext.SESSION_SCOPE);
           if (aclBean == null) {
             newBean=true;
             try {
                 aclBean = (AclBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.AclBean");
	         }
             catch (ClassNotFoundException exc) {
	            // Only the message of the original exception is kept; the exception reaches the
	            // Throwable handler below.
	            throw new InstantiationException(exc.getMessage());
             }
             catch (Exception exc) {
	            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.AclBean", exc);
             }
             pageContext.setAttribute("acl_create", aclBean, PageContext.SESSION_SCOPE);
		   }
         }

			out.write("\n");
 String instance = request.getParameter("INSTANCE_NAME"); 
			out.write("\n");
 String classname = request.getParameter("CLASS_NAME"); 
			out.write("\n\n");
 // Runs on every request, so a bean reused from the session is loaded for the current instance and
 // class before its files are read.
 aclBean.init(sRoot, instance, classname); 
			out.write("\n");
 String[] aclFiles = aclBean.getAllAclFiles(); 
			out.write("\n");
 // count, not aclFiles.length, bounds the loop below.
 int count= aclBean.getCount(); 
			out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit ACL File </B></FONT></TD>\n  </TR>\n</TABLE>\n</FONT>\n<P>\n\n<form name=createAcl method=POST action=createacl onSubmit=\"return validate()\">\n\n<TABLE>\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nOption\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\"  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nACL File\n</B></CENTER></font></tH>\n</tr>\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"AddOption\" TITLE=\"Select 'Add' to add an ACL file\">\n<option value=\"add\"> Add\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"addName\" SIZE=\"40\" VALUE=\"\" TITLE=\"Enter the absolute path of the ACL file\">\n</FONT></td>\n</tr>\n\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"ModifyOption\" TITLE=\"Select 'Edit'or 'Delete' action to apply on a ACL file\">\n<option value=\"edit\"> Edit \n<option value=\"delete\"> Delete\n</select>\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"name\" TITLE=\"Choose the ACL file\">\n<OPTION VALUE=\"");
			// The first file is written on its own so that only it carries SELECTED; the loop then
			// starts at index 1.
			out.print( aclFiles[0] );
			out.write("\" SELECTED>");
			out.print( aclFiles[0] );
			out.write("\n");
 // For example, with count 3 the loop writes aclFiles[1] and aclFiles[2] after the first entry.
 for (int i=1; i < count; i++) { 
			out.write("\n<OPTION VALUE=\"");
			out.print( aclFiles[i] );
			out.write("\">");
			out.print( aclFiles[i] );
			out.write("\n");
	} 
			out.write("\n</SELECT>\n</FONT></td>\n</tr>\n</TABLE>\n\n<P>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
			// Posted back with the form so the handler receives the time server.xml was last
			// changed when the page was rendered.
			out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", instance) );
			out.write("\n\n");
 		String footerPage = "footer_help.jsp?token=createAcl"; 
			out.write("\n");
	// The last argument true makes the include flush the buffered page first.
	JspRuntimeLibrary.include(request, response, footerPage + "" , out, true);
	// If the request attribute reads "true" after the include, the page stops without writing its
	// closing tags.
	if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;

			out.write("\n</center>\n</form>\n</body>\n</html>\n");
		} catch (Throwable t) {
			// Buffered partial output is discarded before the exception is handed on.
			if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                    return;
                }
                throw new ServletException(t);
		} finally {
			// tag stays null in this page, so the release loop does nothing; the page context is
			// handed back to the factory whenever one was obtained.
			_jspx_releaseTags(tag, null);
			if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Releases each tag from tag up its parent chain until reaching parent or null, ignoring
	 * exceptions so one failure does not stop the rest.
	 */
	private static void _jspx_releaseTags(Tag tag, Tag parent)
	{
		while (tag != parent && tag != null) {
			Tag current = tag;
			tag = tag.getParent();
			try {
				current.release();
			} catch (Exception e) {}
		}
	}
}
