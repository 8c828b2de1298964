/*
 * Renders the JVM options admin page as HTML. Each request takes a JavaConfig bean from request
 * scope, creating and storing one if none is there, and initialises it from the install root read
 * in jspInit and the INSTANCE_NAME parameter. It then writes a form that posts to javaconfig, with
 * one add row and one edit/delete row per existing option, followed by the server.xml
 * last-modified time. A footer page is included before the form is closed, and a script sets an
 * adminReferer cookie scoped to the instance path. Values placed in markup go through escapeHtml,
 * and values placed in script strings go through escapeJs.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaConfig;

import java.beans.Beans;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _jvmOptions_jsp extends HttpJspBase {

    /**
     * Read once in jspInit and passed on every request to JavaConfig.init and
     * AdminConfig.getXmlLastModified; it is null if the system property is unset.
     */
    String sRoot;

    /**
     * The container calls this once before any request; the servlet context it fetches is
     * discarded.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * The flag is tested once outside and once inside the lock, so only the first requests contend
     * for it and later ones skip synchronization entirely.
     */
    static private boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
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
            // Arguments are: no error page URL, a session is required, an 8192-character buffer,
            // and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
            // The values returned by these three calls are not used.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            // The client-side validate() blocks submission when any editjvmoptions field is empty
            // or whitespace. It branches on length because a form with several such fields exposes
            // a collection, while a form with one exposes a single element.
            out.write("<html>\n<head>\n<title> JVM Options </title>\n</head>\n\n<P>\n\n<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n\n<SCRIPT language = \"Javascript\">\n\nfunction validate()\n{\n    if ( document.jvmoptions.editjvmoptions.length ) {\n        for ( var i=0; i < document.jvmoptions.editjvmoptions.length; i++ ) {\n            if ( isWhitespace(document.jvmoptions.editjvmoptions[i].value) ) {\n                alert(document.jvmoptions.editjvmoptions[i].value);\n                alert(\"jvm option cannot be empty\");\n                return false;\n            }\n        }\n    }\n    else {\n        if ( isWhitespace(document.jvmoptions.editjvmoptions.value) ) {\n            alert(document.jvmoptions.editjvmoptions.value);\n            alert(\"jvm option cannot be empty\");\n            return false;\n        }\n    }\n    return true;\n}\n\n</SCRIPT>\n\n");
            out.write("\n\n");
            out.write("\n\n");

            // The JavaConfig bean is shared in request scope
            JavaConfig javaConfig = null;
            // The lookup and the store run under the request's lock so that they are not
            // interleaved with another thread using the same request. A bean already stored by an
            // earlier page in this request is reused as is.
            synchronized (request) {
                javaConfig = (JavaConfig) pageContext.getAttribute("javaConfig", PageContext.REQUEST_SCOPE);
                if (javaConfig == null) {
                    try {
                        javaConfig = (JavaConfig) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaConfig");
                    }
                    catch (ClassNotFoundException exc) {
                        // Both this and the ServletException below are caught by the outer
                        // Throwable handler and passed to handlePageException.
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.JavaConfig", exc);
                    }
                    pageContext.setAttribute("javaConfig", javaConfig, PageContext.REQUEST_SCOPE);
                }
            }

            out.write("\n\n");
            String sinstance = request.getParameter("INSTANCE_NAME");
            out.write("\n");
            // init has to run before initializeJVMOptions and getJVMOptions. sinstance is null
            // when the parameter is absent.
            javaConfig.init(sRoot, sinstance);
            out.write("\n");
            javaConfig.initializeJVMOptions();
            out.write("\n");
            String[] jvmOptions = javaConfig.getJVMOptions();

            out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JVM Options </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=jvmoptions method=POST action=javaconfig onSubmit=\"return validate();\">\n<input type=hidden name=fromjsp value=\"jvmOptions.jsp\">\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Operation </B></CENTER></font></tH>\n<TH  scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> JVM Option </B></CENTER></font></tH>\n</TR>\n\n<TR scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"addoperation\" TITLE=\"Operation\">\n<option value=\"add\" selected> Add\n</select>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"addjvmoption\" SIZE=\"40\" VALUE=\"\" TITLE=\"Enter the new jvm option\">\n</FONT></TD>\n</TR>\n\n");

            // When the bean returns null, only the add row is rendered.
            if (jvmOptions != null) {
                for (int i = 0; i < jvmOptions.length; i++) {
                    // Each option produces an editable editjvmoptions field and a hidden
                    // originaljvmoptions field with the same value. Each edited value is therefore
                    // submitted alongside its original at the same position in document order.
                    out.write("\n<TR  scope=\"row\" >\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"editoperations\" TITLE=\"Select to edit or delete this option\">\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n</select>\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"editjvmoptions\" SIZE=\"40\" VALUE=\"");
                    // The value sits in a double-quoted attribute, so -Dx="a" is written as
                    // -Dx=&quot;a&quot;.
                    out.print(escapeHtml(jvmOptions[i]));
                    out.write("\" TITLE=\"Edit this jvm option\">\n<input TYPE=\"hidden\" NAME=\"originaljvmoptions\" SIZE=\"40\" VALUE=\"");
                    out.print(escapeHtml(jvmOptions[i]));
                    out.write("\">\n</FONT></TD>\n</TR>\n");
                }
            }

            out.write("\n\n</TABLE>\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // The timestamp is written unquoted into the VALUE attribute of the hidden field.
            out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
            out.write("\n");

            String footerPage = "footer_help.jsp?token=JVMOPT";
            out.write("\n");
            // The final argument flushes the writer before the footer is included.
            JspRuntimeLibrary.include(request, response, footerPage + "", out, true);
            // If the request attribute is the string "true", the form close and the cookie script
            // are skipped. A null attribute fails the equals test and the page continues.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
                return;

            out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            // The instance name ends up inside a single-quoted JavaScript string, which is why it
            // goes through escapeJs rather than escapeHtml.
            out.print(escapeJs(sinstance));
            out.write("/';\n\n</SCRIPT>\n</html>\n");

        } catch (Throwable t) {
            // Partial output is discarded only when the writer is buffered, so the error page does
            // not start in the middle of this page's markup.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // With both arguments null the loop in _jspx_releaseTags does not run. The page
            // context is then handed back to the factory.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    private static void _jspx_releaseTags(Tag t, Tag p) {
        // Walks from t up the parent chain, releasing each tag until it reaches p or a null
        // parent. A failing release is ignored so the tags above it are still released.
        while (t != p && t != null) {
            Tag next = t.getParent();
            try {
                t.release();
            } catch (Exception e) {
            }
            t = next;
        }
    }

    // Escapes text for HTML content and quoted attribute values.
    private static String escapeHtml(String s) {
        // Null is returned unchanged, and JspWriter.print then writes the text "null".
        if (s == null) {
            return s;
        }
        // The buffer starts at the input length and grows for entities, e.g. "a<b" becomes
        // "a&lt;b".
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            // Escaping the apostrophe as well as the double quote lets the result sit in
            // attributes quoted either way.
            case '\'': buf.append("&#39;"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }

    // Escapes text for use inside a quoted JavaScript string within a script block.
    private static String escapeJs(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash and both quote characters get a backslash prefix, so O'Brien becomes
            // O\'Brien.
            if (c == '\\' || c == '\'' || c == '"') {
                buf.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&') {
                buf.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
