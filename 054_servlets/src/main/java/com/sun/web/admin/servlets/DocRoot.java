/*
 * Saves per-virtual-server document roots submitted from the docroot form. It loads the instance
 * configuration, takes the class-level docroot, and for each submitted virtual server id either
 * stores the submitted docroot or removes the server's own one so it inherits. The XML
 * configuration is then saved once, and a success message taken from AdminConfig is shown with
 * docroot.jsp as the return page.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;
import com.sun.web.admin.beans.VirtualServers;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 *	servlet for docroot edit
 */

public class DocRoot extends AdminServlet {

    /**
     * rootNode is an instance field reassigned on every POST; className here is shadowed by the
     * local variable in postExecute.
     */
    String className;
    XmlNode rootNode;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response) {
    }

    protected void postExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html");
        out = response.getWriter();
        XmlNode serverNode = null;

        try {
            // Any Throwable while loading the configuration is wrapped in a ServletException
            // carrying its text.
            rootNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
        } catch (Throwable t) {
            throw new ServletException(t.toString());
        }

        serverNode = rootNode.findConfig("SERVER");

        String returnUrl = null;
        response.setContentType("text/html");
        response.getWriter();
        request.getInputStream();
        int iLength = request.getContentLength();

        // Get the params from the request
        String ids[] = request.getParameterValues("id");
        String docroot[] = request.getParameterValues("docroot");

        String className = request.getParameter("CLASS_NAME");
        String instanceName = request.getParameter("INSTANCE_NAME");

        VirtualServers vs = new VirtualServers();
        try {
            String serverDocroot = AdminConfig.getDocroot(sRoot, className, request.getParameter("INSTANCE_NAME"));
            vs.init(sRoot, instanceName);
            // ids and docroot are parallel arrays matched by index, so ids[i] receives docroot[i].
            for (int i = 0; i < ids.length; i++) {
                String tempDocroot = DocRootBean.evaluateDocroot("", className, serverDocroot, serverNode);
                // for different docroot than global then save or globalization
                if (!tempDocroot.equals(docroot[i].trim()) && !(docroot[i].trim()).equals("")) {
                    if (tempDocroot.indexOf("$docroot") != -1 || serverDocroot.indexOf("$docroot") != -1)
                        vs.setDocroot(ids[i], docroot[i].trim());
                } // globalize
                else {
                    vs.removeDocroot(ids[i]);
                }
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
        // Saving happens once after the loop, so an exception inside the loop is thrown before
        // saveXMLConfiguration runs.
        vs.saveXMLConfiguration();
        String msg = AdminConfig.getMessage(sRoot, "SuccessDocRoot1");
        returnUrl = "docroot.jsp";
        returnSuccess(msg, returnUrl);
    }

    public String returnErrorString() {
        return "docroot.jsp";
    }

}
