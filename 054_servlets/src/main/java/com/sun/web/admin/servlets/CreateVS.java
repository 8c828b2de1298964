package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.ConfObjUtil;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlIdValidator;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is used for creating a new Virtual Server. The
 * Virtual Server is put into the server.xml file and its document
 * root is created.
 * <pre>
 * PARAMETERS:
 *      id:  the id of the virtual server
 *      docroot:  the document directory of the virtual server
 *      connections:  the connections used by this virtual server
 *      urlhosts:  the url hosts of the virtual server
 *      CLASS_NAME:  the class of the virtual server to be created
 *      aclop:  "addacl" to create a new acl file, otherwise aclid is used
 *      aclid:  an acl id if we want to specify which acl file this
 *      		virtual server should use
 *      aclfile: the absolute path to the acl file to be created.
 * </pre>
 */
public class CreateVS extends AdminServlet 
{
        
    String id = null;
    String [] lsid = null;
    String classname = null;
    String mime = "";
    String urlhosts = null;
    String docroot = null;
   
    /**
     * Initialization method that the servlet container
     * calls when this servlet is instantiated.
     */
    public void init(ServletConfig config) 
        throws ServletException
    {
	super.init(config);
    }

    /**
     * This method handles the http GET method 
     *
     * @param session  HttpSession object
     * @param request  HttpServletRequest object
     * @param response HttpServletResponse object
     *
     * @exception ServletException  thrown when a servlet error occurs  
     * @exception IOException  thrown when an input/output error occurs
     */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
    	return;
    }

    /**
     * This method handles the http POST method 
     *
     * @param session  HttpSession object
     * @param request  HttpServletRequest object
     * @param response HttpServletResponse object
     *
     * @exception ServletException  thrown when a servlet error occurs  
     * @exception IOException  thrown when an input/output error occurs
     */
    protected void postExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        XmlNode serverNode = null;
		Iterator it = null;
		XmlNode vsclassnode = null;
        response.setContentType("text/html");
		out = response.getWriter();

		id = request.getParameter("id");
		if ( id == null ) {
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateVS1"), returnErrorString());
			return ;
		}
		id = id.trim();
		urlhosts = request.getParameter("urlhosts");
		String []connections = request.getParameterValues("connections");
		if (urlhosts != null) {
			urlhosts = urlhosts.trim();
		}
		// Several connections values are joined with single spaces into one string, so
		// connections[0] carries the whole list, e.g. {"ls1","ls2"} becomes "ls1 ls2".
		if ( connections != null ) {
			String connstr = connections[0];
			for (int i = 1; i < connections.length; i++) {
				connstr = connstr + " " + connections[i];
			}
			connections = null;
			connections =new String[1];
			connections[0] = connstr;
		}
		classname = request.getParameter("CLASS_NAME");
		docroot = request.getParameter("docroot");
		if (classname != null) {
			classname = classname.trim();
		}
		if (docroot != null) {
			docroot = docroot.trim();
		}

		XmlNode instanceNode = null;
		try {
			instanceNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
		} catch (Throwable t) {
			throw new ServletException(t.toString());
		}
		serverNode = instanceNode.findConfig("SERVER"); 

		String mime = getDefaultMime(serverNode);
		
		// validate id
		String instanceName = request.getParameter("INSTANCE_NAME");
        
		XmlIdValidator validator = AdminConfig.getIdValidator(sRoot, instanceName);
		// The id must be unique across all ids in the instance configuration. The message names
		// the kind of element that already uses it.
		if (! validator.isUnique(id)) {
			String errMsg = AdminConfig.getMessage(sRoot, "",
					"A '" + validator.getElementNameForId(id) + "' element with id = '" + id + "' already exists.");
			returnError(errMsg, returnErrorString());
        	return ;
		}
		String aclfile = null;
		String aclid = null;
		
		//file chooser
		String choice = request.getParameter("aclop").trim();
		if ( choice.equals("addacl")) {
			aclfile = request.getParameter("aclfile").trim();
			aclid = AddNewAcl(request, aclfile);
			// AddNewAcl has already reported the error on "-1", so only returning is left.
			if ( aclid.equals("-1")) {
				//for Error in creating a acl file.
				return;
			}
			// When DAV is enabled at instance level, the dav-src deny-all ACL is appended to both
			// the acl file and its .genwork copy, so the two stay alike.
			if(ConfObjUtil.isDAVConfigEnabled(sRoot, instanceName, true)) {
				String davAclContents = "acl \"dav-src\";\ndeny (all) user = \"anyone\";\n ";
				String workfile = aclfile + ".genwork";
				ConfObjUtil.addToACLFileForDAV(aclfile, davAclContents);
				ConfObjUtil.addToACLFileForDAV(workfile, davAclContents);
				
			}
		} else {
			//acl id
			aclid = request.getParameter("aclid").trim();
		}
		
         // navigate to the appropriate vsclass to place the new vs into
         // and check whether a virtual server with the same ID exists there
         
         it  = serverNode.iterate();
         // This stays a new unattached node unless a VSCLASS whose id equals classname is found.
         // The duplicate check only looks inside that matching class. getString's "null" default
         // makes a node without an id compare as the text "null".
         vsclassnode = new XmlNode();
         while ( it.hasNext()) {
         	XmlNode n = (XmlNode)it.next();
			 if ( n.getName().equals("VSCLASS") ) {
					String vsClass = n.getString("id","null");
					if ( vsClass.equals(classname)) {
						vsclassnode = n;
						//Now that we know that it is a vsclass
						//traverse down to see if already exist
						Iterator vsit = vsclassnode.iterate();
						while (vsit.hasNext() ) {
							XmlNode node = (XmlNode)vsit.next();
							String idCheck = node.getString("id","null");
							if (idCheck.equals(id)) {
								returnError(AdminConfig.getMessage(sRoot, "ErrorCreateVS2"), returnErrorString());
								return;
							}
						}
					}
			}
		}


        String state = "off";
		// The new VS is always written with state "on". mime is the server default, and aclids
		// holds exactly one id.
		XmlNode vsnode = new XmlNode(instanceNode, "VS", "", "", 0);
		vsnode.setAttribute("id", id, "", 0);
		vsnode.setAttribute("state", "on", "", 0);
		if (connections != null) {
			vsnode.setAttribute("connections", connections[0], "", 0);
		}
		// An empty urlhosts is left out instead of being written as an empty attribute.
		if (urlhosts != null && !urlhosts.equals("")) {
			vsnode.setAttribute("urlhosts", urlhosts, "", 0);
		}
		vsnode.setAttribute("mime", mime, "", 0);
		vsnode.setAttribute("aclids",aclid, "", 0);
		// The docroot PROPERTY is written only for a posted docroot. Otherwise the path is derived
		// after the write below.
		if (docroot != null) {
			XmlNode prop = new XmlNode(instanceNode, "PROPERTY", "", "", 0);
			prop.setAttribute("name", "docroot", "", 0);
			prop.setAttribute("value", docroot, "", 0);
			vsnode.addChild(prop);
		}
		// Every new VS gets a USERDB with id and database both "default".
		XmlNode ud = new XmlNode(instanceNode, "USERDB", "", "", 0);
		ud.setAttribute("id", "default", "", 0);
		ud.setAttribute("database", "default", "", 0);
		vsnode.addChild(ud);
		vsclassnode.addChild(vsnode);
      
      // now post this change to the xml file
         writeToXmlFile(serverNode, request);
		try {
			// When no docroot was posted, it is derived from the class default for this id. A
			// second evaluation runs if a "$" is still present, so one level of nested reference
			// resolves. A path that still holds "$" after that gets no directory.
			if (docroot == null) {
			String temp = AdminConfig.getDocroot(sRoot, classname, request.getParameter("INSTANCE_NAME"));
			docroot = DocRootBean.evaluateDocroot(id, classname, temp, serverNode);
			if (docroot.indexOf("$") != -1) {
				docroot = DocRootBean.evaluateDocroot(id, classname, docroot, serverNode);
			}
		}
		} catch (Exception e) {
			throw new ServletException(e);
		}

		if (docroot.indexOf("$") == -1 && !(new File(docroot)).isDirectory()) {
			// Ownership is changed only for directories that mkdirs actually created, never for
			// ones that already existed.
			if ( (new File(docroot)).mkdirs()) {
				// change owner of created directories to the server's user.
				MagObj magobj = new MagObj();
				try {
					magobj.init(sRoot, request.getParameter("INSTANCE_NAME"));
				} catch (Exception e) {}
				String webServerUser = magobj.get_mag_var("User");
				MiscUtil.changeOwner( webServerUser, docroot );
			}
		}
         returnSuccess(AdminConfig.getMessage(sRoot, "SuccessCreateVS1") + 
		                    docroot.replace('\\', '/'), returnErrorString());

	return;
    }

	public String returnErrorString() {
		return "createVS.jsp";
	}
	
 	/**
 	 * Returns the new acl id, or "-1" once an error page has already been sent, so the caller must
 	 * not write anything more to the response.
 	 */
 	private String AddNewAcl(HttpServletRequest request, String acl) 
      throws ServletException, IOException {
		//create the acl file and its .genwork copy from the template if they don't exist,
		//then add an ACLFILE entry to server.xml unless one with the same file or id exists.
		//returns the new acl id, or "-1" on error.
		String genworkFile = new String( acl + ".genwork");
		try {
			// Both new files are copies of this template under the server root. Files that already
			// exist are left untouched, and an IOException from either copy returns "-1".
			String aclTemplate = SlashUtil.de_slashes(sRoot) + "/bin/https/install/misc/httpacl.template";

			File aclFilePath = new File(acl);
			if ( !aclFilePath.exists()) {
				createObjectFile(aclTemplate, acl);
			} 
		
			File gnworkpath = new File(genworkFile);
			if (!gnworkpath.exists()) {
				createObjectFile(aclTemplate, genworkFile);
			}
		} catch (IOException e) {
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateAcl4"), returnErrorString());
			return "-1";
		}

		XmlNode instanceNode = null;
		try {
			instanceNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
		} catch (Throwable t) {
			throw new ServletException(t.toString());
		}

    // The acl id is the text after the last '/', e.g. "/opt/acl/site.acl" gives "site.acl".
    // Backslashes are not split on, so a path without '/' becomes the whole id.
    String aclid = acl.substring(acl.lastIndexOf("/") + 1, acl.length());

         // check the existing ACLFILE entries of the server node

      XmlNode serverNode = instanceNode.findConfig("SERVER"); 
         // Registration is refused if any ACLFILE already has the same file path or the same id.
         // The files created above stay on disk even when it is refused here.
         Iterator it  = serverNode.iterate();
         while ( it.hasNext()) {
             XmlNode n = (XmlNode)it.next();
				if (n.getName().equals("ACLFILE")) {
					String str = n.getString("file","null");
					if (str.equals(acl)) {
						returnError(AdminConfig.getMessage(sRoot, "ErrorCreateAcl1"), returnErrorString());
						return "-1";
					}
					String saclid = n.getString("id", "null");
					if (saclid.equals(aclid)) {
			        	returnError(AdminConfig.getMessage(sRoot, "ErrorCreateAcl1"), returnErrorString());
						return "-1";
					}
				}
		}
		XmlNode aclNode = new XmlNode(instanceNode, "ACLFILE", "", "", 0);
		aclNode.setAttribute("id",aclid, "", 0);
		aclNode.setAttribute("file",acl, "", 0);
		serverNode.addChild(aclNode);
        // now post this change to the xml file
         writeToXmlFile(serverNode, request);
		
		return aclid;
	}
}
