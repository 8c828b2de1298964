/*
 * Sets the access log file name for one server instance from the logf parameter; GET and POST are
 * handled the same way. A relative name is resolved against the instance's logs directory under
 * sRoot, and the file is created there if it is absent. Only when that step does not throw is the
 * name stored as the accesslog property of the server root node and written out through
 * writeToXmlFile. The stored value is the name as submitted, not the resolved path. The outcome
 * chooses between returnSuccess and returnError, both aimed at the referer parameter.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LGAccess extends AdminServlet {
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
        throws ServletException, IOException
    {
        postExecute(session, request, response);
    }

    protected void postExecute(HttpSession session,
                               HttpServletRequest request,
                               HttpServletResponse response)
        throws ServletException, IOException
    {
        response.setContentType("text/html");

        try {
            String instanceName = request.getParameter("INSTANCE_NAME");
            // AdminConfig.getInstance returns the XmlNode root for this instance. The wrapper
            // gives access to its server node and lets properties be set on it.
            XmlNode rootNode =  AdminConfig.getInstance(sRoot, instanceName);
            XmlNodeWrapper wrapper = new XmlNodeWrapper(rootNode);
            String logFileName = request.getParameter("logf");
            String documentRoot = sRoot + File.separator + instanceName +
                File.separator + "logs";
            int hasLevels = 1;

            XmlNode serverRootNode = wrapper.getServerRootNode();
            boolean result = createFileIfNeeded(logFileName, documentRoot);

            if (result) {
                wrapper.setProperty(serverRootNode, "accesslog", logFileName);
                writeToXmlFile(serverRootNode, request);
            }

            out = response.getWriter();

            if (result)
                returnSuccess("Logfile filename updated",
                    request.getParameter("referer"));
            else
                returnError ("Error setting logfile filename", request.getParameter("referer"));
        }
        catch( Exception e )
        {
            // Any failure above, including reading the configuration, reaches the container as a
            // ServletException rather than as an error page.
            throw new ServletException(e);
        }
    }


    public final boolean createFileIfNeeded(String logFileName,
                                            String documentRoot)
                               throws IOException
    {
        File f = new File(logFileName);
        // For example, with sRoot /srv, instance web1 and logf access, the file becomes
        // /srv/web1/logs/access. An absolute name is used as it is.
        if (!f.isAbsolute()) {
            logFileName = documentRoot  + File.separator + f;
        }
        File logFile = new File(logFileName);
        boolean result = true;

        try {
            // createNewFile returns false, without throwing, when the file already exists, so an
            // existing file still counts as success. Only an exception sets the result to false.
            logFile.createNewFile();
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
