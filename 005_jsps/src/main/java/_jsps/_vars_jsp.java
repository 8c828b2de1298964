/*
 * Builds an HTML page that shows one cluster member's variables as editable rows. Each request
 * gets a ClusterInfoBean and a VarInfoBean from request scope, creating them if they are absent.
 * The cluster bean is initialised from the install root, host, port and INSTANCE_NAME. The member
 * is then taken from the slaveId parameter, or is the first id the cluster bean lists. The var
 * bean is initialised for that member, and each of its key/value pairs becomes one row, followed
 * by an empty add row and the shared footer include. A negative result or exception from
 * cluster.init ends the page after returnError has written its message.
 */
package _jsps;

import com.sun.web.admin.beans.ClusterInfoBean;
import com.sun.web.admin.beans.VarInfoBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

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

/**
 * Renders the variable table for one cluster member and posts edits to varsservlet. The
 * per-request values are kept in locals of _jspService, so concurrent requests do not share them.
 */
public class _vars_jsp extends HttpJspBase {
      /**
       * Set once in jspInit from the com.sun.web.installRoot system property and passed to both
       * bean init calls on every request.
       */
      String sRoot;
            String slaveId;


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
      // Requests a session, an 8192-byte buffer and autoflush; out below writes through this
      // buffer.
      pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

