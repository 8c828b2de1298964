/*
 * Sets the access log file name in an instance's server configuration after making sure the file
 * can be created. GET requests are handled the same as POST. postExecute resolves the requested
 * name against the instance's logs directory in createFileIfNeeded. Only if that succeeds does it
 * store the name in the server root node's accesslog property and write the configuration back.
 * The reply then reports success or an error pointing back at the referer page.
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

public class LGAccess extends AdminServlet
{
  public void init( ServletConfig config ) throws ServletException
  {
    super.init(config);
  }

  /**
    * Get request handler for this servlet.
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

    XmlNodeWrapper xmlDoc = null;
    XmlNode instanceNode = null;
    try {
        String instanceName = request.getParameter("INSTANCE_NAME");
        instanceNode = AdminConfig.getInstance(sRoot, instanceName);
        xmlDoc = new XmlNodeWrapper(instanceNode);

        String requestedAccessLog = request.getParameter("logf");
        // Relative names are resolved here; for instance "inst" and logf "access", the file tried
        // is <sRoot>/inst/logs/access on a system whose separator is "/".
        String dir =
          sRoot + File.separator + instanceName + File.separator + "logs";

        XmlNode copyOfReqNode = xmlDoc.getServerRootNode();
        boolean ret = createFileIfNeeded(requestedAccessLog, dir);
        if (ret) {
          // The property gets the name exactly as submitted, not the resolved path, so a relative
          // name stays relative in the configuration.
          xmlDoc.setProperty(copyOfReqNode, "accesslog", requestedAccessLog);
          // Update the config.
          writeToXmlFile(copyOfReqNode, request);
        }

        out = response.getWriter();

        if (ret) {
          // For proxy-admserv the success reply carries no instance name; every other instance
          // passes INSTANCE_NAME along.
          if (instanceName.equals("proxy-admserv")) {
            returnSuccess( "", request.getParameter("referer"));
          } else {
            returnSuccess( "", request.getParameter("referer"),
              request.getParameter("INSTANCE_NAME"));
          }
        } else {
          returnError("Error setting logfile filename",
                      request.getParameter("referer"));
        }
    }
    catch (Exception ex) {
        throw new ServletException(ex);
    }
  }

    /**
     * Returns false only when createNewFile throws, for example when the logs directory does not
     * exist. An existing file makes createNewFile return false without throwing, so that case
     * still returns true. Absolute names are used as given, without the directory.
     */
    public final boolean createFileIfNeeded(String fileString,
                                String dir) throws IOException
    {
        File testF = new File(fileString);
        String fn = fileString;
        if (testF.isAbsolute() == false) {
          fn = dir + File.separator + testF;
        }
        testF = new File(fn);
        try {
            testF.createNewFile();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
