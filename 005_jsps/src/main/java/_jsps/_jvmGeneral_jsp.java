/*
 * Renders an HTML form showing one server instance's JVM general settings, posting to javaconfig.
 * The form holds an editable Java home, an On/Off debug selector and editable debug options. Each
 * request checks the INSTANCE_NAME parameter against the install root read in jspInit. It then
 * loads a request-scoped JavaConfig bean, initialises it with root and instance, and reads the
 * three values used to prefill the fields. A help footer include and an adminReferer cookie script
 * scoped to the instance path close the page.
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

public class _jvmGeneral_jsp extends org.apache.jasper.runtime.HttpJspBase
{
  /**
   * Install root from the com.sun.web.installRoot system property, set once in jspInit; null when
   * the property is unset.
   */
  String sRoot;
  /**
   * Overwritten by each request on this shared instance; the page body uses the local instance
   * instead.
   */
  String sinstance;

  
public void jspInit()
{
    getServletConfig().getServletContext();
    sRoot = System.getProperty("com.sun.web.installRoot");
}

/**
 * One static flag for all instances of the class, guarding the single call to _jspx_init.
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
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        pageContext.getSession();
        out = pageContext.getOut();

      out.write("<html>\n<head>\n<title> JVM General Settings </title>\n</head>\n\n<P>\n\n");



 


      out.write("\n\n");
      out.write("\n\n");

  com.sun.web.admin.beans.JavaConfig javaConfig = null;
  
  // Reuses a JavaConfig already stored in request scope, or creates one and stores it; creation
  // failures reach the outer Throwable handler.
  synchronized (request) {
    javaConfig = (com.sun.web.admin.beans.JavaConfig) pageContext.getAttribute("javaConfig", PageContext.REQUEST_SCOPE);
    if (javaConfig == null){
      try {
	javaConfig = (com.sun.web.admin.beans.JavaConfig) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.JavaConfig");
      } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaConfig", exc);
      }
      pageContext.setAttribute("javaConfig", javaConfig , PageContext.REQUEST_SCOPE);
    }
  }

      out.write("\n\n");

        // Rejects an instance name whose canonical folder falls outside the install root; a
        // missing parameter stays null.
        String instance = checkInstance(sRoot, request.getParameter("INSTANCE_NAME"));
        sinstance = instance;


      out.write("\n");
      // init must run before initializeJVMGeneral, which in turn must run before the three getters
      // below.
      javaConfig.init(sRoot,instance);
      out.write("\n");
      javaConfig.initializeJVMGeneral();
      out.write("\n");

	String javaHome = javaConfig.getJavaHome();

      out.write("\n");

	boolean debug = javaConfig.isDebugEnabled();

      out.write("\n");

	String debugOptions = javaConfig.getDebugOptions();

      out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JVM General Settings </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=jvmGeneral method=POST action=javaconfig>\n<input type=hidden name=fromjsp value=\"jvmGeneral.jsp\">\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Java Home:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"javaHome\" value=\"");
      // The Java home is printed into the quoted value attribute exactly as the bean returns it.
      out.print(javaHome);
      out.write("\" size=45 TITLE=\"Enter/Edit the java home\">\n");
      out.write("</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Debug Enabled: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"debugEnabled\" TITLE=\"Select 'On' or 'Off' to enable or disable debug mode\">\n<OPTION value =\"on\"  ");
      // Exactly one option gets the selected attribute: debug true marks On and leaves Off empty,
      // and debug false does the reverse.
      out.print((debug?"selected":""));
      out.write("> On\n<OPTION value =\"off\" ");
      out.print((debug?"":"selected"));
      out.write("> Off\n</SELECT>\n");
      out.write("</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Debug Options: </B> ");
      out.write("</FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"debugOptions\" value=\"");
      out.print(debugOptions);
      out.write("\"\n size=45 TITLE=\"Enter/Edit the debug options\"> ");
      out.write("</FONT></TD>\n</TR>\n\n</TABLE>\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Hidden LAST_MODIFIED_TIME taken from AdminConfig for server.xml under this root and
      // instance, sent back with the form.
      out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instance));
      out.write("\n");

	String whichPage;
    String argPage = "";
	whichPage = "footer_help.jsp?token=JVMGEN";

      out.write("\n");
      // If the footer include leaves the forward-seen attribute as "true", the closing form and
      // script are skipped.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, whichPage + argPage, out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
        return;
      }
      out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      // Escaped because it sits in a single-quoted JavaScript string; a null instance prints as
      // null.
      out.print(jsEscape(instance));
      out.write("/';\n\n</SCRIPT>\n</html>\n");
    } catch (Throwable t) {
	// Clears partial output and lets the page context handle the error, or wraps it when no page
	// context was obtained.
	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
	if (pageContext != null) {
	    pageContext.handlePageException(t);
	    return;
	}
	throw new ServletException(t);
    } finally {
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
	// Example: root /opt/web with instance ../tmp canonicalises to /opt/tmp, which fails both
	// tests and throws; instance https-b becomes /opt/web/https-b and passes.
	File base = new File(root == null ? "" : root).getCanonicalFile();
	File dir = new File(base, instance).getCanonicalFile();
	String basePath = base.getPath();
	String dirPath = dir.getPath();
	// The trailing separator keeps a sibling folder like /opt/webx from passing as inside
	// /opt/web.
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
	// Releases each tag from the given one up through its parents until stopAt or null, ignoring
	// release exceptions.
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
