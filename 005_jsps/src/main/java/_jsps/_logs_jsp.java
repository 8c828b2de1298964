/*
 * Renders an editable table of access and error log file names, one row per virtual server of the
 * instance and class given by the INSTANCE_NAME and CLASS_NAME parameters. Three session-scoped
 * beans are fetched or created on each request. The DocRootBean supplies the virtual server ids,
 * and a single VirtualServer bean is re-initialised for each id before its log names are read. The
 * form posts every row back to logs with the server.xml last-modified time, and a per-row Default
 * link sends Option=delete with empty log fields for that id.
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


public class _logs_jsp extends HttpJspBase {

    /**
     * Install root cached in jspInit from a system property and shared by every request; it is
     * null if the property is unset.
     */
    String sRoot;


    public void jspInit() {
       getServletConfig().getServletContext();
       sRoot = System.getProperty("com.sun.web.installRoot");
    }



    /**
     * Guards the one-time _jspx_init call with the same static, double-checked pattern used by the
     * listen-socket page.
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
		synchronized (this) {
		    if (!_jspx_inited) {
			_jspx_init();
			_jspx_inited = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // A session is required because all three beans live in session scope; the 8192-character
	    // buffer is what lets the catch block clear partial output.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();




      out.write("<html>\n"
	      + "<head><title>Logging Settings </title></head>\n"
	      + "<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"
	      + "<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
	      + "<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
	      + "<TR>\n"
	      + "<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Logging Settings for Virtual Servers</B></FONT></TD>\n"
	      + "</TR>\n"
	      + "</TABLE>\n");
       out.write("\n"
	      + "\n"
	      );
      out.write("\n"
	      );
      out.write("\n"
	      + "\n");
      out.write("\n");
      java.lang.String instanceName = null;
      out.write("\n");
      java.lang.String className = null;
      out.write("\n");
      // session-scoped beans (scope 3), created on first use
      com.sun.web.admin.beans.DocRootBean bean = null;
      // Each bean is looked up and created under the session lock, so concurrent requests from one
      // session share one instance per attribute name.
      synchronized (session) {
        bean = (com.sun.web.admin.beans.DocRootBean) pageContext.getAttribute ("doc_bean", 3);
        if (bean == null) {
          try {
            bean = (com.sun.web.admin.beans.DocRootBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.DocRootBean");
          } catch (ClassNotFoundException e) {
            throw new InstantiationException(e.getMessage());
          } catch (Exception e) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.DocRootBean", e);
          }
          pageContext.setAttribute ("doc_bean", bean, 3);
        }
      }
      out.write("\n");
      com.sun.web.admin.beans.LogsBean bean0 = null;
      synchronized (session) {
        bean0 = (com.sun.web.admin.beans.LogsBean) pageContext.getAttribute ("log_bean", 3);
        if (bean0 == null) {
          try {
            bean0 = (com.sun.web.admin.beans.LogsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.LogsBean");
          } catch (ClassNotFoundException e) {
            throw new InstantiationException(e.getMessage());
          } catch (Exception e) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.LogsBean", e);
          }
          pageContext.setAttribute ("log_bean", bean0, 3);
        }
      }
      out.write("\n");
      com.sun.web.admin.beans.VirtualServer bean1 = null;
      synchronized (session) {
        bean1 = (com.sun.web.admin.beans.VirtualServer) pageContext.getAttribute ("virtualServer", 3);
        if (bean1 == null) {
          try {
            bean1 = (com.sun.web.admin.beans.VirtualServer) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
          } catch (ClassNotFoundException e) {
            throw new InstantiationException(e.getMessage());
          } catch (Exception e) {
            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", e);
          }
          pageContext.setAttribute ("virtualServer", bean1, 3);
        }
      }
      out.write("\n"
	      );

     	// Both parameters are null when absent and are passed as-is to every bean init.
     	instanceName = request.getParameter("INSTANCE_NAME");
     	className = request.getParameter("CLASS_NAME");
     	// Both beans are re-initialised on every request, since their session copies may still
     	// reflect another instance or class from an earlier request.
     	bean.init(sRoot, instanceName, className);

     	bean0.init(sRoot, instanceName, className);
 
      out.write(" \n"
	      + "<P>\n"
	      + "<form method=POST ACTION=\"logs\">\n"
	      + "<table width=50% border=1>\n"
	      + "<tr>\n"
	      + "<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
	      + "<B><CENTER>\n"
	      + "ID\n"
	      + "</B></CENTER></font></tH>\n"
	      + "<TH BGCOLOR=\"#9999cc\" scope=\"col\"  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
	      + "<B><CENTER>\n"
	      + "Access Log\n"
	      + "</B></CENTER></font></tH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
	      + "<B><CENTER>\n"
	      + "Error Log\n"
	      + "</B></CENTER></font></tH>\n"
	      + "<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
	      + "<B><CENTER>\n"
	      + "Default\n"
	      + "</B></CENTER></font></tH>\n"
	      + "</tr>\n");

     	// getVsIds is read only after bean.init above; an empty array yields a table with only the
     	// header row.
     	String[] vsIds = bean.getVsIds();
     	for ( int i = 0; i < vsIds.length; i++) {
     		// The one VirtualServer bean is re-pointed at each id in turn, so getAccessLog and
     		// getErrorLog must be read inside the same iteration, after this call.
     		bean1.init(sRoot, instanceName, className, vsIds[i]);
      
      out.write("\n"
	      + "\n"
	      + "\n"
	      + "<tr>\n"
	      + "<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "");
      out.print(vsIds[i]);
      // Every row repeats the hidden fields id and Option plus the text fields accesslog and
      // errorlog, so the POST carries one value per row for each name, in row order.
      out.write("\n"
	      + "<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
      out.print(vsIds[i]);
      out.write(">\n"
	      + "<input TYPE=\"hidden\" NAME=\"Option\" SIZE=\"9\" VALUE=edit\n"
	      + "</FONT></td>\n"
	      + "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "<input TYPE=\"text\" NAME=\"accesslog\" SIZE=\"40\" VALUE=\"");
      out.print(bean1.getAccessLog());
      out.write("\" TITLE=\"Edit access log file name\"> \n"
	      + "</FONT></td>\n"
	      + "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "<input TYPE=\"text\" NAME=\"errorlog\" SIZE=\"40\" VALUE=\"");
      out.print(bean1.getErrorLog());
      out.write("\" TITLE=\"Edit error log file name\"> \n"
	      + "</FONT></td>\n"
	      + "<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
	      + "<a href =\"logs?id=");
      // The Default link bypasses the form with a GET that carries Option=delete and empty
      // accesslog and errorlog values for this id only.
      out.print(vsIds[i]);
      out.write("&Option=delete&accesslog=&errorlog=\">Default</a>\n"
	      + "</FONT></td>\n"
	      + "</tr>\n");
      }
      out.write("\n"
	      + "</table>\n"
	      + "<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Hidden server.xml modification time for the chosen instance, posted with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",instanceName));
      out.write("\n"
	      + "<br><br>\n");
      String footerPage = "footer_help.jsp?token=logs";

      out.write("\n");
      // Unlike the listen-socket page, passing true here flushes out before the footer is
      // included; when javax.servlet.forward.seen is "true" afterwards, the closing tags are
      // skipped.
      JspRuntimeLibrary.include(request, response, footerPage, out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
      out.write("\n"
	      + "</form>\n"
	      + "</BODY>\n"
	      + "</html>\n"
	      + "\n"
	      );
    } catch (Throwable t) {
	// Partial buffered output is discarded before the error is handled; if no page context was
	// created, the failure is wrapped in ServletException.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
	else throw new ServletException(t);
    } finally {
	// With both arguments null, no tag is released; the page context is returned to the factory
	// whenever a factory was obtained.
	_jspx_releaseTags(null, null);
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}




    /**
     * Releases tags from t upward through getParent until parent is reached, swallowing release
     * exceptions and stopping early on a null link.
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
