/*
 * Renders an HTML admin page that lists the JDBC resources of one server instance inside a form
 * posting to javaconfig. Each row has a delete checkbox, an edit link, the resource's enabled
 * status and its pool name. Each request first checks the INSTANCE_NAME parameter against the
 * install root read in jspInit. It then loads a request-scoped JavaResources bean, initialises it
 * with the root and instance, and reads three parallel arrays from it. After the table it includes
 * a help footer and writes a script that sets an adminReferer cookie scoped to the instance path.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;
import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class _jdbcResources_jsp extends org.apache.jasper.runtime.HttpJspBase
{
  /**
   * Install root, read once in jspInit from the com.sun.web.installRoot system property; it is
   * null when that property is unset, which checkInstance treats as the empty path.
   */
  String sRoot;
  /**
   * Written on every request, so on a shared servlet instance it holds whatever the latest request
   * set; the page body reads the local instance instead.
   */
  String sinstance;

  
public void jspInit()
{
    getServletConfig().getServletContext();
    sRoot = System.getProperty("com.sun.web.installRoot");
}

/**
 * Static, so one flag covers every instance of this class; the check, lock, check sequence below
 * runs _jspx_init at most once.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws org.apache.jasper.runtime.JspException
{
}

public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException
{
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.tagext.Tag _jspx_parent = null;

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
        response.setContentType("text/html;charset=ISO-8859-1");
        // Arguments: no error page URL, a session is needed, an 8192-character buffer, and
        // auto-flush on.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        pageContext.getSession();
        out = pageContext.getOut();

      out.write("<html>\n<head>\n<title> JDBC Resources </title>\n</head>\n\n<P>\n\n");



 


      out.write("\n\n");
      out.write("\n\n");

  com.sun.web.admin.beans.JavaResources javaResources = null;
  
  // Looks the bean up in request scope and creates it only if it is absent, storing it back so a
  // later lookup under the same name in this request reuses the same object; both failure paths
  // end in the outer Throwable handler.
  synchronized (request) {
    javaResources = (com.sun.web.admin.beans.JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
    if (javaResources == null){
      try {
	javaResources = (com.sun.web.admin.beans.JavaResources) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
      } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources", exc);
      }
      pageContext.setAttribute("javaResources", javaResources , PageContext.REQUEST_SCOPE);
    }
  }

      out.write("\n\n");

        // An instance name that resolves outside the install root is rejected before it reaches
        // the bean or the file lookup below; a missing parameter passes through as null.
        String instance = checkInstance(sRoot, request.getParameter("INSTANCE_NAME"));
        sinstance = instance;


      out.write("\n");
      // init must come before initAllJDBCResources, and both must come before the three getters
      // that read the loaded data.
      javaResources.init(sRoot,instance);
      out.write("\n");
      javaResources.initAllJDBCResources();
      out.write("\n");

	String[] jdbcName = javaResources.getAllJDBCResourceJNDINames();

      out.write("\n");

	String[] poolName = javaResources.getAllJDBCPoolNames();// obtain an array of jdbc pool names
      
      out.write("\n");

	boolean [] status = javaResources.getAllJDBCResourceEnabled();

      out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JDBC Resources </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=jdbcresource method=POST action=javaconfig>\n<input type=hidden name=fromjsp value=\"jdbcResources.jsp\">\n\n<TABLE>\n\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"    New    \" onClick=\"location='newJDBCResource.jsp'\" TITLE=\"New\">\n");
      out.write("</FONT></TD>\n</TR>\n\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH  scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> JNDI Name </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Status </B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Pool Name </B></CENTER></font></tH>\n</TR>\n\n");

	// Each row reads status[i] and poolName[i] with the jdbcName index, so the three arrays are
	// expected to line up entry by entry; a null name array yields the single no-data row, while
	// an empty one yields no rows at all.
	if(jdbcName!=null){
		for(int i=0; i< jdbcName.length; i++){

      out.write("\n<TR  scope=\"row\" >\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"deletejdbcresource\" value=\"");
      out.print(jdbcName[i]);
      out.write("\" TITLE=\"Select ");
      out.print(jdbcName[i]);
      out.write(" to delete\">\n");
      out.write("</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<a href=\"editJDBCResource.jsp?jndiname=");
      out.print(jdbcName[i]);
      out.write("\" >");
      out.print(jdbcName[i]);
      out.write("</a>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print(status[i]);
      out.write("\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print(poolName[i]);
      out.write("\n");
      out.write("</FONT></TD>\n</TR>\n");

		}
	}
	else {

      out.write("\n<TR scope=\"row\">\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Data Resources have been created.\n");
      out.write("</FONT></TD>\n</TR>\n");

	}

      out.write("\n\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // The hidden LAST_MODIFIED_TIME value comes from AdminConfig for server.xml under this root
      // and instance, and is posted back with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instance));
      out.write("\n");

	String whichPage;
    String argPage = "";
	whichPage = "footer_help.jsp?token=JDBCRES";

      out.write("\n");
      // When the included footer leaves the forward-seen request attribute set to "true", the rest
      // of the page is not written.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, whichPage + argPage, out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
        return;
      }
      out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      // The instance lands inside a single-quoted JavaScript string, hence jsEscape; a null
      // instance prints as the text null, giving path=/null/.
      out.print(jsEscape(instance));
      out.write("/';\n\n</SCRIPT>\n</html>\n");
    } catch (Throwable t) {
	// Discards buffered partial output before the page context handles the error; without a page
	// context the error is wrapped in a ServletException and rethrown.
	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
	if (pageContext != null) {
	    pageContext.handlePageException(t);
	    return;
	}
	throw new ServletException(t);
    } finally {
        // _jspx_parent stays null, so releasing tags does nothing here; the page context is still
        // returned to the factory.
        _jspx_releaseTags(_jspx_parent, null);
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}

    // returns the instance name if its folder lies within the install root
    private static String checkInstance(String root, String instance)
	throws java.io.IOException, ServletException {
	if (instance == null) {
	    return null;
	}
	// Both paths are canonicalised so that .. and links are resolved before comparing. Example:
	// root /opt/web with instance ../etc gives /opt/etc, which neither equals /opt/web nor starts
	// with /opt/web/, so it throws; instance https-a gives /opt/web/https-a and passes.
	File base = new File(root == null ? "" : root).getCanonicalFile();
	File dir = new File(base, instance).getCanonicalFile();
	String basePath = base.getPath();
	String dirPath = dir.getPath();
	// Appending the separator stops a sibling such as /opt/webx from matching the prefix /opt/web;
	// an instance of "." resolves to the base itself and is accepted.
	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	if (!dirPath.equals(basePath) && !dirPath.startsWith(prefix)) {
	    throw new ServletException("Invalid instance name");
	}
	return instance;
    }

    // escapes a value for use inside a quoted JavaScript string in a script block
    private static String jsEscape(String value) {
	if (value == null) {
	    return null;
	}
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
		String hex = Integer.toHexString(c);
		sb.append("\\u");
		for (int j = hex.length(); j < 4; j++) {
		    sb.append('0');
		}
		sb.append(hex);
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag tag,
                                          javax.servlet.jsp.tagext.Tag stopAt) {
	// Walks up the parent chain releasing each tag until it reaches stopAt or null; exceptions
	// from release are ignored so one failing tag does not stop the rest.
	while (tag != stopAt && tag != null) {
	    javax.servlet.jsp.tagext.Tag parent = tag.getParent();
	    try {
		tag.release();
	    } catch (Exception e) {
	    }
	    tag = parent;
	}
    }
}
