/*
 * Shows DNS cache statistics for one server process, or for all processes together. Each request
 * reads pid, pollInterval and INSTANCE_NAME, creates a DNSStatsBean in page scope, and calls init
 * on it before reading any of its counts or lists. A negative init result makes the bean write an
 * error, and the page stops there. Otherwise the page lists the process ids in a select, shows the
 * cache maximum, and writes one table row per category with its percentage, total and bar. A
 * numeric pollInterval adds a Refresh meta tag and is carried into the script that reloads the
 * page for another pid.
 */
package _jsps;

import com.sun.web.admin.beans.DNSStatsBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class _dnsStats_jsp extends HttpJspBase {


    /**
     * Install root read from a system property once in jspInit and passed to the bean's init on
     * every request.
     */
    String sRoot; 

    public void jspInit() {
	 getServletConfig().getServletContext();
	 sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Shared by every instance of the class and set once the empty _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
  	throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
	Tag _jspx_parent = null;


        try {
            // Double-checked so that only the first request ever takes the lock.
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
	    // Unlike the deploy form, this page asks for no session. The buffer is 8192 characters
	    // with autoflush on.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", false, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    out = pageContext.getOut();

          out.write("<HTML>\n");
          // A missing pid means the statistics cover all processes.
          String pid= request.getParameter ("pid");

          
          out.write("\n");
          String pollInterval = request.getParameter("pollInterval");
          // Only a string of digits is kept. "30" stays, while "30;url=x" and the empty string
          // become null, so every later use can write the value directly.
          if (pollInterval != null && !pollInterval.matches("\\d+")) pollInterval = null;
          
          out.write("\n");
          // The Refresh meta tag is emitted only when pollInterval is present. The value is
          // escaped and kept only when it is a number. The same value is added to the reload URL
          // below, so the chosen interval survives a change of process id.
          if(pollInterval != null) {
          
          out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
          out.print(escapeHtml(pollInterval));
          out.write("\">\n");

          }
          
          // getStats removes any existing query from the current address, adds the chosen pid, and
          // loads the result with location.replace, which overwrites the current history entry
          // instead of adding a new one.
          out.write("\n<HEAD>\n<TITLE>DNS Statistics</TITLE>\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");
          if(pollInterval != null) {
          
          // The interval is written inside a script string literal. The digits-only check above
          // keeps it a plain number.
          out.write("\n        loc += \"&pollInterval=");
          out.print(escapeHtml(pollInterval));
          out.write("\";\n");

          }
          
          out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");
          out.write("\n\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");

              DNSStatsBean dnsStatsBean =  null;

	      // Page-scope attributes belong only to this request's page context, so the lookup finds
	      // nothing on a fresh context. A new bean is then made with Beans.instantiate, using this
	      // class's class loader.
	      synchronized( pageContext) {
		dnsStatsBean = (DNSStatsBean ) pageContext.getAttribute( "dnsStatsBean",PageContext.PAGE_SCOPE);
		if( dnsStatsBean == null) { 
			try {
		  	dnsStatsBean = (DNSStatsBean) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.DNSStatsBean");
			} catch ( ClassNotFoundException cnfExp ) {
		  		// A checked InstantiationException thrown here is not caught by the next catch
		  		// clause. It reaches the outer catch Throwable and the page's error handling.
		  		throw new java.lang.InstantiationException(cnfExp.getMessage());
			} catch (Exception exp) {
		  		throw new ServletException (" Cannot create bean of class com.sun.web.admin.beans.DNSStatsBean", exp);
			}
			// Stored under "dnsStatsBean" so that later lookups in the same page context reuse
			// this bean.
			pageContext.setAttribute( "dnsStatsBean",dnsStatsBean,PageContext.PAGE_SCOPE); 
		}
		
	      } // synchronized
              
          out.write("\n");

              // No currentPid. Default to All
              String currentPid = "All";
              
              
	// currentPid is either "All" or the raw pid text, which is passed to the bean and compared
	// against each option.
	if( pid != null )
		 currentPid = pid;
	
          out.write("\n");
// The bean gets the response's own writer rather than the buffered JspWriter out.
PrintWriter responseWriter = response.getWriter();
          out.write("\n");

	String sinstance = request.getParameter("INSTANCE_NAME");
	
          out.write("\n");

	String classname = request.getParameter("CLASS_NAME");
	
          out.write("\n");
// init has to run before the getters below, which are only reached when it returns zero or more.
// On failure, returnError writes through a fresh getWriter call, and the return still passes
// through the finally block.
if( dnsStatsBean.init( sinstance,request.getRequestURI(), currentPid, sRoot, responseWriter) < 0)
	{
	        dnsStatsBean.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.", "monitorStats.html", response.getWriter());
		return;
	}

          out.write("\n\n");

        String allPids[] = dnsStatsBean.getAllPids();

        
          out.write("\n");

        int maxDNSCacheEntries = dnsStatsBean.getMaxDNSCacheEntries();

        
          out.write("\n");

	int numberOfPids = dnsStatsBean.getNumberOfPids( );
	
          out.write("\n");

        String categoryNameList[] = dnsStatsBean.getCategoryNameList();

        
          out.write("\n");

        // The loop below reads this list and the percentage list at each index of
        // categoryNameList, so each must be at least as long as the name list.
        int categoryValueList[] = dnsStatsBean.getCategoryValueList();

        
          out.write("\n");

        String categoryPercentageList[] = dnsStatsBean.getCategoryPercentageList();

        int i;
        
          out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>DNS Statistics For Process Id ");
          out.print(escapeHtml(currentPid));
          out.write("</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=dnsstat>\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<B> Select Process Id </B><SELECT NAME=\"pid\" TITLE=\"Select Process ID\" >\n");

for( i = 0 ; i < allPids.length ; i ++ ) {

          out.write("\n<option value=\"");
          out.print(allPids[i]);
          out.write("\" ");
          // With currentPid "All", an option is marked only if allPids itself contains "All".
          out.print( currentPid.equals(allPids[i]) ? "SELECTED" : "");
          out.write("> ");
          out.print(allPids[i]);
          out.write('\n');
 }
 
          out.write("\n</SELECT>\n<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Go\" TITLE=\"Go\" ONKEYPRESS=\"getStats(document.dnsstat.pid)\" ONCLICK=\"getStats(document.dnsstat.pid)\">\n</FONT>\n\n<TABLE>\n\t<TR><TD>Maximum DNS Cache Entries:</TD><TD>");
          out.print(maxDNSCacheEntries);
          out.write("</TD></TR>\n");
// The process count appears only in the all-process view.
if(currentPid.equals("All")) {
          out.write("\n\t<TR><TD>Number Of Processes:</TD><TD>");
          out.print(numberOfPids);
          out.write("</TD></TR>\n");
}
          out.write("\n</TABLE>\n<P>\n<center>\n<TABLE border=4 width=100%>\n<TR><TH align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Category</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Percent</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Total</B></FONT></Th>\n<Th align=center><FONT\nFACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Bar Graph</B></FONT></Th>\n</TR>\n");
for( i = 0 ; i < categoryNameList.length ; i++ ) {

          out.write("\n<TR><TD width=20% align=left scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
          out.print(categoryNameList[i]);
          out.write("</FONT></TD>\n<TD width=5% align=\"left\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
          out.print(categoryPercentageList[i]);
          out.write("</FONT></TD>\n<TD width=5% align=center><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
          out.print(categoryValueList[i]);
          out.write("</FONT></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
          // The same percentage text used in the cell above also sets the hr width, so its text
          // decides the bar length.
          out.print(categoryPercentageList[i]);
          out.write("></TD>\n</TR>\n");
}
          out.write("\n</TABLE>\n</center>\n</form>\n</html>\n");
        } catch (Throwable t) {
	    // Discards output that has not yet been flushed before passing the throwable to the page
	    // context, or wraps it when no context was created.
	    if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
            // No tag handler is ever set, so only the page context release does any work here.
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes text for use inside HTML markup and quoted attribute values
    private static String escapeHtml(String s) {
        // Returns null for null. Otherwise it replaces &, <, >, " and ' with entities and copies
        // every other character unchanged.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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
     * Releases each tag from t up to, but not including, stop, moving to the parent before each
     * release and ignoring release failures.
     */
    private static void _jspx_releaseTags(Tag t, Tag stop) {
	Tag tmp;
	while (t != stop && t != null) {
	    tmp = t;
	    t = t.getParent();
	    try {
                tmp.release();
	    } catch (Exception ex) {
                // ignore; release other tags
	    }
	}
    }
}
