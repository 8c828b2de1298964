/*
 * Handles a POST form that edits one virtual server, identified by vsid, in a server instance's
 * configuration. It first reads the instance configuration tree to find the SERVER node, then
 * loads the instance's virtual servers and applies the docroot, access and error logs, CGI process
 * settings, state and MIME type in turn. The log files and CGI fields are checked in order, and
 * the first failed check sends an error page and returns before the configuration is saved. When
 * every step succeeds, the configuration is written once and a success page is sent whose message
 * depends on whether the docroot is an existing directory.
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
 * Applies the settings of a virtual server.
 *
 * 
 */
public class VSAdmin extends AdminServlet {
	
    /**
     * Reassigned on every POST from the instance configuration; it is read only to look up the
     * SERVER node used when evaluating the default docroot.
     */
    XmlNode rootNode = null;

    /**
     * Initializes the servlet.
     * 
     *
     * @param servletConfig A ServletConfig object containing the servlet
     * configuration and initialization parameters
     * @exception ServletException if an exception occurs that interrupts the
     * servlet's normal operation
     */
    public void init(ServletConfig servletConfig)
        throws ServletException
    {
        super.init(servletConfig);
    }

    /**
     * The function is filler, to make the class descend from AdminServlet
     * @param session Session for the current user
     * @param req Servlet request
     * @param res Servlet response
     */
    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                              HttpServletResponse res)
    {
    }


    protected void postExecute(HttpSession session,
                            HttpServletRequest req,
                            HttpServletResponse res)
        throws ServletException, IOException
    {

        res.setContentType("text/html");
        out = res.getWriter();

        try {
            rootNode = AdminConfig.getInstance(sRoot, 
                req.getParameter("INSTANCE_NAME"));
        } catch(Throwable e) {
            throw new ServletException(e.toString());
        }

        XmlNode serverNode = rootNode.findConfig("SERVER");

        res.setContentType("text/html");
        res.getWriter();

        String vsid = req.getParameter("vsid").trim();
        String className = req.getParameter("CLASS_NAME").trim();
        String instance = req.getParameter("INSTANCE_NAME").trim();
        String docroot = req.getParameter("docroot").trim();
        // Drops one trailing File.separator so the value can match the evaluated default; with '/'
        // as separator, "/docs/" becomes "/docs".
        if(docroot.length() > 0 && docroot.substring(docroot.length()-1).equals(File.separator)) {
            docroot = docroot.substring(0, docroot.length()-1);
        }
        String acclog = req.getParameter("accesslog").trim();
        String errlog = req.getParameter("errorlog").trim();
        String mime = req.getParameter("mime").trim();
        String state = req.getParameter("state").trim();

        String user = req.getParameter("user").trim();
        String group = req.getParameter("group").trim();
        String dir = req.getParameter("dir").trim();
        String chroot = req.getParameter("chroot").trim();
        String nice = req.getParameter("nice").trim();

        VirtualServers vs = null;
        /* Round 1, all things have to be valid */
        vs = new VirtualServers();

        try {
            vs.init(sRoot, instance);

            /* docroot ? */
            String docroot1 = AdminConfig.getDocroot(sRoot,
	        className, req.getParameter("INSTANCE_NAME"));
            // docroot1 is the raw default for the class; evaluateDocroot expands it against the
            // SERVER node so it can be compared with the submitted path.
            String docroot2 = DocRootBean.evaluateDocroot("","",docroot1,
                serverNode);
            // Three cases: an empty or default-equal docroot removes the per-server entry so the
            // default applies; if neither the raw nor the evaluated default contains "$docroot",
            // the submitted value is ignored; otherwise the submitted docroot is stored for this
            // vsid.
            if(docroot2.equals(docroot) || docroot.equals("")) {
                /* docroot unchanged or empty, so use the default */
                vs.removeDocroot(vsid);
            } else if(docroot2.indexOf("$docroot") == -1 && docroot1.indexOf("$docroot") == -1) {
                /* old docroot was not ${docroot} based, so can't change it */
            } else {
                vs.setDocroot(vsid, docroot);
            }

            // Each failed check sends the error page with vsadmin.jsp?type=set and returns, so
            // later settings are not applied and saveXMLConfiguration is not reached.
            if(MiscUtil.isFile(acclog) == false) {
                returnError("Invalid access log.", "vsadmin.jsp?type=set");
                return;
            }
            vs.setAccessLog(vsid, SlashUtil.de_slashes(acclog));

            if(MiscUtil.isFile(errlog) == false) {
                returnError("Invalid error log.", "vsadmin.jsp?type=set");
                return;
            }
            vs.setErrorLog(vsid, SlashUtil.de_slashes(errlog));

            // CGI - Validate all the fields
            if((user.length() > 0) && !MiscUtil.validateUser(user)) {
                // User and group are validated only when non-empty, so empty values pass straight
                // to setCgiVars.
                returnError(AdminConfig.getMessage(
                    sRoot, "FailureEditCGI1"), "vsadmin.jsp?type=set");
                return;
            }

            if((group.length() > 0) && !MiscUtil.validateGroup(group)) {
                returnError(AdminConfig.getMessage(
                    sRoot, "FailureEditCGI2"), "vsadmin.jsp?type=set");
                return;
            }
            
            if(chroot.length() > 0 && MiscUtil.isDir(chroot) == false) {
                returnError("Invalid chroot directory.", "vsadmin.jsp?type=set");
                return;
            }

            if(dir.length() > 0 && MiscUtil.isDir(dir) == false) {
                returnError("Invalid directory.", "vsadmin.jsp?type=set");
                return;
            }

            // chroot and dir go through SlashUtil.de_slashes like the log paths, while user, group
            // and nice are stored as entered.
            vs.setCgiVars(vsid, user, group, SlashUtil.de_slashes(chroot), 
                               nice, SlashUtil.de_slashes(dir));

            /* now swing into action */
            vs.setState(vsid, state);
            vs.setMime(vsid, mime);
        } catch(Exception e) {
            // Exceptions from loading or updating the virtual servers are wrapped in
            // ServletException instead of producing the vsadmin.jsp error page.
            throw new ServletException(e);
        }
        
        // Writes all changes made above in one step and is reached only after every check has
        // passed.
        vs.saveXMLConfiguration();

        String nextPage = "vsadmin.jsp?vsid=" + vsid + "&type=status&classname=" + className;
        /* test for existence of docroot */

        if(new File(docroot.trim()).isDirectory()) {
            // SuccessVSAdmin1 is used when the submitted docroot is an existing directory, and
            // SuccessVSAdmin2 otherwise; both lead to the status view for this vsid.
            returnSuccess(AdminConfig.getMessage(
                sRoot, "SuccessVSAdmin1"), nextPage);
        } else {
            /* user will get 404 */
            returnSuccess(AdminConfig.getMessage(
                sRoot, "SuccessVSAdmin2"), nextPage);
        }
    }
}
