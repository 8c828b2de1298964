/*
 * Renders an HTML page of connection statistics for one server process, or for all of them, chosen
 * by the "pid" request parameter. _jspService reads the request parameters and keeps
 * "pollInterval" only when it is all digits. It writes an optional auto-refresh tag and a getStats
 * script that reloads the page for the chosen process. It then finds or creates a
 * ConnectionStatsBean, initialises it with the install root that jspInit stored in sRoot, and
 * writes the bean's counters and process list. When the bean's init reports failure, the bean
 * writes an error page instead and the rest of the page is skipped.
 */
package _jsps;

import com.sun.web.admin.beans.ConnectionStatsBean;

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

public class _connectionStats_jsp extends HttpJspBase
{

	/**
	 * Install root read once in jspInit and passed to mBean.init on every request;
	 * System.getProperty gives null when the property is not set.
	 */
	String sRoot;

	public void jspInit()
	{
		getServletConfig().getServletContext();
		sRoot = System.getProperty("com.sun.web.installRoot");
	}

	/**
	 * Static flag that guards the one-time call to _jspx_init made at the start of _jspService.
	 */
	private static boolean _jspx_inited = false;
	public final void _jspx_init()
		throws JspException
	{
	}

	// Escapes request values before they are written into the page
	private static String escapeHtml(String s)
	{
		// A null input gives null, which JspWriter.print writes as the text "null".
		if (s == null) return null;
		// The input length is only the starting capacity; the buffer grows when a five- or
		// six-character entity replaces one character.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Both quote characters are escaped because the value also lands inside an attribute
			// and a JavaScript string. For example, 5"x becomes 5&quot;x.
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

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		JspFactory jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Tag tag = null;


		try {
			// The flag is checked before and again inside the lock, so only the first request pays
			// for synchronization.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			jspxFactory = JspFactory.getDefaultFactory();
			// The content type is set before the page context obtains its writer, so the
			// ISO-8859-1 charset applies to the page output.
			response.setContentType("text/html;charset=ISO-8859-1");
			// No error page URL, no session, an 8192-byte buffer and auto-flush on.
			pageContext = jspxFactory.getPageContext(this, request, response,
                                                     "", false, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			out = pageContext.getOut();

			out.write("<HTML>\n");
 // pid may still be null here; it is defaulted only after the bean lookup.
 String pid = request.getParameter("pid"); 
			out.write("\n");
 String pollInterval= request.getParameter("pollInterval"); 
 // The match must cover the whole string, so "30" is kept while "30s" or "" becomes null, and then
 // both the refresh tag and the script parameter are left out.
 if (pollInterval != null && !pollInterval.matches("\\d+")) pollInterval = null;
			out.write("\n");
 if (pollInterval != null) {
			out.write("\n");
			// A refresh with only a number reloads the current URL after that many seconds,
			// keeping the query string and so the same pid and interval.
			out.write("<meta http-equiv=\"Refresh\" Content=\"");
			out.print( escapeHtml(pollInterval) );
			out.write("\">\n");
} 
			out.write("\n<HEAD>\n<TITLE>Connection Statistics</TITLE>\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");
 if (pollInterval != null) { 
			// Written only when this request had a valid interval, so polling continues after the
			// user switches process.
			out.write("\n        loc += \"&pollInterval=");
			out.print( escapeHtml(pollInterval) );
			out.write("\";\n");
} 
			out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");
			out.write("\n\n");
			out.write("\n");
 String sinstance = request.getParameter("INSTANCE_NAME"); 
			out.write("\n");
 String classname = request.getParameter("CLASS_NAME"); 
			out.write("\n");
 String uri = request.getRequestURI(); 
			out.write("\n");
			out.write("\n");
			out.write("\n");

 	/* we will look up a bean object from 
           page scope. If the bean was not found create one.
 	*/
    ConnectionStatsBean mBean=null;
    boolean newBean=false;
       // Page-scope attributes live only in this request's page context, so the lookup finds a
       // bean only if one was stored earlier in the same request.
       synchronized(pageContext)
         {
           mBean=(ConnectionStatsBean)pageContext.getAttribute("conStatsBean", PageContext.PAGE_SCOPE);
           if (mBean == null) {
             newBean=true;
             try {
                 mBean = (ConnectionStatsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ConnectionStatsBean");
	         }
             catch (ClassNotFoundException exc) {
	            // Thrown inside the outer try, so it reaches the Throwable handler and
	            // handlePageException, keeping only the message of the original exception.
	            throw new InstantiationException(exc.getMessage());
             }
             catch (Exception exc) {
	            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ConnectionStatsBean", exc);
             }
             pageContext.setAttribute("conStatsBean", mBean, PageContext.PAGE_SCOPE);
		   }
         }

			out.write("\n");
 // With the "All" default, pid is non-null for the equals calls below, and the process-count row
 // is shown.
 if (pid == null ) { pid = "All";  }
			out.write("\n");
 // A negative result means the statistics could not be read; returnError writes through
 // response.getWriter() and the return skips the rest, though the finally block still releases the
 // page context.
 if ( mBean.init(sinstance, classname, pid, sRoot, uri, response.getWriter()) < 0 ) { 
        mBean.returnError("Could not get Statistics, " +
        "Server to be monitored is not running currently or Stats are disabled", 
           "monitorStats.html", response.getWriter());
	return;  } 
			out.write("\n\n");

	// These getters are called only after init succeeded, since they read what init loaded.
	String[] pids = mBean.getAllPids();
			out.write("\n");
 int total = mBean.getTotalConnections(); 
			out.write("\n");
 int maxQueued = mBean.getMaxQueued(); 
			out.write("\n");
 int peakQueued = mBean.getPeakQueued(); 
			out.write("\n");
 int countQueued = mBean.getCountQueued(); 
			out.write("\n");
 int numPids = mBean.getNumberOfPids(); 
			out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Connection Statistics For Process Id ");
			out.print( escapeHtml(pid) );
			out.write("</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=connectionstat>\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<B> Select Process Id </B><SELECT TITLE=\"Select Process ID\" NAME=\"pid\">\n");
	for (int i=0; i < pids.length; i++) {
			out.write("\n<option value=\"");
			out.print( pids[i] );
			out.write("\" ");
			// Marks as SELECTED the option whose value equals the requested pid, or the "All"
			// default.
			out.print( (pid.equals(pids[i])? "SELECTED" : "") );
			out.write("> ");
			out.print( pids[i] );
			out.write("\n");
   }
			out.write("\n</SELECT>\n<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Go\" TITLE=\"Go\" ONKEYPRESS=\"getStats(document.connectionstat.pid)\" ONCLICK=\"getStats(document.connectionstat.pid)\">\n</FONT>\n\n<TABLE>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Total Number Of Connections:</FONT> </TD><TD>");
			out.print( total );
			out.write(" </TD></TR>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Maximum Number Of Queued Connections:</FONT></TD><TD>");
			out.print( maxQueued );
			out.write(" </TD></TR>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Peak Number Of Queued Connections:</FONT></TD><TD>");
			out.print( peakQueued );
			out.write(" </TD></TR>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Current Number Of Queued Connections:</FONT></TD><TD>");
			out.print( countQueued );
			out.write(" </TD></TR>\n");
 // The process count is shown only for the combined "All" view.
 if (pid.equals("All")) { 
			out.write("\n\t<TR> <TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Number Of Processes:</FONT> </TD><TD>");
			out.print( numPids );
			out.write("</TD></TR>\n");
} 
			out.write("\n</TABLE>\n<P>\n</form>\n</html>\n");
		} catch (Throwable t) {
			// Buffered partial output is discarded so the error handling does not follow half a
			// page.
			if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                    return;
                }
                // Reached only when the failure happened before a page context existed.
                throw new ServletException(t);
		} finally {
			// tag stays null in this page, so the release loop does nothing; the page context is
			// handed back to the factory whenever one was obtained.
			_jspx_releaseTags(tag, null);
			if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Walks from tag up its parent chain until it reaches parent or null, releasing each tag and
	 * ignoring exceptions so one failing release does not stop the others.
	 */
	private static void _jspx_releaseTags(Tag tag, Tag parent)
	{
		while (tag != parent && tag != null) {
			Tag current = tag;
			tag = tag.getParent();
			try {
				current.release();
			} catch (Exception e) {}
		}
	}
}
