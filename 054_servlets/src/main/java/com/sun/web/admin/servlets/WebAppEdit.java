/*
 * Applies a batch of changes to the web applications of one virtual server in an admin instance.
 * postExecute walks the index-aligned option, uri and orig_uri request arrays and builds a
 * DeployBean for each original URI. It then calls the edit, delete, unregister, enable or disable
 * operation that the option names. A DeployException on one entry records an error page but does
 * not stop the remaining entries, and the success page is sent only when none failed.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DeployBean;
import com.sun.web.admin.beans.DeployException;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebAppEdit extends AdminServlet {

    XmlNode rootNode;
    StringBuffer errorMessage = new StringBuffer();
    String referer;
    
    public void init (ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Processes get HTTP requests.
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    }
    
    
    /**
     * Processes post HTTP requests.
     * @param session HTTP servlet session
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void postExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
        response.setContentType ("text/html");
        String instanceName = request.getParameter("INSTANCE_NAME");
        String vsIndex = request.getParameter("VS_ID");
        // Both result pages lead back to the edit page for the same virtual server.
        referer = "webapp_edit.jsp?VS_ID=" + vsIndex;

        String[] option = request.getParameterValues("option");
        String[] uri = request.getParameterValues("uri");
        if (uri == null) {
            uri = request.getParameterValues("uri");
        }
        String[] orig_uri = request.getParameterValues("orig_uri");
        request.getParameterValues("path");
        
        
        // No option values means nothing was selected, which is reported as success without
        // touching any deployment.
        if (option == null) {
            returnSuccess("No changes to be made.", referer);
            return;
        }

        boolean failed = false;
        for (int i=0; i < option.length; i++) {
            try {
                DeployBean deployBean = new DeployBean (sRoot, instanceName, vsIndex, orig_uri[i]);
                
                // delete and unregister both call delete, with true and false respectively; an
                // option matching none of these strings is ignored, and matching is
                // case-sensitive, so Enable and Disable must be capitalized.
                if (option[i].equals ("edit")) {
                    deployBean.edit (uri[i]);
                } else if (option[i].equals ("delete")) {
                    deployBean.delete(true);
                } else if (option[i].equals ("unregister")) {
                    deployBean.delete(false);
                } else if (option[i].equals ("Enable")) {
                    deployBean.enable();
                } else if (option[i].equals ("Disable")) {
                    deployBean.disable();
                }
            } catch (DeployException de) {
                returnError(de.getMessage(), referer);
                failed = true;
            }
        }
        // Only reached as success when no entry threw, so a failed batch shows just the error
        // page.
        if (!failed)
            returnSuccess ("Web Application(s) changes have been saved. ", referer);
    }
}
