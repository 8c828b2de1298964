/*
 * Builds a statistics page for one virtual server, or for all of them, with an optional
 * auto-refresh. The vsname and pollInterval parameters set the page title, the refresh meta tag
 * and the script that reloads the page for another server. A page-scoped VSStatsBean is
 * initialised with the instance, class, request URI, server name and install root; a negative
 * result ends the page after the bean writes an error. Otherwise the bean's totals and its
 * parallel lists of category names, counts and percentages fill a summary table and a bar chart.
 */
package _jsps;

import com.sun.web.admin.beans.VSStatsBean;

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

public class _virtualServerStats_jsp extends HttpJspBase {
      /**
       * Set once in jspInit from the com.sun.web.installRoot system property and passed to the
       * stats bean's init on each request.
       */
      String sRoot;


  public void jspInit() {
      getServletConfig().getServletContext();
      sRoot = System.getProperty("com.sun.web.installRoot");
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Tag t = null;


    try {
      // Double-checked guard so _jspx_init runs once; the static flag is read without the lock and
      // set only inside it.
      if (_jspx_inited == false) {
          synchronized (this) {
              if (_jspx_inited == false) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Unlike the vars page this asks for no session; output is buffered in 8192 bytes with
      // autoflush.
      pageContext = factory.getPageContext(this, request, response, "", false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      out = pageContext.getOut();

        out.write("<HTML>\n");
                     String vsName = request.getParameter("vsname");
        out.write("\n");
                                String pollInterval = request.getParameter("pollInterval");
                                // Only an all-digit value is kept: "30" is used, while "30;url=x"
                                // or "" becomes null and no refresh is emitted.
                                if (pollInterval != null && !pollInterval.matches("\\d+")) pollInterval = null;
        out.write("\n");
        // The refresh meta tag goes out before HEAD, so the browser reloads the same URL every
        // pollInterval seconds.
        if ( pollInterval != null ) {
        
        out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
        out.print(htmlEscape(pollInterval));
        out.write("\">\n");
        }
        
        // The generated getStats drops any existing query string and rebuilds it with the chosen
        // vsname, e.g. stats.jsp?vsname=a becomes stats.jsp?vsname=b.
        out.write("\n<HEAD>\n<TITLE>Virtual Server Statistics</TITLE>\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var vsname = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?vsname=\" + vsname;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?vsname=\" + vsname;\n\t}\n");
        // Appending pollInterval keeps the refresh period when the user switches server; without
        // it the reloaded page would stop refreshing.
        if (pollInterval != null){
        out.write("\n        loc += \"&pollInterval=");
        out.print(htmlEscape(pollInterval));
        out.write("\";\n");
        }
        out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        VSStatsBean vsStatsBean = null;
        // Page scope means a new bean is created for every request; the lookup only finds one when
        // something earlier in the same page stored it.
        synchronized(pageContext){
          vsStatsBean = (VSStatsBean) pageContext.getAttribute("vsStatsBean", PageContext.PAGE_SCOPE);
          if (vsStatsBean == null){
            try {
                vsStatsBean = (VSStatsBean)Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSStatsBean");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSStatsBean", exc);
            }
            pageContext.setAttribute("vsStatsBean", vsStatsBean, PageContext.PAGE_SCOPE);
          }
        }
        out.write("\n");
        
        // A missing vsname selects the combined view, which also turns on the server-count row
        // below.
        if (vsName == null){
        vsName = "All";
        }
        out.write("\n");
        
        String instanceName = request.getParameter("INSTANCE_NAME");
        out.write("\n");
        String className = request.getParameter("CLASS_NAME");
        out.write("\n");
        String pathName = request.getRequestURI(); 
        out.write("\n");
        // The raw response writer is passed so the bean can report directly; a negative result
        // writes an error pointing to monitorStats.html and ends the page, with the finally block
        // still releasing the page context.
        if (vsStatsBean.init(instanceName,className,pathName,vsName,sRoot, response.getWriter()) < 0 ) {
          vsStatsBean.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.","monitorStats.html", response.getWriter());
          return;
        }
        out.write("\n\n");
        
        String[] vsArray = vsStatsBean.getAllVS();
        out.write("\n");
        int totalRequests = vsStatsBean.getTotalRequests();
        out.write("\n");
        long bytesReceived = vsStatsBean.getBytesReceived();
        out.write("\n");
        long bytesSent = vsStatsBean.getBytesSent();
        out.write("\n");
        int numVS = vsStatsBean.getNumberOfVS();
        out.write("\n");
        String[] statsName = vsStatsBean.getCategoryNameList();
        out.write("\n");
        int[] statsValue = vsStatsBean.getCategoryValueList();
        out.write("\n");
        String[] statsPercent = vsStatsBean.getCategoryPercentageList();
        
        out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Statistics For Virtual Server ");
        out.print(htmlEscape(vsName));
        out.write("</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=vstat>\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<B> Select Virtual Server </B><SELECT NAME=\"vsname\" TITLE=\"Select Virtual Server\">\n");
        for(int i=0; i < vsArray.length; i++) {
        
        out.write("\n<option value=\"");
        out.print(vsArray[i]);
        out.write("\" ");
        // The option is marked SELECTED only when its name equals vsName exactly, so the default
        // "All" matches only an entry with that exact name.
        out.print(vsName.equals(vsArray[i])?"SELECTED" : "");
        out.write("> ");
        out.print(vsArray[i]);
        out.write("\n");
        } 
        out.write("\n</SELECT>\n<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Go\" TITLE=\"Go\" ONKEYPRESS=\"getStats(document.vstat.vsname)\" ONCLICK=\"getStats(document.vstat.vsname)\">\n</FONT>\n\n<TABLE>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">Total Number Of Requests:</FONT></TD><TD>");
        out.print(totalRequests);
        out.write("</TD></TR>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">Number Of Bytes Received:</FONT></TD><TD>");
        out.print(bytesReceived);
        out.write("</TD></TR>\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">Number Of Bytes Sent:</FONT></TD><TD>");
        out.print(bytesSent);
        out.write("</TD></TR>\n");
        // The count of virtual servers is shown only for the combined "All" view.
        if ( vsName.equals("All") ) {
        
        out.write("\n\t<TR><TD><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> Number Of Virtual Servers:</FONT></TD><TD>");
        out.print(numVS);
        out.write("</TD></TR>\n");
        }
        
        out.write("\n</TABLE>\n<P>\n<center>\n<TABLE border=4 width=100%>\n<TR><TH align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Category</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Percent</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Total</B></FONT></Th>\n<Th align=center scope=\"col\"><FONT\nFACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><B>Bar Graph</B></FONT></Th>\n</TR>\n");
        // statsName drives the loop, and statsPercent and statsValue are read at the same index,
        // so the bean's three lists are expected to be the same length and in the same order.
        for ( int i=0; i<statsName.length; i++) {
        
        out.write("\n<TR><TD width=20% align=left scope=\"row\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(statsName[i]);
        out.write("</FONT></TD>\n<TD width=5% align=\"left\"><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(statsPercent[i]);
        out.write("</FONT></TD>\n<TD width=5% align=center><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
        out.print(statsValue[i]);
        out.write("</FONT></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
        // The same percentage string is both the cell text and the hr width, so each bar's length
        // follows that category's share of the total.
        out.print(statsPercent[i]);
        out.write("></TD>\n</TR>\n");
        }
         
        out.write("\n</TABLE>\n</center>\n</form>\n</html>\n");
    } catch (Throwable e) {
      // Unflushed output is dropped so the error page does not follow a partly written table.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(e);
       else throw new ServletException(e);
    } finally {
       _jspx_releaseTags(t, null);
       if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  // Escapes characters that are special in HTML so request values are shown as plain text
  private static String htmlEscape(String s) {
      // Null in gives null out, which JspWriter.print renders as the text "null"; pollInterval and
      // vsName are never null where this is called.
      if (s == null) return null;
      // Sized to the input length as a starting capacity; it grows as entities expand, e.g. x&'y
      // becomes x&amp;&#39;y.
      StringBuffer buf = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          switch (c) {
              case '<': buf.append("&lt;"); break;
              case '>': buf.append("&gt;"); break;
              case '&': buf.append("&amp;"); break;
              case '"': buf.append("&quot;"); break;
              case '\'': buf.append("&#39;"); break;
              default: buf.append(c);
          }
      }
      return buf.toString();
  }

  /**
   * Releases tags from t up its parent chain, stopping at limit or null; exceptions from release
   * are ignored so the walk continues. _jspService passes null, so the loop does not run.
   */
  private static void _jspx_releaseTags(Tag t, Tag limit) {
      Tag tmp = t;
      Tag tmpNext;
      while (tmp != limit && tmp != null) {
          tmpNext = tmp.getParent();
          try {
              tmp.release();
          } catch (Exception ex) {}
          tmp = tmpNext;
      }
  }
}
