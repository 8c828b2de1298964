/*
 * Renders the JVM path settings admin page. Each request takes a JavaConfig bean from request
 * scope, creating one if none is there, and initialises it with the install root and the
 * INSTANCE_NAME parameter. It then loads the classpath suffix, the ignore-environment-classpath
 * flag and the native library prefix and suffix, and writes them into a form that posts to
 * javaconfig. Client-side path validation is emitted in one of two forms depending on the server's
 * operating system name. A footer page is included, the last-modified time of server.xml is
 * written as a hidden field, and a script sets an adminReferer cookie for the instance path.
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

public class _jvmPathSettings_jsp extends HttpJspBase {

    /**
     * The install root taken from the system property in jspInit; it is null when the property is
     * not set. Every request passes it to the bean and to getXmlLastModified.
     */
    String sRoot;

    /**
     * Runs once before the first request; the servlet context it obtains is not kept.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Once this flag is true, requests skip the synchronized block; the inner test keeps a second
     * thread that waited on the lock from repeating the initialisation.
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
            // No error page, session required, an 8192-character buffer, autoflush enabled.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
            // These three results are discarded.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n<head>\n<title> JVM Path Settings </title>\n</head>\n\n<P>\n\n");
            out.write("\n\n");
            out.write("\n\n");

            // The JavaConfig bean is shared in request scope
            JavaConfig javaConfig = null;
            // Lookup and creation happen under the request lock, so the check-then-store pair
            // stays together. If an earlier page in the same request already stored a JavaConfig,
            // it is reused.
            synchronized (request) {
                javaConfig = (JavaConfig) pageContext.getAttribute("javaConfig", PageContext.REQUEST_SCOPE);
                if (javaConfig == null) {
                    try {
                        javaConfig = (JavaConfig) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaConfig");
                    }
                    catch (ClassNotFoundException exc) {
                        // This exception and the ServletException below both reach the outer
                        // Throwable catch, which routes them through the page context's exception
                        // handling.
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
            // The bean must be initialised for this instance before initializeJVMPathSettings, and
            // both calls must precede the getters below.
            javaConfig.init(sRoot, sinstance);
            out.write("\n");
            javaConfig.initializeJVMPathSettings();
            out.write("\n");
            String classPathSuffix = javaConfig.getClassPathSuffix();
            out.write("\n");
            boolean envClasspathIgnored = javaConfig.isEnvClasspathIgnored();
            out.write("\n");
            String nativeLibPathPrefix = javaConfig.getNativeLibPathPrefix();
            out.write("\n");
            String nativeLibPathSuffix = javaConfig.getNativeLibPathSuffix();

            // validate() checks each of the three text fields only when it is neither empty nor
            // all whitespace, so blank fields are accepted. In isValidPath, a value must start
            // with a letter, underscore, $, colon, slash, backslash or whitespace, and later
            // characters may also be digits, dots or hyphens.
            out.write("\n\n<HEAD>\n\n    <SCRIPT LANGUAGE=\"JavaScript\">\n    var whitespace = \" \\t\\n\\r\";\n    var invalidChar = \"$%@!#^&*()+-\\~`\";\nfunction validate() {\n          if (!isEmpty(document.jvmPathSettings.classpathSuffix.value) &&\n              !isWhitespace(document.jvmPathSettings.classpathSuffix.value))\n          {\n            if ( !isValidPath(document.jvmPathSettings.classpathSuffix))\n            {\n                alert(\"Invalid classpath suffix\");\n                return false;\n            }\n          }\n          if (!isEmpty(document.jvmPathSettings.nativeLibPathPrefix.value) &&\n              !isWhitespace(document.jvmPathSettings.nativeLibPathPrefix.value))\n          {\n            if ( !isValidPath(document.jvmPathSettings.nativeLibPathPrefix))\n            {\n                alert(\"Invalid native libpath prefix\");\n                return false;\n            }\n          }\n          if (!isEmpty(document.jvmPathSettings.nativeLibPathSuffix.value) &&\n              !isWhitespace(document.jvmPathSettings.nativeLibPathSuffix.value))\n          {\n            if ( !isValidPath(document.jvmPathSettings.nativeLibPathSuffix))\n            {\n                alert(\"Invalid native libpath suffix\");\n                return false;\n            }\n          }\n\n          return true;\n}\n\nfunction isValidPath(s)\n{\n    var pathExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n");

            // Windows paths are validated per ';'-separated entry
            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                // An entry that is empty after splitting is skipped, but at least one non-empty
                // entry must match. For example, C:\lib;;D:\x passes on its two entries, while
                // ";;" fails because validFlag stays 0.
                out.write("\n    var arr = s.value.split(/;/);\n    var i = 0;\n    var validFlag = 0;\n    for (i=0; i < arr.length; i++) {\n        if (!isEmpty(arr[i])) {\n           if ( !(arr[i].match(pathExp)) ) { \n              return false;\n\t   } else  {\n\t      validFlag = 1;\n           }\n        }\n    }\n    if (validFlag < 1)\n       return false;\n\t   \n");
            } else {
                // The whole value is matched in one piece. Colon-separated lists still pass
                // because ':' is in the allowed character class.
                out.write("\n    if ( !((s.value).match(pathExp)) )\n        return false;\n");
            }

            // isWhitespace treats an empty string as whitespace, and validate() relies on this
            // together with isEmpty to skip blank fields. The textarea body is escaped so a value
            // containing </TEXTAREA> cannot close the element early.
            out.write("\n\n\n    return true;\n}\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\nfunction isInvalidPathChar(s)\n{\n  if (invalidChar.indexOf(s) != -1)\n    return true;\n}\n\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n</SCRIPT>\n\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> JVM Path Settings </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=jvmPathSettings method=POST action=javaconfig onSubmit=\"return validate()\">\n<input type=hidden name=fromjsp value=\"jvmPathSettings.jsp\">\n\n<TABLE>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Classpath Suffix: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<TEXTAREA name=\"classpathSuffix\" wrap=\"virtual\" cols=60 rows=5 TITLE=\"Enter/Edit the classpath suffix\">");
            out.print(escapeHtml(classPathSuffix));
            out.write("</TEXTAREA>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Ignore Env Classpath: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"ignoreEnvClasspath\" TITLE=\"Ignore Env Classpath\">\n<OPTION value =\"on\"  ");
            // Exactly one of the two options carries selected, chosen by the boolean from the
            // bean: On when the environment classpath is ignored, Off otherwise.
            out.print(envClasspathIgnored ? "selected" : "");
            out.write("> On\n<OPTION value =\"off\" ");
            out.print(envClasspathIgnored ? "" : "selected");
            out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Native Lib Path Prefix: </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<TEXTAREA name=\"nativeLibPathPrefix\" wrap=\"virtual\" cols=60 rows=5 TITLE=\"Enter/Edit the native lib path prefix\">");
            // Both native path values are HTML-escaped because they are written as textarea
            // content.
            out.print(escapeHtml(nativeLibPathPrefix));
            out.write("</TEXTAREA>\n</FONT></TD>\n</TR>\n\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Native Lib Path Suffix: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<TEXTAREA name=\"nativeLibPathSuffix\" wrap=\"virtual\" cols=60 rows=5 TITLE=\"Enter/Edit the native lib path suffix\">");
            out.print(escapeHtml(nativeLibPathSuffix));
            out.write("</TEXTAREA>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // The timestamp goes into VALUE without quotes.
            out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
            out.write("\n");

            String footerPage = "footer_help.jsp?token=JVMPATH";
            out.write("\n");
            // The true argument flushes buffered output before the footer page is included.
            JspRuntimeLibrary.include(request, response, footerPage + "", out, true);
            // A "true" value of this request attribute ends the page here, without the closing
            // form tag or the cookie script. Any other value, including null, continues.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
                return;

            out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            // Because the instance name is placed inside the single-quoted cookie string in
            // script, it is JavaScript-escaped.
            out.print(escapeJs(sinstance));
            out.write("/';\n\n</SCRIPT>\n</html>\n");

        } catch (Throwable t) {
            // Buffered output is cleared only if there is a buffer. The exception is then given to
            // the page context, or wrapped in a ServletException when no context was created.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // The tag-release loop does nothing for two null arguments. releasePageContext returns
            // the context only if the factory was obtained.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    private static void _jspx_releaseTags(Tag t, Tag p) {
        // Each tag from t upward through getParent is released until p or null is reached.
        // Exceptions from release are swallowed so the walk continues.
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
        // A null input comes back as null, which JspWriter.print renders as the text "null".
        if (s == null) {
            return s;
        }
        // The buffer starts at the input length and grows for entities, e.g. "a<b" becomes
        // "a&lt;b".
        StringBuffer buf = new StringBuffer(s.length());
        // Every one of the five markup-significant characters becomes an entity, so the result
        // fits text content and attributes in either quote style. For example, Tom & "Jerry"
        // becomes Tom &amp; &quot;Jerry&quot;.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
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
            // A quote or backslash is prefixed with a backslash, so a\b becomes a\\b.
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