        out.write("<html>\n<head><title>Vars Table</title>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nvar whitespace = \" \\t\\n\\r\";\nvar invalidChar = \"0123456789$%@!#^&*()+-\\~`\";\n\nfunction changeVar(select)\n{\n  var type = select.options[select.selectedIndex].value;\n  var loc=\"\";\n  loc = \"vars.jsp?slaveId=\" + type;\n  location = loc;\n}\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\nfunction isInvalidChar(s)\n{\n  if (invalidChar.indexOf(s) != -1)\n    return true;\n}\n\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\n</SCRIPT>\n\n</head>\n");
        out.write("\n\n");
        out.write("\n\n\n");
        out.write("\n");
        out.write("\n");
        ClusterInfoBean cluster = null;
        // Looks the bean up in request scope first so any other code handling the same request
        // under the name "cluster" shares one instance; only when absent is a new one made and
        // stored.
        synchronized(request){
          cluster = (ClusterInfoBean) pageContext.getAttribute("cluster", PageContext.REQUEST_SCOPE);
          if (cluster == null){
            try {
                cluster = (ClusterInfoBean)Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ClusterInfoBean");
            }
            catch (ClassNotFoundException exc) {
                // A missing class becomes an InstantiationException, which, like any other failure
                // in this try, reaches the Throwable handler at the end and goes to
                // handlePageException.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ClusterInfoBean", exc);
            }
            pageContext.setAttribute("cluster", cluster, PageContext.REQUEST_SCOPE);
          }
        }
        out.write("\n");
        VarInfoBean varBean = null;
        // Same lookup-or-create step as for the cluster bean, under the request-scope name
        // "varBean".
        synchronized(request){
          varBean = (VarInfoBean) pageContext.getAttribute("varBean", PageContext.REQUEST_SCOPE);
          if (varBean == null){
            try {
                varBean = (VarInfoBean)Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VarInfoBean");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VarInfoBean", exc);
            }
            pageContext.setAttribute("varBean", varBean, PageContext.REQUEST_SCOPE);
          }
        }
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n");
        
        // The raw response writer is handed to the beans' init and returnError calls so they can
        // write straight to the response, apart from the buffered out.
        PrintWriter debugout = response.getWriter();
     
        out.write("\n");
        
          // extract user input from the request
          String sInst = request.getParameter("INSTANCE_NAME");
    
          // Both a negative return and any exception from cluster.init produce the same error
          // output; the return still runs the finally block, so the page context is released.
          try {
            // initialize the cluster bean
            if (cluster.init(sRoot, request.getServerName(), request.getServerPort(), sInst, debugout) < 0) {
                cluster.returnError("Cluster Database Empty","../bin/cladd60", debugout);
                return;
            }
          } catch (Exception e){
            cluster.returnError("Cluster Database Empty","../bin/cladd60", debugout);
            return;
          }
          String[] slaves = cluster.getSlaveIds();
          String slaveId;
         
          if ( request.getParameter("slaveId") != null ){
          slaveId = request.getParameter("slaveId") ;
          } else {
            // With no slaveId parameter the first listed member is shown; an empty slaves array
            // throws here and the error goes to the outer Throwable handler.
            slaveId = slaves[0];
          }
          // initialize the var bean 
          varBean.init(sRoot, request.getServerName(), request.getServerPort(), slaveId, sInst); 
          // Rows below pair varArrKeys[i] with varArr.get(varArrKeys[i]), so getKeys is expected
          // to give at least varArr.size() keys, each present in the table.
          Hashtable varArr = varBean.getVars();
          String[] varArrKeys = varBean.getKeys(); 
    
        // The generated script checks only the last varname field, the add row. With 3 existing
        // variables there are 4 varname inputs, the collection's length is 4, and index 3 is
        // checked. With a single input, length is undefined and its value is used directly.
        out.write("\n \n<SCRIPT LANGUAGE=\"JavaScript\">\nfunction submitRequest()\n{\n  var varname =  document.varadd.varname;\n  var nameToBeChecked;\n  if (varname.length > 0 ) \n   nameToBeChecked = varname[varname.length - 1].value;\n  else\n   nameToBeChecked = varname.value;\n");
        // Only when the table is empty is a name required, because the add row is then the form's
        // only content; otherwise a blank add row passes and just the existing rows are posted.
        if ( varArr.size() <= 0 ){
        out.write("\n   if (isWhitespace(varname.value) || isEmpty(varname.value))\n   {\n\t    alert(\"Missing variable name.\");\n        return false;\n   }\n");
        }
        out.write("\n  if (isWhitespace(nameToBeChecked) || isEmpty(nameToBeChecked))\n      return true;\n\n  if ( isInvalidChar(nameToBeChecked.charAt(0)))\n  {\n     alert(\"Invalid value of name.\");\n     return false;\n  }\n  return true;\n}\n</SCRIPT>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n\n\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Vars Table for ");
        out.print(cluster.getServerName(slaveId));
        out.write(" </B></FONT></TD>\n</TR>\n<TD>\n\n</TD>\n\n</TABLE>\n<P>\n<FORM name=\"varform\">\n   <B>Variables for  </B>\n   <SELECT NAME=\"varSelect\" TITLE=\"Select the server you wish to change variables for\">\n    ");
        for ( int i=0; i < slaves.length; i++){
          // The chosen id is trimmed before comparison, so a slaveId of " s1 " still marks s1 as
          // SELECTED; ids in slaves are compared untrimmed.
          if ( !slaveId.trim().equals(slaves[i])){
        
        out.write("\n        <OPTION VALUE=\"");
        out.print(slaves[i]);
        out.write("\" > ");
        out.print(cluster.getServerName(slaves[i]));
        out.write("\n    ");
        }
         else {
        out.write("\n        <OPTION VALUE=\"");
        out.print(slaves[i]);
        out.write("\" SELECTED > ");
        out.print(cluster.getServerName(slaves[i]));
        out.write("\n \n     ");
        }
        }
        out.write("\n      </SELECT>\n      <input type=\"Button\" name=\"go_button\" value=\"Go\" Title=\"Go\" onClick=\"changeVar(document.varform.varSelect)\" onkeypress=\"changeVar(document.varform.varSelect)\">\n       \n   </FORM>\n\n<form name=varadd method=POST ACTION=\"varsservlet\" onSubmit='return submitRequest()'>\n<input TYPE=\"HIDDEN\" NAME=\"slaveId\" VALUE=\"");
        // slaveId can come from the request, so it is escaped before going into the attribute
        // value; the posted form carries it back to varsservlet.
        out.print(htmlEscape(slaveId));
        out.write("\">\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nOption\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nName\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\n Value \n</B></CENTER></font></tH>\n</tr>\n");
        // Each row posts an Option, a varname and a value with the same names as every other row,
        // so the servlet receives them as parallel lists in row order.
        for (int i=0; i < varArr.size(); i++){
          
        out.write("\n<tr scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select to edit or delete a variable\">\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> ");
        out.print( varArrKeys[i]);
        out.write("\n<input TYPE=\"hidden\" NAME=\"varname\" SIZE=\"17\" VALUE=\"");
        out.print( varArrKeys[i]);
        out.write("\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"value\" SIZE=\"17\" VALUE=\"");
        // The value is printed via toString, so a null entry for a listed key throws and ends the
        // page through the Throwable handler.
        out.print( varArr.get(varArrKeys[i]).toString());
        out.write("\" TITLE=\"Edit the variable value\">\n</FONT></td>\n</tr>\n");
        }
        out.write("\n<tr scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select 'Add' to add a variable\">\n<option value=\"add\" selected> Add\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"varname\" SIZE=\"17\" VALUE=\"\" TITLE=\"Enter the new variable name\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"value\" SIZE=\"17\" VALUE=\"\" TITLE=\"Enter the new variable value\">\n</FONT></td>\n</tr>\n</table>\n<br>\n");
        // The footer is included with token=vars and a flush, so everything written so far goes
        // out before the included output.
        JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=vars", out, true);  
        // When the request attribute javax.servlet.forward.seen equals "true" the page stops here,
        // without writing the closing form, body and html tags.
        if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
        out.write("\n</form>\n</body>\n</html>\n\n");
    } catch (Throwable e) {
      // Unflushed page output is dropped so the error page is not appended to a half-written
      // table.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(e);
       else throw new ServletException(e);
    } finally {
       _jspx_releaseTags(t, null);
       // Runs on normal return, early return and error alike, handing the page context back to the
       // factory.
       if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  // Escapes characters that are special in HTML so request values are shown as plain text
  private static String htmlEscape(String s) {
      // Null in gives null out, which JspWriter.print renders as the text "null".
      if (s == null) return null;
      // Sized to the input length as a starting capacity; it grows as entities expand, e.g. a<"b
      // becomes a&lt;&quot;b.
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
   * Releases tags from t up its parent chain, stopping at limit or null; an exception from one
   * release is ignored so the rest are still released. _jspService passes null for t, so nothing
   * is released there.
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
