/*
 * Applies per-row edits or resets to the access and error logs of virtual servers. GET is handled
 * as POST. The parallel request arrays Option, id, accesslog and errorlog are read by row index.
 * For each id, an "edit" row sets both logs to the submitted values and a "delete" row resets
 * both. The VirtualServers bean carries the changes and saves them before a success reply back to
 * logs.jsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServers;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/* Edits or resets the access and error logs
   of virtual servers*/
public class Logs extends AdminServlet
{
    String className;
    /**
     * Set on each postExecute from the instance named by INSTANCE_NAME.
     */
    XmlNode rootNode;

    public void init( ServletConfig config ) throws ServletException
    {
        super.init(config);
    }

    /**
      * Request handler for get method of this servlet.
    */
    protected void getExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
                                      throws ServletException, IOException
    {
        postExecute(session, request, response);
    }

    /**
      * Post request handler for this servlet.
    */
    protected void postExecute(HttpSession session,
                               HttpServletRequest request,
                               HttpServletResponse response)
                                      throws ServletException, IOException
    {
        response.setContentType("text/html");
        out = response.getWriter();


        try
        {
            // A lookup failure, Errors included, is rethrown as a ServletException that carries
            // only the message text.
            rootNode = AdminConfig.getInstance(sRoot,
                                               request.getParameter("INSTANCE_NAME"));
        }
        catch (Throwable e)
        {
            throw new ServletException(e.toString());
        }

        XmlNode serverNode = rootNode.findConfig("SERVER");
        VirtualServers vss= new VirtualServers();

        response.setContentType("text/html");
        response.getWriter();
        String[] Options = request.getParameterValues("Option");
        String[] ids = request.getParameterValues("id");
        String[] accesslogs = request.getParameterValues("accesslog");
        String[] errorlogs = request.getParameterValues("errorlog");

        String className = request.getParameter("CLASS_NAME");
        String instanceName = request.getParameter("INSTANCE_NAME");
        try {
            vss.init(sRoot, instanceName);
            int len = 0;
            // With no ids there are no rows, so nothing changes, but the configuration is still
            // saved and success is reported.
            if (ids != null && ids.length > 0) {
                len = ids.length;
            }
            // Row i reads Options[i], accesslogs[i] and errorlogs[i], so those arrays must be at
            // least as long as ids. For example, ids {a, b} with Options {edit, delete} sets a's
            // logs and resets b's. Any other option value leaves its row untouched.
            for (int i = 0; i < len; i++) {
                if (Options[i].equals("edit")) {
                    vss.setAccessLog(ids[i], accesslogs[i]);
                    vss.setErrorLog(ids[i], errorlogs[i]);
                }
                if (Options[i].equals("delete")) {
                    vss.resetAccessLog(ids[i]);
                    vss.resetErrorLog(ids[i]);
                }
            }
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
        vss.saveXMLConfiguration();
        returnSuccess(
              "Logs Configured", "logs.jsp",
                              request.getParameter("INSTANCE_NAME"));
    }

    /**
     * Returns logs.jsp, the same page the success reply points to.
     */
    public String returnErrorString() {
        return "logs.jsp";
    }

}
