/*
 * Renders the realm list page for one server instance. Each request fetches or creates a
 * session-scoped Realms bean, re-initialises it with the install root and INSTANCE_NAME, then
 * reads two parallel arrays of realm names and class names. Each realm gets a table row with a
 * delete checkbox, an edit link and its class. A separate GET form leads to the creation page,
 * while the POST form to listrealm asks the browser for deletion confirmation and carries the
 * server.xml last-modified value. After the body, the instance name is passed through jsEscape and
 * written into a cookie path.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.Realms;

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

public class _listRealms_jsp extends HttpJspBase {


    /**
     * Install root from the system property read in jspInit. It is used both for bean init and for
     * the server.xml last-modified lookup.
     */
    String sRoot;

    public _listRealms_jsp() {}


    public void jspInit() {
        ServletConfig config = getServletConfig();
        ServletContext application = config.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {}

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
            // Same one-time init guard as in the other pages: a static flag checked once outside
            // and once inside a lock on this.
            if (!_jspx_inited) synchronized (this) {
                if (!_jspx_inited) {
                    _jspx_init();
                    _jspx_inited = true;
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // A session is required here, so the synchronized block below has a session object to
            // lock. Output is buffered in 8192 bytes with autoflush.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            Realms realms = null;
            String realmList[];
            String classList[];


            out.write("<html>\n");
            out.write("<head><title>Edit Realms</title></head>\n");
            out.write("\n");
            out.write("<SCRIPT language=\"JavaScript\">\n");
            out.write("\n");
            // Counts the ticked delete boxes. With several realms, document.listrealm.deleted is a
            // collection with a length; with one realm it is a single box, and its checked flag
            // stands in for the count. For example, three ticked boxes give the plural prompt and
            // exactly one names that realm. Cancelling either prompt returns false and stops the
            // post.
            out.write("function validate()\n");
            out.write("{\n");
            out.write("    var idDeleted = null;\n");
            out.write("    var numDeleted = 0;\n");
            out.write("\n");
            out.write("    if (document.listrealm.deleted.length) {\n");
            out.write("        for (var i = 0; i < document.listrealm.deleted.length; i++) {\n");
            out.write("            if (document.listrealm.deleted[i].checked) {\n");
            out.write("                idDeleted = document.listrealm.deleted[i].value;\n");
            out.write("                numDeleted++;\n");
            out.write("            }\n");
            out.write("        }\n");
            out.write("    } else {\n");
            out.write("        idDeleted = document.listrealm.deleted.value;\n");
            out.write("        numDeleted = document.listrealm.deleted.checked;\n");
            out.write("    }\n");
            out.write("\n");
            out.write("    if (numDeleted > 1) {\n");
            out
                    .write("        if (!confirm(\"Are you sure you want to delete the specified realms?\"))\n            return false;\n");
            out.write("    } else if (numDeleted == 1) {\n");
            out
                    .write("        if (!confirm(\"Are you sure you want to delete realm \" + idDeleted + \"?\"))\n            return false;\n");
            out.write("    }\n");
            out.write("\n");
            out.write("    return true;\n");
            out.write("}\n");
            out.write("\n");
            out.write("</SCRIPT>\n");
            out.write("\n");
            out.write("");
            out.write("\n");
            out.write("\n");
            out.write("");
            out.write("\n");
            out.write("\n");

            // Locks on the session so concurrent requests in one session share a single Realms
            // bean instead of each storing its own.
            synchronized (session) {
                realms = (Realms) pageContext.getAttribute("realms", PageContext.SESSION_SCOPE);
                if (realms == null) {
                    try {
                        java.beans.Beans _jspx_eb = null;
                        realms = (Realms) java.beans.Beans.instantiate(this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.Realms");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.Realms",
                                exc);
                    }
                    pageContext.setAttribute("realms", realms, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");
            out.write("\n");
            // INSTANCE_NAME selects the server instance and is null when absent. It flows into
            // bean init, the server.xml lookup and the cookie path.
            String sinstance = request.getParameter("INSTANCE_NAME");
            out.write("\n");

            // get bean ready for this instance

            realms.init(sRoot, sinstance);

            out.write("\n");

            // ask the bean for the realm names.

            realmList = realms.getRealms();

            out.write("\n");

            // ask the bean to get class names.

            classList = realms.getClasses();

            // realmList and classList are used as parallel arrays: classList[i] is printed beside
            // realmList[i], so classList must be at least as long as realmList.
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out
                    .write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\">\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
            out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
            out.write("<TR>\n");
            out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>");
            out.write("Edit Realms");
            out.write("</B></FONT></TD>\n");
            out.write("</TR>\n");
            out.write("</TABLE>\n");
            out.write("\n");
            out.write("<P>\n");
            out.write("\n");
            // A separate GET form, so the New button opens createRealm.jsp without submitting the
            // delete checkboxes.
            out.write("<form method=GET ACTION=\"createRealm.jsp\">\n");
            out
                    .write("<input type=submit value=\"    New    \" title=\"Create New Realm\">\n</form>\n\n<P>\n\n");
            // Named listrealm so the script can find it. Submitting runs validate, and ticked
            // boxes post their realm names under the repeated parameter deleted.
            out.write("<form method=POST ACTION=\"");
            out.write("listrealm");
            out.write("\" name=\"listrealm\" onSubmit=\"return validate();\">\n\n");
            out.write("<TABLE BORDER=1>\n\n");
            out.write("<TR align=center>\n");
            out
                    .write("<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
            out.write("<B>\n");
            out.write("Delete\n");
            out.write("</B></FONT></TH>\n");
            out
                    .write("<TH  scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
            out.write("<B>\n");
            out.write("Realm Name\n");
            out.write("</B></FONT></TH>\n");
            out
                    .write("<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
            out.write("<B>\n");
            out.write("Class Name\n");
            out.write("</B></FONT></TH>\n</TR>\n\n");

            // An empty list gets a single row spanning all three columns in place of realm rows.
            if (realmList.length == 0) {
                out.write("\n\n");
                out
                        .write("<TR scope=\"row\"><TD NOWRAP COLSPAN=3><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                out.write("No realms have been created.\n");
                out.write("</FONT></CENTER></TD></TR>\n");
                out.write("\n");
            }

            for (int i = 0; i < realmList.length; i++) {
                out.write("\n");
                out.write("\n");
                out.write("<TR  scope=\"row\" >\n");
                out.write("\n");
                out.write("<TD NOWRAP><CENTER>\n");
                // The checkbox value is the realm name itself, so the posted deleted values
                // identify realms by name.
                out.write("<INPUT TYPE=\"checkbox\" NAME=\"deleted\" VALUE=\"");
                out.print(realmList[i]);
                out.write("\" title=\"Delete ");
                out.print(realmList[i]);
                out.write("\">\n");
                out.write("</CENTER></TD>\n");
                out.write("\n");
                out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                // The edit link passes the realm name unchanged as the id query parameter.
                out.write("<A HREF=\"editRealm.jsp?id=");
                out.print(realmList[i]);
                out.write("\">");
                out.print(realmList[i]);
                out.write("</A>\n");
                out.write("</FONT></td>\n");
                out.write("\n");
                out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                out.print(classList[i]);
                out.write("\n");
                out.write("</FONT></TD>\n");
                out.write("\n");
                out.write("</TR>\n");
                out.write("\n");
            }
            out.write("\n");
            out.write("\n");
            out.write("</TABLE>\n");
            out.write("\n");
            out.write("<P>\n");
            out.write("\n");
            // The hidden LAST_MODIFIED_TIME field carries the server.xml modification value read
            // while the page was drawn. The POST handler receives it alongside the deletions.
            out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
            out.write("\n");
            // Includes the help footer without flushing first, since the last argument is false.
            // If forward.seen is then "true", the rest of the page is skipped.
            JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=EDITREALM" + "", out, false);
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n");
            out.write("</form>\n");
            out.write("\n");
            out.write("</body>\n");
            out.write("<SCRIPT language=JavaScript>\n");
            out.write("\n");
            // The adminReferer cookie records this page's URL with path /instance/. The instance
            // name goes through jsEscape because it sits inside a single-quoted script string. A
            // null name prints as null, giving the path /null/.
            out.write("document.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(jsEscape(sinstance));
            out.write("/';\n");
            out.write("\n");
            out.write("</SCRIPT>\n");
            out.write("</html>\n");
        } catch (Throwable t) {
            // Clears unsent buffered output, then lets the page context handle the throwable.
            // Without a page context, it is wrapped in a ServletException.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // _root_tag is null here, so the walk stops immediately. The page context is released
            // only if the factory was obtained.
            _jspx_releaseTags(_root_tag, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Releases t and each of its parents in turn until reaching limit or null. The limit tag
     * itself is left untouched.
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

    // Escapes a value for use inside a quoted string in a script block.
    private static String jsEscape(String s) {
        // null input returns null rather than an empty string.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash, both quote characters, <, >, & and control characters below 0x20 become
            // backslash-u plus four hex digits, and all other characters are copied. For example,
            // '<' is 0x3c: toHexString gives "3c", two zeros are padded, and the result is
            // backslash-u003c. A tab becomes backslash-u0009.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                sb.append("\\u");
                String hex = Integer.toHexString(c);
                // Left-pads the hex digits with zeros to four. A char is at most 0xffff, so the
                // hex string never exceeds four digits.
                for (int j = hex.length(); j < 4; j++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
