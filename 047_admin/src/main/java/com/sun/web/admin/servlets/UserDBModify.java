/*
 * Replaces the USERDB entries under the instance's SERVER node with one entry for each non-empty
 * "userDB" value posted, then writes the node back. If no userDB values are sent, the
 * configuration is left as it is, but the success page is still shown.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserDBModify extends AdminServlet {

    /**
     * Initialize this servlet.
     */
    public void init( ServletConfig config ) throws ServletException {
	super.init( config );
    }

    /**
     * Process the HTTP Get request.
     * 
     */
    protected void getExecute( HttpSession session, HttpServletRequest req,
                               HttpServletResponse res )
                                   throws ServletException, IOException {

        postExecute(session, req, res);
    }

    /**
     * Process the HTTP Post request.
     */
    protected void postExecute( HttpSession session, HttpServletRequest req,
                                HttpServletResponse res )
		throws ServletException, IOException {

        res.setContentType("text/html");
        out = res.getWriter();


	String instanceName = req.getParameter("INSTANCE_NAME");

	String userDataBases[] = req.getParameterValues("userDB");
	XmlNode serverNode = null;
	XmlNode rootNode;
	try {
	    rootNode = AdminConfig.getInstance(sRoot,instanceName);
	} catch ( Throwable t ) {
	    throw new ServletException( t.toString() );
	}
	serverNode = rootNode.findConfig("SERVER");
	// The iterator is created before the null check, but it is read only when values were posted.
	Iterator itr = serverNode.iterate();

	if ( userDataBases != null ) {

		Iterator itr1 = null;
		// Matching children are collected first and removed afterwards, so the child list is not
		// changed while it is being iterated.
		Vector dbNode = new Vector();
		XmlNode node = null;
		while ( itr.hasNext() ) {
			node = (XmlNode)itr.next();
			if(node.getName().equals("USERDB")) 
				dbNode.add(node);
		}		
		itr1 = dbNode.iterator();
		while ( itr1.hasNext() ) {
			serverNode.removeChild((XmlNode)itr1.next());
		}
		

		for (int i = 0; i < userDataBases.length; i++ ) {
			// Empty or null entries are skipped and duplicates each get their own node; for
			// example ["a", "", "b"] yields two USERDB nodes.
			if(userDataBases[i] != null && !userDataBases[i].equals("")) {
				XmlNode n1 = new XmlNode(rootNode, "USERDB", "","",0);
				n1.setAttribute("id", userDataBases[i]);
				serverNode.addChild(n1);
			}
		}
		// The file is written only in this branch, after the old entries have been removed and the
		// new ones added.
		writeToXmlFile(serverNode, req);
	}
        returnSuccess("Directory Services Modified", "userdb.jsp",req.getParameter("INSTANCE_NAME"));
    }

    /**
     * A null input becomes "off" and "1" (ignoring surrounding spaces) becomes "on"; any other
     * value is returned unchanged.
     */
    private String hashValue(String s) {
        if (s == null)
            s = "off";
        if (s.trim().equals("1"))
            s = "on";
        return s;
    }

    public String returnErrorString() {
        return "userdb.jsp";
    }
}
