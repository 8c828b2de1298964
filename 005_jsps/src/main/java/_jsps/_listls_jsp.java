/*
 * Renders the admin page that lists a server instance's listen sockets as an HTML table, with one
 * delete checkbox per row and a client-side validate() script that guards deletion. jspInit caches
 * the install root from a system property. Each request fetches or creates a session-scoped
 * ListenSockets bean, re-initialises it with that root and the INSTANCE_NAME parameter, then reads
 * parallel arrays from it to build the rows. The form posts back to listls carrying the server.xml
 * last-modified time, and the help footer is included before the form closes.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;


public class _listls_jsp extends HttpJspBase {

    /**
     * Install root read once in jspInit and shared by all requests; it is null when the system
     * property is unset, and it is passed unchanged to the bean and to AdminConfig.
     */
    String sRoot;

    public void jspInit() {
       getServletConfig().getServletContext();
       sRoot = System.getProperty("com.sun.web.installRoot");
    }



    /**
     * Static flag for the double-checked, one-time call to _jspx_init in _jspService; _jspx_init
     * has an empty body, so setting the flag is the only effect.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
    throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;


	try {
	    if (!_jspx_inited) {
		// The lock is on this instance while the flag is static; the second test inside the lock
		// stops two racing first requests from both running _jspx_init.
		synchronized (this) {
		    if (!_jspx_inited) {
			_jspx_init();
			_jspx_inited = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Arguments: no error page URL, a session is required (so session below is non-null), an
	    // 8192-character buffer, and autoflush on.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();


      // validate() counts checked "deleted" boxes. With several rows the boxes form an array, and
      // checking all of them (e.g. 3 of 3) is refused. With one row there is no length, so
      // numDeleted takes the checkbox's boolean and any check is refused. Otherwise it asks for
      // confirmation, naming the socket when exactly one box is checked.
      out.write("<html>\n"
	      + "<head><title>Edit Listen Sockets</title></head>\n"
	      + "\n"
	      + "<SCRIPT language=\"JavaScript\">\n"
	      + "\n"
	      + "function validate()\n"
	      + "{\n"
	      + "    var idDeleted = null;\n"
	      + "    var numDeleted = 0;\n"
	      + "\n"
	      + "    if (document.listls.deleted.length) {\n"
	      + "        for (var i = 0; i < document.listls.deleted.length; i++) {\n"
	      + "            if (document.listls.deleted[i].checked) {\n"
	      + "                idDeleted = document.listls.deleted[i].value;\n"
	      + "                numDeleted++;\n"
	      + "            }\n"
	      + "        }\n"
	      + "        if ( numDeleted >= document.listls.deleted.length ) {\n"
	      + "           alert(\"Cannot delete all listen sockets. Atleast one listen socket should be present.\");\n"
	      + "           return false;\n"
	      + "        }\n"
	      + "    } else {\n"
	      + "        idDeleted = document.listls.deleted.value;\n"
	      + "        numDeleted = document.listls.deleted.checked;\n"
	      + "\n"
	      + "        if ( numDeleted) {\n"
	      + "           alert(\"Atleast one listen socket should be present.\");\n"
	      + "           return false;\n"
	      + "        }\n"
	      + "    }\n"
	      + "    \n"
	      + "    if (numDeleted > 1) {\n"
	      + "        if (!confirm(\"Are you sure you want to delete the specified listen sockets?\"))\n"
	      + "            return false;\n"
	      + "    } else if (numDeleted == 1) {\n"
	      + "        if (!confirm(\"Are you sure you want to delete listen socket \" + idDeleted + \"?\"))\n"
	      + "            return false;\n"
	      + "    }\n"
	      + "\n"
	      + "    return true;\n"
	      + "}\n"
	      + "\n"
	      + "</SCRIPT>\n"
	      + "\n"
	      );
      out.write("\n"
	      + "\n"
	      );
      out.write("\n"
	      + "\n");
      // session-scoped bean (scope 3), created on first use
      com.sun.web.admin.beans.ListenSockets bean = null;
      // Locking the session makes concurrent requests from one session share a single bean, rather
      // than each creating and storing its own.
      synchronized (session) {
        bean = (com.sun.web.admin.beans.ListenSockets) pageContext.getAttribute ("lsockets", 3);
        if (bean == null) {
          try {
            bean = (com.sun.web.admin.beans.ListenSockets) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ListenSockets");
          } catch (ClassNotFoundException e) {
            // This checked exception is not declared by _jspService; the outer Throwable handler
            // catches it and routes it to handlePageException.
            throw new InstantiationException(e.getMessage());
          } catch (Exception e) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ListenSockets", e);
          }
          pageContext.setAttribute ("lsockets", bean, 3);
        }
      }
      out.write("\n"
	      + "\n");
      String sinstance = request.getParameter("INSTANCE_NAME");
      out.write("\n");
      // init must run before the getters, because the bean outlives the request in the session and
      // would otherwise still hold the arrays of whatever instance an earlier request loaded; a
      // missing INSTANCE_NAME passes null.
      bean.init(sRoot, sinstance);
      out.write("\n");
      // The arrays read below are indexed by the same i as listenSockets, so each must be at least
      // as long as listenSockets.
      String[] listenSockets = bean.getListenSockets();
      out.write("\n");
      String[] ips = bean.getIps();
      out.write("\n");
      String[] ports = bean.getPorts();
      out.write("\n");
      boolean[] securityList = bean.getSecurityList();

      out.write("\n");
      String[] defaultVSList = bean.getDefaultVSList();
      out.write("\n");
      String[] defaultVSClassList = bean.getDefaultVSClassList();

      out.write("\n"
	      + "\n"
	      + "<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n"
	      + "<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
	      + "<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
	      + "<TR>\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Edit Listen Sockets</B></FONT></TD>\n"
	      + "</TR>\n"
	      + "</TABLE>\n"
	      + "\n"
	      + "<P>\n"
	      + "\n"
	      + "<form method=GET ACTION=\"createLS.jsp\">\n"
	      + "<input type=submit value=\"    New    \" TITLE=\"New\">\n"
	      + "</form>\n"
	      + "\n"
	      + "<P>\n"
	      + "\n"
	      + "<form method=POST ACTION=\"listls\" name=\"listls\" onSubmit=\"return validate();\">\n"
	      + "\n"
	      + "<TABLE BORDER=1>\n"
	      + "\n"
	      + "<TR align=center>\n"
	      + "<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "Delete\n"
	      + "</B></FONT></TH>\n"
	      + "<TH BGCOLOR=\"#9999cc\" scope=\"col\"  NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "Listen Socket ID\n"
	      + "</B></FONT></TH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "IP Address\n"
	      + "</B></FONT></TH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "Port\n"
	      + "</B></FONT></TH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "Security\n"
	      + "</B></FONT></TH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\"><B>\n"
	      + "Default Virtual Server ID\n"
	      + "</B></FONT></TH>\n"
	      + "</TR>\n"
	      + "\n");
  // With no sockets, a single six-column placeholder row replaces the data rows.
  if (listenSockets.length==0) {
      out.write("\n"
	      + "\n"
	      + "<TR><TD scope=\"row\" NOWRAP COLSPAN=6><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "No listen sockets have been created.\n"
	      + "</FONT></CENTER></TD></TR>\n"
	      + "\n");
} else {
  for (int i=0; i<listenSockets.length; i++) {
      out.write("\n"
	      + "\n"
	      + "<TR scope=\"row\">\n"
	      + "\n"
	      + "<TD NOWRAP><CENTER>\n"
	      + "<INPUT TYPE=\"checkbox\" NAME=\"deleted\" VALUE=\"");
      // The socket id is printed raw into the checkbox value, its tooltip, the edit link query and
      // the link text; the checkbox value is what validate() and the POST receive.
      out.print(listenSockets[i]);
      out.write("\" TITLE=\"Select ");
      out.print(listenSockets[i]);
      out.write(" to delete\" ALT=\"Delete ");
      out.print(listenSockets[i]);
      out.write("\">\n"
	      + "</CENTER></TD>\n"
	      + "\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "<A HREF=\"editls.jsp?id=");
      out.print(listenSockets[i]);
      out.write("\">");
      out.print(listenSockets[i]);
      out.write("</A>\n"
	      + "</FONT></td>\n"
	      + "\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "");
      out.print(ips[i]);
      out.write("\n"
	      + "</FONT></TD>\n"
	      + "\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "");
      out.print(ports[i]);
      out.write("\n"
	      + "</FONT></TD>\n"
	      + "\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><CENTER>\n"
	      + "");
      out.print((securityList[i] ? "Enabled" : "Disabled"));
      out.write("\n"
	      + "</CENTER></FONT></TD>\n"
	      + "\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "");
 // The ids useradmin and vs-admin are shown as plain text. Any other default virtual server
 // becomes a top-frame link built from its class and id, e.g. class c1 and id v1 give
 // ../class-c1/vs-v1/bin/vsindex.
 if ((!defaultVSList[i].equals("useradmin")) && (!defaultVSList[i].equals("vs-admin"))) {
      out.write("\n"
	      + "<A HREF=\"../class-");
      out.print(defaultVSClassList[i]);
      out.write("/vs-");
      out.print(defaultVSList[i]);
      out.write("/bin/vsindex\" TARGET=\"_top\">");
      out.print(defaultVSList[i]);
      out.write("</A>\n"
	      + "");
} else {
      out.write("\n");
      out.print(defaultVSList[i]);
      out.write("\n"
	      + "");
}
      out.write("\n"
	      + "</FONT></td>\n"
	      + "\n"
	      + "</TR>\n"
	      + "\n");
} // for
} // else

      out.write("\n"
	      + "\n"
	      + "</TABLE>\n"
	      + "\n"
	      + "<P>\n"
	      + "\n"
	      + "<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Emits the server.xml modification time for this instance as the unquoted value of a hidden
      // field, which is posted back with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
      out.write("\n");
      String footerPage = "footer_help.jsp?token=LISTLS";

      // Includes the help footer without flushing out first; if the request then carries
      // javax.servlet.forward.seen equal to "true", the closing tags are not written.
      JspRuntimeLibrary.include(request, response, footerPage, out, false);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      out.write("\n"
	      + "</form>\n"
	      + "\n"
	      + "</body>\n"
	      + "</html>\n"
	      );
    } catch (Throwable t) {
	// A buffered writer is cleared so the error page does not follow partial output; without a
	// page context, the failure is rethrown wrapped in ServletException.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
	else throw new ServletException(t);
    } finally {
	// Called with null for both tags, so the loop condition is false at once and nothing is
	// released; the page context is returned to the factory whenever a factory was obtained.
	_jspx_releaseTags(null, null);
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}





    /**
     * Walks from t up the parent chain, releasing each tag until parent is reached and ignoring
     * release failures; a null link before parent ends the walk.
     */
    private static void _jspx_releaseTags(Tag t, Tag parent) {
	while (t != parent) {
	    if (t != null) {
		Tag tmp = t;
		t = t.getParent();
		try {
		    tmp.release();
		} catch (Exception ex) {}
	    } else {
		return;
	    }
	}
    }

}
