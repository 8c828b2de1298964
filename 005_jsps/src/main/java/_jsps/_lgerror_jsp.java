/*
 * Renders the error-log preferences form for one server instance as an HTML page. Each request
 * fetches or creates a session-scoped LgErrorBean and re-initialises it with the install root read
 * in jspInit and the INSTANCE_NAME request parameter. It then reads the log file, level and flag
 * settings from the bean and writes them out as a text field, a level drop-down and checkboxes.
 * The form posts to errorlog after a browser-side check, and a shared help footer is included
 * before the form closes. Any throwable is routed through the page context, and the finally block
 * releases the page context once the factory was obtained.
 */
package _jsps;

import com.sun.web.admin.beans.LgErrorBean;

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

public class _lgerror_jsp extends HttpJspBase {


    /**
     * Install root read from a system property in jspInit. It stays null if the property is unset,
     * and is then passed to the bean as null on every request.
     */
    String sRoot;
    /**
     * Level names offered in the drop-down, in display order. An option is marked SELECTED only
     * when it equals the bean's level exactly, case included. With a null or unrecognised level no
     * option is marked, so the browser shows the first entry, finest.
     */
    String loglevellist[] =
    { "finest", "finer", "fine", "info", "warning", "failure", "config", "security", "catastrophe" };

    public _lgerror_jsp() {}


