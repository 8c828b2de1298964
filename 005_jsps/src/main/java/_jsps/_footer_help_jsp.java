/*
 * Writes the bottom button row for a page without popups: a table with OK (submit), Reset and Help
 * buttons, and no Quit button. The token request parameter is escaped by jsEscape and embedded in
 * the Help button's scripts, which focus and redirect an open help window or open a new one.
 * _jspService runs the usual Jasper cycle: one-time init, page context setup, output, and release
 * of the context in finally.
 */
package _jsps;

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

public class _footer_help_jsp extends HttpJspBase
{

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

        try {

                    // Double-checked flag: only the first request to get through the lock calls
                    // _jspx_init, and that method does nothing here.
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
                    // This asks for a session, an 8192-character buffer and autoflush, with no
                    // error page URL.
                    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
                    application = pageContext.getServletContext();
                    config = pageContext.getServletConfig();
                    session = pageContext.getSession();
                    out = pageContext.getOut();
                    _jspx_out = out;

// Footer with OK, RESET, Help buttons
// 
// This is a template used in pages
// 	without    popups


        out.write("\n\n<center>");
        out.write("<table border=0 width=\"100%\">");
        out.write("<tr>");
        // The column widths of 33, 34 and 33 percent add up to the full table width.
        out.write("<td width=\"33%\" align=center><input type=submit value=\"   OK   \" TITLE=\"OK\">");
        out.write("</td>\n");
        out.write("<td width=\"34%\" align=center><input type=reset value=\" Reset \" TITLE=\"Reset\">");
        out.write("</td>\n");

    // A null token reaches jsEscape, which returns null, so the text null is printed into the
    // URLs.
    String token = request.getParameter("token");

    //       Script below opens new help window if none already open;
    //       if already open, set location in contents window to token.

        out.write("<td width=\"33%\" align=center><input type=button value=\"  Help  \"");
        out.write(" TITLE=\"Get help in new window\"");
        // An existing top.helpwin is focused and its infotopic frame gets the tutor URL with !
        // before the token. Otherwise window.open creates infowin_https at 500 by 500 with no !.
        // onKeyPress runs the same script on a key press.
        out.write(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!");
        out.print(jsEscape(token));
        out.write("';} else {  window.open('/https-admserv/admin/tutor?");
        out.print(jsEscape(token));
        out.write("', 'infowin_https', 'resizable=1,width=500,height=500');}\"");
        out.write(" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!");
        out.print(jsEscape(token));
        out.write("';} else {  window.open('/https-admserv/admin/tutor?");
        out.print(jsEscape(token));
        out.write("', 'infowin_https', 'resizable=1,width=500,height=500');}\"");
        out.write("></td>\n");
        out.write("</tr>\n");
        out.write("</table>\n\n");
        out.write("");

    } catch (Throwable t) {
        // Discards buffered output before the error is handled. If the page context was never
        // created, the Throwable is wrapped in a ServletException.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
    } finally {
        // With null arguments no tag is released. The page context is returned to the factory
        // whether or not an error occurred.
        _jspx_releaseTags(null, null);
        if( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    private static void _jspx_releaseTags(Tag t, Tag limit) {
        // Releases tags from t upward through their parents, stopping at limit or null. Failures
        // from release are ignored.
        for( ; t != null && t != limit; ) {
            Tag next = t.getParent();
            try {
                t.release();
            } catch (Exception e) {}
            t = next;
        }
    }

    // Escapes all but ASCII letters and digits as JavaScript unicode escapes,
    // for output inside a JavaScript string literal within an HTML attribute
    private static String jsEscape(String value) {
        // A null input gives null, not an empty string.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            }
        }
        return escaped.toString();
    }


}
