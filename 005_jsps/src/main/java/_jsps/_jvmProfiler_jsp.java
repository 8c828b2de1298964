/*
 * Renders the profiler settings form for one server instance. Each request first checks the
 * INSTANCE_NAME parameter against the install root read in jspInit. It then loads a request-scoped
 * JavaConfig bean, initialises it with root and instance, and reads the enabled flag, classpath,
 * native library path and JVM option list to fill the form. The form posts to javaconfig after a
 * client-side classpath check and carries a server.xml last-modified stamp. The page then includes
 * a help footer and sets a cookie scoped to the instance path, and any failure clears buffered
 * output before the page context's error handling takes over.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaConfig;

import java.beans.Beans;
import java.io.File;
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

/**
 * Generated JSP servlet: the servlet lifecycle calls jspInit once, then _jspService for each
 * request.
 */
public class _jvmProfiler_jsp extends HttpJspBase
{

/**
 * Install root taken from a system property in jspInit and read by every request. It stays null if
 * the property is unset, and isUnderRoot then resolves names against the current working
 * directory.
 */
String sRoot;

public void jspInit()
{
    ServletConfig servletConfig= getServletConfig();
    ServletContext servletContext= servletConfig.getServletContext();
    
    sRoot = System.getProperty( "com.sun.web.installRoot" );
}

/**
 * Static, so one flag is shared by every instance of this class; it turns true once the first
 * request has run _jspx_init.
 */
private static boolean _jspx_inited = false;

/**
 * Has no steps; the guard in _jspService still runs it once.
 */
public final void _jspx_init() throws JspException
{
}