    /**
     * Runs before the first request is served, so sRoot is already set when _jspService passes it
     * to the bean.
     */
    public void jspInit() {
        ServletConfig config = getServletConfig();
        ServletContext application = config.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag guarding the one-time _jspx_init call. _jspService tests it once outside a lock
     * on this and again inside it, so later requests skip the lock entirely.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {}

    /**
     * Serves one request in a single pass. It sets up the page context, ensures the session bean
     * exists, reads the settings and writes the page. Output is buffered, so the error path can
     * discard partial HTML that has not yet been sent.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        ServletContext application = null;
        ServletConfig config = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Tag _root_tag = null;
        try {
            if (!_jspx_inited) synchronized (this) {
                if (!_jspx_inited) {
                    _jspx_init();
                    _jspx_inited = true;
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments give no error page URL, require a session, and set an 8192-byte buffer
            // with autoflush. Requiring a session is what lets getSession return the object the
            // synchronized block below locks on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // Holders for the bean's settings. All of them are filled after init and before any
            // form field is written.
            LgErrorBean errorLog = null;

            String logFile = null;
            String logLevel = null;
            String logVsId = null;
            String logStdOut = null;
            String logStdErr = null;
            String logToConsoleFlag = null;
            String createConsoleFlag = null;
            String useSysLogFlag = null;


            out.write("<HTML>\n");
            out.write("<TITLE>Error Log Preferences</TITLE>\n");
            out.write("</HEAD>\n");
            // Browser-side check run on submit. It trims leading and trailing spaces from the
            // named field and blocks the post with an alert if nothing is left; for example, "  "
            // becomes "" and is refused. Only space characters are trimmed, not tabs.
            out.write("<SCRIPT language = \"Javascript\">\n");
            out.write("function validate(){\n");
            out.write("    stripSpaces(document.errorLog.logfile);\n");
            out.write("    if (isEmpty(document.errorLog.logfile.value)) {\n");
            out.write("       alert (\"Invalid file name\");\n");
            out.write("       return false;\n");
            out.write("    }\n");
            out.write("    return true;\n");
            out.write("}\n");
            out.write("\n");
            out.write("function stripSpaces(textElement) {\n");
            out.write("   var x = textElement.value;\n");
            out.write("   while (x.substring(0,1) == ' ') x = x.substring(1);\n");
            out.write("   while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n");
            out.write("       textElement.value = x;\n");
            out.write("}\n");
            out.write("function isEmpty(s)\n");
            out.write("{\n");
            out.write("     if (s == null || s.length == 0) return true;\n");
            out.write("        return false;\n");
            out.write("}\n");
            out.write("\n");
            out.write("</SCRIPT>\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");

            // Locks on the session so two concurrent requests in the same session cannot each
            // create and store their own bean. The first request creates it and later ones reuse
            // the stored object.
            synchronized (session) {
                errorLog = (LgErrorBean) pageContext.getAttribute("errorLog", PageContext.SESSION_SCOPE);
                if (errorLog == null) {
                    try {
                        java.beans.Beans _jspx_eb = null;
                        // Beans.instantiate loads the class through this page's class loader. A
                        // missing class is rethrown as InstantiationException and any other
                        // failure as ServletException. Both end up in the outer catch and go to
                        // handlePageException.
                        errorLog = (LgErrorBean) java.beans.Beans.instantiate(this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.LgErrorBean");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "
                                + "com.sun.web.admin.beans.LgErrorBean", exc);
                    }
                    // Stored in session scope so the same bean object serves every later request
                    // in this session.
                    pageContext.setAttribute("errorLog", errorLog, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");
            out.write("\n");
            String sinstance = request.getParameter("INSTANCE_NAME");
            out.write("\n");

            // Re-initialised on every request, even when the bean is reused, so its values follow
            // the instance named in this request rather than an earlier one. A missing
            // INSTANCE_NAME passes null. All the getters below are read only after this call.
            errorLog.init(sRoot, sinstance);

            out.write("\n");

            logFile = errorLog.getLogFile();

            out.write("\n");

            logLevel = errorLog.getLogLevel();

            out.write("\n");

            logVsId = errorLog.getLogVsId();

            out.write("\n");

            logStdOut = errorLog.getLogStdOut();

            out.write("\n");

            logStdErr = errorLog.getLogStdErr();

            out.write("\n");

            logToConsoleFlag = errorLog.getLogToConsoleFlag();

            out.write("\n");

            createConsoleFlag = errorLog.getCreateConsoleFlag();

            out.write("\n");

            useSysLogFlag = errorLog.getUseSysLogFlag();

            out.write("\n");
            out
                    .write("\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
            out
                    .write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n");
            out
                    .write("   <TD algn=\"right\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"");
            out.write(" COLOR=\"white\"><B>");
            out.write("Edit Error Log Preferences");
            out.write("</B></FONT></TD>\n");
            out.write("  </TR>\n");
            out.write("</TABLE>\n");
            out.write("\n");
            // The form is named errorLog so the script can reach it as document.errorLog. It posts
            // to the relative action errorlog, and validate returning false cancels the post.
            out.write("<form name=\"errorLog\" method=POST action=");
            out.write("errorlog");
            out.write(" onSubmit=\"return validate();\">\n");
            out.write("<P>\n");
            out.write("\n");
            out.write("<TABLE>\n");
            out.write("<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>");
            out.write("Error Log File Name:  ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<INPUT name=\"file\" value=\"");
            // JspWriter.print writes the text null if the bean returns null for the file name.
            out.print(logFile);
            out
                    .write("\" TITLE=\"Enter the error log file name\" alt=\"Error Log File Name\" size=50 maxlength=256> </FONT></TD>\n");
            out.write("</TR>\n");
            out.write("<TR HEIGHT=\"20%\" scope=\"row\"  >\n");
            out.write("<TD align=\"left\" nowrap><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
            out.write("<B>\n");
            out.write("Log Level:\n");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<SELECT name=\"loglevel\" alt=\"Log Level\" TITLE=\"Select Log Level\">\n");
            // Writes one OPTION per entry of loglevellist. For example, with logLevel "warning"
            // only the fifth option receives SELECTED.
            for (int i = 0; i < loglevellist.length; i++) {
                out.write("\n");
                out.write("<OPTION value=");
                out.print(loglevellist[i]);
                out.write(" ");
                out.print(loglevellist[i].equals(logLevel) ? "SELECTED" : "");
                out.write(">");
                out.print(loglevellist[i]);
                out.write("\n");
            }

            out.write("\n");
            out.write("</SELECT>\n");
            out.write("</FONT></TD>\n");
            out.write("</TR>\n");
            out.write("\n");
            out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>Log VSID: ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

            // The bean's isTrue decides the checked state. A checked box carries value on and an
            // unchecked one carries off. The same pattern repeats for every flag below.
            if (errorLog.isTrue(logVsId)) {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logvsid\" value=\"on\" checked TITLE=\"Enable VS Logging\"> </FONT></TD>\n");
            } else {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logvsid\" value=\"off\"  TITLE=\"Enable VS Logging\"> </FONT></TD>\n");
            }

            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>Log Stdout: ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

            if (errorLog.isTrue(logStdOut)) {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logstdout\" value=\"on\" checked TITLE=\"Redirect stdout to Error Log\"> </FONT></TD>\n");
            } else {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logstdout\" value=\"off\"  TITLE=\"Redirect stdout to Error Log\"> </FONT></TD>\n");
            }

            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>Log Stderr: ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

            if (errorLog.isTrue(logStdErr)) {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logstderr\" value=\"on\" checked TITLE=\"Redirect stderr to Error Log\"> </FONT></TD>\n");
            } else {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logstderr\" value=\"off\"  TITLE=\"Redirect stderr to Error Log\"> </FONT></TD>\n");
            }

            out.write("\n");
            out.write("\n");
            out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>Log To Console: ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

            if (errorLog.isTrue(logToConsoleFlag)) {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logtoconsole\" value=\"on\" checked TITLE=\"Enable logging to Unix console\"> </FONT></TD>\n");
            } else {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"logtoconsole\" value=\"off\"  TITLE=\"Enable logging to Unix console\"> </FONT></TD>\n");
            }

            out.write("\n");

            // The Create Console row is written only when os.name, lower-cased, starts with win;
            // for example, "Windows 2000" becomes "windows 2000" and matches. On other systems no
            // createconsole field appears in the form.
            if (System.getProperty("os.name").toLowerCase().startsWith("win") == true) {

                out
                        .write(" \n<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                out.write("<B>Create Console: ");
                out.write("</B></FONT></TD>\n");
                out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

                if (errorLog.isTrue(createConsoleFlag)) {
                    out
                            .write("\n<INPUT type=\"checkbox\" name=\"createconsole\" value=\"on\" checked TITLE=\"Enable logging to Windows console\"> </FONT></TD>\n");
                } else {
                    out
                            .write("\n<INPUT type=\"checkbox\" name=\"createconsole\" value=\"off\"  TITLE=\"Enable logging to Windows console\"> </FONT></TD>\n");
                }

                out.write("\n");
            }


            out.write("\n");
            out.write("\n");
            out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.write("<B>Use System Logging: ");
            out.write("</B></FONT></TD>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

            if (errorLog.isTrue(useSysLogFlag)) {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"usesyslog\" value=\"on\" checked TITLE=\"Enable system logging\"> </FONT></TD>\n");
            } else {
                out
                        .write("\n<INPUT type=\"checkbox\" name=\"usesyslog\" value=\"off\"  TITLE=\"Enable System logging\"> </FONT></TD>\n");
            }

            out.write("\n");
            out.write("\n");
            out.write("</TABLE>\n");
            out.write("<P> <BR><BR>\n");
            // Includes the help footer with token errorlog. The last argument true flushes this
            // page's buffered output first, so the footer follows the table in the response.
            JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=errorlog" + "", out, true);
            // When the request carries the forward.seen attribute set to "true", the method
            // returns here and the closing form and HTML tags are not written.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n");
            out.write("</form>\n");
            out.write("</HTML>\n");
        } catch (Throwable t) {
            // Discards buffered output that has not been sent, so partial form HTML is not mixed
            // into the error output. handlePageException then deals with the throwable; without a
            // page context, it is wrapped in a ServletException instead.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // _root_tag is null in this page, so the release walk ends at once. The page context
            // is returned to the factory only if the factory was obtained before the failure.
            _jspx_releaseTags(_root_tag, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Walks from t up through its parents, releasing each tag, and stops on reaching limit or
     * running out of parents. The limit tag itself is not released.
     */
    private static void _jspx_releaseTags(Tag t, Tag limit) {
        while (t != limit && t != null) {
            Tag next = t.getParent();
            try {
                t.release();
            }
            // makes sure we always get the parent
            catch (Exception ex) {
            }
            t = next;
        }
    }
}
