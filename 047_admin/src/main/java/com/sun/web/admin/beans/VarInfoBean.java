/*
 * Loads the name/value variables of one slave from cluster.xml into a table for a page to read.
 * init must run first: it opens the cluster configuration, finds the MASTER whose hostname and
 * admin port match the instance, then the SLAVE with the given id, and copies each child of that
 * slave's first VARS element into slaveVars. getVars and getKeys only read the table that init
 * filled. Failures reach the caller as a ServletException whose message is a JavaScript snippet
 * that shows a localized alert and redirects the browser.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;

public class VarInfoBean {

    private XmlNode root;
    private String slaveId;
    /**
     * Maps variable name to value, both trimmed; init replaces it with a new empty table, so it
     * stays empty when no master matches.
     */
    private Hashtable slaveVars;
    private String sRoot;

    public void init(String serverRoot, String instName, int port, String slaveId, String agRoot)
        throws ServletException {
        slaveVars = new Hashtable();
        try {
            root = AdminConfig.getInstance(serverRoot, "cluster.xml", 
	    								agRoot, false);
            sRoot = serverRoot;
        } catch (Throwable t) {
        	String errorPage = 
            "../bin/cladd60";
            throw new ServletException(
                " <script language=\"JavaScript\">\n"
                    + "alert('"
                    + AdminConfig.getMessage(serverRoot, "ErrorVarsInfoBean1")
                    + "');"
                    + "\n"
                    + " window.location='"
                    + errorPage
                    + "'"
                    + "</script>");
        }
        Iterator masters = root.findConfig("CLUSTER").iterate("MASTER");
        boolean foundSlave = false;
        boolean foundMaster = false;
        Vector vars = new Vector();
        while (masters.hasNext()) {
            XmlNode master = (XmlNode) masters.next();
            // The hostname test runs first, so adminport is parsed only for a master on the right
            // host; both sides are trimmed.
            if (master.getString("hostname","null").trim().equals(instName.trim()) && 
            	Integer.parseInt(master.getString("adminport","null").trim()) == port) {
                foundMaster = true;
                Iterator slaves = master.iterate("SLAVE");
                while (slaves.hasNext()) {
                    XmlNode slv = (XmlNode) slaves.next();
                    if (slv.getString("id", "null").trim().equals(slaveId)) {
                        foundSlave = true;
                        Iterator varIter = slv.iterate("VARS");
                        // Only the first VARS element is read; a slave without one leaves the
                        // table empty but still counts as found.
                        if (varIter.hasNext()) {
                            XmlNode varNode = (XmlNode)varIter.next();
                            Iterator varsIterator = varNode.iterate();

                            XmlNode n;
                	    	while(varsIterator.hasNext()) {
                            	n = (XmlNode)varsIterator.next();
                       		 
                            	slaveVars.put(n.getName().trim(), n.getValue().trim());
                        	}
                        }
                        // Stops at the first slave with this id; the outer loop still visits the
                        // remaining masters.
                        break;
                    }
                }
                // A matching master without the slave sends the user back to vars.html; a missing
                // master raises nothing.
                if (foundSlave == false) {
                   	String errorPage = 
                	"vars.html";
                    throw new ServletException(
                        " <script language=\"JavaScript\">\n"
                            + "alert('"
                            + AdminConfig.getMessage(serverRoot, "ErrorVarsInfoBean2")
                            + "');"
                            + "\n"
                            + " window.location='"
                            + errorPage
                            + "'"
                            + "</script>");
                }
            }
        }

    }
 
    public Hashtable getVars() {
    	return slaveVars;
    }

    /**
     * Copies the keys into an array sized to the table, in Hashtable enumeration order, which is
     * not sorted.
     */
    public String [] getKeys(){
        String [] vars = new String[slaveVars.size()];
        Enumeration varKeys = slaveVars.keys();
        int i=0;
        while(varKeys.hasMoreElements()) {
            vars[i++] = varKeys.nextElement().toString();
        }
        return vars;
    }
}
