/*
 * Renders an HTML page for viewing the tail of an access or error log: a GET form for the number
 * of entries, then the last matching lines of the log file, HTML-escaped inside a pre block.
 * sendLogs drives the page and calls showForm to write the form. The help button's link is built
 * from helpLocation, so setHelpLocation should be called before sendLogs. All output goes to the
 * caller's PrintWriter, and the log file is opened and closed within sendLogs.
 */
package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class ViewLogBean {

	/**
	 * Base path for the help page; when unset, showForm builds help links that begin with null/.
	 */
	String helpLocation = null;
	
	public void setHelpLocation(String location){
		this.helpLocation = location;
	}
	
	public String getHelpLocation() {
		return helpLocation;
	}
	
	/**
	 * Sends the form asking for the # of entries desired, followed by the
	 * last entries of the log.
	 */ 
    public void sendLogs(	PrintWriter out, String serInstance, 
    						String serInstancePath, String logPath, 
    						String logType, String linesDesired, 
    						String searchString, boolean isSearchKeyword) 
    	throws IOException 
    {
    	BufferedReader br = null;
        
    	// A missing count defaults to 25 entries.
    	if (linesDesired == null)
        	linesDesired = "25";

    	// The searchString argument fills showForm's cmdName slot, so it is written as the form's
    	// action; any other logType gets no form and no table header.
    	if (logType.equals("access"))
            showForm(serInstance, serInstancePath, out, "Access", searchString, linesDesired);
    	if (logType.equals("error"))
        	showForm(serInstance, serInstancePath, out, "Error", searchString, linesDesired);
        
        // A missing log file ends the page with a plain message after the form.
        try {
            br = new BufferedReader(new FileReader(logPath));
        } catch(FileNotFoundException e) {
            out.println("No Log file exists"); 
            return;
        }
        
        out.println("<pre>");
        out.println("<hr width=50%>");
        try {
        if (logType.equals("access"))
        	out.println(
				"<table border=1 width=100%><tr>" +
				"<th><b>Last " + escapeHtml(linesDesired) +
                " accesses to " +
                escapeHtml(serInstance) + ":</b></th></tr></table>");
		else if (logType.equals("error"))
            out.println(
                "<table border=1 width=100%><tr>" + 
                "<th><b>Last " + escapeHtml(linesDesired) + 
                " errors in accessing " + escapeHtml(serInstance) + ":</b></th></tr></table>");
        
        int numLinesRead = 0;
		// A non-numeric count throws NumberFormatException here, after the header is written; the
		// finally block still closes the reader.
		int numLinesDesired = Integer.parseInt(linesDesired);

        // Zero or negative counts print only the closing tag, and the finally block still closes
        // the file.
        if (numLinesDesired <= 0) {
            out.println("</pre>");
            return;
        }

        Vector lines = new Vector(numLinesDesired);
		String line = br.readLine(); 

        int i = 0;
        
        while (line != null) {
        
        	//only show non-formats if in access log table
		  	if ( (logType.equals("access")) && (line.indexOf("format=") >= 0) )
	        {
    	        line = br.readLine();
                continue;
            }
        	//if user wants to filter do that here...
            if (isSearchKeyword)
            {
                // With a keyword, only lines containing searchString are kept and counted.
                if ( line.indexOf(searchString) >= 0 )
                {  
                	lines.add(line);
                   	numLinesRead++;
			  	}
		  	}
		  	else
		  	{
                lines.add(line);
                numLinesRead++;
		  	}

            // Stops once numLinesDesired lines are held; the rest of the file goes through the
            // sliding window below.
            if (numLinesRead >= numLinesDesired)
                break;

            line = br.readLine() ;
		}

        // Keeps only the last numLinesDesired lines: each further line, or each further match when
        // searching, drops the oldest entry and is appended. With 3 wanted and lines a to e, the
        // first pass holds a, b, c; then d gives b, c, d and e gives c, d, e.
        if (numLinesRead >= numLinesDesired) {
			line = br.readLine();
	
			if (isSearchKeyword) {
				while (line != null) {
					if (line.indexOf(searchString) >= 0) {
						lines.removeElementAt(0);
                            lines.add(line);
					}
					line= br.readLine();
				}
			} else {
				while (line != null) {
                    lines.removeElementAt(0);
                    lines.add(line);
					line = br.readLine();
				}
			}
        }

        // numLinesRead never exceeds numLinesDesired and equals the vector's size, so each kept
        // line is printed once, escaped, oldest first.
        for (i=0; i < numLinesRead; i++) {
			out.println(escapeHtml((String) lines.elementAt(i)));
		}
    
        out.println("</pre>");
        } finally {
            br.close();
        }
    }

	/**
	 * Replaces the five HTML-special characters with entities, so log text and request values
	 * can't open tags or end a quoted attribute; null passes through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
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
	 * Writes the HTML head, title bar and a GET form that resubmits cmd=viewlog with the log type,
	 * instance and class names and the entry count; value fills the count field. Only the headers
	 * Access and Error set the log type and help link; any other header leaves both null.
	 */
	public void showForm(String instance, String instancePath, 
			PrintWriter out, String header, String cmdName, String value) {
		String VIEWLOG = null;
		String help = null;
		
		if (header.equals("Access")) {
			VIEWLOG = "access";
			help = getHelpLocation() + "/" + "agavsmgr.html" + "#access";
		}
		if (header.equals("Error")) {
			VIEWLOG = "error";
			help = getHelpLocation() + "/" + "agavsmgr.html" + "#error";
		}
		
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + header + " log" + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" " +
					"ALINK=\"#333366\" >");
		out.println("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">");
		out.println("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" "+
						"CELLSPACING=\"0\" WIDTH=\"100%\">");
		out.println("  <TR>");
		out.println("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"#ffffff\"");
		out.println("\"white\"><B>View " + header + " Log</B></FONT></TD>");
		out.println("  </TR>");
		out.println("</TABLE>");
		out.println("<P>");
		out.println("<form method=GET action=\"" + escapeHtml(cmdName) + "\">");
		out.println("<input type=\"hidden\" name=\"cmd\" value=viewlog>");
		out.println("<input type=\"hidden\" name=\"logtype\" value=" + VIEWLOG + ">");
		out.println("<input type=\"hidden\" name=\"INSTANCE_NAME\" value=\"" + escapeHtml(instance) + "\">");	
		out.println("<input type=\"hidden\" name=\"CLASS_NAME\" value=\"" + escapeHtml(instancePath) + "\">");	
		out.println("<TABLE BORDER=\"0\" CELLSPACING=\"2\"");
		out.println("<TR><TD ALIGN=\"left\">");
		out.println("<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\">");
		out.println("<b>Number of entries:</b>");
		out.println("</FONT></TD><TD>");
		out.println("<INPUT type=\"text\" name=\"num\" value=\"" + escapeHtml(value) + "\" >");
		out.println("</TD></TR>");
		out.println("</TABLE>");
		out.println("<BR><BR>");
		out.println("<center><table border=0 width=100%%><tr><td width=33%% align=center>" +
		    		"<input type=submit value=\"   OK   \">" +
		    		"</td>");
		out.println("<td width=34%% align=center>" +
		    		"<input type=reset value=\" Reset \">" +
		    		"</td>");
		
  		// The Help button reuses an open top.helpwin frame if there is one, otherwise it opens a
  		// new 500 by 500 window on the same help URL.
  		out.write("<td width=33% align=center><input type=button value=\"  Help  \" ");
  		out.write(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus(); " 
			+ " top.helpwin.infotopic.location='");
  		out.write(help);
  		out.write("';} else {window.open('");
  		out.write(help);
  		out.println("', 'infowin_https', 'scrollbars=1,resizable=1,width=500,height=500');}\">");
		
		out.println("</td>");
		out.println("</tr></table></center>");
		out.println("</form>");
	}
}
