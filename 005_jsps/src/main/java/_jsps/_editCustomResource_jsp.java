/*
 * Renders an edit form for one custom resource, named by the jndiname parameter, that posts to the
 * "javaconfig" action. A request-scoped JavaResources bean is initialised with the install root
 * and INSTANCE_NAME, then loaded for that resource. It supplies the resource's type, factory
 * class, enabled flag and property name and value arrays. On each request the property table is
 * rebuilt from the posted rows or the bean's stored values, and any add or delete named in
 * propertyaction is applied before rendering. The Add and Delete buttons resubmit the form to this
 * page, so unsaved edits survive each round trip.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.JavaResources;

import java.beans.Beans;
import java.io.IOException;
import java.util.Vector;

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

public class _editCustomResource_jsp extends HttpJspBase {
    String sRoot;
    public void
    jspInit() {
            getServletConfig().getServletContext();
            sRoot = System.getProperty("com.sun.web.installRoot");
    }

    private static boolean _jspx_inited = false;
    public final void _jspx_init()
        throws JspException
    {
    }

    // Escapes text for safe output in HTML content and quoted attribute values.
    private static String escapeHtml(String s) {
        // Null passes through unchanged, so JspWriter.print then writes the text "null".
        if (s == null) {
            return null;
        }
        // Initial capacity equals the input length; entity replacements simply grow the buffer.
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

    // Escapes text for output inside a quoted JavaScript string literal.
    private static String escapeJavaScript(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
                PageContext pageContext = null;
        JspWriter out = null;
        Tag t = null;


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
            pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            // addProperty and deleteProperty point the form back at this page, adding
            // propertyaction and the current jndiName, before submitting. The posted rows
            // therefore come back here to be edited instead of going to javaconfig.
            out.write("<html>\n<head>\n<title> Edit Custom Resource </title>\n</head>\n\n<P>\n\n<SCRIPT language = \"Javascript\">\n\nfunction addProperty()\n{\n    document.editcustomresource.action = \"editCustomResource.jsp?propertyaction=\" + \"add\" + \"&jndiname=\" + document.editcustomresource.jndiName.value;\n    document.editcustomresource.submit();\n}\n\nfunction deleteProperty()\n{\n    document.editcustomresource.action = \"editCustomResource.jsp?propertyaction=\" + \"delete\" + \"&jndiname=\" + document.editcustomresource.jndiName.value;\n    document.editcustomresource.submit();\n}\n\n</SCRIPT>\n\n");
            out.write("\n\n");
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
  
  JavaResources bean = null;
  // The bean is stored in request scope, so unless something earlier in this request stored one
  // under "javaResources", each request instantiates a fresh bean.
  synchronized (request) {
   bean = (JavaResources)pageContext.getAttribute("javaResources", PageContext.REQUEST_SCOPE);
   if (bean == null){
   		try {
   			bean = (JavaResources) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.JavaResources");
   		} catch (ClassNotFoundException exc) {
   			throw new InstantiationException(exc.getMessage());
   		} catch (Exception exc) {
   			throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.JavaResources", exc);
   		}
   	pageContext.setAttribute("javaResources", bean, PageContext.REQUEST_SCOPE);
   }
  }
  
  
            out.write("\n\n");
 String sinstance = request.getParameter("INSTANCE_NAME"); 
            out.write('\n');
 
  String jndiName = request.getParameter("jndiname");

   
            out.write("\n");
 // The bean is initialised for the instance, then for this resource, before any of the getters
 // below are read.
 bean.init(sRoot, sinstance); 
            out.write("\n");
 bean.initCustomResource(jndiName); 
  
            out.write('\n');
 String customResourceType = bean.getCustomResourceType(); 
            out.write('\n');
 String customResourceFactoryClass = bean.getCustomResourceFactoryClass(); 
            out.write('\n');
 boolean customResourceEnabled = bean.isCustomResourceEnabled(); 
  
            out.write("\n\n");
 String[] customResourcePropertyNames = bean.getCustomResourcePropertyNames(); 
            out.write('\n');
 String[] customResourcePropertyValues = bean.getCustomResourcePropertyValues(); 
  
            out.write("\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B> Edit Custom Resource </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<form name=editcustomresource method=POST action=javaconfig>\n<input type=hidden name=fromjsp value=\"editCustomResource.jsp\">\n\n<TABLE>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>JNDI Name:  </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
  // The JNDI name is shown as text and also carried in a hidden field, which the Add and Delete
  // scripts read to rebuild the URL.
  out.print(escapeHtml(jndiName));
            out.write(" <INPUT type=\"hidden\" name=\"jndiName\" value=\"");
 out.print(escapeHtml(jndiName)); 
            out.write("\">\n</FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Resource Type: </B> </FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"resourceType\" value=\"");
 out.print(escapeHtml(customResourceType)); 
            out.write("\"\n size=45 TITLE=\"Enter/Edit the resource type\"> </FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Factory Class: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT name=\"factoryClass\" value=\"");
 out.print(escapeHtml(customResourceFactoryClass)); 
            out.write("\" size=45 TITLE=\"Enter/Edit the factory class\"> </FONT></TD>\n</TR>\n\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Custom Resource Enabled </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"customResourceEnabled\" TITLE=\"Enable or Disable Custom Resource\">\n<OPTION value =\"on\"  ");
 // Exactly one option is marked "selected", chosen from the bean's enabled flag.
 out.print(customResourceEnabled ? "selected" : ""); 
            out.write("> On\n<OPTION value =\"off\" ");
 out.print(customResourceEnabled ? "" : "selected"); 
            out.write("> Off\n</SELECT>\n</FONT></TD>\n</TR>\n\n</TABLE>\n<P>\n\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B> Properties </B></FONT>\n<HR width=100%>\n\n<TABLE>\n<TR>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Add\" onClick=\"addProperty()\" TITLE=\"Add\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"button\" value=\"Delete\" onClick=\"deleteProperty()\" TITLE=\"Delete\">\n</FONT></TD>\n</TR>\n</TABLE>\n\n<TABLE width=50% border=1>\n\n<TR>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Delete </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Name </B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Value </B></CENTER></font></tH>\n</TR>\n\n");
 
  // Posted names take priority. The bean's names are used only on a first visit, when neither
  // names nor an action were posted. After an Add or Delete with no rows on the form,
  // propertyNames stays null instead of reloading the stored properties.
  String[] propertyNames = request.getParameterValues("propertynames");
  if (propertyNames == null && request.getParameter("propertyaction") == null) {
      propertyNames = customResourcePropertyNames;
  }
  // Values fall back to the bean's values whenever none were posted, separately from the names
  // decision. The loop below reads them by the same index as the names.
  String[] propertyValues = request.getParameterValues("propertyvalues");
  if (propertyValues == null) {
      propertyValues = customResourcePropertyValues;
  }
  // Each ticked checkbox posts its row index as a string, in form order.
  String[] propertyDeleteOptions = request.getParameterValues("propertydeleteoptions");
  String propertyAction = request.getParameter("propertyaction");
 
  // Three parallel vectors hold one entry per row. deleteOptionsVector starts at "" and is set to
  // "checked" for ticked rows, so the user's ticks are restored when the page is redrawn.
  Vector namesVector = new Vector();
  Vector valuesVector = new Vector();
  Vector deleteOptionsVector = new Vector();

  if (propertyNames != null) {
      for (int i=0; i < propertyNames.length; i++) {
          namesVector.add(propertyNames[i]);
          // When no values array is available, every row gets an empty value.
          if (propertyValues != null) {
              valuesVector.add(propertyValues[i]);
          } else {
              valuesVector.add("");
          }
          deleteOptionsVector.add("");
      }
  }
  // Indices refer to the rows built above. A ticked row stays ticked if the page is redrawn
  // without deleting, as after Add.
  if (propertyDeleteOptions != null) {
      for (int i = 0; i < propertyDeleteOptions.length; i++) {
          deleteOptionsVector.set(Integer.parseInt(propertyDeleteOptions[i]), "checked");
      }
  }

  if (propertyAction != null) {
      if (propertyAction.equals("add")) {
          // Add appends one blank row at the end of all three vectors, so they stay the same
          // length.
          namesVector.add("");
          valuesVector.add("");
          deleteOptionsVector.add("");
      } else if (propertyAction.equals("delete")) {
          if (propertyDeleteOptions != null) {
              // Removal runs from the last index backward, so earlier removals do not shift rows
              // still to be removed. With rows 0 to 4 and boxes 1 and 3 ticked, row 3 and then row
              // 1 are removed, leaving old rows 0, 2 and 4.
              for (int i = propertyDeleteOptions.length - 1; i >= 0; i--) {
                  int index = Integer.parseInt(propertyDeleteOptions[i]);
                  namesVector.remove(index);
                  valuesVector.remove(index);
                  deleteOptionsVector.remove(index);
              }
          }
      }
  }

  String[] propertyNamesList = null;
  String[] propertyValuesList = null;
  String[] propertyDeleteOptionsList = null;

  // With no rows the arrays stay null, which selects the "No Properties to edit." row below.
  int size = namesVector.size();
  if (size > 0) {
      propertyNamesList = new String[size];
      propertyValuesList = new String[size];
      propertyDeleteOptionsList = new String[size];
  
      namesVector.toArray(propertyNamesList);
      valuesVector.toArray(propertyValuesList);
      deleteOptionsVector.toArray(propertyDeleteOptionsList);
  }

  if ( propertyNamesList != null) {
      for (int i=0; i<propertyNamesList.length; i++) {
 
            out.write("\n<TR scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"checkbox\" name=\"propertydeleteoptions\" value=\"");
 // The checkbox value is the row's position in this rendering, which is the index the next request
 // parses from propertydeleteoptions.
 out.print(i); 
            out.write("\" ");
 // Written unescaped; entries of deleteOptionsVector are only ever "" or "checked".
 out.print(propertyDeleteOptionsList[i]); 
            out.write(" TITLE=\"Select ");
 out.print(escapeHtml(propertyNamesList[i])); 
            out.write(" to delete\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertynames\" SIZE=\"20\" VALUE=\"");
 out.print(escapeHtml(propertyNamesList[i])); 
            out.write("\" TITLE=\"Edit property name\">\n</FONT></TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"propertyvalues\" SIZE=\"20\" VALUE=\"");
 out.print(escapeHtml(propertyValuesList[i])); 
            out.write("\" TITLE=\"Edit property value\">\n</FONT></TD>\n</TR>\n");

      }
  } else {
            out.write("\n<TR scope=\"row\">\n<TD COLSPAN=4 NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nNo Properties to edit.\n</FONT></TD>\n</TR>\n");
  } 
            // The instance's configuration last-modified value is carried back with the form in
            // the hidden LAST_MODIFIED_TIME field.
            out.write("\n</TABLE>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
 out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance)); 
            out.write('\n');
  
  String url = "footer_help.jsp?token=JDBCCUSTRESEDIT";
  
            out.write('\n');
if (true) {
                    // The footer is included with a flush. If the request is then marked as
                    // forwarded, the method returns before the form is closed.
                    JspRuntimeLibrary.include(request, response, url+"", out, true);
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
                }
            // Sets an adminReferer cookie to the current URL with path "/<instance>/". The
            // instance name is escaped because it sits inside a single-quoted JavaScript string.
            out.write("\n</form>\n\n<SCRIPT language=JavaScript>\n\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
 out.print(escapeJavaScript(sinstance)); 
            out.write("/';\n\n</SCRIPT>\n</html>\n");
        } catch (Throwable ex) {
            // Buffered output that has not been sent is dropped before the page context's error
            // handling runs. Without a page context, the exception is wrapped in a
            // ServletException.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(ex);
            else throw new ServletException(ex);
        } finally {
            _jspx_releaseTags(t, null);
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Releases tags from t up through its parents until it reaches stop or null, ignoring any
     * exception from a single release.
     */
    private static void _jspx_releaseTags(
        Tag t,
        Tag stop)
    {
        while (t != stop && t != null) {
            Tag next = t.getParent();
            try {
                t.release();
            } catch (Exception ex) {}
            t = next;
        }
    }
}
