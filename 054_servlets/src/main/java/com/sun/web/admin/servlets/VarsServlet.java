/*
 * Edits the VARS block of one slave entry in a cluster.xml file under an admin instance's config
 * directory, using parallel request arrays of variable names, values and per-variable options.
 * postExecute fills the instance fields from the request. populate then resolves the file path,
 * and takes the master host and port from the request's own server name and port. process parses
 * the file, finds the matching MASTER and SLAVE and rebuilds its VARS node, and writeToXmlFile
 * rewrites the whole file. Any exception along the way produces an error page instead of the
 * success page.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VarsServlet extends AdminServlet {

    /**
     * Parallel arrays from the request: index i of varname, value and Option describes the same
     * variable, and process reads the last entries as a newly entered variable.
     */
    private String[] nameOfVars;
    private String[] valueOfVars;
    private String[] options;
    /**
     * Keyed by variable name, these are built by getHashtable from the arrays above and give each
     * name's chosen option and submitted value.
     */
    private Hashtable optionHash = new Hashtable();
    private Hashtable valueHash = new Hashtable();

    /**
     * Set by populate from the request's server port and name; process only touches a MASTER whose
     * hostname and adminport equal them.
     */
    private int       masterPort;
    private String    masterHost;
    /**
     * Path of the cluster file, built by populate; slaveId selects the SLAVE whose VARS are
     * rewritten.
     */
    private String    webAppXmlFile;
    private String    slaveId;

    /**
     * Matched against optionHash entries in process; a variable marked delete matches neither the
     * edit nor the add branch, so it is not copied into the new VARS node.
     */
    private static String ADD_OPTION = "add";
    private static String EDIT_OPTION = "edit";
    private static String DELETE_OPTION = "delete";

    public void init (ServletConfig config) throws ServletException {
        super.init(config);
    }

    public String returnErrorString () {
        return "vars.jsp";
    }

    /**
     * Processes get HTTP requests.
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET takes the same path as POST, so either method can submit changes.
        postExecute(session, request, response);
    }

    
    /**
     * Processes post HTTP requests.
     * @param session HTTP servlet session
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void postExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        out = response.getWriter();

        // Both tables are rebuilt on each request before populate and process run, because process
        // looks up every existing variable in them.
        options = request.getParameterValues("Option");
        nameOfVars = request.getParameterValues("varname");
        valueOfVars = request.getParameterValues("value");
        slaveId = request.getParameter("slaveId");
        valueHash = getHashtable(nameOfVars, valueOfVars);
        optionHash = getHashtable(nameOfVars, options);
        populate(request);
        
        // Parse, rebuild and write share one block, so a failure at any stage reports through
        // returnError and skips the success message.
        try {
            XmlNode rootNode = process();
            writeToXmlFile(rootNode,webAppXmlFile);
        } catch (Exception ex) {
            returnError (ex.getMessage(), "vars.jsp");
            return;
        }
        returnSuccess ("The cluster file modified ",
                       "vars.jsp?slaveId="+slaveId);
    }
    
    /**
     * Throws a ServletException with the given text when the value is null or only whitespace.
     */
    private void checkForNull (String messageFromClient, 
                               String message) 
        throws ServletException {
        if (messageFromClient == null || 
            messageFromClient.trim().equals("")) {
            throw new ServletException (message);
        }
        
    }

    /**
     * Returns the CLUSTER root whether or not a matching master and slave were found; with no
     * match the tree is unchanged and is still written back. Only the first MASTER with matching
     * host and port is examined, because the method returns after scanning its slaves.
     */
    private XmlNode process() throws Exception {
        
        XmlConfig config = new XmlConfig(webAppXmlFile);
        
        config.setValidation(false);
        XmlNode rootNode = config.parseConfig().findConfig ("CLUSTER");
        
        Iterator mIt = rootNode.iterate ("MASTER");
        XmlNode oldVarsNode = new XmlNode();        
        while (mIt.hasNext ()) {
            XmlNode masterNode = (XmlNode) mIt.next ();
            String hostname = masterNode.getString ("hostname", "null").trim ();
            String adminport = masterNode.getString ("adminport", "null").trim ();
            
            // A non-numeric adminport makes Integer.parseInt throw NumberFormatException, which
            // postExecute reports through returnError.
            if (hostname.equals (masterHost.trim ()) && 
                Integer.parseInt (adminport) == masterPort) {
                Iterator slaveIt = masterNode.iterate ("SLAVE");
                while (slaveIt.hasNext ()) {
                    XmlNode slaveNode = (XmlNode) slaveIt.next ();
                    String id = slaveNode.getString ("id", "null").trim ();
                    
                    if (id.equals (slaveId)) {

                        Iterator varsIt = slaveNode.iterate("VARS");
                        // Fresh VARS node that is filled from the old variables plus the new entry
                        // and then swapped in for the old node.
                        XmlNode newVarsNode = new XmlNode(slaveNode,"VARS", "", "", 0);

                         
                        Object option;

                        if (varsIt.hasNext()) {
                            oldVarsNode = (XmlNode)varsIt.next();

                            Iterator it = oldVarsNode.iterate();
                            while (it.hasNext()) {
                                XmlNode node = (XmlNode)it.next();

                                // Every existing variable must appear among the submitted names;
                                // one with no option aborts the whole update with the
                                // ErrorAdminServlet1 message before anything is written.
                                option = optionHash.get(node.getName());
                                if (option == null ) {
                                    throw new Exception(
                                        AdminConfig.getMessage(
                                            sRoot, 
                                            "ErrorAdminServlet1"));
                                }
                                // edit copies the variable into the new node with the submitted
                                // value; add hands it to addProcessing, which raises
                                // ErrorVarsServlet1 because the name is already present in the old
                                // VARS node.
                                if (option.equals(EDIT_OPTION)) {
                                    String value = valueHash.get(node.getName()).toString();
                                    modifyProcessing(newVarsNode,node.getName(),value);
                                } else  if ((optionHash.get(node.getName())).equals(ADD_OPTION)) {
                                    String value = valueHash.get(node.getName()).toString();
                                    addProcessing(oldVarsNode,newVarsNode,node.getName(), value);
                                }
                            }  
                            // The last array entry is treated as the newly typed variable: a blank
                            // name is skipped, and a name already in the old VARS node raises
                            // ErrorVarsServlet1. Example: old vars a and b, submitted names a, b,
                            // c gives a node with a and b per their options, then c.
                            int size = nameOfVars.length;
                            addProcessing(oldVarsNode,newVarsNode,
                                nameOfVars[size - 1],
                                valueOfVars[valueOfVars.length - 1]);
                            // Removing the old node before adding the rebuilt one keeps the slave
                            // from holding both.
                            slaveNode.removeChild(oldVarsNode);
                            slaveNode.addChild(newVarsNode);

                            return rootNode;

                        } else {
                            // With no VARS yet, the node is created holding just the last entry;
                            // oldVarsNode is null here, so addProcessing adds it even when the
                            // name is blank.
                            int length = nameOfVars.length;
                                addProcessing(null, newVarsNode,
                                nameOfVars[length - 1],
                                valueOfVars[valueOfVars.length - 1]);
                                slaveNode.addChild(newVarsNode);
                                return rootNode;
                        }
                        
                    }
                }
                return rootNode;
            }
        }
        return rootNode;

    }
                

    /**
     * With an old VARS node given, a blank name is ignored and a name already present there is
     * rejected with ErrorVarsServlet1; with null, neither check runs and the pair is always added.
     */
    private void addProcessing(XmlNode oldVarsNode, XmlNode newVarsNode, 
                               String name, String value) 
        throws ServletException {
        // if oldVarsNode is null then it means that we would add a
        // VARS node, what we are processing currently is not in the
        // cluster.xml

        if (oldVarsNode != null) {
            if (name == null || name.trim().equals("")) {
                return;
            }

            if (oldVarsNode.findChildNode(name) != null) {
                throw new ServletException(
                    AdminConfig.getMessage(
                        sRoot, "ErrorVarsServlet1"));
            }



        }
        
        newVarsNode.addChild(name, value, "", 0);
    }
    
    /**
     * Edits are applied by adding a child with the new value to the rebuilt node, since the old
     * node is discarded afterwards rather than changed in place.
     */
    private void modifyProcessing(XmlNode varsNode,
                                  String name, String value) {
        varsNode.addChild(name, value, "", 0);
    }

    /**
     * Must run before process: it checks the instance name and sets the host, port and file path
     * that process reads.
     */
    private void populate(HttpServletRequest request) throws ServletException {
        String instance = request.getParameter("INSTANCE_NAME");        
        checkInstanceDir(instance);
        masterPort = request.getServerPort();
        masterHost = request.getServerName();
        // Built from the instance name only after checkInstanceDir has accepted it.
        webAppXmlFile = sRoot + "//" + instance + "//config//cluster.xml";
    }

    /**
     * Canonicalizes sRoot and sRoot/instance, resolving .. and symbolic links, and requires the
     * result to be sRoot itself or lie below it. The separator-terminated prefix keeps a sibling
     * such as /srv/admin2 from matching /srv/admin; instance ../etc under /srv/admin resolves to
     * /srv/etc and is refused. A null instance is checked as the text null via String.valueOf.
     */
    private void checkInstanceDir(String instance) throws ServletException {
        try {
            File base = new File(sRoot).getCanonicalFile();
            File dir = new File(base, String.valueOf(instance)).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator)
                ? basePath : basePath + File.separator;
            if (!dir.equals(base) && !dir.getPath().startsWith(prefix)) {
                throw new ServletException("Invalid instance name: " + instance);
            }
        } catch (IOException e) {
            throw new ServletException(e.toString());
        }
    }

    /**
     * Writes the XML declaration, then the root start tag with its first child's name and value as
     * a single attribute, then all MASTER children followed by all SLAVE children via
     * XmlNode.save, then the closing tag. The file is overwritten, and any Throwable surfaces as
     * an IOException carrying its text.
     */
    public final void writeToXmlFile(XmlNode startNode, String xmlFileName) throws IOException {
        try {
            //prepare file writer
            FileOutputStream fos = new FileOutputStream(xmlFileName);
            // UTF-8 here matches the encoding declared in the header line.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
            
            // write header
            pw.println ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pw.println ();
            
            
            pw.print ("<" + startNode.getName() + " ");
            XmlNode node = startNode.getFirstChild ();
            pw.print (node.getName() + "=\"" + node.getValue() + "\" >");
            pw.println ();
            
            Iterator it = startNode.iterate();
            while (it.hasNext()) {
                
                XmlNode xn = (XmlNode)it.next();
                if (xn.getName().equals ("MASTER"))
                    xn.save (pw);
            }
            it = startNode.iterate();
            while (it.hasNext()) {
                
                XmlNode xn = (XmlNode)it.next();
                if (xn.getName().equals ("SLAVE"))
                    xn.save (pw);
            }
            
            pw.println ("</" + startNode.getName() + ">");
            
            //close the writer
            pw.close();
            fos.close();
        } catch (Throwable t) {
            throw new IOException(t.toString());
        }
    }
    
    /**
     * Pairs keys[i] with values[i], skipping null or blank keys; a null value is stored as the
     * empty string because Hashtable rejects null values. A repeated key keeps its last value.
     * Example: keys {a, "", b} with values {1, 2, null} gives {a=1, b=}.
     */
    private Hashtable getHashtable(String[] keys, String[] values) {
        Hashtable hash = new Hashtable();
        for (int i=0;i < keys.length;i++) {
            if (keys[i] == null || keys[i].trim().equals("")) continue;
            if (values[i] != null) {
                hash.put(keys[i],values[i]);
            } else {
                hash.put(keys[i],"");
            }
        }
        return hash;
    }

}
