/*
 * Renders a cache statistics page for one server process or for all of them. It reads pid and
 * pollInterval, keeping pollInterval only when it is all digits; a kept value drives a meta
 * refresh and is carried in the reload script's URL. A CacheStatsBean is created in page scope and
 * initialized from the instance, class, request URI, pid and install root. If init returns a
 * negative value, the bean writes an error and processing stops. Otherwise the page prints the
 * cache limits, a process selector and a table of per-category totals and percentages with bar
 * graphs, and a Go button reloads the page for the chosen pid.
 */
package _jsps;

import com.sun.web.admin.beans.CacheStatsBean;

import java.beans.Beans;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class _cacheStats_jsp extends org.apache.jasper.runtime.HttpJspBase {

/**
 * Install root from a system property, set in jspInit and passed to the bean's init; null if the
 * property is unset.
 */
String sRoot;

public void
jspInit() {
  ServletConfig    sc = getServletConfig();   
  ServletContext context= sc.getServletContext();
  sRoot = System.getProperty("com.sun.web.installRoot");
}

  public _cacheStats_jsp( ) {
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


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
      // The false argument requests no session, so this page keeps no per-user state and its bean
      // lives only in page scope.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", false, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<HTML>\n");
      String pid = request.getParameter("pid");		
      out.write("\n");
      String pollInterval = request.getParameter("pollInterval");		
      // matches tests the whole string, so "30" is kept, while "30;url=x" or an empty string
      // become null; in those cases both the refresh tag and the script addition are left out.
      if (pollInterval != null && !pollInterval.matches("\\d+")) pollInterval = null;
      out.write("\n"); if (pollInterval != null) {
      out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
      out.print(htmlEncode(pollInterval));
      out.write("\">\n");
      } 
      out.write("\n");
      out.write("<HEAD>\n");
      out.write("<TITLE>Cache Statistics</TITLE>\n</HEAD>\n\n");
      out.write("<SCRIPT LANGUAGE=\"JavaScript\">\n\n");
      // The script drops any existing query string from the current URL and appends the chosen
      // pid; for example, stats?pid=1&x=2 with 7 chosen becomes stats?pid=7.
      out.write("function getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n");
      out.write("\tvar loc = \"\";\n");
      out.write("\tvar oldhref = location.href;\n");
      out.write("\tvar qindex = oldhref.indexOf(\"?\");\n");
      out.write("\tif ( qindex == -1 ) {\n");
      out.write("\t\tloc = oldhref + \"?pid=\" + pid;\n");
      out.write("\t}\n");
      out.write("\telse {\n");
      out.write("\t\tvar newres = oldhref.substring(0, qindex);\n");
      out.write("\t\tloc = newres + \"?pid=\" + pid;\n");
      out.write("\t}\n");
 // The poll interval is appended only when a valid one was given, so the reloaded page keeps
 // refreshing at the same rate.
 if (pollInterval != null) { 
      out.write("\n");
      out.write("        loc += \"&pollInterval=");
      out.print(java.net.URLEncoder.encode(pollInterval, "UTF-8"));
      out.write("\";\n");
 } 
      out.write("\n");
      // location.replace swaps the current history entry rather than adding one, so Back does not
      // step through each pid selection.
      out.write("\tlocation.replace(loc);\n}\n\n");
      out.write("</SCRIPT>\n\n");
      out.write("\n\n\n\n\n");
  	CacheStatsBean cacheStatsBean = null;
	// Page scope means the lookup finds nothing on a fresh request, so a new bean is created each
	// time and dropped when the page context is released.
	synchronized (pageContext) {
		cacheStatsBean = (CacheStatsBean) pageContext.getAttribute("cacheStatsBean", PageContext.PAGE_SCOPE);
    		if (cacheStatsBean == null) {
			try {
		        	cacheStatsBean = (CacheStatsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.CacheStatsBean");
		    	}
	     		catch (ClassNotFoundException exc) {
	        		throw new InstantiationException(exc.getMessage());
	    		}
	     		catch (Exception exc) {
	        		throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.CacheStatsBean", exc);
	    		}
			pageContext.setAttribute("cacheStatsBean", cacheStatsBean, PageContext.PAGE_SCOPE);
    		}
	}
      out.write("\n");
 
    // A missing pid defaults to "All", which also enables the process-count row. From here on pid
    // is non-null, so the equals calls below cannot throw.
    if (pid == null)
      pid ="All";
      	
      out.write("\n");
 String sinstance = request.getParameter("INSTANCE_NAME");		
 String classname = request.getParameter("CLASS_NAME");		
 // init is given the response's own writer. A negative result means the statistics could not be
 // read; returnError writes the message with a link to monitorStats.html. The return still runs
 // the finally block, so the page context is released.
 if (cacheStatsBean.init(sinstance, classname, request.getRequestURI(), 
			pid,sRoot, response.getWriter()) < 0)  {
	cacheStatsBean.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.", "monitorStats.html", response.getWriter());
	return;
 }	

      out.write("\n\n");
	// These getters are read only after init has succeeded, once per request.
	String allPids[] = cacheStatsBean.getAllPids();	
      out.write("\n");
	int maxAge = cacheStatsBean.getMaxAge();	
      out.write("\n");
	int maxHeapCacheSize = cacheStatsBean.getMaxHeapCacheSize();	
      out.write("\n");
	int maxMmapCacheSize = cacheStatsBean.getMaxMmapCacheSize();	
      out.write("\n");
	int numberOfPids = cacheStatsBean.getNumberOfPids();	
      out.write("\n");
 // The three category arrays are parallel and share index i; the loop below is bounded by
 // categoryNameList's length alone.
 String categoryNameList[] = cacheStatsBean.getCategoryNameList(); 
      out.write("\n");
 int categoryValueList[] = cacheStatsBean.getCategoryValueList(); 
      out.write("\n");
 String categoryPercentageList[] = cacheStatsBean.getCategoryPercentageList(); 
      out.write("\n\n");
      out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
      out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
      out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
      out.write("  <TR>\n");
      out.write("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Cache Statistics For Process Id ");
      out.print(htmlEncode(pid));
      out.write("</B></FONT></TD>\n");
      out.write("  </TR>\n</TABLE>\n<P>\n\n<form name=cachestat>\n");
      out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
      out.write("<B> Select Process Id </B><SELECT NAME=\"pid\" TITLE=\"Select Process ID\">\n");
      // An option is marked SELECTED when it equals the current pid; the default "All" is
      // preselected only if allPids contains that exact string.
      for (int i=0; i<allPids.length; i++) {
      out.write("\n<option value=\"");
      out.print(allPids[i]);
      out.write("\" ");
      out.print( (pid.equals(allPids[i])) ? "SELECTED": "" );
      out.write("> ");
      out.print(allPids[i]);
      out.write("\n");
      }
      out.write("\n</SELECT>\n");
      out.write("<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Go\" TITLE=\"Go\" ONKEYPRESS=\"getStats(document.cachestat.pid)\" ONCLICK=\"getStats(document.cachestat.pid)\">\n");
      out.write("</FONT>\n");
      out.write("\n<TABLE>\n");
      out.write("\t<TR><TD>Maximum Cache Age (seconds):</TD><TD>");
      out.print(maxAge);
      out.write("</TD></TR>\n");
      out.write("\t<TR><TD>Maximum Heap Cache Size:</TD><TD>");
      out.print(maxHeapCacheSize);
      out.write("</TD></TR>\n");
      out.write("\t<TR><TD>Maximum Memory Cache Map Size:</TD><TD>");
      out.print(maxMmapCacheSize);
      out.write("</TD></TR>\n");
	// The number of processes is meaningful only for the aggregated view, so it is shown only when
	// pid is "All".
	if (pid.equals("All")) {
      out.write("\n\t");
		out.write("<TR><TD>Number Of Processes:</TD><TD>");
		out.print(numberOfPids);
		out.write("</TD></TR>\n");
		}
      out.write("\n</TABLE>\n");
      out.write("<P>\n");
      out.write("<center>\n<TABLE border=4 width=100%>\n");
      out.write("<TR>");
      out.write("<TH align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Category</B></FONT></TH>\n");
      out.write("<TH align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Percent</B></FONT></TH>\n");
      out.write("<TH align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Total</B></FONT></TH>\n");
      out.write("<TH align=center scope=\"col\"><FONT\n");
      out.write("FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Bar Graph</B></FONT></TH>\n");
      out.write("</TR>\n");

	for (int i=0; i<categoryNameList.length; i++) { 

      out.write("\n");
      out.write("<TR><TD width=20% align=left scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
      out.print(categoryNameList[i]);
      out.write("</FONT></TD>\n");
      out.write("<TD width=5% align=\"left\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
      out.print(categoryPercentageList[i]);
      out.write("</FONT></TD>\n");
      out.write("<TD width=5% align=center><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
      out.print(categoryValueList[i]);
      out.write("</FONT></TD>\n");
      // The same percentage string is used as the hr's width, so each bar's length follows the
      // value in the Percent column.
      out.write("<TD width=70%><hr noshade align=left size=4 width=");
      out.print(categoryPercentageList[i]);
      out.write("></TD>\n");
      out.write("</TR>\n");
	}
      out.write("\n");
      out.write("</TABLE>\n");
      out.write("</center>\n");
      out.write("</form>\n");
      out.write("</html>\n");
    } catch (Throwable e) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(e);
      else throw new ServletException(e);
    } finally {
      _jspx_releaseTags(null, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Escapes the five HTML special characters; here it is applied to pid and pollInterval before
   * they are written into the page. A null input gives null.
   */
  private static String htmlEncode(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Releases tags from outerTag up through its parents until it reaches dropTag or null, ignoring
   * exceptions from release; the call in finally passes null, so nothing is walked.
   */
  private static void _jspx_releaseTags(Tag outerTag, Tag dropTag) {
    while (outerTag != dropTag && outerTag != null) {
      Tag tmpTag = outerTag;
      outerTag = outerTag.getParent();
      try {tmpTag.release();} catch (Exception e) {}
    }
  }
}
