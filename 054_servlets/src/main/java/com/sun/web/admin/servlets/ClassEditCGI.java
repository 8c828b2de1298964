/*
 * Shows one virtual server class's run-as settings (user, group, chroot, directory and nice) in an
 * editable HTML form, and saves the posted values back to the server configuration. getExecute
 * loads the configuration for the instance named by INSTANCE_NAME and finds the VSCLASS node whose
 * id matches the id parameter. It collects that class's values into column objects and renders
 * them as form inputs. postExecute reads those same field names back as parallel arrays, sets or
 * removes each property on the matching class nodes, writes the SERVER node and reports success
 * with a link back to the form.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ClassEditCGI extends AdminServlet {

    String        id = null;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {

        // vs holds one ColumnInfo per data field, and its name becomes the form input name; vhds
        // holds the header labels in the same order, so entry k of each describes the same column.
        Vector vs   = new Vector(20);
        Vector vhds = new Vector(20);
        XmlNode rootNode;

        try {
            rootNode =
                AdminConfig.getInstance( sRoot, request.getParameter(
                    "INSTANCE_NAME" ) );
        }
        catch ( Throwable e ) {
            throw new ServletException( e.toString() );
        }

        response.setContentType( "text/html" );

        out = response.getWriter();
        String selectedOption = request.getParameter ("id");

        // The order here sets both the table's column order and the nColumn order below; the names
        // id, user, group, chroot, dir and nice are the parameter names postExecute reads back,
        // and each width plus one becomes the input SIZE.
        vs.addElement( new ColumnInfo("id", 10 ) );
        vhds.addElement( new ColumnInfo("Class Name", 16 ) );

        vs.addElement( new ColumnInfo("user", 8 ) );
        vhds.addElement( new ColumnInfo("User", 8 ) );

        vs.addElement( new ColumnInfo("group", 8 ) );
        vhds.addElement( new ColumnInfo("Group", 8 ) );

        vs.addElement( new ColumnInfo("chroot", 16 ) );
        vhds.addElement( new ColumnInfo("Chroot", 16 ) );

        vs.addElement( new ColumnInfo("dir", 16 ) );
        vhds.addElement( new ColumnInfo("Directory", 16 ) );

        vs.addElement( new ColumnInfo("nice", 4 ) );
        vhds.addElement( new ColumnInfo("Nice", 4 ) );

        try {
            // Only VSCLASS children of the SERVER config are scanned, and only the one whose id
            // equals the id request parameter adds data; if none matches, no values are added to
            // any column.
            XmlNode config = rootNode.findConfig( "SERVER" );
            Iterator iter = config.iterate( "VSCLASS" );

            while( iter.hasNext() ) {
                XmlNode node = (XmlNode)(iter.next());

                // nColumn walks vs in the order the columns were added, so the setNextData calls
                // must stay in that order or values land under the wrong heading.
                int    nColumn = 0;

                String id   = node.getString( "id", null );

                if(id.equals(selectedOption))
                {
                    ( (ColumnInfo) vs.elementAt(nColumn++) ).setNextData( id );

                    // A property that is not set comes back as null and is shown as an empty
                    // string, so the input's VALUE never prints null.
                    XmlNodeWrapper wrapper = new XmlNodeWrapper( rootNode );
                    String user  = wrapper.getPropertyValue(node, "user");
                    ((ColumnInfo)vs.elementAt(nColumn++)).setNextData ( user == null ? "" : user);

                    String group  = wrapper.getPropertyValue(node, "group");
                    ((ColumnInfo)vs.elementAt(nColumn++)).setNextData ( group == null ? "" : group);

                    String chroot  = wrapper.getPropertyValue(node, "chroot");
                    ((ColumnInfo)vs.elementAt(nColumn++)).setNextData ( chroot == null ? "" : chroot);

                    String dir  = wrapper.getPropertyValue(node, "dir");
                    ((ColumnInfo)vs.elementAt(nColumn++)).setNextData ( dir == null ? "" : dir);

                    String nice  = wrapper.getPropertyValue(node, "nice");
                    ((ColumnInfo)vs.elementAt(nColumn++)).setNextData ( nice == null ? "" : nice);
                }
            }

            // The markup is written only after the data is gathered, and any failure inside this
            // try, whether reading or writing, is rethrown as a ServletException.
            out.println("<html>");
            out.println("<head><title>Virtual Servers Table</title></head>");
            out.println("<SCRIPT language = \"Javascript\">");
            out.println("function dismiss()");
            out.println("{");
            out.println("  top.close();");
            out.println("}");
            // The generated validate() runs on submit. It checks each user and group field against
            // an identifier pattern (a letter, then letters, digits or underscores, with
            // surrounding spaces allowed) or a second, whitespace-only pattern. It asks for
            // confirmation when an Option select is set to delete.
            out.println("function validate()");
            out.println("{");
            out.println("   var regExps = /[\\s\\t\\n\\r]*$/;");
            out.println("   var regExp = /^\\s*[A-Za-z]+[A-Za-z0-9_]*\\s*$/;");
            out.println("   var theOpt = document.classeditcgi.Option;");
            out.println("   var theUser = document.classeditcgi.user;");
            out.println("   var theGrp = document.classeditcgi.group;");
            out.println("   for(var i = 0;i <theGrp.length; i++)");
            out.println("   {");
            out.println("           if(!((theUser[i].value).match(regExp)) && !((theUser[i].value).match(regExps)))");
            out.println("           {");
            out.println("                   alert(\"User name should be an identifier\");");
            out.println("                   return false;");
            out.println("           }");
            out.println("           if(!((theGrp[i].value).match(regExp)) && !((theGrp[i].value).match(regExps)))");
            out.println("           {");
            out.println("                   alert(\"Group name should be an identifier\");");
            out.println("                   return false;");
            out.println("           }");
            out.println("   }");
            out.println("   for( var j = 0;j <theOpt.length; j++)");
            out.println("   {");
            out.println("           if(theOpt[j].options[theOpt[j].selectedIndex].value ==\"delete\")");
            out.println("           {");
            out.println("                   if (confirm(\"Are you sure you want to delete?\"))");
            out.println("                           return true;");
            out.println("                   else return false;");
            out.println("           }");
            out.println("   }");
            out.println("   return true;");
            out.println("}");
            out.println("</SCRIPT>");

            out.println("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >");
            out.println("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">");

            // output header

            out.println("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">");
            out.println("<TR>");
            out.println("<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Virtual Servers CGI Setting</B></FONT></TD>");
            out.println("</TR>");
            out.println("</TABLE>");

            out.println("<P>");
            // The form posts to classeditcgi, the same name returnErrorString gives, using the
            // field names postExecute reads.
            out.println("<form method=POST ACTION=\"classeditcgi\" name=\"classeditcgi\" onSubmit=\"return validate()\">");
            out.println("<table width=50% border=1>");
            out.println("<tr>");

            // output the heading of the table

            for( int i = 0; i < vhds.size(); ++i ) {
                ColumnInfo info = (ColumnInfo) vhds.elementAt(i);

                out.println("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
                out.println("<B><CENTER>");
                out.println(info.getName());
                out.println("</B></CENTER></font></tH>");
            }

            out.println("</tr>");

            // output the table rows

            int nRows = ( (ColumnInfo) vs.elementAt(0) ).getNumberOfRows();

            for( int i = 0; i < nRows; ++i ) {
                out.println("<tr scope=\"row\">");

                for( int index = 0; index < vs.size(); ++index ) {
                    ColumnInfo info = (ColumnInfo) vs.elementAt(index);

                    // The id column is shown as plain text plus a hidden input, so the class name
                    // can't be edited but is still posted; every other column becomes a text input
                    // named after its column.
                    if (index == 0)
                    {
                        out.println("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">"+ info.getData( i ));
                        out.println("<input TYPE=\"hidden\" NAME=\""+info.getName()+"\" SIZE=\""+ ( 1 + info.getColumnWidth() ) + "\" VALUE=\"" + info.getData( i ) + "\">");
                    }
                    else if (index > 0)
                    {
                        out.println("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
                        out.println("<input TYPE=\"text\" NAME=\"" + info.getName() + "\" SIZE=\"" + ( 1 + info.getColumnWidth() ) + "\" VALUE=\"" + info.getData( i ) + "\" TITLE=\"Edit " + info.getName() + "\" >");
                    }
                    out.println( "</FONT></td>" );
                }
                out.println("</tr>");
            }
            out.println("</table>");

            out.println("<br><br><center><table border=0 width=100%%>");

            out.println( "<tr><td width=25%% align=center>" );
            out.println( "<input type=submit name=\"ok\" value=\"   OK   \" TITLE=\"OK\"></td>" );
            out.println( "<td width=25%% align=center>" );
            out.println( "<input type=reset value=\" Reset \" TITLE=\"Reset\"></td>" );

            // Help refocuses an existing top.helpwin and points its infotopic frame at the
            // classeditcgi tutor topic, or else opens a new 500 by 500 window on that topic.
            out.print("<td width=25% align=center><input type=button value=\"  Help  \" TITLE=\"Get help in new window\" ");
            out.print(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location=" );
            out.print("'/https-admserv/admin/tutor?!classeditcgi");
            out.print("';} else {  window.open('/https-admserv/admin/tutor?classeditcgi");
            out.println("', 'infowin_https', 'resizable=1,width=500,height=500');}\"></td>" );


            out.print("<td width=25% align=center><input type=button name=\"dismiss_but\" value=\"   Quit   \" TITLE=\"Quit\"");
            out.println(" onClick=dismiss()></td>");

            out.println("</tr> </table>");

            out.println("</form>");
            out.println("</body>");
            out.println("</html>");
        }
        catch (Throwable e) {
            throw new ServletException( e.toString() );
        }
    }

    /**
     * Saves the posted class settings into the instance configuration, then reports success with a
     * link back to the edit form.
     */
    protected void postExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {
        response.setContentType( "text/html" );

        out = response.getWriter();

        XmlNode rootNode;
        try {
            String instanceName =
                request.getParameter( "INSTANCE_NAME" );

            rootNode = AdminConfig.getInstance( sRoot, instanceName );
        }
        catch ( Throwable e ) {
            throw new ServletException( e.toString() );
        }

        response.setContentType( "text/html" );

        response.getWriter();

        request.getInputStream();

        request.getContentLength();

        request.getParameter("ok");

        // The fields arrive as parallel arrays in form order, so index i of each array belongs to
        // the class named by selectedVS[i]; the loop needs every array to be at least as long as
        // selectedVS.
        String[] selectedVS = request.getParameterValues("id");
        String[] user = request.getParameterValues("user");
        String[] group =  request.getParameterValues("group");
        String[] chroot =  request.getParameterValues("chroot");
        String[] nice =  request.getParameterValues("nice");
        String[] dir =  request.getParameterValues("dir");


        for(int i = 0;i < selectedVS.length ; i++) {
            XmlNodeWrapper wrapper = new XmlNodeWrapper( rootNode );

            XmlNode classNode = wrapper.getClassNode(selectedVS[i]);

            // A value that is null, empty or only whitespace removes the property; any other value
            // is stored as posted, without trimming. For example, user " web " keeps its spaces,
            // while "   " deletes the user property.
            if(user[i] != null && !user[i].trim().equals("") )
            {
                wrapper.setProperty( classNode,"user", user[i]);
            }
            else wrapper.removeProperty( classNode,"user" );

            if(group[i] != null && !group[i].trim().equals("") )
            {
                wrapper.setProperty( classNode,"group", group[i]);
            }
            else wrapper.removeProperty( classNode,"group" );

            if(chroot[i] != null && !chroot[i].trim().equals("") )
            {
                wrapper.setProperty( classNode,"chroot", chroot[i]);
            }
            else wrapper.removeProperty( classNode,"chroot" );

            if(dir[i] != null && !dir[i].trim().equals("") )
            {
                wrapper.setProperty( classNode,"dir", dir[i]);
            }
            else wrapper.removeProperty( classNode,"dir" );

            if(nice[i] != null && !nice[i].trim().equals("") )
            {
                wrapper.setProperty( classNode,"nice", nice[i]);
            }
            else wrapper.removeProperty( classNode,"nice" );
        }

        // The SERVER node is written once, after every posted class has been updated.
        XmlNode serverNode = rootNode.findConfig( "SERVER" );

        writeToXmlFile( serverNode, request );

        // The success page links back to the GET view of the first posted class; for example, id
        // "c1" gives "classeditcgi?id=c1".
        String selectedVS_id = selectedVS[0];
        String locationToReturn = "classeditcgi?" + "id=" + selectedVS_id;
        returnSuccess(AdminConfig.getMessage(sRoot,"SuccessClassEditCGI1"), locationToReturn);

        return;
    }
    /**
     * Returns this servlet's own path, the same name the generated form posts to.
     */
    public String returnErrorString() {
        return("classeditcgi");
    }

}
