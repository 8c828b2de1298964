/*
 * Renders an HTML form for editing the security service settings of the server instance named by
 * the INSTANCE_NAME request parameter. jspInit reads the install root once into sRoot. Each
 * request fetches or creates session-scoped SecurityService and Realms beans, initializes both
 * with that root and the instance name, and reads the realm list, default realm, anonymous role,
 * audit flag and log level. Those values preselect the controls of a form that posts to
 * securityservice, together with the last-modified time of server.xml. A help footer is included,
 * and a closing script stores a referer cookie whose path is built from the escaped instance name.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.Realms;
import com.sun.web.admin.beans.SecurityService;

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

public class _editJavaSecurity_jsp extends HttpJspBase {


    /**
     * Install root read from a system property in jspInit and shared by every request this servlet
     * instance serves; it is passed to both bean init calls and to the last-modified lookup.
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
	    // Double-checked initialization: the outer test skips the lock once the flag is set, and
	    // the inner test inside the lock keeps two simultaneous first requests from both running
	    // _jspx_init.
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
	    // The page context joins the session and uses an 8 KB autoflushing buffer; output still in
	    // that buffer can be discarded by the catch block below.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
	                                              "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    out.write("<html>\n" +
"<head>\n" +
"<title> Edit Java Security </title>\n" +
"</head>\n" +
"\n" +
"<P>\n" +
"\n");
	    out.write("\n" +
"\n" +
"");
	    out.write("\n" +
"");
	    out.write("\n" +
"");
	    out.write("\n" +
"\n" +
"");


				    
				    SecurityService setSecurityService = null;
				    int setSecurityService_bflag = 0;
				    // Locking on the session keeps two concurrent requests from the same browser
				    // from each creating a bean; the second one finds the attribute stored by the
				    // first.
				    synchronized (session){
					    setSecurityService = (SecurityService)pageContext.getAttribute("securityService", PageContext.SESSION_SCOPE);
					    if (setSecurityService == null){
						setSecurityService_bflag = 1;
						    try {
							    setSecurityService = (SecurityService) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.SecurityService");
						    } catch (ClassNotFoundException exc) {
							    throw new InstantiationException(exc.getMessage());
						    } catch (Exception exc) {
							    throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.SecurityService", exc);
						    }
						    
						    // Storing the bean in session scope lets later requests reuse it under
						    // the name "securityService".
						    pageContext.setAttribute("securityService", setSecurityService, PageContext.SESSION_SCOPE);
						}
				    }
				
	    out.write("\n");

			
				int setRealms_bflag = 0;
				Realms setRealms = null;
				synchronized (session) {
					setRealms = (Realms) pageContext.getAttribute("realms", PageContext.SESSION_SCOPE);
					if (setRealms == null) {
						setRealms_bflag = 1;
						try {
							setRealms = (Realms) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.Realms");
						}
						catch (ClassNotFoundException exc) {throw new InstantiationException(exc.getMessage());
						}
						catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.Realms", exc);
						}
						
						pageContext.setAttribute("realms", setRealms, PageContext.SESSION_SCOPE);
					}
				}
			
	    out.write("\n" +
"\n" +
"");


        String sinstance = request.getParameter("INSTANCE_NAME");
    
	    out.write('\n');
	
		// Because init runs on every request, a bean reused from the session is reloaded for the
		// instance named in this request before its getters are read.
		setRealms.init(sRoot, sinstance);	
	
	    out.write("\n");
	
			String[] realms = setRealms.getRealms();
		
	    out.write("\n");
	
			setSecurityService.init(sRoot, sinstance);
		
	    out.write("\n");
	
			String defaultRealm = setSecurityService.getDefaultRealm();		
		
	    out.write("\n");
	
			String anonymousRole = setSecurityService.getAnonymousRole();	
		
	    out.write("\n");
	
			boolean auditEnabled = setSecurityService.isAuditEnabled();	
		
	    out.write("\n");
	
			String logLevel = setSecurityService.getLogLevel();	
		
	    out.write("\n" +
"\n" +
"\n" +
"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n" +
"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n" +
"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n" +
"  <TR>\n" +
"   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Edit Java Security </B></FONT></TD>\n" +
"  </TR>\n" +
"</TABLE>\n" +
"<P>\n" +
"\n" +
"<form name=editjavasecurity method=POST action=securityservice>\n" +
"<input type=hidden name=fromjsp value=\"editJavaSecurity.jsp\">\n" +
"\n" +
"<TABLE>\n" +
"\n" +
"<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<B>Default Realm: </B></FONT></TD>\n" +
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<SELECT name=\"defaultRealm\" title=\"Enter default realm\">\n" +
"");
		// One OPTION per realm, and only the one equal to defaultRealm is marked; for realms
		// {"file", "ldap"} with default "ldap", only the ldap option is selected.
		for(int i=0; i < realms.length; i++) {
	    out.write("\n" +
"    <OPTION value=\"");
	    out.print(realms[i]);
	    out.write("\" ");
	    out.print( defaultRealm.equals(realms[i]) ? "selected" : "" );
	    out.write('>');
	    out.print(realms[i]);
	    out.write('\n');
	
		};
		
	    out.write("\n" +
"</SELECT>\n" +
"</FONT></TD>\n" +
"</TR>\n" +
"\n" +
"<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<B>Anonymous Role: </B> </FONT></TD>\n" +
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<INPUT name=\"anonymousRole\" title=\"Enter anonymous role name\" value=\"");
	    out.print(anonymousRole);
	    out.write("\"\n" +
" size=45> </FONT></TD>\n" +
"</TR>\n" +
"\n" +
"<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<B>Audit Enabled </B></FONT></TD>\n" +
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<SELECT name=\"auditEnabled\" title=\"Audit Enabled\">\n" +
"<OPTION value =\"on\"  ");
	    // Exactly one of the two options is marked, chosen by auditEnabled.
	    out.print( auditEnabled ? "selected" : "" );
	    out.write("> On\n" +
"<OPTION value =\"off\" ");
	    out.print( auditEnabled ? "" : "selected" );
	    out.write("> Off\n" +
"</SELECT>\n" +
"</FONT></TD>\n" +
"</TR>\n" +
"\n" +
"<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<B>Log Level: </B></FONT></TD>\n" +
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n" +
"<SELECT name=\"logLevel\" title=\"Enter log level\">\n" +
"    <OPTION value=\"info\" ");
	    // Each of the nine levels is compared with logLevel; if none matches, no option is marked
	    // and the browser shows the first one, info.
	    out.print( logLevel.equals("info") ? "selected" : "" );
	    out.write(">info\n" +
"    <OPTION value=\"finest\" ");
	    out.print( logLevel.equals("finest") ? "selected" : "" );
	    out.write(">finest\n" +
"    <OPTION value=\"finer\" ");
	    out.print( logLevel.equals("finer") ? "selected" : "" );
	    out.write(">finer\n" +
"    <OPTION value=\"fine\" ");
	    out.print( logLevel.equals("fine") ? "selected" : "" );
	    out.write(">fine\n" +
"    <OPTION value=\"warning\" ");
	    out.print( logLevel.equals("warning") ? "selected" : "" );
	    out.write(">warning\n" +
"    <OPTION value=\"failure\" ");
	    out.print( logLevel.equals("failure") ? "selected" : "" );
	    out.write(">failure\n" +
"    <OPTION value=\"config\" ");
	    out.print( logLevel.equals("config") ? "selected" : "" );
	    out.write(">config\n" +
"    <OPTION value=\"security\" ");
	    out.print( logLevel.equals("security") ? "selected" : "" );
	    out.write(">security\n" +
"    <OPTION value=\"catastrophe\" ");
	    out.print( logLevel.equals("catastrophe") ? "selected" : "" );
	    out.write(">catastrophe\n" +
"</SELECT>\n" +
"</FONT></TD>\n" +
"</TR>\n" +
"\n" +
"\n" +
"</TABLE>\n" +
"<P>\n" +
"\n" +
"\n" +
"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
	    // Timestamp of the instance's server.xml at render time, posted back with the form as
	    // LAST_MODIFIED_TIME.
	    out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance) );
	    out.write('\n');
	
	    String helpPage = "footer_help.jsp?token=JAVASEC";

	    out.write('\n');
	    // The final true flushes this page's buffered output before the footer page is included.
	    JspRuntimeLibrary.include(request, response, helpPage+"", out, true);
	    // If the included page forwarded the request, this attribute is "true" and the rest of the
	    // page is skipped.
	    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
		return;
	    out.write("\n" +
"</form>\n" +
"\n" +
"<SCRIPT language=JavaScript>\n" +
"\n" +
"document.cookie='adminReferer=' + window.location.href + '; path=/");
	    // The instance name lands inside a single-quoted JavaScript string, so it goes through
	    // jsEscape.
	    out.print(jsEscape(sinstance));
	    out.write("/';\n" +
"\n" +
"</SCRIPT>\n" +
"</html>\n");
	} catch (Throwable t) {
	    // On any failure, unsent buffered output is discarded, then the throwable goes to the page
	    // context's error handling; without a page context it is wrapped in a ServletException.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
	    // _jsp_parent_tag is still null, so the release loop does nothing; the page context is
	    // then returned to the factory.
	    _jspx_releaseTags(_jsp_parent_tag, null);
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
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
     * Walks up from parent through getParent, releasing each tag until limit or the top is
     * reached; an exception from one release is ignored so the remaining tags are still released.
     */
    private static void _jspx_releaseTags(Tag parent, Tag limit) {
	while (parent != limit && parent != null) {
	    Tag next = parent.getParent();
	    try { parent.release();			 } catch (Exception ex) {  }
	    parent = next;
	}
    }
}
