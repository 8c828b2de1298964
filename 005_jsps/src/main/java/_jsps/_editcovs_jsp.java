/*
 * Renders an admin HTML form that lists every virtual-server class of one server instance, one
 * table row per class, with an Edit/Delete choice, a document-root field, an Accept-Language
 * On/Off choice and a button that opens an advanced-settings pop-up. The install root is read once
 * in jspInit, and the INSTANCE_NAME request parameter comes with each request; both are passed to
 * every bean's init before its getters are read. VSClasses and ServerConfig live in the session,
 * while VirtualServer and VSClass are created per request and re-initialised once per class or
 * server as the row loop runs. The form posts to "editcovs" after a client-side check that asks
 * the user to confirm any delete.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ServerConfig;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.beans.VSClasses;
import com.sun.web.admin.beans.VirtualServer;

import java.beans.Beans;
import java.io.IOException;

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

public class _editcovs_jsp extends HttpJspBase {


	/**
	 * Install root, set once in jspInit and shared by every request this servlet instance serves;
	 * it stays null when the system property is not set and is passed unchanged to each bean's
	 * init.
	 */
	String sRoot;

  public void jspInit() {
    ServletContext ctxt = getServletConfig().getServletContext();
							    
    sRoot = System.getProperty("com.sun.web.installRoot");
  }

  /**
   * Static, so it guards the one-time _jspx_init call for the class as a whole and not per servlet
   * instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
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

    Tag _jspx_parent = null;

    try {
      // Double-checked: the outer test avoids taking the lock on each request, and the inner test
      // under the lock stops two first requests from both running _jspx_init.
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
      // Arguments are: no error-page URL, the page needs a session, an 8192-byte output buffer and
      // autoflush on, so the session read below is available.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<html>\n<head><title>Class of Virutal Servers Table</title></head>\n\n");
      // validate() walks the Option selects in order and stops at the first one set to "delete":
      // the form is submitted only if the user confirms, and selects after it are not checked;
      // with no delete chosen it returns true.
      out.write("<SCRIPT language = \"Javascript\">\n\nfunction validate()\n{\n    var regExp = /^\\s*[A-Za-z]+[A-Za-z0-9_]*\\s*$/;\n   var regExps = /[\\s\\t\\n\\r]*$/;\n    var theOpt = document.editcovs.Option;\n    for( var j = 0;j < theOpt.length; j++)\n    {\n        if(theOpt[j][theOpt[j].selectedIndex].value ==\"delete\")\n        {\n           if (confirm(\"Are you sure you want to delete?\"))\n                   return true;\n           else return false;\n        }\n    }\n   return true;\n}\n\n</SCRIPT>\n\n");
      out.write("<P>\n\n");
      out.write("\n\n");
      out.write("\n\n");
VSClasses vsclasses = null;
        // Locking on the session makes the look-up-or-create atomic, so two concurrent requests in
        // one session cannot each create and store their own VSClasses; later requests in that
        // session reuse the stored bean.
        synchronized (session) {
                vsclasses = (VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
                if (vsclasses == null){
                    try {
                        vsclasses = (VSClasses) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClasses");
                    } catch (ClassNotFoundException exc) {
                        // Either failure escapes to the catch-all handler at the end of
                        // _jspService, which hands it to the page context's error handling.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VSClasses", exc);
                    }
                    pageContext.setAttribute("vsClasses", vsclasses, PageContext.SESSION_SCOPE);
                }
         }
      out.write("\n");
ServerConfig configBean = null;
        synchronized (session) {
                configBean = (ServerConfig) pageContext.getAttribute("serverConfig", PageContext.SESSION_SCOPE);
                if (configBean == null){
                    try {
                        configBean = (ServerConfig) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ServerConfig");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ServerConfig", exc);
                    }
                    pageContext.setAttribute("serverConfig", configBean, PageContext.SESSION_SCOPE);
                }
         }
      out.write("\n");
VirtualServer vsbean = null;
        // Request scope: a new VirtualServer is made for each request unless an earlier forward or
        // include in the same request already stored one under "virtualserver".
        synchronized (request) {
                vsbean = (VirtualServer) pageContext.getAttribute("virtualserver", PageContext.REQUEST_SCOPE);
                if (vsbean== null){
                    try {
                        vsbean= (VirtualServer) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VirtualServer", exc);
                    }
                    pageContext.setAttribute("virtualserver", vsbean, PageContext.REQUEST_SCOPE);
                }
         }
      out.write("\n");
VSClass vsclassbean = null;
        synchronized (request) {
                vsclassbean= (VSClass) pageContext.getAttribute("vsclass", PageContext.REQUEST_SCOPE);
                if (vsclassbean== null){
                    try {
                        vsclassbean= (VSClass) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClass");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VSClass", exc);
                    }
                    pageContext.setAttribute("vsclass", vsclassbean, PageContext.REQUEST_SCOPE);
                }
         }
      out.write("\n\n");

	// Null when the parameter is absent; it is passed as-is to every init call below.
	String sinstance = request.getParameter("INSTANCE_NAME");

      out.write("\n");
      // Both session beans are re-initialised on every request, so they reflect the instance named
      // by this request and not the one stored when the bean was created.
      vsclasses.init(sRoot, sinstance);
      out.write("\n");
      configBean.init(sRoot, sinstance);
      out.write("\n");
            
	// Fallback document root, shown for any class whose own docroot is null.
	String sDefVSDocRoot 		= configBean.getDocroot();

      out.write("\n");
      		     String defaultClass = vsclasses.getDefaultClass();	
      out.write("\n");
      			  // className, docrootClass and acceptLang are read as parallel arrays: the loop
      			  // uses className's length and indexes the other two at the same position.
      			  String className[] = vsclasses.getClasses();
      out.write("\n");
      				String docrootClass[] = vsclasses.getDocroots();	
      out.write("\n");
      				boolean acceptLang[] = vsclasses.getAllAcceptLanguages();
      out.write("\n\n");
      out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
      out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
      out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
      out.write("<TR>\n");
      out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Class of Virtual Servers</B></FONT></TD>\n");
      out.write("</TR>\n");
      out.write("</TABLE>\n");
      out.write("<P>\n\n");
      out.write("<SCRIPT LANGUAGE=\"JavaScript\">\n");
      out.write("\n");
      out.write("function pop_up(url) {\n");
      out.write("popup = window.open(url, 'ssl2edit', 'scrollbars=1,resizable=1,width=500,height=425')\n");
      out.write("}\n");
      out.write("\n");
      out.write("</SCRIPT>\n");
      out.write("\n");
      // Every row writes fields named Option, id, docroot and acceptlanguage, so a submit sends
      // each name once per row, in row order.
      out.write("<form method=POST ACTION=\"editcovs\" name=\"editcovs\" onSubmit=\"return validate()\">\n");
      out.write("<table width=50% border=1>\n");
      out.write("\n");
      out.write("<tr>\n");
      out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Option </B></CENTER></font></tH>\n");
      out.write("\n");
      out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Class Name </B></CENTER></font></tH>\n");
      out.write("\n");
      out.write("<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Document Root </B></CENTER></font></tH>\n");
      out.write("\n");
      out.write("<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Accept Language </B></CENTER></font></tH>\n");
      out.write("\n");
      out.write("<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Advanced </B></CENTER></font></tH>\n");
      out.write("</tr>\n");
      out.write("\n");

	for(int index = 0; index < className.length; index++){
      out.write("\n");
      out.write("<tr>\n");
      out.write("\n");
      out.write("<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.write("<select NAME=\"Option\" TITLE=\"Select to edit or delete the virtual server class\">\n");
      out.write("<option value=\"edit\"> Edit\n");
      		// One VSClass bean is reused: each init points it at the current class, and getAllVS
      		// then returns that class's virtual-server names, or null.
      		vsclassbean.init(sRoot, sinstance, className[index]);
			String[] vsName = vsclassbean.getAllVS();
			boolean isEditable =  true;		

			// a class holding the default virtual server can't be deleted
			if(vsName != null){
				for(int j = 0; j < vsName.length; j++){
					// vsbean is re-initialised for each server in the class; the scan stops at the
					// first default server found.
					vsbean.init(sRoot, sinstance, vsName[j]);
					// Example: a class holding servers "a" and "b", with "b" the default, ends the
					// scan at j = 1 with isEditable false.
					if( vsbean.isDefaultVS(vsName[j]) != false ){
						isEditable = false;
						break;
					}
				}
			}

		// Delete is offered only when the class is not the default class and holds no default
		// virtual server; otherwise the select offers only Edit.
		if(!className[index].equals(defaultClass) && isEditable){
      out.write("\n");
      out.write("<option value=\"delete\"> Delete\n");
      				
			}
				
      out.write("\n");
      out.write("</select>\n");
      out.write("</FONT></td>\n");
      out.write("\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print(className[index]);
      out.write("\n");
      // Hidden field that carries the class name with the row, since the visible name is plain
      // text and is not submitted.
      out.write("<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"17\" VALUE=\"");
      out.print(className[index]);
      out.write("\">\n");
      out.write("</FONT></td>\n");
      out.write("\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.write("<input TYPE=\"text\" NAME=\"docroot\" SIZE=\"17\" VALUE=\"");
      // Example: if docrootClass[index] is null, the field is pre-filled with the server's docroot
      // from configBean.
      out.print( docrootClass[index] != null ? docrootClass[index] : sDefVSDocRoot);
      out.write("\" TITLE=\"Edit the doc root of virtual server class\">\n");
      out.write("</FONT></td>\n");
      out.write("\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.write("<select name=\"acceptlanguage\" TITLE=\"'Accept language' header parsing\">\n");
      out.write("<option value =\"on\"  ");
      // The two prints are complementary, so exactly one of On or Off carries "selected".
      out.print( acceptLang[index] ? "selected" : "");
      out.write("> On\n");
      out.write("<option value =\"off\" ");
      out.print( acceptLang[index] ? "" : "selected");
      out.write("> Off\n");
      out.write("</select>\n");
      out.write("</FONT></td>\n");
      out.write("\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      // Mouse click and key press both open the same pop-up, passing the class name as the id
      // query parameter.
      out.write("<INPUT TYPE=\"button\" NAME=\"advance\" VALUE=\"Advanced\" ONCLICK=\"pop_up('classeditcgi?id=");
      out.print(className[index]);
      out.write("')\" ONKEYPRESS=\"pop_up('classeditcgi?id=");
      out.print(className[index]);
      out.write("')\" TITLE=\"Edit advanced settings in new window\">\n");
      out.write("</FONT></td>\n");
      out.write("\n");
      out.write("</tr>\n");

	}
      out.write("\n\n");
      out.write("</table>\n");
      out.write("<P>\n");
      out.write("\n");
      out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Last-modified value of server.xml for this instance, written as an unquoted VALUE and
      // posted back with the form.
      out.print(AdminConfig.getXmlLastModified( sRoot, "server.xml" , sinstance) );
      out.write("\n");
      		String theDOMUrl = "footer_help.jsp?token=editcovs";
      out.write("\n");
      // Includes the help footer with a flush first; if that include marked the request as
      // forwarded, rendering stops and the closing tags are not written.
      JspRuntimeLibrary.include(request, response, theDOMUrl, out, true);
if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
      return;

      out.write("\n");
      out.write("</form>\n");
      out.write("\n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      // On any failure the buffered, still unsent output is discarded before the error is handled.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) {
        // The page context's exception handling takes over when it exists; only when it was never
        // created is the error wrapped in a ServletException.
        pageContext.handlePageException(t);
        return;
      }
      throw new ServletException(t);
    } finally {
      // _jspx_parent is always null here, so this call releases nothing.
      _jspx_releaseTags(_jspx_parent, null);
      // Gives the page context back to the factory on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Walks from tag up its parent chain, releasing each one until stop or null is reached; an
   * exception from release is ignored so the remaining tags are still released.
   */
  private static void _jspx_releaseTags(Tag tag, Tag stop) {
    while (tag != stop && tag != null) {
      Tag current = tag;
      tag = tag.getParent();
      try {
        current.release();
      } catch (Exception e) {
      }
    }
  }
}