    /**
     * Steps run in a fixed order: page context and writer, bean lookup or creation, instance-name
     * check, profiler values, then form, footer and cookie script. Output goes through a buffered
     * writer, so an exception before a flush can still be replaced by error handling.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;


        Tag _jspx_th_jsp_getAttribute_0 = null;

        try {
            // Checked outside and again inside the lock, so concurrent first requests run
            // _jspx_init once and later requests skip the lock.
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
            // The page joins a session and writes through an 8192-byte buffer with auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("<html>\n<head>\n<title> Profiler Settings </title>\n</head>\n\n<P>\n\n");
            
            if (true)
            {
            out.write("\n\n");
            out.write("\n\n");

            }

            //  jsp:useBean
            com.sun.web.admin.beans.JavaConfig javaConfig = null;
            java.lang.Object bean209 = null;
	    boolean createdBean209 = false;
            
            // Locking the request keeps two threads on the same request from both finding no bean
            // and creating two. Request scope lets any page sharing this request reuse the bean.
            synchronized (request) {
                
                javaConfig  = (com.sun.web.admin.beans.JavaConfig)pageContext.getAttribute("javaConfig", javax.servlet.jsp.PageContext.REQUEST_SCOPE);
                if (javaConfig  == null){
                    createdBean209 = true;
                    try {
                        javaConfig  = (com.sun.web.admin.beans.JavaConfig) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.JavaConfig");
                    }
		    catch (ClassNotFoundException exc) {
			// A missing class becomes an InstantiationException and any other failure a
			// ServletException; both land in the outer catch below.
			throw new InstantiationException(exc.getMessage());
		    } 
		    catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.JavaConfig", exc);
		    }
                    // Stored back in request scope so later lookups in this request find the same
                    // bean.
                    pageContext.setAttribute("javaConfig", javaConfig , javax.servlet.jsp.PageContext.REQUEST_SCOPE);
                }
            } 
            out.write("\n\n");

            // The name is checked before it reaches the bean or any path building. A name
            // resolving outside the root ends the request with a ServletException.
            String instanceName = request.getParameter( "INSTANCE_NAME" );
            if (!isUnderRoot(sRoot, instanceName)) {
                throw new ServletException("Invalid instance name");
            }
            

            out.write("\n");
            // The bean gets root and instance first, then profiler setup runs, and only then are
            // the four values read into locals that the form below is built from.
            javaConfig.init(sRoot, instanceName);
            out.write("\n");
            javaConfig.initializeProfiler();
            out.write("\n");
            boolean profilerEnabled = javaConfig.isProfilerEnabled();
            out.write("\n");
            String profilerClasspath = javaConfig.getProfilerClasspath();
            out.write("\n");
            String profilerNativeLibPath = javaConfig.getProfilerNativeLibPath();
            out.write("\n");
            String[] profilerJVMOptions = javaConfig.getProfilerJVMOptions();
            out.write("\n\n        <HEAD>\n        <SCRIPT LANGUAGE=\"JavaScript\">\n\n        var whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n        function validate_add() {\n\n                stripSpaces(document.profiler.profilerClasspath);\n\n                if (!isEmpty(document.profiler.profilerClasspath.value) )\n                {\n                  if(isWhitespace(document.profiler.profilerClasspath.value) )\n                  {\n                        alert(\"Classpath cannot be white-spaces\");\n                        return false;\n                  }\n\n                  if (!((document.profiler.profilerClasspath.value).match(regExp)))\n                  {\n                        alert(\"Invalid Classpath\");\n                        return false;\n                  }\n                }\n                return true;\n        }\n\n        function isWhitespace(s)\n        {   var i,c;\n\n                // Is s empty?\n                if (isEmpty(s)) return true;\n\n                // Search through string's characters one by one\n                // until we find a non-whitespace character.\n                // When we do, return false; if we don't, return true.\n\n                for (i = 0; i < s.length; i++)\n                {\n                        // Check that current character isn't whitespace.\n                        c = s.charAt(i);\n\n                        if (!(whitespace.indexOf(c) != -1 )) return false;\n                }\n\n                // All characters are whitespace.\n                return true;\n        }\n\n        function isEmpty(s)\n        {\n                if (s == null || s.length == 0) return true;\n                return false;\n        }\n\n        function stripSpaces(textElement) {\n                var x = textElement.value;\n                while (x.substring(0,1) == ' ') x = x.substring(1);\n                while (x.substring(x.length-1,x.length) == ' ') x = x.substring(\n0,x.length-1);\n                textElement.value = x;\n        }\n\n        </SCRIPT>\n        </HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Profiler Settings </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=profiler method=POST action=javaconfig onSubmit=\"return validate_add()\">\n<input type=hidden name=fromjsp value=\"jvmProfiler.jsp\">\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Profiler: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"profilerOperation\" TITLE=\"Select a profiler operation\" >\n<OPTION value =\"on\"  ");
            // Exactly one of Enable and Disable is marked selected from the current flag; Delete
            // is never preselected.
            out.print( profilerEnabled ? "selected" : "");
            out.write("> Enable\n<OPTION value =\"off\" ");
            out.print( profilerEnabled ? "" : "selected");
            out.write("> Disable\n<OPTION value =\"delete\"> Delete\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Classpath: </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"profilerClasspath\" value=\"");
            out.print( profilerClasspath );
            out.write("\"\n size=45 TITLE=\"Enter/Edit the profiler classpath\"> </FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Native Lib Path: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"profilerNativeLibPath\" value=\"");
            out.print( profilerNativeLibPath);
            out.write("\" size=45 TITLE=\"Enter/Edit the native lib path\"> </FONT></TD>\n</TR>\n\n</TABLE>\n\n<HR>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Operation </B></CENTER></font></tH>\n<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> JVM Option </B></CENTER></font></tH>\n</TR>\n\n<TR  scope=\"row\" >\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"addoperation\" TITLE=\"Select 'Add' to add a jvm option\">\n<option value=\"add\" selected> Add\n</select>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"addjvmoption\" SIZE=\"40\" VALUE=\"\" TITLE=\"Enter the new jvm option\">\n</FONT></TD>\n</TR>\n\n");
            // A null array leaves only the Add row. Each option gets an editable field and a
            // hidden copy of its starting text under shared names. The submitted editoperations,
            // editjvmoptions and originaljvmoptions values therefore line up by position.
            if(profilerJVMOptions != null){
            for(int i=0; i<profilerJVMOptions.length; i++){ 
            out.write("\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"editoperations\" TITLE=\"Select to edit or delete a jvm option\">\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n</select>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"editjvmoptions\" SIZE=\"40\" VALUE=\"");
            out.print( profilerJVMOptions[i]);
            out.write("\" TITLE=\"Edit the jvm option\">\n<input TYPE=\"hidden\" NAME=\"originaljvmoptions\" SIZE=\"40\" VALUE=\"");
            out.print( profilerJVMOptions[i]);
            out.write("\">\n</FONT></TD>\n</TR>\n");
            }
            }
            out.write("\n\n</TABLE>\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // Stamp for this instance's server.xml, written unquoted as the value of a hidden
            // field posted with the form.
            out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", instanceName));
            out.write("\n");

	String helpPage = "footer_help.jsp?token=JVMPROF";

            out.write("\n");
            // The footer is included with flush true, so everything buffered so far is sent before
            // the included page writes.
            JspRuntimeLibrary.include(request, response, helpPage + "", out, true);
            // When the request attribute javax.servlet.forward.seen is the string "true", the
            // closing form tag and cookie script are not written.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            // This value is HTML-escaped before it goes into the cookie path inside the script
            // string; for example a'b is written as a&#39;b.
            out.print( escapeHtml(instanceName) );
            out.write("/';\n\n</SCRIPT>\n</html>\n");
        } catch (Throwable t) {
            // Buffered but unsent output is dropped so the error handling does not follow half a
            // form. Output already flushed, for example by the footer include, stays sent.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // Runs on every path, including the early return after the footer include.
            _jspx_releaseTags(_jspx_th_jsp_getAttribute_0, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Checks that the instance name resolves to a location inside the install root
    private static boolean isUnderRoot(String root, String name) throws IOException {
        if (name == null) {
            return true;
        }
        // Both paths are made canonical, which resolves . and .. segments and symbolic links
        // before comparing.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        File dir = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops sibling names from matching. With root /srv/ws, inst1 gives
        // /srv/ws/inst1 and passes. ../etc gives /srv/etc and fails, and ../ws2 gives /srv/ws2,
        // which does not start with /srv/ws/ and fails.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality lets a name that resolves to the root itself, such as ".", pass.
        return dir.equals(base) || dir.getPath().startsWith(prefix);
    }

    // Escapes request-supplied text before it is written into the page
    private static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        // Sized to the input length; each escaped character grows the output, e.g. "a<b" becomes
        // the six characters "a&lt;b".
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Replaces the five characters that can end a tag, an attribute value or a quoted
            // script string; every other character, non-ASCII included, is copied unchanged.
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

    /**
     * Walks from t up its parent chain until it reaches parent or null, releasing each tag.
     * Exceptions from release are swallowed so one failing tag does not stop the rest.
     */
    private static void _jspx_releaseTags(Tag t, Tag parent) {
        while (t != parent && t != null) {
            Tag t2 = t;
            t = t.getParent();
            try { t2.release(); } catch (Exception e) { ; }
        }
    }
}
