/*
 * Applies the virtual-server settings form to one instance through a VirtualServers bean. Docroot
 * is set or removed depending on how the posted value compares with the evaluated docroot. Log
 * files, user, group and directories are checked before the CGI variables, state and MIME values
 * are stored. An early returnError skips saveXMLConfiguration, and the success message depends on
 * whether the posted docroot is an existing directory.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;
import com.sun.web.admin.beans.VirtualServers;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Process the change status form of virtual server.
 *
 */
public class VSAdmin extends AdminServlet {

    /**
     * The configuration root is reloaded into this field on every POST.
     */
    XmlNode rootNode = null;

    /**
     * Initialize this servlet.
     */
    public void init( ServletConfig config ) throws ServletException {
	super.init( config );
    }

    /**
     * Process the HTTP Get request.
     */
    protected void getExecute( HttpSession session, HttpServletRequest req,
                                   HttpServletResponse res ){
    }

    /**
     * Process the HTTP Post request.
     */
    protected void postExecute( HttpSession session, HttpServletRequest req,
                                HttpServletResponse res )
		throws ServletException, IOException {

        res.setContentType("text/html");
        out = res.getWriter();

        String vsid, classname, docroot, accesslog, errorlog, mime, state, instanceName;
	String user,group,chroot,nice,dir;
	XmlNode serverNode = null;
	try {
	    rootNode = AdminConfig.getInstance(sRoot,req.getParameter("INSTANCE_NAME"));
	} catch ( Throwable t ) {
	    throw new ServletException( t.toString() );
	}
	serverNode = rootNode.findConfig("SERVER");
        res.setContentType("text/html");
        res.getWriter();

 	// Every field is trimmed without a null check, so the form must send all of them.
 	vsid = (req.getParameter("vsid")).trim();
	classname = (req.getParameter("CLASS_NAME")).trim();
	instanceName = (req.getParameter("INSTANCE_NAME")).trim();
	docroot = (req.getParameter("docroot")).trim();	
	// Only one trailing separator is removed; for example "/var/www/" becomes "/var/www".
	if(docroot.endsWith(File.separator))
		docroot = docroot.substring(0, docroot.length()-1);	
	accesslog = (req.getParameter("accesslog")).trim();	
	errorlog = (req.getParameter("errorlog")).trim();	
	mime = (req.getParameter("mime")).trim();	
	state = (req.getParameter("state")).trim();

	user = (req.getParameter("user")).trim();
	group = (req.getParameter("group")).trim();
	chroot = (req.getParameter("chroot")).trim();
	nice = (req.getParameter("nice")).trim();
	dir = (req.getParameter("dir")).trim();
	VirtualServers vs = new VirtualServers();

	try {
		vs.init(sRoot,instanceName);
		
		// The configured docroot for the class is evaluated against the SERVER node so it can be
		// compared with the posted value.
		String docrootWS70 = AdminConfig.getDocroot(sRoot, classname, req.getParameter("INSTANCE_NAME"));
		String docrootHttpd = DocRootBean.evaluateDocroot("","",docrootWS70,serverNode);
		// A non-empty docroot that differs is stored only if one of the two values contains
		// "$docroot". If the posted docroot equals the evaluated one or is empty, the per-server
		// override is removed.
		if(!docrootHttpd.equals(docroot) && !docroot.equals("")){
			if(docrootHttpd.indexOf("$docroot") != -1 || docrootWS70.indexOf("$docroot") != -1 ){
				vs.setDocroot(vsid, docroot);
			}
		}
		else{
			vs.removeDocroot(vsid);
		}
		// Both log paths must name existing files; the access log is checked and set before the
		// error log is checked.
		if (!MiscUtil.isFile(accesslog)) {
			returnError("Invalid access log.", "vsadmin.jsp?type=set");
			return;
		}
		vs.setAccessLog(vsid,SlashUtil.de_slashes(accesslog));
		if (!MiscUtil.isFile(errorlog)) {
                        returnError("Invalid error log.", "vsadmin.jsp?type=set");
			return;
		}
		vs.setErrorLog(vsid,SlashUtil.de_slashes(errorlog));
		// User, group, chroot and dir are optional: an empty value skips its check, and a
		// non-empty one must validate.
		if (user.length() > 0) {
			if (!MiscUtil.validateUser(user)) {
				returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI1"), "vsadmin.jsp?type=set");
				return;
			}
		}
		if (group.length() > 0) {
			if (!MiscUtil.validateGroup(group)) {
				returnError(AdminConfig.getMessage(sRoot, "FailureEditCGI2"), "vsadmin.jsp?type=set");
				return;
			}
		}

		if (chroot.length() > 0) {
			if (!MiscUtil.isDir(chroot)) {
				returnError("Invalid chroot directory.", "vsadmin.jsp?type=set");
				return;
			}
		}
		if (dir.length() > 0) {
			 if (!MiscUtil.isDir(dir)) {
				returnError("Invalid directory.", "vsadmin.jsp?type=set");
				return;
			 }
		}
		// nice is stored as posted, while chroot and dir go through de_slashes like the log paths.
		vs.setCgiVars(vsid, user, group, SlashUtil.de_slashes(chroot), nice, SlashUtil.de_slashes(dir));
		vs.setState(vsid, state);
		vs.setMime(vsid, mime);

		} catch (Exception e) {
		       throw new ServletException(e);
		       }

		
	vs.saveXMLConfiguration();
	
	String linkStr = "vsadmin.jsp?vsid="+ vsid + "&type=status" + "&classname=" + classname;
	
		// The message depends only on whether the posted docroot names an existing directory; an
		// empty docroot gives SuccessVSAdmin2.
		File f = new File( docroot.trim());
		if ( f.isDirectory()) {
			returnSuccess(AdminConfig.getMessage(sRoot, "SuccessVSAdmin1"), linkStr,req.getParameter("INSTANCE_NAME"));
		} else {
			returnSuccess(AdminConfig.getMessage(sRoot, "SuccessVSAdmin2"), linkStr,req.getParameter("INSTANCE_NAME"));
		}
    }
}
