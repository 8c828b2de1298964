/*
 * Shows and edits the user, group, chroot, directory and nice settings of one virtual server class
 * in the instance configuration. A GET finds the VSCLASS whose id matches the id parameter, fills
 * parallel ColumnInfo lists with its values, and writes an HTML form with client-side checks. A
 * POST of that form reads the same field names back in row order and sets or removes each property
 * on the class node. It then writes the SERVER config once and reports success. Both handlers
 * reload rootNode for the INSTANCE_NAME parameter before using it.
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

	    /**
	     * postExecute declares a local id array that hides this field within that method.
	     */
	    String id = null;
	    /**
	     * Configuration root for the requested instance; getExecute and postExecute each reassign
	     * it at the start of their work before reading it.
	     */
	    XmlNode rootNode;

	    public void init(ServletConfig conf) throws ServletException{

		super.init(conf);
	    }


	    /**
	     * Builds the edit page: collects values for the matching class into columns, then prints
	     * headers, one row per match, and the OK, Reset, Help and Quit buttons.
	     */
	    protected void getExecute(HttpSession session,
		    HttpServletRequest req,
		    HttpServletResponse res)
		throws ServletException, IOException {



			    // Each entry pairs a submitted field name and input width with the cell values
			    // collected for it. attributeNames is built in the same order and holds only
			    // header labels, so index i of both lists describes the same column.
			    Vector columnValues = new Vector(20);
			    Vector attributeNames = new Vector(20);

			    try {
				// Any failure to get the configuration is rethrown as a ServletException carrying
				// only t.toString(), so the original exception is not chained.
				rootNode = AdminConfig.getInstance(sRoot, req.getParameter("INSTANCE_NAME"));
			    } catch ( Throwable t ) {
			      throw new ServletException( t.toString());
			    }

			res.setContentType("text/html");
			out = res.getWriter();


			// Only a VSCLASS whose id equals this value contributes a row.
			String  valueOfMagnusAttribute = req.getParameter("id");

			// Column 0 is the class id: its header reads Class Name, and its width of 10 gives its
			// hidden field SIZE 11 below.
			columnValues.addElement(new ColumnInfo("id",10));
			attributeNames.addElement(new ColumnInfo("Class Name",16));

			columnValues.addElement(new ColumnInfo("user",8));
			attributeNames.addElement(new ColumnInfo("User",8));

			columnValues.addElement(new ColumnInfo("group",8));
			attributeNames.addElement(new ColumnInfo("Group",8));

			columnValues.addElement(new ColumnInfo("chroot",16));
			attributeNames.addElement(new ColumnInfo("Chroot",16));

			columnValues.addElement(new ColumnInfo("dir",16));
			attributeNames.addElement(new ColumnInfo("Directory",16));

			columnValues.addElement(new ColumnInfo("nice",4));
			attributeNames.addElement(new ColumnInfo("Nice",4));

			try{
				XmlNode config = rootNode.findConfig( "SERVER" );
				// Each matching class appends exactly one value to each of the six columns, so
				// every column keeps the same row count.
				for ( Iterator itr = config.iterate("VSCLASS"); itr.hasNext(); ) {
				    XmlNode vsClass = (XmlNode) itr.next();

				    String classId = vsClass.getString("id", null);


					if (classId.equals(valueOfMagnusAttribute))
					{

						((ColumnInfo)columnValues.elementAt(0)).setNextData(classId);

						XmlNodeWrapper xmlWrapper = new XmlNodeWrapper ( rootNode);
						// A missing property comes back as null and is stored as an empty string,
						// because appending null to the StringBuffer below would print the text
						// null in the box.
						String user = xmlWrapper.getPropertyValue(vsClass, "user");
						((ColumnInfo)columnValues.elementAt(1)).setNextData(user!=null? user:"");

						String group = xmlWrapper.getPropertyValue(vsClass, "group");
						((ColumnInfo)columnValues.elementAt(2)).setNextData(group!=null? group:"");

						String chroot = xmlWrapper.getPropertyValue(vsClass, "chroot");
						((ColumnInfo)columnValues.elementAt(3)).setNextData(chroot!=null? chroot:"");

						String dir = xmlWrapper.getPropertyValue(vsClass, "dir");
						((ColumnInfo)columnValues.elementAt(4)).setNextData(dir!=null? dir:"");

						String nice = xmlWrapper.getPropertyValue(vsClass, "nice");
						((ColumnInfo)columnValues.elementAt(5)).setNextData(nice!=null? nice:"");

					}

				}


				 out.println("<html>");
				 out.println("<head><title>Virtual Servers Table</title></head>");
				out.println("<SCRIPT language = \"Javascript\">");

				 out.println("function dismiss()");
				 out.println("{");
				 out.println("  top.close();");
				 out.println("}");
				 out.println("function validate()");
				 out.println("{");
				 out.println("   var regExps = /[\\s\\t\\n\\r]*$/;");
				 // A user or group value passes if it matches either pattern; regExp accepts a
				 // letter followed by letters, digits or underscores, with optional whitespace
				 // around it.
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
				 // A row whose Option select is set to delete asks for confirmation, and
				 // cancelling stops the submit.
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
				 out.println("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">");
				 out.println("<TR>");
				 out.println("<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Virtual Servers CGI Setting</B></FONT></TD>");
				 out.println("</TR>");
				 out.println("</TABLE>");
				 out.println("<P>");
				 // Posting back to classeditcgi hands the fields to postExecute, which reads them
				 // by the same names user, group, chroot, dir, nice and the hidden id.
				 out.println("<form method=POST ACTION=\"classeditcgi\" name=\"classeditcgi\" onSubmit=\"return validate()\">");
				 out.println("<table width=50% border=1>");
				 out.println("<tr>");

				 // One header cell is printed per column, in the same order as the data cells
				 // below.
				 for(int i = 0; i < attributeNames.size(); i++)
				 {
					 ColumnInfo ci = (ColumnInfo)attributeNames.elementAt(i);
					 out.println("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">");
					 out.println("<B><CENTER>");
					 out.println(ci.getName());
					 out.println("</B></CENTER></font></tH>");
				 }

				 out.println("</tr>");

				 // The row count is taken from column 0: with no matching class it is 0 and only
				 // the headers print, and each further match adds one row.
				 int nRows = ((ColumnInfo)columnValues.elementAt(0)).getNumberOfRows();

				 for(int i = 0; i < nRows; i++)
				 {
					out.println("<tr scope=\"row\">");


					 for(int j = 0; j < columnValues.size(); j++)
					{

							ColumnInfo ci = (ColumnInfo) columnValues.elementAt(j);

					 	  // The id column shows as plain text plus a hidden input, so it is
					 	  // submitted but cannot be edited; the other five columns become text
					 	  // boxes.
					 	  if ( j == 0)
							{
				out.println(new StringBuffer().append("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">")
						.append( ci.getData(i)).toString());

				// SIZE is the column width plus one, for example 10 + 1 = 11 for id.
				out.println(new StringBuffer().append("<input TYPE=\"hidden\" NAME=\"")
										.append(ci.getName())
										.append("\" SIZE=\"")
										.append(1+ci.getColumnWidth())
					.append( "\" VALUE=\"")
										.append( ci.getData(i))
										.append("\">")
										.toString());
							}
				    else if(j > 0)
				    {
				out.println("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");

						// Each box is named after its column and prefilled with the stored value,
						// and its title is Edit plus the column name, as in Edit user.
						out.println(new StringBuffer().append("<input TYPE=\"text\" NAME=\"")
										.append( ci.getName() )
										.append("\" SIZE=\"")
										.append( 1+ci.getColumnWidth())
					.append( "\" VALUE=\"")
										.append( ci.getData(i) )
										.append( "\" TITLE=\"Edit ")
										.append( ci.getName())
										.append("\" >")
										.toString());
					}
					out.println("</FONT></td>");

					}
					out.println("</tr>");
				 }

				 out.println("</table>");
				 out.println("<br><br><center><table border=0 width=100%%>");

				 out.println("<tr><td width=25%% align=center>");
				 out.println("<input type=submit name=\"ok\" value=\"   OK   \" TITLE=\"OK\"></td>");
				 out.println("<td width=25%% align=center>");
				 out.println("<input type=reset value=\" Reset \" TITLE=\"Reset\"></td>");

		     	 // Help reuses an open top.helpwin window by pointing its infotopic frame at the
		     	 // tutor page. Without one, it opens a new resizable 500 by 500 window.
		     	 out.print("<td width=25% align=center><input type=button value=\"  Help  \" TITLE=\"Get help in new window\" ");
				 out.print(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location=");
				 out.print("'/https-admserv/admin/tutor?!classeditcgi");
				 out.print("';} else {  window.open('/https-admserv/admin/tutor?classeditcgi");

				 out.println("', 'infowin_https', 'resizable=1,width=500,height=500');}\"></td>");

				 // Quit runs dismiss(), which closes the top window.
				 out.print("<td width=25% align=center><input type=button name=\"dismiss_but\" value=\"   Quit   \" TITLE=\"Quit\"");
				 out.println(" onClick=dismiss()></td>");

				 out.println("</tr> </table>");


				 out.println("</form>");

				 out.println("</body>");
				 out.println("</html>");
			}
	         catch (Throwable t) {
		       // Errors while reading the config or writing the page also surface as a
		       // ServletException built from t.toString().
		       throw new ServletException(t.toString());
			}
	}



	/**
	 * Saves the submitted form: every row in the id array updates one class node, and the result
	 * is written to the configuration file.
	 */
	protected void postExecute(HttpSession session,
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

			res.setContentType("text/html");
			out = res.getWriter();

		try{

			 String intName = req.getParameter( "INSTANCE_NAME" );
		     rootNode= AdminConfig.getInstance( sRoot , intName  );

	        } catch( Throwable t ) {
		       throw new ServletException(t.toString());
		     }


		res.setContentType("text/html");
		res.getWriter();

		req.getInputStream();
		req.getContentLength();

		req.getParameter("ok");



		// The arrays are indexed by the same j, so the request must carry at least as many user,
		// group, chroot, nice and dir values as ids, in row order. The page from getExecute sends
		// one of each per row.
		String id[] = req.getParameterValues("id");
		String user[] = req.getParameterValues("user");
		String group[] = req.getParameterValues("group");
		String chroot[] = req.getParameterValues("chroot");
		String nice[] = req.getParameterValues("nice");
		String dir[] = req.getParameterValues("dir");

		for (int j = 0; j <id.length; j++)
		{
			// A fresh wrapper per row looks up the class node by the submitted id.
			XmlNodeWrapper 	xmlWrapper = new XmlNodeWrapper ( rootNode);
			XmlNode vsClass = xmlWrapper.getClassNode(id[j]);
			// A null, blank or whitespace-only value removes the property; any other value is
			// stored as sent, without trimming. For example, a user of two spaces removes user,
			// while " web " sets it with its spaces.
			if(user[j]!= null && !user[j].trim().equals(""))
				xmlWrapper.setProperty(vsClass, "user", user[j]);
			else
				xmlWrapper.removeProperty(vsClass, "user");

			if(group[j]!=null && !group[j].trim().equals(""))
				xmlWrapper.setProperty(vsClass, "group", group[j]);
			else
				xmlWrapper.removeProperty(vsClass, "group");

			if(chroot[j]!=null && !chroot[j].trim().equals(""))
				xmlWrapper.setProperty(vsClass, "chroot", chroot[j]);
			else
				xmlWrapper.removeProperty(vsClass, "chroot");

			if(dir[j]!=null && !dir[j].trim().equals(""))
				xmlWrapper.setProperty(vsClass, "dir", dir[j]);
			else
				xmlWrapper.removeProperty(vsClass, "dir");

			if(nice[j]!=null && !nice[j].trim().equals(""))
				xmlWrapper.setProperty(vsClass, "nice", nice[j]);
			else
				xmlWrapper.removeProperty(vsClass, "nice");

		}

	 // The SERVER config is written once, only after every row has been applied.
	 writeToXmlFile(rootNode.findConfig("SERVER"), req);

	 // The success page links back to the edit page for the first submitted id.
	 returnSuccess(AdminConfig.getMessage(sRoot,"SuccessClassEditCGI1"),"classeditcgi?id="+id[0] ,req.getParameter( "INSTANCE_NAME" ));

	}
		/**
		 * Returns the page name this servlet gives for error handling.
		 */
		public String returnErrorString(){
			String err = "classeditcgi";
			return err;
	}
}
