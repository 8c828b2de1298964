/*
 * Renders an HTML form for choosing which access control files a virtual server uses. Each request
 * reads the id, CLASS_NAME and INSTANCE_NAME parameters. It fetches or creates a VirtualServer
 * bean and an AclBean bean in the session and re-initializes both from the install root and those
 * parameters. It then lists every known ACL id as an option in a multi-select, preselecting the
 * ones the virtual server already holds. The form posts back to aclfile with the id and the
 * server.xml last-modified time as hidden fields, and a help footer page is included before the
 * form is closed.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;
import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServer;

import java.beans.Beans;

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

import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _aclfile_jsp extends org.apache.jasper.runtime.HttpJspBase {

  
/**
 * Install root read from a system property in jspInit and passed to both bean init calls and to
 * AdminConfig; it stays null if the property is unset.
 */
String sRoot; // install root
String sockets;

/**
 * The servlet container calls jspInit before any request reaches _jspService, so sRoot is already
 * set when the page body reads it.
 */
public void
jspInit() {
	ServletConfig sc = getServletConfig();
	ServletContext context = sc.getServletContext();
    	sRoot = System.getProperty("com.sun.web.installRoot");
}

  public _aclfile_jsp( ) {
  }

  /**
   * A static flag shared by every instance of this class, guarding the one-time _jspx_init call;
   * _jspService checks it both before and inside the lock.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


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
      // The true argument asks for a session, so the session variable below is non-null and the
      // synchronized (session) blocks can lock on it; output is buffered in 8192 characters with
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<HTML>\n<HEAD>\n");
      out.write("<TITLE> Pick ACL Files for Virtual Server</TITLE>\n");
      out.write("</HEAD>\n\n");
      out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
      out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
      out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
      out.write("  <TR>\n");
      out.write("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Pick ACL Files for Virtual Server</B></FONT></TD>\n");
      out.write("  </TR>\n");
      out.write("</TABLE>\n\n");
      out.write("<SCRIPT LANGUAGE=\"JavaScript\">\n");
      out.write("function dismiss() {\n");
      out.write("    top.close();\n");
      out.write("}\n");
      out.write("</SCRIPT>\n\n");
      out.write("<P>\n");
      out.write("\n\n");
      String id = request.getParameter("id");
      out.write("\n");
      String className = request.getParameter("CLASS_NAME");
      out.write("\n\n\n\n\n");
      String instanceName = request.getParameter("INSTANCE_NAME");
      out.write("\n\n");
 	VirtualServer virtualServer = null;
	// Locking on the session stops two concurrent requests of the same session from each creating
	// and storing a separate VirtualServer; once stored, the same bean is reused by later
	// requests.
	synchronized (session) {
		virtualServer = (VirtualServer) pageContext.getAttribute("virtualServer", PageContext.SESSION_SCOPE);
    		if (virtualServer == null) {
			try {
		        	virtualServer = (VirtualServer) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
		    	}
	     		catch (ClassNotFoundException exc) {
	        		// InstantiationException is a Throwable, so it reaches the outer catch block
	        		// and is handed to handlePageException like any other failure.
	        		throw new InstantiationException(exc.getMessage());
	    		}
	     		catch (Exception exc) {
	        		throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VirtualServer", exc);
	    		}
			pageContext.setAttribute("virtualServer", virtualServer, PageContext.SESSION_SCOPE);
    		}
	}
      out.write("\n");
 	AclBean aclBean = null;
	synchronized (session) {
		aclBean = (AclBean) pageContext.getAttribute("aclBean", PageContext.SESSION_SCOPE);
    		if (aclBean == null) {
			try {
		        	aclBean = (AclBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.AclBean");
		    	}
	     		catch (ClassNotFoundException exc) {
	        		throw new InstantiationException(exc.getMessage());
	    		}
	     		catch (Exception exc) {
	        		throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.AclBean", exc);
	    		}
			pageContext.setAttribute("aclBean", aclBean, PageContext.SESSION_SCOPE);
    		}
	}
      out.write("\n\n");
 // Both beans are re-initialized on every request from the current parameters, because the
 // session-scoped instances may still hold data from an earlier instance or class.
 aclBean.init(sRoot, instanceName, className); 
      out.write("\n");
 virtualServer.init(sRoot, instanceName, className, id); 
      out.write("\n\n");
 // allAclIds and allAclFiles are read as parallel arrays: index i of each describes the same ACL,
 // the id becoming the option value and the file name its visible text.
 String allAclIds[] = aclBean.getAllAclIds();	
      out.write("\n");
 String allAclFiles[] = aclBean.getAllAclFiles();	
      out.write("\n");
 int count = aclBean.getCount();	
      out.write("\n");
 String aclids[] = virtualServer.getAclids(); 
      out.write("\n\n<form method=POST action=aclfile>\n");
      out.write("<input TYPE=\"hidden\" NAME=\"id\" VALUE=\"");
      out.print(htmlEncode(id));
      out.write("\"\n\n\n");
      out.write("<TABLE>\n<tr>\n");
      out.write("<td scope=\"row\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Access Control File:</B></FONT></TD>\n");
      out.write("<td NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT NAME=\"acl\" MULTIPLE SIZE=4 TITLE=\"Access Control File\">\n");

	// For each known ACL id, a linear search through the server's aclids decides the SELECTED
	// mark; for example, allAclIds {a, b, c} with aclids {b} marks only b. The cost is the product
	// of the two array lengths.
	boolean match = false;
	for (int i=0; i < allAclIds.length; i++) {
		match=false;
		for (int p = 0; p < aclids.length; p++) {
  			if (aclids[p].equals(allAclIds[i])) {
				match=true;
				break;
			}
		}
		if (match == true) {

      out.write("\n       <option value=\"");
      out.print( allAclIds[i] );
      out.write("\" SELECTED>");
      out.print( allAclFiles[i] );
      out.write("\n  ");

		}
		else {

      out.write("\n       <option value=\"");
      out.print( allAclIds[i] );
      out.write("\" >");
      out.print( allAclFiles[i] );
      out.write("\n  ");

		}
        }
      out.write("\n</SELECT>\n");
      out.write("</FONT></td>\n</tr>\n</table>\n<br>\n\n");
      out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // The last-modified time of this instance's server.xml is sent back with the form as a
      // hidden field.
      out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName) );
      out.write("\n\n");
 String footer = "footer_help_for_popups.jsp?token=aclfile"; 
      out.write("\n");
      // The footer is included with flush on; if the request attribute javax.servlet.forward.seen
      // is "true", the page returns at once and the closing form and html tags are not written.
      JspRuntimeLibrary.include(request, response, footer + "", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
        return;
      }
      out.write("\n</form>\n</html>\n");
    } catch (Throwable e) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(e);
      else throw new ServletException(e);
    } finally {
      // Called with null, the tag release walk does nothing; the page context is handed back to
      // the factory whenever one was obtained, including after an early return.
      _jspx_releaseTags(null, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Replaces the five HTML special characters with entities so a value can sit inside a quoted
   * attribute; for example, a"<b becomes a&quot;&lt;b. A null input gives null.
   */
  private static String htmlEncode(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Walks from outerTag up through its parents, releasing each one until it reaches dropTag or
   * null; exceptions thrown by release are swallowed so the walk continues.
   */
  private static void _jspx_releaseTags(Tag outerTag, Tag dropTag) {
    while (outerTag != dropTag && outerTag != null) {
      Tag tmpTag = outerTag;
      outerTag = outerTag.getParent();
      try {tmpTag.release();} catch (Exception e) {}
    }
  }
}
