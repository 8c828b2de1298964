/*
 * Shows and updates the CGI settings (user, group, chroot, nice and directory) of the virtual
 * servers in one class. GET finds the VSCLASS whose id equals CLASS_NAME and builds one column per
 * setting with a row per VS, where a VS without its own value shows the class value. It emits an
 * HTML form with a client-side validate() script plus hidden class_* fields holding the class
 * values. POST reads the same field names back as parallel arrays, drops any value that equals the
 * class value or is blank, checks the rest, records them through VirtualServers and saves once at
 * the end. The field names given to the columns in GET are the parameter names POST reads, so the
 * two must change together.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServers;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.HtmlUtil;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

 /**
  Modifies the CGI settings of the virtual servers in the selected class
 */
public class EditCGI extends AdminServlet {
    /**
    *This method initializes servlet.
    *@param config Servlet configuration
    *@throws ServletException In case of any error during initialization
    */
    public void init(ServletConfig config)
    throws ServletException {
        super.init(config);
    }

    /**
    *GET method
    */
    protected void getExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
    throws ServletException,
    IOException
    {
       // columns holds the data shown in each cell and headers only the titles; entry k of each
       // describes the same field, and the name of a columns entry becomes the HTML field name
       // posted back.
       Vector columns = new Vector(20);
       Vector headers = new Vector(20);
       try {
           rootNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
       }
       catch (Throwable e) {
           throw new ServletException(e.toString());
       }
       String cn = request.getParameter("CLASS_NAME");
       response.setContentType("text/html");
       out = response.getWriter();

         // The order of these additions fixes the indexes 0 to 5 used when filling rows below, and
         // the column order in the page.
         columns.addElement(new ColumnInfo("id", 10));
         headers.addElement(new ColumnInfo("Class Name", 16));

         columns.addElement(new ColumnInfo("user", 8));
         headers.addElement(new ColumnInfo("User", 8));

         columns.addElement(new ColumnInfo("group", 8));
         headers.addElement(new ColumnInfo("Group", 8));

         columns.addElement(new ColumnInfo("chroot", 16));
         headers.addElement(new ColumnInfo("Chroot", 16));

         columns.addElement(new ColumnInfo("dir", 16));
         headers.addElement(new ColumnInfo("Directory", 16));

         columns.addElement(new ColumnInfo("nice", 4));
         headers.addElement(new ColumnInfo("Nice", 4));

       try {

         // f reads named properties from a node and is used for both class nodes and VS nodes.
         XmlNodeWrapper f = new XmlNodeWrapper(rootNode);
         XmlNode covsNode = rootNode.findConfig("SERVER");

         // Takes the first VSCLASS whose id equals CLASS_NAME and reads its settings as the
         // defaults; for example, with classes b and a and CLASS_NAME a, the loop skips b and
         // stops at a.
         Iterator covsIt = covsNode.iterate("VSCLASS");
         XmlNode classNode;
         // falls back to the server node when no class matches
         XmlNode vsNode = covsNode;
         String user = null;
         String group = null;
         String chroot = null;
         String dir = null;
         String nice = null;
         while (covsIt.hasNext()) {
           classNode = (XmlNode)covsIt.next();
           // The comparison is exact and case-sensitive, and a null CLASS_NAME never matches,
           // leaving vsNode and all defaults at their initial values.
           if( !(classNode.getString("id",null)).equals(cn) ) {
            continue;
           } else {
            vsNode = classNode;
            user = f.getPropertyValue(classNode,"user");
            group = f.getPropertyValue(classNode,"group");
            chroot = f.getPropertyValue(classNode,"chroot");
            dir = f.getPropertyValue(classNode,"dir");
            nice = f.getPropertyValue(classNode,"nice");
            break;
           }
         }
         // When no class matched, the VS children are read from the SERVER node itself and every
         // default stays null.
         Iterator i = vsNode.iterate("VS");

         XmlNode currentNode;
         String s = null;
         ColumnInfo windC;
         while(i.hasNext()) {
          currentNode = (XmlNode)i.next();

          // Every column receives exactly one entry per VS, so row r of each column refers to the
          // same virtual server.
          windC = (ColumnInfo) columns.elementAt(0);
          s = currentNode.getString("id",null);
          windC.setNextData(s);

          windC = (ColumnInfo)columns.elementAt(1);
          // A value set on the VS wins; otherwise the class value is shown. For example, a VS
          // without user in a class whose user is web gets the cell web, and with no class value
          // the cell holds null.
          s = f.getPropertyValue(currentNode,"user");
          if (s!=null)
            windC.setNextData(s);
          else
            windC.setNextData(user);

          windC = (ColumnInfo)columns.elementAt(2);
          s = f.getPropertyValue(currentNode,"group");
          if (s!=null)
            windC.setNextData(s);
          else
            windC.setNextData(group);

          windC = (ColumnInfo)columns.elementAt(3);
          s = f.getPropertyValue(currentNode,"chroot");
          if (s!=null)
            windC.setNextData(s);
          else
            windC.setNextData(chroot);

          windC = (ColumnInfo)columns.elementAt(4);
          s = f.getPropertyValue(currentNode,"dir");
          if (s!=null)
            windC.setNextData(s);
          else
            windC.setNextData(dir);

          windC = (ColumnInfo)columns.elementAt(5);
          s = f.getPropertyValue(currentNode,"nice");
          if (s!=null)
            windC.setNextData(s);
          else
            windC.setNextData(nice);
        }

          out.println("<html>");
          out.println("<head><title>Virtual Servers Table</title></head>");

          // The script defines isEmpty, isNumber and validate; validate is attached to the form's
          // submit, and returning false from it stops the post.
          out.println( "<SCRIPT language = \"Javascript\">");

          out.println( "function isEmpty(s)");
          out.println( "{");
          out.println( "    var nonSpaceRegExp = /\\S+/;");
          out.println( "    if (s.match(nonSpaceRegExp)) return false;");
          out.println( "    else return true;");
          out.println( "}");

          out.println( "function isNumber(s)");
          out.println( "{");
          out.println( "    var number=\"0123456789\";");
          out.println( "    var flag = true ;");
          out.println( "    for (i = 1; i < s.length; i++)");
          out.println( "    {");
          out.println( "        c = s.charAt(i);");
          out.println( "        if (i==0 && ( (c == '-')  ||  (c == '+' )) )");
          out.println( "        {");
          out.println( "            if (s.length == 1)");
          out.println( "               flag = false;");
          out.println( "        }");
          out.println( "        else");
          out.println( "        {");
          out.println( "            if (number.indexOf(c) == -1)");
          out.println( "               flag = false;");
          out.println( "        }");
          out.println( "     }");
          out.println( "     return flag;");
          out.println( "}");

          out.println( "function validate()");
          out.println( "{");

          // regExp accepts a letter followed by letters, digits or underscores, with optional
          // whitespace around it.
          out.println( "   var regExp = /^\\s*[A-Za-z]+[A-Za-z0-9_]*\\s*$/;");
          out.println( "   var regExps = /[\\s\\t\\n\\r]*$/;");
          out.println( "   var theUser = document.editcgi.user;");
          out.println( "   var thechrootUser = document.editcgi.chroot;");
          out.println( "   var theDir = document.editcgi.dir;");
          out.println( "   var theGrp = document.editcgi.group;");
          out.println( "   var theNice = document.editcgi.nice;");

          // With a single table row, each field name refers to one input, which has no length, so
          // this branch checks the values directly; with several rows the names refer to
          // collections checked by the indexed loop below.
          out.println( "   if (!theGrp.length) { ");

          out.println( "           if( !((theUser.value).match(regExp)) && !((theUser.value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"User name should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if( !((thechrootUser.value).match(regExp)) && !((thechrootUser.value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"Chroot should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           } ");
          out.println( "           if(!((theGrp.value).match(regExp)) && !((theGrp.value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"Group name should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           }");
          // A directory is required whenever chroot is filled in, and nice, when not blank, must
          // pass isNumber.
          out.println( "           if(!isEmpty(thechrootUser.value) && isEmpty(theDir.value))");
          out.println( "           {");
          out.println( "                   alert(\"Directory name cannot be empty\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if(!isEmpty(theNice.value) && !isNumber(theNice.value))");
          out.println( "           {");
          out.println( "                   alert(\"Only numeric values are allowed in nice\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           return true;");
          out.println( "   }");


          out.println( "   for(var i = 0;i <theGrp.length; i++)");
          out.println( "   {");
          out.println( "           if( !((theUser[i].value).match(regExp)) && !((theUser[i].value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"User name should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if( !((thechrootUser[i].value).match(regExp)) && !((thechrootUser[i].value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"Chroot should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if(!((theGrp[i].value).match(regExp)) && !((theGrp[i].value).match(regExps)))");
          out.println( "           {");
          out.println( "                   alert(\"Group name should be an identifier\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if(!isEmpty(thechrootUser[i].value) && isEmpty(theDir[i].value))");
          out.println( "           {");
          out.println( "                   alert(\"Directory name cannot be empty\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "           if(!isEmpty(theNice[i].value) && !isNumber(theNice[i].value))");
          out.println( "           {");
          out.println( "                   alert(\"Only numeric values are allowed in nice\");");
          out.println( "                   return false;");
          out.println( "           }");
          out.println( "   }");

          out.println( "   return true;");
          out.println( "}");

          out.println( "</SCRIPT>");

          out.println("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >");
          out.println("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">");
          out.println("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">");
          out.println("<TR>");
          out.println("<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Virtual Servers CGI Setting</B></FONT></TD>");
          out.println("</TR>");
          out.println("</TABLE>");
          out.println("<P>");
          // The form posts to editcgi and runs validate before submitting.
          out.println("<form method=POST ACTION=\"editcgi\" name=\"editcgi\" onSubmit=\" return validate()\">");

          out.println("<input type=hidden name=covs value=\"" + HtmlUtil.htmlEscape(cn) + "\">");
          // String concatenation writes the literal text null when the class has no value, and
          // POST treats a posted null the same as a blank field.
          out.println("<input type=hidden name=class_user value=" + user + ">");
          out.println("<input type=hidden name=class_group value=" + group + ">");
          out.println("<input type=hidden name=class_chroot value=" + chroot + ">");
          out.println("<input type=hidden name=class_dir value=" + dir + ">");
          out.println("<input type=hidden name=class_nice value=" + nice + ">");
          out.println("<table width=50% border=1>");
          out.println("<tr>");
          int i2;

          // One header cell per headers entry, in the same order as the data columns.
          for (i2 = 0; i2 < headers.size(); i2++) {
            ColumnInfo c = (ColumnInfo) headers.elementAt(i2);
            out.println("<TH BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
            out.println("<B><CENTER>");
            out.println(c.getName());
            out.println("</B></CENTER></font></tH>");
          }
          out.println("</tr>");
	  // The row count is taken from the id column, which matches every other column because each
	  // VS added one entry to each.
	  int j= ((ColumnInfo)columns.elementAt(0)).getNumberOfRows();
          for (i2 = 0; i2 < j; i2++) {
            out.println("<tr>");
            for (int i3=0; i3 < columns.size(); i3++) {
              ColumnInfo c = (ColumnInfo) columns.elementAt(i3);
              // the id column is shown as text and posted back as a hidden field
              if(i3==0){
                  // The id cannot be edited: it is shown as text and sent back in a hidden field
                  // named id, so POST can match each row to its server.
                  out.println("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">" +
                      c.getData(i2));
                  out.println("<input TYPE=\"hidden\" NAME=\""+
                              c.getName()+"\" SIZE=\""+(1+c.getColumnWidth())+"\" VALUE=\""+c.getData(i2)+"\">");
              }
              else if ( i3 > 0) {
                out.println("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
                // A cell holding null or the text null renders as an empty input rather than
                // showing that word.
                if (c.getData(i2)!=null && !c.getData(i2).equals("null"))
                    out.println("<input TYPE=\"text\" NAME=\""+
                              c.getName()+"\" SIZE=\""+(1+c.getColumnWidth())+"\" VALUE=\""+c.getData(i2)+"\""+
                              " TITLE=\"Enter "+c.getName()+"\">");
                else
                    out.println("<input TYPE=\"text\" NAME=\""+
                              c.getName()+"\" SIZE=\""+(1+c.getColumnWidth())+"\" VALUE=\"\""+
                              " TITLE=\"Enter "+c.getName()+"\">");
              }
              out.println("</FONT></td>");
            }
            out.println("</tr>");
          }

          out.println("</table>");
          sendFooter("editcgi");
          out.println("</form>");
          out.println("</body>");
          out.println("</html>");
          return;

       }catch(Throwable e) {
                // Any failure while reading the configuration or writing the page becomes a
                // ServletException with only the message text.
                throw new ServletException(e.toString());
       }

     }


    /**
    *POST method
    */
    protected void postExecute(HttpSession session,
                               HttpServletRequest request,
                               HttpServletResponse response)
    throws ServletException,
    IOException {

       response.setContentType("text/html");
       out = response.getWriter();
       String cn = request.getParameter("CLASS_NAME");
       String iname = request.getParameter("INSTANCE_NAME");
       // Changes from every row are collected in this object and written by a single
       // saveXMLConfiguration call after the loop.
       VirtualServers servers = new VirtualServers();

       try {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        // These arrays are indexed in table row order, one entry per VS; the loop length comes
        // from ids, and the rest are read at the same index.
        String ids[] = request.getParameterValues("id");
        String user[] = request.getParameterValues("user");
        String group[] = request.getParameterValues("group");
        String chroot[] = request.getParameterValues("chroot");
        String nice[] = request.getParameterValues("nice");
        String dir[] = request.getParameterValues("dir");

         // Class values come from the hidden fields written by GET; a per-VS value equal to one of
         // them is not stored.
         String class_user = request.getParameter("class_user");
         String class_group = request.getParameter("class_group");
         String class_chroot = request.getParameter("class_chroot");
         String class_dir = request.getParameter("class_dir");
         String class_nice = request.getParameter("class_nice");

        // servers.init receives the install root and instance name before setCgiVars is called for
        // any row.
        servers.init(sRoot, iname);
        int i = 0;
        int len =0;

         if (ids != null && ids.length > 0)
           len = ids.length;

           for (i = 0; i < len; i++) {
               //validate parameters; values equal to the class defaults are not stored
               if ((class_user.equals(user[i].trim())) || user[i].equals("null") ||
                    user[i].trim().equals(""))
                    user[i]=null;
               else  if(!MiscUtil.validateUser(user[i])) {
                    // Returning here skips the saveXMLConfiguration call at the end of the method.
                    returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI1"), "editcgi");
                    return;
               }

               // Group follows the same rule as user. For example, with class group staff, a
               // posted " staff " trims to staff, matches and becomes null; any other non-blank
               // value must pass MiscUtil.validateGroup.
               if ((class_group.equals(group[i].trim())) || group[i].equals("null") ||
                    group[i].trim().equals(""))
                    group[i]=null;
               else if(!MiscUtil.validateGroup(group[i])) {
                    returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI2"), "editcgi");
                    return;
               }

               // A chroot that differs from the class value must pass MiscUtil.isDir; otherwise
               // the fixed message Invalid chroot directory is returned.
               if ((class_chroot.equals(chroot[i].trim())) || chroot[i].equals("null") ||
                    chroot[i].trim().equals(""))
                    chroot[i]=null;
               else   if(!MiscUtil.isDir(chroot[i])) {
                    returnError("Invalid chroot directory.", "editcgi");
                    return;
               }

               // nice is parsed only to check that it is an integer, and the posted string itself
               // is what gets stored; for example, -5 is kept while ten returns FailureEditCGI4.
               if ((class_nice.equals(nice[i].trim())) || nice[i].equals("null") ||
                    nice[i].trim().equals(""))
                    nice[i]=null;
               else  {
                try {
                    int k = Integer.parseInt(nice[i]);
                }
                catch(NumberFormatException e){
                   returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI4"), "editcgi");
                   return;
                }
               }

               // Before the checks, the path goes through SlashUtil.de_slashes and the converted
               // form replaces the posted one. A relative path gives FailureEditCGI5, and an
               // absolute path that is not an existing directory gives FailureEditCGI6.
               if ((class_dir.equals(dir[i].trim())) || dir[i].equals("null") ||
                    dir[i].trim().equals(""))
                    dir[i]=null;
               else {
                   dir[i] = SlashUtil.de_slashes(dir[i]);
                   File f = new File(dir[i]);
                   if (!f.isAbsolute()) {
                       returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI5"), "editcgi");
                       return;
                   }
                   else if (!f.isDirectory()) {
                       returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI6"), "editcgi");
                       return;
                   }
               }

               // Each argument is either the checked value or null, when the row matched the class
               // value or was blank.
               servers.setCgiVars(ids[i], user[i], group[i], chroot[i], nice[i], dir[i]);
         }
       }catch(Exception e) {
        throw new ServletException(e);
       }
       // Runs only after every row passed its checks.
       servers.saveXMLConfiguration();
       returnSuccess(AdminConfig.getMessage(sRoot, "SuccessEditCGI1"), "editcgi");
    }

    /**
    *Returns the default error page
    */
    public String returnErrorString() {
        return "editcgi.jsp";
    }
    String id = null;
    /**
     * Set by getExecute from the instance named in INSTANCE_NAME and read while building the page.
     */
    XmlNode rootNode; //takes instance name into account
}
