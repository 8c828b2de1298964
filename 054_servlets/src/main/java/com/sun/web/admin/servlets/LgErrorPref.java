/*
 * Saves the error log settings of one server instance from a posted form, then reports success
 * back to lgerror.jsp. The bean is loaded for INSTANCE_NAME under sRoot, given the log file and
 * log level, then given six true-or-false flags. flush is called last, after all the setters have
 * run. GET requests do nothing.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.LgErrorBean;
import com.sun.web.admin.util.SlashUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LgErrorPref extends AdminServlet
{
        public void init(ServletConfig config)
                throws ServletException
        {
                super.init(config);
        }

        protected void getExecute(HttpSession session, HttpServletRequest request,
                                      HttpServletResponse response)
                       throws ServletException,IOException
        {

        }

        protected void postExecute(HttpSession session, HttpServletRequest request,
                                      HttpServletResponse response)
                       throws ServletException,IOException
        {
                String instanceName = null;
                instanceName = request.getParameter("INSTANCE_NAME");

                LgErrorBean lgerror = new LgErrorBean();
                try
                {
                        lgerror.init(sRoot, instanceName);
                }
                catch (Exception e)
                {
                        // If the bean cannot be loaded, the request stops here before any setter
                        // runs.
                        throw new ServletException(e);
                }

                String refererPage = "lgerror.jsp";

                // The file path goes through SlashUtil.de_slashes; the level is passed as sent.
                lgerror.setLogFile(SlashUtil.de_slashes(request.getParameter("file")));
                lgerror.setLogLevel(request.getParameter("loglevel"));

                // Each flag depends only on whether its parameter is present, not on its value.
                // Any submitted value, even an empty one, gives true, and an absent parameter
                // gives false, which is how an unticked HTML checkbox arrives.
                if (request.getParameter("logvsid") == null)
                {
                        lgerror.setLogVsId("false");
                }
                else
                {
                        lgerror.setLogVsId("true");
                }

                if (request.getParameter("logstdout") == null)
                {
                        lgerror.setLogStdOut("false");
                }
                else
                {
                        lgerror.setLogStdOut("true");
                }

                if (request.getParameter("logstderr") == null)
                {
                        lgerror.setLogStdErr("false");
                }
                else
                {
                        lgerror.setLogStdErr("true");
                }

                if (request.getParameter("logtoconsole") == null)
                {
                        lgerror.setLogToConsoleFlag("false");
                }
                else
                {
                        lgerror.setLogToConsoleFlag("true");
                }

                if (request.getParameter("createconsole") == null)
                {
                        lgerror.setCreateConsoleFlag("false");
                }
                else
                {
                        lgerror.setCreateConsoleFlag("true");
                }

                if (request.getParameter("usesyslog") == null)
                {
                        lgerror.setUseSysLogFlag("false");
                }
                else
                {
                        lgerror.setUseSysLogFlag("true");
                }
                // flush runs only after all eight setters above.
                lgerror.flush();

                // The target page is fixed here rather than taken from the request.
                returnSuccess("Error log configuration changed.", refererPage);
        }
       
}
