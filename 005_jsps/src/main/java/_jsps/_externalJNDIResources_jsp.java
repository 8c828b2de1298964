/*
 * Renders an admin page that lists the external JNDI resources of one server instance, showing for
 * each a delete checkbox, a link to its edit page, its enabled flag and its type, plus a New
 * button. A request-scoped JavaResources bean is initialised with the install root and the
 * INSTANCE_NAME parameter, then told to load the external resources before the three parallel
 * arrays are read from it. The form posts to "javaconfig" with a hidden field naming this page. A
 * closing script stores the page URL in an "adminReferer" cookie scoped to a path built from the
 * instance name, which is escaped by jsStringContent.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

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

public class _externalJNDIResources_jsp extends HttpJspBase {


	/**
	 * Install root from the system property, read once in jspInit and null if the property is
	 * unset.
	 */
	String sRoot;

  public void jspInit() {
    ServletContext ctxt = getServletConfig().getServletContext();
							    
    sRoot = System.getProperty("com.sun.web.installRoot");
  }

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
      // Double-checked one-time init guarded by a static flag, so it runs at most once for the
      // class.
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
      // No error-page URL, session required, 8192-byte buffer with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<html>\n<head>\n<title> JNDI External Resources </title>\n</head>\n\n<P>\n\n");
      out.write("\n\n");
      out.write("\n\n");
JavaResources externalBean = null;
    	// Looks up or creates the bean under the request's lock, so one bean serves the whole
    	// request, including any forward or include that already stored it.
    	synchronized(request) {
    		externalBean = (JavaResources) pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);	
	    	if(externalBean == null){
	    		try {
	    			externalBean = (JavaResources) 	java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.JavaResources" );
    			}catch (ClassNotFoundException exc) {
    				throw new InstantiationException(exc.getMessage());
   				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaResources", exc);
			}
			pageContext.setAttribute("javaResources", externalBean, PageContext.REQUEST_SCOPE);
		}
    	} 	
      out.write("\n\n");

	// Null when the parameter is absent; passed unchanged to init and to the cookie path.
	String sinstance = request.getParameter("INSTANCE_NAME");

      out.write("\n");
      // Order matters: init selects the instance, initAllExternalResources loads its resources,
      // and only then do the getters return data.
      externalBean.init(sRoot, sinstance);
      out.write("\n");
      externalBean.initAllExternalResources();
      out.write("\n");
      // Parallel arrays indexed by resource position; the names array being null means there are
      // no resources.
      String [] resourceNames = externalBean.getAllExternalResourceJNDINames();
      out.write("\n");
      String [] resourceTypes = externalBean.getAllExternalResourceTypes();
      out.write("\n");
      boolean [] resourceEnabled = externalBean.getAllExternalResourceEnabled();
      out.write("\n\n");
      out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
      out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
      out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
      out.write("  <TR>\n");
      out.write("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JNDI External Resources </B></FONT></TD>\n");
      out.write("  </TR>\n");
      out.write("</TABLE>\n");
      out.write("<P>\n\n");
      out.write("<form name=jndiexternalresource method=POST action=javaconfig>\n");
      // Tells the javaconfig handler which page submitted the form.
      out.write("<input type=hidden name=fromjsp value=\"externalJNDIResources.jsp\">\n");
      out.write("\n");
      out.write("<TABLE>\n");
      out.write("\n");
      out.write("<TR>\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.write("<input TYPE=\"button\" value=\"    New    \" onClick=\"location='newExternalJNDIResource.jsp'\" TITLE=\"New\">\n");
      out.write("</FONT></TD>\n");
      out.write("</TR>\n");
      out.write("\n");
      out.write("</TABLE>\n");
      out.write("\n");
      out.write("<TABLE width=50% border=1>\n");
      out.write("\n");
      out.write("<TR>\n");
      out.write("<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Delete </B></CENTER></font></tH>\n");
      out.write("<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> JNDI Name </B></CENTER></font></tH>\n");
      out.write("<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Status </B></CENTER></font></tH>\n");
      out.write("<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
      out.write("<B><CENTER> Resource Type </B></CENTER></font></tH>\n");
      out.write("</TR>\n");
      out.write("\n");
 // Only the names array is checked for null; types and enabled flags are indexed with the same i
 // and must be at least as long.
 if (resourceNames != null)	{
	for(int i= 0; i < resourceNames.length; i++){
      out.write("\n");
      out.write("<TR  scope=\"row\" >\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      // Checked boxes each submit a deletejndiresource value equal to that resource's JNDI name.
      out.write("<input TYPE=\"checkbox\" name=\"deletejndiresource\" value=\"");
      out.print(resourceNames[i]);
      out.write("\" TITLE=\"Select ");
      out.print(resourceNames[i]);
      out.write(" to delete\">\n");
      out.write("</FONT></TD>\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      // The JNDI name is appended unencoded as the jndiname query parameter of the edit link.
      out.write("<a href=\"editExternalJNDIResource.jsp?jndiname=");
      out.print(resourceNames[i]);
      out.write("\" >");
      out.print(resourceNames[i]);
      out.write("</a>\n");
      out.write("</FONT></TD>\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      // Prints the boolean as the text "true" or "false".
      out.print(resourceEnabled[i]);
      out.write("\n");
      out.write("</FONT></TD>\n");
      out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.print(resourceTypes[i]);
      out.write("\n");
      out.write("</FONT></TD>\n");
      out.write("</TR>\n");
	}
   }else{
      out.write("\n");
      out.write("<TR  scope=\"row\" >\n");
      // COLSPAN 4 stretches the message across all four columns of the header row.
      out.write("<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
      out.write("No External Resources have been created.\n");
      out.write("</FONT></TD>\n");
      out.write("</TR>\n");
  }
      out.write("\n\n");
      out.write("</TABLE>\n");
      out.write("<P>\n");
      out.write("\n");
      out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      out.print(AdminConfig.getXmlLastModified( sRoot, "server.xml" , sinstance) );
      out.write("\n");
      		String theDOMUrl = "footer_help.jsp?token=JNDIEXTRES";
      out.write("\n");
      JspRuntimeLibrary.include(request, response, theDOMUrl, out, true);
// If the footer include marked the request as forwarded, the rest of the page is not written.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
      return;

      out.write("\n");
      out.write("</form>\n");
      out.write("\n");
      out.write("<SCRIPT language=JavaScript>\n");
      out.write("\n");
      // The cookie path becomes "/<instance>/", with the instance name escaped so it cannot end
      // the JavaScript string literal.
      out.write("document.cookie='adminReferer=' + window.location.href + '; path=/");
      out.print(jsStringContent(sinstance));
      out.write("/';\n");
      out.write("\n");
      out.write("</SCRIPT>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      // Discards buffered, unsent output before the error is handled.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) {
        // Page-context handling is used when available; otherwise the error is wrapped in a
        // ServletException.
        pageContext.handlePageException(t);
        return;
      }
      throw new ServletException(t);
    } finally {
      _jspx_releaseTags(_jspx_parent, null);
      // Releases the page context on every path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  private static String jsStringContent(String s) {
    if (s == null)
      return "null";
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.') {
        sb.append(c);
      } else {
        // OR-ing with 0x10000 forces five hex digits, and dropping the first leaves four
        // zero-padded ones: ' ' is 0x20, giving "10020", then "0020".
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      }
    }
    return sb.toString();
  }

  private static void _jspx_releaseTags(Tag tag, Tag stop) {
    // Releases tags from the given one up through its parents until stop or null; a failing
    // release is ignored so the walk continues.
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
