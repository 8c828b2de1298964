/*
 * Renders keep-alive statistics for one server process or for all processes. The request supplies
 * pid, pollInterval, INSTANCE_NAME and CLASS_NAME. pollInterval is kept only if it is all digits,
 * and it then drives both a meta refresh and the script that reloads the page for another pid. A
 * page-scoped KAStatsBean is initialised with instance, request URI, pid, install root and the
 * response writer; a negative result writes an error and ends the request. Otherwise the page
 * shows a process selector, keep-alive limits and a category table with percentage, total and a
 * bar sized from the percentage.
 */
package _jsps;

import com.sun.web.admin.beans.KAStatsBean;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Generated JSP servlet: jspInit runs once for the servlet and _jspService once per request.
 */
public class _keepAliveStats_jsp extends HttpJspBase
{

/**
 * Install root read from a system property in jspInit and shared by every request. If it is null,
 * isUnderRoot resolves against the working directory.
 */
String sRoot;

public void jspInit()
{
    ServletConfig servletConfig= getServletConfig();
    ServletContext servletContext= servletConfig.getServletContext();
    sRoot = System.getProperty( "com.sun.web.installRoot" );
}

/**
 * Static flag shared by all instances; it turns true after the first request runs _jspx_init.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException
{
}

    /**
     * No session is requested and the bean lives only in page scope, so sRoot is the only state
     * carried between requests.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;


        Tag _jspx_th_jsp_useBean_0 = null;

        try {
            // Checked before and inside the lock, so _jspx_init runs once even if first requests
            // arrive together.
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
            // The false argument gives this page no session; output is buffered in 8192 bytes with
            // auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", false, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("<HTML>\n");

	// Read here but defaulted to All only after the bean is set up; every use of pid below comes
	// after that default.
	String pid = request.getParameter("pid");

            out.write('\n');

	String pollInterval = request.getParameter("pollInterval");
	// Only a run of digits is kept: 30 stays, while 30;url=x or -5 becomes null. A null value
	// drops both the refresh tag and the script parameter.
	if (pollInterval != null && !pollInterval.matches("\\d+")) pollInterval = null;

            out.write('\n');
  if( pollInterval != null ) { 
            out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
            // Already digits only, so escaping leaves it unchanged; a refresh with just a number
            // reloads the same URL after that many seconds.
            out.print(escapeHtml(pollInterval));
            out.write("\">\n");
 } 
            out.write("\n<HEAD>\n<TITLE>Keep-Alive Statistics</TITLE>\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");
 // The reload URL is the path before the query string plus pid. pollInterval is appended only when
 // it passed the check, and other query parameters are not carried over.
 if( pollInterval != null ) { 
            out.write("\n        loc += \"&pollInterval=");
            out.print(escapeHtml(pollInterval));
            out.write("\";\n");
 } 
            out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");
            com.sun.web.admin.beans.KAStatsBean kaStats = null;
            
            if (true)
            {
            out.write("\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');

            //  jsp:useBean
            boolean createdBean311 = false;
            java.lang.Object bean311 = null;
            kaStats = null;
            
            // Locked on the page context and looked up in page scope. Each request gets its own
            // page context, so a new bean is normally created per request.
            synchronized (pageContext) {
                
                kaStats  = (com.sun.web.admin.beans.KAStatsBean)pageContext.getAttribute("kaStatsBean", javax.servlet.jsp.PageContext.PAGE_SCOPE);
                if (kaStats  == null){
                    createdBean311 = true;
                    try {
                        kaStats  = (com.sun.web.admin.beans.KAStatsBean) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.KAStatsBean");
                    }
		    catch (ClassNotFoundException exc) {
			// A missing class becomes an InstantiationException and other failures a
			// ServletException; both reach the outer catch.
			throw new InstantiationException(exc.getMessage());
		    } 
		    catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.KAStatsBean", exc);
		    }
                    pageContext.setAttribute("kaStatsBean", kaStats , javax.servlet.jsp.PageContext.PAGE_SCOPE);
                }
            } 

            }
            
            if (true)
            {
            out.write('\n');

	String instanceName = request.getParameter("INSTANCE_NAME");
	// Rejected before the name reaches the bean; isUnderRoot compares canonical paths, so ..
	// segments cannot leave the root.
	if (!isUnderRoot(sRoot, instanceName)) {
	    throw new ServletException("Invalid instance name");
	}

            out.write('\n');

	String className = request.getParameter("CLASS_NAME");

            out.write('\n');
  if (pid == null) pid = "All"; 
            out.write('\n');

	// init receives response.getWriter() rather than out, so writes to it bypass out's buffer. A
	// negative return means no statistics. The error text goes to the same writer, and the return
	// leaves the finally block to release the page context.
	if ( kaStats.init(  instanceName,
			    request.getRequestURI(), 
			    pid, 
			    sRoot, 
			    response.getWriter()
			    ) < 0 ) {
	    kaStats.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.",
				"monitorStats.html",
				response.getWriter());
	    return;
	}

            out.write("\n\n");

    // get the process id list
    String[] allPids = kaStats.getAllPids();

            out.write('\n');

    // get various keep alive counters
    int maxKeepAliveSockets = kaStats.getMaxKeepAliveSockets();

            out.write('\n');

    int keepAliveTimeout = kaStats.getKeepAliveTimeout();

            out.write('\n');

    // Shown only in the All view further down.
    int numberOfPids = kaStats.getNumberOfPids();

            out.write('\n');

    // get the category Names
    String[] categoryNameList = kaStats.getCategoryNameList();

            out.write('\n');

    // get the category Data
    int[] categoryValueList = kaStats.getCategoryValueList();

            out.write('\n');

    // get percentages
    String[] categoryPercentageList = kaStats.getCategoryPercentageList();

            out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Keep-Alive Statistics For Process ");
            out.print( escapeHtml(pid));
            out.write("</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=vstat>\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<B> Select Process Id </B><SELECT NAME=\"pid\" TITLE=\"Select Process ID\">\n");
 // Each pid becomes an option, and the one equal to the current pid is marked SELECTED. pid cannot
 // be null here because of the All default set earlier.
 for ( int i = 0 ; i < allPids.length ; i++ ) { 
            out.write("\n<option value=\"");
            out.print( allPids[i] );
            out.write("\" ");
            out.print( pid.equals(allPids[i]) ? "SELECTED" : "" );
            out.write("> ");
            out.print( allPids[i] );
            out.write('\n');
 } 
            out.write("\n</SELECT>\n<INPUT TYPE=BUTTON NAME=GO_BUTTON TITLE=\"Go\" VALUE=\"Go\" ONKEYPRESS=\"getStats(document.vstat.pid)\" ONCLICK=\"getStats(document.vstat.pid)\">\n</FONT>\n\n<TABLE>\n\t<TR><TD>Maximum Keep-Alive Connections:</TD><TD>");
            out.print( maxKeepAliveSockets);
            out.write("</TD></TR>\n\t<TR><TD>Keep-Alive Timeout:</TD><TD>");
            out.print( keepAliveTimeout);
            out.write("</TD></TR>\n");
 // The process count row appears only when viewing All.
 if ( pid.equals("All") ) { 
            out.write("\n\t<TR><TD>Number Of Processes:</TD><TD>");
            out.print( numberOfPids );
            out.write("</TD></TR>\n");
 } 
            out.write("\n</TABLE>\n<P>\n<center>\n<TABLE border=4 width=100%>\n<TR><Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Category</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Percent</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Total</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT\nFACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Bar Graph</B></FONT></Th>\n</TR>\n");
 // The loop is bounded by the name list, so the percentage and value arrays need at least as many
 // entries. The same percentage string is printed as text and as the hr width that draws the bar.
 for ( int i = 0 ; i < categoryNameList.length ; i++) {
				 
            out.write("\n<TR><TD width=20% align=left scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
            out.print( categoryNameList[i]);
            out.write("</FONT></TD>\n<TD width=5% align=\"left\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
            out.print( categoryPercentageList[i]);
            out.write("</FONT></TD>\n<TD width=5% align=center><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
            out.print( categoryValueList[i]);
            out.write("</FONT></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
            out.print( categoryPercentageList[i] );
            out.write(">");
            out.write("</TD>\n</TR>\n");
 } 
            out.write("\n</TABLE>\n</center>\n</form>\n</html>\n");
            }
        } catch (Throwable t) {
            // Unsent buffered output is dropped before error handling; anything already flushed
            // stays sent.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // Runs on every path, including the early return after a failed init.
            _jspx_releaseTags(_jspx_th_jsp_useBean_0, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Checks that the instance name resolves to a location inside the install root
    private static boolean isUnderRoot(String root, String name) throws IOException {
        if (name == null) {
            return true;
        }
        // A null root becomes the working directory. Both paths are canonical, so . and ..
        // segments and symbolic links are resolved first.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        File dir = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling like /srv/ws2 from matching root /srv/ws, while
        // /srv/ws/inst1 matches; equality still admits the root itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return dir.equals(base) || dir.getPath().startsWith(prefix);
    }

    // Escapes request-supplied text before it is written into the page
    private static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Five characters that could end a tag, attribute or quoted string become entities,
            // for example " becomes &quot;; all others are copied as they are.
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
     * Releases t and each ancestor up to, not including, parent. A release that throws is ignored
     * so the walk continues.
     */
    private static void _jspx_releaseTags(Tag t, Tag parent) {
        while (t != parent && t != null) {
            Tag t2 = t;
            t = t.getParent();
            try { t2.release(); } catch (Exception e) { ; }
        }
    }
}
